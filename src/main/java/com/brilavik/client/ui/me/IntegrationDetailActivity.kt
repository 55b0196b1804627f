/*
 * Shows a detail list screen. initView gives the RecyclerView a vertical LinearLayoutManager and
 * an IntegrationAdapter built from only this context, with no data passed here. The toolbar's
 * navigation icon finishes the activity.
 */
package com.brilavik.client.ui.me

import android.support.v7.widget.LinearLayoutManager
import com.brilavik.client.R
import com.brilavik.client.adapter.IntegrationAdapter
import com.brilavik.client.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_integrationdetail.*

class IntegrationDetailActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_integrationdetail
    }

    override fun getPresenter() {

    }

    override fun initView() {
        rcv_integration_detail.layoutManager = LinearLayoutManager(this)
        val iadapter = IntegrationAdapter(this)
        rcv_integration_detail.adapter = iadapter

        t_integrationdetail.setNavigationOnClickListener {
            finish()
        }
    }

    override fun initData() {
    }

    override fun initClick() {

    }

}
