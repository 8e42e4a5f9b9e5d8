/*
 * Holds a current page index and a page count, both starting at zero, plus a public array of
 * channel ads that stays null until a caller assigns it.
 */
package unnamed;

public final class PagingState {

	/** 页号(当前页) */

	private int pageIndex = 0;

	/** 总页数 */

	private int pageCount = 0;

	/** 频道的广告列表 */

	public Ad channels[] = null;

	public final int getPageIndex() {
		return this.pageIndex;
	}

	public final void setPageIndex(int pageIndex) {
		this.pageIndex = pageIndex;
	}

	public final int getPageCount() {
		return this.pageCount;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

}
