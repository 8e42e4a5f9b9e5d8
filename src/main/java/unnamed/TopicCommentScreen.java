/*
 * Displays one topic post with its details, vote links, comment editor and comment list, and sends
 * the server requests behind each action. Both constructors build the list through setPost and
 * then fill the menu. The blog, follow, forward and vote commands are added only when the post's
 * group id differs from the current user's id. Actions arrive through onSelect for list widgets,
 * onCommand for menu commands, and commandAction for the text box opened by the comment command.
 * Each action builds a UrlRequest, stores its timestamp in lastRequestId and queues it on
 * DataPool. setFollowing and updateCounter change state already built, without rebuilding the
 * list.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class TopicCommentScreen extends NewsBaseCanvas implements SelectionListener, CommandListener {

    private InfoRow contentItem = null;
    /**
     * Sized from getExtra() in setPost, while the loop there fills one entry per section.
     */
    private EmojiTextItem[] commentItems = null;
    private DividerItem[] dividers = null;
    private DividerItem divider = null;
    private TextLabel detailLink = null;
    private EmojiTextItem infoItem = null;
    private ExpandableList commentList = null;
    private ConfigData post = null;
    private PagedSelector pager = null;
    private PagedSelector replyPager = null;
    private Command2 forwardCommand = new Command2("\u8f6c\u53d1");
    private Command2 myBlogCommand = new Command2("\u535a\u4e3b\u7684\u5fae\u535a");
    /**
     * Created only for posts that are not the current user's; its title follows the follow state.
     */
    private Command2 followCommand = null;
    private Command2 refreshCommand = new Command2("\u5237\u65b0");
    private Command2 backCommand = new Command2("\u8fd4\u56de");
    private Command2 commentCommand = new Command2("\u8bc4\u8bba");
    private Command2 flowerCommand = new Command2("\u9c9c\u82b1");
    private Command2 throwEggCommand = new Command2("\u6254\u9e21\u86cb");
    private WrapLabel supportLink = null;
    private WrapLabel opposeLink = null;
    /**
     * Sent as ouid on comment and reply-page requests.
     */
    private long ownerUid;
    /**
     * Stays -1 unless the three-argument constructor supplies it; passed to CommentReplyScreen
     * when forwarding.
     */
    private long sourceId = -1;
    public TextInputItem commentEditor = new TextInputItem("\u53d1\u8868\u8bc4\u8bba", "", 100, 0);
    private TextLabel submitLink = null;
    /**
     * Command type 4 is Command.OK in MIDP; commandAction matches this instance to submit the
     * typed text.
     */
    private final Command okCommand = new Command("\u786e\u5b9a", 4, 1);
    /**
     * Type 2 is Command.BACK; matching it only leaves the text box.
     */
    private final Command returnCommand = new Command("\u8fd4\u56de", 2, 1);
    /**
     * Seeded from getCount() in setPost and raised locally by updateCounter(1).
     */
    private int supportCount;
    /**
     * Seeded from getFlags() in setPost and raised locally by updateCounter(2).
     */
    private int opposeCount;

    public TopicCommentScreen(ConfigData post, long ownerUid) {
        // content must exist before setPost runs, because setPost clears it and appends to it.
        this.content = new ItemListPanel("\u8bdd\u9898\u5185\u5bb9");
        this.ownerUid = ownerUid;
        this.setPost(post);
        // Own posts get only refresh, comment and back. Posts by others also get blog, follow,
        // forward and both vote commands.
        if (post.getGroupId() != DataPool.groups.updateInfo.getUserId()) {
            this.menuBar.addCommand(this.myBlogCommand);
            // onCommand sends unfollow when isEnabled() is true, so the command title is picked to
            // match that request.
            if (post.isEnabled()) {
                this.followCommand = new Command2("\u53d6\u6d88\u5173\u6ce8");
            } else {
                this.followCommand = new Command2("\u5173\u6ce8\u535a\u4e3b");
            }
            this.menuBar.addCommand(this.followCommand);
            this.menuBar.addCommand(this.forwardCommand);
            this.menuBar.addCommand(this.flowerCommand);
            this.menuBar.addCommand(this.throwEggCommand);
        }
        this.menuBar.addCommand(this.refreshCommand);
        this.refreshCommand.setNavCode(8);
        this.menuBar.addCommand(this.commentCommand);
        this.menuBar.addCommand(this.backCommand);
    }

    /**
     * Same setup as the two-argument constructor, plus the source id used when forwarding.
     */
    public TopicCommentScreen(ConfigData post, long ownerUid, long sourceId) {
        this.content = new ItemListPanel("\u8bdd\u9898\u5185\u5bb9");
        this.ownerUid = ownerUid;
        this.sourceId = sourceId;
        this.setPost(post);
        if (post.getGroupId() != DataPool.groups.updateInfo.getUserId()) {
            this.menuBar.addCommand(this.myBlogCommand);
            if (post.isEnabled()) {
                this.followCommand = new Command2("\u53d6\u6d88\u5173\u6ce8");
            } else {
                this.followCommand = new Command2("\u5173\u6ce8\u535a\u4e3b");
            }

            this.menuBar.addCommand(this.followCommand);
            this.menuBar.addCommand(this.forwardCommand);
            this.menuBar.addCommand(this.flowerCommand);
            this.menuBar.addCommand(this.throwEggCommand);
        }

        this.menuBar.addCommand(this.refreshCommand);
        this.refreshCommand.setNavCode(8);
        this.menuBar.addCommand(this.commentCommand);
        this.menuBar.addCommand(this.backCommand);
    }

    public final void setPost(ConfigData data) {
        this.post = data;
        this.content.clearItems();
        // The two vote counters are seeded here, so calling setPost again resets any local
        // increments.
        this.opposeCount = data.getFlags();
        this.supportCount = data.getCount();
        // A status of 0 prefixes the name with a fixed label. The second text joins getPageSize()
        // and getPageCount() behind fixed labels.
        this.contentItem = new InfoRow(data.getIconUrl(), new StringBuffer(String.valueOf(data.getStatus() == 0 ? "\u8f6c\u53d1 " : "")).append(data.getName()).toString(), new StringBuffer("\u9605").append(data.getPageSize()).append("  \u8bc4").append(data.getPageCount()).toString(), data.getTotal(), data.getNote());

        this.contentItem.setVisible(false);
        this.contentItem.setIconType(data.getTotal());
        this.divider = new DividerItem(1);
        this.infoItem = new EmojiTextItem(null, null, data.getUrl());
        this.infoItem.setVisible(false);

        this.content.appendItem(this.contentItem);
        this.content.appendItem(this.divider);
        this.content.appendItem(new SpacerItem());
        // A null, empty or whitespace-only tag adds no label.
        if (data.getTag() != null && data.getTag().trim().length() > 0) {
            TextLabel tagLabel = new TextLabel(new StringBuffer("\u5708\u5b50\uff1a").append(data.getTag()).toString(), 0, 3571424, 13362936, true);
            tagLabel.setVisible(false);
            tagLabel.setColor(8097693);
            this.content.appendItem(tagLabel);
        }

        this.content.appendItem(this.infoItem);

        // The group id as text is compared with SessionState.userId to tell whether the post
        // belongs to the current user.
        String groupIdText = new StringBuffer().append(data.getGroupId()).toString();
        // A zero timestamp adds no detail link. Otherwise the timestamp, narrowed to int, becomes
        // the link value that onSelect sends as nid.
        if (data.getTimestamp() != 0) {
            this.detailLink = new TextLabel("\u8be6\u60c5>>", 214917, 14678393, true);
            this.detailLink.setListener(this);
            this.detailLink.setValue(((int) data.getTimestamp()));
            if (groupIdText.equals(SessionState.userId)) {
                this.detailLink.setEnabled(true);
            }

            this.content.appendItem(this.detailLink);
        }

        // Vote links are built only for other users' posts; updateCounter uses them.
        if (!groupIdText.equals(SessionState.userId)) {
            this.supportLink = new WrapLabel(new StringBuffer(" ").append(this.supportCount).append(" ").toString(), 1989233);

            this.supportLink.setNormalColor(0);
            this.supportLink.setHighlighted(true);
            this.supportLink.setImage(UiWidget.flowerImg);
            this.supportLink.setListener(this);
            this.opposeLink = new WrapLabel(new StringBuffer(" ").append(this.opposeCount).append(" ").toString(), 1989233);

            this.opposeLink.setNormalColor(0);
            this.opposeLink.setHighlighted(true);
            this.opposeLink.setImage(UiWidget.eggImg);
            this.opposeLink.setListener(this);
            FocusGroup voteGroup = new FocusGroup();
            // Each link is a third of the list width and they sit side by side: at width 300,
            // support is at x 0 and oppose at x 100, both 100 wide.
            int cellWidth = this.content.getWidth2() / 3;
            voteGroup.addFocusableChild(this.supportLink, 0, 0, cellWidth, 0);
            voteGroup.addFocusableChild(this.opposeLink, cellWidth, 0, cellWidth, 0);
            voteGroup.setEnabled(true);
            this.content.appendItem(voteGroup);
        }

        // The right padding is a quarter of the canvas width, for example 60 on a 240-pixel
        // screen.
        this.commentEditor.setRightPadding(MainMIDLet.getCanvas().getWidth() / 4);
        this.content.appendItem(this.commentEditor);
        this.commentEditor.setEmoticonInput(true);
        // The editor is enabled only for the user's own post when it has no detail timestamp.
        if (data.getTimestamp() == 0 && groupIdText.equals(SessionState.userId)) {
            this.commentEditor.setEnabled(true);
        }

        this.submitLink = new TextLabel("\u63d0\u4ea4\u8bc4\u8bba", 0, 214917, 16774293, true);
        this.submitLink.setVisible(true);
        this.submitLink.setListener(this);
        this.content.appendItem(this.submitLink);
        this.commentList = new ExpandableList();
        // The caption counts the sections array, not getExtra().
        this.commentList.setCaption(new StringBuffer("\u8bc4\u8bba\u5217\u8868(").append(data.getSections().length).append(")").toString());
        this.commentList.setExpanded(true);
        this.commentList.setVisible(false);
        this.content.appendItem(this.commentList);
        this.commentItems = new EmojiTextItem[data.getExtra()];
        this.dividers = new DividerItem[data.getExtra()];
        ChannelSummary[] sections = data.getSections();
        int i;
        for (i = 0; i < data.getSections().length; ++i) {
            this.commentItems[i] = new EmojiTextItem(sections[i].getDescription(), sections[i].getImageUrl(), sections[i].getName());
            this.commentItems[i].setTextColorMode(sections[i].getCount());
            this.content.appendItem(this.commentItems[i]);
            this.dividers[i] = new DividerItem(1);
            // The entry at the last index of commentItems gets no divider after it, so the list
            // does not end on a rule.
            if (i == this.commentItems.length - 1) {
                continue;
            }

            this.content.appendItem(this.dividers[i]);
        }

        // The reply pager is added only when getRank() is neither 0 nor 1. getCode() is the
        // one-based current page, so 2 selects index 1.
        if (data.getRank() != 0 && data.getRank() != 1) {
            this.replyPager = new PagedSelector(data.getRank(), 5);
            this.replyPager.setSelectedIndex(data.getCode() - 1);
            this.replyPager.setShowCounter(true);
            this.replyPager.setListener(this);
            this.content.appendItem(this.replyPager);
        }
    }

    /**
     * OK leaves the text box before submitting, so the request starts from the screen underneath;
     * return only leaves.
     */
    public final void commandAction(Command command, Displayable displayable) {
        if (command.equals(this.okCommand)) {
            MainMIDLet.getCanvas().goBack();
            this.sendAdStat(((TextBox) displayable).getString());
            return;
        }

        if (command.equals(this.returnCommand)) {
            MainMIDLet.getCanvas().goBack();
        }
    }

    /**
     * Posts text as a comment on this topic. Empty text shows a prompt instead. Whitespace-only
     * text passes the first check but fails the trimmed one, so nothing is sent and no prompt
     * appears. Otherwise the URL-encoded text goes in the body, with the ids as parameters.
     */
    private void sendAdStat(String text) {
        if (text == null) {
            text = "";
        }

        if (text.equals("")) {
            this.showSimplePrompt("\u5185\u5bb9\u4e0d\u80fd\u4e3a\u7a7a\uff01", null, "\u8fd4\u56de");
            return;
        }

        if (text != null && !text.trim().equals("")) {
            ((NewsBaseCanvas) MainMIDLet.getCanvas().currentScreen).showTip();
            UrlRequest newsReq = new UrlRequest(1036, Config.POST_COMMENT);
            newsReq.putParam("tid", new StringBuffer(String.valueOf(this.post.getTypeId())).toString());
            newsReq.putParam("uid", SessionState.userId);
            newsReq.putParam("ttype", "0");
            newsReq.putParam("ouid", new StringBuffer(String.valueOf(this.ownerUid)).toString());
            newsReq.body = GraphicsUtil.urlEncode(text).getBytes();
            this.lastRequestId = newsReq.timestamp;
            DataPool.getInstance().addTask(newsReq);
        }

    }

    public final void onActivate() {
        super.onActivate();
    }

    /**
     * The base handler gets the key first, and only keys it does not consume reach the list. The
     * return value is always 0.
     */
    public final int adjust(int keyCode) {
        if (!super.handleKey(keyCode)) {
            this.content.handleKey(keyCode);
        }

        return 0;
    }

    /**
     * Dispatches by widget identity and stops at the first match. The pagers request a page of
     * replies and the submit link posts or opens login. The detail link requests news detail, and
     * the vote links send dotype 2 or 1.
     */
    public final void onSelect(UiWidget source, int value) {
        // pager is never assigned, so this branch does not run
        if (source.equals(this.pager)) {
            this.showTip();
            UrlRequest newsReq = new UrlRequest(1037, Config.TOPIC_DETAIL);
            newsReq.putParam("tid", new StringBuffer(String.valueOf(this.post.getTypeId())).toString());
            newsReq.putParam("uid", SessionState.userId);
            newsReq.putParam("ouid", new StringBuffer(String.valueOf(this.ownerUid)).toString());
            newsReq.putParam("p", new StringBuffer(String.valueOf(this.pager.getSelectedIndex() + 1)).toString());
            this.lastRequestId = newsReq.timestamp;
            DataPool.getInstance().addTask(newsReq);
            return;
        }

        // The index is zero-based, so selecting index 1 requests p=2.
        if (source.equals(this.replyPager)) {
            this.showTip();
            UrlRequest newsReq = new UrlRequest(1037, Config.TOPIC_DETAIL);
            newsReq.putParam("tid", new StringBuffer(String.valueOf(this.post.getTypeId())).toString());
            newsReq.putParam("uid", SessionState.userId);
            newsReq.putParam("ouid", new StringBuffer(String.valueOf(this.ownerUid)).toString());
            newsReq.putParam("p", new StringBuffer(String.valueOf(this.replyPager.getSelectedIndex() + 1)).toString());
            this.lastRequestId = newsReq.timestamp;
            DataPool.getInstance().addTask(newsReq);
            return;
        }

        if (source.equals(this.submitLink)) {
            // When isForceUpdate() is false, the login screen is pushed instead of posting.
            if (DataPool.groups.updateInfo.isForceUpdate()) {
                this.sendAdStat(this.commentEditor.getText());
                return;
            }

            MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
            return;
        }

        // value is the narrowed timestamp given to the link in setPost.
        if (source.equals(this.detailLink)) {
            this.showTip();
            UrlRequest request = new UrlRequest(2006, Config.NEWS_DETAIL);
            request.putParam("nid", new StringBuffer(String.valueOf(value)).toString());
            request.putParam("mnews", new StringBuffer(String.valueOf(this.post.getVersion())).toString());
            request.putParam("bps", "107");
            this.lastRequestId = request.timestamp;
            DataPool.getInstance().addTask(request);
            return;
        }

        // Oppose sends dotype 2 and support sends 1, the same codes the egg and flower commands
        // use. The shown counts change only through updateCounter.
        if (source == this.opposeLink) {
            this.showTip();
            this.sendOperation(2);
            return;
        }

        if (source == this.supportLink) {
            this.showTip();
            this.sendOperation(1);
        }
    }

    /**
     * Stores the follow flag on the post and relabels followCommand, so the next press sends the
     * opposite request.
     */
    public final void setFollowing(boolean following) {
        this.post.setEnabled(following);
        if (following) {
            this.followCommand.setTitle("取消关注");
            return;
        }

        this.followCommand.setTitle("关注博主");
    }

    /**
     * Returns the post's isEnabled flag, the same flag onCommand uses to choose between follow and
     * unfollow.
     */
    public final boolean firstAvailableIndex() {
        return this.post.isEnabled();
    }

    public final void onIndexChanged(int index) {
    }

    public final void onIndexSelected(int index) {
    }

    /**
     * Kind 1 adds one flower and kind 2 adds one egg, updating the caption and redrawing; any
     * other kind is ignored. With supportCount 4, kind 1 shows " 5 ".
     */
    public final void updateCounter(int kind) {
        if (kind == 1) {
            ++this.supportCount;
            this.supportLink.setCaption(new StringBuffer(" ").append(this.supportCount).append(" ").toString());
            this.supportLink.render();
            return;
        }

        if (kind == 2) {
            ++this.opposeCount;
            this.opposeLink.setCaption(new StringBuffer(" ").append(this.opposeCount).append(" ").toString());
            this.opposeLink.render();
        }
    }

    /**
     * Queues a vote on this topic for the current user. doType is 1 or 2 as passed by the callers.
     */
    private void sendOperation(int doType) {
        this.showTip();
        UrlRequest newsReq = new UrlRequest(2134, Config.TOPIC_VOTE);
        newsReq.putParam("tid", new StringBuffer(String.valueOf(this.post.getTypeId())).toString());
        newsReq.putParam("uid", SessionState.userId);
        newsReq.putParam("dotype", new StringBuffer(String.valueOf(doType)).toString());
        this.lastRequestId = newsReq.timestamp;
        DataPool.getInstance().addTask(newsReq);
    }

    public final void onCommand(Command2 command, int index) {
        // The base handler sees every command first. After that, each known command is matched in
        // turn and at most one branch runs.
        super.onCommand(command, index);
        if (command.equals(this.backCommand)) {
            MainMIDLet.getCanvas().goBack();
            return;
        }

        if (command.equals(this.commentCommand)) {
            if (DataPool.groups.updateInfo.isForceUpdate()) {
                // The box gets okCommand and this screen as listener, so the typed text returns
                // through commandAction.
                new EmoticonInputBox(this.okCommand, null, this, "\u53d1\u8868\u8bc4\u8bba", "", 100, 0);
                return;
            }

            MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
            return;
        }

        if (command.equals(this.flowerCommand)) {
            this.sendOperation(1);
            return;
        }

        if (command.equals(this.throwEggCommand)) {
            this.sendOperation(2);
            return;
        }

        if (command.equals(this.followCommand)) {
            if (DataPool.groups.updateInfo.isForceUpdate()) {
                this.showTip();
                UrlRequest followReq;
                // If the user already follows, an unfollow request is sent, otherwise a follow
                // request. Both carry haslevel 1, and only the request timestamp is stored here;
                // setFollowing changes the flag.
                if (this.post.isEnabled()) {
                    followReq = new UrlRequest(2106, Config.UNFOLLOW_USER);
                    followReq.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).
                            toString());
                    followReq.putParam("ouid", new StringBuffer(String.valueOf(this.post.getGroupId())).
                            toString());
                    this.lastRequestId = followReq.timestamp;
                    followReq.putParam("haslevel", "1");
                    DataPool.getInstance().addTask(followReq);
                    return;
                }

                followReq = new UrlRequest(2107, Config.FOLLOW_USER);
                followReq.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).
                        toString());
                followReq.putParam("ouid", new StringBuffer(String.valueOf(this.post.getGroupId())).
                        toString());
                followReq.putParam("haslevel", "1");
                this.lastRequestId = followReq.timestamp;
                DataPool.getInstance().addTask(followReq);
                return;
            }

            MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
            return;
        }

        if (command.equals(this.myBlogCommand)) {
            // Cannot trigger from the menu, because the constructors add this command only for
            // other users' posts; the prompt covers a direct call.
            if (this.post.getGroupId() == DataPool.groups.updateInfo.getUserId()) {
                this.showSimplePrompt("\u4e0d\u80fd\u8fdb\u5165\u81ea\u5df1\u7684\u5fae\u535a.", null, "\u53d6\u6d88");
                return;
            }

            // This screen is left first, so the type checks and showTip below apply to the screen
            // now on top. A UserProfilePage there is told whose blog to load.
            MainMIDLet.getCanvas().goBack();
            if (!(MainMIDLet.getCanvas().currentScreen instanceof WeiboScreen)
                    && MainMIDLet.getCanvas().currentScreen instanceof UserProfilePage) {
                ((UserProfilePage) MainMIDLet.getCanvas().currentScreen).setOtherUid((long) this.post.getGroupId());
            }

            ((NewsBaseCanvas) MainMIDLet.getCanvas().currentScreen).showTip();
            UrlRequest blogReq = new UrlRequest(2108, Config.HOME_PAGE);
            blogReq.putParam("pageNum", "1");
            blogReq.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
            blogReq.putParam("ouid", new StringBuffer(String.valueOf(this.post.getGroupId())).toString());
            blogReq.putParam("bps", "901");
            this.lastRequestId = blogReq.timestamp;
            DataPool.getInstance().addTask(blogReq);
            return;
        }

        if (command.equals(this.forwardCommand)) {
            if (DataPool.groups.updateInfo.isForceUpdate()) {
                if (this.post.getGroupId() == DataPool.groups.updateInfo.getUserId()) {
                    this.showSimplePrompt("\u4e0d\u80fd\u8f6c\u53d1\u81ea\u5df1\u7684\u5fae\u535a.", null, "\u53d6\u6d88");
                    return;
                }

                // Forwarding passes sourceId, which is -1 when the two-argument constructor was
                // used.
                MainMIDLet.getCanvas().setScreen(new CommentReplyScreen("\u5fae\u535a\u8f6c\u53d1", this.post.getTypeId(), 100, this.sourceId), true);
                return;
            }

            MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
            return;
        }

        if (command.equals(this.refreshCommand)) {
            this.showTip();
            UrlRequest refreshReq = new UrlRequest(1037, Config.TOPIC_DETAIL);
            refreshReq.putParam("tid", new StringBuffer(String.valueOf(this.post.getTypeId())).toString());
            refreshReq.putParam("uid", SessionState.userId);
            // Here ouid is the current user id, while the pager requests send ownerUid; into=1 is
            // sent only on refresh.
            refreshReq.putParam("ouid", new StringBuffer(String.valueOf(SessionState.userId)).toString());
            refreshReq.putParam("p", "1");
            refreshReq.putParam("into", "1");
            this.lastRequestId = refreshReq.timestamp;
            DataPool.getInstance().addTask(refreshReq);
        }
    }

    public final void onPressed(int x, int y) {
        // A press reaches the list only when the menu is closed, both floatButton and promptBar
        // report selected, and no status panel exists. Otherwise an open menu takes it, then an
        // unselected status panel.
        if (!this.menuBar.isOpen() && this.floatButton.selected && this.promptBar.selected && this.statusPanel == null) {
            this.content.onPointerPressed(x, y);
            return;
        }

        if (this.menuBar.isOpen()) {
            this.menuBar.handlePointerPress(x, y);
            return;
        }

        if (this.statusPanel != null && !this.statusPanel.selected) {
            this.statusPanel.onPressed(x, y);
        }
    }
}
