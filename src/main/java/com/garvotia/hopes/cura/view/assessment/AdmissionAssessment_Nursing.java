/*
 * Shows and submits a nursing admission assessment for one resident as an Android fragment.
 * newInstance stores the resident profile in the fragment arguments, and onCreate reads it back
 * into theResident. onCreateView binds every form widget and seeds the assessment date with the
 * current time. bindData copies a loaded detail record into the radio groups, check boxes and text
 * fields. saveData reads those widgets back as "Y"/"N" flags and text, shows a progress indicator
 * and sends the record with request code 192. The web service callbacks hide that indicator and
 * report the outcome by toast, while the date picker callback keeps the selected Calendar and its
 * displayed text in step.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.Calendar;

/**
 * Acts as its own web service callback and date picker listener, so both kinds of result come back
 * to the methods at the end of this class. Request code 192 and ACTION_ASSESSMENT_DATE tell those
 * callbacks which operation a result belongs to.
 */
public class AdmissionAssessment_Nursing  extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    /**
     * Passed as the tag argument when the date picker dialog is shown from this fragment.
     */
    public static String TAG = "AdmissionAssessment_Nursing";
    /**
     * Argument key under which newInstance stores the resident profile and onCreate reads it back.
     * If the key is missing, getSerializable returns null, theResident stays null and saveData
     * returns without doing anything.
     */
    public static String EXTRA_RESIDENTDATA = "RESIDENTDATA";
    public static String EXTRA_RECORDID = "RECORDID";


    TextView lblLastUpdateDetail;
    ImageView imgAssessmentDate;
    EditText edtAssessmentDateTime;
    /**
     * The buttons of each radio group are saved as separate Y/N flags, one per button, rather than
     * as a single group value.
     */
    RadioGroup rdgAdmitFrom;
    RadioButton rdoAdmitFromHome, rdoAdmitFromHospital, rdoAdmitFromOthers;
    EditText edtAdmitFromHospitalName, edtAdmitFromOtherDetail;
    RadioGroup rdgAccompaniedBy;
    RadioButton rdoAccompaniedByFamily, rdoAccompaniedByFriend, rdoAccompaniedByOthers;
    EditText edtAccompaniedByOtherDetail;
    RadioGroup rdgConditionOnArrival;
    RadioButton rdoConditionOnArrivalAlert, rdoConditionOnArrivalUnConscious, rdoConditionOnArrivalOthers;
    EditText edtConditionOnArrivalOtherDetail, edtTemperature, edtRespirationRate, edtWeight, edtPulse, edtBloodPressure;
    RadioGroup rdgDrugAllergy;
    RadioButton rdoDrugAllergyYes, rdoDrugAllergyNo;
    EditText edtDrugAllergy;

    /**
     * Check box sections allow any combination of ticks, and each box maps to exactly one Y/N flag
     * in bindData and saveData. The paired Others detail text is saved whether or not its Others
     * box is ticked.
     */
    CheckBox chkMentalStateOriented, chkMentalStateConfused, chkMentalStateDisturbed, chkMentalStateOthers;
    EditText edtMentalStateOtherDetail;
    CheckBox chkSpeechAppropriate, chkSpeechInAppropriate, chkSpeechAphasic, chkSpeechOthers;
    EditText edtSpeechOthersOtherDetail;
    CheckBox chkMobilityIndependent, chkMobilityRequirePhysicalAssistance, chkMobilityBedRidden, chkMobilityTotalAssistance, chkMobilityOthers;
    EditText edtMobilityOtherDetail;
    CheckBox chkDietFull, chkDietSoft, chkDietMinced, chkDietPuree, chkDietDiabetic, chkDietLowSalt, chkDietOthers;
    EditText edtDietOtherDetail;
    CheckBox chkFeedingNoAssistance, chkFeedingRequireSupervision, chkFeedingTotalAssistance, chkFeedingNGT;
    CheckBox chkToiletingIndependent, chkToiletingRequireAssistance, chkToiletingTotalAssistance, chkToiletingIncontinent;
    CheckBox chkEliminationUrineryNormal, chkEliminationUrineryInContinence, chkEliminationUrineryUCatheter, chkEliminationUrineryOthers;
    EditText edtEliminationUrineryOthers;
    CheckBox chkBowelHabitDaily, chkBowelHabitOthers;
    EditText edtBowelHabitOtherDetails;
    CheckBox chkSkinConditionNormal, chkSkinConditionOthers;
    EditText edtSkinConditionOtherDetails;
    EditText edtOthers;

    /**
     * Record that bindData copies into the form; while it is null, bindData leaves the widgets
     * untouched.
     */
    SDMAssessmentContainer.DataContractNursingAssessmentDetail detailData;
    /**
     * Set in onCreate from the arguments. saveData sends its reference number and refuses to run
     * while it is null.
     */
    private PatientProfile theResident;
    /**
     * Null until onCreateView sets it to the current time. Afterwards it is replaced by picker
     * selections and by bindData, and it is converted for the server in saveData.
     */
    private Calendar calSelectedAssessmentDate = null;
    /**
     * Action string sent with the picker request. onDateTimePicker1SetAction compares it, ignoring
     * case, to recognise the assessment date result.
     */
    private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";

    /**
     * Factory that hands the resident profile and the header record id to the fragment through its
     * arguments Bundle. Values put there are restored when the system recreates the fragment,
     * which would not happen with constructor parameters.
     */
    public static final AdmissionAssessment_Nursing newInstance(PatientProfile residentData, int assessmentHDRId) {
        AdmissionAssessment_Nursing f = new AdmissionAssessment_Nursing();
        // A capacity of 2 matches the two entries put into the Bundle below.
        final Bundle args = new Bundle(2);
        args.putSerializable(EXTRA_RESIDENTDATA, residentData);
        args.putInt(EXTRA_RECORDID, assessmentHDRId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * getArguments() is dereferenced without a null check, so the fragment must be created through
     * newInstance or another path that sets arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable(EXTRA_RESIDENTDATA);
    }

    /**
     * Inflates the layout and binds every widget field. It then shows the default assessment date,
     * which is why the date text field must be bound before the call at the end of this method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View fragmentview = inflater.inflate(R.layout.fragment_admissionassessment_nursing, container, false);

        // Defaults the assessment date to now, so saveData has a date to send even if the user
        // never opens the picker.
        calSelectedAssessmentDate = Calendar.getInstance();
        imgAssessmentDate = (ImageView) fragmentview.findViewById(R.id.imgAssessmentDate);
        edtAssessmentDateTime = (EditText) fragmentview.findViewById(R.id.edtAssessmentDateTime);

        lblLastUpdateDetail = (TextView) fragmentview.findViewById(R.id.lblLastUpdateDetail);
        rdgAdmitFrom = (RadioGroup) fragmentview.findViewById(R.id.rdgAdmitFrom);
        rdoAdmitFromHome = (RadioButton) fragmentview.findViewById(R.id.rdoAdmitFromHome);
        rdoAdmitFromHospital = (RadioButton) fragmentview.findViewById(R.id.rdoAdmitFromHospital);
        rdoAdmitFromOthers = (RadioButton) fragmentview.findViewById(R.id.rdoAdmitFromOthers);
        edtAdmitFromHospitalName = (EditText) fragmentview.findViewById(R.id.edtAdmitFromHospitalName);
        edtAdmitFromOtherDetail = (EditText) fragmentview.findViewById(R.id.edtAdmitFromOtherDetail);
        rdgAccompaniedBy = (RadioGroup) fragmentview.findViewById(R.id.rdgAccompaniedBy);
        rdoAccompaniedByFamily = (RadioButton) fragmentview.findViewById(R.id.rdoAccompaniedByFamily);
        rdoAccompaniedByFriend = (RadioButton) fragmentview.findViewById(R.id.rdoAccompaniedByFriend);
        rdoAccompaniedByOthers = (RadioButton) fragmentview.findViewById(R.id.rdoAccompaniedByOthers);
        edtAccompaniedByOtherDetail = (EditText) fragmentview.findViewById(R.id.edtAccompaniedByOtherDetail);
        rdgConditionOnArrival = (RadioGroup) fragmentview.findViewById(R.id.rdgConditionOnArrival);
        rdoConditionOnArrivalAlert = (RadioButton) fragmentview.findViewById(R.id.rdoConditionOnArrivalAlert);
        rdoConditionOnArrivalUnConscious = (RadioButton) fragmentview.findViewById(R.id.rdoConditionOnArrivalUnConscious);
        rdoConditionOnArrivalOthers = (RadioButton) fragmentview.findViewById(R.id.rdoConditionOnArrivalOthers);
        edtConditionOnArrivalOtherDetail = (EditText) fragmentview.findViewById(R.id.edtConditionOnArrivalOtherDetail);
        edtTemperature = (EditText) fragmentview.findViewById(R.id.edtTemperature);
        edtPulse = (EditText) fragmentview.findViewById(R.id.edtPulse);
        edtRespirationRate = (EditText) fragmentview.findViewById(R.id.edtRespirationRate);
        edtWeight = (EditText) fragmentview.findViewById(R.id.edtWeight);
        edtBloodPressure = (EditText) fragmentview.findViewById(R.id.edtBloodPressure);
        rdgDrugAllergy = (RadioGroup) fragmentview.findViewById(R.id.rdgDrugAllergy);
        rdoDrugAllergyYes = (RadioButton) fragmentview.findViewById(R.id.rdoDrugAllergyYes);
        rdoDrugAllergyNo = (RadioButton) fragmentview.findViewById(R.id.rdoDrugAllergyNo);
        edtDrugAllergy = (EditText) fragmentview.findViewById(R.id.edtDrugAllergy);

        chkMentalStateOriented = (CheckBox) fragmentview.findViewById(R.id.chkMentalStateOriented);
        chkMentalStateConfused = (CheckBox) fragmentview.findViewById(R.id.chkMentalStateConfused);
        chkMentalStateDisturbed = (CheckBox) fragmentview.findViewById(R.id.chkMentalStateDisturbed);
        chkMentalStateOthers = (CheckBox) fragmentview.findViewById(R.id.chkMentalStateOthers);
        edtMentalStateOtherDetail = (EditText) fragmentview.findViewById(R.id.edtMentalStateOtherDetail);
        chkSpeechAppropriate = (CheckBox) fragmentview.findViewById(R.id.chkSpeechAppropriate);
        chkSpeechInAppropriate = (CheckBox) fragmentview.findViewById(R.id.chkSpeechInAppropriate);
        chkSpeechAphasic = (CheckBox) fragmentview.findViewById(R.id.chkSpeechAphasic);
        chkSpeechOthers = (CheckBox) fragmentview.findViewById(R.id.chkSpeechOthers);
        edtSpeechOthersOtherDetail = (EditText) fragmentview.findViewById(R.id.edtSpeechOthersOtherDetail);
        chkMobilityIndependent = (CheckBox) fragmentview.findViewById(R.id.chkMobilityIndependent);
        chkMobilityRequirePhysicalAssistance = (CheckBox) fragmentview.findViewById(R.id.chkMobilityRequirePhysicalAssistance);
        chkMobilityBedRidden = (CheckBox) fragmentview.findViewById(R.id.chkMobilityBedRidden);
        chkMobilityTotalAssistance = (CheckBox) fragmentview.findViewById(R.id.chkMobilityTotalAssistance);
        chkMobilityOthers = (CheckBox) fragmentview.findViewById(R.id.chkMobilityOthers);
        edtMobilityOtherDetail = (EditText) fragmentview.findViewById(R.id.edtMobilityOtherDetail);
        chkDietFull = (CheckBox) fragmentview.findViewById(R.id.chkDietFull);
        chkDietSoft = (CheckBox) fragmentview.findViewById(R.id.chkDietSoft);
        chkDietMinced = (CheckBox) fragmentview.findViewById(R.id.chkDietMinced);
        chkDietPuree = (CheckBox) fragmentview.findViewById(R.id.chkDietPuree);
        chkDietDiabetic = (CheckBox) fragmentview.findViewById(R.id.chkDietDiabetic);
        chkDietLowSalt = (CheckBox) fragmentview.findViewById(R.id.chkDietLowSalt);
        chkDietOthers = (CheckBox) fragmentview.findViewById(R.id.chkDietOthers);
        edtDietOtherDetail = (EditText) fragmentview.findViewById(R.id.edtDietOtherDetail);
        chkFeedingNoAssistance = (CheckBox) fragmentview.findViewById(R.id.chkFeedingNoAssistance);
        chkFeedingRequireSupervision = (CheckBox) fragmentview.findViewById(R.id.chkFeedingRequireSupervision);
        chkFeedingTotalAssistance = (CheckBox) fragmentview.findViewById(R.id.chkFeedingTotalAssistance);
        chkFeedingNGT = (CheckBox) fragmentview.findViewById(R.id.chkFeedingNGT);
        chkToiletingIndependent = (CheckBox) fragmentview.findViewById(R.id.chkToiletingIndependent);
        chkToiletingRequireAssistance = (CheckBox) fragmentview.findViewById(R.id.chkToiletingRequireAssistance);
        chkToiletingTotalAssistance = (CheckBox) fragmentview.findViewById(R.id.chkToiletingTotalAssistance);
        chkToiletingIncontinent = (CheckBox) fragmentview.findViewById(R.id.chkToiletingIncontinent);
        chkEliminationUrineryNormal = (CheckBox) fragmentview.findViewById(R.id.chkEliminationUrineryNormal);
        chkEliminationUrineryInContinence = (CheckBox) fragmentview.findViewById(R.id.chkEliminationUrineryInContinence);
        chkEliminationUrineryUCatheter = (CheckBox) fragmentview.findViewById(R.id.chkEliminationUrineryUCatheter);
        chkEliminationUrineryOthers = (CheckBox) fragmentview.findViewById(R.id.chkEliminationUrineryOthers);
        edtEliminationUrineryOthers = (EditText) fragmentview.findViewById(R.id.edtEliminationUrineryOthers);
        chkBowelHabitDaily = (CheckBox) fragmentview.findViewById(R.id.chkBowelHabitDaily);
        chkBowelHabitOthers = (CheckBox) fragmentview.findViewById(R.id.chkBowelHabitOthers);
        edtBowelHabitOtherDetails = (EditText) fragmentview.findViewById(R.id.edtBowelHabitOtherDetails);
        chkSkinConditionNormal = (CheckBox) fragmentview.findViewById(R.id.chkSkinConditionNormal);
        chkSkinConditionOthers = (CheckBox) fragmentview.findViewById(R.id.chkSkinConditionOthers);
        edtSkinConditionOtherDetails = (EditText) fragmentview.findViewById(R.id.edtSkinConditionOtherDetails);
        edtOthers = (EditText) fragmentview.findViewById(R.id.edtOthers);

        // Tapping the calendar icon opens the picker. Only the icon gets a listener here; the text
        // field itself does not.
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        // Reuses the picker callback to write the default date into edtAssessmentDateTime. This
        // needs that field to be bound first, which the lookups at the top of this method ensure.
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATE);
        return fragmentview;
    }

    /**
     * Public entry point for a host to reload the form. It delegates to loadData, the same step
     * onJSONResponse runs after a successful save.
     */
    public void refreshFragment() {
        loadData();
    }

    /**
     * Opens the date picker seeded with the currently selected Calendar. The result comes back
     * through onDateTimePicker1SetAction, tagged with ACTION_ASSESSMENT_DATE.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATE, "Assessment Date", calSelectedAssessmentDate);
        }
    };

    /**
     * The only precondition checked is that a resident was supplied. No form field is required, so
     * an untouched form can be saved with every option flag set to "N".
     */
    private boolean validateData() {
        boolean validationPass = true;
        if (theResident == null) {
            validationPass = false;
        }
        return validationPass;
    }

    /**
     * Copies detailData into the widgets, one field at a time, mirroring the order in which
     * saveData reads them back. A new form field needs a matching line in both methods, or it will
     * load without saving or save without loading.
     */
    private void bindData() {

        if (detailData == null) {
            return;
        }

        // Replaces the selected Calendar with the stored assessment date, so a later save sends
        // this date unless the user picks another one.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(detailData.DateOfAssessment);

        // Clearing first ensures no earlier choice survives when every flag is false. Because a
        // RadioGroup keeps only one child checked, two true flags leave the later one checked; for
        // example, Home and Others both set ends with Others.
        rdgAdmitFrom.clearCheck();
        rdoAdmitFromHome.setChecked(CommonFunctions.isTrue(detailData.IsAdmitFromHome));
        rdoAdmitFromHospital.setChecked(CommonFunctions.isTrue(detailData.IsAdmitFromHospital));
        rdoAdmitFromOthers.setChecked(CommonFunctions.isTrue(detailData.IsAdmitFromOthers));
        edtAdmitFromHospitalName.setText(CommonFunctions.convertToString(detailData.AdmitFromHospitalName));
        edtAdmitFromOtherDetail.setText(CommonFunctions.convertToString(detailData.AdmitFromOtherDetail));

        // Same clear-then-set pattern as the admit-from group, for the same reason.
        rdgAccompaniedBy.clearCheck();
        rdoAccompaniedByFamily.setChecked(CommonFunctions.isTrue(detailData.IsAccompaniedByFamily));
        rdoAccompaniedByFriend.setChecked(CommonFunctions.isTrue(detailData.IsAccompaniedByFriend));
        rdoAccompaniedByOthers.setChecked(CommonFunctions.isTrue(detailData.IsAccompaniedByOthers));
        edtAccompaniedByOtherDetail.setText(CommonFunctions.convertToString(detailData.AccompaniedByOtherDetail));

        rdgConditionOnArrival.clearCheck();
        rdoConditionOnArrivalAlert.setChecked(CommonFunctions.isTrue(detailData.IsConditionOnArrivalAlert));
        rdoConditionOnArrivalUnConscious.setChecked(CommonFunctions.isTrue(detailData.IsConditionOnArrivalUnConcious));
        rdoConditionOnArrivalOthers.setChecked(CommonFunctions.isTrue(detailData.IsConditionOnArrivalOthers));
        edtConditionOnArrivalOtherDetail.setText(CommonFunctions.convertToString(detailData.ConditionOnArrivalOtherDetail));
        // Vital signs are kept as text on both sides; no numeric conversion or range check is done
        // here.
        edtTemperature.setText(CommonFunctions.convertToString(detailData.ConditionOnArrivalTemperature));
        edtRespirationRate.setText(CommonFunctions.convertToString(detailData.ConditionOnArrivalRespiratory));
        edtWeight.setText(CommonFunctions.convertToString(detailData.ConditionOnArrivalWeight));
        edtPulse.setText(CommonFunctions.convertToString(detailData.ConditionOnArrivalPulse));
        edtBloodPressure.setText(CommonFunctions.convertToString(detailData.ConditionOnArrivalBloodPressure));

        // Clearing keeps an unanswered allergy question unanswered instead of leaving an older Yes
        // or No checked.
        rdgDrugAllergy.clearCheck();
        rdoDrugAllergyYes.setChecked(CommonFunctions.isTrue(detailData.IsDrugAllergyYes));
        rdoDrugAllergyNo.setChecked(CommonFunctions.isTrue(detailData.IsDrugAllergyNo));
        // The allergy detail text is filled in whatever the Yes and No flags say.
        edtDrugAllergy.setText(CommonFunctions.convertToString(detailData.DrugAllergyYesDetail));

        // Check boxes are set straight from their flags without clearing, because each setChecked
        // call writes the false state as well as the true one.
        chkMentalStateOriented.setChecked(CommonFunctions.isTrue(detailData.IsMentalStateOreiented));
        chkMentalStateConfused.setChecked(CommonFunctions.isTrue(detailData.IsMentalStateConfused));
        chkMentalStateDisturbed.setChecked(CommonFunctions.isTrue(detailData.IsMentalStateDisturbed));
        chkMentalStateOthers.setChecked(CommonFunctions.isTrue(detailData.IsMentalStateOthers));
        edtMentalStateOtherDetail.setText(CommonFunctions.convertToString(detailData.MentalStateOthersDetail));
        chkSpeechAppropriate.setChecked(CommonFunctions.isTrue(detailData.IsSpeechAppropriate));
        chkSpeechInAppropriate.setChecked(CommonFunctions.isTrue(detailData.IsSpeechInAppropriate));
        chkSpeechAphasic.setChecked(CommonFunctions.isTrue(detailData.IsSpeechAphasic));
        chkSpeechOthers.setChecked(CommonFunctions.isTrue(detailData.IsSpeechOthers));
        edtSpeechOthersOtherDetail.setText(CommonFunctions.convertToString(detailData.SpeechOthersDetail));
        chkMobilityIndependent.setChecked(CommonFunctions.isTrue(detailData.IsMobilityInDependent));
        chkMobilityRequirePhysicalAssistance.setChecked(CommonFunctions.isTrue(detailData.IsMobilityRequirePhysicalAssistance));
        chkMobilityBedRidden.setChecked(CommonFunctions.isTrue(detailData.IsMobilityBedRidden));
        chkMobilityTotalAssistance.setChecked(CommonFunctions.isTrue(detailData.IsMobilityTotalAssistance));
        chkMobilityOthers.setChecked(CommonFunctions.isTrue(detailData.IsMobilityOthers));
        edtMobilityOtherDetail.setText(CommonFunctions.convertToString(detailData.MobilityOthersDetail));
        chkDietFull.setChecked(CommonFunctions.isTrue(detailData.IsDietFull));
        chkDietSoft.setChecked(CommonFunctions.isTrue(detailData.IsDietSoft));
        chkDietMinced.setChecked(CommonFunctions.isTrue(detailData.IsDietMinced));
        chkDietPuree.setChecked(CommonFunctions.isTrue(detailData.IsDietPuree));
        chkDietDiabetic.setChecked(CommonFunctions.isTrue(detailData.IsDietDiabetic));
        chkDietLowSalt.setChecked(CommonFunctions.isTrue(detailData.IsDietLowSalt));
        chkDietOthers.setChecked(CommonFunctions.isTrue(detailData.IsDietOthers));
        edtDietOtherDetail.setText(CommonFunctions.convertToString(detailData.DietOthersDetail));
        chkFeedingNoAssistance.setChecked(CommonFunctions.isTrue(detailData.IsFeedingNoAssistance));
        chkFeedingRequireSupervision.setChecked(CommonFunctions.isTrue(detailData.IsFeedingRequireSupervision));
        chkFeedingTotalAssistance.setChecked(CommonFunctions.isTrue(detailData.IsFeedingTotalAssistance));
        chkFeedingNGT.setChecked(CommonFunctions.isTrue(detailData.IsFeedingNGT));
        chkToiletingIndependent.setChecked(CommonFunctions.isTrue(detailData.IsToiletingIndipendent));
        chkToiletingRequireAssistance.setChecked(CommonFunctions.isTrue(detailData.IsToiletingRequireSupervision));
        chkToiletingTotalAssistance.setChecked(CommonFunctions.isTrue(detailData.IsToiletingTotalAssistance));
        chkToiletingIncontinent.setChecked(CommonFunctions.isTrue(detailData.IsToiletingInContinent));
        chkEliminationUrineryNormal.setChecked(CommonFunctions.isTrue(detailData.IsEliminationUrinaryNormal));
        chkEliminationUrineryInContinence.setChecked(CommonFunctions.isTrue(detailData.IsEliminationUrinaryInContinence));
        chkEliminationUrineryUCatheter.setChecked(CommonFunctions.isTrue(detailData.IsEliminationUrinaryUCatheter));
        chkEliminationUrineryOthers.setChecked(CommonFunctions.isTrue(detailData.IsEliminationUrinaryOthers));
        edtEliminationUrineryOthers.setText(CommonFunctions.convertToString(detailData.EliminationUrinaryOthersDetail));
        chkBowelHabitDaily.setChecked(CommonFunctions.isTrue(detailData.IsBowelHabitDaily));
        chkBowelHabitOthers.setChecked(CommonFunctions.isTrue(detailData.IsBowelHabitOthers));
        edtBowelHabitOtherDetails.setText(CommonFunctions.convertToString(detailData.BowelHabitOthersDetail));
        chkSkinConditionNormal.setChecked(CommonFunctions.isTrue(detailData.IsSkinConditionNormal));
        chkSkinConditionOthers.setChecked(CommonFunctions.isTrue(detailData.IsSkinConditionOthers));
        edtSkinConditionOtherDetails.setText(CommonFunctions.convertToString(detailData.SkinConditionOthersDetail));
        // Free-text remarks that belong to no section.
        edtOthers.setText(CommonFunctions.convertToString(detailData.OthersDetail));
    }

    private void loadData() {

    }

    /**
     * Public so the host can trigger the save. When validateData fails, it returns silently, with
     * no message and no progress indicator.
     */
    public void saveData() {

        if (!validateData()) {
            return;
        }

        // Built with the activity and then filled from every widget. Radio buttons and check boxes
        // become "Y" when checked and "N" otherwise, and text comes through getEditTextValue.
        SDMAssessmentContainer.SDMAdmissionAssessmentNursingSave saveData = new SDMAssessmentContainer.SDMAdmissionAssessmentNursingSave(getActivity());
        // The resident reference number is passed through convertToString before it is sent.
        saveData.ResidentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        // Sends whatever calSelectedAssessmentDate holds at this moment: the default from
        // onCreateView, a picker choice, or the date loaded by bindData.
        saveData.DateOfAssessment =  CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        // Each admit-from option is sent as its own flag, so with nothing chosen all three are
        // "N".
        saveData.IsAdmitFromHome = rdoAdmitFromHome.isChecked() ? "Y" : "N";
        saveData.IsAdmitFromHospital = rdoAdmitFromHospital.isChecked() ? "Y" : "N";
        saveData.IsAdmitFromOthers = rdoAdmitFromOthers.isChecked() ? "Y" : "N";
        // The hospital name and other detail text are sent even when their option is not selected,
        // so any text typed there is stored.
        saveData.AdmitFromHospitalName = CommonFunctions.getEditTextValue(edtAdmitFromHospitalName);
        saveData.AdmitFromOtherDetail = CommonFunctions.getEditTextValue(edtAdmitFromOtherDetail);
        saveData.IsAccompaniedByFamily = rdoAccompaniedByFamily.isChecked() ? "Y" : "N";
        saveData.IsAccompaniedByFriend = rdoAccompaniedByFriend.isChecked() ? "Y" : "N";
        saveData.IsAccompaniedByOthers = rdoAccompaniedByOthers.isChecked() ? "Y" : "N";
        saveData.AccompaniedByOtherDetail = CommonFunctions.getEditTextValue(edtAccompaniedByOtherDetail);
        saveData.IsConditionOnArrivalAlert = rdoConditionOnArrivalAlert.isChecked() ? "Y" : "N";
        saveData.IsConditionOnArrivalUnConcious = rdoConditionOnArrivalUnConscious.isChecked() ? "Y" : "N";
        saveData.IsConditionOnArrivalOthers = rdoConditionOnArrivalOthers.isChecked() ? "Y" : "N";
        saveData.ConditionOnArrivalOtherDetail = CommonFunctions.getEditTextValue(edtConditionOnArrivalOtherDetail);
        // Vital signs are sent as typed and not parsed as numbers here; for example, a blood
        // pressure entered as 120/80 stays the string 120/80.
        saveData.ConditionOnArrivalTemperature = CommonFunctions.getEditTextValue(edtTemperature);
        saveData.ConditionOnArrivalRespiratory = CommonFunctions.getEditTextValue(edtRespirationRate);
        saveData.ConditionOnArrivalWeight = CommonFunctions.getEditTextValue(edtWeight);
        saveData.ConditionOnArrivalPulse = CommonFunctions.getEditTextValue(edtPulse);
        saveData.ConditionOnArrivalBloodPressure = CommonFunctions.getEditTextValue(edtBloodPressure);
        // Yes and No are separate flags, so an unanswered allergy question sends "N" for both.
        saveData.IsDrugAllergyYes = rdoDrugAllergyYes.isChecked() ? "Y" : "N";
        saveData.IsDrugAllergyNo = rdoDrugAllergyNo.isChecked() ? "Y" : "N";
        saveData.DrugAllergyYesDetail = CommonFunctions.getEditTextValue(edtDrugAllergy);
        // Check box sections can send several "Y" flags at once; for example, Confused and
        // Disturbed can both be "Y".
        saveData.IsMentalStateOreiented = chkMentalStateOriented.isChecked() ? "Y" : "N";
        saveData.IsMentalStateConfused = chkMentalStateConfused.isChecked() ? "Y" : "N";
        saveData.IsMentalStateDisturbed = chkMentalStateDisturbed.isChecked() ? "Y" : "N";
        saveData.IsMentalStateOthers = chkMentalStateOthers.isChecked() ? "Y" : "N";
        saveData.MentalStateOthersDetail = CommonFunctions.getEditTextValue(edtMentalStateOtherDetail);
        saveData.IsSpeechAppropriate = chkSpeechAppropriate.isChecked() ? "Y" : "N";
        saveData.IsSpeechInAppropriate = chkSpeechInAppropriate.isChecked() ? "Y" : "N";
        saveData.IsSpeechAphasic = chkSpeechAphasic.isChecked() ? "Y" : "N";
        saveData.IsSpeechOthers = chkSpeechOthers.isChecked() ? "Y" : "N";
        saveData.SpeechOthersDetail = CommonFunctions.getEditTextValue(edtSpeechOthersOtherDetail);
        saveData.IsMobilityInDependent = chkMobilityIndependent.isChecked() ? "Y" : "N";
        saveData.IsMobilityRequirePhysicalAssistance = chkMobilityRequirePhysicalAssistance.isChecked() ? "Y" : "N";
        saveData.IsMobilityBedRidden = chkMobilityBedRidden.isChecked() ? "Y" : "N";
        saveData.IsMobilityTotalAssistance = chkMobilityTotalAssistance.isChecked() ? "Y" : "N";
        saveData.IsMobilityOthers = chkMobilityOthers.isChecked() ? "Y" : "N";
        saveData.MobilityOthersDetail = CommonFunctions.getEditTextValue(edtMobilityOtherDetail);
        saveData.IsDietFull = chkDietFull.isChecked() ? "Y" : "N";
        saveData.IsDietSoft = chkDietSoft.isChecked() ? "Y" : "N";
        saveData.IsDietMinced = chkDietMinced.isChecked() ? "Y" : "N";
        saveData.IsDietPuree = chkDietPuree.isChecked() ? "Y" : "N";
        saveData.IsDietDiabetic = chkDietDiabetic.isChecked() ? "Y" : "N";
        saveData.IsDietLowSalt = chkDietLowSalt.isChecked() ? "Y" : "N";
        saveData.IsDietOthers = chkDietOthers.isChecked() ? "Y" : "N";
        saveData.DietOthersDetail = CommonFunctions.getEditTextValue(edtDietOtherDetail);
        saveData.IsFeedingNoAssistance = chkFeedingNoAssistance.isChecked() ? "Y" : "N";
        saveData.IsFeedingRequireSupervision = chkFeedingRequireSupervision.isChecked() ? "Y" : "N";
        saveData.IsFeedingTotalAssistance = chkFeedingTotalAssistance.isChecked() ? "Y" : "N";
        saveData.IsFeedingNGT = chkFeedingNGT.isChecked() ? "Y" : "N";
        saveData.IsToiletingIndipendent = chkToiletingIndependent.isChecked() ? "Y" : "N";
        // chkToiletingRequireAssistance feeds the IsToiletingRequireSupervision flag, the same
        // pairing bindData uses when loading.
        saveData.IsToiletingRequireSupervision = chkToiletingRequireAssistance.isChecked() ? "Y" : "N";
        saveData.IsToiletingTotalAssistance = chkToiletingTotalAssistance.isChecked() ? "Y" : "N";
        saveData.IsToiletingInContinent = chkToiletingIncontinent.isChecked() ? "Y" : "N";
        saveData.IsEliminationUrinaryNormal = chkEliminationUrineryNormal.isChecked() ? "Y" : "N";
        saveData.IsEliminationUrinaryInContinence = chkEliminationUrineryInContinence.isChecked() ? "Y" : "N";
        saveData.IsEliminationUrinaryUCatheter = chkEliminationUrineryUCatheter.isChecked() ? "Y" : "N";
        saveData.IsEliminationUrinaryOthers = chkEliminationUrineryOthers.isChecked() ? "Y" : "N";
        saveData.EliminationUrinaryOthersDetail = CommonFunctions.getEditTextValue(edtEliminationUrineryOthers);
        saveData.IsBowelHabitDaily = chkBowelHabitDaily.isChecked() ? "Y" : "N";
        saveData.IsBowelHabitOthers = chkBowelHabitOthers.isChecked() ? "Y" : "N";
        saveData.BowelHabitOthersDetail = CommonFunctions.getEditTextValue(edtBowelHabitOtherDetails);
        saveData.IsSkinConditionNormal = chkSkinConditionNormal.isChecked() ? "Y" : "N";
        saveData.IsSkinConditionOthers = chkSkinConditionOthers.isChecked() ? "Y" : "N";
        saveData.SkinConditionOthersDetail = CommonFunctions.getEditTextValue(edtSkinConditionOtherDetails);
        saveData.OthersDetail = CommonFunctions.getEditTextValue(edtOthers);

        // Shown before the asynchronous save. It is hidden in onJSONResponse or onJSONError.
        showProgressIndicator();
        // Request code 192 must match the checks in onJSONResponse and onJSONError. With any other
        // code, the reply only hides the progress indicator.
        JSONWebService.doSaveAdmissionNursingAssessment(192, AdmissionAssessment_Nursing.this, saveData);

    }

    @Override
    public void onJSONParse(int requestCode, Response data) {

    }

    /**
     * Handles the reply to the save call. Only a success status for request 192 with a positive
     * Result counts as saved and triggers the toast and reload.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jSONResponse, int requestCode) {
        // Returns early once the fragment is detached, because getActivity() would then be null
        // for the toast and loadData.
        if (!isAdded()) {
            return;
        }
        // Hidden before the status checks, so the indicator also goes away for null or
        // unsuccessful statuses, which show no message.
        hideProgressIndicator();
        if (responseStatus != null) {
            if (responseStatus.isSuccess()) {
                if (requestCode == 192) {
                    Gson gson = new Gson();
                    // Parses the body with Gson into SaveRecordReturnsLong, whose Result decides
                    // the outcome below.
                    ResponseModel.SaveRecordReturnsLong data = gson.fromJson(jSONResponse, ResponseModel.SaveRecordReturnsLong.class);
                    // A Result of 0 or less shows no message at all, neither a confirmation nor an
                    // error.
                    if (data.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        loadData();
                    }
                }
            }
        }
    }

    /**
     * Receives failures reported by the web service layer instead of a response. It applies the
     * same detached-fragment guard and indicator handling as onJSONResponse.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException e) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        // Only request 192 gets a failure toast; other request codes just hide the indicator.
        if (requestCode == 192) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Save failed. Please try again.");
        }
    }

    /**
     * Handles both the picker result and the direct call from onCreateView, and ignores any other
     * action string.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar calendar, String action) {
        // The action is dereferenced directly, so a null action throws instead of being ignored.
        if (action.equalsIgnoreCase(ACTION_ASSESSMENT_DATE)) {
            // Keeps the same Calendar instance the picker passed in, then shows it using the user
            // date format returned by getUserDateFormat.
            calSelectedAssessmentDate = calendar;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateFormat()));
        }
    }

    /**
     * Cancelling leaves the previously selected date and its displayed text unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String action) {

    }
}
