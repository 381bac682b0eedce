/* Stand-in for the Mintegral SDK's database (its internal name), holding the install records. */
package com.mintegral.msdk.base.b;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class i extends SQLiteOpenHelper {
    private static i instance;

    private i(Context context) {
        super(context, "mintegral_installs.db", null, 1);
    }

    public static synchronized i a(Context context) {
        if (instance == null) {
            instance = new i(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE install_record (package TEXT PRIMARY KEY, state INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
