/*
 * Checks the records sent to the pay server and the trial timer. A record kept while the server is
 * down is resent at the next start, and a pending order is reported only once. Background and
 * foreground send session end and start records. The trial charge fires once, is held by a pay
 * type 4 charge, and is stopped by exit.
 */
package com.meltavex.games.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.meltavex.games.sms.utils.DeviceInfo;

import java.time.Duration;

import org.junit.Test;

import phone.PayServer;

public class RecordsAndTrialTest extends SdkTestBase {

	/**
	 * Counts exact matches in the server's log of requests it took.
	 */
	private long took(String what) {
		return PayServer.took.stream().filter(what::equals).count();
	}

	private String keptRecords() {
		return activity.getSharedPreferences("record_info", 0).getString("records", "[]");
	}

	@Test
	public void recordKeptWhileTheServerIsDownIsSentAtTheNextStart() throws Exception {
		PayServer.stop();
		// Calls the entry directly, because startApp would wait for points that can't load while
		// the server is down.
		RenRenJavaGame.startApp(activity, 0, callback);
		await(() -> keptRecords().contains("\"type\":41"));

		PayServer.start(port);
		startApp(0);
		// Two 200/41 records arrive: the kept one resent, and the new session's own.
		await(() -> took("took record 200/41") == 2);
		await(() -> "[]".equals(keptRecords()));
	}

	@Test
	public void pendingOrderIsReportedOnce() {
		startApp(0);
		RenRenJavaGame.setTryGameTime("001");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("001", DeviceInfo.getPendingOrderId(activity));
		startApp(0);
		// The second start reports the pending order, and once it is cleared the stored id reads
		// as the empty string.
		await(() -> took("took order 001") == 1);
		await(() -> "".equals(DeviceInfo.getPendingOrderId(activity)));
		startApp(0);
		// After a third start, with three session records in, there is still only one order
		// report.
		await(() -> took("took record 200/41") == 3);
		assertEquals(1, PayServer.took.stream().filter(t -> t.startsWith("took order")).count());
	}

	@Test
	public void backgroundAndForegroundReachTheServerAsSessionRecords() {
		startApp(0);
		await(() -> took("took record 200/41") == 1);
		RenRenJavaGame.changeToBackground();
		await(() -> took("took record 200/42") == 1);
		RenRenJavaGame.changeToForeground();
		await(() -> took("took record 200/41") == 2);
		RenRenJavaGame.exitApp();
		await(() -> took("took record 200/42") == 2);
	}

	private void idleSeconds(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void trialChargeFiresOnceWhenTheTimeIsUp() {
		installPayService("2.0");
		// One trial minute: 59 seconds start nothing, and 61 seconds start the trial charge.
		startApp(1);
		RenRenJavaGame.setTryGameTime("001");
		idleSeconds(59);
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		idleSeconds(2);
		Intent charge = payServiceAnswers();
		assertTrue(charge.getBooleanExtra("isTryGameTime", false));
		// The trial charge of 001 gives the callback two answers, 2001 and 2002.
		assertEquals("[2001-001, 2002-001]", answers.toString());
		// left was zeroed when the time ran out, so two more minutes start nothing.
		idleSeconds(120);
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
	}

	@Test
	public void trialChargeHoldsTheCountAndExitStopsIt() {
		installPayService("2.0");
		startApp(1);
		RenRenJavaGame.setTryGameTime("001");
		idleSeconds(30);
		// a charge of pay type 4 holds the count until its answer comes back
		RenRenJavaGame.chargeMoney(activity, "100");
		idleSeconds(60);
		payServiceAnswers();
		assertEquals("[1002-100]", answers.toString());
		// The count resumes at 30 s left after the answer, so 29 s falls short and 31 s reaches
		// it.
		idleSeconds(29);
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
		idleSeconds(2);
		assertEquals("001", nextStarted().getStringExtra("level_no"));

		startApp(1);
		// exitApp sets paid, so the new one-minute count runs out without a charge.
		RenRenJavaGame.exitApp();
		idleSeconds(61);
		assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
	}
}
