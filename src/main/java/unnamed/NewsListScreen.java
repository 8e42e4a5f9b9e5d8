/*
 * Shows the entries of the shared DataPool.groups.serviceList as a scrollable list of labeled
 * items, with a page selector and a menu for paging, refreshing and going back. reload rebuilds
 * the items and the selector from the current serviceList and then calls build, so the menu's
 * enabled state always matches the same page index. Changing the page, refreshing or opening an
 * item does not change the list directly: each one queues a UrlRequest on DataPool and stores the
 * request's timestamp in the inherited lastRequestId.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

public final class NewsListScreen extends NewsBaseCanvas implements SelectionListener {

    /**
     * The five commands are created once per screen; build re-adds them on each rebuild and only
     * changes their order and disabled flags.
     */
    private Command2 openButton = new Command2("打开");
    private Command2 prevButton = new Command2("上一页");
    private Command2 nextButton = new Command2("下一页");
    private Command2 refreshButton = new Command2("刷新");
    private Command2 backButton = new Command2("返回");

    private LabeledItem[] items = null;
    private PagedSelector pageNav = null;

    /**
     * Set only by reload when the list has more than one page, so it is null on a screen that has
     * only ever shown one page.
     */
    private PagedSelector pager = null;

    /**
     * reload runs at once, so if serviceList is still null the panel stays empty and the menu
     * holds only open, refresh and back.
     */
    public NewsListScreen() {
        super((byte) 0);
        this.content = new ItemListPanel("软件专区");
        reload();
    }

    /**
     * Clears the panel first so repeated calls never duplicate entries; the array index of each
     * item matches its channel index.
     */
    public final void reload() {
        this.content.clearItems();

        if (DataPool.groups.serviceList != null) {
            int pageCount = DataPool.groups.serviceList.getPageCount();
            this.items = new LabeledItem[DataPool.groups.serviceList.channels.length];

            for (int index = 0; index < this.items.length; ++index) {
                String phone;
                // The phone label is built only for a non-empty phone; an empty phone passes null
                // to LabeledItem instead of a bare prefix.
                if (!(phone = DataPool.groups.serviceList.channels[index].getPhone()).equals("")) {
                    phone = "客服电话:" + DataPool.groups.serviceList.channels[index].getPhone();
                } else {
                    phone = null;
                }

                this.items[index] = new LabeledItem(null, phone, DataPool.groups.serviceList.channels[index].getTitle(), 4);
                // onSelect receives this id as its index and uses it directly to look up the
                // channel again.
                this.items[index].setItemId(index);
                if (index == 0) {
                    this.items[index].setEnabled(true);
                }

                this.items[index].setVisible(true);
                this.items[index].setListener(this);
            }

            this.content.addItems(this.items);
            if (pageCount > 1) {
                this.pager = new PagedSelector(pageCount, 6);
                // The selector index is zero-based while the page index is one-based: on page 3
                // the selector gets index 2 and its counter shows 3.
                this.pager.setSelectedIndex(DataPool.groups.serviceList.getPageIndex() - 1);
                this.pager.setShowCounter(true);
                this.pager.setCounterValue(DataPool.groups.serviceList.getPageIndex());
                this.pager.setListener(this);
                this.content.appendItem(this.pager);
            }
        }

        // Built after the items so the menu reads the same page state that the list was built
        // from.
        build();
    }

    /**
     * Disables prev on page 1 and next on the last page; with a single page or no data neither
     * command is added.
     */
    public final void build() {
        this.menuBar.clearItems();
        this.menuBar.addCommand(this.openButton);
        if (DataPool.groups.serviceList != null && DataPool.groups.serviceList.getPageCount() > 1) {
            this.menuBar.addCommand(this.nextButton);
            this.menuBar.addCommand(this.prevButton);
            this.nextButton.setNavCode(16);
            this.prevButton.setNavCode(2);
            if (DataPool.groups.serviceList.getPageIndex() == 1) {
                this.prevButton.setDisabled(true);
            } else {
                this.prevButton.setDisabled(false);
            }

            if (DataPool.groups.serviceList.getPageIndex() == DataPool.groups.serviceList.getPageCount()) {
                this.nextButton.setDisabled(true);
            } else {
                this.nextButton.setDisabled(false);
            }
        }

        this.menuBar.addCommand(this.refreshButton);
        this.refreshButton.setNavCode(8);
        this.menuBar.addCommand(this.backButton);
    }

    /**
     * The base class sees the key first; the content panel gets it only when the base does not
     * consume it, and the result is always 0.
     */
    public final int adjust(int key) {
        boolean handled;

        if (handled = super.handleKey(key)) {
            return 0;
        }

        this.content.handleKey(key);
        return 0;
    }

    public final void onCommand(Command2 command, int index) {
        UrlRequest request;
        // Open does not act on its own and instead forwards a fixed key code through adjust, so
        // the focused item handles it like a key press.
        if (command.equals(this.openButton)) {
            adjust(65536);
            return;
        }

        if (command.equals(this.nextButton)) {
            // Repeats the disabled-state check, so a next command already on the last page sends
            // no request.
            if (DataPool.groups.serviceList.getPageIndex() == DataPool.groups.serviceList.getPageCount()) {
                return;
            }

            showTip();

            (request = new UrlRequest(2124, Config.softwareListUrl)).putParam("ptype", "");
            // Asks for the page after the current one, for example p=4 while on page 3; the list
            // changes only once the response reloads serviceList.
            request.putParam("p", String.valueOf(DataPool.groups.serviceList.getPageIndex() + 1));

            // Holds the timestamp of the newest request made from this screen; each paging,
            // refresh and open path overwrites it.
            this.lastRequestId = request.timestamp;
            DataPool.getInstance().addTask(request);
            return;
        }

        if (command.equals(this.prevButton)) {
            if (DataPool.groups.serviceList.getPageIndex() == 1) {
                return;
            }

            showTip();

            (request = new UrlRequest(2124, Config.softwareListUrl)).putParam("ptype", "");
            request.putParam("p", String.valueOf(DataPool.groups.serviceList.getPageIndex() - 1));

            this.lastRequestId = request.timestamp;
            DataPool.getInstance().addTask(request);
            return;
        }

        if (command.equals(this.refreshButton)) {
            showTip();
            (request = new UrlRequest(2124, Config.softwareListUrl)).putParam("ptype", "");
            // Refresh always goes back to page 1, whatever page is showing.
            request.putParam("p", "1");

            this.lastRequestId = request.timestamp;
            DataPool.getInstance().addTask(request);
            return;
        }

        if (command.equals(this.backButton)) {
            MainMIDLet.getCanvas().goBack();
        }
    }

    public final void onSelect(UiWidget widget, int index) {
        if (widget instanceof LabeledItem) {
            // The index is the item id set in reload, so it is a direct index into channels.
            int type = DataPool.groups.serviceList.channels[index].getType();
            String target = DataPool.groups.serviceList.channels[index].getTarget();
            String phone = DataPool.groups.serviceList.channels[index].getPhone();
            // Type 0 entries do nothing when selected, and they also skip the transition flag.
            if (type != 0) {
                setInTransition(true);

                // Only types 1 and 2 fetch a detail page here; any other type is handed to
                // onItemAction along with its target and phone.
                if (type != 1 && type != 2) {
                    onItemAction(type, target, phone);
                    return;
                }

                // The detail request is keyed by the channel's id, and all the other parameters
                // are fixed values.
                UrlRequest request = new UrlRequest(2006, Config.NEWS_DETAIL);
                long defaultId = 0L;
                long newsId = DataPool.groups.serviceList.channels[index].getId();
                request.putParam("nid", String.valueOf(newsId));
                request.putParam("mid", "1");
                request.putParam("isOne", "y");
                request.putParam("p", "1");
                request.putParam("mnews", "0");
                request.putParam("isad", "1");

                this.lastRequestId = request.timestamp;
                DataPool.getInstance().addTask(request);
                return;
            }
        } else {
            if (widget.equals(null)) {
                showTip();

                int page = ((PagedSelector) null).getSelectedIndex() + 1;
                UrlRequest request;
                (request = new UrlRequest(2124, Config.softwareListUrl)).putParam("ptype", "");
                request.putParam("p", String.valueOf(page));

                this.lastRequestId = request.timestamp;
                DataPool.getInstance().addTask(request);
                return;
            }

            if (widget.equals(this.pager)) {
                showTip();

                // Converts the zero-based selection back to a one-based page: selecting index 0
                // requests p=1.
                int page = this.pager.getSelectedIndex() + 1;
                UrlRequest request;
                (request = new UrlRequest(2124, Config.softwareListUrl)).putParam("ptype", "");
                request.putParam("p", String.valueOf(page));

                this.lastRequestId = request.timestamp;
                DataPool.getInstance().addTask(request);
            }
        }
    }

    public final void onPressed(int x, int y) {
        // Content gets the press only when the menu is closed, both float and prompt widgets
        // report selected, and no status panel exists; otherwise an open menu takes it, else a
        // status panel that is not selected, and if neither applies the press is dropped.
        if (!this.menuBar.isOpen() && this.floatButton.selected && this.promptBar.selected && this.statusPanel == null) {
            this.content.onPointerPressed(x, y);
        } else {
            if (this.menuBar.isOpen()) {
                this.menuBar.handlePointerPress(x, y);
                return;
            }

            if (this.statusPanel != null && !this.statusPanel.selected) {
                this.statusPanel.onPressed(x, y);
            }
        }

    }

}
