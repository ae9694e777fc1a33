package com.meltavex.games.sms;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.unity3d.player.UnityPlayer;

import examples.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phone.PayServer;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class UnityEntryTest {

	@After
	public void exitGame() throws Exception {
		RenRenUnityGame.exitApp();
		Engine.settle(300);
		PayServer.stop();
	}

	@Test
	public void payServiceAnswerReachesTheUnityObject() throws Exception {
		PayServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Phone.install(activity, PayServer.version());
		RenRenUnityGame.startApp(activity, 0);
		Engine.waitForPoints(() -> RenRenUnityGame.isOpenLevel("002"));
		RenRenUnityGame.chargeMoney("Shop", "onCharge", "002");
		Engine.settle(500);
		assertTrue(UnityPlayer.received.toString(), UnityPlayer.received.contains("Shop.onCharge(1002-002)"));
	}
}
