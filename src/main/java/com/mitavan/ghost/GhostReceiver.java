package com.mitavan.ghost;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mitavan.ghost.services.CoverageService;

/**
 * Target of the repeating coverage alarm that SetAlarmTask sets: notes when it fired and, while
 * the preference collectCoverageData is on, starts CoverageService for one coverage sample.
 */
public class GhostReceiver extends BroadcastReceiver {

    /**
     * When the alarm last fired (epoch ms); NetworkService skips no-service spots just after it.
     */
    public static long lastReceivedTime;

    @Override
    public void onReceive(Context context, Intent intent) {
        lastReceivedTime = System.currentTimeMillis();
        if (GhostUtils.getBooleanPreference(context, "collectCoverageData")) {
            Intent service = new Intent(context, CoverageService.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(service);
            } else {
                context.startService(service);
            }
        }
    }
}
