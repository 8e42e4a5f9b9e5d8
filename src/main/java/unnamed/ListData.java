/*
 * Plain data holder with two field groups: a count and label with accessors plus parallel value,
 * weight and name arrays, and a paged-list group of total, page count and id, title and content
 * arrays.
 */
package unnamed;

public final class ListData {
    private int count;
    private String label;
    public int[] values;
    public int[] weights;
    public String[] names;
    
    public final int getCount() {
        return this.count;
    }
    
    public final void setCount(int value) {
        this.count = value;
    }
    
    public final String getLabel() {
        return this.label;
    }
    
    public final void setLabel(String text) {
        this.label = text;
    }

    /** 往期列表 (DataPool 处理 25)：总页数、当前页、各期编号/标题/内容 */
    public int total;
    public int pageCount;
    public String[] ids;
    public String[] titles;
    public String[] contents;

    /**
     * Resets only the paged-list group; count, label, values, weights and names keep their
     * contents.
     */
    public final void clear() {
        total = 0;
        pageCount = 0;
        ids = null;
        titles = null;
        contents = null;
    }
}
