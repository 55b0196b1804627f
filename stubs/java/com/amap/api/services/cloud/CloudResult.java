// Stands for AMap search's CloudResult: the items a cloud search found (no search runs here, see CloudSearch).
package com.amap.api.services.cloud;

import java.util.ArrayList;

public class CloudResult {
    private final ArrayList<CloudItem> clouds = new ArrayList<>();

    public ArrayList<CloudItem> getClouds() {
        return clouds;
    }
}
