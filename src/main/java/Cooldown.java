/**
 * Latches once GameScreen2.activate(timeoutId) succeeds in tickTrigger, so later ticks skip the
 * call until reset clears the latch.
 */
public final class Cooldown {
	private int timeoutId;
	private boolean fired;
	private static int[] pool = new int[0];

	public Cooldown(int[][] params) {
		timeoutId = params[0][0];
	}

	public final void reset() {
		fired = false;
	}

	public final void tickTrigger(long timestamp) {
		if (!fired && GameScreen2.activate(timeoutId)) {
			fired = true;
		}
	}
}
