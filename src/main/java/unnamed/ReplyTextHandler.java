/*
 * Handles a completed request by hiding the profile page and showing the message text from the
 * response in a prompt with a back button.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class ReplyTextHandler implements ItemVisitor {
    private UserProfilePage parentScreen;

    ReplyTextHandler(UserProfilePage p) {
        parentScreen = p;
    }

    public final boolean accept(UrlRequest request) throws IOException {
        parentScreen.onHide();
        ByteArrayInputStream stream;
        DataInputStream dataStream;
        (dataStream = new DataInputStream(stream = new ByteArrayInputStream(request.response))).readInt();
        String text = dataStream.readUTF();
        parentScreen.showSimplePrompt(text, "", "返回");
        return true;
    }
}
