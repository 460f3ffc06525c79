/*
 * Stand-in for Google Maps' OnMapReadyCallback: told when a MapFragment's map can be used.
 */
package com.google.android.gms.maps;

/**
 * Called on the main thread with the map once it is ready.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
