/*
 * Holds a single Channel array reference, null until setItems stores one.
 */
package unnamed;

public final class ChannelListHolder {
    private Channel[] items = null;

    public final Channel[] getItems() {
        return this.items;
    }

    public final void setItems(Channel[] items) {
        this.items = items;
    }
}
