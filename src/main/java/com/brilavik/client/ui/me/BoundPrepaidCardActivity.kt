/*
 * Screen for binding a prepaid card. It supplies its layout and makes the toolbar's navigation
 * button close the screen, while the presenter, view and data hooks stay empty.
 */
package com.brilavik.client.ui.me

import android.support.v7.widget.Toolbar
import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

/**
 * 绑定预付卡
 */

class BoundPrepaidCardActivity:BaseActivity() {
    override fun initLayout() : Int {
        return R.layout.activity_boundprepaidcard
    }

    override fun getPresenter() {
    }

    override fun initView() {

    }

    override fun initData() {
    }

    override fun initClick() {
        findViewById<Toolbar>(R.id.t_boundprepaidcard).setNavigationOnClickListener { finish() }
    }

}
