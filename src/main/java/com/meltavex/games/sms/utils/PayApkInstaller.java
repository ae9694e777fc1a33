/*
 * Decides whether the pay service is present from DeviceInfo.getPayVersion, where "false" means
 * absent. If it is absent, copies the bundled RenRenGamesPay.apk asset into the download directory
 * and hands it to Android's package installer.
 */
package com.meltavex.games.sms.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.InputStream;

/**
 * Pay service installer: checks for the pay service com.meltavex.games.pay and installs it from
 * the file that the app ships in its assets.
 */
public final class PayApkInstaller {

	private final Activity activity;

	public PayApkInstaller(Activity activity) {
		this.activity = activity;
	}

	public final boolean isPayAppInstalled() {
		return !"false".equals(DeviceInfo.getPayVersion(activity));
	}

	/**
	 * @return true when installed; otherwise opens Android's installer on the shipped file and
	 *         returns false, leaving charging open so that the charge goes on once the package is
	 *         added (PackageAddReceiver).
	 */
	public final boolean checkAndInstall() {
		if (isPayAppInstalled()) {
			return true;
		}
		try {
			// Each call overwrites any earlier copy with the same name.
			File apk = new File(DeviceInfo.prepareDownloadDir(activity), "RenRenGamesPay.apk");
			InputStream in = activity.getAssets().open("RenRenGamesPay.apk");
			try {
				FileDownloader.copy(in, apk);
			} finally {
				in.close();
			}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.parse("file://" + apk.getAbsolutePath()),
					"application/vnd.android.package-archive");
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		ChargeMoneyStore.setEnabled(true);
		return false;
	}
}
