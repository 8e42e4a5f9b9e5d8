package unnamed;

/**
 * 新闻搜索结果 (DataPool.handleSearchInfo 填充)。
 */
public final class SearchResult {
    /** 总页数 */
    public int total;
    /** 当前页 */
    public int page;
    public ResponseData[] entries;

    public final void clear() {
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i] != null) {
                    entries[i].releaseAll();
                }
            }
            entries = null;
        }
        total = 0;
        page = 0;
    }
}
