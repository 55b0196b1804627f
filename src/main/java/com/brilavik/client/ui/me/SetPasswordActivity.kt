/*
 * Resets a login password using a phone number, which can be prefilled from the TEL extra, an SMS
 * code and a new password. FindLoginPasswordPresenter sends the code and submits the reset, then
 * reports back through the FindLoginPasswordView callbacks. When a code is sent successfully, a 60
 * second countdown runs on the send label. A successful reset closes the screen, and a checkbox
 * shows or hides the new password.
 */
package com.brilavik.client.ui.me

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

import org.jetbrains.anko.find

class SetPasswordActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener
    ,View.OnClickListener,FindLoginPasswordView{
    // Created in getPresenter; any click that reaches the presenter before that would throw,
    // because the field is lateinit.
    private lateinit var findLoginPresenter:FindLoginPasswordPresenter
    override fun getPhoneCodeSuccess() {
        ToastUtils.showToast(this,"验证码发送成功")
        // The countdown starts only after the presenter confirms the code was sent, not when the
        // label is clicked.
        startCountDown()
    }

    override fun getPhoneCodeFail() {
        ToastUtils.showToast(this,"验证码发送失败，请重试")
        // The label stays clickable here, so the user can ask for a code again at once.
        find<TextView>(R.id.send_phone_code).text = "重新发送"
    }

    override fun showDataError(datas: FindLoginPassword) {
        // Shows the message carried by the response.
        ToastUtils.showToast(mContext,datas.message)
    }

    override fun showDataSuccess(datas: FindLoginPassword) {
        ToastUtils.showToast(mContext,"重置密码成功")
        finish()
    }

    override fun showProgress() {

    }

    override fun hideProgress() {

    }

    override fun onClick(v: View?) {
        if (v==find<ImageView>(R.id.back)){
            finish()
        }else if (v==find<Button>(R.id.btn_sure)){
            //新密码设置
            val tel:String = find<EditText>(R.id.tv_tel).text.toString().trim()
            val code :String = find<EditText>(R.id.tv_code).text.toString().trim()
            val newPassword:String = find<EditText>(R.id.new_password).text.toString().trim()
            // Only emptiness is checked, in this order, and the first missing field is the one
            // reported.
            if (tel.length==0){
                ToastUtils.showToast(this,"您还没有输入手机号码")
            }else if (code.length==0){
                ToastUtils.showToast(this,"您还没有输入验证码")
            }else if (newPassword.length==0){
                ToastUtils.showToast(this,"您还没有输入新的密码")
            }else{
                findLoginPresenter.findLoginPassword(tel,code,newPassword)
            }
        }else if (v==find<TextView>(R.id.send_phone_code)){
            val phone= find<EditText>(R.id.tv_tel).text.toString().trim()
            if (phone.length==0){
                ToastUtils.showToast(this,"您还没有输入手机号")
            }else{
                // The number is sent as typed; only an empty value is rejected.
                findLoginPresenter.senPhoneCode(phone)
            }

        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (buttonView==find<CheckBox>(R.id.show_new_password)){
            if (isChecked){
                // HideReturnsTransformationMethod shows the password as plain text, and
                // PasswordTransformationMethod masks it again.
                find<EditText>(R.id.new_password).transformationMethod=HideReturnsTransformationMethod.getInstance()
            }else{
                find<EditText>(R.id.new_password).transformationMethod=PasswordTransformationMethod.getInstance()
            }
        }
    }

    override fun getPresenter() {
        findLoginPresenter= FindLoginPasswordPresenter()
        findLoginPresenter.attachView(this,this)
    }

    override fun initLayout(): Int {
        return R.layout.activity_set_password
    }

    override fun initView() {

        // getStringExtra returns null when TEL is absent, and setText(null) leaves the field
        // empty.
        val data = intent.getStringExtra("TEL")
        find<EditText>(R.id.tv_tel).setText(data)

    }

    override fun initData() {
       
    }

    override fun initClick() {
        find<CheckBox>(R.id.show_new_password).setOnCheckedChangeListener(this)
        find<Button>(R.id.btn_sure).setOnClickListener(this)
        find<TextView>(R.id.send_phone_code).setOnClickListener(this)

    }

    override fun initToolBar() {
        super.initToolBar()
        find<TextView> (R.id.title_toolbar).text = "重置登录密码"
        find<ImageView>(R.id.back).setOnClickListener(this)

    }
    private fun  startCountDown(){
        // The timer runs for 60000 ms and ticks every 1000 ms; integer division means 59400 ms
        // remaining shows as 重新发送59s.
        val timer = object : CountDownTimer(1000*60,1000){
            override fun onTick(millisUntilFinished: Long) {
                // Clicks are turned off on every tick and turned back on only in onFinish.
                find<TextView>(R.id.send_phone_code).isClickable = false
                find<TextView>(R.id.send_phone_code).text ="重新发送"+millisUntilFinished/1000+"s"
            }

            override fun onFinish() {
                find<TextView>(R.id.send_phone_code).isClickable = true
                find<TextView>(R.id.send_phone_code).text ="重新发送"
            }
        }
        timer.start()
    }
}
