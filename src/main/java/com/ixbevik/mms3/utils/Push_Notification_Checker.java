/*
 * Runs as a service that an alarm starts to check for push notifications. On each start, if
 * NetworkUtils reports the device online, it runs a new PushNotificationAsync task. onBind returns
 * null, so the service can be started but not bound.
 */
package com.ixbevik.mms3.utils;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import com.ixbevik.mms3.async.PushNotificationAsync;

public class Push_Notification_Checker extends Service {

    private NotificationManager nm;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        catchLog("Service got created");
        Log.i("kglay", "Checker onCreated @@@@@");
        // onCreate runs once per service instance, while onStart runs on every start, so only the
        // task launch repeats.
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        pref = getSharedPreferences("IxbeVik", MODE_PRIVATE);
        edit = pref.edit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        catchLog("Service got destroyed");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        catchLog("Service got started");

        if (NetworkUtils.isOnline()) {
            new PushNotificationAsync().execute();
        }
    }

    private void catchLog(String msg) {
    }

}
