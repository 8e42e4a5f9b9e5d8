/*
 * Lays out, draws and scrolls a single-column list of text rows, each optionally preceded by an
 * icon, with one highlighted selection moved by keys. setBounds builds the per-row layout,
 * including wrappedLines and visibleCount, that paintContent reads, so it must run after the lines
 * and icon types are set and before painting. handleKey, adjustWindow and paintContent share
 * selected and topIndex, and the window scrolls one row at a time to follow the selection. Key
 * 65536 publishes the selection through AppConfig.mediaIndex before notifying the callback.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 列表菜单自定义组件，继承于 CanvasItem。
 * 支持可见窗口滚动、文本自动换行、图标类型标记等功能。
 * 绘制逻辑：仅绘制可见窗口内的文本行，支持高亮显示。
 */
public final class ListMenu extends CanvasItem {
	/** 单元格矩形边界 [x, y, w, h] */
	private int[][] cellBounds;
	/** 按键移动计数（保持在 0 到 7 之间） */
	private int visibleIndex = 0;
	/** 主文本行 */
	private Vector lines = new Vector();
	private Vector pendingLines = new Vector();
	private Vector unusedLines = new Vector();
	private int[] marks = null;
	/** 当前选中行索引 */
	private int selected = 0;
	/** 可见窗口顶部行索引 */
	private int topIndex = 0;
	/** 可见行数 */
	private int visibleRows = 0;
	/** 实际显示的行数（不超过总行数） */
	private int visibleCount = 0;
	private boolean wrapped = false;
	/** 文本区域顶部填充 */
	private int topPad;
	/** 文本区域可用宽度 */
	private int textWidth;
	/** 图标区域像素偏移 */
	private int iconOffset = 0;
	/** 构造时缓存的行高 */
	private int rowHeight5;
	private boolean clickable = false;
	/** 选择事件回调 */
	private IndexListener callback = null;
	/** 每项的图标类型（0 或 1，决定绘制的图标） */
	private int[] iconTypes = null;
	/** 自动换行后的文本数组 */
	private String[] wrappedLines = null;

	public ListMenu() {
		this(null);
	}

	private ListMenu(Vector v) {
		lines = new Vector();
		// Row height is read once here, and layout and painting use this cached value, while
		// getHeight2 reads rowHeight directly.
		rowHeight5 = rowHeight;
	}

	/**
	 * 获取内容高度。
	 * @return 行高 * 行数
	 */
	public final int getHeight2() {
		// Counts every line, not just the visible window; for example, 10 lines at 20 px give 200.
		return lines.size() * rowHeight;
	}

	/**
	 * 设置组件边界并重新计算布局。
	 * @param x 相对于面板的左横坐标
	 * @param y 相对于面板的上纵坐标
	 * @param w 宽度
	 * @param h 高度
	 */
	public final void setBounds(int x, int y, int w, int h) {
		super.setBounds(x, y, w, h);
		// Integer division drops a partial row: a height of 105 with 20 px rows gives 5 rows, and
		// the next lines centre the leftover 5 px with a topPad of 2.
		visibleRows = height / rowHeight5;
		// Caps the paint loop so it never indexes past the last line.
		visibleCount = lines.size() >= visibleRows ? visibleRows : lines.size();
		topPad = (height - visibleRows * rowHeight5) / 2;
		// Reserves the icon area plus 8 px of padding; for example, a width of 176 with a 20 px
		// icon offset leaves 148.
		textWidth = width - iconOffset - 6 - 2;
		cellBounds = new int[lines.size()][4];
		for (int i = 0; i < lines.size(); i++) {
			cellBounds[i][0] = posX;
			cellBounds[i][1] = posY + i * rowHeight5;
			cellBounds[i][2] = width;
			cellBounds[i][3] = rowHeight5;
		}
		wrappedLines = new String[lines.size()];

		for (int i = 0; i < lines.size(); i++) {
			// Only non-blank lines wider than textWidth are shortened; lines of only whitespace
			// are kept as they are.
			if (fontSmall.stringWidth(((String) lines.elementAt(i))) > textWidth
					&& ((String) lines.elementAt(i)).trim().equals("")==false) {
				wrappedLines[i] = GraphicsUtil.truncateText(((String) lines.elementAt(i)), textWidth, fontSmall);
			} else {
				wrappedLines[i] = ((String) lines.elementAt(i));
			}
		}
	}

	/**
	 * 绘制列表内容。
	 * 逐行绘制可见窗口范围内的文本，选中行绘制高亮。
	 * @param g 画布 Graphics 对象
	 */
	public final void paintContent(Graphics g) {
		if (lines.size() == 0)
			return;
		// Row offsets are measured from topIndex, so the first visible row sits at posY + topPad.
		for (int i = topIndex; i < topIndex + visibleCount; i++) {

			String ntext = wrappedLines[i] + "";
			if (isEnabled()) {
				// The highlight is drawn before the text so that the text overlays it.
				if (selected == i) {
					GraphicsUtil.paintTitleBar(g, (posX + 2 + iconOffset + 2), posY + topPad + rowHeight5
							* (i - topIndex), textWidth, rowHeight5);
				}
				g.setColor(15000321);
			} else {
				g.setColor(474463);
			}

			g.setFont(fontSmall);

			if (iconTypes != null) {
				// Icons are centred vertically in the row, and types other than 0 or 1 draw
				// nothing; iconTypes must be at least as long as lines.
				if (iconTypes[i] == 0)
					g.drawImage(txtImg, posX + 2,
							posY + topPad + (i - topIndex) * rowHeight5 + (rowHeight5 - txtImg.getHeight()) / 2,
							Graphics.LEFT | Graphics.TOP);
				else if (iconTypes[i] == 1)
					g.drawImage(picImg, posX + 2, posY + topPad + (i - topIndex) * rowHeight5
							+ (rowHeight5 - picImg.getHeight()) / 2, Graphics.LEFT | Graphics.TOP);
			}

			// Text starts 3 px right of the highlight's left edge and is centred vertically using
			// fontHeight.
			g.drawString(ntext, (posX + 2 + iconOffset + 2 + 3), posY + topPad + (i - topIndex)
					* rowHeight5 + (rowHeight5 - fontHeight) / 2, Graphics.LEFT | Graphics.TOP);
		}
	}

	/**
	 * 处理键盘按键事件。
	 * 4096/32768 调整选中行，65536 触发回调。
	 * @param keyCode 键码
	 * @return 键是否被处理
	 */
	public final boolean handleKey(int keyCode) {
		boolean consumed = false;
		// Returns true only when the selection is clamped at the top; an ordinary move up still
		// returns false.
		if (keyCode == 4096) {
			if (selected < 0) {
				selected = 0;
				consumed = true;
			} else {
				selected--;
				if (selected < 0) {
					selected = 0;
					consumed = true;
				}
				// Keeps visibleIndex within 0 to 7 in both directions.
				if (visibleIndex-1>=0) {
					visibleIndex--;
				}
				adjustWindow();
			}
		} else if (keyCode == 32768) {
			if (selected > lines.size() - 1) {
				selected = lines.size() - 1;
				consumed = true;
			} else {
				selected++;
				if (selected > lines.size() - 1) {
					selected = lines.size() - 1;
					consumed = true;
				}
				if (visibleIndex + 1 < 8) {
					visibleIndex++;
				}
				adjustWindow();
			}
		} else if (keyCode == 8192) {
			consumed = true;
		} else if (keyCode == 16384) {
			consumed = true;
		} else if (keyCode == 65536) {
			if (callback != null) {
				// The index is passed through shared config, and the listener only receives -1.
				AppConfig.mediaIndex = selected;
				callback.onIndexChanged(-1);
			}
		}
		return consumed;
	}

	/**
	 * 根据当前选中索引自动滚动可见窗口。
	 * 如果选中项不在可见窗口内，调整 topIndex 使其可见。
	 */
	private void adjustWindow() {
		// For example, with topIndex 0 and visibleCount 5, a selection of 5 moves topIndex to 1.
		if (selected < 0) {
			selected = lines.size() - 1;
			topIndex = selected - (visibleCount - 1);
		} else if (selected < topIndex) {
			topIndex--;
		} else if (selected > lines.size() - 1) {
			selected = 0;
			topIndex = 0;
		} else if (selected > topIndex + (visibleCount - 1))
			topIndex++;
	}

	/**
	 * 获取当前选中的索引。
	 * @return 选中索引
	 */
	public final int getSelected() {
		return selected;
	}

	/**
	 * 设置选择回调。
	 * @param l 回调监听器
	 */
	public final void setCallback(IndexListener l) {
		callback = l;
	}

	/**
	 * 设置图标类型。
	 * 传入非 null 时计算图标偏移量，传入 null 时重置偏移。
	 * @param types 图标类型数组
	 */
	public final void setIconTypes(int[] types) {

		iconTypes = types;
		// Both icon types reserve picImg's width plus 4 px, but textWidth picks this up only on
		// the next setBounds.
		if (iconTypes != null)
			iconOffset = picImg.getWidth() + 4;
		else
			iconOffset = 0;
	}

}
