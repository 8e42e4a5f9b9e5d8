/*
 * Shows a framed box with a heading string at the top and, below the heading, a checkbox list
 * built from a table's keys or a wrapped text block, plus optional corner icons. setItems and
 * setText place their child one heading row below the top (font height plus 6 pixels) and 3 pixels
 * in from each side. paintContent clips the list to the area under that row, and adjust forwards
 * keys to the list and then scrolls it so the cursor row stays inside that area. getItems and
 * onPressed use the list, so setItems must run before them.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class FriendRecommendPanel extends ViewItem {

  private boolean hasBackground;
  private Image sendSmsIcon;
  private boolean iconVisible;
  private CheckBoxList listPanel;
  private WrappedLabel textPanel;
  private ButtonPainter background3;
  /**
   * Receives the keys of the table given to setItems, and the checkbox list is built from it.
   */
  private Vector names;
  /**
   * Worked out on each paint and read by adjust, so before the first paint the lower scroll bound
   * uses a height of zero.
   */
  private int listHeight;

  public FriendRecommendPanel(int id) {
    super(45, (byte) 0);
    this.hasBackground = false;
    this.sendSmsIcon = null;
    this.iconVisible = false;
    this.listPanel = null;
    this.textPanel = null;
    this.background3 = new ButtonPainter();
    this.names = new Vector();
    this.listHeight = 0;
  }

  /**
   * Only the keys of the table become rows and the values are ignored; row order is whatever order
   * the Hashtable enumeration yields. Each call rebuilds the list, so earlier checks are lost.
   */
  public final void setItems(Hashtable table) {
    this.names.removeAllElements();
    Enumeration keys = table.keys();

    while (keys.hasMoreElements()) {
      this.names.addElement(keys.nextElement());
    }

    this.listPanel = new CheckBoxList(1, this.names, 2);
    this.listPanel.setBounds(this.posX + 3, this.posY + this.font.getHeight() + 6,
        this.width - 6);
    this.listPanel.setHighlightColor(16775168);
  }

  public final void setText(String text) {
    this.names.removeAllElements();
    this.textPanel = new WrappedLabel(text, this.width - 6);
    this.textPanel.setPosition(this.posX + 3, this.posY + this.font.getHeight() + 6);
  }

  /**
   * Nothing is drawn while the inherited selected flag is set.
   */
  public final void paintContent(Graphics graphics) {
    if (selected)
      return;

    if (this.hasBackground) {
      paintBackground(graphics, 0, 0);
    }

    this.background3.drawColoredFrame(graphics, this.posX, this.posY, this.width, this.height,
        -1275068416, 16777215);

    // Draws buttonImage once per pixel column along the top edge, anchor 20 being TOP|LEFT.
    for (int i = 0; i < this.width; ++i)
      graphics.drawImage(buttonImage, this.posX + i, this.posY, 20);

    graphics.setColor(16777215);
    // Anchor 17 is HCENTER|TOP, so the heading is centred on the canvas width rather than on this
    // panel.
    graphics.drawString("好友推荐", MainMIDLet.getCanvas().getWidth() / 2, this.posY + 3, 17);
    // Space left under the heading row less a 4-pixel margin, for example height 120 with a
    // 16-pixel font gives 120 - 22 - 4 = 94.
    this.listHeight = this.height - (this.font.getHeight() + 6) - 4;
    int clipX;
    int clipY;
    int clipWidth;
    int clipHeight;
    if (this.listPanel != null) {
      // The caller's clip is saved here and restored after the list paints, so later drawing is
      // not cut to the list area.
      clipX = graphics.getClipX();
      clipY = graphics.getClipY();
      clipWidth = graphics.getClipWidth();
      clipHeight = graphics.getClipHeight();
      graphics.setClip(this.posX, this.posY + this.font.getHeight() + 6, this.width,
          this.listHeight);
      this.listPanel.paint(graphics);
      graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    if (this.textPanel != null) {
      this.textPanel.paint(graphics);
    }

    if (sharedImage != null && this.iconVisible) {
      graphics.drawImage(sharedImage, MainMIDLet.getCanvas().getWidth() - 10
          - sharedImage.getWidth() / 2,
          MainMIDLet.getCanvas().getHeight() - 10 - sharedImage.getHeight() / 2, 3);
    }

    if (this.sendSmsIcon != null && this.iconVisible) {
      // The x position uses the width of sharedImage, so the send icon mirrors the shared icon at
      // the bottom-left corner; anchor 3 centres both images on their points.
      graphics.drawImage(this.sendSmsIcon, 10 + sharedImage.getWidth() / 2,
          MainMIDLet.getCanvas().getHeight() - 10 - sharedImage.getHeight() / 2, 3);
    }

  }

  /**
   * Key 4096 or 8192 moves the list down one row when the cursor row's top is above the list area;
   * key 16384 or 32768 moves it up one row when the row's bottom is below. For example, with the
   * area spanning 122 to 216, a 20-pixel row height, list at 122 and cursor row 5, the bottom is
   * 242, so the list moves to 102. The key is returned unchanged.
   */
  public final int adjust(int key) {
    if (this.listPanel != null) {
      this.listPanel.handleKey3(key);
      switch(key) {
        case 4096:
        case 8192:
          if (this.listPanel.getPosY() + this.listPanel.getCursorRow()
              * CheckBoxList.rowHeight < this.posY + this.font.getHeight() + 6) {
            this.listPanel.moveBy(0, CheckBoxList.rowHeight);
          }
          break;
        case 16384:
        case 32768:
          if (this.listPanel.posY + (this.listPanel.getCursorRow() + 1)
              * CheckBoxList.rowHeight > this.posY + this.font.getHeight() + 6
              + this.listHeight) {
            this.listPanel.moveBy(0, -CheckBoxList.rowHeight);
          }
      }
    }

    return key;
  }

  public final Vector getItems() {
    // Throws if setItems has never been called, because listPanel is still null.
    return this.listPanel.getCheckedItems();
  }

  public final void setBackgroundVisible(boolean visible) {
    this.hasBackground = true;
  }

  public final void setIconVisible(boolean visible) {
    this.iconVisible = true;
  }

  public final void setSendIcon(boolean visible) {
    if (visible) {
      // Loads the image again on each call with true.
      this.sendSmsIcon = GraphicsUtil.loadImage("/sendSms.png");
    } else {
      this.sendSmsIcon = null;
    }

  }

  public final void onPressed(int x, int y) {
    // Pointer coordinates go straight to the list, so setItems must have run first.
    this.listPanel.handlePress(x, y);
  }
}
