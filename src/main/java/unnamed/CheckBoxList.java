/*
 * Shows a grid of text items, each with a checkbox image, and lets the user move a highlighted
 * cursor and toggle the box under it. The constructor lays the item vector out row by row into
 * parallel string and boolean grids. paint draws from those grids, and handleKey3 moves the cursor
 * or toggles a box. handlePress turns a touch into a toggle or into a series of handleKey3 moves.
 * setBounds must run before paint or handlePress, since both use the width and height it sets.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class CheckBoxList extends UiWidget {
    private int rowCount = 0;
    private int columnCount = 3;
    private Vector items = new Vector();
    /**
     * Same shape as cells; an entry is true while that item is checked.
     */
    private boolean[][] checked = null;
    /**
     * Items in row-major order; cells past itemCount in the last row stay null.
     */
    private String[][] cells = null;
    private int cursorRow = 0;
    private int cursorCol = 0;
    /**
     * Taken from the vector once; every grid index and cursor clamp is computed from it.
     */
    private int itemCount = 0;
    private Image uncheckedImage = null;
    private Image checkedImage = null;
    /**
     * Row pitch: the taller of the checked image and rowHeight, or 0 if that image failed to load.
     */
    private int cellHeight = 0;
    private int highlightColor = 0;
    private int textColor = 16777215;

    public CheckBoxList(int type, Vector items, int flags) {
        this.uncheckedImage = GraphicsUtil.loadImage("/check_off.png");
        this.checkedImage = GraphicsUtil.loadImage("/check_on.png");
        if(this.checkedImage != null) {
            this.cellHeight = this.checkedImage.getHeight() > rowHeight?this.checkedImage.getHeight():rowHeight;
        }

        if(items == null) {
            this.items = new Vector();
        } else {
            this.items = items;
        }

        // Must be set before setItems, which sizes the grid from this count rather than from the
        // vector.
        this.itemCount = this.items.size();
        this.setItems(this.items, 2);
    }

    private void setItems(Vector items, int columns) {
        this.columnCount = columns;
        // Ceiling division: 5 items in 2 columns give 2 + 1 = 3 rows.
        this.rowCount = this.itemCount / columns + (this.itemCount % columns > 0?1:0);
        this.cells = new String[this.rowCount][columns];

        for(int i = 0; i < this.itemCount; ++i) {
            this.cells[i / columns][i % columns] = (String)items.elementAt(i);
        }

        this.checked = new boolean[this.rowCount][columns];
    }

    public final void paint(Graphics g) {
        // Integer division, so any leftover pixels on the right stay unused.
        int columnWidth = this.width / this.columnCount;

        for(int row = 0; row < this.rowCount; ++row) {
            for(int col = 0; col < this.columnCount; ++col) {
                // Skips the empty trailing cells of a partial last row.
                if(this.cells[row][col] != null) {
                    if(this.checked[row][col]) {
                        g.drawImage(this.checkedImage, this.posX + col * columnWidth, this.posY + 3 + (this.cellHeight - this.checkedImage.getHeight()) / 2 + row * this.cellHeight, 20);
                    } else {
                        g.drawImage(this.uncheckedImage, this.posX + col * columnWidth, this.posY + 3 + (this.cellHeight - this.uncheckedImage.getHeight()) / 2 + row * this.cellHeight, 20);
                    }

                    g.setColor(this.cursorRow == row && this.cursorCol == col?this.highlightColor:this.textColor);
                    // The text starts one pixel to the right of the checkbox image and is centred
                    // vertically on fontHeight within the row.
                    g.drawString(this.cells[row][col], this.posX + col * columnWidth + this.checkedImage.getWidth() + 1, this.posY + 3 + (this.cellHeight - this.fontHeight) / 2 + row * this.cellHeight, 20);
                }
            }
        }

    }

    /**
     * Moves or toggles, then returns the key unchanged whatever it was; unknown keys change
     * nothing.
     */
    public final int handleKey3(int key) {
        switch(key) {
        case 4096:
            --this.cursorRow;
            if(this.cursorRow < 0) {
                this.cursorRow = 0;
            }
            break;
        case 8192:
            if(this.columnCount != 1) {
                --this.cursorCol;
                // On the first row a step left stops at column 0; on later rows it wraps to the
                // end of the row above.
                if(this.cursorRow == 0) {
                    if(this.cursorCol < 0) {
                        this.cursorCol = 0;
                    }
                } else if(this.cursorCol < 0) {
                    --this.cursorRow;
                    this.cursorCol = this.columnCount - 1;
                }
            }
            break;
        case 16384:
            if(this.columnCount != 1) {
                ++this.cursorCol;
                if(this.cursorRow == this.rowCount - 1) {
                    // On the last row the limit is the last filled column: 5 items in 2 columns
                    // leave 1 item, so column 0.
                    if(this.cursorCol > (this.itemCount % this.columnCount == 0?this.columnCount - 1:this.itemCount % this.columnCount - 1)) {
                        this.cursorCol = this.itemCount % this.columnCount == 0?this.columnCount - 1:this.itemCount % this.columnCount - 1;
                    }
                } else if(this.cursorCol > this.columnCount - 1) {
                    ++this.cursorRow;
                    this.cursorCol = 0;
                }
            }
            break;
        case 32768:
            ++this.cursorRow;
            if(this.cursorRow > this.rowCount - 1) {
                this.cursorRow = this.rowCount - 1;
            }

            // Moving down onto a shorter last row pulls the column back: from (1,1) with 5 items,
            // 2*2+1+1 = 6 > 5, so the column becomes 0.
            if(this.cursorRow * this.columnCount + this.cursorCol + 1 > this.itemCount) {
                this.cursorCol = this.itemCount % this.columnCount == 0?this.columnCount - 1:this.itemCount % this.columnCount - 1;
            }
            break;
        case 65536:
            this.checked[this.cursorRow][this.cursorCol] = !this.checked[this.cursorRow][this.cursorCol];
        }

        return key;
    }

    /**
     * Finds the touched cell with strict bounds, so points on a cell border are ignored.
     */
    public final void handlePress(int x, int y) {
        for(int col = 0; col < this.columnCount; ++col) {
            if(x > this.posX + this.width / this.columnCount * col && x < this.posX + this.width / this.columnCount * (col + 1)) {
                for(int row = 0; row < this.rowCount; ++row) {
                    if(y > this.posY + this.height / this.rowCount * row && y < this.posY + this.height / this.rowCount * (row + 1)) {
                        // A second tap on the cursor cell toggles it; the first tap only moves the
                        // cursor there.
                        if(this.cursorCol == col && this.cursorRow == row) {
                            this.handleKey3(65536);
                            return;
                        }

                        // Replays single key steps, columns first and then rows, so the clamping
                        // rules in handleKey3 apply to every step.
                        int steps;
                        if(this.cursorCol > col) {
                            steps = this.cursorCol - col;

                            for(int step = 0; step < steps; ++step) {
                                this.handleKey3(8192);
                            }
                        } else if(this.cursorCol < col) {
                            steps = col - this.cursorCol;

                            for(int step = 0; step < steps; ++step) {
                                this.handleKey3(16384);
                            }
                        }

                        if(this.cursorRow > row) {
                            steps = this.cursorRow - row;

                            for(int step = 0; step < steps; ++step) {
                                this.handleKey3(4096);
                            }

                            return;
                        }

                        if(this.cursorRow < row) {
                            steps = row - this.cursorRow;

                            for(int step = 0; step < steps; ++step) {
                                this.handleKey3(32768);
                            }

                            return;
                        }

                        return;
                    }
                }
            }
        }

    }

    public final void setBounds(int x, int y, int w, int h) {
        this.posX = x;
        this.posY = y;
        this.width = w;
        // The height argument is ignored; the height always comes from rowCount times cellHeight,
        // which handlePress divides back into rows.
        this.height = this.rowCount * this.cellHeight;
    }

    public final void setBounds(int x, int y, int w) {
        this.posX = x;
        this.posY = y;
        this.width = w;
        this.height = this.rowCount * this.cellHeight;
    }

    /**
     * Builds a new vector each call, in row-major order; it is empty when nothing is checked.
     */
    public final Vector getCheckedItems() {
        Vector result = new Vector();

        for(int i = 0; i < this.itemCount; ++i) {
            if(this.checked[i / this.columnCount][i % this.columnCount]) {
                result.addElement(this.cells[i / this.columnCount][i % this.columnCount]);
            }
        }

        return result;
    }

    /**
     * Row index only; the column is not exposed.
     */
    public final int getCursorRow() {
        return this.cursorRow;
    }

    public final void setHighlightColor(int color) {
        this.highlightColor = color;
    }
}
