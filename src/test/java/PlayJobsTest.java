import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 10, 11 and 13, and the rules of play they rest on, in one run of the game.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayJobsTest extends GameHarness {
	private static GameScreen2 screen;
	private static final int LOW_WIRE = 700000, MID_WIRE = 1400000, TOP_WIRE = 2100000;

	@BeforeClass
	public static void startGame() {
		screen = startToMenu(false);
	}

	private static Player2 leo() {
		return GameScreen2.player2;
	}

	/** The wire Leo stands on, by its height. */
	private static int wire() {
		waitFor("Leo on a wire", () -> leo().state == 0 && leo().target != null);
		return leo().target.sampleAt(leo().getX()) > (MID_WIRE + TOP_WIRE) / 2 ? TOP_WIRE
				: leo().target.sampleAt(leo().getX()) > (LOW_WIRE + MID_WIRE) / 2 ? MID_WIRE : LOW_WIRE;
	}

	/** Holds UP until the charge reaches energy, lets go and returns the top of the jump. */
	private static int jump(int energy) {
		int start = leo().getY();
		press(UP);
		waitFor("the charge", () -> Player2.energy >= energy);
		release(UP);
		waitFor("the jump", () -> leo().state == 1);
		int top = start;
		while (leo().state != 0 || Player2.isJumping()) {
			top = Math.max(top, leo().getY());
			Thread.yield();
		}
		return top - start;
	}

	/** Where Leo stands on the screen, in world units from the view's left edge, between two frames. */
	private static int onScreen() {
		synchronized (screen) {
			return leo().getX() - GameScreen2.viewPositions[0];
		}
	}

	/**
	 * Puts an obstacle where Leo stands, between two frames; the next frame's collision pass finds
	 * it. Returns the obstacle, which that pass queues for removal once it has met Leo.
	 */
	private static Unit obstacle() {
		synchronized (screen) {
			Unit unit = GameScreen2.spawnObject(7, leo().getX(), leo().getY() - leo().target.sampleAt(leo().getX()), leo().target);
			GameScreen2.queueSpawn(unit);
			return unit;
		}
	}

	/** The scroll's world units a millisecond in the last frame, read between two frames. */
	private static double scrollRate() {
		synchronized (screen) {
			return (double) GameScreen2.scrollStep / GameScreen.frameDelta;
		}
	}

	/** Leaves play through the pause text, back to the main menu. */
	private static void quitToMenu() {
		tap(SOFT_LEFT);
		waitFor("the pause text", () -> screen.subState == 1);
		tap(FIRE);
		waitForState(GameScreen.STATE_MAIN_MENU);
	}

	@Test
	public void job01RightSoftAtTheSoundQuestionAnswersOff() {
		// This class's game was started with right soft at the sound question: no theme plays.
		assertFalse(GameResources.ready);
		assertNull(GameScreen.player);
	}

	@Test
	public void job10TutorialPlaysItsScriptAndReturnsToTheMenu() {
		startStage(0, 0);
		// The script's first step, hint 35, ends 7 s into play; waiting that long on the intro,
		// and then in the pause text, leaves it to come.
		long firstStepEnds = ((long[][]) gameField("delayTimes"))[0][0] + ((long[][]) gameField("durationTimes"))[0][0];
		waitFor("the intro to outlast the first step", () -> GameScreen.totalTime > firstStepEnds);
		play();
		tap(SOFT_LEFT);
		waitFor("the pause text", () -> screen.subState == 1);
		long pausedAt = GameScreen.totalTime;
		waitFor("the pause to outlast the first step", () -> GameScreen.totalTime > pausedAt + firstStepEnds);
		tap(SOFT_RIGHT);
		boolean[] hints = new boolean[40];
		int lowest = TOP_WIRE;
		while (screen.state == 3) {
			int hint = gameValue("messageIndex");
			if (hint >= 0) {
				hints[hint] = true;
			}
			if (leo().state == 0 && leo().target != null) {
				lowest = Math.min(lowest, leo().target.sampleAt(leo().getX()));
			}
			Thread.yield();
		}
		waitForState(GameScreen.STATE_MAIN_MENU);
		for (int text = 35; text <= 39; text++) {
			assertTrue("hint " + text, hints[text]);
		}
		// The script drops Leo twice to the lowest wire, then jumps him back up one.
		assertTrue(lowest < (LOW_WIRE + MID_WIRE) / 2);
		assertEquals(MID_WIRE, wire());
	}

	@Test
	public void job11aStageClearedGoesOnAndSavesProgress() {
		startStage(1, 1);
		assertEquals(1, GameScreen2.currentStage);
		play();
		waitFor("the score-upload offer", () -> between(() -> GameScreen.usingLoader), 90000);
		// Stars on Leo's wire scored 200 each; the target of stage 1 is 0.
		assertTrue(GameScreen2.roundScore > 0 && GameScreen2.roundScore % 200 == 0);
		assertEquals(2, GameScreen2.currentStage);
		GameScreen2.levelProgress[0] = 1;
		GameHelper.loadSettings();
		assertEquals(2, GameScreen2.levelProgress[0]);
		tap(SOFT_RIGHT);
		waitFor("the next stage's intro", () -> !GameScreen.usingLoader && gameValue("screenState") == 1);
	}

	@Test
	public void job11bRulesOfPlayOnStage2() {
		play();
		// A longer hold jumps higher; a full charge lands on the wire above; DOWN drops below.
		assertEquals(TOP_WIRE, wire());
		assertTrue(jump(400) > jump(100));
		assertEquals(TOP_WIRE, wire());
		tap(DOWN);
		waitFor("the drop", () -> leo().state == 1);
		assertEquals(MID_WIRE, wire());
		jump(600);
		assertEquals(TOP_WIRE, wire());

		// An obstacle that the frame's collision pass finds costs a life, and Leo comes back on a
		// wire; with the chili ('*') nothing hurts until the power-up runs out.
		int lives = GameScreen2.lives;
		obstacle();
		waitFor("the obstacle's hit", () -> GameScreen2.lives == lives - 1);
		assertTrue(Player2.isStopped());
		waitFor("Leo back", () -> Player2.playerState == 0 && leo().state == 0 && leo().target != null);
		GameScreen2.chiliCount = 1;
		tap('*');
		assertEquals(0, GameScreen2.chiliCount);
		assertTrue(Player2.isShielded());
		Unit shielded = obstacle();
		waitFor("the obstacle's hit", () -> shielded.keepAlive);
		assertEquals(lives - 1, GameScreen2.lives);
		Player2.powerTime = 50;
		waitFor("the chili to run out", () -> !Player2.hasPowerUp() && Player2.powerType == 0);

		// The last life ends the game: the result screen, and the score goes into the high scores
		// between a higher and a lower one, which moves down.
		synchronized (screen) {
			GameScreen2.lives = 1;
			obstacle();
		}
		waitFor("the result screen", () -> gameValue("screenState") == 3);
		int score = GameScreen2.score;
		GameResources.scores = new int[] { score + 1000, score / 2, 0 };
		tap(FIRE);
		waitForState(GameScreen.STATE_MAIN_MENU);
		assertArrayEquals(new int[] { score + 1000, score, score / 2 }, GameResources.scores);
	}

	@Test
	public void job13PauseInPlayAndAfterAHide() {
		startStage(1, 1);
		play();
		tap(SOFT_LEFT);
		waitFor("the pause text", () -> screen.subState == 1);
		assertEquals(GameResources.pauseLabels[GameResources.status], TextPanel.lines[0]);
		int scroll = GameScreen2.scrollPos;
		tap(SOFT_RIGHT);
		waitFor("play again", () -> screen.subState == 0 && GameScreen2.scrollPos > scroll);
		screen.hideNotify();
		assertTrue(screen.paused);
		int hidden = GameScreen2.scrollPos;
		long time = GameScreen.totalTime;
		waitFor("frames while hidden", () -> GameScreen.totalTime > time + 200);
		assertEquals(hidden, GameScreen2.scrollPos);
		tap(FIRE);
		waitFor("play again", () -> !screen.paused && GameScreen2.scrollPos > hidden);
		quitToMenu();
	}

	@Test
	public void job11cTargetMissedShowsResultsAndLastStageWins() {
		// Stage 4 asks for 2600; the stars on Leo's wire make 1600.
		GameScreen2.levelProgress[0] = 15;
		startStage(1, 4);
		play();
		waitFor("the result screen", () -> gameValue("screenState") == 3, 90000);
		assertTrue(GameScreen2.roundScore < 2600);
		tap(FIRE);
		waitForState(GameScreen.STATE_MAIN_MENU);
		startStage(1, 15);
		play();
		GameScreen2.addScore(2400);
		waitFor("the win screen", () -> between(() -> gameValue("screenState") == 4 || GameScreen.usingLoader), 90000);
		tap(SOFT_RIGHT);
		waitFor("the win screen", () -> gameValue("screenState") == 4);
		// FIRE on the win screen enters the score into the high scores once.
		GameResources.scores = new int[3];
		tap(FIRE);
		waitForState(GameScreen.STATE_MAIN_MENU);
		assertArrayEquals(new int[] { GameScreen2.score, 0, 0 }, GameResources.scores);
	}

	@Test
	public void ruleLeoStaysOnTheScreenAndAFallCostsALife() {
		startStage(1, 1);
		play();
		// RIGHT moves Leo to the right on the screen, LEFT moves him back, and he stays on it.
		int start = onScreen();
		press(RIGHT);
		waitFor("Leo to move right", () -> onScreen() > start + 200000);
		release(RIGHT);
		press(LEFT);
		waitFor("the left edge", () -> between(() -> onScreen() <= leo().getWidth() / 2 + GameScreen2.scrollStep));
		long held = GameScreen.totalTime;
		waitFor("LEFT held on", () -> GameScreen.totalTime > held + 300);
		assertTrue(between(() -> onScreen() >= leo().getWidth() / 2));
		release(LEFT);

		// Leaving the bottom of the world costs a life, and Leo comes back on a wire.
		int lives = GameScreen2.lives;
		synchronized (screen) {
			leo().attachTo(null);
			leo().setY(GameScreen2.minOffsets[1] - 300000);
		}
		waitFor("the fall's cost", () -> GameScreen2.lives == lives - 1);
		waitFor("Leo back", () -> Player2.playerState == 0 && leo().state == 0 && leo().target != null);
		quitToMenu();
	}

	@Test
	public void rulePowerUpKeysChangeTheScrollAndTheJump() {
		startStage(1, 1);
		play();
		int height = jump(300);
		double rate = scrollRate();
		GameScreen2.chiliCount = GameScreen2.hammerCount = GameScreen2.potionCount = 1;
		tap('*');
		assertEquals(2.0, scrollRate() / rate, 0.05);
		tap('#');
		assertEquals(0.5, scrollRate() / rate, 0.05);
		tap('0');
		assertTrue(jump(300) > height);
		quitToMenu();
	}
}
