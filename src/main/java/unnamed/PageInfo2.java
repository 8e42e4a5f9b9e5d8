/*
 * Holds one page of download items together with its page number, size, title and an index.
 */
package unnamed;

public final class PageInfo2 {
	public DownloadInfo[] items;
	private int page = 0;
	private int size = 0;
	private String title = "";
	/**
	 * The index starts at -1, outside any array position, while page and size start at 0.
	 */
	private int index = -1;

	public final int getPage() {
		return this.page;
	}

	public final void setPage(int page) {
		this.page = page;
	}

	public final int getSize() {
		return this.size;
	}

	public final void setSize(int size) {
		this.size = size;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final int getIndex() {
		return this.index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}
}
