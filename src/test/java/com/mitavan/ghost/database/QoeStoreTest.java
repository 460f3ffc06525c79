package com.mitavan.ghost.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;


import com.mitavan.ghost.models.CallData;
import com.mitavan.ghost.models.CallTrace;
import com.mitavan.ghost.models.Connectivity;
import com.mitavan.ghost.models.Throughput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QoeStoreTest {

    private static String one(SQLiteDatabase db, String sql) {
        try (Cursor c = db.rawQuery(sql, null)) {
            c.moveToFirst();
            return c.getString(0);
        }
    }

    @Test
    public void rowsOfEachStoreAreReadBackFromQoeDb() {
        Context context = RuntimeEnvironment.getApplication();

        Throughput throughput = new Throughput();
        throughput.setAppPackage("org.example.video");
        throughput.setType("DOWNLOAD");
        throughput.setThroughput("12.5");
        throughput.setBytes("2000000");
        new ThroughputDao(context).insert(throughput);

        Connectivity connectivity = new Connectivity();
        connectivity.setType("4G");
        connectivity.setDuration("1800");
        new ConnectivityDataStore(context);
        ConnectivityDataStore.insert(connectivity);

        CallData call = new CallData();
        call.setType("Mobile Originated");
        call.setTotalDuration(42.5);
        CallTrace trace = new CallTrace();
        trace.setTechnology("4G");
        call.getCallTrace().add(trace);
        new CallDataStore(context).insert(call);

        assertTrue(SqlUtils.insertCoverageData(context, "{\"type\":\"Network\"}", DatabaseHelper.TABLE_COVERAGE) > 0);

        assertTrue(context.getDatabasePath("qoe.db").exists());
        SQLiteDatabase db = new DatabaseHelper(context).getReadableDatabase();
        assertEquals("org.example.video", one(db, "SELECT appPackage FROM throughput WHERE type = 'DOWNLOAD'"));
        assertEquals(12.5, Double.parseDouble(one(db, "SELECT throughput FROM throughput")), 0);
        assertEquals("1800", one(db, "SELECT duration FROM connectivityData WHERE type = '4G'"));
        assertEquals("Mobile Originated", one(db, "SELECT type FROM callData"));
        assertEquals(42.5, Double.parseDouble(one(db, "SELECT totalDuration FROM callData")), 0);
        assertTrue(one(db, "SELECT callTrace FROM callData").contains("\"technology\":\"4G\""));
        assertEquals("{\"type\":\"Network\"}", one(db, "SELECT data FROM coverageData"));
    }
}
