/*
 * Shows the activity_evaluate_result layout and nothing else: every base-class hook is left empty.
 */
package com.brilavik.client.ui.mall.order

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

class EvaluateResultActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_evaluate_result
    }

    override fun getPresenter() {

    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initClick() {
    }
}
