/*
 * Builds the record sent for one test event by gathering values from several sources: stored
 * preferences, NetworkMonitor's static getters, the supplied PositionData, the default time zone,
 * and one HTTP fetch whose text goes into enrichedHeaders. createEventDataNoID does all of this in
 * one pass and returns the filled object; the other members are plain accessors. The factory never
 * assigns id, altitude, apn or resultCause, so those keep their defaults until a caller sets them.
 */
package com.mitavan.speedtestsmarts.models;

import android.content.Context;

import app.utils.AppUtils;
import app.utils.SpeedTestApiClient;

import com.mitavan.speedtestsmarts.R;
import com.mitavan.speedtestsmarts.services.NetworkMonitor;

import java.net.URL;
import java.util.TimeZone;

public class EventData {

    /**
     * All values, including coordinates and the Wi-Fi flag, are held as strings and pass through
     * unconverted.
     */
    private String IMSI, lanMobile, result, userNote, name,
            timestamp, timezone, idDevice, idLicense, idAccount,
            latitude, longitude, speed, altitude, accuracy,
            idClient, resultCause, apn, idScriptHistory,
            simOperatorName, wifiConnected, appVersionName;
    /**
     * Only setId assigns it; an object from the factory keeps 0.
     */
    private int id;
    private String enrichedHeaders;

    /**
     * Requires a non-null context and positionData, since both are dereferenced without checks;
     * typeTest becomes the event name and timeStampedTest is stored as given.
     */
    public static EventData createEventDataNoID(Context context,
                                                String typeTest,
                                                PositionData positionData,
                                                String timeStampedTest,
                                                String typeTestNote,
                                                boolean isWifi) {

        EventData eventData = new EventData();

        // Preference keys are matched exactly and mix casing styles (ID_LICENSE, idClient,
        // id_script_history), so these must match the spelling used wherever the values are
        // stored.
        eventData.setIdLicense(AppUtils.getPreferenceString(context, "ID_LICENSE"));
        eventData.setIdAccount(AppUtils.getPreferenceString(context, "ID_ACCOUNT"));
        eventData.setIdClient(AppUtils.getPreferenceString(context, "idClient"));
        eventData.setIdDevice(AppUtils.getPreferenceString(context, "ID_DEVICE"));
        eventData.setTimestamp(timeStampedTest);
        // Stores the zone ID string, such as "America/New_York", not an offset.
        eventData.setTimezone(TimeZone.getDefault().getID());
        eventData.setName(typeTest);
        // The factory always reports COMPLETED and leaves resultCause null; a caller recording a
        // failure has to overwrite both afterwards.
        eventData.setResult("COMPLETED");
        // String.valueOf yields "true" or "false".
        eventData.setWifiConnected(String.valueOf(isWifi));
        eventData.setSimOperatorName(NetworkMonitor.getSimOperatorName());

        eventData.setIdScriptHistory(AppUtils.getPreferenceString(context, "id_script_history"));
        // The version part is a literal in this line, appended after the app name resource, so it
        // changes only when this line is edited.
        eventData.setAppVersionName(context.getString(R.string.app_name) + " 2.0.2  (19)");
        // The IMSI field receives NetworkMonitor's network label here.
        eventData.setIMSI(NetworkMonitor.getNetworkLabel());

        // Only latitude, longitude, speed and accuracy are copied from positionData; altitude is
        // not.
        eventData.setLatitude(positionData.getLatitude());
        eventData.setLongitude(positionData.getLongitude());
        eventData.setSpeed(positionData.getSpeed());
        eventData.setAccuracy(positionData.getAccuracy());

        // an explicit note wins; otherwise fall back to the stored event note
        if (typeTestNote != null) {
            // A non-null but blank note sets nothing and does not fall back to event_note, so
            // userNote stays null.
            if (!AppUtils.isBlank(typeTestNote)) {
                eventData.setUserNote(typeTestNote);
            }
        } else {
            // The preference is read twice, once to test it and once to store it.
            if (!AppUtils.isBlank(AppUtils.getPreferenceString(context, "event_note"))) {
                eventData.setUserNote(AppUtils.getPreferenceString(context, "event_note"));
            }
        }
        // lanMobile is filled from the DNS provider that NetworkMonitor reports.
        eventData.setLanMobile(NetworkMonitor.getDnsProvider());

        // Any exception from building the URL or from the fetch is caught and printed, so
        // enrichedHeaders stays null and the event is still returned.
        try {
            eventData.setEnrichedHeaders(SpeedTestApiClient.fetchUrl(new URL("http://headers.example/info/headerInfo.php")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eventData;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public String getAltitude() {
        return altitude;
    }

    public String getApn() {
        return apn;
    }

    public String getAppVersionName() {
        return appVersionName;
    }

    public String getEnrichedHeaders() {
        return enrichedHeaders;
    }

    public String getIMSI() {
        return IMSI;
    }

    public int getId() {
        return id;
    }

    public String getIdAccount() {
        return idAccount;
    }

    public String getIdClient() {
        return idClient;
    }

    public String getIdDevice() {
        return idDevice;
    }

    public String getIdLicense() {
        return idLicense;
    }

    public String getIdScriptHistory() {
        return idScriptHistory;
    }

    public String getLanMobile() {
        return lanMobile;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public String getResult() {
        return result;
    }

    public String getResultCause() {
        return resultCause;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public String getSpeed() {
        return speed;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getUserNote() {
        return userNote;
    }

    public String getWifiConnected() {
        return wifiConnected;
    }

    public void setAccuracy(String mAccuracy) {
        this.accuracy = mAccuracy;
    }

    public void setAltitude(String mAltitude) {
        this.altitude = mAltitude;
    }

    public void setApn(String mApn) {
        this.apn = mApn;
    }

    public void setAppVersionName(String mAppVersionName) {
        this.appVersionName = mAppVersionName;
    }

    /**
     * Holds the raw text that the factory fetched; no parsing happens here.
     */
    public void setEnrichedHeaders(String mEnrichedHeaders) {
        this.enrichedHeaders = mEnrichedHeaders;
    }

    public void setIMSI(String mIMSI) {
        this.IMSI = mIMSI;
    }

    public void setId(int mId) {
        this.id = mId;
    }

    public void setIdAccount(String mIdAccount) {
        this.idAccount = mIdAccount;
    }

    public void setIdClient(String mIdClient) {
        this.idClient = mIdClient;
    }

    public void setIdDevice(String mIdDevice) {
        this.idDevice = mIdDevice;
    }

    public void setIdLicense(String mIdLicense) {
        this.idLicense = mIdLicense;
    }

    public void setIdScriptHistory(String mIdScriptHistory) {
        this.idScriptHistory = mIdScriptHistory;
    }

    public void setLanMobile(String mLanMobile) {
        this.lanMobile = mLanMobile;
    }

    public void setLatitude(String mLatitude) {
        this.latitude = mLatitude;
    }

    public void setLongitude(String mLongitude) {
        this.longitude = mLongitude;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    /**
     * Lets callers replace the fixed COMPLETED that the factory sets.
     */
    public void setResult(String mResult) {
        this.result = mResult;
    }

    public void setResultCause(String mResultCause) {
        this.resultCause = mResultCause;
    }

    public void setSimOperatorName(String mSimOperatorName) {
        this.simOperatorName = mSimOperatorName;
    }

    public void setSpeed(String mSpeed) {
        this.speed = mSpeed;
    }

    public void setTimestamp(String mTimestamp) {
        this.timestamp = mTimestamp;
    }

    public void setTimezone(String mTimezone) {
        this.timezone = mTimezone;
    }

    public void setUserNote(String mUserNote) {
        this.userNote = mUserNote;
    }

    /**
     * Takes any string; the factory passes only "true" or "false".
     */
    public void setWifiConnected(String mWifiConnected) {
        this.wifiConnected = mWifiConnected;
    }
}
