/*
 * Dialog that shows the device's cleaning interval, last cleaning time, next due time and cleaning
 * history, with a button that records a cleaning now. onCreateDialog inflates the view, wires the
 * listeners, binds with whatever history is held (none at first) and starts a history load.
 * onJSONResponse sorts loaded history with SortHelper.DeviceCleaningDescending, stores it in
 * HistoryList and rebinds, treating the first entry as the latest. A successful save shows a toast
 * and reloads the history, so the shown dates are refreshed from the server's record. Loading and
 * saving both use the device id from DataHelperDeviceRegistration.
 */
package com.garvotia.hopes.cura.view.settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMDeviceCleaning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDeviceCleaning;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class CleanDeviceDialog extends MobiDialog implements JSONWebServiceInterface {
    private static final String tag = CleanDeviceDialog.class.getSimpleName();
    /**
     * Kept so the close icon can dismiss the dialog it belongs to.
     */
    AlertDialog alertDialog;

    Button btnDeviceCleaned;
    ImageView ivClose;
    TextView last_cleaningdate_textview, next_cleaningduedate_textview, cleaninginterval_textview;
    ListView history_listview;

    /**
     * Null until the first history load succeeds; until then bindCleaningDetail shows the
     * no-history state.
     */
    ArrayList<SDMDeviceCleaning.DeviceCleaningHistory> HistoryList ;


    public static CleanDeviceDialog newInstance() {
        CleanDeviceDialog frag = new CleanDeviceDialog();
        return frag;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Keeps the soft keyboard hidden while the dialog is shown.
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_cleantablet, null);
        btnDeviceCleaned = (Button) view.findViewById(R.id.btnDeviceCleaned);

        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        next_cleaningduedate_textview = (TextView) view.findViewById(R.id.next_cleaningduedate_textview);
        cleaninginterval_textview = (TextView) view.findViewById(R.id.cleaninginterval_textview);
        progressbarcontrol = (ProgressBar) view.findViewById(R.id.progressbarcontrol);

        history_listview = (ListView) view.findViewById(R.id.history_listview);
        last_cleaningdate_textview = (TextView) view.findViewById(R.id.last_cleaningdate_textview);

        AlertDialog.Builder theAlertDialogBuilder = new AlertDialog.Builder(getActivity());
        // Back presses and outside touches do not close the dialog, so the close icon is the only
        // way out.
        theAlertDialogBuilder.setView(view).setCancelable(false);
        alertDialog = theAlertDialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(false);
        // Listeners are attached and an initial bind is done before the load, so the interval and
        // due time are shown while history is fetched.
        attachListeners();
        bindCleaningDetail();

        loadHistory();
        return alertDialog;
    }

    private void loadHistory() {
        // The progress is hidden again in onJSONResponse or onJSONError.
        showProgress();

        WSHDeviceCleaning wsJson = new WSHDeviceCleaning();
        String deviceID = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();

        wsJson.loadDeviceAllCleaningHistory(getActivity(), this, true, deviceID);

    }

    private void saveCleaned() {
        WSHDeviceCleaning wsJson = new WSHDeviceCleaning();
        String deviceID = DataHelperDeviceRegistration.checkAndCreateCuraDeviceID();
        SDMDeviceCleaning.SDMSaveDeviceCleaningRequest submitRequest = new SDMDeviceCleaning.SDMSaveDeviceCleaningRequest(getActivity());
        submitRequest.deviceIdentifier = deviceID;
        // The cleaning time comes from CommonUtils.getCurrentServer() and not from the device
        // clock.
        submitRequest.cleanedDateTime = CommonUtils.getCurrentServer();
        wsJson.saveDeviceCleaning(getActivity(), this, submitRequest);

    }

    /**
     * Saves a cleaning; no progress is shown for the save itself.
     */
    View.OnClickListener listenerCleaned = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveCleaned();
        }
    };
    View.OnClickListener listenerClose = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (alertDialog != null) {
                alertDialog.dismiss();
            }
        }
    };

    View.OnClickListener historyListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
        }
    };


    private void attachListeners() {
        ivClose.setOnClickListener(listenerClose);
        btnDeviceCleaned.setOnClickListener(listenerCleaned);
    }


    private void bindCleaningDetail() {
        CryptHelper.getCryptLibObj();
        // The interval is read in minutes and shown with its unit.
        int timeinMinutes = SharedPreferenceUtils.getDeviceCleaningTimeinMinutes();
        cleaninginterval_textview.setText(CommonFunctions.getTimeWithUnit(timeinMinutes));

        if (HistoryList != null && HistoryList.size() > 0) {
            String latestCleanedDateTime = HistoryList.get(0).CleanedDateTime;
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(latestCleanedDateTime)) {
                // A blank latest date gives no due date to derive, so it is shown like no history.
                last_cleaningdate_textview.setText("");
                next_cleaningduedate_textview.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat()));
            } else {
            // The parsed last cleaning time is shown and then shifted by the interval to give the
            // due time.
            Calendar cleanedDate = CommonUtils.convertServerDateTimeStringToCalendar(latestCleanedDateTime);
            last_cleaningdate_textview.setText(CommonUtils.getFormattedDate(cleanedDate, CommonFunctions.getUserDateTimeFormat()));
            cleanedDate.add(Calendar.MINUTE, timeinMinutes);
            next_cleaningduedate_textview.setText(CommonUtils.getFormattedDate(cleanedDate, CommonFunctions.getUserDateTimeFormat()));
            // For example, a last cleaning at 09:00 with a 240-minute interval is due at 13:00,
            // and from exactly 13:00 onward it counts as overdue and is shown in red.
            boolean isOverdue = cleanedDate.getTimeInMillis() <= Calendar.getInstance().getTimeInMillis();
            if(isOverdue)
            {
                next_cleaningduedate_textview.setTextColor(getResources().getColor(R.color.darkbackground_redtext));
            } else {
                next_cleaningduedate_textview.setTextColor(getResources().getColor(R.color.black));
            }
            }

        } else {
            // With no history, the due time shown is now, and the last cleaning text and due
            // colour are left unchanged.
            next_cleaningduedate_textview.setText(CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat()));
        }


        // The text views are already set, but the adapter needs a live activity, so a detached
        // dialog stops here.
        if (!isAdded()) {
            return;
        }

        DeviceCleaningHistoryAdapter theAdapter = new DeviceCleaningHistoryAdapter(getActivity(), HistoryList);
        history_listview.setAdapter(theAdapter);


    }
    @Override
    public void onResume() {
        super.onResume();
    }


    //=== START: Webservice Callback methods =================================================================================
    @Override
    public void onJSONResponse(ResponseStatus _status, String responseString, int _requestId) {
        if (!isAdded()) {
            return;
        }
        // Progress is hidden before the response is checked, so an invalid response does not leave
        // it spinning.
        hideProgress();
        if (!WSHBase.isResponseValid(_status, responseString)) {
            return;
        }
        Gson gson = null;
        switch (_requestId) {
            // Both request ids carry the same history body and are handled the same way.
            case 223:
            case 222:

                SDMDeviceCleaning.SDMGetDeviceCleaningHistory.ParserGetTemplate templateGet;
                gson = new Gson();
                templateGet = gson.fromJson(responseString, SDMDeviceCleaning.SDMGetDeviceCleaningHistory.ParserGetTemplate.class);
                if(templateGet!=null && templateGet.Result!=null)
                {
                    // Sorting must happen before binding, because bindCleaningDetail reads the
                    // first entry as the latest cleaning.
                    Collections.sort(templateGet.Result, new SortHelper.DeviceCleaningDescending());
                    HistoryList = templateGet.Result;
                    bindCleaningDetail();
                    hideProgress();
                    // Asks the activity to rebuild its options menu once fresh history is known.
                    hideCleaningNotification();
                }
                break;
            // Handles a save result; only a positive returned id counts as saved and starts a
            // history reload.
            case 224:

                SaveRecordReturnsInt templateSave;
                gson = new Gson();
                templateSave = gson.fromJson(responseString, SaveRecordReturnsInt.class);
                if (templateSave.Result > 0) {

                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    loadHistory();
                }


                break;

        }
    }

    private void hideCleaningNotification()
    {
        // Any exception, such as one from a missing activity, is ignored.
        try{
            getActivity().invalidateOptionsMenu();
        }catch (Exception ex)
        {

        }
    }
    @Override
    public void onJSONError(ResponseStatus status, int genKey, MobiException ex) {
        // On an error only the progress is hidden, and the shown data stays as it was.
        hideProgress();
    }

    @Override
    public void onJSONParse(int genKey, Response rp) {

    }
    //=== END: Webservice Callback methods ===================================================================================




}
