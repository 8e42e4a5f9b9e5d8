/*
 * Plain holder for list scrolling state: arrays of section and entry names with their matching
 * info objects, plus item count, total count, page, start, end and selected indices, each read and
 * written through its own getter and setter with no checks or derived values.
 */
package unnamed;

/**
 * 用于列表滑动的参数包
 */
public final class ListPager {
	/** 章节信息 */
	public String[] sectionNames;		
	public String[] entryNames;		
	public PackInfo[] sections;
	public ArticleInfo3[] entries;
	
	/** 当前页面索引 */
	private int pageIndex;
	
	public final int getItemCount() {
		return itemCount;
	}

	/**
	 * The setters store values as given, so nothing here keeps itemCount, totalCount or the
	 * indices within the arrays' bounds.
	 */
	public final void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}

	/** 条数 */
	private int itemCount;
	
	public final int getPageIndex() {
		return pageIndex;
	}

	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public final int getTotalCount() {
		return totalCount;
	}

	public final void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	/** 总条数 */
	private int totalCount;
	
	/** 开始索引 */
	private int startIndex;
	
	public final int getStartIndex() {
		return startIndex;
	}

	public final void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public final int getEndIndex() {
		return endIndex;
	}

	public final void setEndIndex(int endIndex) {
		this.endIndex = endIndex;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/** 结束索引 */
	private int endIndex;
	
	/** 被选中索引 */
	private int selectedIndex;
}
