/*
 * Plain mutable holder for one article's display data: its image, title, summary, author and
 * numeric id, plus a left/top position, width, height and padding. It has no logic of its own;
 * each field is read and written only through its getter and setter, and every reference field
 * starts as null and every number as zero until set.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ArticleInfo {
	private int left;
	private int top;
	private int width;
	private int height;
	private Image image;
	private String title;
	private String summary;
	private String author;
	private long id;
	private int padding;
	public final Image getImage() {
		return image;
	}
	public final void setImage(Image image) {
		this.image = image;
	}
	public final String getTitle() {
		return title;
	}
	public final void setTitle(String title) {
		this.title = title;
	}
	public final long getId() {
		return id;
	}
	public final void setId(long id) {
		this.id = id;
	}
	public final String getAuthor() {
		return author;
	}
	public final void setAuthor(String author) {
		this.author = author;
	}
	public final String getSummary() {
		return summary;
	}
	public final void setSummary(String summary) {
		this.summary = summary;
	}
	public final int getWidth() {
		return width;
	}
	public final void setWidth(int width) {
		this.width = width;
	}
	public final int getPadding() {
		return padding;
	}
	public final void setPadding(int padding) {
		this.padding = padding;
	}
	public final int getHeight() {
		return height;
	}
	public final void setHeight(int height) {
		this.height = height;
	}
	public final int getTop() {
		return top;
	}
	public final void setTop(int top) {
		this.top = top;
	}
	public final int getLeft() {
		return left;
	}
	public final void setLeft(int left) {
		this.left = left;
	}
}
