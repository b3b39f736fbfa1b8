/*
 * Runs the menu jobs in order of name against one game that startGame starts, so each test begins
 * where the one before it ended, on the main menu. Tests press keys through GameHarness's tap and
 * choose and then poll the statics of GameScreen, TextPanel and GameResources until they match.
 * Several tests write static settings such as levelProgress, scores or ready, and later tests see
 * whatever those writes left behind.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.ButtonName;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDeviceButtonsHelper;
import org.microemu.device.j2se.J2SEInputMethod;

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
		// Taken before startToMenu, so the span that job01 measures includes every splash step.
		startedAt = System.currentTimeMillis();
		// Answering yes to sound is what lets job01 expect music and job05 switch it off.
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
		// The first menu line depends on the saved status, which indexes startGameLabels.
		assertEquals(GameResources.startGameLabels[GameResources.status], TextPanel.lines[0]);
	}

	@Test
	public void job02SelectionMovesAndBackJumpsToQuit() {
		// The first DOWN is expected to land on entry 0, not entry 1, so at this point the
		// selection starts before the first entry.
		tap(DOWN);
		waitFor("the first entry", () -> TextPanel.selectedIndex == 0);
		tap(DOWN);
		waitFor("the second entry", () -> TextPanel.selectedIndex == 1);
		tap(UP);
		waitFor("the first entry again", () -> TextPanel.selectedIndex == 0);
		// On the main menu the back key moves the selection to entry 5; job07 confirms that entry
		// as quit.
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
		// Scrolling down lowers scrollOffset, so the test waits for a smaller value rather than a
		// larger one.
		waitFor("a scroll", () -> TextPanel.scrollOffset < top);
		tap(UP);
		waitFor("the top", () -> TextPanel.scrollOffset == top);
		tap(SOFT_RIGHT);
		waitFor("the menu", () -> screen.subState == 0 && TextPanel.lines == GameScreen.menuItems);
	}

	@Test
	public void job04HighScoresShowTheThreeBest() {
		// The score is written straight into the table before it is shown, so the first line must
		// begin with "900 ".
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
		// Saving with ready false, then setting it true in memory and loading, shows that the
		// saved record carries the false.
		GameHelper.saveSettings();
		GameResources.ready = true;
		GameHelper.loadSettings();
		assertFalse(GameResources.ready);
		// The sound choice now opens on entry 1, the saved off state.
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

	@Test
	public void job16CheatOpensEveryStageOfBothGroups() {
		// Both groups start at 2, so reading 15 afterwards shows that the cheat raised them.
		GameScreen2.levelProgress[0] = GameScreen2.levelProgress[1] = 2;
		// Each char widens to its character code, so tap sends the game the key codes of '*' and
		// '#'.
		for (char key : "*#**##***###".toCharArray()) {
			tap(key);
		}
		assertEquals(15, GameScreen2.levelProgress[0]);
		assertEquals(15, GameScreen2.levelProgress[1]);
		// Lowering both values and reloading shows that the cheat also saved them.
		GameScreen2.levelProgress[0] = GameScreen2.levelProgress[1] = 1;
		GameHelper.loadSettings();
		assertEquals(15, GameScreen2.levelProgress[0]);
		assertEquals(15, GameScreen2.levelProgress[1]);
		choose(0);
		waitFor("the groups", () -> GameScreen.menuMode == 1);
		choose(1);
		waitFor("the stages", () -> GameScreen.menuMode == 2);
		assertEquals(15, TextPanel.lastVisible);
		tap(SOFT_RIGHT);
		waitFor("the groups", () -> GameScreen.menuMode == 1);
		tap(SOFT_RIGHT);
		// Backing out of the groups leaves nothing selected, which the soft key test below relies
		// on.
		waitFor("the menu", () -> GameScreen.menuMode == 0 && TextPanel.selectedIndex == -1);
	}

	@Test
	public void ruleDeviceSoftKeysReachTheGameAsMinus21AndMinus22() {
		// On the main menu with nothing selected, so the left soft key opens nothing.
		J2SEInputMethod input = (J2SEInputMethod) DeviceFactory.getDevice().getInputMethod();
		ButtonName[] names = { ButtonName.SOFT1, ButtonName.SOFT2 };
		int[] codes = { SOFT_LEFT, SOFT_RIGHT };
		// These presses go through the emulator's device buttons, not keyPressed, so the mapping
		// in the device file is also tested; heldKey goes back to -10000 once the button is
		// released.
		for (int i = 0; i < 2; i++) {
			int code = codes[i];
			J2SEButton soft = J2SEDeviceButtonsHelper.getButton(names[i]);
			input.buttonPressed(soft, '\0');
			waitFor("the soft key " + code, () -> GameScreen.heldKey == code);
			input.buttonReleased(soft, '\0');
			waitFor("its release", () -> GameScreen.heldKey == -10000);
		}
	}

	@Test
	public void ruleMenuSkipsEmptyLinesAndStopsAtTheLastOpenStage() {
		waitFor("the menu", () -> GameScreen.menuMode == 0);
		choose(3);
		waitFor("the options", () -> GameScreen.menuMode == 4);
		// Only the first of the three option lines has text.
		choose(0);
		// Back from the sound choice lands on the options again, with entry 0 still selected.
		tap(SOFT_RIGHT);
		waitFor("the options", () -> GameScreen.menuMode == 4);
		tap(DOWN);
		tap(DOWN);
		// Two DOWNs move nothing, because the lines below entry 0 are empty.
		assertEquals(0, TextPanel.selectedIndex);
		tap(SOFT_RIGHT);
		waitFor("the menu", () -> GameScreen.menuMode == 0);
		// With progress 2 the stage list opens on entry 2, and DOWN cannot pass it.
		GameScreen2.levelProgress[0] = 2;
		choose(0);
		waitFor("the groups", () -> GameScreen.menuMode == 1);
		choose(1);
		waitFor("the stages", () -> GameScreen.menuMode == 2 && TextPanel.selectedIndex == 2);
		tap(DOWN);
		assertEquals(2, TextPanel.selectedIndex);
		tap(UP);
		tap(UP);
		tap(UP);
		// Three UPs from entry 2 stop on entry 1, so the selection never reaches entry 0 here.
		assertEquals(1, TextPanel.selectedIndex);
		tap(SOFT_RIGHT);
		waitFor("the groups", () -> GameScreen.menuMode == 1);
		tap(SOFT_RIGHT);
		waitFor("the menu", () -> GameScreen.menuMode == 0);
	}

	@Test
	public void ruleSettingsRecordKeepsANegativeScoreAndCountsAShortRecordAsNone() throws Exception {
		// 258 needs more than 8 bits, 70000 more than 16 and -2 is negative, and the round trip
		// must return each of them unchanged.
		GameResources.scores = new int[] { 70000, -2, 258 };
		assertTrue(GameHelper.saveSettings());
		GameResources.scores = new int[3];
		assertTrue(GameHelper.loadSettings());
		assertArrayEquals(new int[] { 70000, -2, 258 }, GameResources.scores);
		// A record shorter than 17 bytes counts as none: the scores are zeroed.
		javax.microedition.rms.RecordStore store = javax.microedition.rms.RecordStore.openRecordStore("Electric", false);
		store.setRecord(1, new byte[5], 0, 5);
		store.closeRecordStore();
		// loadSettings returns false for the five-byte record.
		assertFalse(GameHelper.loadSettings());
		assertArrayEquals(new int[3], GameResources.scores);
	}

	@Test
	public void ruleTextWrapsAtSpacesAndBreaksAtEquals() {
		javax.microedition.lcdui.Font font = GameResources.defaultFont;
		// The width fits "aaaa bbbb" with one pixel to spare, so "cc" goes on the next line; each
		// '=' ends a line, so "==" leaves an empty line before "dd".
		int width = font.stringWidth("aaaa bbbb") + 1;
		assertArrayEquals(new String[] { "aaaa bbbb", "cc", "", "dd" }, TextPanel.wrapText("aaaa bbbb cc==dd", width, font));
		// Two pixels less than that is too narrow for both words, so the line breaks at the space.
		assertArrayEquals(new String[] { "aaaa", "bbbb" }, TextPanel.wrapText("aaaa bbbb", width - 2, font));
		TextPanel.noSpaceWrap = true;
		try {
			// With noSpaceWrap set the space is dropped and the words run together, while '='
			// still breaks the line.
			assertArrayEquals(new String[] { "aaaabbbb", "cc" }, TextPanel.wrapText("aaaa bbbb=cc", width, font));
		} finally {
			// Reset in finally so that a failed assertion still leaves the static flag at its
			// default.
			TextPanel.noSpaceWrap = false;
		}
	}
}
