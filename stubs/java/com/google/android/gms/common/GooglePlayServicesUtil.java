/*
 * Stand-in for Google Play services' GooglePlayServicesUtil: tells whether the services are
 * present. In this host the stand-ins are the services, so they are always present.
 */
package com.google.android.gms.common;

import android.content.Context;

/**
 * Checks for Google Play services on the device.
 */
public class GooglePlayServicesUtil {

    /**
     * Returns ConnectionResult.SUCCESS: the stand-ins that serve these calls are built into the
     * app, so the services are present on every device it runs on.
     */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /**
     * Returns true for the codes that the user can resolve: services missing (1), update required
     * (2), disabled (3) and invalid (9).
     */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
    }
}
