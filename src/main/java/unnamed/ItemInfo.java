/*
 * Stores an id, a level, a title and a public items array; the id is read back through
 * getPageCount and the level through getCurrentPage.
 */
package unnamed;

// 排行项信息(id、标题、级别)
public final class ItemInfo {
  private int id;
  private int level;
  private String title;
  public ArticleInfo2[] items = null;

  public final int getPageCount() {
    return this.id;
  }

  public final void setId(int id) {
    this.id = id;
  }

  public final String getTitle() {
    return this.title;
  }

  public final void setTitle(String title) {
    this.title = title;
  }

  public final int getCurrentPage() {
    return this.level;
  }

  public final void setLevel(int level) {
    this.level = level;
  }
}
