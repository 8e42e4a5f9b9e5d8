package unnamed;

public final class CategoryInfo {

  private String name = "";
  private int count = 0;
  private Holder[] primaryItems = null;
  private Holder[] secondaryItems = null;

  public final Holder[] getPrimaryItems() {
    return this.primaryItems;
  }

  public final void setPrimaryItems(Holder[] primaryItems) {
    this.primaryItems = primaryItems;
  }

  public final int getCount() {
    return this.count;
  }

  public final void setCount(int count) {
    this.count = count;
  }

  public final Holder[] getSecondaryItems() {
    return this.secondaryItems;
  }

  public final void setSecondaryItems(Holder[] secondaryItems) {
    this.secondaryItems = secondaryItems;
  }

  public final String getName() {
    return this.name;
  }

  public final void setName(String name) {
    this.name = name;
  }
}
