/*
 * Starts the trial timer on the UI thread with the minutes given to startPayment; it is queued
 * after the reset of TrialTimer.paid in startSession.
 */
package com.meltavex.games.sms.business;

import android.app.Activity;

import com.meltavex.games.sms.trygametime.TrialTimer;

final class TryGameStartRunnable implements Runnable {
	TryGameStartRunnable(PayManager manager, Activity activity, int trialMinutes) {
		this.manager = manager;
		this.trialMinutes = trialMinutes;
		this.activity = activity;
	}

	final PayManager manager;
	final Activity activity;
	final int trialMinutes;

	@Override
	public final void run() {
		TrialTimer.startTimer(this.activity, this.trialMinutes);
	}
}
