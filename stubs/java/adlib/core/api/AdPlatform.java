// Stand-in for the Starry ad adapter API (adlib.core.api): no ad.
package adlib.core.api;

public enum AdPlatform {
    GDT
}
