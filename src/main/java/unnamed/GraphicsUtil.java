/*
 * Static helpers for a MIDP user interface. They cover drawing primitives (frames, tiled bars,
 * triangles, title bars), nearest-neighbour image scaling, image loading with fallbacks, text
 * measuring and wrapping, percent-encoding, a clock string and SMS sending. charWidth,
 * stringWidth, drawText and splitLines share a width cache that initWidths fills on first use,
 * while truncateText, wrapText and textWidth ask the Font directly. drawBar builds on
 * drawTiledImage, drawSelectedTriangle builds on drawTriangle, and both loadScaled methods build
 * on scaleImage.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.Random;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class GraphicsUtil {

	public static Random random = new Random();

	/**
	 * Outlines a width by height rectangle but leaves the four corner pixels unpainted, which
	 * gives a slightly rounded frame; each edge stops one pixel short of both corners.
	 */
	public static final void drawBorder(Graphics g, int x, int y, int width,
			int height) {
		g.drawLine(x + 1, y, x + width - 2, y);
		g.drawLine(x + 1, y + height - 1, x + width - 2, y + height - 1);
		g.drawLine(x, y + 1, x, y + height - 2);
		g.drawLine(x + width - 1, y + 1, x + width - 1, y + height - 2);
	}

	public static final void drawTiledImage(Graphics g, Image img, int x,
			int y, int width) {

		int s = img.getWidth();
		// tail is the leftover width that whole tiles cannot cover. For a 10-pixel image and width
		// 25, tiles go at x and x+10, maxD is x+20, and a 5-pixel slice of the image's left edge
		// fills the rest.
		int tail = width % img.getWidth();
		int maxD = x + width - tail;
		for (int i = x; i < maxD; i += s) {
			g.drawImage(img, i, y, 0);
		}

		if (tail > 0) {
			g.drawRegion(img, 0, 0, tail, img.getHeight(), 0, maxD, y, 0);
		}
	}

	/**
	 * Draws the left cap at x and the right cap flush with x+width, then tiles the middle image
	 * across the gap between them; width should be at least the two caps' combined width.
	 */
	public static final void drawBar(Graphics g, Image left, Image middle,
			Image right, int x, int y, int width) {
		g.drawImage(left, x, y, 0);
		GraphicsUtil.drawTiledImage(g, middle, x + left.getWidth(), y, width
				- left.getWidth() - right.getWidth());
		g.drawImage(right, x + width - right.getWidth(), y, 0);
	}

	/**
	 * Returns the current local time as a zero-padded 24-hour HH:MM string, so 7:05 in the morning
	 * becomes "07:05".
	 */
	public static String formatTime() {

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int min = cal.get(Calendar.MINUTE);
		StringBuffer buff = new StringBuffer();
		if (hour < 10)
			buff.append('0');
		buff.append(hour);
		buff.append(':');
		if (min < 10)
			buff.append('0');
		buff.append(min);
		return buff.toString();
	}

	/**
	 * Fills an upward-pointing triangle with its apex at (x, y), where row i spans x-i to x+i, for
	 * UiWidget.gap rows; it returns that height so callers can advance their layout.
	 */
	public static int drawTriangle(Graphics g, int x, int y, int color) {

		g.setColor(color);
		final int gap = UiWidget.gap;
		for (int i = 0; i < gap; i++) {
			g.drawLine(x - i, y + i, x + i, y + i);
		}

		return gap;
	}

	public static int drawSelectedTriangle(Graphics g, int x, int y, int color,
			int selectedColor) {
		int gap = UiWidget.gap;
		// The fill is moved down one pixel so that the two selectedColor edges drawn from the apex
		// sit above and outside it, reaching x±gap on row y+gap.
		drawTriangle(g, x, y + 1, color);

		g.setColor(selectedColor);
		g.drawLine(x, y, x - gap, y + gap);
		g.drawLine(x, y, x + gap, y + gap);
		return gap;
	}

	/**
	 * Returns true at the first character outside ASCII 0-9, a-z and A-Z, so non-ASCII letters
	 * count as special; an empty string returns false.
	 */
	public static boolean hasSpecialChar(String str) {
		boolean flag = false;
		for (int i = 0; i < str.length(); i++) {

			if ((str.charAt(i) >= '0') && (str.charAt(i) <= '9')) {
				flag = false;
			}

			else if ((str.charAt(i) >= 'a') && (str.charAt(i) <= 'z')) {
				flag = false;
			}

			else if ((str.charAt(i) >= 'A') && (str.charAt(i) <= 'Z')) {
				flag = false;
			}

			else {
				flag = true;
				break;
			}

		}

		return flag;
	}

	public static void paintTitleBar(Graphics g, int x, int y, int w, int h) {
		// The current colour is saved so the fixed title-bar colour does not leak into later
		// drawing; the top and bottom rows run from x+1 to x+w-3, shorter than the fill, to soften
		// the corners.
		int c = g.getColor();
		g.setColor(0x0c5f95);
		g.drawLine(x + 1, y, x + w - 1 - 2, y);
		g.fillRect(x, y + 1, w, h - 2);
		g.drawLine(x + 1, y + h - 1, x + w - 1 - 2, y + h - 1);
		g.setColor(c);
	}

	public static void drawTitleBar(Graphics g, int x, int y, int w, int h) {
		paintTitleBar(g, x, y, w, h);
	}

	public static Image scaleImage(final Image image, final int width,
			final int height) {
		if (image == null) {
			throw new NullPointerException();
		}
		// Equal dimensions return the same instance rather than a copy; a null image throws before
		// anything else is read.
		if (width == image.getWidth() && height == image.getHeight()) {
			return image;
		}
		Image pixmap = null;
		final int width1 = image.getWidth();
		final int height1 = image.getHeight();
		final int[] scanline1 = new int[width1 * height1];
		image.getRGB(scanline1, 0, width1, 0, 0, width1, height1);
		int dstRow = 0;
		int rowAccSrc = 0;
		int colAccDst = 0;
		int rowAccDst = 0;
		final int[] rowMap = new int[height];
		int srcRow = 0;
		int dstCol = 0;
		int srcCol = 0;
		int colAccSrc = 0;
		final int[] colMap = new int[width];
		int max;
		// Rows are mapped with two Bresenham-style accumulators over max steps, where max is the
		// larger of the source and target heights. Each step adds the source height to one and the
		// target height to the other, and advances srcRow or dstRow when its accumulator passes
		// max; the last srcRow written for a dstRow wins. Shrinking 4 rows to 2 gives rowMap {1,
		// 3}.
		if (height1 > height) {
			max = height1;
		} else {
			max = height;
		}
		for (int i = 0; i <= max; ++i) {
			rowMap[dstRow] = srcRow;
			rowAccSrc += height1;
			rowAccDst += height;
			if (rowAccSrc > max) {
				rowAccSrc -= max;
				++srcRow;
			}
			if (rowAccDst > max) {
				rowAccDst -= max;
				++dstRow;
			}
		}
		// Columns use the same accumulator scheme, so colMap holds the source column for each
		// target column.
		if (width1 > width) {
			max = width1;
		} else {
			max = width;
		}
		for (int j = 0; j <= max; ++j) {
			colMap[dstCol] = (short) srcCol;
			colAccSrc += width1;
			colAccDst += width;
			if (colAccSrc > max) {
				colAccSrc -= max;
				++srcCol;
			}
			if (colAccDst > max) {
				colAccDst -= max;
				++dstCol;
			}
		}
		final int total = width * height;
		final int[] pixels = new int[total];
		int srcOffset = 0;
		int dirty = 0;
		// x holds the source row used for the previous output row; starting it at -1 forces the
		// first row to be sampled.
		int x = -1;
		for (int y = 0; y < height; ++y) {
			if (x != rowMap[y]) {
				srcOffset = rowMap[y] * width1;
				int k = 0;
				for (int l = 0; l < width; ++l) {
					pixels[dirty + k] = scanline1[srcOffset + colMap[l]];
					k++;
				}
			} else {
				// same source row as before: repeat the previous output row
				System.arraycopy(pixels, dirty - width, pixels, dirty, width);
			}
			x = rowMap[y];
			dirty += width;
		}
		// processAlpha is true, so the source alpha channel survives scaling.
		pixmap = Image.createRGBImage(pixels, width, height, true);
		return pixmap;
	}

	public static String truncateText(String string, final int maxWidth,
			final Font font) {

		String result = "";
		// Null or empty input returns an empty string.
		if (string == null || string != null && string.length() < 1)
			return result;
		int start = 0;
		int end = string.length() - 1;
		int current = 0;
		// Binary-searches for the prefix length current at which the first current characters fit
		// within maxWidth and one more character would not; the loop leaves through one of its
		// break statements. A string that already fits skips the loop and comes back unchanged.
		while (font.stringWidth(string) > maxWidth) {

			current = (start + end) / 2;
			int next = current + 1;
			if (next > end)
				next = current;
			int stringWidth1 = font.stringWidth(string.substring(0, current));
			int stringWidth2 = font.stringWidth(string.substring(0, next));

			if (!(stringWidth1 <= maxWidth && stringWidth2 > maxWidth)
					&& !(stringWidth1 == stringWidth2 && stringWidth1 <= maxWidth)) {

				if (stringWidth1 <= maxWidth) {
					start = current + 1;
					if (start > end) {
						start = current;
					}
					continue;
				}
				if (stringWidth2 <= maxWidth)
					break;
				end = current - 1;
				if (end > start) {
					end = current;
				}
			} else {
				break;
			}
		}

		// The kept text is one character shorter than the prefix that was found. With 5-pixel
		// characters, maxWidth 20 and "abcdefgh", the search tries current 3, then 5, then settles
		// on 4, so the result is "abc" followed by "...".
		if (current > 0) {
			result = string.substring(0, current - 1);
			result = (new StringBuffer(String.valueOf(result))).append("...")
					.toString();
		} else {
			result = string;
		}
		return result;
	}

	/**
	 * The output is DataOutputStream's modified UTF-8 form, a two-byte big-endian length followed
	 * by the encoded characters. Reading toByteArray after close works because
	 * ByteArrayOutputStream keeps its buffer.
	 */
	public static byte[] writeUtfBytes(String str) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		DataOutputStream dos = new DataOutputStream(baos);
		dos.writeUTF(str);

		baos.close();
		dos.close();
		return baos.toByteArray();
	}

	/**
	 * Percent-encodes every UTF-8 byte, letters and digits included, with upper-case hex, so "A"
	 * becomes "%41".
	 */
	public static String urlEncode(String s) {
		byte[] bytes = null;
		try {
			try {
				bytes = s.getBytes("utf-8");
			} catch (Exception e) {
				bytes = s.getBytes("UTF-8");
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		StringBuffer string = new StringBuffer(s.length());
		for (int c = 0; c < bytes.length; c++) {
			string.append('%');
			// Masking after the shift handles negative bytes: byte 0xE4 gives high nibble 14, and
			// its offset character 'e' minus 32 yields 'E'.
			char hex = toHexDigit(bytes[c] >> 4 & 0xf, 16);
			// Every in-range result of toHexDigit is a non-digit, so the high nibble is always
			// shifted down here; the low nibble below subtracts 32 without the check.
			if (!Character.isDigit(hex))
				hex -= 32;
			string.append(hex);
			hex = toHexDigit(bytes[c] & 0xf, 16);
			string.append((char) (hex - 32));
		}

		return string.toString();
	}

	// digits are offset by 32 so that subtracting 32 gives the upper-case hex character
	private static char toHexDigit(int digit, int radix) {
	    // Values 0 to 9 map to 'P' through 'Y' and 10 to 15 map to 'a' through 'f'; out-of-range
	    // values return character 0, which urlEncode never reaches because it masks with 0xf.
	    if (digit >= 16 || digit < 0) {
	        return 0;
	    }
	    if (digit < 10) {
	        return (char) (digit + 80);
	    }
	    return (char) (digit + 87);
	}	
	

	// 字符宽度
	private static int[][] charWidths = null;
	/**
	 * Holds one width per font size, shared by every character above 255 and measured on a single
	 * CJK character.
	 */
	private static int[] wideCharWidths = null;

	/**
	 * Fills the caches once, and later calls return at once because charWidths is set. Rows 0, 1
	 * and 2 hold the small, medium and large sizes of the default font's face and style, and each
	 * row covers characters 0 to 255.
	 */
	public static void initWidths() {
		if (charWidths != null)
			return;

		charWidths = new int[3][256];
		Font defaultFont = Font.getDefaultFont();
		Font[] fonts = new Font[3];
		fonts[0] = Font.getFont(defaultFont.getFace(), defaultFont.getStyle(),
				Font.SIZE_SMALL);
		fonts[1] = Font.getFont(defaultFont.getFace(), defaultFont.getStyle(),
				Font.SIZE_MEDIUM);
		fonts[2] = Font.getFont(defaultFont.getFace(), defaultFont.getStyle(),
				Font.SIZE_LARGE);

		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 256; j++) {
				charWidths[i][j] = fonts[i].charWidth((char) j);
			}
		}

		wideCharWidths = new int[3];
		for (int i = 0; i < 3; i++) {
			wideCharWidths[i] = fonts[i].charWidth('宽');
		}
	}

	/**
	 * 处理单个字宽度逻辑
	 */
	public static final int charWidth(Font font, char c) {
		// Only the font's size chooses the cache row, so the face and style of font are not
		// consulted; any size other than small, medium or large throws IllegalStateException.
		initWidths();

		int fontIndex = -1;
		switch (font.getSize()) {
		case Font.SIZE_SMALL:
			fontIndex = 0;
			break;
		case Font.SIZE_MEDIUM:
			fontIndex = 1;
			break;
		case Font.SIZE_LARGE:
			fontIndex = 2;
			break;
		default:
			throw new IllegalStateException();
		}

		int result = 0;
		if (c <= 255) {
			result = charWidths[fontIndex][c];
		} else {
			result = wideCharWidths[fontIndex];
		}

		return result;
	}

	/**
	 * 处理字符串宽度逻辑
	 */
	public static final int stringWidth(Font font, String s) {
		// Sums the cached per-character widths, so the total agrees with the advances drawText
		// uses.
		int width = 0;
		for (int i = 0; i < s.length(); i++) {
			width += charWidth(font, s.charAt(i));
		}
		return width;
	}

	/**
	 * 处理字符串绘制逻辑
	 */
	public static final void drawText(Graphics g, String s, int x, int y) {
		// Draws one character at a time and advances x by its cached width, so spacing matches
		// stringWidth and splitLines rather than the device's own string layout.
		Font font = g.getFont();

		for (int i = 0; i < s.length(); i++) {
			g.drawString(String.valueOf(s.charAt(i)), x, y, 0);
			x += charWidth(font, s.charAt(i));
		}
	}

	/**
	 * Breaks text greedily by character, not at word boundaries, using the cached widths; null or
	 * empty text gives an empty array.
	 */
	public static final String[] splitLines(String text, Font font, int maxWidth) {
		if (text == null || text.equals("")) {
			return new String[] {};
		}

		Vector lines = new Vector(100, 100);
		int strLen;
		int startI = 0;
		int widthUsed = 0;
		char c;

		strLen = text.length();

		outer: while (startI < strLen) {
			widthUsed = 0;
			int startJ = startI;
			int lastSpaceI = 0;

			do {
				c = text.charAt(startI);
				widthUsed += charWidth(font, c);

				// The startI > startJ test keeps at least one character per line, so a character
				// wider than maxWidth still moves on. With 4-pixel characters and maxWidth 10,
				// "abcd" overflows at 'c' and yields "ab" and then "cd".
				if (widthUsed > maxWidth && startI > startJ) {
					lines.addElement(text.substring(startJ, startI));
					continue outer;
				}
				startI++;

				// A newline ends the line and is dropped from it; text that ends in a newline
				// produces no trailing empty line.
				if (c == '\n') {
					lines.addElement(text.substring(startJ, startI - 1));
					continue outer;
				}

			} while (startI < strLen);

			lines.addElement(text.substring(startJ, startI));
		}

		String[] result = new String[lines.size()];
		int index = lines.size();

		// Copy the contents of the Vector into an array.
		// Vector elements are set to null as they are copied in order to move
		// their references.
		while (--index >= 0) {
			result[index] = (String) lines.elementAt(index);
			lines.setElementAt(null, index);
		}
		return result;
	}

	/**
	 * 处理字符串换行逻辑
	 */
	public static Vector wrapText(String text, Font font, int maxWidth) {
		// Returns rows as char arrays rather than strings and measures with font.charWidth
		// directly. A newline ends a row and is left out of it, and empty text gives an empty
		// Vector.
		Vector lines = new Vector(5);

		int charWidth = 0;
		int spaceWidth = 0;
		int lastSpaceIndex = 0;
		int cachedRowStart = 0;
		char chars[] = text.toCharArray();
		for (int i = 0, len = chars.length; i < len; i++) {
			if (chars[i] == '\n') {

				charWidth = 0;

				char[] charsInRow = new char[i - cachedRowStart];
				System.arraycopy(chars, cachedRowStart, charsInRow, 0,
						charsInRow.length);
				lines.addElement(charsInRow);
				cachedRowStart = i + 1;

			} else {
				char c = chars[i];

				int cWidth = font.charWidth(c);
				// When a printable ASCII character (33 to 126) would overflow the row, the scan
				// looks back for the last space, control or non-ASCII character after the row
				// start. If one is found, i moves just past it, so the row ends with that
				// character and the word goes to the next row.
				if (charWidth + cWidth > maxWidth && c > ' ' && c < 127) {
					for (int j = i - 1; j > cachedRowStart; j--) {
						if (chars[j] <= ' ' || chars[j] >= 127) {
							i = j + 1;
							break;
						}
					}
				}

				charWidth += cWidth;
				// Emitting a row resets the width and steps i back, so the character at the new
				// row start is measured again on the next pass.
				if (charWidth > maxWidth && i > cachedRowStart) {

					charWidth = 0;

					char[] charsInRow = new char[i - cachedRowStart];
					System.arraycopy(chars, cachedRowStart, charsInRow, 0,
							charsInRow.length);
					lines.addElement(charsInRow);
					cachedRowStart = i;
					i--;
				} else if (i == len - 1) {

					// Reaching the last character flushes whatever remains as the final row.
					char[] charsInRow = new char[i + 1 - cachedRowStart];
					System.arraycopy(chars, cachedRowStart, charsInRow, 0,
							charsInRow.length);
					lines.addElement(charsInRow);

				}
			}
		}

		return lines;
	}

	/**
	 * A non-positive width or height returns null. Because processAlpha is true, the colour's top
	 * byte is its alpha, so 0x00FF0000 gives a fully transparent image.
	 */
	public static Image createSolidImage(int color, int width, int height) {
		Image image = null;
		// Create an int array with size equal to the image.
		if (width > 0 && height > 0) {
			int[] rgb = new int[width * height];

			for (int i = 0; i < rgb.length; i++)
				// Paint it the color specified.
				rgb[i] = color;

			image = Image.createRGBImage(rgb, width, height, true);

			System.gc();

			Thread.yield();
		}

		return image;
	}

	public static Image loadImage(String path) {

		// Any exception, including a missing resource, makes this method return null.
		try {
			Image image = Image.createImage(path);
			return image;
		} catch (Exception e) {
			(new StringBuffer(String.valueOf(path)))
					.append("load faild:").append(e.getMessage()).toString();
		}

		return null;
	}

	/**
	 * A shared 1x1 mutable image, created when the class loads, that loadImage(byte[]) returns for
	 * data it cannot decode.
	 */
	private static Image emptyImage = Image.createImage(1, 1);

	public static Image loadImage(final byte[] imageData) {
		Image image = null;
		// Null data also lands in the catch, because imageData.length throws inside the try. This
		// method never returns null for a failed decode, but every failure shares the same
		// instance.
		try {
			image = Image.createImage(imageData, 0, imageData.length);
		} catch (Exception e) {
			// 容错
			image = emptyImage;
		}

		return image;
	}

	/**
	 * Keeps the image's own width and scales only the height to the given value; an IOException
	 * returns null.
	 */
	public static Image loadScaledWidth(String path, int height) {
		Image image;
		try {
			image = Image.createImage(path);
			return scaleImage(image, image.getWidth(), height);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Keeps the image's own height and scales only the width to the given value; an IOException
	 * returns null.
	 */
	public static Image loadScaledHeight(String path, int width) {

		Image image;
		try {
			image = Image.createImage(path);
			return scaleImage(image, width, image.getHeight());
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Measures with the font's own metrics, unlike stringWidth, which uses the cache.
	 */
	public static int textWidth(String text, Font font) {
		char[] data = text.toCharArray();
		return font.charsWidth(data, 0, data.length);
	}

	/**
	 * Sends content to number as a text message through the wireless messaging API; any exception
	 * returns false.
	 */
	public static boolean sendSms(String number, String content) {

		try {
			String addr = (new StringBuffer()).append("sms://").append(number)
					.toString();
			MessageConnection msgCon = (MessageConnection) Connector.open(addr);
			TextMessage textMsg = (TextMessage) msgCon.newMessage("text");
			textMsg.setPayloadText(content);
			msgCon.send(textMsg);
			msgCon.close();

			return true;
		} catch (Exception e) {
			return false;

		}
	}

}
