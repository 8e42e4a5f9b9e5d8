/*
 * Draws a horizontal row of numbered page labels from 1 to itemCount, showing a sliding window of
 * them, and, when paging is on, a link line above it with "下一页" and "上一页". Focus is either on the
 * link line (focusMode 0, arrowFocus choosing the link) or on the number row (focusMode 1,
 * selectedIndex as the cursor). Key codes go to handleKey, and onSizeChanged turns a point into
 * the same key actions. Activating a label or link moves selectedIndex and calls the listener's
 * onSelect(this, 0), while committedIndex, the page drawn as current, changes only through
 * setSelectedIndex.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/*
 * ページ番号の選択リストと「下一页」「上一页」リンク
 */

public final class PagedSelector extends CanvasItem {
	
	/**
	 * Cursor position in the number row; it differs from committedIndex while the user is
	 * browsing.
	 */
	private int selectedIndex = 0;
	private int itemCount = 0;
	private int topIndex = 0;
	/**
	 * Equals the smaller of maxVisible and itemCount, e.g. 3 items with maxVisible 5 gives 3 rows.
	 */
	private int visibleRows = 0;
	private int maxVisible = 0;
	private SelectionListener listener5 = null;
	private String[] labels = null;
	private String totalText;
	
	// 0: hasNext/hasPrev,  1: 展開されたリスト
	private int focusMode = 1;
	/**
	 * 0 selects the "下一页" link and 1 selects "上一页"; handleKey keeps it in that range.
	 */
	private int arrowFocus = 0;
	private boolean dark = false;
	private boolean paged = false;
	/**
	 * Width of three digits in fontSmall, used as the fixed column width of every label and as the
	 * gap between the two links.
	 */
	private static int digitWidth = fontSmall.stringWidth("000");
	private int committedIndex = 0;
	private String counterText = "";
	private boolean showCounter = true;
	
	public PagedSelector(int itemCount, int maxVisible) {				
		this.itemCount = itemCount;
		this.maxVisible = maxVisible;
		if(( maxVisible) > ( itemCount )) {
			visibleRows = itemCount;
		} else {
			visibleRows = maxVisible;
		}				
		
		this.totalText = String.valueOf(itemCount);
		labels = new String[itemCount];
		for (int i=0; i<itemCount; i++) labels[i] = String.valueOf(i+1);	
		// enablePaging returns early when there is at most one item, so such a selector keeps
		// focus on the list with no link line.
		enablePaging(true);
	}

   
	public final void setDark(boolean dark) {
		this.dark = dark;
	}

  
	public final void enablePaging(boolean paged) {
		if (itemCount <= 1) return;
		focusMode = paged ? 0 : 1;
		this.paged = paged;
	}

   
	public final boolean canScroll() {
		return true;
	}

  
	public final void render() {
		buffer = null;
	}
   
	public final void paintContent(Graphics g) {
		if(itemCount == 0){
			return;
		}

		int linkColor;
		int infoColor;
		int textColor;
		int value_of_currentDate;
		if (dark) {
			textColor = linkColor = infoColor = 0x7BAAC8;
		} else {
			textColor = linkColor = infoColor = 0x014B90;
		}
		int cx = getPosX();
		int cy = getPosY() + gap;
	
		if (paged && itemCount > 1) {
			int tagCx = getPosX() + gap;
			int titleCx   = tagCx;
			int titleTy  = cy;
			int titleW   = fontSmall.stringWidth("下一页");
			int timeStrW = digitWidth;
			
			int titleTextColor;
			int timeTextColor;
			
			if (dark) {
				titleTextColor = 0x7BAAC8;
				timeTextColor = 0;
			} else {
				titleTextColor = 0x014B90;
				timeTextColor = 0x014B90;
			}
			
			if (focusMode == 0 && this.isEnabled()) {
				if (arrowFocus == 1) {
				// Shifts the focus box to the second link, which is drawn at tagCx + titleW +
				// digitWidth.
				titleCx += titleW + timeStrW;
			}
			drawButton(g, titleCx - 2, titleTy, titleW + 4);}
		
			// 下一页
			if (committedIndex < itemCount - 1 ) {
				if (arrowFocus == 0 && focusMode == 0 && this.isEnabled()) {
					g.setColor(timeTextColor);
				} else {
					g.setColor(titleTextColor);
				}
			} else {
				g.setColor(0x96A4B6);
			}
			g.drawString("下一页", tagCx, titleTy, 0);
			titleCx = tagCx + titleW;
			
			// 上一页
			if (committedIndex > 0 ) {
				if (arrowFocus == 1 && focusMode == 0) {
					g.setColor(timeTextColor);
				} else {
					g.setColor(titleTextColor);
				}
			} else {
				g.setColor(0x96A4B6);
			}
			g.drawString("上一页", titleCx + digitWidth, titleTy, 0);
		
			cy += rowHeight;
		}

		g.setColor(linkColor);
		// Draws a small left-pointing triangle when the window is scrolled; cx ends at posX + 10,
		// the same offset onSizeChanged uses for the first label.
		if (topIndex != 0){
			cx += 3;
			g.drawLine(cx,cy+rowHeight/2, getPosX()+3, cy+rowHeight/2);
			g.drawLine(++cx, cy+rowHeight/2-1, getPosX()+3+1, cy+rowHeight/2+1);
			g.drawLine(++cx, cy+rowHeight/2-2, getPosX()+3+2, cy+rowHeight/2+2);
			g.drawLine(++cx, cy+rowHeight/2-3, getPosX()+3+3, cy+rowHeight/2+3);
			
			cx +=4;
		}	

		if (itemCount > maxVisible) {
			// The right-pointing triangle appears only while the last item is outside the window.
			if (topIndex != itemCount-visibleRows ) {
				g.drawLine(cx+(maxVisible*digitWidth)+3+3, cy+rowHeight/2, cx+(maxVisible*digitWidth)+3+3, cy+rowHeight/2);
				g.drawLine(cx+(maxVisible*digitWidth)+3+2, cy+rowHeight/2-1, cx+(maxVisible*digitWidth)+3+2, cy+rowHeight/2+1);
				g.drawLine(cx+(maxVisible*digitWidth)+3+1, cy+rowHeight/2-2, cx+(maxVisible*digitWidth)+3+1, cy+rowHeight/2+2);
				g.drawLine(cx+(maxVisible*digitWidth)+3, cy+rowHeight/2-3, cx+(maxVisible*digitWidth)+3, cy+rowHeight/2+3);
			}
		}

		for (int i = topIndex; i < topIndex+visibleRows; i++) {
			if (isEnabled() && selectedIndex == i && focusMode == 1){ 
				drawButton(g, cx + ((i-topIndex) * digitWidth) + (( digitWidth- fontSmall.stringWidth(labels[i])) /2) - 2, cy+gap/2, fontSmall.stringWidth(labels[i])+4);}

			g.setFont(fontSmall);
		 	
			int value2 = textColor;
			g.setColor(value2);
			
			// The committed page is gray unless the cursor sits on it with the list focused; it
			// stays gray when the item is disabled.
			if( (i == committedIndex && (selectedIndex != i || focusMode == 0)) ||
				(selectedIndex == i && i == committedIndex && isEnabled() == false)) {
				g.setColor(0x787A7A);
			}
			
			// Centers each label in its digitWidth column; String.valueOf(i + 1) has the same text
			// the constructor put in labels[i].
			g.drawString(labels[i], cx + ((i-topIndex) * digitWidth) + (( digitWidth- fontSmall.stringWidth(new StringBuffer(String.valueOf(i + 1)).toString())) /2), cy+gap/2, Graphics.LEFT | Graphics.TOP);
		}

		
		if (showCounter) {
			g.setColor(infoColor);
			if (itemCount > maxVisible) {
				value_of_currentDate = maxVisible;
				// The 5 extra pixels leave room for the right triangle, which is only drawn when
				// the list overflows.
				g.drawString("("+counterText+"/"+totalText+")", cx+(digitWidth*value_of_currentDate)+10+5, cy+(rowHeight-fontHeight)/2, Graphics.LEFT | Graphics.TOP);
			} else {
				value_of_currentDate = itemCount;
				g.drawString("("+counterText+"/"+totalText+")", cx+(digitWidth*value_of_currentDate)+10, cy+(rowHeight-fontHeight)/2, Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	
	public final int getHeight2() {
		
		// Example: rowHeight 20, gap 4 and a font height of 22 give 24 + 2 = 26, then 46 with the
		// link line.
		int value1 = rowHeight + gap;
		int value2 = fontSmall.getHeight()-rowHeight;
	
		if (value2 > 0){ 		
			value1 += value2;
		}
		if (paged) {
			value1 += rowHeight;
		}
		return value1;
	}

  
	/**
	 * Returns true only when a key reaches an edge it cannot move past, such as 4096 with focus
	 * already on the links; every other handled key returns false.
	 */
	public final boolean handleKey(int keyCode) {
		int value = keyCode;
		boolean result = false;
	
		switch (value) {

		case 8192:
			if (focusMode == 0) {
				if (arrowFocus > 0) {
					arrowFocus--;
				} else {
					return true;
				}
			} else {
				// In the list, moving back from the first item wraps to the last one. Example: 12
				// items and 5 rows go from 0 to 11, and topIndex becomes 7.
				if (selectedIndex < 0) {
					selectedIndex = itemCount-1;
					if (selectedIndex > visibleRows - 1) {
						topIndex = selectedIndex - (visibleRows - 1);
					}
				} else {
					selectedIndex--;
	
					if (( selectedIndex) < ( 0 ) ) {
						selectedIndex = itemCount-1;
						if (( selectedIndex) > ( visibleRows - 1 )) {
							topIndex = selectedIndex - (visibleRows - 1);
						}
					}
					
					clampTopIndex();
				}
			}
			break;

		case 16384:
			if (focusMode == 0) {
				if ( (arrowFocus) < ( 1 ) ) {
					arrowFocus++; 
				} else {
					return true;}
			} else {
				// Moving forward past the last item wraps to 0 and resets the window.
				if ( (selectedIndex) > ( (itemCount)-1 )) {
					selectedIndex = 0;
					topIndex = 0;
					break;
				}
				
				selectedIndex++;
					
				if ( (selectedIndex) > ( (itemCount)-1 ) ) {
					selectedIndex = 0;
					topIndex = 0;
				}
				clampTopIndex();
			}
			break;
			
		case 65536: 
			if (focusMode == 0) {
				if (arrowFocus == 0) {
					nextPage();
				} else if (arrowFocus == 1){
					previousPage();
				}
			} else if (listener5 != null && selectedIndex != committedIndex) {				
					listener5.onSelect(this, 0);
			}
			break;

		case 4096:
			// Focus moves up to the links only when they are shown.
			if (paged && focusMode == 1 && itemCount > 1){
				 focusMode --; 
			} else {
				result = true;
			}
			break;

			
		case 32768:
			if (focusMode == 0) {
				focusMode++;
				// Realigns the window after the links moved the cursor.
				clampTopIndex();
				} else {
					result = true;}

			break;

		default:
			// nop
		}
		return result;
	}

   
	public final boolean hasNextPage() {
		if (committedIndex < itemCount-1) {
			return true;
		} else {
			return false;
		}
	}

 
	public final boolean hasPrevPage() {
		if (committedIndex > 0) {
			return true;
		} else {
			return false;
		}
	}

 	public final void nextPage() {
 	
		// Moves only the cursor to the next page and notifies the listener; committedIndex stays
		// unchanged until setSelectedIndex.
		if (committedIndex < itemCount-1) {
			int value1 = committedIndex+1;
			selectedIndex = value1;			
			if (listener5 != null && (value1 = selectedIndex) != committedIndex) {
				listener5.onSelect(this, 0);
			}
		}
	}

	public final void previousPage() {
		if (committedIndex > 0){
			selectedIndex = committedIndex - 1;
			if (listener5 != null && selectedIndex != committedIndex) {
				listener5.onSelect(this, 0);
			}
		}
	}
	

	/**
	 * Shifts the window by at most one position, so it keeps the cursor visible only when the
	 * cursor has moved by one step; indexes outside the range wrap.
	 */
	private void clampTopIndex() {
		if (( selectedIndex) < ( 0 ) ) {
			selectedIndex = itemCount-1;
			topIndex = selectedIndex - (visibleRows - 1);
		} else if(( selectedIndex) < ( topIndex )) {
			topIndex--;
		} else if (( selectedIndex ) > ( itemCount-1 ) ) {
			selectedIndex = 0;
			topIndex = 0;
		} else if (( selectedIndex) > ( topIndex + visibleRows - 1 ) ) {
			topIndex++;
		}
	}

 
	public final int getSelectedIndex() {
		return selectedIndex;
	}


	public final void setSelectedIndex(int i) {
		selectedIndex = i;
		committedIndex = i;
		// Scrolls so that i becomes the last visible label. Example: 5 rows and i = 8 give
		// topIndex 4; for i within the first window topIndex is left as it was.
		if( (selectedIndex ) > ( visibleRows - 1  )) {
			topIndex = selectedIndex - (visibleRows - 1);
		}
	}


	public final void setListener(SelectionListener listener) {
		this.listener5 = listener;
	}

  
	public final int getCounterValue() {
		// Parses the text stored by setCounterValue.
		return Integer.parseInt(counterText);
	}

	
	public final void setCounterValue(int value) {
		this.counterText = new StringBuffer(String.valueOf(value)).toString();
	}


	public final void setShowCounter(boolean show) {
		this.showCounter = show;
	}

	public final void onSizeChanged(int x, int y) {
	
		int cx;
		int cy;
		
		int tagCx = getPosX() + gap;
		int titleCx;
			
		int titleW   = fontSmall.stringWidth("下一页");
		// Link bounds along x. Example: tagCx 4, titleW 36 and digitWidth 18 give the end of "下一页"
		// at 40 and "上一页" spanning 58 to 94.
		int value2		 = titleCx = tagCx+titleW;
		int value15		 = titleCx = value2+digitWidth;
		int value16		 = titleCx = value15+titleW;
		
		
		// A point counts as the link line only when paging is on, there is more than one item, and
		// y lies in the first rowHeight pixels.
		if ( (!paged) || (itemCount <= 1) || getPosY() > y || !( y < getPosY() + rowHeight)) {
			focusMode = 1;
			cx = 0;
			cy = 0;

			// number list row
			int left;
			int span;
			if (topIndex != 0) {
				left = posX + 10;
				span = digitWidth * maxVisible;
			} else {
				left = posX;
				span = digitWidth * maxVisible;
			}
			
			// The 10-pixel strip left of the labels hits the left triangle and steps the cursor
			// back.
			if (x > posX && x < left && topIndex != 0) {
				handleKey(8192);
				return;
			}
			if (x > left + span && x < left + span + 10 && itemCount > maxVisible) {
				handleKey(16384);
				return;
			}
			if (x >= left && x < left + span) {
				if (visibleRows == 1)
					handleKey(65536);
				else {
					int column = 0;
					for (int i=0; i < visibleRows; i++) {
						if (x > left + i * digitWidth && x < left + i * digitWidth + digitWidth) {
							column = i;
							break;
						}
					}
					// The first tap on a label only moves the cursor; tapping the cursor's label
					// again activates it through the list branch, since focusMode is already 1.
					if (column + topIndex == selectedIndex && selectedIndex != committedIndex)
						handleKey(65536);
				
					selectedIndex = column + topIndex;
				}
			}
		} else {
			//「下一页」「上一页」
			focusMode = 0;
			// A point strictly between tagCx and the end of "下一页" activates the next link;
			// otherwise only the "上一页" span activates the previous link.
			if (tagCx >= x || x >= value2) {
				if (x > value15 && x < value16) {
					arrowFocus = 1;
					handleKey(65536);
				}
			} else {
					arrowFocus = 0;
					handleKey(65536);
			}
		}
	}

}
