/*
 * Decodes a response body into either a plain message or a page of comments. The body starts with
 * an int: -1 means only a UTF message follows, anything else means a UTF string of XML follows,
 * which is re-encoded to UTF-8 and read with a kXML pull parser. A novelComments element sizes the
 * comment array and gives the current and total page; each comment element then fills the next
 * entry, and the text of its nickName and content children goes into that entry.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import org.kxml2.io.KXmlParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class IncomeData {

    private int currentPage;
    public boolean compressed;
    private int totalPages;
    private int pageCount;
    public String message;
    public NewsEntry[] comments;

    public final int getCurrentPage() {
        return currentPage;
    }

    public final void setCurrentPage(int p) {
        currentPage = p;
    }

    public final int getTotalPages() {
        return totalPages;
    }

    public final void setTotalPages(int p) {
        totalPages = p;
    }

    public final void setPageCount(int p) {
        pageCount = p;
    }

    public IncomeData() {
        message = "";
        comments = null;
    }
    
    public IncomeData(UrlRequest request) throws IOException, XmlPullParserException {
        message = "";
        comments = null;
        byte[] data = request.response;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream di = new DataInputStream(bais);
        if (di.readInt() == -1) {
            compressed = false;
            message = di.readUTF();
            return;
        } else {
            compressed = true;
            // DataInputStream.readUTF caps the embedded XML at 65535 encoded bytes.
            String utf = di.readUTF();
            data = utf.getBytes("utf-8");
        }
        KXmlParser xp = new KXmlParser();
        bais = new ByteArrayInputStream(data, 0, data.length);
        xp.setInput(bais, "utf-8");

        int commentIndex = -1;
        int fieldType = 0;
        int event;
        // event 1: end of document
        while ((event = xp.getEventType()) != 1) {
            String name = xp.getName();
            switch (event) {
                case 2: { // start tag
                    if (name.equals("novelComments")) {
                        // A missing or non-numeric np, cp, tp or user_position attribute makes
                        // Integer.parseInt throw NumberFormatException. The count is bounded by
                        // the byte length of the XML before the array is allocated.
                        int count = Integer.parseInt(xp.getAttributeValue("", "np"));
                        if (count < 0 || count > data.length)
                            throw new IOException("invalid comment count: " + count);
                        comments = new NewsEntry[count];
                        for (int i = 0; i < count; i++)
                            comments[i] = new NewsEntry();
                        int cp = Integer.parseInt(xp.getAttributeValue("", "cp"));
                        int tp = Integer.parseInt(xp.getAttributeValue("", "tp"));
                        currentPage = cp;
                        totalPages = tp;
                        // Resetting to -1 makes the next comment element fill slot 0.
                        commentIndex = -1;
                    } else if (name.equals("comment")) {
                        // More comment elements than np declared, or a comment before
                        // novelComments, is rejected rather than written past the array.
                        if (comments == null || commentIndex + 1 >= comments.length)
                            throw new IOException("unexpected comment element");
                        commentIndex++;
                        String add_date = xp.getAttributeValue("", "add_date");
                        int recommend = Integer.parseInt(xp.getAttributeValue("", "user_position"));
                        // The date goes into the entry's title and the position value into its
                        // count.
                        comments[commentIndex].setTitle(add_date);
                        comments[commentIndex].setCount(recommend);
                    } else if (name.equals("nickName")) {
                        // fieldType remembers which child's text comes next; any other start tag
                        // sets it to 0 so its text is dropped.
                        fieldType = 1;
                    } else if (name.equals("content"))
                        fieldType = 2;
                    else
                        fieldType = 0;
                    break;
                }
                case 4: { // text
                    // Text outside a comment element is skipped.
                    if (comments == null || commentIndex < 0 || commentIndex >= comments.length) {
                        break;
                    }
                    if (fieldType == 1) {
                        comments[commentIndex].setUrl(xp.getText());
                    } else if (fieldType == 2)
                        comments[commentIndex].setSummary(xp.getText());
                    break;
                }

                default:
                    break;
            }
            xp.next();
        }
    }
}
