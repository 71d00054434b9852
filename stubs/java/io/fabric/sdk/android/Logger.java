/*
 * Stand-in for io.fabric.sdk.android.Logger (Fabric SDK), which is not available here.
 * Only what the app calls: e(tag, msg), written to android.util.Log.
 */
package io.fabric.sdk.android;

import android.util.Log;

public class Logger {

    public void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
