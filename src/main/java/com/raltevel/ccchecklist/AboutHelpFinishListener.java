/*
 * Click handler that closes the activity passed to its constructor by calling its finish method,
 * whichever view was clicked.
 */
package com.raltevel.ccchecklist;

import android.view.View;

final class AboutHelpFinishListener implements View.OnClickListener {

    final AboutHelpActivity activity;

    AboutHelpFinishListener(AboutHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view)    {
        activity.finish();
    }
}
