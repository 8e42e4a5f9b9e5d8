/*
 * Holds a category's name, a count and two ImageCache arrays behind plain getters and setters that
 * do no checks. The arrays are kept and returned by reference, so callers share them. Both arrays
 * start null and the name starts empty.
 */
package unnamed;

public final class CategoryInfo {

  private String name = "";
  private int count = 0;
  private ImageCache[] primaryItems = null;
  private ImageCache[] secondaryItems = null;

  public final ImageCache[] getPrimaryItems() {
    return this.primaryItems;
  }

  public final void setPrimaryItems(ImageCache[] primaryItems) {
    this.primaryItems = primaryItems;
  }

  public final int getCount() {
    return this.count;
  }

  public final void setCount(int count) {
    this.count = count;
  }

  public final ImageCache[] getSecondaryItems() {
    return this.secondaryItems;
  }

  public final void setSecondaryItems(ImageCache[] secondaryItems) {
    this.secondaryItems = secondaryItems;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }
}
