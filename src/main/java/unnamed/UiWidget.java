/*
 * Base class for screen widgets and a shared store of fonts, row metrics and images. Static fields
 * fix the fonts and derive row heights from the small font's height when the class loads.
 * loadImages assigns each image field, some scaled to those heights or to the canvas width, and
 * must run before any drawing helper uses them. Instances carry a bounds rectangle and enabled,
 * visible, pressed and hidden flags that are only stored here. containsPoint reads bounds through
 * the overridable getters, so subclasses that report their own position or size change the hit
 * test.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public abstract class UiWidget {
	/** 默认字体 */
	private static Font defaultFont = Font.getFont(Font.FACE_SYSTEM, 0, 8);

	/** 默认字体 */
	public final static Font fontDefault = defaultFont;
	
	/** 小字体 */
	public final static Font fontSmall = fontDefault;
	
	/** 小字体 */
	public final static Font fontSmallStyled = Font.getFont(fontDefault.getFace(), fontSmall.getStyle(), 8);
	
	/** 中等字体 */
	public final static Font fontMedium = Font.getFont(fontSmall.getFace(), fontSmall.getStyle(), 0);
	
	/** 大字体 */
	public final static Font fontLarge = Font.getFont(fontSmall.getFace(), fontSmall.getStyle(), Font.SIZE_LARGE);

	/** 字体高度 */
	final public static int fontHeight = fontSmall.getHeight();

	/** 行间隔 */
	public static int gap = 4;

	/** 行高 */
	public static int rowHeight = fontHeight + gap;

	/** 2行 */
	public static int doubleRowHeight = rowHeight << 1;

	/** 3行 */
	public static int tripleRowHeight = rowHeight * 3;
	
	/** 半3行*/
	public static int halfTripleRowHeight = tripleRowHeight / 2;

	//版面图片
	/** 全屏图片 */
	public static Image fullScreenImg;
	
	/** 3格版面 非选中*/
	public static Image unpopImg;
	
	/** 3格版面 选中*/
	public static Image popImg;
	
	/** 3格版面 选中三角形 向右*/
	public static Image popArrowRightImg;
	
	/** 3格版面 选中三角形 向下*/
	public static Image popArrowDownImg;
	
	/** 4格版面 左边*/
	public static Image poplImg;
	
	/** 4格版面 左边非选中*/
	public static Image unpoplImg;
	
	/** 4格版面 右边*/
	public static Image poprImg;
	
	/** 4格版面 右边非选中*/
	public static Image unpoprImg;
	
	/** 3格版面 选中*/
	public static Image selPopImg;
	
	/** 4格版面 左边被选中*/
	public static Image selPoplImg;
	
	/** 4格版面 右边被选中*/
	public static Image selPoprImg;	

	/**widget 用到的图片 */
	/** nav */
	public static Image navImg;
	
	/** nav 被选中 */
	public static Image navSelImg;
	
	/** nav 空选中  */
	public static Image navHighlightImg;	
	
	/** logo tab  */
	public static Image logoTabImg;

	/** 左边按钮*/
	public static Image buttonLeftImg;
	/** 右边按钮*/
	public static Image buttonRightImg;
	/** 中间按钮*/
	public static Image buttonMidImg;
	/** menu bg  */
	public static Image menuBgImg;
	/** 红色箭头  */
	public static Image arrowRedImg;
	/** 蓝色箭头  */
	public static Image arrowBlueImg;
	/** 列表横向线 */
	public static Image listLineImg;
	/** 新闻图标 */
	public static Image newsImg;
	/** 图片图标 */
	public static Image picImg;
	/** 文字图标 */
	public static Image txtImg;
	/** 标题对应的图标 */
	public static Image storyTitleImg;
	/** 软件图标 */
	public static Image softImg;
	/** 组图图标 */
	public static Image groupImg;
	/** 分级图标 */
	public static Image levelImg;
	/** 分级图标长宽 */
	public static int iconWidth = 21, iconHeight = 13;
	/** 未读图标 */
	public static Image noReadImg;
	/** 已读图标 */
	public static Image readImg;
	/** 话题推荐话题标题前面的图标 */
	public static Image tobTitleArrowImg;
	/** 话题跳转上一状态图标 */
	public static Image ltobTitleArrowImg;
	/** 向右图标 **/
	public static Image picRightImg;
	/** 向左图标 **/
	public static Image picLeftImg;
	/** 对话框用按钮 **/
	private static Image buttonLeftEdgeImg;
	/**
	 * Read by MenuItem.paintButton for its vertical offset; the other button parts are private and
	 * used only by drawButton and drawSelectedButton.
	 */
	public static Image buttonCenterImg;
	private static Image buttonRightEdgeImg, buttonLeft2Img, button2CenterImg, buttonRight2Img;
	/** 花朵 **/
	public static Image flowerImg;
	/** 鸡蛋 **/
	public static Image eggImg;

	/**
	 * rowHeight and its multiples are computed once at class load, so later changes to gap do not
	 * update them; with a 12-pixel font, rowHeight is 16, tripleRowHeight 48 and
	 * halfTripleRowHeight 24, the value passed to most pop image loads.
	 */
	public static void loadImages() {		
		fullScreenImg = GraphicsUtil.loadScaledWidth("/fullScreen.png", UiConfig.lineHeight);
		unpopImg = GraphicsUtil.loadScaledWidth("/unpop.png", halfTripleRowHeight);
		popImg = GraphicsUtil.loadScaledWidth("/pop.png", halfTripleRowHeight);
		popArrowRightImg = GraphicsUtil.loadImage("/popListArrowRight.png");
		popArrowDownImg = GraphicsUtil.loadImage("/popListArrowDown.png");
		
		poplImg = GraphicsUtil.loadScaledWidth("/popl.png", halfTripleRowHeight);
		unpoplImg = GraphicsUtil.loadScaledWidth("/unpopl.png", halfTripleRowHeight);
		poprImg = GraphicsUtil.loadScaledWidth("/popr.png", halfTripleRowHeight);
		unpoprImg = GraphicsUtil.loadScaledWidth("/unpopr.png", halfTripleRowHeight);
		
		// The three sel_ images receive halfTripleRowHeight - 2, two less than the other pop
		// images.
		selPopImg = GraphicsUtil.loadScaledWidth("/sel_pop.png", halfTripleRowHeight - 2);
		selPoplImg = GraphicsUtil.loadScaledWidth("/sel_popl.png", halfTripleRowHeight - 2);
		selPoprImg = GraphicsUtil.loadScaledWidth("/sel_popr.png", halfTripleRowHeight - 2);		
		
		navImg = GraphicsUtil.loadImage("/nav.png");
		navSelImg = GraphicsUtil.loadImage("/nav_sel.png");
		navHighlightImg = GraphicsUtil.loadImage("/nav_highlight.png");
		buttonLeftImg = GraphicsUtil.loadImage("/buttonLeft.png");
		buttonRightImg = GraphicsUtil.loadImage("/buttonRight.png");
		buttonMidImg = GraphicsUtil.loadImage("/buttonMid.png");
		logoTabImg = GraphicsUtil.loadImage("/logo_tab.png");
		menuBgImg = GraphicsUtil.loadImage("/menubg.png");
		arrowRedImg = GraphicsUtil.loadImage("/arrow_red.png");
		arrowBlueImg = GraphicsUtil.loadImage("/arrow_blue.png");
		GraphicsUtil.loadImage("/list.png");
		// Depends on the canvas width, so MainMIDLet.getCanvas() must already return the canvas;
		// reloadListLine repeats only this load, so the line can be rebuilt for a new width
		// without reloading the rest.
		listLineImg = GraphicsUtil.loadScaledHeight("/listline.png", MainMIDLet.getCanvas().getWidth() - 16);
		newsImg = GraphicsUtil.loadImage("/news.png");
		picImg = GraphicsUtil.loadImage("/pic.png");
		txtImg = GraphicsUtil.loadImage("/txt.png");
		storyTitleImg = GraphicsUtil.loadImage("/storyTitle.png");
		softImg = GraphicsUtil.loadImage("/soft.png");
		groupImg = GraphicsUtil.loadImage("/group.png");
		levelImg = GraphicsUtil.loadImage("/level.png");
		noReadImg = GraphicsUtil.loadImage("/noread.png");
		readImg = GraphicsUtil.loadImage("/read.png");
		tobTitleArrowImg = GraphicsUtil.loadImage("/tobTitleArrow.png");		
		ltobTitleArrowImg = GraphicsUtil.loadImage("/ltobtitlearrow.png");
		picRightImg = GraphicsUtil.loadImage("/picr.png");
		picLeftImg = GraphicsUtil.loadImage("/picl.png");
		buttonLeftEdgeImg = GraphicsUtil.loadImage("/buttonl.png");
		buttonCenterImg = GraphicsUtil.loadImage("/button.png");
		buttonRightEdgeImg = GraphicsUtil.loadImage("/buttonr.png");
		buttonLeft2Img = GraphicsUtil.loadImage("/buttonl2.png");
		button2CenterImg = GraphicsUtil.loadImage("/button2.png");
		buttonRight2Img = GraphicsUtil.loadImage("/buttonr2.png");
		flowerImg = GraphicsUtil.loadImage("/flower.png");
		eggImg = GraphicsUtil.loadImage("/egg.png");
	}
	
	public static void reloadListLine() {
		listLineImg = GraphicsUtil.loadScaledHeight("/listline.png", MainMIDLet.getCanvas().getWidth() - 16);
	}
	
	public static void drawLevelIcon(Graphics g, int lv, int x, int y, boolean pressed) {
		// Levels outside 0 to 8 are drawn as level 0, so only nine cells of the strip are ever
		// read.
		if (lv < 0 || lv > 8)
			lv = 0;
		
		int cx = 0;
		cx = lv * iconWidth;
        // Level lv is the iconWidth-wide cell at offset lv * iconWidth; level 3 reads columns 63
        // through 83 of levelImg.
        g.drawRegion(UiWidget.levelImg, cx, 0, iconWidth,
        		iconHeight, 0, x, y, 0);           		
        
		// The colour is left set on g for the caller's next drawing: one colour for levels 0 and
		// 1, another for 2 to 4, and a third for 5 to 8.
		if (lv < 2)
			g.setColor(0x278CC0);
		else if (lv >= 2 && lv < 5)
			g.setColor(0x187027);
		else
			g.setColor(0x757CC3);
		
		// A pressed state overrides whichever band colour was chosen.
		if (pressed)
			g.setColor(0xfff495);
	}
	
	/** 组件左上角位置 X */
	protected int posX;

	/** 组件左上角位置 Y */
	protected int posY;

	/** 组件的宽度 */
	protected int width;

	/** 组件的高度 */
	protected int height;

	/** 是否起作用 */
	private boolean enabled = false;

	/** 是否可见 */
	private boolean visible = true;

	/** 是否按下 */
	private boolean pressed = false;

	/** 是否隐藏（隐藏时高度为 0，不绘制、不可选） */
	private boolean hidden = false;

	/**
	 * 根据用户按键及时作出反应
	 */
	public boolean handleKey(int keyCode) {
		// By default no key is consumed and false is returned; subclasses override this.
		return false;
	}

	/**
	 * 设置组件的X、Y坐标
	 */
	public final void setPosition(int newPosX, int newPosY) {
		posX = newPosX;
		posY = newPosY;
	}

	/**
	 * 获得组件的 X坐标
	 */
	public int getPosX() {
		return posX;
	}

	/**
	 * 获得组件的 Y坐标
	 */
	public int getPosY() {
		return posY;
	}

	/**
	 * 设置组件的宽度
	 */
	public final void setWidth(int w) {
		width = w;
	}

	/**
	 * 获得组件的宽度
	 */
	public int getWidth2() {
		return width;
	}

	/**
	 * 设置组件的高度
	 */
	public void setHeight(int h) {
		height = h;
	}

	/**
	 * 获得组件的高度
	 */
	public int getHeight2() {
		return height;
	}

	/**
	 * 设置组件在屏幕中的位置和大小
	 */
	public void setBounds(int newPosX, int newPosY, int w, int h) {
		// Writes the fields directly, so a subclass whose getters report other values, as MenuItem
		// does with its own position and image size, does not see these.
		this.posX = newPosX;
		this.posY = newPosY;
		this.width = w;
		this.height = h;
	}

	/**
	 * 移动组件
	 */
	public final void moveBy(int offsetX, int offsetY) {
		posX += offsetX;
		posY += offsetY;
	}

	/**
	 * 判断坐标是否包含在组件的范围内
	 */
	public final boolean containsPoint(int x, int y) {
		// Every edge is inclusive, so a widget 10 wide at x 0 accepts x from 0 through 10, eleven
		// columns.
		if (x < getPosX()) {
			return false;
		}
		if (x > getPosX() + getWidth2()) {
			return false;
		}
		if (y < getPosY()) {
			return false;
		}
		if (y > getPosY() + getHeight2()) {
			return false;
		}
		return true;
	}
	
	/**
	 * 绘制按钮
	 */
	protected static void drawButton(Graphics g, int x, int y, int width) {
		// Raises the bar by half the gap between the button image's height and fontHeight, so a
		// text row whose top is y sits centred in it; an image 20 high with a 12-pixel font moves
		// it up 4.
		y -= (buttonCenterImg.getHeight() - fontHeight) / 2;	
		
		// The bar starts one pixel left and is two pixels wider than width, one pixel of margin on
		// each side.
		GraphicsUtil.drawBar(g, buttonLeftEdgeImg, buttonCenterImg, buttonRightEdgeImg, x - 1, y, width + 2);
	}
	
	/**
	 * 绘制选中状态的按钮
	 */
	protected static void drawSelectedButton(Graphics g, int x, int y, int width, boolean isActive) {
		// Same centring offset, measured with the selected-state image.
		y -= (button2CenterImg.getHeight() - fontHeight) / 2;		
		
		GraphicsUtil.drawBar(g, buttonLeft2Img, button2CenterImg, buttonRight2Img, x - 1, y, width + 2);
		// When active, draws single white points near the bar's corners, then a white rectangle
		// around it and an outer border from GraphicsUtil.drawBorder one pixel further out.
		if (isActive) {
			g.setColor(0xffffff);
			g.drawLine(x - 1, y, x - 1, y);
			g.drawLine(x - 1, y + button2CenterImg.getHeight() - 1, x - 1, y + button2CenterImg.getHeight() - 1);
			g.drawLine(x + width - 1, y, x + width - 1, y);
			g.drawLine(x + width - 1, y + button2CenterImg.getHeight() - 1, x + width - 1, y + button2CenterImg.getHeight() - 1);
			g.drawRect(x - 2, y - 1, width + 2, button2CenterImg.getHeight() + 1);
			GraphicsUtil.drawBorder(g, x - 3, y - 2, width + 5, button2CenterImg.getHeight() + 4);
		}
	}

	/**
	 * 判断组件是否可用
	 */
	public final boolean isEnabled() {
		// Starts false, so a widget counts as disabled until setEnabled(true) is called.
		return enabled;
	}

	/**
	 * 设置组件是否可用
	 */
	public void setEnabled(boolean newValue) {
		enabled = newValue;
	}

	/**
	 * 判断组件是否可见
	 */
	public final boolean isVisible() {
		return visible;
	}

	/**
	 * 设置组件是否可见
	 */
	public final void setVisible(boolean newValue) {
		visible = newValue;
	}

	/**
	 * 判断组件是否隐藏
	 */
	public final boolean isHidden() {
		return hidden;
	}

	/**
	 * 设置组件是否隐藏
	 */
	public final void setHidden(boolean newValue) {
		// Only the flag is stored; nothing in this class zeroes the height or skips drawing when
		// it is set.
		hidden = newValue;
	}

	/**
	 * 判断组件是否按下
	 */
	public final boolean isPressed() {
		return pressed;
	}

	/**
	 * 设置组件是否为按下的状态
	 */
	public void setPressed(boolean pressed) {
		this.pressed = pressed;
	}
}
