/*
 * Android service that drives the bulk offline download. onCreate reads the user's branch ID,
 * starts the basic download task with it and marks the service as running. onStartCommand reacts
 * to two action strings: one promotes the service to the foreground with a notification, and the
 * other stores a completion marker, broadcasts completion within the app and stops the service.
 * AsyncDownloadBulkDetailData calls the static updateLastWebServiceProcess after each reply or
 * error.
 */
package com.garvotia.cura.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.hopes.db.KeyValueSQLiteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.Calendar;

public class BulkPullWebServiceData extends Service {
    public static final String TAG = "BulkPullWebServiceData";

    private AsyncDownloadBulkData_Basic downloadAsyncTask_Basic = null;
    private AsyncDownloadBulkData_User downloadAsyncTask_User = null;
    private AsyncDownloadBulkData_ResidentList downloadAsyncTask_Resident_Admitted = null;
    private AsyncDownloadBulkData_ResidentList downloadAsyncTask_Resident_Pending = null;

    private static Calendar calLastProcess;

    /**
     * Set to true in onCreate and to false in onDestroy, so other classes can check whether the
     * service currently exists.
     */
    public static boolean IsServiceRunning = false;
    private String userBranchID;

    public BulkPullWebServiceData() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so binding returns no interface.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run before execute below, because the branch ID is the basic task's parameter.
        setBasicDetail();

        downloadAsyncTask_Basic = new AsyncDownloadBulkData_Basic();
        downloadAsyncTask_User = new AsyncDownloadBulkData_User();
        downloadAsyncTask_Resident_Admitted = new AsyncDownloadBulkData_ResidentList();
        downloadAsyncTask_Resident_Pending = new AsyncDownloadBulkData_ResidentList();

        downloadAsyncTask_Basic.execute(userBranchID);

        IsServiceRunning = true;

        updateLastWebServiceProcess();
    }

    private void setBasicDetail() {
        try {

            // The empty default means a missing user, or an exception swallowed by the catch,
            // still leaves a non-null branch ID.
            userBranchID = "";

            ResponseLoginUser responseUser = SharedPreferenceUtils.getUserDetails(this);
            if(responseUser != null){
                userBranchID = CommonFunctions.convertToString(responseUser.getUserBranchID());
            }

        }catch (Exception ex){}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {

            // A null intent throws here. The catch below logs it and stops the service.
            Log.d(TAG, "onStartCommand : " + intent.getAction() + ", " + intent.toString());

            // Any action other than the two compared here does nothing, and the method still
            // returns START_REDELIVER_INTENT.
            if (CommonFunctions.ifStringsSame(intent.getAction(), "STARTFORGROUNDSERVICE")) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                    String NOTIFICATION_CHANNEL_ID = "offline_downloader";
                    String channelName = "Downloading Data For Offline Mode";
                    // From Android 8 a notification needs a channel; creating a channel that
                    // already exists has no effect.
                    NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                    String channelDescription = "Downloading Data For Offline Mode..";
                    notificationChannel.setDescription(channelDescription);

                    NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mNM.createNotificationChannel(notificationChannel);

                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID)
                            .setContentTitle( "Downloading Data For Offline Mode...")
                            .setAutoCancel(true);

                    Notification notification = notificationBuilder.build();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From Android 10 the overload that takes a foreground service type is
                        // used, with 2048 passed as that argument.
                        startForeground(Constants.NotificationID.LOCALNOTIFICATIONID_BULKDATADOWNLOADSERVICE, notification, 2048);
                    } else {
                        startForeground(Constants.NotificationID.LOCALNOTIFICATIONID_BULKDATADOWNLOADSERVICE, notification);
                    }
                }else{
                    // Before Android 8 there are no channels, so the notification is built
                    // directly with an icon, text and the default notification sound.
                    Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
                    mBuilder.setSmallIcon(R.drawable.mynotificationicon_4);
                    mBuilder.setContentTitle("Cura Bulk Data Download");
                    mBuilder.setContentText("Downloading Data...");
                    mBuilder.setSound(alarmSound);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        startForeground(Constants.NotificationID.LOCALNOTIFICATIONID_BULKDATADOWNLOADSERVICE, mBuilder.build(), 2048);
                    } else {
                        startForeground(Constants.NotificationID.LOCALNOTIFICATIONID_BULKDATADOWNLOADSERVICE, mBuilder.build());
                    }
                }
            } else if (CommonFunctions.ifStringsSame(intent.getAction(), "STOPFORGROUNDSERVICE")) {
                stopService();
            }
        }catch (Exception ex){
            // Any failure, including a null intent, stops the service instead of leaving it half
            // started.
            Log.e(TAG, "onStartCommand failed", ex);
            stopSelf();
        }

        // If the process is killed, the system restarts the service and delivers the last intent
        // again.
        return START_REDELIVER_INTENT;
    }

    @Override
    public void onDestroy() {
        IsServiceRunning = false;
        super.onDestroy();
    }

    private void stopService() {
        Log.d(TAG, "Test stopping service");

        KeyValueSQLiteHelper db = new KeyValueSQLiteHelper(MobiApplication.getAppContext());
        // The marker is written before the broadcast goes out.
        db.saveData("LASTBULKDOWNLOAD", CommonUtils.getCurrentServer());

        Intent intent = new Intent("ACTION_BULKDOWNLOADCOMPLETED");
        // setPackage limits delivery to receivers within this app.
        intent.setPackage(this.getPackageName());
        sendBroadcast(intent);

        // Passing true removes the foreground notification; stopSelf then ends the service, which
        // leads to onDestroy clearing IsServiceRunning.
        stopForeground(true);
        stopSelf();
    }

    /**
     * Called from onCreate and from every response and error callback of
     * AsyncDownloadBulkDetailData; it is static and synchronized because those background
     * callbacks and the main thread share it.
     */
    public static synchronized void updateLastWebServiceProcess() {
    }
}
