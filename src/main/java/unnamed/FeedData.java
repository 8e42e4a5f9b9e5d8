package unnamed;

/**
 * 报刊列表的一页 (NewsListScreen2：最新更新 2141 / 报刊排行 2142)。
 */
public final class FeedData {

	/** 当前页 (从 1 开始) */
	public int currentPage;

	/** 总页数 */
	public int pageTotal;

	/** 报刊编号与名称 */
	public long[] feedIds;
	public String[] feedTitles;
}
