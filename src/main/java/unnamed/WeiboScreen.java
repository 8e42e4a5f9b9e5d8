package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;

public final class WeiboScreen extends BaseScreen implements SelectionListener, IndexListener, CommandListener, ValueListener {

	private ListMenu homeTab = new ListMenu("我的首页");// 我的首页
	private ListMenu squareTab = new ListMenu("广场");// 广场
	private ListMenu topicTab = new ListMenu("话题圈");// 话题圈
	private ListMenu myTopicTab = new ListMenu("我的话题");// 我的话题
	private ListMenu myFollowTab = new ListMenu("我的关注");// 我的关注
	private ListMenu myFansTab = new ListMenu("我的粉丝");// 我的粉丝
	private ListMenu friendTab = new ListMenu("博友");// 博友
	private ListMenu friendListTab = new ListMenu("博友");// 博友

	private PagedSelector homePager = null;
	private PagedSelector topicPager = null;
	private PagedSelector squarePager = null;
	private PagedSelector replyPager = null;
	private PagedSelector myTopicPager = null;
	private PagedSelector commentPager = null;
	private PagedSelector myFollowPager = null;
	private PagedSelector hotPager = null;
	private PagedSelector myFansPager = null;

	public static WeiboScreen instance = null;
	private UserInfoCard profileCard = null;
	private ExpandableList followTopicItem = null;
	private Command2 logCommand = new Command2("log(测试)");
	private EmojiTextItem[] homeItems = null;// 我的首页Items
	private Command2 postCommand = new Command2("发表微博");
	private Command2 refreshCommand = new Command2("刷新");
	private Command2 repostCommand = new Command2("转发");
	private Command2 commentCommand = new Command2("评论");
	private Command2 openTopicCommand = new Command2("打开");
	private Command2 createCircleCommand = new Command2("创建圈子");
	private Command2 recommendCommand = new Command2("推荐好友");// 微博推荐
	private Command2 unfollowCommand = new Command2("取消关注");// 取消关注
	private Command2 taWeiboCommand = new Command2("Ta的微博");// Ta的微博
	private Command2 followCommand = new Command2("关注Ta");// 关注Ta
	private Command2 homeCommand = new Command2("回首页");// 回首页
	private Command2 backCommand4 = new Command2("返回");
	private Command2 collapseCommand = new Command2("收缩键");
	private Command2 openItemCommand = new Command2("打开");
	private Command2 okCommand = new Command2("确定");
	private Command2 flowerCommand = new Command2("鲜花");
	private Command2 eggCommand = new Command2("扔鸡蛋");
	private Command2 searchCommand = new Command2("搜索");
	private Command2 prevPageCommand = new Command2("上一页");
	private Command2 nextPageCommand = new Command2("下一页");
	private Command2 pauseCommand = Command2.createPause();
	private Command2 playCommand = Command2.createPlay();
	private Command2 returnCommand = new Command2("返回");// 返回
	private Command2 cancelCommand = new Command2("取消");
	private EmojiTextItem[] squareItems = null;// 广场Items
	private ExpandableList squareGroup = null;// 广场分组
	private WrapLabel[] hotTopicItems = null;// 热门话题Items
	private WrapLabel[] activeCircleItems = null;// 活跃圈子Items
	private ChoiceMenu[] circleItems = null;// 所有圈子Items
	private WrapLabel[] moreCircleItems = null;// 我的圈子Items
	private TextLabel moreButton = null;// 更多button
	private ExpandableList[] circleGroups = null;// 话题圈所有Groups
	private UserItem[][] friendItemGroups = null;// 博友 userItem组
	private WrapLabel[] friendMoreItems = null;// 博友 更多 item
	private UserItem[] searchResultItems = null;
	private PagedSelector bloggerPager = null;// 博主列表pager
	private EmojiTextItem[] myTopicItems = null;// 我的话题 items
	private ExpandableList myTopicGroup = null;// 我的话题 group
	private UserItem[] myFollowItems = null;// 我的关注 items
	private DividerItem[] myFollowSeparators = null;// 我的关注 分割线
	private ExpandableList myFollowGroup = null;// 我的关注 group
	private UserItem[] myFansItems = null;// 我的粉丝 items
	private DividerItem[] myFansSeparators = null;// 我的粉丝 分割线
	private ExpandableList myFansGroup = null;// 我的粉丝 group
	private ArticleInfo4 pageData = null;// 页面缓存
	private GroupInfo followData = null;
	private GroupInfo fansData = null;
	private int listIndex = 0;// 博主列表
	private EmojiTextItem selectedItem;
	// "bps" code sent for each friend category
	private int[] categoryIds = {801, 802, 803, 804};
	private final Command confirmCommand = new Command("确定", Command.OK, 1);
	private final Command backCommand2 = new Command("返回", Command.BACK, 1);

	static {
		new Object();
	}

	public final UserInfoCard getProfileCard() {
		return profileCard;
	}

	public static void showTab(int index) {
		if (DataPool.dataSet.profileData == null)
			DataPool.dataSet.profileData = new ArticleInfo4();
		if (instance == null)
			instance = new WeiboScreen(DataPool.dataSet.profileData);
		instance.screens.selectTab(index);// 根据index定位到某个tab
		if (MainMIDLet.getCanvas().hasScreen(instance)) {
			MainMIDLet.getCanvas().showScreen((Object) instance);
			return;
		}
		MainMIDLet.getCanvas().pushScreen(instance, true);
	}

	public static void show() {
		if (DataPool.dataSet.profileData == null)
			DataPool.dataSet.profileData = new ArticleInfo4();
		if (instance == null)
			instance = new WeiboScreen(DataPool.dataSet.profileData);
		if (MainMIDLet.getCanvas().hasScreen(instance)) {
			MainMIDLet.getCanvas().showScreen((Object) instance);
			return;
		}
		MainMIDLet.getCanvas().pushScreen(instance, true);
	}

	private WeiboScreen(ArticleInfo4 pageData) {
		super((byte) 0);
		instance = this;
		this.pageData = pageData;
		screens = new ItemStrip("微博>>");
		screens.setListener(this);
		setPageData(pageData);
		setFriends(pageData.friends);
		setSquareList(pageData.footer);
		setCircles(pageData.commentList);
		setMyTopics(pageData.banner);
		setFollows(pageData.follows);
		setFans(pageData.sidebar);

		screens.addTab(homeTab, 5);
		screens.addTab(squareTab, 6);
		screens.addTab(topicTab, 7);
		screens.addTab(friendTab, 8);
		screens.addTab(myTopicTab, 9);
		screens.addTab(myFollowTab, 10);
		screens.addTab(myFansTab, 11);

		homeTab.setListener(this);
		squareTab.setListener(this);
		topicTab.setListener(this);
		myTopicTab.setListener(this);
		navCommandArray = new String[] {"我的首页", "广场", "话题圈", "博友", "我的话题", "我的关注", "我的粉丝", "返回上级"};
	}

	public final void onResume() {
		ListMenu current = screens.getCurrentTab();
		menuBar.removeAllCommands();
		menuBar.addCommand(navCommand);
		if (current == homeTab) {
			menuBar.addCommand(postCommand);
			menuBar.addCommand(refreshCommand);
			refreshCommand.setShortcut(8);
			menuBar.addCommand(repostCommand);
			menuBar.addCommand(commentCommand);
			menuBar.addCommand(searchCommand);
			searchCommand.setShortcut(4);
			if (pageData != null && pageData.header != null) {
				if (pageData.header.getPageCount() > 1) {
					menuBar.addCommand(nextPageCommand);
					menuBar.addCommand(prevPageCommand);
					nextPageCommand.setShortcut(16);
					prevPageCommand.setShortcut(2);
					if (pageData.header.getCurrentPage() == 1)
						prevPageCommand.setDisabled(true);
					else
						prevPageCommand.setDisabled(false);
					if (pageData.header.getCurrentPage() == pageData.header.getPageCount()) {
						nextPageCommand.setDisabled(true);
					} else
						nextPageCommand.setDisabled(false);
				}
			}
			if (!menuBar.isOpen()) {
				menuBar.addCommand(homeCommand);
				return;
			}
		} else if (current == squareTab) {
			menuBar.addCommand(postCommand);
			menuBar.addCommand(refreshCommand);
			refreshCommand.setShortcut(8);
			menuBar.addCommand(repostCommand);
			menuBar.addCommand(commentCommand);
			int index = squareTab.getSelectedIndex();
			if (index == -1) {
			} else if (squareTab.getItems().elementAt(index) instanceof EmojiTextItem) {
				if (((EmojiTextItem) squareTab.getItems().elementAt(index)).getUserId() != Long.parseLong(SessionState.userId)) {
					menuBar.addCommand(flowerCommand);
					menuBar.addCommand(eggCommand);
				}
			}
			menuBar.addCommand(searchCommand);
			searchCommand.setShortcut(4);
			if (pageData != null && pageData.footer != null) {
				if (pageData.footer.getPageCount() > 1) {
					menuBar.addCommand(nextPageCommand);
					menuBar.addCommand(prevPageCommand);
					nextPageCommand.setShortcut(16);
					prevPageCommand.setShortcut(2);
					if (pageData.footer.getCurrentPage() == 1)
						prevPageCommand.setDisabled(true);
					else
						prevPageCommand.setDisabled(false);
					if (pageData.footer.getCurrentPage() == pageData.footer.getPageCount()) {
						nextPageCommand.setDisabled(true);
					} else
						nextPageCommand.setDisabled(false);
				}
			}
			if (!menuBar.isOpen()) {
				if (DataPool.dataSet.user != null && DataPool.dataSet.user.isLoggedIn())
					menuBar.addCommand(returnCommand);
				else
					menuBar.addCommand(homeCommand);
				return;
			}
		} else if (current == friendTab) {
			menuBar.addCommand(openItemCommand);
			menuBar.addCommand(searchCommand);
			searchCommand.setShortcut(4);
			if (!menuBar.isOpen()) {
				menuBar.addCommand(returnCommand);
				return;
			}
		} else if (current == friendListTab) {
			if (bloggerPager != null && bloggerPager.hasNext()) {
				playCommand.setDisabled(false);
			} else {
				playCommand.setDisabled(true);
			}
			if (bloggerPager != null && bloggerPager.hasPrevious()) {
				pauseCommand.setDisabled(false);
			} else {
				pauseCommand.setDisabled(true);
			}

			menuBar.addCommand(playCommand);
			menuBar.addCommand(pauseCommand);
			menuBar.addCommand(backCommand4);
			return;
		} else if (current == topicTab) {
			menuBar.addCommand(openTopicCommand);
			menuBar.addCommand(refreshCommand);
			refreshCommand.setShortcut(8);
			menuBar.addCommand(createCircleCommand);
			menuBar.addCommand(searchCommand);
			searchCommand.setShortcut(4);

			if (!menuBar.isOpen()) {
				menuBar.addCommand(returnCommand);
				return;
			}
		} else if (current == myTopicTab) {
			menuBar.addCommand(postCommand);
			if (myTopicPager != null && myTopicPager.hasNext()) {
				nextPageCommand.setDisabled(false);
			} else {
				nextPageCommand.setDisabled(true);
			}
			if (myTopicPager != null && myTopicPager.hasPrevious()) {
				prevPageCommand.setDisabled(false);
			} else {
				prevPageCommand.setDisabled(true);
			}
			menuBar.addCommand(nextPageCommand);
			menuBar.addCommand(prevPageCommand);
			nextPageCommand.setShortcut(16);
			prevPageCommand.setShortcut(2);
			menuBar.addCommand(refreshCommand);
			refreshCommand.setShortcut(8);
			menuBar.addCommand(commentCommand);
			menuBar.addCommand(returnCommand);
			return;
		} else if (current == myFollowTab) {
			menuBar.addCommand(taWeiboCommand);
			menuBar.addCommand(unfollowCommand);
			if (pageData != null && pageData.follows != null
					&& pageData.follows.users.length > 0) {
				int selectedIndex = myFollowTab.getSelectedIndex();
				if (selectedIndex > -1) {
					if (myFollowTab.getItems().elementAt(selectedIndex) instanceof UserItem) {
						unfollowCommand.setDisabled(false);
						taWeiboCommand.setDisabled(false);
					} else {
						unfollowCommand.setDisabled(true);
						taWeiboCommand.setDisabled(true);
					}
				} else {
					unfollowCommand.setDisabled(true);
					taWeiboCommand.setDisabled(true);
				}
			} else {
				unfollowCommand.setDisabled(true);
				taWeiboCommand.setDisabled(true);
			}
			if (pageData != null && pageData.follows != null
					&& pageData.follows.getPageCount() > 1) {
				menuBar.addCommand(nextPageCommand);
				menuBar.addCommand(prevPageCommand);
				nextPageCommand.setShortcut(16);
				prevPageCommand.setShortcut(2);
				if (pageData.follows.getCurrentPage() == 1)
					prevPageCommand.setDisabled(true);
				else
					prevPageCommand.setDisabled(false);
				if (pageData.follows.getCurrentPage() == pageData.follows.getPageCount()) {
					nextPageCommand.setDisabled(true);
				} else {
					nextPageCommand.setDisabled(false);
				}
			}
			menuBar.addCommand(refreshCommand);
			refreshCommand.setShortcut(8);
			if (!menuBar.isOpen()) {
				menuBar.addCommand(returnCommand);
				return;
			}
		} else if (current == myFansTab) {
			menuBar.addCommand(taWeiboCommand);
			menuBar.addCommand(followCommand);
			if (pageData != null && pageData.sidebar != null
					&& pageData.sidebar.users.length > 0) {
				int selectedIndex = myFansTab.getSelectedIndex();
				if (selectedIndex > -1) {
					if (myFansTab.getItems().elementAt(selectedIndex) instanceof UserItem) {
						followCommand.setDisabled(false);
						taWeiboCommand.setDisabled(false);
					} else {
						followCommand.setDisabled(true);
						taWeiboCommand.setDisabled(true);
					}
				} else {
					followCommand.setDisabled(true);
					taWeiboCommand.setDisabled(true);
				}
			} else {
				followCommand.setDisabled(true);
				taWeiboCommand.setDisabled(true);
			}
			if (pageData != null && pageData.sidebar != null
					&& pageData.sidebar.getPageCount() > 1) {
				menuBar.addCommand(nextPageCommand);
				menuBar.addCommand(prevPageCommand);
				nextPageCommand.setShortcut(16);
				prevPageCommand.setShortcut(2);
				if (pageData.sidebar.getCurrentPage() == 1)
					prevPageCommand.setDisabled(true);
				else
					prevPageCommand.setDisabled(false);
				if (pageData.sidebar.getCurrentPage() == pageData.sidebar.getPageCount()) {
					nextPageCommand.setDisabled(true);
				} else {
					nextPageCommand.setDisabled(false);
				}
			}
			menuBar.addCommand(refreshCommand);
			refreshCommand.setShortcut(8);

			if (!menuBar.isOpen()) {
				menuBar.addCommand(returnCommand);
				return;
			}
		} else {
			menuBar.addCommand(postCommand);
			menuBar.addCommand(refreshCommand);
			refreshCommand.setShortcut(8);
			menuBar.addCommand(repostCommand);
			menuBar.addCommand(commentCommand);
			flowerCommand.setDisabled(true);
			eggCommand.setDisabled(true);
			menuBar.addCommand(recommendCommand);
			menuBar.addCommand(homeCommand);
		}
	}

	public final void setPageData(ArticleInfo4 pageData) {
		this.pageData = pageData;
		homeTab.removeAll();
		repostCommand.setDisabled(true);
		commentCommand.setDisabled(true);
		if (pageData.header == null) {
			squareTab.append(new TextLabel("正在下载内容,请稍等..."));
			return;
		}
		profileCard = new UserInfoCard(pageData.getNickname(), pageData.getSignature(),
				pageData.getLevel(), pageData.getTopicCount(), pageData.getFollowCount(), pageData.getFansCount(),
				pageData.getFavoriteCount(), pageData.getCommentCount(), pageData.getMessageCount(), 0, pageData.getFlowerCount(),
				pageData.getEggCount(), pageData.getScore(), pageData.getRank(), pageData.getTitle(),
				pageData.getAvatarUrl());
		profileCard.setSelected(true);
		profileCard.setListener(this);
		homeTab.addItem(profileCard);

		followTopicItem = new ExpandableList();
		followTopicItem.setTitle("关注话题");
		followTopicItem.setHighlight(false);
		followTopicItem.setActive(true);
		homeTab.addItem(followTopicItem);
		homeItems = new EmojiTextItem[pageData.header.topics.length];
		for (int i = 0; i < homeItems.length; i++) {
			String author = pageData.header.topics[i].getAuthor();
			String content = pageData.header.topics[i].getType() == 0
					? "转发 " + pageData.header.topics[i].getContent()
					: pageData.header.topics[i].getContent();
			homeItems[i] = new EmojiTextItem(
					author,
					content,
					pageData.header.topics[i].getTime(), pageData.header.topics[i].getSource(),
					pageData.header.topics[i].getAuthorId(),
					pageData.header.topics[i].getCommentCount(), pageData.header.topics[i].getForwardCount(),
					pageData.header.topics[i].getImageUrl());
			homeItems[i].setId(Integer
					.parseInt(new StringBuffer().append(
							pageData.header.topics[i].getId()).toString()));
			homeItems[i].setHighlight(pageData.header.topics[i].isTop());
			homeItems[i].setListener(this);
			followTopicItem.addChild(homeItems[i]);
			homeTab.addItem(homeItems[i]);
			if (i != pageData.header.topics.length - 1) {
				DividerItem splitLine = new DividerItem(1);
				followTopicItem.addChild(splitLine);
				homeTab.addItem(splitLine);
			}
		}
		if (pageData.header.getPageCount() != 0 && pageData.header.getPageCount() != 1) {
			homePager = new PagedSelector(pageData.header.getPageCount(), 5);// 我的首页pager
			homePager.setSelectedIndex(pageData.header.getCurrentPage() - 1);
			homePager.setShowPageInfo(true);
			homePager.setCurrentPage(pageData.header.getCurrentPage());
			homePager.setListener(this);
			homeTab.addItem(homePager);
		}
		homeTab.layoutItems();
		onResume();
	}

	public final void setProfileInfo(String topicName, String type, String desc,
			String htmlURL) {
		profileCard.setTopicName(topicName);
		profileCard.setType(type);
		profileCard.setDescription(desc);
		profileCard.setHtmlUrl(htmlURL);
	}

	public final void setIcon(ImageHolder icon) {
		profileCard.setIcon(icon);
	}

	public final void reloadSquare() {
		if (pageData.footer != null) {
			setSquareList(pageData.footer);
		}
	}

	public final void setSquareList(ItemInfo footer) {
		pageData.footer = footer;
		squareTab.removeAll();
		if (pageData.footer != null) {
			squareGroup = new ExpandableList();
			squareGroup.setTitle("微博广场(" + footer.getCurrentPage() + "/"
					+ (footer.getPageCount() == 0 ? 1 : footer.getPageCount()) + ")");
			squareGroup.setHighlight(false);
			squareGroup.setActive(true);
			squareTab.append(squareGroup);
			squareItems = new EmojiTextItem[pageData.footer.topics.length];
			for (int i = 0; i < squareItems.length; i++) {
				String author = pageData.footer.topics[i].getAuthor();
				String content = pageData.footer.topics[i].getType() == 0
						? "转发 " + pageData.footer.topics[i].getContent()
						: pageData.footer.topics[i].getContent();
				squareItems[i] = new EmojiTextItem(
						author,
						content,
						pageData.footer.topics[i].getTime(), pageData.footer.topics[i].getSource(),
						pageData.footer.topics[i].getAuthorId(),
						pageData.footer.topics[i].getCommentCount(), pageData.footer.topics[i].getForwardCount(),
						pageData.footer.topics[i].getImageUrl());
				squareItems[i].setHighlight(pageData.footer.topics[i].isTop());
				squareItems[i].setSelected(pageData.footer.topics[i].isHot());
				squareItems[i].setListener(this);
				squareItems[i].setId(Integer.parseInt(new StringBuffer().append(
						pageData.footer.topics[i].getId()).toString()));
				squareGroup.addChild(squareItems[i]);
				squareTab.append(squareItems[i]);
				if (i != squareItems.length - 1) {
					DividerItem splitLine = new DividerItem(1);
					squareGroup.addChild(splitLine);
					squareTab.append(splitLine);
				}
				if (i == 0)
					squareItems[i].setSelected(true);
			}

			if (footer.getPageCount() != 0 && footer.getPageCount() != 1) {
				squarePager = new PagedSelector(footer.getPageCount(), 5);
				squarePager.setSelectedIndex(footer.getCurrentPage() - 1);
				squarePager.setShowPageInfo(true);
				squarePager.setCyclic(true);
				squarePager.setCurrentPage(footer.getCurrentPage());
				squarePager.setListener(this);
				squareTab.addItem(squarePager);
			}
			if (pageData.footer.topics.length > 0) {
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
			squareTab.layoutItems();
		} else {
			squareTab.append(new TextLabel("正在下载内容,请稍等..."));
		}
		onResume();
	}

	public final void setCircles(ListSet commentList) {
		pageData.commentList = commentList;
		topicTab.removeAll();
		if (pageData.commentList != null) {
			circleGroups = new ExpandableList[4];
			for (int i = 0; i < circleGroups.length; i++)
				circleGroups[i] = new ExpandableList();
			circleGroups[0].setTitle("热门话题");
			circleGroups[1].setTitle("活跃圈子");
			circleGroups[2].setTitle("所有圈子");
			circleGroups[3].setTitle("我的圈子");
			topicTab.append(circleGroups[0]);// 热门话题
			int tmpLen = pageData.commentList.hotTopics.length;
			if (tmpLen > 0) {
				hotTopicItems = new WrapLabel[tmpLen];
				fillCircleItems(tmpLen, circleGroups[0], hotTopicItems,
						pageData.commentList.hotTopics, false);
			}
			circleGroups[0].setActive(true);
			circleGroups[0].setSelected(true);
			topicTab.append(circleGroups[1]);// 活跃圈子
			tmpLen = pageData.commentList.activeCircles.length;
			circleGroups[1].setActive(true);
			circleGroups[1].invalidate();
			if (tmpLen > 0) {
				activeCircleItems = new WrapLabel[tmpLen];
				fillCircleItems(tmpLen, circleGroups[1], activeCircleItems,
						pageData.commentList.activeCircles, false);
			}
			topicTab.append(circleGroups[2]);// 所有圈子
			tmpLen = pageData.commentList.allCircles.length;
			if (tmpLen > 0) {
				int count = tmpLen % 2 == 0 ? (tmpLen / 2) : (tmpLen / 2 + 1);
				circleItems = new ChoiceMenu[count];// 圈子列表 两个圈子 站一个item
				fillCircleItems(circleGroups[2], circleItems,
						pageData.commentList.allCircles, false, count, tmpLen);
			}
			circleGroups[2].setActive(false);
			circleGroups[2].invalidate();
			topicTab.append(circleGroups[3]);// 我的圈子
			tmpLen = pageData.commentList.myCircles.length;
			if (tmpLen <= 0) {
				return;
			}
			moreCircleItems = new WrapLabel[tmpLen];
			fillCircleItems(tmpLen, circleGroups[3], moreCircleItems,
					pageData.commentList.myCircles, false);
			moreButton = new TextLabel("更多", 0, 411525, 16774293, true);
			moreButton.setListener(this);
			moreButton.setHighlight(true);
			if (tmpLen > 5) {
				circleGroups[3].addChild(moreButton);
				topicTab.append(moreButton);
			}
			SpacerItem spacer = new SpacerItem();
			spacer.setHighlight(false);
			circleGroups[3].setActive(false);
			circleGroups[3].invalidate();
		} else
			topicTab.append(new TextLabel("正在下载内容,请稍等..."));
		onResume();
	}

	public final void setFriends(UserCategories friendList) {
		pageData.friends = friendList;
		friendTab.removeAll();
		if (pageData.friends != null) {
			ExpandableList[] friendGroups = new ExpandableList[friendList.titles.length];
			friendItemGroups = new UserItem[friendList.titles.length][];
			friendMoreItems = new WrapLabel[friendList.titles.length];
			for (int i = 0; i < friendList.titles.length; i++) {
				friendGroups[i] = new ExpandableList(friendList.titles[i]);
				if (i == 0)
					friendGroups[0].setActive(true);
				friendTab.append(friendGroups[i]);
				friendItemGroups[i] = new UserItem[friendList.users[i].length];
				for (int j = 0; j < friendList.users[i].length; j++) {
					friendItemGroups[i][j] = new UserItem(friendList.users[i][j]);
					friendItemGroups[i][j].setListener(this);

					DividerItem splitLine = new DividerItem(1);
					if (i != 0) {
						friendItemGroups[i][j].setHidden(true);
						splitLine.setHidden(true);
					}
					friendGroups[i].addChild(friendItemGroups[i][j]);
					friendGroups[i].addChild(splitLine);

					friendTab.append(friendItemGroups[i][j]);
					friendTab.append(splitLine);
				}
				if (friendList.hasMore[i]) {
					friendMoreItems[i] = new WrapLabel("更多", 84880);
					friendMoreItems[i].setListener(this);
					friendMoreItems[i].setTextColor(0);
					friendMoreItems[i].setActive(true);
					friendMoreItems[i].setListener(this);
					if (i != 0) {
						friendMoreItems[i].setHidden(true);
					}
					friendGroups[i].addChild(friendMoreItems[i]);
					friendTab.append(friendMoreItems[i]);
				}
			}
			friendTab.setFocus(friendGroups[0]);
		} else {
			friendTab.append(new TextLabel("正在下载内容,请稍等..."));
		}
		onResume();
	}

	public final void showBloggerList(String listTitle, MemberInfo[] list, int curPage,
			int totalNum) {
		friendListTab.removeAll();
		ExpandableList friendListGroup = new ExpandableList(listTitle);
		friendListGroup.setActive(true);
		friendListGroup.setHighlight(false);
		friendListTab.addItem(friendListGroup);
		searchResultItems = new UserItem[list.length];
		DividerItem splitLine;
		for (int i = 0; i < list.length; i++) {
			searchResultItems[i] = new UserItem(list[i]);
			searchResultItems[i].setListener(this);
			splitLine = new DividerItem(1);
			friendListGroup.addChild(searchResultItems[i]);
			friendListGroup.addChild(splitLine);
			friendListTab.append(searchResultItems[i]);
			friendListTab.append(splitLine);
		}
		friendListTab.addItem(new DividerItem(1));
		bloggerPager = new PagedSelector(totalNum, 5);
		bloggerPager.setCurrentPage(curPage);
		bloggerPager.setSelectedIndex(curPage - 1);
		bloggerPager.setListener(this);
		bloggerPager.setCyclic(true);
		friendListTab.append(bloggerPager);
		if (searchResultItems.length > 0)
			friendListTab.setFocus(searchResultItems[0]);
		screens.replaceTab(friendListTab, friendTab);
		onResume();
	}

	private void fillCircleItems(int tmpLen, ExpandableList group, WrapLabel[] array,
			GroupInfo[] info, boolean checkMaxShow) {
		if (info == null || array == null)
			return;
		for (int j = 0; j < tmpLen; j++) {
			GroupInfo circleInfo = info[j];
			int gid = Integer.parseInt(new StringBuffer().append(
					circleInfo.getId()).toString());
			String label = new StringBuffer().append(circleInfo.getName())
					.append("(").append(circleInfo.getOnlineCount()).append("/")
					.append(circleInfo.getMemberCount()).append(")").toString();
			array[j] = new WrapLabel(label);
			array[j].setHighlight(true);
			array[j].setListener(this);
			array[j].setId(gid);
			array[j].setTextColor(0xFFFFFF);
			array[j].setStyle(UiConfig.RIGHT_IN);
			if (info == pageData.commentList.hotTopics)
				array[j].setCategory(0);
			else if (info == pageData.commentList.activeCircles)
				array[j].setCategory(1);
			else if (info == pageData.commentList.myCircles)
				array[j].setCategory(3);
		}
		group.addChildren(array);
		topicTab.addAll(array);
	}

	private void fillCircleItems(ExpandableList circleGroup,
			ChoiceMenu[] circleItems, GroupInfo[] c, boolean checkMaxShow,
			int count, int tmpLen) {
		if (c == null || circleItems == null)
			return;
		String[] labels;
		int[] ids;
		for (int i = 0; i < count; i++) {
			if (tmpLen % 2 == 0 || i != count - 1) {
				labels = new String[2];
				ids = new int[2];
				if (c == pageData.commentList.allCircles) {
					labels[0] = new StringBuffer().append(c[(i << 1)].getName())
							.append("(").append(c[(i << 1)].getMemberCount()).append(")")
							.toString();
					if (((i << 1) + 1) < c.length)
						labels[1] = new StringBuffer().append(
								c[(i << 1) + 1].getName()).append("(").append(
								c[(i << 1) + 1].getMemberCount()).append(")").toString();
				} else {
					labels[0] = new StringBuffer().append(c[(i << 1)].getName())
							.append("(").append(c[(i << 1)].getOnlineCount()).append("/")
							.append(c[(i << 1)].getMemberCount()).append(")").toString();
					if (((i << 1) + 1) < c.length)
						labels[1] = new StringBuffer().append(
								c[(i << 1) + 1].getName()).append("(").append(
								c[(i << 1) + 1].getOnlineCount()).append("/").append(
								c[(i << 1) + 1].getMemberCount()).append(")").toString();
				}
				ids[0] = Integer.parseInt(new StringBuffer().append(
						c[(i << 1)].getId()).toString());
				if (((i << 1) + 1) < c.length)
					ids[1] = Integer.parseInt(new StringBuffer().append(
							c[(i << 1) + 1].getId()).toString());
				if (((i << 1) + 1) < c.length) {
					circleItems[i] = new ChoiceMenu(labels);
					circleItems[i].setIds(ids);
				} else {
					circleItems[i] = new ChoiceMenu(new String[] { labels[0] });
					circleItems[i].setTag(ids[0]);
				}
				circleItems[i].setActive(true);
				circleItems[i].setListener(this);
				circleItems[i].setHighlight(true);
				if (c == pageData.commentList.hotTopics)
					circleItems[i].setTag(0);
				else if (c == pageData.commentList.activeCircles)
					circleItems[i].setTag(1);
				else if (c == pageData.commentList.allCircles)
					circleItems[i].setTag(2);
				else if (c == pageData.commentList.myCircles)
					circleItems[i].setTag(3);
			} else {
				labels = new String[1];
				ids = new int[1];
				if (c == pageData.commentList.allCircles) {
					labels[0] = new StringBuffer().append(c[(i << 1)].getName())
							.append("(").append(c[(i << 1)].getMemberCount()).append(")")
							.toString();
				} else {
					labels[0] = new StringBuffer().append(c[(i << 1)].getName())
							.append("(").append(c[(i << 1)].getOnlineCount()).append("/")
							.append(c[(i << 1)].getMemberCount()).append(")").toString();
				}
				ids[0] = Integer.parseInt(new StringBuffer().append(
						c[(i << 1)].getId()).toString());
				circleItems[i] = new ChoiceMenu(labels);
				circleItems[i].setHighlight(true);
				circleItems[i].setListener(this);
				circleItems[i].setIds(ids);
				if (c == pageData.commentList.hotTopics)
					circleItems[i].setTag(0);
				else if (c == pageData.commentList.activeCircles)
					circleItems[i].setTag(1);
				else if (c == pageData.commentList.allCircles)
					circleItems[i].setTag(2);
				else if (c == pageData.commentList.myCircles)
					circleItems[i].setTag(3);
				break;
			}
		}
		circleGroup.addChildren(circleItems);
		topicTab.addAll(circleItems);
	}

	public final void setMyTopics(ItemInfo banner) {
		pageData.banner = banner;
		myTopicTab.removeAll();
		if (pageData.banner != null) {
			myTopicGroup = new ExpandableList();
			myTopicGroup.setTitle("我的话题(" + banner.getCurrentPage() + "/"
					+ (banner.getPageCount() == 0 ? 1 : banner.getPageCount()) + "页)");
			myTopicGroup.setHighlight(false);
			myTopicTab.append(myTopicGroup);
			myTopicItems = new EmojiTextItem[pageData.banner.topics.length];
			for (int i = 0; i < myTopicItems.length; i++) {
				String author = pageData.banner.topics[i].getAuthor();
				String content = pageData.banner.topics[i].getType() == 0
						? "转发 " + pageData.banner.topics[i].getContent()
						: pageData.banner.topics[i].getContent();
				myTopicItems[i] = new EmojiTextItem(
						author,
						content,
						pageData.banner.topics[i].getTime(), pageData.banner.topics[i].getSource(),
						pageData.banner.topics[i].getAuthorId(),
						pageData.banner.topics[i].getCommentCount(), pageData.banner.topics[i].getForwardCount(),
						pageData.banner.topics[i].getImageUrl());
				myTopicItems[i]
						.setHighlight(pageData.banner.topics[i].isTop());
				myTopicItems[i].setId(Integer.parseInt(new StringBuffer()
						.append(pageData.banner.topics[i].getId()).toString()));
				myTopicItems[i].setListener(this);
				myTopicGroup.addChild(myTopicItems[i]);
				myTopicTab.addItem(myTopicItems[i]);
				if (i == 0)
					myTopicItems[i].setSelected(true);
				if (i != myTopicItems.length - 1) {
					DividerItem splitLine = new DividerItem(1);
					myTopicGroup.addChild(splitLine);
					myTopicTab.append(splitLine);
				}
			}
			myTopicGroup.setActive(true);
			myTopicGroup.invalidate();
			myTopicPager = new PagedSelector(banner.getPageCount(), 5);
			myTopicPager.setSelectedIndex(banner.getCurrentPage() - 1);
			myTopicPager.setShowPageInfo(true);
			myTopicPager.setCurrentPage(banner.getCurrentPage());
			myTopicPager.setListener(this);
			myTopicTab.append(myTopicPager);
			if (pageData.banner.topics.length > 0) {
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
			if (pageData.banner.getCurrentPage() == pageData.banner.getPageCount()) {
				nextPageCommand.setDisabled(true);
			} else {
				nextPageCommand.setDisabled(false);
			}
			if (pageData.banner.getCurrentPage() == 1)
				prevPageCommand.setDisabled(true);
			else
				prevPageCommand.setDisabled(false);
		} else {
			myTopicTab.append(new TextLabel("正在下载内容,请稍等..."));
		}
		onResume();
	}

	public final void setFollows(GroupInfo follows) {
		followData = follows;
		pageData.follows = followData;
		myFollowTab.removeAll();
		if (pageData.follows != null) {
			myFollowGroup = new ExpandableList();
			myFollowGroup.setTitle(follows.getTitle());
			myFollowGroup.setHighlight(false);
			myFollowGroup.setActive(true);
			myFollowTab.append(myFollowGroup);
			myFollowItems = new UserItem[pageData.follows.users.length];
			myFollowSeparators = new DividerItem[pageData.follows.users.length];
			for (int i = 0; i < myFollowItems.length; i++) {
				myFollowItems[i] = new UserItem(pageData.follows.users[i].getNickname(), pageData.follows.users[i].getSignature(),
						pageData.follows.users[i].getSex(), pageData.follows.users[i].getAvatarUrl(), pageData.follows.users[i].getUserId(),
						pageData.follows.users[i].getTopicCount(), pageData.follows.users[i].getFollowCount(),
						pageData.follows.users[i].getFansCount(), pageData.follows.users[i].getVipState());
				myFollowSeparators[i] = new DividerItem(1);
				myFollowItems[i].setId(Integer.parseInt(new StringBuffer().append(
						pageData.follows.users[i].getItemId()).toString()));
				myFollowItems[i].setListener(this);
				myFollowGroup.addChild(myFollowItems[i]);
				myFollowTab.append(myFollowItems[i]);
				if (i == 0)
					myFollowItems[i].setSelected(true);
				if (i != myFollowItems.length - 1) {
					myFollowGroup.addChild(myFollowSeparators[i]);
					myFollowTab.append(myFollowSeparators[i]);
				}
			}
			myFollowGroup.invalidate();
			if (follows.getPageCount() != 0 && follows.getPageCount() != 1) {
				myFollowPager = new PagedSelector(follows.getPageCount(), 5);
				myFollowPager.setSelectedIndex(follows.getCurrentPage() - 1);
				myFollowPager.setShowPageInfo(true);
				myFollowPager.setCurrentPage(follows.getCurrentPage());
				myFollowPager.setListener(this);
				myFollowTab.append(myFollowPager);
			}
		} else {
			myFollowTab.append(new TextLabel("正在下载内容,请稍等..."));
		}
		onResume();
	}

	public final void setFans(GroupInfo sidebar) {
		fansData = sidebar;
		pageData.sidebar = fansData;
		myFansTab.removeAll();
		if (pageData.sidebar != null) {
			myFansGroup = new ExpandableList();
			myFansGroup.setTitle(sidebar.getTitle());
			myFansGroup.setHighlight(false);
			myFansGroup.setActive(true);
			myFansGroup = new ExpandableList();
			myFansGroup.setTitle(sidebar.getTitle());
			myFansGroup.setHighlight(false);
			myFansGroup.setActive(true);
			myFansTab.append(myFansGroup);
			myFansItems = new UserItem[pageData.sidebar.users.length];
			myFansSeparators = new DividerItem[pageData.sidebar.users.length];
			for (int i = 0; i < myFansItems.length; i++) {
				myFansItems[i] = new UserItem(pageData.sidebar.users[i].getNickname(), pageData.sidebar.users[i].getSignature(),
						pageData.sidebar.users[i].getSex(), pageData.sidebar.users[i].getAvatarUrl(), pageData.sidebar.users[i].getUserId(),
						pageData.sidebar.users[i].getTopicCount(), pageData.sidebar.users[i].getFollowCount(),
						pageData.sidebar.users[i].getFansCount(), pageData.sidebar.users[i].getVipState());
				myFansItems[i].setId(Integer.parseInt(new StringBuffer().append(
						pageData.sidebar.users[i].getItemId()).toString()));
				myFansItems[i].setListener(this);
				myFansGroup.addChild(myFansItems[i]);
				myFansTab.append(myFansItems[i]);
				if (i != myFansItems.length - 1) {
					myFansSeparators[i] = new DividerItem(1);
					myFansGroup.addChild(myFansSeparators[i]);
					myFansTab.append(myFansSeparators[i]);
				}
				if (i == 0)
					myFansItems[i].setSelected(true);
			}
			myFansGroup.invalidate();
			if (sidebar.getPageCount() != 0 && sidebar.getPageCount() != 1) {
				myFansPager = new PagedSelector(sidebar.getPageCount(), 5);
				myFansPager.setSelectedIndex(sidebar.getCurrentPage() - 1);
				myFansPager.setShowPageInfo(true);
				myFansPager.setCurrentPage(sidebar.getCurrentPage());
				myFansPager.setListener(this);
				myFansTab.append(myFansPager);
			}
		} else {
			myFansTab.append(new TextLabel("正在下载内容,请稍等..."));
		}
		onResume();
	}

	public final void paint(Graphics g) {
		mainView.paint(g);
		screens.paint(g);
		menuBar.paint(g);
		floatButton.paint(g);
		promptBar.paint(g);
		if (statusPanel != null) {
			statusPanel.paint(g);
		}

		if (extraPanel != null) {
			extraPanel.paint(g);
		}
	}

	public final void onShow() {
		super.onShow();
	}

	public final int adjust(int key) {
		processKey(key);
		boolean consumed = super.handleKey(key);
		if (consumed) {
			return 0;
		}
		screens.keyPressed(key);
		if (statusPanel == null && extraPanel == null && promptBar.hidden
				&& floatButton.hidden && key != 2 && key != 16 && key != 4
				&& key != 8 && key == 2048) {
			onMenuAction(collapseCommand, 0);
		}
		return 0;
	}

	public final void onIndexChanged(int index) {
	}

	public final void onIndexSelected(int d) {
	}

	public final void onFocusChanged(boolean isF) {
		onResume();
	}

	private void sendActionLog(int type) {
		showWaiting();
		UrlRequest request = new UrlRequest(2134, Config.TOPIC_VOTE);
		int topicId = 0;
		if (screens.getCurrentTab() == homeTab) {
			if (homeTab.getItems().elementAt(
					homeTab.getSelectedIndex()) instanceof EmojiTextItem) {
				topicId = (((EmojiTextItem) homeTab.getItems()
						.elementAt(homeTab.getSelectedIndex())).getTopicId());
			}
			selectedItem = (EmojiTextItem) homeTab
					.getItems().elementAt(homeTab.getSelectedIndex());
		} else if (screens.getCurrentTab() == squareTab) {
			if (squareTab.getItems().elementAt(
					squareTab.getSelectedIndex()) instanceof EmojiTextItem) {
				topicId = (((EmojiTextItem) squareTab.getItems()
						.elementAt(squareTab.getSelectedIndex())).getTopicId());
			}
			selectedItem = (EmojiTextItem) squareTab
					.getItems().elementAt(squareTab.getSelectedIndex());
		}
		request.addParam("tid", new StringBuffer().append(topicId).toString());
		request.addParam("uid", SessionState.userId);
		request.addParam("dotype", new StringBuffer().append(type).toString());

		requestTime = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	public final void updateSelectedCount(int type) {
		if (type == 1) {
			selectedItem.setFlowerCount(selectedItem.getFlowerCount() + 1);
		} else if (type == 2) {
			selectedItem.setEggCount(selectedItem.getEggCount() + 1);
		}
		selectedItem.invalidate();
	}

	public final void onMenuAction(Command2 command2Item, int id) {
		super.onMenuAction(command2Item, id);
		onResume();
		if (command2Item == logCommand) {
			return;
		} else if (command2Item == pauseCommand && bloggerPager != null) {
			bloggerPager.previousPage();
			return;
		} else if (command2Item == playCommand && bloggerPager != null) {
			bloggerPager.nextPage();
			return;
		} else if (command2Item == returnCommand) {
			if (pageData != null
					&& homeTab.getItems().size() >= 2) {
				screens.selectTab(homeTab);
			} else {
				pageData = null;
				showTab(0);
			}
			return;
		} else if (command2Item.equals(flowerCommand)) {
			showWaiting();
			sendActionLog(1);
			return;
		} else if (command2Item.equals(eggCommand)) {
			showWaiting();
			sendActionLog(2);
			return;
		} else if (command2Item.equals(searchCommand)) {
			int currentIndex;
			if (screens.getCurrentTab() == topicTab)
				currentIndex = 1;
			else
				currentIndex = 0;
			MainMIDLet.getCanvas().pushScreen(
					new SearchForm(currentIndex, 0), true);
			return;
		} else if (command2Item == collapseCommand) {
			screens.getCurrentTab().collapse();
			return;
		} else if (command2Item == openItemCommand || command2Item == okCommand) {
			screens.getTab(screens.getCurrentIndex()).keyPressed(65536);
			menuBar.setOpen(false);
			onResume();
			return;
		} else if (command2Item == cancelCommand) {
			menuBar.setOpen(false);
			return;
		} else if (command2Item == backCommand4) {
			screens.replaceTab(friendTab, friendListTab);
			onResume();
			return;
		} else if (command2Item.equals(navCommand)) {
			showNavMenu(navCommandArray);
			return;
		} else if (command2Item.equals(postCommand)) {
			if (DataPool.dataSet.user.isLoggedIn()) {
				PostForm pf = new PostForm(-1L);
				if (screens.getCurrentTab() == myTopicTab) {
					pf.type = 0;
				}
				MainMIDLet.getCanvas().pushScreen(pf, true);
			} else {
				MainMIDLet.getCanvas().pushScreen(new LoginScreen(), true);
			}
			return;
		} else if (command2Item.equals(repostCommand)) {
			if (DataPool.dataSet.user.isLoggedIn()) {
				int topicId = 0;
				if (screens.getCurrentTab() == homeTab) {
					int index = homeTab.getSelectedIndex();
					if (index == -1) {
						return;
					}
					if (homeTab.getItems().elementAt(index) instanceof EmojiTextItem) {
						topicId = (((EmojiTextItem) homeTab.getItems()
								.elementAt(index)).getTopicId());
					}
				} else if (screens.getCurrentTab() == squareTab) {
					int index = squareTab.getSelectedIndex();
					if (index == -1) {
						return;
					}
					if (squareTab.getItems().elementAt(
							index) instanceof EmojiTextItem) {
						topicId = (((EmojiTextItem) squareTab.getItems()
								.elementAt(index)).getTopicId());
					}
				}
				MainMIDLet.getCanvas().pushScreen(
						new CommentReplyScreen("微博转发", topicId, 100, -1L), true);
			} else {
				MainMIDLet.getCanvas().pushScreen(new LoginScreen(), true);
			}
			return;
		} else if (command2Item.equals(commentCommand)) {
			if (DataPool.dataSet.user.isLoggedIn()) {
				new TaskScreen(confirmCommand, null, this, "发表评论",
						"", 100, 0);
			} else {
				MainMIDLet.getCanvas().pushScreen(new LoginScreen(), true);
			}
			return;
		} else if (command2Item.equals(recommendCommand)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2136, Config.SHARE);
			request.addParam("nid", "0");
			request.addParam("mnews", "0");
			request.addParam("sharetype", "2");
			DataPool.getInstance().addTask(request);
			requestTime = request.timestamp;
			return;
		} else if (command2Item.equals(unfollowCommand)) {
			int index = myFollowTab.getSelectedIndex();
			if (index == -1) {
				return;
			}
			showWaiting();
			UrlRequest request = new UrlRequest(2106, Config.UNFOLLOW_USER);
			request.addParam("uid", new StringBuffer()
					.append(DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ouid", new StringBuffer().append(
					((UserItem) myFollowTab
							.getItems().elementAt(index)).getUserId())
					.toString());
			request.addParam("haslevel", "1");
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
			return;
		} else if (command2Item.equals(taWeiboCommand)) {
			openSelectedUserBlog();
			return;
		} else if (command2Item.equals(followCommand)) {
			int index = myFansTab.getSelectedIndex();
			if (index == -1) {
				return;
			}
			showWaiting();
			UrlRequest request = new UrlRequest(2107, Config.FOLLOW_USER);
			request.addParam("uid", new StringBuffer()
					.append(DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ouid", new StringBuffer().append(
					((UserItem) myFansTab
							.getItems().elementAt(index)).getUserId())
					.toString());
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
			return;
		} else if (command2Item.equals(homeCommand)) {
			MainMIDLet.getCanvas().showScreen((Object) MainMIDLet.getCanvas().rootCanvas);
			DataPool.dataSet.profileData = null;
			instance = null;
			pageData = null;
			return;
		} else if (command2Item.equals(refreshCommand)) {
			// 刷新
			showWaiting();
			if (screens.getCurrentTab() == homeTab) {
				UrlRequest request = new UrlRequest(2101, Config.HOME_PAGE);
				request.addParam("p", "1");
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (screens.getCurrentTab() == squareTab) {
				UrlRequest request = new UrlRequest(2102, Config.TOPIC_LIST);
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ttype", "1");
				if (pageData.footer == null) {
					request.addParam("p", "1");
				} else {
					request.addParam("p", new StringBuffer()
							.append(pageData.footer.getCurrentPage()).toString());
				}
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (screens.getCurrentTab() == topicTab) {
				UrlRequest request = new UrlRequest(2109, Config.CIRCLE_LIST);
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ct", "103");
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (screens.getCurrentTab() == myTopicTab) {
				UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ttype", "0");
				if (pageData.banner == null) {
					request.addParam("p", "1");
				} else {
					request.addParam("p", new StringBuffer()
							.append(pageData.banner.getCurrentPage()).toString());
				}
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (screens.getCurrentTab() == myFollowTab) {
				UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				if (pageData.follows == null) {
					request.addParam("p", "1");
				} else {
					request.addParam("p", new StringBuffer()
							.append(pageData.follows.getCurrentPage()).toString());
				}
				request.addParam("haslevel", "1");
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (screens.getCurrentTab() == myFansTab) {
				UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("haslevel", "1");
				if (pageData.sidebar == null) {
					request.addParam("p", "1");
				} else {
					request.addParam("p", new StringBuffer()
							.append(pageData.sidebar.getCurrentPage()).toString());
				}
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			}
			return;
		} else if (command2Item.equals(openTopicCommand)) {
			int index = topicTab.getSelectedIndex();
			if (index == -1) {
				return;
			}
			if (topicTab != null
					&& topicTab.getItems().elementAt(
							index).equals(moreButton)) {
				showWaiting();
				UrlRequest request = new UrlRequest(2113, Config.FORUM_LIST_URL_NO_GROUP);
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ct", "103");
				request.addParam("p", "1");
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else
				adjust(65536);
			onResume();
			return;
		} else if (command2Item.equals(createCircleCommand)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2118, Config.CREATE_CIRCLE);
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
			return;
		} else if (command2Item.equals(nextPageCommand)) {
			if (!nextPageCommand.isDisabled()) {
				showWaiting();
				if (screens.getCurrentTab() == homeTab) {
					UrlRequest request = new UrlRequest(2101, Config.HOME_PAGE);
					request.addParam("p", new StringBuffer().append(
							pageData.header.getCurrentPage() + 1).toString());
					request.addParam("uid", new StringBuffer()
							.append(DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ouid", new StringBuffer()
							.append(DataPool.dataSet.user.getUserId()).toString());
					requestTime = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else if (screens.getCurrentTab() == squareTab) {
					UrlRequest request = new UrlRequest(2102, Config.TOPIC_LIST);
					request.addParam("uid", new StringBuffer()
							.append(DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ouid", new StringBuffer()
							.append(DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ttype", "1");
					if (pageData.footer == null) {
						request.addParam("p", "1");
					} else {
						request.addParam("p", new StringBuffer()
								.append(pageData.footer.getCurrentPage() + 1)
								.toString());
					}
					requestTime = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else if (screens.getCurrentTab() == myTopicTab) {
					UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
					request.addParam("uid", new StringBuffer()
							.append(DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ouid", new StringBuffer()
							.append(DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ttype", "0");

					if (pageData.banner == null) {
						request.addParam("p", "1");
					} else {
						request.addParam("p", new StringBuffer()
								.append(pageData.banner.getCurrentPage() + 1)
								.toString());
					}
					requestTime = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else if (screens.getCurrentTab() == myFollowTab) {
					UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
					request.addParam("uid", new StringBuffer()
							.append(DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ouid", new StringBuffer()
							.append(DataPool.dataSet.user.getUserId()).toString());
					request.addParam("p", new StringBuffer().append(
							pageData.follows.getCurrentPage() + 1).toString());
					request.addParam("haslevel", "1");
					requestTime = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else if (screens.getCurrentTab() == myFansTab) {
					UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
					request.addParam("uid", new StringBuffer()
							.append(DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ouid", new StringBuffer()
							.append(DataPool.dataSet.user.getUserId()).toString());
					request.addParam("p", new StringBuffer().append(
							pageData.sidebar.getCurrentPage() + 1).toString());
					request.addParam("haslevel", "1");
					requestTime = request.timestamp;
					DataPool.getInstance().addTask(request);
				}
			}

		} else if (command2Item.equals(prevPageCommand) && !prevPageCommand.isDisabled()) {
			showWaiting();
			if (screens.getCurrentTab() == homeTab) {
				UrlRequest request = new UrlRequest(2101, Config.HOME_PAGE);
				request.addParam("p", new StringBuffer().append(
						pageData.header.getCurrentPage() - 1).toString());
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (screens.getCurrentTab() == squareTab) {
				UrlRequest request = new UrlRequest(2102, Config.TOPIC_LIST);
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ttype", "1");
				if (pageData.footer == null) {
					request.addParam("p", "1");
				} else {
					request.addParam("p", new StringBuffer()
							.append(pageData.footer.getCurrentPage() - 1)
							.toString());
				}
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (screens.getCurrentTab() == myTopicTab) {
				UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ttype", "0");

				if (pageData.banner == null) {
					request.addParam("p", "1");
				} else {
					request.addParam("p", new StringBuffer()
							.append(pageData.banner.getCurrentPage() - 1)
							.toString());
				}
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (screens.getCurrentTab() == myFollowTab) {
				UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("p", new StringBuffer().append(
						pageData.follows.getCurrentPage() - 1).toString());
				request.addParam("haslevel", "1");
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (screens.getCurrentTab() == myFansTab) {
				UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
				request.addParam("uid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer()
						.append(DataPool.dataSet.user.getUserId()).toString());

				request.addParam("p", new StringBuffer()
						.append(pageData.sidebar.getCurrentPage() - 1)
						.toString());
				request.addParam("haslevel", "1");
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			}
		}

	}

	private void requestList(int currentTab, int selectedPage) {
		listIndex = currentTab;
		UrlRequest request = new UrlRequest(0, Config.BLOGGER_LIST, new ResponseParser(
				this));
		request.addParam("p", new StringBuffer().append(
				selectedPage).toString());
		request.addParam("listtype", new StringBuffer().append(
				currentTab + 1).toString());
		requestTime = request.timestamp;
		showWaiting();
		DataPool.getInstance().addTask(request);
	}

	public final void onSelect(UiConfig menuItem, int type) {
		if (screens.getCurrentTab() == friendListTab) {
			if (menuItem == bloggerPager) {
				requestList(listIndex, bloggerPager.getSelectedIndex() + 1);
			}
			if (searchResultItems != null) {
				int tabIndex = categoryIds[listIndex];
				for (int i = 0; i < searchResultItems.length; i++) {
					if (menuItem == searchResultItems[i]) {
						intoBlog(type, tabIndex);
						return;
					}
				}
			}
			return;
		} else if (screens.getCurrentTab() == friendTab) {
			if (friendItemGroups != null)
				for (int i = 0; i < friendItemGroups.length; i++) {
					int tabIndex = categoryIds[i];
					if (friendItemGroups[i] != null)
						for (int j = 0; j < friendItemGroups[i].length; j++) {
							if (menuItem == friendItemGroups[i][j]) {
								intoBlog(type, tabIndex);
								return;
							}
						}
				}
			if (friendMoreItems != null)
				for (int i = 0; i < friendMoreItems.length; i++) {
					if (menuItem == friendMoreItems[i]) {
						requestList(i, 1);
					}
				}
			return;
		}
		if (menuItem instanceof UserInfoCard) {
			if (type == 2) {
				showWaiting();
				UrlRequest request = new UrlRequest(0, Config.MESSAGE_BOX,
						new CommentBoxHandler(this));
				request.addParam("uid", new StringBuffer().append(
						DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer().append(
						DataPool.dataSet.user.getUserId()).toString());
				request.addParam("p", "1");
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (type == 1) {
				showWaiting();
				UrlRequest request = new UrlRequest(1030, Config.MESSAGE_LIST);
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (type == 3) {
				screens.selectTab(6);
			} else if (type == 4) {
				screens.selectTab(5);
			} else if (type == 11) {
				screens.selectTab(3);
			} else if (type == 12) {
				screens.selectTab(4);
			} else if (type == 21) {
				new TaskScreen().open(this);
			}
		} else if (menuItem instanceof EmojiTextItem) {
			showWaiting();
			UrlRequest request = new UrlRequest(1037, Config.TOPIC_DETAIL);
			int topicId = 0;

			if (screens.getCurrentTab() == homeTab) {
				int index = homeTab.getSelectedIndex();
				if (index == -1) {
					return;
				}
				if (homeTab.getItems().elementAt(index) instanceof EmojiTextItem) {
					topicId = (((EmojiTextItem) homeTab.getItems()
							.elementAt(index)).getTopicId());
				}
			} else if (screens.getCurrentTab() == squareTab) {
				int index = squareTab.getSelectedIndex();
				if (index == -1) {
					return;
				}
				if (squareTab.getItems().elementAt(index) instanceof EmojiTextItem) {
					topicId = (((EmojiTextItem) squareTab.getItems()
							.elementAt(index)).getTopicId());
				}
			} else if (screens.getCurrentTab() == myTopicTab) {
				int index = myTopicTab.getSelectedIndex();
				if (index == -1) {
					return;
				}
				if (myTopicTab.getItems().elementAt(index) instanceof EmojiTextItem) {
					topicId = (((EmojiTextItem) myTopicTab.getItems()
							.elementAt(index)).getTopicId());
				}
			}

			request.addParam("tid", new StringBuffer().append(topicId)
					.toString());
			request.addParam("uid", SessionState.userId);
			request.addParam("ouid", SessionState.userId);
			request.addParam("p", "1");
			request.addParam("into", "1");

			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(homePager)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2101, Config.HOME_PAGE);
			request.addParam("p", new StringBuffer().append(
					homePager.getSelectedIndex() + 1).toString());
			request.addParam("uid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ouid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());

			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(topicPager)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2102, Config.TOPIC_LIST);
			request.addParam("uid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ouid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ttype", "1");
			request.addParam("p", new StringBuffer().append(
					topicPager.getSelectedIndex() + 1).toString());
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(squarePager)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2102, Config.TOPIC_LIST);
			request.addParam("uid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ouid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ttype", "1");
			request.addParam("p", new StringBuffer().append(
					squarePager.getSelectedIndex() + 1).toString());
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(replyPager)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
			request.addParam("uid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ouid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ttype", "0");
			request.addParam("p", new StringBuffer().append(
					replyPager.getSelectedIndex() + 1).toString());
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(myTopicPager)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
			request.addParam("uid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ouid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ttype", "0");
			request.addParam("p", new StringBuffer().append(
					myTopicPager.getSelectedIndex() + 1).toString());
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(commentPager)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
			request.addParam("uid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ouid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("p", new StringBuffer().append(
					commentPager.getSelectedIndex() + 1).toString());
			request.addParam("haslevel", "1");
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(myFollowPager)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
			request.addParam("uid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ouid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("p", new StringBuffer().append(
					myFollowPager.getSelectedIndex() + 1).toString());
			request.addParam("haslevel", "1");
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(hotPager)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
			request.addParam("uid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ouid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("p", new StringBuffer().append(
					hotPager.getSelectedIndex() + 1).toString());
			request.addParam("haslevel", "1");
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(myFansPager)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
			request.addParam("uid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ouid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("p", new StringBuffer().append(
					myFansPager.getSelectedIndex() + 1).toString());
			request.addParam("haslevel", "1");
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem instanceof UserItem) {
			openSelectedUserBlog();
		} else if (menuItem instanceof ChoiceMenu) {
			showWaiting();
			ChoiceMenu ckbox = (ChoiceMenu) menuItem;
			if (ckbox.getTag() == 2) {
				UrlRequest request = new UrlRequest(2112, Config.FORUM_LIST_URL);
				request.addParam("uid", new StringBuffer().append(
						DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ct", "103");
				request.addParam("p", "1");
				request.addParam("gsid",
						new StringBuffer().append(type).toString());
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			}// 点击所有圈子下的链接
		} else if (menuItem instanceof WrapLabel) {
			showWaiting();
			WrapLabel label = (WrapLabel) menuItem;
			if (label.getCategory() == 0) {
				UrlRequest request = new UrlRequest(2110, Config.CIRCLE_TOPICS);
				request.addParam("uid", new StringBuffer().append(
						DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ct", "103");
				request.addParam("gid",
						new StringBuffer().append(type).toString());
				request.addParam("p", "1");
				request.addParam("bps", "701");
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (label.getCategory() == 1) {
				UrlRequest request = new UrlRequest(2110, Config.CIRCLE_TOPICS);
				request.addParam("uid", new StringBuffer().append(
						DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ct", "103");
				request.addParam("gid",
						new StringBuffer().append(type).toString());
				request.addParam("p", "1");
				request.addParam("bps", "702");
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (label.getCategory() == 3) {
				UrlRequest request = new UrlRequest(2110, Config.CIRCLE_TOPICS);
				request.addParam("uid", new StringBuffer().append(
						DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ct", "103");
				request.addParam("gid",
						new StringBuffer().append(type).toString());
				request.addParam("p", "1");
				request.addParam("bps", "703");
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			}
		} else if (menuItem.equals(moreButton)) {
			showWaiting();
			UrlRequest request = new UrlRequest(2113, Config.FORUM_LIST_URL_NO_GROUP);
			request.addParam("uid", new StringBuffer().append(
					DataPool.dataSet.user.getUserId()).toString());
			request.addParam("ct", "103");
			request.addParam("p", "1");
			requestTime = request.timestamp;
			DataPool.getInstance().addTask(request);
		}
	}

	private void openSelectedUserBlog() {
		int uid = 0;
		if (screens.getCurrentTab() == myFansTab) {
			int index = myFansTab.getSelectedIndex();
			if (index == -1) {
				return;
			}
			if (myFansTab.getItems().elementAt(
					index) instanceof UserItem) {
				uid = ((UserItem) myFansTab.getItems().elementAt(index)).getUserId();
			}
		} else {
			int index = myFollowTab.getSelectedIndex();
			if (index == -1) {
				return;
			}
			if (myFollowTab.getItems().elementAt(index) instanceof UserItem) {
				uid = ((UserItem) myFollowTab.getItems()
						.elementAt(index)).getUserId();
			}
		}
		int otherUid = uid;
		intoBlog(otherUid, 0);
	}

	private void intoBlog(int otherUid, int type) {
		new StringBuffer("intoOtherBlog:").append(otherUid).toString();
		if (otherUid == DataPool.dataSet.user.getUserId()) {
			screens.selectTab(0);
			return;
		}
		showWaiting();
		UrlRequest request = new UrlRequest(2108, Config.HOME_PAGE);
		request.addParam("pageNum", "1");
		request.addParam("uid", new StringBuffer().append(
				DataPool.dataSet.user.getUserId()).toString());
		request.addParam("ouid", new StringBuffer().append(otherUid)
				.toString());
		request.addParam("bps", new StringBuffer().append(type)
				.toString());
		requestTime = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	public final void refresh(int index) {
		boolean resume = true;
		boolean waiting = false;
		if (screens.getTab(index).getTitle().equals("我的首页")) {
			if (DataPool.dataSet.user.isLoggedIn()) {
				if (pageData != null && pageData.header != null) {
					if (homeTab != null) {
						int selected = homeTab.getSelectedIndex();
						if (selected == -1) {
							repostCommand.setDisabled(true);
							commentCommand.setDisabled(true);
							flowerCommand.setDisabled(true);
							eggCommand.setDisabled(true);
						} else if (homeTab.getItems().elementAt(
								selected) instanceof EmojiTextItem) {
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
					}
				} else {
					waiting = true;
					UrlRequest request = new UrlRequest(2101, Config.HOME_PAGE);
					request.addParam("p", "1");
					request.addParam("uid", new StringBuffer().append(
							DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ouid", new StringBuffer().append(
							DataPool.dataSet.user.getUserId()).toString());
					requestTime = request.timestamp;
					DataPool.getInstance().addTask(request);
				}
			} else {
				resume = false;
				MainMIDLet.getCanvas().pushScreen(new LoginScreen(), true);
			}
		} else if (screens.getTab(index).getTitle().equals("广场")) {
			if (pageData.footer != null
					&& squareTab.getSelectedIndex() != -1) {
				if (pageData.footer.topics.length > 0) {
					int selected = squareTab.getSelectedIndex();
					if (selected == -1) {
						repostCommand.setDisabled(true);
						commentCommand.setDisabled(true);
						flowerCommand.setDisabled(true);
						eggCommand.setDisabled(true);
						return;
					}
					if (squareTab.getItems().elementAt(
							selected) instanceof EmojiTextItem) {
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
				} else {
					repostCommand.setDisabled(true);
					commentCommand.setDisabled(true);
					flowerCommand.setDisabled(true);
					eggCommand.setDisabled(true);
				}
			} else {
				repostCommand.setDisabled(true);
				commentCommand.setDisabled(true);
				flowerCommand.setDisabled(true);
				eggCommand.setDisabled(true);
				waiting = true;
				UrlRequest request = new UrlRequest(2102, Config.TOPIC_LIST);
				request.addParam("uid", new StringBuffer().append(
						DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ouid", new StringBuffer().append(
						DataPool.dataSet.user.getUserId()).toString());
				request.addParam("ttype", "1");
				request.addParam("p", "1");
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
			}
		} else if (screens.getTab(index).getTitle().equals("话题圈")) {
			if (DataPool.dataSet.user.isLoggedIn()) {
				if (pageData.commentList == null) {
					waiting = true;
					UrlRequest request = new UrlRequest(2109, Config.CIRCLE_LIST);
					request.addParam("uid", new StringBuffer().append(
							DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ct", "103");
					requestTime = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else {
					repostCommand.setDisabled(false);
					commentCommand.setDisabled(false);
					flowerCommand.setDisabled(false);
					eggCommand.setDisabled(false);
				}
			} else {
				resume = false;
				MainMIDLet.getCanvas().pushScreen(new LoginScreen(), true);
			}
		} else if (screens.getTab(index).getTitle().equals("我的话题")) {
			if (DataPool.dataSet.user.isLoggedIn()) {
				if (pageData.banner == null) {
					repostCommand.setDisabled(true);
					commentCommand.setDisabled(true);
					flowerCommand.setDisabled(true);
					eggCommand.setDisabled(true);
					waiting = true;
					UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
					request.addParam("uid", new StringBuffer().append(
							DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ouid", new StringBuffer().append(
							DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ttype", "0");
					request.addParam("p", "1");
					requestTime = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else {
					if (pageData.banner.topics.length > 0) {
						int selected = myTopicTab.getSelectedIndex();
						if (selected > -1) {
							if (myTopicTab.getItems().elementAt(
									selected) instanceof EmojiTextItem) {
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
						} else {
							repostCommand.setDisabled(true);
							commentCommand.setDisabled(true);
							flowerCommand.setDisabled(true);
							eggCommand.setDisabled(true);
						}
					} else {
						repostCommand.setDisabled(true);
						commentCommand.setDisabled(true);
						flowerCommand.setDisabled(true);
						eggCommand.setDisabled(true);
					}
				}
			} else {
				resume = false;
				MainMIDLet.getCanvas().pushScreen(new LoginScreen(), true);
			}
		} else if (screens.getTab(index).getTitle().equals("我的关注")) {
			if (DataPool.dataSet.user.isLoggedIn()) {
				pageData.follows = followData;
				if (pageData.follows == null) {
					unfollowCommand.setDisabled(true);
					taWeiboCommand.setDisabled(true);
					waiting = true;
					UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
					request.addParam("uid", new StringBuffer().append(
							DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ouid", new StringBuffer().append(
							DataPool.dataSet.user.getUserId()).toString());
					request.addParam("p", "1");
					request.addParam("haslevel", "1");
					requestTime = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else {
					if (pageData.follows.users.length > 0) {
						int selected = myFollowTab.getSelectedIndex();
						if (selected > -1) {
							if (myFollowTab.getItems().elementAt(
									selected) instanceof UserItem) {
								unfollowCommand.setDisabled(false);
								taWeiboCommand.setDisabled(false);
							} else {
								unfollowCommand.setDisabled(true);
								taWeiboCommand.setDisabled(true);
							}
						} else {
							unfollowCommand.setDisabled(true);
							taWeiboCommand.setDisabled(true);
						}
					} else {
						unfollowCommand.setDisabled(true);
						taWeiboCommand.setDisabled(true);
					}
				}
			} else {
				MainMIDLet.getCanvas().pushScreen(new LoginScreen(), true);
			}
		} else if (screens.getTab(index).getTitle().equals("我的粉丝")) {
			if (DataPool.dataSet.user.isLoggedIn()) {
				pageData.sidebar = fansData;
				if (pageData.sidebar == null) {
					followCommand.setDisabled(true);
					taWeiboCommand.setDisabled(true);
					waiting = true;
					UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
					request.addParam("uid", new StringBuffer().append(
							DataPool.dataSet.user.getUserId()).toString());
					request.addParam("ouid", new StringBuffer().append(
							DataPool.dataSet.user.getUserId()).toString());
					request.addParam("haslevel", "1");
					request.addParam("p", "1");
					requestTime = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else {
					if (pageData.sidebar.users.length > 0) {
						int selected = myFansTab.getSelectedIndex();
						if (selected > -1) {
							if (myFansTab.getItems().elementAt(
									selected) instanceof UserItem) {
								followCommand.setDisabled(false);
								taWeiboCommand.setDisabled(false);
							} else {
								followCommand.setDisabled(true);
								taWeiboCommand.setDisabled(true);
							}
						} else {
							followCommand.setDisabled(true);
							taWeiboCommand.setDisabled(true);
						}
					} else {
						followCommand.setDisabled(true);
						taWeiboCommand.setDisabled(true);
					}
				}
			} else {
				MainMIDLet.getCanvas().pushScreen(new LoginScreen(), true);
			}
		} else if (screens.getTab(index) == friendTab) {
			if (DataPool.dataSet.user.isLoggedIn()) {
				if (pageData == null || pageData.friends == null) {
					if (pageData == null)
						pageData = new ArticleInfo4();
					pageData.friends = new UserCategories();
					UrlRequest request = new UrlRequest(0,
							Config.FRIEND_CATEGORIES, new ChapterListHandler(
									this));
					requestTime = request.timestamp;
					showWaiting();
					DataPool.getInstance().addTask(request);
				}
			} else {
				MainMIDLet.getCanvas().pushScreen(new LoginScreen(), true);
			}
		}
		if (resume)
			onResume();
		if (waiting) {
			showWaiting();
		}
	}

	public final void onValueChanged(CanvasItem o) {
		if (o instanceof EmojiTextItem) {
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
		if (o instanceof UserItem) {
			unfollowCommand.setDisabled(false);
			taWeiboCommand.setDisabled(false);
		} else {
			unfollowCommand.setDisabled(true);
			taWeiboCommand.setDisabled(true);
		}
	}

	public static long getUserId() {
		return DataPool.dataSet.user.getUserId();
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.equals(confirmCommand)) {
			String text = ((TextBox) d).getString();
			if (text == null)
				text = "";
			MainMIDLet.getCanvas().popScreen();
			if (text != null && !text.trim().equals("")) {
				showWaiting();
				int answerType = 1;
				UrlRequest request = new UrlRequest(1036, Config.POST_COMMENT);
				int id = 0;
				if (screens.getCurrentTab() == homeTab) {
					if (homeTab.getItems().elementAt(homeTab.getSelectedIndex()) instanceof EmojiTextItem) {
						id = (((EmojiTextItem) homeTab.getItems()
								.elementAt(homeTab.getSelectedIndex())).getTopicId());
						answerType = 1;
					}
				} else if (screens.getCurrentTab() == squareTab) {
					if (squareTab.getItems().elementAt(squareTab.getSelectedIndex()) instanceof EmojiTextItem) {
						id = (((EmojiTextItem) squareTab.getItems()
								.elementAt(squareTab.getSelectedIndex())).getTopicId());
						answerType = 1;
					}
				} else if (screens.getCurrentTab() == myTopicTab
						&& myTopicTab.getItems().elementAt(
								myTopicTab.getSelectedIndex()) instanceof EmojiTextItem) {
					id = (((EmojiTextItem) myTopicTab.getItems()
							.elementAt(myTopicTab.getSelectedIndex())).getTopicId());
					answerType = 2;
				}
				request.addParam("tid", new StringBuffer().append(id)
						.toString());
				request.addParam("uid", SessionState.userId);
				request.addParam("ttype", new StringBuffer().append(
						answerType).toString());
				request.addParam("p", "1");
				request.addParam("ouid", SessionState.userId);
				request.body = Drawing.encodeText(text).getBytes();
				requestTime = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
		} else if (c.equals(backCommand2)) {
			MainMIDLet.getCanvas().popScreen();
			WeiboScreen.instance = null;
		}
	}

	public final void onPressed(int xp, int yp) {
		if (!menuBar.isOpen() && floatButton.hidden && promptBar.hidden && statusPanel == null) {
			screens.pointerPressed(xp, yp);
			return;
		}
		if (menuBar.isOpen()) {
			menuBar.pointerPressed(xp, yp);
			return;
		}
		if (statusPanel != null && !statusPanel.hidden) {
			statusPanel.pointerPressed(xp, yp);
		}
	}

	public final void onMenuVisibilityChanged(boolean visible) {
		if (!visible && screens != null) {
			if (!DataPool.dataSet.user.isLoggedIn()) {
				screens.selectTab(squareTab);
			}
			screens.setLocked(false);
		}
		if (!visible && popupPanel != null) {
			popupPanel.close();
		}
	}

	public final void onMenuSelected(UiConfig menuItem, int type) {
		if (menuItem.equals(extraPanel)) {
			if (extraPanel.getSelectedIndex() != extraPanel.getItems()
					.size() - 1) {
				if (screens.getCurrentIndex() != type) {
					screens.selectTab(type);
				}
			} else {
				onMenuAction(homeCommand, 0);
			}
			closeMenu();
		}
	}

	static MemberInfo[] readBlogItems(WeiboScreen weibo, DataInputStream dis) {
		try {
			int count = dis.readInt();
			if (count < 0) {
				throw new IOException("Invalid blogger count: " + count);
			}
			Vector users = new Vector();
			Vector ids = new Vector();
			for (int i = 0; i < count; i++) {
				MemberInfo user = new MemberInfo();
				long uid = dis.readLong();
				user.setUserId(uid);
				String nickname = dis.readUTF();
				user.setNickname(nickname);
				String desc = dis.readUTF();
				user.setDescription(desc);
				ids.addElement(new Integer(dis.readInt()));
				int weiboNum = dis.readInt();
				user.setTopicCount(weiboNum);
				int followNum = dis.readInt();
				user.setFollowCount(followNum);
				int fansNum = dis.readInt();
				user.setFansCount(fansNum);
				int sexId = dis.readInt();
				user.setSex(sexId);
				int vipstate = dis.readInt();
				user.setVipState(vipstate);
				String domainName = dis.readUTF();
				user.setDomain(domainName);
				users.addElement(user);
			}
			MemberInfo[] blogUsers = new MemberInfo[users.size()];
			users.copyInto(blogUsers);

			int imageCount = dis.readInt();
			if (imageCount < 0) {
				throw new IOException("Invalid image count: " + imageCount);
			}
			Vector images = new Vector();
			Vector imageCodes = new Vector();
			for (int i = 0; i < imageCount; i++) {
				int code = dis.readInt();
				int dataLength = dis.readInt();
				if (dataLength < 0) {
					throw new IOException("Invalid image length: " + dataLength);
				}
				byte[] data = readBytes(dis, dataLength);
				imageCodes.addElement(new Integer(code));
				images.addElement(Drawing.createImage(data));
			}
			for (int i = 0; i < blogUsers.length; i++) {
				int id = ((Integer) ids.elementAt(i)).intValue();
				for (int j = 0; j < imageCodes.size(); j++) {
					if (id == ((Integer) imageCodes.elementAt(j)).intValue()) {
						blogUsers[i].setAvatar((Image) images.elementAt(j));
						break;
					}
				}
			}
			return blogUsers;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	private static byte[] readBytes(DataInputStream dis, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
		byte[] buf = new byte[4096];
		int remaining = length;
		while (remaining > 0) {
			int n = dis.read(buf, 0, Math.min(remaining, buf.length));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(buf, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	static ArticleInfo4 getPageData(WeiboScreen commentscreen) {
		return commentscreen.pageData;
	}

	static int getListIndex(WeiboScreen commentscreen) {
		return commentscreen.listIndex;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
