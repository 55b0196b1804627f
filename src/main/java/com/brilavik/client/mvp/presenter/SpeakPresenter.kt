/*
 * Sends spoken text to the matchInfo endpoint of the Pro API service, not the CLB service the
 * other presenters use, and hands the matching data to SpeakView.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.mvp.view.SpeakView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class SpeakPresenter : BasePresenter<SpeakView>() {
    fun matchInfo(speak_info: String) {
        val map = HashMap<String, Any>()
        map["scName"] = speak_info
        ApiServiceManager.getInstance().getApiServicesPro(mContext).matchInfo(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.message == "success") {
                        mView.matchDataSuccess(it.data)
                    } else {
                        // On a non-success reply or an error the user sees only a toast; the view
                        // receives no callback.
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

}
