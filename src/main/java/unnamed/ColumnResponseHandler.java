/*
 * Handles the response to a column request: it parses the request into a packet, loads the novel
 * info into the page and switches the main canvas to that page on success, or shows a prompt with
 * only a back button on failure, and hides the calling form either way.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.IOException;

/**
 * 专栏返回
 */

final class ColumnResponseHandler implements ItemVisitor {

    private NovelPage page;

    private final NewsBaseCanvas form;

    ColumnResponseHandler(NovelPage page, NewsBaseCanvas form) {
        this.page = page;
        this.form = form;
    }

    /**
     * @param request
     * @throws IOException
     * @throws XmlPullParserException
     */

    public final boolean accept(UrlRequest request) throws IOException,
            XmlPullParserException {

        ResponsePacket packet = new ResponsePacket(request);

        if (packet.hasData) {

            // The page is filled from the packet data before setScreen shows it.
            NovelPage.loadNovelInfo(this.page, packet.data);

//			 切屏进入此页面

            MainMIDLet.instance.canvas.setScreen(this.page, true);
        } else {

//			 提示框，只有返回键

            this.page.showSimplePrompt(packet.message, "", "返回");
        }

//		 退出

        this.form.onHide();

        // Returns true on both the success and the failure path.
        return true;
    }

}
