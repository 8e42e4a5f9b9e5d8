/*
 * Selection callback that, whatever widget or action fires it, asks HomeScreen for the novel rank
 * at the index fixed at construction.
 */
package unnamed;

final class ActionCallback implements SelectionListener {
	private HomeScreen parentScreen = null;
	private final int index;

	ActionCallback(HomeScreen homescreen, int index1) {
		this.parentScreen = homescreen;
		index = index1;
	}

	public final void onSelect(UiWidget source, int actionId) {
		HomeScreen.requestNovelRank(parentScreen, index);
	}

}
