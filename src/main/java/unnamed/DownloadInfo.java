/*
 * Holds the state of one download entry: its url, title and author, byte offset and received
 * count, progress, status, pause flag and a message, plus a public channels reference; it does no
 * work beyond getting and setting values.
 */
package unnamed;

public final class DownloadInfo {

    private String message;
    private long offset;
    private int progress;
    private String url;
    private long ownerId;
    private long received;
    private String title;
    private String author;
    private int status;
    private boolean paused;
    public ItemInfo channels;

    public final long getOwnerId() {
        return ownerId;
    }

    public final void setOwnerId(long v) {
        ownerId = v;
    }

    public final long getOffset() {
        return offset;
    }

    public final void setOffset(long v) {
        offset = v;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String s) {
        url = s;
    }

    public final long getReceived() {
        return received;
    }

    public final void setReceived(long v) {
        received = v;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String s) {
        title = s;
    }

    public final String getAuthor() {
        return author;
    }

    public final void setAuthor(String s) {
        author = s;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int val) {
        status = val;
    }

    public final boolean isPaused() {
        return paused;
    }

    public final void setPaused(boolean b) {
        paused = b;
    }

    public final int getProgress() {
        return progress;
    }

    public final void setProgress(int val) {
        progress = val;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String s) {
        message = s;
    }
    
    /**
     * Offset, owner, received count and status start at -1 and strings at empty text rather than
     * null, so an unset value can be told from a real zero; progress starts at 0 and paused at
     * false.
     */
    public DownloadInfo() {
        message = "";
        offset = -1L;
        url = "";
        ownerId = -1L;
        received = -1L;
        title = "";
        author = "";
        status = -1;
    }
}
