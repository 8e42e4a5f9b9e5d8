package unnamed;

public final class ItemGroup {
	private int index;
	private ItemEntry[] items;

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final ItemEntry[] getItems() {
		return items;
	}

	public final void setItems(ItemEntry[] items) {
		this.items = items;
	}
}
