/*
 * Shows a paged ranking of users decoded from a binary reply, and turns selections into follow-up
 * requests. loadItems clears the list and reads a header and then one record per user. Each record
 * becomes a UserItem followed by a divider. A PagedSelector is added when there is more than one
 * page, and the first entry gets focus. onSelect serves both the user entries and the pager, since
 * this screen registers itself as listener on each: a user opens that user's home page, and a page
 * choice requests that page of the ranking. onResume resets the menu to the back command alone.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

public final class RankingScreen extends NewsBaseCanvas implements SelectionListener {

    /**
     * One-based page number read from the reply header; the pager holds it as a zero-based index.
     */
    private int currentPage = 0;
    /**
     * Page count from the reply header; only a value above 1 adds the pager.
     */
    private int totalCount = 0;
    private UserItem[] items;
    private PagedSelector pager;
    private Command2 backCommand = new Command2("\u8fd4\u56de");

    public RankingScreen() {
        super((byte) 0);
        this.content = new ItemListPanel("\u767e\u95fb\u5de5\u8d44\u699c");
    }

    public final void onResume() {
        this.menuBar.clearItems();
        this.menuBar.addCommand(this.backCommand);
    }

    public final void loadItems(byte[] data) {
        try {
            this.content.clearItems();
            ByteArrayInputStream bais = new ByteArrayInputStream(data);
            DataInputStream dis = new DataInputStream(bais);
            // The header is read in this order: total pages, current page, then record count. Each
            // record is a long id, name and description as UTF, an int score, title and extra as
            // UTF, then an int image length followed by that many bytes.
            this.totalCount = dis.readInt();
            this.currentPage = dis.readInt();
            int count = dis.readInt();
            // Every record needs more than one byte, so a negative count or one above the bytes
            // left is rejected before the array is allocated.
            if (count < 0 || count > dis.available()) {
                throw new IOException("Invalid item count: " + count);
            }
            this.items = new UserItem[count];
            int i;
            for (i = 0; i < count; ++i) {
                long userId = dis.readLong();
                String name = dis.readUTF();
                String description = dis.readUTF();
                int score = dis.readInt();
                String title = dis.readUTF();
                String extra = dis.readUTF();
                Image image;
                int imageLength = dis.readInt();
                // A zero or negative length means no picture and consumes no bytes; a blank 20 by
                // 20 image keeps the row shape.
                if (imageLength <= 0) {
                    image = Image.createImage(20, 20);
                } else {
                    // A length beyond the remaining bytes is rejected before readFully would
                    // allocate for it.
                    if (imageLength > dis.available()) {
                        throw new IOException("Invalid image length: " + imageLength);
                    }
                    byte[] imageBytes = new byte[imageLength];
                    dis.readFully(imageBytes);
                    image = Image.createImage(imageBytes, 0, imageBytes.length);
                }

                UserItem item = new UserItem(name, title, score, description, image, extra);
                // Narrowing to int keeps only the low 32 bits of the id.
                item.setUserId((int) userId);
                item.setListener(this);
                this.items[i] = item;
                this.content.appendItem(item);
                this.content.appendItem(new DividerItem(1));
            }

            if (this.totalCount > 1) {
                this.pager = new PagedSelector(this.totalCount, 5);
                // Header page 3 selects index 2; onSelect adds 1 back before sending the p
                // parameter.
                this.pager.setSelectedIndex(this.currentPage - 1);
                this.pager.setCounterValue(this.currentPage);
                this.pager.setListener(this);
                this.pager.enablePaging(true);
                this.content.appendItem(this.pager);
            }

            if (count > 0) {
                this.content.selectItem(this.items[0]);
            }

            bais.close();
            dis.close();
            // Rebuilds the menu after a reload so only the back command is offered.
            this.onResume();
        } catch (Throwable thrown) {
            // Any parse or image failure, checked or not, leaves the list partly rebuilt and
            // reaches the caller as an unchecked throw.
            throw sneakyThrow(thrown);
        }
    }

    public final void onSelect(UiWidget source, int value) {
        if (source instanceof UserItem) {
            String logPrefix = "intoOtherBlog:";
            new StringBuffer(logPrefix).append(value).toString();
            // Choosing yourself switches to the first WeiboScreen tab instead of requesting your
            // own home page.
            if (value == DataPool.groups.updateInfo.getUserId()) {
                WeiboScreen.showTab(0);
            } else {
                this.showTip();
                UrlRequest blogReq = new UrlRequest(2108, Config.HOME_PAGE);
                blogReq.putParam("pageNum", "1");
                blogReq.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).
                        toString());
                blogReq.putParam("ouid", new StringBuffer(String.valueOf(value)).toString());
                blogReq.putParam("bps", new StringBuffer(String.valueOf(0)).toString());
                this.lastRequestId = blogReq.timestamp;
                DataPool.getInstance().addTask(blogReq);
            }
        } else {
            if (source != this.pager) {
                return;
            }

            // The selector index is zero-based while p is one-based, so index 0 asks for page 1.
            int page = this.pager.getSelectedIndex() + 1;
            this.showTip();
            UrlRequest pageReq = new UrlRequest(0, Config.RANK_URL, new ResultHandler2(this));
            pageReq.putParam("p", new StringBuffer(String.valueOf(page)).toString());
            this.lastRequestId = pageReq.timestamp;
            DataPool.getInstance().addTask(pageReq);
        }
    }

    public final void onCommand(Command2 command, int index) {
        if (command == this.backCommand) {
            MainMIDLet.getCanvas().goBack();
        }
    }

    // rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
