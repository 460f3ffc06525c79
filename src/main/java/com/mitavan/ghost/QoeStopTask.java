package com.mitavan.ghost;

import android.app.AlarmManager;
import android.content.Context;
import android.os.AsyncTask;

/**
 * Cancels the repeating coverage alarm that SetAlarmTask set, so CoverageService is no longer
 * started.
 */
public class QoeStopTask extends AsyncTask<Void, Void, Void> {

    private Context context;

    public QoeStopTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(SetAlarmTask.alarmIntent(context));
        return null;
    }
}
