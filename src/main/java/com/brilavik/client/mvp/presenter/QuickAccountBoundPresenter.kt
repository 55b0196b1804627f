/*
 * Binds and unbinds a third-party account for the logged-in user through the CLB API service,
 * passing the outcome to QuickAccountBoundView. Each call shows a loading dialog, sends a small
 * map, subscribes on the io scheduler and handles the reply on the main thread. Server replies go
 * to the view's success or fail callback, with the whole model passed on success. Only a transport
 * error produces a toast here.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.view.QuickAccountBoundView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class QuickAccountBoundPresenter : BasePresenter<QuickAccountBoundView>() {
    //绑定已有账号
    fun boundThreadAccount(unitId: String, nickname: String, type: Int) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()
        val map = HashMap<String, Any>()
        // The bind request carries the third-party unitId, nickname and type, plus the token
        // stored for mContext.
        map["unitId"] = unitId
        map["nickname"] = nickname
        map["type"] = type
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .bindAccountLogined(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { model ->

                    if (model.message == "success") {
                        mView.bindedAccountSuccessFul(model)
                    } else {
                        mView.bindedAccountFail()
                    }
                    // The dialog is dismissed after the view callback runs, in both the success
                    // and the fail branch.
                    loadingDialog.dismiss()
                }, Consumer {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    //解绑三方账号
    fun unBoundThreadAccount(type: Int) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()
        val map = HashMap<String, Any>()
        // Unbinding sends only type, with no token, unlike the bind request.
        map["type"] = type
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .unBindAccountLogined(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { model ->

                    if (model.message == "success") {
                        mView.unBindedAccountSuccessFul(model)
                    } else {
                        // A non-success reply reaches the view without its message, so the view
                        // decides what to show.
                        mView.unBindedAccountFail()
                    }
                    loadingDialog.dismiss()
                }, Consumer {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }
}
