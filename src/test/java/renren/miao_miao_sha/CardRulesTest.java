/*
 * Checks the card rules against GameCanvas.engine, the engine that exists once Robolectric sets up
 * GameActivity, so each test starts a fresh activity and game with play under way and the human in
 * seat 0. The helpers state cards by rank only: ids turns ranks into card ids, list turns them
 * into the engine's count per rank, type into its type array, hand replaces a seat's cards, and
 * play raises and plays the human's. GameEngine's fields are static and outlive one test, so each
 * test sets the desk, multiplier and scores it reads before calling in.
 */
package renren.miao_miao_sha;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Dou Di Zhu rules the rounds rest on, through GameEngine and GameRole. Ranks: 0 = 3 .. 12 = 2, 13/14 jokers. */
@RunWith(RobolectricTestRunner.class)
public class CardRulesTest {
	GameEngine eng;
	ActivityController<GameActivity> app;

	@Before
	public void setUp() {
		// Gives every media source a 100 ms length and no prepare delay, so the sound players the
		// activity creates can load under Robolectric's media player shadow.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
		app = Robolectric.buildActivity(GameActivity.class).setup();
		// Read after setup(), which has built the canvas and its engine.
		eng = GameCanvas.engine;
		GameEngine.gameMode = 3;
		eng.initRole(new byte[] { 0, 1, 5 });
		eng.initGame();
		eng.setDegree(1);
		// Both the current and the next state are set, so play is the state whichever one the
		// engine reads.
		GameEngine.curState = GameEngine.nextState = GameEngine.GAME_PLAY;
	}

	@After
	public void tearDown() {
		// Destroys the activity so the next setUp builds a new one; the static engine fields are
		// not reset here.
		app.pause().stop().destroy();
	}

	/** Card ids for ranks, a new suit for each repeat. */
	static byte[] ids(int... ranks) {
		// Ranks 0..12 give rank × 4 plus a suit that counts up on each repeat, and ranks 13/14
		// give 52/53, so ids(5, 5, 13) is {20, 21, 52}; used has no joker slots because the
		// ternary never indexes them, and a fifth repeat of one rank would spill into the next
		// rank's ids.
		byte[] ids = new byte[ranks.length];
		int[] used = new int[13];
		for (int i = 0; i < ranks.length; i++)
			ids[i] = (byte) (ranks[i] > 12 ? ranks[i] + 39 : ranks[i] * 4 + used[ranks[i]]++);
		return ids;
	}

	byte[] list(int... ranks) {
		// getCardsList turns the ids into a count per rank, indexed 0..14 as the tests read it,
		// e.g. list(5, 5, 13) has 2 at index 5 and 1 at index 13.
		return eng.getCardsList(ids(ranks), (byte) ranks.length);
	}

	byte[] type(int... ranks) {
		// getCardType reads the count table and gives the type code first, then the top rank and,
		// for runs, planes and bombs, one more number; playTypes shows each shape.
		return eng.getCardType(list(ranks));
	}

	void hand(int seat, int... ranks) {
		GameRole p = GameEngine.players[seat];
		// A fresh 33-row array: column 0 holds the card id and column 1 the raised flag that play
		// and clew set; the cards keep the given order and rows past cardMax stay zero.
		p.cards = new byte[33][2];
		byte[] ids = ids(ranks);
		for (int i = 0; i < ids.length; i++)
			p.cards[i][0] = ids[i];
		p.cardMax = (byte) ids.length;
	}

	/** Raises the human's cards of these ranks (one card per listed rank) and plays them onto the desk. */
	int play(int... ranks) {
		// For each listed rank the first card of that rank not yet raised is raised, so play(4, 4)
		// raises two cards and a rank missing from the hand raises nothing; roleShow then plays
		// the raised cards if they may go, and showMax is how many went, 0 when refused, as
		// beatingTheDesk checks.
		GameRole p = GameEngine.players[0];
		for (int r : ranks)
			for (int i = 0; i < p.cardMax; i++)
				if (p.cards[i][1] == 0 && GameEngine.getCardValue(p.cards[i][0]) == r) {
					p.cards[i][1] = 1;
					break;
				}
		p.roleShow();
		return p.showMax;
	}

	/**
	 * Reading the arrays with the class comment's ranks: {3, 5} is a single 8 and {4, 5} a pair;
	 * 6, 10 and 7 are a triple alone, with a single and with a pair; {12, 7, 5} is a run of five
	 * topped by rank 7; 5, 8, 11 and 9 are a pair run and two-triple planes, bare, with singles
	 * and with pairs, the last number counting the pairs or triples; 2 is a bomb, 1 the two
	 * jokers, 13 and 14 four with two singles or two pairs; 0 is no play, e.g. a run that wraps
	 * past the 2.
	 */
	@Test
	public void playTypes() {
		assertArrayEquals(new byte[] { 3, 5 }, type(5));
		assertArrayEquals(new byte[] { 4, 5 }, type(5, 5));
		assertArrayEquals(new byte[] { 6, 5 }, type(5, 5, 5));
		assertArrayEquals(new byte[] { 10, 5 }, type(5, 5, 5, 0));
		assertArrayEquals(new byte[] { 7, 5 }, type(5, 5, 5, 0, 0));
		assertArrayEquals(new byte[] { 12, 7, 5 }, type(3, 4, 5, 6, 7));
		assertArrayEquals(new byte[] { 5, 4, 3 }, type(2, 2, 3, 3, 4, 4));
		assertArrayEquals(new byte[] { 8, 4, 2 }, type(3, 3, 3, 4, 4, 4));
		assertArrayEquals(new byte[] { 11, 4, 2 }, type(3, 3, 3, 4, 4, 4, 0, 9));
		assertArrayEquals(new byte[] { 9, 4, 2 }, type(3, 3, 3, 4, 4, 4, 0, 0, 9, 9));
		assertArrayEquals(new byte[] { 2, 5, 4 }, type(5, 5, 5, 5));
		assertEquals(1, type(13, 14)[0]);
		assertArrayEquals(new byte[] { 13, 5 }, type(5, 5, 5, 5, 0, 9));
		assertArrayEquals(new byte[] { 14, 5 }, type(5, 5, 5, 5, 0, 0, 9, 9));
		assertEquals(0, type(3, 5)[0]);
		assertEquals(0, type(10, 11, 12, 0, 1)[0]);
	}

	@Test
	public void beatingTheDesk() {
		// Each case takes three rows: desk, the human's play and whether it may go. Case 3 is a
		// bomb of 0s on a pair and goes, case 5 the same bomb on a bigger bomb of 9s and is
		// refused, case 6 shows no bomb tops the jokers, and cases 8 and 10 are refused because a
		// run of six cannot top a run of five, nor a triple with a single a triple with a pair.
		int[][] cases = { // desk, played, beats (1) or not (0)
				{ 5 }, { 6 }, { 1 }, { 6 }, { 5 }, { 0 }, { 5 }, { 6, 6 }, { 0 },
				{ 5, 5 }, { 0, 0, 0, 0 }, { 1 }, { 9, 9, 9, 9 }, { 13, 14 }, { 1 },
				{ 9, 9, 9, 9 }, { 0, 0, 0, 0 }, { 0 }, { 13, 14 }, { 11, 11, 11, 11 }, { 0 },
				{ 1, 2, 3, 4, 5 }, { 2, 3, 4, 5, 6 }, { 1 }, { 1, 2, 3, 4, 5 }, { 2, 3, 4, 5, 6, 7 }, { 0 },
				{ 5, 5, 5, 0 }, { 6, 6, 6, 12 }, { 1 }, { 5, 5, 5, 0, 0 }, { 6, 6, 6, 1 }, { 0 } };
		for (int c = 0; c < cases.length; c += 3) {
			// The same full hand for each case, holding every card any case plays, since a case
			// that goes removes its cards.
			hand(0, 0, 0, 0, 0, 1, 1, 2, 3, 4, 5, 6, 6, 6, 7, 11, 11, 11, 11, 12, 13, 14);
			eng.deskCard = type(cases[c]);
			// Seat 1 owns the desk, so the human must top it rather than lead.
			eng.setDeskShower(1);
			// Reset so each case's doubling counts from 1.
			GameEngine.times = 1;
			int shown = play(cases[c + 1]);
			assertEquals("case " + c / 3, cases[c + 2][0] == 1 ? cases[c + 1].length : 0, shown);
			// Type codes 2 and 1 are the bomb and the jokers, so only a case that goes with one of
			// them ends at times 2.
			assertEquals("case " + c / 3, cases[c + 2][0] == 1 && type(cases[c + 1])[0] <= 2 ? 2 : 1,
					GameEngine.times); // a bomb or missile doubles
		}
	}

	/** The AI's answers to each desk (GameRole.follow/followCard and the kicker patterns). */
	@Test
	public void aiFollowsWithKickersAndBombs() {
		// Each answer gives the type, then the top rank, then kickers by rank: {7, 8, 5} is three
		// 8s with the pair of 5s, {10, 8, 0} three 8s with the lowest single, and {9, 8, 2, 2, 3}
		// the two triples up to 8 with the pairs 2 and 3.
		GameRole ai = GameEngine.players[1];
		byte[] hand = list(0, 5, 5, 8, 8, 8, 10);
		assertArrayEquals(new byte[] { 7, 8, 5 }, ai.follow(hand, new byte[] { 7, 4, 0 }, 0));
		assertArrayEquals(new byte[] { 10, 8, 0 }, ai.follow(hand, new byte[] { 10, 4, 1 }, 0));
		hand = list(1, 2, 2, 3, 3, 7, 7, 7, 8, 8, 8);
		assertArrayEquals(new byte[] { 9, 8, 2, 2, 3 }, ai.follow(hand, new byte[] { 9, 4, 2 }, 0));
		assertEquals(11, ai.follow(hand, new byte[] { 11, 4, 2 }, 0)[0]);
		hand = list(0, 3, 6, 6, 6, 6);
		// Only the bomb of 6s tops the lone 2 and the pair of 9s; against the bigger bomb of 9s
		// followCard gives null, and the two jokers, {1}, top any bomb.
		assertArrayEquals(new byte[] { 2, 6, 4 }, ai.followCard(hand, type(12), 0));
		assertArrayEquals(new byte[] { 2, 6, 4 }, ai.followCard(hand, type(9, 9), 0));
		assertNull(ai.followCard(hand, type(9, 9, 9, 9), 0));
		assertArrayEquals(new byte[] { 1 }, ai.followCard(list(0, 13, 14), type(9, 9, 9, 9), 0));
	}

	/** A farmer right after the lord bombs when its partner holds one card and it can't top the lord. */
	@Test
	public void aiBombsToHelpPartnerWithOneCard() {
		eng.setDegree(0);
		hand(1, 0, 3, 6, 6, 6, 6);
		hand(2, 9);
		// Seat 2 is left one card, and the desk is seat 0's single 2, which only seat 1's bomb of
		// 6s tops.
		eng.deskCard = type(2);
		eng.setDeskShower(0);
		assertArrayEquals(new byte[] { 2, 6, 4 }, GameEngine.players[1].getOrder(list(0, 3, 6, 6, 6, 6)));
	}

	@Test
	public void hintRaisesTheCardsThatBeatTheDesk() {
		// The human holds the triple of 4s and the singles 1 and 10, so the hint must raise four
		// cards that top the desk's triple of 3s with a single.
		hand(0, 1, 4, 4, 4, 10);
		hand(1, 0, 1, 2, 3, 5, 6, 7, 8, 9, 10);
		hand(2, 0, 1, 2, 3, 5, 6, 7, 8, 9, 10);
		eng.deskCard = type(3, 3, 3, 0);
		eng.setDeskShower(1);
		GameRole p = GameEngine.players[0];
		p.clew();
		// The raised cards are counted per rank so their type can be read: {10, 4} is three 4s
		// with one single.
		byte[] raised = new byte[15];
		for (int i = 0; i < p.cardMax; i++)
			raised[GameEngine.getCardValue(p.cards[i][0])] += p.cards[i][1];
		assertArrayEquals(new byte[] { 10, 4 }, eng.getCardType(raised));
	}

	@Test
	public void aiLeadsFourWithTwoSinglesAsThatType() {
		// getTypeList gives the AI's lead for the hand; turned back into counts it must still read
		// as TYPE_TETRAD_1, the shape playTypes calls 13, not a bomb with loose singles.
		byte[] t = GameEngine.players[1].getTypeList(list(5, 5, 5, 5, 0, 9));
		assertEquals(GameEngine.TYPE_TETRAD_1, eng.getCardType(GameEngine.players[1].getCardList(t))[0]);
	}

	/** After a card leaves the hand by a skill, a raised card beyond the hand is not played. */
	@Test
	public void playAfterDroppedCardShowsOnlyRaisedCards() {
		hand(0, 0, 3, 5, 9);
		GameRole p = GameEngine.players[0];
		eng.form(p);
		p.cards[3][1] = 1; // the smallest card, raised
		p.dropCard(p.getSmallCard()); // skill 0 (useSkill) drops it
		eng.deskCard = null;
		// After the drop cardMax is 3 while row 3 keeps its raised flag; only the rank-5 card may
		// go, so one card is shown and two stay.
		assertEquals(1, play(5));
		assertEquals(2, p.cardMax);
	}

	/** Guan Er Miao's skill (role 2) gathers a bomb into its seat before the deal. */
	@Test
	public void bombSkillDealsFourOfARank() {
		// Forty seeds give forty shuffles so the check does not hang on one deal; only ranks 0..12
		// are scanned, since no joker rank can hold four.
		for (int seed = 0; seed < 40; seed++) {
			GameEngine.rnd = new Random(seed);
			eng.initGame();
			eng.getbomb(1);
			eng.deal();
			GameRole p = GameEngine.players[1];
			byte[] cards = new byte[p.cardMax];
			for (int i = 0; i < cards.length; i++)
				cards[i] = p.cards[i][0];
			byte[] l = eng.getCardsList(cards, p.cardMax);
			int max = 0;
			for (int i = 0; i < 13; i++)
				max = Math.max(max, l[i]);
			assertEquals("seed " + seed, 4, max);
		}
	}

	/** 吕奉喵's skill (role 7) gathers both jokers into its seat, also when one lies where the other goes. */
	@Test
	public void kingsSkillDealsBothJokers() {
		eng.initGame();
		byte[] all = GameEngine.allCards;
		// Each swap puts the joker with id c at position c − 52 and moves that position's card to
		// where the joker was, so the deck still holds each card once.
		for (int i = 0; i < all.length; i++)
			if (all[i] >= 52) {
				byte c = all[i];
				all[i] = all[c - 52];
				all[c - 52] = c; // joker 52 at position 0, 53 at 1 (seat 1's first card)
			}
		eng.getKings(1);
		eng.deal();
		GameRole p = GameEngine.players[1];
		int jokers = 0;
		for (int i = 0; i < p.cardMax; i++)
			jokers += p.cards[i][0] >= 52 ? 1 : 0;
		assertEquals(2, jokers);
	}

	@Test
	public void biddingMakesTheTopBidderLord() {
		eng.initCallScore();
		GameEngine.callPlayer = 0;
		eng.turner = 0;
		eng.deal();
		// Seat 0 bids first: bids 1, 2 and a pass make seat 1 lord at 2, holding its 17 dealt
		// cards plus the 3 bottom cards, and the lord leads.
		eng.callScore(0, 1);
		eng.callScore(1, 2);
		eng.callScore(2, 0);
		eng.endCallScore();
		assertEquals(1, GameRole.getLordID());
		assertEquals(2, GameEngine.score);
		assertEquals(20, GameEngine.players[1].cardMax);
		assertEquals(1, eng.turner);

		eng.initGame();
		eng.initCallScore();
		eng.deal();
		eng.callScore(eng.turner, 3); // a 3 ends the bidding at once
		// Read before endCallScore, which makes that seat the lord.
		byte lord = GameEngine.callPlayer;
		eng.endCallScore();
		assertEquals(lord, GameRole.getLordID());

		eng.initGame();
		eng.initCallScore();
		eng.deal();
		for (int i = 0; i < 3; i++)
			eng.callScore(eng.turner, 0);
		eng.endCallScore(); // nobody bid: redeal
		// The hands are cleared and the game returns to GAME_READY for a new deal.
		assertEquals(0, GameEngine.players[0].cardMax);
		assertEquals(GameEngine.GAME_READY, GameEngine.nextState);
	}

	@Test
	public void scoringUsesBidTimesAndSpring() {
		eng.setDegree(1);
		// With bid 3 and times 2 the winning seat 1 takes 3 × 2 = 6 from each of the two others,
		// 12 in all; curScore is the round's change and score the running total, so seat 2 ends at
		// −6.
		GameEngine.score = 3;
		GameEngine.times = 2;
		for (GameRole p : GameEngine.players)
			p.score = 0;
		eng.startScores(1);
		assertEquals(12, GameEngine.players[1].curScore);
		assertEquals(-6, GameEngine.players[0].curScore);
		assertEquals(-6, GameEngine.players[2].score);
		// When seat 2 wins instead, seat 1 pays 12 and is back at 0, while seat 2 gains 6 this
		// round.
		eng.startScores(2);
		assertEquals(0, GameEngine.players[1].score);
		assertEquals(6, GameEngine.players[2].curScore);

		// An empty rank list empties seat 1's hand; the two others still hold one card each, as if
		// they never played.
		hand(1);
		hand(0, 3);
		hand(2, 4);
		GameEngine.times = 1;
		eng.startTimes(); // spring: farmers never played
		assertEquals(2, GameEngine.times);
	}
}
