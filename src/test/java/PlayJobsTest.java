import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

	/** An obstacle hits Leo, between two frames. */
	private static void hit() {
		synchronized (screen) {
			leo().onHit(GameScreen2.spawnObject(7, leo().getX(), 0, GameScreen2.player2.target));
		}
	}

	@Test
	public void job10TutorialPlaysItsScriptAndReturnsToTheMenu() {
		startStage(0, 0);
		play();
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

		// An obstacle costs a life and Leo comes back on a wire; with the chili ('*') nothing hurts
		// until the power-up runs out.
		int lives = GameScreen2.lives;
		hit();
		assertEquals(lives - 1, GameScreen2.lives);
		assertTrue(Player2.isStopped());
		waitFor("Leo back", () -> Player2.playerState == 0 && leo().state == 0);
		GameScreen2.shieldCount = 1;
		tap('*');
		assertEquals(0, GameScreen2.shieldCount);
		assertTrue(Player2.isShielded());
		hit();
		assertEquals(lives - 1, GameScreen2.lives);
		Player2.powerTime = 50;
		waitFor("the chili to run out", () -> !Player2.hasPowerUp() && Player2.powerType == 0);

		// The last life ends the game: the result screen, and the score goes to the high scores.
		synchronized (screen) {
			GameScreen2.lives = 1;
			Player2.powerTime = 0;
			hit();
		}
		waitFor("the result screen", () -> gameValue("screenState") == 3);
		int score = GameScreen2.score;
		GameResources.scores = new int[3];
		tap(FIRE);
		waitForState(GameScreen.STATE_MAIN_MENU);
		assertEquals(score, GameResources.scores[0]);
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
		tap(SOFT_LEFT);
		waitFor("the pause text", () -> screen.subState == 1);
		tap(FIRE);
		waitForState(GameScreen.STATE_MAIN_MENU);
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
		tap(FIRE);
		waitForState(GameScreen.STATE_MAIN_MENU);
	}
}
