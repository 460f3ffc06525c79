/*
 * Stand-in for Google Play services' ConnectionResult: the result code of a connection to the
 * services. Only the success code is used.
 */
package com.google.android.gms.common;

/**
 * Result codes of a connection to Google Play services.
 */
public class ConnectionResult {

    /** The connection succeeded. */
    public static final int SUCCESS = 0;
}
