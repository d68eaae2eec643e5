package com.taldarel.android.easyaffirmationsapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host, Robolectric: launches the manifest's launcher activity as Android's
 * launcher does and prints the main screen. Menu items whose titles are given in -Dmenu=
 * (separated by commas) are selected first, as a user would. Run by the README's start command;
 * not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        // The loaders' background work runs at once, so idling the main looper delivers it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        for (String title : System.getProperty("menu", "").split(",")) {
            for (int i = 0; i < menu.size(); i++) {
                if (!title.isEmpty() && menu.getItem(i).getTitle().toString().equalsIgnoreCase(title.trim())) {
                    shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
                }
            }
        }
        ShadowLooper.idleMainLooper();

        System.out.println("== " + activity.getTitle() + " ==");
        ListView list = activity.findViewById(R.id.list_view_affirmations);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.affirmationCategory) + " | " + text(row, R.id.affirmTextView)
                    + " | count " + text(row, R.id.affirmationCount) + " | " + text(row, R.id.affirmationStatus));
        }
        View empty = activity.findViewById(R.id.empty_view);
        if (empty.getVisibility() == View.VISIBLE) {
            System.out.println(((TextView) empty).getText());
        }
        System.out.println("Menu:");
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            System.out.println("  " + item.getTitle());
        }
    }

    private static CharSequence text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText();
    }
}
