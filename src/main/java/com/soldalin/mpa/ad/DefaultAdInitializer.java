/*
 * Configures the ad manager for two platforms, CSJ and GDT, then initialises it and refreshes the
 * ad strategy. Each platform gets an app ID, the app's channel from ChannelUtils, a default
 * channel config named other, and extra named channel configs holding splash, reward-video and
 * banner slot IDs. The same two platforms are then listed for support, loading, reward video,
 * native and banner ads before the config is passed to AdManager.init.
 */
package com.soldalin.mpa.ad;

import android.content.Context;

import ad.sdk.core.AdConfig;
import ad.sdk.core.AdPlatform;
import ad.sdk.core.AdType;
import ad.sdk.core.model.ChannelConfig;

import com.norrovex.starryadbase.AdManager;
import com.norrovex.starryadbase.AdStrategyManager;
import com.soldalin.mpa.util.ChannelUtils;
import com.soldalin.mpa.util.FileUtils;

public class DefaultAdInitializer implements AdInitializer {

    @Override
    public void init(final Context context, boolean isDebug) {
        String[] supportEnumList = new String[]{AdPlatform.CSJ.getKey(), AdPlatform.GDT.getKey()};
        AdPlatform[] loadEnumList = new AdPlatform[]{AdPlatform.CSJ, AdPlatform.GDT};
        AdPlatform[] rewardEnumList = new AdPlatform[]{AdPlatform.CSJ, AdPlatform.GDT};
        AdPlatform[] nativeEnumList = new AdPlatform[]{AdPlatform.CSJ, AdPlatform.GDT};
        // Queried from the manager before init runs, then passed as the second argument of
        // setNativePlatforms.
        AdPlatform splashSupportList = AdManager.getInstance().getPlatform(context, AdType.SPLASH);

        AdManager manager = AdManager.getInstance();
        AdConfig config = new AdConfig();
        //穿山甲配置
        AdConfig.PlatformConfig builder=new AdConfig.PlatformConfig(AdPlatform.CSJ);
        builder.setAppId("CSJ_APP_ID");
        builder.setChannel(ChannelUtils.getChannel());
        // Set as the platform's default channel; named channels are added beside it with
        // addChannel.
        ChannelConfig channel=new ChannelConfig("other");
        channel.setSplashId("CSJ_SLOT_ID_1");
        channel.setRewardVideoId("CSJ_SLOT_ID_2");
        // Every banner config in this method uses 600 by 150.
        channel.setBannerIds(new String[]{"CSJ_SLOT_ID_3"},600,150);  //配置横幅广告id 宽 高
        builder.setDefaultChannel(channel);
        //vivo配置
        ChannelConfig vChannel=new ChannelConfig("vivo");
        vChannel.setSplashId("CSJ_SLOT_ID_1");
        vChannel.setRewardVideoId("CSJ_SLOT_ID_4");
        // Named channels pass a single banner ID to setBannerId, while default channels pass an
        // array to setBannerIds.
        vChannel.setBannerId("CSJ_SLOT_ID_3",600,150); //配置横幅广告id 宽 高
        builder.addChannel(vChannel);
        //头条配置
        ChannelConfig ttChannel=new ChannelConfig("toutiao");
        ttChannel.setSplashId("CSJ_SLOT_ID_5");
        ttChannel.setRewardVideoId("CSJ_SLOT_ID_6");
        ttChannel.setBannerId("CSJ_SLOT_ID_7",600,150); //配置横幅广告id 宽 高
        builder.addChannel(ttChannel);
        config.addPlatform(builder);
        //gdt 配置
        AdConfig.PlatformConfig builderGDT=new AdConfig.PlatformConfig(AdPlatform.GDT);
        builderGDT.setAppId("GDT_APP_ID");
        builderGDT.setChannel(ChannelUtils.getChannel());
        ChannelConfig channelGDT=new ChannelConfig("other");
        channelGDT.setSplashId("GDT_SLOT_ID_1");
        channelGDT.setRewardVideoId("GDT_SLOT_ID_2");
        channelGDT.setBannerIds(new String[]{"GDT_SLOT_ID_3"},600,150);  //配置横幅广告id 宽 高
        builderGDT.setDefaultChannel(channelGDT);
        //头条渠道
        ChannelConfig ttChannelGDT=new ChannelConfig("toutiao");
        ttChannelGDT.setSplashId("GDT_SLOT_ID_1");
        ttChannelGDT.setRewardVideoId("GDT_SLOT_ID_4");
        ttChannelGDT.setBannerId("GDT_SLOT_ID_5",600,150);  //配置横幅广告id 宽 高
        builderGDT.addChannel(ttChannelGDT);
        config.addPlatform(builderGDT);

        // Supported platforms are given as key strings, while the other lists take AdPlatform
        // values.
        config.setSupportPlatforms(supportEnumList);
        config.setLoadPlatforms(loadEnumList);
        config.setRewardVideoPlatforms(rewardEnumList);
        config.setNativePlatforms(nativeEnumList, splashSupportList);
        config.setBannerPlatforms(new AdPlatform[]{AdPlatform.CSJ, AdPlatform.GDT});
        config.setDebug(isDebug);
        config.setPackageName(context.getPackageName());
        config.setCacheDir(FileUtils.getCacheRootDir().getAbsolutePath());
        config.setProductId("49");
        config.setChannelId("49");
        // Logging is on whatever isDebug is; that flag only feeds setDebug.
        config.setLogEnabled(true);
        manager.init(context, config);
        // The strategy refresh is requested only after the manager has been initialised with the
        // full config.
        AdStrategyManager.getInstance().refresh();
    }
}
