/*
 * Verifies the signed-in user by SMS code before the pay-password screen. The stored user's phone
 * is masked for display and passed to SendCodePresenter to send a code. A successful send starts a
 * 60-second resend countdown. A confirmed code opens ChangePayPasswordActivity with a TYPE chosen
 * from the incoming extra and the user's pay-password status.
 */
package com.brilavik.client.ui.me.userinfo

import android.annotation.SuppressLint
import android.content.Intent
import android.os.CountDownTimer
import android.view.View

import com.brilavik.client.R
import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.presenter.SendCodePresenter
import com.brilavik.client.mvp.view.SendCodeView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_send_code.*

class SendCodeActivity : BaseActivity(),
        View.OnClickListener, SendCodeView {

    // Defaults to 1 when the caller passes no TYPE extra; the value 3 passes through checkSuccess
    // unchanged.
    private var type = 1

    override fun initLayout(): Int {
        return R.layout.activity_send_code
    }

    private lateinit var sendCodePresenter : SendCodePresenter

    override fun getPresenter() {
        sendCodePresenter = SendCodePresenter()
        sendCodePresenter.attachView(this,this)
    }


    @SuppressLint("SetTextI18n")
    override fun initView() {
        val userInfo = UserInfo.getUserInfo(this)
        val phone = userInfo.phone
        // Keeps only the last four digits behind seven stars, e.g. 13800001234 becomes
        // *******1234; the stored phone must have at least four characters.
        phone_number.text = "*******"+ phone.substring(phone.length-4, phone.length)
    }

    override fun initData() {
        type = intent.getIntExtra("TYPE",1)
    }

    override fun initClick() {
        next.setOnClickListener(this)
        send_phone_code.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v){
            next ->{
                var phoneCode = phone_code.text.toString()
                phoneCode = phoneCode.trim()
                if (phoneCode.isEmpty()){
                    ToastUtils.showToast(this,"请输入验证码")
                    return
                }
                // Only emptiness is checked locally; the presenter judges the code and calls
                // checkSuccess.
                sendCodePresenter.checkPhoneCode(phoneCode)
            }
            back ->{
                finish()
            }
            send_phone_code ->{
                val userInfo = UserInfo.getUserInfo(this)
                val phone = userInfo.phone
                sendCodePresenter.sendPhoneCode(phone)
            }
        }
    }

    override fun checkSuccess() {
        val userInfo = UserInfo.getUserInfo(this)
        if (type != 3){
            // Any type but 3 is replaced: status 0 gives 0, null or any other status gives 1, e.g.
            // TYPE 2 with status 0 becomes 0.
            type = if (userInfo.payPasswordStatus != null && userInfo.payPasswordStatus == 0){
                0
            }else {
                1
            }
        }
        val intent = Intent(mContext,ChangePayPasswordActivity::class.java)
        intent.putExtra("TYPE",type)
        startActivity(intent)
    }

    override fun sendCodeSuccess() {
        ToastUtils.showToast(this,"验证码发送成功")
        startCountDown()
    }

    override fun sendCodeFail() {
        ToastUtils.showToast(this,"验证码发送失败，请重试")
        send_phone_code.text = "重新发送"
    }

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "获取验证码"
        // Back is wired here, not in initClick; onClick handles it by finishing.
        back.setOnClickListener(this)
    }

    private fun startCountDown(){
        // Same 60-second countdown as registration: the button stays unclickable while ticking and
        // onFinish re-enables it.
        object : CountDownTimer(60000,1000) {
            override fun onFinish() {
                send_phone_code.isClickable = true
                send_phone_code.text = "重新发送"
            }

            override fun onTick(p0: Long) {
                send_phone_code.isClickable = false
                send_phone_code.text = "重新发送"+(p0 / 1000)+"s"
            }
        }.start()
    }
}
