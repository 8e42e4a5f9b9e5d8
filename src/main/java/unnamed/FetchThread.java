/*
 * Background worker that shows a tip, turns the screen's pending request into a ResponsePacket,
 * then loads its data or shows a prompt before hiding the tip.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

final class FetchThread extends Thread {
	private NovelReaderScreen parentScreen = null;

	FetchThread(NovelReaderScreen screen) {
		parentScreen = screen;
	}

	public final void run() {
		try {
			parentScreen.showTip();
			// With no pending request, only the expected page is reset to -1.
			UrlRequest req = NovelReaderScreen.getPendingRequest(parentScreen);
			if (req != null) {
				ResponsePacket packet = null;
				try {
					packet = new ResponsePacket(req);
				} catch (XmlPullParserException e1) {
					e1.printStackTrace();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// A null packet means the XML parse or I/O failed, so the page is reset and a
				// timeout prompt is shown.
				if (packet != null) {
					if (packet.hasData) {
						parentScreen.loadContent(packet.data);
					} else {
						parentScreen.showSimplePrompt(packet.message, "", "返回");
					}
				} else {
					NovelReaderScreen.resetExpectedPage(parentScreen, -1);
					parentScreen.showSimplePrompt("网络连接超时，请重试", "", "返回");
				}
				parentScreen.onHide();
			} else {
				NovelReaderScreen.resetExpectedPage(parentScreen, -1);
			}
			super.run();
		} catch (Exception ex) {
			NovelReaderScreen.resetExpectedPage(parentScreen, -1);
			parentScreen.showSimplePrompt("网络连接超时，请重试", "", "返回");
			parentScreen.onHide();
		}
	}
}
