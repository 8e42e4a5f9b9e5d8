/*
 * Shows one news item in a framed panel with three tabs (article text, its pictures and comments),
 * switched by key codes or by taps on the arrows in the title row. A single shared instance is
 * built when the class loads. setSelected(false) loads the title-row icons. paintContent lazily
 * picks the item from DataPool or ImageCache2, then draws the frame, the title and the active tab,
 * while adjust and onPressed route input to that tab's view. The picture tab fetches images
 * through a UrlRequest queued on DataPool and lays them out itself using a ScrollController's
 * bounds. release2 cancels that request and drops the views, images and response data, and init
 * rebuilds the views whenever articleView is null, as it is after release2.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.GameCanvas;
import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ShareScreen extends ViewItem {
    /**
     * Set through setParent; adjust calls its showShareForm on key 0x20000 in the article tab and
     * skips the call while it is unset.
     */
    private NewsController parentScreen = null;
    /**
     * Created when the class loads, so MainMIDLet.getCanvas() must already return the canvas at
     * that point; getInstance rebuilds it only if this field was set to null.
     */
    private static ShareScreen instance = new ShareScreen(0);
    /**
     * Active tab: 1 is the article, 2 the pictures and 3 the comments, matching the titles
     * paintContent draws; adjust only moves to tab 2 when article.flags is positive.
     */
    public int tab = 1;
    /**
     * The panel is inset 10 px on each side by offsetX, and its height leaves 20 px above it
     * (offsetY) and 20 px below; a 240x320 canvas gives a 220x280 panel at (10,20).
     */
    public int panelWidth = MainMIDLet.getCanvas().getWidth() - 20;
    public int panelHeight = MainMIDLet.getCanvas().getHeight() - 40;
    public int offsetX = 10;
    public int offsetY = 20;
    /**
     * Height of the title row at the top of the panel; all tab content is laid out below it.
     */
    public int rowHeight = UiConfig.lineSpacing;
    public int borderWidth;
    private Image arrowImage = null;
    private Image contentArrowImage = null;
    private Image commentArrowImage = null;
    private Image dialogIcon = null;
    private Image dialogImage = null;
    public NewsDetailView articleView;
    public ScrollController imageView;
    public CommentView commentView;
    /**
     * If any of these three flags is set, tab 2 sends no new picture request, and release2
     * re-enables the news controller's bottom bar.
     */
    public boolean modified = false;
    public boolean loading = false;
    public boolean sending = false;
    /**
     * Timestamp of the queued picture request, which release2 passes to cancelTask.
     */
    public long requestId = 0L;
    /**
     * The item being shown; it stays null until the first paintContent picks one, and release2
     * clears it.
     */
    public ResponseData article = null;
    private ButtonPainter titleBar = null;
    /**
     * Cached pixel width of the current title; 0 means it must be measured again, so every tab
     * change in adjust resets it.
     */
    private int titleWidth = 0;

    public static ShareScreen getInstance() {
        if (instance == null) {
            instance = new ShareScreen(0);
        }
        return instance;
    }

    /**
     * Repeats the field initializer values, so the layout follows the canvas size at construction
     * time; borderWidth gets its value only here.
     */
    private ShareScreen(int flag) {
        super(0, (byte) 0);
        panelWidth = MainMIDLet.getCanvas().getWidth() - 20;
        panelHeight = MainMIDLet.getCanvas().getHeight() - 40;
        offsetX = 10;
        offsetY = 20;
        rowHeight = UiConfig.lineSpacing;
        borderWidth = 2;
        init();
    }

    public final void init() {
        System.gc();
        // State is rebuilt only after the views were dropped, as release2 does, so calling init on
        // a live screen keeps the current tab and flags.
        if (articleView == null) {
            tab = 1;
            titleWidth = 0;
            modified = false;
            loading = false;
            sending = false;
            articleView = new NewsDetailView(this);
            imageView = new ScrollController(this);
            commentView = new CommentView(this);
            titleBar = new ButtonPainter();
            // Discards a leftover response, so the next paintContent that needs an item picks the
            // ImageCache2 entry instead of an old response.
            if (DataPool.responseData != null) {
                DataPool.responseData.releaseAll();
                DataPool.responseData = null;
            }
        }
    }

    public final void paintContent(Graphics graphics) {
        // Nothing is painted while selected, which is also the state in which setSelected has
        // dropped the icon images.
        if (selected) {
            return;
        }
        // The item is chosen once: a pending DataPool response wins and sets
        // SessionState.selectedIndex to 4; otherwise the ImageCache2 entry at index entryCount is
        // used and selectedIndex becomes -1.
        if (this.article == null) {
            if (DataPool.responseData != null) {
                this.article = DataPool.responseData;
                SessionState.selectedIndex = 4;
            } else {
                this.article = ImageCache2.entries[ImageCache2.entryCount];
                SessionState.selectedIndex = -1;
            }
        }
        try {
            paintBackground(graphics, 0, 0);
            this.titleBar.drawRaisedFrame(graphics, this.rowHeight, this.panelWidth, this.panelHeight, this.offsetX, this.offsetY);
            // sharedImage sits 25 px in from the panel's right edge and 20 px above its bottom;
            // onPressed tests the same rectangle.
            if (sharedImage != null) {
                graphics.drawImage(sharedImage, this.offsetX + this.panelWidth - 25, this.offsetY + this.panelHeight - 20, 0);
            }
            int color = graphics.getColor();
            // 65280 is 0x00FF00, pure green, used for the bottom label; the previous colour is
            // restored right after it.
            graphics.setColor(65280);
            switch (this.tab) {
                case 1:
                    graphics.drawString("分享文章", this.offsetX + 5, this.offsetY + this.panelHeight - 20, 0);
                    break;
                default:
                    break;
            }
            graphics.setColor(color);
            int leftIcon = 0;
            int rightIcon = 0;
            String title = null;
            // A positive flags value enables the picture tab, giving three tabs; otherwise only
            // tabs 1 and 3 exist, and leftIcon and rightIcon mark which neighbour arrows to show.
            if (this.article.flags > 0) {
                switch (this.tab) {
                    case 1:
                        title = "文章";
                        leftIcon = 1;
                        rightIcon = 1;
                        break;
                    case 2:
                        title = "图片";
                        rightIcon = 1;
                        break;
                    case 3:
                        title = "我参与我评论";
                        leftIcon = 1;
                        break;
                    default:
                        break;
                }
            } else {
                switch (this.tab) {
                    case 1:
                        title = "文章";
                        rightIcon = 1;
                        break;
                    case 3:
                        title = "我参与我评论";
                        leftIcon = 1;
                        break;
                    default:
                        break;
                }
            }
            // Icons are drawn only after setSelected(false) has loaded them, and that call loads
            // dialogImage and dialogIcon together; both are centred vertically in the title row
            // using dialogIcon's height.
            if (this.dialogIcon != null) {
                if (leftIcon != 0) {
                    graphics.drawImage(this.dialogIcon, this.offsetX + 15, this.offsetY + (this.rowHeight - this.dialogIcon.getHeight()) / 2, 0);
                    switch (this.tab) {
                        case 1:
                            if (this.arrowImage != null) {
                                graphics.drawImage(this.arrowImage, this.offsetX + 15 + this.dialogIcon.getWidth() + 2,
                                        this.offsetY + (this.rowHeight - this.dialogIcon.getHeight()) / 2, 0);
                            }
                            break;
                        case 3:
                            if (this.contentArrowImage != null) {
                                graphics.drawImage(this.contentArrowImage, this.offsetX + 15 + this.dialogIcon.getWidth() + 2,
                                        this.offsetY + (this.rowHeight - this.dialogIcon.getHeight()) / 2, 0);
                            }
                            break;
                        default:
                            break;
                    }
                }
                if (rightIcon != 0) {
                    // The right icon sits 15 px in from the panel's right edge, and its arrow
                    // label is placed just to its left with a 2 px gap.
                    graphics.drawImage(this.dialogImage, this.offsetX + this.panelWidth - 15 - this.dialogImage.getWidth(),
                            this.offsetY + (this.rowHeight - this.dialogIcon.getHeight()) / 2, 0);
                    switch (this.tab) {
                        case 1:
                            if (this.commentArrowImage != null) {
                                graphics.drawImage(this.commentArrowImage, this.offsetX + this.panelWidth - 15 - this.dialogImage.getWidth() - this.commentArrowImage.getWidth() - 2,
                                        this.offsetY + (this.rowHeight - this.dialogIcon.getHeight()) / 2, 0);
                            }
                            break;
                        case 2:
                            if (this.contentArrowImage != null) {
                                graphics.drawImage(this.contentArrowImage, this.offsetX + this.panelWidth - 15 - this.dialogImage.getWidth() - this.contentArrowImage.getWidth() - 2,
                                        this.offsetY + (this.rowHeight - this.dialogIcon.getHeight()) / 2, 0);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            graphics.setColor(SessionState.gridCells[0][0]);
            this.font = AppFonts.smallFont;
            graphics.setFont(this.font);
            // The title is measured once per tab and the width is reused on every repaint until
            // adjust resets it to 0.
            if (this.titleWidth == 0) {
                this.titleWidth = GraphicsUtil.textWidth(title, this.font);
            }
            // Centred across the full canvas width rather than the panel, and centred vertically
            // within the title row.
            graphics.drawString(title, (MainMIDLet.getCanvas().getWidth() - this.titleWidth) / 2, this.offsetY + (this.rowHeight - this.font.getHeight()) / 2, 0);
            switch (tab) {
                case 1:
                    articleView.paint(graphics);
                    return;
                case 2:
                    ScrollController scroll = imageView;
                    ScrollController scrollCopy = scroll;
                    // Items without a positive flags value get centred placeholder text instead of
                    // pictures.
                    if (scroll.container.article.flags <= 0) {
                        graphics.setFont(AppFonts.smallFont);
                        graphics.setColor(14540253);
                        String noImage = "（无图片）";
                        graphics.drawString(noImage, (MainMIDLet.getCanvas().getWidth() - GraphicsUtil.textWidth(noImage, AppFonts.smallFont)) / 2,
                                MainMIDLet.getCanvas().getHeight() / 2, 0);
                        break;
                    }
                    // request the article's images once, unless another request is pending
                    if (ResponseData.images == null && !scrollCopy.container.loading && !scrollCopy.container.modified && !scrollCopy.container.sending) {
                        Object placeholder = null;
                        // nid carries the item's timestamp and ps the list style; the request's
                        // timestamp is kept for release2 to cancel, and loading=true stops later
                        // repaints from queueing it again.
                        UrlRequest request;
                        (request = new UrlRequest(9007, Config.serviceUrl)).putParam("nid", String.valueOf(scrollCopy.container.article.timestamp));
                        request.putParam("ps", String.valueOf(SessionState.listStyle));
                        DataPool.getInstance().addTask(request);
                        scrollCopy.container.requestId = request.timestamp;
                        scrollCopy.container.loading = true;
                        // Disables the news controller's bottom bar while the request is pending;
                        // release2 turns it back on.
                        NewsController.getInstance().bottomBar.setSelected(false);
                        NewsController.getInstance();
                    }
                    if (ResponseData.images != null) {
                        // Pictures start 3 px below the title row, and the clip ends 22 px above
                        // the panel bottom (listY plus panelHeight - rowHeight - 25).
                        int listY = scrollCopy.container.offsetY + scrollCopy.container.rowHeight + 3;
                        graphics.setClip(scrollCopy.container.offsetX, listY, scrollCopy.container.panelWidth, scrollCopy.container.panelHeight - scrollCopy.container.rowHeight - 25);
                        int listHeight = 0;
                        // Each non-null picture is centred horizontally and stacked with a 3 px
                        // gap, all shifted by scrollOffset, while null entries take no space;
                        // pictures 100 and 150 px high give listHeight 103 + 153 = 256.
                        for (int index = 0; index < ResponseData.images.length; index++) {
                            if (ResponseData.images[index] != null) {
                                graphics.drawImage(ResponseData.images[index], (MainMIDLet.getCanvas().getWidth() - ResponseData.images[index].getWidth()) / 2,
                                        listY + scrollCopy.scrollOffset, 0);
                                listY += ResponseData.images[index].getHeight() + 3;
                                listHeight += 3 + ResponseData.images[index].getHeight();
                            }
                        }
                        // Restores a full-canvas clip so later drawing, including the scroll bar,
                        // is not cut off.
                        graphics.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
                        // set up the scroll bar once the total image height is known
                        if (scrollCopy.contentHeight < 0) {
                            scrollCopy.contentHeight = listHeight;
                            // With rowHeight 20 and panelHeight 280 the visible height is 280 - 20
                            // - 30 = 230 px.
                            scrollCopy.viewHeight = scrollCopy.container.panelHeight - scrollCopy.container.rowHeight - 30;
                            scrollCopy.bounds.setContentHeight(scrollCopy.contentHeight);
                            scrollCopy.bounds.setViewHeight(scrollCopy.viewHeight);
                            scrollCopy.bounds.updateThumbHeight();
                        }
                        // The scroll bar is drawn only when the pictures are taller than the
                        // visible area; in the example above 256 > 230, so it is drawn at the
                        // current offset.
                        if (scrollCopy.contentHeight > scrollCopy.container.panelHeight - scrollCopy.container.rowHeight - 30) {
                            scrollCopy.bounds.scrollTo(scrollCopy.scrollOffset);
                            scrollCopy.bounds.paintContent(graphics);
                        }
                        return;
                    }
                    return;
                case 3:
                    commentView.paint(graphics);
                    return;
                default:
                    return;
            }
        } catch (Exception e) {
            // An exception anywhere in painting is logged and the rest of the frame is skipped.
            Exception ex = e;
            ErrorLog.logError(ex);
        }
    }

    /**
     * Returns 0 when a tab switch consumed the key, and otherwise the key for further handling;
     * while selected, every key passes through untouched.
     */
    public final int adjust(int key) {
        if (selected) {
            return key;
        }
        switch (key) {
            // 0x2000 is the action onPressed sends for the left arrow; with pictures it moves tab
            // 1 to 2 and tab 3 to 1, without them only 3 to 1, and the key is consumed even when
            // the tab stays the same.
            case 0x2000:
                if (article.flags > 0) {
                    switch (this.tab) {
                        case 1:
                            this.tab = 2;
                            titleWidth = 0;
                            break;
                        case 3:
                            this.tab = 1;
                            titleWidth = 0;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (this.tab) {
                        case 3:
                            this.tab = 1;
                            titleWidth = 0;
                            break;
                        default:
                            break;
                    }
                }
                key = 0;
                break;
            // 0x4000 moves tab 1 to 3 and tab 2 to 1; on tab 3 nothing changes and the key falls
            // through to the comment view instead of being consumed.
            case 0x4000:
                if (article.flags > 0) {
                    switch (this.tab) {
                        case 1:
                            this.tab = 3;
                            titleWidth = 0;
                            return 0;
                        case 2:
                            this.tab = 1;
                            titleWidth = 0;
                            break;
                        default:
                            break;
                    }
                } else {
                    switch (this.tab) {
                        case 1:
                            this.tab = 3;
                            titleWidth = 0;
                            return 0;
                        default:
                            break;
                    }
                }
                if (this.tab != 3) {
                    key = 0;
                    break;
                }
            // Any other key goes to the active tab's view and is returned unchanged.
            default:
                switch (this.tab) {
                    case 1:
                        articleView.handleKey(key);
                        break;
                    case 2:
                        imageView.handleKey(key);
                        break;
                    case 3:
                        commentView.handleKey(key);
                        break;
                    default:
                        break;
                }
                break;
            // Key 0x20000 in the article tab opens the parent's share form, and the key is
            // returned in every tab.
            case 0x20000:
                switch (this.tab) {
                    case 1:
                        if (parentScreen != null) {
                            parentScreen.showShareForm();
                        }
                        return key;
                    default:
                        return key;
                }
        }
        return key;
    }

    public final void onActivate() {
        if (selected) {
            return;
        }
    }

    /**
     * Selecting clears the title-row images so they can be reclaimed, and unselecting reloads them
     * from resources; paintContent and onPressed both need the unselected, loaded state.
     */
    public final void setSelected(boolean selected) {
        this.selected = selected;
        if (this.selected) {
            dialogImage = null;
            dialogIcon = null;
            arrowImage = null;
            contentArrowImage = null;
            commentArrowImage = null;
            return;
        }
        dialogImage = GraphicsUtil.loadImage("/jtdialog.png");
        // Transform 2 is Sprite.TRANS_MIRROR in MIDP, so dialogIcon is dialogImage flipped
        // horizontally, for use on the left side.
        dialogIcon = Image.createImage(dialogImage, 0, 0, dialogImage.getWidth(), dialogImage.getHeight(), 2);
        arrowImage = GraphicsUtil.loadImage("/arrowCharImage.png");
        contentArrowImage = GraphicsUtil.loadImage("/arrowCharContent.png");
        commentArrowImage = GraphicsUtil.loadImage("/arrowCharComment.png");
    }

    public final void setParent(NewsController parent) {
        this.parentScreen = parent;
    }

    /**
     * Tears down everything bound to the current item; the views become null, so init must run
     * before the screen is painted again.
     */
    public final void release2() {
        // Cancels the engine task with the stored request id, which is the picture request queued
        // by paintContent.
        GameCanvas.engine.cancelTask(requestId);
        articleView = null;
        imageView = null;
        commentView = null;
        dialogImage = null;
        dialogIcon = null;
        arrowImage = null;
        contentArrowImage = null;
        commentArrowImage = null;
        titleBar = null;
        ResponseData.releaseImages();
        if (DataPool.responseData != null) {
            DataPool.responseData.releaseAll();
            DataPool.responseData = null;
        }
        article = null;
        // Reverses the bottom-bar disable that was done when the picture request was queued.
        if (modified || loading || sending) {
            NewsController.getInstance().bottomBar.setSelected(true);
        }
    }

    /**
     * Each title-row arrow zone reaches 50 px past its icon, and each handled tap resets the
     * GameCanvas pointer and drag coordinates to -1; dialogIcon and dialogImage must already be
     * loaded by setSelected(false).
     */
    public final void onPressed(int x, int y) {
        // left arrow area of the title row
        if (x >= offsetX && x <= offsetX + 15 + dialogIcon.getWidth() + 50 && y >= offsetY && y <= offsetY + rowHeight) {
            adjust(0x2000);
            GameCanvas.pointerDownX = -1;
            GameCanvas.pointerDownY = -1;
            GameCanvas.dragX = -1;
            GameCanvas.dragY = -1;
            return;
        }
        // right arrow area of the title row
        if (x >= offsetX + panelWidth - 15 - dialogImage.getWidth() - 50
                && x <= offsetX + panelWidth && y >= offsetY && y <= offsetY + rowHeight) {
            adjust(0x4000);
            GameCanvas.pointerDownX = -1;
            GameCanvas.pointerDownY = -1;
            GameCanvas.dragX = -1;
            GameCanvas.dragY = -1;
            return;
        }
        // This is the same rectangle where paintContent draws sharedImage, and the tap goes to the
        // news controller as key 262144 (0x40000).
        if (x >= offsetX + panelWidth - 25 && x <= offsetX + panelWidth - 25 + sharedImage.getWidth()
                && y >= offsetY + panelHeight - 20
                && y <= offsetY + panelHeight - 20 + sharedImage.getHeight()) {
            NewsController.getInstance().adjust(262144);
            GameCanvas.pointerDownX = -1;
            GameCanvas.pointerDownY = -1;
            GameCanvas.dragX = -1;
            GameCanvas.dragY = -1;
            return;
        }
        switch (tab) {
            case 1:
                articleView.handlePointer(x, y);
                break;
            case 2:
                ScrollController scroll = imageView;
                int py = y;
                int px = x;
                ScrollController scrollCopy = scroll;
                // Only the outer quarters of the scroll bar react, widened by 3 px on each side:
                // the top quarter sends key 4096 and the bottom quarter 32768; for a bar 200 px
                // high that is posY..posY+50 and posY+150..posY+200, and the middle half is
                // ignored.
                if (scroll.bounds != null && scrollCopy.bounds.getContentHeight() > 0) {
                    if (px >= scrollCopy.bounds.posX - 3 && px <= scrollCopy.bounds.posX + scrollCopy.bounds.width + 3) {
                        if (py >= scrollCopy.bounds.posY && py <= scrollCopy.bounds.posY + scrollCopy.bounds.height / 4) {
                            scrollCopy.handleKey(4096);
                            break;
                        } else if (py >= scrollCopy.bounds.posY + scrollCopy.bounds.height / 4 * 3 && py <= scrollCopy.bounds.posY + scrollCopy.bounds.height) {
                            scrollCopy.handleKey(32768);
                            break;
                        }
                    }
                }
                break;
            case 3:
                commentView.handlePointer(x, y);
                break;
            default:
                break;
        }
        // Pointer and drag state is cleared after every tab handler, whether or not the handler
        // used the press.
        GameCanvas.pointerDownX = -1;
        GameCanvas.pointerDownY = -1;
        GameCanvas.dragX = -1;
        GameCanvas.dragY = -1;
    }
}
