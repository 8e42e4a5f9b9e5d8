/*
 * Builds and drives a tabbed news detail screen: an article tab filled from an ItemData, a comment
 * tab handled by CommentPage, and, with the second constructor, a related-news tab built from
 * news.owner. showNews rebuilds the whole article list in a fixed order: ad links, title, source,
 * optional image placeholders, text paragraphs, page pager, action menu, previous/next article
 * links and promo links. It also requests the following page in the background. onResume rebuilds
 * the soft-key menu for the selected tab. onCommand and onSelect turn user input into UrlRequests
 * queued on DataPool, recording each request timestamp in lastRequestId. The prefetched next page
 * lives in nextNews, which loadNextNews checks under the static lock.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.GameCanvas;
import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class NewsDetailScreen extends NewsBaseCanvas implements SelectionListener, Refreshable
{
    /**
     * Static monitor shared by every instance; loadNextNews reads nextNews and sets nextPending
     * inside it.
     */
    public static Object lock = new Object();
    
    /**
     * Set by loadNextNews when the user asks for the next page before the prefetched page has been
     * stored in nextNews.
     */
    public boolean nextPending=false;
	private ItemListPanel articleSection = new ItemListPanel("文章");
	/**
	 * The comment page gets this screen as its owner plus the comment-list and comment-submit
	 * endpoints.
	 */
	private CommentPage commentSection = new CommentPage("评论", this, Config.COMMENTS, Config.COMMENT_SUBMIT);
	private ItemListPanel relatedSection = new ItemListPanel("相关报道");
	
	private ImageItem2[] pictures = null;
	private TextLabel titleLabel = null;
	private DividerItem separatorTop = new DividerItem(1);
	private DividerItem separatorBottom = null;
	private TextLabel[] paragraphLabels = null;
	private TextLabel prevArticleLabel = null;
	private TextLabel nextArticleLabel = null;
	private Command2 prevPageCommand = new Command2("上一页");
	private Command2 nextPageCommand = new Command2("下一页");
	private Command2 fullScreenCommand = new Command2("大屏模式");
	private Command2 smallScreenCommand = new Command2("小屏模式");
	private Command2 commentCommand = new Command2("评论");
	private Command2 forwardCommand = new Command2("转发");
	private Command2 shareCommand = new Command2("分享");
	private Command2 refreshCommand = new Command2("刷新");
	private Command2 backCommand5 = new Command2("返回");
	private ChoiceMenu[] commandMenus = new ChoiceMenu[1];
	private ChoiceMenu[] actionMenus = null;
	private TextLabel relatedHeader = null;
	/**
	 * Title, source and read-count labels are created once and only re-captioned by each showNews
	 * call.
	 */
	private TextLabel readCountLabel = new TextLabel("阅评", 2, 0x64785, 0x64785);
	private TextLabel sourceLabel = new TextLabel("来源:", 0, 0x367EE0, 0xCBE6F8, true);
	private PagedSelector topPager = null;
	private PagedSelector relatedPager=null;
	/**
	 * Article page selector; showNews recreates it for every multi-page article and leaves it
	 * unchanged otherwise.
	 */
	private PagedSelector pager = null;
	private ItemData news = null;
	/**
	 * Page prefetched by showNews; showNews sets it to null before each prefetch so loadNextNews
	 * cannot pick up a page from an earlier article.
	 */
	private ItemData nextNews=null;
	private IncomeData menu = null;
	private ArticleInfo3[] newsList = null;
	/**
	 * When true, article detail requests carry mnews=1, and the flag is passed on to the comment
	 * page.
	 */
	private boolean mnewsMode = false;
	private boolean exiting = false;
	/**
	 * Parallel to adItems: adLabels[i] is the label for adItems[i], and slots whose item had no
	 * weight left stay null.
	 */
	private TextLabel[] adLabels;
	private AdItem[] adItems;
	/**
	 * Parallel to promoItems, with the same null-slot rule as adLabels.
	 */
	private TextLabel[] promoLabels;
	private AdItem[] promoItems;
	/**
	 * Static, so it affects every detail screen. When true, ad and promo links, the
	 * comment/forward/share commands and the action menu are all left out. Leaving through the
	 * back command resets it to false.
	 */
	public static boolean adsDisabled = false;
	private int newsId = 0;
	private int newsType = -1;
	/**
	 * Set by markAdRequested; when true, every article page request adds isad=1.
	 */
	private boolean isAd = false;
	/**
	 * Set only by the constructors; when true, showNews appends a header that jumps to the related
	 * tab.
	 */
	private boolean showRelated = false;
	public ContentItem2[] relatedItems = null;
	private DividerItem[] relatedSeparators = null;
	/**
	 * Timestamp of the latest article page request, kept separately from lastRequestId so the back
	 * command can cancel that request.
	 */
	private long lastRequestId2;
	/**
	 * Article-only variant with no related tab; the comment tab is added only when showComments is
	 * true. The content is built before the tabs are added, and any offset other than -1 reselects
	 * the article tab.
	 */
	public NewsDetailScreen(ItemData news, ArticleInfo3[] newsList, boolean showComments,
			boolean reservedFlag, int offset, boolean mnewsMode) {
		super((byte) 0);
		this.news = news;
		this.newsList = newsList;
		this.showRelated = false;
		this.mnewsMode = mnewsMode;
		// The comment page uses the same mode as this screen, so its requests match the article's.
		commentSection.setMnews(mnewsMode);
		this.toolbar = new ItemStrip(null );
		toolbar.setListener(this);
		showNews(news);
		onResume();
		toolbar.addTextItem(articleSection);
		if(showComments)
		{
			toolbar.addTextItem(commentSection);
		}
		// applyOffset ignores its argument, so any value other than -1 simply selects tab 0.
		if(offset!=-1)
			this.applyOffset(offset);
	}

	/**
	 * Three-tab variant: article, comments and related news. It empties the MessageQueue before
	 * building. mnewsMode keeps its default of false here.
	 */
	public NewsDetailScreen(ItemData news, ArticleInfo3[] newsList,int offset) {
		super((byte) 0);
		MessageQueue.getInstance().clearMessages();
		this.news = news;
		this.newsList = newsList;
		this.showRelated = true;
		this.toolbar = new  ItemStrip(null );
		toolbar.setListener(this);
		showNews(news);
		onResume();
		// Runs after showNews. When news.owner is still null, it only shows a waiting placeholder
		// until related data is supplied.
		showRelated(news);
		toolbar.addTextItem(articleSection);
		toolbar.addTextItem(commentSection);
		toolbar.addTextItem(relatedSection);
		if(offset!=-1)
			this.applyOffset(offset);
	}

	/**
	 * Clears and refills menuBar for the selected tab. On the comment tab (1), the work is
	 * delegated to the comment page. On the article tab (0), page commands appear only for
	 * multi-page articles, and the comment/forward/share commands appear unless ads are disabled.
	 * On the related tab (2), refresh is always present, page commands appear when the related
	 * list has more than one page, and there is a screen-size toggle. Back is always added last.
	 */
	public final void onResume() {
		
		menuBar.clearItems();
		if (this.toolbar.getSelectedIndex() == 1) {
			this.commentSection.moveSelectedItem();
		} else if (this.toolbar.getSelectedIndex() == 0) {
			if (news != null && news.getPageTotal() > 1) {
				menuBar.addCommand(nextPageCommand);
				menuBar.addCommand(prevPageCommand);
				// Nav codes are set again on every call because the article and related tabs share
				// the same page command objects.
				nextPageCommand.setNavCode(16);
				prevPageCommand.setNavCode(2);
			}
			if(!adsDisabled)
			{
				menuBar.addCommand(commentCommand);
				menuBar.addCommand(forwardCommand);
				menuBar.addCommand(shareCommand);
			}
		} else if (this.toolbar.getSelectedIndex() == 2) {
			menuBar.addCommand(refreshCommand);
			refreshCommand.setNavCode(8);
			if (news != null && news.owner != null
					&& news.owner.getTotal() > 1) {
				menuBar.addCommand(nextPageCommand);
				menuBar.addCommand(prevPageCommand);
				nextPageCommand.setNavCode(16);
				prevPageCommand.setNavCode(2);
			}
			// The toggle offers the opposite layout: size 1 shows the full-screen command and size
			// 2 the small-screen command; any other value adds neither.
			if (DataPool.groups.updateInfo.screenSize == 1) {
				menuBar.addCommand(fullScreenCommand);
			} else if (DataPool.groups.updateInfo.screenSize == 2) {
				menuBar.addCommand(smallScreenCommand);
			}
		}
		menuBar.addCommand(backCommand5);
	}

	// Ad links shown above the article for the current home tab
	private void addAdsToArticle() {
		// Only the first TimedBlock whose timestamp matches the current home tab is used (5, 7 or
		// 9 for tabs 0, 1 or 2). Each label shown lowers its item's weight and the block's count
		// by one. For example, an item with weight 1 appears once and is then skipped by later
		// calls, because its weight is 0.
		TimedBlock[] aci;
		int slot;
		if ((aci = DataPool.groups.sectionData.items) == null)
			return;
		if (adsDisabled)
			return;

		if (aci != null) {
			for (slot = 0; slot < aci.length; slot++) {
				if ((HomeScreen.currentTab == 0 && aci[slot].getTimestamp() == 5)
						|| (HomeScreen.currentTab == 1 && aci[slot]
								.getTimestamp() == 7)
						|| (HomeScreen.currentTab == 2 && aci[slot]
								.getTimestamp() == 9)) {
					// A matching block with no items or no count left ends the search; later
					// blocks are not examined.
					if (aci[slot] == null || aci[slot].items == null
							|| aci[slot].getCount() <= 0)
						return;
					adItems = aci[slot].items;
					adLabels = new TextLabel[adItems.length];
					for (int i = 0; i < adItems.length; i++) {
						// Skipped items leave a null slot in adLabels. onSelect compares labels by
						// identity, so a null slot never matches a selected widget.
						if (aci[slot].items[i].getWeight() <= 0)
							continue;
						adLabels[i] = new TextLabel("* " + adItems[i].getLabel(),
								0, 0x47802C, 0xCBE6F8, true);
						adLabels[i].setListener(this);
						adLabels[i].setVisible(true);
						if (i == 0)
							adLabels[0].setPressed(true);
						articleSection.appendItem(adLabels[i]);
						aci[slot].items[i].setWeight(aci[slot].items[i]
								.getWeight() - 1);
						aci[slot].setCount(aci[slot].getCount() - 1);
					}
					// This divider separates the ad links from the article title that showNews
					// appends next.
					articleSection.appendItem(new DividerItem(0x2D669C, 1));
					return;
				}
			}
		}
	}

	// Ad links shown below the article for the current home tab
	private void addPromoLinks() {
		// Mirrors addAdsToArticle but matches timestamps 6, 8 or 10 for tabs 0, 1 or 2. It puts
		// its divider before the links because they follow the article. No label is pre-pressed.
		TimedBlock[] aci;
		int slot;
		if ((aci = DataPool.groups.sectionData.items) == null)
			return;
		if (adsDisabled)
			return;

		if (aci != null) {
			for (slot = 0; slot < aci.length; slot++) {
				if ((HomeScreen.currentTab == 0 && aci[slot].getTimestamp() == 6)
						|| (HomeScreen.currentTab == 1 && aci[slot]
								.getTimestamp() == 8)
						|| (HomeScreen.currentTab == 2 && aci[slot]
								.getTimestamp() == 10)) {
					if (aci[slot] == null || aci[slot].items == null
							|| aci[slot].getCount() <= 0)
						return;
					articleSection.appendItem(new DividerItem(0x2D669C, 1));
					promoItems = aci[slot].items;
					promoLabels = new TextLabel[promoItems.length];
					for (int i = 0; i < promoItems.length; i++) {
						if (aci[slot].items[i].getWeight() <= 0)
							continue;
						promoLabels[i] = new TextLabel("* "
								+ promoItems[i].getLabel(), 0, 0x47802C,
								0xCBE6F8, true);
						promoLabels[i].setListener(this);
						promoLabels[i].setVisible(true);
						articleSection.appendItem(promoLabels[i]);
						aci[slot].items[i].setWeight(aci[slot].items[i]
								.getWeight() - 1);
						aci[slot].setCount(aci[slot].getCount() - 1);
					}
					return;
				}
			}
		}
	}

	/**
	 * Rebuilds the article tab for the given article and updates the comment and related section
	 * headers. It records id and type for later requests and starts the next-page prefetch. The
	 * page commands are enabled or disabled to match the current page.
	 */
	public final void showNews(ItemData news) {
		newsId = news.getId();
		newsType = news.getNewsType();
		commentSection.setTargetOffset(news.getCommentCount());
		commentSection.relayout();
		this.relatedSection.setTitle("相关报道(" + news.getName() + ")");
		this.relatedSection.relayout();
		this.commentSection.scrollTo(news.getId());
		Font font = null;
		// Font sizes 1 to 3 pick a font; any other value leaves font null, and that null goes to
		// the title, to splitTextForScreen and to every paragraph label.
		switch (DataPool.groups.updateInfo.fontSize) {
		case 1:
			font = UiWidget.fontSmallStyled;
			break;
		case 2:
			font = UiWidget.fontMedium;
			break;
		case 3:
			font = UiWidget.fontLarge;
			break;
		}
		this.news = news;
		articleSection.clearItems();
		// The title label is reused across calls; its caption is the title followed by the
		// description in parentheses.
		if (titleLabel == null)	{ 
			
			titleLabel = new TextLabel(news.getTitle() + "("+news.getDescription()+")",
					0, 0x64785, 0x64785);
		}
		else {
			titleLabel.setCaption(news.getTitle() + "("+news.getDescription()+")");
			titleLabel.render();
		}
		titleLabel.setVisible(false);
		titleLabel.setFont2(font);
		titleLabel.invalidate();
		addAdsToArticle();
		articleSection.appendItem(titleLabel);
		
		sourceLabel.setCaption("来源:" + news.getSource());
		// Non-picture articles get a grey source caption, and the source label is only visible in
		// picture mode.
		if (!news.isPictureMode())
			sourceLabel.setColor(0x7B8F9D);

		articleSection.appendItem(sourceLabel);
		
		sourceLabel.setListener(this);
		sourceLabel.setVisible(news.isPictureMode());
		readCountLabel.setCaption("阅("
				+ news.getReadCount() + ")" + "  " + "评("
				+ news.getCommentCount() + ")");
		articleSection.appendItem(separatorTop);

		// Image placeholders are built only when the article has picture indices, is on page 1,
		// and imageSwitch is 2. A download message for this article id is queued only when its
		// images are not already held.
		if (news.indices.length > 0 && news.getPageCount() == 1
				&& DataPool.groups.updateInfo.imageSwitch == 2) {
			MessageQueue.getInstance().setIndex(2);
			MessageQueue.getInstance().clearMessages();
			if (this.news.images == null) {
				MessageQueue.getInstance().addMessage(
						this.news.getId() + "");
			}
			MessageQueue.getInstance().enabled=true;
			pictures = new ImageItem2[news.indices.length];
			for (int i = 0; i < pictures.length; i++) {
				pictures[i] = new ImageItem2("图片下载中...");
				// Each placeholder takes its height from the matching entry in news.indices, so
				// the layout is fixed before the images arrive.
				pictures[i].setHeight(news.indices[i]);
				pictures[i].setVisible(false);
				articleSection.appendItem(pictures[i]);
			}
			// Fills the placeholders at once when the images were already downloaded for this
			// article.
			setImages(this.news.images);
		}
		// Each element returned is one block of lines and becomes one paragraph label.
		String[][] paragraphs = splitTextForScreen(news.getText(), font);
		paragraphLabels = new TextLabel[paragraphs.length];
		for (int i = 0; i < paragraphs.length; i++) {
			paragraphLabels[i] = new TextLabel(paragraphs[i], 0x214156,
					0x214156);
			paragraphLabels[i].setVisible(false);
			paragraphLabels[i].setFont2(font);
			articleSection.appendItem(paragraphLabels[i]);
		}
		if (separatorBottom == null) {
			separatorBottom = new DividerItem(1);
		}
		articleSection.appendItem(separatorBottom);
		articleSection.relayout();
		
		// A pager is shown only when there are two or more pages. Its index is zero-based while
		// pages start at 1: on page 3 of 5, the index is 2 and the counter shows 3.
		if ((news.getPageTotal() != 0) && (news.getPageTotal() != 1)) {
			pager = new PagedSelector(news.getPageTotal(), 5);
			pager.setSelectedIndex(news.getPageCount() - 1);
			pager.setShowCounter(true);
			pager.setCounterValue(news.getPageCount());
			pager.setListener(this);
			articleSection.appendItem(pager);
			if (news.getPageCount() != news.getPageTotal()) {
				new StringBuffer("get nextPage:").append(news.getPageCount() + 1).toString();
				// Clears the old prefetch before requesting page getPageCount()+1 with the
				// prestore flag. For page 2 of 5 that is page 3; the last page requests nothing.
				nextNews = null;
				// Prefetch the following page in the background
				requestNewsPage(news.getId(), news.getPageCount() + 1,
						news.getNewsType(), true);
			}
		}
		// The menu's action code 1 is how onSelect tells this menu apart from the page menu.
		if (adsDisabled == false) {
			this.actionMenus = new ChoiceMenu[1];
			String[] items2 = { "评论", "转发","分享" };
			this.actionMenus[0] = new ChoiceMenu(items2);
			this.actionMenus[0].useTextWidth(false);
			this.actionMenus[0].setActionCode(1);
			this.actionMenus[0].setSelectedIndex(0);
			this.actionMenus[0].enableWrapAround(true);
			this.actionMenus[0].setListener(this);
			articleSection.addItems(this.actionMenus);
			this.actionMenus[0].invalidate();
		}
		if (showRelated == true) {
			relatedHeader = new TextLabel("相关报道", 0, 0x34785, 0xFFF495,
					true);
			relatedHeader.setVisible(true);
			relatedHeader.setListener(this);
			articleSection.appendItem(relatedHeader);
		}

		// Prev is disabled on page 1 and next on the last page. showRelated later overwrites the
		// same command states for the related list.
		if (news.getPageCount() == 1) {
			prevPageCommand.setDisabled(true);
		} else {
			prevPageCommand.setDisabled(false);
		}
		if (news.getPageCount() == news.getPageTotal()) {
			nextPageCommand.setDisabled(true);
		} else {
			nextPageCommand.setDisabled(false);
		}
		// A missing or single-entry list skips the neighbour links, and this early return also
		// skips the promo links at the end.
		if (newsList == null
				|| (newsList != null && newsList.length <= 1)) {
			return;
		}
		// Locates the current article in newsList by id. A previous link is added unless it is
		// first, and a next link unless it is last. Each link stores its neighbour's id as its
		// value.
		for (int i = 0; i < newsList.length; i++) {
			if (news.getId() != newsList[i].getId()) {
				continue;
			}
			if (newsList.length > 1) {
				if (i != 0) {
					if (prevArticleLabel == null) {
						prevArticleLabel = new TextLabel("上一篇:"
								+ newsList[i - 1].getTitle(), 0x34785,
								0xFFF495, true);
					} else {
						prevArticleLabel.setCaption("上一篇:"
								+ newsList[i - 1].getTitle());
					}
					prevArticleLabel.setPressed(false);
					prevArticleLabel.setValue(Integer.parseInt(newsList[i - 1]
							.getId() + ""));
					prevArticleLabel.setListener(this);
					articleSection.appendItem(prevArticleLabel);
				}
				if (i != newsList.length - 1) {
					if (nextArticleLabel == null) {
						nextArticleLabel = new TextLabel("下一篇:"
								+ newsList[i + 1].getTitle(), 0x34785,
								0xFFF495, true);
					} else {
						nextArticleLabel.setCaption("下一篇:"
								+ newsList[i + 1].getTitle());
					}
					nextArticleLabel.setPressed(false);
					nextArticleLabel.setValue(Integer.parseInt(newsList[i + 1]
							.getId() + ""));
					nextArticleLabel.setListener(this);
					articleSection.appendItem(nextArticleLabel);
				}
			}
			break;
		}
		// Reached only when newsList has two or more entries.
		addPromoLinks();
	}

	/**
	 * Stores the images on the article even when no placeholders exist, so a later showNews of
	 * page 1 can use them. When placeholders exist, images must be at least as long as pictures.
	 */
	public final void setImages(Image[] images) {
		this.news.images = images;
		if (pictures == null || images == null)
			return;
		for (int i = 0; i < pictures.length; i++) {
			if (pictures[i] != null) {
				pictures[i].setImage(images[i]);
			}
		}
	}

	// Queues thumbnail downloads for related items that carry a picture
	private void loadRelatedNews() {
		// Skips downloads under the same conditions that make showRelated turn off picture mode:
		// images off, or small layout. Queue index 1 holds one message per related issue of type
		// 1. news.owner must be non-null.
		if (DataPool.groups.updateInfo.imageSwitch == 1
				|| DataPool.groups.updateInfo.screenSize == 1)
			return;
		MessageQueue.getInstance().setIndex(1);
		MessageQueue.getInstance().clearMessages();
		int offset;
		for ( offset = 0; offset < news.owner.issues.length; offset++) {
			if (news.owner.issues[offset].getType() == 1) {
				MessageQueue.getInstance().addMessage( news.owner.issues[offset].getId() + "");
			}
		}
		MessageQueue.getInstance().enabled=true;
		
	}
	/**
	 * Rebuilds the related tab from news.owner, or shows a placeholder when owner is null or
	 * empty. The large layout (2) shows image, price and detail; the small layout (1) shows the
	 * title only. Dividers go between items but not after the last. It ends by refreshing the menu
	 * and queuing thumbnail downloads.
	 */
	public final void showRelated(ItemData news) {
		this.news = news;
		this.relatedSection.clearItems();
		if (news.owner == null) {
			TextLabel label = new TextLabel("正在获取相关报道", 2);
			label.setPressed(false);
			this.relatedSection.appendItem(label);
			return;
		}
		if (news.owner.issues.length == 0) {
			TextLabel label = new TextLabel("该新闻无相关报道", 2);
			label.setPressed(false);
			this.relatedSection.appendItem(label);
			return;
		}
		relatedItems = new ContentItem2[news.owner.issues.length];
		relatedSeparators = new DividerItem[relatedItems.length];
				
		for (int i = 0; i < relatedItems.length; i++) {
			boolean isPicMode = news.owner.issues[i].getType() == 1;
			if (DataPool.groups.updateInfo.imageSwitch == 1
					|| DataPool.groups.updateInfo.screenSize == 1) {
				isPicMode = false;
			}
			if (DataPool.groups.updateInfo.screenSize == 2) {
				relatedItems[i] = new ContentItem2(
						news.owner.issues[i].getTitle(),
						news.owner.issues[i].getImage(), isPicMode);
				relatedItems[i].setLeftLabel("["
						+ news.owner.issues[i].getPrice() + "]");
				relatedItems[i].setRightLabel(news.owner.issues[i]
						.getDetail());
			} else if(DataPool.groups.updateInfo.screenSize == 1){
				relatedItems[i] = new ContentItem2(news.owner.issues[i].getTitle(),
						null, isPicMode);
			}
			// The related id goes into the item's command id, and onSelect sends it back as nid.
			int relatedId = Integer.parseInt(news.owner.issues[i].getId()+ "");
			relatedItems[i].setCommandId(relatedId);
			// onSelect sends this value as the mid parameter for related items.
			relatedItems[i].setTimeValue(1L);
			relatedItems[i].setListener(this);
			if (i == 0) {
				relatedItems[i].setEnabled(true);
			}
			relatedSection.appendItem(relatedItems[i]);
			relatedSeparators[i]=new DividerItem(1);
			if(i!=relatedItems.length-1)
				relatedSection.appendItem(relatedSeparators[i]);
		}
		// Owner status is the current related page, starting at 1, so the pager index is status-1.
		if (news.owner.getTotal() != 1 && news.owner.getTotal() != 0) {
			relatedPager = new PagedSelector(news.owner.getTotal(), 5);
			relatedPager.setSelectedIndex(news.owner.getStatus() - 1);
			relatedPager.setShowCounter(true);
			relatedPager.setCounterValue(news.owner.getStatus());
			relatedPager.setListener(this);
			relatedSection.appendItem(relatedPager);
		}
		// These calls share the page command objects with showNews, so whichever of the two ran
		// last decides their enabled state.
		if (news.owner.getStatus() > 1) {
			prevPageCommand.setDisabled(false);
		} else {
			prevPageCommand.setDisabled(true);
		}
		if (news.owner.getStatus() == news.owner.getTotal()) {
			nextPageCommand.setDisabled(true);
		} else {
			nextPageCommand.setDisabled(false);
		}
		onResume();
		loadRelatedNews();
	}

	/**
	 * Paint order sets stacking: the header, tabs and menu come first, and the popup and status
	 * panel are drawn last so they cover them.
	 */
	public final void paintContent(Graphics g) {
		headBanner.paintContent(g);
		this.toolbar.paint(g);
		menuBar.paint(g);
		floatButton.paintContent(g);
		promptBar.paintContent(g);
		if (this.menuPopup != null) {
			this.menuPopup.paintContent(g);
		}
		if (statusPanel != null) {
			statusPanel.paintContent(g);
		}
	}

	public final void onActivate() {	
		super.onActivate();
	}

	/**
	 * Navigation runs first. When the base class consumes the key, the toolbar never sees it. The
	 * method always returns 0.
	 */
	public final int adjust(int code) {
		navigate(code);
		boolean handled = false;
		if (handled = super.handleKey(code))
			return 0;
		this.toolbar.handleKey(code);
		return 0;
	}

	public final void onIndexChanged(int index) {
	}

	public final void onIndexSelected(int index) {
	}

	/**
	 * Returns without a request unless page is between 1 and news.getPageTotal(). The field isAd
	 * adds isad=1, while the isAd parameter adds prestore=1 for prefetches. mid is the novel's mid
	 * for novels and 1 otherwise.
	 */
	private void requestNewsPage(int itemId, int page, int News, boolean isAd) {
		if (news == null)
			return;
		if (page <= 0 || page > news.getPageTotal()) {
			return;
		}
		UrlRequest req = new UrlRequest(2006, Config.NEWS_DETAIL);
		req.putParam("nid", itemId + "");
		req.putParam("p", page + "");
		req.putParam("newstype", News + "");
		if (mnewsMode) {
			req.putParam("mnews", "1");
		}
		if (this.isAd == true) {
			req.putParam("isad", "1");
		}
		if (isAd == true) {
			req.putParam("prestore", "1");
		}
		req.putParam("bps", news.getBps() + "");
		if (news.isNovel() == true) {
			req.putParam("mid", news.getMid() + "");
		} else {
			req.putParam("mid", 1 + "");
		}
		// Both timestamps are kept: lastRequestId for the shared handling, lastRequestId2 so the
		// back command can cancel this page request.
		lastRequestId = req.timestamp;
		lastRequestId2=req.timestamp;
		DataPool.getInstance().addTask(req);
	}

	/**
	 * Requests a related-news page only when page is between 1 and news.owner.getTotal(); the tip
	 * is shown only when a request is actually sent.
	 */
	private void requestRelatedPage(int page) {
		if (news == null || news.owner == null)
			return;
		if (page <= 0 || page > news.owner.getTotal()) {
			return;
		}
		showTip();
		UrlRequest req = new UrlRequest(2015, Config.RELATED_NEWS);
		req.putParam("nid", news.getId() + "");
		req.putParam("p", page + "");
		lastRequestId = req.timestamp;
		DataPool.getInstance().addTask(req);
	}

	/**
	 * The base handler runs first, and then the command is matched against this screen's command
	 * objects in turn.
	 */
	public final void onCommand(Command2 cmd, int code) {
		super.onCommand(cmd, code);
		if (cmd.equals(this.commentCommand)) {
			this.commentSection.openCommentInput();
		}else if(cmd.equals(this.refreshCommand)){
			if(this.toolbar.getSelectedIndex()==1){
				((IncomeData) null).getCurrentPage();
			}else if(this.toolbar.getSelectedIndex()==2){
				showTip();
				UrlRequest req = new UrlRequest(2015, Config.RELATED_NEWS);
				req.putParam("nid", news.getId() + "");
				req.putParam("p", "1");
				lastRequestId = req.timestamp;
				DataPool.getInstance().addTask(req);
			}			
		}
		else if (cmd.equals(backCommand5)) {
			// Back on the comment or related tab returns to the article tab. Back on the article
			// tab leaves the screen: it cancels the pending page request, resets the static ad
			// flag and the shared article state, and restarts image downloads on whichever screen
			// is now current.
			if (this.toolbar.getSelectedItem() != articleSection) {
				toolbar.selectItem(articleSection);
			} else {
				GameCanvas.engine.cancelTask(lastRequestId2);
				MainMIDLet.getCanvas().goBack();
				adsDisabled = false;
				if(DataPool.groups.article!=null && DataPool.groups.article.owner!=null)
					DataPool.groups.article.owner=null;
				DataPool.groups.article=null;
				DataPool.groups.pendingNews=null;
				this.nextNews=null;
				MessageQueue.getInstance().clearMessages();
				if(MainMIDLet.getCanvas().currentScreen instanceof HomeScreen)
				{
					((HomeScreen) MainMIDLet.getCanvas().currentScreen).queueImageDownloads();
				} else if(MainMIDLet.getCanvas().currentScreen instanceof MagazineDetailScreen){
					((MagazineDetailScreen)MainMIDLet.getCanvas().currentScreen).firstAvailableIndex();
				}else if (MainMIDLet.getCanvas().currentScreen instanceof NewsCategoryScreen) {
					NewsCategoryScreen ncs=(NewsCategoryScreen) MainMIDLet.getCanvas().currentScreen;
					NewsCategoryScreen.queueImageDownloads(ncs.firstAvailableIndex());
				}
			}
		}
		else if (cmd.equals(this.prevPageCommand)) {
			// On the article tab, previous is ignored on page 1. On the related tab, it moves one
			// related page back from owner status.
			if (this.toolbar.getSelectedIndex() == 0) {
				if (news.getPageCount() == 1) {
					return;
				}
				showTip();
				requestNewsPage(this.news.getId(),this.news.getPageCount() - 1,newsType,false);
			} else if (this.toolbar.getSelectedIndex() == 2) {
				if (news.owner.getStatus() == 1) {
					return;
				}
				requestRelatedPage(news.owner.getStatus() - 1);
			}
		} else if (cmd.equals(this.nextPageCommand)) {
			// Next on the article tab uses the prefetched page through loadNextNews instead of
			// sending a fresh request.
			if (this.toolbar.getSelectedIndex() == 0) {
				if (news.getPageCount() == news.getPageTotal()) {
					return;
				}
				loadNextNews();
			} else if (this.toolbar.getSelectedIndex() == 2) {
				if (news.owner.getStatus() == news.owner.getTotal()) {
					return;
				}
				requestRelatedPage(news.owner.getStatus() + 1);
			}
		} else {
			if (cmd.equals(this.forwardCommand)) {
				forwardNews();
			}else if(cmd.equals(this.shareCommand)){
				// The mnews flag sent with the share statistic follows mnewsMode.
				if (this.mnewsMode == true) {
					sendAdStat("1");
				} else {
					sendAdStat("0");
				}
			} else if (cmd.equals(this.fullScreenCommand)) {
				// The chosen layout is saved to ConfigStore, and the related list is rebuilt so
				// items pick up the new size.
				DataPool.groups.updateInfo.screenSize = 2;
				ConfigStore.getInstance().setLayout(DataPool.groups.updateInfo.screenSize).save();
				if (news != null)
					showRelated(news);
			} else if (cmd.equals(this.smallScreenCommand)) {
				DataPool.groups.updateInfo.screenSize = 1;
				ConfigStore.getInstance().setLayout(
						DataPool.groups.updateInfo.screenSize).save();
				if (news != null)
					showRelated(news);
			} else if (toolbar.getSelectedItem() == commentSection) {
				commentSection.onCommand(cmd);
			}
		}
	}

	/**
	 * The argument is sent as the mnews parameter, together with the current newsId and share type
	 * 1.
	 */
	private void sendAdStat(String isAd) {
		showTip();
		UrlRequest req = new UrlRequest(2136, Config.SHARE);
		req.putParam("nid", newsId + "");
		req.putParam("mnews", isAd);
		req.putParam("sharetype", "1");
		DataPool.getInstance().addTask(req);
		lastRequestId = req.timestamp;
	}

	/**
	 * Opens the forward editor for this article when isForceUpdate() is true, and the login screen
	 * otherwise.
	 */
	private void forwardNews() {
		if (DataPool.groups.updateInfo.isForceUpdate()) {
			MainMIDLet.getCanvas().setScreen(
					new CommentReplyScreen(news.getMid(),
							"新闻转发到微博", newsId, newsType), true);
		} else {
			MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
		}
	}

	/**
	 * Checks run in a fixed order: ad labels, promo labels, related items, pagers, source label,
	 * menus, the related header, and finally any other widget. Only related items and the final
	 * case reach the shared send at the end; every other branch returns or sends on its own.
	 */
	public final void onSelect(UiWidget object, int offset) {

		int i;
		UrlRequest req;
		if (adLabels != null) {
			
			for (i = 0; i < adLabels.length; i++) {
				if (adLabels[i] == object) {
					// Types 1 and 2 open the ad as an article request with isad=1. Type 3 reports
					// a statistic and opens the external link. Other types do nothing.
					switch (adItems[i].getType()) {
					case 1:
					case 2:
						req = new UrlRequest(2006, Config.NEWS_DETAIL);
						req.putParam("p", 1 + "");
						req.putParam("isad", "1");
						long id = adItems[i].getAdId();
						req.putParam("nid",id + "");
						DataPool.getInstance().addTask(req);
						showTip();
						lastRequestId = req.timestamp;
						return;
					case 3:
						TimedBlock[] aci;
						if ((aci = DataPool.groups.sectionData.items) == null)
							return;
						int j = -1;
						for (int k = 0; k < aci.length; k++) {
							// The matching block is found by array identity, which holds because
							// addAdsToArticle assigned that block's items array to adItems.
							if (aci[k].items == adItems) {
								j = k;
								break;
							}
						}
						if (j != -1) {
							reportAdStat(aci[j].getTimestamp(), adItems[i].getAdId());
						}
						MainMIDLet.openUrl(adItems[i].getLink());
					}
					return;
				}
			}
		}
		if (promoLabels != null) {
			
			for (i = 0; i < promoLabels.length; i++) {
				if (promoLabels[i] == object) {
					switch (promoItems[i].getType()) {
					case 1:
					case 2:
						req = new UrlRequest(2006, Config.NEWS_DETAIL);
						req.putParam("p", 1 + "");
						req.putParam("isad", "1");
						long id = promoItems[i].getAdId();
						req.putParam("nid", id + "");
						DataPool.getInstance().addTask(req);
						showTip();
						lastRequestId = req.timestamp;
						return;
					case 3:
						TimedBlock[] aci;
						if ((aci = DataPool.groups.sectionData.items) == null)
							return;
						int j = -1;
						for (int k = 0; k < aci.length; k++) {
							if (aci[k].items == promoItems) {
								j = k;
								break;
							}
						}
						if (j != -1) {
							reportAdStat(aci[j].getTimestamp(), promoItems[i].getAdId());
						}
						MainMIDLet.openUrl(promoItems[i].getLink());
					}
					return;
				}
			}
		}
		if (object instanceof ContentItem2) {
			showTip();
			req = new UrlRequest(2006, Config.NEWS_DETAIL);
			req.putParam("nid",((ContentItem2) object).getCommandId() + "");
			if (mnewsMode == true) {
				req.putParam("mnews", "1");
			}
			req.putParam("mid", ((ContentItem2) object).getTimeValue() + "");
			req.putParam("bps", 109 + "");
		} else if (object.equals(null)) {
			requestRelatedPage(((PagedSelector) null).getSelectedIndex() + 1);
			return;
		} else if (object.equals(this.relatedPager)) {
			requestRelatedPage(relatedPager.getSelectedIndex() + 1);
			return;
		} else if (object.equals(pager)) {		
			// The selected index plus one is the target page. When that equals the page after the
			// current one, the prefetched page is used. For example, on page 2, choosing index 2
			// means page 3, which goes to loadNextNews; any other index sends a fresh request.
			if (pager.getSelectedIndex() + 1 == news.getPageCount() +1) {
				loadNextNews();
				return;
			}
			showTip();
			requestNewsPage(news.getId(),pager.getSelectedIndex() + 1,newsType,false);
			return;
		} else if (object.equals(sourceLabel)) {
			// On the article tab, a tap on the source sends a statistic and records the source
			// name and mid in the shared rankEntry.
			if (this.toolbar.getSelectedIndex() == 0) {
				sendPlayStat(news.getMid(), 406);
				if (DataPool.groups.rankEntry == null)
					DataPool.groups.rankEntry = new RankEntry();
				DataPool.groups.rankEntry.setName(news.getSource());
				DataPool.groups.rankEntry.setId((long) news.getMid());
			}
			return;
		} else if (object instanceof ChoiceMenu) {
			// Action code 0 marks the page menu held in commandMenus, and action code 1 marks the
			// action menu built by showNews.
			if (((ChoiceMenu) object).getActionCode() == 0
					&& this.commandMenus[0].getItems()[this.commandMenus[0]
							.getSelectedIndex()] == "上一页") {
				if (this.toolbar.getSelectedIndex() == 0) {
					showTip();
					requestNewsPage(this.news.getId(),this.news.getPageCount() - 1, newsType, false);
				}
				return;
			}
			if (((ChoiceMenu) object).getActionCode() == 0
					&& this.commandMenus[0].getItems()[this.commandMenus[0]
							.getSelectedIndex()] == "下一页") {
				if (this.toolbar.getSelectedIndex() == 0) {
					showTip();
					requestNewsPage(this.news.getId(),this.news.getPageCount() + 1, newsType, false);
				}
				return;
			}
			// The share, forward and comment entries of the action menu repeat what the matching
			// soft-key commands do.
			if (((ChoiceMenu) object).getActionCode() == 1
					&& this.actionMenus[0].getItems()[this.actionMenus[0]
							.getSelectedIndex()] == "分享") {
				if (this.toolbar.getSelectedIndex() == 0) {
					if (this.mnewsMode == true) {
						sendAdStat("1");
					} else {
						sendAdStat("0");
					}
				}
				return;
			}
			if (((ChoiceMenu) object).getActionCode() == 1
					&& this.actionMenus[0].getItems()[this.actionMenus[0]
							.getSelectedIndex()] == "转发") {
				if (this.toolbar.getSelectedIndex() == 0) {
					forwardNews();
				}
				return;
			}
			if (((ChoiceMenu) object).getActionCode() == 1
					&& this.actionMenus[0].getItems()[this.actionMenus[0]
							.getSelectedIndex()] == "评论") {
				commentSection.openCommentInput();
				return;
			}
			return;
		} else if (object.equals(relatedHeader)) {
			toolbar.setSelectedIndex(2);
			return;
		} else {
			// Any other widget, such as the previous/next article links, requests the article
			// whose id arrives as offset.
			showTip();
			req = new UrlRequest(2006, Config.NEWS_DETAIL);
			req.putParam("nid", offset + "");
			if (mnewsMode == true) {
				req.putParam("mnews", "1");
			}
		}
		lastRequestId = req.timestamp;
		DataPool.getInstance().addTask(req);
	}

	/**
	 * The code is ignored; the article tab is always selected.
	 */
	public final void applyOffset(int code) {
		toolbar.setSelectedIndex(0);
	}

	public final int getCurrentIndex() {
		return this.toolbar.getSelectedIndex();
	}

	/**
	 * On the related tab, page 1 is fetched again when no related data exists or the data belongs
	 * to a different article; the owner's timestamp is compared with the article id. The menu is
	 * rebuilt in every case.
	 */
	public final void refresh(int code) {
		if (this.toolbar.getSelectedIndex() == 2) {
			if (news.owner == null || news.owner.getTimestamp() != news.getId()) {
				showTip();
				UrlRequest req = new UrlRequest(2015, Config.RELATED_NEWS);
				req.putParam("nid", news.getId() + "");
				req.putParam("p", "1");
				lastRequestId = req.timestamp;
				DataPool.getInstance().addTask(req);
			}
		}
		onResume();
	}

	/**
	 * A tap inside the prompt bar while it is not selected is turned into a key event through
	 * adjust. After that, the tab strip gets the tap only when the menu is closed, both bars are
	 * selected and no popup exists. Otherwise an open menu takes it, and failing that a visible
	 * popup.
	 */
	public final void onPressed(int x, int y) {
		if (promptBar.selected == false) {
			if (x >= promptBar.posX
					&& x <= promptBar.posX + promptBar.width
					&& y >= promptBar.posY
					&& y <= promptBar.posY + promptBar.height) {
				adjust(131072);
			}
		}
		if (menuBar.isOpen() == false && floatButton.selected == true
				&& promptBar.selected == true && menuPopup == null) {
			toolbar.onPointerPressed(x, y);
			return;
		}
		if (menuBar.isOpen()) {
			menuBar.handlePointerPress(x, y);
			return;
		}
		if (this.menuPopup != null && !this.menuPopup.isHidden()) {
			this.menuPopup.onPressed(x, y);
		}
	}

	public final ItemData getNews() {
		return news;
	}

	public final boolean isExiting() {
		return exiting;
	}

	public final void setExiting(boolean b) {
		exiting = b;
	}

	/**
	 * Ignores its argument and sets isAd, so later page requests carry isad=1.
	 */
	public final void markAdRequested(boolean b) {
		isAd = true;
	}

	// Shows the prefetched next page, or waits for it if it has not arrived yet
	private void loadNextNews() {
		// When the prefetched page has not been stored yet, it marks the wait and shows the tip.
		// Otherwise it starts a WorkerThread for this screen.
		synchronized(lock){
			if(nextNews==null){
				nextPending=true;
				showTip();
			}
			else{
				new WorkerThread(this).start();
			}
		}
	}
	
	public final ItemData getNextNews() {
		return nextNews;
	}

	public final void setNextNews(ItemData news) {
		nextNews = news;
	}
	public final void onVisibility(boolean shown){
		super.onVisibility(shown);
	}
}
