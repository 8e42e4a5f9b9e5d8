/*
 * Shows a tabbed news screen with one tab per column in DataPool.groups.columns. Each tab's item
 * list is built from the parallel per-column matrices (ids, summaries, urls, names, texts, image
 * flags). onLoad either shows a download placeholder and requests page 1, or builds the tab with
 * buildPage; in both cases it then queues image fetches on MessageQueue. Item selections,
 * sort-label taps, pager picks and menu commands become UrlRequest tasks on DataPool. sortModes
 * holds each tab's mode (latest or rank), and counts/types give the tab's current page and page
 * total.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class NewsCategoryScreen extends NewsBaseCanvas implements SelectionListener,Refreshable
{
    /**
     * Every array below is sized to the column count in the constructor and indexed by toolbar tab
     * position.
     */
    private ItemListPanel[] pageLists = null;
    public ContentItem2[][] newsItems = null;
    private DividerItem[][] separators = null;
    private PagedSelector[] prevPageBars = null;
    private PagedSelector[] nextPageBars = null;

    private Command2 refreshCommand = new Command2("刷新");
    private Command2 prevPageCommand = new Command2("上一页");
    private Command2 nextPageCommand = new Command2("下一页");
    private Command2 fullscreenCommand = new Command2("大屏模式");
    private Command2 compactCommand = new Command2("小屏模式");
    private Command2 recommendCommand = new Command2("推荐好友");
    private Command2 backCommand10 = new Command2("返回");
    /**
     * One header row per tab, holding the latest/rank sort labels; buildPage replaces the tab's
     * entry on each rebuild.
     */
    private FocusGroup[] layouts = null;
    /**
     * A single label shared by every tab's header row; buildPage re-adds it to whichever tab it
     * builds, so its colors, visibility and listener always reflect the last built tab.
     */
    private TextLabel latestLabel = new TextLabel("最新", 0, 411525, 16774293, true);
    private TextLabel separatorLabel = new TextLabel("|");
    private TextLabel rankLabel = new TextLabel("排行", 0, 411525, 16774293, true);
    private Font labelFont = Font.getFont(0, 1, 8);
    /**
     * Per-tab sort mode: 0 selects the latest endpoints and 1 the rank endpoints; Java array init
     * makes every tab start at 0.
     */
    private int[] sortModes;
    /**
     * Static, so it is shared by every instance; refresh compares against it to tell a tab switch
     * from a repeat call for the same tab.
     */
    private static int currentTab = 0;

    /**
     * Creates one empty ItemListPanel and FocusGroup per column, adds each panel to the toolbar as
     * a tab, then selects the requested tab; no content is loaded until onLoad.
     */
    public NewsCategoryScreen(int tab)
    {
        super((byte) 0);
        this.toolbar = new ItemStrip("新闻>>");
        this.toolbar.setListener(this);
        int length = DataPool.groups.columns.ids.length;
        this.pageLists = new ItemListPanel[length];
        this.sortModes = new int[length];
        this.newsItems = new ContentItem2[length][];
        this.separators = new DividerItem[length][];
        this.prevPageBars = new PagedSelector[length];
        this.nextPageBars = new PagedSelector[length];
        this.layouts = new FocusGroup[length];

        for (int i = 0; i < this.pageLists.length; i++) {
            this.pageLists[i] = new ItemListPanel(DataPool.groups.columns.titles[i]);
            this.layouts[i] = new FocusGroup();
            this.latestLabel.setVisible(true);
            this.toolbar.addTextItem(this.pageLists[i]);
        }

        this.toolbar.setSelectedIndex(tab);
        // tabNames has one more slot than there are columns; the extra last slot is the return
        // entry. For 3 columns, slots 0-2 hold the titles and slot 3 the return text;
        // onMenuSelected treats the last popup index as back.
        this.tabNames = new String[DataPool.groups.columns.titles.length + 1];
        for (int k = 0; k < this.tabNames.length; k++)
        {
            if (k == this.tabNames.length - 1)
                this.tabNames[k] = "返回上级";
            else
                this.tabNames[k] = DataPool.groups.columns.titles[k];
        }
    }

    public void onLoad()
    {
        // An unselected toolbar reports -1, which is mapped to the first tab.
        int index = this.toolbar.getSelectedIndex();
        if (index == -1) {
            index = 0;
        }
        // A null id row means this tab has not been downloaded yet. The panel shows a waiting
        // message, the menu is cut down to back only, and resetTipPosition requests page 1 of the
        // latest list for this tab.
        if (DataPool.groups.columns.idMatrix[index] == null) {
            this.pageLists[index].clearItems();
            this.pageLists[index].appendItem(new TextLabel("正在下载内容,请稍等..."));
            this.menuBar.clearItems();
            this.menuBar.addCommand(this.backCommand10);
            resetTipPosition();
        }
        else {
            buildPage(index);
        }

        // Runs on both paths; it returns by itself when the row is still null.
        queueImageDownloads(index);
    }

    /**
     * Needs idMatrix[index] to be non-null, and the summary, url, index, name and text rows to be
     * at least as long as it, because each is read at every position i.
     */
    public void buildPage(int index)
    {
        this.pageLists[index].clearItems();
        int length = DataPool.groups.columns.idMatrix[index].length;
        this.newsItems[index] = new ContentItem2[length];
        this.separators[index] = new DividerItem[length];
        this.layouts[index] = new FocusGroup();

        this.latestLabel.setVisible(true);
        this.latestLabel.setListener(this);
        this.separatorLabel.setVisible(false);
        this.rankLabel.setVisible(true);
        this.rankLabel.setListener(this);

        // Header layout: latest sits at x 0, the separator at labelWidth+10 and rank at
        // labelWidth+30. For example, if the text is 24 px wide, labelWidth is 34, the separator
        // is at 44 and rank at 64.
        int labelWidth = Font.getDefaultFont().stringWidth("最新") + 10;
        this.layouts[index].addFocusableChild(this.latestLabel, 0, 0, labelWidth, 0);
        this.layouts[index].addChild(this.separatorLabel, labelWidth + 10, 0, 20);
        this.layouts[index].addFocusableChild(this.rankLabel, labelWidth + 30, 0, labelWidth, 0);

        this.pageLists[index].appendItem(this.layouts[index]);

        // The two branches mirror each other. The label of the active mode gets labelFont and the
        // first color and is hidden, while the other label gets the second color and stays
        // visible.
        if (this.sortModes[index] == 0) {
            this.latestLabel.setFont2(this.labelFont);
            this.latestLabel.setTextColor(8750212);
            this.latestLabel.setVisible(false);
            this.rankLabel.setTextColor(284556);
            this.rankLabel.setVisible(true);
            this.latestLabel.render();
            this.rankLabel.render();
        }
        else if (this.sortModes[index] == 1) {
            this.rankLabel.setFont2(this.labelFont);
            this.rankLabel.setTextColor(8750212);
            this.rankLabel.setVisible(false);
            this.latestLabel.setTextColor(284556);
            this.latestLabel.setVisible(true);
            this.latestLabel.render();
            this.rankLabel.render();
        }

        if (this.newsItems[index].length > 0) {
            this.latestLabel.setEnabled(false);
            this.rankLabel.setEnabled(false);
            this.layouts[index].setEnabled(false);
        } else {
            this.latestLabel.setEnabled(false);
            this.rankLabel.setEnabled(false);
            this.pageLists[index].selectItem(this.layouts[index]);
        }

        for (int i = 0; i < this.newsItems[index].length; i++) {
            String title = DataPool.groups.columns.summaryMatrix[index][i];
            String url = DataPool.groups.columns.urlMatrix[index][i];
            // An item shows an image only when its index flag is 1; the global imageSwitch of 1
            // turns images off for every item.
            boolean hasImage = DataPool.groups.columns.indexMatrix[index][i] == 1;

            if (DataPool.groups.updateInfo.imageSwitch == 1)
                hasImage = false;
            // Only screenSize 2 and 1 create an item. Size 2 builds a full item with url, image, a
            // bracketed name on the left and text on the right. Size 1 builds a title-only item
            // with no url and no image.
            if (DataPool.groups.updateInfo.screenSize == 2) {
                this.newsItems[index][i] = new ContentItem2(title, url, hasImage);
                this.newsItems[index][i].setLeftLabel("[" + DataPool.groups.columns.nameMatrix[index][i] + "]");
                this.newsItems[index][i].setRightLabel(DataPool.groups.columns.textMatrix[index][i]);
            }
            else if (DataPool.groups.updateInfo.screenSize == 1) {
                this.newsItems[index][i] = new ContentItem2(title, null, false);
            }
            this.separators[index][i] = new DividerItem(1);
            this.newsItems[index][i].setListener(this);
            // The id is turned into a string and parsed back to an int, so it must fit in int
            // range.
            this.newsItems[index][i].setCommandId(Integer.parseInt(DataPool.groups.columns.idMatrix[index][i] + ""));
            // This time value is sent later as the mid parameter when the item is selected in
            // onSelect.
            this.newsItems[index][i].setTimeValue(1L);
            this.pageLists[index].appendItem(this.newsItems[index][i]);

            if (i == 0) {
                this.newsItems[index][i].setEnabled(true);
            }
            // Separators go only between items. With 4 items, 3 separators are appended and
            // separators[index][3] is created but never shown.
            if (i != this.newsItems[index].length - 1)
                this.pageLists[index].appendItem(this.separators[index][i]);
        }

        // types holds the tab's page total and counts its current 1-based page. The pager is added
        // only when there is more than one page. It is 0-based, so page 3 sets selected index 2.
        if (DataPool.groups.columns.types[index] > 1)
        {
            this.nextPageBars[index] = new PagedSelector(DataPool.groups.columns.types[index], 6);
            this.nextPageBars[index].setSelectedIndex(DataPool.groups.columns.counts[index] - 1);
            this.nextPageBars[index].setShowCounter(true);
            this.nextPageBars[index].setCounterValue(DataPool.groups.columns.counts[index]);
            this.nextPageBars[index].setListener(this);
            this.pageLists[index].appendItem(this.nextPageBars[index]);
        }
        // Rebuilds the menu so the prev/next commands match the counts value that was just loaded.
        onResume();
        if (this.pageLists[index].isPressed())
            this.pageLists[index].setPressed(false);
    }

    /**
     * Static so it can be called without a screen instance. Nothing is queued when images are
     * switched off or the compact layout is active, since neither shows images.
     */
    public static void queueImageDownloads(int index)
    {
        if ((DataPool.groups.updateInfo.imageSwitch == 1) || (DataPool.groups.updateInfo.screenSize == 1)) {
            return;
        }
        if (DataPool.groups.columns.idMatrix[index] == null) {
            return;
        }
        // The queue is reset before filling, so only this tab's pending images stay queued. An id
        // is added only when its image flag is 1 and no image is stored yet; the queue is then
        // enabled.
        MessageQueue.getInstance().setIndex(1);
        MessageQueue.getInstance().clearMessages();

        for (int i = 0; i < DataPool.groups.columns.idMatrix[index].length; i++) {
            if ((DataPool.groups.columns.indexMatrix[index][i] == 1) && (DataPool.groups.columns.imageMatrix[index][i] == null)) {
                MessageQueue.getInstance().addMessage(DataPool.groups.columns.idMatrix[index][i] + "");
            }
        }
        MessageQueue.getInstance().enabled = true;
    }

    public void onResume()
    {
        // The menu is rebuilt from scratch each time, so the command order below is the order
        // shown.
        this.menuBar.clearItems();
        this.menuBar.addCommand(this.navCommand);
        this.menuBar.addCommand(this.refreshCommand);

        this.refreshCommand.setNavCode(8);

        // Page commands appear only when the selected tab has more than one page. Prev is disabled
        // on page 1 and next on the last page; for example, page 5 of 5 disables only next.
        if ((DataPool.groups.columns != null) && (this.toolbar.getSelectedIndex() != -1) && 
            (DataPool.groups.columns.types[this.toolbar.getSelectedIndex()] > 1)) {
            this.menuBar.addCommand(this.nextPageCommand);
            this.menuBar.addCommand(this.prevPageCommand);
            this.nextPageCommand.setNavCode(16);
            this.prevPageCommand.setNavCode(2);

            if (DataPool.groups.columns.counts[this.toolbar.getSelectedIndex()] == 1)
                this.prevPageCommand.setDisabled(true);
            else {
                this.prevPageCommand.setDisabled(false);
            }
            if (DataPool.groups.columns.counts[this.toolbar.getSelectedIndex()] == DataPool.groups.columns.types[this.toolbar.getSelectedIndex()])
                this.nextPageCommand.setDisabled(true);
            else {
                this.nextPageCommand.setDisabled(false);
            }
        }
        // Shows only the layout toggle that switches away from the current screenSize.
        if (DataPool.groups.updateInfo.screenSize == 1)
            this.menuBar.addCommand(this.fullscreenCommand);
        else if (DataPool.groups.updateInfo.screenSize == 2) {
            this.menuBar.addCommand(this.compactCommand);
        }
        this.menuBar.addCommand(this.recommendCommand);
        this.menuBar.addCommand(this.backCommand10);
    }

    /**
     * Runs navigate first, then the base key handling; only keys the base class does not handle
     * reach the toolbar. The return value is always 0.
     */
    public int adjust(int action)
    {
        navigate(action);

        boolean handled = super.handleKey(action);
        if (handled) {
            return 0;
        }
        this.toolbar.handleKey(action);
        return 0;
    }

    /**
     * Paint order sets stacking: the header, toolbar and menu first, then the overlays, with the
     * status panel and popup menu drawn last so they cover everything else.
     */
    public void paintContent(Graphics g)
    {
        headBanner.paintContent(g);
        this.toolbar.paint(g);
        this.menuBar.paint(g);
        this.floatButton.paintContent(g);
        this.promptBar.paintContent(g);

        if (this.statusPanel != null) {
            this.statusPanel.paintContent(g);
        }

        if (this.menuPopup != null)
            this.menuPopup.paintContent(g);
    }

    public int firstAvailableIndex()
    {
        // Returns the selected tab position, which is -1 when none is selected.
        return this.toolbar.getSelectedIndex();
    }

    public void onActivate() {
        super.onActivate();
    }

    public void onIndexChanged(int index) {
    }

    public void onIndexSelected(int index) {
    }

    /**
     * Pagers are 0-based, so 1 is added to get the page number; the tab's sort mode picks the
     * latest or rank endpoint.
     */
    public void onSelect(UiWidget control, int id)
    {
        if (control.equals(this.prevPageBars[this.toolbar.getSelectedIndex()]))
        {
            if (this.sortModes[this.toolbar.getSelectedIndex()] == 0) {
                gotoPage(this.prevPageBars[this.toolbar.getSelectedIndex()].getSelectedIndex() + 1);
                return;
            }
            if (this.sortModes[this.toolbar.getSelectedIndex()] == 1)
                gotoRankPage(this.prevPageBars[this.toolbar.getSelectedIndex()].getSelectedIndex() + 1);
        }
        else if (control.equals(this.nextPageBars[this.toolbar.getSelectedIndex()]))
        {
            if (this.sortModes[this.toolbar.getSelectedIndex()] == 0) {
                gotoPage(this.nextPageBars[this.toolbar.getSelectedIndex()].getSelectedIndex() + 1);
                return;
            }
            if (this.sortModes[this.toolbar.getSelectedIndex()] == 1)
                gotoRankPage(this.nextPageBars[this.toolbar.getSelectedIndex()].getSelectedIndex() + 1);
        }
        else if ((control instanceof ContentItem2)) {
            showTip();

            // Tabs with enableArticle set open articles through the topic endpoint (type 2125);
            // the others use news detail (type 2006). In both cases the bps value depends on the
            // sort mode and mid carries the item's time value.
            if ((DataPool.groups.columns != null) && (DataPool.groups.columns.enableArticle[this.toolbar.getSelectedIndex()])) {
                UrlRequest request = new UrlRequest(2125, Config.TOPIC_CONTENT);
                request.putParam("nid", id + "");

                if (this.sortModes[this.toolbar.getSelectedIndex()] == 0)
                    request.putParam("bps", "202");
                else if (this.sortModes[this.toolbar.getSelectedIndex()] == 1) {
                    request.putParam("bps", "203");
                }
                request.putParam("mid", ((ContentItem2)control).getTimeValue() + "");
                this.lastRequestId = request.timestamp;
                DataPool.getInstance().addTask(request);
                return;
            }

            UrlRequest request = new UrlRequest(2006, Config.NEWS_DETAIL);
            request.putParam("nid", id + "");

            if (this.sortModes[this.toolbar.getSelectedIndex()] == 0)
                request.putParam("bps", "105");
            else if (this.sortModes[this.toolbar.getSelectedIndex()] == 1) {
                request.putParam("bps", "108");
            }
            request.putParam("mid", ((ContentItem2)control).getTimeValue() + "");
            this.lastRequestId = request.timestamp;
            DataPool.getInstance().addTask(request);
        }
        else if (control.equals(this.latestLabel)) {
            this.sortModes[this.toolbar.getSelectedIndex()] = 0;
            resetTipPosition();
        } else if (control.equals(this.rankLabel)) {
            this.sortModes[this.toolbar.getSelectedIndex()] = 1;
            resetRankPosition();
        }
    }

    /**
     * Pages outside 1..types[tab] are ignored. With 5 pages, 0 and 6 both return, so prev on page
     * 1 and next on the last page do nothing. The latest endpoint names its page parameter
     * pageNum.
     */
    private void gotoPage(int page) {
        if ((DataPool.groups.columns == null) || (page <= 0) || (page > DataPool.groups.columns.types[this.toolbar.getSelectedIndex()]))
            return;
        showTip();
        UrlRequest request = new UrlRequest(2005, Config.URL_COLUMN_LATEST);
        request.putParam("pageNum", page + "");
        request.putParam("nsid", DataPool.groups.columns.ids[this.toolbar.getSelectedIndex()] + "");
        request.putParam("bps", "301");
        this.lastRequestId = request.timestamp;
        DataPool.getInstance().addTask(request);
    }

    /**
     * The same bounds as gotoPage apply, but the rank endpoint takes its page as p.
     */
    private void gotoRankPage(int page) {
        if ((DataPool.groups.columns == null) || (page <= 0) || (page > DataPool.groups.columns.types[this.toolbar.getSelectedIndex()]))
            return;
        showTip();
        UrlRequest request = new UrlRequest(2005, Config.URL_COLUMN_RANK);
        request.putParam("p", page + "");
        request.putParam("bps", "302");
        request.putParam("nsid", DataPool.groups.columns.ids[this.toolbar.getSelectedIndex()] + "");
        this.lastRequestId = request.timestamp;
        DataPool.getInstance().addTask(request);
    }

    /**
     * A first-page load uses request type 2003 and adds ti with the tab position, unlike the 2005
     * page requests.
     */
    private void resetTipPosition()
    {
        showTip();
        UrlRequest fDetailRequest = new UrlRequest(2003, Config.URL_COLUMN_LATEST);
        fDetailRequest.putParam("pageNum", "1");
        fDetailRequest.putParam("nsid", DataPool.groups.columns.ids[this.toolbar.getSelectedIndex()] + "");
        fDetailRequest.putParam("bps", "301");
        fDetailRequest.putParam("ti", this.toolbar.getSelectedIndex() + "");
        this.lastRequestId = fDetailRequest.timestamp;
        DataPool.getInstance().addTask(fDetailRequest);
    }

    private void resetRankPosition() {
        showTip();
        UrlRequest rankListRequest = new UrlRequest(2003, Config.URL_COLUMN_RANK);
        rankListRequest.putParam("p", "1");
        rankListRequest.putParam("nsid", DataPool.groups.columns.ids[this.toolbar.getSelectedIndex()] + "");
        rankListRequest.putParam("bps", "302");
        rankListRequest.putParam("ti", this.toolbar.getSelectedIndex() + "");
        this.lastRequestId = rankListRequest.timestamp;
        DataPool.getInstance().addTask(rankListRequest);
    }

    public void onCommand(Command2 command, int id)
    {
        // The base class sees every command first; the branches below then act on this screen's
        // own commands.
        super.onCommand(command, id);

        if (command.equals(this.navCommand))
        {
            showMenu(this.tabNames);
        }
        else if (command.equals(this.refreshCommand))
        {
            // Refresh requests the current page again in the current sort mode.
            if (this.sortModes[this.toolbar.getSelectedIndex()] == 1)
                gotoRankPage(DataPool.groups.columns.counts[this.toolbar.getSelectedIndex()]);
            else
                gotoPage(DataPool.groups.columns.counts[this.toolbar.getSelectedIndex()]);
        }
        else if (command.equals(this.prevPageCommand))
        {
            // Prev/next step counts by one. gotoPage and gotoRankPage drop steps that would leave
            // 1..types.
            if (this.sortModes[this.toolbar.getSelectedIndex()] == 0) {
                gotoPage(DataPool.groups.columns.counts[this.toolbar.getSelectedIndex()] - 1);
            } else if (this.sortModes[this.toolbar.getSelectedIndex()] == 1) {
                gotoRankPage(DataPool.groups.columns.counts[this.toolbar.getSelectedIndex()] - 1);
            }
        }
        else if (command.equals(this.nextPageCommand))
        {
            if (this.sortModes[this.toolbar.getSelectedIndex()] == 0) {
                gotoPage(DataPool.groups.columns.counts[this.toolbar.getSelectedIndex()] + 1);
            } else if (this.sortModes[this.toolbar.getSelectedIndex()] == 1) {
                gotoRankPage(DataPool.groups.columns.counts[this.toolbar.getSelectedIndex()] + 1);
            }
        }
        else if (command.equals(this.recommendCommand))
        {
            showTip();

            UrlRequest request = new UrlRequest(2136, Config.SHARE);
            request.putParam("nid", "0");
            request.putParam("mnews", "0");
            request.putParam("sharetype", "2");
            DataPool.getInstance().addTask(request);
            this.lastRequestId = request.timestamp;
        }
        else if (command.equals(this.backCommand10))
        {
            // Leaving the screen clears queued image ids and nulls every column's rows. Each tab
            // therefore shows the placeholder and downloads again the next time it is loaded.
            MainMIDLet.getCanvas().goBack();
            MessageQueue.getInstance().clearMessages();

            ColumnStore temp_column_store = DataPool.groups.columns;

            for (int i = 0; i < temp_column_store.ids.length; i++) {
                temp_column_store.idMatrix[i] = null;
                temp_column_store.indexMatrix[i] = null;
                temp_column_store.timeMatrix[i] = null;
                temp_column_store.textMatrix[i] = null;
                temp_column_store.summaryMatrix[i] = null;
                temp_column_store.urlMatrix[i] = null;
                temp_column_store.imageMatrix[i] = null;
                temp_column_store.nameMatrix[i] = null;
            }
        } else {
            if (command.equals(this.fullscreenCommand))
            {
                // The layout choice is saved through ConfigStore before onLoad rebuilds the tab;
                // onResume, called from buildPage, then shows the opposite toggle.
                DataPool.groups.updateInfo.screenSize = 2;
                ConfigStore.getInstance().setLayout(DataPool.groups.updateInfo.screenSize).save();
                onLoad();
            }
            else if (command.equals(this.compactCommand))
            {
                DataPool.groups.updateInfo.screenSize = 1;
                ConfigStore.getInstance().setLayout(DataPool.groups.updateInfo.screenSize).save();
                onLoad();
            }
        }
    }

    /**
     * Repeat calls for the same tab reload only if its rows are still null. A different tab always
     * reloads and becomes the stored tab.
     */
    public void refresh(int index)
    {
        if (currentTab == index) {
            if (DataPool.groups.columns.idMatrix[index] == null)
                onLoad();
        }
        else {
            onLoad();
            currentTab = index;
        }
    }

    public void onPressed(int x, int y)
    {
        // Pointer input reaches the toolbar only when the menu is closed, both floatButton and
        // promptBar have selected set, and no status panel exists. Otherwise an open menu takes
        // it, or else a status panel that is not selected.
        if (!this.menuBar.isOpen() && this.floatButton.selected && this.promptBar.selected && this.statusPanel == null) {
            this.toolbar.onPointerPressed(x, y);
        } else if (this.menuBar.isOpen())
            this.menuBar.handlePointerPress(x, y);
        else if ((this.statusPanel != null) && 
            (!this.statusPanel.selected))
            this.statusPanel.onPressed(x, y);
    }

    public void onMenuSelected(UiWidget control, int id)
    {
        if (control.equals(this.menuPopup)) {
            // Every popup entry except the last switches to the tab with that id; the last entry,
            // the extra tabNames slot, acts as the back command. The menu closes in both cases.
            if (this.menuPopup.getSelectedIndex() < this.menuPopup.getItems().size() - 1) {
                if (this.toolbar.getSelectedIndex() != id)
                    this.toolbar.setSelectedIndex(id);
            }
            else {
                onCommand(this.backCommand10, 0);
            }
            closeMenu();
        }
    }
}
