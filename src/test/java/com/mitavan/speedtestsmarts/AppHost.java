package com.mitavan.speedtestsmarts;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import app.utils.AppUtils;

import com.mitavan.speedtestsmarts.activities.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host that Android would be for the app: starts the backend replacement on a free loopback
 * port, stores what the licence check would have stored, starts MainActivity as the launcher does and
 * creates the services that the app starts.
 */
public class AppHost {

    public static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};

    public final Application app = RuntimeEnvironment.getApplication();
    public final List<ServiceController<? extends Service>> services = new ArrayList<>();
    public HttpServer backend;
    public String baseUrl;

    /** Starts the backend replacement on a free loopback port. */
    public AppHost withBackend() throws IOException {
        backend = server.Backend.start(0);
        baseUrl = "http://127.0.0.1:" + backend.getAddress().getPort() + "/";
        return this;
    }

    /** Stores what a successful licence check would store, pointing the app at the backend replacement. */
    public void storeLicencePreferences() {
        AppUtils.putPreferenceString(app, "idClient", "client-1");
        AppUtils.putPreferenceString(app, "ID_LICENSE", "license-1");
        AppUtils.putPreferenceString(app, "ID_ACCOUNT", "account-1");
        AppUtils.putPreferenceString(app, "ID_DEVICE", "device-1");
        AppUtils.putPreferenceString(app, "url_server_client", baseUrl);
        AppUtils.putPreferenceString(app, "speed_test_server_list", "[\"" + baseUrl + "agent\"]");
    }

    public void stop() {
        // NetworkMonitor publishes through statics: leave no connection behind for the next test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        if (backend != null) backend.stop(0);
    }

    /** Starts MainActivity with the EULA accepted and both permissions granted, as after a first run. */
    public MainActivity startMain() {
        AppUtils.putPreferenceBoolean(app, "eula", true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The licence check's answer arrives after onCreate has seeded the defaults.
        if (backend != null) storeLicencePreferences();
        // The host answers the permission request that onCreate made: both granted.
        shadowOf(activity).clearNextStartedActivities();
        activity.onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0});
        idle();
        return activity;
    }

    /** Creates and starts, as Android would, each service that the app has asked to start. */
    @SuppressWarnings("unchecked")
    public void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            try {
                Class<? extends Service> type = (Class<? extends Service>) Class.forName(component.getClassName());
                ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create().startCommand(0, 1);
                services.add(service);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
    }

    /** Opens the activity that the given one has started, as Android would. */
    public <T extends AppCompatActivity> T follow(android.app.Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        T activity = Robolectric.buildActivity(type, next).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for work that other threads post back. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            runFor(100);
        }
    }

    /** Lets the app run for a while: the main looper's clock and other threads move on together. */
    public static void runFor(long millis) {
        for (long step = 0; step < millis; step += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Destroys, as Android would, each created service that stopped itself or that the app has stopped. */
    public void destroyStoppedServices() {
        List<String> stopped = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stopped.add(intent.getComponent().getClassName());
        }
        for (ServiceController<? extends Service> service : new ArrayList<>(services)) {
            if (shadowOf(service.get()).isStoppedBySelf() || stopped.contains(service.get().getClass().getName())) {
                service.destroy();
                services.remove(service);
            }
        }
        idle();
    }
}
