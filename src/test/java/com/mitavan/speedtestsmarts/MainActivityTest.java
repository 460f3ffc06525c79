package com.mitavan.speedtestsmarts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import app.utils.AppUtils;
import app.utils.SwipeController;

import com.mitavan.speedtestsmarts.activities.InfoActivity;
import com.mitavan.speedtestsmarts.activities.MainActivity;
import com.mitavan.speedtestsmarts.activities.SettingsActivity;
import com.mitavan.speedtestsmarts.activities.TestHistoryActivity;
import com.mitavan.speedtestsmarts.fragments.Network2gFragment;
import com.mitavan.speedtestsmarts.fragments.Network3gFragment;
import com.mitavan.speedtestsmarts.fragments.Network4gFragment;
import com.mitavan.speedtestsmarts.services.NetSpeedService;
import com.mitavan.speedtestsmarts.services.NetworkMonitor;
import com.mitavan.speedtestsmarts.services.PositionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        SwipeController.setSwipeable(true);
        host.stop();
    }

    private static String startedService(MainActivity activity) {
        Intent intent = shadowOf(activity.getApplication()).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void eulaAcceptIsEnabledOnlyWhileTickedAndDeclineStoresNothing() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog eula = ShadowDialog.getLatestDialog();
        Button accept = eula.findViewById(R.id.buttonEULAaccept);
        CheckBox agree = eula.findViewById(R.id.EULAcheckBoxAgree);
        assertFalse(accept.isEnabled());
        agree.setChecked(true);
        assertTrue(accept.isEnabled());
        agree.setChecked(false);
        assertFalse(accept.isEnabled());

        eula.findViewById(R.id.buttonEULAdecline).performClick();
        assertFalse(eula.isShowing());
        assertFalse(AppUtils.getPreferenceBoolean(activity, "eula"));
        assertNull(AppUtils.getPreferenceString(activity, "eula_date"));
        assertArrayEquals(AppHost.PERMISSIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog second = ShadowDialog.getLatestDialog();
        ((CheckBox) second.findViewById(R.id.EULAcheckBoxAgree)).setChecked(true);
        second.findViewById(R.id.buttonEULAaccept).performClick();
        assertTrue(AppUtils.getPreferenceBoolean(again, "eula"));
        assertTrue(AppUtils.getPreferenceString(again, "eula_date").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d\\.\\d\\d\\.\\d\\d"));
        assertArrayEquals(AppHost.PERMISSIONS, shadowOf(again).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void bothPermissionsGrantedStartTheMonitorAndPositionServices() {
        MainActivity activity = host.startMain();
        assertEquals(NetSpeedService.class.getName(), startedService(activity));
        assertEquals(NetworkMonitor.class.getName(), startedService(activity));
        assertEquals(PositionService.class.getName(), startedService(activity));

        activity.onRequestPermissionsResult(1, AppHost.PERMISSIONS, new int[]{0, -1});
        assertNull(startedService(activity));
    }

    @Test
    public void netTypeBroadcastSwapsTheNetworkFragment() {
        MainActivity activity = host.startMain();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof Network2gFragment);
        int[][] cases = {{13, 4}, {8, 3}, {1, 2}};
        for (int[] c : cases) {
            activity.sendBroadcast(new Intent("NET_TYPE").putExtra("NET_CODE", c[0]));
            AppHost.idle();
            Object shown = activity.getFragmentManager().findFragmentById(R.id.frame_container);
            Class<?> expected = c[1] == 4 ? Network4gFragment.class : c[1] == 3 ? Network3gFragment.class : Network2gFragment.class;
            assertEquals(expected, shown.getClass());
        }
    }

    @Test
    public void drawerItemsOpenTheirScreensAndWaitWhileATestRuns() {
        MainActivity activity = host.startMain();
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_info));
        assertEquals(InfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_history));
        assertEquals(TestHistoryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        SwipeController.setSwipeable(false);
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_history));
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.wait_end_test), ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitStopsTheServicesAndFinishes() {
        MainActivity activity = host.startMain();
        activity.onNavigationItemSelected(new RoboMenuItem(R.id.nav_exit));
        assertEquals(NetSpeedService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(NetworkMonitor.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertEquals(PositionService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theRateServiceEndsItsTimerThreadWhenDestroyed() throws Exception {
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ServiceController<NetSpeedService> service = Robolectric.buildService(NetSpeedService.class).create();
        List<Thread> timers = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Timer-")) timers.add(thread);
        }
        assertEquals(1, timers.size());
        service.destroy();
        timers.get(0).join(2000);
        assertFalse(timers.get(0).isAlive());
    }

    @Test
    public void refusedLicenceCheckStoresNothing() throws Exception {
        MainActivity activity = host.startMain();
        // The access task waits for the instance-id token, then posts to the unreachable licence server.
        Thread.sleep(1500);
        AppHost.idle();
        assertNull(AppUtils.getPreferenceString(activity, "idClient"));
        assertNull(AppUtils.getPreferenceString(activity, "url_server_client"));
        assertTrue(AppUtils.getPreferenceString(activity, "speed_test_server_list").contains("203.0.113.10"));
    }
}
