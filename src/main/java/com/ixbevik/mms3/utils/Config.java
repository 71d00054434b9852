package com.ixbevik.mms3.utils;

public class Config {

    /**
     * To enable or disable crash reporting.
     */
    public static boolean isEnableCrashReporting() {
        // Since isDebug always returns false, crash reporting and GA tracking are always enabled.
        return !isDebug();
    }

    /**
     * To enable or disable GA tracking.
     */
    public static boolean isEnableGATracking() {
        return !isDebug();
    }

    /**
     * Enable or disable debug feature.
     */
    public static boolean isDebug() {
        return false;
    }

    /**
     * Return current version in Long data type
     */
    public static long getCurrentVersion() {
        return Long.parseLong("3.0.0.5".replaceAll("\\.", ""));
    }
}
