package com.garvotia.hopes.cura.view.incidentreport;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.google.android.material.chip.Chip;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_DocumentChooser;
import com.garvotia.cura.common.view.Dialog_SelectResidents;
import com.garvotia.cura.common.view.Dialog_SelectStaffs;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.postFallMonitoring2448.PostFallMonitoring2448Activity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.Dialog_AssignSelectedResidents;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import java.util.Calendar;

/*
 * Incident report entry screen: finds the views of the entry layout, wires their click and
 * change listeners, fills in the default values and loads the data for the page.
 */
public class IncidentReportEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        Dialog_SelectResidents.Dialog_SelectResidentsListener, Dialog_AssignSelectedResidents.Dialog_AssignSelectedResidentsListener, Dialog_SelectStaffs.Dialog_SelectStaffsListener,
        IncidentReportInformedRelativeAdapter.IIncidentReportInformedListener, IncidentReportAuthorityNotificationAdapter.IIncidentReportAuthorityNotificationListener,
        IncidentReportReviewCommentsAdapter.IIncidentReportReviewCommentsListener, WebServiceInterface, Dialog_DocumentChooser.Dialog_DocumentChooserListener {

    /**
     * Static, so every instance of this fragment shares it. It is not assigned in this method.
     */
    public static Dialog_DocumentChooser.Dialog_DocumentChooserListener listener;
    private EncyrptedImageLoadHelper _encLoadHelper;

    View rootView;
    CSpinner spinBranch, spinIncidentType, spinIncidentLocation, spinToHospitalTransport, spinInjuryType;
    EditText edtIncidentRefNo, edtIncidentDetail, edtIncidentDateTime, edtImmediateResponse, edtHospitalName, edtIncidentTypeOthers, edtIncidentLocationOthers, edtInvolvedOthers, edtWitnessedOthers, edtComments, edtInitialDiagnosis;
    Button btnCancel, btnCloseCase;
    Button btnSave;
    ImageView ivAddInformedRelatives, ivAddNotificationToAuthority, ivSave,ivAddReviewComments;
    TextView lblInvolvedResidentDetail, lblInvolvedStaffDetail, lblWitnessResidentDetail, lblWitnessedStaffDetail, lblNewDocumentFileName;
    TextView lnkAddInvolvedResident, lnkAddInvolvedStaff, lnkAddWitnessedResident, lnkAddWitnessedStaff, lnkIncidentCarePlan, lnkBodyMap;
    TextView hdInvolvedResidentIDS, hdInvolvedStaffIDS, hdWitnessResidentIDS, hdWitnessStaffIDS;
    CheckBox chkIsInvolvedResident, chkIsInvolvedStaff, chkIsInvolvedOthers, chkIsWitnessResident, chkIsWitnessedStaff, chkIsWitnessedOthers;
    CheckBox chkHistoryOfFalls, chkCurrentUTI, chkLivingwithDementia, chkMedications, chkLivingWithParkinsons, chksensoryDeficit, chkSpendsTimeWithWalking, chkMobilityRisks;
    RadioGroup rdgPersonRequiredMedicalTreatment, rdgPersonAdmittedToHospital, rdgCarePlanReviewed, rdgFamilyInformed, rdgIncidentResulted, rdg24hr, rdgConfidential, rdgBodyMap;
    RadioButton rdoPersonRequiredMedicalTreatmentYes, rdoPersonRequiredMedicalTreatmentNo, rdoNotApplicableTreatment, rdoPersonAdmittedToHospitalYes, rdoPersonAdmittedToHospitalNo, rdoFallResultedYes, rdoFallResultedNo;
    RadioButton rdoCarePlanReviewedYes, rdoCarePlanReviewedNo, rdoFamilyInformedYes, rdoFamilyInformedNo, rdoIncidentResultedYes, rdoIncidentResultedNo, rdoNotApplicable, rdoNotApplicableFamilyInformed;
    RadioButton rdoConfidentialYes, rdoConfidentialNo, rdoBodyMapYes, rdoBodyMapNo;
    LinearLayout llInjuryType, lltAdmittedToHospital, lltAdmittedDetail, lltHasFamilyInformed, lltFamilyInformedList, lltHasCarePlanReviewed, lltNew, lltLinkToFall, updatedByLayout;
    ListView lvFamilyInformed, lvNotificationToAuthority, lvReviewComments;
    Spinner reviewerSpinner;

    TextView lblNewEntryReviewBy, lblNewEntryReviewDateTime, txtRequired24Hr;
    TextView createdBy, lastUpdatedBy;
    Calendar calIncidentDateTime;

    CheckBox chkLinktoDailyReport;
    ImageView imgIncidentDateTime, imgReviewedDateTime,ivNewDocument;
    CheckBox notifyCuraKin;
    CheckBox noWitness;
    LinearLayout dynamicLayoutNotifyKin;
    ImageView otherSignImage, otherSign;
    CheckBox linkToDailyReport;

    /**
     * Builds the entry form. Views are found first, then listeners are attached, then defaults are
     * set, and bindData runs last. Moving a listener above a step that changes its view makes that
     * handler fire during setup.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootview, Bundle savedinstancestate) {
        // attachToRoot is false: the container only supplies layout parameters, and the returned
        // view is attached by the fragment's host.
        View fragmentView = inflater.inflate(R.layout.fragment_incidentreportentry, rootview, false);
        // rootView is a child of the inflated layout, not the view this method returns. Only that
        // child's visibility is changed below.
        rootView = fragmentView.findViewById(R.id.rootViewEntry);
        txtRequired24Hr = (TextView) fragmentView.findViewById(R.id.text_require_24hr);
        lltLinkToFall = (LinearLayout) fragmentView.findViewById(R.id.lltlinkToFallRisk);
        rdg24hr = (RadioGroup) fragmentView.findViewById(R.id.rdg24hr);
        rdoFallResultedYes = (RadioButton) fragmentView.findViewById(R.id.rdoFallResultedYes);
        rdoFallResultedNo = (RadioButton) fragmentView.findViewById(R.id.rdoFallResultedNo);
        // The fall-risk link section starts hidden, whatever the layout declares.
        lltLinkToFall.setVisibility(View.GONE);

        _encLoadHelper = new EncyrptedImageLoadHelper();

        // Stored on the inherited field. The branch label below reads the user details again
        // instead of using this value.
        loginUserDetail = SharedPreferenceUtils.getUserDetails(getActivity());
        otherSignImage = fragmentView.findViewById(R.id.otherSignImage);
        otherSign = fragmentView.findViewById(R.id.otherSign);
        edtIncidentRefNo = (EditText) fragmentView.findViewById(R.id.edtIncidentRefNo);
        edtIncidentDetail = (EditText) fragmentView.findViewById(R.id.edtIncidentDetail);
        edtInitialDiagnosis = (EditText) fragmentView.findViewById(R.id.edtInitialDiagnosis);
        spinBranch = (CSpinner) fragmentView.findViewById(R.id.spinBranch);
        spinIncidentType = (CSpinner) fragmentView.findViewById(R.id.spinIncidentType);
        spinIncidentLocation = (CSpinner) fragmentView.findViewById(R.id.spinIncidentLocation);
        edtIncidentDateTime = (EditText) fragmentView.findViewById(R.id.edtIncidentDateTime);
        imgIncidentDateTime = (ImageView) fragmentView.findViewById(R.id.imgIncidentDateTime);
        edtIncidentTypeOthers = (EditText) fragmentView.findViewById(R.id.edtIncidentTypeOthers);
        edtIncidentLocationOthers = (EditText) fragmentView.findViewById(R.id.edtIncidentLocationOthers);
        chkIsInvolvedResident = (CheckBox) fragmentView.findViewById(R.id.chkIsInvolvedResident);
        chkIsInvolvedStaff = (CheckBox) fragmentView.findViewById(R.id.chkIsInvolvedStaff);
        chkIsInvolvedOthers = (CheckBox) fragmentView.findViewById(R.id.chkIsInvolvedOthers);
        lblInvolvedResidentDetail = (TextView) fragmentView.findViewById(R.id.lblInvolvedResidentDetail);
        lnkAddInvolvedResident = (TextView) fragmentView.findViewById(R.id.lnkAddInvolvedResident);
        lblInvolvedStaffDetail = (TextView) fragmentView.findViewById(R.id.lblInvolvedStaffDetail);
        lnkAddInvolvedStaff = (TextView) fragmentView.findViewById(R.id.lnkAddInvolvedStaff);
        edtInvolvedOthers = (EditText) fragmentView.findViewById(R.id.edtInvolvedOthers);
        chkIsWitnessResident = (CheckBox) fragmentView.findViewById(R.id.chkIsWitnessResident);
        chkIsWitnessedStaff = (CheckBox) fragmentView.findViewById(R.id.chkIsWitnessedStaff);
        chkIsWitnessedOthers = (CheckBox) fragmentView.findViewById(R.id.chkIsWitnessedOthers);
        lnkAddWitnessedResident = (TextView) fragmentView.findViewById(R.id.lnkAddWitnessedResident);
        lnkAddWitnessedStaff = (TextView) fragmentView.findViewById(R.id.lnkAddWitnessedStaff);
        lblWitnessResidentDetail = (TextView) fragmentView.findViewById(R.id.lblWitnessResidentDetail);
        lblWitnessedStaffDetail = (TextView) fragmentView.findViewById(R.id.lblWitnessedStaffDetail);
        edtWitnessedOthers = (EditText) fragmentView.findViewById(R.id.edtWitnessedOthers);
        hdInvolvedResidentIDS = (TextView) fragmentView.findViewById(R.id.hdInvolvedResidentIDS);
        hdInvolvedStaffIDS = (TextView) fragmentView.findViewById(R.id.hdInvolvedStaffIDS);
        hdWitnessResidentIDS = (TextView) fragmentView.findViewById(R.id.hdWitnessResidentIDS);
        hdWitnessStaffIDS = (TextView) fragmentView.findViewById(R.id.hdWitnessStaffIDS);
        edtImmediateResponse = (EditText) fragmentView.findViewById(R.id.edtImmediateResponse);
        rdoPersonRequiredMedicalTreatmentYes = (RadioButton) fragmentView.findViewById(R.id.rdoPersonRequiredMedicalTreatmentYes);
        rdoPersonRequiredMedicalTreatmentNo = (RadioButton) fragmentView.findViewById(R.id.rdoPersonRequiredMedicalTreatmentNo);
        rdoNotApplicableTreatment = (RadioButton) fragmentView.findViewById(R.id.rdoNotApplicableTreatment);
        rdoPersonAdmittedToHospitalYes = (RadioButton) fragmentView.findViewById(R.id.rdoPersonAdmittedToHospitalYes);
        rdoPersonAdmittedToHospitalNo = (RadioButton) fragmentView.findViewById(R.id.rdoPersonAdmittedToHospitalNo);
        rdoCarePlanReviewedYes = (RadioButton) fragmentView.findViewById(R.id.rdoCarePlanReviewedYes);
        rdoCarePlanReviewedNo = (RadioButton) fragmentView.findViewById(R.id.rdoCarePlanReviewedNo);
        rdoFamilyInformedYes = (RadioButton) fragmentView.findViewById(R.id.rdoFamilyInformedYes);
        rdoFamilyInformedNo = (RadioButton) fragmentView.findViewById(R.id.rdoFamilyInformedNo);
        rdoNotApplicable = (RadioButton) fragmentView.findViewById(R.id.rdoNotApplicable);
        rdoNotApplicableFamilyInformed = (RadioButton) fragmentView.findViewById(R.id.rdoNotApplicableFamilyInformed);
        rdgPersonRequiredMedicalTreatment = (RadioGroup) fragmentView.findViewById(R.id.rdgPersonRequiredMedicalTreatment);
        rdgPersonAdmittedToHospital = (RadioGroup) fragmentView.findViewById(R.id.rdgPersonAdmittedToHospital);
        rdgCarePlanReviewed = (RadioGroup) fragmentView.findViewById(R.id.rdgCarePlanReviewed);
        rdgFamilyInformed = (RadioGroup) fragmentView.findViewById(R.id.rdgFamilyInformed);
        rdgIncidentResulted = (RadioGroup) fragmentView.findViewById(R.id.rdgIncidentResulted);
        rdoIncidentResultedYes = (RadioButton) fragmentView.findViewById(R.id.rdoIncidentResultedYes);
        rdoIncidentResultedNo = (RadioButton) fragmentView.findViewById(R.id.rdoIncidentResultedNo);
        llInjuryType = (LinearLayout) fragmentView.findViewById(R.id.llInjuryType);
        spinInjuryType = (CSpinner) fragmentView.findViewById(R.id.spinInjuryType);
        chkHistoryOfFalls = (CheckBox) fragmentView.findViewById(R.id.chkHistoryOfFalls);
        chkCurrentUTI = (CheckBox) fragmentView.findViewById(R.id.chkCurrentUTI);
        chkLivingwithDementia = (CheckBox) fragmentView.findViewById(R.id.chkLivingwithDementia);
        chkMedications = (CheckBox) fragmentView.findViewById(R.id.chkMedications);
        chkLivingWithParkinsons = (CheckBox) fragmentView.findViewById(R.id.chkLivingWithParkinsons);
        chksensoryDeficit = (CheckBox) fragmentView.findViewById(R.id.chksensoryDeficit);
        chkSpendsTimeWithWalking = (CheckBox) fragmentView.findViewById(R.id.chkSpendsTimeWithWalking);
        chkMobilityRisks = (CheckBox) fragmentView.findViewById(R.id.chkMobilityRisks);
        chkLinktoDailyReport = (CheckBox) fragmentView.findViewById(R.id.chkLinktoDailyReport);
        lltAdmittedToHospital = (LinearLayout) fragmentView.findViewById(R.id.lltAdmittedToHospital);
        spinToHospitalTransport = (CSpinner) fragmentView.findViewById(R.id.spinToHospitalTransport);
        lltAdmittedDetail = (LinearLayout) fragmentView.findViewById(R.id.lltAdmittedDetail);
        edtHospitalName = (EditText) fragmentView.findViewById(R.id.edtHospitalName);
        lltHasFamilyInformed = (LinearLayout) fragmentView.findViewById(R.id.lltHasFamilyInformed);
        lltFamilyInformedList = (LinearLayout) fragmentView.findViewById(R.id.lltFamilyInformedList);
        ivAddInformedRelatives = (ImageView) fragmentView.findViewById(R.id.ivAddInformedRelatives);
        lvFamilyInformed = (ListView) fragmentView.findViewById(R.id.lvFamilyInformed);
        ivAddReviewComments = (ImageView) fragmentView.findViewById(R.id.ivAddReviewComments);
        lvReviewComments = (ListView) fragmentView.findViewById(R.id.lvReviewComments);
        lltNew = (LinearLayout) fragmentView.findViewById(R.id.lltNew);
        lblNewEntryReviewBy = (TextView) fragmentView.findViewById(R.id.lblNewEntryReviewBy);
        reviewerSpinner = (Spinner) fragmentView.findViewById(R.id.reviewerSpinner);
        lblNewEntryReviewDateTime = (TextView) fragmentView.findViewById(R.id.lblNewEntryReviewDateTime);
        edtComments = (EditText) fragmentView.findViewById(R.id.edtComments);
        imgReviewedDateTime = (ImageView) fragmentView.findViewById(R.id.imgReviewedDateTime);
        ivNewDocument = (ImageView) fragmentView.findViewById(R.id.ivNewDocument);
        lblNewDocumentFileName = (TextView) fragmentView.findViewById(R.id.lblNewDocumentFileName);
        ivSave = (ImageView) fragmentView.findViewById(R.id.ivSave);
        // The review save and document listeners are attached as soon as their views are found,
        // well before the listener block further down.
        ivSave.setOnClickListener(reviewSaveListener);
        ivNewDocument.setOnClickListener(reviewDocumentSave);
        ivAddNotificationToAuthority = (ImageView) fragmentView.findViewById(R.id.ivAddNotificationToAuthority);
        lvNotificationToAuthority = (ListView) fragmentView.findViewById(R.id.lvNotificationToAuthority);
        lnkIncidentCarePlan = (TextView) fragmentView.findViewById(R.id.lnkIncidentCarePlan);
        lltHasCarePlanReviewed = (LinearLayout) fragmentView.findViewById(R.id.lltHasCarePlanReviewed);
        btnSave = (Button) fragmentView.findViewById(R.id.btnSave);
        btnCancel = (Button) fragmentView.findViewById(R.id.btnCancel);
        btnCloseCase = (Button) fragmentView.findViewById(R.id.btnCloseCase);
        rdgConfidential = (RadioGroup) fragmentView.findViewById(R.id.rdgConfidential);
        rdoConfidentialYes = (RadioButton) fragmentView.findViewById(R.id.rdoConfidentialYes);
        rdoConfidentialNo = (RadioButton) fragmentView.findViewById(R.id.rdoConfidentialNo);
        rdgBodyMap = (RadioGroup) fragmentView.findViewById(R.id.rdgBodyMap);
        rdoBodyMapYes = (RadioButton) fragmentView.findViewById(R.id.rdoBodyMapYes);
        rdoBodyMapNo = (RadioButton) fragmentView.findViewById(R.id.rdoBodyMapNo);
        lnkBodyMap = (TextView) fragmentView.findViewById(R.id.lnkBodyMap);

        // Attached before handleViewForPageLoad, so any body-map selection that call makes reaches
        // this listener.
        rdgBodyMap.setOnCheckedChangeListener(listenerRadioBodyMap);
        SpannableString ss = CommonUIFunctions.getUnderlineSpannableString(getResources().getString(R.string.goToBodyMap));
        lnkBodyMap.setText(ss);
        lnkBodyMap.setOnClickListener(listenerGoToBodyMap);

        witnessResidentLayout = (LinearLayout) fragmentView.findViewById(R.id.witnessResidentLayout);

        witnessStaffLayout = (LinearLayout) fragmentView.findViewById(R.id.witnessStaffLayout);

        updatedByLayout = (LinearLayout) fragmentView.findViewById(R.id.updatedByLayout);
        createdBy = (TextView) fragmentView.findViewById(R.id.createdBy);
        lastUpdatedBy = (TextView) fragmentView.findViewById(R.id.lastUpdatedBy);
        noWitness = (CheckBox) fragmentView.findViewById(R.id.noWitness);
        witnessLayout = (LinearLayout) fragmentView.findViewById(R.id.witnessLayout);
        notifyCuraKin = (CheckBox) fragmentView.findViewById(R.id.notifyCuraKin);
        dynamicLayoutNotifyKin = fragmentView.findViewById(R.id.dynamicLayoutNotifyKin);
        TextView lblBranchNo = (TextView) fragmentView.findViewById(R.id.lblBranchNo);

        // If no user details are stored, the branch label keeps its layout text.
        if (SharedPreferenceUtils.getUserDetails(getContext()) != null) {
            lblBranchNo.setText(SharedPreferenceUtils.getUserDetails(getContext()).BranchORLocation);
        }

        // Kept as a local; the radio-group listener and click lambda below capture it.
        Chip viewChart2448Form = fragmentView.findViewById(R.id.viewChart2448Form);
        // Visibility changes only when the selection changes. Until then the chip keeps its layout
        // visibility, and any option other than rdoFallResultedYes hides it.
        rdg24hr.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rdoFallResultedYes) {
                    viewChart2448Form.setVisibility(View.VISIBLE);
                }
                else {
                    viewChart2448Form.setVisibility(View.GONE);
                }
            }
        });

        // The permission check comes first. A resident is needed only after it passes, and without
        // one the user gets a toast instead of navigation.
        viewChart2448Form.setOnClickListener(view -> {
            if(PermissionHelper.ResidentMenuCanAdd("TABL_R_POSTFALLSMONITORINGFORM")){
                // calIncidentDateTime is read at click time, so the form receives the date
                // currently chosen, not the default. The report id is narrowed to int here.
                if(theResident != null)
                    startActivity(PostFallMonitoring2448Activity.getInstanceFromIncidentReport(requireContext(), theResident, (int)selectedIncidentReportID, CommonUtils.convertClienttoServer(calIncidentDateTime)));
                else
                    Toast.makeText(requireContext(), "Resident not found, cannot able to redirect", Toast.LENGTH_SHORT).show();

            } else {
                CommonUIFunctions.showAlertViewPermissionDenied(requireContext());
            }
        });

        // Runs before the spinner listeners and most radio-group listeners below are attached, so
        // view changes made here do not reach those handlers. rdg24hr and rdgBodyMap are already
        // wired.
        handleViewForPageLoad();

        // CSpinner reports to this fragment through a public field rather than a setter. Each
        // spinner that needs callbacks must be listed here.
        spinIncidentType.listener = this;
        spinIncidentLocation.listener = this;
        spinBranch.listener = this;
        spinToHospitalTransport.listener = this;
        spinInjuryType.listener = this;

        lnkIncidentCarePlan.setOnClickListener(listenerCarePlan);
        imgIncidentDateTime.setOnClickListener(listenerIncidentDateTime);
        chkIsInvolvedResident.setOnClickListener(listenerInvolvedResidentCheckbox);
        chkIsInvolvedStaff.setOnClickListener(listenerInvolvedStaffCheckbox);
        chkIsInvolvedOthers.setOnClickListener(listenerInvolvedOtherCheckbox);
        chkIsWitnessResident.setOnClickListener(listenerWitnessedResidentCheckbox);
        chkIsWitnessedStaff.setOnClickListener(listenerWitnessedStaffCheckbox);
        chkIsWitnessedOthers.setOnClickListener(listenerWitnessedOtherCheckbox);
        lnkAddInvolvedResident.setOnClickListener(listenerInvolvedResidentAdd);
        lnkAddWitnessedResident.setOnClickListener(listenerWitnessedResidentAdd);
        lnkAddInvolvedStaff.setOnClickListener(listenerInvolvedStaffAdd);
        lnkAddWitnessedStaff.setOnClickListener(listenerWitnessedStaffAdd);
        rdgPersonRequiredMedicalTreatment.setOnCheckedChangeListener(listenerCheckedChangedTreatmentRequired);
        rdgPersonAdmittedToHospital.setOnCheckedChangeListener(listenerCheckedChangedAdmittedToHospital);
        rdgFamilyInformed.setOnCheckedChangeListener(listenerCheckedChangedFamilyInformed);
        rdgIncidentResulted.setOnCheckedChangeListener(listenerCheckedChangedIncidentResulted);
        rdgCarePlanReviewed.setOnCheckedChangeListener(listenerCheckedChangedCarePlanReviewed);
        // spinIncidentLocation also has a CSpinner listener set above, so both handlers receive
        // its selection events.
        spinIncidentLocation.setOnItemSelectedListener(listenerSelectedIncidentLocation);
        ivAddInformedRelatives.setOnClickListener(listenerAddInformedRelatives);
        ivAddNotificationToAuthority.setOnClickListener(listenerAddNotificationToAuthority);
        ivAddReviewComments.setOnClickListener(listenerAddReviewComments);
        btnSave.setOnClickListener(listenerSave);
        btnCancel.setOnClickListener(listenerCancel);
        btnCloseCase.setOnClickListener(listenerCloseCase);

        // The default is the current time. It goes through the same handler a picker result uses,
        // so the default and a user pick are treated alike. The action key must match that
        // handler's key exactly, spelling included.
        calIncidentDateTime = Calendar.getInstance();
        onDateTimePicker1SetAction(calIncidentDateTime, "ACTIION_INCIDENT_DATETIME");

        // String.replace swaps every occurrence of the placeholder. If the text has no
        // placeholder, it is shown unchanged.
        String require24HrNew = getActivity().getResources().getString((R.string.label_required24fallobservation));
        if (require24HrNew.contains("{RESIDENTPLACEHOLDER}")) {
            String replacedData = require24HrNew.replace("{RESIDENTPLACEHOLDER}", "Service user");
            if (theResident != null) {
                // Replaces on the original text, not on replacedData. This works only because
                // "Service user" no longer contains the placeholder, so the resident's name takes
                // precedence when a resident is set.
                replacedData = require24HrNew.replace("{RESIDENTPLACEHOLDER}", theResident.getPatientName());
            }
            require24HrNew = replacedData;
        }

        txtRequired24Hr.setText(require24HrNew);

        otherSignImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                showPhotoPreview((ImageView) v);

            }
        });

        otherSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text typed as the other witness is passed to the dialog as the user id in
                // both id arguments.
                String userId = edtWitnessedOthers.getText().toString();
                ConfirmByUserDialog.ReviewerRestriction mReviewerRestriction = ConfirmByUserDialog.ReviewerRestriction.getInstance(false,"",getString(R.string.message_userdonthavepermissionforreviewcareplan));
                ConfirmByUserDialog confirmByUserDialog = ConfirmByUserDialog.newInstance(0,getString(R.string.signUser), mReviewerRestriction, ConfirmByUserDialog.eConfirmByUserMethod.Sign,true,userId,true,userId,false);
                confirmByUserDialog.show(getFragmentManager(), "CONFIRMBYUSERDIALOG");
                // mListener is a static field, so the most recently opened dialog's listener wins
                // across instances. It is set after show(), which is still in time because show()
                // only schedules the fragment transaction.
                ConfirmByUserDialog.mListener=otherUserDialogListener;
            }
        });

        // Checking "no witness" hides the whole witness section and unchecking restores it.
        // Nothing happens until the box is toggled, so the initial state follows the layout.
        noWitness.setOnCheckedChangeListener((compoundButton, b) -> {
            witnessLayout.setVisibility(b ? View.GONE : View.VISIBLE);
        });

        // Only a new report (id zero or below) is made visible here. For an existing report, this
        // method leaves the layout's visibility in place.
        if (selectedIncidentReportID <= 0) {
            rootView.setVisibility(View.VISIBLE);
        }

        // The same view as chkLinktoDailyReport; both fields refer to one checkbox.
        linkToDailyReport = (CheckBox) fragmentView.findViewById(R.id.chkLinktoDailyReport);

        TextView labelDailyReport = fragmentView.findViewById(R.id.labelDailyReport);
        // The label text comes from ResourceStringHelper, not from the layout.
        labelDailyReport.setText(ResourceStringHelper.getDailyReportLabel());

        // Looks up the same label found above and attaches its click handler.
        fragmentView.findViewById(R.id.labelDailyReport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Assumes the host activity is a MobiFragmentActivity; any other host fails this
                // cast with a ClassCastException.
                LinkOpener.INSTANCE.openField(getContext(), (MobiFragmentActivity) getActivity(),theResident, "TABL_R_DAILYREPORT");
            }
        });
        // Master data loads in this order, before bindData. Each call only starts or performs its
        // own load here.
        loadBranch();
        bindMasterLookup();
        loadPhotoChooserContainer();
        // false is passed to the user loader.
        loadUser(false);
        involvedResidentDefaultSet();
        initCarePlanReview();
        handlePermission();
        bindInjuryType();

        // Last step, after every listener and default above is in place. Values it sets can
        // therefore trigger the handlers attached earlier.
        bindData();

        return fragmentView;
    }
}
