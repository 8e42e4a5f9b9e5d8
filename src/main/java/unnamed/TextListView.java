/*
 * Draws a vertical list of strings with optional per-row icons and a black, outlined highlight on
 * the selected row, showing only a window of rows that starts at firstIndex. addItem, clear and
 * setBounds all rerun layoutRows, which works out how many rows fit, the padding that centres them
 * vertically, the text width and a truncated copy of each item that paint draws. The two key
 * handlers move selectedIndex and a separate visibleSlot counter kept between 0 and 7, then
 * keepSelectionVisible shifts firstIndex by one row when needed. On key 65536 both handlers store
 * the selection in AppConfig.mediaIndex and call the listener with -1.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextListView extends UiWidget {
	
	  /**
	   * One {x, y, width, height} entry per item, stacked from posY with no topPadding and no
	   * firstIndex offset.
	   */
	  public int[][] itemBounds;
	  
	  // 选中项的可视位置（0-7）
	  public int visibleSlot;
	  // 项
	  private Vector items;
	  // 选中项索引
	  private int selectedIndex;
	  // 可视的第一项
	  private int firstIndex;
	  // 总行数
	  private int pageRows;
	  // 可视项的最大数量
	  private int visibleRows;
	  // 可视区域上边距
	  private int topPadding;
	  // 文字最大宽度
	  private int textWidth;
	  // 项的图标
	  private Image[] icons;
	  // 左侧宽度
	  private int iconWidth2;
	  // 间隔
	  private int padding;
	  // 行高
	  private int rowHeight3;
	  private boolean loaded;
	  // 列表监听器
	  private IndexListener listener;
	  // 自动换行后，重新组织的列表
	  private String[] wrappedText;

	  public TextListView() {
	    this(null, null);
	  }

	  /**
	   * Starts with no items and no icons; the row height is copied from the inherited rowHeight.
	   */
	  private TextListView(Vector items, Image[] icons) {
	    this.visibleSlot = 0;
	    this.items = new Vector();
	    this.selectedIndex = 0;
	    this.firstIndex = 0;
	    this.pageRows = 0;
	    this.visibleRows = 0;
	    this.iconWidth2 = 0;
	    this.padding = 0;
	    this.loaded = false;
	    this.listener = null;
	    this.wrappedText = null;
	    this.items = new Vector();
	    this.icons = null;
	    this.rowHeight3 = rowHeight;
	  }

	  public final void setBounds(int x, int y, int width, int height) {
	    super.setBounds(x, y, width, height);
	    this.layoutRows();
	  }

	  private void layoutRows() {
	    // 总行数
	    this.pageRows = this.height / this.rowHeight3;
	
	    // 可视行数：项数不足总行数时显示全部项，否则显示总行数
	    this.visibleRows = this.items.size() >= this.pageRows ? this.pageRows : this.items.size();
	    // Splits the pixels left below the last full row, for example height 100 with 18-pixel
	    // rows gives 5 rows, 10 spare pixels and a top padding of 5.
	    this.topPadding = (this.height - this.pageRows * this.rowHeight3) / 2;
	    // The text column starts 4 pixels plus the icon width from the left edge, so 176 wide with
	    // no icons leaves 168.
	    this.textWidth = this.width - this.iconWidth2 - 6 - 2;
	
	    // 选择区域
	    this.itemBounds = new int[this.items.size()][4];
	
	    for (int i = 0; i < this.items.size(); i++) {
	      this.itemBounds[i][0] = this.posX;
	      this.itemBounds[i][1] = this.posY + i * this.rowHeight3;
	      this.itemBounds[i][2] = this.width;
	      this.itemBounds[i][3] = this.rowHeight3;
	    }
	
	    this.wrappedText = new String[this.items.size()];
	
	    // Only strings wider than textWidth and not blank are shortened through
	    // GraphicsUtil.truncateText; every other string is kept as it is.
	    for (int j = 0; j < this.items.size(); j++) {
	      if (fontSmall.stringWidth((String) this.items.elementAt(j))
	              > this.textWidth
	          && !((String) this.items.elementAt(j)).trim().equals("")) {
	        this.wrappedText[j] =
	            GraphicsUtil.truncateText(
	                (String) this.items.elementAt(j), this.textWidth, fontSmall);
	      } else {
	        this.wrappedText[j] = (String) this.items.elementAt(j);
	      }
	    }
	  }

	  public final void paint(Graphics graphics) {
	    String itemText = null;
	
	    // 如果项的数量为0，则不绘制
	    if (this.items.size() == 0) return;
	    // Draws visibleRows rows starting at firstIndex, so firstIndex + visibleRows must not
	    // exceed the item count.
	    for (int index = this.firstIndex; index < this.firstIndex + this.visibleRows; ++index) {
	      itemText = new StringBuffer().append(this.wrappedText[index]).toString();
	
	      if (this.selectedIndex == index) {
	        graphics.setColor(0);
	        // Fill and outline use the same rectangle, which starts where the text column starts.
	        graphics.fillRect(
	            this.posX + 2 + this.iconWidth2 + 2,
	            this.posY + this.topPadding + this.rowHeight3 * (index - this.firstIndex),
	            this.textWidth,
	            this.rowHeight3);
	        graphics.setColor(16777215);
	        graphics.drawRect(
	            this.posX + 2 + this.iconWidth2 + 2,
	            this.posY + this.topPadding + this.rowHeight3 * (index - this.firstIndex),
	            this.textWidth,
	            this.rowHeight3);
	      }
	
	      graphics.setFont(fontSmall);
	      graphics.setColor(16777215);
	
	      if (this.icons != null) {
	        // Icons are looked up by item index, so the array needs one entry per item; each icon
	        // is centred vertically in its row.
	        graphics.drawImage(
	            this.icons[index],
	            this.posX + 2,
	            this.posY
	                + this.topPadding
	                + (index - this.firstIndex) * this.rowHeight3
	                + (this.rowHeight3 - this.icons[index].getHeight()) / 2,
	                Graphics.TOP | Graphics.LEFT);
	      }
	
	      graphics.drawString(
	          itemText,
	          this.posX + 2 + this.iconWidth2 + 2 + 3,
	          this.posY
	              + this.topPadding
	              + (index - this.firstIndex) * this.rowHeight3
	              + (this.rowHeight3 - fontHeight) / 2,
	              Graphics.TOP | Graphics.LEFT);
	    }
	  }

	  /**
	   * Moves the selection by one without going past either end, and returns the key unchanged.
	   */
	  public final int handleKey2(int key) {
	    if (key == 4096) {
	      if (this.selectedIndex != 0) {
	        --this.selectedIndex;
	        if (this.visibleSlot - 1 >= 0) {
	          --this.visibleSlot;
	        }
	
	        this.keepSelectionVisible();
	      }
	    } else if (key == 32768) {
	      if (this.selectedIndex != this.items.size() - 1) {
	        ++this.selectedIndex;
	        // visibleSlot stops at 7 whatever the number of visible rows.
	        if (this.visibleSlot + 1 < 8) {
	          ++this.visibleSlot;
	        }
	
	        this.keepSelectionVisible();
	      }
	    } else if (key == 65536 && this.listener != null) {
	      AppConfig.mediaIndex = this.selectedIndex;
	      this.listener.onIndexChanged(-1);
	    }

	    return key;
	  }

	  /**
	   * Returns true when a move would go past either end (the index is clamped back) and for keys
	   * 8192 and 16384, so the caller can act on it. For example, at index 0 key 4096 gives -1,
	   * which resets to 0 and returns true.
	   */
	  public final boolean handleKey(int key) {
	    boolean needLoadMore = false;
	    if (key == 4096) {
	      if (this.selectedIndex < 0) {
	        this.selectedIndex = 0;
	        needLoadMore = true;
	      } else {
	        --this.selectedIndex;
	        if (this.selectedIndex < 0) {
	          this.selectedIndex = 0;
	          needLoadMore = true;
	        }
	
	        if (this.visibleSlot - 1 >= 0) {
	          --this.visibleSlot;
	        }
	
	        this.keepSelectionVisible();
	      }
	    } else if (key == 32768) {
	      if (this.selectedIndex > this.items.size() - 1) {
	        this.selectedIndex = this.items.size() - 1;
	        needLoadMore = true;
	      } else {
	        ++this.selectedIndex;
	        if (this.selectedIndex > this.items.size() - 1) {
	          this.selectedIndex = this.items.size() - 1;
	          needLoadMore = true;
	        }
	
	        if (this.visibleSlot + 1 < 8) {
	          ++this.visibleSlot;
	        }
	
	        this.keepSelectionVisible();
	      }
	    } else if (key == 8192) {
	      needLoadMore = true;
	    } else if (key == 16384) {
	      needLoadMore = true;
	    } else if (key == 65536 && this.listener != null) {
	      AppConfig.mediaIndex = this.selectedIndex;
	      this.listener.onIndexChanged(-1);
	    }

	    return needLoadMore;
	  }

	  // 若选中项中不可见，做自动滚动
	  private void keepSelectionVisible() {
	    // A negative index wraps to the last item and scrolls so that item is on the bottom
	    // visible row; an index past the end wraps to the top. Otherwise the window moves by only
	    // one row, for example with 5 visible rows and firstIndex 0, selecting index 5 sets
	    // firstIndex to 1.
	    if (this.selectedIndex < 0) {
	      this.selectedIndex = this.items.size() - 1;
	      this.firstIndex = this.selectedIndex - (this.visibleRows - 1);
	    } else if (this.selectedIndex < this.firstIndex) {
	      --this.firstIndex;
	    } else if (this.selectedIndex > this.items.size() - 1) {
	      this.selectedIndex = 0;
	      this.firstIndex = 0;
	    } else if (this.selectedIndex > this.firstIndex + (this.visibleRows - 1)) {
	      ++this.firstIndex;
	    }
	  }

	  public final void addItem(String text) {
	    // Null is ignored; every other add reruns the whole layout and rebuilds both arrays.
	    if (text == null) return;
	    this.items.addElement(text);
	    this.layoutRows();
	  }

	  /**
	   * Resets the selection and scroll to the top and reruns the layout, which leaves empty
	   * arrays.
	   */
	  public final void clear() {
	    this.items.removeAllElements();
	    this.selectedIndex = 0;
	    this.firstIndex = 0;
	    this.pageRows = 0;
	    this.visibleRows = 0;
	    this.layoutRows();
	  }

	  public final void resetSelection(int index) {
	    // Puts the selection back on the first item without moving firstIndex or visibleSlot.
	    this.selectedIndex = 0;
	  }

	  public final int getItemCount() {
	    return this.items.size();
	  }

	  public final void setListener(IndexListener listener) {
	    this.listener = listener;
	  }
	}
