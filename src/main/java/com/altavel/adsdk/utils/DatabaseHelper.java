/*
 * Opens the SDK's SQLite database and creates its single records table, with one row per tracked
 * app download holding its URL, package, file path, status text fields and counters.
 * SQLiteOpenHelper calls onCreate only when the database file does not exist yet. onUpgrade leaves
 * existing tables exactly as they are.
 */
package com.altavel.adsdk.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "uniplayad.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade, not onCreate, on databases stored at a
     * lower version, so the schema below reaches new installs only.
     */
    private static final int VERSION = 6;

    public static final String TABLE_RECORDS = "table_records";

    /**
     * Android cursor adapters expect the row key column to be named _id.
     */
    public static final String COLUMN_ID = "_id";

    public static final String COLUMN_URL = "url";
    public static final String COLUMN_PKGNAME = "pkgName";
    public static final String COLUMN_FILEPATH = "filePath";
    public static final String COLUMN_CNAME = "cname";
    public static final String COLUMN_IACTION = "iaction";
    public static final String COLUMN_DEL_TIMES = "deltimes";
    public static final String COLUMN_DOWNSUCC = "downsucc";
    public static final String COLUMN_INSTALLSUCC = "installsucc";
    public static final String COLUMN_APPACTIVE = "appactive";
    public static final String COLUMN_SIN = "sin";
    public static final String COLUMN_MD5 = "md5";
    public static final String COLUMN_RPT = "rpt";
    public static final String COLUMN_APPICON = "appicon";
    public static final String COLUMN_APPNAME = "appname";
    public static final String COLUMN_DAYOFYEAR = "dayOfYear";

    /**
     * Only url is NOT NULL, so every other column may hold null. Because _id uses autoincrement,
     * SQLite never reuses the id of a deleted row.
     */
    private static final String CREATE_TABLE_RECORDS_SQL = " create table  " + TABLE_RECORDS + "(" + COLUMN_ID + " integer primary key autoincrement, "
            + COLUMN_URL + " text not null, "
            + COLUMN_PKGNAME + " text, "
            + COLUMN_FILEPATH + " text, "
            + COLUMN_CNAME + " text, "
            + COLUMN_IACTION + " text, "
            + COLUMN_DEL_TIMES + " integer, "
            + COLUMN_DOWNSUCC + " text, "
            + COLUMN_INSTALLSUCC + " text, "
            + COLUMN_APPACTIVE + " text, "
            + COLUMN_SIN + " integer, "
            + COLUMN_MD5 + " text, "
            + COLUMN_APPICON + " text, "
            + COLUMN_APPNAME + " text, "
            + COLUMN_RPT + " integer, "
            + COLUMN_DAYOFYEAR + " integer);";

    /**
     * No file is opened here; SQLiteOpenHelper creates or opens the database on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DatabaseHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_RECORDS_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
