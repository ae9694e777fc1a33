/*
 * Clears TrialTimer.paid on the UI thread when a session starts, so each session begins unpaid
 * until resetAndReport(true) sets the flag again.
 */
package com.meltavex.games.sms.business;

import com.meltavex.games.sms.trygametime.TrialTimer;

/** 试玩状态复位runnable */
final class TryGameResetRunnable implements Runnable {
	TryGameResetRunnable(PayManager manager) {
		this.manager = manager;
	}

	final PayManager manager;

	@Override
	public final void run() {
		TrialTimer.paid = false;

	}
}
