import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.Message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 7, 8, 15 and 17, which end the MIDlet or start it again: each test after the first uses a
 * new run of the MIDlet, as the emulator starts it, so that one failure does not hide the others.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class EndingJobsTest extends GameHarness {
	private static final Vector<String> requests = new Vector<String>();

	@BeforeClass
	public static void listenForPlatformRequests() {
		Message.addListener((level, title, text, error) -> requests.addElement(text));
	}

	private static void waitForEnd() {
		waitFor("the MIDlet to end", () -> !(MIDletBridge.getCurrentMIDlet() instanceof FriedChicken));
	}

	/** Starts a new run of the MIDlet; returns once it is the current one. */
	private static void restart() {
		Object before = MIDletBridge.getCurrentMIDlet();
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		waitFor("a new game", () -> MIDletBridge.getCurrentMIDlet() instanceof FriedChicken && MIDletBridge.getCurrentMIDlet() != before);
	}

	@Test
	public void job07QuitAsksThenEnds() {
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
	}

	@Test
	public void job08MoreGamesAsksForTheWapAddressAndEnds() {
		restart();
		answerSound(false);
		choose(6);
		tap(SOFT_RIGHT);
		assertEquals(6, TextPanel.selectedIndex);
		tap(SOFT_RIGHT);
		waitFor("the back key to reach quit", () -> TextPanel.selectedIndex == 5);
		choose(6);
		tap(SOFT_LEFT);
		waitForEnd();
		waitFor("the platform request", () -> requests.toString().contains("http://wap.games.example"));
	}

	@Test
	public void job15SavedSettingsComeBackInANewRun() {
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
	}

	@Test
	public void job17ErrorScreenShowsItsTextAndFireEnds() {
		// The run that job15 started waits at the sound question; a new one starts only when no
		// run is left, since a second run beside a live one starts paused.
		if (!(MIDletBridge.getCurrentMIDlet() instanceof FriedChicken)) {
			restart();
		}
		GameScreen2 screen = answerSound(false);
		GameScreen.menuItems = null;
		tap(SOFT_RIGHT);
		assertTrue(GameScreen.errorOccurred);
		assertTrue(GameScreen.errorMessage.startsWith("java.lang.NullPointerException"));
		screen.keyPressed(FIRE);
		waitForEnd();
	}
}
