/*
 * Runs the game's screen loop, touch handling and save file on a SurfaceView. A background thread
 * started from surfaceCreated calls onDraw about every 70 ms. onDraw renders the screen for the
 * current gameStatus into an 854×480 offscreen bitmap and scales that bitmap onto the surface.
 * Almost all state is static and shared between that thread and the UI thread's touch and key
 * callbacks: gameStatus, index, bottonIndex and the waitTime press counters. Outside play, a touch
 * only records a press, and the current screen's draw method counts the delay down and then
 * performs the action, usually through setST; during play, touches are buffered in playtouch and
 * consumed by ontimerPlay between GameEngine.runGame and drawGame. Rankings, story and free-mode
 * progress, unlocked characters and remaining plays persist through saveRMS and loadRMS.
 */
package renren.miao_miao_sha;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.meltavex.games.sms.RenRenJavaGame;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class GameCanvas extends GameTools implements
		SurfaceHolder.Callback, Runnable {
	/**
	 * Set to the newest instance by the constructor, which also hands it to the GameEngine when
	 * the engine is first created.
	 */
	static GameCanvas me;
	/**
	 * Holds one of the ST_ constants and selects what onDraw renders and how touches are read.
	 * Every change goes through setST except the ST_PHONE restore in onTouchEvent, which assigns
	 * lastStatus back directly.
	 */
	static byte gameStatus = 0;
	/**
	 * Written by setST before each change; the ST_PHONE screen returns to this state when tapped.
	 */
	static byte lastStatus = 0;
	/**
	 * Its meaning depends on the screen. In menus and dialogs it is the chosen button, in
	 * character select the chosen slot, and in drawLoad, drawOpenEffect and drawCloseEffect a
	 * frame counter. setST resets it to 0.
	 */
	static int index = 0;
	/**
	 * Per-slot press delays. A touch handler sets a slot to 2, and the screen's draw method
	 * decrements it once per frame and acts when it reaches 0. The pressed image therefore shows
	 * for two frames, about 140 ms at the 70 ms frame time, before the screen changes. Slots 0 and
	 * 1 serve most screens, 2 the call buttons, 3 the play action buttons and 4 the target choice.
	 */
	static byte[] waitTime = new byte[10];// 用于按钮按下后的判定
	/**
	 * Frame counter advanced by run after every frame. setST does not reset it. Screens wait until
	 * it passes 30 before taking taps or blinking the prompt, and gameIndex % 4 == 0 shows the
	 * prompt in one frame of every four.
	 */
	static int gameIndex;
	static int moveTempDis;
	static int moveFinalDis;
	static Sound sound;
	/**
	 * Touch coordinates already scaled from view pixels into the 854×480 space. For example, on a
	 * view 1708 px wide, x = 1000 becomes 1000 * 854 / 1708 = 500.
	 */
	static short downX, downY, moveX, moveY, upX, upY;
	/**
	 * Logical resolution of the offscreen buffer; every position and hit rectangle in this class
	 * uses this space, and onDraw stretches the result to GameActivity.actWidth by actHeight.
	 */
	public static final int SCREEN_WIDTH = 854;
	public static final int SCREEN_HEIGHT = 480;
	/**
	 * Loop condition of run. surfaceDestroyed clears it, and stateSleep sets it again before
	 * starting a new thread.
	 */
	static boolean threadrun = true;
	static SurfaceHolder sfh;
	/**
	 * One flag per character slot 0..7, where 1 means playable. Slots 0, 1 and 5 start playable.
	 * The flags are checked before each purchase call and written to the save file.
	 */
	static byte[] roleActive = { 1, 1, 0, 0, 0, 1, 0, 0 };
	/**
	 * Remaining plays. ontimerPlay lowers it at each game end unless smsSuccess[0] is true, and
	 * the menu starts a game only while it is above 0 or smsSuccess[0] is set. It is saved as the
	 * last byte of the save file.
	 */
	static byte smsPlayNum = 3;
	static boolean smsSuccess[] = new boolean[1];
	/**
	 * Set just before each charge call. This class uses 0 when plays run out at game end, 1 to 5
	 * for single characters, 6 for all characters, 7 for power and 8 from the menu start buttons.
	 */
	static byte smsIndex = 0;

	static GameEngine engine;
	static byte curIcon;
	/**
	 * True for free play and false for story mode. It decides whether progress comes from
	 * engine.freeMode1 or engine.storyMode1, and it changes how getPlayers, drawLoad,
	 * drawCloseEffect and the rank screens behave.
	 */
	static boolean freeMode;
	/**
	 * Static, so handler message 0 is sent only once per process even when a new canvas is built.
	 */
	static boolean isOpenInit = true;
	/**
	 * Offscreen canvas over bufferMap. Every draw method paints here, and onDraw then copies
	 * bufferMap scaled onto the surface canvas.
	 */
	static Canvas buffercanvas = null;
	static Paint gamepaint = null;
	static Bitmap bufferMap;
	static Activity act;
	/**
	 * Eight ranking values shown by drawTop; they form the first block of the save file.
	 */
	static short[] top = new short[8];
	/**
	 * Lines shown by drawAbout, 25 px apart.
	 */
	static String[] strAbout = { "" };
	/**
	 * Set by tapping the intro area during play. run then leaves its loop on that thread and shows
	 * DialogIntro for the character in introIndex.
	 */
	static boolean isIntro = false;
	static byte introIndex = 0;

	/**
	 * Button rectangles as {x, y, width, height}, tested with judgeClick. The row number is the
	 * button id stored in bottonIndex and index, and drawMenu maps ids 0..7 to story, free play,
	 * ranking, help, about, quit, music toggle and effects toggle.
	 */
	static short[][] posMenu = { { 111, 146, 183, 80 }, { 322, 146, 183, 80 },
			{ 533, 146, 183, 80 }, { 201, 276, 183, 80 },
			{ 322, 276, 183, 80 }, { 412, 276, 183, 80 },
			{ 9, 13, 68, 68 }, { 79, 13, 68, 68 } };
	/**
	 * The single close button of the ranking screen, the same rectangle as the help and about
	 * close buttons below.
	 */
	static short[][] posTop = { { 752, 427, 84, 46 } };
	static short[][] posHelp = { { 752, 427, 84, 46 } };
	static short[][] posAbout = { { 752, 427, 84, 46 } };
	static short[][] posNewSelect = { { 201, 332, 212, 67 },
			{ 441, 332, 212, 67 } };
	/**
	 * Rows 0..7 are the character portraits, 96 px apart. Row 8 is confirm, row 9 is back and row
	 * 10 opens the shop.
	 */
	static short[][] posCharSelect = { { 48, 121, 84, 108 },
			{ 144, 121, 84, 108 }, { 240, 121, 84, 108 },
			{ 336, 121, 84, 108 }, { 432, 121, 84, 108 },
			{ 528, 121, 84, 108 }, { 624, 121, 84, 108 },
			{ 720, 121, 84, 108 }, { 370, 373, 181, 65 },
			{ 752, 427, 84, 46 }, { 0, 420, 120, 60 } };
	static short[][] posGameover = { { 317, 449, 220, 60 },
			{ 317, 516, 220, 60 } };
	/**
	 * Rows 0 and 1 are the corner buttons that set waitTime[0] and waitTime[1], rows 2 and 3
	 * toggle music and effects, and rows 4..7 are the action buttons that become engine.index
	 * 0..3.
	 */
	static short[][] posPlay = { { 18, 427, 84, 46 }, { 752, 427, 84, 46 },
			{ 9, 13, 68, 68 }, { 79, 13, 68, 68 }, { 394, 225, 93, 55 },
			{ 500, 225, 93, 55 }, { 606, 225, 93, 55 }, { 712, 225, 93, 55 } };
	static short[][] posChooseObj = { { 653, 115, 93, 55 },
			{ 109, 115, 93, 55 } };
	/**
	 * The two dialog buttons and a bottom strip; ST_ASK_USE, ST_QUIT and ST_PAUSE all use this
	 * table.
	 */
	static short[][] posAskUse = { { 321, 255, 93, 55 }, { 441, 255, 93, 55 },
			{ 295, 440, 264, 40 } };
	static short[][] posAskContinue = { { 321, 162, 212, 67 },
			{ 321, 252, 212, 67 } };
	/**
	 * One row per value of engine.score: score 0 shows four buttons, 1 three and 2 two. The
	 * matched column j becomes engine.index.
	 */
	static short[][][] posCall = { { { 222, 253, 93, 55 }, { 328, 253, 93, 55 },
			{ 434, 253, 93, 55 }, { 540, 253, 93, 55 } },
			{ { 275, 253, 93, 55 }, { 381, 253, 93, 55 }, { 487, 253, 93, 55 } },
			{ { 328, 253, 93, 55 }, { 434, 253, 93, 55 } } };

	static short[][] posBackToMenu = { { 271, 193, 101, 47 },
			{ 483, 193, 101, 47 } };
	/**
	 * Button under the last ACTION_DOWN. ACTION_UP acts only if the release lands on the button
	 * with this same number, so a press counts only when it starts and ends on one button.
	 */
	static byte bottonIndex = 0;
	/**
	 * Touch buffer for play. [0] and [1] hold the down point, and [2] and [3] hold the latest move
	 * point, or a copy of the down point on a release without movement. -1 marks an empty slot,
	 * and resetPlayTouch empties the buffer.
	 */
	static int playtouch[] = new int[6];
	/**
	 * Set on ACTION_UP of a buffered touch. Card selection in ontimerPlay waits for it, so a drag
	 * is judged only once the finger lifts.
	 */
	private static boolean isplaytouch = false;

	/**
	 * Builds the 854×480 ARGB buffer, paint and canvas, then creates the shared engine and sound
	 * only once per process. Order matters: the engine must exist before loadRMS writes into
	 * engine.storyMode1 and engine.freeMode1.
	 */
	public GameCanvas(Context context, GameActivity activ) {
		super(context);
		act = activ;
		sfh = this.getHolder();
		// Registering the callback means surfaceCreated starts the render thread once the surface
		// exists.
		this.getHolder().addCallback(this);
		this.setFocusableInTouchMode(true);
		bufferMap = Bitmap.createBitmap(SCREEN_WIDTH, SCREEN_HEIGHT,
				Bitmap.Config.ARGB_8888);
		buffercanvas = new Canvas(bufferMap);
		gamepaint = new Paint();
		gamepaint.setAntiAlias(true);
		gamepaint.setTextSize(FONT_SIZE);
		me = this;
		if (engine == null) {
			engine = new GameEngine(me);
		}
		if (sound == null) {
			sound = new Sound(context, 24, 9);
			// Relies on the 24 sounds, boom to wrong, having consecutive resource ids.
			for (int i = 0; i < 24; i++) {
				sound.createSound(i, R.raw.boom + i);
			}
		}
		loadRMS();
		if (isOpenInit) {
			GameActivity.instance.handler.sendEmptyMessage(0);
			isOpenInit = false;
		}
	}

	/**
	 * Nothing to do here, because onDraw scales to GameActivity.actWidth and actHeight on every
	 * frame.
	 */
	public void surfaceChanged(SurfaceHolder sh, int format, int width,
			int height) {
	}

	/**
	 * Each new surface starts a fresh render thread through stateSleep.
	 */
	public void surfaceCreated(SurfaceHolder sh) {
		stateSleep();
	}

	/**
	 * Stops the render loop at its next check and pauses both music tracks. It then switches to
	 * ST_PHONE so that lastStatus holds the screen to return to. The guard keeps a second destroy
	 * from overwriting lastStatus with ST_PHONE itself.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		threadrun = false;
		sound.paused(Sound.SOUND_MENU);
		sound.paused(Sound.SOUND_PLAY);
		if(gameStatus != ST_PHONE) {
			setST(ST_PHONE);
		}
	}

	static final byte SMS_ACTIVE = 0;
	// 游戏状态
	static protected final byte ST_OPEN = 0;
	static protected final byte ST_MENU = 1;
	static protected final byte ST_LOAD = 2;
	static protected final byte ST_TOP = 3;
	static protected final byte ST_HELP = 4;
	static protected final byte ST_ABOUT = 5;
	static protected final byte ST_PLAY = 6;
	static protected final byte ST_CHAR_SELECT = 7;
	static protected final byte ST_TALK = 8;
	static protected final byte ST_ASK_USE = 9;
	static protected final byte ST_OPEN_EFF = 10;
	static protected final byte ST_CLOSE_EFF = 11;
	static protected final byte ST_ASK_NEW = 12;
	static protected final byte ST_NEW_SELECT = 13;
	static protected final byte ST_GAME_INTRO = 14;
	static protected final byte ST_RANK_INTRO = 15;
	static protected final byte ST_PAUSE = 16;
	/**
	 * Shown while the surface has been away; any tap restores lastStatus.
	 */
	static protected final byte ST_PHONE = 17;
	static protected final byte ST_SET_FREE = 18;
	static protected final byte ST_QUIT = 19;
	static protected final byte ST_SHOP= 20;
	/**
	 * Nine rows of {x, y, step}. Rows 0..7 are the small portraits and row 8 is the large
	 * portrait. setST sets them up, and drawCharSelect moves them while the step counter rises to
	 * 5.
	 */
	static short[][] posCS;

	/**
	 * Every change clears index, the button delays and the move distances, and records lastStatus,
	 * so a pending press never carries into the next screen. Menu and play switch between the music
	 * tracks SOUND_MENU and SOUND_PLAY.
	 */
	public static void setST(byte st) {
		index = 0;
		lastStatus = gameStatus;
		gameStatus = st;
		moveTempDis = 0;
		moveFinalDis = 0;
		for (int i = 0; i < waitTime.length; i++) {
			waitTime[i] = 0;
		}
		switch (gameStatus) {
		case ST_GAME_INTRO:
			posCS = new short[9][3];
			// The intro screen places the portraits at their final spots at once, matching the
			// targets drawCharSelect slides toward. For example, slot 3 gets x = 3 * 96 + 90 = 378
			// and y = 175.
			posCS[8][0] = 136;
			posCS[8][1] = SCREEN_HEIGHT - 10;
			posCS[8][2] = 0;
			for(int i = 0; i < 8; i++) {
				posCS[i][0] = (short)(i * 96 + 90);
				posCS[i][1] = 175;				
			}
			break;
		case ST_CHAR_SELECT:
			posCS = new short[9][3];
			// The large portrait starts at x = -216 and slides toward x = 136; each portrait gets
			// its x and a negated y from nextInt, and every step counter starts at 0.
			posCS[8][0] = -216;
			posCS[8][1] = SCREEN_HEIGHT - 10;
			posCS[8][2] = 0;
			for(int i = 0; i < posCS.length - 1; i++) {
				posCS[i][0] = (short)nextInt(SCREEN_WIDTH);
				posCS[i][1] = (short)-nextInt(SCREEN_HEIGHT / 2);
				posCS[i][2] = 0;
			}
			break;
		case ST_PLAY:
			// Clears the play touch buffer so a press left from the previous screen is not read as
			// play input.
			resetPlayTouch();
			sound.paused(Sound.SOUND_MENU);
			sound.start(Sound.SOUND_PLAY, sound.music, sound.effects);
			break;
		case ST_MENU:
			sound.paused(Sound.SOUND_PLAY);
			sound.start(Sound.SOUND_MENU, sound.music, sound.effects);
			break;
		}
	}

	/**
	 * Draws the menu buttons, showing the alternate image for the button in index while
	 * waitTime[0] runs, plus an overlay on the music and effects buttons when they are off. When
	 * waitTime[0] reaches 0 it performs the action for index. Buttons 0..2 sit 211 px apart on one
	 * row and buttons 3 and 5 on the row 130 px below.
	 */
	private void drawMenu(int dx, int dy) {
		drawMenuBg(dx, dy);
		drawImage(buffercanvas, gamepaint,
				(index == 0 && waitTime[0] > 0) ? 135
						: 134, dx + 113 + 89, dy + 186, 0, 3);
		drawImage(buffercanvas, gamepaint, 164, dx + 113 + 89,
				dy + 186, 0, 3);

		drawImage(buffercanvas, gamepaint,
				(index == 1 && waitTime[0] > 0) ? 135
						: 134, dx + 113 + 89 + 211, dy + 186, 0,
				3);
		drawImage(buffercanvas, gamepaint, 165, dx + 113 + 89 + 211,
				dy + 186, 0, 3);

		drawImage(buffercanvas, gamepaint,
				(index == 2 && waitTime[0] > 0) ? 135
						: 134, dx + 113 + 89 + 211 + 211,
				dy + 186, 0, 3);
		drawImage(buffercanvas, gamepaint, 166, dx + 113 + 89 + 211
				+ 211, dy + 186, 0, 3);

		drawImage(buffercanvas, gamepaint,
				(index == 3 && waitTime[0] > 0) ? 135
						: 134, dx + 290, dy + 186 + 130, 0, 3);
		drawImage(buffercanvas, gamepaint, 167, dx + 290,
				dy + 186 + 130, 0, 3);

		drawImage(buffercanvas, gamepaint,
				(index == 5 && waitTime[0] > 0) ? 135
						: 134, dx + 290 + 211, dy + 186 + 130,
				0, 3);
		drawImage(buffercanvas, gamepaint, 169, dx + 290 + 211, dy
				+ 186 + 130, 0, 3);

		drawImage(buffercanvas, gamepaint, 136, dx + 43, dy + 47, 0,
				3);
		if (!sound.music) {
			drawImage(buffercanvas, gamepaint, 138, dx + 43, dy
					+ 47, 0, 3);
		}
		drawImage(buffercanvas, gamepaint, 137, dx + 43 + 70, dy + 47,
				0, 3);
		if (!sound.effects) {
			drawImage(buffercanvas, gamepaint, 138, dx + 43 + 70,
					dy + 47, 0, 3);
		}

		// Help, about and quit draw this menu as their backdrop. The gameStatus check keeps a
		// waitTime[0] counter running on those screens from firing menu actions.
		if (gameStatus == ST_MENU && waitTime[0] > 0) {
			waitTime[0]--;
			if (waitTime[0] == 0) {
				switch (index) {
				case 0:
					// A game starts only with plays left or smsSuccess[0] set. In story mode, a
					// saved rank in storyMode1[1] above 0 together with a non-negative
					// storyMode1[8] counts as saved progress, so the player is offered continue or
					// new. Otherwise a new game is set up and character select opens.
					if(smsPlayNum > 0 || smsSuccess[0]) {
						freeMode = false;
						if (engine.storyMode1[1] > 0 && engine.storyMode1[8] >= 0) {
							setST(ST_NEW_SELECT);
						} else {
							engine.initNewGame(freeMode, engine.gameMode,
									curIcon);
							setST(ST_CHAR_SELECT);
						}
					} else {
						// With no plays left, smsIndex becomes 8 and the "001" charge is made only
						// when isOpenLevel returns 9001 for that code.
						smsIndex = 8;
						if(RenRenJavaGame.isOpenLevel("001") == 9001) {
							RenRenJavaGame.chargeMoney(GameActivity.instance, "001");
						}
					}
					break;
				case 1:
					if(smsPlayNum > 0 || smsSuccess[0]) {
						setST(ST_CHAR_SELECT);
						freeMode = true;
					} else {
						smsIndex = 8;
						if(RenRenJavaGame.isOpenLevel("001") == 9001) {
							RenRenJavaGame.chargeMoney(GameActivity.instance, "001");
						}
					}
					break;
				case 2:
					setST(ST_TOP);
					break;
				case 3:
					setST(ST_HELP);
					break;
				case 4:
					setST(ST_ABOUT);
					break;
				case 5:
					setST(ST_QUIT);
					break;
				case 6:
					// Toggling music starts or pauses the menu track at once, so the change is
					// heard without leaving the menu.
					sound.music = !sound.music;
					if (sound.music) {
						sound.start(Sound.SOUND_MENU, sound.music, sound.effects);
					} else {
						sound.paused(Sound.SOUND_MENU);
					}
					break;
				case 7:
					sound.effects = !sound.effects;
					break;
				}
			}
		}
	}

	/**
	 * Builds the backdrop from one image. A 123 px slice goes at the left, a 30 px column is
	 * repeated 21 times from x = 123 to 753, and the same 123 px slice is drawn again at the right
	 * edge with another transform and anchor.
	 */
	public void drawMenuBg(int dx, int dy) {
		drawImage(buffercanvas, gamepaint, 79, 0, 0, 123,
				SCREEN_HEIGHT, dx, dy, 0, 20);
		for (int i = 0; i < 21; i++)
			drawImage(buffercanvas, gamepaint, 79, 123, 0, 30,
					SCREEN_HEIGHT, dx + 123 + i * 30, dy, 0, 20);
		drawImage(buffercanvas, gamepaint, 79, 0, 0, 123,
				SCREEN_HEIGHT, dx + SCREEN_WIDTH, dy, 4, 24);
	}

	public void drawCleanScreen(int color) {
		qy_fillRect(buffercanvas, gamepaint, color, 0, 0, SCREEN_WIDTH,
				SCREEN_HEIGHT);
	}

	/**
	 * Each frame slides the eight small portraits and the large portrait toward their places. Once
	 * they arrive it draws the highlight, info and confirm controls, then handles confirm through
	 * waitTime[0] and back through waitTime[1].
	 */
	private void drawCharSelect(int dx, int dy) {
		drawMenuBg(dx, dy);
		drawImage(buffercanvas, gamepaint, 139, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		drawImage(buffercanvas, gamepaint, 170, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		// Maps slot number to the image drawn for each small portrait. imgIndex is a shared static
		// array and is reassigned before each use.
		imgIndex = new short[]{5,0,1,2,7,6,3,4};
		// isDis ends up true only when all eight step counters have reached 5, meaning every
		// portrait has finished sliding.
		isDis = true;
		for (int i = 0; i < 8; i++) {
			if (posCS[i][2] < 5) {
				isDis = false;
			}
		}
		if (isDis) {
			drawImage(buffercanvas, gamepaint, 161, dx + 90 + index * 96,dy + 175, 0, 3);
		}

		for (int i = 0; i < 8; i++) {
	         drawImage(buffercanvas, gamepaint,
	                 imgIndex[i], posCS[i][0] + dx, posCS[i][1] + dy, 0, 3);
	         // Slots with roleActive 0 get an extra overlay image drawn over the portrait.
	         if(roleActive[i] == 0){
	             drawImage(buffercanvas, gamepaint,
	                     244, posCS[i][0]+dx, posCS[i][1]+dy, 0, 3);
	         }
	         
			// Each portrait's step counter goes to setLoction with its target, i * 96 + 90 and
			// 175, the same spot setST uses for the intro screen. The counter stops rising at 5.
			posCS[i][0] = (short) setLoction(posCS[i][0], (i * 96 + 90), 5, posCS[i][2]);
			posCS[i][1] = (short) setLoction(posCS[i][1], 175, 5, posCS[i][2]);
			if (posCS[i][2] < 5) {
				posCS[i][2]++;
			}
		}
		if (isDis) {
			drawImage(buffercanvas, gamepaint, 140, dx + 427, dy + 340, 4,
					10);
			drawImage(buffercanvas, gamepaint, 140, dx + 427, dy + 340, 0,
					6);
			drawImage(buffercanvas, gamepaint, 218, dx + 555, dy
					+ 480 - 205, 0, 33);
	
			drawImage(buffercanvas, gamepaint, (waitTime[0] > 0) ? 176
					: 175, dx + 460, dy + 405, 0, 3);
		}
		// The info image for the chosen slot appears only once the large portrait's counter
		// reaches 5. A tap on a slot resets that counter to 0, so the info hides while the
		// portrait slides in again.
		if (posCS[8][2] >= 5) {
			drawImage(buffercanvas, gamepaint, 48 + index, dx + 555, dy
					+ 480 - 162, 0, 3);
		}
		imgIndex = new short[] { 12, 9, 10, 11, 8, 13, 15, 14 };
		drawImage(buffercanvas, gamepaint, imgIndex[index], (posCS[8][0] + dx),
				(posCS[8][1] + dy), 0, 33);
		posCS[8][0] = (short) setLoction(posCS[8][0], 136, 5, posCS[8][2]);
		if (posCS[8][2] < 5) {
			posCS[8][2]++;
		}
		if (waitTime[0] > 0) {
			waitTime[0]--;
			// Confirming an unlocked character goes on to the game. In free mode it first checks
			// for saved free-mode progress; story mode goes straight to the intro. A locked slot
			// starts a charge instead: slots 2, 3, 4 and 6 use "002" and slot 7 uses "003", each
			// only when isOpenLevel returns 9001.
			if (waitTime[0] == 0) { // 角色选择
				curIcon = (byte) index;
				if (roleActive[curIcon] == 1) {
					if (freeMode) {
						boolean isContinue = false;
						// Any freeMode1 row whose column 1 is above 0 counts as saved free-mode
						// progress, and it leads to the continue-or-new screen. drawLoad reads
						// that same column as player 0's starting score.
						for (int i = 0; i < engine.freeMode1.length; i++) {
							if (engine.freeMode1[i][1] > 0) {
								isContinue = true;
							}
						}
						if (isContinue) {
							setST(ST_NEW_SELECT);
						} else {
							setST(ST_GAME_INTRO);
							engine.initNewGame(freeMode, engine.gameMode,
									curIcon);
						}

					} else {
						setST(ST_GAME_INTRO);
					}
				} else {
					switch (curIcon) {
					case 2:
						smsIndex = 1;
						if(RenRenJavaGame.isOpenLevel("002") == 9001) {
							RenRenJavaGame.chargeMoney(GameActivity.instance, "002");
						}
						break;
					case 3:
						smsIndex = 2;
						if(RenRenJavaGame.isOpenLevel("002") == 9001) {
							RenRenJavaGame.chargeMoney(GameActivity.instance, "002");
						}
						break;
					case 4:
						smsIndex = 3;
						if(RenRenJavaGame.isOpenLevel("002") == 9001) {
							RenRenJavaGame.chargeMoney(GameActivity.instance, "002");
						}
						break;
					case 6:
						smsIndex = 4;
						if(RenRenJavaGame.isOpenLevel("002") == 9001) {
							RenRenJavaGame.chargeMoney(GameActivity.instance, "002");
						}
						break;
					case 7:
						smsIndex = 5;
						if(RenRenJavaGame.isOpenLevel("003") == 9001) {
							RenRenJavaGame.chargeMoney(GameActivity.instance, "003");
						}
						break;
					}					
				}
			}
		}
		// Back button: waitTime[1] is set by the touch on posCharSelect[9], and the screen returns
		// to the menu when it runs out.
		drawImage(buffercanvas, gamepaint, (waitTime[1] > 0) ? 174
				: 171, dx + SCREEN_WIDTH - 60, dy
				+ SCREEN_HEIGHT - 30, 0, 3);
		drawImage(buffercanvas, gamepaint, 246, dx + 60, dy + SCREEN_HEIGHT
				- 30, 0, 3);
		drawImage(buffercanvas, gamepaint, 242, dx + 60, dy + SCREEN_HEIGHT
				- 30, 0, 3);
		if (waitTime[1] > 0) {
			waitTime[1]--;
			if (waitTime[1] == 0) {
				setST(ST_MENU);
			}
		}
	}

	/**
	 * Title screen. After 30 frames the prompt blinks, drawn on every fourth frame, and
	 * onTouchEvent accepts a tap to reach the menu.
	 */
	private void drawOpen(int dx, int dy) {
		drawImage(buffercanvas, gamepaint, 80, dx + 427, dy + 240, 0, 3);
		if (gameIndex > 30) {
			if (gameIndex % 4 == 0) {
				drawImage(buffercanvas, gamepaint, 208, dx + 427, dy + SCREEN_HEIGHT
						- 60, 0, 33);
			}
		}
	}

	/**
	 * Quit dialog over the menu. The left button (index 0) sets isexit, and run then calls
	 * System.exit on its next pass. The right button returns to the menu. Its delay uses
	 * waitTime[1], which onTouchEvent sets for ST_QUIT.
	 */
	public void drawQuit(int dx, int dy) {
		drawImage(buffercanvas, gamepaint, 146, 427, 240, 0, 3);
		drawImage(buffercanvas, gamepaint, 233, 427, 205, 0, 33);
		drawImage(buffercanvas, gamepaint, 32, 367, 282, 0, 3);
		if (waitTime[1] > 0 && index == 0) {
			drawImage(buffercanvas, gamepaint, 33, 367, 282, 0, 3);
			waitTime[1]--;
			if (waitTime[1] == 0) {
				isexit = true;
			}
		}
		drawImage(buffercanvas, gamepaint, 213, 367, 282, 0, 3);
		drawImage(buffercanvas, gamepaint, 32, 487, 282, 0, 3);
		if (waitTime[1] > 0 && index == 1) {
			drawImage(buffercanvas, gamepaint, 33, 487, 282, 0, 3);
			waitTime[1]--;
			if (waitTime[1] == 0) {
				setST(ST_MENU);
			}
		}
		drawImage(buffercanvas, gamepaint, 214, 487, 282, 0, 3);
	}

	/**
	 * Clears to white and centres the given image; the ST_LOGO case in onDraw moves on once
	 * gameIndex passes 30.
	 */
	public void drawLogo(short imgIndex, int dx, int dy) {
		drawCleanScreen(0x0ffffff);
		drawImage(buffercanvas, gamepaint, imgIndex, 427, 240, 0, 3);
	}

	byte shopIndex = 0;
	/**
	 * Six labels drawn 55 px apart from y = 100. Their rows line up with the tap rectangles at y =
	 * 76 + 55k in the ST_SHOP touch handler.
	 */
	String shopName[] = {"购买-关二喵","购买-诸葛孔喵","购买-赵子喵","购买-蝉喵喵" , "购买-吕奉喵","购买-全部喵喵"};
	/**
	 * Draws the shop panel and one button image with a label per row. Row i's text baseline is
	 * FONT_SIZE + 105 + 55 * i.
	 */
	public void drawShop(int dx, int dy) {
		drawImage(buffercanvas, gamepaint, 243, dx + 427, dy + 240, 0, 3);
		for(int i = 0 ;i < 6; i++) {
			drawImage(buffercanvas, gamepaint, 246, dx + 427, dy + 240 - 140 + i * 55, 0, 3);
			drawString(buffercanvas, gamepaint, shopName[i], 0, dx + 427, FONT_SIZE + dy + 240 - 140 + i * 55 + 5, 33);
		}
	}
	
	/**
	 * Renders one frame for gameStatus into the offscreen buffer and then stretches it onto the
	 * surface canvas. It runs on the render thread, so its state changes race with the touch
	 * callbacks on the UI thread.
	 */
	@Override
	public void onDraw(Canvas canvas) {
		switch (gameStatus) {
		case ST_OPEN:
			drawOpen(0, 0);
			break;
		// Stays on the logo until gameIndex passes 30, which takes at least 31 frames, about 2.2 s
		// at 70 ms per frame. It then starts the menu music along with the title screen.
		case ST_LOGO:
			drawLogo((short) 241, 0, 0);
			if (gameIndex > 30) {
				setST(ST_OPEN);
				sound.start(Sound.SOUND_MENU, sound.music, sound.effects);
			}
			break;
		case ST_MENU:
			drawMenu(0, 0);
			break;
		case ST_HELP:
			drawMenu(0, 0);
			drawHelp(0, 0);
			break;
		case ST_ABOUT:
			drawMenu(0, 0);
			drawAbout(0, 0);
			break;
		case ST_TOP:
			drawTop(0, 0);
			break;
		case ST_LOAD:
			drawLoad();
			break;
		case ST_PLAY:
			// Runs the engine step first, then applies buffered touches, then draws, so a press is
			// judged against the state the player is about to see.
			engine.runGame();
			ontimerPlay();
			engine.drawGame();
			break;
		case ST_CHAR_SELECT:
			drawCharSelect(0, 0);
			break;
		case ST_TALK:
			engine.drawGame();
			drawDialogue(0, SCREEN_HEIGHT);
			break;
		case ST_ASK_USE:
			engine.drawGame();
			drawAskUse();
			break;
		case ST_OPEN_EFF:
			engine.drawGame();
			drawOpenEffect();
			break;
		case ST_CLOSE_EFF:
			drawCloseEffect();
			break;
		case ST_NEW_SELECT:
			drawNewSelect(0, 0);
			break;
		case ST_GAME_INTRO:
			drawGameIntro(0, 0);
			break;
		case ST_RANK_INTRO:
			drawRankIntro(0, 0);
			break;
		case ST_PAUSE:
			engine.drawGame();
			drawPause(0, 0);
			break;
		case ST_SET_FREE:
			drawLoad();
			break;
		case ST_QUIT:
			drawMenu(0, 0);
			drawQuit(0, 0);
			break;
		case ST_SHOP:
			// The shop is drawn over the live character-select screen, so its animation and
			// counters keep running underneath.
			drawCharSelect(0, 0);
			drawShop(0, 0);
			break;
		}
		// ST_PHONE has no case above. The overlay lands on whatever the buffer still holds from
		// the last frame drawn.
		if (gameStatus == ST_PHONE) {
			drawImage(buffercanvas, gamepaint, 76, 427, 240, 0, 3);
			drawImage(buffercanvas, gamepaint, 106, 427, 240, 0, 33);
			drawImage(buffercanvas, gamepaint, 107, 427, 240, 0, 17);
		}
		// Stretches the 854×480 buffer to the activity size.
		if (bufferMap != null) {
			drawImage(canvas, gamepaint, bufferMap, GameActivity.actWidth,
					GameActivity.actHeight);
		}
	}

	/**
	 * Pause dialog. Index 0 goes to ST_SET_FREE, which drawLoad turns into freeing bitmaps and
	 * returning to the menu after 24 frames. Index 1 resumes play, and setST then restarts the
	 * play music and clears the touch buffer.
	 */
	public void drawPause(int dx, int dy) {
		drawImage(buffercanvas, gamepaint, 146, 427, 240, 0, 3);
		drawImage(buffercanvas, gamepaint, 219, 427, 205, 0, 33);
		drawImage(buffercanvas, gamepaint, 32, 367, 282, 0, 3);
		if (waitTime[0] > 0 && index == 0) {
			drawImage(buffercanvas, gamepaint, 33, 367, 282, 0, 3);
			waitTime[0]--;
			if (waitTime[0] == 0) {
				setST(ST_SET_FREE);
			}
		}
		drawImage(buffercanvas, gamepaint, 213, 367, 282, 0, 3);
		drawImage(buffercanvas, gamepaint, 32, 487, 282, 0, 3);
		if (waitTime[0] > 0 && index == 1) {
			drawImage(buffercanvas, gamepaint, 33, 487, 282, 0, 3);
			waitTime[0]--;
			if (waitTime[0] == 0) {
				setST(ST_PLAY);
			}
		}
		drawImage(buffercanvas, gamepaint, 214, 487, 282, 0, 3);
	}

	/**
	 * Ranking screen with eight rows 33 px apart. Row i sits at y = 179 + 33 * i, so row 7 is at
	 * 410; each row has a 4 px separator, a character image and the value from top[i].
	 */
	public void drawTop(int dx, int dy) {
		drawCommonFrame(dx + 427, dy + 240, 10);
		drawImage(buffercanvas, gamepaint, 139, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		drawImage(buffercanvas, gamepaint, 198, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		drawImage(buffercanvas, gamepaint, 210, dx + 427 - 177,
				dy + 240 - 205 + 95, 0, 33);
		drawImage(buffercanvas, gamepaint, 211, dx + 427 + 237,
				dy + 240 - 205 + 95, 0, 33);
		imgIndex = new short[] { 29, 26, 28, 25, 27, 30, 24, 31 };
		for (int i = 0; i < 8; i++) {

			qy_fillRect(buffercanvas, gamepaint, 0x563d35, dx + 427 - 262, dy
					+ 240 - 205 + 144 + i * 33, 524, 4);
			drawImage(buffercanvas, gamepaint, imgIndex[i], (dx + 427 - 177),
					dy + 240 - 205 + 144 + i * 33, 0, 33);
			drawNumber(buffercanvas, gamepaint, 156,
					Data.ui_num07, top[i], (dx + 427 + 237 + 20), dy
							+ 240 - 205 + 144 + i * 33 - 1, 0, 40);
		}
		drawImage(buffercanvas, gamepaint, (waitTime[0] > 0) ? 174
				: 171, dx + SCREEN_WIDTH - 60, dy
				+ SCREEN_HEIGHT - 30, 0, 3);
		if (waitTime[0] > 0) {
			waitTime[0]--;
			if (waitTime[0] == 0) {
				setST(ST_MENU);
			}
		}
	}

	/**
	 * Frame made of nums middle tiles 30 px wide, centred on dx, with end pieces at dx ± (nums *
	 * 30 + 390) / 2. With nums = 10, the tiles span dx - 150 to dx + 150 and the end pieces sit at
	 * dx ± 345.
	 */
	public void drawCommonFrame(int dx, int dy, int nums) {
		drawImage(buffercanvas, gamepaint, 145, dx - (nums * 30 + 390) / 2, dy, 0, 36);
		drawImage(buffercanvas, gamepaint, 145, dx - (nums * 30 + 390) / 2, dy,
				5, 20);
		for (int i = 0; i < nums; i++) {
			drawImage(buffercanvas, gamepaint, 149, dx - (nums * 30 / 2)
					+ i * 30, dy, 0, 36);
			drawImage(buffercanvas, gamepaint, 149, dx - (nums * 30 / 2)
					+ i * 30, dy, 0, 20);
		}
		drawImage(buffercanvas, gamepaint, 145, dx + (nums * 30 + 390) / 2, dy,
				4, 40);
		drawImage(buffercanvas, gamepaint, 145, dx + (nums * 30 + 390) / 2, dy,
				2, 24);
	}

	private void drawHelp(int dx, int dy) {
		drawImage(buffercanvas, gamepaint, 234, dx + 427, dy + 240, 0, 3);
		drawImage(buffercanvas, gamepaint, 139, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		drawImage(buffercanvas, gamepaint, 196, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		drawImage(buffercanvas, gamepaint, (waitTime[0] > 0) ? 174
				: 171, dx + SCREEN_WIDTH - 60, dy
				+ SCREEN_HEIGHT - 30, 0, 3);
		if (waitTime[0] > 0) {
			waitTime[0]--;
			if (waitTime[0] == 0) {
				setST(ST_MENU);
			}
		}
	}

	/**
	 * About screen: frame, title, the strAbout lines from 87 px above centre, and the close button
	 * handled with waitTime[0].
	 */
	private void drawAbout(int dx, int dy) {
		drawCommonFrame(dx + 427, dy + 240, 10);
		drawImage(buffercanvas, gamepaint, 139, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		drawImage(buffercanvas, gamepaint, 197, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		for (int i = 0; i < strAbout.length; i++) {
			drawString(buffercanvas, gamepaint, strAbout[i], 0, dx + 427, dy
					+ 240 + FONT_SIZE - 87 + i * 25,
					17);
		}
		drawImage(buffercanvas, gamepaint, (waitTime[0] > 0) ? 174
				: 171, dx + SCREEN_WIDTH - 60, dy
				+ SCREEN_HEIGHT - 30, 0, 3);
		if (waitTime[0] > 0) {
			waitTime[0]--;
			if (waitTime[0] == 0) {
				setST(ST_MENU);
			}
		}
	}

	/**
	 * Builds the player roster with the chosen character first. Free mode draws engine.gameMode
	 * players at random from all eight. Story mode pairs the player with the two opponents fixed
	 * for engine.gameRank; for example, rank 2 gives {playerID, 2, 4}.
	 */
	public byte[] getPlayers(int playerID) {
		byte[] temp;
		if (freeMode) {
			temp = getRandArray(playerID, 8, engine.gameMode);
		} else {
			// Indexed by engine.gameRank, so story ranks must stay within 0..6.
			byte[][] tempArray = { { 0, 1 }, { 1, 2 }, { 2, 4 }, { 3, 4 },
					{ 3, 5 }, { 5, 6 }, { 6, 7 } };
			temp = new byte[] { (byte) playerID,
					tempArray[engine.gameRank][0],
					tempArray[engine.gameRank][1] };
		}
		return temp;
	}

	/**
	 * Returns num distinct ids from 0..max-1, with selected first and the rest shuffled. Traced
	 * with selected 3, max 8 and num 3: the start is 0..7, swapping 3 to the front gives
	 * 3,1,2,0,4,5,6,7, positions 1..7 are then shuffled, and the first three entries are returned.
	 * num must not exceed max.
	 */
	public static byte[] getRandArray(int selected, int max, int num) {
		byte[] temp = new byte[max];
		byte tmpNum;
		for (int i = 0; i < max; i++) {
			temp[i] = (byte) i;
		}
		// Moves selected to position 0; since the values are distinct, no later position matches
		// again.
		for (int i = 0; i < temp.length; i++) {
			if (temp[i] == selected) {
				temp[i] = temp[0];
				temp[0] = (byte) selected;
			}
		}
		for (int i = 1; i < temp.length; i++) {
			// The unsigned shift makes the value non-negative, so swapPos is always 1..length-1.
			// Position 0, the selected id, is never swapped.
			int swapPos = Math.abs((engine.rnd.nextInt() >>> 1)
					% (temp.length - 1)) + 1;
			tmpNum = temp[i];
			temp[i] = temp[swapPos];
			temp[swapPos] = tmpNum;
		}
		byte[] result = new byte[num];
		for (int i = 0; i < num; i++) {
			result[i] = temp[i];
		}
		return result;
	}

	static int talkIndex;

	/**
	 * Stores the image to show and opens the talk screen; any tap there returns to play.
	 */
	void initTalk(int imgIndex) {
		talkIndex = imgIndex;
		setST(ST_TALK);
	}

	public void drawDialogue(int dx, int dy) {
		drawShowFrame(dx, dy - 1);
		drawImage(buffercanvas, gamepaint, talkIndex, 427, SCREEN_HEIGHT - 20, 0, 3);
	}

	/**
	 * Fills a black 40 px band ending at dy and outlines it in white. drawDialogue passes
	 * SCREEN_HEIGHT - 1, so the band covers y = 439 to 479.
	 */
	public void drawShowFrame(int dx, int dy) {
		qy_fillRect(buffercanvas, gamepaint, 0, dx, dy - 20 * 2, SCREEN_WIDTH,
				20 * 2);
		qy_drawRect(buffercanvas, gamepaint, 0x0ffffff, dx, dy - 20 * 2,
				SCREEN_WIDTH, 20 * 2);
	}

	/**
	 * Opening curtain. At index 0 the round is set up through engine.initGame, and bars of (12 -
	 * index) * 20 px cover the top and bottom: 240 px each at index 0, so together they fill the
	 * 480 px screen. The bars shrink by 20 px per frame and are gone at index 12. At index 13 play
	 * begins.
	 */
	private void drawOpenEffect() {
		if (index == 0) {
			engine.initGame();
		}
		if (index < 13) {
			qy_fillRect(buffercanvas, gamepaint, 0, 0, 0, SCREEN_WIDTH,
					(12 - index) * 20);
			qy_drawRect(buffercanvas, gamepaint, 0x0ffffff, 0, 0,
					SCREEN_WIDTH - 1, (12 - index) * 20);
			qy_fillRect(buffercanvas, gamepaint, 0, 0, SCREEN_HEIGHT
					- (12 - index) * 20, SCREEN_WIDTH, (12 - index) * 20);
			qy_drawRect(buffercanvas, gamepaint, 0x0ffffff, 0,
					SCREEN_HEIGHT - (12 - index) * 20, SCREEN_WIDTH - 1,
					(12 - index) * 20);
		} else {
			setST(ST_PLAY);
			// setST has already set index to 0, so -1 cancels the increment below and play starts
			// with index 0.
			index = -1;
		}
		index++;
	}

	/**
	 * Closing curtain: bars of index * 20 px grow from the top and bottom until they meet at index
	 * 12. In story mode the opening curtain follows. In free mode the state stays here and index
	 * goes back to 0, so the bars start over.
	 */
	private void drawCloseEffect() {
		if (index < 13) {
			qy_fillRect(buffercanvas, gamepaint, 0, 0, 0, SCREEN_WIDTH, index
					* 20);
			qy_drawRect(buffercanvas, gamepaint, 0x0ffffff, 0, 0,
					SCREEN_WIDTH - 1, index * 20 - 1);
			qy_fillRect(buffercanvas, gamepaint, 0, 0, SCREEN_HEIGHT
					- index * 20, SCREEN_WIDTH, index * 20);
			qy_drawRect(buffercanvas, gamepaint, 0x0ffffff, 0, SCREEN_HEIGHT
					- index * 20, SCREEN_WIDTH - 1, index * 20 - 1);
		} else {
			if (!freeMode) {
				setST(ST_OPEN_EFF);
			}
			index = -1;
		}
		index++;
	}

	/**
	 * Advances the story to the next rank with the round counter cleared. It stores the rank in
	 * storyMode1[1], sets that rank's starting scores and saves at once.
	 */
	public void rankPass() {
		engine.newRound = 0;
		engine.gameRank++;
		engine.storyMode1[1] = engine.gameRank;
		rankContinue(engine.gameRank);
		saveRMS();
	}

	/**
	 * Sets the starting scores for story players 0..2 in storyMode1[8..10]; drawLoad copies them
	 * into the players. Rank 3 also clears storyMode1[11]. Ranks outside 0..6 leave the values
	 * unchanged.
	 */
	public void rankContinue(int rank) {
		switch (rank) {
		case 0:
			engine.storyMode1[8] = 50;
			engine.storyMode1[9] = 20;
			engine.storyMode1[10] = 20;
			break;
		case 1:
			engine.storyMode1[8] = 50;
			engine.storyMode1[9] = 30;
			engine.storyMode1[10] = 30;
			break;
		case 2:
			engine.storyMode1[8] = 40;
			engine.storyMode1[9] = 20;
			engine.storyMode1[10] = 20;
			break;
		case 3:
			engine.storyMode1[8] = 40;
			engine.storyMode1[9] = 30;
			engine.storyMode1[10] = 30;
			engine.storyMode1[11] = 0;
			break;
		case 4:
			engine.storyMode1[8] = 30;
			engine.storyMode1[9] = 50;
			engine.storyMode1[10] = 30;
			break;
		case 5:
			engine.storyMode1[8] = 30;
			engine.storyMode1[9] = 40;
			engine.storyMode1[10] = 40;
			break;
		case 6:
			engine.storyMode1[8] = 20;
			engine.storyMode1[9] = 50;
			engine.storyMode1[10] = 100;
			break;
		}
	}

	/**
	 * Asks whether to use the skill. Index 0 uses it only when player 0's power is at least 100,
	 * and otherwise sends handler message 8. Index 1 returns to play without using it. Both set
	 * the engine to GAME_SKILL_USE.
	 */
	private void drawAskUse() {
		drawImage(buffercanvas, gamepaint, 146, 427, 240, 0, 3);
		drawImage(buffercanvas, gamepaint, 212, 427, 205, 0, 33);
		drawImage(buffercanvas, gamepaint, 32, 367, 282, 0, 3);
		if (waitTime[0] > 0 && index == 0) {
			drawImage(buffercanvas, gamepaint, 33, 367, 282, 0, 3);
			waitTime[0]--;
			if (waitTime[0] == 0) {
				if (engine.players[0].power >= 100) {
					// 使用
					setST(ST_PLAY);
					engine.skillUse = true;
					engine.curState = GameEngine.GAME_SKILL_USE;
					engine.nextState = GameEngine.GAME_SKILL_USE;
				} else {
					GameActivity.instance.handler.sendEmptyMessage(8);
				}
			}
		}
		drawImage(buffercanvas, gamepaint, 213, 367, 282, 0, 3);
		drawImage(buffercanvas, gamepaint, 32, 487, 282, 0, 3);
		if (waitTime[0] > 0 && index == 1) {
			drawImage(buffercanvas, gamepaint, 33, 487, 282, 0, 3);
			waitTime[0]--;
			if (waitTime[0] == 0) {
				setST(ST_PLAY);
				engine.curState = GameEngine.GAME_SKILL_USE;
				engine.nextState = GameEngine.GAME_SKILL_USE;
			}
		}
		drawImage(buffercanvas, gamepaint, 214, 487, 282, 0, 3);

		drawImage(buffercanvas, gamepaint, 245, 427, SCREEN_HEIGHT + 5, 0, 33);

		// The bottom strip has no pressed image. With power under 100 it starts the "005" charge
		// when isOpenLevel returns 9001; otherwise it sends message 9.
		if (waitTime[0] > 0 && index == 2) {
			waitTime[0]--;
			if (waitTime[0] == 0) {
				if (engine.players[0].power < 100) {
					smsIndex = 7;
					if(RenRenJavaGame.isOpenLevel("005") == 9001) {
						RenRenJavaGame.chargeMoney(GameActivity.instance, "005");
					}
				} else {
					GameActivity.instance.handler.sendEmptyMessage(9);
				}
			}
		}
	}

	/**
	 * Continue-or-new choice. Button 0 continues; in story mode it restores the character from
	 * storyMode1[0] and the rank from storyMode1[1] with the round counter at 0. Button 1 starts
	 * over: story mode returns to character select and free mode goes to the intro, and both reset
	 * progress through initNewGame.
	 */
	public void drawNewSelect(int dx, int dy) {
		drawCommonFrame(dx + 427, dy + 240, 10);
		drawImage(buffercanvas, gamepaint, 220, dx + 427, dy + 240
				- 70, 0, 33);
		drawImage(buffercanvas, gamepaint, (waitTime[0] > 0) ? 148
				: 147, dx + 427 - 120, dy + 240 + 125, 0, 3);
		drawImage(buffercanvas, gamepaint, 193, dx + 427 - 120, dy + 240
				+ 125, 0, 3);
		drawImage(buffercanvas, gamepaint, (waitTime[1] > 0) ? 148
				: 147, dx + 427 + 120, dy + 240 + 125, 0, 3);
		drawImage(buffercanvas, gamepaint, 192, dx + 427 + 120, dy
				+ 240 + 125, 0, 3);
		if (waitTime[0] > 0) {
			waitTime[0]--;
			if (waitTime[0] == 0) {
				setST(ST_GAME_INTRO);
				if (!freeMode) {
					curIcon = (byte) engine.storyMode1[0];
					engine.gameRank = (byte) engine.storyMode1[1];
					engine.newRound = 0;
				}
			}
		}
		if (waitTime[1] > 0) {
			waitTime[1]--;
			if (waitTime[1] == 0) {
				if(freeMode) {
					setST(ST_GAME_INTRO);
				}else {
					setST(ST_CHAR_SELECT);
				}
				engine.initNewGame(freeMode, engine.gameMode, curIcon);
			}
		}
	}

	/**
	 * Game intro over the menu backdrop, with the same blinking prompt as the title once gameIndex
	 * passes 30. A tap leads to the rank intro.
	 */
	public void drawGameIntro(int dx, int dy) {
		drawMenuBg(dx, dy);
		drawImage(buffercanvas, gamepaint, 234, dx + 427, dy + 240, 0, 3);
		drawImage(buffercanvas, gamepaint, 139, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		drawImage(buffercanvas, gamepaint, 167, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		if (gameIndex > 30) {
			if (gameIndex % 4 == 0) {
				drawImage(buffercanvas, gamepaint, 208, dx + 427, dy + 240
						+ 180, 0, 33);
			}
		}
	}

	/**
	 * Rank intro. Story mode shows one image per rank, at offset gameRank from 81, and free mode
	 * shows a single image. A tap moves on to ST_LOAD.
	 */
	public void drawRankIntro(int dx, int dy) {
		drawMenuBg(dx, dy);
		drawCommonFrame(dx + 427, dy + 240, 10);
		drawImage(buffercanvas, gamepaint, 139, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		drawImage(buffercanvas, gamepaint, 167, dx + 427, dy + 240
				- 205 + 13, 0, 3);
		if (!freeMode) {
			drawImage(buffercanvas, gamepaint, 81 + engine.gameRank, dx
					+ 427, dy + 240, 0, 3);
		} else {
			drawImage(buffercanvas, gamepaint, 235, dx + 427,
					dy + 240, 0, 3);
		}
		if (gameIndex > 30) {
			if (gameIndex % 4 == 0) {
				drawImage(buffercanvas, gamepaint, 208, dx + 427, dy + 240
						+ 180, 0, 33);
			}
		}
	}

	/**
	 * Loading screen timed by index as a frame counter. In ST_LOAD, frame 1 builds the roster and
	 * scores and frame 24 starts the opening curtain. In ST_SET_FREE, frame 24 frees every bitmap
	 * and returns to the menu.
	 */
	private void drawLoad() {
		qy_fillRect(buffercanvas, gamepaint, 0, 0, 0, SCREEN_WIDTH,
				SCREEN_HEIGHT);
		drawImage(buffercanvas, gamepaint, 78, 427, SCREEN_HEIGHT - 50, 0, 33);
		if (gameStatus == ST_SET_FREE) {
			if (index == 24) {
				removeAllBitmap();
				setST(ST_MENU);
				return;
			}
		} else {
			switch (index) {
			case 1:
				// 游戏重要属性load
				engine.roles = getPlayers(curIcon);
				engine.initRole(engine.roles);
				if (!freeMode) {
					for (int i = 0; i < engine.players.length; i++) {
						engine.players[i].score = engine.storyMode1[i + 8];
					}
				} else {
					engine.players[0].score = engine.freeMode1[curIcon][1];
				}
				break;
			case 24:
				setST(ST_OPEN_EFF);
				return;
			}
		}
		index++;
	}

	/**
	 * Render loop: draw a frame, sleep out the rest of sleepTime, advance gameIndex. isexit ends
	 * the process, and isIntro hands this thread to DialogIntro instead of drawing.
	 */
	public void run() {
		while (threadrun) {
			if (isexit) {
				System.exit(0);
				break;
			}
			else if(isIntro){
				DialogIntro();
				break;
			}
			long starttime = System.currentTimeMillis();
			try {
				// lockCanvas can return null while the surface is not ready; that frame is then
				// skipped but still timed and counted.
				Canvas c = sfh.lockCanvas();
				if (c != null) {
					onDraw(c);
					sfh.unlockCanvasAndPost(c);
				}
			} catch (Exception e) {
			}
			// Sleeps only the unused part of the 70 ms budget. A 30 ms frame sleeps 40 ms, and a
			// frame longer than 70 ms moves straight on.
			int time = (int) (System.currentTimeMillis() - starttime);
			if (time < sleepTime) {
				try {
					Thread.sleep(sleepTime - time);
				} catch (Exception ex) {
				}
			}
			gameIndex++;
			// Wraps to 0 well before int overflow. The 30-frame gates stay open after the first 31
			// frames until this wrap.
			if (gameIndex > 999999998) {
				gameIndex = 0;
			}
		}
	}
	
	/**
	 * Shows a yes/no exit dialog from a thread that has no looper. Looper.prepare lets the builder
	 * run there, and Looper.loop blocks until "否" quits it. "否" clears isexit and starts a new
	 * render thread first; "是" ends the process.
	 */
	public void DialogExit() {
       Looper.prepare();
       AlertDialog.Builder buider = new AlertDialog.Builder(GameActivity.instance);
       buider.setMessage("确定退出游戏?");
       buider.setCancelable(false);
       buider.setPositiveButton("是", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog,int which) {
        	   System.exit(0);
           }
       });
       buider.setNegativeButton("否", new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog,int which) {
        	   isexit = false;
        	   stateSleep();
        	   Looper.myLooper().quitSafely();
           }
       });
       AlertDialog ad = buider.create();
       ad.setOwnerActivity(GameActivity.instance);
       ad.show();
       Looper.loop();
	}
	
	static protected final byte ST_LOGO= -1;
	static short[] imgIndex;
	static boolean  isDis;
	
	String intro = "";
	  /**
	   * Shows the skill text for introIndex, which ontimerPlay takes from the player's kind, using
	   * the same looper pattern as DialogExit. A value outside 0..7 keeps the previous text in
	   * intro.
	   */
	  public void DialogIntro() {
	       Looper.prepare();
	       AlertDialog.Builder buider = new AlertDialog.Builder(GameActivity.instance);
		 switch(introIndex) {
		 case 0:
			  intro = "刘玄喵 仁义之君:可丢弃最小的一张牌。";
				  break;
		case 1:
			  intro = "张喵德 万夫莫敌:对面所有人一回合不得出牌！";
			  break;
		case 2:
			  intro = "关二喵 武圣降临:使用后发给玩家的牌中必然有炸弹！";
			  break;
		case 3:
			  intro = "诸葛孔喵 神机妙算:获取指定对手最大的一张手牌！";
			  break;
		case 4:
			  intro = "赵子喵 一身是胆:使用后该局胜利得分X2，但失败扣除分数同样X2！";
			  break;
		case 5:
			  intro = "月喵喵 智勇双全:使用后该局对手均不能使用技能！";
			  break;
		case 6:
			  intro = "蝉喵喵 国色天香:使所有对手怒气为0。";
			  break;
		case 7:
			  intro = "吕奉喵 天下无双:使用后发给玩家的牌中肯定有大小王！";
			  break;
		 }
	       buider.setMessage(intro);
	       buider.setCancelable(false);
	       buider.setNegativeButton("返回", new DialogInterface.OnClickListener() {
	           public void onClick(DialogInterface dialog,int which) {
	    	   isIntro = false;
	    	   stateSleep();
	    	   // Runs on this thread's looper: ends it once the dialog is dismissed, so the thread ends.
	    	   Looper.myLooper().quitSafely();
	           }
	       });
	       AlertDialog ad = buider.create();
	       ad.setOwnerActivity(GameActivity.instance);
	       ad.show();
	       Looper.loop();
		}

	
	private Thread th;
	/**
	 * Each call starts another thread running run(); threadrun is set true first so the new loop
	 * does not exit at once.
	 */
	public void stateSleep() {
		threadrun = true;
		th = new Thread(this, "himi_Thread_one");
		th.start();
	}
	/**
	 * Target frame period in milliseconds, about 14 frames per second; it is also the unit behind
	 * the two-frame press delays.
	 */
	static final int sleepTime = 70;

	/**
	 * Checked at the top of each run iteration; drawQuit sets it and the process then exits on the
	 * render thread.
	 */
	static boolean isexit = false;

	/**
	 * Marks all slots empty with -1, the value ontimerPlay and onTouchPlay test for.
	 */
	private static void resetPlayTouch() {
		for (int i = 0; i < playtouch.length; i++) {
			playtouch[i] = -1;
		}
	}

	/**
	 * Consumes the buffered play touch once per frame. Buttons react while the finger is still
	 * down, because they are tested whenever playtouch[0] is set. Cards wait for the release so
	 * taps can be told from drags. Each engine state decides which rectangles count, and most
	 * branches empty the buffer so one press triggers once.
	 */
	private void ontimerPlay() {
		if (playtouch[0] != -1) {
			switch (engine.curState) {
			case GameEngine.GAME_CALL:
				// Call buttons count only while engine.score is below 3 and turner is 0. The row
				// follows the score; for example, score 1 offers three buttons at x = 275, 381 and
				// 487.
				if (engine.score < 3 && engine.turner == 0) {
					if (playtouch[0] != -1) {
						for (int j = 0; j < posCall[engine.score].length; j++) {
							if (judgeClick(playtouch[0], playtouch[1],
									posCall[engine.score][j][0],
									posCall[engine.score][j][1],
									posCall[engine.score][j][2],
									posCall[engine.score][j][3])) {
								engine.index = (byte) j;
								waitTime[2] = 2;
								engine.thinkTime = 0;
								sound.start(Sound.SOUND_CLICK, sound.music,
										sound.effects);
							}
						}
					}
				}
				resetPlayTouch();
				return;
			case GameEngine.GAME_PLAY:
				int i;
				// Only on the player's turn with no winner yet. The corner, music and effects
				// buttons each empty the buffer so one press toggles once.
				if (engine.turner == 0 && engine.getWinner() == -1) {
					if (judgeClick(playtouch[0], playtouch[1], posPlay[0][0],
							posPlay[0][1], posPlay[0][2], posPlay[0][3])) {
						waitTime[0] = 2;
						sound.start(Sound.SOUND_CLICK, sound.music,
								sound.effects);
						resetPlayTouch();
					} else if (judgeClick(playtouch[0], playtouch[1],
							posPlay[1][0], posPlay[1][1], posPlay[1][2],
							posPlay[1][3])) {
						waitTime[1] = 2;
						sound.start(Sound.SOUND_CLICK, sound.music,
								sound.effects);
						resetPlayTouch();
					} else if (judgeClick(playtouch[0], playtouch[1],
							posPlay[2][0], posPlay[2][1], posPlay[2][2],
							posPlay[2][3])) {
						sound.music = !sound.music;
						sound.start(Sound.SOUND_CLICK, sound.music,
								sound.effects);
						if (sound.music) {
							if (gameStatus == ST_PLAY) {
								sound.start(Sound.SOUND_PLAY, sound.music,
										sound.effects);
							} else {
								sound.start(Sound.SOUND_MENU, sound.music,
										sound.effects);
							}
						} else {
							if (gameStatus == ST_PLAY) {
								sound.paused(Sound.SOUND_PLAY);
							} else {
								sound.paused(Sound.SOUND_MENU);
							}
						}
						resetPlayTouch();
					} else if (judgeClick(playtouch[0], playtouch[1],
							posPlay[3][0], posPlay[3][1], posPlay[3][2],
							posPlay[3][3])) {
						sound.effects = !sound.effects;
						sound.start(Sound.SOUND_CLICK, sound.music,
								sound.effects);
						resetPlayTouch();
					} else if(judgeClick(playtouch[0], playtouch[1], 295, 440, 264, 40) && isPushOnce){
						isPushOnce = false;
						if (engine.players[0].power < 100) {
							smsIndex = 7;
							if(RenRenJavaGame.isOpenLevel("005") == 9001) {
								RenRenJavaGame.chargeMoney(GameActivity.instance, "005");
							}
						} else {
							GameActivity.instance.handler.sendEmptyMessage(9);
						}
					}else if(judgeClick(playtouch[0], playtouch[1], 0, 213, 93, 55) && isPushOnce){
						isPushOnce = false;
						// run sees isIntro on its next pass and opens the intro dialog for player
						// 0's character kind.
						isIntro = true;
						introIndex = engine.players[0].kind;
					}else {
						for (i = 4; i < 8; i++) {
							if (judgeClick(playtouch[0], playtouch[1],
									posPlay[i][0], posPlay[i][1],
									posPlay[i][2], posPlay[i][3])) {
								engine.index = (byte) (i - 4);
								waitTime[3] = 2;
								engine.thinkTime = 0;
								sound.start(Sound.SOUND_CLICK, sound.music,
										sound.effects);
								resetPlayTouch();
								return;
							}
						}
					}
					if (isplaytouch) {
						isplaytouch = false;
						int width = 0;
						// A horizontal travel under 10 px counts as a tap. For example, down at x
						// = 200 and up at 205 toggles just the card under the point, while a
						// longer drag toggles every card its rectangle touches.
						if (Math.abs(playtouch[2] - playtouch[0]) < 10) {
							// Cards overlap. Each card but the last is hit-tested only on its
							// visible CARD_OFFSETX strip, while the last uses the full CARD_WIDTH.
							// A raised card, one whose cards[i][1] is not 0, is tested CARD_UP
							// higher than the base line at y = 338. With startX 100 and an offset
							// of 30, card 2 starts at x = 160.
							for (i = 0; i < engine.players[0].cardMax; i++) {
								if (i == engine.players[0].cardMax - 1) {
									width = GameRole.CARD_WIDTH;
								} else {
									width = GameRole.CARD_OFFSETX;
								}
								if (judgeClick(
										playtouch[0],
										playtouch[1],
										i * GameRole.CARD_OFFSETX + engine.players[0].startX,
										338
												- ((engine.players[0].cards[i][1] == 0) ? 0
														: GameRole.CARD_UP), width, GameRole.CARD_HEIGHT)) {
									engine.players[0].cards[i][1] = (byte) ((engine.players[0].cards[i][1] == 0) ? 1
											: 0);
									sound.start(Sound.SOUND_CLICK,
											sound.music, sound.effects);
								}
							}
						} else {
							for (int card = 0; card < engine.players[0].cardMax; card++) {
								if (card == engine.players[0].cardMax - 1) {
									width = GameRole.CARD_WIDTH;
								} else {
									width = GameRole.CARD_OFFSETX;
								}
								// min and abs normalise the drag rectangle, so dragging in any
								// direction works. Each card for which qy_rectHitRect returns QY_TRUE is
								// toggled.
								if (qy_rectHitRect(
										Math.min(playtouch[0], playtouch[2]),
										Math.min(playtouch[1], playtouch[3]),
										Math.abs(playtouch[0] - playtouch[2]),
										Math.abs(playtouch[1] - playtouch[3]),
										engine.players[0].startX + card * GameRole.CARD_OFFSETX,
										338
												- ((engine.players[0].cards[card][1] == 0) ? 0
														: GameRole.CARD_UP), width, GameRole.CARD_HEIGHT) == QY_TRUE) {

									engine.players[0].cards[card][1] = (byte) ((engine.players[0].cards[card][1] == 0) ? 1
											: 0);
									sound.start(Sound.SOUND_CLICK,
											sound.music, sound.effects);
								}
							}
						}
						resetPlayTouch();
					}
					// 拖动选牌尚未结束时保留触摸点
					return;
				}
				// Touches when it is not the player's turn fall through to the reset below and are
				// discarded.
				break;
			case GameEngine.GAME_END:
				// Any touch ends the round screen. Progress is saved, and the play count drops
				// unless smsSuccess[0] is set; once it reaches 0 it is held at 0 and the "001"
				// charge starts when isOpenLevel returns 9001. Free mode simply deals a new round.
				if (playtouch[0] != -1) {
					saveRMS();
					if (!smsSuccess[0] && --smsPlayNum <= 0) {
						smsPlayNum = 0;
						smsIndex = 0;
						if(RenRenJavaGame.isOpenLevel("001") == 9001) {
							RenRenJavaGame.chargeMoney(GameActivity.instance, "001");
						}
					} else if (freeMode) {
						engine.initGame();
					} else {
						boolean gameOver = false;
						// Story game-over rules by rank. Ranks 0, 1 and 4 end when player 0 or 1
						// goes negative, ranks 2 and 5 when player 0 does or players 1 and 2 both
						// do, and rank 6 when player 0 or 2 does. Rank 3 ends when player 0 goes
						// negative, when player 2 goes negative within 20 rounds, or when player 2
						// is still non-negative after round 20. Otherwise the next round starts.
						switch (engine.gameRank) {
						case 0:
						case 1:
						case 4:
							if (engine.players[0].score < 0
									|| engine.players[1].score < 0) {
								gameOver = true;
							}
							break;
						case 2:
						case 5:
							if (engine.players[0].score < 0
									|| (engine.players[1].score < 0 && engine.players[2].score < 0)) {
								gameOver = true;
							}
							break;
						case 3:
							if (engine.players[0].score < 0
									|| (engine.players[2].score < 0 && engine.newRound <= 20)||
									(engine.players[2].score >= 0 && engine.newRound > 20)) {
								gameOver = true;
							}
							break;
						case 6:
							if (engine.players[0].score < 0
									|| engine.players[2].score < 0) {
								gameOver = true;
							}
							break;
						}

						if (gameOver) {
							engine.setGameState(GameEngine.GAME_RESULT2);
							// In rank 3 the player also loses when player 2 survives past round
							// 20, so the fail sound covers that case as well.
							if (engine.gameRank == 3) {
								if (engine.players[0].score < 0
										|| (engine.players[2].score >= 0 && engine.newRound > 20)) {
									sound.start(Sound.SOUND_FAIL, sound.music,
											sound.effects);
								} else {
									sound.start(Sound.SOUND_WIN, sound.music,
											sound.effects);
								}
							} else {
								if (engine.players[0].score < 0) {
									sound.start(Sound.SOUND_FAIL, sound.music,
											sound.effects);
								} else {
									sound.start(Sound.SOUND_WIN, sound.music,
											sound.effects);
								}
							}
						} else {
							engine.initGame();
							engine.newRound++;
						}
					}
					// Saving again records the state after the outcome, including a new round
					// count.
					saveRMS();
					sound.start(Sound.SOUND_CLICK, sound.music, sound.effects);
					resetPlayTouch();
				}
				return;
			case GameEngine.GAME_SHOW:
				// Any touch in this state returns the engine to play.
				engine.setGameState(GameEngine.GAME_PLAY);
				sound.start(Sound.SOUND_CLICK, sound.music, sound.effects);
				resetPlayTouch();
				return;
			case GameEngine.GAME_SHOW_USE:
				engine.setGameState(GameEngine.GAME_SKILL_USE);
				sound.start(Sound.SOUND_CLICK, sound.music, sound.effects);
				return;
			case GameEngine.GAME_RESULT:
				if (playtouch[0] != -1) {
					engine.setGameState(GameEngine.GAME_PLAY);
					sound.start(Sound.SOUND_CLICK, sound.music, sound.effects);
					resetPlayTouch();
				}
				return;
			case GameEngine.GAME_CHOOSE_OBJ:
				for (int j = 0; j < posChooseObj.length; j++) {
					if (judgeClick(playtouch[0], playtouch[1],
							posChooseObj[j][0], posChooseObj[j][1],
							posChooseObj[j][2], posChooseObj[j][3])) {
						// Target buttons map to players 1 and 2; waitTime[4] runs out before the
						// choice window closes.
						engine.skillTarget = j + 1;
						waitTime[4] = 2;// 关闭窗口
						sound.start(Sound.SOUND_CLICK, sound.music,
								sound.effects);
					}
				}
				resetPlayTouch();
				return;
			case GameEngine.GAME_RESULT2:
				if (playtouch[0] != -1) {
					// A pass needs player 0 non-negative and, in rank 3, player 2 not still
					// standing after round 20; this mirrors the fail sound rule above.
					if (engine.players[0].score >= 0 && (engine.gameRank != 3 || engine.players[2].score < 0 || engine.newRound <= 20)) {
						// Ranks 0..5 advance through rankPass and the rank intro. After rank 6 the
						// story is finished, and ST_SET_FREE frees bitmaps and returns to the
						// menu.
						if (engine.gameRank < 6) { // 游戏尚未结束
							rankPass();
							setST(ST_RANK_INTRO);
						} else {
							// 通关
							setST(ST_SET_FREE);
						}
					} else {
						// On failure the same rank's starting scores are restored and the player
						// is asked whether to continue.
						rankContinue(engine.gameRank);
						engine.setGameState(GameEngine.GAME_ASK_CONTINUE);
					}
					sound.start(Sound.SOUND_CLICK, sound.music, sound.effects);
					resetPlayTouch();
				}
				return;
			case GameEngine.GAME_ASK_CONTINUE:
				for (int j = 0; j < posAskContinue.length; j++) {
					if (judgeClick(playtouch[0], playtouch[1],
							posAskContinue[j][0], posAskContinue[j][1],
							posAskContinue[j][2], posAskContinue[j][3])) {
						// Button j sets waitTime[j], so the two answers use press slots 0 and 1.
						waitTime[j] = 2;
						sound.start(Sound.SOUND_CLICK, sound.music,
								sound.effects);
					}
				}
				resetPlayTouch();
				return;
			}
			// Engine states not handled above drop the touch.
			resetPlayTouch();
		}
	}

	/**
	 * Allows the skill-purchase and intro areas to fire once per finger press; ACTION_DOWN re-arms
	 * it.
	 */
	boolean isPushOnce = true;

	/**
	 * Fills the play touch buffer in 854×480 space. Down records the start point and clears
	 * isplaytouch, move records the latest point, and up marks the touch as finished.
	 */
	private void onTouchPlay(MotionEvent event) {
		int act = event.getAction();
		moveX = (short) (event.getX() * SCREEN_WIDTH
				/ GameActivity.actWidth);
		moveY = (short) (event.getY() * SCREEN_HEIGHT
				/ GameActivity.actHeight);
		switch (act) {
		case MotionEvent.ACTION_DOWN:
			isplaytouch = false;
			playtouch[0] = moveX;
			playtouch[1] = moveY;
			isPushOnce = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// After ontimerPlay has consumed a press, later move events keep the buffer empty, so
			// a handled press does not grow into a drag.
			if (playtouch[0] == -1) {
				resetPlayTouch();
			} else {
				playtouch[2] = moveX;
				playtouch[3] = moveY;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (playtouch[0] != -1) {
				// A release with no movement copies the start point to the end point, giving a
				// zero-size drag that reads as a tap.
				if (playtouch[2] == -1) {
					playtouch[2] = playtouch[0];
					playtouch[3] = playtouch[1];
				}
				isplaytouch = true;
			}
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (gameStatus == ST_PLAY) {
			onTouchPlay(event);
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				upX = (short) (event.getX() * SCREEN_WIDTH
						/ GameActivity.actWidth);
				upY = (short) (event.getY() * SCREEN_HEIGHT
						/ GameActivity.actHeight);
				switch (gameStatus) {
				// The title screen ignores taps until gameIndex passes 30.
				case ST_OPEN:
					if (gameIndex > 30) {
						setST(ST_MENU);
						sound.start(Sound.SOUND_CLICK, sound.music,
								sound.effects);
					}
					break;
				case ST_MENU:
					for (int i = 0; i < posMenu.length; i++) {
						if (judgeClick(upX, upY, posMenu[i][0],
								posMenu[i][1], posMenu[i][2], posMenu[i][3])) {
							if (bottonIndex == i) {
								if(i == 4) {
									break;
								}
								index = i;
								waitTime[0] = 2;
								sound.start(Sound.SOUND_CLICK, sound.music,
										sound.effects);
							}
						}
					}
					break;
				case ST_TOP:
					if (judgeClick(upX, upY, posTop[0][0], posTop[0][1],
							posTop[0][2], posTop[0][3])) {
						if (bottonIndex == 0) {
							waitTime[0] = 2;// 关闭窗口
							sound.start(Sound.SOUND_CLICK, sound.music,
									sound.effects);
						}
					}
					break;
				case ST_HELP:
					if (judgeClick(upX, upY, posHelp[0][0],
							posHelp[0][1], posHelp[0][2], posHelp[0][3])) {
						if (bottonIndex == 0) {
							waitTime[0] = 2;// 关闭窗口
							sound.start(Sound.SOUND_CLICK, sound.music,
									sound.effects);
						}
					}
					break;
				case ST_ABOUT:
					if (judgeClick(upX, upY, posAbout[0][0],
							posAbout[0][1], posAbout[0][2], posAbout[0][3])) {
						if (bottonIndex == 0) {
							waitTime[0] = 2;// 关闭窗口
							sound.start(Sound.SOUND_CLICK, sound.music,
									sound.effects);
						}
					}
					break;
				case ST_PLAY:// 游戏中的触摸
					switch (engine.curState) {
					case GameEngine.GAME_CALL:
						if (engine.score < 3) {
							for (int j = 0; j < posCall[engine.score].length;
								 j++) {
								if (judgeClick(upX, upY,
										posCall[engine.score][j][0],
										posCall[engine.score][j][1],
										posCall[engine.score][j][2],
										posCall[engine.score][j][3])) {
									if (bottonIndex == j) {
										engine.index = (byte) j;
										waitTime[2] = 2;
										engine.thinkTime = 0;
										sound.start(Sound.SOUND_CLICK,
												sound.music, sound.effects);
									}
								}
							}
						}
						break;
					case GameEngine.GAME_PLAY:
						int width = 0;
						int height = GameRole.CARD_HEIGHT;
						if (engine.turner == 0 && engine.getWinner() == -1) {
							for (int i = 0; i < engine.players[0].cardMax; i++) {
								if (i == engine.players[0].cardMax - 1) {
									width = GameRole.CARD_WIDTH;
								} else {
									if (engine.players[0].cards[i][1] == 0) {
										width = GameRole.CARD_OFFSETX;
									} else {
										if (i < engine.players[0].cardMax - 1) {
											if (engine.players[0].cards[i + 1][1] == 0) {
												width = GameRole.CARD_WIDTH;
												height = GameRole.CARD_UP;
											} else {
												width = GameRole.CARD_OFFSETX;
											}
										}
									}
								}
								if (judgeClick(
										upX,
										upY,
										i * GameRole.CARD_OFFSETX + engine.players[0].startX,
										338
												- ((engine.players[0].cards[i][1] == 0) ? 0
														: GameRole.CARD_UP), width, height)) {
									if (bottonIndex == i) {
										engine.players[0].cards[bottonIndex][1] = (byte) ((engine.players[0].cards[bottonIndex][1] == 0) ? 1
												: 0);
									} else {
										byte start = (byte) Math.min(
												bottonIndex, i);
										byte end = (byte) Math.max(bottonIndex,
												i);
										for (int j = start; j <= end; j++) {
											engine.players[0].cards[j][1] = (byte) ((engine.players[0].cards[j][1] == 0) ? 1
													: 0);
										}
									}
									sound.start(Sound.SOUND_CLICK,
											sound.music, sound.effects);
								}
							}
							for (int i = 4; i < 8; i++) {
								if (judgeClick(upX, upY, posPlay[i][0],
										posPlay[i][1], posPlay[i][2],
										posPlay[i][3])) {
									if (bottonIndex == i) {
										engine.index = (byte) (bottonIndex - 4);
										waitTime[3] = 2;
										engine.thinkTime = 0;
										sound.start(Sound.SOUND_CLICK,
												sound.music, sound.effects);
									}
								}
							}
						}
						if (judgeClick(upX, upY, posPlay[0][0],
								posPlay[0][1], posPlay[0][2], posPlay[0][3])) {
							if (bottonIndex == 0) {
								waitTime[0] = 2;
								sound.start(Sound.SOUND_CLICK, sound.music,
										sound.effects);
							}
						}
						if (judgeClick(upX, upY, posPlay[1][0],
								posPlay[1][1], posPlay[1][2], posPlay[1][3])) {
							if (bottonIndex == 1) {
								waitTime[1] = 2;
								sound.start(Sound.SOUND_CLICK, sound.music,
										sound.effects);
							}
						}
						if (judgeClick(upX, upY, posPlay[2][0],
								posPlay[2][1], posPlay[2][2], posPlay[2][3])) {
							if (bottonIndex == 2) {
								sound.music = !sound.music;
								sound.start(Sound.SOUND_CLICK, sound.music,
										sound.effects);
								if (sound.music) {
									if (gameStatus == ST_PLAY) {
										sound.start(Sound.SOUND_PLAY, sound.music,
												sound.effects);
									} else {
										sound.start(Sound.SOUND_MENU,
												sound.music, sound.effects);
									}
								} else {
									if (gameStatus == ST_PLAY) {
										sound.paused(Sound.SOUND_PLAY);
									} else {
										sound.paused(Sound.SOUND_MENU);
									}
								}
							}
						}
						if (judgeClick(upX, upY, posPlay[3][0],
								posPlay[3][1], posPlay[3][2], posPlay[3][3])) {
							if (bottonIndex == 3) {
								sound.effects = !sound.effects;
								sound.start(Sound.SOUND_CLICK, sound.music,
										sound.effects);
							}
						}
						break;
					case GameEngine.GAME_END:
						if (freeMode) {
							// 重新开始
							engine.initGame();
						} else {
							boolean gameOver = false;
							switch (engine.gameRank) {
							case 0:
							case 1:
							case 4:
								if (engine.players[0].score < 0
										|| engine.players[1].score < 0) {
									gameOver = true;
								}
								break;
							case 2:
							case 5:
								if (engine.players[0].score < 0
										|| (engine.players[1].score < 0 && engine.players[2].score < 0)) {
									gameOver = true;
								}
								break;
							case 3:
								if (engine.players[0].score < 0
										|| (engine.players[2].score < 0 && engine.newRound <= 20)||
										(engine.players[2].score >= 0 && engine.newRound > 20)) {
									gameOver = true;
								}
								break;
							case 6:
								if (engine.players[0].score < 0
										|| engine.players[2].score < 0) {
									gameOver = true;
								}
								break;
							}

								if (gameOver) {
									engine.setGameState(GameEngine.GAME_RESULT2);
									if (engine.gameRank == 3) {
										if (engine.players[0].score < 0
												|| (engine.players[2].score >= 0 && engine.newRound > 20)) {
											sound.start(Sound.SOUND_FAIL,
													sound.music, sound.effects);
										} else {
											sound.start(Sound.SOUND_WIN,
													sound.music, sound.effects);
										}
									} else {
										if (engine.players[0].score < 0) {
											sound.start(Sound.SOUND_FAIL,
													sound.music, sound.effects);
										} else {
											sound.start(Sound.SOUND_WIN,
													sound.music, sound.effects);
										}
									}
								} else {
									engine.initGame();
									engine.newRound++;
								}
						}
						sound.start(Sound.SOUND_CLICK, sound.music,
								sound.effects);
						break;
					case GameEngine.GAME_SHOW:
						engine.setGameState(GameEngine.GAME_PLAY);
						sound.start(Sound.SOUND_CLICK, sound.music, sound.effects);
						break;
					case GameEngine.GAME_SHOW_USE:
						engine.setGameState(GameEngine.GAME_SKILL_USE);
						sound.start(Sound.SOUND_CLICK, sound.music, sound.effects);
						break;
					case GameEngine.GAME_RESULT:
						engine.setGameState(GameEngine.GAME_PLAY);
						sound.start(Sound.SOUND_CLICK, sound.music, sound.effects);
						break;
					case GameEngine.GAME_CHOOSE_OBJ:
						for (int j = 0; j < posChooseObj.length; j++) {
							if (judgeClick(upX, upY,
									posChooseObj[j][0], posChooseObj[j][1],
									posChooseObj[j][2], posChooseObj[j][3])) {
								if (bottonIndex == j) {
									engine.skillTarget = bottonIndex + 1;
									waitTime[4] = 2;
									sound.start(Sound.SOUND_CLICK,
											sound.music, sound.effects);
								}
							}
						}
						break;
					case GameEngine.GAME_RESULT2:
						if (engine.players[0].score >= 0 && (engine.gameRank != 3 || engine.players[2].score < 0 || engine.newRound <= 20)) {
							if (engine.gameRank < 6) { // 游戏尚未结束
								rankPass();
								setST(ST_RANK_INTRO);
							} else {
								// 通关
								setST(ST_SET_FREE);
							}
						} else {
							rankContinue(engine.gameRank);
							engine.setGameState(GameEngine.GAME_ASK_CONTINUE);
						}
						sound.start(Sound.SOUND_CLICK, sound.music, sound.effects);
						break;
					case GameEngine.GAME_ASK_CONTINUE:
						for (int j = 0; j < posAskContinue.length; j++) {
							if (judgeClick(upX, upY,
									posAskContinue[j][0], posAskContinue[j][1],
									posAskContinue[j][2], posAskContinue[j][3])) {
								if (bottonIndex == j) {
									waitTime[j] = 2;
									sound.start(Sound.SOUND_CLICK, sound.music,
											sound.effects);
								}
							}
						}
						break;
					}
					break;
				case ST_CHAR_SELECT: // 游戏状态，角色选择的触摸
					// posCharSelect.length - 3 covers only the eight portrait rows. A tap selects
					// the slot at once, restarts the large portrait's slide and plays the click
					// plus that character's clip.
					for (int i = 0; i < posCharSelect.length - 3; i++) {
						if (judgeClick(upX, upY, posCharSelect[i][0],
								posCharSelect[i][1], posCharSelect[i][2],
								posCharSelect[i][3])) {
							if (bottonIndex == i) {
								index = i;
								posCS[8][0] = -216;
								posCS[8][1] = SCREEN_HEIGHT - 10;
								posCS[8][2] = 0;
								sound.start(Sound.SOUND_CLICK, sound.music,
										sound.effects);
								// Clip SOUND_SKILL0 + index goes with the tapped character, so
								// SOUND_SKILL0..SOUND_SKILL7 pair with slots 0..7.
								sound.start(Sound.SOUND_SKILL0 + index,
										sound.music, sound.effects);
							}
						}
					}
					if (judgeClick(upX, upY, posCharSelect[8][0],
							posCharSelect[8][1], posCharSelect[8][2],
							posCharSelect[8][3])) {
						if (bottonIndex == 8) {
							waitTime[0] = 2;
							sound.start(Sound.SOUND_CLICK, sound.music,
									sound.effects);
						}
					}
					if (judgeClick(upX, upY, posCharSelect[9][0],
							posCharSelect[9][1], posCharSelect[9][2],
							posCharSelect[9][3])) {
						if (bottonIndex == 9) {
							waitTime[1] = 2;
							sound.start(Sound.SOUND_CLICK, sound.music,
									sound.effects);
						}
					}
					// The shop opens straight away with no press delay.
					if (judgeClick(upX, upY, posCharSelect[10][0],
							posCharSelect[10][1], posCharSelect[10][2],
							posCharSelect[10][3])) {
						if (bottonIndex == 10) {
							setST(ST_SHOP);
							sound.start(Sound.SOUND_CLICK, sound.music,
									sound.effects);
						}
					}
					break;
				case ST_TALK: // 游戏状态，游戏剧情故事的触摸
					// Any tap on the talk screen returns to play.
					setST(ST_PLAY);
					sound.start(Sound.SOUND_CLICK, sound.music,
							sound.effects);
					break;
				case ST_ASK_USE:
					for (int j = 0; j < posAskUse.length; j++) {
						if (judgeClick(downX, downY, posAskUse[j][0],
								posAskUse[j][1], posAskUse[j][2],
								posAskUse[j][3])) {
							if (bottonIndex == j) {
								index = j;
								waitTime[0] = 2;
								sound.start(Sound.SOUND_CLICK, sound.music,
										sound.effects);
							}
						}
					}
					break;
				case ST_NEW_SELECT:
					if (judgeClick(upX, upY, posNewSelect[0][0],
							posNewSelect[0][1], posNewSelect[0][2],
							posNewSelect[0][3])) {
						if (bottonIndex == 0) {
							waitTime[0] = 2;
							sound.start(Sound.SOUND_CLICK, sound.music,
									sound.effects);
						}
					}
					if (judgeClick(upX, upY, posNewSelect[1][0],
							posNewSelect[1][1], posNewSelect[1][2],
							posNewSelect[1][3])) {
						if (bottonIndex == 1) {
							waitTime[1] = 2;
							sound.start(Sound.SOUND_CLICK, sound.music,
									sound.effects);
						}
					}
					break;
				case ST_GAME_INTRO:
					setST(ST_RANK_INTRO);
					sound.start(Sound.SOUND_CLICK, sound.music,
							sound.effects);
					break;
				case ST_RANK_INTRO:
					setST(ST_LOAD);
					sound.start(Sound.SOUND_CLICK, sound.music,
							sound.effects);
					break;
				case ST_PAUSE:
					for (int j = 0; j < posAskUse.length; j++) {
						if (judgeClick(downX, downY, posAskUse[j][0],
								posAskUse[j][1], posAskUse[j][2],
								posAskUse[j][3])) {
							if (bottonIndex == j) {
								index = j;
								waitTime[0] = 2;
								sound.start(Sound.SOUND_CLICK, sound.music,
										sound.effects);
							}
						}
					}
					break;
				case ST_QUIT:
					for (int j = 0; j < posAskUse.length; j++) {
						if (judgeClick(upX, upY, posAskUse[j][0],
								posAskUse[j][1], posAskUse[j][2],
								posAskUse[j][3])) {
							if (bottonIndex == j) {
								waitTime[1] = 2;
								sound.start(Sound.SOUND_CLICK, sound.music,
										sound.effects);
								index = j;
							}
						}
					}
					break;
				case ST_PHONE:
					// Assigning directly instead of calling setST keeps index, waitTime and posCS
					// as they were. The music track is picked by whether lastStatus is one of the
					// play screens.
					gameStatus = lastStatus;
					switch(lastStatus) {
					case ST_PLAY:
					case ST_TALK:
					case ST_ASK_USE:
					case ST_PAUSE:
						sound.start(Sound.SOUND_PLAY, sound.music, sound.effects);
						break;
					default:
						sound.start(Sound.SOUND_MENU, sound.music, sound.effects);						
						break;
					}
					sound.start(Sound.SOUND_CLICK, sound.music, sound.effects);
					break;
				case ST_SHOP:
					// Shop rows are 55 px apart from y = 76. Rows 0..4 buy a single character, or
					// send message 1 if it is already owned. Row 5 buys all characters while any
					// of slots 2, 3, 4, 6 or 7 is locked, and otherwise sends message 2. A tap
					// outside every row closes the shop.
					if (judgeClick(upX, upY, 351, 76, 152, 48)) {
						if(roleActive[2] == 0) {
							smsIndex = 1;
							RenRenJavaGame.chargeMoney(GameActivity.instance, "002");
						} else {
							GameActivity.instance.handler.sendEmptyMessage(1);
						}
					} else if (judgeClick(upX, upY, 351, 131, 152, 48)) {
						if(roleActive[3] == 0) {
							smsIndex = 2;
							if(RenRenJavaGame.isOpenLevel("002") == 9001) {
								RenRenJavaGame.chargeMoney(GameActivity.instance, "002");
							}
						} else {
							GameActivity.instance.handler.sendEmptyMessage(1);
						}
					} else if (judgeClick(upX, upY, 351, 186, 152, 48)) {
						if(roleActive[4] == 0) {
							smsIndex = 3;
							if(RenRenJavaGame.isOpenLevel("002") == 9001) {
							RenRenJavaGame.chargeMoney(GameActivity.instance, "002");
							}
						} else {
							GameActivity.instance.handler.sendEmptyMessage(1);
						}
					} else if (judgeClick(upX, upY, 351, 241, 152, 48)) {
						if(roleActive[6] == 0) {
							smsIndex = 4;
							if(RenRenJavaGame.isOpenLevel("002") == 9001) {
								RenRenJavaGame.chargeMoney(GameActivity.instance, "002");
							}
						} else {
							GameActivity.instance.handler.sendEmptyMessage(1);
						}
					} else if (judgeClick(upX, upY, 351, 296, 152, 48)) {
						if(roleActive[7] == 0) {
							smsIndex = 5;
							if(RenRenJavaGame.isOpenLevel("003") == 9001) {						
								RenRenJavaGame.chargeMoney(GameActivity.instance, "003");
							}
						} else {
							GameActivity.instance.handler.sendEmptyMessage(1);
						}
					} else if (judgeClick(upX, upY, 351, 351, 152, 48)) {
						if(roleActive[2] == 0 ||roleActive[3] == 0 ||roleActive[4] == 0 ||roleActive[6] == 0 ||roleActive[7] == 0) {
							smsIndex = 6;
							if(RenRenJavaGame.isOpenLevel("004") == 9001) {
								RenRenJavaGame.chargeMoney(GameActivity.instance, "004");
							}
						} else {
							GameActivity.instance.handler.sendEmptyMessage(2);
						}
					} 
					else {
						setST(ST_CHAR_SELECT);
					}
					sound.start(Sound.SOUND_CLICK, sound.music,
							sound.effects);
					break;
				}
				break;
			case MotionEvent.ACTION_DOWN:
				// The touched button is recorded only for the screens listed; other screens act on
				// release alone.
				downX = (short) (event.getX() * SCREEN_WIDTH
						/ GameActivity.actWidth);
				downY = (short) (event.getY() * SCREEN_HEIGHT
						/ GameActivity.actHeight);
				switch (gameStatus) {
				case ST_PHONE:
					break;
				case ST_MENU:
					for (int i = 0; i < posMenu.length; i++) {
						if (judgeClick(downX, downY, posMenu[i][0],
								posMenu[i][1], posMenu[i][2], posMenu[i][3])) {
							if(i ==4) {
								continue;
							}
							bottonIndex = (byte) i;
						}
					}
					break;
				case ST_HELP:
					for (int i = 0; i < posHelp.length; i++) {
						if (judgeClick(downX, downY, posHelp[i][0],
								posHelp[i][1], posHelp[i][2], posHelp[i][3])) {
							bottonIndex = (byte) i;
						}
					}
					break;
				case ST_ABOUT:
					for (int i = 0; i < posAbout.length; i++) {
						if (judgeClick(downX, downY, posAbout[i][0],
								posAbout[i][1], posAbout[i][2], posAbout[i][3])) {
							bottonIndex = (byte) i;
						}
					}
					break;
				case ST_CHAR_SELECT: // 游戏状态，角色选择的触摸
					for (int i = 0; i < posCharSelect.length; i++) {
						if (judgeClick(downX, downY, posCharSelect[i][0],
								posCharSelect[i][1], posCharSelect[i][2],
								posCharSelect[i][3])) {
							bottonIndex = (byte) i;
						}
					}
					break;
				case ST_NEW_SELECT:
					for (int i = 0; i < posNewSelect.length; i++) {
						if (judgeClick(downX, downY, posNewSelect[i][0],
								posNewSelect[i][1], posNewSelect[i][2],
								posNewSelect[i][3])) {
							bottonIndex = (byte) i;
						}
					}
					break;
				case ST_TOP:
					for (int i = 0; i < posTop.length; i++) {
						if (judgeClick(downX, downY, posTop[i][0],
								posTop[i][1], posTop[i][2], posTop[i][3])) {
							bottonIndex = (byte) i;
						}
					}
					break;
				case ST_QUIT:
					for (int i = 0; i < posAskUse.length; i++) {
						if (judgeClick(downX, downY, posAskUse[i][0],
								posAskUse[i][1], posAskUse[i][2],
								posAskUse[i][3])) {
							bottonIndex = (byte) i;
						}
					}
					break;
				case ST_ASK_USE:
					for (int i = 0; i < posAskUse.length; i++) {
						if (judgeClick(downX, downY, posAskUse[i][0],
								posAskUse[i][1], posAskUse[i][2],
								posAskUse[i][3])) {
							bottonIndex = (byte) i;
						}
					}
					break;
				case ST_PAUSE:
					for (int i = 0; i < posAskUse.length; i++) {
						if (judgeClick(downX, downY, posAskUse[i][0],
								posAskUse[i][1], posAskUse[i][2],
								posAskUse[i][3])) {
							bottonIndex = (byte) i;
						}
					}
					break;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				moveX = (short) (event.getX() * SCREEN_WIDTH
						/ GameActivity.actWidth);
				moveY = (short) (event.getY() * SCREEN_HEIGHT
						/ GameActivity.actHeight);
				break;
			}
		}
		return true;
	}

	/**
	 * Inclusive bounds on all four sides. For example, menu button {111, 146, 183, 80} matches x
	 * from 111 to 294 and y from 146 to 226.
	 */
	public boolean judgeClick(int mCurX, int mCurY, int x, int y, int w, int h) {
		if (mCurX >= x && mCurX <= (x + w)) {
			if (mCurY >= y && mCurY <= (y + h)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Writes, in order: the eight top values, every storyMode1 entry, every freeMode1 entry row by
	 * row, the eight roleActive flags and smsPlayNum. Shorts and bytes are used, so each value
	 * must fit its type. loadRMS reads the same order, and both must change together.
	 */
	public static void saveRMS() {
		try {
            FileOutputStream fos; 
            DataOutputStream dos; 
             
            fos = act.openFileOutput("renren_miao_miao_sha_save", Context.MODE_PRIVATE); 
			dos = new DataOutputStream(fos);
			for (int i = 0; i < top.length; i++) {
				dos.writeShort(top[i]);
			}
			for (int i = 0; i < engine.storyMode1.length; i++) {
				dos.writeShort(engine.storyMode1[i]);
			}
			for (int i = 0; i < engine.freeMode1.length; i++) {
				for (int j = 0; j < engine.freeMode1[i].length; j++) {
					dos.writeShort(engine.freeMode1[i][j]);
				}
			}
			for (int i = 0; i < roleActive.length; i++) {
				dos.writeByte(roleActive[i]);
			}
			dos.writeByte(smsPlayNum);
			dos.close();
			fos.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Reads the save in the order saveRMS writes it. If the file is missing or short, an exception
	 * ends the read after closing the stream, and the rankings, story progress and column 0 of
	 * each free-mode row are reset to 0.
	 */
	public static void loadRMS() {
		FileInputStream fis = null;
		try {
	        fis = 
				    act.openFileInput("renren_miao_miao_sha_save");
	        DataInputStream dis = new DataInputStream(fis);
			for(int i = 0; i < top.length; i++) {
				top[i] = dis.readShort();
			}
			for(int i = 0; i < engine.storyMode1.length; i++) {
				engine.storyMode1[i] =  dis.readShort();
			}
			for(int i = 0; i < engine.freeMode1.length; i++) {
				for(int j = 0; j < engine.freeMode1[i].length; j++) {
					engine.freeMode1[i][j] =  dis.readShort();	
				}
			}
			for(int i = 0; i < roleActive.length; i++) {
				roleActive[i] =  dis.readByte();	
			}
			smsPlayNum =  dis.readByte();
			dis.close();
			fis.close();
		} catch (Exception e) {
			try {
				if (fis != null)
					fis.close();
			} catch (Exception e1) {
			}
			for(int i = 0; i < top.length; i++) {
				top[i] = 0;
			}
			for(int i = 0; i < engine.storyMode1.length; i++) {
				engine.storyMode1[i] =  0;
			}
			for(int i = 0; i < engine.freeMode1.length; i++) {
				// roleActive and smsPlayNum are not reset here. They keep their initial values, or
				// whatever was read before the failure.
				engine.freeMode1[i][0] =  0;	
			}
		}
	}
	/**
	 * Back toggles pause during play and the quit dialog on the menu, and leaves the ranking,
	 * help, about and character screens for the menu. Other keys go to the view's default
	 * handling.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean bool = true;
		// The repeat-count check stops a held key from toggling over
		// and over. Back is consumed in every state, including those not listed.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			switch(gameStatus) {
			case ST_PAUSE:
				setST(ST_PLAY);
				break;
			case ST_PLAY:
				setST(ST_PAUSE);
				break;
			case ST_QUIT:
				setST(ST_MENU);
				break;
			case ST_MENU:
				setST(ST_QUIT);
				break;
			case ST_TOP:
			case ST_HELP:
			case ST_ABOUT:
			case ST_CHAR_SELECT:
				setST(ST_MENU);
				break;
			}
		} else
			bool = super.onKeyDown(keyCode, event);
		return bool;
	}
}
