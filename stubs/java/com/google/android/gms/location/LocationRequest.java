/*
 * Stand-in for Google Play services' LocationRequest: how often and after how much movement
 * fixes are wanted. The platform providers are asked for fixes no closer in time than the fastest
 * interval and in space than the smallest displacement.
 */
package com.google.android.gms.location;

/**
 * The settings of a request for location updates.
 */
public class LocationRequest {

    /** Ask for the most accurate fixes (GPS). */
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    long fastestInterval;
    float smallestDisplacement;

    /**
     * The wanted interval. The platform providers report at their own pace, bounded by the
     * fastest interval, so it changes nothing here.
     */
    public LocationRequest setInterval(long millis) {
        return this;
    }

    /**
     * Fixes closer in time than this are not handed on.
     */
    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    /**
     * The wanted accuracy. Every platform provider (GPS included) is asked anyway, so it changes
     * nothing here.
     */
    public LocationRequest setPriority(int priority) {
        return this;
    }

    /**
     * Fixes closer in space than this many metres are not handed on.
     */
    public LocationRequest setSmallestDisplacement(float meters) {
        smallestDisplacement = meters;
        return this;
    }
}
