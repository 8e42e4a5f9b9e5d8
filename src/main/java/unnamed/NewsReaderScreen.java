/*
 * Shows one tab per group in DataPool.groups.records, where each tab is a panel that lists article
 * titles two to a row, with a page picker under them when there is more than one page.
 * firstAvailableIndex builds the selected tab from idMatrix and textMatrix; when that tab's ids
 * are still null, it shows a loading label and requests page 1 through openPage. The per-tab
 * arrays types and counts hold the page total and the current page: onResume reads them to set up
 * the paging commands, and onCommand uses them to request the neighbouring page. Picking an
 * article stores its id in AppConfig.selectedId and in the shared rankEntry, and sends a play
 * stat.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * 组合阅读页面
 * </p>
 */
public final class NewsReaderScreen extends NewsBaseCanvas implements
		SelectionListener, Refreshable, ValueListener {

	// 列表面板，存放各个标签下的新闻列表

	private ItemListPanel panels[] = null;

	// 各列表的数据

	private ChoiceMenu rows[][] = null;

	// 各标签下新闻列表的页码选择器，从未被赋值

	private PagedSelector headerPagers[] = null;

	// 各标签下新闻列表的页码选择器

	private PagedSelector pagers[] = null;

	// 按钮

	private Command2 readButton = new Command2("传统阅读");

	private Command2 originalReadButton = new Command2("原版阅读"); // 原版阅读(903)

	private Command2 downloadButton = new Command2("下载");

	private Command2 recommendButton = new Command2("推荐好友");

	/**
	 * Both paging commands are added, given nav codes and enabled or disabled in onResume, and
	 * only when the selected tab has more than one page.
	 */
	private Command2 prevPageButton = new Command2("上一页");

	private Command2 nextPageButton = new Command2("下一页");

	private Command2 backButton = new Command2("返回"); // 返回上一级页面

	// 是否加载了新闻列表

	private boolean loaded = false;

	/**
	 * targetPage chooses the tab that is built at once, and the other panels start with no items.
	 * DataPool.groups.records must be set, and titles needs at least as many entries as ids,
	 * because both are indexed per tab here.
	 */
	public NewsReaderScreen(int targetPage) {
		super((byte) 0);

		this.toolbar = new ItemStrip("报刊>>");
		this.toolbar.setListener(this);

//		分组下有几个标签

		int numt = DataPool.groups.records.ids.length;

// 		创建相应个数的列表面板，并将其添加到标签页面中

		this.panels = new ItemListPanel[numt];
		this.headerPagers = new PagedSelector[numt];
		this.pagers = new PagedSelector[numt];
		// Only the outer dimension is sized here; firstAvailableIndex allocates each tab's row
		// array once it knows that tab's article count.
		this.rows = new ChoiceMenu[numt][];

		for (int i = 0; i < this.panels.length; ++i) {
//			标签名就是题名

			this.panels[i] = new ItemListPanel(DataPool.groups.records.titles[i]);
//			父类添加标签

			this.toolbar.addTextItem(this.panels[i]);
		}

//		直接进入某个特定标签的列表

		this.toolbar.setSelectedIndex(targetPage);

//		显示标签，加载数据

		this.firstAvailableIndex();

		// Holds one entry per title plus a trailing back entry, so three titles give four names,
		// and in onMenuSelected index 3 means go back.
		this.tabNames = new String[DataPool.groups.records.titles.length + 1];
		for (int i = 0; i < this.tabNames.length; ++i) {
			if (i == this.tabNames.length - 1) {
				this.tabNames[i] = "返回上级";
			} else {
				this.tabNames[i] = DataPool.groups.records.titles[i];
			}
		}
	}

	/**
	 * Clears the menu bar and rebuilds the command list each time; firstAvailableIndex and refresh
	 * call it again so that the commands follow the selected tab and its current page.
	 */
	public final void onResume() {
		menuBar.clearItems();

		menuBar.addCommand(this.navCommand);
		menuBar.addCommand(this.readButton);
		menuBar.addCommand(this.recommendButton);

		if (DataPool.groups.records.types != null && DataPool.groups.records != null) {
//			多页才能有切换功能

			if (DataPool.groups.records.types[this.toolbar.getSelectedIndex()] > 1) {

				menuBar.addCommand(this.nextPageButton);
				menuBar.addCommand(this.prevPageButton);

				this.nextPageButton.setNavCode(16);

				this.prevPageButton.setNavCode(2);
//				首页不能返回上页

				if (DataPool.groups.records.counts[this.toolbar
						.getSelectedIndex()] == 1) {
					// Example: page 1 of 4 disables previous and enables next, while page 4 of 4
					// disables next.
					this.prevPageButton.setDisabled(true);
				} else {
					this.prevPageButton.setDisabled(false);
				}
//				末页不能下页

				if (DataPool.groups.records.counts[this.toolbar
						.getSelectedIndex()] == DataPool.groups.records.types[this.toolbar
						.getSelectedIndex()]) {
					this.nextPageButton.setDisabled(true);
				} else {
					this.nextPageButton.setDisabled(false);
				}
			}
		}

		if (!menuBar.isOpen()) {
//			菜单未展开时添加"返回"按钮

			menuBar.addCommand(this.backButton);
		}
	}

	/**
	 * Builds the selected tab's panel from the shared records, or falls back to a loading label
	 * and a page-1 request when that tab's ids are null; both paths set loaded. The toolbar
	 * selection must already be set, because it is the index into every array used here.
	 */
	public final void firstAvailableIndex() {

//		获取报刊选择器中现在选中的下标

		int newssortlist_item_positon = this.toolbar.getSelectedIndex();

		// A null entry takes the download path, while a non-null but empty entry builds zero rows
		// and requests nothing.
		if (DataPool.groups.records.idMatrix[newssortlist_item_positon] == null) {
//			清空此标签的面板

			this.panels[newssortlist_item_positon].clearItems();

//			内容尚未加载，显示下载提示

			this.panels[newssortlist_item_positon].appendItem(new TextLabel(
					"正在下载内容,请稍等..."));

//			显示提示

			this.showTip();

//			开始加载

			this.loaded = true;

//			打开第一页

			this.openPage(1);
			// Returns before any rows are built, so on this path onResume is not called and the
			// menu keeps its previous commands.
			return;
		}

		this.panels[newssortlist_item_positon].clearItems();
		this.loaded = true;

//		报刊的文章数量

		int numEntries = DataPool.groups.records.idMatrix[newssortlist_item_positon].length;

//		偶数，除二就行；奇数，还得剩一篇(多一行)

		int numRows = (numEntries % 2 == 0) ? (numEntries / 2)
				: (numEntries / 2 + 1);

//		两篇一行

		this.rows[newssortlist_item_positon] = new ChoiceMenu[numRows];

//		页面总数

		int numPages = DataPool.groups.records.types[newssortlist_item_positon];

//		当前页面

		int pageNum = DataPool.groups.records.counts[newssortlist_item_positon];

		// Row r holds articles 2r and 2r+1, since row << 1 is 2r. For example, 5 articles give 3
		// rows (0-1, 2-3, and 4 alone), while 4 articles give 2 full rows and the single-item
		// branch never runs.
		for (int row = 0; row < this.rows[newssortlist_item_positon].length; row++) {
			if (row == this.rows[newssortlist_item_positon].length - 1
					&& numEntries % 2 != 0) {
//				单独处理最后一篇，因为前面两篇一行

				String ltext[] = new String[1];

//				此数组是存放这篇文章的ids，可见的也就是这篇的id

				int lcodes[] = new int[1];
				ltext[0] = DataPool.groups.records.textMatrix[newssortlist_item_positon][row << 1];
				lcodes[0] = (int) DataPool.groups.records.idMatrix[newssortlist_item_positon][row << 1];

				this.rows[newssortlist_item_positon][row] = new ChoiceMenu(ltext);

				if (row == 0) {
					// Only the first row is enabled, and row 0 is a single-item row only when the
					// tab has exactly one article.
					this.rows[newssortlist_item_positon][row].setEnabled(true);
				}

				this.rows[newssortlist_item_positon][row].setListener(this);
				this.rows[newssortlist_item_positon][row].setItemCodes(lcodes);
			} else {
//				装载两篇

				String texts[] = new String[2];
				int codes[] = new int[2];

//				设置文章标题

//				第row行装载第row*2篇和第row*2+1篇文章
				texts[0] = DataPool.groups.records.textMatrix[newssortlist_item_positon][row << 1];
				texts[1] = DataPool.groups.records.textMatrix[newssortlist_item_positon][(row << 1) + 1];

//				设置id

				codes[0] = (int) DataPool.groups.records.idMatrix[newssortlist_item_positon][row << 1];
				codes[1] = (int) DataPool.groups.records.idMatrix[newssortlist_item_positon][(row << 1) + 1];

				this.rows[newssortlist_item_positon][row] = new ChoiceMenu(texts);

				// Wrap-around is switched on only for two-item rows.
				this.rows[newssortlist_item_positon][row]
						.enableWrapAround(true);

				if (row == 0) {
					this.rows[newssortlist_item_positon][row].setEnabled(true);
				}

				this.rows[newssortlist_item_positon][row].setListener(this);
				this.rows[newssortlist_item_positon][row].setItemCodes(codes);
			}
		}

//		往面板添加新闻选择器，页面选择器

		this.panels[newssortlist_item_positon].addItems(this.rows[newssortlist_item_positon]);

//		多页才用页码

		if (numPages > 1) {

//			长度创建6

			this.pagers[newssortlist_item_positon] = new PagedSelector(
					numPages, 6);
			// The pager index is zero-based while counts holds a one-based page number, so page 3
			// of 7 selects index 2 and shows counter 3, and onSelect adds 1 back.
			this.pagers[newssortlist_item_positon].setSelectedIndex(pageNum - 1);
//			显示页码
			this.pagers[newssortlist_item_positon].setShowCounter(true);
			this.pagers[newssortlist_item_positon].setCounterValue(pageNum);
//			监听选中事件
			this.pagers[newssortlist_item_positon].setListener(this);
//			添加页码选择器到当前页面
			this.panels[newssortlist_item_positon]
					.appendItem(this.pagers[newssortlist_item_positon]);
		}

		// Refreshes the menu now that this tab's page total and current page are known.
		this.onResume();
	}

	/**
	 * Every key goes to navigate first and then to the base class; only keys the base class does
	 * not handle reach the toolbar, and the method returns 0 in all cases.
	 */
	public final int adjust(int keyCode) {
//		导航监听
		this.navigate(keyCode);
//		菜单栏监听，看看是啥命令
		boolean handled = super.handleKey(keyCode);

		if (handled) {
			return 0;
		}

//		交给报刊选择器处理

		this.toolbar.handleKey(keyCode);

		return 0;
	}

	/**
	 * @param g
	 */

	public final void paintContent(Graphics g) {
//		画基础信息
		this.headBanner.paintContent(g);
//		画报刊选择器
		this.toolbar.paint(g);
//		画头部信息
		this.menuBar.paintWithoutFocus(g);
//		画底栏信息
		this.floatButton.paintContent(g);
//		画中间的提示
		this.promptBar.paintContent(g);

		// Drawing is layered in call order, so the optional status panel, and after it the menu
		// popup, are painted over the toolbar and the bars.
		if (this.statusPanel != null) {
			this.statusPanel.paintContent(g);
		}

		if (this.menuPopup != null) {
			this.menuPopup.paintContent(g);
		}
	}

	public final void onActivate() {
		super.onActivate();
	}

	public final void onIndexChanged(int index) {
	}

	public final void onIndexSelected(int index) {
	}

	/**
	 * @param widget
	 * @param param
	 */

	public final void onSelect(UiWidget widget, int param) {

//		按下页码选择器

//		拿到当前的页码选择器来和得到的这个比较，相等，就是点到了
		if (widget.equals(this.headerPagers[this.toolbar.getSelectedIndex()])) {
			this.showTip();
			this.openPage(this.headerPagers[this.toolbar.getSelectedIndex()].getSelectedIndex() + 1);
		} else if (widget.equals(this.pagers[this.toolbar.getSelectedIndex()])) {
			this.showTip();
			// A selected pager index of 2 requests page 3.
			this.openPage(this.pagers[this.toolbar.getSelectedIndex()].getSelectedIndex() + 1);
		} else if (widget instanceof ChoiceMenu) {
//			选中了某篇文章，参数就是id

			this.sendPlayStat(param, 407);

			// rankEntry is created on first use and then overwritten with the chosen title and id;
			// the readButton branch of onCommand does the same for the focused row.
			if (DataPool.groups.rankEntry == null) {
				DataPool.groups.rankEntry = new RankEntry();
			}
			AppConfig.selectedId = (new StringBuffer(String.valueOf(param)))
					.toString();
			DataPool.groups.rankEntry
					.setName(((ChoiceMenu) widget).getItems()[((ChoiceMenu) widget).getSelectedIndex()]);
			DataPool.groups.rankEntry.setId(param);
		}
	}

	/**
	 * @param param 页码
	 */
	private void openPage(int param) {

		// Only builds and queues the request and changes neither the panels nor the page counters.
		// nsid is the id of the tab selected at call time, so the toolbar must already point at
		// the intended tab.
		UrlRequest request = new UrlRequest(2014, Config.ENDPOINT_NOVEL_PAGE);

		request.putParam("pageNum", (new StringBuffer(String.valueOf(param)))
				.toString());

		request.putParam(
				"nsid",
				(new StringBuffer(
						String.valueOf(DataPool.groups.records.ids[this.toolbar
								.getSelectedIndex()]))).toString());

		request.putParam("bps", "501");

		// Replaces any earlier value, so only the newest queued request's timestamp is kept.
		this.lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);

	}

	/**
	 * @param cmd
	 * @param flags
	 */

	public final void onCommand(Command2 cmd, int flags) {
		super.onCommand(cmd, flags);

		if (cmd.equals(this.originalReadButton)) {
			this.showTip();

//			原版阅读的请求

			this.overlay = new UrlRequest(903, Config.ENDPOINT_ARTICLE);

			ItemListPanel lp = this.toolbar.getSelectedItem();

			// Only a focused article row supplies an id; when the pager or the loading label has
			// focus, nothing is queued and lastRequestId stays unchanged.
			if (lp.getSelectedItem() instanceof ChoiceMenu) {

//			根据选中新闻的id记录这篇文章，并增加一个参数

				ChoiceMenu menu = (ChoiceMenu) lp.getSelectedItem();

				int itemId = menu.getItemCodes()[menu.getSelectedIndex()];

				AppConfig.selectedId = (new StringBuffer(String
						.valueOf(itemId))).toString();

				this.overlay.putParam("mid", (new StringBuffer(String
						.valueOf(itemId))).toString());

				this.lastRequestId = this.overlay.timestamp;
				DataPool.getInstance().addTask(this.overlay);
			}
		} else if (cmd.equals(this.downloadButton)) {
			;
		} else if (cmd.equals(this.navCommand)) {
			this.showMenu(this.tabNames);
		} else if (cmd.equals(this.recommendButton)) {
			this.showTip();
			UrlRequest request = new UrlRequest(2136, Config.SHARE);

			request.putParam("nid", "0");

			request.putParam("mnews", "0");

			request.putParam("sharetype", "2");

			DataPool.getInstance().addTask(request);
			this.lastRequestId = request.timestamp;
		} else if (cmd.equals(this.backButton)) {
			MainMIDLet.getCanvas().goBack();
		} else if (cmd.equals(this.readButton)) {

//			获取当前面板

			ItemListPanel lp = this.toolbar.getSelectedItem();

			// Does the same bookkeeping as an article pick in onSelect, but uses the focused row
			// instead of a selection event.
			if (lp.getSelectedItem() instanceof ChoiceMenu) {
				ChoiceMenu menu = (ChoiceMenu) lp.getSelectedItem();

				int selectedNewsId = menu.getItemCodes()[menu.getSelectedIndex()];

				AppConfig.selectedId = (new StringBuffer(
						String.valueOf(selectedNewsId)))
						.toString();

				this.sendPlayStat(selectedNewsId, 407);

				if (DataPool.groups.rankEntry == null) {
					DataPool.groups.rankEntry = new RankEntry();
				}
				DataPool.groups.rankEntry
						.setName(menu.getItems()[menu.getSelectedIndex()]);
				DataPool.groups.rankEntry.setId(selectedNewsId);
			}
		} else if (cmd.equals(this.prevPageButton)) {
//			已经是第一页了，就不用向上了

			if (DataPool.groups.records.counts[this.toolbar.getSelectedIndex()] == 1) {
				return;
			}

			this.showTip();

			this.openPage(DataPool.groups.records.counts[this.toolbar
					.getSelectedIndex()] - 1);

		} else if (cmd.equals(this.nextPageButton)) {
//			已经是最后一页了，就不用向下了

			if (DataPool.groups.records.counts[this.toolbar.getSelectedIndex()] == DataPool.groups.records.types[this.toolbar
					.getSelectedIndex()]) {
				return;
			}

			this.showTip();

			// From page 3 of 5 this requests page 4; on page 5 the check above returns first.
			this.openPage(DataPool.groups.records.counts[this.toolbar
					.getSelectedIndex()] + 1);
		}
	}

	public final void onValueChanged(CanvasItem widget) {
	}

	/** 点击事件 */

	public final void onPressed(int x, int y) {
//		菜单未展开+底部信息+提示信息+无状态面板
		if (!this.menuBar.isOpen() && this.floatButton.selected
				&& this.promptBar.selected && this.statusPanel == null) {
			// A press goes to the first matching target: the toolbar when nothing covers it, else
			// the open menu bar, else a status panel that is not selected; in any other case it is
			// dropped.
			this.toolbar.onPointerPressed(x, y);
		} else if (this.menuBar.isOpen()) {
//			菜单栏
			this.menuBar.handlePointerPress(x, y);
		} else if (this.statusPanel != null && !this.statusPanel.selected) {
//			状态面板
			this.statusPanel.onPressed(x, y);
		}
	}

	/** 刷新菜单，面板为空时重新加载 */

	public final void refresh(int oldIndex) {
		// Runs onResume first so the menu matches the current tab; loaded is already true once the
		// constructor has run, so a rebuild depends only on the panel at oldIndex having no items.
		this.onResume();
		if (this.loaded && this.panels[oldIndex].getItems().size() == 0) {
			firstAvailableIndex();
		}
	}

	public final void onMenuSelected(UiWidget widget, int index) {
		// Selections from any widget other than menuPopup are ignored and leave the menu open.
		if (!widget.equals(this.menuPopup)) {
			return;
		}
		// The last popup entry is the back entry appended in the constructor, and any other entry
		// switches the toolbar to index; with three titles, entry 3 goes back and entry 1 selects
		// the second tab.
		if (this.menuPopup.getSelectedIndex() != this.menuPopup.getItems()
				.size() - 1) {
			if (this.toolbar.getSelectedIndex() != index) {
				this.toolbar.setSelectedIndex(index);
			}
		} else {
			this.onCommand(this.backButton, 0);
		}
		this.closeMenu();
	}
}
