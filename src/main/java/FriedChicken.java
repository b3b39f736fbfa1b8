import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Owns the single game screen and its thread; screen state is static, so it survives a new
 * instance of this class in the same VM.
 */
public class FriedChicken extends MIDlet {
	private static boolean done = false;
	// The purchase and share screen that runs in place of the game while GameScreen.usingLoader
	// is set.
	public static ChickenCanvas config;

	public FriedChicken() {
		ChickenCanvas.serviceCode = getAppProperty("SMS-Channel");
		ChickenCanvas.partnerCode = getAppProperty("SMS-GameId");
		// Missing or empty app properties fall back to fixed defaults, so both codes are never
		// null or empty after construction.
		if (ChickenCanvas.serviceCode == null
				|| ChickenCanvas.serviceCode.length() <= 0) {
			ChickenCanvas.serviceCode = "99E";
		}
		if (ChickenCanvas.partnerCode == null
				|| ChickenCanvas.partnerCode.length() <= 0) {
			ChickenCanvas.partnerCode = "YOUR_GAME_ID";
		}
		ChickenCanvas.smsAddress = "100000000000";
		// A screen left over from an earlier instance is stopped and detached before a fresh one
		// is built.
		if (GameScreen.instance != null) {
			GameScreen.instance.stop();
			Display.getDisplay(this).setCurrent(null);
			GameScreen.instance = null;
		}
		if (GameScreen.instance == null) {
			done = false;
			// startApp shows the new screen; showing it here as well would make MicroEmulator hide
			// and show it again, which pauses the game.
			GameScreen.instance = new GameScreen2(this);
			GameScreen.instance.thread = new Thread(GameScreen.instance);
			GameScreen.instance.thread.start();
		} else {
			Display.getDisplay(this).setCurrent(GameScreen.instance);
			GameScreen.instance.resume();
		}
	}

	public final void startApp() {
		Display.getDisplay(this).setCurrent(GameScreen.instance);
	}

	public final void pauseApp() {
		// While the loader runs, pause requests are ignored and the platform is not told the
		// MIDlet paused.
		if (GameScreen.usingLoader) {
			return;
		}
		if (GameScreen.instance != null) {
			GameScreen.instance.pause();
		}
		notifyPaused();
	}

	public final void destroyApp(boolean unconditional) {
	}

	public final void exit() {
		// Guards a second call, since the first one never returns.
		if (done) {
			return;
		}
		done = true;
		GameScreen.instance.stop();
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
		// Block until the platform terminates the MIDlet.
		do {
			try {
				Thread.sleep(10L);
			} catch (InterruptedException interruptedException) {
			}
		} while (true);
	}
}
