package com.taldarel.android.easyaffirmationsapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.taldarel.android.easyaffirmationsapp.data.AffirmationDbHelper;

import java.util.Calendar;

public class NotificationActivity extends AppCompatActivity{

    private TextView mNotificationStatusTextView;
    private String mNotificationStatus;
    String hoursString;
    String minutesString;
    private Spinner mIntervalSpinner;
    private Long mInterval;
    private EditText mHours;
    private EditText mMinutes;
    private int hoursInt;
    private int minutesInt;
    public Uri mCurrentAffirmationUri;
    private int mAffirmationId;
    private String mAffirmationText;
    private EditText mCountEditText;

    //Boolean flag that keeps track of whether the affirmation has been edited (true) or not (false)
    private boolean mAffirmationHasChanged = false;

    //OnTouchListener that listens for any user touches on a View, implying that they are modifying
    //the view, and we change the mAffirmationHasChanged boolean to true

    private static final int CURRENT_AFFIRMATION_LOADER = 0;

    /**
     * Returning false leaves the touch unconsumed, so the spinner still opens and the fields still
     * take focus.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            mAffirmationHasChanged = true;
            return false;
        }
    };


    @Override
    protected void onCreate(@Nullable android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);

        mHours = (EditText) findViewById(R.id.Hours);
        mMinutes = (EditText) findViewById(R.id.minutes);
        mNotificationStatusTextView = (TextView) findViewById(R.id.NotificationStateTextView);
        mIntervalSpinner = (Spinner) findViewById(R.id.spinner_interval);

        //Setup OnTouchListeners on all the input fields, so we can determine if the user has touched
        //or modified them, so we know that there is unsanved data
        mIntervalSpinner.setOnTouchListener(mTouchListener);

        setupSpinner();

        mHours.setOnTouchListener(mTouchListener);
        mMinutes.setOnTouchListener(mTouchListener);

        Bundle extras = getIntent().getExtras();
        mAffirmationText = extras.getString("current_affirmation"); //get the currently active affirmation from the Cursor Adapter
        mAffirmationId = extras.getInt("current_id");


        findViewById(R.id.notificationButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                //An empty string can't be parsed to int, so it is checked first
                hoursString = mHours.getText().toString().trim();
                // An empty or over-24 hour falls back to 9. The same inputs fail validation()
                // below, so no alarm is set with this fallback.
                if (!hoursString.isEmpty() && Integer.parseInt(hoursString) <= 24) {
                    hoursInt = Integer.parseInt(hoursString);
                } else {
                    hoursInt = 9;
                }


                // An empty or over-59 minute falls back to 0. Like the hour, it only reaches an
                // alarm if validation() passes.
                minutesString = mMinutes.getText().toString().trim();
                if (mMinutes.getText() != null && !TextUtils.isEmpty(mMinutes.getText()) && Integer.parseInt(minutesString) <= 59)
                    minutesInt = Integer.parseInt(mMinutes.getText().toString().trim());
                else {
                    minutesInt = 0;
                }

                Calendar calendar = Calendar.getInstance();
                // Only hour and minute are replaced. The date and the current seconds and
                // milliseconds stay, so 9:30 entered at 14:37:12.500 gives 09:30:12.500, tomorrow
                // as today's has passed. Calendar is lenient, so hour 24 rolls over, e.g. 24:15
                // becomes 00:15 tomorrow.
                calendar.set(Calendar.HOUR_OF_DAY, hoursInt);
                calendar.set(Calendar.MINUTE, minutesInt);
                if (calendar.before(Calendar.getInstance())) {
                    calendar.add(Calendar.DAY_OF_MONTH, 1);
                }
                System.out.println("calendar activated for " + hoursInt + ":" + minutesInt);
                System.out.println("hours " + hoursString);

                //Check if input values are in valid range
                if (validation()) {
                    //Intent that the AlarmManager broadcasts to Notification_Receiver
                    Intent intent = new Intent(getApplicationContext(), Notification_Receiver.class);
                    // Notification_Receiver reads back these same two keys.
                    intent.putExtra("current_affirmation", mAffirmationText);
                    intent.putExtra("current_id", mAffirmationId);

                    // Set PendingIntent with an unique code - according to the id of of the affirmations
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), mAffirmationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);

                    System.out.println("calendar activated ");

                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);

                    // Using mAffirmationId as the request code gives one alarm per affirmation.
                    // Scheduling again for the same id replaces the earlier alarm, and
                    // FLAG_UPDATE_CURRENT refreshes its extras. mInterval is unboxed here and is
                    // filled by the spinner listener, which also runs for the initial selection.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), mInterval, pendingIntent);
                    System.out.println("alarm activated");
                    System.out.println(mAffirmationText);

                    // Tell the user that they will receive the affirmations
                    Toast.makeText(getBaseContext(), ("alarm activated for " + mAffirmationText), Toast.LENGTH_SHORT).show();

                    //update the status in the db
                    TextView statusTextView = (TextView) findViewById(R.id.NotificationStateTextView);

                    // The status column stores this displayed string when active, and the literal
                    // 'no' when off.
                    String notificationOnStatus = getString(R.string.NotificationStateActive);

                    // update status
                    statusTextView.setText(notificationOnStatus);

                    //get the current status
                    String statusNew = notificationOnStatus;

                    //Calling the helper class
                    AffirmationDbHelper mDbHelper = new AffirmationDbHelper(view.getContext());

                    // Gets the data repository in write mode
                    SQLiteDatabase db = mDbHelper.getWritableDatabase();

                    //Raw query to update status for id
                    String statusUpdate = "UPDATE Affirmations SET status = '" + statusNew + "' WHERE _id = " + mAffirmationId;

                    //Start SQL transaction
                    db.beginTransaction();

                    //Store our raw statement (expressed as a string)
                    SQLiteStatement statusSQL = db.compileStatement(statusUpdate);

                    // The update is kept only if setTransactionSuccessful runs before
                    // endTransaction. An exception from execute rolls it back.
                    try {
                        //Execute the transaction
                        statusSQL.execute();
                        //Set that the transaction for this affirmations saved
                        db.setTransactionSuccessful();
                    } finally {
                        //End the transaction
                        db.endTransaction();
                        statusSQL.close();
                    }
                    mDbHelper.close();
                } else {
                    // Invalid input turns the notification off: any alarm already registered for
                    // this id is cancelled, and the screen and the stored status say so.
                    Toast.makeText(getBaseContext(), "Insert valid time and try again", Toast.LENGTH_SHORT).show();
                    AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
                    Intent intent = new Intent(getApplicationContext(), Notification_Receiver.class);
                    alarmManager.cancel(PendingIntent.getBroadcast(getApplicationContext(), mAffirmationId, intent, PendingIntent.FLAG_UPDATE_CURRENT));
                    mNotificationStatusTextView.setText(R.string.NotificationState);
                    AffirmationDbHelper mDbHelper = new AffirmationDbHelper(view.getContext());

                    // Gets the data repository in write mode
                    SQLiteDatabase db = mDbHelper.getWritableDatabase();

                    //Raw query to update status for id
                    String statusUpdate = "UPDATE Affirmations SET status = 'no' WHERE _id = " + mAffirmationId;

                    //Start SQL transaction
                    db.beginTransaction();

                    //Store our raw statement (expressed as a string)
                    SQLiteStatement statusSQL = db.compileStatement(statusUpdate);

                    try {
                        //Execute the transaction
                        statusSQL.execute();
                        //Set that the transaction for this affirmations saved
                        db.setTransactionSuccessful();
                    } finally {
                        //End the transaction
                        db.endTransaction();
                        statusSQL.close();
                    }
                    mDbHelper.close();
                }
            }
        });

        //cancel alarms with notification button in Activity
        findViewById(R.id.notificationCancelButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                //cancel old alarms
                AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);

                // The intent must match the scheduled one in component and request code for the
                // cancel to find it. Extras are not part of that match, so they are not needed
                // here.
                Intent intent = new Intent(getApplicationContext(), Notification_Receiver.class);

                PendingIntent.getBroadcast(getApplicationContext(), mAffirmationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // FLAG_CANCEL_CURRENT drops any existing PendingIntent for this id and returns a
                // new one. AlarmManager.cancel matches by intent, so the new one still removes the
                // alarm.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), mAffirmationId, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                alarmManager.cancel(pendingIntent);
                // This also cancels the token itself, so nothing can fire it later.
                pendingIntent.cancel();

                System.out.println("notification cancelled");

                // Tell the user that the affirmations alarm was deactivated
                Toast.makeText(getBaseContext(), "alarm deactivated", Toast.LENGTH_SHORT).show();

                //update the status in the db
                TextView statusTextView = (TextView) findViewById(R.id.NotificationStateTextView);

                // The screen shows the idle string resource, while the database gets 'no'.
                String notificationOnStatus = getString(R.string.NotificationState);

                // update status
                statusTextView.setText(notificationOnStatus);

                //get the current status
                String statusNew = "no";

                //Calling the helper class
                AffirmationDbHelper mDbHelper = new AffirmationDbHelper(view.getContext());

                // Gets the data repository in write mode
                SQLiteDatabase db = mDbHelper.getWritableDatabase();

                //Raw query to update status for id
                String statusUpdate = "UPDATE Affirmations SET status = '" + statusNew + "' WHERE _id = " + mAffirmationId;

                //Start SQL transaction
                db.beginTransaction();

                //Store our raw statement (expressed as a string)
                SQLiteStatement statusSQL = db.compileStatement(statusUpdate);

                try {
                    //Execute the transaction
                    statusSQL.execute();
                    //Set that the transaction for this affirmations saved
                    db.setTransactionSuccessful();
                } finally {
                    //End the transaction
                    db.endTransaction();
                    statusSQL.close();
                }
                mDbHelper.close();
            }
        });
    }

    //Marks invalid inputs with an error and returns whether hours and minutes are in range
    private boolean validation(){

        // This relies on hoursString and minutesString having been set in the click handler first.
        // Both fields are checked, so both can be marked in one pass.
        if (mHours.getText() == null || TextUtils.isEmpty(mHours.getText()) || Integer.parseInt(hoursString) > 24) {
            mHours.setError(getString(R.string.input_Invalid));
        }

        if (mMinutes.getText() == null || TextUtils.isEmpty(mMinutes.getText()) || Integer.parseInt(minutesString) > 59) {
            mMinutes.setError(getString(R.string.input_Invalid));
        }

        // Short-circuit && keeps parseInt from seeing an empty string. Hour 24 is accepted.
        return !TextUtils.isEmpty(mHours.getText()) && Integer.parseInt(hoursString) <= 24 && !TextUtils.isEmpty(mMinutes.getText()) && Integer.parseInt(minutesString) <= 59;
    }

    /**
     * Setup the dropdown spinner that allows the user to select the notification interval.
     */
    private void setupSpinner() {
        // Labels come from array_interval_options. onItemSelected compares them to string
        // resources, so they must match those strings exactly.
        ArrayAdapter intervalSpinnerAdapter = ArrayAdapter.createFromResource(this,
                R.array.array_interval_options, android.R.layout.simple_spinner_item);

        intervalSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

        mIntervalSpinner.setAdapter(intervalSpinnerAdapter);

        mIntervalSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String selection = (String) parent.getItemAtPosition(position);
                // An empty label leaves the previous interval unchanged.
                if (!TextUtils.isEmpty(selection)) {
                    if (selection.equals(getString(R.string.hourly_interval))) {
                        mInterval = AlarmManager.INTERVAL_HOUR;
                    } else if (selection.equals(getString(R.string.halfdaily_interval))) {
                        mInterval = AlarmManager.INTERVAL_HALF_DAY;
                    } else {
                        // Any label that is neither hourly nor half-daily counts as daily.
                        mInterval = AlarmManager.INTERVAL_DAY;
                    }
                }
            }

            // onNothingSelected must be implemented as part of the listener interface
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected, the interval defaults to daily.
                mInterval = AlarmManager.INTERVAL_DAY;
            }
        });
    }
}
