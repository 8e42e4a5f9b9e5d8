/*
 * Renders one page of an article's detail inside a clipped panel: the title, the current page's
 * body text, a page indicator with next and previous buttons, and a numbered list of related
 * items, plus a scroll bar. paint lays everything out top-down, shifted by a non-positive
 * scrollOffset, caches the wrapped lines and records the screen boxes of the buttons and related
 * items. handleKey and handlePointer change the scroll offset, the focus or the page, and
 * handlePointer hit-tests only the boxes left by the last paint. A page change clears the line
 * caches and sets contentHeight to -1, so the next paint rewraps the text and measures the scroll
 * extent again.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;

public final class NewsDetailView {
    /**
     * Shared holder for panel geometry, font and the current article. In the article, scale acts
     * as the 1-based current page and limit as the page count.
     */
    private ShareScreen screen;
    // 滚动相关变量
    private int scrollOffset = 0; // 内容的 Y 滚动偏移量
    // 内容总高度，-1 表示需要重新计算
    private int contentHeight = -1;
    /**
     * Visible height used as the scroll bar's view height and to clamp scrollOffset at the bottom;
     * -1 until the first paint measures it.
     */
    private int scrollLimit = -1;
    /**
     * Created once and kept for the view's lifetime; its bounds are fixed in the constructor.
     */
    private ScrollBar scrollBar = new ScrollBar();
    /**
     * Both buttons are repositioned on every paint that shows them, so their stored positions
     * follow the scroll.
     */
    private MenuItem prevButton;
    private MenuItem nextButton;
    // 当前聚焦的项：0 无，1 下一页，2 上一页，3 相关新闻
    private int focusState = 0;
    private int selectedRelated = 0;
    /**
     * Hit-test origins in screen coordinates, scroll already applied, written by paint; set to -1
     * when the button is not shown.
     */
    private int prevButtonX = -1;
    private int prevButtonY = -1;
    private int nextButtonX = -1;
    private int nextButtonY = -1;
    // 内容裁剪区域的底边
    private int bottomY = 0;
    // 相关新闻列表的点击区域 (x, y, 宽, 高)
    private int[][] relatedBounds = null;
    /**
     * Caches rebuilt lazily by paint and nulled on page or article change; pageText looks like "
     * (2/5)".
     */
    private String pageText = null;
    private String[] contentLines = null;
    private String[] titleLines = null;
    private String[][] relatedLines = null;

    /**
     * The scroll bar top sits 9px below the header row, and its height works out to panelHeight -
     * rowHeight - 35 because offsetY cancels. For example, panelHeight 300 and rowHeight 20 give
     * 245.
     */
    public NewsDetailView(ShareScreen shareScreen) {
        this.screen = shareScreen;

        // 设置滚动条位置和尺寸
        scrollBar.setBounds(screen.offsetX + screen.panelWidth - 5,
                screen.offsetY + screen.rowHeight + 9,
                3,
                screen.offsetY + screen.panelHeight - (screen.offsetY + screen.rowHeight + 5) - 30);

        // 初始化按钮
        nextButton = new MenuItem();
        nextButton.setText("下一页");
        prevButton = new MenuItem();
        prevButton.setText("上一页");
    }

    /**
     * Paint makes one layout pass. currentY tracks the unscrolled y of the next item, while lastCY
     * sums only the pagination and related sections for the contentHeight estimate.
     */
    public final void paint(Graphics g) {
        int currentY = screen.offsetY + screen.rowHeight + 3;
        // 限定内容裁剪区域
        g.setClip(screen.offsetX, currentY, screen.panelWidth, screen.panelHeight - screen.rowHeight - 25);
        // Remembered so handlePointer can ignore taps that fall below the clipped content area.
        bottomY = currentY + (screen.panelHeight - screen.rowHeight - 25);

        // 绘制新闻标题
        screen.font = SessionState.screenFont;
        g.setColor(SessionState.gridCells[0][0]);
        g.setFont(screen.font);
        if (titleLines == null) {
            // Wrapped once per page to panelWidth - 10. The cached lines survive scrolling and are
            // rebuilt only after the cache is cleared.
            titleLines = GraphicsUtil.splitLines(screen.article.caption, screen.font, screen.panelWidth - 10);
        }
        for (int t = 0; t < titleLines.length; t++) {
            // Adding scrollOffset, which is 0 or negative, moves the title up together with the
            // body.
            g.drawString(titleLines[t], screen.offsetX + 3, currentY + scrollOffset, 0);
            currentY += screen.font.getHeight() + screen.borderWidth;
        }

        currentY += 3; // 标题和正文间距

        // 绘制新闻正文
        g.setColor(SessionState.gridCells[0][1]);
        screen.font = SessionState.screenFont;
        g.setFont(screen.font);
        if (contentLines == null) {
            // The body text is the attribute keyed by the page number as a string, so page 2 reads
            // key "2". It is wrapped to panelWidth - 6 only when wider than that; otherwise it is
            // kept as a single line.
            if (screen.font.stringWidth((String) screen.article.attributes.get(screen.article.scale + "")) > screen.panelWidth - 6) {
                contentLines = GraphicsUtil.splitLines((String) screen.article.attributes.get(screen.article.scale + ""),
                    screen.font,
                    screen.panelWidth - 6);
            } else {
                contentLines = new String[] { (String) screen.article.attributes.get(screen.article.scale + "") };
            }
        }
        for (int c = 0; c < contentLines.length; c++) {
            // Lines scrolled above the header row are not drawn but still advance currentY. Once a
            // drawn line starts below the panel bottom, the loop stops early.
            if ((currentY + scrollOffset) >= screen.offsetY + screen.rowHeight) {
                g.drawString(contentLines[c], screen.offsetX + 3, currentY + scrollOffset, 0);
                if ((currentY + scrollOffset) > screen.offsetY + screen.panelHeight) {
                    break;
                }
            }
            // The body line pitch is 2px larger than the title's, using font height plus border
            // plus 2.
            currentY += screen.font.getHeight() + screen.borderWidth + 2;
        }

        // 绘制分页信息&按钮
        int lastCY = 0;
        // The page indicator and buttons exist only for multi-page articles.
        if (screen.article.limit > 1) {
            // The section is drawn only when its top is still above the panel bottom; otherwise
            // the else branch advances currentY and lastCY by the space it would take, without
            // drawing.
            if ((currentY + scrollOffset) < screen.offsetY + screen.panelHeight) {
                int menuX = screen.offsetX + 3;

                if (pageText == null) {
                    // For example, page 2 of 5 yields " (2/5)".
                    pageText = new StringBuffer(" (").append(screen.article.scale).append("/")
                            .append(screen.article.limit).append(")").toString();
                }
                g.setColor(0xffffff);
                g.setFont(screen.font);
                g.drawString(pageText, menuX, currentY + scrollOffset, 0);

                // +3 上下间距
                currentY += g.getFont().getHeight() + screen.borderWidth + 3;
                lastCY += g.getFont().getHeight() + screen.borderWidth + 3;

                // The next button is shown on every page but the last. Its recorded position lets
                // handlePointer reach it, and -1 marks it hidden.
                if (screen.article.scale < screen.article.limit) {
                    nextButton.setPosX(menuX);
                    nextButton.setPosY(currentY + scrollOffset);
                    nextButton.paint(g);
                    nextButton.setClickable(true);

                    // record (x, y)
                    nextButtonX = menuX;
                    nextButtonY = currentY + scrollOffset;

                    currentY += nextButton.getHeight2() + (screen.borderWidth * 2) + 3;
                    lastCY += nextButton.getHeight2() + (screen.borderWidth * 2) + 3;
                } else {
                    nextButton.setClickable(false);

                    nextButtonX = -1;
                    nextButtonY = -1;
                }

                // The previous button is shown only from page 2 on, below the next button when
                // both appear.
                if (screen.article.scale <= 1) {
                    prevButton.setClickable(false);

                    prevButtonX = -1;
                    prevButtonY = -1;
                } else {
                    prevButton.setPosX(menuX);
                    prevButton.setPosY(currentY + scrollOffset);
                    prevButton.paint(g);
                    prevButton.setClickable(true);

                    // record (x, y)
                    prevButtonX = menuX;
                    prevButtonY = currentY + scrollOffset;

                    currentY += nextButton.getHeight2() + (screen.borderWidth * 2);
                    lastCY += nextButton.getHeight2() + (screen.borderWidth * 2);
                }
            } else {
                // +3 上下间距
                currentY += g.getFont().getHeight() + screen.borderWidth + 3;
                lastCY += g.getFont().getHeight() + screen.borderWidth + 3;

                if ((screen.article.scale < screen.article.limit) || (screen.article.scale > 1)) {
                    currentY += nextButton.getHeight2() + (screen.borderWidth * 2);
                    lastCY += nextButton.getHeight2() + (screen.borderWidth * 2);
                }
                currentY += nextButton.getHeight2() + (screen.borderWidth * 2);
                lastCY += nextButton.getHeight2() + (screen.borderWidth * 2);
            }
            // +3 下边距
            currentY += 3;
            lastCY += 3;
        }

        // draw related articles if there is any
        if (screen.article.labels != null && screen.article.labels.length > 0) {
            g.setColor(SessionState.gridCells[0][2]);

            // Allocated once per article because reset nulls it and page changes keep it. The
            // width slot starts at -1 so each width is measured once, while x, y and height are
            // refreshed on every paint as scrolling moves them.
            if (relatedBounds == null) {
                relatedBounds = new int[screen.article.indices.length][4];
                for (int i = 0; i < screen.article.indices.length; i++) {
                    // mark width of all related articles as unassigned(-1)
                    relatedBounds[i][2] = -1;
                }
            }

            if (((currentY + scrollOffset) >= screen.offsetY + screen.rowHeight) ||
                    (contentHeight < 0) ||
                    ((currentY + scrollOffset) <= screen.offsetY + screen.rowHeight)) {
                g.setFont(SessionState.screenFont);
                g.setColor(SessionState.gridCells[0][3]);
                g.drawString("【相关新闻】", screen.offsetX + 3, currentY + scrollOffset, 0);
                currentY += AppFonts.smallFont.getHeight() + screen.borderWidth;
                lastCY += AppFonts.smallFont.getHeight() + screen.borderWidth;

                g.setFont(screen.font);
                for (int i = 0; i < screen.article.indices.length; i++) {
                    if (relatedLines == null) {
                        relatedLines = new String[screen.article.indices.length][];
                    }
                    if (relatedLines[i] == null) {
                        // Each item gets a 1-based prefix such as "1." before its label, and its
                        // wrapped lines are cached per item.
                        relatedLines[i] = GraphicsUtil.splitLines((i + 1) + "." + screen.article.labels[i],
                                screen.font,
                                screen.panelWidth - 6);
                    }

                    // The item is highlighted only while the related list holds focus and it is
                    // the selected one.
                    if ((focusState == 3) && (i == selectedRelated)) {
                        g.setColor(SessionState.gridCells[0][2]);
                    } else {
                        g.setColor(SessionState.gridCells[0][3]);
                    }

                    // record (x, y)
                    relatedBounds[i][0] = screen.offsetX + 3;
                    // The y value includes scrollOffset, so the box matches where the item is
                    // drawn on this frame.
                    relatedBounds[i][1] = currentY + scrollOffset;
                    /*
                     * 获取某条相关新闻的实际显示宽度，保证点击焦点准确
                     */
                    if (relatedBounds[i][2] == -1) {
                        // 多行：最长行为整个容器的宽度
                        if (relatedLines[i].length > 1) {
                            // A wrapped item spans the whole panel width, so a tap anywhere across
                            // it counts.
                            relatedBounds[i][2] = screen.panelWidth;
                        } else {
                            // 单行：正好是该行长度
                            relatedBounds[i][2] = GraphicsUtil.textWidth(relatedLines[i][0], screen.font);
                        }
                    }
                    // 获取某条相关新闻所占的总显示高度
                    relatedBounds[i][3] = ((screen.font.getHeight() * relatedLines[i].length) +
                            (screen.borderWidth * (relatedLines[i].length - 1)));

                    for (int l = 0; l < relatedLines[i].length; l++) {
                        g.drawString(relatedLines[i][l], screen.offsetX + 3, currentY + scrollOffset, 0);
                        currentY += screen.font.getHeight() + screen.borderWidth;
                        lastCY += screen.font.getHeight() + screen.borderWidth;
                    }
                }
            }
        }

        // 恢复全屏裁剪区域
        g.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());

        // 初始化滚动条
        if (contentHeight < 0) {
            // One line pitch is taken back from the section total before it joins contentHeight.
            lastCY -= (screen.font.getHeight() + screen.borderWidth);
            // Example: 2 title lines with smallFont 12 and border 2 give 2*17 = 34; 10 body lines
            // with font 16 add 11*18 = 198; lastCY 100 becomes 82 and adds 82 + 32; the total is
            // 346.
            contentHeight = (titleLines.length * (AppFonts.smallFont.getHeight() + screen.borderWidth + 3));
            contentHeight += ((contentLines.length + 1) * (screen.font.getHeight() + screen.borderWidth));
            contentHeight += (lastCY + 2 * screen.font.getHeight());
            int rCount = 0;
            for (int r = 0; (relatedLines != null) && (r < relatedLines.length); r++) {
                rCount += relatedLines[r].length;
            }
            // The view height subtracts 3px per body line and per related line after the first.
            // For example, 300 - 20 - 30 - 6 = 244 with 10 body lines and 3 related lines.
            scrollLimit = (screen.panelHeight -
                    screen.rowHeight -
                    (contentLines.length * 3) -
                    ((rCount - 1) * 3));

            // 设置滚动条相关参数
            scrollBar.setContentHeight(contentHeight);
            scrollBar.setViewHeight(scrollLimit);
            // 更新滚动块高度
            scrollBar.updateThumbHeight();
        }
        // Called on every paint so the thumb follows scrollOffset.
        scrollBar.scrollTo(scrollOffset);
        scrollBar.paintContent(g);
    }

    /**
     * Handled codes return 0; any other code is returned unchanged so the caller can act on it.
     */
    public final int handleKey(int key) {
        switch (key) {
            // Page changes reset scroll and focus and clear the text caches for the new page.
            // relatedBounds is kept because the related list belongs to the whole article.
            case 1024:
                // 上一页，最多到第1页
                if (screen.article.scale > 1) {
                    screen.article.scale--;
                    scrollOffset = 0;
                    contentHeight = -1;
                    focusState = 0;

                    prevButton.setFocused(false);
                    nextButton.setFocused(false);

                    pageText = null;
                    contentLines = null;
                    titleLines = null;
                    relatedLines = null;
                }
                key = 0;
                break;
            // Mirror of the previous-page case, bounded by limit.
            case 2048:
                // 下一页，最多到末页
                if (screen.article.scale < screen.article.limit) {
                    screen.article.scale++;
                    scrollOffset = 0;
                    contentHeight = -1;
                    focusState = 0;

                    prevButton.setFocused(false);
                    nextButton.setFocused(false);

                    pageText = null;
                    contentLines = null;
                    titleLines = null;
                    relatedLines = null;
                }
                key = 0;
                break;
            // Moving upward either scrolls or walks the focus back: related item, then the
            // previous button if shown, else the next button, then the next button, then no focus.
            case 4096:
                switch (focusState) {
                    case 0:
                        // contentHeight > 0 means a paint has already measured the content. Adding
                        // 20 moves the view toward the top, where the offset is 0.
                        if (contentHeight > 0) {
                            scrollOffset += 20;
                            if (scrollOffset >= 0) {
                                scrollOffset = 0; // 不能超过顶部
                            }
                        }
                        break;
                    case 1:
                        focusState = 0;
                        nextButton.setFocused(false);
                        break;
                    case 2:
                        if (screen.article.scale < screen.article.limit) {
                            focusState = 1;
                            prevButton.setFocused(false);
                            nextButton.setFocused(true);
                        } else {
                            focusState = 0;
                            prevButton.setFocused(false);
                        }
                        break;
                    case 3:
                        if (selectedRelated > 0) {
                            selectedRelated--;
                        } else {
                            if (screen.article.limit > 1) {
                                if (screen.article.scale > 1) {
                                    focusState = 2;
                                    prevButton.setFocused(true);
                                } else if (screen.article.scale < screen.article.limit) {
                                    focusState = 1;
                                    nextButton.setFocused(true);
                                }
                            } else {
                                focusState = 0;
                            }
                        }
                        break;
                }
                key = 0;
                break;
            // Moving downward scrolls 20px, and focus starts to advance only near the bottom. That
            // happens when the remaining height contentHeight + scrollOffset falls below
            // (scrollLimit/2)*3.
            case 32768:
                if (contentHeight > 0) {
                    scrollOffset -= 20;

                    // 检查是否接近底部
                    if ((contentHeight + scrollOffset) < ((scrollLimit / 2) * 3)) {
                        // 不能超过底部
                        if (scrollOffset < (0 - (contentHeight - scrollLimit))) {
                            scrollOffset = (0 - (contentHeight - scrollLimit));
                        }

                        // Downward focus order is next, then previous, then the related list, then
                        // the following related item.
                        switch (focusState) {
                            case 0:
                                // On a multi-page article, focus from no focus goes to a page
                                // button and never straight to the related list.
                                if (screen.article.limit > 1) {
                                    if (screen.article.scale < screen.article.limit) {
                                        focusState = 1;
                                        prevButton.setFocused(false);
                                        nextButton.setFocused(true);
                                    } else if (screen.article.scale > 1) {
                                        focusState = 2;
                                        nextButton.setFocused(false);
                                        prevButton.setFocused(true);
                                    }
                                } else {
                                    if ((screen.article.indices != null) && (screen.article.indices.length > 0)) {
                                        focusState = 3;
                                        // 为相关新闻重置索引
                                        selectedRelated = 0;
                                    }
                                }
                                break;
                            case 1:
                                if (screen.article.scale > 1) {
                                    focusState = 2;
                                    nextButton.setFocused(false);
                                    prevButton.setFocused(true);
                                } else {
                                    if ((screen.article.indices != null) && (screen.article.indices.length > 0)) {
                                        focusState = 3;
                                        nextButton.setFocused(false);
                                        // 为相关新闻重置索引
                                        selectedRelated = 0;
                                    }
                                }
                                break;
                            case 2:
                                if ((screen.article.indices != null) && (screen.article.indices.length > 0)) {
                                    focusState = 3;
                                    prevButton.setFocused(false);
                                    // 为相关新闻重置索引
                                    selectedRelated = 0;
                                }
                                break;
                            case 3:
                                // Stops at the last related item; the selection does not wrap.
                                if (selectedRelated < (screen.article.indices.length - 1)) {
                                    selectedRelated++;
                                }
                                break;
                        }
                    }
                }
                // Keeps the offset at or below 0 on every path through this case.
                if (scrollOffset > 0) {
                    scrollOffset = 0; // 不能超过顶部
                }
                key = 0;
                break;
            // Activates whatever holds focus; with no focus, nothing happens and the key is still
            // consumed.
            case 65536:
                switch (focusState) {
                    case 2:
                        if (screen.article.scale > 1) {
                            screen.article.scale--;
                            scrollOffset = 0;
                            contentHeight = -1;
                            focusState = 0;

                            prevButton.setFocused(false);
                            nextButton.setFocused(false);

                            pageText = null;
                            contentLines = null;
                            titleLines = null;
                            relatedLines = null;
                        }
                        break;
                    case 1:
                        if (screen.article.scale < screen.article.limit) {
                            screen.article.scale++;
                            scrollOffset = 0;
                            contentHeight = -1;
                            focusState = 0;

                            prevButton.setFocused(false);
                            nextButton.setFocused(false);

                            pageText = null;
                            contentLines = null;
                            titleLines = null;
                            relatedLines = null;
                        }
                        break;
                    case 3:
                        // A related item is requested only while no other request is pending or
                        // flagged. It queues a 9012 request carrying that item's id as "nid" and
                        // keeps the request's timestamp in screen.requestId.
                        if ((!screen.modified) && (!screen.loading) && (!screen.sending)) {
                            UrlRequest request;
                            request = new UrlRequest(9012, Config.PATH_GUIDE);
                            request.putParam("nid", String.valueOf(screen.article.indices[selectedRelated]));

                            DataPool.getInstance().addTask(request);
                            screen.requestId = request.timestamp;

                            // The modified flag blocks repeat requests until reset clears it, and
                            // the bottom bar is deselected meanwhile.
                            screen.modified = true;
                            NewsController.getInstance().bottomBar.setSelected(false);
                            NewsController.getInstance();
                        }
                        break;
                }
                key = 0;
                break;
        }

        return key;
    }

    /**
     * Switches the view to the article now in DataPool.responseData and returns this view, the
     * image view and the comment view on the same screen to their starting state.
     */
    public final void reset() {
        // 切换文章
        screen.article = DataPool.responseData;
        screen.tab = 1;

        SessionState.selectedIndex = 4;

        // Images of the previous article are released before the caches are dropped; System.gc at
        // the end asks the VM to reclaim them.
        ResponseData.releaseImages();

        scrollOffset = 0;
        contentHeight = -1;
        focusState = 0;

        prevButton.setFocused(false);
        nextButton.setFocused(false);

        screen.imageView.scrollOffset = 0;
        screen.imageView.contentHeight = -1;
        screen.imageView.viewHeight = -1;

        screen.commentView.commentText = "";
        screen.commentView.publishButton.setFocused(false);
        screen.commentView.nextButton.setFocused(false);
        screen.commentView.prevButton.setFocused(false);
        screen.commentView.atTop = false;
        screen.commentView.scrollOffset = 0;
        // The comment view is put back to state 3 with firstLoad set, so it starts fresh for the
        // new article.
        screen.commentView.state = 3;
        screen.commentView.contentHeight = 0;
        screen.commentView.firstLoad = true;
        // 归零相关新闻区域，以便重新初始化
        relatedBounds = null;

        pageText = null;
        contentLines = null;
        titleLines = null;
        relatedLines = null;

        screen.modified = false;
        NewsController.getInstance().bottomBar.setSelected(true);
        System.gc();
    }

    /**
     * Taps are matched in order against the previous button, the next button, the related items
     * and the scroll bar, and the first match wins.
     */
    public final void handlePointer(int pointX, int pointY) {
        if (pointY >= bottomY) return;

        // Button boxes come from the last paint. Setting the focus before calling handleKey(65536)
        // turns a single tap into a page change.
        if ((pointX >= prevButtonX) && (pointX <= (prevButtonX + prevButton.getWidth2()))) {
            if ((pointY >= prevButtonY) && (pointY <= (prevButtonY + prevButton.getHeight2()))) {
                focusState = 2;
                // 触发点击操作
                handleKey(65536);
                return;
            }
        }
        if ((pointX >= nextButtonX) && (pointX <= (nextButtonX + nextButton.getWidth2()))) {
            if ((pointY >= nextButtonY) && (pointY <= (nextButtonY + nextButton.getHeight2()))) {
                focusState = 1;
                // 触发点击操作
                handleKey(65536);
                return;
            }
        }

        if (relatedBounds != null) {
            for (int i = 0; i < relatedBounds.length; i++) {
                if ((pointX >= relatedBounds[i][0]) && (pointX <= relatedBounds[i][0] + relatedBounds[i][2])) {
                    if ((pointY >= relatedBounds[i][1]) && (pointY <= relatedBounds[i][1] + relatedBounds[i][3])) {
                        // The first tap on an item only selects it. A tap on the item that is
                        // already selected and focused opens it through handleKey(65536).
                        if (selectedRelated == i) {
                            // 只有已经选中的某条相关新闻才能点击
                            if (focusState == 3) {
                                // 触发点击操作
                                handleKey(65536);
                            } else {
                                // 选中某条相关新闻
                                selectedRelated = i;
                                focusState = 3;
                            }
                        } else {
                            // 选中某条相关新闻
                            selectedRelated = i;
                            focusState = 3;
                        }
                        return;
                    }
                }
            }
        }

        // The scroll bar's hit area is 3px wider on each side. Its top quarter acts like the
        // upward key and its bottom quarter like the downward key; the middle half does nothing.
        // For example, posY 50 and height 240 give 50-110 and 230-290.
        if (scrollBar != null && scrollBar.getContentHeight() > 0) {
            // 点击范围左右各扩大 3 像素
            if (pointX >= scrollBar.posX - 3 && pointX <= scrollBar.posX + scrollBar.width + 3) {
                // 上端四分之一：向上滚动
                if (pointY >= scrollBar.posY && pointY <= scrollBar.posY + scrollBar.height / 4) {
                    handleKey(4096);
                } else if (pointY >= scrollBar.posY + (scrollBar.height / 4) * 3 && pointY <= scrollBar.posY + scrollBar.height) {
                    // 下端四分之一：向下滚动
                    handleKey(32768);
                }
            }
        }
    }
}
