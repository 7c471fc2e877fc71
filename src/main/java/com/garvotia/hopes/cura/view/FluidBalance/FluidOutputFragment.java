/*
 * Lets staff record a patient's fluid output. A panel of output-type tiles appears first, and
 * tapping a tile opens an entry panel whose fields depend on whether the type name is Urine, Stool
 * or anything else. Data loaded through WSHFluidBalance comes back in onJSONResponse, which stores
 * it in mData and calls initScreen to build the tiles, bind the color spinner and show the
 * since-morning, last-24-hours and last-reading totals. saveData builds an SDMFluidBalanceSave
 * from the form, the chosen record time and up to three witness ids gathered from SignDialog
 * results, then posts it with id 308. Most methods use view fields assigned in onCreateView.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.signdialog.SignDialog;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFluidBalance;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;


/**
 * Receives three kinds of callbacks: web-service results through JSONWebServiceInterface,
 * record-time picks through DateTimePicker1DialogListener, and spinner activation through
 * CSpinnerListener.
 */
public class FluidOutputFragment extends MobiFragment implements JSONWebServiceInterface,
        DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener {
    public final String TAG = "FluidOutputFragment";
    /**
     * Becomes true when a tile opens the entry panel and false when the back arrow returns to the
     * tile panel. It is public so code outside this fragment can read which panel is showing.
     */
    public boolean isBackable = false;
    ImageView back_image_view;
    RadioGroup catheterused_radiogroup;
    RadioButton catheterused_radiobutton_yes;
    RadioButton catheterused_radiobutton_no;
    Button btnClear;
    LinearLayout llCatherUsed, llColor, llBristolStoolChart;
    CheckBox chkSampleTaken;
    CSpinner bristoolStool_spinner;
    /**
     * LookupID of the chosen Bristol entry. clearScreen resets it to 0, and saveData sends it as
     * text in bristolChart only for Stool.
     */
    int bristolStoolId;
    AdapterView.OnItemSelectedListener bristolStoolListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The position can index BristolMaster directly because the spinner's adapter is built
            // from this same list, including the placeholder inserted at index 0 after loading.
            bristolStoolId = mData.BristolMaster.get(position).LookupID;
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
            // Falls back to the first list entry, which is the placeholder added in
            // onJSONResponse.
            bristolStoolId = mData.BristolMaster.get(0).LookupID;
        }
    };
    WSHFluidBalance mwshFluidBalance = WSHFluidBalance.getInstance();
    /**
     * Stays null until a response tagged 303 is parsed. updateTotalFluidOutput and the bind
     * methods return early or skip their work while it is null.
     */
    private SDMFluidBalance.DataContractFluidBalanceContainer mData;
    /**
     * Taken from mData on each load. Only the first element's DailyIntakeTime is used, for the
     * "Since" label.
     */
    ArrayList<SDMFluidBalance.DataContractPatientDailyIntakeTarget> mPatientDailyIntakeTarget;
    // output type
    TextView selected_fluidtype_textview;
    ScrollView type_scroll_view;
    ScrollView content_scroll_view;
    DataHelperFluidBalance dataHelper;
    /**
     * Built from mData.OutputTypeMaster by dataHelper in initScreen. Each item's IsSelected flag
     * decides whether its tile text is blue or white.
     */
    ArrayList<DataHelperFluidBalance.FluidOutputTypeMaster> mFluidTypeMaster;
    /**
     * Set when a tile is chosen and cleared to null whenever the tile panel is shown again.
     * saveData reads its FluidTypeName and FluidTypeID.
     */
    private DataHelperFluidBalance.FluidOutputTypeMaster mSelectedFluidMaster;
    // output reading
    EditText quantityoutput_edittext;
    EditText remarks_edit_text;
    TextView reading_sincemorning_text_view;
    TextView reading_last_24hours_text_view;
    TextView reading_lastreading_text_view;
    TextView txtview_since;
    TextView txtviewunit_ml;
    TextView reading_last24hours_text_view_ml;
    TextView reading_sincemorning_text_view_ml;
    TextView reading_lastreading_text_view_ml;
    ViewGroup content_container;
    LinearLayout outTypeContainer;
    EditText outputdatetime_edit_text;
    ImageView outputdatetime_image_view;
    TextView outputdayname_text_view;
    CSpinner colorofoutput_spinner;
    Button btnSave;
    EditText witness1Name,witness2Name,witness3Name;
    ImageView witness1Add,witness2Add,witness3Add;
    /**
     * User ids of the three witnesses. 0 marks an empty slot, and only values above 0 are copied
     * into the save request.
     */
    int witness1=0,witness2=0,witness3=0;
    /**
     * Name field of the witness row whose add icon was tapped last. onActivityResult writes the
     * signed-in user into it, and clearScreen sets it to null, so a sign result arriving after a
     * clear is ignored.
     */
    EditText selectedLoginBy;
    /**
     * Holds 1, 2 or 3 and picks which of witness1 to witness3 receives the signed-in user id.
     */
    int witnessSelection;
    PatientProfile theResident;

    /**
     * Stores the patient under the "THE_RESIDENT" key that onCreate reads back. Passing it as
     * fragment arguments keeps it available when the framework re-creates the fragment.
     */
    public static FluidOutputFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        FluidOutputFragment fragment = new FluidOutputFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper is created here, before the view exists, because tile building and type
        // lookups in later callbacks use it.
        dataHelper = new DataHelperFluidBalance();
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After binding every view, the order of the steps below matters: the save-button
        // permission tag is set, the tile panel is shown, the record-time fields are filled,
        // listeners are attached, and only then is the load started.
        View view = inflater.inflate(R.layout.fragment_fluidoutput, container, false);

        outTypeContainer = (LinearLayout) view.findViewById(R.id.outTypeContainer);
        quantityoutput_edittext = (EditText) view.findViewById(R.id.quantityoutput_edittext);
        selected_fluidtype_textview = (TextView) view.findViewById(R.id.selected_fluidtype_textview);
        content_container = (ViewGroup) view.findViewById(R.id.content_container);
        outputdatetime_edit_text = (EditText) view.findViewById(R.id.outputdatetime_edit_text);
        outputdatetime_image_view = (ImageView) view.findViewById(R.id.outputdatetime_image_view);
        outputdayname_text_view = (TextView) view.findViewById(R.id.outputdayname_text_view);

        llCatherUsed = (LinearLayout) view.findViewById(R.id.llCatherUsed);
        llColor = (LinearLayout) view.findViewById(R.id.llColor);
        llBristolStoolChart = (LinearLayout) view.findViewById(R.id.llBristolStoolChart);
        bristoolStool_spinner = (CSpinner) view.findViewById(R.id.bristoolStool_spinner);
        // Registering this fragment makes the spinner report activation to onCSpinnerActivated.
        bristoolStool_spinner.listener = this;
        chkSampleTaken = (CheckBox) view.findViewById(R.id.chkSampleTaken);
        catheterused_radiogroup = (RadioGroup) view.findViewById(R.id.catheterused_radiogroup);
        catheterused_radiobutton_yes = (RadioButton) view.findViewById(R.id.catheterused_radiobutton_yes);
        catheterused_radiobutton_no = (RadioButton) view.findViewById(R.id.catheterused_radiobutton_no);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        back_image_view = (ImageView) view.findViewById(R.id.back_image_view);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        reading_sincemorning_text_view = (TextView) view.findViewById(R.id.reading_sincemorning_text_view);
        txtview_since = (TextView) view.findViewById(R.id.txtview_since);
        reading_lastreading_text_view = (TextView) view.findViewById(R.id.reading_lastreading_text_view);
        reading_last_24hours_text_view = (TextView) view.findViewById(R.id.reading_last_24hours_text_view);
        remarks_edit_text = (EditText) view.findViewById(R.id.remarks_edit_text);
        txtviewunit_ml = (TextView) view.findViewById(R.id.txtviewunit_ml);
        reading_last24hours_text_view_ml = (TextView) view.findViewById(R.id.reading_last24hours_text_view_ml);
        reading_sincemorning_text_view_ml = (TextView) view.findViewById(R.id.reading_sincemorning_text_view_ml);
        reading_lastreading_text_view_ml = (TextView) view.findViewById(R.id.reading_lastreading_text_view_ml);

        type_scroll_view = (ScrollView) view.findViewById(R.id.type_scroll_view);
        content_scroll_view = (ScrollView) view.findViewById(R.id.content_scroll_view);

        colorofoutput_spinner = (CSpinner) view.findViewById(R.id.colorofoutput_spinner);
        colorofoutput_spinner.listener = this;

        //Witness
        witness1Name = (EditText) view.findViewById(R.id.witness1Name);
        witness1Add = (ImageView) view.findViewById(R.id.witness1Add);

        witness2Name = (EditText) view.findViewById(R.id.witness2Name);
        witness2Add = (ImageView) view.findViewById(R.id.witness2Add);

        witness3Name = (EditText) view.findViewById(R.id.witness3Name);
        witness3Add = (ImageView) view.findViewById(R.id.witness3Add);

        // Tags the Save button before any panel shows it, so the later
        // PermissionButtonHelper.displaySaveButton call sees the tag.
        handlePermission();

        // Starts on the tile panel with Save and Clear hidden. mFluidTypeMaster is still null at
        // this point, so no tiles are drawn yet.
        showSelectOutputTypePanel();

        // Feeds the field's initial calRecordDateTime through the picker callback, which fills the
        // date text and day name without opening the dialog.
        onDateTimePicker1SetAction(calRecordDateTime, ACTION_RECORDDATETIME);
        bristoolStool_spinner.setOnItemSelectedListener(bristolStoolListener);
        setLabel();
        attachListener();
        showProgressIndicator();
        // Loads without sync. The refresh menu and the reload after a successful save pass true
        // instead.
        loadData(false);
        // A touch marks the Bristol spinner activated, reattaches bristolStoolListener and
        // rebuilds the adapter with the new flag. Returning false leaves the touch to the
        // spinner's own handling.
        bristoolStool_spinner.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                bristoolStool_spinner.isActivated = true;
                bristoolStool_spinner.setOnItemSelectedListener(bristolStoolListener);
                bindBristolStooldata();
                return false;
            }
        });

        return view;
    }

    private void handlePermission() {
        // Only the add permission for this resident menu key sets the tag. Otherwise the button
        // keeps whatever tag it already has.
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE")){
            btnSave.setTag(R.string.tag_permissionflag_savebutton, 1);
        }
    }

    /**
     * Passes this fragment as the callback, so results arrive in onJSONResponse or onJSONError.
     */
    private void loadData(boolean isSyncRequired){
        mwshFluidBalance.loadFluidBalance(getActivity(), this, isSyncRequired, theResident);
    }

    /**
     * Used at startup and on back. Clearing mSelectedFluidMaster and every IsSelected flag means
     * the next entry always starts from a fresh tile choice.
     */
    private void  showSelectOutputTypePanel() {
        type_scroll_view.setVisibility(View.VISIBLE);
        content_scroll_view.setVisibility(View.GONE);
        mSelectedFluidMaster = null;
        resetOutputTypeSelection();
        btnClear.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
    }

    /**
     * With no tile list loaded yet there is nothing to reset or draw.
     */
    private void resetOutputTypeSelection() {
        if(mFluidTypeMaster == null){
            return;
        }

        for (DataHelperFluidBalance.FluidOutputTypeMaster dataItem : mFluidTypeMaster) {
            dataItem.IsSelected = false;
        }
        displayOutputType();
    }

    /**
     * Works out three summaries from mData.OutputList: outputs dated today, outputs in the last 24
     * hours, and the latest entry. When the list is null, each text view is blanked instead.
     */
    private void updateTotalFluidOutput() {
        if (mData == null) {
            return;
        }

        if (mData.OutputList != null) {
            // Both sides have their time cleared, so the match is on calendar day only. For
            // example, 200 at 07:00 today counts, but 150 at 23:00 yesterday does not, giving 200.
            Calendar calNow = Calendar.getInstance();
            CommonFunctions.clearTimePart(calNow);

            int totalOutputMorning = 0;
            for (SDMFluidBalance.DataContractFluidBalanceOutput dataItem : mData.OutputList) {
                Calendar calOutput = CommonUtils.convertServerDateTimeStringToCalendar(dataItem.OutputDateTime);
                CommonFunctions.clearTimePart(calOutput);
                if (CommonFunctions.ifDateSame(calNow, calOutput)) {
                    totalOutputMorning += dataItem.getTotalQuantityOutputInML();
                }
            }
            if(mPatientDailyIntakeTarget.size()>0){
                // The label shows the first target's DailyIntakeTime, but the sum above still uses
                // the whole calendar day.
                txtview_since.setText("Since "+mPatientDailyIntakeTarget.get(0).DailyIntakeTime);
            }
            reading_sincemorning_text_view.setText(getString(R.string.value_unit, CommonFunctions.convertToString(Integer.valueOf(totalOutputMorning))));
        }
        else {
            reading_sincemorning_text_view.setText("");
        }

        if (mData.OutputList != null) {
            Calendar calNow = Calendar.getInstance();
            // The window starts exactly 24 hours before now and includes its start. At 10:00, an
            // entry at 10:00 yesterday counts and one at 09:59 does not.
            calNow.add(Calendar.HOUR_OF_DAY, -24);

            int totalOutput24hrs = 0;
            for (SDMFluidBalance.DataContractFluidBalanceOutput dataItem : mData.OutputList) {
                Calendar calOutput = CommonUtils.convertServerDateTimeStringToCalendar(dataItem.OutputDateTime);
                if (calOutput.getTimeInMillis() >= calNow.getTimeInMillis()) {
                    totalOutput24hrs += dataItem.getTotalQuantityOutputInML();
                }
            }
            reading_last_24hours_text_view.setText(getString(R.string.value_unit, CommonFunctions.convertToString(Integer.valueOf(totalOutput24hrs))));
        }
        else {
            reading_last_24hours_text_view.setText("");
        }

        if ((mData.OutputList != null) && (mData.OutputList.size() > 0)) {
            // Sorts mData.OutputList in place and takes the last element as the latest reading.
            // This relies on FluidOutputByTime putting the oldest entries first.
            Collections.sort(mData.OutputList, new SortHelper.FluidOutputByTime());
            SDMFluidBalance.DataContractFluidBalanceOutput lastoutput = mData.OutputList.get(mData.OutputList.size() - 1);
            int totalOutputMorning = lastoutput.getTotalQuantityOutputInML();
            String dateTime = CommonUtils.convertServerDateTimeStringToClientString(lastoutput.OutputDateTime);
            StringBuilder sb = new StringBuilder();
            // For example, a last entry of 250 shows the value_unit text for 250, a space, and the
            // entry's time in client format in parentheses.
            sb.append(getString(R.string.value_unit, CommonFunctions.convertToString(Integer.valueOf(totalOutputMorning))));
            sb.append(" ");
            sb.append("(");
            sb.append(dateTime);
            sb.append(")");
            reading_lastreading_text_view.setText(sb);
        }
        else {
            reading_lastreading_text_view.setText("");
        }
    }

    /**
     * Builds a new adapter on every call, passing the spinner's current isActivated flag. It is
     * called from initScreen, clearScreen and onCSpinnerActivated.
     */
    void bindColorOfOutput() {
        if ((mData != null) && (mData.FluidOutputColorMaster != null)) {
            FluidOutputColorAdapter adapter = new FluidOutputColorAdapter(getActivity(), mData.FluidOutputColorMaster, colorofoutput_spinner.isActivated);
            colorofoutput_spinner.setAdapter(adapter);
        }
    }

    /**
     * Rebuilt on each touch of the Bristol spinner, using the list that includes the leading
     * placeholder.
     */
    void bindBristolStooldata() {
        if ((mData != null) && (mData.BristolMaster != null)) {
            BristolStoolMasterAdapter adapter = new BristolStoolMasterAdapter(getActivity(), mData.BristolMaster, bristoolStool_spinner.isActivated);
            bristoolStool_spinner.setAdapter(adapter);
        }
    }

    private void attachListener() {
        outputdatetime_image_view.setOnClickListener(onTakenDateClickListener);
        btnClear.setOnClickListener(listenerCancel);
        // Returns to the tile panel, which also clears the chosen type. goBack triggers this same
        // listener.
        back_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectOutputTypePanel();
                isBackable = false;
            }
        });

        // Each add icon records its row in witnessSelection and selectedLoginBy before opening
        // SignDialog. The dialog targets this fragment with SIGN_DIALOG, so its result can come
        // back to onActivityResult here.
        witness1Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                witnessSelection = 1;
                selectedLoginBy = witness1Name;
                SignDialog signDialog = SignDialog.getInstance(theResident, true);
                signDialog.setTargetFragment(FluidOutputFragment.this, SIGN_DIALOG);
                signDialog.show(getParentFragmentManager(), SignDialog.TAG);
            }
        });

        witness2Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                witnessSelection = 2;
                selectedLoginBy = witness2Name;
                SignDialog signDialog = SignDialog.getInstance(theResident, true);
                signDialog.setTargetFragment(FluidOutputFragment.this, SIGN_DIALOG);
                signDialog.show(getParentFragmentManager(), SignDialog.TAG);
            }
        });

        witness3Add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                witnessSelection = 3;
                selectedLoginBy = witness3Name;
                SignDialog signDialog = SignDialog.getInstance(theResident, true);
                signDialog.setTargetFragment(FluidOutputFragment.this, SIGN_DIALOG);
                signDialog.show(getParentFragmentManager(), SignDialog.TAG);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
    }

    /**
     * Rejects an id already held by any witness slot, or the id of the logged-in user from shared
     * preferences. For example, with witness1 = 12, signing in as 12 for row 2 shows a toast and
     * returns false. Because empty slots hold 0, an id of 0 is always rejected.
     */
    boolean isValidWitness(int userId){
        if ((userId == witness1) || (userId == witness2) || (userId == witness3)) {
            Toast.makeText(requireContext(), "Please enter different witness person!", Toast.LENGTH_SHORT).show();
            return false;
        }else if(userId == CommonUtils.convertInteger(SharedPreferenceUtils.getUserDetails(getActivity()).getUserId())){
            Toast.makeText(requireContext(), "Cannot be same person. Please enter different witness person!", Toast.LENGTH_SHORT).show();
            return false;
        }else{
            return true;
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on a SIGN_DIALOG result with RESULT_OK and non-null data, while the fragment
        // is attached and a row has been chosen. A result with isLogin false changes nothing.
        if (requestCode == SIGN_DIALOG) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    if(!isAdded() || selectedLoginBy == null){
                        return;
                    }

                    boolean isLogin = data.getBooleanExtra("isLogin", false);
                    if (isLogin) {
                        String userID = data.getStringExtra("userID");
                        String userName = data.getStringExtra("userName");
                        String userDisplayName = data.getStringExtra("userDisplayName");
                        // This time is captured when the result is handled. saveData does not use
                        // it: it stamps witness times with its own current time.
                        Calendar loginDate = Calendar.getInstance();
                        if(!isValidWitness(CommonUtils.convertInteger(userID))){
                            return;
                        }

                        // Formatted once here, so later taps on the name show the sign-in time and
                        // not the tap time.
                        final String dateStr=CommonUtils.getFormattedDate(loginDate, CommonFunctions.getUserDateTimeFormat());
                        selectedLoginBy.setText(userDisplayName);
                        // The row keeps the user name under tag_id, the display name under
                        // tag_id_2 and the Calendar under tag_id_3.
                        selectedLoginBy.setTag(R.string.tag_id,userName);
                        selectedLoginBy.setTag(R.string.tag_id_2,userDisplayName);
                        selectedLoginBy.setTag(R.string.tag_id_3,loginDate);
                        if ((witnessSelection==1))
                            witness1 = CommonUtils.convertInteger(userID);
                        else if ((witnessSelection == 2))
                            witness2 = CommonUtils.convertInteger(userID);
                        else if ((witnessSelection==3))
                            witness3 = CommonUtils.convertInteger(userID);

                        // Tapping a filled witness name shows the display name and sign-in time in
                        // an alert.
                        selectedLoginBy.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                final String message=userDisplayName + "\n" + dateStr;
                                CommonUIFunctions.showAlertDialog(getContext(), "",message);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Goes through the back arrow's click listener, so both paths reset the panel and isBackable
     * in the same way.
     */
    public void goBack(){
        back_image_view.callOnClick();
    }

    /**
     * Only blank or whitespace-only quantity text is rejected. Any other text passes, including
     * the "0" that clearScreen writes.
     */
    private boolean validateData()
    {
        if(CommonFunctions.isNullOrEmptyOrWhiteSpace(CommonFunctions.getEditTextValue(quantityoutput_edittext))){
            String message = getString(R.string.validation_outputquantity_zero);
            AppUtils.showToastTransactionValidationErrors(getActivity(), message);
            return false;
        }
        return true;
    }

    private void saveData() {
        // Stool skips validation because its quantity field is hidden and its amount is sent as 0.
        if(!mSelectedFluidMaster.FluidTypeName.equalsIgnoreCase("Stool")){
            if(!validateData()){
                return;
            }
        }

        float quantity = CommonFunctions.getFloatValue(CommonFunctions.getEditTextValue(quantityoutput_edittext));
        // The color id is read for every type, but only the Urine branch below puts it in the
        // request.
        int outputColorId = FluidOutputColorAdapter.getSelectedValue(colorofoutput_spinner);


        SDMFluidBalance.SDMFluidBalanceSave saveData = new SDMFluidBalance.SDMFluidBalanceSave(getActivity());
        // The record time comes from calRecordDateTime, as set by the picker or by
        // clearExistingData.
        saveData.reportDateTime = CommonUtils.converClienttoServer(calRecordDateTime);
        saveData.patientRefNo = theResident.getPatientReferenceNo();
        // "OUT" marks this as an output record. Container, method and break-down values are fixed
        // at 0 or empty for every save from this screen.
        saveData.intakeOutputFlag = "OUT";
        saveData.fluidTypeId = mSelectedFluidMaster.FluidTypeID;
        saveData.containerTypeId = 0;
        saveData.methodOfIntakeId = 0;
        saveData.intakeOutputAmount = quantity;
        saveData.breakDownUnits = "";
        saveData.remarks = CommonFunctions.getEditTextValue(remarks_edit_text);
        // Always the tile's current name. For an Others tile this is the text entered in
        // handleOtherSelected.
        saveData.othersFluidType = mSelectedFluidMaster.FluidTypeName;

        // Urine sends color and catheter; Stool sends the sample flag and Bristol id with amount
        // 0; every other type sends defaults for all four fields.
        if(mSelectedFluidMaster.FluidTypeName.equalsIgnoreCase("Urine")){
            saveData.outputColorId = outputColorId;
            saveData.catheterUsed = catheterused_radiobutton_yes.isChecked() ? "Y" : "N";
            saveData.sampleTaken = "N";
            saveData.bristolChart = "0";
        }
        else if(mSelectedFluidMaster.FluidTypeName.equalsIgnoreCase("Stool")){
            saveData.outputColorId = 0;
            saveData.catheterUsed = "N";
            if(chkSampleTaken.isChecked()){
                saveData.sampleTaken = "Y";
            }
            else{
                saveData.sampleTaken = "N";
            }
            saveData.bristolChart = CommonFunctions.convertToString(bristolStoolId);
            saveData.intakeOutputAmount=0;
        }
        else{
            saveData.outputColorId = 0;
            saveData.catheterUsed = "N";
            saveData.sampleTaken = "N";
            saveData.bristolChart = "0";
        }
        // Each filled witness slot is stamped with the time of saving.
        if ((witness1 > 0)){
            saveData.WitnessUserID1=witness1;
            saveData.Witness1DateTime= CommonUtils.converClienttoServer(Calendar.getInstance());
        }
        if (witness2 > 0){
            saveData.WitnessUserID2=witness2;
            saveData.Witness2DateTime= CommonUtils.converClienttoServer(Calendar.getInstance());
        }
        if (witness3 > 0){
            saveData.WitnessUserID3= witness3;
            saveData.Witness3DateTime= CommonUtils.converClienttoServer(Calendar.getInstance());
        }

        showProgressIndicator();
        // The id 308 comes back as atId, and onJSONResponse uses it to tell save replies from load
        // replies.
        JSONWebService.doSaveFluidBalance(308, this, saveData);
    }

    /**
     * Resets the form fields, both spinners and all witness slots. It keeps the chosen type and
     * the record time, so the entry panel stays open for another reading.
     */
    private void clearScreen()
    {
        quantityoutput_edittext.setText("0");
        remarks_edit_text.setText("");
        // Both spinners go back to inactive and get the select-prompt listener again, and the
        // color adapter is rebuilt with the inactive flag.
        colorofoutput_spinner.isActivated = false;
        colorofoutput_spinner.reAttachSelectPromptListener(this);
        chkSampleTaken.setChecked(false);
        bindColorOfOutput();
        bristoolStool_spinner.isActivated = false;
        bristoolStool_spinner.reAttachSelectPromptListener(this);
        bristolStoolId = 0;
        witness1=0;
        witness1Name.setText("");
        witness2=0;
        witness2Name.setText("");
        witness3=0;
        witness3Name.setText("");
        selectedLoginBy=null;
    }

    /**
     * Requires a non-null mData, so it is called only after a successful parse.
     */
    private void initScreen() {
        mFluidTypeMaster = dataHelper.getFluidOutputTypeMaster(mData.OutputTypeMaster);
        displayOutputType();
        bindColorOfOutput();
        updateTotalFluidOutput();
    }

    /**
     * Runs each time a type is chosen, so a new entry defaults to the moment its panel opens.
     */
    public void clearExistingData() {
        remarks_edit_text.setText("");
        onDateTimePicker1SetAction(calRecordDateTime = Calendar.getInstance(), ACTION_RECORDDATETIME);
    }

    /**
     * If no item has this id, the tile panel stays on screen.
     */
    private void handleFluidTypeChanged(int atId) {
        mSelectedFluidMaster = dataHelper.getFluidOutputTypeMaster(mFluidTypeMaster, atId);
        if(mSelectedFluidMaster==null) return;
        showOutputReadingPanel();
    }

    private void showOutputReadingPanel() {
        if (mSelectedFluidMaster == null) {
            return;
        }

        // Record time and remarks are reset before the entry panel becomes visible.
        clearExistingData();
        content_scroll_view.setVisibility(View.VISIBLE);
        type_scroll_view.setVisibility(View.GONE);


        selected_fluidtype_textview.setText(CommonFunctions.convertToString(mSelectedFluidMaster.FluidTypeName));


        // Urine shows quantity, catheter and color. Stool clears the title and makes the quantity
        // INVISIBLE, which keeps its space, while showing the Bristol chart and sample box. Other
        // types show only the quantity.
        if (CommonFunctions.convertToString(mSelectedFluidMaster.FluidTypeName).equalsIgnoreCase("Urine")) {
            quantityoutput_edittext.setVisibility(View.VISIBLE);
            llCatherUsed.setVisibility(View.VISIBLE);
            llColor.setVisibility(View.VISIBLE);
            llBristolStoolChart.setVisibility(View.GONE);
            chkSampleTaken.setVisibility(View.GONE);

            txtviewunit_ml.setVisibility(View.VISIBLE);
            reading_last24hours_text_view_ml.setText("");
            reading_sincemorning_text_view_ml.setText("");
            reading_lastreading_text_view_ml.setText("");

        } else if (CommonFunctions.convertToString(mSelectedFluidMaster.FluidTypeName).equalsIgnoreCase("Stool")) {
            selected_fluidtype_textview.setText("");
            quantityoutput_edittext.setVisibility(View.INVISIBLE);
            llBristolStoolChart.setVisibility(View.VISIBLE);
            chkSampleTaken.setVisibility(View.VISIBLE);
            llCatherUsed.setVisibility(View.GONE);
            llColor.setVisibility(View.GONE);

            txtviewunit_ml.setVisibility(View.INVISIBLE);
            reading_last24hours_text_view_ml.setText("");
            reading_sincemorning_text_view_ml.setText("");
            reading_lastreading_text_view_ml.setText("");
        } else {
            quantityoutput_edittext.setVisibility(View.VISIBLE);
            llBristolStoolChart.setVisibility(View.GONE);
            llCatherUsed.setVisibility(View.GONE);
            llColor.setVisibility(View.GONE);
            chkSampleTaken.setVisibility(View.GONE);

            txtviewunit_ml.setVisibility(View.VISIBLE);
            reading_last24hours_text_view_ml.setText("");
            reading_sincemorning_text_view_ml.setText("");
            reading_lastreading_text_view_ml.setText("");
        }

        btnClear.setVisibility(View.VISIBLE);
        // Whether Save becomes visible is left to PermissionButtonHelper.
        PermissionButtonHelper.displaySaveButton(btnSave);
    }


    /**
     * Prompts for a name for an Others tile. A blank entry keeps the old name; otherwise the item
     * in mFluidTypeMaster is renamed in place and the tiles are redrawn. The dialog does not
     * block, so the entry panel opens before OK is pressed, and OK then updates its title.
     */
    private void handleOtherSelected(final DataHelperFluidBalance.FluidOutputTypeMaster dataItem) {
        if (dataItem == null) {
            return;
        }

        AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());
        Context mContext = getActivity();
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.dialog_simpleentry_request, null);
        final EditText et = (EditText) layout.findViewById(R.id.entry);

        alert.setView(layout);
        alert.setTitle("Fluid Output");
        alert.setMessage(getString(R.string.fluid_type));

        alert.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = CommonFunctions.getEditTextValue(et);
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(value)) {
                    return;
                }
                dataItem.FluidTypeName = value;
                selected_fluidtype_textview.setText(CommonFunctions.convertToString(dataItem.FluidTypeName));
                displayOutputType();
            }
        });
        AlertDialog ad = alert.create();
        ad.show();
    }

    /**
     * Rebuilds every tile from mFluidTypeMaster. Each tile carries its id, Others flag and item in
     * view tags, which listenerFluidTypeClicked reads back.
     */
    private void displayOutputType() {
        outTypeContainer.removeAllViews();
        if (mFluidTypeMaster == null) {
            return;
        }

        FragmentActivity mContext = getActivity();
        // Each tile is 150 by 40 dp, with 2 dp padding and a 3 dp start margin, all converted to
        // pixels.
        int widthInPixels = CommonUIFunctions.dPToPX(150);
        int heightInPixels = CommonUIFunctions.dPToPX(40);
        int paddingPixels = CommonUIFunctions.dPToPX(2);
        int marginPixels = CommonUIFunctions.dPToPX(3);

        // The same Drawable object is set as the background of every tile.
        Drawable drawable = MobiApplication.getAppContext().getResources().getDrawable(R.drawable.cd_menulinks_normal);

        for (DataHelperFluidBalance.FluidOutputTypeMaster dataItem : mFluidTypeMaster) {
            TextView tvItem = new TextView(mContext);
            tvItem.setText(dataItem.FluidTypeName);
            tvItem.setTag(R.string.tag_id, dataItem.FluidTypeID);
            tvItem.setTag(R.string.tag_isothers, dataItem.IsOthers);
            tvItem.setTag(R.string.tag_data, dataItem);
            tvItem.setMaxLines(2);
            tvItem.setEllipsize(TextUtils.TruncateAt.END);
            tvItem.setGravity(Gravity.CENTER);
            tvItem.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels);
            tvItem.setBackground(drawable);
            tvItem.setOnClickListener(listenerFluidTypeClicked);
            if (dataItem.IsSelected) {
                tvItem.setTextColor(Color.BLUE);
            }
            else {
                tvItem.setTextColor(Color.WHITE);
            }

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(widthInPixels, heightInPixels);
            lp.setMarginStart(marginPixels);
            tvItem.setLayoutParams(lp);
            outTypeContainer.addView(tvItem);
        }
    }

    /**
     * Action string passed to the picker and matched in onDateTimePicker1SetAction to tell which
     * date field is being set.
     */
    String ACTION_RECORDDATETIME = "ACTION_RECORDDATETIME";
    Calendar calRecordDateTime = Calendar.getInstance();
    View.OnClickListener onTakenDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The picker reports to a static listener, so it is pointed at this fragment before
            // the dialog opens.
            DateTimePicker1DialogFragment._listener = FluidOutputFragment.this;
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_RECORDDATETIME, getString(R.string.dateandtime_taken), calRecordDateTime);
        }
    };

    /**
     * Stores the given Calendar itself and refreshes the formatted date and the day name. Other
     * actions are ignored.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selectedCalendar, String action) {
        if (action.equalsIgnoreCase(ACTION_RECORDDATETIME)) {
            calRecordDateTime = selectedCalendar;
            outputdatetime_edit_text.setText(CommonUtils.getFormattedDate(selectedCalendar, CommonFunctions.getUserDateTimeFormat()));
            outputdayname_text_view.setText(CommonUtils.getDayName(selectedCalendar));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {
    }

    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearScreen();
        }
    };

    /**
     * Request code that links SignDialog results to onActivityResult.
     */
    final int SIGN_DIALOG = 111;

    private View.OnClickListener listenerFluidTypeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Reads back the tags set in displayOutputType.
            int atId = CommonFunctions.getIntValue(view.getTag(R.string.tag_id));
            boolean isOthers = CommonFunctions.getBoolValue(view.getTag(R.string.tag_isothers));
            DataHelperFluidBalance.FluidOutputTypeMaster dataItem = (DataHelperFluidBalance.FluidOutputTypeMaster) view.getTag(R.string.tag_data);
            if (mFluidTypeMaster == null) {
                return;
            }

            // For Others, the name dialog opens and the steps below run straight away, without
            // waiting for it.
            if (isOthers) {
                handleOtherSelected(dataItem);
            }
            // Marks the tapped item as selected, redraws the tiles, opens the entry panel and sets
            // isBackable.
            dataHelper.setUpSelectedItem_FluidOutput(mFluidTypeMaster, atId);
            displayOutputType();
            handleFluidTypeChanged(atId);
            isBackable = true;
        }
    };

    // refresh menu
    public void refreshMenuClicked() {
        // Reloads with sync; the result arrives in onJSONResponse.
        showProgressIndicator();
        loadData(true);
    }

    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        // Only the color spinner is rebound here; the Bristol spinner is rebound by its touch
        // listener.
        if(cSpinner == colorofoutput_spinner){
            bindColorOfOutput();
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int atId) {
        // Replies can arrive after the fragment is detached, and getActivity and the views would
        // not be usable then.
        if(!isAdded()){
            return;
        }

        hideProgressIndicator();
        // An invalid reply shows the load-failure message, whether it was a load or a save.
        if(WSHBase.isResponseValid(responseStatus, response) == false){
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
            return;
        }

        if (atId == 303) {
            Gson gson = new Gson();
            SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate parsedData = gson.fromJson(response, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);
            if(parsedData !=null && parsedData.Result !=null){
                mData = parsedData.Result;
                if((mData!=null) && (mData.BristolMaster!=null)) {
                    // Each reload parses a fresh list, so exactly one blank placeholder ends up at
                    // index 0. This keeps spinner positions lined up with list indexes.
                    mData.BristolMaster.add(0, new SDMFluidBalance.DataContractBristolStoolMaster());
                }
                mPatientDailyIntakeTarget=mData.PatientDailyInTakeTarget;
                initScreen();
            }
        }
        else if (atId == 308) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong parsedData = gson.fromJson(response, ResponseModel.SaveRecordReturnsLong.class);
            long result = parsedData.Result;
            // Only a result above 0 counts as saved. Any other value shows nothing.
            if (result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                // Reloads with sync so the totals include the new record, then clears the form.
                loadData(true);
                clearScreen();
            }
        }
    }

    @Override
    public void onJSONParse(int atId, Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int atId, MobiException mobiException) {
        if(!isAdded()){
            return;
        }

        hideProgressIndicator();
        // Load errors (303) and every other id, including saves, get different messages.
        if (atId == 303) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to load the data, Please try again.");
        }
        else {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Failed to save the data, Please try again.");
        }
    }

    private void setLabel() {
    }

}
