package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

// 处理服务器应答：成功时交给 RecordDialog，失败时显示提示
final class ServerReplyListener implements Handler {

	private RecordDialog owner;

	ServerReplyListener(RecordDialog d) {
		owner = d;
	}

	public final boolean accept(Request req) throws IOException, XmlPullParserException {
		ParsedResponse resp = new ParsedResponse(req);
		if (resp.hasData) {
			RecordDialog.handleReplyData(owner, resp.data);
		} else {
			owner.showSimplePrompt(resp.message, "", "返回");
		}
		owner.onHide();
		return true;
	}
}
