/*
 * Shows one resident's assessment record as two collapsible groups of text labels, "general" and
 * "medical". Building the view binds every label, opens both groups, starts a load and then
 * applies the view permission. A load shows progress and sends a request tagged with result code
 * 7. The web-service callback hands the reply to a parser, and the parsed map fills the labels
 * through onParse. Errors hide the progress and show a message. Tapping a group heading flips that
 * group's visibility, and the heading backgrounds are then repainted to match.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetLabelTextRecords;
import com.garvotia.hopes.cura.model.request.RequestGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetLabelTextRecords;
import com.garvotia.hopes.cura.parser.ParserGetPatientAssessmentRecord;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.HashMap;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

@Deprecated
public class AssessmentFragment extends MobiFragment implements WebServiceInterface {

    /**
     * Resident whose record is requested; set only by the one-argument constructor, so with the
     * no-argument constructor it stays null and callWebServices sends nothing.
     */
    PatientProfile theResident;
    public static String TAG = "AssessmentFragment";

    /**
     * Leaves theResident null, so no assessment request is ever made by an instance built this
     * way.
     */
    public AssessmentFragment() {

    }

    /**
     * Keeps the resident in a field rather than in fragment arguments.
     */
    public AssessmentFragment(PatientProfile theResident) {
        this.theResident = theResident;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    TextView lblAssessmentDate, titleLastUpdated;
    TextView lblAdminFrom, lblAccompaniedBy, lblConditionOnArrival;
    TextView lblDiagnosisOnAdmission, lblMedicalHistory;
    TextView lblDrugAllergies, lblMeansOfFunding, lblReasonForAdmission, lblOtherAssessmentDetail;
    TextView lblSpeech, lblMobility, lblDiet, lblFeeding, lblToileting;
    TextView lblEliminationUrinary, lblBowelHabit, lblSkinCondition, lblMentalState;

    TextView lblHeadingGeneral, lblHeadingMedical;
    LinearLayout lltDataGroupGeneral, lltDataGroupMedical;
    View thisFragmentView;
    ProgressDialog progressDialog;

    /**
     * Binds every label and group by id before anything reads them, because handleToggleDisplay,
     * loadData and handlePermission all use these fields; the root view is kept in
     * thisFragmentView.
     */
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View mainView = inflater.inflate(R.layout.fragment_assessment, container, false);


        titleLastUpdated = (TextView) mainView.findViewById(R.id.titleLastUpdated);
        lblAssessmentDate = (TextView) mainView.findViewById(R.id.lblAssessmentDate);
        lblAdminFrom = (TextView) mainView.findViewById(R.id.lblAdminFrom);
        lblAccompaniedBy = (TextView) mainView.findViewById(R.id.lblAccompaniedBy);
        lblConditionOnArrival = (TextView) mainView.findViewById(R.id.lblConditionOnArrival);
        lblOtherAssessmentDetail = (TextView) mainView.findViewById(R.id.lblOtherAssessmentDetail);
        lblDiagnosisOnAdmission = (TextView) mainView.findViewById(R.id.lblDiagnosisOnAdmission);
        lblMedicalHistory = (TextView) mainView.findViewById(R.id.lblMedicalHistory);
        lblReasonForAdmission = (TextView) mainView.findViewById(R.id.lblReasonForAdmission);
        lblMeansOfFunding = (TextView) mainView.findViewById(R.id.lblMeansOfFunding);
        lblDrugAllergies = (TextView) mainView.findViewById(R.id.lblDrugAllergies);
        lblSpeech = (TextView) mainView.findViewById(R.id.lblSpeech);
        lblMobility = (TextView) mainView.findViewById(R.id.lblMobility);
        lblDiet = (TextView) mainView.findViewById(R.id.lblDiet);
        lblFeeding = (TextView) mainView.findViewById(R.id.lblFeeding);
        lblToileting = (TextView) mainView.findViewById(R.id.lblToileting);
        lblEliminationUrinary = (TextView) mainView.findViewById(R.id.lblEliminationUrinary);
        lblBowelHabit = (TextView) mainView.findViewById(R.id.lblBowelHabit);
        lblSkinCondition = (TextView) mainView.findViewById(R.id.lblSkinCondition);

        lblHeadingGeneral = (TextView) mainView.findViewById(R.id.lblHeadingGeneral);
        lblHeadingMedical = (TextView) mainView.findViewById(R.id.lblHeadingMedical);
        lblMentalState = (TextView) mainView.findViewById(R.id.lblMentalState);

        lltDataGroupGeneral = (LinearLayout) mainView.findViewById(R.id.lltDataGroupGeneral);
        lltDataGroupMedical = (LinearLayout) mainView.findViewById(R.id.lltDataGroupMedical);

        // Both headings share one listener, which tells them apart by view id in
        // handleToggleChange.
        lblHeadingGeneral.setOnClickListener(listenerHandleToggle);
        lblHeadingMedical.setOnClickListener(listenerHandleToggle);

        // Both groups start open, so the first handleToggleDisplay paints both headings as
        // activated.
        lltDataGroupGeneral.setVisibility(View.VISIBLE);
        lltDataGroupMedical.setVisibility(View.VISIBLE);

        // Handle toggle on
        handleToggleDisplay();

        // A normal load passes false for forceReload; only refreshFragment passes true.
        loadData(false);

        // Runs after the load has started, so a user without the view right still sends the
        // request, but the headings and groups are hidden.
        handlePermission();

        thisFragmentView = mainView;

        return mainView;
    }

    /**
     * Hides both headings and both groups when PermissionHelper denies the resident menu code;
     * nothing is changed when the view is allowed.
     */
    void handlePermission() {
        //TABL_R_ASSESSMENT - Assessment (Detailed Assessment)
        if (!PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENT")) {
            lblHeadingGeneral.setVisibility(View.GONE);
            lblHeadingMedical.setVisibility(View.GONE);
            lltDataGroupGeneral.setVisibility(View.GONE);
            lltDataGroupMedical.setVisibility(View.GONE);
        }
    }

    View.OnClickListener listenerHandleToggle = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The clicked view's tag is read as an int and passed on, but handleToggleChange
            // decides only by the clicked view's id.
            int dummy = CommonFunctions.getIntValue(v.getTag());
            handleToggleChange(v, dummy);

        }
    };

    /**
     * Flips the group whose heading was clicked between VISIBLE and GONE, then repaints both
     * headings. A click on any other view changes no group but still repaints.
     */
    void handleToggleChange(View clickedButton, int value) {

        if (clickedButton.getId() == lblHeadingGeneral.getId()) {

            if (lltDataGroupGeneral.getVisibility() == View.VISIBLE) {
                lltDataGroupGeneral.setVisibility(View.GONE);
            } else {
                lltDataGroupGeneral.setVisibility(View.VISIBLE);
            }
        } else if (clickedButton.getId() == lblHeadingMedical.getId()) {

            if (lltDataGroupMedical.getVisibility() == View.VISIBLE) {
                lltDataGroupMedical.setVisibility(View.GONE);
            } else {
                lltDataGroupMedical.setVisibility(View.VISIBLE);
            }
        }

        // Handle toggle on
        handleToggleDisplay();
    }

    /**
     * First resets both headings to black text on the not-activated background, then marks each
     * heading whose group is VISIBLE as activated. Example: general open and medical closed gives
     * general activated and medical not activated.
     */
    void handleToggleDisplay() {
        //Default values
        lblHeadingGeneral.setTextColor(Color.BLACK);
        lblHeadingMedical.setTextColor(Color.BLACK);
        lblHeadingGeneral.setBackground(getResources().getDrawable(R.drawable.cd_notactivatedbutton));
        lblHeadingMedical.setBackground(getResources().getDrawable(R.drawable.cd_notactivatedbutton));

        //Handle Toggle display
        if (lltDataGroupGeneral.getVisibility() == View.VISIBLE) {
            lblHeadingGeneral.setBackground(getResources().getDrawable(R.drawable.cd_activatedbutton));
        }
        if (lltDataGroupMedical.getVisibility() == View.VISIBLE) {
            lblHeadingMedical.setBackground(getResources().getDrawable(R.drawable.cd_activatedbutton));
        }
    }

    /**
     * forceReload is passed straight to WebService.doGetPatientAssessmentRecord; true comes only
     * from refreshFragment.
     */
    void loadData(boolean forceReload) {
        callWebServices(forceReload);
    }

   
    public void refreshFragment() {
        loadData(true);
    }

    /**
     * A network mode change reloads without forcing; any exception is passed to ExceptionHelper
     * instead of being thrown.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();

            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    
    void showProgress() {
        showProgressIndicator();
    }

    void hideProgress() {
        hideProgressIndicator();
    }

    /**
     * Shows progress only when a request is actually sent; code 7 is the tag that onResponse and
     * onParse match to route the reply.
     */
    void callWebServices(boolean forceReload) {
        if (theResident != null) {

            showProgress();

            WebService.doGetPatientAssessmentRecord(7, this,
                    new RequestGetPatientAssessmentRecord(getActivity(), theResident.getPatientReferenceNo()), forceReload);
        }
    }

    /**
     * Reads the assessment keys from the parsed map. All values are converted before the first
     * setText, so an exception (for example from date conversion) leaves every label unchanged,
     * and ExceptionHelper handles it.
     */
    private void displayData(HashMap<String, String> map) {
        try {
            // Only the assessment date is reformatted, from the server date-time form to a client
            // date string; the other keys go through convertToString as they are.
            String _assessmentDate = CommonUtils.convertServerDateTimeStringToClientDateString(map.get("DateOfAssessment"));
            String _admitFrom = CommonFunctions.convertToString(map.get("AdmitFrom"));
            String _accompaniedBy = CommonFunctions.convertToString(map.get("AccompaniedBy"));
            String _conditionOnArrival = CommonFunctions.convertToString(map.get("ConditionOnArrival"));
            String _otherAssessmentDetail = CommonFunctions.convertToString(map.get("OtherAssessmentDetails"));
            String _diagnosisOnAdmission = CommonFunctions.convertToString(map.get("DiagnosisOnAdmission"));
            String _medicalHistory = CommonFunctions.convertToString(map.get("MedicalHistory"));
            String _reasonForAdmission = CommonFunctions.convertToString(map.get("ReasonForAdmission"));
            String _meansOfFunding = CommonFunctions.convertToString(map.get("MeansOfFunding"));
            String _drugAllergies = CommonFunctions.convertToString(map.get("DrugAllergies"));
            String _mentalState = CommonFunctions.convertToString(map.get("MentalState"));
            String _speech = CommonFunctions.convertToString(map.get("Speech"));
            String _mobility = CommonFunctions.convertToString(map.get("Mobility"));
            String _diet = CommonFunctions.convertToString(map.get("Diet"));
            String _feeding = CommonFunctions.convertToString(map.get("Feeding"));
            String _toileting = CommonFunctions.convertToString(map.get("Toileting"));
            String _eliminationUrinary = CommonFunctions.convertToString(map.get("EliminationUrinary"));
            String _bowelHabit = CommonFunctions.convertToString(map.get("BowelHabit"));
            String _skinCondition = CommonFunctions.convertToString(map.get("SkinCondition"));

            lblAssessmentDate.setText(_assessmentDate);
            lblAdminFrom.setText(_admitFrom);
            lblAccompaniedBy.setText(_accompaniedBy);
            lblConditionOnArrival.setText(_conditionOnArrival);
            lblOtherAssessmentDetail.setText(_otherAssessmentDetail);
            lblDiagnosisOnAdmission.setText(_diagnosisOnAdmission);
            lblMedicalHistory.setText(_medicalHistory);
            lblMentalState.setText(_mentalState);
            lblReasonForAdmission.setText(_reasonForAdmission);
            lblMeansOfFunding.setText(_meansOfFunding);
            lblDrugAllergies.setText(_drugAllergies);
            lblSpeech.setText(_speech);
            lblMobility.setText(_mobility);
            lblDiet.setText(_diet);
            lblFeeding.setText(_feeding);
            lblToileting.setText(_toileting);
            lblEliminationUrinary.setText(_eliminationUrinary);
            lblBowelHabit.setText(_bowelHabit);
            lblSkinCondition.setText(_skinCondition);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Requests the label texts under result code 5, which onResponse sends to
     * ParserGetLabelTextRecords.
     */
    private void downloadLabelTextdata() {
        showProgress();
        WebService.doGetLabelTextRecords(5, this, new RequestGetLabelTextRecords(getActivity()));
    }

    /**
     * Routes each reply by its result code. Code 5 is parsed from the raw string. Code 7 is parsed
     * from the SOAP object, and only when that object is non-null.
     */
    public void onResponse(ResponseStatus responseStatus, SoapObject soapResponse, SoapPrimitive soapFaultResponse, String dataAsString, int resultCode) {
        if (5 == resultCode) {
            new ParserGetLabelTextRecords(dataAsString, resultCode, this).execute();
        } else if (7 == resultCode) {
            if (soapResponse != null) {
                new ParserGetPatientAssessmentRecord(soapResponse, resultCode, this).execute();

                // Save WebService Cache
                WebServiceCacheSaveHelper.save_SOAP(resultCode, responseStatus, dataAsString, theResident, "", false);
            }
        }
    }

    /**
     * Acts only on code 7: it hides progress and fills the labels from the parsed map. A null
     * parsed response leaves the labels unchanged.
     */
    public void onParse(int resultCode, Response parsedResponse) {
        if (7 == resultCode) {
            hideProgress();
            ResponseGetPatientAssessmentRecord responseObj = (ResponseGetPatientAssessmentRecord) parsedResponse;
            if (responseObj != null) {
                displayData(responseObj.getMapAssessment());
            }
        }
    }

   
    /**
     * Hides progress for any result code before showing the web-service error for the failed call.
     */
    public void onError(int resultCode, MobiException mobiException) {
        hideProgress();
        CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), mobiException);
    }
}
