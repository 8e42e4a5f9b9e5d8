/*
 * An ordering screen built from a ReaderState, with order, coin-order and cancel labels, plus
 * hidden labels holding the title and URL. Order queues a UrlRequest carrying the subscription
 * page number. Coin order either queues a request answered by CoinSubscribeHandler or opens the
 * login screen. Cancel and the back command return to the previous screen. Taps and keys go to the
 * menu bar, status panel or content list, depending on what is open.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;

public final class OrderScreen extends NewsBaseCanvas implements SelectionListener {
   private TextLabel orderButton = null;
   private TextLabel coinOrderButton = null;
   private TextLabel cancelButton = null;
   private Command2 backButton = new Command2("返回");

   public OrderScreen(ReaderState category) {
      super((byte)0);
      this.content = new ItemListPanel("订购");
      this.content.clearItems();
      // With no category, only a waiting notice is shown: no buttons, and no back command because
      // onResume is not called.
      if(category == null) {
         this.content.appendItem(new TextLabel("正在下载内容,请稍等..."));
      } else {
         TextLabel l2;
         (l2 = new TextLabel("")).setVisible(false);
         TextLabel l3;
         (l3 = new TextLabel(category.getTitle(), 0)).setVisible(false);
         this.content.appendItem(l3);
         this.content.appendItem(l2);
         OrderScreen screen;
         (screen = this).orderButton = new TextLabel("订购", 2, 214917, 16774293, true);
         screen.orderButton.setListener(screen);
         screen.orderButton.setEnabled(true);
         screen.content.appendItem(screen.orderButton);
         screen.coinOrderButton = new TextLabel("金币订购", 2, 214917, 16774293, true);
         screen.coinOrderButton.setListener(screen);
         screen.content.appendItem(screen.coinOrderButton);
         screen.cancelButton = new TextLabel("取消", 2, 214917, 16774293, true);
         screen.cancelButton.setListener(screen);
         screen.content.appendItem(screen.cancelButton);
         (l3 = new TextLabel(category.getUrl(), 0)).setVisible(false);
         this.content.appendItem(l3);
         this.onResume();
      }

   }

   public final void onResume() {
      this.menuBar.clearItems();
      this.menuBar.addCommand(this.backButton);
   }

   public final void onIndexChanged(int pos) {
   }

   public final void onIndexSelected(int pos) {
   }

   public final void onPressed(int x, int y) {
      // The list gets a tap only when the menu is closed, both floatButton and promptBar are
      // selected, and there is no status panel. Otherwise an open menu takes the tap first, then a
      // status panel that is not selected.
      if(!this.menuBar.isOpen() && this.floatButton.selected && this.promptBar.selected && this.statusPanel == null) {
         this.content.onPointerPressed(x, y);
      } else if(this.menuBar.isOpen()) {
         this.menuBar.handlePointerPress(x, y);
      } else if(this.statusPanel != null && !this.statusPanel.selected) {
         this.statusPanel.onPressed(x, y);
      }

   }

   public final int adjust(int keyCode) {
      boolean superUsed;
      // The parent's handleKey sees the key first; only keys it does not consume reach the list.
      // The result is always 0.
      if(superUsed = super.handleKey(keyCode)) {
         return 0;
      }

      this.content.handleKey(keyCode);
      return 0;
   }

   public final void paintContent(Graphics g) {
      // Drawn back to front: banner, list and menu bar first, then the float button, prompt bar,
      // status panel and popup on top.
      headBanner.paintContent(g);
      this.content.paint(g);
      this.menuBar.paint(g);
      this.floatButton.paintContent(g);
      this.promptBar.paintContent(g);
      if(this.statusPanel != null) {
         this.statusPanel.paintContent(g);
      }

      if(this.menuPopup != null) {
         this.menuPopup.paintContent(g);
      }

   }

   public final void onCommand(Command2 btn, int cmdId) {
      if(btn.equals(this.backButton)) {
         MainMIDLet.getCanvas().goBack();
      }

   }

   public final void onSelect(UiWidget sender, int cmdId) {
      if(sender.equals(this.orderButton)) {
         this.showTip();
         UrlRequest cl = new UrlRequest(2120, Config.orderCodeUrl);
         // mpid is the subscription page number as a decimal string; page 3 gives "3". The
         // request's timestamp is stored in lastRequestId before it is queued.
         cl.putParam("mpid", new StringBuffer(String.valueOf(DataPool.groups.subscription.getPageNum())).toString());
         this.lastRequestId = cl.timestamp;
         DataPool.getInstance().addTask(cl);
      } else if(sender.equals(this.coinOrderButton)) {
         // The coin request is queued only while isForceUpdate is true. Otherwise a LoginScreen is
         // pushed.
         if(DataPool.groups.updateInfo.isForceUpdate()) {
            this.showTip();
            UrlRequest cb = new UrlRequest(0, Config.coinOrderUrl, new CoinSubscribeHandler(this));
            cb.putParam("mpid", new StringBuffer(String.valueOf(DataPool.groups.subscription.getPageNum())).toString());
            this.lastRequestId = cb.timestamp;
            DataPool.getInstance().addTask(cb);
         } else {
            MainMIDLet.getCanvas().setScreen(new LoginScreen(), true);
         }
      } else if(sender.equals(this.cancelButton)) {
         MainMIDLet.getCanvas().goBack();
      }

   }
}
