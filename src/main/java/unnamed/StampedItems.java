package unnamed;

/**
 * 带时间戳的项目数据。
 * 包含一个 TimedBlock 数组和一个时间戳。
 */
public final class StampedItems {
	/** 时间戳 */
	private long timestamp;
	/** 数据块数组 */
	public TimedBlock[] items;

	/**
	 * 获取时间戳。
	 * @return 时间戳
	 */
	public final long getTimestamp() {
		return timestamp;
	}

	/**
	 * 设置时间戳。
	 * @param ts 时间戳
	 */
	public final void setTimestamp(long ts) {
		timestamp = ts;
	}

}
