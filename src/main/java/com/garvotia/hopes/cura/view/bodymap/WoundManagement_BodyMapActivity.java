/*
 * Hosts the wound-management and body-map screens for one resident, swapping fragments in two
 * stacked containers of a single layout. The resident and four optional intent extras are read
 * once in onCreate and kept in fields, and these decide the first screen and are passed into later
 * screens. Fragments call back through the navigation interface methods here, and each one sets
 * which container is visible and then adds the next fragment. Most screens use the first
 * container, while patches and incident-report assessments use the second, so every navigation
 * method resets visibility before adding.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import com.garvotia.hopes.cura.ISpeachRecognizerHandler;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Activity that acts as the navigation target for its body-map fragments and as the listener for
 * both side menus; the speech and menu-resume callbacks are left empty.
 */
public class WoundManagement_BodyMapActivity extends MobiFragmentActivity
        implements MenuCommonActionsListFragment.OnMenuCommonActiontSelectedListener,
        MenuResidentListFragment.OnMenuListSelectedListener,
        IWoundManagementNavigation, ISpeachRecognizerHandler{
    public static final String TAG = "WoundManagement_BodyMapActivity";

    PatientProfile theResident;
    FrameLayout content_frame,content_frame2;

    /**
     * Static, so its value is shared by every instance of this activity rather than held per
     * screen.
     */
    public static boolean isPatchesScreen;
    /**
     * Comes from EXTRA_ARGUMENT1 and defaults to false; together with PatientMedicationID it picks
     * the first screen and the container used for assessments.
     */
    boolean isFromIncidentReport;
    /**
     * Comes from EXTRA_ARGUMENT3 and defaults to 0; a value above 0 selects the medication-patches
     * flow.
     */
    int PatientMedicationID;
    int IncidentReportID;
    public String MedicineName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The second container starts hidden so only the first one shows until a patches or
        // incident-report assessment is opened.
        setContentView(R.layout.activity_menu);
        hidePageProgress();
        content_frame = findViewById(R.id.content_frame);
        content_frame2 = findViewById(R.id.content_frame2);
        content_frame.setVisibility(View.VISIBLE);
        content_frame2.setVisibility(View.GONE);

        // The extras must carry THE_RESIDENT, because the resident is needed by both drawers and
        // by every fragment built here.
        Bundle arguments = getIntent().getExtras();
        theResident = (PatientProfile) arguments.get("THE_RESIDENT");
        setupLeftMenuDrawerForChild(theResident);
        setupRightMenuDrawerForChild();

        isFromIncidentReport = this.getIntent().getBooleanExtra("EXTRA_ARGUMENT1", false);
        PatientMedicationID = this.getIntent().getIntExtra("EXTRA_ARGUMENT3", 0);
        // Read with no default, so MedicineName stays null when EXTRA_ARGUMENT4 is absent; it is
        // only passed on to the body-map fragment.
        MedicineName = this.getIntent().getStringExtra("EXTRA_ARGUMENT4");
        IncidentReportID = this.getIntent().getIntExtra("EXTRA_ARGUMENT5", 0);

        // With no extras beyond the resident, the flag is false and the ID is 0, so the plain
        // wound-dressing map is shown; an ID of 12 or a true incident flag routes to the body map
        // instead.
        if(!isFromIncidentReport && PatientMedicationID<=0) {
            WoundManagement_BodyMapFragment fragment = WoundManagement_BodyMapFragment.newInstance(theResident, false);
            // This first fragment is added with false for the flag that every later navigation
            // passes as true.
            AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment, false,WoundManagement_BodyMapFragment.TAG);
        } else {
            navigateToBodyMap();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_menu, menu);
        // Sets the labels on the inflated menu before the superclass finishes building it.
        setMenuLabel(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onMenuResumed() {

    }
    @Override
    public void HandleRecognizedSpeach(String recognizedSpeach) {

    }

    /**
     * Each time the activity returns to the foreground the first container is shown and the second
     * hidden, so a patches assessment left in the second container is not shown again.
     */
    @Override
    public void onResume() {
        super.onResume();
        content_frame.setVisibility(View.VISIBLE);
        content_frame2.setVisibility(View.GONE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Refresh has no single target: every fragment type this activity can host is looked up by
        // its tag, and only the visible ones reload.
        if(item.getItemId()==R.id.menu_refresh) {

            WoundManagement_BodyMapFragment fragment1 = (WoundManagement_BodyMapFragment) getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMapFragment.TAG);
            WoundManagement_BodyMap_AssessmentFragment fragment2 = (WoundManagement_BodyMap_AssessmentFragment) getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMap_AssessmentFragment.TAG);
            WoundManagement_BodyMap_CarePlanFragment fragment3 = (WoundManagement_BodyMap_CarePlanFragment) getSupportFragmentManager().findFragmentByTag(WoundManagement_BodyMap_CarePlanFragment.TAG);
            WoundManagement_CognitivelyIntactFragment fragment4 = (WoundManagement_CognitivelyIntactFragment) getSupportFragmentManager().findFragmentByTag(WoundManagement_CognitivelyIntactFragment.TAG);
            WoundManagement_CognitivelyIntact_AssessmentFragment fragment5 = (WoundManagement_CognitivelyIntact_AssessmentFragment) getSupportFragmentManager().findFragmentByTag(WoundManagement_CognitivelyIntact_AssessmentFragment.TAG);
            WoundManagement_CognitivelyImpaired_AssessmentFragment fragment6 = (WoundManagement_CognitivelyImpaired_AssessmentFragment) getSupportFragmentManager().findFragmentByTag(WoundManagement_CognitivelyImpaired_AssessmentFragment.TAG);

            WoundManagementBodyMap fragment7 = (WoundManagementBodyMap) getSupportFragmentManager().findFragmentByTag(WoundManagementBodyMap.TAG);
            WoundManagementBodyMap_Assessment fragment8 = (WoundManagementBodyMap_Assessment) getSupportFragmentManager().findFragmentByTag(WoundManagementBodyMap_Assessment.TAG);


            // A fragment found by tag may still exist while hidden under another one on the stack,
            // so the isVisible check keeps hidden screens from reloading.
            if(fragment1!=null && fragment1.isVisible()) {fragment1.refreshMenuClicked();}
            if(fragment2!=null && fragment2.isVisible()) {fragment2.refreshMenuClicked();}
            if(fragment3!=null && fragment3.isVisible()) {fragment3.refreshMenuClicked();}
            if(fragment4!=null && fragment4.isVisible()) {fragment4.refreshMenuClicked();}
            if(fragment5!=null && fragment5.isVisible()) {fragment5.refreshMenuClicked();}
            if(fragment6!=null && fragment6.isVisible()) {fragment6.refreshMenuClicked();}
            if(fragment7!=null && fragment7.isVisible()) {fragment7.refreshMenuClicked();}
            if(fragment8!=null && fragment8.isVisible()) {fragment8.refreshMenuClicked();}

        } else {
            handleSelectedOption(item.getItemId());
        }

        // Returns true for every item, so selections are never passed on to the superclass.
        return true;
    }
    @Override
    public void onMenuActionSelected(String selectedAction) {
        // The menus are closed first so the chosen action runs with no drawer left open.
        closeAllMenu();
        handleSelectedCommonAction(selectedAction);
    }
    @Override
    public void onMenuSelected(String selectedMenuName) {
        // The stored resident is passed along so the shared menu handler acts on the same person
        // shown here.
        super.onMenuSelected(selectedMenuName, theResident);
    }


    /**
     * Opens the wound-dressing assessment in the first container without changing visibility,
     * unlike the other navigation methods.
     */
    @Override
    public void navigateToWoundDressingAssessment(String menuItem, String bodyPart, WoundDressingDataHolder woundDressingDataHolder,int bodyPartId, int bodyDiagramId, String patientDcStartDate) {
        WoundManagement_BodyMap_AssessmentFragment fragment = WoundManagement_BodyMap_AssessmentFragment.newInstance(theResident, menuItem, bodyPart, woundDressingDataHolder, bodyPartId,bodyDiagramId,patientDcStartDate);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment,true,WoundManagement_BodyMap_AssessmentFragment.TAG);
    }

    @Override
    public void navigateToWoundDressingCarePlan(int bodyPartId, int bodyDiagramId, int woundDressingDataId, WoundDressingDataHolder woundDressingDataHolder) {
        WoundManagement_BodyMap_CarePlanFragment fragment = WoundManagement_BodyMap_CarePlanFragment.newInstance(theResident, bodyPartId, bodyDiagramId, woundDressingDataId, woundDressingDataHolder);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment,true,WoundManagement_BodyMap_CarePlanFragment.TAG);
    }
    @Override
    public void navigateToWoundDressing() {
        // Visibility is reset because an earlier patches assessment may have left the first
        // container hidden.
        content_frame.setVisibility(View.VISIBLE);
        content_frame2.setVisibility(View.GONE);

        WoundManagement_BodyMapFragment fragment = WoundManagement_BodyMapFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment,true,WoundManagement_BodyMapFragment.TAG);
    }
    @Override
    public void navigateToCognitivelyIntact() {
        content_frame.setVisibility(View.VISIBLE);
        content_frame2.setVisibility(View.GONE);

        WoundManagement_CognitivelyIntactFragment fragment = WoundManagement_CognitivelyIntactFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment,true,WoundManagement_CognitivelyIntactFragment.TAG);
    }
    @Override
    public void navigateToCognitivelyImpaired() {
        content_frame.setVisibility(View.VISIBLE);
        content_frame2.setVisibility(View.GONE);

        WoundManagement_CognitivelyImpaired_AssessmentFragment fragment = WoundManagement_CognitivelyImpaired_AssessmentFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment,true,WoundManagement_CognitivelyImpaired_AssessmentFragment.TAG);
    }
    /**
     * Rebuilds the body map from the values read in onCreate, so it follows the same patches or
     * incident-report mode the activity was started with.
     */
    @Override
    public void navigateToBodyMap() {
        content_frame.setVisibility(View.VISIBLE);
        content_frame2.setVisibility(View.GONE);

        WoundManagementBodyMap fragment = WoundManagementBodyMap.newInstance(
                theResident,isFromIncidentReport,
                PatientMedicationID,MedicineName,IncidentReportID);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment,true,WoundManagementBodyMap.TAG);
    }

    @Override
    public void navigateToCognitivelyIntactAssessment(String menuitem, String woundId, CognitivelyIntactDataHolder holderObj,int bodyDiagramId,String patientDcStartDate) {
        content_frame.setVisibility(View.VISIBLE);
        content_frame2.setVisibility(View.GONE);

        WoundManagement_CognitivelyIntact_AssessmentFragment fragment = WoundManagement_CognitivelyIntact_AssessmentFragment.newInstance(theResident, menuitem,woundId, holderObj,bodyDiagramId,patientDcStartDate);
        AppUtils.addFragmentPanel(getSupportFragmentManager(), R.id.content_frame, fragment,true,WoundManagement_CognitivelyIntact_AssessmentFragment.TAG);
    }

    /**
     * Only restores the first container; no fragment is added here.
     */
    @Override
    public void navigateToCognitivelyImpairedAssessment() {
        content_frame.setVisibility(View.VISIBLE);
        content_frame2.setVisibility(View.GONE);
    }

    /**
     * Picks the container from the medication ID passed in and from the activity's own
     * incident-report flag, not from anything in bodyMapGetDC.
     */
    @Override
    public void navigateToBodyMapAssessment(String bodyPart, String preNote, SDMBodyMap.BodyMapGetDC bodyMapGetDC,int preCpid, int bodyId, String selectedDate, ArrayList<SDMBodyMap.PatchesHistoryList> selectedBodyMapList, HashMap<Integer,
            ArrayList<SDMBodyMap.PatchesHistoryList>> patchesList,int patientmedicationID, String medicineName, ArrayList<SDMBodyMap.BodyMapGetDC> bodyMapGetDCArrayList, FragmentManager fragmentManager, int cpValueID) {

        // Patches and incident-report assessments are shown in the second container
        boolean isPatches = patientmedicationID > 0 || isFromIncidentReport;
        // Example: an ID of 5 with no incident flag, or an ID of 0 with the flag true, takes this
        // branch; an ID of 0 with no flag takes the other one.
        if(isPatches) {
            content_frame.setVisibility(View.GONE);
            content_frame2.setVisibility(View.VISIBLE);

            // The true argument tells the assessment it runs in patches mode; the other branch
            // passes false with the same values.
            WoundManagementBodyMap_Assessment fragment = WoundManagementBodyMap_Assessment.newInstance(theResident, bodyPart,
                    preNote, bodyMapGetDC, preCpid, bodyId, selectedDate, true, selectedBodyMapList, patchesList, patientmedicationID, medicineName, bodyMapGetDCArrayList, cpValueID);
            // The patches path uses the second container with addFragmentPanel2, and falls back to
            // the caller's fragment manager only when this activity returns none.
            AppUtils.addFragmentPanel2(getSupportFragmentManager() != null?getSupportFragmentManager():fragmentManager, R.id.content_frame2, fragment, true, WoundManagementBodyMap_Assessment.TAG);

        } else {

            content_frame.setVisibility(View.VISIBLE);
            content_frame2.setVisibility(View.GONE);

            WoundManagementBodyMap_Assessment fragment = WoundManagementBodyMap_Assessment.newInstance(theResident, bodyPart,
                    preNote, bodyMapGetDC, preCpid, bodyId, selectedDate, false, selectedBodyMapList, patchesList, patientmedicationID, medicineName, bodyMapGetDCArrayList, cpValueID);
            AppUtils.addFragmentPanel(getSupportFragmentManager() != null ? getSupportFragmentManager() : fragmentManager, R.id.content_frame, fragment, true, WoundManagementBodyMap_Assessment.TAG);
        }

    }

    /**
     * A true argument shows the first container and hides the second; false does the reverse, so
     * exactly one stays visible.
     */
    public void showLayout(boolean isPatches) {
        content_frame.setVisibility(isPatches?View.VISIBLE:View.GONE);
        content_frame2.setVisibility(isPatches?View.GONE:View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is held in a static field of the body-map fragment, so it is cleared here
        // to stop it from outliving this activity.
        WoundManagementBodyMap.listenerWoundManagement = null;
    }
}
