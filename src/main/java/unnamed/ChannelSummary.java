/*
 * Mutable holder for one channel's summary: a name, a description, an image URL string and an
 * article count, each kept in a private field and read or written through a final getter and
 * setter that store values unchecked.
 */
package unnamed;

/**
 * <p>
 * 频道摘要
 * </p>
 * 
 * 频道名
 * 
 * 频道描述
 * 
 * 频道图标
 * 
 * 频道文章数量
 */

public final class ChannelSummary {
	private String name;

	private String description;

	private String imageUrl;

	/**
	 * Starts at zero until setCount is called.
	 */
	private int count;

	public final String getName() {
		return this.name;
	}

	public final void setName(String description) {
		this.name = description;
	}

	public final String getDescription() {
		return this.description;
	}

	public final void setDescription(String name) {
		this.description = name;
	}

	public final String getImageUrl() {
		return this.imageUrl;
	}

	public final void setImageUrl(String description) {
		this.imageUrl = description;
	}

	public final int getCount() {
		return this.count;
	}

	public final void setCount(int count) {
		this.count = count;
	}
}
