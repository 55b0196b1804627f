/*
 * Cash account screen that only supplies activity_cashaccount as its layout. Every other
 * BaseActivity hook here is left empty.
 */
package com.brilavik.client.ui.me

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

/**
 * 资金账户
 */
class CashAccountActivity:BaseActivity() {
    override fun initLayout():Int {
        return R.layout.activity_cashaccount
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
