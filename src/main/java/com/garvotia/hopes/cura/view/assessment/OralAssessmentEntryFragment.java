/*
 * Shows and edits one resident's oral health assessment. The record is loaded with request 129 and
 * the answers are posted with request 133. onJSONResponse tells the two apart by request code. On
 * load it fills the dates, the dentures and mouth-care radio groups, the jaw and dentist fields
 * and three Yes/No question lists. A successful save stores the returned ID, clears isNewEntry and
 * reloads. From sending a save until the reload's response, the Save and Save Draft buttons of the
 * first DetailedAssessmentFragment in the parent fragment manager stay disabled; a failure enables
 * them again. Dentist name and telephone are decrypted on load and encrypted on save.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.AdapterRadioButtonSelection;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.hopes.db.OralHealthGeneralQuestionSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.GeneralQuestionItem;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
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
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.forms.progressreport.ProgressReportListFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The view fields are bound in onCreateView, and every other method assumes they are set.
 * _recordID and isNewEntry decide which master record is read and written. The two Calendar fields
 * hold the dates that are sent. The date editors only show those dates formatted.
 */
public class OralAssessmentEntryFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {

    /**
     * Each editor shows its Calendar formatted. The assessment date shows the user's date-time
     * format and the next review date shows the date-only format. The image views open the pickers
     * that change these dates.
     */
    EditText edtORASAssessmentDateTime, edtORASNextReviewDate;
    ImageView imgORASAssessmentDate, imgORASNextReviewDate;

    /**
     * The selected spinner text is passed to CalculationCalendar.calcNextReview to work out the
     * next review date from the assessment date.
     */
    Spinner spinORASNextReviewType;
    RadioGroup rdgORASWearDentures;
    RadioButton rdoORASWearDenturesYes, rdoORASWearDenturesNo;
    RadioGroup rdgORASWhoUndertakeCare;
    RadioButton rdoORASWhoUndertakeCarePersonal, rdoORASWhoUndertakeCareCarer;

    /**
     * binData gives each list a new adapter. saveData reads the answers back from those adapters
     * rather than from the list views.
     */
    ListView lvORASUpperSet, lvORASLowerSet, lvORASGeneralQuestion;

    /**
     * handleWearDentureStatusChange shows this layout only when dentures is Yes. The jaw layout
     * below is shown only when dentures is No. Both are hidden while neither option is checked.
     */
    LinearLayout lltORASDentureDetail;
    EditText edtORASDentistName, edtORASDentistTelephone;

    LinearLayout lltORASJaw;
    EditText edtORASUpperJaw, edtORASLowerJaw;



    /**
     * These stay null until onCreateView sets them for a record with ID 0, or binData sets them
     * from the server. saveData converts them with converClienttoServer when building the request.
     */
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;

    /**
     * binData compares these strings with UndertakesDailyMouthCare to pick a radio button, and
     * saveData sends them back. A stored value that matches neither leaves both buttons unchecked.
     */
    private String MouthCareUnderTakenByPerson = "Person";
    private String MouthCareUnderTakenByCarer = "Carer";

    /**
     * These tags go to the picker dialogs and come back in onDateTimePicker1SetAction. That is how
     * a picked value reaches the right field. They are compared ignoring case.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";

    /**
     * Passed to the picker dialogs together with the action tag.
     */
    public static final String TAG = "OralAssessmentEntryFragment";
    private PatientProfile _theResident;
    /**
     * Sent as OralHealthMasterID by loadData. A value of 0 makes onCreateView and binData fill in
     * defaults for a new entry. A successful save replaces it with the ID the server returns.
     */
    private int _recordID;//OralHealthMasterID
    /**
     * Each adapter stays null until binData receives the matching question list. In that case
     * saveData sends an empty JSON array for that group.
     */
    private AdapterRadioButtonSelection _adapterListGeneralQuestion, _adapterListUpperSet, _adapterListLowerSet;

    /**
     * When true, saveData always sends master ID 0, whatever _recordID currently holds. A
     * successful save clears this flag.
     */
    boolean isNewEntry;



    /**
     * The resident, ID and flag are kept only in fields. loadData reads the resident's reference
     * number from _theResident, so these values must be set before the view is created.
     */
    public OralAssessmentEntryFragment(PatientProfile theResident, int recordID, boolean isNewEntry) {
        _theResident = theResident;
        _recordID = recordID;
        this.isNewEntry = isNewEntry;
    }
    /**
     * The framework uses this public no-argument constructor to re-create the fragment. It leaves
     * _theResident null, _recordID 0 and isNewEntry false.
     */
    public OralAssessmentEntryFragment() {
        super();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup below reads from this inflated layout. The handlers attached after the
        // lookups refer to these fields.
        View view = inflater.inflate(R.layout.layout_entry_assessment_oral, container, false);


        edtORASAssessmentDateTime = (EditText) view.findViewById(R.id.edtORASAssessmentDateTime);
        edtORASNextReviewDate = (EditText) view.findViewById(R.id.edtORASNextReviewDate);

        imgORASAssessmentDate = (ImageView) view.findViewById(R.id.imgORASAssessmentDate);
        imgORASNextReviewDate = (ImageView) view.findViewById(R.id.imgORASNextReviewDate);


        rdgORASWearDentures = (RadioGroup) view.findViewById(R.id.rdgORASWearDentures);
        rdoORASWearDenturesYes = (RadioButton) view.findViewById(R.id.rdoORASWearDenturesYes);
        rdoORASWearDenturesNo = (RadioButton) view.findViewById(R.id.rdoORASWearDenturesNo);


        rdgORASWhoUndertakeCare = (RadioGroup) view.findViewById(R.id.rdgORASWhoUndertakeCare);
        rdoORASWhoUndertakeCarePersonal = (RadioButton) view.findViewById(R.id.rdoORASWhoUndertakeCarePersonal);
        rdoORASWhoUndertakeCareCarer = (RadioButton) view.findViewById(R.id.rdoORASWhoUndertakeCareCarer);

        lvORASUpperSet = (ListView) view.findViewById(R.id.lvORASUpperSet);
        lvORASLowerSet = (ListView) view.findViewById(R.id.lvORASLowerSet);
        lvORASGeneralQuestion = (ListView) view.findViewById(R.id.lvORASGeneralQuestion);

        lltORASDentureDetail = (LinearLayout) view.findViewById(R.id.lltORASDentureDetail);
        lltORASJaw = (LinearLayout) view.findViewById(R.id.lltORASJaw);
        edtORASUpperJaw = (EditText) view.findViewById(R.id.edtORASUpperJaw);
        edtORASLowerJaw = (EditText) view.findViewById(R.id.edtORASLowerJaw);

        edtORASDentistName = (EditText) view.findViewById(R.id.edtORASDentistName);
        edtORASDentistTelephone = (EditText) view.findViewById(R.id.edtORASDentistTelephone);

        spinORASNextReviewType = (Spinner) view.findViewById(R.id.spinORASNextReviewType);

        // A new entry, meaning ID 0, starts both dates at the current time, so the pickers and
        // saveData have a value even if the user never picks one. For an existing record, binData
        // sets the dates later from the server.
        if(_recordID == 0) {
            calSelectedAssessmentDate = Calendar.getInstance();
            calSelectedNextReviewDate = Calendar.getInstance();
            edtORASAssessmentDateTime.setText(CommonUtils.getFormattedDate(this.calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
            edtORASNextReviewDate.setText(CommonUtils.getFormattedDate(this.calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
        }

        // saveData sends this checkbox's state as "Y" or "N", and binData sets it from
        // IsLinkToDailyReport. Tapping the label opens the resident's daily report through
        // LinkOpener.
        linkToDailyReport = view.findViewById(R.id.linkToDailyReport);
        ((TextView) view.findViewById(R.id.txtLinkToDailyReport)).setText(ResourceStringHelper.getDailyReportLabel());
        view.findViewById(R.id.txtLinkToDailyReport).setOnClickListener(view1 -> LinkOpener.INSTANCE.openField(getContext(),( MobiFragmentActivity) getActivity(), _theResident, "TABL_R_DAILYREPORT"));
        // These calls run before loadData. So the spinner and picker handlers are ready, and
        // handleWearDentureStatusChange hides both denture sections while no option is checked.
        // Android can call the spinner's onItemSelected once on first layout, which recalculates
        // the next review date from the assessment date.
        attachAssessmentDateHandlers();
        handleWearDentureStatusChange();
        attachWearDentureHandler();
        // This hides the period view of the first DetailedAssessmentFragment found in the parent
        // fragment manager, and only if that view exists. Any later matches are not touched.
        for (Fragment parentFrag : getParentFragmentManager().getFragments()){
            if (parentFrag instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment parentDetailFragment = ((DetailedAssessmentFragment) parentFrag);
                if (parentDetailFragment.period!=null)
                parentDetailFragment.period.setVisibility(View.GONE);
                break;
            }
        }
        // loadData also runs for a new entry. The server's reply then supplies the question lists,
        // and binData clears the answer fields.
        loadData();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

    }


    @Override
    public void onJSONResponse(ResponseStatus status, String responseString, int requestCode) {
        // A response that arrives after the fragment is detached is dropped before it touches any
        // view or the fragment manager.
        if(!isAdded()) return;

        hideProgressIndicator();

        // A failed or null-status save enables the parent buttons again here. A successful save
        // keeps them disabled until the reload that follows it answers.
        if (requestCode == 133 && (status == null || !status.isSuccess())) {
            setParentSaveButtonsEnabled(true);
        }

        if (status != null) {
            if (status.isSuccess()) {
                // The load response enables the parent buttons again. This covers the case where
                // they were disabled by a save whose success triggered this reload. The buttons
                // are enabled before the body is parsed, so they come back even if the result is
                // empty.
                if (requestCode == 129) {
                    if (getParentFragmentManager()!=null) {
                        for (Fragment parentFrag : getParentFragmentManager().getFragments()) {
                            if (parentFrag instanceof DetailedAssessmentFragment) {
                                DetailedAssessmentFragment parentDetailFragment = ((DetailedAssessmentFragment) parentFrag);

                                if (parentDetailFragment.btnSave != null) {
                                    parentDetailFragment.btnSave.setEnabled(true);
                                }
                                if (parentDetailFragment.btnSaveDraft != null) {
                                    parentDetailFragment.btnSaveDraft.setEnabled(true);
                                }
                                break;
                            }
                        }
                    }

                    SDMAssessmentContainer.SDMAssessmnetOralHealthGet.ParserGetTemplate result = new Gson().fromJson(responseString, SDMAssessmentContainer.SDMAssessmnetOralHealthGet.ParserGetTemplate.class);
                    // The fields are bound and the response is cached only when the parsed body
                    // has a Result and its own Status succeeds. The cache is keyed by resident and
                    // by _recordID as a string.
                    if (result != null && result.Result != null && result.Status.isSuccess()) {
                        arrData = result.Result.OralHeathAssessmentMaster;
                        binData();

                        WebServiceCacheSaveHelper.save_JSON(status, responseString, requestCode, _theResident, CommonFunctions.convertToString(_recordID), false);
                    }
                }
                else if (requestCode == 133) {
                    // A positive Result is the ID of the saved master record. For example, a
                    // Result of 57 sets _recordID to 57, clears isNewEntry and loads record 57.
                    // The 129 reply then enables the buttons again. A Result of 0 or less enables
                    // them right away.
                    ResponseModel.SaveRecordReturnsLong result = new Gson().fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);
                    if (result.Result>0) {
                        ProgressReportListFragment.isRefreshRequired = true;
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                        _recordID = (int) result.Result;
                        isNewEntry = false;
                        loadData();
                    } else {
                        setParentSaveButtonsEnabled(true);
                    }
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // Any transport error enables the parent buttons again, whatever the request code. This
        // keeps a failed load or save from leaving them disabled.
        hideProgressIndicator();
        setParentSaveButtonsEnabled(true);
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }


    @Override
    public void onDateTimePicker1SetAction(Calendar selectedCalendarDate, String tagInfo) {
        // Picking an assessment date also recalculates the next review date from the spinner's
        // type. Picking a next review date only sets that field. So a manual review date holds
        // until the assessment date or the spinner changes again.
        if (tagInfo.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)) {
            this.calSelectedAssessmentDate = selectedCalendarDate;
            edtORASAssessmentDateTime.setText(CommonUtils.getFormattedDate(this.calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));

            handleNextReviewTypeChanged();
        }
        else if (tagInfo.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)) {
            this.calSelectedNextReviewDate = selectedCalendarDate;
            edtORASNextReviewDate.setText(CommonUtils.getFormattedDate(this.calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String tagInfo) {

    }

    /**
     * The assessment date and the selected spinner text are passed to calcNextReview. A null
     * result leaves the current next review date and its editor unchanged. The spinner must have a
     * selected item, or getSelectedItem().toString() fails.
     */
    void handleNextReviewTypeChanged() {
        String value = spinORASNextReviewType.getSelectedItem().toString();
        Calendar calNextReview = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, value);

        if(calNextReview == null) {
            return;
        }

        calSelectedNextReviewDate = calNextReview;
        edtORASNextReviewDate.setText(CommonUtils.getFormattedDate(this.calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));
    }
    /**
     * The value changes after each successful save, so callers should read it after the save
     * completes.
     */
    public int getCurrentRecordID() {return _recordID;}



    /**
     * The spinner listener and the two icon listeners are attached here. The assessment icon opens
     * a date-time picker and the next review icon opens a date-only picker. Each picker starts at
     * the field's current Calendar and returns through onDateTimePicker1SetAction.
     */
    void attachAssessmentDateHandlers() {
        spinORASNextReviewType.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                handleNextReviewTypeChanged();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        View.OnClickListener assessmentDateActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog uses the activity's fragment manager, so the picker is shown at
                // activity level rather than as a child of this fragment.
                AppUtils.showDateTimePicker1Dialog(
                        getActivity().getSupportFragmentManager(),
                        OralAssessmentEntryFragment.TAG,
                        ACTIION_ASSESSMENT_DATE,
                        "Assessment Date",
                        calSelectedAssessmentDate);
            }
        };

        View.OnClickListener nextReviewActionListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDatePicker1Dialog(
                        getActivity().getSupportFragmentManager(),
                        OralAssessmentEntryFragment.TAG,
                        ACTIION_NEXT_REIVEW_DATE,
                        "Next Review Date",
                        calSelectedNextReviewDate);
            }
        };

        imgORASAssessmentDate.setOnClickListener(assessmentDateActionListener);
        imgORASNextReviewDate.setOnClickListener(nextReviewActionListener);

    }

    /**
     * Each change to the dentures group runs handleWearDentureStatusChange, including the changes
     * made when binData checks or clears the buttons.
     */
    void attachWearDentureHandler() {
        rdgORASWearDentures.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                handleWearDentureStatusChange();
            }
        });
    }
    /**
     * Both sections are hidden first, then at most one is shown, so the two are never visible
     * together. Yes shows the denture detail, No shows the jaw fields, and no selection leaves
     * both hidden.
     */
    void handleWearDentureStatusChange() {
        lltORASJaw.setVisibility(View.GONE);
        lltORASDentureDetail.setVisibility(View.GONE);
        if(rdoORASWearDenturesYes.isChecked()) {
            lltORASDentureDetail.setVisibility(View.VISIBLE);
        }
        else if(rdoORASWearDenturesNo.isChecked()) {
            lltORASJaw.setVisibility(View.VISIBLE);
        }
    }



    /**
     * A progress indicator is shown, and request 129 is sent with the resident's reference number
     * and _recordID. onJSONResponse hides the progress and handles the result, or onJSONError does
     * when the request fails.
     */
    public void loadData() {

        this.showProgressIndicator();

        SDMAssessmentContainer.SDMAssessmnetOralHealthGet params = new SDMAssessmentContainer.SDMAssessmnetOralHealthGet(getActivity());
        params.residentRefNo = _theResident.getPatientReferenceNo();
        params.OralHealthMasterID = _recordID;

        JSONWebService.doGetAssessmentOralHealth(129, this, params,true);

    }

    /**
     * This holds the master records from the last load response. binData uses only the first
     * element.
     */
    private ArrayList<SDMAssessmentContainer.DataContractOralAssessment> arrData;
    /**
     * A null or empty list leaves every field unchanged. Otherwise the dates, radio groups, jaw
     * and dentist fields, question lists and link checkbox are set from the first record.
     */
    private void binData() {
        if ((arrData != null) && (arrData.size() > 0)) {
            SDMAssessmentContainer.DataContractOralAssessment selectedData = arrData.get(0);

            calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedData.DateofAssessment);
            calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(selectedData.NextReviewDate);
            edtORASAssessmentDateTime.setText(CommonUtils.getFormattedDate(this.calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
            edtORASNextReviewDate.setText(CommonUtils.getFormattedDate(this.calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));


            // Clearing the group and both buttons removes any answer left from an earlier bind. A
            // value that isTrue accepts checks Yes. Any other non-empty value checks No. A null or
            // empty value leaves both unchecked, and validateSave then blocks saving until one is
            // chosen.
            rdgORASWearDentures.clearCheck();
            rdoORASWearDenturesYes.setChecked(false);
            rdoORASWearDenturesNo.setChecked(false);
            if(CommonFunctions.isTrue(selectedData.WearDentures)) {
                rdoORASWearDenturesYes.setChecked(true);
            }
            else if(CommonFunctions.isNullOrEmpty(selectedData.WearDentures) == false) {
                rdoORASWearDenturesNo.setChecked(true);
            }
            handleWearDentureStatusChange();


            rdgORASWhoUndertakeCare.clearCheck();
            rdoORASWhoUndertakeCareCarer.setChecked(false);
            rdoORASWhoUndertakeCarePersonal.setChecked(false);
            // The stored value must match "Person" or "Carer" as ifStringsSame compares them. Any
            // other value leaves both mouth-care buttons unchecked.
            if(CommonFunctions.ifStringsSame(selectedData.UndertakesDailyMouthCare, MouthCareUnderTakenByPerson)) {
                rdoORASWhoUndertakeCarePersonal.setChecked(true);
            }
            else if(CommonFunctions.ifStringsSame(selectedData.UndertakesDailyMouthCare, MouthCareUnderTakenByCarer)) {
                rdoORASWhoUndertakeCareCarer.setChecked(true);
            }


            edtORASUpperJaw.setText(selectedData.getUpperJaw());
            edtORASLowerJaw.setText(selectedData.getLowerJaw());

            String dentistname = CommonFunctions.convertToString(selectedData.DentistName);
            String dentiestTelephone = CommonFunctions.convertToString(selectedData.Telephone);
            // The dentist fields are decrypted only when CryptHelper provides a CryptLib object.
            // Otherwise the stored strings are shown as they are.
            CryptLib _crypt = CryptHelper.getCryptLibObj();
            if (_crypt!=null) {
                dentistname = _crypt.decrypt(dentistname);
                dentiestTelephone = _crypt.decrypt(dentiestTelephone);
            }
            edtORASDentistName.setText(dentistname);
            edtORASDentistTelephone.setText(dentiestTelephone);

            // For a new entry, the server's record serves only as a template. The dates reset to
            // now, and the jaw, dentist and both radio answers are cleared. The question lists
            // below and the link checkbox are still built from the record.
            if (_recordID==0){
                calSelectedAssessmentDate = Calendar.getInstance();
                calSelectedNextReviewDate = Calendar.getInstance();
                edtORASAssessmentDateTime.setText(CommonUtils.getFormattedDate(this.calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
                edtORASNextReviewDate.setText(CommonUtils.getFormattedDate(this.calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

                edtORASUpperJaw.setText("");
                edtORASLowerJaw.setText("");
                edtORASDentistName.setText("");
                edtORASDentistTelephone.setText("");

                rdgORASWhoUndertakeCare.clearCheck();
                rdoORASWhoUndertakeCareCarer.setChecked(false);
                rdoORASWhoUndertakeCarePersonal.setChecked(false);

                rdgORASWearDentures.clearCheck();
                rdoORASWearDenturesYes.setChecked(false);
                rdoORASWearDenturesNo.setChecked(false);
            }

            // Each detail row becomes one list item. The master ID goes to recordID and the detail
            // ID to subRecordID. A Value of 1 selects Yes, and any other value, such as 0 or 2,
            // selects No. Only general questions also keep the four text fields, so saveData can
            // send them back when no local record exists.
            if (selectedData.GeneralQuestions != null) {
                ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions> arrDataSource = new ArrayList<>();
                for (SDMAssessmentContainer.DataContractOralHealthAssessmentDetail questionItem : selectedData.GeneralQuestions) {
                    AdapterRadioButtonSelection.DataListViewRadioOptions item = new AdapterRadioButtonSelection.DataListViewRadioOptions();
                    item.recordID = CommonFunctions.getIntValue(questionItem.OralHealthAssessmentMasterID);
                    item.subRecordID = CommonFunctions.getIntValue(questionItem.OralHealthAssessmentDetailID);
                    item.title = CommonFunctions.convertToString(questionItem.OralAssessmentTitle);

                    if (questionItem.Value == 1) {
                        item.option1Selected = true;
                    } else {
                        item.option2Selected = true;
                    }

                    item.option1Title = "Yes";
                    item.option2Title = "No";

                    item.assessmentDetails = questionItem.OralAssessmentDetails;
                    item.goals = questionItem.OralGoalsOutcomes;
                    item.treatment = questionItem.OralTreatment;
                    item.additionalInfo = questionItem.OralAdditionalInformation;

                    arrDataSource.add(item);
                }
                // The adapter is replaced on each bind, so answers the user changed but did not
                // save are lost when the record reloads.
                _adapterListGeneralQuestion = new AdapterRadioButtonSelection(getActivity(), arrDataSource, "General Question", "Yes/No");
                lvORASGeneralQuestion.setAdapter(_adapterListGeneralQuestion);
                ListViewHelper.setListViewHeightBasedOnItems(lvORASGeneralQuestion);
            }

            // Upper set questions use the same Value mapping as general questions but carry no
            // text fields. saveData likewise sends only the IDs and the 0 or 1 value for them.
            if (selectedData.UppersetQuestions != null) {
                ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions> arrDataSource = new ArrayList<>();
                for (SDMAssessmentContainer.DataContractOralHealthAssessmentDetail questionItem : selectedData.UppersetQuestions) {
                    AdapterRadioButtonSelection.DataListViewRadioOptions item = new AdapterRadioButtonSelection.DataListViewRadioOptions();
                    item.recordID = CommonFunctions.getIntValue(questionItem.OralHealthAssessmentMasterID);
                    item.subRecordID = CommonFunctions.getIntValue(questionItem.OralHealthAssessmentDetailID);
                    item.title = CommonFunctions.convertToString(questionItem.OralAssessmentTitle);

                    if (questionItem.Value == 1) {
                        item.option1Selected = true;
                    } else {
                        item.option2Selected = true;
                    }

                    item.option1Title = "Yes";
                    item.option2Title = "No";
                    arrDataSource.add(item);
                }
                _adapterListUpperSet = new AdapterRadioButtonSelection(getActivity(), arrDataSource, "Upperset", "Yes/No");
                lvORASUpperSet.setAdapter(_adapterListUpperSet);
                ListViewHelper.setListViewHeightBasedOnItems(lvORASUpperSet);
            }


            // Lower set questions are built the same way as upper set questions, with IDs and a
            // Yes/No value only.
            if (selectedData.LowersetQuestions != null) {
                ArrayList<AdapterRadioButtonSelection.DataListViewRadioOptions> arrDataSource = new ArrayList<>();
                for (SDMAssessmentContainer.DataContractOralHealthAssessmentDetail questionItem : selectedData.LowersetQuestions) {
                    AdapterRadioButtonSelection.DataListViewRadioOptions item = new AdapterRadioButtonSelection.DataListViewRadioOptions();
                    item.recordID = CommonFunctions.getIntValue(questionItem.OralHealthAssessmentMasterID);
                    item.subRecordID = CommonFunctions.getIntValue(questionItem.OralHealthAssessmentDetailID);
                    item.title = CommonFunctions.convertToString(questionItem.OralAssessmentTitle);

                    if (questionItem.Value == 1) {
                        item.option1Selected = true;
                    } else {
                        item.option2Selected = true;
                    }

                    item.option1Title = "Yes";
                    item.option2Title = "No";
                    arrDataSource.add(item);
                }
                _adapterListLowerSet = new AdapterRadioButtonSelection(getActivity(), arrDataSource, "Lowerset", "Yes/No");
                lvORASLowerSet.setAdapter(_adapterListLowerSet);
                ListViewHelper.setListViewHeightBasedOnItems(lvORASLowerSet);
            }

            // This runs for new entries too, so a fresh record takes the link setting from the
            // server's template.
            linkToDailyReport.setChecked(CommonFunctions.isTrue(selectedData.IsLinkToDailyReport));
        }
    }
    /**
     * The checks run in a fixed order: dentures answered, dentist name not empty, and mouth care
     * answered. Only the first failure shows a message. The method returns true only when all
     * three pass.
     */
    private boolean validateSave() {
        boolean success = false;
        if(rdoORASWearDenturesYes.isChecked() == false && rdoORASWearDenturesNo.isChecked() == false) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), "Wear Dentures Question");
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
        }
        else if(CommonFunctions.isEditorNullOrEmpty(edtORASDentistName) == true) {
            String message = CommonFunctionValidations.getEnterRequestMessage(getActivity(), R.string.label_dentistname);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
        }
        else if(rdoORASWhoUndertakeCareCarer.isChecked() == false && rdoORASWhoUndertakeCarePersonal.isChecked() == false) {
            String message = CommonFunctionValidations.getSelectRequestMessage(getActivity(), "Who Undertakes Daily Mouth Care Question");
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
        }
        else {
            success = true;
        }

        return success;
    }

    /**
     * When validation fails, the method returns before disabling any buttons or sending anything.
     * Otherwise it builds three question arrays from the adapters, reads the form, encrypts the
     * dentist details and sends request 133.
     */
    public void saveData() {
        if(validateSave() == false) {
            return;
        }

        ArrayList<SDMAssessmentContainer.DataContractSaveAssessmentQuestions> _arrQuestionsGeneral = new ArrayList<>();
        ArrayList<SDMAssessmentContainer.DataContractSaveAssessmentQuestions> _arrQuestionsUpper = new ArrayList<>();
        ArrayList<SDMAssessmentContainer.DataContractSaveAssessmentQuestions> _arrQuestionsLower = new ArrayList<>();

        // The local SQLite store holds general-question details keyed by item ID. It is consulted
        // and cleared only for general questions answered Yes.
        OralHealthGeneralQuestionSQLiteHelper _dbGeneralQuestion = new OralHealthGeneralQuestionSQLiteHelper(getActivity());

        // Each item sends its detail ID and its recordID as the item ID. A No answer sends only
        // these IDs and the value 0, with no texts.
        if (_adapterListGeneralQuestion != null) {
            List<AdapterRadioButtonSelection.DataListViewRadioOptions> arrData = _adapterListGeneralQuestion.getDataUpdatedDataSource();
            for (AdapterRadioButtonSelection.DataListViewRadioOptions item : arrData) {
                SDMAssessmentContainer.DataContractSaveAssessmentQuestions saveItem = new SDMAssessmentContainer.DataContractSaveAssessmentQuestions();
                saveItem.OralHealthAssessmentDetailID = item.subRecordID;
                saveItem.OralHealthAssessmentItemID = item.recordID;
                if (item.option1Selected) {
                    // When Yes is selected the value is 1. When a local record exists, the
                    // question ID and texts are copied from that record. Otherwise the texts
                    // held in the list item are kept.
                    saveItem.OralHealthAssessmentValue = 1;
                    if(_dbGeneralQuestion.recordExist(saveItem.OralHealthAssessmentItemID) == true) {

                        GeneralQuestionItem question =  _dbGeneralQuestion.getQuestion(CommonFunctions.convertToString(saveItem.OralHealthAssessmentItemID));
                        saveItem.OralHealthQuestionID = CommonFunctions.getIntValue(question.getQuestionID());
                        saveItem.OralAssessmentDetails =question.getQuestionAssessmentDetail();
                        saveItem.OralGoalsOutcomes =question.getGoals();
                        saveItem.OralTreatment =question.getTreatment();
                        saveItem.OralAdditionalInformation =question.getAdditionalInformation();
                    } else {
                        saveItem.OralAssessmentDetails = item.assessmentDetails;
                        saveItem.OralGoalsOutcomes = item.goals;
                        saveItem.OralTreatment = item.treatment;
                        saveItem.OralAdditionalInformation = item.additionalInfo;
                    }

                    // The local record is deleted for every Yes answer, whether or not it existed.
                    // A second save therefore uses the texts held in the list item.
                    _dbGeneralQuestion.deleteQuestion(saveItem.OralHealthAssessmentItemID);
                } else {
                    saveItem.OralHealthAssessmentValue = 0;
                }
                _arrQuestionsGeneral.add(saveItem);
            }
        }

        // Upper set answers send the IDs and 1 for Yes or 0 otherwise.
        if (_adapterListUpperSet != null) {
            List<AdapterRadioButtonSelection.DataListViewRadioOptions> arrData = _adapterListUpperSet.getDataUpdatedDataSource();
            for (AdapterRadioButtonSelection.DataListViewRadioOptions item : arrData) {
                SDMAssessmentContainer.DataContractSaveAssessmentQuestions saveItem = new SDMAssessmentContainer.DataContractSaveAssessmentQuestions();
                saveItem.OralHealthAssessmentDetailID = item.subRecordID;
                saveItem.OralHealthAssessmentItemID = item.recordID;
                if (item.option1Selected) {
                    saveItem.OralHealthAssessmentValue = 1;
                } else {
                    saveItem.OralHealthAssessmentValue = 0;
                }
                _arrQuestionsUpper.add(saveItem);
            }
        }

        // Lower set answers are built exactly like the upper set.
        if (_adapterListLowerSet != null) {
            List<AdapterRadioButtonSelection.DataListViewRadioOptions> arrData = _adapterListLowerSet.getDataUpdatedDataSource();
            for (AdapterRadioButtonSelection.DataListViewRadioOptions item : arrData) {
                SDMAssessmentContainer.DataContractSaveAssessmentQuestions saveItem = new SDMAssessmentContainer.DataContractSaveAssessmentQuestions();
                saveItem.OralHealthAssessmentDetailID = item.subRecordID;
                saveItem.OralHealthAssessmentItemID = item.recordID;
                if (item.option1Selected) {
                    saveItem.OralHealthAssessmentValue = 1;
                } else {
                    saveItem.OralHealthAssessmentValue = 0;
                }
                _arrQuestionsLower.add(saveItem);
            }
        }

        // Each group is serialized to a JSON array string, and the request carries these strings
        // as plain fields. A group with no adapter serializes as "[]".
        Gson gson = new Gson();
        String generalQuestionList = gson.toJson(_arrQuestionsGeneral);
        String upperSetQuestionList = gson.toJson(_arrQuestionsUpper);
        String lowerSetQuestionList = gson.toJson(_arrQuestionsLower);

        CryptLib _crypt = CryptHelper.getCryptLibObj();
        // The name and telephone are read as typed. They are encrypted just before the request is
        // built.
        String dentistName = CommonFunctions.getEditTextValue(edtORASDentistName);
        String dentistTelephone = CommonFunctions.getEditTextValue(edtORASDentistTelephone);


        // An empty editor sends -1, so it stays distinct from an entered 0. For example, a blank
        // field gives -1 and "3" gives 3.
        int upperJaw = CommonFunctions.getEditTextIntValue(edtORASUpperJaw);
        if(CommonFunctions.isEditorNullOrEmpty(edtORASUpperJaw) == true) {
            upperJaw = -1;
        }

        int lowerJaw = CommonFunctions.getEditTextIntValue(edtORASLowerJaw);
        if(CommonFunctions.isEditorNullOrEmpty(edtORASLowerJaw) == true) {
            lowerJaw = -1;
        }

        // The value is empty only if neither button is checked, and validateSave has already ruled
        // that out.
        String mouthCareUnderTakenBy = "";
        if(rdoORASWhoUndertakeCarePersonal.isChecked()) {
            mouthCareUnderTakenBy = MouthCareUnderTakenByPerson;
        }
        else if(rdoORASWhoUndertakeCareCarer.isChecked()) {
            mouthCareUnderTakenBy = MouthCareUnderTakenByCarer;
        }

        // Yes sends 1 and anything else sends 0. The No branch repeats the default value.
        int wearDentures = 0;
        if(rdoORASWearDenturesYes.isChecked()) {
            wearDentures = 1;
        }
        else if(rdoORASWearDenturesNo.isChecked()) {
            wearDentures = 0;
        }


        String dentistNameCrypted = _crypt.encrypt(dentistName);
        String dentistTelephoneCrypted = _crypt.encrypt(dentistTelephone);


        SDMAssessmentContainer.SDMAssessmnetOralHealthSave params = new SDMAssessmentContainer.SDMAssessmnetOralHealthSave(getActivity());
        params.residentRefNo = _theResident.getPatientReferenceNo();
        // isNewEntry forces ID 0 even when _recordID holds the ID of a record that was loaded as a
        // template.
        if (isNewEntry) params.oralHealthAssessmentMasterID =0; else params.oralHealthAssessmentMasterID = _recordID;
        // The dates come from the Calendar fields, not from the editors' text.
        params.assessmentDate = CommonUtils.converClienttoServer(this.calSelectedAssessmentDate);
        params.nextReviewDate = CommonUtils.converClienttoServer(this.calSelectedNextReviewDate);
        params.dentistName = dentistNameCrypted;
        params.dentistTelephone = dentistTelephoneCrypted;
        params.mouthCareUnderTakenBy = mouthCareUnderTakenBy;
        params.wearDentures = wearDentures;

        params.upperJaw = upperJaw;
        params.lowerJaw = lowerJaw;

        params.generalQuestionList = generalQuestionList;
        params.upperSetQuestionList = upperSetQuestionList;
        params.lowerSetQuestionList = lowerSetQuestionList;
        params.IsLinkToDailyReport = linkToDailyReport.isChecked() ? "Y" : "N";

        // The progress indicator is hidden by onJSONResponse or onJSONError.
        showProgressIndicator();
        // Disable the parent's save buttons until the response arrives
        if (getParentFragmentManager()!=null) {
            for (Fragment parentFrag : getParentFragmentManager().getFragments()) {
                if (parentFrag instanceof DetailedAssessmentFragment) {
                    DetailedAssessmentFragment parentDetailFragment = ((DetailedAssessmentFragment) parentFrag);
                    if ( parentDetailFragment.btnSave!=null) {
                        parentDetailFragment.btnSave.setEnabled(false);
                    }
                    if ( parentDetailFragment.btnSaveDraft!=null) {
                        parentDetailFragment.btnSaveDraft.setEnabled(false);
                    }
                    break;
                }
            }
        }
        // The reply to request 133 is handled in onJSONResponse.
        JSONWebService.doSaveAssessmentOralHealth(133, this, params);
    }

    /**
     * The isAdded check is needed because getParentFragmentManager throws when the fragment is not
     * attached. Only the first DetailedAssessmentFragment found is changed.
     */
    private void setParentSaveButtonsEnabled(boolean enabled) {
        if (!isAdded()) return;
        for (Fragment parentFrag : getParentFragmentManager().getFragments()) {
            if (parentFrag instanceof DetailedAssessmentFragment) {
                DetailedAssessmentFragment parentDetailFragment = ((DetailedAssessmentFragment) parentFrag);
                if (parentDetailFragment.btnSave != null) {
                    parentDetailFragment.btnSave.setEnabled(enabled);
                }
                if (parentDetailFragment.btnSaveDraft != null) {
                    parentDetailFragment.btnSaveDraft.setEnabled(enabled);
                }
                break;
            }
        }
    }
    /**
     * This is bound in onCreateView. binData and saveData use it without a null check, so both
     * must run only after the view exists.
     */
    CheckBox linkToDailyReport;
}
