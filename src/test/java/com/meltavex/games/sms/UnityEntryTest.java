/*
 * Checks the Unity entry. A pay service answer must reach the named object and method through
 * UnityPlayer. A charge made while the server is down loads the points and fails, and must still
 * leave charging open for a later charge.
 */
package com.meltavex.games.sms;

import static org.junit.Assert.assertTrue;

import com.meltavex.games.sms.utils.ChargeMoneyStore;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;

import phone.PayServer;

public class UnityEntryTest extends SdkTestBase {

	@Test
	public void payServiceAnswerReachesTheUnityObject() {
		installPayService("2.0");
		RenRenUnityGame.startApp(activity, 0);
		await(() -> ChargeMoneyStore.cache != null);
		RenRenUnityGame.chargeMoney("Shop", "onCharge", "002");
		payServiceAnswers();
		assertTrue(UnityPlayer.received.toString(), UnityPlayer.received.contains("Shop.onCharge(1002-002)"));
	}

	@Test
	public void chargeWhileTheServerIsDownLeavesLaterChargesOpen() throws Exception {
		installPayService("2.0");
		PayServer.stop();
		RenRenUnityGame.startApp(activity, 0);
		RenRenUnityGame.chargeMoney("Shop", "onCharge", "002");
		// The points load fails, so its progress dialog is shown and then hidden.
		await(() -> ShadowProgressDialog.getLatestDialog() != null
				&& !ShadowProgressDialog.getLatestDialog().isShowing());
		PayServer.start(port);
		// This charge goes through only because the failed load, which carried a levelNo, turned
		// charging back on.
		RenRenUnityGame.chargeMoney("Shop", "onCharge", "003");
		payServiceAnswers();
		assertTrue(UnityPlayer.received.toString(), UnityPlayer.received.contains("Shop.onCharge(1002-003)"));
	}
}
