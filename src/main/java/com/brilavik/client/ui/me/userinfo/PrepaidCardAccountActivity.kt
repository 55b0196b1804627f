/*
 * Supplies only the activity_prepaidcardaccount layout to BaseActivity; its view, data, click and
 * presenter hooks do nothing.
 */
package com.brilavik.client.ui.me.userinfo

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

//预付卡个人信息
class PrepaidCardAccountActivity : BaseActivity() {
    override fun initLayout(): Int {
        return R.layout.activity_prepaidcardaccount
    }

    override fun initView() {

    }

    override fun initData() {

    }

    override fun getPresenter() {

    }
    override fun initClick() {

    }

}
