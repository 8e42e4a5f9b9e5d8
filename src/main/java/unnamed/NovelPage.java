/*
 * Screen for one novel with three tabs, intro, chapter list and comments, in toolbar order 0, 1,
 * 2. openNovel asks the server for the novel; loadNovelInfo builds the intro tab from a
 * "novelInfo" node and then requests chapter page 1, which loadChapters turns into the chapter tab
 * with an order toggle, a pager and a page-jump row. Page loads, order changes and votes each send
 * a UrlRequest through DataPool and record its timestamp in lastRequestId. onResume rebuilds the
 * menu for whichever tab is selected, and the comment tab is handled by CommentPage.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * novel page
 */
public final class NovelPage extends NewsBaseCanvas implements SelectionListener, Refreshable {
	/**
	 * novel toc list panel
	 */
	private ItemListPanel chapterPanel = new ItemListPanel("目录");
	/**
	 * novel intro panel
	 */
	private ItemListPanel introPanel = new ItemListPanel("简介");
	private ItemVisitor sourceListener = new CommentSubmitHandler(this);
	/**
	 * Both handlers go to the comment box below; CommentSubmitHandler2 makes that box load a
	 * successful reply and otherwise prompts the server's message.
	 */
	private ItemVisitor postListener = new CommentSubmitHandler2(this);

	private CommentPage commentBox = new CommentPage("评论", this, Config.COMMENT_LIST_URL, Config.COMMENT_SUBMIT_URL,postListener, sourceListener);
	/**
	 * novel cover
	 */
	private Image coverImage;
	/**
	 * Null until the first chapters reply is parsed; onCommand and onVisibility check for that
	 * before paging.
	 */
	private PagedSelector pager;
	/**
	 * chapter menu
	 */
	private LabeledItem[] chapterItems;
	private TextLabel titleLabel;
	private ImageItem2 coverItem;
	private WrapLabel popularLabel;
	private WrapLabel commentLabel;
	private WrapLabel flowerButton;
	private WrapLabel eggButton;
	private TextLabel authorLabel;
	private TextLabel[] introLines;
	private WrapLabel toDirectoryButton;
	private WrapLabel orderLabel;
	private TextInputItem pageField;
	private WrapLabel jumpButton;
	private WrapLabel continueButton;
	/**
	 * novel id
	 */
	private int novelId;
	/**
	 * novel title
	 */
	private String novelTitle = "";
	private String author = "";
	/**
	 * Set once a chapters reply is parsed; while false, refresh shows the loading tip on the
	 * chapter tab.
	 */
	private boolean chaptersLoaded = false;
	/**
	 * Chapter order sent as the "order" parameter: 1 or -1, flipped by negation, and replaced by
	 * the server's value in loadChapters.
	 */
	private int order = 1;
	private int flowerCount;
	private int eggCount;
	/**
	 * Both come from the chapters reply ("cp" and "tp"); totalPages is the upper bound for the
	 * page-jump input.
	 */
	private int currentPage;
	private int totalPages;
	/**
	 * next page
	 */
	private Command2 prevCommand = Command2.createNext();
	/**
	 * Names are crossed: nextCommand comes from createPrevious and calls pager.previousPage, while
	 * prevCommand comes from createNext and calls pager.nextPage; onVisibility enables each by the
	 * matching pager direction.
	 */
	private Command2 nextCommand = Command2.createPrevious();
	private Command2 backCommand = new Command2("返回");
	private Command2 catalogCommand = new Command2("目录");
	private Command2 commentCommand = new Command2("评论");
	/**
	 * Title starts empty and is set by loadChapters to the caption of the order toggle.
	 */
	private Command2 orderCommand = new Command2("");

	public NovelPage() {
		super((byte) 0);
		// Pending background messages are dropped before this page queues its own.
		MessageQueue.getInstance().clearMessages();
		this.toolbar = new ItemStrip();
		this.toolbar.setListener(this);
		// Tabs are added as intro, chapters, comments, so the indexes 1 and 2 used in onSelect
		// mean chapters and comments.
		this.toolbar.addTextItem(this.introPanel);
		this.toolbar.addTextItem(this.chapterPanel);
		this.toolbar.addTextItem(this.commentBox);
	}

	/**
	 * Call only after loadNovelInfo has created coverItem. The stored image also makes a later
	 * loadNovelInfo reuse it instead of queueing another cover download.
	 */
	public final void setCoverImage(Image newImage) {
		this.coverImage = newImage;
		this.coverItem.setImage(newImage);
	}

	/**
	 * Stores the count read by getEggCount; the first call builds the egg button with this page as
	 * listener, later calls only change its caption and redraw it.
	 */
	private void showEggCount(int count) {
		this.eggCount = count;
		if (this.eggButton == null) {
			this.eggButton = new WrapLabel(" " + count + " ", 84880);
			this.eggButton.setNormalColor(810901);
			this.eggButton.setNormalColor(0);
			this.eggButton.setHighlighted(true);
			this.eggButton.setImage(UiWidget.eggImg);
			this.eggButton.setListener(this);
		} else {
			this.eggButton.setCaption(" " + count + " ");
			this.eggButton.render();
		}
	}

	/**
	 * Same pattern as showEggCount, for the flower button and flowerCount.
	 */
	private void showFlowerCount(int count) {
		this.flowerCount = count;
		if (this.flowerButton == null) {
			this.flowerButton = new WrapLabel(" " + count + ' ', 84880);
			this.flowerButton.setNormalColor(810901);
			this.flowerButton.setNormalColor(0);
			this.flowerButton.setHighlighted(true);
			this.flowerButton.setImage(UiWidget.flowerImg);
			this.flowerButton.setListener(this);
		} else {
			this.flowerButton.setCaption(" " + count + ' ');
			this.flowerButton.render();
		}
	}

	/**
	 * Shows a tip on the calling canvas, then requests the novel through a ColumnResponseHandler
	 * that gets both this page and that canvas. bps is sent only when non-zero, and the timestamp
	 * goes into the canvas's lastRequestId, not this page's.
	 */
	public final void openNovel(NewsBaseCanvas navCanvas, int novelId, int bps) {
		navCanvas.showTip();
		this.novelId = novelId;
		this.commentBox.scrollTo(novelId);
		UrlRequest request;
		(request = new UrlRequest(0, Config.NOVEL_OPEN_URL, new ColumnResponseHandler(this, navCanvas))).putParam("novelId", new StringBuffer().append(novelId).toString());
		if (bps != 0) {
			request.putParam("bps", new StringBuffer(String.valueOf(bps)).toString());
		}
		navCanvas.lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	/**
	 * Requests one 1-based page of the chapter list with the current novelId and order; a pager
	 * index of 2 becomes p=3. showLoading is false only for the first load from loadNovelInfo.
	 */
	private void loadPage(int page, boolean showLoading) {
		if (showLoading) {
			this.showTip();
		}
		UrlRequest request;
		(request = new UrlRequest(0, Config.CHAPTER_LIST_URL, new ServerReplyListener(this))).putParam("p", new StringBuffer().append(page).toString());
		request.putParam("novelId", new StringBuffer().append(this.novelId).toString());
		request.putParam("order", new StringBuffer().append(this.order).toString());
		this.lastRequestId = request.timestamp;
		DataPool.getInstance().addTask(request);
	}

	/**
	 * Rebuilds the menu from scratch for the selected tab: paging and order commands on the
	 * chapter tab, catalog and comment shortcuts on the intro tab, the box's own moveSelectedItem
	 * on the comment tab; back is always added last.
	 */
	public final void onResume() {
		this.menuBar.clearItems();
		if (this.toolbar.getSelectedItem() == this.commentBox) {
			this.commentBox.moveSelectedItem();
		} else if (this.toolbar.getSelectedItem() == this.chapterPanel) {
			this.menuBar.addCommand(this.prevCommand);
			this.menuBar.addCommand(this.nextCommand);
			this.menuBar.addCommand(this.orderCommand);
		} else if (this.toolbar.getSelectedItem() == this.introPanel) {
			this.menuBar.addCommand(this.catalogCommand);
			this.menuBar.addCommand(this.commentCommand);
		}

		this.menuBar.addCommand(this.backCommand);
	}

	public final void onCommand(Command2 cmd, int param) {
		if (cmd == this.orderCommand) {
			// Flip the order (1 becomes -1 and back) and reload from page 1.
			this.order = -this.order;
			this.loadPage(1, true);
		} else if (cmd == this.backCommand) {
			// Back from comments returns to the chapter tab; from any other tab it leaves the page
			// and turns the message queue off, so its worker sends nothing more until it is
			// enabled again.
			if (this.toolbar.getSelectedItem() == this.commentBox) {
				this.toolbar.selectItem(this.chapterPanel);
			} else {
				MessageQueue.getInstance().enabled = false;
				MainMIDLet.instance.canvas.goBack();
			}
		} else if (cmd == this.nextCommand && this.pager != null) {
			this.pager.previousPage();
		} else if (cmd == this.prevCommand && this.pager != null) {
			this.pager.nextPage();
		} else if (cmd == this.catalogCommand) {
			this.toolbar.selectItem(this.chapterPanel);
		} else if (cmd == this.commentCommand) {
			this.toolbar.selectItem(this.commentBox);
		}

		// Runs after the dispatch above, so a commentCommand that just selected the comment tab is
		// also passed to the comment box, as is any command while that tab is open.
		if (this.toolbar.getSelectedItem() == this.commentBox) {
			this.commentBox.onCommand(cmd);
		}
	}

	/**
	 * Only 1 (flower) or -1 (egg) is accepted; the value is sent as "thing" and also handed to
	 * RatingResponseHandler.
	 */
	private void vote(int type) {
		if (type != 1 && type != -1) {
			throw new IllegalArgumentException(new StringBuffer(String.valueOf(type)).append("is not  1 or -1").toString());
		} else {
			this.showTip();
			UrlRequest request;
			(request = new UrlRequest(0, Config.VOTE_URL, new RatingResponseHandler(this, type))).putParam("novelId", new StringBuffer().append(this.novelId).toString());
			request.putParam("thing", new StringBuffer().append(type).toString());
			this.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		}
	}

	public final void onSelect(UiWidget item, int index) {
		// Pager indexes are 0-based and pages 1-based, so index 0 loads page 1.
		if (item == this.pager) {
			this.loadPage(((PagedSelector) item).getSelectedIndex() + 1, true);
		} else if (item instanceof LabeledItem) {
			NovelReaderScreen reader;
			(reader = new NovelReaderScreen()).openChapter(this, this.novelId, index, 1, this.novelTitle);
		} else {
			String input;
			String error;
			if (item == this.flowerButton) {
				this.vote(1);
			} else if (item == this.eggButton) {
				this.vote(-1);
			} else if (item == this.orderLabel) {
				this.order = -this.order;
				this.loadPage(1, true);
			} else if (item == this.jumpButton) {
				// Three outcomes: a number below 1 or above totalPages sets an error, text that is
				// not a number is caught as NumberFormatException, and only a valid number loads;
				// with totalPages 12, "15" prompts the limit 12 and "7" loads page 7.
				input = this.pageField.getText();
				error = null;

				try {
					int pageNumber;
					if ((pageNumber = Integer.parseInt(input)) < 1) {
						error = "页码不能小于1";
					} else if (pageNumber > this.totalPages) {
						error = new StringBuffer("页码不能大于最大页：").append(this.totalPages).toString();
					} else {
						this.loadPage(pageNumber, true);
					}
				} catch (NumberFormatException e) {
					error = "页码必须是数字";
				}

				if (error != null) {
					this.showSimplePrompt(error, "", "返回");
				}
			} else if (item == this.toDirectoryButton) {
				this.toolbar.setSelectedIndex(1);
			} else if (item == this.commentLabel) {
				this.toolbar.setSelectedIndex(2);
			}
		}

	}

	public final void onVisibility(boolean showNavigation) {
		// Only on the chapter tab: each paging command is disabled when the pager cannot move in
		// its direction, and both when no pager exists yet; the menu is laid out again before the
		// base class handles visibility.
		if (this.toolbar.getSelectedItem() == this.chapterPanel) {
			if (this.pager != null) {
				if (!this.pager.hasPrevPage()) {
					this.nextCommand.setDisabled(true);
				} else {
					this.nextCommand.setDisabled(false);
				}

				if (!this.pager.hasNextPage()) {
					this.prevCommand.setDisabled(true);
				} else {
					this.prevCommand.setDisabled(false);
				}
			} else {
				this.prevCommand.setDisabled(true);
				this.nextCommand.setDisabled(true);
			}

			this.menuBar.layoutItems();
		}
		super.onVisibility(showNavigation);
	}

	public final void refresh(int param) {
		// A refresh before the chapter list arrives shows the loading tip on that tab; the menu is
		// rebuilt in every case.
		if (this.toolbar.getSelectedItem() == this.chapterPanel && !this.chaptersLoaded) {
			this.showTip();
		}

		this.onResume();
	}

	/**
	 * parse novelInfo
	 */
	static void loadNovelInfo(NovelPage page, ConfigNode config) {
		// A null config is ignored. Otherwise the "novelInfo" child is read and the intro tab is
		// rebuilt from empty: title with status, cover, author, divider, vote buttons, comment and
		// popularity labels, an action row, then the wrapped introduction.
		if (config != null) {
			ConfigNode info = config.getFirstChild("novelInfo");
			page.introPanel.clearItems();
			page.novelTitle = info.getString("title");
			page.titleLabel = new TextLabel(new StringBuffer(String.valueOf(page.novelTitle)).append('(').append(info.getString("nStatus")).append(')').toString(), 0, false);
			page.titleLabel.setFont2(UiWidget.fontMedium);
			page.titleLabel.setVisible(false);
			page.introPanel.appendItem(page.titleLabel);
			Image cover;
			// Without a cover yet, the placeholder newsImg is shown and the novel id is queued
			// with index 4, which RequestQueueThread turns into a 50x50 COVER_URL request; enabled
			// is set last because the worker acts only while it is true.
			if (page.coverImage == null) {
				cover = UiWidget.newsImg;
				// queue a cover download for this novel
				MessageQueue.getInstance().setIndex(4);
				MessageQueue.getInstance().clearMessages();
				MessageQueue.getInstance().addMessage(new StringBuffer(String.valueOf(page.novelId)).toString());
				MessageQueue.getInstance().enabled = true;
			} else {
				cover = page.coverImage;
			}

			page.coverItem = new ImageItem2(cover);
			page.coverItem.setVisible(false);
			page.coverItem.setAlignment(2);
			page.introPanel.appendItem(page.coverItem);
			page.author = info.getString("author");
			page.authorLabel = new TextLabel(new StringBuffer(String.valueOf(page.author)).append(" 著").toString(), 0, false);
			page.authorLabel.setVisible(false);
			page.introPanel.appendItem(page.authorLabel);
			page.introPanel.appendItem(new DividerItem(1));
			FocusGroup voteGroup = new FocusGroup();
			int flowers = info.getInt("flower");
			int eggs = info.getInt("egg");
			// These create the two buttons on first use, so they must run before their widths are
			// read below.
			page.showFlowerCount(flowers);
			page.showEggCount(eggs);
			String commentText = new StringBuffer("书评:").append(info.getString("comment")).toString();
			int[] commentColors = {214917, 751612};
			int[] commentStyles = new int[2];
			commentStyles[1] = 3;
			page.commentLabel = new WrapLabel(commentText, commentColors, commentStyles);
			page.commentLabel.setHighlighted(true);
			page.commentLabel.setListener(page);
			String popularText = new StringBuffer("人气:").append(info.getString("popular")).toString();
			int[] popularColors = {214917, 1849088};
			int[] popularStyles = new int[2];
			popularStyles[1] = 3;
			page.popularLabel = new WrapLabel(popularText, popularColors, popularStyles);
			// The vote buttons share one row: with a flower content width of 40 and a gap of 4,
			// flowerWidth is 44 and the egg button starts at x = 44.
			int flowerWidth = page.flowerButton.getContentWidth() + UiWidget.gap;
			int eggWidth = page.eggButton.getContentWidth() + UiWidget.gap;
			voteGroup.addFocusableChild(page.flowerButton, 0, 0, flowerWidth, 0);
			voteGroup.addFocusableChild(page.eggButton, flowerWidth, 0, eggWidth, 0);
			page.introPanel.appendItem(voteGroup);
			FocusGroup infoGroup = new FocusGroup();
			// The comment label is focusable and opens the comment tab through onSelect; the
			// popularity label after it is added without focus.
			int commentWidth = page.commentLabel.getContentWidth() + UiWidget.gap;
			infoGroup.addFocusableChild(page.commentLabel, 0, 0, commentWidth, 0);
			infoGroup.addChild(page.popularLabel, commentWidth, 0, page.popularLabel.getContentWidth());
			page.introPanel.appendItem(infoGroup);
			FocusGroup actionGroup = new FocusGroup();
			int continueWidth = 0;
			int lastPage;
			// The continue button appears only when the store has a saved page, that is getPage is
			// not -1, and gets that chapter and page; otherwise continueWidth stays 0 and the
			// directory button starts at x = 0.
			if ((lastPage = ReadProgressStore.getInstance().getPage(page.novelId)) != -1) {
				int lastChapter = ReadProgressStore.getInstance().getChapter(page.novelId);
				page.continueButton = new WrapLabel("继续阅读", 84880);
				page.continueButton.setNormalColor(0);
				page.continueButton.setHighlighted(true);
				continueWidth = page.continueButton.getContentWidth() + UiWidget.gap;
				page.continueButton.setListener(new ActionAdapter(page, lastChapter, lastPage));
				actionGroup.addFocusableChild(page.continueButton, 0, 0, continueWidth, 0);
			}

			page.toDirectoryButton = new WrapLabel("转到目录", 84880);
			page.toDirectoryButton.setNormalColor(0);
			page.toDirectoryButton.setHighlighted(true);
			page.toDirectoryButton.setListener(page);
			actionGroup.addFocusableChild(page.toDirectoryButton, continueWidth, 0, page.toDirectoryButton.getContentWidth(), 0);
			page.introPanel.appendItem(actionGroup);
			ExpandableList introList = new ExpandableList("介绍");
			String[][] lines = splitIntoPages(info.getString("introduction"), UiWidget.fontSmall, page.introPanel.viewWidth() - 8);
			page.introLines = new TextLabel[lines.length];

			for (int i = 0; i < lines.length; ++i) {
				page.introLines[i] = new TextLabel(lines[i], 2179414, 2179414);
				page.introLines[i].setVisible(false);
			}

			introList.addItems(page.introLines);
			introList.setVisible(false);
			introList.setExpanded(true);
			page.introPanel.appendItem(introList);
			page.introPanel.addItems(page.introLines);
			// Focus starts on the vote row; then the menu is rebuilt and chapter page 1 is
			// requested without a loading tip.
			page.introPanel.selectItem(voteGroup);
			page.onResume();
			page.loadPage(1, false);
		}

	}

	/**
	 * parse chapters
	 */
	static void loadChapters(NovelPage page, ConfigNode config) {
		// Does nothing when the reply has no "chapters" child; unlike loadNovelInfo, config itself
		// must not be null. The chapter tab is rebuilt from empty each time.
		ConfigNode chapters;
		if ((chapters = config.getFirstChild("chapters")) != null) {
			page.chaptersLoaded = true;
			page.chapterPanel.clearItems();
			page.order = chapters.getInt("order");
			String caption;
			String hint;
			// The server's order is kept only when it is -1; any other value becomes 1. caption
			// names the order the toggle switches to, hint the current one.
			switch (page.order) {
				case -1:
					caption = "目录正序";
					hint = "当前:倒序";
					break;
				default:
					page.order = 1;
					caption = "目录倒序";
					hint = "当前:正序";
			}

			// The label is built once and reused across reloads; later replies only change its
			// caption and redraw it.
			if (page.orderLabel == null) {
				page.orderLabel = new WrapLabel(new StringBuffer(" ").append(caption).append(" ").toString(), 84880);
				page.orderLabel.setNormalColor(810901);
				page.orderLabel.setNormalColor(0);
				page.orderLabel.setText(hint);
				page.orderLabel.setHighlighted(true);
				page.orderLabel.setListener(page);
			} else {
				page.orderLabel.setCaption(new StringBuffer(" ").append(caption).append(" ").toString());
				page.orderLabel.render();
			}

			// The menu's order command shows the same caption, and the menu is laid out again
			// because its title changed.
			page.orderCommand.setTitle(caption);
			page.menuBar.layoutItems();
			page.chapterPanel.appendItem(page.orderLabel);
			page.totalPages = chapters.getInt("tp");
			page.currentPage = chapters.getInt("cp");
			// The pager is replaced on every reply; its index is 0-based, so cp = 3 selects index
			// 2 while the counter shows 3.
			page.pager = new PagedSelector(page.totalPages, 5);
			page.pager.setSelectedIndex(page.currentPage - 1);
			page.pager.setCounterValue(page.currentPage);
			page.pager.setListener(page);
			page.pager.enablePaging(true);
			page.chapterPanel.appendItem(new DividerItem(1));
			// Each record becomes a chapter entry holding the record's name and id, followed by a
			// divider; the array matches the record count, which can be 0.
			Vector records = chapters.getChildren("record");
			page.chapterItems = new LabeledItem[records.size()];

			for (int i = 0; i < records.size(); ++i) {
				ConfigNode record = (ConfigNode) records.elementAt(i);
				page.chapterItems[i] = new LabeledItem((String) null, (String) null, record.getString("name"), 3);
				page.chapterItems[i].setItemId(record.getInt("id"));
				page.chapterItems[i].setListener(page);
				page.chapterPanel.appendItem(page.chapterItems[i]);
				page.chapterPanel.appendItem(new DividerItem(1));
			}

			// Paging controls appear only for more than one page: the pager, then a row with a
			// label, a field as wide as "12345" and the jump button placed one after another, with
			// focus starting in the field.
			if (page.totalPages > 1) {
				page.chapterPanel.appendItem(page.pager);
				FocusGroup jumpGroup = new FocusGroup();
				page.jumpButton = new WrapLabel("跳转", 84880);
				page.jumpButton.setListener(page);
				page.jumpButton.setHighlighted(true);
				page.pageField = new TextInputItem("", "", 10, 2);
				WrapLabel pageLabel;
				int labelWidth = (pageLabel = new WrapLabel("页数")).getContentWidth();
				int fieldWidth = UiWidget.fontSmall.stringWidth("12345");
				int buttonWidth = page.jumpButton.getContentWidth();
				jumpGroup.addChild(pageLabel, 0, 0, labelWidth);
				jumpGroup.addFocusableChild(page.pageField, labelWidth, 0, fieldWidth, 0);
				jumpGroup.addFocusableChild(page.jumpButton, labelWidth + fieldWidth, 0, buttonWidth, 0);
				page.chapterPanel.appendItem(jumpGroup);
				jumpGroup.setFocusedChild(page.pageField);
			}

			// The first chapter is selected only if the page has any.
			if (page.chapterItems.length > 0) {
				page.chapterPanel.selectItem(page.chapterItems[0]);
			}

			page.onResume();
		}

	}

	/**
	 * Static accessors let other classes in this package, such as CommentSubmitHandler2, reach
	 * private state; the setters go through showFlowerCount and showEggCount so the buttons are
	 * redrawn.
	 */
	static CommentPage getCommentBox(NovelPage page) {
		return page.commentBox;
	}

	static int getNovelId(NovelPage page) {
		return page.novelId;
	}

	static String getNovelTitle(NovelPage page) {
		return page.novelTitle;
	}

	static int getFlowerCount(NovelPage page) {
		return page.flowerCount;
	}

	static void setFlowerCount(NovelPage page, int flowerCount) {
		page.showFlowerCount(flowerCount);
	}

	static int getEggCount(NovelPage page) {
		return page.eggCount;
	}

	static void setEggCount(NovelPage page, int eggCount) {
		page.showEggCount(eggCount);
	}
}
