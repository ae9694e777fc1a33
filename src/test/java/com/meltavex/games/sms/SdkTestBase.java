/*
 * Gives each test a new Robolectric activity, a PayServer on a free loopback port that payUrl
 * points at, and a callback that records answers as code-reason strings. Static SDK state is reset
 * in @Before, and reported and reset in @After, so tests don't leak into each other. The helpers
 * poll with await, because the SDK talks to the server on its own threads while the main looper
 * runs only when idled.
 */
package com.meltavex.games.sms;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.meltavex.games.sms.business.PayManager;
import com.meltavex.games.sms.utils.ChargeMoneyStore;
import com.meltavex.games.sms.utils.PayConfig;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import phone.PayServer;
import phone.PayService;

/** A plain Activity as the Java game, the pay server stand-in on loopback, the callback's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

	protected Activity activity;
	protected int port;
	protected final List<String> answers = new ArrayList<String>();
	/**
	 * Each answer becomes a string such as "1002-002", and tests compare answers.toString()
	 * against these.
	 */
	protected final JavaGameCallBack callback = (code, reason) -> answers.add(code + "-" + reason);

	@Before
	public void startServer() throws Exception {
		// Clearing cache and updateInfo makes startApp wait for a new load, and lets await notice
		// the new update info.
		ChargeMoneyStore.cache = null;
		ChargeMoneyStore.updateInfo = null;
		ChargeMoneyStore.setEnabled(true);
		PayServer.took.clear();
		// A socket on port 0 gets a free port from the OS, and it is closed before PayServer binds
		// that port.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		PayServer.start(port);
		PayConfig.payUrl = "http://127.0.0.1:" + port + "/pay";
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void stopServer() {
		PayManager.resetAndReport(activity, true);
		PayServer.stop();
		PayService.setPaid(false);
	}

	protected void installPayService(String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = PayService.PACKAGE;
		info.versionName = version;
		// The installed package's versionName is the version the SDK reads for the pay service.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	/** Starts the Java entry and waits for the charge points. */
	protected void startApp(int trialMinutes) {
		RenRenJavaGame.startApp(activity, trialMinutes, callback);
		await(() -> ChargeMoneyStore.cache != null);
	}

	/** Idles the main looper until the condition holds, while the SDK's threads work. */
	protected static void await(BooleanSupplier condition) {
		// 250 rounds of 20 ms allow about five seconds, and the final check then fails the test.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				TimeUnit.MILLISECONDS.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		assertTrue(condition.getAsBoolean());
	}

	/** The next activity the SDK started, once it has started one. */
	protected Intent nextStarted() {
		// Peeks first, so the intent is taken only once it exists.
		await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	/** Plays the pay service: takes the charge intent the SDK started and answers it. */
	protected Intent payServiceAnswers() {
		Intent charge = nextStarted();
		PayService.charge(activity, charge);
		shadowOf(Looper.getMainLooper()).idle();
		return charge;
	}
}
