package unnamed;

import java.util.Vector;

/**
 * 应用配置：JAD 属性 (MainMIDLet)、当前报刊，以及服务器下发的升级与订阅信息。
 */
public final class AppConfig {
    /** 版本标识 sv */
    public static String buildId;
    /** 版本号 version */
    public static String appVersion;
    /** 渠道代码 obj */
    public static String objCode;
    /** 客户端类型 ct */
    public static String channel = "103";
    /** 当前报刊 mid */
    public static String selectedId;
    /** 当前版面 lid */
    public static String lid;
    /** 当前期号 niid */
    public static String issueId;
    /** 订阅列表中选中的一项 */
    public static int mediaIndex;
    /** 订阅产品 */
    public static long[] rtIds;
    public static String[] rtNames;
    public static String[] rtTexts;
    public static String[] widgetNames;
    public static String[] widgetValues;
    public static String serviceText;
    /** 订阅短信的内容与号码 */
    public static Vector smsList;
    public static String smsNumber;
    /** 升级: 1 = 有新版本 */
    public static int updateCheck;
    public static int forceUpdate;
    public static String updateUrl;
    public static String updateMessage;
    public static int displayMode;
    public static int textSize;
}
