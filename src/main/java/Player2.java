/**
 * The player, Leo: a Unit of kind -1 that GameScreen2.loadLevel creates and resets, and that
 * GameScreen2.activate drops onto the first wire. Unit.update already carries gravity, the landing
 * on a wire and the scroll; this class adds the control from GameScreen's key bits, the jump, the
 * hits, the lives and the power-ups.
 */
public final class Player2 extends Unit {
	// The frames Leo stands in; a unit of kinds 2 to 6 showing them does not cycle its level.
	public static final int[] steadyFrames = { 87, 88 };
	// Charge of the jump while UP is held, 0 to 600; drawWorld draws it as the energy bar.
	public static int energy;
	// 3 hammer (the scroll slows), 4 chili (nothing hurts and the scroll doubles), 6 potion (the
	// jump doubles); powerTime counts down with the frames.
	public static int powerType;
	public static int powerTime;
	public static long blinkTimer;
	// 3 while Leo falls after a hit or a fall out of the world, for playerTimer more.
	public static int playerState;
	public static int playerTimer;
	// The unit Leo touched last.
	public static Unit activeUnit;
	private static boolean jumping;
	// Set while the charge comes from the UP key rather than from the tutorial's script.
	private static boolean charging;

	public Player2() {
		kind = -1;
		setWidth(150000);
		setHeight(220000);
	}

	public void reset() {
		super.reset();
		frames = steadyFrames;
		frameDelay = 200L;
		followFlag = true;
		attached = true;
		// Half the height, so Leo's feet are on the wire.
		offset = 110000;
		speed = 30;
		velocity[0] = velocity[1] = 0;
		setCoord(GameScreen.width / 4 * GameScreen2.viewScales[0], 0);
		setCoord(GameScreen2.maxBounds[1], 1);
		energy = 0;
		powerType = 0;
		powerTime = 0;
		playerState = 0;
		playerTimer = 0;
		activeUnit = null;
		jumping = false;
		charging = false;
	}

	/**
	 * The step that Unit.update runs each frame: the power-up and the fall count down, the stage
	 * ends once the scroll has reached its end, and the keys move Leo.
	 */
	public void advance(long dt, long elapsed) {
		if (powerTime > 0 && (powerTime -= (int) elapsed) <= 0) {
			powerTime = 0;
			powerType = 0;
		}
		if (playerState == 3) {
			if ((playerTimer -= (int) elapsed) > 0) {
				return;
			}
			// With no life left the stage ends after the fall; otherwise Leo drops back in from
			// the top of the world onto the highest wire.
			if (GameScreen2.levelComplete) {
				GameScreen2.lockInput = true;
				return;
			}
			playerState = 0;
			phase = 0;
			state = 1;
			velocity[1] = 0;
			setCoord(GameScreen2.maxBounds[1], 1);
			return;
		}
		if (GameScreen2.outOfRange) {
			GameScreen2.lockInput = true;
			return;
		}
		if (state == 0) {
			jumping = false;
		}
		int keys = GameScreen.keysDown;
		if ((keys & 4) != 0) {
			moveLeft(elapsed);
		}
		if ((keys & 8) != 0) {
			moveRight(elapsed);
		}
		// Leo stays on the screen.
		int half = getWidth() / 2;
		if (getX() < GameScreen2.viewPositions[0] + half) {
			setX(GameScreen2.viewPositions[0] + half);
		} else if (getX() > GameScreen2.viewRightEdge(0) - half) {
			setX(GameScreen2.viewRightEdge(0) - half);
		}
		if ((keys & 1) != 0 && state == 0) {
			startJump(dt, (int) elapsed);
			charging = true;
		} else if (charging) {
			charging = false;
			releaseJump(dt);
		}
		if ((GameScreen.keysPressed & 2) != 0) {
			duck();
		}
	}

	public final void startJump(long time, int elapsed) {
		if ((energy += elapsed) > 600) {
			energy = 600;
		}
	}

	/**
	 * Leaves the wire upward, faster for a longer charge: a full charge passes the wire above, on
	 * which Unit.update then lands Leo. The potion doubles the speed.
	 */
	public final void releaseJump(long time) {
		if (state == 0) {
			velocity[1] = 1000 + energy * 3 / 2;
			if (powerType == 6 && hasPowerUp()) {
				velocity[1] <<= 1;
			}
			state = 1;
			jumping = true;
		}
		energy = 0;
	}

	/**
	 * Drops through the wire Leo stands on to the one below, when there is one.
	 */
	public final void duck() {
		if (state == 0 && target != null && hasTrackBeyond(getX(), target.sampleAt(getX()))) {
			int wireY = target.sampleAt(getX());
			snapToTrack();
			setCoord(wireY - 1, 1);
		}
	}

	/**
	 * By the other unit's flags from game.dat: 0 a star, which pops off its wire so that
	 * Unit.update scores it; 1 an obstacle, which costs a life unless the chili runs; 2 a bubble,
	 * whose kind is the power-up it gives.
	 */
	public void onHit(SpriteObj other) {
		if (!(other instanceof Unit) || playerState == 3 || GameScreen2.levelComplete) {
			return;
		}
		Unit unit = (Unit) other;
		if (unit.idle) {
			return;
		}
		activeUnit = unit;
		switch (unit.flags) {
		case 0:
			unit.velocity[1] = 1000;
			break;
		case 1:
			GameScreen2.addToLayerPending(unit);
			if (!isShielded()) {
				loseLife();
			}
			break;
		case 2:
			GameScreen2.addToLayerPending(unit);
			powerType = unit.kind;
			powerTime = 10000;
			break;
		}
	}

	public boolean isFixed() {
		return true;
	}

	/**
	 * Leo is never culled: falling out of the bottom of the world costs a life instead.
	 */
	protected void cullIfOffscreen(long time) {
		if (playerState != 3 && getMinEdge(1) < GameScreen2.minOffsets[1]) {
			loseLife();
		}
	}

	private void loseLife() {
		if (--GameScreen2.lives <= 0) {
			GameScreen2.lives = 0;
			GameScreen2.levelComplete = true;
		}
		playerState = 3;
		playerTimer = 1000;
		// Phase 3 falls through the wires.
		phase = 3;
		firstTouchTime = -1L;
		energy = 0;
		jumping = false;
		charging = false;
		attachTo(null);
	}

	/**
	 * The running power-up's type, or null when none runs (the HUD then shows the empty item).
	 */
	public final Object getItem(int index) {
		return hasPowerUp() ? new Integer(powerType) : null;
	}

	public final boolean ignoresBounds() {
		return playerState == 3;
	}

	public static boolean isStopped() {
		return playerState == 3;
	}

	public static boolean hasPowerUp() {
		return powerTime > 0;
	}

	public static boolean isShielded() {
		return powerType == 4 && hasPowerUp();
	}

	// The chili also makes Leo run wild: the scroll doubles.
	public static boolean isBoosted() {
		return isShielded();
	}

	public static boolean isSlowed() {
		return powerType == 3 && hasPowerUp();
	}

	public static boolean isCharged() {
		return energy >= 600;
	}

	public static boolean isRaisedHigh() {
		return isCharged();
	}

	public static boolean isRaisedLow() {
		return energy > 0;
	}

	public static boolean isJumping() {
		return jumping;
	}

	public static boolean isClimbing() {
		return jumping && GameScreen2.player2.velocity[1] > 0;
	}
}
