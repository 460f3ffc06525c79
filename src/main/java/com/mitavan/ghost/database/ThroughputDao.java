/*
 * Stores Throughput records as rows of the SQLite "throughput" table through a DatabaseHelper, and
 * reports whether that table has any rows. The Context is used only to build the helper. Each data
 * method calls openDatabase itself before it touches the database field, so callers never open the
 * database first. isEmpty closes the helper once it has counted, while insert leaves the database
 * it opened in place.
 */
package com.mitavan.ghost.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.google.gson.Gson;
import com.mitavan.ghost.models.Throughput;

public class ThroughputDao {

    /**
     * Projection used only by isEmpty's query. insert builds its own column set, which also writes
     * startTimestamp, endTimestamp, date, timeSlot and processed, none of which are listed here.
     */
    private String[] columns = {
            "id",
            "idLicense",
            "idAccount",
            "idClient",
            "idDevice",
            "appPackage",
            "type",
            "throughput",
            "bytes",
            "sessionCount",
            "timestamp",
            "simName",
            "simCountry",
            "simMcc",
            "simMnc",
            "simMccMnc",
            "networkOperator",
            "networkOperatorCountry",
            "networkOperatorMcc",
            "networkOperatorMnc",
            "roaming",
            "technology",
            "band",
            "longCid",
            "cid",
            "lac",
            "tac",
            "wcdmaRnc",
            "lteEnb"
    };

    /**
     * Reassigned by every openDatabase call, so each method fetches it just before use; it stays
     * null until the first call.
     */
    private SQLiteDatabase database;
    private DatabaseHelper helper;

    public ThroughputDao(Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * isEmpty calls this when it finishes, so any later data method gets its database again
     * through openDatabase.
     */
    public void close() {
        helper.close();
    }

    /**
     * Counts the rows by walking a cursor across the whole table, then compares the count with
     * zero. On an empty table the cursor is already past the end after moveToFirst, so the loop
     * never runs and the method returns true.
     */
    public boolean isEmpty() {
        openDatabase();
        Cursor cursor = database.query("throughput", columns, null, null, null, null, null);
        cursor.moveToFirst();
        int counter = 0;
        while (!cursor.isAfterLast()) {
            counter++;
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return (counter == 0);
    }

    public void openDatabase() {
        // Both data methods call this at their start, so the field always holds a database fetched
        // from the helper just before it is used.
        database = helper.getWritableDatabase();
    }


    /**
     * Copies each getter of the Throughput into the column of the same name and inserts a single
     * row. No value is put for id, so that column takes whatever the table definition gives it.
     */
    public void insert(Throughput throughput) {
        // The whole record is turned into JSON with Gson only to build this log line.
        Log.i("THROUGHPUT", "insertThroughputData: " + new Gson().toJson(throughput));
        ContentValues values = new ContentValues();
        values.put("idLicense", throughput.getIdLicense());
        values.put("idAccount", throughput.getIdAccount());
        values.put("idClient", throughput.getIdClient());
        values.put("idDevice", throughput.getIdDevice());
        values.put("appPackage", throughput.getAppPackage());
        values.put("type", throughput.getType());
        values.put("throughput", throughput.getThroughput());
        values.put("bytes", throughput.getBytes());
        values.put("sessionCount", throughput.getSessionCount());
        values.put("timestamp", throughput.getTimestamp());
        values.put("startTimestamp", throughput.getStartTimestamp());
        values.put("endTimestamp", throughput.getEndTimestamp());
        values.put("date", throughput.getDate());
        values.put("timeSlot", throughput.getTimeSlot());
        values.put("simName", throughput.getSimName());
        values.put("simCountry", throughput.getSimCountry());
        values.put("simMcc", throughput.getSimMcc());
        values.put("simMnc", throughput.getSimMnc());
        values.put("simMccMnc", throughput.getSimMccMnc());
        values.put("networkOperator", throughput.getNetworkOperator());
        values.put("networkOperatorCountry", throughput.getNetworkOperatorCountry());
        values.put("networkOperatorMcc", throughput.getNetworkOperatorMcc());
        values.put("networkOperatorMnc", throughput.getNetworkOperatorMnc());
        values.put("roaming", throughput.getRoaming());
        values.put("technology", throughput.getTechnology());
        values.put("band", throughput.getBand());
        values.put("longCid", throughput.getLongCid());
        values.put("cid", throughput.getCid());
        values.put("lac", throughput.getLac());
        values.put("tac", throughput.getTac());
        values.put("wcdmaRnc", throughput.getWcdmaRnc());
        values.put("lteEnb", throughput.getLteEnb());
        values.put("processed", throughput.getProcessed());
        openDatabase();
        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be written.
        // It does not throw in that case, and here the value is only logged.
        long rowId = database.insert("throughput", null, values);
        Log.e("THROUGHPUT", "insertThroughputData: INSERITO CON ID = " + rowId);
    }

}
