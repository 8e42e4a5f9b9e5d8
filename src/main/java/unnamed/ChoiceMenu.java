/*
 * Shows a row of selectable text labels inside a canvas item, highlights the selected one and
 * reports a choice to a listener. Labels are wrapped into lines once, on the first setBounds call
 * with a positive width. Painting and height both read those wrapped lines, so nothing draws and
 * the height stays 0 until then. Keys and coordinate hits move the selection or fire the listener,
 * and a static pending index carries the last selection over to later setEnabled calls.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ChoiceMenu extends CanvasItem {
	private int actionCode = 0;
	private String[] items = null;
	private String[][] wrappedLines = null;
	private int selectedIndex = 0;
	private SelectionListener listener3 = null;
	/**
	 * When set, it is indexed by selectedIndex, so it needs at least items.length entries.
	 */
	private int[] itemCodes;
	private boolean equalWidth = true;
	/**
	 * Static, so it is shared by every ChoiceMenu instance rather than kept per menu.
	 */
	private static int pendingIndex = -1;
	private boolean wrapAround = false;

	public ChoiceMenu(String[] items) {
		super();
		this.items = items;
	}

	public final void paintContent(Graphics g) {
		int left = g.getTranslateX();
		int top = g.getTranslateY();
		if (isHidden()) {
			return;
		}
		if (items == null || wrappedLines == null) {
			return;
		}
		// Column x is posX plus i times either an equal slice or this label's width plus 10. For
		// example, width 120 with 3 items gives 40-pixel slices, so item 2 starts at posX+80.
		for (int i = 0; i < items.length; i++) {
			if (isEnabled()) {
				if (selectedIndex == i && wrappedLines[i] != null) {
					// A one-line label gets a bar its text width plus 7 at the full menu height. A
					// wrapped label's bar spans one slice and its own line count times rowHeight.
					if (wrappedLines[i].length == 1) {
						if (equalWidth) {
							GraphicsUtil.paintTitleBar(g, posX + i
									* (getWidth2() / items.length), posY, GraphicsUtil
									.stringWidth(fontSmall, items[i]) + 7, getHeight2());
						}
						else {
							GraphicsUtil.paintTitleBar(g, posX + i
									* (GraphicsUtil.stringWidth(fontSmall, items[i]) + 10), posY,
									GraphicsUtil.stringWidth(fontSmall, items[i]) + 7,
									getHeight2());
						}
					} else {
						if (equalWidth) {
							GraphicsUtil.paintTitleBar(g, posX + i
									* (getWidth2() / items.length), posY,
									getWidth2() / items.length, (wrappedLines[i].length)
											* rowHeight);
						}
						else {
							GraphicsUtil.paintTitleBar(g, posX + i
									* (GraphicsUtil.stringWidth(fontSmall, items[i]) + 10), posY,
									getWidth2() / items.length, (wrappedLines[i].length)
											* rowHeight);
						}
					}
					g.setColor(16774293);
				} else {
					g.setColor(214917);
				}
			} else {
				g.setColor(214917);
			}
			if (wrappedLines[i] != null) {
				for (int j = 0; j < wrappedLines[i].length; j++) {
					if (equalWidth) {
						GraphicsUtil.drawText(g, wrappedLines[i][j], getPosX() + i
								* (getWidth2() / items.length) + 3, getPosY()
								+ j * rowHeight + (rowHeight - fontSmall.getHeight()) / 2);
					}
					else {
						GraphicsUtil
								.drawText(g, wrappedLines[i][j], getPosX() + i
										* (GraphicsUtil.stringWidth(fontSmall, items[i]) + 10) + 3,
										getPosY() + j * rowHeight + (rowHeight - fontSmall.getHeight()) / 2);
					}
				}
			}
		}
	}

	/**
	 * The height comes from the tallest wrapped label. For example, labels of 1 and 3 lines with
	 * rowHeight 12 give 36.
	 */
	public final int getHeight2() {
		if (isHidden()) {
			return 0;
		}
		int maxLength = 0;
		if (wrappedLines != null) {
			for (int i = 0; i < wrappedLines.length; i++) {
				if (wrappedLines[i] != null && maxLength < wrappedLines[i].length) {
					maxLength = wrappedLines[i].length;
				}
			}
		}
		return maxLength * rowHeight;
	}


	public final void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);
		// Wrapping happens only once, so later bounds changes reuse the first lines. Labels wider
		// than width/2 - 6 (94 for width 200) are split. Null or empty labels keep a null row,
		// which paint skips.
		if (width > 0 && wrappedLines == null) {
			wrappedLines = new String[items.length][];
			for (int i = 0; i < items.length; i++) {
				if (items[i] != null && !items[i].equals("")) {
					if (width > 0) {
						if (GraphicsUtil.stringWidth(fontSmall, items[i]) > (width / 2 - 6)) {
							wrappedLines[i] = GraphicsUtil.splitLines(items[i],
									fontSmall, width / 2 - 6);
						} else {
							wrappedLines[i] = new String[1];
							wrappedLines[i][0] = items[i];
						}
					}
				}
			}
		}
	}

	/**
	 * Returns true when focus should leave this item: for codes 4096 and 32768, or at either end
	 * without wrap-around.
	 */
	public final boolean handleKey(int keyCode) {
		boolean toPrevious = false;
		switch (keyCode) {
		case 4096:
		case 32768:
			toPrevious = true;
			break;
		case 8192:
			selectedIndex--;
			if (selectedIndex < 0) {
				selectedIndex = 0;
				if (wrapAround) {
					// With wrap-around the move goes to the listener. A pending index of 100 is
					// later clamped by setEnabled to the last row.
					pendingIndex = 100;
					return this.listener.selectPrevOfType();
				}
				toPrevious = true;
			}
			pendingIndex = selectedIndex;
			break;
		case 16384:
			selectedIndex++;
			if (selectedIndex > items.length - 1) {
				selectedIndex = items.length - 1;
				if (wrapAround) {
					pendingIndex = 0;
					return this.listener.selectNextOfType();
				}
				toPrevious = true;
			}
			break;
		case 65536:
			// The listener gets the selected item's code if codes are set, otherwise the single
			// action code.
			if (listener3 != null) {
				if (itemCodes != null) {
					listener3.onSelect(this, itemCodes[selectedIndex]);
				} else {
					listener3.onSelect(this, actionCode);
				}
			}
			break;
		}
		// Records the selection so that a later setEnabled can restore it.
		pendingIndex = selectedIndex;
		return toPrevious;
	}
	public final String[] getItems() {
		return items;
	}

	public final void setListener(SelectionListener listener3) {
		this.listener3 = listener3;
	}

	public final int[] getItemCodes() {
		return itemCodes;
	}

	public final void setItemCodes(int[] itemCodes) {
		this.itemCodes = itemCodes;
	}

	public final int getSelectedIndex() {
		return selectedIndex;
	}

	public final void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		// Also writes the shared pending index that setEnabled reads.
		ChoiceMenu.pendingIndex = selectedIndex;
	}

	public final int getActionCode() {
		return actionCode;
	}
	public final void setActionCode(int actionCode) {
		this.actionCode = actionCode;
	}

	public final void enableWrapAround(boolean newWrapAround) {
		this.wrapAround = true;
	}

	/**
	 * The arguments are used as a point that must lie strictly inside the menu. Hitting the
	 * already selected, enabled cell acts like code 65536, and any other cell is selected. A
	 * repaint follows either way.
	 */
	public final void onSizeChanged(int w, int h) {
		if (w < posX + width && w > posX
				&& h < posY + getHeight2() && h > posY) {
			int width = this.width;
			int x = posX;
			int x0 = x;
			width = width / items.length;
			for (int i = 0; i < items.length; i++) {
				if (equalWidth) {
				}
				else {
					width = GraphicsUtil.stringWidth(fontSmall, items[i]) + 10;
				}
				if (w > x0 + i * width && w < x0 + i * width + width) {
					final int j = i;
					if (i == selectedIndex && isEnabled()) {
						handleKey(65536);
					} else {
						setSelectedIndex(j);
					}
				}
			}
			render();
		}
	}


	public final boolean canScroll() {
		return true;
	}

	public final void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		// The pending index is clamped to the last wrapped row, and a repaint happens only if it
		// changes the selection. Without a pending index or wrapped lines, it always repaints.
		if (pendingIndex >= 0 && wrappedLines != null) {
			int index = pendingIndex;
			if (index >= wrappedLines.length) {
				index = wrappedLines.length - 1;
			}
			if (selectedIndex != index) {
				selectedIndex = index;
				render();
			}
		}
		else {
			render();
		}
	}

	public final void useTextWidth(boolean tw) {
		this.equalWidth = false;
	}


}
