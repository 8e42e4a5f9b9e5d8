package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class CircleScreen extends NewsBaseCanvas implements SelectionListener, CommandListener {
    private long circleId;
    private WrapLabel ownerLabel;
    private WrapLabel createdLabel;
    private WrapLabel memberButton;
    private TextLabel introText;
    private WrapLabel joinButton;
    private ExpandableList topicList;
    private EmojiTextItem[] topicItems;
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
    private GroupInfo circleData;
    private EmojiTextItem currentTopic;
    private final Command okCommand;

    public CircleScreen(GroupInfo circle) {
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
        this.list = new ItemListPanel("话题圈");
        this.loadCircle(circle);
    }

    public final void loadCircle(GroupInfo circle) {
        this.circleData = circle;
        this.list.clearItems();
        if (circle != null) {
            TextLabel titleLabel;
            (titleLabel = new TextLabel(circle.getUrl(), 2)).setColor(3769386);
            titleLabel.setFocusable(false);
            this.list.appendItem(titleLabel);
            DividerItem divider1;
            (divider1 = new DividerItem(0, 1)).setFocusable(false);
            this.list.appendItem(divider1);
            String ownerText = new StringBuffer("圈主: ").append(circle.getTitle()).toString();
            int[] ownerColors = new int[]{214917, 1849088};
            int[] ownerOffsets = new int[2];
            ownerOffsets[1] = "圈主: ".length();
            this.ownerLabel = new WrapLabel(ownerText, ownerColors, ownerOffsets);
            this.ownerLabel.setFocusable(false);
            String createdText = new StringBuffer("创建: ").append(circle.getAuthor()).toString();
            int[] createdColors = new int[]{214917, 1849088};
            int[] createdOffsets = new int[2];
            createdOffsets[1] = "创建: ".length();
            this.createdLabel = new WrapLabel(createdText, createdColors, createdOffsets);
            this.createdLabel.setFocusable(false);
            String postCountPrefix = "微博数:";
            String postCountText = new StringBuffer(String.valueOf(postCountPrefix)).append(circle.getProgress()).toString();
            int[] postCountColors = new int[]{214917, 1849088};
            int[] postCountOffsets = new int[2];
            postCountOffsets[1] = postCountPrefix.length();
            WrapLabel postCountLabel;
            (postCountLabel = new WrapLabel(postCountText, postCountColors, postCountOffsets)).setFocusable(false);
            if (circle.getStatus() < 0) {
                circle.setStatus(0);
            }

            String memberText = new StringBuffer("圈成员: ").append(circle.getStatus()).toString();
            int[] memberColors = new int[]{84880, 751612};
            int[] memberOffsets = new int[2];
            memberOffsets[1] = "圈成员: ".length();
            this.memberButton = new WrapLabel(memberText, memberColors, memberOffsets);
            this.memberButton.setListener(this);
            this.memberButton.setHighlighted(true);
            this.memberButton.setSelectedColors(new int[2]);
            this.introText = new TextLabel(new StringBuffer("简介: ").append(circle.getMessage()).toString());
            this.introText.setFocusable(false);
            if (circle.isPaused()) {
                this.joinButton = new WrapLabel("退出圈", 84880);
            } else {
                this.joinButton = new WrapLabel("加入圈", 84880);
            }

            this.joinButton.setNormalColor(0);
            this.joinButton.setHighlighted(true);
            this.joinButton.setListener(this);
            this.circleId = circle.getOffset();
            this.list.appendItem(this.ownerLabel);
            this.list.appendItem(this.createdLabel);
            this.list.appendItem(postCountLabel);
            FocusGroup buttonRow = new FocusGroup();
            int halfWidth = MainMIDLet.getCanvas().getWidth() / 2;
            buttonRow.addFocusableChild(this.memberButton, 0, 0, halfWidth, 0);
            // The join/quit button is not shown to the circle's owner
            if (circle.getOwnerId() != Long.parseLong(SessionState.userId)) {
                buttonRow.addFocusableChild(this.joinButton, halfWidth, 0, halfWidth, 0);
            }

            this.list.appendItem(buttonRow);
            this.list.appendItem(this.introText);
            this.topicList = new ExpandableList();
            this.topicList.setCaption("话题列表");
            this.list.appendItem(this.topicList);
            this.topicList.setFocusable(false);
            this.topicList.setExpanded(true);
            this.topicItems = new EmojiTextItem[circle.channels.items.length];

            int i;
            for (i = 0; i < this.topicItems.length; ++i) {
                this.topicItems[i] = new EmojiTextItem(circle.channels.items[i].getAuthorName(), circle.channels.items[i].getPostType() == 0 ? new StringBuffer("转发 ").append(circle.channels.items[i].getContent()).toString() : circle.channels.items[i].getContent(), circle.channels.items[i].getAuthorId(), circle.channels.items[i].getPostTime(), circle.channels.items[i].getSource(), circle.channels.items[i].getRepostCount(), circle.channels.items[i].getCommentCount());
                this.topicItems[i].setIndex(Integer.parseInt(new StringBuffer(String.valueOf(circle.channels.items[i].getTopicId())).toString()));
                this.topicItems[i].setTimestamp(circle.channels.items[i].getTimestamp());
                this.topicItems[i].setTextColorMode(circle.channels.items[i].getTextColorMode());
                this.topicItems[i].setClickListener(this);
                this.topicList.addItem(this.topicItems[i]);
                this.list.appendItem(this.topicItems[i]);
                if (i != this.topicItems.length - 1) {
                    DividerItem div = new DividerItem(1);
                    this.topicList.addItem(div);
                    this.list.appendItem(div);
                }
            }

            this.topicList.render();
            if (circle.channels.getTitle() != 0 && circle.channels.getTitle() != 1) {
                this.pageIndicator = new PagedSelector(circle.channels.getTitle(), 5);
                this.pageIndicator.setSelectedIndex(circle.channels.getPage() - 1);
                this.pageIndicator.setShowCounter(true);
                this.pageIndicator.setCounterValue(circle.channels.getPage());
                this.pageIndicator.setListener(this);
                this.list.appendItem(this.pageIndicator);
            }

            this.list.selectItem(buttonRow);
        } else {
            this.list.appendItem(new TextLabel("正在下载内容,请稍等..."));
        }

        this.onResume();
    }

    public final void onResume() {
        this.menuBar.clear();
        this.menuBar.addCommand(this.publishCommand);
        this.menuBar.addCommand(this.refreshCommand);
        this.refreshCommand.setPriority(8);
        this.menuBar.addCommand(this.repostCommand);
        this.menuBar.addCommand(this.commentCommand);
        int selected;
        if ((selected = this.list.getSelectedIndex()) != -1 && this.list.getItems().elementAt(selected) instanceof EmojiTextItem && ((EmojiTextItem) this.list.getItems().elementAt(selected)).getTimestamp() != Long.parseLong(SessionState.userId)) {
            this.menuBar.addCommand(this.flowerCommand);
            this.menuBar.addCommand(this.eggCommand);
        }

        if (this.circleData != null && this.circleData.channels != null && this.circleData.channels.getTitle() > 1) {
            this.menuBar.addCommand(this.nextPageCommand);
            this.menuBar.addCommand(this.prevPageCommand);
            this.nextPageCommand.setPriority(16);
            this.prevPageCommand.setPriority(2);
            if (this.circleData.channels.getPage() == 1) {
                this.prevPageCommand.setEnabled(true);
            } else {
                this.prevPageCommand.setEnabled(false);
            }

            if (this.circleData.channels.getPage() == this.circleData.channels.getTitle()) {
                this.nextPageCommand.setEnabled(true);
            } else {
                this.nextPageCommand.setEnabled(false);
            }
        }

        if (!this.menuBar.isOpen()) {
            this.menuBar.addCommand(this.backCommand);
        }

    }

    public final int adjust(int keyCode) {
        if (this.list.getSelectedIndex() >= 0) {
            if (this.list.getItems().elementAt(this.list.getSelectedIndex()) instanceof EmojiTextItem) {
                this.repostCommand.setEnabled(false);
                this.commentCommand.setEnabled(false);
                this.flowerCommand.setEnabled(false);
                this.eggCommand.setEnabled(false);
            } else {
                this.repostCommand.setEnabled(true);
                this.commentCommand.setEnabled(true);
                this.flowerCommand.setEnabled(true);
                this.eggCommand.setEnabled(true);
            }
        }

        boolean handled;
        if (handled = super.handleKey(keyCode)) {
            return 0;
        } else {
            this.list.handleKey(keyCode);
            return 0;
        }
    }

    @Override
    public final void paintContent(Graphics graphics) {
        this.mainView.paint(graphics);
        this.list.paint(graphics);
        this.menuBar.paint(graphics);
        this.floatButton.paint(graphics);
        this.promptBar.paint(graphics);
        if (this.dialog != null) {
            this.dialog.paint(graphics);
        }

        if (this.menuPopup != null) {
            this.menuPopup.paint(graphics);
        }

    }

    public final void onIndexChanged(int n) {
    }

    public final void onIndexSelected(int n) {
    }

    public final void firstAvailableIndex() {
        if (DataPool.dataSet.member.isJoined()) {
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
            if (this.joinButton.getCaption().equals("加入圈")) {
                this.showTip();
                UrlRequest req;
                (req = new UrlRequest(2115, Config.JOIN_CIRCLE)).putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
                req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
                req.putParam("ct", "103");
                req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
                this.lastRequestId = req.timestamp;
                DataPool.getInstance().addTask(req);
            } else if (this.joinButton.getCaption().equals("退出圈")) {
                this.showTip();
                UrlRequest req;
                (req = new UrlRequest(2116, Config.QUIT_CIRCLE)).putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
                req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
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
                    (req = new UrlRequest(2110, Config.CIRCLE_TOPICS)).putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
                    req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
                    req.putParam("ct", "103");
                    req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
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
                (req = new UrlRequest(1037, Config.TOPIC_DETAIL)).putParam("tid", new StringBuffer(String.valueOf(index = ((EmojiTextItem) this.list.getItems().elementAt(this.list.getSelectedIndex())).getIndex())).toString());
                req.putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
                req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
                req.putParam("p", "1");
                req.putParam("into", "1");
                this.lastRequestId = req.timestamp;
                DataPool.getInstance().addTask(req);
            }

        }
    }

    public final void onCommandSelected(Command2 command, int id) {
        if (this.list.getItems().elementAt(this.list.getSelectedIndex()) instanceof EmojiTextItem) {
            this.repostCommand.setEnabled(false);
        } else {
            this.repostCommand.setEnabled(true);
        }

        if (command.equals(this.backCommand)) {
            MainMIDLet.getCanvas().exitApp();
        } else {
            if (command.equals(this.publishCommand)) {
                MainMIDLet.getCanvas().showScreen(new PostForm(this.circleId), true);
                return;
            }

            if (command.equals(this.repostCommand)) {
                int index = 0;
                if (this.list.getItems().elementAt(this.list.getSelectedIndex()) instanceof EmojiTextItem) {
                    index = ((EmojiTextItem) this.list.getItems().elementAt(this.list.getSelectedIndex())).getIndex();
                }

                MainMIDLet.getCanvas().showScreen(new CommentReplyScreen("微博转发", index, 100, this.circleId), true);
                return;
            }

            if (command.equals(this.commentCommand)) {
                new EmoticonInputBox(this.okCommand, null, this, "输入评论", "", 100, 0);
                return;
            }

            if (command == this.refreshCommand) {
                this.refresh();
                return;
            }

            if (command == this.flowerCommand) {
                this.showTip();
                this.currentTopic = (EmojiTextItem) this.list.getItems().elementAt(this.list.getSelectedIndex());
                this.sendFlowerOrEgg(1);
                return;
            }

            if (command == this.eggCommand) {
                this.showTip();
                this.currentTopic = (EmojiTextItem) this.list.getItems().elementAt(this.list.getSelectedIndex());
                this.sendFlowerOrEgg(2);
                return;
            }

            if (command.equals(this.prevPageCommand)) {
                if (this.circleData.channels.getPage() == 1) {
                    return;
                }

                this.showTip();
                UrlRequest req;
                (req = new UrlRequest(2110, Config.CIRCLE_TOPICS)).putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
                req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
                req.putParam("ct", "103");
                req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
                req.putParam("p", new StringBuffer(String.valueOf(this.circleData.channels.getPage() - 1)).toString());
                this.lastRequestId = req.timestamp;
                DataPool.getInstance().addTask(req);
                return;
            }

            if (command.equals(this.nextPageCommand) && this.circleData.channels.getPage() != this.circleData.channels.getTitle()) {
                this.showTip();
                UrlRequest req;
                (req = new UrlRequest(2110, Config.CIRCLE_TOPICS)).putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
                req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
                req.putParam("ct", "103");
                req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
                req.putParam("p", new StringBuffer(String.valueOf(this.circleData.channels.getPage() + 1)).toString());
                this.lastRequestId = req.timestamp;
                DataPool.getInstance().addTask(req);
                return;
            }
        }

    }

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
            MainMIDLet.getCanvas().exitApp();
            String text = ((TextBox) d).getString();
            this.showTip();
            int topicId = ((EmojiTextItem) this.list.getItems().elementAt(this.list.getSelectedIndex())).getIndex();
            UrlRequest req;
            (req = new UrlRequest(1036, Config.POST_COMMENT)).putParam("tid", new StringBuffer(String.valueOf(topicId)).toString());
            req.putParam("uid", SessionState.userId);
            req.putParam("ttype", "0");
            req.putParam("ouid", new StringBuffer(String.valueOf(this.resetTipPosition())).toString());
            req.putParam("p", "1");
            req.body = GraphicsUtil.encodeText(text).getBytes();
            this.lastRequestId = req.timestamp;
            DataPool.getInstance().addTask(req);
        } else {
            MainMIDLet.getCanvas().exitApp();
        }

    }

    public final long resetTipPosition() {
        int topicId;
        return topicId = ((EmojiTextItem) this.list.getItems().elementAt(this.list.getSelectedIndex())).getIndex();
    }

    public final void sendAdStat(String message) {
        this.showSimplePrompt(message, "", "返回");
    }

    public final void onVisibilityChanged(boolean visible) {
        this.onResume();
    }

    public final void onPressed(int x, int y) {
        if (!this.menuBar.isOpen() && this.floatButton.active && this.promptBar.active && this.dialog == null) {
            this.list.onPointerPressed(x, y);
        } else if (this.menuBar.isOpen()) {
            this.menuBar.onPointerPressed(x, y);
        } else {
            if (this.dialog != null && !this.dialog.active) {
                this.dialog.onPointerPressed(x, y);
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
        (req = new UrlRequest(2110, Config.CIRCLE_TOPICS)).putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
        req.putParam("ouid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getId())).toString());
        req.putParam("gid", new StringBuffer(String.valueOf(this.circleId)).toString());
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
        int msgId = 0;
        if (this.list.getItems().elementAt(this.list.getSelectedIndex()) instanceof EmojiTextItem) {
            msgId = ((EmojiTextItem) this.list.getItems().elementAt(this.list.getSelectedIndex())).getIndex();
        }

        UrlRequest req;
        (req = new UrlRequest(2134, Config.TOPIC_VOTE)).putParam("tid", new StringBuffer(String.valueOf(msgId)).toString());
        req.putParam("uid", SessionState.userId);
        req.putParam("dotype", new StringBuffer(String.valueOf(dotype)).toString());
        this.lastRequestId = req.timestamp;
        DataPool.getInstance().addTask(req);
    }
}
