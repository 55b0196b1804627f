// Stands for AMap's MapView. The AMap renderer is native code that cannot run here, so this view draws no map
// tiles: it keeps the camera, shows markers as tappable icons at their projected place and hosts info windows.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final AMap map;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    /**
     * Does nothing in this stub, unlike AMap's MapView, which creates its map in this call.
     */
    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
        map.setRunning(true);
    }

    public void onPause() {
        map.setRunning(false);
    }

    public void onDestroy() {
        map.setRunning(false);
        map.clear(false);
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        map.placeViews(getWidth(), getHeight());
    }
}
