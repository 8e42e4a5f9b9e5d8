package unnamed;

/**
 * 专题里的一个投票问题
 */
public final class IssueEntry {
	/** 问题 */
	private String title;
	/** 每人可投的票数 */
	private int count;
	/** 各选项的 id */
	public int ids[] = null;
	/** 各选项的文字 */
	public String counts[] = null;
	/** 各选项的得票数 */
	public int texts[] = null;

	public final String getTitle() {
		return this.title;
	}

	public final int getCount() {
		return this.count;
	}

	/** 设置 (DataSet 解析 2126) */
	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setCount(int count) {
		this.count = count;
	}
}
