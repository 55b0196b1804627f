/*
 * Loads the user's sent red-packet list, checks whether a packet can currently be received, and
 * registers a packet with the server, reporting each result to RedPackageView. Every method shows
 * a loading dialog, subscribes on the io scheduler and handles the reply on the main thread,
 * dismissing the dialog first in each branch. The list and check calls go through the CLB API
 * service with the stored token. The add call goes through getApiServices and takes its location
 * values from Config. Transport errors always end in the same generic retry toast.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.application.Config
import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.view.RedPackageView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class RedPackagePresenter : BasePresenter<RedPackageView>() {
    /*获取发包列表*/
    fun getSendRedPackageList(year: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()
        val map = HashMap<String, Any>()
        // Only the first page, of at most 100 entries, is requested; nothing here asks for later
        // pages.
        map["pageSize"] = 100
        map["pageNum"] = 1
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["year"] = year
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getRedPackageList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { model ->
                    loadingDialog.dismiss()
                    if (model.message == "success") {
                        // Only model.data is passed on, not the whole reply.
                        mView.getSendRedPackageList(model.data)

                    } else {
                        ToastUtils.showToast(mContext, model.message)
                    }
                }, Consumer {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    //检查是否可以领取红包
    fun checkHaveRedPackage() {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()
        val map = HashMap<String, Any>()
        val token = UserInfo.getToken(mContext)
        map["token"] = token

        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .checkHaveRedPackage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { model ->
                    loadingDialog.dismiss()
                    if (model.message == "success") {
                        // A success reply is split by its data: non-null data means a packet is
                        // available, and the whole model goes to haveRedPackage; null data is
                        // treated as no packet.
                        if (model.data != null) {
                            mView.haveRedPackage(model)
                        }
                        else {
                            mView.noHaveRedPackage()
                        }
                    } else if (model.message=="当前没有正在发放的红包"){
                        mView.noHaveRedPackage()
                    }else{
                        ToastUtils.showToast(mContext,model.message)
                    }
                }, Consumer {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    /*添加到rds*/
    fun addRedPackageToRds(red_id:String) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()
        val map = HashMap<String, Any>()
        map["redId"] = red_id
        // Area code, longitude and latitude come from Config fields rather than from parameters,
        // so they must be set before this call.
        map["adcode"] = Config.RED_ADCODE
        map["lon"] = Config.RED_LONGITUDE
        map["lat"] = Config.RED_LATITUDE

        ApiServiceManager.getInstance().getApiServices(mContext)
                .addToRds(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { bean ->
                    loadingDialog.dismiss()
                    if (bean.message == "success") {
                        mView.addSuccess()
                    } else {
                        // On failure the server's message goes to the view instead of a toast.
                        mView.addFail(bean.message)
                    }
                }, Consumer {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }
}
