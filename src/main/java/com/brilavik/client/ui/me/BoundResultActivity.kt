/*
 * Result screen shown after binding a prepaid card. Apart from its layout, its only behaviour is
 * closing when the t_boundres toolbar's navigation button is tapped.
 */
package com.brilavik.client.ui.me

import android.support.v7.widget.Toolbar
import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

/**
 * 绑定预付卡结果界面
 */

class BoundResultActivity:BaseActivity() {
    override fun initLayout() : Int {
        return R.layout.activity_boundresult
    }

    override fun getPresenter() {
    }

    override fun initView() {

    }

    override fun initData() {
    }

    override fun initClick() {
        findViewById<Toolbar>(R.id.t_boundres).setNavigationOnClickListener { finish() }
    }
}
