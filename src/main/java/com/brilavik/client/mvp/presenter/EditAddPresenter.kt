/*
 * Saves new or edited delivery addresses for EditAddView. Both methods show a loading dialog and
 * send the form fields under the server's names on the IO scheduler. On the main thread they call
 * saveSuccess or changeSuccess when the message is "success", and otherwise toast it. The dialog
 * is dismissed on success, rejection and failure alike.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.view.EditAddView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class EditAddPresenter : BasePresenter<EditAddView>() {

    /**
     * checked is passed straight through as isdefault, so the caller decides its numeric encoding.
     * adCode goes out as areaCode, and the token from UserInfo is added to the map.
     */
    fun saveAddress(name: String, phone: String, adCode: String, detail_address: String, checked: Int) {
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        val maps = HashMap<String, Any>()
        val token = UserInfo.getToken(mContext)
        maps["token"] = token
        maps["userName"] = name
        maps["phone"] = phone
        maps["areaCode"] = adCode
        maps["address"] = detail_address
        maps["isdefault"] = checked
        ApiServiceManager.getInstance().getApiServicesPro(mContext).saveGetGoodsAddress(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 请求成功数据
                    if ("success" == it.message) {
                        mView.saveSuccess()
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                    // Dismissal comes after the view callback, so saveSuccess runs while the
                    // dialog is still showing.
                    dialog.dismiss()
                }, {
                    dialog.dismiss()
                    // 请求失败
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    /**
     * Edits the address identified by id using the same fields as saveAddress, but it builds no
     * token entry and gets the service through getApiServices rather than getApiServicesPro.
     */
    fun changeAddress(name: String, phone: String, adCode: String, detail_address: String, checked: Int, id: Int) {
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        val maps = HashMap<String, Any>()
        maps["id"] = id
        maps["userName"] = name
        maps["phone"] = phone
        maps["areaCode"] = adCode
        maps["address"] = detail_address
        maps["isdefault"] = checked
        ApiServiceManager.getInstance().getApiServices(mContext).changeGetGoodsAddress(maps)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // 请求成功数据
                    if ("success" == it.message) {
                        mView.changeSuccess()
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                    dialog.dismiss()
                }, {
                    dialog.dismiss()
                    // 请求失败
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }
}
