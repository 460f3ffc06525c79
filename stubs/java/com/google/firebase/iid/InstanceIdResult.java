/*
 * Stand-in for Firebase's InstanceIdResult: the result of FirebaseInstanceId.getInstanceId().
 */
package com.google.firebase.iid;

/**
 * The app instance's token.
 */
public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
