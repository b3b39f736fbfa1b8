/*
 * Drives one running game through key taps to check the messaging jobs, each test starting on the
 * screen the one before it left (menu, groups, play, result), which is why the methods run in name
 * order. The messaging switch set before each confirm decides whether a send is kept in
 * Connection.sent or fails unpaid. The checks read what was sent from that list and clear it
 * between steps.
 */
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.cldc.sms.Connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 9, 12 and 14 and the score upload, unpaid and paid, with the messaging stand-in switched
 * by the test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MessagingJobsTest extends GameHarness {
	/**
	 * The text every shop purchase must send to the service address.
	 */
	private static final String PURCHASE = "YXBY15 99EYOUR_GAME_ID IF12";
	private static GameScreen2 screen;

	@BeforeClass
	public static void startGame() {
		screen = startToMenu(false);
	}

	private static void type(String keys) {
		for (int i = 0; i < keys.length(); i++) {
			tap(keys.charAt(i));
		}
	}

	/**
	 * The count must match exactly, so more messages than expected never satisfy the wait.
	 */
	private static void waitForMessages(int count) {
		waitFor(count + " messages", () -> Connection.sent.size() == count);
	}

	/**
	 * Taps key from a thread group of its own and waits for every thread that the tap started,
	 * such as a sender's, to end.
	 */
	private static void tapAndWaitForWhatItStarts(int key) throws InterruptedException {
		ThreadGroup group = new ThreadGroup("tap");
		Thread tapper = new Thread(group, () -> tap(key));
		tapper.start();
		tapper.join(60000);
		// enumerate fills in only threads of the group still active after the tapper has joined,
		// up to eight.
		Thread[] started = new Thread[8];
		for (int i = group.enumerate(started) - 1; i >= 0; i--) {
			started[i].join(60000);
		}
	}

	/** Buys shop item key ('1' to '4') in play; the success screen leaves by itself. */
	private static void buy(char key) {
		Connection.sent.clear();
		tap(SOFT_RIGHT);
		assertTrue(GameScreen.usingLoader);
		tap(key);
		tap(SOFT_LEFT);
		waitForMessages(1);
		// Address and text are the same for every item key, so the item counts are checked by the
		// caller.
		assertArrayEquals(new String[] { "100000000000", PURCHASE }, Connection.sent.get(0));
		waitFor("play", () -> !GameScreen.usingLoader);
	}

	@Test
	public void job09aRecommendPaidSendsNothingWithoutANumberThenToTheFriendAndTheService() throws Exception {
		Connection.setDelivering(true);
		choose(7);
		assertTrue(GameScreen.usingLoader);
		// A confirm with no number sends nothing, and the entry screen then takes the number.
		tapAndWaitForWhatItStarts(SOFT_LEFT);
		assertTrue(Connection.sent.isEmpty());
		// At most 11 digits; '*' deletes the last one.
		type("138001380009*5");
		tap(SOFT_LEFT);
		waitForMessages(2);
		// The twelfth typed digit is dropped at the limit of 11, '*' removes the last 0, and 5
		// ends the number: 13800138005.
		assertEquals("13800138005", Connection.sent.get(0)[0]);
		assertTrue(Connection.sent.get(0)[1].length() > 0);
		// The second message goes to the service, carrying the friend's number.
		assertArrayEquals(new String[] { "100000000000", "YXTJ00 99EYOUR_GAME_ID 13800138005" }, Connection.sent.get(1));
		waitFor("the menu", () -> !GameScreen.usingLoader);
		// Still two after the screen closes: no later send.
		assertEquals(2, Connection.sent.size());
		// Leaves the next test unpaid and with an empty list.
		Connection.setDelivering(false);
		Connection.sent.clear();
	}

	@Test
	public void job09bRecommendUnpaidFailsAndGoesBack() {
		// Starts from the menu that 09a returned to, with delivering off.
		tap(SOFT_LEFT);
		assertTrue(GameScreen.usingLoader);
		type("5");
		tap(SOFT_LEFT);
		waitFor("the failure", SmsSender::isFailed);
		waitFor("the menu", () -> !GameScreen.usingLoader);
		assertTrue(Connection.sent.isEmpty());
	}

	@Test
	public void job12aHardModeUnpaidStaysClosed() {
		choose(0);
		waitFor("the groups", () -> GameScreen.menuMode == 1);
		choose(2);
		assertTrue(GameScreen.usingLoader);
		tap(SOFT_LEFT);
		waitFor("the failure", SmsSender::isFailed);
		waitFor("the groups", () -> !GameScreen.usingLoader);
		// The failed unlock leaves the level at 1 and the screen on the groups.
		assertEquals(1, GameScreen2.activatedLevel);
		assertEquals(1, GameScreen.menuMode);
	}

	@Test
	public void job12bHardModePaidUnlocksSavesAndScrollsTwiceAsFast() {
		Connection.setDelivering(true);
		choose(2);
		tap(SOFT_LEFT);
		waitForMessages(1);
		waitFor("the groups", () -> !GameScreen.usingLoader);
		assertEquals(2, GameScreen2.activatedLevel);
		// Clearing the level in memory and reloading the settings proves that the unlock was
		// saved.
		GameScreen2.activatedLevel = 1;
		GameHelper.loadSettings();
		assertEquals(2, GameScreen2.activatedLevel);
		choose(2);
		waitFor("the stages", () -> GameScreen.menuMode == 2);
		choose(1);
		waitForState(3);
		play();
		// Stage 1 scrolls 800 world units a millisecond; group 2 doubles it.
		waitFor("a step of play", () -> between(() -> GameScreen2.scrollStep > 0 && GameScreen2.scrollStep == GameScreen.frameDelta * 1600));
	}

	@Test
	public void job14ShopUnpaidFailsPaidGrantsItemsAndTheKeysUseThem() {
		Connection.setDelivering(false);
		tap(SOFT_RIGHT);
		assertTrue(GameScreen.usingLoader);
		tap(SOFT_LEFT);
		tap(SOFT_LEFT);
		waitFor("the failure", SmsSender::isFailed);
		waitFor("the shop again", () -> !SmsSender.isFailed());
		// SOFT_RIGHT leaves the shop, and the failed purchase granted nothing.
		tap(SOFT_RIGHT);
		assertFalse(GameScreen.usingLoader);
		assertEquals(0, GameScreen2.chiliCount);

		Connection.setDelivering(true);
		buy('1');
		buy('2');
		buy('4');
		// Item 3 is checked through lives: from 1 it must reach 5.
		GameScreen2.lives = 1;
		buy('3');
		assertEquals(3, GameScreen2.chiliCount);
		assertEquals(3, GameScreen2.potionCount);
		assertEquals(3, GameScreen2.hammerCount);
		assertEquals(5, GameScreen2.lives);
		// '0' spends one potion and sets power type 6; '#' spends one hammer, sets type 3 and
		// slows Leo.
		tap('0');
		assertEquals(2, GameScreen2.potionCount);
		assertEquals(6, Player2.powerType);
		tap('#');
		assertEquals(2, GameScreen2.hammerCount);
		assertEquals(3, Player2.powerType);
		assertTrue(Player2.isSlowed());
	}

	@Test
	public void job14zScoreUploadFromTheResultScreenCarriesTheScore() {
		// Group 2, stage 1 asks for 2200; the stars on Leo's wire make 1600.
		waitFor("the result screen", () -> gameValue("screenState") == 3, 90000);
		// Cleared so the upload is the only entry.
		Connection.sent.clear();
		tap(SOFT_RIGHT);
		assertTrue(GameScreen.usingLoader);
		tap(SOFT_LEFT);
		waitForMessages(1);
		// The score is appended to the service text as it stands now.
		assertArrayEquals(new String[] { "100000000000", "YXSC15 99EYOUR_GAME_ID " + GameScreen2.score }, Connection.sent.get(0));
		waitFor("the result screen", () -> !GameScreen.usingLoader);
		// FIRE leaves the result screen for the main menu.
		tap(FIRE);
		waitForState(GameScreen.STATE_MAIN_MENU);
	}
}
