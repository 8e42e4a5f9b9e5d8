package unnamed;

import javax.microedition.lcdui.Image;

/**
 * 微博用户 (博友列表、关注/粉丝、圈子成员中的一项)
 */
public final class MemberInfo {
	private long userId;
	private String nickname;
	/** 个人签名 (博友列表里的 description) */
	private String signature;
	/** 所在地 (博友列表里的 domain) */
	private String location;
	private int level;
	private int fans;
	private int posts;
	private int popularity;
	private int ranking;
	private Image avatar;

	public final long getUserId() {
		return this.userId;
	}

	public final void setUserId(long userId) {
		this.userId = userId;
	}

	public final String getNickname() {
		return this.nickname;
	}

	public final void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public final String getSignature() {
		return this.signature;
	}

	public final void setSignature(String signature) {
		this.signature = signature;
	}

	public final String getLocation() {
		return this.location;
	}

	public final void setLocation(String location) {
		this.location = location;
	}

	public final int getLevel() {
		return this.level;
	}

	public final void setLevel(int level) {
		this.level = level;
	}

	public final int getFans() {
		return this.fans;
	}

	public final void setFans(int fans) {
		this.fans = fans;
	}

	public final int getPosts() {
		return this.posts;
	}

	public final void setPosts(int posts) {
		this.posts = posts;
	}

	public final int getPopularity() {
		return this.popularity;
	}

	public final void setPopularity(int popularity) {
		this.popularity = popularity;
	}

	public final int getRanking() {
		return this.ranking;
	}

	public final void setRanking(int ranking) {
		this.ranking = ranking;
	}

	public final Image getAvatar() {
		return this.avatar;
	}

	public final void setAvatar(Image avatar) {
		this.avatar = avatar;
	}
}
