/*
 * Shows the result screen after a service order payment and closes itself when the user taps the
 * toolbar navigation icon or the tv_finish view. It has no presenter or data. tv_finish gets a
 * listener in both initView and initClick, and the later one replaces the earlier, but both finish
 * the activity.
 */
package com.brilavik.client.ui.me.userinfo

import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

class ServiceOrderPayResultActivity : BaseActivity(), View.OnClickListener {
    /**
     * Finishes for any view it is attached to; the clicked view is not checked.
     */
    override fun onClick(v: View?) {
       this.finish()
    }

    override fun initView() {
        val t_serviceorderpayresult = findViewById<Toolbar>(R.id.t_serviceorderpayresult)
        t_serviceorderpayresult.setNavigationOnClickListener(this)
        val tv_finish = findViewById<TextView>(R.id.tv_finish)
        tv_finish.setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun getPresenter() {
    }

    override fun initLayout(): Int {
        return R.layout.activity_serviceorderpayresult
    }

    override fun initClick() {
        val tv_finish = findViewById<TextView>(R.id.tv_finish)
        tv_finish.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                this@ServiceOrderPayResultActivity.finish()
            }
        })
    }

}
