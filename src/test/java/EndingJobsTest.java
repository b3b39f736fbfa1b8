import java.util.Vector;

import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.Message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 7, 8, 15 and 17, which end the MIDlet: one run of the game that is ended and started again
 * by the emulator.
 */
public class EndingJobsTest extends GameHarness {
	private static void waitForEnd() {
		waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof FriedChicken));
	}

	private static void restart() {
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitFor("a new game", () -> MIDletBridge.getCurrentMIDlet() instanceof FriedChicken);
	}

	@Test
	public void endingJobs() {
		final Vector<String> requests = new Vector<String>();
		Message.addListener((level, title, text, error) -> requests.addElement(text));
		// Job 7: the question, right soft returns, FIRE ends.
		GameScreen2 screen = startToMenu(false);
		choose(5);
		waitFor("the question", () -> screen.subState == 1);
		tap(SOFT_RIGHT);
		waitFor("the menu", () -> screen.subState == 0);
		choose(5);
		waitFor("the question", () -> screen.subState == 1);
		press(FIRE);
		waitForEnd();
		assertTrue(screen.thread == null);

		// Job 15: what was saved comes back in a new run of the MIDlet.
		GameResources.scores = new int[] { 500, 300, 100 };
		GameScreen2.levelProgress[0] = 7;
		GameScreen2.activatedLevel = 2;
		GameResources.status = 3;
		GameResources.ready = false;
		GameHelper.saveSettings();
		GameResources.scores = new int[3];
		GameScreen2.levelProgress[0] = 1;
		GameScreen2.activatedLevel = 1;
		GameResources.status = 0;
		GameResources.ready = true;
		restart();
		assertArrayEquals(new int[] { 500, 300, 100 }, GameResources.scores);
		assertEquals(7, GameScreen2.levelProgress[0]);
		assertEquals(2, GameScreen2.activatedLevel);
		assertEquals(3, GameResources.status);
		assertFalse(GameResources.ready);
		GameResources.status = 0;

		// Job 8: the question, right soft cancels, left soft asks for the WAP address and ends.
		GameScreen2 second = answerSound(false);
		choose(6);
		tap(SOFT_RIGHT);
		assertEquals(6, TextPanel.selectedIndex);
		tap(SOFT_RIGHT);
		waitFor("the back key to reach quit", () -> TextPanel.selectedIndex == 5);
		choose(6);
		tap(SOFT_LEFT);
		waitForEnd();
		waitFor("the platform request", () -> requests.toString().contains("http://wap.games.example"));

		// Job 17: an exception in a state update shows its text; FIRE ends the MIDlet.
		restart();
		GameScreen2 third = answerSound(false);
		GameScreen.menuItems = null;
		tap(SOFT_RIGHT);
		assertTrue(GameScreen.errorOccurred);
		assertTrue(GameScreen.errorMessage.startsWith("java.lang.NullPointerException"));
		third.keyPressed(FIRE);
		waitForEnd();
		assertTrue(second != third);
	}
}
