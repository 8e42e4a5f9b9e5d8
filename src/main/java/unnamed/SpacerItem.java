/*
 * Hidden canvas item that reserves vertical space, half the canvas height by default, and paints
 * only when given a colour.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;

public final class SpacerItem extends CanvasItem {
	
	private int height4;

	public SpacerItem() {
		this(MainMIDLet.getCanvas().getHeight() / 2);
	}

	public void render() {
		// Clears the inherited buffer instead of drawing into it.
		buffer = null;
	}

	public SpacerItem(int height) {
		this.height4 = height;
		setVisible(false);
	}

	public SpacerItem(int height, int bgColor) {
		this.height4 = height;
		this.backgroundColor = bgColor;
		setVisible(false);
	}

	public void paintContent(Graphics g) {
		// -1 means no colour, so the area stays untouched.
		if (backgroundColor != -1) {
			g.setColor(backgroundColor);
			g.fillRect(posX, posY, width, height);
		}
	}

	
	/**
	 * Returns the height given at construction, not the inherited height used when painting.
	 */
	public int getHeight2() {
		return height4;
	}
}
