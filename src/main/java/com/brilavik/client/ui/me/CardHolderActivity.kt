/*
 * Card holder screen that supplies its layout and closes on toolbar navigation. That listener is
 * set in initView rather than initClick, which stays empty.
 */
package com.brilavik.client.ui.me

import android.support.v7.widget.Toolbar
import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

/**
 * 卡包界面
 */

class CardHolderActivity:BaseActivity() {
    override fun getPresenter() {
    }

    override fun initView() {
        findViewById<Toolbar>(R.id.t_cardhodler).setNavigationOnClickListener({finish()})
    }

    override fun initData() {
    }

    override fun initClick() {
    }

    override fun initLayout():Int {
        return R.layout.activity_cardholder
    }
}
