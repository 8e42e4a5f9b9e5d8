/*
 * Turns a finished request's response into the next screen by parsing the body into a
 * ResponsePacket and branching on its code. Codes 1, 2 and 0 each replace the current screen with
 * a TextInfoScreen built from the packet message, code -1 shows a prompt on the owner, and any
 * other code shows nothing new. In every case the owner's onHide runs afterwards and true is
 * returned.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.IOException;

final class ExchangeResultHandler implements ItemVisitor {
	private TaskScreen owner;

	ExchangeResultHandler(TaskScreen owner) {
		this.owner = owner;
	}

	public final boolean accept(UrlRequest request) throws IOException {
		ResponsePacket packet;
		// Codes 1 and 2 build the same screen and differ only in the boolean argument, true for 1
		// and false for 2.
		if ((packet = new ResponsePacket(request.response)).code == 1) {
			MainMIDLet
					.getCanvas()
					.setScreen(
							new TextInfoScreen(
									"\u9886\u5de5\u8d44",
									packet.message,
									"\u7acb\u5373\u5151\u6362",
									true,
									"\u8bf4\u660e\uff1a\u4e0d\u6ee1\u4e00\u5f20\u7684\u91d1\u5e01\u4e0d\u4e88\u5151\u6362"),
							false);
		} else if (packet.code == 2) {
			TextInfoScreen screen1 = new TextInfoScreen("\u9886\u5de5\u8d44",
					packet.message, "\u7acb\u5373\u5151\u6362", false,
					"\u8bf4\u660e\uff1a\u4e0d\u6ee1\u4e00\u5f20\u7684\u91d1\u5e01\u4e0d\u4e88\u5151\u6362");
			MainMIDLet.getCanvas().setScreen(screen1, false);
		} else if (packet.code == 0) {
			// Code 0 uses a different button string and note string from codes 1 and 2, with the
			// boolean set to true.
			TextInfoScreen screen1 = new TextInfoScreen(
					"\u9886\u5de5\u8d44",
					packet.message,
					"\u7acb\u5373\u7ed1\u5b9a",
					true,
					"\u8bf4\u660e\uff1a\u7ed1\u5b9a\u5c06\u53d1\u9001\u4e00\u6761\u77ed\u4fe1\uff0c\u672c\u77ed\u606f\u548c\u6b63\u5e38\u77ed\u4fe1\u76f8\u540c\uff0c\u4e0d\u6536\u53d6\u5176\u4ed6\u8d39\u7528\uff0c\u8bf7\u653e\u5fc3\u4f7f\u7528");
			MainMIDLet.getCanvas().setScreen(screen1, false);
		} else if (packet.code == -1) {
			this.owner.showSimplePrompt(packet.message, "", "\u8fd4\u56de");
		}
		this.owner.onHide();
		return true;
	}
}
