/*
 * Drives the login screen. Each action shows a loading dialog and sends one request through
 * ApiServiceManager on an IO thread, then handles the reply on the main thread. There it calls
 * back into the LoginView held as mView and dismisses the dialog. The reply's message string picks
 * the branch: "success" leads to the view's success callbacks, and any other text goes to its
 * failure callbacks. A failed request only dismisses the dialog and shows a retry toast. login and
 * bindAccountNoLogin are composed with provider.bindToLifecycle, so their subscriptions are
 * disposed when the activity ends.
 */
package com.brilavik.client.mvp.presenter

import android.content.Intent
import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.RefreshPersonal
import com.brilavik.client.mvp.model.UserInfoModel
import com.brilavik.client.mvp.view.LoginView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.ui.main.MainActivity
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.Md5Utils
import com.brilavik.client.utils.ToastUtils
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.HashMap
import org.greenrobot.eventbus.EventBus

/**
 * provider supplies the activity lifecycle that bindToLifecycle uses to dispose a subscription at
 * the matching teardown event.
 */
class LoginPresenter(var provider: LifecycleProvider<ActivityEvent>) : BasePresenter<LoginView>() {

    /**
     * Starts MainActivity from mContext with an intent that carries no extras.
     */
    fun jumpToMainActivity(datas: UserInfoModel){
       var  intent = Intent(mContext, MainActivity::class.java)
        mContext.startActivity(intent)
    }
    fun login(phone: String, password: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)

        loadingDialog.show()
        // The password is sent as returned by Md5Utils.decodeTo32, not as typed;
        // bindAccountNoLogin applies the same step.
        ApiServiceManager.getInstance().getApiServices(mContext).login(phone, Md5Utils.decodeTo32(password))
                .compose(provider.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<UserInfoModel> { model ->
                    run {
                        // Only the exact message "success" counts as a login; any other text goes
                        // to showDataError with the whole model.
                        if (model.message == "success") {
                            mView.showDataSuccess(model)
                            // The view is told first, then model.data is stored and
                            // RefreshPersonal is posted so that EventBus subscribers learn the
                            // login changed.
                            UserInfo.saveUserInfo(mContext, model.data)
                            EventBus.getDefault().post(RefreshPersonal())
                        } else {
                            mView.showDataError(model)
                        }
                        // The dialog is dismissed after either branch, so a non-success reply does
                        // not leave it open.
                        loadingDialog.dismiss()
                    }
                }, Consumer<Throwable> {
                    // A network or parse error never reaches the view; the user only sees the
                    // retry toast.
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })

    }

    fun checkBindAccount(unionid: String, type: Int,nickName:String) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)

        loadingDialog.show()

        // The server field is named unitId, and it is filled from the unionid argument.
        var map: MutableMap<String, Any> = HashMap()
        map["unitId"] = unionid
        map["type"] = type
        ApiServiceManager.getInstance().getApiServices(mContext)
                .checkBindAccount(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<UserInfoModel> { data ->
                    run {
                        // Only the exact message "未绑定" (not bound) means no linked account, and
                        // nickName is forwarded just on this branch; every other reply is treated
                        // as already bound.
                        if (data.message == "未绑定") {
                            mView.noBindAccount(unionid, type,nickName)
                        } else {
                            mView.bindedAccount(data)
                        }
                        loadingDialog.dismiss()
                    }
                }, Consumer<Throwable> {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试!")
                })

    }


    fun bindAccountNoLogin(userName: String, password: String, unionid: String, nickName: String,tag:Int) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)

        loadingDialog.show()

        var map: MutableMap<String, Any> = HashMap()
        map["userName"] = userName
        var  s=password
        map["password"] = Md5Utils.decodeTo32(s)
        map["unitId"] = unionid
        map["nickname"] = nickName
        // tag is sent under the same type key that checkBindAccount uses.
        map["type"] = tag

        ApiServiceManager.getInstance().getApiServices(mContext)
                .bindAccountNoLogin(map)
                .compose(provider.bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<UserInfoModel> { data ->
                    run {
                        if (data.message == "success") {
                            mView.bindedAccountSuccessFul(data)
                        } else {
                            // On failure the view receives only the server's message string, not
                            // the model.
                            mView.bindedAccountFail(data.message)
                        }
                        loadingDialog.dismiss()

                    }
                }, Consumer<Throwable> {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试!")
                })

    }

}
