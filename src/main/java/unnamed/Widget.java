/*
 * A base for on-screen elements with a position and size. paintAll calls paintContent, which calls
 * drawAt at the element's own position, so subclasses override whichever level they need. The
 * input hooks do nothing by default. Two shared images load once when the class is first
 * initialised.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Widget {
   public int posX;
   public int posY;
   public int width;
   public int height;
   public static Image buttonImage = null;
   public static Image dialogBackground = null;

   public Widget() {
   }

   public void paintAll(Graphics g) {
      this.paintContent(g);
   }

   public void paintContent(Graphics g) {
      this.drawAt(g, this.posX, this.posY);
   }

   public void drawAt(Graphics g, int x, int y) {
   }

   public void onActivate() {
   }

   /**
    * By default the key code is returned as given.
    */
   public int adjust(int keyCode) {
      return keyCode;
   }

   public void onPressed(int x, int y) {
   }

   public void onMoved(int x, int y) {
   }

   public void onReleased(int x, int y) {
   }

   /**
    * Passes the command to the canvas's clearKey.
    */
   public static void navigate(int cmd) {
      MainMIDLet.getCanvas().clearKey(cmd);
   }

   static {
      // These images are loaded in the static initialiser and shared by every instance.
      buttonImage = GraphicsUtil.loadImage("/buttonpix.png");
      dialogBackground = GraphicsUtil.loadImage("/dialogback.png");
   }
}
