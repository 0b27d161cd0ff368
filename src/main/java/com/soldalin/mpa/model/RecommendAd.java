/*
 * Recommended ad from the server: display type, close-button flag, image URL and size, a page to
 * open, and gdt ids.
 */
package com.soldalin.mpa.model;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.NativePage;

public class RecommendAd extends BaseInfo
{

	public static final int TYPE_IMAGE_TEXT = 100;
	@SerializedName("showType")
    public int showType;//广告类型
	@SerializedName("showClose")
    public int showClose;// close按钮是否展示

	@SerializedName("imgUrl")
    public String imgUrl;
	/**
	 * Gson maps the short keys h and w to adHeight and w.
	 */
	@SerializedName("h")
    public int adHeight;
	@SerializedName("w")
    public int w;
	@SerializedName("page")
    public  NativePage adPage;//需要跳转的页面
	@SerializedName("gdtAppId")
    public String gdtAppId;// gdt的appid
	@SerializedName("gdtPlaceId")
    public String gdtPlaceId;// 指定Posid

}
