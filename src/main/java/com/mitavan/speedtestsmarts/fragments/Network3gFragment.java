/*
 * Shows serving-cell details for a 3G connection, covering both the WCDMA and the CDMA/EVDO radio
 * families, refreshed each second from static NetworkMonitor getters. onResume schedules a
 * TimerTask on the fragment's Timer, and each tick posts a Runnable to the Handler so the views
 * are written on the Handler's thread. onPause cancels the task and onDestroy stops the Timer. On
 * each tick the fragment sets the icon, the identity fields and the PSC. It then uses
 * NetworkMonitor.getNetworkType to decide which family's signal getters fill the two signal
 * fields, and finally shows or hides the frequency row.
 */
package com.mitavan.speedtestsmarts.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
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

public class Network3gFragment extends Fragment {

    private ImageView connectionIconView;
    private TextView operatorView;
    private TextView typeView;
    private TextView mccView;
    private TextView mncView;
    private TextView lacView;
    private TextView rncView;
    private TextView cellIdView;
    private TextView pscView;
    private TextView rscpView;
    private TextView ecnoView;
    private TextView uarfcnView;
    private TextView bandView;
    private RelativeLayout frequencyRow;

    /**
     * Rebuilt on every onResume because a cancelled TimerTask cannot be scheduled again.
     */
    TimerTask updateTask;
    final Timer timer = new Timer();
    /**
     * Uses the looper of the thread that constructs the fragment, which moves view updates off the
     * Timer's own thread.
     */
    final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_network3g, container, false);

        connectionIconView = (ImageView) view.findViewById(R.id.iconConnectionType);
        operatorView = (TextView) view.findViewById(R.id.Operator);
        typeView = (TextView) view.findViewById(R.id.Type);
        mccView = (TextView) view.findViewById(R.id.MCC);
        mncView= (TextView) view.findViewById(R.id.MNC);
        lacView = (TextView) view.findViewById(R.id.LAC);
        rncView = (TextView) view.findViewById(R.id.RNC);
        cellIdView = (TextView) view.findViewById(R.id.CELLID);
        pscView = (TextView) view.findViewById(R.id.PSC);
        rscpView = (TextView) view.findViewById(R.id.RSCP);
        ecnoView = (TextView) view.findViewById(R.id.ECNO);
        uarfcnView = (TextView) view.findViewById(R.id.UARFCN);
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
            // Cancelling here keeps a single task alive on the Timer; otherwise each resume would
            // add one more one-second refresh.
            if (updateTask != null) {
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
                        // Wi-Fi takes precedence for the icon; the cellular fields below are
                        // written either way.
                        if (NetworkMonitor.isWifiConnected()) {
                            connectionIconView.setBackgroundResource(R.mipmap.ic_wifi_green);
                        }
                        else {
                            connectionIconView.setBackgroundResource(R.mipmap.wcdma_g);
                        }

                        operatorView.setText(NetworkMonitor.getSimOperatorName());

                        typeView.setText(NetworkMonitor.getNetType());

                        mccView.setText(NetworkMonitor.getMcc());

                        mncView.setText(NetworkMonitor.getMnc());

                        lacView.setText(NetworkMonitor.getLac());

                        rncView.setText(NetworkMonitor.getWcdmaRnc());

                        cellIdView.setText(NetworkMonitor.getCellId());

                        pscView.setText(NetworkMonitor.getWcdmaPsc());

                        // The two signal views change meaning with this value: for the WCDMA and
                        // HSPA types they show RSCP and Ec/No, and for the CDMA, EVDO and eHRPD
                        // types they show the EVDO dBm and the Ec/Io with the EVDO SNR.
                        int networkType = NetworkMonitor.getNetworkType();

                        // A type matching neither group hits no case and there is no default, so
                        // the two signal views keep whatever text they last had.
                        switch (networkType) {
                            case TelephonyManager.NETWORK_TYPE_UMTS:
                            case TelephonyManager.NETWORK_TYPE_HSDPA:
                            case TelephonyManager.NETWORK_TYPE_HSUPA:
                            case TelephonyManager.NETWORK_TYPE_HSPA:
                            case TelephonyManager.NETWORK_TYPE_HSPAP:
                                rscpView.setText(NetworkMonitor.getWcdmaRscp());
                                ecnoView.setText(NetworkMonitor.getWcdmaEcno());
                                break;
                            case TelephonyManager.NETWORK_TYPE_CDMA:
                            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                            case TelephonyManager.NETWORK_TYPE_1xRTT:
                            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                            case TelephonyManager.NETWORK_TYPE_EHRPD:
                                // In this branch the RSCP field holds the EVDO dBm value and the
                                // Ec/No field is composed, e.g. an Ec/Io of "-7" and an SNR of "5"
                                // give "-7 (5)".
                                rscpView.setText(NetworkMonitor.getEvdoDbm());
                                ecnoView.setText(NetworkMonitor.getCdmaEcio() + " (" + NetworkMonitor.getEvdoSnr() + ")");
                                break;
                        }

                        // Hidden while both are null, shown again once one arrives.
                        if (NetworkMonitor.getFrequency() == null && NetworkMonitor.getBand() == null) {
                            frequencyRow.setVisibility(View.GONE);
                        } else {
                            frequencyRow.setVisibility(View.VISIBLE);
                        }
                        // Set even while the row is hidden, so the texts are current when it
                        // reappears.
                        uarfcnView.setText(NetworkMonitor.getFrequency());
                        bandView.setText(NetworkMonitor.getBand());
                    }
                });
            }
        };

        // Runs once immediately, then every 1000 ms with a fixed delay between runs.
        timer.schedule(updateTask, 0L, 1000L);
    }
}
