package com.mitavan.ghost.services;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.READ_CALL_LOG;
import static android.Manifest.permission.READ_PHONE_STATE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AppOpsManager;
import android.app.Application;
import android.app.Service;
import android.app.usage.UsageStatsManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.ListView;

import com.mitavan.ghost.GhostReceiver;
import com.mitavan.ghost.GhostUtils;
import com.mitavan.ghost.database.DatabaseHelper;
import com.mitavan.speedtestsmarts.AppHost;
import com.mitavan.speedtestsmarts.activities.SettingsActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The QoE module as the settings switch starts it: the services created as Android would create
 * them, the alarm fired as Android would fire it, the device set through Robolectric's shadows and
 * the rows read back from qoe.db.
 */
@RunWith(RobolectricTestRunner.class)
public class QoeModuleTest {

    private final AppHost host = new AppHost();
    private final Application app = host.app;
    private ShadowTelephonyManager telephony;
    private ShadowAlarmManager alarms;

    /** A call log with one outgoing call of 2 s. */
    public static class CallLogProvider extends ContentProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.TYPE,
                    CallLog.Calls.DATE, CallLog.Calls.DURATION});
            cursor.addRow(new Object[]{"+390612345678", CallLog.Calls.OUTGOING_TYPE, 1000L, 2});
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Before
    public void setUp() throws Exception {
        host.withBackend().storeLicencePreferences();
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, READ_PHONE_STATE, READ_CALL_LOG);
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_ALLOWED);
        alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        telephony.setNetworkOperator("22210");
        telephony.setNetworkOperatorName("vodafone IT");
        telephony.setNetworkCountryIso("it");
        telephony.setSimOperator("22210");
        telephony.setSimOperatorName("Vodafone");
        telephony.setSimCountryIso("it");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(1000, 25631498);
        telephony.setCellLocation(cell);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /** Taps the settings switch, creates the services it started and waits for the configuration. */
    private SettingsActivity switchOn() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        tapSwitch(settings);
        host.runStartedServices();
        AppHost.waitFor(() -> GhostUtils.getIntPreference(app, "version") == 1, 10000);
        // Let the configuration task finish setting the alarm again.
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        AppHost.waitFor(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle(), 5000);
        return settings;
    }

    private static void tapSwitch(SettingsActivity settings) {
        ListView list = settings.getListView();
        list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
        AppHost.idle();
    }

    private Service service(Class<? extends Service> type) {
        for (ServiceController<? extends Service> controller : host.services) {
            if (type.isInstance(controller.get())) return controller.get();
        }
        return null;
    }

    /** The rows of a qoe.db table, read through the app's helper. */
    private JSONArray rows(String table) {
        try (DatabaseHelper helper = new DatabaseHelper(app)) {
            return GhostUtils.cursorToJson(helper.getReadableDatabase().rawQuery("SELECT * FROM " + table, null));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    private static ServiceState inService() {
        ServiceState state = new ServiceState();
        state.setState(ServiceState.STATE_IN_SERVICE);
        return state;
    }

    @Test
    public void switchStoresTheBackendConfigurationAndSetsOneAlarm() throws Exception {
        switchOn();
        assertEquals("[\"com.android.chrome\",\"com.google.android.youtube\",\"com.whatsapp\",\"com.instagram.android\",\"com.netflix.mediaclient\"]",
                GhostUtils.getStringPreference(app, "packages"));
        assertEquals(30, GhostUtils.getIntPreference(app, "accuracyOutOfService"));
        assertEquals(20, GhostUtils.getIntPreference(app, "minBatteryPercentageOutOfService"));
        AppHost.waitFor(() -> alarms.getScheduledAlarms().size() == 1, 5000);
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(900_000, alarm.getIntervalMs());
        assertEquals(GhostReceiver.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void technologyChangeStoresTheSpanSplitByClockHour() throws Exception {
        switchOn();
        // The service has been on 4G for two hours (it measures the span on the wall clock).
        ((NetworkService) service(NetworkService.class)).technologySince = System.currentTimeMillis() - 7_200_000;
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        telephony.setServiceState(inService());
        JSONArray rows = rows("connectivityData");
        long seconds = 0;
        for (int i = 0; i < rows.length(); i++) {
            assertEquals("4G", rows.getJSONObject(i).getString("type"));
            assertEquals("client-1", rows.getJSONObject(i).getString("idClient"));
            assertTrue(rows.getJSONObject(i).getLong("duration") <= 3600);
            seconds += rows.getJSONObject(i).getLong("duration");
        }
        assertEquals(3, rows.length());
        assertTrue("stored " + seconds + " s of 7200", Math.abs(seconds - 7200) <= 1);

        // Two minutes on Wi-Fi, then no network: the Wi-Fi span is stored too.
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
        connectivity.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
        ((NetworkService) service(NetworkService.class)).wifiSince -= 120_000;
        connectivity.setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.idle();
        rows = rows("connectivityData");
        seconds = 0;
        for (int i = 3; i < rows.length(); i++) {
            assertEquals("WIFI", rows.getJSONObject(i).getString("type"));
            seconds += rows.getJSONObject(i).getLong("duration");
        }
        assertTrue("stored " + seconds + " s of Wi-Fi", Math.abs(seconds - 120) <= 1);
    }

    @Test
    public void emergencyOnlyStoresANoServiceSpot() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(41.9, 10));
        GhostReceiver.lastReceivedTime = 0;
        switchOn();
        // The phone goes from in service straight to emergency calls only.
        ServiceState emergency = new ServiceState();
        emergency.setState(ServiceState.STATE_EMERGENCY_ONLY);
        telephony.setServiceState(emergency);
        AppHost.waitFor(() -> rows("coverageData").length() == 1, 10000);
        telephony.setServiceState(inService());
        JSONObject spot = new JSONObject(rows("coverageData").getJSONObject(0).getString("data"));
        assertEquals("No Service", spot.getString("type"));
        assertEquals("Emergency Only", spot.getString("technology"));
        assertEquals("25631498", spot.getString("longCid"));
    }

    @Test
    public void callIsStoredWithDurationsClassificationAndTrace() throws Exception {
        Robolectric.setupContentProvider(CallLogProvider.class, CallLog.AUTHORITY);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix(41.9, 10));
        switchOn();
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        AppHost.runFor(6000);
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        AppHost.waitFor(() -> GhostUtils.getIntPreference(app, "call") == 1, 10000);
        JSONObject call = rows("callData").getJSONObject(0);
        assertEquals("Mobile Originated", call.getString("type"));
        assertEquals("VoLTE", call.getString("classification"));
        assertEquals("4G", call.getString("technology"));
        assertTrue(call.getDouble("totalDuration") >= 3.0);
        assertEquals(2.0, call.getDouble("inCallDuration"), 0);
        assertEquals("+390612345678", call.getString("phoneNumber"));
        JSONArray trace = new JSONArray(call.getString("callTrace"));
        assertEquals("Call Started", trace.getJSONObject(0).getString("status"));
        assertEquals("Call Ended", trace.getJSONObject(trace.length() - 1).getString("status"));

        // A call on 3G of under a second, with a single sample, is stored too.
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        telephony.setServiceState(inService());
        telephony.setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        AppHost.runFor(1000);
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE);
        AppHost.waitFor(() -> GhostUtils.getIntPreference(app, "call") == 2, 10000);
        call = rows("callData").getJSONObject(1);
        assertEquals("2G/3G", call.getString("classification"));
        assertEquals("3G", call.getString("technologyEnd"));
        trace = new JSONArray(call.getString("callTrace"));
        assertEquals("Call Ended", trace.getJSONObject(trace.length() - 1).getString("status"));
    }

    @Test
    public void appDataSessionIsStoredAfterAScreenOn() throws Exception {
        ShadowTrafficStats.setMobileRxBytes(1_000_000);
        ShadowTrafficStats.setMobileTxBytes(1_000_000);
        shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName("com.whatsapp")
                        .setFirstTimeStamp(0).setLastTimeStamp(Long.MAX_VALUE / 2).setLastTimeUsed(1).build());
        switchOn();
        // The screen turns on while the service samples: sampling must go on.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppHost.runFor(3000);
        ShadowTrafficStats.setMobileRxBytes(1_100_000);
        AppHost.waitFor(() -> GhostUtils.getIntPreference(app, "sessionThroughputCollected") == 1, 15000);
        JSONObject session = rows("throughput").getJSONObject(0);
        assertEquals("DOWNLOAD", session.getString("type"));
        assertEquals("com.whatsapp", session.getString("appPackage"));
        assertEquals(100000, session.getLong("bytes"));
        assertEquals("4G", session.getString("technology"));

        // Traffic while the screen is off opens no session when it turns on again.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        AppHost.idle();
        ShadowTrafficStats.setMobileRxBytes(5_000_000);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        AppHost.runFor(3000);
        ShadowTrafficStats.setMobileRxBytes(5_100_000);
        AppHost.waitFor(() -> GhostUtils.getIntPreference(app, "sessionThroughputCollected") == 2, 15000);
        assertEquals(100000, rows("throughput").getJSONObject(1).getLong("bytes"));
    }

    @Test
    public void alarmStoresCoverageRowsWithTheBackendLabelAndStopsWithoutAGoodFix() throws Exception {
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        telephony.setAllCellInfo(Arrays.asList(CellInfoWcdmaBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setLac(1000).setCid(13108434).setPsc(100).setUarfcn(10700).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-85).build()).build(),
                CellInfoWcdmaBuilder.newBuilder().setRegistered(false)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setPsc(101).setUarfcn(10738).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-95).build()).build()));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties link = new LinkProperties();
        link.setDnsServers(Collections.singletonList(InetAddress.getByName("8.8.8.8")));
        shadowOf(connectivity).setLinkProperties(connectivity.getActiveNetwork(), link);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setNetworkId(1);
        shadowOf(info).setSSID("home");
        shadowOf(info).setBSSID("00:11:22:33:44:55");
        shadowOf(info).setFrequency(2412);
        shadowOf(wifi).setConnectionInfo(info);
        shadowOf(wifi).setScanResults(Collections.emptyList());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        ShadowLocationManager locations = shadowOf(lm);
        switchOn();

        AppHost.waitFor(() -> alarms.getScheduledAlarms().size() == 1, 5000);
        alarms.peekNextScheduledAlarm().operation.send();
        AppHost.idle();
        host.runStartedServices();
        locations.simulateLocation(fix(41.9, 10));
        // The device keeps no last fix, and the main thread answers the task's request for it at
        // once: the task must keep the fix the service handed it.
        for (String provider : lm.getAllProviders()) locations.setLastKnownLocation(provider, null);
        for (long end = System.nanoTime() + 1_000_000_000L; System.nanoTime() < end; ) AppHost.idle();
        host.destroyStoppedServices();
        AppHost.waitFor(() -> rows("coverageData").length() == 2, 20000);
        JSONArray rows = rows("coverageData");
        JSONObject network = new JSONObject(rows.getJSONObject(0).getString("data"));
        JSONObject wifiRow = new JSONObject(rows.getJSONObject(1).getString("data"));
        assertEquals("Network", network.getString("type"));
        assertEquals("3G", network.getString("technology"));
        assertEquals("-85", network.getString("wcdmaRscp"));
        assertEquals("10700", network.getString("frequency"));
        assertEquals("Google DNS", network.getString("lanMobile"));
        assertEquals("WiFi", wifiRow.getString("type"));
        assertEquals("home", wifiRow.getString("ssid"));
        assertEquals("Google DNS", wifiRow.getString("lanMobile"));

        // The next alarm finds only a poor fix: after a minute the service stops itself.
        alarms.peekNextScheduledAlarm().operation.send();
        AppHost.idle();
        host.runStartedServices();
        CoverageService coverage = (CoverageService) service(CoverageService.class);
        locations.simulateLocation(fix(41.8, 100));
        AppHost.runFor(1000);
        coverage.startTime -= 61_000;
        locations.simulateLocation(fix(41.7, 100));
        AppHost.idle();
        assertTrue(shadowOf(coverage).isStoppedBySelf());
        assertEquals(2, rows("coverageData").length());

        // The next alarm gets no new fix at all: after a minute the service stops all the same.
        host.destroyStoppedServices();
        alarms.peekNextScheduledAlarm().operation.send();
        AppHost.idle();
        host.runStartedServices();
        coverage = (CoverageService) service(CoverageService.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        coverage.startTime -= 61_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(shadowOf(coverage).isStoppedBySelf());
    }

    @Test
    public void coverageServiceTakesTheFixThatStartsMovingWhileItWaitsForSpeed() throws Exception {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100));
        ShadowLocationManager locations = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
        switchOn();
        AppHost.waitFor(() -> alarms.getScheduledAlarms().size() == 1, 5000);
        alarms.peekNextScheduledAlarm().operation.send();
        AppHost.idle();
        host.runStartedServices();
        // A good fix standing still, then half a second later one moving: the service samples there
        // at its next round, a second after the first.
        Location still = fix(41.9, 10);
        still.setSpeed(0);
        locations.simulateLocation(still);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        locations.simulateLocation(fix(41.95, 10));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals("41.95", GhostUtils.getStringPreference(app, "lastLatitude"));
        AppHost.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "NETWORK_TASK_FINISHED".equals(intent.getAction())), 20000);
    }

    private static Location fix(double latitude, float accuracy) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(12.5);
        fix.setAccuracy(accuracy);
        fix.setSpeed(5);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return fix;
    }

    @Test
    public void lowBatteryStopsThroughputAndNetworkServiceThroughTheStatusTask() throws Exception {
        switchOn();
        // A configuration of 35 % for throughput (20 % for coverage), at 25 %.
        GhostUtils.setIntPreference(app, "minBatteryPercentageThroughput", 35);
        Service throughput = service(ThroughputService.class);
        Service network = service(NetworkService.class);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 25).putExtra(BatteryManager.EXTRA_SCALE, 100));
        AppHost.waitFor(() -> shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "STOP_NETWORK_SERVICE_QOE".equals(intent.getAction())), 15000);
        AppHost.idle();
        assertTrue(shadowOf(throughput).isStoppedBySelf());
        assertTrue(shadowOf(network).isStoppedBySelf());
    }

    @Test
    public void switchOffLeavesNoAlarmAndNoMoreRows() throws Exception {
        SettingsActivity settings = switchOn();
        NetworkService network = (NetworkService) service(NetworkService.class);
        AppHost.waitFor(() -> alarms.getScheduledAlarms().size() == 1, 5000);
        tapSwitch(settings);
        AppHost.waitFor(() -> alarms.getScheduledAlarms().isEmpty(), 5000);
        host.destroyStoppedServices();
        int stored = rows("connectivityData").length();
        // An hour later the network changes: the module is off and stores nothing.
        network.technologySince -= 3_600_000;
        telephony.setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        telephony.setServiceState(inService());
        assertEquals(stored, rows("connectivityData").length());
        assertTrue(host.services.isEmpty());
    }
}
