/*
 * Shows live download and upload speed, peak speed and data totals, which NetSpeedService supplies
 * as ready-made text, plus a button that resets those figures. onCreateView looks up the views.
 * onResume schedules a TimerTask on the fragment's own Timer every 200 ms, and each tick posts a
 * Runnable to the Handler so the six TextViews are written on the Handler's thread rather than the
 * Timer thread. onPause cancels that task and onDestroy stops the Timer, so the calls rely on the
 * usual resume, pause, destroy order.
 */
package com.mitavan.speedtestsmarts.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.mitavan.speedtestsmarts.R;
import com.mitavan.speedtestsmarts.services.NetSpeedService;

import java.util.Timer;
import java.util.TimerTask;

public class NetSpeedFragment extends Fragment {

    private TextView downloadSpeedView;
    private TextView maxDownloadView;
    private TextView downloadDataView;
    private TextView uploadSpeedView;
    private TextView maxUploadView;
    private TextView uploadDataView;
    private Button resetButton;

    /**
     * Replaced on every onResume because a cancelled TimerTask cannot be scheduled again; onPause
     * reads it to stop the current one.
     */
    TimerTask updateTask;
    final Timer timer = new Timer();
    /**
     * Created with the looper of the thread that constructs the fragment; posting through it keeps
     * view writes off the Timer's background thread.
     */
    final Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_netspeed, container, false);

        downloadSpeedView = (TextView) view.findViewById(R.id.DL);
        maxDownloadView = (TextView) view.findViewById(R.id.DLmax);
        downloadDataView = (TextView) view.findViewById(R.id.DataDL);
        uploadSpeedView = (TextView) view.findViewById(R.id.UL);
        maxUploadView = (TextView) view.findViewById(R.id.ULmax);
        uploadDataView = (TextView) view.findViewById(R.id.DataUL);
        resetButton = (Button) view.findViewById(R.id.resetButton);

        // Only the service's state is reset here; the screen picks up the new values on the next
        // 200 ms tick, since the views just re-read the service's text getters.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetSpeedService.resetSpeedStats();
                NetSpeedService.resetTotals();
            }
        });

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            if (updateTask != null) {
                // Without this cancel, each later onResume would add another task to the same
                // Timer and the views would be refreshed several times per period.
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
                        downloadSpeedView.setText(NetSpeedService.getRxSpeedText());

                        maxDownloadView.setText(NetSpeedService.getPeakRxSpeedText());

                        downloadDataView.setText(NetSpeedService.getTotalRxText());

                        uploadSpeedView.setText(NetSpeedService.getTxSpeedText());

                        maxUploadView.setText(NetSpeedService.getPeakTxSpeedText());

                        uploadDataView.setText(NetSpeedService.getTotalTxText());

                    }
                });
            }
        };

        // No initial delay, then a fixed delay of 200 ms between runs, which gives about five
        // refreshes a second.
        timer.schedule(updateTask, 0L, 200L);
    }
}
