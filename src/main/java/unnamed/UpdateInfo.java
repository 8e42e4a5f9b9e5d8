package unnamed;

/**
 * 自动更新信息
 */
public final class UpdateInfo {
	
	private long fileSize;
	/**
	 * 最小版本
	 */
	public int minVersion = 0x02;
	/**
	 * 最大版本
	 */
	public int maxVersion = 0x02;
	/**
	 * 更新信息所属平台
	 */
	public int channel = 0x01;

	
	/**
	 * 版本名称
	 */
	private String versionName = "";
	/**
	 * 变更日志内容
	 */
	private String changeLog = "";
	/**
	 * 更新类型
	 */
	private int updateType;
	
	
	/**
	 * 是否强制更新
	 */
	private boolean forceUpdate;

	
	/**
	 * 安装包的保存路径
	 */
	private String savePath;

	/**
	 * 提示信息
	 */
	private String updateMessage = "百闻有新的版本,是否要更新~";
	/**
	 * 应用的icon地址
	 */
	private String iconUrl;
	/**
	 * App签名
	 */
	private String signature;
	/**
	 * 是否弹出对话框
	 */
	public boolean showDialog = true;

	/**
	 * 获取文件大小
	 */
	public long getFileSize() {
		return fileSize;
	}

	/**
	 * 设置文件大小
	 */
	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	/**
	 * 获取版本名称
	 */
	public String getVersionName() {
		return versionName;
	}

	/**
	 * 设置版本名称
	 */
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * 获取变更日志
	 */
	public String getChangeLog() {
		return changeLog;
	}

	/**
	 * 设置变更日志
	 */
	public void setChangeLog(String changeLog) {
		this.changeLog = changeLog;
	}

	/**
	 * 获取更新类型
	 */
	public int getUpdateType() {
		return updateType;
	}

	/**
	 * 设置更新类型
	 */
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
	private String md5;

	/**
	 * 获取文件的md5值
	 */
	public String getMd5() {
		return md5;
	}

	/**
	 * 设置文件的md5值
	 * 
	 * @param md5
	 *            字符串
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	/**
	 * 包名
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * 设置包名
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}
	private String packageName;

	/**
	 * 是否强制更新
	 */
	public boolean isForceUpdate() {
		return forceUpdate;
	}

	/**
	 * 是否强制更新
	 */
	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	private String downloadUrl;
	/**
	 * 获取文件下载地址
	 */
	public String getDownloadUrl() {
		return downloadUrl;
	}

	/**
	 * 设置下载文件地址
	 * 
	 * @param downloadUrl
	 *            下载地址
	 */
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	private long timestamp;

	public long getTimestamp() {
		return timestamp;
	}

	/**
	 * 协议时间戳
	 */
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * 安装包的保存路径
	 */
	public String getSavePath() {
		return savePath;
	}

	/**
	 * 保存更新文件全路径
	 * 
	 * @param savePath
	 *            保存路径
	 */
	public void setSavePath(String savePath) {
		this.savePath = savePath;
	}

	/**
	 * 获取更新显示的消息
	 */
	public String getUpdateMessage() {
		return updateMessage;
	}

	/**
	 * 设置更新提示消息内容
	 */
	public void setUpdateMessage(String updateMessage) {
		this.updateMessage = updateMessage;
	}

	/**
	 * 获取App图标地址
	 */
	public String getIconUrl() {
		return iconUrl;
	}

	/**
	 * 设置应用图标地址
	 */
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	/**
	 * 获取签名
	 */
	public String getSignature() {
		return signature;
	}

	/**
	 * 新版本签名
	 */
	public void setSignature(String signature) {
		this.signature = signature;
	}

	private long maxSystemVersion;

	/**
	 * 获取最大系统版本
	 */
	public long getMaxVersion() {
		return maxSystemVersion;
	}

	/**
	 * 设置最大系统版本
	 * 
	 * @param maxSystemVersion
	 *            最大系统版本
	 */
	public void setMaxVersion(long maxSystemVersion) {
		this.maxSystemVersion = maxSystemVersion;
	}

}
