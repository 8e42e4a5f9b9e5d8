/*
 * Paints a one-row label: the left text, the right text just after it, then a level icon after
 * both, all vertically centred in rowHeight. When the item is disabled, the right text is coloured
 * by level band; otherwise it uses the same colour as the left text.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class LevelLabel extends CanvasItem {
    private String leftText = "";
    private String rightText = "";
    private int level = 0;

    public LevelLabel() {
    }

    public LevelLabel(String leftText, String rightText, int level) {
        this.leftText = leftText;
        this.rightText = rightText;
        this.level = level;
    }

    @Override
    public final void setBounds(int x, int y, int w, int h) {
        super.setBounds(x, y, w, h);
    }

    public final int getHeight2() {
        return 1 * rowHeight;
    }

    @Override
    public final void paintContent(Graphics g) {
        // Nothing is painted until the item has a positive width.
        if (width <= 0) {
            return;
        }
        // Icon x is a 3px indent plus both text widths plus a 2px gap; for example, posX 10 with
        // widths 30 and 20 gives 65.
        UiWidget.drawLevelIcon(g, level,
                posX + 3 + fontSmall.stringWidth(leftText)
                        + fontSmall.stringWidth(rightText) + 2,
                posY + (rowHeight - iconHeight) / 2, isEnabled());
        g.setColor(3621197);

        if (leftText != null) {
            g.drawString(leftText, posX + 3, posY + (rowHeight - fontHeight) / 2,
                    Graphics.LEFT | Graphics.TOP);
        }

        if (!isEnabled()) {
            // The bands are below 2, from 2 to 4, and 5 or more; negative levels fall into the
            // first band.
            if (level < 2) {
                g.setColor(2591936);
            } else if (level >= 2 && level < 5) {
                g.setColor(1601575);
            } else {
                g.setColor(7699651);
            }
        }

        if (rightText != null) {
            g.drawString(rightText, posX + 3 + fontSmall.stringWidth(leftText),
                    posY + (rowHeight - fontHeight) / 2, Graphics.LEFT
                            | Graphics.TOP);
        }
    }
}
