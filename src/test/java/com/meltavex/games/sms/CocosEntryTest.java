/*
 * Checks that a pay service answer reaches the Cocos entry's native callback; the test reads the
 * result from the cocos.callback system property.
 */
package com.meltavex.games.sms;

import static org.junit.Assert.assertEquals;

import com.meltavex.games.sms.utils.ChargeMoneyStore;

import examples.CocosExample;

import org.junit.Test;

public class CocosEntryTest extends SdkTestBase {

	@Test
	public void payServiceAnswerReachesTheNativeCallback() throws Exception {
		CocosExample.loadGameLibrary();
		installPayService("2.0");
		RenRenCocosGame.startApp(activity, 0);
		// RenRenCocosGame.startApp doesn't wait for the points, so the test polls the cache.
		await(() -> ChargeMoneyStore.cache != null);
		RenRenCocosGame.chargeMoney("002");
		payServiceAnswers();
		assertEquals("1002-002", System.getProperty("cocos.callback"));
	}
}
