/*
 * A two-tab canvas that lists collected media on the first tab and novels on the second, page by
 * page, from a shared ListPager. Building a panel copies the current page into mediaItems or
 * novelItems and adds one label plus a divider per entry, and a PagedSelector when there are
 * several pages; onResume then fits the menu commands to the selected tab and its list. Paging
 * commands and pager selections null the cached list and call requestCollection with a 1-based
 * page and type 1 for media or 0 for novels. Delete queues a request through DataPool, selecting a
 * media label records a stat in DataPool.groups.rankEntry, and selecting a novel opens
 * NovelReaderScreen.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

public final class ReportNovelScreen extends NewsBaseCanvas implements
		SelectionListener, Refreshable {
	/**
	 * Tab order matters: mediaPanel is added first, and every branch on toolbar.getSelectedIndex()
	 * treats 0 as this tab and 1 as novelPanel.
	 */
	private ItemListPanel mediaPanel = new ItemListPanel("\u62a5\u520a");
	private ItemListPanel novelPanel = new ItemListPanel("\u5c0f\u8bf4");
	private Command2 prevMediaCommand = new Command2("\u4e0a\u4e00\u9875");
	private Command2 nextMediaCommand = new Command2("\u4e0b\u4e00\u9875");
	private Command2 deleteCommand = new Command2("\u5220\u9664");
	private Command2 openCommand = new Command2("\u6253\u5f00");
	private Command2 returnCommand = new Command2("\u8fd4\u56de");
	/**
	 * mediaItems and novelItems cache the current page of each tab. Null means the page must be
	 * rebuilt from listPager, and the paging commands set them to null before asking for a new
	 * page.
	 */
	private Vector mediaItems = null;
	private Vector novelItems = null;
	private PagedSelector mediaPager = null;
	private PagedSelector novelPager = null;
	private Command2 introCommand = new Command2("\u5c0f\u8bf4\u4ecb\u7ecd");
	private Command2 readCommand = new Command2("\u7ee7\u7eed\u9605\u8bfb");
	private TextLabel[] mediaButtons = null;
	private TextLabel[] novelButtons = null;
	private ListPager listPager = null;

	public ReportNovelScreen(ListPager info, int tabIndex) {
		super((byte) 0);
		listPager = info;
		toolbar = new ItemStrip();
		toolbar.setListener(this);
		toolbar.addTextItem(mediaPanel);
		toolbar.addTextItem(novelPanel);
		// Only the media tab is filled here, from the first getPageIndex() entries of
		// info.entries.
		int index = 0;
		mediaItems = new Vector();
		index = info.getPageIndex();
		for (int i = 0; i < index; i++)
			mediaItems.addElement(info.entries[i]);
		buildMediaPanel();
		// onResume must run after the panel is built, so the commands are enabled or disabled
		// according to the loaded list.
		onResume();
	}

	public void buildMediaPanel() {
		mediaPanel.clearItems();
		if (mediaItems == null) {
			mediaItems = new Vector();
			int len = listPager.getPageIndex();
			for (int i = 0; i < len; i++)
				mediaItems.addElement(listPager.entries[i]);
		}
		int total = mediaItems.size();
		if (total == 0) {
			mediaPanel.appendItem(new TextLabel("\u60a8\u8fd8\u6ca1\u6709\u6536\u85cf\u62a5\u520a"));
		}
		mediaButtons = new TextLabel[total];
		for (int i = 0; i < total; i++) {
			// Each caption is the title followed by the matching entryNames value in parentheses,
			// for example "Title(Name)", which onSelect later cuts at the first '('. Every label
			// is followed by a divider, so a label's panel index divided by 2 is its position in
			// mediaItems.
			mediaButtons[i] = new TextLabel((new StringBuffer(String
					.valueOf(((ArticleInfo3) mediaItems
							.elementAt(i)).getTitle()))).append("(").append(
					listPager.entryNames[i]).append(")").toString(), 0x34785,
					0xfff495, true);
			if (i == 0)
				mediaButtons[i].setEnabled(true);
			mediaButtons[i].setVisible(true);
			mediaButtons[i].setListener(this);
			mediaButtons[i].setValue((int) ((ArticleInfo3) mediaItems.elementAt(i))
					.getId());
			mediaPanel.appendItem(mediaButtons[i]);
			mediaPanel.appendItem(new DividerItem(1));
		}

		// The code treats getTotalCount() as the number of media pages and getItemCount() as the
		// 1-based current page, so the 0-based pager index is one less; a single page gets no
		// pager.
		int selector = listPager.getTotalCount();
		if (selector > 1) {
			mediaPager = new PagedSelector(selector, 6);
			mediaPager.setSelectedIndex(listPager.getItemCount() - 1);
			mediaPager.setShowCounter(true);
			mediaPager.setCounterValue(listPager.getItemCount());
			mediaPager.setListener(this);
			mediaPanel.appendItem(mediaPager);
		}
	}

	/**
	 * Mirrors buildMediaPanel for novels, using sections and sectionNames, with getSelectedIndex()
	 * as the page count and getStartIndex() as the current page. The labels carry no value, so
	 * findNovel locates a novel by label identity.
	 */
	public void buildNovelPanel() {
		novelPanel.clearItems();
		if (novelItems == null) {
			int len = listPager.getEndIndex();
			novelItems = new Vector();
			for (int i = 0; i < len; i++)
				novelItems.addElement(listPager.sections[i]);
		}
		int lenTemp = novelItems.size();
		if (lenTemp != 0) {
			novelButtons = new TextLabel[lenTemp];
			for (int i = 0; i < lenTemp; i++) {
				novelButtons[i] = new TextLabel((new StringBuffer(String
						.valueOf(((PackInfo) novelItems.elementAt(i)).getName())))
						.append("(").append(listPager.sectionNames[i]).append(
								")").toString(), 0x34785, 0xfff495, true);
				if (i == 0)
					novelButtons[i].setEnabled(true);
				novelButtons[i].setVisible(true);
				novelButtons[i].setListener(this);
				novelPanel.appendItem(novelButtons[i]);
				novelPanel.appendItem(new DividerItem(1));
			}

		} else {
			novelPanel.appendItem(new TextLabel("\u60a8\u8fd8\u6ca1\u6709\u6536\u85cf\u5c0f\u8bf4"));
		}
		int selector = listPager.getSelectedIndex();
		if (selector > 1) {
			novelPager = new PagedSelector(selector, 6);
			novelPager.setSelectedIndex(listPager.getStartIndex() - 1);
			novelPager.setShowCounter(true);
			novelPager.setCounterValue(listPager.getStartIndex());
			novelPager.setListener(this);
			novelPanel.appendItem(novelPager);
		}
	}

	public void onVisibilityChanged(boolean flag) {
		onResume();
	}

	/**
	 * Rebuilds the menu for the current tab: openCommand for media, or readCommand and
	 * introCommand for novels, then previous, next, delete and return. Previous is disabled on
	 * page 1 and next on the last page, and the item commands are disabled when the tab's list is
	 * missing or empty.
	 */
	public void onResume() {
		menuBar.clearItems();
		if (toolbar.getSelectedIndex() == 0) {
			menuBar.addCommand(openCommand);
		} else {
			menuBar.addCommand(readCommand);
			menuBar.addCommand(introCommand);
		}
		menuBar.addCommand(prevMediaCommand);
		menuBar.addCommand(nextMediaCommand);
		nextMediaCommand.setNavCode(16);
		prevMediaCommand.setNavCode(2);
		if (toolbar.getSelectedIndex() == 0) {
			if (listPager.getItemCount() <= 1) {
				prevMediaCommand.setDisabled(true);
			} else {
				prevMediaCommand.setDisabled(false);
			}
		} else if (listPager.getStartIndex() <= 1) {
			prevMediaCommand.setDisabled(true);
		} else {
			prevMediaCommand.setDisabled(false);
		}
		if (toolbar.getSelectedIndex() == 0) {
			if (listPager.getItemCount() >= listPager.getTotalCount()) {
				nextMediaCommand.setDisabled(true);
			} else {
				nextMediaCommand.setDisabled(false);
			}

		} else if (listPager.getStartIndex() >= listPager.getSelectedIndex()) {
			nextMediaCommand.setDisabled(true);
		} else {
			nextMediaCommand.setDisabled(false);
		}
		menuBar.addCommand(deleteCommand);
		if (toolbar.getSelectedIndex() == 0
				&& (mediaItems == null || mediaItems.size() == 0)) {
			openCommand.setDisabled(true);
			deleteCommand.setDisabled(true);
		} else if (toolbar.getSelectedIndex() == 1
				&& (novelItems == null || novelItems.size() == 0)) {
			introCommand.setDisabled(true);
			readCommand.setDisabled(true);
			deleteCommand.setDisabled(true);
		} else {
			openCommand.setDisabled(false);
			introCommand.setDisabled(false);
			readCommand.setDisabled(false);
			deleteCommand.setDisabled(false);
		}
		menuBar.addCommand(returnCommand);
	}

	/**
	 * Queues a deletion request with the given id as the ccid parameter, and sets lastRequestId to
	 * the request's timestamp before queuing. Callers pass getTime() for media and
	 * getLastModified() for novels as the id.
	 */
	private void requestReport(long id) {
		UrlRequest request = new UrlRequest(2129, Config.collectionDeleteAction);
		request.putParam("ccid", (new StringBuffer()).append(id).toString());
		lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	public void removeSelectedMedia() {
		// Dividing by 2 skips the divider after each label. entryNames is shifted left to stay
		// aligned with mediaItems, which leaves its last slot duplicated, so [a, b, c] with index
		// 0 becomes [b, c, c]. The panel itself is not rebuilt here.
		int index = mediaPanel.getSelectedIndex() / 2;
		mediaItems.removeElementAt(index);
		System.arraycopy(listPager.entryNames, index + 1, listPager.entryNames, index, listPager.entryNames.length - index - 1);
	}

	public void removeSelectedNovel() {
		// Works like removeSelectedMedia, on novelItems and sectionNames.
		int index = novelPanel.getSelectedIndex() / 2;
		novelItems.removeElementAt(index);
		System.arraycopy(listPager.sectionNames, index + 1, listPager.sectionNames, index, listPager.sectionNames.length - index - 1);
	}

	/**
	 * Navigation runs first, and keys the base canvas does not handle go to the tab strip; the
	 * method always returns 0.
	 */
	public int adjust(int keyCode) {
		navigate(keyCode);
		boolean handled = super.handleKey(keyCode);
		if (handled)
			return 0;
		else {
			toolbar.handleKey(keyCode);
			return 0;
		}
	}

	public void onPressed(int x, int y) {
		// A press reaches the tab strip only when the menu is closed, floatButton and promptBar
		// are selected and no statusPanel is shown. Otherwise an open menu takes the press, or
		// failing that an unselected statusPanel does.
		if (!menuBar.isOpen() && floatButton.selected && this.promptBar.selected
				&& statusPanel == null) {
			toolbar.onPointerPressed(x, y);
		} else {
			if (menuBar.isOpen()) {
				menuBar.handlePointerPress(x, y);
				return;
			}
			if (statusPanel != null && !statusPanel.selected)
				statusPanel.onPressed(x, y);
		}
	}

	/**
	 * 0 chooses the media tab and any other value the novel tab. Page 1 is requested only when
	 * that tab's list is not loaded yet, with type 1 for media and 0 for novels.
	 */
	public void refresh(int nextPageIndex) {
		if (nextPageIndex == 0) {
			if (mediaItems == null) {
				showTip();
				requestCollection(1, 1);
			}
		} else if (novelItems == null) {
			showTip();
			requestCollection(1, 0);
		}
		onResume();
	}

	public void onCommand(Command2 nav, int value) {
		if (nav == readCommand) {
			CanvasItem item = novelPanel.getSelectedItem();
			if (item instanceof TextLabel)
				openNovelChapter((TextLabel) item);
		} else if (nav == introCommand) {
			CanvasItem item = novelPanel.getSelectedItem();
			if (item instanceof TextLabel) {
				TextLabel label = (TextLabel) item;
				PackInfo novel = findNovel(label);
				(new NovelPage()).openNovel(this, novel.index, 610);
			}
		} else if (nav == openCommand) {
			if (toolbar.getSelectedIndex() == 0) {
				// The stat and rankEntry use the label's stored value, which buildMediaPanel set
				// to the item's id; here the caption is kept whole, unlike in onSelect.
				long id = ((TextLabel) mediaPanel.getSelectedItem()).getValue();
				String name = ((TextLabel) mediaPanel.getSelectedItem())
						.getCaption();
				sendPlayStat((int) id, 409);
				if (DataPool.groups.rankEntry == null) {
					DataPool.groups.rankEntry = new RankEntry();
				}
				DataPool.groups.rankEntry.setName(name);
				DataPool.groups.rankEntry.setId(id);
			}
		} else if (nav == deleteCommand) {
			if (toolbar.getSelectedIndex() == 0
					&& mediaPanel.getSelectedIndex() / 2 < mediaItems.size()) {
				showTip();
				requestReport(((ArticleInfo3) mediaItems.elementAt(mediaPanel
						.getSelectedIndex() / 2)).getTime());
			} else if (toolbar.getSelectedIndex() == 1
					&& novelPanel.getSelectedIndex() / 2 < novelItems.size()) {
				showTip();
				requestReport(((PackInfo) novelItems.elementAt(novelPanel
						.getSelectedIndex() / 2)).getLastModified());
			}
		} else if (nav == prevMediaCommand) {
			if (toolbar.getSelectedIndex() == 0) {
				if (listPager.getItemCount() > 1) {
					// Clearing the list marks it for refilling from listPager on the next build.
					mediaItems = null;
					requestCollection(listPager.getItemCount() - 1, 1);
				}
			} else if (listPager.getStartIndex() > 1) {
				novelItems = null;
				requestCollection(listPager.getStartIndex() - 1, 0);
			}
			onResume();
		} else if (nav == nextMediaCommand) {
			if (toolbar.getSelectedIndex() == 0) {
				if (listPager.getItemCount() < listPager.getTotalCount()) {
					mediaItems = null;
					requestCollection(listPager.getItemCount() + 1, 1);
				}
			} else if (listPager.getStartIndex() < listPager.getSelectedIndex()) {
				novelItems = null;
				requestCollection(listPager.getStartIndex() + 1, 0);
			}
			onResume();
		} else if (nav == returnCommand) {
			// Leaving the screen clears both page caches and DataPool.groups.reports before
			// returning to the previous screen.
			mediaItems = null;
			novelItems = null;
			DataPool.groups.reports = null;
			MainMIDLet.getCanvas().goBack();
		}
	}

	public void onSelect(UiWidget widget, int value) {
		if (widget instanceof TextLabel) {
			if (toolbar.getSelectedIndex() == 0) {
				String name = ((TextLabel) mediaPanel.getSelectedItem())
						.getCaption();
				// Strips the "(name)" suffix added in buildMediaPanel, so "Title(Name)" becomes
				// "Title"; a title that itself contains '(' is cut at that point too.
				int index = name.indexOf('(');
				if (index != -1)
					name = name.substring(0, index);
				sendPlayStat(value, 409);
				if (DataPool.groups.rankEntry == null) {
					DataPool.groups.rankEntry = new RankEntry();
				}
				DataPool.groups.rankEntry.setName(name);
				DataPool.groups.rankEntry.setId(value);
				return;
			}
			openNovelChapter((TextLabel) widget);
		} else if (widget.equals(mediaPager)) {
			mediaItems = null;
			// The pager index is 0-based while pages are 1-based, hence the +1.
			requestCollection(mediaPager.getSelectedIndex() + 1, 1);
		} else if (widget.equals(novelPager)) {
			novelItems = null;
			requestCollection(novelPager.getSelectedIndex() + 1, 0);
		}
	}

	/**
	 * Cuts the caption at its first newline, then opens the reader with the novel's index, its
	 * size narrowed to int, and its state; findNovel must find the label for this to go ahead.
	 */
	private void openNovelChapter(TextLabel label) {
		PackInfo novel = findNovel(label);
		String name = label.getCaption();
		int index = name.indexOf('\n');
		if (index != -1)
			name = name.substring(0, index);
		index = novel.index;
		long size = novel.getSize();
		int state = novel.getState();
		NovelReaderScreen reader = new NovelReaderScreen();
		reader.openChapterWithBookmark(this, index, (int) size, state,
				name, 610);
	}

	/**
	 * Matches by reference against novelButtons, and uses position i in novelItems because
	 * buildNovelPanel filled both in the same order. Returns null for a null label or before the
	 * buttons exist.
	 */
	private PackInfo findNovel(TextLabel item) {
		if (novelButtons == null || item == null)
			return null;
		for (int i = 0; i < novelButtons.length; i++) {
			if (item != novelButtons[i])
				continue;
			PackInfo novel = (PackInfo) novelItems.elementAt(i);
			return novel;
		}

		return null;
	}
}
