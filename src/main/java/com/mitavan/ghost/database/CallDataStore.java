/*
 * Stores CallData records as rows of the callData table and reports whether that table has any
 * rows. Each store builds a DatabaseHelper, and open asks it for a writable database and puts the
 * result in a shared field. isEmpty and insert both call open before they use that field. isEmpty
 * closes the helper when it finishes, but insert leaves the database open. A CallDataStore must be
 * constructed before open runs, because open reads the helper that the constructor sets.
 */
package com.mitavan.ghost.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.mitavan.ghost.models.CallData;

/**
 * Reads and writes the callData table. helper and database are static, so every instance shares
 * them, and each new instance closes and replaces the helper for all others.
 */
public class CallDataStore {

    private static DatabaseHelper helper;
    /**
     * Set only by open, and it holds the connection the current helper last returned. After close
     * it still refers to that closed database until open runs again.
     */
    private static SQLiteDatabase database;
    /**
     * Projection used only by isEmpty. It names every callData column in the order onCreate
     * declares them, including the autoincrement id that insert never sets.
     */
    private static String columns[] = {
            "id",
            "idLicense",
            "idAccount",
            "idClient",
            "deviceManufacturer",
            "deviceName",
            "deviceModel",
            "deviceOsVersion",
            "deviceApi",
            "deviceBuild",
            "deviceCodeName",
            "simName",
            "simCountry",
            "simMcc",
            "simMnc",
            "simMccMnc",
            "networkOperator",
            "networkOperatorCountry",
            "networkOperatorMcc",
            "networkOperatorMnc",
            "type",
            "classification",
            "technology",
            "technologyEnd",
            "startTimestamp",
            "endTimestamp",
            "totalDuration",
            "inCallDuration",
            "callConnectionTime",
            "details",
            "CSFB",
            "SRVCC",
            "VoLTE",
            "signal2G",
            "signal3G",
            "signal4G",
            "roaming",
            "latitude",
            "longitude",
            "speed",
            "accuracy",
            "altitude",
            "callTrace",
            "phoneNumber",
            "hash",
    };

    public CallDataStore(Context context) {
        // Closing the previous helper first also closes the connection it opened, since the static
        // field is about to drop its only reference to it.
        if (helper != null) helper.close();
        helper = new DatabaseHelper(context);
    }

    /**
     * Static, so it runs without an instance, but it throws NullPointerException if no
     * CallDataStore has been constructed yet. On first use getWritableDatabase creates the file
     * and tables through DatabaseHelper.onCreate. It runs onUpgrade instead when the stored
     * version is older.
     */
    public static void open() {
        database = helper.getWritableDatabase();
    }

    /**
     * Closes the shared helper, which ends the database for every instance. Later work must go
     * through open again, as isEmpty and insert do.
     */
    public void close() {
        helper.close();
    }

    public boolean isEmpty() {
        open();
        // All columns are fetched only so the rows can be counted. No value is read.
        Cursor cursor = database.query(DatabaseHelper.TABLE_CALL, columns, null, null, null, null, null);
        // On an empty table moveToFirst finds no row and the cursor is already after the last, so
        // the loop never runs and count stays 0. With three rows the loop runs three times and
        // isEmpty returns false.
        cursor.moveToFirst();
        int count = 0;
        while (!cursor.isAfterLast()) {
            count++;
            cursor.moveToNext();
        }
        cursor.close();
        // The cursor is closed first. Closing the helper then ends the shared connection that
        // other instances may also be using.
        close();
        return count == 0;
    }

    /**
     * Copies each getter of callData into the column of the same name and appends one row. id is
     * left out, so SQLite assigns the next autoincrement value. ContentValues is keyed by name, so
     * the order of the put calls does not matter.
     */
    public void insert(CallData callData) {
        // Logs at error level under tag SQL on every insert, before any value is read.
        Log.e("SQL", "insertCallData: INSERISCOOOOOOOOOOOOOOOOO");
        ContentValues values = new ContentValues();
        values.put("idLicense", callData.getIdLicense());
        values.put("idAccount", callData.getIdAccount());
        values.put("idClient", callData.getIdClient());
        values.put("deviceName", callData.getDeviceName());
        values.put("deviceModel", callData.getDeviceModel());
        values.put("deviceOsVersion", callData.getDeviceOsVersion());
        values.put("deviceApi", callData.getDeviceApi());
        values.put("deviceBuild", callData.getDeviceBuild());
        values.put("deviceManufacturer", callData.getDeviceManufacturer());
        values.put("deviceCodeName", callData.getDeviceCodeName());
        values.put("simName", callData.getSimName());
        values.put("simCountry", callData.getSimCountry());
        values.put("simMcc", callData.getSimMcc());
        values.put("simMnc", callData.getSimMnc());
        values.put("simMccMnc", callData.getSimMccMnc());
        values.put("networkOperator", callData.getNetworkOperator());
        values.put("networkOperatorCountry", callData.getNetworkOperatorCountry());
        values.put("networkOperatorMcc", callData.getNetworkOperatorMcc());
        values.put("networkOperatorMnc", callData.getNetworkOperatorMnc());
        values.put("type", callData.getType());
        values.put("classification", callData.getClassification());
        values.put("technology", callData.getTechnology());
        values.put("technologyEnd", callData.getTechnologyEnd());
        values.put("startTimestamp", callData.getStartTimestamp());
        values.put("endTimestamp", callData.getEndTimestamp());
        values.put("totalDuration", callData.getTotalDuration());
        values.put("inCallDuration", callData.getInCallDuration());
        values.put("callConnectionTime", callData.getCallConnectionTime());
        values.put("details", callData.getDetails());
        values.put("CSFB", callData.getCSFB());
        values.put("SRVCC", callData.getSRVCC());
        values.put("VoLTE", callData.getVoLTE());
        values.put("signal2G", callData.getSignal2G());
        values.put("signal3G", callData.getSignal3G());
        values.put("signal4G", callData.getSignal4G());
        values.put("roaming", callData.getRoaming());
        values.put("latitude", callData.getLatitude());
        values.put("longitude", callData.getLongitude());
        values.put("speed", callData.getSpeed());
        values.put("accuracy", callData.getAccuracy());
        values.put("altitude", callData.getAltitude());

        // the call trace is stored as JSON text
        values.put("callTrace", new Gson().toJson(callData.getCallTrace()));
        values.put("phoneNumber", callData.getPhoneNumber());
        values.put("hash", callData.getHash());

        // open runs only after all values are built, so a getter that throws leaves the database
        // untouched. The connection stays open after the insert.
        open();
        database.insert(DatabaseHelper.TABLE_CALL, null, values);
    }
}
