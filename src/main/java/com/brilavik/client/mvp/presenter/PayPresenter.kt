/*
 * Runs the payment screen's network calls. Five methods submit a payment that the user's password
 * authorises, and nine fetch the parameters that an Alipay or WeChat payment needs before it can
 * start. Every method builds a HashMap of form fields: the order id under a key that depends on
 * the endpoint, the session token from UserInfo, and the payId the caller passes in. It sends the
 * map through ApiServiceManager, runs the request on the RxJava io scheduler and handles the reply
 * on the Android main thread. Results reach the screen only through mView, which comes with
 * mContext from BasePresenter, so both must be set before any method here is called.
 */
package com.brilavik.client.mvp.presenter

import com.brilavik.client.application.UserInfo
import com.brilavik.client.mvp.view.PayView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.Md5Utils
import com.brilavik.client.utils.ToastUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

/**
 * Holds no fields of its own; each call builds a fresh map and starts its own request, sharing
 * only mView and mContext with the other methods.
 */
class PayPresenter : BasePresenter<PayView>() {

    //用线下付款
    fun PayMoneyXianjin(pwd: String, orderId: String, payId: String) {
        // The loading dialog is shown before the request and dismissed in both the success and the
        // error callback, so it covers the whole round trip.
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        val map = HashMap<String, Any>()
        // The password goes into the map only in the form Md5Utils.decodeTo32 returns, never as
        // typed; the !! throws NullPointerException if that call returns null, and then no request
        // is sent.
        val md5Pwd = Md5Utils.decodeTo32(pwd)
        map["password"] = md5Pwd!!
        // Offline payments send the order id under reId; other endpoints use order_id, orderId or
        // redId, so when copying a method the key has to change with the endpoint.
        map["reId"] = orderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payId
        // subscribeOn moves the network call off the main thread, and observeOn brings the reply
        // back to it, which the dialog, toast and mView calls need.
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .payMoneyXianjin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Two checks in turn: message says whether the request was handled, and
                    // data.code carries the payment result, where only "1" counts as paid. For
                    // example, message "success" with code "0" calls payFailMoney and shows
                    // data.msg, while any other message shows that message and leaves mView
                    // untouched.
                    if ("success" == it.message) {
                        if ("1" == it.data.code) {
                            mView.paySuccessfulMoney()
                        } else {
                            mView.payFailMoney()
                            // The toast comes after payFailMoney, so the view hears of the refusal
                            // before the server's reason appears.
                            ToastUtils.showToast(mContext, it.data.msg)
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                    dialog.dismiss()
                }, {
                    // Runs when the request or the parsing of its reply fails; the dialog goes
                    // first, then a fixed retry message, and mView gets neither callback.
                    dialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    /**
     * 支付O2O费用
     */
    fun PayMoneyO2OOder(pwd: String, orderId: String, payId: String) {
        // Same flow as PayMoneyXianjin, but for O2O orders; the id is sent under order_id to
        // payMoneyO2OOder.
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        val map = HashMap<String, Any>()
        val md5Pwd = Md5Utils.decodeTo32(pwd)
        map["password"] = md5Pwd!!
        map["order_id"] = orderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payId
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
          .payMoneyO2OOder(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        if ("1" == it.data.code) {
                            mView.paySuccessfulMoney()
                        } else {
                            mView.payFailMoney()
                            ToastUtils.showToast(mContext, it.data.msg)
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                    dialog.dismiss()
                }, {
                    dialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    /**
     * 支付服务订单
     */
    fun PayMoneyService(pwd: String, orderId: String, payId: String) {
        // Password payment for service orders; it differs from the O2O version only in the orderId
        // key and the payMoneyService endpoint.
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        val map = HashMap<String, Any>()
        val md5Pwd = Md5Utils.decodeTo32(pwd)
        map["password"] = md5Pwd!!
        map["orderId"] = orderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payId
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
          .payMoneyService(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        if ("1" == it.data.code) {
                            mView.paySuccessfulMoney()
                        } else {
                            mView.payFailMoney()
                            ToastUtils.showToast(mContext, it.data.msg)
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                    dialog.dismiss()
                }, {
                    dialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    /**
     * 支付&发红包
     */
    fun payMoneyRedPackage(password: String, oderId: String, payType: String) {
        // Red packet payment: the id goes under redId, and it is the only password payment built
        // on getApiServices rather than getApiServicesCLB.
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        val map = HashMap<String, Any>()
        val md5Pwd = Md5Utils.decodeTo32(password)
        map["password"] = md5Pwd!!
        map["redId"] = oderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        // payType is sent under the same payId key the other methods fill from their payId
        // argument.
        map["payId"] = payType
        ApiServiceManager.getInstance().getApiServices(mContext)
          .payMoneyRedPackage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        if ("1" == it.data.code) {
                            mView.paySuccessfulMoney()
                        } else {
                            mView.payFailMoney()
                            ToastUtils.showToast(mContext, it.data.msg)
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                    dialog.dismiss()
                }, {
                    dialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    /**
     * 支付订单,提交支付密码
     */
    fun payMoney(password: String, oderId: String, payType: String) {
        // B2C order payment. Unlike the other four password payments, a code other than "1" only
        // shows data.msg and never calls payFailMoney.
        val dialog = DialogUtils.createLoadingDialog(mContext)
        dialog.show()
        val map = HashMap<String, Any>()
        val md5Pwd = Md5Utils.decodeTo32(password)
        map["password"] = md5Pwd!!
        map["order_id"] = oderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payType
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .payMoney(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        if ("1" == it.data.code) {
                            mView.paySuccessfulMoney()
                        } else {
                            // The screen gets only this toast here; no view callback follows a
                            // refused payment.
                            ToastUtils.showToast(mContext, it.data.msg)
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                    dialog.dismiss()
                }, {
                    dialog.dismiss()
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    //获取红包订单支付宝参数
    fun payAliPayRedPackage(oderId: String, payType: String) {
        // Alipay parameter fetches show no loading dialog and send no password, only the order id,
        // token and payId.
        val map = HashMap<String, Any>()
        map["redId"] = oderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payType
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getOderInfoAliPayRedPackage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        // This test is the reverse of the password payments: only "0" counts as
                        // failure. So "1", "2" or any other code passes data.aliPay to the view,
                        // together with the caller's payType, which tells the view which channel
                        // to launch.
                        if ("0" == it.data.code) {
                            ToastUtils.showToast(mContext, it.data.msg)
                        } else {
                            mView.getOderInfoSuccessful(it.data.aliPay, payType)
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    // A failed request only shows a toast; there is no dialog to close and no view
                    // callback.
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }
    //获取线下支付支付宝参数
    fun getOderInfoAliPayXianjin(orderId: String, payId: String) {
        val map = HashMap<String, Any>()
        // Uses reId, the same key PayMoneyXianjin sends, so an offline order is named the same way
        // for password payment and for Alipay.
        map["reId"] = orderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payId
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getOderInfoXianjin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        if ("0" == it.data.code) {
                            // data.msg reaches the user only in this "0" branch; every other code
                            // goes to the view.
                            ToastUtils.showToast(mContext, it.data.msg)
                        } else {
                            mView.getOderInfoSuccessful(it.data.aliPay,payId)
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }
    /**
     * 获取O2O订单支付宝参数
     */
    fun getOderInfoAliPayO2OOder(orderId: String, payId: String) {
        // O2O Alipay parameters, keyed by order_id and sent to getOderInfoO2O; "0" shows data.msg,
        // and any other code forwards data.aliPay with payId.
        val map = HashMap<String, Any>()
        map["order_id"] = orderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payId
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getOderInfoO2O(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        if ("0" == it.data.code) {
                            ToastUtils.showToast(mContext, it.data.msg)
                        } else {
                            mView.getOderInfoSuccessful(it.data.aliPay,payId)
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }
    /**
     * 获取服务订单支付宝参数
     */
    fun getOderInfoAliPayService(orderId: String, payId: String) {
        // Service-order Alipay parameters, keyed by orderId to match PayMoneyService.
        val map = HashMap<String, Any>()
        map["orderId"] = orderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payId
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getOderInfoService(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        if ("0" == it.data.code) {
                            ToastUtils.showToast(mContext, it.data.msg)
                        } else {
                            mView.getOderInfoSuccessful(it.data.aliPay,payId)
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    //b2c订单获取支付宝参数
    fun getOderInfoAliPayOder(oderId: String, payType: String) {
        // B2C Alipay parameters; order_id is the same key payMoney sends for this kind of order.
        val map = HashMap<String, Any>()
        map["order_id"] = oderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payType
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getOderInfoB2C(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        if ("0" == it.data.code) {
                            ToastUtils.showToast(mContext, it.data.msg)
                        } else {
                            mView.getOderInfoSuccessful(it.data.aliPay, payType)
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }


    //获取红包订单微信参数
    fun getOderInfoWechatRedPackage(oderId: String, payType: String) {
        // WeChat parameters for a red packet. Unlike the other WeChat fetches there is no
        // data.code check, so any reply whose message is "success" forwards data.weiXin, whatever
        // code it holds.
        val map = HashMap<String, Any>()
        map["redId"] = oderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payType
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getOderInfoWechatRedPackage(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        // The view receives data.weiXin here rather than data.aliPay;
                        // getOderInfoSuccessful serves both channels, and the payType passed
                        // alongside is what tells them apart.
                        mView.getOderInfoSuccessful(it.data.weiXin, payType)
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }
//获取线下微信支付参数
    fun getOderInfoWeChatXianjin(orderId: String, payId: String) {
        // Offline WeChat parameters, keyed by reId. The check is the reverse of the Alipay
        // fetches: only code "1" forwards data.weiXin, and any other value, such as "0" or "2",
        // shows a fixed message instead of data.msg.
        val map = HashMap<String, Any>()
        map["reId"] = orderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payId
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getOderInfoWechatxianjin(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        // The code must equal "1" exactly, so the view is called only on that
                        // value.
                        if (it.data.code.equals("1")) {
                            mView.getOderInfoSuccessful(it.data.weiXin,payId)
                        } else {
                            // This message is fixed text, so the server's own reason in data.msg
                            // never reaches the user on this path.
                            ToastUtils.showToast(mContext, "获取微信支付参数失败！")
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }
    /**
     * 获取O2O订单微信支付参数
     */
    fun getOderInfoWeChatO2O(orderId: String, payId: String) {
        // O2O WeChat parameters, keyed by order_id; both message "success" and code "1" are needed
        // before the view is called.
        val map = HashMap<String, Any>()
        map["order_id"] = orderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payId
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getOderInfoWechatO2O(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        if (it.data.code.equals("1")) {
                            mView.getOderInfoSuccessful(it.data.weiXin,payId)
                        } else {
                            ToastUtils.showToast(mContext, "获取微信支付参数失败！")
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    /**
     * 获取服务订单微信支付参数
     */
    fun getOderInfoWeChatService(orderId: String, payId:String) {
        // Service-order WeChat parameters, keyed by orderId like PayMoneyService and
        // getOderInfoAliPayService, so one service order uses one key throughout.
        val map = HashMap<String, Any>()
        map["orderId"] = orderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payId
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getOderInfoWechatService(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        if (it.data.code.equals("1")) {
                            mView.getOderInfoSuccessful(it.data.weiXin,payId)
                        } else {
                            ToastUtils.showToast(mContext, "获取微信支付参数失败！")
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }

    //获取订单微信参数
    fun getOderInfoWechatOder(oderId: String, payType: String) {
        // B2C WeChat parameters, keyed by order_id like payMoney and getOderInfoAliPayOder. The
        // view gets data.weiXin with payType on code "1" and a fixed toast otherwise.
        val map = HashMap<String, Any>()
        map["order_id"] = oderId
        val token = UserInfo.getToken(mContext)
        map["token"] = token
        map["payId"] = payType
        ApiServiceManager.getInstance().getApiServicesCLB(mContext)
                .getOderInfoWechat(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if ("success" == it.message) {
                        if (it.data.code.equals("1")) {
                            mView.getOderInfoSuccessful(it.data.weiXin, payType)
                        } else {
                            ToastUtils.showToast(mContext, "获取微信支付参数失败！")
                        }
                    } else {
                        ToastUtils.showToast(mContext, it.message)
                    }
                }, {
                    // As in every method here, a transport failure only shows the retry toast and
                    // gives the view no callback.
                    ToastUtils.showToast(mContext, "请求数据失败,请重试")
                })
    }


}
