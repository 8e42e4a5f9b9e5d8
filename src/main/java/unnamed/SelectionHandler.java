/*
 * On selection, creates a NovelPage and opens it with the stored home screen, the selected index
 * and 601.
 */
package unnamed;

final class SelectionHandler implements SelectionListener {

	private HomeScreen controller;

	SelectionHandler(HomeScreen ns) {
		this.controller = ns;
	}

	public final void onSelect(UiWidget src, int listIndex) {
		final NovelPage np;
		np = new NovelPage();
		np.openNovel(controller, listIndex, 601);
	}
}
