package com.meltavex.games.sms;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import examples.CocosExample;
import examples.Engine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phone.PayServer;
import phone.Phone;

@RunWith(RobolectricTestRunner.class)
public class CocosEntryTest {

	@After
	public void exitGame() throws Exception {
		RenRenCocosGame.exitApp();
		Engine.settle(300);
		PayServer.stop();
	}

	@Test
	public void payServiceAnswerReachesTheNativeCallback() throws Exception {
		CocosExample.loadGameLibrary();
		PayServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Phone.install(activity, PayServer.version());
		RenRenCocosGame.startApp(activity, 0);
		Engine.waitForPoints(() -> RenRenCocosGame.isOpenLevel("002"));
		RenRenCocosGame.chargeMoney("002");
		Engine.settle(500);
		assertEquals("1002-002", System.getProperty("cocos.callback"));
	}
}
