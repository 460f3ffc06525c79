/*
 * Stores Connectivity records as rows of the connectivityData table and reports whether the table
 * has any rows, using the same open, query and close steps as the call store. insert is static,
 * but a ConnectivityDataStore must still be constructed first, because open reads the helper the
 * constructor sets. isEmpty closes the helper after counting, while insert leaves the database
 * open.
 */
package com.mitavan.ghost.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mitavan.ghost.models.Connectivity;

/**
 * Reads and writes the connectivityData table. helper and database are static and shared, and each
 * new instance closes and replaces the helper in use.
 */
public class ConnectivityDataStore {

    private static DatabaseHelper helper;
    private static SQLiteDatabase database;
    /**
     * Lists each connectivityData column in declaration order, including id. Only isEmpty uses it.
     */
    private static String columns[] = {
            "id",
            "idLicense",
            "idAccount",
            "idClient",
            "idDevice",
            "type",
            "timestamp",
            "duration",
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
    };

    public ConnectivityDataStore(Context context) {
        if (helper != null) helper.close();
        helper = new DatabaseHelper(context);
    }

    public static void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    /**
     * Counts rows by walking the cursor, so an empty table gives 0 and returns true. The helper is
     * closed afterwards, and the next insert reopens it through open.
     */
    public boolean isEmpty() {
        open();
        Cursor cursor = database.query(DatabaseHelper.TABLE_CONNECTIVITY, columns, null, null, null, null, null);
        cursor.moveToFirst();
        int count = 0;
        while (!cursor.isAfterLast()) {
            count++;
            cursor.moveToNext();
        }
        cursor.close();
        close();
        return count == 0;
    }

    /**
     * Maps each getter to the column of the same name. id is omitted so SQLite assigns it. Being
     * static, it can be called without an instance, but it throws NullPointerException before the
     * first constructor call.
     */
    public static void insert(Connectivity connectivity) {
        ContentValues values = new ContentValues();

        values.put("idLicense", connectivity.getIdLicense());
        values.put("idAccount", connectivity.getIdAccount());
        values.put("idClient", connectivity.getIdClient());
        values.put("idDevice", connectivity.getIdDevice());
        values.put("type", connectivity.getType());
        values.put("timestamp", connectivity.getTimestamp());
        values.put("duration", connectivity.getDuration());

        values.put("simName", connectivity.getSimName());
        values.put("simCountry", connectivity.getSimCountry());
        values.put("simMcc", connectivity.getSimMcc());
        values.put("simMnc", connectivity.getSimMnc());
        values.put("simMccMnc", connectivity.getSimMccMnc());

        values.put("networkOperator", connectivity.getNetworkOperator());
        values.put("networkOperatorCountry", connectivity.getNetworkOperatorCountry());
        values.put("networkOperatorMcc", connectivity.getNetworkOperatorMcc());
        values.put("networkOperatorMnc", connectivity.getNetworkOperatorMnc());
        values.put("roaming", connectivity.getRoaming());

        // The database is opened only after the values are built, and it remains open after the
        // insert.
        open();
        database.insert(DatabaseHelper.TABLE_CONNECTIVITY, null, values);
    }
}
