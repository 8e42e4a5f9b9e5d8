/*
 * Screen that lists one page of search results for a keyword in one of four categories chosen by
 * pageType, each drawing rows from a different set of arrays in DataPool.groups.results. loadPage
 * queues a UrlRequest with the page number, category and URL-encoded keyword into DataPool. While
 * results is null, onLoad shows a waiting label and requests page 1; otherwise it builds a header,
 * one selectable row per result and a page selector. Selecting a row dispatches by pageType to a
 * follow-up request or screen. Back clears the shared results, so a later onLoad sees null and
 * requests page 1 again.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

public final class SearchResultPage extends NewsBaseCanvas implements SelectionListener {
	private String keyword;
	private WrapLabel header;
	private PagedSelector pager;
	private Command2 backButton;
	private Command2 openButton;
	private Command2 prevButton;
	private Command2 nextButton;
	private WrapLabel[] postItems;
	private WrapLabel[] groupItems;
	private WrapLabel[] userItems;
	private WrapLabel[] novelItems;
	/**
	 * 0 lists bloggers, 1 papers, 2 circles, 3 novels; any other value adds no rows.
	 */
	private int pageType = 0;

	/**
	 * onLoad runs last because it reads keyword and pageType, which must already be set.
	 */
	public SearchResultPage(String title, int type) {
		super((byte) 0);
		header = null;
		pager = null;
		backButton = new Command2("返回");
		openButton = new Command2("打开");
		prevButton = new Command2("上一页");
		nextButton = new Command2("下一页");
		postItems = null;
		groupItems = null;
		userItems = null;
		novelItems = null;
		pageType = type;
		keyword = title;
		content = new ItemListPanel("百 闻 搜 索");
		onLoad();
	}

	/**
	 * Rebuilds the menu from scratch. Previous and next appear only when there is more than one
	 * page, and are disabled on the first and last page respectively.
	 */
	public void onResume() {
		menuBar.clearItems();
		menuBar.addCommand(openButton);
		if ((DataPool.groups.results != null) && (DataPool.groups.results.pageCount > 1)) {
			menuBar.addCommand(nextButton);
			menuBar.addCommand(prevButton);
			nextButton.setNavCode(16);
			prevButton.setNavCode(2);
			if (DataPool.groups.results.page == 1)
				prevButton.setDisabled(true);
			else {
				prevButton.setDisabled(false);
			}
			if (DataPool.groups.results.page == DataPool.groups.results.pageCount)
				nextButton.setDisabled(true);
			else {
				nextButton.setDisabled(false);
			}
		}
		menuBar.addCommand(backButton);
	}

	public void onLoad() {
		onResume();
		content.clearItems();
		// With no results yet, only the waiting label is shown and page 1 is requested; no rows,
		// pager or relayout are produced on this path.
		if (DataPool.groups.results == null) {
			content.addItem(new TextLabel("正在下载内容,请稍等..."));
			showTip();
			loadPage(1);
			return;
		}

		switch (pageType) {
			case 0 :
				showVoiceResults();
				break;
			case 1 :
				showNewsResults();
				break;
			case 2 :
				showGroupResults();
				break;
			case 3 :
				showUserResults();
		}
		// The selector is zero-based while results.page is one-based, hence page - 1; onSelect
		// adds the 1 back.
		if (DataPool.groups.results.pageCount > 1) {
			pager = new PagedSelector(DataPool.groups.results.pageCount, 6);
			pager.setSelectedIndex(DataPool.groups.results.page - 1);
			pager.setShowCounter(true);
			pager.setCounterValue(DataPool.groups.results.page);
			pager.setListener(this);
			content.addItem(pager);
		}
		content.relayout();
	}

	/**
	 * Lists blogger search results: a color-coded header, then one entry per blogger with name, info, fan and post counts.
	 */
	private void showVoiceResults() {
		int total = DataPool.groups.results.total;
		String headerText = "\"" + keyword + "\"博友搜索结果: 共" + total + "条";
		int[] colors = new int[]{3621197, 3769386, 3621197, 3769386, 3621197};
		// Color run starts: opening quote, keyword, closing quote plus the 10-character label,
		// total digits, trailing character; e.g. keyword "ab" with total 37 gives 0, 1, 3, 13, 15.
		int[] offsets = new int[]{
			0,
			1,
			1 + keyword.length(),
			1 + keyword.length() + 10,
			1 + keyword.length() + 10 + new StringBuffer(String.valueOf(total)).toString().length()
		};
		header = new WrapLabel(headerText, colors, offsets);
		header.setVisible(false);
		content.addItem(header);
		content.addItem(new DividerItem(1));
		// Sized by bloggerIds, so the name, info, fan and post arrays must be at least as long.
		postItems = new WrapLabel[DataPool.groups.results.bloggerIds.length];
		for (int idx = 0; idx < postItems.length; idx++) {
			String authorPrefix = "[" + DataPool.groups.results.bloggerNames[idx] + "]  ";
			String stats = DataPool.groups.results.bloggerInfo[idx] + "  粉丝数:" + DataPool.groups.results.bloggerFans[idx]
					+ "  博文数:" + DataPool.groups.results.bloggerPosts[idx];
			// Two color runs: the bracketed name, then the stats starting at
			// authorPrefix.length().
			postItems[idx] = new WrapLabel(authorPrefix + stats, new int[]{289242, 17544}, new int[]{0, authorPrefix.length()});
			postItems[idx].setSelectedColors(new int[]{16578977, 16578977});
			postItems[idx].setListener(this);
			// onSelect receives this id as its idx argument and compares it with the user id.
			postItems[idx].setActionId((int) DataPool.groups.results.bloggerIds[idx]);
			if (idx == 0) {
				postItems[idx].setEnabled(true);
			}
			content.addItem(postItems[idx]);
			content.addItem(new DividerItem(1));
		}
	}

	/**
	 * Builds the same header and row layout as the blogger list, using paper names and info, with
	 * each row carrying the paper id as its action id.
	 */
	private void showNewsResults() {
		int total = DataPool.groups.results.total;
		String headerText = "\"" + keyword + "\"报刊搜索结果: 共" + total + "条";
		int[] colors = new int[]{3621197, 3769386, 3621197, 3769386, 3621197};
		int[] offsets = new int[]{
			0,
			1,
			1 + keyword.length(),
			1 + keyword.length() + 10,
			1 + keyword.length() + 10 + new StringBuffer(String.valueOf(total)).toString().length()
		};
		header = new WrapLabel(headerText, colors, offsets);
		header.setVisible(false);
		content.addItem(header);
		content.addItem(new DividerItem(1));
		// Sized by paperNames, so paperInfo and paperIds must be at least as long.
		groupItems = new WrapLabel[DataPool.groups.results.paperNames.length];
		for (int idx = 0; idx < groupItems.length; idx++) {
			String authorPrefix = "[" + DataPool.groups.results.paperNames[idx] + "]  ";
			String body = DataPool.groups.results.paperInfo[idx];
			groupItems[idx] = new WrapLabel(authorPrefix + body, new int[]{289242, 17544}, new int[]{0, authorPrefix.length()});
			groupItems[idx].setSelectedColors(new int[]{16578977, 16578977});
			groupItems[idx].setListener(this);
			groupItems[idx].setActionId((int) DataPool.groups.results.paperIds[idx]);
			if (idx == 0) {
				groupItems[idx].setEnabled(true);
			}
			content.addItem(groupItems[idx]);
			content.addItem(new DividerItem(1));
		}
	}

	/**
	 * Each circle row shows its bracketed name and a member count, and carries the circle id as
	 * its action id.
	 */
	private void showGroupResults() {
		int total = DataPool.groups.results.total;
		String headerText = "\"" + keyword + "\"圈子搜索结果: 共" + total + "条";
		int[] colors = new int[]{3621197, 3769386, 3621197, 3769386, 3621197};
		int[] offsets = new int[]{
			0,
			1,
			1 + keyword.length(),
			1 + keyword.length() + 10,
			1 + keyword.length() + 10 + new StringBuffer(String.valueOf(total)).toString().length()
		};
		header = new WrapLabel(headerText, colors, offsets);
		header.setVisible(false);
		content.addItem(header);
		content.addItem(new DividerItem(1));
		userItems = new WrapLabel[DataPool.groups.results.groupIds.length];
		for (int idx = 0; idx < userItems.length; idx++) {
			String authorPrefix = "[" + DataPool.groups.results.groupNames[idx] + "]  ";
			String memberInfo = "共" + DataPool.groups.results.groupMembers[idx] + "人";
			userItems[idx] = new WrapLabel(authorPrefix + memberInfo, new int[]{289242, 17544}, new int[]{0, authorPrefix.length()});
			userItems[idx].setSelectedColors(new int[]{16578977, 16578977});
			userItems[idx].setListener(this);
			userItems[idx].setActionId((int) DataPool.groups.results.groupIds[idx]);
			if (idx == 0) {
				userItems[idx].setEnabled(true);
			}
			content.addItem(userItems[idx]);
			content.addItem(new DividerItem(1));
		}
	}

	/**
	 * Each novel row puts the bracketed title and author on one line and the summary on the next.
	 * The rows are added with appendItem, with a relayout after each one.
	 */
	private void showUserResults() {
		int total = DataPool.groups.results.total;
		String headerText = "\"" + keyword + "\"小说搜索结果: 共" + total + "条";
		int[] colors = new int[]{3621197, 3769386, 3621197, 3769386, 3621197};
		int[] offsets = new int[]{
			0,
			1,
			1 + keyword.length(),
			1 + keyword.length() + 10,
			1 + keyword.length() + 10 + new StringBuffer(String.valueOf(total)).toString().length()
		};
		header = new WrapLabel(headerText, colors, offsets);
		header.setVisible(false);
		content.addItem(header);
		content.addItem(new DividerItem(1));
		novelItems = new WrapLabel[DataPool.groups.results.novelTitles.length];
		for (int idx = 0; idx < novelItems.length; idx++) {
			new StringBuffer("i=").append(idx).toString();
			String novelInfo = "[" + DataPool.groups.results.novelTitles[idx]
					+ '(' + DataPool.groups.results.novelAuthors[idx] + ")"
					+ "]\n";
			String summary = DataPool.groups.results.novelSummaries[idx];
			// The second color run starts after the newline, so only the summary takes the second
			// color.
			novelItems[idx] = new WrapLabel(novelInfo + summary, new int[]{289242, 17544}, new int[]{0, novelInfo.length()});
			novelItems[idx].setSelectedColors(new int[]{16578977, 16578977});
			novelItems[idx].setListener(this);
			novelItems[idx].setActionId((int) DataPool.groups.results.novelIds[idx]);
			if (idx == 0) {
				novelItems[idx].setEnabled(true);
			}
			content.appendItem(novelItems[idx]);
			content.relayout();
			content.appendItem(new DividerItem(1));
		}
		content.relayout();
	}

	/**
	 * DownloadData posts the body of whichever task is at the head of DataPool, so the keyword
	 * travels in the request body, while the page and category go as parameters.
	 */
	private void loadPage(int page) {
		UrlRequest req = null;
		req = new UrlRequest(2133, Config.SEARCH_URL);
		req.putParam("p", new StringBuffer(String.valueOf(page)).toString());
		req.putParam("stype", new StringBuffer(String.valueOf(pageType)).toString());
		StringBuffer b = new StringBuffer(130);
		b.append(keyword);
		req.body = GraphicsUtil.urlEncode(b.toString()).getBytes();
		lastRequestId = req.timestamp;
		DataPool.getInstance().addTask(req);
	}

	public void onActivate() {
		super.onActivate();
	}

	/**
	 * The base canvas sees the key first; only keys it does not consume reach the content list.
	 * The return value is always 0.
	 */
	public int adjust(int keyCode) {
		boolean skipParent = false;
		skipParent = super.handleKey(keyCode);
		if (skipParent)
			return 0;
		content.handleKey(keyCode);
		return 0;
	}

	public void onSelect(UiWidget widget, int idx) {
		// Converts the selector's zero-based index back to a one-based page before requesting it.
		if (widget.equals(pager)) {
			int selected = pager.getSelectedIndex() + 1;
			showTip();
			loadPage(selected);
			return;
		}
		if (((widget instanceof WrapLabel)) && (widget.isEnabled())) {
			switch (pageType) {
				case 0 :
					// Selecting your own blogger entry shows a prompt instead of requesting that
					// home page.
					if (idx == DataPool.groups.updateInfo.getUserId()) {
						showSimplePrompt("这是你自己的微薄", "", "返回");
						return;
					}
					showTip();
					UrlRequest re = new UrlRequest(2108, Config.HOME_PAGE);
					re.putParam("pageNum", "1");
					re.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
					re.putParam("ouid", new StringBuffer(String.valueOf(idx)).toString());
					re.putParam("bps", "901");
					lastRequestId = re.timestamp;
					DataPool.getInstance().addTask(re);
					break;
				// Records the paper id and copies the matching paper name into rankEntry by a
				// linear search of paperIds; with no match, the name keeps its previous value.
				case 1 :
					if (DataPool.groups.rankEntry == null)
						DataPool.groups.rankEntry = new RankEntry();
					AppConfig.selectedId = new StringBuffer(String.valueOf(idx)).toString();
					for (int i = 0; i < DataPool.groups.results.paperNames.length; i++)
						if (idx == (int) DataPool.groups.results.paperIds[i]) {
							DataPool.groups.rankEntry.setName(DataPool.groups.results.paperNames[i]);
							break;
						}
					DataPool.groups.rankEntry.setId(idx);
					sendPlayStat(idx, 408);
					break;
				case 2 :
					// When isForceUpdate is false, the circle topics are not requested and the
					// login screen is shown instead.
					if (DataPool.groups.updateInfo.isForceUpdate()) {
						showTip();
						overlay = new UrlRequest(2110, Config.CIRCLE_TOPICS);
						overlay.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
						overlay.putParam("ouid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
						overlay.putParam("ct", "103");
						overlay.putParam("gid", new StringBuffer(String.valueOf(idx)).toString());
						overlay.putParam("p", "1");
						lastRequestId = overlay.timestamp;
						DataPool.getInstance().addTask(overlay);
						break;
					}
					MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
					break;
				case 3 :
					NovelPage groupLists = new NovelPage();
					groupLists.openNovel(this, idx, 609); }
		}
	}

	public void onCommand(Command2 c, int id) {
		super.onCommand(c, id);
		if (c.equals(openButton)) {
			CanvasItem item = content.getSelectedItem();
			// The header is skipped, and the selected row gets key code 65536, which WrapLabel
			// handles as a selection.
			if ((item != null) && (!item.equals(header))) {
				item.handleKey(65536);
			}
		} else if (c.equals(backButton)) {
			MainMIDLet.getCanvas().goBack();
			// Cleared after navigating back, so the next search screen starts by requesting page
			// 1.
			DataPool.groups.results = null;
		} else if (c.equals(prevButton)) {
			// These page-bound checks repeat the disabled state set in onResume, so a command
			// arriving anyway does not request a page out of range.
			if (DataPool.groups.results.page == 1) {
				return;
			}
			showTip();
			loadPage(DataPool.groups.results.page - 1);
		} else if (c.equals(nextButton)) {
			if (DataPool.groups.results.page == DataPool.groups.results.pageCount)
				return;
			showTip();
			loadPage(DataPool.groups.results.page + 1);
		}
	}

	public void onIndexChanged(int idx) {
	}

	public void onIndexSelected(int idx) {
	}

	public void onPressed(int x, int y) {
		// The content list gets the press only when the menu is closed, both floatButton and
		// promptBar are selected and no status panel is shown. Otherwise an open menu takes it,
		// and failing that an unselected status panel.
		if ((!menuBar.isOpen()) && (floatButton.selected) && (promptBar.selected) && (statusPanel == null)) {
			content.onPointerPressed(x, y);
			return;
		}
		if (menuBar.isOpen()) {
			menuBar.handlePointerPress(x, y);
			return;
		}
		if ((statusPanel != null) && (!statusPanel.selected))
			statusPanel.onPressed(x, y);
	}
}
