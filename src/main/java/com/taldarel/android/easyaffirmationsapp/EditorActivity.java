package com.taldarel.android.easyaffirmationsapp;

import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentValues;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taldarel.android.easyaffirmationsapp.data.AffirmationDbHelper;
import com.taldarel.android.easyaffirmationsapp.data.AffirmationsContract;

/**
 * With no data URI in the launching intent this creates a new affirmation; with one it loads,
 * updates or deletes the row at that URI.
 */
public class EditorActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final int CURRENT_AFFIRMATION_LOADER = 0;
    public Uri mCurrentAffirmationUri;
    private EditText mAffirmationEditText;
    private EditText mCategoryEditText;
    private EditText mCountEditText;
    /**
     * Last value written by the plus and minus buttons. It stays 0 until a button is pressed while
     * the count field holds a number.
     */
    int countNew = 0;
    private boolean mAffirmationHasChanged = false;

    /**
     * Any touch on an input field marks the form as changed, so leaving through Up asks before
     * discarding. Returning false lets the field still handle the touch.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            mAffirmationHasChanged = true;
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);

        mAffirmationEditText = (EditText) findViewById(R.id.edit_affirmation_text);
        mCategoryEditText = (EditText) findViewById(R.id.edit_category);
        mCountEditText = (EditText) findViewById(R.id.edit_count);

        mAffirmationEditText.setOnTouchListener(mTouchListener);
        mCategoryEditText.setOnTouchListener(mTouchListener);
        mCountEditText.setOnTouchListener(mTouchListener);

        // Examine the intent that was used to launch this activity,
        // in order to figure out if we're creating a new affirmation or editing an existing one.
        Intent intent = getIntent();

        mCurrentAffirmationUri = intent.getData();
        // If the intent DOES NOT contain a affirmation content URI, then we know that we are
        // creating a new affirmation.
        if (mCurrentAffirmationUri == null) {
            // This is a new affirmation, so change the app bar title
            setTitle(R.string.editor_activity_title_new_affirmation);
            // Re-runs onPrepareOptionsMenu so the Delete item is hidden while creating a new
            // affirmation.
            invalidateOptionsMenu();

        } else {

            setTitle(R.string.editor_activity_title_edit_affirmation);
            // Loads the single row at mCurrentAffirmationUri; onLoadFinished then fills the
            // fields.
            getLoaderManager().initLoader(CURRENT_AFFIRMATION_LOADER, null, this);
        }
    }


    /**
     * Adds one to the count field. The field must hold an integer for Integer.parseInt. Example:
     * "4" becomes 5.
     */
    public void addQuantity(View view) {
        String countString = mCountEditText.getText().toString().trim();
        // An empty field is not incremented but set to countNew, which is 0 unless a button
        // already changed it.
        if (countString == null || countString.isEmpty()) {
            TextView countView = (TextView) findViewById(R.id.edit_count);
            countView.setText(String.valueOf(countNew));
        } else {
            countNew = Integer.parseInt(countString) + 1;
            TextView countView = (TextView) findViewById(R.id.edit_count);
            countView.setText(String.valueOf(countNew));
        }
    }

    public void reduceQuantity(View view) {
            // Subtracts one from the count but never goes below 0. Example: "3" becomes 2, while
            // "0" stays 0 and shows a toast. An empty field is filled with countNew.
            String countString = mCountEditText.getText().toString().trim();
        if (countString == null || countString.isEmpty()) {
            TextView countView = (TextView) findViewById(R.id.edit_count);
            countView.setText(String.valueOf(countNew));
        } else {
            countNew = Integer.parseInt(countString);

            //check if countNew is 1 or above. If it is then reduce the quantity otherwise prevent reduction
            if (countNew >= 1) {
                countNew = countNew - 1;
            } else {
                Toast.makeText(this, getString(R.string.editor_count_negative), Toast.LENGTH_SHORT).show();
            }
            TextView countView = (TextView) findViewById(R.id.edit_count);
            countView.setText(String.valueOf(countNew));
        }
    }

    /**
     * Validate the affirmation fields
     *
     * @return validation. (boolean)
     */
    private boolean validation() {
        // Every empty field gets a toast and an error mark, but the result depends only on the
        // affirmation text and the category.
        boolean validation = false;
        if (mAffirmationEditText.getText() == null || TextUtils.isEmpty(mAffirmationEditText.getText())) {
            Toast.makeText(this, getString(R.string.input_Invalid), Toast.LENGTH_SHORT).show();
            mAffirmationEditText.setError(getString(R.string.insertAffirmation));
        }
        if (mCountEditText.getText() == null || TextUtils.isEmpty(mCountEditText.getText())) {
            Toast.makeText(this, getString(R.string.input_Invalid), Toast.LENGTH_SHORT).show();
            mCountEditText.setError(getString(R.string.insertCount));
        }
        if (mCategoryEditText.getText() == null || TextUtils.isEmpty(mCategoryEditText.getText())) {
            Toast.makeText(this, getString(R.string.input_Invalid), Toast.LENGTH_SHORT).show();
            mCategoryEditText.setError(getString(R.string.insertCategory));
        }
        if (!TextUtils.isEmpty(mCategoryEditText.getText()) && !TextUtils.isEmpty(mAffirmationEditText.getText())) {
            validation = true;
        }
        return validation;
    }

    /**
     * Inserts a new row when there is no URI, otherwise updates the row at the URI. All fields are
     * trimmed first.
     */
    private void saveAffirmation() {
        String affirmationString = mAffirmationEditText.getText().toString().trim();
        String countInt = mCountEditText.getText().toString().trim();
        String categoryString = mCategoryEditText.getText().toString().trim();
        // Status is reset to the NotificationState string on every save, for both insert and
        // update.
        String statusString = getString(R.string.NotificationState);

        // A new affirmation whose text and category are both empty is not saved at all.
        if (mCurrentAffirmationUri == null &&
                TextUtils.isEmpty(affirmationString) &&
                TextUtils.isEmpty(categoryString)) {
        } else {
            // Create database helper
            AffirmationDbHelper mDbHelper = new AffirmationDbHelper(this);
            // Gets the database in write mode
            mDbHelper.getWritableDatabase();
            mDbHelper.close();

            ContentValues values = new ContentValues();
            values.put("text", affirmationString);
            values.put("category", categoryString);
            // The count is stored as the trimmed text of the field; it is not parsed here.
            values.put("count", countInt);
            values.put("status", statusString);

            if (mCurrentAffirmationUri == null) {
                // This is a NEW affirmation, so insert a new affirmation into the provider,
                // returning the content URI for the new Affirmation.
                Uri newUri = getContentResolver().insert(AffirmationsContract.AffirmationEntry.CONTENT_URI, values);

                // Show a toast message depending on whether or not the insertion was successful.
                if (newUri == null) {
                    // If the new content URI is null, then there was an error with insertion.
                    Toast.makeText(this, getString(R.string.editor_insert_affirmation_failed),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Otherwise, the insertion was successful and we can display a toast.
                    Toast.makeText(this, getString(R.string.editor_insert_affirmation_successful),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                // Otherwise this is an EXISTING affirmation, so update the affirmation with content URI:
                // mCurrentAffirmationUri and pass in the new ContentValues. Pass in null for the selection
                // and selection args because mCurrentAffirmationUri will already identify the correct row
                // in the database that we want to modify.
                int rowsAffected = getContentResolver().update(mCurrentAffirmationUri, values, null, null);

                // Show a toast message depending on whether or not the update was successful.
                if (rowsAffected == 0) {
                    // If no rows were affected, then there was an error with the update.
                    Toast.makeText(this, getString(R.string.editor_update_affirmation_failed),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // Otherwise, the update was successful and we can display a toast.
                    Toast.makeText(this, getString(R.string.editor_update_affirmation_successful),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu options from the res/menu/menu_editor.xml file.
        // This adds menu items to the app bar.
        getMenuInflater().inflate(R.menu.menu_editor, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // User clicked on a menu option in the app bar overflow menu
        switch (item.getItemId()) {
            // Respond to a click on the "Save" menu option
            case R.id.action_save:
                validation();
                // The editor saves and closes only when validation passes. Otherwise it stays open
                // with the errors shown and the menu event is reported as not handled.
                if (validation()) {
                    saveAffirmation();
                    finish();
                    return true;
                }
                return false;
            // Respond to a click on the "Delete" menu option
            case R.id.action_delete:
                showDeleteConfirmationDialog();
                return true;
            // Respond to a click on the "Up" arrow button in the app bar
            case android.R.id.home:
                // If the affirmation hasn't changed, continue with navigating up to parent activity
                // which is the {@Link MainActivity}.
                if (!mAffirmationHasChanged) {
                    // Nothing was touched, so the editor leaves without asking.
                    NavUtils.navigateUpFromSameTask(EditorActivity.this);
                    return true;
                }
                // Otherwise if there are unsaved changes, setup a dialog to warn the user
                // Create a click listener to handle the user confirming that changes should be discarded.
                DialogInterface.OnClickListener discardButtonClickListener =
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                NavUtils.navigateUpFromSameTask(EditorActivity.this);
                            }
                        };
                // Show a dialog that notifies the user they have unsaved changes
                showUnsavedChangesDialog(discardButtonClickListener);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // In order to prevent the delete button from
        // appearing even when no item is clicked to be edited
        if (mCurrentAffirmationUri == null) {
            // This is a new affirmation, so hide the "Delete" menu item.
            MenuItem menuItem = menu.findItem(R.id.action_delete);
            menuItem.setVisible(false);
        }
        return true;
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
        // The selection is null because the URI alone picks the one row to load.
        return new CursorLoader(this, mCurrentAffirmationUri, projection, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Returns early if the row is gone or the cursor is empty; moveToFirst places the cursor
        // on the single expected row.
        if (cursor == null || cursor.getCount() < 1 || !cursor.moveToFirst()) {
            return;
        }
        // Find the columns of affirmation attributes that you're interested in
        int categoryColumnIndex = cursor.getColumnIndex("category");
        int affirmationColumnIndex = cursor.getColumnIndex("text");
        int countColumnIndex = cursor.getColumnIndex("count");

        // Extract out the value from the Cursor for the given column index
        String category = cursor.getString(categoryColumnIndex);
        String affirmation = cursor.getString(affirmationColumnIndex);
        int count = cursor.getInt(countColumnIndex);

        // Update the views on the screen with the values from the database
        mCategoryEditText.setText(category);
        // String.valueOf turns a null text column into the literal text "null".
        mAffirmationEditText.setText(String.valueOf(affirmation));
        mCountEditText.setText(String.valueOf(count));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // If the loader is invalidated, clear out all the data from the input fields.
        mCategoryEditText.setText("");
        mAffirmationEditText.setText("");
        mCountEditText.setText("");
    }

    private void showUnsavedChangesDialog(
            DialogInterface.OnClickListener discardButtonClickListener) {
        // Create an Alert dialog builder and set the message, and click listeners
        // for the positive and negative buttons on the dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.unsaved_changes);
        // The positive button discards the changes. It runs the caller's listener, which navigates
        // up without saving.
        builder.setPositiveButton(R.string.cancel_changes, discardButtonClickListener);
        builder.setNegativeButton(R.string.keep_editing, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Keep editing" button, so dismiss the dialog and continue editing.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void showDeleteConfirmationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_confirmation);
        // Only this button removes the row. Cancel or dismissing the dialog leaves the editor
        // open.
        builder.setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Delete" button, so delete the affirmation.
                deleteAffirmation();
            }
        });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                // User clicked the "Cancel" button, so dismiss the dialog
                // and continue editing the affirmation.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
        // Create and show the AlertDialog
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Deletes only in edit mode. The editor closes either way, including for a new affirmation.
     */
    private void deleteAffirmation() {
        if (mCurrentAffirmationUri != null) {
            int rowsDeleted = getContentResolver().delete(mCurrentAffirmationUri, null, null);
            if (rowsDeleted == 0) {
                Toast.makeText(this, getString(R.string.editor_delete_affirmation_failed),
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, getString(R.string.editor_delete_affirmation_successful),
                        Toast.LENGTH_SHORT).show();
            }
        }
        finish();
    }
}
