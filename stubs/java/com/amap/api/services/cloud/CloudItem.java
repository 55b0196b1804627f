// Stands for AMap search's CloudItem: a titled point of a cloud search (no search runs here, see CloudSearch).
package com.amap.api.services.cloud;

import com.amap.api.services.core.LatLonPoint;

public class CloudItem {
    /**
     * Nothing sets these fields here, so the getters give null.
     */
    private String title, snippet;
    private LatLonPoint point;

    public LatLonPoint getLatLonPoint() {
        return point;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }
}
