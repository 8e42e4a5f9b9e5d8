package unnamed;

/**
 * 专题栏目里的一条链接: [分类] 标题 链接
 */
public final class LinkItem {
	private long id;
	private String category;
	private String title;
	private String link;

	public final long getId() {
		return this.id;
	}

	public final String getCategory() {
		return this.category;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getLink() {
		return this.link;
	}

	/** 设置 (DataSet 解析 2125/2126) */
	public final void setId(long id) {
		this.id = id;
	}

	public final void setCategory(String category) {
		this.category = category;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final void setLink(String link) {
		this.link = link;
	}
}
