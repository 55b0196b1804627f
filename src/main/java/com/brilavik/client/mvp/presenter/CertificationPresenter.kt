/*
 * Submits the identity-verification form. commitInfo maps the inputs to the server's field names
 * and sends them on the IO scheduler. On the main thread it calls commitSuccess when the message
 * is "success", or toasts the message otherwise.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.mvp.view.CertificationView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CertificationPresenter : BasePresenter<CertificationView>() {

    /**
     * Numeric sex code sent to the server; every commitInfo call overwrites it before use, so no
     * value carries over between submissions.
     */
    private var sexID: Int = 0

    fun commitInfo(realName: String, sex: String, number: String,
                   address: String, face_img: String, back_img: String) {
        // Only the exact string "男" maps to 1, and any other value becomes 2.
        if ("男" == sex){
            sexID = 1
        }else{
            sexID = 2
        }
        // 认证
        val maps = HashMap<String, Any>()
        maps["realName"] = realName
        maps["sex"] = sexID
        maps["idNum"] = number
        maps["address"] = address
        maps["cardBehind"] = face_img
        maps["cardFront"] = back_img
        ApiServiceManager.getInstance().getApiServicesPro(mContext).commitInfo(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 请求成功数据
                    if ("success" == it.message) {
                        mView.commitSuccess()
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    // 请求失败
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

}
