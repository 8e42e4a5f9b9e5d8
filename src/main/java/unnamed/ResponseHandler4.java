/*
 * Handles a finished request for a RankScreen. It calls onHide first, then parses the response and
 * either passes its data to the screen or shows its message with a back button.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

// 请求结果回调：成功时交给页面处理，否则弹出提示
final class ResponseHandler4 implements ItemVisitor {
    private RankScreen owner;

    ResponseHandler4(RankScreen screen) {
        owner = screen;
    }

    /**
     * Returns true on both paths, so the caller treats the response as handled whether or not it
     * carried data.
     */
    public final boolean accept(UrlRequest request) throws IOException, XmlPullParserException {
        owner.onHide();
        ResponsePacket packet = new ResponsePacket(request);
        if (packet.hasData) {
            owner.handleData(packet.data);
            return true;
        }
        owner.showSimplePrompt(packet.message, "", "返回");
        return true;
    }
}
