/*
 * Renders one list entry on a canvas. setBounds wraps the caption into lines that fit the width,
 * getHeight2 sizes the item from that line count, and paintContent draws it. When isEnabled is
 * true, it paints a title-bar background with every wrapped line plus a row for title and
 * subtitle. Otherwise it draws a single row with an arrow or a kind-based icon and only the first
 * line. Key code 65536 passes the stored item id to the listener.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LabeledItem extends CanvasItem {

	private int itemId;
	private long timestamp;
	private int flags = 0;
	private String title;
	private String subtitle;
	/**
	 * Filled by setBounds and null until then; painting falls back to the whole caption in that
	 * case.
	 */
	private String[] wrappedLines = null;
	private SelectionListener listener6 = null;
	private String firstLine;
	/**
	 * Picks the collapsed-row icon: txtImg for 0 and 2, picImg for 1, storyTitleImg for 3, softImg
	 * for 4, and no icon for any other value.
	 */
	private int iconKind = 0;
	private boolean hasIcon = false;

	public LabeledItem(String title, String subtitle, String caption, int iconKind) {
		this.title = title;
		this.subtitle = subtitle;
		this.caption = caption;
		this.iconKind = iconKind;
	}

    public LabeledItem(String title, String subtitle, String caption, int iconKind, boolean withIcon) {
    	this(title, subtitle, caption, iconKind);
		hasIcon = true;
	}

	public final int getHeight2() {
        if (isHidden()) return 0;
        if (isEnabled() == true) {
            if (wrappedLines != null) {                
                // There is one row per wrapped line plus one for title and subtitle, and that
                // extra row is dropped when both are null. With rowHeight 20 and three lines this
                // gives 80, or 60 without the extra row.
                height = (wrappedLines.length * rowHeight) + rowHeight;
                if (title == null && subtitle == null) 
                    height = wrappedLines.length * rowHeight;
               
            } else { 
                height = rowHeight; 
            }
        } else { 
            height = rowHeight; 
        }
        return height;
    }


	public final void setBounds(int x, int y, int width, int height) {
		int oldWidth = this.width;
		super.setBounds(x, y, width, height);
		
		// Existing wrapping is kept when the width is unchanged or not positive, so repeated
		// layout passes do not re-split the caption.
		if (wrappedLines != null && (oldWidth == width || width <= 0)) return;
		// Wraps only if the caption is wider than the width less 6 and the picture width; for
		// example, width 176 with a 16-pixel picture gives a 154-pixel limit.
		if (fontSmall.stringWidth(caption) > this.width - 6 - picImg.getWidth()) {          
			wrappedLines = GraphicsUtil.splitLines(caption, fontSmall, this.width - (gap * 2) - picImg.getWidth() / 2);
			firstLine = wrappedLines[0];
		}
		else{ 
			wrappedLines = new String[]{caption};
			firstLine = caption;
		}
	}


	public final void paintContent(Graphics g) {
		
		if (width <= 0 || isHidden() == true) return;

		String[] drawLines = wrappedLines;
		if (drawLines == null) {
			drawLines = new String[1];
			drawLines[0] = caption;
		}

		if (isEnabled()) {
			// Uses the same height rule as getHeight2, so the background covers exactly the
			// laid-out area.
			int drawHeight = drawLines.length * rowHeight;
			if (title != null || subtitle != null) {
				drawHeight += rowHeight;
			}				

			GraphicsUtil.paintTitleBar(g, posX, posY, getWidth2(), drawHeight);			
			int x,y;
			x = posX + gap;
			y = posY + gap / 2;
			if(hasIcon){
				g.drawImage(arrowRedImg, x ,y + (rowHeight - arrowRedImg.getHeight())/2 - 2 , Graphics.LEFT | Graphics.TOP);
			}
			g.setColor(0xFFFFFF);
			
			for (int i = 0; i < drawLines.length; i++) {
				// Only the first line is shifted right, to clear the arrow drawn before it.
				if(i == 0 && hasIcon) {
					GraphicsUtil.drawText(g, drawLines[i], x + arrowRedImg.getWidth() + gap/2 , y);
				}else{
					GraphicsUtil.drawText(g, drawLines[i], x, y);
				}
				y += rowHeight;				
			}			
			g.setColor(0xFFFFFF);
	        // y now points one row below the last wrapped line; the subtitle follows the title
	        // after the title's width plus gap.
	        if (title != null) {
	        	g.drawString(title, x, y,  Graphics.LEFT | Graphics.TOP);
	        	x += fontSmall.stringWidth(title) + gap;
	        }
	        if (subtitle != null) {
	        	g.drawString(subtitle, x, y,  Graphics.LEFT | Graphics.TOP);
	        }
		} else {

			g.setColor(0x4B4B4A);
			
			int x = posX + gap / 2;
			if(hasIcon){
				g.drawImage(arrowBlueImg, x ,posY + (rowHeight - arrowBlueImg.getHeight())/2 , Graphics.LEFT |Graphics.TOP);
				x += arrowBlueImg.getWidth() + gap / 2;
			}
			Image icon = null;
			if(hasIcon == false){
				if(iconKind == 0){
					icon = txtImg;
				}else if(iconKind == 1){
					icon = picImg;
				}else if(iconKind == 2){
					icon = txtImg; 
				}else if(iconKind == 3){
					icon = storyTitleImg; 
				}else if(iconKind == 4){
					icon = softImg; 
				}
			}
			if(icon != null){
				// Vertical centring uses picImg's height whichever icon is drawn.
				g.drawImage(icon, x, posY + (rowHeight - picImg.getHeight())/2, Graphics.LEFT | Graphics.TOP);
				x += icon.getWidth() + gap;
			}
			
			if(firstLine != null && picImg != null )
				g.drawString(firstLine, x, posY + (rowHeight-fontHeight)/2, Graphics.LEFT | Graphics.TOP);
		}
	}

	public final boolean handleKey(int keyCode) {
		if (keyCode == 65536 && listener6 != null) {
			listener6.onSelect(this, itemId);
		}
		// Every key is reported as handled.
		return true;
	}


	public final void setItemId(int id) {
		this.itemId = id;
	}


	public final void setListener(SelectionListener sel) {
		this.listener6 = sel;
	}


	public final int getFlags() {
		return flags;
	}


	public final void setFlags(int flags2) {
		this.flags = flags2;
	}


	public final long getTimestamp() {
		return timestamp;
	}


	public final void setTimestamp(long t) {
		this.timestamp = t;
	}    

}
