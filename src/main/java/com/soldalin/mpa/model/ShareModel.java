package com.soldalin.mpa.model;

/**
 * What a page asks to share; shareType "1" is QQ, "2" WeChat.
 */
public class ShareModel {

	private String title;
	private String imageUrl;
	private String content;
	private String linkUrl;
	private String shareType;

	public String getTitle() {
		return title;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getContent() {
		return content;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getShareType() {
		return shareType;
	}
}
