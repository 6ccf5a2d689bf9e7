// Stand-in for the ActiveAndroid library's ActiveAndroid class, written for this project.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Holds the app's SQLite database used by the models. */
public final class ActiveAndroid {
    /** File name of the database, in the app's database directory. */
    public static final String DATABASE_NAME = "Application.db";

    private static SQLiteDatabase sDatabase;

    private ActiveAndroid() {
    }

    /** Opens (creating if needed) the database of this context, dropping any earlier state. */
    public static synchronized void initialize(Context context) {
        // A repeat call reopens here, whereas ActiveAndroid itself ignores repeated initialize
        // calls.
        Cache.clear();
        if (sDatabase != null && sDatabase.isOpen()) {
            sDatabase.close();
        }
        sDatabase = context.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE, null);
    }

    /** Runs one raw SQL statement. */
    public static void execSQL(String sql) {
        getDatabase().execSQL(sql);
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (sDatabase == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return sDatabase;
    }
}
