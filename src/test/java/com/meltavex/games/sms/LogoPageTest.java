/*
 * Runs RenRenLogoActivity in landscape and checks what it shows and when. The logo layout gets a
 * bitmap background and back is swallowed. After two seconds the game activity starts and the logo
 * finishes.
 */
package com.meltavex.games.sms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.meltavex.games.sms.activity.RenRenLogoActivity;
import com.meltavex.games.sms.utils.ResInit;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class LogoPageTest {

	@Test
	public void logoShowsThenOpensTheGameAfterTwoSeconds() {
		RenRenLogoActivity logo = Robolectric.buildActivity(RenRenLogoActivity.class).setup().get();
		LinearLayout layout = (LinearLayout) logo.findViewById(ResInit.renren_logo_layout);
		assertTrue(layout.getBackground() instanceof BitmapDrawable);
		assertEquals(854, ((BitmapDrawable) layout.getBackground()).getBitmap().getWidth());

		// onKeyDown returns true for back, so the key is consumed and the page can't be left
		// early.
		assertTrue(logo.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		// 1900 ms is short of the two seconds: nothing has started and the logo isn't finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(logo).getNextStartedActivity());
		assertFalse(logo.isFinishing());

		// 200 ms more passes the two-second mark, which starts the game activity and finishes the
		// logo.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		Intent started = shadowOf(logo).getNextStartedActivity();
		assertEquals("renren.miao_miao_sha.GameActivity", started.getComponent().getClassName());
		assertTrue(logo.isFinishing());
	}
}
