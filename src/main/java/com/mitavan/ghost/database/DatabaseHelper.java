/*
 * Defines the SQLite file qoe.db and the schema of its five tables, and gives the store classes
 * the table names through public constants. SQLiteOpenHelper calls onCreate the first time the
 * file is opened. It calls onUpgrade when the version stored in the file is lower than
 * DATABASE_VERSION. An upgrade drops every table and runs onCreate again, so any version bump
 * discards all stored rows.
 */
package com.mitavan.ghost.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "qoe.db";
    /**
     * Raising this number makes the next getWritableDatabase call on an existing install run
     * onUpgrade, which erases all data.
     */
    private static final int DATABASE_VERSION = 43;

    /**
     * onUpgrade drops tables by these current names. If a constant is renamed, the table made
     * under the old name stays in the file.
     */
    public static final String TABLE_COVERAGE = "coverageData";
    public static final String TABLE_THROUGHPUT = "throughput";
    public static final String TABLE_CONNECTIVITY = "connectivityData";
    public static final String TABLE_CALL = "callData";
    public static final String TABLE_LOG = "log";

    public DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Every table has an INTEGER PRIMARY KEY with autoincrement, so ids only grow and are not
        // reused. SQLite keeps each table's last id in sqlite_sequence, the table SqlUtils clears
        // to restart numbering. The coverage table keeps one text payload per row.
        db.execSQL("CREATE TABLE " + TABLE_COVERAGE
                + "(id INTEGER PRIMARY KEY autoincrement,"
                + "data TEXT"
                + ")");

        // SQLite does not enforce declared types. DOUBLE gives REAL affinity and DATETIME gives
        // NUMERIC affinity, so text that looks like a number is stored as a number and other text
        // is kept as text. The processed column is TEXT, and Throughput starts it at "0".
        db.execSQL("CREATE TABLE " + TABLE_THROUGHPUT
                + "(id INTEGER PRIMARY KEY autoincrement,"
                + "idLicense TEXT,"
                + "idAccount TEXT,"
                + "idClient TEXT,"
                + "idDevice TEXT,"
                + "appPackage TEXT,"
                + "type TEXT,"
                + "throughput DOUBLE,"
                + "bytes INTEGER,"
                + "sessionCount TEXT,"
                + "timestamp DATETIME,"
                + "startTimestamp DATETIME,"
                + "endTimestamp DATETIME,"
                + "date TEXT,"
                + "timeSlot TEXT,"
                + "simName TEXT,"
                + "simCountry TEXT,"
                + "simMcc TEXT,"
                + "simMnc TEXT,"
                + "simMccMnc TEXT,"
                + "networkOperator TEXT,"
                + "networkOperatorCountry TEXT,"
                + "networkOperatorMcc TEXT,"
                + "networkOperatorMnc TEXT,"
                + "roaming TEXT,"
                + "technology TEXT,"
                + "band TEXT,"
                + "longCid TEXT,"
                + "cid TEXT,"
                + "lac TEXT,"
                + "tac TEXT,"
                + "wcdmaRnc TEXT,"
                + "lteEnb TEXT,"
                + "processed TEXT"
                + ")");

        // Column names here must match the keys ConnectivityDataStore puts and its columns array.
        // If a put names a column missing here, the insert of that row fails.
        db.execSQL("CREATE TABLE " + TABLE_CONNECTIVITY
                + "(id INTEGER PRIMARY KEY autoincrement,"
                + "idLicense TEXT,"
                + "idAccount TEXT,"
                + "idClient TEXT,"
                + "idDevice TEXT,"
                + "type TEXT,"
                + "timestamp DATETIME,"
                + "duration INTEGER,"
                + "simName TEXT,"
                + "simCountry TEXT,"
                + "simMcc TEXT,"
                + "simMnc TEXT,"
                + "simMccMnc TEXT,"
                + "networkOperator TEXT,"
                + "networkOperatorCountry TEXT,"
                + "networkOperatorMcc TEXT,"
                + "networkOperatorMnc TEXT,"
                + "roaming TEXT"
                + ")");

        // Must stay in step with CallDataStore, whose columns array lists these names in this
        // order and whose insert writes callTrace as JSON text.
        db.execSQL("CREATE TABLE " + TABLE_CALL
                + "(id INTEGER PRIMARY KEY autoincrement,"
                + "idLicense TEXT,"
                + "idAccount TEXT,"
                + "idClient TEXT,"
                + "deviceManufacturer TEXT,"
                + "deviceName TEXT,"
                + "deviceModel TEXT,"
                + "deviceOsVersion TEXT,"
                + "deviceApi TEXT,"
                + "deviceBuild TEXT,"
                + "deviceCodeName TEXT,"
                + "simName TEXT,"
                + "simCountry TEXT,"
                + "simMcc TEXT,"
                + "simMnc TEXT,"
                + "simMccMnc TEXT,"
                + "networkOperator TEXT,"
                + "networkOperatorCountry TEXT,"
                + "networkOperatorMcc TEXT,"
                + "networkOperatorMnc TEXT,"
                + "type TEXT,"
                + "classification TEXT,"
                + "technology TEXT,"
                + "technologyEnd TEXT,"
                + "startTimestamp DATETIME,"
                + "endTimestamp DATETIME,"
                + "totalDuration DOUBLE,"
                + "inCallDuration DOUBLE,"
                + "callConnectionTime DOUBLE,"
                + "details TEXT,"
                + "CSFB TEXT,"
                + "SRVCC TEXT,"
                + "VoLTE TEXT,"
                + "signal2G TEXT,"
                + "signal3G TEXT,"
                + "signal4G TEXT,"
                + "roaming TEXT,"
                + "latitude TEXT,"
                + "longitude TEXT,"
                + "speed TEXT,"
                + "accuracy TEXT,"
                + "altitude TEXT,"
                + "callTrace TEXT,"
                + "phoneNumber TEXT,"
                + "hash TEXT"
                + ")");

        db.execSQL("CREATE TABLE " + TABLE_LOG
                + "(id INTEGER PRIMARY KEY autoincrement,"
                + "idClient TEXT,"
                + "device TEXT,"
                + "timestamp DATETIME,"
                + "type TEXT,"
                + "classe TEXT,"
                + "message TEXT,"
                + "exception TEXT"
                + ")");
    }

    /**
     * SQLiteOpenHelper runs this inside the transaction it opens for upgrades. If any statement
     * throws, the drops are rolled back and the stored version is not raised.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(DatabaseHelper.class.getName(), "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
        // IF EXISTS keeps a drop from raising an error when a table was never created. All five
        // drops must come before onCreate, because its CREATE TABLE statements fail if a table of
        // that name still exists.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_THROUGHPUT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONNECTIVITY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CALL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOG);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_COVERAGE);

        // Rebuilds the current schema with empty tables.
        onCreate(db);
    }
}
