/*
 * Holds the Unity object name, method name and order id until the UI thread runs it, then passes
 * all three to TrialTimer.
 */
package com.meltavex.games.sms;

import com.meltavex.games.sms.trygametime.TrialTimer;

final class UnityTryGameTimeTask implements Runnable {

	final String unityObject;
	final String unityMethod;
	final String orderId;
	
	UnityTryGameTimeTask(String unityObject, String unityMethod, String orderId) {
		this.unityObject = unityObject;
        this.unityMethod = unityMethod;
        this.orderId = orderId;
	}

	@Override
	public final void run() {
		TrialTimer.setPayParams(unityObject, unityMethod, orderId);
    }
}
