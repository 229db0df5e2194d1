/*
 * User record in which only userId can be set from this class; nickName, avatar and userName have
 * getters but no setters here.
 */
package cn.velrorex.framework.bean;

/**
 * 用户信息
 */
public class EmaBeanUserInfo {

	private String userId;
	private String nickName;
	private String avatar;
	private String userName;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getUserName() {
		return userName;
	}
}
