/*
 * Builds a comment request from the view's inputs and posts it through the CLB API service,
 * telling SendCommentView whether it went through.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.mvp.view.SendCommentView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

class SendCommentPresenter : BasePresenter<SendCommentView>() {

    //    评论
    fun sendComment(commentType: Int, detailid: String, innertext: String, starnum: Int, niming: Int, picStr: String) {
        // Parameters map onto server keys as given: commentType to hp, starnum to lv, niming to
        // isniming, and picStr is sent as one string under imgs.
        val map = HashMap<String, Any>()
        map["detailId"] = detailid
        map["text"] = innertext
        map["hp"] = commentType
        map["lv"] = starnum
        map["isniming"] = niming
        map["imgs"] = picStr

        ApiServiceManager.getInstance().getApiServicesCLB(mContext).sendComment(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.message == "success") {
                        mView.sendCommentSuccess()
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                        // sendCommentFail is called both on a rejected reply and on a request
                        // error, so the view hears of every failure.
                        mView.sendCommentFail()
                    }
                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                    mView.sendCommentFail()
                })


    }
}
