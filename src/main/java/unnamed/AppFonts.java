/*
 * Holds three shared plain system fonts of different sizes as interface constants for reuse.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public abstract interface AppFonts
{
  public static final Font smallFont = Font.getFont(0, 0, 8);
  public static final Font mediumFont = Font.getFont(0, 0, 0);
  public static final Font largeFont = Font.getFont(0, 0, 16);
}
