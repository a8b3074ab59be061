/*
 * Drives the filter dialog: filter opens it from the menu, clicks a choice, types text, presses
 * the positive button and idles the main looper, then reads the list with shown. The results are
 * compared with the launched data in CCChecklistActivityTest.ALL.
 */
package com.raltevel.ccchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The filter dialog from the main screen's menu.
 */
public class FilterTest extends LaunchedApp {

    /** Picks the choice in the filter dialog, types the text and presses Ok. */
    static String filter(CCChecklistActivity activity, int choice, String text) {
        clickMenu(activity, R.id.filter);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(choice).performClick();
        ((EditText) dialog.findViewById(R.id.inputdlg)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever Ok posted to the main looper before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity);
    }

    @Test
    public void eachChoiceShowsOnlyItsCartridgesInOpenGroups() throws Exception {
        CCChecklistActivity activity = launch();
        // Filtering keeps every group, even an empty one, and the loop below checks that it opens
        // them all.
        assertEquals("Fonts[] Holidays[] Shapes[Party Shapes:want]", filter(activity, R.id.want_it, ""));
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
        for (int g = 0; g < 3; g++) {
            assertTrue(list.isGroupExpanded(g));
        }
        assertEquals("Fonts[Alphabet Fun:have] Holidays[] Shapes[Basic Shapes:reg]",
                filter(activity, R.id.have_it, ""));
        // The all choice brings back ALL unchanged.
        assertEquals(CCChecklistActivityTest.ALL, filter(activity, R.id.all, ""));
    }

    @Test
    public void searchMatchesTheStartForOneLetterAndAnywhereForMore() throws Exception {
        CCChecklistActivity activity = launch();
        // P matches only Party Shapes, and empty groups stay listed.
        assertEquals("Fonts[] Holidays[] Shapes[Party Shapes:want]", filter(activity, R.id.search, "P"));
        // Sh has two letters and matches inside a name, so both Shapes rows appear even though
        // neither name starts with it.
        assertEquals("Fonts[] Holidays[] Shapes[Basic Shapes:reg, Party Shapes:want]",
                filter(activity, R.id.search, "Sh"));
        // No match leaves the three groups empty rather than removing them.
        assertEquals("Fonts[] Holidays[] Shapes[]", filter(activity, R.id.search, "zzz"));
    }
}
