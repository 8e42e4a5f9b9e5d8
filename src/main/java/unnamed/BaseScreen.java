/*
 * Abstract base for screens that may hold a toolbar strip and a content panel: losing focus sets
 * both to pressed, and becoming hidden clears that. It also has two static helpers: one copies
 * screen size and font size from the pooled update info into AppConfig and shows a new
 * SplashScreen, and one sends an SMS at once on the caller's thread.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public abstract class BaseScreen extends ViewContainer {
   public ItemStrip toolbar = null;
   public ItemListPanel content = null;
   protected UrlRequest overlay;

   public static void openMainScreen() {
      AppState.firstRun = false;
      AppConfig.displayMode = DataPool.groups.updateInfo.screenSize;
      AppConfig.textSize = DataPool.groups.updateInfo.fontSize;
      MainMIDLet.instance.canvas.setScreen(new SplashScreen(), false);
   }

   public static void sendSmsNow(String to, String content) {
      // Skipped when either argument is null or the recipient is empty; any exception from opening
      // or sending is swallowed, so a failed send is silent.
      if(to != null && content != null && !to.equals("")) {
         String addr = new StringBuffer("sms://").append(to).toString();

         try {
            MessageConnection conn;
            TextMessage msg;
            (msg = (TextMessage)(conn = (MessageConnection)Connector.open(addr)).newMessage("text", addr)).setPayloadText(content);
            conn.send(msg);
            conn.close();
         } catch (Exception error) {
         }
      }

   }

   public void onFocusChange(boolean isFocused) {
      // The superclass handler runs first, then each present child is updated.
      super.onFocusChange(isFocused);
      if(!isFocused && this.toolbar != null) {
         this.toolbar.setPressed(true);
      }

      if(!isFocused && this.content != null) {
         this.content.setPressed(true);
      }

   }

   public void onVisibility(boolean visible) {
      if(!visible && this.toolbar != null) {
         this.toolbar.setPressed(false);
      }

      if(!visible && this.content != null) {
         this.content.setPressed(false);
      }

   }
}
