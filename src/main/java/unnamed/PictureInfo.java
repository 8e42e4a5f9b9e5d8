/*
 * Holder for one picture entry: title, link and author strings plus an LCDUI Image. Each is stored
 * and returned by reference through its own getter and setter, and each starts as null.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class PictureInfo {
    private String title;
    private Image image;
    private String link;
    private String author;

    public final String getTitle() {
        return this.title;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final Image getImage() {
        return this.image;
    }

    public final void setImage(Image image) {
        this.image = image;
    }

    public final String getLink() {
        return this.link;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final String getAuthor() {
        return this.author;
    }

    public final void setAuthor(String author) {
        this.author = author;
    }
}
