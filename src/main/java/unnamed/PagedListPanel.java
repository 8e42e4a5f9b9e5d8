/*
 * Draws and drives a framed, paged text list: a title bar with an optional page counter and
 * previous/next arrows, rows with the selected one highlighted (long text scrolled as a marquee),
 * a corner image and a scroll bar. The owner sets bounds, feeds items through one of the set
 * methods, which size the row grid and reset the selection, then calls paintContent on each frame.
 * adjust handles key codes, and onPressed turns taps into those same codes. Painting, keys and
 * taps all share selectedIndex and topIndex, and page changes and activation of the selected row
 * are reported to an IndexListener.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.GameCanvas;
import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Holds a window of visibleRows rows starting at topIndex. selectedIndex is an absolute item index
 * that adjustWindow keeps inside that window.
 */
public final class PagedListPanel extends ViewItem {
    /**
     * Counts paints since the last up/down move, capped at 2. A long selected row is truncated
     * until it reaches 2, then scrolls.
     */
    private int marqueeState;
    private String title;
    private int pageCount;
    private int pageIndex;
    private int itemCount;
    private int rowsPerPage;
    private int visibleRows;
    private int selectedIndex;
    private int topIndex;
    private int rowPadding;
    private boolean hasPrevArrow;
    private boolean hasNextArrow;
    private int titleHeight;
    private static final Font rowFont = AppFonts.smallFont;
    /**
     * Each row is six pixels taller than the small font. All row positions, hit tests and scroll
     * amounts use this height.
     */
    private static final int rowHeight = rowFont.getHeight() + 6;
    /**
     * -1 marks the scroll bar as unsized. The next list paint computes the content and view
     * heights once and stores them here.
     */
    private int scrollMax;
    private int scrollTrack;
    private int width2;
    private int height2;
    private int originX;
    private int originY;
    private Image prevImage;
    private Image nextImage;
    private int listAreaHeight;
    private int mode;
    private ScrollBar scrollBar;
    private boolean[] itemEnabled;
    private String[] items;
    private IndexListener listener;
    private ButtonPainter frame;
    private ButtonPainter highlight;
    private int[][] itemStates;
    private boolean showBackground;
    private int borderColor;
    private int shadowColor;
    private int overlayColor;
    private int titleColor;
    private int normalColor;
    private int selectedColor;
    private boolean showCornerImage;
    private boolean showPageInfo;
    private String lastText;
    private Font lastFont;
    /**
     * These fields, with lastText and lastFont, remember the last marquee call. When any of them
     * differs, the scroll position restarts at zero.
     */
    private int cacheX;
    private int cacheY;
    private int cacheW;
    private int cacheH;
    /**
     * Always zero or negative, and it drops by 4 on each marquee paint.
     */
    private int scrollOffset;

    public PagedListPanel(int id, int mode) {
        super(0, (byte) 0);
        marqueeState = 0;
        title = "";
        pageIndex = 1;
        itemCount = 0;
        visibleRows = 0;
        selectedIndex = 0;
        topIndex = 0;
        rowPadding = 0;
        titleHeight = UiConfig.lineSpacing;
        scrollMax = -1;
        scrollTrack = -1;
        // Default bounds leave a 10 px margin left and right and a 20 px margin top and bottom of
        // the canvas.
        width2 = MainMIDLet.getCanvas().getWidth() - 20;
        height2 = MainMIDLet.getCanvas().getHeight() - 40;
        originX = 10;
        originY = 20;
        prevImage = null;
        nextImage = null;
        // Rows get the panel height minus the title and a 30 px strip at the bottom, which also
        // holds the corner image.
        listAreaHeight = (height2 - titleHeight) - 30;
        this.mode = -1;
        scrollBar = new ScrollBar();
        itemEnabled = null;
        listener = null;
        frame = new ButtonPainter();
        highlight = new ButtonPainter();
        itemStates = null;
        showBackground = true;
        borderColor = 0xff000000;
        shadowColor = 0x88333333;
        overlayColor = 0x88000000;
        titleColor = 0xff9600;
        normalColor = 0xc8c8c8;
        selectedColor = 0xffffff;
        showCornerImage = true;
        showPageInfo = true;
        lastText = null;
        lastFont = rowFont;
        cacheX = 0;
        cacheY = 0;
        cacheW = 0;
        cacheH = 0;
        scrollOffset = 0;
        // The scroll bar is 3 px wide and sits 5 px inside the right edge, starting 9 px below the
        // top of the title. Its height ends 30 px above the panel bottom, less 5 px.
        scrollBar.setBounds((originX + width2) - 5, originY + titleHeight + 9, 3, ((originY + height2) - (originY + titleHeight + 5)) - 30);
        this.mode = mode;
    }

    /**
     * This changes only the geometry. rowsPerPage and rowPadding are recomputed only by the item
     * setters, so call one of them after this.
     */
    public final void setBounds(int x, int y, int width, int height) {
        originX = x;
        originY = y;
        width2 = width;
        height2 = height;
        scrollBar.setBounds((originX + width2) - 5, originY + titleHeight + 9, 3, ((originY + height2) - (originY + titleHeight + 5)) - 30);
        listAreaHeight = (height2 - titleHeight) - 30;
    }

    public final void setPagedItems(int pageCount, int pageIndex, String[] list) {
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        items = list;
        itemCount = items.length;
        // Leftover height is split above and below the rows. For example, a 200 px list area with
        // 18 px rows gives 11 rows per page, 2 px left over and a rowPadding of 1.
        rowsPerPage = listAreaHeight / rowHeight;
        visibleRows = itemCount >= rowsPerPage ? rowsPerPage : itemCount;
        rowPadding = (listAreaHeight - (rowsPerPage * rowHeight)) / 2;
        resetScroll();
    }

    public final void resetPagedItems(int pageCount, int pageIndex, String[] list) {
        this.pageCount = pageCount;
        this.pageIndex = pageIndex;
        items = list;
        itemCount = items.length;
        rowsPerPage = listAreaHeight / rowHeight;
        visibleRows = itemCount >= rowsPerPage ? rowsPerPage : itemCount;
        rowPadding = (listAreaHeight - (rowsPerPage * rowHeight)) / 2;
        resetScroll();
    }

    /**
     * Unlike the other setters, the count comes from the argument rather than the array length,
     * and pageIndex is left as it was. The flags mark rows that mode 2 draws boxed and that key
     * moves skip.
     */
    public final void setItemsWithSelection(String[] list, boolean[] selFlags, long[] ids, int pageCount, int count) {
        // A page count of 0 is stored as 1, so the title then reads "(pageIndex/1)" and no next
        // arrow is shown.
        if (pageCount == 0) {
            pageCount = 1;
        }
        this.pageCount = pageCount;
        itemCount = count;
        items = list;
        itemEnabled = selFlags;
        rowsPerPage = listAreaHeight / rowHeight;
        visibleRows = itemCount >= rowsPerPage ? rowsPerPage : itemCount;
        rowPadding = (listAreaHeight - (rowsPerPage * rowHeight)) / 2;
        resetScroll();
    }

    /**
     * Each setter ends here, so every new list starts with its first row selected and shown at the
     * top, and the scroll bar is resized on the next paint.
     */
    private void resetScroll() {
        selectedIndex = 0;
        topIndex = 0;
        scrollMax = -1;
        scrollTrack = -1;
        // This array is created only on the first call, with the length of that first list. Later
        // code only checks whether it is non-null.
        if (itemStates == null) {
            itemStates = new int[items.length][4];
        }
    }

    /**
     * Nothing is drawn while the panel is flagged as selected.
     */
    public final void paintContent(Graphics graphics) {
        if (selected) {
            return;
        }

        if (this.showBackground) {
            this.paintBackground(graphics, 0, 0);
        }

        // The frame is clipped to the panel, and the clip is then widened back to the whole canvas
        // so the title and the corner image are not cut off.
        graphics.setClip(this.originX, this.originY, this.width2, this.height2);
        this.frame.drawOutlineBox(graphics, this.titleHeight, this.width2, this.height2, this.originX, this.originY, this.borderColor, this.shadowColor, this.overlayColor);
        graphics.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());

        switch (this.mode) {
            case 1: 
            case 2: 
            case 3: 
            case 4: 
                String label = null;
                if (this.showPageInfo) {
                    if (this.pageCount == 0) {
                        label = this.title;
                    } else {
                        // For example, a title "News" on page 2 of 5 is shown as "News(2/5)".
                        label = new StringBuffer(String.valueOf(this.title)).append("(").append(this.pageIndex).append("/").append(this.pageCount).append(")").toString();
                    }

                    // The previous arrow shows on any page but the first. The next arrow needs a
                    // later page and more than one page.
                    this.hasPrevArrow = this.pageIndex != 1;
                    this.hasNextArrow = this.pageIndex != this.pageCount && this.pageCount != 1 && this.pageCount != 0;

                    if (this.hasPrevArrow) {
                        // This dereferences the arrow images, so setSelected(false) must have
                        // loaded them before such a paint.
                        graphics.drawImage(this.prevImage, this.originX + 15, this.originY + (this.titleHeight - this.prevImage.getHeight()) / 2, 0);
                    }

                    if (this.hasNextArrow) {
                        graphics.drawImage(this.nextImage, (this.originX + this.width2 - 15) - this.nextImage.getWidth(), this.originY + (this.titleHeight - this.prevImage.getHeight()) / 2, 0);
                    }
                } else {
                    label = this.title;
                }

                graphics.setColor(this.titleColor);
                // The row painters measure text with this same font field, so it is set here
                // before either of them runs.
                this.font = AppFonts.smallFont;
                graphics.setFont(this.font);
                // The title is centred on the full canvas width, not on the panel width.
                graphics.drawString(label, (MainMIDLet.getCanvas().getWidth() - GraphicsUtil.textWidth(label, this.font)) / 2, this.originY + (this.titleHeight - this.font.getHeight()) / 2, 0);
                break;

            default: 
                break;
        }

        if (sharedImage != null && this.showCornerImage) {
            graphics.drawImage(sharedImage, this.originX + this.width2 - 25, this.originY + this.height2 - 20, 0);
        }

        // Modes 1, 3 and 4 draw plain rows, and mode 2 draws rows with enabled flags. Any other
        // mode shows only the frame and the corner image.
        switch (mode) {
            case 1: 
                paintItemList(graphics);
                return;

            case 2: 
                paintSelectList(graphics);
                return;

            case 3: 
            case 4: 
                paintItemList(graphics);
                break;
        }
    }

    private void paintItemList(Graphics graphics) {
        int row;
        // The old value is compared. The first paint after a move leaves 1, which gives a
        // truncated row, and from the second paint on it stays 2, which gives the marquee.
        if (marqueeState++ >= 2) {
            marqueeState = 2;
        }

        int anchor = 0;
        int textX = 0;
        if (mode == 1 || mode == 3 || mode == 4) {
            anchor = 20;
            textX = originX + 10;
        }

        int top = originY + titleHeight + 3;
        // Drawing stops at the first null entry, so a short page can pad its array with nulls.
        for (row = topIndex; row < topIndex + visibleRows && items[row] != null; row++) {
            if (row == selectedIndex) {
                graphics.setColor(selectedColor);
                if (font.stringWidth(items[row]) > width2 - 25 - 5) {
                    if (marqueeState == 2) {
                        // Each row's text is centred vertically in its slot, at top plus the
                        // padding plus rowHeight times its offset from topIndex.
                        drawScrollingText(items[row], font, textX, top + rowPadding + rowHeight * (row - topIndex) + (rowHeight - font.getHeight() - 2) / 2, width2 - 20, font.getHeight(), graphics);
                    } else {
                        graphics.drawString(GraphicsUtil.truncateText(items[row], width2 - 20, font), textX, top + rowPadding + rowHeight * (row - topIndex) + (rowHeight - font.getHeight() - 2) / 2, anchor);
                    }
                } else {
                    graphics.drawString(items[row], textX, top + rowPadding + rowHeight * (row - topIndex) + (rowHeight - font.getHeight() - 2) / 2, anchor);
                }
            } else {
                graphics.setColor(normalColor);
                if (font.stringWidth(items[row]) > width2 - 25 - 5) {
                    graphics.drawString(GraphicsUtil.truncateText(items[row], width2 - 25 - 5, font), textX, top + rowPadding + rowHeight * (row - topIndex) + (rowHeight - font.getHeight() - 2) / 2, anchor);
                } else {
                    graphics.drawString(items[row], textX, top + rowPadding + rowHeight * (row - topIndex) + (rowHeight - font.getHeight() - 2) / 2, anchor);
                }
            }
        }

        if (scrollMax < 0) {
            // Content height is the distance from the first row to the last. The track is the list
            // area plus padding.
            scrollMax = (itemCount - 1) * (rowHeight + rowPadding);
            scrollTrack = listAreaHeight + rowPadding + 1;
            scrollBar.setContentHeight(scrollMax);
            scrollBar.setViewHeight(scrollTrack);
            scrollBar.updateThumbHeight();
        }

        // This equals -topIndex times the row pitch. For example, topIndex 3 with 18 px rows and a
        // padding of 1 scrolls to -57.
        scrollBar.scrollTo((topIndex - (topIndex << 1)) * (rowHeight + rowPadding));
        scrollBar.paintContent(graphics);
    }

    private void paintSelectList(Graphics graphics) {
        if (marqueeState++ >= 2) {
            marqueeState = 2;
        }

        int top = originY + titleHeight + 3;
        for (int row = topIndex; row < topIndex + visibleRows; row++) {
            if (row == selectedIndex) {
                // The selected row uses a fixed orange here instead of selectedColor.
                graphics.setColor(0xff9d00);
                if (font.stringWidth(items[row]) > width2 - 25 - 5) {
                    if (marqueeState == 2) {
                        drawScrollingText(items[row], font, originX + 10, top + rowPadding + rowHeight * (row - topIndex) + (rowHeight - font.getHeight() - 2) / 2, width2 - 25 - 5, font.getHeight(), graphics);
                    } else {
                        graphics.drawString(GraphicsUtil.truncateText(items[row], width2 - 25 - 5, font), originX + 10, top + rowPadding + rowHeight * (row - topIndex) + (rowHeight - font.getHeight() - 2) / 2, 20);
                    }
                } else {
                    graphics.drawString(items[row], originX + 10, top + rowPadding + rowHeight * (row - topIndex) + (rowHeight - font.getHeight() - 2) / 2, 20);
                }
            } else if (itemEnabled[row]) {
                highlight.drawColoredFrame(graphics, originX + 5, top + rowPadding + rowHeight * (row - topIndex) + 1, width2 - 20, (rowHeight - 2) - 2, 0x55222222, 0xbbbbbb);
                graphics.setColor(selectedColor);
                graphics.drawString(items[row], originX + 10, top + rowPadding + rowHeight * (row - topIndex) + (rowHeight - font.getHeight() - 2) / 2, 0);
            } else {
                graphics.setColor(normalColor);
                graphics.drawString(GraphicsUtil.truncateText(items[row], width2 - 25 - 5, font), originX + 10, top + rowPadding + rowHeight * (row - topIndex) + (rowHeight - font.getHeight() - 2) / 2, 20);
            }
        }

        if (scrollMax < 0) {
            scrollMax = (itemCount - 1) * (rowHeight + rowPadding);
            boolean cornerVisible = showCornerImage;
            // This equals listAreaHeight + 1, without the row padding that the other list adds.
            scrollTrack = (height2 - titleHeight) - 30 + 1;
            scrollBar.setContentHeight(scrollMax);
            scrollBar.setViewHeight(scrollTrack);
            scrollBar.updateThumbHeight();
        }

        scrollBar.scrollTo((topIndex - (topIndex << 1)) * (rowHeight + rowPadding));
        scrollBar.paintContent(graphics);
    }

    /**
     * Always returns the key it was given. The caller cannot tell from the result whether anything
     * changed.
     */
    public final int adjust(int key) {
        if (selected) {
            return key;
        }

        switch (key) {
            case 4096: 
                // Clearing cacheY makes the next marquee call see a changed layout, so the new
                // selection starts scrolling from its beginning.
                cacheY = 0;
                marqueeState = 0;
                if (selectedIndex != 0) {
                    selectedIndex--;
                    adjustWindow();
                }

                // In mode 2, landing on a flagged row moves on by recursing. If that row is the
                // first, the selection jumps to row 1 with the window at the top.
                if (mode == 2 && itemEnabled[selectedIndex]) {
                    if (selectedIndex == 0) {
                        selectedIndex = 1;
                        topIndex = 0;
                        break;
                    }
                    adjust(key);
                }
                break;

            case 8192: 
                if (mode != 1 && mode != 3 && mode != 2) {
                    break;
                }

                // On the first page the key is returned without calling the listener.
                if (pageIndex == 1) {
                    return key;
                }

                pageIndex--;
                if (listener != null) {
                    // The page index is already updated when the listener runs, so it can read it
                    // through getPageIndex.
                    listener.onIndexSelected(key);
                }
                break;

            case 16384: 
                if (mode != 1 && mode != 3 && mode != 2) {
                    break;
                }

                if (pageIndex == pageCount) {
                    return key;
                }

                pageIndex++;
                if (listener != null) {
                    listener.onIndexSelected(key);
                }
                break;

            case 32768: 
                cacheY = 0;
                marqueeState = 0;
                if (selectedIndex != itemCount - 1) {
                    selectedIndex++;
                    adjustWindow();
                }

                if (mode == 2 && itemEnabled[selectedIndex]) {
                    // A flagged last row cannot be skipped downward, so the selection steps back
                    // up through the up-key path.
                    if (selectedIndex == itemCount - 1) {
                        adjust(4096);
                        break;
                    }
                    adjust(key);
                }
                break;

            case 65536: 
                // This key activates the current row. The listener gets -1 and reads the row
                // itself through getSelectedIndex.
                if (listener != null) {
                    listener.onIndexChanged(-1);
                }
                break;
        }

        return key;
    }

    public final void onPressed(int x, int y) {
        // The arrow tap zones stretch from the panel edge to three image widths inward and cover
        // the full title height.
        if (hasPrevArrow && x >= originX && x <= originX + 15 + 3 * prevImage.getWidth() && y >= originY && y <= originY + titleHeight) {
            adjust(8192);
            GameCanvas.pointerDownX = -1;
            GameCanvas.pointerDownY = -1;
            GameCanvas.dragX = -1;
            GameCanvas.dragY = -1;
            return;
        }

        if (hasNextArrow && x >= (originX + width2 - 15) - 3 * nextImage.getWidth() && x <= originX + width2 && y >= originY && y <= originY + titleHeight) {
            adjust(16384);
            GameCanvas.pointerDownX = -1;
            GameCanvas.pointerDownY = -1;
            GameCanvas.dragX = -1;
            GameCanvas.dragY = -1;
            return;
        }

        // A tap on the corner image is passed to the shared NewsController as its own key code,
        // not handled by this panel.
        if (x >= (originX + width2) - 25 && x <= ((originX + width2) - 25) + sharedImage.getWidth() && y >= (originY + height2) - 20 && y <= (originY + height2) - 20 + sharedImage.getHeight()) {
            NewsController.getInstance().adjust(262144);
            GameCanvas.pointerDownX = -1;
            GameCanvas.pointerDownY = -1;
            GameCanvas.dragX = -1;
            GameCanvas.dragY = -1;
            return;
        }

        if (itemStates != null) {
            int top = originY + titleHeight + 3;
            if (x >= originX + 5 && x <= originX + 5 + width2 - 20) {
                // The loop row is a screen slot, and row + topIndex is the item in it. A tap on
                // the selected item activates it, and a tap on any other item walks the selection
                // there one key step at a time.
                for (int row = 0; row < items.length; row++) {
                    if (y >= top + rowPadding + rowHeight * row && y <= top + rowPadding + rowHeight * row + rowHeight - 2) {
                        if (selectedIndex == row + topIndex) {
                            adjust(65536);
                            return;
                        }

                        if (selectedIndex > row + topIndex) {
                            int steps = selectedIndex - (row + topIndex);
                            for (int step = 0; step < steps; step++) {
                                // In mode 2, a step can skip flagged rows and pass the target, so
                                // the loop stops once the selection has reached or passed it.
                                if (mode == 2 && selectedIndex <= row + topIndex) {
                                    break;
                                }
                                extent = 3;
                                adjust(4096);
                            }
                            return;
                        }

                        if (selectedIndex < row + topIndex) {
                            int steps = (row + topIndex) - selectedIndex;
                            for (int step = 0; step < steps; step++) {
                                if (mode == 2 && selectedIndex >= row + topIndex) {
                                    break;
                                }
                                extent = 3;
                                adjust(32768);
                            }
                            return;
                        }
                    }
                }
            }
        }

        // Taps within 3 px of the scroll bar act as arrows. The top quarter moves up, the bottom
        // quarter moves down and the middle half is ignored.
        if (scrollBar != null && scrollBar.getContentHeight() > 0 && x >= scrollBar.posX - 3 && x <= scrollBar.posX + scrollBar.width + 3) {
            if (y >= scrollBar.posY && y <= scrollBar.posY + scrollBar.height / 4) {
                adjust(4096);
            } else if (y >= scrollBar.posY + (scrollBar.height / 4) * 3 && y <= scrollBar.posY + scrollBar.height) {
                adjust(32768);
            }
        }
    }

    /**
     * The window moves by one row at a time, which is enough because each key step moves the
     * selection by one. Running past either end wraps to the other end of the list.
     */
    private void adjustWindow() {
        if (selectedIndex < 0) {
            selectedIndex = itemCount - 1;
            topIndex = selectedIndex - (visibleRows - 1);
            return;
        }

        if (selectedIndex < topIndex) {
            topIndex--;
            return;
        }

        if (selectedIndex > itemCount - 1) {
            selectedIndex = 0;
            topIndex = 0;
            return;
        }

        if (selectedIndex > topIndex + (visibleRows - 1)) {
            topIndex++;
        }
    }

    public final void onActivate() {
        if (selected) {
            return;
        }
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            // While selected nothing is painted, so the arrow images are dropped. Deselecting
            // loads the next arrow and makes the previous arrow as its horizontal mirror, MIDP
            // transform 2.
            nextImage = null;
            prevImage = null;
        } else {
            nextImage = GraphicsUtil.loadImage("/jtdialog.png");
            prevImage = Image.createImage(nextImage, 0, 0, nextImage.getWidth(), nextImage.getHeight(), 2);
        }
    }

    public final void setListener(IndexListener indexListener) {
        listener = indexListener;
    }

    public final int getPageIndex() {
        return pageIndex;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void selectSecondItem(int index) {
        selectedIndex = 1;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    // Marquee: the text is drawn twice, 50px apart, and shifted left a little on every paint.
    private void drawScrollingText(String text, Font font, int x, int y, int width, int height, Graphics graphics) {
        int clipX = graphics.getClipX();
        int clipY = graphics.getClipY();
        int clipHeight = graphics.getClipHeight();
        int clipWidth = graphics.getClipWidth();

        boolean sameLayout = false;
        if (lastText != null && lastFont != null) {
            // A change in text or geometry resets the scroll. The font is compared by identity
            // with lastFont.
            sameLayout = lastText.equals(text) && lastFont == font && cacheX == x && cacheY == y && cacheW == width && cacheH == height;
        }

        if (!sameLayout) {
            lastText = text;
            cacheX = x;
            cacheY = y;
            cacheW = width;
            cacheH = height;
            scrollOffset = 0;
        }

        graphics.setClip(x, y, width, height);
        int stringWidth = font.stringWidth(text);
        // This maps the offset into the range -(width+49)..0. For example, with a width of 100 and
        // scrollOffset -160, 160 % 150 = 10, so the copies start at x-10 and x+140.
        int offset = -(-scrollOffset % (stringWidth + 50));
        graphics.drawString(text, x + offset, y, 20);
        graphics.drawString(text, x + offset + stringWidth + 50, y, 20);
        // The offset restarts within 100 of Integer.MIN_VALUE, so subtracting 4 can never
        // overflow.
        if (scrollOffset < -2147483548) {
            scrollOffset = 0;
        }
        scrollOffset -= 4;
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    public final void resetPage(int key) {
        pageIndex = 1;
    }
}
