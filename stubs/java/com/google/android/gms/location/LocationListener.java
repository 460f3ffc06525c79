/*
 * Stand-in for Google Play services' location LocationListener: told each new fix of the fused
 * location API.
 */
package com.google.android.gms.location;

import android.location.Location;

/**
 * Receives the fixes requested through LocationServices.FusedLocationApi.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
