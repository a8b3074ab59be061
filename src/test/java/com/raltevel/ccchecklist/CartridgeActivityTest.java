/*
 * Opens the cartridge screen from main-screen rows, either by touch or by a list item click, and
 * checks what it shows and what it saves. row expands every group and then scans only the child
 * views the list has laid out, which is why the class asks for a 1000dp-high screen. tap sends a
 * down event and then an up event and expects request code 20. edit chains tap, open, the clicks,
 * and Done or back, then delivers the result so the main list can be read again. Screens started
 * by touch have no ad view, while the item-click path has one.
 */
package com.raltevel.ccchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.raltevel.ccchecklist.data.CartItem;
import com.raltevel.ccchecklist.data.DatabaseHelper;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * Editing a cartridge from the main screen: a tap on its row opens CartridgeActivity. The screen
 * is tall enough to show every row.
 */
@Config(qualifiers = "h1000dp")
public class CartridgeActivityTest extends LaunchedApp {

    /** The row showing this cartridge, with every group expanded. */
    static TextView row(CCChecklistActivity activity, String name) {
        // Expanding first turns every cartridge into a child row; a collapsed group would have no
        // child views to search.
        clickMenu(activity, R.id.expand);
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
        // getChildCount counts only views the list has laid out, so a row off screen is missed and
        // ends in the AssertionError below.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = (TextView) list.getChildAt(i).findViewById(R.id.tvChild);
            if (text != null && text.getText().toString().equals(name)) {
                return text;
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** Taps the cartridge's row, which starts its screen for request 20. */
    static ShadowActivity.IntentForResult tap(CCChecklistActivity activity, String name) {
        return tap(activity, row(activity, name));
    }

    static ShadowActivity.IntentForResult tap(CCChecklistActivity activity, View view) {
        // Both events share one down time, and the up comes 50 ms later at the same point (5, 5),
        // so together they form one short touch at a single spot.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        // 20 is the request code a row touch starts the screen with; any other start fails here.
        assertEquals(20, started.requestCode);
        return started;
    }

    /** Taps the row, makes the clicks on the full screen it opens, and leaves with Done or back. */
    static Activity edit(CCChecklistActivity activity, String name, boolean back, int... clicks) throws Exception {
        ShadowActivity.IntentForResult started = tap(activity, name);
        Activity cartridge = open(started.intent);
        // textView1 holds the cartridge name, which shows that the intent named the tapped row.
        assertEquals(name, ((TextView) cartridge.findViewById(R.id.textView1)).getText().toString());
        // A screen started by touch has no ad view; compare childClickOpensTheScreenWithTheAd.
        assertNull(cartridge.findViewById(R.id.adview1));
        for (int id : clicks) {
            cartridge.findViewById(id).performClick();
        }
        // Back and Done both finish the screen, and the tests compare the results that each one
        // hands back.
        if (back) {
            cartridge.onBackPressed();
        } else {
            cartridge.findViewById(R.id.button1).performClick();
        }
        assertTrue(cartridge.isFinishing());
        // Delivering the result and idling the looper lets the main list refresh before shown
        // reads it.
        deliver(activity, started, cartridge);
        return cartridge;
    }

    @Test
    public void tapWantItDoneSavesTheCartridgeAndShowsItsIcon() throws Exception {
        CCChecklistActivity activity = launch();
        // Old Script starts as avail; choosing want it and pressing Done turns its icon to
        // discwant and shows the discontinued label in red.
        Activity cartridge = edit(activity, "Old Script", false, R.id.radio_want_it);
        TextView discontinued = (TextView) cartridge.findViewById(R.id.textViewDiscontinued);
        assertEquals(View.VISIBLE, discontinued.getVisibility());
        assertEquals(Color.RED, discontinued.getCurrentTextColor());
        assertTrue(shown(activity).contains("Fonts[Alphabet Fun:have, Old Script:discwant]"));
        assertTrue(DatabaseHelper.getInstance(null).getItemByName("Old Script").isWantIt());
    }

    @Test
    public void tapHaveItRowTickRegisteredAndBackGivesReg() throws Exception {
        CCChecklistActivity activity = launch();
        // Alphabet Fun starts as have; after ticking checkBox1 and leaving by back, the row shows
        // reg.
        Activity cartridge = edit(activity, "Alphabet Fun", true, R.id.checkBox1);
        assertEquals(View.GONE, cartridge.findViewById(R.id.textViewDiscontinued).getVisibility());
        assertTrue(shown(activity).contains("Fonts[Alphabet Fun:reg, "));
    }

    @Test
    public void tapOnTheRowIconOpensItsCartridge() throws Exception {
        CCChecklistActivity activity = launch();
        // Setting the activity as the icon's touch listener sends tap through the activity's
        // onTouch, which must still start request 20.
        View icon = ((View) row(activity, "Party Shapes").getParent()).findViewById(R.id.ImageView01);
        icon.setOnTouchListener(activity);
        Activity cartridge = open(tap(activity, icon).intent);
        assertEquals("Party Shapes", ((TextView) cartridge.findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void childClickOpensTheScreenWithTheAd() throws Exception {
        CCChecklistActivity activity = launch();
        View row = (View) row(activity, "Party Shapes").getParent();
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
        // performItemClick needs the flat list position and the id at that position, both looked
        // up from the row view.
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        // This path starts the screen without asking for a result, so getNextStartedActivity is
        // read instead of the for-result queue.
        Activity cartridge = open(shadowOf(activity).getNextStartedActivity());
        assertEquals("Party Shapes", ((TextView) cartridge.findViewById(R.id.textView1)).getText().toString());
        // Unlike the touch path, this screen includes the ad view.
        assertNotNull(cartridge.findViewById(R.id.adview1));
    }

    @Test
    public void radioChoicesKeepTheFlagsApart() throws Exception {
        // Basic Shapes starts registered, so the register checkbox is visible at first.
        CartridgeActivity screen = (CartridgeActivity) open(tap(launch(), "Basic Shapes").intent);
        CartItem item = screen.cartridge;
        View box = screen.findViewById(R.id.checkBox1);
        assertEquals(View.VISIBLE, box.getVisibility());
        // Neither clears all three flags and hides the checkbox.
        screen.findViewById(R.id.radio_neither).performClick();
        assertFalse(item.isHaveIt() || item.isWantIt() || item.isRegistered());
        assertEquals(View.GONE, box.getVisibility());
        // Have it shows the checkbox again without setting want.
        screen.findViewById(R.id.radio_have_it).performClick();
        assertTrue(item.isHaveIt() && !item.isWantIt());
        assertEquals(View.VISIBLE, box.getVisibility());
        // Want it clears both have and registered and hides the box.
        screen.findViewById(R.id.radio_want_it).performClick();
        assertTrue(item.isWantIt() && !item.isHaveIt() && !item.isRegistered());
        assertEquals(View.GONE, box.getVisibility());
    }
}
