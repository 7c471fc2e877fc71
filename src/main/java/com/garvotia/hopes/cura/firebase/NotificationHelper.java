/*
 * Each showNotification call builds a tap PendingIntent to NotificationIntentHandler, vibrates
 * once, registers the shared channel, then builds a max-priority, auto-cancel notification on that
 * channel and posts it. The two overloads differ only in the patientReferenceNo extra. When
 * aHeadUp is true the post id comes from the clock, so notifications stack instead of replacing
 * one another; when it is false every post reuses id 1.
 */
package com.garvotia.hopes.cura.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.garvotia.hopes.cura.NotificationIntentHandler;
import com.garvotia.hopes.cura.R;

import java.util.Calendar;

/**
 * Posts notifications on API 26+ through a single high-importance channel; the service
 * uses it only on that path.
 */
public class NotificationHelper {


    public static void showNotification(Context context,String aTitle, String aContent, int nIdentifier, String optionalData,boolean aHeadUp) {

        // This overload passes null for the reference, so the patientReferenceNo extra is present
        // but null.
        final PendingIntent pendingIntent = NotificationHelper.getNotificationPendingIntent(context, nIdentifier, optionalData, null, aHeadUp);

        String channel_id = "";
        // Any exception from this direct vibration is swallowed so the notification is still
        // posted; it comes on top of the DEFAULT_VIBRATE set on the builder.
        try {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        } catch (Exception ex) {

        }

        // Every call uses the same channel; registering an existing channel id again has no effect.
        channel_id = NotificationHelper.createNotificationChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel_id)
                .setContentTitle(aTitle)
                .setContentText(aContent)
                .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Casting the millisecond clock to int keeps its low 32 bits, so each post gets a new id
        // that may be negative; every call in the service passes true for aHeadUp.
        notificationManager.notify(aHeadUp ? (int) System.currentTimeMillis() : 1, builder.build());
    }


    public static void showNotification(Context context, String aTitle, String aContent, int nIdentifier, String optionalData,String patientReferenceNo, boolean aHeadUp) {

        final PendingIntent pendingIntent = NotificationHelper.getNotificationPendingIntent(context, nIdentifier, optionalData, patientReferenceNo, aHeadUp);

        String channel_id = "";
        try {
            ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        } catch (Exception ex) {

        }

        // The channel is created on every call, and it must exist before the notification is
        // posted on API 26+.
        channel_id = NotificationHelper.createNotificationChannel(context);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channel_id)
                .setContentTitle(aTitle)
                .setContentText(aContent)
                .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                .setContentIntent(pendingIntent)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(aHeadUp ? (int) System.currentTimeMillis() : 1, builder.build());
    }


    /**
     * Returns the fixed channel id on API 26+ and null below; the service calls showNotification
     * only on API 26+, so the null case is not reached from there.
     */
    public static String createNotificationChannel(Context context) {


        // NotificationChannels are required for Notifications on O (API 26) and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id of the channel.
            String channel_id = "Channel_id";
            // The user-visible name of the channel.
            CharSequence name = "Application_name";
            // The user-visible description of the channel.
            String description = "Application_name Alert";
            // High importance allows heads-up display; once the channel exists, the user's
            // settings take precedence over these values on later calls.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(channel_id, name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            mChannel.enableVibration(true);

            NotificationManager notificationManager;
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
            return channel_id;
        }
        return null;
    }


    /**
     * Works like the service's getNotificationPendingIntent but adds a patientReferenceNo extra,
     * which may be null. The literal 31 is the API level of S, and the identifier is again the
     * request code.
     */
    public static PendingIntent getNotificationPendingIntent(Context context, int nIdentifier, String data, String patientReferenceNo, boolean isHeadsUp)
    {
        if (context == null) return null;

        Intent notifIntent = new Intent(context, NotificationIntentHandler.class);
        notifIntent.putExtra("notifDataIdentifier", nIdentifier);
        notifIntent.putExtra("notifDatadata", data);
        notifIntent.putExtra("patientReferenceNo", patientReferenceNo);
        notifIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        notifIntent.setAction(Long.toString(System.currentTimeMillis()));
        notifIntent.setPackage(context.getPackageName());

        if (Build.VERSION.SDK_INT >= 31) {
            return PendingIntent.getActivity(context, nIdentifier, notifIntent, PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getActivity(context, nIdentifier, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
    }
}
