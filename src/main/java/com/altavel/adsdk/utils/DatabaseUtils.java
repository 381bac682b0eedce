/*
 * Reads and writes download Records in one SQLite table through a lazily opened helper.
 * insertRecord stamps the day and stores the new row id back into the record. updateRecord and
 * deleteRecord match rows by that id. getRecord and getRecordsByPkg share one query that maps each
 * row back to a Record. values writes each stored field and query reads each back, so a new column
 * must be added to both.
 */
package com.altavel.adsdk.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The download records in DatabaseHelper's table.
 */
public class DatabaseUtils {
    /**
     * Created once on first use, with the application context so no activity is held; every later
     * call shares its database.
     */
    private static DatabaseHelper helper;

    /**
     * Synchronized so that two threads calling first at the same time don't build two helpers.
     */
    private static synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new DatabaseHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /** Stores the record, stamped with today, and returns its id. */
    public static long insertRecord(Context context, Record record) {
        // Calendar's day of year runs 1 to 366, so records from different years can share a value.
        record.setDayOfYear(Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
        // SQLiteDatabase.insert returns the new row id, or -1 when the row could not be stored;
        // either way the record takes that id.
        long id = db(context).insert(DatabaseHelper.TABLE_RECORDS, null, values(record));
        record.setId(id);
        return id;
    }

    public static Record getRecord(Context context, long id) {
        // Only the first match is returned, which is the highest id given the descending order; no
        // match gives null.
        List<Record> records = query(context, DatabaseHelper.COLUMN_ID + " = ?", String.valueOf(id));
        return records.isEmpty() ? null : records.get(0);
    }

    /** The records of this package, newest first. */
    public static List<Record> getRecordsByPkg(Context context, String pkgName) {
        return query(context, DatabaseHelper.COLUMN_PKGNAME + " = ?", pkgName);
    }

    public static void updateRecord(Context context, Record record) {
        // Every stored column is rewritten from the record, so fields left at their defaults
        // overwrite what the row held.
        db(context).update(DatabaseHelper.TABLE_RECORDS, values(record), DatabaseHelper.COLUMN_ID + " = ?",
                new String[]{String.valueOf(record.getId())});
    }

    public static void deleteRecord(Context context, long id) {
        db(context).delete(DatabaseHelper.TABLE_RECORDS, DatabaseHelper.COLUMN_ID + " = ?", new String[]{String.valueOf(id)});
    }

    /**
     * reportTasksFlag is left out, so it never reaches the table and a record read back has it at
     * 0.
     */
    private static ContentValues values(Record record) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_URL, record.getUrl());
        values.put(DatabaseHelper.COLUMN_PKGNAME, record.getPkgName());
        values.put(DatabaseHelper.COLUMN_FILEPATH, record.getFilePath());
        values.put(DatabaseHelper.COLUMN_CNAME, record.getCname());
        values.put(DatabaseHelper.COLUMN_IACTION, record.getIaction());
        values.put(DatabaseHelper.COLUMN_DEL_TIMES, record.getDeltimes());
        values.put(DatabaseHelper.COLUMN_DOWNSUCC, record.getDownsucc());
        values.put(DatabaseHelper.COLUMN_INSTALLSUCC, record.getInstallsucc());
        values.put(DatabaseHelper.COLUMN_APPACTIVE, record.getAppactive());
        values.put(DatabaseHelper.COLUMN_SIN, record.getSin());
        values.put(DatabaseHelper.COLUMN_MD5, record.getApkmd5());
        values.put(DatabaseHelper.COLUMN_APPICON, record.getAppicon());
        values.put(DatabaseHelper.COLUMN_APPNAME, record.getAppname());
        values.put(DatabaseHelper.COLUMN_RPT, record.getRpt());
        values.put(DatabaseHelper.COLUMN_DAYOFYEAR, record.getDayOfYear());
        return values;
    }

    private static List<Record> query(Context context, String where, String arg) {
        List<Record> records = new ArrayList<Record>();
        // The where clause has a single ? filled from arg; rows come highest id first, and
        // try-with-resources closes the cursor even when mapping throws.
        try (Cursor c = db(context).query(DatabaseHelper.TABLE_RECORDS, null, where, new String[]{arg}, null, null,
                DatabaseHelper.COLUMN_ID + " DESC")) {
            while (c.moveToNext()) {
                Record r = new Record();
                // getColumnIndexOrThrow throws IllegalArgumentException if a column is absent,
                // instead of reading index -1.
                r.setId(c.getLong(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_ID)));
                r.setUrl(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_URL)));
                r.setPkgName(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_PKGNAME)));
                r.setFilePath(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_FILEPATH)));
                r.setCname(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_CNAME)));
                r.setIaction(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_IACTION)));
                r.setDeltimes(c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_DEL_TIMES)));
                r.setDownsucc(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_DOWNSUCC)));
                r.setInstallsucc(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_INSTALLSUCC)));
                r.setAppactive(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_APPACTIVE)));
                r.setSin(c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_SIN)));
                r.setApkmd5(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_MD5)));
                r.setAppicon(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_APPICON)));
                r.setAppname(c.getString(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_APPNAME)));
                r.setRpt(c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_RPT)));
                r.setDayOfYear(c.getInt(c.getColumnIndexOrThrow(DatabaseHelper.COLUMN_DAYOFYEAR)));
                records.add(r);
            }
        }
        return records;
    }
}
