/*
 * Sends Google Analytics event and screen-view hits through one lazily created tracker that the
 * whole app shares. Each public event method fixes the category and passes to sendEvent, which
 * adds the label only when one is given. Screen hits set the tracker's screen name first.
 */
package com.ixbevik.mms3.utils;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.ixbevik.mms3.MMSApplication;

/**
 * Analytics events and screen hits, one tracker for the whole app. Events are grouped in four
 * categories: Browsing, Conversion, Account and Usage.
 */
public class GAUtils {
    private static final String TRACKING_ID = "UA-00000000-0";
    private static final String CATEGORY_BROWSING = "Browsing";
    private static final String CATEGORY_CONVERSION = "Conversion";
    private static final String CATEGORY_ACCOUNT = "Account";
    private static final String CATEGORY_USAGE = "Usage";

    /**
     * Created on the first getObjInstance call; from then on, every caller gets this same instance
     * and its tracker.
     */
    private static GAUtils objInstance;
    private Tracker tracker;

    private GAUtils() {
        tracker = GoogleAnalytics.getInstance(MMSApplication.getContext()).newTracker(TRACKING_ID);
    }

    /**
     * Synchronized so that two threads calling at the same moment cannot build two trackers.
     */
    public static synchronized GAUtils getObjInstance() {
        if (objInstance == null) {
            objInstance = new GAUtils();
        }
        return objInstance;
    }

    public void sendBrowsingAction(String action) {
        sendEvent(CATEGORY_BROWSING, action, null);
    }

    public void sendBrowsingAction(String action, String label) {
        sendEvent(CATEGORY_BROWSING, action, label);
    }

    public void sendConversionAction(String action, String label) {
        sendEvent(CATEGORY_CONVERSION, action, label);
    }

    public void sendAccountAction(String action) {
        sendEvent(CATEGORY_ACCOUNT, action, null);
    }

    public void sendUsageAction(String action) {
        sendEvent(CATEGORY_USAGE, action, null);
    }

    public void sendScreenHit(String screenName) {
        // The screen name stays set on the tracker, so later event hits carry it as well.
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void sendEvent(String category, String action, String label) {
        HitBuilders.EventBuilder builder = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action);
        // The one-argument browsing, account and usage methods pass a null label, so their events
        // are sent without one.
        if (label != null) {
            builder.setLabel(label);
        }
        tracker.send(builder.build());
    }
}
