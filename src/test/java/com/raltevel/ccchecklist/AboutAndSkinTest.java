/*
 * Drives the main screen's menu through the LaunchedApp helpers and checks the screens it opens.
 * The about test checks only that the about screen's second button finishes it. The skin test
 * follows a screen started for result with request code 50 through a radio choice and a back
 * press, then reads the resource behind the first list row's background.
 */
package com.raltevel.ccchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/**
 * The about screen and the skin choice, from the main screen's menu.
 */
public class AboutAndSkinTest extends LaunchedApp {

    @Test
    public void aboutOpensAndItsButtonClosesIt() throws Exception {
        CCChecklistActivity activity = launch();
        clickMenu(activity, R.id.about);
        Activity about = open(shadowOf(activity).getNextStartedActivity());
        assertTrue(about instanceof AboutHelpActivity);
        about.findViewById(R.id.button2).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void skinThemeTwoGivesTheGroupRowsTitle2() throws Exception {
        CCChecklistActivity activity = launch();
        clickMenu(activity, R.id.skin);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(50, started.requestCode);
        Activity skin = open(started.intent);
        skin.findViewById(R.id.radiotheme2).performClick();
        skin.onBackPressed();
        // The skin screen's result is handed back and the main looper idled here, before the first
        // row's background is read.
        deliver(activity, started, skin);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
        assertEquals(R.drawable.title2, shadowOf(list.getChildAt(0).getBackground()).getCreatedFromResId());
    }
}
