/*
 * Turns push-message bundles into system notifications. The integer in the 'identifier' key
 * chooses the text, tag and id, and some types parse underscore-separated fields out of 'body'.
 * handleNotification builds each one through getNotification, which adds the default sound, a
 * short vibration when the app op allows it, and a tap PendingIntent to NotificationIntentHandler
 * carrying the identifier and a payload string. Types 3, 6 and 9 may then start a
 * LoadEncryptedImage download on a shared executor. ImageDownloaded gets back the bitmap, a
 * 'type~~tag' string and the same builder, and reposts the notification with a large icon if it is
 * still showing. Errors anywhere are caught and dropped.
 */
package com.garvotia.hopes.cura;

import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.firebase.NotificationHelper;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.attendence.DataHelperScheduler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @see com.garvotia.hopes.cura.NotificationIntentHandler
 *
 */

@Deprecated
public class MyGcmListenerService implements LoadEncryptedImage.IImageDownloaded {
    private static final String TAG = "MyGcmListenerService";

    /**
     * Entry point for a received message: it logs the sender and payload, then hands only the
     * bundle to handleNotification; nothing is returned or rethrown.
     */
    public void onMessageReceived(String from, Bundle data)  {
        Log.d(TAG, "onMessageReceived : " + from + ", " + data);
        handleNotification(data);
    }

    /**
     * Dispatches on the integer in 'identifier'; each branch reads 'title' and 'body' and posts
     * one notification. Identifiers with no branch post nothing, and the outer catch swallows any
     * exception, so a malformed payload ends processing silently.
     */
    private void handleNotification(Bundle data) {

        try {
            if (data == null)
                return;
            int type = CommonFunctions.getIntValue(data.getString("identifier"));
            if (type == 2) {
                String title = CommonFunctions.convertToString(data.getString("title"));
                String notificationContent = CommonFunctions.convertToString(data.getString("body"));
                String pgTitle = title;

                // The title is also passed as the intent payload; NotificationIntentHandler
                // compares it case-insensitively with 'Staff Hand Book' to choose between the
                // handbook and to-do screens.
                NotificationCompat.Builder nb = getNotification(pgTitle, notificationContent, type, pgTitle);
                Notification notification = nb.build();
                NotificationManager m =(NotificationManager) MobiApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Type 2 posts without a tag under id 2, the same slot the type 11 branch cancels
                // and reuses. Cancelling first removes the previous one, so the new notification
                // is posted anew rather than updated in place.
                m.cancel(type);
                m.notify(type, notification);

            } else if (type == 6) {
                String title = CommonFunctions.convertToString(data.getString("title"));
                String notificationContent = CommonFunctions.convertToString(data.getString("body"));
                // Body is 'recordId_appointmentName', e.g. '123_Dentist' gives tag '123' and text
                // 'Dentist'; an empty body splits into one element and returns without posting.
                String[] vals = notificationContent.split("_");
                if (vals.length < 2)
                    return;
                String recordId = CommonFunctions.convertToString(vals[0]);
                String appointmentName = CommonFunctions.convertToString(vals[1]);
                String pgTitle = title;


                // The whole body goes into the intent so the tap handler can split it again and
                // check that it still has two parts.
                NotificationCompat.Builder nb = getNotification(pgTitle, appointmentName, type, notificationContent);
                Notification notification = nb.build();
                NotificationManager m = (NotificationManager) MobiApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // The record id is the tag, so appointments for different records stay separate
                // while a repeat for the same record replaces its own notification.
                m.cancel(recordId, type);
                m.notify(recordId, type, notification);
                if (!CommonFunctions.isNullOrEmpty(recordId)) {
                    String pidImageURL = "ModuleID=PATIENTPROFILE&RecordID=" + recordId + "&tokenID={token}&clientTypeID=1&IsEncrypted=1";
                    // The 'type~~tag' string lets ImageDownloaded rebuild the id and tag to
                    // repost, e.g. '6~~123'; the builder is passed along so the same content gets
                    // the bitmap.
                    String notificationTag = type + "~~" + recordId;
                    LoadEncryptedImage readUrl = new LoadEncryptedImage(MobiApplication.getAppContext(), pidImageURL, notificationTag, this, nb);
                    // Runs on the shared image-download pool; the result returns through
                    // ImageDownloaded, possibly after the notification was dismissed or replaced.
                    readUrl.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                }
            } else if (type == 3) {
                String title = CommonFunctions.convertToString(data.getString("title"));
                String notificationContent = CommonFunctions.convertToString(data.getString("body"));
                // Body is 'receiverId_senderId_groupName_count' and needs all four parts, e.g.
                // '5_7_Night_3' shows 'You have 3 new content (Night)'.
                String[] vals = notificationContent.split("_");
                if (vals.length < 4)
                    return;

                String receiverId = CommonFunctions.convertToString(vals[0]);
                String senderId = CommonFunctions.convertToString(vals[1]);
                String groupName = CommonFunctions.convertToString(vals[2]);
                int count = CommonFunctions.getIntValue(vals[3]);

                String compareString = "You have " + CommonFunctions.convertToString(count) + " new content (" + groupName + ")";

                String pgTitle = title;
                // The tag joins three parts without a separator, e.g. '5' + '7' + 'Night' =
                // '57Night', so one notification is kept per receiver, sender and group.
                String tag = receiverId+senderId+groupName;

                NotificationCompat.Builder nb = getNotification(pgTitle, compareString, type, notificationContent);
                Notification notification = nb.build();
                NotificationManager m = (NotificationManager) MobiApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                m.cancel(tag, type);
                m.notify(tag, type, notification);


                // A sender of '0' or empty has no profile to fetch, so the text-only notification
                // stays; otherwise the sender's image is loaded and attached later.
                if (CommonFunctions.ifStringsSame(senderId, "0") || CommonFunctions.isNullOrEmpty(senderId)) {
                } else {
                    String pidImageURL = "ModuleID=PATIENTPROFILE&RecordID=" + senderId + "&tokenID={token}&clientTypeID=1&IsEncrypted=1";
                    String notificationTag = type + "~~" + tag;
                    LoadEncryptedImage readUrl = new LoadEncryptedImage(MobiApplication.getAppContext(), pidImageURL, notificationTag, this, nb);
                    readUrl.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                }

            } else if (type == 9) {
                String title = CommonFunctions.convertToString(data.getString("title"));
                String notificationContent = CommonFunctions.convertToString(data.getString("body"));
                // Body is 'pidRecordId_residentRecordId_actionCode'. For '12_45_X' the text is '12
                // has been ' plus whatever DataHelperScheduler returns for 'X', tagged by resident
                // '45', whose profile image is then requested.
                String[] vals = notificationContent.split("_");
                if (vals.length < 3)
                    return;
                String pidRecordID = CommonFunctions.convertToString(vals[0]);
                String residentRecordId = CommonFunctions.convertToString(vals[1]);
                String actionDesc = CommonFunctions.convertToString(vals[2]);


                String pgTitle = title;
                String scheduleaction = DataHelperScheduler.getScheduleActionDesc(actionDesc);
                String compareString = pidRecordID + " has been " + scheduleaction;

                NotificationCompat.Builder nb = getNotification(pgTitle, compareString, type, notificationContent);
                Notification notification = nb.build();
                NotificationManager m = (NotificationManager) MobiApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                m.cancel(residentRecordId, type);
                m.notify(residentRecordId, type, notification);

                if (!CommonFunctions.isNullOrEmpty(residentRecordId)) {
                    String pidImageURL = "ModuleID=PATIENTPROFILE&RecordID=" + residentRecordId + "&tokenID={token}&clientTypeID=1&IsEncrypted=1";
                    String notificationTag = type + "~~" + residentRecordId;
                    LoadEncryptedImage readUrl = new LoadEncryptedImage(MobiApplication.getAppContext(), pidImageURL, notificationTag, this, nb);
                    readUrl.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                }
            } else if (type == 11) {
                String title = CommonFunctions.convertToString(data.getString("title"));
                String notificationContent = CommonFunctions.convertToString(data.getString("body"));
                String[] vals = notificationContent.split("_");
                if (vals.length < 2)
                    return;

                String receiverId = CommonFunctions.convertToString(vals[0]);
                String groupName = CommonFunctions.convertToString(vals[1]);

                String msg = "";
                // Stored unread count plus one for this message; it only picks the wording. A
                // stored 0 gives 1 and the singular text, a stored 2 gives 3 and the plural.
                int readUnReadCount = SharedPreferenceUtils.getHandBookUnReadCount(MobiApplication.getAppContext()) + 1;
                if (readUnReadCount == 1)
                    msg = " new Staff Handbook to read";
                else
                    msg = " new Staff Handbooks to read";


                // The payload is empty because the tap handler opens the handbook reader for
                // identifier 11 without reading it.
                NotificationCompat.Builder nb = getNotification(title, msg, type, "");
                Notification notification = nb.build();
                NotificationManager m =(NotificationManager) MobiApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // Posted under id 2, not 11, so it replaces any type 2 notification; the tap still
                // carries identifier 11 because the PendingIntent was built from the type.
                m.cancel(2);
                m.notify(2, notification);

                // Tells in-app receivers to refresh the handbook count after the notification is
                // shown.
                broadcastUnReadCount();
            }  else if (type == 10) {
                String title = CommonFunctions.convertToString(data.getString("title"));
                String notificationContent = CommonFunctions.convertToString(data.getString("body"));

                NotificationCompat.Builder nb = getNotification(title, notificationContent, type, "");
                Notification notification = nb.build();
                NotificationManager m =(NotificationManager) MobiApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
                // A fixed id with no tag keeps only the latest type 10 message on screen; tapping
                // it opens home with the offline-data dialog.
                m.cancel(10);
                m.notify(10, notification);
            }



        } catch (Exception ex) {

        }
    }

    /**
     * Creates the notification channel through NotificationHelper on every call and returns the
     * unbuilt builder, so callers can build it now and again later with an image.
     */
    private NotificationCompat.Builder getNotification(String title, String notificationContent, int identifier, String data) {
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder b =  new NotificationCompat.Builder(MobiApplication.getAppContext(), NotificationHelper.createNotificationChannel(MobiApplication.getAppContext()))
                .setSmallIcon(R.drawable.mynotificationicon_4)
                .setContentTitle(title)
                .setContentText(notificationContent)
                .setAutoCancel(true)
                .setSound(defaultSoundUri);

        // Vibration is triggered directly here, once per call, and only when the post-notification
        // app op reads as allowed.
        if(isNotificationEnabled(MobiApplication.getAppContext()))
            ((Vibrator)MobiApplication.getAppContext().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);

        // The request code is the identifier; a null intent, returned only for a null context,
        // leaves the notification without a tap action.
        PendingIntent pi = getNotificationPendingIntent(MobiApplication.getAppContext(), identifier, data);
        if (pi != null)
            b.setContentIntent(pi);
        return b;
    }

    /**
     * Names looked up on AppOpsManager by reflection in isNotificationEnabled.
     */
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";

    // Reads the post-notification app op through reflection; false when it cannot be checked
    public static boolean isNotificationEnabled(Context context)
    {

        if (context == null)
        return false;

        try {
            AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = context.getApplicationInfo();
            String pkg = context.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            Class appOpsClass = Class.forName(AppOpsManager.class.getName());

            // Looks up checkOpNoThrow(op, uid, packageName); if the method or the field is absent,
            // the catch returns false.
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);

            // The field is static, so the object passed to get is ignored; its value is the op
            // code handed to checkOpNoThrow.
            int value = (Integer)opPostNotificationValue.get(Integer.class);
            return ((Integer)checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds the tap action that opens NotificationIntentHandler with the identifier under
     * 'notifDataIdentifier' and the payload under 'notifDatadata', the two extras that activity
     * reads.
     */
    public static PendingIntent getNotificationPendingIntent(Context MyContext, int identifier, String data)
    {
        if (MyContext == null)
        return null;

        Intent notificationIntent = new Intent(MyContext, NotificationIntentHandler.class);
        notificationIntent.putExtra("notifDataIdentifier", identifier);
        notificationIntent.putExtra("notifDatadata", data);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A fresh action on each call makes intents differ under Intent.filterEquals, so each
        // notification gets its own PendingIntent instead of sharing one per request code with
        // whatever extras came last.
        notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
        notificationIntent.setPackage(MyContext.getPackageName());

        // From Android 12 a PendingIntent needs an explicit mutability flag, so FLAG_MUTABLE is
        // used there; older versions use FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return PendingIntent.getActivity(MyContext, identifier, notificationIntent, PendingIntent.FLAG_MUTABLE);
        }
        return PendingIntent.getActivity(MyContext, identifier, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Download callback from LoadEncryptedImage; it reposts only when a bitmap, a non-empty tag
     * string and the original builder all arrive.
     */
    @Override
    public void ImageDownloaded(String notificationIdentifier, Bitmap bit, Object obj) {
        try{
            if (bit != null) {
                if (!CommonFunctions.isNullOrEmpty(notificationIdentifier)) {
                    if (obj instanceof NotificationCompat.Builder) {

                        NotificationCompat.Builder b = (NotificationCompat.Builder) obj;
                        b.setLargeIcon(bit);
                        NotificationManager m =(NotificationManager) MobiApplication.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);

                        // The string must split into exactly two parts, e.g. '3~~57Night' gives id
                        // 3 and tag '57Night'; a tag that itself contains '~~' makes the split
                        // longer, and the image is dropped.
                        String[] splitResult = notificationIdentifier.split("~~");
                        if (splitResult.length != 2)
                            return;
                        String recordId;
                        int notificationType = CommonFunctions.getIntValue(splitResult[0]);
                        recordId = CommonFunctions.convertToString(splitResult[1]);
                        Notification notification = b.build();
                        // Rebuilding the same builder keeps its original when value, so the check
                        // passes only while that exact notification still shows; after dismissal
                        // or replacement by a newer message, nothing is reposted. Before API 23
                        // active notifications cannot be queried, so it reposts unconditionally.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isStillPosted(m, recordId, notificationType, notification.when))
                            return;
                        m.notify(recordId, notificationType, notification);

                    }
                }
            }
        }
        catch(Exception ex)
        {
        }
    }

    /**
     * Matches id, tag and post time among this app's active notifications; the known tag is the
     * receiver of equals, so an active notification with a null tag simply fails the match.
     */
    private static boolean isStillPosted(NotificationManager m, String tag, int id, long when) {
        for (StatusBarNotification sbn : m.getActiveNotifications()) {
            if (sbn.getId() == id && tag.equals(sbn.getTag()) && sbn.getNotification().when == when)
                return true;
        }
        return false;
    }

    /**
     * The broadcast is limited to this app's package, so only its own receivers for
     * ACTION_UPDATE_HANDBOOK_COUNT get it.
     */
    private void broadcastUnReadCount() {
        Intent intent = new Intent("ACTION_UPDATE_HANDBOOK_COUNT");
        intent.setPackage(MobiApplication.getAppContext().getPackageName());
        MobiApplication.getAppContext().sendBroadcast(intent);
    }
}
