/*
 * Stand-in for Google Maps' GoogleMap: draws no map. It keeps the markers and the camera it is
 * given, and shows the info window that its InfoWindowAdapter makes for a marker inside the map
 * fragment's view; a click on that window calls the OnInfoWindowClickListener.
 */
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * The map of a MapFragment.
 */
public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;

    /**
     * Makes the views of the info windows.
     */
    public interface InfoWindowAdapter {
        /** The whole window, or null to use getInfoContents. */
        View getInfoWindow(Marker marker);

        /** The window's contents, or null for the default window (the title). */
        View getInfoContents(Marker marker);
    }

    /**
     * Told when an info window is clicked.
     */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    /**
     * Told when a camera animation ends.
     */
    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }

    private final FrameLayout view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;
    private InfoWindowAdapter infoWindowAdapter;
    private OnInfoWindowClickListener onInfoWindowClickListener;
    private View infoWindow;

    GoogleMap(FrameLayout view) {
        this.view = view;
    }

    /**
     * Only the normal map type exists here, and no map is drawn, so it changes nothing.
     */
    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Removes every marker and the info window shown.
     */
    public void clear() {
        markers.clear();
        view.removeView(infoWindow);
        infoWindow = null;
    }

    /**
     * The stand-in map draws no location dot, so it changes nothing.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        onInfoWindowClickListener = listener;
    }

    /**
     * Moves the camera at once (nothing is drawn to animate) and tells the callback, if any, that
     * the move has finished.
     */
    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        camera = update;
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /**
     * Adds a marker; its showInfoWindow() shows its info window while it is on this map.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options) {
            @Override
            public void showInfoWindow() {
                showInfoWindowOf(this);
            }
        };
        markers.add(marker);
        return marker;
    }

    /**
     * Shows the marker's info window in the map's view in place of the previous one: the
     * adapter's getInfoWindow, else its getInfoContents, else a text of the marker's title. A
     * click on it calls the OnInfoWindowClickListener with the marker.
     */
    private void showInfoWindowOf(final Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        View window = null;
        if (infoWindowAdapter != null) {
            window = infoWindowAdapter.getInfoWindow(marker);
            if (window == null) {
                window = infoWindowAdapter.getInfoContents(marker);
            }
        }
        if (window == null) {
            TextView title = new TextView(view.getContext());
            title.setText(marker.getTitle());
            window = title;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onInfoWindowClickListener != null) {
                    onInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        view.removeView(infoWindow);
        infoWindow = window;
        view.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
