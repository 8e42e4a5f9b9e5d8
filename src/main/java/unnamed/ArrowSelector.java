/*
 * A horizontal chooser over a list of strings that paints the selected string centred in one row,
 * with arrow images on the sides only where another item lies that way. Key codes 8192 and 16384
 * step the selection back and forward with wrap-around, and the listener is told only when the
 * index really changes. The four arrow images are static and shared by every instance; they are
 * loaded lazily, dropped by onHide and reloaded on the next paint. updateArrows recomputes
 * hasPrevious and hasNext after each change to the items or the index.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ArrowSelector extends CanvasItem {
   private Vector items = new Vector();
   private boolean hasPrevious;
   private boolean hasNext;
   private int selectedIndex;
   /**
    * Shared by all instances; null until loadImages3 runs and set back to null by onHide.
    */
   private static Image arrowLeft = null;
   private static Image arrowRight = null;
   private static Image arrowBgLeft = null;
   private static Image arrowBgRight = null;
   private PreferenceScreen listener16;

   /**
    * Releases the shared images; paintContent calls loadImages3 first, so the next paint of any
    * instance loads them again.
    */
   public final void onHide() {
      arrowLeft = null;
      arrowRight = null;
      arrowBgLeft = null;
      arrowBgRight = null;
   }

   /**
    * Each image is loaded only while its field is null, so calling this before every paint costs
    * little once they are present.
    */
   private static void loadImages3() {
      if(arrowLeft == null) {
         arrowLeft = GraphicsUtil.loadImage("/arrowL.png");
      }

      if(arrowRight == null) {
         arrowRight = GraphicsUtil.loadImage("/arrowR.png");
      }

      if(arrowBgLeft == null) {
         arrowBgLeft = GraphicsUtil.loadImage("/arrowBgL.png");
      }

      if(arrowBgRight == null) {
         arrowBgRight = GraphicsUtil.loadImage("/arrowBgR.png");
      }

   }

   public ArrowSelector() {
      loadImages3();
      this.selectedIndex = 0;
      this.hasPrevious = false;
      this.hasNext = false;
   }

   public final void render() {
      this.buffer = null;
   }

   /**
    * One row plus the inherited gap below it.
    */
   public final int getHeight2() {
      return rowHeight + gap;
   }

   public final void paintContent(Graphics g) {
      loadImages3();
      g.setColor(15266558);
      g.fillRect(this.getPosX(), this.getPosY(), this.getWidth2(), rowHeight);
      int fontColor = this.isEnabled()?1861039:0;
      g.setColor(fontColor);
      // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so posX is the centre of the row.
      int posX = this.posX + this.getWidth2() / 2;
      int posY = this.posY + gap / 2;
      // Nothing is drawn when the list is empty, which also avoids elementAt on index 0 of an
      // empty Vector.
      if(this.items.size() != 0) {
         g.drawString((String)this.items.elementAt(this.selectedIndex), posX, posY, 17);
      }

      posX = this.posX;
      // The right arrow sits flush with the right edge, offset by the width of its background
      // image.
      int rightX = this.posX + this.width - arrowBgRight.getWidth();
      Image bgLeft = arrowBgLeft;
      Image bgRight = arrowBgRight;
      Image left = arrowLeft;
      Image right = arrowRight;
      posY = this.posY + (rowHeight - left.getHeight()) / 2;
      int i;
      // With no items both sides get an arrow, even though both flags are false then.
      if(this.hasPrevious || this.items.size() == 0) {
         if(bgLeft != null) {
            // The background image is drawn once per pixel row, rowHeight times, each copy one
            // pixel lower, filling the arrow column down the row.
            for(i = 0; i < rowHeight; ++i) {
               g.drawImage(bgLeft, posX, this.posY + i, 0);
            }
         }

         if(left != null) {
            g.drawImage(left, posX, posY, 0);
         }
      }

      if(this.hasNext || this.items.size() == 0) {
         if(bgRight != null) {
            for(i = 0; i < rowHeight; ++i) {
               g.drawImage(bgRight, rightX, this.posY + i, 0);
            }
         }

         if(right != null) {
            g.drawImage(right, rightX, posY, 0);
         }
      }

      g.setColor(3046038);
      g.drawRect(this.getPosX(), this.getPosY(), this.getWidth2() - 1, rowHeight - 1);
      // An enabled selector gets a second outline one pixel outside the first.
      if(this.isEnabled()) {
         g.setColor(16697968);
         g.drawRect(this.getPosX() - 1, this.getPosY() - 1, this.getWidth2() + 1, rowHeight + 1);
      }

   }

   public final void clearItems() {
      this.items.removeAllElements();
      this.selectedIndex = 0;
   }

   /**
    * An empty list consumes every key. For example, with 3 items at index 0, code 8192 gives -1,
    * which wraps to 2; at index 2, code 16384 gives 3, which wraps to 0. Codes 4096 and 32768
    * return true, and every other code returns false. With one item, a step wraps back to the same
    * index, so the listener is not called.
    */
   public final boolean handleKey(int keyCode) {
      boolean eaten = false;
      if(this.items.size() == 0) {
         return true;
      } else {
         int oldIndex = this.selectedIndex;
         if(keyCode == 8192) {
            --this.selectedIndex;
            eaten = false;
            if(this.selectedIndex < 0) {
               this.selectedIndex = this.items.size() - 1;
            }
         } else if(keyCode == 16384) {
            ++this.selectedIndex;
            eaten = false;
            if(this.selectedIndex > this.items.size() - 1) {
               this.selectedIndex = 0;
            }
         } else if(keyCode == 4096 || keyCode == 32768) {
            eaten = true;
         }

         this.updateArrows();
         if(this.listener16 != null && this.selectedIndex != oldIndex) {
            this.listener16.onProvinceSelected(this, this.selectedIndex);
         }

         return eaten;
      }
   }

   public final void addItem(String item) {
      this.items.addElement(item);
      this.updateArrows();
   }

   /**
    * Same effect as clearItems; the arrow flags keep their old values until the next addItem, key
    * or setSelectedIndex.
    */
   public final void reset() {
      this.items.removeAllElements();
      this.selectedIndex = 0;
   }

   /**
    * For a list of 3: index 0 shows only next, index 2 only previous, and index 1 both; lists of 0
    * or 1 items show neither.
    */
   private void updateArrows() {
      if(this.selectedIndex == 0 && this.items.size() > 1) {
         this.hasPrevious = false;
         this.hasNext = true;
      } else if(this.items.size() != 0 && this.items.size() != 1) {
         if(this.selectedIndex == this.items.size() - 1) {
            this.hasPrevious = true;
            this.hasNext = false;
         } else {
            this.hasPrevious = true;
            this.hasNext = true;
         }
      } else {
         this.hasPrevious = false;
         this.hasNext = false;
      }

   }

   /**
    * The index is stored without a range check, so callers must pass a value below the item count.
    */
   public final void setSelectedIndex(int index) {
      this.selectedIndex = index;
      this.updateArrows();
   }

   /**
    * Returns -1 when the list is empty, whatever selectedIndex holds.
    */
   public final int getSelectedIndex() {
      int index = -1;
      if(this.items.size() > 0) {
         index = this.selectedIndex;
      }

      return index;
   }

   public final void setListener(PreferenceScreen sl) {
      this.listener16 = sl;
   }

   /**
    * Treats x as a pointer position: left of the centre line steps back and right of it steps
    * forward, through handleKey. Since the flags are false at the ends, a tap never wraps, unlike
    * a key; x exactly on the centre does nothing.
    */
   public final void onSizeChanged(int x, int y) {
      int splitx = this.posX + this.getWidth2() / 2;
      if(this.hasPrevious && x < splitx) {
         this.handleKey(8192);
      } else if(this.hasNext && x > splitx) {
         this.handleKey(16384);
      }

   }
}
