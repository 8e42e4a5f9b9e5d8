/*
 * Holds a page's title, page number, selection and name list as mutable state with getters and
 * setters.
 */
package unnamed;

public final class PageInfo
{
    private String title;
    private int page;
    private int selected;
    public String[] names;
    
    public PageInfo() {
        this.title = "";
        this.page = 0;
        // Selection starts at -1, outside any zero-based index.
        this.selected = -1;
        // Names has no setter and stays null until assigned directly, so readers must handle null.
        this.names = null;
    }
    
    public final int getPage() {
        return this.page;
    }
    
    public final void setPage(final int page) {
        this.page = page;
    }
    
    public final String getTitle() {
        return this.title;
    }
    
    public final void setTitle(final String title) {
        this.title = title;
    }
    
    public final int getSelected() {
        return this.selected;
    }
    
    public final void setSelected(final int selected) {
        this.selected = selected;
    }
}
