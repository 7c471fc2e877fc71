/*
 * Records a resident's fluid intake in a fragment with three stages: choose a fluid type, choose a
 * container, then enter amounts. onCreate reads the resident from the arguments. onCreateView
 * binds the views, applies the add permission, fills in the taken time and starts a data load
 * through WSHFluidBalance. onJSONResponse treats request code 303 as the loaded data, which
 * initScreen turns into type tags, container tiles, intake methods and summary readings, and code
 * 308 as the save result. The seek bar and quantity field update each other, guarded by
 * isReadingInChanging. Add appends readings to mIntakeReadings and Save sends their total with the
 * selected type, container and method.
 */
package com.garvotia.hopes.cura.view.roundsFluid;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionButtonHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.VerticalSeekBar;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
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
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.FluidBalance.DataHelperFluidBalance;
import com.garvotia.hopes.cura.view.FluidBalance.FluidIntakeItemAdapter;
import com.garvotia.hopes.cura.view.FluidBalance.FluidIntakeSelectContainerAdapter;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.nex3z.flowlayout.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

public class GeneralFluidIntakeFragment extends MobiFragment  implements FluidIntakeItemAdapter.IFluidIntakeItemAdapter, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, FluidIntakeSelectContainerAdapter.IFluidIntakeSelectContainerAdapter, CSpinner.CSpinnerListener,JSONWebServiceInterface {

    /**
     * Log tag used when the refused-drink checkbox handler catches an exception.
     */
    public static String TAG = "GeneralFluidIntakeFragment";

    /**
     * The profile is stored under the "THE_RESIDENT" key, which onCreate reads back. Creating the
     * fragment any other way leaves getArguments() null, and onCreate then fails.
     */
    public static GeneralFluidIntakeFragment newInstance(PatientProfile patientProfile) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", patientProfile);
        GeneralFluidIntakeFragment fragment = new GeneralFluidIntakeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Built in onCreate and used for every conversion between server lists and the screen's
     * selectable items.
     */
    DataHelperFluidBalance dataHelper;
    /**
     * Built by initScreen from mData.InputTypeMaster. Each item's IsSelected flag decides the
     * colour of its tag in displayInputType.
     */
    ArrayList<DataHelperFluidBalance.FluidIntakeTypeMaster> mFluidTypeMaster;
    /**
     * Supplies the patient reference for the load request and for every save request.
     */
    PatientProfile theResident;

    /**
     * Only the resident and the helper are prepared here. Views and data are set up in
     * onCreateView and when the load response arrives.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHelper = new DataHelperFluidBalance();
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    /**
     * Every view field below is assigned in onCreateView. Each is used only after that point.
     */
    FlowLayout inputTypeContainer;
    VerticalSeekBar quantitytaken_seekbar;
    EditText quantitytaken_edittext;
    TextView lblScale100perc, lblScale75perc, lblScale50perc, lblScale25perc;
    TextView selected_fluidtype_textview, total_taken_textview, reading_sincemorning_text_view, reading_lastreading_text_view, reading_last_24hours_text_view, reading_target_text_view;
    ViewGroup content_container;
    ImageView cup_imageview;
    Button add_intake_item;
    TextView txtSinceMorning, takendayname_text_view;
    GridView taken_grid_view, input_grid_view;

    ImageView back_image_view;
    Button btnClear,btnSave;
    EditText takendatetime_edit_text;
    ImageView takendatetime_image_view;

    GridView containerselection_grid_view;
    ScrollView type_scroll_view;
    CSpinner methodofintake_spinner;
    EditText remarks_edit_text;
    CheckBox chkDrinkRefused;

    /**
     * Filled once per load response. Each entry's ClientIsSelected flag marks the tile chosen in
     * the container grid.
     */
    ArrayList<DataHelperFluidBalance.FluidIntakeContainer> mAvailableContainers;
    private FluidIntakeSelectContainerAdapter mSelectContainerAdapter;
    /**
     * Stays null until a container tile is tapped. The quantity watcher, validateData and
     * showIntakeReadingPanel all stop early while it is null.
     */
    DataHelperFluidBalance.FluidIntakeContainer mSelectedContainerMaster;
    private DataHelperFluidBalance.FluidIntakeTypeMaster mSelectedFluidMaster;
    /**
     * Created with the field, so it is never null here. Add appends to it, deleteFluidIntakeItem
     * removes from it and clearIntake empties it. getTotalIntake sums it for display and for the
     * saved amount.
     */
    private ArrayList<DataHelperFluidBalance.FluidIntakeReading> mIntakeReadings = new ArrayList<DataHelperFluidBalance.FluidIntakeReading>();
    FluidIntakeItemAdapter mIntakeItemAdapter;
    /**
     * Set from mData on each load response, so it refers to the same list as
     * mData.PatientDailyInTakeTarget.
     */
    ArrayList<SDMFluidBalance.DataContractPatientDailyIntakeTarget> mPatientDailyIntakeTarget;
    /**
     * The whole load result. It stays null until the first code 303 response, and initScreen and
     * updateTotalFluidIntake do nothing until then.
     */
    SDMFluidBalance.DataContractFluidBalanceContainer mData;

    /**
     * Becomes true when a container is chosen and false when the back arrow is pressed, so it
     * tells the caller whether the screen is past the type selection stage.
     */
    public boolean isBackable = false;
    WSHFluidBalance mwshFluidBalance = WSHFluidBalance.getInstance();

    /**
     * Token passed to the date-time picker. The picker callback ignores any other token.
     */
    String ACTION_TAKENDATETIME = "ACTION_TAKENDATETIME";
    /**
     * Starts at the current time and is replaced by the picker's calendar. saveData converts it to
     * server time as the report time.
     */
    Calendar calTakenDateTime = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fluidintake, container, false);
        inputTypeContainer = (FlowLayout) view.findViewById(R.id.inputTypeContainer);

        // A thumb offset of zero lets the thumb sit flush with the ends of the track.
        quantitytaken_seekbar = (VerticalSeekBar) view.findViewById(R.id.quantitytaken_seekbar);
        quantitytaken_seekbar.setThumbOffset(0);

        // The fill gradient runs from the hint colour at the bottom to a colour built from the red
        // channel of R.color.red, the green channel of R.color.green and the blue channel of
        // R.color.blue.
        GradientDrawable greenGradient = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP, new int[] { getResources().getColor(R.color.hintcolor),
                Color.rgb(Color.red(getResources().getColor(R.color.red)), Color.green(getResources().getColor(R.color.green)), Color.blue(getResources().getColor(R.color.blue))) });
        greenGradient.setCornerRadius(50);
        // The ClipDrawable shows its gradient from the left edge in proportion to its level, so
        // only the part matching the current progress is drawn.
        ClipDrawable greenClip = new ClipDrawable(greenGradient, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        GradientDrawable grayGradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[] { getResources().getColor(R.color.gray_cc), getResources().getColor(R.color.gray_cc) });
        grayGradient.setCornerRadius(50);
        // The gray track is inset by 5 pixels on each side, so it sits inside the bounds of the
        // coloured fill layer.
        InsetDrawable grayInset = new InsetDrawable(grayGradient, 5, 5, 5, 5);

        // Layers are drawn in array order, so the clipped fill is painted over the gray track.
        Drawable[] progressLayers = new Drawable[] { grayInset, greenClip };
        LayerDrawable orangeLayers = new LayerDrawable(progressLayers);

        quantitytaken_seekbar.setProgressDrawable(orangeLayers);
        quantitytaken_edittext = (EditText) view.findViewById(R.id.quantitytaken_edittext);
        lblScale100perc = (TextView) view.findViewById(R.id.lblScale100perc);
        lblScale75perc = (TextView) view.findViewById(R.id.lblScale75perc);
        lblScale50perc = (TextView) view.findViewById(R.id.lblScale50perc);
        lblScale25perc = (TextView) view.findViewById(R.id.lblScale25perc);

        selected_fluidtype_textview = (TextView) view.findViewById(R.id.selected_fluidtype_textview);
        content_container = (ViewGroup) view.findViewById(R.id.content_container);
        cup_imageview = (ImageView) view.findViewById(R.id.cup_imageview);
        add_intake_item = (Button) view.findViewById(R.id.add_intake_item);
        total_taken_textview = (TextView) view.findViewById(R.id.total_taken_textview);
        taken_grid_view = (GridView) view.findViewById(R.id.taken_grid_view);

        back_image_view = (ImageView) view.findViewById(R.id.back_image_view);
        takendatetime_edit_text = (EditText) view.findViewById(R.id.takendatetime_edit_text);
        takendatetime_image_view = (ImageView) view.findViewById(R.id.takendatetime_image_view);
        takendayname_text_view = (TextView) view.findViewById(R.id.takendayname_text_view);
        btnClear = (Button) view.findViewById(R.id.btnClear);
        btnSave = (Button) view.findViewById(R.id.btnSave);

        containerselection_grid_view = (GridView) view.findViewById(R.id.containerselection_grid_view);
        type_scroll_view = (ScrollView) view.findViewById(R.id.type_scroll_view);
        methodofintake_spinner = (CSpinner) view.findViewById(R.id.methodofintake_spinner);

        txtSinceMorning= (TextView) view.findViewById(R.id.txtSinceMorning);
        reading_sincemorning_text_view = (TextView) view.findViewById(R.id.reading_sincemorning_text_view);
        reading_lastreading_text_view = (TextView) view.findViewById(R.id.reading_lastreading_text_view);
        reading_last_24hours_text_view = (TextView) view.findViewById(R.id.reading_last_24hours_text_view);
        reading_target_text_view = (TextView) view.findViewById(R.id.reading_target_text_view);
        remarks_edit_text =(EditText) view.findViewById(R.id.remarks_edit_text);
        chkDrinkRefused = (CheckBox)view.findViewById(R.id.chkDrinkRefused);
        // Registering as listener makes onCSpinnerActivated run, and that call rebinds the intake
        // methods.
        methodofintake_spinner.listener = this;


        // Runs before attachListener so the Add and Save buttons already have their enabled state
        // when their click handlers are set.
        handlePermission();


        // Calling the picker callback directly with the initial calendar fills the date field and
        // day name the same way a picker choice does.
        onDateTimePicker1SetAction(calTakenDateTime, ACTION_TAKENDATETIME);

        // The type selection panel and listeners are set up first. loadData is asynchronous, and
        // initScreen fills the lists only when the response arrives.
        showSelectInputTypePanel();
        setLabel();
        attachListener();
        loadData(false);

        // Ticking "drink refused" locks the quantity inputs and the method spinner. Unticking
        // unlocks them. saveData then takes the branch that sends zero IDs.
        chkDrinkRefused.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        disableView();

                    } else {
                        enableViews();
                    }
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage(), ex);
                }
            }
        });
        return view;
    }




    /**
     * Sets the Save button's permission tag only when fluid balance entries may be added. Without
     * permission, both Add and Save are disabled.
     */
    private void handlePermission() {
        //Permission
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE")) {
            btnSave.setTag(R.string.tag_permissionflag_savebutton, 1);
            add_intake_item.setEnabled(true);
            btnSave.setEnabled(true);
        } else {
            add_intake_item.setEnabled(false);
            btnSave.setEnabled(false);
        }
        //End Permission
    }


    /**
     * Underlines the whole Add label by spanning from 0 to the text length.
     */
    private void setLabel() {
        SpannableString content = new SpannableString(getString(R.string.option_add));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        add_intake_item.setText(content);
    }

    /**
     * The flag is passed straight to the helper. The first load passes false, and
     * refreshMenuClicked and a successful save pass true.
     */
    private void loadData(boolean bypassCachedReloadAllData) {
        mwshFluidBalance.loadFluidBalance(getActivity(), this, bypassCachedReloadAllData, this.theResident);
    }

    /**
     * Replaces the container list wholesale, which drops any previous ClientIsSelected flags.
     */
    private void loadAvailableContainer( ArrayList<SDMFluidBalance.DataContractFluidIntakeContainer> intakeContainerMaster) {
        this.mAvailableContainers = this.dataHelper.getAvailableFluidIntakeContainer(intakeContainerMaster);
    }

    /**
     * A new adapter is created on every call so that changed ClientIsSelected flags are drawn. It
     * does nothing before the containers are loaded.
     */
    private void bindAvailableContainer() {
        if (this.mAvailableContainers == null)
            return;

        mSelectContainerAdapter = new FluidIntakeSelectContainerAdapter(getActivity(), this.mAvailableContainers, this);
        containerselection_grid_view.setAdapter(mSelectContainerAdapter);
    }

    /**
     * Sorts mData.MethodOfIntakeMaster in place by sequence number and maps each entry to a
     * name/ID pair for the spinner. Without loaded data the spinner keeps its previous adapter.
     * initScreen calls this, and so does each spinner activation.
     */
    void bindIntakeMethod() {
        ArrayList<SpinnerTextValueData> valuelist = new ArrayList<SpinnerTextValueData>();
        if (mData != null && mData.MethodOfIntakeMaster != null) {
            ArrayList<MasterLookup> list = mData.MethodOfIntakeMaster;
            Collections.sort(list, new SortHelper.MasterLookupSequenceNo());
            for (MasterLookup item : list) {
                SpinnerTextValueData value = new SpinnerTextValueData();
                value.text = item.getMasterLookupName();
                value.value = CommonFunctions.convertToString(item.getMasterLookupID());
                valuelist.add(value);
            }

            SpinnerSimpleTextAdapter adapterHealth = new SpinnerSimpleTextAdapter(getActivity(), valuelist, true);
            methodofintake_spinner.setAdapter(adapterHealth);
        }
    }



    /**
     * Guard that breaks the loop between the seek bar and the quantity field. Without it, setText
     * would trigger afterTextChanged, then setProgress, then onProgressChanged, then setText
     * again.
     */
    boolean isReadingInChanging;

    private void attachListener() {
        quantitytaken_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isReadingInChanging)
                    return;

                isReadingInChanging = true;
                quantitytaken_edittext.setText(CommonFunctions.convertToString(progress));
                isReadingInChanging = false;
            }
        });

        quantitytaken_edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isReadingInChanging){
                    return;}

                if (mSelectedContainerMaster == null)
                    return;

                int enteredReading = CommonFunctions.getEditTextIntValue(quantitytaken_edittext);
                if (enteredReading > mSelectedContainerMaster.ContainerSizeInML) {
                    AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_fluidintake_enterbetweenrange, CommonFunctions.convertToString(mSelectedContainerMaster.ContainerSizeInML)));
                    quantitytaken_edittext.setText("");
                    return;
                }
                isReadingInChanging = true;
                quantitytaken_seekbar.setProgress(enteredReading);
                isReadingInChanging = false;
            }
        });

        // All four scale labels share one listener. It reads the millilitre value that
        // showIntakeReadingPanel stores in each label's tag.
        lblScale100perc.setOnClickListener(listenerScalePercClicked);
        lblScale75perc.setOnClickListener(listenerScalePercClicked);
        lblScale50perc.setOnClickListener(listenerScalePercClicked);
        lblScale25perc.setOnClickListener(listenerScalePercClicked);
        add_intake_item.setOnClickListener(listenerAddTaken);


        // Clear discards the pending readings and remarks but stays on the reading panel.
        takendatetime_image_view.setOnClickListener(onTakenDateClickListener);
        btnClear.setOnClickListener(listenerCancel);
        // Back discards the readings and remarks, clears the type and container selections, and
        // returns to the type panel.
        back_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIntake();
                remarks_edit_text.setText("");
                showSelectInputTypePanel();
                isBackable = false;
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
     * Lets the host trigger the same reset as tapping the back arrow.
     */
    public void goBack() {
        back_image_view.callOnClick();
    }

    /**
     * The static picker listener is pointed at this fragment before the dialog opens, so the
     * chosen time comes back to onDateTimePicker1SetAction. No picker opens while the drink is
     * marked refused.
     */
    View.OnClickListener onTakenDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = GeneralFluidIntakeFragment.this;
            if(!chkDrinkRefused.isChecked()) {
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_TAKENDATETIME, getString(R.string.dateandtime_taken), calTakenDateTime);
            }
        }
    };

    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearIntake();
        }
    };

    /**
     * Setting the text goes through the quantity watcher, so the seek bar follows and the
     * container range check applies. A tag value of 0 is ignored.
     */
    View.OnClickListener listenerScalePercClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!(v instanceof TextView))
                return;

            int clickedValue = CommonFunctions.getIntValue(((TextView) v).getTag(R.string.tag_data));
            if (clickedValue == 0)
                return;

            quantitytaken_edittext.setText(CommonFunctions.convertToString(clickedValue));
        }
    };

    /**
     * Client-side IDs for pending readings. They start at 1 and go up with each Add. They are
     * never reset, even by clearIntake, so IDs stay unique for this fragment's lifetime.
     */
    private int mFluidIntakeReadingCounterNo = 0;
    /**
     * Rejects a zero quantity, stores the reading under the next client ID, then resets the input.
     * clearAddReading hides Save, and displayTotalTaken shows it again because the total is now
     * above zero.
     */
    View.OnClickListener listenerAddTaken = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int quantityTakenReading = CommonFunctions.getEditTextIntValue(quantitytaken_edittext);
            if (quantityTakenReading == 0) {
                String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.message_quantitytaken);
                AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
                return;
            }

            mFluidIntakeReadingCounterNo++;
            DataHelperFluidBalance.FluidIntakeReading record = new DataHelperFluidBalance.FluidIntakeReading();
            record.ClientRecordID = mFluidIntakeReadingCounterNo;
            record.TakenQuantityInML = quantityTakenReading;
            mIntakeReadings.add(record);

            clearAddReading();
            displayTotalTaken();
        }
    };

    /**
     * Resets the input, remarks and pending readings, then redraws the total and the readings grid
     * as empty.
     */
    private void clearIntake() {
        clearAddReading();
        remarks_edit_text.setText("");

        mIntakeReadings.clear();
        displayTotalTaken();
    }


    /**
     * The save is built from the pending readings and sent with request code 308, which
     * onJSONResponse handles as the save result.
     */
    private void saveData() {
        // Saving is refused while there is no daily target or the first one is zero.
        if(mData.PatientDailyInTakeTarget.isEmpty() || CommonUtils.convertDouble(mData.PatientDailyInTakeTarget.get(0).DailyIntakeTarget) == 0){
            Toast.makeText(getActivity(),"Please Set Intake Target",Toast.LENGTH_SHORT).show();
          return;
        }

        SDMFluidBalance.SDMFluidBalanceSave request = new SDMFluidBalance.SDMFluidBalanceSave(getActivity());
        // The taken time is converted from client to server time before sending.
        request.reportDateTime = CommonUtils.converClienttoServer(calTakenDateTime);
        request.patientRefNo = theResident.getPatientReferenceNo();
        // Marks the record as intake rather than output.
        request.intakeOutputFlag = "IN";

        // A refused drink sends zero type, container and method IDs and skips validateData. The
        // amount is still the sum of any pending readings, which may be 0.
        if (chkDrinkRefused.isChecked()) {
            request.fluidTypeId = 0;
            request.containerTypeId = 0;
            request.methodOfIntakeId = 0;
            request.intakeOutputAmount = getTotalIntake();
            request.outputColorId = 0;
            request.breakDownUnits = dataHelper.getBreakDownUnitsInXML(mIntakeReadings, mSelectedContainerMaster);
            request.remarks =CommonFunctions.getEditTextValue(remarks_edit_text);
            request.othersFluidType = "";
            request.sampleTaken = "0";
            request.bristolChart = "0";


        } else {
            // Only the normal branch requires a chosen container and a non-zero total.
            if (! validateData())
                return;

            // The spinner's selected value is the MasterLookup ID string set up in
            // bindIntakeMethod, converted back to an int.
            int methodOfIntakeID= CommonFunctions.getIntValue( SpinnerTextValueData.getSelectedValue(methodofintake_spinner));
            request.fluidTypeId = mSelectedFluidMaster.FluidTypeID;
            request.containerTypeId = mSelectedContainerMaster.ContainerID;
            request.methodOfIntakeId = methodOfIntakeID;
            request.intakeOutputAmount = getTotalIntake();
            request.outputColorId = 0;
            request.breakDownUnits = dataHelper.getBreakDownUnitsInXML(mIntakeReadings, mSelectedContainerMaster);
            request.remarks =CommonFunctions.getEditTextValue(remarks_edit_text);
            // For an "others" type this carries the name typed into the dialog in
            // handleOtherSelected, because that dialog overwrites FluidTypeName.
            request.othersFluidType = mSelectedFluidMaster.FluidTypeName;
            request.sampleTaken = "0";
            request.bristolChart = "0";
        }

        // The indicator is hidden again in onJSONResponse or onJSONError.
        showProgressIndicator();

        JSONWebService.doSaveFluidBalance(308, this, request);
    }

    /**
     * Checks run in a fixed order, container first and then total, so only the first failing rule
     * is reported.
     */
    private boolean validateData() {
        if (mSelectedContainerMaster == null) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_container);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        if (getTotalIntake() == 0) {
            String msg = getString(R.string.validation_intakequantity_zero);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        return true;
    }


    /**
     * The guard is set so clearing the text and resetting the bar do not trigger each other's
     * listener. Hiding Save here relies on displayTotalTaken to show it again when readings
     * remain.
     */
    private void clearAddReading() {
        isReadingInChanging = true;
        quantitytaken_edittext.setText("");
        quantitytaken_seekbar.setProgress(0);
        isReadingInChanging = false;
        btnSave.setVisibility(View.GONE);
    }

    /**
     * Sums the pending readings in millilitres, for example 150 and 100 give 250. An empty list
     * gives 0.
     */
    private int getTotalIntake() {
        if (mIntakeReadings == null)
            return 0;

        int total = 0;
        for (DataHelperFluidBalance.FluidIntakeReading item : mIntakeReadings) {
            total = total + item.TakenQuantityInML;
        }

        return total;
    }

    /**
     * Rebuilds the readings grid with a new adapter on each call, passing the current type and
     * container. It only ever makes Save visible, and only when the total is above 0.
     */
    private void displayTotalTaken() {
        int total = getTotalIntake();

        total_taken_textview.setText(CommonFunctions.convertToString(total) + ' ' + getString(R.string.unit_ml));

        mIntakeItemAdapter = new FluidIntakeItemAdapter(getActivity(), mIntakeReadings, mSelectedFluidMaster, mSelectedContainerMaster, this);
        taken_grid_view.setAdapter(mIntakeItemAdapter);

        if(total>0) {
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rebuilds the type tags from scratch on every call. Each tag carries its ID, its "others"
     * flag and its item in view tags, and the selected type is drawn blue while the rest are
     * white. Sizes are 150 by 40 dp, with 2 dp padding and a 3 dp start margin.
     */
    private void displayInputType() {
        inputTypeContainer.removeAllViews();
        if (mFluidTypeMaster == null)
            return;

        final Context c = getActivity();
        int width = CommonUIFunctions.dPToPX(150);
        int height = CommonUIFunctions.dPToPX(40);
        int padding = CommonUIFunctions.dPToPX(2);
        int margin = CommonUIFunctions.dPToPX(3);

        Drawable background = MobiApplication.getAppContext().getResources().getDrawable(R.drawable.cd_menulinks_normal);

        for (DataHelperFluidBalance.FluidIntakeTypeMaster item : mFluidTypeMaster) {
            TextView new_tag = new TextView(c);
            new_tag.setText(item.FluidTypeName);
            new_tag.setTag(R.string.tag_id, item.FluidTypeID);
            new_tag.setTag(R.string.tag_isothers, item.IsOthers);
            new_tag.setTag(R.string.tag_data, item);
            new_tag.setMaxLines(2);
            new_tag.setEllipsize(TextUtils.TruncateAt.END);
            new_tag.setGravity(Gravity.CENTER);
            new_tag.setPadding(padding, padding, padding, padding);
            new_tag.setBackground(background);

            new_tag.setOnClickListener(listenerFluidTypeClicked);

            // Font Color with check
            if (item.IsSelected)
                new_tag.setTextColor(Color.BLUE);
            else
                new_tag.setTextColor(Color.WHITE);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height, 1.0F);

            ((LinearLayout.LayoutParams) params).setMarginStart(margin);

            new_tag.setLayoutParams(params);
            inputTypeContainer.addView(new_tag);
        }
    }

    /**
     * Reads the type's ID, "others" flag and item from the tapped tag's view tags. For an "others"
     * type a naming dialog opens. The dialog does not block, so selection and the panel update
     * continue before a name is entered.
     */
    private View.OnClickListener listenerFluidTypeClicked = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            int selectedFluidID = CommonFunctions.getIntValue(v.getTag(R.string.tag_id));
            mIsSelectedFluidTypeOther = CommonFunctions.getBoolValue(v.getTag(R.string.tag_isothers));
            DataHelperFluidBalance.FluidIntakeTypeMaster dataItem = (DataHelperFluidBalance.FluidIntakeTypeMaster) v.getTag(R.string.tag_data);
            if (mFluidTypeMaster == null)
                return;

            if (mIsSelectedFluidTypeOther)
                handleOtherSelected(dataItem);
            // Marks the tapped type as selected in the master list before the redraw, so its tag
            // is drawn blue.
            dataHelper.setUpSelectedItem_FluidIntake(mFluidTypeMaster, selectedFluidID);
            displayInputType();
            handleFluidTypeChanged(selectedFluidID);

        }
    };

    /**
     * Runs only after a load response. It rebuilds the types and containers from mData, binds
     * them, and refreshes the summary readings.
     */
    private void initScreen() {
        if (mData == null)
            return;

        mFluidTypeMaster = dataHelper.getFluidIntakeTypeMaster(mData.InputTypeMaster);
        loadAvailableContainer(mData.IntakeContainerMaster);

        displayInputType();
        bindAvailableContainer();
        bindIntakeMethod();
        updateTotalFluidIntake();

    }

    /**
     * Returns to the first stage by clearing the fluid type, the container and the type
     * highlights, and by hiding the reading panel, the refused checkbox, Clear and Save.
     */
    private void showSelectInputTypePanel() {
        type_scroll_view.setVisibility(View.VISIBLE);
        content_container.setVisibility(View.GONE);
        chkDrinkRefused.setVisibility(View.GONE);

        mSelectedFluidMaster = null;
        resetAvailableContainerSelection();
        resetInputTypeSelection();
        btnClear.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
    }

    /**
     * Clears every container flag along with the selected container, then rebinds so no tile stays
     * highlighted.
     */
    private void resetAvailableContainerSelection() {
        mSelectedContainerMaster = null;
        if (mAvailableContainers != null) {
            for (DataHelperFluidBalance.FluidIntakeContainer dataItem : mAvailableContainers) {
                dataItem.ClientIsSelected = false;
            }
        }
        bindAvailableContainer();
    }

    /**
     * Clears every type highlight and redraws the tags. It does nothing before the types are
     * loaded.
     */
    private void resetInputTypeSelection() {
        if (mFluidTypeMaster == null)
            return;

        for (DataHelperFluidBalance.FluidIntakeTypeMaster dataItem : mFluidTypeMaster) {
            dataItem.IsSelected = false;
        }
        displayInputType();
    }

    /**
     * Stays on the current panel until both a type and a container are chosen. Scale values use
     * integer division, so a 250 ml container gives 250, 187, 125 and 62 ml.
     */
    private void showIntakeReadingPanel() {
        if (mSelectedContainerMaster == null || mSelectedFluidMaster == null)
            return;

        content_container.setVisibility(View.VISIBLE);
        chkDrinkRefused.setVisibility(View.VISIBLE);
        type_scroll_view.setVisibility(View.GONE);
        btnClear.setVisibility(View.VISIBLE);
        PermissionButtonHelper.displaySaveButton(btnSave);
        selected_fluidtype_textview.setText(CommonFunctions.convertToString(mSelectedFluidMaster.FluidTypeName));
        ContainerImageLoader.displayImage(mSelectedContainerMaster.ContainerImageURL, cup_imageview, ContainerImageLoadOptions);

        int column1 = mSelectedContainerMaster.ContainerSizeInML;
        int column2 = mSelectedContainerMaster.ContainerSizeInML * 3 / 4;
        int column3 = mSelectedContainerMaster.ContainerSizeInML / 2;
        int column4 = mSelectedContainerMaster.ContainerSizeInML / 4;

        // Progress is reset before the maximum is set to the container size, so the bar starts
        // empty for the new container.
        quantitytaken_seekbar.setProgress(0);
        quantitytaken_seekbar.setMax(column1);
        String unit_ml = getString(R.string.unit_ml);
        lblScale100perc.setText(CommonFunctions.convertToString(column1) + ' ' + unit_ml);
        lblScale75perc.setText(CommonFunctions.convertToString(column2) + ' ' + unit_ml);
        lblScale50perc.setText(CommonFunctions.convertToString(column3) + ' ' + unit_ml);
        lblScale25perc.setText(CommonFunctions.convertToString(column4) + ' ' + unit_ml);
        lblScale100perc.setTag(R.string.tag_data, column1);
        lblScale75perc.setTag(R.string.tag_data, column2);
        lblScale50perc.setTag(R.string.tag_data, column3);
        lblScale25perc.setTag(R.string.tag_data, column4);
    }


    /**
     * Fills the four summary readings from the loaded data. The target, since-morning,
     * last-24-hours and last-reading values are each computed separately and cleared when their
     * source is missing.
     */
    private void updateTotalFluidIntake() {
        if (mData == null)
            return;

        if (mData.PatientDailyInTakeTarget.size() > 0) {
            String dailyTarget = mData.PatientDailyInTakeTarget.get(0).DailyIntakeTarget;
            int dotIndex = dailyTarget.indexOf(".");
            // Only the part before the first dot is shown, so a target of "1500.00" is displayed
            // as 1500 ml.
            reading_target_text_view.setText(getString(R.string.value_unit_ml, dotIndex >= 0 ? dailyTarget.substring(0, dotIndex) : dailyTarget));
        } else {
            reading_target_text_view.setText("");
        }


        if (mData.IntakeList != null) {
            int totalReading = 0;
            Calendar today = Calendar.getInstance();
            // Both dates have their time parts cleared so the comparison only matches the calendar
            // day, whatever the time of each intake.
            CommonFunctions.clearTimePart(today);
            for (SDMFluidBalance.DataContractFluidBalanceIntake item : mData.IntakeList) {
                Calendar intakeDate = CommonUtils.convertServerDateTimeStringToCalendar(item.IntakeDateTime);
                CommonFunctions.clearTimePart(intakeDate);
                if (CommonFunctions.ifDateSame(today, intakeDate)) {
                    totalReading = totalReading + item.getTotalQuantityTakenInML();

                }

            }
            // The "Since" label is updated only when a target exists. Otherwise it keeps its
            // previous text.
            if(mPatientDailyIntakeTarget.size()>0) {
                txtSinceMorning.setText("Since " + mPatientDailyIntakeTarget.get(0).DailyIntakeTime);
            }
            reading_sincemorning_text_view.setText(getString(R.string.value_unit_ml, CommonFunctions.convertToString(totalReading)));
        } else {
            reading_sincemorning_text_view.setText("");
        }


        if (mData.IntakeList != null) {
            int totalReading = 0;
            Calendar fromDate = Calendar.getInstance();
            // The window starts exactly 24 hours before now, and intakes at that boundary are
            // counted.
            fromDate.add(Calendar.HOUR_OF_DAY, -24);
            for (SDMFluidBalance.DataContractFluidBalanceIntake item : mData.IntakeList) {
                Calendar intakeDate = CommonUtils.convertServerDateTimeStringToCalendar(item.IntakeDateTime);
                if (intakeDate.getTimeInMillis() >= fromDate.getTimeInMillis()) {
                    totalReading = totalReading + item.getTotalQuantityTakenInML();
                }
            }

            reading_last_24hours_text_view.setText(getString(R.string.value_unit_ml, CommonFunctions.convertToString(totalReading)));
        } else {
            reading_last_24hours_text_view.setText("");
        }


        if (mData.IntakeList != null && mData.IntakeList.size() > 0) {
            // Sorts mData.IntakeList in place by time, so the last element is the most recent
            // intake.
            Collections.sort(mData.IntakeList, new SortHelper.FluidIntakeByTime());
            SDMFluidBalance.DataContractFluidBalanceIntake lastRecord = mData.IntakeList.get(mData.IntakeList.size() - 1);
            int reading = lastRecord.getTotalQuantityTakenInML();
            String readingTime = CommonUtils.convertServerDateTimeStringToClientString(lastRecord.IntakeDateTime);
            StringBuilder sb = new StringBuilder();
            sb.append(getString(R.string.value_unit_ml, CommonFunctions.convertToString(reading)));
            sb.append(" (").append(readingTime).append(")");
            reading_lastreading_text_view.setText(sb);

        } else {
            reading_lastreading_text_view.setText("");
        }
    }

    /**
     * Looks up the chosen type in the master list and opens the reading panel only when the lookup
     * finds it.
     */
    private void handleFluidTypeChanged(int value) {
        mSelectedFluidMaster = dataHelper.getFluidInputTypeMaster(mFluidTypeMaster, value);
        if (mSelectedFluidMaster == null)
            return;
        showIntakeReadingPanel();
    }

    /**
     * Updated on every type tap from the tag's "others" flag.
     */
    boolean mIsSelectedFluidTypeOther;

    /**
     * Asks for a free-text fluid name. A blank entry leaves everything unchanged. Otherwise the
     * name replaces the item's FluidTypeName, so the selected label, the redrawn tag and the saved
     * othersFluidType all show it.
     */
    private void handleOtherSelected(final DataHelperFluidBalance.FluidIntakeTypeMaster dataItem) {
        if (dataItem == null)
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_simpleentry_request, null);
        final EditText entry = (EditText) view.findViewById(R.id.entry);

        builder.setView(view);
        builder.setTitle("Fluid Intake");
        builder.setMessage(getString(R.string.fluid_type));

        builder.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String value = CommonFunctions.getEditTextValue(entry);
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(value))
                    return;
                dataItem.FluidTypeName = value;
                selected_fluidtype_textview.setText(CommonFunctions.convertToString(dataItem.FluidTypeName));
                displayInputType();
            }
        });

        builder.create().show();
    }

    /**
     * Besides the spinner, the view for its current selection is disabled too when one exists.
     * enableViews does not touch that child view.
     */
    public void disableView() {
        quantitytaken_edittext.setEnabled(false);
        quantitytaken_seekbar.setEnabled(false);

        View selectedView = methodofintake_spinner.getSelectedView();
        if (selectedView != null)
            selectedView.setEnabled(false);
        methodofintake_spinner.setEnabled(false);
    }

    public void enableViews() {
        quantitytaken_edittext.setEnabled(true);
        quantitytaken_seekbar.setEnabled(true);

        methodofintake_spinner.setEnabled(true);
    }


    /**
     * Removes every reading with the given client ID through the iterator, which allows removal
     * during the loop, then redraws the total and grid. An ID of 0 is ignored.
     */
    @Override
    public void deleteFluidIntakeItem(int clientRecordID) {
        if (mIntakeReadings == null || clientRecordID == 0)
            return;

        Iterator<DataHelperFluidBalance.FluidIntakeReading> iterator = mIntakeReadings.iterator();
        while (iterator.hasNext()) {
            DataHelperFluidBalance.FluidIntakeReading item = iterator.next();
            if (item.ClientRecordID == clientRecordID) {
                iterator.remove();
            }
        }
        displayTotalTaken();
    }


    /**
     * The picker's calendar object is stored as given, not copied, and becomes the time sent by
     * saveData. onCreateView also calls this method to fill the field at start.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar calendar, String actionToken) {
        if (actionToken.equalsIgnoreCase(ACTION_TAKENDATETIME)) {
            calTakenDateTime = calendar;
            takendatetime_edit_text.setText(CommonUtils.getFormattedDate(calendar, CommonFunctions.getUserDateTimeFormat()));
            takendayname_text_view.setText(CommonUtils.getDayName(calendar));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionToken) {

    }


    /**
     * Forces a reload with the bypass flag set. The response then rebuilds the screen through
     * initScreen.
     */
    public void refreshMenuClicked() {
        loadData(true);
    }


    /**
     * Selects exactly one container by ID and clears the flag on all others. If no container has
     * the ID, every flag is cleared but the previous selected container is kept.
     */
    @Override
    public void FluidIntakeContainerSelected(int containerID) {
        if (mAvailableContainers == null)
            return;

        for (DataHelperFluidBalance.FluidIntakeContainer item : mAvailableContainers) {
            if (item.ContainerID == containerID) {
                mSelectedContainerMaster = item;
                item.ClientIsSelected = true;
            } else {
                item.ClientIsSelected = false;
            }
        }
        bindAvailableContainer();
        showIntakeReadingPanel();
        isBackable = true;
    }


    /**
     * Image options built from the cup drawable resource, used whenever the chosen container's
     * image is shown.
     */
    DisplayImageOptions ContainerImageLoadOptions = AppUtils.getDisplayImageLoaderOptions(R.drawable.fluidintake_cup_0);
    private ImageLoader ContainerImageLoader = ImageLoader.getInstance();


   /**
    * Rebinding on activation keeps the spinner's list in step with the current mData.
    */
   @Override
    public void onCSpinnerActivated(CSpinner sender) {
        if (sender == methodofintake_spinner) {
            bindIntakeMethod();
        }

    }

    /**
     * Responses can arrive after the fragment has been detached, so they are dropped unless the
     * fragment is still added. The progress indicator is hidden before the response is checked for
     * validity.
     */
    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonResult,
                               int requestCode) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (!WSHBase.isResponseValid(responseStatus, jsonResult)) {
            return;
        }

        // Code 303 carries the load result. Only a non-null Result replaces mData and the target
        // list, which drive initScreen.
        if(requestCode==303){
            SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate parser = new Gson()
                    .fromJson(jsonResult, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);
            if (parser != null && parser.Result != null) {
                mData = parser.Result;
                mPatientDailyIntakeTarget = mData.PatientDailyInTakeTarget;
                initScreen();
            }
        }else if(requestCode==308){
            ResponseModel.SaveRecordReturnsLong parser = new Gson().fromJson(jsonResult, ResponseModel.SaveRecordReturnsLong.class);
            if (parser.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                loadData(true);
               clearIntake();
            }
        }
    }

    /**
     * Nothing is handled at the parse stage. Both request codes are parsed in onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestCode, Response clientParser) {

    }

    /**
     * On error only the progress indicator is hidden, and only while the fragment is still added.
     * Pending readings and selections are kept.
     */
    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
    }


}
