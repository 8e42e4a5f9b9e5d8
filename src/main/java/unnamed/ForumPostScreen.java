/*
 * Shows one page of a paged list of circle entries and turns taps into network requests.
 * setPageData rebuilds the list panel from a PageInfo2, or shows a downloading placeholder when
 * given null, and adds a pager when there are several pages. onResume then rebuilds the menu so
 * that prev and next match the current page. Choosing an entry asks for its topics, and the pager
 * or prev/next ask for another list page. Each request's timestamp is stored in lastRequestId
 * before it is queued in DataPool.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

//圈子列表
public final class ForumPostScreen extends NewsBaseCanvas implements
		SelectionListener {

	/**
	 * One label per entry of the current page, replaced on each setPageData.
	 */
	private WrapLabel[] items = null;
	/**
	 * Created only when the page count is neither 0 nor 1.
	 */
	private PagedSelector pager = null;
	private Command2 okButton = new Command2("确定");
	private Command2 prevButton = new Command2("上一页");
	private Command2 nextButton = new Command2("下一页");
	private Command2 backButton = new Command2("返回");
	/**
	 * Last data given to setPageData; null while loading, in which case onResume adds no page
	 * commands.
	 */
	private PageInfo2 pageData;

	public final void setPageData(PageInfo2 data, int index) {
		this.pageData = data;
		// Clearing first lets the null branch show the placeholder on an empty panel.
		this.content.clearItems();
		String title = null;
		if (data != null) {
			content.clearItems();
			if ((title = data.getTitle()) == null || title.trim().equals("")) {
				title = "我的圈子";
			}
			content.setTitle(title);
			int length = data.items.length;
			this.items = new WrapLabel[length];
			for (int i = 0; i < length; i++) {
				// Label text is url(progress/status): url "A", progress 3, status 10 gives
				// "A(3/10)".
				String s = new StringBuffer(String.valueOf(data.items[i]
						.getUrl())).append("(").append(
						data.items[i].getProgress()).append("/").append(
						data.items[i].getStatus()).append(")").toString();
				items[i] = new WrapLabel(s);
				items[i].setVisible(true);
				// The entry offset becomes the action id, which onSelect sends as gid; an offset
				// outside the int range would make parseInt throw.
				items[i].setActionId(Integer.parseInt(new StringBuffer(String
						.valueOf(data.items[i].getOffset())).toString()));
				items[i].setNormalColor(0xFFFFFF);
				items[i].setImage(UiWidget.groupImg);
				// Only the first label starts enabled.
				if (i == 0) {
					items[i].setEnabled(true);
				} else {
					items[i].setEnabled(false);
				}
				items[i].setListener(this);
			}
			this.content.addItems(items);
			if (data.getSize() != 0 && data.getSize() != 1) {
				this.content.appendItem(new DividerItem());
				this.pager = new PagedSelector(data.getSize(), 5);
				// Pages are 1-based and the pager index is 0-based, so page 3 selects index 2.
				this.pager.setSelectedIndex(data.getPage() - 1);
				this.pager.setShowCounter(true);
				this.pager.setCounterValue(data.getPage());
				this.pager.setListener(this);
				this.content.appendItem(this.pager);
			}
		} else {
			this.content.appendItem(new TextLabel("正在下载内容,请稍等..."));
		}
		// Refreshes the menu commands for the new page.
		this.onResume();
	}

	public ForumPostScreen(PageInfo2 data, int index) {
		super((byte) 0);
		// data.getTitle() runs before setPageData's null check, so this constructor needs non-null
		// data.
		this.content = new ItemListPanel(data.getTitle());
		setPageData(data, index);
	}

	public final void onResume() {
		menuBar.clearItems();
		menuBar.addCommand(okButton);
		// Prev and next appear only when there is more than one page; page 1 of 4 disables prev
		// and page 4 of 4 disables next.
		if (pageData != null && pageData.getSize() > 1) {
			menuBar.addCommand(nextButton);
			menuBar.addCommand(prevButton);
			nextButton.setNavCode(16);
			prevButton.setNavCode(2);
			if (pageData.getPage() == 1) {
				prevButton.setDisabled(true);
			} else {
				prevButton.setDisabled(false);
			}
			if (pageData.getPage() == pageData.getSize()) {
				nextButton.setDisabled(true);
			} else {
				nextButton.setDisabled(false);
			}
		}
		// Back is added only while the menu bar is closed.
		if (menuBar.isOpen()) {
		} else {
			menuBar.addCommand(backButton);
		}
	}

	public final int adjust(int action) {
		// The base class sees the key first; the list gets it only if the base class did not
		// handle it.
		boolean dealed = super.handleKey(action);
		if (dealed) {

		} else {
			this.content.handleKey(action);
		}
		return 0;
	}

	public final void onSelect(UiWidget source, int actionId) {
		if (source.equals(pager)) {
			showTip();
			int index = pageData.getIndex();
			String url = null;
			int protocol = 0;
			// An index of -1 selects protocol 2113 and sends no gsid; any other index uses 2112
			// and sends it as gsid.
			if (index == -1) {
				protocol = 2113;
				url = Config.FORUM_LIST_URL_NO_GROUP;
			} else {
				protocol = 2112;
				url = Config.FORUM_LIST_URL;
			}
			UrlRequest req = new UrlRequest(protocol, url);
			req.putParam("uid", new StringBuffer(String.valueOf(DataPool
					.groups.updateInfo.getUserId())).toString());
			// Converts the 0-based pager index back to a 1-based page number.
			req.putParam("p", new StringBuffer(String.valueOf(pager
					.getSelectedIndex() + 1)).toString());
			if (index != -1) {
				req.putParam("gsid", new StringBuffer(String.valueOf(index))
						.toString());
			}
			this.lastRequestId = req.timestamp;
			DataPool.getInstance().addTask(req);
		} else if (source instanceof WrapLabel) {
			showTip();
			// An entry tap always asks for page 1 of that entry's topics, with the label's action
			// id as gid.
			UrlRequest req = new UrlRequest(2110,
					Config.CIRCLE_TOPICS);
			req.putParam("uid", new StringBuffer(String.valueOf(DataPool
					.groups.updateInfo.getUserId())).toString());
			req.putParam("gid", new StringBuffer(String.valueOf(actionId))
					.toString());
			req.putParam("p", "1");
			this.lastRequestId = req.timestamp;
			DataPool.getInstance().addTask(req);
		}
	}

	public final void onCommand(Command2 button, int actionId) {
		if (button.equals(backButton)) {
			MainMIDLet.getCanvas().goBack();
		} else if (button.equals(okButton)) {
			// OK is handled as key code 65536 through adjust.
			this.adjust(65536);
		} else if (button.equals(prevButton)) {
			// Does nothing on the first page, and the next button does nothing on the last.
			if (pageData.getPage() == 1) {
				return;
			}
			showTip();
			int index = pageData.getIndex();
			String url = null;
			int protocol = 0;
			if (index == -1) {
				protocol = 2113;
				url = Config.FORUM_LIST_URL_NO_GROUP;
			} else {
				protocol = 2112;
				url = Config.FORUM_LIST_URL;
			}
			UrlRequest req = new UrlRequest(protocol, url);
			req.putParam("p", new StringBuffer(String.valueOf(pageData
					.getPage() - 1)).toString());
			if (index != -1) {
				req.putParam("gsid", new StringBuffer(String.valueOf(index))
						.toString());
			}
			this.lastRequestId = req.timestamp;
			DataPool.getInstance().addTask(req);
		} else if (button.equals(nextButton)) {
			if (pageData.getPage() == pageData.getSize()) {
				return;
			}
			showTip();
			int index = pageData.getIndex();
			String url = null;
			int protocol = 0;
			if (index == -1) {
				protocol = 2113;
				url = Config.FORUM_LIST_URL_NO_GROUP;
			} else {
				protocol = 2112;
				url = Config.FORUM_LIST_URL;
			}
			UrlRequest req = new UrlRequest(protocol, url);
			req.putParam("uid", new StringBuffer(String.valueOf(DataPool
					.groups.updateInfo.getUserId())).toString());
			req.putParam("p", new StringBuffer(String.valueOf(pageData
					.getPage() + 1)).toString());
			if (index != -1) {
				req.putParam("gsid", new StringBuffer(String.valueOf(index))
						.toString());
			}
			this.lastRequestId = req.timestamp;
			DataPool.getInstance().addTask(req);
		}
	}

	public final void onIndexChanged(int index) {
	}

	public final void onIndexSelected(int index) {
	}

	public final void onPressed(int x, int y) {
		// The list gets the tap only when the menu is closed, both floating bars are selected and
		// no status panel exists; otherwise an open menu, then an unselected status panel,
		// receives it.
		if (!this.menuBar.isOpen() && floatButton.selected && this.promptBar.selected
				&& statusPanel == null) {
			this.content.onPointerPressed(x, y);
		} else if (this.menuBar.isOpen()) {
			this.menuBar.handlePointerPress(x, y);
		} else if (statusPanel != null && !statusPanel.selected) {
			statusPanel.onPressed(x, y);
		}
	}
}
