package unnamed;

import java.util.Hashtable;
import java.util.Vector;

/**
 * 运行时状态：服务器下发的栏目、媒体、资费，以及原版阅读的开关。
 */
public final class AppState {
    /** 图片缓存: id -> Image */
    public static Hashtable imageCache = new Hashtable();
    public static Vector sorts;
    public static Vector newsSorts;
    /** 栏目: id -> IntPair */
    public static Hashtable columns;
    public static Vector columnsType6;
    public static Vector columnsType7;
    public static Vector columnsType8;
    public static String column4Id;
    public static String column5Id;
    /** 媒体: id -> NamedBlob */
    public static Hashtable medias;
    public static NamedBlob[] mediaEntries = new NamedBlob[0];
    public static Article currentArticle;
    public static String[] feeNames;
    public static String[] feeTexts;
    public static String[] feeValues;
    public static String[] infoTexts;
    public static String helpText;
    public static int accessLevel;
    public static boolean exiting;
    public static boolean firstRun;
    public static boolean loadCancelled;
    public static boolean loggedIn;
    public static boolean omitMid;
    public static boolean bottomBarVisible;
}
