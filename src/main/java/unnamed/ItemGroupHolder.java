/*
 * Holds an ItemGroup2 array, null until set, and an int count that is stored separately from the
 * array's length.
 */
package unnamed;

public final class ItemGroupHolder {
    private int count;
    private ItemGroup2[] items = null;

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final ItemGroup2[] getItems() {
        return this.items;
    }

    public final void setItems(ItemGroup2[] items) {
        this.items = items;
    }
}
