/*
 * Holds a batch of AdItem entries with an update time and an item count that is stored separately
 * and not derived from items.
 */
package unnamed;

public final class TimedBlock {
    private long timestamp;  //更新时间
    private int count; //数据项数。
    public AdItem[] items;

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(long update) {
        this.timestamp = update;
    }

    public final int getCount() {
        return this.count;
    }

    public final void setCount(int count) {
        this.count = count;
    }
}
