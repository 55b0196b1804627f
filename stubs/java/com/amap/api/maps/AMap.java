// Stands for AMap's map controller (see MapView): keeps the camera, markers, own-location setting and listeners.
// Camera changes reach the listeners after the move; the own location comes from the device's LocationManager.
package com.amap.api.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinish(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final ViewGroup container;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90923, 116.397428), 10, 0, 0);
    private MyLocationStyle myLocationStyle = new MyLocationStyle();
    private boolean myLocationEnabled, running = true;
    private OnMyLocationChangeListener myLocationListener;
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private View infoWindow;
    private Marker infoWindowMarker;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            Location location = lastKnownLocation();
            if (location != null && myLocationListener != null) {
                myLocationListener.onMyLocationChange(location);
            }
            // Polls the newest last-known fix at the style's interval and draws no location dot,
            // whereas AMap draws its own-location marker.
            handler.postDelayed(this, myLocationStyle.getInterval());
        }
    };

    AMap(ViewGroup container) {
        this.container = container;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        animateCamera(update, 0, null);
    }

    public void animateCamera(CameraUpdate update) {
        animateCamera(update, 250, null);
    }

    public void animateCamera(CameraUpdate update, long durationMs, final CancelableCallback callback) {
        final CameraPosition target = update.apply(camera);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                camera = target;
                container.requestLayout();
                if (cameraListener != null) {
                    cameraListener.onCameraChange(camera);
                    cameraListener.onCameraChangeFinish(camera);
                }
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, durationMs);
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(container.getContext());
        if (options.getIcon() != null) {
            icon.setImageBitmap(options.getIcon().getBitmap());
        } else {
            icon.setImageResource(android.R.drawable.ic_menu_mylocation);
        }
        final Marker marker = new Marker(this, options, icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    marker.showInfoWindow();
                }
            }
        });
        markers.add(marker);
        container.addView(icon, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return marker;
    }

    /** The markers on the map, in the order they were added. */
    public List<Marker> getMapScreenMarkers() {
        // Off-screen markers are included too, unlike AMap, which returns only the markers within
        // the visible map area.
        return new ArrayList<>(markers);
    }

    /** Removes the markers and the info window; the own-location dot is not a marker here, so it stays either way. */
    public void clear(boolean keepMyLocation) {
        for (Marker marker : markers) {
            container.removeView(marker.getView());
        }
        markers.clear();
        container.removeView(infoWindow);
        infoWindow = null;
        infoWindowMarker = null;
    }

    public void showInfoWindow(Marker marker) {
        container.removeView(infoWindow);
        infoWindow = null;
        if (infoWindowAdapter != null) {
            // Without an adapter no window appears here, whereas AMap shows its default window
            // with the marker's title and snippet.
            infoWindow = infoWindowAdapter.getInfoWindow(marker);
            if (infoWindow == null) {
                infoWindow = infoWindowAdapter.getInfoContents(marker);
            }
        }
        infoWindowMarker = marker;
        if (infoWindow != null) {
            container.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Puts marker icons (bottom centre on the point) and the info window (above its marker) at their screen place. */
    void placeViews(int width, int height) {
        // No map tiles are drawn here, unlike AMap; only the marker and info-window views are
        // moved.
        double scale = 256 * Math.pow(2, camera.zoom) * container.getResources().getDisplayMetrics().density;
        double cx = x(camera.target) * scale, cy = y(camera.target) * scale;
        for (Marker marker : markers) {
            View v = marker.getView();
            float sx = (float) (width / 2.0 + x(marker.getPosition()) * scale - cx);
            float sy = (float) (height / 2.0 + y(marker.getPosition()) * scale - cy);
            v.setTranslationX(sx - v.getWidth() / 2f);
            v.setTranslationY(sy - v.getHeight());
            if (marker == infoWindowMarker && infoWindow != null) {
                infoWindow.setTranslationX(sx - infoWindow.getWidth() / 2f);
                infoWindow.setTranslationY(sy - v.getHeight() - infoWindow.getHeight());
            }
        }
    }

    private static double x(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    private static double y(LatLng p) {
        double sin = Math.sin(Math.toRadians(p.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    public void setMyLocationStyle(MyLocationStyle style) {
        myLocationStyle = style;
    }

    public MyLocationStyle getMyLocationStyle() {
        return myLocationStyle;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        setRunning(running);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    void setRunning(boolean running) {
        this.running = running;
        handler.removeCallbacks(locate);
        if (running && myLocationEnabled) {
            handler.post(locate);
        }
    }

    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) container.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            } catch (SecurityException noPermission) {
                return null;
            }
        }
        return best;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        myLocationListener = listener;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }
}
