/*
 * A confirmation box spanning the full canvas width and centred vertically, holding a wrapped
 * message above up to two buttons. show lays out the message and buttons and picks the focused
 * button, and paintContent draws them inside a framed box. adjust (keys) and onPressed (taps) move
 * focus between the buttons or report to the listener. show must run before painting or input,
 * because it sets height, posY and the buttons.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;

public final class ConfirmDialog extends ViewItem {
   private WrappedLabel messageRenderer = new WrappedLabel();
   private int padding = 5;
   public MenuItem leftButton = null;
   public MenuItem rightButton = null;
   private IndexListener listener = null;
   private ButtonPainter background5 = null;

   public ConfirmDialog(int width) {
      super(0, (byte)0);
      this.background5 = new ButtonPainter();
      this.posX = 0;
      // Width always comes from the canvas, so the dialog spans the whole screen width whatever is
      // passed in.
      this.width = MainMIDLet.getCanvas().getWidth();
   }

   public final void show(String message, String leftLabel, String rightLabel) {
      this.messageRenderer.setTextColor(15267327);
      this.messageRenderer.setText(message, this.width - 2 * this.padding);
      // Height is the wrapped message plus three rows, leaving space below it for the button row.
      // For example, a 40-pixel message with rowHeight 20 gives height 100, which posY then
      // centres on the canvas.
      this.height = this.messageRenderer.height + UiWidget.rowHeight * 3;
      this.posY = (MainMIDLet.getCanvas().getHeight() - this.height) / 2;
      // The x is the dialog's horizontal centre, matching alignment 17, which is Graphics.HCENTER
      // | Graphics.TOP in MIDP.
      this.messageRenderer.setPosition(this.posX + this.width / 2, this.posY + this.padding);
      this.messageRenderer.setAlignment(17);
      // A null, empty or whitespace-only label gives no button. A left button is centred on the
      // quarter-width point, one row below the message, and takes focus.
      if(leftLabel != null && !leftLabel.trim().equals("")) {
         this.leftButton = new MenuItem();
         this.leftButton.setPosX(this.posX + this.width / 4 - this.leftButton.getWidth2() / 2);
         this.leftButton.setPosY(this.messageRenderer.posY + this.messageRenderer.height + UiWidget.rowHeight);
         this.leftButton.setText(leftLabel);
         this.leftButton.setFocused(true);
      } else {
         this.leftButton = null;
      }

      if(rightLabel != null && !rightLabel.trim().equals("")) {
         this.rightButton = new MenuItem();
         // The right button is focused only when there is no left button, so whenever a button
         // exists exactly one starts focused.
         if(this.leftButton == null) {
            this.rightButton.setFocused(true);
         }

         this.rightButton.setText(rightLabel);
         this.rightButton.setPosX(this.posX + this.width * 3 / 4 - this.rightButton.getWidth2() / 2);
         this.rightButton.setPosY(this.messageRenderer.posY + this.messageRenderer.height + UiWidget.rowHeight);
      } else {
         this.rightButton = null;
      }

   }

   public final void paintContent(Graphics g) {
      // While selected is true, nothing is drawn and keys are ignored.
      if(this.selected) {
         return;
      }

      this.paintBackground(g, 0, 0);
      // After the frame, two lines are drawn along the top edge and two along the bottom. With y =
      // posY + 1, adding height - 3 gives posY + height - 2, and the last line lands at posY +
      // height - 1.
      this.background5.drawColoredFrame(g, this.posX, this.posY, this.width, this.height, -870091856, -870091856);
      g.setColor(2900313);
      int y = this.posY;
      g.drawLine(this.posX, y, this.posX + this.width, y);
      ++y;
      g.setColor(10859199);
      g.drawLine(this.posX, y, this.posX + this.width, y);
      y = y + (this.height - 3);
      g.setColor(1986437);
      g.drawLine(this.posX, y, this.posX + this.width, y);
      ++y;
      g.setColor(7310763);
      g.drawLine(this.posX, y, this.posX + this.width, y);
      this.messageRenderer.paint(g);
      if(this.leftButton != null) {
         this.leftButton.paintButton(g, this.leftButton.isFocused());
      }

      if(this.rightButton != null) {
         this.rightButton.paintButton(g, this.rightButton.isFocused());
      }

   }

   public final int adjust(int keyCode) {
      if(this.selected) {
         return 0;
      } else {
         // 8192 focuses the left button and 16384 the right one. 65536 reports onIndexChanged(-1).
         // 131072 and 262144 pass the key code itself to onIndexSelected. Every path returns 0.
         switch(keyCode) {
         case 8192:
            if(this.leftButton != null) {
               this.leftButton.setFocused(true);
               this.rightButton.setFocused(false);
            }
            break;
         case 16384:
            if(this.leftButton != null) {
               this.leftButton.setFocused(false);
               this.rightButton.setFocused(true);
            }
            break;
         case 65536:
            if(this.listener != null) {
               this.listener.onIndexChanged(-1);
            }
            break;
         case 131072:
         case 262144:
            if(this.listener != null) {
               this.listener.onIndexSelected(keyCode);
            }
         }

         return 0;
      }
   }

   /**
    * This does nothing; the layout is fixed by the constructor and show.
    */
   public final void setBounds(int posx, int posy, int width1, int height1) {
   }

   public final void setListener(IndexListener sl) {
      this.listener = sl;
   }

   public final void onPressed(int x, int y) {
      // Taps outside the dialog's vertical span are ignored. The left half belongs to the left
      // button and the right half to the right one. Tapping the button that already has focus
      // reports onIndexChanged(-1); tapping the other one only moves focus.
      if(y >= this.posY && y < this.posY + this.height) {
         if(this.leftButton != null && x >= this.posX && x < this.posX + this.width / 2) {
            if(this.leftButton.isFocused()) {
               this.listener.onIndexChanged(-1);
            } else {
               this.leftButton.setFocused(true);
               this.rightButton.setFocused(false);
            }
         } else if(this.rightButton != null && x >= this.posX + this.width / 2 && x < this.posX + this.width) {
            if(this.rightButton.isFocused()) {
               this.listener.onIndexChanged(-1);
            } else {
               this.rightButton.setFocused(true);
               this.leftButton.setFocused(false);
            }
         }

      }
   }
}
