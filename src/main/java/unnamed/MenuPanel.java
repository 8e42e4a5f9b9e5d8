/*
 * Draws a pop-up command menu that grows upward from a bottom bar, shows an optional date and time
 * in that bar, and turns key codes into menu navigation. Group 0 holds the ids set by setItems,
 * and group 1 holds a fixed list of six ids opened as a side submenu; each id indexes both the
 * label table and the disabled flags. The selected flag means collapsed. handleKeyPress toggles
 * it, moves each group's selectedIndex past disabled entries and passes a chosen id to the
 * NewsController. paintContent recounts the enabled items on every frame and sizes group 0 from
 * that count before drawing.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Calendar;
import java.util.TimeZone;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuPanel extends ViewItem {

	/**
	 * Index 0 is the main menu and index 1 the submenu. Each entry is an index into labels and
	 * itemDisabled.
	 */
	public int[][] itemGroups = new int[2][];
	public int[] selectedIndex = new int[2];
	/**
	 * Holds each group's pixel height, used to place the group's top above the anchor y. The value
	 * for group 0 is recomputed on every paint.
	 */
	public int[] scrollOffset = new int[2];
	public int activeGroup;
	public int highlightWidth;

	public int itemHeight;
	private boolean paused = false;
	private Font font5;

	private String[] labels = {
			"下一页#", "上一页*", "阅读报刊", "收藏报刊",
			"发表评论", "浏览图片", "返回", "插入表情",
			"下载报刊", "查看好友", "充值", "打开",
			"点卡充值", "订阅方式", "发表留言", "关注收藏",
			"回复此条", "加为好友", "快速注册", "立即登录",
			"其它充值", "删除", "网银充值", "我的空间",
			"包年", "包月", "包周", "愤怒",
			"感动", "搞笑", "无聊", "同情",
			"难过", "设置密码", "定制", "注销",
			"阅读模式", "跳转至", "浏览往期", "帮助/关于",
			"退出", "个人中心", "回复评论", "搜索报刊",
			"浏览正文", "保存", "进入门户", "读者互动",
			"今日运程", "个人中心", "投票", "推荐好友",
			"查看往期", "设置昵称", "推荐好友", "发表留言",
			"加为好友", "查看空间", "回复此条", "登录",
			"刷新", "返回收费", "找回密码", "菜单",
			"打开", "详情", "设置", "下载管理",
			"本期导读", "申请", "登录", "刷新",
			"续费", "充值", "暂停", "下载",
			"定制", "搜索新闻", "登录"
	};

	/**
	 * There is one flag per label index, so a disabled label is skipped in any group that contains
	 * it.
	 */
	private boolean[] itemDisabled = new boolean[labels.length];

	private NewsController listener;
	private int tickCount = -2;
	private String backLabel = "返回";
	/**
	 * The images are loaded once and shared by every instance. getUnselectedWidth returns 0 until
	 * a constructor has run.
	 */
	private static Image selectedImage;

	private static Image unselectedImage;

	private static Image topEndImage;
	private int titleY;
	private int backX;
	private int rowHeight;
	private int labelWidth;
	private int paddingX = 2;
	private int paddingY = 2;
	private int gapX = 4;
	private int visibleCount;
	private TimeZone timeZone;

	private Calendar calendar;
	private int frameCounter;
	private char[] timeChars = new char[5];
	private String dateText;
	private int dateWidth;
	private int timeWidth;

	private int bottomOffset;

	public boolean timeEnabled = true;

	/**
	 * The date text is built only here, from the Calendar month (0-based, hence +1) and day of
	 * month in GMT+8, so it does not change later. The date and time widths come from fixed
	 * templates, which keeps the centred layout the same whatever the digits are.
	 */
	public MenuPanel(ViewContainer parent) {
		super(parent);

		timeZone = TimeZone.getTimeZone("GMT+8");
		calendar = Calendar.getInstance(timeZone);
		StringBuffer buffer = new StringBuffer(5);
		buffer.append(calendar.get(2) + 1);
		buffer.append("月");
		buffer.append(calendar.get(5));
		buffer.append("日");
		dateText = buffer.toString();

		dateWidth = AppFonts.smallFont.stringWidth("00月00日");
		timeWidth = AppFonts.smallFont.stringWidth("00:00");

		if (selectedImage == null) {
			selectedImage = GraphicsUtil.loadImage("/menu_selected.png");
		}

		if (unselectedImage == null) {
			unselectedImage = GraphicsUtil.loadImage("/menu_unselected.png");
		}

		if (topEndImage == null) {
			topEndImage = GraphicsUtil.loadImage("/menu_top_end.png");
		}

		font5 = AppFonts.smallFont;
		labelWidth = font5.stringWidth(labels[3]) + (paddingX << 1);
		// rowHeight is the taller of the highlight image and the padded text. paddingY is then
		// recomputed to centre the text in a row: with an image height of 20 and a font height of
		// 14, rowHeight is max(20, 18) = 20 and paddingY is 3.
		rowHeight = Math.max(selectedImage.getHeight(), font5.getHeight() + (paddingY << 1));
		itemHeight = rowHeight;
		highlightWidth = selectedImage.getWidth();
		paddingY = (rowHeight - font5.getHeight()) >> 1;
		width = labelWidth + (gapX << 1);
		selected = true;
		itemGroups[1] = new int[] { 27, 28, 29, 30, 31, 32 };
		scrollOffset[1] = calcGroupHeight(itemGroups[1].length);
		bottomOffset = UiConfig.lineHeight;
		// titleY centres one text line inside the bottom bar of height lineHeight. posY is the top
		// of that bar, the anchor the menu grows up from. backX right-aligns the back label 10 px
		// from the screen edge.
		titleY = MainMIDLet.getCanvas().getHeight() - ((bottomOffset + font5.getHeight()) >> 1);
		posY = MainMIDLet.getCanvas().getHeight() - bottomOffset;
		backX = (MainMIDLet.getCanvas().getWidth() - 10) - font5.stringWidth(backLabel);
	}

	public static int getUnselectedWidth() {
		if (unselectedImage != null) {
			return unselectedImage.getWidth();
		} else {
			return 0;
		}
	}

	public final void setListener(NewsController listener) {
		this.listener = listener;
	}

	public final void setItems(int[] items) {
		itemGroups[0] = items;
		selectedIndex[0] = 0;
		scrollOffset[0] = calcGroupHeight(items.length);
	}

	/**
	 * A group's height is its rows plus one end cap, so 4 rows of 20 with a 6 px cap gives 86.
	 */
	private int calcGroupHeight(int count) {
		return (rowHeight * count) + topEndImage.getHeight();
	}

	public final void paintContent(Graphics g, int x, int y) {
		// When no items are set, visibleCount keeps its previous value.
		if (itemGroups[0] != null) {
			visibleCount = itemGroups[0].length;
			for (int i = 0; i < itemGroups[0].length; i++) {
				if (itemDisabled[itemGroups[0][i]]) {
					visibleCount--;
				}
			}
		}

		int screenWidth = MainMIDLet.getCanvas().getWidth();
		g.setColor(0);
		g.setFont(font5);

		// 每 500 帧回收一次内存并刷新时间
		if (frameCounter % 500 == 0) {
			Runtime.getRuntime().gc();
			Thread.yield();

			if (timeEnabled) {
				calendar = Calendar.getInstance(timeZone);
				timeChars[0] = (char) ((calendar.get(11) / 10) + 48);
				timeChars[1] = (char) ((calendar.get(11) % 10) + 48);
				timeChars[2] = ':';
				timeChars[3] = (char) ((calendar.get(12) / 10) + 48);
				timeChars[4] = (char) ((calendar.get(12) % 10) + 48);
			}
		}

		frameCounter++;

		if (AppState.bottomBarVisible) {
			g.setColor(0xFFFFFF);
			g.setFont(AppFonts.smallFont);
			// The date and time are centred as one block of their template widths, with the time
			// placed right after the date's width.
			g.drawString(dateText, this.posX + (screenWidth - dateWidth - timeWidth) / 2, titleY, 0);
			g.drawChars(timeChars, 0, timeChars.length, (this.posX + (screenWidth - dateWidth - timeWidth) / 2) + dateWidth, titleY, 0);
		}

		g.setColor(0);

		if (!selected && AppState.bottomBarVisible) {
			g.drawString(backLabel, backX, titleY, 20);
		}

		scrollOffset[0] = calcGroupHeight(visibleCount);
		drawAt(0, g, x, y);

		// The submenu is drawn one menu width to the right of the main menu, on the same base
		// line.
		if (activeGroup == 1) {
			drawAt(1, g, x + width, y);
		}
	}

	public final void paintContent(Graphics g) {
		paintContent(g, posX, posY);
	}

	// selected 为 true 时菜单收起，不绘制
	private void drawAt(int group, Graphics g, int x, int y) {
		if ((itemGroups[group] == null) || (itemGroups[group].length == 0) || selected) {
			return;
		}

		// A selected entry that has been disabled hands the selection to the next enabled entry
		// before drawing.
		if (itemDisabled[itemGroups[group][selectedIndex[group]]]) {
			selectedIndex[group] = nextEnabledItem(group);
		}

		// The group extends upward: its rows start scrollOffset above y, the flipped cap sits
		// above the first row, and the plain cap sits below the last row.
		int startY = y - scrollOffset[group];
		int count = (group == 0) ? visibleCount : itemGroups[group].length;

		g.setFont(font5);

		for (int i = 0; i < count; i++) {
			g.drawImage(unselectedImage, x, startY + (i * unselectedImage.getHeight()), 0);
		}

		// Transform 1 is TRANS_MIRROR_ROT180, which flips the image vertically, so one end image
		// serves as both the top cap and the bottom cap.
		g.drawRegion(topEndImage, 0, 0, topEndImage.getWidth(), topEndImage.getHeight(), 1, x, startY - topEndImage.getHeight(), 0);
		g.drawImage(topEndImage, x, startY + (count * unselectedImage.getHeight()), 0);

		int rowY = startY + paddingY;

		// Only enabled entries advance rowY, so the loop index i is a position in the group and
		// not a row number, and selectedIndex is compared against that group position.
		for (int i = 0; i < itemGroups[group].length; i++) {
			if (!itemDisabled[itemGroups[group][i]]) {
				if (i == selectedIndex[group]) {
					g.drawImage(selectedImage, x + ((unselectedImage.getWidth() - selectedImage.getWidth()) / 2), rowY - paddingY, 0);
					g.setColor(0xFFFFFF);
				} else {
					g.setColor(0x3F52A2);
				}

				g.drawString(labels[itemGroups[group][i]],
						x + ((unselectedImage.getWidth() - font5.stringWidth(labels[itemGroups[group][i]])) / 2),
						rowY, 20);

				rowY += rowHeight;
			}
		}
	}

	/**
	 * Searches forward from the current index, then wraps around from the start. If no other entry
	 * is enabled it returns the current index: for entries 0..3 with 1 and 2 disabled and 0
	 * selected, it returns 3.
	 */
	private int nextEnabledItem(int group) {
		for (int i = selectedIndex[group] + 1; i < itemGroups[group].length; i++) {
			if (!itemDisabled[itemGroups[group][i]]) {
				return i;
			}
		}

		for (int i = 0; i < selectedIndex[group]; i++) {
			if (!itemDisabled[itemGroups[group][i]]) {
				return i;
			}
		}

		return selectedIndex[group];
	}

	/**
	 * Returns the key code unchanged when the key is not consumed, that is when there are no
	 * items, none are enabled, or the menu is collapsed and the key is not the toggle. Returns 0
	 * otherwise.
	 */
	public final int handleKeyPress(int keyCode) {
		if ((itemGroups[0] == null) || (itemGroups[0].length == 0)) {
			visibleCount = 0;
			return keyCode;
		}

		if (visibleCount == 0) {
			return keyCode;
		}

		// 展开/收起菜单
		if ((keyCode & 0x20000) != 0) {
			navigate(131072);
			selected = !selected;
			activeGroup = 0;

			return 0;
		}

		if (selected) {
			return keyCode;
		}

		if ((keyCode & 0x1000) != 0) {
			navigate(4096);
			int group = activeGroup;

			// Moves to the previous enabled entry, then wraps to search down from the end. If
			// neither search finds one, the selection stays.
			for (int i = selectedIndex[group] - 1; i >= 0; i--) {
				if (!itemDisabled[itemGroups[group][i]]) {
					selectedIndex[group] = i;
					return 0;
				}
			}

			for (int i = itemGroups[group].length - 1; i > selectedIndex[group]; i--) {
				if (!itemDisabled[itemGroups[group][i]]) {
					selectedIndex[group] = i;
					return 0;
				}
			}

		} else if ((keyCode & 0x8000) != 0) {
			navigate(32768);
			selectedIndex[activeGroup] = nextEnabledItem(activeGroup);

		} else if ((keyCode & 0x10000) != 0) {
			navigate(65536);
			if (listener != null) {
				// Disabled entries cannot be chosen. Any id other than 7 collapses the menu, goes
				// to the listener and resets the menu to group 0, while 7 leaves the menu open on
				// the submenu.
				if (!itemDisabled[itemGroups[activeGroup][selectedIndex[activeGroup]]]) {
					// 插入表情时打开表情子菜单
					if (itemGroups[activeGroup][selectedIndex[activeGroup]] == 7) {
						activeGroup = 1;
					} else {
						selected = true;
						listener.onMenuCommand(itemGroups[activeGroup][selectedIndex[activeGroup]]);
						activeGroup = 0;
					}
				}
			}

		} else if ((keyCode & 0x40000) != 0) {
			// This key collapses the menu and returns to the main group without choosing anything.
			navigate(262144);
			activeGroup = 0;
			selected = true;
		}

		return 0;
	}
}
