/*
 * Lets staff record a resident's fluid intake, either as one or more measured readings in a chosen
 * container or as a refused drink. onCreateView binds the views, wires listeners and starts an
 * asynchronous load. A response with request ID 303 fills mData, and initScreen builds the fluid
 * type buttons, the container grid, the intake method spinner and the summary totals from it. The
 * reading panel opens only when both a fluid type and a container are selected. Added readings
 * build up in mIntakeReadings until saveData posts them with request ID 308. A successful save
 * reloads the data and clears the entry.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.Strings;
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
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMFluidBalance;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHFluidBalance;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.medication.DataHolderMedication;
import com.nex3z.flowlayout.FlowLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;

/**
 * The fragment receives its own callbacks as listener: item deletion from the readings grid,
 * results from the date picker, container taps, spinner activation and web service responses. It
 * must be created through newInstance, because onCreate reads its arguments without a null check.
 */
public class FluidIntakeFragment extends MobiFragment implements FluidIntakeItemAdapter.IFluidIntakeItemAdapter, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, FluidIntakeSelectContainerAdapter.IFluidIntakeSelectContainerAdapter, CSpinner.CSpinnerListener, JSONWebServiceInterface {

    public final String TAG = "FluidIntakeFragment";

    /**
     * Read from the arguments in onCreate. Its reference number is the patient key sent with each
     * save, and the whole object is passed to every load.
     */
    PatientProfile theResident;
    DataHelperFluidBalance dataHelper;
    /**
     * Compared case-insensitively with a fluid type's MasterLookupCode. A match switches the
     * reading panel to the PEG feed fields and marks that type as selected when PEG feed data is
     * prefilled.
     */
    private final String MasterLookupCode_PEGFEED = "PEGFEED";

    ScrollView type_scroll_view;
    FlowLayout inputTypeContainer;
    EditText quantitytaken_edittext;
    VerticalSeekBar quantitytaken_seekbar;

    /**
     * Shows the selected container's image in cup_imageview, with the empty cup drawable as the
     * placeholder configured in the load options.
     */
    private ImageLoader ContainerImageLoader = ImageLoader.getInstance();
    DisplayImageOptions ContainerImageLoadOptions = AppUtils.getDisplayImageLoaderOptions(R.drawable.fluidintake_cup_0);

    /**
     * Each label also holds its quantity in ml under the tag_data tag. showIntakeReadingPanel sets
     * that tag, and the label's click copies it into the quantity field.
     */
    TextView lblScale100perc, lblScale75perc, lblScale50perc, lblScale25perc;
    View rightLayout;

    Spinner applicationMethodSpinner;
    EditText rateOfFeed;
    Button startTime, endTime, timeRotated360;
    /**
     * The PEG feed values are filled by the spinner, text watcher and time pickers set up in
     * showIntakeReadingPanel, or prefilled from pegFeedData. saveData sends them only when the
     * drink is not marked as refused.
     */
    public int ApplicationMethodID;
    public double RateOfFeed;
    public String StartTime, EndTime, TimeRotated;


    CheckBox checkThickener;

    /**
     * Becomes true once a container is chosen and false again when the back image is tapped. It is
     * public so that the host can read it.
     */
    public boolean isBackable = false;
    /**
     * Built in the same sorted order as the adapter's titles, so a spinner position indexes this
     * list directly to get the MasterLookupID.
     */
    ArrayList<MasterLookup> applicationMethodValues = new ArrayList<MasterLookup>();
    ArrayAdapter applicationMethodAdapter;

    /**
     * Both values go into the bundle as Serializable. A null action data is read back as null,
     * which leaves the fragment in plain intake mode with no PEG feed prefill.
     */
    public static FluidIntakeFragment newInstance(PatientProfile theResident, DataHolderMedication.MedicationAdministrationActionData actionData) {
        FluidIntakeFragment fragment = new FluidIntakeFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        bundle.putSerializable("PED_FEED_DATA", actionData);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Runs before onCreateView, so theResident, pegFeedData and the user list are ready when the
     * views are bound. The user load callback can run later, once the view exists, and its null
     * check on supportedBy covers that case.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dataHelper = new DataHelperFluidBalance();


        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");

        if (getArguments().containsKey("PED_FEED_DATA")) {
            pegFeedData = (DataHolderMedication.MedicationAdministrationActionData) getArguments().getSerializable("PED_FEED_DATA");
        }

        // When the shared user list is empty, it is loaded in the background. The callback
        // refreshes this field and wires the supporter picker again if the view already exists,
        // because bindNextReviewBy returns early while the list is still empty.
        userList = MobiApplication.userList;
        if (userList == null || userList.size() == 0) {
            MobiApplication.loadUsers(false, new MobiApplication.Callback() {
                @Override
                public void onLoadSuccess(ArrayList<UserModel> list) {
                    userList = MobiApplication.userList;
                    if (supportedBy != null) {
                        bindNextReviewBy("");
                    }
                }
            });
        }
    }

    /**
     * The order of steps matters here. Every view field is looked up before handlePermission, the
     * date seeding and attachListener use them, and the application method adapter is built before
     * bindNextReviewBy. showIntakeReadingPanel attaches that adapter later, when a panel opens.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fluidintake_new, container, false);

        inputTypeContainer = (FlowLayout) view.findViewById(R.id.inputTypeContainer);
        quantitytaken_seekbar = (VerticalSeekBar) view.findViewById(R.id.quantitytaken_seekbar);
        quantitytaken_seekbar.setThumbOffset(0);
        // The fill runs from the hint colour at the bottom to a colour built from the red channel
        // of R.color.red, the green channel of R.color.green and the blue channel of R.color.blue.
        GradientDrawable progressGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{getResources().getColor(R.color.hintcolor), Color.rgb(Color.red(getResources().getColor(R.color.red)), Color.green(getResources().getColor(R.color.green)), Color.blue(getResources().getColor(R.color.blue)))});
        progressGradientDrawable.setCornerRadius(50f);
        // Wrapping the gradient in a ClipDrawable lets the seek bar reveal only the part that
        // matches its progress level, clipped from the left edge.
        ClipDrawable progress = new ClipDrawable(progressGradientDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);

        GradientDrawable backGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{getResources().getColor(R.color.gray_cc), getResources().getColor(R.color.gray_cc)});
        backGradientDrawable.setCornerRadius(50f);

        // The grey track is inset by 5 px on each side. It is listed first in the layer array so
        // that the clipped progress draws on top of it.
        InsetDrawable background = new InsetDrawable(backGradientDrawable, 5, 5, 5, 5);
        Drawable[] progressDrawables = {background, progress};
        LayerDrawable layerDrawable = new LayerDrawable(progressDrawables);
        quantitytaken_seekbar.setProgressDrawable(layerDrawable);

        quantitytaken_edittext = (EditText) view.findViewById(R.id.quantitytaken_edittext);
        applicationMethodSpinner = (Spinner) view.findViewById(R.id.applicationMethodSpinner);
        rateOfFeed = (EditText) view.findViewById(R.id.rateOfFeed);
        startTime = (Button) view.findViewById(R.id.startTime);
        endTime = (Button) view.findViewById(R.id.endTime);
        timeRotated360 = (Button) view.findViewById(R.id.timeRotated360);

        methodOfIntakeLayout = (ViewGroup) view.findViewById(R.id.methodOfIntakeLayout);
        pegFeedingAdditionalLayout = (ViewGroup) view.findViewById(R.id.pegFeedingAdditionalLayout);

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

        txtSinceMorning = (TextView) view.findViewById(R.id.txtSinceMorning);
        reading_sincemorning_text_view = (TextView) view.findViewById(R.id.reading_sincemorning_text_view);
        reading_lastreading_text_view = (TextView) view.findViewById(R.id.reading_lastreading_text_view);
        reading_last_24hours_text_view = (TextView) view.findViewById(R.id.reading_last_24hours_text_view);
        reading_target_text_view = (TextView) view.findViewById(R.id.reading_target_text_view);
        remarks_edit_text = (EditText) view.findViewById(R.id.remarks_edit_text);
        checkThickener = (CheckBox) view.findViewById(R.id.checkbox_thickener);
        thickener_remark = (EditText) view.findViewById(R.id.thickener_remarks_edit_text);
        // The thickener remark starts hidden. It is shown only while checkbox_thickener is
        // checked, and its text is sent as TicknerRemark whatever its visibility.
        thickener_remark.setVisibility(View.GONE);
        checkThickener.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                try {
                    if (isChecked) {
                        thickener_remark.setVisibility(View.VISIBLE);
                    } else {
                        thickener_remark.setVisibility(View.GONE);
                    }
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage(), ex);
                }
            }
        });
        chkDrinkRefused = (CheckBox) view.findViewById(R.id.chkDrinkRefused);

        rightLayout = view.findViewById(R.id.rightLayout);
        foodConsistency = (TextView) view.findViewById(R.id.foodConsistency);
        foodFrameWork = (TextView) view.findViewById(R.id.foodFrameWork);
        drinkConsistency = (TextView) view.findViewById(R.id.drinkConsistency);
        drinkFrameWork = (TextView) view.findViewById(R.id.drinkFrameWork);

        foodColor = (TextView) view.findViewById(R.id.foodColor);
        drinkColor = (TextView) view.findViewById(R.id.drinkColor);
        supportedBy = (TextView) view.findViewById(R.id.supportedBy);
        supportedByHour = (EditText) view.findViewById(R.id.supportedByHour);
        supportedByMins = (EditText) view.findViewById(R.id.supportedByMins);

        // The spinner calls onCSpinnerActivated through this field, which rebuilds the intake
        // method items each time the spinner is opened.
        methodofintake_spinner.listener = this;

        // Needs btnSave and add_intake_item to be looked up already, because it enables or
        // disables them.
        handlePermission();

        // Passing the current calendar through the picker callback fills the taken date and day
        // name with the present time before the user picks anything.
        onDateTimePicker1SetAction(calTakenDateTime, ACTION_TAKENDATETIME);
        // The data has not loaded yet, so the container and type resets inside this call return
        // early. The call still hides the entry panel, the refused checkbox and both action
        // buttons.
        showSelectInputTypePanel();

        setLabel();
        attachListener();
        // Without a progress indicator. The result arrives later in onJSONResponse with request ID
        // 303.
        loadData(false);
        // Checking "drink refused" disables the quantity inputs and clears any added readings.
        // Unchecking it enables the inputs again but does not restore the cleared readings.
        chkDrinkRefused.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    if (b) {
                        disableView();
                    } else {
                        enableViews();
                    }
                } catch (Exception ex) {
                    Log.d(TAG, ex.getMessage(), ex);
                }
            }
        });

        // Application methods come from the local master lookup table, not from the web service
        // response. They are sorted by sequence number so that the adapter's titles and
        // applicationMethodValues share the same indexes.
        ArrayList<MasterLookup> MasterLookupByCode = new MasterLookupSQLiteHelper(getContext()).getMasterLookupByCode("PEG_FEED_APPLICATION_METHOD");
        Collections.sort(MasterLookupByCode, new SortHelper.MasterLookupSequenceNo());
        applicationMethodValues = MasterLookupByCode;

        ArrayList<String> titlenames = new ArrayList<String>();

        for (MasterLookup value :
                MasterLookupByCode) {
            titlenames.add(CommonUtils.convertString(value.MasterLookupName));
        }
        applicationMethodAdapter = new ArrayAdapter(getContext(), R.layout.spinner_item_small, titlenames);
        applicationMethodAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);

        // An empty ID string leaves no user checked. The picker still gets its arrays and click
        // listener, and the label shows "Select". The call returns early while the user list is
        // empty.
        bindNextReviewBy("");
        return view;
    }

    /**
     * Add or edit permission on the fluid balance menu enables both buttons. In that case the save
     * button also gets the permission flag 1 under tag_permissionflag_savebutton, which is set
     * before PermissionButtonHelper.displaySaveButton is used on it in showIntakeReadingPanel.
     */
    private void handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_FLUIDBALANCE") || PermissionHelper.ResidentMenuCanEdit("TABL_R_FLUIDBALANCE")) {
            btnSave.setTag(R.string.tag_permissionflag_savebutton, 1);
            add_intake_item.setEnabled(true);
            btnSave.setEnabled(true);
        } else {
            add_intake_item.setEnabled(false);
            btnSave.setEnabled(false);
        }
    }

    /**
     * Underlines the whole "add" label so that it looks like a link.
     */
    private void setLabel() {
        SpannableString content = new SpannableString(getString(R.string.option_add));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        add_intake_item.setText(content);
    }

    /**
     * The web service helper gets this fragment as its listener, so the reply comes back through
     * onJSONResponse.
     */
    private void loadData(boolean showProgressIndicator) {
        mwshFluidBalance.loadFluidBalance(getActivity(), this, showProgressIndicator, theResident);
    }

    //region Data Plotting
    private void loadAvailableContainer(ArrayList<SDMFluidBalance.DataContractFluidIntakeContainer> intakeContainerMaster) {
        // Converts the server's container list into the helper's container items. Those items
        // carry the ClientIsSelected flag that the selection methods change.
        mAvailableContainers = dataHelper.getAvailableFluidIntakeContainer(intakeContainerMaster);
    }

    private FluidIntakeSelectContainerAdapter mSelectContainerAdapter;

    /**
     * A new adapter is built on every call, so changes to ClientIsSelected show only after this
     * runs. Before the data has loaded, the list is null and nothing is bound.
     */
    private void bindAvailableContainer() {
        if (mAvailableContainers == null) {
            return;
        }
        mSelectContainerAdapter = new FluidIntakeSelectContainerAdapter(getActivity(), mAvailableContainers, this);
        containerselection_grid_view.setAdapter(mSelectContainerAdapter);
    }

    /**
     * Sorts the master list in place by sequence number. Each item stores the lookup ID as text,
     * and saveData reads it back through SpinnerTextValueData.getSelectedValue. If the data is
     * missing, the spinner keeps its old adapter.
     */
    void bindIntakeMethod() {

        ArrayList<SpinnerTextValueData> items = new ArrayList<SpinnerTextValueData>();
        if (mData != null && mData.MethodOfIntakeMaster != null) {
            ArrayList<MasterLookup> masterdata = mData.MethodOfIntakeMaster;
            Collections.sort((masterdata), new SortHelper.MasterLookupSequenceNo());
            for (MasterLookup entity : masterdata) {
                SpinnerTextValueData item = new SpinnerTextValueData();
                item.text = entity.getMasterLookupName();
                item.value = CommonFunctions.convertToString(entity.getMasterLookupID());
                items.add(item);
            }
            SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(this.getActivity(), items, true);
            methodofintake_spinner.setAdapter(adapter);
        }
    }

    //endregion----------------------------------------------------------------------------------------------
    //region Controls
    NestedScrollView content_scroll_view;
    /**
     * The image of the selected container, loaded from its ContainerImageURL.
     */
    ImageView cup_imageview;
    ViewGroup content_container;
    GridView taken_grid_view, input_grid_view;
    GridView containerselection_grid_view;
    TextView foodConsistency, foodFrameWork, drinkConsistency, drinkFrameWork, foodColor, drinkColor, supportedBy;
    EditText supportedByHour, supportedByMins;
    TextView selected_fluidtype_textview, total_taken_textview;
    Button add_intake_item;

    Button btnClear, btnSave;

    TextView reading_sincemorning_text_view, reading_lastreading_text_view, reading_last_24hours_text_view, reading_target_text_view;
    EditText remarks_edit_text, thickener_remark;
    CSpinner methodofintake_spinner;
    ImageView back_image_view;

    boolean isReadingInChanging;

    /**
     * A quantity of 0 is rejected with a validation toast. Otherwise the counter is incremented
     * and used as the reading's ClientRecordID. The first ID is therefore 1, and the counter is
     * not reset when readings are cleared, so IDs stay unique while the fragment lives. For
     * example, three adds give IDs 1, 2 and 3, and the next add after a clear gets 4.
     */
    View.OnClickListener listenerAddTaken = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int quantity = CommonFunctions.getEditTextIntValue(quantitytaken_edittext);
            if (quantity == 0) {
                String selectRequestMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.message_quantitytaken);
                AppUtils.showToastTransactionValidationErrors(getActivity(), selectRequestMessage);
                return;
            }
            mFluidIntakeReadingCounterNo++;
            DataHelperFluidBalance.FluidIntakeReading reading = new DataHelperFluidBalance.FluidIntakeReading();
            reading.ClientRecordID = mFluidIntakeReadingCounterNo;
            reading.TakenQuantityInML = quantity;
            mIntakeReadings.add(reading);
            clearAddReading();
            displayTotalTaken();
        }
    };

    /**
     * Clear drops the added readings and the remarks, but keeps the selected fluid type and
     * container.
     */
    View.OnClickListener listenerCancel = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            clearIntake();
        }
    };

    /* Copies the quantity stored on the tapped scale label into the quantity field */
    View.OnClickListener listenerScalePercClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Only the scale labels share this listener, and they are all TextViews.
            if (!(v instanceof TextView)) {
                return;
            }
            // A value of 0 is ignored. That happens before the tag is set, or when a small
            // container rounds the value down; for example, a 3 ml container gives 3/4 = 0 for its
            // 25% label.
            int value = CommonFunctions.getIntValue(v.getTag(R.string.tag_data));
            if (value == 0) {
                return;
            }
            quantitytaken_edittext.setText(CommonFunctions.convertToString(value));
        }
    };

    CheckBox chkDrinkRefused;
    ViewGroup methodOfIntakeLayout, pegFeedingAdditionalLayout;

    /**
     * The seek bar and the quantity field update each other. isReadingInChanging stops the loop:
     * dragging to 150 sets the text to "150", and the watcher returns early instead of setting the
     * progress again.
     */
    private void attachListener() {
        quantitytaken_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (isReadingInChanging) {
                    return;
                }
                isReadingInChanging = true;
                quantitytaken_edittext.setText(CommonFunctions.convertToString(progress));
                isReadingInChanging = false;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        quantitytaken_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (isReadingInChanging) {
                    return;
                }

                // With no container selected there is no upper limit to check, so typed text is
                // neither validated nor mirrored onto the seek bar.
                if (mSelectedContainerMaster == null) {
                    return;
                }
                int value = CommonFunctions.getEditTextIntValue(quantitytaken_edittext);
                // The limit is the container size. For example, typing 250 for a 200 ml container
                // shows the range message and clears the field; values up to 200 move the seek
                // bar.
                if (value > mSelectedContainerMaster.ContainerSizeInML) {
                    AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.message_fluidintake_enterbetweenrange, CommonFunctions.convertToString(mSelectedContainerMaster.ContainerSizeInML)));
                    quantitytaken_edittext.setText("");
                } else {
                    isReadingInChanging = true;
                    quantitytaken_seekbar.setProgress(value);
                    isReadingInChanging = false;
                }


            }
        });

        lblScale100perc.setOnClickListener(listenerScalePercClicked);
        lblScale75perc.setOnClickListener(listenerScalePercClicked);
        lblScale50perc.setOnClickListener(listenerScalePercClicked);
        lblScale25perc.setOnClickListener(listenerScalePercClicked);

        add_intake_item.setOnClickListener(listenerAddTaken);
        takendatetime_image_view.setOnClickListener(onTakenDateClickListener);
        btnClear.setOnClickListener(listenerCancel);
        // Back resets to type selection. It clears the readings and the remarks, drops both
        // selections and hides the save and clear buttons.
        back_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearIntake();
                remarks_edit_text.setText("");
                showSelectInputTypePanel();
                isBackable = false;
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });

    }

    /**
     * Lets the host use the same reset path as a tap on the back image.
     */
    public void goBack() {
        back_image_view.callOnClick();
    }

    /**
     * The total is shown again after the readings are cleared, so the label reads 0 ml.
     * displayTotalTaken never hides the save button, so it stays visible if it was shown.
     */
    private void clearIntake() {
        clearAddReading();
        remarks_edit_text.setText("");
        mIntakeReadings.clear();
        displayTotalTaken();
    }


    /**
     * Saving is blocked until the first daily intake target exists and is not zero. For example,
     * "0" or "0.00" stops the save, while "1500.00" allows it.
     */
    private void saveData() {
        // The first target entry decides the check, and nothing is sent while it fails.
        if (mData.PatientDailyInTakeTarget == null || mData.PatientDailyInTakeTarget.isEmpty()
                || CommonUtils.convertDouble(mData.PatientDailyInTakeTarget.get(0).DailyIntakeTarget) == 0) {
            Toast.makeText(getActivity(), "Please Set Daily Intake Target", Toast.LENGTH_SHORT).show();
            return;
        }
        // Every record is marked "IN" and carries the taken time converted to server form, the
        // patient reference, the supporter fields and the thickener flag "Y" or "N".
        SDMFluidBalance.SDMFluidBalanceSave record = new SDMFluidBalance.SDMFluidBalanceSave(getActivity());
        record.reportDateTime = CommonUtils.converClienttoServer(calTakenDateTime);
        record.patientRefNo = theResident.getPatientReferenceNo();
        record.intakeOutputFlag = "IN";
        // selectedNextReviewByUserIDs comes from the supporter picker and holds the comma-joined
        // IDs of the checked users.
        record.SupportedBy =  CommonUtils.convertString(selectedNextReviewByUserIDs);
        record.SupportedByHours =  CommonUtils.convertInteger(supportedByHour.getText().toString());
        record.SupportedByMins =  CommonUtils.convertInteger(supportedByMins.getText().toString());
        record.IsTicknerAdded=checkThickener.isChecked()? "Y":"N";
        record.TicknerRemark=CommonFunctions.getEditTextValue(thickener_remark);
        // A refused drink skips validateData, so no container or reading is needed. Type,
        // container, method and amount are all sent as 0, and the PEG feed fields are not set.
        if (chkDrinkRefused.isChecked()) {
            record.fluidTypeId = 0;
            record.containerTypeId = 0;
            record.methodOfIntakeId = 0;
            record.intakeOutputAmount = 0;
            record.outputColorId = 0;
            record.breakDownUnits = "";
            record.remarks = CommonFunctions.getEditTextValue(remarks_edit_text);
            record.othersFluidType = "";
            record.sampleTaken = "0";
            record.bristolChart = "0";
            record.remarks = CommonFunctions.getEditTextValue(remarks_edit_text);
        } else {
            if (!validateData()) {
                return;
            }
            // The spinner's selected value is the lookup ID stored as text by bindIntakeMethod.
            int selectedIntakeMethodID = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(methodofintake_spinner));
            record.fluidTypeId = mSelectedFluidMaster.FluidTypeID;
            record.containerTypeId = mSelectedContainerMaster.ContainerID;
            record.methodOfIntakeId = selectedIntakeMethodID;
            // The amount is the sum of every added reading; for example, readings of 150 and 100
            // ml send 250.
            record.intakeOutputAmount = getTotalIntake();
            record.outputColorId = 0;
            // The per-reading breakdown is serialised by the helper from the readings and the
            // selected container.
            record.breakDownUnits = dataHelper.getBreakDownUnitsInXML(mIntakeReadings, mSelectedContainerMaster);
            record.remarks = CommonFunctions.getEditTextValue(remarks_edit_text);
            record.othersFluidType = mSelectedFluidMaster.FluidTypeName;
            record.sampleTaken = "0";
            record.bristolChart = "0";
            record.ApplicationMethodID = ApplicationMethodID;
            record.RateOfFeed = RateOfFeed;
            record.StartTime = StartTime;
            record.EndTime = EndTime;
            record.TimeRotated = TimeRotated;
        }
        showProgressIndicator();
        // Request ID 308 is the one that onJSONResponse treats as a save reply. The progress
        // indicator it shows is hidden again in onJSONResponse or onJSONError.
        JSONWebService.doSaveFluidBalance(308, this, record);
    }

    /**
     * Checks run in order and stop at the first failure. A container must be selected, and the
     * readings must add up to more than 0 ml.
     */
    private boolean validateData() {
        if (mSelectedContainerMaster == null) {
            String selectRequestMessage = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_container);
            AppUtils.showToastTransactionValidationErrors(getActivity(), selectRequestMessage);
            return false;
        }
        if (getTotalIntake() == 0) {
            String msg = getString(R.string.validation_intakequantity_zero);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        return true;
    }


    //endregion
    //region Data Entry/Edit

    SDMFluidBalance.DataContractFluidBalanceContainer mData;


    /**
     * Built from mData.InputTypeMaster. IsSelected on its items decides the text colour of each
     * type button.
     */
    ArrayList<DataHelperFluidBalance.FluidIntakeTypeMaster> mFluidTypeMaster;
    ArrayList<DataHelperFluidBalance.FluidIntakeContainer> mAvailableContainers;
    /**
     * Pending readings that have not been saved. Add appends to it, a deletion from the grid
     * removes from it, and clearIntake empties it.
     */
    private ArrayList<DataHelperFluidBalance.FluidIntakeReading> mIntakeReadings = new ArrayList<DataHelperFluidBalance.FluidIntakeReading>();
    /**
     * Set by a container tap or by the PEG feed prefill, and cleared by
     * resetAvailableContainerSelection. Its size limits the quantity field and the seek bar.
     */
    DataHelperFluidBalance.FluidIntakeContainer mSelectedContainerMaster;
    /**
     * Taken from the tapped button's tag_isothers tag. When true, the fluid name prompt opens.
     */
    boolean mIsSelectedFluidTypeOther;

    /**
     * displayNames, userIds and checkedNames are parallel arrays indexed like userList, so index i
     * always refers to the same user.
     */
    String[] displayNames;
    int[] userIds;
    ArrayList<User> userList;
    TextView txtSinceMorning;

    /**
     * Sets the guard flag so that clearing the text and zeroing the seek bar do not trigger each
     * other's listeners.
     */
    private void clearAddReading() {
        isReadingInChanging = true;
        quantitytaken_edittext.setText("");
        quantitytaken_seekbar.setProgress(0);
        isReadingInChanging = false;
    }

    /**
     * Adds up TakenQuantityInML over all pending readings. An empty list gives 0.
     */
    private int getTotalIntake() {
        if (mIntakeReadings == null) {
            return 0;
        }
        int total = 0;
        for (DataHelperFluidBalance.FluidIntakeReading intake :
                mIntakeReadings) {
            total += intake.TakenQuantityInML;
        }
        return total;
    }

    /**
     * Builds a new grid adapter each time, with the current readings, fluid type and container.
     * The save button becomes visible once the total is above 0.
     */
    private void displayTotalTaken() {
        int totalIntake = getTotalIntake();
        total_taken_textview.setText(CommonFunctions.convertToString(totalIntake) + " " + getString(R.string.unit_ml));
        mIntakeItemAdapter = new FluidIntakeItemAdapter(getActivity(), mIntakeReadings, mSelectedFluidMaster, mSelectedContainerMaster, this);
        taken_grid_view.setAdapter(mIntakeItemAdapter);
        if (totalIntake > 0) {

            btnSave.setVisibility(View.VISIBLE);
        }
    }

    //endregion-------------------------------------------------------------------------------------------------------------
    private int mFluidIntakeReadingCounterNo = 0;
    /**
     * Reads the type ID, the "others" flag and the item from the tags set in displayInputType. The
     * "others" prompt is asynchronous, so selection goes on right away. The redraw shows the new
     * IsSelected state, and the reading panel opens only if a container is also selected.
     */
    private View.OnClickListener listenerFluidTypeClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int selectedFluidTypeId = CommonFunctions.getIntValue(v.getTag(R.string.tag_id));
            mIsSelectedFluidTypeOther = CommonFunctions.getBoolValue(v.getTag(R.string.tag_isothers));
            DataHelperFluidBalance.FluidIntakeTypeMaster dataItem = (DataHelperFluidBalance.FluidIntakeTypeMaster) v.getTag(R.string.tag_data);
            if (mFluidTypeMaster == null) {
                return;
            }
            if (mIsSelectedFluidTypeOther) {
                handleOtherSelected(dataItem);
            }
            dataHelper.setUpSelectedItem_FluidIntake(mFluidTypeMaster, selectedFluidTypeId);
            displayInputType();
            handleFluidTypeChanged(selectedFluidTypeId);
        }
    };


    /**
     * Rebuilds one TextView per fluid type, each 150 dp by 40 dp with weight 1 and a 3 dp start
     * margin. Selected types show blue text and the others white. Tags carry the ID, the "others"
     * flag and the item for the click listener.
     */
    private void displayInputType() {
        inputTypeContainer.removeAllViews();
        if (mFluidTypeMaster == null) {
            return;
        }

        FragmentActivity activity = getActivity();
        int viewSizePx = CommonUIFunctions.dPToPX(150);
        int viewHeightPx = CommonUIFunctions.dPToPX(40);
        int paddingPx = CommonUIFunctions.dPToPX(2);
        int marginStartPx = CommonUIFunctions.dPToPX(3);
        Drawable backgroundDrawable = MobiApplication.getAppContext().getResources().getDrawable(R.drawable.cd_menulinks_normal);
        for (DataHelperFluidBalance.FluidIntakeTypeMaster item :
                mFluidTypeMaster) {
            TextView tv = new TextView(activity);
            tv.setText(item.FluidTypeName);
            tv.setTag(R.string.tag_id, item.FluidTypeID);
            tv.setTag(R.string.tag_isothers, item.IsOthers);
            tv.setTag(R.string.tag_data, item);
            tv.setMaxLines(2);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            tv.setGravity(Gravity.CENTER);
            tv.setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
            tv.setBackground(backgroundDrawable);
            tv.setOnClickListener(listenerFluidTypeClicked);
            if (item.IsSelected) {
                tv.setTextColor(Color.BLUE);
            } else {
                tv.setTextColor(Color.WHITE);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(viewSizePx, viewHeightPx, 1f);
            lp.setMarginStart(marginStartPx);
            tv.setLayoutParams(lp);

            inputTypeContainer.addView(tv);
        }

    }

    FluidIntakeItemAdapter mIntakeItemAdapter;

    /**
     * The fluid types and containers must be built before showPegFeedData, which searches them for
     * the PEG feed type and the milk container. The totals come from the same mData.
     */
    private void initScreen() {
        if (mData == null) {
            return;
        }
        mFluidTypeMaster = dataHelper.getFluidIntakeTypeMaster(mData.InputTypeMaster);
        loadAvailableContainer(mData.IntakeContainerMaster);
        displayInputType();
        this.bindAvailableContainer();
        bindIntakeMethod();
        updateTotalFluidIntake();
        showPegFeedData();
    }

    /**
     * Taken from the arguments, and set to null after a successful save so that a reload does not
     * prefill again.
     */
    DataHolderMedication.MedicationAdministrationActionData pegFeedData;

    /**
     * Selects the first container named "Milk" (any case) and each fluid type whose code is
     * PEGFEED. The last such type becomes mSelectedFluidMaster. If either is missing,
     * showIntakeReadingPanel returns without opening the panel.
     */
    private void showPegFeedData() {
        if (pegFeedData != null && mAvailableContainers != null && mFluidTypeMaster != null) {
            for (DataHelperFluidBalance.FluidIntakeContainer container :
                    mAvailableContainers) {
                if ("Milk".equalsIgnoreCase(container.ContainerName)) {
                    container.ClientIsSelected = true;
                    mSelectedContainerMaster = container;
                    break;
                }
            }

            for (DataHelperFluidBalance.FluidIntakeTypeMaster type :
                    mFluidTypeMaster) {
                if (MasterLookupCode_PEGFEED.equalsIgnoreCase(type.MasterLookupCode)) {
                    type.IsSelected = true;
                    mSelectedFluidMaster = type;
                }
            }

            showIntakeReadingPanel();
        }
    }

    /**
     * Shows the type list and hides the entry panel. It clears mSelectedFluidMaster and redraws
     * the containers and types with no selection.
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
     * Clears the selected container and every ClientIsSelected flag, then rebinds the grid so that
     * no container shows as selected.
     */
    private void resetAvailableContainerSelection() {
        mSelectedContainerMaster = null;
        if (mAvailableContainers == null) {
            return;
        }
        for (DataHelperFluidBalance.FluidIntakeContainer entity :
                mAvailableContainers) {
            entity.ClientIsSelected = false;
        }
        bindAvailableContainer();
    }

    /**
     * Clears IsSelected on every fluid type, then redraws the buttons in the unselected colour.
     */
    private void resetInputTypeSelection() {
        if (mFluidTypeMaster == null) {
            return;
        }
        for (DataHelperFluidBalance.FluidIntakeTypeMaster entity :
                mFluidTypeMaster) {
            entity.IsSelected = false;
        }
        displayInputType();
    }

    /**
     * Both a fluid type and a container are required. The scale is split with integer maths; for
     * example, a 250 ml container gives labels of 250, 187, 125 and 62 ml. The progress is set to
     * 0 before the maximum.
     */
    private void showIntakeReadingPanel() {
        if (mSelectedContainerMaster == null || mSelectedFluidMaster == null) {
            return;
        }
        content_container.setVisibility(View.VISIBLE);
        chkDrinkRefused.setVisibility(View.VISIBLE);
        type_scroll_view.setVisibility(View.GONE);
        btnClear.setVisibility(View.VISIBLE);
        PermissionButtonHelper.displaySaveButton(btnSave);

        selected_fluidtype_textview.setText(CommonFunctions.convertToString(mSelectedFluidMaster.FluidTypeName));
        ContainerImageLoader.displayImage(mSelectedContainerMaster.ContainerImageURL, cup_imageview, ContainerImageLoadOptions);
        int max100perc = mSelectedContainerMaster.ContainerSizeInML;
        int max75perc = max100perc * 3 / 4;
        int max50perc = max100perc / 2;
        int max25perc = max100perc / 4;
        quantitytaken_seekbar.setProgress(0);
        quantitytaken_seekbar.setMax(max100perc); //sets max value for seekbar
        String unitStr = getString(R.string.unit_ml);
        lblScale100perc.setText(CommonFunctions.convertToString(max100perc) + " " + unitStr); //sets TextView TextField for quantityTaken scale.
        lblScale75perc.setText(CommonFunctions.convertToString(max75perc) + " " + unitStr);
        lblScale50perc.setText(CommonFunctions.convertToString(max50perc) + " " + unitStr);
        lblScale25perc.setText(CommonFunctions.convertToString(max25perc) + " " + unitStr);
        lblScale100perc.setTag(R.string.tag_data, max100perc);
        lblScale75perc.setTag(R.string.tag_data, max75perc);
        lblScale50perc.setTag(R.string.tag_data, max50perc);
        lblScale25perc.setTag(R.string.tag_data, max25perc);

        // A PEG feed type hides the intake method row and shows the feed fields. The refused
        // checkbox is made INVISIBLE rather than GONE, so it keeps its space.
        if (MasterLookupCode_PEGFEED.equalsIgnoreCase(mSelectedFluidMaster.MasterLookupCode)) {
            methodOfIntakeLayout.setVisibility(View.GONE);
            pegFeedingAdditionalLayout.setVisibility(View.VISIBLE);
            chkDrinkRefused.setVisibility(View.INVISIBLE);
        } else {
            methodOfIntakeLayout.setVisibility(View.VISIBLE);
            pegFeedingAdditionalLayout.setVisibility(View.GONE);
            chkDrinkRefused.setVisibility(View.VISIBLE);
        }

        applicationMethodSpinner.setAdapter(applicationMethodAdapter);
        applicationMethodSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes applicationMethodValues because the adapter titles were
                // built from that list in the same order.
                ApplicationMethodID = applicationMethodValues.get(position).MasterLookupID;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        rateOfFeed.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The rate is stored on every edit, so saveData sends the parsed value of whatever
                // text is in the field.
                RateOfFeed =   CommonUtils.convertDouble(rateOfFeed.getText().toString());
            }
        });
        startTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showTimePicker(v.getContext(), startTime, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picked time is read from the button's tag_calendar tag and stored in
                        // server form for the save.
                        StartTime = CommonUtils.converClienttoServer((Calendar) v.getTag(R.string.tag_calendar));
                    }
                });
            }
        });

        endTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showTimePicker(v.getContext(), endTime, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EndTime = CommonUtils.converClienttoServer((Calendar) v.getTag(R.string.tag_calendar));
                    }
                });
            }
        });

        timeRotated360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showTimePicker(v.getContext(), timeRotated360, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TimeRotated = CommonUtils.converClienttoServer((Calendar) v.getTag(R.string.tag_calendar));
                    }
                });
            }
        });
        // Prefills the PEG feed fields. The quantity is cast to int, so 250.7 becomes 250. Setting
        // the quantity text runs the watcher, which checks it against the container size and moves
        // the seek bar. The values are then copied into the fields, so a save sends them even if
        // the pickers are never used.
        if (pegFeedData != null) {
            for (MasterLookup entity :
                    applicationMethodValues) {
                if (pegFeedData.ApplicationMethodID == entity.MasterLookupID) {
                    applicationMethodSpinner.setSelection(applicationMethodValues.indexOf(entity));
                }
            }
            quantitytaken_edittext.setText(CommonUtils.convertString((int) pegFeedData.getUOMQty()));
            rateOfFeed.setText(CommonUtils.convertString(pegFeedData.RateOfHour));
            startTime.setText(CommonUtils.convertServertoClientTimeStr(pegFeedData.StartTime));
            endTime.setText(CommonUtils.convertServertoClientTimeStr(pegFeedData.EndTime));
            timeRotated360.setText(CommonUtils.convertServertoClientTimeStr(pegFeedData.TimeRotated));
            remarks_edit_text.setText(CommonUtils.convertString(pegFeedData.Remarks));

            ApplicationMethodID = pegFeedData.ApplicationMethodID;
            RateOfFeed = pegFeedData.RateOfHour;
            StartTime = pegFeedData.StartTime;
            EndTime = pegFeedData.EndTime;
            TimeRotated = pegFeedData.TimeRotated;
        }
    }

    /**
     * Fills the four summary readings: the target, the total since morning, the total for the last
     * 24 hours, and the last reading. Each reading is left empty when IntakeList is null.
     */
    private void updateTotalFluidIntake() {
        if (mData == null) {
            return;
        }

        // The first target entry is shown. A failure while formatting it falls back to "0 ml".
        if (mData.PatientDailyInTakeTarget != null && mData.PatientDailyInTakeTarget.size() > 0) {
            String dailyIntakeTarget = mData.PatientDailyInTakeTarget.get(0).DailyIntakeTarget;
            try {
                // Only the part before any "." is shown. For example, "1500.00" and "1500" both
                // become 1500 ml.
                int dotIndex = dailyIntakeTarget.indexOf(".");
                reading_target_text_view.setText(getString(R.string.value_unit_ml, dotIndex >= 0 ? dailyIntakeTarget.substring(0, dotIndex) : dailyIntakeTarget));
            } catch (Exception ex) {
                reading_target_text_view.setText("0 ml");
            }
        }

        //since morning
        if (mData.IntakeList != null) {
            // Only entries whose calendar date matches today count; both dates have their time
            // cleared first. For example, at 10:00 an entry from 08:00 today counts, but one from
            // 23:00 yesterday does not.
            Calendar today = Calendar.getInstance();
            CommonFunctions.clearTimePart(today);
            int totalSinceMorning = 0;
            for (SDMFluidBalance.DataContractFluidBalanceIntake intake :
                    mData.IntakeList) {
                Calendar intakeDate = CommonUtils.convertServerDateTimeStringToCalendar(intake.IntakeDateTime);
                CommonFunctions.clearTimePart(intakeDate);
                if (CommonFunctions.ifDateSame(today, intakeDate)) {
                    totalSinceMorning += intake.getTotalQuantityTakenInML();
                }
            }
            if (mPatientDailyIntakeTarget != null && mPatientDailyIntakeTarget.size() > 0) {
                // The "Since" label uses the target's DailyIntakeTime. mPatientDailyIntakeTarget
                // is set in onJSONResponse before initScreen runs, so it is available here.
                txtSinceMorning.setText("Since " + mPatientDailyIntakeTarget.get(0).DailyIntakeTime);
            }
            reading_sincemorning_text_view.setText(getString(R.string.value_unit_ml, CommonFunctions.convertToString(totalSinceMorning)));
        } else {
            reading_sincemorning_text_view.setText("");
        }

        //last 24 hours
        if (mData.IntakeList != null) {
            // The cut-off is exactly 24 hours before now. For example, at 10:00 an entry from
            // 11:00 yesterday counts here, but one from 09:00 yesterday does not.
            Calendar afterHours = Calendar.getInstance();
            afterHours.add(Calendar.HOUR_OF_DAY, -24);
            int total24Hours = 0;
            for (SDMFluidBalance.DataContractFluidBalanceIntake intake :
                    mData.IntakeList) {
                Calendar entityDate = CommonUtils.convertServerDateTimeStringToCalendar(intake.IntakeDateTime);
                if (entityDate.getTimeInMillis() >= afterHours.getTimeInMillis()) {
                    total24Hours += intake.getTotalQuantityTakenInML();
                }
            }
            reading_last_24hours_text_view.setText(getString(R.string.value_unit_ml, CommonFunctions.convertToString(total24Hours)));
        } else {
            reading_last_24hours_text_view.setText("");
        }

        //last reading
        if (mData.IntakeList != null && mData.IntakeList.size() > 0) {
            // The first entry of IntakeList is taken as the last reading. Its amount is shown
            // together with its time in the client format.
            int totalLastIntake;
            SDMFluidBalance.DataContractFluidBalanceIntake data = mData.IntakeList.get(0);
            totalLastIntake = data.getTotalQuantityTakenInML();
            String intakeDateTimeStr = CommonUtils.convertServerDateTimeStringToClientString(data.IntakeDateTime);
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(getString(R.string.value_unit_ml, CommonFunctions.convertToString(totalLastIntake)))
                    .append(" (")
                    .append(intakeDateTimeStr)
                    .append(")");

            reading_lastreading_text_view.setText(stringBuilder);
        } else {
            reading_lastreading_text_view.setText("");
        }
    }

    /**
     * Finds the chosen type in the master list. A missing ID leaves the selection null and the
     * panel closed.
     */
    private void handleFluidTypeChanged(int selectedFluidTypeId) {
        mSelectedFluidMaster = dataHelper.getFluidInputTypeMaster(mFluidTypeMaster, selectedFluidTypeId);
        if (mSelectedFluidMaster == null) {
            return;
        }
        showIntakeReadingPanel();
    }

    /**
     * Asks for a free-text fluid name. Blank input is ignored. Otherwise the name replaces
     * FluidTypeName on the tapped item, the selected-type label is updated, and the type buttons
     * are redrawn with it.
     */
    private void handleOtherSelected(final DataHelperFluidBalance.FluidIntakeTypeMaster dataItem) {
        if (dataItem == null) {
            return;
        }

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

        // inflate alert dialog
        LayoutInflater li = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View promptsView = li.inflate(R.layout.dialog_simpleentry_request, null);
        final EditText entry = (EditText) promptsView.findViewById(R.id.entry);
        alertDialogBuilder.setView(promptsView);
        alertDialogBuilder.setTitle("Fluid Intake");
        alertDialogBuilder.setMessage(getString(R.string.fluid_type));
        alertDialogBuilder.setPositiveButton(getString(R.string.option_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                String value = CommonFunctions.getEditTextValue(entry);
                if (CommonFunctions.isNullOrEmptyOrWhiteSpace(value)) {
                    return;
                }
                dataItem.FluidTypeName = value;
                selected_fluidtype_textview.setText(CommonFunctions.convertToString(dataItem.FluidTypeName));
                displayInputType();
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();

        // show it
        alertDialog.show();
    }

    /**
     * Disables the quantity inputs and the intake method spinner, including the spinner's selected
     * row view. It also clears the readings and the remarks, so anything added before refusing is
     * discarded.
     */
    public void disableView() {
        quantitytaken_edittext.setEnabled(false);
        quantitytaken_seekbar.setEnabled(false);
        View selectedView = methodofintake_spinner.getSelectedView();
        if (selectedView != null)
            selectedView.setEnabled(false);
        methodofintake_spinner.setEnabled(false);
        clearIntake();
    }

    /**
     * Enables the quantity inputs and the spinner again. Readings cleared by disableView are not
     * restored.
     */
    public void enableViews() {
        quantitytaken_edittext.setEnabled(true);
        quantitytaken_seekbar.setEnabled(true);
        methodofintake_spinner.setEnabled(true);
    }

    /**
     * Called by the readings grid adapter. The iterator removes every reading with the given ID
     * without breaking the loop. An ID of 0 is ignored, because real IDs start at 1. The total and
     * the grid are refreshed after removal.
     */
    @Override
    public void deleteFluidIntakeItem(int clientRecordID) {
        if (mIntakeReadings == null || clientRecordID == 0) {
            return;
        }
        for (Iterator<DataHelperFluidBalance.FluidIntakeReading> iterator = mIntakeReadings.iterator(); iterator.hasNext(); ) {
            DataHelperFluidBalance.FluidIntakeReading value = iterator.next();
            if (value.ClientRecordID == clientRecordID) {
                iterator.remove();
            }
        }
        displayTotalTaken();
    }
//endregion
//region Date Time Picker

    String ACTION_TAKENDATETIME = "ACTION_TAKENDATETIME";
    /**
     * Starts at the time the fragment was created. It is replaced by each result from the picker
     * and converted for the server in saveData.
     */
    Calendar calTakenDateTime = Calendar.getInstance();
    EditText takendatetime_edit_text;
    TextView takendayname_text_view;
    ImageView takendatetime_image_view;

    /**
     * The picker's listener is a static field, so it is pointed at this fragment before the dialog
     * opens. Nothing opens while the drink is marked as refused.
     */
    View.OnClickListener onTakenDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            DateTimePicker1DialogFragment._listener = FluidIntakeFragment.this;
            if (!chkDrinkRefused.isChecked())
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), "", ACTION_TAKENDATETIME, getString(R.string.dateandtime_taken), calTakenDateTime, true, true);
        }
    };

    /**
     * Only the taken-time action is handled. The picked calendar replaces the stored one, and the
     * date and day name are updated in the user's format.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar resultCalendar, String actionID) {
        if (actionID.equalsIgnoreCase(ACTION_TAKENDATETIME)) {
            calTakenDateTime = resultCalendar;
            takendatetime_edit_text.setText(CommonUtils.getFormattedDate(resultCalendar, CommonFunctions.getUserDateTimeFormat()));
            takendayname_text_view.setText(CommonUtils.getDayName(resultCalendar));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String actionID) {

    }

    /**
     * Marks only the container whose ID matches. If none matches, every flag is cleared but the
     * previous selection is kept. The grid is rebound, the panel opens if a fluid type is also
     * chosen, and isBackable becomes true.
     */
    @Override
    public void FluidIntakeContainerSelected(int selectedContainerID) {
        if (mAvailableContainers == null) {
            return;
        }
        for (DataHelperFluidBalance.FluidIntakeContainer entity :
                mAvailableContainers) {
            if (entity.ContainerID == selectedContainerID) {
                mSelectedContainerMaster = entity;
                entity.ClientIsSelected = true;
            } else {
                entity.ClientIsSelected = false;
            }
        }
        bindAvailableContainer();
        showIntakeReadingPanel();
        isBackable = true;
    }
//endregion
//region Webservice


    @Override
    public void onCSpinnerActivated(CSpinner cSpinner) {
        // Only the intake method spinner is handled; it gets fresh items from mData each time it
        // is opened.
        if (cSpinner == methodofintake_spinner) {
            bindIntakeMethod();

        }
    }

    @Override
    public void onJSONParse(int requestID, Response response) {

    }

    /**
     * Replies that arrive after the fragment is detached are ignored. An invalid response stops
     * here once the progress indicator is hidden. Request ID 303 loads the template and redraws
     * the screen. For 308, a Result above 0 drops the PEG prefill, reloads with progress and
     * clears the entry.
     */
    @Override
    public void onJSONResponse(ResponseStatus responsestatus, String parsethis, int requestID) {
        if (this.isAdded() == false)
            return;
        hideProgressIndicator();
        if (false == WSHBase.isResponseValid(responsestatus, parsethis))
            return;
        if (requestID == 303) {
            SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate parser = new Gson().fromJson(parsethis, SDMFluidBalance.SDMFluidBalanceGet.ParserGetTemplate.class);
            if (parser != null && parser.Result != null) {
                mData = parser.Result;
                mPatientDailyIntakeTarget = mData.PatientDailyInTakeTarget;
                initScreen();
                bindFrameWorkLayout(mData.FoodConsistency, mData.FoodFrameworkId, mData.DrinkConsistency, mData.DrinkFrameworkId);
            }
        } else if (requestID == 308) {
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong parser = gson.fromJson(parsethis, ResponseModel.SaveRecordReturnsLong.class);
            if (parser.Result > 0) {
                pegFeedData = null;
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                loadData(true);
                clearIntake();
            }
        }
    }

    /**
     * Reloads the fluid balance data with a progress indicator. The result is handled in
     * onJSONResponse.
     */
    public void refreshMenuClicked() {
        loadData(true);
    }


    /**
     * A failed request only hides the progress indicator. The entry on screen is left as it was,
     * so the user can try again.
     */
    @Override
    public void onJSONError(ResponseStatus responsestatus, int requestID, MobiException ex) {
        if (this.isAdded() == false)
            return;
        hideProgressIndicator();
    }

    /**
     * Web service helper for the fluid balance load, shared through its singleton accessor.
     */
    WSHFluidBalance mwshFluidBalance = WSHFluidBalance.getInstance();
    ArrayList<SDMFluidBalance.DataContractPatientDailyIntakeTarget> mPatientDailyIntakeTarget;
    private DataHelperFluidBalance.FluidIntakeTypeMaster mSelectedFluidMaster;

    /**
     * Shows the consistency texts and makes the right-hand area open the food and drink info
     * dialog. Framework IDs above 0 are looked up in the local master table to show "name
     * (rating)" and a colour. Color.parseColor expects a colour string such as "#RRGGBB".
     */
    void bindFrameWorkLayout(final String FoodConsistency, final int FoodFrameworkId, final String DrinkConsistency, final int DrinkFrameworkId) {
        foodConsistency.setText(CommonUtils.convertString(FoodConsistency));
        drinkConsistency.setText(CommonUtils.convertString(DrinkConsistency));
        rightLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUIFunctions.showFoodAndDrinkInfoDialog(getContext(), FoodConsistency, DrinkConsistency, FoodFrameworkId, DrinkFrameworkId);
            }
        });
        MasterLookupSQLiteHelper masterLookupSQLiteHelper = new MasterLookupSQLiteHelper(getActivity());
        if (FoodFrameworkId > 0) {
            MasterLookup entityMasterLookup = masterLookupSQLiteHelper.getSelectedFoodFrameWork(FoodFrameworkId);
            if (entityMasterLookup != null) {
                String checkFoodFrame = CommonUtils.convertString(entityMasterLookup.getMasterLookupName()) + " (" + entityMasterLookup.Rating + ") ";
                foodFrameWork.setText(checkFoodFrame);
                foodColor.setBackgroundColor(Color.parseColor(entityMasterLookup.ColorCode));
            }
        }
        if (DrinkFrameworkId > 0) {
            MasterLookup entityMasterLookup = masterLookupSQLiteHelper.getSelectedDrinkFrameWork(DrinkFrameworkId);
            if (entityMasterLookup != null) {
                String checkDrinkFrame = CommonUtils.convertString(entityMasterLookup.getMasterLookupName()) + " (" + entityMasterLookup.Rating + ") ";
                drinkFrameWork.setText(checkDrinkFrame);
                drinkColor.setBackgroundColor(Color.parseColor(entityMasterLookup.ColorCode));
            }
        }
    }

    /**
     * Checked state of each user in the supporter dialog. The dialog writes to it directly, so a
     * toggle is kept even if the dialog is then cancelled; the label only changes on "Select".
     */
    boolean[] checkedNames;
    String selectedNextReviewByUserIDs;
    String selectedNextReviewByUserNames;

    /**
     * Rebuilds the user arrays from userList and resets the selection. The incoming ID list is
     * split on ";", so "12;40" checks the users with IDs 12 and 40 and then updates the selected
     * IDs and names.
     */
    void bindNextReviewBy(String NextReviewUserIDs) {
        if (userList == null || userList.size() == 0)
            return;
        selectedNextReviewByUserIDs = "";
        selectedNextReviewByUserNames = "";

        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];

        for (int i = 0; i < userList.size() ; i++) {
            String userIDString = userList.get(i).getMapUser().get("UserID");
            String userdisplayId = userList.get(i).getMapUser().get("UserDisplayName");
            userIds[i] = CommonUtils.convertInteger(userIDString);
            displayNames[i] = ""+userdisplayId;
            checkedNames[i] = false;
        }

        if (!Strings.isEmptyOrWhitespace(NextReviewUserIDs)) {
            String[] nextReviewUserIDs = null;
            try {
                nextReviewUserIDs = NextReviewUserIDs.split(";");
                for (int i = 0; i < userIds.length ; i++) {
                    for (String idStr : nextReviewUserIDs) {
                        int id = CommonUtils.convertInteger(idStr);
                        if (id == userIds[i]) {
                            checkedNames[i] = true;
                        }
                    }
                }
                bindSelectedNextReviewUsers();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }
        supportedBy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                // The dialog changes checkedNames in place, so reopening it shows the last toggled
                // state.
                builder.setMultiChoiceItems(displayNames, checkedNames, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checkedNames[which] = isChecked;
                    }
                });

                builder.setCancelable(true);
                builder.setPositiveButton("Select", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        bindSelectedNextReviewUsers();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        displayNextReviewByNames();
    }

    /**
     * Joins the checked users in index order. For example, IDs 12 and 40 build "12,40," and names
     * A and C build "A, C, ". Each joined string is then passed to CommonUtils.removeLastString
     * with its separator. With nothing checked, both values become empty.
     */
    public void bindSelectedNextReviewUsers() {
        StringBuilder sbSelectedIDs = new StringBuilder();
        StringBuilder sbSelectedNames = new StringBuilder();
        for (int index = 0; index < checkedNames.length; index++) {
            if (checkedNames[index]) {
                sbSelectedIDs.append(userIds[index]).append(",");
                sbSelectedNames.append(displayNames[index]).append(", ");
            }
        }
        if (sbSelectedIDs.length() > 0) {
            selectedNextReviewByUserIDs = CommonUtils.removeLastString(sbSelectedIDs.toString(), ",");
            selectedNextReviewByUserNames = CommonUtils.removeLastString(sbSelectedNames.toString(), ", ");
        } else {
            selectedNextReviewByUserIDs = "";
            selectedNextReviewByUserNames = "";
        }
        displayNextReviewByNames();
    }

    /**
     * Shows "Select" when no names are stored. Otherwise the supporter label shows the stored
     * names passed through CommonUtils.removeLastString.
     */
    public void displayNextReviewByNames() {
        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                supportedBy.setText("Select");
            } else {
                supportedBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ", "));
                supportedBy.setText(CommonUtils.removeLastString(selectedNextReviewByUserNames, ","));
            }
        } catch (Exception ex) {
            Log.d("TAG", ex.getMessage(), ex);
        }
    }

}
