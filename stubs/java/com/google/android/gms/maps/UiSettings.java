/*
 * Stand-in for Google Maps' UiSettings: the map's own controls. The stand-in map draws none.
 */
package com.google.android.gms.maps;

/**
 * Settings of the map's controls.
 */
public final class UiSettings {

    UiSettings() {
    }

    /**
     * Shows or hides the map toolbar. The stand-in map draws no toolbar, so it changes nothing.
     */
    public void setMapToolbarEnabled(boolean enabled) {
    }
}
