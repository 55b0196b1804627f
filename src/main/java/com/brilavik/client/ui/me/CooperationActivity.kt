/*
 * Shows the screen from activity_cooperation under a titled toolbar. Its only behaviour is the
 * back button, which initToolBar wires to onClick so that tapping it finishes the activity.
 */
package com.brilavik.client.ui.me

import android.view.View
import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity
import kotlinx.android.synthetic.main.activity_cooperation.*

class CooperationActivity : BaseActivity(),View.OnClickListener {
    override fun onClick(v: View?) {
        if (v == back){
            finish()
        }
    }

    override fun initLayout(): Int {
     return R.layout.activity_cooperation
    }

    override fun getPresenter() {

    }

    override fun initView() {
    }

    override fun initData() {

    }

    override fun initClick() {

    }

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text ="我要合作"
        back.setOnClickListener(this)
    }
}
