package com.soldalin.mpa.model;

/**
 * WeChat's OAuth token answer.
 */
public class WXLoginModel {

	/**
	 * Gson fills both fields from WeChat's answer, and no setters change them.
	 */
	private String access_token;
	private String openid;

	public String getAccess_token() {
		return access_token;
	}

	public String getOpenid() {
		return openid;
	}
}
