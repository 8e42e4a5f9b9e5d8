/*
 * Draws an entry of the main screen's bottom menu: a shared background image at the item's
 * position with its text centred over it, white when focused and a dark blue otherwise. The
 * constructor loads that image and caches its size. paint measures the text width lazily and keeps
 * it until setText resets it. paintAt draws the same picture at given coordinates without the
 * cache, and paintButton instead draws the text on a button bar from the base class.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主界面下方菜单条目控件
 */
public final class MenuItem extends UiWidget {
	/** 选中状态 */
	private boolean focused = false;

	/** 左上角位置 X */
	private int posX;

	/** 左上角位置 Y */
	private int posY;

	/** 项目名称 */
	private String text = null;

	/** 选中的背景图片 */
	private static Image selectedImage = null;

	/** 图片的宽度 */
	private int imageWidth = 0;

	/** 图片的高度 */
	private int imageHeight = 0;

	/** 文本的长度 */
	private int textWidth = -1;

	/** 是否绑定事件 */
	private boolean clickable = false;

	/**
	 * 构造函数
	 */
	public MenuItem() {
		// Each construction reloads the static image, replacing it for all instances; imageWidth
		// and imageHeight keep this instance's copy of its size.
		selectedImage = GraphicsUtil.loadImage("/menu_selected.png"); //$NON-NLS-1$
		imageWidth = selectedImage.getWidth();
		imageHeight = selectedImage.getHeight();
	}

	/**
	 * 绘制组件界面 当获得焦点时，先绘制背景图片，再绘制文本
	 */
	public void paint(Graphics g) {
		if (selectedImage != null) {
			g.drawImage(selectedImage, posX, posY, 0);
			if (focused) {
				g.setColor(0xFFFFFF);
			} else {
				g.setColor(0x00547E);
			}
			g.setFont(AppFonts.smallFont);
			// -1 marks the width as unknown, so it is measured on the first paint after
			// construction or setText and reused after that.
			if (textWidth < 0) {
				textWidth = GraphicsUtil.textWidth(text, AppFonts.smallFont);
			}
			// Centring example: with an image 60 wide and text 24 wide, the text starts at posX +
			// 18.
			g.drawString(text, posX + (selectedImage.getWidth() - textWidth) / 2, posY + (
					selectedImage.getHeight() - AppFonts.smallFont.getHeight()) / 2,
					0);
		}
	}

	/**
	 * The isFocused argument, not the focused field, decides whether the bar gets its active
	 * frame.
	 */
	public void paintButton(Graphics g, boolean isFocused) {
		drawSelectedButton(g, posX, posY, imageWidth, isFocused);		
		g.setFont(AppFonts.smallFont);
		g.setColor(0x18549F);
		// HCENTER makes x the bar's middle; y is shifted up by half the difference between
		// buttonCenterImg's height and fontHeight, the same kind of offset drawSelectedButton
		// applies using button2CenterImg.
		g.drawString(text, posX + imageWidth / 2, posY + (
				imageHeight - AppFonts.smallFont.getHeight()) / 2 - 
				(buttonCenterImg.getHeight() - fontHeight) / 2,
				Graphics.TOP | Graphics.HCENTER);
	}
	
	public void paintAt(Graphics g, int x, int y) {
		if (selectedImage != null) {
			g.drawImage(selectedImage, x, y, 0);
			if (focused) {
				g.setColor(0xFFFFFF);
			} else {
				g.setColor(0x00547E);
			}
			g.setFont(AppFonts.smallFont);
			int textx = GraphicsUtil.textWidth(text, AppFonts.smallFont);
			g.drawString(text, x + (selectedImage.getWidth() - textx) / 2, 
					y + (selectedImage.getHeight() - AppFonts.smallFont.getHeight()) / 2,
					0);
		}
	}
	
	/**
	 * 获得焦点状态
	 */
	public boolean isFocused() {
		return focused;
	}

	/**
	 * 设置焦点状态
	 */
	public void setFocused(boolean selected) {
		this.focused = selected;
	}

	/**
	 * 获得左上角位置 X
	 */
	public int getPosX() {
		return posX;
	}

	/**
	 * 设置左上角位置 X
	 */
	public void setPosX(int posX) {
		this.posX = posX;
	}

	/**
	 * 获得左上角位置 Y
	 */
	public int getPosY() {
		return posY;
	}

	/**
	 * 设置左上角位置 Y
	 */
	public void setPosY(int posY) {
		this.posY = posY;
	}

	/**
	 * 获得文本
	 */
	public String getText() {
		return text;
	}

	/**
	 * 设置文本
	 */
	public void setText(String text) {
		this.text = text;
		textWidth = -1;
	}

	/**
	 * 获得宽度
	 */
	public int getWidth2() {
		return imageWidth;
	}

	/**
	 * 获得高度
	 */
	public int getHeight2() {
		return imageHeight;
	}

	/**
	 * 判断是否绑定事件
	 */
	public boolean isClickable() {
		return clickable;
	}

	/**
	 * 设置是否绑定事件
	 */
	public void setClickable(boolean clickable) {
		this.clickable = clickable;
	}

}
