package com.ixbevik.mms3.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.ixbevik.mms3.MMSApplication;
import com.ixbevik.mms3.R;
import com.ixbevik.mms3.ui.MainActivity;
import com.ixbevik.mms3.ui.SplashActivity;

/**
 * Posts status-bar notifications that open an activity when tapped.
 */
public class NotificationUtils {


    /**
     * All notifications share this fixed id, so each new one replaces the one already shown.
     */
    private static final int MMS_NOTIFICATION_ID = 4001;

    /**
     * Builds a high-priority notification that expands to show the full text. Tapping it launches
     * the given activity.
     */
    public static void sendUserNotification(String contentTitle, String contentText, Class<?> activity) {
        Context ctx = MMSApplication.getContext();
        Resources res = ctx.getResources();
        // Create a Bitmap so we can set it as the Notification Icon
        Bitmap bitmapIcon = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);

        // Build the Notification object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx)

                .setColor(ctx.getResources().getColor(R.color.color_primary))
                .setSmallIcon(R.drawable.ic_notification)
                .setLargeIcon(bitmapIcon)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));

        // Create the Notification intent that will be fired if the user selects the Notification in the Status Bar
        Intent intent = new Intent(ctx, activity);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so the latest call's
        // target activity replaces the earlier one.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(ctx);

        // The intent launches the given activity
        stackBuilder.addNextIntent(intent);
        // Create a PendingIntent from the stack
        builder.setContentIntent(stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT));

        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(MMS_NOTIFICATION_ID, builder.build());
    }

    /**
     * Tapping this notification opens SplashActivity.
     */
    public static void sendUserNotification(String contentTitle, String contentText) {
        NotificationUtils.sendUserNotification(contentTitle, contentText, SplashActivity.class);
    }

    /**
     * Tapping this notification opens MainActivity, whose drawer holds the best-selling songs
     * (BestSellingSongsActivity is a fragment, not an activity).
     */
    public static void sendNewAlbumReleasedNotification(String contentTitle, String contentText) {
        NotificationUtils.sendUserNotification(contentTitle, contentText, MainActivity.class);
    }


}
