package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 栏目内容
 */
public final class ColumnStore {
	/** 版面id */
	public long[] ids;
	/** 版面下话题是否可见 */
	public boolean enableArticle[];
	/** 版面名称 */
	public String[] titles;
	/** 该版面下话题数 */
	public int[] counts;
	/** 版面类型 */
	public int[] types;

	/** 话题id */
	public long[][] idMatrix;

	/** 话题index */
	public int[][] indexMatrix;

	/** 话题上次查看的时间 */
	public long[][] timeMatrix;

	/** 话题标题 */
	public String[][] textMatrix;

	/** 话题摘要 */
	public String[][] summaryMatrix;
	
	/** 话题图片链接 */
	public String[][] urlMatrix;
	
	/** 话题图片 */
	public Image[][] imageMatrix;
	
	/** 订阅的话题标题 */
	public String[][] nameMatrix;

	/** 发表时间 */
	public long[] dates;

	/** 话题更新时间 */
	public long[] updateTimes;

	/** 新闻的作者 */
	public String[] authors;

	/** 分级 */
	public int[] ranks;

	/** 话题来源 */
	public String[] sources;

	/** 话题关键字 */
	public String[] tags;

	/** 最后查看时间 */
	public long[] lastReadTimes;

	/** 最后修改时间 */
	public long[] modifiedTimes;

	/** 话题封面 */
	public String[] covers;

	/** 文章大小 */
	public int[] sizes;

	/** 封面描述 */
	public String[] descriptions;

	public String[] links;

	/** 创建时间 */
	public long[] createdTimes;

	/** 过期时间 */
	public long[] expiryTimes;

	/** 标签 */
	public String[] labels;

	public int[] codes;

	/** 订阅 */
	public String[] notes;

	public String[] extras;
}
