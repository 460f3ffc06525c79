/*
 * Stand-in for Google Play services' Api: names an API that a GoogleApiClient is built with
 * (here only LocationServices.API).
 */
package com.google.android.gms.common.api;

/**
 * An API of Google Play services, typed by the options it takes.
 */
public final class Api<O extends Api.ApiOptions> {

    /**
     * Options given to an API when it is added to a client.
     */
    public interface ApiOptions {

        /**
         * The options of an API that takes none.
         */
        final class NoOptions implements ApiOptions {
            private NoOptions() {
            }
        }
    }
}
