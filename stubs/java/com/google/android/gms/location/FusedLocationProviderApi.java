/*
 * Stand-in for Google Play services' FusedLocationProviderApi (LocationServices.FusedLocationApi):
 * the same platform-backed fixes as FusedLocationProviderClient, reached through a GoogleApiClient.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The fused location calls that take a GoogleApiClient.
 */
public class FusedLocationProviderApi {

    FusedLocationProviderApi() {
    }

    /**
     * Returns the newest last-known fix among the platform providers, or null.
     */
    public Location getLastLocation(GoogleApiClient client) {
        return new FusedLocationProviderClient(client.getContext()).getLastLocation().getResult();
    }

    /**
     * Hands each fix to the listener on the calling thread's looper, replacing any earlier request
     * of the same listener.
     */
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
        new FusedLocationProviderClient(client.getContext()).request(listener, request, null);
    }

    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        new FusedLocationProviderClient(client.getContext()).remove(listener);
    }
}
