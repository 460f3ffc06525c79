/*
 * Holds one status string in a static field and, on each change, sends a broadcast so receivers
 * can read the new value through getStatus.
 */
package com.mitavan.speedtestsmarts.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class StatusService extends Service {

    private static String status = "NULL"; // current status text

    public StatusService(){}

    public static String getStatus(){
        return status;
    }

    public static void setStatus(Context context, String sta){

        status = sta; // update status

        // broadcast that the status changed
        try {
            // The field is assigned before sending, so a failed broadcast still leaves the new
            // status readable.
            context.sendBroadcast(new Intent("UPDATE_STATUS_EVENT"));
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
