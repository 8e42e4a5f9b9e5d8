/*
 * Holds one image per instance plus static entries shared by every instance; clear drops this
 * image, releases each shared entry and empties the shared list.
 */
package unnamed;

import javax.microedition.lcdui.Image;

// 图片缓存
public final class ImageCache2 {
  public Image image;
  public static int scale = 1;
  public static int count = 0;
  public static ResponseData[] entries = null;
  public static int entryCount = 0;
  public int flags;

  public final void clear() {
    image = null;

    if (entries != null) {
      for (int i = 0; i < entries.length; i++) {
        entries[i].releaseAll();
      }
      entries = null;
    }

    entryCount = 0;
  }
}
