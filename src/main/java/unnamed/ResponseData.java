/*
 * Carries the values, text items and attribute table of one response, plus a static image array
 * shared by all instances. The release methods clear each element before dropping an array.
 */
package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

public final class ResponseData {

	public String caption;
	public String[] labels;
	public int columnCount;
	public int lineHeight;
	public int scale = 1;
	public int pageSize;
	public int totalCount;
	public int offset;
	public int limit;
	public int cursor;
    public int flags;
    public int[] indices;
    public long timestamp;
    public int pageIndex;
    public static Image[] images;
    public TextTriple[] items;
    public Hashtable attributes;

    public ResponseData() {
		
	}

    /**
     * Since images is static, this clears the images for every instance at once, and it only nulls
     * the field when the array is already null.
     */
    public static void releaseImages() {
        if (images != null) {
            for (int i = 0; i < images.length; i++) {
                images[i] = null;
            }
        }
        images = null;
    }

    public final void releaseItems() {
        if (items != null) {
            for (int i = 0; i < items.length; i++)
                items[i] = null;
            items = null;
        }
    }

    /**
     * Does what releaseImages and releaseItems do together, so it also clears the images seen by
     * every other instance.
     */
    public final void releaseAll() {
        if (images != null) {
            for (int i = 0; i < images.length; i++)
                images[i] = null;
        }
        images = null;
        if(items != null) {
            for(int i = 0; i < items.length; i++)
                items[i] = null;
            items = null;
        }
    }
}
