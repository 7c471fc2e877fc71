/*
 * Shows a full-screen dialog for managing the stored list of server configurations: listing them,
 * adding or editing a name and URL, deleting one, adding one from a scanned QR code, and fetching
 * basic info from a server. Records are read from and written to ServerManagerSQLiteHelper, and
 * the list is rebuilt from the database after each change. List rows report edit, delete,
 * make-default and info clicks through the adapter listener. Delete and scan-add only run after a
 * UtilityConfirmationDialogFragment answers back with the matching action string; the pending item
 * or scanned values wait in fields until then. The info request is asynchronous, and its result
 * arrives through the JSON web service callbacks.
 */
package com.garvotia.hopes.cura.view.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.hopes.db.ServerManagerSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.ServerConfigEntity;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAppBasicInfo;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.common.UtilityConfirmationDialogFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as listener for three sources at once: the list adapter's row events, the confirmation
 * dialogs' button presses, and the web service's replies.
 */
public class ServerConfigDialogFragment  extends DialogFragment implements ServerConfigAdapter.IServerConfigItemListener,
        UtilityConfirmationDialogFragment.IUtilityConfirmationDialogListener, JSONWebServiceInterface {

    /**
     * Action string given to the delete confirmation dialog; onUtilityConfirmPositiveAction
     * compares against it to run deleteServer.
     */
    public static final String ACTION_SERVERCONFIG_DELETE = "ACTION_SERVERCONFIG_DELETE";
    /**
     * Fragment manager tag used when showing each confirmation dialog.
     */
    private static final String tag = "ServerConfigDialogFragment";

    /**
     * The dialog built in onCreateDialog; the close button dismisses it.
     */
    AlertDialog alertDialog;

    ListView lvData;
    /**
     * Rows loaded from the database; bindServer replaces this list, and the adapter built on it,
     * on every call.
     */
    ArrayList<ServerConfigEntity> items;
    /**
     * Hidden view that holds the ID of the record being edited as text; saveData reads it back
     * when updating.
     */
    TextView hdServerID;
    EditText edtServerName, edtServerURL;
    ImageView ivSaveConfig, ivUpdateConfig, ivCloseScreen, ivScan;
    Spinner spinServer;
    ProgressBar progressBar;

    /**
     * Button groups for update mode and add mode; updateDisplayMode keeps exactly one of them
     * visible.
     */
    View lltUpdate , lltSave;


    /**
     * Request code passed to startActivityForResult for the scanner; onActivityResult ignores any
     * other code.
     */
    private final int ACTIVITYFORREUSLT_SCANQRCODE = 1;
    private final String ACTION_CONFIRMADDFROMQRCODE = "ACTION_CONFIRMADDFROMQRCODE";
    /**
     * Values parsed from the last valid scan, kept until the user confirms the add dialog.
     */
    private String scannedContent_URL = "", scannedContent_Name = "";


    public ServerConfigDialogFragment(){}

    /**
     * The int argument is stored under "actionId", while "title" always gets the same fixed text.
     */
    public static ServerConfigDialogFragment newInstance(int title) {
        ServerConfigDialogFragment frag = new ServerConfigDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", "Server Configuration");
        args.putInt("actionId", title);
        frag.setArguments(args);
        return frag;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden when the dialog opens. The dialog already exists here,
        // because DialogFragment creates it before asking for the view.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The content comes from the AlertDialog's own view set in onCreateDialog, not from a view
        // returned here.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Builds the dialog, finds its views and fills the list. The dialog starts in add mode with
     * the progress bar hidden, and it can only be closed with the close button.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater linflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View view = linflater.inflate(R.layout.dialog_serverconfig, null);

        ivSaveConfig = (ImageView) view.findViewById(R.id.ivSave);
        ivUpdateConfig = (ImageView) view.findViewById(R.id.ivUpdate);
        ivScan = (ImageView) view.findViewById(R.id.ivScan);
        ivCloseScreen = (ImageView) view.findViewById(R.id.ivCloseScreen);
        ImageView ivCancelUpdate = (ImageView) view.findViewById(R.id.ivCancelUpdate);

        edtServerName = (EditText) view.findViewById(R.id.edtServerName);
        edtServerURL = (EditText) view.findViewById(R.id.edtServerURL);

        lltUpdate = (View) view.findViewById(R.id.lltUpdate);
        lltSave = (View) view.findViewById(R.id.lltSave);

        hdServerID = (TextView) view.findViewById(R.id.hdServerID);

        // The progress bar ID is looked up through a different R class than the other views.
        progressBar = (ProgressBar) view.findViewById(com.microsoft.identity.msal.R.id.progressBar);
        // Starts in add mode, so only the save group is visible.
        updateDisplayMode(false);

        edtServerName.clearFocus();
        edtServerURL.clearFocus();

        lvData= (ListView)view.findViewById(R.id.lvData);

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setView(view).setCancelable(false);

        alertDialog = dialog.create();
        alertDialog.setCanceledOnTouchOutside(false);

        bindServer();

        attachListener();

        // Cancelling an edit only switches back to add mode; the text fields keep whatever was
        // loaded into them.
        ivCancelUpdate.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View view) {
                                                  updateDisplayMode(false);
                                              }
                                          });

        return alertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Makes the dialog fill the screen and pins it to the top. This is done in onResume
        // because the window exists only once the dialog is shown.
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;

        getDialog().getWindow().setLayout(
                width
                , height); //setting our window size
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER);
    }

    private void attachListener() {
        ivSaveConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData(false);
            }
        });

        ivUpdateConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData(true);
            }
        });

        ivScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scanForAccessURLDetails();
            }
        });

        ivCloseScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (alertDialog != null)
                    alertDialog.dismiss();
            }
        });
    }

    /**
     * Reloads every server from the database and attaches a fresh adapter, with this fragment as
     * the row listener. Each change calls it so that the list shows what is stored.
     */
    private void bindServer() {
        items = new ServerManagerSQLiteHelper(getActivity())
                .getServerList();

        ServerConfigAdapter adapter = new ServerConfigAdapter(
                getActivity()
                , items
                , this
        );

        lvData.setAdapter(adapter);
    }

    /**
     * isExistingRecord picks update or insert. Both paths require a non-empty name and URL, and
     * otherwise show a toast and change nothing. For an update, the ID comes from hdServerID:
     * editing the row with ID 7 puts "7" there, so the update targets record 7. After saving, the
     * list is reloaded, the fields are cleared and add mode returns.
     */
    private void saveData(boolean isExistingRecord) {
        String ServerName = CommonFunctions.getEditTextValue(edtServerName);
        String ServerURL = CommonFunctions.getEditTextValue(edtServerURL);

        if (ServerName.equals("") || ServerURL.equals("")) {
            Toast.makeText(getActivity(), R.string.validation_fillalldata, Toast.LENGTH_SHORT).show();
        }
        else {
            ServerConfigEntity entity;
            if (isExistingRecord) {
                int serverID = CommonFunctions.getTextViewIntValue(hdServerID);

                entity = new ServerConfigEntity();
                entity.setServerID(serverID);
                entity.setServerName(ServerName);
                entity.setServerURL(ServerURL);
                new ServerManagerSQLiteHelper(getActivity()).updateServer(entity);
            }
            else {
                entity = new ServerConfigEntity();
                entity.setServerName(ServerName);
                entity.setServerURL(ServerURL);

                new ServerManagerSQLiteHelper(getActivity()).insertServer(entity);
            }

            bindServer();

            edtServerName.setText("");
            edtServerURL.setText("");

            updateDisplayMode(false);
        }
    }

    /**
     * Runs after the user confirms the scan dialog. It inserts a new record from the scanned name
     * and URL rather than from the text fields, then resets the form the same way saveData does.
     */
    private void saveNewDataFromScanning() {
        try
        {
            if(CommonFunctions.isNullOrEmpty(scannedContent_Name) || CommonFunctions.isNullOrEmpty(scannedContent_URL))
            {
                Toast.makeText(getActivity(), R.string.validation_fillalldata, Toast.LENGTH_SHORT).show();
            }
            else
            {
                ServerConfigEntity entity =  new ServerConfigEntity();
                entity.setServerName(scannedContent_Name);
                entity.setServerURL(scannedContent_URL);

                new ServerManagerSQLiteHelper(getActivity()).insertServer(entity);

                bindServer();

                edtServerName.setText("");
                edtServerURL.setText("");

                updateDisplayMode(false);
            }
        }
        catch (Exception ex)
        {
            ExceptionHelper.HandleException(ex);
        }
    }


    /**
     * Sends the scan request only if some installed activity answers the scanner intent action. If
     * none resolves, a toast is shown instead. The result comes back in onActivityResult under
     * ACTIVITYFORREUSLT_SCANQRCODE.
     */
    private void scanForAccessURLDetails() {
        try
        {
            PackageManager pm = getActivity().getPackageManager();
            Intent intent = new Intent("com.google.zxing.client.android.SCAN");
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            boolean isIntentSafe = list.size() > 0;
            if (isIntentSafe) {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                startActivityForResult(intent, ACTIVITYFORREUSLT_SCANQRCODE);
            } else {
                Toast.makeText(getContext(), "You don't have Barcode scanner", Toast.LENGTH_SHORT).show();
            }
        }
        catch (Exception ex)
        {
        }
    }


    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent intent) {
        // Acts only on a successful scan for this request code. The isAdded check stops work once
        // the fragment has left its activity.
        if (requestCode == ACTIVITYFORREUSLT_SCANQRCODE) {
            if (resultCode == Activity.RESULT_OK) {
                if(!isAdded())
                    return;

                String contents = CommonFunctions.convertToString(intent.getStringExtra("SCAN_RESULT"));

                String[] arrContents;

                // Scanned QR content is encrypted; expected layout after decryption is CURA#..#name#..#url#..#...
                contents = CryptHelper.getCryptLibObj().decrypt3(contents);

                // String.split reads the separator as a regular expression, in which each dot
                // matches any one character.
                arrContents = contents.split("#..#");

                boolean contentLoaded = true;

                // Needs at least four parts with the first equal to "CURA"; only parts 1 and 2 are
                // used. For example, a decrypted text with a name, a URL and a fourth part gives
                // four pieces and passes, while a text with only three pieces fails and the
                // invalid-code toast is shown.
                if(arrContents.length >= 4 && CommonFunctions.ifStringsSame(CommonFunctions.convertToString(arrContents[0]), "CURA"))
                {
                    scannedContent_Name = CommonFunctions.convertToString(arrContents[1]);
                    scannedContent_URL = CommonFunctions.convertToString(arrContents[2]);

                }
                else
                {
                    contentLoaded = false;
                }

                if(contentLoaded)
                {
                    // The confirmation text lists the scanned name and URL, followed by a warning
                    // in red.
                    String confirmationMessage = "Do you want to configure the following detail" +  CommonFunctions.getNewLineCharacter() +  CommonFunctions.getNewLineCharacter() +
                            "Server Name : " + scannedContent_Name +  CommonFunctions.getNewLineCharacter() +
                            "Server URL : " + scannedContent_URL;


                    SpannableString ss1=  new SpannableString("Warning: Only scan the QR Code that is from trusted source.");
                    // The colour span runs from 0 to the warning's full length, so the whole
                    // warning is red. Appending the spanned text to the builder keeps the span.
                    ss1.setSpan(new ForegroundColorSpan(Color.RED), 0, ss1.length(), 0);


                    SpannableStringBuilder sbForConfirmationMessage = new SpannableStringBuilder();
                    sbForConfirmationMessage.append(confirmationMessage);
                    sbForConfirmationMessage.append(CommonFunctions.getNewLineCharacter());
                    sbForConfirmationMessage.append(CommonFunctions.getNewLineCharacter());
                    sbForConfirmationMessage.append(ss1);

                    // Uses ACTION_CONFIRMADDFROMQRCODE, so pressing Continue reaches
                    // saveNewDataFromScanning through onUtilityConfirmPositiveAction.
                    UtilityConfirmationDialogFragment dlg = UtilityConfirmationDialogFragment
                            .newInstance("", sbForConfirmationMessage, ACTION_CONFIRMADDFROMQRCODE, "Continue", "Cancel", this);

                        dlg.show(getActivity().getSupportFragmentManager(), tag);

                }
                else
                {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Please try with a valid Cura Server Config QR Code.");
                }
            }
        }
    }





    /**
     * Only reloads the list, so the rows show the current default as stored.
     */
    @Override
    public void onServerConfigItemMakeAsDefault(ServerConfigEntity obj)
    {
        bindServer();
    }


    /**
     * Row picked for deletion; onServerConfigItemDeleteRequest sets it and deleteServer reads it.
     */
    ServerConfigEntity selectedItem;
    /**
     * Expects selectedItem to have been set by a delete request. Deletes that record by its ID,
     * then reloads the list.
     */
    public void deleteServer() {
        new ServerManagerSQLiteHelper(getActivity()).deleteServerConfig(selectedItem.getServerID());

        bindServer();
    }


    /**
     * Both confirmation dialogs report to this method, so the action string decides what runs. Any
     * other action is ignored.
     */
    @Override
    public void onUtilityConfirmPositiveAction(String action) {
        if(CommonFunctions.ifStringsSame(action, ACTION_SERVERCONFIG_DELETE))
        {
            deleteServer();
        }
        else if(CommonFunctions.ifStringsSame(action, ACTION_CONFIRMADDFROMQRCODE))
        {
            saveNewDataFromScanning();
        }
    }

    /**
     * Cancel needs no cleanup: nothing was changed, and the scanned fields are overwritten by the
     * next valid scan.
     */
    @Override
    public void onUtilityConfirmNegativeAction(String action) {

    }

    /**
     * Deletion is postponed until the user answers OK. The item is held in selectedItem in the
     * meantime.
     */
    @Override
    public void onServerConfigItemDeleteRequest(ServerConfigEntity obj)
    {
        selectedItem = obj;
        UtilityConfirmationDialogFragment dlg = UtilityConfirmationDialogFragment
                .newInstance("", getString(R.string.serverconfig_deleteconfirm), ACTION_SERVERCONFIG_DELETE, "OK", "Cancel", this);
        dlg.show(getActivity().getSupportFragmentManager(), tag);
    }



    /**
     * Loads the row into the form, with its ID in hdServerID, and switches to update mode. A null
     * row is ignored.
     */
    @Override
    public void onServerConfigItemEdit(ServerConfigEntity obj)
    {
        if(obj == null)
            return;

        hdServerID.setText(CommonFunctions.convertToString(Integer.valueOf(obj.getServerID())));
        edtServerName.setText(CommonFunctions.convertToString(obj.getServerName()));
        edtServerURL.setText(CommonFunctions.convertToString(obj.getServerURL()));

        updateDisplayMode(true);
    }


    /**
     * Blocked with an info dialog when the app is offline. Otherwise it shows the progress bar and
     * requests basic info from the given URL with request ID 191. The progress bar is hidden again
     * in onJSONResponse or onJSONError.
     */
    @Override
    public void onServerInfoClicked(String urlForGettingInfo)
    {
        try
        {
            if(!NetworkHelper.HasAppInOnlineMode)
            {
                String featureName = getString(R.string.message_featurenotavailableinofflinemode);
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", featureName
                        , "", "OK", false);
                return;
            }

            progressBar.setVisibility(View.VISIBLE);

            Context context = MobiApplication.getAppContext();

            SDMAppBasicInfo.SDMAppBasicInfoGet param = new SDMAppBasicInfo.SDMAppBasicInfoGet(context);

            JSONWebService.doGetAppBasicInfo(
                    urlForGettingInfo
                    , 191
                    ,
                    this, param);
        }
        catch (Exception ce)
        {
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int jsonWSId)
    {
        // The reply can arrive after the fragment is gone. The check then skips view and activity
        // access.
        if(!isAdded())
            return;
        // On a missing or failed status, only the progress bar is hidden.
        if(status == null || !status.isSuccess())
        {
            progressBar.setVisibility(View.GONE);
            return;
        }

        progressBar.setVisibility(View.GONE);

        // Only ID 191, the basic-info request sent by onServerInfoClicked, is handled.
        switch(jsonWSId)
        {
            case 191:
            {
                Gson gson = new Gson();

                // Gson returns null for empty input, which the null check below covers.
                SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate temp = gson.fromJson(response, SDMAppBasicInfo.SDMAppBasicInfoGet.ParserGetTemplate.class);

                if(temp != null)
                {
                    if(temp.Result != null)
                    {
                        SDMAppBasicInfo.DataContractAppBasicInfoGet basicInfo = temp.Result;

                        String environmentType = CommonFunctions.convertToString(basicInfo.EnvironmentType);
                        String tabletVersion = CommonFunctions.convertToString(basicInfo.TabletCompatibleVersion);

                        // Saves the server's country code under KEY_DEPLOYMENT_LOCATION as a side
                        // effect of viewing the info.
                        SharedPreferenceUtils.addToPreference("KEY_DEPLOYMENT_LOCATION", CommonFunctions.convertToString(basicInfo.AppConfigCountryCode));

                        String msg1, msg2;

                        // Shows the server's environment type and required app version in one info
                        // dialog, on two lines.
                        msg1 = "Server Environment: " + environmentType;
                        msg2 = "Required Application Version: " + tabletVersion;
                        String msg = msg1 + "\n" + msg2;

                        AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", msg
                                , "", "OK", false);


                    }
                }

            }
            break;

        }
    }

    /**
     * On an error, the progress bar shown by onServerInfoClicked is hidden again.
     */
    @Override
    public void onJSONError(ResponseStatus status, int jsonWSId, MobiException mobiEx)
    {
        if(!isAdded())
            return;

        progressBar.setVisibility(View.GONE);
    }

    private static void test(){

    }

    /**
     * Hides both groups before showing one, so exactly one of the save and update groups is
     * visible whatever the earlier state was.
     */
    void updateDisplayMode(boolean isUpdate) {
        lltUpdate.setVisibility(View.GONE);
        lltSave.setVisibility(View.GONE);
        if (isUpdate) {
            lltUpdate.setVisibility(View.VISIBLE);
        } else{
            lltSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * No parsed-response handling happens here; replies are read as raw JSON in onJSONResponse.
     */
    @Override
    public void onJSONParse(int jsonWSId, Response response) {}
}
