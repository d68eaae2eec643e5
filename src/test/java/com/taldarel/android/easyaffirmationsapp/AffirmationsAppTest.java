/*
 * Base for the app's Robolectric tests. Before each test it launches the launcher activity from
 * the package's launch intent. Helpers let subclasses seed rows through the provider, read the
 * table back, read what the list adapter binds, follow started activities and inspect the
 * AlarmManager shadow. The list helpers idle the main looper first, so loader results and change
 * notifications are delivered before any view is read. The navigateUpTo shadow lets Up in the
 * editor actually record a start of MainActivity.
 */
package com.taldarel.android.easyaffirmationsapp;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.taldarel.android.easyaffirmationsapp.data.AffirmationsContract.AffirmationEntry;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts each test at the app's own start: the manifest's launcher activity, on a new database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AffirmationsAppTest.ShadowUpNavigation.class)
public abstract class AffirmationsAppTest {

    /**
     * Robolectric hands Activity.navigateUpTo to a system it doesn't have, so nothing happens.
     * This does what the system does when the parent is the task's root: it brings the up intent's
     * activity forward and finishes this one.
     */
    @Implements(Activity.class)
    public static class ShadowUpNavigation extends ShadowActivity {
        /**
         * Robolectric injects the activity this shadow is attached to, and calls on it run the
         * real Activity code.
         */
        @RealObject
        Activity activity;

        @Implementation
        protected boolean navigateUpTo(Intent upIntent) {
            // Robolectric records this start, and shadowOf(activity).getNextStartedActivity can
            // then read it back.
            activity.startActivity(upIntent);
            activity.finish();
            return true;
        }
    }

    /**
     * Both are set anew before each test.
     */
    Context context;
    MainActivity main;

    /** Launches the manifest's launcher activity; the loaders' background work runs at once. */
    @Before
    public void launch() {
        // Loader work handed to AsyncTask would otherwise wait on its executor. Running it inline
        // makes list contents ready as soon as the looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // setup() runs create, start, postCreate, resume and visible, so the main screen's views
        // and loader exist when a test body begins.
        main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** Creates and shows the activity that {@code from} started last, from the intent it started it with. */
    <T extends Activity> T startedBy(Activity from, Class<T> type) {
        // getNextStartedActivity removes the intent it returns, so each start can be taken only
        // once. If nothing was started it returns null, and the next line throws.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    long insert(String category, String text, int count, String status) {
        ContentValues values = new ContentValues();
        values.put("category", category);
        values.put("text", text);
        values.put("count", count);
        values.put("status", status);
        // The provider answers with CONTENT_URI/id, so the last path segment is the new _id. A
        // failed insert returns null, and this line throws.
        long id = Long.parseLong(context.getContentResolver().insert(AffirmationEntry.CONTENT_URI, values).getLastPathSegment());
        // Delivers the provider's change notification so the loader reloads before the caller
        // looks at the list.
        ShadowLooper.idleMainLooper();
        return id;
    }

    /** Every row of the table as "category|text|count|status", in id order. */
    List<String> rows() {
        List<String> rows = new ArrayList<>();
        try (Cursor c = context.getContentResolver().query(AffirmationEntry.CONTENT_URI, null, null, null, "_id")) {
            while (c.moveToNext()) {
                rows.add(c.getString(c.getColumnIndex("category")) + "|" + c.getString(c.getColumnIndex("text")) + "|"
                        + c.getInt(c.getColumnIndex("count")) + "|" + c.getString(c.getColumnIndex("status")));
            }
        }
        return rows;
    }

    /** What the list shows, row by row, in the same form as {@link #rows()}. */
    List<String> shownRows() {
        List<String> shown = new ArrayList<>();
        // Each call to list() idles the looper again, so the count is current on every pass.
        for (int i = 0; i < list().getCount(); i++) {
            View row = row(i);
            shown.add(text(row, R.id.affirmationCategory) + "|" + text(row, R.id.affirmTextView) + "|"
                    + text(row, R.id.affirmationCount) + "|" + text(row, R.id.affirmationStatus));
        }
        return shown;
    }

    ListView list() {
        ShadowLooper.idleMainLooper();
        return main.findViewById(R.id.list_view_affirmations);
    }

    /** The list's row at that position, bound by its adapter, also when it is off the screen. */
    View row(int position) {
        // With a null convertView the adapter inflates and binds a fresh view, so positions beyond
        // the visible rows still work.
        return list().getAdapter().getView(position, null, list());
    }

    String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    boolean emptyViewShown() {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return main.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE;
    }

    /** Schedules an alarm for Notification_Receiver with the given request code, as NotificationActivity does. */
    void scheduleAlarm(int requestCode) {
        Intent intent = new Intent(context, Notification_Receiver.class);
        // PendingIntents with the same component but different request codes are distinct, so each
        // code is a separate alarm that can be cancelled on its own. FLAG_UPDATE_CURRENT reuses an
        // existing one with the same code.
        PendingIntent operation = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // Trigger time 0 and a daily interval; only the request code is checked by callers.
        alarmManager().setRepeating(AlarmManager.RTC_WAKEUP, 0, AlarmManager.INTERVAL_DAY, operation);
    }

    AlarmManager alarmManager() {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    List<ScheduledAlarm> alarms() {
        return shadowOf(alarmManager()).getScheduledAlarms();
    }

    List<Integer> alarmRequestCodes() {
        List<Integer> codes = new ArrayList<>();
        for (ScheduledAlarm alarm : alarms()) {
            // Reads the request code that each scheduled alarm's PendingIntent was created with.
            codes.add(shadowOf(alarm.operation).getRequestCode());
        }
        return codes;
    }
}
