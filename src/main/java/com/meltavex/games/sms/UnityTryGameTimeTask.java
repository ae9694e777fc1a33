package com.meltavex.games.sms;

import com.meltavex.games.sms.trygametime.TrialTimer;

/**
 * Carries the Unity object name, method name and order id to TrialTimer on the UI thread.
 */
final class UnityTryGameTimeTask implements Runnable {

	final String granaObj;
	final String granaInterface;
	final String orderId;
	
	UnityTryGameTimeTask(String granaObj, String granaInterface, String orderId) {
		this.granaObj = granaObj;
        this.granaInterface = granaInterface;
        this.orderId = orderId;
	}

	@Override
	public final void run() {
		TrialTimer.setPayParams(granaObj, granaInterface, orderId);
    }
}
