/*
 * Shows one topic circle: its owner, creation info, post and member counts, introduction, a join
 * or quit button and a page of topics, with a loading message while no circle data is set.
 * loadCircle rebuilds the item panel from a DownloadInfo and then calls onResume, which rebuilds
 * the menu from the current selection and page position. Selections, menu commands and the comment
 * text box each build a UrlRequest, record its timestamp in lastRequestId and queue it on
 * DataPool. firstAvailableIndex and updateTopicCounts update the shown labels and counters in
 * place.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class CircleScreen extends NewsBaseCanvas implements SelectionListener, CommandListener {
    /**
     * Circle id taken from the DownloadInfo offset in loadCircle and sent as the "gid" parameter
     * of every circle request.
     */
    private long circleId;
    private WrapLabel ownerLabel;
    private WrapLabel createdLabel;
    /**
     * Selectable label showing the member count; selecting it requests the first page of the
     * member list.
     */
    private WrapLabel memberButton;
    private TextLabel introText;
    /**
     * Its caption, not a separate flag, decides whether a selection sends the join or the quit
     * request.
     */
    private WrapLabel joinButton;
    private ExpandableList topicList;
    /**
     * Topic rows in the same order as circle.channels.items; each one is also appended to the
     * content panel.
     */
    private EmojiTextItem[] topicItems;
    /**
     * Created only when the circle has a page count other than 0 or 1, so null means a single
     * page.
     */
    private PagedSelector pageIndicator;
    private Command2 publishCommand;
    private Command2 repostCommand;
    private Command2 commentCommand;
    private Command2 backCommand;
    private Command2 refreshCommand;
    private Command2 flowerCommand;
    private Command2 eggCommand;
    private Command2 prevPageCommand;
    private Command2 nextPageCommand;
    /**
     * Circle shown now, or null while loading; the paging commands read the page position from its
     * channels.
     */
    private DownloadInfo circleData;
    /**
     * Topic that the last flower or egg command was sent for; updateTopicCounts bumps its
     * counters.
     */
    private EmojiTextItem currentTopic;
    private final Command okCommand;

    /**
     * Gives the panel its caption and command labels, then fills the panel through loadCircle,
     * which accepts a null circle.
     */
    public CircleScreen(DownloadInfo circle) {
        this.ownerLabel = null;
        this.createdLabel = null;
        this.memberButton = null;
        this.introText = null;
        this.joinButton = null;
        this.topicList = null;
        this.topicItems = null;
        this.pageIndicator = null;
        this.publishCommand = new Command2("发表微博");
        this.repostCommand = new Command2("转发");
        this.commentCommand = new Command2("评论");
        this.backCommand = new Command2("返回");
        this.refreshCommand = new Command2("刷新");
        this.flowerCommand = new Command2("鲜花");
        this.eggCommand = new Command2("扔鸡蛋");
        this.prevPageCommand = new Command2("上一页");
        this.nextPageCommand = new Command2("下一页");
        this.circleData = null;
        this.okCommand = new Command("确定", 4, 1);
        new Command("返回", 2, 1);
        this.content = new ItemListPanel("话题圈");
        this.loadCircle(circle);
    }

    /**
     * Clears the panel and appends every row again, so it can be called again with new data; the
     * circle becomes the current state that paging and member counts use.
     */
    public final void loadCircle(DownloadInfo circle) {
        this.circleData = circle;
        this.content.clearItems();
        if (circle != null) {
            TextLabel titleLabel;
            (titleLabel = new TextLabel(circle.getUrl(), 2)).setColor(3769386);
            titleLabel.setVisible(false);
            this.content.appendItem(titleLabel);
            DividerItem divider1;
            (divider1 = new DividerItem(0, 1)).setVisible(false);
            this.content.appendItem(divider1);
            String ownerText = new StringBuffer("圈主: ").append(circle.getTitle()).toString();
            // Two colours with start offsets 0 and the prefix length: the prefix "圈主: " is 4
            // characters, so characters 0 to 3 take the first colour and the owner name from
            // offset 4 takes the second.
            int[] ownerColors = new int[]{214917, 1849088};
            int[] ownerOffsets = new int[2];
            ownerOffsets[1] = "圈主: ".length();
            this.ownerLabel = new WrapLabel(ownerText, ownerColors, ownerOffsets);
            this.ownerLabel.setVisible(false);
            String createdText = new StringBuffer("创建: ").append(circle.getAuthor()).toString();
            int[] createdColors = new int[]{214917, 1849088};
            int[] createdOffsets = new int[2];
            createdOffsets[1] = "创建: ".length();
            this.createdLabel = new WrapLabel(createdText, createdColors, createdOffsets);
            this.createdLabel.setVisible(false);
            String postCountPrefix = "微博数:";
            String postCountText = new StringBuffer(String.valueOf(postCountPrefix)).append(circle.getProgress()).toString();
            int[] postCountColors = new int[]{214917, 1849088};
            int[] postCountOffsets = new int[2];
            // The prefix "微博数:" is 4 characters, so the count starts at offset 4.
            postCountOffsets[1] = postCountPrefix.length();
            WrapLabel postCountLabel;
            (postCountLabel = new WrapLabel(postCountText, postCountColors, postCountOffsets)).setVisible(false);
            // Status holds the member count here; a negative value is written back as 0 before it
            // is shown.
            if (circle.getStatus() < 0) {
                circle.setStatus(0);
            }

            String memberText = new StringBuffer("圈成员: ").append(circle.getStatus()).toString();
            int[] memberColors = new int[]{84880, 751612};
            int[] memberOffsets = new int[2];
            // "圈成员: " is 5 characters, so the count is coloured from offset 5.
            memberOffsets[1] = "圈成员: ".length();
            this.memberButton = new WrapLabel(memberText, memberColors, memberOffsets);
            this.memberButton.setListener(this);
            this.memberButton.setHighlighted(true);
            this.memberButton.setSelectedColors(new int[2]);
            this.introText = new TextLabel(new StringBuffer("简介: ").append(circle.getMessage()).toString());
            this.introText.setVisible(false);
            // A paused circle gets the quit caption and any other gets the join caption, which
            // onSelect then matches.
            if (circle.isPaused()) {
                this.joinButton = new WrapLabel("退出圈", 84880);
            } else {
                this.joinButton = new WrapLabel("加入圈", 84880);
            }

            this.joinButton.setNormalColor(0);
            this.joinButton.setHighlighted(true);
            this.joinButton.setListener(this);
            // Must be set before any request is built, since every circle request reads it for
            // "gid".
            this.circleId = circle.getOffset();
            this.content.appendItem(this.ownerLabel);
            this.content.appendItem(this.createdLabel);
            this.content.appendItem(postCountLabel);
            FocusGroup buttonRow = new FocusGroup();
            // Splits the row in two; on a 240-pixel-wide canvas the member button sits at x 0 and
            // the join button at x 120, each 120 wide.
            int halfWidth = MainMIDLet.getCanvas().getWidth() / 2;
            buttonRow.addFocusableChild(this.memberButton, 0, 0, halfWidth, 0);
            // The join/quit button is not shown to the circle's owner
            if (circle.getOwnerId() != Long.parseLong(SessionState.userId)) {
                buttonRow.addFocusableChild(this.joinButton, halfWidth, 0, halfWidth, 0);
            }

            this.content.appendItem(buttonRow);
            this.content.appendItem(this.introText);
            this.topicList = new ExpandableList();
            this.topicList.setCaption("话题列表");
            this.content.appendItem(this.topicList);
            this.topicList.setVisible(false);
            this.topicList.setExpanded(true);
            // The array length follows the items of the loaded page, so an empty page gives an
            // empty topic list.
            this.topicItems = new EmojiTextItem[circle.channels.items.length];

            int i;
            for (i = 0; i < this.topicItems.length; ++i) {
                // A topic with status 0 is shown with the "转发 " prefix before its title; any other
                // status shows the title alone.
                this.topicItems[i] = new EmojiTextItem(circle.channels.items[i].getAuthor(), circle.channels.items[i].getStatus() == 0 ? new StringBuffer("转发 ").append(circle.channels.items[i].getTitle()).toString() : circle.channels.items[i].getTitle(), circle.channels.items[i].getSummary(), circle.channels.items[i].getViewCount(), circle.channels.items[i].getCount(), circle.channels.items[i].getScore(), circle.channels.items[i].getRank());
                // The index becomes the "tid" of topic, comment and vote requests; the value must
                // fit in an int, or parseInt throws NumberFormatException.
                this.topicItems[i].setIndex(Integer.parseInt(new StringBuffer(String.valueOf(circle.channels.items[i].getLastTime())).toString()));
                this.topicItems[i].setTimestamp(circle.channels.items[i].getCreateTime());
                this.topicItems[i].setTextColorMode(circle.channels.items[i].getFlag());
                this.topicItems[i].setClickListener(this);
                this.topicList.addItem(this.topicItems[i]);
                this.content.appendItem(this.topicItems[i]);
                // Dividers go only between rows: three topics give two dividers and five entries
                // in the panel.
                if (i != this.topicItems.length - 1) {
                    DividerItem div = new DividerItem(1);
                    this.topicList.addItem(div);
                    this.content.appendItem(div);
                }
            }

            // Rendered once, after every row has been added.
            this.topicList.render();
            if (circle.channels.getPageCount() != 0 && circle.channels.getPageCount() != 1) {
                this.pageIndicator = new PagedSelector(circle.channels.getPageCount(), 5);
                // The selector counts from 0 and pages count from 1, so page 3 of 7 selects index
                // 2 and the counter shows 3.
                this.pageIndicator.setSelectedIndex(circle.channels.getCurrentPage() - 1);
                this.pageIndicator.setShowCounter(true);
                this.pageIndicator.setCounterValue(circle.channels.getCurrentPage());
                this.pageIndicator.setListener(this);
                this.content.appendItem(this.pageIndicator);
            }

            // Starts focus on the member and join row rather than on the first topic.
            this.content.selectItem(buttonRow);
        } else {
            this.content.appendItem(new TextLabel("正在下载内容,请稍等..."));
        }

        this.onResume();
    }

    /**
     * Rebuilds the menu from nothing on each call, so which commands appear follows the current
     * selection and page.
     */
    public final void onResume() {
        this.menuBar.clearItems();
        this.menuBar.addCommand(this.publishCommand);
        this.menuBar.addCommand(this.refreshCommand);
        this.refreshCommand.setNavCode(8);
        this.menuBar.addCommand(this.repostCommand);
        this.menuBar.addCommand(this.commentCommand);
        int selected;
        // Flower and egg are offered only when the selected row is a topic whose timestamp value
        // differs from the session user id.
        if ((selected = this.content.getSelectedIndex()) != -1 && this.content.getItems().elementAt(selected) instanceof EmojiTextItem && ((EmojiTextItem) this.content.getItems().elementAt(selected)).getTimestamp() != Long.parseLong(SessionState.userId)) {
            this.menuBar.addCommand(this.flowerCommand);
            this.menuBar.addCommand(this.eggCommand);
        }

        if (this.circleData != null && this.circleData.channels != null && this.circleData.channels.getPageCount() > 1) {
            this.menuBar.addCommand(this.nextPageCommand);
            this.menuBar.addCommand(this.prevPageCommand);
            this.nextPageCommand.setNavCode(16);
            this.prevPageCommand.setNavCode(2);
            // On page 2 of 4 both paging commands stay enabled; page 1 disables previous and page
            // 4 disables next.
            if (this.circleData.channels.getCurrentPage() == 1) {
                this.prevPageCommand.setDisabled(true);
            } else {
                this.prevPageCommand.setDisabled(false);
            }

            if (this.circleData.channels.getCurrentPage() == this.circleData.channels.getPageCount()) {
                this.nextPageCommand.setDisabled(true);
            } else {
                this.nextPageCommand.setDisabled(false);
            }
        }

        // Back is added only while the menu bar is closed.
        if (!this.menuBar.isOpen()) {
            this.menuBar.addCommand(this.backCommand);
        }

    }

    /**
     * Before the key is handled, the topic commands are enabled or disabled to match the selected
     * row; with no selection they keep their last state. The base class sees the key first and the
     * content panel gets it only when the base class declines; the result is 0 either way.
     */
    public final int adjust(int keyCode) {
        if (this.content.getSelectedIndex() >= 0) {
            if (this.content.getItems().elementAt(this.content.getSelectedIndex()) instanceof EmojiTextItem) {
                this.repostCommand.setDisabled(false);
                this.commentCommand.setDisabled(false);
                this.flowerCommand.setDisabled(false);
                this.eggCommand.setDisabled(false);
            } else {
                this.repostCommand.setDisabled(true);
                this.commentCommand.setDisabled(true);
                this.flowerCommand.setDisabled(true);
                this.eggCommand.setDisabled(true);
            }
        }

        boolean handled;
        if (handled = super.handleKey(keyCode)) {
            return 0;
        } else {
            this.content.handleKey(keyCode);
            return 0;
        }
    }

    /**
     * Paints the header, content, menu bar, floating button and prompt bar in that order, then the
     * status panel and the popup when present, so each later layer is drawn over the earlier ones.
     */
    public final void paintContent(Graphics graphics) {
        headBanner.paintContent(graphics);
        this.content.paint(graphics);
        this.menuBar.paint(graphics);
        this.floatButton.paintContent(graphics);
        this.promptBar.paintContent(graphics);
        if (this.statusPanel != null) {
            this.statusPanel.paintContent(graphics);
        }

        if (this.menuPopup != null) {
            this.menuPopup.paintContent(graphics);
        }

    }

    public final void onIndexChanged(int n) {
    }

    public final void onIndexSelected(int n) {
    }

    /**
     * Reads the join state from DataPool.groups.circle rather than from circleData. When paused it
     * shows the quit caption and adds one member, so 5 becomes 6. Otherwise it shows the join
     * caption and removes one member only while the count is above 1. Both buttons are then
     * rebuilt and rendered.
     */
    public final void firstAvailableIndex() {
        if (DataPool.groups.circle.isPaused()) {
            this.joinButton.setCaption("退出圈");
            this.circleData.setStatus(this.circleData.getStatus() + 1);
        } else {
            this.joinButton.setCaption("加入圈");
            if (this.circleData.getStatus() > 1) {
                this.circleData.setStatus(this.circleData.getStatus() - 1);
            }
        }

        this.memberButton.setCaption(new StringBuffer("圈成员: ").append(this.circleData.getStatus()).toString());
        this.joinButton.render();
        this.memberButton.render();
    }

    public final void onSelect(UiWidget widget, int id) {
        if (widget.equals(this.joinButton)) {
            // The caption tells the two requests apart; they differ only in request type and URL,
            // and both carry the user id as uid and ouid, ct "103" and the circle id.
            if (this.joinButton.getCaption().equals("加入圈")) {
                this.showTip();
                UrlRequest req;
                (req = new UrlRequest(2115, Config.JOIN_CIRCLE)).putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                req.putParam("ct", "103");
                req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
                this.lastRequestId = req.timestamp;
                DataPool.getInstance().addTask(req);
            } else if (this.joinButton.getCaption().equals("退出圈")) {
                this.showTip();
                UrlRequest req;
                (req = new UrlRequest(2116, Config.QUIT_CIRCLE)).putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                req.putParam("ct", "103");
                req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
                this.lastRequestId = req.timestamp;
                DataPool.getInstance().addTask(req);
            }
        } else {
            int index;
            if (!(widget instanceof EmojiTextItem)) {
                if (widget.equals(this.pageIndicator)) {
                    this.showTip();
                    UrlRequest req;
                    (req = new UrlRequest(2110, Config.CIRCLE_TOPICS)).putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                    req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                    req.putParam("ct", "103");
                    req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
                    // Turns the zero-based selector index back into a page number, so index 1
                    // requests page 2.
                    req.putParam("p", new StringBuffer(String.valueOf(this.pageIndicator.getSelectedIndex() + 1)).toString());
                    this.lastRequestId = req.timestamp;
                    DataPool.getInstance().addTask(req);
                } else if (widget.equals(this.memberButton)) {
                    this.showTip();
                    UrlRequest req;
                    (req = new UrlRequest(2117, Config.memberListUrl)).putParam("ct", "103");
                    req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
                    req.putParam("p", "1");
                    req.putParam("haslevel", "1");
                    this.lastRequestId = req.timestamp;
                    DataPool.getInstance().addTask(req);
                }
            } else {
                this.showTip();
                UrlRequest req;
                (req = new UrlRequest(1037, Config.TOPIC_DETAIL)).putParam("tid", new StringBuffer(String.valueOf(index = ((EmojiTextItem) this.content.getItems().elementAt(this.content.getSelectedIndex())).getIndex())).toString());
                req.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                req.putParam("p", "1");
                req.putParam("into", "1");
                this.lastRequestId = req.timestamp;
                DataPool.getInstance().addTask(req);
            }

        }
    }

    public final void onCommand(Command2 command, int id) {
        // Recomputed on every command because the selection may have moved since the last key
        // press.
        if (this.content.getSelectedIndex() >= 0 && this.content.getItems().elementAt(this.content.getSelectedIndex()) instanceof EmojiTextItem) {
            this.repostCommand.setDisabled(false);
        } else {
            this.repostCommand.setDisabled(true);
        }

        if (command.equals(this.backCommand)) {
            MainMIDLet.getCanvas().goBack();
        } else {
            if (command.equals(this.publishCommand)) {
                // Passes the circle id so the new post belongs to this circle.
                MainMIDLet.getCanvas().setScreen(new PostForm(this.circleId), true);
                return;
            }

            if (command.equals(this.repostCommand)) {
                // Stays 0 when the selected row is not a topic.
                int index = 0;
                if (this.content.getItems().elementAt(this.content.getSelectedIndex()) instanceof EmojiTextItem) {
                    index = ((EmojiTextItem) this.content.getItems().elementAt(this.content.getSelectedIndex())).getIndex();
                }

                MainMIDLet.getCanvas().setScreen(new CommentReplyScreen("微博转发", index, 100, this.circleId), true);
                return;
            }

            if (command.equals(this.commentCommand)) {
                // Opens a text box with this screen as listener; the entered text comes back
                // through commandAction when okCommand is chosen.
                new EmoticonInputBox(this.okCommand, null, this, "输入评论", "", 100, 0);
                return;
            }

            if (command == this.refreshCommand) {
                this.refresh();
                return;
            }

            if (command == this.flowerCommand) {
                this.showTip();
                // Stores the topic so updateTopicCounts can change its counter later; the selected
                // row must be a topic, or the cast throws ClassCastException.
                this.currentTopic = (EmojiTextItem) this.content.getItems().elementAt(this.content.getSelectedIndex());
                // Flower sends dotype 1 and egg sends dotype 2, the same codes that
                // updateTopicCounts takes.
                this.sendFlowerOrEgg(1);
                return;
            }

            if (command == this.eggCommand) {
                this.showTip();
                this.currentTopic = (EmojiTextItem) this.content.getItems().elementAt(this.content.getSelectedIndex());
                this.sendFlowerOrEgg(2);
                return;
            }

            if (command.equals(this.prevPageCommand)) {
                // Page 1 has no previous page, so nothing is sent.
                if (this.circleData.channels.getCurrentPage() == 1) {
                    return;
                }

                this.showTip();
                UrlRequest req;
                (req = new UrlRequest(2110, Config.CIRCLE_TOPICS)).putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                req.putParam("ct", "103");
                req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
                req.putParam("p", new StringBuffer(String.valueOf(this.circleData.channels.getCurrentPage() - 1)).toString());
                this.lastRequestId = req.timestamp;
                DataPool.getInstance().addTask(req);
                return;
            }

            // On the last page nothing is sent; otherwise page 2 of 4 requests page 3.
            if (command.equals(this.nextPageCommand) && this.circleData.channels.getCurrentPage() != this.circleData.channels.getPageCount()) {
                this.showTip();
                UrlRequest req;
                (req = new UrlRequest(2110, Config.CIRCLE_TOPICS)).putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
                req.putParam("ct", "103");
                req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
                req.putParam("p", new StringBuffer(String.valueOf(this.circleData.channels.getCurrentPage() + 1)).toString());
                this.lastRequestId = req.timestamp;
                DataPool.getInstance().addTask(req);
                return;
            }
        }

    }

    /**
     * Type 1 adds one to the count index and type 2 to the face index; any other value only
     * re-renders. currentTopic must already be set by a flower or egg command.
     */
    public final void updateTopicCounts(int type) {
        if (type == 1) {
            this.currentTopic.setCountIndex(this.currentTopic.getCountIndex() + 1);
        } else if (type == 2) {
            this.currentTopic.setFaceIndex(this.currentTopic.getFaceIndex() + 1);
        }

        this.currentTopic.render();
    }

    public final void commandAction(Command command, Displayable d) {
        if (command == this.okCommand) {
            // Leaves the text box first, then reads its text, so the displayable passed in must be
            // the TextBox.
            MainMIDLet.getCanvas().goBack();
            String text = ((TextBox) d).getString();
            this.showTip();
            int topicId = ((EmojiTextItem) this.content.getItems().elementAt(this.content.getSelectedIndex())).getIndex();
            UrlRequest req;
            (req = new UrlRequest(1036, Config.POST_COMMENT)).putParam("tid", new StringBuffer(String.valueOf(topicId)).toString());
            req.putParam("uid", SessionState.userId);
            req.putParam("ttype", "0");
            // ouid is the selected topic's id, returned by resetTipPosition.
            req.putParam("ouid", new StringBuffer(String.valueOf(this.resetTipPosition())).toString());
            req.putParam("p", "1");
            // The comment goes in the request body, URL-encoded and then turned into bytes with
            // the platform's default encoding.
            req.body = GraphicsUtil.urlEncode(text).getBytes();
            this.lastRequestId = req.timestamp;
            DataPool.getInstance().addTask(req);
        } else {
            MainMIDLet.getCanvas().goBack();
        }

    }

    /**
     * Returns the selected topic row's index as a long; throws ClassCastException when the
     * selected row is not a topic.
     */
    public final long resetTipPosition() {
        int topicId;
        return topicId = ((EmojiTextItem) this.content.getItems().elementAt(this.content.getSelectedIndex())).getIndex();
    }

    /**
     * Shows the message in a simple prompt whose only action is labelled "返回".
     */
    public final void sendAdStat(String message) {
        this.showSimplePrompt(message, "", "返回");
    }

    /**
     * Rebuilds the menu whenever visibility changes, whatever the flag says.
     */
    public final void onVisibilityChanged(boolean visible) {
        this.onResume();
    }

    /**
     * Presses reach the content only while the menu is closed, the floating button and prompt bar
     * both report selected, and no status panel exists. With the menu open they go to the menu.
     * Otherwise an unselected status panel takes them, and any other press is ignored.
     */
    public final void onPressed(int x, int y) {
        if (!this.menuBar.isOpen() && this.floatButton.selected && this.promptBar.selected && this.statusPanel == null) {
            this.content.onPointerPressed(x, y);
        } else if (this.menuBar.isOpen()) {
            this.menuBar.handlePointerPress(x, y);
        } else {
            if (this.statusPanel != null && !this.statusPanel.selected) {
                this.statusPanel.onPressed(x, y);
            }

        }
    }

    public final long getCircleId() {
        return this.circleId;
    }

    // Reloads the current page of the circle's topics
    private void refresh() {
        this.showTip();
        UrlRequest req;
        (req = new UrlRequest(2110, Config.CIRCLE_TOPICS)).putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
        req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
        req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
        // Without a page selector there is only one page, so page 1 is requested.
        int page = 1;
        if (this.pageIndicator != null) {
            page = this.pageIndicator.getSelectedIndex() + 1;
        }
        req.putParam("p", new StringBuffer(String.valueOf(page)).toString());
        this.lastRequestId = req.timestamp;
        DataPool.getInstance().addTask(req);
    }

    private void sendFlowerOrEgg(int dotype) {
        this.showTip();
        // Stays 0 when the selected row is not a topic.
        int msgId = 0;
        if (this.content.getItems().elementAt(this.content.getSelectedIndex()) instanceof EmojiTextItem) {
            msgId = ((EmojiTextItem) this.content.getItems().elementAt(this.content.getSelectedIndex())).getIndex();
        }

        UrlRequest req;
        (req = new UrlRequest(2134, Config.TOPIC_VOTE)).putParam("tid", new StringBuffer(String.valueOf(msgId)).toString());
        req.putParam("uid", SessionState.userId);
        req.putParam("dotype", new StringBuffer(String.valueOf(dotype)).toString());
        this.lastRequestId = req.timestamp;
        DataPool.getInstance().addTask(req);
    }
}
