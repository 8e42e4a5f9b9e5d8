/*
 * Handles a login reply by parsing the request's response into a ResponsePacket. It shows the
 * packet's message on the given screen with a fixed button label, then hides that screen and
 * reports the reply as handled.
 */
package unnamed;

import java.io.IOException;

final class LoginResponseHandler implements ItemVisitor
{

    private TextInfoScreen screen = null;

    LoginResponseHandler(TextInfoScreen screen) {
        this.screen = screen;
    }

    public final boolean accept(final UrlRequest urlRequest) throws IOException {
        final ResponsePacket responsePacket = new ResponsePacket(urlRequest.response);
        int n = responsePacket.code;
        this.screen.showPrompt(responsePacket.message, "", "\u8fd4\u56de", true);
        this.screen.onHide();
        return true;
    }
}
