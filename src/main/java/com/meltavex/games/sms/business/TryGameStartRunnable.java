package com.meltavex.games.sms.business;

import android.app.Activity;

import com.meltavex.games.sms.trygametime.TrialTimer;

final class TryGameStartRunnable implements Runnable {
	TryGameStartRunnable(PayManager wrapper, Activity ctx, int chroneType) {
		outer = wrapper;
		this.chroneType = chroneType;
		this.activity = ctx;
	}

	final PayManager outer;
	final Activity activity;
	final int chroneType;

	@Override
	public final void run() {
		TrialTimer.startTimer(this.activity, this.chroneType);
	}
}
