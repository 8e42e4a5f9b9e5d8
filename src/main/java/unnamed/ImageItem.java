/*
 * List item that shows one image, centered and held in an ImageCache, and reports key 65536 to its
 * listener as a selection. Its height is the image height plus 2, or the value from setHeight
 * while no image is held. onHide releases the cached image.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// 显示单张图片的列表项
public final class ImageItem extends CanvasItem {
  private int tag;
  private ImageCache imageHolder = new ImageCache();
  private SelectionListener listener10 = null;

  private int itemHeight = 0;

  public ImageItem() {
  }

  public final void render() {
    buffer = null;
  }

  public ImageItem(Image img) {
    setImage(img);
  }

  public final int getHeight2() {
    Image im;
    // This overwrites itemHeight whenever an image is held, so setHeight only lasts while the
    // cache is empty.
    if ((im = imageHolder.getImage()) != null) {
      itemHeight = im.getHeight();
    }
    // 图片高度 + 间距
    return itemHeight + 2;
  }

  public final void setHeight(int height) {
    this.itemHeight = height;
  }

  public final void paintContent(Graphics g) {
    Image im;
    if ((im = imageHolder.getImage()) == null) {
      return;
    }
    // A zero height skips drawing even when an image is present.
    if (itemHeight != 0) {
      if (im != null) {
        g.drawImage(im, posX + (width - im.getWidth()) / 2, posY + 1, 20);
      }
      // 获得焦点时绘制边框
      if (isEnabled()) {
        g.setColor(0xFFF495);
        // These two nested rectangles, drawn slightly wider than the item, form the focus frame
        // while enabled.
        g.drawRect(posX - 2, posY, width + 3, getHeight2() - 1);
        g.drawRect(posX - 1, posY + 1, width + 1, getHeight2() - 3);
      }
    }
  }

  public final boolean handleKey(int keyCode) {
    if (keyCode == 65536 && listener10 != null) {
      listener10.onSelect(this, 0);
    }
    // Returns true whether or not a listener was called.
    return true;
  }

  public final void setListener(SelectionListener listener) {
    this.listener10 = listener;
  }

  public final void setImage(Image im) {
    // A null image keeps the previous height.
    if (im != null) {
      itemHeight = im.getHeight();
    }
    imageHolder.setImage(im);
  }

  public final int getTag() {
    return tag;
  }

  public final void setTag(int tag) {
    this.tag = tag;
  }

  public final void onHide() {
    imageHolder.release();
  }
}
