/*
 * Paints a profile block with three text lines on the left: phone, user name and balance. On the
 * right it paints the avatar image with a caption below it. getHeight2 sizes the block to
 * whichever side is taller. The select key is passed to the listener with index 0, and setAvatar
 * scales a new avatar before storing it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class UserProfileItem extends CanvasItem
{

    private ImageHolder avatar;
    private String phone;
    private String userName;
    private String balance;
    private SelectionListener listener;

    public UserProfileItem() {
        this.avatar = null;
        this.phone = "";
        this.userName = "";
        this.balance = "";
        this.listener = null;
    }

    public final void render() {
        this.buffer = null;
    }

    public final void paintContent(final Graphics graphics) {
        int n = 0;
        final Image avatarImage;
        if ((avatarImage = this.avatar.image) != null) {
            // Anchor 24 is TOP|RIGHT, so the image's right edge sits 5 px inside the item's right
            // edge.
            graphics.drawImage(avatarImage, this.getPosX() + this.getWidth2() - 5, this.getPosY() + 3, 24);
            if (this.isEnabled()) {
                // When enabled, a title bar is painted behind the caption. It is one row high and
                // as wide as the caption plus 6 px, centred under the avatar: from the avatar
                // centre, subtract half the text width and 3 px.
                GraphicsUtil.paintTitleBar(graphics, this.getPosX() + this.getWidth2() - 5 - avatarImage.getWidth() / 2 - fontSmall.stringWidth("\u4fee\u6539\u5934\u50cf") / 2 - 3, this.getPosY() + 3 + avatarImage.getHeight(), fontSmall.stringWidth("\u4fee\u6539\u5934\u50cf") + 6, rowHeight);
                graphics.setColor(14941443);
            }
            else {
                graphics.setColor(16711680);
            }
            // Anchor 17 is TOP|HCENTER, which centres the caption on the avatar's middle x.
            graphics.drawString("\u4fee\u6539\u5934\u50cf", this.getPosX() + this.getWidth2() - 5 - avatarImage.getWidth() / 2, this.getPosY() + 3 + avatarImage.getHeight() + (rowHeight - this.fontHeight) / 2, 17);
        }
        // The text lines start 3 px in and sit one rowHeight apart, each vertically centred in its
        // row.
        n = this.getPosX() + 3;
        graphics.setColor(214917);
        graphics.drawString("\u624b\u673a\u53f7:" + this.phone, n, this.getPosY() + 3 + (rowHeight - this.fontHeight) / 2, 20);
        graphics.drawString("\u7528\u6237\u540d:" + this.userName, n, this.getPosY() + 3 + rowHeight + (rowHeight - this.fontHeight) / 2, 20);
        graphics.drawString("\u4f59  \u989d:" + this.balance, n, this.getPosY() + 3 + 2 * rowHeight + (rowHeight - this.fontHeight) / 2, 20);
    }

    /**
     * The height is the larger of two: avatar height + one caption row + 6 px, or three rows + 3
     * px above and below. E.g. rowHeight 20 with a 45 px avatar gives 71 against 66, so 71. With
     * no avatar the height is 0, which gives 26 against 66, so 66.
     */
    public final int getHeight2() {
        final int n = 3;
        int height = 0;
        if (this.avatar != null && this.avatar.image != null) {
            height = this.avatar.image.getHeight();
        }
        int n2;
        if ((n2 = height + rowHeight + 6) > n + 3 * rowHeight + 3) {
            n2 = height + rowHeight + 6;
        }
        else {
            n2 = n + 3 * rowHeight + 3;
        }
        return n2;
    }

    /**
     * Key codes 4096, 8192, 16384 and 32768 return true. 65536 notifies the listener with index 0
     * but returns false, as do all other keys.
     */
    public final boolean handleKey(final int n) {
        boolean b = false;
        switch (n) {
            case 4096: {
                b = true;
            }
            case 8192:
            case 16384:
            case 32768: {
                b = true;
                break;
            }
            case 65536: {
                if (this.listener != null) {
                    this.listener.onSelect(this, 0);
                    break;
                }
                break;
            }
        }
        return b;
    }

    public final ImageHolder getAvatar() {
        return this.avatar;
    }

    public final void setAvatar(final ImageHolder a) {
        // Replaces the holder's own image with a square scaled to three font heights; e.g.
        // fontHeight 15 gives 45 by 45.
        a.image = GraphicsUtil.scaleImage(a.image, this.fontHeight * 3, this.fontHeight * 3);
        this.avatar = a;
    }

    public final void setPhone(final String b) {
        this.phone = b;
    }

    public final void setListener(final SelectionListener listener) {
        this.listener = listener;
    }

    public final void setBalance(final String d) {
        this.balance = d;
    }

    public final void setUserName(final String c) {
        this.userName = c;
    }
}
