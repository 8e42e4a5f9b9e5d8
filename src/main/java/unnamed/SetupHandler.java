/*
 * Completes a task-list request: a response with data gives the task screen a fresh panel, loads
 * the tasks into it and switches the display there, otherwise the calling screen shows the
 * packet's message. The calling screen's onHide runs in both cases.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.IOException;

final class SetupHandler implements ItemVisitor {
	private TaskScreen parentScreen;
	private final NewsBaseCanvas screen;

	SetupHandler(TaskScreen screen, NewsBaseCanvas p) {
		this.parentScreen = screen;
		this.screen = p;
	}

	public final boolean accept(UrlRequest req) throws IOException,
			XmlPullParserException {
		ResponsePacket packet = new ResponsePacket(req, true);
		if (packet.hasData) {
			parentScreen.content = new ItemListPanel("领工资");
			parentScreen.loadTasks(packet.data);
			parentScreen.onResume();
			MainMIDLet.getCanvas().setScreen(parentScreen, true);
		} else {
			screen.showSimplePrompt(packet.message, "", "返回"); // the screen shown (the task screen is not yet)
		}
		screen.onHide();
		return true;
	}
}
