/*
 * Builds and posts high-priority system notifications for incoming messages and vacant shift
 * updates. Each show method runs the same steps in order: register a notification channel, obtain
 * a PendingIntent, build the notification on a channel id, then post it under a fixed notification
 * id, so a new notification of the same kind replaces the one still showing. Every method does its
 * work only on Android 8.0 (API 26) and later and posts nothing on older versions. All show
 * methods except showGeneralNotification open HomeActivity through getHomeIntent, which also
 * writes HomeActivity.ResidentListType as a side effect.
 */
package com.garvotia.hopes.cura.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

import com.garvotia.hopes.cura.R
import com.garvotia.hopes.cura.view.home.HomeActivity

import kotlin.jvm.JvmStatic

object NotificationUtils {
    const val EXTRA_NOTIFICATION_ID = "EXTRA_NOTIFICATION_ID"
    const val ACTION_CHECK_IN = "ACTION_CHECK_IN"


    /**
     * Notification ids passed to notify: the general, contact and group methods all post under
     * 100, so they replace each other, while the two vacant shift kinds keep their own slots.
     */
    const val NOTIFICATION_ID_MESSAGE = 100
    const val NOTIFICATION_ID_VACANT = 200
    const val NOTIFICATION_ID_VACANT_STATUS = 300

    /**
     * Channel ids used for channel registration and NotificationCompat.Builder; they reuse the
     * notification id digits as strings.
     */
    const val CHANNEL_ID_MESSAGE = "100"
    const val CHANNEL_ID_VACANT = "200"
    const val CHANNEL_ID_VACANT_STATUS = "300"

    @JvmStatic
    fun showGeneralNotification(
        ctx: Context,
        messageTitle: String,
        messageBody: String,
        pendingIntent1: PendingIntent
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is registered under the id from
            // R.string.default_notification_channel_id, while the notification below is posted on
            // CHANNEL_ID_MESSAGE, which only showNewIncomingGroupMessage registers.
            val channel = NotificationChannel(
                ctx.getString(R.string.default_notification_channel_id),
                "channel_name",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "channel_description"

            // Register the channel with the system
            val notificationManager =
                ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel that already exists only updates its name and description, so
            // repeating this on every notification keeps the user's settings; its importance
            // cannot be changed once created.
            notificationManager.createNotificationChannel(channel)

            // setAutoCancel removes the notification when the user taps it.
            var builder = NotificationCompat.Builder(ctx, CHANNEL_ID_MESSAGE)
                .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(pendingIntent1)
                .setAutoCancel(true)


            with(NotificationManagerCompat.from(ctx)) {
                notify(NOTIFICATION_ID_MESSAGE, builder.build())
            }

        }
    }

    /**
     * Posts a contact message notification that opens HomeActivity, under id 100 on
     * CHANNEL_ID_MESSAGE; its channel registration uses the resource id, as in
     * showGeneralNotification.
     */
    fun showNewIncomingContactMessage(ctx: Context, messageTitle: String, messageBody: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                ctx.getString(R.string.default_notification_channel_id),
                "channel_name",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "channel_description"

            // Register the channel with the system
            val notificationManager =
                ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

            // Building the intent sets HomeActivity.ResidentListType to "ACT" now, at posting
            // time, not when the user taps.
            val intent = getHomeIntent(ctx)
            val notificationPendingIntent =
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    // Every method here uses request code 0 with the same HomeActivity intent, so
                    // they all resolve to one shared PendingIntent.
                    PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_MUTABLE)
                } else {
                    PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                }


            var builder = NotificationCompat.Builder(ctx, CHANNEL_ID_MESSAGE)
                .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(notificationPendingIntent)
                .setAutoCancel(true)


            with(NotificationManagerCompat.from(ctx)) {
                notify(NOTIFICATION_ID_MESSAGE, builder.build())
            }

        }
    }

    /**
     * Posts a group message notification; it is the only message method that registers
     * CHANNEL_ID_MESSAGE itself, the same id its builder uses.
     */
    fun showNewIncomingGroupMessage(
        ctx: Context,
        messageTitle: String,
        messageBody: String,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID_MESSAGE,
                "channel_name",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "channel_description"

            // Register the channel with the system
            val notificationManager =
                ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

            val intent = getHomeIntent(ctx)

            val notificationPendingIntent =
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_MUTABLE)
                } else {
                    PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                }


            var builder = NotificationCompat.Builder(ctx, CHANNEL_ID_MESSAGE)
                .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(notificationPendingIntent)
                .setAutoCancel(true)


            with(NotificationManagerCompat.from(ctx)) {
                notify(NOTIFICATION_ID_MESSAGE, builder.build())
            }

        }
    }

    /**
     * Posts a vacant shift notification on its own channel and id 200, so it neither replaces nor
     * is replaced by message notifications.
     */
    fun showNewVacantShiftAvailable(
        ctx: Context,
        messageTitle: String,
        messageBody: String,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID_VACANT,
                "channel_name",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "channel_description"

            // Register the channel with the system
            val notificationManager =
                ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

            val intent = getHomeIntent(ctx)

            val notificationPendingIntent =
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_MUTABLE)
                } else {
                    PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                }


            var builder = NotificationCompat.Builder(ctx, CHANNEL_ID_VACANT)
                .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(notificationPendingIntent)
                .setAutoCancel(true)


            with(NotificationManagerCompat.from(ctx)) {
                notify(NOTIFICATION_ID_VACANT, builder.build())
            }

        }
    }

    /**
     * Same flow as the vacant shift method but with channel and notification id 300, so a shift
     * status update shows alongside a new shift notice.
     */
    fun showNewVacantShiftStatusAvailable(
        ctx: Context,
        messageTitle: String,
        messageBody: String,
    ) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                CHANNEL_ID_VACANT_STATUS,
                "channel_name",
                NotificationManager.IMPORTANCE_HIGH
            )
            channel.description = "channel_description"

            // Register the channel with the system
            val notificationManager =
                ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)

            val intent = getHomeIntent(ctx)

            val notificationPendingIntent =
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
                    PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_MUTABLE)
                } else {
                    PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT)
                }


            var builder = NotificationCompat.Builder(ctx, CHANNEL_ID_VACANT_STATUS)
                .setSmallIcon(R.drawable.ic_round_notifications_active_24)
                .setContentTitle(messageTitle)
                .setContentText(messageBody)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(notificationPendingIntent)
                .setAutoCancel(true)


            with(NotificationManagerCompat.from(ctx)) {
                notify(NOTIFICATION_ID_VACANT_STATUS, builder.build())
            }

        }
    }

    /**
     * Builds the intent that each home-opening notification launches and, as a side effect, sets
     * the static HomeActivity.ResidentListType to "ACT" for whatever reads it next.
     */
    fun getHomeIntent(ctx: Context): Intent {
        HomeActivity.ResidentListType = "ACT"
        val intent =
            Intent(ctx, HomeActivity::class.java)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION)
        // Restricts resolution to this app's own package in addition to the explicit HomeActivity
        // class.
        intent.setPackage(ctx.getPackageName())
        return intent
    }

}
