/*
 * Runs a MIDP game screen as a frame-driven state machine: updateState advances the intro splash
 * steps, the menus, the game and the credits, and paint draws whichever state is current from the
 * same static fields. Leaving a state calls enterState to free that state's resources, and on the
 * next frame leaveState sets up the new state, so setup and update never run in the same frame. At
 * construction readGameData loads one binary resource into object templates, per-unit tables and a
 * byte block, which loadLevel later reads one stage at a time through dataOffset. During play,
 * updateGame turns each stage's scripted track into player actions, updateWorld scrolls the camera
 * and resolves collisions among pooled objects, and drawWorld renders tiles, three object layers
 * and the HUD.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

/**
 * Nearly all state is kept in static fields that every instance shares, and the public ones are
 * open to other classes; only introImage, outroImage and exitPrompt belong to an instance.
 */
public final class GameScreen2 extends GameScreen {
	private static DataInputStream dataStream;
	/**
	 * Maps a track action kind (0 to 4) to a channel value. updateGame turns channel 1 into a
	 * jump, 2 into a duck, 8 into a move right and 4 into a move left, so kinds 3, 4, 2 and 1
	 * drive those actions. Kind 0 gives 16, which matches none of the action branches. The same
	 * value indexes channelBusy.
	 */
	private static int[] eventSlots;
	/**
	 * Lower world limit per axis. loadLevel adds offsetAdjust to it to build minBounds, so axis 1
	 * is the only axis whose camera can go below zero.
	 */
	public static final int[] minOffsets;
	/**
	 * Per-axis margin that loadLevel subtracts from the level extent and adds to the lower limit.
	 * Nothing in this class assigns it, so it stays at zero.
	 */
	private static int[] offsetAdjust;
	/**
	 * World extent per axis. loadLevel replaces the first two entries with the extents of each
	 * stage, and the third keeps 100.
	 */
	private static int[] targetBounds;
	/**
	 * Camera limits that setCamera applies when cameraFree is false. The view origin is kept
	 * between minBounds[axis] and maxBounds[axis] minus the view size.
	 */
	public static int[] minBounds;
	public static int[] maxBounds;
	/**
	 * Multiplier that drawWorld applies to viewScales[2] to get viewSizes[2].
	 */
	private static int rowHeightFactor;
	/**
	 * View extent per axis in world units. drawWorld recomputes it on each paint as screen size
	 * times viewScales, so setCamera and updateWorld use the values from the last paint.
	 */
	public static int[] viewSizes;
	/**
	 * World units per screen pixel, per axis. readHeader overwrites axes 0 and 1 with the scale
	 * from the data file, so these literals only hold until the constructor has read that file.
	 */
	public static int[] viewScales;
	/**
	 * Scale targets recorded by setCamera. drawWorld blends them with viewScales on each paint.
	 */
	private static int[] scaleTargets;
	/**
	 * Current view origin per axis in world units. drawWorld moves it a quarter of the way toward
	 * positionTargets on each paint, and toScreenX and layout convert world coordinates against
	 * it.
	 */
	public static int[] viewPositions;
	private static int[] positionTargets;
	/**
	 * Tables read by readHeader: one array of rowCount entries per palette, where each entry is a
	 * data byte times 10000.
	 */
	public static int[][] weightTable;
	/**
	 * The single player object. The first loadLevel creates it, and each later load resets and
	 * re-queues the same instance.
	 */
	public static Player2 player2;
	/**
	 * Combined pixel width of the three pieces of a normal menu bar (images 43, 96 and 44), set by
	 * enterMenu. menuWidthB is the same total for pieces 78, 79 and 80, which are used on the
	 * first menu line.
	 */
	private static int menuWidthA;
	private static int menuWidthB;
	private static Random random;
	/**
	 * Highest unlocked stage for each level, indexed by selectedLevel - 1, with level 0 sharing
	 * entry 0. updateGame raises it as stages are passed, and loadStrings and updateMenu read it
	 * to decide which stage lines are enabled and visible.
	 */
	public static byte[] levelProgress;
	/**
	 * Highest entry of the level list that can be chosen. Leaving the win screen raises it by one,
	 * up to a maximum of 2.
	 */
	public static byte maxUnlocked;
	public static byte activatedLevel;
	public static byte selectedLevel;
	/**
	 * Number of stages in the chosen run. updateGame moves to a next stage only while currentStage
	 * is below stageCount - 1. Level 0 sets stageCount to 0, so a level 0 run plays a single stage
	 * and then returns to the menu.
	 */
	public static byte stageCount;
	private static boolean pendingReset;
	public static byte currentStage;
	/**
	 * Number of stage records in the data file. It sizes stringOffsets, stringTable, menuSelection
	 * and unlockedFlags.
	 */
	private static byte stageTotal;
	/**
	 * Templates read from the data file, one per slot, which activate brings into play. A slot
	 * whose record tag is not recognized holds null.
	 */
	private static SpriteObj[] objectSlots;
	/**
	 * Per-track tables filled by loadLevel. timeStamps holds a start byte times 1000. loopFlags
	 * records whether the track's flag byte was 75. animators holds the track's Cooldown objects.
	 * delayTimes, actionKinds and durationTimes hold each step's delay, action kind and duration,
	 * with both times stored as bytes times 100.
	 */
	private static long[] timeStamps;
	private static Cooldown[][] animators;
	private static boolean[] loopFlags;
	private static long[][] delayTimes;
	private static int[][] actionKinds;
	private static long[][] durationTimes;
	/**
	 * Index of the stripe colour drawn at the top of the win screen. updateGame advances it on
	 * every win-screen frame, so the bands roll.
	 */
	private static int wobbleIndex;
	/**
	 * Height in pixels of one win-screen stripe. It is set to a sixteenth of the screen height, so
	 * the sixteen stripes drawn fill the screen apart from rounding.
	 */
	private static int stripeHeight;
	private static int[][] stripeColors;
	private static byte bobFrame;
	private static long lastBobTime;
	/**
	 * Offsets added to image 100 for the win-screen animation, stepped every 125 ms. Entries left
	 * unset are 0, so those frames show image 100 itself.
	 */
	private static byte[] bobSequence;
	/**
	 * Offset from image 100 that is shown instead of the animation while the player reports state
	 * 200.
	 */
	private static byte loadingFrame;
	/**
	 * activeTrack is the index of the track being played, trackStep is the step within it, and
	 * trackTime is the time that the step's delay is measured from. setTrackPosition always sets
	 * the last two together.
	 */
	private static int activeTrack;
	private static int trackStep;
	private static long trackTime;
	/**
	 * When true, the next loadLevel restores savedScore and savedLives. It starts true, so the
	 * first load of a session restores 0 points and 4 lives.
	 */
	public static boolean restartPending;
	private static int savedScore;
	private static byte savedLives;
	private static String statusText;
	/**
	 * While set, updateObjects stops ticking the animators, and updateGame ends the stage on its
	 * next play frame. loadLevel clears it.
	 */
	protected static boolean lockInput;
	public static boolean playerYHeld;
	/**
	 * Sub-screen of the game state: 1 is the stage intro, 2 is play, 3 is the result banner and 4
	 * is the win screen. nextScreen queues a change that takes effect at the start of the next
	 * updateGame call, and needsInit2 makes that frame run the sub-screen's setup instead of its
	 * update.
	 */
	private static byte screenState;
	private static byte nextScreen;
	private static boolean needsInit2;
	/**
	 * Set once the current run has ended, either through the score target check or on leaving the
	 * win screen. While it is set, scrolling and the vertical camera follow stop, the bottom-right
	 * label, score, tool strip and energy bar are hidden, and cleanupGame records the score.
	 * startGame clears it.
	 */
	public static boolean levelComplete;
	/**
	 * While set, updateGame ends the current stage on its next play frame, skipping the score
	 * target check.
	 */
	public static boolean bonusActive;
	/**
	 * Result banner drop. bannerY is the drawn y in pixels, textBase is the height the current
	 * fall started from in 16.16 fixed point, velocityTicks is the elapsed time in tenths,
	 * velocity is the rebound speed and textTimer is the time of the last step.
	 */
	private static int bannerY;
	private static int textBase;
	private static int velocityTicks;
	private static int velocity;
	private static int textHeight;
	private static boolean textAnimating;
	private static long textTimer;
	/**
	 * hintLines is the wrapped stage hint drawn under the stage title and is cleared when play
	 * starts. messageLines is the wrapped text of the win screen.
	 */
	private static String[] hintLines;
	private static String[] messageLines;
	/**
	 * Stays false until player2 reaches state 0. Until then updateWorld only places the camera and
	 * does not scroll.
	 */
	public static boolean gameStarted;
	/**
	 * Read cursor into dataBytes. loadLevel sets it to the stage's entry in stringOffsets, and
	 * each nextDataByte call advances it by one.
	 */
	private static int dataOffset;
	/**
	 * One UTF string read for each stage record.
	 */
	private static String[] stringTable;
	private static int[] stringOffsets;
	/**
	 * The level data block, stored as one signed byte per int. Values therefore lie between -128
	 * and 127, and readers mask with 255 wherever they need 0 to 255.
	 */
	private static int[] dataBytes;
	/**
	 * Pool of 50 Units created by the constructor. spawnObject moves one Unit from freeObjects to
	 * usedObjects, and updateObjects or loadLevel move it back. activeObjects holds every object
	 * that takes part in collisions and updates. activeWaves holds the Waveforms brought in by
	 * activate.
	 */
	private static Vector freeObjects;
	private static Vector usedObjects;
	private static Vector activeObjects;
	public static Vector activeWaves;
	/**
	 * speedFactor is the stage's baseSpeed, doubled on level 2. speedPercent is a percentage
	 * applied on top of it and is set to 100 by startGame.
	 */
	private static int speedFactor;
	private static int speedPercent;
	/**
	 * Level extents for axes 0 and 1, read by loadLevel and already multiplied by 10000.
	 */
	private static int[] initValues;
	private static int baseSpeed;
	/**
	 * Image index drawn as the vertical marker columns at eventPositions. It is read anew for each
	 * stage.
	 */
	private static int tileChar;
	/**
	 * World x and world y of each marker column. eventCursor walks these in the order they were
	 * read.
	 */
	private static int[] eventPositions;
	private static int[] eventHeights;
	/**
	 * Scratch arrays for the hit-box lists being read. loadLevel builds a new array for every
	 * animator and hands it to that animator's Cooldown.
	 */
	private static int[][] hitBoxes;
	private static int[][] hitBoxSizes;
	/**
	 * Lives remaining. drawWorld shows five slots and fills them up to this count.
	 */
	public static byte lives;
	private static String scoreText;
	public static int score;
	/**
	 * Points earned since play of the current stage began. It is compared with levelScores in the
	 * target check and, unlike score, is never clamped at zero.
	 */
	public static int roundScore;
	/**
	 * Target score per level (row selectedLevel - 1) and per stage (column currentStage - 1). The
	 * stage intro does not show a target of 0.
	 */
	public static int[][] levelScores;
	/**
	 * Three draw layers indexed by an object's getZ. drawWorld paints layer 0 first, so objects on
	 * higher layers appear on top.
	 */
	private static Vector[] objectLayers;
	/**
	 * Tile size in pixels, read per stage. mapRows and mapCols are the two dimensions of tileMap.
	 */
	private static int tileHeight;
	private static int tileWidth;
	private static int mapCols;
	private static int mapRows;
	/**
	 * Image index of each tile. loadLevel fills tileMap[r][c] for r below mapRows and c below
	 * mapCols. drawWorld walks the first index across the screen, wrapping at mapRows, and the
	 * second index down the screen, clamped to mapCols - 1.
	 */
	private static int[][] tileMap;
	/**
	 * Text id shown in the scrolling ticker, or -1 for none. A track step with a negative kind -k
	 * sets it to k for the length of that step.
	 */
	private static int messageIndex;
	/**
	 * Horizontal camera target in world units. Each play frame advances it by scrollStep until it
	 * reaches the right limit.
	 */
	public static int scrollPos;
	public static int scrollStep;
	/**
	 * Index of the first marker column that is not yet to the left of the view, so drawWorld can
	 * start its marker pass there. It is reset to 0 for each stage.
	 */
	private static int eventCursor;
	/**
	 * While true, setCamera skips clamping to minBounds and maxBounds. loadLevel sets it, and
	 * during play it follows player2.ignoresBounds().
	 */
	private static boolean cameraFree;
	/**
	 * Shift of the menu background tiles in pixels. It grows by one on each paint and wraps at the
	 * tile width.
	 */
	private static int backgroundOffset;
	/**
	 * Read from the header. readObject uses timeScale and rowCount to scale Waveform marker times.
	 */
	public static int timeScale;
	public static int rowCount;
	private static int paletteCount;
	private static byte stepAnim;
	/**
	 * Highlight that slides across the selected menu bar after an up or down move. sweepOffset is
	 * its x position in pixels, and sweepFrame alternates between images 57 and 58.
	 */
	private static boolean sweepActive;
	private static int sweepOffset;
	private static int sweepFrame;
	/**
	 * Width in pixels of the last menu bar laid out. updateMenu uses it to decide when the sweep
	 * ends.
	 */
	private static int menuWidth;
	private static Image toolsIcon;
	private Image introImage;
	private Image outroImage;
	/**
	 * Item stocks shown in the tool strip. Each use during play takes one item and starts a
	 * power-up with powerTime 10000.
	 */
	public static int chiliCount;
	public static int potionCount;
	public static int hammerCount;
	/**
	 * While true, the main menu draws a full-screen prompt, and bits 32 and 64 are read as the
	 * answer to it.
	 */
	private boolean exitPrompt = false;
	/**
	 * Queues that updateObjects flushes. Objects passed to queueSpawn wait in pendingRemovals to
	 * join activeObjects, and objects passed to addToLayerPending wait in pendingAdds to leave it.
	 */
	private static Vector pendingAdds;
	private static Vector pendingRemovals;
	/**
	 * Channel values for the current play frame, with -1 meaning none. The track sets actionStart
	 * while a step runs and actionEnd in the frame the step finishes. Both are reset to -1 at the
	 * end of every play frame, and the track is read only when both are -1. startGame sets both to
	 * 0, so the first play frame after it skips the track.
	 */
	private static int actionStart;
	private static int actionEnd;
	/**
	 * One flag per channel value. It is set when a track step starts and cleared when the step
	 * ends, and loadLevel clears all 32 flags.
	 */
	private static boolean[] channelBusy;
	/**
	 * Becomes true once scrollPos has reached the right scroll limit.
	 */
	public static boolean outOfRange;
	/**
	 * Ticker offset in thousandths of a pixel. It is reset to 0 on any paint that shows no
	 * message.
	 */
	private static int creditScroll;
	/**
	 * Scratch list for objects that change layer during one drawWorld layer pass.
	 */
	private static Vector drawQueue;

    static {
    	eventSlots = new int[] {
    			16, 4, 8, 1, 2
    		};
        minOffsets = new int[3];
        // Lets the vertical camera go down to -1000000, while the other axes stop at 0.
        minOffsets[1] = -1000000;
        offsetAdjust = new int[3];
        targetBounds = new int[] { 2220000, 10000000, 100 };
        minBounds = new int[3];
        // maxBounds starts as a copy of targetBounds. loadLevel replaces its first two entries for
        // each stage.
        maxBounds = new int[] { targetBounds[0], targetBounds[1], targetBounds[2] };
        rowHeightFactor = 20;
        viewSizes = new int[3];
        viewScales = new int[] { 12656, 13846, 1 };
        scaleTargets = new int[] { viewScales[0], viewScales[1], viewScales[2] };
        viewPositions = new int[3];
        positionTargets = new int[3];
        random = new Random();
        // Stage 1 starts unlocked for both levels.
        levelProgress = new byte[] { 1, 1 };
        // With maxUnlocked at 2, loadStrings marks all three level entries as enabled from the
        // start.
        maxUnlocked = 2;
        // Until activatedLevel is 2, choosing level 2 starts ChickenCanvas in mode 5 instead of
        // showing the stage list.
        activatedLevel = 1;
        pendingReset = false;
        wobbleIndex = 0;
        // Eight RGB triples for the win-screen stripes, running from white toward blue.
        stripeColors = new int[][] { { 255, 255, 255 }, { 194, 255, 255 }, { 137, 255, 255 }, { 137, 233, 255 }, { 137, 214, 255 }, { 137, 192, 255 }, { 137, 170, 255 }, { 137, 148, 255 } };
        bobSequence = new byte[35];
        bobSequence[1] = 1;
        bobSequence[2] = 2;
        bobSequence[3] = 3;
        bobSequence[5] = 1;
        bobSequence[6] = 2;
        bobSequence[7] = 3;
        bobSequence[9] = 1;
        bobSequence[10] = 2;
        bobSequence[11] = 3;
        bobSequence[13] = 1;
        bobSequence[14] = 4;
        bobSequence[15] = 5;
        bobSequence[16] = 5;
        bobSequence[17] = 6;
        bobSequence[18] = 7;
        bobSequence[19] = 7;
        bobSequence[20] = 4;
        bobSequence[21] = 5;
        bobSequence[22] = 5;
        bobSequence[23] = 6;
        bobSequence[24] = 7;
        bobSequence[25] = 7;
        bobSequence[26] = 4;
        bobSequence[27] = 3;
        bobSequence[28] = 8;
        bobSequence[29] = 9;
        bobSequence[30] = 9;
        bobSequence[31] = 10;
        bobSequence[32] = 11;
        bobSequence[33] = 11;
        bobSequence[34] = 8;
        loadingFrame = 12;
        restartPending = true;
        savedLives = 4;
        lockInput = false;
        playerYHeld = false;
        needsInit2 = true;
        levelComplete = true;
        bonusActive = false;
        hintLines = null;
        messageLines = null;
        gameStarted = false;
        dataOffset = 0;
        freeObjects = new Vector();
        usedObjects = new Vector();
        activeObjects = new Vector();
        activeWaves = new Vector();
        initValues = new int[2];
        roundScore = 0;
        // Row 0 holds the targets of level 1 and row 1 those of level 2. The first three stages of
        // level 1 have no target.
        levelScores = new int[][] {{0,0,0,2600,2900,1700,1300,2200,1200,3400,1400,3300,1500,3100,2400},
        							{2200,900,2300,2600,2400,1800,1400,2200,1400,3400,1300,3700,1600,3400,2500}};
        objectLayers = new Vector[3];
        for (int layer = 0; layer < 3; layer++)
        	objectLayers[layer] = new Vector();
        messageIndex = -1;
        scrollPos = 0;
        scrollStep = 0;
        cameraFree = true;
        backgroundOffset = 0;
        stepAnim = 0;
        sweepActive = false;
        toolsIcon = null;
        chiliCount = 0;
        potionCount = 0;
        hammerCount = 0;
        pendingAdds = new Vector();
        pendingRemovals = new Vector();
        channelBusy = new boolean[32];
        outOfRange = false;
        creditScroll = 0;
        drawQueue = new Vector();
    }
	
    /**
     * Seeds the shared Random from the clock, reads the data file and then fills the Unit pool
     * with 50 objects. Once all 50 are in use, spawnObject returns null.
     */
    public GameScreen2(FriedChicken app) {
        super(app);
        random.setSeed(System.currentTimeMillis());
        readGameData();

		for (int i = 0; i < 50; ++i)
			freeObjects.addElement(new Unit());
    }

    public final void run() {
        super.run();
    }

    /**
     * Draws one frame. The loader canvas, an error and the pause screen each replace normal
     * drawing. Otherwise the current state is drawn, followed by the progress bar and, whenever
     * fireHeld or pressHeld is set, half of image 126 on top.
     */
    public final void paint(Graphics var1) {
    	// While the loader is in use, its paint replaces everything, including the overlays that
    	// are otherwise drawn at the end.
    	if (GameScreen.usingLoader) {
    		if (FriedChicken.config != null)
    			FriedChicken.config.paint(var1);
    		return;
    	}

    	var1.setFont(GameResources.defaultFont);
    	// An error takes precedence over pause and shows errorMessage as white text on black.
    	if (GameScreen.errorOccurred) {
    		GameResources.fillScreen(var1, 0, 0, 0);
    		GameHelper.drawText(var1, String.valueOf(GameScreen.errorMessage), 0, 0, 255, 255, 255, 0);
    	} else if (super.paused) {
    		String var2 = GameResources.pauseLabels[GameResources.status];
    		GameResources.fillScreen(var1, 0, 0, 0);
    		// Centres one line of defaultFont vertically on centerY.
    		int var7 = GameScreen.centerY - GameResources.defaultFont.getHeight() / 2;
    		GameHelper.drawText(var1, var2, GameScreen.centerX - (var1.getFont().stringWidth(var2) >> 1), var7, 255, 255, 255, 0);
    	} else {
    		// While a transition is pending, state already names the next state but leaveState has
    		// not yet set it up, so nothing state-specific is drawn in that frame.
    		if (!super.needsInit && super.pendingState == 0) {
    			Graphics var3;
    			switch (super.state) {
    				case 1:
    					var3 = var1;
    					GameScreen2 var4 = this;
    					// Intro steps: 0 and 1 show the two splash images, 2 and 3 show images 125
    					// and 42, 4 draws nothing, and 5 shows the soundLabels text held in
    					// TextPanel. Anchor 3 is HCENTER|VCENTER, so the splash images are centred
    					// on the screen.
    					switch (super.stepIndex) {
    						case 0:
    							GameResources.fillScreen(var3, 255, 255, 255);
    							var3.drawImage(var4.introImage, GameScreen.width / 2, GameScreen.height / 2, 3);
    							break;
    						case 1:
    							GameResources.fillScreen(var3, 255, 255, 255);
    							var3.drawImage(var4.outroImage, GameScreen.width / 2, GameScreen.height / 2, 3);
    							break;
    						case 2:
    							GameResources.fillScreen(var3, 255, 255, 255);
    							GameHelper.drawImage(var3, 125, GameScreen.halfWidth - GameHelper.getImageWidth(125) / 2, GameScreen.halfHeight - GameHelper.getImageHeight(125) / 2);
    							break;
    						case 3:
    							GameResources.fillScreen(var3, 0, 0, 0);
    							GameHelper.drawImage(var3, 42, GameScreen.halfWidth - GameHelper.getImageWidth(42) / 2, GameScreen.halfHeight - GameHelper.getImageHeight(42) / 2);
    							break;
    						case 4:
    							break;
    						case 5:
    							GameResources.fillScreen(var3, 0, 0, 0);
    							TextPanel.paint(var3);
    							break;
    						default:
    							fillScreen(var3, 255, 255, 255);
    					}
    					break;
    				case 2:
    					this.drawMenu(var1);
    					// The exit prompt is drawn over the menu. It covers the whole screen in
    					// black and shows two centred white lines.
    					if (this.exitPrompt) {
    						var1.setClip(0, 0, GameScreen.width, GameScreen.height);
    						var1.setColor(0);
    						var1.fillRect(0, 0, GameScreen.width, GameScreen.height);
    						var1.setColor(16777215);
    						var1.drawString("是否退出游戏并", GameScreen.width / 2, GameScreen.height / 2 - 20, Graphics.TOP|Graphics.HCENTER);
    						var1.drawString("打开WAP网页？", GameScreen.width / 2, GameScreen.height / 2 + 20, Graphics.TOP|Graphics.HCENTER);
    					}
    					break;
    				case 3:
    					this.drawStateScreen(var1);
    					break;
    				case 4:
    				default:
    					break;
    				// The text style is set again on every paint, and then the credits text held
    				// in TextPanel is drawn on black.
    				case 5:
    					var3 = var1;
    					fillScreen(var1, 0, 0, 0);
    					TextPanel.setScrollStep(5, 5);
    					TextPanel.setHighlight(255, 255, 255);
    					TextPanel.setShadow(100, 100, 100);
    					TextPanel.paint(var3);
    			}
    		}

    		// Draws a 3-px frame and a 1-px fill inside it. For example, with barWidth 100 and
    		// progress at half of progressMax, the fill is 100 * 50 / 100 - 2 = 48 px. A fill of 0
    		// or less is not drawn.
    		if (GameScreen.showProgress) {
    			var1.setColor(4356608);
    			var1.fillRect(GameScreen.barX, GameScreen.barY, GameScreen.barWidth, 3);
    			var1.setColor(13442308);
    			int var17 = GameScreen.progress * GameScreen.barWidth / GameScreen.progressMax - 2;
    			if (var17 > 0)
    				var1.fillRect(GameScreen.barX + 1, GameScreen.barY + 1, var17, 1);
    		}
    	}

    	var1.setClip(0, 0, GameScreen.width, GameScreen.height);
    	// While fireHeld is set, image 126 is drawn half its height above the bottom-left corner,
    	// and the clip to that strip shows only the image's upper half.
    	if (GameScreen.fireHeld) {
    		if (GameResources.images[126] == null)
    			GameHelper.loadImage(126);
    		Image var24 = GameResources.images[126];
    		int var18 = var24.getWidth();
    		int var5 = var24.getHeight();
    		var1.setClip(0, GameScreen.height - (var5 >> 1), var18, var5 >> 1);
    		var1.drawImage(var24, 0, GameScreen.height - (var5 >> 1), Graphics.TOP|Graphics.LEFT);
    	}

    	// While pressHeld is set, the image is drawn its full height above the bottom, so the clip
    	// shows its lower half. It sits at the bottom-left during unpaused play and the other game
    	// sub-screens except the win screen, and at the bottom-right in every other case.
    	if (GameScreen.pressHeld) {
    		if (GameResources.images[126] == null)
    			GameHelper.loadImage(126);
    		Image var25 = GameResources.images[126];
    		int var19 = var25.getWidth();
    		int var6 = var25.getHeight();
    		if (super.state == 3 && super.subState != 1 && GameScreen2.screenState != 4) {
    			var1.setClip(0, GameScreen.height - (var6 >> 1), var19, var6 >> 1);
    			var1.drawImage(var25, 0, GameScreen.height - var6, Graphics.TOP|Graphics.LEFT);
    		} else {
    			var1.setClip(GameScreen.width - var19, GameScreen.height - (var6 >> 1), var19, var6 >> 1);
    			var1.drawImage(var25, GameScreen.width - var19, GameScreen.height - var6, Graphics.TOP|Graphics.LEFT);
    		}
    	}
    }

    /**
     * Paints the menu state. subStates 1 and 2 show TextPanel text over a grey level taken from
     * splashTimer. The list view draws the tiled background, a three-part bar behind each line,
     * the line texts and scroll arrows. The single-line view draws only the selected line, with
     * arrows to its left and right.
     */
    private void drawMenu(Graphics var1) {
    	switch (super.subState) {
    		case 1:
    		case 2:
    			fillScreen(var1, super.splashTimer, super.splashTimer, super.splashTimer);
    			TextPanel.paint(var1);
    			return;
    		default:
    			fillScreen(var1, 0, 0, 0);

    			int tileW = GameHelper.getImageWidth(97);
    			int tileH = GameHelper.getImageHeight(97);
    			// The two extra tiles in each direction cover the partial tile at each edge and
    			// the shift by backgroundOffset.
    			for (int j = 0; j < GameScreen.width / tileW + 2; j++)
    				for (int k = 0; k < GameScreen.height / tileH + 2; k++)
    					GameHelper.drawImage(var1, 97, j * tileW - backgroundOffset, k * tileH - backgroundOffset);

    			// The same offset is used for x and y, so the background drifts diagonally up and
    			// left by one pixel per paint and jumps back every tileW paints.
    			backgroundOffset = (backgroundOffset + 1) % tileW;

    			int var15 = TextPanel.top + TextPanel.scrollOffset;
    			int var16 = TextPanel.lines.length;
    			int var6 = 0;

    			for (int var10 = 0; var10 < var16; ++var10)
    				if (TextPanel.lines[var10] != null && TextPanel.lines[var10].length() != 0 && GameScreen.font.stringWidth(TextPanel.lines[var10]) > var6)
    					var6 = GameScreen.font.stringWidth(TextPanel.lines[var10]);

    			// Bars are spaced by the height of image 43, and each bar's top sits 3/10 of that
    			// height plus 2 px above its text line.
    			int var18 = GameHelper.getImageHeight(43);
    			int var8 = GameHelper.getImageHeight(57) >> 1;
    			// Counts the null lines met so far. A line gets the 78–80 bar art when its index
    			// equals that count, which is true only for the first non-null line.
    			int var17 = 0;

    			for (int i = 0; i < var16; ++i) {
    				if (TextPanel.lines[i] != null) {
    					int leftPart;
    					int midPart;
    					int rightPart;
    					if (i == var17) {
    						leftPart = 78;
    						midPart = 79;
    						rightPart = 80;
    						menuWidth = menuWidthB;
    					} else {
    						leftPart = 43;
    						midPart = 96;
    						rightPart = 44;
    						menuWidth = menuWidthA;
    					}

    					// menuWidthA and menuWidthB each include one middle piece, but three
    					// middle pieces are drawn, so two more widths are added. With pieces 10,
    					// 20 and 10 px wide, menuWidth becomes 80 and the bar starts 40 px left of
    					// the screen centre.
    					menuWidth += 2 * GameHelper.getImageWidth(midPart);
    					GameHelper.drawImage(var1, leftPart, GameScreen.width / 2 - menuWidth / 2, var15 - 3 * var18 / 10 - 2);
    					int var22 = GameHelper.getImageWidth(leftPart);

    					for (int var10 = 0; var10 < 3; ++var10) {
    						GameHelper.drawImage(var1, midPart, GameScreen.width / 2 - menuWidth / 2 + var22, var15 - 3 * var18 / 10 - 2);
    						var22 += GameHelper.getImageWidth(midPart);
    					}

    					GameHelper.drawImage(var1, rightPart, GameScreen.width / 2 - menuWidth / 2 + var22, var15 - 3 * var18 / 10 - 2);
    					var22 += GameHelper.getImageWidth(rightPart);
    					// On the selected line the sweep image alternates between 57 and 58 on
    					// each paint and is placed sweepOffset px into the bar.
    					if (sweepActive && i == TextPanel.selectedIndex) {
    						GameHelper.drawImage(var1, 57 + sweepFrame, sweepOffset + (GameScreen.width - menuWidth) / 2, var15 - (3 * var18 / 10 >> 1) - 3 * var8 / 10 - 2);
    						sweepFrame = (sweepFrame + 1) % 2;
    					}

    					var15 += var18;
    				} else
    					++var17;
    			}

    			// Bit 2 of TextPanel.flags selects the single-line view, and bit 1 selects centred
    			// text. Drawing is clipped to the panel widened 40 px upward, and the previous
    			// clip is restored at the end.
    			boolean var20 = (TextPanel.flags & 2) != 0;
    			int clipX = var1.getClipX();
    			int clipY = var1.getClipY();
    			int clipWidth = var1.getClipWidth();
    			int clipHeight = var1.getClipHeight();
    			var1.setClip(TextPanel.left, TextPanel.top - 40, TextPanel.width, TextPanel.height + 40);
    			boolean var21 = (TextPanel.flags & 1) != 0;
    			if (!var20) {
    				int lineY = TextPanel.top + TextPanel.scrollOffset;
    				int lineCount = TextPanel.lines.length;
    				int lineHeight = TextPanel.getLineHeight();
    				var1.setFont(TextPanel.titleFont);
    				int scrollDir = 0;

    				for (int var14 = 0; var14 < lineCount; ++var14) {
    					String var3 = TextPanel.lines[var14];
    					if (var3 != null) {
    						int var19;
    						int var7;
    						int var9;
    						if (var14 == TextPanel.selectedIndex) {
    							var19 = TextPanel.selR;
    							var7 = TextPanel.selG;
    							var9 = TextPanel.selB;
    							// When the selected line lies above the panel, the panel scrolls
    							// down by half a line height after this pass. When the line falls
    							// in the last line slot or below it, the panel scrolls up instead,
    							// so over a few paints the selection is brought into view.
    							if (lineY < TextPanel.top) {
    								scrollDir = 1;
    							} else if (lineY >= TextPanel.top + TextPanel.height - lineHeight) {
    								scrollDir = 2;
    							}
    						} else if (var14 == TextPanel.focusIndex) {
    							// The line at focusIndex uses a second colour set, and all other
    							// lines use the normal text colours.
    							var19 = TextPanel.boundsAlpha;
    							var7 = TextPanel.highlightX;
    							var9 = TextPanel.highlightY;
    						} else {
    							var19 = TextPanel.textR;
    							var7 = TextPanel.x;
    							var9 = TextPanel.y;
    						}

    						// Lines past lastVisible are drawn in the bold colour set instead of
    						// their normal colours.
    						if (var21) {
    							if (var14 <= TextPanel.lastVisible)
    								GameHelper.drawCenteredText(var1, var3, TextPanel.left + TextPanel.width / 2, lineY - 2, var19, var7, var9, TextPanel.textStyle);
    							else
    								GameHelper.drawCenteredText(var1, var3, TextPanel.left + TextPanel.width / 2, lineY - 2, TextPanel.boldR, TextPanel.boldG, TextPanel.boldB, TextPanel.textStyle);
    						} else if (var14 <= TextPanel.lastVisible)
    							GameHelper.drawText(var1, var3, TextPanel.left, lineY, var19, var7, var9, TextPanel.textStyle);
    						else
    							GameHelper.drawText(var1, var3, TextPanel.left, lineY, TextPanel.boldR, TextPanel.boldG, TextPanel.boldB, TextPanel.textStyle);
    						lineY += lineHeight;
    					}
    				}

    				// The step is at least 1 px, so scrolling still moves when the line height is
    				// 0 or 1.
    				int step = lineHeight >> 1;
    				if (step <= 0)
    					step = 1;

    				switch (scrollDir) {
    					case 1:
    						TextPanel.scrollOffset += step;
    						break;
    					case 2:
    						TextPanel.scrollOffset -= step;
    				}

    				int arrowX = TextPanel.left + TextPanel.width - TextPanel.arrowSize - 1;
    				// The up arrow appears only while scrollOffset is negative and arrowFlip is
    				// set. The down arrow appears only while scrollOffset exceeds maxScroll and
    				// arrowFlip is clear. Each arrow is a shadow-coloured arrow with a smaller
    				// black one drawn inside it.
    				if (TextPanel.scrollOffset < 0 && TextPanel.arrowFlip) {
    					int arrowY = TextPanel.top + 1;
    					var1.setColor(TextPanel.shadowR, TextPanel.shadowG, TextPanel.shadowB);
    					TextPanel.drawArrow(var1, arrowX, arrowY, TextPanel.arrowSize, 0);
    					var1.setColor(0);
    					TextPanel.drawArrow(var1, arrowX, arrowY + 1, TextPanel.arrowSize - 2, 0);
    				}

    				if (TextPanel.scrollOffset > TextPanel.maxScroll && !TextPanel.arrowFlip) {
    					int arrowY = TextPanel.top + TextPanel.height - 2 - 20;
    					var1.setColor(TextPanel.shadowR, TextPanel.shadowG, TextPanel.shadowB);
    					TextPanel.drawArrow(var1, arrowX, arrowY, TextPanel.arrowSize, 1);
    					var1.setColor(0);
    					TextPanel.drawArrow(var1, arrowX, arrowY - 1, TextPanel.arrowSize - 2, 1);
    				}
    			} else {
    				// In the single-line view only the selected line is drawn, at the panel top,
    				// with side arrows when other lines exist.
    				String var3 = TextPanel.lines[TextPanel.selectedIndex];
    				int textW = TextPanel.titleFont.stringWidth(var3);
    				int arrowY = TextPanel.top + (TextPanel.getLineHeight() - TextPanel.arrowSize);
    				int rightX;
    				int leftX;

    				if (var21) {
    					if (TextPanel.selectedIndex <= TextPanel.lastVisible)
    						GameHelper.drawCenteredText(var1, var3, TextPanel.left + TextPanel.width / 2, TextPanel.top, TextPanel.textR, TextPanel.x, TextPanel.y, TextPanel.textStyle);
    					else
    						GameHelper.drawCenteredText(var1, var3, TextPanel.left + TextPanel.width / 2, TextPanel.top, TextPanel.boldR, TextPanel.boldG, TextPanel.boldB, TextPanel.textStyle);

    					// For example, with left 0, width 176 and text 60 px wide, the text starts
    					// at 58, the right arrow starts arrowMargin past 118, and the left arrow
    					// starts arrowSize + arrowMargin before 58.
    					int textX = TextPanel.left + (TextPanel.width - textW >> 1);
    					rightX = textX + textW + TextPanel.arrowMargin;
    					leftX = textX - (TextPanel.arrowSize + TextPanel.arrowMargin);
    				} else {
    					if (TextPanel.selectedIndex <= TextPanel.lastVisible)
    						GameHelper.drawText(var1, var3, TextPanel.left + TextPanel.arrowSize + TextPanel.arrowMargin, TextPanel.top, TextPanel.textR, TextPanel.x, TextPanel.y, TextPanel.textStyle);
    					else
    						GameHelper.drawText(var1, var3, TextPanel.left + TextPanel.arrowSize + TextPanel.arrowMargin, TextPanel.top, TextPanel.boldR, TextPanel.boldG, TextPanel.boldB, TextPanel.textStyle);

    					leftX = TextPanel.left;
    					rightX = TextPanel.left + textW + (TextPanel.arrowMargin << 1) + TextPanel.arrowSize;
    				}

    				if (TextPanel.arrowFlip) {
    					boolean hasPrev = false;
    					boolean hasNext = false;
    					int n = TextPanel.selectedIndex;
    					// hasPrev is set when any non-null line exists before the selection, and
    					// hasNext when one exists after it. A side arrow is drawn only in the
    					// matching case, and only when arrowFlip is set.
    					while (n > 0) {
    						if (--n >= 0 && TextPanel.lines[n] != null) {
    							hasPrev = true;
    							break;
    						}
    					}

    					n = TextPanel.selectedIndex;
    					while (n < TextPanel.lines.length - 1) {
    						n++;
    						if (n <= TextPanel.lines.length - 1 && TextPanel.lines[n] != null) {
    							hasNext = true;
    							break;
    						}
    					}

    					if (hasPrev) {
    						var1.setColor(TextPanel.shadowR, TextPanel.shadowG, TextPanel.shadowB);
    						TextPanel.drawArrow(var1, leftX, arrowY, TextPanel.arrowSize, 2);
    						var1.setColor(0);
    						TextPanel.drawArrow(var1, leftX + 1, arrowY, TextPanel.arrowSize - 2, 2);
    					}

    					if (hasNext) {
    						var1.setColor(TextPanel.shadowR, TextPanel.shadowG, TextPanel.shadowB);
    						TextPanel.drawArrow(var1, rightX + TextPanel.arrowSize, arrowY, TextPanel.arrowSize, 3);
    						var1.setColor(0);
    						TextPanel.drawArrow(var1, rightX + TextPanel.arrowSize - 1, arrowY, TextPanel.arrowSize - 2, 3);
    					}
    				}
    			}

    			var1.setClip(clipX, clipY, clipWidth, clipHeight);
    			return;
    	}
    }

    /**
     * Paints the game state on black. It shows the pause text while subState is 1 and otherwise
     * draws the current screenState.
     */
    private void drawStateScreen(Graphics var1) {
    	fillScreen(var1, 0, 0, 0);
    	if (super.subState == 1) {
    		TextPanel.paint(var1);
    		return;
    	}
    	switch (screenState) {
    		case 1:
    			// The title is the level label with the stage number appended. It is hidden while
    			// restartPending is set.
    			statusText = GameResources.levelLabels[GameResources.status] + currentStage;
    			if (!restartPending) {
    				var1.setFont(GameScreen.font);
    				GameHelper.drawCenteredText(var1, statusText, GameScreen.width / 2, GameScreen.height / 2, 255, 255, 255, 0);
    			}

    			// Hint lines are placed one font height apart, starting one line below the screen
    			// centre.
    			if (hintLines != null) {
    				for (int var12 = 0; var12 < hintLines.length; ++var12) {
    					var1.setFont(GameScreen.font);
    					GameHelper.drawCenteredText(var1, hintLines[var12], GameScreen.halfWidth, GameScreen.height / 2 + (var12 + 1) * GameScreen.font.getHeight(), 255, 255, 255, 0);
    				}
    			}

    			// Level 0 shows no target line. Other levels show one only when the stage's target
    			// is above 0.
    			if (GameScreen2.selectedLevel != 0 && levelScores[GameScreen2.selectedLevel - 1][currentStage - 1] > 0)
    				GameHelper.drawCenteredText(var1, "过关分数：" + levelScores[GameScreen2.selectedLevel - 1][currentStage - 1], GameScreen.width / 2, GameScreen.height - 60, 255, 255, 255, 0);

    			GameHelper.drawCenteredText(var1, "按任意键进入游戏", GameScreen.width / 2, GameScreen.height - 20, 255, 255, 255, 0);
    			return;
    		case 2:
    			// The play screen draws the world first and then resets the clip, which drawWorld
    			// may leave narrowed by its ticker.
    			drawWorld(var1);
    			var1.setClip(0, 0, this.getWidth(), this.getHeight());
    			var1.setColor(0);
    			if (GameScreen2.selectedLevel != 0 && !levelComplete) {
    				var1.setColor(0);
    				// The label is drawn in black at four one-pixel offsets and then in white on
    				// top, which gives it an outline. The label, score and tool strip appear only
    				// for levels 1 and 2 while the run is not over.
    				var1.drawString("购买", GameScreen.width - 3 - 1, GameScreen.height - 3, Graphics.BOTTOM|Graphics.RIGHT);
    				var1.drawString("购买", GameScreen.width - 3 + 1, GameScreen.height - 3, Graphics.BOTTOM|Graphics.RIGHT);
    				var1.drawString("购买", GameScreen.width - 3, GameScreen.height - 3 - 1, Graphics.BOTTOM|Graphics.RIGHT);
    				var1.drawString("购买", GameScreen.width - 3, GameScreen.height - 3 + 1, Graphics.BOTTOM|Graphics.RIGHT);
    				var1.setColor(16777215);
    				var1.drawString("购买", GameScreen.width - 3, GameScreen.height - 3, Graphics.BOTTOM|Graphics.RIGHT);
    				// roundScore is shown in red while it is below the stage target and in cyan
    				// once it reaches the target.
    				if (roundScore < levelScores[GameScreen2.selectedLevel - 1][currentStage - 1])
    					var1.setColor(16711680);
    				else
    					var1.setColor(65535);
    				var1.drawString("" + roundScore, GameScreen.width - 3, 3, Graphics.TOP|Graphics.RIGHT);
    				if (toolsIcon == null)
    					try {
    						toolsIcon = Image.createImage("/tools.png");
    					} catch (Exception e) {}
    				// tools.png is read as two 13-px rows. The lower row is drawn for all three
    				// slots, and the upper row is drawn over a slot whose count is above zero
    				// (chili left, potion middle, hammer right).
    				var1.setClip(GameScreen.width / 2 - 20, GameScreen.height - 20, 40, 12);
    				var1.drawImage(toolsIcon, GameScreen.width / 2, GameScreen.height - 20 - 13, Graphics.TOP|Graphics.HCENTER);
    				if (chiliCount > 0) {
    					var1.setClip(GameScreen.width / 2 - 20, GameScreen.height - 20, 13, 12);
    					var1.drawImage(toolsIcon, GameScreen.width / 2, GameScreen.height - 20, Graphics.TOP|Graphics.HCENTER);
    				}
    				if (potionCount > 0) {
    					var1.setClip(GameScreen.width / 2 - 20 + 13, GameScreen.height - 20, 13, 12);
    					var1.drawImage(toolsIcon, GameScreen.width / 2, GameScreen.height - 20, Graphics.TOP|Graphics.HCENTER);
    				}
    				if (hammerCount > 0) {
    					var1.setClip(GameScreen.width / 2 + 20 - 13, GameScreen.height - 20, 13, 12);
    					var1.drawImage(toolsIcon, GameScreen.width / 2, GameScreen.height - 20, Graphics.TOP|Graphics.HCENTER);
    				}

    				var1.setClip(0, 0, this.getWidth(), this.getHeight());
    				return;
    			}
    			break;
    		case 3:
    			// Image 99 sits 10 px above the bottom, image 98 follows the falling bannerY, and
    			// the score text is centred vertically using half the bold font's height.
    			GameHelper.drawImage(var1, 99, GameScreen.centerX - (GameHelper.getImageWidth(99) >> 1),
    					GameScreen.height - GameHelper.getImageHeight(99) - 10);

    			GameHelper.drawImage(var1, 98, GameScreen.centerX - (GameHelper.getImageWidth(98) >> 1),
    					bannerY);

    			GameHelper.drawCenteredText(var1, scoreText, GameScreen.halfWidth, GameScreen.halfHeight
    					- (GameResources.boldFont.getHeight() >> 1), 255, 255, 255, 0);

    			var1.drawString("继续游戏", 3, GameScreen.height - 3, Graphics.BOTTOM|Graphics.LEFT);
    			var1.drawString("发送分数", GameScreen.width - 3, GameScreen.height - 3, Graphics.BOTTOM|Graphics.RIGHT);
    			break;
    		case 4:
    			// Sixteen stripes are drawn: eight going forward from wobbleIndex, then eight
    			// going backward. With wobbleIndex 0 the colours run 0 to 7 and then 7 to 0, so
    			// the bands mirror around the middle.
    			int yPos = 0;
    			int colorIndex = wobbleIndex;

    			for (int var9 = 0; var9 < stripeColors.length; ++var9) {
    				int yOffset = stripeColors[colorIndex][0] << 16 | stripeColors[colorIndex][1] << 8
    						| stripeColors[colorIndex][2];
    				drawBox(var1, 0, yPos, GameScreen.width, stripeHeight, yOffset, yOffset);

    				colorIndex = (colorIndex + 1) % stripeColors.length;
    				yPos += stripeHeight;
    			}

    			for (int var10 = 0; var10 < stripeColors.length; ++var10) {
    				if (--colorIndex < 0)
    					colorIndex = stripeColors.length - 1;

    				int paletteIndex = stripeColors[colorIndex][0] << 16 | stripeColors[colorIndex][1] << 8
    						| stripeColors[colorIndex][2];
    				drawBox(var1, 0, yPos, GameScreen.width, stripeHeight, paletteIndex, paletteIndex);
    				yPos += stripeHeight;
    			}

    			GameHelper.drawImage(var1, 0, GameScreen.centerX - (GameHelper.getImageWidth(0) >> 1),
    					GameScreen.centerY - (GameHelper.getImageHeight(0) >> 1));
    			int var15;
    			// When player reports state 200, frame 112 (100 + loadingFrame) is shown
    			// instead of the bob animation.
    			if (GameScreen.player != null && GameScreen.player.getState() == 200)
    				var15 = 100 + loadingFrame;
    			else
    				var15 = 100 + bobSequence[bobFrame];

    			// Every frame of the animation is centred using the size of image 100.
    			GameHelper.drawImage(var1, var15, GameScreen.centerX - (GameHelper.getImageWidth(100) >> 1),
    					GameScreen.centerY - (GameHelper.getImageHeight(100) >> 1));
    			// Win text lines are stacked upward from 5 px above the bottom, one font height
    			// each, so the last line ends at that margin.
    			for (int var11 = 0; var11 < messageLines.length; ++var11) {
    				int yOffset = GameScreen.height
    						- (messageLines.length - var11) * GameScreen.font.getHeight() - 5;

    				GameHelper.drawCenteredText(var1, messageLines[var11], GameScreen.halfWidth, yOffset, 255, 255, 0,
    						0);
    			}
    			return;
    		default:
    			break;
    	}
    }

    private static void fillScreen(Graphics g, int red, int green, int blue) {
        g.setColor(red, green, blue);
        g.fillRect(0, 0, GameScreen.width, GameScreen.height);
    }

    /**
     * Either updates the current state or, when needsInit or pendingState is set, runs that
     * state's setup through leaveState and clears both flags.
     */
    public final synchronized void updateState() {
        if (!super.needsInit && super.pendingState == 0) {
            byte next = 0;
            switch (super.state) {
                case STATE_INTRO:
                    next = this.updateIntro();
                    break;
                case STATE_MAIN_MENU:
                    next = this.updateMenu();
                    break;
                case 3:
                    next = this.updateGame();
                    break;
                case STATE_ABOUT:
                    next = this.updateCredits();
            }

            if (next != 0) {
                // Cleanup of the old state (enterState) must run before state changes. pendingState
                // then makes the next frame call leaveState, which sets up the new state, so no
                // update runs on that frame.
                super.pendingState = 1;
                this.enterState();
                super.state = next;
            }
        } else {
            this.leaveState();

            super.pendingState = 0;
            super.needsInit = false;
        }
    }

    /**
     * Sets up the state named by super.state: it loads the splash images, builds the menu, starts
     * a game or shows the credits, and state 4 has no setup. Input is then cleared, so no key
     * pressed during the switch reaches the new state.
     */
    public final void leaveState() {
        switch (super.state) {
            case 1:
                this.loadAssets();
                break;
            case 2:
                this.enterMenu();
                break;
            case 3:
                this.startGame();
                break;
            case 4:
            default:
                break;
            case 5:
                this.enterCredits();
        }
        GameScreen.clearInput();
    }

    /**
     * Frees what the state being left used. updateState calls it before changing state, and it
     * ends with a garbage collection request.
     */
    public final void enterState() {
        switch (super.state) {
            case 1:
                GameHelper.releaseAllImages();
                break;
            case 2:
                this.cleanupMenu();
                break;
            case 3:
                this.cleanupGame();
                break;
            case 4:
            default:
                break;
            case 5:
                this.cleanupCredits();
        }

        GameScreen.clearInput();
        System.gc();
    }

    /**
     * Leaves the game state. It releases images, records the score into the top-three table when
     * the run ended (recordScore also saves), otherwise only saves settings, and stops music when
     * sound is on.
     */
    public final void cleanupGame() {
        super.resume();
        GameHelper.releaseAllImages();
        if (levelComplete) {
        	recordScore(score);
        } else {
        	GameHelper.saveSettings();
        }
        if (GameResources.ready)
            GameHelper.stopMusic();

        GameScreen.clearInput();
    }

    // Inserts the score into the top-three table, shifting lower entries down.
    private static void recordScore(int entry) {
        // For example, with scores {500, 300, 100} and entry 400: 400 replaces 300 and carries 300
        // on, and 300 then replaces 100, giving {500, 400, 300}. An entry that beats none of the
        // scores changes nothing.
        for (int i = 0; i < 3; ++i)
            if (entry > GameResources.scores[i]) {
                int displaced = GameResources.scores[i];
                GameResources.scores[i] = entry;
                entry = displaced;
            }
        GameHelper.saveSettings();
    }

    /**
     * Loads the two splash images, ignoring any failure, and images 125, 42 and 126. It also
     * resets elapsedTime, so intro step 0 gets its full 2000 ms.
     */
    public final void loadAssets() {
    	try {
            this.introImage = Image.createImage("/1999.png");
            this.outroImage = Image.createImage("/2000.png");
        } catch (Exception e) {
        }
        GameScreen.elapsedTime = 0;
        GameHelper.loadImage(125);
        GameHelper.loadImage(42);
        GameHelper.loadImage(126);
    }

    /**
     * Builds the menu strings and language list, shows either the language list or the main menu,
     * starts looping music when sound is on, loads the bar art and records the bar widths.
     */
    public final void enterMenu() {
        this.loadStrings();
        TextPanel.setTextColor(255, 255, 255);
        super.subState = 0;

        super.languageItems = new String[GameResources.languageNames.length];
        for (int var1 = 0; var1 < GameResources.languageNames.length; var1++) {
            super.languageItems[var1] = GameResources.languageNames[var1];
        }
        // While GameResources.flag is set, the language list is shown first. The two ifs are
        // exclusive because the flag is cleared only after a language is chosen in menuMode 7.
        if (GameResources.flag) {
            this.enterLanguageMenu();
            GameScreen.popKey();
            GameScreen.pushKey((byte) 7);
        }
        if (!GameResources.flag) {
            GameScreen.showMenu(GameScreen.menuItems, 0, -1);
            GameScreen.menuMode = 0;
            GameScreen.pushKey((byte) 6);
        }
        // GameResources.ready means sound is on. The option list maps its first entry to true.
        if (GameResources.ready) {
            GameHelper.loadResource(130);
            GameHelper.playMusic(130, true);
        }
        GameHelper.loadImage(97);
        GameHelper.loadImage(43);
        GameHelper.loadImage(96);
        GameHelper.loadImage(44);
        GameHelper.loadImage(78);
        GameHelper.loadImage(79);
        GameHelper.loadImage(80);
        GameHelper.loadImage(57);
        GameHelper.loadImage(58);

        // The widths are read only after the bar images have been loaded just above.
        menuWidthA = (GameHelper.getImageWidth(43)+GameHelper.getImageWidth(96)+GameHelper.getImageWidth(44));
        menuWidthB = (GameHelper.getImageWidth(78)+GameHelper.getImageWidth(79)+GameHelper.getImageWidth(80));
        GameHelper.loadImage(126);

        TextPanel.setScrollStep(5, 5);
        TextPanel.setHighlight(255, 255, 255);
        TextPanel.setShadow(100, 100, 100);
    }

    /**
     * Shows the language names with the current language selected. Setting menuMode to 7 routes
     * the choice to the language branch of updateMenu.
     */
    public final void enterLanguageMenu() {
        GameScreen.menuMode = 7;
        GameScreen.showMenu(super.languageItems, 0, -1);
        TextPanel.scrollTo(GameResources.status);
    }

    /**
     * Rebuilds every menu list from the current language index GameResources.status. It is called
     * again through resetStrings after the language changes.
     */
    public final void loadStrings() {
    	String[] var1 = new String[] { GameResources.startGameLabels[GameResources.status],
					GameResources.helpLabels[GameResources.status], GameResources.highscoresLabels[GameResources.status],
					GameResources.optionsLabels[GameResources.status], GameResources.creditsLabels[GameResources.status],
					GameResources.quitLabels[GameResources.status], GameResources.moreLabels[GameResources.status],
					GameResources.recommendFriendLabels[GameResources.status] };

    	GameScreen.menuItems = new String[var1.length];
    	for (int var2 = 0; var2 < var1.length; var2++) {
    		GameScreen.menuItems[var2] = var1[var2];
    	}
    	GameScreen.menuTitles = new String[3];
    	GameResources.visitedFlags = new boolean[3];
    	for (int var3 = 0; var3 < 3; var3++) {
    		GameScreen.menuTitles[var3] = GameHelper.getText(31 + var3);

    		// Level entries up to maxUnlocked are enabled. With maxUnlocked 1, entries 0 and 1 can
    		// be chosen and entry 2 cannot.
    		if (var3 <= maxUnlocked) {
    			GameResources.visitedFlags[var3] = true;
    		} else {
    			GameResources.visitedFlags[var3] = false;
    		}
    	}
    	GameScreen.menuSelection = new String[stageTotal];
    	GameResources.unlockedFlags = new boolean[stageTotal];

    	// Stage labels start at 1, and index 0 stays null, which the selection loops in updateMenu
    	// skip. With levelProgress 3, stages 1 to 3 are enabled and later stages are not.
    	for (int var3 = 1; var3 < stageTotal; var3++) {
    		GameScreen.menuSelection[var3] = GameResources.levelLabels[GameResources.status] + " " + var3;
    		if (var3 <= levelProgress[selectedLevel == 0 ? 0 : selectedLevel - 1]) {
    			GameResources.unlockedFlags[var3] = true;
    		} else {
    			GameResources.unlockedFlags[var3] = false;
    		}
    	}

    	GameScreen.menuScroll = new String[3];

    	for (int var3 = 0; var3 < GameScreen.menuScroll.length; var3++) {
    		GameScreen.menuScroll[var3] = GameResources.scores[var3] + " " + "分";
    	}

    	// Only the first footer entry gets text. The other two stay null, and null lines are
    	// skipped when the selection moves.
    	var1 = new String[3];
    	var1[0] = GameResources.soundLabels[GameResources.status];
    	GameScreen.menuFooter = new String[var1.length];
    	for (int var3 = 0; var3 < var1.length; var3++) {
    		GameScreen.menuFooter[var3] = var1[var3];
    	}

    	// The order must stay on, off, because the sound branch of updateMenu treats index 0 as
    	// on.
    	var1 = new String[] { GameResources.onLabels[GameResources.status],
    			GameResources.offLabels[GameResources.status] };
    	super.optionItems = new String[var1.length];
    	for (int var3 = 0; var3 < var1.length; var3++) {
    		super.optionItems[var3] = var1[var3];
    	}
    }

    /**
     * Starts a game: it loads the HUD images, resets the per-game counters, loads currentStage and
     * opens the stage intro (screenState 1) with needsInit2 set, so the next updateGame builds the
     * hint lines.
     */
    public final void startGame() {
        GameHelper.loadImage(1);
        GameHelper.loadImage(76);
        GameHelper.loadImage(83);
        GameHelper.loadImage(84);
        GameHelper.loadImage(85);
        GameHelper.loadImage(86);
        GameHelper.loadImage(98);
        GameHelper.loadImage(99);
        speedPercent = 100;
        levelComplete = false;
        bonusActive = false;
        actionStart = 0;
        actionEnd = 0;
        lives = 4;
        score = 0;
        // loadLevel runs after lives and score have been reset, so when restartPending is set the
        // score and lives it saved earlier win.
        loadLevel(GameScreen2.currentStage);
        needsInit2 = true;
        screenState = 1;
        GameScreen.popKey();
        GameScreen.pushKey((byte) 1);
    }

    /**
     * Wraps text id 55 to textWidth and shows it. updateCredits then scrolls the text until bit 64
     * or 16 is pressed.
     */
    public final void enterCredits() {
        GameScreen.showText(TextPanel.wrapText(GameHelper.getText(55), GameScreen.textWidth, GameResources.defaultFont));
        GameScreen.popKey();
        GameScreen.pushKey((byte) 5);
        GameScreen.clearInput();
    }

    /**
     * Steps through the intro and returns 2 once it is done, or 0 while it is still running.
     */
    public final byte updateIntro() {
        boolean advance = false;
        if (super.stepIndex == 4) {
            advance = true;
        } else {
            if (super.stepIndex == 5) {
                TextPanel.scroll(GameScreen.keysPressed, GameScreen.frameDelta);
                // At step 5, bits 16 or 32 turn sound on and bit 64 turns it off. Either answer
                // clears the text and advances.
                if ((GameScreen.keysPressed & 48) != 0) {
                    GameScreen.popKey();
                    GameResources.ready = true;
                    TextPanel.clear();
                    advance = true;
                } else if ((GameScreen.keysPressed & 64) != 0) {
                    GameScreen.popKey();
                    GameResources.ready = false;
                    TextPanel.clear();
                    advance = true;
                }
            }

            // Every step other than 5 advances after 2000 ms of accumulated frame time. The timer
            // keeps running at step 5 but cannot advance that step.
            if ((GameScreen.elapsedTime += GameScreen.frameDelta) >= 2000) {
                GameScreen.elapsedTime = 0;
                if (super.stepIndex != 5)
                    advance = true;
            }
        }

        if (advance) {
            ++super.stepIndex;
            // Step 4 is passed straight through: the splash images are dropped, GameResources.flag
            // is cleared and the index moves on to 5 in the same call. So 2000 ms after step 3
            // began, the sound text appears.
            if (super.stepIndex == 4) {
                this.outroImage = null;
                this.introImage = null;
                GameResources.flag = false;
                super.stepIndex++;
            }

            if (super.stepIndex == 5) {
            	GameScreen.showText(TextPanel.wrapText(GameResources.soundLabels[GameResources.status], GameScreen.textWidth, GameResources.defaultFont));
                GameScreen.popKey();
                GameScreen.pushKey((byte) 2);
                return 0;
            }
            // Reaching step 6 ends the intro and returns the menu state, 2.
            if (super.stepIndex >= 6) {
                return 2;
            }
        }

        return 0;
    }

    /**
     * Handles input for the menu state. subState 1 is the quit confirmation and subState 2 the
     * help text. Otherwise it moves the selection, animates the sweep and acts on the confirmed
     * line according to menuMode. Paths that stay in the menu clear input and return 0.
     */
    public final byte updateMenu() {
        boolean leaveList = false;
        subStateSwitch:
        switch (super.subState) {
            case 1:
            	TextPanel.scroll(GameScreen.keysPressed, GameScreen.frameDelta);
            	// In the quit confirmation, bits 16 or 32 hide the screen and exit through the
            	// midlet. Bit 64 returns to the main list and sets lineSpacing so that font height
            	// plus spacing is 39 px.
            	if ((GameScreen.keysPressed & 32) != 0 || (GameScreen.keysPressed & 16) != 0) {
            		super.hidden = true;
            		GameScreen.midlet.exit();
            	} else if ((GameScreen.keysPressed & 64) != 0) {
            		GameScreen.popKey();
            		TextPanel.clear();
            		GameScreen.pushKey((byte) 6);
            		TextPanel.lineSpacing = 39 - GameScreen.font.getHeight();
            		GameScreen.showMenu(GameScreen.menuItems, 0, -1);
            		super.subState = 0;
            	}
            	break;
            case 2:
            	// In the help text, only bit 64 acts: it returns to the main list.
            	TextPanel.scroll(GameScreen.keysPressed, GameScreen.frameDelta);
            	if ((GameScreen.keysPressed & 64) != 0) {
            		GameScreen.popKey();
            		TextPanel.clear();
            		GameScreen.pushKey((byte) 6);
            		TextPanel.lineSpacing = 39 - GameScreen.font.getHeight();
            		GameScreen.showMenu(GameScreen.menuItems, 0, -1);
            		super.subState = 0;
            	}
            	break;
            default: {
            	int previousIndex = TextPanel.selectedIndex;
            	int confirmedIndex = -1;
            	// The selection does not move in menuMode 3, the score list, which has nothing to
            	// select.
            	if (3 != GameScreen.menuMode) {
            		// In the list view, moving down from the last line only scrolls it into view
            		// and does not wrap.
            		if ((GameScreen.keysPressed & 2) != 0 && TextPanel.selectedIndex == TextPanel.lines.length - 1) {
            			TextPanel.scrollTo(TextPanel.lines.length - 1);
            		} else {
            			int keys = GameScreen.keysPressed;
            			int oldIndex = TextPanel.selectedIndex;
            			// Moves the selection to the next non-empty (and, if checked, enabled) line.
            			if ((TextPanel.flags & 2) != 0) {
            				// The single-line view moves with key bits 4 and 8. Bit 4 of
            				// TextPanel.flags makes it wrap at the ends; without that bit the
            				// selection stays where it was.
            				if ((keys & 4) != 0) {
            					do {
            						if (--TextPanel.selectedIndex < 0) {
            							if ((TextPanel.flags & 4) == 0) {
            								TextPanel.selectedIndex = oldIndex;
            								break;
            							}
            							TextPanel.selectedIndex = TextPanel.lines.length - 1;
            						}
            					} while (TextPanel.lines[TextPanel.selectedIndex] == null);
            				} else if ((keys & 8) != 0) {
            					do {
            						if (++TextPanel.selectedIndex >= TextPanel.lines.length) {
            							if ((TextPanel.flags & 4) == 0) {
            								TextPanel.selectedIndex = oldIndex;
            								break;
            							}
            							TextPanel.selectedIndex = 0;
            						}
            					} while (TextPanel.lines[TextPanel.selectedIndex] == null);
            				}
            			} else if ((keys & 1) != 0) {
            				// The list view moves with key bits 1 and 2, skipping null lines and,
            				// when checkDisabled is set, lines marked in lineFlags.
            				do {
            					if (--TextPanel.selectedIndex < 0) {
            						if ((TextPanel.flags & 4) == 0) {
            							TextPanel.selectedIndex = oldIndex;
            							break;
            						}
            						TextPanel.selectedIndex = TextPanel.lines.length - 1;
            					}
            				} while (TextPanel.lines[TextPanel.selectedIndex] == null || TextPanel.lineFlags != null && TextPanel.checkDisabled && TextPanel.lineFlags[TextPanel.selectedIndex]);
            			} else if ((keys & 2) != 0) {
            				do {
            					// Moving down never goes past lastVisible. The index is stepped
            					// back onto the current line, so the selection stays when no later
            					// line is visible.
            					if (++TextPanel.selectedIndex > TextPanel.lastVisible) {
            						TextPanel.selectedIndex--;
            					}
            					if (TextPanel.selectedIndex >= TextPanel.lines.length) {
            						if ((TextPanel.flags & 4) == 0) {
            							TextPanel.selectedIndex = oldIndex;
            							break;
            						}
            						TextPanel.selectedIndex = 0;
            					}
            				} while (TextPanel.lines[TextPanel.selectedIndex] == null || TextPanel.lineFlags != null && TextPanel.checkDisabled && TextPanel.lineFlags[TextPanel.selectedIndex]);
            			}

            			// Only key bits 16 or 32 confirm a line. Otherwise confirmedIndex stays -1 and the
            			// panel advances its own timing.
            			if ((keys & 32) == 0 && (keys & 16) == 0) {
            				TextPanel.tick(GameScreen.frameDelta);
            				confirmedIndex = -1;
            			} else {
            				confirmedIndex = TextPanel.selectedIndex;
            			}
            		}
            	}

            	// If the selection still ended past lastVisible, it is put back on the line it had
            	// at the start of this frame.
            	if (TextPanel.selectedIndex > TextPanel.lastVisible) {
            		TextPanel.scrollTo(previousIndex);
            	}
            	if (3 != GameScreen.menuMode) {
            		int keys = GameScreen.keysPressed;
            		if (TextPanel.selectedIndex != -1) {
            			// Each up or down key restarts the sweep at the left end of the bar.
            			if ((keys & 1) != 0 || (keys & 2) != 0) {
            				sweepActive = true;
            				sweepOffset = 0;
            				sweepFrame = 0;
            			}

            			if (sweepActive) {
            				// The sweep moves 15 px per frame until it reaches menuWidth minus the
            				// sweep image width. For example, with menuWidth 80 and a 20-px image
            				// it passes 15, 30, 45 and 60, and then stops.
            				if (sweepOffset < menuWidth - GameHelper.getImageWidth(57 + sweepFrame))
            					sweepOffset += 15;
            				else
            					sweepActive = false;
            			}
            		}
            	}

            	switch (GameScreen.menuMode) {
            		case 0:
            			// While the exit prompt is shown, bit 32 opens the web page through
            			// platformRequest and ends the midlet, and bit 64 closes the prompt.
            			if (this.exitPrompt) {
            				if ((GameScreen.keysPressed & 32) != 0) {
            					try {
            						this.hideNotify();
            						((MIDlet) GameScreen.midlet).platformRequest("http://wap.games.example");
            						((MIDlet) GameScreen.midlet).notifyDestroyed();
            					} catch (Exception ignored) {
            					}
            					break subStateSwitch;
            				}

            				if ((GameScreen.keysPressed & 64) != 0) {
            					this.exitPrompt = false;
            				}
            				break subStateSwitch;
            			}
            			// Bit 64 on the main list jumps to menuItems.length - 3. With the eight
            			// items built by loadStrings, that is index 5, the quit entry.
            			if ((GameScreen.keysPressed & 64) != 0) {
            				TextPanel.scrollTo(GameScreen.menuItems.length - 3);
            				break subStateSwitch;
            			}
            			switch (confirmedIndex) {
            				// Opens the level list, with entries up to maxUnlocked visible and the
            				// highest one selected.
            				case 0:
            					GameScreen.menuMode = 1;
            					TextPanel.reset();
            					GameScreen.showMenu(GameScreen.menuTitles, 0, maxUnlocked);
            					TextPanel.scrollTo(maxUnlocked);
            					break;
            				case 1:
            					super.subState = 2;
            					// The help text uses the prepared introText for language 0 and
            					// wraps text id 61 for other languages.
            					GameScreen.showText(GameResources.status == 0 ? GameResources.introText : TextPanel.wrapText(GameHelper.getText(61), GameScreen.textWidth, GameResources.defaultFont));
            					TextPanel.setScrollStep(5, 5);
            					TextPanel.setHighlight(255, 255, 255);
            					TextPanel.setShadow(100, 100, 100);
            					GameScreen.pushKey((byte) 5);
            					break;
            				// The score lines are rebuilt from GameResources.scores, because
            				// scores may have changed since loadStrings ran.
            				case 2:
            					GameScreen.menuMode = 3;
            					TextPanel.reset();

            					for (int i = 0; i < GameScreen.menuScroll.length; i++) {
            						GameScreen.menuScroll[i] = GameResources.scores[i] + " " + "分";
            					}

            					GameScreen.showMenu(GameScreen.menuScroll, 0, -1);
            					GameScreen.popKey();
            					GameScreen.pushKey((byte) 5);
            					TextPanel.scrollTo(-1);
            					break;
            				case 3:
            					GameScreen.menuMode = 4;
            					TextPanel.reset();
            					GameScreen.showMenu(GameScreen.menuFooter, 0, -1);
            					break;
            				// The credits entry leaves for the credits state.
            				case 4:
            					return STATE_ABOUT;
            				case 5:
            					// The quit entry shows its confirmation text as subState 1.
            					String[] quitLines = TextPanel.wrapText(
                                        GameResources.quitLabels[GameResources.status], GameScreen.textWidth,
                                        GameResources.defaultFont);
            					super.subState = 1;
            					GameScreen.showText(quitLines);
            					GameScreen.pushKey((byte) 2);
            					break;
            				case 6:
            					this.exitPrompt = true;
            					break;
            				case 7:
            					FriedChicken.config = null;
            					GameScreen.usingLoader = true;
            					FriedChicken.config = new ChickenCanvas();
            					FriedChicken.config.start(-1, Display.getDisplay(GameScreen.midlet), this, null, false, 0);
            					break;
            				default:
            					break;
            			}
            			break subStateSwitch;
            		// menuMode 1 is the level list. Bit 64 returns to the main list.
            		case 1:
            			if ((GameScreen.keysPressed & 64) != 0) {
            				TextPanel.reset();
            				GameScreen.showMenu(GameScreen.menuItems, 0, -1);
            				TextPanel.lastVisible = GameScreen.menuItems.length;
            				GameScreen.menuMode = 0;
            				break subStateSwitch;
            			}
            			// Level 0 starts a game at once, with currentStage 0 and stageCount 0, so
            			// it plays a single stage.
            			if (confirmedIndex != -1) {
            				selectedLevel = (byte) confirmedIndex;
            				if (selectedLevel == 0) {
            					currentStage = 0;
            					stageCount = 0;
            					return 3;
            				}
            				// Until activatedLevel is 2, choosing level 2 starts ChickenCanvas in
            				// mode 5 instead of opening its stage list.
            				if (selectedLevel == 2 && activatedLevel != 2) {
            					FriedChicken.config = null;
            					GameScreen.usingLoader = true;
            					FriedChicken.config = new ChickenCanvas();
            					FriedChicken.config.start(5, Display.getDisplay(GameScreen.midlet), null, null, false, 0);
            				} else {
            					// The stage list shows stages up to the level's levelProgress,
            					// with the highest one selected.
            					stageCount = stageTotal;
            					GameScreen.menuMode = 2;
            					TextPanel.reset();
            					GameScreen.showMenu(GameScreen.menuSelection, 0, levelProgress[selectedLevel == 0 ? 0 : selectedLevel - 1]);
            					TextPanel.scrollTo(levelProgress[selectedLevel == 0 ? 0 : selectedLevel - 1]);
            				}
            			}
            			break subStateSwitch;
            		case 2:
            			if ((GameScreen.keysPressed & 64) != 0) {
            				TextPanel.reset();
            				GameScreen.showMenu(GameScreen.menuTitles, 0, maxUnlocked);
            				TextPanel.scrollTo(maxUnlocked);
            				GameScreen.menuMode = 1;
            				break subStateSwitch;
            			}
            			// Choosing a stage starts the game state at that stage.
            			if (confirmedIndex != -1) {
            				currentStage = (byte) confirmedIndex;
            				return 3;
            			}
            			break subStateSwitch;
            		case 3:
            			// Leaving the score list uses a plain break, so it falls through to
            			// pushKey(6). While the list stays open, the selection is kept cleared.
            			if ((GameScreen.keysPressed & 64) != 0) {
            				GameScreen.popKey();
            				TextPanel.reset();
            				GameScreen.showMenu(GameScreen.menuItems, 0, -1);
            				GameScreen.menuMode = 0;
            				break;
            			}
            			TextPanel.scrollTo(-1);
            			break subStateSwitch;
            		case 4:
            			if ((GameScreen.keysPressed & 64) != 0) {
            				GameScreen.menuMode = 0;
            				TextPanel.reset();
            				GameScreen.showMenu(GameScreen.menuItems, 0, -1);
            				break subStateSwitch;
            			}
            			// In the options list, entry 0 opens the sound list and entry 2 the
            			// language list.
            			switch (confirmedIndex) {
            				case 0:
            					GameScreen.menuMode = 5;
            					TextPanel.reset();
            					GameScreen.showMenu(super.optionItems, 0, -1);
            					TextPanel.scrollTo(GameResources.ready ? 0 : 1);
            					GameScreen.popKey();
            					GameScreen.pushKey((byte) 2);
            					break;
            				case 2:
            					this.enterLanguageMenu();
            					GameScreen.popKey();
            					GameScreen.pushKey((byte) 3);
            					break;
            				default:
            					break;
            			}
            			break subStateSwitch;
            		case 5:
            			if ((GameScreen.keysPressed & 64) != 0) {
            				leaveList = true;
            			} else if (confirmedIndex != -1) {
            				leaveList = true;
            				boolean soundWasOn = GameResources.ready;
            				// The assignment sets the sound flag from the choice, so index 0 turns
            				// sound on and any other index turns it off.
            				if (GameResources.ready = confirmedIndex == 0) {
            					// Music is started only when sound switches from off to on, and
            					// resource 130 is loaded first if it is not yet in frameData.
            					if (!soundWasOn) {
            						if (GameResources.frameData[130] == null)
            							GameHelper.loadResource(130);

            						GameHelper.playMusic(130, true);
            					}
            				} else {
            					GameHelper.stopMusic();
            				}
            			}
            			if (leaveList) {
            				GameScreen.popKey();
            				TextPanel.reset();
            				GameScreen.showMenu(GameScreen.menuFooter, 0, -1);
            				GameScreen.menuMode = 4;
            				break;
            			}
            			break subStateSwitch;
            		case 7:
            			// Bit 64 cannot leave the language list while GameResources.flag is set,
            			// so a language must be chosen. A choice stores the new language index,
            			// saves it and rebuilds the strings.
            			if (!GameResources.flag && (GameScreen.keysPressed & 64) != 0) {
            				leaveList = true;
            			} else if (confirmedIndex != -1) {
            				leaveList = true;
            				GameResources.status = (byte) confirmedIndex;
            				GameHelper.saveSettings();
            				this.resetStrings();
            			}
            			if (leaveList) {
            				GameScreen.popKey();
            				TextPanel.reset();
            				// On the path where the flag was set, the flag is cleared and the main
            				// list is shown. Otherwise the options list returns with its language
            				// line selected.
            				if (GameResources.flag) {
            					GameResources.flag = false;
            					GameScreen.showMenu(GameScreen.menuItems, 0, -1);
            					GameScreen.menuMode = 0;
            					GameScreen.pushKey((byte) 6);
            					break;
            				}
            				GameScreen.showMenu(GameScreen.menuFooter, 0, -1);
            				TextPanel.scrollTo(2);
            				GameScreen.menuMode = 4;
            				break;
            			}
            			break subStateSwitch;
            		default:
            			break subStateSwitch;
            	}

            	// This is reached only by plain breaks of the inner switch (scores back, sound and
            	// language changes). The other paths skip it through subStateSwitch.
            	GameScreen.pushKey((byte) 6);
            	break;
            }
        }
        GameScreen.clearInput();
        return 0;
    }

    /**
     * Updates the game state for one frame. It handles pause, applies a queued sub-screen change,
     * runs one-time setup for a sub-screen, or updates the current sub-screen. It returns the next
     * state, or 0 to stay.
     */
    public final byte updateGame() {
        if (super.subState == 1) {
            // The scripted track waits while the game is paused.
            trackTime += GameScreen.frameDelta;
            TextPanel.scroll(GameScreen.keysPressed, GameScreen.frameDelta);

            // While paused, bits 16 or 32 leave for the main menu and bit 64 resumes play.
            if ((GameScreen.keysPressed & 32) == 0 && (GameScreen.keysPressed & 16) == 0) {
                if ((GameScreen.keysPressed & 64) != 0) {
                    GameScreen.clearInput();
                    GameScreen.popKey();
                    TextPanel.clear();
                    super.subState = 0;
                    GameScreen.popKey();
                    GameScreen.pushKey((byte) 4);
                }
                return 0;
            }
            GameScreen.clearInput();
            GameScreen.popKey();
            TextPanel.clear();
            return STATE_MAIN_MENU;
        }

        // A queued sub-screen change takes effect here, and needsInit2 makes this frame run its
        // setup.
        if (nextScreen != 0) {
            screenState = nextScreen;
            needsInit2 = true;
            nextScreen = 0;
        }

        if (needsInit2) {
            GameScreen.clearInput();
            switch (screenState) {
                // The hint text id is 15 plus the stage number, so stage 3 uses text 18.
                case 1:
                    hintLines = TextPanel.wrapText(
                            GameHelper.getText(15 + currentStage), GameScreen.width,
                            GameScreen.font);
                    break;
                case 2:
                    GameScreen.popKey();
                    GameScreen.pushKey((byte) 4);
                    // The flush moves the player queued by loadLevel into activeObjects and its
                    // draw layer before play begins.
                    updateObjects(GameScreen.totalTime, GameScreen.frameDelta);
                    // The scripted track counts from here, not from the stage's load.
                    setTrackPosition(trackStep, GameScreen.totalTime);
                    gameStarted = false;
                    if (hintLines != null) {
                        hintLines = null;
                    }
                    break;
                case 3:
                    if (GameResources.ready) {
                        GameHelper.loadResource(128);
                        GameHelper.playMusic(128, false);
                    }

                    scoreText = "";
                    // Beating the current top score selects the high-score label, and anything
                    // else selects the score label.
                    if (score > GameResources.scores[0]) {
                    	scoreText = scoreText + GameResources.highscoresLabels[GameResources.status];
                    } else {
                    	scoreText = scoreText + GameResources.scoreLabels[GameResources.status];
                    }
                    scoreText = scoreText + " " + score;
                    textHeight = GameHelper.getImageHeight(98);
                    // The banner starts two banner heights above the screen. A 40-px banner starts
                    // at -80, and textBase holds -80 in 16.16 form.
                    bannerY = -textHeight << 1;
                    textBase = bannerY << 16;
                    textAnimating = true;
                    textTimer = GameScreen.totalTime;
                    GameScreen.popKey();
                    GameScreen.pushKey((byte) 1);
                    break;
                case 4:
                    // Releases images 0 to 126 and then loads only what the win screen draws: 126,
                    // 0 and the 13 frames 100 to 112.
                    for (int i = 0; i < 127; ++i)
                        GameHelper.releaseImage(i);

                    GameHelper.loadImage(126);
                    GameHelper.loadImage(0);

                    for (int i = 0; i < 13; ++i)
                        GameHelper.loadImage(100 + i);
                    GameScreen.pushKey((byte) 6);

                    if (GameResources.ready) {
                        GameHelper.loadResource(127);
                        GameHelper.playMusic(127, false);
                    }

                    System.currentTimeMillis();

                    String winText = GameResources.scoreLabels[GameResources.status] + " " + score + ". " + GameResources.winLabels[GameResources.status];
                    int margin = (GameHelper.getImageWidth(126) << 1) + 2;
                    messageLines = TextPanel.wrapText(winText, GameScreen.width - margin, GameScreen.font);
                    // For example, a 208-px screen gives stripes 13 px high.
                    stripeHeight = GameScreen.height / (stripeColors.length << 1);
                    bobFrame = 0;
                    lastBobTime = GameScreen.totalTime;
                    break;
                default:
                    break;
            }

            needsInit2 = false;
        } else {
            nextScreen = 0;
            switch (screenState) {
                case 1:
                    // Any held key ends the stage intro, starts play and resets roundScore.
                    if (GameScreen.keyHeld) {
                        nextScreen = 2;
                        roundScore = 0;
                    }
                    break;
                case 2:
                	// In play, bit 64 starts ChickenCanvas in mode 0 for levels 1 and 2 while the
                	// run is not over. On level 0 it does nothing.
                	if ((GameScreen.keysPressed & 64) != 0) {
                		if (GameScreen2.selectedLevel != 0 && !levelComplete) {
                			GameScreen.usingLoader = true;
                			FriedChicken.config = null;
                			FriedChicken.config = new ChickenCanvas();
                			FriedChicken.config.start(0, null, null, null, false, 1);
                		}
                		break;
                	}
                	// Key codes 42, 48 and 35 are '*', '0' and '#'. Setting heldKey to -10000
                	// consumes the press, so holding the key uses only one item.
                	if (GameScreen.heldKey == 42 && chiliCount > 0) {
                		GameScreen.heldKey = -10000;
                		chiliCount--;
                		Player2.powerType = 4;
                		Player2.powerTime = 10000;
                	}
                	if (GameScreen.heldKey == 48 && potionCount > 0) {
                		GameScreen.heldKey = -10000;
                		potionCount--;
                		Player2.powerType = 6;
                		Player2.powerTime = 10000;
                	}
                	if (GameScreen.heldKey == 35 && hammerCount > 0) {
                		GameScreen.heldKey = -10000;
                		hammerCount--;
                		Player2.powerType = 3;
                		Player2.powerTime = 10000;
                	}
                	// The condition reduces to lockInput or bonusActive, either of which ends the
                	// stage.
                	if (currentStage == 0 && (GameScreen.keysPressed & 32) != 0 && lockInput || lockInput || bonusActive) {
                		// When a stage ends through lockInput on level 1 or 2 with roundScore
                		// below its target, the run is marked over, and the branches below send it
                		// to the result screen.
                		if (selectedLevel != 0 && !bonusActive && lockInput && roundScore < levelScores[GameScreen2.selectedLevel - 1][currentStage - 1])
                			levelComplete = true;
                		// When more stages remain, the stage number goes up and progress is saved
                		// if it is new. For example, with levelProgress 3, finishing stage 3 makes
                		// currentStage 4, sets levelProgress to 4, enables stage 4 and saves. The
                		// next stage is then loaded and its intro shown.
                		if (currentStage < stageCount - 1 && !levelComplete) {
                			GameScreen.usingLoader = true;
                			FriedChicken.config = null;
                			FriedChicken.config = new ChickenCanvas();
                			FriedChicken.config.start(4, Display.getDisplay(GameScreen.midlet), null, null, false, 0);
                			if (++currentStage > levelProgress[selectedLevel == 0 ? 0 : selectedLevel - 1]) {
                				levelProgress[selectedLevel == 0 ? 0 : selectedLevel - 1] = currentStage;
                				GameResources.unlockedFlags[currentStage] = true;
                				GameHelper.saveSettings();
                			}
                			loadLevel(currentStage);
                			GameScreen.lastTime = GameScreen.currentTime + 1L;
                			GameScreen.currentKey = 1;
                			nextScreen = 1;
                			break;
                		}
                		// A level 0 run returns to the menu and makes sure at least level entry 1
                		// is enabled.
                		if (selectedLevel == 0) {
                			if (GameScreen2.maxUnlocked == 0)
                				GameScreen2.maxUnlocked = 1;
                			return STATE_MAIN_MENU;
                		}
                		// A run that failed its target goes to the result screen.
                		if (levelComplete) {
                			nextScreen = 3;
                			break;
                		}
                		// Passing the last stage shows the loader and then the win screen.
                		GameScreen.usingLoader = true;
                		FriedChicken.config = null;
                		FriedChicken.config = new ChickenCanvas();
                		FriedChicken.config.start(4, Display.getDisplay(GameScreen.midlet), null, null, false, 0);
                		nextScreen = 4;
                		break;
                	}
                	// Bit 32 pauses play and shows the pause and controls text as subState 1.
                	if ((GameScreen.keysPressed & 32) != 0) {
                		GameScreen.showText(TextPanel.wrapText(
                				GameResources.pauseLabels[GameResources.status] + "==" + GameResources.controlsLabels[GameResources.status],
                				GameScreen.textWidth,
                				GameResources.defaultFont));
                		super.subState = 1;
                		GameScreen.pushKey((byte) 2);
                		break;
                	}
                	// Plays back the scripted track events of the current stage.
                	if (actionStart == -1 && actionEnd == -1) {
                		long now = GameScreen.totalTime;
                		// For example, with delay byte 5 (500 ms), kind 3 and duration byte 3 (300
                		// ms), channel 1 is raised on every frame once more than 500 ms has passed
                		// since trackTime. Once more than 800 ms has passed, it is also released,
                		// and the next step counts from trackTime + 800. After the last step
                		// nothing more happens.
                		if (trackStep < durationTimes[activeTrack].length) {
                			long stepDelay = delayTimes[activeTrack][trackStep];
                			if (now - trackTime > stepDelay) {
                				int kind;
                				// A negative kind shows text id -kind in the ticker while the step
                				// runs, instead of driving the player.
                				if ((kind = actionKinds[activeTrack][trackStep]) >= 0) {
                					actionStart = eventSlots[kind];
                					channelBusy[actionStart] = true;
                				} else
                					messageIndex = -kind;

                				long stepDuration = durationTimes[activeTrack][trackStep];
                				if (now - trackTime > stepDelay + stepDuration) {
                					if (kind >= 0) {
                						actionEnd = eventSlots[kind];
                						channelBusy[actionEnd] = false;
                					} else
                						messageIndex = -1;
                					setTrackPosition(trackStep + 1, trackTime + stepDelay + stepDuration);
                				}
                			}
                		}
                	}

                	// Start actions reach the player only while player2.state is 0, and they are
                	// sent again on every frame of the step.
                	if (actionStart >= 0) {
                		if (actionStart == 2 && player2.state == 0) {
                			player2.duck();
                		} else if (actionStart == 1 && player2.state == 0) {
                			player2.startJump(GameScreen.totalTime, GameScreen.frameDelta);
                		} else if (actionStart == 8 && player2.state == 0) {
                			player2.moveRight(GameScreen.frameDelta);
                		} else if (actionStart == 4 && player2.state == 0) {
                			player2.moveLeft(GameScreen.frameDelta);
                		}
                	}

                	// The end of a jump step releases the jump and empties the energy bar.
                	if (actionEnd >= 0 && actionEnd == 1) {
                		player2.releaseJump(GameScreen.totalTime);
                		Player2.energy = 0;
                	}

                	actionStart = -1;
                	actionEnd = -1;

                	updateWorld(GameScreen.totalTime, GameScreen.frameDelta);
                	break;
                case 3:
                	// On the result screen, bits 16 or 32 return to the menu, and bit 64 starts
                	// ChickenCanvas in mode 4 while the banner keeps animating.
                	if ((GameScreen.keysPressed & 32) == 0 && (GameScreen.keysPressed & 16) == 0) {
                		if ((GameScreen.keysPressed & 64) != 0) {
                			FriedChicken.config = null;
                			GameScreen.usingLoader = true;
                			FriedChicken.config = new ChickenCanvas();
                			FriedChicken.config.start(4, Display.getDisplay(GameScreen.midlet), null, null, false, 0);
                		}

                		// Bouncing drop of the result banner.
                		if (textAnimating && GameScreen.totalTime - textTimer > 50L) {
                			textTimer = GameScreen.totalTime;
                			// Each step adds 0.9 of a time unit.
                			velocityTicks += 9;
                			// bannerY follows y = base + (v + g·t/2)·t in 16.16 fixed point, with t
                			// = velocityTicks/10 and g = 9.81 (981/100). With velocityTicks 9,
                			// velocity 0 and a 40-px banner (textBase = -80<<16), the result is
                			// about -77, so the banner has dropped about 3 px.
                			bannerY = ((((velocityTicks << 16) / 10 * 981 / 100 >> 1) + velocity) * velocityTicks / 10 + textBase) >> 16;
                			// When the banner reaches y 10, it is held there and bounces with 6/10
                			// of its falling speed reversed, and the fall restarts from y 10. The
                			// animation stops once a rebound's speed, in 16.16 units, is no faster
                			// than -10.
                			if (bannerY >= 10) {
                				bannerY = 10;
                				velocity = -((velocityTicks - 9 << 16) / 10 * 981 / 100 + velocity) * 6 / 10;
                				textBase = bannerY << 16;
                				velocityTicks = 0;

                				if (velocity >= -10) {
                					textAnimating = false;
                				}
                			}
                		}
                		break;
                	}
                	return STATE_MAIN_MENU;
                case 4:
                	// The win animation moves to its next frame every 125 ms and wraps after 35
                	// frames, while the stripes roll by one colour on every frame.
                	if (GameScreen.totalTime - lastBobTime > 125L) {
                		lastBobTime = GameScreen.totalTime;
                		bobFrame = (byte) ((bobFrame + 1) % bobSequence.length);
                	}

                	wobbleIndex = (wobbleIndex + 1) % stripeColors.length;
                	// Bits 16, 32 and 64 all leave the win screen the same way, and any other
                	// input stays.
                	if ((GameScreen.keysPressed & 32) == 0 && (GameScreen.keysPressed & 16) == 0) {
                		if ((GameScreen.keysPressed & 64) != 0) {
                			pendingReset = false;
                			// For example, with maxUnlocked 1 and selectedLevel 1, both become 2.
                			// With maxUnlocked already 2 and selectedLevel 1, only selectedLevel
                			// moves to 2.
                			if (maxUnlocked < 2) {
                				maxUnlocked++;
                				selectedLevel++;
                			}
                			if (selectedLevel < maxUnlocked)
                				selectedLevel++;
                			levelComplete = true;
                			return STATE_MAIN_MENU;
                		}
                		break;
                	}
                	pendingReset = false;
                	if (maxUnlocked < 2) {
                		maxUnlocked++;
                		selectedLevel++;
                	}
                	if (selectedLevel < maxUnlocked)
                		selectedLevel++;
                	levelComplete = true;
                	return STATE_MAIN_MENU;
                default:
                    break;
            }
        }

        return 0;
    }

    /**
     * Scrolls the credits text and returns the menu state on bit 64 or 16.
     */
    public final byte updateCredits() {
        TextPanel.scroll(GameScreen.keysPressed, GameScreen.frameDelta);
        if ((GameScreen.keysPressed & 64) == 0 && (GameScreen.keysPressed & 16) == 0) {
            return 0;
        }
        return STATE_MAIN_MENU;
    }

    /**
     * Ticks the animators of the active track unless lockInput is set, then flushes both queues.
     */
    private static void updateObjects(long now, long delta) {
        if (!lockInput) {
            for (int i = 0; i < animators[activeTrack].length; ++i) {
            	animators[activeTrack][i].tickTrigger(now);
            }
        }
        // Objects are added before removals are processed, so an object queued both ways in one
        // frame ends up removed. Additions are not checked for duplicates.
        for (int i = 0; i < pendingRemovals.size(); i++) {
        	SpriteObj tempObj;
        	if ((tempObj = (SpriteObj) pendingRemovals.elementAt(i)) != null) {
        		activeObjects.addElement(tempObj);
                addToLayer(tempObj);
        	}
        }
        Enumeration toRemove = pendingAdds.elements();
        while (toRemove.hasMoreElements()) {
            SpriteObj obj = (SpriteObj) toRemove.nextElement();
            if (activeObjects.contains(obj)) {
                activeObjects.removeElement(obj);
                removeFromLayers(obj);
                // A removed Unit that came from the pool is returned to freeObjects for
                // spawnObject to reuse.
                if (obj instanceof Unit && usedObjects.contains(obj)) {
                    usedObjects.removeElement(obj);
                    freeObjects.addElement(obj);
                }
            }
        }

        pendingRemovals.removeAllElements();
        pendingAdds.removeAllElements();
    }

    /**
     * getZ must return 0, 1 or 2, the indices of objectLayers.
     */
    private static void addToLayer(SpriteObj obj) {
        objectLayers[obj.getZ()].addElement(obj);
    }

    /**
     * Tries the object's current layer first and then all three layers, because drawWorld moves an
     * object to its new layer only during its next pass.
     */
    private static void removeFromLayers(SpriteObj obj) {
        if (removeFromLayer(obj.getZ(), obj)) {
            return;
        }
        for (int layer = 0; layer < 3; ++layer)
            if (removeFromLayer(layer, obj)) {
                return;
            }
    }

    private static boolean removeFromLayer(int layer, SpriteObj obj) {
        if (objectLayers[layer].contains(obj)) {
            objectLayers[layer].removeElement(obj);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads stage var1 from the data block: it clears objects and channels, reads the tile map,
     * world extents, speed, marker columns and scripted tracks, restores or saves score and lives,
     * returns pooled objects, re-queues the player and resets the camera and timers. The read
     * order must match the data layout byte for byte.
     */
    private static void loadLevel(int var1) {
        cameraFree = true;
        Enumeration var2 = activeObjects.elements();
        while (var2.hasMoreElements()) {
            removeFromLayers((SpriteObj) var2.nextElement());
        }
        activeObjects.removeAllElements();
    	for (int b = 0; b < 32; b++)
    		channelBusy[b] = false;
        // Each stage's data starts at its own offset, so stages can be loaded in any order.
        dataOffset = stringOffsets[var1];
        // The previous stage's tile images are released before the new map is read.
        if (tileMap != null) {
        	for (int i = 0; i < mapRows; ++i)
        		for (int var7 = 0; var7 < mapCols; ++var7)
        			GameHelper.releaseImage(tileMap[i][var7]);

        	tileMap = null;
        }

        // readFixed joins two bytes as high * 100 + low, so bytes 1 and 76 give a tile width of
        // 176.
        tileWidth = readFixed();
        tileHeight = readFixed();
        mapRows = nextDataByte();
        mapCols = nextDataByte();
        tileMap = new int[mapRows][mapCols];
        for (int i = 0; i < mapRows; i++)
        	for (int j = 0; j < mapCols; j++) {
                tileMap[i][j] = nextDataByte() & 255;
                GameHelper.loadImage(tileMap[i][j]);
        	}

        initValues[0] = readFixed() * 10000;
        initValues[1] = readFixed() * 10000;

        // Only axes 0 and 1 get stage limits, and axis 2 keeps its initial bounds. Since
        // offsetAdjust is zero, maxBounds[0] becomes the stage width.
        for (int var3 = 0; var3 < initValues.length; ++var3) {
            targetBounds[var3] = initValues[var3];
            maxBounds[var3] = initValues[var3] - offsetAdjust[var3];
            minBounds[var3] = minOffsets[var3] + offsetAdjust[var3];
        }

        // For example, a byte of 3 gives a baseSpeed of 300.
        baseSpeed = nextDataByte() * 100;

        tileChar = nextDataByte() & 255;
        int var4 = nextDataByte() & 255;
        // The byte sets the first two frames of Unit frame entry 22 for this stage.
        Unit.frameTable[22][0] = var4;
        Unit.frameTable[22][1] = var4;

        int var5 = nextDataByte() & 255;
        eventPositions = new int[var5];
        eventHeights = new int[var5];
        for (int j = 0; j < var5; j++) {
        	eventPositions[j] = readFixed() * 10000;
        	eventHeights[j] = readFixed() * 10000;
        }

        // One byte of the stage record is skipped.
        nextDataByte();

        int b = nextDataByte();
        timeStamps = new long[b];
        loopFlags = new boolean[b];
        animators = new Cooldown[b][];
        delayTimes = new long[b][];
        actionKinds = new int[b][];
        durationTimes = new long[b][];
        for (int var8 = 0; var8 < b; ++var8) {
                // Each track begins with a start byte times 1000, a flag byte that counts as set
                // only when it is 75, and a step count.
                timeStamps[var8] = nextDataByte() * 1000L;
                loopFlags[var8] = nextDataByte() == 75;
                int var9 = nextDataByte();
                delayTimes[var8] = new long[var9];
                actionKinds[var8] = new int[var9];
                durationTimes[var8] = new long[var9];
                for (int var10 = 0; var10 < var9; ++var10) {
                    // Step delays and durations are bytes times 100. Since these are signed bytes,
                    // a byte can give at most 12700.
                    delayTimes[var8][var10] = nextDataByte() * 100L;
                    actionKinds[var8][var10] = nextDataByte();
                    durationTimes[var8][var10] = nextDataByte() * 100L;
                }
                int var100 = nextDataByte();
                animators[var8] = new Cooldown[var100];
                for (int var11 = 0; var11 < var100; var11++) {
                	// Four bytes of each animator record are skipped before its hit-box lists.
                	nextDataByte();
                	nextDataByte();
                	nextDataByte();
                	nextDataByte();
                	int var16 = nextDataByte();

                	hitBoxes = new int[var16][];
                	hitBoxSizes = new int[var16][];

                	for (int var17 = 0; var17 < var16; var17++) {
                		int var18 = nextDataByte();
                		hitBoxes[var17] = new int[var18];
                		hitBoxSizes[var17] = new int[var18];
                		for (int var19 = 0; var19 < var18; var19++) {
                			hitBoxes[var17][var19] = nextDataByte();
                			hitBoxSizes[var17][var19] = nextDataByte();
                		}
                	}
                	animators[var8][var11] = new Cooldown(hitBoxes);
                }
        }

        pendingRemovals.removeAllElements();
        pendingAdds.removeAllElements();
        // When restartPending is set, the score and lives saved at the previous load are restored
        // and lastTime is moved back by 2000.
        if (restartPending) {
            score = savedScore;
            lives = savedLives;
            restartPending = false;
            GameScreen.lastTime -= 2000L;
        }

        // Only the first track is armed. When its flag byte was not 75, restartPending is set, so
        // the next loadLevel restores the score and lives saved here.
        if (0 < timeStamps.length) {
            messageIndex = -1;
            activeTrack = 0;
            restartPending = !loopFlags[0];
            setTrackPosition(0, 0L);
            savedLives = lives;
            savedScore = score;
            for (int var3 = 0; var3 < animators[0].length; ++var3)
                animators[0][var3].reset();
        }

        // Waveforms from the previous stage get keepAlive set, which leaves them out of updates,
        // collisions and drawing, and they become available to activate again.
        var2 = activeWaves.elements();

        while (var2.hasMoreElements()) {
            SpriteObj var13 = (Waveform) var2.nextElement();
            var13.keepAlive = true;
        }

        activeWaves.removeAllElements();
        // Units still in use go back to the free pool.
        var2 = usedObjects.elements();

        while (var2.hasMoreElements()) {
            freeObjects.addElement(var2.nextElement());
        }

        usedObjects.removeAllElements();
        if (player2 == null)
            player2 = new Player2();

        player2.reset();
        queueSpawn(player2);
        // Level 2 scrolls at twice the stage's base speed.
        speedFactor = baseSpeed;
        if (selectedLevel == 2) {
        	speedFactor <<= 1;
        }
        scrollPos = 0;
        lockInput = false;
        outOfRange = false;
        playerYHeld = false;
        eventCursor = 0;
        // totalTime restarts at 0 for each stage, which the track timing counts from.
        GameScreen.totalTime = 0L;
    }

    /**
     * Values are high * 100 + low, so bytes 2 and 5 give 205. A negative low byte lowers the
     * result.
     */
    private static int readFixed() {
        return nextDataByte() * 100 + nextDataByte();
    }

    /**
     * Each call consumes one entry of the data block, so callers must read fields in the stored
     * order.
     */
    private static int nextDataByte() {
        return dataBytes[dataOffset++];
    }

    private static void setTrackPosition(int step, long time) {
   		trackStep = step;
   		trackTime = time;
    }

    /**
     * Queues obj to join the active objects on the next flush. keepAlive is cleared so that it
     * takes part once it has joined; a null obj is ignored.
     */
    public static void queueSpawn(SpriteObj obj) {
        if (obj == null) {
            return;
        }
        pendingRemovals.addElement(obj);
        obj.keepAlive = false;
    }

    /**
     * Advances the world by one frame: it scrolls and follows the player once play has begun,
     * flushes the queues, tests pairs for collisions and then updates each object.
     */
    private static void updateWorld(long now, long delta) {
        if (gameStarted) {
        	int scrollLimit = maxBounds[0] - viewSizes[0] - Waveform.pixelSpacing * viewScales[0];
        	// Scrolling stops once scrollPos reaches the right limit scrollLimit, which is the world width
        	// minus one view width minus Waveform.pixelSpacing pixels. outOfRange records that it
        	// has stopped.
        	if (!(outOfRange = scrollPos >= scrollLimit) && (player2 == null || !Player2.isStopped())) {
            	// For example, with frameDelta 50, speedFactor 300 and speedPercent 100,
            	// scrollStep is 15000 world units. A boost doubles it and slowing halves it.
            	scrollStep = GameScreen.frameDelta * speedFactor * speedPercent / 100;
            	if (player2 != null) {
                	if (Player2.isBoosted())
                    	scrollStep <<= 1;
                    if (Player2.isSlowed())
                    	scrollStep /= 2;
                }
                int over;
                // A step that would pass scrollLimit is shortened so that scrollPos lands exactly on scrollLimit.
                if ((over = scrollPos + scrollStep - scrollLimit) > 0) {
                	scrollPos -= over;
                }
                if (!levelComplete)
                	scrollPos += scrollStep;
                setCamera(scrollPos, 0, -1, false);
            }

            // The vertical camera glides to centre on the player unless the run is over.
            if (!levelComplete) {
            	setCamera(player2.pos[1] - viewSizes[1] / 2, 1, -1, true);
            }

            // Skips markers that are now left of the view, so drawWorld starts at the first one
            // still visible.
            while (eventCursor < eventPositions.length && eventPositions[eventCursor] < viewPositions[0]) {
                eventCursor++;
            }

            cameraFree = player2.ignoresBounds();
        } else {
            // Before play begins, the camera is placed directly on the player and the scroll
            // position, and play begins once player2 reaches state 0.
            if (player2.state == 0) {
            	gameStarted = true;
            }
            setCamera(player2.pos[1] - viewSizes[1] / 2, 1, -1, false);
            setCamera(scrollPos, 0, -1, false);
        }

        updateObjects(now, delta);
        SpriteObj first;
        SpriteObj second;
        // Pairwise collision check between active objects.
        Enumeration objects = activeObjects.elements();
        while (objects.hasMoreElements()) {
            // Objects that are dead, not valid or have keepAlive set are never used as the first
            // of a pair. The second object is checked only for dead and keepAlive, and first is
            // rechecked for every pair.
            if (!(first = (SpriteObj) objects.nextElement()).isDead() && first.isValid() && !first.keepAlive) {
                Enumeration inner = activeObjects.elements();
                // This advances the inner enumeration past first, so each pair is tested once, in
                // list order.
                while (inner.hasMoreElements() && inner.nextElement() != first) {
                }
                while (inner.hasMoreElements()) {
                	if (!(second = (SpriteObj) inner.nextElement()).isDead() && !second.keepAlive && !first.keepAlive && !first.isDead() && first.intersects(second)) {
                		// Only one side is notified. first handles the hit when it declares
                		// isFixed(); otherwise second does.
                		if (first.isFixed()) {
                			first.onHit(second);
                			continue;
                		}
                		second.onHit(first);
                	}
                }
            }
        }
        // Objects with keepAlive set are not updated.
        objects = activeObjects.elements();
        while (objects.hasMoreElements()) {
            SpriteObj obj;
            if ((obj = (SpriteObj) objects.nextElement()) != null && !obj.keepAlive)
                obj.update(now, delta);
        }
    }

    /**
     * Moves the view on one axis and optionally sets its scale. Axis 0 is horizontal and axis 1
     * vertical.
     */
    private static void setCamera(int position, int axis, int scale, boolean glide) {
        int bound;
        // For example, with minBounds 0, maxBounds 2000000 and view size 1000000, a position of
        // 1500000 becomes 1000000 and -5 becomes 0.
        if (!cameraFree) {
            if (position < (bound = minBounds[axis])) {
                position = bound;
            }

            if (position > (bound = maxBounds[axis] - viewSizes[axis])) {
                position = bound;
            }
        }

        // With glide set, only the target changes and the view glides there. scale of -1 leaves the
        // scale as it is.
        if (!glide) {
            viewPositions[axis] = position;
            if (scale != -1) {
                viewScales[axis] = scale;
            }
        }

        positionTargets[axis] = position;
        if (scale != -1) {
            scaleTargets[axis] = scale;
        }
    }

    /**
     * Paints the play screen: it eases the view, then draws the tile map, the marker columns, the
     * three object layers, the HUD and, when a message is active, the ticker.
     */
    private static void drawWorld(Graphics var0) {
        for (int var1 = 0; var1 < 3; ++var1) {
            // The view moves a quarter of the remaining distance to its target each frame. For
            // example, from 0 toward 400 it goes 100, 175, 231 and so on. setCamera calls with
            // glide true rely on this easing.
            viewPositions[var1] = (viewPositions[var1] * 3 + positionTargets[var1]) / 4;
            scaleTargets[var1] = (viewScales[var1] * 3 + scaleTargets[var1]) / 4;
        }

        // The view size in world units is the screen size in pixels times the scale.
        viewSizes[0] = GameScreen.width * viewScales[0];
        viewSizes[1] = GameScreen.height * viewScales[1];
        viewSizes[2] = rowHeightFactor * viewScales[2];

        if (tileMap != null) {
            int worldX = viewPositions[0] / viewScales[0];
            // World y increases upward, so the top edge of the view is counted down from
            // maxBounds[1]. Ten tile heights are added to keep the value non-negative and then
            // taken back off in row.
            int worldY = (maxBounds[1] - viewPositions[1] - viewSizes[1]) / viewScales[1] + tileHeight * 10;
            // For example, worldX 200 with 16-px tiles gives start column 12 (taken modulo
            // mapRows) and a start x of -8.
            int startCol = worldX / tileWidth % mapRows;
            int startX = -(worldX % tileWidth);
            int row = worldY / tileHeight - 10;
            int y = -(worldY % tileHeight);
            while (y < GameScreen.height) {
                // Rows below the map repeat its last row, and rows above it repeat row 0.
                if (row >= mapCols)
                	row = mapCols - 1;
                int x = startX;
                int col = startCol;
                while (x < GameScreen.width) {
                    GameHelper.drawImage(var0, tileMap[col][row < 0 ? 0 : row], x, y);
                    x += tileWidth;
                    if (++col >= mapRows)
                    	col = 0;
                }
                y += tileHeight;
                row++;
            }
        }

        int var13 = eventCursor;
        int var5 = tileChar;
        int var14 = tileChar;
        // Above 127, the index loaded is tileChar minus 132, while the check and the drawing below
        // use tileChar. Loading happens only for indices from 1 to 126.
        if (var5 > 127)
            var5 -= 132;

        if (GameResources.images[var5] == null && var5 > 0 && var5 < 127)
            GameHelper.loadImage(var5);

        if (GameResources.images[var14] != null) {
            int var25 = GameHelper.getImageHeight(tileChar);

            // Draws each marker from eventCursor up to the right edge of the view, centred on its
            // x.
            for (; var13 < eventPositions.length && eventPositions[var13] <= viewRightEdge(0); var13++) {
                int var7 = toScreenX(eventPositions[var13]) - GameHelper.getImageWidth(tileChar) / 2;
                int var6;

                // The column starts at the marker's screen y, is stepped down until it reaches the
                // visible area, and is then repeated to the bottom of the screen.
                for (var6 = layout(eventHeights[var13], 0); var6 + var25 < 0; var6 += var25) {
                }

                for (; var6 < GameScreen.height; var6 += var25) {
                   GameHelper.drawImage(var0, tileChar, var7, var6);
                }
            }
        }

        // Draws each layer; objects whose layer changed are moved after the pass.
        for (int layer = 0; layer < 3; layer++) {
        	var0.setClip(0, 0, GameScreen.width, GameScreen.height);
        	drawQueue.removeAllElements();
        	Enumeration var8 = objectLayers[layer].elements();
        	while (var8.hasMoreElements()) {
        		SpriteObj var9;
        		if (!(var9 = (SpriteObj) var8.nextElement()).keepAlive) {
        			int var10;
        			// An object whose getZ changed is appended to its new layer at once and taken
        			// off this layer after the pass, because removing it while the Enumeration
        			// runs would skip elements.
        			if ((var10 = var9.getZ()) != layer) {
        				drawQueue.addElement(var9);
        				addToLayer(var9);
        			}
        			// An object moving to a higher layer is not drawn here, because that layer's
        			// pass draws it later in the same frame.
        			if (var10 <= layer) {
        				var9.render(var0, GameScreen.frameDelta);
        			}
        		}
        	}
        	Enumeration var11 = drawQueue.elements();
        	while (var11.hasMoreElements()) {
        		removeFromLayer(layer, (SpriteObj) var11.nextElement());
        	}
        }

        int var15;
        if (player2 != null) {
        	var0.setFont(GameResources.plainFont);
        	// HUD: the energy bar fills upward from y 97. It is 89 * energy / 600 px high, so
        	// energy 300 draws 44 px.
        	GameHelper.drawImage(var0, 84, 13, 8);
        	if (Player2.energy > 0 && !levelComplete) {
        		if (Player2.isCharged())
        			var0.setColor(168, 252, 0);
        		else
        			var0.setColor(255, 255, 0);

        		var15 = 89 * Player2.energy / 600;

        		var0.fillRect(13, 97 - var15, 5, var15);
        	}
        	GameHelper.drawImage(var0, 85, 9, 6);
        	var15 = GameHelper.getImageHeight(1) + 1;
        	// Five life slots are drawn, using image 1 for each remaining life and image 83 for
        	// each lost one.
        	for (int i = 0; i < 5; i++) {
        		if (i < lives)
        			GameHelper.drawImage(var0, 1, 26, 7 + i * var15);
        		else
        			GameHelper.drawImage(var0, 83, 26, 7 + i * var15);
        	}
        	var0.setFont(GameScreen.font);
        	if (player2.getItem(-1) == null) {
        		GameHelper.drawImage(var0, 86, 21, 76);
        	}
        	// A power of type 4 shows the icon only while shielded.
        	if (Player2.hasPowerUp() && (Player2.powerType != 4 || Player2.isShielded())) {
        		// With powerTime above 2000, the icon is drawn on every frame. At 2000 or less it
        		// is hidden while blinkTimer, which grows by the frame time, is 100 or less; then
        		// it is drawn for one frame and the timer resets, so it flickers.
        		if (Player2.powerTime <= 2000 && (Player2.powerTime > 2000 || Player2.blinkTimer <= 100L)) {
        			Player2.blinkTimer += (long) GameScreen.frameDelta;
        		} else {
        			GameHelper.drawImage(var0, 76, GameScreen.width - GameHelper.getImageWidth(76), GameScreen.height - GameHelper.getImageHeight(76) - GameHelper.getImageHeight(126) / 2 - var0.getFont().getHeight());
        			Player2.blinkTimer = 0L;
        		}
        	}
        }

        if (messageIndex >= 0) {
        	var0.setFont(GameScreen.font);
        	drawBox(var0, 0, GameScreen.height - GameScreen.font.getHeight() - 1, GameScreen.width, GameScreen.font.getHeight() + 4, 16776960, 16777215);
        	var0.setClip(20, 0, GameScreen.width - 20, GameScreen.height);
        	// The text starts at 0.8 of the half width and moves left by creditScroll / 1000 px.
        	// The trailing spaces keep the background strip clear after the text.
        	GameHelper.drawText(var0, GameHelper.getText(messageIndex) + "                   ", (GameScreen.halfWidth * 800 - creditScroll) / 1000 - 20, GameScreen.height - GameScreen.font.getHeight(), 0, 0, 0, 0);
        	var0.setFont(GameScreen.font);
        	int var16 = 483000;
        	switch (GameResources.status) {
        		case 1:
        		case 2:
        			var16 = 383000;
        			break;
        		case 4:
        			var16 = 360000;
        			break;
        	}
        	// The rate depends on the language index. On a 176-px screen with index 0, 483000 /
        	// 176 = 2744, so the text moves about 2.7 px per frame.
        	creditScroll += var16 / GameScreen.width;
        	return;
        }
        creditScroll = 0;
    }

	/**
	 * Right edge of the horizontal view in world units.
	 */
	public static int viewRightEdge(int axis) {
		return viewPositions[0] + GameScreen.width * viewScales[0];
	}

	/**
	 * Converts a world x to a screen pixel. For example, world 2500000 with view origin 2000000
	 * and scale 10000 gives 50.
	 */
	public static int toScreenX(int worldX) {
		return (worldX - viewPositions[0]) / viewScales[0];
	}

	/**
	 * Converts a world y, which increases upward, to a screen y. For example, world 500000 on a
	 * 208-px screen with origin 0 and scale 10000 gives 158.
	 */
	public static int layout(int worldY, int worldZ) {
		return GameScreen.height - 0 / viewScales[2] - (worldY - viewPositions[1]) / viewScales[1];
	}

	/**
	 * Fills and outlines a band of the screen, always starting from x 0, and passing -1 for either
	 * colour skips that part. A box above the top is cut to start at y 0, so y -5 with height 20
	 * draws from 0 with height 15.
	 */
	private static void drawBox(Graphics g, int x, int y, int boxWidth, int boxHeight, int fillColor, int borderColor) {
		int maxX = GameScreen.width - 1;
		int maxY = GameScreen.height - 1;
		if (y < 0) {
			boxHeight += y;
			y = 0;
		}
		if (maxX < 0) {
			boxWidth += maxX;
		}
		int roomBelow;
		if ((roomBelow = maxY - y) < 0) {
			boxHeight += roomBelow;
		}

		if (boxHeight > 0 && boxWidth > 0) {
			if (fillColor != -1) {
				g.setColor(fillColor);
				g.fillRect(0, y, boxWidth, boxHeight);
			}

			if (borderColor != -1) {
				g.setColor(borderColor);
				g.drawRect(0, y, boxWidth, boxHeight);
			}
		}
	}

	/**
	 * For example, max 3 gives bound 4. nextInt() % 4 then lies between -3 and 3, and the negative
	 * results are drawn again, so the result is 0 to 3.
	 */
	public static long randomRange(long min, long max) {
        long bound = max + 1L;
        long value;
        // Draws repeat until the remainder of nextInt() falls in 0..max; negative remainders are
        // rejected. Starting at max + 1 forces at least one draw, and max must be 0 or more for
        // any draw to pass.
        for (value = max + 1L; value > max || value < 0L; value = random.nextInt() % bound) {
        }
        return value;
	}

	/**
	 * Queues obj to leave the active objects on the next flush. keepAlive is set, so it is skipped
	 * by collisions, updates and drawing until then.
	 */
	public static void addToLayerPending(SpriteObj obj) {
		pendingAdds.addElement(obj);
		obj.keepAlive = true;
	}

	/**
	 * Brings template slot into play and returns true. A slot whose keepAlive is clear is already
	 * active, so false is returned and nothing changes.
	 */
	public static boolean activate(int slot) {
        SpriteObj slotObj;
        if (!(slotObj = objectSlots[slot]).keepAlive)
            return false;
        // A Waveform is reset and given a pooled Unit as its cursor. It is then listed in
        // activeWaves and queued to join the active objects.
        if (slotObj != null && slotObj instanceof Waveform) {
        	Waveform wave;
        	(wave = (Waveform) slotObj).reset();
        	wave.cursor = spawnObject(0, 0, 0, wave);
        	activeWaves.addElement(slotObj);
        	queueSpawn(wave);
        	Waveform currentWave;
        	// The player moves onto the new wave when the wave starts at index 0 and either the
        	// player has no target or the new wave is higher at the player's x. The player and the
        	// vertical camera are then placed 1500000 units above the wave at that point.
        	if (wave != null && wave.startIndex == 0
        			&& ((currentWave = player2.target) == null || currentWave != null && wave.sampleAt(player2.getX()) > currentWave.sampleAt(player2.getX()))) {
                player2.attachTo(wave);
                player2.state = 1;
                player2.setCoord(wave.sampleAt(player2.getX()) + 1500000, 1);
                setCamera(wave.sampleAt(player2.getX()) + 1500000, 1, -1, false);
            }
        }
        return true;
    }

    /**
     * Takes the first free Unit, marks it used and initializes it. It returns null when all pooled
     * Units are in use.
     */
    public static Unit spawnObject(int kindIndex, int startX, int trackOffset, Waveform track) {
        if (freeObjects.size() == 0) {
            return null;
        }
        Unit unit = (Unit) freeObjects.firstElement();
        freeObjects.removeElement(unit);
        usedObjects.addElement(unit);
        unit.init(kindIndex, startX, trackOffset, track);
        return unit;
    }

    /**
     * For example, with score 30 and -50 points, score becomes 0 while roundScore drops by the
     * full 50.
     */
    public static void addScore(int points) {
        score += points;
        roundScore += points;
        if (score < 0) {
            score = 0;
        }
    }

    /**
     * Reads the whole data file at construction: the header and unit tables, the object templates,
     * per-stage offsets and the level data block. Any exception ends the reading silently and
     * leaves the remaining fields unset, and the stream is closed in every case.
     */
    private static void readGameData() {
        try {
            dataStream = new DataInputStream(GameScreen.instance.getClass()
                    .getResourceAsStream(GameResources.resourceFileNames[131]));

            // The first four bytes are printed to the console and otherwise ignored.
            System.out.println("*******1st paramerter: " + dataStream.read());
            System.out.println("*******2nd paramerter: " + dataStream.read());
            System.out.println("*******3rd paramerter: " + dataStream.read());
            System.out.println("*******4th paramerter: " + dataStream.read());

            readHeader();

            byte objectCount = dataStream.readByte();

            objectSlots = new SpriteObj[objectCount];
            for (int slot = 0; slot < objectCount; ++slot) {
                objectSlots[slot] = readObject();
            }

            // Each stage record is a UTF string followed by a short offset into the data block
            // where the stage's level data starts.
            stringOffsets = new int[stageTotal = dataStream.readByte()];
            stringTable = new String[stageTotal];

            for (int stage = 0; stage < stageTotal; ++stage) {
                stringTable[stage] = dataStream.readUTF();
                stringOffsets[stage] = dataStream.readShort();
            }
            // The block length is a signed short, so the block holds at most 32767 bytes.
            short byteCount = dataStream.readShort();
            dataBytes = new int[byteCount];

            for (int i = 0; i < byteCount; ++i)
                dataBytes[i] = dataStream.readByte();
        } catch (Exception e) {
        } finally {
            if (dataStream != null)
                try {
                    dataStream.close();
                } catch (Exception e) {
                }
        }
    }

    /**
     * Reads the header: two skipped bytes, the shared view scale, the timing values, the palettes
     * and one record per Unit kind filling the Unit tables.
     */
    private static void readHeader() throws IOException {
        dataStream.readByte();
        dataStream.readByte();

        // The same scale is applied to both axes through setCamera, with position 0 and no glide,
        // so the view origin is also set to 0.
        int var0 = readShortCode();
        setCamera(0, 0, var0, false);
        setCamera(0, 1, var0, false);
        timeScale = dataStream.readByte();
        rowCount = dataStream.readByte();
        // paletteCount palettes are read, each with rowCount bytes times 10000.
        weightTable = new int[paletteCount = dataStream.readByte()][];

        for (int var2 = 0; var2 < paletteCount; ++var2) {
        	weightTable[var2] = new int[rowCount];

            for (int var3 = 0; var3 < rowCount; ++var3)
            	weightTable[var2][var3] = dataStream.readByte() * 10000;
        }

        byte var4 = dataStream.readByte();
        Unit.posTable = new int[var4];
        Unit.stepTable = new int[var4];
        Unit.altTable = new int[var4];
        Unit.speedTable = new int[var4];
        Unit.widthTable = new int[var4];
        Unit.heightTable = new int[var4];
        Unit.flagTable = new int[var4];
        Unit.kindTable = new byte[var4];
        Unit.moveTable = new byte[var4];
        Unit.frameTable = new int[var4][];
        Unit.timeTable = new long[var4];

        for (int var5 = 0; var5 < var4; ++var5) {
        	Unit.posTable[var5] = dataStream.readByte();
        	Unit.stepTable[var5] = readShortCode();
        	Unit.altTable[var5] = readShortCode();
        	Unit.speedTable[var5] = dataStream.readByte();
        	Unit.widthTable[var5] = dataStream.readByte() * 10000;
        	Unit.heightTable[var5] = dataStream.readByte() * 10000;
        	Unit.flagTable[var5] = dataStream.readByte();
        	Unit.kindTable[var5] = dataStream.readByte();
        	Unit.moveTable[var5] = dataStream.readByte();
        	byte var1 = dataStream.readByte();
            int[] var6 = new int[var1];

            for (int var7 = 0; var7 < var1; ++var7) {
                // Frame indices are masked to 0..255, and each kind's time value is its byte times
                // 10.
                var6[var7] = dataStream.readByte() & 255;
            }

            Unit.frameTable[var5] = var6;
            Unit.timeTable[var5] = dataStream.readByte() * 10;
        }
    }

    /**
     * Joins two signed bytes as first * 100 + second. Bytes 1 and 50 give 150, and bytes -1 and 20
     * give -80.
     */
    private static int readShortCode() throws IOException {
        int var0 = dataStream.readByte();
        int var1 = dataStream.readByte();
        return var0 * 100 + var1;
    }

    private static SpriteObj readObject() throws IOException {
        // Only tag 76 builds an object, a Waveform with its columns and markers. Any other tag
        // returns null after reading just the tag byte.
        switch (dataStream.readByte()) {
            case 76: {
                Waveform var1 = new Waveform(dataStream.readByte(), 10000 * dataStream.readShort());
                byte var6 = dataStream.readByte();
                var1.allocateColumns(var6);

                for (int var7 = 0; var7 < var6; ++var7)
                    var1.setColumn(var7, dataStream.readByte());

                byte var2 = dataStream.readByte();
                var1.allocateMarkers(var2);

                for (int var8 = 0; var8 < var2; ++var8) {
                    // A marker's time is its byte times timeScale times 10000 divided by rowCount.
                    // With byte 4, timeScale 5 and rowCount 20, that is 10000. Its last value is a
                    // short code times 10000.
                    var1.setMarker(var8, dataStream.readByte(), dataStream.readByte() * timeScale * 10000 / rowCount, readShortCode() * 10000);
                }
                return var1;
            }
            default:
                return null;
        }
    }
}
