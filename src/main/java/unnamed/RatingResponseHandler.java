/*
 * Reads a rating reply from the raw response bytes, laid out as an int status followed by a UTF
 * message. When the status is 1, it raises the owner's flower or egg count by one depending on
 * delta, then shows the message and hides the page.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class RatingResponseHandler implements ItemVisitor {
    private NovelPage owner;
    /**
     * A delta of 1 counts a flower and -1 counts an egg; any other value changes neither counter.
     */
    private final int delta;
    
    RatingResponseHandler(NovelPage owner, int delta) {
        this.owner = owner;
        this.delta = delta;
    }
    
    public final boolean accept(UrlRequest request) throws IOException {
        byte[] payload = request.response;
        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(payload));
        int status = stream.readInt();
        if (status == 1) {
            if (this.delta == 1) {
                NovelPage.setFlowerCount(this.owner, NovelPage.getFlowerCount(this.owner) + 1);
            }
            else if (this.delta == -1) {
                NovelPage.setEggCount(this.owner, NovelPage.getEggCount(this.owner) + 1);
            }
        }
        // Read whatever the status is, so every reply must carry both fields in this order; a
        // payload that is too short makes the read throw EOFException out of accept.
        String message = stream.readUTF();
        this.owner.showSimplePrompt(message, "", "返回");
        this.owner.onHide();
        return true;
    }
}
