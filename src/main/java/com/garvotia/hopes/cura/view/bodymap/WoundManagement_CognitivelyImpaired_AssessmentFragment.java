/*
 * Shows a pain assessment screen for one cognitively impaired resident: it collects current
 * vital-sign readings, baseline readings, a diagnosis, a checker and scored grid items, then saves
 * them to a JSON web service. onCreateView wires the views and starts two loads that reply
 * asynchronously. The first is the assessment template and records, request 207 through
 * onJSONResponse, which fills dataHolder; setAssessmentData copies that into fields and rebindData
 * redraws the screen. The second is the branch user list, SOAP requests 106 or 107 through
 * onResponse and onParse, which fills the checked-by spinner. Grid edits call back
 * CognitivelyImpairedAssessmentChanged to recompute the score. Save validates the form, disables
 * the button, posts request 208 and reloads with the cache reset on success.
 */
package com.garvotia.hopes.cura.view.bodymap;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.garvotia.cura.common.ActionBarHelper;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.AccessabilityHelper;
import com.garvotia.cura.common.view.AudioChooserContainer;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.PhotoChooserContainer;
import com.garvotia.cura.common.view.VideoChooserContainer;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMVitalSign.VitalSignData;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.CognitivelyImpairedDyanamicItem;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.ImpairedPainAssessmentDC;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.ImpairedPainAssessmentLookupHeaderDC;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.SDMCognitivelyImpairedGet.ParserGetTemplate;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement.SDMCognitivelyImpairedSave;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHWoundManagement;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.common.NumberPickerDialogFragment1;
import com.garvotia.hopes.cura.view.doctornotes.DialogDoctorNotes;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Calendar;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class WoundManagement_CognitivelyImpaired_AssessmentFragment extends MobiFragment implements JSONWebServiceInterface,WebServiceInterface, CSpinner.CSpinnerListener, DateTimePicker1DialogFragment.DateTimePicker1DialogListener,
        NumberPickerDialogFragment1.NumberPickerDialog1Listener,CognitivelyImpairedGridAdapter.ICognitivelyImpairedGridAdapter{
    
    /**
     * Passed as the fragment-manager tag for the number picker and date-time picker dialogs this
     * screen opens.
     */
    public static String TAG = "WoundManagement_CognitivelyImpaired_AssessmentFragment";

    /**
     * Action key sent with the date-time picker and compared in onDateTimePicker1SetAction, so a
     * returned calendar is applied to the assessment date only when the key matches.
     */
    private final String ACTION_ASSESSMENT_DATETIME="ACTION_ASSESSMENT_DATETIME";

    /**
     * currentVitalSignEditText is not a layout view; it holds whichever vital-sign field was last
     * tapped or long-pressed, so the number picker result and the clear menu write back to that
     * field.
     */
    EditText edtAssessmentDateTime,edtDiagnosis,edtTemprature,edtHeartRate,edtRespirationRate,edtSystolicBP,edtDiastolicBp
            ,edtOxygenSaturation,edtBaseLineHeartRate,edtBaseLineRespirationRate,edtBaseLineSystolicBP,currentVitalSignEditText;
    ImageView imgAssessmentDateTime,ivDoctorNotes;
    TextView lblScoreHint, lblScore,lblScoreDescription,txtLastTemperature,txtLastHeartRate,txtLastRespirationRate
            ,txtLastSystolicBP,txtLastDiastolicBp,txtLastOxygenSaturation;
    CSpinner spinCheckedBy;
    Button btnSave,btnHistory, btnCarePlan;
    ListView lvData;
    ArrayList<User> userList;

    PhotoChooserContainer theFragmentPhotoChooser;
    AudioChooserContainer theFragmentAudioChooser;
    VideoChooserContainer theFragmentVideoChooser;

    /**
     * These four fields are copied from dataHolder by setAssessmentData and stay null until the
     * template response arrives; rebindGrid and rebindData treat null as nothing to show.
     */
    ArrayList<ImpairedPainAssessmentLookupHeaderDC> assessmentMasterLookupList;
    ArrayList<ImpairedPainAssessmentDC> assessmentHistoryList;
    ImpairedPainAssessmentDC lastAssessmentData;
    PatientProfile theResident;
    VitalSignData latestVitalSign;

    /**
     * Calendar sent as the assessment date on save; it starts at the current time and is replaced
     * by a picker result or by the last record's date in rebindData.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();
    /**
     * Sent as painAssessmentID on save; it stays 0 until rebindData copies the last record's
     * AssessmentID, after which a save carries that record's ID.
     */
    private int lastPainAssessmentID = 0;


    /**
     * Stores the resident under THE_RESIDENT in the argument bundle, the key onCreate reads back,
     * so the fragment is meant to be created through this method.
     */
    public static WoundManagement_CognitivelyImpaired_AssessmentFragment newInstance(PatientProfile theResident) {

        WoundManagement_CognitivelyImpaired_AssessmentFragment f = new WoundManagement_CognitivelyImpaired_AssessmentFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        // On first creation dataHolder is still null, so this call leaves the fields unset; the
        // same method runs again once the template response has built the holder.
        setAssessmentData();
    }

    /**
     * Created on the first successful template response and reused for later ones; the
     * doctor-notes button does nothing while it is null.
     */
    DataHolderCognitivelyImpaired dataHolder;
    /**
     * Copies the lookup headers, last record, full history and latest vital sign out of the holder
     * into the fields that the binding and history methods read.
     */
    private void setAssessmentData() {
        if (dataHolder != null) {
            assessmentMasterLookupList = dataHolder.getAssessmentMasterLookupList();
            lastAssessmentData = dataHolder.getLastAssessmentRecord();
            assessmentHistoryList = dataHolder.fetchAllAssessments();
            latestVitalSign = dataHolder.getLatestVitalSign();
        }
    }

    /**
     * Rebuilt by rebindGrid on every rebind; the total score and the saved grid items are read
     * from it, and both fall back to zero or an empty list while it is null.
     */
    CognitivelyImpairedGridAdapter gridAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cognitivelyimpaired_assessment,
                container, false);

        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        String title = this.getString(R.string.header_cognitivelyimpaired);
        ActionBarHelper.displayTitle(getAppActionBar(), title);

        edtAssessmentDateTime = (EditText) rootView.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDateTime = (ImageView) rootView.findViewById(R.id.imgAssessmentDateTime);
        edtDiagnosis = (EditText) rootView.findViewById(R.id.edtDiagnosis);
        spinCheckedBy = (CSpinner) rootView.findViewById(R.id.spinCheckedBy);
        edtTemprature = (EditText) rootView.findViewById(R.id.edtTemprature);
        edtHeartRate = (EditText) rootView.findViewById(R.id.edtHeartRate);
        edtRespirationRate = (EditText) rootView.findViewById(R.id.edtRespirationRate);
        edtSystolicBP = (EditText) rootView.findViewById(R.id.edtSystolicBP);
        edtDiastolicBp = (EditText) rootView.findViewById(R.id.edtDiastolicBp);
        edtOxygenSaturation = (EditText) rootView.findViewById(R.id.edtOxygenSaturation);

        txtLastTemperature = (TextView) rootView.findViewById(R.id.txtLastTemperature);
        txtLastHeartRate = (TextView) rootView.findViewById(R.id.txtLastHeartRate);
        txtLastRespirationRate = (TextView) rootView.findViewById(R.id.txtLastRespirationRate);
        txtLastSystolicBP = (TextView) rootView.findViewById(R.id.txtLastSystolicBP);
        txtLastDiastolicBp = (TextView) rootView.findViewById(R.id.txtLastDiastolicBp);
        txtLastOxygenSaturation = (TextView) rootView.findViewById(R.id.txtLastOxygenSaturation);
        edtBaseLineHeartRate = (EditText) rootView.findViewById(R.id.edtBaseLineHeartRate);
        edtBaseLineRespirationRate = (EditText) rootView.findViewById(R.id.edtBaseLineRespirationRate);
        edtBaseLineSystolicBP = (EditText) rootView.findViewById(R.id.edtBaseLineSystolicBP);
        lblScoreHint = (TextView) rootView.findViewById(R.id.lblScoreHint);
        lblScore = (TextView) rootView.findViewById(R.id.lblScore);
        lblScoreDescription = (TextView) rootView.findViewById(R.id.lblScoreDescription);
        btnSave = (Button) rootView.findViewById(R.id.btnSave);
        btnHistory = (Button) rootView.findViewById(R.id.btnHistory);
        btnCarePlan = (Button) rootView.findViewById(R.id.btnCarePlan);
        ivDoctorNotes = (ImageView) rootView.findViewById(R.id.ivDoctorNotes);
        lvData = (ListView) rootView.findViewById(R.id.lvData);

        // Registers this fragment for onCSpinnerActivated, which rebinds the user list into the
        // spinner.
        spinCheckedBy.listener = this;

        // Starts the asynchronous template load before the views are wired; its reply comes later
        // through onJSONResponse, so the binding calls below work only with data already held at
        // this point.
        loadAssessmentList(false);

        // initScreen must run before rebindData so the date field shows the current time when no
        // last record exists.
        initScreen();
        attachEvents();
        loadUserData();

        loadPhotoChooserContainer();
        loadAudioChooserContainer();
        loadVideoChooserContainer();

        // On a fresh fragment dataHolder is null, so rebindData here only clears the vital-sign
        // inputs; the grid and last record are bound when the 207 response arrives.
        setVitalSignMaster();
        rebindData();
        toggleCarePlanOption();

        handlePermission();
        return rootView;
    }


    /**
     * Shows Save first and then hides it when the resident-menu add check for the body-map key
     * fails, so each call sets the visibility from the current permission.
     */
    void handlePermission()
    {
        btnSave.setVisibility(View.VISIBLE);
        if(!PermissionHelper.ResidentMenuCanAdd("TABL_R_BODYMAP"))
        {
            btnSave.setVisibility(View.GONE);
        }
    }
    void toggleCarePlanOption() {
    }

    /**
     * Opens the number picker for the tapped field, seeded with its text or a default reading when
     * empty, and bounded by a per-field minimum and maximum; the chosen value returns through
     * onNumberPicker1SetAction. Baseline fields share the picker setup of the matching current
     * reading.
     */
    View.OnClickListener listenerVitalSignReading = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                // Keeps the soft keyboard hidden so these fields are filled through the picker
                // rather than typed.
                getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                currentVitalSignEditText = (EditText) view;
                String value = currentVitalSignEditText.getText().toString().trim();
                switch (view.getId()) {
                    case R.id.edtTemprature:
                        // For example, an empty temperature field opens the picker at 36.5 within
                        // 30 to 45; this is the one call passing true, and temperature is also the
                        // one reading parsed as a double on save.
                        if (value.length() == 0)
                            value = "36.5";
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(12), "Temprature Reading", value, 30, 45, true);
                        break;
                    case R.id.edtRespirationRate:
                    case R.id.edtBaseLineRespirationRate:
                        if (value.length() == 0)
                            value = "16";
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(10), "Respiration Rate Reading", value, 0, 50, false);
                        break;
                    case R.id.edtHeartRate:
                    case R.id.edtBaseLineHeartRate:
                        if (value.length() == 0)
                            value = "72";
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(14), "Heart Rate Reading", value, 30, 180, false);
                        break;
                    case R.id.edtSystolicBP:
                    case R.id.edtBaseLineSystolicBP:
                        if (value.length() == 0)
                            value = "120";
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(13), "Systolic BP Reading", value, 50, 230, false);
                        break;
                    case R.id.edtDiastolicBp:
                        if (value.length() == 0)
                            value = "80";
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(15), "Diastolic BP Reading", value, 10, 140, false);
                        break;
                    case R.id.edtOxygenSaturation:
                        if (value.length() == 0)
                            value = "96";
                        AppUtils.showNumberPicker1Dialog(getActivity().getSupportFragmentManager(), TAG, Integer.toString(11), "Oxygen Saturation Reading", value, 0, 100, false);
                        break;
                }
            } catch (Exception ex) {

            }
        }
    };

    /**
     * Offers a clear menu only when the field has text; choosing the delete item empties that
     * field. Returning false leaves the long-press unconsumed.
     */
    View.OnLongClickListener listenerVitalSignClearReading = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View view) {
            // Stored in the shared field so the menu callback clears this view; a later picker
            // result also lands here until another field is tapped.
            currentVitalSignEditText = (EditText) view;
            String value = currentVitalSignEditText.getText().toString().trim();
            if (value.length() > 0) {
                PopupMenu popup = new PopupMenu(getActivity(), view);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_clear, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.menu_delete) {
                            currentVitalSignEditText.setText("");
                        }
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
            return false;
        }
    };

    /**
     * Baseline fields get the picker but no clear menu; the six current-reading fields get both.
     */
    private void setVitalSignMaster() {
        edtBaseLineRespirationRate.setOnClickListener(listenerVitalSignReading);
        edtBaseLineHeartRate.setOnClickListener(listenerVitalSignReading);
        edtBaseLineSystolicBP.setOnClickListener(listenerVitalSignReading);

        edtRespirationRate.setOnLongClickListener(listenerVitalSignClearReading);
        edtHeartRate.setOnLongClickListener(listenerVitalSignClearReading);
        edtSystolicBP.setOnLongClickListener(listenerVitalSignClearReading);

        edtTemprature.setOnClickListener(listenerVitalSignReading);
        edtRespirationRate.setOnClickListener(listenerVitalSignReading);
        edtHeartRate.setOnClickListener(listenerVitalSignReading);
        edtSystolicBP.setOnClickListener(listenerVitalSignReading);
        edtDiastolicBp.setOnClickListener(listenerVitalSignReading);
        edtOxygenSaturation.setOnClickListener(listenerVitalSignReading);

        edtTemprature.setOnLongClickListener(listenerVitalSignClearReading);
        edtRespirationRate.setOnLongClickListener(listenerVitalSignClearReading);
        edtHeartRate.setOnLongClickListener(listenerVitalSignClearReading);
        edtSystolicBP.setOnLongClickListener(listenerVitalSignClearReading);
        edtDiastolicBp.setOnLongClickListener(listenerVitalSignClearReading);
        edtOxygenSaturation.setOnLongClickListener(listenerVitalSignClearReading);
    }

    /**
     * Builds one line with the mild, moderate and severe hints, each followed by three spaces and
     * coloured green, blue and red, the same colours reCalculateTotalScoreStatusDescription uses
     * for scores 1 to 3, 4 to 6 and 7 to 10.
     */
    private void displayScoreHint() {

        SpannableString mild = new SpannableString(getString(R.string.impairedpainassessmentscorehintmild) + CommonUIFunctions.getSpaces(3));
        SpannableString moderate = new SpannableString(getString(R.string.impairedpainassessmentscorehintmoderate) + CommonUIFunctions.getSpaces(3));
        SpannableString severe = new SpannableString(getString(R.string.impairedpainassessmentscorehintsevere) + CommonUIFunctions.getSpaces(3));

        mild.setSpan(new ForegroundColorSpan(ContextCompat.getColor(getActivity(), R.color.greentext)), 0, mild.length(), 0);
        moderate.setSpan(new ForegroundColorSpan(Color.BLUE), 0, moderate.length(), 0);
        severe.setSpan(new ForegroundColorSpan(Color.RED), 0, severe.length(), 0);

        SpannableStringBuilder summary = new SpannableStringBuilder();
        summary.append(mild);
        summary.append(moderate);
        summary.append(severe);

        lblScoreHint.setText(summary);
    }

    void loadPhotoChooserContainer() {
    }

    void loadAudioChooserContainer() {
    }

    void loadVideoChooserContainer() {
    }




    private void attachEvents() {
        imgAssessmentDateTime.setOnClickListener(listenerAssessmentDateTime);
        btnCarePlan.setOnClickListener(listenerCarePlan);
        btnSave.setOnClickListener(listenerSave);
        btnHistory.setOnClickListener(listenerHistory);
        ivDoctorNotes.setOnClickListener(listenerDoctorNotes);
    }

    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Opens at the currently selected date; the result comes back through
            // onDateTimePicker1SetAction tagged with ACTION_ASSESSMENT_DATETIME.
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };
    View.OnClickListener listenerDoctorNotes = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // Doctor notes come from the holder, so the button has no effect until the template
            // response has been received.
            if (dataHolder == null)
                return;

            DialogDoctorNotes.newInstance(dataHolder.getDoctorNotes() , getString(R.string.header_cognitivelyimpaired)).show(getActivity().getSupportFragmentManager(), DialogDoctorNotes.TAG);
        }
    };
    View.OnClickListener listenerHistory = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Passes the history and lookup lists as they stand at the time of the tap, which are
            // null before the template response.
            DialogImpairedAssessmentHistory.newInstance(assessmentHistoryList, assessmentMasterLookupList).show(getActivity().getSupportFragmentManager(),"DialogImpairedAssessmentHistory");
        }
    };
    View.OnClickListener listenerCarePlan = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };
    View.OnClickListener listenerSave = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            saveData();
        }
    };

    /**
     * Passes resetCache true, as the reload after a save does, while the first load and the
     * network-mode reload pass false.
     */
    void refreshMenuClicked() {
        loadAssessmentList(true);
    }


    /**
     * Lets the base class handle the mode change, then reloads the assessment data without
     * resetting the cache; any exception goes to ExceptionHelper instead of leaving the fragment.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {

            super.handleNetworkModeChanged();
            loadAssessmentList(false);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void initScreen() {
        initAccessability();
        // Feeds the initial calendar through the picker callback so the date field text and
        // calSelectedAssessmentDate start out in step.
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);
        displayScoreHint();
    }
    private void initAccessability() {
        AccessabilityHelper accessabilityHelper = new AccessabilityHelper();
        accessabilityHelper.initImageViewAccessabilityText(ivDoctorNotes);

    }

    /**
     * Sums SelectedValue over the grid's calculated items and shows it in lblScore; for example,
     * items scoring 2, 1 and 3 give 6. The description step reads the score back from lblScore, so
     * it must run after setText.
     */
    private void reCalculateTotalScore() {
        if (gridAdapter == null)
            return;
        ArrayList<CognitivelyImpairedDyanamicItem> list = gridAdapter.getCalculatedItems();
        int totalValue = 0;
        for (CognitivelyImpairedDyanamicItem item : list) {
            totalValue = totalValue + item.SelectedValue;
        }
        lblScore.setText(CommonFunctions.convertToString(Integer.valueOf(totalValue)));
        reCalculateTotalScoreStatusDescription();
    }
    /**
     * Colours the score band: 1 to 3 green, 4 to 6 blue, 7 to 10 red, and 0 or anything above 10
     * stays black; for example, 5 turns blue. The text comes from DataHelperCognitivelyImpaired
     * for the same score.
     */
    private void reCalculateTotalScoreStatusDescription() {
        lblScoreDescription.setText("");
        int score = CommonFunctions.getTextViewIntValue(lblScore);
        String desc = DataHelperCognitivelyImpaired.getTotalScoreDescription(score);
        int color = Color.BLACK;
        if ((score >= 1) && (score <= 3)) {
            color = ContextCompat.getColor(getActivity(), R.color.greentext);
        } else if ((score >= 4) && (score <= 6)) {
            color = Color.BLUE;
        } else if ((score >= 7) && (score <= 10)) {
            color = Color.RED;
        }
        lblScoreDescription.setTextColor(color);
        lblScoreDescription.setText(desc);
    }

    /**
     * Vital-sign inputs and the grid are rebound on every call; the assessment ID, date, diagnosis
     * and baselines are loaded only when a last record exists and otherwise keep their current
     * values.
     */
    void rebindData() {

        reBindVitalSignLatestReading();
        rebindGrid();
        reCalculateTotalScore();

        if (lastAssessmentData == null)
            return;
        lastPainAssessmentID = lastAssessmentData.AssessmentID;
        // The last record's date becomes the calendar sent on save, while the date field text is
        // emptied just below, so validateData asks for a date to be picked again before saving.
        calSelectedAssessmentDate = CommonUtils.convertServerDateTimeStringToCalendar(lastAssessmentData.AssessmentDate);

        edtAssessmentDateTime.setText("");
        edtDiagnosis.setText(CommonFunctions.convertToString(lastAssessmentData.Diagnosis));
        edtBaseLineHeartRate.setText(CommonFunctions.convertToString(Integer.valueOf(lastAssessmentData.VitalSignBaseLineHeartRate)));
        edtBaseLineRespirationRate.setText(CommonFunctions.convertToString(Integer.valueOf(lastAssessmentData.VitalSignBaseLineRespirationRate)));
        edtBaseLineSystolicBP.setText(CommonFunctions.convertToString(Integer.valueOf(lastAssessmentData.VitalSignBaseLineSystolicBP)));
    }
    /**
     * Empties all six current-reading inputs, then, when a latest vital sign exists, writes each
     * non-zero reading and its date in the user's format to the matching label; for example, Pulse
     * 72 gives " 72- " followed by the formatted PulseDateTime.
     */
    private void reBindVitalSignLatestReading() {

        edtTemprature.setText("");
        edtRespirationRate.setText("");
        edtHeartRate.setText("");
        edtDiastolicBp.setText("");
        edtSystolicBP.setText("");
        edtOxygenSaturation.setText("");

        if (latestVitalSign == null)
            return;

        String lastRespirationDate = "";
        // Each date is formatted only when the server string is present; otherwise an empty string
        // is appended after the dash.
        if (!CommonFunctions.isNullOrEmpty(latestVitalSign.RespiratoryDateTime)) {
            Calendar calLastRespirationDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.RespiratoryDateTime);
            lastRespirationDate = CommonUtils.getFormattedDate(calLastRespirationDate, CommonFunctions.getUserDateTimeFormat());
        }


        String lastOxygenDate = "";
        if (!CommonFunctions.isNullOrEmpty(latestVitalSign.OxygenStaturationDateTime)) {
            Calendar calLastOxygenDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.OxygenStaturationDateTime);
            lastOxygenDate = CommonUtils.getFormattedDate(calLastOxygenDate, CommonFunctions.getUserDateTimeFormat());
        }


        String lastTemperatureDate = "";
        if (!CommonFunctions.isNullOrEmpty(latestVitalSign.TemperatureDateTime)) {
            Calendar calLastTemperatureDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.TemperatureDateTime);
            lastTemperatureDate = CommonUtils.getFormattedDate(calLastTemperatureDate, CommonFunctions.getUserDateTimeFormat());
        }

        String lastSystolicDate = "";
        if (!CommonFunctions.isNullOrEmpty(latestVitalSign.BPSystolicDateTime)) {
            Calendar calLastSystolicDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.BPSystolicDateTime);
            lastSystolicDate = CommonUtils.getFormattedDate(calLastSystolicDate, CommonFunctions.getUserDateTimeFormat());
        }

        String lastPulseDate = "";
        if (!CommonFunctions.isNullOrEmpty(latestVitalSign.PulseDateTime)) {
            Calendar calLastPulseDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.PulseDateTime);
            lastPulseDate = CommonUtils.getFormattedDate(calLastPulseDate, CommonFunctions.getUserDateTimeFormat());
        }

        String lastDiastolicDate = "";
        if (!CommonFunctions.isNullOrEmpty(latestVitalSign.BPDiastolicDateTime)) {
            Calendar calLastDiastolicDate = CommonUtils.convertServerDateTimeStringToCalendar(latestVitalSign.BPDiastolicDateTime);
            lastDiastolicDate = CommonUtils.getFormattedDate(calLastDiastolicDate, CommonFunctions.getUserDateTimeFormat());
        }

        String lastRespirationRate = "";
        // A zero reading counts as absent: its string stays empty, so the label below is not
        // written and keeps any earlier text, even when a date exists.
        if (latestVitalSign.Respiratory != 0)
            lastRespirationRate = CommonFunctions.convertToString(latestVitalSign.Respiratory);
        String lastOxygenRate = "";
        if (latestVitalSign.OxygenStaturation != 0)
            lastOxygenRate = CommonFunctions.convertToString(latestVitalSign.OxygenStaturation);
        String lastTemperatureRate = "";
        if (latestVitalSign.Temperature != 0.0)
            lastTemperatureRate = CommonFunctions.convertToString(latestVitalSign.Temperature);
        String lastSystolicRate = "";
        if (latestVitalSign.BPSystolic != 0)
            lastSystolicRate = CommonFunctions.convertToString(latestVitalSign.BPSystolic);
        String lastPulseRate = "";
        if (latestVitalSign.Pulse != 0)
            lastPulseRate = CommonFunctions.convertToString(latestVitalSign.Pulse);
        String lastDiastolicRate = "";
        if (latestVitalSign.BPDiastolic != 0)
            lastDiastolicRate = CommonFunctions.convertToString(latestVitalSign.BPDiastolic);

        if (!CommonFunctions.isNullOrEmpty(lastRespirationRate))
            txtLastRespirationRate.setText(lastRespirationRate + "- " + lastRespirationDate);
        if (!CommonFunctions.isNullOrEmpty(lastOxygenRate))
            txtLastOxygenSaturation.setText(" " + lastOxygenRate + "- " + lastOxygenDate);
        if (!CommonFunctions.isNullOrEmpty(lastTemperatureRate))
            txtLastTemperature.setText(" " + lastTemperatureRate + "- " + lastTemperatureDate);
        if (!CommonFunctions.isNullOrEmpty(lastSystolicRate))
            txtLastSystolicBP.setText(" " + lastSystolicRate + "- " + lastSystolicDate);
        if (!CommonFunctions.isNullOrEmpty(lastPulseRate))
            txtLastHeartRate.setText(" " + lastPulseRate + "- " + lastPulseDate);
        if (!CommonFunctions.isNullOrEmpty(lastDiastolicRate))
            txtLastDiastolicBp.setText(" " + lastDiastolicRate + "- " + lastDiastolicDate);
    }

    void rebindGrid() {
        // The adapter needs the activity, so nothing is rebuilt while the fragment is detached.
        if (!isAdded())
            return;

        // Cleared first so a null lookup list leaves the list empty instead of showing the
        // previous grid.
        lvData.setAdapter(null);
        if (assessmentMasterLookupList == null)
            return;

        gridAdapter = new CognitivelyImpairedGridAdapter(getActivity(), this.assessmentMasterLookupList, this);
        lvData.setAdapter(gridAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(lvData);
    }


    /**
     * Stops at the first missing item with a toast: the date field must have text, and the
     * checked-by spinner must be activated, which happens in bindCheckedBy, so saving is blocked
     * until the user list has been bound.
     */
    private boolean validateData() {
        if (CommonFunctions.isEditorNullOrEmpty(edtAssessmentDateTime)) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.assessment_date);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        if (!spinCheckedBy.isActivated) {
            String msg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.label_checkedby);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        return true;
    }


    /**
     * Copies the form into SDMCognitivelyImpairedSave and posts it as request 208, the ID
     * onJSONResponse uses to recognise the save reply. Baselines are sent as raw field text, while
     * current readings are parsed, temperature as a double and the rest as ints.
     */
    private void saveData() {
        if (!validateData())
            return;

        SDMCognitivelyImpairedSave saveData = new SDMCognitivelyImpairedSave(getActivity());
        saveData.painAssessmentID = lastPainAssessmentID;
        saveData.residentRefNo = theResident.getPatientReferenceNo();
        saveData.assessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        saveData.diagnosis = CommonFunctions.getEditTextValue(edtDiagnosis);

        saveData.vitalSignBaseLineHeartRate = CommonFunctions.getEditTextValue(edtBaseLineHeartRate);
        saveData.vitalSignBaseLineRespirationRate = CommonFunctions.getEditTextValue(edtBaseLineRespirationRate);
        saveData.vitalSignBaseLineSystolicBP = CommonFunctions.getEditTextValue(edtBaseLineSystolicBP);

        saveData.vitalSignTemperature = CommonFunctions.ParseDouble(CommonFunctions.getEditTextValue(edtTemprature));
        saveData.vitalSignHeartRate = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtHeartRate));
        saveData.vitalSignRespirationRate = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtRespirationRate));
        saveData.vitalSignSystolicBP = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtSystolicBP));
        saveData.vitalSignDiastolicBP = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtDiastolicBp));
        saveData.vitalSignSp02 = CommonFunctions.getIntValue(CommonFunctions.getEditTextValue(edtOxygenSaturation));
        saveData.checkedBy = CommonFunctions.getIntValue(SpinnerTextValueData.getSelectedValue(spinCheckedBy));
        // Read back from the label set by reCalculateTotalScore rather than recomputed from the
        // grid.
        saveData.totalScore = CommonFunctions.getTextViewIntValue(lblScore);

        ArrayList<CognitivelyImpairedDyanamicItem> selectedItems = getDyamicValues();
        // The grid selections travel as one JSON string; with no grid the empty list serialises as
        // an empty JSON array.
        saveData.dynamicItems = new Gson().toJson(selectedItems);
        showProgressIndicator();
        // The button is disabled so the save cannot be sent twice. It is re-enabled from
        // onJSONResponse or onJSONError.
        btnSave.setEnabled(false);
        JSONWebService.doSaveCognitivelyImpairedAssessment(208, WoundManagement_CognitivelyImpaired_AssessmentFragment.this, saveData);
    }

    /**
     * Returns an empty list while the grid has not been built, so saving never passes null to
     * Gson.
     */
    private ArrayList<CognitivelyImpairedDyanamicItem> getDyamicValues() {

        ArrayList<CognitivelyImpairedDyanamicItem> calculatedItems = new ArrayList<>();
        if (gridAdapter == null)
            return calculatedItems;
        return gridAdapter.getCalculatedItems();
    }

    private void saveDocuments() {
        if (!isAdded())
            return;
    }

    /**
     * With a resident, loads the users with access to that resident's branch; without one, every
     * branch user. Replies arrive through onResponse.
     */
    private void loadUserData() {
        if (theResident != null)
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        else
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
    }

    /**
     * Shows the progress indicator, which onJSONResponse or onJSONError hides; resetCache is
     * passed through to the helper together with the resident.
     */
    private void loadAssessmentList(boolean resetCache) {
        showProgressIndicator();
        WSHWoundManagement.getInstance().loadCognitivelyImpairedData(getActivity(), this, resetCache, theResident);
    }


    /**
     * Builds caretaker items from userList, marks the spinner activated and preselects the current
     * user's ID; it runs after each user-list parse and whenever the spinner reports activation,
     * and returns while userList is null.
     */
    void bindCheckedBy() {
        if (userList == null ) return;
        SpinnerHelper spinnerHelper = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> list = spinnerHelper.getSpinnerTextValueDataListForCaretaker(userList);
        // Setting this flag is what lets validateData pass its checked-by check.
        spinCheckedBy.isActivated = true;
        SpinnerSimpleTextAdapter spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), list, spinCheckedBy.isActivated);

        spinCheckedBy.setAdapter(spinnerAdapter);
        int intValueUserID = CommonFunctions.getCurrentUserID();
        CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinCheckedBy, CommonFunctions.convertToString(Integer.valueOf(intValueUserID)));
    }


    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String response, int requestId) {
        // Returns while the fragment is detached so no view is touched after it leaves its
        // activity.
        if (!isAdded())
            return;
        hideProgressIndicator();

        // A failed or empty response re-enables the save button and leaves the data unchanged.
        if (response != null && responseStatus != null && responseStatus.isSuccess()) {

            // Template reply: it re-enables Save, which is how the button comes back after a
            // successful save, since that save triggers this reload.
            if (requestId == 207) {
                btnSave.setEnabled(true);
                ParserGetTemplate parserGetTemplate = new Gson().fromJson(response, ParserGetTemplate.class);
                if (parserGetTemplate != null && parserGetTemplate.Result != null) {
                    if (dataHolder == null)
                        dataHolder = new DataHolderCognitivelyImpaired();
                    // The holder loads the result, then setAssessmentData copies it into fields
                    // and rebindData redraws the vitals, grid and last record, in that order.
                    dataHolder.initContainer(parserGetTemplate.Result);
                    setAssessmentData();
                    rebindData();
                }
            } else if (requestId == 208) {
                ResponseModel.SaveRecordReturnsLong saveRecordReturns =
                        new Gson().fromJson(response, ResponseModel.SaveRecordReturnsLong.class);

                // A save counts as done only when Result is positive and the inner status
                // succeeds; Save then stays disabled until the cache-resetting reload returns
                // through the 207 branch.
                if (saveRecordReturns.Result > 0 && saveRecordReturns.Status != null && saveRecordReturns.Status.isSuccess()) {
                    AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                    saveDocuments();
                    loadAssessmentList(true);
                    toggleCarePlanOption();
                } else {
                    btnSave.setEnabled(true);
                }
            }
        } else {
            btnSave.setEnabled(true);
        }
    }

    @Override
    public void onJSONParse(int i, Response response) {
    }

    /**
     * Hides the progress indicator, re-enables Save and shows a generic toast; the request ID is
     * not checked, so loads and saves fail the same way.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int i, MobiException e) {
        if (!isAdded())
            return;
        hideProgressIndicator();
        btnSave.setEnabled(true);
        AppUtils.showToastTransactionValidationErrors(getActivity(), "Unable to complete the request. Please try again.");
    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String s, int requestId) {

        if (!isAdded())
            return;

        // Both user-list request IDs are handed to ParserGetUserListRecord, which reports back
        // through onParse with the same ID; a null status or SoapObject drops the reply.
        if (requestId == 106) {
            if (responseStatus != null && soapObject != null) {
                ParserGetUserListRecord task = new ParserGetUserListRecord(soapObject, requestId, this);
                task.execute();
            }
        }
        if (requestId == 107) {
            if (responseStatus != null && soapObject != null) {
                ParserGetUserListRecord task = new ParserGetUserListRecord(soapObject, requestId, this);
                task.execute();
            }
        }
    }

    @Override
    public void onParse(final int requestId, Response response) {
        if (!isAdded())
            return;
        // Both request IDs store the parsed list and rebind the checked-by spinner, so whichever
        // user load ran fills it the same way.
        if (106 == requestId) {
            if (response != null) {
                ResponseGetUserListRecord res = (ResponseGetUserListRecord) response;
                if (res != null) {
                    userList = res.getListUsers();
                    bindCheckedBy();
                }
            }
        }

        if (107 == requestId) {
            if (response != null) {
                ResponseGetUserListRecord res = (ResponseGetUserListRecord) response;
                if (res != null) {
                    userList = res.getListUsers();
                    bindCheckedBy();
                }
            }
        }
    }

    @Override
    public void onError(int i, MobiException e) {
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Rebinds the user list when the checked-by spinner reports activation; other spinners are
        // ignored.
        if (spinner == spinCheckedBy) {
            bindCheckedBy();
        }
    }

    /**
     * Stores the picked calendar and shows it in the user's date-time format; it is also called
     * directly from initScreen, and results with another action key are ignored.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar selected, String action) {
        try {
            if (CommonFunctions.ifStringsSame(ACTION_ASSESSMENT_DATETIME, action)) {
                calSelectedAssessmentDate = selected;
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(selected, CommonFunctions.getUserDateTimeFormat()));
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String action) {
    }

    /**
     * Writes the picked value into whichever field last opened the picker; the action string is
     * not checked, and nothing happens when no field has been tapped.
     */
    @Override
    public void onNumberPicker1SetAction(String result, String action) {

        if (currentVitalSignEditText != null)
            currentVitalSignEditText.setText(result);
    }

    @Override
    public void onNumberPicker1CancelAction(String action) {

    }

    /**
     * Called by the grid adapter when a selection changes, so the total and its colour band are
     * recalculated.
     */
    @Override
    public void CognitivelyImpairedAssessmentChanged() {
        reCalculateTotalScore();
    }


}
