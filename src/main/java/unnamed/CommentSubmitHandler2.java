/*
 * Handles a comment reply: when the parsed IncomeData has its compressed flag set, the page's
 * comment box loads it and onHide runs; otherwise the reply's message is shown in a prompt.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

final class CommentSubmitHandler2 implements ItemVisitor {
	private NovelPage page;

	CommentSubmitHandler2(NovelPage page) {
		this.page = page;
	}

	public final boolean accept(UrlRequest reqHandle) throws IOException, XmlPullParserException {
		IncomeData comments;
		if ((comments = new IncomeData(reqHandle)).compressed) {
			NovelPage.getCommentBox(this.page).loadComments(comments);
			this.page.onHide();
		} else {
			this.page.showSimplePrompt(comments.message, "", "返回");
		}

		return true;
	}
}
