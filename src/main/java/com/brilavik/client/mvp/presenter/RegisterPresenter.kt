/*
 * Validates registration input on the device, then sends verification-code and registration
 * requests through the CLB API service and reports each outcome to RegisterView. Both methods
 * follow one pattern: check the input and return early with a toast, build a parameter map, run
 * the call on the IO scheduler and handle the reply on the main thread. A reply counts as success
 * only when its message equals "success" exactly, so any other text, including a different case,
 * goes to the fail callback. A thrown error shows a generic toast and calls nothing on the view.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.mvp.view.RegisterView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.Md5Utils
import com.brilavik.client.utils.ToastUtils
import com.brilavik.client.utils.Tools

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class RegisterPresenter : BasePresenter<RegisterView>() {
    /**
     * 获取验证码
     */
    fun sendPhoneCode(phone: String) {

        // An invalid number stops here with a toast, so no request is sent and the view gets
        // neither sendSuccess nor sendFail.
        if (!Tools.isPhone(phone)) {
            ToastUtils.showToast(mContext, "请输入正确的手机号")
            return
        }
        /**
         * 验证码获取 type 1注册
         * */
        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["type"] = 1

        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getPhoneCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.message == "success")
                        mView.sendSuccess()
                    else
                        mView.sendFail()

                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })


    }

    /**
     * 注册
     * nickName
     * phoneNumber
     * code
     * password
     */
    fun register(nickName: String, phoneNumber: String, code: String, password: String) {
        if (nickName.isEmpty()) {
            ToastUtils.showToast(mContext, "您还没有输入昵称哦!")
            return
        }
        if (!Tools.isPhone(phoneNumber)) {
            ToastUtils.showToast(mContext, "请输入正确的手机号")
            return
        }
        // The checks run in the order nickname, phone, password, so only the first failing field
        // is reported and a later bad field stays silent until the earlier one is fixed.
        if (!Tools.checkLoginPassword(password)) {
            ToastUtils.showToast(mContext, "登录密码不规范哦(6到16位的字母加数字)")
            return
        }

        params.put("nickName", nickName)
        params.put("phone", phoneNumber)
        params.put("code", code)
        // The raw password is never put in params; the value returned by Md5Utils.decodeTo32 is
        // sent in its place.
        params.put("password", Md5Utils.decodeTo32(password))

        ApiServiceManager.getInstance().getApiServicesCLB(mContext).register(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.message == "success")
                        mView.registerSuccess(it)
                    else
                        mView.registerFaile(it)

                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }


}
