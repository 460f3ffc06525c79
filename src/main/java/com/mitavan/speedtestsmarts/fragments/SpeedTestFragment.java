/*
 * Runs an on-device network speed test and shows its results. A start tap passes the EULA and
 * permission checks, and then a ping thread picks a server, measures latency and jitter, and
 * launches DownloadSpeedTask, whose completion launches UploadSpeedTask. Both tasks start parallel
 * HTTP worker threads and measure throughput from the device-wide TrafficStats byte counters over
 * a timed window, while a Timer animates the speedometer needle. CollectDataAndTestResultTask
 * samples network, Wi-Fi and usage data for as long as testRunning is true, then posts it with the
 * shared SpeedTestData and picks a result popup from the server reply. Plain boolean fields are
 * the only coordination between these threads, and the same fragment also prepares and starts the
 * background QoE services.
 */
package com.mitavan.speedtestsmarts.fragments;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.TrafficStats;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.screencapture.utils.ScreenCapture;
import com.mitavan.ghost.AlarmUpdateTask;
import com.mitavan.ghost.GhostUtils;
import com.mitavan.ghost.SetAlarmTask;
import com.mitavan.ghost.services.NetworkService;
import com.mitavan.ghost.services.ThroughputService;
import com.mitavan.speedtestsmarts.R;
import com.mitavan.speedtestsmarts.activities.MainActivity;
import com.mitavan.speedtestsmarts.models.CompactNetworkDataTest;
import com.mitavan.speedtestsmarts.models.CompactWifiData;
import com.mitavan.speedtestsmarts.models.EventData;
import com.mitavan.speedtestsmarts.models.NeighbourSpeedResult;
import com.mitavan.speedtestsmarts.models.NetworkData;
import com.mitavan.speedtestsmarts.models.NetworkUsageData;
import com.mitavan.speedtestsmarts.models.PositionData;
import com.mitavan.speedtestsmarts.models.ServerResponseBody;
import com.mitavan.speedtestsmarts.models.ServerResponseExtra;
import com.mitavan.speedtestsmarts.models.SpeedInfo;
import com.mitavan.speedtestsmarts.models.SpeedTestData;
import com.mitavan.speedtestsmarts.models.SpeedTestResult;
import com.mitavan.speedtestsmarts.models.WifiData;
import com.mitavan.speedtestsmarts.services.NetSpeedService;
import com.mitavan.speedtestsmarts.services.NetworkMonitor;
import com.mitavan.speedtestsmarts.services.PositionService;
import com.mitavan.speedtestsmarts.services.StatusService;
import app.utils.AppUtils;
import app.utils.PingHelper;
import app.utils.SpeedTestApiClient;
import app.utils.SwipeController;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * All test state lives in instance fields, so one fragment runs at most one test at a time. A
 * start tap is ignored while testRunning is true, and every phase reads and writes the same fields
 * from several threads.
 */
public class SpeedTestFragment extends Fragment {
    private static final String TAG = SpeedTestFragment.class.getSimpleName();

    // -------------------------------------------------------------------------
    // FILE PROPERTIES
    // -------------------------------------------------------------------------

    private boolean testRunning = false;
    /**
     * testCancelled is set only by cancelTest and reset in
     * CollectDataAndTestResultTask.onPreExecute. When the collector leaves its loop with it true,
     * it returns CANCELLED and sends nothing. testRunning, declared just above, is what keeps the
     * collector looping: setTestRunningUi sets it, and endTest, cancelTest and setTestIdleUi clear
     * it.
     */
    private boolean testCancelled = false;

    /**
     * The dial bitmap is swapped for a larger scale as speedometerMax grows, and resetNeedle puts
     * the smallest scale back. needleView is rotated over it around the pivot set in onResume.
     */
    ImageView speedometerBackground;
    ImageView needleView;
    private ViewTreeObserver.OnGlobalLayoutListener pivotListener;

    /**
     * These are kept as fields so that each task's onCancelled and onPostExecute can stop the
     * periodic speedometer updates that doInBackground scheduled.
     */
    private TimerTask downloadTimerTask = null;
    private TimerTask uploadTimerTask = null;
    /**
     * decimalFormat is built in onCreate with the pattern "##.##", which prints at most two
     * decimals and drops trailing zeros: 12.5 becomes "12.5" and 0.0 becomes "0". The result
     * popups rely on the exact "0 Mbps" text this produces for a zero download.
     */
    private DecimalFormat decimalFormat;

    private TextView downloadText;
    private TextView uploadText;
    private TextView pingText;

    private Button startButton;
    private String selectedServer = null;
    private String location = null;

    /**
     * Both task references are held so that stopTest can cancel whichever phase is running. They
     * are replaced on every new phase.
     */
    private DownloadSpeedTask downloadTask = null;
    private UploadSpeedTask uploadTask = null;

    /**
     * serverList is parsed again from a preference on every start, and pingRunnable removes its
     * head each time a server fails. serverUrl always holds the current head, which later builds
     * the download URLs.
     */
    ArrayList<String> serverList;
    String serverUrl;

    /**
     * downloadMbps and uploadMbps are boxed values written by the background phases and read on
     * the main thread in onPostExecute and by the popups. They keep the previous test's values
     * until a phase overwrites them.
     */
    private Double downloadMbps;
    private Double uploadMbps;

    /**
     * The ping and result texts outlive the test, so the server-driven result popups can show
     * exactly what the main screen showed.
     */
    private int pingValue;
    private String downloadResultText;
    private String uploadResultText;
    private String pingResultText;

    /**
     * Both patterns are compiled in the static initializer near the end of the class, and
     * isIpOrHostAddress uses them to decide whether a server entry is already a bare host.
     */
    private static Pattern IPV4_PATTERN = null;
    private static Pattern IPV6_PATTERN = null;

    /**
     * Each worker sets its slot to true when it starts and to false when it finishes or fails.
     * Slot index is the worker index minus one. allDownloadsClosed and allUploadsClosed poll these
     * slots so the phase tasks can wait for every connection to end.
     */
    private boolean[] downloadActive= new boolean[8];
    private boolean[] uploadActive= new boolean[8];

    /**
     * There is one thread per download worker; all eight are created and started in
     * DownloadSpeedTask.onPreExecute.
     */
    private Thread downloadThread1;
    private Thread downloadThread2;

    private Thread downloadThread3;
    private Thread downloadThread4;

    private Thread downloadThread5;
    private Thread downloadThread6;


    private Thread downloadThread7;
    private Thread downloadThread8;

    /**
     * There is one thread per upload worker; all four are created and started in
     * UploadSpeedTask.onPreExecute against the same temporary file.
     */
    private  Thread uploadThread1;
    private Thread uploadThread2;
   private  Thread uploadThread3;
    private Thread uploadThread4;

    /**
     * collectTask is started at the very beginning of startSpeedTest and runs for the whole test,
     * sampling until testRunning goes false.
     */
    private CollectDataAndTestResultTask collectTask;
    /**
     * stopDownloads and stopUploads are shared stop flags. Each phase clears its flag before its
     * workers start, and each worker checks it after every 1 KB chunk. The phase timer or stopTest
     * raises it, and the phase task busy-waits on it.
     */
    boolean stopDownloads;
    boolean stopUploads;
    /**
     * The download phase length is in seconds; the stop timer is scheduled after
     * downloadDurationSeconds * 1000 ms, so the default of 10 gives a 10000 ms download window.
     */
    private int downloadDurationSeconds = 10;

    /**
     * The connections are stored by worker index minus one, so each worker's finally block can
     * disconnect the connection it opened.
     */
    private HttpURLConnection[] downloadConnections = new HttpURLConnection[8];
    private HttpURLConnection[] uploadConnections = new HttpURLConnection[4];
    /**
     * currentPhase holds "DL" or "UL" and is stamped onto every NetworkUsageData sample, so the
     * collector's samples can be split by phase.
     */
    private String currentPhase="DL";
    /**
     * stopDownloadPhase only raises the flag. Workers leave their read loops after the chunk in
     * progress, and DownloadSpeedTask's wait loop ends.
     */
    public void stopDownloadPhase(){
        stopDownloads = true;

    }

    /**
     * stopUploadPhase works the same way for the upload workers and UploadSpeedTask's wait loop.
     */
    public void stopUploadPhase(){
        stopUploads = true;

    }

    /**
     * These are the byte-counter and clock baselines for the live speedometer. Each phase sets its
     * own pair at its start, and the matching update method divides against them.
     */
    long downloadStartBytes;
    long downloadStartTime;

    long uploadStartBytes;
    long uploadStartTime;
    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);
        if (_requestCode == usageAccessRequestCode) {
            initializeQoE();
        }
    }

    // -------------------------------------------------------------------------
    // CONTENT FUNCTIONS
    // -------------------------------------------------------------------------

    public SpeedTestFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decimalFormat = new DecimalFormat("##.##");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initViews must run before any listener is attached, because startButton and the result
        // views stay null until it does.
        View rootView = inflater.inflate(R.layout.fragment_speedtest, container, false);
        initViews(rootView);

        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // The start tap passes three gates in order: EULA acceptance, then
                // READ_PHONE_STATE and fine location, then no test already running. Accepting the
                // EULA or granting the permissions does not start a test by itself; the user has
                // to tap again.
                if(!AppUtils.getPreferenceBoolean(getActivity(), "eula")) {
                    showEulaDialog();
                } else {
                    if (getActivity().checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED || getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        showLocationPermissionDialog();
                    } else {
                        if (!testRunning) {
                            // The order matters. setTestRunningUi sets testRunning before the
                            // collector's loop first reads it. resetResultViews creates a fresh
                            // SpeedTestData before startSpeedTest writes the location into it, so
                            // on a first run, swapping these calls would dereference a null
                            // speedTestData.
                            setTestRunningUi();

                            resetNeedle();
                            resetResultViews();
                            startSpeedTest();
                        }
                    }
                }
            }
        });

        // A long press always consumes the event and stops the test. setTestRunningUi turns
        // long-click on and setTestIdleUi turns it off again.
        startButton.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View _view) {
                stopTest("Manually Stopped");
                return true;
            }
        });

        // When the QoE module is enabled, services are started on every view creation.
        // startQoeServices checks isServiceRunning before starting each service, so already
        // running services are not started twice.
        if(AppUtils.getPreferenceBoolean(getActivity(), "qoe_module")) {
            startQoeServices();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        needleView.getViewTreeObserver().removeOnGlobalLayoutListener(pivotListener);
    }

    @Override
    public void onRequestPermissionsResult(int _requestCode, String[] _permissions, int[] _grantResults) {
        // Request code 1 comes from the location dialog, code 2 from sharing a screenshot, and
        // code 3 from the QoE background-location and manifest requests. Code 3 is only logged.
        switch (_requestCode) {
            case 1:
                Log.e(TAG, "onRequestPermissionsResult: oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo");
                // Both results must be granted, in the order the dialog asked for them: fine
                // location first, then phone state. Only then are the network monitor and position
                // services started; the test itself still waits for another tap.
                if (_grantResults.length>1
                        && _grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && _grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getActivity().startService(new Intent(getActivity(), NetworkMonitor.class));
                    getActivity().startService(new Intent(getActivity(), PositionService.class));
                }
                break;
            case 2:
                // Once storage permission is granted, sharing is retried, so the screenshot goes
                // out without another tap on share.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
                    shareResultScreenshot();
                }
                break;
            case 3:
                Log.e(TAG, "onRequestPermissionsResult: MALEDETOOOOOOOOOOOOOOOOOO");
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Until onPause removes it, the listener runs on every layout pass and keeps the pivot in
        // step with the needle's current size. With the factor used here, a needle 140 px tall
        // rotates around a point 100 px from its top, centred horizontally.
        needleView.getViewTreeObserver().addOnGlobalLayoutListener(pivotListener = new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                needleView.setPivotX(needleView.getWidth() / 2);
                needleView.setPivotY(needleView.getHeight()*0.71428571428571428571428571428571f);
            }
        });
    }
    // -------------------------------------------------------------------------
    // AUXILIARY FUNCTIONS
    // -------------------------------------------------------------------------
    private boolean ensureUsageStatsAccess() {
        // Below API 23 there is no usage-stats app-op to check, so access counts as granted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        // The mode is read for this app's own uid and package. When it is not allowed, the method
        // registers a watcher, opens the settings screen and returns false, so callers treat the
        // QoE permissions as incomplete for now.
        final AppOpsManager appOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getActivity().getPackageName());

            if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }

            // The watcher fires on any change to the op. It re-reads the mode and ignores changes
            // until access is allowed. Then it enables throughput collection, starts
            // ThroughputService (as a foreground service on API 26 and later) and unregisters
            // itself, so it acts only once.
            appOps.startWatchingMode(AppOpsManager.OPSTR_GET_USAGE_STATS, getActivity().getPackageName(),
                    new AppOpsManager.OnOpChangedListener(){
                        @TargetApi(23)
                        @Override
                        public void onOpChanged(String op, String packageName) {
                            final int newMode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                                        android.os.Process.myUid(), getActivity().getPackageName());
                                if (newMode != AppOpsManager.MODE_ALLOWED) {
                                    return;
                                }

                            // permission now granted
                            Log.e(TAG, "onOpChanged: PERMESSI OK AVVIO THROUGHPUT");
                            GhostUtils.setBooleanPreference(getActivity(), "collectThroughputData", true);

                                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                                        getActivity().startForegroundService(new Intent(getActivity(), ThroughputService.class));
                                    } else {
                                        getActivity().startService(new Intent(getActivity(), ThroughputService.class));
                                    }

                            appOps.stopWatchingMode(this);
                        }
            });

            // The settings screen is opened for a result, so returning from it also reaches
            // onActivityResult and initializeQoE, in addition to the watcher above.
            openUsageAccessSettings();

            return false;
    }

    /**
     * The three collection switches are rewritten on every call. The thresholds and counters below
     * are written only while the one-time flag in the default SharedPreferences is unset, so later
     * calls never reset the counters.
     */
    private void setupDefaultPreferences() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        SharedPreferences.Editor editor = sharedPreferences.edit();

        GhostUtils.setBooleanPreference(getActivity(), "collectCoverageData", true);
        GhostUtils.setBooleanPreference(getActivity(), "collectThroughputData", false);

        GhostUtils.setBooleanPreference(getActivity(), "collectOutOfService", true);

        if(sharedPreferences.getBoolean("first_time_ghost_13", true)) {
            // The flag is cleared before the defaults are written. If writing a default throws,
            // later calls will not retry the block.
            editor.putBoolean("first_time_ghost_13", false).apply();

            // Initialize variables
            GhostUtils.setIntPreference(getActivity(), "version", 0);
            GhostUtils.setIntPreference(getActivity(), "coverageUpdateInterval", 900);
            GhostUtils.setIntPreference(getActivity(), "numSamples", 10);
            GhostUtils.setIntPreference(getActivity(), "coverageDistance", 0);
            GhostUtils.setIntPreference(getActivity(), "coverageUpdateIntervalSamePosition", 3600);
            GhostUtils.setIntPreference(getActivity(), "minAccuracy", 30);
            GhostUtils.setIntPreference(getActivity(), "minDataSessionThroughput", 16);
            GhostUtils.setIntPreference(getActivity(), "minDataSessionDuration", 2);
            GhostUtils.setIntPreference(getActivity(), "minBatteryPercentageCoverage", 20);
            GhostUtils.setIntPreference(getActivity(), "outOfServiceDistance", 50);
            GhostUtils.setIntPreference(getActivity(), "totalJob", 0);
            GhostUtils.setIntPreference(getActivity(), "jobFailed", 0);
            GhostUtils.setIntPreference(getActivity(), "coverageDataCollected", 0);
            GhostUtils.setIntPreference(getActivity(), "coverageDataSent", 0);
            GhostUtils.setIntPreference(getActivity(), "coverageDataNotSentSamePosition", 0);
            GhostUtils.setIntPreference(getActivity(), "coverageDataNotSentBadAccuracy", 0);
            GhostUtils.setIntPreference(getActivity(), "coverageDataNotSentLowBattery", 0);
            GhostUtils.setIntPreference(getActivity(), "sessionThroughputCollected", 0);
            GhostUtils.setIntPreference(getActivity(), "call", 0);
            GhostUtils.setIntPreference(getActivity(), "wifiDataCollected", 0);
            GhostUtils.setStringPreference(getActivity(), "lastLatitude", null);
            GhostUtils.setStringPreference(getActivity(), "lastLongitude", null);
            GhostUtils.setStringPreference(getActivity(), "lastTimestamp", null);
        }
    }

    /**
     * startQoeServices requests battery-optimization exemption, schedules SetAlarmTask on the
     * thread pool, and then starts each background service only if it is not already running.
     * ThroughputService additionally needs usage-stats access.
     */
    private void startQoeServices() {
        Log.e(TAG, "------------------------------------- launchServicesQoE: START");

        requestIgnoreBatteryOptimization();
        SetAlarmTask setAlarmTask = new SetAlarmTask(getActivity());
        setAlarmTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // isServiceRunning matches the fully qualified name in the com.mitavan.ghost.services
        // package, so it recognises these two services only by their simple names.
        if (!isServiceRunning(getActivity(), ThroughputService.class.getSimpleName()) && hasUsageStatsPermission()) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                getActivity().startForegroundService(new Intent(getActivity(), ThroughputService.class));
            } else {
                getActivity().startService(new Intent(getActivity(), ThroughputService.class));
            }
        }

        if (!isServiceRunning(getActivity(), NetworkService.class.getSimpleName())) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                getActivity().startForegroundService(new Intent(getActivity(), NetworkService.class));
            } else {
                getActivity().startService(new Intent(getActivity(), NetworkService.class));
            }
        }
    }
    /**
     * speedometerMax is the current full-scale value in Mbps; it starts at 50 and resetNeedle
     * restores it. speedometerFactor requires the speed to exceed 1.05 times a scale's bound
     * before a larger dial is chosen, for example above 52.5 Mbps to leave the 50 scale.
     */
    int speedometerMax = 50;
    double speedometerFactor = 1.05;


    /**
     * updateDownloadSpeedometer runs on the main thread every 300 ms, posted by the download
     * timer. It shows the average rate since downloadStartTime, not an instantaneous one, because
     * it divides all received bytes since the baseline by all elapsed time.
     */
    private void updateDownloadSpeedometer() {
        // The byte rate is computed with integer division before it is scaled to Mbps. For
        // example, 12,500,000 bytes in 2000 ms gives 6,250,000 bytes per second, times 8 divided
        // by 1,000,000 is 50 Mbps. A zero elapsed time throws ArithmeticException, which the catch
        // logs, and the needle then stays where it was.
        try{
            // calculate download speed
            float fCurrentSpeed=((TrafficStats.getTotalRxBytes()-this.downloadStartBytes)*1000/(System.currentTimeMillis()-this.downloadStartTime))*8/1000000f;

            // update speedometer
            if (fCurrentSpeed>500) {
                // Above 500 Mbps the 1000 scale is chosen whatever the current scale is.
                speedometerMax = 1000;
                speedometerBackground.setImageResource(R.mipmap.speedometer_new_1000);
            }

            else if (fCurrentSpeed>speedometerFactor*300 && speedometerMax<1000) {
                // Each lower branch needs the speed above 1.05 times the next-lower bound and a
                // current scale below the target, so the dial only grows during a phase. For
                // example, 320 Mbps exceeds 315 and moves a 300 scale up to 500, while 90 Mbps
                // never shrinks a 200 scale.
                speedometerMax = 500;
                speedometerBackground.setImageResource(R.mipmap.speedometer_new_500);
            }

            else if (fCurrentSpeed>speedometerFactor*200 && speedometerMax<300) {
                speedometerMax = 300;
                speedometerBackground.setImageResource(R.mipmap.speedometer_new_300);
            }
            else if (fCurrentSpeed>speedometerFactor*100 && speedometerMax<200) {
                speedometerMax = 200;
                speedometerBackground.setImageResource(R.mipmap.speedometer_new_200);
            }
            else if (fCurrentSpeed>speedometerFactor*50 && speedometerMax<100) {
                speedometerMax = 100;
                speedometerBackground.setImageResource(R.mipmap.speedometer_new_100);
            }

            // The speed maps linearly onto a 226-degree sweep centred on zero: 0 Mbps gives -113,
            // half of full scale gives 0 and full scale gives +113. For example, 25 Mbps on the 50
            // scale points straight up. The clamps keep readings above full scale pinned at the
            // right end.
            float fCurrentRotateSpeed=(226*fCurrentSpeed)/speedometerMax-113;
            if (fCurrentRotateSpeed<-113)
                fCurrentRotateSpeed=-113;
            if (fCurrentRotateSpeed>113)
                fCurrentRotateSpeed=113;

            needleView.animate().rotation(fCurrentRotateSpeed).setDuration(300).start();
        } catch(Exception _e) {
            _e.printStackTrace();
        }
    }




    /**
     * resetNeedle restores the smallest dial and parks the needle at the far left over one second.
     * It runs at test start and at the end of each phase, so upload begins on the 50 scale again.
     */
    private void resetNeedle(){
        speedometerMax=50;
        needleView.animate().rotation(-113).setDuration(1000).start();
        speedometerBackground.setImageResource(R.mipmap.speedometer_new_50);
    }

    /**
     * updateUploadSpeedometer mirrors the download version but reads the transmit counter against
     * the upload baselines, so the two phases never share a baseline.
     */
    private void updateUploadSpeedometer() {
        // The same integer-division example applies. A zero elapsed time is caught here as well
        // and leaves the needle unchanged.
        try{
            // calculate upload speed
            float fCurrentSpeed=((TrafficStats.getTotalTxBytes()-this.uploadStartBytes)*1000/(System.currentTimeMillis()-this.uploadStartTime))*8/1000000f;

            // update speedometer
            if (fCurrentSpeed>500) {
                speedometerMax = 1000;
                speedometerBackground.setImageResource(R.mipmap.speedometer_new_1000);
            }

            else if (fCurrentSpeed>speedometerFactor*300 && speedometerMax<1000) {
                speedometerMax = 500;
                speedometerBackground.setImageResource(R.mipmap.speedometer_new_500);
            }

            else if (fCurrentSpeed>speedometerFactor*200 && speedometerMax<300) {
                speedometerMax = 300;
                speedometerBackground.setImageResource(R.mipmap.speedometer_new_300);
            }
            else if (fCurrentSpeed>speedometerFactor*100 && speedometerMax<200) {
                speedometerMax = 200;
                speedometerBackground.setImageResource(R.mipmap.speedometer_new_200);
            }
            else if (fCurrentSpeed>speedometerFactor*50 && speedometerMax<100) {
                speedometerMax = 100;
                speedometerBackground.setImageResource(R.mipmap.speedometer_new_100);
            }

            float fCurrentRotateSpeed=(226*fCurrentSpeed)/speedometerMax-113;
            if (fCurrentRotateSpeed<-113)
                fCurrentRotateSpeed=-113;
            if (fCurrentRotateSpeed>113)
                fCurrentRotateSpeed=113;

            needleView.animate().rotation(fCurrentRotateSpeed).setDuration(300).start();
        } catch(Exception _e) {
            _e.printStackTrace();
        }
    }

    /**
     * requestAllManifestPermission asks for background location on API 29 and later, then fine
     * location and phone state on API 23 and later, then usage-stats access. QoE services start
     * only when nothing was missing.
     */
    private boolean requestAllManifestPermission() {
        Log.e(TAG, "================================requestAllManifestPermission: START");
        boolean permessiOK = true;
        // FIRST_START is written as true on every call, before any permission is checked.
        GhostUtils.setBooleanPreference(getActivity(), "FIRST_START", true);

        // permessi BACKGROUND_LOCATION
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d(TAG, "requestAllManifestPermission: BUILD Q");
            if (getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Background location is requested on its own with code 3. The result handler only
                // logs that code, so granting it starts nothing from here.
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 3);
            } else {
                Log.d(TAG, "requestAllManifestPermission: PERMISSION OK");
            }
        }

        // permessi LOCATION
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            Log.d(TAG, "requestAllManifestPermission: BUILD M");

            if (getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || getActivity().checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // The missing permissions are requested with code 3 and the method reports false.
                // Nothing in the result handler starts services for that code, so they start on a
                // later initializeQoE or view creation.
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.READ_PHONE_STATE}, 3);
                permessiOK = false;
            } else {
                Log.d(TAG, "requestAllManifestPermission: PERMISSION OK");

                // permessi SPECIALI
                if (!ensureUsageStatsAccess()) {
                    Log.d(TAG, "requestAllManifestPermission: MANIFEST PERMISSION OK - USAGE NOT OK");
                    permessiOK = false;
                }
            }
        }

        Log.e(TAG, "requestAllManifestPermission: PERMISSION OK = " + permessiOK);
        if(permessiOK) {
            startQoeServices();
        }
        return permessiOK;
    }

    /**
     * usageAccessRequestCode ties openUsageAccessSettings to the branch in onActivityResult that
     * re-runs initializeQoE.
     */
    private int usageAccessRequestCode = 278;
    @TargetApi(21)
    private void openUsageAccessSettings() {
        // A toast explains the request before the system usage-access settings screen is opened
        // for a result.
        Toast.makeText(getActivity(), getString(R.string.allow_data_useage_toast), Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        startActivityForResult(intent, usageAccessRequestCode);
    }

    /**
     * showUsageAccessDialog cannot be dismissed by tapping outside. Cancel does nothing, and allow
     * opens the usage-access settings, whose return re-runs initializeQoE.
     */
    private void showUsageAccessDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        alertDialogBuilder.setIcon(R.mipmap.key);
        alertDialogBuilder.setTitle(getString(R.string.no_permission_title));
        alertDialogBuilder.setMessage(getString(R.string.no_permission_message_qoe));
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        alertDialogBuilder.setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                openUsageAccessSettings();
            }
        });

        Dialog alertDialog = alertDialogBuilder.create();
        try {
            // Failures to show the dialog are logged and swallowed, so the caller continues as if
            // it had been shown.
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showLocationPermissionDialog blocks until the user chooses. Allow requests fine location and
     * phone state with code 1, whose result handler starts the monitoring services; cancel leaves
     * the test not started.
     */
    private void showLocationPermissionDialog() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        alertDialogBuilder.setIcon(R.mipmap.key);
        alertDialogBuilder.setTitle(getString(R.string.no_permission_title));
        alertDialogBuilder.setMessage(getString(R.string.no_permission_message));
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

        alertDialogBuilder.setPositiveButton(getString(R.string.allow), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String[] permissions = new String[] {
                        android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.READ_PHONE_STATE
                };

                requestPermissions(permissions, 1);
            }
        });

        Dialog alertDialog = alertDialogBuilder.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showEulaDialog builds the EULA dialog from a custom layout. The accept button is usable only
     * while the agreement box is ticked.
     */
    private void showEulaDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(false);

        final AlertDialog dialog = alertDialogBuilder.create();
        LayoutInflater inflater = getActivity().getLayoutInflater();

        View eulaView = inflater.inflate(R.layout.popup_eula, null);
        TextView eulaText = (TextView) eulaView.findViewById(R.id.eulaText);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // From API 24 the HTML text is parsed with explicit mode flags; older releases use the
            // single-argument form.
            eulaText.setText(Html.fromHtml(getString(R.string.eula), Html.FROM_HTML_MODE_COMPACT | Html.FROM_HTML_MODE_LEGACY));
        } else {
            eulaText.setText(Html.fromHtml(getString(R.string.eula)));
        }

        final Button acceptButton = (Button) eulaView.findViewById(R.id.buttonEULAaccept);
        Button declineButton = (Button) eulaView.findViewById(R.id.buttonEULAdecline);

        // The accept button starts disabled, and the checkbox listener below enables it only while
        // the box is checked.
        acceptButton.setEnabled(false);

        CheckBox checkBoxAgree = (CheckBox) eulaView.findViewById(R.id.EULAcheckBoxAgree);
        checkBoxAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    acceptButton.setEnabled(true);
                } else {
                    acceptButton.setEnabled(false);
                }
            }
        });

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only accept stores the flag, together with the acceptance time in seconds.
                // Decline just closes the dialog, so the next start tap shows the EULA again.
                AppUtils.putPreferenceBoolean(getActivity(), "eula", true);
                AppUtils.putPreferenceString(getActivity(), "eula_date", AppUtils.currentTimestampSeconds());
                dialog.dismiss();
            }
        });

        declineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The title feature must be requested before the dialog is shown, so the custom layout
        // fills the window without a title bar.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(eulaView);

        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * showQoePopup offers to enable background collection. Enabling stores the qoe_module flag and
     * runs initializeQoE; once the flag is set, the result popups' OK button skips this offer and
     * goes to the battery and background-location requests instead.
     */
    private void showQoePopup() {
        androidx.appcompat.app.AlertDialog.Builder alertDialogBuilder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

        alertDialogBuilder.setIcon(R.mipmap.ic_graph);
        alertDialogBuilder.setTitle(getString(R.string.qoe_popup_title));
        alertDialogBuilder.setMessage(getString(R.string.qoe_popup_message));
        alertDialogBuilder.setCancelable(false);

        alertDialogBuilder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                    }
                });

        alertDialogBuilder.setPositiveButton(getString(R.string.qoe_popup_enable), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                AppUtils.putPreferenceBoolean(getActivity(), "qoe_module", true);

                initializeQoE();
            }
        });

        Dialog alertDialog = alertDialogBuilder.create();
        try {
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // -------------------------------------------------------------------------
    // SPEED TEST FUNCTIONS
    // -------------------------------------------------------------------------
    private void startSpeedTest() {
        // The status is set to connecting before anything else, so the collector's first samples,
        // taken during the ping, are tagged with that phase.
        StatusService.setStatus(getActivity(), "SPEED_TEST_CONNECTING");

        this.currentPhase="DL";
        // The collector starts right away and runs alongside ping, download and upload until
        // testRunning is cleared.
        collectTask = new CollectDataAndTestResultTask(getActivity(), "SPEED_TEST", null);
        collectTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        this.speedTestData.setLocation(location);

        // If the preference is missing, Gson yields a null list. pingRunnable then fails on its
        // first get, and its outer catch reports the server as unreachable and cancels the test.
        serverList= new Gson().fromJson(AppUtils.getPreferenceString(getActivity(),"speed_test_server_list"), new TypeToken<ArrayList<String>>(){}.getType());
        // Ping, reachability checks and the launch of the download phase all run on a new thread,
        // because they are blocking network calls.
        new Thread(pingRunnable).start();
    }

    /**
     * pingRunnable always tests the head of serverList. On failure it drops the head and restarts
     * itself on a fresh thread, so servers are tried in list order until one answers or only one
     * is left.
     */
    private final Runnable pingRunnable =new Runnable(){
        @Override
        public void run() {



            try {
                Double min=9999.0;
                serverUrl=serverList.get(0);
                // An entry that is already a bare IPv4 or IPv6 address is pinged as it is;
                // anything else is parsed as a URL and only its host is pinged.
                String host = (isIpOrHostAddress(serverUrl)?serverUrl:new URL(serverUrl).getHost());
                Log.e(TAG, "run: PING HOST = "+host );

                try {
                    String result="0";
                    double[] pingArray = new double[5];



                    // Five ICMP pings are taken and the lowest is kept. Any failure, including a
                    // result that is not a number, abandons ICMP and drops to the HTTP fallback.
                    for (int i=0;i<5;i++) {
                        result=PingHelper.ping(host);
                        Log.i("PING", "= " + result);
                        pingArray[i]=Double.parseDouble(result);
                        if (Double.parseDouble(result)<min)
                            min=Double.parseDouble(result);

                    }
                    Log.e(TAG, "run: PING ARRAY = "+new Gson().toJson(pingArray));

                    // Jitter is the mean absolute difference between consecutive pings. For
                    // example, 20, 22, 19, 25 and 21 ms give differences of 2, 3, 6 and 4, which
                    // is 15 / 4 = 3.75 ms. It is rounded half-up to two decimals.
                    double jitter=(Math.abs(pingArray[1]-pingArray[0])+Math.abs(pingArray[2]-pingArray[1])+Math.abs(pingArray[3]-pingArray[2])+Math.abs(pingArray[4]-pingArray[3]))/4;
                    speedTestData.setJitter(new BigDecimal(jitter).setScale(2, RoundingMode.HALF_UP).doubleValue());
                    // The reported ping is the minimum, truncated to whole milliseconds, so 23.8
                    // ms shows as 23 ms.
                    pingValue= min.intValue();
                    pingResultText = String.format("%s ms", min.intValue());
                    AppUtils.setTextOnMainThread(pingText, String.format("%s ms", min.intValue()));
                    speedTestData.setPing(pingValue);
                    speedTestData.setPingProtocol("ICMP");

                }

                // Fallback on HTTP ping
                catch (Exception e) {
                    e.printStackTrace();




                    // The HTTP ping is accepted only between 0 and 2000 ms. Anything else throws,
                    // which reaches the outer catch and moves on to the next server.
                    int legacyPingValue = SpeedTestApiClient.httpPing(serverUrl);
                    if(legacyPingValue >= 0 && legacyPingValue <= 2000) {
                        pingResultText = String.format("%s ms", legacyPingValue);
                        AppUtils.setTextOnMainThread(pingText, String.format("%s ms", legacyPingValue));


                        pingValue = legacyPingValue;
                        speedTestData.setPing(pingValue);
                        speedTestData.setPingProtocol("HTTP Legacy Fallback");
                    } else {
                        throw new Exception();
                    }
                }

                // The download phase is started only when the protocol preference is HTTP; with
                // any other value the runnable ends after the ping.
                if(AppUtils.getPreferenceString(getActivity(), "iperf_speed_test_protocol").equals("HTTP")) {
                    speedTestData.setProtocol("HTTP");
                    speedTestData.setUrl(serverUrl);
                    // The first worker's file is probed before any thread starts, so an
                    // unreachable server ends the test here instead of timing out eight workers.
                    // A test stopped during the ping or this probe starts no download phase.
                    if(AppUtils.isUrlReachable(serverUrl + "/speedTest/download/file300Mbitx10_1")) {
                        if (!testCancelled) {
                            downloadTask = new DownloadSpeedTask(getActivity());
                            downloadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, serverUrl + "/speedTest/download/file300Mbitx10");
                        }
                    } else {
                        // On an unreachable file the speeds are recorded as NULL. setTestIdleUi
                        // then clears testRunning, so the collector still sends this partial
                        // result.
                        speedTestData.setProtocol("HTTP");
                        speedTestData.setDownloadSpeed("NULL");
                        speedTestData.setUploadSpeed("NULL");
                        speedTestData.setTotalDataDownload("NULL");
                        speedTestData.setTotalDataUpload("NULL");


                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(getActivity(), getString(R.string.download_error), Toast.LENGTH_LONG).show();
                                setTestIdleUi();
                            }
                        });
                    }
                }




            } catch (Exception e) {
                e.printStackTrace();
                // Removing the head and starting a new thread moves on to the next server. When
                // one server or none is left, the test is cancelled and the collector returns
                // CANCELLED without sending anything.
                if (serverList!=null && serverList.size()>1){
                    serverList.remove(0);
                    Thread thread = new Thread(pingRunnable);
                    thread.start();
                }
                else {
                    AppUtils.showToast(getActivity(), getString(R.string.server_unreachable));
                    cancelTest("HTTP - Server unreachable");
                }
            }

        }
    };




    /**
     * shareResultScreenshot captures the screen to a JPEG, registers it with MediaStore and opens
     * a share chooser for it.
     */
    private void shareResultScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        // Without storage permission it requests code 2 and returns; the result handler calls this
        // method again once the permission is granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }

        try {
            // image naming and path  to include sd card  appending name you choose for file
            String mPath = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + now + ".jpg";

            // create bitmap screen capture
            View v1 = getActivity().getWindow().getDecorView().getRootView();
            // The drawing cache is enabled only around the capture, which
            // ScreenCapture.captureBitmap takes from the activity.
            v1.setDrawingCacheEnabled(true);
            Bitmap imageResult = ScreenCapture.captureBitmap(getActivity());
            v1.setDrawingCacheEnabled(false);

            File imageFile = new File(mPath);

            FileOutputStream outputStream = new FileOutputStream(imageFile);
            int quality = 100;
            // The bitmap is written at JPEG quality 100, and the stream is flushed and closed
            // before the file is registered.
            imageResult.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            outputStream.flush();
            outputStream.close();

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");

            // Inserting the path into MediaStore yields a content Uri, which is what the share
            // intent carries as its stream.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.DATA, mPath);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            Uri uri = getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            startActivity(Intent.createChooser(intent, "Share Test Example Telecom"));
        } catch(Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * hasUsageStatsPermission makes the same app-op check as ensureUsageStatsAccess but with no
     * side effects, so it can be called freely. Below API 23 it reports true.
     */
    private boolean hasUsageStatsPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AppOpsManager appOps = (AppOpsManager) getActivity().getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    android.os.Process.myUid(), getActivity().getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED) {
                return true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * resetResultViews also resets NetSpeedService's rate statistics and totals, so the total
     * transferred text read after each phase counts only this test. It creates the fresh
     * SpeedTestData every later step writes into.
     */
    private void resetResultViews() {

            selectedServer = null;
            pingText.setText("- ms");
            downloadText.setText("- Mbps");
            uploadText.setText("- Mbps");
            downloadResultText = "- Mbps";
            uploadResultText = "- Mbps";

        NetSpeedService.resetSpeedStats();
        NetSpeedService.resetTotals();
        speedTestData = new SpeedTestData();

    }

    /**
     * testRunning must be true before the collector starts, or its loop would end at once and send
     * an empty result. Swiping is disabled for the duration of the test.
     */
    private void setTestRunningUi() {
        testRunning = true;
        SwipeController.setSwipeable(false);

        startButton.setLongClickable(true);
        startButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background_red));
        startButton.setText(getString(R.string.begin_speed_test_pressed));
        startButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
    }

    /**
     * setTestIdleUi clears testRunning as well as restyling the button, so calling it also ends
     * the collector's sampling loop.
     */
    private void setTestIdleUi() {
        testRunning = false;
        SwipeController.setSwipeable(true);

        startButton.setEnabled(true);
        startButton.setLongClickable(false);
        startButton.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.background));
        startButton.setText(getString(R.string.begin_speed_test));
        startButton.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
    }

    /**
     * endTest only clears testRunning. The collector leaves its loop within about a second, sends
     * the data, and its onPostExecute restores the idle UI.
     */
    private void endTest() {
        Log.d(TAG, "endTest: ");
        testRunning = false;
    }

    /**
     * stopTest marks the test cancelled first, so the collector will not send. It then raises both
     * stop flags so the workers exit, cancels the tasks so their onCancelled cleanup runs, and
     * restores the idle UI.
     */
    private void stopTest(String _reason) {
        cancelTest(_reason);
        stopDownloadPhase();
        stopUploadPhase();

        if(downloadTask != null) {
            downloadTask.cancel(true);
        }

        if(uploadTask != null) {
            uploadTask.cancel(true);
        }

        setTestIdleUi();
    }
    /**
     * initializeQoE writes the QoE defaults, schedules AlarmUpdateTask, and starts the services
     * only when location, phone state and usage-stats access are all present. Otherwise it raises
     * the matching requests or dialog.
     */
    public void initializeQoE() {
        Log.d(TAG, "initializeQoE: START");

        // inizializzo preferenze QoE
        setupDefaultPreferences();

        new AlarmUpdateTask(getActivity()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        boolean permessiOK = true;

        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            // permessi BACKGROUND_LOCATION
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                Log.d(TAG, "requestAllManifestPermission: BUILD Q");
                if (getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 3);
                } else {
                    Log.d(TAG, "requestAllManifestPermission: PERMISSION OK");
                }
            }

            // permessi LOCATION
            if (getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                    || getActivity().checkSelfPermission(android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Missing regular permissions are delegated to requestAllManifestPermission, and
                // services are held back here.
                requestAllManifestPermission();
                permessiOK = false;
            }

            // controllo permessi SPECIALI
           if (!hasUsageStatsPermission()) {
                // mostro popup e vado su impostazioni dati utilizza
                showUsageAccessDialog();
                // Without usage-stats access the explanatory dialog is shown and the services
                // wait, since ThroughputService needs that access.
                permessiOK = false;
              }
        } // fine permessi android >=M


        // permessi SETTATI E OK - AVVIO SERVIZI
        if(permessiOK) {
            // Starting the services twice is avoided because startQoeServices checks whether each
            // one is already running.
            startQoeServices();
       }
    }

    // -------------------------------------------------------------------------
    // UPLOAD SPEED TASK
    // -------------------------------------------------------------------------
    private class UploadSpeedTask extends AsyncTask<Void, Integer, String> {
        /**
         * The upload phase runs in three steps. onPreExecute creates a sized temporary file and
         * starts four workers posting it. doInBackground measures transmitted bytes over 10
         * seconds, then waits for the workers and the link to go quiet. onPostExecute shows the
         * result and ends the test.
         */
        private Context context;
        private PowerManager.WakeLock wakeLock;

        public UploadSpeedTask(Context c) {this.context = c;}
        File uploadFile;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // lock the CPU to avoid hibernation when the screen turns off
            try {
                PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                // A partial wake lock keeps the CPU running while the screen is off. It is
                // acquired without a timeout and released in onPostExecute or onCancelled.
                wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
                wakeLock.acquire();
            } catch(Exception e) {
                e.printStackTrace();
            }
            // The file is created by setting its length to 37,499,999 bytes, without writing any
            // data. All four workers stream this same file through separate input streams.
            createSizedFile(context.getCacheDir()+"","/speed_test_upload_temp.bin",37499999);
         uploadFile= new File(context.getCacheDir()+"/speed_test_upload_temp.bin");
            long fileSize = uploadFile.length();
            // The workers start before doInBackground, so their first bytes are sent before the
            // upload baselines are taken there.
            stopUploads=false;
            uploadThread1= new Thread(new UploadFileRunnable(uploadFile,1));
            uploadThread1.setPriority(Thread.MAX_PRIORITY);
            uploadThread1.start();
            uploadThread2= new Thread(new UploadFileRunnable(uploadFile,2));
            uploadThread2.setPriority(Thread.MAX_PRIORITY);
            uploadThread2.start();
             uploadThread3= new Thread(new UploadFileRunnable(uploadFile,3));
            uploadThread3.setPriority(Thread.MAX_PRIORITY);
            uploadThread3.start();
             uploadThread4= new Thread(new UploadFileRunnable(uploadFile,4));
            uploadThread4.setPriority(Thread.MAX_PRIORITY);
            uploadThread4.start();

        }

        @Override
        protected String doInBackground(Void... params) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
            // When the file is missing, the measurement is skipped and doInBackground still
            // returns its usual result string.
            if (!uploadFile.isFile()) {
                Log.e("uploadFile", "Source File not exist :");

            } else {
                try {
                    final Timer uploadSpeedTimer = new Timer();
                    final Handler uploadSpeedHandler = new Handler(Looper.getMainLooper());

                    // Each tick is posted to the main looper, because updateUploadSpeedometer
                    // touches views.
                    uploadTimerTask = new TimerTask() {
                        @Override
                        public void run() {
                            uploadSpeedHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateUploadSpeedometer();
                                }
                            });
                        }


                    };

                    // The first speedometer tick comes a second after scheduling, which is after
                    // the baselines below have been set. Ticks then follow every 300 ms.
                    uploadSpeedTimer.schedule(uploadTimerTask, 1000, 300);
                    // Switching the status and currentPhase makes the collector tag every later
                    // sample as upload.
                    StatusService.setStatus(getActivity(), "SPEED_TEST_UPLOAD");
                    currentPhase="UL";

                    // uploadStartBytes and uploadStartTime feed the live needle. The local pair
                    // below is the baseline for the final figure, taken an instant later.
                    uploadStartBytes = TrafficStats.getTotalTxBytes();
                    uploadStartTime = System.currentTimeMillis();

                    long startTime = System.currentTimeMillis();
                    long startBytes = TrafficStats.getTotalTxBytes();


                    Timer t= new Timer();

                    final Handler h2 = new Handler(Looper.getMainLooper());
                    // The upload window is a fixed 10000 ms and does not use
                    // downloadDurationSeconds. The stop is posted to the main looper, which only
                    // sets the flag.
                    t.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            h2.post(new Runnable() {
                                @Override
                                public void run() {
                                    stopUploadPhase();
                                    Log.e(TAG, "FERMA UPLOAD DOPO 10 SECONDI stopUpload= "+stopUploads);
                                }
                            });
                        }
                    },10000);
                    // This busy-waits until the timer, stopTest or cancellation ends the phase.
                    while(!stopUploads && !isCancelled()){

                    }


                    // Upload Speed
                    float timeElapsed = System.currentTimeMillis() - startTime;
                    // The total transmitted bytes since the local baseline count every app's
                    // traffic, so other uploads on the device are included in the result.
                    long bytesUploaded = TrafficStats.getTotalTxBytes() - startBytes;

                    uploadMbps = (SpeedInfo.calculate(timeElapsed, bytesUploaded).megabits);
                    // String.format follows the default locale and may print a comma as the
                    // decimal mark, so commas are turned into dots, and NaN is stored as -1 before
                    // the value reaches SpeedTestData.
                    speedTestData.setTotalDataUpload(NetSpeedService.getTotalTxText().replaceAll(" MB", "").replaceAll("NaN", "-1"));
                    speedTestData.setUploadSpeed(String.format("%.2f", uploadMbps).replaceAll(",", ".").replaceAll("NaN", "-1"));

        uploadResultText= decimalFormat.format(uploadMbps) + " Mbps";
                    if (uploadTimerTask != null) {
                        uploadTimerTask.cancel();

                    }
                    // The task waits first for every worker to report closed, then for
                    // NetSpeedService's current transmit rate to drop to 200000 or below, so the
                    // test does not end while upload traffic is still flowing.
                    while (!allUploadsClosed() && !isCancelled()) {

                    }
                    Log.e(TAG, "doInBackground: TUTTI GLI UPLOAD CHIUSI");

                    while (NetSpeedService.getCurrentTxSpeed() > 200000L && !isCancelled()) {

                    }
                    Log.e(TAG, "doInBackground: HA SMESSO DI CARICARE");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // This string is the only value doInBackground returns, and onPostExecute compares
            // against it.
            return "Http Status Code: 200";
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (uploadTimerTask!=null) uploadTimerTask.cancel();
            stopUploadPhase();
            resetNeedle();
            try {
                wakeLock.release();
            } catch(Exception e) {
                e.printStackTrace();
            }
            try{
                uploadFile.delete();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected void onPostExecute(String result) {

            // onPostExecute runs on the main thread. It releases the wake lock, deletes the file,
            // shows the upload figure and sets the ending status.
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            // release the CPU lock
            try {
                wakeLock.release();
            } catch(Exception e) {
                e.printStackTrace();
            }
            resetNeedle();
            try{
                uploadFile.delete();
            } catch(Exception e) {
                e.printStackTrace();
            }

            if(result.equals("Http Status Code: 200")) {
                Toast.makeText(context, getString(R.string.upload_completed), Toast.LENGTH_SHORT).show();

            }
            else {
                Toast.makeText(getActivity(), getString(R.string.upload_failed), Toast.LENGTH_LONG).show();
                cancelTest("HTTP - Error Upload");
            }
            if (uploadTimerTask!=null) uploadTimerTask.cancel();
            // uploadMbps is shown with the same "##.##" formatting used for the popups' upload
            // text.
            AppUtils.setTextOnMainThread(uploadText, decimalFormat.format(uploadMbps) + " Mbps");
            StatusService.setStatus(getActivity(), "SPEED_TEST_ENDING");

            // endTest clears testRunning, which lets the collector stop sampling and send the
            // finished result.
            endTest();
            super.onPostExecute(result);

        }
    }

    // -------------------------------------------------------------------------
    // DOWNLOAD SPEED TASK
    // -------------------------------------------------------------------------
    private class DownloadSpeedTask extends AsyncTask<String, Integer, String> {
        /**
         * The download phase runs in three steps. onPreExecute starts eight workers reading server
         * files _1 to _8. doInBackground measures received bytes over downloadDurationSeconds and
         * waits for the link to go quiet. onPostExecute either starts the upload phase or ends the
         * test.
         */
        private Context context;
        private PowerManager.WakeLock wakeLock;
        File downloadFile;

        DownloadSpeedTask(Context c) {this.context = c;}

        long startTime;
        long rxBytesAtStart;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // This wake lock is acquired without a timeout and released at the start of
            // onPostExecute, or in onCancelled.
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
            wakeLock.acquire();
            // This is the same cache file the workers write to. It is deleted when the phase
            // finishes or is cancelled.
            downloadFile = new File(context.getCacheDir()+"/speed_test_download_temp.bin");




            // The speedometer baselines are set before any worker starts, so no received byte from
            // the workers is missed.
            downloadStartBytes = TrafficStats.getTotalRxBytes();
            downloadStartTime = System.currentTimeMillis();
            // Each worker reads a different numbered file from the current server. All eight run
            // at maximum thread priority.
            stopDownloads=false;
            downloadThread1 = new Thread(new DownloadFileRunnable(serverUrl+ "/speedTest/download/file300Mbitx10_1",1));
            downloadThread1.setPriority(Thread.MAX_PRIORITY);

            downloadThread1.start();

            downloadThread2 = new Thread(new DownloadFileRunnable(serverUrl+ "/speedTest/download/file300Mbitx10_2",2));
            downloadThread2.setPriority(Thread.MAX_PRIORITY);
            downloadThread2.start();
            downloadThread3 = new Thread(new DownloadFileRunnable(serverUrl+ "/speedTest/download/file300Mbitx10_3",3));
            downloadThread3.setPriority(Thread.MAX_PRIORITY);
            downloadThread3.start();

            downloadThread4 = new Thread(new DownloadFileRunnable(serverUrl+ "/speedTest/download/file300Mbitx10_4",4));
            downloadThread4.setPriority(Thread.MAX_PRIORITY);
            downloadThread4.start();

            downloadThread5 = new Thread(new DownloadFileRunnable(serverUrl+ "/speedTest/download/file300Mbitx10_5",5));
            downloadThread5.setPriority(Thread.MAX_PRIORITY);

            downloadThread5.start();



            downloadThread6 = new Thread(new DownloadFileRunnable(serverUrl+ "/speedTest/download/file300Mbitx10_6",6));
            downloadThread6.setPriority(Thread.MAX_PRIORITY);

            downloadThread6.start();



            downloadThread7 = new Thread(new DownloadFileRunnable(serverUrl+ "/speedTest/download/file300Mbitx10_7",7));
            downloadThread7.setPriority(Thread.MAX_PRIORITY);

            downloadThread7.start();



            downloadThread8 = new Thread(new DownloadFileRunnable(serverUrl+ "/speedTest/download/file300Mbitx10_8",8));
            downloadThread8.setPriority(Thread.MAX_PRIORITY);

            downloadThread8.start();


        }

        @Override
        protected String doInBackground(String... params) {
            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            try {

                final Timer downloadSpeedTimer = new Timer();
                final Handler downloadSpeedHandler = new Handler(Looper.getMainLooper());

                // The final figure uses its own baseline, taken here in doInBackground shortly
                // after the workers have started.
                startTime = System.currentTimeMillis();
                rxBytesAtStart = TrafficStats.getTotalRxBytes();

                downloadTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        downloadSpeedHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                updateDownloadSpeedometer();
                            }
                        });
                    }
                };

                // Speedometer updates begin immediately and repeat every 300 ms, each posted to
                // the main looper.
                downloadSpeedTimer.schedule(downloadTimerTask, 0, 300 );
                StatusService.setStatus(getActivity(), "SPEED_TEST_DOWNLOAD");
                currentPhase="DL";

                Timer t= new Timer();

                final Handler h2 = new Handler(Looper.getMainLooper());
                // The stop is posted through the main looper after downloadDurationSeconds and
                // only raises stopDownloads.
                t.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        h2.post(new Runnable() {
                            @Override
                            public void run() {
                                Log.e(TAG, "run: DISCONNETTI ORA DOPO 10 SEC");

                                stopDownloadPhase();
                            }
                        });
                    }
                },downloadDurationSeconds*1000);

                // This busy-waits until the stop timer, stopTest or cancellation ends the download
                // window.
                while(!stopDownloads && !isCancelled()) {

                }

                // Download Speed
                long bytesTransferred = TrafficStats.getTotalRxBytes() - rxBytesAtStart;
                long timeTakenMillis = System.currentTimeMillis() - startTime;

                // The byte rate is computed with integer division before scaling. For example,
                // 62,500,000 bytes in 10,000 ms gives 6250 bytes per ms, times 1000 is 6,250,000
                // bytes per second, times 8 divided by 1,000,000 is 50 Mbps. Any remainder below
                // one byte per millisecond is dropped.
                float bytesPerSecond = (bytesTransferred / timeTakenMillis) * 1000L;
                downloadMbps = ((bytesPerSecond * 8.0) / (1000 * 1000.0));
                // The total received text drops its unit suffix and turns NaN into -1 before being
                // stored.
                speedTestData.setTotalDataDownload(NetSpeedService.getTotalRxText().replaceAll(" MB", "").replaceAll("NaN", "-1"));
                // The task waits for all eight workers to close and then for NetSpeedService's
                // current receive rate to fall to 200000 or below, so download traffic has drained
                // before the upload phase starts.
                while (!allDownloadsClosed() && !isCancelled()) {

                }

                Log.e(TAG, "doInBackground: TUTTI I DOWNLOAD CHIUSI");
                while (NetSpeedService.getCurrentRxSpeed() > 200000L && !isCancelled()) {

                }

                Log.e(TAG, "doInBackground: HA SMESSO DI SCARICARE");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (downloadTimerTask!= null) downloadTimerTask.cancel();
            stopDownloadPhase();
            resetNeedle();
            wakeLock.release();

            try{
                downloadFile.delete();
            } catch(Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String result) {



            Thread.currentThread().setPriority(Thread.MAX_PRIORITY);

            // The status goes back to connecting between phases, so samples taken before the
            // upload starts are not tagged as download.
            wakeLock.release();
            if (downloadTimerTask!= null) downloadTimerTask.cancel();
            StatusService.setStatus(getActivity(), "SPEED_TEST_CONNECTING");

            try{
                downloadFile.delete();
            } catch(Exception e) {
                e.printStackTrace();
            }

            // The screen and the text kept for the popups are both formatted with decimalFormat,
            // so a zero result reads "0 Mbps" in both.
            downloadText.setText(String.format("%s Mbps", decimalFormat.format(downloadMbps)));
            downloadResultText=String.format("%s Mbps", decimalFormat.format(downloadMbps));
            resetNeedle();
            // A non-zero rate is stored and hands over to the upload phase. A rate of exactly zero
            // shows an error and cancels, so the collector sends nothing.
            if(downloadMbps != 0.0d) {

                speedTestData.setDownloadSpeed(String.format("%.2f", downloadMbps).replaceAll(",", ".").replaceAll("NaN", "-1"));
                Toast.makeText(context, getString(R.string.download_completed), Toast.LENGTH_SHORT).show();

                uploadTask = new UploadSpeedTask(getActivity());
                uploadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else if(downloadMbps == 0.0d) {
                Toast.makeText(context, getString(R.string.download_error), Toast.LENGTH_LONG).show();
                cancelTest("Download error");
            }
            else {
                Toast.makeText(context, getString(R.string.download_failed), Toast.LENGTH_LONG).show();
                testRunning = false;
                cancelTest("No Connection during download phase");
            }



        }
    }

    // -------------------------------------------------------------------------
    // COLLECT DATA AND TEST RESULT TASK
    // -------------------------------------------------------------------------
    private class CollectDataAndTestResultTask extends AsyncTask {
        /**
         * The collector samples network, Wi-Fi and throughput data about once a second while
         * testRunning is set. It then posts everything to the server and chooses the result popup
         * and broadcast from the reply.
         */
        private Context context;
        private String testName;
        private String testTimestamp;

        private List<NetworkData> networkDataList;
        private List<WifiData> wifiDataList;
    private List<NetworkUsageData> networkUsageList;

        private PositionData positionData;

        Map<String, String> serverResponseMap;
        ServerResponseBody serverResponseBody;

        public CollectDataAndTestResultTask(Context context, String testName, String testId) {
            this.context = context;
            this.testName = testName;
            // testTimestamp is filled from AppUtils.currentTimestamp() when the task is created, and it
            // appears in the logs and in EventData.
            this.testTimestamp = AppUtils.currentTimestamp();
            this.positionData = new PositionData();

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // testCancelled is reset here, so a cancel from a previous test does not suppress this
            // test's upload.
            testCancelled = false;

            networkDataList = new ArrayList<>();
            wifiDataList = new ArrayList<>();

            Log.d(TAG, "[CollectDataAndTestResultTask] - onPreExecute: " + testName + " (" + testTimestamp + ")");

            networkUsageList = new ArrayList<>();




        }

        @Override
        protected Object doInBackground(Object[] params) {
            // The loop stops as soon as testRunning is cleared or a cancel is flagged; each pass
            // lasts roughly one second because of the two 500 ms sleeps below.
            while(testRunning && !testCancelled) {
                // Network Data
                Log.v(TAG, "[CollectDataAndTestResultTask] - doInBackground: add NetworkData (" + networkDataList.size() + ") & WifiData (" + wifiDataList.size() + ")");
                NetworkData networkData = NetworkMonitor.getNetworkData();
                // Each sample is tagged with the current StatusService status, so the server can
                // split samples into connecting, download, upload and ending phases.
                networkData.setTag(StatusService.getStatus());
                networkDataList.add(networkData);

                // Wifi Data
                WifiData wifiData = NetworkMonitor.getWifiData();
                if(wifiData != null) {
                    wifiData.setTag(StatusService.getStatus());
                    wifiDataList.add(wifiData);
                }


                // Two throughput samples are taken 500 ms apart, with the rates divided by 1e6. An
                // interrupt ends this pass's sampling early but not the outer loop.
                for(int x = 0; x < 2; x++) {
                    try {
                        networkUsageList.add(new NetworkUsageData(NetSpeedService.getCurrentRxSpeed()/1E06, NetSpeedService.getCurrentTxSpeed()/1E06, NetworkMonitor.getConnectionType(), currentPhase));
                        Thread.sleep(500);
                    } catch(InterruptedException e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }

            Log.d(TAG, "[CollectDataAndTestResultTask] - doInBackground: STOP COLLECTING DATA");

            // A cancelled test returns CANCELLED before anything is sent; onPostExecute then takes
            // its default branch.
            if(testCancelled) {
                return "CANCELLED";
            }

            // The test counts as Wi-Fi whenever at least one Wi-Fi sample was collected during the
            // run.
            boolean isWifi = !(wifiDataList == null || wifiDataList.isEmpty());
            EventData eventData = EventData.createEventDataNoID(context, testName, positionData, testTimestamp, selectedServer, isWifi);

            try {
                Log.e(TAG, "[CollectDataAndTestResultTask] - doInBackground: dentro il try di invio");
                // The endpoint is built from the url_server_client preference plus a fixed path.
                // The whole payload, including the shared SpeedTestData, goes in one request.
                String urlSendData = AppUtils.getPreferenceString(context, "url_server_client") + "mobile/interface.php";
                serverResponseMap = SpeedTestApiClient.sendTestData(urlSendData, eventData, speedTestData, this.networkDataList, this.wifiDataList, null, AppUtils.getPreferenceString(context, "idClient"),networkUsageList);

                String codeResponse = serverResponseMap.get("codeResponse");

                // Only a 200 code with a body is parsed. The other outcomes return fixed marker
                // strings that onPostExecute treats as failure.
                if(codeResponse != null && codeResponse.equals("200")) {
                    Log.e(TAG, "[CollectDataAndTestResultTask] - doInBackground: SEVER RICEVE OK 200");
                    if(serverResponseMap.get("bodyResponse") != null) {
                        serverResponseBody = new Gson().fromJson(serverResponseMap.get("bodyResponse"), ServerResponseBody.class);
                        // The server's response field becomes the task result, and onPostExecute
                        // shows a popup only when it is SUCCESS.
                        return serverResponseBody.getResponse();
                    } else {
                        return "SERVER_FAIL_EMPTY_BODY";
                    }
                } else if(codeResponse == null) {
                    return "SERVER_ERROR_RESPONSE_CODE_NULL";
                } else {
                    return "SERVER_FAIL";
                }
            } catch (Exception e) {
                Log.e(TAG, "SendResultTask: doInBackground: EXCEPTION");
                e.printStackTrace();
                return "SERVER_ERROR";
            }
        }

        @Override
        protected void onPostExecute(Object result) {
            super.onPostExecute(result);
            try {
                // A null result only restores the idle UI; no broadcast is sent.
                if(result == null) {
                    Log.e(TAG, "[CollectDataAndTestResultTask] - onPostExecute: RESULT = NULL");
                    setTestIdleUi();
                    return;
                }

                Log.d(TAG, "[CollectDataAndTestResultTask] - onPostExecute: RESULT = " + result.toString());
                switch ((String) result) {
                    case "SUCCESS": {
                        Log.i(TAG, "[CollectDataAndTestResultTask] - onPostExecute: SUCCESS");
                        // The extra code chooses the popup: 301 shows the mobile-network popup and
                        // 302 the Wi-Fi popup. Any other code shows none, and the broadcast is
                        // still sent.
                        if (serverResponseBody.getExtra() != null && serverResponseBody.getExtra().getResponse() != null) {
                            if (serverResponseBody.getExtra().getResponse().equals("301")) {
                                showNetworkResultPopup(serverResponseBody.getExtra());
                            }

                            if (serverResponseBody.getExtra().getResponse().equals("302")) {
                                showWifiResultPopup(serverResponseBody.getExtra());
                            }
                        }

                        // Listeners of TEST_COMPLETED receive the status and the full
                        // SpeedTestData of this run.
                        Intent sendIntent = new Intent("TEST_COMPLETED");
                        sendIntent.putExtra("STATUS", "Completed");
                        sendIntent.putExtra("TEST_RESULT", speedTestData);
                        context.sendBroadcast(sendIntent);
                        break;
                    }
                    // The default branch covers CANCELLED and every SERVER_ marker, and broadcasts
                    // a failure without test data.
                    default: {
                        Log.e(TAG, "[CollectDataAndTestResultTask] - onPostExecute: ERRORE SCONOSCIUTO");

                        Intent sendIntent = new Intent("TEST_COMPLETED");
                        sendIntent.putExtra("STATUS", "Failed");
                        getActivity().sendBroadcast(sendIntent);
                        break;
                    }
                }
            } catch(Exception e) {
                // Any exception while handling the result, including one thrown while building a
                // popup, leads to the same follow-up as the popup's OK button: the QoE offer, or
                // the battery and background-location requests.
                e.printStackTrace();
                    if (!AppUtils.getPreferenceBoolean(getActivity(), "qoe_module")) {
                        showQoePopup();
                    } else {
                        requestIgnoreBatteryOptimization();
                        // permessi BACKGROUND_LOCATION
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Log.d(TAG, "requestAllManifestPermission: BUILD Q");
                            if (getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                requestPermissions(new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 3);
                            } else {
                                Log.d(TAG, "requestAllManifestPermission: PERMISSION OK");
                            }
                        }
                    }
            }
            // The idle UI is restored on every non-null path, whether the result was sent, failed
            // or cancelled.
            setTestIdleUi();
        }
    }

    /**
     * isIpOrHostAddress needs the whole string to match. IPv4 must be four parts from 0 to 255,
     * and IPv6 only matches the full eight-group form, so compressed forms with a double colon are
     * treated as URLs.
     */
    public static boolean isIpOrHostAddress(String address) {
        Matcher matcher = IPV4_PATTERN.matcher(address);
        if (matcher.matches()) {
            return true;
        }
        matcher = IPV6_PATTERN.matcher(address);
        return matcher.matches();
    }
    /**
     * allDownloadsClosed is true only when all eight download slots are cleared, whether their
     * workers finished normally or failed.
     */
    public boolean allDownloadsClosed() {
        return !downloadActive[0] && !downloadActive[1] && !downloadActive[2] && !downloadActive[3] && !downloadActive[4] && !downloadActive[5] && !downloadActive[6] && !downloadActive[7];
    }

    /**
     * allUploadsClosed reads the four slots used by the four upload workers.
     */
    public boolean allUploadsClosed() {
        return !uploadActive[0] && !uploadActive[1] && !uploadActive[2] && !uploadActive[3] ;
    }

    /**
     * Each DownloadFileRunnable streams one server file into the cache until the stream ends or
     * stopDownloads is raised. Speed is measured from TrafficStats, so the written file only
     * serves as a sink for the data.
     */
    public class DownloadFileRunnable implements Runnable {



        String url;
        int index;
        public DownloadFileRunnable(String _url, int _index) {
            this.url = _url;
            this.index=_index;

        }

        @Override
        public void run() {
            // The shared stop flag was cleared before the workers started, so a stop raised since
            // then is kept.
            downloadActive[index-1]=true;

            Log.d(TAG, "run: DownloadFileRunnable INIZIO DOWNLOAD: " + url);
            FileOutputStream output = null;

            try {

                Log.w(TAG, "run: DownloadFileRunnable LANCIO NEL TRY DOWNLOAD: " + url);

                URL fileUrl = new URL(url);

                // No connect or read timeout is set, so a stalled server holds the worker until
                // the connection fails.
                downloadConnections[index-1] = (HttpURLConnection) fileUrl.openConnection();
                downloadConnections[index-1].setDefaultUseCaches(false);
                downloadConnections[index-1].setUseCaches(false);

                downloadConnections[index-1].connect();
                File file;

                // All eight workers open the same cache file for writing; its contents are never
                // read, and the phase task deletes it.
                File cache = getActivity().getCacheDir();
                file = new File(cache, "speed_test_download_temp.bin");

                output = new FileOutputStream(file);

                // leggi finché lo stream resta aperto
                InputStream input = downloadConnections[index-1].getInputStream();
                byte[] data = new byte[1024];
                int bytesRead;

                // The flag is checked after each 1 KB chunk is written, so a stop takes effect
                // after at most one more blocking read.
                while ((bytesRead = input.read(data)) > 0) {
                    output.write(data, 0, bytesRead);
                    if(stopDownloads)break;
                }

                output.close();
                Log.e(TAG, "run: DownloadFileRunnable FUORI DAL WHILE MALEDETTO CHIUDI: "+fileUrl.toString() );

                downloadConnections[index-1].disconnect(); // CHIUDE
                // The slot is cleared on both the normal and the error path, so the phase's wait
                // loop cannot hang on a failed worker.
                downloadActive[index-1] = false; // FLAG STATO

            } catch (Exception e) {
                e.printStackTrace();
                downloadActive[index-1] = false;
            } finally {
                // The finally block closes the file and disconnects again whenever a connection was
                // opened, which also covers exceptions thrown after openConnection; disconnecting
                // releases the input stream.
                try {
                    if (output != null) output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (downloadConnections[index-1] != null) downloadConnections[index-1].disconnect();
            }

        }
    }



    // ========================= UPLOAD RUNNABLE (HttpURLConnection) =========================
    public class UploadFileRunnable implements Runnable {



        /**
         * Each UploadFileRunnable posts the shared temporary file as one multipart request with a
         * fixed length, stopping early when stopUploads is raised.
         */
        int index;
        File file;
        public UploadFileRunnable(File file,int index) {

            this.index = index;
            this.file = file;
        }

        @Override
        public void run() {
            // The worker marks its slot active before opening the connection, in the same way as
            // the download workers.
            uploadActive[index-1]=true;

            Log.d(TAG, "run: UploadFileRunnable INIZIO UPLOAD: " + index);
            BufferedInputStream fis = null;

            try {

                Log.w(TAG, "run: UploadFileRunnable LANCIO NEL TRY UPLOAD: " + index);

                String uploadUrl = serverUrl + "/speedTest/upload.php";
                String boundary = "---------------------------boundary";
                String leadingPeriod = "--";
                String lineBreak = "\r\n";

                URL url = new URL(uploadUrl);

                uploadConnections[index-1] = (HttpURLConnection)url.openConnection();
                uploadConnections[index-1].setRequestMethod("POST");

                // The closing boundary ends the multipart body and is written after the file
                // bytes.
                String closingBoundary = lineBreak + leadingPeriod + boundary + leadingPeriod + lineBreak;

                uploadConnections[index-1].setRequestProperty("Content-Type",
                        "multipart/form-data; boundary=" + boundary);
                uploadConnections[index-1].setDoOutput(true);

                // Set HTTP header values.
                String contentDispHeader = leadingPeriod + boundary + lineBreak +
                        "Content-Disposition: form-data; name=\"metadata\"" +
                        lineBreak + lineBreak + lineBreak;
                // The file part declares binary octet-stream content under the field name
                // uploadfile, together with the temporary file's name.
                String contentHeader = "-----------------------------boundary" + lineBreak +
                        "Content-Disposition: form-data; name=\"" + "uploadfile" + "\"; filename=\"" +
                        file.getName() + "\"" + lineBreak +
                        "Content-Type: " + "application/octet-stream" + lineBreak +
                        "Content-Transfer-Encoding: binary" + lineBreak;

                // file body plus closing boundary
                long requestLength = file.length() + closingBoundary.length();

                // The Content-length line inside the part headers counts the file plus the closing
                // boundary, not the headers themselves.
                contentHeader += "Content-length: " + requestLength + lineBreak;
                contentHeader += lineBreak;

                String allHeaders = contentDispHeader + contentHeader;
                // Fixed-length streaming must be given the exact byte count: headers plus file
                // plus closing boundary. For the 37,499,999-byte file, that is 37,499,999 plus
                // both string lengths, which still fits the int cast.
                long requestLengthL = allHeaders.length() + requestLength;

                uploadConnections[index-1].setRequestProperty("ENCTYPE", "multipart/form-data");
                uploadConnections[index-1].setFixedLengthStreamingMode((int) requestLengthL); // lunghezza esatta

                uploadConnections[index-1].connect();

                DataOutputStream request =
                        new DataOutputStream(uploadConnections[index-1].getOutputStream());

                // writeBytes sends the low byte of each char. The headers are plain ASCII, so
                // their string length equals their byte count, which keeps the declared length
                // correct.
                request.writeBytes(allHeaders);
                request.flush();

                fis = new BufferedInputStream(
                        new FileInputStream(file));
                byte[] buf = new byte[1024];
                int len;
                // The file is sent in 1 KB chunks, and stopUploads is checked after each write.
                while((len = fis.read(buf)) != -1) {
                    request.write(buf, 0, len);
                    if(stopUploads)break;
                }
                // The closing boundary is written after the loop, so it follows the file bytes
                // sent.
                request.writeBytes(closingBoundary);
                fis.close();

            // Disconnecting releases the connection as soon as the body has been written; the
            // response is not read.
            uploadConnections[index-1].disconnect();
                Log.e(TAG, "run: UploadFileRunnable FUORI DAL WHILE MALEDETTO CHIUDI UPLOAD "+index);

                // The slot is cleared on both paths, so UploadSpeedTask's wait loop ends even
                // after a failure.
                uploadActive[index-1]=false;


            } catch (Exception e) {
                e.printStackTrace();

                uploadActive[index-1]=false;

            } finally {
                // The file is closed on the error path too; disconnecting releases the request
                // stream.
                try {
                    if (fis != null) fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (uploadConnections[index-1] != null) uploadConnections[index-1].disconnect();

            }
        }
    }


    // -------------------------------------------------------------------------
    // Popup results
    // -------------------------------------------------------------------------
    private void showWifiResultPopup(final ServerResponseExtra extra) {
        // showWifiResultPopup fills a Wi-Fi result dialog from the server's download and upload
        // Wi-Fi summaries and from this fragment's own ping, download and upload texts, then wires
        // the OK, share and info buttons.
        Log.e(TAG, "showSpeedTestResultPopupWifi: 11111111111111111111111111111111111111");

        final CompactWifiData compactWifiDataDownload = extra.getCompactWifiDataDownload();
        final CompactWifiData compactWifiDataUpload = extra.getCompactWifiDataUpload();
        final SpeedTestResult speedTestResult = extra.getSpeedTestData();
        Log.d(TAG, "showSpeedTestResultPopup: SPEED TEST DATE RESULT: " + speedTestResult.toString());


        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(true);

        final AlertDialog dialog = alertDialogBuilder.create();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View resultView = inflater.inflate(R.layout.popup_wifi, null);




        TextView pingVodafone = (TextView) resultView.findViewById(R.id.pingVodafone);

        TextView downloadVodafone = (TextView) resultView.findViewById(R.id.downloadVodafone);
        TextView uploadVodafone = (TextView) resultView.findViewById(R.id.uploadVodafone);
        TextView ssidDL= (TextView) resultView.findViewById(R.id.ssidDL);
        TextView ssidUL= (TextView) resultView.findViewById(R.id.ssidUL);
        LinearLayout missingDataRLayout= (LinearLayout) resultView.findViewById(R.id.missingData_relativeLayout);
        // The missing-data notice is shown when the download summary's SSID contains "unknown".
        if (compactWifiDataDownload.getSsid()!=null && compactWifiDataDownload.getSsid().contains("unknown"))
            missingDataRLayout.setVisibility(View.VISIBLE);
        TextView linkSpeedDL= (TextView) resultView.findViewById(R.id.linkSpeedDL);
        TextView linkSpeedUL= (TextView) resultView.findViewById(R.id.linkSpeedUL);
        TextView rssiDL= (TextView) resultView.findViewById(R.id.rssiDL);
        TextView rssiUL= (TextView) resultView.findViewById(R.id.rssiUL);
        TextView channelDL= (TextView) resultView.findViewById(R.id.channelDL);
        TextView channelUL= (TextView) resultView.findViewById(R.id.channelUL);
        TextView frequencyDL= (TextView) resultView.findViewById(R.id.frequencyDL);
        TextView frequencyUL= (TextView) resultView.findViewById(R.id.frequencyUL);
        TextView bandwidthDL= (TextView) resultView.findViewById(R.id.bandwidthDL);
        TextView bandwidthUL= (TextView) resultView.findViewById(R.id.bandwidthUL);

        TextView neighWifi_ssid = (TextView) resultView.findViewById(R.id.neigh_wifi_ssid);
        TextView neighWifi_rssi = (TextView) resultView.findViewById(R.id.neigh_wifi_rssi);
        TextView neighWifi_channel = (TextView) resultView.findViewById(R.id.neigh_wifi_channel);
        TextView neighWifi_frequency = (TextView) resultView.findViewById(R.id.neigh_wifi_frequency);
        TextView neighWifi_bandwidth = (TextView) resultView.findViewById(R.id.neigh_wifi_bandwidth);

        TextView speedResultDL = (TextView) resultView.findViewById(R.id.speedResultDL);
        TextView speedResultUL = (TextView) resultView.findViewById(R.id.speedResultUL);
        TextView signalResultDL = (TextView) resultView.findViewById(R.id.signalResultDL);
        TextView signalResultUL = (TextView) resultView.findViewById(R.id.signalResultUL);

        // The ratings use the server's speed strings and the average RSSI parsed as a double, so a
        // non-numeric RSSI throws NumberFormatException.
        setSpeedRating(speedResultDL,speedTestResult.getDownloadSpeed());
        setSpeedRating(speedResultUL,speedTestResult.getUploadSpeed());
        setRssiRating(signalResultDL,Double.valueOf(compactWifiDataDownload.getAvgRssi()));
        setRssiRating(signalResultUL,Double.valueOf(compactWifiDataUpload.getAvgRssi()));

//------------------------------------------------------------------------------------------------------------------
        // OK button
        Button buttonOK = (Button) resultView.findViewById(R.id.buttonOK);
        // OK closes the dialog and then either offers the QoE module or, if it is already on, asks
        // for battery-optimization exemption and background location.
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (!AppUtils.getPreferenceBoolean(getActivity(), "qoe_module")) {
                    showQoePopup();
                } else {
                    requestIgnoreBatteryOptimization();
                    // permessi BACKGROUND_LOCATION
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Log.d(TAG, "requestAllManifestPermission: BUILD Q");
                        if (getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 3);
                        } else {
                            Log.d(TAG, "requestAllManifestPermission: PERMISSION OK");
                        }
                    }
                }
            }
        });

        //Button SHARE
        Button buttonShare = (Button) resultView.findViewById(R.id.buttonVodafoneSHARE);
        // Both share controls capture the whole screen, with this dialog still shown, through
        // shareResultScreenshot.
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareResultScreenshot();
            }
        });
        ImageButton vodafoneShare = (ImageButton) resultView.findViewById(R.id.imageButtonVodafoneShare);
        vodafoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareResultScreenshot();
            }
        });

        //Button INFO
        ImageButton buttonInfo = (ImageButton) resultView.findViewById(R.id.buttonInfoResult);
        // The info button shows the Wi-Fi threshold legend anchored to the pressed view.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoPopup(v,"wifi");
            }
        });

            pingVodafone.setText(pingResultText);

        // A zero download formats to exactly "0 Mbps" with the "##.##" pattern, and it is shown as
        // "- Mbps" instead.
        if(downloadResultText.equals("0 Mbps")) {
            downloadVodafone.setText("- Mbps");
        } else {
            downloadVodafone.setText(downloadResultText);
        }
        uploadVodafone.setText(uploadResultText);
//--------------------------------
        ssidDL.setText(compactWifiDataDownload.getSsid());
        ssidUL.setText(compactWifiDataUpload.getSsid());
        if (compactWifiDataDownload.getSsid()!=null && compactWifiDataDownload.getSsid().contains("unknown"))
            missingDataRLayout.setVisibility(View.VISIBLE);

            linkSpeedDL.setText(compactWifiDataDownload.getAvgLinkSpeed());
        linkSpeedUL.setText(compactWifiDataUpload.getAvgLinkSpeed());
        rssiDL.setText(compactWifiDataDownload.getAvgRssi());
        rssiUL.setText(compactWifiDataUpload.getAvgRssi());
        channelDL.setText(compactWifiDataDownload.getChannel());
        channelUL.setText(compactWifiDataUpload.getChannel());
        frequencyDL.setText(compactWifiDataDownload.getFrequency());
        frequencyUL.setText(compactWifiDataUpload.getFrequency());
        // The bandwidth row is shown only when both summaries have a bandwidth; otherwise the
        // whole row is hidden.
        if (compactWifiDataDownload.getBandwidth() != null && compactWifiDataUpload.getBandwidth() != null) {
            bandwidthDL.setText(compactWifiDataDownload.getBandwidth());
            bandwidthUL.setText(compactWifiDataUpload.getBandwidth());
        }
        else {
            TableRow rowBand = (TableRow) resultView.findViewById(R.id.rowBandwidth);
            rowBand.setVisibility(View.GONE);
        }
        String ssidNeigh = "";
        String rssiNeigh = "";
        String channelNeigh = "";
        String frequencyNeigh = "";
        String bandwidthNeigh = "";
        RelativeLayout neigh_rel = (RelativeLayout) resultView.findViewById(R.id.neighbours_relativeLayout);
        // With neighbour information, an empty list hides the neighbours section. A null list
        // hides it, shows the missing-data notice and fills every column with "-".
        if (compactWifiDataDownload.getNeighboringWifiInfo() != null && compactWifiDataDownload.getNeighboringWifiInfo() != null) {
            if (compactWifiDataDownload.getNeighboringWifiInfo().size() == 0)
                neigh_rel.setVisibility(View.GONE);

            // Every neighbour is listed, one per line, and the five column strings stay aligned
            // line by line. For example, two networks give each column two lines separated by a
            // newline.
            for (int i = 0; i < compactWifiDataDownload.getNeighboringWifiInfo().size(); i++) {
                if (i == 0) {
                    ssidNeigh = compactWifiDataDownload.getNeighboringWifiInfo().get(i).getSsid();
                    rssiNeigh = compactWifiDataDownload.getNeighboringWifiInfo().get(i).getRssi() + "";
                    channelNeigh = compactWifiDataDownload.getNeighboringWifiInfo().get(i).getChannel();
                    frequencyNeigh = compactWifiDataDownload.getNeighboringWifiInfo().get(i).getFrequency() + "";
                    bandwidthNeigh = compactWifiDataDownload.getNeighboringWifiInfo().get(i).getBandwidth();
                } else {
                    ssidNeigh = ssidNeigh + "\n" + compactWifiDataDownload.getNeighboringWifiInfo().get(i).getSsid();
                    rssiNeigh = rssiNeigh + "\n" + compactWifiDataDownload.getNeighboringWifiInfo().get(i).getRssi();
                    channelNeigh = channelNeigh + "\n" + compactWifiDataDownload.getNeighboringWifiInfo().get(i).getChannel();
                    frequencyNeigh = frequencyNeigh + "\n" + compactWifiDataDownload.getNeighboringWifiInfo().get(i).getFrequency();
                    bandwidthNeigh = bandwidthNeigh + "\n" + compactWifiDataDownload.getNeighboringWifiInfo().get(i).getBandwidth();
                }
            }
        } else {
            neigh_rel.setVisibility(View.GONE);
            missingDataRLayout.setVisibility(View.VISIBLE);
            Log.e(TAG, "showSpeedTestResultPopupWifi: 66666666666666666666666666666666");
            ssidNeigh = "-";
            rssiNeigh = "-";
            channelNeigh = "-";
            frequencyNeigh = "-";
            bandwidthNeigh = "-";
        }
        // set neighour cells
        neighWifi_ssid.setText(ssidNeigh);
        neighWifi_rssi.setText(rssiNeigh);
        neighWifi_channel.setText(channelNeigh);
        neighWifi_frequency.setText(frequencyNeigh);
        neighWifi_bandwidth.setText(bandwidthNeigh);

        //Launch the layout for popup result
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The view is attached before show; without it the dialog would have no content.
        dialog.setView(resultView);
        dialog.show();
    }
    /**
     * createSizedFile opens the file in rwd mode and extends it with setLength, without writing
     * data. When the file was opened, the return inside finally decides the result, true unless
     * closing fails.
     */
    public boolean createSizedFile(String path, String name, long size) {
        RandomAccessFile r = null;
        try {
            File f = new File(path, name);
            r = new RandomAccessFile(f, "rwd");
            r.setLength(size);
            return true;
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        finally {
            if(r != null) {
                try {
                    r.close();
                    return true;
                }
                catch (IOException e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * showNetworkResultPopup fills a mobile-network result dialog. The layout is chosen by
     * operator name, then rows are shown, filled or hidden according to whether the download and
     * upload summaries were taken on LTE and which averages are present.
     */
    private void showNetworkResultPopup(final ServerResponseExtra extra) {
        final CompactNetworkDataTest compactNetworkDataDownload = extra.getCompactNetworkDataDownload();
        final CompactNetworkDataTest compactNetworkDataUpload = extra.getCompactNetworkDataUpload();
        final SpeedTestResult speedTestResult = extra.getSpeedTestData();
        Log.d(TAG, "showSpeedTestResultPopup: SPEED TEST DATE RESULT: " + speedTestResult.toString());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setCancelable(true);

        final AlertDialog dialog = alertDialogBuilder.create();
        LayoutInflater inflater = getActivity().getLayoutInflater();
        //layout for popup result based on the operator
        View resultView = null;

        // The operator name of the download summary picks an operator-specific layout, and any
        // other name, or none, falls back to the generic one.
        switch (String.valueOf(compactNetworkDataDownload.getOperator())) {
            case "vodafone IT": {
                resultView = inflater.inflate(R.layout.popup_speed_result_vodafone, null);
                break;
            }

            case "3 ITA": {
                resultView = inflater.inflate(R.layout.popup_speed_result_h3g, null);
                break;
            }

            case "I TIM": {
                resultView = inflater.inflate(R.layout.popup_speed_result_tim, null);
                break;
            }

            case "I WIND": {
                resultView = inflater.inflate(R.layout.popup_speed_result_wind, null);
                break;
            }

            case "ho.": {
                resultView = inflater.inflate(R.layout.popup_speed_result_ho, null);
                break;
            }

            case "Kena Mobile": {
                resultView = inflater.inflate(R.layout.popup_speed_result_kena, null);
                break;
            }

            case "Fastweb": {
                resultView = inflater.inflate(R.layout.popup_speed_result_fastweb, null);
                break;
            }

            case "Poste Mobile": {
                resultView = inflater.inflate(R.layout.popup_speed_result_postemobile, null);
                break;
            }

            default:
                resultView = inflater.inflate(R.layout.popup_speed_result, null);
                break;

        }

        // Every layout variant is searched for the same view ids, so each one must contain all of
        // them.
        TextView pingVodafone = (TextView) resultView.findViewById(R.id.pingVodafone);
        final TextView downloadVodafone = (TextView) resultView.findViewById(R.id.downloadVodafone);
        final TextView uploadVodafone = (TextView) resultView.findViewById(R.id.uploadVodafone);

        TableLayout tableLayout = (TableLayout) resultView.findViewById(R.id.tableResult);

        TextView technologyDL = (TextView) resultView.findViewById(R.id.technologyDL);
        TextView technologyUL= (TextView) resultView.findViewById(R.id.technologyUL);
        TextView speedResultDL = (TextView) resultView.findViewById(R.id.speedResultDL);
        TextView speedResultUL = (TextView) resultView.findViewById(R.id.speedResultUL);
        TextView signalResultDL = (TextView) resultView.findViewById(R.id.signalResultDL);
        TextView signalResultUL = (TextView) resultView.findViewById(R.id.signalResultUL);
        TableRow rowsignalLevel = (TableRow) resultView.findViewById(R.id.rowSignalLevel);

        TableRow rowRSRPsnr = (TableRow) resultView.findViewById(R.id.rowRSRPsnr);
        TableRow rowRSCP = (TableRow) resultView.findViewById(R.id.rowRSCP);
        TableRow rowTAC = (TableRow) resultView.findViewById(R.id.rowTAC);
        TableRow rowENB = (TableRow) resultView.findViewById(R.id.rowEnB);
        TableRow rowCid = (TableRow) resultView.findViewById(R.id.rowCid);

        TextView RSRPsnrDL = (TextView) resultView.findViewById(R.id.RSRPsnrDL);
        TextView RSRPsnrUL = (TextView) resultView.findViewById(R.id.RSRPsnrUL);
        TextView RSCPvodaDL= (TextView) resultView.findViewById(R.id.RSCPvodaDL);
        TextView RSCPvodaUL = (TextView) resultView.findViewById(R.id.RSCPvodaUL);
        TextView TACLabel = (TextView) resultView.findViewById(R.id.tacLabel);
        TextView TACDL = (TextView) resultView.findViewById(R.id.tacDL);
        TextView TACUL = (TextView) resultView.findViewById(R.id.tacUL);
        TextView enbLabel= (TextView) resultView.findViewById(R.id.enbLabel);
        TextView enbDL = (TextView) resultView.findViewById(R.id.enbDL);
        TextView enbUL = (TextView) resultView.findViewById(R.id.enbUL);
        TextView cidDL= (TextView) resultView.findViewById(R.id.cidDL);
        TextView cidUL = (TextView) resultView.findViewById(R.id.cidUL);

//------------------------------------------------------------------------------------------------------------------
        // OK button
        Button buttonOK = (Button) resultView.findViewById(R.id.buttonOK);
        // OK has the same follow-up as in the Wi-Fi popup: the QoE offer, or the battery and
        // background-location requests.
        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

                if (!AppUtils.getPreferenceBoolean(getActivity(), "qoe_module")) {
                    showQoePopup();
                } else {
                    requestIgnoreBatteryOptimization();
                    // permessi BACKGROUND_LOCATION
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        Log.d(TAG, "requestAllManifestPermission: BUILD Q");
                        if (getActivity().checkSelfPermission(android.Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(new String[]{android.Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 3);
                        } else {
                            Log.d(TAG, "requestAllManifestPermission: PERMISSION OK");
                        }
                    }
                }
            }
        });

        //Button SHARE
        Button buttonShare = (Button) resultView.findViewById(R.id.buttonVodafoneSHARE);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareResultScreenshot();
            }
        });
        ImageButton vodafoneShare = (ImageButton) resultView.findViewById(R.id.imageButtonVodafoneShare);
        vodafoneShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareResultScreenshot();
            }
        });

        //Button INFO
        ImageButton buttonInfo = (ImageButton) resultView.findViewById(R.id.buttonInfoResult);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInfoPopup(v,"network");
            }
        });

        //set result data for correct popoup


            pingVodafone.setText(pingResultText);

        // A zero download, formatted as "0 Mbps", is shown as "- Mbps" instead.
        if(downloadResultText.equals("0 Mbps")) {
            downloadVodafone.setText("- Mbps");
        } else {
            downloadVodafone.setText(downloadResultText);


        }

        uploadVodafone.setText(uploadResultText);
        // With no network type on the download summary, every radio-specific row keeps its layout
        // default, and only speeds, technology and neighbours are filled.
        if (compactNetworkDataDownload.getNetType()!=null) {
            // There are four branches, chosen by whether the download and upload summaries are LTE
            // or LTE-A. Each branch decides which of the RSRP/SNR, RSCP/EcNo and base-station rows
            // apply. A zero average or a null id hides the row instead of printing it.
            if ((compactNetworkDataDownload.getNetType().equals("LTE") || compactNetworkDataDownload.getNetType().equals("LTE-A"))
                    && (compactNetworkDataUpload.getNetType().equals("LTE") || compactNetworkDataUpload.getNetType().equals("LTE-A"))) { //DL and UL both LTE
                //RSCP
                tableLayout.removeView(rowRSCP);
                //Avg LTE RSRP ; Avg LTE SNR
                if (compactNetworkDataDownload.getAvgLteRsrp() != 0.0 && compactNetworkDataUpload.getAvgLteRsrp() != 0.0) {
                    // Each cell shows the average RSRP and average SNR separated by " ; ".
                    RSRPsnrDL.setText(compactNetworkDataDownload.getAvgLteRsrp() + "  ;  " + compactNetworkDataDownload.getAvgLteSnr());
                    RSRPsnrUL.setText(compactNetworkDataUpload.getAvgLteRsrp() + "  ;  " + compactNetworkDataUpload.getAvgLteSnr());
                } else
                    rowRSRPsnr.setVisibility(View.GONE);
                //LTE eNB ID
                if(compactNetworkDataDownload.getLteEnb() != null && compactNetworkDataUpload.getLteEnb() != null) {
                    enbDL.setText(compactNetworkDataDownload.getLteEnb());
                    enbUL.setText(compactNetworkDataUpload.getLteEnb());
                } else {
                    rowENB.setVisibility(View.GONE);
                }

                //Signal Quality rating
                if (compactNetworkDataDownload.getAvgLteRsrp() != 0.0 && compactNetworkDataUpload.getAvgLteRsrp() != 0.0) {
                    // Type 4 selects the LTE thresholds in setSignalRating.
                    setSignalRating(signalResultDL, compactNetworkDataDownload.getAvgLteRsrp(), 4);
                    setSignalRating(signalResultUL, compactNetworkDataUpload.getAvgLteRsrp(), 4);
                } else
                    rowsignalLevel.setVisibility(View.GONE);
            } else if ((compactNetworkDataDownload.getNetType().equals("LTE") || compactNetworkDataDownload.getNetType().equals("LTE-A"))
                    && !(compactNetworkDataUpload.getNetType().equals("LTE") || compactNetworkDataUpload.getNetType().equals("LTE-A"))){    // DL LTE - UL non LTE
                //LTE RSRP ; LTE SNR
                if (compactNetworkDataDownload.getAvgLteRsrp() != 0.0) {
                    RSRPsnrDL.setText(compactNetworkDataDownload.getAvgLteRsrp() + "  ;  " + compactNetworkDataDownload.getAvgLteSnr());
                    RSRPsnrUL.setText(" ");
                } else
                    rowRSRPsnr.setVisibility(View.GONE);

                //RSCP
                if (compactNetworkDataUpload.getAvgWcdmaRscp() != 0.0) {
                    RSCPvodaDL.setText(" ");
                    RSCPvodaUL.setText(compactNetworkDataUpload.getAvgWcdmaRscp() + "  ;  " + compactNetworkDataUpload.getAvgWcdmaEcno());
                } else
                    rowRSCP.setVisibility(View.GONE);
                //eNB ID RNC
                enbLabel.setText("eNB ; RNC" );
                // In this mixed branch the id row shows the download eNB next to the upload RNC,
                // and it is hidden unless both are present.
                if(compactNetworkDataDownload.getLteEnb() != null && compactNetworkDataUpload.getWcdmaRnc() != null) {
                    enbDL.setText(compactNetworkDataDownload.getLteEnb());
                    enbUL.setText(compactNetworkDataUpload.getWcdmaRnc());
                } else {
                    rowENB.setVisibility(View.GONE);
                }

                //Signal Quality rating
                if (compactNetworkDataDownload.getAvgLteRsrp() != 0.0 && compactNetworkDataUpload.getAvgWcdmaRscp() != 0.0) {
                    // The thresholds follow each summary's own network type: 4 for LTE and 3
                    // otherwise. The upload side is rated on its RSCP.
                    setSignalRating(signalResultDL, compactNetworkDataDownload.getAvgLteRsrp(), (compactNetworkDataDownload.getNetType().equals("LTE") || compactNetworkDataDownload.getNetType().equals("LTE-A")) ? 4 : 3);
                    setSignalRating(signalResultUL, compactNetworkDataUpload.getAvgWcdmaRscp(), (compactNetworkDataUpload.getNetType().equals("LTE") || compactNetworkDataUpload.getNetType().equals("LTE-A")) ? 4 : 3);
                } else
                    rowsignalLevel.setVisibility(View.GONE);

            } else if (!(compactNetworkDataDownload.getNetType().equals("LTE") || compactNetworkDataDownload.getNetType().equals("LTE-A"))
                    && (compactNetworkDataUpload.getNetType().equals("LTE") || compactNetworkDataUpload.getNetType().equals("LTE-A"))) { // DL RSCP only - UL LTE only
                //Avg LTE RSRP ; LTE SNR
                if (compactNetworkDataUpload.getAvgLteRsrp() != 0.0) {
                    RSRPsnrDL.setText(" ");
                    RSRPsnrUL.setText(compactNetworkDataUpload.getAvgLteRsrp() + "  ;  " + compactNetworkDataUpload.getAvgLteSnr());
                } else
                    rowRSRPsnr.setVisibility((View.GONE));
                //RSCP
                if(compactNetworkDataDownload.getAvgWcdmaRscp() != 0.0) {
                    RSCPvodaDL.setText(compactNetworkDataDownload.getAvgWcdmaRscp() + "  ;  " + compactNetworkDataDownload.getAvgWcdmaEcno());
                    RSCPvodaUL.setText(" ");
                } else
                    rowRSCP.setVisibility(View.GONE);
                //eNB ID
                enbLabel.setText("RNC ; eNB");
                if(compactNetworkDataDownload.getWcdmaRnc() != null && compactNetworkDataUpload.getLteEnb() != null) {
                    enbDL.setText(compactNetworkDataDownload.getWcdmaRnc());
                    enbUL.setText(compactNetworkDataUpload.getLteEnb());
                } else {
                    rowENB.setVisibility(View.GONE);
                }

                //Signal Quality rating
                if(compactNetworkDataDownload.getAvgWcdmaRscp() != 0.0 && compactNetworkDataUpload.getAvgLteRsrp() != 0.0) {
                    setSignalRating(signalResultDL, compactNetworkDataDownload.getAvgWcdmaRscp(), (compactNetworkDataDownload.getNetType().equals("LTE") || compactNetworkDataDownload.getNetType().equals("LTE-A")) ? 4 : 3);
                    setSignalRating(signalResultUL, compactNetworkDataUpload.getAvgLteRsrp(), (compactNetworkDataUpload.getNetType().equals("LTE") || compactNetworkDataUpload.getNetType().equals("LTE-A")) ? 4 : 3);
                } else
                    rowsignalLevel.setVisibility(View.GONE);
            } else {       // both DL and UL non LTE
                // With neither side on LTE, the RSRP/SNR row is removed from the table instead of
                // hidden.
                tableLayout.removeView(rowRSRPsnr);
                //RSCP
                if(compactNetworkDataDownload.getAvgWcdmaRscp() != 0.0 && compactNetworkDataUpload.getAvgWcdmaRscp() != 0.0) {
                    RSCPvodaDL.setText(compactNetworkDataDownload.getAvgWcdmaRscp() + "  ;  " + compactNetworkDataDownload.getAvgWcdmaEcno());
                    RSCPvodaUL.setText(compactNetworkDataUpload.getAvgWcdmaRscp() + "  ;  " + compactNetworkDataUpload.getAvgWcdmaEcno());
                } else
                    rowRSCP.setVisibility(View.GONE);
                //RNC ID

                enbLabel.setText("RNC");
                if(compactNetworkDataDownload.getWcdmaRnc() != null && compactNetworkDataUpload.getWcdmaRnc() != null) {
                    enbDL.setText(compactNetworkDataDownload.getWcdmaRnc());
                    enbUL.setText(compactNetworkDataUpload.getWcdmaRnc());
                } else {
                    rowENB.setVisibility(View.GONE);
                }

                //Signal Quality rating
                if(compactNetworkDataDownload.getAvgWcdmaRscp() != 0.0 && compactNetworkDataUpload.getAvgWcdmaRscp() != 0.0) {
                    setSignalRating(signalResultDL, compactNetworkDataDownload.getAvgWcdmaRscp(), (compactNetworkDataDownload.getNetType().equals("LTE") || compactNetworkDataDownload.getNetType().equals("LTE-A")) ? 4 : 3);
                    setSignalRating(signalResultUL, compactNetworkDataUpload.getAvgWcdmaRscp(), (compactNetworkDataUpload.getNetType().equals("LTE") || compactNetworkDataUpload.getNetType().equals("LTE-A")) ? 4 : 3);
                } else
                    rowsignalLevel.setVisibility(View.GONE);
            }
            //TAC
            if(compactNetworkDataDownload.getLac_tac()!= null && compactNetworkDataUpload.getLac_tac() != null) {
                // The TAC and CID rows are filled only when both summaries have a value; otherwise
                // they are hidden.
                TACDL.setText(compactNetworkDataDownload.getLac_tac());
                TACUL.setText(compactNetworkDataUpload.getLac_tac());
            } else {
                rowTAC.setVisibility(View.GONE);
            }
            //CID
            if(compactNetworkDataDownload.getCid() != null && compactNetworkDataUpload.getCid() != null) {
                cidDL.setText(compactNetworkDataDownload.getCid());
                cidUL.setText(compactNetworkDataUpload.getCid());
            } else {
                rowCid.setVisibility(View.GONE);
            }
        }  // End data NetType null

        //Speed Ratings
        setSpeedRating(speedResultDL,speedTestResult.getDownloadSpeed());
        setSpeedRating(speedResultUL,speedTestResult.getUploadSpeed());

        //Technology and its text color
        if (compactNetworkDataDownload.getNetType()!=null) {
            // The network type is shown with the word "plus" replaced by "+".
            technologyDL.setText(compactNetworkDataDownload.getNetType().replaceAll("plus","+"));
        }
        // The technology text is black when the technology stayed the same during the phase and
        // grey when it changed.
        if(!compactNetworkDataDownload.isTechnologyChanged()){
                technologyDL.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }
        else{
            technologyDL.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
        }
        if (compactNetworkDataUpload.getNetType()!=null) {
            technologyUL.setText(compactNetworkDataUpload.getNetType().replaceAll("plus","+"));
        }
        if(!compactNetworkDataUpload.isTechnologyChanged()){
                technologyUL.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        }
        else{
            technologyUL.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
        }
        //neigbhours cells
        if (compactNetworkDataDownload.getNeighboringCellInfo() != null) {
            // Neighbour cells come as a JSON string and are parsed by fillNeighbourCells. LTE
            // column labels are used when the download summary is LTE or LTE-A.
            String neighData = compactNetworkDataDownload.getNeighboringCellInfo();
            boolean isLTE = false;
            if (compactNetworkDataDownload.getNetType().equals("LTE") || compactNetworkDataDownload.getNetType().equals("LTE-A")) {
                isLTE = true;
            }
            fillNeighbourCells(resultView, neighData, isLTE);
        } else {
            // Without neighbour data the section is hidden and the missing-data notice is shown.
            LinearLayout ll_neighbours = (LinearLayout) resultView.findViewById(R.id.neighbours_relativeLayout);
            ll_neighbours.setVisibility(View.GONE);
            LinearLayout missingData = (LinearLayout) resultView.findViewById(R.id.missingData_relativeLayout);
            missingData.setVisibility(View.VISIBLE);

        }
        //Launch the layout correct for popup result
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setView(resultView);
        dialog.show();
    }

    /**
     * showInfoPopup shows the threshold legend for "wifi", or the mobile-network legend for any
     * other type, as a floating window.
     */
    private void showInfoPopup(View view,String type) {
        View popupView;
        if (type.equals("wifi"))
            popupView = View.inflate(getActivity(), R.layout.popup_thresholds_info_wifi, null);
        else
            popupView = View.inflate(getActivity(), R.layout.popup_thresholds_info, null);
        // create the popup window
        int width = LinearLayout.LayoutParams.WRAP_CONTENT;
        int height = LinearLayout.LayoutParams.WRAP_CONTENT;
        // The window wraps its content; setting a background drawable together with
        // outside-touchable and focusable makes a tap outside or Back close it.
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // outside touch register
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The window is centred on screen and moved down by one eighth of the screen
                // height.
                popupWindow.dismiss();
            }
        });

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window tolken
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, MainActivity.getScreenHeight()/8);
    }

    /**
     * fillNeighbourCells parses the neighbour JSON and fills five newline-joined columns for at
     * most five cells, using 3G or LTE fields and labels.
     */
    private void fillNeighbourCells(View resultView, String neighData,boolean isLTE){


        TextView neigh_column_label_pci_psc = (TextView) resultView.findViewById(R.id.neigh_column_label_pci_psc);
        TextView neigh_column_label_rsrp_rscp = (TextView) resultView.findViewById(R.id.neigh_column_label_rsrp_rscp);
        TextView neigh_column_label_rsrq_ecno = (TextView) resultView.findViewById(R.id.neigh_column_label_rsrq_ecno);
        TextView neigh_column_label_rssi_frequency3g = (TextView) resultView.findViewById(R.id.neigh_column_label_rssi_frequency3g);
        TextView neigh_column_label_band = (TextView) resultView.findViewById(R.id.neigh_column_label_band);

        TextView neigh_column_pci_psc = (TextView) resultView.findViewById(R.id.neigh_column_pci_psc);
        TextView neigh_column_rsrp_rscp = (TextView) resultView.findViewById(R.id.neigh_column_rsrp_rscp);
        TextView neigh_column_rsrq_ecno = (TextView) resultView.findViewById(R.id.neigh_column_rsrq_ecno);
        TextView neigh_column_rssi_frequency3g = (TextView) resultView.findViewById(R.id.neigh_column_rssi_frequency3g);
        TextView neigh_column_band = (TextView) resultView.findViewById(R.id.neigh_column_band);

        // Hyphenated keys such as Avg-RSCP are rewritten without the hyphen before parsing; the
        // parsed objects are then read through getters like getAvgRSCP.
        neighData=neighData.replaceAll("Avg-RSCP","AvgRSCP");
        neighData=neighData.replaceAll("Avg-ECNO","AvgECNO");
        neighData=neighData.replaceAll("Avg-RSRP","AvgRSRP");
        neighData=neighData.replaceAll("Avg-RSRQ","AvgRSRQ");
        neighData=neighData.replaceAll("Avg-RSSI","AvgRSSI");
        // A JSON literal null would give a null list here, and the size check below would then
        // throw.
        List<NeighbourSpeedResult> neighbours = new Gson().fromJson(neighData, new TypeToken<List<NeighbourSpeedResult>>(){}.getType());
        LinearLayout ll_neighbours = (LinearLayout) resultView.findViewById(R.id.neighbours_relativeLayout);

        // An empty list hides the neighbours section and leaves the columns empty.
        if (neighbours.size() == 0)
            ll_neighbours.setVisibility(View.GONE);
        else {
            String pci_psc = "";
            String rsrp_rscp = "";
            String rsrq_ecno = "";
            String rssi_frequency = "";
            String band = "";

                // For non-LTE data, PSC, RSCP, EcNo and UARFCN are shown, and all four labels are
                // replaced. For example, three neighbours make each column three lines.
                if (!isLTE) {
                for (int i = 0; i < 5 && i < neighbours.size(); i++) {
                    if (i == 0) {
                        pci_psc = neighbours.get(i).getPSC();
                        rsrp_rscp = neighbours.get(i).getAvgRSCP();
                        rsrq_ecno = neighbours.get(i).getAvgECNO();
                        rssi_frequency = neighbours.get(i).getUARFCN();
                        band = neighbours.get(i).getBand();
                    } else {
                        pci_psc = pci_psc + "\n" + neighbours.get(i).getPSC();
                        rsrp_rscp = rsrp_rscp + "\n" + neighbours.get(i).getAvgRSCP();
                        rsrq_ecno = rsrq_ecno + "\n" + neighbours.get(i).getAvgECNO();
                        rssi_frequency = rssi_frequency + "\n" + neighbours.get(i).getUARFCN();
                        band = band + "\n" + neighbours.get(i).getBand();
                    }
                }
                    neigh_column_label_pci_psc.setText("PSC");
                    neigh_column_label_rsrp_rscp.setText("Avg.\nRSCP");
                    neigh_column_label_rsrq_ecno.setText("Avg.\nECNO");
                    neigh_column_label_rssi_frequency3g.setText("UARFCN");

                    neigh_column_pci_psc.setText(pci_psc);
                    neigh_column_rsrp_rscp.setText(rsrp_rscp);
                    neigh_column_rsrq_ecno.setText(rsrq_ecno);
                    neigh_column_rssi_frequency3g.setText(rssi_frequency);
                    neigh_column_band.setText(band);
            }
                else {
                    // For LTE only the frequency label is renamed EARFCN; the other labels keep
                    // the layout's text while the columns take PCI, RSRP, RSRQ and EARFCN.
                    neigh_column_label_rssi_frequency3g.setText("EARFCN");
                for (int i = 0; i < 5 && i < neighbours.size(); i++) {
                    if (i == 0) {
                        pci_psc=neighbours.get(i).getPCI();
                        rsrp_rscp=neighbours.get(i).getAvgRSRP();
                        rsrq_ecno=neighbours.get(i).getAvgRSRQ();
                        rssi_frequency=neighbours.get(i).getEARFCN();
                        band= neighbours.get(i).getBand();
                    }
                    else{
                        pci_psc=pci_psc+"\n"+neighbours.get(i).getPCI();
                        rsrp_rscp=rsrp_rscp+"\n"+neighbours.get(i).getAvgRSRP();
                        rsrq_ecno=rsrq_ecno+"\n"+neighbours.get(i).getAvgRSRQ();
                        rssi_frequency=rssi_frequency+"\n"+neighbours.get(i).getEARFCN();
                        band=band+"\n"+neighbours.get(i).getBand();
                        }
                    }
                    neigh_column_pci_psc.setText(pci_psc);
                    neigh_column_rsrp_rscp.setText(rsrp_rscp);
                    neigh_column_rsrq_ecno.setText(rsrq_ecno);
                    neigh_column_rssi_frequency3g.setText(rssi_frequency);
                    neigh_column_band.setText(band);
                }
            }
    }

    /**
     * setSpeedRating grades a speed string in Mbps: below 10 is BAD, 10 to under 30 is FAIR, 30 to
     * under 100 is GOOD, and 100 or more is EXCELLENT. "-1" rates BAD, and "NaN" fails every
     * comparison and shows n/a.
     */
    private void setSpeedRating(final TextView textView, String speed) {
        if(speed != null) {
            double speedDouble = Double.valueOf(speed);
            if (speedDouble < 10.0) {
                textView.setText("BAD");
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_vodafone));
            } else if (speedDouble >= 10.0 && speedDouble < 30.0) {
                textView.setText("FAIR");
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_dark));
            } else if (speedDouble >= 30.0 && speedDouble < 100.0) {
                textView.setText("GOOD");
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.bluelight_tigo));
            } else if (speedDouble >= -100) {
                textView.setText("EXCELLENT");
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_download));
            } else {
                textView.setText("n/a");
                textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
            }
        }
    }

    /**
     * setSignalRating grades a signal value; type 4 uses LTE thresholds and type 3 uses WCDMA
     * thresholds. Any other type leaves the view untouched.
     */
    private void setSignalRating(final TextView textView, double signal,int type ) {//4 LTE ; 3 WCDMA
          if (type == 4) {
                    // For LTE, below -108 is LOW, -108 to under -95 is FAIR, -95 to under -76 is
                    // GOOD, and -76 or more is EXCELLENT. For example, -100 rates FAIR. Only NaN
                    // reaches n/a.
                    if (signal < -108) {
                    textView.setText("LOW");
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_vodafone));
                } else if (signal >= -108 && signal < -95) {
                    textView.setText("FAIR");
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_vivacom));
                } else if (signal >= -95 && signal < -76) {
                    textView.setText("GOOD");
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_dark));
                } else if (signal >= -76) {
                    textView.setText("EXCELLENT");
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_download));
                } else {
                    textView.setText("n/a");
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
                }
            } else if (type == 3) {
                // For WCDMA, below -100 is LOW, -100 to under -89 is FAIR, -89 to under -65 is
                // GOOD, and -65 or more is EXCELLENT. For example, -70 rates GOOD.
                if (signal < -100) {
                    textView.setText("LOW");
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_vodafone));
                } else if (signal >= -100 && signal < -89) {
                    textView.setText("FAIR");
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_vivacom));
                } else if (signal >= -89 && signal < -65) {
                    textView.setText("GOOD");
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_dark));
                } else if (signal >= -65) {
                    textView.setText("EXCELLENT");
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_download));
                } else {
                    textView.setText("n/a");
                    textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
                }
            }
       }

    /**
     * setRssiRating grades Wi-Fi RSSI: below -70 is LOW, -70 to under -60 is FAIR, -60 to under
     * -50 is GOOD, and -50 or more is EXCELLENT. For example, -65 rates FAIR. Only NaN shows n/a.
     */
    private void setRssiRating(final TextView textView, double signal) {

        if (signal < -70) {
            textView.setText("LOW");
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.red_vodafone));
        } else if (signal >= -70 && signal < -60) {
            textView.setText("FAIR");
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_vivacom));
        } else if (signal >= -60 && signal < -50) {
            textView.setText("GOOD");
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.yellow_dark));
        } else if (signal >= -50) {
            textView.setText("EXCELLENT");
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.green_download));
        } else {
            textView.setText("n/a");
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey_text));
        }

    }


    /**
     * cancelTest sets testCancelled, so the collector returns CANCELLED instead of sending, and
     * clears testRunning, so its loop ends. It neither stops worker threads nor touches the UI;
     * stopTest does that.
     */
    private void cancelTest(String _reason) {
        Log.d(TAG, "cancelTest: " + _reason);

        testCancelled = true;
        testRunning = false;
    }


    /**
     * On API 23 and later, if the app is not yet exempt from battery optimization, the system
     * exemption prompt is opened for this package. Its request code has no branch in
     * onActivityResult.
     */
    public void requestIgnoreBatteryOptimization() {
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            PowerManager powerManager = (PowerManager) getActivity().getSystemService(Context.POWER_SERVICE);

            if (powerManager.isIgnoringBatteryOptimizations(getActivity().getPackageName())) {
                Log.e(TAG, "requestRestrictedManifestPermission: NO BATTERY");
            } else {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);

                intent.setData(Uri.parse("package:" + getActivity().getPackageName()));

                Log.e(TAG, "requestRestrictedManifestPermission: BATTERY");
                startActivityForResult(intent, 1057);
            }
        }
    }

    /**
     * isServiceRunning scans every running service and compares class names against the
     * com.mitavan.ghost.services package plus the given simple name, so services from other
     * packages are never matched.
     */
    public static boolean isServiceRunning(Context context, String serviceName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (("com.mitavan.ghost.services." + serviceName).equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    static {
        // The patterns are compiled once, when the class loads. If compiling threw, they would
        // stay null and isIpOrHostAddress would fail with NullPointerException.
        try {
            IPV4_PATTERN = Pattern.compile("(([01]?\\d\\d?|2[0-4]\\d|25[0-5])\\.){3}([01]?\\d\\d?|2[0-4]\\d|25[0-5])", Pattern.CASE_INSENSITIVE);
            IPV6_PATTERN = Pattern.compile("([0-9a-f]{1,4}:){7}([0-9a-f]){1,4}", Pattern.CASE_INSENSITIVE);
        } catch (PatternSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * speedTestData is replaced by resetResultViews for every test, filled by the ping thread and
     * both phase tasks, and read by the collector when it sends and broadcasts the result.
     */
    private SpeedTestData speedTestData;

    // Init Functions
    public void initViews(View v) {
        // initViews looks up the result texts, needle, dial and start button once per created
        // view; every method that updates the screen relies on these fields being set here first.
        downloadText = (TextView) v.findViewById(R.id.txtDownload);
        uploadText = (TextView) v.findViewById(R.id.txtUpload);
        pingText = (TextView) v.findViewById(R.id.txtPing);

        needleView = (ImageView) v.findViewById(R.id.needle);
        speedometerBackground =(ImageView) v.findViewById(R.id.speedometer_background);

        startButton = (Button) v.findViewById(R.id.btnBegin);

    }
}
