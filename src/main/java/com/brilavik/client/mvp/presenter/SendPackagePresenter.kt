/*
 * Posts a red-packet request with location, amount, count, interval and type through the CLB API
 * service, showing a loading dialog until the reply or error arrives.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.mvp.view.SendPackageView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class SendPackagePresenter : BasePresenter<SendPackageView>() {

    /*发红包*/
    fun sendPackage(adcode: String, longitude: Double, latitude: Double, totalMoney: Double, packageNumber: Int, time: Int, type: Int) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()

        val map = HashMap<String, Any>()
        map["adcode"] = adcode
        // Longitude is sent as the x coordinate and latitude as the y coordinate.
        map["shop_address_x"] = longitude
        map["shop_address_y"] = latitude
        map["price"] = totalMoney
        map["num"] = packageNumber
        map["gap_time"] = time
        map["red_attribute"] = type

        ApiServiceManager.getInstance().getApiServicesCLB(mContext).sendPackage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.message == "success") {
                        mView.sendSuccessFul(it)
                    } else {
                        // Only success reaches the view; a rejected request shows the server's
                        // message and an error shows a generic toast, with no view callback in
                        // either case.
                        ToastUtils.showToast(mContext, it.message)
                    }

                    // The dialog is dismissed in both callbacks, so it closes however the request
                    // ends.
                    loadingDialog.dismiss()
                }, {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })


    }
}
