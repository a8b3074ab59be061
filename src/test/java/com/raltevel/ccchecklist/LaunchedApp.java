package com.raltevel.ccchecklist;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raltevel.ccchecklist.adapter.ChecklistAdapter;
import com.raltevel.ccchecklist.data.DatabaseHelper;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app from its launcher intent, as a user does, and reads what its list shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class LaunchedApp {

    /** Launches the launcher activity and waits until its update has finished. */
    static CCChecklistActivity launch() throws Exception {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.raltevel.ccchecklist");
        CCChecklistActivity activity = (CCChecklistActivity) open(intent);
        awaitToasts(2);
        return activity;
    }

    /** Creates and shows the activity that the intent names, as the system does. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** Hands the finished screen's result back to the activity that started it. */
    static void deliver(Activity activity, ShadowActivity.IntentForResult started, Activity screen) {
        shadowOf(activity).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the app has shown this many toasts. Each update, which runs on its
     * own thread, shows two: start and finish.
     */
    static void awaitToasts(int count) throws InterruptedException {
        for (int tries = 0; ShadowToast.shownToastCount() < count; tries++) {
            if (tries == 1000) {
                throw new AssertionError("toasts shown: " + ShadowToast.shownToastCount());
            }
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Picks a menu item from the menu the activity inflates. */
    static void clickMenu(CCChecklistActivity activity, int id) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(id));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each group with its rows as "name:icon", in list order, e.g. "Fonts[Alphabet Fun:have]". */
    static String shown(CCChecklistActivity activity) {
        ExpandableListView list = (ExpandableListView) activity.findViewById(R.id.list);
        ChecklistAdapter adapter = activity.getAdapter();
        StringBuilder sb = new StringBuilder();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            ViewGroup group = (ViewGroup) adapter.getGroupView(g, false, null, list);
            sb.append(((TextView) group.findViewById(R.id.tvGroup)).getText()).append('[');
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                ViewGroup row = (ViewGroup) adapter.getChildView(g, c, false, null, list);
                int icon = shadowOf(((ImageView) row.findViewById(R.id.ImageView01)).getDrawable())
                        .getCreatedFromResId();
                sb.append(c > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.tvChild)).getText())
                        .append(':').append(activity.getResources().getResourceEntryName(icon));
            }
            sb.append("] ");
        }
        return sb.toString().trim();
    }

    @After
    public void closeDatabase() throws Exception {
        // The helper is a singleton that outlives each test's app
        DatabaseHelper.getInstance(null).close();
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }
}
