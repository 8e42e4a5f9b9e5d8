/*
 * Parses a binary reply into four lists of MemberInfo, stores them on the WeiboScreen's comment
 * list, then passes that list to setFriends and calls onHide.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class ChapterListHandler implements ItemVisitor {
	private WeiboScreen panel;

	ChapterListHandler(WeiboScreen panel) {
		this.panel = panel;
	}

	public final boolean accept(UrlRequest reqHandle) throws IOException {
		ByteArrayInputStream byteStream = new ByteArrayInputStream(reqHandle.response);
		DataInputStream dataStream = new DataInputStream(byteStream);
		WeiboScreen.getPageData(this.panel).commentList.categoryUsers = new MemberInfo[4][];

		for (int i = 0; i < 4; ++i) {
			// Each of the four blocks starts with two ints that are read only to move past them.
			dataStream.readInt();
			dataStream.readInt();
			WeiboScreen.getPageData(this.panel).commentList.categoryUsers[i] = WeiboScreen.readBlogItems(this.panel, dataStream);
		}

		dataStream.close();
		byteStream.close();
		this.panel.setFriends(WeiboScreen.getPageData(this.panel).commentList);
		this.panel.onHide();
		return true;
	}
}
