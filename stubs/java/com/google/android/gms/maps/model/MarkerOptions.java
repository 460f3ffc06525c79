/*
 * Stand-in for Google Maps' MarkerOptions: the position, title and icon of a marker to add.
 */
package com.google.android.gms.maps.model;

/**
 * Settings of a marker, given to GoogleMap.addMarker.
 */
public final class MarkerOptions {

    LatLng position;
    String title;
    BitmapDescriptor icon;

    public MarkerOptions position(LatLng latlng) {
        position = latlng;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    /**
     * The icon; null means the default one.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
