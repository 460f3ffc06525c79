/*
 * Runs the main screen of the network speed app. On creation it requires EULA acceptance, asks for
 * location and phone-state permissions, seeds default speed-test preferences and starts
 * NetSpeedService. It then fills two containers: one with a 2G, 3G or 4G network fragment and one
 * with the speed-test fragment. While the activity is resumed, a broadcast receiver swaps the
 * network fragment through convertNetType and showFragment; currentFragmentId records which
 * fragment is shown, so a repeated code causes no replacement. A background task posts device data
 * to an access server, stores the identifiers it returns and may offer an app update. Navigation
 * drawer items open other screens, or stop the services and finish.
 */
package com.mitavan.speedtestsmarts.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import app.utils.AppUtils;
import app.utils.SpeedTestApiClient;
import app.utils.SwipeController;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;

import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.mitavan.speedtestsmarts.R;
import com.mitavan.speedtestsmarts.fragments.Network2gFragment;
import com.mitavan.speedtestsmarts.fragments.Network3gFragment;
import com.mitavan.speedtestsmarts.fragments.Network4gFragment;
import com.mitavan.speedtestsmarts.fragments.SpeedTestFragment;
import com.mitavan.speedtestsmarts.models.AccessServerResponse;
import com.mitavan.speedtestsmarts.models.Device;
import com.mitavan.speedtestsmarts.services.NetSpeedService;
import com.mitavan.speedtestsmarts.services.NetworkMonitor;
import com.mitavan.speedtestsmarts.services.PositionService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Set by measureScreenHeight in onCreate and read through getScreenHeight. It stays 0 until
     * the first MainActivity instance has been created.
     */
    public static int screenHeight;
    /**
     * Because this field is static, each newly created instance overwrites it with its own
     * fragment manager.
     */
    static FragmentManager fragmentManager;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    DrawerLayout drawerLayout;
    Toolbar toolbar;
    /**
     * The field starts as true for every new activity object. The onCreate branch that uses it
     * therefore runs on each creation, including recreation of the activity.
     */
    private boolean firstLaunch = true;
    /**
     * A value of 0 means no network fragment has been shown yet. Otherwise it holds 2, 3 or 4,
     * matching the values convertNetType returns.
     */
    private int currentFragmentId = 0;
    private Toast toast;
    /**
     * Registered in onResume and unregistered in onPause, so network-type broadcasts only change
     * the fragment while the activity is in the foreground.
     */
    private final BroadcastReceiver netTypeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction() == null) return;
            String s = intent.getAction();
            switch (s) {
                case "NET_TYPE": {
                    // If the "NET_CODE" extra is missing, getInt returns 0, which convertNetType
                    // maps to 2 and so to the 2G fragment.
                    Bundle extras = intent.getExtras();
                    int netCode = extras.getInt("NET_CODE");
                    // Example: NET_CODE 13 converts to 4. If the 4G fragment is already shown
                    // nothing happens; otherwise showFragment(4) replaces the current fragment.
                    if (convertNetType(netCode) != currentFragmentId) {
                        showFragment(convertNetType(netCode));
                    }
                    break;
                }
                default:
            }
        }
    };

    public static int getScreenHeight() {
        return screenHeight;
    }

    private void setupNavigationDrawer() {
        toolbar = findViewById(R.id.toolbar);
        // The toolbar has to be the support action bar before the drawer toggle is built around it
        // below.
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);

        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
    }

    private void startNetSpeedService() {
        // Any failure to start the service is printed, and the activity continues without that
        // service.
        try {
            startService(new Intent(getApplicationContext(), NetSpeedService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void measureScreenHeight() {
        Point size = new Point();
        ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        // Stores the height of the default display in pixels, measured in the orientation current
        // at creation.
        screenHeight = size.y;
    }

    private void registerNetTypeReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NET_TYPE");
        // The filter also accepts this second action, but the receiver only acts on "NET_TYPE" and
        // ignores everything else.
        intentFilter.addAction("com.sec.android.LTE_CA_PARAMETER");
        registerReceiver(netTypeReceiver, intentFilter);
    }

    /**
     * Called only while the "eula" preference is false. The accept button stays disabled until the
     * checkbox is ticked. Accept and decline both dismiss the dialog and then request permissions
     * with request code 1, which onRequestPermissionsResult handles.
     */
    private void showEulaDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false);
        final AlertDialog dialog = builder.create();
        LayoutInflater inflater = getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.popup_eula, null);

        TextView eulaText = (TextView) dialogLayout.findViewById(R.id.eulaText);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            eulaText.setText(Html.fromHtml(getString(R.string.eula), Html.FROM_HTML_MODE_COMPACT));
        } else {
            eulaText.setText(Html.fromHtml(getString(R.string.eula)));
        }

        final Button buttonEULAaccept = dialogLayout.findViewById(R.id.buttonEULAaccept);
        final Button buttonEULAdecline = dialogLayout.findViewById(R.id.buttonEULAdecline);
        buttonEULAaccept.setEnabled(false);

        ((CheckBox) dialogLayout.findViewById(R.id.EULAcheckBoxAgree)).setOnCheckedChangeListener((view, isChecked) -> {
                    if (isChecked) {
                        buttonEULAaccept.setEnabled(true);
                    } else {
                        buttonEULAaccept.setEnabled(false);
                    }
                }
        );

        buttonEULAaccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "eula" to true makes later onCreate calls skip this dialog. "eula_date"
                // is the value InfoActivity shows as the acceptance time.
                AppUtils.putPreferenceBoolean(getApplicationContext(), "eula", true);
                AppUtils.putPreferenceString(getApplicationContext(), "eula_date", AppUtils.currentTimestampSeconds());
                dialog.dismiss();
                // Runtime permission requests exist only from API 23 (M). Earlier releases grant
                // manifest permissions at install time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MainActivity.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 1);
                }
            }
        });

        buttonEULAdecline.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Declining stores nothing, so onCreate shows this dialog again on the next
                // creation.
                dialog.dismiss();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    MainActivity.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 1);
                }
            }
        });

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(dialogLayout);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    // Show correct network fragment
    //
    public void showFragment(int fragment) {
        // Any code other than 2, 3 or 4 leaves newFragment null. In that case nothing is replaced
        // and currentFragmentId keeps its old value.
        Fragment newFragment = null;
        switch (fragment) {
            case 2:
                newFragment = new Network2gFragment();
                break;
            case 3:
                newFragment = new Network3gFragment();
                break;
            case 4:
                // LTE
                newFragment = new Network4gFragment();
                break;
        }
        if (newFragment != null) {

            // This uses the same framework fragment manager and container as onCreate, so it
            // replaces whichever network fragment onCreate placed.
            getFragmentManager().beginTransaction()
                    .replace(R.id.frame_container, newFragment)
                    .commit();
            // Updated only after a replacement is committed, so the receiver and onResume compare
            // against the fragment that will actually be displayed.
            currentFragmentId = fragment;
        }
    }

    /**
     * Services started with startService keep running until they are stopped. All three are
     * therefore stopped explicitly before the activity finishes.
     */
    public void stopServicesAndExit() {
        stopService(new Intent(getApplicationContext(), NetSpeedService.class));
        stopService(new Intent(getApplicationContext(), NetworkMonitor.class));
        stopService(new Intent(getApplicationContext(), PositionService.class));
        finish();
    }

    //
    // Activity Life Cycle Methods
    //
    @Override
    public void onBackPressed() {
        if (!SwipeController.isSwipeable()) {
            showWaitToast();
        } else {
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else if (drawerLayout.isDrawerOpen(Gravity.END)) {
                drawerLayout.closeDrawer(Gravity.END);
            } else {
                // When neither drawer branch above applies, back does more than finish: it stops
                // all three services first.
                stopServicesAndExit();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // With the EULA already accepted, permissions are requested straight away. Otherwise the
        // EULA dialog requests them after accept or decline, so both paths reach
        // onRequestPermissionsResult with code 1.
        if (AppUtils.getPreferenceBoolean(getApplicationContext(), "eula")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE}, 1);
            }
        } else {
            // Show EULA dialog
            showEulaDialog();
        }
        // permitAll removes every StrictMode thread check for this thread, so disk or network
        // access on the main thread is not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();

        StrictMode.setThreadPolicy(policy);

        measureScreenHeight();

        setupNavigationDrawer();

        // Runs on every creation. Its first-run flags make sure the server defaults are written
        // only once.
        initPreferences();

        startNetSpeedService();

        fragmentManager = getFragmentManager();

        // Since firstLaunch is true for each new instance, this branch runs on every onCreate. It
        // places the 4G fragment and sets currentFragmentId to 4 before onResume compares that
        // value with the live network type.
        if (firstLaunch) {
            fragmentManager.beginTransaction()
                    .replace(R.id.frame_container, new Network4gFragment())
                    .commit();
            firstLaunch = false;
            currentFragmentId = 4;
        }
        if (currentFragmentId != 0) {
            if (currentFragmentId == 4) {
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.frame_container, new Network4gFragment())
                        .commit();
            } else if (currentFragmentId == 3) {
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.frame_container, new Network3gFragment())
                        .commit();
            } else if (currentFragmentId == 2) {
                fragmentManager
                        .beginTransaction()
                        .replace(R.id.frame_container, new Network2gFragment())
                        .commit();
            }
        }
        // The speed-test fragment goes into a separate container, so network-type swaps never
        // replace it.
        fragmentManager
                .beginTransaction()
                .replace(R.id.testsFragment_frameLayout, new SpeedTestFragment())
                .commit();

        // Running on the thread pool executor means the task does not wait behind other AsyncTasks
        // on the default serial executor.
        new ServerAccessTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws if the receiver is not registered. That exception is caught
        // and printed instead of crashing the pause.
        try {
            unregisterReceiver(netTypeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only request code 1 is handled; all three permission requests use it. Both permissions
        // must be granted. Example: location granted but phone state denied gives grantResults {0,
        // -1}, and neither NetworkMonitor nor PositionService starts. The length check also covers
        // the empty array delivered when a request is interrupted.
        if (requestCode == 1) {
            if (grantResults.length > 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                startService(new Intent(getApplicationContext(), NetworkMonitor.class));
                startService(new Intent(getApplicationContext(), PositionService.class));

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the current type from NetworkMonitor's static getter. This corrects the fragment
        // for any change that happened while the receiver was unregistered. The receiver is
        // registered only after this check.
        int netType = NetworkMonitor.getNetworkType();
        if (convertNetType(netType) != currentFragmentId) {
            showFragment(convertNetType(netType));
        }
        registerNetTypeReceiver();
    }

    //
    // Load all the default app preferences for first-time install
    //
    public void initPreferences() {
        // With readAgain set to false, the defaults from the XML resource are applied only if they
        // have never been applied before.
        PreferenceManager.setDefaultValues(this, R.xml.fragment_settings, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        preferencesEditor = preferences.edit();
        // This flag is only cleared here; nothing else in this method depends on it.
        boolean firstStart = preferences.getBoolean("first_time_start_1", true);
        if (firstStart) {
            preferencesEditor.putBoolean("first_time_start_1", false).apply();
        }
        // The server and iperf defaults below are written only while "first_time_speed_22" is
        // absent or true. After the first run these values are never overwritten here.
        firstStart = preferences.getBoolean("first_time_speed_22", true);
        if (firstStart) {
            preferencesEditor.putBoolean("first_time_speed_22", false).apply();
            ArrayList<String> list = new ArrayList<>();
            list.add("http://203.0.113.10/agent");
            list.add("http://agent.example");

            // The server list is stored as the single string held in json. A successful access
            // call later replaces it in onPostExecute.
            String json = new Gson().toJson(list);

            AppUtils.putPreferenceString(getApplicationContext(), "speed_test_server_list", json);

            AppUtils.putPreferenceString(getApplicationContext(), "iperf_speed_test_protocol", "HTTP");
            AppUtils.putPreferenceString(getApplicationContext(), "speed_test_server_http", "http://203.0.113.10/agent");

            AppUtils.putPreferenceString(getApplicationContext(), "iperf_speed_test_server", "203.0.113.20");
            AppUtils.putPreferenceString(getApplicationContext(), "iperf_speed_test_port", "5201");
            // Bandwidths, ports and connection counts are stored as strings, because they go
            // through the string preference helper.
            AppUtils.putPreferenceString(getApplicationContext(), "iperf_speed_test_band_tcp_dl", "100");
            AppUtils.putPreferenceString(getApplicationContext(), "iperf_speed_test_band_tcp_ul", "100");
            AppUtils.putPreferenceString(getApplicationContext(), "iperf_speed_test_band_udp_dl", "100");
            AppUtils.putPreferenceString(getApplicationContext(), "iperf_speed_test_band_udp_ul", "100");
            AppUtils.putPreferenceString(getApplicationContext(), "iperf_speed_test_parallel_connections", "8");

            AppUtils.putPreferenceString(getApplicationContext(), "iperf_file_transfer_test_server", "203.0.113.20");
            AppUtils.putPreferenceString(getApplicationContext(), "iperf_file_transfer_test_port", "5201");
            AppUtils.putPreferenceString(getApplicationContext(), "iperf_file_transfer_test_band_tcp_dl", "100");
            AppUtils.putPreferenceString(getApplicationContext(), "iperf_file_transfer_test_band_tcp_ul", "100");
            AppUtils.putPreferenceString(getApplicationContext(), "iperf_file_transfer_test_band_udp_dl", "100");
            AppUtils.putPreferenceString(getApplicationContext(), "iperf_file_transfer_test_band_udp_ul", "100");
        }
        // Unlike the seeded values, the device model and speedometer value are rewritten on every
        // creation.
        preferencesEditor.putString("device_model", String.format("%s %s", Build.MANUFACTURER, Build.MODEL)).apply();
        preferencesEditor.putInt("speedometer", 50).apply();
    }

    public void showWaitToast() {
        // Cancelling the previous toast keeps repeated taps from queueing several toasts.
        if (toast != null)
            toast.cancel();
        toast = Toast.makeText(getApplicationContext(), getString(R.string.wait_end_test), Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * The steps run in this order: onPreExecute runs on the UI thread, starts the token request
     * and reads ANDROID_ID. doInBackground waits for the token and posts the form. onPostExecute
     * parses the reply on the UI thread and writes preferences.
     */
    private class ServerAccessTask extends AsyncTask<String, String, String> {
        String firebaseToken;
        String deviceId;

        @Override
        protected void onPreExecute() {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult result) {
                            firebaseToken = result.getToken();
                        }
                    });
            deviceId = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        @Override
        protected String doInBackground(String... strings) {
            Log.e("MainActivity", "doInBackground: PRIMA");
            // The wait is 50 steps of 100 ms. If the token is still null after that, it is put
            // into the form as null.
            int loop = 0;
            // Wait up to about five seconds for the Firebase token
            while (firebaseToken == null && loop < 50) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                loop++;
            }
            Log.e("MainActivity", "doInBackground: DOPO");
            final String URLCONN = "https://license.example/API/access/interface_mobile.php";
            Map<String, String> params = new HashMap<>();
            params.put("action", "loginPlaystore");
            params.put("uniqueDeviceID", deviceId);
            // Sent as the numeric version code, which matches the number in the version label
            // shown by InfoActivity.
            params.put("appVersion", String.valueOf(19));
            params.put("appVersionName", getString(R.string.app_name) + " 2.0.2");
            params.put("firebaseToken", firebaseToken);
            params.put("device", new Gson().toJson(new Device()));


            try {
                long connectionStartTime = System.currentTimeMillis();
                Map<String, String> result;
                // Any exception from the request or from reading the result is caught below. For
                // example, a missing "codeResponse" key makes equals throw, and the method returns
                // "error".
                result = SpeedTestApiClient.postForm(URLCONN, params);
                while ((System.currentTimeMillis() - connectionStartTime) < 120000) {
                    String codeResponse = result.get("codeResponse");
                    if (codeResponse.equals("200")) {
                        return result.get("bodyResponse");
                    } else {
                        Thread.sleep(500);
                    }
                }
                // "error" reaches onPostExecute like any other body. Unless parsing it produces a
                // "SUCCESS" response, no preference is written.
                return "error";
            } catch (Exception e) {
                e.printStackTrace();
                return "error";
            }
        }

        @Override
        protected void onPostExecute(String json) {
            AccessServerResponse accessServerResponse;

            try {
                accessServerResponse = new Gson().fromJson(json, AccessServerResponse.class);
                // Only a "SUCCESS" response writes preferences. The writes happen in sequence, so
                // an exception partway through, such as a null update object, leaves the earlier
                // keys already stored. The catch then only logs.
                if ("SUCCESS".equals(accessServerResponse.getResponse())) {
                    AccessServerResponse.DataAccess data = accessServerResponse.getData();

                    AppUtils.putPreferenceString(getApplicationContext(), "idClient", data.getIdClient());
                    AppUtils.putPreferenceString(getApplicationContext(), "ID_ACCOUNT", data.getIdAccount());
                    AppUtils.putPreferenceString(getApplicationContext(), "ID_LICENSE", data.getIdLicense());
                    AppUtils.putPreferenceString(getApplicationContext(), "ID_DEVICE", data.getIdDevice());
                    AppUtils.putPreferenceString(getApplicationContext(), "url_server_client", data.getUrlServerClient());
                    AppUtils.putPreferenceString(getApplicationContext(), "speed_test_server_list", new Gson().toJson(data.getSpeedTestServerList()));

                    AccessServerResponse.Update update = data.getUpdate();
                    // Example: update "Y" with mandatory "Y" opens the mandatory dialog; update
                    // "Y" with mandatory "N" opens the optional one. Any other update value shows
                    // no dialog.
                    if (update.getUpdate().equals("Y")) {
                        if (update.getMandatory().equals("Y")) {
                            showMandatoryUpdateDialog(update.getLink());
                        } else {
                            showUpdateDialog(update.getLink());
                        }
                    }
                }
            } catch (Exception e) {
                Log.e("SERVER RESPONSE ERROR", "Error Reading Json Response");
                e.printStackTrace();
            }
        }
    }

    //
    // Ask to update app with store (Optional)
    //
    private void showUpdateDialog(final String link) {
        // The cancel choice has an empty listener, so it only closes the dialog. The update choice
        // opens this package's page in a store app, or in a browser when no store app exists.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getString(R.string.new_version_title));
        builder.setMessage(getString(R.string.new_version_message));
        builder.setCancelable(false);
        builder.setNeutralButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(getString(R.string.update_app), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String appPackageName = getPackageName();
                try {
                    // If no installed app can handle the store URI, ActivityNotFoundException is
                    // thrown and the web store page is opened instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                }
            }
        });
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //
    // Show Mandatory Update dialog
    //
    private void showMandatoryUpdateDialog(final String link) {
        // The close choice dismisses the dialog and finishes this activity.
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setTitle(getString(R.string.new_version_title));
        builder.setMessage(getString(R.string.new_version_message_mandatory));
        builder.setCancelable(false);
        builder.setNegativeButton(getString(R.string.update_app), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        Dialog dialog = builder.create();
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        // History, info and settings each depend on SwipeController.isSwipeable(): when it
        // returns false, the wait toast appears instead of a new screen. Exit never depends on it
        // and stops the services before finishing.
        switch (menuItem.getItemId()) {
            case R.id.nav_history:
                if (!SwipeController.isSwipeable()) {
                    showWaitToast();
                } else {
                    startActivity(new Intent(this, TestHistoryActivity.class));
                }
                break;
            case R.id.nav_info:
                if (!SwipeController.isSwipeable()) {
                    showWaitToast();
                } else {
                    startActivity(new Intent(this, InfoActivity.class));
                }
                break;
            case R.id.nav_settings:
                if (!SwipeController.isSwipeable()) {
                    showWaitToast();
                } else {
                    startActivity(new Intent(this, SettingsActivity.class));
                }
                break;
            case R.id.nav_exit:
                stopServicesAndExit();
                break;
            default:
                break;
        }
        // The drawer is looked up again by id instead of using the field. Returning true marks
        // every item, including unknown ones, as handled.
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.START);
        return true;

    }


    /**
     * Maps the numeric network type codes named in the case comments to a generation. Example: 13
     * gives 4, 8 gives 3, and 0 or any code not listed gives 2.
     */
    public static int convertNetType(int netCode) {
        switch (netCode) {
            case 3://UMTS
            case 4://CDMA
            case 5://EVDO_0
            case 6://EVDO_A
            case 7://1xRTT
            case 8://HSDPA
            case 9://HSUPA
            case 10://HSPA
            case 12://EVDO_B
            case 14://EHRPD
            case 15://HSPAP
                return 3;
            case 13://LTE
                return 4;
            default:
                return 2;
        }
    }
}
