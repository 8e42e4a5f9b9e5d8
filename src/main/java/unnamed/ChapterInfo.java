/*
 * Holds a chapter id, a page count and an array of GeometryBox pages.
 */
package unnamed;

/**
 * chapterinfo
 */
public final class ChapterInfo {
	public int chapterId;
	public int pageCount;
	public GeometryBox[] pages;
}
