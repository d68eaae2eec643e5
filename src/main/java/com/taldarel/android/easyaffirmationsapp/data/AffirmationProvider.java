/*
 * Serves the Affirmations table as a content provider. sUriMatcher turns the table URI and the row
 * URI into codes, and query, insert, update and delete branch on those codes. Row operations turn
 * the URI's trailing number into the argument for _id=?. All calls share the one helper made in
 * onCreate. Every cursor is registered on the table URI, and every change that touches rows
 * notifies that URI, so a cursor over the table or over one row reloads after any change.
 */
package com.taldarel.android.easyaffirmationsapp.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Serves the Affirmations table at CONTENT_URI and its rows at CONTENT_URI/id. Every change
 * notifies CONTENT_URI, so the loaders that query it reload.
 */
public class AffirmationProvider extends ContentProvider {

    /**
     * Codes that sUriMatcher returns. Any other URI gives NO_MATCH (-1), and every operation that
     * has no branch for it throws.
     */
    private static final int AFFIRMATIONS = 100;
    private static final int AFFIRMATION_ID = 101;
    private static final String TABLE = "Affirmations";
    private static final String ID_SELECTION = "_id=?";

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sUriMatcher.addURI(AffirmationsContract.CONTENT_AUTHORITY, AffirmationsContract.PATH_AFFIRMATIONS, AFFIRMATIONS);
        // "#" matches only a numeric segment, so a path such as affirmations/abc is NO_MATCH.
        sUriMatcher.addURI(AffirmationsContract.CONTENT_AUTHORITY, AffirmationsContract.PATH_AFFIRMATIONS + "/#", AFFIRMATION_ID);
    }

    private AffirmationDbHelper mDbHelper;

    @Override
    public boolean onCreate() {
        mDbHelper = new AffirmationDbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cursor;
        switch (sUriMatcher.match(uri)) {
            case AFFIRMATIONS:
                cursor = db.query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case AFFIRMATION_ID:
                // A row query ignores the caller's selection and arguments, so only the id in the
                // URI picks the row.
                cursor = db.query(TABLE, projection, ID_SELECTION, idOf(uri), null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Cannot query unknown URI " + uri);
        }
        // This is the table URI even for a row query, because notifyChange only ever sends the
        // table URI.
        cursor.setNotificationUri(getContext().getContentResolver(), AffirmationsContract.AffirmationEntry.CONTENT_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (sUriMatcher.match(uri) != AFFIRMATIONS) {
            throw new IllegalArgumentException("Insertion is not supported for " + uri);
        }
        // SQLiteDatabase.insert returns -1 on failure; the caller then gets null, and nothing is
        // notified. If the new row gets id 5, the caller receives CONTENT_URI/5.
        long id = mDbHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id == -1) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Only single rows can be updated. A table URI throws, and the caller's selection is
        // ignored.
        if (sUriMatcher.match(uri) != AFFIRMATION_ID) {
            throw new IllegalArgumentException("Update is not supported for " + uri);
        }
        int rowsUpdated = mDbHelper.getWritableDatabase().update(TABLE, values, ID_SELECTION, idOf(uri));
        // Skipping the notification when no row matched keeps loaders from reloading for an id
        // that doesn't exist.
        if (rowsUpdated != 0) {
            notifyChange();
        }
        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = mDbHelper.getWritableDatabase();
        int rowsDeleted;
        switch (sUriMatcher.match(uri)) {
            case AFFIRMATIONS:
                // With a null selection, SQLite deletes every row.
                rowsDeleted = db.delete(TABLE, selection, selectionArgs);
                break;
            case AFFIRMATION_ID:
                rowsDeleted = db.delete(TABLE, ID_SELECTION, idOf(uri));
                break;
            default:
                throw new IllegalArgumentException("Deletion is not supported for " + uri);
        }
        if (rowsDeleted != 0) {
            notifyChange();
        }
        return rowsDeleted;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Wraps the URI's trailing number as the single argument for ID_SELECTION, so CONTENT_URI/7
     * gives {"7"}. The matcher has already required that segment to be numeric.
     */
    private static String[] idOf(Uri uri) {
        return new String[]{String.valueOf(ContentUris.parseId(uri))};
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(AffirmationsContract.AffirmationEntry.CONTENT_URI, null);
    }
}
