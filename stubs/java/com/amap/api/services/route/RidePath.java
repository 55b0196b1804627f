// Stands for AMap search's RidePath: one ride route and its length in metres.
package com.amap.api.services.route;

public class RidePath {
    private final float distance;

    RidePath(float distance) {
        this.distance = distance;
    }

    public float getDistance() {
        return distance;
    }
}
