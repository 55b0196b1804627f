// Stands for AMap's UiSettings: which map controls are shown.
package com.amap.api.maps;

public class UiSettings {
    /**
     * These are only stored here, while AMap shows or hides each control.
     */
    private boolean zoomControls = true, compass, myLocationButton, scaleControls;

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControls = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compass = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButton = enabled;
    }

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControls = enabled;
    }
}
