/*
 * Drives the sign-up screen. It wires every tap and the show-password toggle to this activity,
 * collects the form fields and passes them to RegisterPresenter. It then reacts to the presenter's
 * RegisterView callbacks. Sending a code starts a 60-second resend countdown. A successful
 * registration stores the returned token and user data through UserInfo before opening
 * MainActivity, and a failure only shows a toast.
 */
package com.brilavik.client.ui.me

import android.content.Intent
import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton

import com.brilavik.client.R
import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.model.UserInfoModel
import com.brilavik.client.mvp.presenter.RegisterPresenter
import com.brilavik.client.mvp.view.RegisterView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.main.MainActivity
import com.brilavik.client.ui.service.allhelpkind.NoticeActivity
import com.brilavik.client.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_register.*

class RegisterActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener, RegisterView {

    // Created in getPresenter. Because it is lateinit, any click that reaches onClick before then
    // throws on access.
    private lateinit var registerPresenter: RegisterPresenter
    override fun initLayout(): Int {
        return R.layout.activity_register
    }

    override fun getPresenter() {
        registerPresenter = RegisterPresenter()
        registerPresenter.attachView(this, mContext)
    }

    override fun initView() {
    }

    override fun initData() {
    }

    // This activity is the one listener for all four buttons, and onClick tells them apart by
    // comparing the clicked view with each synthetic reference.
    override fun initClick() {
        show_password_register.setOnCheckedChangeListener(this)
        agreement_tv.setOnClickListener(this)
        tv_register.setOnClickListener(this)
        back.setOnClickListener(this)
        //获取验证码
        send_phone_code.setOnClickListener(this)
    }


    override fun onClick(v: View?) {
        if (v == agreement_tv) {
            val intent = Intent()
            intent.setClass(mContext, NoticeActivity::class.java)
            intent.type = "agreement"
            intent.putExtra("hfivetitle", "用户服务协议")
            startActivity(intent)
        } else if (v == tv_register) {
            // Fields are read exactly as typed, and the only local check before registering is the
            // agreement checkbox.
            val nickName = nick_name.text.toString()
            val phone = phone_number.text.toString()
            val code = code.text.toString()
            val password = register_password.text.toString()
            if (agree_file.isChecked) {
                registerPresenter.register(nickName, phone, code, password)
            } else {
                ToastUtils.showToast(this, "勾选用户服务协议后才可以注册哦！")
            }

        } else if (v == send_phone_code) {
            // Trimming makes whitespace-only input count as empty, so no code request is sent for
            // it.
            val phone = phone_number.text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtils.showToast(this@RegisterActivity, "请输入手机号")
            } else {
                registerPresenter.sendPhoneCode(phone)
            }
        } else if (v == back) {
            finish()
        }
    }

    override fun sendSuccess() {
        ToastUtils.showToast(this, "验证码发送成功")
        startCountDown()
    }

    // Counts 60,000 ms in 1,000 ms steps. onTick shows the whole seconds left by integer division,
    // so 42,700 ms reads 42s. onFinish makes the button clickable again and restores the plain
    // resend label.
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

    // Only the label is reset here, and the button's clickability is left as it was.
    override fun sendFail() {
        ToastUtils.showToast(this, "验证码发送失败，请重试")
        send_phone_code.text = "重新发送"
    }

    override fun registerSuccess(registerBean: UserInfoModel) {
        ToastUtils.showToast(mContext, "注册成功")
        // The token is saved first, then the user data, and both are stored before MainActivity is
        // started.
        UserInfo.saveToken(this, registerBean.data.token)
        UserInfo.saveUserInfo(this, registerBean.data)
        startActivity(Intent(this@RegisterActivity, MainActivity::class.java))
    }

    // Shows the message field of the failed response model.
    override fun registerFaile(registerBean: UserInfoModel) {
        ToastUtils.showToast(mContext, registerBean.message)
    }

    // When checked, the password is shown as plain text; when unchecked, it is masked again.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            register_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            register_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

}
