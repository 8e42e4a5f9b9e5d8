/*
 * Draws a user row in a canvas list: the avatar at left, then nickname, level icon, signature and
 * location on the first row. Below that come either wrapped content lines or two rows of stats.
 * Only the constructor taking content gives the wrapped layout; the other two leave content null
 * and give the stats layout. setBounds rewraps the lines only when the width changes, getHeight2
 * sizes the item from that line count, and key code 65536 passes userId to the listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UserItem extends CanvasItem {
	private String nickname;
	private Image avatar;
	private String location;
	private int level;
	private String signature;
	private int fans;
	private int posts;
	private int popularity;
	private int ranking;
	private SelectionListener listener = null;
	private int userId;
	private String content = null;
	/**
	 * Starts empty, so until setBounds first wraps the content, a content item measures one row.
	 */
	private String[] lines = new String[0];

	public UserItem(String nickname, String signature, int level, String location, Image avatar, String content) {
		this.nickname = nickname;
		this.location = location;
		this.signature = signature;
		this.level = level;
		this.avatar = avatar;
		this.content = content;
	}

	public final void setBounds(int x, int y, int w, int h) {
		if (w != this.width) {
			// The wrap width is the item width minus the avatar width minus 5; for example, w 176
			// with a 32-pixel avatar wraps at 139 pixels.
			this.lines = GraphicsUtil.splitLines(this.content, fontSmall, w - this.avatar.getWidth() - 5);
		}
		super.setBounds(x, y, w, h);
	}

	public UserItem(MemberInfo member) {
		this.nickname = member.getNickname();
		this.location = member.getLocation();
		this.signature = member.getSignature();
		this.level = member.getLevel();
		this.avatar = member.getAvatar();
		this.fans = member.getFans();
		this.posts = member.getPosts();
		this.popularity = member.getPopularity();
		this.ranking = member.getRanking();
		// The cast narrows the long id to int, so values beyond int range wrap.
		this.userId = (int) member.getUserId();
	}

	public UserItem(String nickname, String signature, int level, String location, Image avatar, int fans,
			int posts, int popularity, int ranking) {
		this.nickname = nickname;
		this.location = location;
		this.signature = signature;
		this.level = level;
		this.avatar = avatar;
		this.fans = fans;
		this.posts = posts;
		this.popularity = popularity;
		this.ranking = ranking;
	}

	public final int getHeight2() {
		int height;
		if (this.content == null) {
			// The stats layout uses a fixed three-row height.
			height = this.tripleRowHeight;
		} else {
			// One row for the header plus one per wrapped line; for example, 3 lines at rowHeight
			// 16 give 16 + 48 = 64.
			height = this.rowHeight + this.lines.length * this.rowHeight;
		}
		return height;
	}

	public final void paintContent(Graphics graphics) {
		// Nothing is drawn until a positive width has been set.
		if (this.width <= 0) {
			return;
		}
		int posY = this.posY;
		if (this.isEnabled()) {
			GraphicsUtil.paintTitleBar(graphics, this.posX, posY, this.width, this.getHeight2());
		}
		// Text starts 3 pixels in, past the avatar, plus a 2-pixel gap; the avatar is drawn at the
		// same 3-pixel inset.
		int textX = this.posX + 3 + this.avatar.getWidth() + 2;
		graphics.drawImage(this.avatar, this.posX + 3, posY + 5, 20);
		UiWidget.drawLevelIcon(graphics, this.level, this.posX + 3 + this.avatar.getWidth() + 2
				+ fontSmall.stringWidth(this.nickname) + 2, posY, this.isEnabled());
		graphics.drawString(this.nickname, textX, posY, 20);
		if (this.isEnabled()) {
			graphics.setColor(16777215);
		} else {
			graphics.setColor(214917);
		}
		// A blank signature is drawn as a fixed placeholder string, and the location follows after
		// a space, placed past the nickname and the level icon.
		graphics.drawString(new StringBuffer(String.valueOf(this.signature.trim().equals("") ? "\u65e0"
				: this.signature)).append(" ").append(this.location).toString(), textX
				+ fontSmall.stringWidth(this.nickname) + 2 + iconWidth + 2, posY, 20);
		if (this.content != null) {
			if (this.isEnabled()) {
				graphics.setColor(14085373);
			} else {
				graphics.setColor(214917);
			}
			for (int i1 = 0; i1 < this.lines.length; i1++) {
				// posY advances before each draw, so the first content line sits one row below the
				// header.
				posY += this.rowHeight;
				GraphicsUtil.drawText(graphics, this.lines[i1], textX, posY);
			}
			return;
		}
		// Each stats row sits one rowHeight below the one before it.
		int i1 = posY + this.rowHeight;
		graphics.drawString(new StringBuffer("\u7c89\u4e1d:(").append(this.fans).append(") \u535a\u6587:(").append(
				this.posts).append(")").toString(), textX, i1, 20);
		int i2 = i1 + this.rowHeight;
		graphics.drawString(new StringBuffer("\u4eba\u6c14:(").append(this.popularity).append(") \u6392\u540d:(").append(
				this.ranking).append(")").toString(), textX, i2, 20);
	}

	public final boolean handleKey(int keyCode) {
		// Always returns true, consuming every key even when no listener is set.
		if (keyCode == 65536 && this.listener != null) {
			this.listener.onSelect(this, this.userId);
		}
		return true;
	}

	public final int getUserId() {
		return this.userId;
	}

	public final void setUserId(int userId) {
		this.userId = userId;
	}

	public final void setListener(SelectionListener listener) {
		this.listener = listener;
	}
}
