/*
 * Shows a form for entering, viewing or drafting one Daily Living Scale assessment for a resident
 * and sends it to the web service. The record passed in decides the mode. A viewed record or a
 * draft fills the radio groups, dates and reviewer, and no record leaves an empty form dated now.
 * Each radio tap recomputes the 0–8 total from the eight groups, and Save or Draft stores it with
 * ActiveStatus "Y" or "S". The request is sent as type 337, and its response updates the stored
 * ids and button state, then reloads the list through WSHDailyLivingScale.
 */
package com.garvotia.hopes.cura.view.DailyLivingScale;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_HtmlPrint;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDailyLivingScale;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.careplan.CarePlanActivity;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Fragment for one Daily Living Scale assessment. It is built by newInstance and listens to the
 * reviewer CSpinner, the date picker dialog and web service callbacks.
 */
public class DailyLivingScaleEntryFragment extends MobiFragment implements JSONWebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener {
    public static String TAG = "DailyLivingScaleEntryFragment";
    private static final String LIST_DATA = "LIST_DATA";

    /**
     * Action tags given to the date picker dialog and matched, ignoring case, in
     * onDateTimePicker1SetAction to tell which date field the picked value belongs to.
     */
    private static final String ACTIION_ASSESSMENT_DATE = "ACTIION_ASSESSMENT_DATE";
    private static final String ACTIION_NEXT_REIVEW_DATE = "ACTIION_NEXT_REIVEW_DATE";
    private static final String DRAFT_LIST = "DRAFT_LIST";
    private static final String RANGE_LIST = "RANGE_LIST";
    PatientProfile theResident;

    /**
     * The saved record being viewed, or null. When set it takes priority over draftList in
     * bindData, and saveData then sends record id 0, so a save creates a new record.
     */
    public SDMDailyLivingScale.DataContractAssessmentList assessmentList;
    /**
     * Drafts passed in for editing, or null. Only element 0 is read, for the form values and for
     * the record id that a save updates.
     */
    public ArrayList<SDMDailyLivingScale.DataContractAssessmentList> draftList;
    /**
     * Score bands read by the info dialog, which lists every band, and by getLevelOfRisk, which
     * uses them by position (0, 1 and 2).
     */
    public ArrayList<SDMDailyLivingScale.DataContractDailyLivingScoreRangeList>  rangeList;
     EditText edtAssessmentDateTime, edtNextReviewDate;
     ImageView imgAssessmentDate, imgNextReviewDate,infoImageView;
     Spinner spinNextReviewType;
     CSpinner spinNextReviewBy;
    SpinnerSimpleTextAdapter spinnerAdapter;
    ArrayList<User> userList;
    private boolean mIsNewEntryMode;
    /**
     * Set back to true in onCreateView, so each newly created view skips the review-type spinner's
     * first callback again when a record is loaded.
     */
    boolean isInitialReviewTypeSelection = true;
    TextView txtTotalScore;
    Button btnSave, btnCancel, btnHistory, btnSaveAsNew, btnDraft,btnCarePlan;
    private Calendar calSelectedAssessmentDate = null;
    private Calendar calSelectedNextReviewDate = null;
    RadioButton telephoneRadio1, telephoneRadio2, telephoneRadio3, telephoneRadio4;
    RadioButton shoppingRb1, shoppingRb2, shoppingRb3, shoppingRb4;
    RadioButton foodrb1, foodrb2, foodrb3, foodrb4;
    RadioButton houserb1, houserb2, houserb3, houserb4, houserb5;
    RadioButton laundryrb1, laundryrb2, laundryrb3;
    RadioButton transportrb1, transportrb2, transportrb3, transportrb4, transportrb5;
    RadioButton medicationrb1, medicationrb2, medicationrb3;
    RadioButton financerb1, financerb2, financerb3;


    /**
     * Sum of the eight group scores. It is recomputed by bindTotalScore on each radio tap, and
     * when a record is loaded it is copied from the record instead.
     */
    int totalScore;
    /**
     * Each answer field holds the position (1-based) of the checked radio in its group, or -1 when
     * none has been set. The score getters and the set*Answer methods write these fields, and
     * saveData sends them as they stand.
     */
    int telephoneAnswer=-1;
    int shoppingAnswer=-1;
    int foodAnswer=-1;
    int houseAnswer=-1;
    int laundryAnswer=-1;
    int transportAnswer=-1;
    int medicationAnswer=-1;
    int financeAnswer=-1;
    /**
     * "Y" for a final save and "S" for a draft, set by the button pressed just before saveData. It
     * is also copied from a loaded record, and onJSONResponse reads it to decide the button state
     * and draftRecordID.
     */
    String ActiveStatus="";
    /**
     * Set only by a successful save on this screen, and passed to the care plan screen. Before
     * such a save it is 0.
     */
    long assessmentID=0;
    /**
     * The id of the last draft saved from this screen, reused by the next save, or 0.
     */
    private int draftRecordID=0;

    /**
     * Packs the resident, the record to view, the reviewer users, the drafts and the score ranges
     * into the argument bundle, which onCreate unpacks under the same keys. Any of the lists may
     * be null, and bindData picks the mode from which ones are present.
     */
    public static DailyLivingScaleEntryFragment newInstance(
               PatientProfile theResident,
            ArrayList<User> userList,
            SDMDailyLivingScale.DataContractAssessmentList assessmentList,
            ArrayList<SDMDailyLivingScale.DataContractAssessmentList> assessList,

            ArrayList<SDMDailyLivingScale.DataContractDailyLivingScoreRangeList> rangeDataContractDailyLivingScoreRangeLists) {
        DailyLivingScaleEntryFragment f = new DailyLivingScaleEntryFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putSerializable(LIST_DATA, assessmentList);
        args.putSerializable("EXTRA_ARGUMENT2",userList);
        args.putSerializable(DRAFT_LIST,assessList);
        args.putSerializable(RANGE_LIST,rangeDataContractDailyLivingScoreRangeLists);

        f.setArguments(args);
        return f;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance.
        theResident = (PatientProfile)getArguments().getSerializable("THE_RESIDENT");

        assessmentList = (SDMDailyLivingScale.DataContractAssessmentList)getArguments().getSerializable(LIST_DATA);
        // The user list is read only when its key exists. A null userList leaves the reviewer
        // spinner without an adapter (see bindNextReviewBy).
        if(getArguments().containsKey("EXTRA_ARGUMENT2")) {
            userList = (ArrayList<User>) getArguments().getSerializable("EXTRA_ARGUMENT2");
        }
        draftList = (ArrayList<SDMDailyLivingScale.DataContractAssessmentList>) getArguments().getSerializable(DRAFT_LIST);
        rangeList =(ArrayList<SDMDailyLivingScale.DataContractDailyLivingScoreRangeList>)  getArguments().getSerializable(RANGE_LIST);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_iadl_entry_fragment, container, false);
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = view.findViewById(R.id.imgAssessmentDate);
        edtNextReviewDate = view.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = view.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = (Spinner) view.findViewById(R.id.spinNextReviewType);
        spinNextReviewBy = (CSpinner) view.findViewById(R.id.spinNextReviewBy);
        // Registers this fragment so that onCSpinnerActivated runs when the reviewer spinner is
        // activated.
        spinNextReviewBy.listener = this;
        // Arms the skip of the first review-type callback before the listener is attached, so a
        // next review date loaded by bindData is not overwritten by that callback.
        isInitialReviewTypeSelection = true;
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);
        txtTotalScore=view.findViewById(R.id.txtTotalScore);
        infoImageView = view.findViewById(R.id.info);

        //TELEPHONE
        telephoneRadio1=view.findViewById(R.id.radioTelephone1);
        telephoneRadio2=view.findViewById(R.id.radioTelephone2);
        telephoneRadio3=view.findViewById(R.id.radioTelephone3);
        telephoneRadio4=view.findViewById(R.id.radioTelephone4);
        // Every radio in all eight groups shares rdoClickListener, so a tap on any of them
        // recomputes the whole total rather than one group's share.
        telephoneRadio1.setOnClickListener(rdoClickListener);
        telephoneRadio2.setOnClickListener(rdoClickListener);
        telephoneRadio3.setOnClickListener(rdoClickListener);
        telephoneRadio4.setOnClickListener(rdoClickListener);

        //shopping
        shoppingRb1=view.findViewById(R.id.radioshopping1);
        shoppingRb2=view.findViewById(R.id.radioshopping2);
        shoppingRb3=view.findViewById(R.id.radioshopping3);
        shoppingRb4=view.findViewById(R.id.radioshopping4);
        shoppingRb1.setOnClickListener(rdoClickListener);
        shoppingRb2.setOnClickListener(rdoClickListener);
        shoppingRb3.setOnClickListener(rdoClickListener);
        shoppingRb4.setOnClickListener(rdoClickListener);

        //FOOD
        foodrb1=view.findViewById(R.id.radiofoodPreparation1);
        foodrb2=view.findViewById(R.id.radiofoodPreparation2);
        foodrb3=view.findViewById(R.id.radiofoodPreparation3);
        foodrb4=view.findViewById(R.id.radiofoodPreparation4);
        foodrb1.setOnClickListener(rdoClickListener);
        foodrb2.setOnClickListener(rdoClickListener);
        foodrb3.setOnClickListener(rdoClickListener);
        foodrb4.setOnClickListener(rdoClickListener);

        //HOUSEKEEPING
        houserb1=view.findViewById(R.id.radiohousekeeping1);
        houserb2=view.findViewById(R.id.radiohousekeeping2);
        houserb3=view.findViewById(R.id.radiohousekeeping3);
        houserb4=view.findViewById(R.id.radiohousekeeping4);
        houserb5=view.findViewById(R.id.radiohousekeeping5);
        houserb1.setOnClickListener(rdoClickListener);
        houserb2.setOnClickListener(rdoClickListener);
        houserb3.setOnClickListener(rdoClickListener);
        houserb4.setOnClickListener(rdoClickListener);
        houserb5.setOnClickListener(rdoClickListener);

        //LAUNDRY
        laundryrb1=view.findViewById(R.id.radioLaundry1);
        laundryrb2=view.findViewById(R.id.radioLaundry2);
        laundryrb3=view.findViewById(R.id.radioLaundry3);
        laundryrb1.setOnClickListener(rdoClickListener);
        laundryrb2.setOnClickListener(rdoClickListener);
        laundryrb3.setOnClickListener(rdoClickListener);

        //TRANSPORTATION
        transportrb1=view.findViewById(R.id.radiotransportation1);
        transportrb2=view.findViewById(R.id.radiotransportation2);
        transportrb3=view.findViewById(R.id.radiotransportation3);
        transportrb4=view.findViewById(R.id.radiotransportation4);
        transportrb5=view.findViewById(R.id.radiotransportation5);
        transportrb1.setOnClickListener(rdoClickListener);
        transportrb2.setOnClickListener(rdoClickListener);
        transportrb3.setOnClickListener(rdoClickListener);
        transportrb4.setOnClickListener(rdoClickListener);
        transportrb5.setOnClickListener(rdoClickListener);

        //MEDICATION
        medicationrb1=view.findViewById(R.id.radioownMedications1);
        medicationrb2=view.findViewById(R.id.radioownMedications2);
        medicationrb3=view.findViewById(R.id.radioownMedications3);
        medicationrb1.setOnClickListener(rdoClickListener);
        medicationrb2.setOnClickListener(rdoClickListener);
        medicationrb3.setOnClickListener(rdoClickListener);

        //Finance
        financerb1=view.findViewById(R.id.radiohandleFinances1);
        financerb2=view.findViewById(R.id.radiohandleFinances2);
        financerb3=view.findViewById(R.id.radiohandleFinances3);
        financerb1.setOnClickListener(rdoClickListener);
        financerb2.setOnClickListener(rdoClickListener);
        financerb3.setOnClickListener(rdoClickListener);

        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnSaveAsNew = (Button) view.findViewById(R.id.btnSaveNew);
        btnDraft = (Button) view.findViewById(R.id.btnDraft);
        btnCarePlan=view.findViewById(R.id.btnCarePlan);
        // Save, Draft and Save As New each check the add permission again at click time. Their
        // visibility is set later by bindData and onJSONResponse.
        btnSave.setOnClickListener(saveListener);
        btnDraft.setOnClickListener(draftListener);
        btnSaveAsNew.setOnClickListener(saveNewListener);
        imgAssessmentDate.setOnClickListener(onAssessmentDateClickListener);
        imgNextReviewDate.setOnClickListener(onNextReviewDateClickListener);
        infoImageView.setOnClickListener(infoListener);
        btnCarePlan.setOnClickListener(btnCareplanListener);

        // Order matters here. initData sets today's date first so a new entry has one.
        // bindNextReviewBy builds the reviewer adapter before bindData, whose selectNextReviewBy
        // needs it. bindData runs last so a loaded record replaces the default date.
        initData();
        bindNextReviewBy();
        handlePermission();

        bindData();
        return  view;
    }
    /**
     * Sets the assessment date to now for a new entry. The next review date stays empty until a
     * review type is chosen or a date is picked.
     */
    void initData(){
        calSelectedAssessmentDate = Calendar.getInstance();
        edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
    }

    /**
     * Save, Save As New and Draft are enabled or disabled together from the same add permission
     * for this menu.
     */
    void handlePermission(){
        CommonUIFunctions.ToggleButtonEnableState(btnSave, PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnSaveAsNew, PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE"), true);
        CommonUIFunctions.ToggleButtonEnableState(btnDraft, PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE"), true);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (DailyLivingScaleActivity.IsSuccess){
            Log.d("","");
        }
    }

    /**
     * Picks one of three modes. No record and no drafts gives a blank entry with Save and Draft. A
     * viewed record shows only Save As New. A draft shows Save and Draft and is filled from
     * element 0. assessmentList is checked before draftList, so if both are passed the viewed
     * record wins.
     */
    void bindData(){
        if (draftList==null&&assessmentList==null){
            btnSave.setVisibility(View.VISIBLE);
            btnDraft.setVisibility(View.VISIBLE);
            btnSaveAsNew.setVisibility(View.GONE);
        }else if (assessmentList!=null){
            btnSave.setVisibility(View.GONE);
            btnDraft.setVisibility(View.GONE);
            btnSaveAsNew.setVisibility(View.VISIBLE);
            calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentList.DateOfAssessment);
            calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(assessmentList.NextReviewDate);
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));

            // set*Answer checks the matching radio with setChecked, which does not call the click
            // listener. The total is therefore copied from the record just below rather than
            // recomputed.
            setTelephoneAnswer(assessmentList.UseTelephoneAnswer,telephoneRadio1, telephoneRadio2, telephoneRadio3, telephoneRadio4);
            setShoppingAnswer(assessmentList.ShoppingAnswer,shoppingRb1,shoppingRb2,shoppingRb3,shoppingRb4);
            setFoodAnswer(assessmentList.FoodPreparationAnswer,foodrb1,foodrb2,foodrb3,foodrb4);
            setHouseKeepingAnswer(assessmentList.HouseKeepingAnswer,houserb1,houserb2,houserb3,houserb4,houserb5);
            setLaundryAnswer(assessmentList.LaundryAnswer,laundryrb1,laundryrb2,laundryrb3);
            setTransportationAnswer(assessmentList.ModeOfTransportationAnswer,transportrb1,transportrb2,transportrb3,transportrb4,transportrb5);
            setMedicationAnswer(assessmentList.OwnMedicationAnswer,medicationrb1,medicationrb2,medicationrb3);
            setFinanceAnswer(assessmentList.HandleFinancesAnswer,financerb1,financerb2,financerb3);
            totalScore=assessmentList.TotalScore;
            ActiveStatus=assessmentList.ActiveStatus;
            txtTotalScore.setText(CommonFunctions.convertToString(totalScore));
            // The reviewer id is turned into a string and matched against each user's "UserID" in
            // selectNextReviewBy. If no id matches, the spinner selection is left as it was.
            String sa=String.valueOf(assessmentList.NextReviewBy);
            selectNextReviewBy(sa);
        }else if (draftList!=null){
            btnSave.setVisibility(View.VISIBLE);
            btnDraft.setVisibility(View.VISIBLE);
            btnSaveAsNew.setVisibility(View.GONE);
            // draftList.get(0) requires a non-empty list whenever drafts are passed without a
            // viewed record.
            calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(draftList.get(0).DateOfAssessment);
            calSelectedNextReviewDate = CommonUtils.convertServerDateTimeStringToCalendar(draftList.get(0).NextReviewDate);
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(calSelectedAssessmentDate, CommonFunctions.getUserDateTimeFormat()));
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));

            setTelephoneAnswer(draftList.get(0).UseTelephoneAnswer,telephoneRadio1, telephoneRadio2, telephoneRadio3, telephoneRadio4);
            setShoppingAnswer(draftList.get(0).ShoppingAnswer,shoppingRb1,shoppingRb2,shoppingRb3,shoppingRb4);
            setFoodAnswer(draftList.get(0).FoodPreparationAnswer,foodrb1,foodrb2,foodrb3,foodrb4);
            setHouseKeepingAnswer(draftList.get(0).HouseKeepingAnswer,houserb1,houserb2,houserb3,houserb4,houserb5);
            setLaundryAnswer(draftList.get(0).LaundryAnswer,laundryrb1,laundryrb2,laundryrb3);
            setTransportationAnswer(draftList.get(0).ModeOfTransportationAnswer,transportrb1,transportrb2,transportrb3,transportrb4,transportrb5);
            setMedicationAnswer(draftList.get(0).OwnMedicationAnswer,medicationrb1,medicationrb2,medicationrb3);
            setFinanceAnswer(draftList.get(0).HandleFinancesAnswer,financerb1,financerb2,financerb3);
            totalScore=draftList.get(0).TotalScore;
            ActiveStatus=draftList.get(0).ActiveStatus;
            txtTotalScore.setText(CommonFunctions.convertToString(totalScore));
            String s=String.valueOf(draftList.get(0).NextReviewBy);
            selectNextReviewBy(s);

        }
    }
    /**
     * When the reviewer spinner is activated, its adapter is rebuilt so that
     * SpinnerSimpleTextAdapter receives the current isActivated flag.
     */
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        if(spinner == spinNextReviewBy){
            bindNextReviewBy();
        }else if(spinner == spinNextReviewType){
            handleNextReviewTypeChanged();
        }
    }

    /**
     * Picking an assessment date also recalculates the next review date from the selected review
     * type. Picking a review date directly only sets that date, and a later change of the
     * assessment date or review type can overwrite it.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedDate, String actionType) {
        if(actionType.equalsIgnoreCase(ACTIION_ASSESSMENT_DATE)){
            this.calSelectedAssessmentDate = selectedDate;
            edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
            handleNextReviewTypeChanged();
        }
        else if(actionType.equalsIgnoreCase(ACTIION_NEXT_REIVEW_DATE)){
            this.calSelectedNextReviewDate = selectedDate;
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(selectedDate, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionType) {

    }

    /**
     * Passes the assessment date and the review type text to CalculationCalendar.calcNextReview. A
     * null result leaves the current next review date and its text unchanged, so a type without a
     * computed date does not clear a date the user picked.
     */
    void handleNextReviewTypeChanged(){
        String reviewType = spinNextReviewType.getSelectedItem().toString();
        Calendar calNextReview = CalculationCalendar.calcNextReview(this.calSelectedAssessmentDate, reviewType);
        if(calNextReview == null){
            return;
        }
        this.calSelectedNextReviewDate = calNextReview;
        edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateTimeFormat()));
    }
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE")){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }else {
            // "Y" marks a final save. onJSONResponse then hides Save and Draft and shows Save As
            // New and Care Plan.
            ActiveStatus="Y";
            saveData();
            }
        }
    };
    /**
     * Builds an HTML table with one row per score range and shows it in a dialog. A range whose
     * ends are equal shows one number, so From 0, To 0 gives "0", while From 1, To 5 gives "1 -
     * 5". A null or empty rangeList gives an empty string, and the dialog still opens.
     */
    View.OnClickListener infoListener = new View.OnClickListener(){
      @Override
        public void onClick(View v){
          StringBuilder sb = new StringBuilder();
          if (rangeList!=null){
              if (rangeList.size()>0){
                  sb.append("<h3>"+getString(R.string.label_Daily_Living_Scale)+"</h3>");
                  sb.append("<table>\n" +
                        "  <tr>\n" +
                        "    <td style='width:70%'><b> Daily Living Assessment Score </b></th>\n" +
                        "    <td style='width:80%'> <b> Level </b></th>\n" +
                        "  </tr>");
                  for(SDMDailyLivingScale.DataContractDailyLivingScoreRangeList range:rangeList){

                          if (range.RangeFrom==range.RangeTo) {
                              sb.append("<tr>\n" +
                                      "    <td style='width:60%'>" + range.RangeFrom + "                    .                  </td>\n" +
                                      "    <td style='width:40%'>" + range.LevelName + "</td>\n" +
                                      "  </tr>");
                          }else {
                              sb.append("<tr>\n" +
                                      "    <td style='width:60%'>" + range.RangeFrom +" - "+ range.RangeTo + "                    .                  </td>\n" +
                                      "    <td style='width:40%'>" + range.LevelName + "</td>\n" +
                                      "  </tr>");
                              }
                  }
        sb.append("</table>");

              }
          }
          Dialog_HtmlPrint  dlgTest = Dialog_HtmlPrint.newInstance(sb.toString(), "Daily Living Assessment Scale Details", true);
          dlgTest.show(getActivity().getSupportFragmentManager(), "Dialog_HtmlPrint");
        }
    };
    /**
     * Only swaps the buttons back to Save and Draft, and every field keeps its loaded value.
     * Because assessmentList is still set, the next saveData sends record id 0, so the edited copy
     * is stored as a new record.
     */
    View.OnClickListener saveNewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE")){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }else {
            btnSave.setVisibility(View.VISIBLE);
            btnDraft.setVisibility(View.VISIBLE);
            btnSaveAsNew.setVisibility(View.GONE);
            }
        }
    };
    View.OnClickListener draftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_DAILY_LIVING_SCALE")){
                CommonUIFunctions.showAlertSavePermissionDenied(getContext());
                return;
            }else {
            // "S" marks a draft. After a successful response its record id is kept in
            // draftRecordID, so a later save from this new-entry form updates the same draft.
            ActiveStatus="S";
            saveData();
            }
        }
    };
    View.OnClickListener btnCareplanListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears the activity's IsSuccess flag before opening the care plan. The assessment id
            // is cast to int for the extra.
            DailyLivingScaleActivity.IsSuccess=false;
            Intent it = new Intent(getActivity(), CarePlanActivity.class);
            it.putExtra("THE_RESIDENT", theResident);
            it.putExtra("WebMenuCode", "MN_DAILYLIVINGASSESSMENT");
            it.putExtra("ASSESSMENT_RECORD_ID", (int)assessmentID);
            startActivity(it);
        }
    };
    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The spinner's first callback, once laid out, is skipped for a loaded record so the
            // next review date bound from assessmentList or draftList is kept.
            if (isInitialReviewTypeSelection && (assessmentList != null || draftList != null)) {
                isInitialReviewTypeSelection = false;
                return;
            }
            isInitialReviewTypeSelection = false;
            handleNextReviewTypeChanged();
        }
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };

    /**
     * Opens the date picker with the current assessment date and the ACTIION_ASSESSMENT_DATE tag,
     * and the chosen value comes back through onDateTimePicker1SetAction.
     */
    View.OnClickListener onAssessmentDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_ASSESSMENT_DATE,
                    "Assessment Date", calSelectedAssessmentDate);
        }
    };

    /**
     * Opens the picker seeded with calSelectedNextReviewDate, which can still be null for a new
     * entry before a review type has been chosen.
     */
    View.OnClickListener onNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTIION_NEXT_REIVEW_DATE,
                    "Next Review Date", calSelectedNextReviewDate);
        }
    };

    /**
     * Handles responses for this fragment. A successful save (type 337) re-enables the buttons and
     * reads the new record id. A failed 337 response re-enables them and shows an error toast.
     * Nothing is done once the fragment is detached.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String response, int webserviceType) {
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();
        if(status != null && status.isSuccess()){
            if(webserviceType == 337){
                btnSave.setEnabled(true);
                btnDraft.setEnabled(true);
                Gson gson = new Gson();
                ResponseModel.SaveRecordReturnsLong saveResult = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
                long recordID = saveResult.Result;
                // A result of 0 or less shows no message and changes no ids, and the only effect
                // is that the buttons are enabled again.
                if(recordID>0){
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    assessmentID=recordID;
                    // A draft save keeps its id so that the next new-entry save updates it. A
                    // final save resets it to 0, so after Save As New the next save creates a
                    // fresh record.
                    draftRecordID = ActiveStatus.equalsIgnoreCase("S") ? (int)recordID : 0;
                    if (ActiveStatus.equalsIgnoreCase("Y")){
                        btnDraft.setVisibility(View.GONE);
                        btnSaveAsNew.setVisibility(View.VISIBLE);
                        btnSave.setVisibility(View.GONE);
                        btnCarePlan.setVisibility(View.VISIBLE);
                    }
                    // Forces a reload of the resident's assessments so the list behind this screen
                    // shows the saved record.
                    loadData(true);
                }
            }
        }else if (webserviceType == 336){
            SDMDailyLivingScale.SDMDailyLivingScaleGet.ParserGetTemplate parserResult = new Gson().fromJson(response, SDMDailyLivingScale.SDMDailyLivingScaleGet.ParserGetTemplate.class);
            if(response != null){
                if(parserResult.Result != null){
                    parserResult.Status.isSuccess();
                }
            }
        }else if (webserviceType == 337){
            btnSave.setEnabled(true);
            btnDraft.setEnabled(true);
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Save failed. Please try again.");
        }
    }

    /**
     * A transport or parse error on a save re-enables Save and Draft and shows the same failure
     * toast as a failed status. Other request types only hide the progress indicator.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestType, MobiException ex) {
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();
        if (requestType == 337){
            btnSave.setEnabled(true);
            btnDraft.setEnabled(true);
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Save failed. Please try again.");
        }
    }

    @Override
    public void onJSONParse(int requestType, Response responseObj) {

    }

    /**
     * Maps a score to a level name using rangeList by position: index 0 for a score of 0, index 2
     * for a male resident and index 1 for a female resident. Any other case returns "Dependent".
     * For example, with rangeList[2] = 1..8, a male resident scoring 5 gets
     * rangeList[2].LevelName, and one scoring 9 gets "Dependent". A non-zero score needs at least
     * three entries for a male resident and two for a female resident.
     */
    public String getLevelOfRisk(int score){
        if (rangeList.size()==0){
            return "Dependent";
        }else if (score==0){
            return rangeList.get(0).LevelName;
        }else {
            if (theResident.getGender().trim().equalsIgnoreCase("Male")){
                if (score>=rangeList.get(2).RangeFrom && score<=rangeList.get(2).RangeTo){
                    return rangeList.get(2).LevelName;
                }else {
                    return "Dependent";
                }
            }else if (theResident.getGender().trim().equalsIgnoreCase("Female")){
                if (score>=rangeList.get(1).RangeFrom && score<=rangeList.get(1).RangeTo){
                    return rangeList.get(1).LevelName;
                } else {
                    return "Dependent";
                }
            }else {
                return "Dependent";
            }
        }
    }
    /**
     * Reads the eight groups through the get*Score methods, which also store each checked answer
     * position. It adds each group's 0 or 1, counting an unanswered group (-1) as 0, and shows the
     * sum.
     */
    public void bindTotalScore(){
        int score=0;

        int telephoneScore=getTelephoneScore(telephoneRadio1,telephoneRadio2,telephoneRadio3,telephoneRadio4);
        int shoppingScore=getShoppingScore(shoppingRb1,shoppingRb2,shoppingRb3,shoppingRb4);
        int foodScore=getFoodScore(foodrb1,foodrb2,foodrb3,foodrb4);
        int houseScore=getHouseScore(houserb1,houserb2,houserb3,houserb4,houserb5);
        int laundryScore=getLaundryScore(laundryrb1,laundryrb2,laundryrb3);
        int transportScore=getTransportScore(transportrb1,transportrb2,transportrb3,transportrb4,transportrb5);
        int medicationScore=getMedicationScore(medicationrb1,medicationrb2,medicationrb3);
        int financeScore=getFinanceScore(financerb1,financerb2,financerb3);

        // Worked example: telephone 2 (1), shopping 1 (1), food 3 (0), housekeeping 5 (0), laundry
        // 1 (1), transport 4 (0), medication 1 (1), finance 2 (1), so the total is 5. The highest
        // possible total is 8.
        score = score + (telephoneScore == -1 ? 0 : telephoneScore);
        score = score + (shoppingScore == -1 ? 0 : shoppingScore);
        score = score + (foodScore == -1 ? 0 : foodScore);
        score = score + (houseScore == -1 ? 0 : houseScore);
        score = score + (laundryScore == -1 ? 0 : laundryScore);
        score = score + (transportScore == -1 ? 0 : transportScore);
        score = score + (medicationScore == -1 ? 0 : medicationScore);
        score = score + (financeScore == -1 ? 0 : financeScore);

        totalScore = score;

        String strDescription = "";
        if(totalScore >= 0 && totalScore <=10){
            strDescription = getString(R.string.zbi_12_form_level1_detail);
        }else if(totalScore > 10 && totalScore <= 20){
            strDescription = getString(R.string.zbi_12_form_level2_detail);
        }else if(totalScore > 20){
            strDescription = getString(R.string.zbi_12_form_level3_detail);
        }

        txtTotalScore.setText(CommonFunctions.convertToString(totalScore));

    }
    View.OnClickListener rdoClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            bindTotalScore();
        }
        };
    /**
     * Options 1–3 score 1 and option 4 scores 0. The method also records the checked position in
     * telephoneAnswer, and when nothing is checked it returns -1 and leaves that field unchanged.
     */
    public int getTelephoneScore(RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3,RadioButton aRadio4){
        if(aRadio1.isChecked()){
            telephoneAnswer=1;
            return 1;
        }
       else if(aRadio2.isChecked()){
            telephoneAnswer=2;
            return 1;
        }
        else if(aRadio3.isChecked()){
            telephoneAnswer=3;
            return 1;
        }
        else if(aRadio4.isChecked()){
            telephoneAnswer=4;
            return 0;
        }
        else {
            return -1;
        }
    }
    /**
     * Only option 1 scores 1, and options 2–4 score 0. The checked position is stored in
     * shoppingAnswer, and -1 means no radio is checked.
     */
    public int getShoppingScore(RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3,RadioButton aRadio4){
        if(aRadio1.isChecked()){
            shoppingAnswer=1;
            return 1;
        }
        else if(aRadio2.isChecked()){
            shoppingAnswer=2;
            return 0;
        }
        else if(aRadio3.isChecked()){
            shoppingAnswer=3;
            return 0;
        }
        else if(aRadio4.isChecked()){
            shoppingAnswer=4;
            return 0;
        }
        else {
            return -1;
        }
    }
    /**
     * Only option 1 scores 1, and options 2–4 score 0. The checked position goes to foodAnswer,
     * and -1 is returned when the group is unanswered.
     */
    public int getFoodScore(RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3,RadioButton aRadio4) {
        if (aRadio1.isChecked()) {
            foodAnswer = 1;
            return 1;
        } else if (aRadio2.isChecked()) {
            foodAnswer = 2;
            return 0;
        } else if (aRadio3.isChecked()) {
            foodAnswer = 3;
            return 0;
        } else if (aRadio4.isChecked()) {
            foodAnswer = 4;
            return 0;
        } else {
            return -1;
        }
    }
    /**
     * Options 1–4 score 1 and option 5 scores 0. The checked position goes to houseAnswer, and -1
     * is returned when no option is checked.
     */
    public int getHouseScore(RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3,RadioButton aRadio4,RadioButton aRadio5){
        if(aRadio1.isChecked()){
            houseAnswer=1;
            return 1;
        }
        else if(aRadio2.isChecked()){
            houseAnswer=2;
            return 1;
        }
        else if(aRadio3.isChecked()){
            houseAnswer=3;
            return 1;
        }
        else if(aRadio4.isChecked()){
            houseAnswer=4;
            return 1;
        }
        else if(aRadio5.isChecked()){
            houseAnswer=5;
            return 0;
        }
        else {
            return -1;
        }
    }
    /**
     * Options 1 and 2 score 1 and option 3 scores 0. The checked position is stored in
     * laundryAnswer, and -1 means unanswered.
     */
    public int getLaundryScore(RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3){
        if(aRadio1.isChecked()){
            laundryAnswer=1;
            return 1;
        }
        else if(aRadio2.isChecked()){
            laundryAnswer=2;
            return 1;
        }
        else if(aRadio3.isChecked()){
            laundryAnswer=3;
            return 0;
        }
        else {
            return -1;
        }
    }
    /**
     * Options 1–3 score 1, and options 4 and 5 score 0. The checked position is stored in
     * transportAnswer, and -1 means unanswered.
     */
    public int getTransportScore(RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3,RadioButton aRadio4,RadioButton aRadio5){
        if(aRadio1.isChecked()){
            transportAnswer=1;
            return 1;
        }
        else if(aRadio2.isChecked()){
            transportAnswer=2;
            return 1;
        }
        else if(aRadio3.isChecked()){
            transportAnswer=3;
            return 1;
        }
        else if(aRadio4.isChecked()){
            transportAnswer=4;
            return 0;
        }
        else if(aRadio5.isChecked()){
            transportAnswer=5;
            return 0;
        }
        else {
            return -1;
        }
    }
    /**
     * Only option 1 scores 1, and options 2 and 3 score 0. The checked position goes to
     * medicationAnswer, and -1 means unanswered.
     */
    public int getMedicationScore(RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3){
        if(aRadio1.isChecked()){
            medicationAnswer=1;
            return 1;
        }
        else if(aRadio2.isChecked()){
            medicationAnswer=2;
            return 0;
        }
        else if(aRadio3.isChecked()){
            medicationAnswer=3;
            return 0;
        }
        else {
            return -1;
        }
    }
    /**
     * Options 1 and 2 score 1 and option 3 scores 0. The checked position goes to financeAnswer,
     * and -1 means unanswered.
     */
    public int getFinanceScore(RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3){
        if(aRadio1.isChecked()){
            financeAnswer=1;
            return 1;
        }
        else if(aRadio2.isChecked()){
            financeAnswer=2;
            return 1;
        }
        else if(aRadio3.isChecked()){
            financeAnswer=3;
            return 0;
        }
        else {
            return -1;
        }
    }


/**
 * Restores a stored answer by checking the radio at that position and copying the value into the
 * field. A value outside 1–4, such as -1 from an unanswered draft, sets the field to -1 and checks
 * no radio.
 */
public void setTelephoneAnswer(int telephoneAnswer,RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3,RadioButton aRadio4){
    switch (telephoneAnswer) {
        case 1:
            this.telephoneAnswer=1;
            aRadio1.setChecked(true);
            break;
        case 2:
            this.telephoneAnswer=2;
            aRadio2.setChecked(true);
            break;
        case 3:
            this.telephoneAnswer=3;
            aRadio3.setChecked(true);
            break;
        case 4:
            this.telephoneAnswer=4;
            aRadio4.setChecked(true);
            break;
        default:
            this.telephoneAnswer =-1;
            break;
    }
}
    /**
     * Same pattern for shopping: values 1–4 check the matching radio, and any other value stores
     * -1 and leaves the group unchecked.
     */
    public void setShoppingAnswer(int shoppingAnswer,RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3,RadioButton aRadio4){
    switch (shoppingAnswer) {
        case 1:
            this.shoppingAnswer=1;
            aRadio1.setChecked(true);
            break;
        case 2:
            this.shoppingAnswer=2;
            aRadio2.setChecked(true);
            break;
        case 3:
            this.shoppingAnswer=3;
            aRadio3.setChecked(true);
            break;
        case 4:
            this.shoppingAnswer=4;
            aRadio4.setChecked(true);
            break;
        default:
            this.shoppingAnswer =-1;
            break;
    }
}
    /**
     * Food preparation restore: values 1–4 select a radio, and anything else becomes -1 with no
     * radio checked.
     */
    public void setFoodAnswer(int foodAnswer,RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3,RadioButton aRadio4){
    switch (foodAnswer) {
        case 1:
            this.foodAnswer=1;
            aRadio1.setChecked(true);
            break;
        case 2:
            this.foodAnswer=2;
            aRadio2.setChecked(true);
            break;
        case 3:
            this.foodAnswer=3;
            aRadio3.setChecked(true);
            break;
        case 4:
            this.foodAnswer=4;
            aRadio4.setChecked(true);
            break;
        default:
            this.foodAnswer =-1;
            break;
    }
}
    /**
     * Housekeeping has five options, so values 1–5 are accepted and any other value is stored as
     * -1.
     */
    public void setHouseKeepingAnswer(int houseAnswer,RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3,RadioButton aRadio4,RadioButton aRadio5){
         switch (houseAnswer) {
        case 1:
            this.houseAnswer=1;
            aRadio1.setChecked(true);
            break;
        case 2:
            this.houseAnswer=2;
            aRadio2.setChecked(true);
            break;
        case 3:
            this.houseAnswer=3;
            aRadio3.setChecked(true);
            break;
        case 4:
            this.houseAnswer=4;
            aRadio4.setChecked(true);
            break;
        case 5:
            this.houseAnswer=5;
            aRadio5.setChecked(true);
            break;
        default:
            this.houseAnswer =-1;
            break;
    }
}
    /**
     * Laundry has three options: values 1–3 check a radio, and any other value leaves the group
     * unchecked with -1 stored.
     */
    public void setLaundryAnswer(int laundryAnswer,RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3){
    switch (laundryAnswer) {
        case 1:
            this.laundryAnswer=1;
            aRadio1.setChecked(true);
            break;
        case 2:
            this.laundryAnswer=2;
            aRadio2.setChecked(true);
            break;
        case 3:
            this.laundryAnswer=3;
            aRadio3.setChecked(true);
            break;
        default:
            this.laundryAnswer =-1;
            break;
    }
}
    /**
     * Transportation accepts 1–5 and stores -1 for any other value without checking a radio.
     */
    public void setTransportationAnswer(int transportAnswer,RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3,RadioButton aRadio4,RadioButton aRadio5){
    switch (transportAnswer) {
        case 1:
            this.transportAnswer=1;
            aRadio1.setChecked(true);
            break;
        case 2:
            this.transportAnswer=2;
            aRadio2.setChecked(true);
            break;
        case 3:
            this.transportAnswer=3;
            aRadio3.setChecked(true);
            break;
        case 4:
            this.transportAnswer=4;
            aRadio4.setChecked(true);
            break;
        case 5:
            this.transportAnswer=5;
            aRadio5.setChecked(true);
            break;
        default:
            this.transportAnswer =-1;
            break;
    }
}
    /**
     * Medication accepts 1–3, and any other value becomes -1 with no radio checked.
     */
    public void setMedicationAnswer(int medicationAnswer,RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3){
    switch (medicationAnswer) {
        case 1:
            this.medicationAnswer=1;
            aRadio1.setChecked(true);
            break;
        case 2:
            this.medicationAnswer=2;
            aRadio2.setChecked(true);
            break;
        case 3:
            this.medicationAnswer=3;
            aRadio3.setChecked(true);
            break;
        default:
            this.medicationAnswer =-1;
            break;
    }
}
    /**
     * Finances accepts 1–3, and any other value becomes -1 with no radio checked.
     */
    public void setFinanceAnswer(int financeAnswer,RadioButton aRadio1,RadioButton aRadio2,RadioButton aRadio3){
    switch (financeAnswer) {
        case 1:
            this.financeAnswer=1;
            aRadio1.setChecked(true);
            break;
        case 2:
            this.financeAnswer=2;
            aRadio2.setChecked(true);
            break;
        case 3:
            this.financeAnswer=3;
            aRadio3.setChecked(true);
            break;
        default:
            this.financeAnswer =-1;
            break;
    }
}
    /**
     * Validates the form, then builds the save request from the current fields. The answers and
     * total are sent as they stand, so ActiveStatus must be set by the calling button first. The
     * request is sent as type 337, and onJSONResponse and onJSONError handle its result.
     */
    void saveData() {
        if (!isValidData()) {
            return;
        }
        showProgressIndicator();

        SDMDailyLivingScale.SDMDailyLivingScaleSave savedata = new SDMDailyLivingScale.SDMDailyLivingScaleSave(getActivity());
        // With a draft, its id is reused so the save updates that draft. A new entry reuses the id
        // of a draft saved from this screen. In every other case the id is 0, so a new record is
        // created; this includes Save As New after viewing a record.
        if (draftList != null) {
            savedata.recordID =draftList.get(0).RecordID;
        }
        else{
            if (assessmentList!=null){
                savedata.recordID =0;
            }else {
                savedata.recordID =draftRecordID;
            }
        }

        // Dates are converted from the picked Calendar values to the server format. A null next
        // review date is not possible here, because isValidData requires its text field to be
        // filled.
        savedata.residentRefNo = theResident.getPatientReferenceNo();
        savedata.DateOfAssessment = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        savedata.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        savedata.UseTelephoneAnswer = telephoneAnswer;
        savedata.ShoppingAnswer = shoppingAnswer;
        savedata.FoodPreparationAnswer = foodAnswer;
        savedata.HouseKeepingAnswer = houseAnswer;
        savedata.LaundryAnswer = laundryAnswer;
        savedata.ModeOfTransportationAnswer = transportAnswer;
        savedata.OwnMedicationAnswer = medicationAnswer;
        savedata.HandleFinancesAnswer= financeAnswer;
        savedata.IsCarePlanUpdated= "N";
        savedata.TotalScore = totalScore;
        // The level name is worked out on the device from the total and the resident's gender,
        // using getLevelOfRisk.
        savedata.LevelOfRisk = getLevelOfRisk(totalScore);
        savedata.ActiveStatus = ActiveStatus;
        // Sends the value behind the selected reviewer entry, parsed to an int by
        // CommonFunctions.getIntValue.
        savedata.NextReviewBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinNextReviewBy));
        // Both buttons stay disabled until the save response arrives, so a second tap cannot send
        // a duplicate. They are re-enabled when the 337 response or error is handled.
        btnSave.setEnabled(false);
        btnDraft.setEnabled(false);

        // This fragment is passed as the listener, so the result comes back to onJSONResponse or
        // onJSONError with type 337.
        JSONWebService.doSaveDailyLivingAssessment(337, this, savedata);
    }
    /**
     * Checks only the two date fields and whether a reviewer is selected. The answer groups are
     * not checked, so unanswered groups are saved as -1 and add nothing to the total.
     */
    boolean isValidData() {
        if(TextUtils.isEmpty(edtAssessmentDateTime.getText())){
            String strMessage = "Please select Date of Assessment ";
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strMessage, TAG, "OK");
            return false;
        }
        if(TextUtils.isEmpty(edtNextReviewDate.getText())){
            String strMessage = "Please select Next Review Date";
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strMessage, TAG, "OK");
            return false;
        }

        // isActivated on the CSpinner is used as the flag for whether a reviewer has been chosen,
        // and the request cannot be sent without one.
        if(spinNextReviewBy.isActivated == false) {
            String strMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_nextreviewby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), strMessage);
            return false;
        }
        return true;
    }

    /**
     * Shows progress and asks WSHDailyLivingScale to reload this resident's data. forcedLoad is
     * passed through, and this fragment receives the response.
     */
    void loadData(boolean forcedLoad){
        showProgressIndicator();
        WSHDailyLivingScale.getInstance().loadDailyLivingScaleGetData(getActivity(), this, forcedLoad, theResident);

    }
    /**
     * Builds the reviewer list from userList through SpinnerHelper. With no users it returns and
     * leaves spinnerAdapter null, which makes selectNextReviewBy return without selecting
     * anything.
     */
    void bindNextReviewBy() {
        if(userList == null){
            return;
        }
        ArrayList<SpinnerTextValueData> listForCaretaker = new SpinnerHelper().getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), listForCaretaker, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Finds the user whose "UserID" equals the given id and selects that position, so the spinner
     * entries must be in the same order as userList. The adapter is built here first if it is
     * missing.
     */
    void selectNextReviewBy(String userID) {
        if(spinnerAdapter == null){
            bindNextReviewBy();
        }
        if(userList == null || spinnerAdapter == null){
            return;
        }
        try{
            // A non-numeric id, or a user without a numeric "UserID", throws here or in the loop.
            // The catch below logs it and leaves the selection unchanged.
            int rUserID = Integer.valueOf(userID);
            for(int i = 0; i < userList.size(); i++){
                int pUserID = Integer.valueOf(userList.get(i).getMapUser().get("UserID"));
                if(rUserID == pUserID){
                    spinNextReviewBy.selectByIndex(i);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
            }

        } catch (Exception ex) {
            Log.d(TAG,ex.getMessage(),ex);
        }
    }

    public void refreshFragment() {

    }
}
