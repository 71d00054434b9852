/*
 * Receives a broadcast and, when NetworkUtils reports the device online, schedules or cancels an
 * hourly alarm that starts Push_Notification_Checker. onReceive stores the context in a field
 * before calling startService, which reads that field, so startService must not run before
 * onReceive.
 */
package com.ixbevik.mms3.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.util.Calendar;

public class Push_Notification extends BroadcastReceiver {

    private Context context;
    private SharedPreferences pref;
    private SharedPreferences.Editor edit;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        pref = context.getSharedPreferences("IxbeVik", Context.MODE_PRIVATE);
        edit = pref.edit();

        Log.i("MyanmarMusic", "startBroadcastReceiver");

        if (NetworkUtils.isOnline()) {
            startService();
        }

    }

    /**
     * Repeats the alarm only while Wi-Fi is connected or connecting; otherwise it cancels the
     * alarm. The first run is now, then every hour.
     */
    public void startService() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // A device without a Wi-Fi interface gives null here, and that counts as not connected.
        boolean isConnected = info != null && info.isConnectedOrConnecting();

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(System.currentTimeMillis());

        // setting repeatation in milliseconds
        long checkIntervalMillis = AlarmManager.INTERVAL_HOUR;

        Intent checkerIntent = new Intent(context, Push_Notification_Checker.class);
        // Request code 0 and no flags give the same PendingIntent on each call, so setRepeating
        // replaces any earlier alarm and cancel removes it.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, checkerIntent, 0);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        if (isConnected) {
            catchLog("connected " + isConnected);
            // RTC_WAKEUP wakes the device, if it is asleep, at each trigger.
            alarm.setRepeating(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), checkIntervalMillis, pendingIntent);
        } else {
            catchLog("not connected " + isConnected);
            alarm.cancel(pendingIntent);
        }
    }

    private void catchLog(String msg) {
    }
}
