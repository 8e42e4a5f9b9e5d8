/*
 * Groups four DownloadInfo arrays as public fields, with no behavior.
 */
package unnamed;

/**
 * 列表配置结构。
 * 包含四个 DownloadInfo 数组。
 */
public final class ListSet {
	public DownloadInfo[] firstList;
	public DownloadInfo[] secondList;
	public DownloadInfo[] thirdList;
	public DownloadInfo[] fourthList;
}
