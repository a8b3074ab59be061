/*
 * Starts a page server as a separate Java process on the port named by http.proxyPort, which the
 * app reaches as its proxy, and waits until the port accepts connections. With the page served,
 * launch's update adds the Seasons group, moves Party Shapes into it, and keeps the other
 * cartridges. A second update from the menu must leave the list unchanged. A name ending in the
 * discontinued suffix is stored without the suffix and flagged instead.
 */
package com.raltevel.ccchecklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.raltevel.ccchecklist.data.DatabaseHelper;

import java.net.Socket;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The update from the checklist page, served by the stand-in in stubs/cartlist.
 */
public class UpdateTest extends LaunchedApp {

    static Process server;

    @BeforeClass
    public static void startPageServer() throws Exception {
        String port = System.getProperty("http.proxyPort");
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                "stubs/cartlist/PageServer.java", port).inheritIO().start();
        // Polls the port every 100 ms for up to 300 retries, about 30 seconds, then rethrows the
        // last connect failure.
        for (int tries = 0; ; tries++) {
            try {
                new Socket("127.0.0.1", Integer.parseInt(port)).close();
                return;
            } catch (java.io.IOException e) {
                if (tries == 300) {
                    throw e;
                }
                Thread.sleep(100);
            }
        }
    }

    @AfterClass
    public static void stopPageServer() {
        server.destroy();
    }

    @Test
    public void updateAddsThePageGroupsAndCartridgesOnce() throws Exception {
        String updated = "Fonts[Alphabet Fun:have, Old Script:avail] "
                + "Holidays[Spring Garden:avail, Winter Holidays:avail] "
                + "Seasons[Autumn Leaves:avail, Party Shapes:want, Summer Fun:avail] "
                + "Shapes[Basic Shapes:reg]";
        CCChecklistActivity activity = launch();
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.start_update)));
        assertEquals(activity.getString(R.string.finish_update), ShadowToast.getTextOfLatestToast());
        assertEquals(updated, shown(activity));
        clickMenu(activity, R.id.update);
        // Four toasts are expected: two from launch's update and two from this one.
        awaitToasts(4);
        assertEquals(updated, shown(activity));
    }

    @Test
    public void discontinuedSuffixFlagsTheCartridgeAndLeavesItsName() throws Exception {
        launch();
        DatabaseHelper database = DatabaseHelper.getInstance(null);
        assertTrue(database.getItemByName("Autumn Leaves").isDiscontinued());
        // The suffixed name is not stored at all.
        assertNull(database.getItemByName("Autumn Leaves - Discontinued"));
        assertFalse(database.getItemByName("Summer Fun").isDiscontinued());
    }
}
