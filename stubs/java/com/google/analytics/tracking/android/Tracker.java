// Stand-in for the Google Analytics v3 SDK, which is not served: it records hits and sends nothing.
package com.google.analytics.tracking.android;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Tracker {
    private final List<Map<String, String>> sentHits = new CopyOnWriteArrayList<Map<String, String>>();

    Tracker() {
    }

    public void send(Map<String, String> params) {
        sentHits.add(params);
    }

    /** The hits passed to send, oldest first; the live list, so tests may clear it. */
    public List<Map<String, String>> getSentHits() {
        return sentHits;
    }
}
