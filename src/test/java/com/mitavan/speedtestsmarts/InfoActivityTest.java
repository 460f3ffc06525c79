package com.mitavan.speedtestsmarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import app.utils.AppUtils;

import com.mitavan.speedtestsmarts.activities.InfoActivity;
import com.mitavan.speedtestsmarts.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InfoActivityTest {

    private final AppHost host = new AppHost();

    @After
    public void tearDown() {
        host.stop();
    }

    private static String text(AlertDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void infoShowsTheClientIdAndOpensTheEulaAndGplDialogs() {
        MainActivity main = host.startMain();
        AppUtils.putPreferenceString(main, "idClient", "client-1");
        AppUtils.putPreferenceString(main, "eula_date", "2024-05-06 07.08.09");
        main.onNavigationItemSelected(new RoboMenuItem(R.id.nav_info));
        InfoActivity info = host.follow(main, InfoActivity.class);
        assertEquals("client-1", ((TextView) info.findViewById(R.id.clientID)).getText().toString());
        assertEquals("2.0.2  (19)", ((TextView) info.findViewById(R.id.version)).getText().toString());

        assertTrue(shadowOf(info).clickMenuItem(R.id.action_policy));
        AlertDialog eula = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(text(eula, R.id.eulaText).startsWith("End User Licence Agreement"));
        assertEquals("Accepted on 2024-05-06 07.08.09", text(eula, R.id.eulaAcceptDate));
        eula.findViewById(R.id.buttonEULAok).performClick();
        assertFalse(eula.isShowing());

        assertTrue(shadowOf(info).clickMenuItem(R.id.action_copyright));
        AlertDialog gpl = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(text(gpl, R.id.eulaText).startsWith("Licences"));
        gpl.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.idle();
        assertFalse(gpl.isShowing());

        assertTrue(shadowOf(info).clickMenuItem(android.R.id.home));
        assertTrue(info.isFinishing());
    }
}
