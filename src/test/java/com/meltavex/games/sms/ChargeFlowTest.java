/*
 * Drives the Java entry's charge path under Robolectric. It checks the charge intent sent to the
 * pay service, the callback answers, the status strings that decide a level's state, and a charge
 * made before the points were loaded.
 */
package com.meltavex.games.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.meltavex.games.sms.bean.ChargeMoneyBean;
import com.meltavex.games.sms.business.ChargeRequest;
import com.meltavex.games.sms.business.PayManager;
import com.meltavex.games.sms.utils.ChargeMoneyStore;
import com.meltavex.games.sms.utils.GameCallbackHolder;
import com.meltavex.games.sms.utils.GlobalConfig;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.shadows.ShadowProgressDialog;

import phone.PayServer;

public class ChargeFlowTest extends SdkTestBase {

	@Test
	public void chargeReachesThePayServiceAndTheAnswerComesBack() {
		// The granted permission and the subscriber id feed the operator field that the last await
		// looks for in the pay_ui_action record.
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		shadowOf(activity.getSystemService(TelephonyManager.class)).setSubscriberId("460003123456789"); // mobile's 00
		installPayService("2.0");
		startApp(0);
		// The server's point for 002 has pay type 3, so the charge goes to the pay service as an
		// intent, and gameType carries the Java entry's callbackMode of 3.
		RenRenJavaGame.chargeMoney(activity, "002");
		Intent charge = payServiceAnswers();
		assertEquals("com.meltavex.games.charge", charge.getAction());
		assertEquals("002", charge.getStringExtra("level_no"));
		assertEquals("3", charge.getStringExtra("payType"));
		assertEquals(3, charge.getIntExtra("gameType", 0));
		assertEquals(activity.getPackageName(), charge.getStringExtra("packageName"));
		assertNotNull(charge.getStringExtra("content"));
		assertNotNull(charge.getStringExtra("phone"));
		// The callback gets exactly one answer, code 1002 for level 002, and charging is open
		// again for the next charge.
		assertEquals("[1002-002]", answers.toString());
		assertTrue(ChargeMoneyStore.enabled);
		// The record is sent on the SDK's own thread, so the test polls the server's log for it.
		await(() -> PayServer.took.stream().anyMatch(t -> t.startsWith("took record 400/43 pay_ui_action") && t.contains("\"operator\":\"移动\"")));
	}

	@Test
	public void statusStringPicksTheBranch() {
		HashMap<String, ChargeMoneyBean> points = new HashMap<String, ChargeMoneyBean>();
		// The three points use true, false and null as prices, so lookupMessage and isOpenLevel
		// can be driven down each branch.
		for (String price : new String[] { "true", "false", "null" }) {
			ChargeMoneyBean bean = new ChargeMoneyBean();
			bean.setPrice(price);
			bean.setPayType("3");
			points.put(price, bean);
		}
		// With no cache loaded, lookup gives NoMessage and the status is 9003.
		assertEquals("NoMessage", ChargeRequest.lookupMessage("true"));
		assertEquals(9003, PayManager.getChargeStatus("true"));
		ChargeMoneyStore.cache = points;
		// The padded key still finds the true point, and an unknown level falls back to the null
		// answer and 9003.
		assertEquals("true", ChargeRequest.lookupMessage(" true "));
		assertEquals("false", ChargeRequest.lookupMessage("false"));
		assertEquals("null", ChargeRequest.lookupMessage("null"));
		assertEquals("null", ChargeRequest.lookupMessage("missing"));
		assertEquals(9001, RenRenJavaGame.isOpenLevel("true"));
		assertEquals(9002, RenRenJavaGame.isOpenLevel("false"));
		assertEquals(9003, RenRenJavaGame.isOpenLevel("null"));
		assertEquals(9003, RenRenJavaGame.isOpenLevel("missing"));

		// "null": 1005 to the game, and it may charge again
		GameCallbackHolder.callback = callback;
		RenRenJavaGame.chargeMoney(activity, "null");
		assertEquals("[1005-null]", answers.toString());
		assertTrue(ChargeMoneyStore.enabled);
		// "false" charges too
		installPayService("2.0");
		RenRenJavaGame.chargeMoney(activity, "false");
		assertEquals("false", nextStarted().getStringExtra("level_no"));
	}

	@Test
	public void chargeBeforeThePointsAreLoadedLoadsThemAndGoesOn() {
		// There is no startApp here, so the cache is null and chargeMoney must first load the
		// points with the progress dialog shown.
		installPayService("2.0");
		GameCallbackHolder.callback = callback;
		// callbackMode and activity are set by hand, because loadPoints resumes through
		// RenRenJavaGame.chargeMoney only when callbackMode is 3.
		GlobalConfig.callbackMode = 3;
		RenRenJavaGame.activity = activity;
		RenRenJavaGame.chargeMoney(activity, "005");
		Intent charge = nextStarted();
		// A dialog exists, so the load went through the points path with showDialog set, and the
		// charge then went on for 005.
		assertNotNull(ShadowProgressDialog.getLatestDialog());
		assertEquals("005", charge.getStringExtra("level_no"));
	}
}
