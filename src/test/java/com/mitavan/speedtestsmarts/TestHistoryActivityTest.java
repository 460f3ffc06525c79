package com.mitavan.speedtestsmarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import app.utils.AppUtils;
import app.utils.SpeedTestApiClient;

import com.google.gson.Gson;
import com.mitavan.speedtestsmarts.activities.MainActivity;
import com.mitavan.speedtestsmarts.activities.TestHistoryActivity;
import com.mitavan.speedtestsmarts.models.EventData;
import com.mitavan.speedtestsmarts.models.NeighbourWifi;
import com.mitavan.speedtestsmarts.models.NetworkData;
import com.mitavan.speedtestsmarts.models.PositionData;
import com.mitavan.speedtestsmarts.models.SpeedTestData;
import com.mitavan.speedtestsmarts.models.WifiData;
import com.mitavan.speedtestsmarts.services.NetworkMonitor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The test history screen as the drawer opens it, against the backend replacement, with tests stored
 * through the app's own submission: its rows and markers, the date-range and technology filters,
 * and the result popups.
 */
@RunWith(RobolectricTestRunner.class)
public class TestHistoryActivityTest {

    private final AppHost host = new AppHost();
    private MainActivity main;
    private TestHistoryActivity history;

    @After
    public void tearDown() {
        host.stop();
    }

    /** Starts the app against the backend replacement, under a client of the test's own. */
    private void start(String client) throws Exception {
        main = host.withBackend().startMain();
        AppUtils.putPreferenceString(main, "idClient", client);
    }

    private static Date daysAgo(int days) {
        Calendar when = Calendar.getInstance();
        when.add(Calendar.DAY_OF_MONTH, -days);
        return when.getTime();
    }

    /** Posts a finished test as SpeedTestFragment does: its download and upload samples, and Wi-Fi's if any. */
    private void store(int days, String lat, String download, NetworkData dl, NetworkData ul, WifiData wifi) throws Exception {
        String stamp = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.ENGLISH).format(daysAgo(days));
        EventData event = EventData.createEventDataNoID(main, "SPEED_TEST", new PositionData(), stamp, null, wifi != null);
        event.setLatitude(lat);
        event.setLongitude(lat == null ? null : "9.19");
        SpeedTestData speed = new SpeedTestData();
        speed.setDownloadSpeed(download);
        speed.setUploadSpeed("5.5");
        speed.setPing(21);
        dl.setTag("SPEED_TEST_DOWNLOAD");
        ul.setTag("SPEED_TEST_UPLOAD");
        List<WifiData> wifiSamples = new ArrayList<>();
        if (wifi != null) wifiSamples.add(wifi);
        SpeedTestApiClient.sendTestData(host.baseUrl + "mobile/interface.php", event, speed, new ArrayList<>(List.of(dl, ul)),
                wifiSamples, null, AppUtils.getPreferenceString(main, "idClient"), new ArrayList<>());
    }

    /** A network sample as NetworkMonitor takes it, on the given radio. */
    private static NetworkData cell(String technology, String netType, String rsrp, String rscp) {
        NetworkData sample = NetworkMonitor.getNetworkData();
        sample.setOperator("I TIM");
        sample.setTechnology(technology);
        sample.setNetType(netType);
        sample.setLteRsrp(rsrp);
        sample.setLteSnr("12");
        sample.setWcdmaRscp(rscp);
        sample.setWcdmaEcno("-7");
        return sample;
    }

    /** A Wi-Fi sample as NetworkMonitor takes it, with one neighbour network. */
    private static WifiData wifi() {
        WifiData sample = new WifiData();
        sample.setTag("SPEED_TEST_DOWNLOAD");
        sample.setSsid("Home");
        sample.setBssid("aa:bb");
        sample.setLinkSpeed("144");
        sample.setRssi("-55");
        sample.setNeighboursWifi(new Gson().toJson(List.of(new NeighbourWifi("cc:dd", "Next", -70, 2412, "1", "20"))));
        return sample;
    }

    /** Opens the history screen from the drawer and waits for its first list. */
    private void openHistory() {
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_history));
        history = host.follow(main, TestHistoryActivity.class);
        AppHost.waitFor(() -> list().getAdapter() != null, 10000);
    }

    private ListView list() {
        return history.findViewById(R.id.testHistory_listView);
    }

    /** Runs the action and waits for the fetch it starts to replace the list. */
    private void refetch(Runnable action) {
        ListAdapter before = list().getAdapter();
        action.run();
        AppHost.waitFor(() -> list().getAdapter() != before, 10000);
    }

    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int image(View parent, int id) {
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The info window that the map shows, after the row at the position is tapped. */
    private View tapRow(int position) {
        row(position).performClick();
        ViewGroup map = (ViewGroup) ((ViewGroup) history.findViewById(R.id.map_frameLayout)).getChildAt(0);
        return map.getChildAt(map.getChildCount() - 1);
    }

    /** Draws the screen's frames for a while, as the display would, so that its animations run. */
    private void drawFrames() {
        View decor = history.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        for (int i = 0; i < 10; i++) {
            AppHost.runFor(100);
            decor.draw(new Canvas(frame));
        }
    }

    /** Taps the day that was the given number of days ago in the date-range dialog's calendar. */
    private static void tapDay(Dialog dialog, int days) {
        AppHost.idle();
        long day = Long.parseLong(new SimpleDateFormat("yyyyMMdd", Locale.ENGLISH).format(daysAgo(days)));
        List<View> views = new ArrayList<>(List.of(dialog.findViewById(R.id.calendar)));
        for (int i = 0; i < views.size(); i++) {
            View view = views.get(i);
            if (view.getTag() instanceof Long && (Long) view.getTag() / 10000 == day && view.isShown()) {
                view.performClick();
                return;
            }
            if (view instanceof ViewGroup) {
                for (int c = 0; c < ((ViewGroup) view).getChildCount(); c++) views.add(((ViewGroup) view).getChildAt(c));
            }
        }
        throw new AssertionError("no day " + day);
    }

    @Test
    public void storedTestsShowAsRowsAndMarkers() throws Exception {
        start("history-rows");
        store(0, "45.46", "120.5", cell("4G", "LTE", "-90", null), cell("4G", "LTE", "-92", null), null);
        store(1, null, "25", cell("3G", "HSPAplus", null, "-80"), cell("3G", "HSPAplus", null, "-82"), null);
        store(2, "45.47", "8", cell("4G", "LTE", "-90", null), cell("4G", "LTE", "-92", null), wifi());
        openHistory();

        assertEquals(3, list().getAdapter().getCount());
        assertEquals(View.GONE, history.findViewById(R.id.emptyList_textView).getVisibility());
        View newest = row(0);
        String today = new SimpleDateFormat("yyyy-MM-dd ", Locale.ENGLISH).format(new Date());
        assertTrue(text(newest, R.id.date_textView).matches(today + "\\d\\d:\\d\\d:\\d\\d\\.\\d{3}"));
        assertEquals("120.5 Mbps", text(newest, R.id.txtDownload));
        assertEquals("5.5 Mbps", text(newest, R.id.txtUpload));
        assertEquals("21 ms", text(newest, R.id.txtPing));
        int[][] icons = {{R.mipmap.lte_g, R.mipmap.ic_gps}, {R.mipmap.wcdma_g, R.mipmap.ic_no_gps}, {R.mipmap.ic_wifi_green, R.mipmap.ic_gps}};
        for (int i = 0; i < 3; i++) {
            assertEquals(icons[i][0], image(row(i), R.id.technology_imageView));
            assertEquals(icons[i][1], image(row(i), R.id.gps_imageView));
        }

        // Each row with a position has its marker: a tap shows that marker's info window.
        View window = tapRow(2);
        assertEquals(text(row(2), R.id.date_textView), text(window, R.id.date_textView));
        assertEquals("8 Mbps", text(window, R.id.txtDownload));
        assertEquals(text(newest, R.id.date_textView), text(tapRow(0), R.id.date_textView));
    }

    @Test
    public void dateRangeAndTechnologyFilterNarrowTheList() throws Exception {
        start("history-filters");
        store(0, "45.46", "50", cell("4G", "LTE", "-90", null), cell("4G", "LTE", "-92", null), null);
        store(3, "45.47", "20", cell("3G", "HSPA", null, "-80"), cell("3G", "HSPA", null, "-82"), null);
        store(6, "45.48", "60", cell("4G", "LTE", "-90", null), cell("4G", "LTE", "-92", null), wifi());
        openHistory();
        assertEquals(3, list().getAdapter().getCount());

        // From six days ago up to three days ago, the whole of that last day included.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_daterange));
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        tapDay(dates, 6);
        tapDay(dates, 3);
        refetch(() -> dates.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        assertEquals(2, list().getAdapter().getCount());
        assertEquals("20 Mbps", text(row(0), R.id.txtDownload));

        // The filter item opens the END drawer; Back closes it first, not the screen.
        DrawerLayout drawer = history.findViewById(R.id.drawer_layout);
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        drawFrames();
        assertTrue(drawer.isDrawerOpen(Gravity.END));
        history.onBackPressed();
        drawFrames();
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertFalse(history.isFinishing());

        // Wi-Fi only, within the range; Apply closes the drawer.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        drawFrames();
        ((CheckBox) history.findViewById(R.id.checkbox_wifi)).setChecked(true);
        refetch(() -> history.findViewById(R.id.applyFilter_button).performClick());
        drawFrames();
        assertFalse(drawer.isDrawerOpen(Gravity.END));
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("60 Mbps", text(row(0), R.id.txtDownload));

        // 4G only, within the range: none.
        ((CheckBox) history.findViewById(R.id.checkbox_wifi)).setChecked(false);
        ((CheckBox) history.findViewById(R.id.checkbox_4g)).setChecked(true);
        refetch(() -> history.findViewById(R.id.applyFilter_button).performClick());
        assertEquals(0, list().getAdapter().getCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyList_textView).getVisibility());

        // Clear drops the dates: the 4G test of today.
        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_daterange));
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        refetch(() -> again.getButton(AlertDialog.BUTTON_NEUTRAL).performClick());
        assertEquals(1, list().getAdapter().getCount());
        assertEquals("50 Mbps", text(row(0), R.id.txtDownload));
    }

    @Test
    public void firstLoadShowsTheTenNewestAndClearShowsAll() throws Exception {
        start("history-limit");
        for (int days = 0; days < 11; days++) {
            store(days, "45.46", String.valueOf(days), cell("4G", "LTE", "-90", null), cell("4G", "LTE", "-92", null), null);
        }
        openHistory();
        assertEquals(10, list().getAdapter().getCount());
        assertEquals("9 Mbps", text(row(9), R.id.txtDownload));

        history.onOptionsItemSelected(new RoboMenuItem(R.id.action_daterange));
        AlertDialog dates = (AlertDialog) ShadowDialog.getLatestDialog();
        refetch(() -> dates.getButton(AlertDialog.BUTTON_NEUTRAL).performClick());
        assertEquals(11, list().getAdapter().getCount());
        assertEquals("10 Mbps", text(row(10), R.id.txtDownload));
    }

    @Test
    public void aRowOpensItsPopup() throws Exception {
        start("history-popups");
        store(0, "45.46", "55.5", cell("4G", "LTE", "-90", null), cell("4G", "LTE", "-92", null), wifi());
        store(1, "45.47", "12", cell("3G", "HSPAplus", null, "-80"), cell("3G", "HSPAplus", null, "-82"), null);
        NetworkData noName = cell("4G", "LTE", "-90", null);
        noName.setOperator(null);
        store(2, "45.48", "30", noName, cell("4G", "LTE", "-92", null), null);
        openHistory();

        // Row tap, then a click on the marker's info window: the Wi-Fi popup.
        tapRow(0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View popup = dialog.getWindow().getDecorView();
        assertEquals("55.5 Mbps", text(popup, R.id.downloadVodafone));
        assertEquals("Home", text(popup, R.id.ssidDL));
        assertEquals("GOOD", text(popup, R.id.speedResultDL));
        assertEquals("GOOD", text(popup, R.id.signalResultDL));
        assertEquals("Next", text(popup, R.id.neigh_wifi_ssid));
        popup.findViewById(R.id.buttonInfoResult).performClick();
        assertTrue(shadowOf(host.app).getLatestPopupWindow().isShowing());
        popup.findViewById(R.id.buttonOK).performClick();
        assertFalse(dialog.isShowing());

        // The details button of a cellular row: the cellular popup.
        row(1).findViewById(R.id.details_imageButton).performClick();
        View cellular = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("12 Mbps", text(cellular, R.id.downloadVodafone));
        assertEquals("HSPA+", text(cellular, R.id.technologyDL));
        assertEquals("GOOD", text(cellular, R.id.signalResultDL));
        assertEquals("FAIR", text(cellular, R.id.speedResultDL));

        // The marker of a cellular result without an operator name: the generic cellular popup.
        tapRow(2).performClick();
        assertEquals("30 Mbps", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.downloadVodafone));
    }

    @Test
    public void cellularPopupRatesEachSideOnItsOwnReadings() throws Exception {
        start("history-signal");
        store(0, "45.46", "50", cell("4G", "LTE", "-100", null), cell("4G", "LTE", null, null), null);
        store(1, "45.47", "50", cell("4G", "LTE", "-100", null), cell("3G", "HSPA", null, "-92"), null);
        store(2, "45.48", "50", cell("3G", "HSPA", null, "-92"), cell("4G", "LTE", "-80", null), null);
        store(3, "45.49", "50", cell("3G", "HSPA", null, "-92"), cell("3G", "HSPA", null, null), null);
        openHistory();

        // {signal-level row shown, download rating, upload rating}: a side without readings hides the row.
        String[][] expected = {{"no"}, {"yes", "FAIR", "FAIR"}, {"yes", "FAIR", "GOOD"}, {"no"}};
        for (int i = 0; i < expected.length; i++) {
            row(i).findViewById(R.id.details_imageButton).performClick();
            View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            boolean shown = popup.findViewById(R.id.rowSignalLevel).getVisibility() == View.VISIBLE;
            assertEquals("test " + i, expected[i][0].equals("yes"), shown);
            if (shown) {
                assertEquals("test " + i, expected[i][1], text(popup, R.id.signalResultDL));
                assertEquals("test " + i, expected[i][2], text(popup, R.id.signalResultUL));
            }
            ShadowDialog.getLatestDialog().dismiss();
        }
    }
}

