package com.taldarel.android.easyaffirmationsapp;

import android.app.AlertDialog;
import android.view.Menu;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Tests EditorActivity as reached from the main screen. The floating button opens an empty editor,
 * and a click on a list row opens that row. The tests then drive fields, count buttons, menu items
 * and dialogs, and check toasts, finishing, and the table read back through the provider. The
 * editor is built from the intent that the main screen recorded as started. The dialog helpers
 * idle the looper after each button so its effects land before the assertions.
 */
public class EditorActivityTest extends AffirmationsAppTest {

    EditorActivity openNew() {
        main.findViewById(R.id.fab).performClick();
        return startedBy(main, EditorActivity.class);
    }

    EditorActivity openRow(int position) {
        // Passes the adapter's item id for that position along with the bound row view, as a real
        // tap on the row would.
        list().performItemClick(row(position), position, list().getItemIdAtPosition(position));
        return startedBy(main, EditorActivity.class);
    }

    static EditText field(EditorActivity editor, int id) {
        return editor.findViewById(id);
    }

    static void fill(EditorActivity editor, String text, String category, String count) {
        field(editor, R.id.edit_affirmation_text).setText(text);
        field(editor, R.id.edit_category).setText(category);
        field(editor, R.id.edit_count).setText(count);
    }

    static void press(AlertDialog dialog, int button) {
        // Idling runs whatever the click posted, such as the dialog's dismissal and any provider
        // notification.
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    static AlertDialog dialogAfter(EditorActivity editor, int menuItemId) {
        shadowOf(editor).clickMenuItem(menuItemId);
        // The assertion ensures that the menu item really opened a dialog now, rather than
        // returning an older one that is already dismissed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void fabOpensNewEditorThatInsertsThroughTheProvider() {
        // An existing row shows that the new entry is added after it and doesn't replace it.
        insert("Calm", "I breathe slowly", 3, "no");
        EditorActivity editor = openNew();
        assertEquals(editor.getString(R.string.editor_activity_title_new_affirmation), editor.getTitle().toString());
        // clickMenuItem builds no menu that can be inspected, so the activity's own callbacks fill
        // a RoboMenu to read item visibility.
        Menu menu = new RoboMenu(editor);
        editor.onCreateOptionsMenu(menu);
        editor.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.action_delete).isVisible());

        // Count starts empty. The expected count of 2 after three presses means the first press on
        // an empty field gives 0, then 1, then 2.
        fill(editor, "I sleep well", "Rest", "");
        editor.findViewById(R.id.add_quantity).performClick();
        editor.findViewById(R.id.add_quantity).performClick();
        editor.findViewById(R.id.add_quantity).performClick();
        shadowOf(editor).clickMenuItem(R.id.action_save);

        assertEquals(editor.getString(R.string.editor_insert_affirmation_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // A row saved from the editor stores the NotificationState string as its status, not the
        // "no" used by the seeded rows.
        String saved = "Rest|I sleep well|2|" + editor.getString(R.string.NotificationState);
        assertEquals(Arrays.asList("Calm|I breathe slowly|3|no", saved), rows());
        // After the editor finishes, the list must match the table row for row.
        assertEquals(rows(), shownRows());
    }

    @Test
    public void countButtonsStepByOneAndStopAtZero() {
        EditorActivity editor = openNew();
        EditText count = field(editor, R.id.edit_count);
        // From 1: one press up gives 2, and two presses down give 0 with no toast. A third press
        // down keeps 0 and shows the editor_count_negative toast.
        count.setText("1");

        editor.findViewById(R.id.add_quantity).performClick();
        assertEquals("2", count.getText().toString());
        editor.findViewById(R.id.reduce_quantity).performClick();
        editor.findViewById(R.id.reduce_quantity).performClick();
        assertEquals("0", count.getText().toString());
        assertNull(ShadowToast.getTextOfLatestToast());

        editor.findViewById(R.id.reduce_quantity).performClick();
        assertEquals("0", count.getText().toString());
        assertEquals(editor.getString(R.string.editor_count_negative), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveNeedsTextAndCategoryButNotCount() {
        EditorActivity editor = openNew();

        // With an empty form all three fields are flagged, count included, yet the steps below
        // show that an empty count doesn't block saving.
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertNotNull(field(editor, R.id.edit_affirmation_text).getError());
        assertNotNull(field(editor, R.id.edit_category).getError());
        assertNotNull(field(editor, R.id.edit_count).getError());
        assertEquals(editor.getString(R.string.input_Invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        fill(editor, "I sleep well", "", "");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertFalse(editor.isFinishing());
        fill(editor, "", "Rest", "");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertFalse(editor.isFinishing());
        // Neither partial attempt wrote a row.
        assertEquals(0, rows().size());

        // Text and category are enough; count is still empty here.
        fill(editor, "I sleep well", "Rest", "");
        shadowOf(editor).clickMenuItem(R.id.action_save);
        assertTrue(editor.isFinishing());
        assertEquals(1, rows().size());
    }

    @Test
    public void tappedRowIsLoadedAndSaveUpdatesOnlyThatRow() {
        insert("Calm", "I breathe slowly", 3, "no");
        insert("Focus", "I finish what I start", 7, "no");
        // Position 1 is the Focus row, because the list shows rows in id order.
        EditorActivity editor = openRow(1);

        assertEquals(editor.getString(R.string.editor_activity_title_edit_affirmation), editor.getTitle().toString());
        assertEquals("I finish what I start", field(editor, R.id.edit_affirmation_text).getText().toString());
        assertEquals("Focus", field(editor, R.id.edit_category).getText().toString());
        assertEquals("7", field(editor, R.id.edit_count).getText().toString());

        // After saving, the status reads NotificationState instead of "no", so saving an existing
        // row rewrites its status as well.
        fill(editor, "I finish what matters", "Focus", "8");
        shadowOf(editor).clickMenuItem(R.id.action_save);

        assertEquals(editor.getString(R.string.editor_update_affirmation_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
        // The Calm row is unchanged, so the update reached only the opened row's id.
        assertEquals(Arrays.asList("Calm|I breathe slowly|3|no",
                "Focus|I finish what matters|8|" + editor.getString(R.string.NotificationState)), rows());
    }

    @Test
    public void deleteAsksThenRemovesOnlyThatRowOrCancelKeepsIt() {
        insert("Calm", "I breathe slowly", 3, "no");
        insert("Focus", "I finish what I start", 7, "no");
        EditorActivity editor = openRow(0);

        AlertDialog dialog = dialogAfter(editor, R.id.action_delete);
        assertEquals(editor.getString(R.string.delete_confirmation), shadowOf(dialog).getMessage().toString());
        // Negative keeps both rows and leaves the editor open.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, rows().size());
        assertFalse(editor.isFinishing());

        // A new dialog is opened; positive deletes only row 0, Calm, and the editor finishes.
        press(dialogAfter(editor, R.id.action_delete), AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("Focus|I finish what I start|7|no"), rows());
        assertEquals(editor.getString(R.string.editor_delete_affirmation_successful), ShadowToast.getTextOfLatestToast());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void upLeavesAnUntouchedFormAndAsksAfterATouch() {
        EditorActivity untouched = openNew();
        // android.R.id.home is the Up button. With nothing touched, the editor leaves without
        // asking, through the navigateUpTo shadow.
        shadowOf(untouched).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(untouched).getNextStartedActivity().getComponent().getClassName());
        assertTrue(untouched.isFinishing());

        EditorActivity touched = openNew();
        // A single ACTION_DOWN on a field, with no text typed, is enough to mark the form as
        // changed.
        field(touched, R.id.edit_category).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        AlertDialog dialog = dialogAfter(touched, android.R.id.home);
        assertEquals(touched.getString(R.string.unsaved_changes), shadowOf(dialog).getMessage().toString());
        // Negative stays in the editor: the dialog closes and no activity start is recorded.
        press(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(touched.isFinishing());
        assertNull(shadowOf(touched).getNextStartedActivity());

        // Positive discards the changes and goes up to MainActivity.
        press(dialogAfter(touched, android.R.id.home), AlertDialog.BUTTON_POSITIVE);
        assertEquals(MainActivity.class.getName(), shadowOf(touched).getNextStartedActivity().getComponent().getClassName());
        assertTrue(touched.isFinishing());
    }
}
