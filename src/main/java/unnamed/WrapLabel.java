/*
 * A label that breaks its caption into lines to fit the width given to setBounds, paints it one
 * character at a time in colour runs, and may draw an image region before the text. When enabled
 * it draws a button behind the text if highlighted, or a title bar if not. setBounds records the
 * line starts in lineBreaks, getHeight2 sizes the label from that line count, and paintContent
 * walks the same break positions. Key code 65536 reports actionId to the selection listener.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class WrapLabel extends CanvasItem {
   private Image image = null;
   private int[] imageClip = null;
   /**
    * normalColors and colorOffsets are parallel: run i starts at character colorOffsets[i].
    * selectedColors uses the same index and applies while the label is enabled.
    */
   private int[] normalColors = new int[0];
   private int[] colorOffsets = new int[0];
   private int[] selectedColors = new int[0];
   private int tag;
   /**
    * Character positions where the second and later lines start; only the first lineCount entries
    * count.
    */
   private int[] lineBreaks = new int[3];
   private int lineCount = 0;
   /**
    * Sum of the caption's character widths plus 6, which is 3 pixels of padding on each side.
    */
   private int textWidth = 0;
   private int actionId;
   private Font font = UiWidget.fontSmall;
   private boolean highlighted = false;
   private SelectionListener listener15 = null;
   private String text;

   /**
    * setNormalColor makes the label visible, so setVisible(false) must come last to leave it
    * hidden.
    */
   public WrapLabel(String text) {
      this.setCaption(text);
      this.setColor(214917);
      this.setNormalColor(214917);
      this.setVisible(false);
   }

   public WrapLabel(String text, int textColor) {
      this.setCaption(text);
      this.setColor(textColor);
      this.setNormalColor(textColor);
      this.setVisible(false);
   }

   /**
    * The same colour array serves as both the normal and the selected colours.
    */
   public WrapLabel(String capText, int[] textColors, int[] colorOffsets) {
      this.setCaption(capText);
      this.setColorRuns(textColors, colorOffsets);
      this.setSelectedColors(textColors);
      this.setVisible(false);
   }

   public final void setText(String text) {
      this.text = text;
   }

   /**
    * Enabling fires the event with text, placed at the horizontal centre of the content and the
    * bottom of the label, before the state changes.
    */
   public final void setEnabled(boolean enableOrDisable) {
      if(enableOrDisable) {
         this.fireEvent(this.text, this.getPosX() + this.getContentWidth() / 2, this.getPosY() + this.getHeight2());
      }

      super.setEnabled(enableOrDisable);
   }

   public final void setHighlighted(boolean highlighted) {
      this.highlighted = highlighted;
      if(!this.isVisible()) {
         this.setVisible(true);
      }

   }

   /**
    * Clips to the whole image; null removes both the image and its clip.
    */
   public final void setImage(Image img) {
      this.image = img;
      if(img != null) {
         this.imageClip = new int[4];
         this.imageClip[0] = 0;
         this.imageClip[1] = 0;
         this.imageClip[2] = img.getWidth();
         this.imageClip[3] = img.getHeight();
      } else {
         this.imageClip = null;
      }

   }

   /**
    * clipRect is {x, y, width, height} and must fit inside the image: in a 20-pixel-wide image,
    * {5,0,15,10} fits, but {6,0,15,10} throws because 6+15 is 21.
    */
   public final void setImageClip(Image img, int[] clipRect) {
      if(img == null) {
         throw new NullPointerException();
      } else if(clipRect.length != 4) {
         throw new IllegalArgumentException();
      } else if(clipRect[0] >= 0 && clipRect[1] >= 0 && clipRect[0] + clipRect[2] <= img.getWidth() && clipRect[1] + clipRect[3] <= img.getHeight()) {
         this.image = img;
         this.imageClip = clipRect;
      } else {
         throw new IllegalArgumentException(new StringBuffer("clip not right:").append(clipRect[0]).append(",").append(clipRect[1]).append(",").append(clipRect[2]).append(",").append(clipRect[3]).toString());
      }
   }

   /**
    * Captions are measured with the font, so the caption is measured again and the parent is asked
    * to lay out again.
    */
   public final void setFont3(Font font) {
      this.font = font;
      this.setCaption(this.getCaption());
      if(this.listener != null) {
         this.listener.relayout();
      }

   }

   public final void setActionId(int ai) {
      this.actionId = ai;
   }

   public final void setListener(SelectionListener sl) {
      this.listener15 = sl;
   }

   public final void setNormalColor(int color) {
      this.setSelectedColors(new int[]{color});
   }

   public final void setSelectedColors(int[] colors) {
      this.selectedColors = colors;
      this.setVisible(true);
   }

   /**
    * Lines are recomputed only when the width changes. A line breaks before the character that
    * would push it past the width, if the line already holds one character, or right after a
    * newline. With 8-pixel characters and width 20, "abcd" breaks at 2, giving lineBreaks {2} and
    * lineCount 1.
    */
   public final void setBounds(int x, int y, int width, int height) {
      if(width != this.getWidth2()) {
         int width0 = width;
         this.lineCount = 0;
         int i = 0;
         String text = this.getCaption();
         int len = text.length();
         int lineWidth = 0;
         int wordWidth = 0;
         int[] imageClip;
         if((imageClip = this.imageClip) != null) {
         }

         // a line ends where the next character would pass the width, or after a newline
         lines:
         while(i < len) {
            int rowWidth = 0;
            int rowStart = i;

            char ch;
            do {
               if(i >= len) {
                  continue lines;
               }

               ch = text.charAt(i);
               if((rowWidth += GraphicsUtil.charWidth(this.font, ch)) > width0 && i > rowStart) {
                  this.addLineBreak(i);
                  continue lines;
               }

               ++i;
            } while(ch != '\n');

            this.addLineBreak(i);
         }

         String str = new StringBuffer("text:").append(text).toString();
         new StringBuffer(String.valueOf(str)).append("line:").append(this.lineCount).toString();
      }

      super.setBounds(x, y, width, height);
   }

   /**
    * When full, the array grows by five slots.
    */
   private void addLineBreak(int breakpos) {
      if(this.lineBreaks.length == this.lineCount) {
         int[] newtab = new int[this.lineCount + 5];
         System.arraycopy(this.lineBreaks, 0, newtab, 0, this.lineCount);
         this.lineBreaks = newtab;
      }

      this.lineBreaks[this.lineCount++] = breakpos;
   }

   /**
    * A null caption only zeroes the width, and the stored caption is left as it was.
    */
   public final void setCaption(String text) {
      if(text == null) {
         this.textWidth = 0;
      } else {
         int stringWidth = 0;

         for(int i = 0; i < text.length(); ++i) {
            stringWidth += GraphicsUtil.charWidth(this.font, text.charAt(i));
         }

         this.textWidth = stringWidth + 6;
         super.setCaption(text);
      }
   }

   /**
    * Codes 4096, 8192, 16384 and 32768 are consumed. Code 65536 notifies the listener only when
    * the label is visible and a listener is set, yet still returns false.
    */
   public final boolean handleKey(int keyCode) {
      boolean used = false;
      switch(keyCode) {
      case 4096:
      case 8192:
      case 16384:
      case 32768:
         used = true;
         break;
      case 65536:
         if(this.isVisible() && this.listener15 != null) {
            this.listener15.onSelect(this, this.actionId);
         }
      }

      return used;
   }

   /**
    * Both arrays must be non-null and of equal length, or IllegalArgumentException is thrown.
    */
   private void setColorRuns(int[] inTcolors, int[] offsets) {
      if(inTcolors != null && offsets != null && inTcolors.length == offsets.length) {
         this.normalColors = inTcolors;
         this.colorOffsets = offsets;
      } else {
         throw new IllegalArgumentException();
      }
   }

   public final void setColor(int color) {
      // new int[1] holds 0, so the single colour run starts at the first character.
      this.setColorRuns(new int[]{color}, new int[1]);
   }

   /**
    * When highlighted, the text is centred within the button image's height, and only if that
    * image is taller than the font.
    */
   public final int getTextY() {
      int startY = (buttonCenterImg.getHeight() - this.font.getHeight()) / 2;
      int y = this.getPosY();
      if(this.highlighted && startY > 0) {
         y += startY;
      }

      return y;
   }

   public final void paintContent(Graphics g) {
      g.setFont(this.font);
      String str;
      if((str = this.getCaption()) == null) {
         return;
      }

      int y = this.getTextY();
      y += 2;
      if(this.isEnabled()) {
         if(this.highlighted) {
            drawButton(g, this.getPosX(), y, this.getContentWidth());
         } else {
            GraphicsUtil.paintTitleBar(g, this.getPosX(), this.getPosY() - 1, this.width, this.getHeight2() - gap + 2);
         }
      }

      // The 3-pixel inset matches the padding counted in textWidth.
      int x = this.getPosX() + 3;
      int colorIndex = 0;
      Image img = this.image;
      int[] clip = this.imageClip;
      if(img != null && clip != null) {
         int imageY = y;
         int overflow;
         // An image taller than the font is raised by half the excess: clip height 20 with a
         // 14-pixel font raises it 3.
         if((overflow = clip[3] - this.font.getHeight()) > 0) {
            imageY -= overflow / 2;
         }

         g.drawRegion(img, clip[0], clip[1], clip[2], clip[3], 0, x, imageY, 0);
         x += clip[2] + 3;
      }

      int line = 0;
      for(int pos = 0; pos < str.length(); ++pos) {
         // At each recorded break, x returns to the left inset, not past the image, and y moves
         // down one line.
         if(line < this.lineCount && pos == this.lineBreaks[line]) {
            x = this.getPosX() + 3;
            y += this.font.getHeight() + gap;
            ++line;
         }

         // Runs switch only when pos equals the next offset, so offsets must ascend to take
         // effect, and selectedColors needs an entry for each run.
         if(colorIndex < this.normalColors.length && this.colorOffsets[colorIndex] == pos) {
            if(this.isEnabled()) {
               g.setColor(this.selectedColors[colorIndex]);
            } else {
               g.setColor(this.normalColors[colorIndex]);
            }

            ++colorIndex;
         }

         char ch = str.charAt(pos);
         g.drawString(String.valueOf(ch), x, y, 0);
         x += GraphicsUtil.charWidth(this.font, ch);
      }

   }

   public final int getContentWidth() {
      int width = this.textWidth;
      int[] clip;
      if((clip = this.imageClip) != null) {
         width += clip[2];
      }

      return width;
   }

   public final int getHeight2() {
      // For example, font height 14, gap 2 and lineCount 1 give (14+2)*2 = 32, then 34 after the
      // final gap, unless the image or a highlighted button is taller.
      int height = (this.font.getHeight() + gap) * (this.lineCount + 1);
      int[] clip;
      if((clip = this.imageClip) != null && clip[3] > height) {
         height = clip[3];
      }

      if(this.highlighted && buttonCenterImg.getHeight() > height) {
         height = buttonCenterImg.getHeight();
      }

      return height + gap;
   }

   public final int getTag() {
      return this.tag;
   }

   public final void setTag(int styleId) {
      this.tag = styleId;
   }
}
