/*
 * Mutable record of a pack's name, size, last-modified value and state, with a public index field;
 * every setter stores its argument unchecked and every getter returns the stored field.
 */
package unnamed;

public final class PackInfo {
	private String name;

	public final int getState() {
		return state;
	}

	public final void setState(int state) {
		this.state = state;
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	private long size;
	private long lastModified;

	public final long getSize() {
		return size;
	}

	public final void setSize(long size) {
		this.size = size;
	}

	public final long getLastModified() {
		return lastModified;
	}

	public final void setLastModified(long lastModified) {
		this.lastModified = lastModified;
	}

	private int state;

	public int index;
}
