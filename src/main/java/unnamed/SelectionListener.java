/*
 * Callback that a widget invokes with itself and an id when it is selected.
 */
package unnamed;

public interface SelectionListener {
	
	public abstract void onSelect(UiWidget src, int itemId);
}
