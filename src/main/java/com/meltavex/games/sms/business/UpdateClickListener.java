/*
 * Handles the update dialog's confirm button by starting ApkDownloadRunnable on a new thread,
 * keeping the download off the UI thread. The listener passes itself so the runnable can reach the
 * request's activity.
 */
package com.meltavex.games.sms.business;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.meltavex.games.sms.utils.ChargeMoneyStore;

/**
 * 更新计费apk点击监听
 */
final class UpdateClickListener implements DialogInterface.OnClickListener {
	UpdateClickListener(ChargeRequest request, AlertDialog.Builder dialog) {
		this.request = request;
		this.dialogBuilder = dialog;
	}

	final ChargeRequest request;

	final AlertDialog.Builder dialogBuilder;

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.dialogBuilder.create().dismiss();
		ChargeMoneyStore.setEnabled(true);
		// 创建更新线程
		new Thread(new ApkDownloadRunnable(this)).start();
	}
}
