/*
 * Lets a signed-in user change their login password. initClick wires the visibility toggle, the
 * back button and the save button, and onClick validates the three fields before sending them to
 * the server. Each password goes through Md5Utils.decodeTo32 before it is put in the request map,
 * and the request runs on an io thread with its result handled on the main thread. A reply whose
 * message is "success" clears the saved token and opens LoginActivity; any other reply, or an
 * error, shows its message.
 */
package com.brilavik.client.ui.me

import android.content.Intent
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.CompoundButton

import com.brilavik.client.R
import com.brilavik.client.application.UserInfo
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BaseActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.Md5Utils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.Tools

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import kotlinx.android.synthetic.main.activity_change_login_password.*

class ChangeLoginPasswordActivity : BaseActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    override fun initLayout(): Int = R.layout.activity_change_login_password

    // No presenter is created here; the network call is made directly in onClick.
    override fun getPresenter() {

    }

    override fun initView() {

    }

    override fun initData() {
    }

    override fun initClick() {
        show_password_change.setOnCheckedChangeListener(this)
        back.setOnClickListener(this)
        save_login_password.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v) {
            back -> finish()
            save_login_password -> {
                // The fields are trimmed, so leading and trailing spaces never reach the checks or
                // the request, and a field holding only spaces counts as empty.
                val oldPassword = old_password.text.toString().trim()
                val newPassword = new_password.text.toString().trim()
                val surePassword = sure_password.text.toString().trim()

                // Checks run top to bottom and stop at the first failure, so only one toast
                // appears. For example, an empty old password and an empty new password yield only
                // the old-password toast. Both the new password and the confirmation must pass
                // Tools.checkLoginPassword.
                when {
                    oldPassword.isEmpty() -> ToastUtils.showToast(this, "您还没有输入旧的密码")
                    newPassword.isEmpty() -> ToastUtils.showToast(this, "您还没有输入新的密码")
                    !Tools.checkLoginPassword(newPassword) -> ToastUtils.showToast(this, "新的密码不规范哦(6到16位的字母加数字)")
                    surePassword.isEmpty() -> ToastUtils.showToast(this, "您还没有输入确认密码")
                    !Tools.checkLoginPassword(surePassword) -> ToastUtils.showToast(this, "确认密码不规范哦(6到16位的字母加数字)")
                    else -> {
                        // The dialog is dismissed in both the success and the error callbacks, so
                        // it does not stay up after the request ends.
                        val loadingDialog = DialogUtils.createLoadingDialog(this)
                        loadingDialog.show()
                        val params = HashMap<String, Any>()
                        params["oldPwd"] = Md5Utils.decodeTo32(oldPassword)
                        params["newPwd"] = Md5Utils.decodeTo32(newPassword)
                        params["confirm"] = Md5Utils.decodeTo32(surePassword)
                        ApiServiceManager.getInstance().getApiServicesPro(this)
                                .changeLoginPassword(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    // Only an exact message of "success" counts as success; any
                                    // other message is shown to the user as received.
                                    if (it.message == "success") {
                                        ToastUtils.showToast(this, "修改成功")
                                        // Saving an empty token clears the session, so the user
                                        // must log in again with the new password. This activity
                                        // is not finished and stays on the back stack.
                                        UserInfo.saveToken(this, "")
                                        startActivity(Intent(this, LoginActivity::class.java))
                                    } else {
                                        ToastUtils.showToast(mContext, it.message)
                                    }
                                    loadingDialog.dismiss()
                                }, {
                                    loadingDialog.dismiss()
                                    ToastUtils.showToast(mContext, it.message)
                                })
                    }
                }
            }
        }
    }

    // Only the confirmation field switches between plain and masked text; the old and new fields
    // keep whatever transformation the layout gives them.
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        if (isChecked) {
            sure_password.transformationMethod = HideReturnsTransformationMethod.getInstance()
        } else {
            sure_password.transformationMethod = PasswordTransformationMethod.getInstance()
        }
    }

    override fun initToolBar() {
        super.initToolBar()
        title_toolbar.text = "修改登录密码"
    }

}
