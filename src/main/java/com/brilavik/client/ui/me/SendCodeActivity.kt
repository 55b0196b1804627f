/*
 * Verifies the signed-in user with an SMS code before opening ChangePayPasswordActivity. The phone
 * number comes from UserInfo's stored profile, not from user input. It is shown masked and is
 * passed to SendCodePresenter when a code is requested, while the typed code goes to
 * checkPhoneCode. The presenter answers through SendCodeView callbacks: a sent code starts a
 * 60-second resend countdown, and a passed check opens the pay-password screen.
 */
package com.brilavik.client.ui.me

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

class SendCodeActivity : BaseActivity(), View.OnClickListener, SendCodeView {

    private lateinit var sendCodePresenter: SendCodePresenter

    override fun initLayout(): Int {
        return R.layout.activity_send_code
    }

    override fun getPresenter() {
        // The activity is attached as both view and context. Because the field is lateinit, it
        // must exist before any click.
        sendCodePresenter = SendCodePresenter()
        sendCodePresenter.attachView(this, this)
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        val userInfo = UserInfo.getUserInfo(this)
        val phone = userInfo.phone
        // Keeps only the last four characters behind seven asterisks, so 5551234567 shows as
        // *******4567. The stored phone needs at least four characters.
        phone_number.text = "*******" + phone.substring(phone.length - 4, phone.length)
    }

    override fun initData() {
    }

    override fun initClick() {
        next.setOnClickListener(this)
        //获取验证码
        send_phone_code.setOnClickListener(this)
    }

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "获取验证码"
        // The back button is wired here, after the base toolbar setup, rather than in initClick.
        back.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        if (v == next) {
            //输入验证码
            val phoneCode = phone_code.text.toString().trim()
            // Trimmed input that is empty never reaches the presenter.
            if (phoneCode.isEmpty()) {
                ToastUtils.showToast(this@SendCodeActivity, "请输入验证码")
            } else {
                sendCodePresenter.checkPhoneCode(phoneCode)
            }
        } else if (v == back) {
            finish()
        } else if (v == send_phone_code) {
            //获取验证码
            val phone = UserInfo.getUserInfo(this).phone
            sendCodePresenter.sendPhoneCode(phone)
        }
    }

    override fun sendCodeSuccess() {
        ToastUtils.showToast(this, "验证码发送成功")
        startCountDown()
    }

    override fun sendCodeFail() {
        ToastUtils.showToast(this@SendCodeActivity, "验证码发送失败，请重试")
        send_phone_code.text = "重新发送"
    }

    override fun checkSuccess() {
        val userInfo = UserInfo.getUserInfo(this)
        // Any status other than 0 becomes 1 (for example, 2 becomes 1), and
        // ChangePayPasswordActivity receives it under the TYPE extra.
        val payStatus = if (userInfo.payPasswordStatus == 0) 0 else 1
        val intent = Intent(mContext, ChangePayPasswordActivity::class.java)
        intent.putExtra("TYPE", payStatus)
        startActivity(intent)
    }

    // Same 60-second countdown as registration: the label shows the whole seconds left, and the
    // button stays unclickable until onFinish.
    private fun startCountDown() {
        val mCountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                send_phone_code.isClickable = false
                send_phone_code.text = "重新发送" + millisUntilFinished / 1000 + "s"
            }

            override fun onFinish() {
                send_phone_code.isClickable = true
                send_phone_code.text = "重新发送"
            }
        }
        mCountDownTimer.start()
    }
}
