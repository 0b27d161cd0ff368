/*
 * Shows a banner ad through one of two SDK views, chosen by the base class's strategy logic. The
 * constructor runs initAdByPosId, which calls back into buildGDTAd or buildBDAd to create the
 * matching view and store it. The channel field set by that choice then steers every later call,
 * so getAdView, destroy, setRefresh and setShowClose each act only on the view of the chosen
 * channel.
 */
package com.oppo.mobad.ad;

import android.app.Activity;
import android.view.View;

import com.baidu.mobads.AdView;
import com.oppo.mobad.util.Logger;
import com.oppo.mobad.util.StatReporter;
import com.oppo.mobad.util.Utils;
import com.oppo.mobad.listener.IBannerAdListener;
import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.banner.BannerView;

public class BannerAd extends BaseAd {
	
	IBannerAdListener listener;
	private BannerView bannerView;
	private AdView adView;
	
	/**
	 * Runs the channel selection last, after the base constructor has stored the activity,
	 * position id and strategy that the build methods read.
	 */
	public BannerAd(Activity activity, String posId, IBannerAdListener adListener) {
		super(activity, posId, adListener);
		Logger.info("BannerAd", "BannerAd init.");
		listener = adListener;
		initAdByPosId(posId);
	}
	
	@Override
	protected void buildGDTAd(String appId, String posId) {
		Logger.info("BannerAd", "buildGDTAd appId=" + (appId != null ? appId : "null") + ",posId=" + (posId != null ? posId : "null"));
		// Reports with myPosId, the position id the caller passed in, not the channel-specific
		// posId argument.
		StatReporter.report(mActivity, "lm-show", Utils.getSessionId(), myPosId, "gdt", "0");
		bannerView = new BannerView(mActivity, ADSize.BANNER, appId, posId);
		bannerView.setADListener(new GDTBannerListener(this));		
		bannerView.loadAD();
	}
	
	@Override
	protected void buildBDAd(String appId, String posId) {
		Logger.info("BannerAd", "buildBDAd appId=" + (appId != null ? appId : "null") + ",posId=" + (posId != null ? posId : "null"));
		StatReporter.report(mActivity, "lm-show", Utils.getSessionId(), myPosId, "bd", "0");
		AdView.setAppSid(this.mActivity, appId);
		adView = new AdView(this.mActivity, posId);
		adView.setListener(new BDBannerListener(this));
	}
	
	public void destroy() {
		Logger.info("BannerAd", "BannerAd destroy");
		switch (channel) {
			case CHANNEL_BD:
				if (adView != null) {
					adView.destroy();
				}
				break;
			case CHANNEL_GDT:
				if (bannerView != null) {
					bannerView.destroy();
				}
				break;
			default:
				break;
		}
	}
	
	/**
	 * Returns null when no channel was chosen, so callers must check before adding it to a layout.
	 */
	public View getAdView() {
		View v = null;
		switch (channel) {
			case CHANNEL_BD:
				v = adView;
				break;
			case CHANNEL_GDT:
				v = bannerView;
				break;
			default:
				break;
		}
		Logger.info("BannerAd", "BannerAd getAdView view=" + (v != null ? v : "null"));
		return v;
	}
	
	/**
	 * Only the GDT banner takes a refresh setting; on any other channel, or before its view
	 * exists, the call is only logged.
	 */
	public void setRefresh(int refresh) {
		Logger.info("BannerAd", "BannerAd setRefresh=" + refresh);
		if (CHANNEL_GDT == channel) {
			if (bannerView != null) {
				bannerView.setRefresh(refresh);
			}
		}
	}
	
	public void setShowClose(boolean showClose) {
		Logger.info("BannerAd", "BannerAd setShowClose=" + showClose);
		if (CHANNEL_GDT == channel) {
			if (bannerView != null) {
				bannerView.setShowClose(showClose);
			}
		}
	}
	
	final boolean notifyAdFailed() {
		return listener != null;
	}
}
