/*
 * Callback invoked with the CanvasItem whose value has changed.
 */
package unnamed;

public abstract interface ValueListener
{
  public abstract void onValueChanged(CanvasItem item);
}
