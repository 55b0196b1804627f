/*
 * Sends a user's profile edits to the server and reports the outcome to the personal-info view.
 * commitUserInfo shows a loading dialog, builds a request map, runs the call on an IO thread and
 * handles the reply on the main thread, closing the dialog on each outcome. The subscription is
 * kept so unsubcrible can cancel it.
 */
package com.brilavik.client.mvp.presenter

import android.text.TextUtils
import android.util.Log
import com.brilavik.client.mvp.view.PersonalInfoView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class PersonInfoPresenter : BasePresenter<PersonalInfoView>() {
    /**
     * Holds only the latest request, so a second commit replaces the one that unsubcrible would
     * dispose.
     */
    private var disposable: Disposable? = null

    fun commitUserInfo(adCode: String?, userImg: String?, username: String?, sexCode: Int, autograph: String?){
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()
        val map1 = HashMap<String, Any?>()
        // Optional fields are left out when null or empty; nickName and sex are always sent, and
        // username must be non-null.
        if (!TextUtils.isEmpty(userImg))
            map1["portrait"] = userImg!!
        map1["nickName"] = username!!
        map1["sex"] = sexCode
        if (!TextUtils.isEmpty(autograph))
            map1["autograph"] = autograph!!
        if (!TextUtils.isEmpty(adCode))
            map1["areaCode"] = adCode!!

        Log.i("LiveHelpApplication","======================commitUserInfo===map="+userImg)
        disposable = ApiServiceManager.getInstance().getApiServices(mContext)
                .commitUserInfo(map1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { bean ->
                    if (bean.message == "success") {
                        // Success is judged only by the message being exactly "success"; any other
                        // message is shown as a toast.
                        mView.commitSuccess()
                    } else {
                        ToastUtils.showToast(mContext, bean.message)
                    }
                    loadingDialog.dismiss()
                }, Consumer {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")

                })

    }

    /** Drops the pending save, so its answer no longer reaches a destroyed screen. */
    override fun unsubcrible() {
        disposable?.dispose()
        super.unsubcrible()
    }
}
