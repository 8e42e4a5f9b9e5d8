/*
 * Header item that tiles one image, loaded once from /head.png, across the canvas width at y 0; it
 * never changes in response to actions.
 */
package unnamed;

import com.torvenia.goonews20.kjava.main.MainMIDLet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class HeadBanner extends ViewItem {
	
	private static Image headImage = GraphicsUtil.loadImage("/head.png");
	
	/**
	 * Read once at class load, while getHeadHeight asks the image on every call.
	 */
	public static int headHeight = headImage.getHeight();
	
	public HeadBanner(ViewContainer owner) {
		super(owner);

	}

	public static int getHeadHeight() {
		return headImage.getHeight();
	}

	public int adjust(int action) {
		return 0;
	}

	public void paintContent(Graphics g) {
		int w = headImage.getWidth();
		// Steps by the image width so copies abut: a 100-pixel image on a 240-pixel canvas draws
		// at x 0, 100 and 200.
		for (int i = 0; i < MainMIDLet.getCanvas().getWidth(); i += w) {
			g.drawImage(headImage, i, 0, 0);
		}
	}

}
