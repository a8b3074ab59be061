/*
 * Checks the main screen after launch against the text that LaunchedApp.shown builds, in which
 * each row appears as name:icon-resource-entry. ALL is what the launched data lists when no page
 * is served; the reset test compares against it, and FilterTest reuses it.
 */
package com.raltevel.ccchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;

import com.raltevel.ccchecklist.data.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class CCChecklistActivityTest extends LaunchedApp {

    /**
     * Three groups in name order, each row's icon naming its status; the loops below that stop at
     * 3 follow this count.
     */
    static final String ALL = "Fonts[Alphabet Fun:have, Old Script:avail] "
            + "Holidays[Spring Garden:avail, Winter Holidays:avail] "
            + "Shapes[Basic Shapes:reg, Party Shapes:want]";

    @Test
    public void startShowsGroupsInNameOrderWithTheirCartridges() throws Exception {
        // Nothing serves the checklist page here: the update ends and leaves the list as it was
        CCChecklistActivity activity = launch();
        // The latest toast is the finish one, because launch has already waited for both update
        // toasts.
        assertEquals(activity.getString(R.string.finish_update), ShadowToast.getTextOfLatestToast());
        assertEquals(ALL, shown(activity));
    }

    @Test
    public void expandAllThenCollapseAll() throws Exception {
        CCChecklistActivity activity = launch();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
        clickMenu(activity, R.id.expand);
        // 3 is the group count in ALL, so expand must open every group.
        for (int g = 0; g < 3; g++) {
            assertTrue(list.isGroupExpanded(g));
        }
        clickMenu(activity, R.id.close);
        for (int g = 0; g < 3; g++) {
            assertFalse(list.isGroupExpanded(g));
        }
    }

    @Test
    public void resetShowsAllAgainAfterAFilter() throws Exception {
        CCChecklistActivity activity = launch();
        activity.applyFilter("HAVE_IT");
        // HAVE_IT keeps only the rows with have or reg icons, and Holidays stays as an empty group
        // instead of vanishing.
        assertEquals("Fonts[Alphabet Fun:have] Holidays[] Shapes[Basic Shapes:reg]", shown(activity));
        clickMenu(activity, R.id.reset);
        assertEquals(ALL, shown(activity));
    }

    @Test
    public void backClosesTheDatabaseAndFinishes() throws Exception {
        CCChecklistActivity activity = launch();
        activity.onBackPressed();
        // Reads the singleton helper the app used; the @After method in LaunchedApp closes and
        // clears it afterwards.
        assertTrue(DatabaseHelper.getInstance(null).isClosed());
        assertTrue(activity.isFinishing());
    }
}
