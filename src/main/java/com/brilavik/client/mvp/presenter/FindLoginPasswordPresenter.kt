/*
 * Handles the forgotten-login-password flow. senPhoneCode requests a verification code for a phone
 * number, and findLoginPassword then submits the phone, that code and the new password. Both
 * methods validate their input locally first. If validation fails they toast and return without
 * touching the network or showing a dialog. Otherwise they show a loading dialog, call the service
 * on the IO scheduler and report the outcome to FindLoginPasswordView on the main thread.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.mvp.view.FindLoginPasswordView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.Md5Utils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.Tools

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class FindLoginPasswordPresenter : BasePresenter<FindLoginPasswordView>() {

    fun findLoginPassword(phone: String, code: String, newPassword: String) {
        if (!Tools.isPhone(phone)) {
            ToastUtils.showToast(mContext, "请输入正确的手机号")
            return
        }
        // The phone check runs before the password check, so when both are wrong only the phone
        // toast appears.
        if (!Tools.checkLoginPassword(newPassword)) {
            ToastUtils.showToast(mContext, "密码不规范哦(6到16位的字母加数字)")
            return
        }
        params["phone"] = phone
        params["code"] = code
        // The new password is sent only as the value returned by Md5Utils.decodeTo32, never as
        // typed.
        params["newpwd"] = Md5Utils.decodeTo32(newPassword)
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        ApiServiceManager.getInstance().getApiServices(mContext).findLoginPassword(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { updatePassword ->
                    dialog.dismiss()
                    if ("success" == updatePassword.message) {
                        mView.showDataSuccess(updatePassword)
                    } else {
                        // A rejection is passed whole to showDataError instead of being toasted
                        // here, so the view decides how to show it.
                        mView.showDataError(updatePassword)
                    }
                }, Consumer {
                    dialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    fun senPhoneCode(phone: String) {
        if (!Tools.isPhone(phone)) {
            ToastUtils.showToast(mContext, "请输入正确的手机号")
            return
        }
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        val maps = HashMap<String, Any>()
        maps["phone"] = phone
        // type is fixed at 2 for every code request made from this flow.
        maps["type"] = 2

        ApiServiceManager.getInstance().getApiServices(mContext).getPhoneCode(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dialog.dismiss()
                    // 请求成功数据
                    if ("success" == it.message) {
                        mView.getPhoneCodeSuccess()
                    } else {
                        mView.getPhoneCodeFail()
                    }
                }, {
                    dialog.dismiss()
                    // 请求失败
                    ToastUtils.showToast(mContext, "请求数据失败,请重试!")
                })
    }
}
