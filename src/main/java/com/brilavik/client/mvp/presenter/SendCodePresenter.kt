/*
 * Sends and checks phone verification codes through the CLB API service, showing a loading dialog
 * for the length of each request. Each method creates its own dialog before the call and dismisses
 * it in both the reply and the error callbacks, so the dialog closes whichever way the request
 * ends. Results go to SendCodeView.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.mvp.view.SendCodeView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class SendCodePresenter : BasePresenter<SendCodeView>() {
    //获取验证码 type 3
    fun sendPhoneCode(phone: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()

        val map = HashMap<String, Any>()
        map["phone"] = phone
        map["type"] = 3
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getPhoneCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.message == "success")
                        mView.sendCodeSuccess()
                    else
                        mView.sendCodeFail()
                    // Dismissal comes after the view callback, so the dialog is still showing
                    // while sendCodeSuccess or sendCodeFail runs.
                    loadingDialog.dismiss()
                }, {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    //验证验证码
    fun checkPhoneCode(phoneCode: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()


        val map = HashMap<String, Any>()
        // Only the code is sent; no phone number goes with it in this map.
        map["code"] = phoneCode
        ApiServiceManager.getInstance().getApiServicesCLB(mContext).checkPhoneCode(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.message == "success") {
                        mView.checkSuccess()
                    } else {
                        // A failed check has no view callback; the user only sees the server's
                        // message as a toast.
                        ToastUtils.showToast(mContext, it.message)
                    }
                    loadingDialog.dismiss()
                }, {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }


}
