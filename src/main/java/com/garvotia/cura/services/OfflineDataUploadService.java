/*
 * Uploads records saved locally while offline to SOAP or JSON web services, then clears them from
 * the local database. An intent picks either one record by client id or every parent record in the
 * pending or conflict category; each parent goes to an AsyncParentUpload task. When a parent
 * upload succeeds, the server's saved record id is stored and its child records are sent through
 * AsyncChildUpload tasks that substitute that id into their requests. The fields tokenID,
 * requestData and statusTextString are shared by all tasks, and each database change is followed
 * by a package-local broadcast.
 */
package com.garvotia.cura.services;

import android.app.AlertDialog;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.acs.bluetooth.R;
import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.offlinemode.OfflineDataUploadDialogFragment;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.OfflineFileDetailUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.entity.OfflineDataUploadEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.webservice.WebServiceAsyncTask;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * IntentService runs onHandleIntent on its own worker thread one intent at a time; the uploads
 * themselves are started as AsyncTasks, so onHandleIntent returns once they are scheduled, not
 * when they finish.
 */
public class OfflineDataUploadService extends IntentService {

    /**
     * Keys for the intent extras read by onHandleIntent; the client id extra is only read when the
     * all-data flag is false or missing.
     */
    public static final String INTENTDATA_CLIENTDATAID = "INTENTDATA_CLIENTDATAID";
    public static final String INTENTDATA_ISALLDATA = "INTENTDATA_ISALLDATA";
    public static final String INTENTDATA_TOKENID = "INTENTDATA_TOKENID";
    public static final String INTENTDATA_IGNORECONFLICT = "INTENTDATA_IGNORECONFLICT";
    /**
     * Replaces the OFFLINE_TOKEN placeholder in every request; it is overwritten by each intent
     * and read later by the tasks, so a task uses whatever token is current when its
     * doInBackground runs.
     */
    String tokenID = "";
    /**
     * Last request body built by any parent or child task; shown in the error dialog so the failed
     * request can be inspected.
     */
    String requestData = "";
    /**
     * Last JSON status text received by a parent upload, shown next to requestData in the error
     * dialog.
     */
    String statusTextString = "";

    /**
     * Category values compared with the INTENTDATA_CATEGORY extra; with the all-data flag set, any
     * other value loads no records and nothing is uploaded.
     */
    public static final String INTENTDATACATEGORY_CONFLICT = "CONFLICT";
    public static final String INTENTDATACATEGORY_PENDING = "PENDING";

    public static final String INTENTDATA_CATEGORY = "INTENTDATA_CATEGORY";

    /**
     * The name is passed to IntentService, which uses it for its worker thread.
     */
    public OfflineDataUploadService(String name) {
        super(name);
    }
    /**
     * The no-argument form is the one the system can instantiate from the manifest.
     */
    public OfflineDataUploadService() {
        super("");

    }

    /**
     * On Android O and later the service must go to the foreground, so a channel and a blank
     * notification with id 1 are created; on Q and later the three-argument startForeground with a
     * service type is used, below O nothing is done.
     */
    @Override public void onCreate() {
        super.onCreate();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "offline_data_uploader_channel_2";
            String channelName = "Offline Data Uploader Service";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists keeps the existing one, so repeating this on
            // each onCreate is harmless.
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = builder.setContentTitle("")
                    .setAutoCancel(true)
                    .setContentText("").build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(1, notification, 2048);
            } else {
                startForeground(1, notification);
            }
        }
    }

    /**
     * Example: all-data true with category CONFLICT loads the conflict parents and schedules one
     * upload per clientDataId; all-data false without a client id gives the default 0, which
     * uploadParentData ignores.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<OfflineDataUploadEntity> lstParentData = null;
        String dataCategory = intent.getStringExtra(INTENTDATA_CATEGORY);
        boolean isForAllData = intent.getBooleanExtra(INTENTDATA_ISALLDATA,false);
        // Set before any task is created so the tasks scheduled below see this intent's token.
        tokenID = intent.getStringExtra(INTENTDATA_TOKENID);

        if(isForAllData){
            OfflineDataUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineDataUpdateSqliteHelper(this);
            if (CommonFunctions.ifStringsSame(dataCategory,INTENTDATACATEGORY_PENDING))
                lstParentData = offlineDataUpdateSqliteHelper.fetchOnlyPendingParentData();
            else if (CommonFunctions.ifStringsSame(dataCategory,INTENTDATACATEGORY_CONFLICT))
                lstParentData = offlineDataUpdateSqliteHelper.fetchOnlyConflictParentData();

            if (lstParentData!=null){
                for (OfflineDataUploadEntity parentData : lstParentData) {
                    uploadParentData(parentData.clientDataId);
                }

            }
        } else {
            uploadParentData(intent.getIntExtra(INTENTDATA_CLIENTDATAID,0));
        }
    }

    private void uploadParentData(int clientDataId){
        // Zero is the default when no id is supplied, so it means there is nothing to upload.
        if (clientDataId == 0) return;

        // One task per record; the task keeps the id in its own field so its response callbacks
        // know which record to update.
        AsyncParentUpload obj = new AsyncParentUpload();
        obj.execute(clientDataId);
    }

    /**
     * Schedules one AsyncChildUpload per child of the given parent, passing the child id, parent
     * id and the parent's saved server id as strings.
     */
    private void uploadChildData(int parentClientID){

        ArrayList<OfflineDataUploadEntity> lstChildData;

        OfflineDataUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineDataUpdateSqliteHelper(this);
        // The parent is re-read here, after processAfterUpdate has stored its saved record id, so
        // the children get the fresh id; if the parent was already deleted for having no children,
        // this is null and no child is sent.
        OfflineDataUploadEntity parentData = getRecordFromLocalDb(parentClientID);
        lstChildData = offlineDataUpdateSqliteHelper.fetchAllChildWebService(parentClientID);

        if (parentData != null && lstChildData != null){
            for (OfflineDataUploadEntity childData : lstChildData) {

                String dataClientID = CommonFunctions.convertToString(childData.clientDataId);
                String serviceRecordID = CommonFunctions.convertToString(parentData.savedRecordID);
                String parentClientIDString = CommonFunctions.convertToString(parentClientID);
                AsyncChildUpload obj = new AsyncChildUpload();
                obj.execute(dataClientID,parentClientIDString,serviceRecordID);
            }
        }
    }

    /**
     * Deletes the file-detail record and its children for the given id, but only when a
     * file-detail entry exists for it.
     */
    private void uploadOfflineFiles(int dataClientId){

        OfflineFileDetailUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineFileDetailUpdateSqliteHelper(this);
        OfflineDataUploadEntity offlineFileDetailParentData = getOfflineFileDetailFromLocalDb(dataClientId);
        if (offlineFileDetailParentData == null) return;

        offlineDataUpdateSqliteHelper.deleteDataAndChildresByClientID(dataClientId);
    }

    /**
     * Sends one parent record; doInBackground builds and starts the request, and the result comes
     * back through the WebServiceInterface or JSONWebServiceInterface callbacks below.
     */
    private class AsyncParentUpload extends AsyncTask<Object,Void,Void> implements WebServiceInterface, JSONWebServiceInterface {

        /**
         * Set in doInBackground and read by the callbacks, which run after the request completes.
         */
        private int dataClientID;
        @Override
        protected Void doInBackground(Object... objects) {

            try {
                dataClientID = CommonFunctions.getIntValue(objects[0]);
                OfflineDataUploadEntity parentData = getRecordFromLocalDb(dataClientID);
                if (parentData == null) return null;

                // The flag is sent to the server as IgnoreDataConflict, Y when the record's stored
                // conflict flag reads true and N otherwise.
                String ignoreConflict = (Boolean.valueOf(parentData.hasConflict)) ? "Y" : "N";

                // A parent marked completed was uploaded on an earlier run, so only its children
                // are resent and the parent is removed if none are left.
                if (parentData.hasCompleted == 1){
                //if service data has uploaded first upload child data then delete current record if no child is left
                    uploadChildData(dataClientID);
                    deleteServiceIfNoChild(dataClientID);
                    return null;
                } else {
                    String webServiceType = parentData.webServiceType;
                    // S marks a SOAP record: requestData holds the request in flattened text form
                    // and requestAdditionDetail is passed as the web method name; records of any
                    // type other than S or J are left untouched.
                    if (CommonFunctions.ifStringsSame(webServiceType,"S")){
                        String parentRequestData = parentData.requestData;
                        String parentRequestAdditionDetail = parentData.requestAdditionDetail;
                        int parentWebServiceId = CommonFunctions.getIntValue(parentData.webServiceID);

                        // A null token makes replace throw, which the catch below handles, so
                        // nothing is sent for this record.
                        parentRequestData = parentRequestData.replace("OFFLINE_TOKEN",tokenID);

                        SoapObject parentSoapObject = getSoapObject(parentRequestData,parentRequestAdditionDetail);
                        // Added when absent, overwritten when the stored request already carries
                        // it.
                        addOrUpdatePropertySoap(parentSoapObject,"IgnoreDataConflict",ignoreConflict,true);
                        requestData = parentSoapObject.toString();

                        // The web service id doubles as the request code handed back to the
                        // callbacks.
                        executeSoapMethod(parentSoapObject,parentRequestAdditionDetail,this,parentWebServiceId);

                    } else if (CommonFunctions.ifStringsSame(webServiceType,"J")){
                        String parentRequestData = parentData.requestData;
                        String parentRequestAdditionDetail = parentData.requestAdditionDetail;
                        int parentWebServiceId = CommonFunctions.getIntValue(parentData.webServiceID);

                        parentRequestData = parentRequestData.replace("OFFLINE_TOKEN",tokenID);

                        // The JSON body is parsed and rewritten so the conflict flag is set
                        // whether or not the stored body already had it.
                        parentRequestData = addOrUpdatePropertyJson(parentRequestData,"IgnoreDataConflict",ignoreConflict,true);
                        requestData = parentRequestData;
                        executeJsonMethod(parentRequestData,parentRequestAdditionDetail,this,parentWebServiceId);
                    }
                }
            } catch (Exception ignored) {
                // Any failure while building or starting the request ends the task with the record
                // still pending.
                ExceptionHelper.HandleException(ignored);
            }
            return null;
        }

        @Override
        public void onParse(int requestCode, Response response) {

        }

        /**
         * On success statusText is taken as the server's saved record id: processAfterUpdate
         * stores it first, then children are scheduled so they can read it. On failure a
         * server-flagged conflict is stored and a non-blank message is shown; a null status does
         * nothing.
         */
        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String statusText, int requestCode) {
            if (responseStatus != null && responseStatus.isSuccess()){
                //if success then upload child of fetched record
                String strSavedRecordID = CommonFunctions.convertToString(statusText);
                processAfterUpdate(dataClientID,strSavedRecordID);
                uploadChildData(dataClientID);
            } else if (responseStatus != null) {
                if (responseStatus.HasConflict) {
                    updateRecordHasConflict(dataClientID, responseStatus.ConflictDetail);
                }
                String statusMessage = responseStatus.getMessage();
                if (!Strings.isEmptyOrWhitespace(statusMessage))
                    Toast.makeText(MobiApplication.getAppContext(),"Upload failed : "+statusMessage,Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The status text is kept for the error dialog. On success it is first read as a long
         * result, then as a header-detail result; example: a body whose Result is 42 marks the
         * record completed with "42" and sends its children, while a Result of 0 or less leaves it
         * pending.
         */
        @Override public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String statusText, int responseCode) {
            try {
                statusTextString = statusText;
                if (responseStatus != null && responseStatus.isSuccess() && !CommonFunctions.isNullOrEmpty(statusText)) {
                    Gson gson = new Gson();
                    //if long returned for update
                    boolean hasConverted = false;
                    try {
                        // If Result is not a number this throws, the empty catch swallows it, and
                        // the header-detail shape is tried next.
                        ResponseModel.SaveRecordReturnsLong response = gson.fromJson(statusText, ResponseModel.SaveRecordReturnsLong.class);
                        if (response != null){
                            hasConverted = true;
                            long savedRecordID = response.Result;
                            if (savedRecordID > 0){
                                processAfterUpdate(dataClientID,CommonFunctions.convertToString(savedRecordID));
                                uploadChildData(dataClientID);
                            }

                        }
                    } catch (Exception e) {

                    }

                    // Stops once the long shape parsed, even when its Result was 0 or less, so the
                    // header-detail shape is then not tried.
                    if (hasConverted) return;

                    //if inner object returned for update
                    ResponseModel.SaveRecordReturnsHeaderDetailData response = gson.fromJson(statusText, ResponseModel.SaveRecordReturnsHeaderDetailData.class);
                    if (response != null){
                        if (response.Result.HeaderID > 0){
                            processAfterUpdate(dataClientID, CommonFunctions.convertToString(response.Result.HeaderID));
                            uploadChildData(dataClientID);
                        }
                    }

                } else if (responseStatus.HasConflict) {
                    updateRecordHasConflict(dataClientID, responseStatus.ConflictDetail);
                }
            } catch (Exception ignored) {
            }
        }


        @Override public void onError(int requestCode, MobiException exception) {
        }

        /**
         * Shows the exception message as a toast unless this task was cancelled, then always opens
         * the error dialog with the last request and status text.
         */
        @Override public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException exception) {
            if (!this.isCancelled())
            {
                AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), exception.getMessage());
            }

            showDialogbox();
        }

        @Override public void onJSONParse(int responseCode, Response response) {

        }
    }

    /**
     * Sends one child record after its parent has a server id; the three string arguments are
     * child id, parent id and the parent's saved record id, in that order.
     */
    private class AsyncChildUpload extends AsyncTask<String,Void,Void> implements WebServiceInterface, JSONWebServiceInterface {

        private int dataClientID;
        private int parentClientID;
        @Override
        protected Void doInBackground(String... objects) {
            try {
                dataClientID = CommonFunctions.getIntValue(objects[0]);
                parentClientID = CommonFunctions.getIntValue(objects[1]);
                // An empty saved id means the parent has no server id yet, so the guard below
                // skips the child until a later run.
                String serviceRecordID = CommonFunctions.convertToString(objects[2]);


                //if serviceRecordID is blank means parent data has not uploaded yet

                if (dataClientID == 0 || CommonFunctions.isNullOrEmpty(serviceRecordID)) return null;

                OfflineDataUploadEntity childData = getRecordFromLocalDb(dataClientID);
                if (childData == null) return null;

                // A child completed earlier is only cleaned up: the child is removed first so that
                // the parent's own check sees one child fewer.
                if (childData.hasCompleted == 1){
                    //if data has completed then just delete it and its service (parent) if no more child is left

                    deleteServiceIfNoChild(dataClientID);
                    deleteServiceIfNoChild(parentClientID);
                    return null;
                }

                String webServiceType = childData.webServiceType;
                if (CommonFunctions.ifStringsSame(webServiceType,"S")){

                    String childRequestData = childData.requestData;
                    String childRequestAdditionDetail = childData.requestAdditionDetail;
                    int childWebServiceId = CommonFunctions.getIntValue(childData.webServiceID);
                    // The placeholder is swapped for the parent's server id before the token, e.g.
                    // ParentID=PARENTRECORDIDPLACEHOLDER with saved id 42 becomes ParentID=42.
                    childRequestData = childRequestData.replace("PARENTRECORDIDPLACEHOLDER",serviceRecordID).replace("OFFLINE_TOKEN",tokenID);
                    SoapObject childSoapObject = getSoapObject(childRequestData, childRequestAdditionDetail);

                    executeSoapMethod(childSoapObject,childRequestAdditionDetail,this,childWebServiceId);
                } else if (CommonFunctions.ifStringsSame(webServiceType,"J")){
                    boolean isCompleted = false;
                    String childRequestData = childData.requestData;
                    String childRequestAdditionDetail = childData.requestAdditionDetail;
                    int childWebServiceId = CommonFunctions.getIntValue(childData.webServiceID);
                    childRequestData = childRequestData.replace("PARENTRECORDIDPLACEHOLDER",serviceRecordID).replace("OFFLINE_TOKEN",tokenID);

                    requestData = childRequestData;
                    // Web service id 1 is handed to OfflineFileUploaderService with the request,
                    // token and parent id, and nothing is posted from this task; any other id is
                    // posted as JSON here.
                    if (childWebServiceId == 1){
                        OfflineFileUploaderService.startUploadOfflineFile(OfflineDataUploadService.this,requestData,tokenID,serviceRecordID);
                    } else{
                        isCompleted = true;
                    }
                    if (isCompleted){
                        executeJsonMethod(childRequestData,childRequestAdditionDetail,this,childWebServiceId);
                    }
                }
            } catch (Exception ignored) {
                ExceptionHelper.HandleException(ignored);
            }
            return null;
        }

        @Override
        public void onParse(int requestCode, Response response) {

        }

        /**
         * On SOAP success the child is marked completed with the returned text and the parent
         * removed if childless; a failure leaves the child pending for the next run.
         */
        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String statusText, int requestCode) {
            if (responseStatus == null) return;

            if (responseStatus.isSuccess()){
                //if success then delete current uploaded child
                String strSavedRecordID = CommonFunctions.convertToString(statusText);
                processAfterUpdate(dataClientID,strSavedRecordID);
                deleteServiceIfNoChild(parentClientID);
            }
        }

        @Override public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String statusText, int responseCode) {
            try {
                if (responseStatus != null) {

                    if (responseStatus.isSuccess()){
                        // JSON child calls store no saved record id, so an empty one is passed.
                        processAfterUpdate(dataClientID,"");
                        deleteServiceIfNoChild(parentClientID);
                    }
                }
            } catch (Exception ignored) {

            }
        }


        @Override public void onError(int requestCode, MobiException exception) {

        }

        @Override public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException exception) {

        }

        @Override public void onJSONParse(int responseCode, Response response) {

        }
    }

    /**
     * Starts the SOAP call on WebServiceAsyncTask, which reports back through the given interface
     * with the request code; the service itself is passed as the context.
     */
    private void executeSoapMethod(SoapObject soapObject, String webMethodName, WebServiceInterface webServiceInterface, int requestCode)
    {
        WebServiceAsyncTask _mTask = new WebServiceAsyncTask(soapObject, webMethodName, webServiceInterface, requestCode, this);

        _mTask.execute();
    }
    /**
     * JSON counterpart of executeSoapMethod, posting the string body through
     * JSONWebServiceAsyncTaskPost.
     */
    private void executeJsonMethod(String jsonObject, String webMethodName, JSONWebServiceInterface webServiceInterface, int requestCode)
    {
        JSONWebServiceAsyncTaskPost _mTask = new JSONWebServiceAsyncTaskPost(jsonObject, webMethodName, webServiceInterface, requestCode, this);
        _mTask.execute();
    }

    /**
     * Marks the record completed with the server id and then tries to delete it; this order lets
     * uploadChildData re-read the id afterwards, unless the record had no children and was deleted
     * here.
     */
    private void processAfterUpdate(int clientDataId,String savedRecordId){
        OfflineDataUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineDataUpdateSqliteHelper(this);
        offlineDataUpdateSqliteHelper.updateStatusCompleted(clientDataId,savedRecordId);
        deleteServiceIfNoChild(clientDataId);
    }

    /**
     * Returns null when no row matches; every caller checks for that before using the record.
     */
    private OfflineDataUploadEntity getRecordFromLocalDb(int clientDataId){
        OfflineDataUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineDataUpdateSqliteHelper(this);
        OfflineDataUploadEntity parentData = offlineDataUpdateSqliteHelper.fetchData(clientDataId);
        return parentData;
    }
    private OfflineDataUploadEntity getOfflineFileDetailFromLocalDb(int clientDataId){
        OfflineFileDetailUpdateSqliteHelper offlineFileDetailUpdateSqliteHelper = new OfflineFileDetailUpdateSqliteHelper(this);
        OfflineDataUploadEntity offlineFileDetailData = offlineFileDetailUpdateSqliteHelper.fetchData(clientDataId);
        return offlineFileDetailData;
    }

    /**
     * The broadcast is sent after every call, whether or not a row was actually deleted.
     */
    private void deleteServiceIfNoChild(int clientDataId){
        OfflineDataUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineDataUpdateSqliteHelper(this);
        offlineDataUpdateSqliteHelper.deleteIfNoChild(clientDataId);
        notifyUpdates();

    }

    /**
     * The conflict detail arrives encrypted and is decrypted before it is stored, so the stored
     * text is readable.
     */
    private void updateRecordHasConflict(int clientDataId,String conflictDetail){
        OfflineDataUpdateSqliteHelper offlineDataUpdateSqliteHelper = new OfflineDataUpdateSqliteHelper(this);
        offlineDataUpdateSqliteHelper.updateAsHasConflict(clientDataId,CryptHelper.getCryptLibObj().decrypt(conflictDetail));
        notifyUpdates();
    }

    /**
     * Restricting the broadcast to this package keeps it within the app; receivers must listen for
     * this exact action string.
     */
    private void notifyUpdates(){
        Intent intent = new Intent("ACTION_OFFLINERECORDUPLOADED");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /**
     * Rebuilds a SoapObject from its stored text form; any failure, including a null from
     * reConstructSoap, gives null.
     */
    private SoapObject getSoapObject(String soapString,String soapMethod){
        try {
            SoapObject soapObject = reConstructSoap(soapString);
            if (soapObject == null) return null;

            soapObject = (SoapObject) soapObject;

            return soapObject;
        } catch (Exception e) {
            return null;
        }
    }
    /**
     * Expects the SoapObject text form "Method{Name=Ann; Age=3; }": text before the first brace
     * becomes the method name, the rest becomes properties. Without a brace, indexOf gives -1,
     * substring throws, and null is returned.
     */
    private static synchronized SoapObject reConstructSoap(String concatenatedSoap) {
        try {
            if (!CommonFunctions.isNullOrEmpty(concatenatedSoap)) {
                ArrayList<SoapPrimitive> listSoapPrimitive = new ArrayList<>();
                int offset = concatenatedSoap.indexOf("{");
                String soapMethodName = concatenatedSoap.substring(0, offset);
                String lstSoapProperties = concatenatedSoap.substring(offset + 1, concatenatedSoap.length());
                listSoapPrimitive = extractSoapPrimitive(lstSoapProperties);
                // Every rebuilt request uses this fixed namespace, whatever the original request
                // used.
                SoapObject soapObject = new SoapObject("http://tempuri.org/", soapMethodName);
                for (SoapPrimitive eachSoapPrimitive : listSoapPrimitive) {
                    soapObject.addProperty(eachSoapPrimitive.getName(), eachSoapPrimitive);
                }
                return soapObject;
            } else {
                return null;
            }
        } catch (Exception ignored) {
            return null;
        }
    }
    /**
     * Strips nested-object markers, splits on semicolons and cuts each part at its first equals
     * sign. Example: "Name=Ann; Age=3; }" yields Name=Ann and Age=3, and the trailing brace is
     * skipped because it has no equals sign. Values containing a semicolon are split apart, and
     * "a=b=c" gives name a with value b=c.
     */
    private static ArrayList<SoapPrimitive> extractSoapPrimitive(String soapProperties) {
        ArrayList<SoapPrimitive> tmpListSoapPrimitive = new ArrayList<>();
        try {
            soapProperties = soapProperties.replace("anyType{", "");
            soapProperties = soapProperties.replace("};", "");
            String[] lstProperties = soapProperties.split(";");
            for (String prop : lstProperties) {
                if (!CommonFunctions.isNullOrEmpty(prop)) {
                    prop = prop.trim();
                    int offset = prop.indexOf("=");
                    // A part starting with an equals sign has an empty name and is dropped
                    // together with parts that have no equals sign at all.
                    if (offset > 0) {
                        String propName = prop.substring(0, offset);
                        String propValue = prop.substring(offset + 1, prop.length());
                        tmpListSoapPrimitive.add(new SoapPrimitive("http://www.w3.org/2001/XMLSchema", propName, propValue));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // On an exception the properties parsed so far are still returned.
        return tmpListSoapPrimitive;
    }

    /**
     * Scans properties in order and replaces only the first one whose name matches; when none
     * matches and addIfNotExist is true, the property is appended at the end.
     */
    private synchronized void addOrUpdatePropertySoap(SoapObject soapObject,String propertyName,String propertyValue,boolean addIfNotExist){
        boolean IsFound = false;
        try {
            for (int i = 0; i < soapObject.getPropertyCount(); i++) {

                PropertyInfo tmpPropertyInfo = new PropertyInfo();
                soapObject.getPropertyInfo(i, tmpPropertyInfo);
                if (CommonFunctions.ifStringsSame(propertyName, tmpPropertyInfo.name)) {
                    // The value is set on the copied PropertyInfo and then written back by index,
                    // since the copy alone does not change the SoapObject.
                    tmpPropertyInfo.setValue(propertyValue);
                    soapObject.setProperty(i, tmpPropertyInfo.getValue());
                    IsFound = true;
                    break;
                }
            }
            if (!IsFound && addIfNotExist) {

                PropertyInfo tmpPropertyInfo = new PropertyInfo();
                tmpPropertyInfo.setName(propertyName);
                tmpPropertyInfo.setValue(propertyValue);
                soapObject.addProperty(tmpPropertyInfo);
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * An existing key is overwritten; a missing key is added through accumulate, which acts like
     * put when the key is absent. Unparseable input returns an empty string, which the caller then
     * sends as the request.
     */
    private synchronized String addOrUpdatePropertyJson(String jsonString,String propertyName,String propertyValue,boolean addIfNotExist){
        boolean IsFound = false;
        try {
            JSONObject obj = new JSONObject(jsonString);
            if (obj.has(propertyName)){
                obj.put(propertyName,propertyValue);
                IsFound = true;
            }
            if (!IsFound && addIfNotExist) {
                obj.accumulate(propertyName,propertyValue);
            }
            return obj.toString();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
        return "";
    }

    /**
     * Builds the error dialog on the activity held by OfflineDataUploadDialogFragment, so that
     * activity must be set and alive when a JSON error arrives. The dialog shows the last request
     * body and the last status text, and both buttons only close it.
     */
    public void showDialogbox() {
        Context contextThemeWrapper = new ContextThemeWrapper(OfflineDataUploadDialogFragment.activity,
                R.style.Theme_AppCompat_Dialog_Alert);
        LayoutInflater localInflater = (LayoutInflater) contextThemeWrapper
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        AlertDialog.Builder builder = new AlertDialog.Builder(
                OfflineDataUploadDialogFragment.activity);
        // The layout is inflated through the themed context so its views take the dialog alert
        // style.
        View v = localInflater.inflate(com.garvotia.hopes.cura.R.layout.dialog_offlinedata_error, null);
        builder.setView(v);
        EditText edterrorlog = (EditText) v.findViewById(com.garvotia.hopes.cura.R.id.edterrorlog);
        EditText txtStatus =  (EditText) v.findViewById(com.garvotia.hopes.cura.R.id.txtStatus);
        builder.setTitle("Error log dialog");
        builder.setMessage("");
        edterrorlog.setText(requestData);
        txtStatus.setText(statusTextString);
        builder.setPositiveButton("Done",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog,
                                        int whichButtonId) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }
}
