/*
 * Builds a scrolling line of heights from per-column counts, lowers it under objects resting on
 * it, and draws it. The constructor sizes the point buffers that all instances share. reset
 * rewinds the generator and fills the sample buffer. update shifts that buffer as scrolling
 * crosses sample steps, spawns markers coming into view and places the cursor. render walks the
 * screen, reads heights through sampleAt and fills each unbroken run as a thick black strip, while
 * type-22 markers split time into sections that bound each object's pull.
 */
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public final class Waveform extends SpriteObj
{

	
	protected static int pixelSpacing = 30;

	
	/**
	 * Time units between render points, shared by every instance and set together with
	 * pixelSpacing by the first constructor only.
	 */
	private static int timeScale;
	private static int sampleSpan;
	/**
	 * Time length of one sample; each constructor recomputes it, as it does sampleSpan,
	 * sampleCount and blockWidth.
	 */
	private static int spanUnit;
	private static int bufferLength;
	private static int[] xPositions;
	private static int[] yPositions;
	private static int sampleCount;
	private static int blockWidth;


	public final void render(final Graphics g, final long deltaTime)
	{
		g.setClip(0, 0, GameScreen.width, GameScreen.height);
		boolean startSegment = false;
		int activeSegment = -1;
		if (segments.size() != 0)
		{
			startSegment = true;
			activeSegment = ((SpriteObj)(segments.firstElement())).getX();
		}
		int free = 0;
		int sample;
		// Starts one unit past the last timeScale multiple at or before the scroll position, so
		// points stay on a fixed time grid while scrolling.
		int next = GameScreen2.toScreenX(sample = GameScreen2.scrollPos / timeScale * timeScale + 1);
		int limit = GameScreen.width + pixelSpacing;
		for (; next < limit; next += pixelSpacing, sample += timeScale)
		{
			// The first segment's own x is inserted once as an extra point, so the vertex under it
			// appears in the strip.
			if (startSegment && sample > activeSegment)
			{
				xPositions[free] = GameScreen2.toScreenX(activeSegment);
				yPositions[free] = GameScreen2.layout(sampleAt(activeSegment), 0);
				free++;
				startSegment = false;
			}
			final int y = sampleAt(sample);
			if (y >= 0)
			{
				xPositions[free] = next;
				yPositions[free] = GameScreen2.layout(y, 0);
				free++;
			}
			// keep collecting points until a gap or the right edge is reached
			if (((y >= 0) && (next + pixelSpacing < limit)) || (free == 0))
			{
				continue;
			}
			// A gap closes the run with a point at the gap's start, held at the height of the unit
			// just before it.
			if (y < 0)
			{
				xPositions[free] = GameScreen2.toScreenX(sample);
				yPositions[free] = GameScreen2.layout(sampleAt(sample - 1), 0);
				free++;
			}
			// mirror the points 2 pixels lower to build a closed strip
			int mirror = (free << 1) - 1;
			for (int i = 0; i < free; i++)
			{
				xPositions[mirror] = xPositions[i];
				yPositions[mirror] = yPositions[i] + 2;
				mirror--;
			}
			g.setColor(0, 0, 0);
			// Each triangle joins two neighbouring points with the point opposite them in the
			// mirrored half, covering the band between the upper and lower rows.
			for (int i = 0; i < (free << 1) - 1; i++)
			{
				g.fillTriangle(xPositions[i], yPositions[i], xPositions[i + 1], yPositions[i + 1], xPositions[(free << 1) - 1 - i], yPositions[(free << 1) - 1 - i]);
			}
			free = 0;
		}
		if (cursor.getY() > 0)
		{
			cursor.render(g, deltaTime);
		}
	}

	public Waveform(final int x, final int y)
	{
		segments = new Vector();
		startIndex = x;
		origin = y;
		// spanUnit is the time of one sample, that is one row of a column, and sampleSpan is its
		// width in pixels; the buffer holds a screen of samples plus five columns.
		sampleSpan = (spanUnit = GameScreen2.timeScale / GameScreen2.rowCount * 10000) / GameScreen2.viewScales[0];
		blockWidth = 1 * GameScreen2.rowCount * spanUnit;
		sampleCount = GameScreen.width / sampleSpan + 5 * GameScreen2.rowCount;
		samples = new int[sampleCount];
		spareSamples = new int[sampleCount];
		setDepth(0);
		setWidth(0);
		setHeight(0);
		setZ(0);
		if (xPositions == null)
		{
			// These statics are set only by the first instance. Later instances reuse this point
			// buffer, which render fills afresh each frame.
			pixelSpacing = (timeScale = GameScreen2.timeScale * 10000) / GameScreen2.viewScales[0];
			// The size is (width / pixelSpacing + 10) << 1, because render mirrors each point into
			// the second half.
			xPositions = new int[bufferLength = GameScreen.width / pixelSpacing + 10 << 1];
			yPositions = new int[bufferLength];
		}
	}

	public final void allocateColumns(final int count)
	{
		columnCounts = new int[count];
	}

	public final void setColumn(final int index, final int value)
	{
		columnCounts[index] = value;
	}

	public final void allocateMarkers(final int size)
	{
		backColumnMarkers = new int[size];
		backMarkersTimes = new int[size];
		backMarkersValues = new int[size];
	}

	private void fillSamples(final int offset)
	{
		// The generator state in col, rw and val persists between calls, so each call continues
		// where the previous one stopped; reset must run first.
		for (int i = offset; i < sampleCount; i++)
		{
			// The last row of column -1 is the starting sample and takes origin.
			if ((col == -1) && (rw == GameScreen2.rowCount - 1))
			{
				samples[i] = origin;
				val = origin;
			}
			else if ((col >= 0) && (col < columnCounts.length))
			{
				final int diff;
				// A count of 0 means a flat gap, and counts from 1 upward select a row of
				// weightTable.
				if ((diff = columnCounts[col]) == 0)
				{
					// a negative sample marks a flat gap holding the last value
					samples[i] = -val;
				}
				else
				{
					// Adds this row's weight to the previous height, so each sample builds on the
					// last generated value.
					samples[i] = val + GameScreen2.weightTable[diff - 1][rw];
					val = samples[i];
				}
			}
			else
			{
				// Columns below -1 and past the last column are gaps.
				samples[i] = -val;
			}
			rw++;
			if (rw == GameScreen2.rowCount)
			{
				col++;
				rw = 0;
			}
		}
	}

	public final void update(final long onTime, final long gameTime)
	{
		final int scroll;
		final int firstColumn;
		// Example: spanUnit 1000, rowCount 4 and scroll 10500 give firstColumn 10 - 4 = 6; with
		// oldDiff 5, diff is 1, so the buffer shifts by one sample.
		final int diff = (firstColumn = (scroll = GameScreen2.scrollPos) / spanUnit - GameScreen2.rowCount) - oldDiff;
		// Each marker spawns once, in array order, when its time comes within one unit past the
		// view's right edge; the loop stops at the first later marker, so the markers must be
		// ordered by time.
		while ((spawnIndex < backColumnMarkers.length) && (backMarkersTimes[spawnIndex] < GameScreen2.viewRightEdge(0) + spanUnit))
		{
			final int type = backColumnMarkers[spawnIndex];
			final int time = backMarkersTimes[spawnIndex];
			final int value = backMarkersValues[spawnIndex];
			GameScreen2.queueSpawn(GameScreen2.spawnObject(type, time, value, this));
			spawnIndex++;
		}
		// Leaves sectionIndex at the last type-22 marker already passed; cStart and cEnd begin
		// their searches there.
		while ((scanIndex < backColumnMarkers.length) && ((backMarkersTimes[scanIndex] < GameScreen2.scrollPos) || (backColumnMarkers[scanIndex] != 22)))
		{
			if ((backMarkersTimes[scanIndex] < GameScreen2.scrollPos) && (backColumnMarkers[scanIndex] == 22))
			{
				sectionIndex = scanIndex;
			}
			scanIndex++;
		}
		if (diff > 0)
		{
			offX += spanUnit * diff;
			// The kept tail moves to the front of the spare array, the arrays swap, and only the
			// last diff slots are generated.
			System.arraycopy(samples, diff, spareSamples, 0, sampleCount - diff);
			final int[] temp = samples;
			samples = spareSamples;
			spareSamples = temp;
			fillSamples(sampleCount - diff);
			oldDiff = firstColumn;
		}
		cursor.setX(scroll);
		cursor.setY(sampleAt(scroll));
	}

	public final int sampleAt(final int x)
	{
		int pos;
		// Returns -1 past the buffer end, and render treats any negative as a gap.
		if ((pos = (x - offX) / spanUnit) >= sampleCount)
		{
			return -1;
		}
		int next;
		if ((next = pos + 1) >= sampleCount)
		{
			next = pos;
		}
		final long frac = x % spanUnit;
		// When the next sample is a gap, an exact boundary returns the current sample and any
		// other position returns the negative gap value.
		if (samples[next] < 0)
		{
			if (frac == 0)
			{
				return samples[pos];
			}
			return samples[next];
		}
		final int sectionStart = cStart(x);
		final int sectionEnd = cEnd(x);
		int slack = 0;
		for (final Enumeration e = segments.elements(); e.hasMoreElements();)
		{
			final SpriteObj segment;
			if ((((segment = (SpriteObj)(e.nextElement()))).getX() > sectionStart) && (segment.getX() < sectionEnd))
			{
				final int before = segment.getX() - sectionStart;
				final int after = sectionEnd - segment.getX();
				int dist;
				int span;
				if (x < segment.getX())
				{
					dist = x - sectionStart;
					span = before;
				}
				else
				{
					dist = sectionEnd - x;
					span = after;
				}
				long depth;
				// Example: a segment at the middle of a 400000-long section has before = after =
				// 200000, so the drop under it is 200000*200000/300000 = 133333; halfway to it,
				// dist/span is 1/2, giving 66666. Each segment in the section adds its own drop.
				if ((depth = (before < after) ? before : after) > 300000L)
				{
					depth = 300000L;
				}
				slack += (int)(depth * 200000L / 300000L * dist / span);
			}
		}
		int start;
		// A gap sample stores -val, so its magnitude serves as the start height.
		if ((start = samples[pos]) < 0)
		{
			start = -start;
		}
		return -slack + (int)(((start * (spanUnit - frac)) + (samples[next] * frac)) / spanUnit);
	}

	public final boolean isSameCell(final Player2 player, final Unit unit)
	{
		// Returns true only when the player is a registered segment, neither object has state 1,
		// and both lie in the same section.
		if (!segments.contains(player))
		{
			return false;
		}
		final int c1 = cStart(player.getX());
		final int d1 = cEnd(player.getX());
		final int c2 = cStart(unit.getX());
		final int d2 = cEnd(unit.getX());
		if ((player.state != 1) && (unit.state != 1) && (c1 == c2) && (d1 == d2))
		{
			return true;
		}
		return false;
	}

	public final void addSegment(final SpriteObj s)
	{
		if (!segments.contains(s))
		{
			segments.addElement(s);
		}
	}

	public final void removeSegment(final SpriteObj s)
	{
		if (segments.contains(s))
		{
			segments.removeElement(s);
		}
	}

	public final void reset()
	{
		super.reset();
		spawnIndex = 0;
		scanIndex = 0;
		sectionIndex = 0;
		oldDiff = 0;
		// Example: with startIndex s, after (s+1)*rowCount samples the origin sample lands at time
		// s*rowCount*spanUnit, which is cStart's default section start.
		offX = -blockWidth;
		col = -2 - startIndex;
		val = origin;
		rw = GameScreen2.rowCount - 1;
		fillSamples(0);
		segments.removeAllElements();
	}

	public final void setMarker(final int index, final int type, final int time, final int value)
	{
		backColumnMarkers[index] = type;
		backMarkersTimes[index] = time;
		backMarkersValues[index] = value;
	}

	private int cStart(final int time)
	{
		// Finds the time of the last type-22 marker at or before time, or the start of column 0 if
		// there is none; the scan stops at the first later marker.
		int result = startIndex * spanUnit * GameScreen2.rowCount;
		final int start = sectionIndex;
		for (int i = start; (i < backColumnMarkers.length) && (backMarkersTimes[i] <= time); i++)
		{
			if ((backMarkersTimes[i] <= time) && (backColumnMarkers[i] == 22))
			{
				result = backMarkersTimes[i];
			}
		}
		return result;
	}

	private int cEnd(final int time)
	{
		int result = (startIndex + columnCounts.length) * spanUnit * GameScreen2.rowCount;
		final int start = sectionIndex;
		int i;
		// Skips markers at or before time; the next type-22 marker gives the section end, and the
		// end of the last column is the default.
		for (i = start; (i < backColumnMarkers.length) && (backMarkersTimes[i] <= time); i++)
		{
		}
		for (; (i < backColumnMarkers.length) && (backColumnMarkers[i] != 22); i++)
		{
		}
		if (i < backColumnMarkers.length)
		{
			result = backMarkersTimes[i];
		}
		return result;
	}

	/**
	 * Objects resting on the line, held without duplicates; each one lowers sampleAt values within
	 * its section.
	 */
	private Vector segments;
	protected int startIndex;
	private int spawnIndex;
	private int scanIndex;
	private int sectionIndex;
	private int oldDiff;
	private int offX;
	private int origin;
	/**
	 * val is the last generated height, and col and rw give the column and row that the next
	 * sample belongs to.
	 */
	private int val;
	private int col;
	private int rw;
	public Unit cursor;
	private int[] columnCounts;
	/**
	 * Parallel arrays of marker type, time and value, filled by setMarker.
	 */
	private int[] backColumnMarkers;
	private int[] backMarkersTimes;
	private int[] backMarkersValues;
	/**
	 * samples and spareSamples swap in update; sample i covers time offX + i * spanUnit.
	 */
	private int[] samples;
	private int[] spareSamples;
}
