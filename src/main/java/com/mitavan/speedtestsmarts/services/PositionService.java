package com.mitavan.speedtestsmarts.services;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Publishes the fused-location latitude, longitude, speed (km/h) and accuracy as static strings.
 * Those strings are null while no fix is available.
 */
public class PositionService extends Service implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener {

    public final String tag = PositionService.class.getSimpleName();

    // speed
    private static final double KPH = 3.6;//Kilometres per hour(KPH) = metres per second *3.6

    // accuracy
    private static LocationRequest locationRequest;
    /**
     * A request asks for updates every 800 ms, accepts them as fast as every 400 ms, and needs at
     * least 1 m of movement.
     */
    private static int intervalMs = 800;
    private static int fastestIntervalMs = 400;
    private static int minDisplacement = 1;

    // locations updator client and last known/current location
    private GoogleApiClient apiClient;
    private Location lastLocation;

    // is location updates requested
    private boolean requestingUpdates = false;

    // coordenates and speed
    private static String latitudeText, longitudeText, speedText, accuracyText;

    public PositionService(){
    }

    public static void setAccuracyText(String accuracyText) {
        PositionService.accuracyText = accuracyText;
    }

    private boolean checkPlayServices() {
        int availabilityResult = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (availabilityResult != ConnectionResult.SUCCESS) {
            // A user-recoverable error returns false without a toast. In either case no client is
            // built, so onStartCommand never connects.
            if (!GooglePlayServicesUtil.isUserRecoverableError(availabilityResult)) { // no available support for service
                Toast.makeText(getApplicationContext(), "This device is not supported.", Toast.LENGTH_LONG).show();
            }
            return false;
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {

        // Without Play services, apiClient stays null, and onStartCommand and onDestroy skip it.
        if (checkPlayServices()) {
            buildApiClient();
            createLocationRequest();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (apiClient != null) {
            // Updates are removed before disconnecting, because removal needs the client.
            if (requestingUpdates) {
                stopLocationUpdates();
            }
            if (apiClient.isConnected()) {
                apiClient.disconnect();
            }
        }
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The client connects on each start command. The connection then drives the first location
        // read and the updates.
        if (apiClient != null)
            apiClient.connect();
        return super.onStartCommand(intent, flags, startId);
    }

    private void updateLocation() {

        // Without fine or coarse permission the last published texts are kept unchanged.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }

        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);

        if (lastLocation != null) {

            // actual coordinates and speed
            double latitude = lastLocation.getLatitude();
            double longitude = lastLocation.getLongitude();
            double accuracy = lastLocation.getAccuracy(); // accuracy

            /*
            getSpeed()=Gets the instantaneous speed of the location in meters/second. If this location does not have a speed then 0.0 is returned.
            (Instantaneous speed is the speed at a particular time, e.g. what a speedometer gives.)
             */

            double speed_ms = lastLocation.getSpeed(); // speed on metros/sec
            double speed_kh = speed_ms * KPH; // speed on km/h

            // others informations
            double altitude = lastLocation.getAltitude();
            double bearing = lastLocation.getBearing();
            String provider = lastLocation.getProvider();
            long currentTimeStamp = lastLocation.getTime();

            setLatitudeText(String.valueOf(latitude));
            setLongitudeText(String.valueOf(longitude));

            //CASE USING GOOGLE FUSED LOCATION PROVIDER
            setSpeedText(String.format("%.1f", speed_kh).replaceAll(",", "."));
            setAccuracyText(String.format("%.1f", accuracy).replaceAll(",", "."));

            Log.e(tag, "POSITION CHANGED: Lat: " + latitude + " ; Long: " + longitude + " ; Speed: " + speed_kh + " ; Accuracy: " + accuracy);
        } else {
            // custom force null postions
            setLatitudeText(null);
            setLongitudeText(null);
            setSpeedText(null);
            setAccuracyText(null);
        }
    }

    public static String getAccuracyText() {
        return accuracyText;
    }

    public static String getLatitudeText() {
        return latitudeText;
    }

    public static String getLongitudeText() {
        return longitudeText;
    }

    public static String getSpeedText() {
        return speedText;
    }

    /**
     * Each onConnected flips the state. A suspension clears the state, so the connection after it
     * starts the updates again.
     */
    private void toggleLocationUpdates() {
        if (!requestingUpdates) {
            requestingUpdates = true;
            startLocationUpdates();
        } else {
            requestingUpdates = false;
            stopLocationUpdates();
        }
    }

    public void setLatitudeText(String latitudeText) {
        PositionService.latitudeText = latitudeText;
    }

    public void setLongitudeText(String longitudeText) {
        PositionService.longitudeText = longitudeText;
    }

    public void setSpeedText(String speedText) {
        PositionService.speedText = speedText;
    }

    protected synchronized void buildApiClient() {
        GoogleApiClient.Builder apiClientBuilder = new GoogleApiClient.Builder(this);
        apiClientBuilder.addConnectionCallbacks(this);
        apiClientBuilder.addOnConnectionFailedListener(this);
        apiClientBuilder.addApi(LocationServices.API);
        apiClient = apiClientBuilder.build();
    }

    protected void createLocationRequest() {

        locationRequest = new LocationRequest();

        // update interval in ms
        locationRequest.setInterval(intervalMs);

        // fastest interval in ms, also for updates requested by other apps
        locationRequest.setFastestInterval(fastestIntervalMs);

        // use GPS
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // set min displacement to 1m
        locationRequest.setSmallestDisplacement(minDisplacement);
    }

    /**
     * Without either location permission no updates are requested, although requestingUpdates
     * stays true.
     */
    protected void startLocationUpdates() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
        {
            return;
        }

        LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }

    protected void stopLocationUpdates() {
        try {
            // Removing updates when they are already stopped can throw IllegalStateException,
            // which is ignored here.
            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this);
        } catch(IllegalStateException ex) {
            //already stopped
        }
    }

    @Override
    public void onConnected(Bundle bundle) { // api client startup
        updateLocation();

        // start or stop location updates
        toggleLocationUpdates();
    }

    @Override // api client error
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }

    @Override // api client
    public void onConnectionSuspended(int i) {
        // After a suspension the service reconnects, and that connection calls onConnected again.
        // That call requests the updates again, in place of any request the connection lost.
        requestingUpdates = false;
        apiClient.connect(); // try again
    }

    @Override // api client
    public void onLocationChanged(Location location) {
        lastLocation = location;
        Log.e(tag, "onLocationChanged: LOCATION CHANGED");
        // updateLocation reads getLastLocation again rather than using the location passed in. The
        // field set above is overwritten.
        updateLocation();
    }

}
