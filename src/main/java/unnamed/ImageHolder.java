package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 图像引用包装器。
 * 持有一个 Image 对象的引用。
 */
public final class ImageHolder {
	public Image image;

	public ImageHolder(Image i) {
		image = i;
	}
}
