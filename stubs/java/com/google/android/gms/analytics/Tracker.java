/*
 * Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics for Android), which is
 * not available here. Only what GAUtils calls: setScreenName(String) and send(Map). Hits are not
 * sent anywhere: the last MAX_HITS are kept in memory, and getSentHits() (a test hook, not in the
 * real library) returns them, oldest first.
 */
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    private static final int MAX_HITS = 100;

    private final String trackingId;
    private String screenName;
    private final List<Map<String, String>> sentHits = new ArrayList<>();

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    /**
     * Added to every later hit as &cd, as the real tracker does.
     */
    public synchronized void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    public synchronized void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<>(params);
        hit.put("&tid", trackingId);
        if (screenName != null && !hit.containsKey("&cd")) {
            hit.put("&cd", screenName);
        }
        sentHits.add(hit);
        if (sentHits.size() > MAX_HITS) {
            sentHits.remove(0);
        }
    }

    public synchronized List<Map<String, String>> getSentHits() {
        return new ArrayList<>(sentHits);
    }
}
