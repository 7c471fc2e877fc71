/*
 * Hosts the admission assessment screen. Two heading labels act as tabs that choose between a
 * nursing panel and an other-assessment panel, both shown in the same placeholder, and a save
 * button passes the save to whichever panel is active. The permission flags set in
 * handlePermission decide whether a tab can become active and whether its panel is added, so they
 * must be set before the first handleToggleChange call in onCreateView. The
 * eActiveAssessmentDisplay field is the shared state that the toggle, display and save paths all
 * read.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.utils.AppUtils;

public class AdmissionAssessmentContainerFragment extends MobiFragment {
    public static String TAG = "AdmissionAssessmentContainerFragment";

    /**
     * These argument keys are written by newInstance and read back in onCreate.
     */
    public static String EXTRA_RESIDENTDATA = "RESIDENTDATA";
    public static String EXTRA_ASSESSMENTCODE = "ASSESSMENTCODE";

    private String _assessmentWebMenuCode;
    private MobiFragmentActivity _attachedActivity;

    private String theAssessmentWebMenuCode;
    private PatientProfile theResident;

    DetailedAssessmentModuleAdapter adapterModuleList;
    Button btnSave;
    LinearLayout lltHeader;
    TextView lblHeadingNursingAssessment;
    TextView lblHeadingOtherAssessment;

    boolean canVisiblePageNursing = false;
    boolean canVisiblePageOthers = false;

    private AdmissionAssessment_Nursing fragmentNursingAssessment;
    private AdmissionAssessment_Other fragmentOtherAssessment;
    /**
     * Stays null until a tab is activated while its branch's permission check passes; while it is
     * null, handleFragmentDisplay adds no panel and the save listener does nothing.
     */
    private eAdmissionAssessmentDisplay eActiveAssessmentDisplay;

    private enum eAdmissionAssessmentDisplay {
        eAdmissionAssessmentNursing,
        eAdmissionAssessmentOthers
    }

    /**
     * Packs the resident and menu code into the argument bundle, which the framework keeps across
     * fragment re-creation; a fragment built without this has null arguments, and onCreate would
     * then throw.
     */
    public static final AdmissionAssessmentContainerFragment newInstance(PatientProfile resident, String AssessmentWebMenuCode) {
        AdmissionAssessmentContainerFragment f = new AdmissionAssessmentContainerFragment();
        Bundle bdl = new Bundle(2);
        bdl.putSerializable(EXTRA_RESIDENTDATA, resident);
        bdl.putString(EXTRA_ASSESSMENTCODE, AssessmentWebMenuCode);
        f.setArguments(bdl);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable(EXTRA_RESIDENTDATA);
        theAssessmentWebMenuCode = getArguments().getString(EXTRA_ASSESSMENTCODE);
    }

    @Override
    public void onAttach(Activity activity) {
        // The cast throws ClassCastException if the host activity is not a MobiFragmentActivity.
        _attachedActivity=((MobiFragmentActivity)activity);
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_admissionassessment_container, container, false);

        lltHeader = (LinearLayout) v.findViewById(R.id.lltHeader);
        lblHeadingNursingAssessment = (TextView) v.findViewById(R.id.lblHeadingNursingAssessment);
        lblHeadingOtherAssessment = (TextView) v.findViewById(R.id.lblHeadingOtherAssessment);
        btnSave = (Button) v.findViewById(R.id.btnSave);

        btnSave.setOnClickListener(listenerSave);

        lblHeadingNursingAssessment.setOnClickListener(listenerHandleToggle);
        lblHeadingOtherAssessment.setOnClickListener(listenerHandleToggle);

        // Must run before the first toggle, because handleToggleChange reads the canVisiblePage
        // flags that this sets.
        handlePermission();

        // Selects the nursing tab each time the view is created; without view permission no tab is
        // highlighted and no panel is shown.
        handleToggleChange(lblHeadingNursingAssessment);

        return v;
    }

    View.OnClickListener listenerHandleToggle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            handleToggleChange(v);
        }
    };

    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Saves only the panel that matches the active tab, and only while that panel is
            // visible, so a panel that was built but never added is skipped.
            if (eActiveAssessmentDisplay == eAdmissionAssessmentDisplay.eAdmissionAssessmentNursing) {
                if(fragmentNursingAssessment!=null && fragmentNursingAssessment.isVisible())
                    fragmentNursingAssessment.saveData();
            } else if (eActiveAssessmentDisplay == eAdmissionAssessmentDisplay.eAdmissionAssessmentOthers) {
                if (fragmentOtherAssessment != null && fragmentOtherAssessment.isVisible())
                    fragmentOtherAssessment.saveData();
            }
        }
    };

    /**
     * Save starts hidden and becomes visible only with add permission, while view permission
     * enables both tabs together. The flags are only ever set to true here, so calling this again
     * cannot clear them.
     */
    void handlePermission(){
        btnSave.setVisibility(View.GONE);

        if (PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENT")) {
            canVisiblePageNursing = true;
            canVisiblePageOthers = true;
        }
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENT")) {
            bUserPermissionCanAdd= true;
            btnSave.setVisibility(View.VISIBLE);
        }
    }
    public void refreshFragment() {
        // Only one panel is refreshed, and the nursing panel takes precedence if both report
        // visible.
        if (fragmentNursingAssessment != null && fragmentNursingAssessment.isVisible()) {
            fragmentNursingAssessment.refreshFragment();
        } else if (fragmentOtherAssessment != null && fragmentOtherAssessment.isVisible()) {
            fragmentOtherAssessment.refreshFragment();
        }
    }

    /**
     * Resets both labels to the inactive drawable, then highlights the tapped label only when its
     * branch's permission check passes; otherwise eActiveAssessmentDisplay keeps its previous
     * value. For example, tapping the other heading with view permission sets the enum to
     * eAdmissionAssessmentOthers, highlights that label and shows a new other panel with record id
     * 0.
     */
    void handleToggleChange(View v) {
        lblHeadingNursingAssessment.setBackground(getResources().getDrawable(R.drawable.cd_notactivatedbutton));
        lblHeadingOtherAssessment.setBackground(getResources().getDrawable(R.drawable.cd_notactivatedbutton));

        if (v.getId() == lblHeadingNursingAssessment.getId() && canVisiblePageNursing) {
            eActiveAssessmentDisplay = eAdmissionAssessmentDisplay.eAdmissionAssessmentNursing;
            lblHeadingNursingAssessment.setBackground(getResources().getDrawable(R.drawable.cd_activatedbutton));
        } else if (v.getId() == lblHeadingOtherAssessment.getId() && canVisiblePageNursing) {
            eActiveAssessmentDisplay = eAdmissionAssessmentDisplay.eAdmissionAssessmentOthers;
            lblHeadingOtherAssessment.setBackground(getResources().getDrawable(R.drawable.cd_activatedbutton));
        }

        handleFragmentDisplay(0);
    }

    /**
     * Builds a new panel instance on every call, so state held by the previous panel is not
     * carried over, and RecordID goes into the new panel's arguments. The field is replaced even
     * when the permission flag stops the panel from being added, so refresh and save then find a
     * panel that is not visible and skip it.
     */
    public void handleFragmentDisplay(int RecordID) {
        if (eActiveAssessmentDisplay == eAdmissionAssessmentDisplay.eAdmissionAssessmentNursing) {
            fragmentNursingAssessment = AdmissionAssessment_Nursing.newInstance(theResident, RecordID);
            if(canVisiblePageNursing)
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.admissionAssessmentFragmentPlaceHolder, fragmentNursingAssessment, true, AdmissionAssessment_Nursing.TAG);
        } else if (eActiveAssessmentDisplay == eAdmissionAssessmentDisplay.eAdmissionAssessmentOthers) {
            fragmentOtherAssessment = AdmissionAssessment_Other.newInstance(theResident, RecordID);
            if(canVisiblePageOthers)
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.admissionAssessmentFragmentPlaceHolder, fragmentOtherAssessment, true, AdmissionAssessment_Other.TAG);
        }

        toggleActionButton();
    }

    public boolean handleBack() {
        return false;
    }

    void toggleActionButton() {
    }

}
