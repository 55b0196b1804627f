/*
 * Shows the cooperation screen with its toolbar title, where back is the only view wired up and it
 * closes the activity.
 */
package com.brilavik.client.ui.me.userinfo

import android.view.View

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_cooperation.*

//我要合作
class CooperationActivity:BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        // Back is the only view registered with this listener, so it is the sole click path.
        if (v==back) finish()
    }

    override fun getPresenter() {
    }

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text="我要合作"
        back.setOnClickListener(this)
    }
    override fun initLayout(): Int {
        return R.layout.activity_cooperation
    }

    override fun initView() {
    }

    override fun initData() {
    }

    override fun initClick() {
    }

}
