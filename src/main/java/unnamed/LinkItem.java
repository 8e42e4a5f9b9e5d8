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
}
