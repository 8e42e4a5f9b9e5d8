/*
 * Builds and runs the main tabbed screen. A toolbar holds five ItemListPanel tabs above a carousel
 * row, and a menu bar is rebuilt to match the selected tab. The home, news and magazine panels are
 * filled eagerly from DataPool.groups in the constructor; the novel panel is filled later by
 * buildNovelTab from a server reply, and the weibo tab hands off to WeiboScreen. Keys, pointer
 * presses, commands and widget selections become UrlRequest tasks on DataPool (each storing its
 * timestamp in lastRequestId) or screen switches through the MainMIDLet canvas. Cover ids are
 * queued per tab on MessageQueue, and the apply* methods push the fetched images back into the
 * strips.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 主界面：Tab切换，分类ChoiceGroup标签，ExpandableList折叠区域
public final class HomeScreen extends NewsBaseCanvas implements SelectionListener, Refreshable, ResultListener, ValueListener {
	/**
	 * Created by buildHomeContent, which the constructor runs, so paintContent, onActivate,
	 * onFocusChange and the key and pointer code can dereference it without a null check.
	 */
	private Carousel carousel = null;
	/**
	 * The five tab panels are told apart everywhere by comparing them by reference against
	 * toolbar.getSelectedItem(), so each must stay a single instance for the screen's lifetime.
	 */
	private ItemListPanel homeTab = new ItemListPanel("\u9996\u9875");
	private ItemListPanel newsTab = new ItemListPanel("\u65b0\u95fb");
	private ItemListPanel magazineTab = new ItemListPanel("\u62a5\u520a");
	private ItemListPanel novelTab = new ItemListPanel("\u5c0f\u8bf4");
	private ItemListPanel weiboTab = new ItemListPanel("\u5fae\u535a");

	// 命令按钮
	private Command2 logCommand = new Command2("log(\u6d4b\u8bd5)");
	/**
	 * Each command is created once and reused on every rebuild. buildMenu decides which ones
	 * appear, and onCommand matches them by reference or equals.
	 */
	private Command2 trafficCommand = new Command2("\u6d41\u91cf\u7edf\u8ba1(\u6d4b\u8bd5)");
	private Command2 settingsCommand = new Command2("\u8bbe\u7f6e");
	private Command2 refreshCommand = new Command2("\u5237\u65b0");
	private Command2 searchCommand = new Command2("\u641c\u7d22");
	private Command2 loginCommand = new Command2("\u767b\u5f55\u6ce8\u518c");
	private Command2 downloadCommand = new Command2("\u4e0b\u8f7d\u7ba1\u7406");
	private Command2 readSettingsCommand = new Command2("\u9605\u8bfb\u8bbe\u7f6e");
	private Command2 bookmarkCommand = new Command2("\u4e66\u7b7e");
	private Command2 recommendCommand = new Command2("\u63a8\u8350\u597d\u53cb");
	private Command2 helpCommand = new Command2("\u5e2e\u52a9/\u5173\u4e8e");
	private Command2 logoutCommand = new Command2("\u6ce8\u9500");
	private Command2 homeCommand = new Command2("\u56de\u9996\u9875");
	private Command2 exitCommand = new Command2("\u9000\u51fa");
	private Command2 regionCommand = new Command2("\u5730\u533a\u8bbe\u7f6e");
	private Command2 collapseCommand = new Command2("\u6536\u7f29\u952e");
	private Command2 favoritesCommand = new Command2("\u6536\u85cf\u5939");
	private Command2 navigateCommand = new Command2("\u5bfc\u822a");

	/**
	 * Each top label is the first item of its tab. Selecting it hands focus to the carousel
	 * through onValueChanged, and adjust checks isEnabled on it before moving focus back down.
	 */
	private TextLabel homeTopLabel = new TextLabel();
	private TextLabel newsTopLabel = new TextLabel();
	private TextLabel magazineTopLabel = new TextLabel();
	private TextLabel novelTopLabel = new TextLabel();
	/**
	 * Six fixed slots, filled in buildHomeContent from homeData: 0 focus items, 1 weibo posts, 2
	 * related magazine strip, 3 latest items, 4 headlines, 5 service channels. onIndexChanged,
	 * onCommand and onResult use slots 3 and 5 by position.
	 */
	private ExpandableList[] feedSection = null;
	private TextLabel bottomSpacer = new TextLabel();
	private PagerStrip recommendList = null;
	private ImageItem adBanner2 = null;
	private TextLabel[] labelArray = null;
	/**
	 * One array of ChoiceMenu rows per magazine category. Each row holds two magazines, or one for
	 * the last row of an odd-sized category.
	 */
	private ChoiceMenu[][] channelItemRows = null;
	private ChoiceMenu[] magazineMoreMenus = null;
	private LabeledItem[] headlineItems = null;
	private LabeledItem[] feedItems = null;
	private EmojiTextItem[] articleItems = null;
	private LabeledItem[] latestItems = null;
	private LabeledItem[] channelItems = null;
	/**
	 * Appended to the service section only when it has more than five channels. Selecting it sends
	 * a software list request from onSelect.
	 */
	private TextLabel moreLabel = new TextLabel("\u66f4\u591a", 0, 411525, 16774293, true);
	/**
	 * Static index written by refresh and by the refresh command before its request goes out.
	 */
	public static int currentTab = 0;
	private PagerStrip imageStrip;
	private ChoiceGroup novelGroupChoice = null;
	private ExpandableList[] novelListSections;
	private LabeledItem[][] novelListItems;
	private WrapLabel[] moreLabels;
	/**
	 * Snapshot of DataPool.groups.serviceList taken by buildServiceSection. Channel items carry
	 * their position in this snapshot as their id, and onSelect uses that id to index channels.
	 * While this is null, expanding slot 5 makes onResult request the list.
	 */
	private PagingState middlePart = null;
	/**
	 * Set by queueImageDownloads once the ad id has been queued, so the ad is not queued again on
	 * later calls for the home tab.
	 */
	public boolean adImageQueued = false;
	private ExpandableList newsCategorySection = null;
	private ChoiceGroup categoryLabels = null;
	private TextLabel[] detailLabels = null;
	private LabeledItem[] detailItems = null;
	private LabeledItem[] moreItems = null;
	private ExpandableList magazineCategorySection = null;
	private ChoiceGroup magazineGroupChoice = null;
	/**
	 * Holds the same outer arrays as homeData.magazineNames and magazineIds. The rows that
	 * buildMagazineTab sets to null in homeData after each category are therefore null here too,
	 * and homeData must be refilled before the tab is built again.
	 */
	private String[][] magazineNamesByCategory = null;
	private long[][] magazineIdsByCategory = null;
	private PagerStrip magazineImageStrip = null;
	private ChoiceMenu magazineMenuChoice = null;
	/**
	 * Set only by buildNovelTab after a non-null reply. refresh requests the novel home while it
	 * is false, and queueImageDownloads queues novel covers only when it is true.
	 */
	public boolean novelLoaded = false;
	private ExpandableList novelGroupSection;
	private ExpandableList novelRecommendSection;
	/**
	 * Parallel arrays filled by buildNovelTab. requestNovelGroup searches the ids to find the
	 * index it passes to its response handler.
	 */
	public String[] novelGroupNames;
	public int[] novelGroupIds;
	/**
	 * Cleared at the start of every onSelect and set only after a carousel item's detail request
	 * is queued.
	 */
	public boolean carouselOpened = false;
	/**
	 * refresh assigns one of these two arrays to tabNames for the navigate menu. Both hold the
	 * same seven entries, and onMenuSelected maps indices 0–4 to tabs, 5 to search and 6 to the
	 * task screen.
	 */
	private String[] homeMenuNames = {"\u9996\u9875", "\u65b0\u95fb", "\u62a5\u520a", "\u5c0f\u8bf4", "\u5fae\u535a",
			"\u641c\u7d22", "\u9886\u5de5\u8d44"};
	private String[] tabMenuNames = {"\u9996\u9875", "\u65b0\u95fb", "\u62a5\u520a", "\u5c0f\u8bf4", "\u5fae\u535a",
			"\u641c\u7d22", "\u9886\u5de5\u8d44"};

	/**
	 * Clears only the home panel's pressed state. The other panels are untouched.
	 */
	public final void releaseHomeTab() {
		this.homeTab.setPressed(false);
	}

	/**
	 * The order here matters. The toolbar must exist before buildMenu reads its selected index.
	 * adBanner2 must exist before buildHomeContent, because buildServiceSection appends it. The
	 * tabs must be registered before queueImageDownloads compares the selected item against them.
	 */
	public HomeScreen() {
		super((byte) 0);
		this.toolbar = new ItemStrip(null, true);
		this.toolbar.setListener(this);
		// The toolbar fills the canvas except for one line height at the bottom.
		this.toolbar.setBounds(0, 0, MainMIDLet.getCanvas().getWidth(),
				MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight);
		Image image;
		// 广告图宽度与屏幕不同时按比例缩放
		if ((image = GraphicsUtil.loadImage("/ad.png")).getWidth() != MainMIDLet.getCanvas().getWidth()) {
			// The new height keeps the aspect ratio using integer math, multiplying before
			// dividing. A 200×50 image on a 240-wide canvas becomes 240×60.
			image = GraphicsUtil.scaleImage(image, MainMIDLet.getCanvas().getWidth(),
					MainMIDLet.getCanvas().getWidth() * image.getHeight() / image.getWidth());
		}
		this.adBanner2 = new ImageItem(image);
		this.adBanner2.setListener(this);
		this.buildMenu();
		this.toolbar.addImageItem(this.homeTab, 0);
		this.toolbar.addImageItem(this.newsTab, 1);
		this.toolbar.addImageItem(this.magazineTab, 2);
		this.toolbar.addImageItem(this.novelTab, 4);
		this.toolbar.addImageItem(this.weiboTab, 3);
		// The novel panel is not built here. It stays empty until refresh selects it and
		// requestNovelHome's reply reaches buildNovelTab.
		this.buildHomeContent();
		this.buildNewsTab();
		this.buildMagazineTab();
		this.homeTab.setListener(this);
		this.newsTab.setListener(this);
		this.magazineTab.setListener(this);
		this.weiboTab.setListener(this);
		// buildHomeContent may already have set this flag through queueImageDownloads. Clearing it
		// lets the next home-tab call queue the ad again.
		this.adImageQueued = false;
		// With update type 1 a two-button status panel opens. Its left button is handled in
		// onIndexChanged, onIndexSelected and onCommand by opening the download URL and then
		// exiting the app.
		if (DataPool.groups.updateInfo.getUpdateType() == 1) {
			this.showStatus(DataPool.groups.updateInfo.getUpdateMessage(), "\u8fdb\u5165", "\u8fd4\u56de");
		}

		// The startup URL is fetched only when auto-open is on and the URL is non-null and begins
		// with "http"; any other value is ignored.
		if (DataPool.groups.autoOpenUrl && DataPool.groups.startupUrl != null
				&& DataPool.groups.startupUrl.startsWith("http")) {
			DownloadData download;
			(download = new DownloadData(DataPool.groups.startupUrl)).download();
		}

		UrlRequest request;
		(request = new UrlRequest(2018, Config.urlAppInit)).putParam("ct", "103");
		DataPool.getInstance().addTask(request);
	}

	/**
	 * Unlike the constructor, this only scales down, when the image is wider than the canvas. A
	 * narrower image is shown at its own size.
	 */
	public final void setBannerImage(Image image) {
		if (image.getWidth() > MainMIDLet.getCanvas().getWidth()) {
			image = GraphicsUtil.scaleImage(image, MainMIDLet.getCanvas().getWidth(),
					MainMIDLet.getCanvas().getWidth() * image.getHeight() / image.getWidth());
		}

		// The ad id is stored as the banner's tag, so queueImageDownloads stops queueing an ad
		// whose image is already shown. The id goes through Integer.parseInt, which throws
		// NumberFormatException if it does not fit in an int.
		this.adBanner2.setTag(Integer.parseInt(new StringBuffer(String.valueOf(DataPool.groups.adInfo.getAdId())).toString()));
		this.adBanner2.setImage(image);
	}

	/**
	 * Each branch selects a queue index, clears pending messages and enqueues ids as decimal
	 * strings. On the home tab, a pending new ad takes the whole call and magazine covers wait for
	 * the next call. Tabs other than home, magazine or novel enqueue nothing but still enable the
	 * queue.
	 */
	public final void queueImageDownloads() {
		// The two 0/1 ints combined with & act as a logical AND. An ad id of 0, or an id equal to
		// the banner tag, skips this branch and queues covers instead.
		if (this.toolbar.getSelectedItem() == this.homeTab && !this.adImageQueued
				&& ((DataPool.groups.adInfo.getAdId() != 0L ? 1 : 0)
						& (DataPool.groups.adInfo.getAdId() != this.adBanner2.getTag() ? 1 : 0)) != 0) {
			MessageQueue.getInstance().setIndex(3);
			MessageQueue.getInstance().clearMessages();
			MessageQueue.getInstance().addMessage(new StringBuffer(String.valueOf(DataPool.groups.adInfo.getAdId())).toString());
			this.adImageQueued = true;
		} else if (this.toolbar.getSelectedItem() == this.homeTab) {
			MessageQueue.getInstance().setIndex(0);
			MessageQueue.getInstance().clearMessages();
			// Assumes relatedMagazineCovers is at least as long as relatedMagazineIds. Null slots
			// and slots without an image are both queued.
			for (int i = 0; i < DataPool.groups.homeData.relatedMagazineIds.length; i++) {
				if (DataPool.groups.homeData.relatedMagazineCovers[i] == null
						|| !DataPool.groups.homeData.relatedMagazineCovers[i].hasImage()) {
					MessageQueue.getInstance().addMessage(
							new StringBuffer(String.valueOf(DataPool.groups.homeData.relatedMagazineIds[i])).toString());
				}
			}
		} else if (this.toolbar.getSelectedItem() == this.magazineTab) {
			// The magazine tab may have no official list, in which case the queue is left
			// untouched apart from being enabled.
			if (DataPool.groups.homeData.officialMagazineIds != null) {
				MessageQueue.getInstance().setIndex(0);
				MessageQueue.getInstance().clearMessages();
				for (int i = 0; i < DataPool.groups.homeData.officialMagazineIds.length; i++) {
					if (DataPool.groups.homeData.officialMagazineCovers[i] == null
							|| !DataPool.groups.homeData.officialMagazineCovers[i].hasImage()) {
						MessageQueue.getInstance().addMessage(
								new StringBuffer(String.valueOf(DataPool.groups.homeData.officialMagazineIds[i])).toString());
					}
				}
			}
		} else if (this.toolbar.getSelectedItem() == this.novelTab && this.novelLoaded) {
			MessageQueue.getInstance().setIndex(4);
			MessageQueue.getInstance().clearMessages();
			for (int i = 0; i < DataPool.groups.novelRecommendIds.length; i++) {
				if (DataPool.groups.novelCovers[i] == null || !DataPool.groups.novelCovers[i].hasImage()) {
					// An empty ImageCache fills the slot. It still reports no image, so the id is
					// queued again on every call until an image arrives.
					DataPool.groups.novelCovers[i] = new ImageCache();
					MessageQueue.getInstance().addMessage(
							new StringBuffer(String.valueOf(DataPool.groups.novelRecommendIds[i])).toString());
				}
			}
		}

		// Runs on every path, including tabs that queued nothing.
		MessageQueue.getInstance().enabled = true;
	}

	public final void applyRecommendList(ImageCache[] images) {
		// The novel strip exists only after buildNovelTab, so images that arrive before then are
		// dropped.
		if (this.imageStrip != null) {
			this.imageStrip.setImages(images);
		}
	}

	public final void applyRelatedMagazineImages(ImageCache[] images) {
		if (this.recommendList != null) {
			this.recommendList.setImages(images);
		}
	}

	public final void applyOfficialMagazineImages(ImageCache[] images) {
		if (this.magazineImageStrip != null) {
			this.magazineImageStrip.setImages(images);
		}
	}

	/**
	 * Rebuilds the menu from nothing each time. Off the first tab, navigate comes first and a home
	 * command is added while the menu is closed. On the first tab, navigate goes last when the
	 * menu is closed and exit replaces it when the menu is open.
	 */
	public final void buildMenu() {
		this.menuBar.clearItems();
		if (this.toolbar.getSelectedIndex() != 0) {
			this.menuBar.addCommand(this.navigateCommand);
		}

		this.menuBar.addCommand(this.refreshCommand);
		this.refreshCommand.setNavCode(8);
		this.menuBar.addCommand(this.searchCommand);
		this.searchCommand.setNavCode(4);
		this.menuBar.addCommand(this.loginCommand);
		// The login entry switches between two titles depending on the update info's force flag,
		// and the logout branch in onCommand checks the same flag.
		if (DataPool.groups.updateInfo.isForceUpdate()) {
			this.loginCommand.setTitle("\u91cd\u65b0\u767b\u5f55");
		} else {
			this.loginCommand.setTitle("\u767b\u5f55\u6ce8\u518c");
		}

		this.menuBar.addCommand(this.favoritesCommand);
		this.menuBar.addCommand(this.recommendCommand);
		this.menuBar.addCommand(this.helpCommand);
		this.menuBar.addCommand(this.settingsCommand);
		if (this.toolbar.getSelectedIndex() == 0) {
			if (this.menuBar.isOpen()) {
				this.menuBar.addCommand(this.exitCommand);
				return;
			}
			this.menuBar.addCommand(this.navigateCommand);
			return;
		}

		if (!this.menuBar.isOpen()) {
			this.menuBar.addCommand(this.homeCommand);
		}
	}

	/**
	 * The order of appendItem calls sets the vertical order: top label, headlines, focus, related
	 * magazines, latest, weibo, then the service section, ad banner and spacer. Each child goes
	 * into its ExpandableList and also into the flat panel list right after that section.
	 */
	public final void buildHomeContent() {
		Vector carouselTitles = new Vector();
		if (DataPool.groups.homeData.carouselTitles != null) {
			for (int i = 0; i < DataPool.groups.homeData.carouselTitles.length; i++) {
				carouselTitles.addElement(DataPool.groups.homeData.carouselTitles[i]);
			}
		}

		this.carousel = new Carousel(carouselTitles);
		this.carousel.setListener((SelectionListener) this);
		this.carousel.setBounds(this.toolbar.getPosX(), UiConfig.lineSpacing, MainMIDLet.getCanvas().getWidth(),
				UiWidget.fontHeight);
		this.carousel.setItemListener(this);
		this.feedSection = new ExpandableList[6];
		// The type arrays go to the ExpandableList constructors for slots 0 and 3. Only those two
		// sections receive per-item types.
		int[] focusTypes = new int[DataPool.groups.homeData.focusTypes.length];
		for (int i = 0; i < DataPool.groups.homeData.focusTypes.length; i++) {
			focusTypes[i] = DataPool.groups.homeData.focusTypes[i];
		}

		int latestCount;
		// The count comes from latestEntries, but the loops below index latestTypes, latestIds,
		// latestTags, latestSubtitles and latestTitles with it, so all of them must be at least
		// that long.
		int[] latestTypes = new int[latestCount = DataPool.groups.homeData.latestEntries.length];
		for (int i = 0; i < latestTypes.length; i++) {
			latestTypes[i] = DataPool.groups.homeData.latestTypes[i];
		}

		for (int i = 0; i < this.feedSection.length; i++) {
			if (i == 0) {
				this.feedSection[i] = new ExpandableList(focusTypes);
			} else if (i == 3) {
				this.feedSection[i] = new ExpandableList(latestTypes);
			} else {
				this.feedSection[i] = new ExpandableList();
			}

			this.feedSection[i].setSelectionListener((IndexListener) this);
			this.feedSection[i].clearItems();
		}

		// With 5 focus ids the caption becomes the region name, the fixed text, then " ·5·". The
		// other counted captions follow the same " ·n·" pattern.
		this.feedSection[0].setCaption(new StringBuffer(String.valueOf(DataPool.groups.homeData.getRegionName()))
				.append("\u7126\u70b9").append(" \u00b7").append(DataPool.groups.homeData.focusIds.length)
				.append("\u00b7").toString());
		this.feedSection[1].setCaption(new StringBuffer("\u5fae\u535a\u7cbe\u9009 \u00b7")
				.append(DataPool.groups.homeData.weiboIds.length).append("\u00b7").toString());
		this.feedSection[2].setCaption(new StringBuffer("\u76f8\u5173\u62a5\u520a \u00b7")
				.append(DataPool.groups.homeData.relatedMagazineIds.length).append("\u00b7").toString());
		this.feedSection[3].setCaption(new StringBuffer("\u6700\u65b0\u6d88\u606f \u00b7").append(latestCount)
				.append("\u00b7").toString());
		this.feedSection[5].setCaption("\u7cbe\u5f69\u63a8\u8350 ");
		int headlineCount = DataPool.groups.homeData.headlineIds.length;
		this.feedSection[4].setCaption(new StringBuffer("\u4eca\u65e5\u5934\u6761 \u00b7").append(headlineCount)
				.append("\u00b7").toString());
		this.feedSection[4].setVisible(true);
		this.homeTopLabel.setEnabled(true);
		this.homeTab.clearItems();
		this.homeTab.appendItem(this.homeTopLabel);
		this.homeTab.appendItem(this.feedSection[4]);
		this.headlineItems = new LabeledItem[headlineCount];
		for (int i = 0; i < headlineCount; i++) {
			this.headlineItems[i] = new LabeledItem(
					new StringBuffer("[").append(DataPool.groups.homeData.headlineTags[i]).append("]").toString(),
					DataPool.groups.homeData.headlineSubtitles[i], DataPool.groups.homeData.headlineTitles[i], 2);
			// Ids go through a decimal string into Integer.parseInt, so an id outside the int
			// range throws NumberFormatException and stops the build. The same holds for the
			// focus, latest and weibo ids below.
			this.headlineItems[i].setItemId(
					Integer.parseInt(new StringBuffer(String.valueOf(DataPool.groups.homeData.headlineIds[i])).toString()));
			// The timestamp is what onSelect later sends as the "mid" parameter for these items.
			this.headlineItems[i].setTimestamp(1L);
			this.headlineItems[i].setVisible(true);
			this.headlineItems[i].setVisible(true);
			this.headlineItems[i].setListener(this);
			// onSelect chooses request parameters from these flags. Flag 2 (headlines) sends
			// mnews=1 and bps 110, flag 0 (focus) sends bps 102, flag 1 (latest) sends bps 103,
			// and flag 4 marks service channels.
			this.headlineItems[i].setFlags(2);
		}

		this.feedSection[4].addItems(this.headlineItems);
		this.homeTab.addItems(this.headlineItems);
		// A 240×400 canvas opens the headline section expanded; at 240×320 it starts collapsed.
		if (MainMIDLet.getCanvas().getHeight() > 320) {
			this.feedSection[4].setExpanded(true);
		}

		this.homeTab.appendItem(this.feedSection[0]);
		this.feedItems = new LabeledItem[DataPool.groups.homeData.focusIds.length];
		for (int i = 0; i < DataPool.groups.homeData.focusIds.length; i++) {
			this.feedItems[i] = new LabeledItem(
					new StringBuffer("[").append(DataPool.groups.homeData.focusTags[i]).append("]").toString(),
					DataPool.groups.homeData.focusSubtitles[i], DataPool.groups.homeData.focusTitles[i],
					DataPool.groups.homeData.focusTypes[i]);
			this.feedItems[i].setItemId(
					Integer.parseInt(new StringBuffer(String.valueOf(DataPool.groups.homeData.focusIds[i])).toString()));
			this.feedItems[i].setTimestamp(DataPool.groups.homeData.focusTimes[i]);
			this.feedItems[i].setTimestamp(1L);
			this.feedItems[i].setVisible(true);
			this.feedItems[i].setVisible(true);
			this.feedItems[i].setListener(this);
			this.feedItems[i].setFlags(0);
		}

		this.feedSection[0].addItems(this.feedItems);
		this.homeTab.addItems(this.feedItems);
		String[] magazineNames = new String[DataPool.groups.homeData.relatedMagazineIds.length];
		for (int i = 0; i < magazineNames.length; i++) {
			magazineNames[i] = DataPool.groups.homeData.relatedMagazineNames[i];
		}

		// The strip starts without images. applyRelatedMagazineImages fills it once the covers
		// queued by queueImageDownloads arrive.
		this.recommendList = new PagerStrip(magazineNames, null);
		this.recommendList.setListener(this);
		this.recommendList.setVisible(true);
		this.feedSection[2].addItem(this.recommendList);
		this.homeTab.appendItem(this.feedSection[2]);
		this.homeTab.appendItem(this.recommendList);
		this.homeTab.appendItem(this.feedSection[3]);
		this.latestItems = new LabeledItem[latestCount];
		for (int i = 0; i < latestCount; i++) {
			this.latestItems[i] = new LabeledItem(
					new StringBuffer("[").append(DataPool.groups.homeData.latestTags[i]).append("]").toString(),
					DataPool.groups.homeData.latestSubtitles[i], DataPool.groups.homeData.latestTitles[i],
					DataPool.groups.homeData.latestTypes[i]);
			this.latestItems[i].setItemId(
					Integer.parseInt(new StringBuffer(String.valueOf(DataPool.groups.homeData.latestIds[i])).toString()));
			this.latestItems[i].setTimestamp(1L);
			this.latestItems[i].setListener(this);
			this.latestItems[i].setFlags(1);
			this.latestItems[i].setVisible(true);
			this.latestItems[i].setVisible(true);
		}

		this.feedSection[3].addItems(this.latestItems);
		this.homeTab.addItems(this.latestItems);
		this.homeTab.appendItem(this.feedSection[1]);
		this.articleItems = new EmojiTextItem[DataPool.groups.homeData.weiboIds.length];
		for (int i = 0; i < DataPool.groups.homeData.weiboIds.length; i++) {
			// When weiboOriginalFlags[i] is 0 a fixed prefix goes before the post text; any other
			// value leaves the text as is.
			this.articleItems[i] = new EmojiTextItem(DataPool.groups.homeData.weiboAuthors[i],
					new StringBuffer(String.valueOf(DataPool.groups.homeData.weiboOriginalFlags[i] == 0 ? "\u8f6c\u53d1 " : ""))
							.append(DataPool.groups.homeData.weiboTexts[i]).toString(),
					DataPool.groups.homeData.weiboTimes[i]);
			this.articleItems[i] = new EmojiTextItem(DataPool.groups.homeData.weiboAuthors[i],
					new StringBuffer(String.valueOf(DataPool.groups.homeData.weiboOriginalFlags[i] == 0 ? "\u8f6c\u53d1 " : ""))
							.append(DataPool.groups.homeData.weiboTexts[i]).toString(),
					DataPool.groups.homeData.weiboTimes[i], DataPool.groups.homeData.weiboSourceAuthors[i],
					DataPool.groups.homeData.weiboSourceTexts[i], DataPool.groups.homeData.weiboForwardCounts[i],
					DataPool.groups.homeData.weiboCommentCounts[i]);
			this.articleItems[i].setIndex(
					Integer.parseInt(new StringBuffer(String.valueOf(DataPool.groups.homeData.weiboIds[i])).toString()));
			Integer.parseInt(new StringBuffer(String.valueOf(DataPool.groups.homeData.weiboUserIds[i])).toString());
			this.articleItems[i].setTextColorMode(DataPool.groups.homeData.weiboColorModes[i]);
			this.articleItems[i].setEnabled(true);
			this.articleItems[i].setNightFlag(true);
			this.articleItems[i].setClickListener(this);
			this.feedSection[1].addItem(this.articleItems[i]);
			this.homeTab.appendItem(this.articleItems[i]);
			// Dividers go only between posts, so n posts get n−1 dividers and a single post gets
			// none.
			if (i != DataPool.groups.homeData.weiboIds.length - 1) {
				DividerItem divider;
				(divider = new DividerItem(1)).setCollapsed(false);
				divider.setEnabled(true);
				this.feedSection[1].addItem(divider);
				this.homeTab.appendItem(divider);
			}
		}

		// Passing false leaves the scroll position alone. Images are queued, then selection
		// returns to the top label.
		this.buildServiceSection(false);
		this.queueImageDownloads();
		this.homeTab.selectItem(this.homeTopLabel);
	}

	/**
	 * Section 5, the banner and the spacer are removed first, so a later call appends them again
	 * at the end of the panel instead of duplicating them.
	 */
	public final void buildServiceSection(boolean expand) {
		this.homeTab.removeItem(this.feedSection[5]);
		this.homeTab.removeItem(this.adBanner2);
		this.homeTab.removeItem(this.bottomSpacer);
		// When the service list is null only the empty section header is shown. Expanding it makes
		// onResult request the list.
		this.middlePart = DataPool.groups.serviceList;
		this.homeTab.appendItem(this.feedSection[5]);
		this.feedSection[5].setListener((ResultListener) this);
		if (this.middlePart != null) {
			int count = this.middlePart.channels.length;
			this.channelItems = new LabeledItem[count];
			for (int i = 0; i < this.channelItems.length; i++) {
				// An empty phone string gives no subtitle. Anything else is shown after a fixed
				// prefix.
				String phone = this.middlePart.channels[i].getPhone().equals("") ? null
						: new StringBuffer("\u5ba2\u670d\u7535\u8bdd:").append(this.middlePart.channels[i].getPhone()).toString();
				this.channelItems[i] = new LabeledItem(null, phone, this.middlePart.channels[i].getTitle(), 4);
				// The id is the channel's position in middlePart.channels, which onSelect uses to
				// look up type, target and phone.
				this.channelItems[i].setItemId(i);
				this.channelItems[i].setVisible(true);
				this.channelItems[i].setListener(this);
				this.channelItems[i].setFlags(4);
			}

			this.feedSection[5].addItems(this.channelItems);
			this.homeTab.addItems(this.channelItems);
			this.homeTab.removeItem(this.moreLabel);
			// Six channels add the more label; five or fewer do not. The label is removed above,
			// so repeated calls never leave two copies.
			if (count > 5) {
				this.feedSection[5].addItem(this.moreLabel);
				this.moreLabel.setListener(this);
				this.moreLabel.setVisible(true);
				this.homeTab.appendItem(this.moreLabel);
			}

			this.feedSection[5].render();
		}

		this.adBanner2.setEnabled(false);
		this.homeTab.appendItem(this.adBanner2);
		// Only callers that pass true get the service section scrolled into view.
		if (expand) {
			this.homeTab.ensureVisible(this.feedSection[5]);
		}

		// An invisible spacer stays the last item of the panel.
		this.bottomSpacer.setVisible(false);
		this.homeTab.appendItem(this.bottomSpacer);
	}

	/**
	 * The category grid's column count is the canvas width divided by the widest name plus 20
	 * pixels, capped at 5. For example, width 240 with a widest name of 40 gives 240/60 = 4
	 * columns; a widest name of 20 gives 6, which is capped to 5.
	 */
	public final void buildNewsTab() {
		this.newsTab.clearItems();
		this.newsTopLabel.setEnabled(true);
		this.newsTab.addItem(this.newsTopLabel);
		this.newsCategorySection = new ExpandableList("\u65b0\u95fb\u5206\u7c7b");
		Vector categoryNames = new Vector();
		int maxWidth = 0;
		for (int i = 0; i < DataPool.groups.newsData.categoryNames.length; i++) {
			String name = DataPool.groups.newsData.categoryNames[i];
			categoryNames.addElement(name);
			int width;
			if ((width = UiWidget.fontSmall.stringWidth(name)) > maxWidth) {
				maxWidth = width;
			}
		}

		int columns;
		if ((columns = MainMIDLet.getCanvas().getWidth() / (maxWidth + 20)) > 5) {
			columns = 5;
		}

		this.categoryLabels = new ChoiceGroup(3, categoryNames, columns, false);
		this.categoryLabels.setListener(this);
		this.newsCategorySection.addItem(this.categoryLabels);
		this.newsCategorySection.setExpanded(true);
		this.newsTab.addItem(this.newsCategorySection);
		// The choice group is added to the section and again to the panel, like the home sections'
		// children.
		this.newsTab.addItem(this.categoryLabels);
		if (DataPool.groups.newsData.topicIds != null) {
			this.detailLabels = new TextLabel[DataPool.groups.newsData.topicIds.length];
			for (int i = 0; i < this.detailLabels.length; i++) {
				this.detailLabels[i] = new TextLabel(DataPool.groups.newsData.topicNames[i], 214917, 16774293, true);
				// The long topic id is cast to int, keeping only its low 32 bits. In onSelect on
				// the news tab, a TextLabel selection sends a topic content request with bps 201.
				this.detailLabels[i].setValue((int) DataPool.groups.newsData.topicIds[i]);
				this.detailLabels[i].setListener(this);
				this.newsTab.addItem(this.detailLabels[i]);
			}

			// Each of the topic and hot-news groups gets a trailing divider only when its array is
			// non-null. The plain list gets none.
			this.newsTab.addItem(new DividerItem(1));
		}

		if (DataPool.groups.newsData.hotNewsIds != null) {
			this.detailItems = new LabeledItem[DataPool.groups.newsData.hotNewsIds.length];
			for (int i = 0; i < this.detailItems.length; i++) {
				this.detailItems[i] = new LabeledItem(
						new StringBuffer("[").append(DataPool.groups.newsData.hotNewsTags[i]).append("]").toString(),
						DataPool.groups.newsData.hotNewsSubtitles[i], DataPool.groups.newsData.hotNewsTitles[i],
						DataPool.groups.newsData.hotNewsTypes[i], true);
				this.detailItems[i].setItemId((int) DataPool.groups.newsData.hotNewsIds[i]);
				this.detailItems[i].setTimestamp(1L);
				this.detailItems[i].setListener(this);
				this.newsTab.addItem(this.detailItems[i]);
			}

			this.newsTab.addItem(new DividerItem(1));
		}

		if (DataPool.groups.newsData.listNewsIds != null) {
			this.moreItems = new LabeledItem[DataPool.groups.newsData.listNewsIds.length];
			for (int i = 0; i < this.moreItems.length; i++) {
				this.moreItems[i] = new LabeledItem(
						new StringBuffer("[").append(DataPool.groups.newsData.listNewsTags[i]).append("]").toString(),
						DataPool.groups.newsData.listNewsSubtitles[i], DataPool.groups.newsData.listNewsTitles[i],
						DataPool.groups.newsData.listNewsTypes[i]);
				this.moreItems[i].setItemId((int) DataPool.groups.newsData.listNewsIds[i]);
				this.moreItems[i].setTimestamp(1L);
				this.moreItems[i].setListener(this);
				this.newsTab.addItem(this.moreItems[i]);
			}
		}

		// The panel opens with the category section selected, not the top label.
		this.newsTab.selectItem(this.newsCategorySection);
	}

	/**
	 * Builds the magazine panel: a category grid plus a two-entry menu in an expanded section, an
	 * optional hidden official section with a cover strip, then one hidden section per category
	 * with magazine rows and a trailing "more" menu.
	 */
	public final void buildMagazineTab() {
		this.magazineNamesByCategory = DataPool.groups.homeData.magazineNames;
		this.magazineIdsByCategory = DataPool.groups.homeData.magazineIds;
		int categoryCount = DataPool.groups.homeData.magazineCategoryIds.length;
		this.labelArray = new TextLabel[categoryCount];
		this.channelItemRows = new ChoiceMenu[categoryCount][];
		this.magazineTopLabel.setEnabled(true);
		this.magazineTab.clearItems();
		this.magazineTab.addItem(this.magazineTopLabel);
		this.magazineCategorySection = new ExpandableList("\u62a5\u520a\u5206\u7c7b");
		Vector categoryNames = new Vector();
		int maxWidth = 0;
		for (int i = 0; i < DataPool.groups.homeData.magazineCategoryNames.length; i++) {
			// A category with 12 magazines is listed as its name followed by "(12)", and the width
			// of that full string feeds the column calculation.
			String name = new StringBuffer(String.valueOf(DataPool.groups.homeData.magazineCategoryNames[i])).append("(")
					.append(DataPool.groups.homeData.magazineCategoryCounts[i]).append(")").toString();
			int width;
			if ((width = UiWidget.fontSmall.stringWidth(name)) > maxWidth) {
				maxWidth = width;
			}
			categoryNames.addElement(name);
		}

		int columns;
		if ((columns = MainMIDLet.getCanvas().getWidth() / (maxWidth + 20)) > 5) {
			columns = 5;
		}

		this.magazineGroupChoice = new ChoiceGroup(3, categoryNames, columns, false);
		this.magazineGroupChoice.setListener(this);
		this.magazineCategorySection.addItem(this.magazineGroupChoice);
		DividerItem divider = new DividerItem(1);
		// Entry codes are 0 and 1 (the array defaults to 0). onSelect opens NewsListScreen2 with
		// the chosen code.
		this.magazineMenuChoice = new ChoiceMenu(new String[]{"\u00b7\u6700\u65b0\u66f4\u65b0", "\u00b7\u62a5\u520a\u6392\u884c"});
		this.magazineMenuChoice.setListener(this);
		ChoiceMenu menuChoice = this.magazineMenuChoice;
		int[] menuCodes = new int[2];
		menuCodes[1] = 1;
		menuChoice.setItemCodes(menuCodes);
		this.magazineCategorySection.addItem(divider);
		this.magazineCategorySection.addItem(this.magazineMenuChoice);
		this.magazineCategorySection.setExpanded(true);
		this.magazineTab.addItem(this.magazineCategorySection);
		this.magazineTab.addItem(this.magazineGroupChoice);
		// The same divider instance goes into the section and into the panel.
		this.magazineTab.addItem(divider);
		this.magazineTab.addItem(this.magazineMenuChoice);
		// Only the names are checked for null, but the caption also reads
		// officialMagazineIds.length, so both arrays must be present together.
		if (DataPool.groups.homeData.officialMagazineNames != null) {
			ExpandableList officialSection;
			(officialSection = new ExpandableList(new StringBuffer("\u5b98\u65b9\u63a8\u8350 \u00b7")
					.append(DataPool.groups.homeData.officialMagazineIds.length).append("\u00b7").toString())).setExpanded(true);
			officialSection.setVisible(false);
			this.magazineImageStrip = new PagerStrip(DataPool.groups.homeData.officialMagazineNames, null);
			this.magazineImageStrip.setListener(this);
			officialSection.addItem(this.magazineImageStrip);
			this.magazineTab.addItem(officialSection);
			this.magazineTab.addItem(this.magazineImageStrip);
		}

		// Each category's "more" menu carries the category index as its action code. onSelect
		// checks these menus before the magazine rows and opens NewsReaderScreen for them.
		this.magazineMoreMenus = new ChoiceMenu[categoryCount];
		for (int i = 0; i < categoryCount; i++) {
			this.magazineMoreMenus[i] = new ChoiceMenu(new String[]{"\u66f4\u591a"});
			this.magazineMoreMenus[i].setListener(this);
		}

		for (int i = 0; i < this.labelArray.length; i++) {
			ExpandableList categorySection;
			(categorySection = new ExpandableList(new StringBuffer(String.valueOf(DataPool.groups.homeData.magazineCategoryNames[i]))
					.append(" \u00b7\u5df2\u6709").append(DataPool.groups.homeData.magazineCategoryCounts[i])
					.append("\u79cd\u62a5\u520a\u00b7").toString())).setExpanded(true);
			categorySection.setVisible(false);
			this.magazineTab.addItem(categorySection);
			// 每行两本报刊，数量为奇数时最后一行只有一本
			this.channelItemRows[i] = new ChoiceMenu[this.magazineIdsByCategory[i].length % 2 == 0
					? this.magazineIdsByCategory[i].length / 2
					: this.magazineIdsByCategory[i].length / 2 + 1];
			// Five magazines give 5/2+1 = 3 rows. Rows 0 and 1 hold indices 0–1 and 2–3, and row 2
			// takes the odd item at index 4 and ends the loop. Four magazines give two full rows,
			// and an empty category gives no rows.
			int row = 0;
			while (row < this.channelItemRows[i].length) {
				if (this.magazineIdsByCategory[i].length % 2 == 0 || row != this.channelItemRows[i].length - 1) {
					String[] names = new String[2];
					int[] codes = new int[2];
					names[0] = this.magazineNamesByCategory[i][row << 1];
					names[1] = this.magazineNamesByCategory[i][(row << 1) + 1];
					// row << 1 is 2·row. Magazine ids are cast to int, so only their low 32 bits
					// become the row's item codes.
					codes[0] = (int) this.magazineIdsByCategory[i][row << 1];
					codes[1] = (int) this.magazineIdsByCategory[i][(row << 1) + 1];
					this.channelItemRows[i][row] = new ChoiceMenu(names);
					this.channelItemRows[i][row].enableWrapAround(true);
					this.channelItemRows[i][row].setListener(this);
					this.channelItemRows[i][row].setItemCodes(codes);
					categorySection.addItem(this.channelItemRows[i][row]);
					this.magazineTab.addItem(this.channelItemRows[i][row]);
					row++;
					continue;
				}
				String[] names = new String[1];
				int[] codes = new int[1];
				names[0] = this.magazineNamesByCategory[i][row << 1];
				codes[0] = (int) this.magazineIdsByCategory[i][row << 1];
				this.channelItemRows[i][row] = new ChoiceMenu(names);
				this.channelItemRows[i][row].setListener(this);
				this.channelItemRows[i][row].setItemCodes(codes);
				categorySection.addItem(this.channelItemRows[i][row]);
				this.magazineTab.addItem(this.channelItemRows[i][row]);
				break;
			}

			// Releases this category's rows in homeData once built. Because the fields share these
			// arrays, the rows are gone from them as well.
			DataPool.groups.homeData.magazineNames[i] = null;
			DataPool.groups.homeData.magazineIds[i] = null;
			this.magazineMoreMenus[i].setActionCode(i);
			categorySection.addItem(this.magazineMoreMenus[i]);
			this.magazineTab.appendItem(this.magazineMoreMenus[i]);
		}

		this.magazineTab.selectItem(this.magazineCategorySection);
	}

	/**
	 * The reply goes to a ServerReplyHandler for this screen, which feeds buildNovelTab. The
	 * status tip is shown before the task is queued.
	 */
	private void requestNovelHome() {
		this.showTip();
		UrlRequest request;
		(request = new UrlRequest(0, Config.urlNovelHome, new ServerReplyHandler(this))).putParam("uid",
				new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
		request.putParam("cp", "1");
		this.lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	/**
	 * Paint order sets stacking: carousel, head banner, toolbar, menu bar, float button and prompt
	 * bar, with the status panel and menu popup last so they draw over everything else.
	 */
	public final void paintContent(Graphics graphics) {
		this.carousel.paint(graphics);
		headBanner.paintContent(graphics);
		this.toolbar.paint(graphics);
		this.menuBar.paint(graphics);
		this.floatButton.paintContent(graphics);
		this.promptBar.paintContent(graphics);
		if (this.statusPanel != null) {
			this.statusPanel.paintContent(graphics);
		}

		if (this.menuPopup != null) {
			this.menuPopup.paintContent(graphics);
		}
	}

	public final void onActivate() {
		super.onActivate();
		this.carousel.relayout();
	}

	/**
	 * Keys go through navigate, then the base class, which can consume them. Otherwise, if the
	 * carousel has focus it takes the key, and key 32768 also moves focus back to the current tab,
	 * re-dispatching the key once the carousel is disabled. If the carousel lacks focus, a
	 * toolbar-consumed 4096 gives the carousel focus and selects the tab's top label. The result
	 * is 0 on every path.
	 */
	public final int adjust(int key) {
		navigate(key);
		if (super.handleKey(key)) {
			return 0;
		}

		if (this.carousel.isEnabled()) {
			this.carousel.handleKey(key);
			if (key == 32768) {
				this.carousel.setEnabled(false);
				if (this.toolbar.getSelectedIndex() == 0) {
					if (this.homeTopLabel.isEnabled()) {
						// This recursive call sees the carousel disabled, so it takes the toolbar
						// branch below instead of recursing again.
						this.adjust(key);
					}
				} else if (this.toolbar.getSelectedIndex() == 1) {
					if (this.newsTopLabel.isEnabled()) {
						this.adjust(key);
					}
				} else if (this.toolbar.getSelectedIndex() == 2) {
					if (this.magazineTopLabel.isEnabled()) {
						this.adjust(key);
					}
				} else if (this.toolbar.getSelectedIndex() == 3 && this.novelTopLabel.isEnabled()) {
					this.adjust(key);
				}
			}
		} else if (this.toolbar.handleKey(key) && key == 4096) {
			this.carousel.setEnabled(true);
			TextLabel topLabel;
			switch (this.toolbar.getSelectedIndex()) {
			case 0:
				topLabel = this.homeTopLabel;
				break;
			case 1:
				topLabel = this.newsTopLabel;
				break;
			case 2:
				topLabel = this.magazineTopLabel;
				break;
			case 3:
				topLabel = this.novelTopLabel;
				break;
			default:
				topLabel = null;
				break;
			}
			// For any index other than 0–3 the top label is null and is passed to selectItem as
			// is.
			this.toolbar.getSelectedItem().selectItem(topLabel);
		}

		if (this.statusPanel == null && this.menuPopup == null && this.promptBar.selected && this.floatButton.selected
				&& key != 2 && key != 16 && key != 4 && key != 8 && key == 2048) {
			this.onCommand(this.collapseCommand, 0);
		}

		return 0;
	}

	/**
	 * Only the four top labels react here. Selecting any of them hands focus to the carousel.
	 */
	public final void onValueChanged(CanvasItem item) {
		if (item.equals(this.homeTopLabel)) {
			this.carousel.setEnabled(true);
			return;
		}
		if (item.equals(this.newsTopLabel)) {
			this.carousel.setEnabled(true);
			return;
		}
		if (item.equals(this.magazineTopLabel)) {
			this.carousel.setEnabled(true);
			return;
		}
		if (item.equals(this.novelTopLabel)) {
			this.carousel.setEnabled(true);
		}
	}

	/**
	 * While the status panel shows, its pressed button decides between opening the update URL and
	 * exiting, or hiding the panel. Otherwise, if the latest section is enabled, expanded and in
	 * state 1, the latest id at its selected index is requested.
	 */
	public final void onIndexChanged(int index) {
		if (this.statusPanel != null && !this.statusPanel.selected) {
			if (this.statusPanel.leftButton.isPressed()) {
				if (this.statusPanel.leftButton.getText().equals("\u8fdb\u5165")
						&& DataPool.groups.updateInfo.getUpdateType() == 1) {
					try {
						MainMIDLet.instance.platformRequest(DataPool.groups.updateInfo.getDownloadUrl());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				MainMIDLet.instance.exitApp();
				return;
			}
			if (this.statusPanel.rightButton.isPressed()) {
				this.hideStatus();
				return;
			}
		} else if (this.feedSection[3].isEnabled() && this.feedSection[3].isExpanded()
				&& this.feedSection[3].getState() == 1) {
			this.showTip();
			UrlRequest request;
			(request = new UrlRequest(2006, Config.NEWS_DETAIL)).putParam("nid", new StringBuffer(
					String.valueOf(DataPool.groups.homeData.latestIds[this.feedSection[3].getSelectedIndex()])).toString());
			this.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		}
	}

	/**
	 * Code 131072 runs the same path as the status panel's left button, and 262144 the same as its
	 * right button; other codes do nothing.
	 */
	public final void onIndexSelected(int code) {
		switch (code) {
		case 131072:
			if (this.statusPanel.leftButton.getText().equals("\u8fdb\u5165") && DataPool.groups.updateInfo.getUpdateType() == 1) {
				try {
					MainMIDLet.instance.platformRequest(DataPool.groups.updateInfo.getDownloadUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			MainMIDLet.instance.exitApp();
			return;
		case 262144:
			this.hideStatus();
			break;
		default:
			break;
		}
	}

	public final void onVisibilityChanged(boolean visible) {
		this.buildMenu();
	}

	/**
	 * Every region whose id equals the current region id is pre-checked. Duplicate ids would check
	 * more than one entry.
	 */
	public static void showOptionDialog(int mode) {
		Vector regionNames = new Vector();
		boolean[] checked = new boolean[DataPool.groups.homeData.regionNames.length];
		for (int i = 0; i < checked.length; i++) {
			regionNames.addElement(DataPool.groups.homeData.regionNames[i]);
			if (DataPool.groups.homeData.regionIds[i] == DataPool.groups.homeData.getRegionId()) {
				checked[i] = true;
			} else {
				checked[i] = false;
			}
		}

		PreferenceScreen dialog;
		(dialog = new PreferenceScreen(regionNames, mode)).applyFlags(checked);
		MainMIDLet.getCanvas().setScreen(dialog, true);
	}

	/**
	 * On the first tab the menu is rebuilt before anything else, then the base class handles the
	 * command, then the branches below match it. logCommand and the download, read-settings and
	 * bookmark commands reach no branch here.
	 */
	public final void onCommand(Command2 command, int index) {
		if (this.toolbar.getSelectedIndex() == 0) {
			this.buildMenu();
		}

		super.onCommand(command, index);
		if (command == this.trafficCommand) {
			this.showSimplePrompt(new StringBuffer("\u672c\u6b21\u6d41\u91cf:").append(DownloadData.formatMemorySize())
					.append("\nhttp\u8fde\u63a5\u6570:").append(DownloadData.downloadCount).toString(), "", "\u8fd4\u56de");
			return;
		}

		// The title tested here is the left label that the exit branch below passes to showPrompt,
		// so confirming that prompt exits the app.
		if (command == this.leftCommand && command.getTitle().equals("\u786e\u8ba4")) {
			MainMIDLet.instance.exitApp();
			return;
		}

		if (command != this.logCommand) {
			if (command.equals(this.navigateCommand)) {
				this.showMenu(this.tabNames);
				return;
			}
			if (command.equals(this.settingsCommand)) {
				showOptionDialog(0);
				return;
			}
			if (command.equals(this.refreshCommand)) {
				// On the novel tab, refresh only reloads the novel home. Every other tab sends the
				// general refresh request.
				if (this.toolbar.getSelectedItem() == this.novelTab) {
					this.requestNovelHome();
					return;
				}
				// Clearing the shared service list means the next buildServiceSection stores a
				// null middlePart, so expanding the service section fetches it again.
				DataPool.groups.serviceList = null;
				currentTab = this.toolbar.getSelectedIndex();
				this.showTip();
				UrlRequest request;
				(request = new UrlRequest(2001, Config.urlRefresh)).putParam("ct", AppConfig.channel);
				request.putParam("sv", AppConfig.buildId);
				request.putParam("uid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
				this.lastRequestId = request.timestamp;
				request.putParam("mcid", new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getTimestamp())).toString());
				DataPool.getInstance().addTask(request);
				return;
			}
			if (command.equals(this.favoritesCommand)) {
				this.showTip();
				this.requestCollection(1, 1);
				return;
			}
			if (command.equals(this.searchCommand)) {
				int searchType;
				if (this.toolbar.getSelectedItem() == this.novelTab) {
					searchType = 1;
				} else {
					searchType = 0;
				}
				MainMIDLet.getCanvas().setScreen(new SearchForm(searchType, 1), true);
				return;
			}
			if (command.equals(this.loginCommand)) {
				MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
				return;
			}
			if (!command.equals(this.downloadCommand) && !command.equals(this.readSettingsCommand)
					&& !command.equals(this.bookmarkCommand)) {
				if (command.equals(this.recommendCommand)) {
					this.showTip();
					UrlRequest request;
					(request = new UrlRequest(2136, Config.SHARE)).putParam("nid", "0");
					request.putParam("mnews", "0");
					request.putParam("sharetype", "2");
					DataPool.getInstance().addTask(request);
					this.lastRequestId = request.timestamp;
					return;
				}
				if (command.equals(this.helpCommand)) {
					MainMIDLet.getCanvas().setScreen(new FeedbackPage(DataPool.groups.updateInfo), true);
					return;
				}
				if (command.equals(this.logoutCommand)) {
					// Logout is sent only when the update info's force flag is set. Otherwise a
					// notice appears and no request is made.
					if (DataPool.groups.updateInfo.isForceUpdate()) {
						this.showTip();
						UrlRequest request;
						(request = new UrlRequest(2011, Config.urlLogout)).putParam("uid",
								new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
						this.lastRequestId = request.timestamp;
						DataPool.getInstance().addTask(request);
						return;
					}
					this.showSimplePrompt("\u60a8\u5df2\u5904\u4e8e\u6ce8\u9500\u72b6\u6001!", null, "\u8fd4\u56de");
					return;
				}
				if (command.equals(this.homeCommand)) {
					this.toolbar.setSelectedIndex(0);
					this.buildMenu();
					return;
				}
				if (command.equals(this.exitCommand)) {
					this.closeMenu();
					this.showPrompt("\u662f\u5426\u9000\u51fa\u767e\u95fb?", "\u786e\u8ba4", "\u53d6\u6d88", true);
					return;
				}
				// On the home tab, an item at or below the service section collapses that section
				// by sending it key 65536, then selects and scrolls to it. Items above it are
				// activated instead. Nothing happens when the ad banner is selected. Other tabs
				// activate their selected item.
				if (command.equals(this.collapseCommand)) {
					if (this.toolbar.getSelectedItem() == this.homeTab) {
						CanvasItem current;
						if (!(current = (CanvasItem) this.homeTab.getItems().elementAt(this.homeTab.getSelectedIndex()))
								.equals(this.adBanner2)) {
							if (this.homeTab.indexOfItem(current) >= this.homeTab.indexOfItem(this.feedSection[5])) {
								this.feedSection[5].handleKey(65536);
								this.homeTab.selectItem(this.feedSection[5]);
								this.homeTab.scrollToItem(this.feedSection[5]);
								return;
							}
							this.homeTab.activateSelected();
							return;
						}
					} else {
						if (this.toolbar.getSelectedItem() == this.newsTab) {
							this.newsTab.activateSelected();
							return;
						}
						if (this.toolbar.getSelectedItem() == this.magazineTab) {
							this.magazineTab.activateSelected();
							return;
						}
						if (this.toolbar.getSelectedItem() == this.novelTab) {
							this.novelTab.activateSelected();
							return;
						}
					}
				} else {
					if (command.equals(this.regionCommand)) {
						showOptionDialog(0);
						return;
					}
					if (command.equals(this.rightCommand)) {
						this.hideBanner();
						return;
					}
					// The two status labels repeat the status panel's left and right button
					// behaviour.
					if (command.equals(this.statusLabel1)) {
						if (this.statusPanel.leftButton.getText().equals("\u8fdb\u5165")
								&& DataPool.groups.updateInfo.getUpdateType() == 1) {
							try {
								MainMIDLet.instance.platformRequest(DataPool.groups.updateInfo.getDownloadUrl());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						MainMIDLet.instance.exitApp();
						return;
					}
					if (command.equals(this.statusLabel2)) {
						this.hideStatus();
						return;
					}
					// This title matches the left label of the prompt that onVisibility shows, so
					// accepting that prompt hides the banner and opens the region dialog.
					if (command.getTitle().equals("\u786e\u5b9a")) {
						this.hideBanner();
						showOptionDialog(0);
					}
				}
			}
		}
	}

	/**
	 * Every selection first clears carouselOpened and disables the ad, then dispatches on widget
	 * type or identity. List items open news detail, strips record a stat and store the chosen
	 * magazine in rankEntry, and choice widgets switch screens.
	 */
	public final void onSelect(UiWidget widget, int id) {
		this.carouselOpened = false;
		this.setAdEnabled(false);
		if (widget instanceof LabeledItem) {
			// On the news tab every list item sends bps 104, whatever its flags.
			if (this.toolbar.getSelectedItem() == this.newsTab) {
				this.showTip();
				UrlRequest request;
				(request = new UrlRequest(2006, Config.NEWS_DETAIL)).putParam("nid", new StringBuffer(String.valueOf(id)).toString());
				request.putParam("bps", "104");
				request.putParam("mid", new StringBuffer(String.valueOf(((LabeledItem) widget).getTimestamp())).toString());
				this.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (((LabeledItem) widget).getFlags() != 4) {
				this.showTip();
				UrlRequest request;
				(request = new UrlRequest(2006, Config.NEWS_DETAIL)).putParam("nid", new StringBuffer(String.valueOf(id)).toString());
				if (((LabeledItem) widget).getFlags() == 2) {
					request.putParam("mnews", "1");
					request.putParam("bps", "110");
				}
				request.putParam("mid", new StringBuffer(String.valueOf(((LabeledItem) widget).getTimestamp())).toString());
				if (((LabeledItem) widget).getFlags() == 0) {
					request.putParam("bps", "102");
				} else if (((LabeledItem) widget).getFlags() == 1) {
					request.putParam("bps", "103");
				}
				this.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			// Flag 4 items index the service snapshot by their position id. Type 0 does nothing.
			// Types 1 and 2 open the target as a single ad news page with detail-screen ads
			// disabled. Any other type is passed to onItemAction with its target and phone.
			int action = this.middlePart.channels[id].getType();
			String url = this.middlePart.channels[id].getTarget();
			String phone = this.middlePart.channels[id].getPhone();
			if (action != 0) {
				this.setAdEnabled(true);
				if (action != 1 && action != 2) {
					this.onItemAction(action, url, phone);
					return;
				}
				this.showTip();
				NewsDetailScreen.adsDisabled = true;
				UrlRequest request = new UrlRequest(2006, Config.NEWS_DETAIL);
				long newsId = this.middlePart.channels[id].getId();
				request.putParam("nid", new StringBuffer(String.valueOf(newsId)).toString());
				request.putParam("mid", "1");
				request.putParam("isOne", "y");
				request.putParam("p", "1");
				request.putParam("mnews", "0");
				request.putParam("isad", "1");
				this.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
		} else if (widget.equals(this.magazineImageStrip)) {
			// Selecting an official cover records stat code 402 and stores its id and name. No
			// request or screen change is made here.
			if (DataPool.groups.homeData.officialMagazineIds != null) {
				this.sendPlayStat((int) DataPool.groups.homeData.officialMagazineIds[this.magazineImageStrip.getSelectedIndex()], 402);
				AppConfig.selectedId = new StringBuffer(String.valueOf(
						DataPool.groups.homeData.officialMagazineIds[this.magazineImageStrip.getSelectedIndex()])).toString();
				if (DataPool.groups.rankEntry == null) {
					DataPool.groups.rankEntry = new RankEntry();
				}
				DataPool.groups.rankEntry.setName(DataPool.groups.homeData.officialMagazineNames[this.magazineImageStrip.getSelectedIndex()]);
				DataPool.groups.rankEntry.setId(DataPool.groups.homeData.officialMagazineIds[this.magazineImageStrip.getSelectedIndex()]);
				return;
			}
		} else {
			if (widget instanceof EmojiTextItem) {
				this.showTip();
				UrlRequest request;
				(request = new UrlRequest(1037, Config.TOPIC_DETAIL)).putParam("tid", new StringBuffer(String.valueOf(id)).toString());
				// Both uid and ouid come from the same session user id.
				request.putParam("uid", SessionState.userId);
				request.putParam("ouid", new StringBuffer(String.valueOf(SessionState.userId)).toString());
				request.putParam("p", "1");
				request.putParam("into", "1");
				this.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
				return;
			}
			if (widget.equals(this.magazineMenuChoice)) {
				MainMIDLet.getCanvas().setScreen(new NewsListScreen2(id), true);
				return;
			}
			if (widget.equals(this.categoryLabels)) {
				MainMIDLet.getCanvas().setScreen(new NewsCategoryScreen(this.categoryLabels.getLastSelectedIndex()), true);
				return;
			}
			if (widget.equals(this.magazineGroupChoice)) {
				MainMIDLet.getCanvas().setScreen(new NewsReaderScreen(this.magazineGroupChoice.getLastSelectedIndex()), true);
				return;
			}
			// Related magazine covers follow the official strip's path but record stat code 401.
			if (widget.equals(this.recommendList)) {
				this.sendPlayStat((int) DataPool.groups.homeData.relatedMagazineIds[this.recommendList.getSelectedIndex()], 401);
				AppConfig.selectedId = new StringBuffer(String.valueOf(
						DataPool.groups.homeData.relatedMagazineIds[this.recommendList.getSelectedIndex()])).toString();
				if (DataPool.groups.rankEntry == null) {
					DataPool.groups.rankEntry = new RankEntry();
				}
				DataPool.groups.rankEntry.setName(DataPool.groups.homeData.relatedMagazineNames[this.recommendList.getSelectedIndex()]);
				DataPool.groups.rankEntry.setId(DataPool.groups.homeData.relatedMagazineIds[this.recommendList.getSelectedIndex()]);
				return;
			}
			if (widget.equals(this.adBanner2)) {
				// An ad id of 0 makes a banner selection do nothing.
				if (DataPool.groups.adInfo.getAdId() != 0L) {
					this.showTip();
					UrlRequest request;
					(request = new UrlRequest(2006, Config.NEWS_DETAIL)).putParam("nid",
							new StringBuffer(String.valueOf(DataPool.groups.adInfo.getAdId())).toString());
					request.putParam("bps", "111");
					this.lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
			} else {
				// The carousel's selected index picks from carouselNewsIds, so that array must
				// cover every carousel title.
				if (widget.equals(this.carousel)) {
					this.showTip();
					UrlRequest request;
					(request = new UrlRequest(2006, Config.NEWS_DETAIL)).putParam("nid", new StringBuffer(
							String.valueOf(DataPool.groups.homeData.carouselNewsIds[this.carousel.getSelectedIndex()])).toString());
					request.putParam("bps", "101");
					this.lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					this.carouselOpened = true;
					return;
				}
				// This request uses task 2124 with an empty ptype, while onResult's service list
				// request uses 2123 with ptype 1.
				if (widget.equals(this.moreLabel)) {
					this.showTip();
					UrlRequest request;
					(request = new UrlRequest(2124, Config.softwareListUrl)).putParam("ptype", "");
					request.putParam("p", "1");
					this.lastRequestId = request.timestamp;
					DataPool.getInstance().addTask(request);
					return;
				}
				// The category "more" menus are checked first and open NewsReaderScreen with their
				// id. Any other ChoiceMenu is a magazine row: stat 403 is recorded and rankEntry
				// takes the row's selected name and the selected id. Anything else requests the
				// magazine list and opens a reader with the selected item's value, which must be a
				// TextLabel or the cast throws.
				if (this.toolbar.getSelectedItem().equals(this.magazineTab)) {
					boolean handled = false;
					if (this.magazineMoreMenus != null) {
						for (int i = 0; i < this.magazineMoreMenus.length; i++) {
							if (widget == this.magazineMoreMenus[i]) {
								MainMIDLet.getCanvas().setScreen(new NewsReaderScreen(id), true);
								handled = true;
								break;
							}
						}
					}
					if (!handled) {
						if (widget instanceof ChoiceMenu) {
							this.sendPlayStat(id, 403);
							if (DataPool.groups.rankEntry == null) {
								DataPool.groups.rankEntry = new RankEntry();
							}
							AppConfig.selectedId = new StringBuffer(String.valueOf(id)).toString();
							DataPool.groups.rankEntry.setName(((ChoiceMenu) widget).getItems()[((ChoiceMenu) widget).getSelectedIndex()]);
							DataPool.groups.rankEntry.setId((long) id);
							return;
						}
						this.showTip();
						UrlRequest request;
						(request = new UrlRequest(2002, Config.urlMagazineList)).putParam("pageNum", "1");
						this.lastRequestId = request.timestamp;
						DataPool.getInstance().addTask(request);
						MainMIDLet.getCanvas().setScreen(new NewsReaderScreen(((TextLabel) this.magazineTab.getItems()
								.elementAt(this.magazineTab.getSelectedIndex())).getValue()), true);
						return;
					}
				} else if (this.toolbar.getSelectedItem() == this.newsTab) {
					if (widget instanceof TextLabel) {
						this.showTip();
						UrlRequest request;
						(request = new UrlRequest(2125, Config.TOPIC_CONTENT)).putParam("nid", new StringBuffer(String.valueOf(id)).toString());
						request.putParam("bps", "201");
						this.lastRequestId = request.timestamp;
						DataPool.getInstance().addTask(request);
						return;
					}
					for (int i = 0; i < ((Object[]) null).length; i++) {
						if (widget == null) {
							MainMIDLet.getCanvas().setScreen(new NewsCategoryScreen(i), true);
						}
					}
					return;
				}
			}
		}
	}

	/**
	 * Runs when a tab is refreshed. The home, magazine and novel tabs queue their covers, and the
	 * rest clear the queue. The weibo tab opens WeiboScreen, and a novel tab without data requests
	 * it. The menu is rebuilt last so it matches the new tab.
	 */
	public final void refresh(int tabIndex) {
		currentTab = tabIndex;
		ItemListPanel tab;
		if ((tab = this.toolbar.getSelectedItem()) == this.homeTab) {
			this.tabNames = this.homeMenuNames;
		} else {
			this.tabNames = this.tabMenuNames;
		}

		if (tab != this.homeTab && tab != this.magazineTab && tab != this.novelTab) {
			MessageQueue.getInstance().clearMessages();
		} else {
			this.queueImageDownloads();
		}

		if (tab == this.weiboTab) {
			WeiboScreen.show();
		} else if (tab == this.novelTab && !this.novelLoaded) {
			this.requestNovelHome();
		}

		this.buildMenu();
	}

	public final ImageItem getBannerView() {
		return this.adBanner2;
	}

	public final Carousel getCarousel() {
		return this.carousel;
	}

	public final ItemListPanel getHomeTab() {
		return this.homeTab;
	}

	/**
	 * Selects the first toolbar entry.
	 */
	public final void resetTabIndex(int index) {
		this.toolbar.setSelectedIndex(0);
	}

	/**
	 * Leaves the carousel first by sending key 32768. Key 8192 moves one tab left and stops at
	 * index 0; key 16384 moves one tab right up to index 3, so from index 3 nothing changes.
	 */
	public final void onTabSwitch(int key) {
		this.adjust(32768);
		int index = this.toolbar.getSelectedIndex();
		if (key == 8192) {
			if (--index >= 0) {
				this.toolbar.setSelectedIndex(index);
				return;
			}
		} else if (key == 16384 && ++index <= 3) {
			this.toolbar.setSelectedIndex(index);
		}
	}

	/**
	 * An open status panel takes every press. A hit inside the carousel's inclusive bounds either
	 * sends key 65536 when the carousel has focus, or selects the current tab's top label, which
	 * gives the carousel focus through onValueChanged. Presses elsewhere go to the toolbar,
	 * leaving the carousel first, or to the menu bar when it is open.
	 */
	public final void onPressed(int x, int y) {
		if (this.statusPanel != null && !this.statusPanel.selected) {
			this.statusPanel.onPressed(x, y);
			return;
		}

		if (x <= this.carousel.getPosX() + this.carousel.getWidth2() && x >= this.carousel.getPosX()
				&& y >= this.carousel.getPosY() && y <= this.carousel.getPosY() + this.carousel.getHeight2()) {
			if (this.carousel.isEnabled()) {
				this.adjust(65536);
				return;
			}
			if (this.toolbar.getSelectedIndex() == 0) {
				this.homeTab.selectItem(this.homeTopLabel);
				this.onValueChanged(this.homeTopLabel);
				this.homeTab.relayout();
				return;
			}
			if (this.toolbar.getSelectedIndex() == 1) {
				this.newsTab.selectItem(this.newsTopLabel);
				this.onValueChanged(this.newsTopLabel);
				return;
			}
			if (this.toolbar.getSelectedIndex() == 2) {
				this.magazineTab.selectItem(this.magazineTopLabel);
				this.onValueChanged(this.magazineTopLabel);
				return;
			}
			if (this.toolbar.getSelectedIndex() == 3) {
				this.novelTab.selectItem(this.novelTopLabel);
				this.onValueChanged(this.novelTopLabel);
				return;
			}
		} else {
			if (!this.menuBar.isOpen() && this.floatButton.selected && this.promptBar.selected && this.statusPanel == null) {
				if (this.carousel.isEnabled()) {
					this.adjust(32768);
					this.toolbar.onPointerPressed(x, y);
					return;
				}
				this.toolbar.onPointerPressed(x, y);
				return;
			}
			if (this.menuBar.isOpen()) {
				this.menuBar.handlePointerPress(x, y);
			}
		}
	}

	public final void onVisibility(boolean visible) {
		// The reading-preference prompt appears once: the flag is cleared straight after showing
		// it, and onCommand handles its confirm title.
		if (DataPool.groups.updateInfo.showDialog) {
			this.showSimplePrompt("\u662f\u5426\u8bbe\u7f6e\u9605\u8bfb\u504f\u597d?", "\u786e\u5b9a", "\u53d6\u6d88");
			DataPool.groups.updateInfo.showDialog = false;
		}

		// Becoming visible while the weibo tab is selected switches back to the first tab.
		if (this.toolbar.getSelectedItem() == this.weiboTab) {
			this.resetTabIndex(0);
		}

		this.toolbar.setPressed(false);
	}

	public final void onFocusChange(boolean focused) {
		// The carousel is invalidated before the base class handles the focus change.
		this.carousel.invalidate();
		super.onFocusChange(focused);
	}

	public final void onResult(ExpandableList section) {
		// The service list is loaded lazily. Expanding slot 5 with no snapshot sends the request,
		// and an already loaded list sends nothing.
		if (section.equals(this.feedSection[5]) && this.middlePart == null && this.feedSection[5].isExpanded()) {
			this.showTip();
			UrlRequest request;
			(request = new UrlRequest(2123, Config.softwareListUrl)).putParam("ptype", "1");
			request.putParam("p", "1");
			this.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		}
	}

	/**
	 * Indices 0–4 select a tab, on this screen if it is the canvas's cached screen, otherwise
	 * after popping back to the cached screen. If that tab is already selected the selection is
	 * left alone. 5 opens search, 6 requests the task award and 7 runs the exit command.
	 */
	public final void onMenuSelected(UiWidget widget, int index) {
		if (widget.equals(this.menuPopup)) {
			this.closeMenu();
			switch (index) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 4:
				if (MainMIDLet.getCanvas().currentScreen.equals(MainMIDLet.getCanvas().cachedScreen)) {
					if (this.toolbar.getSelectedIndex() != index) {
						this.toolbar.setSelectedIndex(index);
						return;
					}
					break;
				}
				MainMIDLet.getCanvas().popTo(MainMIDLet.getCanvas().cachedScreen);
				if (MainMIDLet.getCanvas().cachedScreen.toolbar.getSelectedIndex() != index) {
					MainMIDLet.getCanvas().cachedScreen.toolbar.setSelectedIndex(index);
					return;
				}
				break;
			case 5:
				MainMIDLet.getCanvas().setScreen(new SearchForm(0, 0), true);
				return;
			case 6:
				new TaskScreen().requestAward(this);
				return;
			case 7:
				this.onCommand(this.exitCommand, 0);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fills the novel panel from the reply's "ZRWT" node: a group grid, a recommended cover strip,
	 * then three lists whose captions and keys come from indices 1–3 of the arrays below. A null
	 * reply changes nothing and leaves novelLoaded false, so refresh asks again.
	 */
	static void buildNovelTab(HomeScreen screen, ConfigNode response) {
		if (response != null) {
			ConfigNode root = response.getFirstChild("ZRWT");
			String[] captions = {"\u5c0f\u8bf4\u63a8\u8350", "\u5c0f\u8bf4\u6392\u884c", "\u65b0\u4e66\u4e0a\u67b6",
					"\u6700\u65b0\u66f4\u65b0", "\u5c0f\u8bf4\u5206\u7c7b"};
			String[] keys = {"commend", "novelRank", "lastnupdatenovel", "lastupdatechapter", "novelgrp"};
			screen.novelLoaded = true;
			screen.novelTopLabel.setEnabled(true);
			screen.novelTab.clearItems();
			screen.novelTab.appendItem(screen.novelTopLabel);
			// The widest-name search starts from the width of a fixed three-character string, so
			// short group names never shrink the columns below that width.
			int maxWidth = UiWidget.fontSmall.stringWidth("\u5728\u5728\u5728");
			Vector groupRecords = root.getFirstChild(keys[4]).getChildren("record");
			Vector groupNames = new Vector();
			screen.novelGroupIds = new int[groupRecords.size()];
			screen.novelGroupNames = new String[groupRecords.size()];
			for (int i = 0; i < groupRecords.size(); i++) {
				ConfigNode record;
				String name = (record = (ConfigNode) groupRecords.elementAt(i)).getString("name");
				int width;
				if ((width = UiWidget.fontSmall.stringWidth(name)) > maxWidth) {
					maxWidth = width;
				}
				groupNames.addElement(name);
				screen.novelGroupIds[i] = record.getInt("id");
				screen.novelGroupNames[i] = name;
			}

			int columns;
			if ((columns = MainMIDLet.getCanvas().getWidth() / (maxWidth + 20)) > 5) {
				columns = 5;
			}

			// This grid reports to an ItemSelectHandler for the screen, not to the screen itself.
			screen.novelGroupChoice = new ChoiceGroup(3, groupNames, columns);
			screen.novelGroupChoice.setListener(new ItemSelectHandler(screen));
			screen.novelGroupSection = new ExpandableList(captions[4]);
			screen.novelGroupSection.addItem(screen.novelGroupChoice);
			screen.novelTab.addItem(screen.novelGroupSection);
			screen.novelTab.addItem(screen.novelGroupChoice);
			screen.novelGroupSection.setExpanded(true);
			Vector recommendRecords;
			String[] recommendNames = new String[(recommendRecords = root.getFirstChild(keys[0]).getChildren("record")).size()];
			int[] recommendIds = new int[recommendRecords.size()];
			for (int i = 0; i < recommendRecords.size(); i++) {
				ConfigNode record = (ConfigNode) recommendRecords.elementAt(i);
				recommendNames[i] = record.getString("name");
				recommendIds[i] = record.getInt("id");
			}

			// The cover array is created with the same length as the ids, which
			// queueImageDownloads relies on when it indexes both with one loop.
			DataPool.groups.novelRecommendIds = recommendIds;
			DataPool.groups.novelCovers = new ImageCache[recommendRecords.size()];
			screen.imageStrip = new PagerStrip(recommendNames, null);
			screen.imageStrip.setValues(recommendIds);
			screen.imageStrip.setListener(new SelectionHandler(screen));
			screen.novelRecommendSection = new ExpandableList(captions[0]);
			// An empty recommendation list still adds the section header, but no strip.
			if (recommendRecords.size() > 0) {
				screen.novelRecommendSection.addItem(screen.imageStrip);
			}
			screen.novelTab.addItem(screen.novelRecommendSection);
			if (recommendRecords.size() > 0) {
				screen.novelTab.addItem(screen.imageStrip);
			}
			screen.novelRecommendSection.setExpanded(true);
			screen.novelListSections = new ExpandableList[captions.length];
			screen.novelListItems = new LabeledItem[captions.length][];
			screen.moreLabels = new WrapLabel[captions.length];
			// Per-list bps codes indexed by list number: 602, 604 and 606 for lists 1–3. Slot 0 is
			// never read.
			int[] bpsCodes = new int[4];
			bpsCodes[1] = 602;
			bpsCodes[2] = 604;
			bpsCodes[3] = 606;
			for (int list = 1; list < 4; list++) {
				screen.novelListSections[list] = new ExpandableList(captions[list]);
				Vector listRecords = root.getFirstChild(keys[list]).getChildren("record");
				screen.novelListItems[list] = new LabeledItem[listRecords.size()];
				for (int i = 0; i < listRecords.size(); i++) {
					ConfigNode record;
					String name = (record = (ConfigNode) listRecords.elementAt(i)).getString("name");
					// 排行榜条目前加序号
					if (list == 1) {
						// The third record, named "Name", is shown as "3.Name".
						name = new StringBuffer(String.valueOf(i + 1)).append(".").append(name).toString();
					}
					int novelId = record.getInt("id");
					screen.novelListItems[list][i] = new LabeledItem(null, null, name, 3);
					screen.novelListItems[list][i].setItemId(novelId);
					int bps = bpsCodes[list];
					screen.novelListItems[list][i].setListener(new ActionForwarder(screen, bps));
				}
				screen.moreLabels[list] = new WrapLabel("\u66f4\u591a", 84880);
				screen.moreLabels[list].setTag(list);
				screen.moreLabels[list].setNormalColor(0);
				screen.moreLabels[list].setVisible(true);
				// Lists 1, 2 and 3 give rank types 10, 5 and 6 to their "more" label's callback.
				int rankType;
				switch (list) {
				case 1:
					rankType = 10;
					break;
				case 2:
					rankType = 5;
					break;
				case 3:
					rankType = 6;
					break;
				default:
					rankType = 10;
					break;
				}
				screen.moreLabels[list].setListener(new ActionCallback(screen, rankType));
				screen.novelListSections[list].addItems(screen.novelListItems[list]);
				screen.novelListSections[list].addItem(screen.moreLabels[list]);
				screen.novelListSections[list].setExpanded(true);
				screen.novelTab.appendItem(screen.novelListSections[list]);
				screen.novelTab.addItems(screen.novelListItems[list]);
				screen.novelTab.appendItem(screen.moreLabels[list]);
			}

			// novelLoaded is already true here, so if the novel tab is selected its covers are
			// queued straight away.
			screen.queueImageDownloads();
			screen.novelTab.selectItem(screen.novelGroupSection);
		}
	}

	/**
	 * An id not found in novelGroupIds falls back to index 0 and is still sent as the group id.
	 */
	static void requestNovelGroup(HomeScreen screen, int groupId) {
		int groupIndex = 0;
		for (int i = 0; i < screen.novelGroupIds.length; i++) {
			if (screen.novelGroupIds[i] == groupId) {
				groupIndex = i;
				break;
			}
		}

		screen.showTip();
		UrlRequest request;
		(request = new UrlRequest(0, Config.urlNovelGroup, new ResponseHandler(screen, groupIndex))).putParam("cp", "1");
		request.putParam("novelGrpId", new StringBuffer().append(groupId).toString());
		request.putParam("bps", "621");
		screen.lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	/**
	 * The reply goes to a RankResponseHandler for the screen, and the rank type is sent as a
	 * decimal string.
	 */
	static void requestNovelRank(HomeScreen screen, int rankType) {
		screen.showTip();
		UrlRequest request;
		(request = new UrlRequest(0, Config.urlNovelRank, new RankResponseHandler(screen))).putParam("uid",
				new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId())).toString());
		request.putParam("cp", "1");
		request.putParam("rankType", new StringBuffer().append(rankType).toString());
		screen.lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}
}
