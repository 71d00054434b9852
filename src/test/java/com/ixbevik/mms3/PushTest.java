/*
 * Robolectric tests for the scheduled notice check. A boot broadcast reaches the manifest's
 * receiver, which schedules an hourly alarm whose intent targets the Push_Notification_Checker
 * service when Wi-Fi is connected, and cancels it when Wi-Fi is disconnected. The tests take the
 * service intent out of the scheduled alarm, run the service with it, and check the notification's
 * title, text and tap intent. wifi() must be set before each boot broadcast, because the receiver
 * decides from the Wi-Fi state.
 */
package com.ixbevik.mms3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixbevik.mms3.ui.MainActivity;
import com.ixbevik.mms3.utils.Push_Notification_Checker;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The manifest's receiver schedules the hourly checker, which posts the store's notice. */
public class PushTest extends AccountSteps {

    private void wifi(NetworkInfo.DetailedState state) {
        // Sets the Wi-Fi network info; DetailedState.CONNECTED maps to State.CONNECTED, and every
        // other detailed state maps to DISCONNECTED.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(state, ConnectivityManager.TYPE_WIFI, 0, true,
                        state == NetworkInfo.DetailedState.CONNECTED ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    /** The checker, as the alarm starts it. */
    private void runChecker(Intent checker) {
        // Creates the service and delivers one start command with flags 0 and start id 1.
        Robolectric.buildService(Push_Notification_Checker.class, checker).create().startCommand(0, 1);
    }

    @Test
    public void bootSchedulesTheCheckerWhichPostsTheNoticeThatOpensMain() throws Exception {
        String title = "New album: Two Hearts", message = "Zaw Zaw and Mya Mya's Two Hearts is out now.";
        store.setNotice(title, message);
        wifi(NetworkInfo.DetailedState.CONNECTED);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        // The alarm repeats every hour.
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());
        Intent checker = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Push_Notification_Checker.class.getName(), checker.getComponent().getClassName());

        runChecker(checker);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        // The notice reaches the notification manager only after the service has fetched it, so
        // the test waits for it.
        idleUntil(() -> shadowOf(nm).getAllNotifications().size() == 1);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(message, n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Tapping the notification opens MainActivity.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        // FirstTime is set to 1, the value stored once onboarding ends, before the tapped intent
        // is started.
        prefs().edit().putInt("FirstTime", 1).commit();
        assertTrue(start(tap) instanceof MainActivity);
    }

    @Test
    public void noNoticePostsNothingAndWithoutWifiTheAlarmIsCancelled() throws Exception {
        // The store has no notice to give.
        store.setNotice(null, null);
        wifi(NetworkInfo.DetailedState.CONNECTED);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        runChecker(shadowOf(alarm.operation).getSavedIntent());
        // When nothing should be posted there is no condition to wait for, so the test waits a
        // fixed second and then idles before checking that nothing was posted.
        Thread.sleep(1000);
        idle();
        assertEquals(0, shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size());

        wifi(NetworkInfo.DetailedState.DISCONNECTED);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // With Wi-Fi disconnected, the boot broadcast leaves no alarm scheduled.
        assertNull(alarms().getNextScheduledAlarm());
    }
}
