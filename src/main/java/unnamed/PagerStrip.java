/*
 * Draws a horizontal strip of image cells, one per title, through a window of visibleCount cells
 * that starts at firstVisible, with arrow images at the ends when more cells lie beyond.
 * layoutItems derives the strip height and how many cells fit from the image sizes, and runs on
 * setImages and setBounds. Keys and taps move selectedIndex, adjustWindow slides the window to
 * keep it visible, and drawSelectedTitle fires the selected title at the centre of its cell. Code
 * 65536 reports values[selectedIndex], or 0, to the listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class PagerStrip extends CanvasItem {
   private String[] titles;
   /**
    * Indexed like titles; when the array is null every cell shows newsImg.
    */
   private ImageCache[] images;
   private SelectionListener listener = null;
   private int padding = 3;
   private int stripHeight = 0;
   private int selectedIndex = 0;
   private int firstVisible = 0;
   /**
    * Number of cells drawn: the smaller of maxVisible and the title count.
    */
   private int visibleCount = 0;
   private int maxVisible = 0;
   /**
    * Indexed like titles and reported on activation, so it needs at least as many entries as there
    * are titles.
    */
   private int[] values;

   public PagerStrip() {
      this(null, null);
   }

   public final boolean canScroll() {
      return true;
   }

   public final void setValues(int[] values) {
      this.values = values;
   }

   /**
    * Releases every cached image when the strip is hidden.
    */
   public final void onHide() {
      if(this.images != null) {
         for(int i = 0; i < this.images.length; ++i) {
            if(this.images[i] != null) {
               this.images[i].release();
            }
         }

      }
   }

   public final void render() {
      this.buffer = null;
   }

   /**
    * titles must be set before setImages, because layoutItems reads its length.
    */
   public PagerStrip(String[] titles, ImageCache[] images) {
      this.titles = titles;
      this.setImages(images);
   }

   private void layoutItems() {
      // The strip height is the cell image height plus padding above and below.
      this.stripHeight = (this.padding << 1) + newsImg.getHeight();
      // Example: width 240, a 10 px arrow, a 40 px image and padding 3 give (240 − 20) / 43 = 5
      // cells.
      this.maxVisible = (this.getWidth2() - 2 * picLeftImg.getWidth()) / (newsImg.getWidth() + this.padding);
      if(this.maxVisible > this.titles.length) {
         this.visibleCount = this.titles.length;
      } else {
         this.visibleCount = this.maxVisible;
      }

   }

   public final void setBounds(int x, int y, int width, int height) {
      super.setBounds(x, y, width, height);
      this.layoutItems();
   }

   public final int getHeight2() {
      // Takes no height while pressed or when there are no titles.
      return !this.isPressed() && this.titles.length != 0?this.stripHeight:0;
   }

   public final void paintContent(Graphics g) {
      if(!this.isPressed()) {
         int count;
         if((count = this.titles.length) != 0) {
            int left = this.getPosX();
            int areaWidth = this.getWidth2();
            // The left arrow appears only when the window is past the start.
            if(this.firstVisible != 0) {
               g.drawImage(picLeftImg, left, this.getPosY() + (this.stripHeight - picRightImg.getHeight()) / 2, 0);
            }

            left += picLeftImg.getWidth();
            areaWidth -= 2 * picLeftImg.getWidth();
            // The right arrow appears only when titles exceed maxVisible and the window is not yet
            // at the end.
            if(count > this.maxVisible && this.firstVisible != count - this.visibleCount) {
               g.drawImage(picRightImg, this.getPosX() + this.getWidth2(), this.getPosY() + (this.stripHeight - picRightImg.getHeight()) / 2, 24);
            }

            // Each cell is areaWidth / visibleCount wide with the image centred in it; a 220 px
            // area with 5 cells gives 44 px cells and a 2 px inset for a 40 px image.
            for(int index = this.firstVisible; index < this.firstVisible + this.visibleCount; ++index) {
               if(this.images == null) {
                  g.drawImage(newsImg, left + (index - this.firstVisible) * (areaWidth / this.visibleCount) + (areaWidth / this.visibleCount - newsImg.getWidth()) / 2, this.getPosY() + this.padding - 1, 20);
               } else if(this.images[index] != null && this.images[index].getImage() != null) {
                  g.drawImage(this.images[index].getImage(), left + (index - this.firstVisible) * (areaWidth / this.visibleCount) + (areaWidth / this.visibleCount - newsImg.getWidth()) / 2, this.getPosY() + this.padding - 1, 20);
               } else {
                  // Falls back to newsImg when a cache entry or its image is missing.
                  g.drawImage(newsImg, left + (index - this.firstVisible) * (areaWidth / this.visibleCount) + (areaWidth / this.visibleCount - newsImg.getWidth()) / 2, this.getPosY() + this.padding - 1, 20);
               }

               // The selection is marked by two nested rectangles, drawn only while the strip is
               // enabled.
               if(this.selectedIndex == index && this.isEnabled()) {
                  g.setColor(16771933);
                  g.drawRect(left + (index - this.firstVisible) * (areaWidth / this.visibleCount) + (areaWidth / this.visibleCount - newsImg.getWidth()) / 2 - 1, this.getPosY() + this.padding - 2, newsImg.getWidth() + 1, newsImg.getHeight() + 1);
                  g.drawRect(left + (index - this.firstVisible) * (areaWidth / this.visibleCount) + (areaWidth / this.visibleCount - newsImg.getWidth()) / 2, this.getPosY() + this.padding - 1, newsImg.getWidth() - 1, newsImg.getHeight() - 1);
               }
            }

         }
      }
   }

   // 8192 and 16384 move the selection left and right, 65536 reports it to the listener
   public final boolean handleKey(int key) {
      boolean handled = false;
      // Only codes 4096 and 32768 return true; they are consumed without any other effect.
      if(key == 4096) {
         handled = true;
      } else if(key == 32768) {
         handled = true;
      } else if(key == 8192) {
         if(this.titles.length != 0) {
            if(this.selectedIndex < 0) {
               this.selectedIndex = 0;
            } else {
               // The index is clamped at 0, but the window is still adjusted and the title fired
               // again.
               --this.selectedIndex;
               if(this.selectedIndex < 0) {
                  this.selectedIndex = 0;
               }

               this.adjustWindow();
               this.drawSelectedTitle();
            }
         }
      } else if(key == 16384) {
         if(this.titles.length != 0) {
            if(this.selectedIndex > this.titles.length - 1) {
               this.selectedIndex = this.titles.length - 1;
            } else {
               // The index is clamped at the last title in the same way.
               ++this.selectedIndex;
               if(this.selectedIndex > this.titles.length - 1) {
                  this.selectedIndex = this.titles.length - 1;
               }

               this.adjustWindow();
               this.drawSelectedTitle();
            }
         }
      } else if(key == 65536 && this.listener != null) {
         int value = 0;
         if(this.values != null) {
            value = this.values[this.selectedIndex];
         }

         this.listener.onSelect(this, value);
      }

      return handled;
   }

   /**
    * Keeps the selected cell inside the window by sliding it one cell at a time; an index below 0
    * wraps to the last title with the window at the end, and one past the end wraps to 0.
    */
   private void adjustWindow() {
      if(this.selectedIndex < 0) {
         this.selectedIndex = this.titles.length - 1;
         this.firstVisible = this.selectedIndex - (this.visibleCount - 1);
      } else if(this.selectedIndex < this.firstVisible) {
         --this.firstVisible;
      } else if(this.selectedIndex > this.titles.length - 1) {
         this.selectedIndex = 0;
         this.firstVisible = 0;
      } else if(this.selectedIndex > this.firstVisible + (this.visibleCount - 1)) {
         ++this.firstVisible;
      }

   }

   public final void setListener(SelectionListener listener) {
      this.listener = listener;
   }

   public final void setImages(ImageCache[] images) {
      this.images = images;
      this.layoutItems();
   }

   public final int getSelectedIndex() {
      return this.selectedIndex;
   }

   /**
    * Maps a pressed point onto the strip: the left arrow zone, which counts only when the window
    * is past the start, the right arrow zone, or a cell in the middle area.
    */
   public final void onSizeChanged(int x, int y) {
      int previous = this.selectedIndex;
      int arrowWidth = picLeftImg.getWidth();
      if(x > this.posX && x < this.posX + arrowWidth && y > this.posY && y < this.posY + this.stripHeight && this.firstVisible != 0 && this.firstVisible != 0) {
         this.handleKey(8192);
      } else if(x > this.posX + this.width - arrowWidth && x < this.posX + this.width && y > this.posY && y < this.posY + this.stripHeight) {
         this.handleKey(16384);
      } else if(x >= this.posX + arrowWidth && x < this.posX + this.width - arrowWidth && y > this.posY && y < this.posY + this.stripHeight) {
         if(this.visibleCount != 1) {
            int cell = 0;

            for(int i = 0; i < this.visibleCount; ++i) {
               // Finds the cell whose horizontal span contains x; if none matches, cell stays 0.
               if(x > this.posX + arrowWidth + i * ((this.width - 20) / this.visibleCount) && x < this.posX + arrowWidth + i * ((this.width - arrowWidth * 2) / this.visibleCount) + (this.width - arrowWidth * 2) / this.visibleCount) {
                  cell = i;
                  break;
               }
            }

            // tapping the already selected cell activates it
            if(cell + this.firstVisible == this.selectedIndex) {
               this.handleKey(65536);
            }

            // The selection is set after any activation, and the title is fired only if it
            // changed.
            this.selectedIndex = cell + this.firstVisible;
            if(this.selectedIndex != previous) {
               this.drawSelectedTitle();
            }
         } else {
            // With a single visible cell, any tap in the middle area activates it.
            this.handleKey(65536);
         }
      }

   }

   public final void setEnabled(boolean enabled) {
      // Becoming enabled fires the selected title again before the base class updates its state.
      if(enabled) {
         this.drawSelectedTitle();
      }

      super.setEnabled(enabled);
   }

   private void drawSelectedTitle() {
      if(this.visibleCount != 0) {
         int offset = picLeftImg.getWidth();
         int areaWidth;
         // Example: width 240 and a 10 px arrow leave 220 px; 5 cells make 44 px each, so with
         // selection 7 and firstVisible 5 the offset is 10 + 2·44 + 22 = 120, fired just below the
         // strip.
         int cellWidth = (areaWidth = this.getWidth2() - (offset << 1)) / this.visibleCount;
         offset += (this.selectedIndex - this.firstVisible) * cellWidth + cellWidth / 2;
         this.fireEvent(this.titles[this.selectedIndex], this.getPosX() + offset, this.getPosY() + this.getHeight2());
      }
   }
}
