/*
 * Home-page ad entry parsed from JSON, with a type code for banner, native or image. Each type
 * check is true when the type matches, unless the user is logged in, isVipNormal is false, and
 * PreferenceCache has a closed flag for this ad. That flag's key uses gdtPlaceId, or the
 * URL-encoded imgUrl for native ads. A logged-out user, or one whose isVipNormal is true, always
 * gets the plain type match.
 */
package com.soldalin.mpa.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import com.soldalin.mpa.model.web.NativePage;
import com.soldalin.mpa.repository.UserSession;
import com.soldalin.mpa.util.PreferenceCache;
import com.soldalin.mpa.util.UrlEncoder;

/**
 * 首页广告
 */
public class HomeAd {

	/**
	 * 30000 milliseconds, that is, 30 seconds.
	 */
	public static final int DELAY_TIME_MILL = 30000;

	/**
	 * 1、banner 2、原生广告 3、广告图
	 */
	public static final int TYPE_BANNER = 1;

	public static final int TYPE_NATIVE = 2;
	public static final int TYPE_IMAGE = 3;

	/**
	 * 1全屏
	 */
	@SerializedName("showType")
	public int showType;

	@SerializedName("type")
	public int type;

	/**
	 * 1显示
	 */
	@SerializedName("showClose")
	public int showClose;

	@SerializedName("imgUrl")
	public String imgUrl;

	// 广点通id
	@SerializedName("gdtAppId")
	public String gdtAppId;

	@SerializedName("gdtPlaceId")
	public String gdtPlaceId;

	@SerializedName("w")
	public int w;

	@SerializedName("h")
	public int h;

	@SerializedName("page")
	public NativePage page;

	public boolean isBannerAd() {
		boolean flag = type == TYPE_BANNER;
		if (flag && UserSession.getInstance().isLoggedIn()
				&& !UserSession.getInstance().getUserInfo().isVipNormal()) {
			// The key is "close_ad" plus the place id, so place id "123" gives "close_ad123"; a
			// null gdtPlaceId gives "close_adnull".
			if (PreferenceCache.getInstance().getBoolean("close_ad" + gdtPlaceId)) {
				flag = false;
			}
		}
		return flag;
	}

	public boolean isImageAd() {
		boolean flag = type == TYPE_IMAGE;
		if (flag && UserSession.getInstance().isLoggedIn()
				&& !UserSession.getInstance().getUserInfo().isVipNormal()) {
			if (PreferenceCache.getInstance().getBoolean("close_image_ad" + gdtPlaceId)) {
				flag = false;
			}
		}
		return flag;
	}

	public boolean isNativeAd() {
		boolean flag = type == TYPE_NATIVE;
		if (flag && UserSession.getInstance().isLoggedIn()
				&& !UserSession.getInstance().getUserInfo().isVipNormal()) {
			// Native ads are keyed by the encoded imgUrl rather than by place id, so two native
			// ads with the same image share one closed flag.
			if (PreferenceCache.getInstance().getBoolean("close_native_ad" + UrlEncoder.encodeUtf8(imgUrl))) {
				flag = false;
			}
		}
		return flag;
	}

	public boolean isFullScreen() {
		return showType == 1;
	}

	public boolean isShowClose() {
		return showClose == 1;
	}

	/**
	 * 是否支持类型
     */
	public boolean isSupport() {
		return type == 1 || type == 2 || type == 3;
	}

	@Override
	public boolean equals(Object o) {
		// Two ads are equal only when the other ad's imgUrl is non-empty and equals this one's, so
		// an ad with an empty imgUrl equals nothing, not even itself.
		if (o != null && o instanceof HomeAd) {
			HomeAd ad = (HomeAd) o;
			if (TextUtils.isEmpty(ad.imgUrl)) {
				return false;
			}
			if (ad.imgUrl.equals(imgUrl)) {
				return true;
			}
		}
		return false;
	}

}
