/*
 * Draws and drives a soft-key bar along the bottom of the canvas that can open into a numbered,
 * scrolling popup list of Command2 items above it. addCommand marks the layout dirty, and the next
 * paint runs layoutItems to size the popup before drawing. Keys, drags and taps change
 * selectedIndex, scrollOffset and expanded. A chosen item goes to the shared NewsBaseCanvas
 * listener, which setNavOpen also tells when the list opens or closes. Up to three lazily created
 * sub menus can stand in for this one, and while any exists, painting, key handling and press
 * handling are forwarded to it.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class OptionMenu extends UiWidget {
    /**
     * True while the popup list is open; keys toggle it and collapse clears it.
     */
    private boolean expanded = false;
    private int[][] rowBounds;
    private Vector items = new Vector();
    /**
     * Index into items of the highlighted row; reset to 0 after an item is chosen from the open
     * list.
     */
    private int selectedIndex = 0;
    /**
     * Index of the first drawn row; the visible window runs from scrollOffset to scrollOffset +
     * visibleRows - 1.
     */
    private int scrollOffset = 0;
    /**
     * How many rows fit in the height budget worked out by layoutItems.
     */
    private int visibleCount = 0;
    /**
     * Rows actually shown: the smaller of visibleCount and the item count.
     */
    private int visibleRows = 0;
    private int reservedA = 0;
    private int reservedB = 0;
    /**
     * Height of one popup row, copied from the inherited rowHeight at construction.
     */
    private int rowHeight4;
    /**
     * Widest title plus prefix room, measured in fontSmall; it sets the popup width and the
     * highlight width.
     */
    private int maxTextWidth = 0;
    private int menuWidth;
    private int menuHeight;
    /**
     * Set when there are more items than fit; it adds a 5-pixel strip for the scroll arrows above
     * the rows.
     */
    private boolean hasScrollbar = false;
    private NewsBaseCanvas listener = null;
    private OptionMenu cancelSubMenu = null;
    /**
     * Shared by every cancel sub menu that ensureCancelSubMenu creates.
     */
    public static final Command2 CANCEL_ITEM = new Command2("取消");
    private OptionMenu primarySubMenu = null;
    private OptionMenu secondarySubMenu = null;
    /**
     * Titles cached by layoutItems for drawing; they are rebuilt whenever the layout runs.
     */
    private String[] labels = null;
    /**
     * Set by addCommand and cleared by layoutItems, so paintMenu lays out lazily.
     */
    private boolean dirty = false;
    /**
     * Anchor for drag steps; setLastPointerY sets it, and it moves only when a drag step fires.
     */
    private int lastPointerY;

    /**
     * Creates the primary sub menu on first use with this menu's current listener; later
     * setListener calls reach it too.
     */
    public final void addToPrimarySubMenu(Command2 command) {
        if (this.primarySubMenu == null) {
            this.primarySubMenu = new OptionMenu();
            this.primarySubMenu.listener = this.listener;
        }
        this.primarySubMenu.addCommand(command);
    }

    public final void addToSecondarySubMenu(Command2 command) {
        if (this.secondarySubMenu == null) {
            this.secondarySubMenu = new OptionMenu();
            this.secondarySubMenu.listener = this.listener;
        }
        this.secondarySubMenu.addCommand(command);
    }

    /**
     * Dropping the reference hands painting and input back to the next menu in activeMenu's order.
     */
    public final void clearPrimarySubMenu() {
        this.primarySubMenu = null;
    }

    public final void clearSecondarySubMenu() {
        this.secondarySubMenu = null;
    }

    /**
     * Creates the one-item sub menu only once, so repeated calls never add a second CANCEL_ITEM.
     */
    public final void ensureCancelSubMenu() {
        if (this.cancelSubMenu == null) {
            this.cancelSubMenu = new OptionMenu();
            this.cancelSubMenu.addCommand(CANCEL_ITEM);
            this.cancelSubMenu.listener = this.listener;
        }
    }

    public final void clearCancelSubMenu() {
        this.cancelSubMenu = null;
    }

    public OptionMenu() {
        this(null, null);
    }

    private OptionMenu(Vector initialItems, Image[] icons) {
        this.items = new Vector();
        this.rowHeight4 = rowHeight;
    }

    /**
     * Re-runs layoutItems so the cached sizes match the new bounds.
     */
    public final void setBounds(int left, int top, int boxWidth, int boxHeight) {
        super.setBounds(left, top, boxWidth, boxHeight);
        this.layoutItems();
    }

    // A pending sub menu takes over painting and input from this menu.
    private OptionMenu activeMenu() {
        if (this.primarySubMenu != null) {
            return this.primarySubMenu;
        }
        if (this.cancelSubMenu != null) {
            return this.cancelSubMenu;
        }
        return this.secondarySubMenu != null ? this.secondarySubMenu : this;
    }

    /**
     * Sizes the popup from the canvas height. Three quarters of it, less the bar and 13 pixels,
     * divided by the row height gives visibleCount. For example, a 320-pixel canvas with a
     * 24-pixel bar and 20-pixel rows gives 320 - 80 = 240, then (240 - 24 - 13) / 20 = 10 rows.
     */
    public final void layoutItems() {
        int availableHeight = MainMIDLet.getCanvas().getHeight();
        int quarter = availableHeight / 4;
        availableHeight -= quarter;
        this.visibleCount = (availableHeight - UiConfig.lineHeight - 13) / this.rowHeight4;
        this.visibleRows = this.items.size() >= this.visibleCount ? this.visibleCount : this.items.size();
        // The height is 4 pixels of padding above and 3 below plus the rows, with 5 more for the
        // arrow strip when scrolling; 10 rows of 20 give 207, or 212 with arrows.
        this.menuHeight = this.items.size() > this.visibleCount ? 4 + this.visibleRows * this.rowHeight4 + 5 + 4 - 1 : 4 + this.visibleRows * this.rowHeight4 + 4 - 1;
        this.hasScrollbar = this.items.size() > this.visibleCount;
        this.rowBounds = new int[this.items.size()][4];

        int index;
        for (index = 0; index < this.items.size(); ++index) {
            this.rowBounds[index][0] = posX;
            this.rowBounds[index][1] = posY + index * this.rowHeight4;
            this.rowBounds[index][2] = width;
            this.rowBounds[index][3] = this.rowHeight4;
        }

        this.labels = new String[this.items.size()];

        for (index = 0; index < this.items.size(); ++index) {
            this.labels[index] = ((Command2) this.items.elementAt(index)).getTitle();
        }

        for (index = 0; index < this.items.size(); ++index) {
            // Each title is measured with a "0." suffix to leave room for the numbering prefix
            // drawn before it. The maximum is never lowered, so the popup keeps the widest width
            // seen so far.
            int textWidth = fontSmall.stringWidth(((Command2) this.items.elementAt(index)).getTitle() + "0.");
            if (this.maxTextWidth < textWidth) {
                this.maxTextWidth = textWidth;
            }
        }

        // Adds 4 pixels at the left, and 8 at the right, to the widest title.
        this.menuWidth = 4 + this.maxTextWidth + 4 + 4;
        this.dirty = false;
    }

    /**
     * Height of the soft-key bar, used to place the popup directly above it.
     */
    public final int getHeight2() {
        return UiConfig.lineHeight;
    }

    /**
     * Focused painting gives the bar a different background while the list is closed.
     */
    public final void paint(Graphics graphics) {
        this.paintMenu(graphics, true);
    }

    public final void paintWithoutFocus(Graphics graphics) {
        this.paintMenu(graphics, false);
    }

    /**
     * Synchronized with addCommand and clearItems, so the item list cannot change mid-draw.
     */
    private synchronized void paintMenu(Graphics graphics, boolean focused) {
        // Items added since the last layout are measured before anything is drawn.
        if (this.dirty) {
            this.layoutItems();
        }

        OptionMenu active;
        if ((active = this.activeMenu()) != this) {
            // A sub menu is always drawn as unfocused, so it gets the menuBgImg bar.
            active.paintMenu(graphics, false);
            return;
        }

        Font oldFont = graphics.getFont();
        graphics.setFont(fontSmall);
        int barTop = MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight;
        if (focused && !this.expanded) {
            GraphicsUtil.drawTiledImage(graphics, fullScreenImg, 0, barTop, MainMIDLet.getCanvas().getWidth());
        } else {
            GraphicsUtil.drawTiledImage(graphics, menuBgImg, 0, barTop, MainMIDLet.getCanvas().getWidth());
        }

        String text = null;
        int count;
        // With no items, only the bar background is drawn.
        if ((count = this.items.size()) == 0) {
            return;
        }

        int textColor = 11394047;
        // Centres the text in the bar, (lineHeight - fontHeight) / 2 below its top.
        int textY = MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight + (UiConfig.lineHeight - fontHeight) / 2;
        // Layout depends on the item count. One item goes on the right. Two items go left and
        // right while closed. With three or more, the fixed label and the last item's title show
        // until the list opens. Anchor 24 is TOP|RIGHT, so text ends gap pixels from the right
        // edge.
        if (count == 1) {
            graphics.setColor(textColor);
            if (((Command2) this.items.elementAt(0)).getTitle() != null) {
                graphics.drawString(((Command2) this.items.elementAt(0)).getTitle(), MainMIDLet.getCanvas().getWidth() - gap, textY, 24);
            }
        } else if (count == 2 && !this.expanded) {
            graphics.setColor(textColor);
            if (((Command2) this.items.elementAt(0)).getTitle() != null) {
                graphics.drawString(((Command2) this.items.elementAt(0)).getTitle(), gap, textY, 20);
            }

            if (((Command2) this.items.elementAt(1)).getTitle() != null) {
                graphics.drawString(((Command2) this.items.elementAt(1)).getTitle(), MainMIDLet.getCanvas().getWidth() - gap, textY, 24);
            }
        } else if (this.expanded) {
            // The popup sits directly above the bar, ending where the bar begins.
            int menuTop = MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight - this.menuHeight;
            graphics.setColor(3106184);
            // Two outlined frames come first, then a fill inside the inner frame.
            graphics.drawRect(0, menuTop, this.menuWidth, this.menuHeight);
            graphics.setColor(14610169);
            graphics.drawRect(1, menuTop + 1, this.menuWidth - 2, this.menuHeight - 2);
            graphics.setColor(13098990);
            graphics.fillRect(2, menuTop + 2, this.menuWidth - 3, this.menuHeight - 3);
            if (this.hasScrollbar) {
                int arrowY = menuTop + 2 + 2;
                // Up arrow: there are rows above the visible ones.
                if (this.scrollOffset != 0) {
                    graphics.setColor(808387);
                    // The arrows sit at a quarter and three quarters of the popup width; with
                    // menuWidth 100 they fall at x 25 and x 75.
                    int arrowX = this.menuWidth / 2 - this.menuWidth / 2 / 2;
                    graphics.drawLine(arrowX, arrowY, arrowX, arrowY);
                    graphics.drawLine(arrowX - 1, arrowY + 1, arrowX + 1, arrowY + 1);
                    graphics.drawLine(arrowX - 2, arrowY + 2, arrowX + 2, arrowY + 2);
                }

                // Down arrow: there are rows below the visible ones.
                if (count > this.visibleCount && this.scrollOffset != count - this.visibleRows) {
                    graphics.setColor(808387);
                    int arrowX = this.menuWidth / 2 + this.menuWidth / 2 / 2;
                    graphics.drawLine(arrowX - 2, arrowY, arrowX + 2, arrowY);
                    graphics.drawLine(arrowX - 1, arrowY + 1, arrowX + 1, arrowY + 1);
                    graphics.drawLine(arrowX, arrowY + 2, arrowX, arrowY + 2);
                }
            }

            graphics.setColor(textColor);
            // While the list is open, the bar shows fixed labels instead of item titles.
            graphics.drawString("选项", gap, textY, 20);
            graphics.drawString("取消", MainMIDLet.getCanvas().getWidth() - gap, textY, 24);

            for (int row = this.scrollOffset; row < this.scrollOffset + this.visibleRows; ++row) {
                // Rows 0 to 8 get the prefixes 1. to 9., row 9 gets *., row 10 gets #. and later
                // rows get none. The eleven prefixes line up with the eleven codes in handleKey
                // that call toggleItem.
                if (row < 9) {
                    text = (row + 1) + "." + this.labels[row];
                } else if (row == 9) {
                    text = "*." + this.labels[row];
                } else if (row == 10) {
                    text = "#." + this.labels[row];
                } else {
                    text = this.labels[row];
                }

                int rowY;
                if (this.hasScrollbar) {
                    // Same origin as menuTop, pushed down past the 4-pixel padding and, when
                    // scrolling, the 5-pixel arrow strip.
                    rowY = MainMIDLet.getCanvas().getHeight() - this.getHeight2() - this.menuHeight + this.rowHeight4 * (row - this.scrollOffset) + 4 + 5;
                } else {
                    rowY = MainMIDLet.getCanvas().getHeight() - this.getHeight2() - this.menuHeight + this.rowHeight4 * (row - this.scrollOffset) + 4;
                }

                // The highlight spans the text width plus padding. A flagged item's colour
                // overrides both the selected and the normal colour.
                if (this.selectedIndex == row) {
                    GraphicsUtil.paintTitleBar(graphics, 4, rowY, this.maxTextWidth + 4 + 1, this.rowHeight4);
                    graphics.setColor(16774293);
                } else {
                    graphics.setColor(3038619);
                }

                if (((Command2) this.items.elementAt(row)).isFlagged()) {
                    graphics.setColor(8421504);
                }

                if (text != null) {
                    // Text starts 7 pixels in and is centred in its row.
                    graphics.drawString(text, 3 + 4, rowY + (this.rowHeight4 - fontHeight) / 2, 20);
                }
            }
        } else {
            // With three or more items and the list closed, the right side shows the last item,
            // the one that code 262144 activates.
            graphics.setColor(textColor);
            graphics.drawString("选项", gap, textY, 20);
            if (this.items.size() > 0 && ((Command2) this.items.elementAt(this.items.size() - 1)).getTitle() != null) {
                graphics.drawString(((Command2) this.items.elementAt(this.items.size() - 1)).getTitle(), MainMIDLet.getCanvas().getWidth() - gap, textY, 24);
            }
        }

        graphics.setFont(oldFont);
    }

    /**
     * Sends the item straight to the two-argument onCommand, without routing to a sub menu or
     * closing the list. Nothing happens without a listener, and an out-of-range index throws from
     * elementAt.
     */
    public final void activateItemAt(int index) {
        if (this.listener != null) {
            Command2 item = (Command2) this.items.elementAt(index);
            int commandType = Command2.getInstanceCount();
            this.listener.onCommand(item, commandType);
        }
    }

    /**
     * Every key and press path comes through here. It forwards the same index to the active sub
     * menu, so the index then refers to that menu's items.
     */
    private void activateItem(int index) {
        OptionMenu active;
        if ((active = this.activeMenu()) != this) {
            active.activateItem(index);
        } else {
            Command2 item = (Command2) this.items.elementAt(index);
            int commandType = Command2.getInstanceCount();
            boolean consumed = false;
            // A BaseScreen listener gets the one-argument onCommand first, and the two-argument
            // form runs only if that returns false. Other listeners always get the two-argument
            // form.
            if (this.listener instanceof BaseScreen) {
                consumed = this.listener.onCommand(item);
            }

            if (!consumed) {
                this.listener.onCommand(item, commandType);
            }

            // Closes the list and tells the listener the menu is no longer open.
            this.collapse(false);
        }
    }

    /**
     * Returns whether the key was used. Soft-key handling depends on the item count and on whether
     * the list is open. After it, an item whose nav code equals the key is activated, except while
     * the list is open, which returns earlier.
     */
    public final boolean handleKey(int keyCode) {
        OptionMenu active;
        if ((active = this.activeMenu()) != this) {
            return active.handleKey(keyCode);
        }

        boolean handled = false;
        if (this.items.size() == 0) {
            handled = false;
        } else if (this.items.size() == 1) {
            // A single item is reached only through code 262144, and code 131072 is left to the
            // caller.
            if (keyCode == 131072) {
                handled = false;
            } else if (keyCode == 262144) {
                if (this.listener != null && this.items.size() > 0) {
                    this.activateItem(0);
                }

                handled = true;
            }
        } else if (this.items.size() == 2 && !this.expanded) {
            // Two items with the list closed: each of the two codes activates one item directly.
            if (keyCode == 131072) {
                if (this.listener != null) {
                    this.activateItem(0);
                }

                handled = true;
            } else if (keyCode == 262144) {
                if (this.listener != null) {
                    this.activateItem(1);
                }

                handled = true;
            }
        } else if (this.expanded) {
            // Codes 2 through 2048, each double the last, pick rows 0 through 10; toggleItem
            // ignores rows past the end.
            switch (keyCode) {
                case 2:
                    this.toggleItem(0);
                    break;
                case 4:
                    this.toggleItem(1);
                    break;
                case 8:
                    this.toggleItem(2);
                    break;
                case 16:
                    this.toggleItem(3);
                    break;
                case 32:
                    this.toggleItem(4);
                    break;
                case 64:
                    this.toggleItem(5);
                    break;
                case 128:
                    this.toggleItem(6);
                    break;
                case 256:
                    this.toggleItem(7);
                    break;
                case 512:
                    this.toggleItem(8);
                    break;
                case 1024:
                    this.toggleItem(9);
                    break;
                case 2048:
                    this.toggleItem(10);
                    break;
                case 4096:
                    // Moves the selection one row toward the start, wrapping to the last item. The
                    // wrap scrolls so the last item is the bottom visible row; 15 items and 10
                    // rows give scrollOffset 5.
                    if (this.selectedIndex < 0) {
                        this.selectedIndex = this.items.size() - 1;
                        if (this.selectedIndex > this.visibleRows - 1) {
                            this.scrollOffset = this.selectedIndex - (this.visibleRows - 1);
                        }
                    } else {
                        --this.selectedIndex;
                        if (this.selectedIndex < 0) {
                            this.selectedIndex = this.items.size() - 1;
                            if (this.selectedIndex > this.visibleRows - 1) {
                                this.scrollOffset = this.selectedIndex - (this.visibleRows - 1);
                            }
                        }

                        this.scrollIntoView();
                    }
                    break;
                // Moves the selection toward the end, wrapping to the first item and the top of
                // the list.
                case 32768:
                    if (this.selectedIndex > this.items.size() - 1) {
                        this.selectedIndex = 0;
                        this.scrollOffset = 0;
                    } else {
                        ++this.selectedIndex;
                        if (this.selectedIndex > this.items.size() - 1) {
                            this.selectedIndex = 0;
                            this.scrollOffset = 0;
                        }

                        this.scrollIntoView();
                    }
                    break;
                case 65536:
                    // Flagged items ignore this code, and the list stays open. Otherwise the item
                    // is activated, which also closes the list, and the selection returns to the
                    // top for the next opening.
                    if (!((Command2) this.items.elementAt(this.selectedIndex)).isFlagged()) {
                        this.expanded = !this.expanded;
                        if (this.listener != null) {
                            this.activateItem(this.selectedIndex);
                            this.selectedIndex = 0;
                            this.scrollOffset = 0;
                        }
                    }
                    break;
                // Either code closes the open list and reports the closed state to the listener.
                case 131072:
                    this.expanded = !this.expanded;
                    if (this.listener != null) {
                        this.listener.setNavOpen(this.expanded);
                    }
                    break;
                case 262144:
                    this.expanded = !this.expanded;
                    if (this.listener != null) {
                        this.listener.setNavOpen(this.expanded);
                    }
                    break;
                default:
                    break;
            }

            return true; // open: a digit picks the item by its place only, not again by its nav code
        } else if (keyCode == 131072) {
            this.expanded = !this.expanded;
            if (this.listener != null) {
                this.listener.setNavOpen(this.expanded);
            }

            handled = true;
        } else if (keyCode == 262144) {
            int lastIndex = this.items.size() - 1;
            if (this.listener != null) {
                this.activateItem(lastIndex);
            }

            handled = true;
        }

        // The first item whose nav code matches is activated, and the key counts as handled.
        for (int index = 0; index < this.items.size(); ++index) {
            if (keyCode == ((Command2) this.items.elementAt(index)).getNavCode()) {
                this.activateItem(index);
                return true;
            }
        }

        return handled;
    }

    /**
     * Indexes past the end and flagged items are ignored, leaving the list open. Otherwise the
     * list closes and the item is activated; with no listener, the list just closes.
     */
    private void toggleItem(int index) {
        if (index >= this.items.size()) {
            return;
        }

        if (!((Command2) this.items.elementAt(index)).isFlagged()) {
            this.expanded = !this.expanded;
            if (this.listener != null) {
                if (!((Command2) this.items.elementAt(index)).isFlagged()) {
                    this.activateItem(index);
                }

                this.selectedIndex = 0;
                this.scrollOffset = 0;
            }
        }
    }

    /**
     * Moves the window by at most one row, which is enough because each call follows a one-step
     * move. With offset 0 and 10 visible rows, selecting row 10 gives offset 1. It also wraps an
     * index below zero to the end and one past the end to the start.
     */
    private void scrollIntoView() {
        if (this.selectedIndex < 0) {
            this.selectedIndex = this.items.size() - 1;
            this.scrollOffset = this.selectedIndex - (this.visibleRows - 1);
        } else if (this.selectedIndex < this.scrollOffset) {
            --this.scrollOffset;
        } else if (this.selectedIndex > this.items.size() - 1) {
            this.selectedIndex = 0;
            this.scrollOffset = 0;
        } else if (this.selectedIndex > this.scrollOffset + (this.visibleRows - 1)) {
            ++this.scrollOffset;
        }
    }

    /**
     * Null is ignored, and duplicates are kept as separate rows.
     */
    public final synchronized void addCommand(Command2 command) {
        if (command == null) {
            return;
        }

        this.items.addElement(command);
        this.dirty = true;
    }

    public final synchronized void clearItems() {
        // Replaces the vector, so a vector returned earlier by getItems keeps the old items. Dirty
        // is not set, so cached labels and sizes stay until the next add or setBounds.
        this.items = new Vector();
        this.selectedIndex = 0;
        this.scrollOffset = 0;
        this.visibleCount = 0;
        this.visibleRows = 0;
    }

    /**
     * The dirty flag set by addCommand makes the next paint lay out again for the single new item.
     */
    public final void replaceItems(Command2 command) {
        this.clearItems();
        this.addCommand(command);
    }

    /**
     * Returns the live vector; adding to it directly bypasses the dirty flag.
     */
    public final Vector getItems() {
        return this.items;
    }

    /**
     * Pushes the listener to any sub menus that exist now; ones created later copy it when they
     * are made.
     */
    public final void setListener(NewsBaseCanvas listener) {
        this.listener = listener;
        if (this.primarySubMenu != null) {
            this.primarySubMenu.listener = listener;
        }

        if (this.cancelSubMenu != null) {
            this.cancelSubMenu.listener = listener;
        }

        if (this.secondarySubMenu != null) {
            this.secondarySubMenu.listener = listener;
        }

    }

    public final boolean isOpen() {
        return this.expanded;
    }

    /**
     * Closes the list and reports the closed state to the listener, even if the list was already
     * closed.
     */
    public final void collapse(boolean value) {
        this.expanded = false;
        if (this.listener != null) {
            this.listener.setNavOpen(false);
        }

    }

    /**
     * Turns vertical drags into one-row steps. Moving down by more than doubleRowHeight sends
     * 4096, which steps toward the start, and moving up sends 32768. The anchor moves only when a
     * step fires, so small moves add up; if the threshold were 30, going from y 100 to 140 gives
     * one step and a new anchor of 140.
     */
    public final void handleDrag(int pointerY) {
        int delta = pointerY - this.lastPointerY;
        if (delta > doubleRowHeight) {
            this.handleKey(4096);
            this.lastPointerY = pointerY;
        } else if (delta < -doubleRowHeight) {
            this.handleKey(32768);
            this.lastPointerY = pointerY;
        }

    }

    public final void setLastPointerY(int pointerY) {
        this.lastPointerY = pointerY;
    }

    /**
     * A tap inside the open list selects a row. A tap on the row already selected activates it
     * through code 65536, which skips flagged items.
     */
    public final void handlePointerPress(int x, int y) {
        OptionMenu active;
        if ((active = this.activeMenu()) != this) {
            active.handlePointerPress(x, y);
        } else {
            // listTop is the top of the first row, matching rowY in paintMenu.
            int listTop;
            if (this.hasScrollbar) {
                listTop = MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight - this.menuHeight + 4 + 5;
            } else {
                listTop = MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight - this.menuHeight + 4;
            }

            // The hit area leaves out 4 pixels at the left and 8 at the right of the popup; taps
            // elsewhere, or while the list is closed, are ignored.
            if (this.expanded && x > 4 && x < this.menuWidth - 8 && y > listTop && y < listTop + this.menuHeight) {
                // rowSpan divides menuHeight, padding included, evenly over the visible rows; 212
                // over 10 rows gives 21.
                int rowSpan = this.menuHeight / this.visibleRows;
                for (int row = this.scrollOffset; row < this.visibleRows + this.scrollOffset; ++row) {
                    // Both bounds are exclusive, so a tap exactly on a row boundary matches no
                    // row.
                    if (y < listTop + row * rowSpan - this.scrollOffset * rowSpan + rowSpan && y > listTop + row * rowSpan - this.scrollOffset * rowSpan) {
                        if (this.selectedIndex == row) {
                            this.handleKey(65536);
                            return;
                        }

                        this.selectedIndex = row;
                        return;
                    }
                }
            }

        }
    }
}
