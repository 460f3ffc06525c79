/*
 * Stand-in for Google Play services' FusedLocationProviderClient: hands on to the platform's
 * android.location.LocationManager. The last location is the newest last-known fix among the
 * platform providers; updates come from every platform provider but the passive one.
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Reads fixes from the platform providers.
 */
public class FusedLocationProviderClient {

    /**
     * The platform listener registered for each LocationCallback or LocationListener, so that any
     * client can remove it.
     */
    private static final Map<Object, PlatformListener> registered = new HashMap<>();

    private final LocationManager locationManager;

    FusedLocationProviderClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Returns a complete task whose result is the newest (by time) last-known fix among the
     * platform providers, or null when none has one.
     */
    public Task<Location> getLastLocation() {
        Location newest = null;
        for (String provider : locationManager.getAllProviders()) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return new Task<>(newest);
    }

    /**
     * Hands each fix to the callback on the looper (null: the calling thread's looper), replacing
     * any earlier request of the same callback.
     */
    public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        request(callback, request, looper);
    }

    public void removeLocationUpdates(LocationCallback callback) {
        remove(callback);
    }

    /**
     * Registers a platform listener for the LocationCallback or LocationListener on every
     * provider but the passive one (which repeats the others' fixes).
     */
    void request(Object receiver, LocationRequest request, Looper looper) {
        remove(receiver);
        PlatformListener listener = new PlatformListener(receiver);
        registered.put(receiver, listener);
        for (String provider : locationManager.getAllProviders()) {
            if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                locationManager.requestLocationUpdates(provider, request.fastestInterval,
                        request.smallestDisplacement, listener, looper);
            }
        }
    }

    void remove(Object receiver) {
        PlatformListener listener = registered.remove(receiver);
        if (listener != null) {
            locationManager.removeUpdates(listener);
        }
    }

    /**
     * Hands each platform fix to a LocationCallback (as a one-fix LocationResult) or to a
     * LocationListener.
     */
    private static class PlatformListener implements android.location.LocationListener {
        private final Object receiver;

        PlatformListener(Object receiver) {
            this.receiver = receiver;
        }

        @Override
        public void onLocationChanged(Location location) {
            if (receiver instanceof LocationCallback) {
                ((LocationCallback) receiver).onLocationResult(new LocationResult(Collections.singletonList(location)));
            } else {
                ((LocationListener) receiver).onLocationChanged(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
