/*
 * Draws and drives a paged comment screen inside the panel of its ShareScreen owner: a one-line
 * input box with a publish button on top, the owner's article items below it as a scrollable list,
 * and page buttons after the list. paint lays the screen out, caches wrapped text and tap
 * rectangles, measures the content height on its first full pass and passes it to the scroll bar.
 * handleKey moves a focus state machine and, on the activate code, opens a TextBox, posts the
 * comment or asks DataPool for a page. handlePointer turns taps into the same states and then
 * calls handleKey. Each request sets owner.sending, which blocks new requests until reset or
 * clearComment clears it.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Acts as the CommandListener of its own TextBox, so the confirm and cancel commands come back to
 * commandAction.
 */
public final class CommentView implements CommandListener {
    public ShareScreen owner;
    
    public MenuItem publishButton;
    public MenuItem nextButton;
    public MenuItem prevButton;
    private MenuItem forumButton;
    
    /**
     * Vertical shift of the list: 0 at the top and negative once scrolled down. paint adds it to
     * the y where the list starts.
     */
    int scrollOffset = 0;
    /**
     * Total list height as measured by paint; 0 means not measured yet. While it is 0, paint walks
     * the whole list instead of stopping at the bottom edge.
     */
    int contentHeight = 0;
    private ScrollBar scrollBar = new ScrollBar();
    /**
     * Visible list height, set together with contentHeight; scrolling down stops once
     * contentHeight + scrollOffset would fall below it.
     */
    private int scrollLimit = 0;
    /**
     * True while the input box has focus; only then does paint draw the text in black and show the
     * blinking caret.
     */
    boolean atTop = true;
    // 1 = input box, 2 = publish button, 3 = list scrolling, 4 = next page, 5 = previous page, 6 = forum
    int state = 1;
    
    /**
     * Starts empty; it is replaced only when the TextBox is confirmed with OK, and emptied by
     * clearComment.
     */
    public String commentText = "";
    /**
     * While true, paint requests page 1 and draws nothing below the input row; reset clears it and
     * focuses the input box.
     */
    public boolean firstLoad = true;
    
    /**
     * Tap rectangle (x, y, width, height) of the input box, built once on the first paint.
     * handlePointer skips it while it is still null.
     */
    private int[] publishRect = null;
    /**
     * Tap rectangle of the publish button, also captured once on the first paint.
     */
    private int[] replyRect = null;
    /**
     * Bottom edge of the list area; handlePointer ignores any tap at or below it that misses the
     * two top rectangles.
     */
    private int pageY = 0;
    /**
     * The page-button positions are -1 whenever paint does not show that button.
     */
    private int prevPageX = -1;
    private int prevPageY = -1;
    private int nextPageX = -1;
    private int nextPageY = -1;
    private int forumX = -1;
    private int forumY = -1;
    /**
     * Cached "(offset/cursor)" page label, built again after reset or clearComment sets it to
     * null.
     */
    private String pageText = null;
    /**
     * First wrapped line of commentText only; commandAction clears it when the text changes.
     */
    private String wrappedText = null;
    
    /**
     * Wrapped lines of each item's url text, one entry per item, filled lazily the first time each
     * item is drawn.
     */
    private String[][] wrappedLines = null;
    /**
     * Width of each item's summary in the small font; -1 means not measured yet.
     */
    private int[] lineWidths = null;
    /**
     * Frame counter for the caret in the empty box. Starting at 6 makes the caret visible on the
     * very first frame.
     */
    private int blinkTick = 6;
    private TextBox inputBox;
    private Command okCommand;
    private Command cancelCommand;
    private boolean inputActive = false;
    
    public CommentView(ShareScreen parent) {
        this.owner = parent;
        this.publishButton = new MenuItem();
        this.publishButton.setFocused(false);
        this.publishButton.setText("发  表");
        // Places the button 13 px inside the panel's right edge and 10 px below the title row.
        this.publishButton.setPosX(parent.offsetX + parent.panelWidth - this.publishButton.getWidth2() - 13);
        this.publishButton.setPosY(parent.offsetY + parent.rowHeight + 10);
        this.nextButton = new MenuItem();
        this.nextButton.setText("下一页");
        this.prevButton = new MenuItem();
        this.prevButton.setText("上一页");
        this.forumButton = new MenuItem();
        this.forumButton.setText("品天下");
        // The 3 px scroll bar starts 3 px below the publish button and ends 30 px above the panel
        // bottom. For example, offsetY 0, rowHeight 20, button height 20 and panelHeight 300 give
        // top 53 and height 300 - 53 - 30 = 217.
        this.scrollBar.setBounds(
            parent.offsetX + parent.panelWidth - 5,
            parent.offsetY + parent.rowHeight + 10 + this.publishButton.getHeight2() + 3,
            3,
            parent.offsetY + parent.panelHeight - (parent.offsetY + parent.rowHeight + 10 + this.publishButton.getHeight2() + 3) - 30
        );
    }
    
    /**
     * Draws the input row, then the list, the page label and the buttons, then the scroll bar. It
     * also fills the caches and tap rectangles that handlePointer and handleKey depend on, so it
     * must run before taps can reach those buttons.
     */
    public final void paint(Graphics g) {
        int clipX = this.owner.offsetX;
        int clipY = this.owner.offsetY + this.owner.rowHeight + 3;
        int clipW = this.owner.panelWidth;
        int clipH = this.owner.panelHeight - this.owner.rowHeight - 25;
        // Clips to the panel below the title row and leaves the bottom 25 px out, so scrolled rows
        // cannot spill over other parts of the screen.
        g.setClip(clipX, clipY, clipW, clipH);
        
        int contentY = this.owner.offsetY + this.owner.rowHeight + 10;
        boolean focused = this.atTop;
        String text = this.commentText;
        // The box fills the space from 10 px inside the panel up to 5 px before the publish
        // button.
        int boxW = this.publishButton.getPosX() - (this.owner.offsetX + 10) - 5;
        int boxH = this.publishButton.getHeight2();
        int boxX = this.owner.offsetX + 10;
        int boxY = contentY;
        g.setColor(0xFFFFFF);
        // Three rectangles draw the box, with 1 px side columns that are 2 px shorter than the
        // middle, which trims the corners.
        g.fillRect(boxX, boxY + 1, 1, boxH - 2);
        g.fillRect(boxX + 1, boxY, boxW, boxH);
        g.fillRect(boxX + boxW + 1, boxY + 1, 1, boxH - 2);
        
        // The caret shows only when the box is focused and empty. Ticks 6 to 11 draw it, ticks 0
        // to 5 hide it, and tick 12 resets to 0 without drawing, so it is on for six frames and
        // off for seven.
        if (focused && (text == null || text.length() <= 0)) {
            if (this.blinkTick >= 12) {
                this.blinkTick = 0;
            }
            else {
                if (this.blinkTick >= 6) {
                    g.setColor(0x000000);
                    g.fillRect(boxX + 3, boxY + 3, 1, boxH - 6);
                }
                ++this.blinkTick;
            }
        }
        
        if (text != null && text.length() > 0) {
            if (focused) {
                g.setColor(0x000000);
            }
            else {
                g.setColor(0xCCCCCC);
            }
            g.setFont(AppFonts.smallFont);
            // Only the first wrapped line is shown, so long text is cut off at the box width minus
            // 2 px.
            if (this.wrappedText == null) {
                this.wrappedText = GraphicsUtil.splitLines(text, AppFonts.smallFont, boxW - 2)[0];
            }
            g.drawString(this.wrappedText, boxX + 2,
                boxY + (boxH - AppFonts.smallFont.getHeight()) / 2, 0);
        }
        
        // The button's y is set again on every paint, so it tracks the list top used below.
        this.publishButton.setPosY(contentY);
        this.publishButton.paint(g);
        
        // Both rectangles are computed only once; any later layout change is not reflected in tap
        // handling.
        if (this.publishRect == null) {
            this.publishRect = new int[] {
                this.owner.offsetX + 10,
                contentY,
                this.publishButton.getPosX() - (this.owner.offsetX + 10) - 5,
                this.publishButton.getHeight2()
            };
        }
        if (this.replyRect == null) {
            this.replyRect = new int[] {
                this.publishButton.getPosX(),
                this.publishButton.getPosY(),
                this.publishButton.getWidth2(),
                this.publishButton.getHeight2()
            };
        }
        // The list starts 3 px below the input row and moves with scrollOffset, which is 0 or
        // negative.
        contentY += this.publishButton.getHeight2() + 3;
        contentY += this.scrollOffset;
        
        int yPos = contentY;
        // Local running total of the list height, starting with 3 px of padding. It shadows the
        // field of the same name, which is written from this total only at the end and only if it
        // is still 0.
        int contentHeight = 3;
        
        // On the first load, page 1 is requested unless the owner is busy, and the method returns
        // before drawing the list or the scroll bar.
        if (this.firstLoad) {
            if (!this.owner.sending && !this.owner.modified && !this.owner.loading) {
                this.requestPage(false, false);
            }
            return;
        }
        
        // Computed once, this simplifies to offsetY + panelHeight - 17, because rowHeight, the
        // button height and the 3 px terms cancel out.
        if (this.pageY <= 0) {
            this.pageY = this.owner.offsetY + this.owner.rowHeight + 10 + this.publishButton.getHeight2() + 3 +
                (this.owner.panelHeight - this.owner.rowHeight - 27 - this.publishButton.getHeight2() - 3);
        }
        
        if (this.owner.article != null && this.owner.article.items != null) {
            // Both caches are sized to the current item count; setting wrappedLines to null
            // elsewhere also makes this reallocate lineWidths.
            if (this.wrappedLines == null) {
                this.wrappedLines = new String[this.owner.article.items.length][];
                this.lineWidths = new int[this.owner.article.items.length];
                for (int i = 0; i < this.owner.article.items.length; ++i) {
                    this.lineWidths[i] = -1;
                }
            }
            
            for (int i = 0; i < this.owner.article.items.length; ++i) {
                this.owner.font = AppFonts.smallFont;
                g.setColor(0xF8FF00);
                g.setFont(this.owner.font);
                // Rows scrolled above the list top are not drawn but still advance yPos, so the
                // visible rows keep their correct positions.
                if (yPos >= this.owner.offsetY + this.owner.rowHeight + 10 + this.publishButton.getHeight2() + 3) {
                    g.drawString(this.owner.article.items[i].name, this.owner.offsetX + 10, yPos, 0);
                }
                yPos += this.owner.font.getHeight() + 3;
                contentHeight += this.owner.font.getHeight() + 3;
                
                // The early break applies only once contentHeight is known; on the measuring pass
                // every row is counted.
                if (this.contentHeight > 0 && yPos > this.owner.offsetY + this.owner.panelHeight - 27) break;
                
                this.owner.font = AppFonts.smallFont;
                g.setColor(0xFFFFFF);
                g.setFont(this.owner.font);
                // Wraps the url text to the panel width minus 10 px on each side and keeps the
                // result until the cache is cleared.
                if (this.wrappedLines[i] == null) {
                    this.wrappedLines[i] = GraphicsUtil.splitLines(this.owner.article.items[i].url, this.owner.font,
                        this.owner.panelWidth - 10 - 10);
                }
                
                for (int j = 0; j < this.wrappedLines[i].length; ++j) {
                    if (yPos >= this.owner.offsetY + this.owner.rowHeight + 10 + this.publishButton.getHeight2() + 3) {
                        g.drawString(this.wrappedLines[i][j], this.owner.offsetX + 10, yPos, 0);
                    }
                    yPos += this.owner.font.getHeight() + 3;
                    contentHeight += this.owner.font.getHeight() + 3;
                    if (this.contentHeight > 0 && yPos > this.owner.offsetY + this.owner.panelHeight - 27) break;
                }
                
                if (this.contentHeight > 0 && yPos > this.owner.offsetY + this.owner.panelHeight - 27) break;
                
                // The summary is measured once and drawn right-aligned. For example, panelWidth
                // 200 and a summary width of 60 give x = offsetX + 10 + 120.
                if (this.lineWidths[i] < 0) {
                    if (this.owner.article.items[i].summary != null) {
                        this.lineWidths[i] = GraphicsUtil.textWidth(this.owner.article.items[i].summary, this.owner.font);
                    }
                    else {
                        this.lineWidths[i] = 0;
                    }
                }
                
                if (yPos >= this.owner.offsetY + this.owner.rowHeight + 10 + this.publishButton.getHeight2() + 3 &&
                    this.owner.article.items[i].summary != null) {
                    g.drawString(this.owner.article.items[i].summary,
                        this.owner.offsetX + 10 + (this.owner.panelWidth - 10 - 10 - this.lineWidths[i]),
                        yPos, 0);
                }
                
                yPos += this.owner.font.getHeight() + 3;
                contentHeight += this.owner.font.getHeight() + 3;
                if (this.contentHeight > 0 && yPos > this.owner.offsetY + this.owner.panelHeight - 27) break;
                
                // A 1 px divider plus 4 px of spacing separates each item from the next.
                g.setColor(0xFFFFFF);
                if (yPos >= this.owner.offsetY + this.owner.rowHeight + 10 + this.publishButton.getHeight2() + 3) {
                    g.fillRect(this.owner.offsetX + 10, yPos, this.owner.panelWidth - 10 - 10, 1);
                }
                yPos += 4;
                contentHeight += 4;
                if (this.contentHeight > 0 && yPos > this.owner.offsetY + this.owner.panelHeight - 27) break;
            }
        }
        
        // Paging appears only when cursor is above 1. The label shows offset as the current page
        // and cursor as the page count.
        if (this.owner.article.cursor > 1) {
            if (yPos < this.owner.offsetY + this.owner.panelHeight - 27) {
                int pageX = this.owner.offsetX + 10;
                g.setColor(0xFFFFFF);
                g.setFont(this.owner.font);
                if (this.pageText == null) {
                    this.pageText = new StringBuffer("(").append(this.owner.article.offset)
                        .append("/").append(this.owner.article.cursor).append(")").toString();
                }
                g.drawString(this.pageText, pageX, yPos, 0);
                yPos += g.getFont().getHeight() + 3;
                contentHeight += g.getFont().getHeight() + 3;
                
                // The next button is shown while offset < cursor, and the previous button while
                // offset > 1; on page 3 of 5 both appear.
                if (this.owner.article.offset < this.owner.article.cursor) {
                    this.nextButton.setPosX(pageX);
                    this.nextButton.setPosY(yPos);
                    this.nextButton.paint(g);
                    this.nextButton.setClickable(true);
                    this.nextPageX = pageX;
                    this.nextPageY = yPos;
                    yPos += this.nextButton.getHeight2() + 3 + 3;
                    contentHeight += this.nextButton.getHeight2() + 3 + 3;
                }
                else {
                    this.nextButton.setClickable(false);
                    this.nextPageX = -1;
                    this.nextPageY = -1;
                }
                
                if (this.owner.article.offset > 1) {
                    this.prevButton.setPosX(pageX);
                    this.prevButton.setPosY(yPos);
                    this.prevButton.paint(g);
                    this.prevButton.setClickable(true);
                    this.prevPageX = pageX;
                    this.prevPageY = yPos;
                    yPos += this.nextButton.getHeight2() + 3 + 3;
                    contentHeight += this.nextButton.getHeight2() + 3 + 3;
                }
                else {
                    this.prevButton.setClickable(false);
                    this.prevPageX = -1;
                    this.prevPageY = -1;
                }
                
                this.forumButton.setClickable(false);
                this.forumX = -1;
                this.forumY = -1;
            }
            else {
                contentHeight += g.getFont().getHeight() + 3;
                contentHeight += this.nextButton.getHeight2() + 3;
                if (this.owner.article.offset < this.owner.article.cursor ||
                    this.owner.article.offset > 1) {
                    contentHeight += this.nextButton.getHeight2() + 3;
                }
                this.forumButton.setClickable(false);
                this.forumX = -1;
                this.forumY = -1;
            }
        }
        else if (yPos < this.owner.offsetY + this.owner.panelHeight - 27) {
            this.forumButton.setClickable(false);
            this.forumX = -1;
            this.forumY = -1;
        }
        
        // Resets the clip to the whole canvas so the scroll bar, which lies outside the list clip,
        // is drawn in full.
        g.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
        
        // Measures once: 20 px of padding is added, and the visible height is the list area minus
        // the input row.
        if (this.contentHeight == 0) {
            this.contentHeight = contentHeight + 20;
            this.scrollLimit = this.owner.panelHeight - this.owner.rowHeight - 27 - 10 - this.publishButton.getHeight2() - 3;
            this.scrollBar.setContentHeight(this.contentHeight);
            this.scrollBar.setViewHeight(this.scrollLimit);
            this.scrollBar.updateThumbHeight();
        }
        this.scrollBar.scrollTo(this.scrollOffset);
        this.scrollBar.paintContent(g);
    }
    
    /**
     * Every path returns 0. Code 4096 moves focus up, 32768 moves it down, and 65536 activates the
     * focused element.
     */
    public final int handleKey(int keyCode) {
        switch (keyCode) {
            case 4096:
                switch (this.state) {
                    case 1:
                    case 2:
                        this.atTop = true;
                        this.publishButton.setFocused(false);
                        this.state = 1;
                        break;
                    case 3:
                        if (this.contentHeight > 0) {
                            // Scrolls up 20 px. Once the offset reaches 0, focus moves from the
                            // list to the publish button.
                            this.scrollOffset += 20;
                            if (this.scrollOffset >= 0) {
                                this.scrollOffset = 0;
                                this.publishButton.setFocused(true);
                                this.state = 2;
                            }
                        }
                        break;
                    case 4:
                        this.nextButton.setFocused(false);
                        this.state = 3;
                        break;
                    case 5:
                        if (this.nextButton.isClickable()) {
                            this.prevButton.setFocused(false);
                            this.nextButton.setFocused(true);
                            this.state = 4;
                        }
                        else {
                            this.prevButton.setFocused(false);
                            this.state = 3;
                        }
                        break;
                    case 6:
                        // Moving up from state 6 goes to the lowest clickable page button, or to
                        // the list if neither page button is clickable.
                        if (this.prevButton.isClickable() || this.nextButton.isClickable()) {
                            if (this.prevButton.isClickable()) {
                                this.prevButton.setFocused(true);
                                this.nextButton.setFocused(false);
                                this.state = 5;
                            }
                            else {
                                this.nextButton.setFocused(true);
                                this.state = 4;
                            }
                        }
                        else {
                            this.state = 3;
                        }
                        this.forumButton.setFocused(false);
                        break;
                }
                break;
            case 32768:
                switch (this.state) {
                    // State 0 is never set by this class; it is handled only as an entry point
                    // that focuses the input box.
                    case 0:
                        this.atTop = true;
                        this.publishButton.setFocused(false);
                        this.state = 1;
                        break;
                    case 1:
                        this.atTop = false;
                        this.publishButton.setFocused(true);
                        this.state = 2;
                        break;
                    case 2:
                        this.atTop = false;
                        this.publishButton.setFocused(false);
                        this.state = 3;
                        break;
                    case 3:
                        this.publishButton.setFocused(false);
                        this.atTop = false;
                        // Scrolls down 20 px but clamps at -(contentHeight - scrollLimit). With
                        // 300 and 200 the limit is -100, reached after five presses, and focus
                        // then moves to the first clickable button below the list.
                        if (this.contentHeight > 0 && this.contentHeight > this.scrollLimit) {
                            this.scrollOffset -= 20;
                            if (this.contentHeight + this.scrollOffset < this.scrollLimit) {
                                this.scrollOffset = 0 - (this.contentHeight - this.scrollLimit);
                                if (this.nextButton.isClickable()) {
                                    this.nextButton.setFocused(true);
                                    this.state = 4;
                                }
                                else if (this.prevButton.isClickable()) {
                                    this.prevButton.setFocused(true);
                                    this.state = 5;
                                }
                                else if (this.forumButton.isClickable()) {
                                    this.forumButton.setFocused(true);
                                    this.state = 6;
                                }
                            }
                        }
                        else if (this.nextButton.isClickable()) {
                            this.nextButton.setFocused(true);
                            this.state = 4;
                        }
                        else if (this.prevButton.isClickable()) {
                            this.prevButton.setFocused(true);
                            this.state = 5;
                        }
                        else if (this.forumButton.isClickable()) {
                            this.forumButton.setFocused(true);
                            this.state = 6;
                        }
                        break;
                    case 4:
                        if (this.prevButton.isClickable()) {
                            this.prevButton.setFocused(true);
                            this.nextButton.setFocused(false);
                            this.state = 5;
                        }
                        else if (this.forumButton.isClickable()) {
                            this.forumButton.setFocused(true);
                            this.nextButton.setFocused(false);
                            this.state = 6;
                        }
                        break;
                    case 5:
                        if (this.forumButton.isClickable()) {
                            this.forumButton.setFocused(true);
                            this.prevButton.setFocused(false);
                            this.state = 6;
                        }
                        break;
                }
                break;
            case 65536:
                switch (this.state) {
                    case 1:
                        this.showInput("请输入评论内容", this.commentText);
                        MainMIDLet.showScreen(this.inputBox);
                        this.inputActive = true;
                        break;
                    case 2:
                        // Posts only when no other request or load is in progress and some text
                        // has been typed.
                        if (!this.owner.modified && !this.owner.loading &&
                            !this.owner.sending && this.commentText.length() > 0) {
                            StringBuffer xml = new StringBuffer(this.commentText.length() + 20);
                            xml.append(UrlRequest.XML_PREFIX);
                            xml.append(this.commentText);
                            xml.append(UrlRequest.XML_SUFFIX);
                            
                            UrlRequest request = new UrlRequest(9009, Config.COMMENT_POST);
                            request.putParam("uid", SessionState.userId);
                            request.putParam("nid", String.valueOf(this.owner.article.timestamp));
                            request.putParam("nctid", "0");
                            request.putParam("p", "1");
                            // The body is the comment wrapped in the XML prefix and suffix,
                            // URL-encoded, then turned into bytes.
                            request.body = GraphicsUtil.urlEncode(xml.toString()).getBytes();
                            
                            DataPool.getInstance().addTask(request);
                            // Recording the request id and setting sending blocks further posts
                            // and page requests until reset or clearComment runs.
                            this.owner.requestId = request.timestamp;
                            this.owner.sending = true;
                            NewsController.getInstance().bottomBar.setSelected(false);
                        }
                        break;
                    case 4:
                        if (!this.owner.modified && !this.owner.loading && !this.owner.sending) {
                            this.requestPage(true, false);
                        }
                        break;
                    case 5:
                        if (!this.owner.modified && !this.owner.loading && !this.owner.sending) {
                            this.requestPage(false, true);
                        }
                        break;
                    // Queues a request carrying two AppState ids, goes back to the previous canvas
                    // screen and resets several shared controller and DataPool values before
                    // leaving this view.
                    case 6: {
                        NewsController.getInstance().menuList.selected = true;
                        UrlRequest request = new UrlRequest(900, Config.COMMENT_DELETE);
                        request.putParam("ccid", AppState.column4Id);
                        request.putParam("coid", AppState.column5Id);
                        DataPool.getInstance().addTask(request);
                        MainMIDLet.getCanvas().goBack();
                        MainMIDLet.paused = false;
                        NewsController.getWaitView().setSelected(true);
                        DataPool.responseData = null;
                        NewsController.getInstance().menuList.timeEnabled = true;
                        MainMIDLet.ready = true;
                        DataPool.pageData.clear();
                        NewsController.getInstance().view.background = null;
                        NewsController.getInstance().titleBar2.setSelected(true);
                        NewsController.getInstance().titleBar2.release2();
                        NewsController.getInstance().currentItem.order = 13;
                        break;
                    }
                }
                break;
            default:
                // These codes are ignored outright, whatever the state.
                if (keyCode == 8192 || keyCode == 262144 || keyCode == 131072 ||
                    keyCode == 1024 || keyCode == 2048) {
                    return 0;
                }
                // Any other nonzero code except 0x4000, while the input box has focus, opens the
                // text editor.
                if (this.state == 1 && keyCode != 0 && keyCode != 0x4000) {
                    this.showInput("请输入评论内容", this.commentText);
                    MainMIDLet.showScreen(this.inputBox);
                    this.inputActive = true;
                }
                break;
        }
        return 0;
    }
    
    /**
     * Requests page 1, offset + 1 or offset - 1. For example, offset 3 with next gives 4, which is
     * sent only if 4 <= cursor. Page 1 is always allowed, which lets the first load run before
     * cursor is known.
     */
    private void requestPage(boolean next, boolean prev) {
        int page = 1;
        if (next) {
            page = this.owner.article.offset + 1;
        }
        else if (prev) {
            page = this.owner.article.offset - 1;
        }
        if (page <= this.owner.article.cursor || page == 1) {
            UrlRequest request = new UrlRequest(9008, Config.COMMENT_LIST);
            request.putParam("nid", String.valueOf(this.owner.article.timestamp));
            request.putParam("p", String.valueOf(page));
            DataPool.getInstance().addTask(request);
            this.owner.requestId = request.timestamp;
            this.owner.sending = true;
            NewsController.getInstance().bottomBar.setSelected(false);
        }
    }
    
    /**
     * Prepares the view to show a new response: it unblocks requests, forces paint to re-measure
     * and rewrap, and scrolls back to the top. The first call after creation also ends the
     * first-load phase and focuses the input box; later calls focus the list.
     */
    public final void reset() {
        this.nextButton.setFocused(false);
        this.prevButton.setFocused(false);
        this.forumButton.setFocused(false);
        this.owner.sending = false;
        NewsController.getInstance().bottomBar.setSelected(true);
        this.contentHeight = 0;
        // This value is overwritten right away by the firstLoad branch below.
        this.state = 3;
        if (this.firstLoad) {
            this.firstLoad = false;
            this.state = 1;
        }
        else {
            this.state = 3;
        }
        this.scrollOffset = 0;
        this.pageText = null;
        // Clearing wrappedLines also makes paint reallocate lineWidths. publishRect and replyRect
        // are kept.
        this.wrappedLines = null;
        this.wrappedText = null;
        System.gc();
    }
    
    /**
     * Builds the TextBox with a 256-character limit the first time. If one already exists, only
     * the title is changed and the initial text is not applied again.
     */
    private void showInput(String title, String initial) {
        if (this.inputBox == null) {
            this.inputBox = new TextBox(title, initial, 256, TextField.ANY);
            this.okCommand = new Command("确认", Command.OK, 4);
            this.cancelCommand = new Command("取消", Command.BACK, 2);
            this.inputBox.addCommand(this.okCommand);
            this.inputBox.addCommand(this.cancelCommand);
            this.inputBox.setCommandListener(this);
        }
        else {
            this.inputBox.setTitle(title);
        }
    }
    
    
    /**
     * Events are ignored unless the editor was opened by this view. OK copies the text; cancel
     * keeps the old text.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (!this.inputActive) {
            return;
        }
        if (command == this.okCommand) {
            this.commentText = this.inputBox.getString();
            // Clearing the cached line makes paint wrap the new text on its next pass.
            this.wrappedText = null;
        }
        this.inputActive = false;
        MainMIDLet.showFullScreen();
        this.inputBox.removeCommand(this.okCommand);
        this.inputBox.removeCommand(this.cancelCommand);
        // The box is dropped, so the next showInput builds a fresh one seeded with the current
        // commentText.
        this.inputBox = null;
        this.okCommand = null;
        this.cancelCommand = null;
    }
    
    /**
     * Like reset, but also empties the comment, always focuses the list and leaves firstLoad
     * unchanged.
     */
    public final void clearComment() {
        this.commentText = "";
        this.nextButton.setFocused(false);
        this.prevButton.setFocused(false);
        this.publishButton.setFocused(false);
        this.forumButton.setFocused(false);
        this.owner.sending = false;
        NewsController.getInstance().bottomBar.setSelected(true);
        this.contentHeight = 0;
        this.state = 3;
        this.scrollOffset = 0;
        this.pageText = null;
        this.wrappedLines = null;
        this.wrappedText = null;
        System.gc();
    }
    
    /**
     * A first tap on the input box or the publish button only moves focus there; a second tap
     * activates it through handleKey(65536). Taps in the list area press the page buttons the same
     * way.
     */
    public final void handlePointer(int tapX, int tapY) {
        if (this.publishRect != null && tapX >= this.publishRect[0] &&
            tapX <= this.publishRect[0] + this.publishRect[2] &&
            tapY >= this.publishRect[1] && tapY <= this.publishRect[1] + this.publishRect[3]) {
            if (this.state == 1) {
                if (!this.inputActive) {
                    this.handleKey(65536);
                }
            }
            else {
                this.state = 1;
                this.atTop = true;
                this.publishButton.setFocused(false);
            }
            return;
        }
        if (this.replyRect != null && tapX >= this.replyRect[0] &&
            tapX <= this.replyRect[0] + this.replyRect[2] &&
            tapY >= this.replyRect[1] && tapY <= this.replyRect[1] + this.replyRect[3]) {
            if (this.state == 2) {
                this.handleKey(65536);
            }
            else {
                this.state = 2;
                this.publishButton.setFocused(true);
                this.atTop = false;
            }
            return;
        }
        // Taps at or below the list's bottom edge are ignored.
        if (tapY >= this.pageY) return;
        if (tapX >= this.prevPageX && tapX <= this.prevPageX + this.prevButton.getWidth2() &&
            tapY >= this.prevPageY && tapY <= this.prevPageY + this.prevButton.getHeight2()) {
            this.state = 5;
            this.handleKey(65536);
        }
        else if (tapX >= this.nextPageX && tapX <= this.nextPageX + this.nextButton.getWidth2() &&
                 tapY >= this.nextPageY && tapY <= this.nextPageY + this.nextButton.getHeight2()) {
            this.state = 4;
            this.handleKey(65536);
        }
        else if (tapX >= this.forumX && tapX <= this.forumX + this.forumButton.getWidth2() &&
                 tapY >= this.forumY && tapY <= this.forumY + this.forumButton.getHeight2()) {
            this.state = 6;
            this.handleKey(65536);
        }
        else if (this.scrollBar != null && this.scrollBar.getContentHeight() > 0 &&
                 tapX >= this.scrollBar.posX - 3 && tapX <= this.scrollBar.posX + this.scrollBar.width + 3) {
            int barY = this.scrollBar.posY;
            int barH = this.scrollBar.height;
            if (tapY >= barY && tapY <= barY + barH / 4) {
                this.state = 3;
                this.atTop = false;
                this.publishButton.setFocused(false);
                this.nextButton.setFocused(false);
                this.prevButton.setFocused(false);
                this.forumButton.setFocused(false);
                this.handleKey(4096);
            }
            else if (tapY >= barY + (barH / 4) * 3 && tapY <= barY + barH) {
                this.state = 3;
                this.atTop = false;
                this.publishButton.setFocused(false);
                this.nextButton.setFocused(false);
                this.prevButton.setFocused(false);
                this.forumButton.setFocused(false);
                this.handleKey(0x8000);
            }
        }
    }
}
