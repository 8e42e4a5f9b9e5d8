/*
 * Callback that receives an ExpandableList once a result is available.
 */
package unnamed;

public abstract interface ResultListener
{
  public abstract void onResult(ExpandableList list);
}
