/*
 * Shows an information screen with the stored client identifier and a fixed version label. Two
 * menu actions open modal dialogs without a title: one shows the EULA text and the time it was
 * accepted, the other shows the GPL text. Each dialog helper inflates its own layout, fills a
 * TextView from an HTML string resource and shows the result. The options-menu handler chooses
 * which dialog to open, and the home/up item goes back. The accepted-on time is the "eula_date"
 * preference that MainActivity writes when the user accepts the EULA.
 */
package com.mitavan.speedtestsmarts.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.utils.AppUtils;

import com.mitavan.speedtestsmarts.R;

public class InfoActivity extends AppCompatActivity {

    /**
     * The dialog is not cancelable, so the OK button's dismiss is the only way to close it. The
     * dialog is created before the listener is attached so the anonymous listener can capture it
     * as a final local.
     */
    private void showPolicyDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.popup_eula_setting, null);

        Button buttonEULAok = (Button) dialogLayout.findViewById(R.id.buttonEULAok);

        buttonEULAok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView eulaDate = (TextView) dialogLayout.findViewById(R.id.eulaAcceptDate);
        // The stored value is the string that MainActivity saved from
        // AppUtils.currentTimestampSeconds(). It is appended after the prefix exactly as stored,
        // with no date formatting.
        String data = getString(R.string.accepted_on) + " " + AppUtils.getPreferenceString(getApplicationContext(), "eula_date");
        eulaDate.setText(data);

        // Window features must be requested before the dialog's content is created, so this call
        // has to come before show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(dialogLayout);

        TextView eulaText = (TextView) dialogLayout.findViewById(R.id.eulaText);

        // The two-argument Html.fromHtml only exists from API 24 (N). Older releases fall back to
        // the single-argument form.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            eulaText.setText(Html.fromHtml(getString(R.string.eula), Html.FROM_HTML_MODE_COMPACT));
        } else {
            eulaText.setText(Html.fromHtml(getString(R.string.eula)));
        }

        dialog.show();
    }

    /**
     * This follows the policy dialog, but it closes through a positive "OK" button. The button's
     * listener is empty, yet the dialog still closes because AlertDialog buttons dismiss it by
     * default. The GPL layout reuses the eulaText id for its text view.
     */
    private void showCopyrightDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        AlertDialog dialog = builder.create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.popup_gpl, null);

        TextView gplText = (TextView) dialogLayout.findViewById(R.id.eulaText);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            gplText.setText(Html.fromHtml(getString(R.string.gpl), Html.FROM_HTML_MODE_COMPACT));
        } else {
            gplText.setText(Html.fromHtml(getString(R.string.gpl)));
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(dialogLayout);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Any exception thrown by show() is printed, and the screen carries on without the dialog.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);

        // When the intent carries a "QUIT" extra, back navigation starts at once. The rest of this
        // setup still runs during this call.
        if (getIntent().hasExtra("QUIT")) {
            onBackPressed();
        }

        TextView clientID = (TextView) findViewById(R.id.clientID);
        clientID.setText(AppUtils.getPreferenceString(getApplicationContext(), "idClient"));
        TextView version = (TextView) findViewById(R.id.version);
        version.setText("2.0.2  (19)");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_info_toolbar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu ids are mapped to actions here. Any id not listed goes to the superclass, whose
        // result is returned unchanged.
        int id = item.getItemId();

        switch (id) {
            case R.id.action_copyright:
                showCopyrightDialog();
                return true;
            case R.id.action_policy:
                showPolicyDialog();
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
