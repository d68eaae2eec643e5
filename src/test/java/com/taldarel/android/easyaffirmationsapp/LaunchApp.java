/*
 * Reuses the base class's launch and its shownRows, so the printed rows have the same
 * category|text|count|status form that the tests compare.
 */
package com.taldarel.android.easyaffirmationsapp;

import android.view.Menu;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start on its host, Robolectric: launches the manifest's launcher activity as Android's
 * launcher does, the same launch the tests begin with, and prints the main screen. Menu items whose
 * titles are given in -Dmenu= (separated by commas) are selected first, as a user would. Run by the
 * README's start command; not one of the tests.
 */
public class LaunchApp extends AffirmationsAppTest {

    @Test
    public void printMainScreen() {
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        // Without -Dmenu, "" splits into one empty title, which the isEmpty check skips. Titles
        // are trimmed and compared without regard to case, and matches are clicked in the order
        // given, so "a,b" clicks a's item before b's.
        for (String title : System.getProperty("menu", "").split(",")) {
            for (int i = 0; i < menu.size(); i++) {
                if (!title.isEmpty() && menu.getItem(i).getTitle().toString().equalsIgnoreCase(title.trim())) {
                    shadowOf(main).clickMenuItem(menu.getItem(i).getItemId());
                }
            }
        }
        // Lets the loader reload after the inserts or deletes that the selected items made, before
        // the list is read.
        ShadowLooper.idleMainLooper();

        System.out.println("== " + main.getTitle() + " ==");
        for (String row : shownRows()) {
            System.out.println(row);
        }
        // The empty view's text is printed only when that view is VISIBLE.
        if (emptyViewShown()) {
            System.out.println(((TextView) main.findViewById(R.id.empty_view)).getText());
        }
        System.out.println("Menu:");
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("  " + menu.getItem(i).getTitle());
        }
    }
}
