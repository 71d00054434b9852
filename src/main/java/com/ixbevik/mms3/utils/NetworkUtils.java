package com.ixbevik.mms3.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixbevik.mms3.MMSApplication;

/**
 * Network state through the application context, so it can be asked from any thread and from
 * classes without a Context.
 */
public class NetworkUtils {

    /**
     * True when there is an active network and it is connected (any type: Wi-Fi or mobile).
     */
    public static boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) MMSApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
