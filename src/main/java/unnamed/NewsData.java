package unnamed;

/**
 * 首页新闻栏数据 (2001)：新闻分类、专题、热点新闻与新闻列表。
 */
public final class NewsData {

	public String[] categoryNames;

	public long[] topicIds;
	public String[] topicNames;

	public long[] hotNewsIds;
	public int[] hotNewsTypes;
	public String[] hotNewsTags;
	public String[] hotNewsSubtitles;
	public String[] hotNewsTitles;

	public long[] listNewsIds;
	public int[] listNewsTypes;
	public String[] listNewsTags;
	public String[] listNewsSubtitles;
	public String[] listNewsTitles;
}
