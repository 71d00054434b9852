package com.ixbevik.mms3;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own (Utils, the asyncs,
 * NotificationUtils, NetworkUtils).
 */
public class MMSApplication extends Application {

    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any Activity, AsyncTask or Utils class init reads it.
        context = getApplicationContext();
    }

    /**
     * Returns null until onCreate has run.
     */
    public static Context getContext() {
        return context;
    }
}
