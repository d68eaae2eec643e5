package com.taldarel.android.easyaffirmationsapp;

import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests the main screen: the list against the table and its empty view, the menu's sample inserts
 * and delete-all, each row's delete and alarm buttons, and the screen-wide cancel button. Rows are
 * seeded through the provider, and alarms through scheduleAlarm with row ids as request codes,
 * which is how the app keys a row's alarm.
 */
public class MainActivityTest extends AffirmationsAppTest {

    @Test
    public void listShowsEveryRowOrTheEmptyView() {
        assertTrue(emptyViewShown());
        assertEquals(0, shownRows().size());

        insert("Calm", "I breathe slowly", 3, "no");
        // Any status string is shown verbatim in the row.
        insert("Focus", "I finish what I start", 7, "Notification on");

        assertEquals(Arrays.asList("Calm|I breathe slowly|3|no", "Focus|I finish what I start|7|Notification on"), shownRows());
        assertTrue(!emptyViewShown());
    }

    @Test
    public void menuInsertsEachSampleRowAndTheListShowsIt() {
        // Each item adds one fixed row with count 10 and status "no", in the order clicked.
        shadowOf(main).clickMenuItem(R.id.action_insert_sample_affirmation);
        shadowOf(main).clickMenuItem(R.id.action_insert_success_affirmation);
        shadowOf(main).clickMenuItem(R.id.action_insert_health_affirmation);
        shadowOf(main).clickMenuItem(R.id.action_insert_money_affirmation);

        List<String> expected = Arrays.asList(
                "Success|I can write a great affirmation|10|no",
                main.getString(R.string.success_category) + "|" + main.getString(R.string.success) + "|10|no",
                main.getString(R.string.health_category) + "|" + main.getString(R.string.zdorovye_pravo) + "|10|no",
                main.getString(R.string.wealth_category) + "|" + main.getString(R.string.dengi) + "|10|no");
        assertEquals(expected, rows());
        assertEquals(expected, shownRows());
    }

    @Test
    public void deleteAllEmptiesTableAndList() {
        insert("Calm", "I breathe slowly", 3, "no");
        insert("Focus", "I finish what I start", 7, "no");

        shadowOf(main).clickMenuItem(R.id.action_delete_all_affirmation);

        assertEquals(0, rows().size());
        assertEquals(0, shownRows().size());
        assertTrue(emptyViewShown());
    }

    @Test
    public void rowDeleteButtonRemovesJustThatRowAndItsAlarm() {
        long first = insert("Calm", "I breathe slowly", 3, "no");
        long second = insert("Focus", "I finish what I start", 7, "no");
        // Request codes are ints; ids this small fit without loss.
        scheduleAlarm((int) first);
        scheduleAlarm((int) second);

        // Row 1's delete button must remove only the Focus row, cancel the alarm keyed by its id,
        // and start MainActivity again.
        row(1).findViewById(R.id.deleteCurrent).performClick();

        assertEquals(Arrays.asList("Calm|I breathe slowly|3|no"), rows());
        assertEquals(Arrays.asList((int) first), alarmRequestCodes());
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowAlarmButtonOpensNotificationScreenForThatRow() {
        insert("Calm", "I breathe slowly", 3, "no");
        long second = insert("Focus", "I finish what I start", 7, "no");

        row(1).findViewById(R.id.alarmCurrentButton).performClick();

        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("I finish what I start", started.getStringExtra("current_affirmation"));
        // The id travels as an int extra. The -1 default would show a missing extra, and the int
        // is widened to long for the comparison.
        assertEquals(second, started.getIntExtra("current_id", -1));
    }

    @Test
    public void cancelButtonStopsAlarmsWithRequestCodesZeroTo999() {
        // 0, 2 and 999 lie in the range that the button cancels; 1000 is just past it.
        scheduleAlarm(0);
        scheduleAlarm(2);
        scheduleAlarm(999);
        scheduleAlarm(1000);

        main.findViewById(R.id.notificationCancelButton).performClick();

        assertEquals(Arrays.asList(1000), alarmRequestCodes());
        // FLAG_NO_CREATE returns null only when no matching PendingIntent exists, so the
        // PendingIntent itself was cancelled, not just the alarm.
        assertNull(PendingIntent.getBroadcast(context, 2, new Intent(context, Notification_Receiver.class), PendingIntent.FLAG_NO_CREATE));
    }
}
