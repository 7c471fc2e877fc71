/*
 * Runs a form for recording a medicine received for a resident. initUI binds the views, fills the
 * spinners with fixed option lists and wires the listeners; loadData then builds the day lists and
 * one default dose row. Text fields are edited in a separate EditTextActivity launched with a
 * per-field request code, and onActivityResult writes the returned text into
 * currentSelectedEditText, which onExpandEditText set just before. The frequency spinners rebuild
 * the dose rows in llFrequency: one row per dose, with a weekday or date spinner for weekly or
 * monthly periods, or a single as-needed row. Save checks four required fields, then writes a
 * Medicine and a MedicineJunction through the SQLite helpers and clears the form.
 */
package com.garvotia.hopes.cura.view.medication;

import android.Manifest;
import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.RunTimePermissionHelper;
import com.garvotia.cura.hopes.db.MedicineJunctionSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicineSQLiteHelper;
import com.garvotia.cura.hopes.db.MedicineScheduleSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.Medicine;
import com.garvotia.cura.hopes.db.entity.MedicineJunction;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.EditTextActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The host activity must implement OnMedicationReceivingNoteFragmentListener, which onAttach
 * checks. Web-service and permission callbacks arrive through the two implemented interfaces.
 */
public class MedicationReceivingNoteFragment extends MobiFragment implements JSONWebServiceInterface, RunTimePermissionHelper.IRunTimePermissionHelper {

    public static final String TAG = "MedicationReceivingNoteFragment";
    /**
     * Event names passed to the date picker and info dialogs. setDateInfo matches them
     * case-insensitively to pick which calendar and label to update.
     */
    public static final String ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE = "ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE";
    public static final String ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE = "ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE";
    public static final String ACTIION_EVENT_MEDICATION_CHOOSE_LAST_REVIEW_DATE = "ACTIION_EVENT_MEDICATION_CHOOSE_LAST_REVIEW_DATE";
    public static final String ACTIION_EVENT_MEDICATION_CHOOSE_NEXT_REVIEW_DATE = "ACTIION_EVENT_MEDICATION_CHOOSE_NEXT_REVIEW_DATE";
    public static final String ACTIION_EVENT_MEDICATION_CHOOSE_RUN_OUT_DATE = "ACTIION_EVENT_MEDICATION_CHOOSE_RUN_OUT_DATE";
    /**
     * Passed as the event of the confirmation dialog shown after a successful save.
     */
    public static final String ACTIION_EVENT_MEDICATION_SAVE_SUCCESSFUL = "ACTIION_EVENT_MEDICATION_SAVE_SUCCESSFUL";
    public static final String ACTIION_EVENT_MEDICATION_INFORMATION = "ACTIION_EVENT_MEDICATION_INFORMATION";

    // spinner
    // spinner UOM Unit
    Spinner spinUOMUnit;
    /**
     * The save handler stores the position chosen in each spinner, not its text. The order in
     * which the setSpinner methods add items therefore fixes the meaning of saved values.
     */
    List<String> listUOMUnits;
    ArrayAdapter dataUOMUnitAdapter;

    // spinner Dosage Types
    Spinner spinDosageType;
    List<String> listDosageTypes;
    ArrayAdapter dataDosageTypesAdapter;

    // spinner Food Instruction
    Spinner spinFoodInstruction;
    List<String> listFoodInstructions;
    ArrayAdapter dataFoodInstructionsAdapter;

    // spinner routes
    Spinner spinRoute;
    List<String> listRoutes;
    ArrayAdapter dataRoutes;

    // spinner Consumption Method
    Spinner spinConsumptionMethod;
    List<String> listConsumptionMethods;
    ArrayAdapter dataConsumptionMethods;

    // spinner List Freq Nums
    Spinner spinFreqNums;
    List<String> listFreqNums;
    ArrayAdapter dataFreqNums;

    // spinner List Freq Periods
    Spinner spinFreqPeriod;
    List<String> listFreqPeriods;
    ArrayAdapter dataFreqPeriods;

    // Frequency Spinner
    Spinner spinFrequencyType;
    List<String> listFrequencyTypes;
    ArrayAdapter dataFrequencyAdapter;

    /**
     * Option lists for the per-dose spinner: seven weekday labels and 31 day-of-month labels.
     * loadData builds them once, and loadFrequencyTimes uses them when the period is weeks or
     * months.
     */
    List<String> listWeekDays;
    ArrayAdapter dataWeekDays;
    List<String> listMonthDays;
    ArrayAdapter dataMonthDays;


    /**
     * Set only through newInstance.
     */
    PatientProfile theResident;

    EditText edtPrescribeBy;
    EditText edtMedicationName;
    EditText edtSupplyBy;
    EditText edtForTreatmentOf;
    EditText edtDosageSize;
    EditText edtUOMSize ;
    EditText edtSideEffects;
    EditText edtPrecaution;
    EditText edtQtyReceived;
    EditText edtQtyBalance;
    /**
     * The field whose expanded editor was opened last. onActivityResult and setTextToEditText
     * write the returned text into it.
     */
    EditText currentSelectedEditText;

    TextView txtDueDateTime;
    TextView txtExpiresDateTime;
    TextView txtLastReview;
    TextView txtNextReview;
    TextView txtRunOut;
    LinearLayout llFrequency;
    Button btnClear;
    Button btnSave;
    Button btnAllergy;
    Button btnAddToDashBoard;

    ImageView imgMedicationPhotoHolder;
    /**
     * Each calendar starts at the moment the fragment object is created. setDateInfo replaces the
     * reference when it is given another calendar.
     */
    Calendar selectedDueDateTime = Calendar.getInstance();
    Calendar selectedExpiresDateTime = Calendar.getInstance();
    Calendar selectedLastReivewDateTime = Calendar.getInstance();
    Calendar selectedNextReviewDateTime = Calendar.getInstance();
    Calendar selectedRunOutDateTime = Calendar.getInstance();
    ImageView imgDueDate;
    ImageView imgExpiresDate;
    /**
     * Where the next camera photo is written. launchCamera sets it before the camera starts,
     * onActivityResult reads it back, and save stores it as the medicine's photo.
     */
    String currentCapturedPicturePath ="";
    /**
     * Holds the id of the view tapped to take a photo.
     */
    int currentPictureIndex = 0;


    /**
     * Created in onCreateView, so they are only available once the view exists.
     */
    MedicineSQLiteHelper dbMedicine ;
    MedicineScheduleSQLiteHelper dbSchedule;
    MedicineJunctionSQLiteHelper dbJunction;




    /**
     * The three web-service callbacks have empty bodies, so no response changes this form.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatusObj, String sDAOData, int requestType) {

    }

    @Override
    public void onJSONParse(int requestType, Response responseObject) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatusObj, int requestType, MobiException exceptionObj) {

    }

    //==========================
    // Permission related
    @Override
    public void runTimePermissionGranted(String permission) {

        // Only the camera permission triggers an action; any other granted permission is ignored.
        if (CommonFunctions.ifStringsSame(Manifest.permission.CAMERA, permission)) {
            launchCamera();
        }
    }
    // Permission related
    //==========================



    //==========================
    // Fragment related
    OnMedicationReceivingNoteFragmentListener mListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is the check that the host implements the listener, which the allergy
            // button calls.
            mListener = (OnMedicationReceivingNoteFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }

    public static MedicationReceivingNoteFragment newInstance(PatientProfile resident){
        MedicationReceivingNoteFragment frag_obj = new MedicationReceivingNoteFragment();
        // Stores the resident directly on the new instance before it is attached.
        frag_obj.theResident = resident;
        return frag_obj;
    }

    // Fragment related
    //==========================



    //==========================
    // onCreate related

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The helpers are created before initUI because the save handler wired there uses them.
        // loadData runs after initUI because loadFrequencyTimes needs llFrequency to be bound.
        View return_view = inflater.inflate(R.layout.fragment_medication_receiving_note, container, false);
        dbMedicine = new MedicineSQLiteHelper(getActivity());
        dbSchedule = new MedicineScheduleSQLiteHelper(getActivity());
        dbJunction = new MedicineJunctionSQLiteHelper(getActivity());

        initUI(return_view);

        loadData();

        return return_view;
    }

    private void initUI(View viewObj) {



        // Every lookup below must run before the listeners and setSpinner calls further down,
        // which read these fields.
        spinUOMUnit = (Spinner)viewObj.findViewById(R.id.spinUOMUnit);
        spinDosageType = (Spinner)viewObj.findViewById(R.id.spinDosageType);
        spinFrequencyType = (Spinner)viewObj.findViewById(R.id.spinFrequencyType);
        spinFoodInstruction = (Spinner)viewObj.findViewById(R.id.spinFoodInstruction);
        spinRoute = (Spinner)viewObj.findViewById(R.id.spinRoute);
        spinConsumptionMethod = (Spinner)viewObj.findViewById(R.id.spinConsumptionMethod);
        spinFreqPeriod = (Spinner)viewObj.findViewById(R.id.spinFreqPeriod);
        spinFreqNums = (Spinner)viewObj.findViewById(R.id.spinFreqNums);


        //Edit Text

        edtPrescribeBy = (EditText)viewObj.findViewById(R.id.edtPrescribeBy);
        edtMedicationName = (EditText)viewObj.findViewById(R.id.edtMedicationName);
        edtSupplyBy = (EditText)viewObj.findViewById(R.id.edtSupplyBy);
        edtForTreatmentOf = (EditText)viewObj.findViewById(R.id.edtForTreatmentOf);
        edtDosageSize = (EditText)viewObj.findViewById(R.id.edtDosageSize);
        edtUOMSize = (EditText)viewObj.findViewById(R.id.edtUOMSize);
        edtSideEffects = (EditText)viewObj.findViewById(R.id.edtSideEffects);
        edtPrecaution = (EditText)viewObj.findViewById(R.id.edtPrecaution);
        edtQtyReceived = (EditText)viewObj.findViewById(R.id.edtQtyReceived);
        edtQtyBalance = (EditText)viewObj.findViewById(R.id.edtQtyBalance);

        imgDueDate = (ImageView)viewObj.findViewById(R.id.imgDueDate);
        imgExpiresDate = (ImageView)viewObj.findViewById(R.id.imgExpiresDate);
        imgMedicationPhotoHolder = (ImageView)viewObj.findViewById(R.id.imgMedicationPhotoHolder);

        txtDueDateTime = (TextView)viewObj.findViewById(R.id.txtDueDateTime);
        txtExpiresDateTime = (TextView)viewObj.findViewById(R.id.txtExpiresDateTime);
        // The review dates are shown in views whose ids differ from the field names.
        txtLastReview = (TextView)viewObj.findViewById(R.id.txtValLastReviewDate);
        txtNextReview = (TextView)viewObj.findViewById(R.id.txtValNextReviewDate);
        txtRunOut = (TextView)viewObj.findViewById(R.id.txtRunOutDateTime);

        llFrequency = (LinearLayout)viewObj.findViewById(R.id.llFrequency);

        btnClear = (Button)viewObj.findViewById(R.id.btnClear);
        btnSave = (Button)viewObj.findViewById(R.id.btnSave);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Required fields are checked in the order name, treatment, dosage size, unit
                // size. The first empty or blank one gets the required outline and focus, and
                // nothing is saved. Only one field is flagged per tap, and the outline stays until
                // resetEditFields runs after an expanded edit.
                if(edtMedicationName.getText() !=null  && !edtMedicationName.getText().toString().trim().isEmpty()){
                    if(edtForTreatmentOf.getText() !=null  && !edtForTreatmentOf.getText().toString().trim().isEmpty()){
                        if(edtDosageSize.getText() !=null  && !edtDosageSize.getText().toString().trim().isEmpty()){
                            if(edtUOMSize.getText() !=null  && !edtUOMSize.getText().toString().trim().isEmpty()){
                                // Collects the schedule details for the junction row; spinner
                                // choices go in as positions, not text.
                                MedicineJunction medicineJunction = new MedicineJunction();
                                // Balance, dosage, received and unit size must hold only digits
                                // when present. Integer.parseInt throws on other text, and that
                                // exception is not caught here.
                                if(edtQtyBalance.getText() != null  && (!edtQtyBalance.getText().toString().isEmpty())) {
                                    medicineJunction.setBalance(Integer.parseInt(edtQtyBalance.getText().toString()));
                                }
                                medicineJunction.setComsumptionMethodType(spinConsumptionMethod.getSelectedItemPosition());

                                if(edtDosageSize.getText() != null  && (!edtDosageSize.getText().toString().isEmpty())) {
                                    medicineJunction.setDosage(Integer.parseInt(edtDosageSize.getText().toString()));
                                }
                                medicineJunction.setDosageType(spinDosageType.getSelectedItemPosition());
                                // Dates are saved as the text shown in their labels, in the format
                                // setDateInfo produced, not as calendar values.
                                medicineJunction.setExpiresDate(txtExpiresDateTime.getText().toString());
                                // The stored frequency is the spinner position, one less than the
                                // count shown: choosing "3" from listFreqNums stores 2.
                                medicineJunction.setFrequency(spinFreqNums.getSelectedItemPosition());
                                // Period position: 0 days, 1 weeks, 2 months, following the order
                                // in setSpinnerFreqPeriods.
                                medicineJunction.setFrequencyType(spinFreqPeriod.getSelectedItemPosition());
                                medicineJunction.setLastReviewDateTime(txtLastReview.getText().toString());
                                medicineJunction.setNextReviewDateTime(txtNextReview.getText().toString());

                                if(edtQtyReceived.getText() != null  && (!edtQtyReceived.getText().toString().isEmpty())) {
                                    medicineJunction.setReceived(Integer.parseInt(edtQtyReceived.getText().toString()));
                                }
                                medicineJunction.setRunOutDateTime(txtRunOut.getText().toString());
                                medicineJunction.setRouteType(spinRoute.getSelectedItemPosition());
                                // Schedule type is 0 for Schedule and 1 for As Needed.
                                medicineJunction.setScheduleType(spinFrequencyType.getSelectedItemPosition());
                                if(edtUOMSize.getText() != null  && (!edtUOMSize.getText().toString().isEmpty())) {
                                    medicineJunction.setUom(Integer.parseInt(edtUOMSize.getText().toString()));
                                }
                                medicineJunction.setUomType(spinUOMUnit.getSelectedItemPosition());

                                if(medicineJunction.getFrequency()>0){
                                    for(int i=0; i<medicineJunction.getFrequency(); i++){

                                    }
                                }

                                // The medicine and its junction are stored under the next free ids
                                // before the form is cleared.
                                Medicine medicine = new Medicine();
                                // The medicine row is added first so its id can be copied onto the
                                // junction row that links to it. For example, if getMax returns 7,
                                // the medicine gets id 8, and the junction is saved with medicine
                                // id 8 and its own id one above the junction helper's maximum.
                                medicine.setMedicineID(dbMedicine.getMax() + 1);
                                medicine.setMedicineName(edtMedicationName.getText().toString().trim());
                                // Uses the path set by the last camera launch; a cancelled capture
                                // does not clear it.
                                medicine.setPhoto(currentCapturedPicturePath);
                                medicine.setSuppliedBy(edtSupplyBy.getText().toString());
                                medicine.setTreatmentFor(edtForTreatmentOf.getText().toString());
                                medicine.setSideAffect(edtSideEffects.getText().toString());
                                medicine.setPrecaution(edtPrecaution.getText().toString());
                                dbMedicine.addMedicine(medicine);
                                medicineJunction.setMedicineID(medicine.getMedicineID());
                                medicineJunction.setMedicineJunctionID(dbJunction.getMax() + 1);
                                dbJunction.addMedicineJunction(medicineJunction);

                                // openup dialog
                                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Saved Successfully.", ACTIION_EVENT_MEDICATION_SAVE_SUCCESSFUL, "OK");
                                // Clearing runs right after the dialog is requested, so the form
                                // is already empty behind the dialog.
                                clearAll();
                            }else {
                                edtUOMSize.setBackground(MedicationReceivingNoteFragment.this.getResources().getDrawable(R.drawable.outline_edit_box_required));
                                edtUOMSize.requestFocus();
                            }
                        }else {
                            edtDosageSize.setBackground(MedicationReceivingNoteFragment.this.getResources().getDrawable(R.drawable.outline_edit_box_required));
                            edtDosageSize.requestFocus();
                        }
                    }else {
                        edtForTreatmentOf.setBackground(MedicationReceivingNoteFragment.this.getResources().getDrawable(R.drawable.outline_edit_box_required));
                        edtForTreatmentOf.requestFocus();
                    }
                }else {
                    edtMedicationName.setBackground(MedicationReceivingNoteFragment.this.getResources().getDrawable(R.drawable.outline_edit_box_required));
                    edtMedicationName.requestFocus();
                }

            }
        });

        btnClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        btnAllergy = (Button)viewObj.findViewById(R.id.btnAllergies);
        btnAllergy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the host to show an editor titled "Allergy Info" with empty details.
                mListener.OnShowEditView("Allergy Info","");
            }

        });

        // Each setter builds its option list and adapter and selects position 0. The frequency
        // type, period and count spinners also get listeners that rebuild the dose rows.
        setSpinnerUOMUnit();
        setSpinnerDosageTypes();
        setSpinnerFrequencyTypes();
        setSpinnerFoodInstructions();
        setSpinnerRoutes();
        setSpinnerspinConsumptionMethods();
        setSpinnerFreqPeriods();
        setSpinnerlistFreqNums();

        // Tapping any text field opens the full-screen editor instead of typing in place;
        // listenerEdit maps each field to its request code.
        edtPrescribeBy.setOnClickListener(listenerEdit);
        edtMedicationName.setOnClickListener(listenerEdit);
        edtSupplyBy.setOnClickListener(listenerEdit);
        edtForTreatmentOf.setOnClickListener(listenerEdit);
        edtDosageSize.setOnClickListener(listenerEdit);
        edtUOMSize.setOnClickListener(listenerEdit);
        edtSideEffects.setOnClickListener(listenerEdit);
        edtPrecaution.setOnClickListener(listenerEdit);
        edtQtyReceived.setOnClickListener(listenerEdit);
        edtQtyBalance.setOnClickListener(listenerEdit);

        imgDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The picker gets the current calendar as its starting value. setDateInfo handles
                // this event name when a date is chosen.
                AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE, "Date", selectedDueDateTime, false);
            }
        });

        imgExpiresDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.showDateTimePickerDialog(getActivity().getSupportFragmentManager(), ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE, "Date", selectedExpiresDateTime, false);
            }
        });

        // These calls only fill the labels from the starting calendars, because each passes the
        // same field it assigns to.
        setDateInfo(selectedDueDateTime,ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE);
        setDateInfo(selectedExpiresDateTime,ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE);
        setDateInfo(selectedLastReivewDateTime,ACTIION_EVENT_MEDICATION_CHOOSE_LAST_REVIEW_DATE);
        setDateInfo(selectedNextReviewDateTime,ACTIION_EVENT_MEDICATION_CHOOSE_NEXT_REVIEW_DATE);
        setDateInfo(selectedRunOutDateTime,ACTIION_EVENT_MEDICATION_CHOOSE_RUN_OUT_DATE);

        // The photo view starts the camera directly. runTimePermissionGranted also launches it
        // once camera permission is granted.
        imgMedicationPhotoHolder.setOnClickListener(listenerMedicationPhoto);

    }

    /**
     * Resets the ten text fields and the photo path. Date labels are redrawn from the stored
     * calendars rather than reset to now, and spinner choices and the photo view keep their state.
     */
    public void clearAll(){
        currentCapturedPicturePath = null;

        setDateInfo(selectedDueDateTime,ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE);
        setDateInfo(selectedExpiresDateTime,ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE);
        setDateInfo(selectedLastReivewDateTime,ACTIION_EVENT_MEDICATION_CHOOSE_LAST_REVIEW_DATE);
        setDateInfo(selectedNextReviewDateTime,ACTIION_EVENT_MEDICATION_CHOOSE_NEXT_REVIEW_DATE);
        setDateInfo(selectedRunOutDateTime,ACTIION_EVENT_MEDICATION_CHOOSE_RUN_OUT_DATE);

        edtPrescribeBy.setText("");
        edtMedicationName.setText("");
        edtSupplyBy.setText("");
        edtForTreatmentOf.setText("");
        edtDosageSize.setText("");
        edtUOMSize.setText("");
        edtSideEffects.setText("");
        edtPrecaution.setText("");
        edtQtyReceived.setText("");
        edtQtyBalance.setText("");



    }


    /**
     * Builds the weekday and day-of-month labels, then shows one dose row for a daily schedule,
     * matching the spinners' default positions.
     */
    private void loadData() {
        listWeekDays = new ArrayList<>();
        listWeekDays.add("On Sun");
        listWeekDays.add("On Mon");
        listWeekDays.add("On Tues");
        listWeekDays.add("On Wed");
        listWeekDays.add("On Thus");
        listWeekDays.add("On Fri");
        listWeekDays.add("On Sat");

        listMonthDays = new ArrayList<>();
        listMonthDays.add("On 1st");
        listMonthDays.add("On 2nd");
        listMonthDays.add("On 3rd");
        // Suffixes run 1st to 3rd, 4th to 20th, 21st to 23rd, 24th to 30th, then 31st. That gives
        // 3 + 17 + 3 + 7 + 1 = 31 entries, so index 0 is the 1st.
        for(int i=4; i<=20; i++){
            listMonthDays.add("On "+i+"th");
        }
        listMonthDays.add("On 21st");
        listMonthDays.add("On 22nd");
        listMonthDays.add("On 23rd");
        for(int i=24; i<=30; i++){
            listMonthDays.add("On "+i+"th");
        }
        listMonthDays.add("On 31st");

        // One dose per day: count "1", period type 0.
        loadFrequencyTimes("1",0) ;

    }

    /**
     * Rebuilds llFrequency with one row per dose. noFrequencies is the count as text and freqType
     * the period position (0 days, 1 weeks, 2 months). A count that does not parse throws before
     * removeAllViews, so the old rows stay; any exception is only printed.
     */
    private void loadFrequencyTimes(String noFrequencies, int freqType) {

        try {
            int timesNum = Integer.parseInt(noFrequencies);
            llFrequency.removeAllViews();
            for (int i=0; i<timesNum; i++) {
                LinearLayout itemFreq = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.view_medication_frequency, null);
                // Width 0 with weight 1, and a weight sum equal to the count, split the row
                // evenly: with 3 doses each row takes a third.
                itemFreq.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                TextView txtFrequency = itemFreq.findViewById(R.id.txtFrequency);
                // Fresh ids keep the inflated children distinct across rows. For six doses the
                // labels get 10 to 15 and the spinners 100 to 105, so the two ranges never
                // overlap.
                txtFrequency.setId(i + 10);
                txtFrequency.setOnClickListener(listenerFrequencyTime);

                Spinner spinFrequency = itemFreq.findViewById(R.id.spinFrequency);
                spinFrequency.setId(i + 100);

                // Daily doses need no day choice, so the spinner is hidden. A freqType outside 0
                // to 2 leaves the spinner visible with no adapter.
                if(freqType == 0){ // type days
                    spinFrequency.setVisibility(View.GONE);
                }else if(freqType == 1){  // weeks
                    // Each row gets a new adapter, but all rows share the same label list.
                    dataWeekDays =  new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,listWeekDays);
                    dataWeekDays.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
                    spinFrequency.setAdapter(dataWeekDays);
                }else if(freqType == 2){ // months
                    dataMonthDays =  new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,listMonthDays);
                    dataMonthDays.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
                    spinFrequency.setAdapter(dataMonthDays);
                }

                llFrequency.setWeightSum(timesNum);
                llFrequency.addView(itemFreq);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Replaces the dose rows with a single as-needed view taking the full width.
     */
    private void loadAsNeeded() {

        try {
                llFrequency.removeAllViews();
                LinearLayout itemFreq = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.view_medication_as_needed, null);
                itemFreq.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
                llFrequency.setWeightSum(1);
                llFrequency.addView(itemFreq);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens a time picker seeded with the current time and writes the chosen time into the tapped
     * label as hour:minute with no zero padding, so 9:05 shows as "9:5". The picker runs in
     * 12-hour mode, but hourOfDay is 0 to 23, so 2:30 PM shows as "14:30".
     */
    View.OnClickListener listenerFrequencyTime = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Get Current Time
            final Calendar c = Calendar.getInstance();
            int mHour = c.get(Calendar.HOUR_OF_DAY);
            int mMinute = c.get(Calendar.MINUTE);

            // Launch Time Picker Dialog
            TimePickerDialog timePickerDialog = new TimePickerDialog(getActivity(),
                    new TimePickerDialog.OnTimeSetListener() {

                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay,
                                              int minute) {
                            ((TextView)v).setText(hourOfDay + ":" + minute);
                        }
                    }, mHour, mMinute, false);
            timePickerDialog.setTitle("Select Time");
            timePickerDialog.show();
        }
    };

    /**
     * Shared by the frequency type and count spinners; it reads all three spinners, not just the
     * one that fired. Schedule (position 0) rebuilds the dose rows from the chosen count and
     * period, and As Needed swaps in the single as-needed row.
     */
    AdapterView.OnItemSelectedListener listenerFrequencySpinner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(spinFrequencyType.getSelectedItemPosition() ==0) {
                System.out.println(spinFreqNums.getSelectedItem().toString());
                System.out.println(spinFreqPeriod.getSelectedItemPosition());
                loadFrequencyTimes(spinFreqNums.getSelectedItem().toString(), spinFreqPeriod.getSelectedItemPosition());
            }else{
                loadAsNeeded();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Fires when the period changes. i is the new period position, passed as freqType, and the
     * count is taken from listFreqNums at the count spinner's position.
     */
    AdapterView.OnItemSelectedListener listenerFrequencyPeriodSpinner = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if(spinFrequencyType.getSelectedItemPosition() ==0) {
                loadFrequencyTimes(listFreqNums.get(spinFreqNums.getSelectedItemPosition()), i);
            }else{
                loadAsNeeded();
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    View.OnClickListener listenerMedicationPhoto = new View.OnClickListener() {
        @Override
        public void onClick(View viewSelected) {

            // Records which view was tapped before the camera starts.
            currentPictureIndex = viewSelected.getId();
            launchCamera();

        }
    };

    /**
     * Maps each text field to its request code. The same code comes back in onActivityResult,
     * where it marks the result as text for currentSelectedEditText. A view id not listed here
     * does nothing.
     */
    View.OnClickListener listenerEdit = new View.OnClickListener() {
        @Override
        public void onClick( View v) {
            switch(v.getId()){

                case R.id.edtQtyBalance:
                    onExpandEditText(v, MedicationActivity.EDT_BALANCE_QTY);
                    break;

                case R.id.edtSupplyBy:
                    onExpandEditText(v, MedicationActivity.EDT_SUPPLIED_BY);
                    break;

                case R.id.edtForTreatmentOf:
                    onExpandEditText(v, MedicationActivity.EDT_FOR_TREATMENT_OF);
                    break;

                case R.id.edtDosageSize:
                    onExpandEditText(v, MedicationActivity.EDT_DOSAGE_SIZE);
                    break;

                case R.id.edtUOMSize:
                    onExpandEditText(v, MedicationActivity.EDT_UOM_SIZE);
                    break;

                case R.id.edtSideEffects:
                    onExpandEditText(v, MedicationActivity.EDT_SIDE_EFFECTS);
                    break;

                case R.id.edtPrecaution:
                    onExpandEditText(v, MedicationActivity.EDT_PRECAUTION);
                    break;

                case R.id.edtQtyReceived:
                    onExpandEditText(v, MedicationActivity.EDT_RECEIVED_QTY);
                    break;

                case R.id.edtPrescribeBy:
                    onExpandEditText(v, MedicationActivity.EDT_PRESCRIBED_BY);
                    break;
                case R.id.edtMedicationName:
                    onExpandEditText(v, MedicationActivity.EDT_MEDICATION_NAME);
                    break;


            }

        }
    };
    // onCreate related
    //==========================

    //==========================
    // Camera related

    private void launchCamera() {

        // The photo file is named after the medication name text at launch time, so two captures
        // under the same name write to the same path.
        try {
            // Start Camera Intent to capture a photo
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // Installs a VM policy with no detections enabled, replacing the process's current VM
            // policy, before the capture intent carries the file uri.
            StrictMode.setVmPolicy(builder.build());
            Intent taskCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            File file = new File(AppUtils.getMedicationLPath() + "/"+edtMedicationName.getText().toString()+".jpg");
            // With EXTRA_OUTPUT set, the camera app writes the full-size image to this uri instead
            // of returning a thumbnail in the result.
            taskCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, MediaUtilFunctions.getFileUri(this.getContext(), file));

            // Stored before the camera starts so onActivityResult can load the same file.
            currentCapturedPicturePath = AppUtils.getMedicationLPath() + "/"+edtMedicationName.getText().toString()+".jpg";
            // Request code 100 brings the captured photo back to onActivityResult.
            getActivity().startActivityFromFragment(MedicationReceivingNoteFragment.this, taskCaptureIntent, 100);
        } catch (Exception e) {
            // Any exception while building or starting the intent is reported as a missing camera
            // app.
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "There is no camera application to handle this request. Please ensure Camera application is available/enabled if you are using Restricted Profile", "", "OK", false);
        }

    }

    // Camera related
    //==========================




    public void setDateInfo(Calendar calDateTime, String eventName) {
        // Matches the event name case-insensitively, stores the given calendar as the selected one
        // and shows it formatted. An unknown event name changes nothing.
        if (eventName.equalsIgnoreCase(ACTIION_EVENT_MEDICATION_CHOOSE_DUE_DATE)) {
            selectedDueDateTime = calDateTime;
            String formattedTime = CommonUtils.getFormattedDate(calDateTime, 8);
            txtDueDateTime.setText(formattedTime);
        }
        else if (eventName.equalsIgnoreCase(ACTIION_EVENT_MEDICATION_CHOOSE_EXPIRE_DATE)) {
            selectedExpiresDateTime = calDateTime;
            String formattedTime = CommonUtils.getFormattedDate(calDateTime, 8);
            txtExpiresDateTime.setText(formattedTime);
        }
        else if (eventName.equalsIgnoreCase(ACTIION_EVENT_MEDICATION_CHOOSE_LAST_REVIEW_DATE)) {
            selectedLastReivewDateTime = calDateTime;
            String formattedTime = CommonUtils.getFormattedDate(calDateTime, 8);
            txtLastReview.setText(formattedTime);
        }else if (eventName.equalsIgnoreCase(ACTIION_EVENT_MEDICATION_CHOOSE_NEXT_REVIEW_DATE)) {
            selectedNextReviewDateTime = calDateTime;
            String formattedTime = CommonUtils.getFormattedDate(calDateTime, 8);
            txtNextReview.setText(formattedTime);
        }
        else if (eventName.equalsIgnoreCase(ACTIION_EVENT_MEDICATION_CHOOSE_RUN_OUT_DATE)) {
            selectedRunOutDateTime = calDateTime;
            String formattedTime = CommonUtils.getFormattedDate(calDateTime, 8);
            txtRunOut.setText(formattedTime);
        }
    }


    //==========================
    // Edit Expand functions
    public void onExpandEditText(View viewObj, int actionCode) {
        // Remembered so the returned text can be written back. A second expand before the first
        // returns would send the result to the newer field.
        currentSelectedEditText =  ((EditText)viewObj);
        Intent intentNextScreen = new Intent(getActivity(), EditTextActivity.class);
        // The editor starts with the field's text, cursor position and input type.
        intentNextScreen.putExtra("START_TEXT", currentSelectedEditText.getText().toString());
        intentNextScreen.putExtra("START_POSITION", currentSelectedEditText.getSelectionStart());
        intentNextScreen.putExtra("INPUT_TYPE", currentSelectedEditText.getInputType());

        // actionCode is the request code that onActivityResult checks.
        getActivity().startActivityFromFragment(MedicationReceivingNoteFragment.this, intentNextScreen, actionCode);
        // Zero animations make the switch to the editor instant.
        getActivity().overridePendingTransition(0, 0);
    }
    /**
     * Restores the plain outline on all ten fields, clearing any required or focused outline.
     */
    public void resetEditFields() {
        edtPrescribeBy.setBackground(this.getResources().getDrawable(R.drawable.outline_edit_box));
        edtMedicationName.setBackground(this.getResources().getDrawable(R.drawable.outline_edit_box));
        edtSupplyBy.setBackground(this.getResources().getDrawable(R.drawable.outline_edit_box));
        edtForTreatmentOf.setBackground(this.getResources().getDrawable(R.drawable.outline_edit_box));
        edtDosageSize.setBackground(this.getResources().getDrawable(R.drawable.outline_edit_box));
        edtUOMSize.setBackground(this.getResources().getDrawable(R.drawable.outline_edit_box));
        edtSideEffects.setBackground(this.getResources().getDrawable(R.drawable.outline_edit_box));
        edtPrecaution.setBackground(this.getResources().getDrawable(R.drawable.outline_edit_box));
        edtQtyReceived.setBackground(this.getResources().getDrawable(R.drawable.outline_edit_box));
        edtQtyBalance.setBackground(this.getResources().getDrawable(R.drawable.outline_edit_box));

    }
    public void setTextToEditText(String temp) {
        // Resetting first means only the field just edited shows the focused outline.
        resetEditFields();
        currentSelectedEditText.setText(temp);
        currentSelectedEditText.setCursorVisible(true);
        currentSelectedEditText.setBackground(this.getResources().getDrawable(R.drawable.outline_edit_box_focused));

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.showFilteredLog(TAG, "requestCode ::" + requestCode);
        Logger.showFilteredLog(TAG, "resultCode ::" + resultCode);
        // These codes mirror the ones listenerEdit sends. resultCode is only logged, so any return
        // with data under one of these codes writes the trimmed "RESULT" extra into the last expanded field.
        if (data != null && (requestCode == MedicationActivity.EDT_PRESCRIBED_BY
            || requestCode == MedicationActivity.EDT_MEDICATION_NAME
            || requestCode == MedicationActivity.EDT_SUPPLIED_BY
            || requestCode == MedicationActivity.EDT_FOR_TREATMENT_OF
            || requestCode == MedicationActivity.EDT_DOSAGE_SIZE
            || requestCode == MedicationActivity.EDT_UOM_SIZE
            || requestCode == MedicationActivity.EDT_SIDE_EFFECTS
                || requestCode == MedicationActivity.EDT_PRECAUTION
                || requestCode == MedicationActivity.EDT_MEDICATION_NAME
                || requestCode == MedicationActivity.EDT_RECEIVED_QTY
                || requestCode == MedicationActivity.EDT_BALANCE_QTY
        )) {
            // Requires the editor to return a "RESULT" extra; the text is trimmed before it is
            // shown.
            String stringResult = data.getStringExtra("RESULT").trim();
            setTextToEditText(stringResult);
        } else if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            // Loads the file at the path set in launchCamera.
            imgMedicationPhotoHolder.setImageURI(Uri.fromFile(new File(currentCapturedPicturePath)));
        }

    } // onActivityResult
    // Edit expand functions
    //==========================

    private void setSpinnerUOMUnit() {
        // Positions 0 cc, 1 mg and 2 ml are what the unit type stores.
        listUOMUnits= new ArrayList<>();
        listUOMUnits.add("cc");
        listUOMUnits.add("mg");
        listUOMUnits.add("ml");
        dataUOMUnitAdapter =new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,listUOMUnits);
        dataUOMUnitAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinUOMUnit.setAdapter(dataUOMUnitAdapter);
        spinUOMUnit.setSelection(0);
    }

    /**
     * Six dosage forms; the saved dosage type is the position, from 0 to 5.
     */
    private void setSpinnerDosageTypes() {
        listDosageTypes= new ArrayList<>();
        listDosageTypes.add("Tablets");
        listDosageTypes.add("Oinments");
        listDosageTypes.add("Syrups");
        listDosageTypes.add("Serum");
        listDosageTypes.add("Injections");
        listDosageTypes.add("Drops");
        dataDosageTypesAdapter =new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,listDosageTypes);
        dataDosageTypesAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinDosageType.setAdapter(dataDosageTypesAdapter);
        spinDosageType.setSelection(0);
    }

    /**
     * Position 0 is Schedule and 1 As Needed. The listener attached here rebuilds the dose rows
     * when the choice changes.
     */
    private void setSpinnerFrequencyTypes() {
        listFrequencyTypes= new ArrayList<>();
        listFrequencyTypes.add("Schedule");
        listFrequencyTypes.add("As Needed");
        dataFrequencyAdapter =new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,listFrequencyTypes);
        dataFrequencyAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinFrequencyType.setAdapter(dataFrequencyAdapter);
        spinFrequencyType.setOnItemSelectedListener(listenerFrequencySpinner);
        spinFrequencyType.setSelection(0);
    }

    /**
     * Four food instruction options, defaulting to position 0.
     */
    private void setSpinnerFoodInstructions() {
        listFoodInstructions= new ArrayList<>();
        listFoodInstructions.add("Before Meal");
        listFoodInstructions.add("After Meal");
        listFoodInstructions.add("With Meal");
        listFoodInstructions.add("N/A");
        dataFoodInstructionsAdapter =new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,listFoodInstructions);
        dataFoodInstructionsAdapter.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinFoodInstruction.setAdapter(dataFoodInstructionsAdapter);
        spinFoodInstruction.setSelection(0);
    }

    /**
     * Seven routes; the saved route type is the position, from 0 to 6.
     */
    private void setSpinnerRoutes() {
        listRoutes= new ArrayList<>();
        listRoutes.add("By mouth");
        listRoutes.add("Apply to skin");
        listRoutes.add("Apply to eyes");
        listRoutes.add("Apply to ears");
        listRoutes.add("Injection");
        listRoutes.add("Intravenous");
        listRoutes.add("Suppository");
        dataRoutes =new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,listRoutes);
        dataRoutes.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinRoute.setAdapter(dataRoutes);
        spinRoute.setSelection(0);

    }

    /**
     * Two options, so the saved consumption method type is 0 or 1.
     */
    private void setSpinnerspinConsumptionMethods() {
        listConsumptionMethods= new ArrayList<>();
        listConsumptionMethods.add("Chew");
        listConsumptionMethods.add("Shallow with water");
        dataConsumptionMethods =new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,listConsumptionMethods);
        dataConsumptionMethods.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinConsumptionMethod.setAdapter(dataConsumptionMethods);
        spinConsumptionMethod.setSelection(0);
    }

    /**
     * The order must stay Days, Weeks, Months, because loadFrequencyTimes treats positions 0, 1
     * and 2 as those periods.
     */
    private void setSpinnerFreqPeriods() {
        listFreqPeriods= new ArrayList<>();
        listFreqPeriods.add("Days");
        listFreqPeriods.add("Weeks");
        listFreqPeriods.add("Months");
        dataFreqPeriods =new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,listFreqPeriods);
        dataFreqPeriods.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinFreqPeriod.setAdapter(dataFreqPeriods);
        spinFreqPeriod.setOnItemSelectedListener(listenerFrequencyPeriodSpinner);
        spinFreqPeriod.setSelection(0);
    }

    /**
     * Counts 1 to 6 as text. loadFrequencyTimes parses the chosen text, which caps the dose rows
     * at six.
     */
    private void setSpinnerlistFreqNums() {
        listFreqNums= new ArrayList<>();
        listFreqNums.add("1");
        listFreqNums.add("2");
        listFreqNums.add("3");
        listFreqNums.add("4");
        listFreqNums.add("5");
        listFreqNums.add("6");
        dataFreqNums=new ArrayAdapter(getActivity(),android.R.layout.simple_spinner_item,listFreqNums);
        dataFreqNums.setDropDownViewResource(R.layout.spinner_dropdown_text_view);
        spinFreqNums.setAdapter(dataFreqNums);
        // Uses the same listener as the type spinner, so changing the count also rebuilds the
        // rows.
        spinFreqNums.setOnItemSelectedListener(listenerFrequencySpinner);
        spinFreqNums.setSelection(0);
    }



    /**
     * The host activity must implement this. onAttach enforces it, and the allergy button calls
     * OnShowEditView.
     */
    public interface OnMedicationReceivingNoteFragmentListener {
        public void OnShowEditView(String title,String details);
    }

}
