/*
 * Shows the current serving-cell details for a GSM-style connection, read once per second from
 * static NetworkMonitor getters. onCreateView binds the views, and onResume schedules a TimerTask
 * on the fragment's Timer that posts each refresh to the Handler, so views are touched on the
 * Handler's thread. onPause cancels the task and onDestroy ends the Timer. Each refresh picks a
 * Wi-Fi or cellular icon, writes the operator, type, cell identity and signal fields, and hides
 * the frequency row when no channel or band is known. Nothing is cached between ticks; every field
 * is re-read from NetworkMonitor.
 */
package com.mitavan.speedtestsmarts.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavan.speedtestsmarts.R;
import com.mitavan.speedtestsmarts.services.NetworkMonitor;

import java.util.Timer;
import java.util.TimerTask;

public class Network2gFragment extends Fragment {

    private ImageView connectionIconView;
    private TextView operatorView;
    private TextView typeView;
    private TextView mccView;
    private TextView mncView;
    private TextView lacView;
    private TextView cellIdView;
    private TextView signalStrengthView;
    private TextView rxLevView;
    private TextView rxQualView;
    private TextView arfcnView;
    private TextView bandView;
    private RelativeLayout frequencyRow;

    /**
     * A new task is built on each onResume, since a TimerTask cannot be rescheduled after cancel;
     * onPause reads this field to stop the live one.
     */
    TimerTask updateTask;
    final Timer timer = new Timer();
    /**
     * Bound to the looper of the thread that constructs the fragment, so the Runnable posted on
     * each tick runs there instead of on the Timer thread.
     */
    final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_network2g, container, false);

        connectionIconView = (ImageView) view.findViewById(R.id.iconConnectionType);
        operatorView = (TextView) view.findViewById(R.id.Operator);
        typeView = (TextView) view.findViewById(R.id.Type);
        mccView = (TextView) view.findViewById(R.id.MCC);
        mncView= (TextView) view.findViewById(R.id.MNC);
        lacView = (TextView) view.findViewById(R.id.LAC);
        cellIdView = (TextView) view.findViewById(R.id.CELLID);
        signalStrengthView = (TextView) view.findViewById(R.id.SignalStrength);
        rxLevView = (TextView) view.findViewById(R.id.RXLEV);
        rxQualView = (TextView) view.findViewById(R.id.RXQUAL);
        arfcnView = (TextView) view.findViewById(R.id.ARFCN);
        bandView  = (TextView) view.findViewById(R.id.Band);
        frequencyRow = (RelativeLayout) view.findViewById(R.id.frequencyRow_relativeLayout);

        RelativeLayout lanMobileRow = (RelativeLayout) view.findViewById(R.id.lanMobile_relativeLayout);
        TextView lanMobileValue = (TextView) view.findViewById(R.id.lanMobile_textView);

        return view;
    }

    @Override
    public void onPause(){
        super.onPause();

        try{
            if (updateTask != null) {
                // Stops further ticks while paused; without it, every resume would stack another
                // one-second task on the same Timer. Any exception is only printed, so the pause
                // itself continues.
                updateTask.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // The fragment is not resumed again, so the Timer's thread ends with it.
        timer.cancel();
    }

    @Override
    public void onResume(){
        super.onResume();

        updateTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Wi-Fi is checked first, so when it is connected the Wi-Fi icon wins,
                        // even though the cell fields below are still filled from the mobile
                        // network getters.
                        if (NetworkMonitor.isWifiConnected()) {
                            connectionIconView.setBackgroundResource(R.mipmap.ic_wifi_green);
                        }
                        else {
                        connectionIconView.setBackgroundResource(R.mipmap.gsm_g);
                        }

                        operatorView.setText(NetworkMonitor.getSimOperatorName());

                        typeView.setText(NetworkMonitor.getNetType());

                        mccView.setText(NetworkMonitor.getMcc());

                        mncView.setText(NetworkMonitor.getMnc());

                        lacView.setText(NetworkMonitor.getLac());

                        cellIdView.setText(NetworkMonitor.getCellId());

                        signalStrengthView.setText(NetworkMonitor.getGsmSignalStrength());

                        rxLevView.setText(NetworkMonitor.getGsmRxLev());

                        rxQualView.setText(NetworkMonitor.getGsmRxQual());

                        // The row is hidden while both values are null and shown again once one
                        // arrives.
                        if (NetworkMonitor.getFrequency() == null && NetworkMonitor.getBand() == null) {
                            frequencyRow.setVisibility(View.GONE);
                        } else {
                            frequencyRow.setVisibility(View.VISIBLE);
                        }
                        // The texts are set even while the row is hidden, so the row shows current
                        // values as soon as it becomes visible again.
                        arfcnView.setText(NetworkMonitor.getFrequency());
                        bandView.setText(NetworkMonitor.getBand());
                    }
                });
            }
        };

        // The first refresh runs at once, then one per second with a fixed delay between runs.
        timer.schedule(updateTask, 0L, 1000L);
    }
}
