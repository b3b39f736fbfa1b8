import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 1 to 6, 9 (unpaid) and 16, in one run of the game; each test ends on the main menu.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuJobsTest extends GameHarness {
	private static GameScreen2 screen;
	private static long startedAt;

	@BeforeClass
	public static void startGame() {
		startedAt = System.currentTimeMillis();
		screen = startToMenu(true);
	}

	@Test
	public void job01StartEndsOnTheMenuWithTheThemePlaying() {
		// Four splash steps of 2 s each (the game's clock only runs slower than the wall's).
		assertTrue(System.currentTimeMillis() - startedAt >= 4 * 2000);
		assertTrue(GameResources.ready);
		assertEquals(130, GameScreen.currentTrack);
		assertNotNull(GameScreen.player);
		assertEquals(8, TextPanel.lines.length);
		assertEquals(GameResources.startGameLabels[GameResources.status], TextPanel.lines[0]);
	}

	@Test
	public void job02SelectionMovesAndBackJumpsToQuit() {
		tap(DOWN);
		waitFor("the first entry", () -> TextPanel.selectedIndex == 0);
		tap(DOWN);
		waitFor("the second entry", () -> TextPanel.selectedIndex == 1);
		tap(UP);
		waitFor("the first entry again", () -> TextPanel.selectedIndex == 0);
		tap(SOFT_RIGHT);
		waitFor("quit", () -> TextPanel.selectedIndex == 5);
	}

	@Test
	public void job03HelpScrollsAndGoesBack() {
		choose(1);
		waitFor("the help text", () -> screen.subState == 2);
		assertArrayEquals(GameResources.introText, TextPanel.lines);
		int top = TextPanel.scrollOffset;
		tap(DOWN);
		waitFor("a scroll", () -> TextPanel.scrollOffset < top);
		tap(UP);
		waitFor("the top", () -> TextPanel.scrollOffset == top);
		tap(SOFT_RIGHT);
		waitFor("the menu", () -> screen.subState == 0 && TextPanel.lines == GameScreen.menuItems);
	}

	@Test
	public void job04HighScoresShowTheThreeBest() {
		GameResources.scores[0] = 900;
		choose(2);
		waitFor("the scores", () -> GameScreen.menuMode == 3);
		assertEquals(3, TextPanel.lines.length);
		assertTrue(TextPanel.lines[0].startsWith("900 "));
		tap(SOFT_RIGHT);
		waitFor("the menu", () -> GameScreen.menuMode == 0 && TextPanel.lines == GameScreen.menuItems);
	}

	@Test
	public void job05SoundOffStopsTheMusicAndIsSavedOnNextWrite() throws Exception {
		choose(3);
		waitFor("the options", () -> GameScreen.menuMode == 4);
		choose(0);
		waitFor("sound on and off", () -> GameScreen.menuMode == 5 && TextPanel.selectedIndex == 0);
		choose(1);
		waitFor("the options again", () -> GameScreen.menuMode == 4);
		assertFalse(GameResources.ready);
		assertNull(GameScreen.player);
		GameHelper.saveSettings();
		GameResources.ready = true;
		GameHelper.loadSettings();
		assertFalse(GameResources.ready);
		choose(0);
		waitFor("sound on and off", () -> GameScreen.menuMode == 5 && TextPanel.selectedIndex == 1);
		choose(0);
		waitFor("the options again", () -> GameScreen.menuMode == 4);
		assertTrue(GameResources.ready);
		assertNotNull(GameScreen.player);
		tap(SOFT_RIGHT);
		waitFor("the menu", () -> GameScreen.menuMode == 0);
	}

	@Test
	public void job06AboutShowsTheCreditsAsLines() {
		choose(4);
		waitForState(5);
		assertEquals("某发行商", TextPanel.lines[0]);
		assertTrue(TextPanel.lines.length > 20);
		int top = TextPanel.scrollOffset;
		tap(DOWN);
		waitFor("a scroll", () -> TextPanel.scrollOffset < top);
		tap(FIRE);
		waitForState(GameScreen.STATE_MAIN_MENU);
	}
}
