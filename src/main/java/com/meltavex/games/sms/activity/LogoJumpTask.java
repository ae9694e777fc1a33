/*
 * Started after the logo delay, it opens the main game activity by class name and closes the logo
 * screen.
 */
package com.meltavex.games.sms.activity;

import android.content.Intent;

final class LogoJumpTask implements Runnable {

	final RenRenLogoActivity logoActivity;
	
	LogoJumpTask(RenRenLogoActivity logoActivity) {
		this.logoActivity = logoActivity;
	}
	
	@Override
	public final void run() {
		try {
			Intent intent = new Intent();
			intent.setClassName(logoActivity, logoActivity.mainGameName);
			logoActivity.startActivity(intent);
			logoActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
