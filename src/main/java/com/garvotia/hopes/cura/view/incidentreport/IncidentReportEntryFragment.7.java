package com.garvotia.hopes.cura.view.incidentreport;

import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.request.SDMIncidentReport;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Screen for entering or viewing one incident report. It fills its views from a loaded detail
 * record and acts as the listener for its spinners, pickers, selection dialogs and list adapters.
 */
public class IncidentReportEntryFragment extends MobiFragment
        implements JSONWebServiceInterface, CSpinner.CSpinnerListener,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        Dialog_SelectResidents.Dialog_SelectResidentsListener,
        Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener,
        Dialog_SelectStaffs.Dialog_SelectStaffsListener,
        IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener,
        IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
        IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener,
        WebServiceInterface,
        Dialog_DocumentChooser.Dialog_DocumentChooserListener
{
    /**
     * The loaded report. While it is null, rebinding only makes the root view visible and leaves
     * every field as it is.
     */
    private SDMIncidentReport.DataContractIncidentReportDetailData incidentReportDetailData;

    View rootView;
    EditText edtIncidentRefNo;
    TextView createdBy, lastUpdatedBy;
    LinearLayout updatedByLayout, witnessLayout;
    RadioButton rdoConfidentialYes;
    RadioButton rdoConfidentialNo;
    CSpinner spinBranch;
    EditText edtIncidentDateTime;
    /**
     * Set from the server date string on rebind. The date field shows it in the user's date-time
     * format.
     */
    Calendar calIncidentDateTime;

    CSpinner spinIncidentType;
    EditText edtIncidentTypeOthers;
    CSpinner spinIncidentLocation;
    EditText edtIncidentLocationOthers;
    CSpinner spinToHospitalTransport;

    EditText edtIncidentDetail;

    EditText edtInitialDiagnosis;

    CheckBox chkIsInvolvedResident;
    CheckBox chkIsInvolvedStaff;
    CheckBox chkIsInvolvedOthers;
    TextView hdInvolvedResidentIDS;
    TextView lblInvolvedResidentDetail;
    TextView hdInvolvedStaffIDS;
    TextView lblInvolvedStaffDetail;
    EditText edtInvolvedOthers;

    CheckBox chkIsWitnessResident;
    CheckBox chkIsWitnessedStaff;
    CheckBox chkIsWitnessedOthers;
    TextView hdWitnessResidentIDS;
    TextView lblWitnessResidentDetail;
    TextView hdWitnessStaffIDS;
    TextView lblWitnessedStaffDetail;
    EditText edtWitnessedOthers;
    ImageView otherSignImage;
    CheckBox chkHistoryOfFalls, chkCurrentUTI;
    CheckBox chkLivingwithDementia, chkMedications, chkLivingWithParkinsons, chksensoryDeficit, chkSpendsTimeWithWalking, chkMobilityRisks, notifyCuraKin, noWitness;

    PhotoChooserContainer theFragmentPhotoChooser;

    // reference numbers and names of the involved residents
    ArrayList<String> personInvolveRefNos;
    ArrayList<String> personInvolveNames;

    EditText edtImmediateResponse;
    EditText edtHospitalName;

    RadioGroup rdgCarePlanReviewed;

    RadioButton rdoCarePlanReviewedYes;
    RadioButton rdoCarePlanReviewedNo;
    RadioButton rdoNotApplicable;

    RadioGroup rdgPersonRequiredMedicalTreatment;
    RadioButton rdoPersonRequiredMedicalTreatmentYes;
    RadioButton rdoPersonRequiredMedicalTreatmentNo;
    RadioButton rdoNotApplicableTreatment;

    RadioGroup rdgPersonAdmittedToHospital;
    RadioButton rdoPersonAdmittedToHospitalYes;
    RadioButton rdoPersonAdmittedToHospitalNo;

    RadioGroup rdgFamilyInformed;
    RadioButton rdoFamilyInformedYes;
    RadioButton rdoFamilyInformedNo;
    RadioButton rdoNotApplicableFamilyInformed;

    RadioGroup rdg24hr;
    RadioButton rdoFallResultedYes,rdoFallResultedNo;

    RadioGroup rdgIncidentResulted;
    RadioButton rdoIncidentResultedYes, rdoIncidentResultedNo;

    private boolean isEditMode;
    String IsInjury;
    int InjuryType;
    public String IsNotifyCuraKin, AuthorizedForNotifyToKin;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrInformedRelatives;
    /**
     * Start empty on each rebind, so removals are counted against the report as loaded.
     */
    private ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives> arrDeletedInformedRelatives;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrNotificationToAuthority;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification> arrDeletedNotificationToAuthority;

    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrReviewComment;
    private ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment> arrDeletedReviewComment;
    LinearLayout witnessResidentLayout, witnessStaffLayout;

    private EncyrptedImageLoadHelper _encLoadHelper;
    CryptLib cryptLib;

    // Fills the screen from the loaded incident report detail.
    void reBindIncidentReportDetail() {
        // With no report loaded there is nothing to bind, so the screen stays as it is, only
        // visible.
        if (this.incidentReportDetailData == null) {
            rootView.setVisibility(View.VISIBLE);
            return;
        }
        // An unauthorized user gets the content hidden and a dialog that cannot be cancelled. OK
        // leaves via back press. The early return means no report values ever reach the views.
        if (!isLoginUserIsAuthroized()) {
            rootView.setVisibility(View.INVISIBLE);
            new AlertDialog.Builder(getContext())
                    .setTitle("Confidential")
                    .setMessage("User is not authorized to view this incident report.")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            getActivity().onBackPressed();
                        }
                    }).show();
            return;
        }
        rootView.setVisibility(View.VISIBLE);
        rootView.invalidate();
        // Both radio buttons are set so the pair always matches the stored flag, whatever was
        // checked before.
        if (CommonFunctions.isTrue(incidentReportDetailData.IsConfidential)) {
            rdoConfidentialYes.setChecked(true);
            rdoConfidentialNo.setChecked(false);
        } else {
            rdoConfidentialYes.setChecked(false);
            rdoConfidentialNo.setChecked(true);
        }
        edtIncidentRefNo.setText(CommonFunctions.convertToString(incidentReportDetailData.IncidentRefNo));
        calIncidentDateTime = CommonUtils.convertServerDateTimeStringToCalendar(incidentReportDetailData.IncidentDateTime);

        edtIncidentDateTime.setText(CommonUtils.getFormattedDate(calIncidentDateTime, CommonFunctions.getUserDateTimeFormat()));

        updatedByLayout.setVisibility(View.VISIBLE);
        createdBy.setText(getChangedByString(incidentReportDetailData.CreatedBy, incidentReportDetailData.CreatedDate));
        lastUpdatedBy.setText(getChangedByString(incidentReportDetailData.UpdatedBy, incidentReportDetailData.UpdatedDate));

        // Only an exact "Y" counts as no witness. It also hides the whole witness section.
        if ("Y".equals(incidentReportDetailData.IsNoWitness)){
            noWitness.setChecked(true);
            witnessLayout.setVisibility(View.GONE);
        } else{
            noWitness.setChecked(false);
            witnessLayout.setVisibility(View.VISIBLE);
        }
        // A spinner is activated, filled and given its stored value only when the ID is above
        // zero. With zero or less it keeps its current state.
        if (incidentReportDetailData.BranchID > 0) {
            spinBranch.isActivated = true;
            bindBranch();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinBranch, CommonFunctions.convertToString(this.incidentReportDetailData.BranchID));
        }

        if (incidentReportDetailData.IncidentTypeID > 0) {
            spinIncidentType.isActivated = true;
            bindIncidentType();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinIncidentType, CommonFunctions.convertToString(this.incidentReportDetailData.IncidentTypeID));
        }
        if (incidentReportDetailData.IncidentLocationID > 0) {
            spinIncidentLocation.isActivated = true;
            bindIncidentLocation();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinIncidentLocation, CommonFunctions.convertToString(this.incidentReportDetailData.IncidentLocationID));
        }
        if (incidentReportDetailData.HospitalModeOfTransportID > 0) {
            spinToHospitalTransport.isActivated = true;
            bindModeOfTransport();
            CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinToHospitalTransport, CommonFunctions.convertToString(this.incidentReportDetailData.HospitalModeOfTransportID));
        }

        edtIncidentTypeOthers.setText(CommonFunctions.convertToString(this.incidentReportDetailData.IncidentTypeOtherDetail));
        edtIncidentLocationOthers.setText(CommonFunctions.convertToString(this.incidentReportDetailData.IncidentLocationOtherDetail));

        edtIncidentDetail.setText(CommonFunctions.convertToString(this.incidentReportDetailData.IncidentDetail));
        edtInitialDiagnosis.setText(CommonFunctions.convertToString(incidentReportDetailData.InitialDiagnosis));



        // Ticks are cleared first, so rebinding never keeps a tick that the current report does
        // not have.
        chkIsInvolvedResident.setChecked(false);
        chkIsInvolvedStaff.setChecked(false);
        chkIsInvolvedOthers.setChecked(false);

        String strPersonInvolvedIsResident = CommonFunctions.convertToString(this.incidentReportDetailData.PersonInvolvedIsResident);
        String strPersonInvolvedIsStaff = CommonFunctions.convertToString(this.incidentReportDetailData.PersonInvolvedIsStaff);
        String strPersonInvolvedIsOther = CommonFunctions.convertToString(this.incidentReportDetailData.PersonInvolvedIsOther);

        if (CommonFunctions.isTrue(strPersonInvolvedIsResident))
            chkIsInvolvedResident.setChecked(true);

        if (CommonFunctions.isTrue(strPersonInvolvedIsStaff))
            chkIsInvolvedStaff.setChecked(true);

        if (CommonFunctions.isTrue(strPersonInvolvedIsOther))
            chkIsInvolvedOthers.setChecked(true);

        edtInvolvedOthers.setText(this.incidentReportDetailData.PersonInvolvedOthersDetail);

        chkIsWitnessResident.setChecked(false);
        chkIsWitnessedStaff.setChecked(false);
        chkIsWitnessedOthers.setChecked(false);
        String strWitnessedByIsResident = CommonFunctions.convertToString(this.incidentReportDetailData.WitnessedByIsResident);
        String strWitnessedByIsStaff = CommonFunctions.convertToString(this.incidentReportDetailData.WitnessedByIsStaff);
        String strWitnessedByIsOther = CommonFunctions.convertToString(this.incidentReportDetailData.WitnessedByIsOther);
        if (CommonFunctions.isTrue(strWitnessedByIsResident))
            chkIsWitnessResident.setChecked(true);
        if (CommonFunctions.isTrue(strWitnessedByIsStaff))
            chkIsWitnessedStaff.setChecked(true);
        if (CommonFunctions.isTrue(strWitnessedByIsOther))
            chkIsWitnessedOthers.setChecked(true);
        // The others field is shown only when text exists. It is not hidden again when the text is
        // null.
        if (this.incidentReportDetailData.WitnessedByOthersDetail != null) {
            edtWitnessedOthers.setVisibility(View.VISIBLE);
            edtWitnessedOthers.setText(this.incidentReportDetailData.WitnessedByOthersDetail);
        }

        ArrayList<SDMIncidentReport.DataContractIncidentReportResident> arrPersonInvolvedResidents = this.incidentReportDetailData.PersonInvolvedResidentsList;
        ArrayList<SDMIncidentReport.DataContractIncidentReportStaff> arrPersonInvolvedStaffs = this.incidentReportDetailData.PersonInvolvedStaffsList;

        ArrayList<SDMIncidentReport.DataContractIncidentReportResident> arrerPersonwitnessedResident = this.incidentReportDetailData.WitnessedByResidentsList;
        ArrayList<SDMIncidentReport.DataContractIncidentReportStaff> arrPersonwitnessedStaffs = this.incidentReportDetailData.WitnessedByStaffsList;

        StringBuilder allRefs;
        StringBuilder allNames;
        // Each reference gets a trailing comma. For example, references 12 and 15 give "12,15,".
        // Involved names are joined with ", " and witness names with ",".
        if (arrPersonInvolvedResidents != null) {
            allRefs = new StringBuilder();
            allNames = new StringBuilder();
            for (SDMIncidentReport.DataContractIncidentReportResident resident : arrPersonInvolvedResidents) {
                allRefs.append(CommonFunctions.convertToString(resident.ResidentReferenceNo) + ",");
                allNames.append(cryptLib.decrypt(resident.ResidentName) + ", ");

                // remember each involved resident once
                if (!personInvolveRefNos.contains(resident.ResidentReferenceNo)) {
                    personInvolveRefNos.add(resident.ResidentReferenceNo);
                    personInvolveNames.add(cryptLib.decrypt(resident.ResidentName));
                }
            }
            lblInvolvedResidentDetail.setText(allNames.toString());
            hdInvolvedResidentIDS.setText(allRefs.toString());
        }

        if (arrerPersonwitnessedResident != null) {
            allRefs = new StringBuilder();
            allNames = new StringBuilder();
            for (SDMIncidentReport.DataContractIncidentReportResident resident : arrerPersonwitnessedResident) {
                allRefs.append(CommonFunctions.convertToString(resident.ResidentReferenceNo) + ",");
                allNames.append(cryptLib.decrypt(resident.ResidentName) + ",");
            }

            lblWitnessResidentDetail.setText(allNames.toString());
            hdWitnessResidentIDS.setText(allRefs.toString());

            // The witness resident layout is built 300 ms later on this thread's looper, after
            // this method has returned. It reads the hidden IDs set just above.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    bindWitnessResidentLayout();
                }
            }, 300);
        }

        // This runs after the involved-resident lists are filled. Moving it above that loop would
        // change what those lists hold when it runs.
        bindDataSourceRelatedResidents();

        if (arrPersonInvolvedStaffs != null) {
            allRefs = new StringBuilder();
            allNames = new StringBuilder();
            for (SDMIncidentReport.DataContractIncidentReportStaff resident : arrPersonInvolvedStaffs) {
                allRefs.append(CommonFunctions.convertToString(resident.StaffId) + ",");
                allNames.append(cryptLib.decrypt(resident.StaffName) + ", ");
            }
            lblInvolvedStaffDetail.setText(allNames.toString());
            hdInvolvedStaffIDS.setText(allRefs.toString());
        }

        if (arrPersonwitnessedStaffs != null) {
            allRefs = new StringBuilder();
            allNames = new StringBuilder();
            for (SDMIncidentReport.DataContractIncidentReportStaff resident : arrPersonwitnessedStaffs) {
                allRefs.append(CommonFunctions.convertToString(resident.StaffId) + ",");
                allNames.append(cryptLib.decrypt(resident.StaffName) + ",");
            }

            lblWitnessedStaffDetail.setText(allNames.toString());
            hdWitnessStaffIDS.setText(allRefs.toString());

            // Same deferred pattern as for witness residents. It reads the staff IDs just stored.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    bindWitnessStaffLayout();
                }
            }, 300);
        }

        if (incidentReportDetailData.WitnessedByOthersSignatureURL != null) {
            // The signature is loaded through the encrypted image helper. When there is no URL,
            // the image view keeps whatever it showed before.
            _encLoadHelper.displayImage(this.incidentReportDetailData.WitnessedByOthersSignatureURL, otherSignImage, true);
        }

        // The photo chooser may be absent. In that case the report photo is not attached.
        if (theFragmentPhotoChooser != null) {
            theFragmentPhotoChooser.attachPhoto(incidentReportDetailData.IncidentReportPhotoUrl);
        }

        edtImmediateResponse.setText(incidentReportDetailData.ImmediateResponse);

        String strHasCarePlanReviewed = CommonFunctions.convertToString(incidentReportDetailData.HasCarePlanReviewed);
        String strHasRequiredMedicalTreatment = CommonFunctions.convertToString(incidentReportDetailData.HasRequiredMedicalTreatment);
        String strHasAdmittedToHospital = CommonFunctions.convertToString(incidentReportDetailData.HasAdmittedToHospital);
        String strFamilyInformed = CommonFunctions.convertToString(incidentReportDetailData.HasFamilyInformed);
        String strIsRequirePostFallMoniterng = CommonFunctions.convertToString(incidentReportDetailData.IsRequirePostFallMonitoring);

        // The groups are cleared before checking, so each one ends with exactly the option decided
        // below.
        rdgCarePlanReviewed.clearCheck();
        rdgPersonRequiredMedicalTreatment.clearCheck();
        rdgPersonAdmittedToHospital.clearCheck();
        rdgFamilyInformed.clearCheck();
        rdg24hr.clearCheck();

        if (CommonFunctions.isTrue(strHasCarePlanReviewed)) {
            rdgCarePlanReviewed.check(R.id.rdoCarePlanReviewedYes);
        } else {
            // A case-insensitive "A" means not applicable. Any other non-true value, including
            // empty, selects No.
            if ("A".equalsIgnoreCase(strHasCarePlanReviewed)) {
                rdgCarePlanReviewed.check(R.id.rdoNotApplicable);
            } else {
                rdgCarePlanReviewed.check(R.id.rdoCarePlanReviewedNo);
            }
        }

        if (CommonFunctions.isTrue(strHasRequiredMedicalTreatment)) {
            rdgPersonRequiredMedicalTreatment.check(R.id.rdoPersonRequiredMedicalTreatmentYes);
        } else {
            if ("A".equalsIgnoreCase(strHasRequiredMedicalTreatment)) {
                rdgPersonRequiredMedicalTreatment.check(R.id.rdoNotApplicableTreatment);
            } else {
                rdgPersonRequiredMedicalTreatment.check(R.id.rdoPersonRequiredMedicalTreatmentNo);
            }
        }

        // Hospital admission has no not-applicable option, so anything not true becomes No.
        if (CommonFunctions.isTrue(strHasAdmittedToHospital)) {
            rdgPersonAdmittedToHospital.check(R.id.rdoPersonAdmittedToHospitalYes);
        } else {
            rdgPersonAdmittedToHospital.check(R.id.rdoPersonAdmittedToHospitalNo);
        }

        // Post-fall monitoring maps to the 24-hour group, with Yes only for a true value.
        if (CommonFunctions.isTrue(strIsRequirePostFallMoniterng)) {
            rdg24hr.check(R.id.rdoFallResultedYes);
        } else {
            rdg24hr.check(R.id.rdoFallResultedNo);
        }

        if (CommonFunctions.isTrue(strFamilyInformed)) {
            rdgFamilyInformed.check(R.id.rdoFamilyInformedYes);
        } else {
            if ("A".equalsIgnoreCase(strFamilyInformed)) {
                rdgFamilyInformed.check(R.id.rdoNotApplicableFamilyInformed);
            } else {
                rdgFamilyInformed.check(R.id.rdoFamilyInformedNo);
            }
        }
        edtHospitalName.setText(incidentReportDetailData.HospitalName);

        // The report's lists are taken by reference, not copied. When a list is null, the earlier
        // list and its rows stay as they were.
        if (incidentReportDetailData.InformToFamily != null) {
            this.arrInformedRelatives = incidentReportDetailData.InformToFamily;
            bindInformedRelatives();
        }
        if (incidentReportDetailData.NotificationToAuthority != null) {
            this.arrNotificationToAuthority = incidentReportDetailData.NotificationToAuthority;
            bindNotificationToAuthority();
        }
        if (incidentReportDetailData.IncidentReportReview != null) {
            this.arrReviewComment = incidentReportDetailData.IncidentReportReview;
            bindReviewComment();
        }
        // IsInjury and the risk flags below must be non-null, because equalsIgnoreCase is called
        // on them directly. The injury type is applied only when the answer is Yes.
        if (incidentReportDetailData.IsInjury.equalsIgnoreCase("Yes")) {
            rdgIncidentResulted.check(R.id.rdoIncidentResultedYes);
            selectInjuryType(incidentReportDetailData.InjuryType);
        } else {
            rdgIncidentResulted.check(R.id.rdoIncidentResultedNo);
        }

        // These checkboxes are only ever ticked here, never unticked. A rebind with "No" keeps an
        // earlier tick.
        if (incidentReportDetailData.IsHistoryOfFall.equalsIgnoreCase("Yes"))
            chkHistoryOfFalls.setChecked(true);

        if (incidentReportDetailData.IsCurrentUTI.equalsIgnoreCase("Yes"))
            chkCurrentUTI.setChecked(true);


        if (incidentReportDetailData.IsLivingWithDementia.equalsIgnoreCase("Yes"))
            chkLivingwithDementia.setChecked(true);


        if (incidentReportDetailData.IsMedications.equalsIgnoreCase("Yes"))
            chkMedications.setChecked(true);


        if (incidentReportDetailData.IsLivingWithParkinsons.equalsIgnoreCase("Yes"))
            chkLivingWithParkinsons.setChecked(true);


        if (incidentReportDetailData.IsSensory.equalsIgnoreCase("Yes"))
            chksensoryDeficit.setChecked(true);


        if (incidentReportDetailData.IsWalking.equalsIgnoreCase("Yes"))
            chkSpendsTimeWithWalking.setChecked(true);


        if (incidentReportDetailData.IsMobitlyRisk.equalsIgnoreCase("Yes"))
            chkMobilityRisks.setChecked(true);

        // Pending deletions are discarded, so they are tracked fresh for this load.
        arrDeletedInformedRelatives = new ArrayList<SDMIncidentReport.DataContractIncidentReportInformedRelatives>();
        arrDeletedNotificationToAuthority = new ArrayList<SDMIncidentReport.DataContractIncidentReportAuthorityNotification>();
        arrDeletedReviewComment = new ArrayList<SDMIncidentReport.DataContractIncidentReportReviewComment>();

        // The toggles run after every value is bound, so the visibility of dependent fields
        // follows the final checked states.
        toggleHasInformedRelative();
        toggleResidentInvolved();
        toggleStaffInvolved();
        toggleOthersInvolved();
        toggleResidentWitness();
        toggleStaffWitness();
        toggleOtherWitness();
        toggleTreatmentRequired();
        toggleAdmittedToHospital();
        toggleFamilyInformed();
        toggleIncidentType();
        toggleIncidentLocation();
        toggleCarePlanReviewed();
        toggleIncidentResulted();

        // In edit mode the incident type cannot be changed once the report exists.
        if (isEditMode) {
            spinIncidentType.setEnabled(false);
        }

        witnessResidentLayout.invalidate();
        witnessStaffLayout.invalidate();

        // Notify-to-kin is decided only when the report has at least one review. Otherwise its
        // visibility is left unchanged.
        if(incidentReportDetailData!=null && incidentReportDetailData.IncidentReportReview!=null && incidentReportDetailData.IncidentReportReview.size()>0) {
            // When kin were already notified, the box is shown ticked and locked.
            if (CommonFunctions.isTrue(IsNotifyCuraKin)) {
                notifyCuraKin.setVisibility(View.VISIBLE);
                notifyCuraKin.setEnabled(false);
                notifyCuraKin.setChecked(true);
                bindNotifyToKinLayout();
            } else if (CommonFunctions.isTrue(AuthorizedForNotifyToKin)) {
                notifyCuraKin.setVisibility(View.VISIBLE);
                bindNotifyToKinLayout();
                if (incidentReportDetailData.PendingStatus.equals("Pending Closure")) {
                    notifyCuraKin.setEnabled(true);
                } else {
                    notifyCuraKin.setEnabled(false);
                }
            } else {
                // Users who are neither notified nor authorized do not see the option at all.
                notifyCuraKin.setVisibility(View.GONE);
            }
        }

    }

}
