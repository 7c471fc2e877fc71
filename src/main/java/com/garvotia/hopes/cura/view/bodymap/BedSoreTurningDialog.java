/*
 * Shows a modal form for one resident's turning schedule. The form holds a first and a last time,
 * a repeat mode (a count of turns or a step in hours), remarks, and up to 24 generated turn times
 * that can each be retimed or switched off. When the dialog is built it binds every view, fills
 * default times, then requests the saved schedule with code 107; the reply resets the mode fields
 * and the rows from the server data. Changing the mode, the number, or the first or last time
 * recomputes the times through one of the two calculators and bindScreenData. Save gathers the
 * visible rows and sends them with the mode and range as request 106.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.RequestRecordReturnsBoolean;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

/**
 * Acts as its own callback target for the web service replies and for both picker dialogs. Picker
 * results are routed by tag string or by the last clicked field. Web service replies are routed by
 * request code: 106 for save and 107 for load.
 */
public class BedSoreTurningDialog extends DialogFragment implements JSONWebServiceInterface, NumberPickerDialogFragment1.NumberPickerDialog1Listener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener{
    public static final String TAG = "BedSoreTurningDialog";
    /**
     * Holds the same string as TAG. The number pickers are opened with this field and the time
     * pickers with TAG, so both carry the same value.
     */
    private final String Tag = TAG;

    /**
     * Spinner shown while a request is in flight. showProgress and hideProgress keep at most one
     * referenced here and reset it to null after dismissing it.
     */
    Dialog progressDialog;


    /**
     * Passed to the number picker as its tag string: 1 for the count of turns and 2 for the hourly
     * step. onNumberPicker1SetAction does not read the tag; it goes by currentSelectedEditText
     * instead.
     */
    private final int NUMBERSELECTION_FREQUENCY = 1;
    private final int NUMBERSELECTION_FREQUENCYHOURLY = 2;

    /**
     * Tags for the 24 row time pickers. onDateTimePicker1SetAction matches them with
     * equalsIgnoreCase, which compares whole strings, so TIME1 never catches a reply meant for
     * TIME10 or TIME11.
     */
    private final String TIMEPICKER_TIME1 = "TIME1";
    private final String TIMEPICKER_TIME2 = "TIME2";
    private final String TIMEPICKER_TIME3 = "TIME3";
    private final String TIMEPICKER_TIME4 = "TIME4";
    private final String TIMEPICKER_TIME5 = "TIME5";
    private final String TIMEPICKER_TIME6 = "TIME6";
    private final String TIMEPICKER_TIME7 = "TIME7";
    private final String TIMEPICKER_TIME8 = "TIME8";
    private final String TIMEPICKER_TIME9 = "TIME9";
    private final String TIMEPICKER_TIME10 = "TIME10";
    private final String TIMEPICKER_TIME11 = "TIME11";
    private final String TIMEPICKER_TIME12 = "TIME12";
    private final String TIMEPICKER_TIME13 = "TIME13";
    private final String TIMEPICKER_TIME14 = "TIME14";
    private final String TIMEPICKER_TIME15 = "TIME15";
    private final String TIMEPICKER_TIME16 = "TIME16";
    private final String TIMEPICKER_TIME17 = "TIME17";
    private final String TIMEPICKER_TIME18 = "TIME18";
    private final String TIMEPICKER_TIME19 = "TIME19";
    private final String TIMEPICKER_TIME20 = "TIME20";
    private final String TIMEPICKER_TIME21 = "TIME21";
    private final String TIMEPICKER_TIME22 = "TIME22";
    private final String TIMEPICKER_TIME23 = "TIME23";
    private final String TIMEPICKER_TIME24 = "TIME24";

    /**
     * Tags for the first and last time pickers. Unlike the row tags, their replies trigger a full
     * recompute of every row time.
     */
    private final String TIMEPICKER_TIMESTART = "TIMESTART";
    private final String TIMEPICKER_TIMEEND = "TIMEEND";
    /**
     * Starts false and is raised only by handlePermission. While it stays false the save button is
     * made invisible, so the form can be viewed and changed but not sent.
     */
    boolean CanAdd = false;

    /**
     * The number field whose picker is open. The two click listeners write it, and
     * onNumberPicker1SetAction reads it to decide which field receives the picked value.
     */
    EditText currentSelectedEditText;


    /**
     * Read from the fragment arguments in onCreateDialog. It is sent with both the load and the
     * save request and is placed in the profile used to cache the loaded reply.
     */
    private String residentRefNo;

    /**
     * Row containers 1 to 24. Row N is made of rlDurationN, imgTimeSelectionN, txtTimeN,
     * chkTimeNEnable and calTurningTimeN. The visibility of rlDurationN is the only test saveData
     * uses to decide whether row N is sent.
     */
    LinearLayout rlDuration1;
    LinearLayout rlDuration2;
    LinearLayout rlDuration3;
    LinearLayout rlDuration4;
    LinearLayout rlDuration5;
    LinearLayout rlDuration6;
    LinearLayout rlDuration7;
    LinearLayout rlDuration8;
    LinearLayout rlDuration9;
    LinearLayout rlDuration10;
    LinearLayout rlDuration11;
    LinearLayout rlDuration12;
    LinearLayout rlDuration13;
    LinearLayout rlDuration14;
    LinearLayout rlDuration15;
    LinearLayout rlDuration16;
    LinearLayout rlDuration17;
    LinearLayout rlDuration18;
    LinearLayout rlDuration19;
    LinearLayout rlDuration20;
    LinearLayout rlDuration21;
    LinearLayout rlDuration22;
    LinearLayout rlDuration23;
    LinearLayout rlDuration24;


    LinearLayout rlDurations;
    /**
     * The two mode buttons are kept mutually exclusive by hand in
     * listenerFrequencySelectionChanged, which unchecks the other button whenever one is clicked
     * while checked.
     */
    RadioButton rdoRepeatFrequency;
    RadioButton rdoRepeatHourly;

    /**
     * Clock icons, one per row. attachTimePicker gives each a handler that opens a time picker on
     * that row's calendar.
     */
    ImageView imgTimeSelection1;
    ImageView imgTimeSelection2;
    ImageView imgTimeSelection3;
    ImageView imgTimeSelection4;
    ImageView imgTimeSelection5;
    ImageView imgTimeSelection6;
    ImageView imgTimeSelection7;
    ImageView imgTimeSelection8;
    ImageView imgTimeSelection9;
    ImageView imgTimeSelection10;
    ImageView imgTimeSelection11;
    ImageView imgTimeSelection12;
    ImageView imgTimeSelection13;
    ImageView imgTimeSelection14;
    ImageView imgTimeSelection15;
    ImageView imgTimeSelection16;
    ImageView imgTimeSelection17;
    ImageView imgTimeSelection18;
    ImageView imgTimeSelection19;
    ImageView imgTimeSelection20;
    ImageView imgTimeSelection21;
    ImageView imgTimeSelection22;
    ImageView imgTimeSelection23;
    ImageView imgTimeSelection24;

    /**
     * Icons that open the pickers for the first and last turn of the range.
     */
    ImageView imgStartTime;
    ImageView imgEndTime;



    /**
     * Labels that show each row's time in the user's time format. setTime rewrites all 24 from the
     * calendars, including rows that are hidden.
     */
    TextView txtTime1;
    TextView txtTime2;
    TextView txtTime3;
    TextView txtTime4;
    TextView txtTime5;
    TextView txtTime6;
    TextView txtTime7;
    TextView txtTime8;
    TextView txtTime9;
    TextView txtTime10;
    TextView txtTime11;
    TextView txtTime12;
    TextView txtTime13;
    TextView txtTime14;
    TextView txtTime15;
    TextView txtTime16;
    TextView txtTime17;
    TextView txtTime18;
    TextView txtTime19;
    TextView txtTime20;
    TextView txtTime21;
    TextView txtTime22;
    TextView txtTime23;
    TextView txtTime24;

    /**
     * Per-row switch, sent on save as IsEnabled 1 or 0. bindScreenData never changes these, and a
     * load only unchecks the rows the server marks 0.
     */
    CheckBox chkTime1Enable;
    CheckBox chkTime2Enable;
    CheckBox chkTime3Enable;
    CheckBox chkTime4Enable;
    CheckBox chkTime5Enable;
    CheckBox chkTime6Enable;
    CheckBox chkTime7Enable;
    CheckBox chkTime8Enable;
    CheckBox chkTime9Enable;
    CheckBox chkTime10Enable;
    CheckBox chkTime11Enable;
    CheckBox chkTime12Enable;
    CheckBox chkTime13Enable;
    CheckBox chkTime14Enable;
    CheckBox chkTime15Enable;
    CheckBox chkTime16Enable;
    CheckBox chkTime17Enable;
    CheckBox chkTime18Enable;
    CheckBox chkTime19Enable;
    CheckBox chkTime20Enable;
    CheckBox chkTime21Enable;
    CheckBox chkTime22Enable;
    CheckBox chkTime23Enable;
    CheckBox chkTime24Enable;

    TextView txtStartTime;
    TextView txtEndTime;

    /**
     * The two number fields are filled only through the number pickers and are enabled only for
     * the active mode. A disabled view does not deliver clicks, so only the active field opens its
     * picker.
     */
    EditText edtFrequency;
    EditText edtRemarks;

    EditText edtHourly;

    /**
     * Time of each row. bindScreenData replaces a row's calendar with a new instance for each
     * computed or loaded time, and a row picker reply replaces it with the picked calendar. Rows
     * past the current count keep their old values but stay hidden.
     */
    Calendar calTurningTime1;
    Calendar calTurningTime2;
    Calendar calTurningTime3;
    Calendar calTurningTime4;
    Calendar calTurningTime5;
    Calendar calTurningTime6;
    Calendar calTurningTime7;
    Calendar calTurningTime8;
    Calendar calTurningTime9;
    Calendar calTurningTime10;
    Calendar calTurningTime11;
    Calendar calTurningTime12;
    Calendar calTurningTime13;
    Calendar calTurningTime14;
    Calendar calTurningTime15;
    Calendar calTurningTime16;
    Calendar calTurningTime17;
    Calendar calTurningTime18;
    Calendar calTurningTime19;
    Calendar calTurningTime20;
    Calendar calTurningTime21;
    Calendar calTurningTime22;
    Calendar calTurningTime23;
    Calendar calTurningTime24;


    /**
     * Bounds of the schedule. Every recompute runs from calStartTime to a copy of calEndTime, and
     * on save both are sent as firstTurn and lastTurn.
     */
    Calendar calStartTime;
    Calendar calEndTime;


    /**
     * Packs the arguments into the fragment's Bundle so they survive when the system recreates the
     * fragment. onCreateDialog reads the reference number back under the key PatientReferenceNo,
     * so the two key strings must match.
     */
    public static BedSoreTurningDialog newInstance(String actionId, String residentReferenceNo) {
        BedSoreTurningDialog fragment = new BedSoreTurningDialog();
        Bundle args = new Bundle();
        args.putString("actionId", actionId);
        args.putString("PatientReferenceNo", residentReferenceNo);
        fragment.setArguments(args);

        return fragment;
    }


    /**
     * DialogFragment builds the dialog through onCreateDialog before this runs, so getDialog()
     * already returns it here. The window is told to keep the soft keyboard hidden when it
     * appears. The content itself comes from the AlertDialog, not from this view.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Checks the add right for the menu key TABL_R_BEDSORETURNING. It only ever raises CanAdd, so
     * a later call cannot take back a right granted earlier in the same instance.
     */
    void handlePermission() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_BEDSORETURNING")) {
            CanAdd = true;
        }
    }





    /**
     * Resizes the window each time the fragment resumes: full width, height of its content, and
     * anchored at the top centre rather than the default centred placement.
     */
    @Override
    public void onResume() {
        super.onResume();
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }





    /**
     * Builds the whole form in a fixed order. Arguments and permission come first, then every
     * findViewById. Next come initTime, disableFreqEditing, handleFieldEntryChange and setTime,
     * which read those view and calendar fields and would hit null references if run earlier. The
     * load request goes last, and its reply overwrites these defaults.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        residentRefNo = getArguments().getString("PatientReferenceNo");

        handlePermission();

        // Inflating through a Holo Light theme wrapper styles the form like the Holo Light
        // AlertDialog that hosts it. The null root means the layout's root parameters are applied
        // only when the dialog adds the view.
        final ContextThemeWrapper contextThemeWrapper = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light);
        LayoutInflater mInflater = (LayoutInflater) contextThemeWrapper .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View diaView = mInflater.inflate(R.layout.dialog_bedsoreturning, null);

        rlDurations = (LinearLayout)diaView.findViewById(R.id.rlDurations);
        rdoRepeatFrequency = (RadioButton) diaView.findViewById(R.id.rdoRepeatFrequency);
        rdoRepeatHourly = (RadioButton)diaView.findViewById(R.id.rdoRepeatHourly);


        rlDuration1 = (LinearLayout)diaView.findViewById(R.id.rlDuration1);
        rlDuration2 = (LinearLayout)diaView.findViewById(R.id.rlDuration2);
        rlDuration3 = (LinearLayout)diaView.findViewById(R.id.rlDuration3);
        rlDuration4 = (LinearLayout)diaView.findViewById(R.id.rlDuration4);
        rlDuration5 = (LinearLayout)diaView.findViewById(R.id.rlDuration5);
        rlDuration6 = (LinearLayout)diaView.findViewById(R.id.rlDuration6);
        rlDuration7 = (LinearLayout)diaView.findViewById(R.id.rlDuration7);
        rlDuration8 = (LinearLayout)diaView.findViewById(R.id.rlDuration8);
        rlDuration9 = (LinearLayout)diaView.findViewById(R.id.rlDuration9);
        rlDuration10 = (LinearLayout)diaView.findViewById(R.id.rlDuration10);
        rlDuration11 = (LinearLayout)diaView.findViewById(R.id.rlDuration11);
        rlDuration12 = (LinearLayout)diaView.findViewById(R.id.rlDuration12);
        rlDuration13 = (LinearLayout)diaView.findViewById(R.id.rlDuration13);
        rlDuration14 = (LinearLayout)diaView.findViewById(R.id.rlDuration14);
        rlDuration15 = (LinearLayout)diaView.findViewById(R.id.rlDuration15);
        rlDuration16 = (LinearLayout)diaView.findViewById(R.id.rlDuration16);
        rlDuration17 = (LinearLayout)diaView.findViewById(R.id.rlDuration17);
        rlDuration18 = (LinearLayout)diaView.findViewById(R.id.rlDuration18);
        rlDuration19 = (LinearLayout)diaView.findViewById(R.id.rlDuration19);
        rlDuration20 = (LinearLayout)diaView.findViewById(R.id.rlDuration20);
        rlDuration21 = (LinearLayout)diaView.findViewById(R.id.rlDuration21);
        rlDuration22 = (LinearLayout)diaView.findViewById(R.id.rlDuration22);
        rlDuration23 = (LinearLayout)diaView.findViewById(R.id.rlDuration23);
        rlDuration24 = (LinearLayout)diaView.findViewById(R.id.rlDuration24);




        imgTimeSelection1 = (ImageView) diaView.findViewById(R.id.imgTimeSelection1);
        imgTimeSelection2 = (ImageView) diaView.findViewById(R.id.imgTimeSelection2);
        imgTimeSelection3 = (ImageView) diaView.findViewById(R.id.imgTimeSelection3);
        imgTimeSelection4 = (ImageView)diaView.findViewById(R.id.imgTimeSelection4);
        imgTimeSelection5 = (ImageView)diaView.findViewById(R.id.imgTimeSelection5);
        imgTimeSelection6 = (ImageView)diaView.findViewById(R.id.imgTimeSelection6);
        imgTimeSelection7 = (ImageView)diaView.findViewById(R.id.imgTimeSelection7);
        imgTimeSelection8 = (ImageView)diaView.findViewById(R.id.imgTimeSelection8);
        imgTimeSelection9 = (ImageView)diaView.findViewById(R.id.imgTimeSelection9);
        imgTimeSelection10 = (ImageView)diaView.findViewById(R.id.imgTimeSelection10);
        imgTimeSelection11 = (ImageView)diaView.findViewById(R.id.imgTimeSelection11);
        imgTimeSelection12 = (ImageView)diaView.findViewById(R.id.imgTimeSelection12);
        imgTimeSelection13 = (ImageView)diaView.findViewById(R.id.imgTimeSelection13);
        imgTimeSelection14 = (ImageView)diaView.findViewById(R.id.imgTimeSelection14);
        imgTimeSelection15 = (ImageView)diaView.findViewById(R.id.imgTimeSelection15);
        imgTimeSelection16 = (ImageView)diaView.findViewById(R.id.imgTimeSelection16);
        imgTimeSelection17 = (ImageView)diaView.findViewById(R.id.imgTimeSelection17);
        imgTimeSelection18 = (ImageView)diaView.findViewById(R.id.imgTimeSelection18);
        imgTimeSelection19 = (ImageView)diaView.findViewById(R.id.imgTimeSelection19);
        imgTimeSelection20 = (ImageView)diaView.findViewById(R.id.imgTimeSelection20);
        imgTimeSelection21 = (ImageView)diaView.findViewById(R.id.imgTimeSelection21);
        imgTimeSelection22 = (ImageView)diaView.findViewById(R.id.imgTimeSelection22);
        imgTimeSelection23 = (ImageView)diaView.findViewById(R.id.imgTimeSelection23);
        imgTimeSelection24 = (ImageView)diaView.findViewById(R.id.imgTimeSelection24);





        imgStartTime = diaView.findViewById(R.id.imgStartTime);
        imgEndTime = diaView.findViewById(R.id.imgEndTime);


        txtTime1 = (TextView) diaView.findViewById(R.id.txtTime1);
        txtTime2 = (TextView)diaView.findViewById(R.id.txtTime2);
        txtTime3 = (TextView)diaView.findViewById(R.id.txtTime3);
        txtTime4 = (TextView)diaView.findViewById(R.id.txtTime4);
        txtTime5 = (TextView)diaView.findViewById(R.id.txtTime5);
        txtTime6 = (TextView)diaView.findViewById(R.id.txtTime6);
        txtTime7 = (TextView)diaView.findViewById(R.id.txtTime7);
        txtTime8 = (TextView)diaView.findViewById(R.id.txtTime8);
        txtTime9 = (TextView)diaView.findViewById(R.id.txtTime9);
        txtTime10 = (TextView)diaView.findViewById(R.id.txtTime10);
        txtTime11 = (TextView)diaView.findViewById(R.id.txtTime11);
        txtTime12 = (TextView)diaView.findViewById(R.id.txtTime12);
        txtTime13 = (TextView)diaView.findViewById(R.id.txtTime13);
        txtTime14 = (TextView)diaView.findViewById(R.id.txtTime14);
        txtTime15 = (TextView)diaView.findViewById(R.id.txtTime15);
        txtTime16 = (TextView)diaView.findViewById(R.id.txtTime16);
        txtTime17 = (TextView)diaView.findViewById(R.id.txtTime17);
        txtTime18 = (TextView)diaView.findViewById(R.id.txtTime18);
        txtTime19 = (TextView)diaView.findViewById(R.id.txtTime19);
        txtTime20 = (TextView)diaView.findViewById(R.id.txtTime20);
        txtTime21 = (TextView)diaView.findViewById(R.id.txtTime21);
        txtTime22 = (TextView)diaView.findViewById(R.id.txtTime22);
        txtTime23 = (TextView)diaView.findViewById(R.id.txtTime23);
        txtTime24 = (TextView)diaView.findViewById(R.id.txtTime24);



        chkTime1Enable = (CheckBox) diaView.findViewById(R.id.chkTime1Enable);
        chkTime2Enable = (CheckBox) diaView.findViewById(R.id.chkTime2Enable);
        chkTime3Enable = (CheckBox) diaView.findViewById(R.id.chkTime3Enable);
        chkTime4Enable = (CheckBox)diaView.findViewById(R.id.chkTime4Enable);
        chkTime5Enable = (CheckBox)diaView.findViewById(R.id.chkTime5Enable);
        chkTime6Enable = (CheckBox)diaView.findViewById(R.id.chkTime6Enable);
        chkTime7Enable = (CheckBox)diaView.findViewById(R.id.chkTime7Enable);
        chkTime8Enable = (CheckBox)diaView.findViewById(R.id.chkTime8Enable);
        chkTime9Enable = (CheckBox)diaView.findViewById(R.id.chkTime9Enable);
        chkTime10Enable = (CheckBox)diaView.findViewById(R.id.chkTime10Enable);
        chkTime11Enable = (CheckBox)diaView.findViewById(R.id.chkTime11Enable);
        chkTime12Enable = (CheckBox)diaView.findViewById(R.id.chkTime12Enable);
        chkTime13Enable = (CheckBox)diaView.findViewById(R.id.chkTime13Enable);
        chkTime14Enable = (CheckBox)diaView.findViewById(R.id.chkTime14Enable);
        chkTime15Enable = (CheckBox)diaView.findViewById(R.id.chkTime15Enable);
        chkTime16Enable = (CheckBox)diaView.findViewById(R.id.chkTime16Enable);
        chkTime17Enable = (CheckBox)diaView.findViewById(R.id.chkTime17Enable);
        chkTime18Enable = (CheckBox)diaView.findViewById(R.id.chkTime18Enable);
        chkTime19Enable = (CheckBox)diaView.findViewById(R.id.chkTime19Enable);
        chkTime20Enable = (CheckBox)diaView.findViewById(R.id.chkTime20Enable);
        chkTime21Enable = (CheckBox)diaView.findViewById(R.id.chkTime21Enable);
        chkTime22Enable = (CheckBox)diaView.findViewById(R.id.chkTime22Enable);
        chkTime23Enable = (CheckBox)diaView.findViewById(R.id.chkTime23Enable);
        chkTime24Enable = (CheckBox)diaView.findViewById(R.id.chkTime24Enable);




        txtStartTime = (TextView)diaView.findViewById(R.id.txtStartTime);
        txtEndTime = (TextView) diaView.findViewById(R.id.txtEndTime);

        edtFrequency = (EditText)diaView.findViewById(R.id.edtFrequency);
        edtRemarks = (EditText)diaView.findViewById(R.id.edtRemarks);

        edtHourly = (EditText)diaView.findViewById(R.id.edtHourly);




        // The number fields open pickers on click instead of taking typed input. Both radio
        // buttons share one listener, which tells them apart by view id.
        edtFrequency.setOnClickListener(listnerFrequencySelect);
        edtHourly.setOnClickListener(listnerFrequencyHourlySelect);

        rdoRepeatFrequency.setOnClickListener(listenerFrequencySelectionChanged);
        rdoRepeatHourly.setOnClickListener(listenerFrequencySelectionChanged);

        // disableFreqEditing writes 0 into both number fields just before handleFieldEntryChange
        // reads them. Both calculators return an empty list for 0, so the first pass leaves every
        // row hidden. setTime then draws the default first and last labels.
        initTime();
        disableFreqEditing();
        handleFieldEntryChange();
        setTime();

        attachTimePicker();
        // Sent last because the reply writes straight into the views and calendars bound above.
        loadData(true);

        final Button btnSave = (Button) diaView.findViewById(R.id.btnPositive);
        final Button btnCancel = (Button) diaView.findViewById(R.id.btnNegative);



        // The save and cancel buttons belong to the inflated layout, not to the builder. Clicking
        // save therefore does not close the dialog; it stays open while request 106 runs and after
        // the success message.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle(getString(R.string.pressureulcerschedule));

        builder.setView(diaView).setCancelable(false);
        final AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveData();
            }
        });
        // INVISIBLE rather than GONE keeps the button's space in the layout while hiding it from
        // users without the add right.
        if (!CanAdd) {
            btnSave.setVisibility(View.INVISIBLE);
        }
        // Cancel dismisses without sending anything, so changes made in this dialog are not kept.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return dialog;
    }
    /**
     * Sets all 24 row calendars to the current moment as placeholders until bindScreenData or a
     * load replaces them. The default first and last turns come from the CommonFunctions
     * start-of-day and end-of-day helpers applied to today.
     */
    void initTime(){
        calTurningTime1 =  Calendar.getInstance();
        calTurningTime2 =  Calendar.getInstance();
        calTurningTime3 =  Calendar.getInstance();
        calTurningTime4 =  Calendar.getInstance();
        calTurningTime5 =  Calendar.getInstance();
        calTurningTime6 =  Calendar.getInstance();
        calTurningTime7 =  Calendar.getInstance();
        calTurningTime8 =  Calendar.getInstance();
        calTurningTime9 =  Calendar.getInstance();
        calTurningTime10 =  Calendar.getInstance();
        calTurningTime11 =  Calendar.getInstance();
        calTurningTime12 =  Calendar.getInstance();
        calTurningTime13 =  Calendar.getInstance();
        calTurningTime14 =  Calendar.getInstance();
        calTurningTime15 =  Calendar.getInstance();
        calTurningTime16 =  Calendar.getInstance();
        calTurningTime17 =  Calendar.getInstance();
        calTurningTime18 =  Calendar.getInstance();
        calTurningTime19 =  Calendar.getInstance();
        calTurningTime20 =  Calendar.getInstance();
        calTurningTime21 =  Calendar.getInstance();
        calTurningTime22 =  Calendar.getInstance();
        calTurningTime23 =  Calendar.getInstance();
        calTurningTime24 =  Calendar.getInstance();

        calStartTime =  CommonFunctions.getStartTimeOfDay(Calendar.getInstance());
        calEndTime =  CommonFunctions.getEndTimeOfDay(Calendar.getInstance());

    }
    /**
     * Redraws all 24 row labels plus the first and last labels from the current calendars. It
     * fetches the user's time format on every line, so a changed format shows on the next call.
     * Visibility is not touched, so hidden rows are formatted too.
     */
    void setTime(){

        txtTime1.setText(CommonUtils.getFormattedDate(calTurningTime1, CommonFunctions.getUserTimeFormat()));
        txtTime2.setText(CommonUtils.getFormattedDate(calTurningTime2, CommonFunctions.getUserTimeFormat()));
        txtTime3.setText(CommonUtils.getFormattedDate(calTurningTime3, CommonFunctions.getUserTimeFormat()));
        txtTime4.setText(CommonUtils.getFormattedDate(calTurningTime4, CommonFunctions.getUserTimeFormat()));
        txtTime5.setText(CommonUtils.getFormattedDate(calTurningTime5, CommonFunctions.getUserTimeFormat()));
        txtTime6.setText(CommonUtils.getFormattedDate(calTurningTime6, CommonFunctions.getUserTimeFormat()));
        txtTime7.setText(CommonUtils.getFormattedDate(calTurningTime7, CommonFunctions.getUserTimeFormat()));
        txtTime8.setText(CommonUtils.getFormattedDate(calTurningTime8, CommonFunctions.getUserTimeFormat()));
        txtTime9.setText(CommonUtils.getFormattedDate(calTurningTime9, CommonFunctions.getUserTimeFormat()));
        txtTime10.setText(CommonUtils.getFormattedDate(calTurningTime10, CommonFunctions.getUserTimeFormat()));

        txtTime11.setText(CommonUtils.getFormattedDate(calTurningTime11, CommonFunctions.getUserTimeFormat()));
        txtTime12.setText(CommonUtils.getFormattedDate(calTurningTime12, CommonFunctions.getUserTimeFormat()));
        txtTime13.setText(CommonUtils.getFormattedDate(calTurningTime13, CommonFunctions.getUserTimeFormat()));
        txtTime14.setText(CommonUtils.getFormattedDate(calTurningTime14, CommonFunctions.getUserTimeFormat()));
        txtTime15.setText(CommonUtils.getFormattedDate(calTurningTime15, CommonFunctions.getUserTimeFormat()));
        txtTime16.setText(CommonUtils.getFormattedDate(calTurningTime16, CommonFunctions.getUserTimeFormat()));
        txtTime17.setText(CommonUtils.getFormattedDate(calTurningTime17, CommonFunctions.getUserTimeFormat()));
        txtTime18.setText(CommonUtils.getFormattedDate(calTurningTime18, CommonFunctions.getUserTimeFormat()));
        txtTime19.setText(CommonUtils.getFormattedDate(calTurningTime19, CommonFunctions.getUserTimeFormat()));
        txtTime20.setText(CommonUtils.getFormattedDate(calTurningTime20, CommonFunctions.getUserTimeFormat()));

        txtTime21.setText(CommonUtils.getFormattedDate(calTurningTime21, CommonFunctions.getUserTimeFormat()));
        txtTime22.setText(CommonUtils.getFormattedDate(calTurningTime22, CommonFunctions.getUserTimeFormat()));
        txtTime23.setText(CommonUtils.getFormattedDate(calTurningTime23, CommonFunctions.getUserTimeFormat()));
        txtTime24.setText(CommonUtils.getFormattedDate(calTurningTime24, CommonFunctions.getUserTimeFormat()));

        txtStartTime.setText(CommonUtils.getFormattedDate(calStartTime , CommonFunctions.getUserTimeFormat()));
        txtEndTime.setText(CommonUtils.getFormattedDate(calEndTime , CommonFunctions.getUserTimeFormat()));


    }

    /**
     * Wires each clock icon to a time picker opened with TAG, a tag naming the row, the title Time
     * and that row's calendar. Each handler reads its calendar field at click time, so the picker
     * starts from whatever bindScreenData or an earlier pick last stored there.
     */
    void attachTimePicker(){
        imgTimeSelection1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME1, "Time",calTurningTime1);
            }
        });
        imgTimeSelection2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME2, "Time",calTurningTime2);
            }
        });
        imgTimeSelection3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME3, "Time",calTurningTime3);
            }
        });
        imgTimeSelection4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME4, "Time",calTurningTime4);
            }
        });
        imgTimeSelection5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME5, "Time",calTurningTime5);
            }
        });
        imgTimeSelection6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME6, "Time",calTurningTime6);
            }
        });
        imgTimeSelection7.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME7, "Time",calTurningTime7);
            }
        });
        imgTimeSelection8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME8, "Time",calTurningTime8);
            }
        });
        imgTimeSelection9.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME9, "Time",calTurningTime9);
            }
        });
        imgTimeSelection10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME10, "Time",calTurningTime10);
            }
        });

        imgTimeSelection11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME11, "Time",calTurningTime11);
            }
        });
        imgTimeSelection12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME12, "Time",calTurningTime12);
            }
        });
        imgTimeSelection13.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME13, "Time",calTurningTime13);
            }
        });
        imgTimeSelection14.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME14, "Time",calTurningTime14);
            }
        });
        imgTimeSelection15.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME15, "Time",calTurningTime15);
            }
        });
        imgTimeSelection16.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME16, "Time",calTurningTime16);
            }
        });
        imgTimeSelection17.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME17, "Time",calTurningTime17);
            }
        });
        imgTimeSelection18.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME18, "Time",calTurningTime18);
            }
        });
        imgTimeSelection19.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME19, "Time",calTurningTime19);
            }
        });
        imgTimeSelection20.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME20, "Time",calTurningTime20);
            }
        });

        imgTimeSelection21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME21, "Time",calTurningTime21);
            }
        });
        imgTimeSelection22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME22, "Time",calTurningTime22);
            }
        });
        imgTimeSelection23.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME23, "Time",calTurningTime23);
            }
        });
        imgTimeSelection24.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIME24, "Time",calTurningTime24);
            }
        });

        // The first and last pickers use the same call. Their replies re-run the calculation,
        // which rebuilds every row time.
        imgStartTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIMESTART, "Time",calStartTime);
            }
        });
        imgEndTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, TIMEPICKER_TIMEEND, "Time",calEndTime);
            }
        });

    }

    /**
     * Any click on a checked button resets both numbers to 0, enables only the chosen field and
     * recomputes. This includes a repeat click on the button that is already active. With a value
     * of 0 both calculators return no times, so all rows are hidden until a new number is picked.
     */
    View.OnClickListener listenerFrequencySelectionChanged = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == rdoRepeatFrequency.getId()) {
                if (rdoRepeatFrequency.isChecked()) {
                    disableFreqEditing();
                    edtFrequency.setEnabled(true);
                    rdoRepeatHourly.setChecked(false);
                    handleFieldEntryChange();
                }
            } else if (v.getId() == rdoRepeatHourly.getId()) {
                if (rdoRepeatHourly.isChecked()) {
                    disableFreqEditing();
                    edtHourly.setEnabled(true);
                    rdoRepeatFrequency.setChecked(false);
                    handleFieldEntryChange();
                }
            }
        }
    };


    //region---------frequency ---

    void disableFreqEditing(){
        // Puts 0 in both fields and disables both. Callers then enable the field of the active
        // mode, so only the chosen field stays clickable.
        edtFrequency.setText("0");
        edtHourly.setText("0");
        edtFrequency.setEnabled(false);
        edtHourly.setEnabled(false);
    }
    /**
     * Opens the count picker. The field is remembered in currentSelectedEditText so the reply
     * lands in it, and an empty field is offered as 0. The range 0 to 24 matches the 24 rows,
     * since each count asks for that many turns spread over the range.
     */
    View.OnClickListener listnerFrequencySelect = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            currentSelectedEditText = (EditText)view;
            int startValue = 0;
            int endValue = 24;
            String frequencyValue = CommonFunctions.getEditTextValue(currentSelectedEditText);
            if (frequencyValue.length() == 0) {
                frequencyValue = "0";
            }
            AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), Tag, Integer.toString(NUMBERSELECTION_FREQUENCY), "Frequency", frequencyValue, startValue, endValue, false);


        }
    };

    /**
     * Same flow for the hourly field, but the picker gets a fixed list of steps: 0 to 12 hours
     * plus 24. getAutoCalcTimeBasedOnHourlyRepeat turns a step of 24 into a single turn at the
     * first time.
     */
    View.OnClickListener listnerFrequencyHourlySelect = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            currentSelectedEditText = (EditText)view;
            String frequencyValue = CommonFunctions.getEditTextValue(currentSelectedEditText);
            if (frequencyValue.length() == 0) {
                frequencyValue = "0";
            }

            ArrayList<Integer> numbers = new ArrayList<>();
            numbers.add(0);
            numbers.add(1);
            numbers.add(2);
            numbers.add(3);
            numbers.add(4);
            numbers.add(5);
            numbers.add(6);
            numbers.add(7);
            numbers.add(8);
            numbers.add(9);
            numbers.add(10);
            numbers.add(11);
            numbers.add(12);
            numbers.add(24);
            AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), Tag, Integer.toString(NUMBERSELECTION_FREQUENCYHOURLY), "Hourly Repeat", frequencyValue, numbers);
        }
    };

    //endregion

    void handleFieldEntryChange(){
        // Recomputes the row times from the active mode and pushes them to the screen. Only the
        // end calendar is cloned before the call. The start calendar is passed as is, and both
        // calculators clone it before stepping, so neither bound moves. With neither button
        // checked the list stays empty and every row is hidden. Times picked by hand for single
        // rows are overwritten.
        int frequency = CommonFunctions.getEditTextIntValue(edtFrequency);
        int hourly = CommonFunctions.getEditTextIntValue(edtHourly);

        ArrayList<Long> arrValues = new ArrayList<Long>();

        if (rdoRepeatFrequency.isChecked()) {
            Calendar calEnd = (Calendar) calEndTime.clone();
            arrValues = getAutoCalcTimeBasedOnFrequency(frequency, calStartTime, calEnd);

        }
        else if (rdoRepeatHourly.isChecked()) {
            Calendar calEnd = (Calendar) calEndTime.clone();
            arrValues = getAutoCalcTimeBasedOnHourlyRepeat(hourly, calStartTime, calEnd);
        }

        bindScreenData(arrValues);

    }

    /**
     * Hides all 24 rows, then shows row i for the i-th value and stores that value as a new
     * calendar in calTurningTimei, so rows fill from the top in list order. A list of 3 values
     * shows rows 1 to 3; rows 4 to 24 stay hidden with stale calendars that saveData skips. A
     * value at position 25 or later matches no case and is dropped. Checkboxes are left as they
     * are.
     */
    void bindScreenData(ArrayList<Long> arrValues){
        rlDuration1.setVisibility(View.GONE);
        rlDuration2.setVisibility(View.GONE);
        rlDuration3.setVisibility(View.GONE);
        rlDuration4.setVisibility(View.GONE);
        rlDuration5.setVisibility(View.GONE);
        rlDuration6.setVisibility(View.GONE);
        rlDuration7.setVisibility(View.GONE);
        rlDuration8.setVisibility(View.GONE);
        rlDuration9.setVisibility(View.GONE);
        rlDuration10.setVisibility(View.GONE);

        rlDuration11.setVisibility(View.GONE);
        rlDuration12.setVisibility(View.GONE);
        rlDuration13.setVisibility(View.GONE);
        rlDuration14.setVisibility(View.GONE);
        rlDuration15.setVisibility(View.GONE);
        rlDuration16.setVisibility(View.GONE);
        rlDuration17.setVisibility(View.GONE);
        rlDuration18.setVisibility(View.GONE);
        rlDuration19.setVisibility(View.GONE);
        rlDuration20.setVisibility(View.GONE);

        rlDuration21.setVisibility(View.GONE);
        rlDuration22.setVisibility(View.GONE);
        rlDuration23.setVisibility(View.GONE);
        rlDuration24.setVisibility(View.GONE);



        for (int i = 1; i <= arrValues.size(); i++) {
            // Loop index i counts rows from 1, so the value for row i sits at list position i - 1.
            long timetick =  (long) arrValues.toArray()[i - 1];
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(timetick);

            switch (i) {
                case 1:
                    calTurningTime1 = cal;
                    rlDuration1.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    calTurningTime2 = cal;
                    rlDuration2.setVisibility(View.VISIBLE);
                    break;
                case 3:
                    calTurningTime3 = cal;
                    rlDuration3.setVisibility(View.VISIBLE);
                    break;
                case 4:
                    calTurningTime4 = cal;
                    rlDuration4.setVisibility(View.VISIBLE);
                    break;
                case 5:
                    calTurningTime5 = cal;
                    rlDuration5.setVisibility(View.VISIBLE);
                    break;
                case 6:
                    calTurningTime6 = cal;
                    rlDuration6.setVisibility(View.VISIBLE);
                    break;
                case 7:
                    calTurningTime7 = cal;
                    rlDuration7.setVisibility(View.VISIBLE);
                    break;
                case 8:
                    calTurningTime8 = cal;
                    rlDuration8.setVisibility(View.VISIBLE);
                    break;
                case 9:
                    calTurningTime9 = cal;
                    rlDuration9.setVisibility(View.VISIBLE);
                    break;
                case 10:
                    calTurningTime10 = cal;
                    rlDuration10.setVisibility(View.VISIBLE);
                    break;
                case 11:
                    calTurningTime11 = cal;
                    rlDuration11.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    calTurningTime12 = cal;
                    rlDuration12.setVisibility(View.VISIBLE);
                    break;
                case 13:
                    calTurningTime13 = cal;
                    rlDuration13.setVisibility(View.VISIBLE);
                    break;
                case 14:
                    calTurningTime14 = cal;
                    rlDuration14.setVisibility(View.VISIBLE);
                    break;
                case 15:
                    calTurningTime15 = cal;
                    rlDuration15.setVisibility(View.VISIBLE);
                    break;
                case 16:
                    calTurningTime16 = cal;
                    rlDuration16.setVisibility(View.VISIBLE);
                    break;
                case 17:
                    calTurningTime17 = cal;
                    rlDuration17.setVisibility(View.VISIBLE);
                    break;
                case 18:
                    calTurningTime18 = cal;
                    rlDuration18.setVisibility(View.VISIBLE);
                    break;
                case 19:
                    calTurningTime19 = cal;
                    rlDuration19.setVisibility(View.VISIBLE);
                    break;
                case 20:
                    calTurningTime20 = cal;
                    rlDuration20.setVisibility(View.VISIBLE);
                    break;
                case 21:
                    calTurningTime21 = cal;
                    rlDuration21.setVisibility(View.VISIBLE);
                    break;
                case 22:
                    calTurningTime22 = cal;
                    rlDuration22.setVisibility(View.VISIBLE);
                    break;
                case 23:
                    calTurningTime23 = cal;
                    rlDuration23.setVisibility(View.VISIBLE);
                    break;
                case 24:
                    calTurningTime24 = cal;
                    rlDuration24.setVisibility(View.VISIBLE);
                    break;
            }

        }
        // Labels are refreshed after the loop so the new calendars show. Hidden rows are redrawn
        // too but remain invisible.
        setTime();

    }



    //region------------API call --------------------

    void loadData(boolean showError) {

        // Shows the spinner and asks for the saved schedule of residentRefNo under request code
        // 107. The reply reaches onJSONResponse, or onJSONError, which only closes the spinner.
        // showError is passed through to the web service call unchanged.
        showProgress();
        RequestBedSoreTurning.GetBedSoreTurning getBedSoreTurning = new RequestBedSoreTurning.GetBedSoreTurning(getActivity());
        getBedSoreTurning.residentRefNo = residentRefNo;

        JSONWebService.doGetBedSoreTurningRecord(107, this, getBedSoreTurning, showError);

    }


    /**
     * Collects the form into one update request. Both number fields are sent whatever mode is
     * active.
     */
    void saveData(){

        int frequency = CommonFunctions.getEditTextIntValue(edtFrequency);
        int hourly = CommonFunctions.getEditTextIntValue(edtHourly);

        boolean FreqMode = rdoRepeatFrequency.isChecked();
        boolean HourMode = rdoRepeatHourly.isChecked();

        // Mode flags are 1 or 0 from the radio buttons, so with neither button checked both flags
        // are 0.
        int frequencyMode = FreqMode? 1:0;
        int hourlyMode = HourMode? 1:0;

        String remarks = CommonFunctions.getEditTextValue(edtRemarks);

        // Rows are taken in order 1 to 24, skipping hidden ones, and bindScreenData only ever
        // shows rows from the top. Each entry holds its time converted for the server and
        // IsEnabled 1 or 0 from its checkbox. For example, with rows 1 to 3 visible and row 2
        // unchecked, three entries are sent with IsEnabled 1, 0, 1.
        ArrayList<RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper> details = new ArrayList<>();
        if(rlDuration1.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime1);
            detail.IsEnabled = (chkTime1Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration2.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime2);
            detail.IsEnabled = (chkTime2Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration3.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime3);
            detail.IsEnabled = (chkTime3Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration4.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime4);
            detail.IsEnabled = (chkTime4Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration5.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime5);
            detail.IsEnabled = (chkTime5Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration6.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime6);
            detail.IsEnabled = (chkTime6Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration7.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime7);
            detail.IsEnabled = (chkTime7Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration8.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime8);
            detail.IsEnabled = (chkTime8Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration9.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime9);
            detail.IsEnabled = (chkTime9Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration10.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime10);
            detail.IsEnabled = (chkTime10Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }

        if(rlDuration11.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime11);
            detail.IsEnabled = (chkTime11Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration12.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime12);
            detail.IsEnabled = (chkTime12Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration13.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime13);
            detail.IsEnabled = (chkTime13Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration14.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime14);
            detail.IsEnabled = (chkTime14Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration15.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime15);
            detail.IsEnabled = (chkTime15Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration16.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime16);
            detail.IsEnabled = (chkTime16Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration17.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime17);
            detail.IsEnabled = (chkTime17Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration18.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime18);
            detail.IsEnabled = (chkTime18Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration19.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime19);
            detail.IsEnabled = (chkTime19Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration20.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime20);
            detail.IsEnabled = (chkTime20Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration21.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime21);
            detail.IsEnabled = (chkTime21Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration22.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime22);
            detail.IsEnabled = (chkTime22Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration23.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime23);
            detail.IsEnabled = (chkTime23Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }
        if(rlDuration24.getVisibility() ==View.VISIBLE ) {
            RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper detail = new RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper();
            detail.Time =
                    CommonUtils.converClienttoServer(calTurningTime24);
            detail.IsEnabled = (chkTime24Enable.isChecked() ? 1 : 0);
            details.add(detail);
        }



        // The first and last turns go through the same client-to-server conversion as the row
        // times.
        String firstTime= CommonUtils.converClienttoServer(calStartTime);
        String lastTime = CommonUtils.converClienttoServer(calEndTime);

        RequestBedSoreTurning.UpdateBedSoreTurning updateBedSoreTurning = new RequestBedSoreTurning.UpdateBedSoreTurning(getActivity());
        updateBedSoreTurning.isRepeatModeFrequency = frequencyMode;
        updateBedSoreTurning.isRepeatModeHourly = hourlyMode;
        updateBedSoreTurning.frequency = frequency;
        updateBedSoreTurning.repeatHour = hourly;
        updateBedSoreTurning. remarks = remarks;
        updateBedSoreTurning.residentRefNo = residentRefNo;
        updateBedSoreTurning.firstTurn = firstTime;
        updateBedSoreTurning.lastTurn = lastTime;
        Gson gson = new Gson();


        // The detail rows travel as one JSON string field inside the request rather than as a
        // nested object.
        updateBedSoreTurning.detailList = gson.toJson(details);


        // Request code 106 is the one onJSONResponse treats as the save reply.
        showProgress();
        JSONWebService.doUpdateBedSoreTurningRecord(106, this, updateBedSoreTurning);


    }

    /**
     * Closes any spinner still open before opening a new one, so overlapping requests leave at
     * most one referenced spinner. The null check covers a helper call that returns no dialog.
     */
    void showProgress(){
        hideProgress();
        progressDialog =  CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
        if (progressDialog != null) {
            progressDialog.show();
        }
    }
    /**
     * Does nothing when no spinner is held. Clearing the field stops a later call from dismissing
     * the same dialog twice.
     */
    void hideProgress(){
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }




    //region--- Time Calculation Utility Methods ---

    ArrayList<Long> getAutoCalcTimeBasedOnFrequency(int frequency, Calendar calStartTime, Calendar calEndTime) {
        // Spreads a count of turns over the span from start to end. Counts 0, 1 and 2 are special
        // cases. From 3 up, the span is split into count minus 1 steps of whole seconds, and the
        // loop emits every step not past the end. Example: 08:00 to 20:00 is a span of 43200
        // seconds; a count of 4 gives a step of 43200 / 3 = 14400, so the times are 08:00, 12:00,
        // 16:00 and 20:00.
        ArrayList<Long> arrValues = new ArrayList<Long>();
        try {

            long totalTime = CommonFunctions.getTimeDifferenceInSecond(calStartTime, calEndTime);

            // An empty span yields no times, whatever the count.
            if (totalTime == 0) {
                return arrValues;
            }
            if (frequency == 0) {
                return arrValues;
            }
            else if (frequency == 1) {
                // A single turn is placed at the first time only.
                arrValues.add(calStartTime.getTimeInMillis());

                return arrValues;
            }
            else if(frequency == 2) {
                // Two turns are the first and last times. The last is left out when the two are
                // within 300000 ms, that is 5 minutes, of each other.
                arrValues.add(calStartTime.getTimeInMillis());
                if (Math.abs(calStartTime.getTimeInMillis() - calEndTime.getTimeInMillis()) > 300000L) {
                    arrValues.add(calEndTime.getTimeInMillis());
                }

                return arrValues;
            }


            // The int division drops the remainder, so the last step can fall short of the end by
            // up to count minus 2 seconds. Example: 08:00 to 09:00 is 3600 seconds; a count of 8
            // gives 3600 / 7 = 514. The eighth time lands at 3598 seconds, 08:59:58, and a ninth
            // would pass 09:00.
            int secRepeat = (int) (totalTime / (frequency - 1));

            Calendar calTimeValue = (Calendar) calStartTime.clone();

            long lastTimeTick = 0;
            // The bound is inclusive, so a step landing exactly on the end is kept, as 20:00 is in
            // the example above. lastTimeTick records the final time added for the check below.
            while (calTimeValue.getTimeInMillis() <= calEndTime.getTimeInMillis())
            {
                long timeTick = calTimeValue.getTimeInMillis();
                arrValues.add(timeTick);
                lastTimeTick = timeTick;
                calTimeValue.add(Calendar.SECOND, secRepeat);
            }


            // append the end time when the last step stops short of it on the same day
            long timeTickStart = calStartTime.getTimeInMillis();
            // The 5 minute margin absorbs the truncation. In the 08:00 to 09:00 example the last
            // time is 2 seconds short of the end, so no extra end time is added.
            long timeTickEnd = calEndTime.getTimeInMillis();
            if (Math.abs(timeTickEnd - timeTickStart) > 300000L) {
                if ((timeTickEnd - lastTimeTick) > 300000L)
                {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(lastTimeTick);

                    // Calendar.DATE is the day of the month, so only that field of the last step
                    // is compared with the first time. A last step that has crossed midnight fails
                    // this test and the end is not appended.
                    if (cal.get(Calendar.DATE) == calStartTime.get(Calendar.DATE))
                    {
                        arrValues.add(calEndTime.getTimeInMillis());
                    }
                }
            }

        } catch (Exception e) {
        }

        // Any exception inside the try ends the calculation early, and the times gathered so far
        // are returned unchanged.
        return arrValues;

    }

    ArrayList<Long> getAutoCalcTimeBasedOnHourlyRepeat(int hourRepeat, Calendar calStartTime, Calendar calEndTime) {
        // Steps from the first time in whole hours while not past the last time, then may append
        // the last time. Example: 08:00 to 20:00 with a step of 5 gives 08:00, 13:00 and 18:00.
        // The end is 2 hours after 18:00, more than 5 minutes, and 18:00 is on the start's day, so
        // 20:00 is added for four times in all.
        ArrayList<Long> arrValues = new ArrayList<Long>();

        // A step of 0 or less returns no times. Without this check, a step of 0 would leave the
        // loop below never moving forward.
        if (hourRepeat <= 0) {
            return arrValues;
        }


        // A 24 hour step yields one turn at the first time and skips the end-time check entirely.
        if (hourRepeat == 24) {
            arrValues.add(calStartTime.getTimeInMillis());

            return arrValues;
        }

        try {
            Calendar calTimeValue = (Calendar) calStartTime.clone();

            long lastTimeTick = 0;
            while (calTimeValue.getTimeInMillis() <= calEndTime.getTimeInMillis())
            {
                long timeTick = calTimeValue.getTimeInMillis();
                arrValues.add(timeTick);
                lastTimeTick = timeTick;
                // Adding to HOUR_OF_DAY carries into the next day past midnight, which the
                // day-of-month test below can detect.
                calTimeValue.add(Calendar.HOUR_OF_DAY, hourRepeat);
            }


            long timeTickStart = calStartTime.getTimeInMillis();
            long timeTickEnd = calEndTime.getTimeInMillis();
            // Unlike the count version this test is signed: the last time must be more than 5
            // minutes after the first.
            if ((timeTickEnd - timeTickStart) > 300000L) {
                if ((timeTickEnd - lastTimeTick) > 300000L)
                {
                    Calendar cal = Calendar.getInstance();
                    cal.setTimeInMillis(lastTimeTick);

                    if (cal.get(Calendar.DATE) == calStartTime.get(Calendar.DATE))
                    {
                        arrValues.add(calEndTime.getTimeInMillis());
                    }
                }
            }

        } catch (Exception e) {
        }


        // As with the count version, an exception inside the try returns whatever times were
        // gathered before it.
        return arrValues;

    }

    //endregion

    @Override
    public void onNumberPicker1CancelAction(String tag) {

    }

    /**
     * Writes the picked value into whichever field opened the picker and recomputes the rows. Both
     * branches do the same thing, so a pick for either field rebuilds all row times and discards
     * any picked by hand.
     */
    @Override
    public void onNumberPicker1SetAction(String Result, String tag) {
        currentSelectedEditText.setText(Result);
        if (currentSelectedEditText == edtFrequency) {
            handleFieldEntryChange();
        }else if (currentSelectedEditText == edtHourly) {
            handleFieldEntryChange();
        }
    }


    /**
     * Cancelling a time picker leaves the calendars and labels unchanged.
     */
    @Override
    public void onDateTimePicker1CancelAction(String tag) {

    }

    /**
     * Stores the picked calendar for the tagged row or bound and redraws its label. A row pick
     * changes that row only and does not reorder or recompute the others. For example, picking
     * 09:30 for row 2 of 08:00, 12:00, 16:00 sends 08:00, 09:30, 16:00 on save.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar timeSelected, String tag) {
        if (tag.equalsIgnoreCase(TIMEPICKER_TIME1)) {
            calTurningTime1 = timeSelected;
            txtTime1.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }else if (tag.equalsIgnoreCase(TIMEPICKER_TIME2)) {
            calTurningTime2 = timeSelected;
            txtTime2.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }else if (tag.equalsIgnoreCase(TIMEPICKER_TIME3)) {
            calTurningTime3 = timeSelected;
            txtTime3.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }else if (tag.equalsIgnoreCase(TIMEPICKER_TIME4)) {
            calTurningTime4 = timeSelected;
            txtTime4.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }else if (tag.equalsIgnoreCase(TIMEPICKER_TIME5)) {
            calTurningTime5 = timeSelected;
            txtTime5.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }else if (tag.equalsIgnoreCase(TIMEPICKER_TIME6)) {
            calTurningTime6 = timeSelected;
            txtTime6.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }else if (tag.equalsIgnoreCase(TIMEPICKER_TIME7)) {
            calTurningTime7 = timeSelected;
            txtTime7.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }else if (tag.equalsIgnoreCase(TIMEPICKER_TIME8)) {
            calTurningTime8 = timeSelected;
            txtTime8.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }else if (tag.equalsIgnoreCase(TIMEPICKER_TIME9)) {
            calTurningTime9 = timeSelected;
            txtTime9.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }else if (tag.equalsIgnoreCase(TIMEPICKER_TIME10)) {
            calTurningTime10 = timeSelected;
            txtTime10.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME11)) {
            calTurningTime11 = timeSelected;
            txtTime11.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME12)) {
            calTurningTime12 = timeSelected;
            txtTime12.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME13)) {
            calTurningTime13 = timeSelected;
            txtTime13.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME14)) {
            calTurningTime14 = timeSelected;
            txtTime14.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME15)) {
            calTurningTime15 = timeSelected;
            txtTime15.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME16)) {
            calTurningTime16 = timeSelected;
            txtTime16.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME17)) {
            calTurningTime17 = timeSelected;
            txtTime17.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME18)) {
            calTurningTime18 = timeSelected;
            txtTime18.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME19)) {
            calTurningTime19 = timeSelected;
            txtTime19.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME20)) {
            calTurningTime20 = timeSelected;
            txtTime20.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }

        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME21)) {
            calTurningTime21 = timeSelected;
            txtTime21.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME22)) {
            calTurningTime22 = timeSelected;
            txtTime22.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME23)) {
            calTurningTime23 = timeSelected;
            txtTime23.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }
        else if (tag.equalsIgnoreCase(TIMEPICKER_TIME24)) {
            calTurningTime24 = timeSelected;
            txtTime24.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));

        }

        else if (tag.equalsIgnoreCase(TIMEPICKER_TIMESTART)) {
            // A new first time re-runs the calculation over the new range, replacing every row
            // time, including any chosen by hand.
            calStartTime = timeSelected;
            txtStartTime.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));
            handleFieldEntryChange();
        }else if (tag.equalsIgnoreCase(TIMEPICKER_TIMEEND)) {
            // A new last time does the same, since it also changes the span the calculators
            // divide.
            calEndTime = timeSelected;
            txtEndTime.setText(CommonUtils.getFormattedDate(timeSelected, CommonFunctions.getUserTimeFormat()));
            handleFieldEntryChange();
        }
    }


    /**
     * Left empty; both requests are handled in onJSONResponse, which parses the reply string
     * itself with Gson.
     */
    @Override
    public void onJSONParse(int apiRequestCode, Response result) {

    }

    /**
     * Routes replies by request code. The string parameter named WebServiceUrl holds the reply
     * body, and both branches parse it as JSON.
     */
    @Override
    public void onJSONResponse(ResponseStatus status, String WebServiceUrl, int apiRequestCode) {
        // Drops a reply that arrives after the fragment has left its activity, since both branches
        // use the activity or the bound views.
        if (!isAdded()) { return; }

        if (apiRequestCode == 106) {
            // The success message appears only when the body parses and its Result is true. Any
            // other outcome just closes the spinner. The dialog stays open either way.
            hideProgress();
            Gson gson = new Gson();
            RequestRecordReturnsBoolean response = gson.fromJson(WebServiceUrl, RequestRecordReturnsBoolean.class);

            if (response != null && response.Result) {
                String Message = "Saved Successfully.";
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", Message, "ACTIION_EVENT_SAVE_SUCCESS", "OK");
            }
        }
        else if (apiRequestCode == 107) {
            // A null body ends the load with the defaults from onCreateDialog still on screen.
            hideProgress();
            if(WebServiceUrl == null){
                return;
            }
            // The raw body is handed to the cache helper under a profile holding only the
            // reference number. This happens before its status is checked, so a reply with a
            // failed status is passed on too.
            PatientProfile selectedResident = new PatientProfile();
            selectedResident.setPatientReferenceNo(residentRefNo);

            //saving the data locally also
            WebServiceCacheSaveHelper.save_JSON(status, WebServiceUrl, apiRequestCode, selectedResident, "", false);




            Gson gson = new Gson();
            RequestBedSoreTurning.ParserHelperBedSoreTemplateResponse response = gson.fromJson(WebServiceUrl, RequestBedSoreTurning.ParserHelperBedSoreTemplateResponse.class);

            // The form changes only for a parsed reply that has a Result and a success status;
            // otherwise the defaults remain.
            if (response != null && response.Result != null && response.Status.isSuccess()) {
                int isRepeatModeFrequency = response.Result.IsRepeatModeFrequency;
                int isRepeatModeHourly = response.Result.IsRepeatModeHourly;


                // Both modes are cleared before the flags are applied, so a reply with neither
                // flag set leaves both buttons off and both fields disabled. The hourly block runs
                // second: if both flags are 1, both buttons end up checked, edtFrequency reads 0
                // and both fields are enabled.
                rdoRepeatHourly.setChecked(false);
                rdoRepeatFrequency.setChecked(false);
                edtFrequency.setEnabled(false);
                edtHourly.setEnabled(false);
                if(isRepeatModeFrequency == 1){

                    edtFrequency.setText(CommonFunctions.convertToString(response.Result.Frequency));

                    edtFrequency.setEnabled(true);
                    edtHourly.setText("0");
                    rdoRepeatFrequency.setChecked(true);
                }
                if(isRepeatModeHourly == 1){
                    edtFrequency.setText("0");
                    edtHourly.setEnabled(true);
                    edtHourly.setText(CommonFunctions.convertToString(response.Result.RepeatHour));
                    rdoRepeatHourly.setChecked(true);
                }


                // Remarks are replaced even when the server sends none, using whatever
                // convertToString returns for that value.
                edtRemarks.setText(CommonFunctions.convertToString(response.Result.Remarks));

                // A conversion that returns null leaves the matching default first or last time in
                // place.
                Calendar calServerTimeStart = CommonUtils.convertServertoClient(CommonFunctions.convertToString(response.Result.FirstTurn));
                Calendar calServerTimeEnd = CommonUtils.convertServertoClient(CommonFunctions.convertToString(response.Result.LastTurn));

                Calendar calNow = Calendar.getInstance();

                // only the time of day from the server is used; the date is moved to today
                if(calServerTimeStart != null){
                    calServerTimeStart.set(Calendar.DATE, calNow.get(Calendar.DATE));
                    calServerTimeStart.set(Calendar.MONTH, calNow.get(Calendar.MONTH));
                    calServerTimeStart.set(Calendar.YEAR, calNow.get(Calendar.YEAR));
                    calStartTime = (Calendar) calServerTimeStart.clone();
                }

                if(calServerTimeEnd != null){
                    calServerTimeEnd.set(Calendar.DATE, calNow.get(Calendar.DATE));
                    calServerTimeEnd.set(Calendar.MONTH, calNow.get(Calendar.MONTH));
                    calServerTimeEnd.set(Calendar.YEAR, calNow.get(Calendar.YEAR));
                    calEndTime = (Calendar) calServerTimeEnd.clone();
                }



                // The two lists stay index-aligned: position i holds the time and the enabled flag
                // of row i + 1.
                ArrayList<Long> arrServerValuesList = new ArrayList<Long>();
                ArrayList<Integer> arrServerValuesEnabled = new ArrayList<Integer>();


                ArrayList<RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper> arrServerTime = response.Result.ArrDetail;
                // Without a detail list the method stops here after redrawing the labels: the rows
                // are not rebuilt and the checkboxes are left untouched.
                if(arrServerTime== null){
                    setTime();
                    return;
                }
                // Each detail time is moved to today like the bounds. The times are shown as the
                // server sent them, not recomputed from the mode, and the mode numbers are not
                // checked against them.
                for (int i = 0; i < arrServerTime.size(); i++) {
                    RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper item = (RequestBedSoreTurning.ParserHelperBedSoreDetailWrapper) arrServerTime.get(i);

                    Calendar calServerTime2 = CommonUtils.convertServertoClient(item.Time);
                    calServerTime2.set(Calendar.DATE, calNow.get(Calendar.DATE));
                    calServerTime2.set(Calendar.MONTH, calNow.get(Calendar.MONTH));
                    calServerTime2.set(Calendar.YEAR, calNow.get(Calendar.YEAR));

                    arrServerValuesList.add(calServerTime2.getTimeInMillis());
                    arrServerValuesEnabled.add(item.IsEnabled);
                }

                // setTime draws the new first and last labels. bindScreenData then shows one row
                // per server time and redraws those rows.
                setTime();
                bindScreenData(arrServerValuesList);

                // Only flags of 0 change a checkbox. A row with IsEnabled 1 keeps whatever state
                // its checkbox already had, from the layout or an earlier load. For example, flags
                // 1, 0, 1 uncheck row 2 only.
                for (int i = 1; i <= arrServerValuesEnabled.size(); i++) {
                    int isEnabled = (int) arrServerValuesEnabled.toArray()[i - 1];
                    if(isEnabled == 0) {
                        switch (i) {
                            case 1:
                                chkTime1Enable.setChecked(false);
                                break;
                            case 2:
                                chkTime2Enable.setChecked(false);
                                break;
                            case 3:
                                chkTime3Enable.setChecked(false);
                                break;
                            case 4:
                                chkTime4Enable.setChecked(false);
                                break;
                            case 5:
                                chkTime5Enable.setChecked(false);
                                break;
                            case 6:
                                chkTime6Enable.setChecked(false);
                                break;
                            case 7:
                                chkTime7Enable.setChecked(false);
                                break;
                            case 8:
                                chkTime8Enable.setChecked(false);
                                break;
                            case 9:
                                chkTime9Enable.setChecked(false);
                                break;
                            case 10:
                                chkTime10Enable.setChecked(false);
                                break;
                            case 11:
                                chkTime11Enable.setChecked(false);
                                break;
                            case 12:
                                chkTime12Enable.setChecked(false);
                                break;
                            case 13:
                                chkTime13Enable.setChecked(false);
                                break;
                            case 14:
                                chkTime14Enable.setChecked(false);
                                break;
                            case 15:
                                chkTime15Enable.setChecked(false);
                                break;
                            case 16:
                                chkTime16Enable.setChecked(false);
                                break;
                            case 17:
                                chkTime17Enable.setChecked(false);
                                break;
                            case 18:
                                chkTime18Enable.setChecked(false);
                                break;
                            case 19:
                                chkTime19Enable.setChecked(false);
                                break;
                            case 20:
                                chkTime20Enable.setChecked(false);
                                break;
                            case 21:
                                chkTime21Enable.setChecked(false);
                                break;
                            case 22:
                                chkTime22Enable.setChecked(false);
                                break;
                            case 23:
                                chkTime23Enable.setChecked(false);
                                break;
                            case 24:
                                chkTime24Enable.setChecked(false);
                                break;
                        }
                    }
                }

                }

        }

    }

    /**
     * Both requests end here on failure. Only the spinner is closed; no message is shown and the
     * form keeps its current values.
     */
    @Override
    public void onJSONError(ResponseStatus status, int apiRequestCode, MobiException ex) {
        hideProgress();

    }





    /**
     * Callback contract carrying an action id and two string-keyed maps, one of enabled flags and
     * one of string values.
     */
    public interface IBedSoreTurningListener {
        public void onBedSoreTurningUpdated(String actionId, HashMap<String, Boolean> valuesEnabled, HashMap<String, String> valuesList );
    }
}
