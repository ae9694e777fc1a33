/*
 * Covers the two ways the pay service gets onto the device. In the first, the missing service is
 * installed from the bundled file and the charge resumes on the package-added broadcast. In the
 * second, an older version is updated from the server's update info, and a failed download is also
 * checked.
 */
package com.meltavex.games.sms;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.meltavex.games.sms.utils.ChargeMoneyStore;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProgressDialog;

import phone.PayServer;

public class InstallUpdateTest extends SdkTestBase {

	@Test
	public void missingPayServiceIsInstalledAndTheChargeGoesOn() {
		// No installPayService call here, so the pay service reads as absent and the charge opens
		// the installer.
		startApp(0);
		RenRenJavaGame.chargeMoney(activity, "003");
		Intent installer = nextStarted();
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The installer's data path is the file that PayApkInstaller copied from the assets.
		assertTrue(new File(installer.getData().getPath()).isFile());

		installPayService("2.0");
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED,
				Uri.parse("package:com.meltavex.games.pay")));
		// The broadcast is delivered on the main looper, so idling it lets the receiver restart
		// the charge.
		shadowOf(Looper.getMainLooper()).idle();
		payServiceAnswers();
		assertEquals("[1002-003]", answers.toString());
	}

	@Test
	public void olderPayServiceIsUpdatedFromTheServer() throws Exception {
		// The installed 1.0 is older than the update the server offers, so the charge shows the
		// update dialog instead of a charge intent.
		installPayService("1.0");
		startApp(0);
		await(() -> ChargeMoneyStore.updateInfo != null);
		RenRenJavaGame.chargeMoney(activity, "002");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("更新提示", shadowOf(dialog).getTitle().toString());
		// Back is consumed and the dialog stays showing, so the update can't be skipped that way.
		assertTrue(dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
		assertTrue(dialog.isShowing());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent installer = nextStarted();
		assertEquals("application/vnd.android.package-archive", installer.getType());
		// The download is saved under RenRenGamesPay with the version in its name, and its bytes
		// must equal stubs/data/RenRenGamesPay.apk.txt.
		assertTrue(installer.getData().getPath().endsWith("/RenRenGamesPay/RenRenGamesPay2.0.apk"));
		assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/RenRenGamesPay.apk.txt")),
				Files.readAllBytes(Paths.get(installer.getData().getPath())));
	}

	@Test
	public void failedUpdateDownloadClosesItsProgress() {
		installPayService("1.0");
		startApp(0);
		await(() -> ChargeMoneyStore.updateInfo != null);
		// Stopping the server after the update info has arrived makes the download fail.
		PayServer.stop();
		RenRenJavaGame.chargeMoney(activity, "002");
		shadowOf(Looper.getMainLooper()).idle();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The download's progress dialog must end up hidden even though the download threw.
		await(() -> ShadowProgressDialog.getLatestDialog() != null && !ShadowProgressDialog.getLatestDialog().isShowing());
	}
}
