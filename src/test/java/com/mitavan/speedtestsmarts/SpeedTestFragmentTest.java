package com.mitavan.speedtestsmarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.PowerManager;
import android.telephony.CellInfo;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.utils.AppUtils;
import app.utils.SpeedTestApiClient;
import app.utils.SwipeController;

import com.mitavan.speedtestsmarts.activities.MainActivity;
import com.mitavan.speedtestsmarts.fragments.SpeedTestFragment;
import com.mitavan.speedtestsmarts.services.StatusService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityLteBuilder;
import org.robolectric.shadows.CellInfoLteBuilder;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.WifiScanResultBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The main screen's speed test inside MainActivity, against the backend replacement on a free loopback
 * port: whole tests on LTE and on Wi-Fi, an unreachable server and a test stopped by a long press.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeedTestFragmentTest {

    private final AppHost host = new AppHost();
    /** Bytes that reached the chosen server's upload path. */
    private final AtomicLong uploaded = new AtomicLong();
    private MainActivity activity;
    private Button start;

    @After
    public void tearDown() {
        SwipeController.setSwipeable(true);
        host.stop();
    }

    /** Starts the app against the backend replacement with its services running on the connectivity the shadows hold. */
    private SpeedTestFragment startApp() throws IOException {
        host.withBackend();
        // Android grants approximate location together with precise location.
        shadowOf(host.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        activity = host.startMain();
        host.runStartedServices();
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.runFor(1500);
        SpeedTestFragment fragment = (SpeedTestFragment) activity.getFragmentManager().findFragmentById(R.id.testsFragment_frameLayout);
        start = fragment.getView().findViewById(R.id.btnBegin);
        return fragment;
    }

    /**
     * Runs a whole test from a tap on Start until the button is idle again and gives the result popup.
     * The device's byte counters move as TrafficStats counts them: received bytes while the download
     * workers read, sent bytes as the chosen server's upload path receives them.
     */
    private Dialog runTest(SpeedTestFragment fragment) {
        host.backend.createContext("/agent/speedTest/upload.php", exchange -> {
            byte[] buffer = new byte[65536];
            try (InputStream body = exchange.getRequestBody()) {
                for (int n; (n = body.read(buffer)) > 0; ) uploaded.addAndGet(n);
                exchange.sendResponseHeaders(200, -1);
            } catch (IOException e) {
                // the app stops sending when its 10 s window ends
            }
            exchange.close();
        });
        start.performClick();
        int received = 0;
        long end = System.currentTimeMillis() + 90000;
        while (!start.getText().equals(activity.getString(R.string.begin_speed_test))) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (StatusService.getStatus().equals("SPEED_TEST_DOWNLOAD") && !fragment.allDownloadsClosed()) {
                ShadowTrafficStats.setTotalRxBytes(received += 1_250_000);
            }
            ShadowTrafficStats.setTotalTxBytes((int) uploaded.get());
            AppHost.runFor(100);
        }
        assertTrue(uploaded.get() > 0);
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private static boolean shows(View root, String label) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        return !found.isEmpty();
    }

    /** Checks that the popup shows the main screen's ping and speeds and that its info button opens the given legend. */
    private void checkSpeedsAndLegend(Dialog popup, String legendLabel) {
        assertEquals(((TextView) activity.findViewById(R.id.txtPing)).getText(), text(popup, R.id.pingVodafone));
        assertEquals(((TextView) activity.findViewById(R.id.txtDownload)).getText(), text(popup, R.id.downloadVodafone));
        assertEquals(((TextView) activity.findViewById(R.id.txtUpload)).getText(), text(popup, R.id.uploadVodafone));
        popup.findViewById(R.id.buttonInfoResult).performClick();
        PopupWindow legend = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(legend.isShowing() && shows(legend.getContentView(), legendLabel));
    }

    /** The tests that the backend replacement holds for the app's client (it keeps them for the whole run). */
    private String storedTests() throws IOException {
        Map<String, String> form = new HashMap<>();
        form.put("action", "getSpeedTestList");
        form.put("idClient", "client-1");
        return SpeedTestApiClient.postForm(host.baseUrl + "mobile/interface.php", form).get("bodyResponse");
    }

    private static CellInfo lteCell(boolean registered, int pci, int rsrp, int rsrq) {
        return CellInfoLteBuilder.newBuilder().setRegistered(registered)
                .setCellIdentity(CellIdentityLteBuilder.newBuilder().setMcc("222").setMnc("01").setPci(pci).setEarfcn(1850).build())
                .setCellSignalStrength(CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).setRsrq(rsrq).setRssnr(15).build())
                .build();
    }

    @Test
    public void mobileTestEndsInTheOperatorPopupWithTheBackendSummary() throws Exception {
        ShadowTelephonyManager phone = shadowOf(host.app.getSystemService(TelephonyManager.class));
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        phone.setNetworkOperatorName("I TIM");
        phone.setNetworkOperator("22201");
        GsmCellLocation cell = new GsmCellLocation();
        cell.setLacAndCid(1234, 26113290);
        phone.setCellLocation(cell);
        phone.setAllCellInfo(Arrays.asList(lteCell(true, 10, -100, -10), lteCell(false, 77, -110, -12)));

        Dialog popup = runTest(startApp());

        assertTrue(shows(popup.getWindow().getDecorView(), "I TIM"));
        assertEquals("LTE", text(popup, R.id.technologyDL));
        assertEquals("LTE", text(popup, R.id.technologyUL));
        assertEquals("-100.0  ;  15.0", text(popup, R.id.RSRPsnrUL));
        assertEquals("FAIR", text(popup, R.id.signalResultDL));
        assertEquals("FAIR", text(popup, R.id.signalResultUL));
        assertEquals("102005", text(popup, R.id.enbUL));
        assertEquals("1234", text(popup, R.id.tacDL));
        assertEquals("10", text(popup, R.id.cidUL));
        assertEquals("77", text(popup, R.id.neigh_column_pci_psc));
        assertEquals("-110", text(popup, R.id.neigh_column_rsrp_rscp));
        assertEquals("1850", text(popup, R.id.neigh_column_rssi_frequency3g));
        checkSpeedsAndLegend(popup, "LTE RSRP");

        popup.findViewById(R.id.buttonOK).performClick();
        assertFalse(popup.isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.qoe_popup_enable), ((Button) offer.findViewById(android.R.id.button1)).getText());
    }

    @Test
    public void wifiTestEndsInTheWifiPopup() throws Exception {
        shadowOf(host.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setBSSID("00:11:22:33:44:55");
        shadowOf(connection).setSSID("\"HomeNet\"");
        shadowOf(connection).setFrequency(5180);
        shadowOf(connection).setLinkSpeed(433);
        shadowOf(connection).setRssi(-55);
        WifiManager wifi = host.app.getSystemService(WifiManager.class);
        shadowOf(wifi).setConnectionInfo(connection);
        shadowOf(wifi).setScanResults(Arrays.asList(
                new WifiScanResultBuilder().setBssid("00:11:22:33:44:55").setSsid("\"HomeNet\"").setRssi(-55).setFrequency(5180)
                        .setChannelWidth(ScanResult.CHANNEL_WIDTH_80MHZ).setCapabilities("[WPA2-PSK-CCMP][ESS]").build(),
                new WifiScanResultBuilder().setBssid("66:77:88:99:aa:bb").setSsid("\"CafeNet\"").setRssi(-72).setFrequency(2437)
                        .setChannelWidth(ScanResult.CHANNEL_WIDTH_20MHZ).setCapabilities("[ESS]").build()));

        Dialog popup = runTest(startApp());

        assertEquals("HomeNet", text(popup, R.id.ssidUL));
        assertEquals("433", text(popup, R.id.linkSpeedDL));
        assertEquals("-55", text(popup, R.id.rssiUL));
        assertEquals("GOOD", text(popup, R.id.signalResultDL));
        assertEquals("5180", text(popup, R.id.frequencyDL));
        assertEquals("80", text(popup, R.id.bandwidthUL));
        assertEquals("CafeNet", text(popup, R.id.neigh_wifi_ssid));
        assertEquals("-72.0", text(popup, R.id.neigh_wifi_rssi));
        checkSpeedsAndLegend(popup, "Wi-Fi RSSI (dBm)");
    }

    @Test
    public void unreachableServerShowsTheToastAndReturnsToIdle() throws Exception {
        startApp();
        int closedPort;
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        AppUtils.putPreferenceString(activity, "speed_test_server_list", "[\"http://127.0.0.1:" + closedPort + "/agent\"]");
        String stored = storedTests();

        start.performClick();
        assertEquals(activity.getString(R.string.begin_speed_test_pressed), start.getText());
        AppHost.waitFor(() -> start.getText().equals(activity.getString(R.string.begin_speed_test)), 10000);
        assertEquals(activity.getString(R.string.server_unreachable), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(stored, storedTests());
    }

    @Test
    public void downloadErrorEndsInAPopupWithoutSpeeds() throws Exception {
        ShadowTelephonyManager phone = shadowOf(host.app.getSystemService(TelephonyManager.class));
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_UNKNOWN);
        startApp();
        // The phone reports no technology, so no operator either.
        // The server answers the ping but not for its download files.
        host.backend.createContext("/agent/speedTest/download/", exchange -> {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
        });
        start.performClick();
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null, 20000);
        assertEquals(activity.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());
        Dialog popup = ShadowDialog.getLatestDialog();
        assertEquals("- Mbps", text(popup, R.id.downloadVodafone));
        assertEquals("- Mbps", text(popup, R.id.uploadVodafone));
    }

    @Test
    public void longPressStopsARunningTestAndSendsNothing() throws Exception {
        startApp();
        String stored = storedTests();
        start.performClick();
        AppHost.waitFor(() -> StatusService.getStatus().equals("SPEED_TEST_DOWNLOAD"), 10000);
        AppHost.runFor(1000);  // the download workers are reading

        start.performLongClick();
        assertEquals(activity.getString(R.string.begin_speed_test), start.getText());
        AppHost.waitFor(() -> shadowOf(host.app).getBroadcastIntents().stream().anyMatch(
                intent -> "Failed".equals(intent.getStringExtra("STATUS"))), 5000);
        assertEquals(stored, storedTests());
        assertNull(ShadowDialog.getLatestDialog());
        // The download phase lets the CPU sleep again.
        AppHost.waitFor(() -> !ShadowPowerManager.getLatestWakeLock().isHeld(), 5000);
    }

    @Test
    public void longPressDuringTheUploadReleasesItsWakeLock() throws Exception {
        SpeedTestFragment fragment = startApp();
        start.performClick();
        int received = 0;
        long end = System.currentTimeMillis() + 60000;
        while (ShadowPowerManager.getLatestWakeLock() == null
                || !shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag().endsWith("UploadSpeedTask")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (StatusService.getStatus().equals("SPEED_TEST_DOWNLOAD") && !fragment.allDownloadsClosed()) {
                ShadowTrafficStats.setTotalRxBytes(received += 1_250_000);
            }
            AppHost.runFor(100);
        }
        PowerManager.WakeLock upload = ShadowPowerManager.getLatestWakeLock();
        assertTrue(upload.isHeld());

        start.performLongClick();
        AppHost.waitFor(() -> !upload.isHeld(), 5000);
    }

    @Test
    public void longPressDuringThePingStartsNoDownload() throws Exception {
        startApp();
        // The server is slow to answer the probe that follows the ping, and counts the download requests.
        AtomicBoolean probed = new AtomicBoolean();
        AtomicInteger downloads = new AtomicInteger();
        host.backend.createContext("/agent/speedTest/download/", exchange -> {
            if (exchange.getRequestMethod().equals("HEAD")) {
                probed.set(true);
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } else {
                downloads.incrementAndGet();
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        start.performClick();
        AppHost.waitFor(probed::get, 10000);

        start.performLongClick();
        AppHost.runFor(4000);
        assertEquals(activity.getString(R.string.begin_speed_test), start.getText());
        assertEquals(0, downloads.get());
        assertNull(ShadowPowerManager.getLatestWakeLock());
    }
}
