/*
 * Drives the address-list screen. Each method builds a parameter map, sends one request through
 * the ApiServiceManager service on the IO scheduler, and handles the reply on the main thread. A
 * reply counts as success only when its message equals "success"; then the matching
 * AddressMangerView callback runs. Otherwise the server's message is toasted, and a network error
 * shows a fixed retry toast. Delete and set-default show a loading dialog first and dismiss it on
 * both outcomes, while the list fetch shows no dialog.
 */
package com.brilavik.client.mvp.presenter

import android.util.Log

import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.view.AddressMangerView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class AddressMangerPresenter : BasePresenter<AddressMangerView>() {

    /**
     * Requests page 1 with a page size of 100, so one call returns at most the first 100
     * addresses, and this method never asks for a later page.
     */
    fun getDataList() {
        val maps = HashMap<String, Any>()
        maps["pageNum"] = "1"
        maps["pageSize"] = "100"
        ApiServiceManager.getInstance().getApiServicesPro(mContext).getGoodsAddressList(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 请求成功数据
                    if ("success" == it.message) {
                        mView.showDataSuccess(it.data)
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    // 请求失败
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    fun delAddressFromList(id: Int) {
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        val maps = HashMap<String, Any>()
        maps["id"] = id
        val token = UserInfo.getToken(mContext)
        maps["token"] = token
        // The dialog created above is dismissed as the first step of both subscribe branches, so
        // it closes whether the server accepts the call, rejects it or the request fails.
        ApiServiceManager.getInstance().getApiServicesPro(mContext).delAddress(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dialog.dismiss()
                    // 请求成功数据
                    if ("success" == it.message) {
                        mView.delAddressSuccess()
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    dialog.dismiss()
                    // 请求失败
                    Log.i("iveHelpApplication", "===delAddressFromLis===throwable========请求数据失败,请重试")
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    /**
     * Marks the address with this id as the default; the view gets no data back, only the
     * setDefaultAddressSuccess signal.
     */
    fun setDefault(id: Int){
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        val maps = HashMap<String, Any>()
        maps["id"] = id
        ApiServiceManager.getInstance().getApiServicesPro(mContext).setDefault(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    dialog.dismiss()
                    // 请求成功数据
                    if ("success" == it.message) {
                        mView.setDefaultAddressSuccess()
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    dialog.dismiss()
                    // 请求失败
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }
}
