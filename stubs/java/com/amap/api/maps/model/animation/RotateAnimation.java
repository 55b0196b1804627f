// Stands for AMap's marker rotation animation (from and to angle in degrees, around the given pivot).
package com.amap.api.maps.model.animation;

public class RotateAnimation extends Animation {
    public final float fromDegree;
    public final float toDegree;

    public RotateAnimation(float fromDegree, float toDegree, float pivotX, float pivotY, float pivotZ) {
        this.fromDegree = fromDegree;
        this.toDegree = toDegree;
    }
}
