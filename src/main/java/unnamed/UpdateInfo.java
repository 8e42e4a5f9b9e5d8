/*
 * Holds user, display and update data as plain fields. The setters store values unchecked and the
 * getters return them. Display switches keep the numeric codes given in their field comments, and
 * the update message has a default until replaced. ForumPostScreen reads the user id from here as
 * its uid request parameter.
 */
package unnamed;

/**
 * 自动更新信息
 */
public final class UpdateInfo {
	
	/**
	 * Stays 0 until setUserId is called, and 0 would then be sent as uid.
	 */
	private long userId;
	/**
	 * 屏幕模式 (1 小屏, 2 大屏)
	 */
	public int screenSize = 0x02;
	/**
	 * 图片开关 (1 关, 2 开)
	 */
	public int imageSwitch = 0x02;
	/**
	 * 字体大小 (1 小, 2 中, 3 大)
	 */
	public int fontSize = 0x01;

	
	/**
	 * 推荐短信的开头
	 */
	private String recommendText = "";
	/**
	 * 分享短信的开头
	 */
	private String shareText = "";
	/**
	 * 更新类型
	 */
	private int updateType;
	
	
	/**
	 * 是否强制更新
	 */
	private boolean forceUpdate;

	
	/**
	 * 建议反馈的结果
	 */
	private String feedbackReply;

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
	 * 获取用户编号
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * 设置用户编号
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	/**
	 * 获取推荐短信的开头
	 */
	public String getRecommendText() {
		return recommendText;
	}

	/**
	 * 设置推荐短信的开头
	 */
	public void setRecommendText(String recommendText) {
		this.recommendText = recommendText;
	}

	/**
	 * 获取分享短信的开头
	 */
	public String getShareText() {
		return shareText;
	}

	/**
	 * 设置分享短信的开头
	 */
	public void setShareText(String shareText) {
		this.shareText = shareText;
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
	/**
	 * Stored as given; nothing here computes or compares the hash.
	 */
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
	/**
	 * Null until setPackageName is called.
	 */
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

	/**
	 * Null until set; no format check is made here.
	 */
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

	/**
	 * 0 until setTimestamp is called.
	 */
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
	 * 建议反馈的结果
	 */
	public String getFeedbackReply() {
		return feedbackReply;
	}

	/**
	 * 保存建议反馈的结果
	 * 
	 * @param feedbackReply
	 *            结果提示
	 */
	public void setFeedbackReply(String feedbackReply) {
		this.feedbackReply = feedbackReply;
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
		// Replaces the default message; null is stored as is.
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

	/**
	 * 0 until setCityId is called.
	 */
	private long cityId;

	/**
	 * 获取天气城市编号
	 */
	public long getCityId() {
		return cityId;
	}

	/**
	 * 设置天气城市编号
	 * 
	 * @param cityId
	 *            城市编号
	 */
	public void setCityId(long cityId) {
		this.cityId = cityId;
	}

}
