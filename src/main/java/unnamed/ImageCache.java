/*
 * Keeps one image either in memory or as pixels in a shared record store, so the in-memory copy
 * can be dropped and rebuilt when needed. setImage writes width, height and ARGB pixels to this
 * instance's record. It keeps the image in memory only while the instance is active, meaning
 * getImage has run since the last release. getImage returns the in-memory image or rebuilds it
 * from the record, and release drops the in-memory copy when a record exists. The static
 * initializer deletes the whole store when the class loads, so records from an earlier run are
 * never read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 *
 * 为了减少内存的开销，使用缓存，将图片存放到数据存储中去。只有调用getImage时才加载图片。
 *
 */
public final class ImageCache {

    /**
     * Every instance shares this store and uses its own record in it, identified by recordId.
     */
    private static final String STORE_NAME = "imageref";

    private Image image;
    /**
     * -1 means nothing has been written yet, or the last write failed.
     */
    private int recordId;
    /**
     * setImage keeps its image in memory only while this is true.
     */
    private volatile boolean active;
    /**
     * getImage returns this after a record-store read error; setImage does not store it and
     * release does not drop it.
     */
    private static final Image placeholderImage;

    static {
        // Clears leftover records before any instance writes to the store.
        deleteStore();
        placeholderImage = Image.createImage(1, 1);
    }

    public ImageCache(){
        image = null;
        recordId = -1;
        active = false;
    }

    /**
     * 获取图片，必要时从记录存储中加载
     * @return
     */
    public final Image getImage() {
        active = true;
        if(image != null) {
            return image;
        }
        else if(recordId != -1) {
            int width, height, buf[];
            RecordStore rs = null;
            try {
                // With create set to true, a missing store is created rather than reported; a
                // missing record then fails in getRecord.
                rs = RecordStore.openRecordStore(STORE_NAME, true);
                
                byte[] bytes = rs.getRecord(recordId);

                // 记录格式：宽、高，其后为逐个像素的ARGB值
                ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
                DataInputStream dis = new DataInputStream(bais);
                width = dis.readInt();
                height = dis.readInt();

                // Example: a 3×2 record holds eight ints, namely width, height and six pixels, so
                // this loop reads six values.
                buf = new int[width * height];
                for(int i = 0; i < buf.length; i++) {
                    buf[i] = dis.readInt();
                }
                dis.close();
                bais.close();
                rs.closeRecordStore();

                // The rebuilt image is cached, so later calls return it without reading the store;
                // true keeps the alpha channel.
                image = Image.createRGBImage(buf, width, height, true);
                return image;
            }catch(RecordStoreException de) {
                //得到记录异常
                image = placeholderImage;
                de.printStackTrace();
            }catch(IOException ioe) {
                ioe.printStackTrace();
            }
        }

        // Returns null when there is no record; after a caught failure, a record-store error gives
        // the placeholder and an IOException leaves image unchanged.
        return image;
    }

    public final void setImage(Image img) {
        if(active) {
            image = img;
        }

        // A null image writes nothing and leaves any existing record in place.
        if(img == null) {
            return;
        }

        if(img == placeholderImage) {
            return;
        }
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore(STORE_NAME, true);
            int width = img.getWidth();
            int height = img.getHeight();
            // The two leading slots are left unused so pixels start at index 2; for a 3×2 image
            // the pixels fill indices 2 to 7 and the loop skips 0 and 1.
            int[] buf = new int[width * height + 2];

            // A scanlength equal to width packs the rows with no gaps.
            img.getRGB(buf, 2, width, 0, 0, width, height);
            byte[] bytes;
            ByteArrayOutputStream baos = new ByteArrayOutputStream(buf.length / 4 + 1);
            DataOutputStream dos = new DataOutputStream(baos);

            // 将影像的宽、高填入
            dos.writeInt(width);
            dos.writeInt(height);
            for(int i = 2; i < buf.length; i++) {
                dos.writeInt(buf[i]);
            }

            bytes = baos.toByteArray();

            int recId;
            // An existing record is overwritten, so repeated calls replace it instead of adding
            // new records.
            if(recordId != -1) {
                rs.setRecord(recordId, bytes, 0, bytes.length);
                recId = recordId;
            }else {
                recId = rs.addRecord(bytes, 0, bytes.length);
            }

            dos.close();
            baos.close();
            rs.closeRecordStore();

            recordId = recId;

        }catch(RecordStoreException de) {
            //得到记录异常
            recordId = -1;
            // The image is kept in memory even when inactive, because no record exists to rebuild
            // it from.
            image = img;
            de.printStackTrace();
        }catch(IOException ioe) {
            recordId = -1;
            image = img;
            ioe.printStackTrace();
        }

    }

    /**
     * Deletes the store only if it is listed; any failure is ignored.
     */
    public static final void deleteStore() {
        try {
            String[] recordStores = RecordStore.listRecordStores();
            if(recordStores == null) {
                return;
            }
            for(int i = recordStores.length; --i >= 0;) {
                if(STORE_NAME.equals(recordStores[i])) {
                    RecordStore.deleteRecordStore(STORE_NAME);
                    return;
                }
            }
        }catch(RecordStoreException ex) {
            // 删除失败时忽略
        }
    }

    public final boolean hasImage() {
        return (image != null || recordId != -1);
    }

    /**
     * The in-memory copy is dropped only when a record can restore it; the placeholder is kept.
     */
    public final void release() {

        if(recordId != -1) {
            active = false;
            if(image != placeholderImage) {
                image = null;
            }
        }

    }
}
