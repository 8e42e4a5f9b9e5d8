/*
 * Draws a two-line list row. The top line holds a title, a level icon right after it, an optional
 * suffix and, when rightValue is set, a right-aligned block of two images and two values. The
 * bottom line holds a subtitle on the left and detail text aligned to the right. Each piece is
 * placed from posX, width and rowHeight.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class InfoRow extends CanvasItem
{

    private String title;
    private String subtitle;
    private String rightValue;
    private String leftValue;
    private String detail;
    private String suffix;
    private SelectionListener listener;
    private int iconType;

    public InfoRow()
    {
    	this(null, null, null, null, null, 0, null);
    }
    
    
    public InfoRow(final String s, final String s2, final String s3, final int i, final String s4) {
        this.listener = null;
        this.iconType = 0;
        this.title = s;
        this.subtitle = s2;
        this.detail = s3;
        this.suffix = s4;
        this.iconType = i;
    }

    /**
     * Used by the no-argument constructor; leaves every text field null and the icon type at 0.
     */
    private InfoRow(final String s, final String s2, final String s3, final String s4, final String s5, final int n, final String s6) {
        this.listener = null;
        this.iconType = 0;
    }
	
	
    public final void setBounds(final int n, final int n2, final int n3, final int n4) {
        super.setBounds(n, n2, n3, n4);
    }

    /**
     * One rowHeight for the title line and one for the subtitle and detail line.
     */
    public final int getHeight2() {
        return 2 * rowHeight;
    }

    public final void paintContent(final Graphics graphics) {
        if (this.width <= 0) {
            return;
        }
        // Text is vertically centred in its row by (rowHeight - fontHeight) / 2; e.g. rowHeight 20
        // and fontHeight 14 give an offset of 3.
        if (this.title == null) {
            this.title = "";
        }
        // The icon starts 2 px after the title text, which itself starts 3 px in, and its top is
        // centred in the first row by iconHeight.
        UiWidget.drawLevelIcon(graphics, this.iconType, this.posX + 3 + fontSmall.stringWidth(this.title) + 2, this.posY + (rowHeight - this.iconHeight) / 2, this.isEnabled());
        if (this.title != null) {
            graphics.drawString(this.title, this.posX + 3, this.posY + (rowHeight - this.fontHeight) / 2, 20);
            if (this.suffix != null) {
                // The suffix starts after the title, a 2 px gap, the icon width and another 2 px
                // gap. Anchor 20 is TOP|LEFT.
                graphics.drawString(this.suffix, this.posX + 3 + fontSmall.stringWidth(this.title) + 2 + this.iconWidth + 2, this.posY + (rowHeight - this.fontHeight) / 2, 20);
            }
        }
        // A fixed RGB color for the second line and the right block; the title and suffix use
        // whatever color the Graphics already had.
        graphics.setColor(2434341);
        if (this.subtitle != null) {
            graphics.drawString(this.subtitle, this.posX + 3, this.posY + (rowHeight - this.fontHeight) / 2 + rowHeight, 20);
        }
        // n is the width of the right-aligned content and is subtracted from the right edge to
        // find where it starts.
        int n = 0;
        if (this.rightValue == null) {
            n = fontSmall.stringWidth(this.detail);
        }
        else {
            // right-aligned block: icon, left value, icon, right value
            n = flowerImg.getWidth() + eggImg.getWidth() + fontSmall.stringWidth(this.leftValue) + fontSmall.stringWidth(this.rightValue);
            // The larger of the block width and the detail width wins, so both right-aligned
            // pieces share one start offset; e.g. block 50 and detail 60 give n = 60, which moves
            // the block 10 px further left.
            if (n < fontSmall.stringWidth(this.detail)) {
                n = fontSmall.stringWidth(this.detail);
            }
            else {
                n = flowerImg.getWidth() + eggImg.getWidth() + fontSmall.stringWidth(this.leftValue) + fontSmall.stringWidth(this.rightValue);
            }
            // The block is laid out left to right from posX + width - 5 - n: flower image, left
            // value, egg image, right value. Each start adds the width of the piece before it.
            graphics.drawImage(flowerImg, this.posX + this.width - 5 - n, this.posY + (rowHeight - this.fontHeight) / 2, 20);
            graphics.drawString(this.leftValue, this.posX + this.width - 5 - n + flowerImg.getWidth(), this.posY + (rowHeight - this.fontHeight) / 2, 20);
            graphics.drawImage(eggImg, this.posX + this.width - 5 - n + flowerImg.getWidth() + fontSmall.stringWidth(this.leftValue), this.posY + (rowHeight - this.fontHeight) / 2, 20);
            graphics.drawString(this.rightValue, this.posX + this.width - 5 - n + flowerImg.getWidth() + fontSmall.stringWidth(this.leftValue) + eggImg.getWidth(), this.posY + (rowHeight - this.fontHeight) / 2, 20);
        }
        // The detail text sits one row lower and uses a 3 px right margin, 2 px less than the
        // block's 5 px.
        graphics.drawString(this.detail, this.posX + this.width - 3 - n, this.posY + (rowHeight - this.fontHeight) / 2 + rowHeight, 20);
    }

    /**
     * Returns true for every key code without acting on it.
     */
    public final boolean handleKey(final int n) {
        return true;
    }

    public final void setIconType(final int i) {
        this.iconType = i;
    }
}
