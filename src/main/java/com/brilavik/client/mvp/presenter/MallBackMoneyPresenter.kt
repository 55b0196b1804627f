/*
 * Loads the mall rebate list and cancels a rebate application. Each call wraps one background
 * request in a loading dialog and handles the reply on the main thread. A successful cancel calls
 * getMallBackMoneyList again, so the view receives a fresh first page. Non-success replies show
 * the server's message as a toast, and network errors show a fixed retry toast.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.mvp.model.BackMoneyListModel
import com.brilavik.client.mvp.model.BaseModel
import com.brilavik.client.mvp.view.MallBackMoneyView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.util.HashMap

class MallBackMoneyPresenter : BasePresenter<MallBackMoneyView>() {

    fun getMallBackMoneyList() {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)

        loadingDialog.show()

        var map: MutableMap<String, Any> = HashMap()
        // Always requests page 1 with 10 rows, so a reload never keeps a later page.
        map["pageNum"] = 1
        map["pageSize"] = 10
        ApiServiceManager.getInstance().getApiServices(mContext).getMallBackMoneyList(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BackMoneyListModel> { model ->
                    run {
                        if (model.message == "success") {
                            mView.getListSuccess(model.data)
                        } else {
                            // The server's own message is shown, and the view is not told of the
                            // failure.
                            ToastUtils.showToast(mContext, model.message)
                        }
                        loadingDialog.dismiss()

                    }
                }, Consumer<Throwable> {

                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }


    /**
     * 撤销返利申请
     */
    fun backBackMoney(recid: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)

        loadingDialog.show()

        var map: MutableMap<String, Any> = HashMap()
        // The server key is recId, spelled differently from the recid parameter.
        map["recId"] = recid
        ApiServiceManager.getInstance().getApiServices(mContext).backBackMoney(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer<BaseModel> { data ->
                    run {
                        if (data.message == "success") {

                            ToastUtils.showToast(mContext, "撤销成功")

                            // The reload opens its own dialog while this one is still showing;
                            // this one is closed right after, and the new one stays until the list
                            // reply arrives.
                            getMallBackMoneyList()


                        } else {
                            ToastUtils.showToast(mContext, data.message)

                        }
                        loadingDialog.dismiss()

                    }
                }, Consumer<Throwable> {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })

    }

}
