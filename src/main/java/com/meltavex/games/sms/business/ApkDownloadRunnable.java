/*
 * Downloads the pay app update on the worker thread started from the update dialog, then asks the
 * system to open the file for installation. The progress dialog is shown before the download and
 * hidden either after it or in the catch block, so a failed download does not leave it on screen.
 */
package com.meltavex.games.sms.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.meltavex.games.sms.handler.ProgressDialogHelper;
import com.meltavex.games.sms.utils.ChargeMoneyStore;
import com.meltavex.games.sms.utils.DeviceInfo;
import com.meltavex.games.sms.utils.FileDownloader;

final class ApkDownloadRunnable implements Runnable {
	ApkDownloadRunnable(UpdateClickListener listener) {
		this.listener = listener;
	}

	private final UpdateClickListener listener;

	@Override
	public final void run() {
		try {
			ProgressDialogHelper.showProgress(this.listener.request.activity,
					true, "正在下载中，请稍等~~~");
			DeviceInfo.prepareDownloadDir(this.listener.request.activity);
			// This file name must stay equal to the one in the path built below, e.g. version "3"
			// gives RenRenGamesPay3.apk.
			FileDownloader.downloadFile(
					ChargeMoneyStore.updateInfo.apkUrl,
					"RenRenGamesPay"
							+ ChargeMoneyStore.updateInfo.apkVersion + ".apk");
			ProgressDialogHelper.showProgress(this.listener.request.activity,
					false, "");
			Intent intent = new Intent(Intent.ACTION_VIEW);
			String apkSdcardPath = Environment.getExternalStorageDirectory()
					+ "/RenRenGamesPay/RenRenGamesPay"
					+ ChargeMoneyStore.updateInfo.apkVersion
					+ ".apk";
			// The package-archive MIME type lets the system hand the file URI to its installer.
			intent.setDataAndType(Uri.parse("file://" + apkSdcardPath),
					"application/vnd.android.package-archive");
			this.listener.request.activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			ProgressDialogHelper.showProgress(this.listener.request.activity,
					false, "");
		}
	}
}
