/*
 * Fragment for the non-nursing admission assessment panel. newInstance stores the resident profile
 * and a record id in its arguments, onCreate reads them back into fields, and onCreateView
 * inflates the panel's layout. The container calls refreshFragment, which passes to loadData, and
 * calls saveData while this panel is the active tab.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

public class AdmissionAssessment_Other extends MobiFragment {
    public static String TAG = "AdmissionAssessment_Other";
    public static String EXTRA_RESIDENTDATA = "RESIDENTDATA";
    public static String EXTRA_RECORDID = "RECORDID";

    PatientProfile theResident;
    int theRecordID;

    public static final AdmissionAssessment_Other newInstance(PatientProfile resident, int RecordID) {
        AdmissionAssessment_Other f = new AdmissionAssessment_Other();
        Bundle bdl = new Bundle(2);
        bdl.putSerializable(EXTRA_RESIDENTDATA, resident);
        bdl.putInt(EXTRA_RECORDID, RecordID);

        bdl.putSerializable("Testing", null);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable(EXTRA_RESIDENTDATA);
        // getInt returns 0 when the key is absent, and the container always passes 0 as the record
        // id.
        theRecordID = getArguments().getInt(EXTRA_RECORDID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_admissionassessment_other, container, false);

        return v;
    }

    public void refreshFragment() {
        loadData();
    }

    private void loadData() {

    }

    public void saveData() {
    }
}
