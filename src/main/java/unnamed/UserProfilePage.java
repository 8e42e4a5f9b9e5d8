/*
 * Shows a user's profile page with three tabs: that user's posts, the people they follow, and
 * their fans. The data comes from an ArticleInfo4 whose header, followGroup and fansGroup feed the
 * three tabs. The constructor fills all three tabs through setProfileData, setFollowList and
 * setFansList. Each of these rebuilds its tab's widgets and then calls updateMenu, so the soft-key
 * menu matches the selected tab. Commands, widget selections, tab switches and text-box
 * submissions do not change the display themselves. Instead they build a UrlRequest, store its
 * timestamp in lastRequestId and queue it on DataPool; the public setters are how new data
 * replaces what is shown.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

// 用户资料页
// 分为 Ta的微博 / Ta的关注 / Ta的粉丝 三个标签页
public final class UserProfilePage extends NewsBaseCanvas implements SelectionListener,
		Refreshable, CommandListener, ValueListener {

	/**
	 * 0 when the viewed user is the logged-in user from DataPool.groups.updateInfo, otherwise 1.
	 * It is handed to the UserInfoCard built in setProfileData.
	 */
	private int pageMode = 0;
	/**
	 * Id of the profile owner. Every request built on this page sends it as "ouid", and it stays
	 * fixed unless setUserId replaces it.
	 */
	private long userId;
	/**
	 * Set by openProfileOfSelected to the id of the follow or fans row whose profile was just
	 * requested, and read back through getOtherUid.
	 */
	private long otherUid;
	/**
	 * The three panel titles double as keys. refresh(int) finds the selected tab by comparing
	 * these exact strings, so renaming one here means changing the matching string there as well.
	 */
	private ItemListPanel weiboTab = new ItemListPanel("Ta的微博");
	private ItemListPanel followTab = new ItemListPanel("Ta的关注");
	private ItemListPanel fansTab = new ItemListPanel("Ta的粉丝");
	/**
	 * Created by setProfileData only when the header reports a page count other than 0 or 1. Its
	 * index is zero-based, so selecting index i asks for page i + 1.
	 */
	private PagedSelector weiboPager = null;
	// 以下分页器中只有 followPager 和 fansPager 会被赋值，其余始终为 null
	private PagedSelector weiboPager2 = null;
	private PagedSelector followPagerA = null;
	private PagedSelector followPagerB = null;
	private PagedSelector fansPagerA = null;
	private PagedSelector fansPagerB = null;
	/**
	 * Rebuilt by setFollowList whenever the follow group has more than one page. As with the other
	 * pagers, a selection requests page selectedIndex + 1.
	 */
	private PagedSelector followPager = null;
	private PagedSelector fansPager2 = null;
	private PagedSelector fansPager = null;
	/**
	 * Header card at the top of the posts tab. It also holds the followed state that isWatched and
	 * the follow toggle in onSelect read.
	 */
	private UserInfoCard profileCard = null;
	/**
	 * Hidden list that receives the same post rows and dividers as weiboTab itself.
	 */
	private ExpandableList weiboTopicList = null;
	/**
	 * Parallel to profile.header.items: element i is the row built from header item i.
	 */
	private EmojiTextItem[] weiboItems = null;
	private DividerItem[] weiboDividers = null;
	private Command2 postCommand = new Command2("发表微博");
	private Command2 refreshCommand = new Command2("刷新");
	private Command2 repostCommand = new Command2("转发");
	private Command2 commentCommand = new Command2("评论");
	private Command2 recommendCommand = new Command2("推荐好友");
	/**
	 * Opens the profile of the user selected in the follow or fans list, through
	 * openProfileOfSelected.
	 */
	private Command2 tabWeiboCommand = new Command2("Ta的微博");
	/**
	 * Follows the user selected on the follow or fans tab; it has no effect on the posts tab.
	 */
	private Command2 followCommand = new Command2("关注Ta");
	private Command2 prevPageCommand = new Command2("上一页");
	private Command2 nextPageCommand = new Command2("下一页");
	/**
	 * Shown on the posts tab. It clears DataPool.groups.weibo and leaves the page.
	 */
	private Command2 backCommand = new Command2("返回");
	/**
	 * Shown on the follow and fans tabs; it only switches back to tab 0. It is a separate instance
	 * from backCommand so onCommand can tell the two apart.
	 */
	private Command2 backToWeiboCommand = new Command2("返回");
	/**
	 * Flower and egg both send a vote through sendDoAction, with dotype 1 and 2 respectively.
	 */
	private Command2 flowerCommand = new Command2("鲜花");
	private Command2 eggCommand = new Command2("扔鸡蛋");
	/**
	 * Rows of the follow tab, index-aligned with profile.followGroup.items, with one divider slot
	 * per row.
	 */
	private UserItem[] followItems = null;
	private DividerItem[] followDividers = null;
	private ExpandableList followList = null;
	/**
	 * Rows of the fans tab, built the same way from profile.fansGroup.items.
	 */
	private UserItem[] fansItems = null;
	private DividerItem[] fansDividers = null;
	private ExpandableList fansList = null;
	private ArticleInfo4 profile = null;
	/**
	 * Last groups passed to setFansList and setFollowList. refresh copies them back into profile
	 * when those tabs are opened, which undoes clearTabSelection; setProfileData resets both
	 * caches to null.
	 */
	private GroupInfo fansGroupCache = null;
	private GroupInfo followGroupCache = null;
	/**
	 * The post that sendDoAction last acted on. onCountChanged updates its counters afterwards.
	 */
	private EmojiTextItem selectedItem;
	/**
	 * LCDUI commands for the native text boxes. The input pair serves the message box opened from
	 * the card, and the text pair serves the comment box; commandAction compares inputOkCommand by
	 * identity.
	 */
	private final Command inputOkCommand;
	private final Command inputBackCommand;
	private final Command textOkCommand;
	private final Command textBackCommand;

	/**
	 * Builds every tab immediately. profile must be non-null and carry a non-null header, since
	 * setProfileData reads header.items directly.
	 */
	public UserProfilePage(ArticleInfo4 profile, long userId) {
		super((byte) 0);
		this.inputOkCommand = new Command("确定", Command.OK, 1);
		this.inputBackCommand = new Command("返回", Command.OK, 1);
		this.textOkCommand = new Command("确定", Command.OK, 1);
		this.textBackCommand = new Command("返回", Command.BACK, 1);
		this.profile = profile;
		this.userId = userId;
		// Example: logged-in id 42 and userId 42 gives pageMode 0; any other id gives 1. This has
		// to happen before setProfileData, which passes pageMode into the card.
		if (userId == DataPool.groups.updateInfo.getUserId()) {
			pageMode = 0;
		} else {
			pageMode = 1;
		}
		// The toolbar must exist before any setter runs, because each setter ends in updateMenu,
		// which reads toolbar.getSelectedIndex().
		toolbar = new ItemStrip("微博>>");
		toolbar.setListener(this);
		// Order matters. setProfileData empties the follow and fans tabs and nulls both caches, so
		// setFollowList and setFansList have to run after it to refill them.
		setProfileData(profile);
		setFollowList(profile.followGroup);
		setFansList(profile.fansGroup);
		weiboTab.setListener(this);
		// Insertion order fixes the tab indexes that the rest of the class tests: posts 0, follows
		// 1, fans 2.
		toolbar.addTextItem(weiboTab);
		toolbar.addTextItem(followTab);
		toolbar.addTextItem(fansTab);
		// The post actions start disabled. onValueChanged and refresh enable them once a post row
		// has focus.
		repostCommand.setDisabled(true);
		commentCommand.setDisabled(true);
		flowerCommand.setDisabled(true);
		eggCommand.setDisabled(true);
		// Entries of the navigation popup. onMenuSelected maps entries 0 to 2 onto the same
		// toolbar indexes and treats the last entry as going back.
		tabNames = new String[] { "Ta的微博", "Ta的关注", "Ta的粉丝", "返回上级" };
	}

	/**
	 * Rebuilds the menu from nothing for the current tab, with navCommand first. Paging commands
	 * are added only when the tab's data has more than one page. Prev is disabled on page 1 and
	 * next on the last page; for example, page 3 of 3 leaves prev enabled and next disabled.
	 */
	public final void updateMenu() {
		menuBar.clearItems();
		menuBar.addCommand(navCommand);
		if (toolbar.getSelectedIndex() == 0) {
			menuBar.addCommand(postCommand);
			menuBar.addCommand(refreshCommand);
			refreshCommand.setNavCode(8);
			menuBar.addCommand(repostCommand);
			menuBar.addCommand(commentCommand);
			menuBar.addCommand(flowerCommand);
			menuBar.addCommand(eggCommand);
			menuBar.addCommand(recommendCommand);
			if (profile != null && profile.header != null && profile.header.getPageCount() > 1) {
				menuBar.addCommand(nextPageCommand);
				menuBar.addCommand(prevPageCommand);
				nextPageCommand.setNavCode(16);
				prevPageCommand.setNavCode(2);
				if (profile.header.getCurrentPage() == 1) {
					prevPageCommand.setDisabled(true);
				} else {
					prevPageCommand.setDisabled(false);
				}
				if (profile.header.getCurrentPage() == profile.header.getPageCount()) {
					nextPageCommand.setDisabled(true);
				} else {
					nextPageCommand.setDisabled(false);
				}
			}
			// The leave-page command is added only while the menu is closed.
			if (!menuBar.isOpen()) {
				menuBar.addCommand(backCommand);
			}
		} else if (toolbar.getSelectedIndex() == 1) {
			menuBar.addCommand(postCommand);
			menuBar.addCommand(refreshCommand);
			refreshCommand.setNavCode(8);
			// On the follow tab, follow and open-profile stay disabled until the follow list has
			// loaded.
			if (profile.followGroup == null) {
				followCommand.setDisabled(true);
				tabWeiboCommand.setDisabled(true);
			} else {
				followCommand.setDisabled(false);
				tabWeiboCommand.setDisabled(false);
			}
			menuBar.addCommand(followCommand);
			menuBar.addCommand(tabWeiboCommand);
			menuBar.addCommand(recommendCommand);
			if (profile != null && profile.followGroup != null && profile.followGroup.getPageCount() > 1) {
				menuBar.addCommand(nextPageCommand);
				menuBar.addCommand(prevPageCommand);
				nextPageCommand.setNavCode(16);
				prevPageCommand.setNavCode(2);
				if (profile.followGroup.getCurrentPage() == 1) {
					prevPageCommand.setDisabled(true);
				} else {
					prevPageCommand.setDisabled(false);
				}
				if (profile.followGroup.getCurrentPage() == profile.followGroup.getPageCount()) {
					nextPageCommand.setDisabled(true);
				} else {
					nextPageCommand.setDisabled(false);
				}
			}
			if (!menuBar.isOpen()) {
				menuBar.addCommand(backToWeiboCommand);
			}
		} else if (toolbar.getSelectedIndex() == 2) {
			menuBar.addCommand(postCommand);
			menuBar.addCommand(refreshCommand);
			// Same disabling rule as the follow tab, driven here by the fans group.
			if (profile.fansGroup == null) {
				followCommand.setDisabled(true);
				tabWeiboCommand.setDisabled(true);
			} else {
				followCommand.setDisabled(false);
				tabWeiboCommand.setDisabled(false);
			}
			menuBar.addCommand(followCommand);
			menuBar.addCommand(tabWeiboCommand);
			menuBar.addCommand(recommendCommand);
			if (profile != null && profile.fansGroup != null && profile.fansGroup.getPageCount() > 1) {
				menuBar.addCommand(nextPageCommand);
				menuBar.addCommand(prevPageCommand);
				nextPageCommand.setNavCode(16);
				prevPageCommand.setNavCode(2);
				if (profile.fansGroup.getCurrentPage() == 1) {
					prevPageCommand.setDisabled(true);
				} else {
					prevPageCommand.setDisabled(false);
				}
				if (profile.fansGroup.getCurrentPage() == profile.fansGroup.getPageCount()) {
					nextPageCommand.setDisabled(true);
				} else {
					nextPageCommand.setDisabled(false);
				}
			}
			if (!menuBar.isOpen()) {
				menuBar.addCommand(backToWeiboCommand);
			}
		}
	}

	/**
	 * Replaces the profile and rebuilds the posts tab from profile.header. It also empties the
	 * follow and fans tabs and their caches, which stay empty until setFollowList and setFansList
	 * are called again.
	 */
	public final void setProfileData(ArticleInfo4 profile) {
		this.profile = profile;
		followGroupCache = null;
		fansGroupCache = null;
		followTab.clearItems();
		fansTab.clearItems();
		weiboTab.clearItems();
		// The card takes a large set of profile fields plus pageMode, which is why pageMode has to
		// be set before this runs.
		profileCard = new UserInfoCard(profile.getImage(), profile.getTitle(),
				profile.getAuthor(), profile.getDate(), profile.getCommentTotal(),
				profile.getLikeCount(), profile.getSortKey(), profile.getSummary(),
				profile.getTotalCount(), pageMode, profile.getPageCount(), profile.getPosition(),
				profile.getViewCount(), profile.isHasNext(), profile.getPageIndex(),
				profile.getSortOrder(), profile.getRating());
		profileCard.setEnabled(true);
		profileCard.setListener(this);
		weiboTab.appendItem(profileCard);
		// Hidden but expanded, this list mirrors each post row and divider added to weiboTab
		// below.
		weiboTopicList = new ExpandableList();
		weiboTopicList.setCaption("Ta的话题");
		weiboTopicList.setVisible(false);
		weiboTab.addItem(weiboTopicList);
		weiboTopicList.setExpanded(true);
		// Both arrays are sized to the header's item count. With zero items, the tab holds only
		// the card and possibly a pager.
		weiboItems = new EmojiTextItem[profile.header.items.length];
		weiboDividers = new DividerItem[profile.header.items.length];
		for (int i = 0; i < weiboItems.length; i++) {
			// Items with status 0 get "转发 " put in front of their title. For example, status 0 and
			// title "abc" display as "转发 abc"; any other status shows the title unchanged.
			weiboItems[i] = new EmojiTextItem(profile.header.items[i].getAuthor(),
					profile.header.items[i].getStatus() == 0 ? new StringBuffer("转发 ").append(profile.header.items[i].getTitle()).toString()
							: profile.header.items[i].getTitle(), profile.header.items[i].getSummary(),
					profile.header.items[i].getViewCount(), profile.header.items[i].getCount(),
					profile.header.items[i].getScore(), profile.header.items[i].getRank(),
					profile.header.items[i].getUrl());
			// The item's last-time value is turned into an int through a string and stored as the
			// row index. That index is later sent as "tid". A value outside int range makes
			// parseInt throw NumberFormatException and stops the rebuild.
			weiboItems[i].setIndex(Integer.parseInt(new StringBuffer(String.valueOf(profile.header.items[i]
					.getLastTime())).toString()));
			weiboItems[i].setClickListener(this);
			weiboItems[i].setTextColorMode(profile.header.items[i].getFlag());
			weiboDividers[i] = new DividerItem(1);
			weiboTopicList.addItem(weiboItems[i]);
			weiboTab.addItem(weiboItems[i]);
			// Dividers go only between rows, so n items give n - 1 dividers in the tab, and the
			// last array slot is never added.
			if (i != weiboItems.length - 1) {
				weiboTopicList.addItem(weiboDividers[i]);
				weiboTab.addItem(weiboDividers[i]);
			}
		}
		// Example: 7 pages with current page 3 gives a selected index of 2 and a counter showing
		// 3. A count of 0 or 1 adds no pager.
		if (profile.header.getPageCount() != 0 && profile.header.getPageCount() != 1) {
			weiboPager = new PagedSelector(profile.header.getPageCount(), 5);
			weiboPager.setSelectedIndex(profile.header.getCurrentPage() - 1);
			weiboPager.setShowCounter(true);
			weiboPager.setCounterValue(profile.header.getCurrentPage());
			weiboPager.setListener(this);
			weiboTab.appendItem(weiboPager);
		}
		// Relayout runs once, after every row and the optional pager are in place.
		weiboTab.relayout();
		updateMenu();
	}

	/**
	 * Installs a follow group as the current list and caches it for refresh. A null group means
	 * the list is still loading and shows a waiting label instead. profile must already be set.
	 */
	public final void setFollowList(GroupInfo group) {
		followGroupCache = group;
		profile.followGroup = group;
		followTab.clearItems();
		if (profile.followGroup != null) {
			followList = new ExpandableList();
			followList.setCaption(group.getGroupName());
			followList.setVisible(false);
			followList.setExpanded(true);
			followTab.appendItem(followList);
			followItems = new UserItem[profile.followGroup.items.length];
			followDividers = new DividerItem[profile.followGroup.items.length];
			for (int i = 0; i < followItems.length; i++) {
				followItems[i] = new UserItem(profile.followGroup.items[i]);
				followDividers[i] = new DividerItem(1);
				// Same int conversion as the post rows: an id outside int range makes parseInt
				// throw NumberFormatException.
				followItems[i].setUserId(Integer.parseInt(new StringBuffer(String.valueOf(profile.followGroup.items[i]
						.getUserId())).toString()));
				followItems[i].setListener(this);
				followList.addItem(followItems[i]);
				followTab.appendItem(followItems[i]);
				// Only the first row is enabled here.
				if (i == 0) {
					followItems[i].setEnabled(true);
				}
				if (i != followItems.length - 1) {
					followList.addItem(followDividers[i]);
					followTab.appendItem(followDividers[i]);
				}
			}
			// Page-count rule as for posts: a count other than 0 or 1 adds a pager whose counter
			// shows the current page.
			if (group.getPageCount() != 0 && group.getPageCount() != 1) {
				followPager = new PagedSelector(group.getPageCount(), 5);
				followPager.setSelectedIndex(group.getCurrentPage() - 1);
				followPager.setShowCounter(true);
				followPager.setCounterValue(group.getCurrentPage());
				followPager.setListener(this);
				followTab.appendItem(followPager);
			}
		} else {
			// refresh requests page 1 when this tab is opened while the group is still null.
			followTab.appendItem(new TextLabel("正在下载内容,请稍等..."));
		}
		updateMenu();
	}

	/**
	 * Mirror of setFollowList for the fans tab, fansItems, fansDividers and fansPager.
	 */
	public final void setFansList(GroupInfo group) {
		fansGroupCache = group;
		profile.fansGroup = group;
		fansTab.clearItems();
		if (profile.fansGroup != null) {
			fansList = new ExpandableList();
			fansList.setCaption(group.getGroupName());
			fansList.setVisible(false);
			fansList.setExpanded(true);
			fansTab.appendItem(fansList);
			fansItems = new UserItem[profile.fansGroup.items.length];
			fansDividers = new DividerItem[profile.fansGroup.items.length];
			for (int i = 0; i < fansItems.length; i++) {
				fansItems[i] = new UserItem(profile.fansGroup.items[i]);
				fansItems[i].setUserId(Integer.parseInt(new StringBuffer(String.valueOf(profile.fansGroup.items[i]
						.getUserId())).toString()));
				fansItems[i].setListener(this);
				fansDividers[i] = new DividerItem(1);
				fansList.addItem(fansItems[i]);
				fansTab.appendItem(fansItems[i]);
				if (i == 0) {
					fansItems[i].setEnabled(true);
				}
				if (i != fansItems.length - 1) {
					fansList.addItem(fansDividers[i]);
					fansTab.appendItem(fansDividers[i]);
				}
			}
			if (group.getPageCount() != 0 && group.getPageCount() != 1) {
				fansPager = new PagedSelector(group.getPageCount(), 5);
				fansPager.setSelectedIndex(group.getCurrentPage() - 1);
				fansPager.setShowCounter(true);
				fansPager.setCounterValue(group.getCurrentPage());
				fansPager.setListener(this);
				fansTab.appendItem(fansPager);
			}
		} else {
			fansTab.appendItem(new TextLabel("正在下载内容,请稍等..."));
		}
		updateMenu();
	}

	/**
	 * Sets the card's watched flag. The follow toggle in onSelect reads that flag to choose
	 * between unfollowing and following.
	 */
	public final void setReplyEnabled(boolean enabled) {
		profileCard.setWatched(enabled);
	}

	public final boolean isWatched() {
		return profileCard.isWatched();
	}

	/**
	 * Paint order is the stacking order, so later parts draw over earlier ones. The status panel
	 * and popup are drawn only when they exist.
	 */
	public final void paintContent(Graphics g) {
		headBanner.paintContent(g);
		toolbar.paint(g);
		menuBar.paint(g);
		floatButton.paintContent(g);
		promptBar.paintContent(g);
		if (statusPanel != null) {
			statusPanel.paintContent(g);
		}
		if (menuPopup != null) {
			menuPopup.paintContent(g);
		}
	}

	public final void onActivate() {
		super.onActivate();
	}

	/**
	 * navigate runs first, then the base class gets the key. The toolbar sees the key only when
	 * the base class does not consume it. The result is 0 on both paths.
	 */
	public final int adjust(int keyCode) {
		navigate(keyCode);
		boolean consumed;
		if (consumed = super.handleKey(keyCode)) {
			return 0;
		}
		toolbar.handleKey(keyCode);
		return 0;
	}

	public final void onIndexChanged(int index) {}

	public final void onIndexSelected(int index) {}

	/**
	 * 1 increments the selected post's count index, 2 increments its face index, and any other
	 * value only re-renders. It relies on selectedItem having been set by sendDoAction.
	 */
	public final void onCountChanged(int currentCount) {
		if (currentCount == 1) {
			selectedItem.setCountIndex(selectedItem.getCountIndex() + 1);
		} else if (currentCount == 2) {
			selectedItem.setFaceIndex(selectedItem.getFaceIndex() + 1);
		}
		selectedItem.render();
	}

	/**
	 * Queues a vote for the post selected on the posts tab, with actionType sent as "dotype". On
	 * other tabs the tid is 0.
	 */
	private void sendDoAction(int actionType) {
		showTip();
		UrlRequest request = new UrlRequest(2134, Config.TOPIC_VOTE);
		int itemId = 0;
		if (toolbar.getSelectedIndex() == 0) {
			int selectedCount;
			// -1 means no row is selected; the method then returns without queueing anything.
			if ((selectedCount = weiboTab.getSelectedIndex()) == -1) {
				return;
			}
			if (weiboTab.getItems().elementAt(selectedCount) instanceof EmojiTextItem) {
				itemId = ((EmojiTextItem) weiboTab.getItems().elementAt(selectedCount)).getIndex();
			}
			selectedItem = (EmojiTextItem) weiboTab.getItems().elementAt(selectedCount);
		}
		// tid stays 0 when the selected row is not a post, for example the profile card.
		request.putParam("tid", new StringBuffer(String.valueOf(itemId)).toString());
		request.putParam("uid", SessionState.userId);
		request.putParam("dotype", new StringBuffer(String.valueOf(actionType)).toString());
		// As with every request in this class, the request's timestamp is stored in lastRequestId
		// and the request is handed to DataPool's task queue.
		lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	/**
	 * The base class handles the command first, then each branch returns after its own action.
	 * Actions that need an account check DataPool.groups.updateInfo.isForceUpdate(); when it is
	 * false, LoginScreen is shown instead.
	 */
	public final void onCommand(Command2 command, int deviceEvent) {
		super.onCommand(command, deviceEvent);
		// Checked first and by identity, and it only moves the toolbar back to tab 0.
		if (command == backToWeiboCommand) {
			toolbar.setSelectedIndex(0);
			return;
		}
		if (command.equals(postCommand)) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
				MainMIDLet.getCanvas().setScreen(new PostForm(-1L), true);
				return;
			}
			MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			return;
		}
		// Opens the popup with the tab names and the back entry.
		if (command.equals(navCommand)) {
			showMenu(tabNames);
			return;
		}
		if (command.equals(flowerCommand)) {
			showTip();
			sendDoAction(1);
			return;
		}
		if (command.equals(eggCommand)) {
			showTip();
			sendDoAction(2);
			return;
		}
		// The repost screen gets the selected post's index, or 0 when the row is not a post,
		// together with the fixed arguments 100 and -1L.
		if (command.equals(repostCommand)) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
				int selectedId = 0;
				if (toolbar.getSelectedIndex() == 0) {
					int selectedCount;
					if ((selectedCount = weiboTab.getSelectedIndex()) == -1) {
						return;
					}
					if (weiboTab.getItems().elementAt(selectedCount) instanceof EmojiTextItem) {
						selectedId = ((EmojiTextItem) weiboTab.getItems().elementAt(selectedCount)).getIndex();
					}
				}
				MainMIDLet.getCanvas().setScreen(new CommentReplyScreen("微博转发", selectedId, 100, -1L), true);
				return;
			}
			MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			return;
		}
		// The text is not sent here. commandAction receives it when textOkCommand fires.
		if (command.equals(commentCommand)) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
				new EmoticonInputBox(textOkCommand, null, this, "发表评论", "", 100, 0);
				return;
			}
			MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			return;
		}
		// Share request with fixed parameters, independent of the current selection.
		if (command.equals(recommendCommand)) {
			showTip();
			UrlRequest request;
			(request = new UrlRequest(2136, Config.SHARE)).putParam("nid", "0");
			request.putParam("mnews", "0");
			request.putParam("sharetype", "2");
			DataPool.getInstance().addTask(request);
			lastRequestId = request.timestamp;
			return;
		}
		if (command.equals(tabWeiboCommand)) {
			openProfileOfSelected();
			return;
		}
		// After the login check, only the follow and fans tabs act; on the posts tab the command
		// does nothing further.
		if (command.equals(followCommand)) {
			if (!DataPool.groups.updateInfo.isForceUpdate()) {
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
				return;
			}
			if (toolbar.getSelectedIndex() == 1) {
				int selectedCount;
				// Returns silently when nothing is selected or the selected row is a divider or
				// pager rather than a user.
				if ((selectedCount = followTab.getSelectedIndex()) == -1 || !(followTab.getItems().elementAt(selectedCount) instanceof UserItem)) {
					return;
				}
				// Following oneself is refused with a prompt, and no request is sent.
				if (((UserItem) followTab.getItems().elementAt(selectedCount)).getUserId() == DataPool.groups.updateInfo.getUserId()) {
					showSimplePrompt("您不可以关注自己的微博.", null, "取消");
					return;
				}
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2107, Config.FOLLOW_USER)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(((UserItem) followTab.getItems().elementAt(
						selectedCount)).getUserId())).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (toolbar.getSelectedIndex() == 2) {
				int selectedCount;
				if ((selectedCount = fansTab.getSelectedIndex()) == -1 || !(fansTab.getItems().elementAt(selectedCount) instanceof UserItem)) {
					return;
				}
				if (((UserItem) fansTab.getItems().elementAt(selectedCount)).getUserId() == DataPool.groups.updateInfo.getUserId()) {
					showSimplePrompt("您不可以关注自己的微博.", null, "取消");
					return;
				}
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2107, Config.FOLLOW_USER)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(((UserItem) fansTab.getItems().elementAt(
						selectedCount)).getUserId())).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
		} else {
			// Clears the shared weibo data before returning to the previous screen.
			if (command.equals(backCommand)) {
				DataPool.groups.weibo = null;
				MainMIDLet.getCanvas().goBack();
				return;
			}
			// The posts tab always reloads page 1. The follow and fans tabs reload their current
			// page, or page 1 when their group has not loaded; for example, follows on page 4 send
			// p=4.
			if (command.equals(refreshCommand)) {
				if (toolbar.getSelectedIndex() == 0) {
					showTip();
					UrlRequest request;
					(request = new UrlRequest(2101, Config.HOME_PAGE)).putParam("p", "1");
					request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				if (toolbar.getSelectedIndex() == 1) {
					showTip();
					UrlRequest request;
					(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					if (profile.followGroup == null) {
						request.putParam("p", "1");
					} else {
						request.putParam("p", new StringBuffer(String.valueOf(profile.followGroup.getCurrentPage())).toString());
					}
					request.putParam("haslevel", "1");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				if (toolbar.getSelectedIndex() == 2) {
					showTip();
					UrlRequest request;
					(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					if (profile.fansGroup == null) {
						request.putParam("p", "1");
					} else {
						request.putParam("p", new StringBuffer(String.valueOf(profile.fansGroup.getCurrentPage())).toString());
					}
					request.putParam("haslevel", "1");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
			} else if (command.equals(prevPageCommand)) {
				if (toolbar.getSelectedIndex() == 0) {
					if (profile.header.getCurrentPage() == 1) {
						return;
					}
					showTip();
					UrlRequest request;
					(request = new UrlRequest(2101, Config.HOME_PAGE)).putParam("p", new StringBuffer(String.valueOf(profile.header
							.getCurrentPage() - 1)).toString());
					request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				if (toolbar.getSelectedIndex() == 1) {
					if (profile.followGroup.getCurrentPage() == 1) {
						return;
					}
					showTip();
					UrlRequest request;
					(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					if (profile.followGroup == null) {
						request.putParam("p", "1");
					} else {
						request.putParam("p", new StringBuffer(String.valueOf(profile.followGroup.getCurrentPage() - 1)).toString());
					}
					request.putParam("haslevel", "1");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				if (toolbar.getSelectedIndex() == 2) {
					if (profile.fansGroup.getCurrentPage() == 1) {
						return;
					}
					showTip();
					UrlRequest request;
					(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					if (profile.fansGroup == null) {
						request.putParam("p", "1");
					} else {
						request.putParam("p", new StringBuffer(String.valueOf(profile.fansGroup.getCurrentPage() - 1)).toString());
					}
					request.putParam("haslevel", "1");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
			} else if (command.equals(nextPageCommand)) {
				if (toolbar.getSelectedIndex() == 0) {
					if (profile.header.getCurrentPage() == profile.header.getPageCount()) {
						return;
					}
					showTip();
					UrlRequest request;
					(request = new UrlRequest(2101, Config.HOME_PAGE)).putParam("p", new StringBuffer(String.valueOf(profile.header
							.getCurrentPage() + 1)).toString());
					request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				if (toolbar.getSelectedIndex() == 1) {
					if (profile.followGroup.getCurrentPage() == profile.followGroup.getPageCount()) {
						return;
					}
					showTip();
					UrlRequest request;
					(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					if (profile.followGroup == null) {
						request.putParam("p", "1");
					} else {
						request.putParam("p", new StringBuffer(String.valueOf(profile.followGroup.getCurrentPage() + 1)).toString());
					}
					request.putParam("haslevel", "1");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				if (toolbar.getSelectedIndex() == 2) {
					if (profile.fansGroup.getCurrentPage() == profile.fansGroup.getPageCount()) {
						return;
					}
					showTip();
					UrlRequest request;
					(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					if (profile.fansGroup == null) {
						request.putParam("p", "1");
					} else {
						request.putParam("p", new StringBuffer(String.valueOf(profile.fansGroup.getCurrentPage() + 1)).toString());
					}
					request.putParam("haslevel", "1");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				}
			}
		}
	}

	/**
	 * The fans tab reads its own selection, and any other tab reads the follow tab. A selected row
	 * that is not a user leaves the id at 0. Opening one's own id is refused; otherwise the
	 * target's home page is requested with pageNum 1 and bps 901.
	 */
	private void openProfileOfSelected() {
		int selectedUserId = 0;
		if (toolbar.getSelectedIndex() == 2) {
			int selectedCount;
			if ((selectedCount = fansTab.getSelectedIndex()) == -1) {
				return;
			}
			if (fansTab.getItems().elementAt(selectedCount) instanceof UserItem) {
				selectedUserId = ((UserItem) fansTab.getItems().elementAt(selectedCount)).getUserId();
			}
		} else {
			int selectedCount;
			if ((selectedCount = followTab.getSelectedIndex()) == -1) {
				return;
			}
			if (followTab.getItems().elementAt(selectedCount) instanceof UserItem) {
				selectedUserId = ((UserItem) followTab.getItems().elementAt(selectedCount)).getUserId();
			}
		}
		if (selectedUserId == DataPool.groups.updateInfo.getUserId()) {
			showSimplePrompt("不能进入自己的微博.", null, "取消");
			return;
		}
		showTip();
		UrlRequest request;
		(request = new UrlRequest(2108, Config.HOME_PAGE)).putParam("pageNum", "1");
		request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
		// Stored before queueing, so getOtherUid already reports the requested user.
		otherUid = selectedUserId;
		request.putParam("ouid", new StringBuffer(String.valueOf(selectedUserId)).toString());
		request.putParam("bps", "901");
		lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	/**
	 * Card actions: 1 follows or unfollows, 2 opens the message box, 3 switches to fans, 4
	 * switches to follows. Other widgets are matched by type or by the pager fields; pagers
	 * request page selectedIndex + 1.
	 */
	public final void onSelect(UiWidget widget, int actionId) {
		if (widget instanceof UserInfoCard) {
			if (actionId == 2) {
				if (DataPool.groups.updateInfo.isForceUpdate()) {
					new EmoticonInputBox(inputOkCommand, inputBackCommand, this, "留言", "", 100, 0);
					return;
				}
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
				return;
			}
			if (actionId == 1) {
				if (DataPool.groups.updateInfo.isForceUpdate()) {
					showTip();
					// A watched card sends the unfollow request with haslevel; an unwatched card
					// sends a follow request.
					if (profileCard.isWatched()) {
						UrlRequest request;
						(request = new UrlRequest(2106, Config.UNFOLLOW_USER)).putParam("uid", new StringBuffer(String
								.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
						request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
						request.putParam("haslevel", "1");
						lastRequestId = request.timestamp;
						DataPool.getInstance().addTask(request);
						return;
					}
					UrlRequest request;
					(request = new UrlRequest(2107, Config.FOLLOW_USER)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
				return;
			}
			if (actionId == 3) {
				toolbar.setSelectedIndex(2);
				return;
			}
			if (actionId == 4) {
				toolbar.setSelectedIndex(1);
				return;
			}
		} else {
			// A tapped post requests its detail with p=1 and into=1. Its tid comes from the
			// posts-tab selection, or 0 on other tabs.
			if (widget instanceof EmojiTextItem) {
				showTip();
				UrlRequest request = new UrlRequest(1037, Config.TOPIC_DETAIL);
				int selectedId = 0;
				if (toolbar.getSelectedIndex() == 0) {
					int selectedCount;
					if ((selectedCount = weiboTab.getSelectedIndex()) == -1) {
						return;
					}
					if (weiboTab.getItems().elementAt(selectedCount) instanceof EmojiTextItem) {
						selectedId = ((EmojiTextItem) weiboTab.getItems().elementAt(selectedCount)).getIndex();
					}
				}
				request.putParam("tid", new StringBuffer(String.valueOf(selectedId)).toString());
				request.putParam("uid", SessionState.userId);
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", "1");
				request.putParam("into", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			// Example: selecting index 0 on the posts pager sends p=1.
			if (widget.equals(weiboPager)) {
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2101, Config.HOME_PAGE)).putParam("p", new StringBuffer(String.valueOf(weiboPager
						.getSelectedIndex() + 1)).toString());
				request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(weiboPager2)) {
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2102, Config.TOPIC_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("ttype", "1");
				request.putParam("p", new StringBuffer(String.valueOf(weiboPager2.getSelectedIndex() + 1)).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(followPagerA)) {
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2102, Config.TOPIC_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("ttype", "1");
				request.putParam("p", new StringBuffer(String.valueOf(followPagerA.getSelectedIndex() + 1)).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(followPagerB)) {
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2103, Config.TOPIC_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("ttype", "0");
				request.putParam("p", new StringBuffer(String.valueOf(followPagerB.getSelectedIndex() + 1)).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(fansPagerA)) {
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2103, Config.TOPIC_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("ttype", "0");
				request.putParam("p", new StringBuffer(String.valueOf(fansPagerA.getSelectedIndex() + 1)).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(fansPagerB)) {
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", new StringBuffer(String.valueOf(fansPagerB.getSelectedIndex() + 1)).toString());
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			// Follow-list paging keeps haslevel=1, like the other follow and fans requests.
			if (widget.equals(followPager)) {
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", new StringBuffer(String.valueOf(followPager.getSelectedIndex() + 1)).toString());
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(fansPager2)) {
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", new StringBuffer(String.valueOf(fansPager2.getSelectedIndex() + 1)).toString());
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(fansPager)) {
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", new StringBuffer(String.valueOf(fansPager.getSelectedIndex() + 1)).toString());
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			// A tapped user row opens that user's profile.
			if (widget instanceof UserItem) {
				openProfileOfSelected();
			}
		}
	}

	// 切换标签页时刷新菜单状态；关注/粉丝列表尚未加载时发起请求
	public final void refresh(int index) {
		// updateMenu runs before the tab-specific enabling below, so those flags act on the
		// freshly built menu.
		updateMenu();
		if (toolbar.getItem(index).getTitle().equals("Ta的微博")) {
			int selectedCount;
			// With no selection, the post actions keep their current enabled state.
			if ((selectedCount = weiboTab.getSelectedIndex()) == -1) {
				return;
			}
			if (weiboTab.getItems().elementAt(selectedCount) instanceof EmojiTextItem) {
				repostCommand.setDisabled(false);
				commentCommand.setDisabled(false);
				flowerCommand.setDisabled(false);
				eggCommand.setDisabled(false);
				return;
			}
			repostCommand.setDisabled(true);
			commentCommand.setDisabled(true);
			flowerCommand.setDisabled(true);
			eggCommand.setDisabled(true);
			return;
		}
		if (toolbar.getItem(index).getTitle().equals("Ta的关注")) {
			// Restores the cached group in case clearTabSelection nulled it. A group that is still
			// null disables the user actions and requests page 1.
			profile.followGroup = followGroupCache;
			if (profile.followGroup == null) {
				followCommand.setDisabled(true);
				tabWeiboCommand.setDisabled(true);
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("haslevel", "1");
				request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			// An empty follow list disables both user actions.
			if (profile.followGroup.items.length > 0) {
				int selectedCount;
				if ((selectedCount = followTab.getSelectedIndex()) == -1) {
					return;
				}
				if (followTab.getItems().elementAt(selectedCount) instanceof UserItem) {
					followCommand.setDisabled(false);
					tabWeiboCommand.setDisabled(false);
					return;
				}
				followCommand.setDisabled(true);
				tabWeiboCommand.setDisabled(true);
				return;
			}
			followCommand.setDisabled(true);
			tabWeiboCommand.setDisabled(true);
			return;
		}
		if (toolbar.getItem(index).getTitle().equals("Ta的粉丝")) {
			// Same restore-or-request logic as the follow tab, using the fans cache and the fans
			// request.
			profile.fansGroup = fansGroupCache;
			if (profile.fansGroup == null) {
				followCommand.setDisabled(true);
				tabWeiboCommand.setDisabled(true);
				showTip();
				UrlRequest request;
				(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", "1");
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (profile.fansGroup.items.length > 0) {
				int selectedCount;
				if ((selectedCount = fansTab.getSelectedIndex()) == -1) {
					return;
				}
				if (fansTab.getItems().elementAt(selectedCount) instanceof UserItem) {
					followCommand.setDisabled(false);
					tabWeiboCommand.setDisabled(false);
					return;
				}
				followCommand.setDisabled(true);
				tabWeiboCommand.setDisabled(true);
				return;
			}
			followCommand.setDisabled(true);
			tabWeiboCommand.setDisabled(true);
		}
	}

	/**
	 * Called when focus moves. A post row enables the four post actions, a user row enables follow
	 * and open-profile, and any other row, such as the card, a divider or a pager, disables both
	 * sets.
	 */
	public final void onValueChanged(CanvasItem item) {
		if (item instanceof EmojiTextItem) {
			repostCommand.setDisabled(false);
			commentCommand.setDisabled(false);
			flowerCommand.setDisabled(false);
			eggCommand.setDisabled(false);
		} else {
			repostCommand.setDisabled(true);
			commentCommand.setDisabled(true);
			flowerCommand.setDisabled(true);
			eggCommand.setDisabled(true);
		}
		if (item instanceof UserItem) {
			followCommand.setDisabled(false);
			tabWeiboCommand.setDisabled(false);
		} else {
			followCommand.setDisabled(true);
			tabWeiboCommand.setDisabled(true);
		}
	}

	public final long getUserId() {
		return userId;
	}

	/**
	 * Changes the "ouid" used by later requests; the tabs are not rebuilt.
	 */
	public final void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * Handles the native text boxes. A null string counts as empty. goBack runs before the request
	 * is queued, so the input screen closes first.
	 */
	public final void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
		String inputText = null;
		if (command == inputOkCommand) {
			if ((inputText = ((TextBox) displayable).getString()) == null) {
				inputText = "";
			}
			String content = inputText;
			MainMIDLet.getCanvas().goBack();
			// Only the exact empty string is rejected here, so whitespace-only text is still sent.
			if (content != null && !content.equals("")) {
				this.showTip();
				UrlRequest request;
				(request = new UrlRequest(0, Config.LEAVE_MESSAGE, new ReplyTextHandler(this))).putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer().append(this.userId).toString());
				request.body = GraphicsUtil.urlEncode(content).getBytes();
				this.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			this.showSimplePrompt("内容不能为空", "", "返回");
		} else if (command.equals(textOkCommand)) {
			if ((inputText = ((TextBox) displayable).getString()) == null) {
				inputText = "";
			}
			MainMIDLet.getCanvas().goBack();
			// A comment that is empty after trimming is dropped without a prompt.
			if (inputText != null && !inputText.trim().equals("")) {
				showTip();
				UrlRequest request = new UrlRequest(1036, Config.POST_COMMENT);
				int selectedId = 0;
				if (toolbar.getSelectedIndex() == 0) {
					int selectedCount;
					// Returns without sending if no post row is selected.
					if ((selectedCount = weiboTab.getSelectedIndex()) == -1) {
						return;
					}
					if (weiboTab.getItems().elementAt(selectedCount) instanceof EmojiTextItem) {
						selectedId = ((EmojiTextItem) weiboTab.getItems().elementAt(selectedCount)).getIndex();
					}
				}
				request.putParam("tid", new StringBuffer(String.valueOf(selectedId)).toString());
				request.putParam("uid", SessionState.userId);
				request.putParam("ttype", "1");
				request.putParam("p", "1");
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.body = GraphicsUtil.urlEncode(inputText).getBytes();
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
		} else if (command.equals(textBackCommand) || command.equals(inputBackCommand)) {
			MainMIDLet.getCanvas().goBack();
		}
	}

	public final long getOtherUid() {
		return otherUid;
	}

	public final void setOtherUid(long otherUid) {
		this.otherUid = otherUid;
	}

	/**
	 * Nulls only profile's groups, not the caches. The next refresh onto those tabs therefore
	 * restores the cached lists instead of requesting them again.
	 */
	public final void clearTabSelection() {
		profile.followGroup = null;
		profile.fansGroup = null;
	}

	/**
	 * The toolbar gets the press only when the menu is closed, floatButton and promptBar are both
	 * selected, and no status panel exists. Otherwise an open menu takes it, or else an unselected
	 * status panel does.
	 */
	public final void onPressed(int x, int y) {
		if (!menuBar.isOpen() && floatButton.selected && promptBar.selected && statusPanel == null) {
			toolbar.onPointerPressed(x, y);
			return;
		}
		if (menuBar.isOpen()) {
			menuBar.handlePointerPress(x, y);
			return;
		}
		if (statusPanel != null && !statusPanel.selected) {
			statusPanel.onPressed(x, y);
		}
	}

	/**
	 * With four entries, index 3, the last one, goes back and clears the shared weibo data.
	 * Indexes 0 to 2 select the matching tab if it is not already selected. The menu closes in
	 * both cases.
	 */
	public final void onMenuSelected(UiWidget widget, int index) {
		if (widget.equals(menuPopup)) {
			if (menuPopup.getSelectedIndex() != menuPopup.getItems().size() - 1) {
				if (toolbar.getSelectedIndex() != index) {
					toolbar.setSelectedIndex(index);
				}
			} else {
				MainMIDLet.getCanvas().goBack();
				DataPool.groups.weibo = null;
			}
			closeMenu();
		}
	}
}
