package unnamed;

/**
 * 一份报刊的期刊列表 (报刊详情页)
 */
public final class NewsListData {
	private long id;
	private String title;
	private int currentPage;
	private int pageCount;
	public ArticleInfo3[] items = null;

	public final long getId() {
		return this.id;
	}

	public final String getTitle() {
		return this.title;
	}

	public final int getCurrentPage() {
		return this.currentPage;
	}

	public final int getPageCount() {
		return this.pageCount;
	}

	public final void setId(long id) {
		this.id = id;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public final void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}
}
