/*
 * Shows a paged list of comments for the item whose id is set by scrollTo, and lets the user post
 * new comments. setPressed(false) queues the first-page request while no page has loaded yet.
 * loadComments then rebuilds the panel from the result and records the current page and page
 * count. The pager and the menu commands route through loadPage, which queues further page
 * requests. Comments are posted either from the inline input and submit button (onSelect) or from
 * a dialog (commandAction).
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

public final class CommentPage extends ItemListPanel implements
		SelectionListener, CommandListener {
	/**
	 * Owner screen used for tips, prompts, the menu bar and lastRequestId; both constructors
	 * reject null.
	 */
	private NewsBaseCanvas parentScreen;
	private int newsId;
	private String listUrl;
	private String submitUrl;
	/**
	 * Zero means no page has loaded yet; setPressed relies on this to trigger the first load, and
	 * refresh then calls loadPage(0), which does nothing.
	 */
	private int currentPage = 0;
	/**
	 * Upper bound checked by loadPage; loadComments keeps it at least 1.
	 */
	private int pageCount = 0;
	private TextInputItem commentInput = null;
	private WrapLabel submitButton = null;
	private DividerItem spacer = new DividerItem(1);
	private PagedSelector pagerBar = null;
	private PagedSelector pager = null;
	private EmojiTextItem[] comments = null;
	private ItemVisitor loadListener = null;
	private ItemVisitor submitListener = null;
	private Command2 prevButton = Command2.createPrevious();
	private Command2 nextButton = Command2.createNext();
	private Command2 refreshButton = new Command2("刷新");
	private Command2 commentButton = new Command2("评论");
	/**
	 * -1 means the count is unknown, and viewTop does nothing in that state.
	 */
	private int commentCount = -1;
	private boolean mnewsFlag = false;

	private final Command okCommand = new Command("确定", Command.OK, 1);
	private final Command backCommand = new Command("返回", Command.BACK, 1);

	public CommentPage(String title, NewsBaseCanvas parentScreen,
			String listUrl, String submitUrl) {
		super(title);
		if (parentScreen == null) {
			throw new IllegalArgumentException();
		}
		this.parentScreen = parentScreen;
		this.listUrl = listUrl;
		this.submitUrl = submitUrl;
	}

	public CommentPage(String title, NewsBaseCanvas parentScreen,
			String listUrl, String submitUrl, ItemVisitor loadListener,
			ItemVisitor submitListener) {
		super(title);
		if (parentScreen == null) {

			throw new IllegalArgumentException();
		}
		this.parentScreen = parentScreen;
		this.listUrl = listUrl;
		this.submitUrl = submitUrl;
		this.loadListener = loadListener;
		this.submitListener = submitListener;
	}

	/**
	 * Stores the count and puts it in the title in parentheses, so a count of 12 shows as "(12)"
	 * after the label.
	 */
	public final void setTargetOffset(int count) {
		commentCount = count;
		setTitle(new StringBuffer("评论").append("(").append(count).append(")")
				.toString());

	}

	public final void viewTop() {
		if (commentCount == -1) {
			return;
		}

		// Bumps the shown count by one, for example from 12 to 13.
		setTargetOffset(commentCount + 1);
	}

	/**
	 * The stored id is sent as both "nid" and "novelId" in every list and submit request, so set
	 * it before any loading.
	 */
	public final void scrollTo(int id) {
		this.newsId = id;
	}

	/**
	 * Sets the mobile news flag.
	 * 
	 */
	public final void setMnews(boolean mnews) {
		this.mnewsFlag = mnews;
	}

	/**
	 * Only deactivation (active false) with no page loaded queues a request; the base class is
	 * notified in every case.
	 */
	public final void setPressed(boolean active) {
		if (!active) {
			if (currentPage == 0) {
				// Load comments for the first time, goto 1st page
				parentScreen.showTip();
				UrlRequest request = null;
				// With no listener the request is built with type code 2007; otherwise type 0 and
				// the given listener.
				if (loadListener == null) {
					request = new UrlRequest(2007, listUrl);
				} else {
					request = new UrlRequest(0,
							listUrl,
							loadListener);
				}
				// "p" and "cp" both carry the 1-based page number.
				request.putParam("p", "1");
				request.putParam("cp", "1");
				request.putParam("nid",
						new StringBuffer(String.valueOf("")).append(
								newsId).toString());
				request.putParam("novelId",
						new StringBuffer(String.valueOf("")).append(
								newsId).toString());
				// If the mobile news flag is set, append it to the
				// request
				if (this.mnewsFlag) {
					request.putParam("mnews", "1");
				}
				// The request timestamp goes into parentScreen.lastRequestId before queuing, as it
				// does before every addTask in this class.
				parentScreen.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);
			} else {
				getItems().size();
			}
		}
		super.setPressed(active);
	}

	/**
	 * Loads the comments and displays them in the panel.
	 * 
	 * @param commentList the
	 *            comments to load.
	 */
	public final void loadComments(IncomeData commentList) {
		currentPage = commentList.getCurrentPage();
		pageCount = commentList.getTotalPages();
		// A result reporting 0 pages still gets pageCount 1, so refresh on page 1 stays in range.
		if (pageCount < 1)
			pageCount = 1;

		// All items are rebuilt, including a new input field, so any text typed before a reload is
		// discarded.
		clearItems();
		commentInput = new TextInputItem("", null, 200, 0, "请输入评论");
		commentInput.setEmoticonInput(true);
		// Right padding is a quarter of the canvas width, for example 60 px on a 240 px canvas.
		commentInput.setRightPadding(MainMIDLet.getCanvas()
				.getWidth() / 4);
		submitButton = new WrapLabel("提交评论",
				84880);
		submitButton.setHighlighted(true);
		commentInput.setEnabled(true);
		submitButton.setListener((SelectionListener) this);

		addItem(new SpacerItem());
		addItem(commentInput);

		addItem(submitButton);

		if (commentList.comments.length != 0) {
			addItem(spacer);

			comments = new EmojiTextItem[commentList.comments.length];
			for (int i = 0; i < comments.length; i++) {
				comments[i] = new EmojiTextItem(commentList.comments[i]
						.getUrl(),
						commentList.comments[i].getTitle(),
						commentList.comments[i].getSummary());
				comments[i].setTextColorMode(commentList.comments[i]
						.getCount());
				addItem(comments[i]);
				addItem(new DividerItem(1));
			}

			// The pager appears only with more than one page; page 2 of 3 gives selected index 1
			// and counter 2.
			if (commentList.getTotalPages() != 1 && commentList.getTotalPages() != 0) {
				pager = new PagedSelector(commentList
						.getTotalPages(), 5);

				pager.setSelectedIndex(commentList.getCurrentPage()
						- 1);
				pager.setShowCounter(true);
				pager.setCounterValue(commentList.getCurrentPage());
				pager.setListener((SelectionListener) this);
				pager.enablePaging(true);
				addItem(pager);
			}
		} else {
			// With no comments, a disabled label is shown instead of the list and pager.
			TextLabel year = new TextLabel("暂无评论",
					2);
			year.setEnabled(false);
			appendItem(year);
		}

		// Update the command bar
		parentScreen.onResume();

		relayout();
	}

	/**
	 * The dialog reports its OK command to commandAction on this page.
	 */
	public final void openCommentInput() {

		new EmoticonInputBox(
						okCommand, null, this, "发表评论", "",
						100, 0);
	}

	public final void commandAction(javax.microedition.lcdui.Command command,
			Displayable displayable) {
		String text = null;
		if (command.equals(okCommand)) {
			text = ((TextBox) displayable).getString();
			if (text == null) {
				text = "";
			}
			// The dialog is closed before the text is checked, so blank or whitespace-only input
			// closes it without sending anything.
			MainMIDLet.getCanvas().goBack();
			if (text != null && !text.trim().equals("")) {
				parentScreen.showTip();
				UrlRequest request = null;
				if (submitListener == null) {
					request = new UrlRequest(2010, submitUrl);
				} else {
					request = new UrlRequest(0,
							submitUrl, submitListener);
				}
				request.putParam("novelId",
						new StringBuffer(String.valueOf(""))
								.append(newsId).toString());
				request.putParam("nid",
						new StringBuffer(String.valueOf(""))
								.append(newsId).toString());
				if (this.mnewsFlag) {
					request.putParam("mnews", "1");
				}
				// The body is the URL-encoded comment turned into bytes with the platform default
				// charset.
				request.body = GraphicsUtil.urlEncode(text)
						.getBytes();

				parentScreen.lastRequestId = request.timestamp;
				DataPool.getInstance().addTask(request);

			}
		}
		if (command.equals(backCommand)) {
			MainMIDLet.getCanvas().goBack();
		}
	}

	public final void onSelect(UiWidget item, int subItem) {
		// Submit comment
		if (item.equals(submitButton)) {
			// Blank input shows a prompt and sends nothing; otherwise the trimmed text is sent.
			if (commentInput.getText().trim().equals("")) {
				parentScreen.showSimplePrompt("请输入要发表的内容!", null, "返回");
				return;
			}
			parentScreen.showTip();
			UrlRequest request = null;
			if (submitListener == null) {
				request = new UrlRequest(2010, submitUrl);
			} else {
				request = new UrlRequest(0,
						submitUrl, submitListener);
			}
			request.putParam("novelId",
					new StringBuffer(String.valueOf("")).append(newsId)
							.toString());
			request.putParam("nid", new StringBuffer(String.valueOf(""))
					.append(newsId).toString());
			if (mnewsFlag) {
				request.putParam("mnews", "1");
			}
			request.body = GraphicsUtil.urlEncode(
					commentInput.getText().trim()).getBytes();
			parentScreen.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		}

		else if (item.equals(null)) {
			loadPage(((PagedSelector) null)
					.getSelectedIndex() + 1);
		} else if (item.equals(pager)) {
			// Pager indices are 0-based and pages are 1-based, so index 2 requests page 3.
			loadPage(pager.getSelectedIndex() + 1);
		}
	}

	private void loadPage(int pageNum) {
		// Out-of-range pages are ignored. Previous on page 1 asks for 0, and next on the last page
		// asks for pageCount + 1, so both are dropped.
		if (pageNum > 0 && pageNum <= pageCount) {
			parentScreen.showTip();
			UrlRequest request = null;
			if (loadListener == null)
				request = new UrlRequest(2007, listUrl);
			else
				request = new UrlRequest(0,
						listUrl, loadListener);
			request.putParam("p", new StringBuffer(String.valueOf(""))
					.append(pageNum).toString());
			request.putParam("cp", new StringBuffer(String.valueOf(""))
					.append(pageNum).toString());
			request.putParam("nid", new StringBuffer(String.valueOf(""))
					.append(newsId).toString());
			request.putParam("novelId", new StringBuffer(String.valueOf(""))
					.append(newsId).toString());
			if (mnewsFlag) {
				request.putParam("mnews", "1");
			}

			parentScreen.lastRequestId = request.timestamp;
			DataPool.getInstance().addTask(request);
		}
	}

	/**
	 * Previous/next are added only after a page has loaded and are disabled at the ends; on page 1
	 * of 1 both are disabled. Comment and refresh are always added.
	 */
	public final void moveSelectedItem() {
		OptionMenu menuBar = this.parentScreen.getMenuBar();
		if (currentPage >= 1) {
			menuBar.addCommand(nextButton);
			menuBar.addCommand(prevButton);
			if (currentPage == 1)
				prevButton.setDisabled(true);
			else
				prevButton.setDisabled(false);
			if (currentPage == pageCount)
				nextButton.setDisabled(true);
			else
				nextButton.setDisabled(false);
		}
		menuBar.addCommand(commentButton);
		menuBar.addCommand(refreshButton);
		refreshButton.setNavCode(8);
	}

	public final void onCommand(Command2 command) {
		if (command.equals(commentButton)) {
				openCommentInput();
		} else if (command.equals(refreshButton)) {
			// Refresh reloads the current page using the same parameters as a page change.
			loadPage(currentPage);
		} else if (command.equals(prevButton))
			loadPage(currentPage - 1);
		else if (command.equals(nextButton))
			loadPage(currentPage + 1);
	}

} // eof CommentPage
