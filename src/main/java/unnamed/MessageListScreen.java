/*
 * Builds a screen listing comments from a FeedParser, with one EmojiTextItem per entry between
 * divider rows and a PagedSelector at the end, and keeps the menu commands in step with the
 * selected comment. The selected comment's position in commentItems indexes the parallel
 * commentTypes and commentIds arrays that every action reads. Replying opens an EmoticonInputBox
 * whose confirm and return commands come back through commandAction. Refreshing and choosing a
 * page in the pager send a message-box request. Opening a topic or a profile queues a request on
 * the DataPool task queue.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

// 留言列表页
public final class MessageListScreen extends NewsBaseCanvas implements SelectionListener, CommandListener {
    private EmojiTextItem[] commentItems;
    private PagedSelector pageList;
    public int currentTopicId;
    /**
     * Holds the parser's levels array. For a type 1 entry the value is sent as a topic id, and
     * otherwise it is sent as the other user's id for profile and reply requests.
     */
    private int[] commentIds;
    /**
     * Entry kind per comment. Type 1 opens a topic, types 2 and 3 open a profile when selected,
     * only type 2 may be replied to, and types 1 and 4 disable the microblog command.
     */
    private int[] commentTypes;
    private Command2 replyButton = new Command2("回复留言");
    private Command2 weiboButton = new Command2("Ta的微博");
    private Command2 scrollUpButton = Command2.createNext();
    private Command2 scrollDownButton = Command2.createPrevious();
    private Command2 viewTopicButton = new Command2("查看话题");
    private Command2 refreshButton = new Command2("刷新");
    private Command2 backButton = new Command2("返回");
    private final Command confirmCommand = new Command("确定", 4, 1);
    private final Command returnCommand = new Command("返回", 2, 1);

    public MessageListScreen(FeedParser parser) {
        super((byte) 0);
        content = new ItemListPanel("留言列表");
        setupScreen(parser);
    }

    private void setupScreen(FeedParser parser) {
        content.clearItems();
        // The selector index is zero-based while requests use one-based pages. For example,
        // itemTotal 3 selects index 2, and refreshing then asks for page 3.
        pageList = new PagedSelector(parser.groupCount, 5);
        pageList.setSelectedIndex(parser.itemTotal - 1);
        pageList.setCounterValue(parser.itemTotal);
        pageList.setShowCounter(true);
        pageList.enablePaging(true);
        pageList.setListener(this);
        // The nickname count sets the list size, so every other parser array read in the loop must
        // be at least this long.
        int len = parser.nicknames.length;
        commentItems = new EmojiTextItem[len];
        commentIds = parser.levels;
        commentTypes = parser.types;
        // Dividers sit before each comment and after it, so the panel holds 2 * len + 2 items
        // including the pager.
        content.appendItem(new DividerItem(1));
        for (int i = 0; i < len; i++) {
            commentItems[i] = new EmojiTextItem(parser.nicknames[i], parser.titles[i], parser.contents[i]);
            commentItems[i].setNightFlag(true);
            commentItems[i].setClickListener(this);
            commentItems[i].setNightFlag(parser.flags[i]);
            // Type 2 entries get colour mode -2 and every other type gets -1.
            if (commentTypes[i] != 2) {
                commentItems[i].setTextColorMode(-1);
            } else {
                commentItems[i].setTextColorMode(-2);
            }
            content.appendItem(commentItems[i]);
            content.appendItem(new DividerItem(1));
        }
        content.appendItem(pageList);
        // Selecting the first comment lets onResume enable commands for it. With no comments
        // nothing is selected, the index is -1, and reply, microblog and view-topic stay disabled.
        if (len > 0) {
            content.selectItem(commentItems[0]);
        }
        onResume();
    }

    public final void onResume() {
        // The menu is cleared and refilled on each call, so calling this repeatedly does not
        // duplicate commands.
        menuBar.clearItems();
        final int index = firstAvailableIndex();
        if (index >= 0 && commentTypes[index] == 2) {
            replyButton.setDisabled(false);
        } else {
            replyButton.setDisabled(true);
        }
        // With a selected comment, types other than 1 and 4 (for example 2 or 3) enable the
        // microblog command.
        if (index >= 0 && commentTypes[index] != 1 && commentTypes[index] != 4) {
            weiboButton.setDisabled(false);
        } else {
            weiboButton.setDisabled(true);
        }
        if (index >= 0 && commentTypes[index] == 1) {
            viewTopicButton.setDisabled(false);
        } else {
            viewTopicButton.setDisabled(true);
        }
        menuBar.addCommand(replyButton);
        menuBar.addCommand(weiboButton);
        menuBar.addCommand(scrollUpButton);
        menuBar.addCommand(scrollDownButton);
        menuBar.addCommand(viewTopicButton);
        menuBar.addCommand(refreshButton);
        refreshButton.setNavCode(8);
        // The back command is appended only while the menu bar is closed.
        if (!menuBar.isOpen()) {
            menuBar.addCommand(backButton);
        }
    }

    /**
     * Keys the base canvas does not consume go to the content panel. The result is 0 either way.
     */
    public final int adjust(int code) {
        boolean handled = super.handleKey(code);
        if (handled) {
            return 0;
        }
        content.handleKey(code);
        return 0;
    }

    public final void onPressed(int x, int y) {
        // Content receives the press only when no menu, status panel or active overlay is showing.
        // Otherwise an open menu takes it, or failing that an unselected status panel.
        if (!menuBar.isOpen() && floatButton.selected && promptBar.selected && statusPanel == null) {
            content.onPointerPressed(x, y);
            return;
        }
        if (menuBar.isOpen()) {
            menuBar.handlePointerPress(x, y);
        } else if (statusPanel != null && !statusPanel.selected) {
            statusPanel.onPressed(x, y);
        }
    }

    /**
     * Drawing order sets stacking: the content comes first, then the menu and overlays, then any
     * status panel and popup, which draw on top of everything else.
     */
    public final void paintContent(Graphics graphics) {
        headBanner.paintContent(graphics);
        content.paint(graphics);
        menuBar.paint(graphics);
        floatButton.paintContent(graphics);
        promptBar.paintContent(graphics);
        if (statusPanel != null) {
            statusPanel.paintContent(graphics);
        }
        if (menuPopup != null) {
            menuPopup.paintContent(graphics);
        }
    }

    public final void onCommand(Command2 item, int code) {
        // Reply, microblog and view-topic do nothing when no comment is selected, because each
        // requires index >= 0.
        final int index = firstAvailableIndex();
        if (item == backButton) {
            MainMIDLet.instance.canvas.goBack();
            return;
        } else if (item == refreshButton) {
            if (pageList != null) {
                requestPage(pageList.getSelectedIndex() + 1);
            }
            return;
        } else if (item == replyButton && index >= 0) {
            // The prompt is the selected item's text after the "leave a message to" prefix. The
            // two Command fields passed here are the ones commandAction tests for.
            new EmoticonInputBox(confirmCommand, returnCommand, this, new StringBuffer("留言给").append(commentItems[index].getText()).toString(), "", 100, 0);
            return;
        } else if (item == weiboButton && index >= 0) {
            openUserProfile(commentIds[index]);
        } else if (item == viewTopicButton && index >= 0) {
            openTopic(index);
        } else if (item == scrollUpButton) {
            pageList.nextPage();
            return;
        } else if (item == scrollDownButton) {
            pageList.previousPage();
            return;
        }
        return;
    }

    private void openTopic(int index) {
        showTip();
        UrlRequest request = new UrlRequest(1037, Config.TOPIC_DETAIL);
        // The topic id is stored in the public field before the request is queued, so it stays
        // readable after this call returns.
        currentTopicId = commentIds[index];
        request.putParam("tid", new StringBuffer().append(currentTopicId).toString());
        request.putParam("uid", SessionState.userId);
        request.putParam("ouid", SessionState.userId);
        request.putParam("p", "1");
        request.putParam("into", "1");
        lastRequestId = request.timestamp;
        DataPool.getInstance().addTask(request);
    }

    /**
     * Finds the selected item's position in commentItems. It returns -1 when there are no items or
     * when the selection is a divider or the pager.
     */
    private int firstAvailableIndex() {
        if (commentItems == null) {
            return -1;
        }
        CanvasItem current = content.getSelectedItem();
        for (int i = 0; i < commentItems.length; i++) {
            if (current == commentItems[i]) {
                return i;
            }
        }
        return -1;
    }

    public final void commandAction(Command command, Displayable displayable) {
        int index = firstAvailableIndex();
        // Assumes every displayable routed here is a TextBox.
        String inputText = ((TextBox) displayable).getString();
        if (command == confirmCommand && index >= 0) {
            // The input box is closed first, so both the empty-text prompt and the request appear
            // over this screen.
            MainMIDLet.getCanvas().goBack();
            // Null or empty input shows the "content cannot be empty" prompt and sends nothing.
            if (inputText == null || inputText.length() == 0) {
                showSimplePrompt("内容不能为空", "", "返回");
            } else {
                showTip();
                UrlRequest request = new UrlRequest(0, Config.LEAVE_MESSAGE, new ResponseHandler2(this));
                // The sender is the logged-in user and the recipient is the selected comment's id.
                // The message goes as URL-encoded bytes in the body, not as a parameter.
                request.putParam("uid", new StringBuffer().append(DataPool.groups.updateInfo.getUserId()).toString());
                request.putParam("ouid", new StringBuffer().append(commentIds[index]).toString());
                request.body = GraphicsUtil.urlEncode(inputText).getBytes();
                lastRequestId = request.timestamp;
                DataPool.getInstance().addTask(request);
            }
            return;
        }
        if (command == returnCommand) {
            MainMIDLet.getCanvas().goBack();
            return;
        }
        return;
    }

    /**
     * The flag is ignored, so any visibility change rebuilds the menu.
     */
    public final void onVisibilityChanged(boolean changed) {
        onResume();
    }

    public final void onIndexChanged(int index) {
    }

    public final void onIndexSelected(int index) {
    }

    public final void onSelect(UiWidget widget, int code) {
        if (widget == pageList) {
            // Picking a page in the pager fetches that page, converting the zero-based index to a
            // one-based page number.
            requestPage(((PagedSelector) widget).getSelectedIndex() + 1);
            return;
        }
        if (!(widget instanceof EmojiTextItem)) {
            return;
        }
        // The scan runs over every item even after a match. Types outside 1 to 3 match nothing and
        // do nothing.
        int i = 0;
        while (i < commentItems.length) {
            if (widget == commentItems[i]) {
                switch (commentTypes[i]) {
                    case 1: {
                        this.openTopic(i);
                        break;

                    }
                    case 2: {
                        this.openUserProfile(commentIds[i]);
                        break;
                    }
                    case 3: {
                        this.openUserProfile(commentIds[i]);
                        break;
                    }
                }
            }
            ++i;
        }
    }

    /**
     * Opens the first page of a user's home page for the given id. The extra bps parameter is sent
     * only when that id is not the logged-in user.
     */
    private void openUserProfile(int uin) {
        showTip();
        UrlRequest request = new UrlRequest(2108, Config.HOME_PAGE);
        request.putParam("pageNum", "1");
        request.putParam("uid", new StringBuffer().append(DataPool.groups.updateInfo.getUserId()).toString());
        request.putParam("ouid", new StringBuffer().append(uin).toString());
        if (uin != DataPool.groups.updateInfo.getUserId()) {
            request.putParam("bps", "901");
        }
        DataPool.getInstance().addTask(request);
    }

    /**
     * Both uid and ouid are the logged-in user's id, so this fetches that user's own message box
     * for the given page.
     */
    private void requestPage(int page) {
        showTip();
        UrlRequest request = new UrlRequest(0, Config.MESSAGE_BOX, new ResultHandler(this));
        request.putParam("uid", new StringBuffer().append(DataPool.groups.updateInfo.getUserId()).toString());
        request.putParam("ouid", new StringBuffer().append(DataPool.groups.updateInfo.getUserId()).toString());
        request.putParam("p", new StringBuffer().append(page).toString());
        lastRequestId = request.timestamp;
        DataPool.getInstance().addTask(request);
    }

    // 供回调类用新数据重建页面
    static void refreshScreen(MessageListScreen screen, FeedParser parser) {
        // Rebuilding reuses the same content panel, which is cleared first, and creates a new
        // pager and new item arrays.
        screen.setupScreen(parser);
    }
}
