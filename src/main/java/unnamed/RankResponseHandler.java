/*
 * Handles a rank list response: it hides the home screen, reads the rank type from the request
 * parameters and parses the packet. On success it opens a new rank screen built from the data and
 * the rank type; otherwise it shows a prompt with only a back button.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.IOException;

/**
 * <p>
 * 榜单请求的响应处理
 * </p>
 */
final class RankResponseHandler implements ItemVisitor {

    private HomeScreen screen;

    RankResponseHandler(HomeScreen screen) {
        this.screen = screen;
    }

    /**
     * @param request
     * @throws IOException
     * @throws XmlPullParserException
     * <p>
     * 转译请求得到的数据，创建屏幕，跳转屏幕
     * </p>
     */
    public final boolean accept(UrlRequest request) throws IOException,
            XmlPullParserException {

//		关闭屏幕

        this.screen.onHide();

//		参数里面表示榜单类型

        int rankType = Integer.parseInt(request.getParam("rankType"));
//		数据转译

        ResponsePacket packet = new ResponsePacket(request);

        // The home screen is hidden before this check, so on failure the prompt is shown on a
        // screen that has already been hidden.
        if (packet.hasData) {
            RankScreen rank = new RankScreen(packet.data, rankType);
            MainMIDLet.getCanvas().setScreen(rank, true);
        } else {
//			失败时只提示信息

            this.screen.showSimplePrompt(packet.message, "", "返回");
        }

        return true;
    }
}
