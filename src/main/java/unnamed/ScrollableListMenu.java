/*
 * Vertical menu widget that draws a window of text rows on a rounded panel, moved and confirmed by
 * key codes or pointer taps. setBounds derives the row window and display labels from items, so it
 * must run before paintContent and again whenever items change. handleKey moves selectedIndex with
 * wraparound and calls adjustScroll to keep it inside the window starting at firstVisibleIndex;
 * onPressed maps taps onto the same key codes. Confirm and shortcut codes pass the chosen index to
 * the listener's onMenuSelected.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 可垂直滚动的列表菜单
public final class ScrollableListMenu extends UiWidget {
	/**
	 * While null, the confirm and index-shortcut codes do nothing at all.
	 */
	private NewsBaseCanvas listener = null;
	// 数据模型部分
	private Vector items = new Vector();// 列表中所有文字
	private int selectedIndex;// 选择索引
	// 运行时数据
	private int firstVisibleIndex, visibleCount, drawnCount;
	private int topPadding, itemHeight;
	// 渲染优化部分
	private int textWidth, textX;
	/**
	 * Display strings parallel to items, built in setBounds; paintContent reads these, never
	 * items.
	 */
	private String labels[] = null;

	// 辅助几个标记
	private boolean scrollable;
	/**
	 * paintContent draws text only for LEFT|TOP or HCENTER|TOP.
	 */
	private int alignment;

	{
		// Runs before every constructor body, so each constructor starts from an empty list, the
		// first item selected and left alignment.
		scrollable = false;
		firstVisibleIndex = 0;
		selectedIndex = 0;
		alignment = Graphics.LEFT | Graphics.TOP;
		items = new Vector();
		icons = null;
		itemHeight = rowHeight;
	}

	/**
	 * Example: height 100 and itemHeight 20 give visibleCount 5; with 8 items drawnCount is 5 and
	 * scrollable is true, with 3 items drawnCount is 3.
	 */
	public final void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		visibleCount = height / itemHeight;
		drawnCount = items.size() >= visibleCount ? visibleCount
				: items.size();
		topPadding = rowHeight / 2;
		textWidth = width - iconWidth3 - 2;
		labels = new String[items.size()];
		scrollable = items.size() > visibleCount;
		int maxStringWidth = 0;
		for (int i = 0; i < items.size(); i++) {
			// A label wider than textWidth is truncated and gets no number prefix; a blank string
			// is never truncated.
			if (fontSmall.stringWidth(((String) items.elementAt(i))) > textWidth
					&& !((String) items.elementAt(i)).trim().equals("")) {
				labels[i] = GraphicsUtil.truncateText(((String) items
						.elementAt(i)), textWidth, fontSmall);
			} else {
				// Items 0 to 8 get prefixes 1. to 9., item 9 gets 0., item 10 gets #., later items
				// none; these are the eleven indices the shortcut codes in handleKey select.
				if (i < 9) {
					labels[i] = new StringBuffer(String.valueOf(i + 1))
							.append(". ").append(((String) items.elementAt(i)))
							.toString();
				} else if (i == 9) {
					labels[i] = new StringBuffer("0. ").append(
							((String) items.elementAt(i))).toString();
				} else if (i == 10) {
					labels[i] = new StringBuffer("#. ").append(
							((String) items.elementAt(i))).toString();
				} else {
					labels[i] = ((String) items.elementAt(i));
				}
			}
			int labelWidth = fontSmall.stringWidth(this.labels[i]);
			maxStringWidth = labelWidth > maxStringWidth ? labelWidth
					: maxStringWidth;
		}
		// Centers the widest label: getWidth2() 200 and a widest label of 120 px give textX =
		// getPosX() + 40, one shared left edge for centered rows.
		textX = this.getPosX() + (this.getWidth2() - maxStringWidth) / 2;
	}

	/**
	 * Two-tone rule, lighter on y and darker on y + 1, inset 2 px left and 3 px right.
	 */
	private void drawSeparator(Graphics g, int y) {
		int x1 = posX + 2;
		int x2 = posX + this.getWidth2() - 3;
		g.setColor(0x4083B6);
		g.drawLine(x1, y, x2, y);
		g.setColor(0x1E527A);
		g.drawLine(x1, y + 1, x2, y + 1);
	}

	/**
	 * Example: rowHeight 20 and drawnCount 5 give 10 * 2 + 100 = 120.
	 */
	public final int getHeight2() {
		return topPadding * 2 + drawnCount * rowHeight;
	}

	private int scrollOffsetCount = 0;

	public final void paintContent(Graphics g) {
		int i, itemCount;
		itemCount = items.size();
		// An empty menu draws nothing, not even the panel.
		if (itemCount == 0) {
			return;
		}
		g.setColor(0x2773AC);
		g.fillRoundRect(posX, posY, width, getHeight2(), 10, 10);
		g.setColor(0x23F84);
		g.drawRoundRect(posX, posY, width, getHeight2(), 10, 10);
		g.setColor(0xA1BACF);
		g.drawRoundRect(posX + 1, posY + 1, width - 2, getHeight2() - 2, 10, 10);
		if (scrollable) {
			g.setColor(0xFE, 0xCC, 0x54);
			int centerX = posX + getWidth2() / 2;
			if (firstVisibleIndex != 0) {
				int length = 5;
				int y = posY + topPadding - 8;
				g.fillTriangle(centerX, y, centerX - length, y + length,
						centerX + length, y + length);
			}
			if (itemCount > visibleCount) {
				// The down arrow shows until the window reaches the end: with 8 items and 5 rows
				// it hides once firstVisibleIndex is 3.
				if (firstVisibleIndex != itemCount - drawnCount) {
					int length = 5;
					int y = posY + topPadding + drawnCount * rowHeight + 5;
					g.fillTriangle(centerX - length, y, centerX + length, y,
							centerX, y + length);
				}
			}
		}
		// 绘制Item
		for (i = firstVisibleIndex; i < firstVisibleIndex + drawnCount; i++) {
			String label = new StringBuffer().append(labels[i]).toString();
			int fontColor;
			// The highlight starts 2 px below the row top, leaving the two-line separator above
			// the row uncovered.
			if (selectedIndex == i) {
				fontColor = 0xEFFDB5;
				g.setColor(0x39B1DE);
				g.fillRect(this.posX + 2 + iconWidth3, this.posY + topPadding
						+ itemHeight * (i - firstVisibleIndex) + 2, textWidth,
						itemHeight - 2);
			} else {
				fontColor = 0xA2E5FE;
			}
			// Each row draws the separator below it; only the first also draws the one above.
			if (i == firstVisibleIndex)
				drawSeparator(g, posY + topPadding + itemHeight
						* (i - firstVisibleIndex));
			drawSeparator(g, posY + topPadding + itemHeight
					* (i - firstVisibleIndex + 1));
			g.setFont(fontSmall);
			g.setColor(fontColor);
			// When set, icons needs an entry for every drawn item index.
			if (icons != null) {
				g.drawImage(icons[i], this.posX + 2, this.posY + topPadding
						+ (i - firstVisibleIndex) * itemHeight
						+ (itemHeight - icons[i].getHeight()) / 2, Graphics.LEFT
						| Graphics.TOP);
			}
			// Text is vertically centered in its row; left alignment starts 7 px past the icon
			// column, centered alignment at textX.
			if (alignment == (Graphics.LEFT | Graphics.TOP)) {
				g.drawString(label, this.posX + 2 + iconWidth3 + 2 + 3, this.posY
						+ topPadding + (i - firstVisibleIndex) * itemHeight
						+ (itemHeight - fontHeight) / 2, 0);
			} else if (alignment == (Graphics.HCENTER | Graphics.TOP)) {
				g.drawString(label, textX, this.posY + topPadding
						+ (i - firstVisibleIndex) * itemHeight
						+ (itemHeight - fontHeight) / 2, 0);
			}
		}
	}

	/**
	 * Returns true only when the selection wraps or is clamped, or for codes 8192 and 16384;
	 * ordinary moves, confirmation and shortcuts return false.
	 */
	public final boolean handleKey(int keyCode) {
		boolean dealed;
		dealed = false;
		if (keyCode == 4096) {
			if (selectedIndex < 0) {
				selectedIndex = 0;
				dealed = true;
			} else {
				selectedIndex--;
				// Wrapping up from the first item selects the last; with 8 items and 5 rows
				// adjustScroll then sets firstVisibleIndex to 3.
				if (selectedIndex < 0) {
					selectedIndex = items.size() - 1;
					dealed = true;
				}
				if (scrollOffsetCount - 1 >= 0) {
					scrollOffsetCount--;
				}
				adjustScroll();
			}
		} else if (keyCode == 32768) {
			if (selectedIndex > items.size() - 1) {
				selectedIndex = items.size() - 1;
				dealed = true;
			} else {
				selectedIndex++;
				// Wrapping down past the last item selects 0, and adjustScroll scrolls back to the
				// top.
				if (selectedIndex >= items.size()) {
					selectedIndex = 0;
					dealed = true;
				}
				if (scrollOffsetCount + 1 < 8) {
					scrollOffsetCount++;
				}
				adjustScroll();
			}
		} else if (keyCode == 8192) {
			dealed = true;
		} else if (keyCode == 16384) {
			dealed = true;
		} else if (keyCode == 65536) {
			// Stores the selection in AppConfig.mediaIndex and bumps the ConfigStore counter
			// before notifying the listener.
			if (this.listener != null) {
				AppConfig.mediaIndex = this.selectedIndex;
				ConfigStore.getInstance().incrementCounter();
				this.listener.onMenuSelected(this, selectedIndex);
			}
		} else if (keyCode == 2) {
			// Each shortcut code selects and confirms a fixed index only if that many items exist;
			// firstVisibleIndex is left unchanged.
			if (this.items.size() >= 1) {
				if (this.listener != null) {
					selectedIndex = 0;
					this.listener.onMenuSelected(this, 0);
				}
			}
		} else if (keyCode == 4) {
			if (this.items.size() >= 2) {
				if (this.listener != null) {
					selectedIndex = 1;
					this.listener.onMenuSelected(this, 1);
				}
			}
		} else if (keyCode == 8) {
			if (this.items.size() >= 3) {
				if (this.listener != null) {
					selectedIndex = 2;
					this.listener.onMenuSelected(this, 2);
				}
			}
		} else if (keyCode == 16) {
			if (this.items.size() >= 4) {
				if (this.listener != null) {
					selectedIndex = 3;
					this.listener.onMenuSelected(this, 3);
				}
			}
		} else if (keyCode == 32) {
			if (this.items.size() >= 5) {
				if (this.listener != null) {
					selectedIndex = 4;
					this.listener.onMenuSelected(this, 4);
				}
			}
		} else if (keyCode == 64) {
			if (this.items.size() >= 6) {
				if (this.listener != null) {
					selectedIndex = 5;
					this.listener.onMenuSelected(this, 5);
				}
			}
		} else if (keyCode == 128) {
			if (this.items.size() >= 7) {
				if (this.listener != null) {
					selectedIndex = 6;
					this.listener.onMenuSelected(this, 6);
				}
			}
		} else if (keyCode == 256) {
			if (this.items.size() >= 8) {
				if (this.listener != null) {
					selectedIndex = 7;
					this.listener.onMenuSelected(this, 7);
				}
			}
		} else if (keyCode == 512) {
			if (this.items.size() >= 9) {
				if (this.listener != null) {
					selectedIndex = 8;
					this.listener.onMenuSelected(this, 8);
				}
			}
		} else if (keyCode == 1) {
			if (this.items.size() >= 10) {
				if (this.listener != null) {
					selectedIndex = 9;
					this.listener.onMenuSelected(this, 9);
				}
			}
		} else if (keyCode == 2048) {
			if (this.items.size() >= 11) {
				if (this.listener != null) {
					selectedIndex = 10;
					this.listener.onMenuSelected(this, 10);
				}
			}
		}
		return dealed;
	}

	/**
	 * Scrolls the window the least needed to keep selectedIndex visible. Example with 8 items and
	 * 5 rows: selecting 6 while firstVisibleIndex is 0 sets it to 6 - 5 + 1 = 2.
	 */
	private void adjustScroll() {
		if (selectedIndex < 0) {
			selectedIndex = items.size() - 1;
			firstVisibleIndex = selectedIndex - (drawnCount - 1);
		} else if (selectedIndex < firstVisibleIndex) {
			firstVisibleIndex = selectedIndex;
		} else if (selectedIndex > items.size() - 1) {
			selectedIndex = 0;
			firstVisibleIndex = 0;
		} else if (selectedIndex > firstVisibleIndex + (drawnCount - 1)) {
			firstVisibleIndex = selectedIndex - drawnCount + 1;
		}
	}

	public ScrollableListMenu() {
		this(null, null);
	}

	/**
	 * Copies labels into items in order; null or empty input leaves the menu empty.
	 */
	public ScrollableListMenu(String[] labels) {
		if (labels == null || labels.length == 0)
			return;
		Vector items = new Vector();
		for (int i = 0; i < labels.length; i++) {
			items.addElement(labels[i]);
		}
		this.items = items;
		itemHeight = rowHeight;
	}

	private Image icons[] = null;
	private int iconWidth3 = 0;

	private ScrollableListMenu(Vector items, Image[] icons) {
		this.items = new Vector();
		this.icons = null;
		itemHeight = rowHeight;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final Vector getItems() {
		return items;
	}

	public final void setListener(NewsBaseCanvas baseScreen) {
		this.listener = baseScreen;
	}

	/**
	 * The up and down bands, each 2 * topPadding tall and centered on the top and bottom edges,
	 * are tested before the rows, so they win where they overlap.
	 */
	public final void onPressed(int x, int y) {
		if (x > this.posX && x < this.posX + width && y > this.posY - topPadding
				&& y < this.posY + topPadding) {
			this.handleKey(4096);
		} else if (x > this.posX && x < this.posX + width
				&& y < this.posY + this.getHeight2() + topPadding
				&& y > this.posY + this.getHeight2() - topPadding) {
			this.handleKey(32768);
		} else if (x > this.posX && x < this.posX + width && y > this.posY
				&& y < this.posY + height) {
			// 计算出选择的是哪个
			if (drawnCount != 1) {
				// A tap in the padding matches no row and keeps index 0, the first visible row.
				// Example: posY 0, topPadding 10, itemHeight 20, y 35 falls in row 1 (30 to 50).
				int index = 0;
				for (int i = 0; i < this.drawnCount; i++) {
					if (y > this.posY + i * this.itemHeight + topPadding
							&& y < this.posY + i * this.itemHeight + topPadding
									+ this.itemHeight) {
						index = i;
						break;
					}
				}
				// A tap on the selected row confirms it; a tap on another row only selects, so
				// choosing by touch takes two taps.
				if (index + firstVisibleIndex == this.selectedIndex) {
					this.handleKey(65536);
				}
				selectedIndex = index + firstVisibleIndex;
			} else {
				// With one drawn row, any tap in the body confirms.
				this.handleKey(65536);
			}
		}
	}

	/**
	 * 文字居中对齐
	 * 
	 * @param alignment
	 */
	public final void setAlignment(int alignment) {
		// Any call switches paintContent to the centered branch, which draws labels at textX.
		this.alignment = Graphics.HCENTER | Graphics.TOP;
	}
}
