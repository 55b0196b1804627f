// Stands for AMap's Marker: a point on the map with title, snippet and rotation, drawn as a tappable icon view.
package com.amap.api.maps.model;

import android.animation.ValueAnimator;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.RotateAnimation;

public class Marker {
    private final AMap map;
    private final MarkerOptions options;
    private final View view;
    private float rotateAngle;
    private Animation animation;

    public Marker(AMap map, MarkerOptions options, View view) {
        this.map = map;
        this.options = options;
        this.view = view;
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    /** The icon view on the map. */
    public View getView() {
        return view;
    }

    public float getRotateAngle() {
        return rotateAngle;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    /**
     * Only a RotateAnimation plays in this stub, and any other kind, or none, gives false; AMap
     * also plays its other marker animations.
     */
    public boolean startAnimation() {
        if (!(animation instanceof RotateAnimation)) {
            return false;
        }
        RotateAnimation rotate = (RotateAnimation) animation;
        ValueAnimator animator = ValueAnimator.ofFloat(rotate.fromDegree, rotate.toDegree);
        animator.setDuration(rotate.duration);
        animator.setInterpolator(rotate.interpolator);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator a) {
                rotateAngle = (Float) a.getAnimatedValue();
                view.setRotation(rotateAngle);
            }
        });
        animator.start();
        return true;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }
}
