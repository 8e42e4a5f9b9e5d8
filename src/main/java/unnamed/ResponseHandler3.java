/*
 * Handles a request's response for a NovelReaderScreen. Data that is present goes to loadContent;
 * otherwise the packet message is shown as a prompt, and onHide then runs either way.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

final class ResponseHandler3 implements ItemVisitor {
	private NovelReaderScreen owner;

	ResponseHandler3(NovelReaderScreen owner) {
		this.owner = owner;
	}

	public final boolean accept(UrlRequest request) throws IOException, XmlPullParserException {
		ResponsePacket packet;
		// The packet is built from the whole request here, not from its response field.
		if ((packet = new ResponsePacket(request)).hasData) {
			this.owner.loadContent(packet.data);
		} else {
			this.owner.showSimplePrompt(packet.message, "", "\u8fd4\u56de");
		}
		this.owner.onHide();
		return true;
	}
}
