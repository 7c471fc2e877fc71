/*
 * Lets the user scan a medicine barcode and then record a medication status. Button clicks go up
 * to the hosting activity through the nested OnActionListener. After a scan, the host calls
 * handleCorrectMedicine or handleIncorrectMedicine to show the match result and to show or hide
 * the status panel. The spinner's choices are filled in onActivityCreated, after onCreateView has
 * looked up the views, and the chosen label is what onActionConfirm receives.
 */
package com.garvotia.hopes.cura.view.shortcut;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;
import java.util.List;

public class ShotcutMedicationStatusUpdateFragment extends MobiFragment {
    
    public static final String TAG = "ShotcutMedicationStatusUpdateFragment";
    
    Button btnScanBarcode, btnConfirm;
    Spinner spinMedicationStatus;
    LinearLayout llStatusUpdatePanel;
    TextView txtMatchResult;
    
    OnActionListener mListListener;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Fails at attach time if the host does not implement OnActionListener, so both click
            // handlers can call it without a check.
            mListListener = (OnActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shortcut_medication_status, container, false);
        btnScanBarcode= (Button) rootView.findViewById(R.id.btnScanBarcode);
        btnConfirm= (Button) rootView.findViewById(R.id.btnConfirm);
        spinMedicationStatus= (Spinner) rootView.findViewById(R.id.spinMedicationStatus);
        txtMatchResult= (TextView) rootView.findViewById(R.id.txtMatchResult);
        llStatusUpdatePanel= (LinearLayout) rootView.findViewById(R.id.llStatusUpdatePanel);

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View view) {
                // Sends the text of the selected spinner entry, such as "REFUSED", not its
                // position.
                mListListener.onActionConfirm(spinMedicationStatus.getSelectedItem().toString());
            }
        });

        btnScanBarcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListListener.onActionScanBarcode();
            }
        });
        return rootView;    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setMedicationStatuses();
    }
    private void setMedicationStatuses(){
        // The labels are fixed strings built here, not read from resources. The host gets back
        // exactly these strings when the user confirms.
        List<String> statusList = new ArrayList<String>();
        statusList.add("TAKEN");
        statusList.add("REFUSED");
        statusList.add("SLEEPING");
        statusList.add("HOSPITALIZED");
        statusList.add("ON LEAVE");
        statusList.add("DESTROYED");
        statusList.add("DESTROYED");
        // simple_spinner_item draws the closed spinner, while the layout set below draws each
        // entry in the open drop-down.
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(getActivity().getBaseContext(),
                android.R.layout.simple_spinner_item, statusList);
        
        dataAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinMedicationStatus.setAdapter(dataAdapter);
    }

    /**
     * Must run after onCreateView, since it uses the views looked up there. It shows the status
     * panel so the user can pick a status and confirm.
     */
    public void handleCorrectMedicine() {
        txtMatchResult.setTextColor(getResources().getColor(R.color.green_success));
        txtMatchResult.setText("RESIDENT MATCHED \nPlease Proceed to Deliver Medicine.");
        llStatusUpdatePanel.setVisibility(View.VISIBLE);
    }
    public void handleIncorrectMedicine() {
        txtMatchResult.setTextColor(getResources().getColor(R.color.maroon));
        txtMatchResult.setText("RESIDENT NOT MATCHED \nPlease Scan the Correct Medicine.");
        // INVISIBLE, rather than GONE, keeps the panel's space, so the layout does not shift
        // between a match and a mismatch.
        llStatusUpdatePanel.setVisibility(View.INVISIBLE);
    }
    public interface OnActionListener {
        public void onActionConfirm(String status);
        public void onActionScanBarcode();
    }
}
