/*
 * Draws a progress bar near the bottom of the canvas from a left cap, a fill and a right cap
 * image. It then overlays one cell for each full ten points of the shared data pool's progress
 * value. The bar is centred horizontally and sized from the canvas width, and nothing is painted
 * while the item is selected.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ProgressBar extends ViewItem {

    private static Image progressLeft = GraphicsUtil.loadImage("/probgl.png");
    private static Image progressRight = GraphicsUtil.loadImage("/probgr.png");
    private static Image progressFill = GraphicsUtil.loadImage("/probg.png");
    public static Image scrollBar = GraphicsUtil.loadImage("/scroll_bar.png");
    private Image menuButton;

    public ProgressBar(ViewContainer parent, int id) {
        super(id);
    }

    public static int getBarHeight() {
        return progressFill.getHeight();
    }

    /**
     * The width is the canvas width less four font heights, capped at half the canvas width; for
     * example, a canvas of 240 with a font of 16 gives 176, which is capped to 120.
     */
    public static int getBarWidth() {
        int width = MainMIDLet.getCanvas().getWidth() - (UiWidget.fontHeight << 2);
        if (width > MainMIDLet.getCanvas().getWidth() / 2) width = MainMIDLet.getCanvas().getWidth() / 2;
        return width;
    }

    public final void paintContent(Graphics g) {
        if(selected)
            return;
        int left = (MainMIDLet.getCanvas().getWidth() - getBarWidth()) / 2;
        // Places the bar in the last line-height band of the canvas, centred vertically in it and
        // one pixel lower.
        int top = (MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight) + (UiConfig.lineHeight - progressFill.getHeight()) / 2 + 1;
        int width = getBarWidth();
        GraphicsUtil.drawBar(g, progressLeft, progressFill, progressRight,
                left - progressLeft.getWidth(), top,
                width + progressLeft.getWidth() + progressRight.getWidth());
        // Each cell is a tenth of the width; a progress of 47 gives 4 filled cells, each drawn one
        // pixel short so the cells stay apart.
        int cellWidth = width / 10;
        int filledCells = DataPool.getInstance().getProgress() / 10;
        top += (progressFill.getHeight() - scrollBar.getHeight()) / 2;

        int x = left;
        for(int i = 0; i < filledCells; i++) {
            GraphicsUtil.drawTiledImage(g, scrollBar, x, top, cellWidth - 1);
            x += cellWidth;
        }
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            extent = 2;
        } else if (!selected) {
            extent = 0;
        }
    }

    public final void onActivate() {
        if(selected)
            return;
    }

    public final void setMenuButtonShown(boolean show) {
        if(show) {
            if(menuButton == null)
                menuButton = GraphicsUtil.loadImage("/menu_btn.png");
        } else
            menuButton = null;
    }
}
