package org.zenteza.framework.android.dialog;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A modal progress mask over an activity while a background task runs.
 */
public class MaskUtils {
	private static ProgressDialog mask;

	public static void show(Activity activity) {
		hide();
		mask = ProgressDialog.show(activity, null, null, true, false);
	}

	/**
	 * Takes the shown mask away; does nothing when none shows.
	 */
	public static void hide() {
		if (mask != null) {
			if (mask.isShowing()) {
				mask.dismiss();
			}
			mask = null;
		}
	}
}
