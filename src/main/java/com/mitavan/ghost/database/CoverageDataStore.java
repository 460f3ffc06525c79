/*
 * Reports whether the coverageData table holds any rows, using the same open, count and close
 * steps as the other stores. It offers no way to write rows.
 */
package com.mitavan.ghost.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class CoverageDataStore {

    private static DatabaseHelper helper;
    private static SQLiteDatabase database;
    private static String columns[] = {
            "id",
            "data",
    };

    /**
     * Replaces the shared helper without closing the one it held before.
     */
    public CoverageDataStore(Context context) {
        helper = new DatabaseHelper(context);
    }

    public static void open() {
        database = helper.getWritableDatabase();
    }

    public void close() {
        helper.close();
    }

    public boolean isEmpty() {
        open();
        Cursor cursor = database.query(DatabaseHelper.TABLE_COVERAGE, columns, null, null, null, null, null);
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
}
