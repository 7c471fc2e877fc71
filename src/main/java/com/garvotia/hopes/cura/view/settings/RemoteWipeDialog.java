/*
 * Shows a dialog that cannot be cancelled while it wipes the app's local data, reports the wipe to
 * the server and then clears the session. onCreateDialog builds the view, shows the in-progress
 * text and calls deleteData, which waits one second, clears the stored data and calls
 * updateDoneStatus. updateDoneStatus sends the done status to the server with this dialog as the
 * callback. onJSONResponse shows the done text on a positive Result and closes the dialog four
 * seconds later, while onJSONError closes it at once. All three methods return early once the
 * fragment is no longer added.
 */
package com.garvotia.hopes.cura.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.hopes.db.LoginCacheSQLiteHelper;
import com.garvotia.cura.hopes.db.OfflineDataUpdateSqliteHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHCuraDeviceRegistration;
import com.garvotia.hopes.cura.sharedpreference.DeviceActivationSharedPreference;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

public class RemoteWipeDialog extends MobiDialog implements JSONWebServiceInterface {

    public static String TAG = "RemoteWipeDialog";

    /**
     * Kept in a field so the delayed runnable and the error callback can dismiss the dialog that
     * onCreateDialog built.
     */
    AlertDialog alertDialog;

    TextView lblRemoteWipeStatus;

    /**
     * Creates a new instance on each call; no arguments are passed, because the wipe needs no
     * input.
     */
    public static RemoteWipeDialog getInstance() {
        RemoteWipeDialog dialogFragment = new RemoteWipeDialog();
        return dialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(getActivity().getBaseContext().LAYOUT_INFLATER_SERVICE);
        // The view is inflated with no parent because the AlertDialog gives it a window through
        // setView.
        View view = inflater.inflate(R.layout.layout_remotewipe, null, false);

        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);
        lblRemoteWipeStatus = (TextView) view.findViewById(R.id.lblRemoteWipeStatus);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The builder and, below, the dialog are both set not to cancel, including on outside
        // touches, so the user should not dismiss the dialog before the wipe and the server report
        // finish.
        builder.setView(view).setCancelable(false);
        alertDialog = builder.create();
        alertDialog.setCanceledOnTouchOutside(false);

        // lblRemoteWipeStatus must already be found from the view, or updateStatus would
        // dereference null.
        updateStatus(getString(R.string.message_remotewipeinprogress));

        // Only schedules the wipe; the dialog is returned right away and the clearing starts one
        // second later.
        deleteData();
        return alertDialog;
    }

    private void updateStatus(String msg) {
        lblRemoteWipeStatus.setText(CommonFunctions.convertToString(msg));
    }

    private void deleteData() {
        // A Handler created here binds to the current thread's Looper, which for onCreateDialog is
        // the main thread, so the clearing and the status updates after it run there.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                //actual code to clear db
                OfflineDataUpdateSqliteHelper dbOfflineUpdate = new OfflineDataUpdateSqliteHelper(MobiApplication.getAppContext());
                LoginCacheSQLiteHelper dbLoginCache = new LoginCacheSQLiteHelper(MobiApplication.getAppContext());
                dbOfflineUpdate.deleteAllPendings();
                dbOfflineUpdate.deleteAllConflicts();
                WebServiceCacheHelper.clearWebServiceCache();
                dbLoginCache.deleteAllData();
                LoadEncryptedImage.clearCache(MobiApplication.getAppContext());
                // Clearing the activation object is the last local step, after the databases and
                // caches are emptied.
                DeviceActivationSharedPreference.setDeviveActivationObject(null);

                // The local wipe is already finished here; updateDoneStatus only skips the server
                // report if the fragment has been detached in the meantime.
                updateDoneStatus();
            }
        }, 1000);

    }

    private void updateDoneStatus() {
        if (!isAdded()) {
            return;
        }

        showProgress();
        WSHCuraDeviceRegistration webservice = new WSHCuraDeviceRegistration();
        // The reply comes back to onJSONResponse or onJSONError on this dialog.
        webservice.saveRemoteWipeDoneStatus(getActivity(), this);
    }

    private void naviageToLoginScreen() {
        AppUtils.clearSession(getActivity());
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String rawJson, int requestType) {
        if (!isAdded()) {
            return;
        }

        hideProgress();

        // When the response is not valid, the method returns with the dialog still showing and the
        // progress hidden.
        if (!WSHBase.isResponseValid(responseStatus, rawJson)) {
            return;
        }

        // 215: save remote wipe done status request
        if (requestType == 215) {
            Gson gson = new Gson();
           SaveRecordReturnsInt saveRecordReturnsInt = gson.fromJson(rawJson, SaveRecordReturnsInt.class);
            // Result comes from the parsed reply; 0 or below takes no branch, so nothing more
            // happens.
            int Result = saveRecordReturnsInt.Result;

            if (Result > 0) {
                updateStatus(getString(R.string.message_remotewipedone));

                // The 4000 ms delay keeps the done message on screen for four seconds before the
                // dialog closes and the session is cleared.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }

                        naviageToLoginScreen();
                    }
                }, 4000);
            }
        }
    }

    @Override
    public void onJSONParse(int requestType, Response parsedResponse) {
    }

    @Override
    public void onJSONError(ResponseStatus errorResponse, int requestType, MobiException ex) {
        // The local wipe is already complete, so the dialog closes and the session is cleared
        // even when the server report does not succeed.
        if (!isAdded()) {
            return;
        }

        hideProgress();

        if (alertDialog != null) {
            alertDialog.dismiss();
        }

        naviageToLoginScreen();
    }
}
