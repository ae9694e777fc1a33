package com.meltavex.games.sms.business;

import com.meltavex.games.sms.trygametime.TrialTimer;

/** 试玩状态复位runnable */
final class TryGameResetRunnable implements Runnable {
	TryGameResetRunnable(PayManager wrapper) {
		outer = wrapper;
	}

	final PayManager outer;

	@Override
	public final void run() {
		TrialTimer.paid = false;

	}
}
