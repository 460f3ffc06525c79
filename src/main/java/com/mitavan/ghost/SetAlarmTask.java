package com.mitavan.ghost;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

/**
 * Sets the repeating coverage alarm: GhostReceiver every coverageUpdateInterval seconds, the
 * first time one interval from now. Running it again replaces the alarm.
 */
public class SetAlarmTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public SetAlarmTask(Context context) {
        this.context = context;
    }

    /**
     * The PendingIntent of the coverage alarm (an explicit broadcast to GhostReceiver); the same
     * one each time, so setting it again replaces the alarm and QoeStopTask can cancel it.
     */
    static PendingIntent alarmIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, GhostReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        long intervalMillis = GhostUtils.getLongPreference(context, "coverageUpdateInterval") * 1000;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + intervalMillis,
                intervalMillis, alarmIntent(context));
        return null;
    }
}
