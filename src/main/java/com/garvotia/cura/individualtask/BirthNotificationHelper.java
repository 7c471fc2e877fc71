/*
 * Posts one Android notification for each resident whose birthday is today, for the organisation
 * of the staff user stored at login. The constructor captures today's date and the login details,
 * then starts a worker thread that decides between downloading today's birthday list from the web
 * service and reading it from the local table. A successful download replaces the organisation's
 * stored birthdays and clears its birthday notification records, then posting runs. After posting,
 * a record for the staff user is written so later runs skip posting. Each resident photo is
 * downloaded on a separate pool, and when it arrives the notification is reposted with the photo.
 */
package com.garvotia.cura.individualtask;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.ResidentsBirthDaySQLiteHelper;
import com.garvotia.cura.hopes.db.StaffNotificationSummarySQLiteHelper;
import com.garvotia.cura.hopes.db.entity.NotificationEntity;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MyGcmListenerService;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMNotificationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class BirthNotificationHelper implements JSONWebServiceInterface, LoadEncryptedImage.IImageDownloaded {

    /**
     * Cache key for the download, built as the request's from and to dates joined by an
     * underscore; set in LoadRemoteData and read when the response is cached.
     */
    private String ACTIVE_BIRTHDAY_OTHERFILTER = "";
    private Context _context;

    /**
     * Today's date with the time cleared, in server format. It is both the date written into each
     * stored row and the date used to read rows back, so the two always match.
     */
    String dobToCompare;
    CryptLib _cryptLib;


    /**
     * Stays 0 when no login user is stored, which makes CheckFetchNotifications return at once.
     */
    int organizationID;
    String loginStaffUsername;


    NotificationManager notificationManager;

    public BirthNotificationHelper(Context context) {
        this._context = context;

        Calendar serverTime = Calendar.getInstance();
        CommonFunctions.clearTimePart(serverTime);
        dobToCompare = CommonUtils.converClienttoServer(serverTime);

        _cryptLib = CryptHelper.getCryptLibObj();

        notificationManager = (NotificationManager)(_context.getSystemService(Context.NOTIFICATION_SERVICE));

        ResponseLoginUser loginUser = SharedPreferenceUtils.getUserDetails(_context);

        if(loginUser!=null)
        {
            this.organizationID = CommonFunctions.getIntValue(loginUser.getUserOrganizationID());
            // Prefers the display name and falls back to the user name; this name keys the
            // notification-given record.
            if(!CommonFunctions.isNullOrEmpty(loginUser.getUserDisplayName()))
            {
                loginStaffUsername = loginUser.getUserDisplayName();
            }
            else
                loginStaffUsername = loginUser.getUserName();
        }

        Runnable runnable = new Runnable() {
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                CheckFetchNotifications();
            }
        };

        // The check runs on its own worker thread, so the calling thread keeps its priority and
        // the database work stays off it.
        new Thread(runnable).start();
    }

    private void CheckFetchNotifications()
    {
        if(organizationID==0)
            return;

        // A download happens only when the local table has nothing for this organisation and
        // today; otherwise notifications come from stored rows without a network call.
        if(IsFetchRequired())
        {
            LoadRemoteData();
        }
        else
        {
            CheckAndGiveNotification();
        }
    }

    private boolean IsFetchRequired()
    {
        boolean isFetchRequired = true;
        try
        {
            ResidentsBirthDaySQLiteHelper residentsBirthDaySQLiteHelper = new ResidentsBirthDaySQLiteHelper(_context);
            Calendar serverTime = Calendar.getInstance();
            CommonFunctions.clearTimePart(serverTime);
            String dateToCompare = CommonUtils.converClienttoServer(serverTime);

            // If the lookup throws, the flag keeps its initial true, so a database error leads to
            // a download rather than to no notifications.
            isFetchRequired = !residentsBirthDaySQLiteHelper.hasDataDownloaded(organizationID, dateToCompare);
        }
        catch (Exception ex)
        {

        }
        return isFetchRequired;

    }

    private void LoadRemoteData()
    {
        SDMNotificationContainer.SDMBirthDayNotificationGet sdmBirthDayNotificationGet = new SDMNotificationContainer.SDMBirthDayNotificationGet(_context);
        sdmBirthDayNotificationGet.fromDate =dobToCompare;
        sdmBirthDayNotificationGet.toDate = dobToCompare;

        // Both dates are today, so the key has the form D_D for the same date string D.
        ACTIVE_BIRTHDAY_OTHERFILTER = sdmBirthDayNotificationGet.fromDate +"_" +sdmBirthDayNotificationGet.toDate;

        // Request code 1101 is what onJSONResponse checks to recognise the reply to this call.
        JSONWebService.doGetResidentBirthDay(1101, this, sdmBirthDayNotificationGet, false);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String responseJSONString, int requestCode) {
        // Failed calls and other request codes do nothing, and onJSONError is empty, so a failed
        // download posts no notifications until the helper runs again.
        if(status!=null&&status.isSuccess()) {
            if (requestCode == 1101)
            {
                Gson gson = new Gson();
                SDMNotificationContainer.SDMBirthDayNotificationGet.ParserGetTemplate resDTO = gson.fromJson(responseJSONString,
                        SDMNotificationContainer.SDMBirthDayNotificationGet.ParserGetTemplate.class);

                if(resDTO!=null&&resDTO.Result!=null)
                {
                    // Save runs before posting because CheckAndGiveNotification reads the stored
                    // rows, not the parsed response.
                    SaveDataLocally(resDTO.Result);

                    CheckAndGiveNotification();

                    // The raw JSON is cached only after the local save and posting.
                    WebServiceCacheSaveHelper.save_JSON(status, responseJSONString, requestCode, ACTIVE_BIRTHDAY_OTHERFILTER, true);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus errorResponse, int requestCode, MobiException ex)
    {

    }


    private void SaveDataLocally(ArrayList<SDMNotificationContainer.DataContractResidentsBirthDay> residentsList)
    {
        if(residentsList==null)
            return;

        ResidentsBirthDaySQLiteHelper residentsBirthDaySQLiteHelper = new ResidentsBirthDaySQLiteHelper(_context);

        StaffNotificationSummarySQLiteHelper staffNotificationSummarySQLiteHelper = new StaffNotificationSummarySQLiteHelper(_context);
        // Removing the birthday records (type 1) means the hasNotificationGiven check below finds
        // nothing, so a fresh download always leads to posting again.
        staffNotificationSummarySQLiteHelper.deleteDataByNotificationType(organizationID, 1);

        residentsBirthDaySQLiteHelper.deleteDataOfOrganization(organizationID);

        for (SDMNotificationContainer.DataContractResidentsBirthDay residentsBirthDay : residentsList)
        {
            // Every row is stored under dobToCompare rather than a date from the response, which
            // is the date getData queries with later.
            residentsBirthDaySQLiteHelper.addData(organizationID, residentsBirthDay.ResidentRefNo, residentsBirthDay.ResidentName, dobToCompare, residentsBirthDay.ResidentPhotoURL);
        }
    }

    private void CheckAndGiveNotification()
    {
        try
        {
            StaffNotificationSummarySQLiteHelper staffNotificationSummarySQLiteHelper = new StaffNotificationSummarySQLiteHelper(_context);
            // Type 1 is the birthday notification type, the same value used when the record is
            // written at the end.
            boolean alreadyGiven = staffNotificationSummarySQLiteHelper.hasNotificationGiven(organizationID, 1, loginStaffUsername);

            if(alreadyGiven)
                return;

            ResidentsBirthDaySQLiteHelper residentsBirthDaySQLiteHelper = new ResidentsBirthDaySQLiteHelper(_context);
            ArrayList<NotificationEntity.NotificationBirthDayEntity> listTodayBirthdays = residentsBirthDaySQLiteHelper.getData(organizationID, dobToCompare);

            // This cancel has no tag, so it removes only a notification posted with this id and no
            // tag; the per-resident notifications are posted with a tag.
            notificationManager.cancel(Constants.NotificationID.NOTIFICATIONID_BIRTHDAY);
            boolean addedRecord = false;
            for(int i=0;i<listTodayBirthdays.size();i++)
            {
                NotificationEntity.NotificationBirthDayEntity iterItem = listTodayBirthdays.get(i);
                // Name and date of birth are stored encrypted; the date is decrypted, parsed from
                // server format and reformatted with the DOB pattern for the text.
                String residentName = _cryptLib.decrypt(iterItem.ResidentName);
                String resRefNo = CommonFunctions.convertToString(iterItem.ResidentRefNo);
                String sDate = _cryptLib.decrypt(iterItem.DOB);
                Calendar fetchedDate = CommonUtils.convertServerDateTimeStringToCalendar(sDate);
                String sDate1 = CommonUtils.getFormattedDate(fetchedDate, CommonUtils.DATE_DOB);

                String photoURL = iterItem.ResidentPhotoURL;

                String title = ResourceStringHelper.getResidentLabelUpdatedString("{RESIDENTPLACEHOLDER} birthday notification");

                Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

                NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(_context).setAutoCancel(true)
                        .setSmallIcon(R.drawable.mynotificationicon_4).setContentTitle(title)
                        .setContentText("Today is " + residentName+"'s birthday. "+ "(" +sDate1+")")
                        .setSound(soundUri);

                // Type 1 and the resident reference are passed so tapping can open that resident;
                // with a null intent the notification is posted without a tap action.
                PendingIntent contentIntent = MyGcmListenerService.getNotificationPendingIntent(_context, 1, resRefNo);
                if(contentIntent!=null)
                    notificationBuilder.setContentIntent(contentIntent);

                Notification notification = notificationBuilder.build();
                // All birthday notifications share one id but carry the resident reference as tag,
                // so each resident gets its own entry and a repeat post for the same resident
                // replaces it.
                notificationManager.notify(iterItem.ResidentRefNo, Constants.NotificationID.NOTIFICATIONID_BIRTHDAY, notification);

                if(MyGcmListenerService.isNotificationEnabled(_context))
                {
                    Vibrator vibrator = (Vibrator) _context.getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }

                addedRecord = true;

                // The builder travels as the tag object so ImageDownloaded can rebuild this same
                // notification with the photo.
                LoadEncryptedImage loadEncryptedImage = new LoadEncryptedImage(_context, photoURL, iterItem.ResidentRefNo, this, notificationBuilder);
                loadEncryptedImage.executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);

            }

            // The record is written only when at least one notification was posted, so a day with
            // no birthdays leaves no record and later runs check again.
            if(addedRecord)
            {
                String createDate = CommonUtils.converClienttoServer(Calendar.getInstance());
                staffNotificationSummarySQLiteHelper.addData(organizationID, 1, loginStaffUsername,  createDate);
            }
        }
        catch (Exception ex)
        {

        }

    }

    /**
     * Called when a photo download finishes. It sets the bitmap as the large icon and reposts with
     * the returned file name as tag, which replaces an earlier post only when that tag matches the
     * one used when it was first posted.
     */
    public void ImageDownloaded(String encryptedImageFileName, Bitmap bitmap, Object objTag) {
        try
        {
            // Missing bitmap, empty file name or a tag that is not a builder leaves the text-only
            // notification as it is.
            if(bitmap!=null&&!CommonFunctions.isNullOrEmpty(encryptedImageFileName) && objTag instanceof NotificationCompat.Builder)
            {
                NotificationCompat.Builder builderTemp = (NotificationCompat.Builder)objTag;

                builderTemp.setLargeIcon(bitmap);
                notificationManager.notify(encryptedImageFileName, Constants.NotificationID.NOTIFICATIONID_BIRTHDAY, builderTemp.build());
            }
        }
        catch (Exception ex)
        {

        }

    }
}
