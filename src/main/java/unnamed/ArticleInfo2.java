/*
 * Holds one article's listing data as a plain mutable record of text fields, counters and two long
 * timestamps, each read and written through a final getter and setter pair. Nothing is validated
 * or derived; callers fill the fields and read them back.
 */
package unnamed;

public final class ArticleInfo2 {
	private String title;
	/**
	 * Defaults to an empty string rather than null, as url does, while title and author start as
	 * null.
	 */
	private String summary = "";
	/**
	 * Stored as a long, as createTime is; the class does no unit conversion on either timestamp.
	 */
	private long lastTime;
	private int viewCount;
	private int count;
	private int score;
	private long createTime;
	private String author;
	private int status;
	private int flag;
	private int rank;
	private String url = "";

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int count) {
		this.count = count;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getSummary() {
		return this.summary;
	}

	public final void setSummary(String summary) {
		this.summary = summary;
	}

	public final long getLastTime() {
		return this.lastTime;
	}

	public final void setLastTime(long lastTime) {
		this.lastTime = lastTime;
	}

	public final int getViewCount() {
		return this.viewCount;
	}

	public final void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}

	public final long getCreateTime() {
		return this.createTime;
	}

	public final void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public final String getAuthor() {
		return this.author;
	}

	public final void setAuthor(String author) {
		this.author = author;
	}

	public final int getStatus() {
		return this.status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getFlag() {
		return this.flag;
	}

	public final void setFlag(int flag) {
		this.flag = flag;
	}

	public final int getRank() {
		return this.rank;
	}

	public final void setRank(int rank) {
		this.rank = rank;
	}

	public final int getScore() {
		return this.score;
	}

	public final void setScore(int score) {
		this.score = score;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}

	/**
	 * These two are declared after the accessors and have getters only; nothing in this class
	 * assigns them, so each reads false.
	 */
	private boolean top;
	private boolean hot;

	public final boolean isTop() {
		return top;
	}

	public final boolean isHot() {
		return hot;
	}
}
