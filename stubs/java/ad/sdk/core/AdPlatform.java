// Stand-in for the Starry ad aggregation SDK (ad.sdk.core): no ad.
package ad.sdk.core;

public enum AdPlatform {
    CSJ("csj"),
    GDT("gdt");

    private final String key;

    AdPlatform(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }
}
