/*
 * Inflates activity_prepaidcardaccount and nothing more, because its presenter, view, data and
 * click hooks are all empty.
 */
package com.brilavik.client.ui.me

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

class PrepaidCardAccountActivity : BaseActivity() {


    override fun getPresenter() {
    }
    override fun initView() {
    }

    override fun initData() {
    }

    override fun initClick() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_prepaidcardaccount
    }


}
