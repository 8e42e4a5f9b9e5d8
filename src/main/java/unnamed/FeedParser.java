/*
 * Turns a binary feed response into per-item arrays. parse reads a leading int; when it is 1 the
 * rest of the stream is inflated and parsed from the inflated bytes, otherwise the original bytes
 * are parsed, in both cases past a fixed header. parseBody reads a response code and stops with
 * errorText on -1; otherwise it streams the remaining XML, where an "ms" element sizes the arrays,
 * each "m" element fills the next index, and nickname or cont text lands at the current index. Any
 * exception makes parse return null.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import org.kxml2.io.KXmlParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

public final class FeedParser {
    public boolean ok;
    public String errorText;
    public int groupCount;
    public int itemTotal;
    /**
     * Item arrays share one index, are sized by the "ms" element's count, and stay null if no "ms"
     * element appears.
     */
    public String[] nicknames = null;
    public String[] titles = null;
    public String[] contents = null;
    public int[] types = null;
    public int[] levels = null;
    public boolean[] flags = null;

    public static FeedParser parse(byte[] data) {
        FeedParser result = null;
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        byte[] decompressed = null;
        try {
            int flag = dis.readInt();
            // a leading 1 marks a compressed payload
            if (flag == 1) {
                InflaterStream iis = new InflaterStream(dis, 1024, 1, true);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buf = new byte[512];
                int n;
                // Copies in 512-byte chunks until read returns zero or less.
                while ((n = iis.read(buf, 0, buf.length)) > 0) {
                    baos.write(buf, 0, n);
                }
                decompressed = baos.toByteArray();
                baos.close();
                iis.close();
                // The 7-byte skip is counted from the start of the inflated bytes, not the
                // original array.
                result = parseBody(decompressed, 7);
            } else {
                // The 6 skipped bytes include the 4-byte flag just read.
                result = parseBody(data, 6);
            }
            bais.close();
            dis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private static FeedParser parseBody(byte[] data, int offset) throws IOException, XmlPullParserException {
        FeedParser parser = new FeedParser();
        KXmlParser xp = new KXmlParser();
        // dis and xp share this stream, so the XML is read from right after the response code int.
        ByteArrayInputStream bais = new ByteArrayInputStream(data, offset, data.length - offset);
        DataInputStream dis = new DataInputStream(bais);
        int responseCode = dis.readInt();
        if (responseCode == -1) {
            parser.ok = false;
            parser.errorText = dis.readUTF();
            return parser;
        }
        parser.ok = true;
        xp.setInput(bais, "utf-8");
        int type;
        int inField = 0;
        int index = -1;
        // Event type 1 is XmlPullParser END_DOCUMENT; every iteration advances with next at the
        // bottom.
        while ((type = xp.getEventType()) != 1) {
            String ele = xp.getName();
            switch (type) {
                // Type 2 is START_TAG; attributes are read by position, not by name.
                case 2:
                    if (ele.equals("ms")) {
                        parser.groupCount = Integer.parseInt(xp.getAttributeValue(1));
                        parser.itemTotal = Integer.parseInt(xp.getAttributeValue(2));
                        int n = Integer.parseInt(xp.getAttributeValue(3));
                        // Bounding the count by the payload length keeps a bad count from
                        // allocating huge arrays, e.g. a count of 5000 in a 200-byte payload
                        // throws.
                        if (n < 0 || n > data.length) {
                            throw new IOException("Invalid item count: " + n);
                        }
                        parser.nicknames = new String[n];
                        parser.titles = new String[n];
                        parser.contents = new String[n];
                        parser.types = new int[n];
                        parser.levels = new int[n];
                        parser.flags = new boolean[n];
                        index = -1;
                    } else if (ele.equals("m")) {
                        ++index;
                        // With a count of 3, indexes 0 to 2 fill and a fourth "m" throws.
                        if (parser.titles == null || index >= parser.titles.length) {
                            throw new IOException("Too many items");
                        }
                        parser.titles[index] = xp.getAttributeValue(6);
                        int itemType = Integer.parseInt(xp.getAttributeValue(1));
                        parser.types[index] = itemType;
                        // Only an exact 1 sets the flag; other values leave it false.
                        int flag = Integer.parseInt(xp.getAttributeValue(5));
                        if (flag == 1) {
                            parser.flags[index] = true;
                        }
                        int level = 0;
                        // Which attribute holds the level depends on the item type; unknown types
                        // keep level 0.
                        switch (itemType) {
                            case 1:
                                level = Integer.parseInt(xp.getAttributeValue(4));
                                break;
                            case 2:
                                level = Integer.parseInt(xp.getAttributeValue(2));
                                break;
                            case 3:
                                level = Integer.parseInt(xp.getAttributeValue(3));
                                break;
                            default:
                                break;
                        }
                        parser.levels[index] = level;
                    } else if (ele.equals("nickname")) {
                        inField = 1;
                    } else if (ele.equals("cont")) {
                        inField = 2;
                    }
                    break;
                // Type 4 is TEXT; clearing inField afterwards means only the first text event
                // after a nickname or cont tag is stored.
                case 4:
                    if (inField == 1) {
                        parser.nicknames[index] = xp.getText();
                    } else if (inField == 2) {
                        parser.contents[index] = xp.getText();
                    }
                    inField = 0;
                    break;
            }
            xp.next();
        }
        return parser;
    }
}
