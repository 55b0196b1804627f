/*
 * Serves two modes chosen by the TYPE extra: 0 shows the form that sets a pay password, and 1
 * shows the form that changes an existing one. Input is checked here, and the requests go through
 * a PayPasswordPresenter attached in getPresenter. The PayPasswordView callback setPayPwdSuccess
 * posts RefreshPersonal on the default EventBus and then closes the screen. The forgot link
 * reopens this same activity in set mode.
 */
package com.brilavik.client.ui.me

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton

import com.brilavik.client.R
import com.brilavik.client.application.UserInfo
import com.brilavik.client.eventbus.RefreshPersonal
import com.brilavik.client.mvp.presenter.PayPasswordPresenter
import com.brilavik.client.mvp.view.PayPasswordView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_change_pay_password.*

import org.greenrobot.eventbus.EventBus

class ChangePayPasswordActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener, PayPasswordView {
    /**
     * Holds the mode read from the intent and defaults to 0, which is set mode, when the extra is
     * missing. Any value other than 0 or 1 leaves both forms at their layout visibility.
     */
    private var TYPE: Int = 0
    /**
     * Must be assigned in getPresenter before any click reaches onClick; otherwise accessing it
     * throws.
     */
    private lateinit var payPasswordPresenter: PayPasswordPresenter
    override fun setPayPwdSuccess() {
        ToastUtils.showToast(mContext, "设置支付密码成功")
        EventBus.getDefault().post(RefreshPersonal())
        finish()
    }

    override fun initLayout(): Int = R.layout.activity_change_pay_password

    override fun getPresenter() {
        payPasswordPresenter = PayPasswordPresenter()
        payPasswordPresenter.attachView(this, this)
    }

    override fun initView() {
        TYPE = intent.getIntExtra("TYPE", 0)
        when (TYPE) {
            0 -> {
                set_pay_password.visibility = View.VISIBLE
                change_pay_password.visibility = View.GONE
            }
            1 -> {
                set_pay_password.visibility = View.GONE
                change_pay_password.visibility = View.VISIBLE
            }
        }
    }

    override fun initData() {

    }

    override fun initClick() {
        show_pay_password_change.setOnCheckedChangeListener(this)
        show_pay_password_set.setOnCheckedChangeListener(this)
        btn_set_pay_password.setOnClickListener(this)
        btn_change_pay_password.setOnClickListener(this)
        forget_pay_password.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            back -> finish()
            btn_set_pay_password -> {
                // Unlike the change form, these values are not trimmed, so spaces are part of the
                // password. For example, "1234 " and "1234" do not match.
                val payPassword = et_pay_password.text.toString()
                val surePassword = sure_pay_password_set.text.toString()
                if (payPassword.isEmpty() || surePassword.isEmpty()) {
                    ToastUtils.showToast(this, "您的密码还没有输全哦！")
                } else if (payPassword != surePassword) {
                    ToastUtils.showToast(this, "两次输入的密码不一致")
                } else {
                    // The phone number from the stored user info is sent along with the new pay
                    // password.
                    val userInfo = UserInfo.getUserInfo(this)
                    val phone = userInfo.phone
                    payPasswordPresenter.setPayPassword(payPassword, phone)
                }
            }
            btn_change_pay_password -> {
                val oldPayPassword = old_pay_password.text.toString().trim()
                val newPayPassword = new_pay_password.text.toString().trim()
                val surePayPassword = sure_pay_password.text.toString().trim()
                // Only emptiness is checked here. The three trimmed values go to the presenter as
                // they are, with no comparison between the new password and its confirmation in
                // this class.
                if (oldPayPassword.isEmpty() || newPayPassword.isEmpty() || surePayPassword.isEmpty()) {
                    ToastUtils.showToast(this, "您的密码还没有输全哦！")
                } else {
                    payPasswordPresenter.changePayPassword(oldPayPassword, newPayPassword, surePayPassword)
                }
            }
            forget_pay_password -> {
                // Starts a new instance in set mode on top of this one instead of switching this
                // screen, so pressing back returns to the change form.
                val intent = Intent(this, ChangePayPasswordActivity::class.java)
                intent.putExtra("TYPE", 0)
                startActivity(intent)
            }
        }
    }

    /**
     * Each toggle reveals or masks only the confirmation field of its own form.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        when (buttonView) {
            show_pay_password_set -> {
                if (isChecked) {
                    sure_pay_password_set.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    sure_pay_password_set.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
            show_pay_password_change -> {
                if (isChecked) {
                    sure_pay_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
                } else {
                    sure_pay_password.transformationMethod = PasswordTransformationMethod.getInstance()
                }
            }
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        // The title depends on TYPE having been read in initView. If this ran first, TYPE would
        // still be 0 and the set-mode title would show.
        if (TYPE == 0) {
            title_toolbar.text = "设置支付密码"
        } else {
            title_toolbar.text = "修改支付密码"
        }
        // The back button's listener is attached here rather than in initClick, so back works only
        // once the toolbar has been initialised.
        back.setOnClickListener(this)
    }

}
