/*
 * Stand-in for Firebase's FirebaseInstanceId: no sign-in service is reached. The token is a random
 * UUID made once on the device and kept in the app's default SharedPreferences under
 * "firebase_instance_token".
 */
package com.google.firebase.iid;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.tasks.Task;

import java.util.UUID;

/**
 * The identity of this app instance.
 */
public class FirebaseInstanceId {

    private static final String TOKEN_KEY = "firebase_instance_token";

    private final Application application;

    private FirebaseInstanceId(Application application) {
        this.application = application;
    }

    /**
     * Returns the instance of the running application, which the platform's (hidden)
     * ActivityThread.currentApplication() gives, as the real one reaches it without a context.
     */
    public static FirebaseInstanceId getInstance() {
        try {
            return new FirebaseInstanceId((Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns a complete task whose token is the one kept on the device, made on the first call.
     */
    public Task<InstanceIdResult> getInstanceId() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);
        String token = preferences.getString(TOKEN_KEY, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            preferences.edit().putString(TOKEN_KEY, token).apply();
        }
        return new Task<>(new InstanceIdResult(token));
    }
}
