/*
 * Draws a 5-by-4 grid of faces cut from one sprite sheet, frames the selected cell, and writes
 * that face's name from EmojiTextItem.faceNames below the grid. Key codes and touch points move
 * selectedIndex within 0–19. Activating with key 65536, or touching the cell that is already
 * selected, calls the listener's onSelect. paintContent, onSizeChanged and getHeight2 all lay out
 * from cellWidth and cellHeight.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 添加表情
public final class FaceGridItem extends CanvasItem {

	// 表情图片
	private Image faceSheet;
	// 当前选中的表情
	private int selectedIndex = 0;

	private SelectionListener listener11;
	// 表情格宽高
	private static int cellWidth = 27;
	private static int cellHeight = 26;

	public FaceGridItem(Image faceSheet) {
		this.faceSheet = faceSheet;
	}

	public final void render() {
		buffer = null;
	}

	public final int getTag() {
		return selectedIndex;
	}

	public final void paintContent(Graphics g) {
		// 表情格左上角
		int offsetX = getPosX() + ((getWidth2() - (cellWidth * 5)) / 2);
		int offsetY = getPosY() + 3;
		// 4*5 表情格
		for (int row = 0; row < 4; row++) {
			for (int col = 0; col < 5; col++) {
				g.setColor(0xFFFFFF);
				g.fillRect(offsetX + (col * cellWidth), offsetY + (row * cellHeight), cellWidth, cellHeight);
				// 每个表情在图片中宽 19
				g.drawRegion(faceSheet, ((row * 5) + col) * 19, 0, 19, 18, 0, offsetX + (col * cellWidth) + 4, offsetY + (row * cellHeight) + 4, 0);
				g.setColor(141, 178, 120);
				g.drawRect(offsetX + (col * cellWidth), offsetY + (row * cellHeight), cellWidth, cellHeight);
			}
		}

		g.setColor(15, 136, 209);
		// Together with the rectangle one pixel further out, this makes a 2-px highlight frame.
		g.drawRect(offsetX + ((selectedIndex % 5) * cellWidth), offsetY + ((selectedIndex / 5) * cellHeight), cellWidth, cellHeight);
		g.drawRect(offsetX + ((selectedIndex % 5) * cellWidth) - 1, offsetY + ((selectedIndex / 5) * cellHeight) - 1, cellWidth + 2, cellHeight + 2);

		// The text sits below four rows, the 3-px top offset, 3 more px and gap.
		int i = getPosY() + (cellHeight << 2) + 6 + gap;
		// 绘制表情文字
		if (selectedIndex >= 0 && selectedIndex < 20) {
			g.setColor(0x114D90);
			g.drawString(EmojiTextItem.faceNames[selectedIndex], getPosX() + (getWidth2() / 2), i, Graphics.TOP | Graphics.HCENTER);
		}
	}

	public final void setListener(SelectionListener al) {
		listener11 = al;
	}

	/**
	 * w and h are used as a point. They are turned into a column and row from the same origin that
	 * paintContent uses, so x = offsetX + 60 gives col 2.
	 */
	public final void onSizeChanged(int w, int h) {
		int offsetX = getPosX() + ((getWidth2() - (cellWidth * 5)) / 2);
		int row = (h - (getPosY() + 3)) / cellHeight;
		int col = (w - offsetX) / cellWidth;

		// 点击位置不在表情格内
		if (col < 0 || col > 4 || row < 0 || row > 3)
			return;

		// 再次点击已选中的表情即确认
		int index = (row * 5) + col;
		if (index == selectedIndex) {
			if (listener11 != null) {
				listener11.onSelect(this, 0);
			}
		} else {
			selectFace(index);
		}
	}

	public final int getHeight2() {
		return 6 + (cellHeight << 2) + rowHeight;
	}

	/**
	 * 4096 and 32768 move by a whole row, and 8192 and 16384 by one cell. Only an activation that
	 * reaches a listener returns false. Any other code returns true.
	 */
	public final boolean handleKey(int keycode) {
		boolean flag = true;
		switch (keycode) {
			case 4096:
				selectFace(selectedIndex - 5);
				break;
			case 8192:
				// Only the range 0–19 is checked, so moving left from column 0 wraps to the end of
				// the previous row. For example, 5 becomes 4.
				selectFace(selectedIndex - 1);
				break;
			case 16384:
				selectFace(selectedIndex + 1);
				break;
			case 32768:
				selectFace(selectedIndex + 5);
				break;
			case 65536:
				if (listener11 != null) {
					flag = false;
					listener11.onSelect(this, 0);
				}
				break;
		}
		return flag;
	}

	private void selectFace(int faceIndex) {
		// A target outside the grid is ignored, so moves past an edge leave the selection as it
		// was.
		if (faceIndex >= 0 && faceIndex < 20 && selectedIndex != faceIndex) {
			selectedIndex = faceIndex;
		}
	}
}
