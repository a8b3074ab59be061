/*
 * Puts a status string under the key message in a new Bundle, which is the key UpdateHandler
 * reads.
 */
package com.raltevel.ccchecklist.util;

import android.os.Bundle;

public final class MessageBundle {

	public static Bundle createBundle(final String message) {
		final Bundle bundle = new Bundle();
		bundle.putString("message", message);
		return bundle;
	}

}
