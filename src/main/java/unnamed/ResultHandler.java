/*
 * Finishes a message request: calls the screen's onHide, parses the response with FeedParser, then
 * refreshes the list or prompts with the feed's error text, always reporting the request handled.
 */
package unnamed;

final class ResultHandler implements ItemVisitor {
	private MessageListScreen parentScreen = null;

	ResultHandler(MessageListScreen parentScreen) {
		this.parentScreen = parentScreen;
	}

	public final boolean accept(UrlRequest request) {
		parentScreen.onHide();
		FeedParser feed = FeedParser.parse(request.response);
		if (feed.ok) {
			MessageListScreen.refreshScreen(this.parentScreen, feed);
		} else {
			this.parentScreen.showSimplePrompt(feed.errorText, "", "返回");
		}
		return true;
	}

}
