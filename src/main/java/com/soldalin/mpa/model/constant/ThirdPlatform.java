package com.soldalin.mpa.model.constant;

/**
 * phone 	手机号
 * wx 		微信
 * qq 		qq登陆
 * sina 	新浪微博登陆
 */
public enum ThirdPlatform {
	/**
	 * getValue returns these strings, not the constant names.
	 */
	PHONE("phone"), QQ("qq"), WECHAT("wx"), SINA("sina");
	private String value;

	ThirdPlatform(String value) {
		this.value = value;
	}
	
	public String getValue() {
		return value;
	}
}
