/*
 * Loads the signed-in user's profile by sending the token stored in UserInfo. On the main thread,
 * the reply is handed to the view first and then its data is saved through UserInfo.saveUserInfo.
 * A request error only shows a toast: nothing is saved and the view gets no callback.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.model.UserInfoModel
import com.brilavik.client.mvp.view.MeFragmentView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MeFragmentPresenter : BasePresenter<MeFragmentView>() {
    fun getUserInfo() {
        val map= HashMap<String,Any>()
        map["token"]=UserInfo.getToken(mContext)
        ApiServiceManager.getInstance().getApiServices(mContext).getUserInfoPro(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<UserInfoModel> {
                override fun accept(t: UserInfoModel?) {
                    // The view is updated before the save, so whatever it reads from UserInfo
                    // during showDataSuccess still holds the previous profile.
                    mView.showDataSuccess(t!!)
                    UserInfo.saveUserInfo(mContext,t.data)
                }

            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    ToastUtils.showToast(mContext, "请求数据失败,请稍后重试" )
                }
            })
    }
}
