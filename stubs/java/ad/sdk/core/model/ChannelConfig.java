// Stand-in for the Starry ad aggregation SDK (ad.sdk.core): no ad.
package ad.sdk.core.model;

public class ChannelConfig {
    private final String name;

    public ChannelConfig(String name) {
        this.name = name;
    }

    public void setSplashId(String id) {
    }

    public void setRewardVideoId(String id) {
    }

    public void setBannerIds(String[] ids, int width, int height) {
    }

    public void setBannerId(String id, int width, int height) {
    }
}
