/*
 * Handles a finished UrlRequest by reading its response as two big-endian ints followed by items
 * parsed by WeiboScreen.readBlogItems. It passes these to owner.showBloggerList under the current
 * category name, then calls owner.onHide and returns true.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class ResponseParser implements ItemVisitor {
    public boolean accept(UrlRequest request) throws IOException {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(request.response);
        DataInputStream dis = new DataInputStream(byteStream);
        int serverTimestamp = dis.readInt();
        int itemCount = dis.readInt();
        MemberInfo[] items = WeiboScreen.readBlogItems(owner, dis);

        dis.close();
        byteStream.close();
        owner.showBloggerList(WeiboScreen.getPageData(owner).commentList.categoryNames[WeiboScreen.getListIndex(owner)], items, itemCount, serverTimestamp);
        owner.onHide();
        return true;
    }

    private WeiboScreen owner;

    ResponseParser(WeiboScreen owner) {
        this.owner = owner;
    }
}
