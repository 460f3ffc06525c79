package com.mitavan.speedtestsmarts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.CellInfo;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.NetworkRegistrationInfo;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.TextView;

import app.utils.AppUtils;

import com.google.gson.Gson;
import com.mitavan.speedtestsmarts.activities.MainActivity;
import com.mitavan.speedtestsmarts.fragments.Network2gFragment;
import com.mitavan.speedtestsmarts.fragments.Network3gFragment;
import com.mitavan.speedtestsmarts.fragments.Network4gFragment;
import com.mitavan.speedtestsmarts.models.NetworkData;
import com.mitavan.speedtestsmarts.models.NetworkDataCapabilities;
import com.mitavan.speedtestsmarts.services.NetSpeedService;
import com.mitavan.speedtestsmarts.services.NetworkMonitor;
import com.mitavan.speedtestsmarts.services.PositionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;
import org.robolectric.shadows.ServiceStateBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

/**
 * The live network details from the app's start: cells, connections and positions set through the
 * shadows reach NetworkMonitor, PositionService and NetSpeedService, and the 2G/3G/4G screens.
 */
@RunWith(RobolectricTestRunner.class)
public class NetworkScreensTest {

    private final AppHost host = new AppHost();
    private final ShadowTelephonyManager phone = shadowOf(host.app.getSystemService(TelephonyManager.class));

    @After
    public void tearDown() {
        // NetworkMonitor publishes through statics: leave no NR state or network type behind.
        phone.setServiceState(ServiceStateBuilder.newBuilder().build());
        AppHost.idle();
        NetworkMonitor.setNetworkType(0);
        host.stop();
    }

    /** Starts the app on a SIM of 222-01 camped on a network of the given type and cells. */
    private MainActivity start(int type, int lac, int cid, CellInfo... cells) {
        MainActivity activity = host.startMain();
        // Granting precise location grants approximate location too.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        phone.setNetworkType(type);
        phone.setNetworkOperator("22201");
        phone.setNetworkOperatorName("I TIM");
        phone.setSimOperator("22201");
        GsmCellLocation location = new GsmCellLocation();
        location.setLacAndCid(lac, cid);
        phone.setCellLocation(location);
        phone.setAllCellInfo(Arrays.asList(cells));
        host.runStartedServices();
        return activity;
    }

    private static CellInfo lte(boolean registered, int pci, int earfcn, int rsrq) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setPci(pci).setEarfcn(earfcn).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRssi(-60).setRsrp(-95).setRsrq(rsrq).setRssnr(12).build())
                .build();
    }

    private void signal(CellSignalStrength strength) {
        SignalStrength signalStrength = SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(strength)).build();
        phone.setSignalStrength(signalStrength);
    }

    private static String[] texts(MainActivity activity, int[] ids) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            TextView view = activity.findViewById(R.id.frame_container).findViewById(ids[i]);
            texts[i] = view == null ? null : view.getText().toString();
        }
        return texts;
    }

    /** Waits for the network screen to show the expected texts in the given views. */
    private static void assertShows(MainActivity activity, int[] ids, String... expected) {
        try {
            AppHost.waitFor(() -> Arrays.equals(expected, texts(activity, ids)), 8000);
        } catch (AssertionError timedOut) {
            assertArrayEquals(expected, texts(activity, ids));
        }
    }

    private static int icon(MainActivity activity) {
        return shadowOf(activity.findViewById(R.id.iconConnectionType).getBackground()).getCreatedFromResId();
    }

    private static Class<?> shown(MainActivity activity) {
        return activity.getFragmentManager().findFragmentById(R.id.frame_container).getClass();
    }

    @Test
    public void lteCellFillsThe4gScreenAndTheIconFollowsTheConnection() {
        CellInfo cell = lte(true, 123, 1850, -11);
        MainActivity activity = start(TelephonyManager.NETWORK_TYPE_LTE, 12345, 26113290, cell);
        signal(((CellInfoLte) cell).getCellSignalStrength());
        int[] ids = {R.id.Operator, R.id.Type, R.id.MCC, R.id.MNC, R.id.TAC, R.id.eNB, R.id.CELLID, R.id.PCI, R.id.RSRP,
                R.id.RSRQ, R.id.SNR, R.id.CQI, R.id.SignalStrength, R.id.EARFCN, R.id.Band};
        assertShows(activity, ids, "TIM", "LTE", "222", "01", "12345", "102005", "10", "123", "-95", "-11", "12", "9", "-60", "1850", "1800+");
        assertEquals(R.mipmap.lte_g, icon(activity));

        // NetworkMonitor reads the NR state from ServiceState's text, which shows it on debuggable builds.
        ShadowBuild.setDebuggable(true);
        NetworkRegistrationInfo registration = new NetworkRegistrationInfo.Builder().setDomain(NetworkRegistrationInfo.DOMAIN_PS)
                .setTransportType(1).setRegistrationState(NetworkRegistrationInfo.REGISTRATION_STATE_HOME).build();
        registration.setNrState(NetworkRegistrationInfo.NR_STATE_CONNECTED);
        phone.setServiceState(ServiceStateBuilder.newBuilder().setNetworkRegistrationInfoList(Collections.singletonList(registration)).build());
        assertShows(activity, new int[]{R.id.Type}, "LTE/5G");
        assertEquals(R.mipmap.newradio_g, icon(activity));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setBSSID("00:11:22:33:44:55");
        shadowOf(wifi).setSSID("lab");
        shadowOf(host.app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        shadowOf(host.app.getSystemService(WifiManager.class)).setScanResults(Collections.emptyList());
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.waitFor(() -> icon(activity) == R.mipmap.ic_wifi_green && NetworkMonitor.getWifiData() != null, 8000);
        assertEquals("lab", NetworkMonitor.getWifiData().getSsid());

        // A cell that reports no channel: the frequency row goes.
        phone.setAllCellInfo(Collections.singletonList(lte(true, 123, Integer.MAX_VALUE, -11)));
        AppHost.waitFor(() -> activity.findViewById(R.id.frequencyRow_relativeLayout).getVisibility() == View.GONE, 8000);
        // The channel comes back with CQI 11 (from CQI table 2): the row shows again.
        phone.setAllCellInfo(Collections.singletonList(CellInfoLteBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setPci(123).setEarfcn(1850).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).setRsrq(-11).setRssnr(12)
                        .setCqiTableIndex(2).setCqi(11).build()).build()));
        AppHost.waitFor(() -> activity.findViewById(R.id.frequencyRow_relativeLayout).getVisibility() == View.VISIBLE, 8000);
        assertShows(activity, new int[]{R.id.CQI, R.id.EARFCN}, "11", "1850");
    }

    @Test
    public void wcdmaCellFillsThe3gScreen() {
        CellInfo cell = CellInfoWcdmaBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setPsc(300).setUarfcn(10700).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-85).setEcno(-7).build()).build();
        CellInfo neighbour = CellInfoWcdmaBuilder.newBuilder().setRegistered(false)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setPsc(301).setUarfcn(10738).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-97).setEcno(-10).build()).build();
        MainActivity activity = start(TelephonyManager.NETWORK_TYPE_UMTS, 4321, 1234567, cell, neighbour);
        signal(((CellInfoWcdma) cell).getCellSignalStrength());
        int[] ids = {R.id.Operator, R.id.Type, R.id.MCC, R.id.MNC, R.id.LAC, R.id.RNC, R.id.CELLID, R.id.PSC, R.id.RSCP,
                R.id.ECNO, R.id.UARFCN, R.id.Band};
        assertShows(activity, ids, "TIM", "UMTS", "222", "01", "4321", "18", "54919", "300", "-85", "-7", "10700", "2100");
        assertEquals(R.mipmap.wcdma_g, icon(activity));
        assertTrue(NetworkMonitor.getNeighbouringCellInfo(), NetworkMonitor.getNeighbouringCellInfo().contains("\"psc\":301,\"rscp\":-97,"));
    }

    @Test
    public void gsmCellFillsThe2gScreenAndNoServiceClearsIt() {
        CellInfo cell = CellInfoGsmBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setArfcn(60).build()).build();
        MainActivity activity = start(TelephonyManager.NETWORK_TYPE_EDGE, 4321, 5678, cell);
        // -73 dBm (ASU 20) with bit error rate 3.
        signal(new CellSignalStrengthGsm(-73, 3, Integer.MAX_VALUE));
        int[] ids = {R.id.Operator, R.id.Type, R.id.MCC, R.id.MNC, R.id.LAC, R.id.CELLID, R.id.SignalStrength, R.id.RXLEV,
                R.id.RXQUAL, R.id.ARFCN, R.id.Band};
        assertShows(activity, ids, "TIM", "EDGE", "222", "01", "4321", "5678", "20", "-73", "3", "60", "GSM_900");
        assertEquals(R.mipmap.gsm_g, icon(activity));

        // The service is lost: the area code goes with the cell.
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        phone.setNetworkOperatorName("");
        AppHost.waitFor(() -> NetworkMonitor.getCellId() == null, 8000);
        assertNull(NetworkMonitor.getLac());
    }

    @Test
    public void aNetworkTypeChangeSwapsTheScreen() {
        MainActivity activity = start(TelephonyManager.NETWORK_TYPE_LTE, 1, 1);
        AppHost.waitFor(() -> shown(activity) == Network4gFragment.class, 8000);
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_HSDPA);
        AppHost.waitFor(() -> shown(activity) == Network3gFragment.class, 8000);
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_GPRS);
        AppHost.waitFor(() -> shown(activity) == Network2gFragment.class, 8000);
    }

    @Test
    public void capabilitiesCheckKeepsNeighbourRsrpAndRsrqApart() {
        // The neighbour's RSRP (-95) is in range and its RSRQ (-2) is not.
        MainActivity activity = start(TelephonyManager.NETWORK_TYPE_LTE, 1, 1, lte(true, 1, 1850, -11), lte(false, 2, 1850, -2));
        AppHost.waitFor(() -> shown(activity) == Network4gFragment.class, 8000);
        // The check runs a minute after the type change; its upload goes to an unreachable host.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        NetworkDataCapabilities capabilities = new Gson().fromJson(AppUtils.getPreferenceString(host.app, "capabilities_json"), NetworkDataCapabilities.class);
        assertEquals("YES", capabilities.getNeighbours_lte_rsrp());
        assertEquals("NO", capabilities.getNeighbours_lte_rsrq());
        AppHost.runFor(1000);
        assertEquals(Network4gFragment.class, shown(activity));
    }

    @Test
    public void aGpsFixReachesPositionServiceAndTheNetworkSnapshot() {
        host.startMain();
        host.runStartedServices();
        assertNull(PositionService.getLatitudeText());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(45.4642);
        fix.setLongitude(9.19);
        fix.setSpeed(10f);
        fix.setAccuracy(4.5f);
        fix.setTime(System.currentTimeMillis());
        shadowOf(host.app.getSystemService(LocationManager.class)).simulateLocation(fix);
        AppHost.idle();
        NetworkData snapshot = NetworkMonitor.getNetworkData();
        assertArrayEquals(new String[]{"45.4642", "9.19", "36.0", "4.5"}, new String[]{PositionService.getLatitudeText(),
                PositionService.getLongitudeText(), PositionService.getSpeedText(), PositionService.getAccuracyText()});
        assertArrayEquals(new String[]{"45.4642", "9.19", "36.0", "4.5"}, new String[]{snapshot.getLatitude(),
                snapshot.getLongitude(), snapshot.getSpeed(), snapshot.getAccuracy()});
    }

    @Test
    public void trafficCountersGiveRatesAndTheResetsClearThem() {
        ShadowTrafficStats.setTotalRxBytes(1000000);
        ShadowTrafficStats.setTotalTxBytes(1000000);
        host.startMain();
        host.runStartedServices();
        // As a speed test starts.
        NetSpeedService.resetSpeedStats();
        NetSpeedService.resetTotals();
        ShadowTrafficStats.setTotalRxBytes(1250000);
        ShadowTrafficStats.setTotalTxBytes(1012500);
        AppHost.waitFor(() -> "4.00 Mbps".equals(NetSpeedService.getPeakRxSpeedText()), 8000);
        assertArrayEquals(new String[]{"4.00 Mbps", "200 kbps", "0.24 MB", "0.01 MB"}, new String[]{NetSpeedService.getPeakRxSpeedText(),
                NetSpeedService.getPeakTxSpeedText(), NetSpeedService.getTotalRxText(), NetSpeedService.getTotalTxText()});
        NetSpeedService.resetSpeedStats();
        NetSpeedService.resetTotals();
        AppHost.runFor(1000);
        assertArrayEquals(new String[]{"0 kbps", "0 kbps", "0.00 MB", "0.00 MB"}, new String[]{NetSpeedService.getPeakRxSpeedText(),
                NetSpeedService.getPeakTxSpeedText(), NetSpeedService.getTotalRxText(), NetSpeedService.getTotalTxText()});
    }

    @Test
    public void positionUpdatesGoOnAfterTheConnectionIsSuspendedAndRestored() {
        host.startMain();
        host.runStartedServices();
        PositionService service = null;
        for (ServiceController<? extends Service> controller : host.services) {
            if (controller.get() instanceof PositionService) service = (PositionService) controller.get();
        }
        // As Play services does: the connection is suspended (cause 1, its service died), then restored.
        service.onConnectionSuspended(1);
        service.onConnected(null);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(41.9028);
        fix.setLongitude(12.4964);
        fix.setTime(System.currentTimeMillis());
        shadowOf(host.app.getSystemService(LocationManager.class)).simulateLocation(fix);
        AppHost.idle();
        assertArrayEquals(new String[]{"41.9028", "12.4964"}, new String[]{PositionService.getLatitudeText(), PositionService.getLongitudeText()});
    }
}
