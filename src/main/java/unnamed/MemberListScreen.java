/*
 * Shows one page of a group's members and lets the user follow a member, open a member's weibo,
 * change page or refresh. setMemberList fills the item panel and then calls onResume, which
 * rebuilds the menu from the current page info and selection. Each user action queues a UrlRequest
 * through DataPool and records its timestamp in lastRequestId. The same request fields (ct, gid,
 * p, haslevel) are repeated in each paging path, so a change to the request format must be made in
 * all of them.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;

public final class MemberListScreen extends NewsBaseCanvas implements SelectionListener {
	private UserItem[] userItems = null;

	private DividerItem[] dividers = null;

	private PagedSelector pager = null;

	private Command2 unfollowButton = new Command2("取消关注");

	private Command2 weiboButton = new Command2("Ta的微博");

	private Command2 followButton = new Command2("关注Ta");

	private Command2 prevPageButton = new Command2("上一页");

	private Command2 nextPageButton = new Command2("下一页");

	private Command2 refreshButton = new Command2("刷新");

	private Command2 backButton = new Command2("返回");

	private GroupInfo pageInfo;

	private long groupId;

	/**
	 * Replaces the whole list. Each member becomes a UserItem, with a divider between consecutive
	 * items but none after the last. The first item is enabled. A PagedSelector is appended only
	 * when the page count is neither 0 nor 1.
	 */
	public final void setMemberList(GroupInfo groupInfo) {
		this.content.clearItems();
		this.pageInfo = groupInfo;
		this.userItems = new UserItem[groupInfo.items.length];
		this.dividers = new DividerItem[groupInfo.items.length];
		for (int i = 0;; i++) {
			if (i >= this.userItems.length) {
				// The pager index is zero-based while pages are one-based, so current page 3
				// selects index 2, and the counter shows 3.
				if ((groupInfo.getPageCount() != 0L) && (groupInfo.getPageCount() != 1L)) {
					this.pager = new PagedSelector(groupInfo.getPageCount(), 5);
					this.pager.setSelectedIndex(groupInfo.getCurrentPage() - 1);
					this.pager.setShowCounter(true);
					this.pager.setCounterValue(groupInfo.getCurrentPage());
					this.pager.setListener(this);
					this.content.appendItem(this.pager);
				}
				// The menu depends on pageInfo and the new selection, so it is rebuilt only after
				// the items exist.
				onResume();
				return;
			}
			this.userItems[i] = new UserItem(groupInfo.items[i].getNickname(), groupInfo.items[i]
					.getSignature(), groupInfo.items[i].getLevel(), groupInfo.items[i].getLocation(),
					groupInfo.items[i].getAvatar(), groupInfo.items[i].getFans(), groupInfo.items[i]
							.getPosts(), groupInfo.items[i].getPopularity(), groupInfo.items[i].getRanking());
			this.userItems[i].setUserId(Integer.parseInt(new StringBuffer().append(groupInfo.items[i].getUserId())
					.toString()));
			this.userItems[i].setListener(this);
			this.dividers[i] = new DividerItem('\001');
			this.content.appendItem(this.userItems[i]);
			if (i == 0) {
				this.userItems[i].setEnabled(true);
			}
			if (i != this.userItems.length - 1) {
				this.content.appendItem(this.dividers[i]);
			}
		}
	}

	public MemberListScreen(GroupInfo groupInfo, DownloadInfo downloadInfo) {
		super((byte) 0);
		// content must be assigned before setMemberList, which clears and fills it.
		this.content = new ItemListPanel("成员列表");
		// The download offset is kept as the group id sent in every member-list request.
		this.groupId = downloadInfo.getOffset();
		setMemberList(groupInfo);
	}

	/**
	 * Rebuilds the menu from scratch on every call. Paging commands appear only when there is more
	 * than one page. Previous is disabled on page 1 and next on the last page, so with 4 pages and
	 * current page 4, only previous stays enabled.
	 */
	public final void onResume() {
		this.menuBar.clearItems();
		this.menuBar.addCommand(this.followButton);
		this.menuBar.addCommand(this.weiboButton);
		if ((this.pageInfo != null) && (this.pageInfo.getPageCount() > 1L)) {
			this.menuBar.addCommand(this.nextPageButton);
			this.menuBar.addCommand(this.prevPageButton);
			this.nextPageButton.setNavCode(16);
			this.prevPageButton.setNavCode(2);
			if (this.pageInfo.getCurrentPage() == 1) {
				this.prevPageButton.setDisabled(true);
			} else {
				this.prevPageButton.setDisabled(false);
			}
			if (this.pageInfo.getCurrentPage() == this.pageInfo.getPageCount()) {
				this.nextPageButton.setDisabled(true);
			} else {
				this.nextPageButton.setDisabled(false);
			}
		}
		this.menuBar.addCommand(this.refreshButton);
		this.refreshButton.setNavCode(8);
		this.menuBar.addCommand(this.backButton);
		// Follow is disabled for an empty list, and also when the selected member is the logged-in
		// user.
		if (this.userItems.length > 0) {
			this.followButton.setDisabled(false);
		} else {
			this.followButton.setDisabled(true);
		}
		if (this.content.getSelectedIndex() > -1) {
			if (((UserItem) this.content.getItems().elementAt(this.content.getSelectedIndex())).getUserId() == Long
					.parseLong(SessionState.userId)) {
				this.followButton.setDisabled(true);
			} else {
				this.followButton.setDisabled(false);
			}
		}
	}

	/**
	 * Updates the follow button for the current selection before the key moves it, skipping the
	 * pager. The base class gets the key first; content only receives it when the base class does
	 * not consume it. The result is always 0.
	 */
	public final int adjust(int keyCode)
	{
		if ((this.content.getSelectedIndex() != -1)
				&& (!((UiWidget) this.content.getItems().elementAt(this.content.getSelectedIndex())).equals(this.pager)))
			if (((UserItem) this.content.getItems().elementAt(this.content.getSelectedIndex())).getUserId() == Long
					.parseLong(SessionState.userId))
				this.followButton.setDisabled(true);
			else {
				this.followButton.setDisabled(false);
			}
		if (super.handleKey(keyCode))
			return 0;
		this.content.handleKey(keyCode);
		return 0;
	}

	/**
	 * Later layers paint over earlier ones, so a status panel or open popup appears above the list
	 * and menu.
	 */
	public final void paintContent(Graphics graphics) {
		headBanner.paintContent(graphics);
		this.content.paint(graphics);
		this.menuBar.paint(graphics);
		this.floatButton.paintContent(graphics);
		this.promptBar.paintContent(graphics);
		if (this.statusPanel != null) {
			this.statusPanel.paintContent(graphics);
		}
		if (this.menuPopup != null)
			this.menuPopup.paintContent(graphics);
	}

	public final void onCommand(Command2 command, int index) {
		if (command.equals(this.backButton)) {
			MainMIDLet.getCanvas().goBack();
		} else if (command.equals(this.unfollowButton)) {
			showTip();
			// Unfollow, follow and weibo requests send the session user as uid and the selected
			// member as ouid.
			UrlRequest request = new UrlRequest(2106, Config.UNFOLLOW_USER); 
			request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId()))
					.toString());
			request.putParam("ouid", new StringBuffer(String.valueOf(((UserItem) this.content.getItems()
					.elementAt(this.content.getSelectedIndex())).getUserId())).toString());
			request.putParam("haslevel", "1");
			// The request timestamp is stored before the task is queued, and each branch below
			// repeats this step.
			this.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (command.equals(this.weiboButton)) {
			UrlRequest request;
			if (!(this.content.getItems().elementAt(this.content.getSelectedIndex()) instanceof UserItem)) {
				return;
			}
			// The own entry opens the own weibo tab instead of a request
			if (((UserItem) this.content.getItems().elementAt(this.content.getSelectedIndex())).getUserId() == Long
					.parseLong(SessionState.userId)) {
				WeiboScreen.showTab(0);
			} else {
				showTip();
				request = new UrlRequest(2108, Config.HOME_PAGE); 
				request.putParam("pageNum", "1");
				request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId()))
						.toString());
				int i = 0;
				if ((this.content.getItems().elementAt(this.content.getSelectedIndex()) instanceof UserItem)) {
					i = ((UserItem) this.content.getItems().elementAt(this.content.getSelectedIndex())).getUserId();
				}
				request.putParam("ouid", new StringBuffer(String.valueOf(i)).toString());
				request.putParam("bps", "901");
				this.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			}
		} else if (command.equals(this.followButton)) {
			if (!(this.content.getItems().elementAt(this.content.getSelectedIndex()) instanceof UserItem)) {
				return;
			}
			showTip();
			UrlRequest request = new UrlRequest(2107, Config.FOLLOW_USER);
			request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId()))
					.toString());
			request.putParam("ouid", new StringBuffer(String.valueOf(((UserItem) this.content.getItems()
					.elementAt(this.content.getSelectedIndex())).getUserId())).toString());
			this.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (command.equals(this.refreshButton)) {
			showTip();
			// Refresh reloads the page shown by the pager, using its index plus 1, or page 1 when
			// the list has a single page and no pager exists.
			UrlRequest request = new UrlRequest(2117, Config.memberListUrl);
			request.putParam("ct", "103");
			request.putParam("gid", new StringBuffer(String.valueOf(this.groupId)).toString());
			if (this.pager != null) {
				request.putParam("p", new StringBuffer(String.valueOf(this.pager.getSelectedIndex() + 1))
						.toString());
			} else {
				request.putParam("p", "1");
			}
			request.putParam("haslevel", "1");
			this.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (command.equals(this.prevPageButton)) {
			// The boundary checks repeat the disabled state set in onResume, so a paging command
			// on the first or last page sends nothing. From page 3, previous requests p=2 and next
			// requests p=4.
			if (this.pageInfo.getCurrentPage() == 1) {
				return;
			}
			showTip();
			UrlRequest request = new UrlRequest(2117, Config.memberListUrl);
			request.putParam("ct", "103");
			request.putParam("gid", new StringBuffer(String.valueOf(this.groupId)).toString());
			request.putParam("p", new StringBuffer(String.valueOf(this.pageInfo.getCurrentPage() - 1)).toString());
			request.putParam("haslevel", "1");
			this.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (command.equals(this.nextPageButton)) {
			if (this.pageInfo.getCurrentPage() == this.pageInfo.getPageCount()) {
				return;
			}
			showTip();
			UrlRequest request = new UrlRequest(2117, Config.memberListUrl);
			request.putParam("ct", "103");
			request.putParam("gid", new StringBuffer(String.valueOf(this.groupId)).toString());
			request.putParam("p", new StringBuffer(String.valueOf(this.pageInfo.getCurrentPage() + 1)).toString());
			request.putParam("haslevel", "1");
			this.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		}
	}

	public final void onIndexChanged(int index) {
	}

	public final void onIndexSelected(int index) {
	}

	public final void onPressed(int x, int y) {
		// The list gets the press only when the menu is closed, the float button and prompt bar
		// both have their selected flag set, and no status panel is shown. Otherwise an open menu
		// gets the press, or a status panel whose selected flag is false.
		if ((!this.menuBar.isOpen()) && (this.floatButton.selected) && (this.promptBar.selected) && (this.statusPanel == null))
			this.content.onPointerPressed(x, y);
		else if (this.menuBar.isOpen())
			this.menuBar.handlePointerPress(x, y);
		else if ((this.statusPanel != null) && (!this.statusPanel.selected))
			this.statusPanel.onPressed(x, y);
	}

	/**
	 * A UserItem selection does the same as the weibo command, reading the member from the panel's
	 * selected index rather than from the index argument. Selecting the pager requests the chosen
	 * page, which is its index plus 1.
	 */
	public final void onSelect(UiWidget widget, int index) {
		if ((widget instanceof UserItem)) {
			if (((UserItem) this.content.getItems().elementAt(this.content.getSelectedIndex())).getUserId() == Long
					.parseLong(SessionState.userId)) {
				WeiboScreen.showTab(0);
			} else {
				showTip();
				UrlRequest request = new UrlRequest(2108, Config.HOME_PAGE); 
				request.putParam("pageNum", "1");
				request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId()))
						.toString());
				int i = 0;
				if ((this.content.getItems().elementAt(this.content.getSelectedIndex()) instanceof UserItem)) {
					i = ((UserItem) this.content.getItems().elementAt(this.content.getSelectedIndex())).getUserId();
				}
				request.putParam("ouid", new StringBuffer(String.valueOf(i)).toString());
				request.putParam("bps", "901");
				this.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			}
		} else if (widget == this.pager) {
			showTip();
			UrlRequest request = new UrlRequest(2117, Config.memberListUrl);
			request.putParam("ct", "103");
			request.putParam("gid", new StringBuffer(String.valueOf(this.groupId)).toString());
			request.putParam("p", new StringBuffer(String.valueOf(this.pager.getSelectedIndex() + 1))
					.toString());
			request.putParam("haslevel", "1");
			this.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		}
	}
}
