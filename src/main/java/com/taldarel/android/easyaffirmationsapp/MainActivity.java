package com.taldarel.android.easyaffirmationsapp;

import android.app.AlarmManager;
import android.app.LoaderManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.taldarel.android.easyaffirmationsapp.data.AffirmationDbHelper;
import com.taldarel.android.easyaffirmationsapp.data.AffirmationsContract;

/**
 * Lists all affirmations through a CursorLoader on the provider's CONTENT_URI. Menu actions add
 * sample rows or delete every row.
 */
public class MainActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int AFFIRMATION_LOADER = 0;

    AffirmationsCursorAdapter mCursorAdapter;
    private AffirmationDbHelper mDbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, EditorActivity.class);
                startActivity(intent);
            }
        });

        //Stop all repeating message notifications
        findViewById(R.id.notificationCancelButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Notification_Receiver.class);
                AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

                // Cancels broadcast alarms for request codes 0 to 999 only; a PendingIntent made
                // with a code outside that range is left untouched.
                for (int i = 0; i < 1000; i++) {
                    // A new PendingIntent with the same request code and an equal intent matches
                    // the stored one, so AlarmManager.cancel finds the alarm. FLAG_CANCEL_CURRENT
                    // first cancels any existing one.
                    PendingIntent pendingIntentCancelled = PendingIntent.getBroadcast(getApplicationContext(), i, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                    alarmManager.cancel(pendingIntentCancelled);
                    pendingIntentCancelled.cancel();
                }
            }
        });

        // Setup Database by creating a new instance of AffirmationDbHelper
        mDbHelper = new AffirmationDbHelper(this);

        // Find the ListView which will be populated with item data
        ListView affirmationsListView = (ListView) findViewById(R.id.list_view_affirmations);

        // Find and set empty view on the listView, so that it only shows when the list has 0 items.
        View emptyView = findViewById(R.id.empty_view);
        affirmationsListView.setEmptyView(emptyView);

        // Setup an Adapter to create a list item for each row of affirmation data in the Cursor.
        mCursorAdapter = new AffirmationsCursorAdapter(this, null);
        affirmationsListView.setAdapter(mCursorAdapter);
        ((AffirmationsCursorAdapter) affirmationsListView.getAdapter()).notifyDataSetChanged();


        // Setup item click listener
        affirmationsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Create new intent to go to {@link EditorActivity}
                Intent intent = new Intent(MainActivity.this, EditorActivity.class);

                // Form the content URI that represents the specific affirmation that was clicked on,
                // by appending the "id" (passed as input to this method) onto the
                // {@link AffirmationEntry#CONTENT_URI}.
                Uri currentAffirmationUri = ContentUris.withAppendedId(AffirmationsContract.AffirmationEntry.CONTENT_URI, id);

                // Set the URI on the data field of the intent
                intent.setData(currentAffirmationUri);

                // Launch the {@link EditorActivity} to display the data for the current affirmation.
                startActivity(intent);
            }
        });


        // Kick off the loader
        getLoaderManager().initLoader(AFFIRMATION_LOADER, null, this);
    }


    /**
     * Helper method to insert one sample affirmation
     */
    private void insertAffirmation() {
        //Create a ContentValues object where column names are the key,
        //and sample affirmation's attributes are the values.
        ContentValues values = new ContentValues();
        // The only sample with a hard-coded English category and text; the other insert helpers
        // read theirs from string resources.
        String category = "Success";
        String text = "I can write a great affirmation";
        // Every sample row starts with count 10 and status "no".
        int count = 10;
        String status = "no";

        //put the values in the App
        values.put("category", category);
        values.put("text", text);
        values.put("count", count);
        values.put("status", status);
        // The insert goes through the ContentResolver on CONTENT_URI, the same URI the list loader
        // queries.
        getContentResolver().insert(AffirmationsContract.AffirmationEntry.CONTENT_URI, values);
    }

    private void insertSuccessAffirmation() {
        //Create a ContentValues object where column names are the key,
        //and sample affirmation's attributes are the values.
        ContentValues values = new ContentValues();
        // Same row shape as insertAffirmation, with the category and text taken from string
        // resources.
        String category = getString(R.string.success_category);
        String text = getString(R.string.success);
        int count = 10;
        String status = "no";

        //put the values in the App
        values.put("category", category);
        values.put("text", text);
        values.put("count", count);
        values.put("status", status);
        getContentResolver().insert(AffirmationsContract.AffirmationEntry.CONTENT_URI, values);
    }

    private void insertHealthAffirmation() {
        //Create a ContentValues object where column names are the key,
        //and sample affirmation's attributes are the values.
        ContentValues values = new ContentValues();
        // Same shape again; only the category and text resources differ.
        String category = getString(R.string.health_category);
        String text = getString(R.string.zdorovye_pravo);
        int count = 10;
        String status = "no";

        //put the values in the App
        values.put("category", category);
        values.put("text", text);
        values.put("count", count);
        values.put("status", status);
        getContentResolver().insert(AffirmationsContract.AffirmationEntry.CONTENT_URI, values);
    }

    private void insertWealthAffirmation() {
        //Create a ContentValues object where column names are the key,
        //and sample affirmation's attributes are the values.
        ContentValues values = new ContentValues();
        // Same shape again; only the category and text resources differ.
        String category = getString(R.string.wealth_category);
        String text = getString(R.string.dengi);
        int count = 10;
        String status = "no";

        //put the values in the App
        values.put("category", category);
        values.put("text", text);
        values.put("count", count);
        values.put("status", status);
        getContentResolver().insert(AffirmationsContract.AffirmationEntry.CONTENT_URI, values);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_main.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {
            // Respond to a click on the "Insert dummy data" menu option
            case R.id.action_insert_sample_affirmation:
                insertAffirmation();
                return true;

            case R.id.action_insert_success_affirmation:
                insertSuccessAffirmation();
                return true;

            case R.id.action_insert_health_affirmation:
                insertHealthAffirmation();
                return true;

            case R.id.action_insert_money_affirmation:
                insertWealthAffirmation();
                return true;

            // Respond to a click on the "Delete all entries" menu option
            case R.id.action_delete_all_affirmation:
                deleteAllAffirmations();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void deleteAllAffirmations() {
        // A null selection deletes every row under CONTENT_URI. The number of deleted rows is only
        // logged.
        int rowsDeleted = getContentResolver().delete(AffirmationsContract.AffirmationEntry.CONTENT_URI, null, null);
        Log.v("MainActivity", rowsDeleted + " rows deleted from affirmations database");
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // projection is a list of columns you want in the cursor
        String[] projection = {
                "_id",
                "category",
                "text",
                "count",
                "status"
        };


        // This loader will execute the ContentProvider's query method on a background thread
        return new CursorLoader(this,   // Parent activity context
                AffirmationsContract.AffirmationEntry.CONTENT_URI,   // Provider content URI to query
                projection,             // Columns to include in the resulting Cursor
                null,                   // No selection clause
                null,                   // No selection arguments
                null);                  // Default sort order
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // swapCursor, unlike changeCursor, does not close the old cursor, because the loader owns
        // it and closes it.
        mCursorAdapter.swapCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // If the loader is invalidated, reset the Adapter
        // to release the Cursor from the Adapter.
        mCursorAdapter.swapCursor(null);
    }
}
