/*
 * Observable that relays goods-detail screen results to its observers: goods detail, shop
 * customer-service info, collect and cart updates, SKU results and an inventory count. Each method
 * calls setChanged first, because Observable.notifyObservers does nothing unless the changed flag
 * is set, and it clears the flag afterward. All payloads reach observers through the same update
 * call.
 */
package com.brilavik.client.ui.mall.cart;

import com.brilavik.client.ui.mall.model.AddBuyCollectVo;
import com.brilavik.client.ui.mall.model.B2CGoodsDetailVo;
import com.brilavik.client.ui.service.model.ShopCustomerVo;

import java.util.Observable;

class ConcreteObservable extends Observable {

    /**
     * 获取商品详情
     *
     * @param detail
     */
    void getGoodsDetail(B2CGoodsDetailVo detail) {
        setChanged();
        notifyObservers(detail);
    }

    /**
     * 获取商家客服信息
     *
     * @param shopSettingInfoBean
     */
    void showShopSettingInfo(ShopCustomerVo shopSettingInfoBean) {
        setChanged();
        notifyObservers(shopSettingInfoBean);
    }

    /**
     * 是否已收藏
     *
     * @param detail
     */
    void isCollect(AddBuyCollectVo.UpdateRes detail) {
        // isCollect, collectCancelGoods and showCartNum all send an UpdateRes, so observers cannot
        // tell these three apart by type alone.
        setChanged();
        notifyObservers(detail);
    }

    /**
     * 收藏、取消收藏商品
     *
     * @param detail
     */
    void collectCancelGoods(AddBuyCollectVo.UpdateRes detail) {
        setChanged();
        notifyObservers(detail);
    }

    /**
     * 购物车数量
     *
     * @param detail
     */
    void showCartNum(AddBuyCollectVo.UpdateRes detail) {
        setChanged();
        notifyObservers(detail);
    }

    /**
     * 立即购买、添加购物车
     *
     * @param detail
     */
    void getSvIds(AddBuyCollectVo.SkuRes detail) {
        setChanged();
        notifyObservers(detail);
    }


    void changeBuyNowBtn(int numInventory) {
        setChanged();
        // The int is autoboxed to an Integer for observers.
        notifyObservers(numInventory);
    }
}
