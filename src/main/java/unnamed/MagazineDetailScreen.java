/*
 * Shows one page of a magazine's news list as a panel of title items separated by dividers, plus a
 * page selector when there are several pages, and turns selections and menu commands into URL
 * requests queued on DataPool. loadMagazine rebuilds the panel from a NewsListData, then calls
 * onResume to rebuild the menu and firstAvailableIndex to queue image loads. All three read the
 * shared DataPool.groups.updateInfo settings imageSwitch and screenSize. Switching layout writes
 * screenSize back through ConfigStore and reloads the same data, so the items, the menu and the
 * image queue all follow the new value.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;

/**
 * <p>
 * 专栏新闻列表
 * </p>
 */

public final class MagazineDetailScreen extends NewsBaseCanvas implements
		SelectionListener {

	// 报刊/专栏的元素

	public ContentItem2 issueItems[] = null;

	/**
	 * Parallel to issueItems by index: entry i is the divider placed after item i; the last entry
	 * is created but never appended.
	 */
	private DividerItem spacers[] = null;

	// 命令

	private Command2 originalReadButton = new Command2("原版阅读"); // 进入原版阅读

	private Command2 prevPageButton = new Command2("上一页");

	private Command2 nextPageButton = new Command2("下一页");

	private Command2 recommendButton = new Command2("推荐好友");

	private Command2 largeScreenButton = new Command2("大屏模式");

	private Command2 smallScreenButton = new Command2("小屏模式");

	private Command2 favoriteButton = new Command2("收藏报刊");

	private Command2 backButton = new Command2("返回");

	// 根据新闻的页数设置的分页栏

	private PagedSelector topPager = null;

	/**
	 * Only assigned by loadMagazine when the list has more than one page; otherwise it keeps its
	 * previous value, which is null at first.
	 */
	private PagedSelector bottomPager = null;

	// 新闻列表数据对象

	private NewsListData magazine = null;

	/**
	 * Set when the left "查看" command opens the current item, read through resetTipPosition and
	 * changed from outside through setViewing.
	 */
	private boolean viewing = false;

	/** @param magazine */

	public MagazineDetailScreen(NewsListData magazine) {
		super((byte) 0);

		this.magazine = magazine;

		// The panel must exist before loadMagazine, which clears and fills it.
		this.content = new ItemListPanel();

		this.loadMagazine(magazine);
		// onResume clears the menu before adding commands, so calling it again after loadMagazine
		// leaves no duplicates.
		this.onResume();

		this.loadAdForSection(4);

	}

	/**
	 * @param newsList
	 *            <p>
	 *            装载报刊数据
	 *            </p>
	 */

	public final void loadMagazine(NewsListData newsList) {

		this.magazine = newsList;

		this.content.clearItems();

		this.content.setTitle(newsList.getTitle());

		// Both arrays are sized to the item count; an empty item list yields an empty panel.
		this.issueItems = new ContentItem2[newsList.items.length];
		this.spacers = new DividerItem[newsList.items.length];

		for (int i = 0; i < this.issueItems.length; i++) {

			boolean showImage = false;

			// An image is shown only when imageSwitch is not 1 and the item's type is 1, e.g.
			// imageSwitch 0 and type 1 gives true, while imageSwitch 1 gives false for every item.
			if (DataPool.groups.updateInfo.imageSwitch != 1) {
//				类型为1
				if (newsList.items[i].getType() == 1) {
					showImage = true;
				}
			}

//			显示方式为2

			if (DataPool.groups.updateInfo.screenSize == 2) {

//				标题+图片URL+showImage，创建了一个ContentItem2

				this.issueItems[i] = new ContentItem2(
						newsList.items[i].getTitle(),
						newsList.items[i].getImage(), showImage);

			} else if (DataPool.groups.updateInfo.screenSize == 1) {
//				 显示方式为1显示标题就得了

				this.issueItems[i] = new ContentItem2(newsList.items[i]
						.getTitle(), null, false);
			}

			this.spacers[i] = new DividerItem(1);

//			保留第一个content激活

			if (i == 0) {
				// Only the item at index 0 is enabled here.
				this.issueItems[i].setEnabled(true);
			}
			this.issueItems[i].setListener(this);
			// The item's numeric id becomes the widget's command id, the value onSelect receives
			// as newsId.
			this.issueItems[i].setCommandId(Integer.parseInt((new StringBuffer(
					String.valueOf(newsList.items[i].getId()))).toString()));
			this.content.appendItem(this.issueItems[i]);

			// A divider follows every item but the last, so three items give item, divider, item,
			// divider, item.
			if (i != this.issueItems.length - 1) {
//				分割片
				this.content.appendItem(this.spacers[i]);
			}
		}

		if (newsList.getPageCount() != 0 && newsList.getPageCount() != 1) {
			this.bottomPager = new PagedSelector(newsList.getPageCount(), 5);
			// The selector is zero-based while pages are one-based: current page 3 selects index
			// 2.
			this.bottomPager.setSelectedIndex(newsList.getCurrentPage() - 1);
			this.bottomPager.setShowCounter(true);
			this.bottomPager.setCounterValue(newsList.getCurrentPage());
			this.bottomPager.setListener(this);
			this.content.appendItem(this.bottomPager);
		}

//		设置菜单栏

		this.onResume();

		// Rebuilds the image-loading queue for the new items.
		this.firstAvailableIndex();
	}

	public final void onResume() {
//		清空菜单栏数据

		this.menuBar.clearItems();

		if (this.magazine != null) {
			if (this.magazine.getPageCount() > 1) {

				this.menuBar.addCommand(this.nextPageButton);
				this.menuBar.addCommand(this.prevPageButton);

//				按键映射

				this.nextPageButton.setNavCode(16);
				this.prevPageButton.setNavCode(2);

// 				页数1就不能向上访问

				if (this.magazine.getCurrentPage() == 1) {
					// On page 1 "上一页" is disabled, and on the last page "下一页" is; with 4 pages and
					// page 2 both stay enabled.
					this.prevPageButton.setDisabled(true);
				} else {
					this.prevPageButton.setDisabled(false);
				}

// 				页数最大就不能向下访问

				if (this.magazine.getCurrentPage() == this.magazine
						.getPageCount()) {
					this.nextPageButton.setDisabled(true);
				} else {
					this.nextPageButton.setDisabled(false);
				}
			}
		}

		this.menuBar.addCommand(this.favoriteButton);
		this.menuBar.addCommand(this.originalReadButton);
		this.menuBar.addCommand(this.recommendButton);
		// Offers only the layout opposite to the current one; any other screenSize value adds
		// neither button.
		if (DataPool.groups.updateInfo.screenSize == 1) {
			this.menuBar.addCommand(this.largeScreenButton);
		} else if (DataPool.groups.updateInfo.screenSize == 2) {
			this.menuBar.addCommand(this.smallScreenButton);
		}
		this.menuBar.addCommand(this.backButton);
	}

	public final void firstAvailableIndex() {
//		只有显示图片且不是显示方式1时才加载图片
		if (DataPool.groups.updateInfo.imageSwitch == 1
				|| DataPool.groups.updateInfo.screenSize == 1) {
			// No images are loaded when the image switch is 1 or the small layout is active.
			return;
		}

		MessageQueue.getInstance().setIndex(1);

		// The queue is cleared before adding ids, so ids from a previous page are dropped; enabled
		// is set only after all type-1 ids are added.
		MessageQueue.getInstance().clearMessages();

		for (int i = 0; i < this.magazine.items.length; i++) {
			if (this.magazine.items[i].getType() == 1) {
				MessageQueue
						.getInstance()
						.addMessage(
								(new StringBuffer(String.valueOf(this.magazine.items[i].getId())))
										.toString());
			}
		}

		MessageQueue.getInstance().enabled = true;
	}

	/**
	 * @param keyCode
	 */

	public final int adjust(int keyCode) {
//		导航监听
		this.navigate(keyCode);
//		菜单栏监听，看看是啥命令
		boolean handled = super.handleKey(keyCode);

		// Keys go first to navigate, then to the base handler; only keys it does not handle reach
		// the list panel, and the result is always 0.
		if (handled) {
			return 0;
		}

//		交给列表面板处理

		this.content.handleKey(keyCode);

		return 0;
	}

	/**
	 * @param g
	 * 
	 *            <p>
	 *            专栏 <br />
	 * 
	 *            绘制流程
	 *            </p>
	 */

	public final void paintContent(Graphics g) {

//		绘制内容

		headBanner.paintContent(g);

//		画列表面板
		this.content.paint(g);
//		画头部信息
		this.menuBar.paintWithoutFocus(g);
//		画底栏信息
		this.floatButton.paintContent(g);

		// Later calls draw over earlier ones, so the status panel and then the menu popup end up
		// on top.
		this.promptBar.paintContent(g);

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

	public final void onIndexSelected(int oldIndex) {

	}

	/**
	 * <p>
	 * 进入对应新闻的页面
	 * </p>
	 * 
	 * @param widget
	 *            被选中的控件
	 * @param newsId
	 *            新闻id
	 */

	public final void onSelect(UiWidget widget, int newsId) {

//		这是哪个按钮

		if (widget instanceof ContentItem2) {

			this.showTip();

			// Requests the article detail for the chosen item id and this magazine's id, recording
			// the request's timestamp in lastRequestId.
			UrlRequest request = new UrlRequest(2006, Config.NEWS_DETAIL);

			request.putParam("nid", (new StringBuffer(String.valueOf(newsId))).toString());

			request.putParam("mid", (new StringBuffer(String.valueOf(this.magazine.getId()))).toString());

			this.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);

		} else if (widget.equals(null)) {
			this.openPage(((PagedSelector) null).getSelectedIndex() + 1);
		} else if (widget.equals(this.bottomPager)) {
			// Adds 1 to turn the selector index back into a page number; openPage rejects values
			// outside the page range.
			this.openPage(this.bottomPager.getSelectedIndex() + 1);
		}
	}

	/**
	 * @param cmdButton
	 * @param param
	 */

	public final void onCommand(Command2 cmdButton, int param) {

		if (cmdButton.equals(this.originalReadButton)) {
			this.showTip();

			// The magazine id is stored in AppConfig.selectedId before the request is queued.
			AppConfig.selectedId = (new StringBuffer(String.valueOf(this.magazine.getId())))
					.toString();

			this.overlay = new UrlRequest(903, Config.ENDPOINT_ARTICLE);

			this.overlay.putParam("mid", (new StringBuffer(String.valueOf(this.magazine.getId()))).toString());

			this.lastRequestId = this.overlay.timestamp;
			DataPool.getInstance().addTask(this.overlay);
		} else if (cmdButton.equals(this.prevPageButton)) {
			// openPage ignores pages outside 1..pageCount, so stepping back from page 1 sends
			// nothing.
			this.openPage(this.magazine.getCurrentPage() - 1);
		} else if (cmdButton.equals(this.nextPageButton)) {
			this.openPage(this.magazine.getCurrentPage() + 1);
		} else if (cmdButton.equals(this.recommendButton)) {
			this.showTip();
			UrlRequest request = new UrlRequest(2136, Config.SHARE);

			// The share request carries the fixed values "0", "0" and "2" rather than the current
			// item or magazine.
			request.putParam("nid", "0");

			request.putParam("mnews", "0");

			request.putParam("sharetype", "2");

			DataPool.getInstance().addTask(request);
			this.lastRequestId = request.timestamp;
		} else if (cmdButton.equals(this.backButton)) {
			MainMIDLet.getCanvas().goBack();
			// Leaving the screen also empties the image queue filled by firstAvailableIndex.
			MessageQueue.getInstance().clearMessages();
		} else if (cmdButton.equals(OptionMenu.CANCEL_ITEM)) {
			this.resetState();
		} else if (cmdButton.equals(this.rightCommand)) {
			this.hideBanner();
		} else if (cmdButton.equals(this.leftCommand)) {
//			按钮文字为"查看"时才进入查看
			if (this.leftCommand.getTitle().trim().equals("查看")) {
				this.openCurrentItem();
				this.viewing = true;
				this.hideBanner();
			}
		} else if (cmdButton.equals(this.largeScreenButton)) {
			// Sets screenSize to 2, persists it, and reloads so the items, the menu and the image
			// queue follow the new layout.
			DataPool.groups.updateInfo.screenSize = 2;
			ConfigStore.getInstance().setLayout(DataPool.groups.updateInfo.screenSize).save();
			this.loadMagazine(this.magazine);
		} else if (cmdButton.equals(this.smallScreenButton)) {
			DataPool.groups.updateInfo.screenSize = 1;
			ConfigStore.getInstance().setLayout(DataPool.groups.updateInfo.screenSize).save();
			this.loadMagazine(this.magazine);
		} else if (cmdButton.equals(this.favoriteButton)) {
			this.showTip();
			this.requestArticle(this.magazine.getId());
		}
	}

	/**
	 * @param x
	 * @param y
	 */

	public final void onPressed(int x, int y) {

		// Touches reach the list only when the menu is closed, both bars are selected and no
		// status panel exists; otherwise the open menu, then an unselected status panel, get them.
		if (!this.menuBar.isOpen() && this.floatButton.selected
				&& this.promptBar.selected && this.statusPanel == null) {
//			菜单未展开 底栏可见 提示可见 无状态面板

			this.content.onPointerPressed(x, y);
		} else if (this.menuBar.isOpen()) {
			this.menuBar.handlePointerPress(x, y);
		} else if (this.statusPanel != null && !this.statusPanel.selected) {
			this.statusPanel.onPressed(x, y);
		}
	}

	public final boolean resetTipPosition() {
		return this.viewing;
	}

	public final void setViewing(boolean viewing) {
		this.viewing = viewing;
	}

	/** 页码处理 */
	private void openPage(int pageNum) {

		// With 3 pages only 1 to 3 pass; 0 or 4 return before any tip is shown or request is sent.
		if (this.magazine == null || pageNum <= 0
				|| pageNum > this.magazine.getPageCount()) {
			return;
		}

		this.showTip();

//		发送列表指定页的请求
		UrlRequest pageRequest = new UrlRequest(2004, Config.magazineUrl);

		pageRequest.putParam("pageNum",
				(new StringBuffer(String.valueOf(pageNum))).toString());

		pageRequest.putParam("mid",
				(new StringBuffer(String.valueOf(this.magazine.getId())))
						.toString());

		// The page request's timestamp becomes lastRequestId, as with every other request sent
		// from this screen.
		this.lastRequestId = pageRequest.timestamp;
		DataPool.getInstance().addTask(pageRequest);
	}
}
