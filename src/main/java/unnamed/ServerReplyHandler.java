/*
 * Parses a finished UrlRequest into a ResponsePacket for HomeScreen. Data goes to
 * HomeScreen.buildNovelTab, and otherwise the message is shown with a back prompt.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

// 处理服务器应答：成功时交给 HomeScreen，失败时显示提示
final class ServerReplyHandler implements ItemVisitor {
	private HomeScreen owner;

	ServerReplyHandler(HomeScreen homeScreen) {
		owner = homeScreen;
	}

	public final boolean accept(UrlRequest req) throws IOException,
			XmlPullParserException {
		ResponsePacket resp = new ResponsePacket(req);
		if (resp.hasData) {
			HomeScreen.buildNovelTab(owner, resp.data);
		} else {
			owner.showSimplePrompt(resp.message, "", "返回");
		}

		// onHide runs after both branches, and accept always returns true.
		owner.onHide();
		return true;
	}
}
