/*
 * Mutable holder for one item's data. It carries layout fields, display flags, ordering numbers
 * and a second group of news-detail fields. Each private field has a getter and a setter that
 * store or return the value as given, with no checks. The images, indices and owner fields are
 * public and are read and written directly.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class ItemData {
    /**
     * Ints in this class start at 0 until their setters are called.
     */
    private int id;
    /**
     * String fields start as null, and their getters return null until they are set.
     */
    private String name;
    private String detail;
    private String caption;
    /**
     * Position and size are stored unchecked, so negative values pass through.
     */
    private int y;
    private int width;
    private int x;
    private int height;
    private String tag;
    /**
     * visible and enabled start false, so a new item reads as hidden and disabled until they are
     * set.
     */
    private boolean visible;
    private boolean enabled;
    /**
     * order, priority, rank and level are plain stored numbers; no sorting or comparison uses them
     * in this class.
     */
    private int order;
    private int priority;
    private int rank;
    private int level;
    /**
     * Stays null until it is assigned, so callers must check before indexing.
     */
    public Image[] images;                  //各影像
    /**
     * Starts as an empty array, so length checks and loops work without a null check.
     */
    public int[] indices = new int[0];
    /**
     * Null until a caller links the item to its owner.
     */
    public MagazineResult owner = null;

    public final String getCaption() {
        return this.caption;
    }

    public final void setCaption(String caption) {
        this.caption = caption;
    }

    public final int getId() {
        return this.id;
    }

    public final void setId(int id) {
        this.id = id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getDetail() {
        return this.detail;
    }

    public final void setDetail(String txtDesc) {
        this.detail = txtDesc;
    }

    public final int getRank() {
        return this.rank;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final String getTag() {
        return this.tag;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final int getHeight() {
        return this.height;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final int getY() {
        return this.y;
    }

    public final void setY(int y) {
        this.y = y;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final int getX() {
        return this.x;
    }

    public final void setX(int x) {
        this.x = x;
    }

    public final boolean isVisible() {
        return this.visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final void setEnabled(boolean avaliable) {
        this.enabled = avaliable;
    }

    public final int getOrder() {
        return this.order;
    }

    public final void setOrder(int order) {
        this.order = order;
    }

    /** 新闻详情 (NewsDetailScreen)：所属报刊、来源统计码、类型、当前页/总页数、阅读数、评论数 */
    private int mid;
    private int bps;
    private int newsType;
    /**
     * No check ties pageCount to pageTotal; each is stored independently.
     */
    private int pageCount;
    private int pageTotal;
    private int readCount;
    private int commentCount;
    private String title;
    private String description;
    private String source;
    private String text;
    /**
     * Both flags start false.
     */
    private boolean novel;
    private boolean pictureMode;

    public final int getMid() {
        return this.mid;
    }

    public final int getBps() {
        return this.bps;
    }

    public final int getNewsType() {
        return this.newsType;
    }

    public final int getPageCount() {
        return this.pageCount;
    }

    public final int getPageTotal() {
        return this.pageTotal;
    }

    public final int getReadCount() {
        return this.readCount;
    }

    public final int getCommentCount() {
        return this.commentCount;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getSource() {
        return this.source;
    }

    public final String getText() {
        return this.text;
    }

    public final boolean isNovel() {
        return this.novel;
    }

    public final boolean isPictureMode() {
        return this.pictureMode;
    }

    /** 新闻详情的设置 (DataSet 解析 2006) */
    public final void setMid(int mid) {
        this.mid = mid;
    }

    public final void setBps(int bps) {
        this.bps = bps;
    }

    public final void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public final void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public final void setPageTotal(int pageTotal) {
        this.pageTotal = pageTotal;
    }

    public final void setReadCount(int readCount) {
        this.readCount = readCount;
    }

    public final void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setSource(String source) {
        this.source = source;
    }

    public final void setText(String text) {
        this.text = text;
    }

    public final void setNovel(boolean novel) {
        this.novel = novel;
    }

    public final void setPictureMode(boolean pictureMode) {
        this.pictureMode = pictureMode;
    }
}
