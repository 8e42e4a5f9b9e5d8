/*
 * Mutable holder of a rectangle's position, size and image.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class GeometryBox {
	public int left;// 左

	public int top;// 上

	public int width;

	public int height;

	public Image image;
}
