/*
 * Handles the server reply to a submitted comment by parsing it into an IncomeData. On success it
 * reloads the owner's comment box, hides the page and shows a "comment succeeded" prompt;
 * otherwise it shows the server's message.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

final class CommentSubmitHandler implements ItemVisitor {
    private NovelPage owner;
    
    CommentSubmitHandler(NovelPage page) {
        this.owner = page;
    }
    
    public final boolean accept(UrlRequest response) throws IOException, XmlPullParserException {
        IncomeData result = new IncomeData(response);
        // The compressed flag is used as the success indicator; either branch still returns true.
        if (result.compressed) {
            NovelPage.getCommentBox(this.owner).loadComments(result);
            this.owner.onHide();
            this.owner.showSimplePrompt("评论成功", "", "返回");
        } else {
            this.owner.showSimplePrompt(result.message, "", "返回");
        }
        return true;
    }
}
