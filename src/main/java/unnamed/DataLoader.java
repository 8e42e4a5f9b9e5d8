/*
 * Turns binary payloads into the program's data holders. loadProfile reads a UTF string and an
 * optional length-prefixed image, then walks the XML that follows the string's first 6 bytes with
 * a pull parser. It tracks the current section, the element whose text comes next and a running
 * index, and from these fills the node, topic and contact stores. loadReplies runs the same event
 * loop over a reply document, filling the public reply object and its section array, while
 * unpackData reads a header, either inflates or reads plain text, and hands the bytes to
 * DataPool.groups. checkCount bounds each element count read from the XML by the input's byte
 * length before an array is allocated.
 */
package unnamed;

import org.kxml2.io.KXmlParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * 数据加载器。
 * 解析跳过 6 字节头部后的 XML 数据，
 * 将解析结果填充到 ItemGroup、ItemGroupHolder、ChannelListHolder、ConfigData 中；
 * 另外处理按类型标志压缩或未压缩的文本数据。
 */
public final class DataLoader {
    /** nis 段数据持有者 */
    private ChannelListHolder contactStore = null;
    /** topic 段数据持有者 */
    private ItemGroupHolder topicStore = null;
    /** cons 段数据持有者 */
    private ItemGroup nodeStore = null;
    /**
     * Created by loadProfile the first time it runs while this is still null.
     */
    private Placeholder resources = null;
    /** 回复数据 */
    public ConfigData reply = new ConfigData();
    public int replyCount = 0;
    public String label = "";

    /**
     * 解析资料数据。
     * 先读取 UTF 文本和可选的图像数据，再解析文本中第 6 字节之后的 XML，
     * 依次处理 info/cons/topic/nis 段，填充节点、话题和联系人数据。
     * @param bytes 输入字节数组
     */
    public final void loadProfile(byte[] bytes) {
        InputStream in = new ByteArrayInputStream(bytes);
        DataReader dataInputStream = new DataReader(in);
        byte[] tip;
        try {
            // The string read here carries the XML, preceded by 6 header bytes that setInput skips
            // later; the int after it is the byte length of an optional image.
            String m = dataInputStream.input.readUTF();
            int length = dataInputStream.readInt();
            System.gc();
            tip = m.getBytes("utf-8");
            try {
                Image small = null;
                // Only lengths below 524288 bytes are read and decoded; a larger length skips the
                // image, but the streams are still closed below. A read or decode failure here is
                // printed and ignored, because tip is already set and XML parsing can go on.
                if (length < 524288) {
                    byte[] buf = new byte[length];
                    dataInputStream.readBytes(buf);
                    small = Image.createImage(buf, 0, buf.length);
                }
                in.close();
                dataInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable throwable) {
            // Failures reading the string or the length end the call: rebuildRuntime rethrows the
            // original throwable unchanged, so callers receive the real IOException even though
            // this method declares none.
            throw rebuildRuntime(throwable);
        }
        // 开始解析 XML
        KXmlParser xml = new KXmlParser();
        if (resources == null)
            resources = new Placeholder();
        int st_info = 0;
        int st_cons = 1;
        int st_topic = 2;
        int st_nis = 3;
        int st = st_info;
        int[] friendlistid = null;
        String[] friendlistnmae = null;
        int[] attentionid = null;
        String[] attentionname = null;
        int[] fanid = null;
        String[] fanname = null;
        int[] talkfriendid = null;
        String[] talkfriendname = null;
        // Each store is created on first use and its current array becomes the default, so a
        // section missing from this document makes setItems below write the same array back rather
        // than clear it.
        if (nodeStore == null)
            nodeStore = new ItemGroup();
        MemberInfo[] infos = nodeStore.getItems();
        if (topicStore == null)
            topicStore = new ItemGroupHolder();
        ItemGroup2[] topics = topicStore.getItems();
        if (contactStore == null)
            contactStore = new ChannelListHolder();
        Channel[] friends = contactStore.getItems();
        try {
            try {
                // Offset 6 with length tip.length - 6 skips the header; if the parser rejects the
                // lower-case charset name, the call is retried with the upper-case spelling.
                xml.setInput(new ByteArrayInputStream(tip, 6, tip.length - 6), "utf-8");
            } catch (Exception e) {
                xml.setInput(new ByteArrayInputStream(tip, 6, tip.length - 6), "UTF-8");
            }
            int event;
            int tag = 0;
            int i = 0;
            // 事件：1 结束，2 开始标签，3 结束标签，4 文本
            while ((event = xml.getEventType()) != 1) {
                String tagName = xml.getName();
                switch (event) {
                    case 2: {
                        // A section start tag sets st and resets the index i. For cons, topic and
                        // nis it also allocates a fresh array filled with new objects, so later
                        // writes never meet a null slot. Attributes are read by position, not by
                        // name, so their order in the XML matters.
                        if (tagName.equals("info")) {
                            st = st_info;
                            // These values go only into locals, but parseInt still runs, so a
                            // non-numeric attribute here throws and ends the whole parse.
                            int version = Integer.parseInt(xml.getAttributeValue(0));
                            int result = Integer.parseInt(xml.getAttributeValue(1));
                            int iupdatetime = Integer.parseInt(xml.getAttributeValue(2));
                            int iupgrade = Integer.parseInt(xml.getAttributeValue(3));
                            i = 0;
                        } else if (tagName.equals("cons")) {
                            st = st_cons;
                            int version = Integer.parseInt(xml.getAttributeValue(0));
                            int result = Integer.parseInt(xml.getAttributeValue(1));
                            int download = Integer.parseInt(xml.getAttributeValue(2));
                            int cid = Integer.parseInt(xml.getAttributeValue(3));
                            int lockstatus = Integer.parseInt(xml.getAttributeValue(4));
                            // Example: with tip.length 1000, a count of 40 is stored and read back
                            // through getIndex to size infos. A count of 5000 or -1 throws, the
                            // outer catch prints it, and no store is updated because the setItems
                            // calls are skipped.
                            nodeStore.setIndex(checkCount(Integer.parseInt(xml.getAttributeValue(5)), tip.length));
                            infos = new MemberInfo[nodeStore.getIndex()];
                            for (int j = 0; j < infos.length; j++) {
                                infos[j] = new MemberInfo();
                            }
                            i = 0;
                        } else if (tagName.equals("topic")) {
                            st = st_topic;
                            int version = Integer.parseInt(xml.getAttributeValue(0));
                            int result = Integer.parseInt(xml.getAttributeValue(1));
                            int download = Integer.parseInt(xml.getAttributeValue(2));
                            topicStore.setCount(checkCount(Integer.parseInt(xml.getAttributeValue(3)), tip.length));
                            topics = new ItemGroup2[topicStore.getCount()];
                            for (int j = 0; j < topics.length; j++) {
                                topics[j] = new ItemGroup2();
                            }
                            i = 0;
                        } else if (tagName.equals("nis")) {
                            st = st_nis;
                            int version = Integer.parseInt(xml.getAttributeValue(0));
                            int result = Integer.parseInt(xml.getAttributeValue(1));
                            int iupdatetime = Integer.parseInt(xml.getAttributeValue(2));
                            String itime = xml.getAttributeValue(3);
                            String istuid = xml.getAttributeValue(4);
                            String sfile = xml.getAttributeValue(5);
                            // In this section attribute 2 sizes the contact array, after the same
                            // bound check against tip.length.
                            friends = new Channel[checkCount(iupdatetime, tip.length)];
                            for (int j = 0; j < friends.length; j++) {
                                friends[j] = new Channel();
                            }
                            i = 0;
                        } else if (st == st_info) {
                            if (tagName.equals("nr")) {
                                int version = Integer.parseInt(xml.getAttributeValue(0));
                            } else if (tagName.equals("nickname")) {
                                tag = 1;
                            } else if (tagName.equals("sex")) {
                                tag = 2;
                            } else if (tagName.equals("birth")) {
                                tag = 3;
                            } else if (tagName.equals("phone")) {
                                tag = 4;
                            } else if (tagName.equals("mseen")) {
                                int count = checkCount(Integer.parseInt(xml.getAttributeValue(0)), tip.length);
                                friendlistid = new int[count];
                                friendlistnmae = new String[count];
                            } else if (tagName.equals("m1")) {
                                // m1 stores its id at the current index i, and the name text that
                                // follows lands at the same i in the text branch, keeping
                                // friendlistid and friendlistnmae aligned.
                                friendlistid[i] = Integer.parseInt(xml.getAttributeValue(0));
                                tag = 5;
                            } else if (tagName.equals("mliked")) {
                                int count = checkCount(Integer.parseInt(xml.getAttributeValue(0)), tip.length);
                                attentionid = new int[count];
                                attentionname = new String[count];
                            } else if (tagName.equals("m2")) {
                                attentionid[i] = Integer.parseInt(xml.getAttributeValue(0));
                                tag = 6;
                            } else if (tagName.equals("frids")) {
                                int count = checkCount(Integer.parseInt(xml.getAttributeValue(0)), tip.length);
                                fanid = new int[count];
                                fanname = new String[count];
                            } else if (tagName.equals("fnr")) {
                                tag = 7;
                                fanid[i] = Integer.parseInt(xml.getAttributeValue(0));
                            } else if (tagName.equals("mconcern")) {
                                int count = checkCount(Integer.parseInt(xml.getAttributeValue(0)), tip.length);
                                talkfriendid = new int[count];
                                talkfriendname = new String[count];
                            } else if (tagName.equals("m3")) {
                                tag = 8;
                                talkfriendid[i] = Integer.parseInt(xml.getAttributeValue(0));
                            }
                        } else if (st == st_cons) {
                            if (tagName.equals("cs")) {
                                int level = Integer.parseInt(xml.getAttributeValue(0));
                                int grant = Integer.parseInt(xml.getAttributeValue(1));
                                int lastread = Integer.parseInt(xml.getAttributeValue(2));
                                int view = Integer.parseInt(xml.getAttributeValue(3));
                                int order = Integer.parseInt(xml.getAttributeValue(4));
                                String filename = xml.getAttributeValue(5);
                            } else if (tagName.equals("from")) {
                                tag = 1;
                            } else if (tagName.equals("ac")) {
                                tag = 2;
                            } else if (tagName.equals("to")) {
                                tag = 3;
                            } else if (tagName.equals("msg")) {
                                tag = 4;
                            } else if (tagName.equals("cont")) {
                                tag = 5;// 内容
                            }
                        } else if (st == st_topic) {
                            if (tagName.equals("t")) {
                                int id = Integer.parseInt(xml.getAttributeValue(0));
                                int grant = Integer.parseInt(xml.getAttributeValue(1));
                                String content = xml.getAttributeValue(2);
                                int date = Integer.parseInt(xml.getAttributeValue(3));
                                int hourid = Integer.parseInt(xml.getAttributeValue(4));
                                int first = Integer.parseInt(xml.getAttributeValue(5));
                            } else if (tagName.equals("nickname")) {
                                tag = 1;
                            } else if (tagName.equals("title")) {
                                tag = 2;
                            } else if (tagName.equals("cont")) {
                                tag = 3;
                            }

                        } else if (st == st_nis && tagName.equals("ni")) {
                            int t1 = Integer.parseInt(xml.getAttributeValue(0));
                            int order = Integer.parseInt(xml.getAttributeValue(1));
                        }
                    }
                    break;
                    case 3: {
                        // Clearing tag on each end tag means whitespace or text between elements
                        // is not written into the last marked field.
                        tag = 0;
                        {
                            if (st == st_info) {
                                // In the info section only the closing tag of a list entry
                                // advances i. Any other closing tag, such as the one ending a list
                                // container, resets it, so each of the four lists starts filling
                                // at index 0. Example: two </m1> tags give i = 2, then </mseen>
                                // returns it to 0 before the first m2.
                                if (tagName.equals("m1") || tagName.equals("m2") || tagName.equals("fnr")
                                        || tagName.equals("m3"))
                                    i++;
                                else
                                    i = 0;
                            } else if (st == st_cons) {
                                // In the other sections i counts finished records and stays as it
                                // is until the next section start tag resets it.
                                if (tagName.equals("cs")) {
                                    i++;
                                }
                            } else if (st == st_topic) {
                                if (tagName.equals("t")) {
                                    i++;
                                }
                            } else if (st == st_nis && tagName.equals("ni")) {
                                i++;
                            }
                        }
                    }
                    break;
                    case 4: {
                        // Text is routed by the pair of st and tag; in info, tags 5 to 8 fill the
                        // name arrays at index i, matching the id stored on the start tag.
                        if (st == st_info) {
                            if (tag == 1) {
                                String s = xml.getText();
                            } else if (tag == 2) {
                                String s = xml.getText();
                            } else if (tag == 3) {
                                String birth = xml.getText();
                            } else if (tag == 4) {
                                String phone = xml.getText();
                            } else if (tag == 5) {
                                friendlistnmae[i] = xml.getText();
                            } else if (tag == 6) {
                                attentionname[i] = xml.getText();
                            } else if (tag == 7) {
                                fanname[i] = xml.getText();
                            } else if (tag == 8) {
                                talkfriendname[i] = xml.getText();
                            }
                        } else if (st == st_cons) {
                            if (tag == 1) {
                                String from = xml.getText();
                            } else if (tag == 2) {
                                String act = xml.getText();
                            } else if (tag == 3) {
                                String to = xml.getText();
                            } else if (tag == 4) {
                                String msg = xml.getText();
                            } else if (tag == 5) {
                                String cont = xml.getText();
                            }
                        } else if (st == st_topic) {
                            if (tag == 1) {
                                String text = xml.getText();
                            } else if (tag == 2) {
                                String text = xml.getText();
                            } else if (tag == 3) {
                                String text = xml.getText();
                            }
                        } else if (st == st_nis) {
                            // In nis each text event is read whatever the value of tag.
                            String text = xml.getText();
                        }
                    }
                    break;
                }
                xml.next();
            }
            // These writes run only when the loop reaches the document end without an exception;
            // any failure leaves all three stores with their previous arrays.
            nodeStore.setItems(infos);
            topicStore.setItems(topics);
            contactStore.setItems(friends);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析回复数据。
     * XML 结构：<reply> -> <r> 列表。
     * @param s 前 6 字节为头部、其后为 XML 数据的字节数组
     */
    public final void loadReplies(byte[] s) {
        KXmlParser xml = new KXmlParser();
        // Recreated when null, so the setters below always have a target.
        if (reply == null)
            reply = new ConfigData();
        // replysum starts as the current sections, so a document without a reply element writes
        // them back unchanged.
        ChannelSummary[] replysum = reply.getSections();
        try {
            try {
                xml.setInput(new ByteArrayInputStream(s, 6, s.length - 6), "utf-8");
            } catch (Exception e) {
                xml.setInput(new ByteArrayInputStream(s, 6, s.length - 6), "UTF-8");
            }
            int event;
            int tag = 0;
            int r = 0;
            // 事件：1 结束，2 开始标签，3 结束标签，4 文本
            while ((event = xml.getEventType()) != 1) {
                String tagName = xml.getName();
                switch (event) {
                    case 2: {
                        if (tagName.equals("reply")) {
                            // All attributes are positional, and a missing or non-numeric one ends
                            // the parse in the outer catch.
                            reply.setTypeId(Integer.parseInt(xml.getAttributeValue(0)));
                            reply.setRank(Integer.parseInt(xml.getAttributeValue(1)));
                            reply.setCode(Integer.parseInt(xml.getAttributeValue(2)));
                            // Attribute 3 passes through checkCount against s.length and then,
                            // read back through getExtra, sizes replysum.
                            reply.setExtra(checkCount(Integer.parseInt(xml.getAttributeValue(3)), s.length));
                            reply.setName(xml.getAttributeValue(4));
                            reply.setPageCount(Integer.parseInt(xml.getAttributeValue(5)));
                            reply.setPageSize(Integer.parseInt(xml.getAttributeValue(6)));
                            reply.setGroupId(Integer.parseInt(xml.getAttributeValue(7)));
                            reply.setTotal(Integer.parseInt(xml.getAttributeValue(8)));
                            reply.setEnabled(Integer.parseInt(xml.getAttributeValue(9)) != 0);
                            reply.setStatus(Integer.parseInt(xml.getAttributeValue(10)));
                            reply.setTimestamp(Long.parseLong(xml.getAttributeValue(11)));
                            reply.setVersion(Integer.parseInt(xml.getAttributeValue(12)));
                            reply.setCount(Integer.parseInt(xml.getAttributeValue(13)));
                            reply.setFlags(Integer.parseInt(xml.getAttributeValue(14)));
                            // setTotal was already called with attribute 8; this second call with
                            // attribute 15 sets the value that is kept.
                            reply.setTotal(Integer.parseInt(xml.getAttributeValue(15)));
                            String complete = xml.getAttributeValue(16);
                            reply.setNote(xml.getAttributeValue(17));
                            int notecount = Integer.parseInt(xml.getAttributeValue(18));
                            replysum = new ChannelSummary[reply.getExtra()];
                            for (int j = 0; j < replysum.length; j++) {
                                // Each slot gets a new ChannelSummary so the per-entry setters and
                                // the text handlers never meet null.
                                replysum[j] = new ChannelSummary();
                            }
                        } else if (tagName.equals("r")) {
                            int type = Integer.parseInt(xml.getAttributeValue(0));
                            int flags = Integer.parseInt(xml.getAttributeValue(1));
                            // Each r entry writes into replysum[r], where r counts the r elements
                            // already closed; the first entry fills slot 0.
                            replysum[r].setImageUrl(xml.getAttributeValue(2));
                            replysum[r].setCount(Integer.parseInt(xml.getAttributeValue(3)));
                        } else if (tagName.equals("nickname")) {
                            tag = 1;
                        } else if (tagName.equals("cont")) {
                            tag = 2;
                        } else if (tagName.equals("name")) {
                            tag = 3;
                        } else if (tagName.equals("title")) {
                            tag = 4;
                        } else if (tagName.equals("tcont")) {
                            tag = 5;
                        } else if (tagName.equals("groupname")) {
                            tag = 9;
                        }
                    }
                    break;
                    case 3: {
                        tag = 0;
                        // r advances only on the end tag of an r element, while tag is reset on
                        // each end tag so text outside a marked element is ignored.
                        if (tagName.equals("r")) {
                            r++;
                        }

                    }
                    break;
                    case 4: {
                        // Tags 1 and 2 write into the current entry replysum[r]; tags 3, 5 and 9
                        // write into reply itself.
                        if (tag == 1) {
                            replysum[r].setDescription(xml.getText());
                        } else if (tag == 2) {
                            replysum[r].setName(xml.getText());
                        } else if (tag == 3) {
                            reply.setIconUrl(xml.getText());
                        } else if (tag == 4) {
                            String version = xml.getText();
                        } else if (tag == 5) {
                            reply.setUrl(xml.getText());
                        } else if (tag == 9) {
                            reply.setTag(xml.getText());
                        }
                    }
                    break;
                }
                xml.next();
            }
            // Reached only when parsing completes; after an exception the previous sections
            // remain, though reply's scalar setters that already ran keep their new values.
            reply.setSections(replysum);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 解包数据。
     * 类型标志为 1 时使用 InflaterStream 解压，否则按 UTF 文本读取；
     * 结果交给 DataPool 处理，最后记录读取到的字符串。
     * @param data 待解包的字节数组
     * @throws IOException 当输入流读取失败时
     */
    public static void unpackData(byte[] data) throws IOException {
        InputStream in = new ByteArrayInputStream(data);
        DataInputStream dataInputStream = new DataInputStream(in);
        // The leading int is read and discarded, then the UTF string m, which becomes the result
        // message at the end; failures in these first reads propagate as IOException because they
        // sit outside the try.
        dataInputStream.readInt();
        String m = dataInputStream.readUTF();
        InflaterStream tempIn = null;
        try {
            int type;
            // Type 1 means the rest of the stream is inflated and collected in 512-byte chunks
            // until read returns 0 or less; any other type reads one more UTF string. The two
            // paths pass different second arguments, 7 and 6, to dispatchData.
            if ((type = dataInputStream.readInt()) == 1) {
                tempIn = new InflaterStream(dataInputStream, 1024, 1, true);
                ByteArrayOutputStream bout = new ByteArrayOutputStream();
                byte b[] = new byte[512];
                int rl;
                while ((rl = tempIn.read(b, 0, b.length)) > 0) {
                    bout.write(b, 0, rl);
                }
                byte[] tipData = bout.toByteArray();
                DataPool.groups.dispatchData(tipData, 7);
                bout.close();
                tempIn.close();
            } else {
                String text = dataInputStream.readUTF();
                byte[] textData = text.getBytes("utf-8");
                DataPool.groups.dispatchData(textData, 6);
            }

        } catch (Exception e) {
            // Errors while unpacking are printed rather than thrown, so the streams below are
            // still closed.
            e.printStackTrace();
        }
        dataInputStream.close();
        in.close();
        System.gc();
        // The message is set even when the payload failed to unpack.
        DataPool.groups.weibo.result.setMessage(m);
    }

    /** 校验元素数量不为负且不超过数据本身的字节长度 */
    private static int checkCount(int count, int limit) {
        // Rejecting a count above the input length keeps each allocation bounded by the data size.
        // Example: with limit 200, a count of 201 throws, while 0 yields an empty array.
        if (count < 0 || count > limit)
            throw new IllegalArgumentException("count " + count);
        return count;
    }

    /** 将受检异常原样抛出，而无需在方法签名中声明 */
    private static <T extends Throwable> RuntimeException rebuildRuntime(Throwable thrown) throws T {
        // The cast is unchecked and erased, so the original throwable is thrown as it is and the
        // method never returns; the RuntimeException return type only lets callers write throw
        // rebuildRuntime(...) so the compiler sees that branch end.
        throw (T) thrown;
    }

}
