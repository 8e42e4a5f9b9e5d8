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
	private int pageType = 0;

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

	public void onResume() {
		menuBar.setDefaultCommand(openButton);
		if ((DataPool.dataSet.results != null) && (DataPool.dataSet.results.pageCount > 1)) {
			menuBar.addCommand(nextButton);
			menuBar.addCommand(prevButton);
			nextButton.setFlags(16);
			prevButton.setFlags(2);
			if (DataPool.dataSet.results.page == 1)
				prevButton.setDisabled(true);
			else {
				prevButton.setDisabled(false);
			}
			if (DataPool.dataSet.results.page == DataPool.dataSet.results.pageCount)
				nextButton.setDisabled(true);
			else {
				nextButton.setDisabled(false);
			}
		}
		menuBar.addCommand(backButton);
	}

	public void onLoad() {
		onResume();
		content.clear();
		if (DataPool.dataSet.results == null) {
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
		if (DataPool.dataSet.results.pageCount > 1) {
			pager = new PagedSelector(DataPool.dataSet.results.pageCount, 6);
			pager.setSelectedIndex(DataPool.dataSet.results.page - 1);
			pager.setActive(true);
			pager.setCurrentPage(DataPool.dataSet.results.page);
			pager.setListener(this);
			content.addItem(pager);
		}
	}

	/**
	 * Lists blogger search results: a color-coded header, then one entry per blogger with name, info, fan and post counts.
	 */
	private void showVoiceResults() {
		int total = DataPool.dataSet.results.total;
		String headerText = "\"" + keyword + "\"博友搜索结果: 共" + total + "条";
		int[] colors = new int[]{3621197, 3769386, 3621197, 3769386, 3621197};
		int[] offsets = new int[]{
			0,
			1,
			1 + keyword.length(),
			1 + keyword.length() + 10,
			1 + keyword.length() + 10 + new StringBuffer(String.valueOf(total)).toString().length()
		};
		header = new WrapLabel(headerText, colors, offsets);
		header.setFocusable(false);
		content.addItem(header);
		content.addItem(new DividerItem(1));
		postItems = new WrapLabel[DataPool.dataSet.results.bloggerIds.length];
		for (int idx = 0; idx < postItems.length; idx++) {
			String authorPrefix = "[" + DataPool.dataSet.results.bloggerNames[idx] + "]  ";
			String stats = DataPool.dataSet.results.bloggerInfo[idx] + "  粉丝数:" + DataPool.dataSet.results.bloggerFans[idx]
					+ "  博文数:" + DataPool.dataSet.results.bloggerPosts[idx];
			postItems[idx] = new WrapLabel(authorPrefix + stats, new int[]{289242, 17544}, new int[]{0, authorPrefix.length()});
			postItems[idx].setFocusColors(new int[]{16578977, 16578977});
			postItems[idx].setListener(this);
			postItems[idx].setId((int) DataPool.dataSet.results.bloggerIds[idx]);
			if (idx == 0) {
				postItems[idx].setSelected(true);
			}
			content.addItem(postItems[idx]);
			content.addItem(new DividerItem(1));
		}
	}

	private void showNewsResults() {
		int total = DataPool.dataSet.results.total;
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
		header.setFocusable(false);
		content.addItem(header);
		content.addItem(new DividerItem(1));
		groupItems = new WrapLabel[DataPool.dataSet.results.paperNames.length];
		for (int idx = 0; idx < groupItems.length; idx++) {
			String authorPrefix = "[" + DataPool.dataSet.results.paperNames[idx] + "]  ";
			String body = DataPool.dataSet.results.paperInfo[idx];
			groupItems[idx] = new WrapLabel(authorPrefix + body, new int[]{289242, 17544}, new int[]{0, authorPrefix.length()});
			groupItems[idx].setFocusColors(new int[]{16578977, 16578977});
			groupItems[idx].setListener(this);
			groupItems[idx].setId((int) DataPool.dataSet.results.paperIds[idx]);
			if (idx == 0) {
				groupItems[idx].setSelected(true);
			}
			content.addItem(groupItems[idx]);
			content.addItem(new DividerItem(1));
		}
	}

	private void showGroupResults() {
		int total = DataPool.dataSet.results.total;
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
		header.setFocusable(false);
		content.addItem(header);
		content.addItem(new DividerItem(1));
		userItems = new WrapLabel[DataPool.dataSet.results.groupEntries.length];
		for (int idx = 0; idx < userItems.length; idx++) {
			String authorPrefix = "[" + DataPool.dataSet.results.groupNames[idx] + "]  ";
			String memberInfo = "共" + DataPool.dataSet.results.groupMembers[idx] + "人";
			userItems[idx] = new WrapLabel(authorPrefix + memberInfo, new int[]{289242, 17544}, new int[]{0, authorPrefix.length()});
			userItems[idx].setFocusColors(new int[]{16578977, 16578977});
			userItems[idx].setListener(this);
			userItems[idx].setId((int) DataPool.dataSet.results.groupIds[idx]);
			if (idx == 0) {
				userItems[idx].setSelected(true);
			}
			content.addItem(userItems[idx]);
			content.addItem(new DividerItem(1));
		}
	}

	private void showUserResults() {
		int total = DataPool.dataSet.results.total;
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
		header.setFocusable(false);
		content.addItem(header);
		content.addItem(new DividerItem(1));
		novelItems = new WrapLabel[DataPool.dataSet.results.novelTitles.length];
		for (int idx = 0; idx < novelItems.length; idx++) {
			new StringBuffer("i=").append(idx).toString();
			String novelInfo = "[" + DataPool.dataSet.results.novelTitles[idx]
					+ '(' + DataPool.dataSet.results.novelAuthors[idx] + ")"
					+ "]\n";
			String summary = DataPool.dataSet.results.novelSummaries[idx];
			novelItems[idx] = new WrapLabel(novelInfo + summary, new int[]{289242, 17544}, new int[]{0, novelInfo.length()});
			novelItems[idx].setFocusColors(new int[]{16578977, 16578977});
			novelItems[idx].setListener(this);
			novelItems[idx].setId((int) DataPool.dataSet.results.novelIds[idx]);
			if (idx == 0) {
				novelItems[idx].setSelected(true);
			}
			content.appendItem(novelItems[idx]);
			content.relayout();
			content.appendItem(new DividerItem(1));
		}
		content.relayout();
	}

	private void loadPage(int page) {
		UrlRequest req = null;
		req = new UrlRequest(2133, Config.SEARCH_URL);
		req.putParam("p", new StringBuffer(String.valueOf(page)).toString());
		req.putParam("stype", new StringBuffer(String.valueOf(pageType)).toString());
		StringBuffer b = new StringBuffer(130);
		b.append(keyword);
		req.body = GraphicsUtil.encode(b.toString()).getBytes();
		lastRequestId = req.id;
		DataPool.getInstance().addTask(req);
	}

	public void onActivate() {
		super.onActivate();
	}

	public int adjust(int keyCode) {
		boolean skipParent = false;
		skipParent = super.handleKey(keyCode);
		if (skipParent)
			return 0;
		content.keyPressed(keyCode);
		return 0;
	}

	public void onSelect(UiWidget widget, int idx) {
		if (widget.equals(pager)) {
			int selected = pager.getSelectedIndex() + 1;
			showTip();
			loadPage(selected);
			return;
		}
		if (((widget instanceof WrapLabel)) && (widget.isActive())) {
			switch (pageType) {
				case 0 :
					if (idx == DataPool.dataSet.user.getUid()) {
						showSimplePrompt("这是你自己的微薄", "", "返回");
						return;
					}
					showTip();
					UrlRequest re = new UrlRequest(2108, Config.HOME_PAGE);
					re.putParam("pageNum", "1");
					re.putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.user.getUid())).toString());
					re.putParam("ouid", new StringBuffer(String.valueOf(idx)).toString());
					re.putParam("bps", "901");
					lastRequestId = re.id;
					DataPool.getInstance().addTask(re);
					break;
				case 1 :
					if (DataPool.dataSet.selectedPaper == null)
						DataPool.dataSet.selectedPaper = new RankEntry();
					AppConfig.selectedId = new StringBuffer(String.valueOf(idx)).toString();
					for (int i = 0; i < DataPool.dataSet.results.paperNames.length; i++)
						if (idx == (int) DataPool.dataSet.results.paperIds[i]) {
							DataPool.dataSet.selectedPaper.setName(DataPool.dataSet.results.paperNames[i]);
							break;
						}
					DataPool.dataSet.selectedPaper.setId(idx);
					sendPlayStat(idx, 408);
					break;
				case 2 :
					if (DataPool.dataSet.user.isLoggedIn()) {
						showTip();
						currentRequest = new UrlRequest(2110, Config.CIRCLE_TOPICS);
						currentRequest.putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.user.getUid())).toString());
						currentRequest.putParam("ouid", new StringBuffer(String.valueOf(DataPool.dataSet.user.getUid())).toString());
						currentRequest.putParam("ct", "103");
						currentRequest.putParam("gid", new StringBuffer(String.valueOf(idx)).toString());
						currentRequest.putParam("p", "1");
						lastRequestId = currentRequest.id;
						DataPool.getInstance().addTask(currentRequest);
						break;
					}
					MainMIDLet.getCanvas().show(new LoginScreen(), true);
					break;
				case 3 :
					GroupLists groupLists = new GroupLists();
					groupLists.open(this, idx, 609); }
		}
	}

	public void onCommand(Command2 c, int id) {
		super.onCommand(c, id);
		if (c.equals(openButton)) {
			CanvasItem item = content.getSelected();
			if ((item != null) && (!item.equals(header))) {
				item.handleKey(65536);
			}
		} else if (c.equals(backButton)) {
			MainMIDLet.getCanvas().exitApp();
			DataPool.dataSet.results = null;
		} else if (c.equals(prevButton)) {
			if (DataPool.dataSet.results.page == 1) {
				return;
			}
			showTip();
			loadPage(DataPool.dataSet.results.page - 1);
		} else if (c.equals(nextButton)) {
			if (DataPool.dataSet.results.page == DataPool.dataSet.results.pageCount)
				return;
			showTip();
			loadPage(DataPool.dataSet.results.page + 1);
		}
	}

	public void onIndexChanged(int idx) {
	}

	public void onIndexSelected(int idx) {
	}

	public void onPressed(int x, int y) {
		if ((!menuBar.isOpen()) && (floatButton.hidden) && (WrapLabel.hidden) && (statusPanel == null)) {
			content.onPressed(x, y);
			return;
		}
		if (menuBar.isOpen()) {
			menuBar.onPressed(x, y);
			return;
		}
		if ((statusPanel != null) && (!statusPanel.hidden))
			statusPanel.onPressed(x, y);
	}
}
