// Stand-in for com.facebook.FacebookSdk of the Facebook Android SDK (not available here).
// Only getApplicationContext() is used by the app; it returns the app's own context.
package com.facebook;

import android.content.Context;

import com.ixbevik.mms3.MMSApplication;

public final class FacebookSdk {

    private FacebookSdk() {
    }

    public static Context getApplicationContext() {
        return MMSApplication.getContext();
    }
}
