/* Stand-in for the Mintegral SDK's install-record table (its internal name). */
package com.mintegral.msdk.base.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mintegral.msdk.base.entity.k;

public class p {
    private final i db;

    private p(i db) {
        this.db = db;
    }

    public static p a(i db) {
        return new p(db);
    }

    /** The record of the package, or null. */
    public k a(String packageName) {
        if (packageName == null) {
            return null;
        }
        try (Cursor cursor = db.getReadableDatabase().rawQuery(
                "SELECT state, time FROM install_record WHERE package = ?", new String[]{packageName})) {
            if (!cursor.moveToFirst()) {
                return null;
            }
            k record = new k();
            record.a(packageName);
            record.a(cursor.getInt(0));
            record.a(cursor.getLong(1));
            return record;
        }
    }

    public void a(k record) {
        ContentValues values = new ContentValues();
        values.put("package", record.a());
        values.put("state", record.b());
        values.put("time", record.c());
        db.getWritableDatabase().insertWithOnConflict("install_record", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
