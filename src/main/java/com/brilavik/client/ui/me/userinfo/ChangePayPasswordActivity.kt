/*
 * Screen for setting, changing or resetting the pay password, chosen by the integer TYPE extra
 * that initView reads. TYPE 0 and 3 show the set panel, and TYPE 1 shows the change panel. Clicks
 * are checked here only for blank fields, then handed to PayPasswordPresenter, which reports back
 * through PayPasswordView methods such as setPayPwdSuccess. TYPE is state shared between methods:
 * initView fills it and initToolBar chooses the title from it. Each show-password checkbox toggles
 * only the confirmation field of its own panel.
 */
package com.brilavik.client.ui.me.userinfo

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton

import com.brilavik.client.R
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.RefreshPersonal
import com.brilavik.client.mvp.presenter.PayPasswordPresenter
import com.brilavik.client.mvp.view.PayPasswordView
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.Tools

import kotlinx.android.synthetic.main.activity_change_pay_password.*

import org.greenrobot.eventbus.EventBus

/**
 * 修改交易密码
 */

class ChangePayPasswordActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener, PayPasswordView {
    //操作的类型
    private var TYPE: Int = 0
    /**
     * This is lateinit and only assigned in getPresenter, so any click that reaches the presenter
     * before getPresenter has run throws UninitializedPropertyAccessException.
     */
    private lateinit var payPasswordPresenter: PayPasswordPresenter
    override fun getPresenter() {
        // Attaches this activity as the presenter's view, so presenter results come back through
        // the PayPasswordView callbacks implemented here.
        payPasswordPresenter = PayPasswordPresenter().also { it.attachView(this, this) }
    }

    override fun initData() {
    }

    override fun initView() {
        // A missing extra defaults to 0, which opens the set panel. A value outside 0, 1 and 3
        // matches no branch and leaves both panels at their layout visibility.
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
            3 -> {
                set_pay_password.visibility = View.VISIBLE
                change_pay_password.visibility = View.GONE
            }
        }
    }


    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // The listener is shared by two checkboxes, so the source view decides which confirmation
        // field changes masking.
        if (buttonView == show_pay_password_set) {
            if (isChecked) {
                sure_pay_password_set.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                sure_pay_password_set.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
        } else if (buttonView == show_pay_password_change) {
            if (isChecked) {
                sure_pay_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance())
            } else {
                sure_pay_password.setTransformationMethod(PasswordTransformationMethod.getInstance())
            }
        }

    }

    override fun onClick(v: View?) {
        when (v) {
            back -> finish()
            btn_set_pay_password -> {
                // Unlike the change branch, these values are not trimmed, so spaces are compared
                // and sent as typed.
                val pay = et_pay_password.text.toString()
                val insurePay = sure_pay_password_set.text.toString()
                if (pay.isEmpty()||insurePay.isEmpty()) {
                    ToastUtils.showToast(this, "您的密码还没有输全哦！")
                    return
                }
                // The two entries must match before the presenter is called. The phone number
                // comes from the stored UserInfo, not from any field on this screen.
                if (pay == insurePay) {
                    val phone = UserInfo.getUserInfo(this).phone
                    payPasswordPresenter.setPayPassword(pay, phone)
                } else {
                    ToastUtils.showToast(this, "两次输入的密码不一致")
                }

            }
            btn_change_pay_password -> {
                val oldPay = old_pay_password.text.toString().trim()
                val newPay = new_pay_password.text.toString().trim()
                val surePay = sure_pay_password.text.toString().trim()
                // Here only blank fields are rejected before all three values go to the presenter,
                // and no comparison between them is made in this method.
                if (oldPay.isEmpty()||newPay.isEmpty()||surePay.isEmpty()){
                    ToastUtils.showToast(this, "您的密码还没有输全哦！")
                    return
                }
                payPasswordPresenter.changePayPassword(oldPay, newPay, surePay)
            }

            forget_pay_password ->{
                // Starts SendCodeActivity with TYPE 3 and leaves this screen open.
                startActivity(Intent(this,SendCodeActivity::class.java)
                        .apply { putExtra("TYPE",3) })
            }

        }
    }

    override fun initLayout() = R.layout.activity_change_pay_password

    override fun setPayPwdSuccess() {
        ToastUtils.showToast(mContext, "设置支付密码成功")
        // Posts RefreshPersonal on the default EventBus so any subscribers can react to the new
        // password before this screen closes.
        EventBus.getDefault().post(RefreshPersonal())
        finish()

    }

    override fun initClick() {
        show_pay_password_change.setOnCheckedChangeListener(this)
        show_pay_password_set.setOnCheckedChangeListener(this)
        btn_set_pay_password.setOnClickListener(this)
        btn_change_pay_password.setOnClickListener(this)
        forget_pay_password.setOnClickListener(this)

        // Every pay password field, in both panels, is passed to Tools.forbbidInputSpace with 5.
        Tools.forbbidInputSpace(old_pay_password,5)
        Tools.forbbidInputSpace(new_pay_password,5)
        Tools.forbbidInputSpace(sure_pay_password,5)
        Tools.forbbidInputSpace(et_pay_password,5)
        Tools.forbbidInputSpace(sure_pay_password_set,5)
    }

    override fun initToolBar() {
        super.initToolBar()
        // The title depends on TYPE, which initView assigns. If this runs before initView, TYPE
        // still holds 0 and the set title is shown. Any TYPE other than 0 or 3 gets the change
        // title.
        LogUtils.e("支付密码",TYPE.toString())
     if (TYPE==0){
         title_toolbar.text = "设置支付密码"
     }else  if (TYPE==3){
         title_toolbar.text = "重置支付密码"
     }else{
         title_toolbar.text = "修改支付密码"
     }
        // The back button's listener is registered here rather than in initClick, so back does
        // nothing unless initToolBar runs.
        back.setOnClickListener(this)
    }


}
