/*
 * Resets the login password. The user asks for an SMS code for a phone number, then submits the
 * number, code and new password through FindLoginPasswordPresenter. The presenter answers through
 * getPhoneCodeSuccess/Fail and showDataSuccess/Error. A sent code starts a 60-second countdown on
 * the send view, and a successful reset closes the screen. initView fills in the phone number from
 * the TEL extra.
 */
package com.brilavik.client.ui.me.userinfo

import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.brilavik.client.R
import com.brilavik.client.mvp.model.FindLoginPassword
import com.brilavik.client.mvp.presenter.FindLoginPasswordPresenter
import com.brilavik.client.mvp.view.FindLoginPasswordView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.ToastUtils

class SetPasswordActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener, FindLoginPasswordView {
    /**
     * On success the countdown starts and locks the send view. On failure the view is only
     * relabelled, so the user can ask again at once.
     */
    override fun getPhoneCodeSuccess() {
        ToastUtils.showToast(this, "验证码发送成功")
        startCountDown()
    }

    override fun getPhoneCodeFail() {
        ToastUtils.showToast(this, "验证码发送失败，请重试")
        findViewById<TextView>(R.id.send_phone_code).text = "重新发送"
    }

    /**
     * Shows the server's message unchanged and keeps the screen open so the input can be
     * corrected.
     */
    override fun showDataError(datas: FindLoginPassword) {
        ToastUtils.showToast(mContext, datas.message)
    }

    override fun showDataSuccess(datas: FindLoginPassword) {
        ToastUtils.showToast(mContext, "重置密码成功")
        this.finish()
    }

    override fun initData() {

    }

    override fun initLayout(): Int {
        return R.layout.activity_set_password
    }

    override fun onClick(v: View?) {
        when (v) {
            findViewById<ImageView>(R.id.back) -> {
                this.finish()
            }
            // The fields are trimmed and checked in order: phone, code, password. The first empty
            // one stops the submit with its own toast. Format and length are not checked here.
            findViewById<Button>(R.id.btn_sure) -> {
                val tel = findViewById<EditText>(R.id.tv_tel).text.toString().trim()
                val code = findViewById<EditText>(R.id.tv_code).text.toString().trim()
                val password = findViewById<EditText>(R.id.new_password).text.toString().trim()
                if (tel.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入手机号码")
                    return
                }
                if (code.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入验证码")
                    return
                }
                if (password.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入新的密码")
                    return
                }
                findLoginPresenter.findLoginPassword(tel, code, password)
            }
            // Sending a code needs only the phone field. The view is locked later by
            // startCountDown, once the presenter reports success.
            findViewById<TextView>(R.id.send_phone_code) -> {
                val tel = findViewById<EditText>(R.id.tv_tel).text.toString().trim()
                if (tel.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入手机号")
                    return
                }
                findLoginPresenter.senPhoneCode(tel)
            }
        }
    }

    /**
     * When checked, the new password shows as plain text; when unchecked, it is masked again. Only
     * show_new_password is handled.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView) {
            findViewById<CheckBox>(R.id.show_new_password) -> {
                if (isChecked) {
                    findViewById<EditText>(R.id.new_password).transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    findViewById<EditText>(R.id.new_password).transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        }
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    /**
     * Set by getPresenter. Both click branches that reach the presenter depend on it being set
     * first.
     */
    private lateinit var findLoginPresenter: FindLoginPasswordPresenter
    override fun getPresenter() {
        findLoginPresenter = FindLoginPasswordPresenter()
        findLoginPresenter.attachView(this, this)
    }

    override fun initView() {
        // If the TEL extra is missing, this gives null, and setText(null) leaves the field empty.
        val tel = intent.getStringExtra("TEL")
        findViewById<EditText>(R.id.tv_tel).setText(tel)
    }

    override fun initClick() {
        findViewById<CheckBox>(R.id.show_new_password).setOnCheckedChangeListener(this)
        findViewById<Button>(R.id.btn_sure).setOnClickListener(this)
        findViewById<TextView>(R.id.send_phone_code).setOnClickListener(this)
    }

    override fun initToolBar() {
        super.initToolBar()
        findViewById<TextView>(R.id.title_toolbar).text = "重置登录密码"
        findViewById<ImageView>(R.id.back).setOnClickListener(this)
    }

    /**
     * Counts down 60 000 ms in 1000 ms steps. Each tick keeps the send view unclickable and shows
     * the whole seconds left; for example, 30 500 ms left shows "30s". onFinish makes the view
     * clickable again. Each successful code request creates a new timer.
     */
    private fun startCountDown() {
        object : CountDownTimer(60 * 1000.toLong(), 1000.toLong()) {
            override fun onFinish() {
                findViewById<TextView>(R.id.send_phone_code).isClickable = true
                findViewById<TextView>(R.id.send_phone_code).text = "重新发送"
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<TextView>(R.id.send_phone_code).isClickable = false
                findViewById<TextView>(R.id.send_phone_code).text = "重新发送" + (millisUntilFinished / 1000) + "s"
            }

        }.start()
    }
}
