package com.mitavan.ghost;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the module's status to the backend (action setQoeStatus). For "lowBattery" it first
 * broadcasts STOP_NETWORK_SERVICE_QOE, which stops NetworkService.
 */
public class QoeStatusTask extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String status;

    public QoeStatusTask(Context context, String status) {
        this.context = context;
        this.status = status;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        if ("lowBattery".equals(status)) {
            context.sendBroadcast(new Intent("STOP_NETWORK_SERVICE_QOE"));
        }
        try {
            Map<String, String> form = new HashMap<>();
            form.put("action", "setQoeStatus");
            form.put("status", status);
            Map<String, String> result = AlarmUpdateTask.postToServer(context, form);
            Log.e("QoeStatusTask", "HTTP " + result.get("codeResponse"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
