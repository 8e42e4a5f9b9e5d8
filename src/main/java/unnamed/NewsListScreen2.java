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

		if (DataPool.dataSet.feed.feedIds == null) {
			content.appendItem(new TextLabel("正在下载内容,请稍等..."));
			showTip();
			requestPage(1);
		} else {
			firstAvailableIndex();
		}
	}

	public void onResume() {
		menuBar.clear();
		menuBar.setLeftCommand(openCommand);

		if (DataPool.dataSet.feed != null && DataPool.dataSet.feed.pageTotal > 1) {
			this.menuBar.addCommand(this.nextPageCommand);
			this.menuBar.addCommand(this.prevPageCommand);

			nextPageCommand.setPriority(16);
			prevPageCommand.setPriority(2);

			if (DataPool.dataSet.feed.currentPage == 1) {
				prevPageCommand.setEnabled(true);
			} else {
				prevPageCommand.setEnabled(false);
			}

			if (DataPool.dataSet.feed.currentPage == DataPool.dataSet.feed.pageTotal) {
				nextPageCommand.setEnabled(true);
			} else {
				nextPageCommand.setEnabled(false);
			}
		}

		this.menuBar.addCommand(backCommand);

	}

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

	
	public void firstAvailableIndex() {
		content.clearItems();
	
		int itemSize = DataPool.dataSet.feed.feedIds.length;
		items = new TextLabel[itemSize];

		for (int i = 0; i < itemSize; i++) {
			items[i] = new TextLabel(DataPool.dataSet.feed.feedTitles[i],
					214917, 16774293, true);
			items[i].setListener(this);
			items[i].setValue((int) DataPool.dataSet.feed.feedIds[i]);

			if (i == 0) {
				items[i].setSelected(true);
			}

			content.appendItem(items[i]);
			content.appendItem(new DividerItem(1));

		}
		if (DataPool.dataSet.feed.pageTotal > 1) {
			pager = new PagedSelector(DataPool.dataSet.feed.pageTotal, 6);
			pager.setSelectedIndex(DataPool.dataSet.feed.currentPage - 1);
			pager.setShowCounter(true);
			pager.setCounterValue(DataPool.dataSet.feed.currentPage);
			pager.setListener(this);
			content.appendItem(pager);

		}

		this.onResume();
		
	}
	
	public void paintContent(Graphics g) {
		mainView.paintContent(g);
		content.paint(g);
		menuBar.paintAll(g);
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
		
			if (control instanceof TextLabel) {
				if (listType == 0) {
					sendPlayStat(id, 404);
				} else {
					sendPlayStat(id, 405);
				}

				if (DataPool.dataSet.rank == null) {
					DataPool.dataSet.rank = new RankEntry();
				}

				AppConfig.selectedId = id + "";
				DataPool.dataSet.rank.setName(((TextLabel) control).getCaption());
				DataPool.dataSet.rank.setId(id);

			}

		}
	}

	public void onCommand(Command2 command, int position) {
		super.onCommand(command, position);
		if (command.equals(openCommand)) {
			if (content.getSelectedIndex() == -1) {
				return;
			}
			if (listType == 0) {
				sendPlayStat(((TextLabel) content.getSelectedItem()).getValue(), 404);
			} else {
				sendPlayStat(((TextLabel) content.getSelectedItem()).getValue(), 405);
			}

			if (DataPool.dataSet.rank == null) {
				DataPool.dataSet.rank = new RankEntry();
			}

			AppConfig.selectedId = ((TextLabel) content.getSelectedItem()).getValue() + "";
			DataPool.dataSet.rank.setName(((TextLabel) content.getSelectedItem()).getCaption());
			DataPool.dataSet.rank.setId(((TextLabel) content.getSelectedItem()).getValue());

		} else if (command.equals(backCommand)) {
			MainMIDLet.getCanvas().exitApp();
			DataPool.dataSet.feed.feedIds = null;
			DataPool.dataSet.feed.feedTitles = null;
		} else if (command.equals(prevPageCommand)) {
			
			if (DataPool.dataSet.feed.currentPage == 1) {
				return;
			}
			
			showTip();
			requestPage(DataPool.dataSet.feed.currentPage - 1);
		} else if (command.equals(nextPageCommand)) {
			
			if (DataPool.dataSet.feed.currentPage == DataPool.dataSet.feed.pageTotal) {
				return;
			}
			
			showTip();
			requestPage(DataPool.dataSet.feed.currentPage + 1);
		}
	}

	public void onIndexChanged(int index) {

	}

	public void onIndexSelected(int index) {

	}

	public void onPressed(int x, int y) {
	
	
		if (!menuBar.isOpen()&& floatButton.shown && promptBar.shown&&statusPanel==null) {

			content.onPointerPressed(x, y);

		} else if (menuBar.isOpen()) {
			menuBar.onPressed(x, y);

		} else {
			if(statusPanel!=null&&!statusPanel.shown){
				statusPanel.onPressed(x, y);
			}
		}
	}
	

}
