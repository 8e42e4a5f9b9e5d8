package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Response handler for the NovelReaderScreen.
 */
final class ResponseHandler6 implements ItemVisitor {
    /**
     * The current page.
     */
    private NovelReaderScreen page;

    /**
     * Constructs the response handler.
     *
     * @param page the current page
     */
    ResponseHandler6(NovelReaderScreen page) {
        this.page = page;
    }

    /**
     * Called when a response is received.
     *
     * @param response the response packet
     * @throws java.io.IOException if there is an I/O error
     * @throws unnamed.XmlPullParserException if there is a nested error
     */
    public final boolean accept(UrlRequest response) throws IOException, XmlPullParserException {
        // -1: handle the response right away
        if (NovelReaderScreen.getExpectedPage(page) == -1) {
            ResponsePacket responsePacket = new ResponsePacket(response);
            if (responsePacket.hasData) {
                // Process the data
                page.loadContent(responsePacket.data);
            } else {
                // Inform the user of the error
                page.showSimplePrompt(responsePacket.message, "", "返回");
            }
            page.onHide();
        } else {
            // Keep the response for later processing.
            NovelReaderScreen.setPendingRequest(page, response);
        }
        return true;
    }
}
