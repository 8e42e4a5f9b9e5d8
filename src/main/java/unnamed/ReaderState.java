/*
 * Holds a reader's page number, page count and selected index, each starting at -1, plus a title
 * and a URL that start as empty strings; every setter stores its argument unchecked.
 */
package unnamed;

public final class ReaderState {

	/** 页码 */
	private int pageNum = -1;

	/** 总页数 */
	private int pageCount = -1;

	/** 下标 */

	private int selectedIndex = -1;

	/**
	 * Because title and URL start non-null, their getters return a string unless a caller stores
	 * null.
	 */
	private String title = "";

	private String url = "";

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String name) {
		this.title = name;
	}

	public final int getPageNum() {
		return this.pageNum;
	}

	public final void setPageNum(int code) {
		this.pageNum = code;
	}

	public final int getPageCount() {
		return this.pageCount;
	}

	public final void setPageCount(int count) {
		this.pageCount = count;
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	public final void setSelectedIndex(int category) {
		this.selectedIndex = category;
	}

	public final String getUrl() {
		return this.url;
	}

	public final void setUrl(String url) {
		this.url = url;
	}
}
