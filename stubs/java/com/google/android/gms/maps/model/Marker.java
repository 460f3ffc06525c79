/*
 * Stand-in for Google Maps' Marker: a marker on a GoogleMap. The map that adds it supplies
 * showInfoWindow().
 */
package com.google.android.gms.maps.model;

/**
 * A marker with the position and title of its options.
 */
public abstract class Marker {

    private final LatLng position;
    private final String title;

    protected Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Shows this marker's info window on its map; does nothing once the marker is removed.
     */
    public abstract void showInfoWindow();
}
