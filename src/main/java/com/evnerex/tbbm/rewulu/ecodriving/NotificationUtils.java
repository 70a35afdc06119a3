/*
 * Posts the app's single trip notification on a low-importance channel, plays the default
 * notification sound and cancels every notification the app has posted. showNotificationMessage
 * works through the Context given to the constructor. The two static helpers take the Application
 * from Me.me() instead, so they need no instance.
 */
package com.evnerex.tbbm.rewulu.ecodriving;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.evnerex.tbbm.rewulu.ecodriving.client.Config;

/**
 * Shows the running trip as one notification, plays the notification sound and clears the app's
 * notifications.
 */
public class NotificationUtils {

    /**
     * The builder posts into the channel with this id, so on Android 8 and later the channel must
     * be registered first. Creating it again with the same id does not reset what the user changed
     * on it.
     */
    private static final String CHANNEL_ID = "perjalanan";
    private final Context context;

    public NotificationUtils(Context context) {
        this.context = context;
    }

    /**
     * Posts, or updates, the notification with id Config.NOTIFICATION_ID; a tap opens the intent.
     */
    public void showNotificationMessage(String title, String message, long timeStamp, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Perjalanan", NotificationManager.IMPORTANCE_LOW));
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and gives
        // it the extras of the latest intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notifications_active_black_36dp)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(timeStamp)
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);
        // The fixed id replaces the earlier notification instead of adding another, and
        // setOnlyAlertOnce keeps such updates silent after the first.
        manager.notify(Config.NOTIFICATION_ID, builder.build());
    }

    public static void clearNotifications() {
        NotificationManager manager = (NotificationManager) Me.me().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }

    public static void playNotificationSound() {
        Ringtone ringtone = RingtoneManager.getRingtone(Me.me(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        // getRingtone can return null when no ringtone can be made from the default uri.
        if (ringtone != null) {
            ringtone.play();
        }
    }
}
