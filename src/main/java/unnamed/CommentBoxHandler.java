/*
 * Handles a finished request: hides the parent screen, parses the response as a feed, then opens a
 * message list screen or prompts that the box is empty.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

final class CommentBoxHandler implements ItemVisitor {
    private WeiboScreen parentScreen;

    CommentBoxHandler(WeiboScreen parentScreen) {
        this.parentScreen = parentScreen;
    }

    public final boolean accept(UrlRequest request) {
        parentScreen.onHide();
        FeedParser feed;
        // A null or zero-length nicknames array both count as empty.
        if ((feed = FeedParser.parse(request.response)).nicknames != null && feed.nicknames.length != 0) {
            MessageListScreen listScreen = new MessageListScreen(feed);
            MainMIDLet.getCanvas().setScreen(listScreen, true);
            return true;
        }
        parentScreen.showSimplePrompt("留言箱为空！", "", "返回");
        return true;
    }
}
