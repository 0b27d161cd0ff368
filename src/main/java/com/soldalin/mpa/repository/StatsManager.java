package com.soldalin.mpa.repository;

import com.soldalin.mpa.ui.analytics.AnalyticsEvent;

/**
 * Counts the clicks and ad events as analytics events.
 */
public class StatsManager {
    private static final StatsManager INSTANCE = new StatsManager();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    public void onEvent(String action, String value, String channel) {
        AnalyticsEvent.create(action).put("value", value).put("channel", channel).report();
    }

    /** A click on the item at position (1-based) of the named page. */
    public void trackEvent(String name, int position, String page) {
        AnalyticsEvent.create(name).put("position", String.valueOf(position)).put("page", page).report();
    }
}
