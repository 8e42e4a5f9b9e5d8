/*
 * Mutable result of a magazine query: a status code, a timestamp and a total count behind
 * accessors, plus a public issues array that stays null until a caller assigns it.
 */
package unnamed;

public final class MagazineResult {
	/** 状态码 */
	private int status;

	/** 时间戳 */
	private long timestamp;

	/** 报刊数量 */
	private int total;

	public ArticleInfo3[] issues = null;

	public final int getStatus() {
		return this.status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final long getTimestamp() {
		return this.timestamp;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final int getTotal() {
		return this.total;
	}

	public final void setTotal(int count) {
		this.total = count;
	}
}
