/*
 * Shows a payment result screen whose icon, headline and follow-up label are chosen once in
 * initView from payFlag, which defaults to true (success).
 */
package com.brilavik.client.ui.me

import android.view.View

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_scan_code.*

class ScanCodeActivity : BaseActivity(), View.OnClickListener {

    // Read only when setUi runs, so changing it later does not redraw the screen unless setUi is
    // called again.
    var payFlag = true
    override fun initLayout(): Int {
        return R.layout.activity_scan_code
    }

    override fun getPresenter() {
    }

    override fun initView() {
        setUi()
    }

    override fun initData() {
    }

    override fun initClick() {
        back.setOnClickListener(this)

    }

    override fun onClick(v: View?) {


        if (v == back) {
            finish()
        } else if (v == pay_res_skip_tv) {
            if (payFlag) {

            } else {

            }
        }
    }

    // Also sets the toolbar title, while each branch picks its own drawable and texts.
    fun setUi() {
        title_toolbar.text = "付款结果"
        if (payFlag) {
            //付款成功
            pay_res_img_iv.setBackground(resources.getDrawable(R.drawable.pay_suc))
            pay_res_tip_tv.text = "付款成功"
            pay_res_skip_tv.text = "返回折扣红包列表"
        } else {
            //付款失败
            pay_res_img_iv.setBackground(resources.getDrawable(R.drawable.pay_fail))
            pay_res_tip_tv.text = "付款失败~"
            pay_res_skip_tv.text = "返回付款页面"
        }

    }
}
