package unnamed;

/**
 * 设置回复 (908) 中 nincs 段的条目组。
 */
public final class EntryGroup {
    public ResponseData[] entries;

    public final void release() {
        if (entries != null) {
            for (int i = 0; i < entries.length; i++) {
                if (entries[i] != null) {
                    entries[i].releaseAll();
                }
            }
            entries = null;
        }
    }
}
