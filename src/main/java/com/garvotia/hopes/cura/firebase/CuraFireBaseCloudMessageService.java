/*
 * Receives Firebase Cloud Messaging events: a new registration token is saved to shared
 * preferences and then sent to the server, and a data message is turned into a system
 * notification. onMessageReceived hands any non-empty data map to handleNotification. That method
 * reads the integer "identifier" field to pick a branch and parses the title and body; some bodies
 * are underscore-separated fields. It then posts through NotificationHelper on API 26+, or builds
 * the notification with getNotification and posts it through NotificationManager on older devices.
 * On that older path some branches also start a LoadEncryptedImage task that carries the builder.
 * imageDownloadListener later adds the downloaded picture as the large icon and re-posts the
 * notification under the id and tag encoded in the image tag.
 */
package com.garvotia.hopes.cura.firebase;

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
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat.Builder;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.webservicehelper.RegisterPushNotificationClientTokenHelper;
import com.garvotia.hopes.cura.NotificationIntentHandler;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.attendence.DataHelperScheduler;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class CuraFireBaseCloudMessageService extends FirebaseMessagingService {


      public static final String TAG               = CuraFireBaseCloudMessageService.class.getSimpleName();

      /**
       * Names of the hidden AppOpsManager field and method that isNotificationEnabled looks up by
       * reflection; if either lookup throws, that check returns false and getNotification skips
       * its vibration.
       */
      private static final String OP_POST_NOTIFICATION  = "OP_POST_NOTIFICATION";
      private static final String CHECK_OP_NO_THROW      = "checkOpNoThrow";

      /**
       * Called when a new FCM registration token is generated.
       */
      @Override
      public void onNewToken(String s) {
            Log.d(TAG, "FCM onNewToken received");
            // The token is saved before the server call, so it is kept locally even if the call
            // below throws.
            SharedPreferenceUtils.setFCMToken(s);
            sendRegistrationToServer(s);
      }




      /**
       * Called when message is received.
       *
       * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
       */
      @Override
      public void onMessageReceived(RemoteMessage remoteMessage) {
            // A null message is ignored, so the calls below never see a null RemoteMessage.
            if(remoteMessage == null) return;

            Log.d(TAG, "FCM onMessageReceived: " + remoteMessage.getFrom());

            // Check if message contains a data payload.
            if (remoteMessage.getData().size() > 0) {
                  Log.d(TAG, "Message data payload: " + remoteMessage.getData());

                  // Only the data payload drives notifications; a notification payload is only
                  // logged below.
                  handleNotification(remoteMessage.getData());
            }

            // Check if message contains a notification payload.
            if (remoteMessage.getNotification() != null) {
                  Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
            }

      }

      /**
       * Sends the token to the app server.
       *
       * @param token The new token.
       */
      void sendRegistrationToServer(String token) {
            RegisterPushNotificationClientTokenHelper helper = new RegisterPushNotificationClientTokenHelper();
            helper.updateRegistrationToken(token);
      }

      private void handleNotification(Map<String, String> message)
      {
            // A null data map returns without posting anything.
            if (message == null) return;

            // Any exception while parsing or posting is caught and logged, so a malformed payload
            // shows nothing.
            try
            {

                  // The identifier selects one of the branches below; a value other than 2, 3, 6,
                  // 9, 10, 11, 25, 302 or 502 posts nothing.
                  int nIdentifier = CommonFunctions.getIntValue(message.get("identifier"));



                  // For identifiers 2 and 6 the preference is part of the branch test, so with
                  // general notifications off they fall through to the later tests, none of which
                  // match, and nothing is posted.
                  if (nIdentifier == 2 && SharedPreferenceUtils.isEnableGeneralNotification(getBaseContext()))
                  {
                        String body = CommonFunctions.convertToString(message.get("body"));
                        String title = CommonFunctions.convertToString(message.get("title"));

                        // Bodies beginning with "Vital Signs" are dropped without a notification.
                        if (body.startsWith("Vital Signs"))
                        {
                              return;
                        }
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                              // On API 26+ the body is passed as the intent data, while the branch
                              // below passes the title.
                              NotificationHelper.showNotification(this,title,body,nIdentifier,body,true);
                        }else{
                              Builder notifBuilder = getNotification(title, body, nIdentifier, title);
                              Notification notification = notifBuilder.build();
                              NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                              // Cancel-then-notify on the untagged id 2 replaces whatever
                              // notification last used that id, so on pre-O devices branches 2,
                              // 11, 25 and 302 overwrite one another.
                              notificationManager.cancel(2);
                              notificationManager.notify(2, notification);
                        }
                  }
                  else if (nIdentifier == 6 && SharedPreferenceUtils.isEnableGeneralNotification(getBaseContext()))
                  {
                        String casaNoteTitle = CommonFunctions.convertToString(message.get("title"));
                        String casaNoteMessage = CommonFunctions.convertToString(message.get("body"));

                        // The body is "<patient reference>_<text>"; for example "P17_Fall
                        // reported" gives the reference "P17" and the text "Fall reported". Text
                        // after a further underscore is not shown, and fewer than two parts ends
                        // handling.
                        String[] casaNoteProperties = casaNoteMessage.split("_");
                        if (casaNoteProperties.length < 2)
                        {
                              return;
                        }

                        String patientReferenceNo = CommonFunctions.convertToString(casaNoteProperties[0]);
                        String casaNoteMsgCritical = CommonFunctions.convertToString(casaNoteProperties[1]);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                              // Only the second field is displayed, but the full unsplit body is
                              // passed as intent data.
                              NotificationHelper.showNotification(this,casaNoteTitle,casaNoteMsgCritical,nIdentifier,casaNoteMessage,true);
                        }else{
                              Builder notifBuilder = getNotification(casaNoteTitle, casaNoteMsgCritical, nIdentifier, casaNoteMessage);
                              Notification notification = notifBuilder.build();
                              NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                              // Tagging by patient reference under id 6 keeps one note
                              // notification per patient, so a new note for "P17" replaces that
                              // patient's earlier one while other patients' notes stay.
                              notificationManager.cancel(patientReferenceNo, 6);
                              notificationManager.notify(patientReferenceNo, 6, notification);

                              // The photo is fetched only on this pre-O path and only for a
                              // non-empty reference; the builder is handed to the task so the
                              // listener can re-post the same notification with the image.
                              if (!CommonFunctions.isNullOrEmpty(patientReferenceNo))
                              {
                                    String encryptedParams = "ModuleID=PATIENTPROFILE&RecordID=" + patientReferenceNo + "&tokenID={token}&clientTypeID=1&IsEncrypted=1";
                                    // The image tag is "<id>~~<notification tag>", here "6~~P17",
                                    // which matches the id and tag used in notify above, so the
                                    // listener updates that notification instead of adding another
                                    // one.
                                    String imageTag = "6~~" + patientReferenceNo;

                                    new LoadEncryptedImage(getApplicationContext(), encryptedParams, imageTag, imageDownloadListener, notifBuilder).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                              }
                        }
                  }
                  else if (nIdentifier == 3)
                  {
                        // Chat (3) and scheduler (9) messages are posted without checking the
                        // general-notification preference.
                        String casaChatTitle = CommonFunctions.convertToString(message.get("title"));
                        String casaChatMessage = CommonFunctions.convertToString(message.get("body"));

                        // The chat body has four underscore-separated fields: reference, record
                        // id, form name and count. For example "P17_42_Diet_3" gives the tag
                        // "P1742Diet" and the text "You have 3 new content (Diet)". Fewer than
                        // four parts ends handling.
                        String[] chatProperties = casaChatMessage.split("_");
                        if (chatProperties.length < 4)
                        {
                              return;
                        }

                        String patientReferenceNo = CommonFunctions.convertToString(chatProperties[0]);
                        String recordID = CommonFunctions.convertToString(chatProperties[1]);
                        String internalFormName = CommonFunctions.convertToString(chatProperties[2]);
                        String labelWithCount = "You have " + CommonFunctions.convertToString(CommonFunctions.getIntValue(chatProperties[3])) + " new content (" + internalFormName + ")";

                        // The fields are joined without separators to form the notification tag,
                        // so each combination of reference, record and form gets its own
                        // notification under id 3.
                        String id = patientReferenceNo + recordID + internalFormName;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                              NotificationHelper.showNotification(this,casaChatTitle,labelWithCount,nIdentifier,casaChatMessage,true);
                        }else{
                              Builder builder = getNotification(casaChatTitle, labelWithCount, nIdentifier, casaChatMessage);
                              Notification notification = builder.build();
                              NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                              notificationManager.cancel(id, 3);
                              notificationManager.notify(id, 3, notification);
                              // An empty record id or "0" means no image is fetched; here the
                              // record id, not the patient reference, is sent as RecordID.
                              if (!CommonFunctions.ifStringsSame(recordID, "0") && !CommonFunctions.isNullOrEmpty(recordID))
                              {
                                    String encryptedParams = "ModuleID=PATIENTPROFILE&RecordID=" + recordID + "&tokenID={token}&clientTypeID=1&IsEncrypted=1";
                                    String imageTag = "3~~" + id;

                                    new LoadEncryptedImage(getApplicationContext(), encryptedParams, imageTag, imageDownloadListener, builder).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                              }
                        }
                  }
                  else if (nIdentifier == 9)
                  {
                        String casaNoteTitle = CommonFunctions.convertToString(message.get("title"));
                        String casaNoteMessage = CommonFunctions.convertToString(message.get("body"));

                        // The scheduler body is "<patient name>_<record id>_<action code>", and
                        // DataHelperScheduler turns the code into a description. For example
                        // "Ann_88_<code>" shows "Ann has been <description>" tagged "88". Fewer
                        // than three parts ends handling.
                        String[] casaNoteProperties = casaNoteMessage.split("_");
                        if (casaNoteProperties.length < 3)
                        {
                              return;
                        }

                        String patientName = CommonFunctions.convertToString(casaNoteProperties[0]);
                        String recordId = CommonFunctions.convertToString(casaNoteProperties[1]);
                        String actionType = DataHelperScheduler.getScheduleActionDesc(CommonFunctions.convertToString(casaNoteProperties[2]));
                        String msg = patientName + " has been " + actionType;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                              NotificationHelper.showNotification(this,casaNoteTitle,msg,nIdentifier,casaNoteMessage,true);
                        }else{
                              Builder notifBuilder = getNotification(casaNoteTitle, msg, nIdentifier, casaNoteMessage);
                              Notification notification = notifBuilder.build();
                              NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                              // Tagging by record id under id 9 makes a new update for the same
                              // record replace the earlier one.
                              notificationManager.cancel(recordId, 9);
                              notificationManager.notify(recordId, 9, notification);

                              if (!CommonFunctions.isNullOrEmpty(recordId))
                              {
                                    String encryptedParams = "ModuleID=PATIENTPROFILE&RecordID=" + recordId + "&tokenID={token}&clientTypeID=1&IsEncrypted=1";
                                    String imageTag = "9~~" + recordId;

                                    new LoadEncryptedImage(getApplicationContext(), encryptedParams, imageTag, imageDownloadListener, notifBuilder).executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
                              }
                        }
                  }
                  else if (nIdentifier == 11)
                  {
                        // Unlike 2 and 6, this branch and the ones below test the preference
                        // inside, so the identifier still matches when the preference is off and
                        // nothing is posted.
                        if (SharedPreferenceUtils.isEnableGeneralNotification(getBaseContext()))
                        {
                              String body = CommonFunctions.convertToString(message.get("body"));
                              String title = CommonFunctions.convertToString(message.get("title"));

                              if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // The displayed text is fixed; on API 26+ the body travels
                                    // only as intent data, while the pre-O path passes empty data.
                                    NotificationHelper.showNotification(this,title,"You have new Staff Hand Book",nIdentifier,body,true);
                              }else{
                                    String labelWithCount = "You have new Staff Hand Book";
                                    Builder builder = getNotification(title, labelWithCount, nIdentifier, "");
                                    Notification notification = builder.build();
                                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.cancel(2);
                                    notificationManager.notify(2, notification);
                                    // Lets receivers inside the app know that handbook content
                                    // changed; the broadcast is sent only on the pre-O path.
                                    broadcastUnReadCount();
                              }



                        }
                  }
                  else if (nIdentifier == 10)
                  {
                        if (SharedPreferenceUtils.isEnableGeneralNotification(getBaseContext()))
                        {
                              String message1 = CommonFunctions.convertToString(message.get("body"));
                              String title = CommonFunctions.convertToString(message.get("title"));

                              if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationHelper.showNotification(this,title,message1,nIdentifier,message1,true);
                              }else{
                                    Builder builder = getNotification(title, message1, nIdentifier, "");
                                    Notification notification = builder.build();
                                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                                    // Identifier 10 posts under its own id 10, so it does not
                                    // replace the shared id 2 notification.
                                    notificationManager.cancel(10);
                                    notificationManager.notify(10, notification);
                              }

                        }
                  }
                  else if (nIdentifier == 25)
                  {
                        if (SharedPreferenceUtils.isEnableGeneralNotification(getBaseContext()))
                        {
                              String message1 = CommonFunctions.convertToString(message.get("body"));
                              String title = CommonFunctions.convertToString(message.get("title"));

                              if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    NotificationHelper.showNotification(this,title,message1,nIdentifier,message1,true);
                              }else{
                                    Builder builder = getNotification(title, message1, nIdentifier, "");
                                    Notification notification = builder.build();
                                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.cancel(2);
                                    notificationManager.notify(2, notification);
                                    broadcastUnReadCount();
                              }

                        }
                  }
                  else if (nIdentifier == 302)
                  {
                        if (SharedPreferenceUtils.isEnableGeneralNotification(getBaseContext()))
                        {
                              String enquiryTitle = CommonFunctions.convertToString(message.get("title"));
                              String enquiryMessage = CommonFunctions.convertToString(message.get("body"));
                              // The record id and patient reference are joined as
                              // "<id>,<reference>"; for example 15 and "P17" give "15,P17", which
                              // becomes the intent data.
                              int aenquiryID = CommonFunctions.convertToInteger(message.get("recordid"));
                              String apatientReferenceNo = CommonFunctions.convertToString(message.get("patientReferenceNo"));
                              String data = aenquiryID + "," + apatientReferenceNo;

                              String aPatientName = CommonFunctions.convertToString(message.get("patientName"));

                              if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // On API 26+ the patient name is used as the title, while the
                                    // pre-O path uses the payload title.
                                    NotificationHelper.showNotification(this,aPatientName,enquiryMessage,nIdentifier,data,true);
                              }else{
                                    Builder builder = getNotification(enquiryTitle, enquiryMessage, nIdentifier, data);
                                    Notification notification = builder.build();
                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                    notificationManager.cancel(2);
                                    notificationManager.notify(2, notification);

                                    broadcastUnReadCount();
                              }
                        }
                  }
                  else if (nIdentifier == 502)
                  {

                        if (SharedPreferenceUtils.isEnableGeneralNotification(getBaseContext()))
                        {
                              String familyNoteTitle = CommonFunctions.convertToString(message.get("title"));
                              String familyNoteMsgTemp = CommonFunctions.convertToString(message.get("body"));

                              String patientReferenceNo = CommonFunctions.convertToString(message.get("patientReferenceNo"));

                              if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    // This overload also adds the reference as a separate
                                    // patientReferenceNo extra, besides passing it as the data.
                                    NotificationHelper.showNotification(this,familyNoteTitle,familyNoteMsgTemp,nIdentifier,patientReferenceNo,patientReferenceNo,true);
                              }else{
                                    Builder builder = getNotification(familyNoteTitle, familyNoteMsgTemp, nIdentifier, patientReferenceNo);
                                    Notification notification = builder.build();
                                    NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
                                    // Posts under its own id 502, so family notes replace only
                                    // each other.
                                    notificationManager.cancel(502);
                                    notificationManager.notify(502, notification);
                              }

                        }

                  }
            }
            catch (Exception ex)
            {
                  Log.e(TAG, "Failed to handle FCM data message", ex);
            }

      }


      /**
       * Builds a pre-O notification without posting it: small icon, default sound and auto-cancel.
       * Callers post it and may keep the builder for the later image update. The device vibrates
       * right here, at build time, and only if isNotificationEnabled reports the app op as
       * allowed.
       */
      private Builder getNotification(final String title, String msg, int nIdentifier, String optionalData)
      {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // The constructor without a channel id is enough because this path runs only below API
            // 26.
            Builder notificationBuilder = new Builder(this)
                  .setSmallIcon(R.drawable.mynotificationicon_4)
                  .setContentTitle(title)
                  .setContentText(msg)
                  .setAutoCancel(true)
                  .setSound(notificationSound);

            if (isNotificationEnabled(this)) ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);

            // The null check guards against getNotificationPendingIntent returning null for a null
            // context; without a content intent the notification simply does nothing when tapped.
            PendingIntent pendntInt = getNotificationPendingIntent(this, nIdentifier, optionalData);
            if (pendntInt != null)
            {
                  notificationBuilder.setContentIntent(pendntInt);
            }

            return notificationBuilder;
      }

      /**
       * Reports whether the notification-posting app op is MODE_ALLOWED for this app's uid and
       * package. A null context, or any failure in the lookup or the call, yields false.
       */
      public static boolean isNotificationEnabled(Context context)
      {
            if (context == null) return false;

            try
            {
                  AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                  ApplicationInfo appInfo = context.getApplicationInfo();
                  String pkg = context.getApplicationContext().getPackageName();
                  int uid = appInfo.uid;

                  Class<?> appOpsClass = null;
                  appOpsClass = Class.forName(AppOpsManager.class.getName());

                  // checkOpNoThrow and OP_POST_NOTIFICATION are hidden APIs, so they are reached by reflection
                  Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);

                  Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
                  // The field is static, so the argument passed to get is ignored and the op's
                  // integer code is returned.
                  int value = (int) opPostNotificationValue.get(Integer.class);

                  // invoke returns a boxed Integer, which is unboxed before it is compared with
                  // MODE_ALLOWED.
                  return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
            }
            catch (Exception e)
            {
                  return false;
            }
      }


      /**
       * Builds the tap action that opens NotificationIntentHandler with the identifier and data as
       * extras. It returns null only when the context is null, and the identifier is used as the
       * request code.
       */
      public static PendingIntent getNotificationPendingIntent(Context context, int nIdentifier, String data)
      {
            if (context == null) return null;


            Intent notifIntent = new Intent(context, NotificationIntentHandler.class);
            notifIntent.putExtra("notifDataIdentifier", nIdentifier);
            notifIntent.putExtra("notifDatadata", data);
            notifIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // A unique action per call makes each Intent distinct under filterEquals, so
            // PendingIntents with the same request code do not reuse or overwrite an earlier
            // notification's extras.
            notifIntent.setAction(Long.toString(System.currentTimeMillis()));
            notifIntent.setPackage(context.getPackageName());

            // From API 31 (S) a mutability flag is required, and FLAG_MUTABLE is used there; older
            // versions use FLAG_UPDATE_CURRENT.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
            {
                  return PendingIntent.getActivity(context, nIdentifier, notifIntent, PendingIntent.FLAG_MUTABLE);
            }
            else{
                  return PendingIntent.getActivity(context, nIdentifier, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
      }


      /**
       * Setting the package confines the ACTION_UPDATE_HANDBOOK_COUNT broadcast to receivers in
       * this app.
       */
      private void broadcastUnReadCount()
      {
            Intent intent = new Intent("ACTION_UPDATE_HANDBOOK_COUNT");

            intent.setPackage(this.getPackageName());

            this.sendBroadcast(intent);
      }


      /**
       * Callback for LoadEncryptedImage, whose extraData is the builder passed when the task was
       * created. It adds the bitmap as the large icon and re-posts under the id and tag parsed
       * from the image tag, replacing the notification posted earlier. A null bitmap, an empty
       * tag, extraData of another type or a malformed tag leaves the notification unchanged.
       */
      LoadEncryptedImage.IImageDownloaded imageDownloadListener = new LoadEncryptedImage.IImageDownloaded()
      {
            @Override
            public void ImageDownloaded(String imageTag, Bitmap bmp,Object extraData)
            {
                  try {
                        if (bmp != null && !CommonFunctions.isNullOrEmpty(imageTag))
                        {
                              if (extraData instanceof Builder)
                              {
                                    Builder notifBuilder=(Builder)extraData;
                                    notifBuilder.setLargeIcon(bmp);

                                    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                                    // image tag format: "<identifier>~~<notification tag>"
                                    String imageTagTemp[] = imageTag.split("~~");
                                    // For example "6~~P17" splits into "6" and "P17"; a tag whose
                                    // own part contains "~~" splits into more pieces and is
                                    // skipped.
                                    if (imageTagTemp.length != 2) return;

                                    int nIden = CommonFunctions.getIntValue(imageTagTemp[0]);
                                    // The builder still holds the content intent and auto-cancel
                                    // from getNotification, so the re-posted notification differs
                                    // only in its large icon, and no second vibration happens
                                    // because that was done at build time.
                                    notificationManager.notify(CommonFunctions.convertToString(imageTagTemp[1]), nIden, notifBuilder.build());
                              }
                        }
                  }catch (Exception ex)
                  {
                       // ignored, the image only adds a large icon to the notification
                  }
            }
      };

}
