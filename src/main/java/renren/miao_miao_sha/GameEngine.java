/*
 * Runs one deal of a bidding card game for three seats, with branches for a four-seat, double-deck
 * mode chosen by gameMode, and draws the table. The canvas calls runGame each frame to advance the
 * state machine and drawGame to paint it, and drawGame itself also moves bidding and delayed
 * button presses forward. setGameState only records nextState, and runGame copies it into curState
 * at the start of the next tick. A deal runs READY (optional pre-deal skills), deal, the START
 * animation in sendCards, CALL bidding through callScore and endCallScore, PLAY where getCardType
 * classifies plays from 15-slot rank counts, then END after startTimes and startScores. Players,
 * deck, state, bid and multiplier are static and shared with GameRole and GameCanvas, so initRole
 * must run before initGame, which reads players.
 */
package renren.miao_miao_sha;

import java.util.Random;

public final class GameEngine {
	/**
	 * State codes held in curState, nextState and lastState; both runGame and drawGame switch on
	 * them.
	 */
	public static final byte GAME_READY = 0;
	public static final byte GAME_START = 1;
	public static final byte GAME_CALL = 2;
	public static final byte GAME_PLAY = 3;
	public static final byte GAME_END = 4;
	public static final byte GAME_SKILL_USE = 6;
	public static final byte GAME_SHOW = 7;
	public static final byte GAME_SHOW_USE = 8;

	public static final byte GAME_RESULT = 9;
	public static final byte GAME_CHOOSE_OBJ = 10;
	public static final byte GAME_RESULT2 = 11;
	public static final byte GAME_ASK_CONTINUE = 12;

	/**
	 * Hand type codes returned in slot 0 of the arrays built by getCardType and the check methods;
	 * a zero-filled result array therefore reads as TYPE_NULL, meaning no pattern matched.
	 */
	public static final byte TYPE_NULL = 0;
	public static final byte TYPE_MISSILE = 1;
	public static final byte TYPE_BOMB = 2;
	public static final byte TYPE_SINGLE = 3;
	public static final byte TYPE_DOUBLE = 4;
	public static final byte TYPE_DOUBLE_SEQ = 5;
	public static final byte TYPE_TRIAD = 6;
	public static final byte TYPE_TRIAD_2 = 7;
	public static final byte TYPE_TRIAD_SEQ = 8;
	public static final byte TYPE_TRIAD_SEQ_2 = 9;
	public static final byte TYPE_TRIAD_1 = 10;
	public static final byte TYPE_TRIAD_SEQ_1 = 11;
	public static final byte TYPE_SINGLE_SEQ = 12;
	public static final byte TYPE_TETRAD_1 = 13;
	public static final byte TYPE_TETRAD_2 = 14;

	/**
	 * Shared generator; callers shift its output right with >>> 1 to clear the sign bit, so the
	 * following remainder is never negative.
	 */
	static Random rnd = new Random();
	/**
	 * Shared with GameRole; initRole sizes it to gameMode and seat 0 is the local player
	 * throughout this class.
	 */
	static GameRole[] players;
	/**
	 * Cards animated so far by sendCards; sendNo % gameMode also picks the seat receiving the next
	 * card.
	 */
	int sendNo = 0;
	/**
	 * Target seat on the GAME_CHOOSE_OBJ screen; drawChooseObj only tests the values 1 and 2.
	 */
	int skillTarget = 1;
	/**
	 * Pass-marker positions indexed directly by seat number, read by drawCards.
	 */
	short[][] passPos = { { 427, 420 }, { 699, 143 }, { 155, 143 } };
	short[][] skillXY;
	int fireIndex = 0;
	int[][] imgCool;

	/**
	 * Role types passed to initRole when initFreeMode rebuilds the players.
	 */
	byte[] roles;

	/**
	 * startScores writes these slots in story mode, and drawAskContinue copies slots 8 onward back
	 * into the players' scores.
	 */
	static short[] storyMode1 = new short[15];// [0]头像|[1]排名|[8-10]积分|[11]局数
	/**
	 * One row per role type: startScores writes the running total to [1], lord wins and losses to
	 * [2] and [3], non-lord wins and losses to [4] and [5]; initNewGame clears [1] to [5].
	 */
	static short[][] freeMode1 = new short[8][6];// 职业|计分1|2|3|4|5

	/**
	 * Number of seats; 3 selects a 54-card deck with 3 held-back cards, any other value a 108-card
	 * deck with 8 held back.
	 */
	static byte gameMode = 3;

	GameCanvas canvas;

	short[][] scoreKeyPos;
	/**
	 * Type info of the play now on the table, or null when the table is clear; runGame reads slot
	 * 0 as a TYPE_ code.
	 */
	byte[] deskCard;
	/**
	 * Seat that made the current table play, or -1; when the turn comes back to this seat runGame
	 * clears the table.
	 */
	byte deskShower;
	/**
	 * Seat whose turn it is, advanced by setTurner.
	 */
	byte turner;
	/**
	 * When true, drawDesktop shows the held-back cards at allCards[51..53] face up instead of
	 * backs.
	 */
	boolean holdIsShow = false;

	/**
	 * Deck in dealing order: deal hands out the front and the tail is held back for the winning
	 * bidder.
	 */
	static byte[] allCards;

	/**
	 * Step sizes for the displayed power bars: they rise 1 point per frame and fall 5 points per
	 * frame toward the real value.
	 */
	byte needStep = 1;
	byte needStep2 = 5;
	/**
	 * Displayed power per seat, 0 to 100, chasing players[i].power in drawDesktop.
	 */
	short[] needTemp = new short[3];
	/**
	 * Story-mode round counter, drawn as newRound + 1 and saved in storyMode1[11].
	 */
	static byte newRound = 0;

	static byte gameRank;// 当前排名

	/**
	 * Besides the selected button, runGame uses it as the READY sub-step (0, then 3); setGameState
	 * resets it to 0.
	 */
	static byte index = 0;// 按键

	/**
	 * setGameState writes only nextState; runGame moves it into curState on the next tick and
	 * keeps the old value in lastState, while a few paths set curState and nextState together to
	 * switch at once.
	 */
	static byte curState = GAME_READY;
	static byte nextState = GAME_READY;
	static byte lastState = GAME_READY;

	/**
	 * Highest bid so far, 0 to 3; after bidding it is the base stake used by startScores.
	 */
	static byte score = 0;
	/**
	 * Stake multiplier, raised by bombTimes, startTimes and the role-type-4 pre-deal skill;
	 * initGame resets it to 1.
	 */
	static short times = 1;
	static short showTimes = times;// 界面显示的倍数
	/**
	 * Rows 0, 1 and 3 are indexed by display position from GameRole.pos; row 4 is the centre of
	 * the undealt pile.
	 */
	public static short[][] sendPos = { { 407, 330 }, { 305, 205 }, { 0, 0 },
			{ 529, 205 }, { 407, 240 } };
	static short[][] lordPos = { { 95, 336 }, { 203, 205 }, { 0, 0 },
			{ 580, 205 } };
	static short[][] maxCardsPos = { { 0, 0 }, { 775, 205 }, { 40, 205 },
			{ 0, 0 } };
	static short[][] showPos = { { 457, 330 }, { 205, 205 }, { 0, 0 },
			{ 580, 205 } };

	/**
	 * Random value drawn in shuffle; initCallScore uses randShowCard % gameMode as the first
	 * bidder, e.g. 25 % 3 = seat 1.
	 */
	int randShowCard;
	/**
	 * Scratch copy of scores kept across initFreeMode's rebuild of the players.
	 */
	static int[] lastScore = new int[4];
	public int itemIndex = 0;
	public boolean showItemEff;
	int startPosX = 0;
	int startPosX2 = 0;
	String itemEff;

	int skillImg;
	int skillTime;

	/**
	 * Number of bids made this deal; bidding ends when it reaches gameMode.
	 */
	static byte callTime;

	/**
	 * Local player's answer to the pre-deal skill prompt, read by the GAME_SKILL_USE branch of
	 * runGame.
	 */
	static boolean skillUse = false;

	/**
	 * While true, drawGame calls drawSkillEff each frame, which clears it when its animation ends.
	 */
	boolean showEff;
	byte effIndex;
	byte effIndex2;
	byte effIndex3;

	int effectType;
	int skillCard;

	short[][] imgData;
	short[][] imgData2;

	short[] imgIndex;
	/**
	 * Seat holding the highest bid; initCallScore starts it at the first bidder so an all-pass
	 * round still has a value.
	 */
	static byte callPlayer;

	/**
	 * Frame counter that paces bidding and play: an act happens only once it reaches 10, then it
	 * restarts from 0, giving about ten frames between acts.
	 */
	int thinkTime = 0;

	public GameEngine(GameCanvas canvas) {
		this.canvas = canvas;

	}

	/**
	 * Only mode 3 is handled: free mode clears slots 1 to 5 of the chosen role's row and keeps its
	 * role slot 0, while story mode restarts at round 0 and rank 0 and asks the canvas to continue
	 * from that rank.
	 */
	public void initNewGame(boolean paraFreeMode, int paraMode,
			int selectPlayerType) {
		if (paraFreeMode) {
			if (paraMode == 3) {
				for (int i = 1; i < freeMode1[selectPlayerType].length; i++) {
					freeMode1[selectPlayerType][i] = 0;
				}
			}
		} else {
			if (paraMode == 3) {
				newRound = 0;
				gameRank = 0;
				canvas.rankContinue(gameRank);
			}
		}
	}

	/**
	 * Creates one GameRole per seat and copies gameMode into GameRole; it must run before
	 * initGame, which loops over players.
	 */
	public void initRole(byte[] playerType) {
		players = new GameRole[gameMode];
		for (int i = 0; i < players.length; i++) {
			players[i] = new GameRole(this, i, playerType[i]);
			needTemp[i] = 100;
		}
		GameRole.gameMode = gameMode;
	}

	/**
	 * Resets all per-deal state and sends the flow back to GAME_READY, but keeps scores and power,
	 * so it also serves as the redeal when every seat bids 0.
	 */
	public void initGame() {
		holdIsShow = false;
		showTime = 0;

		// GameRole's shared 15-slot table is replaced with a zeroed one each deal.
		GameRole.memory = new byte[15];
		initCards();

		times = 1;
		showTimes = times;
		deskCard = null;
		setDeskShower(-1);

		for (int i = 0; i < players.length; i++) {
			players[i].setHeadPos();

			players[i].isShow = false;
			players[i].isPass = false;
			players[i].showMax = 0;
			players[i].showTimes = 0;

			players[i].curScore = 0;
			players[i].sendNum = 0;
			players[i].degree = -1;
			players[i].callIndex = 3;

			setRetract(i, 1, 1);
			players[i].skillEnabled = true;

			// Bars start at the real power so a new deal shows no bar animation.
			needTemp[i] = players[i].power;
			players[i].needIndex = 0;
		}

		curState = GAME_READY;
		nextState = GAME_READY;

		index = 0;
		sendNo = 0;

		showItemEff = false;
		itemIndex = 0;

		showEff = false;
	}

	/**
	 * Each hand gets 33 slots of {card, raised flag}; 33 covers the largest hand, 25 dealt plus 8
	 * held back in four-seat mode, while three-seat mode needs 17 + 3 = 20.
	 */
	public void initCards() {
		allCards = new byte[gameMode == 3 ? 54 : 108];

		for (int i = 0; i < players.length; i++) {
			// Column 1 is the raised flag that drawCards multiplies by GameRole.CARD_UP; cardIn
			// clears it.
			players[i].cards = new byte[33][2];
			players[i].cardMax = 0;
		}

		shuffle();
	}

	/**
	 * Builds the deck as card codes i % 54, so a 108-slot deck holds every code twice, then swaps
	 * each position with a random position in 0..53.
	 */
	public void shuffle() {
		for (int i = 0; i < allCards.length; i++) {
			allCards[i] = (byte) (i % 54);
		}

		for (int i = 0; i < allCards.length; i++) {
			int k = (rnd.nextInt() >>> 1) % 54;
			byte temp = allCards[i];
			allCards[i] = allCards[k];
			allCards[k] = temp;
		}

		// The first-bidder seed lies in 10..39 for three seats and 25..74 otherwise.
		if (gameMode == 3) {
			randShowCard = (rnd.nextInt() >>> 1) % 30 + 10;
		} else {
			randShowCard = (rnd.nextInt() >>> 1) % 50 + 25;
		}
	}

	/**
	 * Deals round-robin so that allCards[i] lands in seat i % gameMode, slot i / gameMode; with 54
	 * cards, 51 are dealt, 17 to each seat, and positions 51..53 stay for the winning bidder.
	 */
	public void deal() {
		int holdCards = 3;
		if (gameMode != 3) {
			holdCards = 8;
		}

		for (int i = 0; i < allCards.length - holdCards; i++) {
			// This index rule is why getKings and getbomb place cards at ID, ID + gameMode, ... to
			// rig a seat's hand.
			players[i % gameMode].cards[i / gameMode][0] = allCards[i];
			players[i % gameMode].cardMax++;
		}
	}

	/**
	 * Called once per frame during GAME_START with last = 51 or 100, the number of cards dealt;
	 * each call animates one card and ends the deal animation when sendNo reaches last.
	 */
	public void sendCards(int last) {
		// The pile is drawn in layers 2 px apart, one per 20 cards left but at least one; e.g. 51
		// left gives 2 layers, under 40 left gives 1.
		for (int i = 0; i < Math.max(1, (last - sendNo) / 20); i++) {
			drawSendPokerBG(sendPos[4][0], sendPos[4][1] - i * 2, 20);
		}

		int startX = sendPos[GameRole.pos[gameMode - 3][sendNo % gameMode]][0];
		int startY = sendPos[GameRole.pos[gameMode - 3][sendNo % gameMode]][1];

		drawSendPokerBG(startX, startY, 10);

		// sendNum counts cards revealed so far, so drawCards and drawDegree show the hand growing
		// while cardMax is already full.
		players[sendNo % gameMode].sendNum++;
		players[sendNo % gameMode].setCardPos(players[sendNo % gameMode].sendNum);

		GameCanvas.sound.start(Sound.SOUND_SEND, GameCanvas.sound.music,
				GameCanvas.sound.effects);

		sendNo++;

		// After the last card every hand is laid out at full size and sorted by form before
		// bidding begins.
		if (sendNo >= last) {

			for (int i = 0; i < players.length; i++) {
				players[i].setCardPos(players[i].cardMax);
				form(players[i]);
			}

			initCallScore();
		}
	}

	/**
	 * Starts bidding at seat randShowCard % gameMode with no bids made; setScoreKeyPos runs while
	 * score is 0 so the local player is offered all four buttons.
	 */
	public void initCallScore() {
		score = 0;
		callPlayer = (byte) (randShowCard % gameMode);
		turner = callPlayer;
		callTime = 0;

		setScoreKeyPos();

		for (int i = 0; i < players.length; i++) {
			setRetract(i, 0, 0);
		}
		setGameState(GAME_CALL);
	}

	/**
	 * Bidding ends after every seat has bid once or as soon as someone bids 3; returns true only
	 * then, so drawGame stops that frame.
	 */
	public boolean endCallScore() {
		boolean is = false;
		// With a nonzero bid the top bidder becomes lord (degree 0), takes the held-back cards,
		// reveals them on the table and leads the first play in GAME_PLAY.
		if (callTime == gameMode || score == 3) {
			if (score != 0) {
				score = (byte) Math.max(1, score);
				setDegree(callPlayer);
				dealHoldCards(callPlayer);
				players[callPlayer].setCardPos(players[callPlayer].cardMax);
				turner = callPlayer;

				for (int i = 0; i < players.length; i++) {
					players[i].isShow = false;
					setRetract(i, 0, 1);
				}

				holdIsShow = true;
				setGameState(GAME_PLAY);
				is = true;
			} else {
				// Every seat passed, so the cards are redealt from GAME_READY.
				initGame();
				is = true;
			}
		}

		return is;
	}

	/**
	 * Records one bid from seat ID; only a strictly higher value takes the lead, so an equal later
	 * bid leaves the earlier bidder in front.
	 */
	public void callScore(int ID, int value) {
		if (value > score) {
			callPlayer = (byte) ID;
			score = (byte) value;
		}

		players[ID].calledScore = value;
		players[ID].isShow = true;
		callTime++;
		setTurner();
		setRetract(ID, 1, 0);

		// Before the local player bids again, the buttons are rebuilt to offer only values above
		// the current score.
		if (turner == 0) {
			setScoreKeyPos();
		}

		imgIndex = new short[] { 37, 34, 35, 36 };

		int fx = 0, fy = 0;

		// Marker positions exist for seats 0 to 2 only.
		switch (ID) {
		case 0:
			fx = 427;
			fy = 330;
			break;
		case 1:
			fx = 594;
			fy = 205;
			break;
		case 2:
			fx = 260;
			fy = 205;
			break;
		}

		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, imgIndex[value], fx, fy, 0,
				33);
	}

	/**
	 * Each row is {x, y, bid value}; the local player may pass (0) or bid above score, e.g. score
	 * 1 offers 0, 2 and 3; at 3 the old layout is left, since bidding closes at 3.
	 */
	public void setScoreKeyPos() {
		switch (score) {
		case 0:
			scoreKeyPos = new short[][] { { 268, 280, 0 }, { 374, 280, 1 },
					{ 480, 280, 2 }, { 586, 280, 3 } };
			break;
		case 1:
			scoreKeyPos = new short[][] { { 321, 280, 0 }, { 427, 280, 2 },
					{ 533, 280, 3 } };
			break;
		case 2:
			scoreKeyPos = new short[][] { { 374, 280, 0 }, { 480, 280, 3 } };
			break;
		case 3:
			break;
		}
	}

	/**
	 * Numbers seats from the lord onward: with lord 1 and three seats, seat 1 gets 0, seat 2 gets
	 * 1 and seat 0 gets 2, then three-seat mode sets that last seat to 3.
	 */
	public void setDegree(int lordID) {
		for (int i = 0; i < gameMode; i++) {
			players[(lordID + i) % gameMode].degree = (byte) i;
		}

		if (gameMode == 3) {
			players[(lordID + 2) % gameMode].degree = 3;
		}
	}

	/**
	 * Draws the lord marker for degree 0 and, for other seats with curShow set, a card back with
	 * the count: sendNum during dealing, cardMax afterwards.
	 */
	public void drawDegree(boolean isSend) {
		for (int i = 0; i < players.length; i++) {
			if (players[i].degree == 0) {
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 77,
						lordPos[GameRole.pos[gameMode - 3][i]][0],
						lordPos[GameRole.pos[gameMode - 3][i]][1], 0,
						36);
			}

			if (i != 0 && players[i].curShow != 0) {
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 45,
						maxCardsPos[i][0], maxCardsPos[i][1], 0,
						36);

				GameTools.drawNumber(GameCanvas.buffercanvas, GameCanvas.gamepaint, 152, Data.ui_num03,
						isSend ? players[i].sendNum : players[i].cardMax,
						maxCardsPos[i][0] + 31, maxCardsPos[i][1] - 20, 0, 40);
			}
		}
	}

	/**
	 * Only queues the slide direction and visibility; runGame copies them into curDir and curShow
	 * for seats 1 and up when their callIndex allows.
	 */
	public void setRetract(int ID, int dir, int show) {
		players[ID].nextDir = dir;
		players[ID].nextShow = show;

	}

	/**
	 * True when every seat other than 0 has callIndex 3; seat 0 is never checked.
	 */
	public boolean needRestract() {
		boolean is = true;
		for (int i = 0; i < players.length; i++) {
			if (i != 0 && players[i].callIndex != 3) {
				is = false;
				break;
			}
		}
		return is;
	}

	public void drawCallNum(int x, int y, int index, int ret, int anchor) {
		imgIndex = new short[] { 37, 34, 35, 36 };
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, imgIndex[index], x, y,
				0, anchor);
	}

	/**
	 * A button is highlighted while waitTime[2] counts down on it; drawGame submits its bid value
	 * when that count reaches 0.
	 */
	public void drawScoreKeys() {
		for (int i = 0; i < scoreKeyPos.length; i++) {

			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 32,
					scoreKeyPos[i][0], scoreKeyPos[i][1], 0, 3);
			if (GameCanvas.waitTime[2] > 0 && index == i) {
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 33,
						scoreKeyPos[i][0], scoreKeyPos[i][1], 0,
						3);
			}

			drawCallNum(scoreKeyPos[i][0], scoreKeyPos[i][1],
					scoreKeyPos[i][2], 200,
					3);
		}
	}

	/**
	 * Draws two target buttons; while waitTime[4] counts down on the chosen one it is highlighted,
	 * and at 0 the local player's skill 3 is applied to skillTarget.
	 */
	public void drawChooseObj() {
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 32,
				699, 170, 0, 33);
		if (GameCanvas.waitTime[4] > 0 && skillTarget == 1) {
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 33, 699,
					170, 0, 33);
			// The countdown is decremented here, in the draw pass, so it ticks once per painted
			// frame.
			GameCanvas.waitTime[4]--;
			if (GameCanvas.waitTime[4] == 0) {
				players[0].useSkill(3, skillTarget);
			}
		}
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 217,
				699, 143, 0, 3);
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 32, 155,
				170, 0, 33);
		if (GameCanvas.waitTime[4] > 0 && skillTarget == 2) {
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 33, 155,
					170, 0, 33);
			GameCanvas.waitTime[4]--;
			if (GameCanvas.waitTime[4] == 0) {
				players[0].useSkill(3, skillTarget);
			}
		}
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 217, 155,
				143, 0, 3);
	}

	/**
	 * Paints background, seats and table, then the state's own layer, then speech and any skill
	 * effect; in GAME_CALL it also drives bidding, so painting and game flow are coupled.
	 */
	public void drawGame() {

		canvas.drawMenuBg(0, 0);
		for (int i = 0; i < players.length; i++) {
			players[i].paint();
		}

		drawDesktop(0, 0);

		switch (curState) {
		case GAME_READY:
			drawSendPokerBG(sendPos[4][0], sendPos[4][1], 20);
			break;

		case GAME_START:
			drawDegree(true);
			drawCards(true);
			sendCards(gameMode == 3 ? 51 : 100);
			break;
		case GAME_CALL:
			// The finish check comes before asking the current seat, so a closed round never takes
			// an extra bid.
			if (thinkTime >= 10) {
				if (endCallScore()) {
					return;
				}

				thinkTime = 0;
				players[turner].callScore();
			} else {
				thinkTime++;
			}

			drawDegree(false);
			if (nextState != GAME_START) {
				drawCards(false);
			}
			drawSendPokerBG(sendPos[4][0], sendPos[4][1], 20);

			// The buttons appear only on the local player's turn while bidding is still open.
			if (turner == 0 && nextState == GAME_CALL && score != 3
					&& callTime != gameMode) {
				drawScoreKeys();
			}

			// waitTime[2] delays a button press; when it reaches 0 the chosen button's bid value,
			// column 2, is submitted and the pacing counter restarts.
			if (GameCanvas.waitTime[2] > 0) {
				GameCanvas.waitTime[2]--;
				if (GameCanvas.waitTime[2] == 0) {
					callScore(0, scoreKeyPos[index][2]);
					thinkTime = 0;
				}

			}

			break;
		case GAME_PLAY:
			drawDegree(false);
			drawCards(false);
			drawShowCards();

			if (turner == 0) {
				if (getWinner() == -1) {
					// Four action buttons at x = 440, 546, 652 and 758; their positions match the
					// index values 0 to 3 that runGame handles when waitTime[3] expires.
					for (int i = 0; i < 4; i++) {
						GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
								32, i * 106 + 440, 252, 0,
								3);
						if (GameCanvas.waitTime[3] > 0 && index == i) {
							GameTools.drawImage(GameCanvas.buffercanvas,
									GameCanvas.gamepaint, 33, i * 106 + 440,
									252, 0, 3);
						}
						GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
								i + 38, i * 106 + 440, 252, 0,
								3);
					}

					GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
							GameCanvas.waitTime[0] > 0 ? 173 : 172,
							60, 450, 0, 3);
					// waitTime[0] and waitTime[1] are delayed presses of the two corner buttons,
					// leading to GAME_RESULT and to the pause screen.
					if (GameCanvas.waitTime[0] > 0) {
						GameCanvas.waitTime[0]--;
						if (GameCanvas.waitTime[0] == 0) {
							setGameState(GAME_RESULT);

						}
					}

					GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
							GameCanvas.waitTime[1] > 0 ? 174 : 171,
							794, 450, 0, 3);
					if (GameCanvas.waitTime[1] > 0) {
						GameCanvas.waitTime[1]--;
						if (GameCanvas.waitTime[1] == 0) {
							GameCanvas.setST(GameCanvas.ST_PAUSE);
						}
					}

					GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
							136, 43, 47, 0, 3);
					// An overlay marks music or effects as switched off.
					if (!GameCanvas.sound.music) {
						GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
								138, 43, 47, 0, 3);
					}
					GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
							137, 113, 47, 0, 3);
					if (!GameCanvas.sound.effects) {
						GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
								138, 113, 47, 0, 3);
					}

					GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 245,
							427, 485, 0, 33);
					GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 247,
							0, 240, 0, 6);
				}
			}
			break;
		case GAME_RESULT:
		case GAME_RESULT2:
		case GAME_END:
			drawDegree(false);
			drawCards(false);
			drawShowCards();
			drawResult(0, 0);
			break;

		case GAME_SHOW:
		case GAME_SHOW_USE:
			drawDegree(false);
			drawCards(false);
			drawShowCards();
			drawSkillDis();
			break;
		case GAME_CHOOSE_OBJ:
			drawDegree(false);
			drawCards(false);
			drawShowCards();
			drawChooseObj();
			break;
		case GAME_ASK_CONTINUE:
			drawDegree(false);
			drawCards(false);
			drawShowCards();
			drawAskContinue(0, 0);

			break;
		}

		drawDialogue();
		if (showEff) {
			drawSkillEff();
		}
	}

	/**
	 * Two buttons lit by waitTime[0] and waitTime[1]; each press takes effect when its countdown
	 * reaches 0 inside this draw call.
	 */
	public void drawAskContinue(int x, int y) {
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 146, x + 427,
				y + 240, 0, 3);
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
				GameCanvas.waitTime[0] > 0 ? 148 : 147, x + 427,
				y + 240 - 45, 0, 3);
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
				GameCanvas.waitTime[1] > 0 ? 148 : 147, x + 427,
				y + 240 + 45, 0, 3);

		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 190, x + 427,
				y + 240 - 45, 0, 3);
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 191, x + 427,
				y + 240 + 45, 0, 3);

		// Continuing the story restores every seat's score from storyMode1[8..] and restarts the
		// round count.
		if (GameCanvas.waitTime[0] > 0) {
			GameCanvas.waitTime[0]--;
			if (GameCanvas.waitTime[0] == 0) {
				GameCanvas.setST(GameCanvas.ST_CLOSE_EFF);
				canvas.rankContinue(gameRank);

				for (int i = 0; i < players.length; i++) {
					players[i].score = storyMode1[8 + i];
				}

				newRound = 0;
			}
		}

		// The other choice switches the canvas to its free-mode state.
		if (GameCanvas.waitTime[1] > 0) {
			GameCanvas.waitTime[1]--;
			if (GameCanvas.waitTime[1] == 0) {
				GameCanvas.setST(GameCanvas.ST_SET_FREE);

			}
		}
	}

	/**
	 * Advances the fire animation one frame per call, looping through frames 0 to 5.
	 */
	public void drawFire(int x, int y) {
		imgCool = new int[][] { { 70 }, { 71 }, { 72 }, { 73 }, { 74 }, { 75 } };

		GameTools.drawRoleFrame(GameCanvas.buffercanvas, GameCanvas.gamepaint, imgCool, x, y, fireIndex,
				Data.c_fire, Data.f_fire, 3, false);

		fireIndex++;

		if (fireIndex > 5) {
			fireIndex = 0;
		}

	}

	/**
	 * Draws stake, multiplier, held-back cards, power bars, skill-disabled marks and the
	 * story-mode round counter, and also steps the displayed power toward each seat's real power.
	 */
	public void drawDesktop(int x, int y) {
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 139, x + 427 + 17,
				y + 77, 0, 3);
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 194,
				x + 427 + 110, y + 73, 0, 33);
		GameTools.drawNumber(GameCanvas.buffercanvas, GameCanvas.gamepaint,
				152, Data.ui_num03, showTimes, x + 427 + 78,
				y + 73 - 5, 0,
				40);
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 195, 537,
				105, 0, 33);
		GameTools.drawNumber(GameCanvas.buffercanvas, GameCanvas.gamepaint,
				152, Data.ui_num03, score, x + 427 + 78,
				y + 105 - 5, 0,
				40);
		if (gameMode == 3) {
			for (int i = 0; i < 3; i++) {
				// Face-up held-back cards sit 21 px further left and 27 px lower than the backs
				// because the small-card anchor differs.
				if (holdIsShow) {
					drawPokerSmall(x + 427 - 86 - 21 + i * 46, y + 76 + 27,
							allCards[i + 51],
							36);
				} else {
					GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 45,
							x + 427 - 86 + i * 46, y + 76, 0, 3);
				}
			}
		}

		if (players[0].power == 100) {
			drawFire(x + 221, y + 329 - 35);
		}
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 41, x + 221,
				y + 329, 0, 33);

		// power bars move toward the real value step by step
		for (int i = 0; i < players.length; i++) {
			// E.g. power 60 with displayed 50 rises 51, 52, ... each frame; power 40 with
			// displayed 50 falls 45, then snaps to 40.
			if (players[i].power > needTemp[i]) {
				if (Math.abs(players[i].power - needTemp[i]) > needStep) {
					needTemp[i] += needStep;
				} else {
					needTemp[i] = players[i].power;
				}
			} else if (players[i].power < needTemp[i]) {
				if (Math.abs(players[i].power - needTemp[i]) > needStep2) {
					needTemp[i] -= needStep2;
				} else {
					needTemp[i] = players[i].power;
				}
			} else {
				needTemp[i] = players[i].power;
			}

			// needIndex counts down frames during which that seat's bar blinks.
			if (players[i].needIndex > 0) {
				players[i].needIndex--;
			}
		}

		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 142, x + 250,
				y + 333, 0, 36);
		// While blinking, the bar is drawn only on even gameIndex frames.
		if (players[0].needIndex <= 0 || players[0].needIndex > 0
				&& GameCanvas.gameIndex % 2 == 0) {
			// Bar width scales 0 to 100 onto 157 px, e.g. 50 gives 78 px; the other seats' bars
			// use 108 px, so 50 gives 54.
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 141, 0, 0,
					needTemp[0] * 157 / 100, 27, x + 250 + 9, y + 333 - 12, 0,
					36);

		}

		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 144, x + 82,
				y + 205, 0, 36);
		if (players[2].needIndex <= 0 || players[2].needIndex > 0
				&& GameCanvas.gameIndex % 2 == 0) {
			// Seat 2's bar sits at the left edge and seat 1's at the right, matching the display
			// positions.
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 143, 0, 0,
					needTemp[2] * 108 / 100, 17, x + 82 + 6, y + 205 - 10, 0,
					36);
		}

		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 144, x + GameCanvas.SCREEN_WIDTH
				- 82, y + 205, 0, 40);
		if (players[1].needIndex <= 0 || players[1].needIndex > 0
				&& GameCanvas.gameIndex % 2 == 0) {
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 143, 0, 0,
					needTemp[1] * 108 / 100, 17, x + GameCanvas.SCREEN_WIDTH - 82 - 124 + 6, y
							+ 205 - 10, 0, 36);
		}

		if (players[0].skillEnabled == false) {
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 215, x + 350,
					y + 330, 0, 33);
		}
		if (players[2].skillEnabled == false) {
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 215, x + 125,
					y + 205, 0, 36);
		}
		if (players[1].skillEnabled == false) {
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 215, x + GameCanvas.SCREEN_WIDTH
					- 125, y + 205, 0, 40);
		}

		if (GameCanvas.freeMode == false) {
			// Rank 3 also draws the fixed number 20 beside the round number, the same limit
			// drawResult checks newRound against.
			if (gameRank == 3) {
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
						236, x + GameCanvas.SCREEN_WIDTH - 150, y + 25, 0,
						10);
				GameTools.drawNumber(GameCanvas.buffercanvas, GameCanvas.gamepaint,
						237, Data.ui_num12, 20, x + GameCanvas.SCREEN_WIDTH, y + 25
								+ 22, 0, 40);
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 237,
						455, 0, 27, 40, x + GameCanvas.SCREEN_WIDTH - 80, y + 25, 0,
						3);
				GameTools.drawNumber(GameCanvas.buffercanvas, GameCanvas.gamepaint,
						237, Data.ui_num12, newRound + 1, x + GameCanvas.SCREEN_WIDTH
								- 100, y + 25 + 22, 0, 40);

			} else {
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
						236, x + GameCanvas.SCREEN_WIDTH - 70, y + 25, 0,
						10);
				GameTools.drawNumber(GameCanvas.buffercanvas, GameCanvas.gamepaint,
						237, Data.ui_num12, newRound + 1, x + GameCanvas.SCREEN_WIDTH, y + 25
								+ 22, 0, 40);
			}
		}
	}

	/**
	 * Card codes 0 to 51 give rank index code / 4, four codes per rank, e.g. 9 gives 2; 52 and 53
	 * give 13 and 14, the top two slots.
	 */
	public static byte getCardValue(int k) {
		byte value = 0;
		switch (k) {
		case 52:
			value = 13;
			break;
		case 53:
			value = 14;
			break;
		default:
			value = (byte) (k / 4);
			break;
		}
		return value;
	}

	/**
	 * Draws the local hand: sendNum cards while dealing, cardMax after.
	 */
	public void drawCards(boolean isSend) {
		int max;
		if (isSend) {
			max = players[0].sendNum;
		} else {
			max = players[0].cardMax;
		}
		for (int i = 0; i < max; i++) {
			int x = players[0].startX + players[0].offsetX * i;
			// A raised card, with column 1 set to 1, is lifted by CARD_UP pixels.
			int y = players[0].startY + players[0].offsetY * i
					- players[0].cards[i][1] * GameRole.CARD_UP;
			drawPoker(x, y, players[0].cards[i][0], 32);
		}

		for (int i = 0; i < players.length; i++) {
			if (players[i].isPass) {
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 216,
						passPos[i][0], passPos[i][1], 0,
						3);
			}
		}

	}

	/**
	 * Sorts off = step - single / 2 into bands of three, 0 to 8, with off 0 alone as band 4; e.g.
	 * step 5, single 8 gives off 1 and band 5, and anything beyond ±12 gives -1.
	 */
	public byte getCbgType(int step, int single) {
		byte type = 0;

		int off = step - single / 2;
		if (off >= -12 && off <= -10) {
			type = 0;
		} else if (off >= -9 && off <= -7) {
			type = 1;
		} else if (off >= -6 && off <= -4) {
			type = 2;
		} else if (off >= -3 && off <= -1) {
			type = 3;
		} else if (off == 0) {
			type = 4;
		} else if (off >= 1 && off <= 3) {
			type = 5;
		} else if (off >= 4 && off <= 6) {
			type = 6;
		} else if (off >= 7 && off <= 9) {
			type = 7;
		} else if (off >= 10 && off <= 12) {
			type = 8;
		} else {
			type = -1;
		}

		return type;
	}

	/**
	 * Each showing seat's last play is drawn in rows, wrapping to the second row origin after
	 * GameRole.SHOW_LINE_MAX cards; a seat showing with showMax 0 gets a single image at its show
	 * position.
	 */
	public void drawShowCards() {
		byte[] type = { 46, 42, 40, 44 };
		for (int i = 0; i < players.length; i++) {
			if (players[i].isShow) {

				byte tmpType = type[GameRole.pos[gameMode - 3][i]];

				if (players[i].showMax != 0) {
					for (int j = 0; j < players[i].showMax; j++) {

						int x;
						int y;

						// Cards past the first row continue from showX2 and showY2 with the same
						// spacing, counted from the wrap point.
						if (j >= GameRole.SHOW_LINE_MAX) {
							x = players[i].showX2 + players[i].showOffX
									* (j - GameRole.SHOW_LINE_MAX);
							y = players[i].showY2 + players[i].showOffY
									* (j - GameRole.SHOW_LINE_MAX);
							tmpType++;
						} else {
							x = players[i].showX + players[i].showOffX * j;
							y = players[i].showY + players[i].showOffY * j;
						}

						drawPokerSmall(x, y, players[i].showCards[j],

						32);
					}
				} else {
					GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
							39, showPos[GameRole.pos[gameMode - 3][i]][0],
							showPos[GameRole.pos[gameMode - 3][i]][1], 0,
							36);

				}

			}
		}
	}

	public void drawSendPokerBG(int x, int y, int type) {
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 45, x, y, 0,
				36);
	}

	/**
	 * Jokers 52 and 53 use whole-card images. Other cards draw a face, a rank glyph cut at x =
	 * rank * 31 from a strip, and a suit glyph chosen by card % 4. For example, card 9 cuts at x
	 * 62 with suit 1.
	 */
	public void drawPoker(int x, int y, int card, int anchor) {
		switch (card) {
		case 52:
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 47,
					x, y, 0, anchor);
			break;
		case 53:
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 46,
					x, y, 0, anchor);
			break;
		default:

			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 43,
					x, y, 0, anchor);

			imgIndex = new short[] { 151, 150, 151, 150 };
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
					imgIndex[card % 4], card / 4 * 31, 0, 31, 22, x + 17, y
							- 88 + 23, 0, 3);

			imgIndex = new short[] { 158, 157, 158, 157 };
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
					imgIndex[card % 4], Data.poker[card % 4][0],
					Data.poker[card % 4][1], Data.poker[card % 4][2],
					Data.poker[card % 4][3], x + 17, y - 65 + 23, 0,
					3);
			break;
		}
	}

	/**
	 * Small version of drawPoker: the rank glyph is cut at x = card / 4 * 23, e.g. card 9 at 46,
	 * and the suit comes from Data.poker2[card % 4].
	 */
	public void drawPokerSmall(int x, int y, int card, int anchor) {

		switch (card) {
		case 52:
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 162,
					x, y, 0, anchor);
			break;
		case 53:
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 163,
					x, y, 0, anchor);
			break;
		default:
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 42, x, y,
					0, anchor);

			imgIndex = new short[] { 154, 153, 154, 153 };
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
					imgIndex[card % 4], card / 4 * 23, 0, 23, 17, x + 10, y
							- 43, 0, 3);

			imgIndex = new short[] { 160, 159, 160, 159 };
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
					imgIndex[card % 4], Data.poker2[card % 4][0],
					Data.poker2[card % 4][1], Data.poker2[card % 4][2],
					Data.poker2[card % 4][3], x + 9, y - 24, 0,
					3);
			break;
		}
	}

	/**
	 * Lowers every card in the hand by clearing its raised flag.
	 */
	public void cardIn(GameRole game) {
		for (int j = 0; j < game.cardMax; j++) {
			game.cards[j][1] = 0;
		}
	}

	/**
	 * Gives the lord the tail of the deck: three seats read allCards[51..53] (3 * 17) into slots
	 * 17 to 19, otherwise allCards[100..107] (4 * 25) into slots 25 to 32, then re-sorts.
	 */
	public void dealHoldCards(int lordID) {
		int holdCards = 0;
		if (gameMode == 3) {
			holdCards = 3;
		} else {
			holdCards = 8;
		}

		int start;

		if (gameMode == 3) {
			start = 17;
		} else {
			start = 25;
		}

		for (int i = 0; i < holdCards; i++) {
			players[lordID].cards[start + i][0] = allCards[gameMode * start + i];
			players[lordID].cardMax++;
		}

		form(players[lordID]);
	}

	/**
	 * Sorts the hand by card code or by rank count depending on formIsValue, then lowers all
	 * cards, so any selection is dropped.
	 */
	public void form(GameRole game) {
		if (formIsValue) {
			formValue(game);
		} else {
			formNum(game);
		}
		cardIn(game);
	}

	boolean formIsValue = true;

	/**
	 * Descending insertion sort on card code; because rank = code / 4 with jokers highest, this
	 * also groups equal ranks, highest rank first.
	 */
	public void formValue(GameRole game) {
		for (int i = 1; i < game.cardMax; i++) {
			if (game.cards[i][0] > game.cards[i - 1][0]) {
				byte temp = game.cards[i][0];
				int j = i - 1;
				do {
					game.cards[j + 1][0] = game.cards[j][0];
				} while (--j >= 0 && temp > game.cards[j][0]);

				game.cards[j + 1][0] = temp;
			}
		}
	}

	/**
	 * Orders the hand by how many cards share a rank, then by rank, both descending; e.g. three of
	 * rank 7 with single ranks 12 and 2 gives 7, 7, 7, 12, 2.
	 */
	public void formNum(GameRole game) {
		byte[][] cardList = new byte[15][2];
		for (int i = 0; i < game.cardMax; i++) {
			byte value = getCardValue(game.cards[i][0]);
			cardList[value][0] = value;
			cardList[value][1]++;
		}

		// Insertion sort of the 15 {rank, count} rows; rows with count 0 sink to the end and are
		// skipped below.
		for (int i = 1; i < cardList.length; i++) {
			if (cardList[i][1] > cardList[i - 1][1]
					|| cardList[i][1] == cardList[i - 1][1]
					&& cardList[i][0] > cardList[i - 1][0]) {
				byte[] temp = cardList[i];
				int j = i - 1;
				do {
					cardList[j + 1] = cardList[j];
				} while (--j >= 0
						&& (temp[1] > cardList[j][1] || temp[1] == cardList[j][1]
								&& temp[0] > cardList[j][0]));

				cardList[j + 1] = temp;
			}
		}

		// The rebuilt hand carries no raised flags in column 1.
		byte[][] tempCards = new byte[33][2];
		byte len = 0;
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i][1] > 0) {
				for (int j = 0; j < game.cardMax; j++) {
					if (getCardValue(game.cards[j][0]) == cardList[i][0]) {
						tempCards[len][0] = game.cards[j][0];
						len++;
					}
				}
			}
		}

		game.cards = tempCards;
	}

	/**
	 * Same ordering as formNum for a flat array of max cards; the 33-slot result is zero past max,
	 * and 0 is also a real card code, so callers must use max as the length.
	 */
	public static byte[] formShow(byte[] cards, int max) {
		byte[][] cardList = new byte[15][2];
		for (int i = 0; i < max; i++) {
			byte value = getCardValue(cards[i]);
			cardList[value][0] = value;
			cardList[value][1]++;
		}

		for (int i = 1; i < cardList.length; i++) {
			if (cardList[i][1] > cardList[i - 1][1]
					|| cardList[i][1] == cardList[i - 1][1]
					&& cardList[i][0] > cardList[i - 1][0]) {
				byte[] temp = cardList[i];
				int j = i - 1;
				do {
					cardList[j + 1] = cardList[j];
				} while (--j >= 0
						&& (temp[1] > cardList[j][1] || temp[1] == cardList[j][1]
								&& temp[0] > cardList[j][0]));

				cardList[j + 1] = temp;
			}
		}


		// Cards are copied rank by rank in sorted order, keeping their original relative order
		// within a rank.
		byte[] tempCards = new byte[33];
		byte len = 0;
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i][1] > 0) {
				for (int j = 0; j < max; j++) {
					if (getCardValue(cards[j]) == cardList[i][0]) {
						tempCards[len] = cards[j];
						len++;
					}
				}
			}
		}

		return tempCards;

	}

	/**
	 * Sums the rank counts, giving the number of cards in the play.
	 */
	public byte getCardNo(byte[] cardList) {
		byte len = 0;
		for (int i = 0; i < cardList.length; i++) {
			len += cardList[i];
		}

		return len;
	}

	/**
	 * Classifies a play from its 15-slot rank counts and returns {type, top rank, run length},
	 * shorter for some types; the checks run in a fixed order and each accepts only a pattern that
	 * uses every card, so e.g. 33 44 55 passes checkDouble_Seq with length 3 and 3 * 2 = 6.
	 */
	public byte[] getCardType(byte[] cardsList) {
		byte[] typeInfo;
		byte len = getCardNo(cardsList);
		System.out.println("len : " + len);

		if (len == 0) {
			typeInfo = new byte[1];
			return typeInfo;
		}

		if (len == 1) {
			typeInfo = checkSingle(cardsList);
			return typeInfo;
		}

		if (len == 2) {

			if (gameMode == 3) {
				typeInfo = checkMissile(cardsList);
				if (typeInfo[0] == TYPE_MISSILE) {
					return typeInfo;
				}
			}

			typeInfo = checkDouble(cardsList);
			return typeInfo;
		}

		if (len == 3) {
			typeInfo = checkTriad(cardsList);
			return typeInfo;
		}

		// Four-seat mode needs both jokers twice each, so its joker pair is a 4-card play.
		if (len == 4 && gameMode == 4) {

			typeInfo = checkMissile(cardsList);
			if (typeInfo[0] == TYPE_MISSILE) {
				return typeInfo;
			}

		}

		// A bomb must be all one rank: checkBomb reports the count in slot 2, which must equal the
		// play size.
		if (len >= 4) {
			typeInfo = checkBomb(cardsList);
			if (typeInfo[0] == TYPE_BOMB && typeInfo[2] == len) {
				return typeInfo;
			}
		}

		if (len == 5) {
			typeInfo = checkTriad_2(cardsList);
			if (typeInfo[0] == TYPE_TRIAD_2) {
				return typeInfo;
			}
		}

		// Runs are accepted only when run length times group size equals the play size, so extra
		// cards reject the run.
		if (len >= 6 && len % 2 == 0) {
			typeInfo = checkDouble_Seq(cardsList);
			if (typeInfo[0] == TYPE_DOUBLE_SEQ
					&& typeInfo[2] * 2 == len) {

				return typeInfo;
			}
		}

		if (len >= 6 && len % 3 == 0) {
			typeInfo = checkTriad_SEQ(cardsList);
			if (typeInfo[0] == TYPE_TRIAD_SEQ
					&& typeInfo[2] * 3 == len) {
				return typeInfo;
			}
		}

		if (len >= 10 && len % 5 == 0) {
			typeInfo = checkTriad_SEQ_2(cardsList);
			if (typeInfo[0] == TYPE_TRIAD_SEQ_2
					&& typeInfo[2] * 5 == len) {

				return typeInfo;
			}
		}

		// Plays with kickers, single runs and four-of-a-kind with kickers are recognised only in
		// three-seat mode; otherwise the play falls through to TYPE_NULL.
		if (gameMode == 3) {
			if (len == 4) {
				typeInfo = checkTriad_1(cardsList);
				if (typeInfo[0] == TYPE_TRIAD_1) {
					return typeInfo;
				}
			}

			if (len >= 8 && len % 4 == 0) {
				typeInfo = checkTriad_SEQ_1(cardsList);
				if (typeInfo[0] == TYPE_TRIAD_SEQ_1
						&& typeInfo[2] * 4 == len) {
					return typeInfo;
				}
			}

			if (len >= 5) {
				typeInfo = checkSingle_Seq(cardsList);
				if (typeInfo[0] == TYPE_SINGLE_SEQ
						&& typeInfo[2] == len) {

					return typeInfo;
				}
			}

			if (len == 6) {
				typeInfo = checkTetrad_1(cardsList);
				if (typeInfo[0] == TYPE_TETRAD_1) {
					return typeInfo;
				}
			}

			if (len == 8) {
				typeInfo = checkTetrad_2(cardsList);
				if (typeInfo[0] == TYPE_TETRAD_2) {

					return typeInfo;
				}
			}
		}
		typeInfo = new byte[1];
		return typeInfo;
	}

	/**
	 * Counts the first max cards per rank, e.g. codes {0, 1, 52} give [0] = 2 and [13] = 1.
	 */
	public byte[] getCardsList(byte[] cards, byte max) {
		byte[] cardsList = new byte[15];
		for (int i = 0; i < max; i++) {
			switch (cards[i]) {
			case 52:
				cardsList[13]++;
				break;
			case 53:
				cardsList[14]++;
				break;
			default:
				cardsList[cards[i] / 4]++;
				break;
			}
		}

		return cardsList;
	}

	/**
	 * Returns the first rank with exactly one card, or rank 0 when there is none; getCardType
	 * calls it only for one-card plays.
	 */
	public byte[] checkSingle(byte[] cardList) {
		int tmp = 0;
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == 1) {
				tmp = i;
				break;
			}
		}
		return new byte[] { TYPE_SINGLE, (byte) tmp };
	}

	/**
	 * Returns the first rank with exactly two cards, or a zero array meaning TYPE_NULL.
	 */
	public byte[] checkDouble(byte[] cardList) {
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == 2) {
				return new byte[] { TYPE_DOUBLE, (byte) i };
			}

		}

		return new byte[2];
	}

	public byte[] checkTriad(byte[] cardList) {
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == 3) {
				return new byte[] { TYPE_TRIAD, (byte) i };
			}

		}

		return new byte[2];
	}

	/**
	 * First rank with four or more cards, with the count in slot 2; four-seat decks can hold up to
	 * eight of a rank, and bombTimes scales by that count.
	 */
	public byte[] checkBomb(byte[] cardList) {
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] >= 4) {
				return new byte[] { TYPE_BOMB, (byte) i,
						cardList[i] };
			}
		}

		return new byte[3];
	}

	/**
	 * Four of one rank among indices 0 to 12 (jokers excluded), plus exactly two ranks holding one
	 * card each; e.g. four of rank 5 with ranks 0 and 9 gives {TYPE_TETRAD_1, 5}, while a pair as
	 * kickers fails.
	 */
	public byte[] checkTetrad_1(byte[] cardList) {
		byte max = -1;
		byte single = 0;

		for (int i = 0; i < 13; i++) {
			if (cardList[i] == 4) {
				max = (byte) i;
			}
		}

		if (max >= 0) {
			for (int i = 0; i < cardList.length; i++) {
				if (cardList[i] == 1) {
					single++;
				}
			}

			if (single != 2) {
				return new byte[2];
			} else {
				return new byte[] { TYPE_TETRAD_1, max };
			}
		} else {
			return new byte[2];
		}

	}

	/**
	 * Like checkTetrad_1 but the kickers must be exactly two ranks holding two cards each.
	 */
	public byte[] checkTetrad_2(byte[] cardList) {
		byte max = -1;
		byte doub = 0;

		for (int i = 0; i < 13; i++) {
			if (cardList[i] == 4) {
				max = (byte) i;
			}
		}

		if (max >= 0) {
			for (int i = 0; i < cardList.length; i++) {
				if (cardList[i] == 2) {
					doub++;
				}
			}

			if (doub != 2) {
				return new byte[2];
			} else {
				return new byte[] { TYPE_TETRAD_2, max };
			}
		} else {
			return new byte[2];
		}

	}

	/**
	 * Both jokers, once each with three seats and twice each otherwise; the result has only the
	 * type slot.
	 */
	public byte[] checkMissile(byte[] cardList) {
		if (gameMode == 3) {
			if (cardList[13] == 1 && cardList[14] == 1) {
				return new byte[] { TYPE_MISSILE };
			}
		} else {
			if (cardList[13] == 2 && cardList[14] == 2) {
				return new byte[] { TYPE_MISSILE };
			}
		}

		return new byte[1];
	}

	/**
	 * Looks for consecutive pairs in ranks 0 to 11, so rank 12 and the jokers never join a run; a
	 * break before three pairs resets the length, and the first run of three or more ends the
	 * scan.
	 */
	public byte[] checkDouble_Seq(byte[] cardList) {
		byte max = 0;
		byte len = 0;

		for (int i = 0; i < 12; i++) {
			if (cardList[i] == 2) {
				max = (byte) i;
				len++;
			} else if (len >= 3) {
				break;
			} else if (len > 0) {
				len = 0;
			}
		}

		byte[] typeInfo;

		// Even on failure slots 1 and 2 hold the last rank and length, so only slot 0 shows the
		// outcome.
		if (len >= 3) {
			typeInfo = new byte[] { TYPE_DOUBLE_SEQ, max, len };
		} else {
			typeInfo = new byte[3];
			typeInfo[1] = max;
			typeInfo[2] = len;
		}

		return typeInfo;
	}

	/**
	 * Same scan for single cards, needing five in a row, e.g. ranks 3 to 7 give {TYPE_SINGLE_SEQ,
	 * 7, 5}.
	 */
	public byte[] checkSingle_Seq(byte[] cardList) {
		byte max = 0;
		byte len = 0;

		for (int i = 0; i < 12; i++) {
			if (cardList[i] == 1) {
				max = (byte) i;
				len++;
			} else if (len >= 5) {
				break;
			} else if (len > 0) {
				len = 0;
			}
		}

		byte[] typeInfo;

		if (len >= 5) {
			typeInfo = new byte[] { TYPE_SINGLE_SEQ, max, len };
		} else {
			typeInfo = new byte[3];
			typeInfo[1] = max;
			typeInfo[2] = len;
		}

		return typeInfo;
	}

	/**
	 * Same scan for triples, needing at least two in a row.
	 */
	public byte[] checkTriad_SEQ(byte[] cardList) {
		byte max = 0;
		byte len = 0;

		for (int i = 0; i < 12; i++) {
			if (cardList[i] == 3) {
				max = (byte) i;
				len++;
			} else if (len >= 2) {
				break;
			} else if (len > 0) {
				len = 0;
			}
		}

		byte[] typeInfo;

		if (len >= 2) {
			typeInfo = new byte[] { TYPE_TRIAD_SEQ, max, len };
		} else {
			typeInfo = new byte[3];
			typeInfo[1] = max;
			typeInfo[2] = len;
		}

		return typeInfo;
	}

	/**
	 * Highest triple rank among 0 to 12 plus at least one rank holding one card; getCardType calls
	 * it only for four-card plays, which fixes the kicker count.
	 */
	public byte[] checkTriad_1(byte[] cardList) {
		byte max = -1;
		byte single = -1;

		for (int i = 0; i < 13; i++) {
			if (cardList[i] == 3) {
				max = (byte) i;
			}
		}

		if (max >= 0) {
			for (int i = 0; i < cardList.length; i++) {
				if (cardList[i] == 1) {
					single = (byte) i;
				}
			}

			if (single < 0) {
				return new byte[2];
			} else {
				return new byte[] { TYPE_TRIAD_1, max };
			}
		} else {
			return new byte[2];
		}

	}

	/**
	 * Highest triple rank among 0 to 12 plus any rank holding two cards; used only for five-card
	 * plays.
	 */
	public byte[] checkTriad_2(byte[] cardList) {
		byte max = -1;
		byte doub = -1;

		for (int i = 0; i < 13; i++) {
			if (cardList[i] == 3) {
				max = (byte) i;
			}
		}

		if (max >= 0) {
			for (int i = 0; i < cardList.length; i++) {
				if (cardList[i] == 2) {
					doub = (byte) i;
				}
			}

			if (doub < 0) {
				return new byte[2];
			} else {
				return new byte[] { TYPE_TRIAD_2, max };
			}
		} else {
			return new byte[2];
		}

	}

	/**
	 * Takes the first run of triples in ranks 0 to 11 and stops at its first gap, then needs as
	 * many single-card ranks as triples; e.g. 333 444 with single ranks 7 and 9 gives
	 * {TYPE_TRIAD_SEQ_1, top rank, 2}.
	 */
	public byte[] checkTriad_SEQ_1(byte[] cardList) {
		byte max = 0;
		byte len = 0;
		byte singles = 0;

		for (int i = 0; i < 12; i++) {
			if (cardList[i] == 3) {
				max = (byte) i;
				len++;
			} else if (len > 1) {
				break;
			} else if (len > 0) {
				break;
			}
		}

		if (len == 0 || len == 1) {
			return new byte[3];
		}

		// Counts kickers over all 15 slots, jokers included.
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == 1) {
				singles++;
			}
		}
		if (singles != len) {
			return new byte[3];
		} else {

			return new byte[] { TYPE_TRIAD_SEQ_1, max, len };
		}
	}

	/**
	 * Same as checkTriad_SEQ_1 but each triple needs one pair as its kicker instead of a single
	 * card.
	 */
	public byte[] checkTriad_SEQ_2(byte[] cardList) {
		byte max = 0;
		byte len = 0;
		byte doubles = 0;
		// 检测三顺
		for (int i = 0; i < 12; i++) {
			if (cardList[i] == 3) {
				max = (byte) i;
				len++;
			} else if (len > 1) {
				break;
			} else if (len > 0) {
				break;
			}
		}

		if (len == 0 || len == 1) {
			return new byte[3];
		}
		for (int i = 0; i < cardList.length; i++) {
			if (cardList[i] == 2) {
				doubles++;
			}
		}

		if (doubles != len) {
			return new byte[3];
		} else {

			return new byte[] { TYPE_TRIAD_SEQ_2, max, len };
		}
	}

	public void setDeskShower(int ID) {
		deskShower = (byte) ID;
	}

	/**
	 * Moves the turn to the next seat, wrapping at gameMode, and clears that seat's show,
	 * selection and skill-used flags.
	 */
	public void setTurner() {
		// No advance once someone has emptied their hand or bidding has closed, so turner stays
		// where scoring or the lord hand-over expects it.
		switch (curState) {
		case GAME_PLAY:
			if (getWinner() != -1) {
				return;
			}
			break;
		case GAME_CALL:
			if (callTime == gameMode || score == 3) {
				return;
			}
			break;
		}

		if (++turner >= gameMode) {
			turner = 0;
		}

		players[turner].isShow = false;
		players[turner].curCardIndex = 0;
		players[turner].isShow = false;
		players[turner].isSkillUsed = false;
	}

	/**
	 * Clears the table and every seat's show and pass marks; runGame calls it when the lead comes
	 * back to the seat that made it.
	 */
	public void refreshDesk() {
		deskCard = null;
		setDeskShower(-1);

		for (int i = 0; i < players.length; i++) {
			players[i].isShow = false;
			players[i].isPass = false;
		}
	}

	/**
	 * True when the lord has emptied their hand and no other seat has played (showTimes 0 for all
	 * of them).
	 */
	public boolean lordPrefectWin() {
		for (int i = 0; i < players.length; i++) {
			if (players[i].degree == 0) {
				if (players[i].cardMax != 0) {
					return false;
				}
			} else {
				if (players[i].showTimes > 0) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * True when the lord played exactly once and some other seat has emptied their hand.
	 */
	public boolean grangerPrefectWin() {
		int lord = GameRole.getLordID();

		if (players[lord].cardMax > 0 && players[lord].showTimes == 1) {
			for (int i = 1; i < gameMode; i++) {

				if (players[(lord + i) % gameMode].cardMax == 0) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Three seats: any bomb or the joker pair doubles the stake. Otherwise bombs of 6 or 7 double,
	 * 8 triples, 4 or 5 leave it, and the joker set triples; e.g. times 2 and an 8-card bomb give
	 * 6.
	 */
	public void bombTimes(byte[] typeList) {
		int temp = times;
		if (typeList[0] == TYPE_BOMB) {
			if (gameMode == 3) {
				times *= 2;
			} else {
				switch (typeList[2]) {
				case 6:
					times *= 2;
					break;
				case 7:
					times *= 2;
					break;
				case 8:
					times *= 3;
					break;
				}
			}
		} else if (typeList[0] == TYPE_MISSILE) {
			if (gameMode == 3) {
				times *= 2;
			} else {
				times *= 3;
			}
		}

		// The display copy changes only when the multiplier did.
		if (temp != times) {
			showTimes = times;
		}
	}

	/**
	 * Each perfect-win condition doubles the stake once more at the end of the deal.
	 */
	public void startTimes() {
		if (lordPrefectWin()) {
			times *= 2;
			showTimes = times;
		}
		if (grangerPrefectWin()) {
			times *= 2;
			showTimes = times;
		}
	}

	/**
	 * Settles the deal with zero sum: with times 4, score 3 and three seats a lord win gives the
	 * lord +24 and each other seat -12, and a win by any other seat reverses the signs.
	 */
	public void startScores(int winner) {
		int lord = GameRole.getLordID();

		if (winner == lord) {
			players[lord].curScore = times * score * (gameMode - 1);
			players[lord].score += players[lord].curScore;
			for (int i = 1; i < gameMode; i++) {
				players[(lord + i) % gameMode].curScore = -times * score;
				players[(lord + i) % gameMode].score += players[(lord + i)
						% gameMode].curScore;
			}
		} else {
			players[lord].curScore = -times * score * (gameMode - 1);
			players[lord].score += players[lord].curScore;
			for (int i = 1; i < gameMode; i++) {
				players[(lord + i) % gameMode].curScore = times * score;
				players[(lord + i) % gameMode].score += players[(lord + i)
						% gameMode].curScore;
			}
		}

		// Free mode records the local player's total and win or loss counts for their role and
		// raises that role's best score; story mode stores icon, rank, round and all scores; both
		// then save.
		if (GameCanvas.freeMode) {
			if (gameMode == 3) {
				freeMode1[players[0].roleType][1] = (short) players[0].score;

				if (players[0].degree == 0) {
					if (players[0].curScore > 0) {
						freeMode1[players[0].roleType][2]++;
					}else{
						freeMode1[players[0].roleType][3]++;
					}
				} else {
					if (players[0].curScore > 0) {
						freeMode1[players[0].roleType][4]++;
					} else {
						freeMode1[players[0].roleType][5]++;
					}
				}

				if (freeMode1[players[0].roleType][1] > GameCanvas.top[players[0].roleType]) {
					GameCanvas.top[players[0].roleType] = freeMode1[players[0].roleType][1];
				}

			}
		} else {
			if (gameMode == 3) {
				storyMode1[0] = GameCanvas.curIcon;
				storyMode1[1] = gameRank;

				storyMode1[11] = newRound;

				for (int i = 0; i < players.length; i++) {
					storyMode1[8 + i] = (short) players[i].score;
				}

			}

		}
		GameCanvas.saveRMS();
	}

	/**
	 * One logic tick: apply the pending state, update the sliding panels of seats 1 and up, run
	 * the state's logic, then move those seats.
	 */
	public void runGame() {
		// Any state set during the previous tick takes effect here.
		if (curState != nextState) {
			lastState = curState;
			curState = nextState;
		}

		// A seat applies queued visibility only at callIndex 3, and its direction at callIndex 3
		// or 0.
		for (int i = 1; i < players.length; i++) {
			if (players[i].callIndex == 3) {
				players[i].curShow = players[i].nextShow;
			}
			if (players[i].callIndex == 3 || players[i].callIndex == 0) {
				players[i].curDir = players[i].nextDir;
			}
		}

		switch (curState) {
		case GAME_READY:
			// Sub-step 0 handles pre-deal skills and moves on to 3; sub-step 3 deals and starts
			// the animation.
			switch (index) {
			case 0:
				// role types 2, 4 and 7 use their skill before dealing
				if (players[0].roleType != 2 && players[0].roleType != 4
						&& players[0].roleType != 7) {
					if ((players[1].roleType == 2 || players[1].roleType == 4 || players[1].roleType == 7)
							&& players[1].power == 100
							|| (players[2].roleType == 2 || players[2].roleType == 4 || players[2].roleType == 7)
							&& players[2].power == 100) {
						curState = GAME_SKILL_USE;
						nextState = GAME_SKILL_USE;
					}
				} else {
					// The local player has a pre-deal role, so the canvas asks first and the
					// answer is stored in skillUse.
					GameCanvas.setST(GameCanvas.ST_ASK_USE);
					skillUse = false;
				}
				index = 3;
				break;
			case 3:
				deal();
				setGameState(GAME_START);
				break;
			}
			break;
		case GAME_PLAY:
			if (needRestract()) {
				for (int i = 1; i < players.length; i++) {
					setRetract(i, 1, 1);
				}
			}

			// When the lead returns to the seat that made it, everyone else passed and the table
			// is cleared.
			if (getWinner() == -1 && turner == deskShower) {
				refreshDesk();
			}

			// Scoring runs once, on the first paced tick after someone empties their hand, and the
			// state moves to GAME_END.
			if (thinkTime >= 10) {
				if (getWinner() != -1) {
					startTimes();
					startScores(getWinner());
					setGameState(GAME_END);
					if (GameCanvas.freeMode) {
						if (players[0].curScore > 0) {
							GameCanvas.sound.start(Sound.SOUND_WIN, GameCanvas.sound.music,
									GameCanvas.sound.effects);
						} else {
							GameCanvas.sound.start(Sound.SOUND_FAIL, GameCanvas.sound.music,
									GameCanvas.sound.effects);
						}
					}
					return;
				}

				thinkTime = 0;
				players[turner].play();
			} else {
				thinkTime++;
			}

			if (turner == 0 && getWinner() == -1) {
				// With one card left and a non-single play by another seat on the table, the local
				// player cannot follow, so a pass is forced; waitTime[3] = 1 expires in this same
				// tick.
				if (players[0].cardMax == 1 && deskCard != null
						&& deskCard[0] != TYPE_SINGLE && deskShower != 0) {
					GameCanvas.waitTime[3] = 1;
					index = 1;
				}

				// waitTime[3] delays an action button press; index 0 plays the selection, 1
				// passes, 2 gives a hint or lowers the selection, 3 uses the skill.
				if (GameCanvas.waitTime[3] > 0) {
					GameCanvas.waitTime[3]--;
					if (GameCanvas.waitTime[3] == 0) {
						switch (index) {
						case 0:
							if (players[0].noCardSelected()) {
								canvas.initTalk(240);
								GameCanvas.sound.start(Sound.SOUND_WRONG, GameCanvas.sound.music,
										GameCanvas.sound.effects);
							} else if (players[0].isPass) {
								cardIn(players[0]);
								canvas.initTalk(226);
								GameCanvas.sound.start(Sound.SOUND_WRONG, GameCanvas.sound.music,
										GameCanvas.sound.effects);
							} else {
								players[0].roleShow();
								if (players[0].showMax == 0) {
									canvas.initTalk(225);
									GameCanvas.sound.start(Sound.SOUND_WRONG, GameCanvas.sound.music,
											GameCanvas.sound.effects);
								}
							}
							break;
						case 1:
							// A pass needs an empty selection and a play on the table; with a
							// clear table a warning plays instead.
							if (players[0].noCardSelected()) {
								if (deskCard != null) {
									players[0].isShow = true;
									players[0].showMax = 0;
									cardIn(players[0]);
									setTurner();
									switch (players[0].roleType) {
									case 5:
									case 6:
										GameCanvas.sound.start(GameTools.nextInt(100) <= 50 ? Sound.SOUND_WOMAN : Sound.SOUND_WOMAN2,
												GameCanvas.sound.music, GameCanvas.sound.effects);
										break;
									default:
										GameCanvas.sound.start(GameTools.nextInt(100) <= 50 ? Sound.SOUND_MAN : Sound.SOUND_MAN2,
												GameCanvas.sound.music, GameCanvas.sound.effects);
										break;
									}
								} else {
									canvas.initTalk(GameTools.nextInt(100) <= 50 ? 224 : 222);
									GameCanvas.sound.start(Sound.SOUND_WRONG, GameCanvas.sound.music,
											GameCanvas.sound.effects);
								}
							}
							break;
						case 2:
							if (players[0].isPass) {
								canvas.initTalk(226);
								GameCanvas.sound.start(Sound.SOUND_WRONG, GameCanvas.sound.music,
										GameCanvas.sound.effects);
								return;
							}
							if (players[0].noCardSelected()) {
								players[0].clew();
							} else {
								cardIn(players[0]);
							}
							break;
						case 3:
							// The skill button checks in order: skill enabled, not passed, not a
							// pre-deal role type, full power.
							if (!players[0].skillEnabled) {
								canvas.initTalk(228);
								GameCanvas.sound.start(Sound.SOUND_WRONG, GameCanvas.sound.music,
										GameCanvas.sound.effects);
								return;
							}
							if (players[0].isPass) {
								canvas.initTalk(226);
								GameCanvas.sound.start(Sound.SOUND_WRONG, GameCanvas.sound.music,
										GameCanvas.sound.effects);
								return;
							}
							if (players[0].roleType == 2 || players[0].roleType == 4
									|| players[0].roleType == 7) {
								canvas.initTalk(227);
								GameCanvas.sound.start(Sound.SOUND_WRONG, GameCanvas.sound.music,
										GameCanvas.sound.effects);
								return;
							}
							if (players[0].power < 100) {
								canvas.initTalk(223);
								GameCanvas.sound.start(Sound.SOUND_WRONG, GameCanvas.sound.music,
										GameCanvas.sound.effects);
								return;
							}
							switch (players[0].roleType) {
							case 0:
								players[0].useSkill(0, -1);
								break;
							case 1:
								players[0].useSkill(1, -1);
								break;
							case 3:
								// This role type needs a target, so the target screen opens at
								// once with seat 1 preselected.
								curState = GAME_CHOOSE_OBJ;
								nextState = GAME_CHOOSE_OBJ;
								skillTarget = 1;
								break;
							case 5:
								players[0].useSkill(5, -1);
								break;
							case 6:
								players[0].useSkill(6, -1);
								break;
							}
							break;
						}
					}
				}
			}
			break;
		// Returns the flow to GAME_READY at sub-step 3 so the next tick deals; a skill that fires
		// calls showSkill, which overrides nextState with GAME_SHOW_USE and sets index back to 0.
		case GAME_SKILL_USE: {
			curState = GAME_READY;
			nextState = GAME_READY;
			index = 3;
			boolean noneUsed = true;
			for (int i = 0; i < players.length; i++) {
				// The local player is eligible when they accepted the prompt, the other seats when
				// their power is full; the rigging calls move cards to the user's seat before the
				// deal.
				if (i == 0 && skillUse || i != 0 && players[i].power == 100) {
					switch (players[i].roleType) {
					case 2:
						getbomb(i);
						showSkill(99, -1, players[i].roleType, GAME_SHOW_USE);
						players[i].power = 0;
						noneUsed = false;
						break;
					case 4:
						times *= 2;
						showTimes = times;
						showSkill(102, -1, players[i].roleType, GAME_SHOW_USE);
						players[i].power = 0;
						noneUsed = false;
						break;
					case 7:
						getKings(i);
						showSkill(105, -1, players[i].roleType, GAME_SHOW_USE);
						players[i].power = 0;
						noneUsed = false;
						break;
					}
					if (i == 0) {
						skillUse = false;
					}
					// Only the first seat whose skill fires uses it this deal.
					if (!noneUsed) {
						break;
					}
				}
			}
			break;
		}
		}

		// Seats 1 and up slide after the state logic so they act on this tick's queued moves.
		for (int i = 1; i < players.length; i++) {
			players[i].move();
		}
	}

	/**
	 * Draws the result panel with one row per seat, 112 px apart, showing the deal's change and
	 * the running total.
	 */
	public void drawResult(int x, int y) {
		canvas.drawCommonFrame(x + 427, y + 240, 0);
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 177, x + 427,
				y + 240 - 184, 0, 3);
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 178, x + 427 - 120,
				y + 240 - 158, 0, 3);

		// Maps role type to that role's portrait image.
		imgIndex = new short[] { 5, 0, 1, 2, 7, 6, 3, 4 };
		for (int i = 0; i < players.length; i++) {
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
					imgIndex[players[i].roleType], x + 427 - 120, y + 240 - 38 + i * 112, 0, 33);
			GameTools.drawNumber(GameCanvas.buffercanvas, GameCanvas.gamepaint, 156, Data.ui_num07,
					players[i].curScore, x + 427 + 30, y + 240 - 72 + i * 112, 0, 40);
			GameTools.drawNumber(GameCanvas.buffercanvas, GameCanvas.gamepaint, 156, Data.ui_num07,
					players[i].score, x + 427 + 120 + 30, y + 240 - 72 + i * 112, 0, 40);
			GameTools.qy_fillRect(GameCanvas.buffercanvas, GameCanvas.gamepaint, 0X563D35,
					x + 427 - 154, y + 240 - 37 + i * 112, 308, 1);
		}

		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 179, x + 427,
				y + 240 - 158, 0, 3);
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 180, x + 427 + 120,
				y + 240 - 158, 0, 3);

		if (GameCanvas.gameIndex > 30 && GameCanvas.gameIndex % 4 == 0) {
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 208, x + 427,
					y + GameCanvas.SCREEN_HEIGHT - 15, 0, 33);
		}

		if (curState == GAME_RESULT2) {
			// In GAME_RESULT2 the first banner, or image 238 at rank 6, needs a non-negative score
			// and, at rank 3, at most 20 rounds; image 109 is drawn otherwise.
			if (players[0].score >= 0 && (gameRank != 3 || newRound <= 20)) {
				if (gameRank == 6) {
					GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 238,
							x + 427, y + 240, 0, 3);
				} else {
					GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 108,
							x + 427, y + 240, 0, 3);
				}
			} else {
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 109,
						x + 427, y + 240, 0, 3);
			}
		}
	}

	/**
	 * Returns the first seat with an empty hand, or -1; meaningful only after dealing, since every
	 * hand is empty before it.
	 */
	public byte getWinner() {
		for (int i = 0; i < players.length; i++) {
			if (players[i].cardMax == 0) {
				return (byte) i;
			}
		}

		return -1;
	}

	/**
	 * Besides queuing the state, it resets the button index and every waitTime countdown so a
	 * pending press cannot fire in the new state.
	 */
	public static void setGameState(byte state) {
		GameEngine.nextState = state;
		index = 0;

		for (int i = 0; i < GameCanvas.waitTime.length; i++) {
			GameCanvas.waitTime[i] = 0;
		}
	}

	/**
	 * Digit glyphs are cut from an image split into ten cells of equal width; anchors 36 and 20
	 * draw left to right from drawX, anchors 24 and 40 draw right to left, e.g. -305 at anchor 40
	 * draws 5, 0, 3 stepping left, then the minus glyph.
	 */
	public static void drawNumber(byte imgIndex, int number, int drawX,
			int drawY, int spaceX, int level, int common) {
		// 显示数字是否为负数
		boolean changeLabel = true;
		// 如果 number小于0时 取反
		if (number < 0) {
			changeLabel = false;
			number = Math.abs(number);
		}
		int num = number;
		// 依次将数字的个十百千。。放入临时数组 temp 中
		int count = 0;
		// Digits are stored least significant first, so temp[0] holds the ones.
		int[] temp = new int[10]; // 最大显示量为int型的位数
		do {
			temp[count] = num % 10;
			num /= 10;
			count++;
		} while (num > 0);
		// 读取imgNum图片

		GameTools.createImage(GameCanvas.me, imgIndex);
		// 获得图片每个字符的宽高
		int cha_Width = GameTools.bitmap[imgIndex].getWidth() / 10;
		int char_Height = GameTools.bitmap[imgIndex].getHeight();

		// Anchors other than 20, 24, 36 and 40 draw nothing.
		switch (common) {
		case 36:
		case 20:
			if (!changeLabel) {
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, imgIndex, cha_Width
						* 10, 0, cha_Width, char_Height, drawX - cha_Width,
						drawY, 0, common);
			}
			for (int i = count - 1; i >= 0; i--) {
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, imgIndex, cha_Width
						* temp[i], 0, cha_Width, char_Height, drawX, drawY, 0,
						common);
				drawX += spaceX + cha_Width;
			}
			break;
		case 24:
		case 40:
			for (int i = 0; i <= count - 1; i++) {
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, imgIndex, cha_Width
						* temp[i], 0, cha_Width, char_Height, drawX, drawY, 0,
						common);
				drawX -= spaceX + cha_Width;
			}
			if (!changeLabel) {
				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, imgIndex, cha_Width
						* 10, 0, cha_Width, char_Height, drawX, drawY, 0,
						common);
			}
			break;
		}
	}

	/**
	 * Records the skill picture and card, starts its effect and shows the skill panel; a state
	 * other than GAME_SHOW or GAME_SHOW_USE leaves the state unchanged.
	 */
	public void showSkill(int skillImg, int cardID, int effectType, int state) {
		this.skillImg = skillImg;
		skillTime = 0;
		skillCard = cardID;
		showSkillEff(effectType);

		if (state == GAME_SHOW_USE) {
			setGameState(GAME_SHOW_USE);
		} else if (state == GAME_SHOW) {
			setGameState(GAME_SHOW);

		}

	}

	/**
	 * Type -1 shows no effect; otherwise it resets the frame counters and scatters 20 particles at
	 * random x across the screen and y from 240 to 579.
	 */
	public void showSkillEff(int type) {
		if (type != -1) {
			showEff = true;
			effIndex = 0;
			effIndex2 = 0;
			effIndex3 = 0;
			effectType = type;

			skillXY = new short[20][4];

			for (int i = 0; i < skillXY.length; i++) {
				skillXY[i][0] = (short) GameTools.nextInt(GameCanvas.SCREEN_WIDTH);
				skillXY[i][1] = (short) (GameTools.nextInt(340) + 240);
			}

			switch (effectType) {
			case 8:
				GameCanvas.sound.start(Sound.SOUND_BOOM, GameCanvas.sound.music,
						GameCanvas.sound.effects);
				break;
			case 9:
				GameCanvas.sound.start(Sound.SOUND_BOOM2, GameCanvas.sound.music,
						GameCanvas.sound.effects);
				break;
			default:
				GameCanvas.sound.start(Sound.SOUND_SKILL, GameCanvas.sound.music,
						GameCanvas.sound.effects);
			}
		}
	}

	/**
	 * Draws the skill panel, plus a small card when skillCard is 0 or more; skillTime cycles 0 to
	 * 30.
	 */
	public void drawSkillDis() {
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 56, 427, 240,
				0, 3);

		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, skillImg, 427,
				240, 0, 3);

		if (skillCard >= 0) {
			drawPokerSmall(507, 277, skillCard, 32);
		}

		skillTime++;
		if (skillTime > 30) {
			skillTime = 0;
		}
	}

	/**
	 * Scrolls a strip by speed pixels per call and draws it as two pieces, the part from startPosX
	 * onward and its start up to startPosX2, so the band appears to loop.
	 */
	private void drawSkillBG(int imgIndex, int centerX, int centerY, int speed) {
		startPosX += speed;
		GameTools.createImage(GameCanvas.me, imgIndex);
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 57,
				startPosX, 0, GameTools.bitmap[imgIndex].getWidth()
						- startPosX, GameTools.bitmap[imgIndex].getHeight(),
				centerX, centerY, 0, 6);
		if (startPosX >= GameTools.bitmap[imgIndex].getWidth()) {
			startPosX = 0;
		}

		startPosX2 += speed;
		GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 57, 0, 0, startPosX2,
				GameTools.bitmap[imgIndex].getHeight(), centerX + GameCanvas.SCREEN_WIDTH, centerY, 0,
				10);
		if (startPosX2 >= GameTools.bitmap[imgIndex].getWidth()) {
			startPosX2 = 0;
		}
	}

	/**
	 * Types 8 and 9 play explosion animations; any other type, which indexes the 8-entry image
	 * arrays, slides in a banner and a picture over a scrolling band and lasts 15 frames.
	 */
	public void drawSkillEff() {
		byte[] anime = null;

		if (effectType != 8 && effectType != 9) {
			anime = new byte[15];
			drawSkillBG(57, 0, 268, 10);
			imgIndex = new short[] { 88, 89, 90, 91, 92, 93, 94, 95 };
			// The banner moves from x -180 to 180 over five frames (effIndex2 * 360 / 5 - 180),
			// and the picture moves from 957 to 630 over three more once effIndex2 passes 2.
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
					imgIndex[effectType], effIndex2 * 360 / 5 - 180, 268, 0,
					3);

			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 207, 630, 260, 0,
					33);
			imgIndex = new short[] { 199, 205, 201, 202, 203, 204, 206, 200 };
			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
					imgIndex[effectType], 957 - effIndex3 * 327 / 3, 330, 0,
					33);

			effIndex2++;
			if (effIndex2 >= 5) {
				effIndex2 = 5;
			}

			if (effIndex2 > 2) {
				effIndex3++;
				if (effIndex3 >= 3) {
					effIndex3 = 3;
				}
			}

			if (effIndex == 5) {
				GameCanvas.sound.start(Sound.SOUND_SKILL0 + effectType, GameCanvas.sound.music,
						GameCanvas.sound.effects);
			}

		}

		// Type 8 plays 9 bomb frames once; type 9 loops 12 frames while all 20 particles travel.
		switch (effectType) {
		case 8:
			anime = new byte[9];
			anime[1] = 1;
			anime[2] = 2;
			anime[3] = 3;
			anime[4] = 4;
			anime[5] = 5;
			anime[6] = 6;
			anime[7] = 7;
			anime[8] = 8;

			drawBombFrame(anime[effIndex], 427, 240);

			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
					effIndex > 2 ? 229 : 230, 587, 240, 0,
					3);
			break;
		case 9:
			anime = new byte[12];
			anime[1] = 1;
			anime[2] = 2;
			anime[3] = 3;
			anime[4] = 4;
			anime[5] = 5;

			anime[7] = 1;
			anime[8] = 2;
			anime[9] = 3;
			anime[10] = 4;
			anime[11] = 5;

			// Columns 2 and 3 are per-particle step counters, capped at 15, passed to
			// GameTools.setLoction with each target.
			for (int i = 0; i < skillXY.length; i++) {

				drawMissileFrame(anime[effIndex], skillXY[i][0], skillXY[i][1]);

				skillXY[i][0] = (short) GameTools.setLoction(skillXY[i][0],
						427 + skillXY[i][0], 15, skillXY[i][2]);
				skillXY[i][1] = (short) GameTools.setLoction(skillXY[i][1],
						skillXY[i][1] - 480, 15, skillXY[i][3]);

				skillXY[i][2]++;
				if (skillXY[i][2] > 15) {
					skillXY[i][2] = 15;
				}
				skillXY[i][3]++;
				if (skillXY[i][3] > 15) {
					skillXY[i][3] = 15;
				}

			}

			GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
					effIndex > 2 ? 231 : 232, 427, 240, 0,
					3);
			break;
		}

		// Type 9 ends when the last particle's vertical counter reaches 15, not when its frame
		// table runs out.
		if (effectType != 9) {
			effIndex++;

			if (effIndex >= anime.length) {
				effIndex = 0;
				showEff = false;
			}
		} else {
			effIndex++;
			if (effIndex >= anime.length) {
				effIndex = 0;
			}

			if (skillXY[19][3] == 15) {
				showEff = false;
			}
		}
	}

	public void drawBombFrame(int frameIndex, int x, int y) {
		imgCool = new int[][] { { 58 }, { 59 }, { 60 }, { 61 }, { 62 } };
		GameTools.drawRoleFrame(GameCanvas.buffercanvas, GameCanvas.gamepaint, imgCool, x, y, frameIndex,
				Data.c_bomb, Data.f_bomb, 3,
				false);
	}

	public void drawMissileFrame(int frameIndex, int x, int y) {
		imgCool = new int[][] { { 63 }, { 64 }, { 65 }, { 66 }, { 67 }, { 68 },
				{ 69 } };

		GameTools.drawRoleFrame(GameCanvas.buffercanvas, GameCanvas.gamepaint, imgCool, x, y, frameIndex,
				Data.c_bomb2, Data.f_bomb2, 3,
				false);
	}

	public void showItemEff(String text) {
		itemIndex = 0;
		showItemEff = true;
		itemEff = text;

	}

	static int showTime;
	static int frameType;
	static int frameX;
	static int frameY;
	static int frameIndex;
	static String content;

	/**
	 * Only seats other than 0 speak; the bubble lasts 10 frames and is placed by the seat's
	 * display position.
	 */
	static void showDialogue(int key, GameRole use) {
		if (use.ID != 0) {
			frameIndex = key;
			showTime = 10;
			frameType = GameRole.pos[gameMode - 3][use.ID];

			switch (frameType) {
			case 1:
				frameX = 150;
				frameY = 175;
				break;
			case 2:
				frameX = 0;
				frameY = 0;
				break;
			case 3:
				frameX = 438;
				frameY = 175;
				break;
			}
		}
	}

	/**
	 * Speech bubbles are hidden while the skill panel of GAME_SHOW is up or coming.
	 */
	public void drawDialogue() {
		if (curState != GAME_SHOW && nextState != GAME_SHOW) {
			if (showTime>0) {
				showTime--;

				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint, 56,
						frameX, frameY, 0, 36);

				GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,frameIndex, frameX+133, frameY-39, 0, 3);
			}

		}
	}

	private int getLord() {
		int lord = -1;
		for (int i = 1; i < 3; i++) {
			if (players[i].degree == 0) {
				lord = i;
				break;
			}
		}

		return lord;
	}

	/**
	 * Moves the jokers to deck positions ID, ID + gameMode, ..., which deal sends to seat ID; e.g.
	 * ID 1 with three seats puts them at allCards[1] and [4].
	 */
	public void getKings(int ID) {
		byte offset = 0;

		byte[] temp = new byte[gameMode == 3 ? 2 : 4];

		for (int i = 0; i < allCards.length; i++) {
			if (allCards[i] == 52 || allCards[i] == 53) {
				temp[offset] = (byte) i;
				offset++;
			}
		}

		// Swapping can move a joker not yet placed, so its recorded position is updated after each
		// swap.
		offset = (byte) ID;
		for (int i = 0; i < temp.length; i++) {
			byte num = allCards[offset];
			allCards[offset] = allCards[temp[i]];
			allCards[temp[i]] = num;
			// A card still to be moved that stood at offset now stands at temp[i].
			for (int j = i + 1; j < temp.length; j++)
				if (temp[j] == offset)
					temp[j] = temp[i];

			offset = (byte) (gameMode + offset);
		}
	}

	/**
	 * Picks a random rank 0 to 12 and moves its four cards to positions ID, ID + gameMode, ...,
	 * giving seat ID that rank's bomb once dealt.
	 */
	public void getbomb(int ID) {
		byte offset = 0;
		// Unsigned shift then % 13 gives a rank index 0 to 12.
		int num = (rnd.nextInt() >>> 1) % 13;
		byte[] temp = new byte[4];

		for (int i = 0; i < allCards.length; i++) {
			if (allCards[i] / 4 == num && allCards[i] < 52) {
				temp[offset] = (byte) i;
				offset++;
			}
		}

		offset = (byte) ID;
		for (int i = 0; i < temp.length; i++) {
			byte tmpNum = allCards[offset];
			allCards[offset] = allCards[temp[i]];
			allCards[temp[i]] = tmpNum;
			for (int j = i + 1; j < temp.length; j++)
				if (temp[j] == offset)
					temp[j] = temp[i];

			offset = (byte) (gameMode + offset);
		}
	}
	
	/**
	 * Rebuilds the players from roles but keeps each seat's score and power across the rebuild.
	 */
	public void initFreeMode(){
		short[] pow = new short[3];
		for (int j = 0; j < players.length; j++) {
			lastScore[j] = players[j].score;
			pow[j] = players[j].power;
		}
		
		
		initRole(roles);

		for (int j = 0; j < players.length; j++) {
			players[j].score = lastScore[j];
			players[j].power = pow[j];
		}
	}
}
