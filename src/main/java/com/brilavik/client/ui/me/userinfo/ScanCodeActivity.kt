/*
 * Shows a payment result page whose icon, message and link text are chosen by payFlag when
 * initView calls setUi. Only the back view gets a click listener, and it closes the screen.
 */
package com.brilavik.client.ui.me.userinfo

import android.view.View

import com.brilavik.client.R
import com.brilavik.client.ui.base.BaseActivity

import kotlinx.android.synthetic.main.activity_scan_code.*

class ScanCodeActivity : BaseActivity(), View.OnClickListener{

    // True selects the success drawable and texts, false the failure ones; it is read once in
    // setUi, so later changes do not redraw the page.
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

    //添加监听
    override fun initClick() {
        back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v){
            back ->{
                finish()
            }
            pay_res_skip_tv ->{
            }

        }
    }

    fun setUi(){
        title_toolbar.text = "付款结果"
        if (payFlag){
            pay_res_img_iv.background = resources.getDrawable(R.drawable.pay_suc)
            pay_res_tip_tv.text = "付款成功"
            pay_res_skip_tv.text = "返回折扣红包列表"
        }else{
            pay_res_img_iv.background = resources.getDrawable(R.drawable.pay_fail)
            pay_res_tip_tv.text = "付款失败~"
            pay_res_skip_tv.text = "返回付款页面"
        }
    }
}
