/*
 * Selection handler that opens a NovelReaderScreen for the owner page's novel, using the mode and
 * level fixed at construction.
 */
package unnamed;

final class ActionAdapter implements SelectionListener {
	private NovelPage owner = null;
	private final int mode;
	private final int level;

	ActionAdapter(NovelPage owner, int mode, int level) {
		super();
		this.owner = owner;
		this.mode = mode;
		this.level = level;
	}

	/**
	 * The source widget and the code are both ignored.
	 */
	public final void onSelect(UiWidget source, int code) {
		NovelReaderScreen nextPage;
		nextPage = new NovelReaderScreen();
		nextPage.openChapter(owner, NovelPage.getNovelId(owner),
				mode, level, NovelPage.getNovelTitle(owner));
	}

}
