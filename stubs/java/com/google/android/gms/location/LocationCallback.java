/*
 * Stand-in for Google Play services' LocationCallback: told the fixes requested through a
 * FusedLocationProviderClient.
 */
package com.google.android.gms.location;

/**
 * Receives the fixes requested through FusedLocationProviderClient.requestLocationUpdates.
 */
public abstract class LocationCallback {

    public void onLocationResult(LocationResult result) {
    }
}
