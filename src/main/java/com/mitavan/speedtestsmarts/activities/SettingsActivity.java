/*
 * Drives a settings screen whose switch turns a background measurement module on and off, and
 * whose privacy entry opens an EULA dialog. Turning the switch on runs initializeQoE, which seeds
 * preferences, schedules AlarmUpdateTask, checks the location and phone-state runtime permissions
 * and usage-stats access, and then calls launchServices to start ThroughputService and
 * NetworkService when they are not already running. If usage access is missing,
 * checkUsageStatsAccess opens the system usage-access screen and registers an app-ops watcher that
 * starts ThroughputService once access is granted. Turning the switch off stops both services and
 * runs QoeStopTask. onPostCreate inserts a toolbar above the preference list.
 */
package com.mitavan.speedtestsmarts.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import app.utils.AppUtils;

import com.mitavan.ghost.AlarmUpdateTask;
import com.mitavan.ghost.GhostUtils;
import com.mitavan.ghost.QoeStopTask;
import com.mitavan.ghost.SetAlarmTask;
import com.mitavan.ghost.services.NetworkService;
import com.mitavan.ghost.services.ThroughputService;
import com.mitavan.speedtestsmarts.R;

public class SettingsActivity extends PreferenceActivity {

    /**
     * Tag shared by every log call in this activity, including the one inside the app-ops
     * listener.
     */
    String logTag = "SettingsActivity";

    /**
     * The app-ops watcher that checkUsageStatsAccess registered and that has not yet seen access
     * granted, or null.
     */
    private AppOpsManager.OnOpChangedListener usageAccessWatcher;

    /**
     * Below API 23 the usage check is skipped and true is returned. On a denial the watcher is
     * registered before the settings screen opens, so a grant made there is still caught after
     * this method has returned false.
     */
    private boolean checkUsageStatsAccess(){
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        final AppOpsManager appOps = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps.checkOpNoThrow(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), this.getPackageName()) == android.app.AppOpsManager.MODE_ALLOWED)
            return true;
        else {
            appOps.startWatchingMode(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS, getApplicationContext().getPackageName(),
                    usageAccessWatcher = new AppOpsManager.OnOpChangedListener() {
                        @TargetApi(Build.VERSION_CODES.M)
                        @Override
                        public void onOpChanged(String op, String packageName) {
                            // The callback fires on any change to the op and does not report the
                            // new mode, so the mode is read again. While access is still denied
                            // the listener returns early and stays registered.
                            int mode = appOps.checkOpNoThrow(android.app.AppOpsManager.OPSTR_GET_USAGE_STATS,
                                    android.os.Process.myUid(), getPackageName());
                            if (mode != android.app.AppOpsManager.MODE_ALLOWED) {
                                return;
                            }
                            Log.e(logTag, "onOpChanged: PERMESSI OK AVVIO THROUGHPUT");
                            // Throughput collection is switched on here, so this grant path turns
                            // it back on after initDefaultPreferences has turned it off.
                            GhostUtils.setBooleanPreference(getApplicationContext(), "collectThroughputData", true);
                            // From API 26 a background app must use startForegroundService. The
                            // platform then requires the service to call startForeground promptly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(new Intent(getApplicationContext(), ThroughputService.class));
                            } else
                                startService(new Intent(getApplicationContext(),ThroughputService.class));
                            // Unregistering makes the listener act only once, on the first change
                            // that leaves access allowed.
                            appOps.stopWatchingMode(this);
                            usageAccessWatcher = null;
                        }
                    });
            showUsageAccessSettings();
            return false;
        }
    }

    /**
     * The three collection flags are rewritten on every call, so each enable leaves coverage and
     * out-of-service collection on and throughput collection off. The thresholds and counters
     * below are written only on the first run.
     */
    private void initDefaultPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        GhostUtils.setBooleanPreference(getApplicationContext(), "collectCoverageData", true);
        GhostUtils.setBooleanPreference(getApplicationContext(), "collectThroughputData", false);
        GhostUtils.setBooleanPreference(getApplicationContext(), "collectOutOfService", true);

        // The guard flag lives in the default shared preferences and defaults to true when absent.
        // It is cleared before the values are written, so this block runs once until app data is
        // cleared.
        if (sharedPreferences.getBoolean("first_time_ghost_13", true)) {
            editor.putBoolean("first_time_ghost_13", false).apply();
            GhostUtils.setIntPreference(getApplicationContext(), "version", 0);
            GhostUtils.setIntPreference(getApplicationContext(), "coverageUpdateInterval", 900);
            GhostUtils.setIntPreference(getApplicationContext(), "numSamples", 10);
            GhostUtils.setIntPreference(getApplicationContext(), "coverageDistance", 0);
            GhostUtils.setIntPreference(getApplicationContext(), "coverageUpdateIntervalSamePosition", 3600);
            GhostUtils.setIntPreference(getApplicationContext(), "minAccuracy", 30);
            GhostUtils.setIntPreference(getApplicationContext(), "minDataSessionThroughput", 16);
            GhostUtils.setIntPreference(getApplicationContext(), "minDataSessionDuration", 2);
            GhostUtils.setIntPreference(getApplicationContext(), "minBatteryPercentageCoverage", 20);
            GhostUtils.setIntPreference(getApplicationContext(), "outOfServiceDistance", 50);


            // Counters are zeroed only in this first-run block, so switching the module off and on
            // again keeps the counts gathered so far.
            GhostUtils.setIntPreference(getApplicationContext(), "totalJob", 0);
            GhostUtils.setIntPreference(getApplicationContext(), "jobFailed", 0);
            GhostUtils.setIntPreference(getApplicationContext(), "coverageDataCollected", 0);
            GhostUtils.setIntPreference(getApplicationContext(), "coverageDataSent", 0);
            GhostUtils.setIntPreference(getApplicationContext(), "coverageDataNotSentSamePosition", 0);
            GhostUtils.setIntPreference(getApplicationContext(), "coverageDataNotSentBadAccuracy", 0);
            GhostUtils.setIntPreference(getApplicationContext(), "coverageDataNotSentLowBattery", 0);
            GhostUtils.setIntPreference(getApplicationContext(), "sessionThroughputCollected", 0);
            GhostUtils.setIntPreference(getApplicationContext(), "call", 0);
            GhostUtils.setIntPreference(getApplicationContext(), "wifiDataCollected", 0);
            // The last position and timestamp start as null, with no stored fix.
            GhostUtils.setStringPreference(getApplicationContext(), "lastLatitude", null);
            GhostUtils.setStringPreference(getApplicationContext(), "lastLongitude", null);
            GhostUtils.setStringPreference(getApplicationContext(), "lastTimestamp", null);
        }
    }

    /**
     * SetAlarmTask runs on the thread-pool executor, so it does not wait behind other AsyncTasks
     * on the serial default executor. Each service is started only when isServiceRunning reports
     * it absent, which avoids a duplicate start.
     */
    private void launchServices() {
        Log.e(logTag, "------------------------------------- launchServicesQoE: START");
        (new SetAlarmTask(getApplicationContext())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // ThroughputService also needs usage access. Without it only NetworkService starts, and
        // the watcher in checkUsageStatsAccess can start ThroughputService later. The if/else
        // below has no braces, so it belongs entirely to this condition.
        if (!isServiceRunning(getApplicationContext(), ThroughputService.class.getSimpleName()) && hasUsageStatsPermission())
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(getApplicationContext(), ThroughputService.class));
            } else
                startService(new Intent(getApplicationContext(),ThroughputService.class));

        if (!isServiceRunning(getApplicationContext(), NetworkService.class.getSimpleName()))
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(getApplicationContext(), NetworkService.class));
            } else
                startService(new Intent(getApplicationContext(),NetworkService.class));
    }

    /**
     * FIRST_START is set to true on every call. Below API 23 no runtime check is made, so perms_ok
     * stays true and the services launch at once. The method returns whether launchServices was
     * reached.
     */
    private boolean requestManifestPermissions(){

        Log.e(logTag, "================================requestAllManifestPermission: START");

        boolean perms_ok = true;
        final int PERMISIONS_REQUEST_CODE = 1;
        GhostUtils.setBooleanPreference(getApplicationContext(), "FIRST_START", true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Log.d(logTag, "requestAllManifestPermission: BUILD M");
            // Having both runtime permissions is not enough: usage access must also be allowed. If
            // it is not, checkUsageStatsAccess opens the settings screen and installs the watcher
            // as a side effect.
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED
                    ) {
                Log.d(logTag, "requestAllManifestPermission: PERMISSION OK");
                if (!this.checkUsageStatsAccess()){
                    Log.d(logTag, "requestAllManifestPermission: MANIFEST PERMISSION OK - USAGE NOT OK");
                    perms_ok = false;
                }
            }
            else{
                // The request is asynchronous. Its answer arrives in onRequestPermissionsResult
                // under code 1, and nothing is launched from this call.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, PERMISIONS_REQUEST_CODE);
                perms_ok = false;
            }
        }

        Log.e(logTag, "requestAllManifestPermission: PERMISSION OK = "+perms_ok);
        if(perms_ok) {
            launchServices();
        }

        return perms_ok;
    }

    /**
     * The usage-access settings action exists from API 21, which is what this annotation declares.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void showUsageAccessSettings(){
        Toast.makeText(getApplicationContext(), getString(R.string.allow_data_useage_toast), Toast.LENGTH_SHORT).show();
        Intent usageAccessSettingsIntent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivity(usageAccessSettingsIntent);
    }

    /**
     * The negative button does nothing, and the positive one runs requestManifestPermissions. That
     * call either asks for the runtime permissions or, once they are granted, sends the user to
     * the usage-access screen.
     */
    private void showPermissionDialog(){
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.key);
        builder.setTitle(getString(R.string.no_permission_title));
        builder.setMessage(getString(R.string.no_permission_message_qoe));
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                requestManifestPermissions();
            }
        });
        Dialog dialog = builder.create();
        // Any exception raised while showing the dialog is printed and swallowed, so it does not
        // crash the activity.
        try {
            dialog.show();
        }
        catch (Exception e) { e.printStackTrace(); }
    }

    /**
     * The dialog is not cancelable, so only the OK button closes it. The dialog is created before
     * the button listener so that the final variable can be captured and dismissed there.
     */
    private void showEula() {
        // fire the dialog popup
        final AlertDialog eulaDialog;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        eulaDialog = builder.create();
        View dialogLayout = getLayoutInflater().inflate(R.layout.popup_eula_setting, null);
        Button ok_button = dialogLayout.findViewById(R.id.buttonEULAok);
        ok_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eulaDialog.dismiss();
            }
        });
        TextView acceptDate = dialogLayout.findViewById(R.id.eulaAcceptDate);
        String accepted_on = getString(R.string.accepted_on);
        // The accepted date is read from the eula_date preference and appended after the localized
        // label.
        acceptDate.setText(accepted_on + " " + AppUtils.getPreferenceString(getApplicationContext(), "eula_date"));

        // A window feature must be requested before the dialog's content is set and before it is
        // shown, so this call comes ahead of setView and show.
        eulaDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        eulaDialog.setView(dialogLayout);
        TextView textView = dialogLayout.findViewById(R.id.eulaText);
        // The two-argument fromHtml with FROM_HTML_MODE_COMPACT exists only from API 24, and older
        // devices use the single-argument form.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
            textView.setText(Html.fromHtml(getString(R.string.eula), Html.FROM_HTML_MODE_COMPACT));
        } else {
            textView.setText(Html.fromHtml(getString(R.string.eula)));
        }
        eulaDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        addPreferencesFromResource(R.xml.fragment_settings);

        // This key must exist in fragment_settings, or findPreference returns null and the next
        // line throws. Returning true marks the click as handled.
        Preference privacy_policy = findPreference("privacy_policy");
        privacy_policy.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            public boolean onPreferenceClick(Preference pref) {
                showEula();
                return true;
            }
        });


        SwitchPreference modulePreference = (SwitchPreference) findPreference("qoe_module");
        modulePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A SwitchPreference passes a Boolean, and its string form is compared with
                // "true". Returning true lets the switch save the new state even when permissions
                // or services are still missing.
                if(newValue.toString().equals("true"))
                    initializeQoE();
                else{
                    // A grant made after the switch is off starts nothing.
                    if (usageAccessWatcher != null) {
                        ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE)).stopWatchingMode(usageAccessWatcher);
                        usageAccessWatcher = null;
                    }
                    SettingsActivity.this.stopService(new Intent(getApplicationContext(),ThroughputService.class));
                    SettingsActivity.this.stopService(new Intent(getApplicationContext(),NetworkService.class));
                    (new QoeStopTask(getApplicationContext())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                return true;
            }

        });
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home (up) item behaves like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {

        super.onPostCreate(savedInstanceState);

        // The toolbar's parent is found by climbing three levels up from the preference list. This
        // relies on the platform layout placing a LinearLayout at that level, or the cast throws.
        LinearLayout root = (LinearLayout) findViewById(android.R.id.list).getParent().getParent().getParent();
        Toolbar bar = (Toolbar) LayoutInflater.from(this).inflate(R.layout.settings_toolbar, root, false);
        // setElevation takes pixels, so this value is 5 px rather than 5 dp.
        bar.setElevation(5);

        root.addView(bar, 0); // insert at top

        bar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toolbar's navigation icon closes the activity outright instead of going
                // through onBackPressed.
                finish();
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        // Code 1 matches the request made in requestManifestPermissions. When both are granted
        // the services launch, as the switch does when the permissions are already there.
        if(requestCode==1){
            Log.e(logTag, "onRequestPermissionsResult: MALEDETOOOOOOOOOOOOOOOOOO");
            if (grantResults.length == 2 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                    && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                launchServices();
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * Performs the same check as checkUsageStatsAccess but with no side effects: it registers no
     * watcher and opens no settings screen.
     */
    private boolean hasUsageStatsPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
            return true;
        AppOpsManager appOps = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), this.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Runs in this order: preference defaults, AlarmUpdateTask, then permission gating. Below API
     * 23 the method stops after AlarmUpdateTask and starts no services.
     */
    public void initializeQoE(){
        Log.d(logTag, "initializeQoE: START");
        initDefaultPreferences();
        (new AlarmUpdateTask(getApplicationContext())).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The API 26+ and API 23–25 branches gate on the same two permissions. The 26+ branch
            // also logs four permissions, because READ_PHONE_NUMBERS exists only from API 26.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Log.e(logTag, "initializeQoE:  PRMISSION READ_PHONE_NUMBERS = "+ (checkSelfPermission(Manifest.permission.READ_PHONE_NUMBERS)== PackageManager.PERMISSION_GRANTED));
                Log.e(logTag, "initializeQoE:  PRMISSION ACCESS_FINE_LOCATION = "+ (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED));
                Log.e(logTag, "initializeQoE:  PRMISSION READ_PHONE_STATE = "+ (checkSelfPermission(Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED));
                Log.e(logTag, "initializeQoE:  PRMISSION READ_CALL_LOG = "+ (checkSelfPermission(Manifest.permission.READ_CALL_LOG)== PackageManager.PERMISSION_GRANTED));

                if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED){
                    Log.e(logTag, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$ initializeQoE: PERMESSI OK");
                    // Services launch without checking usage access first, and launchServices
                    // itself skips ThroughputService when usage access is denied.
                    launchServices();
                }
                else {
                    Log.e(logTag, "$$$$$$$$$$$$$$$$$$$$$$$$$$$$ initializeQoE: PERMESSI NON BUONI");
                    // Reached only when a permission is missing, so this call requests the
                    // permissions and does not launch anything.
                    requestManifestPermissions();
                }
            }
            else{
                if(checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)== PackageManager.PERMISSION_GRANTED
                        && checkSelfPermission(Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED)
                    launchServices();
                else
                    requestManifestPermissions();
            }

            // Checked after both branches. When usage access is still missing, the dialog offers
            // to continue, and that path leads to the usage-access settings screen.
            boolean has_permission = hasUsageStatsPermission();
            if (!has_permission)
                showPermissionDialog();
        }
    }


    /**
     * Builds a full class name by prefixing the com.mitavan.ghost.services package to the simple
     * name, so only services in that package can match. Integer.MAX_VALUE places no limit on the
     * list. From API 26 the platform lists only the caller's own services.
     */
    public static boolean isServiceRunning(Context context, String serviceName){
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if(("com.mitavan.ghost.services."+serviceName).equals(service.service.getClassName()))
                return true;
        }
        return false;
    }
}
