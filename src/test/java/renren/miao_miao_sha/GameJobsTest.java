/*
 * Runs each job of the game end to end through the GameCanvas that GameActivity builds, as a phone
 * would: frames draws onto an 854 × 480 bitmap and idles the main looper, touch and tap feed
 * MotionEvents at screen points, back sends the back key. The canvas and engine keep their state
 * in static fields that outlive an activity, so setUp resets them, seeds the shuffle and builds a
 * fresh activity, and job7 rebuilds one within a test to check what was saved. startRound goes
 * from the menu to play, deal bids until the human is lord, and payReady, the buy helpers and
 * payServiceAnswers stand for a purchase the pay service answers.
 */
package renren.miao_miao_sha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.meltavex.games.sms.bean.ChargeMoneyBean;
import com.meltavex.games.sms.utils.ChargeMoneyStore;

import java.util.HashMap;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import phone.PayService;

/** One short run per game job (PROJECT.md 2-9), through GameActivity and its GameCanvas. */
@RunWith(RobolectricTestRunner.class)
public class GameJobsTest {
	ActivityController<GameActivity> app;
	GameActivity act;
	GameCanvas c;
	/**
	 * Matches the size start forces on GameActivity, so tap points fall on what the canvas draws.
	 */
	final Canvas screen = new Canvas(Bitmap.createBitmap(854, 480, Bitmap.Config.ARGB_8888));

	@Before
	public void setUp() {
		// Gives every media source a 100 ms length and no prepare delay, so the game's sound
		// players load under Robolectric's player shadow.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Statics set before start because they outlive the last test's activity: three trial
		// rounds, smsSuccess[0] false, slots 0, 1 and 5 unlocked, a fixed seed and empty free and
		// story records.
		GameCanvas.isOpenInit = true;
		GameCanvas.smsPlayNum = 3;
		GameCanvas.smsSuccess[0] = false;
		GameCanvas.roleActive = new byte[] { 1, 1, 0, 0, 0, 1, 0, 0 };
		GameEngine.rnd = new Random(7);
		GameEngine.freeMode1 = new short[8][6];
		GameEngine.storyMode1 = new short[15];
		start();
	}

	@After
	public void tearDown() {
		app.pause().stop().destroy();
		PayService.setPaid(false);
	}

	void start() {
		app = Robolectric.buildActivity(GameActivity.class).setup();
		act = app.get();
		c = act.canv;
		// Forced after setup, so the 854 × 480 holds whatever size the activity found.
		GameActivity.actWidth = 854;
		GameActivity.actHeight = 480;
		// Each run starts at the open screen with the frame counter at 0, from which its 30-frame
		// wait counts.
		GameCanvas.setST(GameCanvas.ST_OPEN);
		GameCanvas.gameIndex = 0;
	}

	void frames(int n) {
		// Each frame draws once, advances the frame counter the screens time by and runs what was
		// posted to the main looper, such as toasts and pay callbacks.
		for (int i = 0; i < n; i++) {
			c.onDraw(screen);
			GameCanvas.gameIndex++;
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	void touch(int action, int x, int y) {
		// The arguments are down time, event time, action, x, y and meta state.
		c.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** A tap as the phone gives it, then three frames (a button acts two frames after release). */
	void tap(int x, int y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		frames(3);
	}

	void back() {
		c.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		frames(1);
	}

	void toMenu() {
		// 31 frames pass the open screen's 30-frame wait before the centre tap.
		frames(31);
		tap(427, 240);
	}

	/** Menu → story or free → character slot → confirm → intro → rank intro → load → opening → play. */
	void startRound(boolean free, int slot) {
		if (GameCanvas.gameStatus != GameCanvas.ST_MENU)
			toMenu();
		// Story sits at x 202 and free at 413 on the menu row y 186; slots are 96 px apart from x
		// 90, so slot 3 is at 378, and (460, 405) confirms.
		tap(free ? 413 : 202, 186);
		frames(6);
		tap(90 + 96 * slot, 175);
		tap(460, 405);
		assertEquals(GameCanvas.ST_GAME_INTRO, GameCanvas.gameStatus);
		tap(427, 240);
		assertEquals(GameCanvas.ST_RANK_INTRO, GameCanvas.gameStatus);
		tap(427, 240);
		// 40 frames cover loading and the opening until play.
		frames(40);
	}

	/** Plays until the human bids (bidding made to start at seat 0), bidding 3. */
	void deal() {
		// 30 makes seat 0 bid first and 31 seat 1; the loops stop at 150 and 30 frames so a stuck
		// game fails the assertion instead of hanging.
		GameCanvas.engine.randShowCard = 30;
		for (int i = 0; i < 150 && GameEngine.curState != GameEngine.GAME_CALL; i++)
			frames(1);
		// The 3-point button; a bid of 3 ends bidding at once, so the human is lord with 20 cards
		// when play starts.
		tap(586, 280);
		for (int i = 0; i < 30 && GameEngine.curState == GameEngine.GAME_CALL; i++)
			frames(1);
		assertEquals(GameEngine.GAME_PLAY, GameEngine.curState);
	}

	GameRole me() {
		return GameEngine.players[0];
	}

	@Test
	public void job2OpenScreenMenuTogglesAndWelcome() {
		// The welcome toast shows at launch, before any frame.
		assertEquals("欢迎回到喵喵杀斗地主的世界！\n", ShadowToast.getTextOfLatestToast());
		frames(10);
		tap(427, 240);
		assertEquals(GameCanvas.ST_OPEN, GameCanvas.gameStatus); // taps wait 30 frames
		toMenu();
		assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
		boolean music = GameCanvas.sound.music, sound = GameCanvas.sound.effects;
		// (43, 47) and (113, 47) are the music and effects toggles; each tap flips its flag.
		tap(43, 47);
		tap(113, 47);
		assertEquals(!music, GameCanvas.sound.music);
		assertEquals(!sound, GameCanvas.sound.effects);
	}

	/** A sound stopped plays again at its next start; releasing all frees each player. */
	@Test
	public void job2SoundPlaysAgainAfterAStopAndIsReleased() {
		Sound s = new Sound(act, 24, 9);
		s.createSound(Sound.SOUND_MENU, R.raw.menu);
		MediaPlayer menu = s.sound[Sound.SOUND_MENU];
		shadowOf(menu).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a phone's player
		s.start(Sound.SOUND_MENU, true, true);
		s.stop(Sound.SOUND_MENU);
		// This start follows a stop; isPlaying shows the player was readied again rather than left
		// stopped.
		s.start(Sound.SOUND_MENU, true, true);
		assertTrue(menu.isPlaying());
		s.releaseAll();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(menu).getState());
	}

	@Test
	public void job3StoryRankPassGameOverRetryContinue() {
		startRound(false, 0);
		assertEquals(0, me().roleType);
		// Forcing the result state with a positive score stands for a won story round; the tap
		// goes to the next rank's intro, rank 0 to 1.
		GameEngine.curState = GameEngine.nextState = GameEngine.GAME_RESULT2;
		me().score = 5;
		tap(427, 240);
		assertEquals(GameCanvas.ST_RANK_INTRO, GameCanvas.gameStatus);
		assertEquals(1, GameEngine.gameRank);
		tap(427, 240);
		frames(40);
		// A negative score loses the rank and asks whether to continue; the retry restarts the
		// round with the score at 50.
		me().score = -5;
		GameEngine.curState = GameEngine.nextState = GameEngine.GAME_RESULT2;
		tap(427, 240);
		assertEquals(GameEngine.GAME_ASK_CONTINUE, GameEngine.curState);
		tap(427, 195); // 再次挑战
		frames(30);
		assertEquals(GameCanvas.ST_PLAY, GameCanvas.gameStatus);
		assertEquals(50, me().score);
		GameCanvas.setST(GameCanvas.ST_MENU);
		// With a rank in progress, story mode opens ST_NEW_SELECT, and continuing resumes at rank
		// 1 instead of starting over.
		tap(202, 186);
		assertEquals(GameCanvas.ST_NEW_SELECT, GameCanvas.gameStatus);
		tap(307, 365); // 继续游戏
		assertEquals(GameCanvas.ST_GAME_INTRO, GameCanvas.gameStatus);
		assertEquals(1, GameEngine.gameRank);
	}

	@Test
	public void job4FreeModeRoundsWithoutEnd() {
		startRound(true, 1);
		assertEquals(1, me().roleType);
		// Two rounds stay within setUp's three trial rounds, so each end tap deals again and the
		// game never leaves play.
		for (int round = 0; round < 2; round++) {
			deal();
			GameEngine.curState = GameEngine.nextState = GameEngine.GAME_END;
			tap(427, 240);
			assertEquals(GameEngine.GAME_READY, GameEngine.curState);
		}
		assertEquals(GameCanvas.ST_PLAY, GameCanvas.gameStatus);
	}

	@Test
	public void job5ARound() {
		startRound(true, 0);
		deal();
		assertEquals(20, me().cardMax);
		touch(MotionEvent.ACTION_DOWN, 50, 345); // drag over the top of cards 0..2
		touch(MotionEvent.ACTION_MOVE, 130, 345);
		touch(MotionEvent.ACTION_UP, 130, 345);
		frames(1);
		// Each of the first three cards has its raised flag set.
		assertEquals(3, me().cards[0][1] + me().cards[1][1] + me().cards[2][1]);
		tap(652, 252); // hint: with cards raised it lowers them, then it raises a lead
		tap(652, 252);
		tap(440, 252); // play
		assertTrue(me().cardMax < 20);
		// deskShower 0 means the desk holds the human's play.
		assertEquals(0, GameCanvas.engine.deskShower);
		// Waits at most 100 frames for the two AI seats, after which the turn must be the human's
		// again.
		for (int i = 0; i < 100 && GameEngine.curState == GameEngine.GAME_PLAY && GameCanvas.engine.turner != 0; i++)
			frames(1); // AI turns
		assertEquals(0, GameCanvas.engine.turner);
		// If an AI topped the human, the human passes and seat 1 gets the turn; if both passed,
		// the human leads again and no pass is needed.
		if (GameCanvas.engine.deskShower != 0) {
			tap(546, 252); // pass
			assertEquals(1, GameCanvas.engine.turner);
		}
		// The first back pauses and the second resumes.
		back();
		assertEquals(GameCanvas.ST_PAUSE, GameCanvas.gameStatus);
		back();
		assertEquals(GameCanvas.ST_PLAY, GameCanvas.gameStatus);
		for (int i = 0; i < 100 && GameCanvas.engine.turner != 0; i++)
			frames(1);
		// the human's last card: the lord wins; every farmer that never played makes a spring
		GameCanvas.engine.refreshDesk();
		// Clearing the desk and owning it lets the human lead its one raised card.
		GameCanvas.engine.deskShower = 0;
		me().cardMax = 1;
		me().cards[0][1] = 1;
		tap(440, 252);
		for (int i = 0; i < 30 && GameEngine.curState == GameEngine.GAME_PLAY; i++)
			frames(1);
		assertEquals(GameEngine.GAME_END, GameEngine.curState);
		// 3 is the bid and 2 the two farmers, each paying 3 × times; times already holds any
		// spring doubling.
		assertEquals(3 * GameEngine.times * 2, me().curScore);
		tap(427, 240);
		back();
		// (367, 282) is the pause dialog's yes, and 25 frames let it reach the menu.
		tap(367, 282); // pause: yes, to the menu
		frames(25);
		assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
	}

	@Test
	public void job5BidKeysActOnlyOnTheHumansTurn() {
		startRound(true, 0);
		GameCanvas.engine.randShowCard = 31; // seat 1 bids first
		for (int i = 0; i < 150 && GameEngine.curState != GameEngine.GAME_CALL; i++)
			frames(1);
		tap(586, 280); // where 3分 shows on the human's turn
		// The tap came on seat 1's turn, so callTime stays 0 and seat 1 keeps the turn.
		assertEquals(0, GameEngine.callTime);
		assertEquals(1, GameCanvas.engine.turner);
	}

	@Test
	public void job5SkillAskedBeforeTheDeal() {
		// Slot 7 is bought first, since setUp leaves it locked.
		buyAllCharacters();
		startRound(true, 7); // 吕奉喵: asked before the deal, takes both jokers
		frames(2);
		assertEquals(GameCanvas.ST_ASK_USE, GameCanvas.gameStatus);
		// Power is filled to 100 before the yes is tapped.
		buySkillPower();
		tap(367, 282); // yes; the skill's display waits for a tap
		frames(2);
		assertEquals(GameEngine.GAME_SHOW_USE, GameEngine.curState);
		tap(427, 240);
		deal();
		byte[] l = new byte[me().cardMax];
		for (int i = 0; i < l.length; i++)
			l[i] = me().cards[i][0];
		byte[] list = GameCanvas.engine.getCardsList(l, me().cardMax);
		// Count indices 13 and 14 are the two jokers.
		assertEquals(2, list[13] + list[14]);
	}

	@Test
	public void job5SkillWithATargetChoice() {
		buyAllCharacters();
		startRound(true, 3); // 诸葛孔喵: takes the chosen opponent's biggest card
		deal();
		buySkillPower();
		GameRole target = GameEngine.players[1];
		int had = target.cardMax;
		// (758, 252) is the skill button, which first asks for a target; seat 1 is chosen at (699,
		// 142).
		tap(758, 252);
		assertEquals(GameEngine.GAME_CHOOSE_OBJ, GameEngine.curState);
		tap(699, 142);
		frames(3);
		assertEquals(had - 1, target.cardMax);
		// The human, lord with 20 after the bid of 3, ends with 21.
		assertEquals(21, me().cardMax);
		tap(427, 240);
		assertEquals(GameEngine.GAME_PLAY, GameEngine.curState);
	}

	@Test
	public void job6TopHelpQuitAndPhone() {
		toMenu();
		// Top list at (624, 186), help at (292, 316), quit at (501, 316); (794, 450) leaves top
		// and help for the menu.
		tap(624, 186);
		assertEquals(GameCanvas.ST_TOP, GameCanvas.gameStatus);
		tap(794, 450);
		assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
		tap(292, 316);
		assertEquals(GameCanvas.ST_HELP, GameCanvas.gameStatus);
		tap(794, 450);
		tap(501, 316); // the centre of 退出游戏
		assertEquals(GameCanvas.ST_QUIT, GameCanvas.gameStatus);
		tap(487, 282);
		back();
		// After the tap and the back key the quit screen still shows; the next tap at (487, 282)
		// returns to the menu.
		assertEquals(GameCanvas.ST_QUIT, GameCanvas.gameStatus);
		tap(487, 282);
		assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
		// Losing the surface moves the game to ST_PHONE within the next frames, and a tap brings
		// back the menu.
		c.surfaceDestroyed(c.getHolder());
		frames(2);
		assertEquals(GameCanvas.ST_PHONE, GameCanvas.gameStatus);
		tap(427, 240);
		assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
	}

	@Test
	public void job7SaveAndLoadAcrossRestarts() {
		buyAllCharacters();
		startRound(false, 1);
		deal();
		// A top score that the round's end must save.
		GameCanvas.top[3] = 77;
		me().cardMax = 0; // the round ends: scores are saved
		frames(15);
		tap(427, 240); // one of the three rounds is used up
		short saved = GameEngine.storyMode1[8];
		tearDown();
		// The statics go back to their pre-load values, so after start the asserted ones can come
		// only from what was saved: the top score, slot 7, one trial round used and the story
		// records; 50 is the score a story retry starts with in job3, so saved differs from a
		// reset.
		GameCanvas.top[3] = 0;
		GameCanvas.roleActive = new byte[] { 1, 1, 0, 0, 0, 1, 0, 0 };
		GameCanvas.smsPlayNum = 3;
		GameEngine.storyMode1[0] = GameEngine.storyMode1[8] = 0;
		start();
		assertEquals(77, GameCanvas.top[3]);
		assertEquals(1, GameCanvas.roleActive[7]);
		assertEquals(2, GameCanvas.smsPlayNum);
		assertEquals(1, GameEngine.storyMode1[0]);
		assertEquals(saved, GameEngine.storyMode1[8]);
		assertTrue(saved != 50);
	}

	/** Charge points as loaded, the pay service installed; it answers unpaid. */
	void payReady() {
		// Five charge points, 001 to 005, go straight into ChargeMoneyStore's cache with no update
		// info, and the pay service is installed as version 2.0 in the shadow package manager so
		// the game finds it.
		HashMap<String, ChargeMoneyBean> points = new HashMap<String, ChargeMoneyBean>();
		for (String level : new String[] { "001", "002", "003", "004", "005" }) {
			ChargeMoneyBean bean = new ChargeMoneyBean();
			bean.setPrice("true");
			bean.setPayType("3");
			points.put(level, bean);
		}
		ChargeMoneyStore.cache = points;
		ChargeMoneyStore.updateInfo = null;
		ChargeMoneyStore.setEnabled(true);
		PackageInfo info = new PackageInfo();
		info.packageName = PayService.PACKAGE;
		info.versionName = "2.0";
		shadowOf(act.getPackageManager()).installPackage(info);
	}

	void payServiceAnswers() {
		// Idling first runs what the charge posted; takeStarted then answers what was started for
		// the pay service, paid or not as setPaid says, and a frame lets the canvas show the
		// result.
		shadowOf(Looper.getMainLooper()).idle();
		PayService.takeStarted(act.getApplication());
		frames(1);
	}

	/** As a user buys them: the shop's last row (004), the pay service paying; then the menu. */
	void buyAllCharacters() {
		payReady();
		PayService.setPaid(true);
		toMenu();
		// Free mode, then the shop at (60, 450); rows sit at y 100 + 55 × row, so (427, 375) is
		// row 5, the buy-all point 004.
		tap(413, 186);
		frames(6);
		tap(60, 450);
		tap(427, 375);
		payServiceAnswers();
		assertEquals(1, GameCanvas.roleActive[7]);
		// Back to the menu so startRound begins there.
		GameCanvas.setST(GameCanvas.ST_MENU);
	}

	/** The 购买杀气 strip (005), the pay service paying. */
	void buySkillPower() {
		tap(427, 460);
		payServiceAnswers();
		assertEquals(100, me().power);
	}

	@Test
	public void job8TrialAsksActivationAfterThreeRounds() {
		payReady();
		startRound(true, 0);
		// Three rounds use up the trial: smsPlayNum reaches 0 and the last end tap asks for
		// activation instead of dealing a 4th round.
		for (int round = 0; round < 3; round++) {
			deal();
			GameEngine.curState = GameEngine.nextState = GameEngine.GAME_END;
			tap(427, 240);
		}
		assertEquals(0, GameCanvas.smsPlayNum);
		assertEquals(GameEngine.GAME_END, GameEngine.curState); // no 4th round
		// The unpaid answer sends the game back to the menu, and free mode stays shut: its tap
		// leaves the menu showing.
		payServiceAnswers();
		frames(25);
		assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
		tap(413, 186); // free mode asks again
		assertEquals(GameCanvas.ST_MENU, GameCanvas.gameStatus);
	}

	@Test
	public void job9PurchasesUnpaidShowTheFailureToast() {
		payReady();
		startRound(true, 0);
		deal();
		tap(427, 460); // the strip below buys skill power (005)
		payServiceAnswers();
		assertEquals("抱歉~很可惜，支付失败了。。。请您再次尝试！", ShadowToast.getTextOfLatestToast());
		act.getMessageCallBack(1003, "005"); // cancelled
		frames(1);
		assertEquals("不要嘛~请您再考虑一下啦！", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		GameCanvas.setST(GameCanvas.ST_MENU);
		tap(413, 186);
		frames(6);
		tap(282, 175); // a locked character: 002
		// Confirming a locked slot asks to buy it; unpaid, slot 2 stays locked.
		tap(460, 405);
		payServiceAnswers();
		assertEquals("抱歉~很可惜，支付失败了。。。请您再次尝试！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, GameCanvas.roleActive[2]);
		tap(60, 450); // shop: 吕奉喵 (003), all (004)
		assertEquals(GameCanvas.ST_SHOP, GameCanvas.gameStatus);
		// Rows 4 and 5 sit at y 320 and 375; the toast is reset each time so each failure is read
		// on its own.
		for (int row : new int[] { 4, 5 }) {
			ShadowToast.reset();
			tap(427, 100 + 55 * row);
			payServiceAnswers();
			assertEquals("抱歉~很可惜，支付失败了。。。请您再次尝试！", ShadowToast.getTextOfLatestToast());
		}
	}
}
