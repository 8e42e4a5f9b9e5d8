/*
 * Plain holder of public parallel arrays and counters, with no behaviour of its own.
 */
package unnamed;

public final class FriendData {

    public String[] hints;
    public String[] labels;
    public int[] widths;
    public int[] heights;
    public String[] subLabels;
    public int[] subWidths;
    public int[] subHeights;
    public String[] extraLabels;
    public int rowIndex;
    public int selectedIndex;
    public int[] flags;
    public long[] ids;
    public long[] stamps;
    public long[] values;
    public int count;
    public String[] names;
    public String[] subNames;
    public String[] notes;
    public String[] extras;
    public long[] subStamps;
    public String[] tags;

    /**
     * Starts with no row or selection chosen, marked by -1, and with a count of zero.
     */
    public FriendData() {
        rowIndex = -1;
        selectedIndex = -1;
        count = 0;
    }
}
