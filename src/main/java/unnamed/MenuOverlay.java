/*
 * Draws a full-screen page image with outlined rectangular regions taken from ImageCache2.entries,
 * and shows the selected region raised with a shadow and a caption tip box beside it. init loads
 * and scales the page image, builds the page label and calls layoutTips to precompute each
 * region's tip box. adjust moves selectedIndex on key bits and sets extent to 3. update then marks
 * the tip shown and returns extent to -1, and paintContent chooses what to draw by extent. While
 * the inherited selected flag is set, painting and updates do nothing, and adjust hands the key
 * state back unchanged.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuOverlay extends ViewItem
{
  /**
   * The four quarters of the page image, each scaled to half the canvas size; they are used only
   * when the canvas is at least 480 pixels wide.
   */
  private Image topLeftImage = null;
  private Image topRightImage = null;
  private Image bottomLeftImage = null;
  private Image bottomRightImage = null;
  /**
   * Full-canvas page image, used when the canvas is narrower than 480 pixels.
   */
  public Image background;
  /**
   * Index into ImageCache2.entries, where -1 means no region is selected.
   */
  public int selectedIndex;
  /**
   * When true, only the page image is painted: no regions, soft keys, page label or tip.
   */
  public boolean inactive = false;
  /**
   * Position of the page label, computed in init; the label is drawn at canvas coordinates without
   * posX or posY.
   */
  private int pageLabelY;
  private int pageLabelX;
  private int pageLabelWidth;
  private String pageLabel;
  private int softKeyHeight;
  // a String or a String[] per region
  private Vector captions;
  /**
   * Tip box geometry per entry, indexed like ImageCache2.entries; tipX and tipY are relative to
   * posX and posY.
   */
  private int[] tipX;
  private int[] tipY;
  private int[] tipWidth;
  private int[] tipHeight;
  private int[] tipLineCount;
  private int lineHeight;
  private int tipMargin;
  private int tipPadding;
  private int maxTipLines;
  private Font tipFont;
  /**
   * Lets case 0 of update run its setup once; init clears it again.
   */
  private boolean initialized = false;
  private boolean tipShown = false;

  public MenuOverlay(ViewContainer container)
  {
    super(container);
    this.order = 13;
  }

  public final void paintContent(Graphics graphics)
  {
    if (this.selected)
      return;
    switch (this.extent)
    {
    case -1:
    case 0:
    case 3:
      paintLayout(graphics);
      // No tip is drawn when the overlay is inactive, nothing is selected, there are no entries,
      // or the caption is empty.
      if ((this.inactive) || (this.selectedIndex < 0) || (ImageCache2.entries == null) || ("".equals(ImageCache2.entries[this.selectedIndex].caption)))
        return;
      graphics.setColor(16777185);
      graphics.drawImage(GraphicsUtil.createSolidImage(-1275068416, this.tipWidth[this.selectedIndex], this.tipHeight[this.selectedIndex]), this.tipX[this.selectedIndex] + this.posX, this.tipY[this.selectedIndex] + this.posY, 0);
      graphics.setColor(0);
      graphics.drawRect(this.tipX[this.selectedIndex] + this.posX, this.tipY[this.selectedIndex] + this.posY, this.tipWidth[this.selectedIndex] - 1, this.tipHeight[this.selectedIndex] - 1);
      graphics.setColor(16777215);
      graphics.setFont(this.tipFont);
      if ((this.captions.elementAt(this.selectedIndex) instanceof String))
      {
        graphics.drawString((String)this.captions.elementAt(this.selectedIndex), this.tipX[this.selectedIndex] + this.tipPadding + this.posX, this.tipY[this.selectedIndex] + this.tipPadding + this.posY, 0);
        break;
      }
      if (!(this.captions.elementAt(this.selectedIndex) instanceof String[]))
        break;
      // Each line i is drawn at tipY + i * lineHeight + padding * (i + 1), so with lineHeight 12
      // and padding 4, lines start at offsets 4, 20 and 36. The loop stops at tipLineCount, which
      // may be capped below lines.length.
      String[] lines = (String[])this.captions.elementAt(this.selectedIndex);
      for (int i = 0; i < this.tipLineCount[this.selectedIndex]; i++)
        graphics.drawString(lines[i], this.tipX[this.selectedIndex] + this.tipPadding + this.posX, this.tipY[this.selectedIndex] + i * this.lineHeight + this.tipPadding * (i + 1) + this.posY, 0);
      break;
    // Extent 2 paints the layout without a tip and then falls into case 1, which draws nothing.
    case 2:
      paintLayout(graphics);
    case 1:
    }
  }

  private void paintLayout(Graphics graphics)
  {
    // On wide canvases, the quarters are placed using the width and height of the top-left quarter
    // as offsets.
    if (MainMIDLet.getCanvas().getWidth() >= 480)
    {
      if (this.topLeftImage != null)
        graphics.drawImage(this.topLeftImage, 0 + this.posX, 0 + this.posY, 0);
      if (this.topRightImage != null)
        graphics.drawImage(this.topRightImage, 0 + this.posX + this.topLeftImage.getWidth(), 0 + this.posY, 0);
      if (this.bottomLeftImage != null)
        graphics.drawImage(this.bottomLeftImage, 0 + this.posX, 0 + this.posY + this.topLeftImage.getHeight(), 0);
      if (this.bottomRightImage != null)
        graphics.drawImage(this.bottomRightImage, 0 + this.posX + this.topLeftImage.getWidth(), 0 + this.posY + this.topLeftImage.getHeight(), 0);
    }
    else if (this.background != null)
    {
      graphics.drawImage(this.background, 0 + this.posX, 0 + this.posY, 0);
    }
    if ((ImageCache2.entries != null) && (!this.inactive))
    {
      paintRegions(graphics);
    }
    if (!this.inactive)
    {
      paintSoftKeys(graphics);
      // Uses the same condition under which init built pageLabel. The previous colour is restored
      // after the label is drawn in black.
      if ((ImageCache2.scale != 0) && (ImageCache2.count != 0))
      {
        graphics.setFont(AppFonts.smallFont);
        int color = graphics.getColor();
        graphics.setColor(0);
        graphics.drawString(this.pageLabel, this.pageLabelX, this.pageLabelY, 0);
        graphics.setColor(color);
      }
    }
  }

  private void paintSoftKeys(Graphics graphics)
  {
    Font previousFont = graphics.getFont();
    graphics.setFont(AppFonts.smallFont);
    graphics.setColor(11917290);
    // Anchor 36 is bottom-left and anchor 40 is bottom-right. The labels use anchor 33, bottom and
    // horizontally centred, and are lifted by half the gap between the button height and the font
    // height so they sit centred in the button.
    graphics.drawImage(sharedImage, 1, MainMIDLet.getCanvas().getHeight() - 1, 36);
    graphics.setColor(0);
    graphics.drawString("菜单", 1 + sharedImage.getWidth() / 2, MainMIDLet.getCanvas().getHeight() - 1 - (sharedImage.getHeight() - this.font.getHeight()) / 2, 33);
    // The right soft key is shown only while the news controller's menu list is selected.
    if (NewsController.getInstance().menuList.selected)
    {
      graphics.drawImage(sharedImage, MainMIDLet.getCanvas().getWidth() - 1, MainMIDLet.getCanvas().getHeight() - 1, 40);
      graphics.drawString("返回", MainMIDLet.getCanvas().getWidth() - 1 - sharedImage.getWidth() / 2, MainMIDLet.getCanvas().getHeight() - 1 - (sharedImage.getHeight() - this.font.getHeight()) / 2, 33);
    }
    graphics.setFont(previousFont);
  }

  private void paintRegions(Graphics graphics)
  {
    int length = ImageCache2.entries.length;
    if ((ImageCache2.entries != null) && (length > 0))
    {
      // Outlines of all regions are drawn with a dotted stroke; the selected region is then
      // painted over them.
      graphics.setStrokeStyle(1);
      for (int i = 0; i < length; i++)
      {
        // For a region, pageSize, totalCount, pageIndex and columnCount hold its left, top, width
        // and height.
        ResponseData entry = ImageCache2.entries[i];
        int left = entry.pageSize;
        int top = entry.totalCount;
        int width = entry.pageIndex;
        int height = entry.columnCount;
        graphics.setColor(8421504);
        graphics.drawRect(left + this.posX, top + this.posY, width, height);
      }
      graphics.setStrokeStyle(0);
      if ((this.selectedIndex >= 0) && (this.selectedIndex <= length))
      {
        graphics.setStrokeStyle(0);
        ResponseData entry = ImageCache2.entries[this.selectedIndex];
        int left = entry.pageSize;
        int top = entry.totalCount;
        int width = entry.pageIndex;
        int height = entry.columnCount;
        Image image = this.background;
        paintHighlight(graphics, left, top, width, height, image);
      }
      // paintHighlight narrows the clip, so the clip is reset to the whole canvas before anything
      // else is painted.
      graphics.setClip(0, 0, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
    }
  }

  private void paintHighlight(Graphics graphics, int regionX, int regionY, int width, int height, Image image)
  {
    // The region's left and top are clamped to at least 2, so the clip and border shifted by -2
    // never start at a negative coordinate.
    int left = regionX + this.posX;
    int top = regionY + this.posY;
    if (left - 2 < 0)
      left = 2;
    if (top - 2 < 0)
      top = 2;
    graphics.setColor(12566463);
    // The region is filled grey, and then the page image is redrawn two pixels up and left inside
    // a clip that is also shifted by two. For example, a region at (50,40) sized 30x20 is filled
    // at (50,40) but clipped to (48,38). The fill's right and bottom two-pixel strips stay grey,
    // giving a raised look with a shadow.
    graphics.fillRect(left, top, width, height);
    // redraw the background shifted by two pixels inside the region
    graphics.setClip(left - 2, top - 2, width, height);
    if (MainMIDLet.getCanvas().getWidth() >= 480)
    {
      graphics.drawImage(this.topLeftImage, 0 + this.posX - 2, 0 + this.posY - 2, 0);
      graphics.drawImage(this.topRightImage, 0 + this.posX - 2 + this.topLeftImage.getWidth(), 0 + this.posY - 2, 0);
      graphics.drawImage(this.bottomLeftImage, 0 + this.posX - 2, 0 + this.posY - 2 + this.topLeftImage.getHeight(), 0);
      graphics.drawImage(this.bottomRightImage, 0 + this.posX - 2 + this.topLeftImage.getWidth(), 0 + this.posY - 2 + this.topLeftImage.getHeight(), 0);
    }
    else
    {
      graphics.drawImage(image, -2 + this.posX, -2 + this.posY, 0);
    }
    graphics.setColor(0);
    graphics.drawRect(left - 2, top - 2, width - 1, height - 1);
  }

  /**
   * Bits 0x1000 or 0x2000 step backwards and bits 0x8000 or 0x4000 step forwards, both cycling
   * through -1. With three entries, forward goes 2, -1, 0, 1 and backward goes 1, 0, -1, 2. Keys
   * are only acted on at extent 0 or -1. Apart from when the overlay is selected, the method
   * returns 0.
   */
  public final int adjust(int keyState)
  {
    if (this.selected)
      return keyState;
    if ((this.extent == 0) || (this.extent == -1))
    {
      if (((keyState & 0x1000) != 0) || ((keyState & 0x2000) != 0))
      {
        this.selectedIndex -= 1;
        if (this.selectedIndex < -1)
          this.selectedIndex = (ImageCache2.entries.length - 1);
        this.tipShown = false;
        // Extent 3 asks update to mark the new tip as shown.
        this.extent = 3;
      }
      else if (((keyState & 0x8000) != 0) || ((keyState & 0x4000) != 0))
      {
        if (this.selectedIndex < ImageCache2.entries.length - 1)
          this.selectedIndex += 1;
        else if (this.selectedIndex == ImageCache2.entries.length - 1)
          this.selectedIndex = -1;
        else if (this.selectedIndex == -1)
          this.selectedIndex = 0;
        this.tipShown = false;
        this.extent = 3;
      }
    }
    return 0;
  }

  /**
   * Precomputes the line split, size and position of every region's tip box, and raises any region
   * top below 25 to 25 in the shared entries.
   */
  private void layoutTips()
  {
    this.tipMargin = 6;
    this.tipPadding = 4;
    this.tipFont = AppFonts.smallFont;
    this.maxTipLines = 5;
    int charWidth = this.tipFont.stringWidth("国");
    this.lineHeight = this.tipFont.getHeight();
    // room for eight characters plus padding
    int maxWidth = (charWidth << 3) + (this.tipPadding << 1);
    int count = ImageCache2.entries.length;
    this.tipLineCount = new int[count];
    this.captions = new Vector(count);
    this.tipX = new int[count];
    this.tipY = new int[count];
    this.tipWidth = new int[count];
    this.tipHeight = new int[count];
    String ellipsis = "...";
    for (int i = 0; i < count; i++)
    {
      String caption = ImageCache2.entries[i].caption;
      // A caption fits on one line only if its width plus both paddings is strictly less than
      // maxWidth; otherwise it is split to maxWidth minus padding and the box takes the full
      // maxWidth.
      if (this.tipFont.stringWidth(caption) + (this.tipPadding << 1) < maxWidth)
      {
        this.tipLineCount[i] = 1;
        this.captions.addElement(caption);
        this.tipWidth[i] = (this.tipFont.stringWidth(caption) + (this.tipPadding << 1));
      }
      else
      {
        String[] lines = GraphicsUtil.splitLines(caption, this.tipFont, maxWidth - (this.tipPadding << 1));
        this.tipLineCount[i] = lines.length;
        this.tipWidth[i] = maxWidth;
        // Beyond five lines, only five are kept, and the fifth becomes its first seven characters
        // followed by the ellipsis.
        if (this.tipLineCount[i] > this.maxTipLines)
        {
          this.tipLineCount[i] = this.maxTipLines;
          StringBuffer buffer = new StringBuffer(10);
          buffer.append(lines[(this.maxTipLines - 1)].substring(0, 7));
          buffer.append(ellipsis);
          lines[(this.maxTipLines - 1)] = buffer.toString();
        }
        this.captions.addElement(lines);
      }
      // The tip sits tipMargin to the right of the region's left edge unless its right edge would
      // reach the canvas width minus the margin. In that case it is shifted left by the overflow
      // and clamped at 0. For example, with canvas width 240, left 180 and width 104: 180 + 6 +
      // 104 = 290, which exceeds 234, so tipX is 186 - 56 = 130.
      if ((ImageCache2.entries[i].pageSize + this.tipMargin + this.tipWidth[i] > 0) && (ImageCache2.entries[i].pageSize + this.tipMargin + this.tipWidth[i] < MainMIDLet.getCanvas().getWidth() - this.tipMargin))
        this.tipX[i] = (ImageCache2.entries[i].pageSize + this.tipMargin);
      else
      {
        this.tipX[i] = (ImageCache2.entries[i].pageSize + this.tipMargin - (ImageCache2.entries[i].pageSize + this.tipMargin + this.tipWidth[i] - (MainMIDLet.getCanvas().getWidth() - this.tipMargin)));
        if (this.tipX[i] < 0)
          this.tipX[i] = 0;
      }
      // Height is the line heights plus a padding above each line and one below the last, so three
      // lines of 12 with padding 4 give 36 + 16 = 52.
      this.tipHeight[i] = (this.lineHeight * this.tipLineCount[i] + this.tipPadding * (this.tipLineCount[i] + 1));
      if (ImageCache2.entries[i].totalCount < 25)
        ImageCache2.entries[i].totalCount = 25;
      // 25 pixels are kept free at the bottom of the canvas beyond the margin; a tip that would
      // cross that line is moved up by the overshoot.
      if (ImageCache2.entries[i].totalCount + this.tipMargin + this.tipHeight[i] > MainMIDLet.getCanvas().getHeight() - this.tipMargin - 25)
        this.tipY[i] = (ImageCache2.entries[i].totalCount + this.tipMargin - (ImageCache2.entries[i].totalCount + this.tipHeight[i] - (MainMIDLet.getCanvas().getHeight() - this.tipMargin - 25)));
      else
        this.tipY[i] = (ImageCache2.entries[i].totalCount + this.tipMargin);
    }
  }

  public final void init()
  {
    // Cleared so that the next update in case 0 re-reads the starting selection.
    this.initialized = false;
    AppFonts.smallFont.stringWidth("菜单");
    this.softKeyHeight = (AppFonts.smallFont.getHeight() + 4);
    MainMIDLet.getCanvas().getHeight();
    this.pageLabelY = (MainMIDLet.getCanvas().getHeight() - AppFonts.smallFont.getHeight());
    sharedImage = GraphicsUtil.loadImage("/menu_btn.png");
    if (MainMIDLet.getCanvas().getWidth() >= 480)
    {
      // large screens split the page image into four scaled quarters
      this.topLeftImage = Image.createImage(DataPool.pageData.image, 0, 0, DataPool.pageData.image.getWidth() / 2, DataPool.pageData.image.getHeight() / 2, 0);
      this.topRightImage = Image.createImage(DataPool.pageData.image, DataPool.pageData.image.getWidth() / 2, 0, DataPool.pageData.image.getWidth() / 2, DataPool.pageData.image.getHeight() / 2, 0);
      this.bottomLeftImage = Image.createImage(DataPool.pageData.image, 0, DataPool.pageData.image.getHeight() / 2, DataPool.pageData.image.getWidth() / 2, DataPool.pageData.image.getHeight() / 2, 0);
      this.bottomRightImage = Image.createImage(DataPool.pageData.image, DataPool.pageData.image.getWidth() / 2, DataPool.pageData.image.getHeight() / 2, DataPool.pageData.image.getWidth() / 2, DataPool.pageData.image.getHeight() / 2, 0);
      DataPool.pageData.image = null;
      this.topLeftImage = GraphicsUtil.scaleImage(this.topLeftImage, MainMIDLet.getCanvas().getWidth() / 2, MainMIDLet.getCanvas().getHeight() / 2);
      this.topRightImage = GraphicsUtil.scaleImage(this.topRightImage, MainMIDLet.getCanvas().getWidth() / 2, MainMIDLet.getCanvas().getHeight() / 2);
      this.bottomLeftImage = GraphicsUtil.scaleImage(this.bottomLeftImage, MainMIDLet.getCanvas().getWidth() / 2, MainMIDLet.getCanvas().getHeight() / 2);
      this.bottomRightImage = GraphicsUtil.scaleImage(this.bottomRightImage, MainMIDLet.getCanvas().getWidth() / 2, MainMIDLet.getCanvas().getHeight() / 2);
    }
    else
    {
      this.background = DataPool.pageData.image;
      DataPool.pageData.image = null;
      // The page image is scaled only when its size differs from the canvas size.
      if ((this.background.getWidth() != MainMIDLet.getCanvas().getWidth()) || (this.background.getHeight() != MainMIDLet.getCanvas().getHeight()))
        this.background = GraphicsUtil.scaleImage(this.background, MainMIDLet.getCanvas().getWidth(), MainMIDLet.getCanvas().getHeight());
    }
    if ((ImageCache2.scale != 0) && (ImageCache2.count != 0))
    {
      // The label reads scale, a slash, then count, and is centred horizontally.
      StringBuffer buffer = new StringBuffer(20);
      buffer.append(ImageCache2.scale);
      buffer.append("/");
      buffer.append(ImageCache2.count);
      this.pageLabel = buffer.toString();
      this.pageLabelWidth = AppFonts.smallFont.stringWidth(this.pageLabel);
      this.pageLabelX = ((MainMIDLet.getCanvas().getWidth() - this.pageLabelWidth) / 2);
      AppFonts.smallFont.getHeight();
    }
    // Without entries, the overlay is deselected and no tips are laid out. A failure in layoutTips
    // is printed and ignored, which can leave the tip arrays partly filled.
    if (ImageCache2.entries == null)
      setSelected(false);
    else
      try
      {
        layoutTips();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    // Extent 0 leads update to pick the starting selection.
    this.extent = 0;
  }

  public final void releaseImages()
  {
    // Frees whichever image set the current canvas width selects, then requests a garbage
    // collection.
    if (MainMIDLet.getCanvas().getWidth() >= 480)
    {
      this.topLeftImage = null;
      this.topRightImage = null;
      this.bottomLeftImage = null;
      this.bottomRightImage = null;
    }
    else
    {
      this.background = null;
    }
    System.gc();
  }

  public final void setSelected(boolean selected)
  {
    // Selecting sets extent 2, which paints the layout without a tip; the selected flag is not set
    // here. Deselecting clears the flag and restarts at extent 0.
    if (selected)
    {
      this.extent = 2;
    }
    else
    {
      this.selected = false;
      this.extent = 0;
    }
  }

  public final void update()
  {
    if (this.selected)
      return;
    switch (this.extent)
    {
    case -1:
      return;
    case 0:
      // The first pass starts the selection at ImageCache2.entryCount and moves to the idle extent
      // -1 when entries exist.
      if (this.initialized)
        break;
      if (ImageCache2.entries != null)
        this.selectedIndex = ImageCache2.entryCount;
      if (ImageCache2.entries != null)
      {
        this.selectedIndex = ImageCache2.entryCount;
        this.extent = -1;
      }
      this.initialized = true;
      return;
    case 1:
      return;
    case 3:
      // After a move, the first update marks the tip shown and returns to extent -1. When
      // selectedIndex is -1, extent stays 3.
      if ((!this.tipShown) && (this.selectedIndex >= 0))
      {
        this.tipShown = true;
        if (ImageCache2.entries != null)
          this.extent = -1;
      }
      break;
    default:
      break;
    }
  }
}
