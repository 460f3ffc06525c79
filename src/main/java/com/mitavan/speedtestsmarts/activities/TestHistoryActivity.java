/*
 * Shows a client's past speed tests from a server, both as colored markers on a map and as a list,
 * with filters for date range and technology. onCreate wires the views and the map. Once the map
 * is ready and a location permission is held, it starts FetchHistoryTask, which the filter button
 * and the date dialog also start. The task posts the filters, adds one marker per result on the
 * main thread and rebuilds the list, and on the first load it derives a default date range.
 * startDate, endDate, isFirstLoad and the index-keyed markers map are shared between the dialogs,
 * the task and the list adapter. Tapping a marker or a row's details button opens a WiFi or
 * cellular detail popup that rates speed and signal.
 */
package com.mitavan.speedtestsmarts.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.archit.calendardaterangepicker.customviews.CalendarListener;
import com.archit.calendardaterangepicker.customviews.DateRangeCalendarView;
import app.utils.AppUtils;
import app.utils.SpeedTestApiClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.screencapture.utils.ScreenCapture;
import com.mitavan.speedtestsmarts.R;
import com.mitavan.speedtestsmarts.models.CompactNetworkDataTest;
import com.mitavan.speedtestsmarts.models.CompactWifiData;
import com.mitavan.speedtestsmarts.models.NeighbourSpeedResult;
import com.mitavan.speedtestsmarts.models.NeighbourWifiCompact;
import com.mitavan.speedtestsmarts.models.ServerResponseExtra;
import com.mitavan.speedtestsmarts.models.ServerResponseSpeedList;
import com.mitavan.speedtestsmarts.models.SpeedTestResult;
import com.mitavan.speedtestsmarts.models.TestHistoryItem;
import com.mitavan.speedtestsmarts.services.PositionService;

import java.io.File;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TestHistoryActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    private ListView historyListView;
    /**
     * Assigned in onCreate and held in a static field. onPostExecute shows it when the server
     * returns an empty test list and hides it when the list has entries.
     */
    public static TextView emptyListTextView;

    /**
     * Keyed by each result's index in the most recently fetched list. That index is the same
     * number HistoryAdapter receives as a row position, so a row tap can find the marker drawn for
     * that row. Entries are only ever added or overwritten by put.
     */
    private HashMap<Integer, Marker> markers = new HashMap<>();

    private MapFragment mapFragment;
    /**
     * Stays null until onMapReady runs. FetchHistoryTask and moveCamera both use it, so the first
     * automatic fetch is started from inside the map-ready callback rather than from onCreate.
     */
    private GoogleMap googleMap;

    DrawerLayout drawerLayout;

    /**
     * Only these three checkboxes feed buildTechnologyFilter, so 2G can never be sent as a
     * technology filter even though 2G results get their own marker icons and list icon.
     */
    CheckBox checkbox3g;
    CheckBox checkbox4g;
    CheckBox wifiCheckBox;
    Button applyFilterButton;

    /**
     * While true, each request asks for at most 10 results, and a successful onPostExecute derives
     * a default date range from them. It is cleared only at the end of onPostExecute, after the
     * camera has been fitted to the markers.
     */
    private boolean isFirstLoad = true;
    /**
     * Both dates must be non-null for a date filter to be sent. A null start or end means the
     * server receives no date parameters. endDate is always pushed to 23:59:59.999 of its day, so
     * the chosen last day is included in full.
     */
    private Calendar startDate = null;
    private Calendar endDate = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);

        // These two calls run right after setContentView, before any view lookup or map setup.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // initViews runs before initMap because the map-ready callback can start a fetch, and that
        // fetch reads the checkboxes through buildTechnologyFilter.
        initViews();
        initMap();

        // historyListView and emptyListTextView are read only in onPostExecute. That runs only
        // after a fetch started from the map callback, a click or a dialog button, all of which
        // come after onCreate returns.
        historyListView = (ListView) findViewById(R.id.testHistory_listView);
        emptyListTextView = (TextView) findViewById(R.id.emptyList_textView);

        // Resets the flag on every creation, so a recreated activity again asks for only ten
        // results and again derives a default date range.
        isFirstLoad = true;

    }

    private void initViews() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        checkbox3g = (CheckBox) findViewById(R.id.checkbox_3g);
        checkbox4g = (CheckBox) findViewById(R.id.checkbox_4g);
        wifiCheckBox = (CheckBox) findViewById(R.id.checkbox_wifi);
        applyFilterButton = (Button) findViewById(R.id.applyFilter_button);


        // Applying the filters starts a fresh fetch that reads the current checkbox states and the
        // stored startDate and endDate. The dates are not reset here, so an earlier date selection
        // still applies.
        applyFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FetchHistoryTask task = new FetchHistoryTask();
                // THREAD_POOL_EXECUTOR lets fetches run in parallel. A quick second tap can
                // therefore start another fetch while the first one is still in flight, and each
                // one updates the map and the list when its own response arrives.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                drawerLayout.closeDrawer(Gravity.END);
            }
        });

    }

    /**
     * Creates the map fragment in code, registers the ready callback, and then commits the
     * fragment into map_frameLayout. The callback is registered before the commit, and it is
     * delivered once the map inside the committed fragment is ready.
     */
    private void initMap() {
        mapFragment = MapFragment
                .newInstance();
        mapFragment.getMapAsync(new OnMapReadyCallback() {
                          @Override
                          public void onMapReady(GoogleMap map) {
                              // The stored map is used by every later map call in this class:
                              // marker runs, camera moves and bound fitting. It is assigned here
                              // first, before any of those can happen.
                              googleMap = map;
                              googleMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                              googleMap.getUiSettings().setMapToolbarEnabled(false);
                              googleMap.clear();

                              // Without a location permission the map is left without markers and the history is not loaded
                              if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                      && checkSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                  return;
                              }

                              googleMap.setMyLocationEnabled(true);
                              // The adapter rebuilds its view from JSON rather than from activity
                              // state. Each marker keeps its own serialized TestHistoryItem, so
                              // the view always matches the tapped result even after several
                              // fetches.
                              googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

                                  @Override
                                  public View getInfoContents(Marker marker) {
                                      // The string returned by marker.getTitle() is parsed with Gson into
                                      // a TestHistoryItem. The fields shown below come only from
                                      // that parsed copy.
                                      TestHistoryItem test = new Gson().fromJson(marker.getTitle(), TestHistoryItem.class);

                                      View info = getLayoutInflater().inflate(R.layout.info_window_marker_history, null);
                                      TextView date = (TextView) info.findViewById(R.id.date_textView);
                                      TextView download = (TextView) info.findViewById(R.id.txtDownload);
                                      TextView upload = (TextView) info.findViewById(R.id.txtUpload);
                                      TextView ping = (TextView) info.findViewById(R.id.txtPing);

                                      // The timestamp is shown exactly as the server sent it, with
                                      // no reformatting. Speeds are strings joined to their units,
                                      // so a null speed appears as the word null followed by the
                                      // unit, through ordinary Java string concatenation.
                                      date.setText(test.getEventData().getTimestamp());

                                      SpeedTestResult d = test.getExtra().getSpeedTestData();
                                      download.setText(d.getDownloadSpeed() + " Mbps");
                                      upload.setText(d.getUploadSpeed() + " Mbps");
                                      ping.setText(d.getPing() + " ms");

                                      return info;
                                  }

                                  @Override
                                  public View getInfoWindow(Marker marker) {
                                      return null;
                                  }

                              });

                              // The click handler parses the marker's JSON again and routes by the
                              // download-side technology. Only the exact string WiFi opens the
                              // WiFi popup; 2G, 3G, 4G and any other value go to the cellular
                              // popup.
                              googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
                                  @Override
                                  public void onInfoWindowClick(Marker marker) {
                                      TestHistoryItem test = new Gson().fromJson(marker.getTitle(), TestHistoryItem.class);
                                      if (test.getExtra().getCompactNetworkDataDownload().getTechnology().equals("WiFi")) {
                                          showWifiResultPopup(test.getExtra());
                                      } else {
                                          showNetworkResultPopup(test.getExtra());
                                      }
                                  }
                              });

                              // The initial camera target is parsed from PositionService's
                              // latitude and longitude text. If either is null or not a number,
                              // new Double throws, the exception is printed, and execution
                              // continues, so the history fetch still starts below.
                              try {
                                  CameraPosition.Builder camera = CameraPosition
                                          .builder();
                                  camera.target(new LatLng(
                                          new Double(PositionService.getLatitudeText()),
                                          new Double(PositionService.getLongitudeText())));
                                  camera.zoom(16);
                                  camera.bearing(0);
                                  camera.tilt(45);
                                  // Animates over 2000 ms, with no completion callback. When
                                  // markers arrive, onPostExecute replaces this view by fitting
                                  // the camera to the fetched results.
                                  googleMap.animateCamera(
                                          CameraUpdateFactory.newCameraPosition(camera.build()),
                                          2000, null);
                              } catch (Exception e) {
                                  e.printStackTrace();
                              }

                              // The first history fetch starts only here, so the list stays empty
                              // until the map is ready and one of the two location permissions has
                              // been granted.
                              FetchHistoryTask task = new FetchHistoryTask();
                              task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                          }
                      }
        );


        getFragmentManager().beginTransaction()
                .replace(R.id.map_frameLayout, mapFragment)
                .commit();
    }

    /**
     * Called when a list row is tapped, with the stored coordinate strings. Rows whose latitude or
     * longitude is null or not a number make new Double throw. The catch prints the trace, and the
     * camera stays where it was.
     */
    private void moveCamera(String latitude, String longitude) {

        try {
            CameraPosition.Builder camera = CameraPosition
                    .builder();
            camera.target(new LatLng(
                    new Double(latitude),
                    new Double(longitude)));
            camera.zoom(17);
            camera.bearing(0);
            camera.tilt(45);
            CameraPosition position = camera.build();
            // The animation runs for 1000 ms. The row click handler calls showInfoWindow() on the row's marker
            // right after this starts, without waiting for the animation to end.
            googleMap.animateCamera(
                    CameraUpdateFactory.newCameraPosition(position), 1000, null);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Builds a dialog around a DateRangeCalendarView. The picker's listener writes startDate and
     * endDate the moment a day or range is chosen, not when Apply is pressed. Cancel therefore
     * keeps the new range, and the next fetch from any trigger will use it.
     */
    private void showDateRangePicker() {
        android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(this);
        builder1.setCancelable(true);
        android.app.AlertDialog alert = builder1.create();

        View view = getLayoutInflater().inflate(R.layout.popup_daterange_history, null);

        final DateRangeCalendarView calendar = (DateRangeCalendarView) view.findViewById(R.id.calendar);

        // A stored range is pre-selected and its start month shown only when both ends exist.
        // After Clear, or before any selection, the calendar opens on its own default month.
        if (startDate != null && endDate != null) {
            calendar.setSelectedDateRange(startDate, endDate);
            calendar.setCurrentMonth(startDate);
        }

        calendar.setCalendarListener(new CalendarListener() {
            @Override
            public void onDateRangeSelected(Calendar startDate, Calendar endDate) {

                // The picker's own Calendar objects are stored directly. The end object is then
                // moved to the last millisecond of its day, so a server query up to endDate covers
                // that whole day.
                TestHistoryActivity.this.startDate = startDate;
                TestHistoryActivity.this.endDate = endDate;
                TestHistoryActivity.this.endDate.set(Calendar.HOUR_OF_DAY, 23);
                TestHistoryActivity.this.endDate.set(Calendar.MINUTE, 59);
                TestHistoryActivity.this.endDate.set(Calendar.SECOND, 59);
                TestHistoryActivity.this.endDate.set(Calendar.MILLISECOND, 999);
            }

            @Override
            public void onFirstDateSelected(Calendar date) {
                // A single tapped day becomes a one-day range. endDate is a separate Calendar
                // copied from the same instant and moved to 23:59:59.999. Tapping one day
                // therefore filters from that day's selected time until the end of the same day.
                TestHistoryActivity.this.startDate = date;

                TestHistoryActivity.this.endDate = Calendar.getInstance();
                TestHistoryActivity.this.endDate.setTime(date.getTime());

                TestHistoryActivity.this.endDate.set(Calendar.HOUR_OF_DAY, 23);
                TestHistoryActivity.this.endDate.set(Calendar.MINUTE, 59);
                TestHistoryActivity.this.endDate.set(Calendar.SECOND, 59);
                TestHistoryActivity.this.endDate.set(Calendar.MILLISECOND, 999);

            }
        });

        alert.setView(view);
        // This overrides the builder's cancelable flag, so only the three buttons close the
        // dialog.
        alert.setCancelable(false);
        alert.setTitle(getString(R.string.select_date_range));
        alert.setIcon(R.mipmap.ic_calendar_search);

        // Cancel only closes the dialog. Any dates already chosen in the picker stay stored in
        // startDate and endDate.
        alert.setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Apply starts a fetch that uses whatever startDate and endDate the listener last stored,
        // together with the current checkbox filter.
        alert.setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.apply), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                FetchHistoryTask task = new FetchHistoryTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        });

        alert.setButton(AlertDialog.BUTTON_NEUTRAL, getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing nulls both ends before the fetch, so the request carries no startDate
                // or endDate parameters. If isFirstLoad is still true, a non-empty response will
                // again derive a default range.
                TestHistoryActivity.this.startDate = null;
                TestHistoryActivity.this.endDate = null;
                FetchHistoryTask task = new FetchHistoryTask();
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }
        });

        alert.show();

    }


    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_history_toolbar, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.action_daterange:
                showDateRangePicker();
                return true;

            // The filter item and onBackPressed both branch on drawerLayout.isDrawerOpen(Gravity.END). They then
            // call either closeDrawer or openDrawer with that same value.
            case R.id.action_filter:
                if (drawerLayout.isDrawerOpen(Gravity.END)) {
                    drawerLayout.closeDrawer(Gravity.END);
                } else {
                    drawerLayout.openDrawer(Gravity.END);
                }
                return true;

            // The toolbar's home arrow goes through onBackPressed, so it follows the same drawer
            // check before leaving the activity.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back falls through to the default handling only when drawerLayout.isDrawerOpen(Gravity.END) returns
        // false.
        if (drawerLayout.isDrawerOpen(Gravity.END)) {
            drawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }


    /**
     * Captures the screen to a JPEG under DCIM, registers the file with MediaStore, and offers it
     * through a share chooser. On API 23 and above without storage-write permission it only
     * requests that permission with code 2, and onRequestPermissionsResult calls this method again
     * once the permission is granted.
     */
    private void shareScreenshot() {
        Date now = new Date();
        DateFormat.format("yyyy-MM-dd_hh:mm:ss", now);

        // On older API levels the storage-write permission is not checked at runtime, so execution
        // goes straight to writing the file.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && getApplicationContext().checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            return;
        }

        try {
            // The file name is the default toString text of now, followed by .jpg, placed in the
            // DCIM folder of external storage.
            String imageFile = Environment.getExternalStorageDirectory().toString() + "/DCIM/" + now + ".jpg";
            View v = getWindow().getDecorView().getRootView();
            v.setDrawingCacheEnabled(true);


            // The drawing cache of the root view is turned on before ScreenCapture.captureBitmap
            // is called and turned off right after it returns.
            Bitmap bitmap = ScreenCapture.captureBitmap(this);

            v.setDrawingCacheEnabled(false);

            File imageFileToShare = new File(imageFile);
            FileOutputStream outputStream = new FileOutputStream(imageFileToShare);

            // Writes at JPEG quality 100 and flushes and closes the stream before the path is
            // registered, so the MediaStore row points at a fully written file. The stream is
            // closed even when the capture or the write fails.
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
            } finally {
                outputStream.close();
            }

            Intent share = new Intent(Intent.ACTION_SEND);
            share.setType("image/jpeg");

            // The DATA column holds the absolute path just written. The Uri returned by insert
            // becomes the EXTRA_STREAM that the receiving app reads.
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, "title");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.MediaColumns.DATA, imageFile);

            Uri uri = getApplicationContext().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

            share.putExtra(Intent.EXTRA_STREAM, uri);

            share.putExtra(Intent.EXTRA_STREAM, uri);

            startActivity(Intent.createChooser(share, "Share Test ExampleTel"));


        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Request code 2 matches shareScreenshot's permission request. The permission is checked
        // again with checkSelfPermission instead of reading grantResults, and shareScreenshot then
        // runs past its permission check.
        if (requestCode == 2 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            shareScreenshot();
        }
    }

    /**
     * Fills popup_wifi from the WiFi compact data and the speed result. Speeds are rated with
     * setSpeedRating, average RSSI values with the two-argument setSignalRating, and neighbour
     * networks are taken from the download side only. Share buttons capture the screen and the
     * info button opens the WiFi thresholds popup.
     */
    private void showWifiResultPopup(ServerResponseExtra extra) {
        CompactWifiData compactDataDownload = extra.getCompactWifiDataDownload();
        CompactWifiData compactDataUpload = extra.getCompactWifiDataUpload();
        SpeedTestResult speedTestData = extra.getSpeedTestData();
        Log.d("TestHistoryActivity", "showSpeedTestResultPopup: SPEED TEST DATE RESULT: " + speedTestData.toString());

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(true);
        // The dialog is created before its content view so the OK listener can capture the final
        // alert and dismiss it. The content is attached later with setView, just before show.
        final AlertDialog alert = builder1.create();

        final View view = getLayoutInflater().inflate(R.layout.popup_wifi, null);

        final TextView tv_ping = (TextView) view.findViewById(R.id.pingVodafone);
        final TextView tv_download = (TextView) view.findViewById(R.id.downloadVodafone);
        final TextView tv_upload = (TextView) view.findViewById(R.id.uploadVodafone);

        final TextView tv_ssidDL = (TextView) view.findViewById(R.id.ssidDL);
        final TextView tv_ssidUL = (TextView) view.findViewById(R.id.ssidUL);
        final TextView tv_linkSpeedDL = (TextView) view.findViewById(R.id.linkSpeedDL);
        final TextView tv_linkSpeedUL = (TextView) view.findViewById(R.id.linkSpeedUL);
        final TextView tv_rssiDL = (TextView) view.findViewById(R.id.rssiDL);
        final TextView tv_rssiUL = (TextView) view.findViewById(R.id.rssiUL);
        final TextView tv_channelDL = (TextView) view.findViewById(R.id.channelDL);
        final TextView tv_channelUL = (TextView) view.findViewById(R.id.channelUL);
        final TextView tv_frequencyDL = (TextView) view.findViewById(R.id.frequencyDL);
        final TextView tv_frequencyUL = (TextView) view.findViewById(R.id.frequencyUL);
        final TextView tv_bandwidthDL = (TextView) view.findViewById(R.id.bandwidthDL);
        final TextView tv_bandwidthUL = (TextView) view.findViewById(R.id.bandwidthUL);

        final TextView tv_neigh_ssid = (TextView) view.findViewById(R.id.neigh_wifi_ssid);
        final TextView tv_neigh_rssi = (TextView) view.findViewById(R.id.neigh_wifi_rssi);
        final TextView tv_neigh_channel = (TextView) view.findViewById(R.id.neigh_wifi_channel);
        final TextView tv_neigh_frequency = (TextView) view.findViewById(R.id.neigh_wifi_frequency);
        final TextView tv_neigh_bandwidth = (TextView) view.findViewById(R.id.neigh_wifi_bandwidth);

        final TextView tv_speedResultDownload = (TextView) view.findViewById(R.id.speedResultDL);
        final TextView tv_speedResultUpload = (TextView) view.findViewById(R.id.speedResultUL);
        final TextView tv_signalResultDownload = (TextView) view.findViewById(R.id.signalResultDL);
        final TextView tv_signalResultUpload = (TextView) view.findViewById(R.id.signalResultUL);

        // A null speed leaves its rating text at the layout default, because setSpeedRating does
        // nothing for null.
        setSpeedRating(tv_speedResultDownload, speedTestData.getDownloadSpeed());
        setSpeedRating(tv_speedResultUpload, speedTestData.getUploadSpeed());

        // Download and upload RSSI are rated separately with the WiFi thresholds. Example: an
        // average of -65 gives FAIR on that side.
        setSignalRating(tv_signalResultDownload, new Double(compactDataDownload.getAvgRssi()));
        setSignalRating(tv_signalResultUpload, new Double(compactDataUpload.getAvgRssi()));

        Button okButton = (Button) view.findViewById(R.id.buttonOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        // The text share button and the image share button both call shareScreenshot, so either
        // one captures whatever is on screen, including this popup.
        Button shareButton = (Button) view.findViewById(R.id.buttonVodafoneSHARE);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareScreenshot();
            }
        });

        ImageButton imageShareButton = (ImageButton) view.findViewById(R.id.imageButtonVodafoneShare);

        imageShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareScreenshot();
            }
        });

        ImageButton infoButton = (ImageButton) view.findViewById(R.id.buttonInfoResult);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // The clicked button is the popup's anchor. The wifi key selects the WiFi
                // thresholds layout in showInfoPopup.
                showInfoPopup(view, "wifi");
            }
        });

        tv_ping.setText(speedTestData.getPing() + " ms");
        tv_download.setText(speedTestData.getDownloadSpeed() + " Mbps");
        tv_upload.setText(speedTestData.getUploadSpeed() + " Mbps");

        tv_ssidDL.setText(compactDataDownload.getSsid());
        tv_ssidUL.setText(compactDataUpload.getSsid());

        // Any download SSID containing the text unknown reveals the missing-data banner. The popup
        // still shows every value it has.
        if (compactDataDownload.getSsid() != null && compactDataDownload.getSsid().contains("unknown"))
        {
            LinearLayout ll = (LinearLayout) view.findViewById(R.id.missingData_relativeLayout);
            ll.setVisibility(View.VISIBLE);
        }

        tv_linkSpeedDL.setText(compactDataDownload.getAvgLinkSpeed());
        tv_linkSpeedUL.setText(compactDataUpload.getAvgLinkSpeed());

        tv_rssiDL.setText(compactDataDownload.getAvgRssi());
        tv_rssiUL.setText(compactDataUpload.getAvgRssi());

        tv_channelDL.setText(compactDataDownload.getChannel());
        tv_channelUL.setText(compactDataUpload.getChannel());
        tv_frequencyDL.setText(compactDataDownload.getFrequency());
        tv_frequencyUL.setText(compactDataUpload.getFrequency());


        // Bandwidth is shown only when both sides carry a value; otherwise the whole bandwidth row
        // is removed from the layout.
        if (compactDataDownload.getBandwidth() != null && compactDataUpload.getBandwidth() != null)
        {
            tv_bandwidthDL.setText(compactDataDownload.getBandwidth());
            tv_bandwidthUL.setText(compactDataUpload.getBandwidth());
        }
        else
        {
            TableRow rowBand = (TableRow)view.findViewById(R.id.rowBandwidth);
            rowBand.setVisibility(View.GONE);
        }

        RelativeLayout neighboursLayout = (RelativeLayout) view.findViewById(R.id.neighbours_relativeLayout);

        // The dash defaults are what the neighbour text views receive when the list is null. In
        // that case the section holding them is hidden anyway.
        String neighSSIDs = "-";
        String neighRSSIs = "-";
        String neighChannels = "-";
        String neighFrequency = "-";
        String neighBandwidth = "-";

        if (compactDataDownload.getNeighboringWifiInfo() != null) {
            // An empty list hides the neighbours section. The strings are still reset to empty
            // below, so the hidden views get blank text.
            if (compactDataDownload.getNeighboringWifiInfo().size() == 0) {
                neighboursLayout.setVisibility(View.GONE);
            }
            neighSSIDs = "";
            neighRSSIs = "";
            neighChannels = "";
            neighFrequency = "";
            neighBandwidth = "";
            // Each column is built as newline-separated text, one line per neighbour, so line n of
            // every column describes the same network. Example: two neighbours with SSIDs A and B
            // give the SSID column the text A, a newline, then B.
            for (int i = 0; i < compactDataDownload.getNeighboringWifiInfo().size(); i++) {
                if (i == 0) {
                    neighSSIDs = compactDataDownload.getNeighboringWifiInfo().get(i).getSsid();
                    // The appended empty string turns the RSSI and frequency values into text for
                    // the first line. Later lines gain that conversion from concatenation with the
                    // newline.
                    neighRSSIs = compactDataDownload.getNeighboringWifiInfo().get(i).getRssi() + "";
                    neighChannels = compactDataDownload.getNeighboringWifiInfo().get(i).getChannel();
                    neighFrequency = compactDataDownload.getNeighboringWifiInfo().get(i).getFrequency() + "";
                    neighBandwidth = compactDataDownload.getNeighboringWifiInfo().get(i).getBandwidth();
                } else {
                    neighSSIDs += "\n" + compactDataDownload.getNeighboringWifiInfo().get(i).getSsid();
                    neighRSSIs += "\n" + compactDataDownload.getNeighboringWifiInfo().get(i).getRssi();
                    neighChannels += "\n" + compactDataDownload.getNeighboringWifiInfo().get(i).getChannel();
                    neighFrequency += "\n" + compactDataDownload.getNeighboringWifiInfo().get(i).getFrequency();
                    neighBandwidth += "\n" + compactDataDownload.getNeighboringWifiInfo().get(i).getBandwidth();

                }
            }
        }
        else
        {
            // With no neighbour list at all, the neighbours section is hidden and the missing-data
            // banner is shown.
            RelativeLayout nei = (RelativeLayout)view.findViewById(R.id.neighbours_relativeLayout);
            nei.setVisibility(View.GONE);

            LinearLayout ll = (LinearLayout)view.findViewById(R.id.missingData_relativeLayout);
            ll.setVisibility(View.VISIBLE);

            Log.e("TestHistoryActivity", "showSpeedTestResultPopupWifi: 66666666666666666666666666666666");
        }

        tv_neigh_ssid.setText(neighSSIDs);

        tv_neigh_rssi.setText(neighRSSIs);
        tv_neigh_channel.setText(neighChannels);
        tv_neigh_frequency.setText(neighFrequency);
        tv_neigh_bandwidth.setText(neighBandwidth);


        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The view is attached and the dialog shown only after every text and visibility change
        // has been made.
        alert.setView(view);

        alert.show();
    }

    /**
     * One instance serves one fetch, since an AsyncTask runs only once; every trigger creates a
     * new task. onPreExecute reads settings on the main thread, doInBackground posts the request
     * and queues marker runnables, and onPostExecute rebuilds the list and fits the camera.
     */
    private class FetchHistoryTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;
        /**
         * Collects only this fetch's marker positions. Runnables posted to the main looper before
         * doInBackground returns add to it, and they run ahead of onPostExecute, which builds the
         * bounds from it.
         */
        LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
        /**
         * Read from preferences on the main thread in onPreExecute and then used from the
         * background thread. Changing these preferences during a running fetch does not affect it.
         */
        String clientId;
        String serverUrl;

        @Override
        protected void onPreExecute() {

            clientId = AppUtils.getPreferenceString(getApplicationContext(), "idClient");
            serverUrl = AppUtils.getPreferenceString(getApplicationContext(), "url_server_client");

            // Shows an indeterminate progress dialog. If showing it throws, the exception is
            // printed and the fetch still runs; onPostExecute dismisses it inside its own try.
            progressDialog = new ProgressDialog(TestHistoryActivity.this);

            progressDialog.setTitle(getString(R.string.getting_test));
            progressDialog.setMessage(getString(R.string.please_wait));
            progressDialog.setIndeterminate(true);

            try {
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... params) {
            // The request always names the getSpeedTestList action and the client id. Dates, a
            // limit and a technology filter are added only when their conditions hold.
            Map<String, String> args = new HashMap<>();
            args.put("action", "getSpeedTestList");
            args.put("idClient", clientId);

            if (startDate != null && endDate != null) {
                // Both ends are formatted with AppUtils.formatTimestamp, and only when both are
                // set. A half-set range sends neither date.
                args.put("startDate", AppUtils.formatTimestamp(startDate.getTime()));
                args.put("endDate", AppUtils.formatTimestamp(endDate.getTime()));
            }

            // isFirstLoad is read from the background thread here. Until a fetch completes fully,
            // every request asks for 10 results.
            if (isFirstLoad){
                args.put("limit", "10");
            }

            // Example: with 3G and WiFi checked, the parameter becomes ("3G","WiFi"). With nothing
            // checked no technology parameter is sent, so that filter is left off entirely.
            if (buildTechnologyFilter() != null) {
                args.put("technology", buildTechnologyFilter());
            }

            try {

                // The endpoint path is appended directly to the stored server URL, so the stored
                // value must already end where mobile/interface.php can follow. The result map is
                // read through its codeResponse and bodyResponse keys.
                final Map<String, String> result = SpeedTestApiClient.postForm(serverUrl + "mobile/interface.php", args);
                // The code is compared as the string 200. Any other code returns error followed by
                // the code, and the map is left untouched.
                if (result.get("codeResponse").equals("200")) {

                    // Posted before any marker runnable, so on the main thread this call on
                    // googleMap runs ahead of the markers for this response.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            googleMap.clear();
                        }
                    });

                    Gson gson = new Gson();
                    // The body is parsed here only to draw markers. The raw body is returned as
                    // well, and onPostExecute parses it again for the list.
                    final ServerResponseSpeedList speedTests = gson.fromJson(result.get("bodyResponse"), ServerResponseSpeedList.class);
                    Log.e("TestHistoryActivity", "doInBackground: lllllllllllllllllllll "+speedTests.getTestList().size() );
                    // Each item gets its own main-thread runnable, because markers can only be
                    // added on the main thread. The captured item is final so the runnable sees
                    // the item from its own iteration.
                    for (final TestHistoryItem item : speedTests.getTestList()) {

                        try {

                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            BitmapDescriptor icon = null;
                                            // The icon family follows the download-side
                                            // technology. A value outside 2G, 3G, 4G and WiFi
                                            // leaves icon null. A null technology makes the string
                                            // switch throw, which the catch below prints, so that
                                            // result gets no marker.
                                            switch (item.getExtra().getCompactNetworkDataDownload().getTechnology()) {
                                                case "2G":
                                                    // A missing download speed gives the grey icon.
                                                    // Otherwise colors follow the same bands as
                                                    // setSpeedRating: below 10 red, 10 up to 30 yellow,
                                                    // 30 up to 100 blue, 100 and above green. Example:
                                                    // 25.4 picks yellow.
                                                    if (item.getExtra().getSpeedTestData().getDownloadSpeed() == null) {
                                                        icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_2g_grey_512);
                                                    } else {
                                                        // A non-numeric speed string makes Double.valueOf
                                                        // throw NumberFormatException. The catch below
                                                        // prints it, and this result gets no marker but
                                                        // still appears in the list.
                                                        double downloadSpeed = Double.valueOf(item.getExtra().getSpeedTestData().getDownloadSpeed());

                                                        if (downloadSpeed < 10.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_2g_red_512);

                                                        } else if (downloadSpeed >= 10.00 && downloadSpeed < 30.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_2g_yellow_512);

                                                        } else if (downloadSpeed >= 30.00 && downloadSpeed < 100.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_2g_blue_512);

                                                        } else if (downloadSpeed >= -100.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_2g_green_512);
                                                        } else {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_2g_grey_512);
                                                        }
                                                    }

                                                    break;
                                                case "3G":
                                                    if (item.getExtra().getSpeedTestData().getDownloadSpeed() == null) {
                                                        icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_3g_grey_512);
                                                    } else {
                                                        double downloadSpeed = Double.valueOf(item.getExtra().getSpeedTestData().getDownloadSpeed());

                                                        if (downloadSpeed < 10.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_3g_red_512);

                                                        } else if (downloadSpeed >= 10.00 && downloadSpeed < 30.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_3g_yellow_512);

                                                        } else if (downloadSpeed >= 30.00 && downloadSpeed < 100.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_3g_blue_512);

                                                        } else if (downloadSpeed >= -100.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_3g_green_512);
                                                        } else {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_3g_grey_512);
                                                        }
                                                    }

                                                    break;
                                                case "4G":
                                                    if (item.getExtra().getSpeedTestData().getDownloadSpeed() == null) {
                                                        icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_4g_grey_512);
                                                    } else {
                                                        double downloadSpeed = Double.valueOf(item.getExtra().getSpeedTestData().getDownloadSpeed());

                                                        if (downloadSpeed < 10.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_4g_red_512);

                                                        } else if (downloadSpeed >= 10.00 && downloadSpeed < 30.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_4g_yellow_512);

                                                        } else if (downloadSpeed >= 30.00 && downloadSpeed < 100.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_4g_blue_512);

                                                        } else if (downloadSpeed >= -100.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_4g_green_512);
                                                        } else {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_4g_grey_512);
                                                        }
                                                    }

                                                    break;
                                                case "WiFi":
                                                    if (item.getExtra().getSpeedTestData().getDownloadSpeed() == null) {
                                                        icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_wifi_grey_512);
                                                    } else {
                                                        double downloadSpeed = Double.valueOf(item.getExtra().getSpeedTestData().getDownloadSpeed());

                                                        if (downloadSpeed < 10.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_wifi_red_512);

                                                        } else if (downloadSpeed >= 10.00 && downloadSpeed < 30.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_wifi_yellow_512);

                                                        } else if (downloadSpeed >= 30.00 && downloadSpeed < 100.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_wifi_blue_512);

                                                        } else if (downloadSpeed >= -100.00) {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_wifi_green_512);
                                                        } else {
                                                            icon = createMarkerIcon(getApplicationContext(), R.drawable.marker_wifi_grey_512);
                                                        }
                                                    }

                                                    break;
                                            }

                                            MarkerOptions markerOptions = new MarkerOptions();
                                            // Latitude and longitude are parsed from strings. A
                                            // result without coordinates throws here and gets no
                                            // marker, while HistoryAdapter still lists it with the
                                            // no-GPS icon.
                                            markerOptions.position(new LatLng(Double.valueOf(item.getEventData().getLatitude()), Double.valueOf(item.getEventData().getLongitude())));
                                            // The whole item is serialized with Gson and passed to
                                            // title() on the options. The info-window and click
                                            // handlers later parse the string from marker.getTitle() back
                                            // into a TestHistoryItem.
                                            markerOptions.title(new Gson().toJson(item));
                                            markerOptions.icon(icon);
                                            Marker marker = googleMap.addMarker(markerOptions);

                                            // Only positions of markers that were actually added
                                            // go into the bounds. If none were added, the build
                                            // call in onPostExecute throws.
                                            boundsBuilder.include(marker.getPosition());

                                            // Stores the marker under the item's list index, which
                                            // HistoryAdapter uses as its row position when a row
                                            // is tapped.
                                            markers.put(speedTests.getTestList().indexOf(item), marker);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return result.get("bodyResponse");
                } else {
                    // The returned text is not JSON. Parsing it in onPostExecute throws, and the
                    // catch there leaves the list, the camera and isFirstLoad as they were.
                    return "error " + result.get("codeResponse");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return "error";
        }

        protected void onProgressUpdate(String... progress) {
            String message = progress[0];
            super.onProgressUpdate(progress);

            progressDialog.setMessage(message);
        }

        @Override
        protected void onPostExecute(String result) {

            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.i("TestHistoryActivity", "onPostExecute: " + "\n \n -----------------------------------------------: \n \n " + result);

            try
            {
            Gson gson = new Gson();
            // Parses the returned body again. Any failure from here on skips all the remaining
            // steps, including the isFirstLoad reset.
            ServerResponseSpeedList speedTests = gson.fromJson(result, ServerResponseSpeedList.class);

            if (speedTests.getTestList().size() > 0) {

                emptyListTextView.setVisibility(View.GONE);

                // The default range starts at midnight of the last listed result's day and ends at
                // 23:59:59.999 today. Example: a last result stamped at 14:05:30.120 on some day
                // gives a start of 00:00:00.000 on that same day.
                if (isFirstLoad){
                    try {
                        startDate = Calendar.getInstance();
                        // startDate is already set to now before parsing. If the timestamp does
                        // not match yyyy-MM-dd HH:mm:ss.SSS, startDate keeps the current time and
                        // endDate keeps its earlier value, which may be null.
                        startDate.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.ENGLISH).parse(speedTests.getTestList().get(speedTests.getTestList().size()-1).getEventData().getTimestamp()));
                        startDate.set(Calendar.HOUR_OF_DAY, 0);
                        startDate.set(Calendar.MINUTE, 0);
                        startDate.set(Calendar.SECOND, 0);
                        startDate.set(Calendar.MILLISECOND, 0);


                        endDate = Calendar.getInstance();
                        endDate.set(Calendar.HOUR_OF_DAY, 23);
                        endDate.set(Calendar.MINUTE, 59);
                        endDate.set(Calendar.SECOND, 59);
                        endDate.set(Calendar.MILLISECOND, 999);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                emptyListTextView.setVisibility(View.VISIBLE);
            }

            // The adapter is replaced with the new list every time, so row positions always refer
            // to this response, as do the marker keys written during the same fetch.
            historyListView.setAdapter(new HistoryAdapter(speedTests.getTestList()));

            // Fits every marker of this fetch with 120 pixels of padding. An empty response, or
            // one with no valid coordinates, has no positions, so build throws and the catch
            // leaves isFirstLoad true.
            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 120);
            googleMap.moveCamera(cu);

            if (isFirstLoad){
                isFirstLoad=false;
            }
        }
        catch (Exception e)
            {e.printStackTrace();}

    }

    }

    /**
     * Reads the three checkboxes and returns a parenthesized, quoted list, or null when none is
     * checked. It is called from doInBackground, so it reads view state from the background
     * thread.
     */
    public String buildTechnologyFilter() {
        ArrayList<String> techs = new ArrayList<>();
        if (checkbox3g.isChecked())
            techs.add("3G");
        if (checkbox4g.isChecked())
            techs.add("4G");
        if (wifiCheckBox.isChecked())
            techs.add("WiFi");

        if (techs.size() > 0) {
            String string = new Gson()
                    .toJson(techs);

            // Gson writes a JSON array, and the brackets are swapped for parentheses. The opening
            // bracket needs escaping in the regex; a lone closing bracket is literal.
            return string.replaceAll("\\[", "(").replaceAll("]", ")");
        } else {
            return null;
        }
    }


    /**
     * Wraps the list from one fetch. Each row's position doubles as its item id and as the key
     * into markers for that row's map marker.
     */
    private class HistoryAdapter extends BaseAdapter {

        private List<TestHistoryItem> items;

        private LayoutInflater inflater = null;

        public HistoryAdapter(List<TestHistoryItem> items) {
            this.items = items;
            // The inflater comes from the activity's system service and is created once per
            // adapter.
            inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            // Recycled rows are reused rather than inflated again. The texts and the GPS icon are
            // set on every call, so none of a recycled row's earlier values show in those fields.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.item_list_history, null);
            }

            TextView date = (TextView) vi.findViewById(R.id.date_textView);
            TextView download = (TextView) vi.findViewById(R.id.txtDownload);
            TextView upload = (TextView) vi.findViewById(R.id.txtUpload);
            TextView ping = (TextView) vi.findViewById(R.id.txtPing);

            ImageView technology = (ImageView) vi.findViewById(R.id.technology_imageView);
            ImageView gps = (ImageView) vi.findViewById(R.id.gps_imageView);
            ImageButton detailsButton = (ImageButton) vi.findViewById(R.id.details_imageButton);

            date.setText(items.get(position).getEventData().getTimestamp());

            SpeedTestResult d = items.get(position).getExtra().getSpeedTestData();
            download.setText(d.getDownloadSpeed() + " Mbps");
            upload.setText(d.getUploadSpeed() + " Mbps");
            ping.setText(d.getPing() + " ms");

            // The GPS icon needs both coordinates non-null. Non-numeric coordinates still show it,
            // even though such a result got no map marker.
            if (items.get(position).getEventData().getLatitude() != null && items.get(position).getEventData().getLongitude() != null) {
                gps.setImageResource(R.mipmap.ic_gps);
            } else {
                gps.setImageResource(R.mipmap.ic_no_gps);
            }

            // A null technology shows the red close icon. The four known technology values each
            // get their own icon.
            if (items.get(position).getExtra().getCompactNetworkDataDownload().getTechnology() != null) {
                switch (items.get(position).getExtra().getCompactNetworkDataDownload().getTechnology()) {
                    case "2G":
                        technology.setImageResource(R.mipmap.gsm_g);
                        break;
                    case "3G":
                        technology.setImageResource(R.mipmap.wcdma_g);
                        break;
                    case "4G":
                        technology.setImageResource(R.mipmap.lte_g);
                        break;
                    case "WiFi":
                        technology.setImageResource(R.mipmap.ic_wifi_green);
                        break;
                }
            } else {
                technology.setImageResource(R.mipmap.ic_close_white_on_red);
            }

            // A row tap moves the camera to the row's coordinates and then calls showInfoWindow() on the marker
            // stored under this position. A missing marker gives a NullPointerException, which is
            // only printed.
            vi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    moveCamera(items.get(position).getEventData().getLatitude(), items.get(position).getEventData().getLongitude());

                    try {
                        markers.get(position).showInfoWindow();
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });

            detailsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Uses the same WiFi-or-cellular routing as the marker click. Here any
                        // exception while building the popup is caught and printed, so a malformed
                        // result does not end the activity.
                        if (items.get(position).getExtra().getCompactNetworkDataDownload().getTechnology().equals("WiFi")) {
                            showWifiResultPopup(items.get(position).getExtra());
                        } else {
                            showNetworkResultPopup(items.get(position).getExtra());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            return vi;
        }


    }

    /**
     * Builds the cellular result popup. The layout is chosen by operator name, then the signal
     * rows are filled from the download and upload net types, with each side judged LTE or not.
     * The TAC and CID rows, speed ratings, technology labels and neighbour cells follow, and the
     * dialog is shown last.
     */
    private void showNetworkResultPopup(ServerResponseExtra extra) {
        CompactNetworkDataTest compactDataDownload = extra.getCompactNetworkDataDownload();
        CompactNetworkDataTest compactDataUpload = extra.getCompactNetworkDataUpload();
        SpeedTestResult speedTestData = extra.getSpeedTestData();
        Log.d("TestHistoryActivity", "showSpeedTestResultPopup: SPEED TEST DATE RESULT: " + speedTestData.toString());

        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setCancelable(true);
        final AlertDialog alert = builder1.create();

        final View view;
        final LayoutInflater inflater = getLayoutInflater();
        // The operator string picks one of several branded layouts, and any unmatched name falls
        // back to the generic popup_speed_result, as does a result without an operator name.
        switch (String.valueOf(compactDataDownload.getOperator())) {
            case "vodafone IT":
                view = inflater.inflate(R.layout.popup_speed_result_vodafone, null);
                break;
            case "I TIM":
                view = inflater.inflate(R.layout.popup_speed_result_tim, null);
                break;
            case "I WIND":
                view = inflater.inflate(R.layout.popup_speed_result_wind, null);
                break;
            case "3ITA":
                view = inflater.inflate(R.layout.popup_speed_result_h3g, null);
                break;
            case "3 ITA":
                view = inflater.inflate(R.layout.popup_speed_result_h3g, null);
                break;
            case "Fastweb":
                view = inflater.inflate(R.layout.popup_speed_result_fastweb, null);
                break;
            case "Poste Mobile":
                view = inflater.inflate(R.layout.popup_speed_result_postemobile, null);
                break;
            case "ho.":
                view = inflater.inflate(R.layout.popup_speed_result_ho, null);
                break;
            case "Kena Mobile":
                view = inflater.inflate(R.layout.popup_speed_result_kena, null);
                break;
            default:
                view = inflater.inflate(R.layout.popup_speed_result, null);
                break;
        }

        final TextView tv_ping = (TextView) view.findViewById(R.id.pingVodafone);
        final TextView tv_download = (TextView) view.findViewById(R.id.downloadVodafone);
        final TextView tv_upload = (TextView) view.findViewById(R.id.uploadVodafone);


        // In some branches rows are removed from this table, and in others only hidden. Either way
        // the row takes no space in the shown popup.
        final TableLayout table = (TableLayout) view.findViewById(R.id.tableResult);

        final TextView tv_technologyDownload = (TextView) view.findViewById(R.id.technologyDL);
        final TextView tv_technologyUpload = (TextView) view.findViewById(R.id.technologyUL);

        final TextView tv_speedResultDownload = (TextView) view.findViewById(R.id.speedResultDL);
        final TextView tv_speedResultUpload = (TextView) view.findViewById(R.id.speedResultUL);
        final TextView tv_signalResultDownload = (TextView) view.findViewById(R.id.signalResultDL);
        final TextView tv_signalResultUpload = (TextView) view.findViewById(R.id.signalResultUL);

        final TableRow rowRecSignalLevel = (TableRow) view.findViewById(R.id.rowSignalLevel);
        final TableRow rowRecSignalRsrpSnr = (TableRow) view.findViewById(R.id.rowRSRPsnr);
        final TableRow rowRecSignalRscp = (TableRow) view.findViewById(R.id.rowRSCP);
        final TableRow rowRecSignalTac = (TableRow) view.findViewById(R.id.rowTAC);
        final TableRow rowRecEnb = (TableRow) view.findViewById(R.id.rowEnB);
        final TableRow rowRecCid = (TableRow) view.findViewById(R.id.rowCid);


        final TextView tv_lte_signalResultDownload = (TextView) view.findViewById(R.id.RSRPsnrDL);
        final TextView tv_lte_signalResultUpload = (TextView) view.findViewById(R.id.RSRPsnrUL);

        final TextView tv_rscpDL = (TextView) view.findViewById(R.id.RSCPvodaDL);
        final TextView tv_rscpUL = (TextView) view.findViewById(R.id.RSCPvodaUL);

        final TextView tv_tacLabel = (TextView) view.findViewById(R.id.tacLabel);
        final TextView tv_tacDL = (TextView) view.findViewById(R.id.tacDL);
        final TextView tv_tacUL = (TextView) view.findViewById(R.id.tacUL);

        final TextView tv_enbLabel = (TextView) view.findViewById(R.id.enbLabel);
        final TextView tv_enbDL = (TextView) view.findViewById(R.id.enbDL);
        final TextView tv_enbUL = (TextView) view.findViewById(R.id.enbUL);

        final TextView tv_cidDL = (TextView) view.findViewById(R.id.cidDL);
        final TextView tv_cidUL = (TextView) view.findViewById(R.id.cidUL);

        Button okButton = (Button) view.findViewById(R.id.buttonOK);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        Button shareButton = (Button) view.findViewById(R.id.buttonVodafoneSHARE);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareScreenshot();
            }
        });

        ImageButton imageShareButton = (ImageButton) view.findViewById(R.id.imageButtonVodafoneShare);

        imageShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareScreenshot();
            }
        });

        ImageButton infoButton = (ImageButton) view.findViewById(R.id.buttonInfoResult);

        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                showInfoPopup(view, "network");
            }
        });

        tv_ping.setText(speedTestData.getPing() + " ms");
        tv_download.setText(speedTestData.getDownloadSpeed() + " Mbps");
        tv_upload.setText(speedTestData.getUploadSpeed() + " Mbps");

        // With no download net type, the whole signal, TAC and CID section is skipped, and those
        // rows keep their layout defaults. The upload net type is dereferenced in the branches
        // without a null check.
        if (compactDataDownload.getNetType() != null) {
            // Both sides LTE or LTE-A: the WCDMA row is removed, and RSRP and SNR are shown as
            // value pairs such as -95 and 12. The level rating uses the LTE thresholds.
            if ((compactDataDownload.getNetType().equals("LTE") || compactDataDownload.getNetType().equals("LTE-A")) && (compactDataUpload.getNetType().equals("LTE") || compactDataUpload.getNetType().equals("LTE-A"))) {
                table.removeView(rowRecSignalRscp);

                // An average RSRP of 0 on either side counts as no measurement and hides the
                // RSRP/SNR row.
                if (compactDataDownload.getAvgLteRsrp() == 0 || compactDataUpload.getAvgLteRsrp() == 0) {
                    rowRecSignalRsrpSnr.setVisibility(View.GONE);
                } else {
                    tv_lte_signalResultDownload.setText(compactDataDownload.getAvgLteRsrp() + "  ;  " + compactDataDownload.getAvgLteSnr());
                    tv_lte_signalResultUpload.setText(compactDataUpload.getAvgLteRsrp() + "  ;  " + compactDataUpload.getAvgLteSnr());
                }

                if (compactDataDownload.getLteEnb() == null || compactDataUpload.getLteEnb() == null) {
                    rowRecEnb.setVisibility(View.GONE);
                } else {
                    tv_enbDL.setText(compactDataDownload.getLteEnb());
                    tv_enbUL.setText(compactDataUpload.getLteEnb());
                }

                if (compactDataDownload.getAvgLteRsrp() == 0 || compactDataUpload.getAvgLteRsrp() == 0) {
                    rowRecSignalLevel.setVisibility(View.GONE);
                } else {
                    // Inside this branch both sides are LTE or LTE-A, so the ternaries always pass
                    // 4. Example: -100 dBm falls in the LTE FAIR band, from -108 up to -95.
                    setSignalRating(tv_signalResultDownload, compactDataDownload.getAvgLteRsrp(), compactDataDownload.getNetType().equals("LTE") || compactDataDownload.getNetType().equals("LTE-A") ? 4 : 3);
                    setSignalRating(tv_signalResultUpload, compactDataUpload.getAvgLteRsrp(), compactDataUpload.getNetType().equals("LTE") || compactDataUpload.getNetType().equals("LTE-A") ? 4 : 3);
                }

            } else if ((compactDataDownload.getNetType().equals("LTE") || compactDataDownload.getNetType().equals("LTE-A")) && !(compactDataUpload.getNetType().equals("LTE") || compactDataUpload.getNetType().equals("LTE-A"))) {

                // Download is LTE and upload is not: each side gets its own row type, and the
                // empty side of each row is a single space.
                if (compactDataDownload.getAvgLteRsrp() == 0) {
                    rowRecSignalRsrpSnr.setVisibility(View.GONE);
                } else {
                    tv_lte_signalResultDownload.setText(compactDataDownload.getAvgLteRsrp() + "  ;  " + compactDataDownload.getAvgLteSnr());
                    tv_lte_signalResultUpload.setText(" ");
                }

                if (compactDataUpload.getAvgWcdmaRscp() == 0) {
                    rowRecSignalRscp.setVisibility(View.GONE);
                } else {
                    tv_rscpDL.setText(" ");
                    tv_rscpUL.setText(compactDataUpload.getAvgWcdmaRscp() + "  ;  " + compactDataUpload.getAvgWcdmaEcno());
                }

                // The label lists download first, then upload, matching the two cells: the LTE eNB
                // on download and the WCDMA RNC on upload.
                tv_enbLabel.setText("eNB ; RNC");
                if (compactDataDownload.getLteEnb() == null || compactDataUpload.getWcdmaRnc() == null) {
                    rowRecEnb.setVisibility(View.GONE);
                } else {
                    tv_enbDL.setText(compactDataDownload.getLteEnb());
                    tv_enbUL.setText(compactDataUpload.getWcdmaRnc());
                }

                if (compactDataDownload.getAvgLteRsrp() == 0 || compactDataUpload.getAvgWcdmaRscp() == 0) {
                    rowRecSignalLevel.setVisibility(View.GONE);
                } else {
                    setSignalRating(tv_signalResultDownload, compactDataDownload.getAvgLteRsrp(), compactDataDownload.getNetType().equals("LTE") || compactDataDownload.getNetType().equals("LTE-A") ? 4 : 3);
                    // The upload side is rated on its RSCP with the WCDMA thresholds, because the
                    // upload net type is not LTE here. Example: -92 gives FAIR, from -100 up to
                    // -89.
                    setSignalRating(tv_signalResultUpload, compactDataUpload.getAvgWcdmaRscp(), compactDataUpload.getNetType().equals("LTE") || compactDataUpload.getNetType().equals("LTE-A") ? 4 : 3);
                }
            } else if (!(compactDataDownload.getNetType().equals("LTE") || compactDataDownload.getNetType().equals("LTE-A")) && (compactDataUpload.getNetType().equals("LTE") || compactDataUpload.getNetType().equals("LTE-A"))) {

                // Mirror of the branch above: WCDMA on download, LTE on upload, with the eNB and
                // RNC label order reversed to match.
                if (compactDataUpload.getAvgLteRsrp() == 0) {
                    rowRecSignalRsrpSnr.setVisibility(View.GONE);
                } else {
                    tv_lte_signalResultDownload.setText(" ");
                    tv_lte_signalResultUpload.setText(compactDataUpload.getAvgLteRsrp() + "  ;  " + compactDataUpload.getAvgLteSnr());
                }

                if (compactDataDownload.getAvgWcdmaRscp() == 0) {
                    rowRecSignalRscp.setVisibility(View.GONE);
                } else {
                    tv_rscpDL.setText(compactDataDownload.getAvgWcdmaRscp() + "  ;  " + compactDataDownload.getAvgWcdmaEcno());
                    tv_rscpUL.setText(" ");
                }

                tv_enbLabel.setText("RNC ; eNB");
                if (compactDataDownload.getWcdmaRnc() == null || compactDataUpload.getLteEnb() == null) {
                    rowRecEnb.setVisibility(View.GONE);
                } else {
                    tv_enbDL.setText(compactDataDownload.getWcdmaRnc());
                    tv_enbUL.setText(compactDataUpload.getLteEnb());
                }

                if (compactDataDownload.getAvgWcdmaRscp() == 0 || compactDataUpload.getAvgLteRsrp() == 0) {
                    rowRecSignalLevel.setVisibility(View.GONE);
                } else {
                    setSignalRating(tv_signalResultDownload, compactDataDownload.getAvgWcdmaRscp(), compactDataDownload.getNetType().equals("LTE") || compactDataDownload.getNetType().equals("LTE-A") ? 4 : 3);
                    setSignalRating(tv_signalResultUpload, compactDataUpload.getAvgLteRsrp(), compactDataUpload.getNetType().equals("LTE") || compactDataUpload.getNetType().equals("LTE-A") ? 4 : 3);
                }
            } else {
                // Neither side is LTE: the RSRP/SNR row is removed, and both sides show WCDMA RSCP
                // and Ec/No pairs with the RNC label.
                table.removeView(rowRecSignalRsrpSnr);

                if (compactDataDownload.getAvgWcdmaRscp() == 0 || compactDataUpload.getAvgWcdmaRscp() == 0) {
                    rowRecSignalRscp.setVisibility(View.GONE);
                } else {
                    tv_rscpDL.setText(compactDataDownload.getAvgWcdmaRscp() + "  ;  " + compactDataDownload.getAvgWcdmaEcno());
                    tv_rscpUL.setText(compactDataUpload.getAvgWcdmaRscp() + "  ;  " + compactDataUpload.getAvgWcdmaEcno());
                }

                tv_enbLabel.setText("RNC");
                if (compactDataDownload.getWcdmaRnc() == null || compactDataUpload.getWcdmaRnc() == null) {
                    rowRecEnb.setVisibility(View.GONE);
                } else {
                    tv_enbDL.setText(compactDataDownload.getWcdmaRnc());
                    tv_enbUL.setText(compactDataUpload.getWcdmaRnc());
                }

                if (compactDataDownload.getAvgWcdmaRscp() == 0 || compactDataUpload.getAvgWcdmaRscp() == 0) {
                    rowRecSignalLevel.setVisibility(View.GONE);

                } else {
                    setSignalRating(tv_signalResultDownload, compactDataDownload.getAvgWcdmaRscp(), compactDataDownload.getNetType().equals("LTE") || compactDataDownload.getNetType().equals("LTE-A") ? 4 : 3);
                    setSignalRating(tv_signalResultUpload, compactDataUpload.getAvgWcdmaRscp(), compactDataUpload.getNetType().equals("LTE") || compactDataUpload.getNetType().equals("LTE-A") ? 4 : 3);
                }
            }

            // TAC and CID rows appear only when both directions carry a value; otherwise each row
            // is hidden.
            if (compactDataDownload.getLac_tac() == null || compactDataUpload.getLac_tac() == null) {
                rowRecSignalTac.setVisibility(View.GONE);
            } else {
                tv_tacDL.setText(compactDataDownload.getLac_tac());
                tv_tacUL.setText(compactDataUpload.getLac_tac());
            }

            if (compactDataDownload.getCid() == null || compactDataUpload.getCid() == null) {
                rowRecCid.setVisibility(View.GONE);
            } else {
                tv_cidDL.setText(compactDataDownload.getCid());
                tv_cidUL.setText(compactDataUpload.getCid());
            }
        }

        // Speed ratings are applied whatever the net type, even when the signal section above was
        // skipped.
        setSpeedRating(tv_speedResultDownload, speedTestData.getDownloadSpeed());
        setSpeedRating(tv_speedResultUpload, speedTestData.getUploadSpeed());

        if (compactDataDownload.getNetType() != null) {
            // Spelled-out plus in a net type is shown as a symbol, so HSPAplus is displayed as
            // HSPA+.
            tv_technologyDownload.setText(compactDataDownload.getNetType().replaceAll("plus", "+"));
        }
        // A side whose technology changed during the test gets grey text; otherwise its text is
        // black.
        if (!compactDataDownload.isTechnologyChanged()) {
            tv_technologyDownload.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        } else {
            tv_technologyDownload.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_text));
        }

        if (compactDataUpload.getNetType() != null) {
            tv_technologyUpload.setText(compactDataUpload.getNetType().replaceAll("plus", "+"));
        }
        if (!compactDataUpload.isTechnologyChanged()) {
            tv_technologyUpload.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.black));
        } else {
            tv_technologyUpload.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_text));
        }

        // Neighbour cells always come from the download side. LTE or LTE-A on that side selects
        // the PCI/RSRP/RSRQ/EARFCN columns, and any other type selects the WCDMA columns.
        if (compactDataDownload.getNeighboringCellInfo() != null) {
            fillNeighbourCells(view, compactDataDownload.getNeighboringCellInfo(), compactDataDownload.getNetType().equals("LTE") || compactDataDownload.getNetType().equals("LTE-A"));
        } else {
            LinearLayout nei = (LinearLayout) view.findViewById(R.id.neighbours_relativeLayout);
            nei.setVisibility(View.GONE);

            LinearLayout ll = (LinearLayout) view.findViewById(R.id.missingData_relativeLayout);
            ll.setVisibility(View.VISIBLE);
        }

        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);

        alert.setView(view);

        alert.show();
    }

    /**
     * The wifi key selects the WiFi thresholds layout; every other value, including network, gets
     * the general thresholds layout.
     */
    private void showInfoPopup(View anchorView, String technology) {

        View popupView;
        if (technology.equals("wifi"))
            popupView = View.inflate(getApplicationContext(), R.layout.popup_thresholds_info_wifi, null);
        else
            popupView = View.inflate(getApplicationContext(), R.layout.popup_thresholds_info, null);

        // Creating the PopupWindow
        final PopupWindow popup = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A background drawable, outside-touchable and focusable together let a touch outside the
        // popup or the back key dismiss it.
        popup.setBackgroundDrawable(new BitmapDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popup.dismiss();
            }
        });

        // Vertical offset of one eighth of the screen height.
        int OFFSET_X = 0;
        int OFFSET_Y = MainActivity.getScreenHeight() / 8;

        // Displaying the popup at the specified location, + offsets.
        popup.showAtLocation(anchorView, Gravity.CENTER, OFFSET_X, OFFSET_Y);
    }

    /**
     * Parses the neighbour-cell JSON, relabels the columns for LTE or WCDMA, and writes at most
     * the first five neighbours as newline-joined columns. An empty list hides the neighbours
     * section.
     */
    private void fillNeighbourCells (View view, String jsonCells, boolean isLTE){
        TextView neighColumnLabelPCIPSC = (TextView) view.findViewById(R.id.neigh_column_label_pci_psc);
        TextView neighColumnLabelRSRPRSCP = (TextView) view.findViewById(R.id.neigh_column_label_rsrp_rscp);
        TextView neighColumnLabelRSRQECNO = (TextView) view.findViewById(R.id.neigh_column_label_rsrq_ecno);
        TextView neighColumnLabelRSSIFREQUENCY3G = (TextView) view.findViewById(R.id.neigh_column_label_rssi_frequency3g);
        TextView neighColumnLabelBAND = (TextView) view.findViewById(R.id.neigh_column_label_band);

        TextView neighColumnPCIPSC = (TextView) view.findViewById(R.id.neigh_column_pci_psc);
        TextView neighColumnRSRPRSCP = (TextView) view.findViewById(R.id.neigh_column_rsrp_rscp);
        TextView neighColumnRSRQECNO = (TextView) view.findViewById(R.id.neigh_column_rsrq_ecno);
        TextView neighColumnRSSIFREQUENCY3G = (TextView) view.findViewById(R.id.neigh_column_rssi_frequency3g);
        TextView neighColumnBAND = (TextView) view.findViewById(R.id.neigh_column_band);

        // Hyphenated average keys are renamed before parsing, so Avg-RSRP, for example, reaches
        // Gson as AvgRSRP. Other keys pass through unchanged.
        String jsonNeighbours = jsonCells.replaceAll("Avg-RSCP","AvgRSCP").replaceAll("Avg-ECNO","AvgECNO").replaceAll("Avg-RSRP","AvgRSRP").replaceAll("Avg-RSRQ","AvgRSRQ").replaceAll("Avg-RSSI","AvgRSSI");

        List<NeighbourSpeedResult> neighbours = new Gson().fromJson(jsonNeighbours, new TypeToken<List<NeighbourSpeedResult>>() {}.getType());
        LinearLayout mainLayout = (LinearLayout) view.findViewById(R.id.neighbours_relativeLayout);
        if (neighbours.size() == 0){
            mainLayout.setVisibility(View.GONE);
        }
        else {
            String pciPscString = "";
            String avgRscpString = "";
            String avgEcnoRscpString = "";
            String avgEarfcnUarfcnRSSIString = "";
            String bandString = "";

            String pciString = "";
            String avgRsrpString = "";
            String avgRsrqRscpString = "";
            String avgEarfcnRSSIString = "";


            // For WCDMA, four column labels are set to PSC, RSCP, Ec/No and UARFCN. The LTE branch
            // changes only the frequency label to EARFCN and keeps the layout's other labels.
            if (!isLTE) {
                neighColumnLabelPCIPSC.setText("PSC");
                neighColumnLabelRSRPRSCP.setText("Avg.\nRSCP");
                neighColumnLabelRSRQECNO.setText("Avg.\nECNO");
                neighColumnLabelRSSIFREQUENCY3G.setText("UARFCN");

                // At most five neighbours are shown. Seven neighbours give five lines per column,
                // and three give three lines, with no empty padding.
                for (int i = 0; i < 5; i++) {
                    if (i < neighbours.size()) {
                        if (i == 0) {
                            pciPscString = neighbours.get(i).getPSC();
                            avgRscpString = neighbours.get(i).getAvgRSCP();
                            avgEcnoRscpString = neighbours.get(i).getAvgECNO();
                            avgEarfcnUarfcnRSSIString = neighbours.get(i).getUARFCN();
                            bandString = neighbours.get(i).getBand();
                        } else {
                            pciPscString += "\n" + neighbours.get(i).getPSC();
                            avgRscpString += "\n" + neighbours.get(i).getAvgRSCP();
                            avgEcnoRscpString += "\n" + neighbours.get(i).getAvgECNO();
                            avgEarfcnUarfcnRSSIString += "\n" + neighbours.get(i).getUARFCN();
                            bandString += "\n" + neighbours.get(i).getBand();
                        }
                    }
                }

                neighColumnPCIPSC.setText(pciPscString);
                neighColumnRSRPRSCP.setText(avgRscpString);
                neighColumnRSRQECNO.setText(avgEcnoRscpString);
                neighColumnRSSIFREQUENCY3G.setText(avgEarfcnUarfcnRSSIString);
                neighColumnBAND.setText(bandString);
            }
            else {
                neighColumnLabelRSSIFREQUENCY3G.setText("EARFCN");

                for (int i = 0; i < 5; i++) {
                    if (i < neighbours.size()) {
                        if (i == 0) {
                            pciString = neighbours.get(i).getPCI();
                            Log.e("TestHistoryActivity", "fillNeighbours: PCI = " + neighbours.get(i).getPCI());
                            avgRsrpString = neighbours.get(i).getAvgRSRP();
                            avgRsrqRscpString = neighbours.get(i).getAvgRSRQ();
                            avgEarfcnRSSIString = neighbours.get(i).getEARFCN();
                            bandString = neighbours.get(i).getBand();
                        } else {
                            pciString += "\n" + neighbours.get(i).getPCI();
                            avgRsrpString += "\n" + neighbours.get(i).getAvgRSRP();
                            avgRsrqRscpString += "\n" + neighbours.get(i).getAvgRSRQ();
                            avgEarfcnRSSIString += "\n" + neighbours.get(i).getEARFCN();
                            bandString += "\n" + neighbours.get(i).getBand();
                        }
                    }
                }

                neighColumnPCIPSC.setText(pciString);
                neighColumnRSRPRSCP.setText(avgRsrpString);
                neighColumnRSRQECNO.setText(avgRsrqRscpString);
                neighColumnRSSIFREQUENCY3G.setText(avgEarfcnRSSIString);
                neighColumnBAND.setText(bandString);
            }
        }
    }

    /**
     * Rates a speed string in Mbps: below 10 is BAD, 10 up to 30 FAIR, 30 up to 100 GOOD, and 100
     * and above EXCELLENT. Example: 45.2 gives GOOD. A null speed leaves the view untouched, and a
     * non-numeric one throws.
     */
    private void setSpeedRating (TextView view, String speedMBPS){

        if (speedMBPS != null) {
            double speed = Double.valueOf(speedMBPS);

            if (speed < 10.00) {
                view.setText("BAD");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_vodafone));
            } else if (speed >= 10.00 && speed < 30.00) {
                view.setText("FAIR");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_dark));
            } else if (speed >= 30.00 && speed < 100.00) {
                view.setText("GOOD");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.bluelight_tigo));
            } else if (speed >= -100.00) {
                view.setText("EXCELLENT");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_download));
            } else {
                view.setText("n/a");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_text));
            }
        }
    }

    /**
     * typeTech 4 uses the LTE bands and 3 the WCDMA bands; any other value leaves the view
     * unchanged. Example: -100 dBm is FAIR under both, since it lies in -108 up to -95 for LTE and
     * -100 up to -89 for WCDMA.
     */
    private void setSignalRating(TextView view, double dbm, int typeTech){

        if (typeTech == 4) {//LTE
            if (dbm < -108) {
                view.setText("LOW");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_vodafone));
            } else if (dbm >= -108 && dbm < -95) {
                view.setText("FAIR");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange_vivacom));
            } else if (dbm >= -95 && dbm < -76) {
                view.setText("GOOD");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_dark));
            } else if (dbm >= -76) {
                view.setText("EXCELLENT");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_download));
            } else {
                view.setText("n/a");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_text));
            }
        }
        else if (typeTech == 3) {//WCDMA
            if (dbm < -100) {
                view.setText("LOW");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_vodafone));
            } else if (dbm >= -100 && dbm < -89) {
                view.setText("FAIR");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange_vivacom));
            } else if (dbm >= -89 && dbm < -65) {
                view.setText("GOOD");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_dark));
            } else if (dbm >= -65) {
                view.setText("EXCELLENT");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_download));
            } else {
                view.setText("n/a");
                view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_text));
            }
        }
    }

    /**
     * Rates WiFi RSSI: below -70 is LOW, -70 up to -60 FAIR, -60 up to -50 GOOD, and -50 and above
     * EXCELLENT. Example: -55 gives GOOD.
     */
    private void setSignalRating(TextView view, double dbm){

        if (dbm < -70) {
            view.setText("LOW");
            view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red_vodafone));
        } else if (dbm >= -70 && dbm < -60) {
            view.setText("FAIR");
            view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange_vivacom));
        } else if (dbm >= -60 && dbm < -50) {
            view.setText("GOOD");
            view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.yellow_dark));
        } else if (dbm >= -50) {
            view.setText("EXCELLENT");
            view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.green_download));
        } else {
            view.setText("n/a");
            view.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.grey_text));
        }

    }

    /**
     * Draws the drawable scaled into an 80 by 80 ARGB bitmap, whatever its own size, and wraps it
     * for the map. A missing drawable throws on setBounds, which the marker runnable's catch
     * prints.
     */
    private BitmapDescriptor createMarkerIcon(Context context, int resource) {
        Drawable drawable = ContextCompat.getDrawable(context, resource);
        drawable.setBounds(0, 0, 80, 80);
        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.draw(canvas);
        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

}
