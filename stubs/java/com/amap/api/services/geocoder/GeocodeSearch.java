// Stands for AMap search's GeocodeSearch. AMap's servers can't be had: answers come from the stand-in's district
// table (com.amap.api.services.core.Districts) and reach the listener on the main thread. Geocoding answers the
// centre of the district the address names inside the query's city or adcode, else of the query's own district;
// reverse geocoding answers the district nearest to the point.
package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.Districts;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final int OK = 1000;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationNameAsyn(final GeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<GeocodeAddress> found = new ArrayList<>();
                Districts.District d = Districts.named(query.locationName, query.city);
                if (d != null) {
                    found.add(new GeocodeAddress(new LatLonPoint(d.latitude, d.longitude)));
                }
                if (listener != null) {
                    listener.onGeocodeSearched(new GeocodeResult(found), OK);
                }
            }
        });
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Districts.District d = Districts.nearest(query.point.getLatitude(), query.point.getLongitude());
                if (listener != null) {
                    listener.onRegeocodeSearched(new RegeocodeResult(new RegeocodeAddress(d)), OK);
                }
            }
        });
    }
}
