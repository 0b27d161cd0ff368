// Stand-in for the Starry ad adapter API (adlib.core.api): no ad.
package adlib.core.api;

public class AdSettings {

    public static class Config {
        public boolean inlineMode;

        public PlatformConfig getPlatformConfig(AdPlatform platform) {
            return new PlatformConfig();
        }
    }

    public static class PlatformConfig {
        public String appId;
    }
}
