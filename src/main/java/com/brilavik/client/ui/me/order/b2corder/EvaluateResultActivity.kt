/*
 * Shows the activity_evaluate_result layout and nothing more, reading no intent data and wiring no
 * click handlers.
 */
package com.brilavik.client.ui.me.order.b2corder

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

class EvaluateResultActivity : BaseActivity() {

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initClick() {
    }

    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_evaluate_result
    }

}
