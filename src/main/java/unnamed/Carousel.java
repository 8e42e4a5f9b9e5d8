package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * 首页顶部的头条滚动条：在一行高的横条里轮流显示各条标题。
 * 获得焦点时左右键切换标题，确定键通知监听器 onSelect(this, 当前序号)。
 */
public final class Carousel extends UiWidget {

	/** 每条标题停留的时间 (毫秒) */
	private static final int INTERVAL = 3000;

	private Vector titles;
	private int selectedIndex = 0;
	private long shownAt = System.currentTimeMillis();
	private String line = null;
	private SelectionListener listener = null;
	private ValueListener itemListener = null;

	public Carousel(Vector titles) {
		this.titles = titles;
	}

	public final void setListener(SelectionListener listener) {
		this.listener = listener;
	}

	public final void setItemListener(ValueListener itemListener) {
		this.itemListener = itemListener;
	}

	public final int getSelectedIndex() {
		return this.selectedIndex;
	}

	/** 重新计算当前行 (尺寸或标题改变后) */
	public final void relayout() {
		if (this.selectedIndex >= this.titles.size()) {
			this.selectedIndex = 0;
		}
		this.invalidate();
	}

	public final void invalidate() {
		this.line = null;
		this.shownAt = System.currentTimeMillis();
	}

	private void show(int index) {
		this.selectedIndex = index;
		this.invalidate();
	}

	public final boolean handleKey(int keyCode) {
		if (this.titles.size() == 0) {
			return false;
		}
		switch (keyCode) {
		case 8192:
			this.show(this.selectedIndex == 0 ? this.titles.size() - 1 : this.selectedIndex - 1);
			return true;
		case 16384:
			this.show((this.selectedIndex + 1) % this.titles.size());
			return true;
		case 65536:
			if (this.listener != null) {
				this.listener.onSelect(this, this.selectedIndex);
			}
			return true;
		}
		return false;
	}

	public final void paint(Graphics g) {
		g.setColor(0xffffff);
		g.fillRect(this.posX, this.posY, this.width, this.height);
		if (this.titles.size() == 0) {
			return;
		}
		// 未获得焦点时按时间轮换标题
		if (!this.isEnabled() && System.currentTimeMillis() - this.shownAt > INTERVAL) {
			this.show((this.selectedIndex + 1) % this.titles.size());
		}
		if (this.line == null) {
			this.line = GraphicsUtil.truncateText(String.valueOf(this.titles.elementAt(this.selectedIndex)),
					this.width - (gap << 1), fontSmall);
		}
		g.setFont(fontSmall);
		if (this.isEnabled()) {
			GraphicsUtil.paintTitleBar(g, this.posX, this.posY, this.width, this.height);
			g.setColor(0xffffff);
		} else {
			g.setColor(0x034785);
		}
		g.drawString(this.line, this.posX + gap, this.posY, Graphics.TOP | Graphics.LEFT);
	}
}
