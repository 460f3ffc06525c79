package com.mitavan.ghost;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.location.Location;
import android.os.BatteryManager;
import android.preference.PreferenceManager;

import app.utils.AppUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mitavan.ghost.models.MccMnc;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers of the QoE module: preferences (the app's default SharedPreferences, where the licence
 * ids and the server URL are stored), counters, battery, distance, operator and country names from
 * the asset mcc_mnc_table.json, timestamps, hashing and database rows as JSON.
 */
public class GhostUtils {

    /**
     * The parsed mcc_mnc_table.json, read on first use.
     */
    private static List<MccMnc> mccMncTable;

    public static String getStringPreference(Context context, String key) {
        return AppUtils.getPreferenceString(context, key);
    }

    /**
     * A null value removes the key.
     */
    public static void setStringPreference(Context context, String key, String value) {
        AppUtils.putPreferenceString(context, key, value);
    }

    /**
     * 0 when the key is absent.
     */
    public static int getIntPreference(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
    }

    public static void setIntPreference(Context context, String key, int value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
    }

    /**
     * Reads a number stored as int or long (coverageUpdateInterval is written as an int); 0 when
     * the key is absent.
     */
    public static long getLongPreference(Context context, String key) {
        Number value = (Number) PreferenceManager.getDefaultSharedPreferences(context).getAll().get(key);
        return value == null ? 0 : value.longValue();
    }

    /**
     * false when the key is absent.
     */
    public static boolean getBooleanPreference(Context context, String key) {
        return AppUtils.getPreferenceBoolean(context, key);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        AppUtils.putPreferenceBoolean(context, key, value);
    }

    /**
     * Adds 1 to the int counter of that name. Synchronized, so counts from several threads are
     * not lost.
     */
    public static synchronized void incrementCounter(Context context, String key) {
        setIntPreference(context, key, getIntPreference(context, key) + 1);
    }

    /**
     * Records that an event happened: the counter of the same name goes up by 1.
     */
    public static void notifyEvent(Context context, String name) {
        incrementCounter(context, name);
    }

    /**
     * Battery charge in percent from the sticky ACTION_BATTERY_CHANGED intent; -1 when unknown.
     */
    public static int getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        if (level < 0 || scale <= 0) {
            return -1;
        }
        return level * 100 / scale;
    }

    /**
     * Distance in metres between two points given in degrees.
     */
    public static double distanceMeters(double lat1, double lon1, double lat2, double lon2) {
        float[] results = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);
        return results[0];
    }

    private static synchronized List<MccMnc> getMccMncTable(Context context) {
        if (mccMncTable == null) {
            mccMncTable = new Gson().fromJson(AppUtils.readAssetFile(context, "mcc_mnc_table.json"),
                    new TypeToken<List<MccMnc>>() {}.getType());
        }
        return mccMncTable;
    }

    /**
     * The operator name of an MCC+MNC code such as "22210": "No Sim" for a null or empty code,
     * "Unknown" when the table has no such entry (as NetworkMonitor's lookup answers).
     */
    public static String getNetworkName(Context context, String mccMnc) {
        if (mccMnc == null || mccMnc.isEmpty()) {
            return "No Sim";
        }
        for (MccMnc entry : getMccMncTable(context)) {
            if (mccMnc.equals(entry.getMcc() + entry.getMnc())) {
                return entry.getNetwork();
            }
        }
        return "Unknown";
    }

    /**
     * The country of an ISO code such as "it" (any case); null when the table has no such code.
     */
    public static String getCountryName(Context context, String iso) {
        for (MccMnc entry : getMccMncTable(context)) {
            if (iso.equalsIgnoreCase(entry.getIso())) {
                return entry.getCountry();
            }
        }
        return null;
    }

    /**
     * The start of the current hour, local time, "yyyy-MM-dd HH.00.00".
     */
    public static String getHourTimestamp() {
        return new SimpleDateFormat("yyyy-MM-dd HH.00.00", Locale.ENGLISH).format(new Date());
    }

    /**
     * The given epoch milliseconds in GMT, "yyyy-MM-dd HH.mm.ss.SSS".
     */
    public static String formatTimestampGmt(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS", Locale.ENGLISH);
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        return formatter.format(new Date(millis));
    }

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5Hex(String text) throws NoSuchAlgorithmException {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    /**
     * One JSONObject per row, keyed by column name: TEXT as string, INTEGER as long, REAL as
     * double; NULL columns are left out. Closes the cursor.
     */
    public static JSONArray cursorToJson(Cursor cursor) throws JSONException {
        JSONArray rows = new JSONArray();
        try {
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    switch (cursor.getType(i)) {
                        case Cursor.FIELD_TYPE_INTEGER:
                            row.put(cursor.getColumnName(i), cursor.getLong(i));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            row.put(cursor.getColumnName(i), cursor.getDouble(i));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            row.put(cursor.getColumnName(i), cursor.getString(i));
                            break;
                    }
                }
                rows.put(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }
}
