/*
 * Shows a full-screen dialog that lists a resident's audit review history for one module code.
 * newInstance stores the resident and module code as arguments, and onCreate reads them back.
 * onCreateDialog builds the view, binds an empty list and then starts the history request. When a
 * reply of request type 227 arrives, Gson parses the JSON, and the result is sorted and bound
 * again through a new AuditReviewHistoryAdapter. Closing and incident report navigation are
 * reported to the static mListener.
 */
package com.garvotia.cura.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHAuditReview;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;
import java.util.Collections;

public class AuditReviewHistoryDialog extends MobiDialog implements JSONWebServiceInterface, AuditReviewHistoryAdapter.IAuditReviewHistoryAdapter {
    public static final String TAG = "AuditReviewHistoryDialog";
    private static final String EXTRA_MODULECODE = "EXTRA_MODULECODE";

    AlertDialog alertDialog;

    ListView data_list_view;
    ImageView ivClose;

    PatientProfile theResident;
    ArrayList<SDMAuditReview.DataContractAuditReviewHistory> historyList;

    private String moduleCode = "";


    public interface IAuditReviewHistoryDialog {
        void AuditReviewHistoryDialog_Dismissed();

        void AuditReviewHistoryDialog_NavigateToIncidentEntry(int incidentReportId);
    }

    /**
     * Static, so the listener set here is shared by every instance; both callers check it for null
     * before use.
     */
    public static IAuditReviewHistoryDialog mListener;

    /**
     * The arguments go in a Bundle so they survive the fragment being recreated; onCreate reads
     * them back under the same keys.
     */
    public static AuditReviewHistoryDialog newInstance(PatientProfile resident, String moduleCode) {
        AuditReviewHistoryDialog dialog = new AuditReviewHistoryDialog();
        final Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        args.putString(EXTRA_MODULECODE, moduleCode);
        dialog.setArguments(args);
        return dialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        moduleCode = getArguments().getString(EXTRA_MODULECODE);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the window fills the screen and sits at the top instead of
        // taking the AlertDialog's default size.
        final Window dialogWindow = getDialog().getWindow();
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_auditreviewhistory, null);

        data_list_view = (ListView) dialogView.findViewById(R.id.data_list_view);
        ivClose = (ImageView) dialogView.findViewById(R.id.ivClose);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);

        alertDialog = builder.create();

        // The close listener and an initial, possibly empty adapter are in place before loadData
        // starts the request whose reply rebinds the list.
        attachListener();
        bindData();
        loadData();

        return alertDialog;
    }

    private void attachListener() {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null)
                    mListener.AuditReviewHistoryDialog_Dismissed();
                closeDialog();

            }
        });
    }

    private void closeDialog() {
        if (alertDialog != null)
            alertDialog.dismiss();
    }


    private void loadData() {
        if (!isAdded())
            return;
        // The progress shown here is hidden in both onJSONError and onJSONResponse.
        showProgress();
        WSHAuditReview wshAuditReview = new WSHAuditReview();
        wshAuditReview.loadAuditReviewHistory(getActivity(), this, theResident, moduleCode, true);
    }

    /**
     * Sorts the list in place with SortHelper.MedicationAuditHistory and attaches a new adapter on
     * every call. On the first call historyList is still null, which the adapter shows as zero
     * rows.
     */
    private void bindData() {
        if (!isAdded())
            return;
        if (historyList != null) {
            Collections.sort(historyList, new SortHelper.MedicationAuditHistory());
        }
        AuditReviewHistoryAdapter adapter = new AuditReviewHistoryAdapter(getActivity(), historyList, theResident, (MobiFragmentActivity) getActivity(), this);
        data_list_view.setAdapter(adapter);

    }

    @Override
    public void onJSONError(ResponseStatus error, int requestType, MobiException ex) {
        // The isAdded checks drop replies that arrive after the fragment has been detached from
        // its activity, when getActivity would return null.
        if (!isAdded())
            return;
        hideProgress();
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String responseAsString, int reqType) {
        if (!isAdded())
            return;
        hideProgress();
        // An invalid response returns once the progress is hidden and leaves the current rows in
        // place.
        if (!WSHBase.isResponseValid(status, responseAsString)) {
            return;
        }
        // request type 227: audit review history
        if (reqType == 227) {
            Gson gson = new Gson();
            SDMAuditReview.AuditReviewHistory.ParserGetTemplate parser = gson.fromJson(responseAsString, SDMAuditReview.AuditReviewHistory.ParserGetTemplate.class);
            // A null parse result or a null Result field also keeps the existing rows.
            if (parser != null && parser.Result != null) {
                historyList = parser.Result;
                bindData();
            }
        }
    }

    @Override
    public void onJSONParse(int reqType, Response responseObject) {

    }

    @Override
    public void handleIncidentReportClicked(int incidentReportId) {
        closeDialog();
        if (null == mListener) {
            return;
        }

        mListener.AuditReviewHistoryDialog_NavigateToIncidentEntry(incidentReportId);

    }
}
