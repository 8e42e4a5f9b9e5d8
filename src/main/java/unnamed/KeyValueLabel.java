/*
 * Draws a one-line label, icon and value strip centred horizontally near the bottom of the canvas;
 * widths are measured once in the constructor and reused on each paint.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class KeyValueLabel extends CanvasItem
{
  private String label;
  private String value;
  private Image icon;
  private int labelWidth;
  private int totalWidth;

  public KeyValueLabel(String key, String extra, String value, Image icon)
  {
    // Without an icon, a blank 10x10 image keeps the width arithmetic working.
    if (icon == null)
      icon = Image.createImage(10, 10);
    this.label = new StringBuffer(String.valueOf(key)).append(":").toString();
    this.value = value;
    this.icon = icon;
    this.labelWidth = fontSmall.stringWidth(key);
    // totalWidth sums the label, icon and value widths plus two gaps, and paintContent uses it to
    // centre the strip.
    this.totalWidth += this.labelWidth;
    this.totalWidth += icon.getWidth();
    this.totalWidth += fontSmall.stringWidth(value);
    this.totalWidth += (gap << 1);
    // Inset by two row heights on each side and placed so one row is centred in the bottom strip
    // of lineHeight: with canvas height 320, lineHeight 30 and rowHeight 20, y is 320 - 30 + 5 =
    // 295.
    setBounds(UiWidget.rowHeight << 1, MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight + (UiConfig.lineHeight - UiWidget.rowHeight) / 2, MainMIDLet.getCanvas().getWidth() - (UiWidget.rowHeight << 2), UiWidget.rowHeight);
  }

  public final void paintContent(Graphics graphics)
  {
    // Recomputed on every paint from the current canvas height and font height, so the strip
    // follows canvas size changes.
    this.posY = (MainMIDLet.getCanvas().getHeight() - UiConfig.lineHeight + (UiConfig.lineHeight - this.fontHeight) / 2);
    graphics.setColor(11924986);
    // Each piece starts where the previous one ended, plus gap.
    int left = this.posX + (this.width - this.totalWidth) / 2;
    int top = this.posY;
    graphics.drawString(this.label, left, top, 0);
    left += this.labelWidth;
    left += gap;
    graphics.drawImage(this.icon, left, top, 0);
    left += this.icon.getWidth();
    left += gap;
    graphics.drawString(this.value, left, top, 0);
  }

  public final void render()
  {
    this.buffer = null;
  }
}
