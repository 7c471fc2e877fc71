package com.garvotia.hopes.cura.view.incidentreport;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestUploadFileByModule;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Informed relatives and authority notifications are sent only after selectedIncidentReportID is
 * non-zero, so they rely on the main report already having an ID.
 */
public class IncidentReportEntryFragment extends MobiFragment
        implements JSONWebServiceInterface, CSpinner.CSpinnerListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
        Dialog_SelectStaffs.Dialog_SelectStaffsListener,
        IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener ,
        IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
        IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener,
        WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener
    {
    String IsInjury, generatedIncidentRefNo;
    int InjuryType;

    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;

    Calendar calIncidentDateTime;

    PhotoChooserContainer theFragmentPhotoChooser;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrPendingInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrDeletedInformedRelatives;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrPendingNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrDeletedNotificationToAuthority;

    private EncyrptedImageLoadHelper _encLoadHelper;
    private PatientProfile theResident;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrPendingReviewComment;

    private ArrayList<SharedDataModal.ImagePickedData> arrPendingImageUpload;
    /**
     * 0 means the report has no ID yet. It is sent as incidentReportID on save, and the relative
     * and authority saves return early while it stays 0.
     */
    private long selectedIncidentReportID = 0;
    CSpinner spinIncidentType, spinIncidentLocation, spinToHospitalTransport, spinBranch, spinInjuryType;
    EditText edtIncidentRefNo, edtIncidentTypeOthers, edtIncidentLocationOthers,  edtIncidentDetail, edtInitialDiagnosis,  edtInvolvedOthers, edtWitnessedOthers, edtImmediateResponse, edtHospitalName;
    RadioButton rdoCarePlanReviewedYes, rdoCarePlanReviewedNo, rdoNotApplicable, rdoConfidentialYes,
            rdoIncidentResultedYes, rdoIncidentResultedNo,

            rdoPersonRequiredMedicalTreatmentYes, rdoPersonRequiredMedicalTreatmentNo, rdoNotApplicableTreatment,
            rdoPersonAdmittedToHospitalYes,
            rdoFamilyInformedYes, rdoFamilyInformedNo, rdoNotApplicableFamilyInformed ,
            rdoFallResultedYes, rdoFallResultedNo;

    CheckBox chkIsInvolvedResident, chkIsInvolvedStaff, chkIsInvolvedOthers;
    CheckBox chkIsWitnessResident, chkIsWitnessedStaff, chkIsWitnessedOthers;
    CheckBox noWitness, notifyCuraKin, chkLinktoDailyReport;
    CheckBox chkHistoryOfFalls,chkCurrentUTI,chkLivingwithDementia,chkMedications,chkLivingWithParkinsons,
            chksensoryDeficit,chkSpendsTimeWithWalking,chkMobilityRisks;
    TextView hdWitnessResidentIDS, hdWitnessStaffIDS, hdInvolvedResidentIDS, hdInvolvedStaffIDS;
    Button btnSave;
    ImageView otherSignImage;
    /**
     * When true, the save sends ActiveStatus "C", which also forces the review status to Closed
     * Case.
     */
    boolean isCloseClase;

    /**
     * When true, the reference number comes from generatedIncidentRefNo instead of the text field,
     * and validation requires it to be non-empty.
     */
    boolean isGenerated = false;

    /**
     * Checks run in a fixed order and only the first failure is shown as a toast. The result is
     * true only when every check passes. A spinner counts as chosen when its isActivated flag is
     * set.
     */
    boolean validateData()
    {
        boolean isSuccess = false;
        try
        {
            if (!spinBranch.isActivated) {
                String strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_branch);
                AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            } else if (!spinIncidentType.isActivated) {
                String strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_incidenttype);
                AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            } else if (!spinIncidentLocation.isActivated) {
                String strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_incidentlocation);
                AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            } else if (isGenerated == true && TextUtils.isEmpty(generatedIncidentRefNo)) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), "Incident Ref No cannot be empty.");
            } else if (chkIsInvolvedResident.isChecked() == false && chkIsInvolvedStaff.isChecked() == false && chkIsInvolvedOthers.isChecked() == false) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), "Please select Person Involve");
            } else if (noWitness.isChecked() == false && chkIsWitnessResident.isChecked() == false && chkIsWitnessedStaff.isChecked() == false && chkIsWitnessedOthers.isChecked() == false) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), "Please select Witness By");
            } else {
                isSuccess = true;
            }
        }
        catch (Exception ex){}
        return isSuccess;
    }

    void saveData()
    {
        // Nothing is built or sent unless validation passes.
        if(!validateData()){ return;}

        SDMIncidentReport.SDMIncidentReportSave saveRequest = new SDMIncidentReport.SDMIncidentReportSave(getActivity());
        saveRequest.incidentReportID = selectedIncidentReportID;
        saveRequest.incidentBranchID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinBranch));
        saveRequest.incidentTypeID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinIncidentType));
        saveRequest.incidentLocationID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinIncidentLocation));
        saveRequest.hospitalModeOfTransportID = CommonFunctions.getLongValue(SpinnerTextValueData.getSelectedValue(spinToHospitalTransport));

        saveRequest.incidentRefNo = CommonFunctions.getEditTextValue(edtIncidentRefNo);

        // A generated number replaces whatever was typed in the field.
        if (isGenerated == true) {
            saveRequest.incidentRefNo = generatedIncidentRefNo;
        }

        // A report with no resident is sent with an empty patient reference.
        if (theResident != null) {
            saveRequest.patientRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        } else {
            saveRequest.patientRefNo = "";
        }
        saveRequest.incidentDateTime = CommonUtils.converClienttoServer(calIncidentDateTime);
        saveRequest.incidentTypeOtherDetail = CommonFunctions.getEditTextValue(edtIncidentTypeOthers);
        saveRequest.incidentLocationOtherDetail = CommonFunctions.getEditTextValue(edtIncidentLocationOthers);


        saveRequest.incidentDetail = CommonFunctions.getEditTextValue(edtIncidentDetail);

        saveRequest.initialDiagnosis = CommonFunctions.getEditTextValue(edtInitialDiagnosis);


        // Reset to empty and "N" first, so unchecked boxes send no IDs even if the hidden ID text
        // views still hold values.
        saveRequest.personInvolvedResidentsList = "";
        saveRequest.personInvolvedStaffsList = "";
        saveRequest.personInvolvedOthersDetail = "";
        saveRequest.isInvolvedResident = "N";
        saveRequest.isInvolvedStaff = "N";
        saveRequest.isInvolvedOthers = "N";
        if(chkIsInvolvedResident.isChecked())
        {
            saveRequest.personInvolvedResidentsList = CommonFunctions.getTextViewValue(hdInvolvedResidentIDS);
            // Drop a trailing comma from the resident ID list
            if(Strings.isEmptyOrWhitespace(saveRequest.personInvolvedResidentsList)== false) {
                // For "12,34," the last character is a comma, which gives "12,34". A lone ","
                // becomes an empty string.
                if (",".equalsIgnoreCase(saveRequest.personInvolvedResidentsList.substring(saveRequest.personInvolvedResidentsList.length() - 1, saveRequest.personInvolvedResidentsList.length()))) {
                    saveRequest.personInvolvedResidentsList = saveRequest.personInvolvedResidentsList.substring(0, saveRequest.personInvolvedResidentsList.length() - 1);
                }
            }
            saveRequest.isInvolvedResident = "Y";
        }
        if(chkIsInvolvedStaff.isChecked())
        {
            saveRequest.personInvolvedStaffsList = CommonFunctions.getTextViewValue(hdInvolvedStaffIDS);
            saveRequest.isInvolvedStaff = "Y";
        }
        if(chkIsInvolvedOthers.isChecked())
        {
            saveRequest.personInvolvedOthersDetail = CommonFunctions.getEditTextValue(edtInvolvedOthers);
            saveRequest.isInvolvedOthers = "Y";
            _encLoadHelper.displayImage( saveRequest.WitnessedByOthersSignatureURL, otherSignImage);
        }

        // Same reset for the witness fields, so an unchecked box sends empty lists and "N".
        saveRequest.witnessedByResidentsList = "";
        saveRequest.witnessedByStaffsList = "";
        saveRequest.witnessedByOthersDetail = "";
        saveRequest.isWitnessedResident = "N";
        saveRequest.isWitnessedStaff = "N";
        saveRequest.isWitnessedOthers = "N";

        if(chkIsWitnessResident.isChecked())
        {
            saveRequest.witnessedByResidentsList = CommonFunctions.getTextViewValue(hdWitnessResidentIDS);
            saveRequest.isWitnessedResident = "Y";
        }
        if(chkIsWitnessedStaff.isChecked())
        {
            saveRequest.witnessedByStaffsList = CommonFunctions.getTextViewValue(hdWitnessStaffIDS);
            saveRequest.isWitnessedStaff = "Y";
        }
        if(chkIsWitnessedOthers.isChecked())
        {
            saveRequest.witnessedByOthersDetail = CommonFunctions.getEditTextValue(edtWitnessedOthers);
            saveRequest.isWitnessedOthers = "Y";
        }

        saveRequest.immediateResponse = CommonFunctions.getEditTextValue(edtImmediateResponse);

        String strYN = "";
        // Later checks overwrite earlier ones, so the result is "Y", "N" or "A", or empty when no
        // radio is checked.
        strYN = rdoCarePlanReviewedYes.isChecked() ? "Y"  : "";
        strYN = rdoCarePlanReviewedNo.isChecked() ? "N" : strYN;
        strYN = rdoNotApplicable.isChecked() ? "A" : strYN;
        saveRequest.hasCarePlanReviewed = strYN;

        strYN = "";

        strYN = rdoPersonRequiredMedicalTreatmentYes.isChecked() ? "Y"  : "";
        strYN = rdoPersonRequiredMedicalTreatmentNo.isChecked() ? "N" : strYN;
        strYN = rdoNotApplicableTreatment.isChecked() ? "A" : strYN;

        saveRequest.hasRequiredMedicalTreatment = strYN;

        // Only Yes counts. Any other state is sent as "N".
        saveRequest.hasAdmittedToHospital = rdoPersonAdmittedToHospitalYes.isChecked() ? "Y" : "N";
        saveRequest.hospitalName = CommonFunctions.getEditTextValue(edtHospitalName);

        strYN = "";

        strYN = rdoFamilyInformedYes.isChecked() ? "Y"  : "";
        strYN = rdoFamilyInformedNo.isChecked() ? "N" : strYN;
        // Same precedence, written in negated form: "A" when not-applicable is checked, otherwise
        // the value so far is kept.
        strYN = !rdoNotApplicableFamilyInformed.isChecked() ? strYN : "A";
        saveRequest.hasFamilyInformed = strYN;

        strYN = "";

        // Only "Y" or "N", or empty when neither is checked. There is no not-applicable option
        // here.
        strYN = rdoFallResultedYes.isChecked() ? "Y"  : "";
        strYN = rdoFallResultedNo.isChecked() ? "N" : strYN;
        saveRequest.IsRequirePostFallMonitoring = strYN;


        // The image list is rebuilt on every save. The pending uploads are set to null, so a
        // missing chooser leaves nothing to upload and earlier picks are not sent again.
        saveRequest.incidentReportImages = new ArrayList<SDMIncidentReport.DataContractIncidentReportFiles>();
        arrPendingImageUpload = null;

        if(theFragmentPhotoChooser != null) {
            arrPendingImageUpload = theFragmentPhotoChooser.getPickedImages(true, true);
            for (int i = 0; i < arrPendingImageUpload.size(); i++) {
                SharedDataModal.ImagePickedData theData = arrPendingImageUpload.get(i);
                SDMIncidentReport.DataContractIncidentReportFiles imageFile = new SDMIncidentReport.DataContractIncidentReportFiles();

                imageFile.FileName = theData.uniqueFileName;
                imageFile.DisplayFileName = theData.displayFileName;
                saveRequest.incidentReportImages.add(imageFile);
            }
        }



        saveRequest.IsConfidential = rdoConfidentialYes.isChecked() ? "Y" : "N";

        // "C" marks a closed case, and "Y" keeps the report active.
        saveRequest.ActiveStatus = isCloseClase == true ? "C" : "Y";


        // Status order: Pending Closure needs at least one pending comment and all of them filled,
        // otherwise Pending Review. For example, 2 of 3 filled gives Pending Review, and 0 of 0
        // also gives Pending Review. arrPendingReviewComment must not be null here.
        int iFillCount = 0;
        int iTotalExpected = arrPendingReviewComment.size();
        for (SDMIncidentReport.DataContractIncidentReportReviewComment theData : arrPendingReviewComment) {
            if(TextUtils.isEmpty(theData.ReviewComment) == false)
            {
                iFillCount++;
            }
        }
        if(iFillCount > 0 && iFillCount == iTotalExpected)
        {
            saveRequest.StatusReviewComment = "Pending Closure";
        }
        else
        {
            saveRequest.StatusReviewComment = "Pending Review";
        }
        // A null reviewer list, or one holding a single blank comment, overrides the above with
        // Pending Assign Reviewer.
        if(arrReviewComment != null)
        {
            if(arrReviewComment.size() == 1 && CommonFunctions.isNullOrEmptyOrWhiteSpace(arrReviewComment.get(0).ReviewComment)) {
                saveRequest.StatusReviewComment = "Pending Assign Reviewer";
            }
        }
        else
        {
            saveRequest.StatusReviewComment = "Pending Assign Reviewer";
        }
        // Closing wins over every review status, because it is checked last.
        if(saveRequest.ActiveStatus.equalsIgnoreCase("C")) {
            saveRequest.StatusReviewComment = "Closed Case";
        }

        // IsInjury and InjuryType are fields. If neither radio is checked, the values from the
        // previous save are sent again, or null and 0 on the first save.
        if(rdoIncidentResultedYes.isChecked() == true)
        {
            IsInjury = "Y";
            InjuryType = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinInjuryType));
        }
        else if(rdoIncidentResultedNo.isChecked() == true)
        {
            IsInjury = "N";
            InjuryType = 0;
        }
        saveRequest.IsInjury = IsInjury;
        saveRequest.InjuryType = InjuryType;

        //checklist

        String IsHistoryOfFall, IsCurrentUTI,
                IsLivingWithDementia, IsMedications, IsLivingWithParkinsons, IsSensory, IsWalking,
                IsMobitlyRisk;

        IsHistoryOfFall = chkHistoryOfFalls.isChecked() == true ? "Y" : "N";
        IsCurrentUTI = chkCurrentUTI.isChecked() == true ? "Y" : "N";
        IsLivingWithDementia = chkLivingwithDementia.isChecked() == true ? "Y" : "N";
        IsMedications = chkMedications.isChecked() == true ? "Y" : "N";
        IsLivingWithParkinsons = chkLivingWithParkinsons.isChecked() == true ? "Y" : "N";
        IsSensory = chksensoryDeficit.isChecked() == true ? "Y" : "N";
        IsWalking = chkSpendsTimeWithWalking.isChecked() == true ? "Y" : "N";
        IsMobitlyRisk = chkMobilityRisks.isChecked() == true ? "Y" : "N";

        saveRequest.IsHistoryOfFall = IsHistoryOfFall;
        saveRequest.IsCurrentUTI = IsCurrentUTI;
        saveRequest.IsLivingWithDementia = IsLivingWithDementia;
        saveRequest.IsMedications = IsMedications;
        saveRequest.IsLivingWithParkinsons = IsLivingWithParkinsons;
        saveRequest.IsSensory = IsSensory;
        saveRequest.IsWalking = IsWalking;
        saveRequest.IsMobitlyRisk = IsMobitlyRisk;

        saveRequest.IsNoWitness = noWitness.isChecked() == true ? "Y" : "N";
        saveRequest.IsNotifyCuraKin = notifyCuraKin.isChecked() == true ? "Y" : "N";
        saveRequest.IsLinkDailyReport = chkLinktoDailyReport.isChecked() == true ? "Y" : "N";

        // Comments for kin are passed through from the loaded detail. The request gets an empty
        // list when there are none.
        saveRequest.CommentsForKins = new ArrayList<>();
        if(incidentReportDetailData != null)
        {
            if (incidentReportDetailData.CommentsForKins != null && incidentReportDetailData.CommentsForKins.size() > 0) {
                saveRequest.CommentsForKins = incidentReportDetailData.CommentsForKins;
            }
        }

        // Disabled before the request goes out, so a second tap cannot send a duplicate save while
        // this one is pending.
        btnSave.setEnabled(false);

        showProgressIndicator();
        JSONWebService.doSaveIncidentReport(169, this, saveRequest);
    }


    /**
     * Sends one upload request per picked image, keyed by the current selectedIncidentReportID.
     * The list is set to null afterwards, so a repeat call returns at once.
     */
    void uploadIncidentReportImage()
    {
        if(arrPendingImageUpload == null){return;}
        // Stays empty when no resident is set.
        String strRegNo = "";
        if(theResident != null) {
            strRegNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        }
        for(int i=0;i< arrPendingImageUpload.size();i++)
        {
            SharedDataModal.ImagePickedData theData= arrPendingImageUpload.get(i);
            String strUniqueTransactionKey =  CommonFunctions.convertToString(selectedIncidentReportID);
            WebService.doUploadFileByModule(50, this, new RequestUploadFileByModule(getActivity(),strRegNo, "INCIDENTREPORT", strUniqueTransactionKey, theData.uniqueFileName, theData.imageInByte));
        }
        arrPendingImageUpload = null;
    }
    /**
     * When no report ID exists yet, this returns before clearing, so pending relatives stay queued
     * for a later call.
     */
    synchronized void saveInformedRelativesData()
    {
        if(this.selectedIncidentReportID == 0){return;}
        if(arrPendingInformedRelatives == null){return;}

        // Deleted client IDs are joined as a comma-terminated list such as "3,7,". Each pending ID
        // gets a trailing comma before the lookup.
        String strDeletedIDS = "";
        if(arrDeletedInformedRelatives != null)
        {
            StringBuilder strTempIDS = new StringBuilder();
            for(SDMIncidentReport.DataContractIncidentReportInformedRelatives theData : arrDeletedInformedRelatives)
            {
                strTempIDS.append(CommonFunctions.convertToString(theData.ClientID) + ",");
            }
            strDeletedIDS = strTempIDS.toString();
        }
        for(SDMIncidentReport.DataContractIncidentReportInformedRelatives theData : arrPendingInformedRelatives )
        {
            // Skip entries that were deleted before saving
            if(!CommonFunctions.ifStringContains(strDeletedIDS, CommonFunctions.convertToString(theData.ClientID) + ","))
            {
                SDMIncidentReport.SDMIncidentReportSaveInformedRelatives saveRequest = new SDMIncidentReport.SDMIncidentReportSaveInformedRelatives(getActivity());
                saveRequest.patientRefNo = CommonFunctions.convertToString(theData.InformedResidentRefNo);
                saveRequest.incidentReportID = CommonFunctions.getLongValue(this.selectedIncidentReportID);
                saveRequest.informedDateTime = CommonFunctions.convertToString(theData.InformedDateTime);
                saveRequest.informedToFamilyID = CommonFunctions.convertToString(theData.InformedRelativeDetailID);
                saveRequest.patientFamilyDetailID = CommonFunctions.convertToString(theData.InformedResidentRelativeID);
                // The progress indicator is shown once for each request sent.
                showProgressIndicator();
                JSONWebService.doSaveIncidentReportInformedRelatives(170, this, saveRequest);
            }
        }
        // Only the pending list is cleared. The deleted list is kept.
        arrPendingInformedRelatives.clear();
    }

    /**
     * Same flow as the informed relatives: nothing is sent or cleared until a report ID exists,
     * and deleted client IDs are skipped.
     */
    synchronized void saveAuthorityNotificationData()
    {
        if(this.selectedIncidentReportID == 0){return;}
        if(arrPendingNotificationToAuthority == null){return;}

        String strDeletedIDS = "";
        if(arrDeletedNotificationToAuthority != null)
        {
            StringBuilder strTempIDS = new StringBuilder();
            for(SDMIncidentReport.DataContractIncidentReportAuthorityNotification theData : arrDeletedNotificationToAuthority)
            {
                strTempIDS.append(CommonFunctions.convertToString(theData.ClientID) + ",");
            }
            strDeletedIDS = strTempIDS.toString();
        }
         for(SDMIncidentReport.DataContractIncidentReportAuthorityNotification theData : arrPendingNotificationToAuthority )
        {
            // Skip entries that were deleted before saving
            if(!CommonFunctions.ifStringContains(strDeletedIDS, CommonFunctions.convertToString(theData.ClientID) + ","))
             {
                 SDMIncidentReport.SDMIncidentReportSaveNofityAuthority saveRequest = new SDMIncidentReport.SDMIncidentReportSaveNofityAuthority(getActivity());
                 saveRequest.incidentReportID = CommonFunctions.getLongValue(this.selectedIncidentReportID);
                 saveRequest.notificationToAuthorityID = CommonFunctions.convertToString(theData.NotificationToAuthorityID);
                 saveRequest.notificationToAuthorityDateTime = CommonFunctions.convertToString(theData.NotificationToAuthorityDateTime);
                 saveRequest.relevantAuthorityID = CommonFunctions.convertToString(theData.NotificationToAuthorityID);
                 saveRequest.notificationToAuthorityReferenceNo = CommonFunctions.convertToString(theData.AuthorityReferenceNo);
                 showProgressIndicator();
                 JSONWebService.doSaveIncidentReportNotifyAuthority(171, this, saveRequest);
             }
        }
        // Cleared after every request has been dispatched, so a second call sends nothing new.
        arrPendingNotificationToAuthority.clear();
    }


}
