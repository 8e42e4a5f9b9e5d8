/*
 * Shows one page of feed titles from DataPool.groups.feed as a latest or rank list, chosen by
 * listType. The constructor requests page 1 when no feed ids are loaded yet, or builds the list
 * right away through firstAvailableIndex. Choosing an entry sends a stat and records its id and
 * name in AppConfig.selectedId and DataPool.groups.rankEntry. The pager and the prev/next commands
 * request other pages, and back clears the loaded ids and titles.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;

public final class NewsListScreen2 extends NewsBaseCanvas implements
		SelectionListener {

	
	private TextLabel[] items = null;
	private PagedSelector pager = null;

	private Command2 backCommand = new Command2("返回");
	private Command2 openCommand = new Command2("打开");
	private Command2 prevPageCommand = new Command2("上一页");
	private Command2 nextPageCommand = new Command2("下一页");

	
	//0 最新1 排行
	private int listType = 0;

	public NewsListScreen2(int type) {
		super((byte) 0);
		listType = type;
		content = new ItemListPanel(listType == 0 ? "最新更新" : "报刊排行");
		onResume();

		if (DataPool.groups.feed.feedIds == null) {
			content.appendItem(new TextLabel("正在下载内容,请稍等..."));
			showTip();
			requestPage(1);
		} else {
			firstAvailableIndex();
		}
	}

	/**
	 * Prev/next commands appear only when pageTotal exceeds 1; prev is disabled on page 1 and next
	 * on the last page.
	 */
	public void onResume() {
		menuBar.clearItems();
		menuBar.addCommand(openCommand);

		if (DataPool.groups.feed != null && DataPool.groups.feed.pageTotal > 1) {
			this.menuBar.addCommand(this.nextPageCommand);
			this.menuBar.addCommand(this.prevPageCommand);

			nextPageCommand.setNavCode(16);
			prevPageCommand.setNavCode(2);

			if (DataPool.groups.feed.currentPage == 1) {
				prevPageCommand.setDisabled(true);
			} else {
				prevPageCommand.setDisabled(false);
			}

			if (DataPool.groups.feed.currentPage == DataPool.groups.feed.pageTotal) {
				nextPageCommand.setDisabled(true);
			} else {
				nextPageCommand.setDisabled(false);
			}
		}

		this.menuBar.addCommand(backCommand);

	}

	/**
	 * listType picks both the endpoint and the request type; p is the 1-based page number.
	 */
	private void requestPage(int page) {
		UrlRequest request = null;
		if (listType == 0) {
			request = new UrlRequest(2141, Config.URL_LIST_LATEST);
			request.putParam("bps", "502");

		} else if (listType == 1) {
			request = new UrlRequest(2142, Config.URL_LIST_RANK);
			request.putParam("bps", "503");
		}
		request.putParam("p", page + "");
		lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	
	/**
	 * Rebuilds the list from feedIds and the parallel feedTitles. Each id is cast to int and
	 * stored as the label's value, which onCommand reads back. A divider follows every item,
	 * including the last.
	 */
	public void firstAvailableIndex() {
		content.clearItems();
	
		int itemSize = DataPool.groups.feed.feedIds.length;
		items = new TextLabel[itemSize];

		for (int i = 0; i < itemSize; i++) {
			items[i] = new TextLabel(DataPool.groups.feed.feedTitles[i],
					214917, 16774293, true);
			items[i].setListener(this);
			items[i].setValue((int) DataPool.groups.feed.feedIds[i]);

			if (i == 0) {
				items[i].setEnabled(true);
			}

			content.appendItem(items[i]);
			content.appendItem(new DividerItem(1));

		}
		if (DataPool.groups.feed.pageTotal > 1) {
			// The pager is 0-based, so current page 2 becomes selected index 1.
			pager = new PagedSelector(DataPool.groups.feed.pageTotal, 6);
			pager.setSelectedIndex(DataPool.groups.feed.currentPage - 1);
			pager.setShowCounter(true);
			pager.setCounterValue(DataPool.groups.feed.currentPage);
			pager.setListener(this);
			content.appendItem(pager);

		}

		this.onResume();
		
	}
	
	public void paintContent(Graphics g) {
		headBanner.paintContent(g);
		content.paint(g);
		menuBar.paint(g);
		this.floatButton.paintContent(g);
		this.promptBar.paintContent(g);
		
		if (statusPanel != null) {
			statusPanel.paintContent(g);
		}
		
		if (menuPopup != null) {
			menuPopup.paintContent(g);
		}

	}

	public void onActivate() {
		super.onActivate();
	}

	public int adjust(int action) {
	
		// Keys the base class does not handle are forwarded to the list; the return value is
		// always 0.
		boolean handled = super.handleKey(action);
		if (handled)
			return 0;
		content.handleKey(action);

		return 0;
	}

	public void onSelect(UiWidget control, int id) {
		if (control.equals(pager)) {
		
			showTip();
			requestPage(pager.getSelectedIndex() + 1);
		} else {
		
			// The stat code is 404 for the latest list and 405 for the rank list. rankEntry is
			// created on first use and then overwritten with the chosen title and id.
			if (control instanceof TextLabel) {
				if (listType == 0) {
					sendPlayStat(id, 404);
				} else {
					sendPlayStat(id, 405);
				}

				if (DataPool.groups.rankEntry == null) {
					DataPool.groups.rankEntry = new RankEntry();
				}

				AppConfig.selectedId = id + "";
				DataPool.groups.rankEntry.setName(((TextLabel) control).getCaption());
				DataPool.groups.rankEntry.setId(id);

			}

		}
	}

	public void onCommand(Command2 command, int position) {
		super.onCommand(command, position);
		if (command.equals(openCommand)) {
			// Open does nothing when nothing is selected or when the selection is a divider or the
			// pager rather than a title label.
			if (content.getSelectedIndex() == -1 || !(content.getSelectedItem() instanceof TextLabel)) {
				return;
			}
			if (listType == 0) {
				sendPlayStat(((TextLabel) content.getSelectedItem()).getValue(), 404);
			} else {
				sendPlayStat(((TextLabel) content.getSelectedItem()).getValue(), 405);
			}

			if (DataPool.groups.rankEntry == null) {
				DataPool.groups.rankEntry = new RankEntry();
			}

			AppConfig.selectedId = ((TextLabel) content.getSelectedItem()).getValue() + "";
			DataPool.groups.rankEntry.setName(((TextLabel) content.getSelectedItem()).getCaption());
			DataPool.groups.rankEntry.setId(((TextLabel) content.getSelectedItem()).getValue());

		} else if (command.equals(backCommand)) {
			MainMIDLet.getCanvas().goBack();
			// Clearing feedIds makes the next screen built from this data request page 1 again.
			DataPool.groups.feed.feedIds = null;
			DataPool.groups.feed.feedTitles = null;
		} else if (command.equals(prevPageCommand)) {
			
			// Prev on the first page and next on the last page return before showing the tip or
			// sending a request.
			if (DataPool.groups.feed.currentPage == 1) {
				return;
			}
			
			showTip();
			requestPage(DataPool.groups.feed.currentPage - 1);
		} else if (command.equals(nextPageCommand)) {
			
			if (DataPool.groups.feed.currentPage == DataPool.groups.feed.pageTotal) {
				return;
			}
			
			showTip();
			requestPage(DataPool.groups.feed.currentPage + 1);
		}
	}

	public void onIndexChanged(int index) {

	}

	public void onIndexSelected(int index) {

	}

	public void onPressed(int x, int y) {
	
	
		// Pointer routing matches the category screen: the list gets input only when the menu is
		// closed, both overlays have selected set and there is no status panel.
		if (!menuBar.isOpen()&& floatButton.selected && promptBar.selected&&statusPanel==null) {

			content.onPointerPressed(x, y);

		} else if (menuBar.isOpen()) {
			menuBar.handlePointerPress(x, y);

		} else {
			if(statusPanel!=null&&!statusPanel.selected){
				statusPanel.onPressed(x, y);
			}
		}
	}
	

}
