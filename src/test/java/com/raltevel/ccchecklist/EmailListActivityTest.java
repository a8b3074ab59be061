/*
 * Walks through the e-mail screen opened from the menu: the address field, a status radio, an
 * optional note, and Send. Send finishes the screen and, given an address and at least one match,
 * starts a chooser around an ACTION_SENDTO mailto intent. hostHandles adds a resolver entry under
 * the android package for one intent, so the shadow package manager reports a handler for the
 * chooser or the contact pick. The contact test answers a pick with a URI whose cursor has one
 * row, and checks that the address field is filled from its Email.DATA column.
 */
package com.raltevel.ccchecklist;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.EditText;
import android.widget.TextView;

import com.raltevel.ccchecklist.data.CartItem;
import com.raltevel.ccchecklist.data.DatabaseHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * E-mailing a list from the main screen's menu. The chooser and the contact picker are the host's.
 */
public class EmailListActivityTest extends LaunchedApp {

    /** Lets the host resolve the intent, as its chooser or contacts app would. */
    static void hostHandles(Intent intent) {
        // The ResolveInfo needs an activityInfo with package and class names to count as a match.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "android";
        info.activityInfo.name = "HostActivity";
        // The entry covers only intents that match this one, so the chooser and the contact pick
        // each need their own call.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    static Activity emailScreen(CCChecklistActivity activity) throws Exception {
        clickMenu(activity, R.id.email);
        return open(shadowOf(activity).getNextStartedActivity());
    }

    /** Types the address, picks the status, presses Send, and returns the chooser it started, if any. */
    static Intent send(Activity screen, String address, int status) {
        // Registered before Send, so the chooser the app starts has a handler to resolve to.
        hostHandles(new Intent(Intent.ACTION_CHOOSER));
        ((EditText) screen.findViewById(R.id.editContact)).setText(address);
        screen.findViewById(status).performClick();
        screen.findViewById(R.id.send).performClick();
        // Send finishes the screen whether or not a mail is started; a null return means nothing
        // was started.
        assertTrue(screen.isFinishing());
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void sendStartsAChooserForAMailNamingTheWantedCartridges() throws Exception {
        Activity screen = emailScreen(launch());
        ((EditText) screen.findViewById(R.id.editTextNote)).setText("For my birthday");
        // The want status picks cartridges flagged want, and in the launched data that is only
        // Party Shapes.
        Intent chooser = send(screen, "pal@example.com", R.id.email_want);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The mailto data carries no address, and the recipient goes in EXTRA_EMAIL.
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[] {"pal@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(" - Cartridge List"));
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The note opens the body, followed by a blank line.
        assertTrue(body.startsWith("For my birthday\n\n"));
        // Splitting on the "\t- " marker gives one more piece than there are markers, so 1 here
        // means exactly one cartridge is listed.
        assertEquals(1, body.split("\t- ").length - 1);
        assertTrue(body.contains("\t- Party Shapes\n"));
    }

    @Test
    public void sendWithoutAddressOrWithoutMatchesSendsNothing() throws Exception {
        CCChecklistActivity activity = launch();
        // An empty address stops the send with a toast, and no chooser is started.
        assertNull(send(emailScreen(activity), "", R.id.email_want));
        assertEquals("No email address.\nEmail not sent.", ShadowToast.getTextOfLatestToast());

        DatabaseHelper database = DatabaseHelper.getInstance(null);
        CartItem party = database.getItemByName("Party Shapes");
        // Clearing Party Shapes' want flag in the database leaves no want cartridges, so the
        // second send has nothing to list.
        party.setWantIt(false);
        database.updateItemStatus(party);
        assertNull(send(emailScreen(activity), "pal@example.com", R.id.email_want));
        // Two toasts follow: the title toast was shown at some point, and the explanation is the
        // latest.
        assertTrue(ShadowToast.showedToast("OOPS.. list is empty"));
        assertEquals("There are no Cartridge in your selection.\nNo Email will be sent.",
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedContactFillsTheAddress() throws Exception {
        Activity screen = emailScreen(launch());
        hostHandles(new Intent(Intent.ACTION_PICK).setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE));
        screen.findViewById(R.id.contacts).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // 1001 is the request code the contacts button starts the pick with.
        assertEquals(1001, pick.requestCode);
        Uri contact = Uri.parse("content://com.android.contacts/data/1");
        // The cursor claims one row through moveToFirst, maps only Email.DATA to column 0, and
        // returns the same address for any column.
        shadowOf(screen.getContentResolver()).setCursor(contact, new BaseCursor() {
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                // Every other column reports -1, meaning absent.
                return column.equals(ContactsContract.CommonDataKinds.Email.DATA) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return "pal@example.com";
            }

            @Override
            public void close() {
            }
        });
        // The result's data is the URI the cursor was registered under, so the app's query for the
        // picked contact reaches it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
        assertEquals("pal@example.com", ((TextView) screen.findViewById(R.id.editContact)).getText().toString());
    }
}
