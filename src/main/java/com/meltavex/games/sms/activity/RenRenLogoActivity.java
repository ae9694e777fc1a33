/*
 * Shows a full-screen logo with a background chosen by orientation and reads the main game's
 * activity class name from resources. Two seconds later, LogoJumpTask switches to that activity.
 * The back key is consumed so the logo cannot be left early.
 */
package com.meltavex.games.sms.activity;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.meltavex.games.sms.utils.ResInit;

/**
 * logo页
 */
public class RenRenLogoActivity extends Activity {

	private LinearLayout logoLayout;
	private Handler handler = new Handler();
	String mainGameName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// requestWindowFeature has to run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		ResInit.initMainGame(RenRenLogoActivity.this);
		mainGameName = getString(ResInit.main_game);
		
		setContentView(ResInit.renren_logo);
		logoLayout = findViewById(ResInit.renren_logo_layout);

		// Any other orientation value, such as undefined, leaves the layout without a background.
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			logoLayout
					.setBackgroundResource(ResInit.renren_logo_pic_landscape);
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			logoLayout.setBackgroundResource(ResInit.renren_logo_pic_portrait);
		}

		// The delay is in milliseconds, and the Handler created with this activity runs the task
		// on the UI thread.
		handler.postDelayed(new LogoJumpTask(this), 2000);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

}
