import java.util.function.BooleanSupplier;

import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts FriedChicken in MicroEmulator (Headless, in-process, with the project's device) and
 * presses the keys the game reads on its canvas.
 */
abstract class GameHarness {
	static final int SOFT_LEFT = -21, SOFT_RIGHT = -22, UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5;

	static GameScreen2 start() {
		System.setProperty("java.awt.headless", "true");
		Headless.main(new String[] { "--device", "device/device.xml", "--rms", "memory", "--appclassloader", "system", "FriedChicken" });
		waitFor("the game thread", () -> GameScreen.instance != null && GameScreen.instance.thread != null);
		return (GameScreen2) GameScreen.instance;
	}

	/** Starts the game and answers the sound question; returns at the main menu. */
	static GameScreen2 startToMenu(boolean sound) {
		start();
		return answerSound(sound);
	}

	static GameScreen2 answerSound(boolean sound) {
		GameScreen2 screen = screen();
		waitFor("the sound question", () -> screen.stepIndex == 5);
		tap(sound ? SOFT_LEFT : SOFT_RIGHT);
		waitForState(GameScreen.STATE_MAIN_MENU);
		return screen;
	}

	static GameScreen2 screen() {
		return (GameScreen2) GameScreen.instance;
	}

	static void waitForState(int state) {
		waitFor("state " + state, () -> screen().state == state && screen().pendingState == 0 && !screen().needsInit);
	}

	/**
	 * Presses the key between two state updates of the game: in play, while the game thread waits
	 * to run the next one, and the frame after it sees the key; in the loader, after the update
	 * that opened it.
	 */
	static void press(int keyCode) {
		GameScreen2 screen = screen();
		boolean game;
		synchronized (screen) {
			game = !GameScreen.usingLoader;
			if (game && !screen.paused && !GameScreen.errorOccurred) {
				waitFor("the next state update", () -> screen.thread.getState() == Thread.State.BLOCKED);
			}
			screen.keyPressed(keyCode);
		}
		if (game) {
			waitFor("the key to be taken", () -> screen.thread == null || taken());
		}
	}

	private static boolean taken() {
		synchronized (GameScreen.class) {
			return GameScreen.keysPending == 0 && GameScreen.keysPressed == 0;
		}
	}

	static void release(int keyCode) {
		screen().keyReleased(keyCode);
	}

	static void tap(int keyCode) {
		press(keyCode);
		release(keyCode);
	}

	/** Moves the main menu's selection to entry and confirms it. */
	static void choose(int entry) {
		while (TextPanel.selectedIndex != entry) {
			int before = TextPanel.selectedIndex;
			tap(before < entry ? DOWN : UP);
			waitFor("the selection to move", () -> TextPanel.selectedIndex != before);
		}
		tap(SOFT_LEFT);
	}

	/** A private static int of GameScreen2, such as screenState or messageIndex. */
	static int gameValue(String name) {
		return ((Number) gameField(name)).intValue();
	}

	static Object gameField(String name) {
		try {
			java.lang.reflect.Field field = GameScreen2.class.getDeclaredField(name);
			field.setAccessible(true);
			return field.get(null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** From the main menu: Start, the group, and for groups 1 and 2 the stage; waits for its intro. */
	static void startStage(int group, int stage) {
		choose(0);
		waitFor("the groups", () -> GameScreen.menuMode == 1);
		choose(group);
		if (group > 0) {
			waitFor("the stages", () -> GameScreen.menuMode == 2);
			choose(stage);
		}
		waitForState(3);
		waitFor("the stage intro", () -> gameValue("screenState") == 1);
	}

	/** Leaves the stage intro with a key and waits until Leo stands on his wire. */
	static void play() {
		waitFor("the stage intro", () -> between(() -> gameValue("screenState") == 1 && gameField("needsInit2") == Boolean.FALSE));
		tap(FIRE);
		waitFor("play", () -> between(() -> gameValue("screenState") == 2 && gameField("needsInit2") == Boolean.FALSE && GameScreen2.gameStarted));
	}

	/** Asks between two frames of the game. */
	static boolean between(BooleanSupplier condition) {
		synchronized (screen()) {
			return condition.getAsBoolean();
		}
	}

	static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, condition, 60000);
	}

	static void waitFor(String what, BooleanSupplier condition, long timeoutMillis) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what + " (state " + screen().state + ", step " + screen().stepIndex + ", paused " + screen().paused + ", needsInit " + screen().needsInit + ", time " + GameScreen.totalTime + ", error " + GameScreen.errorMessage + ")");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
