// Stand-in for the Starry ad aggregation SDK (ad.sdk.core): no ad.
package ad.sdk.core;

import ad.sdk.core.report.AdReport;

public interface AdCallback {
    void onAdResult(AdConfig adConfig, String reason, int code);

    void onAdReport(AdReport report, AdConfig adConfig, String reason, int code, String msg);

    void onError(int code, String msg);

    void onSuccess();

    void onAdMessage(AdConfig adConfig, String reason);

    boolean canShow();
}
