/*
 * Builds a single-choice list from MobiApplication.allResidents, keeping only residents with a
 * non-blank reference number, and sends the scanned tag with the picked resident's reference
 * number to the server through WSHRFIDSave. The answer comes back through the
 * JSONWebServiceInterface callbacks on this fragment. Only a success status whose parsed Result is
 * above zero closes the dialog. Any other outcome shows a failure toast and leaves the dialog
 * open, so the user can pick again and retry.
 */
package com.garvotia.cura.common.rfid2.service;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMRFIDSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHRFIDSave;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;

/**
 * Shown when a scanned tag is not linked to any resident: lists the residents of the caregiver
 * (MobiApplication.allResidents) and registers the tag to the one picked, through
 * ResidentService SaveRFID (request code 544, as ScanRFIDDialog does).
 */
public class RFIDRegisterDialog extends DialogFragment implements JSONWebServiceInterface {
    public static final String TAG = "RFIDRegisterDialog";
    private static final String ARG_RFID = "RFID";
    /**
     * Both callbacks ignore any answer whose requestType is not this value.
     */
    private static final int REQUEST_SAVE_RFID = 544;

    private String rfid;
    /**
     * Stays null until a row is tapped, and saveRFID refuses to send while it is null.
     */
    private PatientProfile selectedPatient;
    /**
     * Kept in step with the names list built in onCreateDialog: index i of both refers to the same
     * resident, which onItemClick relies on.
     */
    private final ArrayList<PatientProfile> residents = new ArrayList<>();

    /**
     * The tag travels in the arguments bundle, which the framework restores when it re-creates the
     * fragment; onCreateDialog reads it back from there.
     */
    public static RFIDRegisterDialog getInstance(String rfid) {
        RFIDRegisterDialog dialog = new RFIDRegisterDialog();
        Bundle args = new Bundle();
        args.putString(ARG_RFID, rfid);
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        rfid = getArguments() != null ? getArguments().getString(ARG_RFID) : null;

        // Cleared first so that re-creating the dialog does not append the residents a second
        // time.
        residents.clear();
        ArrayList<String> names = new ArrayList<>();
        if (MobiApplication.allResidents != null) {
            for (PatientProfile profile : MobiApplication.allResidents) {
                // Residents without a reference number are left out because the save request is
                // keyed by that number. For example, with three residents where the second has a
                // blank number, the list shows two rows, and position 1 maps to the third
                // resident.
                if (profile != null && profile.getPatientReferenceNo() != null
                        && profile.getPatientReferenceNo().trim().length() > 0) {
                    residents.add(profile);
                    names.add(profile.getPatientName());
                }
            }
        }

        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 16dp to pixels; at density 2.0 this gives 32px.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, 0);

        TextView message = new TextView(requireContext());
        // A null tag is shown as an empty string, so the user still sees the prompt.
        message.setText("RFID " + (rfid == null ? "" : rfid) + " is not registered to any resident. Select a resident to register it.");
        layout.addView(message);

        final ListView listView = new ListView(requireContext());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_single_choice, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the filtered residents list, not
                // MobiApplication.allResidents.
                selectedPatient = residents.get(position);
            }
        });
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        final AlertDialog dialog = new AlertDialog.Builder(requireContext())
                .setTitle("Register RFID")
                .setView(layout)
                .setPositiveButton("Register", null)
                .setNegativeButton("Cancel", null)
                .create();
        // The click listener is replaced once the dialog is shown, because the buttons exist only
        // then. With AlertDialog's default handling, any tap would dismiss the dialog; here a
        // failed check leaves it open.
        dialog.setOnShowListener(d -> dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(v -> saveRFID()));
        return dialog;
    }

    private void saveRFID() {
        // A tag made only of whitespace is rejected too, but a valid tag is sent as it is, without
        // trimming.
        if (rfid == null || rfid.trim().length() == 0) {
            Toast.makeText(getContext(), "Scan RFID or enter valid RFID", Toast.LENGTH_SHORT).show();
            return;
        }
        if (selectedPatient == null) {
            Toast.makeText(getContext(), "Select a resident", Toast.LENGTH_SHORT).show();
            return;
        }
        WSHRFIDSave webServiceHelper = new WSHRFIDSave();
        SDMRFIDSave.SDMSavePatientRFID saveRFID = new SDMRFIDSave.SDMSavePatientRFID(getContext(), selectedPatient.getPatientReferenceNo(), rfid);
        webServiceHelper.saveRFID(getContext(), this, saveRFID);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String result, int requestType) {
        // The answer can arrive after the dialog has gone; without this check, getActivity and
        // dismiss would act on a detached fragment.
        if (!isAdded()) {
            return;
        }
        if (requestType == REQUEST_SAVE_RFID) {
            if (responseStatus != null && responseStatus.isSuccess()) {
                // A success status alone is not enough: the body must parse to a record whose
                // Result is positive.
                ResponseModel.SaveRecordReturnsLong data = new Gson().fromJson(result, ResponseModel.SaveRecordReturnsLong.class);
                if (data != null && data.Result > 0) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    dismiss();
                    return;
                }
            }
            // Reached on a failed status, a null parse, or a Result of zero or less.
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestType, MobiException ex) {
        if (isAdded() && requestType == REQUEST_SAVE_RFID) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
        }
    }

    /**
     * Not used by this dialog.
     */
    @Override
    public void onJSONParse(int requestType, Response response) {
    }
}
