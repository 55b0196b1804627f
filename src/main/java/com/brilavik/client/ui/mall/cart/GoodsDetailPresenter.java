/*
 * Fetches goods detail, shop settings, favorite state and cart count, and sends add-to-cart,
 * buy-now and favorite requests through the Retrofit ApiService as RxJava streams, delivering
 * results on the Android main thread. Results reach the screen by building a new
 * ConcreteObservable per response, registering the context cast to java.util.Observer, then
 * calling one method on it, so the context must implement that interface. A successful add-to-cart
 * chains into httpGetCartNum to refresh the count. goodsType "2" selects the O2O cart endpoints;
 * any other value uses the shared ones.
 */
package com.brilavik.client.ui.mall.cart;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.brilavik.client.bean.BaseBean;
import com.brilavik.client.retrofit.ApiService;
import com.brilavik.client.retrofit.ApiServiceManager;
import com.brilavik.client.ui.mall.goods.GoodsDetailActivity;
import com.brilavik.client.ui.mall.model.AddBuyCollectVo;
import com.brilavik.client.ui.mall.model.B2CGoodsDetailVo;
import com.brilavik.client.ui.service.model.ShopCustomerVo;
import com.brilavik.client.utils.ToastUtils;
import com.ut.device.UTDevice;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class GoodsDetailPresenter {

    private static final String TAG = "MyLog";

    /**
     * Used for toasts, for starting the buy-now intent, and as the observer that receives results;
     * httpBuyNow further requires it to be a GoodsDetailActivity.
     */
    private Context context;
    /**
     * Built once here; httpGetCartNum ignores this field and asks ApiServiceManager for its own
     * instance.
     */
    private ApiService apiService;


    public GoodsDetailPresenter(Context context) {
        this.context = context;
        this.apiService = ApiServiceManager.getInstance().getApiServices(context);
    }


    /**
     * 将实体转成 map
     */
    private HashMap<String, String> getParams(AddBuyCollectVo.Param object) {
        // Round-trips the param through JSON so its field names become map keys; Gson drops null
        // fields by default, so unset params are left out of the request rather than sent empty.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(object);
        // Declared for AddBuyCollectVo.Param, so the AddCartParam and CollectGoodsParam subtypes
        // passed in all go through the same conversion.
        return gson.fromJson(jsonStr, new TypeToken<HashMap<String, String>>() {
        }.getType());
    }

    /**
     * 请求商品详情
     *
     * @param params
     */
    public void httpGetGoodsDetail(Map<String, Object> params) {
        Log.i(TAG, "商品詳情=" + new Gson().toJson(params));
        // newThread starts a fresh thread per request, while observeOn moves every callback below
        // back to the main thread so toasts and UI updates are allowed.
        apiService.getGoodsDetail(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<B2CGoodsDetailVo>>() {
                    // The Disposable is not kept, so this presenter has no way to cancel the
                    // request once issued.
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<B2CGoodsDetailVo> b2CGoodsDetailVoBaseBean) {
                        try {
                            // No result-code check is made here, unlike the other handlers;
                            // whatever data the response carries, including null, is forwarded to
                            // the context.
                            B2CGoodsDetailVo data = b2CGoodsDetailVoBaseBean.getData();
                            ConcreteObservable concreteObservable = new ConcreteObservable();
                            // The cast sits inside the try, so a context that is not a
                            // java.util.Observer only produces a log line below, not a crash.
                            concreteObservable.addObserver((java.util.Observer) context);
                            concreteObservable.getGoodsDetail(data);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.i("LiveHelpApplication", "=======httpGetGoodsDetail=========Exception==========" + e.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Any transport or parsing failure ends here with a generic "network
                        // error, try again later" toast and no retry.
                        ToastUtils.showToast(context, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });

    }

    /**
     * 获取店铺设置
     *
     * @param token
     */
    public void httpGetShopSetting(String token) {
        apiService.getShopSetting(token)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<ShopCustomerVo>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<ShopCustomerVo> shopCustomerVoBaseBean) {
                        // Result 1 is treated as success; any other code shows the server's
                        // message and nothing is forwarded.
                        if (shopCustomerVoBaseBean.getResult() == 1) {
                            ShopCustomerVo data = shopCustomerVoBaseBean.getData();
                            try {
                                ConcreteObservable concreteObservable = new ConcreteObservable();
                                concreteObservable.addObserver((java.util.Observer) context);
                                concreteObservable.showShopSettingInfo(data);
                            } catch (Exception e) {
                                Log.i("LiveHelpApplication", "======= httpGetShopSetting=========Exception==========" + e.toString());
                            }
                        } else {
                            ToastUtils.showToast(context, shopCustomerVoBaseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(context, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 加入购物车
     *
     * @param param
     */
    public void httpAddToCart(final AddBuyCollectVo.AddCartParam param) {
        Observable<BaseBean<String>> observable;
        // Example: goodsType "2" posts to addO2OToCart, while "1" or null falls to addToCart,
        // since the constant-first equals tolerates null.
        if ("2".equals(param.goodsType)) {//商品详情是 O2O
            observable = apiService.addO2OToCart(getParams(param));
        } else {//商品详情是 B2B或B2C
            observable = apiService.addToCart(getParams(param));
        }
        // Runs on the io scheduler, unlike the other requests, which each start a new thread.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        // Success needs both result 1 and the exact message "success"; result 1
                        // with any other message is shown as a toast instead.
                        if (stringBaseBean.getResult() == 1 && "success".equals(stringBaseBean.getMessage())) {
                            // Passes on the same goodsType and shopId so an O2O add refreshes that
                            // shop's O2O cart count rather than the shared cart.
                            httpGetCartNum(param.goodsType, param.shopId);
                            ToastUtils.showToast(context, "加入购物车成功");
                        } else {
                            ToastUtils.showToast(context, stringBaseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(context, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * B2B/B2C立即购买
     *
     * @param mIntent
     */
    public void httpBuyNow(final AddBuyCollectVo.BuyNowParam param, final Intent mIntent) {
        // Built by hand instead of through getParams, so keys are fixed here and productNum
        // travels under the key goodsNum.
        final HashMap<String, String> params = new HashMap<>();
        params.put("goodsId", param.goodsId);
        params.put("activityId", param.activityId);
        params.put("goodsNum", param.productNum);
        // A null productId becomes an empty string so the key is always present; the other three
        // values are put as given.
        params.put("productId", param.productId != null ? param.productId : "");
        Log.i(TAG, "================== httpBuyNow====" + new Gson().toJson(params));
        apiService.goodsNowBuy(params)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<Integer> bean) {
                        if (bean.getResult() == 1 && "success".equals(bean.getMessage())) {
                            // The caller-prepared intent is launched only after the server
                            // confirms, so an unconfirmed purchase never leaves this screen.
                            context.startActivity(mIntent);
                        } else {
                            // The "activity has ended" message makes the host end its flash-sale
                            // state via endSecKill(-1); this cast is outside any try, and the
                            // toast below still shows.
                            if ("活动已结束".equals(bean.getMessage())) {
                                ((GoodsDetailActivity) context).endSecKill(-1);
                            }
                            ToastUtils.showToast(context, bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(context, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 商品收藏
     *
     * @param param
     */
    public void httpCollectGoods(final AddBuyCollectVo.CollectGoodsParam param) {
        apiService.collectGoods(getParams(param))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if (stringBaseBean != null) {
                            // Tagged type 2 to mark a collect or cancel result, as opposed to type
                            // 1 for the collected-state query and type 3 for the cart count.
                            AddBuyCollectVo.UpdateRes res = new AddBuyCollectVo.UpdateRes();
                            if (stringBaseBean.getResult() == 1) {
                                res.type = 2;
                                // With result 1 but a message other than "success", the update
                                // still goes out, with isCollectSuc false.
                                res.isCollectSuc = "success".equals(stringBaseBean.getMessage());
                                // Flips the state the caller sent: "0" becomes "1", and any other
                                // value, including null, becomes "0"; on a non-1 result signStr is
                                // left unset.
                                res.signStr = "0".equals(param.signStr) ? "1" : "0";
                            } else {
                                res.type = 2;
                                res.isCollectSuc = false;
                            }
                            try {
                                ConcreteObservable concreteObservable = new ConcreteObservable();
                                concreteObservable.addObserver((java.util.Observer) context);
                                // The update is forwarded on both branches above, so the context
                                // learns of failed collects as well.
                                concreteObservable.collectCancelGoods(res);
                            } catch (Exception e) {
                                Log.i("LiveHelpApplication", "=======httpCollectGoods=========Exception==========" + e.toString());
                            }

                        } else {
                            ToastUtils.showToast(context, stringBaseBean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(context, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 查询商品是否已收藏
     *
     * @param param
     */
    public void httpIsCollect(final AddBuyCollectVo.CollectGoodsParam param) {
        apiService.isNotCollection(getParams(param))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<String>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<String> stringBaseBean) {
                        if (stringBaseBean != null) {
                            // The query counts only when result is 1 and the message is exactly
                            // "success"; otherwise the server message is toasted and no state is
                            // sent.
                            if (stringBaseBean.getResult() == 1 && "success".equals(stringBaseBean.getMessage())) {
                                AddBuyCollectVo.UpdateRes res = new AddBuyCollectVo.UpdateRes();
                                res.type = 1;
                                // Data "0" maps to "0"; anything else, null included, maps to "1",
                                // so a missing value reads as the other state.
                                res.signStr = "0".equals(stringBaseBean.getData()) ? "0" : "1";
                                try {
                                    ConcreteObservable concreteObservable = new ConcreteObservable();
                                    concreteObservable.addObserver((java.util.Observer) context);
                                    concreteObservable.isCollect(res);
                                } catch (Exception e) {
                                    Log.i("LiveHelpApplication", "======httpIsCollect=======Exception=======" + e.toString());
                                }
                            } else {
                                ToastUtils.showToast(context, stringBaseBean.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(context, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * 获取购物车商品数量
     * equipment	String	用户设备的ID
     */
    public void httpGetCartNum(String goodsType, String shopId) {
        HashMap<String, String> maps = new HashMap<>();
        // The cart is keyed by the UTDID device identifier rather than a user token.
        maps.put("equipment", UTDevice.getUtdid(context));
        Observable<BaseBean<Integer>> observable;
        // Fetched afresh on each call, shadowing the apiService field inside this method.
        ApiService apiService = ApiServiceManager.getInstance().getApiServices(context);
        // Example: goodsType "2" with shopId "15" sends {equipment, shopId} to getO2OCartNum; any
        // other type sends only equipment to getCartNum.
        if ("2".equals(goodsType)) {
            maps.put("shopId", shopId);
            observable = apiService.getO2OCartNum(maps);
        } else {//B2C 和 B2B都是 b2c的接口
            observable = apiService.getCartNum(maps);
        }
        observable
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<BaseBean<Integer>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(BaseBean<Integer> integerBaseBean) {
                        // A non-1 result is dropped silently, without a toast, so the displayed
                        // count simply stays as it was.
                        if (integerBaseBean.getResult() == 1) {
                            try {
                                AddBuyCollectVo.UpdateRes res = new AddBuyCollectVo.UpdateRes();
                                res.type = 3;
                                // A null count becomes 0 so unboxing into num cannot throw; for
                                // example, an empty cart that returns null data shows 0.
                                res.num = integerBaseBean.getData() == null ? 0 : integerBaseBean.getData();
                                ConcreteObservable concreteObservable = new ConcreteObservable();
                                concreteObservable.addObserver((java.util.Observer) context);
                                concreteObservable.showCartNum(res);
                            } catch (Exception e) {
                                Log.i("MyLog", "========= httpGetCartNum=======Exception==========" + e.toString());
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(context, "网络异常，请稍后重试");
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
