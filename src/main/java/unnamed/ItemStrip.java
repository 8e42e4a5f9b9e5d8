/*
 * Shows a row of tabs along the top edge, one per ItemListPanel page, and paints the selected page
 * in the area below it. Tabs are either text titles or 26-pixel cells cut from a sprite sheet; a
 * strip must not hold both kinds. layoutItems works out how many tabs fit and keeps firstVisible
 * inside the item range. setSelectedIndex moves the visible window, and updateScroll records where
 * the selected tab's centre lies, which the pop-up tip and the page use. Key presses, taps on the
 * arrows and taps on tabs all change the selection through setSelectedIndex. Every other pointer
 * event goes to the selected page.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ItemStrip extends UiWidget {

  // 标题
  private String title;
  // 内容间隔
  private static int gap2 = 2;
  // 头部高度
  private int headerHeight;
  // 每项的宽度
  private int itemWidth;
  // 选中项的索引
  private int selectedIndex;
  // 可视的第一项
  private int firstVisible;
  // 可视项的个数
  private int visibleCount;
  // 可视项的最大数量
  private int maxVisible;
  // 项
  private Vector items;
  // 图片项的图片索引
  private int[] imageIndexes;
  // 列表监听器
  private Refreshable listener;
  // boolean 项是否为图片
  private boolean useImages;
  // boolean 是否有标题栏（logo）
  private boolean hasTitleBar;
  // 当前选中项的中心点X坐标
  private int selectedCenterX;
  // 是否全屏
  private boolean fullScreen;
  // 标记：是否点击了标题栏两侧的切换区域
  private boolean clickPending;
  // logo的y坐标
  private int arrowOffsetY;
  // 剩余提示帧数
  private int tipFrames;

  public ItemStrip() {
    this(null);
  }

  /**
   * Sets the height one UiConfig.lineHeight short of the given height, then recomputes the tab
   * layout once for each item so every page gets bounds that match the new width.
   */
  public final void resize(int width, int height) {
    super.setBounds(0, 0, width, height - UiConfig.lineHeight);
    for (int i = 0; i < this.items.size(); i++) {
      this.layoutItems((ItemListPanel) this.items.elementAt(i));
    }

    this.getSelectedItem().relayout();
  }

  public ItemStrip(String text) {
    this.headerHeight = UiConfig.lineSpacing;
    this.itemWidth = 0;
    this.selectedIndex = 0;
    this.firstVisible = 0;
    this.visibleCount = 0;
    this.maxVisible = 0;
    this.items = new Vector();
    // Each slot holds the sprite-cell number of one image tab. addImageItem writes to the slot at
    // the current item count, so a strip can hold at most 20 image tabs.
    int[] indexes = new int[20];
    this.imageIndexes = indexes;
    this.listener = null;
    this.useImages = false;
    this.hasTitleBar = false;
    this.fullScreen = false;
    this.clickPending = false;
    // Places the logo so that its bottom edge sits one pixel below the header plus the
    // one-font-line band under it.
    this.arrowOffsetY = this.headerHeight + fontHeight + 1 - logoTabImg.getHeight();
    this.tipFrames = 20;
    this.title = text;

    // Goes straight to super.setBounds because this class's own setBounds does nothing.
    super.setBounds(
        0,
        0,
        MainMIDLet.getCanvas().getWidth(),
        MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight);
    // The strip starts out pressed, so paint draws nothing until setPressed(false) is called.
    this.setPressed(true);
  }

  public ItemStrip(String text, boolean hasLogo) {
    this.headerHeight = UiConfig.lineSpacing;
    this.itemWidth = 0;
    this.selectedIndex = 0;
    this.firstVisible = 0;
    this.visibleCount = 0;
    this.maxVisible = 0;
    this.items = new Vector();
    int[] indexes = new int[20];
    this.imageIndexes = indexes;
    this.listener = null;
    this.useImages = false;
    this.hasTitleBar = false;
    this.fullScreen = false;
    this.clickPending = false;
    this.arrowOffsetY = this.headerHeight + fontHeight + 1 - logoTabImg.getHeight();
    this.tipFrames = 20;
    this.title = null;
    this.hasTitleBar = true;

    super.setBounds(
        0,
        0,
        MainMIDLet.getCanvas().getWidth(),
        MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight);
    this.setPressed(true);
  }

  public final int getPreferredHeight() {
    return this.getPosX() + 23;
  }

  /**
   * Does nothing, so callers cannot reposition the strip. Its bounds are set only by the
   * constructors, resize and setFullScreen.
   */
  public final void setBounds(int x, int y, int width, int height) {}

  public final void setFullScreen(boolean full) {
    if (full == this.fullScreen) return;
    this.fullScreen = full;
    // Full screen uses the whole canvas height; otherwise UiConfig.lineHeight is kept free at the
    // bottom.
    if (full)
      super.setBounds(
          0,
          0,
          MainMIDLet.getCanvas().getWidth(),
          MainMIDLet.getCanvas().getHeight());
    else
      super.setBounds(
          0,
          0,
          MainMIDLet.getCanvas().getWidth(),
          MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight);
    this.relayout();
  }

  // 排列项
  private void relayout() {
    // Page bounds are chosen in three ways. In full screen the page covers the whole strip, since
    // paint then skips the tab row. With a logo, the page starts below the header and the
    // font-height logo band. Otherwise it starts right below the header.
    int i = this.items.size();
    while (--i >= 0) {
      ItemListPanel item = (ItemListPanel) this.items.elementAt(i);
      if (this.fullScreen) {
        item.setBounds2(
            this.getPosX(), this.getPosY(), this.getWidth2(), this.getHeight2());
      } else if (this.hasTitleBar) {
        item.setBounds2(
            this.getPosX(),
            this.getPosY() + this.headerHeight + fontHeight,
            this.getWidth2(),
            this.getHeight2() - this.headerHeight - fontHeight);
      } else {
        item.setBounds2(
            this.getPosX(),
            this.getPosY() + this.headerHeight,
            this.getWidth2(),
            this.getHeight2() - this.headerHeight);
      }
    }

    this.getSelectedItem().relayout();
    this.updateScroll();
  }

  // 处理屏幕点击：标题栏的左右切换区域、标题栏上的项，其余交给选中项
  public final void onPointerPressed(int x, int y) {
    // itemX starts at the left arrow: after the margin, the optional logo and the optional title.
    int itemX = this.getTextEndX() + this.getTitleWidth();
    this.clickPending = false;
    // The left arrow can only be hit when the window has been scrolled. The tap counts as key
    // 8192, and clickPending makes handleKey move the selection without asking the page first.
    if (this.firstVisible != 0
        && x > itemX
        && x < itemX + rowHeight
        && y > this.posY
        && y < this.posY + this.headerHeight) {
      this.clickPending = true;
      this.handleKey(8192);
      return;
    }

    itemX += this.getIconWidth();
    boolean hasMore = false;
    int areaWidth = this.getWidth2() - itemX;
    // A right arrow is shown only when there are more items than fit and the window does not end
    // at the last item. It takes tab width away, just as it does in paint, so the hit areas match
    // what is drawn.
    if (this.items.size() > this.maxVisible
        && this.firstVisible != this.items.size() - this.visibleCount) {
      hasMore = true;
      areaWidth -= tobTitleArrowImg.getWidth() + gap2;
    }

    if (x > this.posX + this.width - rowHeight
        && x < this.posX + this.width
        && y > this.posY
        && y < this.posY + this.headerHeight
        && hasMore) {
      this.clickPending = true;
      this.handleKey(16384);
      return;
    }

    // Taps on the tab row are matched against the same widths paint uses. When only one tab is
    // visible, a tap selects nothing. A tap left of the tabs, on the logo or title, fails this
    // test and goes to the page.
    if (x >= itemX
        && x < this.posX + this.width
        && y > this.posY
        && y < this.posY + this.headerHeight) {
      if (this.visibleCount != 1) {
        int hitIndex = -1;
        for (int i = 0; i < this.visibleCount; i++) {
          int width = this.getItemWidth(i + this.firstVisible, areaWidth);
          if (x < itemX + width) {
            hitIndex = i;
            break;
          }
          itemX += width;
        }

        if (hitIndex != -1) {
          this.setSelectedIndex(hitIndex + this.firstVisible);
        }
      }
    } else {
      ((ItemListPanel) this.items.elementAt(this.selectedIndex)).onPointerPressed(x, y);
    }
  }

  /**
   * Returns the x where the title text starts, which is after the left margin and the logo, if
   * there is one.
   */
  private int getTextEndX() {
    int x = this.posX + gap2;
    if (hasTitleBar) {
      x += logoTabImg.getWidth();
    }

    return x;
  }

  private int getTitleWidth() {
    int width = 0;
    if (this.title != null) {
      // A null or blank title takes up no width.
      if (!this.title.trim().equals("")) {
        width = fontSmall.stringWidth(this.title) + gap2;
      }
    }
    return width;
  }

  private int getIconWidth() {
    return this.firstVisible != 0 ? tobTitleArrowImg.getWidth() + gap2 : 0;
  }

  /**
   * Text tabs: the width of the two button caps is removed from the area, the rest is split
   * evenly, and the selected tab gets the caps back. For example, with area 200, cap 6 and 4
   * visible tabs, each tab gets (200-12)/4=47 and the selected one gets 59, which adds up to 200.
   * Image tabs just split the area. Integer division drops any remainder.
   */
  private int getItemWidth(int index, int width) {
    if (!useImages) {
      width -= buttonLeftImg.getWidth() << 1;
    }
    width /= visibleCount;
    if (index == selectedIndex && !useImages) {
      width += buttonLeftImg.getWidth() << 1;
    }
    return width;
  }

  public final void paint(Graphics g) {
    if (isPressed()) {
      return;
    }

    if (this.items.size() == 0) {
      return;
    }

    // In full screen the tab row is not drawn, but the logo band and the page still are.
    if (!this.fullScreen) {
      int count = this.items.size();
      int textX = this.getTextEndX();
      if (this.title != null) {
        if (!this.title.trim().equals("")) {
          g.setColor(11528703);
          // Anchor 20 is Graphics.TOP|LEFT.
          g.drawString(
              this.title, textX,
              this.getPosY() + ((this.headerHeight - fontHeight) / 2),
              20);
        }
      }

      int itemX = textX + this.getTitleWidth();
      if (this.firstVisible != 0) {
        g.drawImage(
            ltobTitleArrowImg, itemX,
            this.getPosY() + ((this.headerHeight - tobTitleArrowImg.getHeight()) / 2),
            20);
      }

      itemX += this.getIconWidth();
      int areaWidth = this.getWidth2() - itemX;
      if (count > this.maxVisible && this.firstVisible != count - this.visibleCount) {
        g.drawImage(
            tobTitleArrowImg, this.getPosX() + this.getWidth2() - tobTitleArrowImg.getWidth(),
            this.getPosY() + ((this.headerHeight - tobTitleArrowImg.getHeight()) / 2),
            20);
        areaWidth -= tobTitleArrowImg.getWidth() + gap2;
      }

      // The tabs are laid out from left to right, and each one moves itemX on by its share, so tab
      // positions match onPointerPressed and updateScroll.
      for (int i = this.firstVisible; i < this.firstVisible + this.visibleCount; i++) {
        String itemTitle = ((ItemListPanel) this.items.elementAt(i)).getTitle();
        int width = this.getItemWidth(i, areaWidth);
        int textY = this.getPosY() + ((this.headerHeight - 2 - fontHeight) / 2);

        if (!this.useImages) {
          int titleX = itemX + ((width - fontSmall.stringWidth(itemTitle)) / 2);
          if (this.selectedIndex == i) {
            // When several tabs are visible, the highlight fills the selected tab's share minus
            // its caps. With one tab, it hugs the title with 8 pixels of padding on each side.
            if (this.visibleCount != 1) {
              drawSelectionHighlight(
                  g, itemX + buttonLeftImg.getWidth(), textY,
                  width - (buttonLeftImg.getWidth() << 1));
            } else {
              drawSelectionHighlight(
                  g, titleX - 8, textY, fontSmall.stringWidth(itemTitle) + 16);
            }

            g.setColor(16711613);
            // Anchor 0 is handled as top-left, the same as the 20 used for the other tabs.
            g.drawString(itemTitle, titleX, textY, 0);
          } else {
            g.setColor(16777215);
            g.drawString(itemTitle, titleX, textY, 20);
          }
        } else {
          // Centres the 26-pixel cell in the tab's share. The selected tab gets navHighlightImg
          // drawn behind it and takes its cell from navSelImg.
          int imageX = itemX + ((width - this.itemWidth) / 2);
          Image strip;
          if (this.selectedIndex == i) {
            g.drawImage(
                navHighlightImg,
                imageX - ((navHighlightImg.getWidth() - 26) / 2) - 1,
                this.getPosY() + ((this.headerHeight - navHighlightImg.getHeight()) / 2),
                0);
            strip = navSelImg;
          } else {
            strip = navImg;
          }
          // Cell i of the sprite sheet starts at x = imageIndexes[i]*26 and is 26 by 25 pixels.
          g.drawRegion(
              strip,
              this.imageIndexes[i] * 26,
              0,
              26,
              25,
              0,
              imageX,
              this.getPosY() + ((this.headerHeight - navImg.getHeight()) / 2),
              0);
        }

        itemX += width;
      }
    }

    // Fills the band under the header from the left edge to half the logo's width, then draws the
    // logo 5 pixels left of the strip.
    if (this.hasTitleBar) {
      g.setColor(9026267);
      g.fillRect(
          0, this.getPosY() + this.headerHeight, logoTabImg.getWidth() / 2 + this.getPosX(),
          fontHeight);
      g.drawImage(
          logoTabImg, this.getPosX() - 5, this.getPosY() + this.arrowOffsetY, 20);
    }

    ((ItemListPanel) this.items.elementAt(this.selectedIndex)).paint(g);
    // In image mode the title of the selected tab is shown in a bubble under the tab row for the
    // next tipFrames paints. setSelectedIndex sets this to 12, and each paint takes one off.
    if (this.useImages && this.tipFrames > 0) {
      // 在标签栏下方显示选中项标题的提示
      int centerX = this.selectedCenterX;
      String tip;
      if ((tip = this.getSelectedItem().getTitle()) != null) {
        int tipWidth = fontSmall.stringWidth(tip);
        int tipY = this.getPosY()
                + this.headerHeight
                + gap
                - 1;

        int tipX;
        // Keeps the bubble on screen. For example, with centerX 10, tipWidth 40 and gap 4, tipX
        // would be 10-20-4=-14, so it becomes 0. If the bubble runs past the right edge, it is
        // moved back so it ends there.
        if ((tipX = centerX - (tipWidth / 2) - gap) < 0) {
          tipX = 0;
        } else if (tipX + tipWidth + (gap << 1) > this.getPosX() + this.getWidth2()) {
          tipX = this.getPosX()
              + this.getWidth2()
              - tipWidth
              - (gap << 1);
        }

        g.setColor(UiConfig.colorBackground);
        g.fillRoundRect(
            tipX, tipY, tipWidth + (gap << 1), rowHeight, 8, 8);
        g.setColor(UiConfig.colorText);
        g.drawRoundRect(
            tipX, tipY, tipWidth + (gap << 1), rowHeight, 8, 8);
        g.setColor(UiConfig.colorAccent);
        g.drawString(tip, tipX + gap, tipY + (gap / 2), 0);
        // Draws the small triangle just above the bubble, at the selected tab's centre.
        GraphicsUtil.drawSelectedTriangle(g, centerX, tipY - gap, 13888509, 5670561);
        --this.tipFrames;
      }
    }
  }

  public final boolean handleKey(int keyCode) {
    boolean handled = false;
    // Unless a tap set clickPending, the selected page gets the key first. If the page returns
    // false, so does this method, and the selection stays.
    if (!this.clickPending
        && !(handled = ((ItemListPanel) this.items.elementAt(this.selectedIndex))
                .handleKey(keyCode))) {
      return false;
    }
    this.clickPending = false;
    // 8192 moves to the previous tab and 16384 to the next. The result is setSelectedIndex's: true
    // when the target is out of range and nothing changed, false after a move. Any other key
    // returns the page's result.
    if (keyCode == 8192) {
      handled = this.setSelectedIndex(this.selectedIndex - 1);
    } else if (keyCode == 16384) {
      handled = this.setSelectedIndex(this.selectedIndex + 1);
    }

    return handled;
  }

  /**
   * Passes the pressed state on to the selected page. On release, the listener is also told which
   * tab is selected.
   */
  public final void setPressed(boolean pressed) {
    super.setPressed(pressed);
    ItemListPanel item;
    if ((item = this.getSelectedItem()) != null) {
      if (pressed) {
        item.setPressed(true);
      } else {
        item.setPressed(false);
        if (this.listener != null) {
          this.listener.refresh(this.selectedIndex);
        }
      }
    }
  }

  // 添加图片项
  public final void addImageItem(ItemListPanel item, int index) {
    useImages = true;
    // The cell number is stored before the item is added, so it shares the item's index. Every
    // image tab is the width of one 26-pixel cell.
    imageIndexes[items.size()] = index;
    items.addElement(item);
    itemWidth = 26;
    layoutItems(item);
  }

  // 添加文字项 -> 按最长文字来确认大小
  public final void addTextItem(ItemListPanel item) {
    // Once an image tab has been added, text tabs are refused.
    if (useImages) {
      throw new IllegalStateException("不能又搞图片又搞文字 的");
    }
    items.addElement(item);
    // itemWidth becomes the widest title over all items. For example, titles of 30, 48 and 36
    // pixels give 48.
    for (int i = 0; i < items.size(); i++) {
      String title = ((ItemListPanel) items.elementAt(i)).getTitle();
      if (i == 0) {
        itemWidth = fontSmall.stringWidth(title);
      } else if (itemWidth < fontSmall.stringWidth(title)) {
        itemWidth = fontSmall.stringWidth(title);
      }
    }
    layoutItems(item);
  }

  // 项排列
  private void layoutItems(ItemListPanel item) {
    // The width left for tabs is the strip width minus the margin, the logo, the title and, for
    // text tabs, both button caps.
    int available = this.getWidth2() - gap2;
    if (this.hasTitleBar) {
      available -= logoTabImg.getWidth();
    }
    available -= this.getTitleWidth();
    if (!this.useImages) {
      available -= 2 * buttonLeftImg.getWidth();
    }

    this.maxVisible = available / (this.itemWidth + gap2);
    if (this.maxVisible < this.items.size()) {
      // When not every tab fits, the two arrows are reserved. The shift applies to (arrow width +
      // gap2), since + binds tighter than <<. For example, with 200 pixels, itemWidth 26 and gap2
      // 2, 200/28 gives 7. With 9 items and an 8-pixel arrow, (200-20)/28 gives 6.
      this.maxVisible = (available - (tobTitleArrowImg.getWidth() + gap2 << 1))
          / (this.itemWidth + gap2);
    }

    if (this.maxVisible > this.items.size()) {
      this.visibleCount = this.items.size();
    } else {
      this.visibleCount = this.maxVisible;
    }
    // Keeps the window inside the items, so the last window always ends at the last item.
    if (this.firstVisible > this.items.size() - this.visibleCount) {
      this.firstVisible = this.items.size() - this.visibleCount;
    }

    // Only the item passed in gets new bounds, and this does not check full screen.
    if (this.hasTitleBar)
      item.setBounds2(
          this.getPosX(),
          this.getPosY() + this.headerHeight + fontHeight,
          this.getWidth2(),
          this.getHeight2() - this.headerHeight - fontHeight);
    else
      item.setBounds2(
          this.getPosX(),
          this.getPosY() + this.headerHeight,
          this.getWidth2(),
          this.getHeight2() - this.headerHeight);
    this.updateScroll();
  }

  public final ItemListPanel getItem(int index) {
    return (ItemListPanel) this.items.elementAt(index);
  }

  public final int getItemCount() {
    return this.items.size();
  }

  public final int getSelectedIndex() {
    return this.selectedIndex;
  }

  /**
   * Gives null when the index is out of range, such as when there are no items.
   */
  public final ItemListPanel getSelectedItem() {
    return this.selectedIndex < 0
            || this.selectedIndex
                >= this.items.size()
        ? null
        : ((ItemListPanel) this.items.elementAt(this.selectedIndex));
  }

  /**
   * If oldItem is not in the list, nothing is replaced, but oldItem is still pressed, every page
   * is laid out again and newItem is released.
   */
  public final void replaceItem(ItemListPanel newItem, ItemListPanel oldItem) {
    int index;
    if ((index = this.items.indexOf(oldItem)) != -1) {
      this.items.setElementAt(newItem, index);
    }
    oldItem.setPressed(true);
    this.relayout();
    newItem.setPressed(false);
  }

  public final void selectItem(ItemListPanel item) {
    // An item that is not in the list has index -1, which setSelectedIndex ignores.
    this.setSelectedIndex(this.items.indexOf(item));
  }

  // 设置选中项的索引
  public final boolean setSelectedIndex(int index) {
    // Returns true with nothing changed for any index outside the items.
    if (index < 0 || index >= this.items.size()) return true;
    // The old page is put into the pressed state before the new one is released, so only the
    // selected page stays active.
    if (this.selectedIndex != index) {
      ((ItemListPanel) this.items
              .elementAt(this.selectedIndex))
          .setPressed(true);
    }
    this.selectedIndex = index;
    // 可视的第一项
    this.firstVisible = index > this.visibleCount - 1 ? index - (this.visibleCount - 1) : 0;
    // 回调执行刷新
    if (this.listener != null && !this.isPressed()) this.listener.refresh(index);
    ((ItemListPanel) this.items.elementAt(index)).setPressed(false);
    if (this.selectedIndex < 0) {
      this.selectedIndex = this.items.size() - 1;
      this.firstVisible = this.selectedIndex - (this.visibleCount - 1);
    } else if (this.selectedIndex < this.firstVisible) {
      --this.firstVisible;
    } else if (this.selectedIndex > this.items.size() - 1) {
      this.selectedIndex = 0;
      this.firstVisible = 0;
    } else if (this.selectedIndex
        > this.firstVisible + (this.visibleCount - 1)) {
      ++this.firstVisible;
    }
    // Restarts the tip bubble and works out the selected tab's centre again for the new window.
    this.tipFrames = 12;
    this.updateScroll();
    return false;
  }

  public final void setListener(Refreshable refreshable) {
    this.listener = refreshable;
  }


  public final void onPointerReleased(int x, int y) {
    ((ItemListPanel) this.items.elementAt(selectedIndex)).onPointerReleased();
  }

  public final void onPointerDragged(int x, int y) {
    ((ItemListPanel) this.items.elementAt(this.selectedIndex)).onPointerDragged(x, y);
  }

  public final void refreshSelected() {
    // Does nothing when there are no items; otherwise it ticks the selected page.
    if (this.items.size() > 0) {
      ((ItemListPanel) this.items.elementAt(this.selectedIndex)).onTick();
    }
  }

  public static final void drawSelectionHighlight(Graphics graphics, int x, int y, int width)
  {
    // Widens the bar by 2 pixels on each side and centres the button images on the text line
    // before drawing the three parts.
    x -= 2;
    width += 4;
    y -= (buttonCenterImg.getHeight() - fontHeight) / 2;
    GraphicsUtil.drawBar(graphics, buttonLeftImg, buttonMidImg, buttonRightImg, x, y, width);
  }

  private void updateScroll() {
    // Uses the same start x and area width as paint (the right arrow takes space only when shown),
    // then adds the widths of the visible tabs before the selected one and half the selected tab's
    // width. For example, with a start of 50, one 47-pixel tab before it and a 59-pixel selected
    // tab, the centre is 50+47+29=126.
    int x = this.getTextEndX() + this.getIconWidth() + this.getTitleWidth();
    int areaWidth = this.getWidth2() - x;
    if (this.items.size() > this.maxVisible
        && this.firstVisible != this.items.size() - this.visibleCount) {
      areaWidth -= tobTitleArrowImg.getWidth() + gap2;
    }

    for (int i = this.firstVisible; i < this.selectedIndex; ++i) {
      x += this.getItemWidth(i, areaWidth);
    }

    x += this.getItemWidth(this.selectedIndex, areaWidth) / 2;
    // The centre is stored for the tip bubble and given to the selected page through setFocusX.
    this.selectedCenterX = x;
    ((ItemListPanel) this.items.elementAt(this.selectedIndex)).setFocusX(x);
  }

  public final void onPointerClick(int x, int y) {
    // A click stops any fling scrolling on the selected page.
    this.getSelectedItem().stopFling();
  }
}
