/*
 * Drives the microblog section as one tabbed canvas shared through the static instance. Seven list
 * tabs (home, square, topic circles, friends, my topics, follows, fans) and a swap-in blogger-list
 * tab are built from the sections of one ArticleInfo4, normally the one held in
 * DataPool.groups.weibo. Each setter clears its tab and rebuilds the widgets from new data, then
 * usually calls onResume, which rebuilds the soft-key menu and enables or disables commands for
 * whichever tab is selected. User actions arrive through onCommand, onSelect, onMenuSelected and
 * commandAction, and most of them become a UrlRequest queued on DataPool, with showTip shown and
 * the request timestamp kept in lastRequestId. readBlogItems parses a binary blogger list with
 * avatars, and showBloggerList can display that kind of list.
 */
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

/**
 * Implements the listener interfaces so that tabs, pagers, list rows, the toolbar and the LCDUI
 * text box can all report back to this one screen. The screen also receives its own command and
 * selection events through the NewsBaseCanvas hooks it overrides.
 */
public final class WeiboScreen extends NewsBaseCanvas implements SelectionListener, Refreshable, CommandListener, ValueListener {

	private ItemListPanel homeTab = new ItemListPanel("我的首页");// 我的首页
	private ItemListPanel squareTab = new ItemListPanel("广场");// 广场
	private ItemListPanel topicTab = new ItemListPanel("话题圈");// 话题圈
	private ItemListPanel myTopicTab = new ItemListPanel("我的话题");// 我的话题
	private ItemListPanel myFollowTab = new ItemListPanel("我的关注");// 我的关注
	private ItemListPanel myFansTab = new ItemListPanel("我的粉丝");// 我的粉丝
	private ItemListPanel friendTab = new ItemListPanel("博友");// 博友
	/**
	 * Uses the same title as friendTab on purpose. showBloggerList puts this tab into the toolbar
	 * slot that friendTab held, and backCommand4 swaps it back, so the two tabs never appear in
	 * the toolbar together. refresh tells them apart by identity, not by title.
	 */
	private ItemListPanel friendListTab = new ItemListPanel("博友");// 博友

	/**
	 * Each pager is created only when its list has data, so most of these stay null until a setter
	 * runs. onSelect compares the selected widget against each one with equals to decide which
	 * list request to send.
	 */
	private PagedSelector homePager = null;
	private PagedSelector topicPager = null;
	private PagedSelector squarePager = null;
	private PagedSelector replyPager = null;
	private PagedSelector myTopicPager = null;
	private PagedSelector commentPager = null;
	private PagedSelector myFollowPager = null;
	private PagedSelector hotPager = null;
	private PagedSelector myFansPager = null;

	/**
	 * Holds the one live screen. showTab and show create it on demand. homeCommand and
	 * backCommand2 set it back to null so that the next show builds a new screen from scratch.
	 */
	public static WeiboScreen instance = null;
	/**
	 * Built in setPageData from the home data and placed first in homeTab. setProfileInfo and
	 * setIcon need it to be non-null, which means setPageData must already have run with a
	 * non-null header.
	 */
	private UserInfoCard profileCard = null;
	/**
	 * A hidden, expanded group that holds the same rows and dividers as homeTab, so the home posts
	 * also belong to a group container while each row is still appended to the tab itself.
	 */
	private ExpandableList followTopicItem = null;
	private Command2 logCommand = new Command2("log(测试)");
	/**
	 * Rebuilt on every setPageData. Each row's index holds the post id taken from the item's
	 * last-time field, and repost, comment and detail requests read that id back.
	 */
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
	/**
	 * These two commands page through the blogger list on friendListTab. onResume disables each
	 * one when bloggerPager has no page in its direction, and onCommand forwards them to
	 * bloggerPager.previousPage and nextPage.
	 */
	private Command2 pauseCommand = Command2.createPrevious();
	private Command2 playCommand = Command2.createNext();
	private Command2 returnCommand = new Command2("返回");// 返回
	private Command2 cancelCommand = new Command2("取消");
	private EmojiTextItem[] squareItems = null;// 广场Items
	private ExpandableList squareGroup = null;// 广场分组
	private WrapLabel[] hotTopicItems = null;// 热门话题Items
	private WrapLabel[] activeCircleItems = null;// 活跃圈子Items
	/**
	 * Each ChoiceMenu shows up to two circles side by side, so this array is about half as long as
	 * the all-circles list.
	 */
	private ChoiceMenu[] circleItems = null;// 所有圈子Items
	private WrapLabel[] moreCircleItems = null;// 我的圈子Items
	private TextLabel moreButton = null;// 更多button
	private ExpandableList[] circleGroups = null;// 话题圈所有Groups
	/**
	 * Indexed first by friend category and then by user inside that category. onSelect scans it to
	 * find which category a tapped user row belongs to, and uses that category's position to pick
	 * the bps code from categoryIds.
	 */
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
	/**
	 * The shared page model. Each tab setter writes its section back into this object before it
	 * builds widgets, so the model and the widgets stay in step. The constructor, setPageData and
	 * the return command can replace it.
	 */
	private ArticleInfo4 pageData = null;// 页面缓存
	/**
	 * Kept apart from pageData.followGroup so that refresh can copy the last follow list back into
	 * pageData before it checks whether a reload is needed. fansData does the same for the fans
	 * list.
	 */
	private GroupInfo followData = null;
	private GroupInfo fansData = null;
	/**
	 * The zero-based friend category whose blogger list was last requested. requestList sets it,
	 * and onSelect uses it to choose the bps code and the category when the blogger pager changes
	 * page.
	 */
	private int listIndex = 0;// 博主列表
	/**
	 * The post that the last flower or egg action was sent for. updateSelectedCount raises that
	 * post's counters, so sendActionLog must have run first.
	 */
	private EmojiTextItem selectedItem;
	// "bps" code sent for each friend category
	private int[] categoryIds = {801, 802, 803, 804};
	/**
	 * An LCDUI command attached to the comment input box. commandAction tests for it to decide
	 * whether to post the typed text.
	 */
	private final Command confirmCommand = new Command("确定", Command.OK, 1);
	private final Command backCommand2 = new Command("返回", Command.BACK, 1);

	static {
		new Object();
	}

	public final UserInfoCard getProfileCard() {
		return profileCard;
	}

	/**
	 * Creates the shared page data and the singleton if they are missing, and selects the
	 * requested tab before showing the screen. If the screen is already on the canvas stack, it
	 * pops back to it instead of pushing a second copy. The index follows the toolbar order: 0
	 * home, 1 square, 2 topic circles, 3 friends, 4 my topics, 5 follows, 6 fans.
	 */
	public static void showTab(int index) {
		if (DataPool.groups.weibo == null)
			DataPool.groups.weibo = new ArticleInfo4();
		if (instance == null)
			instance = new WeiboScreen(DataPool.groups.weibo);
		instance.toolbar.setSelectedIndex(index);// 根据index定位到某个tab
		if (MainMIDLet.getCanvas().isOnStack(instance)) {
			MainMIDLet.getCanvas().popTo(instance);
			return;
		}
		MainMIDLet.getCanvas().setScreen(instance, true);
	}

	/**
	 * Works like showTab but leaves the toolbar on whatever tab it already has selected.
	 */
	public static void show() {
		if (DataPool.groups.weibo == null)
			DataPool.groups.weibo = new ArticleInfo4();
		if (instance == null)
			instance = new WeiboScreen(DataPool.groups.weibo);
		if (MainMIDLet.getCanvas().isOnStack(instance)) {
			MainMIDLet.getCanvas().popTo(instance);
			return;
		}
		MainMIDLet.getCanvas().setScreen(instance, true);
	}

	/**
	 * Order matters here. The toolbar is created before any setter runs because every setter that
	 * finishes calls onResume, which reads toolbar.getSelectedItem(). pageData is assigned first
	 * because the setters write their sections back into it.
	 */
	private WeiboScreen(ArticleInfo4 pageData) {
		super((byte) 0);
		instance = this;
		this.pageData = pageData;
		toolbar = new ItemStrip("微博>>");
		toolbar.setListener(this);
		// Each setter receives the section it owns. A null section makes that tab show a loading
		// label until data arrives.
		setPageData(pageData);
		setFriends(pageData.commentList);
		setSquareList(pageData.footer);
		setCircles(pageData.navigator);
		setMyTopics(pageData.toolbar);
		setFollows(pageData.followGroup);
		setFans(pageData.fansGroup);

		// Tabs are added in the order that the toolbar indexes in showTab, onSelect and
		// onMenuSelected rely on. friendTab sits at index 3 and myTopicTab at index 4. The second
		// argument is an image number passed to addImageItem.
		toolbar.addImageItem(homeTab, 5);
		toolbar.addImageItem(squareTab, 6);
		toolbar.addImageItem(topicTab, 7);
		toolbar.addImageItem(friendTab, 8);
		toolbar.addImageItem(myTopicTab, 9);
		toolbar.addImageItem(myFollowTab, 10);
		toolbar.addImageItem(myFansTab, 11);

		homeTab.setListener(this);
		squareTab.setListener(this);
		topicTab.setListener(this);
		myTopicTab.setListener(this);
		// The popup menu entries follow the toolbar order. onMenuSelected treats the last entry as
		// leaving the section, not as a tab.
		tabNames = new String[] {"我的首页", "广场", "话题圈", "博友", "我的话题", "我的关注", "我的粉丝", "返回上级"};
	}

	/**
	 * Rebuilds the soft-key menu from scratch for the selected tab, so commands left over from
	 * another tab never remain. navCommand always comes first. For paged lists, previous is
	 * disabled on page 1 and next on the last page. For example, page 3 of 3 leaves only previous
	 * enabled, and page 1 of 1 adds neither command because the page count must be above 1.
	 */
	public final void onResume() {
		ItemListPanel current = toolbar.getSelectedItem();
		menuBar.clearItems();
		menuBar.addCommand(navCommand);
		if (current == homeTab) {
			menuBar.addCommand(postCommand);
			menuBar.addCommand(refreshCommand);
			refreshCommand.setNavCode(8);
			menuBar.addCommand(repostCommand);
			menuBar.addCommand(commentCommand);
			menuBar.addCommand(searchCommand);
			searchCommand.setNavCode(4);
			if (pageData != null && pageData.header != null) {
				if (pageData.header.getPageCount() > 1) {
					menuBar.addCommand(nextPageCommand);
					menuBar.addCommand(prevPageCommand);
					nextPageCommand.setNavCode(16);
					prevPageCommand.setNavCode(2);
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
			// The home or return command is appended only while the menu is closed. When the menu
			// is open, the list ends with the tab's own commands.
			if (!menuBar.isOpen()) {
				menuBar.addCommand(homeCommand);
				return;
			}
		} else if (current == squareTab) {
			menuBar.addCommand(postCommand);
			menuBar.addCommand(refreshCommand);
			refreshCommand.setNavCode(8);
			menuBar.addCommand(repostCommand);
			menuBar.addCommand(commentCommand);
			int index = squareTab.getSelectedIndex();
			if (index == -1) {
			} else if (squareTab.getItems().elementAt(index) instanceof EmojiTextItem) {
				// Flower and egg are offered only when the selected post's stored timestamp
				// differs from the session user id parsed as a long. setSquareList fills that
				// timestamp from the item's creation-time field. Long.parseLong throws if
				// SessionState.userId is not numeric.
				if (((EmojiTextItem) squareTab.getItems().elementAt(index)).getTimestamp() != Long.parseLong(SessionState.userId)) {
					menuBar.addCommand(flowerCommand);
					menuBar.addCommand(eggCommand);
				}
			}
			menuBar.addCommand(searchCommand);
			searchCommand.setNavCode(4);
			if (pageData != null && pageData.footer != null) {
				if (pageData.footer.getPageCount() > 1) {
					menuBar.addCommand(nextPageCommand);
					menuBar.addCommand(prevPageCommand);
					nextPageCommand.setNavCode(16);
					prevPageCommand.setNavCode(2);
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
				// A user with the forceUpdate flag set gets return, and everyone else gets the
				// home command.
				if (DataPool.groups.updateInfo != null && DataPool.groups.updateInfo.isForceUpdate())
					menuBar.addCommand(returnCommand);
				else
					menuBar.addCommand(homeCommand);
				return;
			}
		} else if (current == friendTab) {
			menuBar.addCommand(openItemCommand);
			menuBar.addCommand(searchCommand);
			searchCommand.setNavCode(4);
			if (!menuBar.isOpen()) {
				menuBar.addCommand(returnCommand);
				return;
			}
		} else if (current == friendListTab) {
			// The blogger-list tab shows only its two paging commands and back, and returns at
			// once because no other commands apply there.
			if (bloggerPager != null && bloggerPager.hasNextPage()) {
				playCommand.setDisabled(false);
			} else {
				playCommand.setDisabled(true);
			}
			if (bloggerPager != null && bloggerPager.hasPrevPage()) {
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
			refreshCommand.setNavCode(8);
			menuBar.addCommand(createCircleCommand);
			menuBar.addCommand(searchCommand);
			searchCommand.setNavCode(4);

			if (!menuBar.isOpen()) {
				menuBar.addCommand(returnCommand);
				return;
			}
		} else if (current == myTopicTab) {
			menuBar.addCommand(postCommand);
			// For my topics, the paging commands are always added, and their enabled state comes
			// from the pager. The other tabs instead compare current page with page count.
			if (myTopicPager != null && myTopicPager.hasNextPage()) {
				nextPageCommand.setDisabled(false);
			} else {
				nextPageCommand.setDisabled(true);
			}
			if (myTopicPager != null && myTopicPager.hasPrevPage()) {
				prevPageCommand.setDisabled(false);
			} else {
				prevPageCommand.setDisabled(true);
			}
			menuBar.addCommand(nextPageCommand);
			menuBar.addCommand(prevPageCommand);
			nextPageCommand.setNavCode(16);
			prevPageCommand.setNavCode(2);
			menuBar.addCommand(refreshCommand);
			refreshCommand.setNavCode(8);
			menuBar.addCommand(commentCommand);
			menuBar.addCommand(returnCommand);
			return;
		} else if (current == myFollowTab) {
			menuBar.addCommand(taWeiboCommand);
			menuBar.addCommand(unfollowCommand);
			// Unfollow and the user's-blog command are enabled only when the follow list has
			// entries and the highlighted row is a UserItem. The header group or a divider leaves
			// them disabled, and so does no selection (-1).
			if (pageData != null && pageData.followGroup != null
					&& pageData.followGroup.items.length > 0) {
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
			// Paging is offered only for more than one page. The rule is the same as for home:
			// page 1 disables previous, and the last page disables next.
			if (pageData != null && pageData.followGroup != null
					&& pageData.followGroup.getPageCount() > 1) {
				menuBar.addCommand(nextPageCommand);
				menuBar.addCommand(prevPageCommand);
				nextPageCommand.setNavCode(16);
				prevPageCommand.setNavCode(2);
				if (pageData.followGroup.getCurrentPage() == 1)
					prevPageCommand.setDisabled(true);
				else
					prevPageCommand.setDisabled(false);
				if (pageData.followGroup.getCurrentPage() == pageData.followGroup.getPageCount()) {
					nextPageCommand.setDisabled(true);
				} else {
					nextPageCommand.setDisabled(false);
				}
			}
			menuBar.addCommand(refreshCommand);
			refreshCommand.setNavCode(8);
			if (!menuBar.isOpen()) {
				menuBar.addCommand(returnCommand);
				return;
			}
		} else if (current == myFansTab) {
			menuBar.addCommand(taWeiboCommand);
			menuBar.addCommand(followCommand);
			// Mirrors the follows branch, but follow takes the place of unfollow because a fan can
			// be followed back.
			if (pageData != null && pageData.fansGroup != null
					&& pageData.fansGroup.items.length > 0) {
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
			if (pageData != null && pageData.fansGroup != null
					&& pageData.fansGroup.getPageCount() > 1) {
				menuBar.addCommand(nextPageCommand);
				menuBar.addCommand(prevPageCommand);
				nextPageCommand.setNavCode(16);
				prevPageCommand.setNavCode(2);
				if (pageData.fansGroup.getCurrentPage() == 1)
					prevPageCommand.setDisabled(true);
				else
					prevPageCommand.setDisabled(false);
				if (pageData.fansGroup.getCurrentPage() == pageData.fansGroup.getPageCount()) {
					nextPageCommand.setDisabled(true);
				} else {
					nextPageCommand.setDisabled(false);
				}
			}
			menuBar.addCommand(refreshCommand);
			refreshCommand.setNavCode(8);

			if (!menuBar.isOpen()) {
				menuBar.addCommand(returnCommand);
				return;
			}
		} else {
			menuBar.addCommand(postCommand);
			menuBar.addCommand(refreshCommand);
			refreshCommand.setNavCode(8);
			menuBar.addCommand(repostCommand);
			menuBar.addCommand(commentCommand);
			flowerCommand.setDisabled(true);
			eggCommand.setDisabled(true);
			menuBar.addCommand(recommendCommand);
			menuBar.addCommand(homeCommand);
		}
	}

	/**
	 * Rebuilds the home tab: a profile card, then the posts separated by dividers, then a pager
	 * when there is more than one page. Repost and comment start disabled until a selection
	 * changes. With a null header it shows a loading label and returns before onResume, so the
	 * menu is not rebuilt in that case.
	 */
	public final void setPageData(ArticleInfo4 pageData) {
		this.pageData = pageData;
		homeTab.clearItems();
		repostCommand.setDisabled(true);
		commentCommand.setDisabled(true);
		if (pageData.header == null) {
			squareTab.appendItem(new TextLabel("正在下载内容,请稍等..."));
			return;
		}
		// The card takes its sixteen values straight from the page model's top-level getters. Its
		// listener is this screen, and onSelect maps the card's type codes to actions.
		profileCard = new UserInfoCard(pageData.getImage(), pageData.getTitle(),
				pageData.getAuthor(), pageData.getDate(), pageData.getCommentTotal(), pageData.getLikeCount(),
				pageData.getSortKey(), pageData.getSummary(), pageData.getTotalCount(), 0, pageData.getPageCount(),
				pageData.getPosition(), pageData.getViewCount(), pageData.getPageIndex(), pageData.getSortOrder(),
				pageData.getRating());
		profileCard.setEnabled(true);
		profileCard.setListener(this);
		homeTab.addItem(profileCard);

		// The group is kept hidden and expanded because homeTab itself shows the rows. The group
		// only holds the same rows as a container.
		followTopicItem = new ExpandableList();
		followTopicItem.setCaption("关注话题");
		followTopicItem.setVisible(false);
		followTopicItem.setExpanded(true);
		homeTab.addItem(followTopicItem);
		homeItems = new EmojiTextItem[pageData.header.items.length];
		for (int i = 0; i < homeItems.length; i++) {
			String author = pageData.header.items[i].getAuthor();
			// A status of 0 marks a repost, and the text gets the "转发 " prefix. Any other status
			// shows the title as it is.
			String content = pageData.header.items[i].getStatus() == 0
					? "转发 " + pageData.header.items[i].getTitle()
					: pageData.header.items[i].getTitle();
			homeItems[i] = new EmojiTextItem(
					author,
					content,
					pageData.header.items[i].getSummary(), pageData.header.items[i].getViewCount(),
					pageData.header.items[i].getCount(),
					pageData.header.items[i].getScore(), pageData.header.items[i].getRank(),
					pageData.header.items[i].getUrl());
			// The last-time value is turned into text and parsed as an int to become the row
			// index, which later serves as the post id (tid). A value outside the int range or
			// with non-digit text throws NumberFormatException.
			homeItems[i].setIndex(Integer
					.parseInt(new StringBuffer().append(
							pageData.header.items[i].getLastTime()).toString()));
			homeItems[i].setNightFlag(pageData.header.items[i].isTop());
			homeItems[i].setClickListener(this);
			followTopicItem.addItem(homeItems[i]);
			homeTab.addItem(homeItems[i]);
			// A divider goes between rows but not after the last one, so n posts give n-1
			// dividers.
			if (i != pageData.header.items.length - 1) {
				DividerItem splitLine = new DividerItem(1);
				followTopicItem.addItem(splitLine);
				homeTab.addItem(splitLine);
			}
		}
		// A pager appears only for two or more pages. Its selection is zero-based, so current page
		// 3 selects index 2, and the counter shows the one-based page.
		if (pageData.header.getPageCount() != 0 && pageData.header.getPageCount() != 1) {
			homePager = new PagedSelector(pageData.header.getPageCount(), 5);// 我的首页pager
			homePager.setSelectedIndex(pageData.header.getCurrentPage() - 1);
			homePager.setShowCounter(true);
			homePager.setCounterValue(pageData.header.getCurrentPage());
			homePager.setListener(this);
			homeTab.addItem(homePager);
		}
		homeTab.relayout();
		onResume();
	}

	/**
	 * Overwrites the card's text fields in place. The card must already exist, which requires a
	 * setPageData call with a non-null header.
	 */
	public final void setProfileInfo(String topicName, String type, String desc,
			String htmlURL) {
		profileCard.setSubtitle(topicName);
		profileCard.setName(type);
		profileCard.setAge(desc);
		profileCard.setContent(htmlURL);
	}

	public final void setIcon(ImageHolder icon) {
		profileCard.setItem(icon);
	}

	/**
	 * Rebuilds the square tab from the data it already holds, for example after items have
	 * changed, without any request.
	 */
	public final void reloadSquare() {
		if (pageData.footer != null) {
			setSquareList(pageData.footer);
		}
	}

	/**
	 * Stores the square section and rebuilds its tab. The caption shows current/total, with a
	 * total of 0 shown as 1, so page 1 of 0 pages reads "微博广场(1/1)". The action commands are
	 * enabled only when the list has posts.
	 */
	public final void setSquareList(ItemInfo footer) {
		pageData.footer = footer;
		squareTab.clearItems();
		if (pageData.footer != null) {
			squareGroup = new ExpandableList();
			squareGroup.setCaption("微博广场(" + footer.getCurrentPage() + "/"
					+ (footer.getPageCount() == 0 ? 1 : footer.getPageCount()) + ")");
			squareGroup.setVisible(false);
			squareGroup.setExpanded(true);
			squareTab.appendItem(squareGroup);
			squareItems = new EmojiTextItem[pageData.footer.items.length];
			for (int i = 0; i < squareItems.length; i++) {
				String author = pageData.footer.items[i].getAuthor();
				String content = pageData.footer.items[i].getStatus() == 0
						? "转发 " + pageData.footer.items[i].getTitle()
						: pageData.footer.items[i].getTitle();
				squareItems[i] = new EmojiTextItem(
						author,
						content,
						pageData.footer.items[i].getSummary(), pageData.footer.items[i].getViewCount(),
						pageData.footer.items[i].getCount(),
						pageData.footer.items[i].getScore(), pageData.footer.items[i].getRank(),
						pageData.footer.items[i].getUrl());
				squareItems[i].setNightFlag(pageData.footer.items[i].isTop());
				// A row starts enabled only if the item is marked hot. The first row is enabled
				// later anyway, so it can always be selected.
				squareItems[i].setEnabled(pageData.footer.items[i].isHot());
				// Stores the creation-time field as the row timestamp. onResume compares that
				// value with the session user id to decide whether flower and egg are offered.
				squareItems[i].setTimestamp(pageData.footer.items[i].getCreateTime());
				squareItems[i].setClickListener(this);
				squareItems[i].setIndex(Integer.parseInt(new StringBuffer().append(
						pageData.footer.items[i].getLastTime()).toString()));
				squareGroup.addItem(squareItems[i]);
				squareTab.appendItem(squareItems[i]);
				if (i != squareItems.length - 1) {
					DividerItem splitLine = new DividerItem(1);
					squareGroup.addItem(splitLine);
					squareTab.appendItem(splitLine);
				}
				if (i == 0)
					squareItems[i].setEnabled(true);
			}

			if (footer.getPageCount() != 0 && footer.getPageCount() != 1) {
				squarePager = new PagedSelector(footer.getPageCount(), 5);
				squarePager.setSelectedIndex(footer.getCurrentPage() - 1);
				squarePager.setShowCounter(true);
				// Unlike the home pager, the square pager also has enablePaging switched on.
				squarePager.enablePaging(true);
				squarePager.setCounterValue(footer.getCurrentPage());
				squarePager.setListener(this);
				squareTab.addItem(squarePager);
			}
			// An empty page disables every post action, so repost, comment, flower or egg can
			// never run without a row to act on.
			if (pageData.footer.items.length > 0) {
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
			squareTab.relayout();
		} else {
			squareTab.appendItem(new TextLabel("正在下载内容,请稍等..."));
		}
		onResume();
	}

	/**
	 * Builds four circle groups: hot topics, active circles, all circles and my circles. Three
	 * lists become one WrapLabel per circle, and the all-circles list is packed two per
	 * ChoiceMenu. pageData.navigator is assigned first because both fillCircleItems overloads use
	 * identity against its lists to tag the widgets.
	 */
	public final void setCircles(ListSet commentList) {
		pageData.navigator = commentList;
		topicTab.clearItems();
		if (pageData.navigator != null) {
			circleGroups = new ExpandableList[4];
			for (int i = 0; i < circleGroups.length; i++)
				circleGroups[i] = new ExpandableList();
			circleGroups[0].setCaption("热门话题");
			circleGroups[1].setCaption("活跃圈子");
			circleGroups[2].setCaption("所有圈子");
			circleGroups[3].setCaption("我的圈子");
			topicTab.appendItem(circleGroups[0]);// 热门话题
			int tmpLen = pageData.navigator.firstList.length;
			if (tmpLen > 0) {
				hotTopicItems = new WrapLabel[tmpLen];
				fillCircleItems(tmpLen, circleGroups[0], hotTopicItems,
						pageData.navigator.firstList, false);
			}
			circleGroups[0].setExpanded(true);
			circleGroups[0].setEnabled(true);
			topicTab.appendItem(circleGroups[1]);// 活跃圈子
			tmpLen = pageData.navigator.secondList.length;
			circleGroups[1].setExpanded(true);
			circleGroups[1].invalidate();
			if (tmpLen > 0) {
				activeCircleItems = new WrapLabel[tmpLen];
				fillCircleItems(tmpLen, circleGroups[1], activeCircleItems,
						pageData.navigator.secondList, false);
			}
			topicTab.appendItem(circleGroups[2]);// 所有圈子
			tmpLen = pageData.navigator.thirdList.length;
			if (tmpLen > 0) {
				// Rounds up, so the rows can hold an odd count. For example 5 circles give 5/2+1 =
				// 3 rows and 4 circles give 2 rows.
				int count = tmpLen % 2 == 0 ? (tmpLen / 2) : (tmpLen / 2 + 1);
				circleItems = new ChoiceMenu[count];// 圈子列表 两个圈子 站一个item
				fillCircleItems(circleGroups[2], circleItems,
						pageData.navigator.thirdList, false, count, tmpLen);
			}
			circleGroups[2].setExpanded(false);
			circleGroups[2].invalidate();
			topicTab.appendItem(circleGroups[3]);// 我的圈子
			tmpLen = pageData.navigator.fourthList.length;
			// An empty my-circles list returns here, which skips the more button and the onResume
			// call at the end.
			if (tmpLen <= 0) {
				return;
			}
			moreCircleItems = new WrapLabel[tmpLen];
			fillCircleItems(tmpLen, circleGroups[3], moreCircleItems,
					pageData.navigator.fourthList, false);
			// The label text and the listener are set here. The numeric arguments are passed to
			// TextLabel unchanged.
			moreButton = new TextLabel("更多", 0, 411525, 16774293, true);
			moreButton.setListener(this);
			moreButton.setVisible(true);
			// The more button is shown only when there are more than five of the user's own
			// circles. Tapping it requests the full circle list without a group filter.
			if (tmpLen > 5) {
				circleGroups[3].addItem(moreButton);
				topicTab.appendItem(moreButton);
			}
			SpacerItem spacer = new SpacerItem();
			spacer.setVisible(false);
			circleGroups[3].setExpanded(false);
			circleGroups[3].invalidate();
		} else
			topicTab.appendItem(new TextLabel("正在下载内容,请稍等..."));
		onResume();
	}

	/**
	 * Builds one expandable group per friend category, from parallel arrays: names, users per
	 * category, and a flag that says whether a "more" link is offered. Only the first category
	 * starts expanded with visible rows. The rows of the other categories are added hidden. At
	 * least one category is needed, because the method ends by selecting friendGroups[0].
	 */
	public final void setFriends(UserCategories friendList) {
		pageData.commentList = friendList;
		friendTab.clearItems();
		if (pageData.commentList != null) {
			ExpandableList[] friendGroups = new ExpandableList[friendList.categoryNames.length];
			friendItemGroups = new UserItem[friendList.categoryNames.length][];
			friendMoreItems = new WrapLabel[friendList.categoryNames.length];
			for (int i = 0; i < friendList.categoryNames.length; i++) {
				friendGroups[i] = new ExpandableList(friendList.categoryNames[i]);
				if (i == 0)
					friendGroups[0].setExpanded(true);
				friendTab.appendItem(friendGroups[i]);
				friendItemGroups[i] = new UserItem[friendList.categoryUsers[i].length];
				for (int j = 0; j < friendList.categoryUsers[i].length; j++) {
					friendItemGroups[i][j] = new UserItem(friendList.categoryUsers[i][j]);
					friendItemGroups[i][j].setListener(this);

					// Unlike the other lists, every user row here, including the last, is followed
					// by a divider, and the divider shares the row's hidden state.
					DividerItem splitLine = new DividerItem(1);
					if (i != 0) {
						friendItemGroups[i][j].setHidden(true);
						splitLine.setHidden(true);
					}
					friendGroups[i].addItem(friendItemGroups[i][j]);
					friendGroups[i].addItem(splitLine);

					friendTab.appendItem(friendItemGroups[i][j]);
					friendTab.appendItem(splitLine);
				}
				// The "更多" link is created only for categories whose flag is true. Tapping it
				// calls requestList with this category's index.
				if (friendList.categoryEnabled[i]) {
					friendMoreItems[i] = new WrapLabel("更多", 84880);
					friendMoreItems[i].setListener(this);
					friendMoreItems[i].setNormalColor(0);
					friendMoreItems[i].setVisible(true);
					friendMoreItems[i].setListener(this);
					if (i != 0) {
						friendMoreItems[i].setHidden(true);
					}
					friendGroups[i].addItem(friendMoreItems[i]);
					friendTab.appendItem(friendMoreItems[i]);
				}
			}
			friendTab.selectItem(friendGroups[0]);
		} else {
			friendTab.appendItem(new TextLabel("正在下载内容,请稍等..."));
		}
		onResume();
	}

	/**
	 * Fills the blogger-list tab with the given users and a pager over totalNum pages, then puts
	 * this tab in friendTab's toolbar slot. curPage is one-based: page 2 selects pager index 1.
	 * The first user is selected when the list is not empty.
	 */
	public final void showBloggerList(String listTitle, MemberInfo[] list, int curPage,
			int totalNum) {
		friendListTab.clearItems();
		ExpandableList friendListGroup = new ExpandableList(listTitle);
		friendListGroup.setExpanded(true);
		friendListGroup.setVisible(false);
		friendListTab.addItem(friendListGroup);
		searchResultItems = new UserItem[list.length];
		DividerItem splitLine;
		for (int i = 0; i < list.length; i++) {
			searchResultItems[i] = new UserItem(list[i]);
			searchResultItems[i].setListener(this);
			splitLine = new DividerItem(1);
			friendListGroup.addItem(searchResultItems[i]);
			friendListGroup.addItem(splitLine);
			friendListTab.appendItem(searchResultItems[i]);
			friendListTab.appendItem(splitLine);
		}
		friendListTab.addItem(new DividerItem(1));
		bloggerPager = new PagedSelector(totalNum, 5);
		bloggerPager.setCounterValue(curPage);
		bloggerPager.setSelectedIndex(curPage - 1);
		bloggerPager.setListener(this);
		bloggerPager.enablePaging(true);
		friendListTab.appendItem(bloggerPager);
		if (searchResultItems.length > 0)
			friendListTab.selectItem(searchResultItems[0]);
		// The swap only changes which tab is shown. friendTab keeps its widgets, so backCommand4
		// can bring it back unchanged.
		toolbar.replaceItem(friendListTab, friendTab);
		onResume();
	}

	/**
	 * Makes one WrapLabel per circle labelled "name(progress/status)" and puts its group id,
	 * parsed from the offset field, in the action id. The tag records which source list the label
	 * came from (0, 1 or 3), and onSelect turns that tag into the bps code 701, 702 or 703. tmpLen
	 * must not exceed the length of either array.
	 */
	private void fillCircleItems(int tmpLen, ExpandableList group, WrapLabel[] array,
			DownloadInfo[] info, boolean checkMaxShow) {
		if (info == null || array == null)
			return;
		for (int j = 0; j < tmpLen; j++) {
			DownloadInfo circleInfo = info[j];
			int gid = Integer.parseInt(new StringBuffer().append(
					circleInfo.getOffset()).toString());
			String label = new StringBuffer().append(circleInfo.getUrl())
					.append("(").append(circleInfo.getProgress()).append("/")
					.append(circleInfo.getStatus()).append(")").toString();
			array[j] = new WrapLabel(label);
			array[j].setVisible(true);
			array[j].setListener(this);
			array[j].setActionId(gid);
			array[j].setNormalColor(0xFFFFFF);
			array[j].setImage(UiWidget.groupImg);
			// The source list is found by reference against pageData.navigator, so the info array
			// passed in must be the very array held there, not a copy.
			if (info == pageData.navigator.firstList)
				array[j].setTag(0);
			else if (info == pageData.navigator.secondList)
				array[j].setTag(1);
			else if (info == pageData.navigator.fourthList)
				array[j].setTag(3);
		}
		// The labels go into both the group and the tab, so each label is reachable from the flat
		// tab list as well as its group.
		group.addItems(array);
		topicTab.addItems(array);
	}

	/**
	 * Packs circles two per ChoiceMenu: row i takes entries 2i and 2i+1. With tmpLen 5 and count
	 * 3, rows 0 and 1 take entries 0-1 and 2-3, and row 2 takes entry 4 alone through the else
	 * branch, which then breaks the loop. For all-circles data a label is "name(status)", and for
	 * other lists it is "name(progress/status)".
	 */
	private void fillCircleItems(ExpandableList circleGroup,
			ChoiceMenu[] circleItems, DownloadInfo[] c, boolean checkMaxShow,
			int count, int tmpLen) {
		if (c == null || circleItems == null)
			return;
		String[] labels;
		int[] ids;
		for (int i = 0; i < count; i++) {
			// This branch makes a full two-entry row. Only the last row of an odd-length list
			// falls to the single-entry branch.
			if (tmpLen % 2 == 0 || i != count - 1) {
				labels = new String[2];
				ids = new int[2];
				if (c == pageData.navigator.thirdList) {
					labels[0] = new StringBuffer().append(c[(i << 1)].getUrl())
							.append("(").append(c[(i << 1)].getStatus()).append(")")
							.toString();
					if (((i << 1) + 1) < c.length)
						labels[1] = new StringBuffer().append(
								c[(i << 1) + 1].getUrl()).append("(").append(
								c[(i << 1) + 1].getStatus()).append(")").toString();
				} else {
					labels[0] = new StringBuffer().append(c[(i << 1)].getUrl())
							.append("(").append(c[(i << 1)].getProgress()).append("/")
							.append(c[(i << 1)].getStatus()).append(")").toString();
					if (((i << 1) + 1) < c.length)
						labels[1] = new StringBuffer().append(
								c[(i << 1) + 1].getUrl()).append("(").append(
								c[(i << 1) + 1].getProgress()).append("/").append(
								c[(i << 1) + 1].getStatus()).append(")").toString();
				}
				// Circle ids come from the offset field, turned into text and parsed as ints.
				// Non-numeric text throws NumberFormatException.
				ids[0] = Integer.parseInt(new StringBuffer().append(
						c[(i << 1)].getOffset()).toString());
				if (((i << 1) + 1) < c.length)
					ids[1] = Integer.parseInt(new StringBuffer().append(
							c[(i << 1) + 1].getOffset()).toString());
				if (((i << 1) + 1) < c.length) {
					circleItems[i] = new ChoiceMenu(labels);
					circleItems[i].setItemCodes(ids);
				} else {
					circleItems[i] = new ChoiceMenu(new String[] { labels[0] });
					circleItems[i].setActionCode(ids[0]);
				}
				circleItems[i].enableWrapAround(true);
				circleItems[i].setListener(this);
				circleItems[i].setVisible(true);
				// The action code tells onSelect which source list the menu came from. Only code 2
				// (all circles) sends a request there, with the chosen item's code as gsid.
				if (c == pageData.navigator.firstList)
					circleItems[i].setActionCode(0);
				else if (c == pageData.navigator.secondList)
					circleItems[i].setActionCode(1);
				else if (c == pageData.navigator.thirdList)
					circleItems[i].setActionCode(2);
				else if (c == pageData.navigator.fourthList)
					circleItems[i].setActionCode(3);
			} else {
				labels = new String[1];
				ids = new int[1];
				if (c == pageData.navigator.thirdList) {
					labels[0] = new StringBuffer().append(c[(i << 1)].getUrl())
							.append("(").append(c[(i << 1)].getStatus()).append(")")
							.toString();
				} else {
					labels[0] = new StringBuffer().append(c[(i << 1)].getUrl())
							.append("(").append(c[(i << 1)].getProgress()).append("/")
							.append(c[(i << 1)].getStatus()).append(")").toString();
				}
				ids[0] = Integer.parseInt(new StringBuffer().append(
						c[(i << 1)].getOffset()).toString());
				circleItems[i] = new ChoiceMenu(labels);
				circleItems[i].setVisible(true);
				circleItems[i].setListener(this);
				circleItems[i].setItemCodes(ids);
				if (c == pageData.navigator.firstList)
					circleItems[i].setActionCode(0);
				else if (c == pageData.navigator.secondList)
					circleItems[i].setActionCode(1);
				else if (c == pageData.navigator.thirdList)
					circleItems[i].setActionCode(2);
				else if (c == pageData.navigator.fourthList)
					circleItems[i].setActionCode(3);
				break;
			}
		}
		circleGroup.addItems(circleItems);
		topicTab.addItems(circleItems);
	}

	/**
	 * Stores the my-topics section and rebuilds its tab. Unlike the other lists, it always creates
	 * a pager, even for one page. It also sets the paging commands here, with next disabled on the
	 * last page and previous disabled on page 1.
	 */
	public final void setMyTopics(ItemInfo banner) {
		pageData.toolbar = banner;
		myTopicTab.clearItems();
		if (pageData.toolbar != null) {
			myTopicGroup = new ExpandableList();
			// The caption reads current/total pages, with a total of 0 shown as 1, so page 2 of 4
			// gives "我的话题(2/4页)".
			myTopicGroup.setCaption("我的话题(" + banner.getCurrentPage() + "/"
					+ (banner.getPageCount() == 0 ? 1 : banner.getPageCount()) + "页)");
			myTopicGroup.setVisible(false);
			myTopicTab.appendItem(myTopicGroup);
			myTopicItems = new EmojiTextItem[pageData.toolbar.items.length];
			for (int i = 0; i < myTopicItems.length; i++) {
				String author = pageData.toolbar.items[i].getAuthor();
				String content = pageData.toolbar.items[i].getStatus() == 0
						? "转发 " + pageData.toolbar.items[i].getTitle()
						: pageData.toolbar.items[i].getTitle();
				myTopicItems[i] = new EmojiTextItem(
						author,
						content,
						pageData.toolbar.items[i].getSummary(), pageData.toolbar.items[i].getViewCount(),
						pageData.toolbar.items[i].getCount(),
						pageData.toolbar.items[i].getScore(), pageData.toolbar.items[i].getRank(),
						pageData.toolbar.items[i].getUrl());
				myTopicItems[i]
						.setNightFlag(pageData.toolbar.items[i].isTop());
				myTopicItems[i].setIndex(Integer.parseInt(new StringBuffer()
						.append(pageData.toolbar.items[i].getLastTime()).toString()));
				myTopicItems[i].setClickListener(this);
				myTopicGroup.addItem(myTopicItems[i]);
				myTopicTab.addItem(myTopicItems[i]);
				// The first row is always enabled, so the list has at least one selectable post
				// when it is not empty.
				if (i == 0)
					myTopicItems[i].setEnabled(true);
				if (i != myTopicItems.length - 1) {
					DividerItem splitLine = new DividerItem(1);
					myTopicGroup.addItem(splitLine);
					myTopicTab.appendItem(splitLine);
				}
			}
			myTopicGroup.setExpanded(true);
			myTopicGroup.invalidate();
			// Pager indexes are zero-based, so the one-based current page is reduced by one for
			// the selection.
			myTopicPager = new PagedSelector(banner.getPageCount(), 5);
			myTopicPager.setSelectedIndex(banner.getCurrentPage() - 1);
			myTopicPager.setShowCounter(true);
			myTopicPager.setCounterValue(banner.getCurrentPage());
			myTopicPager.setListener(this);
			myTopicTab.appendItem(myTopicPager);
			if (pageData.toolbar.items.length > 0) {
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
			if (pageData.toolbar.getCurrentPage() == pageData.toolbar.getPageCount()) {
				nextPageCommand.setDisabled(true);
			} else {
				nextPageCommand.setDisabled(false);
			}
			if (pageData.toolbar.getCurrentPage() == 1)
				prevPageCommand.setDisabled(true);
			else
				prevPageCommand.setDisabled(false);
		} else {
			myTopicTab.appendItem(new TextLabel("正在下载内容,请稍等..."));
		}
		onResume();
	}

	/**
	 * Keeps the follow list both in followData and in pageData.followGroup. Each member becomes a
	 * UserItem that carries its id, which unfollow and the user's-blog command read back. Dividers
	 * sit only between rows, and a pager is added for two or more pages.
	 */
	public final void setFollows(GroupInfo follows) {
		followData = follows;
		pageData.followGroup = followData;
		myFollowTab.clearItems();
		if (pageData.followGroup != null) {
			myFollowGroup = new ExpandableList();
			myFollowGroup.setCaption(follows.getGroupName());
			myFollowGroup.setVisible(false);
			myFollowGroup.setExpanded(true);
			myFollowTab.appendItem(myFollowGroup);
			myFollowItems = new UserItem[pageData.followGroup.items.length];
			myFollowSeparators = new DividerItem[pageData.followGroup.items.length];
			for (int i = 0; i < myFollowItems.length; i++) {
				myFollowItems[i] = new UserItem(pageData.followGroup.items[i].getNickname(), pageData.followGroup.items[i].getSignature(),
						pageData.followGroup.items[i].getLevel(), pageData.followGroup.items[i].getLocation(), pageData.followGroup.items[i].getAvatar(),
						pageData.followGroup.items[i].getFans(), pageData.followGroup.items[i].getPosts(),
						pageData.followGroup.items[i].getPopularity(), pageData.followGroup.items[i].getRanking());
				myFollowSeparators[i] = new DividerItem(1);
				// The member id is turned into text and parsed as an int, so an id outside the int
				// range throws NumberFormatException.
				myFollowItems[i].setUserId(Integer.parseInt(new StringBuffer().append(
						pageData.followGroup.items[i].getUserId()).toString()));
				myFollowItems[i].setListener(this);
				myFollowGroup.addItem(myFollowItems[i]);
				myFollowTab.appendItem(myFollowItems[i]);
				if (i == 0)
					myFollowItems[i].setEnabled(true);
				if (i != myFollowItems.length - 1) {
					myFollowGroup.addItem(myFollowSeparators[i]);
					myFollowTab.appendItem(myFollowSeparators[i]);
				}
			}
			myFollowGroup.invalidate();
			if (follows.getPageCount() != 0 && follows.getPageCount() != 1) {
				myFollowPager = new PagedSelector(follows.getPageCount(), 5);
				myFollowPager.setSelectedIndex(follows.getCurrentPage() - 1);
				myFollowPager.setShowCounter(true);
				myFollowPager.setCounterValue(follows.getCurrentPage());
				myFollowPager.setListener(this);
				myFollowTab.appendItem(myFollowPager);
			}
		} else {
			myFollowTab.appendItem(new TextLabel("正在下载内容,请稍等..."));
		}
		onResume();
	}

	/**
	 * Mirrors setFollows for the fans list, with fansData kept apart so refresh can restore it
	 * into pageData.
	 */
	public final void setFans(GroupInfo sidebar) {
		fansData = sidebar;
		pageData.fansGroup = fansData;
		myFansTab.clearItems();
		if (pageData.fansGroup != null) {
			myFansGroup = new ExpandableList();
			myFansGroup.setCaption(sidebar.getGroupName());
			myFansGroup.setVisible(false);
			myFansGroup.setExpanded(true);
			myFansGroup = new ExpandableList();
			myFansGroup.setCaption(sidebar.getGroupName());
			myFansGroup.setVisible(false);
			myFansGroup.setExpanded(true);
			myFansTab.appendItem(myFansGroup);
			myFansItems = new UserItem[pageData.fansGroup.items.length];
			myFansSeparators = new DividerItem[pageData.fansGroup.items.length];
			for (int i = 0; i < myFansItems.length; i++) {
				myFansItems[i] = new UserItem(pageData.fansGroup.items[i].getNickname(), pageData.fansGroup.items[i].getSignature(),
						pageData.fansGroup.items[i].getLevel(), pageData.fansGroup.items[i].getLocation(), pageData.fansGroup.items[i].getAvatar(),
						pageData.fansGroup.items[i].getFans(), pageData.fansGroup.items[i].getPosts(),
						pageData.fansGroup.items[i].getPopularity(), pageData.fansGroup.items[i].getRanking());
				myFansItems[i].setUserId(Integer.parseInt(new StringBuffer().append(
						pageData.fansGroup.items[i].getUserId()).toString()));
				myFansItems[i].setListener(this);
				myFansGroup.addItem(myFansItems[i]);
				myFansTab.appendItem(myFansItems[i]);
				if (i != myFansItems.length - 1) {
					myFansSeparators[i] = new DividerItem(1);
					myFansGroup.addItem(myFansSeparators[i]);
					myFansTab.appendItem(myFansSeparators[i]);
				}
				if (i == 0)
					myFansItems[i].setEnabled(true);
			}
			myFansGroup.invalidate();
			if (sidebar.getPageCount() != 0 && sidebar.getPageCount() != 1) {
				myFansPager = new PagedSelector(sidebar.getPageCount(), 5);
				myFansPager.setSelectedIndex(sidebar.getCurrentPage() - 1);
				myFansPager.setShowCounter(true);
				myFansPager.setCounterValue(sidebar.getCurrentPage());
				myFansPager.setListener(this);
				myFansTab.appendItem(myFansPager);
			}
		} else {
			myFansTab.appendItem(new TextLabel("正在下载内容,请稍等..."));
		}
		onResume();
	}

	/**
	 * Paints back to front: banner, tab strip, soft-key menu, float button and prompt. The status
	 * panel and popup menu come last, so they draw over the content.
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
	 * Runs navigation, then gives the key to the base class. If the base class does not consume
	 * it, the key goes to the tab strip. The method returns 0 in every case.
	 */
	public final int adjust(int key) {
		navigate(key);
		boolean consumed = super.handleKey(key);
		if (consumed) {
			return 0;
		}
		toolbar.handleKey(key);
		if (statusPanel == null && menuPopup == null && promptBar.selected
				&& floatButton.selected && key != 2 && key != 16 && key != 4
				&& key != 8 && key == 2048) {
			onCommand(collapseCommand, 0);
		}
		return 0;
	}

	public final void onIndexChanged(int index) {
	}

	public final void onIndexSelected(int d) {
	}

	/**
	 * Rebuilds the menu whenever a tab shows or hides, so its commands match the tab now on
	 * screen.
	 */
	public final void onVisibilityChanged(boolean isF) {
		onResume();
	}

	/**
	 * Sends a vote on the selected post. onCommand passes type 1 for a flower and 2 for an egg.
	 * The post id comes from the highlighted row's index on the home or square tab, and the row is
	 * kept in selectedItem so updateSelectedCount can raise its counter afterwards. On other tabs
	 * the tid stays 0. A valid selection is expected, because elementAt(-1) throws.
	 */
	private void sendActionLog(int type) {
		showTip();
		UrlRequest request = new UrlRequest(2134, Config.TOPIC_VOTE);
		int topicId = 0;
		if (toolbar.getSelectedItem() == homeTab) {
			if (homeTab.getItems().elementAt(
					homeTab.getSelectedIndex()) instanceof EmojiTextItem) {
				topicId = (((EmojiTextItem) homeTab.getItems()
						.elementAt(homeTab.getSelectedIndex())).getIndex());
			}
			selectedItem = (EmojiTextItem) homeTab
					.getItems().elementAt(homeTab.getSelectedIndex());
		} else if (toolbar.getSelectedItem() == squareTab) {
			if (squareTab.getItems().elementAt(
					squareTab.getSelectedIndex()) instanceof EmojiTextItem) {
				topicId = (((EmojiTextItem) squareTab.getItems()
						.elementAt(squareTab.getSelectedIndex())).getIndex());
			}
			selectedItem = (EmojiTextItem) squareTab
					.getItems().elementAt(squareTab.getSelectedIndex());
		}
		request.putParam("tid", new StringBuffer().append(topicId).toString());
		request.putParam("uid", SessionState.userId);
		request.putParam("dotype", new StringBuffer().append(type).toString());

		lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	/**
	 * Raises the count shown on the last voted post: type 1 raises the count index and type 2 the
	 * face index. Any other type only repaints. selectedItem must have been set by sendActionLog.
	 */
	public final void updateSelectedCount(int type) {
		if (type == 1) {
			selectedItem.setCountIndex(selectedItem.getCountIndex() + 1);
		} else if (type == 2) {
			selectedItem.setFaceIndex(selectedItem.getFaceIndex() + 1);
		}
		selectedItem.invalidate();
	}

	/**
	 * Lets the base class see the command and rebuilds the menu first, then dispatches on the
	 * command. Most branches return at once. Commands are compared by reference or equals against
	 * this screen's own fields, so a Command2 from elsewhere falls through all the branches.
	 */
	public final void onCommand(Command2 command2Item, int id) {
		super.onCommand(command2Item, id);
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
				toolbar.selectItem(homeTab);
			} else {
				if (DataPool.groups.weibo == null)
					DataPool.groups.weibo = new ArticleInfo4();
				pageData = DataPool.groups.weibo;
				showTab(0);
			}
			return;
		} else if (command2Item.equals(flowerCommand)) {
			showTip();
			sendActionLog(1);
			return;
		} else if (command2Item.equals(eggCommand)) {
			showTip();
			sendActionLog(2);
			return;
		} else if (command2Item.equals(searchCommand)) {
			int currentIndex;
			if (toolbar.getSelectedItem() == topicTab)
				currentIndex = 1;
			else
				currentIndex = 0;
			MainMIDLet.getCanvas().setScreen(
					new SearchForm(currentIndex, 0), true);
			return;
		} else if (command2Item == collapseCommand) {
			toolbar.getSelectedItem().activateSelected();
			return;
		} else if (command2Item == openItemCommand || command2Item == okCommand) {
			toolbar.getItem(toolbar.getSelectedIndex()).handleKey(65536);
			menuBar.collapse(false);
			onResume();
			return;
		} else if (command2Item == cancelCommand) {
			menuBar.collapse(false);
			return;
		} else if (command2Item == backCommand4) {
			toolbar.replaceItem(friendTab, friendListTab);
			onResume();
			return;
		} else if (command2Item.equals(navCommand)) {
			showMenu(tabNames);
			return;
		} else if (command2Item.equals(postCommand)) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
				PostForm pf = new PostForm(-1L);
				if (toolbar.getSelectedItem() == myTopicTab) {
					pf.type = 0;
				}
				MainMIDLet.getCanvas().setScreen(pf, true);
			} else {
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			}
			return;
		} else if (command2Item.equals(repostCommand)) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
				int topicId = 0;
				if (toolbar.getSelectedItem() == homeTab) {
					int index = homeTab.getSelectedIndex();
					if (index == -1) {
						return;
					}
					if (homeTab.getItems().elementAt(index) instanceof EmojiTextItem) {
						topicId = (((EmojiTextItem) homeTab.getItems()
								.elementAt(index)).getIndex());
					}
				} else if (toolbar.getSelectedItem() == squareTab) {
					int index = squareTab.getSelectedIndex();
					if (index == -1) {
						return;
					}
					if (squareTab.getItems().elementAt(
							index) instanceof EmojiTextItem) {
						topicId = (((EmojiTextItem) squareTab.getItems()
								.elementAt(index)).getIndex());
					}
				}
				MainMIDLet.getCanvas().setScreen(
						new CommentReplyScreen("微博转发", topicId, 100, -1L), true);
			} else {
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			}
			return;
		} else if (command2Item.equals(commentCommand)) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
				new EmoticonInputBox(confirmCommand, null, this, "发表评论",
						"", 100, 0);
			} else {
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			}
			return;
		} else if (command2Item.equals(recommendCommand)) {
			showTip();
			UrlRequest request = new UrlRequest(2136, Config.SHARE);
			request.putParam("nid", "0");
			request.putParam("mnews", "0");
			request.putParam("sharetype", "2");
			DataPool.getInstance().addTask(request);
			lastRequestId = request.timestamp;
			return;
		} else if (command2Item.equals(unfollowCommand)) {
			int index = myFollowTab.getSelectedIndex();
			if (index == -1) {
				return;
			}
			showTip();
			UrlRequest request = new UrlRequest(2106, Config.UNFOLLOW_USER);
			request.putParam("uid", new StringBuffer()
					.append(DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ouid", new StringBuffer().append(
					((UserItem) myFollowTab
							.getItems().elementAt(index)).getUserId())
					.toString());
			request.putParam("haslevel", "1");
			lastRequestId = request.timestamp;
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
			showTip();
			UrlRequest request = new UrlRequest(2107, Config.FOLLOW_USER);
			request.putParam("uid", new StringBuffer()
					.append(DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ouid", new StringBuffer().append(
					((UserItem) myFansTab
							.getItems().elementAt(index)).getUserId())
					.toString());
			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
			return;
		} else if (command2Item.equals(homeCommand)) {
			MainMIDLet.getCanvas().popTo(MainMIDLet.getCanvas().cachedScreen);
			DataPool.groups.weibo = null;
			instance = null;
			pageData = null;
			return;
		} else if (command2Item.equals(refreshCommand)) {
			// 刷新
			showTip();
			if (toolbar.getSelectedItem() == homeTab) {
				UrlRequest request = new UrlRequest(2101, Config.HOME_PAGE);
				request.putParam("p", "1");
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (toolbar.getSelectedItem() == squareTab) {
				UrlRequest request = new UrlRequest(2102, Config.TOPIC_LIST);
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ttype", "1");
				if (pageData.footer == null) {
					request.putParam("p", "1");
				} else {
					request.putParam("p", new StringBuffer()
							.append(pageData.footer.getCurrentPage()).toString());
				}
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (toolbar.getSelectedItem() == topicTab) {
				UrlRequest request = new UrlRequest(2109, Config.CIRCLE_LIST);
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ct", "103");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (toolbar.getSelectedItem() == myTopicTab) {
				UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ttype", "0");
				if (pageData.toolbar == null) {
					request.putParam("p", "1");
				} else {
					request.putParam("p", new StringBuffer()
							.append(pageData.toolbar.getCurrentPage()).toString());
				}
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (toolbar.getSelectedItem() == myFollowTab) {
				UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				if (pageData.followGroup == null) {
					request.putParam("p", "1");
				} else {
					request.putParam("p", new StringBuffer()
							.append(pageData.followGroup.getCurrentPage()).toString());
				}
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (toolbar.getSelectedItem() == myFansTab) {
				UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("haslevel", "1");
				if (pageData.fansGroup == null) {
					request.putParam("p", "1");
				} else {
					request.putParam("p", new StringBuffer()
							.append(pageData.fansGroup.getCurrentPage()).toString());
				}
				lastRequestId = request.timestamp;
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
				showTip();
				UrlRequest request = new UrlRequest(2113, Config.FORUM_LIST_URL_NO_GROUP);
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ct", "103");
				request.putParam("p", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else
				adjust(65536);
			onResume();
			return;
		} else if (command2Item.equals(createCircleCommand)) {
			showTip();
			UrlRequest request = new UrlRequest(2118, Config.CREATE_CIRCLE);
			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
			return;
		} else if (command2Item.equals(nextPageCommand)) {
			if (!nextPageCommand.isFlagged()) {
				showTip();
				if (toolbar.getSelectedItem() == homeTab) {
					UrlRequest request = new UrlRequest(2101, Config.HOME_PAGE);
					request.putParam("p", new StringBuffer().append(
							pageData.header.getCurrentPage() + 1).toString());
					request.putParam("uid", new StringBuffer()
							.append(DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer()
							.append(DataPool.groups.updateInfo.getUserId()).toString());
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else if (toolbar.getSelectedItem() == squareTab) {
					UrlRequest request = new UrlRequest(2102, Config.TOPIC_LIST);
					request.putParam("uid", new StringBuffer()
							.append(DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer()
							.append(DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ttype", "1");
					if (pageData.footer == null) {
						request.putParam("p", "1");
					} else {
						request.putParam("p", new StringBuffer()
								.append(pageData.footer.getCurrentPage() + 1)
								.toString());
					}
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else if (toolbar.getSelectedItem() == myTopicTab) {
					UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
					request.putParam("uid", new StringBuffer()
							.append(DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer()
							.append(DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ttype", "0");

					if (pageData.toolbar == null) {
						request.putParam("p", "1");
					} else {
						request.putParam("p", new StringBuffer()
								.append(pageData.toolbar.getCurrentPage() + 1)
								.toString());
					}
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else if (toolbar.getSelectedItem() == myFollowTab) {
					UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
					request.putParam("uid", new StringBuffer()
							.append(DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer()
							.append(DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("p", new StringBuffer().append(
							pageData.followGroup.getCurrentPage() + 1).toString());
					request.putParam("haslevel", "1");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else if (toolbar.getSelectedItem() == myFansTab) {
					UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
					request.putParam("uid", new StringBuffer()
							.append(DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer()
							.append(DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("p", new StringBuffer().append(
							pageData.fansGroup.getCurrentPage() + 1).toString());
					request.putParam("haslevel", "1");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				}
			}

		} else if (command2Item.equals(prevPageCommand) && !prevPageCommand.isFlagged()) {
			showTip();
			if (toolbar.getSelectedItem() == homeTab) {
				UrlRequest request = new UrlRequest(2101, Config.HOME_PAGE);
				request.putParam("p", new StringBuffer().append(
						pageData.header.getCurrentPage() - 1).toString());
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (toolbar.getSelectedItem() == squareTab) {
				UrlRequest request = new UrlRequest(2102, Config.TOPIC_LIST);
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ttype", "1");
				if (pageData.footer == null) {
					request.putParam("p", "1");
				} else {
					request.putParam("p", new StringBuffer()
							.append(pageData.footer.getCurrentPage() - 1)
							.toString());
				}
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (toolbar.getSelectedItem() == myTopicTab) {
				UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ttype", "0");

				if (pageData.toolbar == null) {
					request.putParam("p", "1");
				} else {
					request.putParam("p", new StringBuffer()
							.append(pageData.toolbar.getCurrentPage() - 1)
							.toString());
				}
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (toolbar.getSelectedItem() == myFollowTab) {
				UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("p", new StringBuffer().append(
						pageData.followGroup.getCurrentPage() - 1).toString());
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (toolbar.getSelectedItem() == myFansTab) {
				UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
				request.putParam("uid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer()
						.append(DataPool.groups.updateInfo.getUserId()).toString());

				request.putParam("p", new StringBuffer()
						.append(pageData.fansGroup.getCurrentPage() - 1)
						.toString());
				request.putParam("haslevel", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			}
		}

	}

	/**
	 * Requests one page of bloggers for a friend category, and records the category in listIndex
	 * for later paging. listtype is one-based: category 0 is sent as "1". The response goes to a
	 * ResponseParser built on this screen, not to a numeric request id.
	 */
	private void requestList(int currentTab, int selectedPage) {
		listIndex = currentTab;
		UrlRequest request = new UrlRequest(0, Config.BLOGGER_LIST, new ResponseParser(
				this));
		request.putParam("p", new StringBuffer().append(
				selectedPage).toString());
		request.putParam("listtype", new StringBuffer().append(
				currentTab + 1).toString());
		lastRequestId = request.timestamp;
		showTip();
		DataPool.getInstance().addTask(request);
	}

	/**
	 * Dispatches a widget selection. The friend tabs are handled first by tab, and the other tabs
	 * by widget type or by matching a pager. For friend rows, the type argument from the widget is
	 * passed to intoBlog as the user id, together with the category's bps code from categoryIds.
	 */
	public final void onSelect(UiWidget menuItem, int type) {
		if (toolbar.getSelectedItem() == friendListTab) {
			// A change on the blogger pager requests that page for the category last listed. Pager
			// index 1 means page 2.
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
		} else if (toolbar.getSelectedItem() == friendTab) {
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
			// A "more" link requests page 1 of its category's full blogger list. The loop does not
			// return after a match, and there is nothing else to match afterwards.
			if (friendMoreItems != null)
				for (int i = 0; i < friendMoreItems.length; i++) {
					if (menuItem == friendMoreItems[i]) {
						requestList(i, 1);
					}
				}
			return;
		}
		// Maps the profile card's type codes to actions. 2 opens the message box and 1 the message
		// list. 3, 4, 11 and 12 jump to toolbar tabs 6 (fans), 5 (follows), 3 (friends) and 4 (my
		// topics). 21 asks the task screen for an award.
		if (menuItem instanceof UserInfoCard) {
			if (type == 2) {
				showTip();
				UrlRequest request = new UrlRequest(0, Config.MESSAGE_BOX,
						new CommentBoxHandler(this));
				request.putParam("uid", new StringBuffer().append(
						DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer().append(
						DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("p", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (type == 1) {
				showTip();
				UrlRequest request = new UrlRequest(1030, Config.MESSAGE_LIST);
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (type == 3) {
				toolbar.setSelectedIndex(6);
			} else if (type == 4) {
				toolbar.setSelectedIndex(5);
			} else if (type == 11) {
				toolbar.setSelectedIndex(3);
			} else if (type == 12) {
				toolbar.setSelectedIndex(4);
			} else if (type == 21) {
				new TaskScreen().requestAward(this);
			}
		} else if (menuItem instanceof EmojiTextItem) {
			showTip();
			UrlRequest request = new UrlRequest(1037, Config.TOPIC_DETAIL);
			int topicId = 0;

			if (toolbar.getSelectedItem() == homeTab) {
				int index = homeTab.getSelectedIndex();
				if (index == -1) {
					return;
				}
				if (homeTab.getItems().elementAt(index) instanceof EmojiTextItem) {
					topicId = (((EmojiTextItem) homeTab.getItems()
							.elementAt(index)).getIndex());
				}
			} else if (toolbar.getSelectedItem() == squareTab) {
				int index = squareTab.getSelectedIndex();
				if (index == -1) {
					return;
				}
				if (squareTab.getItems().elementAt(index) instanceof EmojiTextItem) {
					topicId = (((EmojiTextItem) squareTab.getItems()
							.elementAt(index)).getIndex());
				}
			} else if (toolbar.getSelectedItem() == myTopicTab) {
				int index = myTopicTab.getSelectedIndex();
				if (index == -1) {
					return;
				}
				if (myTopicTab.getItems().elementAt(index) instanceof EmojiTextItem) {
					topicId = (((EmojiTextItem) myTopicTab.getItems()
							.elementAt(index)).getIndex());
				}
			}

			request.putParam("tid", new StringBuffer().append(topicId)
					.toString());
			request.putParam("uid", SessionState.userId);
			request.putParam("ouid", SessionState.userId);
			request.putParam("p", "1");
			request.putParam("into", "1");

			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(homePager)) {
			showTip();
			UrlRequest request = new UrlRequest(2101, Config.HOME_PAGE);
			request.putParam("p", new StringBuffer().append(
					homePager.getSelectedIndex() + 1).toString());
			request.putParam("uid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ouid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());

			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(topicPager)) {
			showTip();
			UrlRequest request = new UrlRequest(2102, Config.TOPIC_LIST);
			request.putParam("uid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ouid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ttype", "1");
			request.putParam("p", new StringBuffer().append(
					topicPager.getSelectedIndex() + 1).toString());
			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(squarePager)) {
			showTip();
			UrlRequest request = new UrlRequest(2102, Config.TOPIC_LIST);
			request.putParam("uid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ouid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ttype", "1");
			request.putParam("p", new StringBuffer().append(
					squarePager.getSelectedIndex() + 1).toString());
			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(replyPager)) {
			showTip();
			UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
			request.putParam("uid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ouid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ttype", "0");
			request.putParam("p", new StringBuffer().append(
					replyPager.getSelectedIndex() + 1).toString());
			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(myTopicPager)) {
			showTip();
			UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
			request.putParam("uid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ouid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ttype", "0");
			request.putParam("p", new StringBuffer().append(
					myTopicPager.getSelectedIndex() + 1).toString());
			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(commentPager)) {
			showTip();
			UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
			request.putParam("uid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ouid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("p", new StringBuffer().append(
					commentPager.getSelectedIndex() + 1).toString());
			request.putParam("haslevel", "1");
			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(myFollowPager)) {
			showTip();
			UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
			request.putParam("uid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ouid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("p", new StringBuffer().append(
					myFollowPager.getSelectedIndex() + 1).toString());
			request.putParam("haslevel", "1");
			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(hotPager)) {
			showTip();
			UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
			request.putParam("uid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ouid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("p", new StringBuffer().append(
					hotPager.getSelectedIndex() + 1).toString());
			request.putParam("haslevel", "1");
			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem.equals(myFansPager)) {
			showTip();
			UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
			request.putParam("uid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ouid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("p", new StringBuffer().append(
					myFansPager.getSelectedIndex() + 1).toString());
			request.putParam("haslevel", "1");
			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		} else if (menuItem instanceof UserItem) {
			openSelectedUserBlog();
		} else if (menuItem instanceof ChoiceMenu) {
			showTip();
			ChoiceMenu ckbox = (ChoiceMenu) menuItem;
			if (ckbox.getActionCode() == 2) {
				UrlRequest request = new UrlRequest(2112, Config.FORUM_LIST_URL);
				request.putParam("uid", new StringBuffer().append(
						DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ct", "103");
				request.putParam("p", "1");
				request.putParam("gsid",
						new StringBuffer().append(type).toString());
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			}// 点击所有圈子下的链接
		} else if (menuItem instanceof WrapLabel) {
			showTip();
			WrapLabel label = (WrapLabel) menuItem;
			if (label.getTag() == 0) {
				UrlRequest request = new UrlRequest(2110, Config.CIRCLE_TOPICS);
				request.putParam("uid", new StringBuffer().append(
						DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ct", "103");
				request.putParam("gid",
						new StringBuffer().append(type).toString());
				request.putParam("p", "1");
				request.putParam("bps", "701");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (label.getTag() == 1) {
				UrlRequest request = new UrlRequest(2110, Config.CIRCLE_TOPICS);
				request.putParam("uid", new StringBuffer().append(
						DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ct", "103");
				request.putParam("gid",
						new StringBuffer().append(type).toString());
				request.putParam("p", "1");
				request.putParam("bps", "702");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else if (label.getTag() == 3) {
				UrlRequest request = new UrlRequest(2110, Config.CIRCLE_TOPICS);
				request.putParam("uid", new StringBuffer().append(
						DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ct", "103");
				request.putParam("gid",
						new StringBuffer().append(type).toString());
				request.putParam("p", "1");
				request.putParam("bps", "703");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			}
		} else if (menuItem.equals(moreButton)) {
			showTip();
			UrlRequest request = new UrlRequest(2113, Config.FORUM_LIST_URL_NO_GROUP);
			request.putParam("uid", new StringBuffer().append(
					DataPool.groups.updateInfo.getUserId()).toString());
			request.putParam("ct", "103");
			request.putParam("p", "1");
			lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		}
	}

	/**
	 * Takes the user id from the highlighted row on the fans tab, or on the follow tab for every
	 * other tab, and opens that user's blog with bps 0. A row that is not a UserItem leaves the id
	 * at 0. No selection returns without a request.
	 */
	private void openSelectedUserBlog() {
		int uid = 0;
		if (toolbar.getSelectedItem() == myFansTab) {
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

	/**
	 * Opening one's own blog only switches to the home tab (index 0) and sends no request. Any
	 * other id asks for page 1 of that user's home page, with the category code sent as bps.
	 */
	private void intoBlog(int otherUid, int type) {
		new StringBuffer("intoOtherBlog:").append(otherUid).toString();
		if (otherUid == DataPool.groups.updateInfo.getUserId()) {
			toolbar.setSelectedIndex(0);
			return;
		}
		showTip();
		UrlRequest request = new UrlRequest(2108, Config.HOME_PAGE);
		request.putParam("pageNum", "1");
		request.putParam("uid", new StringBuffer().append(
				DataPool.groups.updateInfo.getUserId()).toString());
		request.putParam("ouid", new StringBuffer().append(otherUid)
				.toString());
		request.putParam("bps", new StringBuffer().append(type)
				.toString());
		lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	/**
	 * Runs when a tab is chosen. The tab is found by its title, except the friends tab, which is
	 * found by identity because friendListTab has the same title. Tabs with data only refresh
	 * which commands are enabled. Tabs without data send a first-page request and set waiting so
	 * the progress tip shows. The home, topic and my-topic tabs open the login screen instead when
	 * the forceUpdate flag is off, and then skip onResume.
	 */
	public final void refresh(int index) {
		boolean resume = true;
		boolean waiting = false;
		// For home, the action commands follow the selection: only a highlighted post row enables
		// repost, comment, flower and egg.
		if (toolbar.getItem(index).getTitle().equals("我的首页")) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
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
					request.putParam("p", "1");
					request.putParam("uid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				}
			} else {
				resume = false;
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			}
		} else if (toolbar.getItem(index).getTitle().equals("广场")) {
			if (pageData.footer != null
					&& squareTab.getSelectedIndex() != -1) {
				if (pageData.footer.items.length > 0) {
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
				request.putParam("uid", new StringBuffer().append(
						DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ouid", new StringBuffer().append(
						DataPool.groups.updateInfo.getUserId()).toString());
				request.putParam("ttype", "1");
				request.putParam("p", "1");
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			}
		} else if (toolbar.getItem(index).getTitle().equals("话题圈")) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
				if (pageData.navigator == null) {
					waiting = true;
					UrlRequest request = new UrlRequest(2109, Config.CIRCLE_LIST);
					request.putParam("uid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ct", "103");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else {
					repostCommand.setDisabled(false);
					commentCommand.setDisabled(false);
					flowerCommand.setDisabled(false);
					eggCommand.setDisabled(false);
				}
			} else {
				resume = false;
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			}
		} else if (toolbar.getItem(index).getTitle().equals("我的话题")) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
				if (pageData.toolbar == null) {
					repostCommand.setDisabled(true);
					commentCommand.setDisabled(true);
					flowerCommand.setDisabled(true);
					eggCommand.setDisabled(true);
					waiting = true;
					UrlRequest request = new UrlRequest(2103, Config.TOPIC_LIST);
					request.putParam("uid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ttype", "0");
					request.putParam("p", "1");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else {
					if (pageData.toolbar.items.length > 0) {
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
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			}
		} else if (toolbar.getItem(index).getTitle().equals("我的关注")) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
				// Restores the follow list from followData before the null test, so a follow list
				// loaded earlier is reused and not requested again.
				pageData.followGroup = followData;
				if (pageData.followGroup == null) {
					unfollowCommand.setDisabled(true);
					taWeiboCommand.setDisabled(true);
					waiting = true;
					UrlRequest request = new UrlRequest(2104, Config.FOLLOW_LIST);
					request.putParam("uid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("p", "1");
					request.putParam("haslevel", "1");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else {
					if (pageData.followGroup.items.length > 0) {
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
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			}
		} else if (toolbar.getItem(index).getTitle().equals("我的粉丝")) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
				// Restores the fans list from fansData before the null test, just as the follows
				// branch does.
				pageData.fansGroup = fansData;
				if (pageData.fansGroup == null) {
					followCommand.setDisabled(true);
					taWeiboCommand.setDisabled(true);
					waiting = true;
					UrlRequest request = new UrlRequest(2105, Config.FANS_LIST);
					request.putParam("uid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("ouid", new StringBuffer().append(
							DataPool.groups.updateInfo.getUserId()).toString());
					request.putParam("haslevel", "1");
					request.putParam("p", "1");
					lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
				} else {
					if (pageData.fansGroup.items.length > 0) {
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
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			}
		} else if (toolbar.getItem(index) == friendTab) {
			if (DataPool.groups.updateInfo.isForceUpdate()) {
				// Puts an empty UserCategories in place before the request, so
				// pageData.commentList is no longer null and a second refresh does not request the
				// categories again. The response goes to a ChapterListHandler built on this
				// screen.
				if (pageData == null || pageData.commentList == null) {
					if (pageData == null)
						pageData = new ArticleInfo4();
					pageData.commentList = new UserCategories();
					UrlRequest request = new UrlRequest(0,
							Config.FRIEND_CATEGORIES, new ChapterListHandler(
									this));
					lastRequestId = request.timestamp;
					showTip();
					DataPool.getInstance().addTask(request);
				}
			} else {
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
			}
		}
		if (resume)
			onResume();
		if (waiting) {
			showTip();
		}
	}

	/**
	 * Runs when the highlighted item changes. A post row enables repost, comment, flower and egg,
	 * and a user row enables unfollow and the user's-blog command. Every other item disables both
	 * sets. The follow command is not touched here.
	 */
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
		return DataPool.groups.updateInfo.getUserId();
	}

	/**
	 * Handles the LCDUI comment box. Confirming closes the box first and then posts the text,
	 * unless it is empty or only whitespace. ttype is 1 for a post on home or square and 2 for one
	 * on my topics, and tid is the highlighted row's index, or 0. The back command closes the box
	 * and clears the singleton.
	 */
	public final void commandAction(Command c, Displayable d) {
		if (c.equals(confirmCommand)) {
			String text = ((TextBox) d).getString();
			if (text == null)
				text = "";
			MainMIDLet.getCanvas().goBack();
			if (text != null && !text.trim().equals("")) {
				showTip();
				int answerType = 1;
				UrlRequest request = new UrlRequest(1036, Config.POST_COMMENT);
				int id = 0;
				if (toolbar.getSelectedItem() == homeTab) {
					if (homeTab.getItems().elementAt(homeTab.getSelectedIndex()) instanceof EmojiTextItem) {
						id = (((EmojiTextItem) homeTab.getItems()
								.elementAt(homeTab.getSelectedIndex())).getIndex());
						answerType = 1;
					}
				} else if (toolbar.getSelectedItem() == squareTab) {
					if (squareTab.getItems().elementAt(squareTab.getSelectedIndex()) instanceof EmojiTextItem) {
						id = (((EmojiTextItem) squareTab.getItems()
								.elementAt(squareTab.getSelectedIndex())).getIndex());
						answerType = 1;
					}
				} else if (toolbar.getSelectedItem() == myTopicTab
						&& myTopicTab.getItems().elementAt(
								myTopicTab.getSelectedIndex()) instanceof EmojiTextItem) {
					id = (((EmojiTextItem) myTopicTab.getItems()
							.elementAt(myTopicTab.getSelectedIndex())).getIndex());
					answerType = 2;
				}
				request.putParam("tid", new StringBuffer().append(id)
						.toString());
				request.putParam("uid", SessionState.userId);
				request.putParam("ttype", new StringBuffer().append(
						answerType).toString());
				request.putParam("p", "1");
				request.putParam("ouid", SessionState.userId);
				// The comment text is URL-encoded and then turned into bytes with the platform's
				// default encoding, and sent as the request body.
				request.body = GraphicsUtil.urlEncode(text).getBytes();
				lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
		} else if (c.equals(backCommand2)) {
			MainMIDLet.getCanvas().goBack();
			WeiboScreen.instance = null;
		}
	}

	/**
	 * Routes a tap by priority. The tab strip gets it when the menu is closed and no status panel
	 * is shown. Otherwise an open menu takes it. Failing both, an unselected status panel receives
	 * it.
	 */
	public final void onPressed(int xp, int yp) {
		if (!menuBar.isOpen() && floatButton.selected && promptBar.selected && statusPanel == null) {
			toolbar.onPointerPressed(xp, yp);
			return;
		}
		if (menuBar.isOpen()) {
			menuBar.handlePointerPress(xp, yp);
			return;
		}
		if (statusPanel != null && !statusPanel.selected) {
			statusPanel.onPressed(xp, yp);
		}
	}

	/**
	 * When the screen is hidden, a user without the forceUpdate flag is put back on the square
	 * tab. The strip's pressed state is cleared and any popup menu is closed, so neither is still
	 * showing when the screen returns.
	 */
	public final void onVisibility(boolean visible) {
		if (!visible && toolbar != null) {
			if (!DataPool.groups.updateInfo.isForceUpdate()) {
				toolbar.selectItem(squareTab);
			}
			toolbar.setPressed(false);
		}
		if (!visible && menuPopup != null) {
			closeMenu();
		}
	}

	/**
	 * Every popup entry except the last selects the toolbar tab whose index equals type. The last
	 * entry, "返回上级", runs the home command and leaves the section. The popup is closed either way.
	 */
	public final void onMenuSelected(UiWidget menuItem, int type) {
		if (menuItem.equals(menuPopup)) {
			if (menuPopup.getSelectedIndex() != menuPopup.getItems()
					.size() - 1) {
				if (toolbar.getSelectedIndex() != type) {
					toolbar.setSelectedIndex(type);
				}
			} else {
				onCommand(homeCommand, 0);
			}
			closeMenu();
		}
	}

	/**
	 * Parses a blogger list. An int count is followed, for each user, by a long id, UTF nickname,
	 * UTF description, an int image id, five ints stored in turn through setFans, setPosts,
	 * setPopularity, setLevel and setRanking, and a UTF location. After that come an int image
	 * count and, for each image, an int code, an int length and that many bytes. A negative count
	 * or length throws IOException.
	 */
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
				user.setSignature(desc);
				// Image ids are kept in a vector parallel to users, so position i still matches
				// blogUsers[i] when avatars are attached.
				ids.addElement(new Integer(dis.readInt()));
				int weiboNum = dis.readInt();
				user.setFans(weiboNum);
				int followNum = dis.readInt();
				user.setPosts(followNum);
				int fansNum = dis.readInt();
				user.setPopularity(fansNum);
				int sexId = dis.readInt();
				user.setLevel(sexId);
				int vipstate = dis.readInt();
				user.setRanking(vipstate);
				String domainName = dis.readUTF();
				user.setLocation(domainName);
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
				images.addElement(GraphicsUtil.loadImage(data));
			}
			// Each user gets the first image whose code equals the user's image id. A user with no
			// matching code keeps no avatar, and an image no user refers to is ignored.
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
			// Any failure, checked or not, is thrown again unchanged through rethrow, so this
			// method needs no throws clause.
			throw rethrow(t);
		}
	}

	/**
	 * Reads exactly length bytes, because a single read may return fewer. With length 10000, the
	 * reads return at most 4096, 4096 and then 1808 bytes. The end of the stream before that
	 * throws EOFException. The buffer's starting size is capped at 4096, so a large declared
	 * length does not reserve memory in advance.
	 */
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

	/**
	 * Static accessors that let other classes in the package read this screen's page data and the
	 * friend category of the last blogger-list request.
	 */
	static ArticleInfo4 getPageData(WeiboScreen commentscreen) {
		return commentscreen.pageData;
	}

	static int getListIndex(WeiboScreen commentscreen) {
		return commentscreen.listIndex;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and is removed when compiled, so the exception is thrown as
		// it is without being wrapped. Declaring a RuntimeException return type lets callers write
		// throw rethrow(t), so the compiler sees that the path ends there.
		throw (T) thrown;
	}
}
