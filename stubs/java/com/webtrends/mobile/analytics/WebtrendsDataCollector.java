// Stand-in for the Webtrends mobile analytics SDK (com.webtrends.mobile.analytics), which no registry serves: the event collector; it logs each event and keeps it in a list instead of sending it.
package com.webtrends.mobile.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Collects analytics events. The stand-in sends nothing: it logs each event and keeps it, in the
 * order received (see {@link #getEvents()}).
 */
public class WebtrendsDataCollector {

    static final String TAG = "WebtrendsStandIn";

    private static final WebtrendsDataCollector INSTANCE = new WebtrendsDataCollector();
    private static final Logger LOG = new Logger();

    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    /** One collected event. */
    public static class Event {
        public final String path;
        public final String description;
        public final Map<String, String> params;

        Event(String path, String description, Map<String, String> params) {
            this.path = path;
            this.description = description;
            this.params = params;
        }
    }

    /** The collector's log. */
    public static class Logger {
        public void e(String message) {
            Log.e(TAG, String.valueOf(message));
        }
    }

    public static WebtrendsDataCollector getInstance() {
        return INSTANCE;
    }

    public static Logger getLog() {
        return LOG;
    }

    /** Collects a custom event: its path (e.g. "/welcome"), description and parameters. */
    public void onCustomEvent(String path, String description, Map<String, String> params)
            throws IllegalWebtrendsParameterValueException {
        Map<String, String> copy = params == null ? new LinkedHashMap<String, String>()
                : new LinkedHashMap<String, String>(params);
        events.add(new Event(path, description, Collections.unmodifiableMap(copy)));
        Log.d(TAG, "event " + path + " " + description + " " + copy);
    }

    /** The events collected so far, oldest first. */
    public List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<Event>(events);
        }
    }
}
