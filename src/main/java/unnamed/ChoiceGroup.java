/*
 * Lays out a list of string items as a grid of up to four columns and lets the user move a
 * selected cell with key codes or a pointer position. The type given to the main constructor picks
 * the behaviour: 1 draws check boxes that toggle, 0 draws exclusive marks where picking one clears
 * the rest, and 3 draws a list icon and only reports picks to the SelectionListener. layoutCells
 * fixes rows, columns and the checked flags once. After that, handleKey, onSizeChanged and the
 * setters move selectedRow/selectedColumn and update the flags that paintContent draws.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChoiceGroup extends CanvasItem {
  private int type = 0;
  private int rows = 0;
  private int columns = 3;
  private Vector itemList = new Vector();
  private boolean[][] checked = null;
  private int selectedIndex = 0;
  private String[][] cells = null;
  private int selectedRow = 0;
  private int selectedColumn = 0;
  private int itemCount = 0;
  private Image offImage = null;
  private Image onImage = null;
  private int rowHeight2 = 0;
  private SelectionListener listener2 = null;
  private Image listIcon = null;
  private boolean wrap = false;

  /**
   * Passes type 0, so a group built from an array is always exclusive; the mode argument is not
   * read.
   */
  public ChoiceGroup(int mode, String[] labels, int columnCount) {
    this(0, toVector(labels), columnCount);
  }

  private static final Vector toVector(String[] labels) {
    Vector list = new Vector();

    for(int index = 0; index < labels.length; ++index) {
      list.addElement(labels[index]);
    }

    return list;
  }

  /**
   * Images are loaded per type before the size is known; any type other than 0, 1 or 3 loads none.
   */
  public ChoiceGroup(int type, Vector items, int columnCount) {
    if(type == 1) {
      this.offImage = GraphicsUtil.loadImage("/check_off.png");
      this.onImage = GraphicsUtil.loadImage("/check_on.png");
    } else if(type == 0) {
      this.offImage = GraphicsUtil.loadImage("/exclusiveUnselected.png");
      this.onImage = GraphicsUtil.loadImage("/exclusiveSelected.png");
    } else if(type == 3) {
      this.listIcon = GraphicsUtil.loadImage("/list.png");
      this.rowHeight2 = rowHeight;
    }

    // The row height is the larger of the selected image's height and the shared rowHeight. For
    // type 3 it is rowHeight, and for other types with no image it stays 0.
    if(this.onImage != null) {
      this.rowHeight2 = this.onImage.getHeight() > rowHeight?this.onImage.getHeight():rowHeight;
    }

    this.type = type;
    if(items == null) {
      this.itemList = new Vector();
    } else {
      this.itemList = items;
    }

    this.itemCount = this.itemList.size();
    // Column counts are clamped to 1..4 before layout, so 0 gives one column and 6 gives four.
    if(columnCount < 1) {
      columnCount = 1;
    } else if(columnCount > 4) {
      columnCount = 4;
    }

    this.layoutCells(this.itemList, columnCount);
  }

  /**
   * Always builds a type 3 icon list whatever mode is passed.
   */
  public ChoiceGroup(int mode, Vector items, int columnCount, boolean wrap) {
    this(3, items, columnCount);
    this.wrap = false;
  }

  public final boolean canScroll() {
    return true;
  }

  public final void render() {
    this.buffer = null;
  }

  /**
   * Lines are the item count divided by columns, rounded up, with a minimum of one. Seven items in
   * 3 columns give 3 lines.
   */
  public final int getHeight2() {
    int lines = 1;
    if(this.itemList.size() > this.columns) {
      lines = this.itemList.size() % this.columns == 0?this.itemList.size() / this.columns:this.itemList.size() / this.columns + 1;
    }

    return lines * this.rowHeight2 + gap;
  }

  /**
   * Fills cells row by row. Seven items in 3 columns give 3 rows, with item 6 at [2][0] and
   * [2][1], [2][2] left null. itemCount must already be set, and every checked flag is reset here.
   */
  private void layoutCells(Vector items, int columns) {
    this.columns = columns;
    this.rows = this.itemCount / columns + (this.itemCount % columns > 0?1:0);
    this.cells = new String[this.rows][columns];

    for(int index = 0; index < this.itemCount; ++index) {
      this.cells[index / columns][index % columns] = (String)items.elementAt(index);
    }

    this.checked = new boolean[this.rows][columns];
  }

  /**
   * Each column gets width/columns pixels. Null cells, the unused tail of the last row, are
   * skipped. Text is centred in its row by (rowHeight2 - fontHeight)/2, and anchor 20 is Graphics
   * TOP|LEFT.
   */
  public final void paintContent(Graphics graphics) {
    int cellWidth = this.width / this.columns;

    for(int row = 0; row < this.rows; ++row) {
      for(int column = 0; column < this.columns; ++column) {
        if(this.cells[row][column] != null) {
          int color;
          Image image;
          if(this.type == 3) {
            // The highlight is drawn first, behind the icon and label, and only when this cell is
            // selected and the item is enabled.
            if(this.selectedRow == row && this.selectedColumn == column && this.isEnabled()) {
              color = UiConfig.colorHighlight;
              drawButton(graphics, this.posX + column * cellWidth - 1, this.posY + 3 + (this.rowHeight2 - this.fontHeight) / 2 + row * this.rowHeight2, fontSmall.stringWidth(String.valueOf(this.cells[row][column]) + 1) + this.listIcon.getWidth());
            } else {
              color = UiConfig.colorNight;
            }

            graphics.drawImage(this.listIcon, this.posX + column * cellWidth + 2, this.posY + 3 + (this.rowHeight2 - this.listIcon.getHeight()) / 2 + row * this.rowHeight2, 20);
            graphics.setColor(color);
            graphics.drawString(this.cells[row][column], this.posX + column * cellWidth + 2 + this.listIcon.getWidth() + 1, this.posY + 3 + (this.rowHeight2 - this.fontHeight) / 2 + row * this.rowHeight2, 20);
            continue;
          }

          if(this.checked[row][column]) {
            image = this.onImage;
          } else {
            image = this.offImage;
          }

          if(this.selectedRow == row && this.selectedColumn == column && this.isEnabled()) {
            color = UiConfig.colorHighlight;
            drawButton(graphics, this.posX + column * cellWidth, this.posY + 3 + (this.rowHeight2 - this.fontHeight) / 2 + row * this.rowHeight2, fontSmall.stringWidth(String.valueOf(this.cells[row][column]) + 1) + this.onImage.getWidth());
          } else {
            color = UiConfig.colorNight;
          }

          graphics.drawImage(image, this.posX + column * cellWidth, this.posY + 3 + (this.rowHeight2 - this.offImage.getHeight()) / 2 + row * this.rowHeight2, 20);
          graphics.setColor(color);
          graphics.drawString(this.cells[row][column], this.posX + column * cellWidth + 2 + this.onImage.getWidth() + 1, this.posY + 3 + (this.rowHeight2 - this.fontHeight) / 2 + row * this.rowHeight2, 20);
        }
      }
    }

  }

  /**
   * Moves the selection for one key code and returns true when the move hits a grid edge instead
   * of moving. Only 65536 changes checked flags or notifies.
   */
  public final boolean handleKey(int key) {
    boolean atEdge = false;
    switch(key) {
    case 4096:
      --this.selectedRow;
      if(this.selectedRow < 0) {
        this.selectedRow = 0;
        atEdge = true;
      }
      break;
    case 8192:
      if(this.columns != 1) {
        // With wrap set, stepping back from column 0 only reports an edge. Otherwise it moves to
        // the previous row's last column, except on row 0, where it clamps.
        if(this.selectedColumn - 1 < 0 && this.wrap) {
          atEdge = true;
        } else {
          --this.selectedColumn;
          if(this.selectedRow == 0) {
            if(this.selectedColumn < 0) {
              this.selectedColumn = 0;
              atEdge = true;
            }
          } else if(this.selectedColumn < 0) {
            --this.selectedRow;
            this.selectedColumn = this.columns - 1;
          }
        }
      }
      break;
    case 16384:
      if(this.columns != 1) {
        if(this.selectedColumn + 1 > this.columns - 1 && this.wrap) {
          atEdge = true;
        } else {
          ++this.selectedColumn;
          if(this.selectedRow == this.rows - 1) {
            // On the last row, the rightmost reachable column is the last filled one. With 7 items
            // in 3 columns, 7 % 3 = 1, so the limit is column 0.
            if(this.selectedColumn > (this.itemCount % this.columns == 0?this.columns - 1:this.itemCount % this.columns - 1)) {
              this.selectedColumn = this.itemCount % this.columns == 0?this.columns - 1:this.itemCount % this.columns - 1;
              atEdge = true;
            }
          } else if(this.selectedColumn > this.columns - 1) {
            ++this.selectedRow;
            this.selectedColumn = 0;
          }
        }
      }
      break;
    case 32768:
      ++this.selectedRow;
      if(this.selectedRow > this.rows - 1) {
        this.selectedRow = this.rows - 1;
        atEdge = true;
      }

      // After moving down, a selection that lands past the last item is pulled back to the last
      // filled column. With 7 items, going from row 1 column 2 to row 2 gives 2*3+2+1 = 9 > 7, so
      // the column becomes 0.
      if(this.selectedRow * this.columns + this.selectedColumn + 1 > this.itemCount) {
        this.selectedColumn = this.itemCount % this.columns == 0?this.columns - 1:this.itemCount % this.columns - 1;
      }
      break;
    case 65536:
      if(this.type == 0) {
        this.selectedIndex = this.selectedRow * this.columns + this.selectedColumn;
        // Replacing the whole array clears every other flag, so the following toggle always leaves
        // exactly the selected cell checked.
        this.checked = new boolean[this.rows][this.columns];
        this.checked[this.selectedRow][this.selectedColumn] = !this.checked[this.selectedRow][this.selectedColumn];
        if(this.listener2 != null) {
          this.listener2.onSelect(this, this.selectedIndex);
        }
      } else if(this.type == 1) {
        // Check boxes only toggle. selectedIndex and the listener are left untouched.
        this.checked[this.selectedRow][this.selectedColumn] = !this.checked[this.selectedRow][this.selectedColumn];
      } else if(this.type == 3 && this.listener2 != null) {
        // For list items, selectedIndex is updated only when a listener is set.
        this.selectedIndex = this.selectedRow * this.columns + this.selectedColumn;
        this.listener2.onSelect(this, this.selectedIndex);
      }
    }

    return atEdge;
  }

  /**
   * Maps a point to a cell by splitting width and height evenly. The comparisons are strict, so a
   * point on a cell border matches nothing. A point on the selected cell acts like key 65536. Any
   * other cell is reached by replaying column steps and then row steps through handleKey, so the
   * edge clamping there still applies.
   */
  public final void onSizeChanged(int x, int y) {
    outer:
    for(int column = 0; column < this.columns; ++column) {
      if(x > this.posX + this.width / this.columns * column && x < this.posX + this.width / this.columns * (column + 1)) {
        for(int row = 0; row < this.rows; ++row) {
          if(y > this.posY + this.height / this.rows * row && y < this.posY + this.height / this.rows * (row + 1)) {
            if(this.selectedColumn == column && this.selectedRow == row) {
              this.handleKey(65536);
              return;
            }

            int steps;
            int step;
            if(this.selectedColumn > column) {
              steps = this.selectedColumn - column;

              for(step = 0; step < steps; ++step) {
                this.handleKey(8192);
              }
            } else if(this.selectedColumn < column) {
              steps = column - this.selectedColumn;

              for(step = 0; step < steps; ++step) {
                this.handleKey(16384);
              }
            }

            if(this.selectedRow > row) {
              steps = this.selectedRow - row;

              for(step = 0; step < steps; ++step) {
                this.handleKey(4096);
              }
            } else if(this.selectedRow < row) {
              steps = row - this.selectedRow;

              for(step = 0; step < steps; ++step) {
                this.handleKey(32768);
              }
            }
            break outer;
          }
        }
      }
    }

  }

  public final void setBounds(int posX, int posY, int width, int height) {
    this.posX = posX;
    this.posY = posY;
    this.width = width;
    // The height argument is ignored, and the height is always rows times the row height.
    this.height = this.rows * this.rowHeight2;
  }

  /**
   * Marks the cell checked without clearing others. selectedIndex becomes the row-major index, so
   * row 1, column 2 in 3 columns gives 5.
   */
  public final void setSelectedCell(int row, int column, boolean flag) {
    if(row <= this.rows && column <= this.columns) {
      this.selectedRow = row;
      this.selectedColumn = column;
      this.checked[row][column] = true;
      if(this.checked[row][column]) {
        this.selectedIndex = this.selectedRow * this.columns + this.selectedColumn;
      }

    } else {
      throw new IndexOutOfBoundsException("ChoiceGroup >> setSelectedIndex() >> IndexOutOfBoundsException");
    }
  }

  public final void setSelectedItem(int index) {
    this.selectedIndex = index;

    // Only the cell whose row-major index equals index stays checked. An index outside the grid
    // clears every flag.
    for(int row = 0; row < this.rows; ++row) {
      for(int column = 0; column < this.columns; ++column) {
        if(row * this.columns + column == index) {
          this.checked[row][column] = true;
        } else {
          this.checked[row][column] = false;
        }
      }
    }

  }

  /**
   * Flags map row-major onto cells. selectedIndex ends on the last true flag, or keeps its old
   * value if none is true.
   */
  public final void setSelectedFlags2(boolean[] flags) {
    if(flags.length > this.itemCount) {
      throw new IndexOutOfBoundsException("ChoiceGroup >> setSelectedFlags() >> IndexOutOfBoundsException");
    } else {
      for(int index = 0; index < flags.length; ++index) {
        this.checked[index / this.columns][index % this.columns] = flags[index];
        if(flags[index]) {
          this.selectedIndex = index;
        }
      }

    }
  }

  public final int getSelectedIndex() {
    return this.selectedIndex;
  }

  /**
   * Returns the same value as getSelectedIndex.
   */
  public final int getLastSelectedIndex() {
    return this.selectedIndex;
  }

  public final boolean isInside(int x, int y) {
    return this.checked[0][0];
  }

  public final void setListener(SelectionListener listener) {
    this.listener2 = listener;
  }
}
