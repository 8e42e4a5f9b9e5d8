package unnamed;

/**
 * 服务列表/频道里的一条广告
 */
public final class Ad {
	private long id;
	/** 动作: 1/2 打开新闻, 其它交给 onItemAction */
	private int type;
	private String title;
	private String target;
	/** 客服电话 */
	private String phone;

	public final long getId() {
		return this.id;
	}

	public final int getType() {
		return this.type;
	}

	public final String getTitle() {
		return this.title;
	}

	public final String getTarget() {
		return this.target;
	}

	public final String getPhone() {
		return this.phone;
	}

	public Ad(long id, int type, String title, String target, String phone) {
		this.id = id;
		this.type = type;
		this.title = title;
		this.target = target;
		this.phone = phone;
	}
}
