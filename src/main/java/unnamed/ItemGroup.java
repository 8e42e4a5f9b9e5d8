/*
 * Pairs an int index with an array of MemberInfo items through plain accessors; items stays null
 * until set.
 */
package unnamed;

public final class ItemGroup {
	private int index;
	private MemberInfo[] items;

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final MemberInfo[] getItems() {
		return items;
	}

	public final void setItems(MemberInfo[] items) {
		this.items = items;
	}
}
