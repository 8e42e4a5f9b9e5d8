/*
 * Lays out child canvas items at fixed offsets inside one scrolling item and moves keyboard and
 * pointer focus among the children added as focusable. Each focusable child gets a row in
 * focusTable that points at its slot in children, so focusIndex selects a row, not a child. Keys
 * go first to the focused child, and the group uses a key for navigation only when the child
 * passes it back; navigation then walks the table by group and by position within a group.
 * delegateFocus decides whether children are focused through setEnabled or applyFocus, and painted
 * through paintSelf or paintContent.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class FocusGroup extends CanvasItem
{
  private CanvasItem[] children;
  // one row per focusable child: child index, group id, position inside the group
  private int[][] focusTable;
  private int focusCount;
  /**
   * Stays -1 only while no focusable child has been added; the first addFocusableChild sets it to
   * 0, and setFocusIndex relies on that when it reads the old row.
   */
  private int focusIndex = -1;
  private int childCount = 0;
  /**
   * Largest child bottom edge seen so far, reported as this item's height.
   */
  private int contentHeight = 0;
  private boolean pressed = false;
  private boolean delegateFocus = false;

  public FocusGroup()
  {
    // The no-argument form delegates focus and painting to the children's own setEnabled and
    // paintSelf.
    this(true);
  }

  protected final void setListener(ItemListPanel listener)
  {
    for (int i = this.childCount; --i >= 0; )
      this.children[i].setListener(listener);
    super.setListener(listener);
  }

  public final void setBackgroundColor(int color)
  {
    super.setBackgroundColor(color);
    for (int i = this.childCount; --i >= 0; )
      this.children[i].setBackgroundColor(color);
  }

  FocusGroup(boolean delegateFocus)
  {
    this.children = new CanvasItem[5];
    this.focusTable = new int[5][3];
    this.delegateFocus = delegateFocus;
  }

  public final void addChild(CanvasItem child, int x, int y, int width)
  {
    if (child == null)
      return;
    // Identity check, so the same item cannot take two slots, while equal but distinct items are
    // accepted; a null child was already ignored silently above.
    for (int i = 0; i < this.childCount; i++)
      if (child == this.children[i])
        throw new IllegalArgumentException("duplicate apeend");
    // Height is passed as 0; the child's own getHeight2 is read afterwards to extend
    // contentHeight.
    child.setBounds(x, y, width, 0);
    if (this.childCount == this.children.length)
    {
      // Grows by five slots at a time.
      CanvasItem[] grown = new CanvasItem[this.childCount + 5];
      System.arraycopy(this.children, 0, grown, 0, this.childCount);
      this.children = grown;
    }
    this.children[this.childCount] = child;
    this.childCount += 1;
    int bottom = child.getPosY() + child.getHeight2();
    if (bottom > this.contentHeight)
      this.contentHeight = bottom;
  }

  public final void addFocusableChild(CanvasItem child, int x, int y, int width, int group)
  {
    if (this.focusCount == this.focusTable.length)
    {
      int[][] grown = new int[this.focusCount + 5][3];
      System.arraycopy(this.focusTable, 0, grown, 0, this.focusCount);
      this.focusTable = grown;
    }
    // Read before addChild below increments childCount, so the row points at the slot the child is
    // about to take.
    this.focusTable[this.focusCount][0] = this.childCount;
    this.focusTable[this.focusCount][1] = group;
    // Position counts earlier rows of the same group, e.g. the third focusable child added to
    // group 2 gets position 2.
    int position = 0;
    for (int i = 0; i < this.focusCount; i++)
      if (this.focusTable[i][1] == group)
        position++;
    this.focusTable[this.focusCount][2] = position;
    if (this.focusIndex < 0)
      this.focusIndex = 0;
    this.focusCount += 1;
    addChild(child, x, y, width);
    child.setVisible(true);
  }

  public final int getChildCount()
  {
    return this.childCount;
  }

  public int getHeight2()
  {
    return this.contentHeight;
  }

  public final boolean canScroll()
  {
    return true;
  }

  public final void render()
  {
    // Children render only in delegating mode.
    if (!this.delegateFocus)
      return;
    for (int i = 0; i < this.childCount; i++)
      this.children[i].render();
  }

  public final void invalidate()
  {
    for (int i = 0; i < this.childCount; i++)
      this.children[i].invalidate();
    super.invalidate();
  }

  public void paintContent(Graphics graphics)
  {
    int offsetX = getPosX();
    int offsetY = getPosY();
    // Children hold coordinates relative to this group, so the graphics origin moves to the
    // group's corner and is moved back after the loop.
    graphics.translate(offsetX, offsetY);
    for (int i = 0; i < this.childCount; i++)
    {
      if ((this.children[i] == null) || (this.children[i].isHidden()))
        continue;
      if (this.delegateFocus)
        this.children[i].paintSelf(graphics);
      else
        this.children[i].paintContent(graphics);
    }
    graphics.translate(-offsetX, -offsetY);
  }

  public final void onSizeChanged(int pointerX, int pointerY)
  {
    // Treats the arguments as a pointer position: it converts them to group-local coordinates and
    // hit-tests only focusable children in table order, so the first match wins and a miss does
    // nothing.
    int localX = pointerX - getPosX();
    int localY = pointerY - getPosY();
    int focusedChild = -1;
    if (this.focusIndex != -1)
      focusedChild = this.focusTable[this.focusIndex][0];
    for (int i = 0; i < this.focusCount; i++)
    {
      int child = this.focusTable[i][0];
      // Strict comparisons leave out a child's left and top edges: with posX 10 and width 20, only
      // localX 11 to 29 hits.
      if ((this.children[child].getPosX() >= localX) || (localX >= this.children[child].getPosX() + this.children[child].getWidth2()) || (this.children[child].getPosY() >= localY) || (localY >= this.children[child].getPosY() + this.children[child].getHeight2()))
        continue;
      // A tap on the already focused child is forwarded to it while the group is enabled, and
      // otherwise only enables that child; a tap on any other child only moves focus.
      if (focusedChild == child)
      {
        if (isEnabled())
          this.children[child].onSizeChanged(localX, localY);
        else
          this.children[child].setEnabled(true);
        return;
      }
      setFocusIndex(i);
      return;
    }
  }

  public final boolean handleKey(int keyCode)
  {
    int index = this.focusIndex;
    if (index == -1)
      return true;
    // The focused child sees the key first, and a false result ends handling here; only a true
    // result lets the group try to move focus. A successful move also returns false, while no
    // possible move returns true.
    boolean handled = this.children[this.focusTable[this.focusIndex][0]].handleKey(keyCode);
    if (!handled)
      return false;
    int group = this.focusTable[this.focusIndex][1];
    int column = this.focusTable[this.focusIndex][2];
    switch (keyCode)
    {
    // From row 4 (group 1, position 2), with rows 2 and 3 also in group 1, the search skips both
    // and stops at row 1 if that row is in another group at position 2 or lower.
    case 4096:
      // nearest earlier entry of another group that is not past the current position
      do
      {
        if (--index < 0)
          return true;
      }
      while ((this.focusTable[index][1] == group) || (this.focusTable[index][2] > column));
      setFocusIndex(index);
      handled = false;
      break;
    // Previous row of the same group.
    case 8192:
      do
      {
        if (--index < 0)
          return true;
      }
      while (this.focusTable[index][1] != group);
      setFocusIndex(index);
      handled = false;
      break;
    // Next row of the same group.
    case 16384:
      do
      {
        index++;
        if (index >= this.focusCount)
          return true;
      }
      while (this.focusTable[index][1] != group);
      setFocusIndex(index);
      handled = false;
      break;
    // With rows 0-1 in group 0 and rows 2-4 in group 1 at positions 0-2, a press on row 1
    // (position 1) skips to row 2, steps past positions 0 and 1, stops at row 4, and so focuses
    // row 3.
    case 32768:
      do
      {
        index++;
        if (index >= this.focusCount)
          return true;
      }
      while (this.focusTable[index][1] == group);
      // last entry of the next group that is not past the current position
      int nextGroup = this.focusTable[index][1];
      while ((index < this.focusCount) && (this.focusTable[index][1] == nextGroup) && (this.focusTable[index][2] <= column))
        index++;
      setFocusIndex(index - 1);
      handled = false;
      break;
    default:
      break;
    }
    return handled;
  }

  public final void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    // The group's enabled state reaches only the focused child, through the same method
    // setFocusIndex uses for this mode.
    if (this.focusIndex != -1)
      if (this.delegateFocus)
        this.children[this.focusTable[this.focusIndex][0]].setEnabled(enabled);
      else
        this.children[this.focusTable[this.focusIndex][0]].applyFocus(enabled);
  }

  /**
   * Moves only the focus marker; unlike setFocusIndex it does not notify the old or new child.
   * Throws if the item is not a focusable child.
   */
  public final void setFocusedChild(CanvasItem child)
  {
    for (int i = 0; i < this.focusCount; i++)
      if (this.children[this.focusTable[i][0]] == child)
      {
        this.focusIndex = i;
        return;
      }
    throw new IllegalArgumentException();
  }

  private void setFocusIndex(int index)
  {
    if ((index < 0) || (index >= this.focusCount))
      throw new IllegalArgumentException();
    // Selecting the current row again does nothing, so the child is not switched off and on.
    if (this.focusIndex == index)
      return;
    int child = this.focusTable[index][0];
    if (this.delegateFocus)
    {
      // The old child is switched off before the new one is switched on; focusIndex is updated
      // last because the old row is read here.
      this.children[this.focusTable[this.focusIndex][0]].setEnabled(false);
      this.children[child].setEnabled(true);
    }
    else
    {
      this.children[this.focusTable[this.focusIndex][0]].applyFocus(false);
      this.children[child].applyFocus(true);
    }
    this.focusIndex = index;
  }
}
