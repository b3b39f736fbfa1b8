/*
 * A sprite that rides Waveform tracks. init copies a kind's entries from the static per-kind
 * tables, which must be filled first, and attaches the unit to a track. Each update moves the
 * unit, adjusts its vertical velocity, and then either lands it on target (state 0) or marks it
 * loose (state 1) so it looks for another track among GameScreen2.activeWaves. target is the
 * current track and lastTrack is a track to skip when searching; attachTo takes the unit off the
 * old target's segments. Kind 22 only culls itself, and kinds -1 and 23 have their own cases.
 */
import java.util.Enumeration;
import java.util.Vector;

public class Unit extends SpriteObj {
	public Waveform target;
	protected Waveform lastTrack;
	public int state;
	protected int offset;
	protected int speed;
	protected byte phase;
	protected byte moveMode;
	protected boolean followFlag;
	protected boolean attached;
	public boolean idle = false;
	public boolean active = true;
	public static long lastTickTime;
	/**
	 * Shared by all units: the time at which a kind -1 unit first got a negative velocity while
	 * the special case applied; -1 means unset.
	 */
	public static long firstTouchTime = -1L;
	public int level;

	public static int[] posTable;
	public static int[] widthTable;
	public static int[] heightTable;
	public static int[] stepTable;
	public static int[] altTable;
	public static int[] speedTable;
	public static byte[] kindTable;
	public static byte[] moveTable;
	public static int[][] frameTable;
	public static long[] timeTable;
	public static int[] flagTable;
	protected int flags;
	/**
	 * Direction and timer of the vertical bob in move mode 1.
	 */
	private int moveDir = 1;
	private long moveTimer = 0L;

	/**
	 * attachTo(null) runs while target still holds the old track, so the unit leaves that track's
	 * segment list.
	 */
	public void reset() {
		super.reset();
		attachTo(null);
		lastTrack = null;
		setZ(1);
		state = 0;
		phase = 0;
		attached = false;
		followFlag = false;
		idle = false;
		active = true;
	}

	/**
	 * Kind 23 switches to ANIM_SEQUENCE at 200 ms. Other kinds add score and, for rows longer than
	 * two, freeze on the final entry that init leaves out.
	 */
	public final void updateFrame() {
		if (kind == 23) {
			frames = ANIM_SEQUENCE;
			frameDelay = 200L;
			return;
		}
		GameScreen2.addScore(200);
		int i;
		if (frameTable[kind].length > 2) {
			for (i = 0; i < frames.length; ++i) {
				frames[i] = frameTable[kind][frameTable[kind].length - 1];
			}
			return;
		}
	}

	public final void update(long dt, long elapsed) {
		if (kind == 22) {
			cullIfOffscreen(dt);
			return;
		}
		// The labelled block lets a landing skip straight to the track search and culling steps
		// below.
		checkTrack: {
			if (GameScreen2.gameStarted
					|| (!GameScreen2.gameStarted && kind == -1)) {
				// An idle kind 23 unit does not move but is still checked against its track.
				if (kind != 23 || !idle) {
					advance(dt, elapsed);
					if (!GameScreen2.levelComplete || !Player2.isClimbing()) {
						// elapsed * (speed - 50) / 10 is added, so speed 50 adds nothing; e.g.
						// speed 30 and elapsed 20 add -40. Outside the kind -1 case the result is
						// floored at -1000.
						int n = velocity[1]
								+ (int) elapsed * (speed - 50) / 10;
						if (kind == -1
								&& (GameScreen2.levelComplete || (Player2.playerState == 3 && Player2.playerTimer > 0))) {
							// A negative velocity is held at 0 for 100 ms after firstTouchTime is
							// set, then set to -4000; when the level is complete it is set to
							// -4000 at once.
							if (n < 0) {
								if (firstTouchTime == -1L) {
									firstTouchTime = dt;
								}
								if (GameScreen2.levelComplete
										|| dt - firstTouchTime > 100L) {
									n = -4000;
								} else {
									n = 0;
								}
							}
						} else if (n < -1000) {
							n = -1000;
						}
						velocity[1] = n;
					}
					if (followFlag && GameScreen2.gameStarted
							&& !GameScreen2.levelComplete) {
						setX(getX() + GameScreen2.scrollStep);
					}
					move(dt, elapsed);
				}
				if (target == null || phase == 3) {
					state = 1;
				} else {
					int targetY = target.sampleAt(getX());
					Unit activeUnit = Player2.activeUnit;
					// Landing is tried when y is below targetY + offset + 10000 and target is not
					// lastTrack, in phase 4, or when this is the player's active unit with nonzero
					// flags and the player is not jumping.
					if ((getY() < targetY + offset + 10000 && lastTrack != target)
							|| phase == 4
							|| (activeUnit != null && activeUnit.equals(this)
									&& activeUnit.flags != 0 && !Player2
										.isJumping())) {
						// A negative velocity is zeroed on landing; a positive one skips landing.
						if (velocity[1] <= 0) {
							// Land on the track when it lies below.
							if (targetY >= 0) {
								if (velocity[1] < 0) {
									velocity[1] = 0;
								}
								state = 0;
								if (attached) {
									target.addSegment(this);
								}
								setCoord(target.sampleAt(getX()) + offset, 1);
							}
							// Leaves the block even when targetY is negative, so such a unit keeps
							// its previous state.
							break checkTrack;
						}
					}
					// In phase 2 other kinds drop their track and go idle; kind 23 is pinned at
					// offset -180000 from the track when it shares a cell with the player or is
					// already idle, and otherwise goes loose.
					if ((phase == 0 || phase == 2)
							&& !GameScreen2.levelComplete) {
						if (phase == 2 && target != null) {
							if (kind != 23) {
								attachTo(null);
								idle = true;
								updateFrame();
							} else if (target.isSameCell(GameScreen2.player2,
									this) || idle) {
								offset = -180000;
								setCoord(target.sampleAt(getX()) + offset, 1);
								idle = true;
								updateFrame();
							} else if (kind == 23) {
								state = 1;
							}
						} else if (target == null || targetY < 0) {
							state = 1;
						}
					}
				}
			}
		}
		Waveform track;
		if (state == 1 && (phase == 0 || (phase == 2 && kind == 23))
				&& !GameScreen2.levelComplete) {
			// findNextTrack already skips lastTrack, so any result, including null, becomes the
			// new target.
			if ((track = findNextTrack(-1)) == null || lastTrack != track) {
				attachTo(track);
			}
			// The unit leaves the new target's segments; it is added back only on landing while
			// attached is set.
			if (target != null) {
				target.removeSegment(this);
			}
		}
		// Reads target, so a kind -1 unit in state 0 needs a track.
		if (kind == -1 && state == 0) {
			setY(target.sampleAt(getX()) + offset);
		}
		cullIfOffscreen(dt);
		updateVelocity(1, elapsed);
	}

	public final void moveLeft(long units) {
		// 500 per unit, e.g. 3 units shifts x by -1500.
		shift(-500 * (int) units, 0);
	}

	public final void moveRight(long units) {
		shift(500 * (int) units, 0);
	}

	/**
	 * The search runs while lastTrack is the current track, so that track is skipped. attachTo
	 * then clears lastTrack, so it is set again to keep excluding the old track from later
	 * landings and searches.
	 */
	public final void snapToTrack() {
		state = 1;
		Waveform previousTarget = target;
		lastTrack = target;
		attachTo(findNextTrack(-1));
		lastTrack = previousTarget;
	}

	/**
	 * Returns 1 when the track's value at x is above y, -1 when below, 0 when equal.
	 */
	private static int compareToTrack(int x, int y, Waveform track) {
		int diff;
		if ((diff = track.sampleAt(x) - y) > 0) {
			return 1;
		}
		if (diff < 0) {
			return -1;
		}
		return 0;
	}

	public final Waveform findNextTrack(int direction) {
		return inRange(direction, getX(), getMinEdge(1) + offset);
	}

	public final Waveform findPrevTrack(int range) {
		return inRange(-1, getX(), getMinEdge(1) - offset / 2);
	}

	/**
	 * Candidates lie on the direction side of y, sample above 0 at x and are not lastTrack; among
	 * them the one nearest y wins, and ties keep the earlier one. Example: y 100, direction -1,
	 * samples 40, 80, 120: 120 is excluded and 80 beats 40.
	 */
	private Waveform inRange(int direction, int x, int y) {
		Waveform best = null;
		Vector v;
		Enumeration e = (v = GameScreen2.activeWaves).elements();
		Waveform track;
		while (e.hasMoreElements()) {
			track = (Waveform) e.nextElement();
			int cmp = compareToTrack(x, y, track);
			if (cmp == direction && track.sampleAt(x) > 0 && track != lastTrack) {
				if (best == null) {
					best = track;
				} else if (compareToTrack(x, track.sampleAt(x), best) == direction) {
					best = track;
				}
			}
		}
		return best;
	}

	public final boolean hasTrackBeyond(int x, int y) {
		Vector v;
		Enumeration e = (v = GameScreen2.activeWaves).elements();
		while (e.hasMoreElements()) {
			Waveform track = (Waveform) e.nextElement();
			// Returns true for the first track other than lastTrack whose sample at x is below y.
			if (track.sampleAt(x) >= y || track == lastTrack) {
				continue;
			}
			return true;
		}
		return false;
	}

	public final void attachTo(Waveform track) {
		if (target != null) {
			target.removeSegment(this);
		}
		lastTrack = null;
		target = track;
	}

	/**
	 * track must be non-null. Frame rows of length 2 are shared as they are; other rows are copied
	 * without their last entry, which updateFrame uses later, e.g. a row of 5 gives 4 frames.
	 */
	public final void init(int kindIndex, int startX, int trackOffset,
			Waveform track) {
		kind = kindIndex;
		reset();
		attachTo(track);
		int trackY = track.sampleAt(startX) + trackOffset;
		setCoord(startX, 0);
		setCoord(trackY, 1);
		setCoord(posTable[kindIndex], 2);
		setWidth(widthTable[kindIndex]);
		setHeight(heightTable[kindIndex]);
		setDepth(2);
		velocity[0] = stepTable[kindIndex];
		velocity[1] = altTable[kindIndex];
		velocity[2] = 0;
		offset = trackOffset;
		int i;
		if (frameTable[kindIndex].length != 2) {
			frames = new int[frameTable[kindIndex].length - 1];
			for (i = 0; i < frames.length; ++i) {
				frames[i] = frameTable[kindIndex][i];
			}
		} else {
			frames = frameTable[kindIndex];
		}
		frameDelay = timeTable[kindIndex];
		phase = kindTable[kindIndex];
		moveMode = moveTable[kindIndex];
		active = true;
		if (moveMode == 2) {
			active = false;
		}
		speed = speedTable[kindIndex];
		flags = flagTable[kindIndex];
	}

	/**
	 * Mode 0 moves x by stepTable[kind] * elapsed. Mode 1 moves y the same way and flips direction
	 * once the timer passes 500 ms; since the check comes before the add, the flip lands one
	 * update late. Other positive modes do not move.
	 */
	public void advance(long dt, long elapsed) {
		if (moveMode > 0) {
			if (moveMode == 1) {
				setY(getY() + stepTable[kind] * (int) elapsed * moveDir);
				if (moveTimer > 500L) {
					moveTimer = 0L;
					moveDir = -moveDir;
				}
				moveTimer += elapsed;
			}
		} else {
			setX(getX() + stepTable[kind] * (int) elapsed);
		}
	}

	public final boolean isOnGround() {
		if (flags != 0 && flags != 1) {
			return false;
		}
		return true;
	}

	public boolean isValid() {
		// Valid only for flags 0, 1 or 2.
		if (flags != 2 && flags != 0 && flags != 1) {
			return false;
		}
		return true;
	}
}
