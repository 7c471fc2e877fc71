/*
 * Displays one resident's photo, name and NRIC number. The resident comes in through the
 * constructor and is kept in a field. onCreateView looks up the views, and onActivityCreated then
 * fills them, so the lookups are finished before setDetails runs. The photo starts as a
 * placeholder and is replaced by an encrypted image, loaded in the background, when the profile
 * holds a photo reference.
 */
package com.garvotia.hopes.cura.view.shortcut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.constant.MyThreadingConstant;
import com.garvotia.hopes.cura.json.webservice.LoadEncryptedImage;
import com.garvotia.hopes.cura.model.common.PatientProfile;

public class ShortcutResidentDetailsFragment extends MobiFragment {

    public static final String TAG = "ShortcutResidentDetailsFragment";

    /**
     * Null when the no-argument constructor was used. setDetails then leaves every view as the
     * layout defines it.
     */
    PatientProfile theResident;
    ImageView imgPhoto;

    TextView txtResidentName, txtResidentNRIC;
    LinearLayout llStatusUpdatePanel;
    Spinner spinMedicationStatus;
    TextView txtMessage, txtMatchResult, txtRFIDTagValue;

    public ShortcutResidentDetailsFragment() {
        // Used by the framework when it re-creates the fragment; no resident is set then.
    }

    public ShortcutResidentDetailsFragment(PatientProfile resident) {
        theResident = resident;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_shortcut_resident_details, container, false);
        imgPhoto  = (ImageView) rootView.findViewById(R.id.imgPhoto);
        llStatusUpdatePanel = (LinearLayout) rootView.findViewById(R.id.llStatusUpdatePanel);

        txtResidentName = (TextView) rootView.findViewById(R.id.txtResidentName);
        txtMatchResult = (TextView) rootView.findViewById(R.id.txtMatchResult);
        txtResidentNRIC = (TextView) rootView.findViewById(R.id.txtResidentNRIC);
        txtRFIDTagValue = (TextView) rootView.findViewById(R.id.txtValueRFID);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setDetails();
    }
    private void setDetails(){
        if(theResident!=null){
            // The placeholder goes in first, so it shows while the load runs and stays when the
            // resident has no photo.
            imgPhoto.setImageResource(R.drawable.imageplaceholderperson);
            if(!CommonFunctions.isNullOrEmpty(theResident.patientPhoto))
            {
                // The loader receives the target ImageView and is started on the executor named in
                // MyThreadingConstant rather than by a plain execute call.
                new LoadEncryptedImage(getActivity(), theResident.patientPhoto, imgPhoto)
                        .executeOnExecutor(MyThreadingConstant.IMAGEDOWNLOAD_THREAD_POOL_EXECUTOR);
            }

            txtResidentName.setText("Name : " + theResident.getPatientName());
            txtResidentNRIC.setText("NRIC No. : " + theResident.getNricNumber());
            txtRFIDTagValue.setText(theResident.getNricNumber());

        }
    }
}
