package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

/**
 * 小说榜单 (小说页各列表的"更多")：一页小说名称，翻页时重新请求 Config.urlNovelRank。
 * 由 RankResponseHandler 创建，翻页的回复经 ResponseHandler4 交给 handleData。
 */
public final class RankScreen extends NewsBaseCanvas implements SelectionListener {
   private int rankType;
   private LabeledItem[] recordItems;
   private PagedSelector pager;
   private Command2 prevCommand = Command2.createPrevious();
   private Command2 nextCommand = Command2.createNext();
   private Command2 backCommand = new Command2("返回");

   public RankScreen(ConfigNode data, int rankType) {
      super((byte)0);
      this.rankType = rankType;
      String title;
      switch(rankType) {
      case 5:
         title = "新书上架";
         break;
      case 6:
         title = "最新更新";
         break;
      default:
         title = "小说排行";
         break;
      }

      this.content = new ItemListPanel(title);
      this.handleData(data);
      this.onResume();
   }

   public final void handleData(ConfigNode root) {
      ConfigNode novels = root.getFirstChild("novels");
      if(novels != null) {
         this.content.clearItems();
         int totalPages = novels.getInt("tp");
         int currentPage = novels.getInt("cp");
         this.pager = new PagedSelector(totalPages, 5);
         this.pager.setSelectedIndex(currentPage - 1);
         this.pager.setCounterValue(currentPage);
         this.pager.setListener(this);
         this.pager.enablePaging(true);
         Vector records;
         if((records = novels.getChildren("record")) == null || records.size() == 0) {
            TextLabel emptyLabel;
            (emptyLabel = new TextLabel("暂无小说")).setVisible(false);
            this.content.appendItem(emptyLabel);
            return;
         }

         this.recordItems = new LabeledItem[records.size()];
         this.content.appendItem(new DividerItem(1));

         for(int i = 0; i < records.size(); ++i) {
            ConfigNode record = (ConfigNode)records.elementAt(i);
            this.recordItems[i] = new LabeledItem(null, null, record.getString("name"), 3);
            this.recordItems[i].setItemId(record.getInt("id"));
            this.recordItems[i].setListener(this);
            this.content.appendItem(this.recordItems[i]);
            this.content.appendItem(new DividerItem(1));
         }

         if(totalPages > 1) {
            this.content.appendItem(this.pager);
         }

         this.content.selectItem(this.recordItems[0]);
         this.onResume();
      }

   }

   public final void onResume() {
      this.menuBar.clearItems();
      this.menuBar.addCommand(this.nextCommand);
      this.menuBar.addCommand(this.prevCommand);
      this.menuBar.addCommand(this.backCommand);
   }

   private void requestPage(int page) {
      this.showTip();
      UrlRequest request;
      (request = new UrlRequest(0, Config.urlNovelRank, new ResponseHandler4(this))).putParam("uid", (new StringBuffer(String.valueOf(DataPool.groups.updateInfo.getUserId()))).toString());
      request.putParam("cp", (new StringBuffer()).append(page).toString());
      request.putParam("rankType", (new StringBuffer()).append(this.rankType).toString());
      this.lastRequestId = request.timestamp;
      DataPool.getInstance().addTask(request);
   }

   public final void onSelect(UiWidget source, int value) {
      if(source instanceof PagedSelector) {
         this.requestPage(((PagedSelector)source).getSelectedIndex() + 1);
      } else if(source instanceof LabeledItem) {
         // 与首页小说页对应列表相同的来源码 (HomeScreen.buildNovelTab)
         int bps;
         switch(this.rankType) {
         case 5:
            bps = 604;
            break;
         case 6:
            bps = 606;
            break;
         default:
            bps = 602;
            break;
         }
         (new NovelPage()).openNovel(this, value, bps);
      }

   }

   public final void onVisibility(boolean visible) {
      if(this.pager != null) {
         this.prevCommand.setDisabled(!this.pager.hasPrevPage());
         this.nextCommand.setDisabled(!this.pager.hasNextPage());
      } else {
         this.prevCommand.setDisabled(true);
         this.nextCommand.setDisabled(true);
      }

      this.menuBar.layoutItems();
      super.onVisibility(visible);
   }

   public final void onCommand(Command2 command, int position) {
      if(command == this.backCommand) {
         MainMIDLet.instance.canvas.goBack();
      } else if(command == this.prevCommand) {
         if(this.pager != null) {
            this.pager.previousPage();
         }
      } else if(command == this.nextCommand) {
         if(this.pager != null) {
            this.pager.nextPage();
         }
      }

   }
}
