/*
 * One pager page that shows a single resident. getInstance stores the profile in the arguments,
 * onCreate reads it back, and onViewCreated writes the name, ward and bed into the inflated
 * layout.
 */
package com.garvotia.hopes.cura.view.roundsNightCheck;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

/**
 * One page of the night check rounds pager: the resident's name, ward and bed.
 */
public class NightCheckResidentDialog extends Fragment {

    public static final String TAG = "NightCheckResidentDialog";

    PatientProfile theResident;

    /**
     * The key used here is the one onCreate reads, so the two must stay the same.
     */
    public static NightCheckResidentDialog getInstance(PatientProfile theResident) {
        NightCheckResidentDialog fragment = new NightCheckResidentDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without arguments theResident stays null, and the page then shows the layout's own text.
        if (getArguments() != null) {
            theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. The text is filled in onViewCreated once the view exists.
        return inflater.inflate(R.layout.fragment_rounds_nightcheck_resident, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no resident the fields are left untouched instead of failing on a null profile.
        if (theResident == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.txtResidentName)).setText(CommonFunctions.convertToString(theResident.getPatientName()));
        ((TextView) view.findViewById(R.id.txtWard)).setText(CommonFunctions.convertToString(theResident.getPatientWard()));
        ((TextView) view.findViewById(R.id.txtBed)).setText(CommonFunctions.convertToString(theResident.getPatientBedLabel()));
    }
}
