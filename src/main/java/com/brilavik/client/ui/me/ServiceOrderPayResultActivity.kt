/*
 * Shows the result screen for a service order payment, where the toolbar navigation and the finish
 * label both close the activity.
 */
package com.brilavik.client.ui.me

import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

import org.jetbrains.anko.find

//服务单支付的结果页面
class ServiceOrderPayResultActivity : BaseActivity(), View.OnClickListener {


    override fun onClick(v: View?) {
        finish()
    }

    override fun getPresenter() {
        
    }

    override fun initLayout(): Int {
       return R.layout.activity_serviceorderpayresult
    }

    override fun initView() {
        find<Toolbar>(R.id.t_serviceorderpayresult)
                .setNavigationOnClickListener(this)
        // initClick sets this listener again with a lambda, and whichever runs later wins; both
        // paths call finish.
        find<TextView>(R.id.tv_finish).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun initClick() {
        find<TextView>(R.id.tv_finish).setOnClickListener{
            finish()
        }
    }


}
