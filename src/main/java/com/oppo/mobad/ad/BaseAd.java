/*
 * Holds what every ad type shares: the activity, the caller's position id, the listener and the
 * strategy fetched from StrategyManager at construction. initAdByPosId walks that strategy for the
 * given position id and reports a verify code through the listener at each step. It then picks a
 * channel by the configured percentages and calls the subclass's buildBDAd or buildGDTAd.
 * Subclasses must call initAdByPosId themselves, after their own setup, and read the chosen
 * channel afterwards.
 */
package com.oppo.mobad.ad;

import android.app.Activity;

import com.oppo.mobad.manager.StrategyManager;
import com.oppo.mobad.entity.PosIdEntity;
import com.oppo.mobad.entity.StrategyEntity;
import com.oppo.mobad.util.Logger;
import com.oppo.mobad.util.Utils;
import com.oppo.mobad.listener.IBaseAdListener;

import java.util.Map;
import java.util.Random;

public abstract class BaseAd {
    
    protected final static int CHANNEL_UNKNOWN = 0;
    protected final static int CHANNEL_BD = 1;
    protected final static int CHANNEL_GDT = 2;
	protected Activity mActivity;
	protected IBaseAdListener mIBaseAdListener;
	protected StrategyEntity mAdStrategyEntity;
	protected String myPosId;
	protected int width;
	protected int height;
	/**
	 * Stays CHANNEL_UNKNOWN (0) until initAdByPosId picks a channel; subclasses dispatch on it.
	 */
	protected int channel = 0;
	
	public BaseAd(Activity activity, String posId, IBaseAdListener adListener) {
		Logger.info("BaseAd", "BaseAd init.");
        mActivity = activity;
        myPosId = posId;
        mIBaseAdListener = adListener;
        mAdStrategyEntity = StrategyManager.getInstance().getStrategy();
	}
	
	/**
	 * Falls back to IBaseAdListener.DEFAULT_LISTENER when no listener was given; exceptions thrown
	 * by the listener are logged so they don't escape the caller.
	 */
	private void notifyAdFailed() {
		try {
			if (mIBaseAdListener != null) {
				mIBaseAdListener.onAdFailed("unknown error.");
			} else {
				IBaseAdListener.DEFAULT_LISTENER.onAdFailed("unknown error.");
			}
		} catch (Exception e) {
			Logger.error("BaseAd", "", e);
		}
	}
	
	/**
	 * Pairs each code with the text from Utils.getVerifyMessage and, like notifyAdFailed, uses the
	 * default listener when none was given and logs listener exceptions.
	 */
	private void notifyVerify(int code) {
		try {
			if (mIBaseAdListener != null) {
				mIBaseAdListener.onVerify(code, Utils.getVerifyMessage(code));
			} else {
				IBaseAdListener.DEFAULT_LISTENER.onVerify(code, Utils.getVerifyMessage(code));
			}
		} catch (Exception e) {
			Logger.error("BaseAd", "", e);
		}
	}
	
	/**
	 * 创建广点通广告
	 */
    protected abstract void buildGDTAd(String appId, String posId);
    
    /**
	 * 创建百度广告
	 */
    protected abstract void buildBDAd(String appId, String posId);
	
	/**
	 * Every path that doesn't reach a build call and return falls through to notifyAdFailed at the
	 * end. That covers an empty posId, a missing strategy or position entry, an unmatched type, an
	 * unknown channel, a missing app or position id, and any exception caught on the way.
	 */
	protected void initAdByPosId(String posId) {
		Logger.info("BaseAd", "BaseAd initAdByPosId=" + (posId != null ? posId : "null"));
		try {
			if (!Utils.isEmpty(posId)) {
				if (mAdStrategyEntity != null) {
					notifyVerify(0);
					int strategyType = mAdStrategyEntity.getType();
					if (2 == strategyType) {
						notifyVerify(2);
						Map<String, PosIdEntity> posIdMap = mAdStrategyEntity.getPosIdMap();
						if (posIdMap != null && posIdMap.size() > 0) {
							PosIdEntity posIdEntity = posIdMap.get(posId);
							if (posIdEntity != null) {
								int posIdType = posIdEntity.getType();
								if (1 == posIdType) {
									notifyVerify(6);
									width = posIdEntity.getWidth();
									height = posIdEntity.getHeight();
									Map<String, PosIdEntity.PercentEntity> percentMap = posIdEntity.getPercentMap();
									if (percentMap != null && percentMap.size() > 0) {
										PosIdEntity.PercentEntity bdpEntity = percentMap.get("bd");
										int bdPct = 0;
										if (bdpEntity != null) {
											bdPct = bdpEntity.getPercent();
										}
										int gdtPct = 0;
										bdpEntity = percentMap.get("gdt");
										if (bdpEntity != null) {
											gdtPct = bdpEntity.getPercent();
										}
										if (bdPct >= 0 && gdtPct >= 0) {
											Logger.info("BaseAd", "bdPct=" + bdPct + ",gdtPct=" + gdtPct);
											// A percentage of exactly 100 wins outright, and BD is
											// checked first, so if both are 100 BD is used.
											if (100 == bdPct) {
												channel = CHANNEL_BD;
											} else if (100 == gdtPct) {
												channel = CHANNEL_GDT;
											} else {
    											// nextInt(100) gives 0 to 99. With bdPct 30 and
    											// gdtPct 50, values 0-29 pick BD and 30-79 pick GDT,
    											// while 80-99 leave the channel unknown, which ends
    											// in the failure callback.
    											int rdChannel = new Random().nextInt(100);
    											Logger.info("BaseAd", "rdChannel=" + rdChannel);
    											if (rdChannel < bdPct) {
    												channel = CHANNEL_BD;
    											} else if ((rdChannel >= bdPct && rdChannel < bdPct + gdtPct)) {
    												channel = CHANNEL_GDT;
    											}
    											Logger.info("BaseAd", "random channel=" + channel);
											}
											Logger.info("BaseAd", "chose channel=" + channel);
										}
									}
									Map<String, String> appIdMap = mAdStrategyEntity.getAppIdMap();
									// Needs the percent map as well because the channel-specific
									// position id is read from its entry for the chosen channel.
									if (appIdMap != null && appIdMap.size() > 0 && percentMap != null && percentMap.size() > 0) {
    									String appId;
    									String adPosId;
    									switch (channel) {
    										case CHANNEL_BD:
    											appId = appIdMap.get("bd");
    											adPosId = percentMap.get("bd").getPosId();
    											if (!Utils.isEmpty(appId) && !Utils.isEmpty(adPosId)) {
    												Logger.info("BaseAd", "buildBDAd:appId=" + appId + ",posId=" + adPosId);
    												notifyVerify(9);
    												buildBDAd(appId, adPosId);
    												// Returning here is the only way to skip the
    												// trailing notifyAdFailed.
    												return;
    											}
    											Logger.info("BaseAd", "Baidu appId or posId is null.");
    											break;
    										case CHANNEL_GDT:
    											appId = appIdMap.get("gdt");
    											adPosId = percentMap.get("gdt").getPosId();
    											if (!Utils.isEmpty(appId) && !Utils.isEmpty(adPosId)) {
    												Logger.info("BaseAd", "buildGDTAd:appId=" + appId + ",posId=" + adPosId);
    												notifyVerify(10);
    												buildGDTAd(appId, adPosId);
    												return;
    											}
    											Logger.info("BaseAd", "GDT appId or posId is null.");
    											break;
    										default:
    											Logger.info("BaseAd", "unknown channel.");
    											break;
    									}
									}
								} else if (2 == posIdType) {
									notifyVerify(7);
								} else {
									notifyVerify(8);
								}
							} else {
								Logger.info("BaseAd", "posIdEntity is null.posId=" + posId);
							}
						} else {
							Logger.info("BaseAd", "posIdEntityMap is null.");
						}
					} else if (1 == strategyType) {
						notifyVerify(3);
					} else if (3 == strategyType) {
						notifyVerify(4);
					} else {
						notifyVerify(5);
					}
				} else {
					notifyVerify(1);
				}
			} else {
				Logger.info("BaseAd", "posId is null.");
			}
		} catch (Exception e) {
			Logger.error("BaseAd", "", e);
		}
		notifyAdFailed();
	}
}
