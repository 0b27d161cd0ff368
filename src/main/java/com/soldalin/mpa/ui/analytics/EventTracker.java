package com.soldalin.mpa.ui.analytics;

import com.soldalin.mpa.app.AppContext;

/**
 * A position click event named by a string resource, reported as an {@link AnalyticsEvent}.
 */
public class EventTracker {
    private final AnalyticsEvent event;

    private EventTracker(AnalyticsEvent event) {
        this.event = event;
    }

    public static EventTracker create(int nameRes, int position) {
        return new EventTracker(AnalyticsEvent.create(AppContext.getStringById(nameRes))
                .put("position", String.valueOf(position)));
    }

    public void send() {
        event.report();
    }
}
