/*
 * Draws one list entry: an icon and a title on the first row, then the content wrapped into rows
 * beneath it. The icon is chosen by type: types 2 and 3 share one image, and every other type uses
 * the other. Wrapping is done once, in setBounds, and both getHeight2 and paintContent then size
 * themselves from that same line array. The two icons are static and loaded lazily, so after
 * onHide clears them the next constructor call reloads them.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 评论项类
public final class CommentItem extends CanvasItem {
	private int type = 0;      // 评论类型
	private String text = "";   // 显示文本
	private String[] lines = null;  // 多行文本
	private String content = null;  // 内容
	private String extraContent = null;  // 附加内容
	private int normalColor;   // 普通颜色
	private int textColor;     // 文本颜色
	private int selectedColor; // 选中颜色
	private Image icon = null; // 图标
	private SelectionListener listener = null;  // 选择监听器

	private static Image commentIcon;   // 评论图标
	private static Image transmitIcon;  // 转发图标

	// 构造函数
	public CommentItem() {
		loadIcons();
	}

	// 带参构造函数
	public CommentItem(int type, String text, int normalColor, String content, String extraContent, int textColor, int selectedColor) {
		loadIcons();
		this.type = type;
		this.text = text;
		this.content = content;
		this.extraContent = extraContent;
		this.normalColor = normalColor;
		this.textColor = textColor;
		this.selectedColor = selectedColor;
		if (type == 2 || type == 3) {
			icon = commentIcon;
		} else {
			icon = transmitIcon;
		}
	}

	// 加载图标
	private static void loadIcons() {
		if (commentIcon == null) {
			commentIcon = GraphicsUtil.loadImage("/comment.png");
		}
		if (transmitIcon == null) {
			transmitIcon = GraphicsUtil.loadImage("/transmit.png");
		}
	}

	// 绘制内容
	public final void paintContent(Graphics g) {
		if (width <= 0) {
			return;
		}

		g.setFont(fontSmall);

		// 绘制选中状态背景
		if (isEnabled()) {
			// The highlight bar covers the title row plus one row per wrapped line, so 2 lines
			// give a height of 3 * rowHeight.
			GraphicsUtil.paintTitleBar(g, posX, posY, getWidth2(), ((lines != null ? lines.length : 0) + 1) * rowHeight);
			g.setColor(selectedColor);
		} else {
			g.setColor(normalColor);
		}

		// 绘制图标
		g.drawImage(icon, posX + 3, posY + (rowHeight - fontHeight) / 2, 20);

		// 绘制标题文本
		g.drawString(text, posX + 3 + icon.getWidth() + 2, posY + (rowHeight - fontHeight) / 2, 20);

		// 绘制内容文本
		if (isEnabled()) {
			g.setColor(selectedColor);
		} else {
			g.setColor(textColor);
		}

		if (lines != null) {
			for (int i = 0; i < lines.length; ++i) {
				// Content line i sits at row i + 1, one row below the title, and uses the same 3
				// px left margin as the icon.
				GraphicsUtil.drawText(g, lines[i], posX + 3, posY + (rowHeight - fontHeight) / 2 + (i + 1) * rowHeight);
			}
		}
	}

	// 处理按键事件
	public final boolean handleKey(int keyCode) {
		boolean consumed = false;
		switch (keyCode) {
		case 4096:
		case 8192:
		case 16384:
		case 32768:
			consumed = true;
			break;
		case 65536:
			// This key tells the listener about index 0 but leaves consumed false, so the caller
			// still sees the key as unhandled.
			if (isEnabled() && listener != null) {
				listener.onSelect(this, 0);
			}
		}
		return consumed;
	}

	// 设置边界
	public final void setBounds(int x, int y, int width, int height) {
		super.setBounds(x, y, width, height);

		// 文本折行
		if (width > 0 && lines == null && content != null) {
			// The extra content is appended only when the item is enabled at layout time.
			if (isEnabled() && extraContent != null) {
				lines = GraphicsUtil.splitLines(new StringBuffer(String.valueOf(content)).append(extraContent).toString(), fontSmall, width - 6);
			} else {
				lines = GraphicsUtil.splitLines(content, fontSmall, width - 6);
			}
			render();
		}
	}

	// 获取高度
	public final int getHeight2() {
		if (isHidden()) {
			return 0;
		}
		if (isEnabled()) {
			int size;
			if (text != null) {
				if (lines != null) {
					// Title row plus wrapped rows, so 3 lines with a title give 4 * rowHeight.
					size = lines.length * rowHeight + rowHeight;
				} else {
					size = rowHeight;
				}
			} else if (lines != null) {
				size = lines.length * rowHeight;
			} else {
				size = 0;
			}
			height = size;
		} else {
			// A disabled item keeps a fixed two-row height, whatever the number of wrapped lines.
			height = 2 * rowHeight;
		}
		return height;
	}

	// 设置选择监听器
	public final void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	// 获取标题
	public final String getCaption() {
		return text;
	}

	// 获取类型
	public final int getType() {
		return type;
	}

	// 释放静态图标
	public final void onHide() {
		commentIcon = null;
		transmitIcon = null;
	}
}
