/*
 * Models one seat in a three- or four-player climbing card game: its hand, its face animation, its
 * skill power, and the automatic logic that bids, leads and follows. A hand is stored as card ids
 * with selection flags in cards, but almost all reasoning runs on rank-count arrays (count per
 * rank index 0 to 14) and on play descriptors of the form {type, top rank, length or count, extra
 * ranks...}. Selected cards are checked and played through roleShow, while play drives every seat
 * except ID 0 through getOrder, which leans on analyse, show, follow and followCard to pick a
 * descriptor that cpuShow then removes from the hand. All seats share the static memory tally, the
 * static gameMode, and the engine's deskCard and deskShower, which each play rewrites before the
 * engine advances the turn. Face expressions are requested with setST and applied tick by tick in
 * move.
 */
package renren.miao_miao_sha;

public class GameRole {
    /**
     * Number of cards currently held; only rows 0 to cardMax-1 of cards are meaningful, and every
     * hand scan in this class copies exactly that many ids before building a rank-count list.
     */
    byte cardMax;
    /**
     * Pixel layout constants; setShowPos sizes a played row as (n - 1) * CARD_OFFSETX2 +
     * CARD_WIDTH, so ten cards span 9 * 20 + 60 = 240 pixels.
     */
    public static final int CARD_WIDTH = 60;
    public static final int CARD_HEIGHT = 82;
    public static final int CARD_UP = 50;
    public static final int CARD_OFFSETX = 38;
    public static final int CARD_OFFSETX2 = 20;
    /**
     * Longest row of played cards; setShowPos centres at most this many and opens a second row 35
     * pixels lower when more were played.
     */
    public static final int SHOW_LINE_MAX = 17;
    int startY2;
    /**
     * Set to 6 each time power is capped at 100, in roleShow, cpuPlay and for the seat whose desk
     * card gets beaten.
     */
    byte needIndex;
    int startX2;
    /**
     * One row per held card: [0] is the card id and [1] is the selection flag, 1 when selected.
     * While a play is removed, a taken slot's id is set to -1 until the compaction pass closes the
     * gap. The 33 rows bound the hand; getCard refuses to add past that.
     */
    byte[][] cards;
    /**
     * Skill charge, clamped to 100. It grows by 5 for a seat whose desk card gets beaten, by 15
     * for playing a bomb and by 30 for a missile; play() only fires a skill when it is exactly
     * 100.
     */
    short power;
    /**
     * Number of ids in showCards from this seat's latest turn; cpuPass sets it to 0.
     */
    byte showMax;
    GameEngine engine;
    int startX;
    int startY;
    int callIndex;
    int curCardIndex;

    int showX;
    int showX2;
    int offsetY;
    int count;
    int score;
    int showY;
    int showY2;
    int showOffX;
    int showOffY;
    boolean isSkillUsed;
    /**
     * Shared by every seat: per-rank count of cards already played, added to by setMemory on each
     * play and read by getMyMemory. Its length bounds the loops in both methods, so rank-count
     * lists passed in must be at least that long.
     */
    static byte[] memory;
    /**
     * Player count of the current game, 3 or 4; gameMode - 3 selects the row of pos, and several
     * hand-type searches run only when it is 3.
     */
    static byte gameMode;
    static String[] name = { "", "", "", "", "", "", "", "" };

    int curScore;
    int nextShow;
    /**
     * Character kind given to the constructor; play() and useSkill use it as the skill number,
     * cpuPass picks a voice pair from it, and roleShow offsets a sound id by it.
     */
    byte roleType;
    public static final byte ST_NORMAL = 0;
    public static final byte ST_EYES = 1;
    public static final byte ST_HAPPY = 2;
    public static final byte ST_SAD = 3;
    int calledScore;

    byte curIndex;
    int curDir;
    int nextDir;
    short imgIndex[];
    byte faceFrame;
    byte ID;
    /**
     * Face state being drawn; move copies nextState into it, so a setST call takes effect on the
     * next move tick.
     */
    byte curstate;
    int curShow;
    byte level;
    int offsetX;
    byte sendNum;

    byte[] showCards;
    boolean isShow;
    /**
     * Three dialogue ids per character kind, indexed by kind: column 0 is used for some leads and
     * column 1 for some follows, both only when the play's [1] rank exceeds 7; column 2 is used
     * for the seat whose desk card was beaten, when that card's [1] rank exceeds 7.
     */
    static short[][] dialogIndex = { { 110, 111, 112 }, { 113, 114, 115 },
            { 116, 117, 116 }, { 118, 119, 120 }, { 121, 122, 123 },
            { 124, 125, 126 }, { 127, 128, 129 }, { 130, 131, 132 } };
    byte nextState;
    byte showTimes = 0;
    /**
     * Seat role in the hand: 0 marks the lord (getLordID returns the first seat with 0) and 1 to 3
     * are the other seats, which getOrder handles with different strategies.
     */
    byte degree;
    /**
     * Cleared on every other seat by skill 5; play() will not fire a skill while it is false.
     */
    boolean skillEnabled = true;
    public int headPosX;
    public int headPosY;

    /**
     * Set on every other seat by skill 1; play() consumes it by passing that turn instead of
     * choosing cards.
     */
    boolean isPass;

    // idle blink timing for the face animation
    boolean blinkReady;
    int blinkStart;
    /**
     * Character kind, equal to roleType at construction; indexes the rows of dialogIndex and the
     * eight-entry portrait image tables in paint.
     */
    byte kind;

    /**
     * Starts with an empty hand (cardMax 0) and zeroed call state. The seat comes from pos using
     * GameEngine.gameMode, so that value must already be 3 or 4 when a seat is built; isLeft is
     * set when the seat is 1.
     */
    public GameRole(GameEngine eg, int id, int type) {
        cards = new byte[33][2];
        showCards = new byte[33];
        calledScore = 0;
        callIndex = 0;
        curCardIndex = 0;
        needIndex = 0;
        count = 0;
        blinkReady = false;
        blinkStart = 0;
        engine = eg;
        ID = (byte) id;
        roleType = kind = (byte) type;
        if (pos[GameEngine.gameMode - 3][ID] == 1) {
            isLeft = true;
        }
    }

    boolean isLeft;

    /**
     * Only seat 0 gets a hand layout here: cards start at (45, 420) and step CARD_OFFSETX to the
     * right. Other seats keep whatever position they had, and the max argument does not affect the
     * result.
     */
    public void setCardPos(int max) {
        switch (pos[gameMode - 3][ID]) {
        case 0:
            startX = 45;
            startY = 420;
            offsetX = CARD_OFFSETX;
            break;
        }
    }

    // screen seat of each player index, per game mode (3 or 4 players)
    static byte[][] pos = { { 0, 3, 1, 2 }, { 0, 3, 2, 1 } };

    /**
     * Places this seat's played row by seat. The width is computed from at most SHOW_LINE_MAX
     * cards; for example 10 cards in seat 1 give 9 * 20 + 60 = 240 and showX = (800 - 240) / 2 =
     * 280, while seat 0 centres on x = 427, giving 427 - 120 = 307.
     */
    public void setShowPos(int max) {
        int tempMax = (byte) Math.min(SHOW_LINE_MAX, max);
        switch (pos[gameMode - 3][ID]) {
        case 0:
            showX = 427 - ((tempMax - 1) * CARD_OFFSETX2 + CARD_WIDTH) / 2;
            showY = 285;
            showOffX = CARD_OFFSETX2;
            break;
        case 1:
            showX = (800 - ((tempMax - 1) * CARD_OFFSETX2 + CARD_WIDTH)) / 2;
            showY = 225;
            showOffX = CARD_OFFSETX2;
            break;
        case 2:
            showX = 0;
            showY = 0;
            showOffX = CARD_OFFSETX2;
            break;
        case 3:
            showX = 902 - 448;
            showY = 225;
            showOffX = CARD_OFFSETX2;
            break;
        }
        // Beyond 17 cards the second row starts at the same x, 35 pixels below the first.
        if (max > SHOW_LINE_MAX) {
            showX2 = showX;
            showY2 = showY + 35;
        }
    }

    /**
     * Plays the selected cards if they form a legal play. It builds a rank-count list of the
     * selection, classifies it with engine.getCardType, and returns with the hand untouched when
     * the type is not allowed; otherwise it moves the cards to showCards and updates the desk,
     * power, memory, layout and turn before playing sounds.
     */
    public void roleShow() {
        showMax = 0;
        // Selection count per rank; cards[i][1] is 0 or 1, so adding it counts only selected cards
        // of each rank.
        byte[] tempList = new byte[15];
        for (int i = 0; i < cardMax; i++) {
            tempList[GameEngine.getCardValue(cards[i][0])] += cards[i][1];
        }
        byte[] tempType = engine.getCardType(tempList);
        // Leading with nothing on the desk: any recognised type may be played, and an unrecognised
        // selection only prints the hand sizes.
        if (engine.deskCard == null) {
            if (tempType[0] == GameEngine.TYPE_NULL) {

                System.out.println("cards.length ： " + cards.length);
                System.out.println("cardMax ： " + cardMax);
                return;
            }
        } else {
            switch (engine.deskCard[0]) {
            // Nothing beats a missile, so every selection is refused.
            case GameEngine.TYPE_MISSILE:
                return;
            // Over a bomb only a missile or a stronger bomb is accepted. Bombs compare by card
            // count [2] first, then by rank [1]: against a four-card rank-5 bomb, five cards of
            // rank 3 pass, while four of rank 3 (equal count, lower rank) are refused.
            case GameEngine.TYPE_BOMB:
                switch (tempType[0]) {
                case GameEngine.TYPE_MISSILE:
                    break;
                case GameEngine.TYPE_BOMB:
                    if (tempType[2] >= engine.deskCard[2]) {
                        if (tempType[2] == engine.deskCard[2]
                                && tempType[1] <= engine.deskCard[1])
                            return;
                    } else {
                        return;
                    }
                    break;
                default:
                    return;
                }
                break;
            // Over any other play, bombs and missiles always win; a run must match the desk's type
            // and length [2] and have a higher top rank [1]; every other type must match the desk
            // type and have a higher [1] rank.
            default:
                switch (tempType[0]) {
                case GameEngine.TYPE_MISSILE:
                case GameEngine.TYPE_BOMB:
                    break;
                case GameEngine.TYPE_DOUBLE_SEQ:
                case GameEngine.TYPE_TRIAD_SEQ:
                case GameEngine.TYPE_TRIAD_SEQ_2:
                case GameEngine.TYPE_SINGLE_SEQ:
                    if (tempType[0] == engine.deskCard[0]
                            && tempType[2] == engine.deskCard[2]) {
                        if (tempType[1] <= engine.deskCard[1])
                            return;
                        else
                            break;
                    } else
                        return;
                default:
                    if (tempType[0] == engine.deskCard[0]) {
                        if (tempType[1] <= engine.deskCard[1])
                            return;
                        else
                            break;
                    } else
                        return;
                }
                break;
            }
        }

        // Moves selected cards into showCards and compacts the rest leftward in one pass. Each
        // selected slot gets id -1; each unselected card then slides left over the -1 slots before
        // it. For A(selected), B, C(selected), D the ids end as B, D, -1, -1 and showMax is 2.
        // Only ids move, because the flags of selected slots were just cleared.
        for (int i = 0; i < cardMax; i++) {
            if (cards[i][1] == 1) {
                showCards[showMax] = cards[i][0];
                cards[i][0] = -1;
                cards[i][1] = 0;
                showMax++;
            } else {
                if (i <= 0)
                    continue;
                for (int j = i; j > 0 && cards[j - 1][0] == -1; j--) {
                    cards[j - 1][0] = cards[j][0];
                    cards[j][0] = -1;
                }
            }
        }

        // When beating another seat's play: if this seat is the lord the beaten seat looks sad,
        // otherwise only the lord does when it owned the desk card; dialogue follows when the
        // beaten card's rank was above 7, and the beaten seat gains 5 power up to 100.
        if (engine.deskCard != null) {
            if (degree == 0) {
                GameEngine.players[engine.deskShower].setST(ST_SAD);
                if (engine.deskCard[1] > 7)
                    GameEngine.showDialogue(
                            dialogIndex[GameEngine.players[engine.deskShower].kind][2],
                            GameEngine.players[engine.deskShower]);
            } else if (engine.deskShower == getLordID()) {
                GameEngine.players[engine.deskShower].setST(ST_SAD);
                if (engine.deskCard[1] > 7)
                    GameEngine.showDialogue(
                            dialogIndex[GameEngine.players[engine.deskShower].kind][2],
                            GameEngine.players[engine.deskShower]);
            }
            if (GameEngine.players[engine.deskShower].power < 100) {
                GameEngine.players[engine.deskShower].power += 5;
                if (GameEngine.players[engine.deskShower].power >= 100) {
                    GameEngine.players[engine.deskShower].power = 100;
                    GameEngine.players[engine.deskShower].needIndex = 6;
                }
            }
        }
        // The desk now holds this play's descriptor, computed again from the same counts.
        engine.deskCard = engine.getCardType(tempList);
        // Missiles and bombs show an effect and charge this seat's power by 30 and 15, capped at
        // 100.
        switch (engine.deskCard[0]) {
        case GameEngine.TYPE_MISSILE:
            engine.showSkillEff(9);
            if (power < 100) {
                power += 30;
                if (power >= 100) {
                    power = 100;
                    needIndex = 6;
                }
            }
            break;
        case GameEngine.TYPE_BOMB:
            engine.showSkillEff(8);
            if (power < 100) {
                power += 15;
                if (power >= 100) {
                    power = 100;
                    needIndex = 6;
                }
            }
            break;
        }
        // cardMax drops by the number shown before the layout calls, so setCardPos and setShowPos
        // see the remaining hand and the played row; memory then receives the played counts.
        showCards = GameEngine.formShow(showCards, showMax);
        cardMax -= showMax;
        setCardPos(cardMax);
        setShowPos(showMax);
        isShow = true;
        setMemory(tempList);
        engine.setDeskShower(ID);
        engine.setTurner();
        engine.form(this);
        curCardIndex = 0;
        showTimes++;
        engine.bombTimes(engine.deskCard);
        GameCanvas.sound.start(Sound.SOUND_RIGHT,
                GameCanvas.sound.music, GameCanvas.sound.effects);
        // Plays the character's skill voice when GameTools.nextInt(100) is at most 20; the sound
        // id is SOUND_SKILL0 offset by roleType.
        if (GameTools.nextInt(100) <= 20) {
            GameCanvas.sound.start(Sound.SOUND_SKILL0 + roleType,
                    GameCanvas.sound.music, GameCanvas.sound.effects);
        }
    }

    /**
     * Removes the cards described by a rank-count list and shows them. The list is consumed: each
     * matched card decrements its rank's entry, so cpuPlay records the list in memory before
     * calling here. A card matches at most one rank, so each card is taken at most once.
     */
    public void cpuShow(byte[] showCardList) {
        showTimes++;
        showMax = 0;
        for (int i = 0; i < cardMax; i++) {
            for (int j = 0; j < showCardList.length; j++) {
                if (showCardList[j] > 0 && GameEngine.getCardValue(cards[i][0]) == j) {
                    showCards[showMax] = cards[i][0];
                    showMax++;
                    cards[i][0] = -1;
                    showCardList[j]--;
                }

            }
        }
        // Same leftward compaction as in roleShow: each kept card slides over the -1 slots before
        // it, so the kept ids end in rows 0 to cardMax - showMax - 1.
        for (int i = 0; i < cardMax; i++) {

            if (i <= 0)
                continue;
            for (int j = i; j > 0 && cards[j - 1][0] == -1; j--) {
                cards[j - 1][0] = cards[j][0];
                cards[j][0] = -1;
            }
        }
        // The desk descriptor is rebuilt from the shown ids through getCardsList and getCardType
        // rather than copied from the chosen descriptor.
        cardMax -= showMax;
        engine.deskCard = engine.getCardType(engine
                .getCardsList(showCards, showMax));
        showCards = GameEngine.formShow(showCards, showMax);
        setCardPos(cardMax);
        setShowPos(showMax);
        isShow = true;
        engine.setDeskShower(ID);
        GameCanvas.sound.start(Sound.SOUND_RIGHT,
                GameCanvas.sound.music, GameCanvas.sound.effects);
    }

    /**
     * Hint for the selection-driven hand: asks getOrder for the move the automatic logic would
     * make and sets the selection flag on matching cards, one card per unit of each rank count.
     * When getOrder gives nothing, text 221 and the wrong-move sound play instead. Flags already
     * set are left unchanged.
     */
    public void clew() {
        byte[] temp = new byte[cardMax];
        for (int i = 0; i < cardMax; i++) {
            temp[i] = cards[i][0];
        }
        byte[] cardList = engine.getCardsList(temp, cardMax);
        byte[] tempTypelist = getOrder(cardList);
        if (tempTypelist == null) {
            engine.canvas.initTalk(221);
            GameCanvas.sound.start(Sound.SOUND_WRONG,
                    GameCanvas.sound.music, GameCanvas.sound.effects);
        } else {
            byte[] clist = getCardList(tempTypelist);
            for (int i = 0; i < cardMax; i++) {
                for (int j = 0; j < clist.length; j++) {
                    if (clist[j] > 0
                            && GameEngine.getCardValue(cards[i][0]) == j) {
                        cards[i][1] = 1;
                        clist[j]--;
                    }
                }
            }
        }
    }

    /**
     * Automatic turn for every seat except ID 0. A forced pass from skill 1 is consumed first.
     * Otherwise kinds 2, 4 and 7 never fire a skill here; other kinds fire one while isSkillUsed
     * is false, power is exactly 100 and skillEnabled is true, before choosing and showing cards.
     * Either way the engine is told to advance the turn.
     */
    public void play() {
        if (ID == 0)
            return;
        if (isPass) {
            isPass = false;
            cpuPass();
            engine.setTurner();
            return;
        }
        int skillType = roleType;
        switch (skillType) {
        case 2:
        case 4:
        case 7:
            break;
        default:
            if (isSkillUsed || !skillEnabled)
                break;
            if (power == 100) {
                cpuUseSkill(skillType);
                isSkillUsed = true;
            }
            break;
        }
        cpuPlay();
        engine.setTurner();
    }

    /**
     * Fires this seat's own skill at the seat chosen by getUseObject.
     */
    public void cpuUseSkill(int skillType) {
        useSkill(skillType, getUseObject());
    }

    /**
     * Lowest rank holding exactly one card, as {SINGLE, rank}; ranks with two or more cards are
     * skipped so pairs and triples stay whole. Null when there is none.
     */
    public byte[] getSingle(byte[] cardList) {
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 1) {
                return new byte[] { GameEngine.TYPE_SINGLE, (byte) i };
            }
        }
        return null;
    }

    /**
     * Lowest rank holding exactly two cards, as {DOUBLE, rank}, or null. Unlike getTriad2 this
     * does not consult isDouble, so a pair inside a run of pairs can be returned.
     */
    public byte[] getDouble(byte[] cardList) {
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 2) {
                return new byte[] { GameEngine.TYPE_DOUBLE, (byte) i };
            }
        }
        return null;
    }

    /**
     * Lowest rank holding exactly three cards, as {TRIAD, rank}, or null.
     */
    public byte[] getTriad(byte[] cardList) {
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 3) {
                return new byte[] { GameEngine.TYPE_TRIAD, (byte) i };
            }
        }
        return null;
    }

    /**
     * Lowest triple combined with the lowest pair that isDouble accepts, as {TRIAD_2, triple rank,
     * pair rank}; null if either part is missing. Pairs inside a run of three pairs and pairs at
     * ranks 12 to 14 are never used.
     */
    public byte[] getTriad2(byte[] cardList) {
        byte max = -1;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 3) {
                max = (byte) i;
                break;
            }
        }
        if (max < 0)
            return null;
        byte doubles = -1;
        for (int i = 0; i < cardList.length; i++) {
            if (isDouble(cardList, i)) {
                doubles = (byte) i;
                break;
            }
        }
        if (doubles < 0)
            return null;
        return new byte[] { GameEngine.TYPE_TRIAD_2, max, doubles };
    }

    /**
     * Lowest triple with the lowest lone single below rank 12, as {TRIAD_1, triple rank, single
     * rank}, or null; ranks 12 to 14 are never spent as the extra card.
     */
    public byte[] getTriad1(byte[] cardList) {
        byte max = -1;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 3) {
                max = (byte) i;
                break;
            }
        }
        if (max < 0)
            return null;
        byte singles = -1;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 1 && i < 12) {
                singles = (byte) i;
                break;
            }
        }
        if (singles < 0)
            return null;
        return new byte[] { GameEngine.TYPE_TRIAD_1, max, singles };
    }

    /**
     * Lowest rank with four or more cards, as {BOMB, rank, count}. Index 2 carries the count
     * because, wherever bombs are compared, the one with more cards ranks higher.
     */
    public byte[] getBomb(byte[] cardList) {
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] >= 4) {
                return new byte[] { GameEngine.TYPE_BOMB, (byte) i,
                        cardList[i] };
            }
        }
        return null;
    }

    /**
     * Exactly four of a rank with the two lowest lone singles, as {TETRAD_1, rank, 4, single,
     * single}; null without such a four or with fewer than two singles. The singles here may be of
     * any rank, including 12 to 14.
     */
    public byte[] getTetrad_1(byte[] cardList) {
        byte[] temp = null;
        byte max = -1;
        byte[] singles = new byte[15];
        byte dMax = 0;

        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 4) {
                max = (byte) i;
                break;
            }
        }
        if (max < 0)
            return temp;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 1) {
                singles[dMax] = (byte) i;
                dMax++;
            }
        }
        if (dMax >= 2) {
            temp = new byte[5];
            temp[0] = GameEngine.TYPE_TETRAD_1;
            temp[1] = max;
            temp[2] = 4;
            for (int i = 0; i < 2; i++) {
                temp[i + 3] = singles[i];
            }
        }
        return temp;
    }

    /**
     * Exactly four of a rank with the two lowest pairs that isDouble accepts, as {TETRAD_2, rank,
     * 4, pair, pair}, or null.
     */
    public byte[] getTetrad_2(byte[] cardList) {
        byte[] temp = null;
        byte max = -1;
        byte[] doubles = new byte[15];
        byte dMax = 0;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 4) {
                max = (byte) i;
                break;
            }
        }
        if (max < 0)
            return temp;
        for (int i = 0; i < cardList.length; i++) {
            if (isDouble(cardList, i)) {
                doubles[dMax] = (byte) i;
                dMax++;
            }
        }
        if (dMax >= 2) {
            temp = new byte[5];
            temp[0] = GameEngine.TYPE_TETRAD_2;
            temp[1] = max;
            temp[2] = 4;
            for (int i = 0; i < 2; i++) {
                temp[i + 3] = doubles[i];
            }
        }
        return temp;
    }

    /**
     * Ranks 13 and 14 together form the missile: one card of each in the three-player game, two of
     * each otherwise. The descriptor holds only the type.
     */
    public byte[] getMissile(byte[] cardList) {
        if (gameMode == 3) {
            if ((cardList[13] == 1) && (cardList[14] == 1)) {
                return new byte[] { GameEngine.TYPE_MISSILE };
            }
        } else {
            if ((cardList[13] == 2) && (cardList[14] == 2)) {
                return new byte[] { GameEngine.TYPE_MISSILE };
            }
        }
        return null;
    }

    /**
     * First run of three or more consecutive exact pairs within ranks 0 to 11, as {DOUBLE_SEQ, top
     * rank, length}. A run shorter than three resets the length, and the first long run stops the
     * scan: pairs at ranks 2, 3 and 4 followed by a single at 5 give {DOUBLE_SEQ, 4, 3}.
     */
    public byte[] getDouble_Seq(byte[] cardList) {
        byte max = 0;
        byte len = 0;
        for (int i = 0; i < 12; i++) {
            if (cardList[i] == 2) {
                max = (byte) i;
                len++;
            } else {
                if (len > 2) {
                    break;
                } else if (len > 0)
                    len = 0;
            }
        }
        return len >= 3 ? new byte[] { GameEngine.TYPE_DOUBLE_SEQ, max, len } : null;
    }

    /**
     * First run of five or more ranks within 0 to 11 where each rank holds one card or a pair that
     * isDouble accepts, as {SINGLE_SEQ, top rank, length}. The whole run is taken, and
     * getNextCardList removes one card per rank, so a linked pair leaves a single behind.
     */
    public byte[] getSingle_Seq(byte[] cardList) {
        byte max = 0;
        byte len = 0;
        for (int i = 0; i < 12; i++) {
            if (cardList[i] == 1 || isDouble(cardList, i)) {
                max = (byte) i;
                len++;
            } else {
                if (len > 4) {
                    break;
                } else if (len > 0)
                    len = 0;
            }
        }
        return len >= 5 ? new byte[] { GameEngine.TYPE_SINGLE_SEQ, max, len }
                : null;
    }

    /**
     * First run of two or more consecutive exact triples within ranks 0 to 11, as {TRIAD_SEQ, top
     * rank, length}; a lone triple gives null.
     */
    public byte[] getTriad_Seq(byte[] cardList) {
        byte max = 0;
        byte len = 0;
        for (int i = 0; i < 12; i++) {
            if (cardList[i] == 3) {
                max = (byte) i;
                len++;
            } else {
                if (len > 1) {
                    break;
                }
                len = 0;
            }
        }
        return len <= 1 ? null
                : new byte[] { GameEngine.TYPE_TRIAD_SEQ, max, len };
    }

    /**
     * Same triple run as getTriad_Seq plus as many lone singles below rank 12 as the run has
     * triples, lowest first, as {TRIAD_SEQ_1, top rank, length, singles...}; null when singles are
     * short. Triples at 5 and 6 with singles at 0 and 9 give {TRIAD_SEQ_1, 6, 2, 0, 9}.
     */
    public byte[] getTriad_Seq_1(byte[] cardList) {
        byte[] temp = null;
        byte max = 0;
        byte len = 0;
        byte[] singles = new byte[15];
        byte dMax = 0;

        for (int i = 0; i < 12; i++) {
            if (cardList[i] == 3) {
                max = (byte) i;
                len++;
            } else {
                if (len > 1) {
                    break;
                }
                if (len > 0)
                    len = 0;
            }
        }
        if (len == 0 || len == 1)
            return temp;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 1 && i < 12) {
                singles[dMax] = (byte) i;
                dMax++;
            }
        }
        if (dMax >= len) {
            temp = new byte[len + 3];
            temp[0] = GameEngine.TYPE_TRIAD_SEQ_1;
            temp[1] = max;
            temp[2] = len;
            for (int i = 0; i < len; i++) {
                temp[i + 3] = singles[i];
            }
        }
        return temp;
    }

    /**
     * Triple run with one isDouble-accepted pair per triple, lowest pairs first, as {TRIAD_SEQ_2,
     * top rank, length, pairs...}, or null.
     */
    public byte[] getTriad_Seq_2(byte[] cardList) {
        byte[] temp = null;
        byte max = 0;
        byte len = 0;
        byte[] doubles = new byte[15];
        byte dMax = 0;

        for (int i = 0; i < 12; i++) {
            if (cardList[i] == 3) {
                max = (byte) i;
                len++;
            } else {
                if (len > 1) {
                    break;
                }
                if (len > 0)
                    len = 0;
            }
        }
        if (len == 0 || len == 1)
            return temp;
        for (int i = 0; i < cardList.length; i++) {
            if (isDouble(cardList, i)) {
                doubles[dMax] = (byte) i;
                dMax++;
            }
        }
        if (dMax >= len) {
            temp = new byte[len + 3];
            temp[0] = GameEngine.TYPE_TRIAD_SEQ_2;
            temp[1] = max;
            temp[2] = len;
            for (int i = 0; i < len; i++) {
                temp[i + 3] = doubles[i];
            }
        }
        return temp;
    }

    /**
     * True only for an exact pair below rank 12 that is not part of three consecutive pairs. It
     * checks each window of three ranks containing cardNo; the cases for 0, 1, 10 and 11 check
     * only windows inside ranks 0 to 11, keeping the indexes in range. With pairs at 4, 5 and 6,
     * rank 5 is rejected because both neighbours are pairs.
     */
    public boolean isDouble(byte[] cardList, int cardNo) {
        if (cardList[cardNo] != 2)
            return false;
        switch (cardNo) {
        case 0:
            if (cardList[1] == 2 && cardList[2] == 2)
                return false;
            break;
        case 1:
            if (cardList[0] == 2 && cardList[2] == 2)
                return false;
            else if (cardList[2] == 2 && cardList[3] == 2)
                return false;
            break;
        case 10:
            if (cardList[8] == 2 && cardList[9] == 2)
                return false;
            else if (cardList[9] == 2 && cardList[11] == 2)
                return false;
            break;
        case 11:
            if (cardList[9] == 2 && cardList[10] == 2)
                return false;
            break;
        case 12:
        case 13:
        case 14:
            return false;
        default:
            if (cardList[cardNo - 1] == 2 && cardList[cardNo - 2] == 2) {
                return false;
            } else if ((cardList[cardNo - 1] == 2 && cardList[cardNo + 1] == 2)) {
                return false;
            } else if (cardList[cardNo + 1] == 2 && cardList[cardNo + 2] == 2) {
                return false;
            }
            break;
        }
        return true;
    }

    /**
     * Expands a descriptor into a 15-entry rank-count list, the inverse of the get* finders. Runs
     * fill length ranks downward from the top rank, so {DOUBLE_SEQ, 6, 3} gives 2 at ranks 6, 5
     * and 4; kicker ranks from index 3 on get 1 or 2, and a bomb puts its own count at its rank.
     */
    public byte[] getCardList(byte[] typeList) {
        byte temp[] = new byte[15];
        switch (typeList[0]) {
        case GameEngine.TYPE_MISSILE:
            if (gameMode == 3)
                temp[13] = temp[14] = 1;
            else
                temp[13] = temp[14] = 2;
            break;
        case GameEngine.TYPE_BOMB:
            temp[typeList[1]] = typeList[2];
            break;
        case GameEngine.TYPE_SINGLE:
            temp[typeList[1]] = 1;
            break;
        case GameEngine.TYPE_DOUBLE:
            temp[typeList[1]] = 2;
            break;
        case GameEngine.TYPE_DOUBLE_SEQ:
            for (int i = typeList[1]; i > typeList[1] - typeList[2]; i--)
                temp[i] = 2;
            break;
        case GameEngine.TYPE_TRIAD:
            temp[typeList[1]] = 3;
            break;
        case GameEngine.TYPE_TRIAD_2:
            temp[typeList[1]] = 3;
            temp[typeList[2]] = 2;
            break;
        case GameEngine.TYPE_TRIAD_SEQ:
            for (int i = typeList[1]; i > typeList[1] - typeList[2]; i--)
                temp[i] = 3;
            break;
        case GameEngine.TYPE_TRIAD_SEQ_2:
            for (int i = typeList[1]; i > typeList[1] - typeList[2]; i--)
                temp[i] = 3;
            for (int i = 3; i < typeList.length; i++)
                temp[typeList[i]] = 2;
            break;
        case GameEngine.TYPE_TRIAD_1:
            temp[typeList[1]] = 3;
            temp[typeList[2]] = 1;
            break;
        case GameEngine.TYPE_TRIAD_SEQ_1:
            for (int i = typeList[1]; i > typeList[1] - typeList[2]; i--)
                temp[i] = 3;
            for (int i = 3; i < typeList.length; i++)
                temp[typeList[i]] = 1;
            break;
        case GameEngine.TYPE_SINGLE_SEQ:
            for (int i = typeList[1]; i > typeList[1] - typeList[2]; i--)
                temp[i] = 1;
            break;
        case GameEngine.TYPE_TETRAD_1:
            temp[typeList[1]] = 4;
            for (int i = 3; i < typeList.length; i++)
                temp[typeList[i]] = 1;
            break;
        case GameEngine.TYPE_TETRAD_2:
            temp[typeList[1]] = 4;
            for (int i = 3; i < typeList.length; i++)
                temp[typeList[i]] = 2;
            break;
        }
        return temp;
    }

    /**
     * Greedily splits a hand into plays: takes whatever getTypeList finds first, removes it, and
     * recurses until nothing is left, adding one to the count field per play. count is not reset
     * here, so callers set it to 0 first, as getCount does; the recursion depth equals the number
     * of plays.
     */
    public void analyse(byte[] cardList) {
        byte[] typeList = getTypeList(cardList);
        if (typeList == null)
            return;
        count++;
        analyse(getNextCardList(cardList, typeList));
    }

    /**
     * Picks the next play to peel off a hand, trying larger combinations before their parts:
     * missile, four-with-kickers, bomb, single run, triple run with singles, triple run with
     * pairs, bare triple run, pair run, triple with a single, triple with a pair, then triple,
     * pair and single. Four-with-kickers, single runs and the single-kicker triple forms are tried
     * only in the three-player game. Null means no card is left, which ends analyse and
     * getAllcards.
     */
    public byte[] getTypeList(byte[] cardList) {
        byte[] temp = getMissile(cardList);
        if (temp != null)
            return temp;
        if (gameMode == 3) {
            temp = getTetrad_1(cardList);
            if (temp != null)
                return temp;
            temp = getTetrad_2(cardList);
            if (temp != null)
                return temp;
        }
        temp = getBomb(cardList);
        if (temp != null)
            return temp;

        if (gameMode == 3) {
            temp = getSingle_Seq(cardList);
            if (temp != null)
                return temp;
        }

        if (gameMode == 3) {
            temp = getTriad_Seq_1(cardList);
            if (temp != null)
                return temp;
        }

        temp = getTriad_Seq_2(cardList);
        if (temp != null)
            return temp;
        temp = getTriad_Seq(cardList);
        if (temp != null)
            return temp;
        temp = getDouble_Seq(cardList);
        if (temp != null)
            return temp;
        if (gameMode == 3) {
            temp = getTriad1(cardList);
            if (temp != null)
                return temp;
        }
        temp = getTriad2(cardList);
        if (temp != null)
            return temp;
        temp = getTriad(cardList);
        if (temp != null)
            return temp;
        temp = getDouble(cardList);
        if (temp != null)
            return temp;
        temp = getSingle(cardList);
        if (temp != null)
            return temp;
        return null;
    }

    /**
     * Returns a copy of the list with the descriptor's cards subtracted, mirroring getCardList;
     * the input array is left untouched. A null descriptor just copies, which getAllcards and
     * several getOrder checks rely on when no play was found.
     */
    public byte[] getNextCardList(byte[] cardList, byte[] typeList) {
        byte[] temp = new byte[cardList.length];
        for (int i = 0; i < cardList.length; i++) {
            temp[i] = cardList[i];
        }
        if (typeList == null)
            return temp;
        switch (typeList[0]) {
        case GameEngine.TYPE_MISSILE:
            temp[13] = temp[14] = 0;
            break;
        case GameEngine.TYPE_BOMB:
            temp[typeList[1]] -= typeList[2];
            break;
        case GameEngine.TYPE_SINGLE:
            temp[typeList[1]]--;
            break;
        case GameEngine.TYPE_DOUBLE:
            temp[typeList[1]] -= 2;
            break;
        case GameEngine.TYPE_DOUBLE_SEQ:
            for (int i = typeList[1]; i > typeList[1] - typeList[2]; i--)
                temp[i] -= 2;
            break;
        case GameEngine.TYPE_TRIAD:
            temp[typeList[1]] -= 3;
            break;
        case GameEngine.TYPE_TRIAD_2:
            temp[typeList[1]] -= 3;
            temp[typeList[2]] -= 2;
            break;
        case GameEngine.TYPE_TRIAD_SEQ:
            for (int i = typeList[1]; i > typeList[1] - typeList[2]; i--)
                temp[i] -= 3;
            break;
        case GameEngine.TYPE_TRIAD_SEQ_2:
            for (int i = typeList[1]; i > typeList[1] - typeList[2]; i--)
                temp[i] -= 3;
            for (int i = 3; i < typeList.length; i++)
                temp[typeList[i]] -= 2;
            break;
        case GameEngine.TYPE_TRIAD_1:
            temp[typeList[1]] -= 3;
            temp[typeList[2]]--;
            break;
        case GameEngine.TYPE_TRIAD_SEQ_1:
            for (int i = typeList[1]; i > typeList[1] - typeList[2]; i--)
                temp[i] -= 3;
            for (int i = 3; i < typeList.length; i++)
                temp[typeList[i]]--;
            break;
        case GameEngine.TYPE_SINGLE_SEQ:
            for (int i = typeList[1]; i > typeList[1] - typeList[2]; i--)
                temp[i]--;
            break;
        case GameEngine.TYPE_TETRAD_1:
            temp[typeList[1]] -= 4;
            for (int i = 3; i < typeList.length; i++)
                temp[typeList[i]]--;
            break;
        case GameEngine.TYPE_TETRAD_2:
            temp[typeList[1]] -= 4;
            for (int i = 3; i < typeList.length; i++)
                temp[typeList[i]] -= 2;
            break;
        }
        return temp;
    }

    /**
     * True when no held card has its selection flag set, which includes an empty hand.
     */
    public boolean noCardSelected() {
        boolean flag = true;
        for (int i = 0; i < cardMax; i++) {
            if (cards[i][1] == 1) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    // true with the given percent chance
    public static boolean isSuccess(int rate) {
        if (rate > 100)
            rate = 100;
        if (rate < 0)
            rate = 0;
        // The unsigned shift drops the sign bit, so the remainder lies in 0 to 99; a rate of 100
        // therefore always succeeds and 0 never does.
        return (GameEngine.rnd.nextInt() >>> 1) % 100 < rate;
    }

    /**
     * Bidding for every seat except ID 0. In the three-player game the hand is rated by how many
     * plays analyse needs: under 7 bids 3; 7 to 9 bids 2, or with the score at 2 bids 3 or passes
     * at even odds; 10 to 13 bids 1 when the score is 0, an even chance of 2 when it is 1, and
     * passes otherwise; 14 or more passes. A hand of 8 plays with the score at 0 bids 2.
     */
    public void callScore() {
        if (ID == 0)
            return;
        byte[] temp = new byte[cardMax];
        for (int i = 0; i < cardMax; i++) {
            temp[i] = cards[i][0];
        }
        byte[] cardList = engine.getCardsList(temp, cardMax);

        if (gameMode == 3) {
            count = 0;
            analyse(cardList);
            if (count < 7) {
                engine.callScore(ID, 3);
            } else if (count >= 7 && count < 10) {
                if (GameEngine.score == 2) {
                    if (isSuccess(50)) {
                        engine.callScore(ID, 3);
                    } else {
                        engine.callScore(ID, 0);
                    }

                } else {
                    engine.callScore(ID, 2);
                }
            } else if (count >= 10 && count < 14) {
                if (GameEngine.score == 1) {
                    if (isSuccess(50)) {
                        engine.callScore(ID, 2);
                    } else {
                        engine.callScore(ID, 0);
                    }
                } else if (GameEngine.score == 0) {
                    engine.callScore(ID, 1);
                } else {
                    engine.callScore(ID, 0);
                }
            } else {
                engine.callScore(ID, 0);
            }
        } else {
            // The four-player game rates by bombs instead: none bids one above the current score
            // (at least 1) with a 25% chance, one bomb (at least 2) at 50%, two or more (at least
            // 3) always. With the score at 2 and one bomb, a successful roll bids max(2, 3) = 3; a
            // failed roll bids 0.
            byte[][] tempArray = searchBomb(cardList);
            if (tempArray == null) {
                if(isSuccess(25))
                    engine.callScore(ID, Math.max(1, GameEngine.score + 1));
                else
                    engine.callScore(ID, 0);
            } else {
                int len = tempArray.length;
                if (len == 1){
                    if(isSuccess(50))
                        engine.callScore(ID, Math.max(2, GameEngine.score + 1));
                    else
                        engine.callScore(ID, 0);
                }else if (len >= 2){
                    if(isSuccess(100))
                        engine.callScore(ID, Math.max(3, GameEngine.score + 1));
                    else
                        engine.callScore(ID, 0);
                }else{
                    engine.callScore(ID, 0);
                }

            }

        }
    }

    /**
     * Chooses a play with getOrder and makes it, or passes when getOrder returns null. Before
     * showing it applies power gains (a bomb over a bomb adds 15 twice), faces and dialogue for
     * this seat and the beaten seat, and 5 power to the seat that owned the desk card. The engine
     * then records bomb counts and redraws the hand.
     */
    public void cpuPlay() {
        byte[] temp = new byte[cardMax];
        for (int i = 0; i < cardMax; i++) {
            temp[i] = cards[i][0];
        }
        byte[] cardList = engine.getCardsList(temp, cardMax);
        byte[] tempTypelist = getOrder(cardList);
        if (tempTypelist != null) {
            switch (tempTypelist[0]) {
            case GameEngine.TYPE_MISSILE:
                engine.showSkillEff(9);
                if (power < 100) {
                    power += 30;
                    if (power >= 100) {
                        power = 100;
                        needIndex = 6;
                    }
                }
                break;
            case GameEngine.TYPE_BOMB:
                engine.showSkillEff(8);
                if (power < 100) {
                    power += 15;
                    if (power >= 100) {
                        power = 100;
                        needIndex = 6;
                    }
                }
                break;
            }
            // Leading: bombs, missiles, pair and triple runs and four-with-kickers stay silent;
            // any other lead shows dialogue column 0 when its [1] rank exceeds 7.
            if (engine.deskCard == null) {

                switch (tempTypelist[0]) {
                case GameEngine.TYPE_MISSILE:
                case GameEngine.TYPE_BOMB:
                case GameEngine.TYPE_DOUBLE_SEQ:
                case GameEngine.TYPE_TRIAD_SEQ:
                case GameEngine.TYPE_TRIAD_SEQ_2:
                case GameEngine.TYPE_TRIAD_SEQ_1:
                case GameEngine.TYPE_TETRAD_1:
                case GameEngine.TYPE_TETRAD_2:
                    break;
                default:
                    if (tempTypelist[1] > 7)
                        GameEngine.showDialogue(dialogIndex[kind][0], this);
                    break;
                }
            } else {
                switch (tempTypelist[0]) {
                case GameEngine.TYPE_MISSILE:
                    break;
                case GameEngine.TYPE_BOMB:
                    switch (engine.deskCard[0]) {
                    case GameEngine.TYPE_BOMB:
                        if (power < 100) {
                            power += 15;
                            if (power >= 100) {
                                power = 100;
                                needIndex = 6;
                            }
                        }
                        break;
                    default:
                        break;
                    }
                    break;
                default:
                    if (tempTypelist[1] > 7)
                        GameEngine.showDialogue(dialogIndex[kind][1], this);
                    break;
                }
                // Same rule as roleShow for who looks sad when beaten, with this seat also looking
                // happy.
                if (degree == 0) {
                    setST(ST_HAPPY);
                    GameEngine.players[engine.deskShower].setST(ST_SAD);
                    if (engine.deskCard[1] > 7)
                        GameEngine
                                .showDialogue(
                                        dialogIndex[GameEngine.players[engine.deskShower].kind][2],
                                        GameEngine.players[engine.deskShower]);
                } else if (engine.deskShower == getLordID()) {
                    setST(ST_HAPPY);
                    GameEngine.players[engine.deskShower].setST(ST_SAD);
                    if (engine.deskCard[1] > 7) {
                        GameEngine
                                .showDialogue(
                                        dialogIndex[GameEngine.players[engine.deskShower].kind][2],
                                        GameEngine.players[engine.deskShower]);

                    }
                }
                if (GameEngine.players[engine.deskShower].power < 100) {
                    GameEngine.players[engine.deskShower].power += 5;
                    if (GameEngine.players[engine.deskShower].power >= 100) {
                        GameEngine.players[engine.deskShower].power = 100;
                        GameEngine.players[engine.deskShower].needIndex = 6;
                    }
                }
            }
            byte[] clist = getCardList(tempTypelist);
            // setMemory must run before cpuShow, which decrements clist as it removes the cards.
            setMemory(clist);
            cpuShow(clist);
            engine.bombTimes(tempTypelist);
            engine.form(this);
        } else
            cpuPass();
    }

    /**
     * Passes this turn: showMax 0 with isShow set marks the turn as a pass. The seat looks sad if
     * it is the lord or if the lord owns the desk card, and plays a voice from the SOUND_WOMAN
     * pair for kinds 5 and 6 or the SOUND_MAN pair otherwise, the first of each pair when
     * nextInt(100) is at most 50.
     */
    public void cpuPass() {
        showMax = 0;
        isShow = true;
        if (degree == 0) {
            setST(ST_SAD);
        } else if (engine.deskShower == getLordID()) {
            setST(ST_SAD);
        }
        switch (roleType) {
        case 5:
        case 6:
            GameCanvas.sound.start(GameTools.nextInt(100) <= 50 ? Sound.SOUND_WOMAN
                    : Sound.SOUND_WOMAN2, GameCanvas.sound.music,
                    GameCanvas.sound.effects);
            break;
        default:
            GameCanvas.sound.start(GameTools.nextInt(100) <= 50 ? Sound.SOUND_MAN
                    : Sound.SOUND_MAN2, GameCanvas.sound.music,
                    GameCanvas.sound.effects);
            break;
        }

    }

    /**
     * Applies skill skillType against seat useObject. 0 discards this seat's lowest card; 1 makes
     * every other seat pass its next automatic turn; 3 moves the target's highest card into this
     * hand; 5 switches off the other seats' skills; 6 clears every seat's power, this seat's
     * included. Skills 0, 1, 3 and 5 reset this seat's power on success; other numbers do nothing.
     */
    public void useSkill(int skillType, int useObject) {

        switch (skillType) {
        case 0: {
            int cardID = getSmallCard();
            // With one card or fewer the skill fails with message 97 and power is kept.
            if (cardMax <= 1) {
                engine.showSkill(97, -1, -1, GameEngine.GAME_SHOW);
                return;
            }
            dropCard(cardID);
            engine.showSkill(96, cardID, 0, GameEngine.GAME_SHOW);
            power = 0;
        }
            break;
        case 1:
            for (int i = 0; i < engine.players.length; i++) {
                if (i == ID)
                    continue;
                engine.players[i].isPass = true;
            }
            power = 0;
            engine.showSkill(98, -1, 1, GameEngine.GAME_SHOW);
            break;
        case 3: {
            byte bigCard = (byte) (engine.players[useObject].getBigCard());
            // The target must keep at least one card, otherwise message 101 shows and power is
            // kept. The taken card arrives flagged as selected because getCard sets the flag.
            if (engine.players[useObject].cardMax <= 1) {
                engine.showSkill(101, -1, -1, GameEngine.GAME_SHOW);
                return;
            }
            engine.players[useObject].dropCard(bigCard);
            getCard(bigCard);
            engine.showSkill(100, bigCard, 3, GameEngine.GAME_SHOW);
            power = 0;
        }
            break;
        case 5:

            for (int i = 0; i < engine.players.length; i++) {
                if (i == ID)
                    continue;
                engine.players[i].skillEnabled = false;
            }
            engine.showSkill(103, -1, 5, GameEngine.GAME_SHOW);
            power = 0;
            break;
        case 6:
            for (int i = 0; i < engine.players.length; i++) {
                engine.players[i].power = 0;
            }
            engine.showSkill(104, -1, 6, GameEngine.GAME_SHOW);
            break;
        }

    }

    /**
     * The lord aims its skill at seat 0; every other seat aims at the lord.
     */
    public int getUseObject() {

        return degree == 0 ? 0
                : getLordID();
    }

    /**
     * Id of a held card of the lowest rank present, scanning ranks upward and then the hand in row
     * order; -1 for an empty hand.
     */
    public int getSmallCard() {
        byte[] temp = new byte[cardMax];
        for (int i = 0; i < cardMax; i++) {
            temp[i] = cards[i][0];
        }
        byte[] cardList = engine.getCardsList(temp, cardMax);
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] > 0) {
                for (int j = 0; j < cardMax; j++) {
                    if (GameEngine.getCardValue(cards[j][0]) == i)
                        return cards[j][0];

                }
            }
        }
        return -1;
    }

    /**
     * Id of a held card of the highest rank present, scanning ranks from 14 down; -1 for an empty
     * hand.
     */
    public int getBigCard() {
        byte[] temp = new byte[cardMax];
        for (int i = 0; i < cardMax; i++) {
            temp[i] = cards[i][0];
        }
        byte[] cardList = engine.getCardsList(temp, cardMax);
        for (int i = 14; i >= 0; i--) {
            if (cardList[i] > 0) {
                for (int j = 0; j < cardMax; j++) {
                    if (GameEngine.getCardValue(cards[j][0]) == i) {
                        return cards[j][0];
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Id of a card of the rank held most often; the >= comparison lets higher ranks win ties, so
     * with two 3s and two 9s a 9 is returned.
     */
    public int getMoreCard() {
        byte[] temp = new byte[cardMax];
        for (int i = 0; i < cardMax; i++) {
            temp[i] = cards[i][0];
        }
        byte[] cardList = engine.getCardsList(temp, cardMax);
        int maxValue = -1;
        int maxNo = 0;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] >= maxNo) {
                maxNo = cardList[i];
                maxValue = i;
            }
        }

        for (int i = 0; i < cardMax; i++) {
            if (GameEngine.getCardValue(cards[i][0]) == maxValue) {
                return cards[i][0];
            }
        }

        return -1;
    }

    /**
     * Removes the first held card with this id by shifting later ids left, then shrinks the hand
     * and re-lays it out. Does nothing for -1 or when only one card is held, so a hand is never
     * emptied this way.
     */
    public void dropCard(int cradID) {
        if (cradID == -1 || cardMax <= 1)
            return;
        for (int i = 0; i < cardMax; i++) {
            if (cards[i][0] == cradID) {
                for (int j = i; j < cardMax - 1; j++) {
                    cards[j][0] = cards[j + 1][0];
                }
                break;
            }
        }
        cardMax--;
        setCardPos(cardMax);
        engine.form(this);
    }

    /**
     * Appends a card flagged as selected at the end of the hand, up to 33 cards; -1 is ignored.
     */
    public void getCard(int cradID) {
        if (cradID == -1 || cardMax >= 33)
            return;
        cards[cardMax][0] = (byte) cradID;
        cards[cardMax][1] = 1;
        cardMax++;
        setCardPos(cardMax);
        engine.form(this);
    }

    /**
     * Adds one play's rank counts into the shared memory; roleShow and cpuPlay each call this once
     * per play.
     */
    public void setMemory(byte[] cardList) {
        for (int i = 0; i < memory.length; i++) {
            memory[i] += cardList[i];
        }

    }

    /**
     * Maps a relevant hand size to a type to avoid leading: 1 card means avoid singles, 2 means
     * avoid pairs, anything else gives TYPE_NULL, which turns avoidance off in isExcept.
     */
    public byte getExceptType(int cardMin) {
        int i = 0;
        switch (cardMin) {
        case 1:
            i = GameEngine.TYPE_SINGLE;
            break;
        case 2:
            i = GameEngine.TYPE_DOUBLE;
            break;
        default:
            i = GameEngine.TYPE_NULL;
            break;
        }
        return (byte) i;
    }

    /**
     * Seat index of the lord, the first player whose degree is 0, or -1 if there is none.
     */
    public static byte getLordID() {
        for (int i = 0; i < GameEngine.players.length; i++) {
            if (GameEngine.players[i].degree == 0)
                return (byte) i;
        }
        return -1;

    }

    /**
     * Number of plays analyse needs for the list; overwrites the count field.
     */
    public int getCount(byte[] cardList) {
        count = 0;
        analyse(cardList);
        return count;
    }

    /**
     * True when the desk card belongs to someone other than the lord and is strong: a bomb, a
     * missile, or a play whose [1] rank exceeds 7. getOrder uses it to hold back rather than
     * overtake such a play.
     */
    public boolean isTeammateFollowed(int lordID) {
        if (engine.deskShower == lordID)
            return false;
        switch (engine.deskCard[0]) {
        case GameEngine.TYPE_MISSILE:
        case GameEngine.TYPE_BOMB:
            return true;
        default:
            if (engine.deskCard[1] > 7)
                return true;
        }
        return false;

    }

    /**
     * Lowest rank with at least one card, or -1.
     */
    public byte getSmallCard(byte[] cardList) {
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] > 0) {
                return (byte) i;
            }
        }
        return -1;
    }

    /**
     * Judges whether the desk card is out of the lord's reach given the lord's card count: a
     * single only at rank 14; a pair when the lord has one card or its rank exceeds 12; a triple
     * when the lord has under three cards or its rank is 12. Every other type counts as out of
     * reach.
     */
    public boolean isMoreThanLord(int lordID) {
        boolean flag = true;
        int lordNum = GameEngine.players[lordID].cardMax;
        switch (engine.deskCard[0]) {
        case GameEngine.TYPE_SINGLE:
            if (engine.deskCard[1] == 14)
                flag = true;
            else
                flag = false;
            break;
        case GameEngine.TYPE_DOUBLE:
            if (lordNum == 1)
                flag = true;
            else if (engine.deskCard[1] > 12)
                flag = true;
            else
                flag = false;
            break;
        case GameEngine.TYPE_TRIAD:
            if (lordNum < 3)
                flag = true;
            else if (engine.deskCard[1] == 12)
                flag = true;
            else
                flag = false;
            break;
        default:
            break;
        }
        return flag;
    }

    /**
     * Highest rank with at least one card, as a single descriptor, or null.
     */
    public byte[] getBigSingle(byte[] cardList) {
        for (int i = cardList.length - 1; i >= 0; i--) {
            if (cardList[i] > 0) {
                return new byte[] { GameEngine.TYPE_SINGLE, (byte) i };
            }
        }
        return null;
    }

    /**
     * Decides what an automatic seat plays, or null to pass. With an empty desk it leads through
     * show, with a type to avoid and a rank threshold chosen by the seat's degree; otherwise it
     * picks a beating play through followCard and follow, passing when beating would not help.
     * getCount measures hands in plays throughout, so a count of 0 after a candidate means the
     * seat goes out.
     */
    public byte[] getOrder(byte[] cardList) {
        byte[] tempTypelist = null;
        int exceptType = 0;
        int min = 0;
        if (engine.deskCard == null) {
            switch (degree) {
            // The lord avoids leading the type matching the smallest opponent hand: if any
            // opponent holds one card, singles are avoided; two cards, pairs.
            case 0: {
                int cardMin = 100;
                for (int i = 0; i < engine.players.length; i++) {
                    if (i == ID)
                        continue;
                    if (engine.players[i].cardMax < cardMin) {
                        cardMin = engine.players[i].cardMax;
                    }
                }
                exceptType = getExceptType(cardMin);
                min = -1;
            }
                break;
            case 1:
                // With the next seat down to under three cards and more than one play left, lead
                // the lowest single; otherwise avoid the type matching the lord's hand size.
                if (engine.players[(ID + 1) % gameMode].cardMax < 3
                        && getCount(cardList) > 1) {
                    return new byte[] { GameEngine.TYPE_SINGLE,
                            getSmallCard(cardList) };
                }
                exceptType = getExceptType(engine.players[getLordID()].cardMax);
                min = -1;
                break;
            case 2:
                if (engine.players[(ID + 1) % gameMode].cardMax < 3
                        && getCount(cardList) > 1) {
                    return new byte[] { GameEngine.TYPE_SINGLE,
                            getSmallCard(cardList) };
                }
                exceptType = getExceptType(engine.players[getLordID()].cardMax);
                min = -1;
                break;
            case 3:
                // Seat 3 looks two seats ahead and, unless singles are to be avoided, leads its
                // lowest single when that seat has under three cards; its lead threshold is 4 in
                // the three-player game and 7 otherwise.
                exceptType = getExceptType(engine.players[getLordID()].cardMax);

                if (engine.players[(ID + 2) % gameMode].cardMax < 3
                        && getCount(cardList) > 1
                        && exceptType != GameEngine.TYPE_SINGLE) {
                    return new byte[] { GameEngine.TYPE_SINGLE,
                            getSmallCard(cardList) };
                }
                if (gameMode == 3)
                    min = 4;
                else
                    min = 7;
                break;
            }
            tempTypelist = show(cardList, min, exceptType);
            // If singles are to be avoided but show still chose a single, the highest single is
            // led instead.
            if (exceptType == GameEngine.TYPE_SINGLE
                    && tempTypelist[0] == GameEngine.TYPE_SINGLE) {
                tempTypelist = getBigSingle(cardList);
            }
        } else {
            // Hand size in plays before following; a candidate that does not lower it is judged
            // not worth playing early.
            int curCount = getCount(cardList);
            switch (degree) {
            case 0:
                int cardMin = 100;
                for (int i = 0; i < engine.players.length; i++) {
                    if (i == ID)
                        continue;
                    if (engine.players[i].cardMax < cardMin) {
                        cardMin = engine.players[i].cardMax;
                    }
                }
                // The lord first takes any beat, bombs included, that leaves at most one play.
                // Otherwise it tries a same-type beat and passes if that does not lower its play
                // count while every opponent holds more than 10 cards (15 in the four-player
                // game); a null follow copies the hand, so its count equals curCount. Else it
                // beats with followCard, using threshold 13 when the next seat has under three
                // cards.
                tempTypelist = followCard(cardList, engine.deskCard, 0);
                if (tempTypelist != null
                        && getCount(getNextCardList(cardList, tempTypelist)) <= 1)
                    return tempTypelist;
                tempTypelist = follow(cardList, engine.deskCard, 0);
                if (getCount(getNextCardList(cardList, tempTypelist)) >= curCount
                        && cardMin > (gameMode == 3 ? 10 : 15)) {
                    tempTypelist = null;
                } else {
                    tempTypelist = followCard(
                            cardList,
                            engine.deskCard,
                            engine.players[(ID + 1) % gameMode].cardMax < 3 ? 13
                                    : 0);
                }

                break;
            case 1: {
                tempTypelist = followCard(cardList, engine.deskCard, 0);
                byte lordID = getLordID();
                int showerDegree = engine.players[engine.deskShower].degree;
                // Seat 1 passes at once when the desk card belongs to seat 2 or 3 and that seat
                // has one card left.
                if ((!(showerDegree == 2 || showerDegree == 3) || engine.players[engine.deskShower].cardMax != 1)) {
                    // Three-player game, lord on the desk, next seat down to one card: play a
                    // threshold-13 beat if it is unbeatable, otherwise any bomb, or the missile,
                    // if held.
                    if (gameMode == 3
                            && showerDegree == 0
                            && engine.players[(ID + 1) % gameMode].cardMax == 1) {
                        byte[] candidate = followCard(cardList, engine.deskCard,
                                13);
                        if (candidate != null && isBiggestCard(candidate))
                            return candidate;
                        candidate = followCard(cardList, new byte[] { GameEngine.TYPE_BOMB, -1, 4 }, 0);
                        if (candidate != null) {
                            return candidate;
                        }
                    }
                    if (tempTypelist != null) {
                        int num = getCount(getNextCardList(cardList,
                                tempTypelist));

                        // Play the beat outright if it finishes the hand. If one play would
                        // remain, play it in the three-player game only when it cannot be beaten,
                        // and in the four-player game only for a missile or a bomb of more than
                        // five cards.
                        if (num == 0) {
                            return tempTypelist;
                        } else if (num == 1) {
                            if (gameMode == 3) {
                                if (isBiggestCard(tempTypelist))
                                    return tempTypelist;
                            } else {
                                if (tempTypelist[0] == GameEngine.TYPE_MISSILE
                                        || (tempTypelist[0] == GameEngine.TYPE_BOMB && tempTypelist[2] > 5)) {
                                    return tempTypelist;
                                }
                            }
                        }
                    }
                    // Hold back when a strong non-lord play is on the desk and playable cards
                    // would remain after beating it.
                    if (isTeammateFollowed(lordID)
                            && getTypeList(getNextCardList(cardList,
                                    tempTypelist)) != null) {
                        return null;
                    }
                    // Same cost test as the lord's, against the lord's hand: a beat that does not
                    // lower the play count waits while the lord holds more than 15 cards (20 in
                    // the four-player game).
                    tempTypelist = follow(cardList, engine.deskCard, 0);
                    if (getCount(getNextCardList(cardList, tempTypelist)) >= curCount
                            && engine.players[lordID].cardMax > (gameMode == 3 ? 15
                                    : 20)) {
                        tempTypelist = null;
                        break;
                    }

                    // With the lord under four cards, pass when a non-lord play already on the
                    // desk is judged out of the lord's reach; both branches then follow with
                    // followCard at no threshold.
                    if (engine.players[lordID].cardMax < 4) {
                        if (engine.deskShower != lordID
                                && isMoreThanLord(lordID)) {
                            return null;
                        }
                        tempTypelist = followCard(cardList, engine.deskCard, 0);
                    } else {
                        tempTypelist = followCard(cardList, engine.deskCard, 0);
                    }
                    break;
                }
                return null;
            }
            case 2: {
                tempTypelist = followCard(cardList, engine.deskCard, 0);
                byte lordID = getLordID();
                // Seat 2 passes when seat 3 owns the desk card and has one card left.
                if (engine.players[engine.deskShower].degree == 3
                        && engine.players[engine.deskShower].cardMax == 1) {
                    return null;
                }
                if (tempTypelist != null) {
                    int num = getCount(getNextCardList(cardList, tempTypelist));
                    if (num == 0) {
                        return tempTypelist;
                    } else if (num == 1) {
                        if (gameMode == 3) {
                            if (isBiggestCard(tempTypelist))
                                return tempTypelist;
                        } else {
                            if (tempTypelist[0] == GameEngine.TYPE_MISSILE
                                    || (tempTypelist[0] == GameEngine.TYPE_BOMB && tempTypelist[2] > 5)) {
                                return tempTypelist;
                            }
                        }
                    }
                }
                if (isTeammateFollowed(lordID)
                        && getTypeList(getNextCardList(cardList, tempTypelist)) != null) {
                    return null;
                }
                // Same cost test as seat 1, with the limit at 10 lord cards in both game sizes.
                tempTypelist = follow(cardList, engine.deskCard, 0);
                if (getCount(getNextCardList(cardList, tempTypelist)) >= curCount
                        && engine.players[lordID].cardMax > 10) {
                    tempTypelist = null;
                    break;
                }

                if (engine.players[lordID].cardMax < 4) {
                    if (engine.deskShower != lordID && isMoreThanLord(lordID)) {
                        return null;
                    }
                    tempTypelist = followCard(cardList, engine.deskCard, 0);
                } else {
                    tempTypelist = followCard(cardList, engine.deskCard, 0);
                }
            }
                break;
            // Seat 3 follows with a rank threshold of 7 in the four-player game and 4 otherwise,
            // and takes a finishing beat first as seats 1 and 2 do.
            case 3: {
                tempTypelist = followCard(cardList, engine.deskCard,
                        GameEngine.gameMode == 4 ? 7
                                : 4);
                if (tempTypelist != null) {
                    int num = getCount(getNextCardList(cardList, tempTypelist));
                    if (num == 0) {
                        return tempTypelist;
                    } else if (num == 1) {
                        if (gameMode == 3) {
                            if (isBiggestCard(tempTypelist))
                                return tempTypelist;
                        } else {
                            if (tempTypelist[0] == GameEngine.TYPE_MISSILE
                                    || (tempTypelist[0] == GameEngine.TYPE_BOMB && tempTypelist[2] > 5)) {
                                return tempTypelist;
                            }
                        }
                    }
                }
                byte lordID = getLordID();
                // Passes when a non-lord seat owning the desk card has one card left, unless that
                // seat's last play size equals the lord's card count.
                if (engine.players[engine.deskShower].degree != 0
                        && engine.players[engine.deskShower].cardMax == 1
                        && engine.players[engine.deskShower].showMax != engine.players[getLordID()].cardMax) {
                    return null;
                }

                if (engine.players[lordID].cardMax < 4) {
                    if (engine.deskShower != lordID && isMoreThanLord(lordID)) {
                        return null;
                    }
                    tempTypelist = followCard(cardList, engine.deskCard,
                            GameEngine.gameMode == 4 ? 7
                                    : 4);
                } else {
                    // With the lord holding four or more cards, hold back on a strong non-lord
                    // play; against the lord's own play while it holds under 15 cards use
                    // followCard, which allows bombs; otherwise use only a same-type beat.
                    if (isTeammateFollowed(lordID)
                            && getTypeList(getNextCardList(cardList,
                                    tempTypelist)) != null) {
                        return null;
                    }
                    if (engine.players[lordID].cardMax < 15
                            && engine.deskShower == lordID) {
                        tempTypelist = followCard(cardList, engine.deskCard,
                                GameEngine.gameMode == 4 ? 7
                                        : 4);
                    } else {
                        tempTypelist = follow(cardList, engine.deskCard,
                                GameEngine.gameMode == 4 ? 7
                                        : 4);
                    }
                }
                // When the lord has one card and a single would be played, re-pick with threshold
                // 13, which prefers a single ranked above 13 and otherwise takes the last
                // candidate.
                if (tempTypelist != null
                        && engine.players[lordID].cardMax == 1
                        && tempTypelist[0] == GameEngine.TYPE_SINGLE) {
                    tempTypelist = followCard(cardList, engine.deskCard,
                            13);
                }
            }
                break;
            }
        }
        return tempTypelist;
    }

    /**
     * Multi-rank combinations and bombs are always treated as unbeatable; a single, pair, triple
     * or triple-with-kicker counts as unbeatable only when follow finds no same-type beat among
     * the unseen cards from getMyMemory.
     */
    public boolean isBiggestCard(byte[] typeList) {
        switch (typeList[0]) {
        case GameEngine.TYPE_MISSILE:
        case GameEngine.TYPE_BOMB:
        case GameEngine.TYPE_DOUBLE_SEQ:
        case GameEngine.TYPE_TRIAD_SEQ:
        case GameEngine.TYPE_TRIAD_SEQ_2:
        case GameEngine.TYPE_TRIAD_SEQ_1:
        case GameEngine.TYPE_SINGLE_SEQ:
        case GameEngine.TYPE_TETRAD_1:
        case GameEngine.TYPE_TETRAD_2:
            return true;
        case GameEngine.TYPE_SINGLE:
        case GameEngine.TYPE_DOUBLE:
        case GameEngine.TYPE_TRIAD:
        case GameEngine.TYPE_TRIAD_2:
        case GameEngine.TYPE_TRIAD_1:
            if (follow(getMyMemory(), typeList, 0) == null)
                return true;
        }
        return false;
    }

    // cards still unseen: full deck minus played cards and own hand
    public byte[] getMyMemory() {
        byte[] temp = new byte[cardMax];
        for (int i = 0; i < cardMax; i++) {
            temp[i] = cards[i][0];
        }
        byte[] cardList = engine.getCardsList(temp, cardMax);

        byte[] memoryTemp = new byte[memory.length];
        for (int i = 0; i < memory.length; i++) {
            // Each rank below 13 starts at four copies and ranks 13 and 14 at one, so with two 7s
            // played and one held, rank 7 shows 4 - 2 - 1 = 1 unseen.
            int max = i < 13 ? 4 : 1;

            memoryTemp[i] = (byte) (max - memory[i] - cardList[i]);
        }
        return memoryTemp;
    }

    /**
     * True only when an avoid-type is set and this type differs from it, meaning the play is
     * acceptable to lead.
     */
    public boolean isExcept(int type, int exceptTyep) {
        if (exceptTyep == GameEngine.TYPE_NULL)
            return false;
        else if (type != exceptTyep)
            return true;
        else
            return false;
    }

    /**
     * Chooses a lead from the greedy split of the hand, sorted weakest first. In the three-player
     * game, with under three plays left and the strongest one unbeatable, that one is led. With an
     * avoid-type set, the weakest play of another type is led; failing that, the weakest non-bomb
     * play ranked above min and below 11, then the strongest non-bomb play ranked at or below min,
     * and finally the weakest play.
     */
    public byte[] show(byte[] cardList, int min, int exceptTyepe) {
        count = 0;
        analyse(cardList);
        byte[][] temp = getAllcards(cardList, count);
        temp = sortTypes(temp);
        if (gameMode == 3 && count < 3
                && isBiggestCard(temp[temp.length - 1])) {
            return temp[temp.length - 1];
        }
        for (int i = 0; i < temp.length; i++) {
            if (isExcept(temp[i][0], exceptTyepe))
                return temp[i];

        }
        for (int i = 0; i < temp.length; i++) {
            // Bombs, missiles and four-with-kickers are skipped before [1] is read; a missile
            // descriptor holds only its type.
            if (temp[i][0] == GameEngine.TYPE_BOMB
                    || temp[i][0] == GameEngine.TYPE_MISSILE
                    || temp[i][0] == GameEngine.TYPE_TETRAD_1
                    || temp[i][0] == GameEngine.TYPE_TETRAD_2)
                continue;
            if (temp[i][1] > min && temp[i][1] < 11)
                return temp[i];
        }
        for (int i = temp.length - 1; i >= 0; i--) {
            if (temp[i][0] == GameEngine.TYPE_BOMB
                    || temp[i][0] == GameEngine.TYPE_MISSILE
                    || temp[i][0] == GameEngine.TYPE_TETRAD_1
                    || temp[i][0] == GameEngine.TYPE_TETRAD_2)
                continue;
            if (temp[i][1] <= min)
                return temp[i];
        }
        return temp[0];
    }

    /**
     * Exchange sort using isSmaller: for each i it walks back through the earlier elements and
     * swaps any adjacent pair not in ascending order, so equal elements may trade places. The
     * array is sorted in place and also returned.
     */
    public byte[][] sortTypes(byte[][] types) {
        for (int i = 1; i < types.length; i++) {
            for (int j = i - 1; j >= 0; j--) {
                if (!isSmaller(types[j], types[j + 1])) {
                    byte[] temp = types[j + 1];
                    types[j + 1] = types[j];
                    types[j] = temp;
                }
            }
        }
        return types;
    }

    /**
     * Orders descriptors by strength: plain plays below four-with-kickers, those below bombs, and
     * missiles above all. Bombs compare by card count and then rank; four-with-kickers compare by
     * rank. A plain play compares by [1] rank against any other non-bomb, non-missile descriptor,
     * a four-with-kickers one included. A missile is never smaller.
     */
    public boolean isSmaller(byte[] type1, byte[] type2) {
        boolean flag = false;
        switch (type1[0]) {
        case GameEngine.TYPE_BOMB:
            switch (type2[0]) {
            case GameEngine.TYPE_MISSILE:
                flag = true;
                break;
            case GameEngine.TYPE_BOMB:
                if (type1[2] < type2[2]) {
                    flag = true;

                } else {
                    if (type1[2] == type2[2] && type1[1] < type2[1])
                        flag = true;

                }
            default:
                break;
            }
            break;
        case GameEngine.TYPE_MISSILE:
            break;
        case GameEngine.TYPE_TETRAD_2:
        case GameEngine.TYPE_TETRAD_1:
            switch (type2[0]) {
            case GameEngine.TYPE_MISSILE:
                flag = true;
                break;
            case GameEngine.TYPE_TETRAD_1:
            case GameEngine.TYPE_TETRAD_2:
                if (type1[1] < type2[1])
                    flag = true;
                break;
            case GameEngine.TYPE_BOMB:
                flag = true;
                break;
            default:
                break;
            }
            break;

        default:
            switch (type2[0]) {
            case GameEngine.TYPE_MISSILE:
                flag = true;
                break;
            case GameEngine.TYPE_BOMB:
                flag = true;
                break;
            default:
                if (type1[1] < type2[1])
                    flag = true;
                break;
            }
            break;
        }
        return flag;
    }

    /**
     * Same greedy split as analyse, returning the descriptors in the order found. max must be the
     * play count analyse reported for this list, since the array is sized by it; show runs analyse
     * on the same list just before.
     */
    public byte[][] getAllcards(byte[] cardList, int max) {
        byte[][] typeList = new byte[max][];
        byte len = 0;
        byte[] tempCardList = getNextCardList(cardList, null);
        byte[] temp = null;
        for (;;) {
            temp = getTypeList(tempCardList);
            if (temp == null)
                break;
            typeList[len++] = temp;
            tempCardList = getNextCardList(tempCardList, temp);
        }
        return typeList;
    }

    /**
     * Sorts bomb-like descriptors ascending by card count, then rank, in place, so getSmallBomb
     * meets the cheapest bomb first.
     */
    public byte[][] orderBomb(byte[][] types) {
        for (int i = 1; i < types.length; i++) {
            for (int j = i - 1; j >= 0; j--) {
                if (types[j + 1][2] < types[j][2]) {
                    byte[] temp = types[j + 1];
                    types[j + 1] = types[j];
                    types[j] = temp;
                } else if (types[j + 1][2] == types[j][2]) {
                    if (types[j + 1][1] < types[j][1]) {
                        byte[] temp = types[j + 1];
                        types[j + 1] = types[j];
                        types[j] = temp;
                    }
                }
            }
        }
        return types;
    }

    /**
     * First descriptor that beats the desk bomb: more cards, or equal cards and a higher rank. A
     * desk of {BOMB, -1, 4} is beaten by any bomb.
     */
    public byte[] getSmallBomb(byte[][] types, byte[] deskCard) {
        for (int i = 0; i < types.length; i++) {
            if (types[i][2] > deskCard[2]) {
                return types[i];
            } else if (types[i][2] == deskCard[2]
                    && types[i][1] > deskCard[1]) {
                return types[i];
            }
        }
        return null;
    }

    /**
     * Beats the desk card with the same type if possible, then with any bomb, then with the
     * missile; a missile on the desk cannot be beaten, and over a bomb follow already searches
     * bombs. min is passed on to follow.
     */
    public byte[] followCard(byte[] cardList, byte[] deskCard, int min) {
        byte[] temp = null;
        switch (deskCard[0]) {
        case GameEngine.TYPE_MISSILE:
            break;
        case GameEngine.TYPE_BOMB:
            temp = follow(cardList, deskCard, min);
            if (temp == null && searchMissile(cardList) != null) {
                temp = searchMissile(cardList)[0];
            }
            break;
        default:
            temp = follow(cardList, deskCard, min);
            if (temp == null) {
                temp = follow(cardList, new byte[] { GameEngine.TYPE_BOMB, -1, 4 }, min);
            }
            if (temp == null && searchMissile(cardList) != null) {
                temp = searchMissile(cardList)[0];
            }
            break;
        }
        return temp;
    }

    /**
     * Same-type beat only, or null. Singles, pairs, triples and plain runs go through
     * getRightTypes; combinations first find a higher base (triple, triple run, or bomb for
     * four-with-kickers) and then take kickers one at a time from the remaining cards, each the
     * cheapest that getRightTypes offers.
     */
    public byte[] follow(byte[] cardList, byte[] deskCard, int min) {
        byte[] temp = null;
        byte[][] tempTypes;
        switch (deskCard[0]) {
        case GameEngine.TYPE_BOMB:
            tempTypes = getAnyTypes(cardList, deskCard[0]);
            if (tempTypes != null) {
                tempTypes = orderBomb(tempTypes);
                return getSmallBomb(tempTypes, deskCard);
            }
            break;
        // Triple beat via getRightTypes, then the cheapest pair from the rest; the pair's rank
        // must be 11 or lower.
        case GameEngine.TYPE_TRIAD_2:

            tempTypes = getRightTypes(cardList, new byte[] { GameEngine.TYPE_TRIAD, deskCard[1] });
            if (tempTypes != null) {
                byte[] temp1 = tempTypes[0];
                byte[][] tempTypes2 = getRightTypes(getNextCardList(cardList,
                        temp1), new byte[] { GameEngine.TYPE_DOUBLE, -1 });
                if (tempTypes2 != null && tempTypes2[0][1] <= 11) {
                    return new byte[] { GameEngine.TYPE_TRIAD_2, temp1[1], tempTypes2[0][1] };
                }
            }
            break;
        case GameEngine.TYPE_TRIAD_SEQ_2:
            tempTypes = getRightTypes(cardList, new byte[] { GameEngine.TYPE_TRIAD_SEQ, deskCard[1],
                    deskCard[2] });
            if (tempTypes != null) {
                byte[] temp1 = tempTypes[0];
                byte[] tempDoubles = new byte[deskCard[2]];
                byte[] tempCardList = getNextCardList(cardList, temp1);
                boolean flag = true;
                // One pair per triple in the run; any shortfall drops the whole answer.
                for (int i = 0; i < deskCard[2]; i++) {
                    tempTypes = getRightTypes(tempCardList, new byte[] { GameEngine.TYPE_DOUBLE, -1 });
                    if (tempTypes != null) {
                        tempDoubles[i] = tempTypes[0][1];
                        tempCardList = getNextCardList(tempCardList,
                                tempTypes[0]);
                    } else {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    temp = new byte[deskCard[2] + 3];
                    temp[0] = GameEngine.TYPE_TRIAD_SEQ_2;
                    temp[1] = temp1[1];
                    temp[2] = temp1[2];
                    for (int i = 0; i < deskCard[2]; i++) {
                        temp[i + 3] = tempDoubles[i];
                    }
                }
            }

            break;
        // Triple beat plus the cheapest single from the rest; the single must be rank 11 or lower.
        case GameEngine.TYPE_TRIAD_1:
            tempTypes = getRightTypes(cardList, new byte[] { GameEngine.TYPE_TRIAD, deskCard[1] });
            if (tempTypes != null) {
                byte[] temp1 = tempTypes[0];
                tempTypes = getRightTypes(getNextCardList(cardList, temp1),
                        new byte[] { GameEngine.TYPE_SINGLE, -1 });
                if (tempTypes != null && tempTypes[0][1] <= 11) {
                    return new byte[] { GameEngine.TYPE_TRIAD_1, temp1[1], tempTypes[0][1] };
                }
            }
            break;
        case GameEngine.TYPE_TRIAD_SEQ_1:
            tempTypes = getRightTypes(cardList, new byte[] { GameEngine.TYPE_TRIAD_SEQ, deskCard[1],
                    deskCard[2] });
            if (tempTypes != null) {
                byte[] temp1 = tempTypes[0];
                byte[] tempSingles = new byte[deskCard[2]];
                byte[] tempCardList = getNextCardList(cardList, temp1);
                boolean flag = true;
                for (int i = 0; i < deskCard[2]; i++) {
                    tempTypes = getRightTypes(tempCardList, new byte[] { GameEngine.TYPE_SINGLE, -1 });
                    if (tempTypes != null) {
                        tempSingles[i] = tempTypes[0][1];
                        tempCardList = getNextCardList(tempCardList,
                                tempTypes[0]);
                    } else {
                        flag = false;
                        break;
                    }
                }
                if (flag) {
                    temp = new byte[deskCard[2] + 3];
                    temp[0] = GameEngine.TYPE_TRIAD_SEQ_1;
                    temp[1] = temp1[1];
                    temp[2] = temp1[2];
                    for (int i = 0; i < deskCard[2]; i++) {
                        temp[i + 3] = tempSingles[i];
                    }
                }
            }

            break;
        case GameEngine.TYPE_TETRAD_1:
            tempTypes = getAnyTypes(cardList, deskCard[0]);
            if (tempTypes != null) {
                tempTypes = orderBomb(tempTypes);
                byte[] temp1 = getSmallBomb(tempTypes, deskCard);
                if (temp1 != null) {
                    byte[] tempSingles = new byte[2];
                    byte[] tempCardList = getNextCardList(cardList, temp1);
                    boolean flag = true;

                    for (int i = 0; i < deskCard[2]; i++) {
                        tempTypes = getRightTypes(tempCardList, new byte[] { GameEngine.TYPE_SINGLE, -1 });
                        if (tempTypes != null) {
                            tempSingles[i] = tempTypes[0][1];
                            tempCardList = getNextCardList(tempCardList,
                                    tempTypes[0]);
                        } else {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        temp = new byte[5];
                        temp[0] = GameEngine.TYPE_TETRAD_1;
                        temp[1] = temp1[1];
                        temp[2] = temp1[2];
                        for (int i = 0; i < 2; i++) {
                            temp[i + 3] = tempSingles[i];
                        }
                    }
                }
            }
            break;
        case GameEngine.TYPE_TETRAD_2:
            tempTypes = getAnyTypes(cardList, deskCard[0]);
            if (tempTypes != null) {
                tempTypes = orderBomb(tempTypes);
                byte[] temp1 = getSmallBomb(tempTypes, deskCard);
                if (temp1 != null) {
                    byte[] tempDoubles = new byte[2];
                    byte[] tempCardList = getNextCardList(cardList, temp1);
                    boolean flag = true;

                    for (int i = 0; i < deskCard[2]; i++) {
                        tempTypes = getRightTypes(tempCardList, new byte[] { GameEngine.TYPE_DOUBLE, -1 });
                        if (tempTypes != null) {
                            tempDoubles[i] = tempTypes[0][1];
                            tempCardList = getNextCardList(tempCardList,
                                    tempTypes[0]);
                        } else {
                            flag = false;
                            break;
                        }
                    }
                    if (flag) {
                        temp = new byte[5];
                        temp[0] = GameEngine.TYPE_TETRAD_2;
                        temp[1] = temp1[1];
                        temp[2] = temp1[2];
                        for (int i = 0; i < 2; i++) {
                            temp[i + 3] = tempDoubles[i];
                        }
                    }
                }
            }
            break;
        default:
            // For singles and pairs with a positive min, getBigThan prefers a candidate ranked
            // above min; otherwise, by falling through, the first of the cheapest candidates is
            // returned.
            tempTypes = getRightTypes(cardList, deskCard);
            if (tempTypes != null) {
                switch (deskCard[0]) {
                case GameEngine.TYPE_SINGLE:
                case GameEngine.TYPE_DOUBLE:
                    if (min > 0) {
                        return getBigThan(tempTypes, min);
                    }
                default:
                    return tempTypes[0];
                }
            }
            break;
        }
        return temp;
    }

    /**
     * Candidates of the desk's type that beat it, narrowed to those leaving the hand with the
     * fewest plays. Runs are first cut into every window of the desk's length, so only
     * equal-length runs compete, and the desk's [1] rank must then be exceeded.
     */
    public byte[][] getRightTypes(byte[] cardList, byte[] deskCard) {
        byte[][] all = getAnyTypes(cardList, deskCard[0]);
        if (deskCard[0] == GameEngine.TYPE_SINGLE_SEQ
                || deskCard[0] == GameEngine.TYPE_DOUBLE_SEQ
                || deskCard[0] == GameEngine.TYPE_TRIAD_SEQ)
            all = splitStraight(all, deskCard[2]);


        if (all == null)
            return null;
        all = getBiggers(all, deskCard[1]);
        if (all == null)
            return null;
        return getLeast(all, cardList);
    }

    /**
     * Descriptors whose [1] rank exceeds max, in their original order, or null if none does.
     */
    public byte[][] getBiggers(byte[][] types, int max) {
        int len = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i][1] > max)
                len++;
        }
        if (len == 0)
            return null;
        byte[][] temp = new byte[len][];
        len = 0;
        for (int i = 0; i < types.length; i++) {
            if (types[i][1] > max) {
                temp[len++] = types[i];
            }
        }
        return temp;
    }

    /**
     * First descriptor ranked above min, otherwise the last one given.
     */
    public byte[] getBigThan(byte[][] types, int min) {
        for (int i = 0; i < types.length; i++) {
            if (types[i][1] > min)
                return types[i];
        }
        return types[types.length - 1];
    }

    /**
     * Keeps every descriptor whose removal leaves the fewest plays, in the original order; for
     * candidates leaving 4, 3 and 3 plays the last two are returned. The count field is
     * overwritten.
     */
    public byte[][] getLeast(byte[][] types, byte[] cardList) {
        int small = 100;
        byte[] temp = new byte[types.length];
        for (int i = 0; i < types.length; i++) {
            count = 0;
            analyse(getNextCardList(cardList, types[i]));
            temp[i] = (byte) count;
            if (count < small)
                small = count;
        }
        byte resultMax = 0;
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] == small) {
                resultMax++;
            }
        }
        byte[][] result = new byte[resultMax][];
        resultMax = 0;
        for (int i = 0; i < temp.length; i++) {
            if (temp[i] == small)
                result[resultMax++] = types[i];
        }
        return result;
    }

    /**
     * Cuts runs into every window of splitLen consecutive ranks, each as {type, top rank,
     * splitLen}. A run with top rank 7 and length 6 cut at 5 gives tops 6 and 7; runs shorter than
     * splitLen give nothing, and null comes back when no window fits.
     */
    public byte[][] splitStraight(byte[][] allTypes, int splitLen) {
        byte[][] temp = null;
        if (allTypes == null)
            return temp;
        int len = 0;
        for (int i = 0; i < allTypes.length; i++) {
            if (allTypes[i][2] >= splitLen)
                len += (allTypes[i][2] + 1) - splitLen;
        }
        if (len != 0) {
            temp = new byte[len][];
            len = 0;
            for (int i = 0; i < allTypes.length; i++) {
                for (int j = 0; j < (allTypes[i][2] + 1) - splitLen; j++) {
                    temp[len++] = new byte[] {
                            allTypes[i][0],
                            (byte) (allTypes[i][1] - allTypes[i][2] + splitLen + j),
                            (byte) splitLen };
                }
            }
        }
        return temp;

    }

    /**
     * All candidates of one base type from the list; types with no search here give null.
     */
    public byte[][] getAnyTypes(byte[] cardList, int type) {
        byte[][] result = null;
        switch (type) {
        case GameEngine.TYPE_MISSILE:
            result = searchMissile(cardList);
            break;
        case GameEngine.TYPE_BOMB:
            result = searchBomb(cardList);
            break;
        case GameEngine.TYPE_SINGLE:
            result = searchSingle(cardList);
            break;
        case GameEngine.TYPE_DOUBLE:
            result = searchDouble(cardList);
            break;
        case GameEngine.TYPE_DOUBLE_SEQ:
            result = searchDoubleSeq(cardList);
            break;
        case GameEngine.TYPE_TRIAD:
            result = searchTriad(cardList);
            break;
        case GameEngine.TYPE_TRIAD_SEQ:
            result = searchTriadSeq(cardList);
            break;
        case GameEngine.TYPE_SINGLE_SEQ:
            result = searchSingleSeq(cardList);
            break;
        }
        return result;
    }

    /**
     * One descriptor per rank holding one to three cards; ranks with four or more are left out so
     * bombs are not broken up.
     */
    public byte[][] searchSingle(byte[] cardList) {
        int max = 0;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] > 0 && cardList[i] < 4)
                max++;
        }
        if (max == 0)
            return null;
        byte[][] temp = new byte[max][];
        max = 0;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] > 0 && cardList[i] < 4)
                temp[max++] = new byte[] { GameEngine.TYPE_SINGLE, (byte) i };
        }
        return temp;
    }

    /**
     * One descriptor per rank holding two or three cards.
     */
    public byte[][] searchDouble(byte[] cardList) {
        int max = 0;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] > 1 && cardList[i] < 4)
                max++;
        }
        if (max == 0)
            return null;
        byte[][] temp = new byte[max][];
        max = 0;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] > 1 && cardList[i] < 4)
                temp[max++] = new byte[] { GameEngine.TYPE_DOUBLE, (byte) i };
        }
        return temp;
    }

    public byte[][] searchTriad(byte[] cardList) {
        int max = 0;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 3)
                max++;
        }
        if (max == 0)
            return null;
        byte[][] temp = new byte[max][];
        max = 0;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] == 3)
                temp[max++] = new byte[] { GameEngine.TYPE_TRIAD, (byte) i };
        }
        return temp;
    }

    /**
     * One {BOMB, rank, count} descriptor per rank holding four or more cards.
     */
    public byte[][] searchBomb(byte[] cardList) {
        int max = 0;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] > 3)
                max++;
        }
        if (max == 0)
            return null;
        byte[][] temp = new byte[max][];
        max = 0;
        for (int i = 0; i < cardList.length; i++) {
            if (cardList[i] > 3)
                temp[max++] = new byte[] { GameEngine.TYPE_BOMB, (byte) i,
                        cardList[i] };
        }
        return temp;
    }

    /**
     * Every maximal run of three or more ranks within 0 to 11, each holding two or three cards, as
     * {DOUBLE_SEQ, top rank, length}. The first pass counts runs to size the array and the second
     * fills it; looping to 13 while refusing rank 12 makes sure a run ending at rank 11 is still
     * closed and recorded.
     */
    public byte[][] searchDoubleSeq(byte[] cardList) {
        byte arrayLenth = 0;
        byte max = 0;
        byte len = 0;
        for (int i = 0; i < 13; i++) {
            if (cardList[i] >= 2 && cardList[i] < 4 && i < 12) {
                len++;
            } else {
                if (len > 2) {
                    arrayLenth++;
                }
                len = 0;
            }
        }
        if (arrayLenth == 0)
            return null;
        byte[][] temp = new byte[arrayLenth][];
        arrayLenth = 0;
        len = 0;
        for (int i = 0; i < 13; i++) {
            if (cardList[i] >= 2 && cardList[i] < 4 && i < 12) {
                max = (byte) i;
                len++;
            } else {
                if (len > 2) {
                    temp[arrayLenth++] = new byte[] { GameEngine.TYPE_DOUBLE_SEQ,
                            max, len };
                }
                len = 0;
            }
        }
        return temp;
    }

    /**
     * As searchDoubleSeq, for runs of five or more ranks holding one to three cards each.
     */
    public byte[][] searchSingleSeq(byte[] cardList) {
        byte arrayLenth = 0;
        byte max = 0;
        byte len = 0;
        for (int i = 0; i < 13; i++) {
            if (cardList[i] >= 1 && cardList[i] < 4 && i < 12) {
                len++;
            } else {
                if (len > 4) {
                    arrayLenth++;
                }
                len = 0;
            }
        }
        if (arrayLenth == 0)
            return null;
        byte[][] temp = new byte[arrayLenth][];
        arrayLenth = 0;
        len = 0;
        for (int i = 0; i < 13; i++) {
            if (cardList[i] >= 1 && cardList[i] < 4 && i < 12) {
                max = (byte) i;
                len++;
            } else {
                if (len > 4) {
                    temp[arrayLenth++] = new byte[] { GameEngine.TYPE_SINGLE_SEQ,
                            max, len };
                }
                len = 0;
            }
        }
        return temp;
    }

    /**
     * As searchDoubleSeq, for runs of two or more exact triples.
     */
    public byte[][] searchTriadSeq(byte[] cardList) {
        byte arrayLenth = 0;
        byte max = 0;
        byte len = 0;
        for (int i = 0; i < 13; i++) {
            if (cardList[i] == 3 && i < 12) {
                len++;
            } else {
                if (len > 1) {
                    arrayLenth++;
                }
                len = 0;
            }
        }
        if (arrayLenth == 0)
            return null;
        byte[][] temp = new byte[arrayLenth][];
        arrayLenth = 0;
        len = 0;
        for (int i = 0; i < 13; i++) {
            if (cardList[i] == 3 && i < 12) {
                max = (byte) i;
                len++;
            } else {
                if (len > 1) {
                    temp[arrayLenth++] = new byte[] { GameEngine.TYPE_TRIAD_SEQ,
                            max, len };
                }
                len = 0;
            }
        }
        return temp;
    }

    /**
     * A one-row array when the missile is held, with the same per-mode counts as getMissile;
     * followCard plays that row directly as a descriptor.
     */
    public byte[][] searchMissile(byte[] cardList) {
        if (gameMode == 3) {
            if ((cardList[13] == 1) && (cardList[14] == 1))
                return new byte[][] { { 1 } };
        } else {
            if ((cardList[13] == 2) && (cardList[14] == 2))
                return new byte[][] { { 1 } };
        }
        return null;
    }

    /**
     * Every triple-plus-pair combination, pairing each triple with each pair left after removing
     * it. Null when there are no triples or when any triple leaves no pair.
     */
    public byte[][] searchTriad2(byte[] cardList) {
        byte[][] temp = null;
        int len = 0;
        byte[][] array1 = searchTriad(cardList);
        if (array1 != null) {
            for (int i = 0; i < array1.length; i++) {
                byte[][] array2 = searchDouble(getNextCardList(cardList,
                        array1[i]));
                if (array2 == null)
                    return temp;
                for (int j = 0; j < array2.length; j++) {
                    len++;
                }
            }
            temp = new byte[len][];
            len = 0;
            for (int i = 0; i < array1.length; i++) {
                byte[][] array2 = searchDouble(getNextCardList(cardList,
                        array1[i]));
                for (int j = 0; j < array2.length; j++) {
                    temp[len++] = new byte[] { GameEngine.TYPE_TRIAD_2,
                            array1[i][1], array2[j][1] };
                }
            }
        }
        return temp;
    }

    public byte[][] searchTriadSeq_2(byte[] cardList) {
        return null;
    }

    /**
     * Portrait position by screen seat.
     */
    public void setHeadPos() {

        switch (pos[gameMode - 3][ID]) {
        case 0:
            headPosX = 95;
            headPosY = 430;
            break;
        case 1:
            headPosX = 155;
            headPosY = 170;
            break;
        case 2:
            headPosX = 0;
            headPosY = 0;
            break;
        case 3:
            headPosX = 699;
            headPosY = 170;
            break;
        }
    }

    /**
     * Advances the face animation one tick. A state requested by setST is applied first and
     * restarts the frame count. In the normal state a blink is armed whenever GameCanvas.gameIndex
     * is a multiple of 60, and for the next 40 ticks each tick has a 20% chance to start it;
     * blinks last 9 frames, happy and sad faces 13, then the face returns to normal.
     */
    public void move() {
        if (curstate != nextState) {
            curstate = nextState;
            faceFrame = 0;
        }
        switch (curstate) {
        case ST_NORMAL:
            if (GameCanvas.gameIndex % 60 == 0) {
                blinkReady = true;
                blinkStart = GameCanvas.gameIndex;
            }
            if (blinkReady && GameCanvas.gameIndex <= blinkStart + 40
                    && isSuccess(20)) {
                setST(ST_EYES);
            }
            break;
        case ST_EYES:
            faceFrame++;
            if (faceFrame >= 9)
                setST(ST_NORMAL);
            break;
        case ST_HAPPY:
            faceFrame++;
            if (faceFrame >= 13)
                setST(ST_NORMAL);
            break;
        case ST_SAD:
            faceFrame++;
            if (faceFrame >= 13)
                setST(ST_NORMAL);
            break;
        }
    }

    /**
     * Requests a face state for the next move tick and disarms any pending blink.
     */
    public void setST(int state) {
        nextState = (byte) state;
        faceFrame = 0;
        blinkReady = false;
        blinkStart = 0;
    }

    /**
     * Draws two image layers for this seat's character kind at the portrait position; seat 0 draws
     * nothing here.
     */
    public void paint() {
        if (pos[gameMode - 3][ID] == 0) {
            return;
        }

        imgIndex = new short[] { 12, 9, 10, 11, 8, 13, 15, 14
        };

        GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
                imgIndex[kind], headPosX, headPosY, 0, 33);

        imgIndex = new short[] { 20, 17, 18, 19, 16, 21, 23, 22
        };

        GameTools.drawImage(GameCanvas.buffercanvas, GameCanvas.gamepaint,
                imgIndex[kind], headPosX, headPosY, 0, 33);
    }
}
