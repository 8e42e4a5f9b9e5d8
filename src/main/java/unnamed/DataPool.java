/*
 * Runs one background worker thread that downloads queued UrlRequest tasks one at a time and turns
 * each response into shared state, mostly static fields here and in AppState, AppConfig,
 * SessionState, ImageCache2 and similar holders. Callers get the worker through getInstance, which
 * starts it on first use, and queue work with addTask. run moves the head task through a numeric
 * state machine: check whether memory already answers it, download it with DownloadData, pass the
 * bytes to the task's callback or to dispatch, notify the canvas through handleCommand, then drop
 * the task. dispatch chooses a parser by type code; XML parsers skip a 6-byte header and read the
 * rest with kXML, while the others read length-prefixed binary fields. A failed download or parse
 * shows a retry alert and parks the task until commandAction resumes it, and cancelTask marks a
 * queued task so the loop discards it.
 */
package unnamed;

import org.xmlpull.v1.XmlPullParserException;

import org.kxml2.io.KXmlParser;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * Extends Thread so that run holds the download loop, and implements CommandListener so that the
 * alerts it builds report their commands back to commandAction on this same object.
 */
public final class DataPool extends Thread implements CommandListener
{
    /**
     * The download for the head task, or null when none is open. State 2 and states 6 and 8 clear
     * it, so after a retry state 1 opens a new DownloadData instead of reusing the failed one.
     */
    private DownloadData connection;
    /**
     * FIFO of UrlRequest objects. Only element 0 is worked on, and it stays queued until
     * finishTask removes it, so every peekTask call during one task returns the same object.
     */
    private Vector taskQueue;
    /**
     * Loop flag for run. getInstance sets it before starting the thread and stopRunning clears it,
     * which ends the loop after the current pass.
     */
    private boolean running;
    /**
     * Step of the head task in run: 0 resolve, 1 download, 2 read the result, 3 show the retry
     * alert, 4 notify the canvas and finish, 6 drop with connection teardown, 8 drop a cancelled
     * task. addTask (on an empty queue) and finishTask reset it to 0.
     */
    private int state;
    /**
     * Holds 1 until an Access element with at least nine attributes reaches handleDataList, which
     * then stores that element's second attribute here.
     */
    public static int mode = 1;
    /**
     * The alert commands. commandAction compares commands by identity, and exitCommand can be
     * created either by the network-refusal alert or by the retry alert, whichever comes first.
     */
    private Command retryCommand;
    private Command exitCommand;
    private Command logCommand;
    /**
     * Built by handlePageData from one image, a flags int and XML; each page response clears the
     * old object and builds a new one.
     */
    public static ImageCache2 pageData;
    /**
     * Entry list that handleSettings builds from nincs and ninc elements; currentEntry returns its
     * first entry when SessionState.selectedIndex is 1.
     */
    private static EntryGroup sortList;
    /**
     * Page images and positions. handleDataList creates it from the payload only while it is null,
     * or through initAdSlots when the payload's leading int is not positive.
     */
    public static ChapterInfo chapterInfo;
    /**
     * Shared session data: value takes hint or fee texts, name the nickname, options the message
     * menu pairs. Several handlers recreate it if it is null.
     */
    public static SessionState sessionState;
    public static ListData listData;
    /**
     * Node parsed for types -1 and 9012. currentEntry returns it when selectedIndex is 4 or as a
     * fallback, and releases it when it picks a different entry.
     */
    public static ResponseData responseData;
    public static SearchResult searchResult;
    private static TopicData topicData;
    public static CategoryInfo categoryInfo;
    public static GameInfo gameInfo;
    public static DataLoader dataLoader;
    /**
     * Receives every type code from 2001 to 2199 and code 1033, and its updateInfo receives
     * feedback replies and account ids.
     */
    public static DataSet groups;
    private static String titleText;
    /**
     * Filled together by handleSorts: sortNames keeps names in document order and sortMap maps
     * each name to the sort's first attribute.
     */
    private static String[] sortNames;
    private static Hashtable sortMap;
    /**
     * Counts failures that led to the retry alert; state 4 sets it back to 0 once a task
     * completes.
     */
    private int retryCount;
    /**
     * Set to 1 between the start and end of an nn element in handleDataList so that the text
     * inside becomes the session name. As an instance field it keeps its value across calls if the
     * element is never closed.
     */
    private int noticeFlag;
    /**
     * The one worker created by getInstance.
     */
    private static DataPool instance;
    /**
     * Highest download percentage seen so far; getProgress only raises it and caps it at 100.
     */
    public int progress;
    /**
     * Cleared before the download of the page-type codes in state 1; nothing in this class sets it
     * to true.
     */
    public boolean done;
    /**
     * True until the first response has passed through processResponse.
     */
    private static boolean firstRun;
    /**
     * Retry alert. It is built on the first failure and shown again on later ones.
     */
    private Alert infoAlert;
    /**
     * Screen that was showing when the retry alert replaced it; commandAction puts it back on
     * retry.
     */
    private Displayable returnDisplayable;
    /**
     * Timestamp from the latest cancelTask call; states 0 and 8 reset it to 0.
     */
    private long cancelTime;
    
    /**
     * Builds an idle worker with an empty queue. running stays false here; getInstance sets it to
     * true before starting the thread, and without that run would leave its loop at once.
     */
    public DataPool() {
        super();
        taskQueue = new Vector();
        running = false;
        progress = 0;
        done = false;
        infoAlert = null;
        cancelTime = 0L;
    }
    
    static {
        // Creates the shared holders eagerly, so that handlers can write into sessionState,
        // gameInfo, dataLoader and groups without checks. Several handlers still recreate
        // sessionState if it has since been set to null.
        new PageState();
        sessionState = new SessionState();
        gameInfo = new GameInfo();
        dataLoader = new DataLoader();
        groups = new DataSet();
        DataPool.firstRun = true;
    }
    
    /**
     * Returns the head task without removing it, or null for an empty queue.
     */
    public final UrlRequest peekTask() {
        if (taskQueue.size() == 0) {
            return null;
        }
        return (UrlRequest)taskQueue.elementAt(0);
    }
    
    /**
     * Lazily creates the single worker, marks it running and starts its thread on the first call;
     * every later call returns that same object.
     */
    public static DataPool getInstance() {
        if (DataPool.instance == null) {
            final DataPool instance = new DataPool();
            DataPool.instance = instance;
            final DataPool dataPool = instance;
            dataPool.running = true;
            dataPool.start();
        }
        return DataPool.instance;
    }
    
    /**
     * Appends a request. When the queue was empty the state is reset to 0, so the new head starts
     * at resolveTaskState instead of resuming a state left over from an earlier task.
     */
    public final void addTask(final UrlRequest urlRequest) {
        if (taskQueue.size() == 0) {
            state = 0;
        }
        taskQueue.addElement(urlRequest);
    }
    
    /**
     * Only clears the flag; the loop ends the next time it tests the flag, and tasks still queued
     * are left where they are.
     */
    public final void stopRunning() {
        running = false;
    }
    
    /**
     * Decides whether a task's data is already in memory: 1 makes run skip the download and go
     * straight to state 4, 0 makes it download. Type 4 checks the current page entry for attribute
     * key "1", types 7 and 9007 check for decoded images, types 51 and 52 check the current entry
     * for the key named by the task's p parameter, and types 96, 101 and every other type
     * download.
     */
    private int resolveTaskState(final UrlRequest urlRequest) {
        int n = 0;
        switch (urlRequest.type) {
            case 4: {
                try {
                    ResponseData responseData = null;
                    if (urlRequest.type == 4) {
                        // The entry is ImageCache2.entries at entryCount. If no entries exist or
                        // the lookup throws, the exception is swallowed and the result stays 0, so
                        // the task downloads.
                        responseData = ImageCache2.entries[ImageCache2.entryCount];
                    }
                    // Key "1" is the first text that parseNode stores inside a nic element,
                    // because it numbers those texts from 1 upward.
                    if (responseData.attributes != null && responseData.attributes.get("1") != null) {
                        n = 1;
                    }
                    else {
                        n = 0;
                    }
                }
                catch (Exception ex) {}
                break;
            }
            case 7:
            case 9007: {
                // handleCacheData fills ResponseData.images for these same two types, so a repeat
                // request is served from memory.
                if (ResponseData.images != null) {
                    n = 1;
                    break;
                }
                n = 0;
                break;
            }
            case 51:
            case 52: {
                // handleNovelComments, which parses these two types, stores each text under the nc
                // element's second attribute. A value already present under the task's p parameter
                // therefore means that the response was merged into this entry before.
                final ResponseData currentEntry = currentEntry();
                final String param = urlRequest.getParam("p");
                if (currentEntry.attributes.get(param) != null) {
                    n = 1;
                    break;
                }
                n = 0;
                break;
            }
            case 96: {
                n = 0;
                break;
            }
            case 101: {
                return 0;
            }
            default: {
                break;
            }
        }
        return n;
    }
    
    /**
     * Fallback for handleDataList when the payload has no chapter data. It builds chapterId 2 with
     * four pages, each showing the one bundled image at left 0 and top 0. If the image cannot be
     * loaded, the exception is ignored and the pages carry no image.
     */
    private static void initAdSlots() {
        (chapterInfo = new ChapterInfo()).chapterId = 2;
        chapterInfo.pageCount = 4;
        final Image[] array = new Image[chapterInfo.pageCount];
        try {
            array[0] = GraphicsUtil.loadImage("/welcome.png");
            // All four slots share one Image object instead of loading the file four times.
            array[1] = array[0];
            array[2] = array[0];
            array[3] = array[0];
        }
        catch (Exception ex) {}
        final int width = MainMIDLet.getCanvas().getWidth();
        final int n = MainMIDLet.getCanvas().getHeight();
        chapterInfo.pages = new GeometryBox[chapterInfo.pageCount];
        for (int i = 0; i < chapterInfo.pageCount; ++i) {
            chapterInfo.pages[i] = new GeometryBox();
            chapterInfo.pages[i].image = array[i];
            chapterInfo.pages[i].top = 0;
        }
        chapterInfo.pages[0].left = 0;
        chapterInfo.pages[1].left = 0;
        chapterInfo.pages[2].left = 0;
        chapterInfo.pages[3].left = 0;
    }
    
    /**
     * Points the parser at the stream using the lower-case encoding name, and on any exception
     * tries again with the upper-case spelling. An exception from the second attempt goes to the
     * caller.
     */
    private static void parseUtf8(final KXmlParser parser, final ByteArrayInputStream byteArrayInputStream) throws XmlPullParserException {
        try {
            parser.setInput(byteArrayInputStream, "utf-8");
        }
        catch (Exception ex) {
            parser.setInput(byteArrayInputStream, "UTF-8");
        }
    }
    
    /**
     * Routes a downloaded body to the parser for type code n and reports success. Codes 2001 to
     * 2199 go to groups.handle before the switch is reached, and unknown codes succeed without
     * doing anything. An IOException makes the result false, so run shows the retry alert. An
     * XmlPullParserException is printed but still counts as success, and any other exception
     * escapes to processResponse, which reports failure.
     */
    private boolean dispatch(final byte[] array, int n) {
        boolean b = true;
        try {
            if (n > 2000 && n < 2200) {
                groups.handle(array, n);
                return true;
            }
            switch (n) {
                case -1:
                case 9012: {
                    // XML bodies start after a 6-byte header; an offset of 6 with length minus 6
                    // covers exactly the remaining bytes.
                    final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array, 6, array.length - 6);
                    final KXmlParser parser = new KXmlParser();
                    parseUtf8(parser, byteArrayInputStream);
                    // The old node is released and cleared before parsing. When selectedIndex is
                    // 4, parseNode's call to currentEntry then cannot return the old node, and a
                    // new ResponseData is created at the ni tag.
                    if (DataPool.responseData != null) {
                        DataPool.responseData.releaseAll();
                        DataPool.responseData = null;
                    }
                    DataPool.responseData = parseNode(parser);
                    return b;
                }
                case 2:
                case 21:
                case 22:
                case 23:
                case 1000:
                case 1012: {
                    this.handlePageData(array);
                    return b;
                }
                case 7:
                case 9007: {
                    handleCacheData(array);
                    return b;
                }
                case 25: {
                    try {
                        handleSearchResults(array);
                        return b;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                        return b;
                    }
                }
                case 50: {
                    final ByteArrayInputStream byteArrayInputStream2 = new ByteArrayInputStream(array, 6, array.length - 6);
                    final KXmlParser sourcePosition2 = new KXmlParser();
                    parseUtf8(sourcePosition2, byteArrayInputStream2);
                    // The return value is not kept. The effect comes from parseNode filling the
                    // entry that currentEntry returns whenever selectedIndex is not -1.
                    parseNode(sourcePosition2);
                    return b;
                }
                case 51:
                case 52: {
                    handleNovelComments(array);
                    return b;
                }
                case 61:
                case 62:
                case 63:
                case 64:
                case 65:
                case 9008:
                case 9009: {
                    handleNodeInfos(array);
                    return b;
                }
                case 66: {
                    handleNewsList(array);
                    return b;
                }
                case 96:
                case 904: {
                    handlePlayInfo(array);
                    return b;
                }
                case 101:
                case 911: {
                    handleDataList(array);
                    return b;
                }
                case 102:
                case 917:
                case 918: {
                    handleSmses(array);
                    return b;
                }
                case 103:
                case 104:
                case 807: {
                    handlePasswordHint2(array);
                    return b;
                }
                case 105: {
                    // Layout: a leading int that is skipped, then a modified-UTF string that
                    // becomes the service text.
                    final DataInputStream serviceStream = new DataInputStream(new ByteArrayInputStream(array));
                    try {
                        serviceStream.readInt();
                        AppConfig.serviceText = serviceStream.readUTF();
                        return b;
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        return b;
                    }
                }
                case 805:
                case 808:
                case 900: {
                    handleComments(array);
                    return b;
                }
                case 806:
                case 903: {
                    handleMediaInfo(array);
                    return b;
                }
                case 809: {
                    handleNewsTitle(array);
                    return b;
                }
                case 901:
                case 902:
                case 910:
                case 916: {
                    handleColumns(array);
                    return b;
                }
                case 905:
                case 961: {
                    try {
                        final DataInputStream dataInputStream6 = new DataInputStream(new ByteArrayInputStream(array));
                        // Skips a 4-byte prefix, then reads two strings with short length
                        // prefixes. A non-empty first string becomes the session name. The second
                        // always replaces the session value, and is null if it could not be read.
                        dataInputStream6.skip(4L);
                        final String shortString = readShortString(dataInputStream6);
                        if (shortString != null && !shortString.equals("")) {
                            if (sessionState == null) {
                                sessionState = new SessionState();
                            }
                            sessionState.name = shortString;
                        }
                        sessionState.value = readShortString(dataInputStream6);
                        return b;
                    }
                    catch (Exception ex9) {
                        return b;
                    }
                }
                case 906: {
                    handleShareResult(array);
                    return b;
                }
                case 908: {
                    handleSettings(array, true);
                    return b;
                }
                case 913: {
                    final DataInputStream dataInputStream7 = new DataInputStream(new ByteArrayInputStream(array));
                    try {
                        // Cache entry layout: a long whose decimal text is the key (42 gives
                        // "42"), then an int length and that many encoded image bytes. An entry
                        // with the same key replaces the earlier image.
                        final String value3 = String.valueOf(dataInputStream7.readLong());
                        final byte[] array3 = new byte[dataInputStream7.readInt()];
                        dataInputStream7.read(array3);
                        final Image image2 = Image.createImage(array3, 0, array3.length);
                        AppState.imageCache.put(value3, image2);
                        dataInputStream7.close();
                        return b;
                    }
                    catch (IOException ex10) {
                        ex10.printStackTrace();
                        return b;
                    }
                }
                case 914: {
                    final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
                    try {
                        // A status int of 1 selects the first fixed reply text and any other value
                        // the second. The text goes to groups.updateInfo, which is created here if
                        // it is missing.
                        n = dataInputStream.readInt();
                        if (groups.updateInfo == null) {
                            groups.updateInfo = new UpdateInfo();
                        }
                        String reply;
                        if (n == 1) {
                            reply = "\u611f\u8c22\u60a8\u5bf9\u767e\u95fb\u7684\u53cd\u9988,\u6211\u4eec\u4f1a\u5bf9\u60a8\u63d0\u51fa\u7684\u610f\u89c1\u53ca\u65f6\u5173\u6ce8,\u8c22\u8c22\u60a8\u5bf9\u767e\u95fb\u7684\u652f\u6301!";
                        }
                        else {
                            reply = "\u63d0\u4ea4\u5931\u8d25,\u8bf7\u91cd\u8bd5\u6216\u62e8\u6253\u6211\u4eec\u7684\u5ba2\u670d\u7535\u8bdd.";
                        }
                        groups.updateInfo.setFeedbackReply(reply);
                        return b;
                    }
                    catch (IOException ex2) {
                        ex2.printStackTrace();
                        return b;
                    }
                }
                case 915: {
                    handleSearchInfo(array);
                    return b;
                }
                case 1003:
                case 1006: {
                    handleNews(array);
                    return b;
                }
                case 1004:
                case 1005: {
                    final KXmlParser parser = new KXmlParser();
                    try {
                        try {
                            parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
                        }
                        catch (Exception ex4) {
                            parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
                        }
                        // Sort list for 1004 and 1005. sorts sets the capacity of AppState.sorts
                        // from its second attribute, and each sort adds an IntPair that holds only
                        // its first attribute.
                        int j = 0;
                        while ((j = parser.getEventType()) != 1) {
                            final String name = parser.getName();
                            switch (j) {
                                case 2: {
                                    if (name.equals("sorts")) {
                                        // -1 stands for an unknown count. Vector rejects a
                                        // negative capacity, so 1 is used instead.
                                        final int int1 = Integer.parseInt(parser.getAttributeValue(1));
                                        if (int1 == -1) {
                                            AppState.sorts = new Vector(1);
                                        }
                                        else {
                                            AppState.sorts = new Vector(int1);
                                        }
                                    }
                                    if (name.equals("sort")) {
                                        final IntPair intPair = new IntPair();
                                        intPair.first = Integer.parseInt(parser.getAttributeValue(0));
                                        parser.getAttributeValue(1);
                                        splitComma(parser.getAttributeValue(2));
                                        AppState.sorts.addElement(intPair);
                                    }
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                            parser.next();
                        }
                        return b;
                    }
                    catch (Exception ex5) {
                        ex5.printStackTrace();
                        return b;
                    }
                }
                case 1007:
                case 1008:
                case 1009:
                case 1010:
                case 1011:
                case 1013:
                case 1014:
                case 1015:
                case 1016:
                case 1017:
                case 1018:
                case 1019:
                case 1024:
                case 1026: {
                    handleMediaList(array);
                    return b;
                }
                // 1020 leaves the switch and reaches handleMediaMenu below; 9013 runs handleIntro
                // first and then reaches the same call.
                case 1020: {
                    break;
                }
                case 1021: {
                    final DataInputStream dataInputStream3 = new DataInputStream(new ByteArrayInputStream(array));
                    try {
                        if (categoryInfo == null) {
                            categoryInfo = new CategoryInfo();
                        }
                        dataInputStream3.readInt();
                        final String value2 = String.valueOf(dataInputStream3.readUTF());
                        return b;
                    }
                    catch (IOException ex6) {
                        ex6.printStackTrace();
                        return b;
                    }
                }
                case 1022: {
                    final DataInputStream dataInputStream4 = new DataInputStream(new ByteArrayInputStream(array));
                    try {
                        if (categoryInfo == null) {
                            categoryInfo = new CategoryInfo();
                        }
                        // The leading int becomes SessionState.pageCounter and the string after it
                        // the category name.
                        SessionState.pageCounter = dataInputStream4.readInt();
                        final String name2 = dataInputStream4.readUTF();
                        categoryInfo.setName(name2);
                        return b;
                    }
                    catch (IOException ex7) {
                        ex7.printStackTrace();
                        return b;
                    }
                }
                case 1023: {
                    handlePasswordHint(array);
                    return b;
                }
                case 1025: {
                    dataLoader.loadProfile(array);
                    return b;
                }
                case 1027: {
                    handleAccount(array);
                    return b;
                }
                case 1028: {
                    handleAccount(array);
                    return b;
                }
                case 1029: {
                    handleImages(array);
                    return b;
                }
                case 1030: {
                    handleProfile(array);
                    return b;
                }
                case 1031: {
                    final ByteArrayInputStream byteArrayInputStream3 = new ByteArrayInputStream(array);
                    final DataReader dataReader = new DataReader(byteArrayInputStream3);
                    // The declared length is compared with 524288 bytes (512 KiB) before anything
                    // is allocated. A length at or above that limit skips the image, and the task
                    // still succeeds. The System.gc call just above frees memory before the large
                    // allocation.
                    final int int2 = dataReader.readInt();
                    System.gc();
                    try {
                        if (int2 < 524288) {
                            final byte[] packet = new byte[int2];
                            dataReader.readBytes(packet);
                            final Image image = Image.createImage(packet, 0, packet.length);
                            groups.weibo.setImage(image);
                        }
                        byteArrayInputStream3.close();
                        dataReader.close();
                        return b;
                    }
                    catch (Exception ex8) {
                        ex8.printStackTrace();
                        return b;
                    }
                }
                case 1032: {
                    final DataInputStream replyStream = new DataInputStream(new ByteArrayInputStream(array));
                    try {
                        // Reply count first, then the label, in that order.
                        dataLoader.replyCount = replyStream.readInt();
                        dataLoader.label = replyStream.readUTF();
                        replyStream.close();
                        return b;
                    }
                    catch (IOException ex) {
                        ex.printStackTrace();
                        return b;
                    }
                }
                case 1033: {
                    groups.handleMessage(array);
                    return b;
                }
                case 1035: {
                    DataLoader.unpackData(array);
                    return b;
                }
                case 1036: {
                    DataLoader.unpackData(array);
                    return b;
                }
                case 1037: {
                    dataLoader.loadReplies(array);
                    return b;
                }
                case 1040: {
                    DataLoader.unpackData(array);
                    return b;
                }
                case 2150: {
                    final DataInputStream dataInputStream2 = new DataInputStream(new ByteArrayInputStream(array));
                    try {
                        final String value = String.valueOf(dataInputStream2.readLong());
                        final byte[] array2 = new byte[dataInputStream2.readInt()];
                        dataInputStream2.read(array2);
                        final Image image = Image.createImage(array2, 0, array2.length);
                        AppState.imageCache.put(value, image);
                        dataInputStream2.close();
                        return b;
                    }
                    catch (IOException ex3) {
                        ex3.printStackTrace();
                        return b;
                    }
                }
                case 9011: {
                    handleInfos(array);
                    return b;
                }
                case 9013: {
                    handleIntro(array);
                    break;
                }
                case 9014: {
                    handleTitle(array);
                    return b;
                }
                case 9015: {
                    handleSorts(array);
                    return b;
                }
                default: {
                    return b;
                }
            }
            // types 1020 and 9013 also carry the media menu
            handleMediaMenu(array);
        }
        catch (IOException ex11) {
            // Only I/O failures mark the task as failed; b stays true after parser errors.
            b = false;
            ex11.printStackTrace();
        }
        catch (XmlPullParserException ex12) {
            ex12.printStackTrace();
        }
        return b;
    }
    
    /**
     * Body layout is an int followed by a modified-UTF string that contains the XML. The string is
     * re-encoded to UTF-8 bytes and parsed from memory. searchResult is reused and cleared, or
     * created: search sets total and page, nis sizes the entry array, and each ni is parsed by
     * parseNode into the next slot.
     */
    private void handleSearchInfo(final byte[] array) throws IOException, XmlPullParserException {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final DataReader dataReader = new DataReader(byteArrayInputStream);
        dataReader.readInt();
        final String s = dataReader.input.readUTF();
        dataReader.close();
        byteArrayInputStream.close();
        // Frees the just-closed readers before the byte copy of the string is allocated.
        System.gc();
        final byte[] bytes = s.getBytes("utf-8");
        final KXmlParser parser = new KXmlParser();
        parser.setInput(new ByteArrayInputStream(bytes), "utf-8");
        if (DataPool.searchResult == null) {
            DataPool.searchResult = new SearchResult();
        }
        else {
            DataPool.searchResult.clear();
        }
        int n = -1;
        int j = 0;
        while ((j = parser.getEventType()) != 1) {
            final String name = parser.getName();
            switch (j) {
                case 2: {
                    if (name.equals("search")) {
                        DataPool.searchResult.total = Integer.parseInt(parser.getAttributeValue(0));
                        DataPool.searchResult.page = Integer.parseInt(parser.getAttributeValue(1));
                        break;
                    }
                    if (name.equals("nis")) {
                        final int int2 = Integer.parseInt(parser.getAttributeValue(0));
                        // A count of zero or less leaves entries null and stops parsing, so any
                        // later elements are ignored.
                        if (int2 <= 0) {
                            DataPool.searchResult.entries = null;
                            return;
                        }
                        DataPool.searchResult.entries = new ResponseData[int2];
                        n = -1;
                        break;
                    }
                    if (name.equals("ni")) {
                        // n starts at -1, so the first ni fills slot 0. parseNode consumes events
                        // up to the ni end tag, and the loop's next() then moves past that tag.
                        ++n;
                        DataPool.searchResult.entries[n] = parseNode(parser);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            parser.next();
        }
    }
    
    /**
     * Reads SMS settings: smses gives the number and how many texts follow, and the text inside
     * each sms element is appended to AppConfig.smsList in document order. A count of zero or less
     * sets the list to null and stops parsing.
     */
    private void handleSmses(final byte[] array) throws IOException, XmlPullParserException {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array, 6, array.length - 6);
        final KXmlParser parser = new KXmlParser();
        parseUtf8(parser, byteArrayInputStream);
        int j = 0;
        boolean b = false;
        while ((j = parser.getEventType()) != 1) {
            final String name = parser.getName();
            switch (j) {
                case 2: {
                    if (name.equals("smses")) {
                        AppConfig.smsNumber = parser.getAttributeValue(0);
                        final int int1 = Integer.parseInt(parser.getAttributeValue(1));
                        if (int1 <= 0) {
                            AppConfig.smsList = null;
                            return;
                        }
                        AppConfig.smsList = new Vector(int1);
                        // For every task type except 918, smses must also carry numeric attributes
                        // 2 to 4. parseInt throws NumberFormatException for a missing or
                        // non-numeric one, and that exception leaves dispatch, so processResponse
                        // reports failure.
                        if (peekTask().type != 918) {
                            final int int2 = Integer.parseInt(parser.getAttributeValue(2));
                            final int int3 = Integer.parseInt(parser.getAttributeValue(3));
                            final int int4 = Integer.parseInt(parser.getAttributeValue(4));
                        }
                    }
                    // b is true only between the sms start and end tags, so text outside those
                    // elements is not collected.
                    if (name.equals("sms")) {
                        b = true;
                        break;
                    }
                    break;
                }
                case 4: {
                    if (b) {
                        AppConfig.smsList.addElement(parser.getText());
                        break;
                    }
                    break;
                }
                case 3: {
                    if (name.equals("sms")) {
                        b = false;
                        break;
                    }
                    break;
                }
            }
            parser.next();
        }
    }
    
    /**
     * Replaces pageData from a mixed body: an int length, that many image bytes, an int of flags,
     * 2 skipped bytes, and then XML read directly from the same stream. np sets ImageCache2's
     * static scale, count and the issue id, nis sizes ImageCache2.entries, and parseNode fills
     * each ni in turn.
     */
    private void handlePageData(final byte[] array) throws IOException, XmlPullParserException {
        if (DataPool.pageData != null) {
            DataPool.pageData.clear();
            DataPool.pageData = null;
        }
        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
        final byte[] packet = new byte[dataInputStream.readInt()];
        dataInputStream.read(packet);
        DataPool.pageData = new ImageCache2();
        try {
            // A bad image is printed and skipped, so the flags and XML are still read and
            // pageData.image is left unset.
            DataPool.pageData.image = Image.createImage(packet, 0, packet.length);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        Runtime.getRuntime().gc();
        DataPool.pageData.flags = dataInputStream.readInt();
        dataInputStream.skip(2L);
        final KXmlParser parser = new KXmlParser();
        try {
            parser.setInput(dataInputStream, "utf-8");
        }
        catch (Exception ex2) {
            parser.setInput(dataInputStream, "UTF-8");
        }
        int n = -1;
        int f;
        while ((f = parser.getEventType()) != 1) {
            final String d = parser.getName();
            switch (f) {
                case 2: {
                    if (d.equals("np")) {
                        ImageCache2.scale = Integer.parseInt(parser.getAttributeValue(0));
                        int int2;
                        // count changes only when a second attribute exists and is positive;
                        // otherwise the previous ImageCache2.count stays.
                        if (parser.getAttributeCount() > 1 && (int2 = Integer.parseInt(parser.getAttributeValue(1))) > 0) {
                            ImageCache2.count = int2;
                        }
                        AppConfig.issueId = parser.getAttributeValue(2);
                        break;
                    }
                    if (d.equals("nis")) {
                        final int int1 = Integer.parseInt(parser.getAttributeValue(0));
                        if (int1 > 0) {
                            // A count of zero or less leaves entries null.
                            ImageCache2.entries = new ResponseData[int1];
                        }
                        else {
                            ImageCache2.entries = null;
                        }
                        n = -1;
                        break;
                    }
                    if (d.equals("ni")) {
                        ++n;
                        ImageCache2.entries[n] = parseNode(parser);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            parser.next();
        }
    }
    
    /**
     * Reads one ni element from the parser's current position and returns the filled ResponseData.
     * When SessionState.selectedIndex is not -1 it writes into the entry that currentEntry picks
     * instead of creating a new one, so fields the XML does not repeat keep their old values. It
     * returns at the ni end tag, with the parser resting on that tag, or else at the end of the
     * document.
     */
    private ResponseData parseNode(final KXmlParser parser) throws IOException, XmlPullParserException {
        ResponseData responseData = null;
        if (SessionState.selectedIndex != -1) {
            responseData = currentEntry();
        }
        TextTriple[] items = null;
        // j is 1 inside nic; n2 indexes items under nincs; inNit and inNit2 are 1 inside nit and
        // nit1.
        int j = 0;
        int n2 = 0;
        int inNit = 0;
        int inNit2 = 0;
        int k = 0;
        while ((k = parser.getEventType()) != 1) {
            final String d = parser.getName();
            switch (k) {
                case 2: {
                    if (d.equals("ni")) {
                        if (responseData == null) {
                            responseData = new ResponseData();
                        }
                        // Attributes are read by position: 0 timestamp, 1 lineHeight, 2 flags, 4
                        // cursor. Attribute 3 is not read.
                        responseData.timestamp = Long.parseLong(parser.getAttributeValue(0));
                        responseData.lineHeight = Integer.parseInt(parser.getAttributeValue(1));
                        responseData.flags = Integer.parseInt(parser.getAttributeValue(2));
                        responseData.cursor = Integer.parseInt(parser.getAttributeValue(4));
                        // Optional attributes 5, 6 and 8 are parsed as ints but not stored, so a
                        // non-numeric value still throws NumberFormatException. Attribute 6 is
                        // checked only when lineHeight is 2, and attribute 8 only when it is 3.
                        if (parser.getAttributeCount() > 5) {
                            Integer.parseInt(parser.getAttributeValue(5));
                        }
                        if (responseData.lineHeight == 2 && parser.getAttributeCount() > 6) {
                            Integer.parseInt(parser.getAttributeValue(6));
                        }
                        if (parser.getAttributeCount() > 7) {
                            parser.getAttributeValue(7);
                        }
                        if (responseData.lineHeight == 3 && parser.getAttributeCount() > 8) {
                            Integer.parseInt(parser.getAttributeValue(8));
                        }
                        break;
                    }
                    else if (d.equals("nit")) {
                        inNit = 1;
                        break;
                    }
                    else if (d.equals("nit1")) {
                        inNit2 = 1;
                        break;
                    }
                    else if (d.equals("nia")) {
                        // nia writes into the node chosen at the start of the call or created at
                        // ni: page size, total, page index and column count, in attribute order.
                        responseData.pageSize = Integer.parseInt(parser.getAttributeValue(0));
                        responseData.totalCount = Integer.parseInt(parser.getAttributeValue(1));
                        responseData.pageIndex = Integer.parseInt(parser.getAttributeValue(2));
                        responseData.columnCount = Integer.parseInt(parser.getAttributeValue(3));
                        break;
                    }
                    else if (d.equals("nic")) {
                        responseData.limit = Integer.parseInt(parser.getAttributeValue(0));
                        if (responseData.limit > 0) {
                            // attributes gets a new table with an initial capacity of limit; when
                            // limit is zero or less the existing table is not replaced.
                            responseData.attributes = new Hashtable(responseData.limit);
                        }
                        // j stays 1 until the nic end tag, so each text event in between is stored
                        // in attributes.
                        j = 1;
                        break;
                    }
                    else if (d.equals("nincs")) {
                        final int int2 = Integer.parseInt(parser.getAttributeValue(0));
                        items = new TextTriple[int2];
                        final String b2 = parser.getAttributeValue(1);
                        splitCommaInts(b2);
                        n2 = -1;
                        // offset and cursor come from attributes 2 and 3; this cursor replaces the
                        // value taken from ni attribute 4.
                        responseData.offset = Integer.parseInt(parser.getAttributeValue(2));
                        responseData.cursor = Integer.parseInt(parser.getAttributeValue(3));
                        break;
                    }
                    else if (d.equals("ninc")) {
                        // Steps the parser by fixed counts: two next() calls reach the first
                        // child's text, which becomes name; three more reach the second child's
                        // text, which becomes url; one more lands on that child's end tag. Every
                        // next() moves exactly one event, so this works only when the children
                        // follow each other with no text between the tags.
                        ++n2;
                        items[n2] = new TextTriple();
                        Integer.parseInt(parser.getAttributeValue(0));
                        parser.getAttributeValue(1);
                        parser.next();
                        parser.next();
                        items[n2].name = parser.getText();
                        parser.next();
                        parser.next();
                        parser.next();
                        items[n2].url = parser.getText();
                        parser.next();
                        break;
                    }
                    else if (d.equals("nil")) {
                        if (parser.getAttributeValue(0) != null) {
                            final int int3 = Integer.parseInt(parser.getAttributeValue(0));
                            // indices and labels are parallel arrays sized by the count in
                            // attribute 0.
                            responseData.indices = new int[int3];
                            responseData.labels = new String[int3];
                        }
                        break;
                    }
                    else if (d.equals("n")) {
                        // Reads every label from consecutive n elements in one pass. Each
                        // iteration takes attribute 0 as an index and attribute 1 as a label, then
                        // steps two events (end tag, next start tag), except after the last.
                        // Example: a count of 2 with n elements (3, a) and (7, b) gives indices
                        // {3, 7} and labels {a, b}.
                        for (int i = 0; responseData.labels != null && i < responseData.labels.length; ++i) {
                            responseData.indices[i] = Integer.parseInt(parser.getAttributeValue(0));
                            responseData.labels[i] = parser.getAttributeValue(1);
                            if (i < responseData.labels.length - 1) {
                                parser.next();
                                parser.next();
                            }
                        }
                    }
                    break;
                }
                case 3: {
                    if (d.equals("ni")) {
                        return responseData;
                    }
                    else if (d.equals("nic")) {
                        j = 0;
                        break;
                    }
                    else if (d.equals("nit")) {
                        inNit = 0;
                        break;
                    }
                    else if (d.equals("nit1")) {
                        inNit2 = 0;
                        break;
                    }
                    else if (d.equals("nincs")) {
                        // Items are attached only when nincs closes; the local array is then reset
                        // for a possible next group.
                        responseData.items = items;
                        items = null;
                        n2 = -1;
                    }
                    break;
                }
                case 4: {
                    if (inNit == 1) {
                        responseData.caption = parser.getText();
                        break;
                    }
                    if (j == 1) {
                        if (responseData.lineHeight == 3) {
                            parser.getText();
                            break;
                        }
                        // The key is the next number written as text: the first text gets "1", the
                        // second "2", and so on, which is the key resolveTaskState looks for with
                        // type 4. Texts inside nic are skipped when lineHeight is 3.
                        responseData.attributes.put(new StringBuffer(String.valueOf(responseData.attributes.size() + 1)).toString(), parser.getText());
                        break;
                    }
                    if (inNit2 == 1) {
                        parser.getText();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            parser.next();
        }
        return responseData;
    }
    
    /**
     * Rebuilds AppState.mediaEntries from a binary list and passes a trailing string on to
     * handleSettings. Layout: an int count, then for each entry a long (kept as the name, in
     * decimal) and a UTF string that is skipped; after the list, a UTF string that is skipped, 4
     * skipped bytes, and the UTF string passed on through GraphicsUtil.writeUtfBytes.
     */
    private void handleMediaList(final byte[] array) {
        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
        String s = "";
        try {
            final int count = dataInputStream.readInt();
            // The array is resized only when the count differs, copying the first min(old, new)
            // entries. Example: 5 old entries and a count of 3 keep entries 0 to 2; a count of 7
            // keeps all 5, and slots 5 and 6 stay null until the loop fills them.
            if (AppState.mediaEntries.length != count) {
                final NamedBlob[] entries = new NamedBlob[count];
                System.arraycopy(AppState.mediaEntries, 0, entries, 0, Math.min(AppState.mediaEntries.length, count));
                AppState.mediaEntries = entries;
            }
            for (int i = 0; i < count; ++i) {
                final NamedBlob entry = new NamedBlob();
                entry.name = String.valueOf(dataInputStream.readLong());
                dataInputStream.readUTF();
                // Each slot gets a new NamedBlob but keeps the data bytes of the entry that was at
                // the same index, or an empty array when there was none, so a refresh of the names
                // keeps data already downloaded.
                if (AppState.mediaEntries[i] == null) {
                    entry.data = new byte[0];
                }
                else if (AppState.mediaEntries[i].data == null) {
                    entry.data = new byte[0];
                }
                else {
                    entry.data = AppState.mediaEntries[i].data;
                }
                AppState.mediaEntries[i] = entry;
            }
            dataInputStream.readUTF();
            dataInputStream.skip(4L);
            s = dataInputStream.readUTF();
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        // Runs even after a read failure, in which case s is still the empty string set above.
        try {
            handleSettings(GraphicsUtil.writeUtfBytes(s), true);
        }
        catch (IOException ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Merges comment texts into the current entry. Each nc stores its text under the key given by
     * its second attribute, replacing any text under that key, and a non-empty nil attribute
     * replaces the entry's indices with its comma-separated ints. Keys that the response does not
     * mention stay in place.
     */
    private void handleNovelComments(final byte[] array) throws IOException, XmlPullParserException {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array, 6, array.length - 6);
        final KXmlParser parser = new KXmlParser();
        parseUtf8(parser, byteArrayInputStream);
        final ResponseData currentEntry = currentEntry();
        int j = 0;
        while ((j = parser.getEventType()) != 1) {
            final String name = parser.getName();
            switch (j) {
                case 2: {
                    if (name.equals("nc")) {
                        final int int1 = Integer.parseInt(parser.getAttributeValue(1));
                        // A single next() moves onto the nc text, so the text has to follow the
                        // start tag directly.
                        parser.next();
                        final String b = parser.getText();
                        currentEntry.attributes.put(String.valueOf(int1), b);
                        break;
                    }
                    final String b2;
                    if (name.equals("nil") && (b2 = parser.getAttributeValue(0)) != null && b2.length() > 0) {
                        currentEntry.indices = splitCommaInts(b2);
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            parser.next();
        }
    }
    
    /**
     * Reads a string prefixed by a signed 16-bit byte count and decodes the bytes as UTF-8; a
     * prefix of 3 followed by the bytes of "abc" gives "abc". Returns null when the stream throws
     * an IOException, which includes an unsupported encoding.
     */
    private static String readShortString(final DataInputStream dataInputStream) {
        try {
            final byte[] array = new byte[dataInputStream.readShort()];
            dataInputStream.read(array);
            return new String(array, "UTF-8");
        }
        catch (IOException ex) {
            return null;
        }
    }
    
    /**
     * Fills PageState's parallel arrays (texts, ids, pageMarkers) with page headers mixed with
     * news lines. news sizes the arrays; each page element adds a header slot holding its third
     * attribute and the id -1; each text event adds a news slot with the trimmed text; an n
     * element sets the id of the slot that the next text will fill.
     */
    private void handleNewsList(final byte[] array) throws IOException, XmlPullParserException {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array, 6, array.length - 1);
        final KXmlParser parser = new KXmlParser();
        parseUtf8(parser, byteArrayInputStream);
        int j = 0;
        int n = 0;
        while ((j = parser.getEventType()) != 1) {
            final String name = parser.getName();
            switch (j) {
                case 4: {
                    // Every text event that the parser reports takes a slot, so the slot indices
                    // line up only when no other text lies between the tags.
                    PageState.pageMarkers[n] = false;
                    PageState.texts[n] = parser.getText().trim();
                    ++n;
                    break;
                }
                case 2: {
                    if (name.equals("news")) {
                        PageState.pageCount = Integer.parseInt(parser.getAttributeValue(0));
                        PageState.currentPage = Integer.parseInt(parser.getAttributeValue(1));
                        PageState.extraCount = Integer.parseInt(parser.getAttributeValue(2));
                        PageState.pageSize = Integer.parseInt(parser.getAttributeValue(3));
                        PageState.totalCount = Integer.parseInt(parser.getAttributeValue(4));
                        final String b = parser.getAttributeValue(5);
                        PageState.hasFirstPage = b.equals("yes");
                        int g;
                        // The first page header gets a slot only when attribute 5 is "yes".
                        // Example: pageCount 3, extraCount 10 and "no" give 12 slots, and the
                        // first page element is skipped.
                        if (PageState.hasFirstPage) {
                            g = PageState.pageCount + PageState.extraCount;
                        }
                        else {
                            g = PageState.pageCount + PageState.extraCount - 1;
                        }
                        PageState.texts = new String[g];
                        PageState.ids = new long[g];
                        PageState.pageMarkers = new boolean[g];
                        break;
                    }
                    else if (name.equals("page")) {
                        if (n == 0 && !PageState.hasFirstPage) {
                            break;
                        }
                        PageState.pageMarkers[n] = true;
                        PageState.texts[n] = parser.getAttributeValue(2);
                        PageState.ids[n] = -1L;
                        ++n;
                        break;
                    }
                    else if (name.equals("n")) {
                        // The id is parsed as an int and then widened to long, so it must lie
                        // within int range.
                        PageState.ids[n] = Integer.parseInt(parser.getAttributeValue(0));
                    }
                    break;
                }
            }
            parser.next();
        }
    }
    
    /**
     * The text inside ephi becomes the session value; with several text events inside, the last
     * one wins. The mp attribute is read only.
     */
    private void handlePlayInfo(final byte[] array) throws IOException, XmlPullParserException {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array, 6, array.length - 6);
        final KXmlParser parser = new KXmlParser();
        parseUtf8(parser, byteArrayInputStream);
        if (DataPool.sessionState == null) {
            DataPool.sessionState = new SessionState();
        }
        int j = 0;
        boolean b = false;
        while ((j = parser.getEventType()) != 1) {
            final String name = parser.getName();
            switch (j) {
                case 2: {
                    if (name.equals("mp")) {
                        final String b2 = parser.getAttributeValue(0);
                        break;
                    }
                    if (name.equals("ephi")) {
                        b = true;
                        break;
                    }
                    break;
                }
                case 4: {
                    if (b) {
                        parser.getText();
                        DataPool.sessionState.value = parser.getText();
                        break;
                    }
                    break;
                }
                case 3: {
                    if (name.equals("ephi")) {
                        b = false;
                        break;
                    }
                    break;
                }
            }
            parser.next();
        }
    }
    
    /**
     * Builds a new item list for the current entry from a nincs group. Each ninc starts an item
     * whose summary is its third attribute; text inside ninct becomes the item's name and text
     * inside nincc its url. nincs also updates the entry's offset and cursor. The old items are
     * released and replaced only when nincs declared a positive count, so an empty or missing
     * group keeps them.
     */
    private void handleNodeInfos(final byte[] array) throws IOException, XmlPullParserException {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array, 6, array.length - 6);
        final KXmlParser parser = new KXmlParser();
        parseUtf8(parser, byteArrayInputStream);
        final ResponseData currentEntry = currentEntry();
        int n2 = -1;
        boolean inTitle = false;
        boolean inContent = false;
        TextTriple[] items = null;
        int k = 0;
        while ((k = parser.getEventType()) != 1) {
            final String d = parser.getName();
            switch (k) {
                case 2: {
                    if (d.equals("nincs")) {
                        final int int1 = Integer.parseInt(parser.getAttributeValue(0));
                        items = new TextTriple[int1];
                        n2 = -1;
                        splitCommaInts(parser.getAttributeValue(1));
                        currentEntry.offset = Integer.parseInt(parser.getAttributeValue(2));
                        currentEntry.cursor = Integer.parseInt(parser.getAttributeValue(3));
                        break;
                    }
                    else if (d.equals("ninc")) {
                        ++n2;
                        items[n2] = new TextTriple();
                        // Attribute 0 must parse as a long; otherwise the NumberFormatException
                        // leaves dispatch.
                        Long.parseLong(parser.getAttributeValue(0));
                        parser.getAttributeValue(1);
                        items[n2].summary = parser.getAttributeValue(2);
                        break;
                    }
                    else if (d.equals("ninct")) {
                        inTitle = true;
                        break;
                    }
                    else if (d.equals("nincc")) {
                        inContent = true;
                    }
                    break;
                }
                case 3: {
                    if (d.equals("ninct")) {
                        inTitle = false;
                        break;
                    }
                    if (d.equals("nincc")) {
                        inContent = false;
                    }
                    break;
                }
                case 4: {
                    if (inTitle) {
                        items[n2].name = parser.getText();
                        break;
                    }
                    if (inContent) {
                        items[n2].url = parser.getText();
                    }
                    break;
                }
            }
            parser.next();
        }
        if (items != null && items.length > 0) {
            currentEntry.releaseItems();
            currentEntry.items = items;
        }
    }
    
    /**
     * Reads pwd, uid and hint: pwd's second attribute becomes SessionState.secondaryIndex, and the
     * text inside uid becomes the user id, which is also written to ConfigStore and saved.
     */
    private void handlePasswordHint(final byte[] array) throws IOException, XmlPullParserException {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array, 6, array.length - 6);
        final KXmlParser parser = new KXmlParser();
        parseUtf8(parser, byteArrayInputStream);
        if (DataPool.sessionState == null) {
            DataPool.sessionState = new SessionState();
        }
        int j = 0;
        boolean b = false;
        boolean b2 = false;
        while ((j = parser.getEventType()) != 1) {
            final String name = parser.getName();
            switch (j) {
                case 2: {
                    if (name.equals("pwd")) {
                        final int int1 = Integer.parseInt(parser.getAttributeValue(0));
                        SessionState.secondaryIndex = Integer.parseInt(parser.getAttributeValue(1));
                        break;
                    }
                    if (name.equals("uid")) {
                        b2 = true;
                        break;
                    }
                    if (name.equals("hint")) {
                        b = true;
                        break;
                    }
                    break;
                }
                case 4: {
                    if (b) {
                        parser.getText();
                        b = false;
                    }
                    // The uid text must be a decimal long. Long.parseLong throws otherwise, the
                    // exception escapes dispatch, and processResponse then reports failure.
                    if (b2) {
                        SessionState.userId = parser.getText();
                        ConfigStore.getInstance().setUserId(Long.parseLong(SessionState.userId)).save();
                        break;
                    }
                    break;
                }
                case 3: {
                    if (name.equals("hint")) {
                        b = false;
                        break;
                    }
                    if (name.equals("uid")) {
                        b2 = false;
                        break;
                    }
                    break;
                }
            }
            parser.next();
        }
    }
    
    /**
     * Replaces ResponseData.images from a binary body, but only while a current entry exists and
     * the head task is type 7 or 9007. Layout: an int count, then for each image an int length and
     * that many bytes; a length of zero or less leaves that slot null. Example: count 2 with
     * lengths 0 and 500 gives a null first slot and one image decoded from 500 bytes.
     */
    private void handleCacheData(final byte[] array) throws IOException {
        if (currentEntry() != null && peekTask() != null && (peekTask().type == 7 || peekTask().type == 9007)) {
            final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
            final int int1 = dataInputStream.readInt();
            if (ResponseData.images != null) {
                // Old references are cleared before the new array is allocated, so the previous
                // images can be collected first.
                for (int i = 0; i < ResponseData.images.length; ++i) {
                    ResponseData.images[i] = null;
                }
                ResponseData.images = null;
            }
            ResponseData.images = new Image[int1];
            for (int j = 0; j < int1; ++j) {
                final int int2 = dataInputStream.readInt();
                if (int2 > 0) {
                    final byte[] packet = new byte[int2];
                    dataInputStream.read(packet);
                    ResponseData.images[j] = Image.createImage(packet, 0, packet.length);
                }
            }
        }
    }
    
    /**
     * Reads startup data: an int chapter id, optional page images, 2 skipped bytes, and then XML
     * carrying the user id, fee and hint, rt entries, ad positions, update info, widgets, nickname
     * and access settings. A positive id loads chapterInfo only while it is null; otherwise the
     * same image blocks are skipped so that the stream still reaches the XML. A non-positive id
     * falls back to initAdSlots. The wait view is initialised once parsing ends.
     */
    private void handleDataList(final byte[] array) throws IOException, XmlPullParserException {
        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
        final int int1 = dataInputStream.readInt();
        if (int1 > 0) {
            // The first chapter response loads the pages; later ones keep the existing
            // chapterInfo.
            if (DataPool.chapterInfo == null) {
                (DataPool.chapterInfo = new ChapterInfo()).chapterId = int1;
                DataPool.chapterInfo.pageCount = dataInputStream.readInt();
                DataPool.chapterInfo.pages = new GeometryBox[DataPool.chapterInfo.pageCount];
                for (int i = 0; i < DataPool.chapterInfo.pageCount; ++i) {
                    final byte[] packet = new byte[dataInputStream.readInt()];
                    dataInputStream.read(packet);
                    DataPool.chapterInfo.pages[i] = new GeometryBox();
                    DataPool.chapterInfo.pages[i].image = Image.createImage(packet, 0, packet.length);
                }
            }
            else {
                // Each block is an int length followed by that many bytes, so skipping by the
                // length just read keeps the stream aligned exactly as the loading branch would.
                final int cachedCount = dataInputStream.readInt();
                for (int i = 0; i < cachedCount; ++i) {
                    dataInputStream.skip((long)dataInputStream.readInt());
                }
            }
        }
        else {
            // Replaces chapterInfo with the four default pages.
            initAdSlots();
        }
        dataInputStream.skip(2L);
        final KXmlParser parser = new KXmlParser();
        try {
            parser.setInput(dataInputStream, "utf-8");
        }
        catch (Exception ex) {
            parser.setInput(dataInputStream, "UTF-8");
        }
        if (DataPool.sessionState == null) {
            DataPool.sessionState = new SessionState();
        }
        boolean inRt = false;
        int n2 = -1;
        boolean inUpdate = false;
        boolean inUpdateHint = false;
        boolean inNickname = false;
        boolean inSmsc = false;
        boolean inAl = false;
        boolean inNiHint = false;
        int widgetIndex = 0;
        int j = 0;
        while ((j = parser.getEventType()) != 1) {
            final String name = parser.getName();
            switch (j) {
                case 2: {
                    // fc's first attribute replaces the user id unconditionally here, unlike
                    // handleSettings, which replaces only a missing id or one ending in 0.
                    if (name.equals("fc")) {
                        SessionState.userId = parser.getAttributeValue(0);
                        ConfigStore.getInstance().setUserId(Long.parseLong(SessionState.userId)).save();
                        break;
                    }
                    if (name.equals("fee")) {
                        final int int2 = Integer.parseInt(parser.getAttributeValue(0));
                        SessionState.secondaryIndex = Integer.parseInt(parser.getAttributeValue(1));
                        if (parser.getAttributeCount() > 2) {
                            parser.getAttributeValue(2);
                        }
                        break;
                    }
                    // One next() steps from the start tag to the hint text.
                    if (name.equals("hint")) {
                        parser.next();
                        DataPool.sessionState.value = parser.getText();
                        break;
                    }
                    if (name.equals("rts")) {
                        parser.getAttributeValue(0);
                        final int int3 = Integer.parseInt(parser.getAttributeValue(1));
                        // The rt arrays are allocated only for a positive count. n2 then numbers
                        // rt elements from 0, and the text inside each rt fills rtTexts at the
                        // same index.
                        if (int3 > 0) {
                            AppConfig.rtNames = new String[int3];
                            AppConfig.rtTexts = new String[int3];
                            AppConfig.rtIds = new long[int3];
                        }
                        n2 = -1;
                        break;
                    }
                    if (name.equals("rt")) {
                        ++n2;
                        inRt = true;
                        AppConfig.rtNames[n2] = parser.getAttributeValue(0);
                        AppConfig.rtIds[n2] = Long.parseLong(parser.getAttributeValue(1));
                        break;
                    }
                    if (name.equals("ad")) {
                        if (parser.getAttributeCount() >= 2) {
                            splitCommaInts(parser.getAttributeValue(0));
                            splitCommaInts(parser.getAttributeValue(1));
                        }
                        // chapterInfo is set by this point through one of the three branches
                        // above. ad is followed by one child per chapter page. The loop reads each
                        // child's attributes and steps two events to the next child, so no text
                        // may lie between them. Attribute 0 is "left,top": "10,20" gives left 10
                        // and top 20. With chapterId 1, an attribute 1 of "w,h" also sets width
                        // and height.
                        parser.next();
                        for (int i = 0; i < DataPool.chapterInfo.pageCount; ++i) {
                            final int[] splitByCommaInts3 = splitCommaInts(parser.getAttributeValue(0));
                            DataPool.chapterInfo.pages[i].left = splitByCommaInts3[0];
                            DataPool.chapterInfo.pages[i].top = splitByCommaInts3[1];
                            if (DataPool.chapterInfo.chapterId == 1 && parser.getAttributeCount() > 1) {
                                final int[] splitByCommaInts4 = splitCommaInts(parser.getAttributeValue(1));
                                DataPool.chapterInfo.pages[i].width = splitByCommaInts4[0];
                                DataPool.chapterInfo.pages[i].height = splitByCommaInts4[1];
                            }
                            parser.next();
                            parser.next();
                        }
                        break;
                    }
                    // Two next() calls reach the first child text and three more reach each
                    // following one, matching children that come one after another.
                    if (name.equals("adds")) {
                        final int int4 = Integer.parseInt(parser.getAttributeValue(0));
                        if (int4 > 0) {
                            final String[] array2 = new String[int4];
                            parser.next();
                            parser.next();
                            for (int i = 0; i < int4; ++i) {
                                array2[i] = parser.getText();
                                parser.next();
                                parser.next();
                                parser.next();
                            }
                        }
                        break;
                    }
                    if (name.equals("update")) {
                        inUpdate = true;
                        break;
                    }
                    if (name.equals("uHint")) {
                        inUpdateHint = true;
                        break;
                    }
                    if (name.equals("widget")) {
                        int n3;
                        // The slot count is taken from attribute 0 only when there is more than
                        // one attribute; otherwise 2 slots are used. Both arrays are replaced,
                        // dropping earlier widget entries.
                        if (parser.getAttributeCount() > 1) {
                            n3 = Integer.parseInt(parser.getAttributeValue(0));
                        }
                        else {
                            n3 = 2;
                        }
                        AppConfig.widgetNames = null;
                        AppConfig.widgetValues = null;
                        AppConfig.widgetNames = new String[n3];
                        AppConfig.widgetValues = new String[n3];
                        widgetIndex = -1;
                        break;
                    }
                    // Takes the name from the first text event after the tag and the value from
                    // the next text event after that, passing over any tags in between.
                    if (name.equals("wi")) {
                        ++widgetIndex;
                        while (parser.getEventType() != 4) {
                            parser.next();
                        }
                        AppConfig.widgetNames[widgetIndex] = parser.getText();
                        parser.next();
                        while (parser.getEventType() != 4) {
                            parser.next();
                        }
                        AppConfig.widgetValues[widgetIndex] = parser.getText();
                        break;
                    }
                    if (name.equals("enn")) {
                        inNickname = true;
                        break;
                    }
                    if (name.equals("smsc")) {
                        inSmsc = true;
                        break;
                    }
                    if (name.equals("al")) {
                        final int int5 = Integer.parseInt(parser.getAttributeValue(0));
                        if (parser.getAttributeCount() > 1) {
                            final int int6 = Integer.parseInt(parser.getAttributeValue(1));
                            inAl = true;
                        }
                        break;
                    }
                    if (name.equals("nn")) {
                        noticeFlag = 1;
                        break;
                    }
                    if (name.equals("Access")) {
                        // Access is used only with at least 9 attributes: attribute 1 sets
                        // DataPool.mode and attribute 7 sets AppState.accessLevel. The others are
                        // parsed as ints without being stored, so they must still be numeric.
                        if (parser.getAttributeCount() >= 9) {
                            final int int7 = Integer.parseInt(parser.getAttributeValue(0));
                            DataPool.mode = Integer.parseInt(parser.getAttributeValue(1));
                            final int int8 = Integer.parseInt(parser.getAttributeValue(2));
                            final int int9 = Integer.parseInt(parser.getAttributeValue(3));
                            final int int10 = Integer.parseInt(parser.getAttributeValue(4));
                            final int int11 = Integer.parseInt(parser.getAttributeValue(5));
                            final int int12 = Integer.parseInt(parser.getAttributeValue(6));
                            AppState.accessLevel = Integer.parseInt(parser.getAttributeValue(7));
                            splitCommaInts(parser.getAttributeValue(8));
                        }
                        break;
                    }
                    if (name.equals("nihint")) {
                        final int int13 = Integer.parseInt(parser.getAttributeValue(0));
                        inNiHint = true;
                    }
                    break;
                }
                case 3: {
                    if (name.equals("rt")) {
                        inRt = false;
                        break;
                    }
                    if (name.equals("update")) {
                        inUpdate = false;
                        break;
                    }
                    if (name.equals("uHint")) {
                        inUpdateHint = false;
                        break;
                    }
                    if (name.equals("enn")) {
                        inNickname = false;
                        break;
                    }
                    if (name.equals("smsc")) {
                        inSmsc = false;
                        break;
                    }
                    if (name.equals("al")) {
                        inAl = false;
                        break;
                    }
                    if (name.equals("nn")) {
                        noticeFlag = 0;
                    }
                    break;
                }
                case 4: {
                    if (inRt) {
                        AppConfig.rtTexts[n2] = parser.getText();
                    }
                    if (inUpdate) {
                        AppConfig.updateUrl = parser.getText();
                    }
                    if (inUpdateHint) {
                        AppConfig.updateMessage = parser.getText();
                    }
                    // Nickname from enn; an empty text is replaced with a fixed placeholder text,
                    // as it is for nn below.
                    if (inNickname) {
                        DataPool.sessionState.name = parser.getText();
                        if (DataPool.sessionState.name.equals("")) {
                            DataPool.sessionState.name = "\u672a\u8bbe\u7f6e\u6635\u79f0";
                        }
                    }
                    if (inSmsc) {
                        parser.getText();
                        inSmsc = false;
                    }
                    if (inAl) {
                        parser.getText();
                        inAl = false;
                    }
                    if (noticeFlag == 1) {
                        DataPool.sessionState.name = parser.getText();
                        if (DataPool.sessionState.name.equals("")) {
                            DataPool.sessionState.name = "\u672a\u8bbe\u7f6e\u6635\u79f0";
                        }
                    }
                    if (inNiHint) {
                        parser.getText();
                        inNiHint = false;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            parser.next();
        }
        // Runs after every parse that ends without an exception, even when the XML held none of
        // the known elements.
        ViewContainer.getWaitView().init();
    }
    
    /**
     * Refills listData: nis gives the total, the page count and how many items follow, and sizes
     * the ids, titles and contents arrays. Each ni records id and title from its first two
     * attributes, and each text event is stored in contents at the index of the latest ni.
     */
    private static void handleSearchResults(final byte[] array) throws IOException, XmlPullParserException {
        final KXmlParser parser = new KXmlParser();
        try {
            parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
        }
        catch (Exception ex) {
            parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
        }
        if (DataPool.listData != null) {
            DataPool.listData.clear();
        }
        else {
            DataPool.listData = new ListData();
        }
        int j = 0;
        // n becomes -1 at nis, so the first ni lands in slot 0.
        int n = 0;
        while ((j = parser.getEventType()) != 1) {
            final String name = parser.getName();
            switch (j) {
                case 4: {
                    DataPool.listData.contents[n] = parser.getText();
                    break;
                }
                case 2: {
                    if (name.equals("nis")) {
                        DataPool.listData.total = Integer.parseInt(parser.getAttributeValue(0));
                        DataPool.listData.pageCount = Integer.parseInt(parser.getAttributeValue(1));
                        final int int1 = Integer.parseInt(parser.getAttributeValue(2));
                        final String b = parser.getAttributeValue(3);
                        DataPool.listData.ids = new String[int1];
                        DataPool.listData.titles = new String[int1];
                        DataPool.listData.contents = new String[int1];
                        n = -1;
                    }
                    if (name.equals("ni")) {
                        ++n;
                        DataPool.listData.ids[n] = parser.getAttributeValue(0);
                        DataPool.listData.titles[n] = parser.getAttributeValue(1);
                        break;
                    }
                    break;
                }
            }
            parser.next();
        }
    }
    
    /**
     * Reads fee, uid and msg_count: fee's second attribute becomes SessionState.primaryIndex and
     * the first text inside fee becomes the session value; the uid text becomes the user id, which
     * is saved to ConfigStore.
     */
    private void handlePasswordHint2(final byte[] array) throws IOException, XmlPullParserException {
        final KXmlParser parser = new KXmlParser();
        try {
            parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
        }
        catch (Exception ex) {
            parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
        }
        if (DataPool.sessionState == null) {
            DataPool.sessionState = new SessionState();
        }
        int j = 0;
        boolean b = false;
        boolean b2 = false;
        boolean b3 = false;
        while ((j = parser.getEventType()) != 1) {
            final String name = parser.getName();
            switch (j) {
                case 2: {
                    if (name.equals("fee")) {
                        // A primaryIndex of 2 also sets secondaryIndex to 2, except when the head
                        // task is type 104. Example: a type 103 task whose fee has attribute 1
                        // equal to "2" sets both to 2.
                        if ((SessionState.primaryIndex = Integer.parseInt(parser.getAttributeValue(1))) == 2 && peekTask().type != 104) {
                            SessionState.secondaryIndex = 2;
                        }
                        final String b4 = parser.getAttributeValue(2);
                        b = true;
                        break;
                    }
                    else if (name.equals("uid")) {
                        b2 = true;
                        break;
                    }
                    else if (name.equals("msg_count")) {
                        b3 = true;
                    }
                    break;
                }
                case 4: {
                    if (b) {
                        DataPool.sessionState.value = parser.getText();
                        b = false;
                    }
                    if (b2) {
                        SessionState.userId = parser.getText();
                        ConfigStore.getInstance().setUserId(Long.parseLong(SessionState.userId)).save();
                    }
                    if (b3) {
                        final String b5 = parser.getText();
                        break;
                    }
                    break;
                }
                case 3: {
                    if (name.equals("fee")) {
                        b = false;
                        break;
                    }
                    if (name.equals("uid")) {
                        b2 = false;
                        break;
                    }
                    break;
                }
            }
            parser.next();
        }
    }
    
    /**
     * Drops the head task and resets the state to 0 so that the next task starts at resolution. On
     * an empty queue only the state is reset.
     */
    private void finishTask() {
        if (taskQueue.size() > 0) {
            peekTask();
            taskQueue.removeElementAt(0);
        }
        state = 0;
    }
    
    /**
     * Returns a fixed text whenever no download object exists, which includes the time between
     * tasks because state 2 clears the connection; otherwise returns the download's own status
     * text.
     */
    public final String getStatusText() {
        if (connection == null) {
            return "\u521d\u59cb\u5316";
        }
        return connection.getStatus();
    }
    
    /**
     * Takes the download's progress only when it is higher than the stored value and then caps the
     * result at 100, so this method never lowers it. Example: stored 40 and a reported 35 give 40;
     * a reported 130 gives 100.
     */
    public final int getProgress() {
        int value;
        if (connection != null && (value = connection.getProgress()) > progress) {
            progress = value;
        }
        if (progress > 100) {
            progress = 100;
        }
        return progress;
    }
    
    /**
     * Passes the head task's body to its own ItemVisitor callback when one is set, and otherwise
     * to dispatch with the task's type. A task cancelled with status 3 skips both and counts as
     * success. Any exception is logged and makes the result false, which run answers with the
     * retry alert.
     */
    private boolean processResponse() {
        boolean b = true;
        final ItemVisitor handler;
        if ((handler = peekTask().getCallback()) != null) {
            try {
                if (peekTask().status != 3) {
                    b = handler.accept(peekTask());
                }
            }
            catch (Exception ex) {
                ErrorLog.logError(ex);
                b = false;
            }
        }
        else {
            try {
                if (peekTask().status != 3) {
                    b = dispatch(peekTask().response, peekTask().type);
                }
            }
            catch (Exception ex2) {
                b = false;
                ErrorLog.logError(ex2);
            }
        }
        if (firstRun) {
            firstRun = false;
        }
        return b;
    }
    
    /**
     * Worker loop. It waits in 100 ms steps while there is no task or the head task is paused
     * (status 1), and otherwise advances the head task by one state per pass. An exception in a
     * pass is logged, and the loop goes on from the same state.
     */
    public final void run() {
        while (running) {
            try {
                // Status 1 is set in state 3 and lifted by commandAction's retry, so the loop
                // idles while the retry alert is on screen.
                if (peekTask() == null || peekTask().status == 1) {
                    try {
                        Thread.sleep(100L);
                        continue;
                    }
                    catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                if (peekTask() == null) {
                    continue;
                }
                // A task cancelled through cancelTask is caught here on every pass, whatever state
                // it was in.
                if (peekTask().status == 3) {
                    state = 8;
                }
                switch (state) {
                    case 0: {
                        // 0 means the data must be downloaded (state 1), 1 means it is already in
                        // memory and the task goes straight to the canvas (state 4), and any other
                        // code drops the task (state 6).
                        peekTask().responseCode = resolveTaskState(peekTask());
                        if (peekTask().responseCode == 0) {
                            state = 1;
                        }
                        else if (peekTask().responseCode == 1) {
                            state = 4;
                        }
                        else {
                            state = 6;
                        }
                        cancelTime = 0L;
                        continue;
                    }
                    case 1: {
                        try {
                            // DownloadData.run is called directly instead of being started as a
                            // thread, so it runs on this worker thread. Type 10000 opens no
                            // download here.
                            if (connection == null) {
                                switch (peekTask().type) {
                                    case 2:
                                    case 21:
                                    case 22:
                                    case 23:
                                    case 1000:
                                    case 2018: {
                                        done = false;
                                        // done is cleared only for these page-type codes, just
                                        // before their download.
                                        connection = new DownloadData(peekTask().buildUrl());
                                        connection.run();
                                        break;
                                    }
                                    case 10000: {
                                        break;
                                    }
                                    default: {
                                        final String url = peekTask().buildUrl();
                                        connection = new DownloadData(url);
                                        connection.run();
                                        break;
                                    }
                                }
                            }
                            // A global network refusal shows an alert that offers only exit; the
                            // break then reaches the return after the switch, which ends this
                            // thread.
                            if (DownloadData.networkError) {
                                final Alert alert = new Alert("\u63d0\u793a");
                                alert.setString("\u300a\u767e\u95fb\u300b\u9700\u8981\u60a8\u540c\u610f\u4f7f\u7528\u8054\u7f51\u529f\u80fd\uff0c\u8bf7\u9000\u51fa\u540e\u91cd\u65b0\u542f\u52a8\u300a\u767e\u95fb\u300b");
                                alert.setType(AlertType.ERROR);
                                alert.setTimeout(-2);
                                alert.setCommandListener(this);
                                if (exitCommand == null) {
                                    exitCommand = new Command("\u9000\u51fa", 7, 1);
                                }
                                alert.addCommand(exitCommand);
                                MainMIDLet.instance.getDisplay().setCurrent(alert);
                                break;
                            }
                            // While the download has not finished the state stays 1, and since
                            // connection is not null the next pass checks again without opening
                            // another one.
                            if (connection.finished) {
                                if (peekTask().status == 3) {
                                    state = 8;
                                    continue;
                                }
                                state = 2;
                            }
                            continue;
                        }
                        catch (Exception ex2) {
                            // Exceptions here are dropped, and the next pass retries the same
                            // state.
                            new StringBuffer("err:").append(ex2.getMessage()).toString();
                            continue;
                        }
                    }
                    case 2: {
                        if (connection.finished) {
                            // No data counts as failure: the connection is closed and state 3
                            // shows the retry alert.
                            if (connection.data == null) {
                                connection.closeConnections();
                                connection = null;
                                state = 3;
                                continue;
                            }
                            // The body moves to the task and the connection is closed before
                            // parsing, so the connection no longer holds the bytes while the
                            // handlers run.
                            peekTask().response = connection.data;
                            connection.data = null;
                            connection.closeConnections();
                            connection = null;
                            if (processResponse()) {
                                state = 4;
                                continue;
                            }
                            state = 3;
                        }
                        continue;
                    }
                    case 3: {
                        // The alert and its commands are built once; each failure shows the same
                        // alert again and records the current screen for commandAction to restore.
                        retryCount++;
                        if (infoAlert == null) {
                            infoAlert = new Alert("\u4fe1\u606f");
                            infoAlert.setString("\u7f51\u7edc\u8fde\u63a5\u8d85\u65f6\uff0c\u8bf7\u91cd\u8bd5");
                            infoAlert.setType(AlertType.INFO);
                            infoAlert.setTimeout(-2);
                            infoAlert.setCommandListener(this);
                            retryCommand = new Command("\u91cd\u8bd5", 4, 1);
                            logCommand = new Command("log", 8, 1);
                            exitCommand = new Command("\u9000\u51fa", 7, 1);
                            infoAlert.addCommand(retryCommand);
                            infoAlert.addCommand(exitCommand);
                        }
                        returnDisplayable = MainMIDLet.instance.getCurrentScreen();
                        MainMIDLet.instance.getDisplay().setCurrent(infoAlert);
                        // Pausing the task keeps the loop from entering state 3 again on the next
                        // pass.
                        peekTask().status = 1;
                        continue;
                    }
                    case 4: {
                        retryCount = 0;
                        final Hashtable params = peekTask().getParams();
                        final int type = peekTask().type;
                        try {
                            if (peekTask().status != 3) {
                                // Hands the task's type and parameters to the canvas unless the
                                // task was cancelled meanwhile; an exception there is logged and
                                // does not stop the task from being finished.
                                MainMIDLet.getCanvas().handleCommand(type, params);
                            }
                        }
                        catch (Exception ex3) {
                            ErrorLog.logErrorAt("DataPool turnCanvas exception:", ex3);
                        }
                        peekTask().status = 0;
                        finishTask();
                        continue;
                    }
                    case 6: {
                        // Aborts any open download before the task is dropped.
                        if (connection != null) {
                            if (connection.data != null) {
                                connection.data = null;
                            }
                            connection.cancelled = true;
                            connection.closeConnections();
                            connection = null;
                        }
                        finishTask();
                        continue;
                    }
                    case 8: {
                        // Cancellation clears cancelTime and marks the connection cancelled;
                        // unlike state 6, it does not call closeConnections.
                        cancelTime = 0L;
                        finishTask();
                        if (connection != null) {
                            connection.cancelled = true;
                            connection = null;
                        }
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
                // network use was refused: the worker stops
                return;
            }
            catch (Exception ex4) {
                ErrorLog.logErrorAt("DataPool exception:", ex4);
            }
        }
    }
    
    /**
     * Parses settings XML after the 6-byte header and updates many shared settings: user id,
     * update url and message, column lists, the media table, help text, nickname, message menu
     * options and the sort list that currentEntry reads. Any exception is printed and ends
     * parsing, keeping whatever was set up to that point.
     */
    private void handleSettings(final byte[] array, final boolean refresh) {
        final KXmlParser parser = new KXmlParser();
        boolean inNinc = false;
        int nincIndex = -1;
        boolean inVersion = false;
        boolean inMsg = false;
        boolean inHelp = false;
        boolean inAbout = false;
        boolean inName = false;
        boolean inMsgCount = false;
        boolean inInfo = false;
        int infoIndex = -1;
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int j = 0;
            while ((j = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (j) {
                    case 2: {
                        if (name.equals("fc")) {
                            // Replaces the user id only when none is known or the stored one ends
                            // in 0: "1230" is replaced, "1234" is kept.
                            if (SessionState.userId == null || SessionState.userId.endsWith("0")) {
                                SessionState.userId = parser.getAttributeValue(0).trim();
                                ConfigStore.getInstance().setUserId(Long.parseLong(SessionState.userId)).save();
                            }
                            if (parser.getAttributeCount() > 1) {
                                Integer.parseInt(parser.getAttributeValue(1));
                            }
                            break;
                        }
                        if (name.equals("version")) {
                            AppConfig.updateCheck = Integer.parseInt(parser.getAttributeValue(0));
                            // forceUpdate is read only when version has exactly two attributes.
                            if (parser.getAttributeCount() == 2) {
                                AppConfig.forceUpdate = Integer.parseInt(parser.getAttributeValue(1));
                            }
                            // inVersion makes the next text event the update url, and it is
                            // cleared after that one text.
                            inVersion = true;
                            break;
                        }
                        if (name.equals("msg")) {
                            inMsg = true;
                            break;
                        }
                        // cols starts a fresh set, dropping the columns from earlier responses.
                        if (name.equals("cols")) {
                            AppState.columnsType7 = new Vector();
                            AppState.columnsType8 = new Vector();
                            AppState.columnsType6 = new Vector();
                            AppState.columns = new Hashtable();
                            break;
                        }
                        if (name.equals("col")) {
                            final IntPair col = new IntPair();
                            col.first = Integer.parseInt(parser.getAttributeValue(0));
                            col.second = Integer.parseInt(parser.getAttributeValue(1));
                            parser.getAttributeValue(2);
                            splitComma(parser.getAttributeValue(3));
                            // Columns are grouped by their second attribute. Values 6, 7 and 8 go
                            // to their own vectors; any other value is stored in AppState.columns
                            // under that value, so a later col with the same value replaces an
                            // earlier one. Values 4 and 5 also record the first attribute as text:
                            // col (12, 4) gives column4Id "12" and columns["4"].
                            switch (col.second) {
                                case 6: {
                                    AppState.columnsType6.addElement(col);
                                    break;
                                }
                                case 7: {
                                    AppState.columnsType7.addElement(col);
                                    break;
                                }
                                case 8: {
                                    AppState.columnsType8.addElement(col);
                                    break;
                                }
                                default: {
                                    if (col.second == 4) {
                                        AppState.column4Id = String.valueOf(col.first);
                                    }
                                    if (col.second == 5) {
                                        AppState.column5Id = String.valueOf(col.first);
                                    }
                                    AppState.columns.put(String.valueOf(col.second), col);
                                    break;
                                }
                            }
                            break;
                        }
                        // The first attribute is the initial capacity of the media table.
                        if (name.equals("medias")) {
                            AppState.medias = new Hashtable(Integer.parseInt(parser.getAttributeValue(0)));
                            break;
                        }
                        if (name.equals("media")) {
                            // Media entries are keyed by name, attribute 0; attributes 1 and 3 are
                            // parsed as ints, so they must be numeric.
                            final NamedBlob mediaEntry = new NamedBlob();
                            mediaEntry.name = parser.getAttributeValue(0);
                            Integer.parseInt(parser.getAttributeValue(1));
                            parser.getAttributeValue(2);
                            new StringBuffer(String.valueOf(Integer.parseInt(parser.getAttributeValue(3)) / 1000)).append(" k").toString();
                            parser.getAttributeValue(4);
                            parser.getAttributeValue(5);
                            parser.getAttributeValue(6);
                            AppState.medias.put(mediaEntry.name, mediaEntry);
                            break;
                        }
                        if (name.equals("help")) {
                            inHelp = true;
                            break;
                        }
                        if (name.equals("about")) {
                            inAbout = true;
                            break;
                        }
                        if (name.equals("name")) {
                            inName = true;
                            break;
                        }
                        if (name.equals("msg_count")) {
                            inMsgCount = true;
                            break;
                        }
                        // Sizes options in pairs, two slots for each menu entry.
                        if (name.equals("msg_menu")) {
                            DataPool.sessionState.options = new String[2 * Integer.parseInt(parser.getAttributeValue(0))];
                            break;
                        }
                        // Each info fills one pair: its attribute goes to the even slot and its
                        // text to the odd slot after it. infoIndex starts at -1, so the first info
                        // uses slots 0 and 1 and the second uses slots 2 and 3.
                        if (name.equals("info")) {
                            inInfo = true;
                            ++infoIndex;
                            DataPool.sessionState.options[infoIndex] = parser.getAttributeValue(0);
                            ++infoIndex;
                            break;
                        }
                        if (name.equals("cost")) {
                            parser.getAttributeValue(0);
                            parser.getAttributeValue(1);
                            parser.getAttributeValue(2);
                            break;
                        }
                        if (name.equals("nincs")) {
                            final int count = Integer.parseInt(parser.getAttributeValue(0));
                            // A new nincs releases the previous list before building one with
                            // count empty slots.
                            if (DataPool.sortList != null) {
                                DataPool.sortList.release();
                                DataPool.sortList = null;
                            }
                            (DataPool.sortList = new EntryGroup()).entries = new ResponseData[count];
                            break;
                        }
                        // Each ninc gets a new entry with its timestamp from attribute 0 and
                        // lineHeight 10; its text becomes the caption.
                        if (name.equals("ninc")) {
                            ++nincIndex;
                            DataPool.sortList.entries[nincIndex] = new ResponseData();
                            DataPool.sortList.entries[nincIndex].timestamp = Long.parseLong(parser.getAttributeValue(0));
                            DataPool.sortList.entries[nincIndex].lineHeight = 10;
                            parser.getAttributeValue(1);
                            parser.getAttributeValue(2);
                            parser.getAttributeValue(3);
                            inNinc = true;
                        }
                        break;
                    }
                    case 3: {
                        if (name.equals("ver")) {
                            inVersion = false;
                        }
                        if (name.equals("msg")) {
                            inMsg = false;
                        }
                        break;
                    }
                    case 4: {
                        // Text is routed by whichever flags are set. The help, about, name,
                        // msg_count and info flags clear after one text, while inMsg stays set
                        // until the msg end tag, so each text inside msg overwrites updateMessage.
                        if (inNinc) {
                            inNinc = false;
                            DataPool.sortList.entries[nincIndex].caption = parser.getText();
                        }
                        if (inVersion) {
                            AppConfig.updateUrl = parser.getText().trim();
                            inVersion = false;
                        }
                        if (inMsg) {
                            AppConfig.updateMessage = parser.getText();
                        }
                        if (inHelp) {
                            AppState.helpText = parser.getText().trim();
                            inHelp = false;
                        }
                        if (inAbout) {
                            parser.getText().trim();
                            inAbout = false;
                            break;
                        }
                        if (inName) {
                            DataPool.sessionState.name = parser.getText().trim();
                            if (DataPool.sessionState.name.equals("")) {
                                DataPool.sessionState.name = "\u672a\u8bbe\u7f6e\u6635\u79f0";
                            }
                            inName = false;
                            break;
                        }
                        if (inMsgCount) {
                            parser.getText().trim();
                            inMsgCount = false;
                            break;
                        }
                        if (inInfo) {
                            DataPool.sessionState.options[infoIndex] = parser.getText().trim();
                            inInfo = false;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                parser.next();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Reads the sr element; when it has more than two attributes, the third becomes the user id
     * and is saved to ConfigStore. Attribute 1 must be present for splitComma.
     */
    private void handleShareResult(final byte[] array) {
        final KXmlParser parser = new KXmlParser();
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int j = 0;
            while ((j = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (j) {
                    case 2: {
                        if (name.equals("sr")) {
                            splitComma(parser.getAttributeValue(1));
                            if (parser.getAttributeCount() > 2) {
                                SessionState.userId = parser.getAttributeValue(2);
                                ConfigStore.getInstance().setUserId(Long.parseLong(SessionState.userId)).save();
                            }
                            break;
                        }
                        break;
                    }
                }
                parser.next();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Parses comment-page settings: uid text becomes the saved user id, hint text the session
     * value and name text the nickname, and msg_menu with info builds the option pairs as
     * handleSettings does. A col element is stored in AppState.columns at its end tag, under its
     * second attribute. Null or empty input returns at once.
     */
    private void handleComments(final byte[] array) {
        if (array == null || array.length == 0) {
            return;
        }
        final KXmlParser parser = new KXmlParser();
        IntPair col = null;
        boolean b = false;
        boolean b2 = false;
        boolean b3 = false;
        boolean b4 = false;
        int n = -1;
        if (DataPool.sessionState == null) {
            DataPool.sessionState = new SessionState();
        }
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int j = 0;
            while ((j = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (j) {
                    case 2: {
                        if (name.equals("comfc")) {
                            if (parser.getAttributeCount() > 1) {
                                final int int1 = Integer.parseInt(parser.getAttributeValue(1));
                                break;
                            }
                            break;
                        }
                        else if (name.equals("uid")) {
                            // nextText reads the element's text and leaves the parser on its end
                            // tag.
                            SessionState.userId = parser.nextText();
                            ConfigStore.getInstance().setUserId(Long.parseLong(SessionState.userId)).save();
                            break;
                        }
                        else if (name.equals("hint")) {
                            b = true;
                            break;
                        }
                        else if (name.equals("col")) {
                            col = new IntPair();
                            col.first = Integer.parseInt(parser.getAttributeValue(0));
                            col.second = Integer.parseInt(parser.getAttributeValue(1));
                            final String b5 = parser.getAttributeValue(2);
                            final String[] splitByComma = splitComma(parser.getAttributeValue(3));
                            break;
                        }
                        else if (name.equals("name")) {
                            b2 = true;
                            break;
                        }
                        else if (name.equals("msg_count")) {
                            b3 = true;
                            break;
                        }
                        else if (name.equals("msg_menu")) {
                            DataPool.sessionState.options = new String[2 * Integer.parseInt(parser.getAttributeValue(0))];
                            break;
                        }
                        else if (name.equals("info")) {
                            b4 = true;
                            ++n;
                            DataPool.sessionState.options[n] = parser.getAttributeValue(0);
                            ++n;
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (name.equals("col")) {
                            // AppState.columns has to exist already; this handler never creates
                            // it.
                            AppState.columns.put(String.valueOf(col.second), col);
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (b) {
                            DataPool.sessionState.value = parser.getText();
                            b = false;
                            break;
                        }
                        if (b3) {
                            final String b6 = parser.getText();
                            b3 = false;
                            break;
                        }
                        if (b4) {
                            DataPool.sessionState.options[n] = parser.getText();
                            b4 = false;
                            break;
                        }
                        if (b2) {
                            DataPool.sessionState.name = parser.getText();
                            if (DataPool.sessionState.name.equals("")) {
                                DataPool.sessionState.name = "\u672a\u8bbe\u7f6e\u6635\u79f0";
                            }
                            b2 = false;
                            break;
                        }
                        break;
                    }
                }
                parser.next();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Makes sure AppState.currentArticle exists and sets its id from the second attribute of the
     * news element.
     */
    private static void handleNewsTitle(final byte[] array) {
        final KXmlParser parser = new KXmlParser();
        boolean b = false;
        boolean b2 = false;
        if (DataPool.sessionState == null) {
            DataPool.sessionState = new SessionState();
        }
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int j = 0;
            while ((j = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (j) {
                    case 2: {
                        if (AppState.currentArticle == null) {
                            AppState.currentArticle = new Article();
                        }
                        if (name.equals("news")) {
                            parser.getAttributeValue(0);
                            AppState.currentArticle.id = parser.getAttributeValue(1);
                            break;
                        }
                        if (name.equals("title")) {
                            b = true;
                            break;
                        }
                        if (name.equals("content")) {
                            b2 = true;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (b) {
                            parser.getText().trim();
                            b = false;
                            break;
                        }
                        if (b2) {
                            parser.getText().trim();
                            b = false;
                            break;
                        }
                        break;
                    }
                }
                parser.next();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Each media element replaces AppState.currentArticle with a new Article carrying the id from
     * attribute 0 and the title from attribute 2.
     */
    private static void handleMediaInfo(final byte[] array) {
        final KXmlParser parser = new KXmlParser();
        boolean b = false;
        if (DataPool.sessionState == null) {
            DataPool.sessionState = new SessionState();
        }
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int j = 0;
            while ((j = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (j) {
                    case 2: {
                        if (name.equals("media")) {
                            AppState.currentArticle = new Article();
                            AppState.currentArticle.id = parser.getAttributeValue(0);
                            parser.getAttributeValue(1);
                            AppState.currentArticle.title = parser.getAttributeValue(2);
                            break;
                        }
                        if (name.equals("mediaIntr")) {
                            b = true;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (b) {
                            parser.getText();
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (name.equals("mediaIntr")) {
                            b = false;
                            break;
                        }
                        break;
                    }
                }
                parser.next();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Adds or replaces entries in AppState.columns: each col is built from its start tag and
     * stored at its end tag under its second attribute, so of two cols with the same second value
     * only the later one remains.
     */
    private void handleColumns(final byte[] array) {
        final KXmlParser parser = new KXmlParser();
        IntPair col = null;
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int j = 0;
            while ((j = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (j) {
                    case 2: {
                        if (name.equals("col")) {
                            col = new IntPair();
                            col.first = Integer.parseInt(parser.getAttributeValue(0));
                            col.second = Integer.parseInt(parser.getAttributeValue(1));
                            final String b = parser.getAttributeValue(2);
                            final String[] splitByComma = splitComma(parser.getAttributeValue(3));
                            break;
                        }
                        break;
                    }
                    case 3: {
                        if (name.equals("col")) {
                            AppState.columns.put(String.valueOf(col.second), col);
                            break;
                        }
                        break;
                    }
                }
                parser.next();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Body is an int and then a modified-UTF XML string, as in handleSearchInfo. infos sets and
     * saves the user id. fee sizes the three AppState fee arrays from its second attribute. Each
     * rt stores its name and value from attributes 0 and 1 and its text at the same index. Texts
     * outside rt and fee go to AppState.infoTexts, which this method does not allocate.
     */
    private static void handleInfos(final byte[] array) throws IOException, XmlPullParserException {
        final ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(array);
        final DataReader dataReader = new DataReader(byteArrayInputStream);
        dataReader.readInt();
        final String s = dataReader.input.readUTF();
        dataReader.close();
        byteArrayInputStream.close();
        System.gc();
        final byte[] bytes = s.getBytes("utf-8");
        final KXmlParser parser = new KXmlParser();
        parser.setInput(new ByteArrayInputStream(bytes), "utf-8");
        int n = 0;
        int infoIndex = 0;
        int rtIndex = 0;
        int j = 0;
        while ((j = parser.getEventType()) != 1) {
            final String name = parser.getName();
            switch (j) {
                case 2: {
                    if (name.equals("infos")) {
                        SessionState.userId = parser.getAttributeValue(0);
                        ConfigStore.getInstance().setUserId(Long.parseLong(SessionState.userId)).save();
                        break;
                    }
                    if (name.equals("info")) {
                        n = 0;
                        break;
                    }
                    if (name.equals("fee")) {
                        final int int1 = Integer.parseInt(parser.getAttributeValue(0));
                        final int int2 = Integer.parseInt(parser.getAttributeValue(1));
                        AppState.feeTexts = new String[int2];
                        AppState.feeNames = new String[int2];
                        AppState.feeValues = new String[int2];
                        n = 1;
                        break;
                    }
                    if (name.equals("rt")) {
                        n = 2;
                        AppState.feeNames[rtIndex] = parser.getAttributeValue(0);
                        AppState.feeValues[rtIndex] = parser.getAttributeValue(1);
                    }
                    break;
                }
                case 3: {
                    // While n is 0, every end tag moves infoIndex to the next info slot; an end
                    // tag reached in rt mode moves rtIndex on. Any end tag puts n back to 0.
                    if (n == 0) {
                        ++infoIndex;
                        n = 0;
                        break;
                    }
                    if (n == 2) {
                        ++rtIndex;
                    }
                    n = 0;
                    break;
                }
                case 4: {
                    if (n == 0) {
                        AppState.infoTexts[infoIndex] = parser.getText();
                        break;
                    }
                    if (n == 2) {
                        AppState.feeTexts[rtIndex] = parser.getText();
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            parser.next();
        }
    }
    
    /**
     * Binary body: a long account id, then a UTF name, both stored on gameInfo. A positive id also
     * becomes the session user id, is passed to groups.updateInfo with a forced update, and is
     * saved; an id of 0 or less leaves the user id alone.
     */
    private static void handleAccount(final byte[] array) {
        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
        try {
            final long long1 = dataInputStream.readLong();
            DataPool.gameInfo.id = long1;
            DataPool.gameInfo.name = dataInputStream.readUTF();
            if (long1 > 0L) {
                SessionState.userId = new StringBuffer(String.valueOf(long1)).toString();
                if (DataPool.groups.updateInfo == null) {
                    DataPool.groups.updateInfo = new UpdateInfo();
                }
                DataPool.groups.updateInfo.setUserId((long)Integer.parseInt(SessionState.userId));
                DataPool.groups.updateInfo.setForceUpdate(true);
                ConfigStore.getInstance().setUserId(Long.parseLong(SessionState.userId)).save();
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }
    
    /**
     * Maps profile elements to gameInfo fields. Each known tag selects a slot from 1 to 8, and the
     * text events after it fill that slot's field; for example, text after username goes to
     * gameInfo.author. n is never reset, so later text keeps going to the last selected field
     * until another known tag appears. nr's third attribute equal to 1 sets the flagged state.
     */
    private static void handleProfile(final byte[] array) {
        final KXmlParser parser = new KXmlParser();
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int j = 0;
            int n = 0;
            while ((j = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (j) {
                    case 4: {
                        if (n == 1) {
                            DataPool.gameInfo.title = parser.getText();
                            break;
                        }
                        if (n == 2) {
                            DataPool.gameInfo.author = parser.getText();
                            break;
                        }
                        if (n == 3) {
                            DataPool.gameInfo.date = parser.getText();
                            break;
                        }
                        if (n == 4) {
                            DataPool.gameInfo.category = parser.getText();
                            break;
                        }
                        if (n == 5) {
                            DataPool.gameInfo.source = parser.getText();
                            break;
                        }
                        if (n == 6) {
                            DataPool.gameInfo.link = parser.getText();
                            break;
                        }
                        if (n == 7) {
                            DataPool.gameInfo.setUrl(parser.getText());
                            break;
                        }
                        if (n == 8) {
                            DataPool.gameInfo.setPath(parser.getText());
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (name.equals("nr")) {
                            DataPool.gameInfo.setFlagged(Integer.parseInt(parser.getAttributeValue(2)) == 1);
                            break;
                        }
                        if (name.equals("phone")) {
                            n = 1;
                            break;
                        }
                        if (name.equals("username")) {
                            n = 2;
                            break;
                        }
                        if (name.equals("readercount")) {
                            n = 3;
                            break;
                        }
                        if (name.equals("nickname")) {
                            n = 4;
                            break;
                        }
                        if (name.equals("pass")) {
                            n = 5;
                            break;
                        }
                        if (name.equals("sex")) {
                            n = 6;
                            break;
                        }
                        if (name.equals("birth")) {
                            n = 7;
                            break;
                        }
                        if (name.equals("proc")) {
                            n = 8;
                            break;
                        }
                        break;
                    }
                }
                parser.next();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Binary body: an int count, then for each item an int tag (kept as decimal text) and a
     * length-prefixed image; both arrays are replaced. Example: count 1, tag 5 and length 300 give
     * tags {"5"} and one image decoded from 300 bytes.
     */
    private static void handleImages(final byte[] array) throws IOException {
        final DataInputStream dataInputStream = new DataInputStream(new ByteArrayInputStream(array));
        final int int1 = dataInputStream.readInt();
        DataPool.gameInfo.tags = new String[int1];
        DataPool.gameInfo.images = new Image[int1];
        for (int i = 0; i < int1; ++i) {
            DataPool.gameInfo.tags[i] = String.valueOf(dataInputStream.readInt());
            final byte[] packet = new byte[dataInputStream.readInt()];
            dataInputStream.read(packet);
            DataPool.gameInfo.images[i] = Image.createImage(packet, 0, packet.length);
        }
        dataInputStream.close();
    }
    
    /**
     * Rebuilds categoryInfo's item arrays from a medias element. Attribute 2 sets the count, and
     * the type in attribute 0 picks which arrays are replaced by count new ImageCache objects: 2
     * both, 1 primary only, 0 secondary only, and any other type neither. Both arrays are written
     * back only after the whole document has parsed, so an exception keeps the previous arrays
     * even though the count may already have changed.
     */
    private static void handleMediaMenu(final byte[] array) {
        final KXmlParser parser = new KXmlParser();
        if (DataPool.categoryInfo == null) {
            DataPool.categoryInfo = new CategoryInfo();
        }
        ImageCache[] primaryItems = DataPool.categoryInfo.getPrimaryItems();
        ImageCache[] secondaryItems = DataPool.categoryInfo.getSecondaryItems();
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int n2 = 0;
            int f;
            while ((f = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (f) {
                    case 2: {
                        if (name.equals("medias")) {
                            final int mediaType = Integer.parseInt(parser.getAttributeValue(0));
                            Integer.parseInt(parser.getAttributeValue(1));
                            DataPool.categoryInfo.setCount(Integer.parseInt(parser.getAttributeValue(2)));
                            parser.getAttributeValue(3);
                            // The constant strings parse to the type codes 2, 1 and 0.
                            if (mediaType == Integer.parseInt("2")) {
                                primaryItems = new ImageCache[DataPool.categoryInfo.getCount()];
                                for (int i = 0; i < primaryItems.length; ++i) {
                                    primaryItems[i] = new ImageCache();
                                }
                                secondaryItems = new ImageCache[DataPool.categoryInfo.getCount()];
                                for (int i = 0; i < secondaryItems.length; ++i) {
                                    secondaryItems[i] = new ImageCache();
                                }
                                break;
                            }
                            if (mediaType == Integer.parseInt("1")) {
                                primaryItems = new ImageCache[DataPool.categoryInfo.getCount()];
                                for (int i = 0; i < primaryItems.length; ++i) {
                                    primaryItems[i] = new ImageCache();
                                }
                                break;
                            }
                            if (mediaType == Integer.parseInt("0")) {
                                secondaryItems = new ImageCache[DataPool.categoryInfo.getCount()];
                                for (int i = 0; i < secondaryItems.length; ++i) {
                                    secondaryItems[i] = new ImageCache();
                                }
                            }
                            break;
                        }
                        if (name.equals("gz")) {
                            n2 = 2;
                            break;
                        }
                        if (name.equals("tj")) {
                            n2 = 3;
                            break;
                        }
                        if (name.equals("mtype")) {
                            n2 = Integer.parseInt(parser.getAttributeValue(0));
                            break;
                        }
                        if (name.equals("m")) {
                            if (n2 == 0) {
                                parser.getAttributeValue(0);
                                parser.getAttributeValue(1);
                                parser.getAttributeValue(2);
                                break;
                            }
                            if (n2 == 1) {
                                parser.getAttributeValue(0);
                                parser.getAttributeValue(1);
                                parser.getAttributeValue(2);
                            }
                        }
                        break;
                    }
                    case 3: {
                        if (name.equals("gz")) {
                            n2 = 0;
                            break;
                        }
                        if (name.equals("tj")) {
                            n2 = 0;
                            break;
                        }
                        if (name.equals("mtype")) {
                            n2 = 0;
                            break;
                        }
                        name.equals("m");
                        break;
                    }
                    case 4: {
                        if (n2 == 0) {
                            parser.getText();
                            break;
                        }
                        if (n2 == 1) {
                            parser.getText();
                            break;
                        }
                        if (n2 == 2) {
                            parser.getText();
                            break;
                        }
                        if (n2 == 3) {
                            parser.getText();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                parser.next();
            }
            DataPool.categoryInfo.setPrimaryItems(primaryItems);
            DataPool.categoryInfo.setSecondaryItems(secondaryItems);
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Fills topicData from two lists: xx sizes ids and texts, and hd sizes counts and labels, each
     * from its first attribute. Inside a list, every n element stores its first attribute at index
     * n2, text goes to the same index, and the n end tag advances n2; the list's end tag resets n2
     * to 0. Example: xx with 2 and two n elements fill ids[0], texts[0], ids[1] and texts[1].
     */
    private static void handleIntro(final byte[] array) {
        final KXmlParser parser = new KXmlParser();
        if (DataPool.topicData == null) {
            DataPool.topicData = new TopicData();
        }
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int j = 0;
            int n = 0;
            int n2 = 0;
            while ((j = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (j) {
                    case 3: {
                        if (name.equals("intro")) {
                            n = 0;
                            break;
                        }
                        if (name.equals("xx")) {
                            n = 0;
                            n2 = 0;
                            break;
                        }
                        if (name.equals("hd")) {
                            n = 0;
                            n2 = 0;
                            break;
                        }
                        if (name.equals("n")) {
                            ++n2;
                            break;
                        }
                        break;
                    }
                    case 4: {
                        if (n == 0) {
                            parser.getText();
                            break;
                        }
                        if (n == 1) {
                            DataPool.topicData.texts[n2] = parser.getText();
                            break;
                        }
                        if (n == 2) {
                            DataPool.topicData.labels[n2] = parser.getText();
                            break;
                        }
                        break;
                    }
                    case 2: {
                        if (name.equals("intro")) {
                            n = 0;
                            break;
                        }
                        if (name.equals("xx")) {
                            n = 1;
                            final int int1 = Integer.parseInt(parser.getAttributeValue(0));
                            DataPool.topicData.ids = new int[int1];
                            DataPool.topicData.texts = new String[int1];
                            break;
                        }
                        if (name.equals("hd")) {
                            n = 2;
                            final int int2 = Integer.parseInt(parser.getAttributeValue(0));
                            DataPool.topicData.counts = new int[int2];
                            DataPool.topicData.labels = new String[int2];
                            break;
                        }
                        if (name.equals("n")) {
                            if (n == 1) {
                                DataPool.topicData.ids[n2] = Integer.parseInt(parser.getAttributeValue(0));
                                break;
                            }
                            if (n == 2) {
                                DataPool.topicData.counts[n2] = Integer.parseInt(parser.getAttributeValue(0));
                            }
                        }
                        break;
                    }
                }
                parser.next();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * titleText ends up holding the last text event in the document; it is cleared first, so a
     * body with no text leaves it null.
     */
    private static void handleTitle(final byte[] array) {
        final KXmlParser parser = new KXmlParser();
        if (DataPool.titleText != null) {
            DataPool.titleText = null;
        }
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int j = 0;
            while ((j = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (j) {
                    case 4: {
                        DataPool.titleText = parser.getText();
                        break;
                    }
                    case 2: {
                        if (name.equals("n")) {
                            final int int1 = Integer.parseInt(parser.getAttributeValue(0));
                            break;
                        }
                        break;
                    }
                }
                parser.next();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * sorts sets and saves the user id from attribute 0 and sizes sortNames and sortMap from
     * attribute 2. Each sort appends its attribute 1 as a name and maps that name to attribute 0;
     * for example, a sort with attributes 7 and "sports" gives sortNames[0] "sports", mapped to
     * "7".
     */
    private static void handleSorts(final byte[] array) {
        final KXmlParser parser = new KXmlParser();
        if (DataPool.sortNames != null) {
            DataPool.sortNames = null;
        }
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int n = 0;
            int f;
            while ((f = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (f) {
                    case 2: {
                        if (name.equals("sorts")) {
                            SessionState.userId = parser.getAttributeValue(0);
                            ConfigStore.getInstance().setUserId(Long.parseLong(SessionState.userId)).save();
                            final int int1 = Integer.parseInt(parser.getAttributeValue(2));
                            DataPool.sortMap = new Hashtable(int1);
                            DataPool.sortNames = new String[int1];
                            break;
                        }
                        if (name.equals("sort")) {
                            DataPool.sortNames[n] = parser.getAttributeValue(1);
                            DataPool.sortMap.put(parser.getAttributeValue(1), parser.getAttributeValue(0));
                            ++n;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                parser.next();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Builds AppState.newsSorts as a vector of ItemList groups. Each sort starts a group, each
     * news inside it becomes an Article with id from attribute 1 that joins the group at the news
     * end tag, and the group itself is added at the sort end tag. A sorts count of -1 gives
     * capacity 1, as in dispatch's 1004/1005 case.
     */
    private static void handleNews(final byte[] array) {
        final KXmlParser parser = new KXmlParser();
        ItemList sortList = null;
        Article article = null;
        boolean b = false;
        try {
            try {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "utf-8");
            }
            catch (Exception ex) {
                parser.setInput(new ByteArrayInputStream(array, 6, array.length - 6), "UTF-8");
            }
            int j = 0;
            while ((j = parser.getEventType()) != 1) {
                final String name = parser.getName();
                switch (j) {
                    case 4: {
                        if (b) {
                            parser.getText().trim();
                            b = false;
                        }
                        break;
                    }
                    case 2: {
                        if (name.equals("sorts")) {
                            final int int1 = Integer.parseInt(parser.getAttributeValue(1));
                            if (int1 == -1) {
                                AppState.newsSorts = new Vector(1);
                            }
                            else {
                                AppState.newsSorts = new Vector(int1);
                            }
                        }
                        if (name.equals("sort")) {
                            sortList = new ItemList();
                            parser.getAttributeValue(0);
                            parser.getAttributeValue(1);
                        }
                        if (name.equals("news")) {
                            article = new Article();
                            parser.getAttributeValue(0);
                            article.id = parser.getAttributeValue(1);
                            b = true;
                        }
                        break;
                    }
                    case 3: {
                        if (name.equals("news")) {
                            sortList.items.addElement(article);
                        }
                        if (name.equals("sort")) {
                            AppState.newsSorts.addElement(sortList);
                        }
                        break;
                    }
                }
                parser.next();
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
    
    /**
     * Splits on commas and drops empty fields, including those from leading, doubled or trailing
     * commas. Example: ",a,,b," gives {"a", "b"}, and an empty string gives an empty array. s must
     * not be null, because indexOf is called on it.
     */
    private static String[] splitComma(final String s) {
        final Vector<String> vector = new Vector<String>();
        String s2 = ",";
        int n = 0;
        int index = 0;
        String s3 = "";
        int n2 = s.indexOf(s2);
        if (n2 == 0) {
            index = n2 + 1;
            n2 = s.indexOf(s2, index);
        }
        while (n2 != -1) {
            // index equal to the comma position means an empty field, which is skipped without
            // being counted.
            if (index == n2) {
                index = n2 + 1;
                n2 = s.indexOf(s2, index);
            }
            else {
                s3 = s.substring(index, n2);
                vector.addElement(new String(s3));
                ++n;
                index = n2 + 1;
                n2 = s.indexOf(s2, index);
            }
        }
        // The part after the last comma is kept only when it is not empty.
        if (index < s.length()) {
            s3 = s.substring(index, s.length());
            vector.addElement(new String(s3));
            ++n;
        }
        final String[] array = new String[n];
        for (int j = 0; j < n; ++j) {
            array[j] = vector.elementAt(j).toString();
        }
        vector.removeAllElements();
        return array;
    }
    
    /**
     * Splits exactly as splitComma does, then parses each field with Integer.parseInt, so a field
     * containing spaces or letters throws NumberFormatException. Example: "10,20" gives {10, 20}.
     */
    private static int[] splitCommaInts(final String s) {
        final Vector<String> vector = new Vector<String>();
        String s2 = ",";
        int n = 0;
        int index = 0;
        String s3 = "";
        int n2 = s.indexOf(s2);
        if (n2 == 0) {
            index = n2 + 1;
            n2 = s.indexOf(s2, index);
        }
        while (n2 != -1) {
            if (index == n2) {
                index = n2 + 1;
                n2 = s.indexOf(s2, index);
            }
            else {
                s3 = s.substring(index, n2);
                vector.addElement(new String(s3));
                ++n;
                index = n2 + 1;
                n2 = s.indexOf(s2, index);
            }
        }
        if (index < s.length()) {
            s3 = s.substring(index, s.length());
            vector.addElement(new String(s3));
            ++n;
        }
        final int[] array = new int[n];
        for (int j = 0; j < n; ++j) {
            array[j] = Integer.parseInt(vector.elementAt(j).toString());
        }
        vector.removeAllElements();
        return array;
    }
    
    /**
     * Picks the entry the UI works on from SessionState.selectedIndex: -1 uses ImageCache2.entries
     * at entryCount, 1 the first sortList entry, and 4 DataPool.responseData; any other value, or
     * a missing source, falls back to responseData. Picking a different entry while responseData
     * exists also releases and clears responseData, so a later call that falls back to it gets
     * null.
     */
    private static ResponseData currentEntry() {
        ResponseData responseData = null;
        switch (SessionState.selectedIndex) {
            case -1: {
                if (ImageCache2.entries != null) {
                    responseData = ImageCache2.entries[ImageCache2.entryCount];
                    break;
                }
                break;
            }
            case 1: {
                if (DataPool.sortList != null) {
                    responseData = DataPool.sortList.entries[0];
                    break;
                }
                break;
            }
            case 4: {
                if (DataPool.responseData != null) {
                    responseData = DataPool.responseData;
                    break;
                }
                break;
            }
        }
        if (responseData != null && DataPool.responseData != null && SessionState.selectedIndex != 4) {
            DataPool.responseData.releaseAll();
            DataPool.responseData = null;
        }
        if (responseData == null && DataPool.responseData != null) {
            responseData = DataPool.responseData;
        }
        return responseData;
    }
    
    /**
     * Handles the alert commands. Retry replaces the paused status 1 with -1, so run stops idling,
     * and sends run back to state 1 for a new download; it then restores the saved screen,
     * switching a Canvas back to full-screen mode. Exit quits through MainMIDLet.
     */
    @Override
    public final void commandAction(final Command command, final Displayable currentDisplayable) {
        if (command == retryCommand) {
            peekTask().status = -1;
            state = 1;
            if (returnDisplayable != null) {
                MainMIDLet.instance.getDisplay().setCurrent(returnDisplayable);
                if (returnDisplayable instanceof Canvas) {
                    ((Canvas)returnDisplayable).setFullScreenMode(true);
                }
                returnDisplayable = null;
            }
        }
        else if (command == exitCommand) {
            MainMIDLet.instance.exitApp();
        }
    }
    
    /**
     * Marks the first queued task whose timestamp matches as cancelled (status 3). run drops it
     * through state 8 once it reaches the head, and processResponse and state 4 skip their work if
     * the mark arrives while the task is under way. The time is recorded even when no task
     * matches.
     */
    public final void cancelTask(final long cancelTime) {
        for (int i = 0; i < taskQueue.size(); ++i) {
            final UrlRequest urlRequest;
            if ((urlRequest = (UrlRequest)taskQueue.elementAt(i)).timestamp == cancelTime) {
                new StringBuffer("cancel task:").append(urlRequest.type).toString();
                urlRequest.status = 3;
                break;
            }
        }
        this.cancelTime = cancelTime;
    }
    
    /**
     * Returns the time recorded by the latest cancelTask call, or 0 once state 0 or state 8 has
     * reset it.
     */
    public final long getCancelTime() {
        return cancelTime;
    }
}
