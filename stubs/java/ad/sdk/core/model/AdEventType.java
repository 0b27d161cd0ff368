// Stand-in for the Starry ad aggregation SDK (ad.sdk.core): no ad.
package ad.sdk.core.model;

public enum AdEventType {
    EVENT_SUCCESS,
    EVENT_FAIL,
    LOAD_SUCCESS,
    LOAD_FAIL
}
