package com.mitavan.ghost.services;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.Settings;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.utils.AppUtils;

import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;

import com.mitavan.ghost.AppConfig;
import com.mitavan.ghost.CoverageTask;
import com.mitavan.ghost.GhostReceiver;
import com.mitavan.ghost.GhostUtils;
import com.mitavan.ghost.QoeStatusTask;
import com.mitavan.ghost.database.CallDataStore;
import com.mitavan.ghost.database.ConnectivityDataStore;
import com.mitavan.ghost.database.DatabaseHelper;
import com.mitavan.ghost.database.SqlUtils;
import com.mitavan.ghost.models.CallData;
import com.mitavan.ghost.models.CallTrace;
import com.mitavan.ghost.models.Connectivity;
import com.mitavan.ghost.models.CoverageData;
import com.mitavan.ghost.models.NetworkDataGhost;
import com.mitavan.speedtestsmarts.R;

import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetworkService extends Service {
    /**
     * Set to the start time in onStartCommand and reset to 0 in onDestroy; being static, it can be
     * read without a reference to the running service.
     */
    public static long serviceStartTime;
    /**
     * Set true on RINGING and cleared on IDLE and when the call goes off-hook.
     */
    private boolean ringing;
    NotificationChannel notificationChannel;
    long callStartTime;
    long ringingStartTime;
    long lastCallEndTime;
    long airplaneModeOffTime;
    TimerTask batteryCheckTask;
    /**
     * Created with the service, registered in onCreate and unregistered in onDestroy, so the same
     * instance must be used for both calls.
     */
    private NetworkReceiver networkReceiver = new NetworkReceiver();
    private NotificationManager notificationManager;
    /**
     * Used for the whole-hour rows written inside recordConnectivity's loop; the times it formats
     * fall exactly on an hour boundary, so minutes and seconds read 00.
     */
    SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.ENGLISH);
    /**
     * Truncates to the hour: a time of 10:50:12 is written as the date followed by 10.00.00, so
     * connectivity rows are keyed by clock hour.
     */
    SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH.00.00", Locale.ENGLISH);
    TelephonyManager telephony;
    PhoneStateListener phoneStateListener;
    /**
     * Cell identifiers read while emergency-only; they are cleared on entering out-of-service and
     * copied into the coverage record made while emergency-only.
     */
    String emergencyLac;
    /**
     * True while the active network is Wi-Fi; together with wifiSince it marks an open Wi-Fi span
     * that NetworkReceiver or onDestroy writes out.
     */
    boolean wifiConnected;
    /**
     * Milliseconds from going off-hook to IDLE, set by the listener when a call ends and read by
     * CallMonitorTask for placed calls.
     */
    long originatedCallDuration;
    /**
     * Milliseconds from the start of ringing to IDLE, so for an answered call it includes the
     * ringing time.
     */
    long terminatedCallDuration;
    String channelId = "com.mitavan.ghost_Network";
    /**
     * The service assumes it starts in service; the three flags are set together by each
     * service-state branch, and LocationCoverageTask reads them from its background thread.
     */
    boolean inService = true;
    boolean outOfService = false;
    boolean emergencyOnly = false;
    String emergencyLongCid = null;
    String emergencyCid = null;
    /**
     * True from the first OFFHOOK to the next IDLE; CallMonitorTask keeps sampling while it stays
     * true.
     */
    public boolean inCall = false;
    /**
     * Phone number of the most recently processed call as found in the call log; it starts empty,
     * so the first comparison against a stored call cannot match a real number.
     */
    String lastPhoneNumber = "";
    /**
     * Number reported with the last RINGING event; used to hash an answered call and to find its
     * call-log entry.
     */
    String ringingNumber = null;
    /**
     * Previous call state as text, kept so OFFHOOK can tell a placed call (coming from IDLE) from
     * an answered one (coming from RINGING).
     */
    String callState = "IDLE";
    /**
     * Tag copied into every call sample; it becomes CALL_STARTED when a call goes off-hook.
     */
    String callTag = "";
    /**
     * Set by ACTION_SHUTDOWN and cleared in onCreate and onStartCommand; while true no new
     * LocationCoverageTask starts.
     */
    boolean shuttingDown = false;
    /**
     * Runs the battery check; cancelled in onDestroy, after which it cannot be rescheduled.
     */
    Timer timer = new Timer();
    /**
     * Label of the open technology span and the time it began; every change writes the old span
     * through recordConnectivity and restarts the clock.
     */
    String currentTechnology;
    long technologySince;
    /**
     * Operator values refreshed by each getNetworkTechnology call and copied into connectivity and
     * call records.
     */
    String networkOperator;
    String networkCountry;
    String networkMcc;
    String networkMnc;
    /**
     * SIM values refreshed by updateSimInfo and buildCallData and copied into connectivity and
     * coverage records.
     */
    String simName;
    String simCountry;
    String simMcc;
    String simMnc;
    /**
     * Start time of the open Wi-Fi span, set only when the network changes into Wi-Fi.
     */
    long wifiSince;
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null makes the service unbindable; it works only as a started service.
        return null;
    }
    @Override
    public void onCreate() {
        super.onCreate();
        inCall = false;
        shuttingDown = false;
        // Clearing the last out-of-service position means the first coverage point of this service
        // run is never held back as too close to one from an earlier run.
        GhostUtils.setStringPreference(getApplicationContext(), "lastLatitudeOutOfService", null);
        GhostUtils.setStringPreference(getApplicationContext(), "lastLongitudeOutOfService", null);
        registerReceivers();
        // telephony must be assigned before getNetworkTechnology and updateSimInfo, which both
        // read it; the technology read here opens the first span, which ends at the next
        // technology change or in onDestroy.
        telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        currentTechnology = getNetworkTechnology();
        technologySince = System.currentTimeMillis();
        updateSimInfo();

        // Call-state changes drive inCall, callState and the call timestamps read by
        // CallMonitorTask; service-state changes drive the coverage flags read by
        // LocationCoverageTask and the technology spans written by recordConnectivity.
        phoneStateListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                super.onCallStateChanged(state, incomingNumber);
                boolean atLeast40sSinceLastCall;
                switch (state) {
                    // Clearing inCall here also ends the sampling loop of the running
                    // CallMonitorTask, which then reads the durations computed next.
                    case TelephonyManager.CALL_STATE_IDLE:
                        ringing = false;
                        // Only a call that reached OFFHOOK is closed; a ringing call that goes
                        // back to IDLE without being answered only resets callState.
                        if (inCall) {
                            inCall = false;
                            // Example: OFFHOOK at 100000 ms and IDLE at 160000 ms give an
                            // originated duration of 60000; if the call had rung from 95000, the
                            // terminated duration is 65000.
                            originatedCallDuration = System.currentTimeMillis() - callStartTime;
                            terminatedCallDuration = System.currentTimeMillis() - ringingStartTime;
                            lastCallEndTime = System.currentTimeMillis();
                        }
                        callState = "IDLE";
                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        // Repeated OFFHOOK events during one call are ignored through inCall, so
                        // each call starts at most one CallMonitorTask.
                        if (!inCall) {
                            callStartTime = System.currentTimeMillis();
                            callTag = "CALL_STARTED";
                            inCall = true;
                            ringing = false;
                            // The previous callState tells the direction: IDLE straight to OFFHOOK
                            // is a call placed from this phone, RINGING to OFFHOOK an answered
                            // incoming call.
                            if (callState.equals("IDLE")) {
                                //idle -> offhook -> sta chiamando
                                atLeast40sSinceLastCall = callStartTime - lastCallEndTime >= 40000;
                                try{
                                    // THREAD_POOL_EXECUTOR lets this task run alongside a
                                    // LocationCoverageTask, which loops until service returns,
                                    // instead of queuing behind it on the serial executor.
                                    new CallMonitorTask(getApplicationContext(), "Mobile Originated", !atLeast40sSinceLastCall).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }catch (Exception exception){
                                    exception.printStackTrace();
                                }
                            } else if (callState.equals("RINGING")) {
                                //ringing -> offhook -> risponde
                                atLeast40sSinceLastCall = callStartTime - lastCallEndTime >= 40000;
                                try{
                                    new CallMonitorTask(getApplicationContext(), "Mobile Terminated", !atLeast40sSinceLastCall).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }catch (Exception exception){
                                    exception.printStackTrace();
                                }
                            }
                        }
                        callState = "OFFHOOK";
                        break;
                    case TelephonyManager.CALL_STATE_RINGING:
                        // A RINGING event during a call, such as a waiting second call, is
                        // ignored, so ringingNumber and ringingStartTime keep the values of the
                        // call in progress.
                        if (!inCall){
                            ringing = true;
                            callState = "RINGING";
                            ringingStartTime = System.currentTimeMillis();
                            ringingNumber = incomingNumber;
                        }
                        break;
                }
            }

            @Override
            public void onServiceStateChanged(ServiceState serviceState) {
                super.onServiceStateChanged(serviceState);

                // Each branch sets the flags LocationCoverageTask reads: inService ends its loop,
                // while emergencyOnly and outOfService choose the technology label of its record.
                switch (serviceState.getState()) {
                    case ServiceState.STATE_IN_SERVICE:
                        // Leaving out-of-service or emergency-only clears both flags; inService
                        // turning true makes a running LocationCoverageTask leave its loop within
                        // about two seconds.
                        if (!inService) {
                            //SONO PASSATO DA OUT OF SERVICE A IN SERVICE
                            inService = true;
                            outOfService = false;
                            emergencyOnly = false;
                        }
                        // SIM fields are refreshed on every in-service event, so later
                        // connectivity and coverage records carry the SIM data current at that
                        // time.
                        updateSimInfo();
                        String newTechnology = getNetworkTechnology();
                        // A technology change closes the old span and opens a new one now.
                        // Example: 4G since 10:00:00 and 3G seen at 10:20:00 write a 1200-second
                        // 4G row for hour 10.
                        if (!newTechnology.equals(currentTechnology)) {
                            sendBroadcast(new Intent("TECHNOLOGY_CHANGED"));
                            if (AppConfig.DEBUG){
                                Toast.makeText(NetworkService.this, "onServiceStateChanged:" +
                                        "\nCAMBIO RETE" +
                                        "\n " + currentTechnology + " -> " + newTechnology, Toast.LENGTH_SHORT).show();
                            }
                            recordConnectivity(technologySince, System.currentTimeMillis(), currentTechnology);
                            technologySince = System.currentTimeMillis();
                            currentTechnology = newTechnology;
                        }
                        break;
                    case ServiceState.STATE_OUT_OF_SERVICE:
                        // inService is cleared on every out-of-service event, but the flag resets
                        // and the coverage task happen only on the first event of a run, tracked
                        // by outOfService.
                        inService = false;
                        if (!outOfService) {
                            //SONO PASSATO DA IN SERVICE A OUT OF SERVICE
                            outOfService = true;
                            // The emergency-only cell ids are dropped so they cannot be carried
                            // into a later record.
                            emergencyOnly = false;
                            emergencyLongCid = null;
                            emergencyCid = null;
                            emergencyLac = null;
                            // No coverage task starts while airplane mode is on or after
                            // ACTION_SHUTDOWN has set shuttingDown.
                            if (!isAirplaneModeOn(getApplicationContext()) && !shuttingDown) {
                                new LocationCoverageTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                Log.e("NetworkService", "onServiceStateChanged: NON PARTE AIRPLANE");
                            }
                        } else {
                            Log.e("NetworkService", "onServiceStateChanged: GIA IN OUT OF SERVICE");
                        }

                        // OUT_OF_SERVICE is stored as a technology of its own, so time without
                        // service gets its own span. If currentTechnology already reads
                        // OUT_OF_SERVICE, for example because getNetworkTechnology returned it for
                        // an unknown network type, no span is closed.
                        if (!"OUT_OF_SERVICE".equals(currentTechnology)) {
                            sendBroadcast(new Intent("TECHNOLOGY_CHANGED"));
                            if (AppConfig.DEBUG) {
                                Toast.makeText(NetworkService.this, "onServiceStateChanged:" +
                                        "\nCAMBIO RETE" +
                                        "\n " + currentTechnology + " -> " + "OUT_OF_SERVICE", Toast.LENGTH_SHORT).show();
                            }
                            recordConnectivity(technologySince, System.currentTimeMillis(), currentTechnology);
                            technologySince = System.currentTimeMillis();
                            currentTechnology = "OUT_OF_SERVICE";
                        }
                        break;
                    case ServiceState.STATE_EMERGENCY_ONLY:
                        // The old value is read before the flag is set so the code below can tell
                        // the first emergency-only event of a run from repeats.
                        boolean wasEmergencyOnly = emergencyOnly;
                        inService = false;
                        outOfService = false;
                        emergencyOnly = true;
                        // Without any location permission the branch returns before the cell is
                        // read and before the technology change is recorded, so currentTechnology
                        // keeps its old value.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION)
                                != PackageManager.PERMISSION_GRANTED) {
                            return;
                        }
                        try {
                            // The cast throws when the cell location is not a GsmCellLocation, and
                            // getCellLocation may return null; either way the catch clears all
                            // three ids, so the coverage record carries none.
                            GsmCellLocation cellLocation = (GsmCellLocation) telephony.getCellLocation();
                            emergencyLongCid = "" + cellLocation.getCid();
                            emergencyLac = "" + cellLocation.getLac();

                            // The short cell id is the low 16 bits of the long one: a long id of
                            // 1234567 gives 1234567 % 65536 = 54919.
                            emergencyCid = "" + (cellLocation.getCid() % 65536);

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            emergencyLongCid = null;
                            emergencyCid = null;
                            emergencyLac = null;
                        }

                        // The location task starts only on the first emergency-only event of a
                        // streak, as in the out-of-service branch.
                        if (!wasEmergencyOnly) {
                            emergencyOnly = true;
                            outOfService = false;
                            if (!isAirplaneModeOn(getApplicationContext()) && !shuttingDown) {
                                new LocationCoverageTask(getApplicationContext()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            } else {
                                Log.e("NetworkService", "onServiceStateChanged: NON PARTE AIRPLANE");
                            }
                        }
                        // As in the other branches, the span of the previous technology is written
                        // before EMERGENCY_ONLY becomes the current label.
                        if (!"EMERGENCY_ONLY".equals(currentTechnology)) {
                            sendBroadcast(new Intent("TECHNOLOGY_CHANGED"));
                            if (AppConfig.DEBUG) {
                                Toast.makeText(NetworkService.this, "onServiceStateChanged:" +
                                        "\nCAMBIO RETE" +
                                        "\n " + currentTechnology + " -> " + "EMERGENCY_ONLY", Toast.LENGTH_SHORT).show();
                            }
                            recordConnectivity(technologySince, System.currentTimeMillis(), currentTechnology);
                            technologySince = System.currentTimeMillis();
                            currentTechnology = "EMERGENCY_ONLY";
                        }
                        break;
                }
            }
        };

        // Only onCallStateChanged and onServiceStateChanged are overridden, so the other events in
        // this mask reach the base class's empty handlers.
        telephony.listen(phoneStateListener,
                PhoneStateListener.LISTEN_SERVICE_STATE
                        | PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR
                        | PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR
                        | PhoneStateListener.LISTEN_CELL_LOCATION
                        | PhoneStateListener.LISTEN_CALL_STATE
                        | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                        | PhoneStateListener.LISTEN_DATA_ACTIVITY
                        | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                        | PhoneStateListener.LISTEN_CELL_INFO
        );
    }

    /**
     * Called from onCreate; onDestroy unregisters the same receiver instance.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        // This literal is the value of Intent.ACTION_AIRPLANE_MODE_CHANGED, the constant
        // NetworkReceiver matches it against.
        filter.addAction("android.intent.action.AIRPLANE_MODE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(Intent.ACTION_SHUTDOWN);
        // Broadcasting this custom action makes NetworkReceiver stop the service.
        filter.addAction("STOP_NETWORK_SERVICE_QOE");
        registerReceiver(networkReceiver, filter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("NetworkService", "onDestroy: NetworkSSERVICE  DESTROYyyyyyyyyyyyyy________________________________________");
        serviceStartTime = 0;
        // The spans still open are written so the time since the last change is kept: the current
        // technology span, and the Wi-Fi span when Wi-Fi is still connected.
        recordConnectivity(technologySince, System.currentTimeMillis(), currentTechnology);
        technologySince = System.currentTimeMillis();
        if (wifiConnected) {
            recordConnectivity(wifiSince, System.currentTimeMillis(), "WIFI");
            wifiSince = System.currentTimeMillis();
        }
        if (batteryCheckTask != null) {
            batteryCheckTask.cancel();
        }
        // Stops the battery check that ran every 2000 ms; a cancelled Timer cannot take new tasks.
        timer.cancel();
        timer.purge();
        unregisterReceiver(networkReceiver);
        // LISTEN_NONE detaches the listener so no call or service event reaches the destroyed
        // service.
        telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        stopSelf();
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, int startId) {
        // Each start command resets the start time and clears shuttingDown.
        serviceStartTime = System.currentTimeMillis();
        shuttingDown = false;
        telephony = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist from API 26 on; this one has the lowest importance and shows
        // no badge.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel = new NotificationChannel(channelId, "Passive Module - Network Service", NotificationManager.IMPORTANCE_MIN);
            notificationChannel.setShowBadge(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        Log.i("NetworkService", "Received Start Foreground Intent ");
        Notification.Builder builder;
        // From API 26 the builder must name the channel created above; older versions use the
        // constructor without it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(this, channelId);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setContentTitle("Passive Module is active")
                .setSmallIcon(R.drawable.ic_notification_qoe)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setPriority(Notification.PRIORITY_MIN)
                .setOngoing(true)
                .setWhen(0)
                .setGroup(String.valueOf(44));

        Notification notification = builder.build();
        // startForeground with id 44 makes this a foreground service; the same number is used as
        // the notification's group key above.
        startForeground(44, notification);
        // Checks the battery every 2 seconds from the start. A negative level is never treated as
        // low. When the level drops below the minBatteryPercentageCoverage preference, a
        // lowBattery QoeStatusTask is posted for 3 seconds later and the service stops itself.
        batteryCheckTask = new TimerTask() {
            @Override
            public void run() {
                int percentage = GhostUtils.getBatteryLevel(getApplicationContext());
                if (percentage >= 0 && percentage < GhostUtils.getIntPreference(getApplicationContext(), "minBatteryPercentageCoverage")) {
                    Log.e("NetworkService", "run: CHIUDO THROUGHPUT SERVICE");
                    // The Handler is bound to the main looper because this run method executes on
                    // the Timer's own thread.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            new QoeStatusTask(getApplicationContext(), "lowBattery").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                    }, 3000);
                    stopSelf();
                }
            }
        };
        timer.schedule(batteryCheckTask, 0, 2000);
        // Returns the base class's default start mode.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Besides returning the technology label, refreshes networkOperator, networkCountry,
     * networkMcc and networkMnc, so each call also updates the operator fields later copied into
     * connectivity and call records.
     */
    private String getNetworkTechnology() {
        int networkType = telephony.getNetworkType();
        networkOperator = telephony.getNetworkOperatorName();
        networkCountry = GhostUtils.getCountryName(getApplicationContext(), telephony.getNetworkCountryIso());

        try {
            // The numeric operator string is split after its third character: "12345" gives MCC
            // "123" and MNC "45". An empty or short string makes substring throw, and the catch
            // leaves the previous MCC and MNC in place.
            networkMcc = telephony.getNetworkOperator().substring(0, 3);
            networkMnc = telephony.getNetworkOperator().substring(3);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Each known network type maps to 2G, 3G or 4G; UNKNOWN, IDEN and any type not listed map
        // to OUT_OF_SERVICE, which recordConnectivity then stores like a technology.
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "OUT_OF_SERVICE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "OUT_OF_SERVICE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2G";
            default:
                return "OUT_OF_SERVICE";
        }
    }


    /**
     * Records "No Service" coverage points while the phone lacks normal service. It asks for the
     * last known location every 2 seconds until inService turns true, filters each location by
     * battery, timing, accuracy and distance from the last stored point, and writes accepted
     * points to the coverageData table as JSON.
     */
    public class LocationCoverageTask extends AsyncTask {
        Context context;

        public LocationCoverageTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * A location counts as near when it lies closer than outOfServiceDistance meters to the
         * last stored point. With no stored point it is never near.
         */
        private boolean isNearLastOutOfService(Location location) {
            if (GhostUtils.getStringPreference(getApplicationContext(), "lastLatitudeOutOfService") == null) {
                return false;
            } else {
                if (GhostUtils.getStringPreference(getApplicationContext(), "lastLongitudeOutOfService")
                        == null) {
                    return false;
                } else {
                    // Both stored values were written with String.valueOf(double), so
                    // Double.valueOf reads them back.
                    Double lastLatitudeOutOfService = Double.valueOf(GhostUtils.getStringPreference(getApplicationContext(),
                            "lastLatitudeOutOfService"));
                    Double lastLongitudeOutOfService = Double.valueOf(GhostUtils.getStringPreference(getApplicationContext(),
                            "lastLongitudeOutOfService"));
                    if (GhostUtils.distanceMeters(location.getLatitude(), location.getLongitude(), lastLatitudeOutOfService, lastLongitudeOutOfService)
                            < GhostUtils.getIntPreference(getApplicationContext(), "outOfServiceDistance")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }

        /**
         * The sendBadAccuracy preference switches this filter off; otherwise a location whose
         * accuracy radius exceeds accuracyOutOfService is rejected. Example: with a limit of 50, a
         * radius of 65.0 is bad and 30.0 is not.
         */
        private boolean isAccuracyBad(float accuracy) {
            if (GhostUtils.getBooleanPreference(getApplicationContext(), "sendBadAccuracy")) {
                return false;
            } else {
                if (accuracy > GhostUtils.getIntPreference(getApplicationContext(), "accuracyOutOfService")) {
                    return true;
                } else {
                    return false;
                }
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // A one-element array lets the completion listener, an anonymous class, write the
            // value this method returns. The listener runs asynchronously, so the result is
            // whatever the last finished callback set, or null.
            final String[] response = {null};
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("NetworkService", "onStartJob: NO ACCESS FINE LOCATION PERMISSION");
                return "NO_PERMISSION";
            } else {
                // inService is the loop's only exit; moving between out-of-service and
                // emergency-only keeps it running, and every pass asks for a location again.
                while (1 == 1) {
                    if (inService) {
                        break;
                    }
                    // getLastLocation returns a cached location without waiting for a new one; the
                    // listener runs later, possibly after further passes of this loop have made
                    // more requests.
                    LocationServices.getFusedLocationProviderClient(getApplicationContext()).getLastLocation()
                            .addOnCompleteListener(new OnCompleteListener<Location>() {
                                @Override
                                public void onComplete(Task<Location> task) {
                                    try {
                                        // Uses minBatteryPercentageOutOfService, a threshold
                                        // separate from the one the service's timer checks.
                                        if (GhostUtils.getBatteryLevel(getApplicationContext()) < GhostUtils.getIntPreference(getApplicationContext(), "minBatteryPercentageOutOfService")) {
                                            response[0] = "LOW_BATTERY";
                                        } else {
                                            // A point is kept only when at least 20000 ms have
                                            // passed since GhostReceiver.lastReceivedTime and
                                            // since airplane mode was last switched off. Example:
                                            // airplane mode off at 100000 ms and this callback at
                                            // 112000 ms give 12000, so nothing is stored; a later
                                            // pass may qualify.
                                            if (System.currentTimeMillis() - GhostReceiver.lastReceivedTime >= 20000 && System.currentTimeMillis() - airplaneModeOffTime >= 20000) {
                                                // task.getResult() is null when no location is
                                                // cached; the exception that follows is caught below
                                                // and the pass stores nothing.
                                                if (!isAccuracyBad(task.getResult().getAccuracy())) {
                                                    if (isNearLastOutOfService(task.getResult())) {
                                                        // LA NUOVA POSIZIONE E' TROPPO VICINA ALLA PRECEDENTE
                                                        response[0] = "SAME_POSITION";
                                                    } else {
                                                        // The point becomes the new reference for the
                                                        // distance check before the record is built.
                                                        GhostUtils.setStringPreference(getApplicationContext(), "lastLatitudeOutOfService", String.valueOf(task.getResult().getLatitude()));
                                                        GhostUtils.setStringPreference(getApplicationContext(), "lastLongitudeOutOfService", String.valueOf(task.getResult().getLongitude()));
                                                        CoverageData coverageData = new CoverageData();
                                                        coverageData.setType("No Service");
                                                        // Device and account fields are filled the same way
                                                        // buildCallData fills them for call records.
                                                        coverageData.setIdClient(GhostUtils.getStringPreference(context, "idClient"));
                                                        coverageData.setIdLicense(GhostUtils.getStringPreference(context, "ID_LICENSE"));
                                                        coverageData.setIdAccount(GhostUtils.getStringPreference(context, "ID_ACCOUNT"));
                                                        coverageData.setDeviceManufacturer(Build.MANUFACTURER);
                                                        coverageData.setDeviceName(com.jaredrummler.android.device.DeviceName.getDeviceName());
                                                        coverageData.setDeviceModel(Build.MODEL);
                                                        coverageData.setDeviceOsVersion(Build.VERSION.RELEASE);
                                                        coverageData.setDeviceApi(String.valueOf(Build.VERSION.SDK_INT));
                                                        coverageData.setDeviceBuild(Build.ID + "." + Build.VERSION.INCREMENTAL);
                                                        coverageData.setDeviceCodeName(String.format("%s/%s (%s) ",
                                                                Build.PRODUCT, Build.DEVICE, Build.ID));
                                                        coverageData.setLatitude(String.valueOf(task.getResult().getLatitude()));
                                                        coverageData.setLongitude(String.valueOf(task.getResult().getLongitude()));
                                                        coverageData.setTimestamp(AppUtils.currentTimestampSeconds());
                                                        coverageData.setIdClient(GhostUtils.getStringPreference(context, "idClient"));
                                                        coverageData.setSimName(simName);
                                                        coverageData.setSimCountry(simCountry);
                                                        coverageData.setSimMcc(simMcc);
                                                        coverageData.setSimMnc(simMnc);
                                                        coverageData.setSimMccMnc(simMcc + simMnc);
                                                        coverageData.setAccuracy(String.valueOf(task.getResult().getAccuracy()));
                                                        coverageData.setAltitude(String.valueOf(task.getResult().getAltitude()));
                                                        // Location speed is in meters per second;
                                                        // multiplying by 3.6 gives km/h, so 10 m/s is stored
                                                        // as 36.0. A speed of zero leaves the field unset.
                                                        if (task.getResult().getSpeed() > 0) {
                                                            coverageData.setSpeed(String.valueOf(task.getResult().getSpeed() * 3.6));
                                                        }
                                                        // The label follows the service's flags at callback
                                                        // time, so a point taken just after a switch to
                                                        // emergency-only is labeled Emergency Only with the
                                                        // emergency cell ids. When neither flag is set, no
                                                        // technology is written.
                                                        if (emergencyOnly) {
                                                            coverageData.setTechnology("Emergency Only");
                                                            coverageData.setLongCid(emergencyLongCid);
                                                            coverageData.setCid(emergencyCid);
                                                        } else if (outOfService) {
                                                            coverageData.setTechnology("Out of Service");
                                                        }
                                                        // The record is stored as Gson JSON through
                                                        // SqlUtils, and the same JSON becomes the task's
                                                        // result.
                                                        SqlUtils.insertCoverageData(context, new Gson().toJson(coverageData), "coverageData");
                                                        response[0] = new Gson().toJson(coverageData);
                                                    }
                                                }
                                            }
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });

                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException ex) {
                        ex.printStackTrace();
                    }
                }
            }
            return response[0];

        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);

        }
    }

    /**
     * Samples the serving cell about once a second for one call, then turns the samples into a
     * CallData record. doInBackground builds the call-start part of the record and fills ghosts;
     * onPostExecute waits 2.5 seconds, takes the talk time from the call log, tags each sample
     * with its call phase and derives CSFB, SRVCC, VoLTE, the signal averages, the handover trace
     * and the classification before storing the record.
     */
    private class CallMonitorTask extends AsyncTask<String, Integer, String> {
        /**
         * True when the call began within 40 seconds of the previous call's end; only then does
         * onPostExecute re-examine the previous stored call.
         */
        boolean inZoneLastCall;
        private TelephonyManager telephonyManager;
        private PhoneStateListener signalListener;
        private SignalStrength signalStrength;
        private Location lastLocation;
        private Context context;
        private CallData callData;
        /**
         * Radio readings shared by the update methods and collectCellData; each sample copies the
         * latest values, and a failed update leaves the previous reading in place.
         */
        private String band;
        private String callType;
        private String wcdmaRscp;
        private String wcdmaEcno;
        private String lteRsrp;
        private String lteRsrq;
        private String lteRssnr;
        private String wcdmaPsc;
        private String gsmRxLev;
        private String ltePci;
        Task<Location> locationTask;

        public CallMonitorTask(Context context, String callType, boolean inZoneLastCall) {
            this.context = context;
            this.callType = callType;
            this.inZoneLastCall = inZoneLastCall;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A listener separate from the service's refreshes the readings on every
            // signal-strength change, so they can change between samples. It is removed in
            // onPostExecute.
            telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            signalListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    CallMonitorTask.this.signalStrength = signalStrength;
                    updateSignalStrength();
                    readSignalQuality();
                    updateNeighbourCells();
                }
            };
            telephonyManager.listen(signalListener,
                    PhoneStateListener.LISTEN_SERVICE_STATE
                            | PhoneStateListener.LISTEN_MESSAGE_WAITING_INDICATOR
                            | PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR
                            | PhoneStateListener.LISTEN_CELL_LOCATION
                            | PhoneStateListener.LISTEN_CALL_STATE
                            | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                            | PhoneStateListener.LISTEN_DATA_ACTIVITY
                            | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                            | PhoneStateListener.LISTEN_CELL_INFO
            );
        }

        /**
         * Returns the talk time of the call in milliseconds from the system call log. An entry is
         * taken when this is a Mobile Originated call and the entry is outgoing, or when the entry
         * is incoming and its number equals ringingNumber. Example: a matching entry with duration
         * 42 returns 42000. Without READ_CALL_LOG permission, with no match, or on any failure it
         * returns 0.
         */
        private long getCallLastCallDuration() {
            Cursor managedCursor = null;
            try {
                StringBuffer sb = new StringBuffer();
                String strNumber, strType, strDate, duration = "00:00";
                Uri contacts = CallLog.Calls.CONTENT_URI;
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                    Log.e("NetworkService", "getCallDetails: NO PERMISSION");
                    return 0;
                }
                // Sorting by date descending makes the first matching entry the most recent call.
                managedCursor = getApplicationContext().getContentResolver().query(contacts, null, null, null, CallLog.Calls.DATE + " DESC");
                int number = managedCursor.getColumnIndex(CallLog.Calls.NUMBER);
                int type = managedCursor.getColumnIndex(CallLog.Calls.TYPE);
                int date = managedCursor.getColumnIndex(CallLog.Calls.DATE);
                int durMob = managedCursor.getColumnIndex(CallLog.Calls.DURATION);
                sb.append("Call Details :");
                while (managedCursor.moveToNext()) {
                    strNumber = managedCursor.getString(number);
                    strType = managedCursor.getString(type);
                    strDate = managedCursor.getString(date);
                    String dateMob = new Date(Long.valueOf(strDate)).toString();
                    duration = managedCursor.getString(durMob);
                    Log.e("NetworkService", "getCallLastCallDuration: NUMBER= " + strNumber + "DATE= " + dateMob+"TYPE = " + strType + "DURATION= " + duration);
                    // The number of every entry read is stored on callData, so after a match it
                    // holds the matched number, and otherwise the number of the last entry read.
                    this.callData.setPhoneNumber(strNumber);
                    if (callType.equals("Mobile Originated") && Integer.parseInt(strType) == CallLog.Calls.OUTGOING_TYPE) {
                        return Long.valueOf(duration) * 1000;
                    } else {
                        if (Integer.parseInt(strType) == CallLog.Calls.INCOMING_TYPE && strNumber.equals(ringingNumber)) {
                            return Long.valueOf(duration) * 1000;
                        }
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (managedCursor != null) managedCursor.close();
            }
            return 0;
        }

        /**
         * Reads the newest stored call, ordered by startTimestamp. With an empty table
         * getJSONObject(0) throws and the method returns null.
         */
        private JSONObject getLastCallFromDb() {
            try {
                DatabaseHelper databaseHelper = new DatabaseHelper(context);
                SQLiteDatabase db = databaseHelper.getWritableDatabase();
                JSONArray result = GhostUtils.cursorToJson(db.rawQuery("SELECT * FROM callData WHERE 1 ORDER BY startTimestamp DESC LIMIT 1", null));
                databaseHelper.close();
                Log.e("NetworkService", "getFromDb: " + result.getJSONObject(0));
                return result.getJSONObject(0);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        /**
         * Derives the 2G RxLev or 3G RSCP and the 3G Ec/No from the SignalStrength last delivered
         * to signalListener. It calls getNetworkTechnology, which also refreshes the service's
         * operator fields. Before the first delivery signalStrength is null and the catch leaves
         * every reading unchanged.
         */
        private void updateSignalStrength() {
            try {
                if (signalStrength.isGsm()) {
                    // A raw value of 99 is skipped. Other values are converted with value * 2 -
                    // 113, so 20 gives -73; the result goes to RxLev on 2G or to RSCP on 3G, and
                    // the other field is cleared.
                    if (signalStrength.getGsmSignalStrength() != 99) {
                        if (getNetworkTechnology().equals("3G")) {
                            gsmRxLev = null;
                            if (!Build.MANUFACTURER.equals("HUAWEI")) {
                                wcdmaRscp = String.valueOf(signalStrength.getGsmSignalStrength() * 2 - 113);
                            }
                        } else if (getNetworkTechnology().equals("2G")) {
                            gsmRxLev = String.valueOf(signalStrength.getGsmSignalStrength() * 2 - 113);
                            wcdmaRscp = null;
                        }
                    }
                    // The Ec/Io value is stored as is and then replaced: -160 and -200 clear it,
                    // and any other value is divided by 10 with integer division, so -125 becomes
                    // -12.
                    wcdmaEcno = String.valueOf(signalStrength.getCdmaEcio());
                    if (signalStrength.getCdmaEcio() == -160 || signalStrength.getCdmaEcio() == -200) {
                        wcdmaEcno = null;
                    } else {
                        wcdmaEcno = String.valueOf(signalStrength.getCdmaEcio() / 10);
                    }
                } else {
                    // For a non-GSM reading the CDMA dBm value is used as RSCP.
                    gsmRxLev = null;
                    wcdmaRscp = String.valueOf(signalStrength.getCdmaDbm());
                }
                // On one manufacturer's devices RSCP and Ec/No are taken from the fourth and fifth
                // space-separated fields of SignalStrength.toString(), replacing the values above.
                if (Build.MANUFACTURER.equals("HUAWEI")) {
                    String[] spl = signalStrength.toString().split(" ");
                    wcdmaRscp = spl[3];
                    wcdmaEcno = spl[4];
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @SuppressLint("DefaultLocale")
        private void readSignalQuality() {
            try {
                // The LTE getters are found by name among SignalStrength's public methods and
                // invoked through reflection; Integer.MAX_VALUE counts as no reading and clears
                // the field.
                Method[] methods = SignalStrength.class.getMethods();
                for (Method method : methods) {

                    if (method.getName().equals("getLteRsrp")) {
                        int output = (Integer) method.invoke(signalStrength);
                        if (output == Integer.MAX_VALUE) {
                            lteRsrp = null;
                        } else {
                            lteRsrp = (String.valueOf(output));
                        }
                    }
                    if (method.getName().equals("getLteRsrq")) {
                        int output = (Integer) method.invoke(signalStrength);
                        if (output == Integer.MAX_VALUE) {
                            lteRsrq = null;
                        } else {
                            lteRsrq = (String.valueOf(output));
                        }
                    }
                    if (method.getName().equals("getLteRssnr")) {
                        int output = (Integer) method.invoke(signalStrength);
                        if (output == Integer.MAX_VALUE) {
                            lteRssnr = null;
                        } else {
                            try {
                                // RSSNR is divided by 10 with integer division except on one
                                // manufacturer's devices: 135 becomes 13.
                                if (Build.MANUFACTURER.contains("HUAWEI")) {
                                    lteRssnr = (String.valueOf(output).replaceAll(",", "."));
                                } else {
                                    lteRssnr = (String.valueOf(output / 10).replaceAll(",", "."));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * One list per task, so per call; doInBackground appends about one sample a second and
         * onPostExecute reads and retags them.
         */
        List<NetworkDataGhost> ghosts = new ArrayList<>();

        /**
         * Builds one sample from the service's TelephonyManager and the latest readings. Returns
         * null without location permission or when the cast to GsmCellLocation fails; a failure
         * after the sample is created returns it partly filled.
         */
        private NetworkDataGhost collectCellData() {
            NetworkDataGhost networkDataGhost = null;
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return null;
            } else {
                try {
                    GsmCellLocation cellLocation = (GsmCellLocation) telephony.getCellLocation();
                    networkDataGhost = new NetworkDataGhost();
                    networkDataGhost.setIdClient(GhostUtils.getStringPreference(getApplicationContext(), "idClient"));
                    networkDataGhost.setTimestamp(AppUtils.currentTimestampSeconds());
                    // callTag is CALL_STARTED during a call, so each sample starts with that tag;
                    // markCallPhases changes it afterwards.
                    networkDataGhost.setTag(callTag);
                    networkDataGhost.setBand(band);
                    networkDataGhost.setTechnology(getNetworkTechnology());
                    networkDataGhost.setOperator(telephony.getNetworkOperatorName());
                    networkDataGhost.setOperatorCountry(networkCountry);
                    networkDataGhost.setSimOperatorName(simName);
                    networkDataGhost.setSimCountry(simCountry);
                    networkDataGhost.setSimMcc(simMcc);
                    networkDataGhost.setSimMnc(simMnc);
                    if (telephony.isNetworkRoaming()) {
                        networkDataGhost.setRoaming("Yes");
                    } else {
                        networkDataGhost.setRoaming("No");
                    }
                    // Same split as in getNetworkTechnology; a short operator string throws here
                    // and the sample is returned without MCC, MNC or any cell fields.
                    networkDataGhost.setMcc(telephony.getNetworkOperator().substring(0, 3));
                    networkDataGhost.setMnc(telephony.getNetworkOperator().substring(3));
                    networkDataGhost.setLongCid("" + cellLocation.getCid());
                    // Samples labeled OUT_OF_SERVICE match no case and carry only the long cell
                    // id.
                    switch (networkDataGhost.getTechnology()) {
                        case "2G":
                            networkDataGhost.setLac("" + cellLocation.getLac());
                            // The cell id is the low 16 bits of the long id, as in the
                            // emergency-only branch.
                            networkDataGhost.setCid("" + cellLocation.getCid() % 65536);
                            networkDataGhost.setGsmRxLev(gsmRxLev);
                            break;
                        case "3G":
                            networkDataGhost.setLac("" + cellLocation.getLac());
                            networkDataGhost.setCid("" + cellLocation.getCid() % 65536);
                            // The RNC is the long id above 16 bits: 1234567 / 65536 = 18, with
                            // cell id 54919.
                            networkDataGhost.setWcdmaRnc("" + cellLocation.getCid() / 65536);
                            networkDataGhost.setWcdmaPsc(wcdmaPsc);
                            networkDataGhost.setWcdmaRscp(wcdmaRscp);
                            networkDataGhost.setWcdmaEcno(wcdmaEcno);
                            break;
                        case "4G":
                            // For 4G the LAC is stored as TAC and the long id is split at 8 bits:
                            // 2560123 gives cell id 2560123 % 256 = 123 and eNB (2560123 - 123) /
                            // 256 = 10000.
                            networkDataGhost.setTac("" + cellLocation.getLac());
                            networkDataGhost.setCid("" + (cellLocation.getCid() % 256));
                            networkDataGhost.setLteEnb(String.valueOf(((cellLocation.getCid()) - (cellLocation.getCid() % 256)) / 256));
                            networkDataGhost.setLtePci(ltePci);
                            networkDataGhost.setLteRsrp(lteRsrp);
                            networkDataGhost.setLteRsrq(lteRsrq);
                            networkDataGhost.setLteSnr(lteRssnr);
                            break;
                    }
                    // lastLocation is filled asynchronously. Until the first fix arrives, reading
                    // it throws and the sample keeps the radio fields set above.
                    networkDataGhost.setLatitude("" + lastLocation.getLatitude());
                    networkDataGhost.setLongitude("" + lastLocation.getLongitude());
                    networkDataGhost.setAccuracy("" + lastLocation.getAccuracy());
                    if (lastLocation.getSpeed() > 0) {
                        networkDataGhost.setSpeed("" + lastLocation.getSpeed() * 3.6);
                    }
                    networkDataGhost.setAltitude("" + lastLocation.getAltitude());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return networkDataGhost;
        }

        /**
         * Looks only at samples tagged INCALL, so markCallPhases must run first. Returns Yes when
         * the first such sample is 4G and a later one is not; a call whose talk phase starts off
         * 4G or that has no INCALL samples gives No.
         */
        private String computeSrvcc(List<NetworkDataGhost> callSessionGhosts) {
            try {
                List<NetworkDataGhost> csList = new ArrayList<>();
                for (NetworkDataGhost ghost : callSessionGhosts) {
                    if (ghost.getTag().equals("INCALL")) {
                        //ghost con tag di incall
                        csList.add(ghost);
                    }
                }
                if (csList.size() > 0) {
                    String firstTech = csList.get(0).getTechnology();
                    if (firstTech.equals("4G")) {
                        for (NetworkDataGhost g : csList) {
                            if (!g.getTechnology().equals(firstTech))

                                return "Yes";
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "No";
        }

        /**
         * Fills the fields known at call start: direction, device, operator and SIM. Details
         * starts as Success; a later redial can change it in the table through
         * checkForFailOrDropped. The technology is the service's currentTechnology when the task
         * starts.
         */
        private CallData buildCallData() {
            CallData callData = new CallData();
            callData.setType(callType);
            callData.setDetails("Success");
            // For a placed call the start is the off-hook time and the hash is taken from the
            // userPhoneNumber preference when set; for an answered call the start is the ringing
            // time and the hash is taken from ringingNumber.
            if (callType.equals("Mobile Originated")) {
                callData.setStartTimestamp(GhostUtils.formatTimestampGmt(callStartTime));
                try {
                    if (GhostUtils.getStringPreference(getApplicationContext(), "userPhoneNumber") != null) {
                        callData.setHash(GhostUtils.md5Hex(GhostUtils.getStringPreference(getApplicationContext(), "userPhoneNumber")));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                callData.setStartTimestamp(GhostUtils.formatTimestampGmt(ringingStartTime));
                try {
                    callData.setHash(GhostUtils.md5Hex(ringingNumber));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            callData.setIdClient(GhostUtils.getStringPreference(context, "idClient"));
            callData.setIdLicense(GhostUtils.getStringPreference(context, "ID_LICENSE"));
            callData.setIdAccount(GhostUtils.getStringPreference(context, "ID_ACCOUNT"));
            callData.setDeviceManufacturer(Build.MANUFACTURER);
            callData.setDeviceName(com.jaredrummler.android.device.DeviceName.getDeviceName());
            callData.setDeviceModel(Build.MODEL);
            callData.setDeviceOsVersion(Build.VERSION.RELEASE);
            callData.setDeviceApi(String.valueOf(Build.VERSION.SDK_INT));
            callData.setDeviceBuild(Build.ID + "." + Build.VERSION.INCREMENTAL);
            callData.setDeviceCodeName(String.format("%s/%s (%s) ",
                    Build.PRODUCT, Build.DEVICE, Build.ID));
            callData.setTechnology(currentTechnology);
            callData.setNetworkOperator(telephony.getNetworkOperatorName());
            callData.setNetworkOperatorCountry(GhostUtils.getCountryName(context, telephony.getNetworkCountryIso()));
            callData.setNetworkOperatorMcc(networkMcc);
            callData.setNetworkOperatorMnc(networkMnc);
            // simName is the service's field, so the refreshed name also reaches later
            // connectivity and coverage records.
            simName = telephony.getSimOperatorName();

            if (simName == null) {
                simName = GhostUtils.getNetworkName(context, telephony.getSimOperator());
            } else if (simName.equals("")) {
                simName = GhostUtils.getNetworkName(context, telephony.getSimOperator());
            }
            callData.setSimName(simName);
            callData.setSimCountry(GhostUtils.getCountryName(context, telephony.getSimCountryIso()));
            callData.setSimMcc(telephony.getSimOperator().substring(0, 3));
            callData.setSimMnc(telephony.getSimOperator().substring(3));
            callData.setSimMccMnc(telephony.getSimOperator());
            if (telephony.isNetworkRoaming()) {
                callData.setRoaming("Y");
            } else {
                callData.setRoaming("N");
            }
            return callData;
        }

        @Override
        protected String doInBackground(String... params) {
            callData = buildCallData();
            while (inCall) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    Log.e("NetworkService", "doInBackground: NO PERMISSION ACCESS_FINE_LOCATION ");
                    return null;
                }
                // The location arrives through the listener at an unknown later time, so this pass
                // uses the location delivered to an earlier pass, if any.
                locationTask = LocationServices.getFusedLocationProviderClient(context).getLastLocation();
                locationTask.addOnCompleteListener(new OnCompleteListener<Location>() {
                    @Override
                    public void onComplete(Task<Location> task) {
                        try {
                            if (task.getResult() != null) lastLocation = task.getResult();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Only the first available location is copied to the call record; later ones go
                // only into samples.
                if (callData.getLatitude() == null) {
                    if (lastLocation != null) {
                        callData.setLatitude(String.valueOf(lastLocation.getLatitude()));
                        callData.setLongitude(String.valueOf(lastLocation.getLongitude()));
                        if (lastLocation.getSpeed() > 0) {
                            callData.setSpeed(String.valueOf(lastLocation.getSpeed() * 3.6));
                        }
                        callData.setAccuracy(String.valueOf(lastLocation.getAccuracy()));
                        callData.setAltitude(String.valueOf(lastLocation.getAltitude()));
                    }
                }
                try {
                    // Each update is wrapped separately so a failure in one does not skip the
                    // others.
                    updateSignalStrength();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                try {
                    readSignalQuality();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                try {
                    updateNeighbourCells();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                NetworkDataGhost cellData = collectCellData();

                if (cellData != null) {
                    ghosts.add(cellData);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs only for a call that started within 40 seconds of the previous one. lastPhoneNumber
         * already holds this call's number and this record is not yet stored, so the newest stored
         * row is the previous call. If it had the same number it is marked Dropped when it had
         * talk time and Blocked when it had none; a 0-second call redialed 20 seconds later
         * becomes Blocked.
         */
        private void checkForFailOrDropped() {
            Log.w("NetworkService", "LAST PHONE NUMBER = " + lastPhoneNumber + " checkForFailOrDropped: " + getLastCallFromDb());
            try {
                JSONObject lastCall = getLastCallFromDb();
                if (lastCall.getString("phoneNumber").equals(lastPhoneNumber)) {
                    String details = null;
                    if (lastCall.getDouble("inCallDuration") > 0) {
                        //Chiamata Caduta
                        details = "Dropped";
                    } else {
                        //Chiamata Bloccata
                        details = "Blocked";
                    }
                    SQLiteDatabase db;
                    DatabaseHelper databaseHelper = new DatabaseHelper(context);
                    db = databaseHelper.getWritableDatabase();
                    ContentValues row = new ContentValues();
                    row.put("details", details);
                    db.update("callData", row, "id=" + lastCall.getString("id"), null);

                    String query = "UPDATE callData SET details = '" + details +
                            "'  WHERE id = " + lastCall.getString("id");

                    db.rawQuery(query, null).close();
                    databaseHelper.close();

                    Log.e("NetworkService", "checkForFailOrDropped: QUERY = " + query);
                }

            } catch (Exception ex) {
                ex.printStackTrace();

            }
        }

        /**
         * Uses the whole seconds of callConnectionTime as an index into the samples, taken about
         * once a second. Example: 10 samples and 4.7 s tag sample 4 CALL_SETUP, samples 5 to 8
         * INCALL and sample 9 CALL_ENDED, leaving 0 to 3 as CALL_STARTED. With no connection time
         * only the last sample is retagged. An index past the end throws and leaves every tag
         * unchanged.
         */
        private void markCallPhases(List<NetworkDataGhost> ghosts) {
            try {
                int i;
                if (callData.getCallConnectionTime() > 0) {
                    i = Double.valueOf(callData.getCallConnectionTime()).intValue();
                    ghosts.get(i).setTag("CALL_SETUP");
                    while (i < ghosts.size()) {
                        if (ghosts.get(i).getTag().equals("CALL_STARTED")) {
                            ghosts.get(i).setTag("INCALL");
                        }
                        i++;
                    }
                }
                ghosts.get(ghosts.size() - 1).setTag("CALL_ENDED");

            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            telephonyManager.listen(signalListener, PhoneStateListener.LISTEN_NONE);
            callData.setEndTimestamp(AppUtils.currentTimestamp());
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        long inCallDuration = getCallLastCallDuration();
                        // Updated before checkForFailOrDropped reads it, so the check compares the
                        // previous stored call with this call's number.
                        lastPhoneNumber = callData.getPhoneNumber();

                        // Total time is the service's originated or terminated duration, measured
                        // to IDLE; setup time is total minus talk time. Example: a placed call
                        // off-hook for 50000 ms with 42 s in the log gives total 50.0, connection
                        // 8.0 and in-call 42.0 seconds.
                        long callSetupDuration = 0;
                        if (callType.equals("Mobile Originated")) {
                            callData.setTotalDuration((double) originatedCallDuration / 1000);
                            callSetupDuration = originatedCallDuration - inCallDuration;
                        } else {
                            callData.setTotalDuration((double) terminatedCallDuration / 1000);
                            callSetupDuration = terminatedCallDuration - inCallDuration;
                        }


                        // Connection time stays 0 when the log gave no talk time, as for an
                        // unanswered call, or when talk time is not shorter than the total.
                        if (inCallDuration > 0 && callSetupDuration > 0) {
                            callData.setCallConnectionTime((double) callSetupDuration / 1000);
                        } else {
                            callData.setCallConnectionTime(0);
                        }
                        if (inCallDuration > 0) {
                            callData.setInCallDuration((double) inCallDuration / 1000);
                        } else {
                            callData.setInCallDuration(0);
                        }
                        // Order matters: CSFB, SRVCC and the trace read the phase tags set by
                        // markCallPhases, and computeCsfb also sets the VoLTE value the
                        // classification reads.
                        markCallPhases(ghosts);

                        callData.setCSFB(computeCsfb(ghosts));

                        callData.setSRVCC(computeSrvcc(ghosts));

                        // The second-to-last sample is used because the last one is tagged
                        // CALL_ENDED; a call with a single sample uses that one.
                        callData.setTechnologyEnd(ghosts.get(Math.max(ghosts.size() - 2, 0)).getTechnology());

                        // A call marked CSFB is not also reported as SRVCC.
                        if (callData.getCSFB().equals("Yes"))
                            callData.setSRVCC("No");

                        // The trace is built before the classification, which may correct its
                        // first entry.
                        computeSignalAndTrace(ghosts);

                        //======= callData.setClassification
                        if (callData.getTechnology().equals("2G") ||
                                callData.getTechnology().equals("3G")) {
                            // The tests run in order: a call starting on 2G or 3G is 2G/3G;
                            // otherwise a CSFB call; otherwise VoLTE; otherwise a call that starts
                            // on 4G and ends elsewhere is relabeled CSFB as well.
                            callData.setClassification("2G/3G");
                        } else if (callData.getCSFB().equals("Yes")) {
                            callData.setClassification("4G (CSFB)");
                            if (callData.getTechnologyEnd().equals("4G")) {
                                // For a CSFB call whose end sample is back on 4G, the end
                                // technology becomes that of the latest non-4G sample. Example:
                                // samples 4G, 3G, 3G, 4G, 4G give 3G.
                                for (int i = ghosts.size() - 1; i >= 0; i--) {
                                    if (!ghosts.get(i).getTechnology().equals("4G")) {
                                        callData.setTechnologyEnd(ghosts.get(i).getTechnology());
                                        break;
                                    }
                                }
                            }
                        } else if (callData.getVoLTE().equals("Yes")) {
                            callData.setClassification("VoLTE");
                        } else if (callData.getTechnology().equals("4G") &&
                                (!callData.getTechnologyEnd().equals("4G"))) {
                            // Reached for a call that starts on 4G, was not found CSFB or VoLTE by
                            // the sample tags and ends on another technology.
                            callData.setClassification("4G (CSFB)");
                            callData.setCSFB("Yes");
                            // A call that started on 4G gets a 4G "Call Started" entry in place of
                            // the first trace entry.
                            if (callData.getCallTrace().size() > 0) {
                                if (callData.getTechnology().equals("4G")) {
                                    if (!callData.getCallTrace().get(0).getTechnology().equals("4G")) {
                                        CallTrace csTrace = new CallTrace();
                                        csTrace.setTechnology("4G");
                                        csTrace.setStatus("Call Started");
                                        csTrace.setTimestamp(callData.getCallTrace().get(0).getTimestamp());
                                        callData.getCallTrace().remove(0);
                                        callData.getCallTrace().add(0, csTrace);
                                    }
                                }
                            }
                        }
                        //====================

                        if (inZoneLastCall)
                            checkForFailOrDropped();

                        // A call that matched no classification, such as one that starts and ends
                        // on 4G without being VoLTE, is not stored, yet the counter below still
                        // counts it.
                        if (callData.getClassification() != null && callData.getClassification() != null) {
                            CallDataStore callDataStore = new CallDataStore(getApplicationContext());
                            callDataStore.insert(callData);
                        }
                        GhostUtils.incrementCounter(context, "call");
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }, 2500);
        }

        /**
         * Scans all visible cells and takes values only from registered ones: the band for GSM,
         * WCDMA and LTE, plus PSC and RSCP for WCDMA and PCI for LTE. The band lookups need the
         * channel-number getters of API 24 and later.
         */
        public void updateNeighbourCells() {
            // band is reset first, so a sample carries no band when no registered cell yields one.
            band = null;
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                Log.e("NetworkService", "getAllNeighboursCellInfo: NO PERMISSION: ACCESS_COARSE_LOCATION");
                return;
            }

            // getAllCellInfo may return null; then the readings keep their previous values apart
            // from band.
            List<CellInfo> allCellInfoList = telephony.getAllCellInfo();
            if (allCellInfoList != null) {
                for (CellInfo cellInfo : allCellInfoList) {
                    if (cellInfo instanceof CellInfoGsm) {
                        CellInfoGsm gsmCellInfo = (CellInfoGsm) cellInfo;
                        CellIdentityGsm gsmCellIdentity = gsmCellInfo.getCellIdentity();

                        if (gsmCellInfo.isRegistered() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            band = CoverageTask.getGsmBand(gsmCellIdentity.getArfcn());
                        }
                    } else if (cellInfo instanceof CellInfoWcdma) {

                        CellInfoWcdma wcdmaCellInfo = (CellInfoWcdma) cellInfo;
                        CellSignalStrengthWcdma wcdmaSignalStrength = wcdmaCellInfo.getCellSignalStrength();
                        CellIdentityWcdma wcdmaCellIdentity = wcdmaCellInfo.getCellIdentity();

                        if (wcdmaCellInfo.isRegistered()) {
                            wcdmaPsc = String.valueOf(wcdmaCellIdentity.getPsc());
                            // The cell-info RSCP replaces the value from updateSignalStrength only
                            // when below -51 dBm.
                            if (wcdmaSignalStrength.getDbm() < -51) {
                                wcdmaRscp = String.valueOf(wcdmaSignalStrength.getDbm());
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                band = CoverageTask.getUmtsBand(wcdmaCellIdentity.getUarfcn());
                            }
                        }
                    } else if (cellInfo instanceof CellInfoLte) {

                        CellInfoLte lteCellInfo = (CellInfoLte) cellInfo;
                        CellSignalStrengthLte lteSignalStrength = lteCellInfo.getCellSignalStrength();
                        CellIdentityLte lteCellIdentity = lteCellInfo.getCellIdentity();
                        String lteInfo = lteSignalStrength.toString();
                        lteInfo = lteInfo.replaceAll("CellSignalStrengthLte: ", "");
                        String[] lteValues = lteInfo.split(" ");

                        String stringRsrp = lteValues[1].split("=")[1];

                        String stringRsrq = lteValues[2].split("=")[1];
                        String stringRssnr = lteValues[3].split("=")[1];


                        int lte_rsrp_to_dbm = Math.abs(Integer.valueOf(stringRsrp));
                        if (lte_rsrp_to_dbm > 160) {
                            lte_rsrp_to_dbm /= 10;
                        }

                        int lte_rsrq_to_dbm = Math.abs(Integer.valueOf(stringRsrq));
                        if (lte_rsrq_to_dbm > 25) {
                            lte_rsrq_to_dbm /= 10;
                        }
                        int lte_rssnr_to_dbm = Integer.valueOf(stringRssnr);
                        if (Math.abs(lte_rssnr_to_dbm) > 100) {
                            lte_rssnr_to_dbm /= 10;
                        }

                        if (lteCellInfo.isRegistered()) {
                            ltePci = String.valueOf(lteCellIdentity.getPci());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                band = CoverageTask.getLteBand(lteCellIdentity.getEarfcn());
                            }
                        }
                    }

                }
            } else {
                Log.d("NetworkService", "allCellInfoList = null");

            }
        }


        /**
         * Computes one signal figure per technology and the call trace. The signal is the mean of
         * per-cell means, so a cell with many samples weighs the same as one with few. Example: 4G
         * cell A at -80 and -90 and cell B at -100 give (-85 + -100) / 2 = -92.5, stored as
         * "-92.50".
         */
        private void computeSignalAndTrace(List<NetworkDataGhost> ghosts) {
            try {
                List<String> technologies = new ArrayList<>();
                List<String> cids4g = new ArrayList<>();
                List<String> cids3g = new ArrayList<>();
                List<String> cids2g = new ArrayList<>();

                // Distinct technology labels in order of first appearance; only these get a signal
                // figure.
                for (NetworkDataGhost ghost : ghosts) {
                    if (!technologies.contains(ghost.getTechnology())) {
                        technologies.add(ghost.getTechnology());
                    }
                }
                if (technologies.contains("2G")) {
                    for (NetworkDataGhost ghost : ghosts) {
                        if (ghost.getTechnology().equals("2G")) {
                            if (!cids2g.contains(ghost.getLongCid())) {
                                cids2g.add(ghost.getLongCid());
                            }
                        }
                    }
                    double media;
                    double mediaTotale = 0;
                    double sumMedia = 0;
                    double counter = 0;
                    double idx = 0;
                    for (String cid : cids2g) {
                        media = 0;
                        idx = 0;
                        for (NetworkDataGhost ghost : ghosts) {
                            if (ghost.getLongCid().equals(cid)) {
                                if (ghost.getGsmRxLev() != null) {
                                    media += Double.valueOf(ghost.getGsmRxLev());
                                    idx++;
                                }
                            }
                        }
                        // A cell with no non-null reading gives 0 / 0 = NaN, which makes the whole
                        // mean NaN, so no signal is stored for that technology.
                        sumMedia += media / idx;
                        counter++;
                        mediaTotale = sumMedia / counter;
                    }
                    if (!Double.valueOf(mediaTotale).isNaN()) {
                        // Means outside -110 to -47 for 2G, -120 to -25 for 3G and -140 to -44 for
                        // 4G are not stored.
                        if (mediaTotale >= -110.0 && mediaTotale <= -47.0) {
                            callData.setSignal2G(String.format(Locale.ENGLISH, "%.2f", mediaTotale).replaceAll(",00", "").
                                    replaceAll(",", ".").replaceAll("NaN", "-1"));
                        }
                    }
                }
                if (technologies.contains("3G")) {
                    for (NetworkDataGhost ghost : ghosts) {
                        if (ghost.getTechnology() != null) {
                            if (ghost.getTechnology().equals("3G")) {
                                if (!cids3g.contains(ghost.getLongCid())) {
                                    cids3g.add(ghost.getLongCid());
                                }
                            }
                        }
                    }
                    double media;
                    double mediaTotale = 0;
                    double sumMedia = 0;
                    double counter = 0;
                    double idx = 0;
                    for (String cid : cids3g) {
                        media = 0;
                        idx = 0;
                        for (NetworkDataGhost ghost : ghosts) {
                            if (cid.equals(ghost.getLongCid())) {
                                if (ghost.getWcdmaRscp() != null) {
                                    media += Double.valueOf(ghost.getWcdmaRscp());
                                    idx++;
                                }
                            }
                        }
                        sumMedia += media / idx;
                        counter++;
                        mediaTotale = sumMedia / counter;
                    }
                    if (!Double.valueOf(mediaTotale).isNaN()) {
                        if (mediaTotale >= -120.0 && mediaTotale <= -25.0) {
                            callData.setSignal3G(String.format(Locale.ENGLISH, "%.2f", mediaTotale).replaceAll(",00", "").
                                    replaceAll(",", ".").replaceAll("NaN", "-1"));
                        }
                    }
                }
                if (technologies.contains("4G")) {
                    for (NetworkDataGhost ghost : ghosts) {
                        if (ghost.getTechnology().equals("4G")) {
                            if (!cids4g.contains(ghost.getLongCid()))
                                cids4g.add(ghost.getLongCid());
                        }
                    }
                    double media;
                    double mediaTotale = 0;
                    double sumMedia = 0;
                    double counter = 0;
                    double idx = 0;
                    for (String cid : cids4g) {
                        media = 0;
                        idx = 0;
                        for (NetworkDataGhost ghost : ghosts) {
                            if (ghost.getLongCid().equals(cid)) {
                                if (ghost.getLteRsrp() != null) {
                                    media += Double.valueOf(ghost.getLteRsrp());
                                    idx++;
                                }
                            }
                        }
                        sumMedia += media / idx;
                        counter++;
                        mediaTotale = sumMedia / counter;
                    }
                    if (!Double.valueOf(mediaTotale).isNaN()) {
                        if (mediaTotale >= -140.0 && mediaTotale <= -44.0) {
                            callData.setSignal4G(String.format(Locale.ENGLISH, "%.2f", mediaTotale).replaceAll(",00", "").
                                    replaceAll(",", ".").replaceAll("NaN", "-1"));
                        }
                    }
                }
                List<CallTrace> traces = new ArrayList<>();

                String tmpTech;
                String tmpLongCid;
                String state;
                // The first sample gives the Call Started entry, and its timestamp replaces the
                // start time set by buildCallData. With no samples the get throws, the catch ends
                // the method and no trace is set.
                traces.add(toCallTrace(ghosts.get(0), "Call Started"));
                //============= SET START TIMESTAMP
                callData.setStartTimestamp(ghosts.get(0).getTimestamp());
                //=============================
                tmpTech = traces.get(0).getTechnology();
                tmpLongCid = traces.get(0).getLongCid();

                // A change of technology from the previous entry adds a handover, and a change of
                // long cell id within one technology adds an Intercell Handover. Each entry is
                // built from the following sample, so a change seen on the last sample adds
                // nothing because the lookup throws and is caught.
                for (int i = 0; i < ghosts.size(); i++) {
                    Log.v("NetworkService", "createTraceTable: TAG = " + ghosts.get(i).getTag() + " [ " + ghosts.get(i).getTechnology() + " ] CELL: " + ghosts.get(i).getLongCid());
                    if (!ghosts.get(i).getTechnology().equals(tmpTech)) {
                        // A handover away from 4G is SRVCC when the sample is tagged INCALL and
                        // CSFB when tagged CALL_SETUP or CALL_STARTED; a CALL_ENDED sample keeps
                        // plain Handover.
                        state = "Handover";
                        if (tmpTech.equals("4G") && ghosts.get(i).getTag().equals("INCALL"))
                            state = "Handover (SRVCC)";
                        else if (tmpTech.equals("4G") && (ghosts.get(i).getTag().equals("CALL_SETUP") || ghosts.get(i).getTag().equals("CALL_STARTED"))) {
                            state = "Handover (CSFB)";
                        }
                        Log.e("NetworkService", "createTraceTable: =============================== " + state);
                        try {
                            traces.add(toCallTrace(ghosts.get(i + 1), state));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        tmpTech = ghosts.get(i).getTechnology();
                        tmpLongCid = ghosts.get(i).getLongCid();
                    } else if (!ghosts.get(i).getLongCid().equals(tmpLongCid)) {
                        Log.e("NetworkService", "createTraceTable: =============================== " + "Intercell Handover");
                        try {
                            traces.add(toCallTrace(ghosts.get(i + 1), "Intercell Handover"));
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        tmpLongCid = ghosts.get(i).getLongCid();
                    }
                }

                // The second-to-last sample is used because the last one carries the CALL_ENDED
                // tag; a call with a single sample uses that one.
                traces.add(toCallTrace(ghosts.get(Math.max(ghosts.size() - 2, 0)), "Call Ended"));
                callData.setCallTrace(traces);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        /**
         * Considers samples tagged CALL_STARTED or CALL_SETUP, from before talking began. If the
         * first is 4G and a later one is not, it returns Yes. If all are 4G, it sets VoLTE to Yes
         * on callData as a side effect and returns No. A first sample off 4G gives No without
         * setting VoLTE.
         */
        private String computeCsfb(List<NetworkDataGhost> callSessionGhosts) {
            try {
                List<NetworkDataGhost> csList = new ArrayList<>();
                for (NetworkDataGhost ghost : callSessionGhosts) {
                    if ("CALL_STARTED".equals(ghost.getTag()) || "CALL_SETUP".equals(ghost.getTag())) {
                        csList.add(ghost);
                    }
                }
                if (csList.size() > 0) {
                    String firstTech = csList.get(0).getTechnology();
                    if ("4G".equals(firstTech)) {
                        for (NetworkDataGhost g : csList) {
                            if (!g.getTechnology().equals(firstTech)) {
                                return "Yes";
                            }
                        }
                        //il nuovo tag in fase di call sì è mantenuto in 4G
                        callData.setVoLTE("Yes");
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return "No";
        }

        /**
         * Copies the identity fields of a sample and picks the signal for its technology: RxLev
         * for 2G, RSCP for 3G, RSRP for 4G; other labels leave the signal unset.
         */
        private CallTrace toCallTrace(NetworkDataGhost ghost, String action) {
            CallTrace callTrace = new CallTrace();
            callTrace.setTimestamp(ghost.getTimestamp());
            callTrace.setStatus(action);
            callTrace.setTechnology(ghost.getTechnology());
            callTrace.setMcc(ghost.getMcc());
            callTrace.setMnc(ghost.getMnc());
            callTrace.setLongCid(ghost.getLongCid());
            callTrace.setCid(ghost.getCid());
            callTrace.setLac(ghost.getLac());
            callTrace.setTac(ghost.getTac());
            callTrace.setWcdmaPsc(ghost.getWcdmaPsc());
            callTrace.setWcdmaRnc(ghost.getWcdmaRnc());
            callTrace.setLteEnb(ghost.getLteEnb());
            callTrace.setLteEnb(ghost.getLteEnb());
            callTrace.setBand(ghost.getBand());

            switch (callTrace.getTechnology()) {
                case "2G":

                    callTrace.setSignalDbm(ghost.getGsmRxLev());
                    break;
                case "3G":

                    callTrace.setSignalDbm(ghost.getWcdmaRscp());
                    break;
                case "4G":
                    callTrace.setSignalDbm(ghost.getLteRsrp());
                    break;

            }

            return callTrace;
        }
    }

    /**
     * An empty or null SIM operator name falls back to a name looked up from the numeric SIM
     * operator. MCC and MNC use the same three-character split as the network operator; a short or
     * missing value throws and the catch keeps whatever fields were already updated.
     */
    private void updateSimInfo() {
        try {
            simName = telephony.getSimOperatorName();
            if (simName == null) {
                simName = GhostUtils.getNetworkName(getApplicationContext(), telephony.getSimOperator());
            } else if (simName.equals("")) {
                simName = GhostUtils.getNetworkName(getApplicationContext(), telephony.getSimOperator());
            }
            simCountry = GhostUtils.getCountryName(getApplicationContext(), telephony.getSimCountryIso());
            simMcc = telephony.getSimOperator().substring(0, 3);
            simMnc = telephony.getSimOperator().substring(3);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Airplane mode moved from Settings.System to Settings.Global in API 17; the default 0 counts
     * as off.
     */
    public boolean isAirplaneModeOn(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0) != 0;
        } else {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
        }
    }

    /**
     * Writes a span on one technology as Connectivity rows of at most 3600 seconds each, split at
     * clock-hour boundaries. Example: 10:50:00 to 12:20:00 writes 600 s for hour 10, 3600 s for
     * hour 11 and 1200 s for hour 12. A span shorter than one second writes nothing.
     */
    private void recordConnectivity(long startTimestamp, long endTimestamp, String technology) {
        long totalMillis = endTimestamp - startTimestamp;
        long tmpTimestamp = startTimestamp;
        Calendar startDate = toCalendar(new Date(startTimestamp));
        long millisToHourEnd = millisUntilHourEnd(startDate);
        new ConnectivityDataStore(getApplicationContext());
        // The span crosses the end of its starting hour: the first row covers the rest of that
        // hour, full hours follow, and the remainder is dated with the end time's hour.
        if (totalMillis > millisToHourEnd) {
            long durationSeconds = 0;
            Connectivity connectivity = null;
            long leftMillis = totalMillis;
            leftMillis -= millisToHourEnd;
            tmpTimestamp = tmpTimestamp + millisToHourEnd;
            // millisToHourEnd is at most 3600000, so this first row never exceeds 3600 seconds.
            durationSeconds = millisToHourEnd / 1000;
            if (durationSeconds > 0) {
                connectivity = buildConnectivity(technology);
                connectivity.setTimestamp(hourFormat.format(new Date(startTimestamp)));
                if (durationSeconds <= 3600) {
                    connectivity.setDuration(durationSeconds + "");
                    ConnectivityDataStore.insert(connectivity);
                }
            }
            // Whole hours after the first partial one; each full-hour row is dated at its own hour
            // start, stepping one hour from tmpTimestamp.
            long totalHours = leftMillis / (3600 * 1000);
            for (int loops = 0; loops < totalHours; loops++) {
                leftMillis -= (3600 * 1000);
                if (leftMillis >= 0) {
                    connectivity = buildConnectivity(technology);
                    connectivity.setTimestamp(secondFormat.format(new Date(tmpTimestamp + loops * (3600L * 1000))));
                    connectivity.setDuration("3600");
                    ConnectivityDataStore.insert(connectivity);
                }
            }
            // What remains is under an hour; under one second it writes no row.
            durationSeconds = leftMillis / 1000;
            if (durationSeconds > 0) {
                connectivity = buildConnectivity(technology);
                connectivity.setTimestamp(hourFormat.format(new Date(endTimestamp)));
                if (durationSeconds <= 3600) {
                    connectivity.setDuration(durationSeconds + "");
                    ConnectivityDataStore.insert(connectivity);
                }
            }
        } else {
            // The span ends within its starting hour, so one row dated at that hour is enough.
            long connTime = totalMillis / 1000;
            if (connTime > 0) {
                Connectivity connectivity = buildConnectivity(technology);
                connectivity.setTimestamp(hourFormat.format(new Date(startTimestamp)));
                if (connTime <= 3600) {
                    connectivity.setDuration(connTime + "");
                    ConnectivityDataStore.insert(connectivity);
                }
            }
        }
    }

    /**
     * Milliseconds to the next whole hour, counting the current millisecond: at 10:50:12.345 the
     * result is 9 * 60000 + 47 * 1000 + 655 = 587655, which lands on 11:00:00.000. At 10:00:00.000
     * it is 3600000.
     */
    private static long millisUntilHourEnd(Calendar calendar) {
        long minutes = 59 - calendar.get(Calendar.MINUTE);
        long seconds = 59 - calendar.get(Calendar.SECOND);
        long millis = 1000 - calendar.get(Calendar.MILLISECOND);
        return (minutes * 60 * 1000) + (seconds * 1000) + millis;
    }

    /**
     * Uses the default time zone, the same one the SimpleDateFormat fields use, so hour boundaries
     * and formatted hours agree.
     */
    public static Calendar toCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Operator and SIM fields are the service's values when the row is written, and roaming is
     * read from TelephonyManager at that moment.
     */
    private Connectivity buildConnectivity(String technology) {
        Connectivity connectivity = new Connectivity();
        connectivity.setIdClient(GhostUtils.getStringPreference(getApplicationContext(), "idClient"));
        connectivity.setIdLicense(GhostUtils.getStringPreference(getApplicationContext(), "ID_LICENSE"));
        connectivity.setIdAccount(GhostUtils.getStringPreference(getApplicationContext(), "ID_ACCOUNT"));
        connectivity.setIdDevice(GhostUtils.getStringPreference(getApplicationContext(), "ID_DEVICE"));
        connectivity.setType(technology);
        connectivity.setNetworkOperator(networkOperator);
        connectivity.setNetworkOperatorCountry(networkCountry);
        connectivity.setNetworkOperatorMcc(networkMcc);
        connectivity.setNetworkOperatorMnc(networkMnc);
        connectivity.setSimName(simName);

        connectivity.setSimCountry(simCountry);
        connectivity.setSimMcc(simMcc);
        connectivity.setSimMnc(simMnc);
        connectivity.setSimMccMnc(simMcc + simMnc);
        if (telephony.isNetworkRoaming()) {
            connectivity.setRoaming("Y");
        } else {
            connectivity.setRoaming("N");
        }
        return connectivity;
    }

    /**
     * Listens for airplane mode, connectivity, shutdown and stop requests. A Wi-Fi span is closed
     * when Wi-Fi is replaced by another active network or by no network.
     */
    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // Intents without an action are ignored.
            if (intent.getAction() == null) {
                return;
            }

            String action = intent.getAction();

            switch (action) {
                case Intent.ACTION_AIRPLANE_MODE_CHANGED:
                    if (isAirplaneModeOn(context)) {
                        //airplane mode on
                        Log.e("NetworkService", "onReceive: AIRPLANE MODE - ON");

                    } else {
                        //airplane mode off
                        Log.e("NetworkService", "onReceive: AIRPLANE MODE - OFF");
                        // Feeds the 20-second wait in LocationCoverageTask, so no coverage point
                        // is stored right after airplane mode is switched off.
                        airplaneModeOffTime = System.currentTimeMillis();
                    }
                    break;

                case ConnectivityManager.CONNECTIVITY_ACTION:
                    ConnectivityManager connManager = (ConnectivityManager)
                            context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // getActiveNetworkInfo returns null with no active network; that case writes
                    // an open Wi-Fi span the same way as a switch to another network.
                    NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
                    if (networkInfo != null) {
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            // Only a change into Wi-Fi sets wifiSince, so repeated broadcasts
                            // while on Wi-Fi keep the original start.
                            if (!wifiConnected) {
                                wifiSince = System.currentTimeMillis();
                            }
                            wifiConnected = true;
                        } else {
                            if (wifiConnected) {
                                // The Wi-Fi span is written with the same hour split as the
                                // cellular technologies, under the label WIFI.
                                recordConnectivity(wifiSince, System.currentTimeMillis(), "WIFI");
                            }
                            wifiConnected = false;
                        }
                    } else {
                        if (wifiConnected) {
                            recordConnectivity(wifiSince, System.currentTimeMillis(), "WIFI");
                        }
                        wifiConnected = false;
                    }
                    break;
                case Intent.ACTION_SHUTDOWN:
                    Log.e("NetworkService", "onReceive: android.intent.action.ACTION_SHUTDOWN");
                    // While set, service loss no longer starts a LocationCoverageTask;
                    // onStartCommand clears it again.
                    shuttingDown = true;
                    break;
                case "STOP_NETWORK_SERVICE_QOE":
                    Log.e("NetworkService", "onReceive: CHIUDO NETWORK SERVICE LOW BATTERY");
                    // stopSelf leads to onDestroy, which writes the open spans and detaches the
                    // listeners.
                    stopSelf();
                    break;
            }
        }
    }
}
