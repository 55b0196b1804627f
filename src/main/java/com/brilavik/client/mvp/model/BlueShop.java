/*
 * Reply envelope with a list of shops, each reduced to an id, a display name and a logo string.
 */
package com.brilavik.client.mvp.model;

import java.util.List;

/**
 * Shops whose Bluetooth red packets were found nearby.
 */
public class BlueShop {
    private int result;
    private String message;
    /**
     * Null until set, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public List<DataBean> getData() { return data; }
    public void setData(List<DataBean> data) { this.data = data; }

    /**
     * Named BlueShop.DataBean, and unrelated to the top-level DataBean in the same package.
     */
    public static class DataBean {
        private String shopId;
        private String shopName;
        /**
         * Kept as a plain string, with no format check on set.
         */
        private String logo;

        public String getShopId() { return shopId; }
        public void setShopId(String shopId) { this.shopId = shopId; }
        public String getShopName() { return shopName; }
        public void setShopName(String shopName) { this.shopName = shopName; }
        public String getLogo() { return logo; }
        public void setLogo(String logo) { this.logo = logo; }
    }
}
