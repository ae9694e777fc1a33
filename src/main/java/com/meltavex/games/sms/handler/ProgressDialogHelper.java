/*
 * Shows or hides one shared progress dialog; each call posts its work to the activity's UI thread,
 * so RecordUploader's worker thread can call it directly.
 */
package com.meltavex.games.sms.handler;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Progress dialog: one dialog, shown or hidden on the UI thread, from any thread.
 */
public final class ProgressDialogHelper {

	/**
	 * Null while hidden; hiding clears it, so the next show builds a new dialog for the activity
	 * passed then.
	 */
	private static ProgressDialog dialog;

	public static void showProgress(final Activity activity, final boolean show, final String msg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (show) {
					if (dialog == null) {
						dialog = new ProgressDialog(activity);
						dialog.setCancelable(false);
					}
					dialog.setMessage(msg);
					dialog.show();
				} else if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
}
