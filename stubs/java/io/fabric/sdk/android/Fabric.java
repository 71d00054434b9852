/*
 * Stand-in for io.fabric.sdk.android.Fabric (Fabric SDK), which is not available here.
 * Only what the app calls: with(Context, Kit...) and getLogger(). Nothing is reported anywhere;
 * the logger writes to android.util.Log.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {
    private static final Fabric singleton = new Fabric();
    private static final Logger logger = new Logger();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        return singleton;
    }

    public static Logger getLogger() {
        return logger;
    }
}
