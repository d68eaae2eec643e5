/*
 * Binds each affirmation row from a cursor into a list item and wires up two buttons per row.
 * bindView copies the category, text, count and status columns into text views and keeps the row's
 * _id for the buttons. The delete button removes that row directly through SQLite, cancels the
 * alarm broadcast that uses the _id as its request code, then relaunches MainActivity to show the
 * change. The alarm button opens NotificationActivity with the row's text and _id.
 */
package com.taldarel.android.easyaffirmationsapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.taldarel.android.easyaffirmationsapp.data.AffirmationDbHelper;

public class AffirmationsCursorAdapter extends CursorAdapter {

    public AffirmationsCursorAdapter(Context context, Cursor c) {
        // Flags of 0 register no content observer, so new data reaches the list only when a fresh
        // cursor is swapped in.
        super(context, c, 0 /* flags */);
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false applies the row's layout params and leaves
        // attaching the row to the ListView.
        return LayoutInflater.from(context).inflate(R.layout.list_item, viewGroup, false);
    }

    @Override
    public void bindView(View view, final Context context, Cursor cursor) {
        TextView categoryTextView = (TextView) view.findViewById(R.id.affirmationCategory);
        final TextView textTextView = (TextView) view.findViewById(R.id.affirmTextView);
        TextView countTextView = (TextView) view.findViewById(R.id.affirmationCount);
        TextView statusTextView = (TextView) view.findViewById(R.id.affirmationStatus);

        int dbCategoryColumnIndex = cursor.getColumnIndex("category");
        int dbTextColumnIndex = cursor.getColumnIndex("text");
        int dbCountColumnIndex = cursor.getColumnIndex("count");
        int dbStatusColumnIndex = cursor.getColumnIndex("status");
        int idColumnIndex = cursor.getColumnIndex("_id");

        String category = cursor.getString(dbCategoryColumnIndex);
        categoryTextView.setText(category);

        // Declared final so the click listener below can capture this row's text; listeners are
        // set again on every bind, so a recycled view never keeps an earlier row's values.
        final String mText = cursor.getString(dbTextColumnIndex);
        textTextView.setText(mText);

        int count = cursor.getInt(dbCountColumnIndex);
        countTextView.setText(String.valueOf(count));

        String status = cursor.getString(dbStatusColumnIndex);
        statusTextView.setText(status);

        final int id = cursor.getInt(idColumnIndex);

        Button deleteCurrentButton = (Button) view.findViewById(R.id.deleteCurrent);
        deleteCurrentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AffirmationDbHelper mDbHelper = new AffirmationDbHelper(view.getContext());
                SQLiteDatabase db = mDbHelper.getWritableDatabase();
                String sql = "DELETE FROM Affirmations WHERE _id = " + id;
                // endTransaction commits only if setTransactionSuccessful was reached; if execute
                // throws, the delete is rolled back and the statement is still closed.
                db.beginTransaction();
                SQLiteStatement buttonUpdate = db.compileStatement(sql);
                try {
                    buttonUpdate.execute();
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                    buttonUpdate.close();
                }
                mDbHelper.close();
                //Stop the notification alarm
                AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, Notification_Receiver.class);
                PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // FLAG_CANCEL_CURRENT drops any existing matching PendingIntent and returns a new
                // one; AlarmManager.cancel matches alarms by request code and intent equality, so
                // it still removes an alarm set with the same id.
                PendingIntent pendingIntentCancelled = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_CANCEL_CURRENT);
                alarmManager.cancel(pendingIntentCancelled);
                pendingIntentCancelled.cancel();

                //perform a force refresh of the listView
                Intent refreshIntent = new Intent(context, MainActivity.class);
                // The delete went through SQLiteDatabase rather than the content resolver, so
                // relaunching MainActivity is what reloads the list.
                view.getContext().startActivity(refreshIntent);
            }
        });

        Button setNotificationButton = (Button) view.findViewById(R.id.alarmCurrentButton);
        setNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //start the NotificationActivity
                Intent intent = new Intent(context, NotificationActivity.class);
                // The id passed here is the same _id that the delete button uses as the alarm
                // request code.
                intent.putExtra("current_affirmation", mText);
                intent.putExtra("current_id", id);
                view.getContext().startActivity(intent);
            }
        });

    }
}
