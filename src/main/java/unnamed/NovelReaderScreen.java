/*
 * Shows one page of a novel chapter and moves between pages and chapters by queuing requests on
 * DataPool. openChapter or openChapterWithBookmark sends the first request, and loadContent turns
 * the returned ConfigNode into the item list. loadContent also colors the items for the current
 * mode, preloads the following page and saves the reading position. Choosing a page in the pager
 * either fetches it or, if it is the page already being preloaded, starts a FetchThread; the
 * chapter buttons call navigateChapter. nightMode and fullScreen are static, so both settings
 * carry over to reader screens created later, and loadContent must run before night mode is
 * toggled because that recolors the items it creates.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.GameCanvas;
import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

public final class NovelReaderScreen extends NewsBaseCanvas implements SelectionListener {
    /**
     * Shown as the content panel's title by openChapterWithBookmark.
     */
    private String sourceUrl = "";
    private String title = "";
    /**
     * Set by openChapterWithBookmark, not by loadContent, and sent with every later request.
     */
    private int novelId;
    private int chapterId;
    private int chapterIndex;
    /**
     * Updated only when the response carries the key, so a missing value keeps the previous one (0
     * on a new screen).
     */
    private int firstChapterIndex; // 首章索引
    private int lastChapterIndex; // 末章索引
    private PagedSelector pager; // 翻页器
    private TextLabel titleLabel; // 章节标题
    /**
     * One label per group of lines from splitTextForScreen; recolored in place when night mode
     * changes.
     */
    private TextLabel[] contentLabels = null; // 章节内容
    private WrapLabel prevChapterButton = new WrapLabel("上一章");
    private WrapLabel nextChapterButton = new WrapLabel("下一章");
    /**
     * Static, so the choice applies to every reader instance.
     */
    private static boolean nightMode = false; // 夜间模式
    private static boolean fullScreen = false; // 全屏阅读标志
    /**
     * Runs pager.nextPage() in onCommand and is disabled when the pager has no next page.
     */
    private Command2 prevPageCommand = Command2.createNext(); // 前一页命令
    /**
     * Runs pager.previousPage() in onCommand and is disabled when the pager has no previous page.
     */
    private Command2 nextPageCommand = Command2.createPrevious(); // 后一页命令
    private Command2 backCommand11 = new Command2("返回目录"); // 返回命令
    private Command2 bookmarkCommand = new Command2("收藏");
    private Command2 nightModeCommand = new Command2("夜间模式");
    private Command2 fullScreenCommand = new Command2("全屏阅读"); // 全屏命令
    private int currentPage; // 当前页
    private int totalPages; // 总页数
    private DividerItem topDivider;
    private DividerItem bottomDivider;
    /**
     * Cleared by loadContent and filled only through setPendingRequest.
     */
    private UrlRequest pendingRequest; // 下一页章节的预加载请求
    /**
     * Timestamp of the preload request, used as its id; the back command cancels the task by it.
     */
    private long pendingRequestToken; // 下一页章节的预加载请求token
    /**
     * 1-based page number being preloaded; -1 means none, so any pager choice starts a normal
     * fetch.
     */
    private int expectedPage = -1; // 预加载的页码

    static {
        Object object = new Object();
    }

    /**
     * Applies the static fullScreen flag, so a new reader opens in the last chosen mode.
     */
    public NovelReaderScreen() {
        super((byte) 0);
        // 初始化
        this.content = new ItemListPanel();
        // 高亮显示
        this.prevChapterButton.setHighlighted(true);
        this.nextChapterButton.setHighlighted(true);
        setFullScreen(fullScreen);
    }

    public final void loadContent(ConfigNode configNode) {
        Font font = null;
        ConfigNode contentNode = configNode.getFirstChild("novelContent");
        // fontSize 1, 2 and 3 pick small, medium and large fonts; any other value leaves font
        // null, and that null is passed on to the labels and to splitTextForScreen.
        switch (DataPool.groups.updateInfo.fontSize) {
            case 1:
                font = UiWidget.fontSmallStyled;
                break;
            case 2:
                font = UiWidget.fontMedium;
                break;
            case 3:
                font = UiWidget.fontLarge;
                break;
        }
        Image image = null;
        int textColor;
        int backgroundColor;
        int titleColor;
        // Night mode also loads the divider image, scaled to the canvas width minus 16; in day
        // mode the dividers keep their default image.
        if (nightMode) {
            image = GraphicsUtil.loadScaledHeight("/night_line.png", MainMIDLet.getCanvas().getWidth() - 16);
            textColor = 12836064;
            backgroundColor = 20872;
            titleColor = 12836064;
        } else {
            textColor = 2179414;
            backgroundColor = 13426409;
            titleColor = 411525;
        }
        this.content.setBackColorValue(backgroundColor);
        this.title = contentNode.getString("title");
        this.chapterId = contentNode.getInt("cId");
        this.chapterIndex = contentNode.getInt("cIndex");
        // firstC and lastC arrive as strings; Integer.parseInt throws NumberFormatException if
        // either is not a number.
        String firstChapter = contentNode.getString("firstC");
        String lastChapter = contentNode.getString("lastC");
        if (firstChapter != null) {
            this.firstChapterIndex = Integer.parseInt(firstChapter);
        }
        if (lastChapter != null) {
            this.lastChapterIndex = Integer.parseInt(lastChapter);
        }
        // Rebuilds the list from scratch in display order: title, top divider, body labels, bottom
        // divider, pager, chapter buttons and a spacer.
        this.content.clearItems();
        this.titleLabel = new TextLabel(this.title, 2, titleColor, titleColor);
        this.titleLabel.setVisible(false);
        this.titleLabel.setFont2(font);
        this.content.addItem(this.titleLabel);
        this.topDivider = new DividerItem(1);
        if (nightMode) {
            this.topDivider.setImage(image);
        }
        this.content.addItem(this.topDivider);
        // Splitting uses the chosen font, so the lines fit when drawn with it.
        String[][] lines = splitTextForScreen(contentNode.getFirstChild("content").getText(), font);
        this.contentLabels = new TextLabel[lines.length];
        for (int index = 0; index < lines.length; index++) {
            this.contentLabels[index] = new TextLabel(lines[index], textColor, textColor);
            this.contentLabels[index].setFont2(font);
            this.contentLabels[index].setVisible(false);
        }
        this.content.addItems(this.contentLabels);
        this.bottomDivider = new DividerItem(1);
        if (nightMode) {
            this.bottomDivider.setImage(image);
        }
        this.content.addItem(this.bottomDivider);
        // cp is the 1-based current page and tp the page count; the pager is 0-based, so page 3
        // becomes index 2.
        int page = contentNode.getInt("cp");
        this.currentPage = page;
        int pageCount = contentNode.getInt("tp");
        this.totalPages = pageCount;
        this.pager = new PagedSelector(pageCount, 5);
        this.pager.setSelectedIndex(page - 1);
        this.pager.setShowCounter(true);
        this.pager.setCounterValue(page);
        this.pager.setListener(this);
        this.pager.enablePaging(true);
        if (nightMode) {
            this.pager.setDark(true);
        }
        this.content.addItem(this.pager);
        FocusGroup focusGroup = new FocusGroup();
        this.prevChapterButton.setListener(this);
        this.nextChapterButton.setListener(this);
        this.prevChapterButton.setEnabled(false);
        this.nextChapterButton.setEnabled(false);
        // Both buttons use the previous button's width: next sits at x 0 and previous at that
        // width plus 10.
        int contentWidth = this.prevChapterButton.getContentWidth();
        // A button is focusable only when its chapter exists; on the last chapter the next button
        // is added as a plain child. When next is focusable it also takes the initial focus.
        if (this.chapterIndex != this.lastChapterIndex) {
            this.nextChapterButton.setColor(84880);
            focusGroup.addFocusableChild(this.nextChapterButton, 0, 0, contentWidth, 0);
            focusGroup.setFocusedChild(this.nextChapterButton);
        } else {
            this.nextChapterButton.setColor(9872566);
            focusGroup.addChild(this.nextChapterButton, 0, 0, contentWidth);
            this.nextChapterButton.render();
        }
        if (this.chapterIndex != this.firstChapterIndex) {
            this.prevChapterButton.setColor(84880);
            focusGroup.addFocusableChild(this.prevChapterButton, contentWidth + 10, 0, contentWidth, 0);
        } else {
            this.prevChapterButton.setColor(9872566);
            focusGroup.addChild(this.prevChapterButton, contentWidth + 10, 0, contentWidth);
        }
        if (focusGroup.getChildCount() != 0) {
            this.content.addItem(focusGroup);
        }
        this.content.addItem(new SpacerItem(UiWidget.halfTripleRowHeight));
        // Selects the first body label so the view starts at the text; a page with no body lines
        // skips this.
        if (this.contentLabels.length > 0) {
            this.content.selectItem(this.contentLabels[0]);
        }
        // Applies the mode-dependent button colors over the day colors set above, then rebuilds
        // the menu.
        updateButtonColors();
        onResume();
        // 预加载下一页
        UrlRequest request = new UrlRequest(0, Config.novelContentApi, new ResponseHandler6(this));
        if (this.currentPage < this.totalPages) {
            this.expectedPage = this.currentPage + 1;
            this.pendingRequest = null;
            request.putParam("novelId", new StringBuffer().append(this.novelId).toString());
            request.putParam("cId", new StringBuffer().append(this.chapterId).toString());
            request.putParam("p", new StringBuffer().append(this.expectedPage).toString());
            // The request's timestamp serves as the preload's id.
            this.pendingRequestToken = request.timestamp;
            DataPool.getInstance().addTask(request);
        }
        // Drops any preloaded page left from before; a new one arrives only through
        // setPendingRequest.
        this.pendingRequest = null;
        // Saved on every load, so both paging and chapter changes update the stored position.
        ReadProgressStore.getInstance().saveProgress(novelId, chapterId, currentPage);
    }

    /**
     * Rebuilds the menu: in full-screen mode (inTransition) Back is listed third, otherwise last;
     * the night command's title follows the static flag.
     */
    public final void onResume() {
        this.menuBar.clearItems();
        if (nightMode) {
            this.nightModeCommand.setTitle("退出夜间模式");
        } else {
            this.nightModeCommand.setTitle("夜间模式");
        }
        if (this.inTransition) {
            this.menuBar.addCommand(this.prevPageCommand);
            this.menuBar.addCommand(this.nextPageCommand);
            this.menuBar.addCommand(this.backCommand11);
            this.menuBar.addCommand(this.bookmarkCommand);
            this.menuBar.addCommand(this.nightModeCommand);
            this.menuBar.addCommand(this.fullScreenCommand);
            return;
        }
        this.menuBar.addCommand(this.prevPageCommand);
        this.menuBar.addCommand(this.nextPageCommand);
        this.menuBar.addCommand(this.bookmarkCommand);
        this.menuBar.addCommand(this.nightModeCommand);
        this.menuBar.addCommand(this.fullScreenCommand);
        this.menuBar.addCommand(this.backCommand11);
    }

    /**
     * Opens without a bookmark: a position of 0 means no bps parameter is sent.
     */
    public final void openChapter(NewsBaseCanvas baseScreen, int novelId, int chapterId, int page, String sourceUrl) {
        openChapterWithBookmark(baseScreen, novelId, chapterId, page, sourceUrl, 0);
    }

    /**
     * Shows the tip on the calling screen and sets that screen's lastRequestId to this request's
     * timestamp; the reply goes to PageLoadHandler, which is given both screens.
     */
    public final void openChapterWithBookmark(NewsBaseCanvas baseScreen, int novelId, int chapterId, int page, String sourceUrl, int bookmarkPos) {
        baseScreen.showTip();
        this.novelId = novelId;
        this.sourceUrl = sourceUrl;
        this.content.setTitle(this.sourceUrl);
        UrlRequest request = new UrlRequest(0, Config.novelContentApi, new PageLoadHandler(this, baseScreen));
        request.putParam("p", new StringBuffer().append(page).toString());
        request.putParam("novelId", new StringBuffer().append(novelId).toString());
        request.putParam("cId", new StringBuffer().append(chapterId).toString());
        request.putParam("isSpecial", "1");
        if (bookmarkPos != 0) {
            request.putParam("bps", new StringBuffer().append(bookmarkPos).toString());
        }
        baseScreen.lastRequestId = request.timestamp;
        DataPool.getInstance().addTask(request);
    }

    /**
     * Asks for the chapter before (-1) or after (1) the current cIndex; any other value throws
     * IllegalArgumentException before anything is sent.
     */
    private void navigateChapter(int direction) {
        if (direction != -1 && direction != 1) {
            throw new IllegalArgumentException(new StringBuffer().append(direction).append("is not 1 or -1").toString());
        }
        showTip();
        UrlRequest request = new UrlRequest(0, Config.novelChapterApi, new ResultHandler3(this));
        request.putParam("novelId", new StringBuffer().append(this.novelId).toString());
        request.putParam("cId", new StringBuffer().append(this.chapterId).toString());
        request.putParam("cIndex", new StringBuffer().append(this.chapterIndex).toString());
        request.putParam("target", new StringBuffer().append(direction).toString());
        request.putParam("isSpecial", "1");
        this.lastRequestId = request.timestamp;
        DataPool.getInstance().addTask(request);
    }

    /**
     * Pager events are matched with equals, the chapter buttons by identity.
     */
    public final void onSelect(UiWidget uiWidget, int index) {
        if (uiWidget.equals(this.pager)) {
            // Converts the pager's 0-based index to a 1-based page number.
            int selectedIndex = this.pager.getSelectedIndex() + 1;
            // Example: on page 3 with page 4 preloaded, choosing page 4 starts FetchThread, while
            // choosing page 5 sends a new request through ResponseHandler3, and lastRequestId ends
            // as that request's timestamp.
            if (this.expectedPage != selectedIndex) {
                this.showTip();
                this.lastRequestId = this.pendingRequestToken;
                UrlRequest request = new UrlRequest(0, Config.novelContentApi, new ResponseHandler3(this));
                request.putParam("novelId", new StringBuffer().append(this.novelId).toString());
                request.putParam("cId", new StringBuffer().append(this.chapterId).toString());
                request.putParam("p", new StringBuffer().append(selectedIndex).toString());
                this.lastRequestId = request.timestamp;
                DataPool.getInstance().addTask(request);
            } else {
                // 目标页已在预加载中
                new FetchThread(this).start();
            }
        } else if (uiWidget == this.prevChapterButton) {
            navigateChapter(-1);
        } else if (uiWidget == this.nextChapterButton) {
            navigateChapter(1);
        }
    }

    /**
     * Writes the shared flag and mirrors it into inTransition, which onResume reads for menu
     * order, then retitles the command and rebuilds the menu.
     */
    private void setFullScreen(boolean enabled) {
        fullScreen = enabled;
        this.setInTransition(fullScreen);
        if (fullScreen) {
            this.fullScreenCommand.setTitle("退出全屏");
        } else {
            this.fullScreenCommand.setTitle("全屏阅读");
        }
        this.onResume();
    }

    /**
     * Buttons for boundary chapters get one fixed color in both modes; the others get a night or a
     * day color.
     */
    private void updateButtonColors() {
        if (this.chapterIndex != this.firstChapterIndex) {
            if (nightMode) {
                this.prevChapterButton.setColor(8104648);
            } else {
                this.prevChapterButton.setColor(84880);
            }
        } else {
            this.prevChapterButton.setColor(9872566);
        }
        if (this.chapterIndex != this.lastChapterIndex) {
            if (nightMode) {
                this.nextChapterButton.setColor(8104648);
                return;
            } else {
                this.nextChapterButton.setColor(84880);
                return;
            }
        }
        this.nextChapterButton.setColor(9872566);
    }

    /**
     * The page commands each call the pager method tied to them, and do nothing before loadContent
     * has created the pager.
     */
    public final void onCommand(Command2 command2, int index) {
        if (command2 == this.nextPageCommand) {
            if (this.pager != null) {
                this.pager.previousPage();
            }
        } else if (command2 == this.prevPageCommand) {
            if (this.pager != null) {
                this.pager.nextPage();
            }
        } else if (command2 == this.fullScreenCommand) {
            setFullScreen(!NovelReaderScreen.fullScreen);
        } else if (command2 == this.backCommand11) {
            // Cancels the pending preload by its token before going back.
            GameCanvas.engine.cancelTask(this.pendingRequestToken);
            MainMIDLet.instance.canvas.goBack();
        } else if (command2 == this.nightModeCommand) {
            // Recolors the existing items in place with the same colors loadContent uses, so the
            // page is not reloaded; this relies on loadContent having run.
            boolean enable = !nightMode;
            nightMode = enable;
            if (enable) {
                this.nightModeCommand.setTitle("退出夜间模式");
                this.menuBar.layoutItems();
                this.titleLabel.setColor(12836064);
                for (int index2 = 0; index2 < this.contentLabels.length; index2++) {
                    this.contentLabels[index2].setTextColor(12836064);
                    this.contentLabels[index2].setColor(12836064);
                }
                this.pager.setDark(true);
                this.content.setBackColorValue(20872);
                Image lineImage = GraphicsUtil.loadScaledHeight("/night_line.png", MainMIDLet.getCanvas().getWidth() - 16);
                this.topDivider.setImage(lineImage);
                this.bottomDivider.setImage(lineImage);
            } else {
                this.nightModeCommand.setTitle("夜间模式");
                this.menuBar.layoutItems();
                this.titleLabel.setColor(411525);
                for (int index2 = 0; index2 < this.contentLabels.length; index2++) {
                    this.contentLabels[index2].setTextColor(2179414);
                    this.contentLabels[index2].setColor(2179414);
                }
                this.pager.setDark(false);
                this.content.setBackColorValue(13426409);
                // Day mode puts the shared list line image back on both dividers.
                this.topDivider.setImage(UiWidget.listLineImg);
                this.bottomDivider.setImage(UiWidget.listLineImg);
            }
            this.updateButtonColors();
        } else if (command2 == this.bookmarkCommand) {
            // Shows the tip, then passes the current page, chapter and novel to
            // requestNovelChapter.
            showTip();
            requestNovelChapter(this.currentPage, this.chapterId, this.novelId);
        }
    }

    /**
     * Enables each page command only when the pager can move in its direction; with no pager, next
     * is disabled and previous left enabled. The menu is laid out again before the base class
     * handles visibility.
     */
    public final void onVisibility(boolean flag) {
        if (this.pager != null) {
            if (!this.pager.hasPrevPage()) {
                this.nextPageCommand.setDisabled(true);
            } else {
                this.nextPageCommand.setDisabled(false);
            }
            if (!this.pager.hasNextPage()) {
                this.prevPageCommand.setDisabled(true);
            } else {
                this.prevPageCommand.setDisabled(false);
            }
        } else {
            this.nextPageCommand.setDisabled(true);
            this.prevPageCommand.setDisabled(false);
        }
        this.menuBar.layoutItems();
        super.onVisibility(flag);
    }

    /**
     * Static accessors that expose the preload state to other classes in the package.
     */
    static int getExpectedPage(NovelReaderScreen reader) {
        return reader.expectedPage;
    }

    static void setPendingRequest(NovelReaderScreen reader, UrlRequest request) {
        reader.pendingRequest = request;
    }

    static UrlRequest getPendingRequest(NovelReaderScreen reader) {
        return reader.pendingRequest;
    }

    /**
     * The int argument is ignored; -1 makes the next pager choice fetch normally.
     */
    static void resetExpectedPage(NovelReaderScreen reader, int ignored) {
        reader.expectedPage = -1;
    }
}
