/*
 * Joins the scanned Bluetooth IDs into one comma-separated string, sends it to the CLB search
 * endpoint and passes the returned data to SearchRedPaView on success.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.mvp.view.SearchRedPaView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList
import java.util.HashMap

class SearchRedPaPresenter : BasePresenter<SearchRedPaView>() {
    /**
     * Holds the last joined ID string; it is reset at the start of each getShopList call and stays
     * readable afterwards.
     */
    var tempBlueToothID = ""

    fun getShopList(bluetoothList: ArrayList<String>) {
        //藍牙ID用逗号连接
        tempBlueToothID = ""

        for (blueID in bluetoothList) {
            // The first ID goes in without a leading comma, so ["A","B","C"] becomes "A,B,C", and
            // an empty list sends an empty string.
            if (tempBlueToothID == "") {
                tempBlueToothID += blueID
            } else {
                tempBlueToothID += ",${blueID}"
            }
        }

        val map = HashMap<String, Any>()
        map.put("equipmentCodes", tempBlueToothID)

        ApiServiceManager.getInstance().getApiServicesCLB(mContext).searchBlueTooth(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.message == "success") {
                        mView.searchSuccessful(it.data)
                    } else {
                        // A non-success reply both notifies the view and shows the server's
                        // message as a toast.
                        mView.searchFail()
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }
}
