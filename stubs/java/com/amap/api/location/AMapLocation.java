// Stands for AMap location's AMapLocation: a device fix with error code 0 and the province, city, district,
// adcode and address of the nearest district of the stand-in's district table; or a failure with a non-zero code
// (12 no location permission, 13 no fix).
package com.amap.api.location;

import android.location.Location;

import com.amap.api.services.core.Districts;

public class AMapLocation extends Location {
    private final int errorCode;
    private String province = "", city = "", district = "", adCode = "", address = "";

    AMapLocation(int errorCode) {
        super("lbs");
        this.errorCode = errorCode;
    }

    AMapLocation(Location fix, boolean needAddress) {
        super(fix);
        errorCode = 0;
        if (needAddress) {
            Districts.District d = Districts.nearest(fix.getLatitude(), fix.getLongitude());
            province = d.province;
            city = d.city;
            district = d.district;
            adCode = d.adcode;
            address = d.address();
        }
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getAddress() {
        return address;
    }
}
