/*
 * Draws a collapsible header row on a canvas: a three-part bar, a caption and a right or down
 * arrow. Key input toggles it open or closed, which shows or hides its attached items and reports
 * the height change to the container listener. While open, keys can be handed to an embedded
 * ListMenu, whose selection getSelectedIndex returns. The fields expanded and state are shared by
 * paintContent, handleKey and setExpanded, so a toggle changes both drawing and key routing.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ExpandableList extends CanvasItem {
    private boolean expanded = false;
    /**
     * Key routing mode: 0 means keys act on the header itself, and 1 means they are forwarded to
     * childPane. Only handleKey moves between the two.
     */
    private int state = 0;
    /**
     * Its size sets the count shown in the caption and the height of childPane.
     */
    private Vector children = new Vector(0);
    private String title = "";
    private ListMenu childPane = new ListMenu();
    /**
     * Rows hidden and revealed by setExpanded. Their heights feed the content-height change sent
     * to the listener.
     */
    private Vector items = new Vector(0);
    private ResultListener resultListener;
    /**
     * Header Y at the last childPane layout. Starting at -1 forces a layout on the first expanded
     * paint.
     */
    private int lastY = -1;
    public static int[] highlightColors = new int[]{6596042};

    static {
        int[] palette = new int[]{14844160, 12107199, 13159372, 13948630};
    }

    public final void setListener(ResultListener listener) {
        this.resultListener = listener;
    }

    public ExpandableList() {
        this.children = new Vector(0);
        this.childPane.setEnabled(false);
    }

    public ExpandableList(String caption) {
        this.children = new Vector(0);
        this.childPane.setEnabled(false);
        this.title = caption;
    }

    /**
     * The indicator array goes straight to childPane.setIconTypes. The title stays empty.
     */
    public ExpandableList(int[] indicators) {
        this.children = new Vector(0);
        this.childPane.setEnabled(false);
        this.childPane.setIconTypes(indicators);
    }

    public final void clearItems() {
        this.items.removeAllElements();
    }

    /**
     * Null items are skipped. Each added item is recoloured to the list's own background.
     */
    public final void addItem(CanvasItem item) {
        if (item != null) {
            this.items.addElement(item);
            item.setBackgroundColor(13426409);
        }
    }

    public final void addItems(CanvasItem[] newItems) {
        for (int i = 0; i < newItems.length; ++i) {
            this.addItem(newItems[i]);
        }

    }

    public final int itemCount() {
        return this.items.size();
    }

    public final void paintContent(Graphics g) {
        int x = this.posX;
        int y = this.posY;
        int scale = this.width;
        Image imgL;
        Image imgC;
        Image imgR;
        // Enabled wins over expanded. The selected bar is drawn inset by one pixel on each side,
        // so its width shrinks by two.
        if (this.isEnabled()) {
            imgL = selPoplImg;
            imgC = selPopImg;
            imgR = selPoprImg;
            g.setColor(15007601);
            ++x;
            ++y;
            scale -= 2;
        } else if (!this.expanded) {
            imgL = unpoplImg;
            imgC = unpopImg;
            imgR = unpoprImg;
        } else {
            imgL = poplImg;
            imgC = popImg;
            imgR = poprImg;
        }

        GraphicsUtil.drawBar(g, imgL, imgC, imgR, x, y, scale);
        if (this.isEnabled()) {
            GraphicsUtil.paintTitleBar(g, this.posX, this.posY, this.width, unpoplImg.getHeight() - 1);
        }

        // With children present, the caption gains a middle-dot child count, such as "Mail  ·3·".
        // That branch does not set a colour, so it draws with the colour already in g.
        int fg = this.isEnabled() ? 16777215 : 802401;
        if (this.children.size() > 0) {
            g.drawString(new StringBuffer(String.valueOf(this.title)).append("  ·").append(this.children.size()).append("·").toString(), this.getPosX() + 3, this.getPosY() + (poplImg.getHeight() - fontHeight) / 2, 20);
        } else {
            g.setColor(fg);
            g.drawString(this.title, this.getPosX() + 10, this.getPosY() + (poplImg.getHeight() - fontHeight) / 2, 20);
        }

        if (this.isVisible()) {
            // x is reused as the arrow inset. For example, with a bar height of 30 and an arrow
            // height of 10, the inset is (30 - 2 - 10) / 2 = 9. Anchor 24 is RIGHT|TOP, so the
            // arrow's right edge sits 9 pixels in from the bar's right edge.
            x = (unpoplImg.getHeight() - unpoplImg.getHeight() / 15 - popArrowDownImg.getHeight()) / 2;
            int t;
            if (this.expanded) {
                g.drawImage(popArrowDownImg, this.getPosX() + this.getWidth2() - x, this.posY + x, 24);
                t = this.getPosY();
                // Re-layout the child pane only when the header has moved
                if (this.lastY != t) {
                    this.childPane.setBounds(this.getPosX(), this.getPosY() + rowHeight, this.getWidth2(), this.children.size() * rowHeight);
                    this.lastY = t;
                }

                this.childPane.paintContent(g);
            } else {
                g.drawImage(popArrowRightImg, this.getPosX() + this.getWidth2() - x, this.posY + x, 24);
            }
        }

        // The expanded band under the header is filled, then its left and right edges are drawn in
        // highlightColors. One extra column from each side is added per palette entry.
        if (this.expanded && this.items.size() > 0) {
            g.setColor(14935011);
            g.fillRect(this.getPosX(), this.getPosY() + poplImg.getHeight(), this.getWidth2(), gap);
            y = this.getPosY() + poplImg.getHeight() - 1;
            if (this.isEnabled()) {
                ++y;
            }

            // scale is reused as the bottom Y of the edge lines.
            scale = y + gap;
            g.setColor(highlightColors[0]);
            g.drawLine(this.getPosX(), y - 1, this.getPosX(), scale);
            g.drawLine(this.getPosX() + this.getWidth2() - 1, y - 1, this.getPosX() + this.getWidth2() - 1, scale);

            for (int i = 0; i < highlightColors.length; ++i) {
                g.setColor(highlightColors[i]);
                g.drawLine(this.getPosX() + i, y, this.getPosX() + i, scale);
                g.drawLine(this.getPosX() + this.getWidth2() - i - 1, y, this.getPosX() + this.getWidth2() - i - 1, scale);
            }
        }

    }

    public final void setSelectionListener(IndexListener listener) {
        this.childPane.setCallback(listener);
    }

    /**
     * Reports only the collapsed bar height. The child pane and items are not included.
     */
    public final int getHeight2() {
        int h;
        return h = unpoplImg.getHeight();
    }

    /**
     * Returns whether the key was consumed. In state 1 some keys return false even after childPane
     * handled them, which leaves the caller free to act as well.
     */
    public final boolean handleKey(int keyCode) {
        boolean consumed = false;
        switch (keyCode) {
            // In state 1, focus drops back to the header only when childPane reports that it
            // handled this key.
            case 4096:
                if (this.state == 0) {
                    consumed = true;
                } else if (this.state == 1 && this.childPane.handleKey(keyCode)) {
                    this.childPane.setEnabled(false);
                    this.state = 0;
                }
                break;
            case 8192:
                consumed = true;
                break;
            case 16384:
                consumed = true;
                break;
            // In state 0, the handoff to childPane happens only when the list is expanded and has
            // children. In every other state 0 case the key is just consumed.
            case 32768:
                if (this.state == 0) {
                    if (!this.expanded) {
                        consumed = true;
                    } else if (this.children.size() == 0) {
                        consumed = true;
                    } else {
                        consumed = false;
                        this.childPane.setEnabled(true);
                        this.state = 1;
                    }
                } else if (this.state == 1) {
                    boolean res = this.childPane.handleKey(keyCode);
                    if (res) {
                        consumed = true;
                    }
                }
                break;
            // In state 0 this toggles expansion and clears the child pane's focus. It then
            // notifies resultListener with this object. In state 1 the key goes to childPane
            // instead.
            case 65536:
                if (this.state == 0) {
                    this.setExpanded(!this.expanded);
                    this.childPane.setEnabled(false);
                    if (this.resultListener != null) {
                        this.resultListener.onResult(this);
                    }
                } else if (this.state == 1) {
                    this.childPane.handleKey(keyCode);
                }

                // Only this case repaints, and it falls through as the last case of the switch.
                this.render();
        }

        return consumed;
    }

    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }

    public final boolean isExpanded() {
        return this.expanded;
    }

    /**
     * The height delta is signed by direction. For example, with items of height 20 and 30 and a
     * gap of 4, expanding sends +54 and collapsing sends -54. This only balances when the flag
     * actually flips, as handleKey ensures by passing the negation of the current value.
     */
    public final void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (this.items.size() != 0) {
            int totalHeight = 0;

            for (int i = 0; i < this.items.size(); ++i) {
                CanvasItem item = (CanvasItem) this.items.elementAt(i);
                if (expanded) {
                    item.setHidden(false);
                    totalHeight += item.getHeight2();
                } else {
                    totalHeight -= item.getHeight2();
                    item.setHidden(true);
                }
            }

            // The gap is the band painted under the header, so it counts toward the height change
            // as well.
            if (expanded) {
                totalHeight += gap;
            } else {
                totalHeight -= gap;
            }

            // Expanding scrolls the container so this header is in view, while collapsing only
            // relays the layout out. Nothing is reported when there are no items.
            if (this.listener != null) {
                this.listener.addContentHeight(totalHeight);
                if (expanded) {
                    this.listener.scrollToItem(this);
                } else {
                    this.listener.relayout();
                }
            }
        }

    }

    public final String getCaption() {
        return this.title;
    }

    public final void setCaption(String title) {
        this.title = title;
    }

    /**
     * Reads childPane's current selection, which is valid once the user has worked with it in
     * state 1.
     */
    public final int getSelectedIndex() {
        return this.childPane.getSelected();
    }

    public final int getState() {
        return this.state;
    }
}
