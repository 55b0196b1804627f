/*
 * Drives the mall shopping-cart screen by sending cart requests through ApiServiceManager on the
 * io scheduler and handling each reply on the Android main thread. A reply counts as successful
 * only when its message equals "success"; otherwise the server's message is shown as a toast. Each
 * call that changes the cart (quantity, selection, collect, delete) reloads the whole list through
 * getMallCartShopList on success, so the view is redrawn from server state instead of being
 * patched locally. The device's utdid is sent under "equipment" to identify the cart, and mView
 * and mContext come from BasePresenter.
 */
package com.brilavik.client.mvp.presenter

import android.content.Context

import com.brilavik.client.bean.BaseBean
import com.brilavik.client.bean.GoodsInfo
import com.brilavik.client.bean.ShopCartCheckOrNotBean
import com.brilavik.client.mvp.model.MallShopCartModel
import com.brilavik.client.mvp.view.MallCartShopView
import com.brilavik.client.retrofit.ApiServiceManager
import com.brilavik.client.ui.base.BasePresenter
import com.brilavik.client.utils.DialogUtils
import com.brilavik.client.utils.LogUtils
import com.brilavik.client.utils.ToastUtils
import com.ta.utdid2.device.UTDevice
import com.umeng.socialize.utils.DeviceConfig

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class MallCartShopPresenter : BasePresenter<MallCartShopView>() {


    /**
     *检查是否能结算
     */
    fun checkInfo(mContext: Context) {
        // The dialog is dismissed in both the success and the error consumer, so any new exit path
        // from either consumer must also dismiss it or the dialog stays on screen.
        val loadingDialog = DialogUtils.createLoadingDialog(mContext);
        loadingDialog.show()
        ApiServiceManager.getInstance().getApiServices(mContext).checkJiesuanB2CMall()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BaseBean<Any>> {
                override fun accept(t: BaseBean<Any>) {
                    if (t.message.equals("success")) {
                        // Only a "success" message lets the view move on through toJiesuan; any
                        // other message is shown as a toast and the view stays where it is.
                        mView.toJiesuan()
                    } else {
                        ToastUtils.showToast(DeviceConfig.context, t.message);
                    }
                    loadingDialog.dismiss()
                }
            }, object : Consumer<Throwable> {
                // Network or parsing failures end up here: the dialog is closed and a fixed retry
                // message is shown instead of the server's text.
                override fun accept(t: Throwable?) {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(DeviceConfig.context, "请求数据失败,请重试" );
                }

            })
    }


    /**
     * Serves as the refresh point for every mutating method below, so each successful change shows
     * this loading dialog again while the cart reloads.
     */
    fun getMallCartShopList(context: Context){
        val loadingDialog = DialogUtils.createLoadingDialog(context)
        loadingDialog.show()
        val map=HashMap<String,Any>()
        map["equipment"] = UTDevice.getUtdid(context);
        ApiServiceManager.getInstance().getApiServices(mContext).getCartGoodsList(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BaseBean<MallShopCartModel>> {
                override fun accept(t: BaseBean<MallShopCartModel>) {
                    if (t.message.equals("success")) {
                        // A successful reply with null data is treated as an empty cart, so the
                        // view gets noGoodsList plus a prompt toast. Non-null data is passed to
                        // getGoodsList as the whole BaseBean, not just its data.
                        if (t.data != null) {
                            mView.getGoodsList(t);
                            LogUtils.e("购物车", t.toString())
                        } else {
                            mView.noGoodsList()
                            ToastUtils.showToast(mContext, "购物车还没有商品,快去商城转转吧")
                        }
                    } else {
                        ToastUtils.showToast(context, t.message);
                    }
                    // Placed after both branches so the dialog closes whether or not the server
                    // accepted the request.
                    loadingDialog.dismiss()
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    loadingDialog.dismiss()
                    ToastUtils.showToast(context, "请求数据失败,请重试" );
                }
            })
    }

    /**
     * Shows no dialog of its own, because the reload it always triggers shows one. The list is
     * reloaded on success, on rejection and on error, so the shown quantity is re-synced with the
     * server. Example: raising an item from 2 to 3 and having the server refuse reloads the list
     * showing 2, along with the server's message.
     */
    fun changeGoodsNum(context: Context, count: Int, cartId: String) {
        val map=HashMap<String,Any>()
        map["cartId"]=cartId
        // The count is sent exactly as given, with no range check on this side.
        map["num"]=count
        ApiServiceManager.getInstance().getApiServices(mContext).changeGoodsNum(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BaseBean<Any>> {
                override fun accept(t: BaseBean<Any>) {
                    if (t.message.equals("success")) {
                        LogUtils.e("修改数量","修改成功")
                        getMallCartShopList(context)
                    } else {
                        getMallCartShopList(context)
                        ToastUtils.showToast(context, t.message);
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    getMallCartShopList(context)
                    ToastUtils.showToast(context, "请求数据失败,请重试" );
                }
            })
    }




    fun changeBoxState(goodsInfo: GoodsInfo) {
        var tempGoodsInfo = goodsInfo
        // Sends the opposite of the current state. A chosen item sends status 0, and an unchosen
        // one sends 1. Because the test is == true, a null isChoosed counts as unchosen and sends
        // 1.
        val check = if (tempGoodsInfo.isChoosed == true) 0 else 1
        val map=HashMap<String,Any>()
        val utdid=UTDevice.getUtdid(mContext)
        map["equipment"]=utdid
        map["status"]=check
        // The single item's cartId goes under the same "cartIds" key that changeShopBoxState fills
        // with a caller-built string.
        var cartIdList = tempGoodsInfo.cartId
        map["cartIds"]=cartIdList
        ApiServiceManager.getInstance().getApiServices(mContext).changeCheckBox(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BaseBean<Any>> {
                override fun accept(t: BaseBean<Any>) {
                    if (t.message.equals("success")) {
                        LogUtils.e("修改选中状态","修改成功")
                        val map=HashMap<String,Any>()
                        getMallCartShopList(mContext)
                    } else {
                        ToastUtils.showToast(mContext, t.message);
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试" );
                }
            })
    }

    /**
     * Unlike changeBoxState, the caller chooses the target state: true sends status 1 and false
     * sends 0. The tempCartIds string is sent as is, and its format is up to the caller.
     */
    fun changeShopBoxState(tempCartIds: String, choosed: Boolean) {
        val map=HashMap<String,Any>()
        val utdid=UTDevice.getUtdid(mContext)
        map["equipment"]=utdid
        map["status"]= if(choosed){ 1 }else{0}
        map["cartIds"]=tempCartIds
        ApiServiceManager.getInstance().getApiServices(mContext).changeCheckBox(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BaseBean<Any>> {
                override fun accept(t: BaseBean<Any>) {
                    if (t.message.equals("success")) {
                        LogUtils.e("修改选中状态","修改成功")
                        val map=HashMap<String,Any>()
                        getMallCartShopList(mContext)
                    } else {
                        ToastUtils.showToast(mContext, t.message);
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试" );
                }
            })
    }

    /**
     * Uses the same changeCheckBox endpoint, but sends i under "check" with no "cartIds", and
     * passes the value through unchanged.
     */
    fun changeAllBoxState(i: Int) {
        val map=HashMap<String,Any>()
        val utdid=UTDevice.getUtdid(mContext)
        map["equipment"]=utdid
        map["check"]=i
        ApiServiceManager.getInstance().getApiServices(mContext).changeCheckBox(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BaseBean<Any>> {
                override fun accept(t: BaseBean<Any>) {
                    if (t.message.equals("success")) {
                        LogUtils.e("修改选中状态","修改成功")
                        val map=HashMap<String,Any>()
                        getMallCartShopList(mContext)
                    } else {
                        ToastUtils.showToast(mContext, t.message);
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试" );
                }
            })
    }

    /**
     * The ids arrive as caller-built strings and shopType is fixed at 2. The reply is read as
     * ShopCartCheckOrNotBean rather than BaseBean, but success is still judged by its message.
     */
    fun collectionGoods(choosedGoodsID: String, choosedCartID: String) {
        val map=HashMap<String,Any>()
        map["goodsIds"]=choosedGoodsID
        map["cartIds"]=choosedCartID
        map["shopType"]=2

        ApiServiceManager.getInstance().getApiServices(mContext).collectionGoods(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<ShopCartCheckOrNotBean> {
                override fun accept(t: ShopCartCheckOrNotBean) {
                    if (t.message.equals("success")) {
                        ToastUtils.showToast(mContext,"收藏成功")
                        // Reloads only after success, so a failed collect leaves the current list
                        // on screen.
                        getMallCartShopList(mContext)
                    } else {
                        ToastUtils.showToast(mContext,  t.message)
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试" );
                }
            })
    }

    fun delGoods(choosedCartID: String) {
        val map=HashMap<String,Any>()
        val utdid=UTDevice.getUtdid(mContext)
        map["equipment"]=utdid
        // Along with the device utdid, a fixed terminal type is sent with every delete.
        map["terminalType"]="android"
        map["cartIds"]=choosedCartID
        ApiServiceManager.getInstance().getApiServices(mContext).delGoods(map)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<BaseBean<Any>> {
                override fun accept(t: BaseBean<Any>) {
                    if (t.message.equals("success")) {
                        ToastUtils.showToast(mContext,"删除成功")
                        getMallCartShopList(mContext)
                    } else {
                        ToastUtils.showToast(mContext, t.message);
                    }
                }
            }, object : Consumer<Throwable> {
                override fun accept(t: Throwable?) {
                    ToastUtils.showToast(mContext, "请求数据失败,请重试" );
                }
            })
    }

}
