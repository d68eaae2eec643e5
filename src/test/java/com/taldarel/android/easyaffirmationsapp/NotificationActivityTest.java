package com.taldarel.android.easyaffirmationsapp;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the per-row notification screen: a repeating alarm at a typed hour and minute for each
 * spinner interval, rejection of bad times, cancelling one row's alarm, and what a fired alarm
 * posts. The screen is opened from a row's alarm button, so it receives that row's text and id.
 * Results are checked in three places: the AlarmManager shadow, the status shown on screen, and
 * the status column read back from the table.
 */
public class NotificationActivityTest extends AffirmationsAppTest {

    /** Opens the notification screen from the list row's alarm button. */
    NotificationActivity open(int position) {
        row(position).findViewById(R.id.alarmCurrentButton).performClick();
        return startedBy(main, NotificationActivity.class);
    }

    static void schedule(NotificationActivity screen, String hours, String minutes) {
        ((EditText) screen.findViewById(R.id.Hours)).setText(hours);
        ((EditText) screen.findViewById(R.id.minutes)).setText(minutes);
        screen.findViewById(R.id.notificationButton).performClick();
    }

    static String shownStatus(NotificationActivity screen) {
        return ((TextView) screen.findViewById(R.id.NotificationStateTextView)).getText().toString();
    }

    List<String> statuses() {
        return rows().stream().map(row -> row.substring(row.lastIndexOf('|') + 1)).collect(Collectors.toList());
    }

    @Test
    public void eachIntervalSchedulesOneRepeatingAlarmForThatRow() {
        insert("Calm", "I breathe slowly", 3, "no");
        long id = insert("Focus", "I finish what I start", 7, "no");
        NotificationActivity screen = open(1);
        String active = screen.getString(R.string.NotificationStateActive);
        // Expected intervals for spinner positions 0, 1 and 2: one, twelve and twenty-four hours
        // in milliseconds.
        long[] intervals = {3600 * 1000L, 12 * 3600 * 1000L, 24 * 3600 * 1000L};

        for (int position = 0; position < intervals.length; position++) {
            ((Spinner) screen.findViewById(R.id.spinner_interval)).setSelection(position);
            // Lets the spinner's selection callback run before scheduling.
            ShadowLooper.idleMainLooper();
            // Minutes 30, 31 and 32 give each pass a distinct trigger, so an alarm left over from
            // the previous pass would fail the minute check.
            schedule(screen, "7", String.valueOf(30 + position));

            // Still one alarm after each reschedule: the same request code replaces the earlier
            // alarm instead of adding another.
            assertEquals(1, alarms().size());
            ScheduledAlarm alarm = alarms().get(0);
            assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
            assertEquals(intervals[position], alarm.getIntervalMs());
            Calendar trigger = Calendar.getInstance();
            trigger.setTimeInMillis(alarm.getTriggerAtMs());
            assertEquals(7, trigger.get(Calendar.HOUR_OF_DAY));
            assertEquals(30 + position, trigger.get(Calendar.MINUTE));
            // The request code is the row's id, so each row has its own alarm.
            assertEquals(id, shadowOf(alarm.operation).getRequestCode());
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            assertEquals(Notification_Receiver.class.getName(), intent.getComponent().getClassName());
            assertEquals("I finish what I start", intent.getStringExtra("current_affirmation"));
            assertEquals(id, intent.getIntExtra("current_id", -1));
        }
        assertEquals(active, shownStatus(screen));
        // Only the opened row becomes active; the other row keeps "no".
        assertEquals(Arrays.asList("no", active), statuses());
    }

    @Test
    public void aTimeAlreadyPassedTodayFirstFiresTomorrow() {
        insert("Focus", "I finish what I start", 7, "no");
        Calendar passed = Calendar.getInstance();
        // A time one minute ago must not fire in the past, so the first trigger falls later, at
        // most one day ahead.
        passed.add(Calendar.MINUTE, -1);

        schedule(open(0), String.valueOf(passed.get(Calendar.HOUR_OF_DAY)), String.valueOf(passed.get(Calendar.MINUTE)));

        long fromNow = alarms().get(0).getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(fromNow > 0 && fromNow <= 24 * 3600 * 1000L);
    }

    @Test
    public void badTimeMarksTheFieldAndTurnsTheAlarmOff() {
        insert("Focus", "I finish what I start", 7, "no");
        NotificationActivity screen = open(0);
        // Each case holds hours, minutes and which field should be marked: empty hours, hour 25
        // and minute 60.
        String[][] badTimes = {{"", "30", "hours"}, {"25", "30", "hours"}, {"7", "60", "minutes"}};

        for (String[] badTime : badTimes) {
            // Each case starts from a working alarm, so the bad input is seen to remove it.
            schedule(screen, "7", "30");
            assertEquals(1, alarms().size());
            EditText hours = screen.findViewById(R.id.Hours);
            EditText minutes = screen.findViewById(R.id.minutes);
            // Clears errors from earlier passes so the check below sees only this attempt's.
            hours.setError(null);
            minutes.setError(null);

            schedule(screen, badTime[0], badTime[1]);

            assertNotNull(badTime[2].equals("hours") ? hours.getError() : minutes.getError());
            assertEquals("Insert valid time and try again", ShadowToast.getTextOfLatestToast());
            // A bad time cancels the existing alarm, shows NotificationState on screen and writes
            // "no" back to the table.
            assertEquals(0, alarms().size());
            assertEquals(screen.getString(R.string.NotificationState), shownStatus(screen));
            assertEquals(Arrays.asList("no"), statuses());
        }
    }

    @Test
    public void cancelStopsOnlyThatRowsAlarm() {
        long first = insert("Calm", "I breathe slowly", 3, "no");
        insert("Focus", "I finish what I start", 7, "no");
        // Row 0's alarm at 8:00 is set from its own screen before row 1's screen is opened.
        schedule(open(0), "8", "0");
        NotificationActivity screen = open(1);
        schedule(screen, "9", "15");
        assertEquals(2, alarms().size());

        // Cancelling from row 1's screen removes only the alarm whose request code is row 1's id.
        screen.findViewById(R.id.notificationCancelButton).performClick();

        assertEquals(Arrays.asList((int) first), alarmRequestCodes());
        assertEquals(screen.getString(R.string.NotificationState), shownStatus(screen));
        // Row 0 stays active in the table, and row 1 goes back to "no".
        assertEquals(Arrays.asList(screen.getString(R.string.NotificationStateActive), "no"), statuses());
    }

    @Test
    public void firedAlarmPostsTheRowsTextOrTheDefaultAndOpensMain() {
        long withText = insert("Focus", "I finish what I start", 7, "no");
        // The empty text checks the fallback text that the notification uses.
        long withoutText = insert("Calm", "", 3, "no");
        schedule(open(0), "8", "0");
        schedule(open(1), "9", "0");

        for (ScheduledAlarm alarm : alarms()) {
            // fireAlarm sends the PendingIntent's broadcast, and idling the looper then lets
            // Notification_Receiver run.
            shadowOf(alarmManager()).fireAlarm(alarm);
        }
        ShadowLooper.idleMainLooper();

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String[] expectedTexts = {"I finish what I start", "I can do everything"};
        long[] ids = {withText, withoutText};
        for (int i = 0; i < ids.length; i++) {
            // Each notification is posted under its row's id, so the two don't replace each other
            // and can be looked up by id.
            Notification notification = shadowOf(manager).getNotification((int) ids[i]);
            assertEquals("Affirmation Time", notification.extras.getString(Notification.EXTRA_TITLE));
            assertEquals(expectedTexts[i], notification.extras.getString(Notification.EXTRA_TEXT));
            assertEquals(R.drawable.baseline_alarm_black_48, notification.getSmallIcon().getResId());
            // Tapping the notification opens MainActivity.
            Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
            assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        }
    }
}
