/*
 * Draws a titled, framed panel whose body holds a wrapped message, a one-line input box with a
 * toggle item beside it, and a wrapped footer. Key codes and pointer presses move focus between
 * three states: the input box (neither flag set), the toggle (editing true) and the link label
 * (locked true). paintContent recomputes the vertical layout on every frame and stores the box and
 * toggle hit rectangles that onPressed tests, so presses are only recognised after a paint. Text
 * entry goes through a TextBox that showInput builds lazily and handleKey displays; commandAction
 * copies the entered text into value when OK is chosen.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class InputPanel extends ViewItem implements CommandListener {
   /**
    * Input box rectangle as x, y, width, height in screen coordinates, refreshed on each paint
    * after scrolling is applied.
    */
   private int[] closeBounds = null;
   /**
    * Toggle item rectangle in the same x, y, width, height layout, also refreshed on each paint.
    */
   private int[] toggleBounds = null;
   private int titleHeight;
   private String title;
   private String message;
   private String footer;
   private TextBox textBox;
   private Command okCommand;
   private Command cancelCommand;
   /**
    * Character drawn as the caret by drawCursor.
    */
   private char maskChar;
   private String value;
   private int caretPos;
   private MenuItem toggle;
   /**
    * Counts drawCursor calls, so the blink rate follows the repaint rate.
    */
   private int blinkCounter;
   /**
    * True while the toggle has focus. It hides the caret and makes code 65536 report 0 to the
    * listener instead of opening the text box.
    */
   private boolean editing;
   /**
    * True while the link label has focus. It blocks text entry and makes code 65536 report 1 to
    * the listener.
    */
   private boolean locked;
   private int padding;
   private int gap;
   /**
    * Running y coordinate that paintContent advances as it stacks the message, the input box and
    * the footer.
    */
   private int contentY;
   private int inputHeight;
   private IndexListener listener;
   /**
    * Reserves one row below the body for the link label and lets vertical keys move focus to it.
    */
   private boolean scrollable;
   private String linkText;
   private int inputType;
   private int maxLength;
   private WrappedLabel linkLabel;
   private int frameColor;
   private int fillColor;
   private int focusColor;
   private ButtonPainter framePainter;
   private boolean showBackground;
   private boolean showIcon;
   /**
    * Height of the clipped area between the title and the link row, recomputed on each paint;
    * handleKey compares the content height with it to decide whether scrolling is possible.
    */
   private int bodyHeight;
   /**
    * Wrapped message lines, filled by setMessage only when the message needs wrapping.
    */
   private String[] lines;
   /**
    * Wrapped footer lines, filled by setFooter under the same wrap test.
    */
   private String[] footerLines;
   /**
    * Vertical shift of the body content, moved one rowHeight at a time by handleKey; it starts at
    * 0 and only grows back while it is nonzero, so it never becomes positive.
    */
   private int scrollOffset;

   /**
    * Starts with the input box focused, an empty value and a title height of one configured line
    * spacing.
    */
   public InputPanel(int mode) {
      super(0, (byte)0);
      this.maskChar = 124;
      this.value = "";
      this.caretPos = 0;
      this.toggle = new MenuItem();
      this.editing = false;
      this.locked = false;
      this.padding = 5;
      this.gap = 3;
      this.contentY = 0;
      this.inputHeight = 24;
      this.listener = null;
      this.scrollable = false;
      this.linkText = "link";
      this.inputType = 0;
      this.maxLength = 11;
      this.linkLabel = null;
      this.frameColor = -16777216;
      this.fillColor = -2009910477;
      this.focusColor = -2013265920;
      this.framePainter = null;
      this.showBackground = true;
      this.showIcon = true;
      this.bodyHeight = 0;
      this.lines = null;
      this.footerLines = null;
      this.scrollOffset = 0;
      this.title = "";
      this.message = "";
      this.footer = "";
      this.titleHeight = UiConfig.lineSpacing;
      this.toggle.setFocused(false);
      this.editing = false;
      this.framePainter = new ButtonPainter();
   }

   public final void setLabel(String label) {
      this.toggle.setText(label);
   }

   /**
    * Creates the link label on first use and anchors it near the panel's bottom-left corner, inset
    * by gap and raised by padding, wrapped to the panel width minus two gaps. It copies the
    * position and size, so call it after they are final; onPressed treats the label's posY as its
    * bottom edge.
    */
   public final void layoutLink() {
      if(this.linkLabel == null) {
         this.linkLabel = new WrappedLabel();
      }

      this.linkLabel.setAlignment(36);
      this.linkLabel.setTextColor(16711680);
      this.linkLabel.setPosition(this.posX + this.gap, this.posY + this.height - this.padding);
      this.linkLabel.setText(this.linkText, this.width - 2 * this.gap);
   }

   /**
    * Paints nothing while the panel is selected.
    */
   public final void paintContent(Graphics g) {
      if(!this.selected) {
         this.contentY = 0;
         if(this.showBackground) {
            this.paintBackground(g, 0, 0);
         }

         if(this.framePainter != null) {
            this.framePainter.drawOutlineBox(g, this.titleHeight, this.width, this.height, this.posX, this.posY, this.frameColor, this.fillColor, this.focusColor);
         }

         g.setColor(16750080);
         this.font = AppFonts.smallFont;
         g.setFont(this.font);
         // The title is centred on the canvas width, not the panel width, and centred vertically
         // within titleHeight.
         g.drawString(this.title, (MainMIDLet.getCanvas().getWidth() - GraphicsUtil.textWidth(this.title, this.font)) / 2, this.posY + (this.titleHeight - this.font.getHeight()) / 2, 0);
         // The body excludes the title and, in scroll mode, one rowHeight kept for the link label.
         this.bodyHeight = this.height - this.titleHeight - (this.scrollable?UiWidget.rowHeight:0);
         // Saves the caller's clip so it can be restored once the footer is drawn.
         int clipX = g.getClipX();
         int clipY = g.getClipY();
         int clipHeight = g.getClipHeight();
         int clipWidth = g.getClipWidth();
         // Clips to the body so scrolled content cannot overwrite the title or the link row.
         g.setClip(this.posX, this.posY + this.titleHeight, this.width, this.bodyHeight);
         int lineHeight = this.font.getHeight() + this.gap;
         // Example: posY 40, titleHeight 20, gap 3 and scrollOffset −24 put the first message line
         // at y 39.
         this.contentY = this.posY + this.titleHeight + this.gap + this.scrollOffset;
         if(!this.message.trim().equals("")) {
            g.setColor(16777215);
            // Repeats the wrap test of setMessage, which is what filled lines for this branch.
            if(this.font.stringWidth(this.message) > this.width - 2 * this.padding || this.message.indexOf("\n") != -1) {
               for(int i = 0; i < this.lines.length; ++i) {
                  g.drawString(this.lines[i], this.posX + this.padding, this.contentY + i * lineHeight, 20);
               }
            } else {
               g.drawString(this.message, this.posX + this.padding, this.contentY, 20);
            }
         }

         g.setColor(16777215);
         // The box goes below the message, one line down when it is unwrapped; three wrapped lines
         // with a 12 px font and a gap of 3 move it down 45 px.
         this.contentY += this.lines == null?lineHeight:this.lines.length * lineHeight;
         int boxHeight = this.inputHeight;
         // The box width leaves padding on the left, between the box and the toggle, and on the
         // right, so it is width − 3·padding − toggle width.
         g.fillRoundRect(this.posX + this.padding, this.contentY, this.width - 3 * this.padding - this.toggle.getWidth2(), boxHeight, 6, 6);
         this.toggle.paintAt(g, this.posX + this.width - this.padding - this.toggle.getWidth2(), this.contentY + 1);
         if(this.closeBounds == null) {
            this.closeBounds = new int[4];
         }
         // Recorded after scrolling, so onPressed compares presses with the box's current
         // on-screen place.
         this.closeBounds[0] = this.posX + this.padding;
         this.closeBounds[1] = this.contentY;
         this.closeBounds[2] = this.width - 3 * this.padding - this.toggle.getWidth2();
         this.closeBounds[3] = boxHeight;

         if(this.toggleBounds == null) {
            this.toggleBounds = new int[4];
         }
         this.toggleBounds[0] = this.posX + this.width - this.padding - this.toggle.getWidth2();
         this.toggleBounds[1] = this.contentY + 1;
         this.toggleBounds[2] = this.toggle.getWidth2();
         this.toggleBounds[3] = this.toggle.getHeight2();

         if(this.value != null) {
            // cut the entered text so it fits into the input box
            int textWidth = 0;

            for(int i = 0; i < this.value.length(); ++i) {
               char ch = this.value.charAt(i);
               // The limit is the panel width minus 25, not the box width. At the first character
               // i that overflows, the stored value itself keeps only its first i−1 characters, so
               // getValue then returns the shortened text.
               if((textWidth += this.font.charWidth(ch)) > this.width - 25) {
                  this.value = this.value.substring(0, i - 1);
                  break;
               }
            }

            g.setColor(534643);
            g.setFont(AppFonts.smallFont);
            int boxClipX = g.getClipX();
            int boxClipY = g.getClipY();
            int boxClipWidth = g.getClipWidth();
            int boxClipHeight = g.getClipHeight();
            // Clips to the inside of the rounded box so long text and the caret cannot spill over
            // the toggle.
            g.setClip(this.posX + this.padding + 1, this.contentY + 1, this.width - 3 * this.padding - 2 - this.toggle.getWidth2(), boxHeight - 1);
            g.drawString(this.value, this.posX + this.padding + 2, this.contentY + (boxHeight - AppFonts.smallFont.getHeight()) / 2, 0);
            // The caret shows only while the input box has focus, placed right after the text.
            if(!this.editing && !this.locked) {
               this.drawCursor(g, this.posX + this.padding + 2 + AppFonts.smallFont.stringWidth(this.value), this.contentY + (boxHeight - AppFonts.smallFont.getHeight()) / 2);
            }

            g.setClip(boxClipX, boxClipY, boxClipWidth, boxClipHeight);
         } else if(!this.editing && !this.locked) {
            this.drawCursor(g, this.posX + this.padding + 2, this.contentY + (boxHeight - AppFonts.smallFont.getHeight()) / 2);
         }

         g.setColor(0);
         // Moves down past the box and one gap before the footer.
         this.contentY = this.contentY + this.inputHeight + this.gap;
         if(!this.footer.trim().equals("")) {
            g.setColor(16777215);
            if(this.font.stringWidth(this.footer) > this.width - 2 * this.padding || this.footer.indexOf("\n") != -1) {
               for(int i = 0; i < this.footerLines.length; ++i) {
                  g.drawString(this.footerLines[i], this.posX + this.padding, this.contentY + i * (this.font.getHeight() + this.gap), 20);
               }
            } else {
               g.drawString(this.footer, this.posX + this.padding, this.contentY, 20);
            }
         }

         // Restores the saved clip so the icon and the link label, which lie outside the body, can
         // be drawn.
         g.setClip(clipX, clipY, clipWidth, clipHeight);
         if(this.showIcon) {
            // The shared image is drawn near the bottom-right corner of the canvas.
            g.drawImage(sharedImage, MainMIDLet.getCanvas().getWidth() - 10 - sharedImage.getWidth() / 2, MainMIDLet.getCanvas().getHeight() - 10 - sharedImage.getHeight() / 2, 3);
         }

         if(this.linkLabel != null && this.scrollable) {
            this.linkLabel.paint(g);
         }

      }
   }

   /**
    * Sets extent to 2 while selected and 0 otherwise; while selected, paintContent and handleKey
    * do nothing.
    */
   public final void setSelected(boolean selected) {
      this.selected = selected;
      if(this.selected) {
         this.extent = 2;
      } else {
         if(!selected) {
            this.extent = 0;
         }

      }
   }

   // blinking cursor: hidden on every sixth frame
   private void drawCursor(Graphics g, int x, int y) {
      // The caret is skipped whenever the counter is a multiple of six.
      if(this.blinkCounter % 6 != 0) {
         g.setColor(0);
         g.drawChar(this.maskChar, x, y, 0);
      }

      ++this.blinkCounter;
   }

   /**
    * Always returns 0. Key codes are single-bit values, and each code's effect depends on which of
    * the three focus states is active.
    */
   public final int handleKey(int key) {
      if(this.selected) {
         return 0;
      } else {
         switch(key) {
         // The ten codes from 1 to 512 open the text box, but only while the input box has focus.
         case 1:
         case 2:
         case 4:
         case 8:
         case 16:
         case 32:
         case 64:
         case 128:
         case 256:
         case 512:
            if(!this.locked && !this.editing) {
               // An existing TextBox is reused and only retitled, so after a cancel it still holds
               // the text typed earlier, not value.
               this.showInput("请输入", this.value);
               MainMIDLet.showScreen(this.textBox);
            }
            break;
         // Code 4096 moves the content back toward its start; in scroll mode it first returns
         // focus to the input box.
         case 4096:
            if(this.scrollable) {
               this.editing = false;
               this.toggle.setFocused(false);
               this.linkLabel.setTextColor(16711680);
               this.locked = false;
            }

            // Content height is estimated as rows of footer plus message plus one for the input,
            // counting a null line array as one row. Example: 2 + 3 + 1 = 6 rows of 20 px is 120,
            // more than a 100 px body, so scrolling applies.
            if(((this.footerLines == null?1:this.footerLines.length) + (this.lines == null?1:this.lines.length) + 1) * UiWidget.rowHeight > this.bodyHeight) {
               // Moves back only when already scrolled, which keeps the offset at or below 0.
               if(this.scrollOffset != 0) {
                  this.scrollOffset += UiWidget.rowHeight;
               }

               if(this.scrollable) {
                  // Back at offset 0 the input box regains focus; while still scrolled, the link
                  // label keeps focus and its other colour.
                  if(this.scrollOffset == 0) {
                     this.editing = false;
                     this.toggle.setFocused(false);
                     this.linkLabel.setTextColor(16711680);
                     this.locked = false;
                  } else {
                     this.editing = false;
                     this.toggle.setFocused(false);
                     this.linkLabel.setTextColor(258016);
                     this.locked = true;
                  }
               }
            }
            break;
         // Codes 8192 and 16384 move focus from the toggle to the input box and back again; both
         // are ignored while the link label has focus.
         case 8192:
            if(!this.locked) {
               this.editing = false;
               this.toggle.setFocused(false);
            }
            break;
         case 16384:
            if(!this.locked) {
               this.editing = true;
               this.toggle.setFocused(true);
            }
            break;
         // Code 32768 gives the link label focus in scroll mode, then scrolls one row forward if
         // the content overflows.
         case 32768:
            if(this.scrollable) {
               this.editing = false;
               this.toggle.setFocused(false);
               this.linkLabel.setTextColor(258016);
               this.locked = true;
            }

            // The scroll limit is content height minus the body height rounded down to whole rows.
            // Example: 120 px of content, a 100 px body and 20 px rows allow −scrollOffset to
            // reach 20, so only one step.
            if(((this.footerLines == null?1:this.footerLines.length) + (this.lines == null?1:this.lines.length) + 1) * UiWidget.rowHeight > this.bodyHeight && -this.scrollOffset < ((this.footerLines == null?1:this.footerLines.length) + (this.lines == null?1:this.lines.length) + 1) * UiWidget.rowHeight - this.bodyHeight / UiWidget.rowHeight * UiWidget.rowHeight) {
               this.scrollOffset -= UiWidget.rowHeight;
            }
            break;
         // Code 65536 activates the focused part: the link label reports 1, the input box opens
         // the text box, and the toggle reports 0.
         case 65536:
            if(this.locked) {
               if(this.listener != null) {
                  this.listener.onIndexChanged(1);
               }
            } else if(!this.editing) {
               this.showInput("请输入", this.value);
               MainMIDLet.showScreen(this.textBox);
            } else if(this.listener != null) {
               this.listener.onIndexChanged(0);
            }
         }

         return 0;
      }
   }

   /**
    * Returns focus from the toggle to the input box without changing the locked flag.
    */
   public final void reset() {
      this.editing = false;
      this.toggle.setFocused(false);
   }

   /**
    * A tap on an unfocused region gives it focus; a second tap on the focused region activates it
    * through handleKey(65536). All bounds are inclusive on both edges.
    */
   public final void onPressed(int x, int y) {
      if(this.closeBounds != null && x >= this.closeBounds[0] && x <= this.closeBounds[0] + this.closeBounds[2] && y >= this.closeBounds[1] && y <= this.closeBounds[1] + this.closeBounds[3]) {
         if(!this.editing && !this.locked) {
            this.handleKey(65536);
            return;
         }

         this.locked = false;
         this.editing = false;
         this.toggle.setFocused(false);
      } else {
         if(this.toggleBounds != null && x >= this.toggleBounds[0] && x <= this.toggleBounds[0] + this.toggleBounds[2] && y >= this.toggleBounds[1] && y <= this.toggleBounds[1] + this.toggleBounds[3]) {
            if(this.editing && !this.locked) {
               this.handleKey(65536);
               return;
            }

            this.locked = false;
            this.toggle.setFocused(true);
            this.editing = true;
            return;
         }

         // The link label's vertical range runs upward from its posY, which is treated as its
         // bottom edge.
         if(this.scrollable && this.linkText != null && this.linkLabel != null && x >= this.linkLabel.posX && x <= this.linkLabel.width + this.linkLabel.posX && y <= this.linkLabel.posY && y >= this.linkLabel.posY - this.linkLabel.height) {
            if(this.locked) {
               this.handleKey(65536);
               return;
            }

            this.locked = true;
            this.toggle.setFocused(false);
            this.editing = false;
            return;
         }
      }

   }

   /**
    * The first call builds the TextBox from the current maxLength and inputType, adds OK and BACK
    * commands and makes this panel their listener. Later calls only change the title, so new
    * limits apply only once commandAction has dropped the box.
    */
   private void showInput(String boxTitle, String text) {
      if(this.textBox == null) {
         this.textBox = new TextBox(boxTitle, text, this.maxLength, this.inputType);
         this.okCommand = new Command("确认", 4, 4);
         this.cancelCommand = new Command("返回", 2, 2);
         this.textBox.addCommand(this.okCommand);
         this.textBox.addCommand(this.cancelCommand);
         this.textBox.setCommandListener(this);
      } else {
         this.textBox.setTitle(boxTitle);
      }

   }

   public final void onActivate() {
      if(this.selected) {
         return;
      }
   }

   /**
    * In scroll mode handleKey recolours linkLabel without a null check, so layoutLink must run
    * before codes 4096 or 32768 arrive.
    */
   public final void enableScroll(boolean enabled) {
      this.scrollable = true;
   }

   public final void setInputType(int inputType) {
      this.inputType = inputType;
   }

   public final void setTitle(String title) {
      this.title = title;
   }

   /**
    * Wraps the text to the panel width minus both paddings when it is too wide or holds a newline;
    * font and width must already be set, because the text is measured with them.
    */
   public final void setMessage(String text) {
      if(this.font.stringWidth(text) > this.width - 2 * this.padding || text.indexOf("\n") != -1) {
         this.lines = GraphicsUtil.splitLines(text, this.font, this.width - 2 * this.padding);
      }

      this.message = text;
   }

   /**
    * OK stores the typed text and drops the TextBox, so the next showInput builds one from the new
    * value; BACK leaves value unchanged. Both return to the full-screen canvas.
    */
   public final void commandAction(Command command, Displayable displayable) {
      if(command == this.okCommand) {
         String text = this.textBox.getString();
         this.value = text;
         this.textBox = null;
         MainMIDLet.showFullScreen();
      } else {
         if(command == this.cancelCommand) {
            MainMIDLet.showFullScreen();
         }

      }
   }

   public final String getValue() {
      return this.value;
   }

   /**
    * A null value is allowed; paintContent then draws only the caret in the box.
    */
   public final void setValue(String value) {
      this.value = value;
   }

   public final String getFooter() {
      return this.footer;
   }

   /**
    * Uses the same wrap rule as setMessage and also needs font and width set beforehand.
    */
   public final void setFooter(String text) {
      if(this.font.stringWidth(text) > this.width - 2 * this.padding || text.indexOf("\n") != -1) {
         this.footerLines = GraphicsUtil.splitLines(text, this.font, this.width - 2 * this.padding);
      }

      this.footer = text;
   }

   public final void setListener(IndexListener listener) {
      this.listener = listener;
   }

   /**
    * Takes effect only when showInput next creates a TextBox.
    */
   public final void setMaxLength(int maxLength) {
      this.maxLength = maxLength;
   }

   public final void setLinkText(String linkText) {
      this.linkText = linkText;
   }
}
