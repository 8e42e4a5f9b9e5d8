package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

final class ResponseParser implements ItemVisitor {
    @Override
    public boolean accept(UrlRequest request) throws IOException {
        ByteArrayInputStream byteStream = new ByteArrayInputStream(request.responseData);
        DataInputStream dis = new DataInputStream(byteStream);
        int serverTimestamp = dis.readInt();
        int itemCount = dis.readInt();
        MemberInfo[] items = WeiboScreen.readBlogItems(owner, dis);

        dis.close();
        byteStream.close();
        owner.setSearchResult(WeiboScreen.getPageData(owner).sections.entries[WeiboScreen.getListIndex(owner)], items, itemCount, serverTimestamp);
        owner.refreshList();
        return true;
    }

    private WeiboScreen owner;

    ResponseParser(WeiboScreen owner) {
        this.owner = owner;
    }
}
