/*
 * Loads the customer list for CustomerView, showing a loading dialog while customListData is
 * fetched on the IO scheduler and delivered on the main thread.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.mvp.view.CustomerView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CustomerPresenter : BasePresenter<CustomerView>() {

     fun getCustomList() {
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        val apiServices = ApiServiceManager.getInstance().getApiServicesPro(mContext)
        apiServices.customListData
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 请求成功数据
                    if ("success" == it.message) {
                        // The list reaches the view only when the message is exactly "success".
                        mView.getCustomListSuccess(it.data)
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                    // The dialog is dismissed after the view callback or toast, and also in the
                    // error branch, so it closes on every outcome.
                    dialog.dismiss()
                }, {
                    dialog.dismiss()
                    // 请求失败
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }


}
