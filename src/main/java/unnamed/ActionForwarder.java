/*
 * Forwards each selection to a fresh NovelPage, opening the selected value under the category
 * fixed at construction.
 */
package unnamed;

final class ActionForwarder implements SelectionListener {

	private HomeScreen screen;
	private final int category;

	ActionForwarder(HomeScreen screen, int catalogIndex) {
		this.screen = screen;
		category = catalogIndex;
	}

	public void onSelect(UiWidget source, int value) {
		NovelPage page = new NovelPage();
		page.openNovel(screen, value, category);
	}
}
