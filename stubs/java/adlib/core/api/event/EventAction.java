// Stand-in for the Starry ad adapter API (adlib.core.api): no ad.
package adlib.core.api.event;

public enum EventAction {
    EVENT_SUCCESS,
    EVENT_FAIL,
    LOAD_SUCCESS,
    LOAD_FAIL
}
