// Stands for AMap location's AMapLocationClientOption: one-off or repeated location, its interval, and whether
// the fix carries an address. Mode, mock, HTTP timeout and cache settings have no bearing on the stand-in.
package com.amap.api.location;

public class AMapLocationClientOption {
    public enum AMapLocationMode {
        Hight_Accuracy
    }

    boolean onceLocation;
    long interval = 2000;
    boolean needAddress = true;

    public void setOnceLocation(boolean once) {
        onceLocation = once;
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setInterval(long intervalMs) {
        interval = intervalMs;
    }

    public void setNeedAddress(boolean need) {
        needAddress = need;
    }

    public void setMockEnable(boolean enable) {
    }

    public void setHttpTimeOut(long timeoutMs) {
    }

    public void setLocationCacheEnable(boolean enable) {
    }
}
