/*
 * Draws a horizontal separator, either a centred image or lines in lineColor inset two pixels from
 * each side, and sizes itself to match; a collapsed item without an image draws nothing.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class DividerItem extends CanvasItem {
    private int lineColor;
    private int lineCount;
    private boolean collapsed;
    private Image image;

    public DividerItem() {
        this(0, 1);
    }

    public final void render() {
        buffer = null;
    }

    /**
     * The index argument is ignored, and the item shows the inherited listLineImg.
     */
    public DividerItem(int index) {
        lineColor = 0;
        lineCount = 1;
        collapsed = false;
        image = null;
        image = listLineImg;
        setVisible(false);
    }

    /**
     * The second argument is ignored; lineCount stays 1, so a single line in the given colour is
     * drawn.
     */
    public DividerItem(int color, int unused) {
        lineColor = 0;
        lineCount = 1;
        collapsed = false;
        image = null;
        setVisible(false);
        lineCount = 1;
        lineColor = color;
    }

    public final void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    /**
     * An image takes priority over collapsed; for example, a 6-pixel image gives 8 and one line
     * gives 3, leaving a pixel of margin above and below.
     */
    public final int getHeight2() {
        if (image != null) {
            return image.getHeight() + 2;
        }
        if (collapsed) {
            return height;
        }
        return lineCount + 2;
    }

    public final void paintContent(Graphics graphics) {
        if (image != null) {
            // Anchor 3 is HCENTER|VCENTER, so the image centre sits at mid-canvas, one pixel below
            // posY.
            graphics.drawImage(image, MainMIDLet.getCanvas().getWidth() / 2, getPosY() + 1, 3);
            return;
        }
        if (collapsed) {
            return;
        }
        graphics.setColor(lineColor);
        for (int i = 0; i < lineCount; i++) {
            graphics.drawLine(posX + 2, posY + i + 1, (posX + width) - 2, posY + i + 1);
        }
    }

    /**
     * Consumes every key without acting on it.
     */
    public final boolean handleKey(int key) {
        return true;
    }
}
