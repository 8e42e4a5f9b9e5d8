/*
 * Handles a completed request by reading its response bytes as a big-endian int, which is
 * discarded, followed by a UTF string. It then shows that string in a simple prompt and hides the
 * screen.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class ResponseHandler2 implements ItemVisitor {

	private MessageListScreen screen;
	ResponseHandler2(MessageListScreen screen1) {
		this.screen = screen1;
	}


	public final boolean accept(UrlRequest request) throws IOException {

		ByteArrayInputStream buffer = new ByteArrayInputStream(request.response);
		DataInputStream is = new DataInputStream(buffer);
		
		is.readInt();
		String body = is.readUTF();
		screen.showSimplePrompt(body,"","返回");
		screen.onHide();
		return true; 
	}
}
