package com.soldalin.mpa.component.analytics;

import com.soldalin.mpa.app.AppContext;
import com.soldalin.mpa.ui.analytics.AnalyticsEvent;

/**
 * Reports an ad or click event by name (a string resource or a literal), with an optional value,
 * as an {@link AnalyticsEvent}.
 */
public class AdReporter {
    private final AnalyticsEvent event;

    private AdReporter(AnalyticsEvent event) {
        this.event = event;
    }

    public static AdReporter of(String name) {
        return new AdReporter(AnalyticsEvent.create(name));
    }

    public static AdReporter create(int nameRes, Object value) {
        return new AdReporter(AnalyticsEvent.create(AppContext.getStringById(nameRes))
                .put("value", String.valueOf(value)));
    }

    public void report() {
        event.report();
    }
}
