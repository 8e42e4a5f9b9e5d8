/*
 * Draws a block of text on a canvas. The caption is split into lines that fit the width less 6
 * pixels, either when the caption is set after a width is known or on the first setBounds. Each
 * line is drawn left, right or centred for align 0, 1 or 2, and the height follows the line count.
 * When enabled with wrapLines set, a title-bar background is drawn behind the text. Key code 65536
 * passes the stored value to the listener.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class TextLabel extends CanvasItem {
	
	private int align = 0;
	/**
	 * Id handed to the listener on selection; extra is only stored and returned.
	 */
	private int value;
	private int extra;
	private String[] lines = null;
	private int color = 0x034785;
	private int highlightColor = 0x1DFF;
	private boolean wrapLines = false;
	private Font textFont = fontSmall;
	private int textColor = -1; // -1: not set
	private SelectionListener listener7 = null;
	
	public TextLabel() {
	}
	
	public TextLabel(String caption, int lineAlloc) {
		// The lineAlloc argument becomes the alignment code.
		this.align = lineAlloc;
		this.setCaption(caption);
	}
	

	public TextLabel(String caption, int lineAlloc, int textColor, int highlightColor) {
		this.align = lineAlloc;
		this.setCaption(caption);
		this.color = textColor;
		this.highlightColor = highlightColor;
	}


	public final void setFont2(Font f) {
		// Setting the caption again discards the old lines and re-splits them with the new font.
		this.textFont = f;
		if (this.getCaption() != null) {
			this.setCaption(this.getCaption());
		}
	}


	public TextLabel(String caption) {
		this.setCaption(caption);
	}


	public TextLabel(String[] lines, int color, int highlightColor) {
		this.setCaption((String)null);
		this.lines = lines;
		this.color = color;
		this.highlightColor = highlightColor;
	}

	// the int and boolean arguments are not used
	public TextLabel(String caption, int lineAlloc, boolean framed) {
		this.align = 0;
		this.setCaption(caption);
		this.wrapLines = false;
	}


	public TextLabel(String caption, int lineAlloc, int textColor, int highlightColor, boolean framed) {
		this.align = lineAlloc;
		this.setCaption(caption);
		this.color = textColor;
		this.highlightColor = highlightColor;
		this.wrapLines = true;
	}


	public TextLabel(String caption, int textColor, int highlightColor, boolean framed) {
		this.setCaption(caption);
		this.color = textColor;
		this.highlightColor = highlightColor;
		this.wrapLines = true;
	}


	public final void paintContent(Graphics g) {
   
		g.setFont(textFont);
		// The effective colour is highlightColor when enabled; otherwise it is textColor if set,
		// else color.
		if (isEnabled() == true) {
			if (isEnabled() == true) {
				g.setColor(highlightColor);
			} else {
				if(textColor != -1) {
					g.setColor(textColor);
				} else {
					g.setColor(color);
				}
			}
		} else {
			g.setColor(color);
			if(textColor != -1) {
				g.setColor(textColor);
			} else {
				g.setColor(color);
			}	
		}
		
		// The background bar needs lines and wrapLines. Align 2 centres it on the canvas width,
		// align 1 gets none, and a single line gets a bar sized from that line's text instead of
		// the full width.
		if (isEnabled() && wrapLines && lines != null) {
			if (align == 2) {
				if (lines.length > 1) {
					GraphicsUtil.drawTitleBar(g, (MainMIDLet.getCanvas().getWidth() - this.width)/2, posY, this.width, getHeight2());
				} else {
					GraphicsUtil.drawTitleBar(g, (MainMIDLet.getCanvas().getWidth() - GraphicsUtil.stringWidth(textFont, lines[0] + 7)) / 2, posY, textFont.stringWidth(lines[0] + 7), getHeight2());
				}
			} else if (align != 1) {
				if (lines.length > 1) {
					GraphicsUtil.drawTitleBar(g, posX, posY, this.width, getHeight2());
				} else {
					GraphicsUtil.drawTitleBar(g, posX, posY, GraphicsUtil.stringWidth(textFont, lines[0] + 7), getHeight2());
				}
			}
		}
		
		int anchor;
		// Stores a single empty line when none exist; because lines is then non-null, setBounds
		// will not split a caption until setCaption clears it.
		if (lines == null) {
			lines = new String[1];
			lines[0] = "";
		}
		
		anchor = 0;
		// With wrapLines set, text is inset 4 pixels from the left edge, or from the right edge
		// for align 1.
		if (wrapLines) anchor = 4;
		if (align == 0) {
			for (int i = 0; i < lines.length; i++) {
				GraphicsUtil.drawText(g, lines[i], getPosX() + anchor, getPosY() + i * (textFont.getHeight() + gap) + gap / 2);
			}
		} else if (align == 1) {
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], getPosX() + width - anchor, getPosY() + i * (textFont.getHeight() + gap) + gap / 2, Graphics.RIGHT |Graphics.TOP);
			}
		} else if (align == 2) {
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], getPosX() + width / 2 , getPosY() + i * (textFont.getHeight() + gap) + gap / 2, Graphics.HCENTER |Graphics.TOP);
			}
		}

	}


	public final boolean handleKey(int keyCode) {
		int value = keyCode;
		// Returns true only for codes 4096 to 32768 listed below; 65536 notifies the listener but
		// still returns false.
		boolean result = false;		
		switch (value) {
		case 4096:
		case 8192:
		case 16384:
		case 32768:
			result = true;
			break;
		case 65536:
			if (isEnabled() && listener7 != null) 
				listener7.onSelect(this, this.value);
			break;
		default:
			// nop
		}
		return result;
	}
	
	public final int getHeight2() {

		int result = 0;
		if (isHidden()) return 0;

		// Each line takes font height plus gap, so three lines at 14 and 4 give 54. An absent or
		// empty array still reserves one row of 18.
		if (lines != null && lines.length > 0) {
			result = (textFont.getHeight() + gap) * lines.length;
		} else {
			result = textFont.getHeight() + gap;
		}
		return result;
	}

	public final void setListener(SelectionListener selectionListener) {
		this.listener7 = selectionListener;
	}

	public final int getValue() {
		return value;
	}


	public final void setValue(int value) {
		this.value = value;
	}

	public final void setBounds(int x, int y, int aw, int ah) {
		super.setBounds(x, y, aw, ah);		
		// Splits only once: existing lines are kept across later resizes until setCaption clears
		// them.
		if (aw <= 0 || lines != null) return;
		
		if (getCaption() != null && !getCaption().equals("") && aw > 0) {
			lines = GraphicsUtil.splitLines(getCaption(), textFont, aw - 6);
		}
	}


	public final void setCaption(String caption) {
		super.setCaption(caption);
		
		// Old lines are dropped so the caption is re-split; if no width is known yet, setBounds
		// does the split later.
		lines = null;
		if (width <= 0 || lines != null) return;

		if (getCaption() != null && !getCaption().equals("") && width > 0) {
			lines = GraphicsUtil.splitLines(getCaption(), textFont, width - 6);
			render();
		}
	}

	public final void setExtra(int extra) {
		this.extra = extra;
	}


	public final int getExtra() {
		return extra;
	}

	public final void setTextColor(int color) {
		textColor = color;
	}

	public final void setColor(int color) {
		this.color = color;
	}
}
