package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

// 用户资料页
// 分为 Ta的微博 / Ta的关注 / Ta的粉丝 三个标签页
public final class UserProfilePage extends BaseScreen implements SelectionListener,
		IndexListener, CommandListener, ValueListener {

	private int pageMode = 0;
	private long userId;
	private long otherUid;
	private ItemListPanel weiboTab = new ItemListPanel("Ta的微博");
	private ItemListPanel followTab = new ItemListPanel("Ta的关注");
	private ItemListPanel fansTab = new ItemListPanel("Ta的粉丝");
	private PagedSelector weiboPager = null;
	// 以下分页器中只有 followPager 和 fansPager 会被赋值，其余始终为 null
	private PagedSelector weiboPager2 = null;
	private PagedSelector followPagerA = null;
	private PagedSelector followPagerB = null;
	private PagedSelector fansPagerA = null;
	private PagedSelector fansPagerB = null;
	private PagedSelector followPager = null;
	private PagedSelector fansPager2 = null;
	private PagedSelector fansPager = null;
	private UserInfoCard profileCard = null;
	private ExpandableList weiboTopicList = null;
	private EmojiTextItem[] weiboItems = null;
	private DividerItem[] weiboDividers = null;
	private Command2 postCommand = new Command2("发表微博");
	private Command2 refreshCommand = new Command2("刷新");
	private Command2 repostCommand = new Command2("转发");
	private Command2 commentCommand = new Command2("评论");
	private Command2 recommendCommand = new Command2("推荐好友");
	private Command2 tabWeiboCommand = new Command2("Ta的微博");
	private Command2 followCommand = new Command2("关注Ta");
	private Command2 prevPageCommand = new Command2("上一页");
	private Command2 nextPageCommand = new Command2("下一页");
	private Command2 backCommand = new Command2("返回");
	private Command2 backToWeiboCommand = new Command2("返回");
	private Command2 flowerCommand = new Command2("鲜花");
	private Command2 eggCommand = new Command2("扔鸡蛋");
	private UserItem[] followItems = null;
	private DividerItem[] followDividers = null;
	private ExpandableList followList = null;
	private UserItem[] fansItems = null;
	private DividerItem[] fansDividers = null;
	private ExpandableList fansList = null;
	private ArticleInfo4 profile = null;
	private GroupInfo fansGroupCache = null;
	private GroupInfo followGroupCache = null;
	private EmojiTextItem selectedItem;
	private final Command inputOkCommand;
	private final Command inputBackCommand;
	private final Command textOkCommand;
	private final Command textBackCommand;

	public UserProfilePage(ArticleInfo4 profile, long userId) {
		super((byte) 0);
		this.inputOkCommand = new Command("确定", Command.OK, 1);
		this.inputBackCommand = new Command("返回", Command.OK, 1);
		this.textOkCommand = new Command("确定", Command.OK, 1);
		this.textBackCommand = new Command("返回", Command.BACK, 1);
		this.profile = profile;
		this.userId = userId;
		if (userId == DataPool.dataSet.account.getUserId()) {
			pageMode = 0;
		} else {
			pageMode = 1;
		}
		commandMenu = new ItemStrip("微博>>");
		commandMenu.setListener(this);
		setProfileData(profile);
		setFollowList(profile.followGroup);
		setFansList(profile.fansGroup);
		weiboTab.setListener(this);
		commandMenu.addTextItem(weiboTab);
		commandMenu.addTextItem(followTab);
		commandMenu.addTextItem(fansTab);
		repostCommand.setEnabled(true);
		commentCommand.setEnabled(true);
		flowerCommand.setEnabled(true);
		eggCommand.setEnabled(true);
		tabNames = new String[] { "Ta的微博", "Ta的关注", "Ta的粉丝", "返回上级" };
	}

	public final void updateMenu() {
		menuBar.clear();
		menuBar.add(navCommand);
		if (commandMenu.getSelectedIndex() == 0) {
			menuBar.add(postCommand);
			menuBar.add(refreshCommand);
			refreshCommand.setCommandType(8);
			menuBar.add(repostCommand);
			menuBar.add(commentCommand);
			menuBar.add(flowerCommand);
			menuBar.add(eggCommand);
			menuBar.add(recommendCommand);
			if (profile != null && profile.weiboPage != null && profile.weiboPage.getPageCount() > 1) {
				menuBar.add(nextPageCommand);
				menuBar.add(prevPageCommand);
				nextPageCommand.setCommandType(16);
				prevPageCommand.setCommandType(2);
				if (profile.weiboPage.getPage() == 1) {
					prevPageCommand.setEnabled(true);
				} else {
					prevPageCommand.setEnabled(false);
				}
				if (profile.weiboPage.getPage() == profile.weiboPage.getPageCount()) {
					nextPageCommand.setEnabled(true);
				} else {
					nextPageCommand.setEnabled(false);
				}
			}
			if (!menuBar.isEmpty()) {
				menuBar.add(backCommand);
			}
		} else if (commandMenu.getSelectedIndex() == 1) {
			menuBar.add(postCommand);
			menuBar.add(refreshCommand);
			refreshCommand.setCommandType(8);
			if (profile.followGroup == null) {
				followCommand.setEnabled(true);
				tabWeiboCommand.setEnabled(true);
			} else {
				followCommand.setEnabled(false);
				tabWeiboCommand.setEnabled(false);
			}
			menuBar.add(followCommand);
			menuBar.add(tabWeiboCommand);
			menuBar.add(recommendCommand);
			if (profile != null && profile.followGroup != null && profile.followGroup.getPageCount() > 1) {
				menuBar.add(nextPageCommand);
				menuBar.add(prevPageCommand);
				nextPageCommand.setCommandType(16);
				prevPageCommand.setCommandType(2);
				if (profile.followGroup.getCurrentPage() == 1) {
					prevPageCommand.setEnabled(true);
				} else {
					prevPageCommand.setEnabled(false);
				}
				if (profile.followGroup.getCurrentPage() == profile.followGroup.getPageCount()) {
					nextPageCommand.setEnabled(true);
				} else {
					nextPageCommand.setEnabled(false);
				}
			}
			if (!menuBar.isEmpty()) {
				menuBar.add(backToWeiboCommand);
			}
		} else if (commandMenu.getSelectedIndex() == 2) {
			menuBar.add(postCommand);
			menuBar.add(refreshCommand);
			if (profile.fansGroup == null) {
				followCommand.setEnabled(true);
				tabWeiboCommand.setEnabled(true);
			} else {
				followCommand.setEnabled(false);
				tabWeiboCommand.setEnabled(false);
			}
			menuBar.add(followCommand);
			menuBar.add(tabWeiboCommand);
			menuBar.add(recommendCommand);
			if (profile != null && profile.fansGroup != null && profile.fansGroup.getPageCount() > 1) {
				menuBar.add(nextPageCommand);
				menuBar.add(prevPageCommand);
				nextPageCommand.setCommandType(16);
				prevPageCommand.setCommandType(2);
				if (profile.fansGroup.getCurrentPage() == 1) {
					prevPageCommand.setEnabled(true);
				} else {
					prevPageCommand.setEnabled(false);
				}
				if (profile.fansGroup.getCurrentPage() == profile.fansGroup.getPageCount()) {
					nextPageCommand.setEnabled(true);
				} else {
					nextPageCommand.setEnabled(false);
				}
			}
			if (!menuBar.isEmpty()) {
				menuBar.add(backToWeiboCommand);
			}
		}
	}

	public final void setProfileData(ArticleInfo4 profile) {
		this.profile = profile;
		followGroupCache = null;
		fansGroupCache = null;
		followTab.clearItems();
		fansTab.clearItems();
		weiboTab.clearItems();
		profileCard = new UserInfoCard(profile.getNickname(), profile.getLocation(),
				profile.getSignature(), profile.getFans(), profile.getPosts(),
				profile.getPopularity(), profile.getRanking(), profile.getAvatar(),
				profile.getAge(), pageMode, profile.isWatched(), profile.getFollowCount(),
				profile.getFanCount(), profile.getLevel(), profile.getReplyCount(),
				profile.getStatus(), profile.getBackground());
		profileCard.setEnabled(true);
		profileCard.setListener(this);
		weiboTab.appendItem(profileCard);
		weiboTopicList = new ExpandableList();
		weiboTopicList.setCaption("Ta的话题");
		weiboTopicList.setVisible(false);
		weiboTab.addItem(weiboTopicList);
		weiboTopicList.setExpanded(true);
		weiboItems = new EmojiTextItem[profile.weiboPage.items.length];
		weiboDividers = new DividerItem[profile.weiboPage.items.length];
		for (int i = 0; i < weiboItems.length; i++) {
			weiboItems[i] = new EmojiTextItem(profile.weiboPage.items[i].getId(),
					profile.weiboPage.items[i].getType() == 0 ? new StringBuffer("转发 ").append(profile.weiboPage.items[i].getContent()).toString()
							: profile.weiboPage.items[i].getContent(), profile.weiboPage.items[i].getName(),
					profile.weiboPage.items[i].getTime(), profile.weiboPage.items[i].getSource(),
					profile.weiboPage.items[i].getCommentCount(), profile.weiboPage.items[i].getLikeCount(),
					profile.weiboPage.items[i].getFlowerCount());
			weiboItems[i].setIndex(Integer.parseInt(new StringBuffer(String.valueOf(profile.weiboPage.items[i]
					.getEggCount())).toString()));
			weiboItems[i].setClickListener(this);
			weiboItems[i].setTextColorMode(profile.weiboPage.items[i].getColorMode());
			weiboDividers[i] = new DividerItem(1);
			weiboTopicList.addItem(weiboItems[i]);
			weiboTab.addItem(weiboItems[i]);
			if (i != weiboItems.length - 1) {
				weiboTopicList.addItem(weiboDividers[i]);
				weiboTab.addItem(weiboDividers[i]);
			}
		}
		if (profile.weiboPage.getPageCount() != 0 && profile.weiboPage.getPageCount() != 1) {
			weiboPager = new PagedSelector(profile.weiboPage.getPageCount(), 5);
			weiboPager.setSelectedIndex(profile.weiboPage.getPage() - 1);
			weiboPager.setShowCounter(true);
			weiboPager.setCounterValue(profile.weiboPage.getPage());
			weiboPager.setListener(this);
			weiboTab.appendItem(weiboPager);
		}
		weiboTab.relayout();
		updateMenu();
	}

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
				followItems[i] = new UserItem(profile.followGroup.items[i].getUserId(),
						profile.followGroup.items[i].getNickname(), profile.followGroup.items[i].getLocation(),
						profile.followGroup.items[i].getSignature(), profile.followGroup.items[i].getFans(),
						profile.followGroup.items[i].getPosts(), profile.followGroup.items[i].getPopularity(),
						profile.followGroup.items[i].getRanking(), profile.followGroup.items[i].getAvatar());
				followDividers[i] = new DividerItem(1);
				followItems[i].setUserId(Integer.parseInt(new StringBuffer(String.valueOf(profile.followGroup.items[i]
						.getId())).toString()));
				followItems[i].setListener(this);
				followList.addItem(followItems[i]);
				followTab.appendItem(followItems[i]);
				if (i == 0) {
					followItems[i].setSelected(true);
				}
				if (i != followItems.length - 1) {
					followList.addItem(followDividers[i]);
					followTab.appendItem(followDividers[i]);
				}
			}
			if (group.getPageCount() != 0 && group.getPageCount() != 1) {
				followPager = new PagedSelector(group.getPageCount(), 5);
				followPager.setSelectedIndex(group.getCurrentPage() - 1);
				followPager.setShowCounter(true);
				followPager.setCounterValue(group.getCurrentPage());
				followPager.setListener(this);
				followTab.appendItem(followPager);
			}
		} else {
			followTab.appendItem(new TextLabel("正在下载内容,请稍等..."));
		}
		updateMenu();
	}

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
				fansItems[i] = new UserItem(profile.fansGroup.items[i].getUserId(), profile.fansGroup.items[i]
						.getNickname(), profile.fansGroup.items[i].getLocation(), profile.fansGroup.items[i].getSignature(),
						profile.fansGroup.items[i].getFans(), profile.fansGroup.items[i].getPosts(),
						profile.fansGroup.items[i].getPopularity(), profile.fansGroup.items[i].getRanking(),
						profile.fansGroup.items[i].getAvatar());
				fansItems[i].setUserId(Integer.parseInt(new StringBuffer(String.valueOf(profile.fansGroup.items[i]
						.getId())).toString()));
				fansItems[i].setListener(this);
				fansDividers[i] = new DividerItem(1);
				fansList.addItem(fansItems[i]);
				fansTab.appendItem(fansItems[i]);
				if (i == 0) {
					fansItems[i].setSelected(true);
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

	public final void setReplyEnabled(boolean enabled) {
		profileCard.setWatched(enabled);
	}

	public final boolean isWatched() {
		return profileCard.isWatched();
	}

	public final void paintContent(Graphics g) {
		mainView.paintContent(g);
		commandMenu.paint(g);
		menuBar.paintAll(g);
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

	public final int adjust(int keyCode) {
		navigate(keyCode);
		boolean consumed;
		if (consumed = super.handleKey(keyCode)) {
			return 0;
		}
		commandMenu.handleKey(keyCode);
		return 0;
	}

	public final void onIndexChanged(int index) {}

	public final void onIndexSelected(int index) {}

	public final void onCountChanged(int currentCount) {
		if (currentCount == 1) {
			selectedItem.setCountIndex(selectedItem.getCountIndex() + 1);
		} else if (currentCount == 2) {
			selectedItem.setFaceIndex(selectedItem.getFaceIndex() + 1);
		}
		selectedItem.render();
	}

	private void sendDoAction(int actionType) {
		showLoading();
		UrlRequest request = new UrlRequest(2134, Config.TOPIC_VOTE);
		int itemId = 0;
		if (commandMenu.getSelectedIndex() == 0) {
			int selectedCount;
			if ((selectedCount = weiboTab.getSelectedIndex()) == -1) {
				return;
			}
			if (weiboTab.getItems().elementAt(selectedCount) instanceof EmojiTextItem) {
				itemId = ((EmojiTextItem) weiboTab.getItems().elementAt(selectedCount)).getIndex();
			}
			selectedItem = (EmojiTextItem) weiboTab.getItems().elementAt(selectedCount);
		}
		request.putParam("tid", new StringBuffer(String.valueOf(itemId)).toString());
		request.putParam("uid", SessionState.userId);
		request.putParam("dotype", new StringBuffer(String.valueOf(actionType)).toString());
		lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	public final void onCommand(Command2 command, int deviceEvent) {
		super.onCommand(command, deviceEvent);
		if (command == backToWeiboCommand) {
			commandMenu.setSelectedIndex(0);
			return;
		}
		if (command.equals(postCommand)) {
			if (DataPool.dataSet.account.isLoggedIn()) {
				MainMIDLet.getCanvas().showScreen(new PostForm(-1L), true);
				return;
			}
			MainMIDLet.getCanvas().showScreen(new LoginScreen(), true);
			return;
		}
		if (command.equals(navCommand)) {
			showMenu(tabNames);
			return;
		}
		if (command.equals(flowerCommand)) {
			showLoading();
			sendDoAction(1);
			return;
		}
		if (command.equals(eggCommand)) {
			showLoading();
			sendDoAction(2);
			return;
		}
		if (command.equals(repostCommand)) {
			if (DataPool.dataSet.account.isLoggedIn()) {
				int selectedId = 0;
				if (commandMenu.getSelectedIndex() == 0) {
					int selectedCount;
					if ((selectedCount = weiboTab.getSelectedIndex()) == -1) {
						return;
					}
					if (weiboTab.getItems().elementAt(selectedCount) instanceof EmojiTextItem) {
						selectedId = ((EmojiTextItem) weiboTab.getItems().elementAt(selectedCount)).getIndex();
					}
				}
				MainMIDLet.getCanvas().showScreen(new CommentReplyScreen("微博转发", selectedId, 100, -1L), true);
				return;
			}
			MainMIDLet.getCanvas().showScreen(new LoginScreen(), true);
			return;
		}
		if (command.equals(commentCommand)) {
			if (DataPool.dataSet.account.isLoggedIn()) {
				new EmoticonInputBox(textOkCommand, null, this, "发表评论", "", 100, 0);
				return;
			}
			MainMIDLet.getCanvas().showScreen(new LoginScreen(), true);
			return;
		}
		if (command.equals(recommendCommand)) {
			showLoading();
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
		if (command.equals(followCommand)) {
			if (!DataPool.dataSet.account.isLoggedIn()) {
				MainMIDLet.getCanvas().showScreen(new LoginScreen(), true);
				return;
			}
			if (commandMenu.getSelectedIndex() == 1) {
				int selectedCount;
				if ((selectedCount = followTab.getSelectedIndex()) == -1) {
					return;
				}
				if (((UserItem) followTab.getItems().elementAt(selectedCount)).getUserId() == DataPool.dataSet.account.getUserId()) {
					showSimplePrompt("您不可以关注自己的微博.", null, "取消");
					return;
				}
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2107, Config.FOLLOW_USER)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(((UserItem) followTab.getItems().elementAt(
						selectedCount)).getUserId())).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (commandMenu.getSelectedIndex() == 2) {
				int selectedCount;
				if ((selectedCount = fansTab.getSelectedIndex()) == -1) {
					return;
				}
				if (((UserItem) fansTab.getItems().elementAt(selectedCount)).getUserId() == DataPool.dataSet.account.getUserId()) {
					showSimplePrompt("您不可以关注自己的微博.", null, "取消");
					return;
				}
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2107, Config.FOLLOW_USER)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(((UserItem) fansTab.getItems().elementAt(
						selectedCount)).getUserId())).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
		} else {
			if (command.equals(backCommand)) {
				DataPool.dataSet.pendingScreen = null;
				MainMIDLet.getCanvas().goBack();
				return;
			}
			if (command.equals(refreshCommand)) {
				if (commandMenu.getSelectedIndex() == 0) {
					showLoading();
					UrlRequest request;
					(request = new UrlRequest(2101, Config.HOME_PAGE)).putParam("p", "1");
					request.putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				if (commandMenu.getSelectedIndex() == 1) {
					showLoading();
					UrlRequest request;
					(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.dataSet.account.getUserId())).toString());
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
				if (commandMenu.getSelectedIndex() == 2) {
					showLoading();
					UrlRequest request;
					(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.dataSet.account.getUserId())).toString());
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
				if (commandMenu.getSelectedIndex() == 0) {
					if (profile.weiboPage.getPage() == 1) {
						return;
					}
					showLoading();
					UrlRequest request;
					(request = new UrlRequest(2101, Config.HOME_PAGE)).putParam("p", new StringBuffer(String.valueOf(profile.weiboPage
							.getPage() - 1)).toString());
					request.putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				if (commandMenu.getSelectedIndex() == 1) {
					if (profile.followGroup.getCurrentPage() == 1) {
						return;
					}
					showLoading();
					UrlRequest request;
					(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.dataSet.account.getUserId())).toString());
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
				if (commandMenu.getSelectedIndex() == 2) {
					if (profile.fansGroup.getCurrentPage() == 1) {
						return;
					}
					showLoading();
					UrlRequest request;
					(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.dataSet.account.getUserId())).toString());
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
				if (commandMenu.getSelectedIndex() == 0) {
					if (profile.weiboPage.getPage() == profile.weiboPage.getPageCount()) {
						return;
					}
					showLoading();
					UrlRequest request;
					(request = new UrlRequest(2101, Config.HOME_PAGE)).putParam("p", new StringBuffer(String.valueOf(profile.weiboPage
							.getPage() + 1)).toString());
					request.putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				if (commandMenu.getSelectedIndex() == 1) {
					if (profile.followGroup.getCurrentPage() == profile.followGroup.getPageCount()) {
						return;
					}
					showLoading();
					UrlRequest request;
					(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.dataSet.account.getUserId())).toString());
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
				if (commandMenu.getSelectedIndex() == 2) {
					if (profile.fansGroup.getCurrentPage() == profile.fansGroup.getPageCount()) {
						return;
					}
					showLoading();
					UrlRequest request;
					(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.dataSet.account.getUserId())).toString());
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

	private void openProfileOfSelected() {
		int selectedUserId = 0;
		if (commandMenu.getSelectedIndex() == 2) {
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
		if (selectedUserId == DataPool.dataSet.account.getUserId()) {
			showSimplePrompt("不能进入自己的微博.", null, "取消");
			return;
		}
		showLoading();
		UrlRequest request;
		(request = new UrlRequest(2108, Config.HOME_PAGE)).putParam("pageNum", "1");
		request.putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getUserId())).toString());
		otherUid = selectedUserId;
		request.putParam("ouid", new StringBuffer(String.valueOf(selectedUserId)).toString());
		request.putParam("bps", "901");
		lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	public final void onSelect(UiConfig widget, int actionId) {
		if (widget instanceof UserInfoCard) {
			if (actionId == 2) {
				if (DataPool.dataSet.account.isLoggedIn()) {
					new EmoticonInputBox(inputOkCommand, inputBackCommand, this, "留言", "", 100, 0);
					return;
				}
				MainMIDLet.getCanvas().showScreen(new LoginScreen(), true);
				return;
			}
			if (actionId == 1) {
				if (DataPool.dataSet.account.isLoggedIn()) {
					showLoading();
					if (profileCard.isWatched()) {
						UrlRequest request;
						(request = new UrlRequest(2106, Config.UNFOLLOW_USER)).putParam("uid", new StringBuffer(String
								.valueOf(DataPool.dataSet.account.getUserId())).toString());
						request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
						request.putParam("haslevel", "1");
						lastRequestId = request.timestamp;
						DataPool.getInstance().addTask(request);
						return;
					}
					UrlRequest request;
					(request = new UrlRequest(2107, Config.FOLLOW_USER)).putParam("uid", new StringBuffer(String
							.valueOf(DataPool.dataSet.account.getUserId())).toString());
					request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				MainMIDLet.getCanvas().showScreen(new LoginScreen(), true);
				return;
			}
			if (actionId == 3) {
				commandMenu.setSelectedIndex(2);
				return;
			}
			if (actionId == 4) {
				commandMenu.setSelectedIndex(1);
				return;
			}
		} else {
			if (widget instanceof EmojiTextItem) {
				showLoading();
				UrlRequest request = new UrlRequest(1037, Config.TOPIC_DETAIL);
				int selectedId = 0;
				if (commandMenu.getSelectedIndex() == 0) {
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
			if (widget.equals(weiboPager)) {
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2101, Config.HOME_PAGE)).putParam("p", new StringBuffer(String.valueOf(weiboPager
						.getSelectedIndex() + 1)).toString());
				request.putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(weiboPager2)) {
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2102, Config.TOPIC_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("ttype", "1");
				request.putParam("p", new StringBuffer(String.valueOf(weiboPager2.getSelectedIndex() + 1)).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(followPagerA)) {
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2102, Config.TOPIC_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("ttype", "1");
				request.putParam("p", new StringBuffer(String.valueOf(followPagerA.getSelectedIndex() + 1)).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(followPagerB)) {
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2103, Config.TOPIC_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("ttype", "0");
				request.putParam("p", new StringBuffer(String.valueOf(followPagerB.getSelectedIndex() + 1)).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(fansPagerA)) {
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2103, Config.TOPIC_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("ttype", "0");
				request.putParam("p", new StringBuffer(String.valueOf(fansPagerA.getSelectedIndex() + 1)).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(fansPagerB)) {
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", new StringBuffer(String.valueOf(fansPagerB.getSelectedIndex() + 1)).toString());
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(followPager)) {
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", new StringBuffer(String.valueOf(followPager.getSelectedIndex() + 1)).toString());
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(fansPager2)) {
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", new StringBuffer(String.valueOf(fansPager2.getSelectedIndex() + 1)).toString());
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(fansPager)) {
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", new StringBuffer(String.valueOf(fansPager.getSelectedIndex() + 1)).toString());
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget instanceof UserItem) {
				openProfileOfSelected();
			}
		}
	}

	// 切换标签页时刷新菜单状态；关注/粉丝列表尚未加载时发起请求
	public final void onTabChanged(int index) {
		updateMenu();
		if (commandMenu.getTab(index).getTitle().equals("Ta的微博")) {
			int selectedCount;
			if ((selectedCount = weiboTab.getSelectedIndex()) == -1) {
				return;
			}
			if (weiboTab.getItems().elementAt(selectedCount) instanceof EmojiTextItem) {
				repostCommand.setEnabled(false);
				commentCommand.setEnabled(false);
				flowerCommand.setEnabled(false);
				eggCommand.setEnabled(false);
				return;
			}
			repostCommand.setEnabled(true);
			commentCommand.setEnabled(true);
			flowerCommand.setEnabled(true);
			eggCommand.setEnabled(true);
			return;
		}
		if (commandMenu.getTab(index).getTitle().equals("Ta的关注")) {
			profile.followGroup = followGroupCache;
			if (profile.followGroup == null) {
				followCommand.setEnabled(true);
				tabWeiboCommand.setEnabled(true);
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2104, Config.FOLLOW_LIST)).putParam("haslevel", "1");
				request.putParam("uid", new StringBuffer(String.valueOf(DataPool.dataSet.account.getUserId())).toString());
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.putParam("p", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (profile.followGroup.items.length > 0) {
				int selectedCount;
				if ((selectedCount = followTab.getSelectedIndex()) == -1) {
					return;
				}
				if (followTab.getItems().elementAt(selectedCount) instanceof UserItem) {
					followCommand.setEnabled(false);
					tabWeiboCommand.setEnabled(false);
					return;
				}
				followCommand.setEnabled(true);
				tabWeiboCommand.setEnabled(true);
				return;
			}
			followCommand.setEnabled(true);
			tabWeiboCommand.setEnabled(true);
			return;
		}
		if (commandMenu.getTab(index).getTitle().equals("Ta的粉丝")) {
			profile.fansGroup = fansGroupCache;
			if (profile.fansGroup == null) {
				followCommand.setEnabled(true);
				tabWeiboCommand.setEnabled(true);
				showLoading();
				UrlRequest request;
				(request = new UrlRequest(2105, Config.FANS_LIST)).putParam("uid", new StringBuffer(String
						.valueOf(DataPool.dataSet.account.getUserId())).toString());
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
					followCommand.setEnabled(false);
					tabWeiboCommand.setEnabled(false);
					return;
				}
				followCommand.setEnabled(true);
				tabWeiboCommand.setEnabled(true);
				return;
			}
			followCommand.setEnabled(true);
			tabWeiboCommand.setEnabled(true);
		}
	}

	public final void onValueChanged(CanvasItem item) {
		if (item instanceof EmojiTextItem) {
			repostCommand.setEnabled(false);
			commentCommand.setEnabled(false);
			flowerCommand.setEnabled(false);
			eggCommand.setEnabled(false);
		} else {
			repostCommand.setEnabled(true);
			commentCommand.setEnabled(true);
			flowerCommand.setEnabled(true);
			eggCommand.setEnabled(true);
		}
		if (item instanceof UserItem) {
			followCommand.setEnabled(false);
			tabWeiboCommand.setEnabled(false);
		} else {
			followCommand.setEnabled(true);
			tabWeiboCommand.setEnabled(true);
		}
	}

	public final long getUserId() {
		return userId;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	public final void commandAction(javax.microedition.lcdui.Command command, Displayable displayable) {
		String inputText = null;
		if (command == inputOkCommand) {
			if ((inputText = ((TextBox) displayable).getString()) == null) {
				inputText = "";
			}
			String content = inputText;
			UserProfilePage page = this;
			MainMIDLet.getCanvas().goBack();
			if (content != null && !content.equals("")) {
				page.showLoading();
				UrlRequest request;
				(request = new UrlRequest(0, Config.LEAVE_MESSAGE, new ReplyTextHandler(page))).putParam("uid", new StringBuffer()
						.append(DataPool.dataSet.account.getUserId()).toString());
				request.putParam("ouid", new StringBuffer().append(page.userId).toString());
				request.body = Drawing.toUtf8(content).getBytes();
				page.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			page.showSimplePrompt("内容不能为空", "", "返回");
		} else if (command.equals(textOkCommand)) {
			if ((inputText = ((TextBox) displayable).getString()) == null) {
				inputText = "";
			}
			MainMIDLet.getCanvas().goBack();
			if (inputText != null && !inputText.trim().equals("")) {
				showLoading();
				UrlRequest request = new UrlRequest(1036, Config.POST_COMMENT);
				int selectedId = 0;
				if (commandMenu.getSelectedIndex() == 0) {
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
				request.putParam("ttype", "1");
				request.putParam("p", "1");
				request.putParam("ouid", new StringBuffer(String.valueOf(userId)).toString());
				request.body = Drawing.toUtf8(inputText).getBytes();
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

	public final void clearTabSelection() {
		profile.followGroup = null;
		profile.fansGroup = null;
	}

	public final void onPressed(int x, int y) {
		if (!menuBar.isEmpty() && floatButton.active && promptBar.active && statusPanel == null) {
			commandMenu.onPointerPressed(x, y);
			return;
		}
		if (menuBar.isEmpty()) {
			menuBar.onPressed(x, y);
			return;
		}
		if (statusPanel != null && !statusPanel.active) {
			statusPanel.onPressed(x, y);
		}
	}

	public final void onMenuSelected(UiConfig widget, int index) {
		if (widget.equals(menuPopup)) {
			if (menuPopup.getIndex() != menuPopup.getItems().size() - 1) {
				if (commandMenu.getSelectedIndex() != index) {
					commandMenu.setSelectedIndex(index);
				}
			} else {
				MainMIDLet.getCanvas().goBack();
				DataPool.dataSet.pendingScreen = null;
			}
			closeMenu();
		}
	}
}
