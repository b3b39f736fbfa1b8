/*
 * Runs a full-screen MIDP game canvas. A thread in run() times each frame, takes the key presses
 * the event thread has latched, steps a small state machine (intro, main menu, help, title, about)
 * through updateState, and then repaints. An update method moves to another state by returning its
 * id: enterState tears down the old state, and on the next frame exitState sets up the new one. A
 * stack of key ids (pushKey/popKey) records the active soft-key layout, from which fireHeld and
 * pressHeld are derived. While usingLoader is set, frames and key events go to FriedChicken.config
 * instead.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

public class GameScreen extends GameCanvas implements Runnable, PlayerListener
{

	/**
	 * STATE_TITLE has no screen of its own: updateState moves from it straight to STATE_MAIN_MENU.
	 */
	public static final byte STATE_TITLE = 4, STATE_ABOUT = 5;
	/**
	 * needsInit makes the first updateState call run the setup for STATE_INTRO. pendingState is
	 * nonzero from the moment a state is left until the next state has been set up.
	 */
	public byte state = STATE_INTRO, pendingState;
	public boolean needsInit = true;
	
	// MIDlet reference
	public static FriedChicken midlet;
	public static Player player;
	public Thread thread;
	public static GameScreen instance;
	
	// State constants
	public static final byte STATE_INTRO = 1;
	public static final byte STATE_MAIN_MENU = 2;
	public static final byte STATE_HELP = 3;
	
	/**
	 * layout is only ever passed the current screen size, so offsetX and offsetY come out 0 and
	 * centerX equals halfWidth.
	 */
	public static int width, height;
	private static int offsetX, offsetY;
	public static int cellWidth, cellHeight;
	public static int centerX, centerY;
	public static int halfWidth, halfHeight;

	public boolean paused;
	/**
	 * frameDelta is the milliseconds since the previous frame, clamped to 1..150.
	 */
	public static int frameDelta, elapsedTime;

	// The loading strip that paint draws and loadImage advances while showProgress is set.
	public static boolean showProgress;
	public static int progress, progressMax, barX, barY, barWidth;

	/**
	 * Set when updateState throws; from then on the run loop only waits for fire or key bit 0x20
	 * to exit.
	 */
	public static boolean errorOccurred;
	public static String errorMessage;
	private static boolean destroyed;

	/**
	 * While true, the run loop leaves fireHeld and pressHeld as they are even if currentKey
	 * changes.
	 */
	public static boolean inputLocked;

	public static int textX, textTop;
	public static int textLeft, textY, textWidth;

	public static boolean fireHeld, pressHeld;

	/**
	 * keysDown holds the keys currently down. keysPressed holds the presses since the last frame
	 * and is zeroed after each update, so a press is seen by exactly one frame.
	 */
	public static int keysDown, keysPressed;
	private static int keysReleased, keysTyped;
	// Presses from the event thread wait here for the next frame; GameScreen.class guards it.
	static int keysPending;

	public int stepIndex;

	public byte subState;

	public int splashTimer = 100;
	
	/**
	 * Stack of earlier key ids, up to 10 deep; once it is full, pushKey overwrites currentKey
	 * without saving it.
	 */
	private static byte[] inputHistory = new byte[10];
	private static int historyCount;

	public static byte currentKey;
	/**
	 * The key id that fireHeld and pressHeld were last computed from.
	 */
	private static byte lastKey;
	public static final Font font = GameResources.plainFont;

	/**
	 * loopMusic decides whether playerUpdate restarts a finished track; musicLoop is passed when
	 * music restarts after a pause.
	 */
	public static boolean loopMusic, musicLoop;
	/**
	 * -1 means no track is playing.
	 */
	public static int currentTrack = -1;
	static boolean usingLoader = false;
	/**
	 * lastKey as it was at pause time, made current again when play resumes.
	 */
	private byte savedKey;
	/**
	 * totalTime sums the clamped frame deltas, not wall-clock time.
	 */
	public static long lastTime, currentTime, totalTime;

	// When set, hiding the screen does not pause the game
	boolean hidden = false;

	/**
	 * On "endOfMedia" it replays the current track if loopMusic is set; otherwise it clears
	 * currentTrack and stops and deallocates the player. Any exception is swallowed.
	 */
	public void playerUpdate(Player player, String event, Object eventData) {
		try {
			if (GameScreen.player != null && event.equals("endOfMedia")) {
				if (loopMusic) {
					// The track's data may have been freed since it started, so it is reloaded
					// before it is replayed.
					if (GameResources.frameData[GameScreen.currentTrack] == null)
						GameHelper.loadResource(currentTrack);
					GameHelper.playMusic(GameScreen.currentTrack, true);
					return;
				}
				GameScreen.currentTrack = -1;
				player.stop();
				player.deallocate();
			}
		} catch (Exception e) {
		}

	}
	
	public GameScreen(FriedChicken midlet) 
	{
		// Passing false keeps keyPressed and keyReleased callbacks arriving for game keys.
		super(false);
		setFullScreenMode(true);
		
		instance = this;
		GameScreen.midlet = midlet;
		
		width = getWidth();
		height = getHeight();

		// Reset state
		destroyed = false;
		errorMessage = null;
		errorOccurred = false;
		layout(width, height);
		// detectLocale runs only when no settings were loaded. If it finds no matching language
		// either, the flag makes initMainMenu open the language menu first.
		if (!GameHelper.loadSettings() && !detectLocale())
			GameResources.flag = true;
		// Recomputes the wrapping mode for whichever language is now current.
		detectChineseLocale();

		historyCount = 0;
		currentKey = lastKey = 0;
		fireHeld = pressHeld = false;
		GameHelper.saveSettings();
	}
	
	private void layout(int width, int height) 
	{
		cellWidth = width;
		cellHeight = height;
		halfWidth = cellWidth >> 1;
		halfHeight = cellHeight >> 1;
		offsetX = (GameScreen.width - cellWidth) >> 1;
		offsetY = (GameScreen.height - cellHeight) >> 1;
		centerX = offsetX + halfWidth;
		centerY = offsetY + halfHeight;

		textWidth = GameScreen.width - 16;
		textLeft = centerX - (textWidth >> 1);
		textY = GameScreen.height - 18;
	}
	
	protected void sizeChanged(int width, int height) 
	{
		GameScreen.width = width;
		GameScreen.height = height;
		layout(width, height);
	}
	
	/**
	 * Key id 0 means none and is never pushed onto the history.
	 */
	public static void pushKey(byte key) {
		if (currentKey != 0 && historyCount < 10) {
			inputHistory[historyCount++] = currentKey;
		}
		currentKey = key;
	}

	/**
	 * Restores the previous key id. It returns false only when the history is empty and currentKey
	 * is already 0.
	 */
	public static boolean popKey() {
		if (historyCount > 0) {
			currentKey = inputHistory[--historyCount];
			return true;
		}
		if (currentKey != 0) {
			currentKey = 0;
			return true;
		}
		return false;
	}

	/**
	 * Does nothing if the game is already paused, so a second hide keeps the first savedKey.
	 */
	public final synchronized void pause()
	{
		if (destroyed)
			return;
		
		if (!paused) {
			clearInput(); 
			paused = true;
			savedKey = lastKey;
			// currentTrack is kept across stopMusic so the run loop can restart the same track
			// when play resumes.
			int savedTrack = currentTrack;
			GameHelper.stopMusic();
			currentTrack = savedTrack;
			// Key id 7 gives fireHeld true and pressHeld false.
			pushKey((byte)7);

		}
	}
	
	/**
	 * Only clears input. The game stays paused until the run loop sees fire or key bit 0x20.
	 */
	public final synchronized void resume() {
		if (destroyed)
			return;
		clearInput();
	}
	
	public final void stop() {
		// A null thread ends the run loop, which then calls midlet.exit.
		thread = null;
		GameHelper.stopMusic();
	}
	
	public void run() 
	{
		while (thread != null) 
		{	
			// Check if the loader is running
			if (usingLoader)
			{
				// Let loader handle
				if (FriedChicken.config != null) {
					FriedChicken.config.update();
				}

				try {
					Thread.sleep(100);
				} catch (Exception e) {
				}

				repaint();
				serviceRepaints();
				continue;
			}
			else
			{
				// The clamp keeps a stall from jumping the game ahead. For example, a 400 ms gap
				// after a resume becomes a 150 ms step.
				frameDelta = (int)((currentTime = System.currentTimeMillis()) - lastTime);
				lastTime = currentTime;
	
				if (frameDelta < 1) {
					frameDelta = 1;
				} else if (frameDelta > 150) {
					frameDelta = 150;
				}
	
							
				totalTime += frameDelta;
				// The swap is done under the same lock keyPressed uses, so a press that arrives
				// during this frame's update lands in keysPending for the next frame.
				synchronized (GameScreen.class) {
					keysPressed = keysPending;
					keysPending = 0;
				}
				if (errorOccurred) {
					if ((keysPressed & 0x10) != 0 || (keysPressed & 0x20) != 0)
						midlet.exit();
				}
				else if (paused) {
					// Leaving pause drops the id 7 that pause pushed, pushes savedKey, and
					// restarts the saved track.
					if ((keysPressed & 0x10) != 0 || (keysPressed & 0x20) != 0) {
						this.popKey();
						this.pushKey(this.savedKey);
						this.clearInput();
						this.paused = false;
						if (GameScreen.currentTrack != -1) {
							GameHelper.playMusic(GameScreen.currentTrack, musicLoop);
						}
					}
				}
				else
				{
					// An exception from any state handler switches the game into error mode and
					// keeps its message.
					try
					{
						updateState();
					}
					catch(Exception e)
					{
	                    errorOccurred = true;
	                    errorMessage = e.toString();
					}
				}

				keysPressed = 0;
				// Flags are recomputed only when the key id changes. Ids 2, 3, 6 and 8 set both,
				// ids 4, 5 and 11 set only pressHeld, and id 7 sets only fireHeld. Any other id
				// leaves both false, because they are reset first.
				if (lastKey != currentKey && !inputLocked) {
					fireHeld = false;
					pressHeld = false;
					lastKey = 0;
					switch (lastKey = currentKey) {
						case 2:
						case 3:
						case 8:
							fireHeld = true;
							pressHeld = true;
							break;
						case 4:
						case 5:
						case 11:
							fireHeld = false;
							pressHeld = true;
							break;
						case 6:
							fireHeld = true;
							pressHeld = true;
							break;
						case 7:
							fireHeld = true;
							pressHeld = false;
							break;
					}
 
					lastKey = currentKey;
				}			

				repaint(0, 0, GameScreen.width, GameScreen.height);
				serviceRepaints();
			}			

			// Paces frames to at least 20 ms apart. In loader mode currentTime is not updated, so
			// this wait ends at once after the 100 ms sleep.
			do {
				Thread.yield();
			} while (System.currentTimeMillis() - GameScreen.currentTime < 20L);
		}
		midlet.exit();
	}

	/**
	 * Hiding is ignored in loader mode or when hidden is set.
	 */
	protected synchronized void hideNotify() {
		if (usingLoader)
			return;
		
		if (hidden)
			return;
		
		pause();
	}

	protected synchronized void showNotify() {
		if (usingLoader)
			return;
		resume();
	}

	static boolean keyHeld = false;
	/**
	 * -10000 marks no key held.
	 */
	static int heldKey = -10000;

	protected void keyPressed(int keyCode) 
	{
		if (usingLoader) {
			if (FriedChicken.config != null) {
				FriedChicken.config.keyPressed(keyCode);
			}
			return;
		}
		
		heldKey = keyCode;
		keyHeld = true;

		byte currentState = this.state;
		// Cheat code *#**##***### (intro, or main menu in mode 0)
		if (currentState == STATE_INTRO || (currentState == STATE_MAIN_MENU && menuMode == 0)) {
			if (cheatIndex >= 0 && cheatIndex < cheatCode.length && keyCode == cheatCode[cheatIndex]) {
				cheatIndex++;
				if (cheatIndex == cheatCode.length) {
					// Full sequence entered: set stage values and save
					GameScreen2.currentStage = 1;
					GameScreen2.maxUnlocked = 2;
					GameScreen2.stageCount = 15;
					GameScreen2.levelProgress[0] = 15;
					GameScreen2.levelProgress[1] = 15;
					resetStrings();
					GameHelper.saveSettings();
				}
			} else {
				cheatIndex = 0;
			}
		}
		int mapped;
		// Presses are latched in three places: keysDown until release, keysPending under the lock
		// for the run loop's next frame, and keysTyped.
		if ((mapped = this.mapKey(keyCode)) != 0) {
			GameScreen.keysDown |= mapped;
			synchronized (GameScreen.class) {
				GameScreen.keysPending |= mapped;
			}
			GameScreen.keysTyped |= mapped;
		}
	}

	protected void keyReleased(int keyCode) 
	{
		if (usingLoader) {
			if (FriedChicken.config != null) {
				FriedChicken.config.keyReleased(keyCode);
			}
			return;
		}
		
		heldKey = -10000;
		keyHeld = false;

		int mapped = this.mapKey(keyCode);
		// The bit is cleared even for unmapped keys, where mapped is 0 and nothing changes.
		keysDown &= ~mapped;
		if (mapped != 0) {
			keysReleased |= mapped;
		}
	}

	/**
	 * Builds a bit mask for a key code. '*' gives 128, '#' gives 256, and '0' to '9' give 512 to
	 * 262144 (bits 9 to 18). Soft keys -21 and -22 give 32 and 64. Non-soft keys also OR in their
	 * game action: UP 1, DOWN 2, LEFT 4, RIGHT 8, FIRE 16. For example, on a device where '5' is
	 * FIRE, key 53 gives 16384|16.
	 */
	private int mapKey(int keyCode) {
		byte softKey = -1;
		int bits = 0;
		switch (keyCode) {
			case -22:
				softKey = 1;
				bits = 64;
				break;
			case -21:
				softKey = 1;
				bits = 32;
				break;
			case 35:
				bits = 256;
				break;
			case 42:
				bits = 128;
				break;
			case 48:
				bits = 512;
				break;
			case 49:
				bits = 1024;
				break;
			case 50:
				bits = 2048;
				break;
			case 51:
				bits = 4096;
				break;
			case 52:
				bits = 8192;
				break;
			case 53:
				bits = 16384;
				break;
			case 54:
				bits = 32768;
				break;
			case 55:
				bits = 65536;
				break;
			case 56:
				bits = 131072;
				break;
			case 57:
				bits = 262144;
		}

		if (softKey == -1) {
			switch (this.getGameAction(keyCode)) {
				case 1:
					bits |= 1;
					break;
				case 2:
					bits |= 4;
					break;
				case 5:
					bits |= 8;
					break;
				case 6:
					bits |= 2;
					break;
				case 8:
					bits |= 16;
			}
		}

		return bits;
	}

	/**
	 * keysPending is left untouched, so presses latched before the call still arrive on the next
	 * frame.
	 */
	public static void clearInput() {
		keysTyped = keysReleased = keysDown = keysPressed = 0;
	}

	public synchronized void updateState() {
    	if (needsInit || pendingState != 0) {
            exitState();
            pendingState = 0;
            needsInit = false;
        } else {
            byte next = 0;
            switch (state) {
                case STATE_INTRO:
                    next = updateIntro();
                    break;
                case STATE_MAIN_MENU:
                    next = idleState();
                    break;
                case STATE_HELP:
                    next = updateHelp();
                    break;
                case STATE_TITLE:
                    next = 2;
                    break;
                case STATE_ABOUT:
                    next = updateAbout();
                    break;
            }

            // For example, updateIntro returns 2: enterState releases the intro images, state
            // becomes 2, and on the next frame exitState runs initMainMenu.
            if (next != 0) {
                pendingState = 1;
                enterState();
                state = next;
            }
        }
    }

    /**
     * Sets up the state now in state; STATE_TITLE needs no setup.
     */
    public void exitState() {
        switch (state) {
            case STATE_INTRO:
                initMenu();
                break;
            case STATE_MAIN_MENU:
                initMainMenu();
                break;
            case STATE_HELP:
            	startState();
                break;
            case STATE_ABOUT:
            	showCredits();
                break;
        }

        clearInput();
    }

    /**
     * Tears down the state being left, before state changes.
     */
    public void enterState() {
        switch (state) {
            case STATE_INTRO:
                GameHelper.releaseAllImages();
                break;
            case STATE_MAIN_MENU:
                cleanupMenu();
                break;
            case STATE_HELP:
            	endState();
                break;
            case STATE_ABOUT:
            	cleanupCredits();
                break;
        }

        System.gc();
    }

   	public void initMenu() {
		// Paints the current screen before the slow image loads.
		repaint(0, 0, width, height);
		serviceRepaints();

		inputLocked = true;
		textX = 0;
		textTop = 6;

		// Load images
		GameHelper.loadImage(126);
		GameHelper.loadImage(125);

		inputLocked = false;
		elapsedTime = 0;
		GameHelper.colorR = GameHelper.colorG = GameHelper.colorB = 100;
		TextPanel.setScrollStep(5, 5);
		TextPanel.setHighlight(255, 255, 255);
		TextPanel.setShadow(100, 100, 100);
		TextPanel.setBounds(255, 0, 0);
		TextPanel.selR = 255;
		TextPanel.selG = 255;
		TextPanel.selB = 0;

	}

    /**
     * Steps 0 to 4 each last 3000 ms or until any key is pressed. Step 5 shows the sound prompt
     * and waits: fire or bit 0x20 sets ready true, and bit 0x40 sets it false. Reaching step 6
     * moves on to the main menu.
     */
    public byte updateIntro() {
        boolean advance = false;
        switch (stepIndex) {
            case 5:
				TextPanel.scroll(keysPressed, frameDelta);
				// 0x30 covers both fire (0x10) and soft key -21 (0x20).
				if ((keysPressed & 0x30) != 0) {
					popKey();
					GameResources.ready = true;
					TextPanel.clear();
					advance = true;
				}
				else if ((keysPressed & 0x40) != 0) {
					popKey();
					GameResources.ready = false;
					TextPanel.clear();
					advance = true;
				}
                break;
            default:
                elapsedTime += frameDelta;
				if (elapsedTime < 3000 && keysPressed == 0)
					break;
				elapsedTime = 0;
				advance = true;
				break;
        }

        if (advance) {
            stepIndex++;
            if (stepIndex == 5) {
        		// Entering step 5 shows the prompt and pushes key id 2 so that both flags are set.
        		showText(TextPanel.wrapText(GameResources.soundLabels[GameResources.status], cellWidth, font));
        		pushKey((byte)2);
            }

            // Done after step 6
            if (stepIndex >= 6) {
                return STATE_MAIN_MENU;
            }
        }
        return 0;
    }
    
	//================================================================================================================================//
	//================================================================================================================================//

	public static String[] menuItems;
	public static String[] menuTitles;
	public static String[] menuSelection;
	public static String[] menuScroll;
	public static String[] menuFooter;
   	public String[] optionItems;
    public String[] languageItems;
    public static int menuMode = 0;

    public static void showMenu(String[] items, int top, int count)
    {
		int gapY = 0;
		// gapY is 43 minus the font height. For example, a 15 px font gives gapY 28 and lineSpacing
		// top + 24.
		gapY += 39 - GameScreen.font.getHeight();
		gapY += 4;
		TextPanel.lineSpacing = top + gapY - 4;
		// With count -1, focus is reset and lastVisible becomes items.length. Otherwise
		// lastVisible is count and the bold colours are set.
		if (count == -1) 
		{
			TextPanel.focusIndex = -1;
			TextPanel.focusControl = null;
			TextPanel.listChanged = true;
			TextPanel.imageIds = null;
			TextPanel.altImageIds = null;
			if (TextPanel.imageIds != null) {
				for (int i = 0; i < TextPanel.imageIds.length; i++) {
					GameHelper.loadImage(TextPanel.imageIds[i]);
				}
			}
			if (TextPanel.altImageIds != null) {
				for (int i = 0; i < TextPanel.altImageIds.length; i++) {
					GameHelper.loadImage(TextPanel.altImageIds[i]);
				}
			}
			TextPanel.lines = items;
			TextPanel.left = GameScreen.offsetX;
			TextPanel.top = GameScreen.offsetY + gapY;
			TextPanel.width = GameScreen.cellWidth;
			TextPanel.height = GameScreen.cellHeight - 18;
			TextPanel.flags = 1;
			TextPanel.font = TextPanel.titleFont = GameScreen.font;
			TextPanel.textR = 255;
			TextPanel.x = 204;
			TextPanel.y = 0;
			TextPanel.scrollMode = 0;
			TextPanel.firstItem = 0;
			TextPanel.firstItem = 0;
			// Skip leading empty entries
			while (TextPanel.lines[TextPanel.firstItem] == null) {
				TextPanel.firstItem++;
			}
			if ((TextPanel.flags & 2) == 0) {
				int visible = 0;
				for (int i = 0; i < TextPanel.lines.length; i++) {
					if (items[i] != null) {
						visible++;
					}
				}
				int lineHeight = TextPanel.getLineHeight();
				// The subtraction binds before the shift, which centers the list. For example,
				// (302 - 6*20) >> 1 = 91. If the list is taller than the page, scrollOffset is held at
				// 0.
				if ((TextPanel.scrollOffset = TextPanel.height - lineHeight * visible >> 1) < 0) {
					TextPanel.scrollOffset = 0;
				}
				// Negative when the list is taller than the page. For example, a height of 302
				// with 18 lines of 20 px gives -58.
				TextPanel.maxScroll = -visible * lineHeight + TextPanel.height;
			}
			TextPanel.selectedIndex = -1;
			TextPanel.lastVisible = items.length;
			return;
		} 
		TextPanel.lines = items;
		TextPanel.left = GameScreen.offsetX;
		TextPanel.top = GameScreen.offsetY + gapY;
		TextPanel.width = GameScreen.cellWidth;
		TextPanel.height = GameScreen.cellHeight - 18;
		TextPanel.flags = 1;
		TextPanel.font = TextPanel.titleFont = GameScreen.font;
		TextPanel.textR = 255;
		TextPanel.x = 204;
		TextPanel.y = 0;
		TextPanel.boldR = 200;
		TextPanel.boldG = 200;
		TextPanel.boldB = 200;
		TextPanel.scrollMode = 0;
		TextPanel.lastVisible = count;
		TextPanel.firstItem = 0;
		TextPanel.firstItem = 0;
		// Skip leading empty entries
		while (TextPanel.lines[TextPanel.firstItem] == null) {
			TextPanel.firstItem++;
		}
		if ((TextPanel.flags & 2) == 0) {
			int visible = 0;
			for (int i = 0; i < TextPanel.lines.length; i++) {
				if (items[i] != null) {
					visible++;
				}
			}
			int lineHeight = TextPanel.getLineHeight();
			if ((TextPanel.scrollOffset = TextPanel.height - lineHeight * visible >> 1) < 0) {
				TextPanel.scrollOffset = 0;
			}
			TextPanel.maxScroll = -visible * lineHeight + TextPanel.height;
		}
		TextPanel.selectedIndex = -1;
    }

	public static void showText(String[] strings) 
	{
		TextPanel.lineSpacing = 0;

		TextPanel.lines = strings;
		TextPanel.left = offsetX;
		TextPanel.top = offsetY;
		TextPanel.width = cellWidth;
		TextPanel.height = cellHeight - 18;
		// Flags 7 include bit 2, so the text is centered. For example, a height of 302 with four
		// 15 px lines gives an offset of (302-60)>>1 = 121.
		TextPanel.flags = 7;
		TextPanel.font = font;
		TextPanel.textR = 255;
		TextPanel.x = 255;
		TextPanel.y = 255;
		TextPanel.scrollMode = 0;
		TextPanel.hasArrows = false;
		// Center vertically when flag 2 is set
		if ((TextPanel.scrollOffset = (TextPanel.flags & 2) != 0 ? TextPanel.height - TextPanel.font.getHeight() * TextPanel.lines.length >> 1 : 0) < 0) {
			TextPanel.scrollOffset = 0;
		}
		TextPanel.maxScroll = -TextPanel.lines.length * TextPanel.getLineHeight() + TextPanel.height;
	}
	
    public final void resetStrings() {
        clearStrings();
        loadStrings();
    }
    
    public void loadStrings() {
        // Menu labels are picked for the current language by indexing with GameResources.status.
        menuItems = new String[]{
                GameResources.startGameLabels[GameResources.status],
                GameResources.highscoresLabels[GameResources.status],
                GameResources.optionsLabels[GameResources.status],
                GameResources.helpLabels[GameResources.status],
                GameResources.creditsLabels[GameResources.status],
                GameResources.quitLabels[GameResources.status]
        };
    }

    private void clearStrings() {
        menuItems = menuTitles = menuSelection = menuScroll = null;
        optionItems = null;
        System.gc();
    }

    /**
     * Mode 7 marks the language list, and the current language starts out selected.
     */
    public void showLanguageMenu() {
    	menuMode = 7;
    	showMenu(languageItems, 5, -1);
    	TextPanel.scrollTo(GameResources.status);
    	TextPanel.selectedIndex = GameResources.status;
    }
    
    public void initMainMenu() {
    	loadStrings();
    	this.subState = 0;
    	languageItems = new String[GameResources.languageNames.length];
		for (int i = 0; i < GameResources.languageNames.length; i++) {
			languageItems[i] = GameResources.languageNames[i];
		}
		// showLanguageMenu does not touch the flag, so exactly one of these two branches runs.
		if (GameResources.flag) {
			this.showLanguageMenu();
			this.pushKey((byte)7);
		}
		if (!GameResources.flag) {
			showMenu(menuItems, 0, -1);
			menuMode = 0;
			this.pushKey((byte)6);
		}
		// Track 44 is loaded and then started looping.
		GameHelper.loadResource(44);
		GameHelper.playMusic(44, true);
    }
    
    public final void cleanupMenu() 
    {
    	// Pops the key id that initMainMenu pushed.
    	popKey();
    	TextPanel.release();
    	clearStrings();
    	languageItems = null;
		GameHelper.stopMusic();
		GameResources.frameData[130] = null;
    }
    
    //================================================================================================================================//
    //================================================================================================================================//
    
	public byte idleState() 
	{
		// Always returns 0, so updateState never leaves the main menu on its own.
		return 0;
	}
	
	public void startState()
	{
    	this.subState = 0;
    	this.pushKey((byte)4);
	}

	public void paint(Graphics g) 
	{
	}
	
	public void endState()
	{
		popKey();
	}

	/**
	 * subState 0 waits for bit 0x40, then shows the quit label and pushes key id 2. In subState 1,
	 * fire or 0x20 returns STATE_TITLE, which moves on to the main menu, and 0x40 goes back to
	 * subState 0.
	 */
	public byte updateHelp() {
		if (this.subState == 1) {
			TextPanel.scroll(keysPressed, frameDelta);
			if ((keysPressed & 0x20) != 0 || (keysPressed & 0x10) != 0) {
				popKey();
				TextPanel.clear();
	        	return STATE_TITLE;
			}
			else if ((keysPressed & 0x40) != 0) {
				popKey();
				TextPanel.clear();
	        	this.subState = 0;
			}
		} else {
			if ((keysPressed & 0x40) != 0) {
				showText(TextPanel.wrapText(GameResources.quitLabels[GameResources.status], cellWidth, font));
				this.subState = 1;
				this.pushKey((byte)2);
				return 0;
			}
		}
		return 0;
	}


	public void showCredits() 
	{
		// Space-based wrapping is forced for this text and the language's own mode is restored
		// afterwards.
		boolean savedMode = TextPanel.noSpaceWrap;
		TextPanel.noSpaceWrap = false;
		textLines = TextPanel.wrapText("GameTest=v01.03.12==Developed by Kestrel Moor", cellWidth, font);
		TextPanel.noSpaceWrap = savedMode;
    	showText(textLines);
    	pushKey((byte)7);
	}

	// The about stuff
	private String[] textLines;
	
	public final void cleanupCredits()
	{
	 	popKey();
	 	textLines = null;
	 	TextPanel.clear();
	}
	
	public byte updateAbout()
	{
		TextPanel.scroll(keysPressed, frameDelta);
		if ((keysPressed & 0x20) != 0 || (keysPressed & 0x10) != 0) {
			return STATE_MAIN_MENU;
		}	
		return 0;
	}
		
    private static final int[] cheatCode = {42, 35, 42, 42, 35, 35, 42, 42, 42, 35, 35, 35}; // *#**##***###
    private int cheatIndex = 0;

	/**
	 * Turns on noSpaceWrap when the current language code starts with "zh". Each code must be at
	 * least two characters long.
	 */
	private static void detectChineseLocale() {
		TextPanel.noSpaceWrap = GameResources.languageCodes[GameResources.status].toCharArray()[0] == 'z' && GameResources.languageCodes[GameResources.status].toCharArray()[1] == 'h';
	}

    /**
     * Matches each language code as a prefix of the microedition.locale property; the first match
     * sets status and wins. For example, "zh-CN" matches a code "zh". It returns true only on a
     * match.
     */
    private static boolean detectLocale() {
        boolean flag = true;
        String locale = System.getProperty("microedition.locale");
        if (locale != null) {
			char[] locale_code = locale.toCharArray();
            for (int i = 0; i < GameResources.languageCodes.length; i++) {
                char[] lang_code = GameResources.languageCodes[i].toCharArray();
                if (locale_code.length >= lang_code.length) {
                    int j;
                    for (j = 0; (j < lang_code.length) && (locale_code[j] == lang_code[j]); j++) {
                    }
                    if (j >= lang_code.length) {
                        flag = false;
                        GameResources.status = (byte)i;
						detectChineseLocale();
                        break;
                    }
                }
            }
        }
        if (flag)
			return false;
		return true;
    }
}
