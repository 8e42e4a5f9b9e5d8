/*
 * Handles a finished request for one column. If the ResponsePacket built from it has data, a
 * NovelListScreen for that column replaces the current screen; otherwise the packet's message is
 * shown as a prompt on the parent.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.IOException;

final class ResponseHandler implements ItemVisitor {

    private HomeScreen parent;

    private final int columnId;

    ResponseHandler(HomeScreen parent, int columnId) {
        this.parent = parent;
        this.columnId = columnId;
    }

    public final boolean accept(UrlRequest request) throws IOException, XmlPullParserException {
        ResponsePacket packet;
        if ((packet = new ResponsePacket(request)).hasData) {

            NovelListScreen screen = new NovelListScreen(packet.data, columnId);

            MainMIDLet.instance.canvas.setScreen(screen, true);
        } else {
            parent.showSimplePrompt(packet.message, "", "返回");
        }
        // Runs on both paths, and accept always reports true.
        parent.onHide();
        return true;
    }
}
