/*
 * Abstract widget for one entry in a view, holding an order number, extent, selection flag, font,
 * parent link and child vector. A static strip image, as wide as the canvas and one pixel tall, is
 * tiled down the full canvas height by paintBackground. Every constructor chains to the order-only
 * one, which also picks the small font.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class ViewItem extends Widget {
    public int order;
    public int extent;
    public boolean selected;
    public Font font;
    private ViewItem parent;
    public static Image sharedImage;
    /**
     * Built when the class is first loaded, so it reads the canvas width at that moment.
     */
    private static Image background = GraphicsUtil.createSolidImage(-871222930,
        MainMIDLet.getCanvas().getWidth(), 1);
    private Vector childList = new Vector();
    
    public static void paintBackground(Graphics g, int offsetX, int offsetY) {
        for (int y = 0; y < MainMIDLet.getCanvas().getHeight(); y++) {
            // Rebuilds the strip if it has been cleared, before the first row is drawn.
            if (background == null) {
                background = GraphicsUtil.createSolidImage(-871222930,
                    MainMIDLet.getCanvas().getWidth(), 1);
            }
            // Anchor 20 is Graphics.TOP | Graphics.LEFT (16 + 4). One copy is drawn per row, so a
            // 320-pixel-high canvas takes 320 draws.
            g.drawImage(background, 0, y + 0, 20);
        }
    }
    
    public ViewItem(ViewContainer viewContainer) {
        // The container argument is not stored, and the order becomes 0.
        this(0);
    }
    
    public ViewItem(int i, byte b) {
        // The byte argument is discarded, so this behaves exactly like the order-only constructor.
        this(i);
    }
    
    public ViewItem(int order) {
        this.order = order;
        this.font = AppFonts.smallFont;
    }
    
    public void drawAt(Graphics g, int x, int y) {
        this.paintAll(g);
    }
    
    public final void release() {}
    
    /**
     * Writes the inherited position and size fields directly, with no validation or relayout.
     */
    public void setBounds(int x, int y, int w, int h) {
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = h;
    }
    
    public void setSelected(boolean sel) {
        this.selected = sel;
    }
    
    public final ViewItem getParent() {
        return this.parent;
    }
    
    public final void setParent(ViewItem item) {
        this.parent = item;
    }
    
    public final Vector getChildList() {
        return this.childList;
    }
}
