/*
 * Sends pay-password changes and first-time setup to the server through the CLB API service, then
 * reports the outcome to the user. Both methods follow one pattern: show a loading dialog, build a
 * field map with every password passed through Md5Utils.decodeTo32, subscribe on the io scheduler
 * and handle the reply on the main thread. A reply counts as success only when its message equals
 * "success"; any other message is shown as a toast, and a transport error shows a generic retry
 * toast. Either success path sets payPasswordStatus to 1 on the UserInfo object returned for
 * mContext.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.application.UserInfo
import com.brilavik.client.bean.RefreshPersonal
import com.brilavik.client.mvp.view.PayPasswordView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.Md5Utils
import com.brilavik.client.utils.ToastUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

class PayPasswordPresenter : BasePresenter<PayPasswordView>() {

    /*修改支付密码*/
    fun changePayPassword(oldPayPassword: String, newPayPassword: String, surePayPassword: String) {
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()
        val map = HashMap<String, Any>()
        // All three inputs go through the same transform, so equal typed entries always produce
        // equal payPwd and confirm values.
        map["oldpayPwd"] = Md5Utils.decodeTo32(oldPayPassword)
        map["payPwd"] = Md5Utils.decodeTo32(newPayPassword)
        map["confirm"] = Md5Utils.decodeTo32(surePayPassword)

        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .changePayPassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { bean ->
                    loadingDialog.dismiss()
                    if (bean.message == "success") {
                        val userInfo = UserInfo.getUserInfo(mContext)
                        userInfo.payPasswordStatus = 1
                        // Unlike setPayPassword, success here does not notify mView; the
                        // RefreshPersonal event posted next is the only signal sent to other
                        // screens.
                        ToastUtils.showToast(mContext, "修改支付密码成功")
                        //更新个人中心
                        EventBus.getDefault().post(RefreshPersonal())
                    } else {
                        // The server's own message is shown verbatim for any reply other than
                        // "success".
                        ToastUtils.showToast(mContext, bean.message)
                    }

                }, Consumer {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    /*设置支付密码*/
    fun setPayPassword(payPassword:String,phone:String){
        val loadingDialog = DialogUtils.createLoadingDialog(mContext)
        loadingDialog.show()
        val map = HashMap<String, Any>()
        map["newpwd"] = Md5Utils.decodeTo32(payPassword)
        // newpwd and confirm are both built from the single payPassword argument, so they always
        // match.
        map["confirm"] = Md5Utils.decodeTo32(payPassword)

        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .setPayPassword(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { bean ->
                    loadingDialog.dismiss()
                    if (bean.message == "success") {
                        val userInfo = UserInfo.getUserInfo(mContext)
                        userInfo.payPasswordStatus = 1
                        // Success is reported to the view here, rather than through a toast or an
                        // EventBus post as in changePayPassword.
                        mView.setPayPwdSuccess()
                    } else {
                        ToastUtils.showToast(mContext, bean.message)
                    }

                }, Consumer {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }
}
