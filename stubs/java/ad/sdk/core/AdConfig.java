// Stand-in for the Starry ad aggregation SDK (ad.sdk.core): no ad.
package ad.sdk.core;

import ad.sdk.core.model.ChannelConfig;

/**
 * Every setter here, including those on PlatformConfig, has an empty body, so any configuration
 * passed in is dropped.
 */
public class AdConfig {

    public void addPlatform(PlatformConfig config) {
    }

    public void setSupportPlatforms(String[] platforms) {
    }

    public void setLoadPlatforms(AdPlatform[] platforms) {
    }

    public void setRewardVideoPlatforms(AdPlatform[] platforms) {
    }

    public void setNativePlatforms(AdPlatform[] platforms, AdPlatform splashPlatform) {
    }

    public void setBannerPlatforms(AdPlatform[] platforms) {
    }

    public void setDebug(boolean debug) {
    }

    public void setPackageName(String packageName) {
    }

    public void setCacheDir(String cacheDir) {
    }

    public void setProductId(String productId) {
    }

    public void setChannelId(String channelId) {
    }

    public void setLogEnabled(boolean enabled) {
    }

    public static class PlatformConfig {
        public PlatformConfig(AdPlatform platform) {
        }

        public void setAppId(String appId) {
        }

        public void setChannel(String channel) {
        }

        public void setDefaultChannel(ChannelConfig channel) {
        }

        public void addChannel(ChannelConfig channel) {
        }
    }
}
