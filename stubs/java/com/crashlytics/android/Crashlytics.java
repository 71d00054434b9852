/*
 * Stand-in for com.crashlytics.android.Crashlytics (Crashlytics SDK), which is not available
 * here. Only what the app uses: a no-argument Kit for Fabric.with. It reports nothing.
 */
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    public Crashlytics() {
    }
}
