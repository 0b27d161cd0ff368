package com.soldalin.mpa.ui.analytics;

import com.soldalin.mpa.logging.Logger;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A named analytics event with string properties. Reporting writes it to the app's log; the app
 * sends analytics to no endpoint of its own.
 */
public class AnalyticsEvent {
    private final String name;
    private final Map<String, String> properties = new LinkedHashMap<>();

    private AnalyticsEvent(String name) {
        this.name = name;
    }

    public static AnalyticsEvent create(String name) {
        return new AnalyticsEvent(name);
    }

    public AnalyticsEvent put(String key, String value) {
        properties.put(key, value);
        return this;
    }

    public void report() {
        Logger.info("event " + name + " " + properties);
    }

    public void send() {
        report();
    }
}
