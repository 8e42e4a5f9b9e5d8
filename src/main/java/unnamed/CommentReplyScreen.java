/*
 * Builds a screen where the user types a short forward comment for a news item or a topic and
 * sends it as a background request. Both constructors fill the same list panel with a hidden hint
 * label and a 20-character input box that accepts emoticons. They also put submit and back
 * commands on the menu bar. On submit the screen first returns to and resumes the previous screen,
 * then queues a UrlRequest with DataPool whose target and parameters depend on newsType. Keys go
 * to the base class before the panel, and pointer presses go to the panel, the open menu bar or
 * the status panel depending on screen state.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;

public final class CommentReplyScreen extends NewsBaseCanvas {
    private TextLabel hintLabel = new TextLabel("\u63d0\u4ea4\u8f6c\u53d1\u8bc4\u8bed\uff0c20\u5b57\u4ee5\u5185\uff0c\u53ef\u4ee5\u4e3a\u7a7a:");
    private TextInputItem inputBox = null;
    private Command2 submitCommand = new Command2("\u63d0\u4ea4");
    private Command2 backCommand3 = new Command2("\u8fd4\u56de");
    /**
     * newsType 100 selects the topic-forward request in onCommand; any other value selects the
     * news-forward request.
     */
    private int newsId = -1;
    private int newsType = -1;
    /**
     * Sent as gid only when greater than zero; stays -1 for screens built with the first
     * constructor.
     */
    private long groupId = -1;
    private long messageId = 1;

    /**
     * Used for forwarding a news item: messageId goes out as mid and newsType as newstype, while
     * groupId stays -1. The input box is sized to the canvas width minus 8 and half the canvas
     * height.
     */
    public CommentReplyScreen(long messageId, String title, int newsId, int newsType) {
        super((byte)0);
        this.newsId = newsId;
        this.newsType = newsType;
        this.messageId = messageId;
        this.content = new ItemListPanel(title);
        this.hintLabel.setVisible(false);
        this.content.addItem(this.hintLabel);
        this.inputBox = new TextInputItem("\u8bf7\u8f93\u5165\u8981\u63a8\u8350\u7684\u5185\u5bb9", "", 20, 0);
        this.inputBox.setEmoticonInput(true);
        this.inputBox.setWidth(MainMIDLet.getCanvas().getWidth() - 8);
        this.inputBox.setHeight(MainMIDLet.getCanvas().getHeight() / 2);
        this.content.addItem(this.inputBox);
        this.menuBar.addCommand(this.submitCommand);
        this.menuBar.addCommand(this.backCommand3);
    }

    /**
     * Used for forwarding a topic: newsType is set to 100 so submit takes the topic branch, and
     * messageId keeps its initial value 1.
     */
    public CommentReplyScreen(String title, int newsId, int type, long groupId) {
        super((byte)0);
        this.newsId = newsId;
        this.newsType = 100;
        this.groupId = groupId;
        this.content = new ItemListPanel(title);
        this.hintLabel.setVisible(false);
        this.content.addItem(this.hintLabel);
        this.inputBox = new TextInputItem("\u8bf7\u8f93\u5165\u8981\u63a8\u8350\u7684\u5185\u5bb9", "", 20, 0);
        this.inputBox.setEmoticonInput(true);
        this.inputBox.setWidth(MainMIDLet.getCanvas().getWidth() - 8);
        this.inputBox.setHeight(MainMIDLet.getCanvas().getHeight() / 2);
        this.content.addItem(this.inputBox);
        this.menuBar.addCommand(this.submitCommand);
        this.menuBar.addCommand(this.backCommand3);
    }

    /**
     * The base class gets the key first; only when it reports the key unhandled is it passed to
     * the content panel. Returns 0 in both cases.
     */
    public final int adjust(int key) {
        if (super.handleKey(key)) {
            return 0;
        }

        this.content.handleKey(key);
        return 0;
    }

    /**
     * Draw order sets layering: later calls paint over earlier ones, so the popup menu, when
     * present, is topmost and the header banner lowest.
     */
    public final void paintContent(Graphics g) {
        headBanner.paintContent(g);
        this.content.paint(g);
        this.menuBar.paint(g);
        this.floatButton.paintContent(g);
        this.promptBar.paintContent(g);
        if (this.statusPanel != null) {
            this.statusPanel.paintContent(g);
        }

        if (this.menuPopup != null) {
            this.menuPopup.paintContent(g);
        }
    }

    public final void onIndexChanged(int index) {
    }

    public final void onIndexSelected(int index) {
    }

    public final void onCommand(Command2 command, int index) {
        // The base handler runs for every command before the submit and back checks.
        super.onCommand(command, index);
        if (command.equals(this.submitCommand)) {
            // Going back before the request is built means the previous screen is resumed and
            // shown while the request is only queued, not after it completes.
            MainMIDLet.getCanvas().goBack();
            ViewContainer screen;
            if ((screen = MainMIDLet.getCanvas().currentScreen) instanceof NewsBaseCanvas) {
                ((NewsBaseCanvas)screen).onResume();
            }

            UrlRequest request;
            // A screen made by the first constructor with newsType 100 also lands here.
            if (this.newsType == 100) {
                (request = new UrlRequest(1035, Config.topicForwardUrl)).putParam("tid", new StringBuffer(String.valueOf(this.newsId)).toString());
                request.putParam("uid", SessionState.userId);
                request.putParam("ttype", new StringBuffer(String.valueOf(this.newsType)).toString());
                if (this.groupId > 0L) {
                    request.putParam("gid", new StringBuffer(String.valueOf(this.groupId)).toString());
                }

                // Records the request timestamp in the inherited lastRequestId field before the
                // request is queued.
                this.lastRequestId = request.timestamp;
                // The typed text, possibly empty, is URL-encoded and turned into bytes with the
                // platform default encoding to form the body; the ids travel separately as
                // parameters.
                request.body = GraphicsUtil.urlEncode(this.inputBox.getText()).getBytes();
                DataPool.getInstance().addTask(request);
            } else {
                (request = new UrlRequest(2122, Config.newsForwardUrl)).putParam("nid", new StringBuffer(String.valueOf(this.newsId)).toString());
                request.putParam("newstype", new StringBuffer(String.valueOf(this.newsType)).toString());
                request.putParam("mid", new StringBuffer(String.valueOf(this.messageId)).toString());
                this.lastRequestId = request.timestamp;
                request.body = GraphicsUtil.urlEncode(this.inputBox.getText()).getBytes();
                DataPool.getInstance().addTask(request);
            }
        } else if (command.equals(this.backCommand3)) {
            MainMIDLet.getCanvas().goBack();
        }

    }

    /**
     * The panel gets the press only when the menu bar is closed, floatButton and promptBar both
     * report selected, and no status panel exists. Otherwise an open menu bar takes it, or else an
     * existing status panel that is not selected; in any other state the press is dropped.
     */
    public final void onPressed(int pointerX, int pointerY) {
        if (!this.menuBar.isOpen() && this.floatButton.selected && this.promptBar.selected && this.statusPanel == null) {
            this.content.onPointerPressed(pointerX, pointerY);
        } else if (this.menuBar.isOpen()) {
            this.menuBar.handlePointerPress(pointerX, pointerY);
        } else if (this.statusPanel != null && !this.statusPanel.selected) {
            this.statusPanel.onPressed(pointerX, pointerY);
        }

    }
}
