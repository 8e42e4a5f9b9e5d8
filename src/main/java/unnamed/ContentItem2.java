/*
 * Lays out and draws one list entry on a canvas: wrapped title lines, then either a square
 * thumbnail with wrapped body text beside it or full-width body text, and optionally a row with
 * two labels side by side. setBounds wraps the text once a positive width is known and fixes
 * itemHeight, which getHeight2 reports and paintContent uses. setImage scales a picture into the
 * thumbnail square and flags it, so the next paintSelf calls render() before the normal paint. The
 * select key reports commandId to the registered listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ContentItem2 extends CanvasItem {

    private int imageSize;
    private int commandId;
    private int itemHeight;
    private int maxLines;
    private long timeValue;
    private SelectionListener listener;
    private boolean imageDirty;
    private Image thumbnail;
    private boolean hasImage;
    private int visibleLines;
    private String text;
    private String subtitle;
    private String[] titleLines;
    private String[] bodyLines;
    private String leftLabel;
    private String rightLabel;

    public ContentItem2() {
        this(null, null, false);
    }

    public ContentItem2(String text, String subtitle, boolean hasImage) {
        thumbnail = null;
        titleLines = null;
        bodyLines = null;
        this.text = "";
        imageSize = 0;
        visibleLines = 0;
        listener = null;
        maxLines = 3;
        imageDirty = false;
        this.text = text;
        this.subtitle = subtitle;
        this.hasImage = hasImage;
        // The thumbnail square is three rows tall; with rowHeight 20, imageSize is 60 and the
        // ceiling division below gives visibleLines 3.
        imageSize = maxLines * rowHeight;
        visibleLines = !hasImage ? maxLines : imageSize % rowHeight == 0 ? imageSize / rowHeight : 1 + imageSize / rowHeight;
    }

    public final void setBounds(int left, int top, int width, int height) {
        super.setBounds(left, top, width, height);
        String text = this.text;
        String subtitle = this.subtitle;
        // Layout runs only while titleLines is still null, so later setBounds calls keep the first
        // wrapping even if the width changes; labels set after that first layout add no row to
        // itemHeight.
        if (this.width > 0 && titleLines == null) {
            titleLines = GraphicsUtil.splitLines(text, fontSmall, this.width - 6);
            if (hasImage && subtitle != null) {
                // Body text beside the thumbnail gets the width minus the 3*rowHeight image column
                // and 9 pixels of padding.
                bodyLines = GraphicsUtil.splitLines(subtitle, fontSmall, (this.width - 9 - 3 * rowHeight));
                // More lines than maxLines keeps the constructor's three rows; fewer shows them
                // all.
                visibleLines = bodyLines.length > maxLines ? visibleLines : bodyLines.length;
                // Height here always counts three rows for the image, whatever the body length:
                // two title lines at rowHeight 20 give (2+3)*20+6 = 106, or 126 with the label
                // row.
                itemHeight = (titleLines.length + 3) * rowHeight + 6;
                if (leftLabel != null && rightLabel != null)
                    itemHeight = (titleLines.length + 3) * rowHeight + 6 + rowHeight;
            } else {
                if (subtitle != null) {
                    if (fontSmall.stringWidth(subtitle) > this.width - 6)
                        bodyLines = GraphicsUtil.splitLines(subtitle, fontSmall, this.width - 6);
                    else {
                        bodyLines = new String[1];
                        bodyLines[0] = subtitle;
                    }
                    visibleLines = bodyLines.length > 3 ? visibleLines : bodyLines.length;
                } else
                    visibleLines = 0;
                // Two title lines and three body lines at rowHeight 20 give 5*20+6 = 106 pixels.
                itemHeight = (titleLines.length + visibleLines) * rowHeight + 6;
                if (leftLabel != null && rightLabel != null)
                    itemHeight = (titleLines.length + visibleLines) * rowHeight + 6 + rowHeight;
            }
        }
    }

    public final int getHeight2() {
        return itemHeight;
    }

    public final void paintContent(Graphics g) {
        if (width <= 0)
            return;
        // GraphicsUtil.paintTitleBar runs only for an enabled item, over a height gap pixels short
        // of itemHeight.
        if (isEnabled())
            GraphicsUtil.paintTitleBar(g, posX, posY, width, itemHeight - gap);
        if (isEnabled())
            g.setColor(0xFFF495);
        else
            g.setColor(0x074A86);
        if (titleLines == null)
            titleLines = new String[]{""};
        for (int i = 0; i < titleLines.length; i++) {
            GraphicsUtil.drawText(g, titleLines[i], posX + 3, posY + 3 + i * rowHeight);
        }
        if (hasImage && subtitle != null) {
            if (thumbnail != null) {
                // The scaled thumbnail is centred in the imageSize square under the title lines; a
                // 60x40 image in a 60 square is shifted down by 10.
                g.drawImage(thumbnail, posX + 3 + (imageSize - thumbnail.getWidth()) / 2, posY + 3 + titleLines.length * rowHeight + (imageSize - thumbnail.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
            } else {
                // Until setImage supplies a picture, a white square reserves the thumbnail space.
                g.setColor(0xFFFFFF);
                g.fillRect(posX + 3, posY + 3 + titleLines.length * rowHeight, imageSize, imageSize);
            }
        }
        if (bodyLines == null)
            bodyLines = new String[]{""};
        if (isEnabled())
            g.setColor(0xFFFFFF);
        else
            g.setColor(0x4F4F4F);
        if (visibleLines > bodyLines.length)
            visibleLines = bodyLines.length;
        for (int i = 0; i < visibleLines; i++) {
            // Text beside the image starts after the 3-pixel margin, the 3*rowHeight image column
            // and a 6-pixel gap.
            if (hasImage)
                GraphicsUtil.drawText(g, bodyLines[i], posX + 3 + 3 * rowHeight + 3 + 3, posY + 3 + i * rowHeight + titleLines.length * rowHeight);
            else
                GraphicsUtil.drawText(g, bodyLines[i], posX + 3, posY + 3 + i * rowHeight + titleLines.length * rowHeight);
        }
        if (leftLabel != null && rightLabel != null)
            if (hasImage) {
                // With an image the label row sits three rows below the titles, under the
                // thumbnail; anchor 20 is Graphics.TOP | Graphics.LEFT, and the right label starts
                // 3 pixels after the left label's width.
                g.drawString(leftLabel, posX + 3, posY + 3 + 3 * rowHeight + titleLines.length * rowHeight, 20);
                g.drawString(rightLabel, posX + 3 + fontSmall.stringWidth(leftLabel) + 3, posY + 3 + 3 * rowHeight + titleLines.length * rowHeight, 20);
            } else {
                g.drawString(leftLabel, posX + 3, posY + 3 + visibleLines * rowHeight + titleLines.length * rowHeight, 20);
                g.drawString(rightLabel, posX + 3 + fontSmall.stringWidth(leftLabel) + 3, posY + 3 + visibleLines * rowHeight + titleLines.length * rowHeight, 20);
            }
    }

    public final boolean handleKey(int keyCode) {
        // Only key code 0x10000 with a listener set fires onSelect, yet every key is reported as
        // handled by returning true.
        if (keyCode == 0x10000 && listener != null) {
            listener.onSelect(this, commandId);
        }
        return true;
    }

    public final void setImage(Image image) {
        Image scaled = null;
        // The longer side is scaled to imageSize and the other kept in proportion, so 120x80 with
        // imageSize 60 becomes 60x40; a smaller non-square image is kept as is, while a square one
        // is always rescaled to imageSize, even upward. The image must not be null.
        if (image.getWidth() > image.getHeight()) {
            if (image.getWidth() > imageSize)
                scaled = GraphicsUtil.scaleImage(image, imageSize, image.getHeight() * imageSize / image.getWidth());
            else
                scaled = image;
        } else if (image.getHeight() > image.getWidth()) {
            if (image.getHeight() > imageSize)
                scaled = GraphicsUtil.scaleImage(image, image.getWidth() * imageSize / image.getHeight(), imageSize);
            else
                scaled = image;
        } else if (image.getHeight() == image.getWidth())
            scaled = GraphicsUtil.scaleImage(image, image.getWidth() * imageSize / image.getHeight(), imageSize);
        thumbnail = scaled;
        // Marks the thumbnail as changed so the next paintSelf runs render() once.
        imageDirty = true;
    }

    public final void paintSelf(Graphics g) {
        if (imageDirty) {
            render();
            imageDirty = false;
        }
        super.paintSelf(g);
    }

    public final int getCommandId() {
        return commandId;
    }

    public final void setCommandId(int id) {
        commandId = id;
    }

    public final void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public final void setLeftLabel(String leftLabel) {
        this.leftLabel = leftLabel;
    }

    public final void setRightLabel(String rightLabel) {
        this.rightLabel = rightLabel;
    }

    public final long getTimeValue() {
        return timeValue;
    }

    public final void setTimeValue(long time) {
        timeValue = time;
    }
}
