/*
 * Receives progress messages from UpdateWorker on the handler's thread and turns them into toasts
 * on the activity. A message containing START shows the start text. A message containing COMPLETE
 * shows the finish text and refreshes the activity's adapter so that imported rows appear.
 */
package com.raltevel.ccchecklist.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.raltevel.ccchecklist.CCChecklistActivity;
import com.raltevel.ccchecklist.R;

public final class UpdateHandler extends Handler {

	private CCChecklistActivity activity;

	/**
	 * The no-argument Handler constructor binds to the looper of the thread that builds it, so
	 * building this on the UI thread makes the toasts and the refresh run there.
	 */
	public UpdateHandler(final CCChecklistActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {
		final Bundle data = msg.getData();
		final String message = data.getString("message");
		if (message.contains("COMPLETE")) {
			
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.finish_update),
					Toast.LENGTH_SHORT).show();
			activity.getAdapter().refresh();
		}

		if (message.contains("START")) {
			Toast.makeText(
					activity,
					activity.getResources().getString(
							R.string.start_update),
							Toast.LENGTH_SHORT).show();
		}
	}

}
