// Stand-in for the Starry ad aggregation SDK (ad.sdk.core): no ad.
package ad.sdk.core.report;

public class AdReport {
}
