/*
 * A one-line text field drawn on the canvas whose editing happens on a separate input screen.
 * Activation keys open an EmoticonInputBox or a TextBox seeded with the caption, current text, max
 * length and constraints. The TextBox OK command copies its string back through setText and goes
 * back, and Back just goes back. paintContent draws the box, a caret line when enabled, and then
 * the hint, the masked text or the plain text.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;

public final class TextInputItem extends CanvasItem implements CommandListener {

	/**
	 * Passed to both the TextBox and the emoticon box; commandAction matches on it.
	 */
	private final Command okCommand = new Command("确定", Command.SCREEN, 1);

	private final Command backCommand = new Command("返回", Command.BACK, 1);
	/**
	 * 文本最大长度
	 */
	private int maxSize = 0;
	/**
	 * text内容类型
	 */
	private int inputType = 0;
	/**
	 * 标题
	 */
	private String title = "";
	/**
	 * 文本内容
	 */
	private String text = "";

	/**
	 * Shown in grey only while the text is empty; null turns the hint off.
	 */
	private String hint = null;
	/**
	 * When true, activation opens the emoticon box instead of a TextBox.
	 */
	private boolean emoticonInput = false;

	public final void setEmoticonInput(boolean emoticonInput) {
		this.emoticonInput = emoticonInput;
	}

	/**
	 * Empty caption and text, at most 20 characters, constraints 0.
	 */
	public TextInputItem() {
		this("", "", 20, 0);
	}

	/**
	 * Constructor
	 * 
	 * @param caption
	 *            caption for the item
	 * @param text
	 *            initial text content of the item
	 * @param maxSize
	 *            maximum length of the content
	 * @param constraints
	 *            input constraints
	 */
	public TextInputItem(java.lang.String caption, java.lang.String text,
			int maxSize, int constraints) {
		// 设置属性
		this.setCaption(caption);
		// setCaption and setText ignore null and keep the previous value, and each calls render.
		this.setText(text);
		this.maxSize = maxSize;
		this.inputType = constraints;
	}

	/**
	 * Both paddings are subtracted from the width of the box and the text clip; leftPadding has no
	 * setter here and stays 0.
	 */
	private int leftPadding = 0, rightPadding = 0;

	public final void setRightPadding(int right_padding) {
		this.rightPadding = right_padding;
	}

	/**
	 * Constructor
	 * 
	 * @param caption
	 *            caption for the item
	 * @param text
	 *            initial text content of the item
	 * @param maxSize
	 *            maximum length of the content
	 * @param constraints
	 *            input constraints
	 * @param hint
	 *            hint text
	 */
	public TextInputItem(java.lang.String caption, java.lang.String text,
			int maxSize, int constraints, java.lang.String hint) {
		// 设置属性
		this.setCaption(caption);
		this.setText(text);
		this.maxSize = maxSize;
		this.inputType = constraints;
		this.hint = hint;
	}

	/*************************************************************************************************************
	 * 重写 父类 *
	 *************************************************************************************************************/

	public final int getHeight2() {
		// The item's height is one row; the caption is not drawn here.
		return this.rowHeight;
	}

	public final boolean handleKey(int keyCode) {
		// The listed codes open the editor and then still return false, since break falls through
		// to the end. Codes 4096, 8192, 16384 and 32768 are consumed with no action, and any other
		// code returns false.
		switch (keyCode) {
		case 65536:
		case 1:
		case 2:
		case 4:
		case 8:
		case 16:
		case 32:
		case 64:
		case 128:
		case 256:
		case 512:
			if (emoticonInput) {
				// The new emoticon box is not stored in this item.
				new EmoticonInputBox(this.okCommand, null, this, this.title,
						this.text, this.maxSize, this.inputType);

			} else {
				TextBox textBox = null;
				textBox = new TextBox(this.title, this.text, this.maxSize,
						this.inputType);

				textBox.setCommandListener(this);

				textBox.addCommand(this.okCommand);
				textBox.addCommand(this.backCommand);
				MainMIDLet.getCanvas().showDisplayable(textBox, false);

			}

			break;

		case 4096:
		case 32768:
		case 8192:
		case 16384:
			return true;
		}

		return false;
	}

	public final void paintContent(Graphics g) {
		// 绘制边框
		int borderColor = 0xE8F2FE;
		g.setColor(borderColor);
		g.fillRect(getPosX(), getPosY(), getWidth2() - (leftPadding
				+ rightPadding), rowHeight);
		borderColor = 0x2E7A96;
		g.setColor(borderColor);
		g.drawRect(getPosX(), getPosY(), getWidth2() - 1
				- (leftPadding + rightPadding), rowHeight - 1);

		if (this.isEnabled()) {

			// The caret is a vertical line fontHeight pixels tall at x+2, drawn in the border
			// colour and vertically centred like the text.
			g.drawLine(getPosX() + 2, getPosY()
					+ (rowHeight - fontHeight) / 2,
					getPosX() + 2, getPosY()
							+ (rowHeight - fontHeight)
							/ 2 + fontHeight);

		}

		// 设置颜色
		int foreColor = 0x03EFE0;
		g.setColor(foreColor);
		g.setFont(fontSmall);
		// 设置剪辑区域
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.setClip(getPosX() + 4, getPosY(), getWidth2() - 4, rowHeight);

		// 设置剪辑区域
		// 设置颜色
		g.setColor(0x2E7A96);
		// Text is clipped to the box width minus the paddings, so long text is cut off at the
		// right.
		g.setClip(getPosX(), getPosY(), getWidth2()
				- (leftPadding + rightPadding), rowHeight);
		// 绘制FIELD

		// 绘制要显示的文字
		if (hint != null && text.equals("")) {
			g.setColor(0x96A4B6);
			g.drawString(hint, getPosX() + 4, getPosY()
					+ (rowHeight - fontHeight) / 2,
					Graphics.LEFT | Graphics.TOP);
		} else {
			// Only a constraint exactly equal to 65536 is masked; non-empty text shows six stars
			// whatever its length, and empty text draws nothing.
			if (inputType == 65536/* TextField.PASSWORD */) {
				g.drawString(text.equals("") ? text : "******",
						getPosX() + 4, getPosY()
								+ (rowHeight - fontHeight)
								/ 2, Graphics.LEFT | Graphics.TOP);
			} else {
				g.drawString(text, getPosX() + 4, getPosY()
						+ (rowHeight - fontHeight)
						/ 2, Graphics.LEFT | Graphics.TOP);
			}
		}
		// 恢复剪辑区域
		g.setClip(cx, cy, cw, ch);
	}

	/*************************************************************************************************************
	 * 额外添加的成员方法 *
	 *************************************************************************************************************/

	public final String getCaption() {
		return title;
	}

	public final void setCaption(java.lang.String caption) {
		if (caption != null) {
			this.title = caption;
		}
		render();
	}

	public final String getText() {
		return text;
	}

	public final void setText(java.lang.String text) {
		if (text != null) {
			this.text = text;
		}
		render();
	}

	public final void commandAction(Command c, Displayable d) {
		if (c.equals(okCommand)) {
			// The displayable is cast to TextBox, so an OK from any other displayable would throw
			// ClassCastException.
			setText(((TextBox) d).getString());
			MainMIDLet.getCanvas().goBack();
		} else if (c.equals(backCommand)) {
			MainMIDLet.getCanvas().goBack();
		}
	}
}
