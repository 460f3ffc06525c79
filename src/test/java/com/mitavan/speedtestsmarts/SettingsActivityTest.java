package com.mitavan.speedtestsmarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Process;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.utils.AppUtils;

import com.mitavan.ghost.GhostUtils;
import com.mitavan.ghost.services.NetworkService;
import com.mitavan.ghost.services.ThroughputService;
import com.mitavan.speedtestsmarts.activities.MainActivity;
import com.mitavan.speedtestsmarts.activities.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final AppHost host = new AppHost();
    private final AlarmManager alarms = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);

    @After
    public void tearDown() {
        host.stop();
    }

    /** Opens the settings from the drawer, with nothing left in the started-services queue. */
    private SettingsActivity openSettings() {
        MainActivity main = host.startMain();
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_settings));
        Intent next = shadowOf(main).getNextStartedActivity();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, next).setup().get();
        shadowOf(host.app).clearStartedServices();
        return settings;
    }

    /** Taps a row of the preference list (0 the QoE switch, 1 the privacy policy), as a user would. */
    private static void tap(SettingsActivity settings, int row) {
        shadowOf(settings.getListView()).performItemClick(row);
        AppHost.idle();
    }

    private void setUsageAccess(int mode) {
        AppOpsManager appOps = (AppOpsManager) host.app.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), host.app.getPackageName(), mode);
        AppHost.idle();
    }

    private String startedService() {
        Intent intent = shadowOf(host.app).getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private String stoppedService() {
        return shadowOf(host.app).getNextStoppedService().getComponent().getClassName();
    }

    @Test
    public void toolbarSitsAboveTheListAndPrivacyOpensTheEula() {
        SettingsActivity settings = openSettings();
        AppUtils.putPreferenceString(settings, "eula_date", "2024-05-06 07.08.09");
        tap(settings, 1);
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Accepted on 2024-05-06 07.08.09", ((TextView) eula.findViewById(R.id.eulaAcceptDate)).getText().toString());
        eula.findViewById(R.id.buttonEULAok).performClick();
        assertFalse(eula.isShowing());

        ViewGroup root = (ViewGroup) settings.getListView().getParent().getParent().getParent();
        Toolbar bar = (Toolbar) root.getChildAt(0);
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        }
        assertTrue(settings.isFinishing());
    }

    @Test
    public void qoeSwitchOnStartsBothServicesOnceGrantedAndOffStopsThem() {
        SettingsActivity settings = openSettings();
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        shadowOf(host.app).denyPermissions(AppHost.PERMISSIONS);

        tap(settings, 0);
        assertTrue(AppUtils.getPreferenceBoolean(settings, "qoe_module"));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(startedService());
        // The user grants both permissions that the switch asked for.
        ShadowActivity.PermissionsRequest request = shadowOf(settings).getLastRequestedPermission();
        shadowOf(host.app).grantPermissions(request.requestedPermissions);
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{0, 0});
        AppHost.waitFor(() -> !shadowOf(alarms).getScheduledAlarms().isEmpty(), 5000);
        host.runStartedServices();
        assertEquals(2, host.services.size());
        assertTrue(host.services.get(0).get() instanceof ThroughputService);
        assertTrue(host.services.get(1).get() instanceof NetworkService);
        for (ServiceController<?> service : host.services) {
            assertTrue(shadowOf(service.get()).isLastForegroundNotificationAttached());
        }

        tap(settings, 0);
        assertFalse(AppUtils.getPreferenceBoolean(settings, "qoe_module"));
        assertEquals(ThroughputService.class.getName(), stoppedService());
        assertEquals(NetworkService.class.getName(), stoppedService());
        AppHost.waitFor(() -> shadowOf(alarms).getScheduledAlarms().isEmpty(), 5000);
    }

    @Test
    public void withoutUsageAccessTheDialogOpensTheSystemScreenAndTheGrantStartsThroughput() {
        SettingsActivity settings = openSettings();
        // A device's default: usage access not given.
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        tap(settings, 0);
        assertEquals(10, GhostUtils.getIntPreference(settings, "numSamples"));
        assertEquals(NetworkService.class.getName(), startedService());
        assertNull(startedService());

        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        assertEquals(ThroughputService.class.getName(), startedService());
        assertTrue(GhostUtils.getBooleanPreference(settings, "collectThroughputData"));

        // The module's preferences are seeded only the first time: a counter survives off and on.
        GhostUtils.setIntPreference(settings, "totalJob", 7);
        tap(settings, 0);
        tap(settings, 0);
        assertEquals(7, GhostUtils.getIntPreference(settings, "totalJob"));
        assertFalse(GhostUtils.getBooleanPreference(settings, "collectThroughputData"));
    }

    @Test
    public void usageAccessGrantedAfterTheSwitchIsOffStartsNothing() {
        SettingsActivity settings = openSettings();
        setUsageAccess(AppOpsManager.MODE_DEFAULT);
        // On, and the dialog's Allow opens the system screen; back without granting, the switch goes off.
        tap(settings, 0);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        tap(settings, 0);
        assertFalse(AppUtils.getPreferenceBoolean(settings, "qoe_module"));
        shadowOf(host.app).clearStartedServices();

        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        assertNull(startedService());
        assertFalse(GhostUtils.getBooleanPreference(settings, "collectThroughputData"));
    }
}
