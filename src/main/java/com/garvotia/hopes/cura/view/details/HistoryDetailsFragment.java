/*
 * Shows a patient's history screen by inflating its layout for a PatientProfile set through
 * newInstance. loadData, which is also the refresh hook, has an empty body.
 */
package com.garvotia.hopes.cura.view.details;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;

public class HistoryDetailsFragment extends MobiFragment {

	public static final String TAG = "HistoryDetailsFragment";
	
    PatientProfile theResident;
    /**
     * Passes the resident in through a field rather than the fragment arguments.
     */
    public static HistoryDetailsFragment newInstance(PatientProfile theResident) {
    	HistoryDetailsFragment f = new HistoryDetailsFragment();
        f.theResident = theResident;
        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {    	
    	View v = inflater.inflate(R.layout.fragment_resident_details_history, container, false); 
    	    	
        return v;
    }
    void refreshMenuClicked(){
    	loadData();
    }
    void loadData(){
    	
    }
}
