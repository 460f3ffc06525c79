/*
 * Shows serving-cell details for an LTE connection, including a 5G (NR) marker, refreshed once per
 * second from static NetworkMonitor getters. onResume schedules a TimerTask on the fragment's
 * Timer whose ticks post a Runnable to the Handler, so every view write happens on the Handler's
 * thread. onPause cancels the task and onDestroy stops the Timer. Each tick picks one of three
 * icons, tags the type text when NR is reported, fills the identity and signal fields and toggles
 * the frequency row.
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

public class Network4gFragment extends Fragment {

    private ImageView connectionIconView;
    private TextView operatorView;
    private TextView typeView;
    private TextView mccView;
    private TextView mncView;
    private TextView tacView;
    private TextView enbView;
    private TextView cellIdView;
    private TextView pciView;
    private TextView rsrpView;
    private TextView rsrqView;
    private TextView snrView;
    private TextView cqiView;
    private TextView signalStrengthView;
    private TextView earfcnView;
    private TextView bandView;
    private RelativeLayout frequencyRow;

    /**
     * Replaced on each onResume, since a cancelled TimerTask cannot be rescheduled; onPause reads
     * it to stop the current one.
     */
    TimerTask updateTask;
    final Timer timer = new Timer();
    /**
     * Bound to the looper of the thread that constructs the fragment; posting to it keeps view
     * updates off the Timer thread.
     */
    final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_network4g, container, false);

        connectionIconView = (ImageView) view.findViewById(R.id.iconConnectionType);
        operatorView = (TextView) view.findViewById(R.id.Operator);
        typeView = (TextView) view.findViewById(R.id.Type);
        mccView = (TextView) view.findViewById(R.id.MCC);
        mncView = (TextView) view.findViewById(R.id.MNC);
        tacView = (TextView) view.findViewById(R.id.TAC);
        enbView = (TextView) view.findViewById(R.id.eNB);
        cellIdView = (TextView) view.findViewById(R.id.CELLID);
        pciView = (TextView) view.findViewById(R.id.PCI);
        rsrpView = (TextView) view.findViewById(R.id.RSRP);
        rsrqView = (TextView) view.findViewById(R.id.RSRQ);
        snrView = (TextView) view.findViewById(R.id.SNR);
        cqiView = (TextView) view.findViewById(R.id.CQI);
        signalStrengthView = (TextView) view.findViewById(R.id.SignalStrength);
        earfcnView = (TextView) view.findViewById(R.id.EARFCN);
        bandView = (TextView) view.findViewById(R.id.Band);
        frequencyRow = (RelativeLayout) view.findViewById(R.id.frequencyRow_relativeLayout);

        RelativeLayout signalRow = (RelativeLayout) view.findViewById(R.id.signalRow_relativeLayout);
        RelativeLayout lanMobileRow = (RelativeLayout) view.findViewById(R.id.lanMobile_relativeLayout);
        TextView lanMobileValue = (TextView) view.findViewById(R.id.lanMobile_textView);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Keeps only one refresh task on the Timer; without this cancel, each resume would add
            // another one-second task. Exceptions are only printed, so the pause still completes.
            if (updateTask != null) {
                updateTask.cancel();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The fragment is not resumed again, so the Timer's thread ends with it.
        timer.cancel();
    }

    @Override
    public void onResume() {
        super.onResume();

        updateTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The icon is chosen in a fixed order: Wi-Fi first, then NR, then LTE. A
                        // device on Wi-Fi therefore shows the Wi-Fi icon even when NR is reported.
                        if (NetworkMonitor.isWifiConnected()) {
                            connectionIconView.setBackgroundResource(R.mipmap.ic_wifi_green);
                        } else {
                            if (NetworkMonitor.isNrConnected()) {
                                connectionIconView.setBackgroundResource(R.mipmap.newradio_g);
                            } else {
                                connectionIconView.setBackgroundResource(R.mipmap.lte_g);
                            }
                        }

                        operatorView.setText(NetworkMonitor.getSimOperatorName());

                        if (NetworkMonitor.isNrConnected()) {
                            // When NR is reported the type text gets a suffix, so a network type
                            // text X is shown as "X/5G"; otherwise it is shown unchanged.
                            typeView.setText(NetworkMonitor.getNetType() + "/5G");
                        } else {
                            typeView.setText(NetworkMonitor.getNetType());
                        }

                        mccView.setText(NetworkMonitor.getMcc());

                        mncView.setText(NetworkMonitor.getMnc());

                        // The TAC view is filled from the same getLac getter that the 2G and 3G
                        // fragments use for their LAC field.
                        tacView.setText(NetworkMonitor.getLac());

                        enbView.setText(NetworkMonitor.getLteEnb());

                        cellIdView.setText(NetworkMonitor.getCellId());

                        pciView.setText(NetworkMonitor.getLtePci());

                        rsrpView.setText(NetworkMonitor.getLteRsrp());

                        rsrqView.setText(NetworkMonitor.getLteRsrq());

                        snrView.setText(NetworkMonitor.getLteSnr());

                        signalStrengthView.setText(NetworkMonitor.getLteSignalStrength());

                        cqiView.setText(NetworkMonitor.getLteCqi());

                        // Hidden while channel and band are both null, shown again once one
                        // arrives.
                        if (NetworkMonitor.getFrequency() == null && NetworkMonitor.getBand() == null) {
                            frequencyRow.setVisibility(View.GONE);
                        } else {
                            frequencyRow.setVisibility(View.VISIBLE);
                        }
                        // The texts are written even while the row is hidden, so they are current
                        // when it reappears.
                        earfcnView.setText(NetworkMonitor.getFrequency());
                        bandView.setText(NetworkMonitor.getBand());
                    }
                });
            }
        };

        // The first run is immediate, then there is one per second with a fixed delay between
        // runs.
        timer.schedule(updateTask, 0L, 1000L);
    }
}
