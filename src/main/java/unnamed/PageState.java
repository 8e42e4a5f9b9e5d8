package unnamed;

/**
 * 本期导读的版面与新闻列表 (请求 66)。
 */
public final class PageState {
    public static int pageCount;
    public static int currentPage;
    public static int extraCount;
    public static int pageSize;
    public static int totalCount;
    public static boolean hasFirstPage;
    public static String[] texts;
    public static long[] ids;
    public static boolean[] pageMarkers;

    public PageState() {
    }
}
