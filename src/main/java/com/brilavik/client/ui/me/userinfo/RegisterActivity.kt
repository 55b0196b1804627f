/*
 * Drives the sign-up screen by wiring the nickname, phone, code and password inputs to a
 * RegisterPresenter, which answers through the RegisterView callbacks. Tapping the send-code
 * button asks the presenter for an SMS code. If sending succeeds, a 60-second countdown runs on
 * that button. Tapping register checks the agreement box and passes the fields to the presenter. A
 * successful registration is reported to analytics, bound to the push service and stored, then
 * MainActivity opens.
 */
package com.brilavik.client.ui.me.userinfo

import android.content.Intent
import android.os.CountDownTimer
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton

import com.alibaba.sdk.android.man.MANServiceProvider
import com.alibaba.sdk.android.push.CommonCallback
import com.brilavik.client.R
import com.brilavik.client.application.LiveHelpApplication
import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.model.UserInfoModel
import com.brilavik.client.mvp.presenter.RegisterPresenter
import com.brilavik.client.mvp.view.RegisterView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.ui.main.MainActivity
import com.brilavik.client.ui.me.NoticeActivity
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.Tools

import kotlinx.android.synthetic.main.activity_register.*

@Suppress("NAME_SHADOWING")
class RegisterActivity : BaseActivity(),CompoundButton.OnCheckedChangeListener, View.OnClickListener, RegisterView {



    // Set only in getPresenter; because it is lateinit, any click handled before getPresenter runs
    // would throw UninitializedPropertyAccessException.
    private lateinit var registerPresenter: RegisterPresenter

    override fun initLayout(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
    }

    override fun initData() {

    }

    override fun sendSuccess() {
        ToastUtils.showToast(this,"验证码发送成功")
        // The resend button is locked only after the presenter reports a successful send, so a
        // failed send leaves it tappable.
        startCountDown()
    }

    override fun sendFail() {
        ToastUtils.showToast(this,"验证码发送失败，请重试")
        // Restores the resend label so the user can try again; clickability is not changed here.
        send_phone_code.text = "重新发送"
    }

    override fun registerSuccess(registerBean: UserInfoModel) {
        val manService = MANServiceProvider.getService()
        // Records the sign-up in the mobile analytics service under the new account's nickname.
        manService.manAnalytics.userRegister(registerBean.data.nickName)
        LogUtils.e("MyMessageReceiver", "注册")
        //账号绑定
        LiveHelpApplication.pushService.bindAccount(registerBean.data.userId, object : CommonCallback {
            override fun onSuccess(response: String?) {
            }

            override fun onFailed(errorCode: String?, errorMessage: String?) {
            }
        })
        ToastUtils.showToast(mContext,"注册成功")
        // Token and user data are saved before MainActivity is started.
        UserInfo.saveToken(this,registerBean.data.token)
        UserInfo.saveUserInfo(this,registerBean.data)
        startActivity(Intent(this, MainActivity::class.java))
    }

    override fun registerFaile(registerBean: UserInfoModel) {
        ToastUtils.showToast(mContext,registerBean.message)
    }

    override fun getPresenter() {
        registerPresenter = RegisterPresenter()
        registerPresenter.attachView(this,mContext)
    }

    override fun initClick() {
        // The checkbox toggles password visibility through onCheckedChanged, and the clickable
        // views are all routed to onClick.
        show_password_register.setOnCheckedChangeListener(this)
        agreement_tv.setOnClickListener(this)
        tv_register.setOnClickListener(this)
        back.setOnClickListener(this)
        send_phone_code.setOnClickListener(this)
        Tools.forbbidInputSpace(register_password,15)
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // Checked shows the password as plain text; unchecked masks it again.
        if (isChecked){
            register_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
        }else{
            register_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            agreement_tv -> {
                val intent = Intent()
                intent.setClass(mContext, NoticeActivity::class.java)
                // NoticeActivity gets the intent type "agreement" and the page title in the
                // "hfivetitle" extra.
                intent.type = "agreement"
                intent.putExtra("hfivetitle", "用户服务协议")
                startActivity(intent)
            }
            tv_register -> {
                var registerInfo = nick_name.text.toString()
                // Only the nickname is trimmed; phone, code and password reach the presenter
                // exactly as typed, with no emptiness check here.
                registerInfo = registerInfo.trim()
                val registerPhone = phone_number.text.toString()
                val registerCode = code.text.toString()
                val registerPassword = register_password.text.toString()
                val agreeFile = agree_file.isChecked
                // Registration stops here unless the agreement box is ticked, so the presenter is
                // never called without it.
                if (!agreeFile) {
                    ToastUtils.showToast(this,"勾选用户服务协议后才可以注册哦！")
                    return
                }
                registerPresenter.register(registerInfo, registerPhone, registerCode, registerPassword)
            }
            send_phone_code -> {
                var phone = phone_number.text.toString()
                phone = phone.trim()
                // A blank or whitespace-only phone is rejected locally; any further format check
                // is left to the presenter.
                if (phone.isEmpty()){
                    ToastUtils.showToast(this,"请输入手机号")
                    return
                }
                registerPresenter.sendPhoneCode(phone)
            }
            back ->{
                finish()
            }
        }
    }

    private fun startCountDown(){
        // Runs for 60,000 ms and ticks every 1,000 ms, disabling the send button while it runs.
        object : CountDownTimer((1000 * 60).toLong(),1000) {
            override fun onFinish() {
                send_phone_code.isClickable = true
                send_phone_code.text = "重新发送"
            }

            override fun onTick(p0: Long) {
                send_phone_code.isClickable = false
                // Integer division drops the fraction, so 42,700 ms remaining shows as 42s.
                send_phone_code.text = "重新发送"+(p0 / 1000)+"s"
            }
        }.start()
    }

}
