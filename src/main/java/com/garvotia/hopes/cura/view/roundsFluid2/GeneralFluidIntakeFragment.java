/*
 * Records a resident's fluid intake and shows intake totals. Fluid balance data is requested
 * through WSHFluidBalance and arrives in onJSONResponse under request code 303, which fills mData
 * and builds the fluid type buttons, container grid, intake method spinner and summary figures.
 * The user picks a fluid type, then a container; the screen then switches to the reading panel,
 * where the seek bar and quantity box mirror each other and Add appends readings to
 * mIntakeReadings. Save builds an SDMFluidBalanceSave from the selected fluid, container, method
 * and summed readings and posts it under request code 308. A positive result forces a reload and
 * clears the entry. mSelectedFluidMaster, mSelectedContainerMaster and mIntakeReadings are the
 * shared state that every panel and handler reads.
 */
package com.garvotia.hopes.cura.view.roundsFluid2;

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
import androidx.fragment.app.FragmentActivity;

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

/**
 * Implements the listener interfaces of the intake item adapter, container adapter, date time
 * picker, custom spinner and JSON web service, so all of their callbacks land on this one fragment
 * and act on its shared selection fields.
 */
@Deprecated
public class GeneralFluidIntakeFragment extends MobiFragment implements FluidIntakeItemAdapter.IFluidIntakeItemAdapter, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, FluidIntakeSelectContainerAdapter.IFluidIntakeSelectContainerAdapter, CSpinner.CSpinnerListener, JSONWebServiceInterface
{
    /**
     * Log tag used when the drink refused handler catches an exception.
     */
    public   static String TAG="GeneralFluidIntakeFragment";
    PatientProfile theResident;
    /**
     * Stays null until the first 303 response is parsed; initScreen, bindIntakeMethod and
     * updateTotalFluidIntake return early while it is null.
     */
    SDMFluidBalance.DataContractFluidBalanceContainer mData;
    /**
     * Set to the same list object as mData.PatientDailyInTakeTarget when data loads; only its
     * first entry is read, for the "Since" label.
     */
    ArrayList<SDMFluidBalance.DataContractPatientDailyIntakeTarget> mPatientDailyIntakeTarget;

    DataHelperFluidBalance dataHelper;
    /**
     * Built from mData.IntakeContainerMaster by dataHelper; each entry's ClientIsSelected flag
     * drives which container the grid shows as chosen.
     */
    ArrayList<DataHelperFluidBalance.FluidIntakeContainer> mAvailableContainers;

    /**
     * The chosen container, or null when none is chosen; its ContainerSizeInML caps the quantity
     * entry and sets the seek bar maximum.
     */
    DataHelperFluidBalance.FluidIntakeContainer mSelectedContainerMaster;

    ArrayList<DataHelperFluidBalance.FluidIntakeTypeMaster> mFluidTypeMaster;
    /**
     * Taken from the clicked type button's tag_isothers tag; when true the free-text fluid name
     * dialog opens.
     */
    boolean mIsSelectedFluidTypeOther;

    /**
     * Looked up from mFluidTypeMaster by ID when a type button is tapped; cleared to null whenever
     * the type selection panel is shown again.
     */
    private DataHelperFluidBalance.FluidIntakeTypeMaster mSelectedFluidMaster;
    ImageView cup_imageview;
    VerticalSeekBar quantitytaken_seekbar;
    EditText quantitytaken_edittext;
    Button add_intake_item;

    EditText takendatetime_edit_text;
    ImageView takendatetime_image_view;
    TextView takendayname_text_view;
    TextView total_taken_textview;
    GridView taken_grid_view;
    Button btnSave;
    Button btnClear;
    TextView reading_sincemorning_text_view;
    TextView reading_lastreading_text_view;
    TextView reading_last_24hours_text_view;
    TextView reading_target_text_view;
    EditText remarks_edit_text;
    CheckBox chkDrinkRefused;

    private FluidIntakeSelectContainerAdapter mSelectContainerAdapter;

    FlowLayout inputTypeContainer;
    GridView containerselection_grid_view;
    ScrollView type_scroll_view;
    ViewGroup content_container;
    CSpinner methodofintake_spinner;
    ImageView back_image_view;
    TextView selected_fluidtype_textview;
    GridView input_grid_view;
    FluidIntakeItemAdapter mIntakeItemAdapter;
    TextView lblScale100perc;
    TextView lblScale75perc;
    TextView lblScale50perc;
    TextView lblScale25perc;
    TextView txtSinceMorning;

    /**
     * Readings added during this entry; their TakenQuantityInML values are summed for the total
     * and sent as the breakdown on save.
     */
    private ArrayList<DataHelperFluidBalance.FluidIntakeReading> mIntakeReadings = new ArrayList<>();
    /**
     * True once a container has been chosen and false again after the back button resets the
     * screen, so the host can tell whether a back press should step back inside this fragment.
     */
    public boolean isBackable=false;
    /**
     * Shared helper instance that performs the fluid balance load and reports back through this
     * fragment's onJSONResponse.
     */
    WSHFluidBalance mwshFluidBalance = WSHFluidBalance.getInstance();


    /**
     * Passes the resident through the arguments bundle under "THE_RESIDENT"; onCreate reads it
     * back with the same key, so both must stay in step.
     */
    public static GeneralFluidIntakeFragment newInstance(PatientProfile resident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        GeneralFluidIntakeFragment fragment = new GeneralFluidIntakeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The data helper is created here, before onCreateView, because every list conversion and
        // selection routine in the view setup depends on it.
        dataHelper=new DataHelperFluidBalance();
        theResident=(PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    /**
     * Finds all views first, since every later step touches them; then applies permissions, writes
     * the initial taken time into the date fields, shows the type selection panel, underlines the
     * Add label and wires listeners. The data load comes last, so its response finds a fully built
     * screen.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fluidintake, container, false);

        inputTypeContainer=view.findViewById(R.id.inputTypeContainer);

        // A zero thumb offset keeps the thumb inside the track ends instead of overhanging them.
        quantitytaken_seekbar = (VerticalSeekBar) view.findViewById(R.id.quantitytaken_seekbar);
        quantitytaken_seekbar.setThumbOffset(0);

        // The progress fill runs from the hint colour to a colour built from the red channel of
        // R.color.red, the green channel of R.color.green and the blue channel of R.color.blue.
        GradientDrawable progressGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] {getResources().getColor(R.color.hintcolor), Color.rgb(Color.red(getResources().getColor(R.color.red)), Color.green(getResources().getColor(R.color.green)), Color.blue(getResources().getColor(R.color.blue))) });
        progressGradientDrawable.setCornerRadius(50f);
        // Wrapping the gradient in a ClipDrawable makes the seek bar's level reveal only part of
        // the fill, so the coloured area grows with progress.
        Drawable progressDrawable = new ClipDrawable(progressGradientDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
        GradientDrawable bgGradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.BOTTOM_TOP,
                new int[] { getResources().getColor(R.color.gray_cc), getResources().getColor(R.color.gray_cc) });
        bgGradientDrawable.setCornerRadius(50f);
        Drawable[] layers = new Drawable[2];
        // The grey track is inset by 5 pixels on each side so it sits slightly inside the fill
        // layer drawn above it.
        layers[0] = new InsetDrawable(bgGradientDrawable, 5,5,5,5);
        layers[1] = progressDrawable;
        LayerDrawable progressLayerDrawable = new LayerDrawable(layers);
        quantitytaken_seekbar.setProgressDrawable(progressLayerDrawable);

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

        containerselection_grid_view=(GridView)view.findViewById(R.id.containerselection_grid_view);
        type_scroll_view=(ScrollView)view.findViewById(R.id.type_scroll_view);
        methodofintake_spinner=(CSpinner)view.findViewById(R.id.methodofintake_spinner);
        txtSinceMorning=(TextView)view.findViewById(R.id.txtSinceMorning);


        reading_sincemorning_text_view=(TextView)view.findViewById(R.id.reading_sincemorning_text_view);
        reading_lastreading_text_view=(TextView)view.findViewById(R.id.reading_lastreading_text_view);
        reading_last_24hours_text_view=(TextView)view.findViewById(R.id.reading_last_24hours_text_view);
        reading_target_text_view=(TextView)view.findViewById(R.id.reading_target_text_view);

        remarks_edit_text=(EditText)view.findViewById(R.id.remarks_edit_text);
        chkDrinkRefused=(CheckBox)view.findViewById(R.id.chkDrinkRefused);

        methodofintake_spinner.listener =this;

        handlePermission();

        // Fills the date box and day name from calTakenDateTime, which holds the time the fragment
        // was created, so a default taken time shows before the user opens the picker.
        onDateTimePicker1SetAction(calTakenDateTime, ACTION_TAKENDATETIME);

        showSelectInputTypePanel();

        setLabel();

        attachListener();

        // forceLoad false lets the helper decide whether to fetch again; refresh and the post-save
        // reload pass true.
        loadData(false);

        // Checking "drink refused" locks the quantity and method inputs, and saveData then skips
        // validation and sends zero IDs for fluid, container and method.
        chkDrinkRefused.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        disableView();
                    } else {
                        enableViews();
                    }
                }catch (Exception e){
                    Log.d(TAG,e.getMessage(),e);
                }

            }
        });
        return view;
    }

    /**
     * The save button gets the permission flag tag only when the resident fluid balance menu
     * allows adding; without that right both Add and Save are disabled.
     */
    private void handlePermission() {
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE"))
        {
            btnSave.setTag(R.string.tag_permissionflag_savebutton,1);
            add_intake_item.setEnabled(true);
            btnSave.setEnabled(true);
        }
        else
        {
            add_intake_item.setEnabled(false);
            btnSave.setEnabled(false);
        }
    }

    /**
     * Underlines the whole Add label so it reads like a link.
     */
    private void setLabel(){
        // Creating spannable string from xml String resource
        SpannableString spanAddFluid = new SpannableString(getString(R.string.option_add));
        // Applying underline style to whole string
        spanAddFluid.setSpan(new UnderlineSpan(), 0, spanAddFluid.length(), 0);
        add_intake_item.setText(spanAddFluid);
    }

    /**
     * The response comes back asynchronously to onJSONResponse because this fragment is passed as
     * the listener.
     */
    private void loadData(boolean forceLoad){
        mwshFluidBalance.loadFluidBalance(getActivity(),this,forceLoad,theResident);
    }

    /**
     * Stores the helper's filtered container list; bindAvailableContainer must run afterwards for
     * the grid to show it.
     */
    private void loadAvailableContainer(ArrayList<SDMFluidBalance.DataContractFluidIntakeContainer> allContainer){
        mAvailableContainers=dataHelper.getAvailableFluidIntakeContainer(allContainer);
    }

    /**
     * Builds a new adapter on every call so that changed ClientIsSelected flags are redrawn.
     */
    private void bindAvailableContainer(){
        if(mAvailableContainers==null){
            return;
        }
        mSelectContainerAdapter=new FluidIntakeSelectContainerAdapter(getActivity(),mAvailableContainers,this);
        containerselection_grid_view.setAdapter(mSelectContainerAdapter);
    }

    /**
     * Sorts the method of intake lookups in place by sequence number and turns each into a spinner
     * row, with the lookup name as text and its ID as a string value. saveData later parses that
     * value back to an int.
     */
    void bindIntakeMethod(){
        ArrayList<SpinnerTextValueData> spinnerTextValueData=new ArrayList<SpinnerTextValueData>();
        if(mData==null||mData.MethodOfIntakeMaster==null)
        {
            return;
        }
        ArrayList<MasterLookup> masterMethodOfIntake=mData.MethodOfIntakeMaster;
        Collections.sort(masterMethodOfIntake,new SortHelper.MasterLookupSequenceNo());
        for(MasterLookup lookup:masterMethodOfIntake){
            SpinnerTextValueData dataItem=new SpinnerTextValueData();
            dataItem.text=lookup.getMasterLookupName();
            dataItem.value= CommonFunctions.convertToString(lookup.getMasterLookupID());
            spinnerTextValueData.add(dataItem);
        }
        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(),spinnerTextValueData, true);
        methodofintake_spinner.setAdapter(spinnerAdapter);
    }


    /**
     * Links the seek bar and the quantity box in both directions, hooks the four scale labels,
     * Add, date picker, Clear, Back and Save buttons.
     */
    private void attachListener(){
        quantitytaken_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // Copies the seek bar position into the quantity box; the isReadingInChanging flag
            // stops the resulting text change from setting the progress again.
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if(isReadingInChanging){
                    return;
                }
                isReadingInChanging=true;
                quantitytaken_edittext.setText(CommonFunctions.convertToString(progress));
                isReadingInChanging=false;
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        quantitytaken_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Rejects any value above the container size, for example 300 typed for a 250 ml
            // container shows the range message and empties the box. Otherwise it moves the seek
            // bar to the value under the same guard flag.
            @Override
            public void afterTextChanged(Editable s) {
                if(isReadingInChanging){
                    return;
                }
                // Without a chosen container there is no upper bound to check against, so typed
                // text is not mirrored to the seek bar.
                if(mSelectedContainerMaster==null){
                    return;
                }
                int value=CommonFunctions.getEditTextIntValue(quantitytaken_edittext);
                if(value>mSelectedContainerMaster.ContainerSizeInML){
                    AppUtils.showToastTransactionValidationErrors(getActivity(),getString(R.string.message_fluidintake_enterbetweenrange, CommonFunctions.convertToString(mSelectedContainerMaster.ContainerSizeInML)));
                    quantitytaken_edittext.setText("");
                    return;
                }
                isReadingInChanging=true;
                quantitytaken_seekbar.setProgress(value);
                isReadingInChanging=false;
            }
        });
        lblScale100perc.setOnClickListener(listenerScalePercClicked);
        lblScale75perc.setOnClickListener(listenerScalePercClicked);
        lblScale50perc.setOnClickListener(listenerScalePercClicked);
        lblScale25perc.setOnClickListener(listenerScalePercClicked);

        add_intake_item.setOnClickListener(listenerAddTaken);

        takendatetime_image_view.setOnClickListener(onTakenDateClickListener);

        btnClear.setOnClickListener(listenerCancel);

        // Back throws away the readings and remarks and returns to type selection, which also
        // clears both selections.
        back_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearIntake();
                remarks_edit_text.setText("");
                showSelectInputTypePanel();

                isBackable=false;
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
      * Lets the host trigger the same reset as tapping the on-screen back image.
      */
     public void goBack()
     {
         back_image_view.callOnClick();
     }
    /**
     * clearAddReading hides Save, and displayTotalTaken cannot show it again because the reading
     * list is now empty and the total is 0.
     */
    private void clearIntake() {
        clearAddReading();
        remarks_edit_text.setText("");
        mIntakeReadings.clear();
        displayTotalTaken();
    }

    /**
     * Refused drinks take the first branch without validation: all IDs are 0 and the amount is the
     * sum of any readings already added. Any other save must pass validateData. In every case the
     * request goes out under code 308, which onJSONResponse treats as the save result.
     */
    private void saveData() {

        // Saving is blocked while there is no daily target or the first one is zero.
        if(mData.PatientDailyInTakeTarget.isEmpty() || CommonUtils.convertDouble(mData.PatientDailyInTakeTarget.get(0).DailyIntakeTarget) == 0)
        {
            // The target is read from mData.PatientDailyInTakeTarget, so this check needs the data
            // load to have completed.
            Toast.makeText(getActivity(),"Please Set Intake Target",Toast.LENGTH_SHORT).show();
            return;
        }
        SDMFluidBalance.SDMFluidBalanceSave saveData=new SDMFluidBalance.SDMFluidBalanceSave(getActivity());
        // The picked client time is converted to the server's date time form before sending.
        saveData.reportDateTime= CommonUtils.converClienttoServer(calTakenDateTime);
        saveData.patientRefNo=theResident.getPatientReferenceNo();
        saveData.intakeOutputFlag="IN";
        if(chkDrinkRefused.isChecked()){
            saveData.fluidTypeId=0;
            saveData.containerTypeId=0;
            saveData.methodOfIntakeId=0;
            saveData.intakeOutputAmount=getTotalIntake();
            saveData.outputColorId=0;
            saveData.breakDownUnits= dataHelper.getBreakDownUnitsInXML(mIntakeReadings,mSelectedContainerMaster);
            saveData.remarks=CommonFunctions.getEditTextValue(remarks_edit_text);
            saveData.othersFluidType="";
            saveData.sampleTaken="0";
            saveData.bristolChart="0";
        }else if(validateData()) {
            // Reads the selected spinner row's value, which bindIntakeMethod filled with the
            // lookup ID as a string.
            int methodOfIntakeId=CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(methodofintake_spinner));
            saveData.fluidTypeId=mSelectedFluidMaster.FluidTypeID;
            saveData.containerTypeId=mSelectedContainerMaster.ContainerID;
            saveData.methodOfIntakeId=methodOfIntakeId;
            saveData.intakeOutputAmount=getTotalIntake();
            saveData.outputColorId=0;
            saveData.breakDownUnits= dataHelper.getBreakDownUnitsInXML(mIntakeReadings,mSelectedContainerMaster);
            saveData.remarks=CommonFunctions.getEditTextValue(remarks_edit_text);
            // For the "Others" type this is the name entered in the dialog, because
            // handleOtherSelected overwrote FluidTypeName on the chosen entry.
            saveData.othersFluidType=mSelectedFluidMaster.FluidTypeName;
            saveData.sampleTaken="0";
            saveData.bristolChart="0";
        }else{
            return;
        }

        // The progress indicator is hidden again in both onJSONResponse and onJSONError.
        showProgressIndicator();
        JSONWebService.doSaveFluidBalance(308, this, saveData);
    }

    /**
     * Checks in order that a container is chosen and that the summed readings are above zero,
     * showing a message and returning false on the first failure.
     */
    private boolean validateData(){
        if(mSelectedContainerMaster==null){
            String msg=CommonFunctionValidations.getSelectRequestMessage(getActivity(),R.string.label_container);
            AppUtils.showToastTransactionValidationErrors(getActivity(),msg);
            return false;
        }
        int totalIntake= getTotalIntake();
        if(totalIntake==0){
            String msg=getString(R.string.validation_intakequantity_zero);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        return true;
    }

    /**
     * Guard flag shared by the seek bar and text listeners and by clearAddReading; while it is
     * true, each listener ignores changes made by the other.
     */
    boolean isReadingInChanging;
    /**
     * Sets the guard flag so that clearing the text and zeroing the seek bar do not trigger each
     * other's listeners. It hides Save; displayTotalTaken shows it again only when the total is
     * above zero.
     */
    private void clearAddReading(){
        isReadingInChanging=true;
        quantitytaken_edittext.setText("");
        quantitytaken_seekbar.setProgress(0);
        isReadingInChanging=false;
        btnSave.setVisibility(View.GONE);
    }

    /**
     * Adds up each reading's millilitres; readings of 150 and 100 give 250. An empty list gives 0.
     */
    private int getTotalIntake(){
        if(mIntakeReadings==null){
            return 0;
        }
        int totalTaken=0;
        for(DataHelperFluidBalance.FluidIntakeReading reading:mIntakeReadings){
            int takenML=reading.TakenQuantityInML;
            totalTaken+=takenML;
        }

        return totalTaken;
    }

    /**
     * Refreshes the total label and rebuilds the list adapter with the current readings and
     * selections, so deleted or added items appear at once.
     */
    private void displayTotalTaken(){
        int totalTaken=getTotalIntake();
        total_taken_textview.setText(CommonFunctions.convertToString(totalTaken)+" "+getString(R.string.unit_ml));
        mIntakeItemAdapter=new FluidIntakeItemAdapter(getActivity(),mIntakeReadings,mSelectedFluidMaster,mSelectedContainerMaster,GeneralFluidIntakeFragment.this);
        taken_grid_view.setAdapter(mIntakeItemAdapter);
        if(totalTaken>0){
            btnSave.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Counter for ClientRecordID; it is incremented before each use, so IDs start at 1. That keeps
     * them apart from the 0 that deleteFluidIntakeItem ignores.
     */
    private int mFluidIntakeReadingCounterNo=0;
    View.OnClickListener listenerAddTaken=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A zero or empty quantity is refused; otherwise the amount becomes a new reading with
            // the next client ID, the entry controls are reset and the total is redrawn.
            int quantityInMl=CommonFunctions.getEditTextIntValue(quantitytaken_edittext);
            if(quantityInMl==0){
                String msg=CommonFunctionValidations.getSelectRequestMessage(getActivity(),R.string.message_quantitytaken);
                AppUtils.showToastTransactionValidationErrors(getActivity(),msg);
                return;
            }
            mFluidIntakeReadingCounterNo++;
            DataHelperFluidBalance.FluidIntakeReading reading=new DataHelperFluidBalance.FluidIntakeReading();
            reading.ClientRecordID=mFluidIntakeReadingCounterNo;
            reading.TakenQuantityInML=quantityInMl;
            mIntakeReadings.add(reading);
            clearAddReading();
            displayTotalTaken();
        }
    };

    /**
     * Rebuilds every fluid type button from mFluidTypeMaster. Each button carries its ID, IsOthers
     * flag and entry object as tags for listenerFluidTypeClicked; the selected type is drawn in
     * blue and the rest in white.
     */
    private void displayInputType(){
        inputTypeContainer.removeAllViews();
        if(mFluidTypeMaster==null){
            return;
        }
        FragmentActivity activity=getActivity();
        // Buttons are 150 by 40 dp with weight 1, 2 dp padding and a 3 dp start margin, converted
        // to pixels for the layout params.
        int cellWidth=CommonUIFunctions.dPToPX(150);
        int cellHeight=CommonUIFunctions.dPToPX(40);
        int padding=CommonUIFunctions.dPToPX(2);
        int margin=CommonUIFunctions.dPToPX(3);
        Drawable drawable = MobiApplication.getAppContext().getResources().getDrawable(R.drawable.cd_menulinks_normal);
        TextView typeItem;
        LinearLayout.LayoutParams param;
        for(DataHelperFluidBalance.FluidIntakeTypeMaster fluidTypeItem:mFluidTypeMaster){
            typeItem=new TextView(activity);
            typeItem.setText(fluidTypeItem.FluidTypeName);
            typeItem.setTag(R.string.tag_id,fluidTypeItem.FluidTypeID);
            typeItem.setTag(R.string.tag_isothers,fluidTypeItem.IsOthers);
            typeItem.setTag(R.string.tag_data,fluidTypeItem);
            typeItem.setMaxLines(2);
            typeItem.setEllipsize(TextUtils.TruncateAt.END);
            typeItem.setGravity(Gravity.CENTER);
            typeItem.setPadding(padding,padding,padding,padding);
            typeItem.setBackground(drawable);
            typeItem.setOnClickListener(listenerFluidTypeClicked);
            if(fluidTypeItem.IsSelected){
                typeItem.setTextColor(Color.BLUE);
            }else{
                typeItem.setTextColor(Color.WHITE);
            }
            param=new LinearLayout.LayoutParams(cellWidth,cellHeight,1);
            param.setMarginStart(margin);
            typeItem.setLayoutParams(param);
            inputTypeContainer.addView(typeItem);
        }
    }

    /**
     * Runs after each successful load. It converts the type and container masters, draws the type
     * buttons and container grid, fills the method spinner and recomputes the summary figures.
     */
    private void initScreen(){
        if(mData==null)
        {
            return;
        }
        mFluidTypeMaster=dataHelper.getFluidIntakeTypeMaster(mData.InputTypeMaster);
        loadAvailableContainer(mData.IntakeContainerMaster);
        displayInputType();
        bindAvailableContainer();
        bindIntakeMethod();
        updateTotalFluidIntake();
    }

    /**
     * Shows the type list and hides the reading panel, the refused box, Clear and Save. It drops
     * the fluid and container choices so that a later reading panel needs both picked again.
     */
    private void showSelectInputTypePanel(){
        type_scroll_view.setVisibility(View.VISIBLE);
        content_container.setVisibility(View.GONE);
        chkDrinkRefused.setVisibility(View.GONE);
        mSelectedFluidMaster=null;
        resetAvailableContainerSelection();
        resetInputTypeSelection();
        btnClear.setVisibility(View.GONE);
        btnSave.setVisibility(View.GONE);
    }

    /**
     * Clears the chosen container and every ClientIsSelected flag, then rebinds the grid so no
     * cell stays highlighted.
     */
    private void resetAvailableContainerSelection(){
        mSelectedContainerMaster=null;
        if(mAvailableContainers==null){
            return;
        }
        for(DataHelperFluidBalance.FluidIntakeContainer container:mAvailableContainers){
            container.ClientIsSelected=false;
        }
        bindAvailableContainer();
    }
    /**
     * Unmarks all fluid types and redraws the buttons so none shows as selected.
     */
    private void resetInputTypeSelection(){
        if(mFluidTypeMaster==null){
            return;
        }
        for(DataHelperFluidBalance.FluidIntakeTypeMaster fluidIntkeType:mFluidTypeMaster){
            fluidIntkeType.IsSelected=false;
        }
        displayInputType();
    }

    /**
     * Opens only when both a fluid type and a container are chosen. It shows the container image,
     * sets the seek bar range to the container size and labels the quick-pick scale. A 250 ml
     * container gives 250, 187, 125 and 62 ml, because integer division drops remainders.
     */
    private void showIntakeReadingPanel(){
        if(mSelectedContainerMaster==null){
            return;
        }
        if(mSelectedFluidMaster==null){
            return;
        }
        content_container.setVisibility(View.VISIBLE);
        chkDrinkRefused.setVisibility(View.VISIBLE);
        type_scroll_view.setVisibility(View.GONE);
        btnClear.setVisibility(View.VISIBLE);
        // Save visibility is delegated to the permission helper, which has access to the tag set
        // in handlePermission.
        PermissionButtonHelper.displaySaveButton(btnSave);


        selected_fluidtype_textview.setText(CommonFunctions.convertToString(mSelectedFluidMaster.FluidTypeName));
        ContainerImageLoader.displayImage(mSelectedContainerMaster.ContainerImageURL, cup_imageview, ContainerImageLoadOptions);

        int ContainerSizeInML=mSelectedContainerMaster.ContainerSizeInML;
        int CapacitySize100PercInML=ContainerSizeInML;
        // Multiplying before dividing keeps the three-quarter value exact as far as integers
        // allow; 250/4*3 would give 186 instead of 187.
        int CapacitySize75PercInML=ContainerSizeInML*3/4;
        int CapacitySize50PercInML=ContainerSizeInML/2;
        int CapacitySize25PercInML=ContainerSizeInML/4;

        // Progress is zeroed before the new maximum is applied, so a reading from a larger
        // container does not carry over.
        quantitytaken_seekbar.setProgress(0);
        quantitytaken_seekbar.setMax(ContainerSizeInML);

        String ml=getString(R.string.unit_ml);
        lblScale100perc.setText(CommonFunctions.convertToString(CapacitySize100PercInML)+" "+ml);
        lblScale75perc.setText(CommonFunctions.convertToString(CapacitySize75PercInML)+" "+ml);
        lblScale50perc.setText(CommonFunctions.convertToString(CapacitySize50PercInML)+" "+ml);
        lblScale25perc.setText(CommonFunctions.convertToString(CapacitySize25PercInML)+" "+ml);

        // The label tags hold the raw millilitre numbers that listenerScalePercClicked copies into
        // the quantity box.
        lblScale100perc.setTag(R.string.tag_data,CapacitySize100PercInML);
        lblScale75perc.setTag(R.string.tag_data,CapacitySize75PercInML);
        lblScale50perc.setTag(R.string.tag_data,CapacitySize50PercInML);
        lblScale25perc.setTag(R.string.tag_data,CapacitySize25PercInML);

    }

    /**
     * Fills four summary figures from mData. The target is the first daily target cut at its
     * decimal point, so "1500.00" shows as 1500. "Since morning" sums intakes dated today, after
     * clearing time parts on both sides. "Last 24 hours" sums intakes at or after now minus 24
     * hours. The last reading shows the final entry after sorting.
     */
    private void updateTotalFluidIntake(){
        if(mData==null){
            return;
        }

        //for Target Intake
        if(mData.PatientDailyInTakeTarget.size()>0) {
            String IntakeTarget=mData.PatientDailyInTakeTarget.get(0).DailyIntakeTarget;
            int index=IntakeTarget.indexOf(".");
            if(index>=0){
                IntakeTarget=IntakeTarget.substring(0,index);
            }
            reading_target_text_view.setText(getString(R.string.value_unit_ml,IntakeTarget));
        }

        if(mData.IntakeList!=null){
            Calendar calWithInTimeRangeStart=Calendar.getInstance();
            CommonFunctions.clearTimePart(calWithInTimeRangeStart);
            int totalInTake=0;
            for(SDMFluidBalance.DataContractFluidBalanceIntake dataitem: mData.IntakeList){
                    Calendar calIntakeDateTime=CommonUtils.convertServerDateTimeStringToCalendar(dataitem.IntakeDateTime);
                    CommonFunctions.clearTimePart(calIntakeDateTime);
                    if(CommonFunctions.ifDateSame(calWithInTimeRangeStart,calIntakeDateTime)) {
                        totalInTake = totalInTake + dataitem.getTotalQuantityTakenInML();
                    }
            }
            if(mPatientDailyIntakeTarget.size()>0)
                txtSinceMorning.setText("Since "+mPatientDailyIntakeTarget.get(0).DailyIntakeTime);
            // Only the day is compared, so an intake at 23:00 yesterday is left out even if it was
            // less than an hour ago.
            reading_sincemorning_text_view.setText(getString(R.string.value_unit_ml,CommonFunctions.convertToString(totalInTake)));
        }else{
            reading_sincemorning_text_view.setText("");
        }

        if(mData.IntakeList!=null){
            Calendar calWithInTimeRange=Calendar.getInstance();
            calWithInTimeRange.add(Calendar.HOUR_OF_DAY,-24);
            int totalInTake=0;
            for(SDMFluidBalance.DataContractFluidBalanceIntake dataitem: mData.IntakeList){
                Calendar calIntakeDateTime=CommonUtils.convertServerDateTimeStringToCalendar(dataitem.IntakeDateTime);
                // Unlike the daily sum, this compares full timestamps against a window that ends
                // now.
                if(calIntakeDateTime.getTimeInMillis()>=calWithInTimeRange.getTimeInMillis()) {
                    totalInTake = totalInTake + dataitem.getTotalQuantityTakenInML();
                }
            }
            reading_last_24hours_text_view.setText(getString(R.string.value_unit_ml,CommonFunctions.convertToString(totalInTake)));
        }else{
            reading_last_24hours_text_view.setText("");
        }
        if(mData.IntakeList!=null&&mData.IntakeList.size()>0){
            // The sort is done in place, so mData.IntakeList keeps the new order for later use.
            Collections.sort(mData.IntakeList, new SortHelper.FluidIntakeByTime());
            SDMFluidBalance.DataContractFluidBalanceIntake dataItem=mData.IntakeList.get(mData.IntakeList.size()-1);
            int takenInMl=dataItem.getTotalQuantityTakenInML();
            String takenDateTime=CommonUtils.convertServerDateTimeStringToClientString(dataItem.IntakeDateTime);
            String takenInMlText=getString(R.string.value_unit_ml,CommonFunctions.convertToString(takenInMl));
            StringBuilder sb=new StringBuilder();
            sb.append(takenInMlText);
            sb.append(" (");
            sb.append(takenDateTime);
            sb.append(")");
            reading_lastreading_text_view.setText(sb);
        }else{
            reading_lastreading_text_view.setText("");
        }
    }
    //region Event Handler
    Calendar calTakenDateTime=Calendar.getInstance();
    /**
     * Action name for the taken-time picker. It must match the string checked in
     * onDateTimePicker1SetAction, which replaces calTakenDateTime with the picked value.
     */
    String ACTION_TAKENDATETIME="ACTION_TAKENDATETIME";

    /**
     * Registers this fragment as the picker's static listener before showing it. The picker is not
     * opened while "drink refused" is checked, so a refused entry keeps the current taken time.
     */
    View.OnClickListener onTakenDateClickListener= new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener=GeneralFluidIntakeFragment.this;
            if(!chkDrinkRefused.isChecked()) {
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_TAKENDATETIME, getString(R.string.dateandtime_taken), calTakenDateTime);
            }
        }
    };

    /**
     * Clear removes all readings and remarks but keeps the chosen fluid type and container, unlike
     * Back.
     */
    View.OnClickListener listenerCancel=new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clearIntake();
        }
    };

    /**
     * Copies the tapped label's stored millilitres into the quantity box. The text listener then
     * moves the seek bar. A label with no value or 0 is ignored.
     */
    View.OnClickListener listenerScalePercClicked= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if(!(view instanceof TextView)){
                return;
            }
            TextView textView=(TextView)view;
            int value= CommonFunctions.getIntValue(textView.getTag(R.string.tag_data));
            if(value==0){
                return;
            }
            quantitytaken_edittext.setText(CommonFunctions.convertToString(value));
        }
    };

    /**
     * Reads the ID, Others flag and entry object from the tapped button's tags. For an Others type
     * the name dialog opens without blocking, so the selection, redraw and panel switch below
     * still run straight away.
     */
    private View.OnClickListener listenerFluidTypeClicked=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int fluidTypeID= CommonFunctions.getIntValue(v.getTag(R.string.tag_id));
            mIsSelectedFluidTypeOther=CommonFunctions.getBoolValue(v.getTag(R.string.tag_isothers));
            final DataHelperFluidBalance.FluidIntakeTypeMaster dataItem =(DataHelperFluidBalance.FluidIntakeTypeMaster)v.getTag(R.string.tag_data);
            if(mFluidTypeMaster==null){
                return;
            }
            if(mIsSelectedFluidTypeOther){
                handleOtherSelected(dataItem);
            }
            dataHelper.setUpSelectedItem_FluidIntake(mFluidTypeMaster,fluidTypeID);

            displayInputType();
            handleFluidTypeChanged(fluidTypeID);
        }
    };

    /**
     * The panel opens only when the ID matches a known type; showIntakeReadingPanel also waits for
     * a chosen container.
     */
    private void handleFluidTypeChanged(int fluidTypeId){
        mSelectedFluidMaster= dataHelper.getFluidInputTypeMaster(mFluidTypeMaster,fluidTypeId);
        if(mSelectedFluidMaster==null){
            return;
        }
        showIntakeReadingPanel();
    }
    /**
     * Asks for a free-text fluid name. OK with a blank entry changes nothing; otherwise the name
     * replaces FluidTypeName on the chosen entry, the header text updates and the buttons are
     * redrawn.
     */
    private void handleOtherSelected(final DataHelperFluidBalance.FluidIntakeTypeMaster dataItem){
        if(dataItem==null){
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_simpleentry_request, null);
        final EditText entry= (EditText) dialogView.findViewById(R.id.entry);

        builder.setView(dialogView);

        builder.setTitle("Fluid Intake");

        builder.setMessage(getString(R.string.fluid_type));
        builder.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                String value = CommonFunctions.getEditTextValue(entry);
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(value))
                    return;
                dataItem.FluidTypeName = value;
                selected_fluidtype_textview.setText(CommonFunctions.convertToString(dataItem.FluidTypeName));
                displayInputType();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }
    /**
     * Besides the spinner itself, the row it currently shows is disabled, so that row also appears
     * inactive.
     */
    public void disableView()
    {
        quantitytaken_edittext.setEnabled(false);
        quantitytaken_seekbar.setEnabled(false);
        View selectedView = methodofintake_spinner.getSelectedView();
        if (selectedView != null)
            selectedView.setEnabled(false);
        methodofintake_spinner.setEnabled(false);
    }
    public void enableViews()
    {
        quantitytaken_edittext.setEnabled(true);
        quantitytaken_seekbar.setEnabled(true);
        methodofintake_spinner.setEnabled(true);
    }
    //endregion

    //region FluidIntake Entry listener
    @Override
    public void deleteFluidIntakeItem(int clientrecordid) {
        // Removes every reading with the given client ID through the iterator, which allows
        // removal during the loop, then redraws the total. ID 0 is ignored because the counter
        // never hands it out.
        if(mIntakeReadings==null||clientrecordid==0){
            return;
        }
        for (Iterator<DataHelperFluidBalance.FluidIntakeReading> iter = mIntakeReadings.iterator(); iter.hasNext(); ) {
            DataHelperFluidBalance.FluidIntakeReading itemReading = iter.next();
            if(itemReading.ClientRecordID ==clientrecordid){
                iter.remove();
            }
        }
        displayTotalTaken();
    }
    //endregion

    //region Calendar Handler
    @Override
    public void onDateTimePicker1CancelAction(String actionName) {

    }

    /**
     * Only the taken-time action is handled; names are compared ignoring case. The picked calendar
     * replaces calTakenDateTime, which saveData sends.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar calDateTime, String actionName) {
        if (actionName.equalsIgnoreCase(ACTION_TAKENDATETIME)) {
            calTakenDateTime =calDateTime;
            takendatetime_edit_text.setText(CommonUtils.getFormattedDate(calDateTime, CommonFunctions.getUserDateTimeFormat()));
            takendayname_text_view.setText(CommonUtils.getDayName(calDateTime));
        }
    }
    //endregion

    //region FluidIntakeContainer Selection Event
    @Override
    public void FluidIntakeContainerSelected(int fluidIntakeContainerID) {
        // Marks only the matching container as selected and clears the rest, then rebinds the grid
        // and tries to open the reading panel. If no fluid type is chosen yet, the panel stays
        // hidden.
        if(mAvailableContainers==null){
            return;
        }
        for(DataHelperFluidBalance.FluidIntakeContainer containner:mAvailableContainers){
            if(containner.ContainerID==fluidIntakeContainerID){
                mSelectedContainerMaster=containner;
                containner.ClientIsSelected=true;
            }else{
                containner.ClientIsSelected=false;
            }
        }
        bindAvailableContainer();
        showIntakeReadingPanel();

        isBackable=true;

    }
    //endregion

    //region CSpinnerListener Event
    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Rebuilds the method list each time this spinner is activated, so it reflects the latest
        // mData.
        if(spinner==methodofintake_spinner){
            bindIntakeMethod();
        }
    }
    //endregion

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseJSON, int requestCode) {
        // Responses arriving after the fragment has left its activity are dropped, because the
        // handlers below use views and getActivity.
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();
        if(!WSHBase.isResponseValid(responseStatus,responseJSON)){
            return;
        }
        // Code 303 carries the fluid balance data; a parse with a null result leaves the current
        // screen unchanged.
        if(requestCode==303){
            Gson gson = new Gson();
            SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate forParse = gson.fromJson(responseJSON, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);
            if(forParse!=null&&forParse.Result!=null)
            {
                mData=forParse.Result;
                mPatientDailyIntakeTarget=forParse.Result.PatientDailyInTakeTarget;
                initScreen();
            }
        }else if(requestCode==308){
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong forParse = gson.fromJson(responseJSON, ResponseModel.SaveRecordReturnsLong.class);
            if(forParse.Result>0){
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                loadData(true);
                clearIntake();
            }
        }
    }


    /**
     * Parsing is done in onJSONResponse, so this callback has nothing to do.
     */
    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    /**
     * Errors only hide the progress indicator; the entry stays as it was so the user can try
     * again.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
        if(!isAdded()){
            return;
        }
        hideProgressIndicator();
    }

    /**
     * Forces a fresh load, bypassing any data the helper may already hold.
     */
    public void refreshMenuClicked() {
        loadData(true);
    }

    //region ImageLoader
    private ImageLoader ContainerImageLoader = ImageLoader.getInstance();
    /**
     * Display options use the empty cup image as the default picture for container images.
     */
    DisplayImageOptions ContainerImageLoadOptions = AppUtils.getDisplayImageLoaderOptions( R.drawable.fluidintake_cup_0);
    //endregion
}
