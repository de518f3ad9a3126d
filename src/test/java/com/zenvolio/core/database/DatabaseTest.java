/*
 * Checks the app's SQLite schema in three ways. First, the database behind the application's DAO
 * session must hold the full table set at version 8. Second, DevOpenHelper's onUpgrade must bring
 * a minimal version 1 schema forward. Third, DBCycRecordManager must save cycling records by key.
 * Robolectric supplies the Android database and the application.
 */
package com.zenvolio.core.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zenvolio.core.BaseApplication;
import com.zenvolio.core.database.bean.CycRecordInfo;
import com.zenvolio.core.database.dao.DaoMaster;
import com.zenvolio.core.database.handler.DBCycRecordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private static List<String> names(SQLiteDatabase db, String sql) {
        List<String> names = new ArrayList<>();
        Cursor cursor = db.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(cursor.getColumnIndex("name")));
        }
        cursor.close();
        return names;
    }

    @Test
    public void freshDatabaseCreatesEveryTable() {
        SQLiteDatabase db = BaseApplication.getDaoSession().getDatabase();
        // android_metadata and sqlite_sequence are made by Android and by AUTOINCREMENT, not by
        // the schema, so leaving them out makes 48 count only the app's tables.
        List<String> tables = names(db, "SELECT name FROM sqlite_master WHERE type='table' AND name NOT IN ('android_metadata','sqlite_sequence')");
        assertEquals(48, tables.size());
        assertEquals(8, db.getVersion());
        assertTrue(names(db, "PRAGMA table_info(CONTACT)").contains("LOGIN_NAME"));
    }

    @Test
    public void upgradeFromVersionOneRunsEveryStep() {
        // create(null) opens an in-memory database. The four tables below have only an _id column,
        // so every table or column asserted later must come from onUpgrade.
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE LOCAL_MESSAGE_OBJ (_id INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE CONTACT (_id INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE HLSROOM (_id INTEGER PRIMARY KEY)");
        db.execSQL("CREATE TABLE HLSUPLOAD_TASK (_id INTEGER PRIMARY KEY)");
        // Going from 1 straight to 8 means every step in between must run. The asserts check added
        // tables, a dropped HLSROOM, and columns added to existing tables.
        new DaoMaster.DevOpenHelper(RuntimeEnvironment.getApplication(), null, null).onUpgrade(db, 1, 8);
        List<String> tables = names(db, "SELECT name FROM sqlite_master WHERE type='table'");
        assertTrue(tables.contains("DB_NOTIFY_BEAN"));
        assertTrue(tables.contains("PATH_MARKS"));
        assertTrue(!tables.contains("HLSROOM"));
        assertTrue(names(db, "PRAGMA table_info(LOCAL_MESSAGE_OBJ)").contains("EMOTICON"));
        assertTrue(names(db, "PRAGMA table_info(CONTACT)").contains("DEPARTMENT_ROLE"));
    }

    @Test
    public void cyclingRecordsKeepTheirKey() {
        DBCycRecordManager manager = DBCycRecordManager.getInstance();
        // The first save of key 7 must return 7. A second save with the same key and the ninth
        // argument set to true must return -1.
        assertEquals(7, manager.saveRecord(new CycRecordInfo(7L, "1001", 20011, 0f, 0f, 0f, 0L, 0L, false, 0L)));
        assertEquals(-1, manager.saveRecord(new CycRecordInfo(7L, "1001", 20011, 0f, 0f, 0f, 0L, 0L, true, 0L)));
    }
}
