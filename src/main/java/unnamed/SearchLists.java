package unnamed;

/**
 * 百闻搜索 (2133) 的结果：博友、报刊、圈子、小说四类列表，当前页与总页数。
 */
public final class SearchLists {
    public int total;
    public int page;
    public int pageCount;

    /** 博友 */
    public long[] bloggerIds;
    public String[] bloggerNames;
    public String[] bloggerInfo;
    public int[] bloggerFans;
    public int[] bloggerPosts;

    /** 报刊 */
    public long[] paperIds;
    public String[] paperNames;
    public String[] paperInfo;

    /** 圈子 */
    public long[] groupIds;
    public String[] groupNames;
    public int[] groupMembers;

    /** 小说 */
    public long[] novelIds;
    public String[] novelTitles;
    public String[] novelAuthors;
    public String[] novelSummaries;
}
