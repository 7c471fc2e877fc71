package com.garvotia.hopes.cura.view.incidentreport;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CustomDataEncryptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer;
import com.garvotia.hopes.cura.model.request.SDMUserBranches;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Incident report entry screen: toggles the visibility of its sections, handles spinner
 * and date picker callbacks, and processes web service responses for branches, residents,
 * incident report details, saves and close-case access rights.
 */
public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface,
        CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
        Dialog_SelectStaffs.Dialog_SelectStaffsListener, IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
        IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
        IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener,
        WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener {

    public String IsNotifyCuraKin;
    EditText edtIncidentRefNo, edtIncidentDateTime, edtIncidentLocationOthers, edtIncidentTypeOthers, edtWitnessedOthers;
    String ReviewCommentDateTime;
    TextView lblNewEntryReviewDateTime;
    CheckBox chkIsWitnessedOthers;
    CSpinner spinIncidentType, spinIncidentLocation, spinToHospitalTransport;

    RadioButton rdoPersonRequiredMedicalTreatmentYes, rdoPersonAdmittedToHospitalYes, rdoCarePlanReviewedYes, rdoBodyMapYes, rdoFamilyInformedYes;
    LinearLayout lltAdmittedToHospital, lltAdmittedDetail, lltFamilyInformedList, lltLinkToFall;
    TextView lnkIncidentCarePlan, lnkBodyMap;
    private ArrayList<SpinnerTextValueData> arrIncidentTypeTextValue;
    private ArrayList<SpinnerTextValueData> arrIncidentLocationTextValue;
    View rootView;
    private IncidentReportInformedRelativeAdapter informToFamilyAdapter;


    private ArrayList<SDMUserBranches.DataContractBranch> arrBranchList;
    private ArrayList<PatientProfile> arrAllResidents;

    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;
    AlertDialog alertDialog;

    Calendar calIncidentDateTime;
    CSpinner spinBranch;
    boolean isCloseClase, IsGeneralCarePlan;
    String MenuCode, CarePlanName;
    int CarePlanID;
    Button btnSave;
    String cacheOtherFilter;

    boolean isGenerated;
    String generatedIncidentRefNo;
    private boolean dependend_isUserLoaded, isIncidentReportServiceLoading;
    private PatientProfile theResident;
    private IncidentReportReviewCommentsAdapter reviewCommentsAdapter;
    private IncidentReportAuthorityNotificationAdapter authorityNotificationAdapter;

    CSpinner spinInjuryType;

    /**
     * INVISIBLE keeps the field's space in the layout, unlike the GONE used by the other toggles.
     */
    void toggleOtherWitness() {
        int visibility = View.INVISIBLE;
        if (chkIsWitnessedOthers.isChecked()) {
            visibility = View.VISIBLE;
        }
        edtWitnessedOthers.setVisibility(visibility);
    }

    void toggleTreatmentRequired() {
        if (rdoPersonRequiredMedicalTreatmentYes.isChecked()) {
            lltAdmittedToHospital.setVisibility(View.VISIBLE);
        } else {
            lltAdmittedToHospital.setVisibility(View.GONE);
        }
    }

    void toggleAdmittedToHospital() {
        if (rdoPersonAdmittedToHospitalYes.isChecked()) {
            lltAdmittedDetail.setVisibility(View.VISIBLE);
        } else {
            lltAdmittedDetail.setVisibility(View.GONE);
        }
    }

    void toggleCarePlanReviewed() {
        if (rdoCarePlanReviewedYes.isChecked()) {
            lnkIncidentCarePlan.setVisibility(View.VISIBLE);
        } else {
            lnkIncidentCarePlan.setVisibility(View.GONE);
        }
    }

    void toggleBodyMap() {
        if (rdoBodyMapYes.isChecked()) {
            lnkBodyMap.setVisibility(View.VISIBLE);
        } else {
            lnkBodyMap.setVisibility(View.GONE);
        }
    }

    void toggleFamilyInformed() {
        if (rdoFamilyInformedYes.isChecked()) {
            lltFamilyInformedList.setVisibility(View.VISIBLE);
        } else {
            lltFamilyInformedList.setVisibility(View.GONE);
        }
    }


    void showAlertDialog() {
        // An edited report already carries its reference number, so the missing-mapping warning is
        // suppressed.
        if(isEditMode){
            return;
        }
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(getContext())
                    .setTitle("Incident Ref No")
                    .setMessage("Workflow Mapping Not Available for this Branch or Incident Type.\n Please update Workflow Mapping on Cura Web.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // OK clears the reference field, so no partial or stale number stays
                            // on screen.
                            edtIncidentRefNo.setText("");
                            dialog.dismiss();
                        }
                    }).create();
        }
        // The dialog is built once and reused. Dismissing before showing lets repeated calls
        // re-show the same instance instead of creating another.
        alertDialog.dismiss();
        alertDialog.show();
    }

    void toggleIncidentType() {
        // Ignore selection events until the spinner has been activated and bound. Otherwise the
        // lookup would run against an empty list.
        if (!spinIncidentType.isActivated) {
            return;
        }
        // This is set even when no mapping is found for the selected type.
        isGenerated = true;

        String selectedIncidentType = SpinnerTextValueData.getSelectedText(spinIncidentType, arrIncidentTypeTextValue);

        // This is an exact, case-sensitive match on "Falls". "Others" below goes through
        // CommonFunctions.ifStringsSame instead.
        if (selectedIncidentType.equals("Falls")) {
            lltLinkToFall.setVisibility(View.VISIBLE);
        } else {
            lltLinkToFall.setVisibility(View.GONE);
        }
        // A missing or non-positive branch becomes -1, so it can only match a workflow mapping
        // whose Branch is -1.
        int branch = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        if (branch <= 0) {
            branch = -1;
        }
        if (CommonFunctions.ifStringsSame(selectedIncidentType, "Others")) {
            edtIncidentTypeOthers.setVisibility(View.VISIBLE);
        } else {
            edtIncidentTypeOthers.setVisibility(View.GONE);
        }
        // Clear the previous type's number first, so a failed lookup never leaves a stale
        // reference number behind.
        this.generatedIncidentRefNo = "";
        edtIncidentRefNo.setText("");

        // The first mapping with the same branch and the same incident type (case-insensitive)
        // decides. The loop stops there even when that mapping has no prefix or running number.
        if (WorkFlowmappingList != null) {
            for (SDMIncidentReport.WorkFlowMapping workFlowMapping : WorkFlowmappingList) {
                if (branch == workFlowMapping.Branch) {
                    if (selectedIncidentType.equalsIgnoreCase(workFlowMapping.MappingTo)) {
                        if (!TextUtils.isEmpty(workFlowMapping.Prefix) && !TextUtils.isEmpty(workFlowMapping.RunningNumber)) {
                            if (alertDialog != null) {
                                alertDialog.dismiss();
                            }
                            // The reference number is the prefix and running number joined with no
                            // separator, e.g. prefix "IR" and running number "0005" give "IR0005".
                            generatedIncidentRefNo = workFlowMapping.Prefix + workFlowMapping.RunningNumber;
                            edtIncidentRefNo.setText(generatedIncidentRefNo);
                        } else {
                            showAlertDialog();
                        }
                        break;
                    }
                }
            }

            // This also covers the case where no mapping matched at all, because the field was
            // cleared before the loop.
            if (Strings.isEmptyOrWhitespace(generatedIncidentRefNo)) {
                showAlertDialog();
            }

            // An existing report keeps its stored reference number over any generated one.
            if (incidentReportDetailData != null) {
                edtIncidentRefNo.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentRefNo));
            }
        } else {
            // With no mapping list, only offline mode gets the placeholder "A001". Online, the
            // field stays empty.
            if(!NetworkHelper.HasAppInOnlineMode){
                this.generatedIncidentRefNo = "A" + "001";
                edtIncidentRefNo.setText("A001");
            }
        }

    }

    void toggleIncidentLocation() {
        if (!spinIncidentLocation.isActivated) {
            return;
        }
        String selectedIncidentType = SpinnerTextValueData.getSelectedText(spinIncidentLocation, arrIncidentLocationTextValue);

        if (CommonFunctions.ifStringsSame(selectedIncidentType, "Others")) {
            edtIncidentLocationOthers.setVisibility(View.VISIBLE);
        } else {
            edtIncidentLocationOthers.setVisibility(View.GONE);
        }
    }

    private void goToAssessmentCarePlan(PatientProfile theSelectedResident) {

        // MenuCode must be non-null here, because equals is called on it before the emptiness
        // check. Only non-general care plans with a name and a non-zero ID navigate.
        if (MenuCode.equals("MN_INCIDENT_REPORT") && !Strings.isEmptyOrWhitespace(CarePlanName) && !Strings.isEmptyOrWhitespace(MenuCode) && CarePlanID != 0 && IsGeneralCarePlan == false) {
            try {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")) {
                    // The target is passed through static fields, so they are set before
                    // onMenuSelected is called.
                    MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP";
                    MobiFragmentActivity.EXTRA_ARGUMENT2 = MenuCode;
                    MobiFragmentActivity.EXTRA_ARGUMENT3 = CarePlanID + "";
                    if (getActivity() instanceof MobiFragmentActivity) {
                        ((MobiFragmentActivity) getActivity()).onMenuSelected(MenuResidentActivity.DYNAMIC_CARE_PLAN, theSelectedResident);
                    }
                } else {
                    String resourceMessage = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", resourceMessage, "", "OK", false);
                }
            } catch (Exception ex) {

            }
        }
    }

    void goToCarePlan(PatientProfile theSelectedResident) {
        // The global selected resident is switched before the permission check. If permission is
        // denied, it is put back to this screen's resident.
        MobiApplication.theSelectedResident = theSelectedResident;
        MobiFragmentActivity.selectedResident = theSelectedResident;
        if (PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")) {
            ((MobiFragmentActivity) getActivity()).onMenuSelected("Care Plan", theSelectedResident,"MN_INCIDENT_REPORT",CommonFunctions.convertToString(selectedIncidentReportID));
        } else {
            Toast.makeText(getContext(), "You don't have permission to view CARE PLAN", Toast.LENGTH_SHORT).show();
            MobiApplication.theSelectedResident = theResident;
            MobiFragmentActivity.selectedResident = theResident;
        }
    }


    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String jsonResponse, int actionType) {
        // Responses that arrive after the fragment is detached are dropped, since getContext and
        // getActivity would not be usable.
        if (!isAdded()) {
            return;
        }
        // 376: branch list
        if (actionType != 376) {
            hideProgressIndicator();
        }
        if (jsonResponse != null) {
            if (responseStatus != null && responseStatus.isSuccess()) {
                if (actionType == 376) {
                    Gson gson = new Gson();
                    SDMUserBranches.SDMBranchesGet.ParserGetTemplate theResponse = gson.fromJson(jsonResponse, SDMUserBranches.SDMBranchesGet.ParserGetTemplate.class);

                    if (theResponse != null && theResponse.Result != null) {
                        arrBranchList = theResponse.Result;
                        bindBranch();

                        // Only a parsed response with a non-null Result is cached.
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponse, actionType, "", true);
                    }
                } else if (actionType == 175) {
                    // 175: resident profiles
                    Gson gson = new Gson();
                    SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate theResponse = gson.fromJson(jsonResponse, SDMResidentDetailsContainer.SDMResidentProfileListGet.ParserGetTemplate.class);
                    if (theResponse != null && theResponse.Result != null) {
                        ArrayList<SDMResidentDetailsContainer.DataContractResidentProfile> resultEncrypt = CustomDataEncryptionHelper.GetEncrypted(theResponse.Result,true);
                        // If conversion fails, dependend_isUserLoaded stays false and the detail
                        // load is not started.
                        if (resultEncrypt == null) return;
                        HelperClassConvert helperClassConvert = new HelperClassConvert();
                        arrAllResidents = helperClassConvert.GetConverted(resultEncrypt);
                        // The loaded flag is set before loadIncidentReportDetail runs, so that
                        // load sees the residents as available.
                        dependend_isUserLoaded = true;
                        loadIncidentReportDetail(NetworkHelper.HasAppInOnlineMode);
                        bindDataSourceRelatedResidents();
                        try {
                            // Only fresh network responses with a filter are written to the cache.
                            // Responses served from the cache are not re-saved.
                            if (!responseStatus.IsLocalCache && !CommonFunctions.isNullOrEmpty(cacheOtherFilter)) {
                                WebServiceCacheHelper.saveCachedJsonResponse(actionType, "", SharedPreferenceUtils.getUserDetails(getActivity()).getUserId(), cacheOtherFilter, jsonResponse, 10);
                            }
                        } catch (Exception ex) {
                        }
                    }
                } else if (actionType == 168) {
                    // 168: incident report detail
                    btnSave.setEnabled(true);
                    Gson gson = new Gson();
                    SDMIncidentReport.SDMIncidentReportDetailGet.ParserGetTemplate theResponse = gson.fromJson(jsonResponse, SDMIncidentReport.SDMIncidentReportDetailGet.ParserGetTemplate.class);
                    if (theResponse != null && theResponse.Result != null) {
                        // Exactly one record is bound. Zero or several records only make the root
                        // view visible, without binding.
                        if (theResponse.Result.size() == 1) {
                            incidentReportDetailData = theResponse.Result.get(0);
                            if (incidentReportDetailData != null) {
                                this.IsNotifyCuraKin = incidentReportDetailData.IsNotifyCuraKin;
                            }
                            reBindIncidentReportDetail();
                            String filterCriteria = null;
                            WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponse, actionType, filterCriteria, CommonFunctions.convertToString(selectedIncidentReportID), false);
                        } else {
                            rootView.setVisibility(View.VISIBLE);
                        }
                    }
                    // Cleared on every successful detail response, whether or not a record was
                    // bound.
                    isIncidentReportServiceLoading = false;
                } else if (actionType == 169) {
                    // 169: incident report saved
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong theResponse = gson.fromJson(jsonResponse, ResponseModel.SaveRecordReturnsLong.class);
                    // A positive Result is the saved report's ID. Anything else re-enables Save so
                    // the user can retry.
                    if (theResponse != null && theResponse.Result > 0) {
                        this.selectedIncidentReportID = theResponse.Result;
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        loadIncidentReportDetail(true);
                        saveDetailData();
                        hideRemoveWitnessResidentLayout();
                        hideRemoveWitnessStaffLayout();
                        // Any list fragment under the same parent manager is refreshed so that it
                        // shows the saved report.
                        if(getParentFragmentManager()!=null && getParentFragmentManager().getFragments()!=null) {
                            for (Fragment fragment : getParentFragmentManager().getFragments()) {
                                if (fragment instanceof IncidentReportListFragment) {
                                    ((IncidentReportListFragment) fragment).refreshMenuClicked();
                                }
                            }
                        }
                        // From here on the screen is in edit mode, so later type changes no longer
                        // show the missing-mapping warning.
                        isEditMode = true;
                    }else{
                        btnSave.setEnabled(true);
                    }
                } else if (actionType == 170 || actionType == 171 || actionType == 172 || actionType == 173
                        || actionType == 612 || actionType == 174) {
                    // Deletes and similar updates: reload the detail
                    if (actionType == 172 || actionType == 612) {
                        hideReviewSection();
                    }
                    loadIncidentReportDetail(true);
                } else if (actionType == 529) {
                    // 529: access rights for closing the case
                    Gson gson = new Gson();
                    SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase.ParserGetTemplate theResponse = gson.fromJson(jsonResponse, SDMIncidentReport.SDMIncidentReportGetFormAccessRightsForCloseCase.ParserGetTemplate.class);
                    if(theResponse != null && theResponse.Result!=null){
                        String filterCriteria = null;
                        WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonResponse, actionType, filterCriteria, "", false);
                        ArrayList<SDMIncidentReport.FormAccessRightsForCloseCaseList> arrAccessRights = theResponse.Result.FormAccessRightsForCloseCaseList;
                        String strUserId = SharedPreferenceUtils.getUserDetails(getContext()).getUserId();
                        // A missing or non-numeric user ID stays -1, so it can only match a
                        // StaffID of -1.
                        int userId = -1;
                        try{
                            if(!TextUtils.isEmpty(strUserId)){
                                userId = Integer.valueOf(strUserId);
                            }
                        }catch (NumberFormatException e){}

                        int canClose = 0;
                        // A null access list leaves canClose at 0, which shows the not-authorized
                        // message.
                        if(theResponse.Result.FormAccessRightsForCloseCaseList!=null){
                            for(SDMIncidentReport.FormAccessRightsForCloseCaseList access : arrAccessRights){
                                if(access.StaffID == userId ){
                                    canClose = 1;
                                    break;
                                }
                            }
                        }
                        if(canClose == 0 ){
                            new AlertDialog.Builder(getContext())
                                    .setMessage("User is not authorized to Close this incident report.")
                                    .setCancelable(false)
                                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {}
                                    }).show();
                        }
                        else {
                            // The close flag is set before saveData, so that save is made as a
                            // close.
                            this.isCloseClase = true;
                            saveData();
                        }

                    }
                }

            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int actionType, MobiException ex) {
        // On error only the progress indicator is cleared. Loading flags and the Save button keep
        // their current state.
        hideProgressIndicator();
        Log.d("test", "error");
    }

    @Override
    public void onCSpinnerActivated(CSpinner cspinner) {
        if (cspinner == spinIncidentLocation) {
            bindIncidentLocation();
        } else if (cspinner == spinIncidentType) {
            bindIncidentType();
        } else if (cspinner == spinToHospitalTransport) {
            bindModeOfTransport();
        } else if (cspinner == spinBranch) {
            bindBranch();
        } else if (cspinner == spinInjuryType) {
            bindInjuryType();
        }

    }

    @Override
    public void onDateTimePicker1SetAction(Calendar calendar, String setActionTag) {
        // Tags are compared case-insensitively but must otherwise match the tag used when the
        // picker was opened, spelling included.
        if (setActionTag.equalsIgnoreCase("ACTIION_INCIDENT_DATETIME")) {
            calIncidentDateTime = calendar;
            edtIncidentDateTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
        } else if (setActionTag.equalsIgnoreCase("ENTRY_INFORMEDTORELATIVE_DATETIME")) {
            // If the adapter is not bound yet, the picked time is dropped.
            if(informToFamilyAdapter != null)
            informToFamilyAdapter.informedToFamilyDateTimePicked(calendar);
        } else if (setActionTag.equalsIgnoreCase("ENTRY_NOTIFYAUTHORITY_DATETIME")) {
            if(authorityNotificationAdapter != null)
                authorityNotificationAdapter.notifiedToAuthorityDateTimePicked(calendar);
        } else if (setActionTag.equalsIgnoreCase("ENTRY_REVIEWCOMMENT_DATETIME")) {
            if(reviewCommentsAdapter != null)
                reviewCommentsAdapter.reviewCommentDateTimePicked(calendar);
            // The review time is kept in server format and shown after conversion back to the
            // client format.
            ReviewCommentDateTime = CommonUtils.converClienttoServer(calendar);
            lblNewEntryReviewDateTime.setText(CommonUtils.convertServerDateTimeStringToClientString(ReviewCommentDateTime));
        }
    }


    private long selectedIncidentReportID;

    private boolean isEditMode;

    ArrayList<SDMIncidentReport.WorkFlowMapping> WorkFlowmappingList;
}
