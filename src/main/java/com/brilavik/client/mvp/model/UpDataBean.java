/*
 * Decodes the app version check reply. data tells whether a newer build exists, whether installing
 * it is required, and where to download it.
 */
package com.brilavik.client.mvp.model;

/**
 * App version check: isUpdate 1 offers apkUrl, forceUpdate 1 makes it mandatory.
 */
public class UpDataBean {
    private int result;
    private String message;
    private DataBean data;

    public int getResult() { return result; }
    public void setResult(int result) { this.result = result; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public DataBean getData() { return data; }
    public void setData(DataBean data) { this.data = data; }

    public static class DataBean {
        /**
         * Both flags are ints, not booleans, so compare them with 1. A missing key reads as 0,
         * which means no update and no forced update.
         */
        private int isUpdate;
        private int forceUpdate;
        /**
         * Only meaningful when isUpdate is 1; otherwise it may be null.
         */
        private String apkUrl;

        public int getIsUpdate() { return isUpdate; }
        public void setIsUpdate(int isUpdate) { this.isUpdate = isUpdate; }
        public int getForceUpdate() { return forceUpdate; }
        public void setForceUpdate(int forceUpdate) { this.forceUpdate = forceUpdate; }
        public String getApkUrl() { return apkUrl; }
        public void setApkUrl(String apkUrl) { this.apkUrl = apkUrl; }
    }
}
