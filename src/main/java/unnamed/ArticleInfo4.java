/*
 * Holds the data for one article or page entry: counters, paging values, text fields, an optional
 * image and public links to UI and list objects. Every method only reads or writes one field, with
 * no checks. There is no constructor, so the ints start at 0, the strings and image at null, and
 * hasNext at false until a setter runs.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ArticleInfo4 {
    /**
     * Paging and counter values are stored exactly as given; nothing here keeps them consistent,
     * for example pageIndex within pageCount.
     */
    private int followResult;
    private int pageCount;
    private int totalCount;
    private int commentTotal;
    private int likeCount;
    private int sortOrder;
    private int viewCount;
    private boolean hasNext;
    private int pageIndex;
    private String title;
    private String author;
    private String summary;
    private int position;
    private String followMessage;
    private int rating;
    private String date;
    /**
     * Other classes assign and read these public references; none of the methods here touch them.
     */
    public ItemInfo header;
    public ItemInfo footer;
    public ListSet navigator;
    public PageInfo2 leftPanel;
    public PageInfo2 rightPanel;
    public FeedIndex listener;
    public ItemInfo toolbar;
    public GroupInfo followGroup;
    public GroupInfo fansGroup;
    public GroupInfo menu;
    public UserCategories commentList;
    
    /**
     * Stays null until setImage is first called, so callers of getImage must handle null.
     */
    private ImageHolder image = null;
    /**
     * Kept separate from sortOrder; each has its own getter and setter, and neither field affects
     * the other.
     */
    private int sortKey;
    
    public final String getSummary() {
        return this.summary;
    }
    
    public final void setSummary(String value) {
        this.summary = value;
    }
    
    public final int getPageCount() {
        return this.pageCount;
    }
    
    public final void setPageCount(int value) {
        this.pageCount = value;
    }
    
    public final int getFollowResult() {
        return this.followResult;
    }
    
    public final void setFollowResult(int value) {
        this.followResult = value;
    }
    
    public final String getTitle() {
        return this.title;
    }
    
    public final void setTitle(String value) {
        this.title = value;
    }
    
    public final int getTotalCount() {
        return this.totalCount;
    }
    
    public final void setTotalCount(int value) {
        this.totalCount = value;
    }
    
    public final String getAuthor() {
        return this.author;
    }
    
    public final void setAuthor(String value) {
        this.author = value;
    }
    
    public final ImageHolder getImage() {
        return this.image;
    }
    
    /**
     * Wraps the image in a new ImageHolder on every call, replacing any earlier holder rather than
     * updating it.
     */
    public final void setImage(Image img) {
        this.image = new ImageHolder(img);
    }
    
    public final String getFollowMessage() {
        return this.followMessage;
    }
    
    public final void setFollowMessage(String message) {
        this.followMessage = message;
    }
    
    public final String getDate() {
        return this.date;
    }
    
    public final void setDate(String value) {
        this.date = value;
    }
    
    public final int getRating() {
        return this.rating;
    }
    
    public final void setRating(int value) {
        this.rating = value;
    }
    
    public final int getPosition() {
        return this.position;
    }
    
    public final void setPosition(int value) {
        this.position = value;
    }
    
    /**
     * Returns false until setHasNext(true) is called.
     */
    public final boolean isHasNext() {
        return this.hasNext;
    }
    
    public final void setHasNext(boolean value) {
        this.hasNext = value;
    }
    
    public final void setSortKey(int value) {
        this.sortKey = value;
    }
    
    public final int getSortKey() {
        return this.sortKey;
    }
    
    public final int getCommentTotal() {
        return this.commentTotal;
    }
    
    public final void setCommentTotal(int value) {
        this.commentTotal = value;
    }
    
    public final int getLikeCount() {
        return this.likeCount;
    }
    
    public final void setLikeCount(int value) {
        this.likeCount = value;
    }
    
    public final int getViewCount() {
        return this.viewCount;
    }
    
    public final void setViewCount(int value) {
        this.viewCount = value;
    }
    
    public final int getPageIndex() {
        return this.pageIndex;
    }
    
    public final void setPageIndex(int value) {
        this.pageIndex = value;
    }
    
    public final void setSortOrder(int value) {
        this.sortOrder = value;
    }
    
    public final int getSortOrder() {
        return this.sortOrder;
    }

    /** 发表/回复等操作的结果提示 (1033-1040；DataLoader 写入) */
    public DownloadInfo result;
}
