package com.mitavan.ghost;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import app.utils.SpeedTestApiClient;

import com.google.gson.Gson;
import com.mitavan.ghost.models.Config;
import com.mitavan.ghost.models.ServerResponse;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches the module's configuration from the backend (action getQoeConfig), stores each value in
 * the preference of the same name and then sets the coverage alarm again with the new interval.
 * A failure is printed and changes nothing.
 */
public class AlarmUpdateTask extends AsyncTask<Void, Void, Boolean> {

    private Context context;

    public AlarmUpdateTask(Context context) {
        this.context = context;
    }

    /**
     * Adds the stored ids (idClient, idLicense, idAccount, idDevice) to the form and posts it to
     * <url_server_client>mobile/interface.php.
     */
    static Map<String, String> postToServer(Context context, Map<String, String> form) throws IOException {
        form.put("idClient", GhostUtils.getStringPreference(context, "idClient"));
        form.put("idLicense", GhostUtils.getStringPreference(context, "ID_LICENSE"));
        form.put("idAccount", GhostUtils.getStringPreference(context, "ID_ACCOUNT"));
        form.put("idDevice", GhostUtils.getStringPreference(context, "ID_DEVICE"));
        return SpeedTestApiClient.postForm(
                GhostUtils.getStringPreference(context, "url_server_client") + "mobile/interface.php", form);
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            Map<String, String> form = new HashMap<>();
            form.put("action", "getQoeConfig");
            Map<String, String> result = postToServer(context, form);
            if (!"200".equals(result.get("codeResponse"))) {
                Log.e("AlarmUpdateTask", "HTTP " + result.get("codeResponse"));
                return false;
            }
            ServerResponse response = new Gson().fromJson(result.get("bodyResponse"), ServerResponse.class);
            if (!"SUCCESS".equals(response.getResponse())) {
                Log.e("AlarmUpdateTask", "response " + response.getResponse());
                return false;
            }
            Config config = response.getConfig();
            String packages = new Gson().toJson(config.getPackages());
            GhostUtils.setStringPreference(context, "packages", packages);
            GhostUtils.setIntPreference(context, "numSamples", config.getNumSamples());
            GhostUtils.setBooleanPreference(context, "sendBadAccuracy", config.isSendBadAccuracy());
            GhostUtils.setIntPreference(context, "minDataSessionDuration", config.getMinDataSessionDuration());
            GhostUtils.setIntPreference(context, "minDataSessionThroughput", config.getMinDataSessionThroughput());
            GhostUtils.setIntPreference(context, "coverageUpdateInterval", config.getCoverageUpdateInterval());
            GhostUtils.setIntPreference(context, "coverageUpdateIntervalSamePosition", config.getCoverageUpdateIntervalSamePosition());
            GhostUtils.setIntPreference(context, "coverageDistance", config.getCoverageDistance());
            GhostUtils.setIntPreference(context, "minAccuracy", config.getMinAccuracy());
            GhostUtils.setIntPreference(context, "outOfServiceDistance", config.getOutOfServiceDistance());
            GhostUtils.setIntPreference(context, "accuracyOutOfService", config.getAccuracyOutOfService());
            GhostUtils.setIntPreference(context, "minBatteryPercentageCoverage", config.getMinBatteryPercentageCoverage());
            GhostUtils.setIntPreference(context, "minBatteryPercentageOutOfService", config.getMinBatteryPercentageOutOfService());
            GhostUtils.setIntPreference(context, "minBatteryPercentageThroughput", config.getMinBatteryPercentageThroughput());
            GhostUtils.setBooleanPreference(context, "coverageSamePositionStatus", config.isCoverageSamePositionStatus());
            GhostUtils.setIntPreference(context, "version", response.getVersion());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Runs on the main thread, where SetAlarmTask may be started.
     */
    @Override
    protected void onPostExecute(Boolean updated) {
        if (updated) {
            new SetAlarmTask(context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
