// Stands for AMap search's RegeocodeAddress: the district a point lies in and its formatted address.
package com.amap.api.services.geocoder;

import com.amap.api.services.core.Districts;

public class RegeocodeAddress {
    private final Districts.District district;

    RegeocodeAddress(Districts.District district) {
        this.district = district;
    }

    public String getFormatAddress() {
        return district.address();
    }

    public String getProvince() {
        return district.province;
    }

    public String getCity() {
        return district.city;
    }

    public String getDistrict() {
        return district.district;
    }

    public String getAdCode() {
        return district.adcode;
    }
}
