/*
 * Lets the user change the login password. onClick checks the old, new and confirmation fields,
 * then sends them through ApiServiceManager's changeLoginPassword call, with a loading dialog
 * shown while the request runs. initClick connects the back button, save button and show-password
 * checkbox to this activity, so onClick and onCheckedChanged react only after initClick has run.
 * The reply's message chooses between two outcomes: on success it clears the saved token and opens
 * LoginActivity, and otherwise it shows the server's message as a toast.
 */
package com.brilavik.client.ui.me.userinfo

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton

import com.brilavik.client.R
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.BaseBean
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.Md5Utils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.Tools

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_change_login_password.*

/**
 * 修改登录密码
 */

class ChangeLoginPasswordActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    override fun getPresenter() {
    }

    override fun initData() {
    }

    override fun initView() {
    }

    // Handles both buttons by comparing the clicked view against the synthetic view references.
    // Any other view falls through the when and does nothing.
    override fun onClick(v: View?) {
        when (v) {
            back -> finish()
            save_login_password -> {
                // All three values are trimmed, so leading or trailing whitespace is ignored and a
                // field holding only spaces counts as empty.
                val oldPwd = old_password.text.toString().trim()
                val newPwd = new_password.text.toString().trim()
                val confirm = sure_password.text.toString().trim()
                // Checks run in order and return at the first failure, so the user sees exactly
                // one toast and no request is sent until every check passes.
                if (oldPwd.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入旧的密码")
                    return
                }

                if (newPwd.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入新的密码")
                    return
                }

                // The validity test is Tools.checkLoginPassword. The toast text states the rule to
                // the user, but the rule itself is enforced by that method.
                if (!Tools.checkLoginPassword(newPwd)) {
                    ToastUtils.showToast(this, "新的密码不规范哦(6到16位的字母加数字)")
                    return
                }

                if (confirm.isEmpty()) {
                    ToastUtils.showToast(this, "您还没有输入确认密码")
                    return
                }

                if (!Tools.checkLoginPassword(confirm)) {
                    ToastUtils.showToast(this, "确认密码不规范哦(6到16位的字母加数字)")
                    return
                }
                // The dialog is shown before the request and dismissed in both the success and
                // error consumers, so it never stays on screen after a reply or a failure.
                val loadingDialog = DialogUtils.createLoadingDialog(this)
                loadingDialog.show()
                val params = HashMap<String, Any>()
                // Each password goes through Md5Utils.decodeTo32 before it is put into the map, so
                // the typed text is never placed in the request parameters directly.
                params["oldPwd"] = Md5Utils.decodeTo32(oldPwd)
                params["newPwd"] = Md5Utils.decodeTo32(newPwd)
                params["confirm"] = Md5Utils.decodeTo32(confirm)
                // The call runs on the io scheduler and delivers its result on the main thread,
                // which the toasts, dialog and startActivity calls below need.
                ApiServiceManager.getInstance().getApiServicesPro(this)
                        .changeLoginPassword(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(object : Consumer<BaseBean<Any?>> {
                            override fun accept(bean: BaseBean<Any?>) {
                                // Success means the message equals exactly "success". Any other
                                // message, including an empty one, goes to the else branch and is
                                // shown as a toast.
                                if (bean.message == "success") {
                                    ToastUtils.showToast(this@ChangeLoginPasswordActivity, "修改成功")
                                    // The stored token is overwritten with an empty string before
                                    // LoginActivity is started.
                                    UserInfo.saveToken(this@ChangeLoginPasswordActivity, "")
                                    startActivity(Intent(this@ChangeLoginPasswordActivity,
                                            LoginActivity::class.java))
                                } else {
                                    ToastUtils.showToast(mContext, bean.message)
                                }

                                loadingDialog.dismiss()
                            }

                        }, object : Consumer<Throwable> {
                    // Handles any error from the call chain, such as a network or parsing failure,
                    // with a generic retry toast.
                    override fun accept(t: Throwable) {
                        loadingDialog.dismiss()
                        ToastUtils.showToast(mContext, "请求数据失败,请重试")
                    }
                })
            }
        }
    }

    // Only the confirmation field switches between visible and masked text. The old and new
    // password fields stay as they are.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            sure_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            sure_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    override fun initLayout() = R.layout.activity_change_login_password


    // Each of the three password fields is passed to Tools.forbbidInputSpace with 15.
    override fun initClick() {
        show_password_change.setOnCheckedChangeListener(this)
        back.setOnClickListener(this)
        save_login_password.setOnClickListener(this)
        Tools.forbbidInputSpace(old_password, 15)
        Tools.forbbidInputSpace(new_password, 15)
        Tools.forbbidInputSpace(sure_password, 15)
    }

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "修改登录密码"
    }
}
