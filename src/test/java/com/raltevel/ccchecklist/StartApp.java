package com.raltevel.ccchecklist;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: opens the app from its launcher and prints what the main screen shows.
 */
public class StartApp extends LaunchedApp {

    @Test
    public void start() throws Exception {
        CCChecklistActivity activity = launch();
        System.out.println("== " + activity.getTitle() + " ==");
        for (int toast : new int[] {R.string.start_update, R.string.finish_update}) {
            String text = activity.getString(toast);
            System.out.println("toast \"" + text + "\": " + (ShadowToast.showedToast(text) ? "shown" : "not shown"));
        }
        System.out.println(shown(activity).replace("] ", "]\n"));
    }
}
