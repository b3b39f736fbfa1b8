/*
 * Holds one shared, all-static text area. wrapText splits a string into lines that fit a pixel
 * width, and paint draws the lines array from top + scrollOffset inside a clip of the panel.
 * scroll moves that offset one line at a time between maxScroll and 0, and also calls tick. tick
 * flips arrowFlip every 500 ms of accumulated time; paint shows the up arrow only while arrowFlip
 * is set and the down arrow only while it is clear, so the two alternate. lines and font must be
 * set before paint, scroll or getLineHeight run.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextPanel {
	public static int arrowSize;
	public static int arrowMargin;
	public static int highlightX;
	public static int highlightY;
	private static int highlightR;
	public static int shadowR;
	public static int shadowG;
	public static int shadowB;
	public static int lineSpacing;
	public static int left;
	public static int top;
	public static int width;
	public static int height;
	public static int flags;
	public static int padLeft;
	public static int padTop;
	public static int padRight;
	public static boolean wrapEnabled;
	public static boolean noSpaceWrap;
	public static String[] lines;
	/**
	 * Pixel shift added to top when painting: 0 puts the first line at top, negative values move
	 * the text up, and scroll keeps it within maxScroll..0.
	 */
	public static int scrollOffset;
	public static int textR;

	public static int x;
	public static int y;
	public static int textStyle;
	public static boolean arrowFlip;
	/**
	 * Milliseconds added up by tick since arrowFlip last changed.
	 */
	private static int tickCounter;
	public static boolean hasArrows;

	public static String[] rowTexts;

	public static short[] imageIds;

	public static short[] altImageIds;

	public static short baseImageId;

	public static boolean[] lineFlags;

	public static int spareI;

	public static int contentTop;

	public static int contentHeight;

	public static int scrollMode;

	public static Font titleFont;

	public static int spareK;

	public static int gapTop;

	public static int gapBottom;

	public static int gapLeft;

	public static int gapRight;

	public static int scrollPos;

	public static int selectedIndex;

	public static int barX;

	public static int barY;

	public static int barWidth;

	public static int barHeight;

	public static int markerX;

	public static int markerY;

	public static int maxScroll;
	public static Font font;
	private static int highlightG;
	private static int highlightB;
	public static int boundsAlpha;

	// Colours of the selected line (setTextColor) and of the lines past lastVisible, which the
	// menu shows but does not let the selection reach.
	public static int selR, selG, selB;
	public static int boldR, boldG, boldB;
	public static int lastVisible;
	public static int focusIndex = -1;
	public static int firstItem;
	public static boolean checkDisabled;
	public static boolean listChanged;
	public static Object focusControl;

	public static void setTextColor(int r, int g, int b) {
		selR = r;
		selG = g;
		selB = b;
	}

	/**
	 * Drops the shown lines and their icons before another list is shown.
	 */
	public static void reset() {
		release();
		clear();
	}

	public static void setHighlight(int r, int g, int b) {
		highlightR = 255;
		highlightG = 255;
		highlightB = 255;
	}

	public static void setShadow(int r, int g, int b) {
		shadowR = 100;
		shadowG = 100;
		shadowB = 100;
	}

	public static void setScrollStep(int amount, int offset) {
		arrowMargin = 5;
		arrowSize = 5;
	}

	public static void setBounds(int topPadding, int width, int scrollDistance) {
		boundsAlpha = 255;
		highlightX = width;
		highlightY = scrollDistance;
	}

	/**
	 * Returns src itself when it holds no more than count entries; otherwise copies the first
	 * count into a new array and nulls them in src, so the larger buffer keeps no references.
	 */
	private static String[] trimArray(String[] src, int count) {
		if (count >= src.length) {
			return src;
		}
		String[] trimmed = new String[count];
		for (int i = 0; i < count; ++i) {
			trimmed[i] = src[i];
			src[i] = null;
		}
		return trimmed;
	}

	/**
	 * When index is past the end, the array doubles before the write, e.g. index 8 in wrapText's
	 * first 8-slot array gives 16 slots; wrapText adds lines one at a time, so one doubling always
	 * makes room.
	 */
	private static String[] appendLine(String[] list, String line, int index) {
		String[] a;
		int i;
		if (index >= list.length) {
			a = list;
			String[] b;
			int length;
			b = new String[(length = list.length) << 1];
			for (i = 0; i < length; ++i) {
				b[i] = a[i];
				a[i] = null;
			}
			list = b;
			System.gc();
		}
		list[index] = line;
		return list;
	}

	public static String[] wrapText(String text, int width, Font font) {
		int maxSpaceWidth;
		String[] lines = new String[8];
		int lineCount = 0;
		int i = 0;
		StringBuffer buf = new StringBuffer();
		StringBuffer curLine = new StringBuffer();
		// With noSpaceWrap words are joined with no space between them, so no space width is
		// reserved.
		if (noSpaceWrap) {
			maxSpaceWidth = 0;
		} else {
			maxSpaceWidth = font.stringWidth(" ");
		}
		while (i < text.length()) {
			// The last character counts as a word end so the final word is flushed even without a
			// trailing separator.
			boolean last = i == text.length() - 1;
			char ch;
			if ((ch = text.charAt(i)) != ' ' && ch != '=' && !last) {
				buf.append(ch);
			} else {
				// The final character joins the word unless it is itself a separator.
				if (ch != '=' && ch != ' ' && last) {
					buf.append(ch);
				}
				String word = buf.toString();
				int wordWidth = font.stringWidth(word);
				int lineWidth;
				if ((lineWidth = font.stringWidth(curLine.toString()))
						+ maxSpaceWidth + wordWidth >= width) {
					// The line is stored only if it has text, so an over-wide first word does not
					// produce an empty line; two spaces in a row make an empty word that adds an
					// extra space to a non-empty line.
					if (curLine.length() > 0) {
						lines = appendLine(lines, curLine.toString(),
								lineCount++);
						System.gc();
						curLine.delete(0, curLine.length());
					}
					curLine.append(word);
				} else {
					if (!noSpaceWrap && curLine.length() > 0) {
						curLine.append(' ');
					}
					curLine.append(word);
				}
				// '=' forces a line break
				if (ch == '=') {
					// The line is stored even when empty, so "==" yields a blank line between
					// texts.
					lines = appendLine(lines, curLine.toString(), lineCount++);
					System.gc();
					curLine.delete(0, curLine.length());
				}
				buf.delete(0, buf.length());
			}
			++i;
		}
		// Flushes whatever follows the last separator.
		if (curLine.length() > 0) {
			lines = appendLine(lines, curLine.toString(), lineCount++);
			System.gc();
			curLine.delete(0, curLine.length());
		}
		String[] result = trimArray(lines, lineCount);
		System.gc();
		return result;
	}

	public static int getLineHeight() {
		// Row pitch used by paint and scroll.
		return font.getHeight() + lineSpacing;
	}

	public static void clear() {
		lines = null;
		font = null;
	}

	/**
	 * Rows are drawn from top + scrollOffset downward; rows that end at or above top are skipped,
	 * and drawing stops at the first row starting at or below top + height. Example: top 20, line
	 * height 12, scrollOffset -30: row 0 at y -10 and row 1 at y 2 are skipped, row 2 at y 14 is
	 * drawn since 14 + 12 > 20. The caller's clip is restored at the end.
	 */
	public static void paint(Graphics g) {
		int y = top + scrollOffset;
		int i = 0;
		int n = lines.length;
		int lineH = getLineHeight();
		boolean center = (flags & 1) != 0;
		g.setFont(font);
		int clipX = g.getClipX();
		int clipY = g.getClipY();
		int clipW = g.getClipWidth();
		int clipH = g.getClipHeight();
		// The clip widens by two arrow sizes when hasArrows so arrows drawn right of the text are
		// not cut off.
		g.setClip(left, top, width + (hasArrows ? arrowSize << 1 : 0), height);
		while (i < n && y < top + height) {
			if (y + lineH > top) {
				if (center) {
					GameHelper.drawCenteredText(g, lines[i], left + width / 2,
							y, textR, x, TextPanel.y, textStyle);
				} else {
					GameHelper.drawText(g, lines[i], left, y, textR, x,
							TextPanel.y, textStyle);
				}
			}
			i++;
			y += lineH;
		}
		if ((flags & 4) != 0) {
			// With hasArrows the arrow sits in the extra column right of the text; otherwise it is
			// drawn inside the text area, arrowSize + arrowMargin in from its right edge.
			int arrowX = left
					+ width
					+ (hasArrows ? arrowSize : -arrowSize - arrowMargin);
			// Each arrow is drawn twice: a full triangle in the shadow colour, then one two rows
			// smaller in the highlight colour shifted one pixel toward the base.
			if (scrollOffset < 0 && arrowFlip) {
				int arrowY = top + arrowMargin;
				g.setColor(shadowR, shadowG, shadowB);
				drawArrow(g, arrowX, arrowY, arrowSize, 0);
				g.setColor(highlightR, highlightG, highlightB);
				drawArrow(g, arrowX, arrowY + 1, arrowSize - 2, 0);
			}
			if (scrollOffset > maxScroll && !arrowFlip) {
				int arrowY = top + height - 1 - arrowMargin;
				g.setColor(shadowR, shadowG, shadowB);
				drawArrow(g, arrowX, arrowY, arrowSize, 1);
				g.setColor(highlightR, highlightG, highlightB);
				drawArrow(g, arrowX, arrowY - 1, arrowSize - 2, 1);
			}
		}
		g.setClip(clipX, clipY, clipW, clipH);
	}

	/**
	 * Bit 0 of direction moves one line toward the start and bit 1 one line toward the end,
	 * clamped to 0 and maxScroll; if both are set, bit 0 wins while there is room. Example: lineH
	 * 12, scrollOffset -5, bit 0 gives 7, clamped to 0. Without flags bit 2 nothing scrolls, but
	 * tick still runs.
	 */
	public static void scroll(int direction, int elapsed) {
		int lineH = getLineHeight();
		if ((flags & 4) != 0) {
			if ((direction & 1) != 0 && scrollOffset < 0) {
				scrollOffset += lineH;
				if (scrollOffset > 0) {
					scrollOffset = 0;
				}
			} else if ((direction & 2) != 0 && scrollOffset > maxScroll) {
				scrollOffset -= lineH;
				if (scrollOffset < maxScroll) {
					scrollOffset = maxScroll;
				}
			}
		}
		tick(elapsed);
	}

	/**
	 * Draws a filled triangle of size scan lines with its tip at (x, y): direction 0 points up, 1
	 * down, 2 left, 3 right; other values draw nothing.
	 */
	public static void drawArrow(Graphics g, int x, int y, int size,
			int direction) {
		for (int i = 0; i < size; ++i) {
			switch (direction) {
			case 0: {
				g.drawLine(x - i, y + i, x + i, y + i);
				break;
			}
			case 1: {
				g.drawLine(x - i, y - i, x + i, y - i);
				break;
			}
			case 2: {
				g.drawLine(x + i, y - i, x + i, y + i);
				break;
			}
			case 3: {
				g.drawLine(x - i, y - i, x - i, y + i);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * The counter restarts at 0 rather than keeping the excess, so a single 700 ms step still
	 * gives one flip.
	 */
	public static void tick(int elapsed) {
		tickCounter += elapsed;
		if (tickCounter >= 500) {
			tickCounter = 0;
			arrowFlip = !arrowFlip;
		}
	}

	/**
	 * Slot height used by scrollTo; needs titleFont, which release sets to null.
	 */
	public static int getTitleHeight() {
		return titleFont.getHeight() + lineSpacing;
	}

	/**
	 * Every id in both icon arrays goes back through GameHelper.releaseImage, then baseImageId
	 * when it is not negative; the arrays, row texts and title font are then dropped.
	 */
	public static void release() {
		int i;
		if (imageIds != null) {
			for (i = 0; i < imageIds.length; ++i) {
				GameHelper.releaseImage(imageIds[i]);
			}
		}
		if (altImageIds != null) {
			for (i = 0; i < altImageIds.length; ++i) {
				GameHelper.releaseImage(altImageIds[i]);
			}
		}
		if (baseImageId >= 0) {
			GameHelper.releaseImage(baseImageId);
		}
		imageIds = null;
		altImageIds = null;
		lineFlags = null;
		rowTexts = null;
		titleFont = null;
	}

	/**
	 * Only rows with text take a title-height slot. With scrollMode bit 2 set, just the selection
	 * changes. Example: top 20, height 100, slot 15, row at 110 gives scrollOffset -6.
	 */
	public static void scrollTo(int targetRow) {
		int scanY = top;
		if ((scrollMode & 2) == 0) {
			int h = getTitleHeight();
			// scanY ends at the top of the target row, counting only the earlier rows whose line
			// is non-null.
			for (int i = 0; i < targetRow; ++i) {
				if (lines[i] != null) {
					scanY += h;
				}
			}
			if (scanY < top) {
				scrollOffset = top - scanY;
			} else if (scanY >= top + height - h) {
				scrollOffset = top + height - h - scanY - 1;
			}
		}
		selectedIndex = targetRow;
	}
}
