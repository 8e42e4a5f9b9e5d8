/*
 * Shows a vertically scrolling list of CanvasItem rows inside a framed panel, and handles keys,
 * taps, drags and flings over it. relayout stacks the rows from viewTop plus scrollOffset, which
 * is zero or negative. It sums their heights into contentHeight, clamps the offset and sizes the
 * scroll thumb. paint draws only rows that are in view and have needsRedraw set. Scrolling is
 * either immediate through scrollTo or animated: setTargetOffset stores targetOffset, and onTick
 * moves scrollOffset toward it and runs any fling. While the pressed flag is set, relayout returns
 * at once, so rows are only placed after setPressed(false).
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.GameCanvas;
import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ItemListPanel extends UiWidget {

	private int unusedFlag = 0;
	private String title = "";
	/**
	 * Rows in display order; the initial capacity and the growth step are both 30 elements.
	 */
	private Vector items = new Vector(30, 30);
	/**
	 * Vertical shift applied to all rows; relayout keeps it at 0 or below, and a more negative
	 * value shows rows further down.
	 */
	private int scrollOffset = 0;
	private ValueListener listener = null;
	private int contentHeight = 0;
	private int backColor = 0xccdee9;
	/**
	 * Index into items of the one selected row, or -1 for none.
	 */
	private int selectedIndex = -1;
	/**
	 * Horizontal position of the triangle drawn at the panel top; -1 centres it.
	 */
	private int focusX = -1;
	/**
	 * The toast state is static, so all panels share a single toast; paint shows it while
	 * toastTimer is above zero.
	 */
	private static int toastTimer;
	private static int toastX;
	private static int toastY;
	private static String toastText = null;

    /**
     * Offset that onTick animates scrollOffset toward; equal to scrollOffset when no animation is
     * running.
     */
    private int targetOffset = 0;
	private boolean dragging = false;
	private long dragTime = -1L;
	private int dragStartOffset = 0;
    private static int[] palette;
    private static int paletteSize;
    private static int[] thumbGradientA;
    private static int[] thumbGradientB;
    /**
     * The translucent set by default; relayout switches to the stronger set when the thumb moves,
     * and onTick switches back after thumbFadeTimer runs out.
     */
    private int[] thumbGradient = thumbGradientB;
	private int thumbHeight = 0;
	private int thumbY = 0;
	private int thumbFadeTimer = 0;
	private int flingStep;
	private int flingVelocity = 0;
	private boolean flinging;
	private int lastOffset = 0;
	private boolean touchInside = false;
	/**
	 * Ticks left before onTick clears the fling state when drag events stop arriving from inside
	 * the panel.
	 */
	private int holdCount;
	
	static {
	    palette = (new int[] { 3515105, 11395066, 6988753, 4687289 });
	    paletteSize = palette.length;
	    thumbGradientA = (new int[paletteSize]);
	    thumbGradientB = (new int[paletteSize]);

		// opaque and translucent variants of the scroll bar colors
		int ai[] = new int[palette.length];
		int ai1[] = new int[palette.length];
		for(int i = 0; i < palette.length; i++)
		{
			ai[i] = 0xe0000000 + palette[i];
			ai1[i] = 0x66000000 + palette[i];
		}

		// Both targets have exactly paletteSize entries, so the cycling index copies each color
		// once and its wrap to 0 only happens after the last copy.
		int j = 0;
		for(int k = 0; k < thumbGradientA.length; k++)
		{
			thumbGradientA[k] = ai[j++];
			if(j >= ai.length)
				j = 0;
		}

		j = 0;
		for(int l = 0; l < thumbGradientB.length; l++)
		{
			thumbGradientB[l] = ai1[j++];
			if(j >= ai1.length)
				j = 0;
		}
	}
	/**
	 * Starts with an empty title; the pressed flag stays set, so no layout happens until
	 * setPressed(false).
	 */
	public ItemListPanel() {
		this("");
		setPressed(true);
	}
	public ItemListPanel(String title) {
		setPressed(true);
		setTitle(title);
		// Fills the canvas width and the height between the head banner and a bottom strip of
		// lineHeight.
		setBounds2(0, HeadBanner.headHeight, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight() - HeadBanner.headHeight - UiConfig.lineHeight);
		setPressed(true);
	}
	public final void setBounds2(int posX, int posY, int width, int height){
		super.setBounds(posX, posY, width, height);
	}
	
	/**
	 * Deliberately ignores outside placement; the panel only moves through setBounds2, setSize and
	 * setTitleVisible.
	 */
	public final void setBounds(int posX, int posY, int width, int height){
		return;
	}
	public final void setSize(int width,int height)
	{
		// Treats the given size as the whole screen and keeps the banner and bottom strip out of
		// the panel.
		setBounds2(0, HeadBanner.headHeight, width, height - HeadBanner.headHeight - UiConfig.lineHeight);
		relayout();
	}
	public final void setTitleVisible(boolean titlevisible) {
		if(titlevisible)
		{
			// With true the panel covers the whole canvas; with false it leaves room for the
			// banner and the bottom strip.
			setBounds2(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
		} else
		{
			setBounds2(0, HeadBanner.headHeight, MainMIDLet.getCanvas().getWidth(), 
					MainMIDLet.getCanvas().getHeight() - HeadBanner.headHeight - UiConfig.lineHeight);
		}
		relayout();
	}

	public void setPressed(boolean pressed) {
		super.setPressed(pressed);
		// Setting the flag invalidates each row's buffer and calls its onHide; clearing it lays
		// the rows out again.
		if(pressed){
			for (int i = 0; i < this.items.size(); i++)
			{
				CanvasItem item = (CanvasItem) this.items.elementAt(i);
				item.invalidate();
				item.onHide();
			}
		}
		else {
			this.relayout();
		}
		
	}
	public final void setFocusX(int focusx) {
		this.focusX = focusx;
	}
	public final void setBackColorValue(int backcolor) {
		if(this.backColor == backcolor)
			return;
		this.backColor = backcolor;
		// While pressed the new color is only stored; the rows pick it up in the next relayout.
		if(isPressed())
			return;
		for(int i = this.items.size(); --i >= 0;){
			 CanvasItem canvasitem = (CanvasItem) this.items.elementAt(i);
			 canvasitem.setBackgroundColor(backcolor);
			 // Re-renders only non-hidden rows that overlap the visible band.
			 if(canvasitem.getPosY() < this.viewTop() + this.viewHeight() && canvasitem.getPosY() + canvasitem.getHeight2() > this.viewTop() && canvasitem.isHidden() == false)
				 canvasitem.render();
		}
		
	}
	private int viewTop() {
		// The visible band starts 2 + gap below the panel top and ends 4 pixels above the panel
		// bottom, leaving room for the frame.
		return getPosY() + 2 + gap;
	}
	public final int viewWidth(){
		return getWidth2() - 10;
	}
	private int viewHeight() {
		return (getHeight2() - 2 - gap) - 4;
	}
	public final void paint(Graphics graphics) {
		int clipX = graphics.getClipX();
		int clipY = graphics.getClipY();
		int clipWidth = graphics.getClipWidth();
		int clipHeight = graphics.getClipHeight();
		Graphics gc = null;
		
		CanvasItem arr[] = null;
		// Copies the rows under the vector's lock so the loops below work on a fixed snapshot even
		// if rows are added meanwhile.
		synchronized(this.items){
			arr = new CanvasItem[this.items.size()];
			this.items.copyInto(arr);
		}
		gc = graphics;
		int i = this.getPosY();
		int j = this.getHeight2();
		gc.setColor(0x89badb);
		gc.fillRect(this.getPosX(), this.getPosY(), this.getWidth2(),gap);
		gc.fillRect(this.getPosX(), this.getPosY(), 5, this.getHeight2());
		gc.fillRect((this.getPosX() + this.getWidth2()) - 3, this.getPosY(), 5, this.getHeight2());
		gc.fillRect(this.getPosX(), (this.getPosY() + this.getHeight2()) - 3, this.getWidth2(), 5);
		i += gap;
		j -= gap;
		gc.setColor(this.backColor);
		gc.fillRect(this.getPosX() + 3, i + 1, this.getWidth2() - 6, j - 4);
		gc.setColor(0xf1f1f1);
		GraphicsUtil.drawBorder(gc, this.getPosX() + 2, i, this.getWidth2() - 4, j - 2);
		int k = this.focusX != -1 ? this.focusX : this.getPosX() + this.getWidth2() / 2;
		GraphicsUtil.drawSelectedTriangle(gc, k, this.getPosY(), this.backColor, 0xf1f1f1);
		// Rows are clipped to the inner area between the 5-pixel side frames; the clip is restored
		// before the thumb is drawn.
		graphics.setClip(this.getPosX() + 5, this.viewTop(), this.getWidth2() - 10, this.viewHeight());
		// children of an expanded list get a highlighted border
		int count = 0;
		int listx = 0;
		int listwidth = 0;
		for(int l = 0; l < arr.length; l++)
		{
			CanvasItem  canvasitem1 = arr[l];
			if(canvasitem1.isHidden() == false && canvasitem1.getPosY() < this.viewTop() + this.viewHeight() && canvasitem1.getPosY() + canvasitem1.getHeight2() > this.viewTop() && canvasitem1.needsRedraw)
			{
				canvasitem1.paintSelf(graphics);
				// count is the number of rows still inside the last expanded list; each gets side
				// lines, and the last one (count 1) also gets a bottom edge. Example: a list with
				// itemCount 3 gives its next three rows count 3, 2 and 1.
				if(count > 0)
				{
					int endy = canvasitem1.getPosY() + canvasitem1.getHeight2() - 1;
					if(count == 1)
					{
						for(int j1 = 0; j1 < ExpandableList.highlightColors.length; j1++)
						{
							graphics.setColor(ExpandableList.highlightColors[j1]);
							graphics.drawLine(listx + 3, (endy + 3) - j1, (listx + listwidth) - 4, (endy + 3) - j1);
						}

						graphics.setColor(ExpandableList.highlightColors[0]);
						for(int k1 = 0; k1 < 2; k1++)
						{
							graphics.drawLine((listx + 2) - k1, (endy + 2) - k1, (listx + 2) - k1, (endy + 2) - k1);
							graphics.drawLine((listx + listwidth) - 3 + k1, (endy + 3) - k1, (listx + listwidth) - 3 + k1, (endy + 2) - k1);
						}

					}
					int endx = (listx + listwidth) - 1;
					for(int l1 = 0; l1 < ExpandableList.highlightColors.length; l1++)
					{
						graphics.setColor(ExpandableList.highlightColors[l1]);
						graphics.drawLine(listx + l1, canvasitem1.getPosY(), listx + l1, endy);
						graphics.drawLine(endx - l1, canvasitem1.getPosY(), endx - l1, endy);
					}

				}
			}
			// Decremented for every row, drawn or not, so the count follows row positions rather
			// than painted rows.
			if(count > 0)
				count--;
			if((canvasitem1 instanceof ExpandableList) && ((ExpandableList)canvasitem1).isExpanded())
			{
				count = ((ExpandableList)canvasitem1).itemCount();
				listx = canvasitem1.getPosX();
				listwidth = canvasitem1.getWidth2();
			}
		}

		if(toastText != null && toastTimer > 0)
		{
			// toastY was stored relative to the scroll offset, so adding the current offset makes
			// the toast move with the content.
			int j2 = toastY + this.scrollOffset;
			if(j2 > (this.viewTop() + this.viewHeight()) - rowHeight)
				j2 = (this.viewTop() + this.viewHeight()) - rowHeight;
			int i2 = fontSmall.stringWidth(toastText);
			if(j2 > this.viewTop() + this.viewHeight())
				j2 = this.viewTop() + this.viewHeight();
			graphics.setColor(UiConfig.colorBackground);
			// The bubble is centred on toastX and is as wide as the text plus gap on each side.
			graphics.fillRoundRect((toastX - i2 / 2) - gap, j2 - gap / 2, i2 + (gap << 1), rowHeight, 8, 8);
			graphics.setColor(UiConfig.colorText);
			graphics.drawRoundRect((toastX - i2 / 2) - gap, j2 - gap / 2, i2 + (gap << 1), rowHeight, 8, 8);
			graphics.setColor(UiConfig.colorAccent);
			// Anchor 17 is HCENTER | TOP in MIDP Graphics.
			graphics.drawString(toastText, toastX, j2 + gap / 2, 17);
			// One tick per paint, so a toast lasts 15 repaints after showToast.
			toastTimer--;
		}
        graphics.setClip(clipX, clipY, clipWidth, clipHeight);
		// scroll bar thumb
		if(this.thumbHeight != 0)
		{
			// Draws the thumb one row at a time, paletteSize pixels wide, at the right edge
			// measured from x 0.
			for(int i3 = 0; i3 < this.thumbHeight; i3++)
				graphics.drawRGB(this.thumbGradient, 0, paletteSize, this.getWidth2() - paletteSize, this.thumbY + i3, paletteSize, 1, true);

		}
		
	}
	final void showToast(String s, int x, int y) {
		// Half the bubble width; x is moved so the bubble stays between 0 and the panel's right
		// edge. Example: text 40 wide and gap 4 give 24, so x 10 becomes 24.
		int zoomDiff =  fontSmall.stringWidth(s) / 2 + gap;
		if(x - zoomDiff < 0)
		{
			x = zoomDiff;
		} else
		if(x + zoomDiff > getPosX() + getWidth2())
			x = (getPosX() + getWidth2()) - zoomDiff;
		toastText = s;
		toastX = x;
		toastY = y - scrollOffset;
		toastTimer = 15;
	}

	private void setTargetOffset(int i) {
		// Completes any running animation first, so the new target is measured from where the last
		// one was heading.
		if(scrollOffset != targetOffset)
			scrollOffset = targetOffset;
		targetOffset = i;
		// Jumps that are smaller than 10 pixels are applied at once; larger ones are animated by
		// onTick.
		if(Math.abs(i - scrollOffset) < 10)
		{
			scrollOffset = i;
			relayout();
		}
		
	}
	private void scrollTo(int i) {
		// Skipped until a layout has produced a non-zero contentHeight.
		if(contentHeight == 0)
		{
			return;
		} else
		{
			scrollOffset = i;
			targetOffset = i;
			relayout();
			return;
		}
	}
	public final void relayout() {
		int k = 0;
		int l1 = 0;
		int i2 = 0;
		if(isPressed())
		{
			return;
		}else
		{
			// With no selection, picks the highest index whose enabled flag is set; selectItem
			// keeps that flag on one row only.
			int i = selectedIndex;
			if(i == -1)
			{
				for(int l = items.size(); --l >= 0;)
				{
					CanvasItem canvasitem1 = (CanvasItem)items.elementAt(l);
					if(!canvasitem1.isEnabled())
						continue;
					i = l;
					break;
				}

				selectedIndex = i;
			}
			// Clamps using the previous layout's contentHeight. Example: content 500 and view 200
			// give a lowest offset of -300, so -350 becomes -300; a positive offset or content
			// shorter than the view resets to 0.
			if(contentHeight >= viewHeight() && scrollOffset <= 0)
			{
				if(scrollOffset - viewHeight() < -contentHeight)
				{
					scrollOffset = -contentHeight + viewHeight();
					targetOffset = scrollOffset;
				}
			} else
			{
				scrollOffset = 0;
				targetOffset = 0;
			}
			CanvasItem arr[] = null;
			synchronized(items)
			{
				arr = new CanvasItem[items.size()];
				items.copyInto(arr);
			}
			// Next free y; hidden rows do not advance it.
			int i1 = viewTop() + scrollOffset;
			k = 0;
			i2 = 0;
			int j2 = getWidth2() - 10;
			int k2 = getPosX() + 5;
			int l2 = i1;
			int i3 = 0;
			boolean flag = false;
			// j2 and k2 hold the width and x of the last ExpandableList; i2 counts the rows after
			// it that are still indented, and flag marks an expanded list.
			for(int j = 0; j < arr.length; j++)
			{
				CanvasItem canvasitem = arr[j];
				l1 = 0;
				if(!canvasitem.needsRedraw)
					canvasitem.setBackgroundColor(backColor);
				if(j == 0)
				{
					// A height of 0 is passed to setBounds; the stacking below uses each row's
					// getHeight2 after this call.
					canvasitem.setBounds(getPosX() + 5, i1, getWidth2() - 10, 0);
				} else
				{
					int j1;
					int i4;
					// children of an expandable list are indented inside it
					if(i2 > 0)
					{
						// After the last indented row of an expanded list, an extra gap is added.
						// Example: itemCount 2 gives i2 2, then 1, and the gap follows the second
						// row.
						if(i2 == 1 && flag)
						{
							flag = false;
							l1 = 1;
						}
						j1 = j2 - 4;
						i4 = k2 + 2;
						i2--;
					} else
					{
						j1 = getWidth2() - 10;
						i4 = getPosX() + 5;
					}
					canvasitem.setBounds(i4, l2, j1, 0);
				}
				Image buffer = canvasitem.getBuffer();
				if(canvasitem.getPosY() < viewTop() + viewHeight() && canvasitem.getPosY() + canvasitem.getHeight2() > viewTop() && canvasitem.isHidden() == false)
				{
					// Visible rows are rendered only when they have no buffer yet; rows out of
					// view drop theirs.
					if(buffer == null)
						canvasitem.render();
				} else
				{
					canvasitem.invalidate();
				}
				canvasitem.needsRedraw = true;
				i3 = canvasitem.getHeight2();
				if(canvasitem.isHidden() == false)
				{
					k += i3;
					l2 += i3;
				}
				if(l1 != 0)
				{
					l2 += gap;
					k += gap;
				}
				if(!(canvasitem instanceof ExpandableList))
					continue;
				// Set for every ExpandableList, so the rows after a collapsed list are indented as
				// well; only the extra gap depends on expansion.
				i2 = ((ExpandableList)canvasitem).itemCount();
				j2 = canvasitem.getWidth2();
				k2 = canvasitem.getPosX();
				if(((ExpandableList)canvasitem).isExpanded())
					flag = true;
			}

		}
		// When contentHeight is 0, the thumb fields keep their previous values.
		contentHeight = k;
		if(contentHeight != 0)
		{
			int height = viewHeight();
			int top = viewTop();
			if(contentHeight < height)
			{
				thumbHeight = 0;
				return;
			}
			k = thumbY;
			// Thumb size and position are the view's share of the content. Example: view 200,
			// content 800 and offset -300 give a 50-pixel thumb at top + 75.
			thumbHeight = (height * height) / contentHeight;
			thumbY = top - (scrollOffset * height) / contentHeight;
			if(thumbY < top)
				thumbY = top;
			else if(thumbY + thumbHeight > top + height)
				thumbY = (top + height) - thumbHeight;
			// Any thumb movement shows the stronger colors and restarts the five-tick fade.
			if(k != thumbY)
			{
				if(thumbFadeTimer <= 0)
					thumbGradient = thumbGradientA;
				thumbFadeTimer = 5;
			}
		}
		
	}
	/**
	 * Only lasts until the next relayout that runs, which recomputes contentHeight from the rows.
	 */
	public final void addContentHeight(int i) {
		contentHeight += i;
	}
	public final void scrollToItem(CanvasItem canvasitem) {
		// Aims to put the row's top edge at the top of the visible band.
		setTargetOffset(scrollOffset - (canvasitem.getPosY() - viewTop()));
	}
	/**
	 * Runs after a drag or fling stops, and moves the selection onto a row that is mostly visible
	 * if the current one is cut off.
	 */
	private void moveSelectedItem() {
		int i = -1;
		int k = this.selectedIndex;
		if (k == -1) {
			return;
		} else {
			CanvasItem canvasitem = (CanvasItem) this.items
					.elementAt(k);
			int j = canvasitem.getHeight2();
			canvasitem.applyFocus(false);
			// i is the height change of the selected row when its focus is removed; the forward
			// search uses it to judge rows by their unfocused height.
			i = canvasitem.getHeight2() - j;
			canvasitem.applyFocus(true);
			// Case 1: the selected row starts inside the view but runs past its bottom; the search
			// walks back from it.
			if (canvasitem.getPosY() + canvasitem.getHeight2() > this
					.viewTop()
					+ this.viewHeight()
					&& canvasitem.getPosY() > this.viewTop()) {
				for (int i1 = k; i1 >= 0; i1--) {
					CanvasItem canvasitem1 = (CanvasItem) this.items
							.elementAt(i1);
					boolean flag = canvasitem1.isEnabled();
					// Each candidate is measured with focus applied, and on rejection it gets back
					// the focus it had before.
					canvasitem1.applyFocus(true);
					if (canvasitem1.getPosY() + canvasitem1.getHeight2() > this
							.viewTop()
							+ this.viewHeight() + 5
							|| !canvasitem1.isVisible()
							|| canvasitem1.isHidden()) {
						canvasitem1.applyFocus(flag);
						continue;
					}
					this.selectItem(canvasitem1);
					if (this.listener != null
							&& canvasitem1.isVisible())
						this.listener.onValueChanged(canvasitem1);
					this.relayout();
					break;
				}
			} else if (canvasitem.getPosY() < this.viewTop()
					&& canvasitem.getPosY() + canvasitem.getHeight2() < this
							.viewTop()
							+ this.viewHeight()) {
				// Case 2: the selected row starts above the view but ends inside it; the search
				// walks forward.
				for (int k1 = k; k1 < this.items.size(); k1++) {
					CanvasItem canvasitem2 = (CanvasItem) this.items
							.elementAt(k1);
					boolean flag1 = canvasitem2.isEnabled();
					canvasitem2.applyFocus(true);
					if (canvasitem2.getPosY() + i < this.viewTop() - 5
							|| !canvasitem2.isVisible()
							|| canvasitem2.isHidden()) {
						canvasitem2.applyFocus(flag1);
						continue;
					}
					this.selectItem(canvasitem2);
					if (this.listener != null
							&& canvasitem2.isVisible())
						this.listener.onValueChanged(canvasitem2);
					this.relayout();
					break;
				}
			}
		}
		
	}
	public final void ensureVisible(CanvasItem canvasitem) {
		if(canvasitem == null)
		{
			scrollTo(0);
			return;
		}
		// Compares with the panel top posY rather than viewTop, and only ever scrolls down to
		// reveal rows above it.
		if(canvasitem.getPosY() < posY)
			scrollTo(scrollOffset + (posY - canvasitem.getPosY()));
	}
	/**
	 * Returns true when the panel did not use the key, that is for unknown keys or for previous at
	 * the very top.
	 */
	public final boolean handleKey(int i) {
		int j = 0;
		int j4 = 0;
		int j5 = this.selectedIndex;
		if(j5 >= 0)
		{
			CanvasItem canvasitem = (CanvasItem)items.elementAt(j5);
			j = canvasitem.getPosY();
			j4 = j + canvasitem.getHeight2();
			// The selected row sees the key first when any part of it is on screen.
			if(j < viewTop() + viewHeight() && j4 >= viewTop())
			{
				int i4 = canvasitem.getHeight2();
				// A false return from the row means it used the key; the panel then only tidies up
				// its layout and returns false.
				if(!canvasitem.handleKey(i))
				{
					if(canvasitem.canScroll())
						canvasitem.render();
					// Relayout is needed only when the row changed height and snapIntoView started
					// no scroll.
					if(!snapIntoView() && i4 != canvasitem.getHeight2())
						relayout();
					return false;
				}
			}
		}
		boolean flag1 = false;
		CanvasItem canvasitem1 = null;
		int k4 = -1;
		switch(i)
		{
		case 4096: // previous item
			// When the selected row's top is above the view, the panel scrolls up three rows
			// before it moves the selection.
			if(j < viewTop())
			{
				setTargetOffset(scrollOffset + tripleRowHeight);
				break;
			}
			// Picks the nearest earlier row that is visible, not hidden and not fully above the
			// view.
			for(int j3 = j5 - 1; j3 >= 0; j3--)
			{
				canvasitem1 = (CanvasItem)items.elementAt(j3);
				if(!canvasitem1.isVisible() || canvasitem1.isHidden() || canvasitem1.getPosY() + canvasitem1.getHeight2() < viewTop())
					continue;
				k4 = j3;
				break;
			}

			if(k4 >= 0)
			{
				this.selectItem(canvasitem1);
				// Leaves one row of space above the new selection. Example: top at viewTop + 5
				// with rowHeight 20 gives k3 = -15, so the offset grows by 15 and the row moves to
				// viewTop + 20. Rows taller than the view only move by two rows.
				if(canvasitem1.getPosY() < viewTop() + rowHeight)
				{
					int k3;
					if(canvasitem1.getHeight2() > viewHeight())
						k3 = -doubleRowHeight;
					else
						k3 = (canvasitem1.getPosY() - rowHeight) - viewTop();
					setTargetOffset(scrollOffset - k3);
				}	
			}else {
				if(scrollOffset != 0)
				{
					setTargetOffset(scrollOffset + tripleRowHeight);
					break;
				}
				// Already at the top with nothing earlier, so the key is left to the caller.
				flag1 = true;
				
			}
			
			break;
		case 32768: // next item
			// Mirrors the previous-item case: it scrolls first when the selected row's bottom is
			// below the view, then searches forward.
			if(j4 > viewTop() + viewHeight())
			{
				setTargetOffset(scrollOffset - tripleRowHeight);
				break;
			}
			for(int l3 = j5 + 1; l3 < items.size(); l3++)
			{
				canvasitem1 = (CanvasItem)items.elementAt(l3);
				if(!canvasitem1.isVisible() || canvasitem1.isHidden() || canvasitem1.getPosY() >= viewTop() + viewHeight())
					continue;
				k4 = l3;
				break;
			}

			if(k4 >= 0)
			{
				this.selectItem(canvasitem1);
				if(canvasitem1.getPosY() + canvasitem1.getHeight2() + rowHeight > viewTop() + viewHeight())
				{
					int l4;
					if(canvasitem1.getHeight2() > viewHeight())
						l4 = doubleRowHeight;
					else
						l4 = (canvasitem1.getPosY() + canvasitem1.getHeight2() + rowHeight - viewTop() - viewHeight());
					setTargetOffset(scrollOffset - l4);
				}
			}else {
				// At the end of the list this still asks to scroll; relayout clamps the offset to
				// the content.
				setTargetOffset(scrollOffset - tripleRowHeight);
			}
			
			break;
		default:
			{
				flag1 = true;
				break;
			}
		}
		// The listener hears only real selection changes from the two arrow keys.
		if(j5 != k4 && k4 != -1 && listener != null)
			listener.onValueChanged(canvasitem1);
			
		return flag1;
		
	}
	public final CanvasItem getSelectedItem() {
		int i = selectedIndex;
		return i != -1 ? (CanvasItem)items.elementAt(i) : null;
	}
	public final int getSelectedIndex(){
		return selectedIndex;
	}
	public final String getTitle(){
		return title;
	}
	public final void setTitle(String s) {
		// Titles longer than 11 characters keep 10 and get "..". Example: "Settings panel" becomes
		// "Settings p..".
		if(s.length() > 11)
			s = new StringBuffer(String.valueOf(s.substring(0, 10))).append("..").toString();
		title = s;
	}
	/**
	 * Makes this panel the row's listener without laying it out; appendItem and addItems also call
	 * relayout.
	 */
	public final void addItem(CanvasItem canvasitem) {
		this.items.addElement(canvasitem);
		canvasitem.setListener(this);
	}
	public final void appendItem(CanvasItem canvasitem) {
		addItem(canvasitem);
		relayout();
	}
	public final void addItems(CanvasItem aitem[]) {
		for(int i = 0; i < aitem.length; i++)
			addItem(aitem[i]);
		relayout();
	}
	public final Vector getItems() {
		// The live vector; clearItems replaces it, so callers holding this reference keep the old
		// rows.
		return items;
	}
	public final void clearItems() {	
		Vector vector;
		vector = items;
		// A new vector is used so the old rows can be invalidated after they are no longer shown.
		items = new Vector();
		selectedIndex = -1;
		for(int i = 0; i < vector.size(); i++)
		{
			CanvasItem canvasitem = (CanvasItem)vector.elementAt(i);
			canvasitem.invalidate();
		}
		scrollTo(0);
		
	}
	public final void setListener(ValueListener valuelistener) {
		listener = valuelistener;
	}
	public final void onPointerPressed(int x, int y) {
		if(!containsPoint(x, y))
		{
			return;
		} else
		{
			int i1 = selectedIndex;
			for(int i = 0; i < items.size(); i++)
			{
				CanvasItem canvasitem = (CanvasItem)items.elementAt(i);
				// A row matches only when y lies strictly between its top and bottom edges; hidden
				// rows are skipped.
				if(canvasitem.isHidden() || y >= canvasitem.getPosY() + canvasitem.getHeight2() || y <= canvasitem.getPosY())
					continue;
				// The first matching row that is not visible ends the search without a selection.
				if(!canvasitem.isVisible())
				{
					break;
				} else
				{
					if(listener != null)
						listener.onValueChanged(canvasitem);
					// A tap on the selected row passes the coordinates to its onSizeChanged;
					// another row is selected, and scrollable rows get the coordinates and a
					// render first.
					if(i1 == i)
					{
						canvasitem.onSizeChanged(x, y);
						break;
					} else
					{
						if(canvasitem.canScroll())
						{
							canvasitem.onSizeChanged(x, y);
							canvasitem.render();
						}
						selectItem(canvasitem);
						break;
					}
				}
			}

			return;
		}
		
	}
	public final void selectItem(CanvasItem canvasitem) {
		if(canvasitem.isVisible())
		{
			// Clears the enabled flag on every row so that only the chosen row keeps it; relayout
			// relies on that flag to find the selection.
			for(int i = 0; i < items.size(); i++)
				if(((CanvasItem)items.elementAt(i)).isEnabled())
					((CanvasItem)items.elementAt(i)).setEnabled(false);
			canvasitem.setEnabled(true);
			// indexOf gives -1 for a row that is not in the list.
			selectedIndex = items.indexOf(canvasitem);
			relayout();
		}
		
	}
	/**
	 * Moves to the next visible ChoiceMenu and scrolls so one row of space stays below it. Returns
	 * true when none exists, after it scrolls down three rows.
	 */
	public final boolean selectNextOfType()  {
		int i = -1;
		CanvasItem canvasitem = null;
		for(int k = selectedIndex + 1; k < items.size(); k++)
			if(!((canvasitem = (CanvasItem)items.elementAt(k)) instanceof ChoiceMenu) || !canvasitem.isVisible() || canvasitem.isHidden())
			{
				continue;
			} else
			{
				i = k;
				break;
			}

		if(i >= 0){
			selectItem(canvasitem);
			if(canvasitem.getPosY() + canvasitem.getHeight2() + rowHeight > viewTop() + viewHeight()) {
				int l = 0;
				if(canvasitem.getHeight2() > viewHeight())
					l = doubleRowHeight;
				else
					l = (canvasitem.getPosY() + canvasitem.getHeight2() + rowHeight - viewTop()) - viewHeight();
				setTargetOffset(scrollOffset - l);
			}
			return false;
		}
		else{
			setTargetOffset(scrollOffset - tripleRowHeight);
			return true;
		}
		
	}
	/**
	 * Reverse of selectNextOfType: it finds the previous visible ChoiceMenu or scrolls up three
	 * rows and returns true.
	 */
	public final boolean selectPrevOfType()  {
		int i = -1;
		CanvasItem canvasitem = null;
		for(int k = selectedIndex - 1; k >= 0; k--)
			if(!((canvasitem = (CanvasItem)items.elementAt(k)) instanceof ChoiceMenu) || !canvasitem.isVisible() || canvasitem.isHidden())
			{
				continue;
			} else
			{
				i = k;
				break;
			}

		if(i >= 0)
		{
			selectItem(canvasitem);
			if(canvasitem.getPosY() < viewTop() + rowHeight)
			{
				int l = 0;
				if(canvasitem.getHeight2() > viewHeight())
					l = -doubleRowHeight;
				else
					l = (canvasitem.getPosY() - rowHeight) - viewTop();
				setTargetOffset(scrollOffset - l);
			}
			return false;
		}
		else
		{
			setTargetOffset(scrollOffset + tripleRowHeight);
			return true;
		}

		
	}
	public final void removeItem(CanvasItem canvasitem) {
		if(canvasitem != null){
			if(items.contains(canvasitem))
				items.removeElement(canvasitem);	
			// The index is reset only when it falls off the end; no relayout happens here.
			if(selectedIndex >= items.size())
				selectedIndex = -1;
		}
		
		
	}
	/**
	 * Returns 0 for the first row and also for null or absent rows.
	 */
	public final int indexOfItem(CanvasItem canvasitem) {
		int i = 0;
		if(canvasitem != null)
				if(items.contains(canvasitem))
					i = items.indexOf(canvasitem);
		return i;
		
	}
	public final void onPointerReleased() {
		
		if(dragging){
			dragging = false;
			// A fling starts only if the smoothed velocity is above 2 and the drag moved more than
			// three rows; otherwise the selection is moved onto a row in view.
			if(Math.abs(flingVelocity) > 2 && Math.abs(dragStartOffset - scrollOffset) > rowHeight * 3)
				flinging = true;
			else{
				flingVelocity = 0;
				dragTime = -1L;
				moveSelectedItem();
			}
			// The fling slows by an eighth of its start speed each tick, at least 1. Example:
			// velocity 40 gives step 5, and -20 gives -3, so velocity always moves toward zero.
			flingStep = flingVelocity >> 3;
			if(flingStep == 0)
				flingStep = 1;
			
		}else
			snapIntoView();
		
	}
	/**
	 * Scrolls the selected row fully into view when only one edge is cut off. It returns true only
	 * then; rows taller than the view are aligned to the top but return false.
	 */
	private boolean snapIntoView() {
		boolean flag = false;
		int l1 = this.selectedIndex;
		if(l1 == -1)
		{
			return flag;
		} else
		{
			CanvasItem canvasitem = (CanvasItem)items.elementAt(l1);
			int j = canvasitem.getPosY();
			int k = j + canvasitem.getHeight2();
			if(canvasitem.getHeight2() < viewHeight())
			{
				if(j < viewTop() && k >= viewTop())
				{
					setTargetOffset(scrollOffset - (canvasitem.getPosY() - viewTop()));
					return true;
				}
				else if(k > viewTop() + viewHeight() && j < viewTop() + viewHeight())
				{
					// j becomes how far the row's bottom overhangs the view, and the offset is
					// reduced by that much.
					j += canvasitem.getHeight2();
					j -= viewTop() + viewHeight();
					setTargetOffset(scrollOffset - j);
					return true;
				}
			} else
			{
				setTargetOffset(scrollOffset - (canvasitem.getPosY() - viewTop()));
			}
			return flag;
		}	
	}
	public final void onPointerDragged(int x, int y) {
		long now = System.currentTimeMillis();
		// A new drag stops any fling that is running.
		if(flinging)
		{
			flinging = false;
			flingVelocity = 0;
			dragTime = -1L;
		}
		if(!dragging) {
			dragStartOffset = scrollOffset;
			dragTime = now;
			lastOffset = scrollOffset;
		}
		dragging = true;
		if(x >= getPosX() && x <= getPosX() + getWidth2() && y >= getPosY() && y <= getPosY() + getHeight2())
		{
			touchInside = true;
			// Measures the offset change made by the previous drag event, because lastOffset is
			// updated before this event scrolls.
			int offsetDiff = scrollOffset - lastOffset;
			int dt;
			if((dt = (int)(now - dragTime)) != 0)
			{
				// Division binds tighter than the shift, so this is offsetDiff shifted left by 10
				// / dt. Example: dt 20 ms gives a shift of 0 and fling equal to offsetDiff.
				int fling = offsetDiff << 10 / dt;
				// Moves the velocity halfway toward the new sample to smooth it.
				flingVelocity += (fling - flingVelocity) / 2;
			}
			lastOffset = scrollOffset;
			dragTime = now;
			// GameCanvas.pointerDownY holds the last pointer y, so each event scrolls by the
			// finger's movement since the previous event.
			int diffy = y - GameCanvas.pointerDownY;
			scrollTo(scrollOffset + diffy);
			GameCanvas.pointerDownY = y;
			return;
		}
		
	}
	public final void onTick() {
		// A drag whose events keep coming from outside the panel clears the fling state after two
		// ticks.
		if(dragging)
			if(touchInside)
			{
				holdCount = 2;
			} else
			{
				holdCount--;
				if(holdCount <= 0){
					resetFling();
					
				}
			}
		touchInside = false;
		int diff;
		if((diff = targetOffset - scrollOffset) != 0)
		{
			// Covers half the remaining distance per tick, capped at 80 pixels. Example: 300 to go
			// moves 80, and at 9 to go it snaps to the target.
			int step = (targetOffset - scrollOffset) / 2;
			if(step > 80)
				step = 80;
			else
			if(step < -80)
				step = -80;
			scrollOffset += step;
			if(Math.abs(diff) < 10)
				scrollOffset = targetOffset;
			relayout();
		}
		if(flinging)
		{
			scrollTo(scrollOffset + flingVelocity);
			flingVelocity -= flingStep;
			// The fling stops once the next decrement would reach or pass zero, and the selection
			// is then moved onto a visible row.
			if(Math.abs(flingVelocity) <= Math.abs(flingStep))
			{
				resetFling();
				moveSelectedItem();
			}
		}
		// The fade pauses during a drag, so the thumb stays strong while the finger is down.
		if(thumbFadeTimer > 0 && !dragging)
		{
			thumbFadeTimer--;
			if(thumbFadeTimer <= 0)
				thumbGradient = thumbGradientB;
		}
		
	}
	private void resetFling() {
		flinging = false;
		flingVelocity = 0;
		dragTime = -1L;	
	}
	public final boolean isDragging() {
		return dragging;
	}
	public final void stopFling() {
		if(flinging)
			resetFling();	
	}
	/**
	 * Toggles the ExpandableList that owns the selected row: the list row itself or one of the
	 * itemCount rows after it. Example: a list at index 2 with itemCount 3 is toggled from rows 2
	 * to 5, and row 6 does nothing.
	 */
	public final void activateSelected() {
		ExpandableList canvasitem = null;
		int j = -1;
		for(int k = 0; k < items.size(); k++)
		{
			CanvasItem canvasitem3 = (CanvasItem)items.elementAt(k);
			if(canvasitem3 instanceof ExpandableList)
			{
				canvasitem = (ExpandableList)canvasitem3;
				j = canvasitem.itemCount();
			}
			// j counts down the rows left inside the last list; -1 means the walk is past it.
			if(k != selectedIndex)
			{
				if(j >= 0)
					j--;
				continue;
			}
			// toggle the expandable list that owns the selected row
			if(j >= 0 && canvasitem.isVisible())
			{
				selectItem(canvasitem);
				boolean flag = canvasitem.isExpanded();
				canvasitem.setExpanded(!flag);
				// When collapsing, the list row is scrolled to the top of the view.
				if(flag)
					scrollToItem(canvasitem);
				canvasitem.render();
			}
			return;
		}

	}
}
