/*
 * Reads a check-in reply from the response bytes as an int status followed by a UTF message.
 * Status 1 or 2 recolours, disables and hides the check-in button; for any status the screen is
 * then hidden and the message shown in a prompt.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class ResponseHandler5 implements ItemVisitor {
    private PreferenceScreen screen;

    ResponseHandler5(PreferenceScreen screen) {
        this.screen = screen;
    }

    public final boolean accept(UrlRequest request) throws IOException {
        DataInputStream input;
        int status = (input = new DataInputStream(new ByteArrayInputStream(request.response))).readInt();
        if (status == 1 || status == 2) {
            PreferenceScreen.getCheckinButton(this.screen).setColor(9872566);
            PreferenceScreen.getCheckinButton(this.screen).setBackgroundColor(9872566);
            PreferenceScreen.getCheckinButton(this.screen).setEnabled(false);
            PreferenceScreen.getCheckinButton(this.screen).setVisible(false);
        }

        // The message is read after the status whatever its value, so every reply must carry it.
        String message = input.readUTF();
        input.close();
        this.screen.onHide();
        this.screen.showSimplePrompt(message, "", "返回");
        return true;
    }
}
