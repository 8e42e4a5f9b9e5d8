/*
 * Shows novel groups as tabs in an ItemStrip, one ItemListPanel per group, with names and ids read
 * from the cached screen; construction fails with IllegalStateException if the names are absent.
 * loadRecords fills a group's tab from a reply node with divider-separated LabeledItems, plus a
 * PagedSelector when there is more than one page. refresh requests page 1 only for groups not yet
 * loaded, and paging through the selector or the previous and next commands goes through
 * requestPage, which sends a UrlRequest whose reply goes to a ReplyHandler2 bound to this screen.
 * onVisibility enables the previous and next commands from the selected tab's pager.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

public final class NovelListScreen extends NewsBaseCanvas implements SelectionListener, Refreshable {
   private ItemListPanel[] items;
   /**
    * Group ids in the same order as the tabs; requestPage sends the id at the tab's index.
    */
   private int[] itemIds;
   private LabeledItem[] recordItems;
   /**
    * A group's pager stays null until a page for that group has been loaded.
    */
   private PagedSelector[] pagers;
   /**
    * Marks groups whose records have arrived, so refresh does not request them again.
    */
   private boolean[] loaded;
   private Command2 prevCommand = Command2.createPrevious();
   private Command2 nextCommand = Command2.createNext();
   private Command2 backCommand = new Command2("返回");

   public NovelListScreen(ConfigNode root, int groupIndex) {
      super((byte)0);
      if(MainMIDLet.instance.canvas.cachedScreen.novelGroupNames == null) {
         throw new IllegalStateException();
      } else {
         this.toolbar = new ItemStrip();
         this.toolbar.setListener(this);
         String[] names = MainMIDLet.instance.canvas.cachedScreen.novelGroupNames;
         this.itemIds = MainMIDLet.instance.canvas.cachedScreen.novelGroupIds;
         int count = names.length;
         this.items = new ItemListPanel[count];
         this.loaded = new boolean[count];
         this.pagers = new PagedSelector[count];
         this.recordItems = new LabeledItem[count];
         // tabNames is the list the nav command shows in its menu.
         this.tabNames = names;

         for(int i = 0; i < names.length; ++i) {
            this.items[i] = new ItemListPanel(names[i]);
            this.toolbar.addTextItem(this.items[i]);
         }

         // The records in root belong to groupIndex, which is selected once they are loaded.
         this.loadRecords(root, groupIndex);
         this.toolbar.setSelectedIndex(groupIndex);
         this.onResume();
      }
   }

   /**
    * Does nothing beyond rebuilding the menu bar when root has no novels child.
    */
   public final void loadRecords(ConfigNode root, int groupIndex) {
      ConfigNode novels = root.getFirstChild("novels");
      this.onResume();
      if(novels != null) {
         this.loaded[groupIndex] = true;
         this.toolbar.getSelectedItem().clearItems();
         int totalPages = novels.getInt("tp");
         int currentPage = novels.getInt("cp");
         this.pagers[groupIndex] = new PagedSelector(totalPages, 5);
         // The reply's current page is 1-based and the selector index is 0-based: cp 3 selects
         // index 2 and shows counter 3.
         this.pagers[groupIndex].setSelectedIndex(currentPage - 1);
         this.pagers[groupIndex].setCounterValue(currentPage);
         this.pagers[groupIndex].setListener(this);
         this.pagers[groupIndex].enablePaging(true);
         Vector records;
         // An empty page gets only a hidden label and returns before any divider, record or pager
         // is appended.
         if((records = novels.getChildren("record")) == null || records.size() == 0) {
            TextLabel emptyLabel;
            (emptyLabel = new TextLabel("无对应分类小说")).setVisible(false);
            this.toolbar.getItem(groupIndex).appendItem(emptyLabel);
            return;
         }

         // Replaced on every load, so it holds only the most recently loaded group's records.
         this.recordItems = new LabeledItem[records.size()];
         if(records.size() > 0) {
            this.toolbar.getItem(groupIndex).appendItem(new DividerItem(1));
         }

         // Each record is followed by a divider, and one divider precedes the first, so every
         // record sits between two dividers.
         for(int i = 0; i < records.size(); ++i) {
            ConfigNode record = (ConfigNode)records.elementAt(i);
            this.recordItems[i] = new LabeledItem(null, null, record.getString("name"), 3);
            this.recordItems[i].setItemId(record.getInt("id"));
            this.recordItems[i].setListener(this);
            this.toolbar.getItem(groupIndex).appendItem(this.recordItems[i]);
            this.toolbar.getItem(groupIndex).appendItem(new DividerItem(1));
         }

         if(totalPages > 1) {
            this.toolbar.getItem(groupIndex).appendItem(this.pagers[groupIndex]);
         }

         // At least one record exists here, so index 0 is valid.
         this.toolbar.getItem(groupIndex).selectItem(this.recordItems[0]);
         this.onResume();
      }

   }

   /**
    * Rebuilds the menu bar with the nav, next, previous and back commands in that order;
    * loadRecords calls it at start and end.
    */
   public final void onResume() {
      this.menuBar.clearItems();
      this.menuBar.addCommand(this.navCommand);
      this.menuBar.addCommand(this.nextCommand);
      this.menuBar.addCommand(this.prevCommand);
      this.menuBar.addCommand(this.backCommand);
   }

   public final void refresh(int groupIndex) {
      if(!this.loaded[groupIndex]) {
         this.requestPage(groupIndex, 1);
      }

   }

   private void requestPage(int groupIndex, int page) {
      // The tip is shown before the request is queued.
      this.showTip();
      UrlRequest request;
      (request = new UrlRequest(0, Config.urlNovelGroup, new ReplyHandler2(this))).putParam("uid", (new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId()))).toString());
      request.putParam("p", (new StringBuffer()).append(page).toString());
      request.putParam("novelGrpId", (new StringBuffer()).append(this.itemIds[groupIndex]).toString());
      this.lastRequestId = request.timestamp;
      DataPool.getInstance().addTask(request);
   }

   /**
    * A pager selection requests that page, converting its 0-based index to the 1-based page
    * number; a record selection opens a NovelPage with the reported value.
    */
   public final void onSelect(UiWidget source, int value) {
      if(source instanceof PagedSelector) {
         this.requestPage(this.toolbar.getSelectedIndex(), ((PagedSelector)source).getSelectedIndex() + 1);
      } else if(source instanceof LabeledItem) {
         NovelPage page;
         (page = new NovelPage()).openNovel(this, value, 608);
      }

   }

   /**
    * The previous and next commands are disabled when the selected tab has no pager yet or is at
    * the first or last page, and the menu is laid out again before the base class runs.
    */
   public final void onVisibility(boolean visible) {
      int index = this.toolbar.getSelectedIndex();
      if(this.pagers[index] != null) {
         if(!this.pagers[index].hasPrevPage()) {
            this.prevCommand.setDisabled(true);
         } else {
            this.prevCommand.setDisabled(false);
         }

         if(!this.pagers[index].hasNextPage()) {
            this.nextCommand.setDisabled(true);
         } else {
            this.nextCommand.setDisabled(false);
         }
      } else {
         this.prevCommand.setDisabled(true);
         this.nextCommand.setDisabled(true);
      }

      this.menuBar.layoutItems();
      super.onVisibility(visible);
   }

   public final void onMenuSelected(UiWidget source, int index) {
      // Only the nav menu's popup changes the tab, using the chosen index.
      if(source.equals(this.menuPopup)) {
         this.toolbar.setSelectedIndex(index);
         this.closeMenu();
      }

   }

   /**
    * Previous and next do nothing for a tab that has no pager yet.
    */
   public final void onCommand(Command2 command, int position) {
      if(command == this.backCommand) {
         MainMIDLet.instance.canvas.goBack();
      } else if(command == this.prevCommand) {
         int index = this.toolbar.getSelectedIndex();
         if(this.pagers[index] != null) {
            this.pagers[index].previousPage();
         }
      } else if(command == this.nextCommand) {
         int index = this.toolbar.getSelectedIndex();
         if(this.pagers[index] != null) {
            this.pagers[index].nextPage();
         }
      } else if(command == this.navCommand) {
         this.showMenu(this.tabNames);
         return;
      }

   }
}
