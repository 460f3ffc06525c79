package com.mitavan.ghost.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

/**
 * One-off database operations. Each call closes the previous DatabaseHelper, builds a new one and
 * stores it, along with its database, in static fields that are overwritten on every call.
 */
public class SqlUtils {

    private static String tag = "MySQLiteUtils";
    private static SQLiteDatabase database;
    private static DatabaseHelper helper;

    public static boolean clearCallData(Context context) {
        try {
            if (helper != null) helper.close();
            helper = new DatabaseHelper(context);
            database = helper.getWritableDatabase();
            database.delete(DatabaseHelper.TABLE_CALL, null, null);
            // reset the autoincrement counter of the table
            database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + DatabaseHelper.TABLE_CALL + "'");
            Log.d(tag, "TABLE " + DatabaseHelper.TABLE_CALL + " - CLEARED");
        } catch (SQLException e) {
            Log.w(tag, "Error clearing database");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static boolean clearConnectivityData(Context context) {
        try {
            if (helper != null) helper.close();
            helper = new DatabaseHelper(context);
            database = helper.getWritableDatabase();
            database.delete(DatabaseHelper.TABLE_CONNECTIVITY, null, null);
            // Resets the autoincrement counter so new connectivity rows are numbered from 1 again.
            database.execSQL("DELETE FROM SQLITE_SEQUENCE WHERE NAME = '" + DatabaseHelper.TABLE_CONNECTIVITY + "'");
            Log.d(tag, "TABLE " + DatabaseHelper.TABLE_CONNECTIVITY + " - CLEARED");
        } catch (SQLException e) {
            Log.w(tag, "Error clearing database");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Writes the text to the data column of the named table, which must have that column. It
     * returns the new row id, or -1 if the insert fails. The database is left open until the next
     * call.
     */
    public static long insertCoverageData(Context context, String data, String table) {
        if (helper != null) helper.close();
        helper = new DatabaseHelper(context);
        database = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("data", data);
        return database.insert(table, null, values);
    }
}
