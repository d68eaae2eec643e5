/*
 * Creates the Affirmations table the first time affirmations.db is opened at version 1.
 * AffirmationProvider makes one instance in its onCreate and asks it for a readable or writable
 * database on each call.
 */
package com.taldarel.android.easyaffirmationsapp.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database, creating the Affirmations table whose columns the activities and the
 * adapter name in raw SQL and ContentValues.
 */
public class AffirmationDbHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "affirmations.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade for a database made at an older version.
     */
    private static final int DATABASE_VERSION = 1;

    public AffirmationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT never reuses an id after a delete, which matters because row ids also
        // serve as alarm request codes and notification ids. No column has NOT NULL or a default,
        // so an omitted value is stored as NULL.
        db.execSQL("CREATE TABLE Affirmations ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "category TEXT, "
                + "text TEXT, "
                + "count INTEGER, "
                + "status TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only version 1 exists.
    }
}
