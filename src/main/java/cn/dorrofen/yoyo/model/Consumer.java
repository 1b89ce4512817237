/*
 * Holds the signed-in user's id, mobile number, auto-login flag, device id and access token, which
 * ConsumerDao writes to and reads from the consumer table.
 */
package cn.dorrofen.yoyo.model;

/**
 * 用户
 */
public class Consumer {

	/** 不为0时已登录 */
	private int id;
	private String mobile;
	/** 1:自动登录 */
	private int needAutoLogin;
	private String deviceId;
	/**
	 * This is set to null on logout and is the only field that ConsumerDao.updateToken writes.
	 */
	private String accessToken;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getNeedAutoLogin() {
		return needAutoLogin;
	}

	public void setNeedAutoLogin(int needAutoLogin) {
		this.needAutoLogin = needAutoLogin;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
