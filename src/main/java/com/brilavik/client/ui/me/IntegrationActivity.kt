/*
 * Displays the screen from activity_integration. The toolbar's navigation icon finishes the
 * activity, while the detail button and the description text get click listeners that do nothing.
 */
package com.brilavik.client.ui.me

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_integration.*

class IntegrationActivity:BaseActivity(){
    override fun initLayout(): Int {
        return R.layout.activity_integration
    }

    override fun getPresenter() {

    }

    override fun initView() {
        t_integration.setNavigationOnClickListener { _ ->
            finish()
        }

        // No action on click
        bt_detail.setOnClickListener {
        }

        // No action on click
        tv_integration_des.setOnClickListener {
        }
    }

    override fun initData() {

    }

    override fun initClick() {

    }

}
