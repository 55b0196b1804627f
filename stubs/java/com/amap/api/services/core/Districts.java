// Not an AMap class: the district table that the location and search stand-ins answer from, read from
// /com/amap/api/districts.json on the class path (entries: adcode, province, city, district, latitude, longitude).
package com.amap.api.services.core;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Districts {
    private static final String FILE = "/com/amap/api/districts.json";
    private static District[] all;

    public static final class District {
        public String adcode, province, city, district;
        public double latitude, longitude;

        public String address() {
            return province + city + district;
        }

        /** True when area (empty, a province, city or district name, or an adcode of the district or its city) holds this district. */
        boolean in(String area) {
            return area == null || area.isEmpty() || area.equals(adcode) || area.equals(adcode.substring(0, 4) + "00")
                    || area.equals(province) || area.equals(city) || area.equals(district);
        }
    }

    private Districts() {
    }

    private static synchronized District[] all() {
        if (all == null) {
            try (InputStream in = Districts.class.getResourceAsStream(FILE)) {
                if (in == null) throw new IllegalStateException("district data " + FILE + " is not on the class path");
                all = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), District[].class);
            } catch (java.io.IOException e) {
                throw new IllegalStateException("cannot read district data " + FILE, e);
            }
        }
        return all;
    }

    /** The district whose centre is nearest to the point. */
    public static District nearest(double latitude, double longitude) {
        District best = null;
        for (District d : all()) {
            if (best == null || metres(latitude, longitude, d.latitude, d.longitude) < metres(latitude, longitude, best.latitude, best.longitude)) best = d;
        }
        return best;
    }

    /** The district inside area that the address names, else the district that area itself names; null when none. */
    public static District named(String address, String area) {
        District own = null;
        for (District d : all()) {
            if (d.in(area) && address != null && address.contains(d.district)) return d;
            if (d.adcode.equals(area) || d.district.equals(area)) own = d;
        }
        return own;
    }

    /** Great-circle distance in metres. */
    public static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(a));
    }
}
