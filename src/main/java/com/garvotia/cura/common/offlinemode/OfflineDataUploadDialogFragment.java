/*
 * Lets a user log in and send offline-saved records from the local OfflineUpdate table to the
 * server, and can also export that table as an encrypted CSV. Creating the dialog binds the list
 * with an empty token and tries an automatic login with cached credentials; the login reply gives
 * a token that bindData passes to the adapter and to startAutoUpload. Each pending parent is sent
 * on its own background task as SOAP or JSON, and once it succeeds its saved server ID is put into
 * each child request. Recorded successes and conflicts update the table and rebind the list, and
 * every rebind with a token starts another upload pass, so uploadingClientIDs keeps a parent from
 * being sent twice while its reply is pending.
 */
package com.garvotia.cura.common.offlinemode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.Adapter.OfflineDataUploadAdapter;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.hopes.db.LoginCacheSQLiteHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.LoginCacheEntity;
import com.garvotia.cura.hopes.db.entity.OfflineDataUploadEntity;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.cura.services.OfflineFileUploaderService;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.LoginMessageHelper;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceAsyncTaskPost;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.Request;
import com.garvotia.hopes.cura.model.request.RequestLogin;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CSVWriter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceAsyncTask;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class OfflineDataUploadDialogFragment extends DialogFragment implements WebServiceInterface {
    public static final String TAG = "OfflineDataUploadDialogFragment";
    /**
     * Host activity, assigned each time the dialog is built; it is static, so every instance
     * shares the last value.
     */
    public static Activity activity;
    ProgressBar progressBar;
    ExpandableListView expLvData;

    EditText edtUsername;
    EditText edtPassword;
    Button btnLogin;
    TextView lblTitle;
    ImageView ivClose;
    /**
     * Token put in place of the OFFLINE_TOKEN marker in every parent and child request;
     * startAutoUpload sets it.
     */
    String tokenID;
    /**
     * Token from the last successful login, empty until then; every rebind passes it to bindData,
     * so a non-empty value restarts the auto upload.
     */
    private String loginTokenID = "";
    /**
     * Registered in onStart and unregistered in onStop, so list refreshes from broadcasts happen
     * only while the fragment is started.
     */
    private OfflineDataRecordUpdatedReceiver receiverOfflineDataRecordUpdatedReceiver = new OfflineDataRecordUpdatedReceiver();
    private View.OnClickListener listenerLogin = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            validateLogin();
        }
    };

    /**
     * No argument bundle is set: all state comes from the databases and static helpers when the
     * dialog is built.
     */
    public static OfflineDataUploadDialogFragment newInstance() {
        OfflineDataUploadDialogFragment f = new OfflineDataUploadDialogFragment();
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = null;
        LayoutInflater inflater = null;

        // Inflates through a Holo Light themed wrapper, so the dialog's views use that theme
        // whatever the activity's theme is.
        inflater = (LayoutInflater) new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.dialog_offlinedataupload, null);

        this.expLvData = (ExpandableListView) view.findViewById(R.id.expLvData);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        edtUsername = (EditText) view.findViewById(R.id.edtUsername);
        edtPassword = (EditText) view.findViewById(R.id.edtPassword);
        btnLogin = (Button) view.findViewById(R.id.btnLogin);
        lblTitle = (TextView) view.findViewById(R.id.lblTitle);
        ivClose = (ImageView) view.findViewById(R.id.ivClose);

        view.findViewById(R.id.btnExport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportDatabase();
            }
        });
        btnLogin.setOnClickListener(this.listenerLogin);
        handleScreenIfNotLogin();

        // The title shows the stored offline data server URL; convertToString makes a missing URL
        // into text instead of failing.
        String orgName = CommonFunctions.convertToString(OfflineHelper.getOfflineDataServerURL());

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        String title = "Offline Updates for " + orgName;
        lblTitle.setText(title);

        alertDialogBuilder.setView(view)
                .setCancelable(true);

        final AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(true);
        // The close icon dismisses the dialog instance that this method returns, which runs
        // onDismiss.
        this.ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null) alertDialog.dismiss();
            }
        });


        // With an empty token the adapter lists the records, but bindData skips startAutoUpload.
        bindData("");
        rebindLoginDetail();
        CommonUIFunctions.updateOfflinePendingDataStatus();
        OfflineDataUploadDialogFragment.activity = getActivity();

        // Start auto data sync!
        startAutoLogin();

        return alertDialog;
    }

    /**
     * Copies the raw database file to the temp album path on external storage. When external
     * storage cannot be written it does nothing and shows no toast. The two fetch calls run before
     * the copy, and their results are not used here. The bytes move with one transferFrom, from
     * position 0 for source.size() bytes. Any exception, for example a missing file, ends in a
     * failure toast that shows the exception text.
     */
    private void exportDB() {

        File sd = Environment.getExternalStorageDirectory();
        File data = Environment.getDataDirectory();
        FileChannel source = null;
        FileChannel destination = null;

        if (sd.canWrite()) {
            String currentDBPath = "";
            String backupDB = "";
            try {
                OfflineDataUpdateSqliteHelper helper = new OfflineDataUpdateSqliteHelper(getContext());
                helper.fetchOnlyPendingParentData();
                helper.fetchOnlyConflictParentData();

                SQLiteDatabase dataBase = helper.getReadableDatabase();
                currentDBPath = dataBase.getPath();
                String tempFilePath = AppUtils.getTempAlbumDir().getAbsolutePath();

                File currentDB = new File(data, currentDBPath);
                backupDB = new File(sd, tempFilePath).getAbsolutePath();

                Log.d("Export", "currentDBPath : " + currentDBPath);
                Log.d("Export", "backupDB : " + backupDB);

                File backupToFile = new File(sd, tempFilePath);
                source = new FileInputStream(currentDB).getChannel();
                destination = new FileOutputStream(backupToFile).getChannel();
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();

                Toast.makeText(getContext(), "Success Export : \n " + backupToFile.toString(), Toast.LENGTH_LONG).show();
            } catch (Exception e) {
                Toast.makeText(getContext(), "Failed Export : \n " + e.toString(), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Writes every row of OfflineUpdate to OfflineData.csv in the app's external cache directory,
     * then offers the file for sending by email. The header row holds the plain column names, and
     * each cell after it goes through CryptLib.encrypt first. FileWriter replaces any earlier
     * contents of the file. It returns true and shows a success toast unless an exception is
     * thrown; then it shows the exception in a toast and returns false.
     */
    public boolean exportDatabase() {
        try {
            OfflineDataUpdateSqliteHelper helper = new OfflineDataUpdateSqliteHelper(getContext());

            String exportPath = getContext().getExternalCacheDir() + "/OfflineData.csv";
            String currentDBPath = helper.getReadableDatabase().getPath();
            File exportFile = new File(exportPath);
            File currentDBFile = new File(currentDBPath);
            // createNewFile can fail without throwing, so the check below runs again before
            // writing.
            if (!exportFile.exists()) {
                exportFile.createNewFile();
            }
            if (exportFile.exists()) {
                CSVWriter csvWrite = new CSVWriter(new FileWriter(exportFile));
                Cursor curCSV = helper.getReadableDatabase().rawQuery("select * from OfflineUpdate", null);
                int colCount = 0;
                // Column names are written unencrypted, so the export can still be read by column.
                csvWrite.writeNext(curCSV.getColumnNames());
                while (curCSV.moveToNext()) {
                    // The column count is read again for every row, and each row gets a fresh
                    // array of that size.
                    colCount = curCSV.getColumnNames().length;
                    String arrStr[] = new String[colCount];
                    for (int i = 0; i < colCount; i++) {
                        arrStr[i] = CryptHelper.getCryptLibObj().encrypt(curCSV.getString(i));
                    }
                    csvWrite.writeNext(arrStr);
                }
                csvWrite.close();
                curCSV.close();

                sendEmail(exportFile.getAbsolutePath());
            }

            Toast.makeText(getContext(), "Successfully Export to : \n " + exportPath, Toast.LENGTH_LONG).show();
            Log.d("Export", "currentDBPath : " + currentDBPath);
            Log.d("Export", "backupDB : " + exportPath);

            return true;
        } catch (Exception e) {
            Toast.makeText(getContext(), "Failed Export : \n " + e.toString(), Toast.LENGTH_LONG).show();
            return false;
        }
    }

    /**
     * Sends an ACTION_SEND chooser with the file as EXTRA_STREAM, using a URI from
     * MediaUtilFunctions.getFileUri. The grant flags let the chosen app open that URI, since the
     * file sits in this app's storage.
     */
    void sendEmail(String attachedFilePath) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setType("vnd.android.cursor.dir/email");
        String to[] = {"offline.export@mail.example"};
        emailIntent.putExtra(Intent.EXTRA_EMAIL, to);
        emailIntent.putExtra(Intent.EXTRA_STREAM, MediaUtilFunctions.getFileUri(getContext(), new File(attachedFilePath)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Offline Data (Exported as Excel File)");
        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        emailIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        /* Send it off to the Activity-Chooser */
        startActivity(Intent.createChooser(emailIntent, "Send email..."));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (getActivity() != null) {
            Intent intentAction = new Intent("ACTION_REQUEST_TO_UPDATE_OFFLINE_STATUS");
            intentAction.setPackage(getContext().getPackageName());
            getActivity().sendBroadcast(intentAction);
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Runs only when no user session exists. If the stored offline data server URL matches a saved
     * server configuration, that server is marked as logged in and the request base URL is
     * reloaded from the database. The next login then goes to the server the offline data came
     * from. With no URL or no match it changes nothing.
     */
    private void handleScreenIfNotLogin() {
        boolean isLoggedIn = AppUtils.isUserLoggedIn(getActivity());
        if (isLoggedIn) return;

        String offlineDataServerURL = OfflineHelper.getOfflineDataServerURL();
        if (!CommonFunctions.isNullOrEmpty(offlineDataServerURL)) {
            ServerManagerSQLiteHelper serverManagerSQLiteHelper = new ServerManagerSQLiteHelper(getActivity());
            ServerConfigEntity entity = serverManagerSQLiteHelper.fetchServerByURL(offlineDataServerURL);
            if (entity != null) {
                // Login to the saved URL
                serverManagerSQLiteHelper.updateLoggedInServer(entity.getServerID());
                Request.bindLoginServerURLFromDB();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try {

            IntentFilter filter = new IntentFilter("ACTION_OFFLINERECORDUPLOADED");

            // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from inside this app. A failed
            // registration is ignored, and the list then refreshes only through its own calls.
            ContextCompat.registerReceiver(getActivity(), receiverOfflineDataRecordUpdatedReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onStop() {
        try {
            // Unregistering throws if registration failed in onStart, and that exception is
            // swallowed here.
            getActivity().unregisterReceiver(receiverOfflineDataRecordUpdatedReceiver);

        } catch (Exception ex) {
        }
        // Set on every stop, so other screens know the offline status must be worked out again.
        SharedPreferenceUtils.setOfflineModeStatusRequiredToUpdate(true);

        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Stretches the dialog window to full screen and pins it to the top, which the builder's
        // default size does not do.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Decrypts the cached username with the local key. If it is not empty, the field is filled and
     * disabled, so a manual login can only be for the cached user.
     */
    private void rebindLoginDetail() {
        LoginCacheEntity loginCacheEntity = new LoginCacheSQLiteHelper(getActivity()).getOffLineLoginDetail();
        if (loginCacheEntity != null) {
            CryptLib cryptLib = CryptHelper.getCryptLibObj();
            String username = cryptLib.decryptLocal(loginCacheEntity.UserName);
            if (!CommonFunctions.isNullOrEmpty(username)) {
                edtUsername.setText(username);
                edtUsername.setEnabled(false);
            }
        }
    }

    /**
     * Refuses with a message when the app is not in online mode. If either field is empty it
     * returns with no message. The password is encrypted with the transport encrypt, not the local
     * one, before sending, and request code 1 sends the reply to the login branch of onResponse.
     */
    private void validateLogin() {
        if (!NetworkHelper.HasAppInOnlineMode) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.message_switchtoonlinemodeforofflineupdate));
            return;
        }
        String username = CommonFunctions.getEditTextValue(edtUsername);
        String password = CommonFunctions.getEditTextValue(edtPassword);

        if (!CommonFunctions.isNullOrEmpty(username) && !CommonFunctions.isNullOrEmpty(password)) {
            CryptLib cryptLib = CryptHelper.getCryptLibObj();
            password = cryptLib.encrypt(password);
            setProgressBarStatus(true);
            WebService.doLogin(1, this, new RequestLogin(getActivity(), username, password, "", ""));
        }

    }

    /**
     * The online flag is set first so that toggleToOfflineMode(false) can switch the app online;
     * the check below then sees whatever that call left behind.
     */
    void startAutoLogin() {
        NetworkHelper.HasAppInOnlineMode = true; // temporarily mark as online so that auto-login can proceed
        NetworkHelper.toggleToOfflineMode(false);

        if (!NetworkHelper.HasAppInOnlineMode) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.message_switchtoonlinemodeforofflineupdate));
            return;
        }

        // Cached credentials are stored with local encryption. They are decrypted here, and the
        // password is encrypted again with the transport key, the same form validateLogin sends.
        LoginCacheSQLiteHelper helper = new LoginCacheSQLiteHelper(getContext());
        LoginCacheEntity entity = helper.getOffLineLoginDetail();

        if (entity != null) {
            CryptLib lib = CryptHelper.getCryptLibObj();

            String username = lib.decryptLocal(entity.UserName);
            String password = lib.decryptLocal(entity.Password);

            password = lib.encrypt(password);
            if (CommonFunctions.isNullOrEmpty(username) || CommonFunctions.isNullOrEmpty(password)) {
                // Auto login stops here; the user must log in above and trigger the upload.
                Toast.makeText(this.requireContext(), "Session expired, please login above and upload offline data manually", Toast.LENGTH_LONG).show();
                return;
            }
            setProgressBarStatus(true);
            WebService.doLogin(1, this, new RequestLogin(getActivity(), username, password, "", ""));
        } else {
            // No cached offline login exists, so no automatic login is tried.
            Toast.makeText(this.requireContext(), "Failed to auto upload, please login above and upload offline data manually", Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Failures are swallowed, for example if the view is not bound yet.
     */
    private void setProgressBarStatus(boolean isVisible) {
        try {
            if (isVisible) {
                progressBar.setVisibility(View.VISIBLE);
            } else {
                progressBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Builds a new adapter on each call so that it holds the current token. The adapter's
     * upload-all request calls uploadAll. It returns early when the fragment is detached, because
     * async callbacks can arrive after dismissal. A non-empty token also starts startAutoUpload,
     * so every rebind after login begins a new upload pass.
     */
    private void bindData(String tokenID) {
        if (!isAdded()) return;

        OfflineDataUploadAdapter adapter = new OfflineDataUploadAdapter(getActivity(), tokenID, new OfflineDataUploadAdapter.CallBack() {
            @Override
            public void onRequestUploadAll() {
                uploadAll();
            }
        });
        expLvData.setAdapter(adapter);
        expLvData.setGroupIndicator(null);
        CommonUIFunctions.expandGroup(expLvData, 2);

        if (!Strings.isEmptyOrWhitespace(tokenID)) {
            // Start auto upload
            startAutoUpload(tokenID);
        }
    }

    /**
     * Stores the token in both fields, then reads the pending parents. With no token it shows a
     * message and stops. With pending parents it runs uploadAll. With none, it waits 2000 ms on
     * the calling thread's looper, then shows completion, clears the user session and closes the
     * dialog. That delayed step does nothing if the fragment was detached meanwhile.
     */
    void startAutoUpload(String tokenID) {
        this.loginTokenID = tokenID; // refresh the tokenID
        this.tokenID = tokenID;
        OfflineDataUpdateSqliteHelper helper = new OfflineDataUpdateSqliteHelper(getContext());
        ArrayList<OfflineDataUploadEntity> listPendingParentData = helper.fetchOnlyPendingParentData();
        if (Strings.isEmptyOrWhitespace(tokenID)) {
            Toast.makeText(this.requireContext(), "Failed to auto upload, please login above and upload offline manually", Toast.LENGTH_LONG).show();
            return;
        }
        if (listPendingParentData != null && listPendingParentData.size() > 0) {
            // Start upload
            uploadAll();
        } else {
            // Nothing pending: report completion and close
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isAdded()) return;
                    Toast.makeText(requireContext(), "Data synchronising completed", Toast.LENGTH_LONG).show();
                    AppUtils.clearSession(getActivity());
                    dismiss();
                }
            }, 2000);

        }
    }

    @Override
    public void onParse(int requestCode, Response response) {
    }

    @Override
    public void onResponse(ResponseStatus status, SoapObject objectResponse, SoapPrimitive objectPrimitiveResponse, String statusTextString, int requestCode) {
        if (!isAdded()) return;
        setProgressBarStatus(false);

        // 1 = login request
        if (1 == requestCode) {
            if (status.isSuccess() && objectResponse != null) {
                this.loginTokenID = CommonFunctions.convertToString(status.getMessage());
                bindData(this.loginTokenID);
            } else if (!status.isSuccess()) {
                LoginMessageHelper.getFailedMessage(status.getMessage());
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Login failed, please try again");
            }
        }
    }

    @Override
    public void onError(int requestCode, MobiException mobiException) {
        if (!isAdded()) return;
        setProgressBarStatus(false);

        AppUtils.showToastTransactionStatusMessage(getActivity(), "Login failed, please try again");
    }

    //////////// UPLOAD LOGIC ////////////////
    boolean isStatusDialogShown = false;
    // Parents sent and not yet answered, so a rebind's uploadAll does not send them again.
    final java.util.HashSet<Integer> uploadingClientIDs = new java.util.HashSet<>();

    /**
     * A null list returns before the status dialog appears. An empty list shows the dialog but
     * sends nothing. Each pending parent goes to uploadParentData, which skips parents that are
     * already sent. Any exception ends the pass with a short retry toast.
     */
    void uploadAll() {
        try {
            OfflineDataUpdateSqliteHelper helper = new OfflineDataUpdateSqliteHelper(getContext());
            ArrayList<OfflineDataUploadEntity> listParent = helper.fetchOnlyPendingParentData();
            if (listParent == null) {
                return;
            }
            if (!isStatusDialogShown) {
                AutoDataSyncDialog.getInstance().show(getChildFragmentManager(), AutoDataSyncDialog.TAG);
                isStatusDialogShown = true;
            }
            for (OfflineDataUploadEntity parentEntity : listParent) {
                uploadParentData(parentEntity.clientDataId);
            }
        } catch (Exception err) {
            Toast.makeText(getContext(), "Please try again", Toast.LENGTH_SHORT).show();
        }
    }

    private void uploadParentData(int dataClientID) {
        // Skips ID 0. HashSet.add returns false when the ID is already present, so a parent still
        // waiting for its reply is not sent again. Example: two rebinds that each list parent 7
        // start only one task.
        if (dataClientID == 0 || !uploadingClientIDs.add(dataClientID)) return;
        // Start processing upload for the data client ID
        new AsyncParentUpload().execute(dataClientID);
    }

    /**
     * Returns the stored row for the ID, or null when there is none, and callers then stop.
     */
    private OfflineDataUploadEntity getRecordFromLocalDb(int dataClientID) {
        OfflineDataUpdateSqliteHelper helper = new OfflineDataUpdateSqliteHelper(getContext());
        OfflineDataUploadEntity recordEntity = helper.fetchData(dataClientID);
        if (recordEntity == null) {
            return null;
        }
        return recordEntity;
    }

    /**
     * Each call starts its own web task. The reply goes to the given listener, with webServiceID
     * as the request code.
     */
    private void executeSoapMethod(SoapObject soapObject, String soapAction, WebServiceInterface webServiceInterface, int requestCode) {
        new WebServiceAsyncTask(soapObject, soapAction, webServiceInterface, requestCode, getContext()).execute();
    }

    private void executeJsonMethod(String jsonRequest, String methodName, JSONWebServiceInterface jsonWebServiceInterface, int requestCode) {
        new JSONWebServiceAsyncTaskPost(jsonRequest, methodName, jsonWebServiceInterface, requestCode, getContext()).execute();
    }

    /**
     * Marks the parent completed with the server's saved ID, then lets the helper delete it if no
     * children remain, and rebinds the list. This must run before uploadChildData, which reads
     * that saved ID back from the database.
     */
    private void processAfterUpdate(int parentDataClientID, String savedRecordID) {
        OfflineDataUpdateSqliteHelper helper = new OfflineDataUpdateSqliteHelper(getContext());
        helper.updateStatusCompleted(parentDataClientID, savedRecordID);
        deleteServiceIfNoChild(parentDataClientID);
    }

    /**
     * The helper decides whether the row has children left. The rebind afterwards can start
     * another upload pass.
     */
    private void deleteServiceIfNoChild(int parentDataClientID) {
        OfflineDataUpdateSqliteHelper helper = new OfflineDataUpdateSqliteHelper(getContext());
        helper.deleteIfNoChild(parentDataClientID);
        notifyUpdates();
    }

    /**
     * Sends each child of the parent through its own AsyncChildUpload. The arguments are the child
     * ID, the parent ID and the parent's saved server ID, all as strings. It stops if the parent
     * row or child list is missing. An empty saved ID makes each child task return without
     * sending.
     */
    private void uploadChildData(int parentDataClientID) {

        OfflineDataUpdateSqliteHelper helper = new OfflineDataUpdateSqliteHelper(getContext());
        OfflineDataUploadEntity parentRecordEntity = getRecordFromLocalDb(parentDataClientID);
        ArrayList<OfflineDataUploadEntity> listChild = helper.fetchAllChildWebService(parentDataClientID);

        if (parentRecordEntity == null || listChild == null) return;
        for (OfflineDataUploadEntity entity : listChild) {
            String childDataClientID = CommonFunctions.convertToString(entity.clientDataId);
            String parentSavedRecordID = CommonFunctions.convertToString(parentRecordEntity.savedRecordID);
            String parentDataClientIDString = CommonFunctions.convertToString(parentDataClientID);
            new AsyncChildUpload().execute(childDataClientID, parentDataClientIDString, parentSavedRecordID);
        }
    }

    private void notifyUpdates() {
        // Update the data UI
        bindData(this.loginTokenID);
    }

    /**
     * The server sends conflict detail encrypted; it is decrypted before it is stored with the
     * record.
     */
    private void updateRecordHasConflict(int dataClientID, String conflictDetail) {
        OfflineDataUpdateSqliteHelper helper = new OfflineDataUpdateSqliteHelper(getContext());
        helper.updateAsHasConflict(dataClientID, CryptHelper.getCryptLibObj().decrypt(conflictDetail));
        notifyUpdates();
    }

    /**
     * The method name is not used; the name comes from the stored text. It returns null whenever
     * the text does not rebuild into a SoapObject.
     */
    private SoapObject getSoapObject(String soapAsString, String methodName) {
        try {
            Object object = reConstructSoap(soapAsString);
            if (object == null) return null;
            if (object instanceof SoapObject) {
                SoapObject soapObject = (SoapObject) object;
                return soapObject;
            }
            return null;
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Rebuilds a request from its stored text form, with the name before the first brace and
     * key=value pairs after it. Example: "SaveX{A=1; B=2; }" gives method SaveX with properties
     * A=1 and B=2. Text with no brace makes substring(0, -1) throw, and the method returns null.
     * It is synchronized on the class.
     */
    synchronized private static SoapObject reConstructSoap(String soapString) {
        try {
            if (!CommonFunctions.isNullOrEmpty(soapString)) {
                int startPos = soapString.indexOf("{");
                String functionName = soapString.substring(0, startPos);
                String primitiveString = soapString.substring(startPos + 1, soapString.length());
                ArrayList<SoapPrimitive> listPrimitive = extractSoapPrimitive(primitiveString);
                SoapObject soapObject = new SoapObject("http://tempuri.org/", functionName);
                for (SoapPrimitive item : extractSoapPrimitive(primitiveString)) {
                    soapObject.addProperty(item.getName(), item);
                }
                return soapObject;
            }
        } catch (Exception err) {
        }
        return null;
    }

    /**
     * Removes "anyType{" and "};", splits on semicolons and trims each piece. Each piece is cut at
     * its first "=", so a value may itself hold "=". Pieces with no "=" or starting with it, such
     * as the trailing "}", are skipped. Each pair becomes a string primitive in the XML Schema
     * namespace. Any exception returns the pairs gathered so far.
     */
    private static ArrayList<SoapPrimitive> extractSoapPrimitive(String primitiveString) {
        ArrayList<SoapPrimitive> listSoapPropery = new ArrayList<>();
        try {
            primitiveString = primitiveString.replace("anyType{", "");
            primitiveString = primitiveString.replace("};", "");
            String[] listMainSplit = primitiveString.split(";");
            for (String candidate : listMainSplit) {
                if (CommonFunctions.isNullOrEmpty(candidate)) {
                    continue;
                }
                candidate = candidate.trim();
                int startPosName = candidate.indexOf("=");
                if (startPosName > 0) {
                    String key = candidate.substring(0, startPosName);
                    String value = candidate.substring(startPosName + 1, candidate.length());

                    SoapPrimitive prop = new SoapPrimitive("http://www.w3.org/2001/XMLSchema", key, value);
                    listSoapPropery.add(prop);
                }
            }

        } catch (Exception err) {
        }
        return listSoapPropery;
    }

    /**
     * Shared by all upload tasks, and each task overwrites them, so they hold the last request and
     * status text.
     */
    String requestData = "";
    String statusTextString = "";

    /**
     * Scans the properties by name and replaces the first match with the new string. If there is
     * no match and addToEnd is true, it appends a new property. A null request or other failure
     * goes to ExceptionHelper, and the request is left as it was.
     */
    synchronized private void addOrUpdatePropertySoap(SoapObject soapObject, String propertyname, String newvalue, boolean addToEnd) {

        try {
            boolean isFound = false;
            for (int i = 0; i < soapObject.getPropertyCount(); i++) {
                PropertyInfo prop = new PropertyInfo();
                soapObject.getPropertyInfo(i, prop);
                if (CommonFunctions.ifStringsSame(propertyname, prop.name)) {
                    prop.setValue(newvalue);
                    soapObject.setProperty(i, prop.getValue());
                    isFound = true;
                    break;
                }
            }
            if (!isFound && addToEnd) {
                PropertyInfo propNew = new PropertyInfo();
                propNew.setName(propertyname);
                propNew.setValue(newvalue);
                soapObject.addProperty(propNew);
            }


        } catch (Exception err) {
            ExceptionHelper.HandleException(err);
        }
    }

    /**
     * Sets the key if it exists. Otherwise, when addToEnd is true, accumulate adds it, which for a
     * new key works like put. Example: {"A":1} with IgnoreDataConflict=Y gives
     * {"A":1,"IgnoreDataConflict":"Y"}. Invalid JSON returns an empty string, and that empty
     * string is what gets sent.
     */
    synchronized private String addOrUpdatePropertyJson(String jsonString, String propertyName, String newValue, boolean addToEnd) {
        String resultString = "";
        try {

            JSONObject jsonRootObject = new JSONObject(jsonString);
            boolean isFound = false;
            if (jsonRootObject.has(propertyName)) {
                jsonRootObject.put(propertyName, newValue);
                isFound = true;
            }
            if (!isFound && addToEnd) {
                jsonRootObject.accumulate(propertyName, newValue);
            }
            resultString = jsonRootObject.toString();
        } catch (Exception err) {
            ExceptionHelper.HandleException(err);
        }
        return resultString;
    }

    /**
     * Sends one child record after its parent is saved. Its fields are set in doInBackground and
     * read by the reply callbacks. Children are not tracked in uploadingClientIDs, and failed or
     * unanswered children stay pending for a later pass.
     */
    private class AsyncChildUpload extends AsyncTask<String, Void, Void> implements WebServiceInterface, JSONWebServiceInterface {

        private int dataClientID;
        private int parentClientID;

        @Override
        protected Void doInBackground(String... strings) {
            try {
                boolean isJsonService = false;

                dataClientID = CommonFunctions.getIntValue(strings[0]);
                parentClientID = CommonFunctions.getIntValue(strings[1]);
                String parentGCMID = CommonFunctions.convertToString(strings[2]);

                // Without the parent's saved ID the child cannot be linked, so it is left pending.
                if (dataClientID == 0 || CommonFunctions.isNullOrEmpty(parentGCMID)) {
                    return null;
                }
                OfflineDataUploadEntity recordEntity = getRecordFromLocalDb(dataClientID);
                if (recordEntity == null) return null;

                // The child is already uploaded, so only cleanup remains: delete it and the parent
                // if childless. This runs on the main thread, because the deletes rebind views.
                if (recordEntity.hasCompleted == 1) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            deleteServiceIfNoChild(dataClientID);
                            deleteServiceIfNoChild(parentClientID);
                        }
                    });
                    return null;
                }

                String webServiceType = recordEntity.webServiceType;

                if (CommonFunctions.ifStringsSame(webServiceType, "S")) {
                    String requestData = recordEntity.requestData;
                    String requestAdditionDetail = recordEntity.requestAdditionDetail;
                    int webServiceID = CommonFunctions.getIntValue(recordEntity.webServiceID);

                    // The parent's saved server ID replaces the placeholder, which links the child
                    // to the parent record on the server.
                    requestData = requestData.replace("PARENTRECORDIDPLACEHOLDER", parentGCMID);
                    requestData = requestData.replace("OFFLINE_TOKEN", tokenID);

                    SoapObject soapObjectRequest = getSoapObject(requestData, requestAdditionDetail);

                    executeSoapMethod(soapObjectRequest, requestAdditionDetail, AsyncChildUpload.this, webServiceID);
                } else if (CommonFunctions.ifStringsSame(webServiceType, "J")) {
                    String requestData = recordEntity.requestData;
                    String requestAdditionDetail = recordEntity.requestAdditionDetail;
                    int webServiceID = CommonFunctions.getIntValue(recordEntity.webServiceID);

                    requestData = requestData.replace("PARENTRECORDIDPLACEHOLDER", parentGCMID);
                    requestData = requestData.replace("OFFLINE_TOKEN", tokenID);
                    OfflineDataUploadDialogFragment.this.requestData = requestData;

                    // Service 1 is a file upload, handled by the uploader service
                    if (webServiceID == 1) {
                        // Start and run upload
                        OfflineFileUploaderService.startUploadOfflineFile(getContext(), OfflineDataUploadDialogFragment.this.requestData,
                                tokenID, parentGCMID);
                    } else {
                        isJsonService = true;
                    }
                    if (isJsonService) {
                        executeJsonMethod(requestData, requestAdditionDetail, this, webServiceID);
                    }
                }

            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
            return null;
        }

        @Override
        public void onResponse(ResponseStatus status, SoapObject objectSoapResponse, SoapPrimitive objectSoapPrimitiveResponse, String responseString, int requestID) {

            if (status != null && status.isSuccess()) {
                String savedRecordID = CommonFunctions.convertToString(responseString);
                processAfterUpdate(dataClientID, savedRecordID);
                deleteServiceIfNoChild(parentClientID);
            }

        }

        @Override
        public void onError(int requestID, MobiException mobiException) {

        }

        @Override
        public void onParse(int requestID, Response response) {

        }

        @Override
        public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String statusTextString, int requestID) {
            try {
                if (status != null && status.isSuccess()) {
                    String savedRecordID = CommonFunctions.convertToString("");
                    processAfterUpdate(dataClientID, savedRecordID);
                    deleteServiceIfNoChild(parentClientID);
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestID, MobiException mobiException) {
        }

        @Override
        public void onJSONParse(int requestID, Response response) {

        }


    }

    /**
     * Sends one parent record and, when it succeeds, starts its children. Every reply callback
     * removes the ID from uploadingClientIDs, so a later pass can send it again.
     */
    private class AsyncParentUpload extends AsyncTask<Object, Void, Void> implements WebServiceInterface, JSONWebServiceInterface {

        private int dataClientID;

        @Override
        protected Void doInBackground(Object... objects) {
            try {

                dataClientID = CommonFunctions.getIntValue(objects[0]);
                OfflineDataUploadEntity recordEntity = getRecordFromLocalDb(dataClientID);
                if (recordEntity == null) return null;
                String ignoreDataConflict = "N";
                // A record already flagged as conflicting is resent with IgnoreDataConflict set to
                // Y; otherwise the value is N.
                if (recordEntity.hasConflict) {
                    ignoreDataConflict = "Y";
                }

                // uploadChildData runs here on the background thread. The delete is posted to the
                // main thread because it rebinds the list.
                if (recordEntity.hasCompleted == 1) {
                    // Already uploaded: upload remaining children and delete the parent if none are left
                    uploadChildData(dataClientID);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            deleteServiceIfNoChild(dataClientID);
                        }
                    });
                    return null;  // not proceed further
                }

                String webServiceType = recordEntity.webServiceType;

                if (CommonFunctions.ifStringsSame(webServiceType, "S")) {
                    String requestData = recordEntity.requestData;
                    String requestAdditionDetail = recordEntity.requestAdditionDetail;
                    int webServiceID = CommonFunctions.getIntValue(recordEntity.webServiceID);

                    requestData = requestData.replace("OFFLINE_TOKEN", tokenID);

                    SoapObject soapObjectRequest = getSoapObject(requestData, requestAdditionDetail);
                    // Added after the placeholder swap, so it goes into the rebuilt request and
                    // not the stored text.
                    addOrUpdatePropertySoap(soapObjectRequest, "IgnoreDataConflict", ignoreDataConflict, true);
                    OfflineDataUploadDialogFragment.this.requestData = soapObjectRequest.toString();

                    executeSoapMethod(soapObjectRequest, requestAdditionDetail, this, webServiceID);
                } else if (CommonFunctions.ifStringsSame(webServiceType, "J")) {
                    String requestData = recordEntity.requestData;
                    String requestAdditionDetail = recordEntity.requestAdditionDetail;
                    int webServiceID = CommonFunctions.getIntValue(recordEntity.webServiceID);
                    requestData = requestData.replace("OFFLINE_TOKEN", tokenID);
                    // On a parse failure this returns an empty string, and that empty string is
                    // what gets sent.
                    String requestDataNew = addOrUpdatePropertyJson(requestData, "IgnoreDataConflict", ignoreDataConflict, true);

                    OfflineDataUploadDialogFragment.this.requestData = requestDataNew;

                    executeJsonMethod(requestDataNew, requestAdditionDetail, this, webServiceID);
                }

            } catch (Exception ex) {
                ExceptionHelper.HandleException(ex);
            }
            return null;
        }

        @Override
        public void onParse(int requestID, Response response) {

        }

        @Override
        public void onResponse(ResponseStatus status, SoapObject objectSoapResponse, SoapPrimitive objectSoapPrimitiveResponse, String responseString, int requestID) {
            uploadingClientIDs.remove(dataClientID);
            if (status != null && status.isSuccess()) {
                String savedRecordID = CommonFunctions.convertToString(responseString);
                processAfterUpdate(dataClientID, savedRecordID);
                uploadChildData(dataClientID);
            } else {
                if (status.HasConflict) updateRecordHasConflict(dataClientID, status.ConflictDetail);
                if (!Strings.isEmptyOrWhitespace(status.getMessage()))
                    Toast.makeText(MobiApplication.getAppContext(), "Upload failed : " + status.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(int requestID, MobiException mobiException) {
            uploadingClientIDs.remove(dataClientID);
        }

        @Override
        public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String statusTextString, int requestID) {
            uploadingClientIDs.remove(dataClientID);
            try {
                OfflineDataUploadDialogFragment.this.statusTextString = statusTextString;
                if (status != null && status.isSuccess() && !CommonFunctions.isNullOrEmpty(statusTextString)) {
                    // ResponseStatus
                    // {"HasConflict":false,"IsSuccess":true,"Message":"This record already exists and has been updated!!!","PrimaryId":"607381"}
                    // {"PrimaryId":619126,"HasConflict":false,"IsSuccess":true,"Message":"Record added successfully"}
                    // {"HasConflict":false,"IsSuccess":true,"Message":"This record already exists and has been updated!!!","PrimaryId":"607381"}
                    boolean handled = false;
                    Gson gson = new Gson();
                    try {
                        ResponseModel.SaveRecordReturnsLong objDetailOutComePredefined =
                                gson.fromJson(statusTextString, ResponseModel.SaveRecordReturnsLong.class);
                        if (objDetailOutComePredefined != null) {
                            handled = true;
                            // Only a positive server ID counts as saved; otherwise the record
                            // stays pending.
                            if (objDetailOutComePredefined.Result > 0) {
                                String savedRecordID = CommonFunctions.convertToString(objDetailOutComePredefined.Result);
                                processAfterUpdate(dataClientID, savedRecordID);
                                uploadChildData(dataClientID);
                            }
                        }
                    } catch (Exception ex) {
                    }
                    if (handled) return;
                    try {
                        ResponseModel.SaveRecordReturnsHeaderDetailData objDetailOutCome =
                                gson.fromJson(statusTextString, ResponseModel.SaveRecordReturnsHeaderDetailData.class);
                        if (objDetailOutCome != null && objDetailOutCome.Result.HeaderID > 0) {
                            String savedRecordID = CommonFunctions.convertToString(objDetailOutCome.Result.HeaderID);
                            processAfterUpdate(dataClientID, savedRecordID);
                            uploadChildData(dataClientID);
                        }
                    } catch (Exception ex) {

                    }
                } else if (status.HasConflict) {
                    updateRecordHasConflict(dataClientID, status.ConflictDetail);
                }
            } catch (Exception ex) {
            }
        }

        @Override
        public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int requestID, MobiException mobiException) {
            uploadingClientIDs.remove(dataClientID);
            if (!isCancelled()) {
                AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), mobiException.getMessage());
            }

        }

        @Override
        public void onJSONParse(int requestID, Response response) {

        }

    }

    /**
     * Rebinds with the current token whenever a record-uploaded broadcast arrives. A non-empty
     * token also starts another upload pass.
     */
    public class OfflineDataRecordUpdatedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            bindData(OfflineDataUploadDialogFragment.this.loginTokenID);
        }
    }
}
