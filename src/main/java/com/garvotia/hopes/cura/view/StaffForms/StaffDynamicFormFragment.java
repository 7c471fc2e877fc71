/*
 * Renders a server-defined staff assessment form as views built at runtime, fills them from an
 * earlier answer set or a draft when there is one, and posts the collected answers back with
 * next-review and assessed-person details. onCreate reads the arguments. onCreateView wires the
 * fixed next-review and staff/others controls and starts three loads: branch users over SOAP, the
 * staff list and the form template. Their responses arrive in any order: users go to
 * bindNextReviewBy, staff to bindStaff, and the template to bindEditData or bindEntryData. Each
 * generated answer view is registered through setDynamicControlID with a question ID, an answer
 * ID, remark flags and sometimes a score, and saveData later finds it again with
 * findDynamicControl, so the IDs and flags used when building must match those used when
 * collecting. The image views share uploadFileMaps and currentLayoutPosition with
 * onActivityResult, and saveStatus carries the draft or final choice from saveData to the save
 * response.
 */
package com.garvotia.hopes.cura.view.StaffForms;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garvotia.cura.common.CalculationCalendar;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.SpinnerHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.request.RequestGetStaffList;
import com.garvotia.hopes.cura.model.json.response.model.GetStaffList;
import com.garvotia.hopes.cura.model.json.response.model.GetStaffListResponse;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadStaffDynamicForm;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FileUtils;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * The three listener interfaces bring JSON responses for the staff list, template and save into
 * onJSONResponse, assessment and next-review picker results into onDateTimePicker1SetAction, and
 * activation of the next-review-by spinner into onCSpinnerActivated.
 */
public class StaffDynamicFormFragment extends StaffDynamicFormBaseFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, CSpinner.CSpinnerListener, Serializable {
    /**
     * Starts at the current time; it is the base for the next-review calculation in
     * handleNextReviewTypeChanged and is sent as AssessmentDate on save. A date-time pick replaces
     * it.
     */
    private Calendar calSelectedAssessmentDate = Calendar.getInstance();
    /**
     * Set by a review type change, by a manual pick or from a draft; saveData converts it to
     * server format, and sends an empty string instead when the user declined a next review.
     */
    private Calendar calSelectedNextReviewDate = Calendar.getInstance();
    public static final String TAG = "StaffDynamicFormFragment";
    /**
     * The two action IDs tell onDateTimePicker1SetAction which picker produced a result; the
     * assessment one also lets onCreateView fill the field through the same callback.
     */
    private final String ACTION_ASSESSMENT_DATETIME = "ACTION_ASSESSMENT_DATETIME";
    private final String ACTION_NEXT_REVIEW_DATETIME = "ACTION_NEXT_REVIEW_DATETIME";

    //region FIELDS
    private static String INTENTEXTRA_CURERNTFORM = "INTENTEXTRA_CURERNTFORM";
    /**
     * Read from the arguments in onCreate; FormID, MenuName, IsAddable and RequireScoreCalculation
     * are used later. When it is null, loadData turns off saving and does not request the
     * template.
     */
    SDMStaffDynamicForm.DataContractStaffDynamicFormMenu _currentForm;
    /**
     * Becomes false only in loadData when there is no form, after which saveData returns straight
     * away.
     */
    private boolean canSave = true;
    private EncyrptedImageLoadHelper _encLoadHelper;
    CryptLib _cryptLib;
    /**
     * Either passed in by the edit-mode newInstance or replaced by the template response. Binding
     * and saving return early while it or its TemplateList is null.
     */
    private SDMStaffDynamicForm.StaffDynamicFormDC dynamicFormDC;
    /**
     * Holds every generated header, question and answer view; saveData searches its direct
     * children, so answer controls must be added straight to it or to a radio group that is.
     */
    LinearLayout lltContainer;
    TextView titleLastUpdated;
    RelativeLayout draftLayout;
    private final String ACTION_DYNAMIC_ASSESSMENT_DATE = "ACTION_DYNAMIC_ASSESSMENT_DATE";
    private final String ACTION_DYNAMIC_ASSESSMENT_TIME = "ACTION_DYNAMIC_ASSESSMENT_TIME";
    /**
     * Set to "S" for a draft or "Y" for a final save in saveData, and read when the save response
     * arrives to choose the parent's post-save view.
     */
    String saveStatus;
    ScrollView svEntry;
    /**
     * Used as the request code of the storage permission request in handleFileSelect.
     */
    private static final int REQUEST_CODE_SELECT_FILE = 1;

    /**
     * Request code of the file picker; onActivityResult acts only on results carrying it.
     */
    private static final int READ_REQUEST_CODE = 2;
    /**
     * Key into uploadFileMaps, written by an image's click handler just before the picker opens,
     * so the picked file goes to the image that was tapped.
     */
    int currentLayoutPosition;
    /**
     * Starts as the logged-in user's name and is replaced by the draft's NextReviewBy;
     * selectNextReviewBy matches it against each user's "UserName" entry.
     */
    String selectedUserName;

    /**
     * Non-null means edit mode: the template response then goes to bindEditData, and network
     * changes and refresh clicks do not reload the form.
     */
    SDMStaffDynamicForm.SDMStaffDynamicFormSave editData;
    /**
     * Shows the draft banner, switches bindEditData to restore the draft header and next-review
     * fields, and is overwritten by the argument of each saveData call.
     */
    boolean isDraft = false;
    View NextReviewLayout;
    EditText edtAssessmentDateTime, edtNextReviewDate;
    ImageView imgAssessmentDate, imgNextReviewDate;
    CSpinner spinNextReviewBy, spinNextReviewType;
    SpinnerSimpleTextAdapter spinnerAdapter;
    boolean isRebindRequired = true;
    /**
     * Maps a running number, given to each image question as it is built, to its ImageView.
     */
    Map<Integer, ImageView> uploadFileMaps = new HashMap<>();
    RadioGroup rg_selection_type;
    RadioButton rb_staff, rb_others;
    LinearLayout ll_staff_assessment, ll_staff_others;
    Spinner cs_staff;
    /**
     * selectedStaffEmployemntID is what saveData sends as PatientReferenceNo for staff;
     * selectedStaff holds the name, or briefly the ID while a draft is restored.
     */
    String selectedStaff, selectedStaffEmployemntID, selectedAssessmentDoneFor;
    EditText et_others;

    /**
     * Starts true; once the user declines a next review in isValidData it stays false, validation
     * passes from then on, and saveData blanks NextReviewBy and NextReviewDate.
     */
    boolean isNextRviewRequired = true;

    /**
     * Codes sent as AssessmentDoneFor and compared with a stored record's value when restoring the
     * staff/others choice.
     */
    final String STAFF = "S";
    final String OTHERS = "O";
    /**
     * Days for the chosen review type, set in handleNextReviewTypeChanged and sent on save; 0 when
     * the type is not one of the six named ones.
     */
    int ReviewPeriod = 0;
    /**
     * Staff entry i is shown at spinner position i + 1, because position 0 holds the "Please
     * Select" placeholder added by bindStaff.
     */
    ArrayList<GetStaffList> getStaffLists = new ArrayList<>();
    //endregion

    //region LAYOUT EVENTS
    public static StaffDynamicFormFragment newInstance(SDMStaffDynamicForm.DataContractStaffDynamicFormMenu currentForm) {
        // Builds the fragment for a new entry: no edit data is passed, so editData stays null
        // unless the template response brings a server draft.
        StaffDynamicFormFragment frag = new StaffDynamicFormFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(INTENTEXTRA_CURERNTFORM, currentForm);
        // Carries the draft string kept in shared preferences under DRAFT_DATA; a save response
        // clears that preference.
        arguments.putString(DRAFT_DATA, SharedPreferenceUtils.getPreference(DRAFT_DATA));
        frag.setArguments(arguments);
        return frag;
    }

    /**
     * Builds the fragment for an existing record or draft; the three extra values are stored under
     * keys that onCreate reads back.
     */
    public static StaffDynamicFormFragment newInstance(SDMStaffDynamicForm.DataContractStaffDynamicFormMenu currentForm, SDMStaffDynamicForm.SDMStaffDynamicFormSave editData, SDMStaffDynamicForm.StaffDynamicFormDC dynamicFormDC, boolean isDraft) {
        StaffDynamicFormFragment frag = new StaffDynamicFormFragment();
        Bundle arguments = new Bundle();
        arguments.putSerializable(INTENTEXTRA_CURERNTFORM, currentForm);
        arguments.putSerializable("EXTRA_ARGUMENT1", editData);
        arguments.putSerializable("EXTRA_ARGUMENT2", dynamicFormDC);
        arguments.putBoolean("EXTRA_ARGUMENT3", isDraft);
        frag.setArguments(arguments);


        return frag;
    }

    /**
     * Preference key of the stored draft string, written into arguments by the first newInstance
     * and emptied after any save response.
     */
    public static final String DRAFT_DATA = "Draft_Data";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read here rather than in onCreateView so the restored form, edit data and
        // draft flag exist before views are built.
        super.onCreate(savedInstanceState);
        _currentForm = (SDMStaffDynamicForm.DataContractStaffDynamicFormMenu) getArguments().getSerializable(INTENTEXTRA_CURERNTFORM);
        // The containsKey checks let the same code serve both factories, since the new-entry one
        // leaves these keys out.
        if (getArguments().containsKey("EXTRA_ARGUMENT1")) {
            editData = (SDMStaffDynamicForm.SDMStaffDynamicFormSave) getArguments().getSerializable("EXTRA_ARGUMENT1");
        }

        if (getArguments().containsKey("EXTRA_ARGUMENT2")) {
            dynamicFormDC = (SDMStaffDynamicForm.StaffDynamicFormDC) getArguments().getSerializable("EXTRA_ARGUMENT2");
        }
        if (getArguments().containsKey("EXTRA_ARGUMENT3")) {
            isDraft = getArguments().getBoolean("EXTRA_ARGUMENT3");
        }
        // Used later to decrypt UpdatedBy for the draft header.
        _cryptLib = CryptHelper.getCryptLibObj();
        // The logged-in user's name is the default next-review-by choice for non-final records.
        selectedUserName = SharedPreferenceUtils.getUserDetails(getContext()).getUserName();
    }

    @Override
    public void onStart() {
        // Each time the fragment starts, the parent StaffFormsFragment shows or hides its new-data
        // view from the form's IsAddable flag.
        super.onStart();
        StaffFormsFragment staffFormsFragment = getStaffFormsFragment();

        staffFormsFragment.showNewDataView(CommonFunctions.isTrue(_currentForm.IsAddable));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the fixed controls, wires their listeners, then starts the loads; the listeners
        // are attached before the loads so that responses bind into wired views.
        View view = inflater.inflate(R.layout.fragment_staff_dynamicform, container, false);
        _encLoadHelper = new EncyrptedImageLoadHelper();
        lltContainer = view.findViewById(R.id.lltContainer);
        // Hands the container to the base class field as well, so base helpers that add views
        // target the same layout.
        placeHolderLayoutContainer = lltContainer;
        svEntry = view.findViewById(R.id.svEntry);
        edtAssessmentDateTime = view.findViewById(R.id.edtAssessmentDateTime);
        imgAssessmentDate = view.findViewById(R.id.imgAssessmentDate);
        NextReviewLayout = view.findViewById(R.id.NextReviewLayout);
        spinNextReviewBy = NextReviewLayout.findViewById(R.id.spinNextReviewBy);
        edtNextReviewDate = NextReviewLayout.findViewById(R.id.edtNextReviewDate);
        imgNextReviewDate = NextReviewLayout.findViewById(R.id.imgNextReviewDate);
        spinNextReviewType = NextReviewLayout.findViewById(R.id.spinNextReviewType);
        rg_selection_type = NextReviewLayout.findViewById(R.id.rg_selection_type);
        rb_staff = NextReviewLayout.findViewById(R.id.rb_staff);
        rb_others = NextReviewLayout.findViewById(R.id.rb_others);
        ll_staff_assessment = NextReviewLayout.findViewById(R.id.ll_staff_assessment);
        ll_staff_others = NextReviewLayout.findViewById(R.id.ll_staff_others);
        cs_staff = NextReviewLayout.findViewById(R.id.cs_staff);
        et_others = NextReviewLayout.findViewById(R.id.et_others);
        // Registers this fragment so onCSpinnerActivated runs when the next-review-by spinner is
        // activated.
        spinNextReviewBy.listener = this;
        // Any review type selection, including one made in code, recomputes the next review date.
        spinNextReviewType.setOnItemSelectedListener(spinnerListener);
        imgNextReviewDate.setOnClickListener(onAssessmentNextReviewDateClickListener);
        // Translates the staff spinner position into the list entry one below it, e.g. position 3
        // reads getStaffLists.get(2); position 0, the placeholder, or an empty list clears both
        // the name and the employment ID, which makes saveData ask for a staff choice.
        cs_staff.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position > 0) {
                    if (getStaffLists != null && getStaffLists.size() > 0) {
                        selectedStaff = getStaffLists.get(position - 1).getStaffName();
                        selectedStaffEmployemntID = getStaffLists.get(position - 1).getEmploymentID();
                    } else {
                        selectedStaff = "";
                        selectedStaffEmployemntID = "";
                    }
                } else {
                    selectedStaff = "";
                    selectedStaffEmployemntID = "";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Takes the starting choice from whichever radio button the layout has checked; if neither
        // is checked, selectedAssessmentDoneFor stays null and saveData sends no AssessmentDoneFor
        // or PatientReferenceNo.
        if (rg_selection_type.getCheckedRadioButtonId() == R.id.rb_staff) {
            selectedAssessmentDoneFor = STAFF;
            ll_staff_assessment.setVisibility(View.VISIBLE);
            ll_staff_others.setVisibility(View.GONE);
        } else if (rg_selection_type.getCheckedRadioButtonId() == R.id.rb_others) {
            selectedAssessmentDoneFor = OTHERS;
            ll_staff_assessment.setVisibility(View.GONE);
            ll_staff_others.setVisibility(View.VISIBLE);
        }
        // Keeps selectedAssessmentDoneFor and the two panels in step with the radio group,
        // including when bindEditData checks a button in code.
        rg_selection_type.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_staff) {
                    selectedAssessmentDoneFor = STAFF;
                    ll_staff_assessment.setVisibility(View.VISIBLE);
                    ll_staff_others.setVisibility(View.GONE);
                } else if (checkedId == R.id.rb_others) {
                    selectedAssessmentDoneFor = OTHERS;
                    ll_staff_assessment.setVisibility(View.GONE);
                    ll_staff_others.setVisibility(View.VISIBLE);
                }
            }
        });
        titleLastUpdated = view.findViewById(R.id.titleLastUpdated);
        draftLayout = view.findViewById(R.id.draftLayout);
        // Calling the picker callback directly with the current time fills the assessment field
        // and recalculates the next review date, exactly as a user pick would.
        onDateTimePicker1SetAction(calSelectedAssessmentDate, ACTION_ASSESSMENT_DATETIME);
        attachEvents();

        // Users, staff and template are requested together and may answer in any order; if the
        // staff list arrives before a draft is known, bindEditData later rebinds it through
        // selectStaff so the draft's staff is selected.
        loadUser(false);
        loadStaff();
        draftLayout.setVisibility(isDraft ? View.VISIBLE : View.GONE);
        loadData(true);
        return view;
    }

    private void loadStaff() {
        // The progress indicator shown here is hidden by onJSONResponse, which hides it for every
        // response before checking it.
        showProgressIndicator();
        // Request code 619 routes the reply to the staff list branch of onJSONResponse.
        JSONWebService.doGetStaffList(619, StaffDynamicFormFragment.this, new RequestGetStaffList(MobiApplication.getAppContext(), SharedPreferenceUtils.getTokenId(MobiApplication.getAppContext()), "1"));
    }

    private void loadData(boolean isRefresh) {
        // Without a form there is nothing to request; saving is disabled and the user sees a
        // message.
        if (_currentForm == null) {
            canSave = false;
            AppUtils.showToastAccessabilityMessage(getActivity(), "There is some data related issue on this page.");
            return;
        }

        showProgressIndicator();
        // The template reply comes back through onJSONResponse under request code 621.
        WSHLoadStaffDynamicForm.getInstance().loadStaffDynamicFormDetail(getActivity(), this, isRefresh, _currentForm.FormID);

    }

    /**
     * Filled from the SOAP user list response; null until it arrives, which makes bindNextReviewBy
     * return without binding.
     */
    ArrayList<User> userList;
    /**
     * SOAP callback for the branch user list: onResponse starts a parser for request 106, and the
     * parser calls back into onParse with the result.
     */
    WebServiceInterface listener = new WebServiceInterface() {
        @Override
        public void onResponse(ResponseStatus responseStatus, SoapObject soapResponse, SoapPrimitive resultValue, String errorMsg, int requestCode) {
            if (requestCode == 106) {
                if (responseStatus != null) {
                    if (soapResponse != null) {
                        ParserGetUserListRecord parser = new ParserGetUserListRecord(soapResponse, requestCode, this);
                        parser.execute();
                    }
                }
            }
        }

        @Override
        public void onParse(int requestCode, Response responseData) {
            // The parse finishes asynchronously, so a fragment that has been detached meanwhile
            // ignores the result.
            if (!isAdded()) {
                return;
            }
            hideProgressIndicator();
            if (106 == requestCode) {
                if (responseData != null) {
                    ResponseGetUserListRecord response = (ResponseGetUserListRecord) responseData;
                    if (response != null) {
                        userList = response.getListUsers();
                        // Binding happens as soon as the users arrive, so the next-review-by
                        // spinner has entries even before the user activates it.
                        bindNextReviewBy();
                    }
                }
            }
        }

        @Override
        public void onError(int requestCode, MobiException ex) {
        }
    };
    private void loadUser(boolean isRefresh) {
        // isRefresh is passed through unchanged; saveData and selectNextReviewBy call this with
        // true when the user list is still missing.
        WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), listener, isRefresh);
    }

    /**
     * Rebuilds the next-review-by adapter from userList each time; the adapter takes the spinner's
     * current activated state.
     */
    private void bindNextReviewBy() {
        if (userList == null) {
            return;
        }
        SpinnerHelper s = new SpinnerHelper();
        ArrayList<SpinnerTextValueData> spinnerTextValueData = s.getSpinnerTextValueDataListForCaretaker(userList);
        spinnerAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinnerTextValueData, spinNextReviewBy.isActivated);
        spinNextReviewBy.setAdapter(spinnerAdapter);
    }

    /**
     * Builds the staff spinner as a placeholder followed by each staff name, and picks the entry
     * whose EmploymentID equals editData.PatientReferenceNo when the record was for staff. For
     * example, a match on list entry 2 gives currentIndex 3; with no match or no edit data the
     * placeholder stays selected.
     */
    private void bindStaff() {
        ArrayList<String> val = new ArrayList<>();
        int currentIndex = 0;
        if (getStaffLists != null && getStaffLists.size() > 0) {
            val.add("Please Select");
            for (GetStaffList item : getStaffLists) {


                val.add(CommonUtils.convertString(item.staffName));
                if (editData != null && STAFF.equalsIgnoreCase(editData.AssessmentDoneFor) && CommonUtils.isStringSame(editData.PatientReferenceNo, item.getEmploymentID())) {
                    int index = getStaffLists.indexOf(item);
                    // Besides the spinner position, the matched staff's ID and name are stored
                    // directly so saveData has them even if no selection event follows.
                    selectedStaffEmployemntID = getStaffLists.get(index).getEmploymentID();
                    selectedStaff = getStaffLists.get(index).getStaffName();
                    currentIndex = index + 1;
                }
            }
        }

        // With an empty staff list the adapter has no entries at all, not even the placeholder.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, val);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        cs_staff.setAdapter(adapter);
        cs_staff.setSelection(currentIndex);
    }

    private void attachEvents() {
        imgAssessmentDate.setOnClickListener(listenerAssessmentDateTime);
    }

    /**
     * Opens the assessment picker seeded with the current assessment date; the action ID lets
     * onDateTimePicker1SetAction recognise the result.
     */
    View.OnClickListener listenerAssessmentDateTime = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATETIME, "Date Time", calSelectedAssessmentDate);
        }
    };

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // Any selection, including the initial one, recomputes ReviewPeriod and the next
            // review date.
            handleNextReviewTypeChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Maps the selected review type label to a day count, ignoring case, e.g. "Fortnightly" gives
     * 14 and "Quarterly" 120; any other label gives 0. bindEditData maps these six counts back to
     * spinner positions 1 to 6, so both tables assume the same entry order.
     */
    private void handleNextReviewTypeChanged() {
        String selectedValue = spinNextReviewType.getSelectedItem().toString();
        try {
            if (selectedValue.equalsIgnoreCase("Weekly"))
                ReviewPeriod = 7;
            else
            if (selectedValue.equalsIgnoreCase("Fortnightly"))
                ReviewPeriod = 14;
            else
                if (selectedValue.equalsIgnoreCase("Monthly"))
                    ReviewPeriod = 30;
                else
                    if (selectedValue.equalsIgnoreCase("Quarterly"))
                        ReviewPeriod = 120;
            else
                        if (selectedValue.equalsIgnoreCase("6-Monthly"))
                            ReviewPeriod = 180;
                else
                            if (selectedValue.equalsIgnoreCase("Annually"))
                                ReviewPeriod = 365;
                    else
                        ReviewPeriod = 0;

            // ReviewPeriod is already set before this, so when calcNextReview returns null for a
            // label it cannot handle, the period still changes but the shown next review date is
            // kept.
            Calendar newCal = CalculationCalendar.calcNextReview(calSelectedAssessmentDate, selectedValue);
            if (newCal == null) {
                return;
            }
            calSelectedNextReviewDate = newCal;
            // The next review field shows only the date in the user's date format, while a manual
            // pick shows date and time.
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(newCal, CommonFunctions.getUserDateFormat()));

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Opens a date-only picker for the next review, seeded with the assessment date; its result
     * arrives under ACTION_NEXT_REVIEW_DATETIME.
     */
    View.OnClickListener onAssessmentNextReviewDateClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AppUtils.showDatePicker1Dialog(getActivity().getSupportFragmentManager(), StaffDynamicFormFragment.TAG, ACTION_NEXT_REVIEW_DATETIME, "Next Review Date", calSelectedAssessmentDate);
        }
    };

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();

            // Only a new entry reloads the template on a network change; in edit mode the views
            // already built, and whatever the user typed into them, are left alone.
            if (editData == null)
                loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {
        // Activation rebinds the user list; for a record that is not final (ActiveStatus other
        // than "Y"), the stored next-review-by user is selected again.
        if (spinner == spinNextReviewBy) {
            bindNextReviewBy();
            if (editData != null && !editData.ActiveStatus.equalsIgnoreCase("Y"))
                selectNextReviewBy(selectedUserName);
        }
    }

    private void bindData() {
        // Blank-form binding, used by the template response when there is no edit data.
        bindEntryData();
    }

    /**
     * Builds the form's views with no answers filled in. It returns without building anything if
     * the fragment is detached or the template is missing.
     */
    private void bindEntryData() {
        if (!isAdded())
            return;
        if (dynamicFormDC == null) return;
        if (dynamicFormDC.TemplateList == null) return;

        if (dynamicFormDC.DraftList != null && dynamicFormDC.DraftList.size() > 0) {
            SDMStaffDynamicForm.StaffDynamicFormHistoryDC historydc = dynamicFormDC.DraftList.get(0);
            editData.ActiveStatus = "S";
            editData.AssessmentDate = historydc.AssessmentDate;
            editData.TotalScore = convertDouble(historydc.TotalScore);
            editData.DocEntryId = historydc.DocEntryID;
            editData.PreviousAnswerList = historydc.PreviousAnswerList;
            editData.dynamicFormName = _currentForm.MenuName;
            editData.NextReviewBy = historydc.NextReviewBy;
            editData.NextReviewDate = historydc.NextReviewDate;
            editData.UpdatedBy = historydc.UpdatedBy;
            editData.RecordID = historydc.RecordID;
            editData.AssessmentDoneFor = historydc.AssessmentDoneFor;
            editData.PatientReferenceNo = historydc.EmploymentID;
            editData.ReviewPeriod = historydc.ReviewPeriod;
        } else {
            // Clearing first keeps a reload from the network change handler or the refresh menu
            // from adding a second copy of every question.
            lltContainer.removeAllViews();

            TextView textView;

            for (SDMStaffDynamicForm.StaffDynamicFormTemplateDC template : dynamicFormDC.TemplateList) {
                // Each template adds a centred group header unless IsHideHeader is set; a template
                // without questions adds nothing else.
                if (!CommonFunctions.isTrue(template.IsHideHeader)) {
                    //add header
                    String templateHeader = CommonFunctions.convertToString(template.GroupHeaderText);
                    textView = getTextView(templateHeader, true);
                    lltContainer.addView(textView);
                    ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
                }
                ArrayList<SDMStaffDynamicForm.StaffDynamicFormQuestionDC> questions = template.DynamicFormQuestions;
                if (questions == null) continue;
                if (questions.size() == 0) continue;

                for (SDMStaffDynamicForm.StaffDynamicFormQuestionDC question : questions) {
                    //add question text

                    textView = getTextView(CommonFunctions.convertToString(question.QuestionDescription), true);
                    lltContainer.addView(textView);

                    // The question type picks which answer control is built; a type not listed
                    // below gets only its question text and, when required, its remark field.
                    String _questionType = CommonFunctions.convertToString(question.QuestionType);
                    if (CommonFunctions.ifStringsSame(_questionType, "UI") || CommonFunctions.ifStringsSame(_questionType, "IA")) {
                        //answer is text box
                        EditText entry = getEditTextView("", false, CommonFunctions.ifStringsSame(_questionType, "IA"));
                        // Answer ID 0 marks the main answer control of a question; saveData looks
                        // it up with the same ID and both remark flags false.
                        setDynamicControlID(entry, question.QuestionID, 0);
                        lltContainer.addView(entry);
                    } else if (CommonFunctions.ifStringsSame(_questionType, "SD")) {
                        //answer comes from available answer value
                        CSpinner spinner = getSpinnerView();
                        setDynamicControlID(spinner, question.QuestionID, 0);

                        ArrayList<SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC> availableAnswers = question.AvailableAnswers;

                        SpinnerTextValueData valdata;
                        ArrayList<SpinnerTextValueData> vals = new ArrayList<>();
                        for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC ans : availableAnswers) {
                            valdata = new SpinnerTextValueData();
                            valdata.text = CommonFunctions.convertToString(ans.AnswerDescription);
                            valdata.value = CommonFunctions.convertToString(ans.AnswerTemplateID);
                            valdata.dicAdditionalData = new HashMap<>();
                            valdata.dicAdditionalData.put("SCORE", CommonFunctions.convertToString(ans.ScoreValue));
                            vals.add(valdata);
                        }

                        SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), vals, true);
                        spinner.setAdapter(adapter);

                        lltContainer.addView(spinner);

                    } else if (CommonFunctions.ifStringsSame(_questionType, "YN")) {
                        //answer yes / no
                        //here we will add a radio group
                        RadioGroup rg = getRadioButtonGroup();
                        RadioButton rb;
                        setDynamicControlID(rg, question.QuestionID, 0);


                        rb = getRadioButton("Yes", false, "");
                        setDynamicControlID(rb, question.QuestionID, 1);
                        rg.addView(rb);


                        rb = getRadioButton("No", false, "");
                        setDynamicControlID(rb, question.QuestionID, 2);
                        rg.addView(rb);

                        lltContainer.addView(rg);
                    } else if (CommonFunctions.ifStringsSame(_questionType, "SE")) {
                        //answer are list of single options which can be either checked or unchecked
                        //we will use radiogroup with radio buitton
                        RadioGroup rg = getRadioButtonGroup();
                        RadioButton rb;
                        EditText etRemark;
                        setDynamicControlID(rg, question.QuestionID, 0);

                        ArrayList<SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC> availableAnswers = question.AvailableAnswers;

                        for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC ans : availableAnswers) {
                            rb = getRadioButton(CommonFunctions.convertToString(ans.AnswerDescription), false, "");
                            setDynamicControlID(rb, question.QuestionID, ans.AnswerTemplateID, false, false, ans.ScoreValue);
                            rg.addView(rb);

                            if (CommonFunctions.isTrue(ans.RequireRemarks)) {
                                etRemark = getEditTextViewForRemarks(false, true);
                                setDynamicControlID(etRemark, question.QuestionID, ans.AnswerTemplateID, false, true, 0);
                                rg.addView(etRemark);
                            }

                            // Clicks go to listenerSingleSelectRadioOptionClicked, which passes
                            // the clicked answer ID to toggleAdditionalRemarkForRadioOptions.
                            rb.setOnClickListener(listenerSingleSelectRadioOptionClicked);
                        }

                        lltContainer.addView(rg);
                        // Runs once after building, before any click, with answer ID 0 as the
                        // chosen answer.
                        toggleAdditionalRemarkForRadioOptions(rg, question.QuestionID, 0);
                    } else if (CommonFunctions.ifStringsSame(_questionType, "MU")) {
                        //answer are list of single options which can be either checked or unchecked
                        //we will use checkboxes
                        CheckBox cb;
                        EditText etRemark;

                        ArrayList<SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC> availableAnswers = question.AvailableAnswers;

                        for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC ans : availableAnswers) {
                            cb = getCheckBox(CommonFunctions.convertToString(ans.AnswerDescription), "");
                            setDynamicControlID(cb, question.QuestionID, ans.AnswerTemplateID, false, false, ans.ScoreValue);
                            lltContainer.addView(cb);

                            if (CommonFunctions.isTrue(ans.RequireRemarks)) {
                                etRemark = getEditTextViewForRemarks(false, true);
                                setDynamicControlID(etRemark, question.QuestionID, ans.AnswerTemplateID, false, true, 0);
                                lltContainer.addView(etRemark);

                                // The remark field's state is set from the checkbox's current
                                // state right after both are added.
                                toggleAdditionalRemarkForCheckbox(question.QuestionID, ans.AnswerTemplateID, cb.isChecked());
                            }

                            cb.setOnClickListener(listenerCheckboxClicked);
                        }

                    } else if (CommonFunctions.ifStringsSame(_questionType, "DT")) {
                        // The date field shows day/month/year text; on save updatedDateFormat2
                        // rewrites it in year-month-day order.
                        EditText edittextDate = getEditTextViewDate("", false, false);
                        setDynamicControlID(edittextDate, question.QuestionID, 0);
                        lltContainer.addView(edittextDate);
                        edittextDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Each click starts the picker at the current time, since the
                                // calendar array is created inside the click handler and is not
                                // kept between clicks.
                                Calendar[] calSelectedDynamicDate = new Calendar[]{Calendar.getInstance()};

                                DateTimePicker1DialogFragment.DateTimePicker1DialogListener listener = new DateTimePicker1DialogFragment.DateTimePicker1DialogListener() {
                                    @Override
                                    public void onDateTimePicker1SetAction(Calendar datetimeObject, String actionID) {
                                        if (actionID.equalsIgnoreCase(ACTION_DYNAMIC_ASSESSMENT_DATE)) {
                                            calSelectedDynamicDate[0] = datetimeObject;
                                            SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
                                            String formatted = format1.format(datetimeObject.getTime());
                                            edittextDate.setText(formatted);
                                        }
                                    }

                                    @Override
                                    public void onDateTimePicker1CancelAction(String actionID) {

                                    }
                                };

                                DateTimePicker1DialogFragment dialog = DateTimePicker1DialogFragment.newDateTimePickerInstance(calSelectedDynamicDate[0], TAG, ACTION_DYNAMIC_ASSESSMENT_DATE, "DATE");
                                // The listener goes into a static field of the dialog class,
                                // replacing any listener set by an earlier picker, so the result
                                // reaches the field that opened this dialog.
                                DateTimePicker1DialogFragment._listener = listener;
                                dialog.show(getActivity().getSupportFragmentManager(), ACTION_DYNAMIC_ASSESSMENT_DATE);
                            }
                        });
                        // The clear icon is registered with the same question ID and answer ID 0
                        // as the date field; findDynamicControl returns the first match in child
                        // order, and the field is added first, so the save lookup finds the field.
                        // Keep that order.
                        ImageView imgClearDate = getImageView("CLR");
                        setDynamicControlID(imgClearDate, question.QuestionID, 0);
                        // Layout params are in pixels, so the icon is 60 by 60 pixels whatever the
                        // screen density.
                        imgClearDate.getLayoutParams().height = 60;
                        imgClearDate.getLayoutParams().width = 60;
                        lltContainer.addView(imgClearDate);
                        imgClearDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                edittextDate.setText("");
                            }
                        });
                    } else if (CommonFunctions.ifStringsSame(_questionType, "TM")) {
                        EditText edittextDate = getEditTextViewDate("", false, false);
                        setDynamicControlID(edittextDate, question.QuestionID, 0);
                        lltContainer.addView(edittextDate);
                        edittextDate.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Calendar[] calSelectedDynamicDate = new Calendar[]{Calendar.getInstance()};

                                DateTimePicker1DialogFragment.DateTimePicker1DialogListener listener = new DateTimePicker1DialogFragment.DateTimePicker1DialogListener() {
                                    @Override
                                    public void onDateTimePicker1SetAction(Calendar datetimeObject, String actionID) {
                                        if (actionID.equalsIgnoreCase(ACTION_DYNAMIC_ASSESSMENT_TIME)) {
                                            calSelectedDynamicDate[0] = datetimeObject;
                                            // The picked Calendar is also kept on the field under
                                            // tag_time.
                                            edittextDate.setTag(R.string.tag_time, datetimeObject);
                                            // saveData parses this text with convert24Hours, which
                                            // expects the "hh:mm a" pattern (e.g. "02:05 PM").
                                            // Text in any other shape, such as this "HH:mm", is
                                            // sent as it is.
                                            edittextDate.setText(CommonUtils.convertServertoClientTimeStr(datetimeObject));
                                        }
                                    }

                                    @Override
                                    public void onDateTimePicker1CancelAction(String actionID) {

                                    }
                                };

                                DateTimePicker1DialogFragment dialog = DateTimePicker1DialogFragment.newTimePickerInstance(calSelectedDynamicDate[0], TAG, ACTION_DYNAMIC_ASSESSMENT_TIME, "TIME");
                                DateTimePicker1DialogFragment._listener = listener;
                                dialog.show(getActivity().getSupportFragmentManager(), ACTION_DYNAMIC_ASSESSMENT_TIME);
                            }
                        });
                        ImageView imgClearTime = getImageView("CLR");
                        setDynamicControlID(imgClearTime, question.QuestionID, 0);
                        imgClearTime.getLayoutParams().height = 60;
                        imgClearTime.getLayoutParams().width = 60;
                        lltContainer.addView(imgClearTime);
                        imgClearTime.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                edittextDate.setText("");
                            }
                        });
                    } else if (CommonFunctions.ifStringsSame(_questionType, "IMG")) {
                        // The image view is registered before its clear icon, so the save lookup
                        // for answer ID 0 finds the image and not the icon.
                        final ImageView img = getImageView(_questionType);
                        setDynamicControlID(img, question.QuestionID, 0);
                        lltContainer.addView(img);
                        // Keys in uploadFileMaps are numbered in the order the images are added,
                        // so they stay unique across templates. The same number is stored as the
                        // image's plain tag, and the click handler copies it into
                        // currentLayoutPosition so onActivityResult knows which image to fill.
                        int index = uploadFileMaps.size();
                        uploadFileMaps.put(index, img);
                        img.getLayoutParams().height = 200;
                        img.getLayoutParams().width = 200;
                        img.setTag(index);
                        img.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                currentLayoutPosition = (Integer) view.getTag();
                                handleFileSelect();
                            }
                        });

                        // Clearing sets both tags to empty strings rather than null, so saveData
                        // still sends the image fields, as empty values.
                        ImageView imgClearPic = getImageView("CLR");
                        setDynamicControlID(imgClearPic, question.QuestionID, 0);
                        imgClearPic.getLayoutParams().height = 60;
                        imgClearPic.getLayoutParams().width = 60;
                        lltContainer.addView(imgClearPic);
                        imgClearPic.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                img.setTag(R.string.tag_data, "");
                                img.setTag(R.string.tag_filepath, "");
                                img.setImageDrawable(getResources().getDrawable(R.drawable.ic_endorse));
                            }
                        });
                    }

                    //addtionalRemark
                    addEmptySpace();
                    // The question-level remark shares answer ID 0 with the main control and is
                    // told apart by its question-remark flag; saveData finds it with that flag
                    // set.
                    if (CommonFunctions.isTrue(question.RequireRemarks)) {
                        EditText etRemark = getEditTextViewForRemarks(true, false);
                        setDynamicControlID(etRemark, question.QuestionID, 0, true, false, 0);
                        lltContainer.addView(etRemark);
                    }
                }

            }

        }
    }

    /**
     * Asks for storage read permission when it is missing; within this method the picker opens
     * only when the permission is already granted.
     */
    public void handleFileSelect() {


        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_SELECT_FILE);
        } else {
            selectFile();
        }

    }

    /**
     * The generic content picker is opened for any type, and the extra MIME list narrows it to
     * Word documents, PDF, JPEG and PNG files; one file is allowed.
     */
    private void selectFile() {
        Intent intent1 = new Intent(Intent.ACTION_GET_CONTENT);
        intent1.addCategory(Intent.CATEGORY_OPENABLE);
        intent1.setType("*/*");
        intent1.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"application/vnd.openxmlformats-officedocument.wordprocessingml.document"
                , "application/msword", "application/pdf", "image/jpg", "image/jpeg", "image/png"});

        intent1.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);


        startActivityForResult(intent1,
                READ_REQUEST_CODE);
    }

    /**
     * Only the file picker's successful result is handled; other request codes and cancelled picks
     * are ignored. Only getData() is read, so the picker allows a single file.
     */
    @Override
    public void onActivityResult(int requestCode,
                                 int resultCode,
                                 Intent resultData) {
        if (requestCode == READ_REQUEST_CODE
                && resultCode == Activity.RESULT_OK && resultData != null) {
            // The Uri of the selected file
            Uri uri = resultData.getData();
            Log.i(TAG, "Uri: " + uri.toString() + ", path ");
            try {
                // First treats the Uri path as a file path; when no such file exists, the trailing
                // number of the Uri is looked up in the image media store instead.
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    String path = getRealPathFromDocumentUri(getContext(), uri);
                    if (!TextUtils.isEmpty(path)) {
                        file = new File(path);
                        if (!file.exists()) {
                            Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    } else {
                        Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                // The whole file is read into memory, Base64-encoded and then encrypted; the
                // encrypted text is what saveData sends as ImagePathUrl.
                byte[] byteArray = FileUtils.readFileToByteArray(file);

                String base64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                String imageBase = "";

                // An empty file gives an empty Base64 string, and the tag then holds an empty
                // string instead of encrypted text.
                if (!CommonFunctions.isNullOrEmpty(base64)) {
                    imageBase = CryptHelper.getCryptLibObj().encrypt(base64);
                }

                // currentLayoutPosition was set by the image's click handler, so the result fills
                // the image that was tapped.
                ImageView imgView = uploadFileMaps.get(currentLayoutPosition);
                // BitmapFactory returns null for a file it cannot decode, such as a PDF, so the
                // preview is then empty while the file data is still stored in the tags.
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                imgView.setTag(R.string.tag_data, imageBase);
                imgView.setTag(R.string.tag_filepath, file.getName());
                imgView.getLayoutParams().height = 200;
                imgView.getLayoutParams().width = 200;
                imgView.setImageBitmap(bitmap);
            } catch (Exception ex) {
                // Any read, encode or encryption failure shows the same message and leaves the
                // image and its tags as they were.
                Toast.makeText(getContext(), "Cannot pick the file", Toast.LENGTH_SHORT).show();
            }


        }
    }


    /**
     * Rebuilds the form like bindEntryData but fills each control from the previous answer for its
     * question ID and, for drafts, restores the header, next review, review type and assessed
     * person. Returns early if detached, without a template, or without edit data.
     */
    private void bindEditData() {
        if (!isAdded())
            return;
        if (dynamicFormDC == null) return;
        if (dynamicFormDC.TemplateList == null) return;

        if (editData == null) return;

        if (isDraft) {
            // The draft header shows the assessment date in the user's format and the display name
            // of the decrypted UpdatedBy, or nothing after "by" when UpdatedBy is blank.
            String drafted = "Drafted On " + CommonUtils.getFormattedDate(CommonUtils.convertServertoClient(editData.AssessmentDate), CommonFunctions.getUserDateFormat()) +
                    " by " + (!Strings.isEmptyOrWhitespace(editData.UpdatedBy) ? MobiApplication.getUserDisplayName(_cryptLib.decrypt(editData.UpdatedBy)) : "");
            titleLastUpdated.setText(drafted);

            calSelectedNextReviewDate = CommonUtils.convertServertoClient(editData.NextReviewDate);
            edtNextReviewDate.setText(CommonUtils.getFormattedDate(calSelectedNextReviewDate, CommonFunctions.getUserDateFormat()));

            // The stored next-review-by user is selected only for a record that is not final.
            if (!TextUtils.isEmpty(editData.NextReviewBy) && !editData.ActiveStatus.equalsIgnoreCase("Y")) {
                selectedUserName = editData.NextReviewBy;
                selectNextReviewBy(selectedUserName);
            }
            // Maps the stored day count back to a spinner position, e.g. 14 selects position 2; a
            // count of 0 or null selects position 0, and any other count leaves the spinner where
            // it was.
            if (editData.ReviewPeriod != null && editData.ReviewPeriod != 0) {

                if (editData.ReviewPeriod == 7) {//WEEKLY
                    spinNextReviewType.setSelection(1, false);
                } else if (editData.ReviewPeriod == 14) {//FORTNIGHTLY
                    spinNextReviewType.setSelection(2, false);
                } else if (editData.ReviewPeriod == 30) {//MONTHLY
                    spinNextReviewType.setSelection(3, false);
                } else if (editData.ReviewPeriod == 120) {//QUARTERLY
                    spinNextReviewType.setSelection(4, false);
                } else if (editData.ReviewPeriod == 180) {//6-MONTHLY
                    spinNextReviewType.setSelection(5, false);
                } else if (editData.ReviewPeriod == 365) {//ANNUALY
                    spinNextReviewType.setSelection(6, false);
                }
            } else {//NONE
                spinNextReviewType.setSelection(0, false);
            }
            // Checking a radio button fires the group listener, which sets
            // selectedAssessmentDoneFor and the panel visibility. For staff, selectStaff rebinds
            // the list so the entry whose EmploymentID equals PatientReferenceNo is selected and
            // the ID is replaced by the name.
            if (!TextUtils.isEmpty(editData.AssessmentDoneFor)) {
                if (CommonUtils.isStringSame(editData.AssessmentDoneFor, STAFF)) {
                    rb_staff.setChecked(true);
                    selectedStaff = editData.PatientReferenceNo;
                    selectStaff(selectedStaff);
                } else if (CommonUtils.isStringSame(editData.AssessmentDoneFor, OTHERS)) {
                    rb_others.setChecked(true);
                    selectedStaff = editData.PatientReferenceNo;
                    et_others.setText(selectedStaff);
                }
            }
        }

        // A JSON answer list stored as a string, when present, replaces PreviousAnswerList before
        // the views are built.
        if (!TextUtils.isEmpty(editData.PreviousAnswerListStr)) {
            Gson gson = new Gson();
            Type baseResponseType = new TypeToken<ArrayList<SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC>>() {
            }.getType();
            ArrayList<SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC> ansList = gson.fromJson(editData.PreviousAnswerListStr, baseResponseType);

            editData.PreviousAnswerList = ansList;
        }
        lltContainer.removeAllViews();


        ArrayList<SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC> previousAnswerList = editData.PreviousAnswerList;
        for (SDMStaffDynamicForm.StaffDynamicFormTemplateDC template : dynamicFormDC.TemplateList) {

            TextView textView;

            if (!CommonFunctions.isTrue(template.IsHideHeader)) {

                //add header
                String templateHeader = CommonFunctions.convertToString(template.GroupHeaderText);
                textView = getTextView(templateHeader, true);
                lltContainer.addView(textView);
                ((LinearLayout.LayoutParams) textView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
            }
            ArrayList<SDMStaffDynamicForm.StaffDynamicFormQuestionDC> questions = template.DynamicFormQuestions;
            if (questions == null) continue;
            if (questions.size() == 0) continue;

            for (SDMStaffDynamicForm.StaffDynamicFormQuestionDC question : questions) {


                // The previous answer is looked up once per question and reused for the main
                // control, answer remarks and the question remark.
                SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC previousAnswer = getAnswer(previousAnswerList, question.QuestionID);
                //add question text
                textView = getTextView(CommonFunctions.convertToString(question.QuestionDescription), true);
                lltContainer.addView(textView);

                String _questionType = CommonFunctions.convertToString(question.QuestionType);
                if (CommonFunctions.ifStringsSame(_questionType, "UI") || CommonFunctions.ifStringsSame(_questionType, "IA")) {
                    //answer is text box
                    EditText entry = getEditTextView("", false, CommonFunctions.ifStringsSame(_questionType, "IA"));
                    setDynamicControlID(entry, question.QuestionID, 0);
                    lltContainer.addView(entry);

                    if (previousAnswer != null)
                        entry.setText(previousAnswer.UserInputAnswer);
                } else if (CommonFunctions.ifStringsSame(_questionType, "SD")) {
                    //answer comes from available answer value
                    CSpinner spinner = getSpinnerView();
                    setDynamicControlID(spinner, question.QuestionID, 0);

                    ArrayList<SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC> availableAnswers = question.AvailableAnswers;

                    SpinnerTextValueData valdata;
                    int selectedSpinnerIndex = 0;
                    final ArrayList<SpinnerTextValueData> vals = new ArrayList<>();
                    for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC ans : availableAnswers) {
                        valdata = new SpinnerTextValueData();
                        valdata.text = CommonFunctions.convertToString(ans.AnswerDescription);
                        valdata.value = CommonFunctions.convertToString(ans.AnswerTemplateID);
                        valdata.dicAdditionalData = new HashMap<>();
                        valdata.dicAdditionalData.put("SCORE", CommonFunctions.convertToString(ans.ScoreValue));
                        vals.add(valdata);
                        // The spinner starts on the answer whose template ID equals the stored
                        // AnswerID, e.g. stored "12" matching the third answer gives index 2; with
                        // no match the first entry stays selected.
                        if (previousAnswer != null) {
                            //if previous answer was saved earlier before this. check then set the index to that.
                            if (ans.AnswerTemplateID == CommonUtils.convertInteger(previousAnswer.AnswerID)) {
                                selectedSpinnerIndex = availableAnswers.indexOf(ans);
                            }
                        }
                    }

                    SpinnerSimpleTextAdapter adapter = new SpinnerSimpleTextAdapter(getActivity(), vals, true);
                    spinner.setAdapter(adapter);
                    spinner.setSelection(selectedSpinnerIndex);
                    lltContainer.addView(spinner);

                } else if (CommonFunctions.ifStringsSame(_questionType, "YN")) {
                    //answer yes / no
                    //here we will add a radio group
                    RadioGroup rg = getRadioButtonGroup();
                    RadioButton rb;
                    setDynamicControlID(rg, question.QuestionID, 0);


                    rb = getRadioButton("Yes", false, "");
                    setDynamicControlID(rb, question.QuestionID, 1);
                    rg.addView(rb);

                    RadioButton rbNo;

                    rbNo = getRadioButton("No", false, "");
                    setDynamicControlID(rbNo, question.QuestionID, 2);
                    rg.addView(rbNo);

                    lltContainer.addView(rg);

                    // Yes and No are set from the stored value separately, so a value that is
                    // neither true nor false leaves both unchecked.
                    if (previousAnswer != null) {
                        rb.setChecked(CommonFunctions.isTrue(previousAnswer.AnswerYesOrNo));
                        rbNo.setChecked(CommonFunctions.isFalse(previousAnswer.AnswerYesOrNo));
                    }

                } else if (CommonFunctions.ifStringsSame(_questionType, "SE")) {
                    //answer are list of single options which can be either checked or unchecked
                    //we will use radiogroup with radio buitton
                    RadioGroup rg = getRadioButtonGroup();
                    RadioButton rb;
                    setDynamicControlID(rg, question.QuestionID, 0);

                    ArrayList<SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC> availableAnswers = question.AvailableAnswers;

                    for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC ans : availableAnswers) {
                        EditText etRemark = null;
                        rb = getRadioButton(CommonFunctions.convertToString(ans.AnswerDescription), false, "");
                        setDynamicControlID(rb, question.QuestionID, ans.AnswerTemplateID, false, false, ans.ScoreValue);
                        rg.addView(rb);

                        if (CommonFunctions.isTrue(ans.RequireRemarks)) {
                            etRemark = getEditTextViewForRemarks(false, true);
                            setDynamicControlID(etRemark, question.QuestionID, ans.AnswerTemplateID, false, true, 0);
                            rg.addView(etRemark);
                        }

                        rb.setOnClickListener(listenerSingleSelectRadioOptionClicked);


                        // Only the option whose template ID equals the stored AnswerID is checked,
                        // and the stored UserInputAnswer is written into every answer remark field
                        // of this question.
                        if (previousAnswer != null) {
                            if (ans.AnswerTemplateID == CommonFunctions.getIntValue(previousAnswer.AnswerID)) {
                                rb.setChecked(true);
                            } else {
                                rb.setChecked(false);
                            }
                            if (etRemark != null) {
                                etRemark.setText(previousAnswer.UserInputAnswer);
                            }
                        }
                    }

                    lltContainer.addView(rg);
                    toggleAdditionalRemarkForRadioOptions(rg, question.QuestionID, 0);
                } else if (CommonFunctions.ifStringsSame(_questionType, "MU")) {
                    //answer are list of single options which can be either checked or unchecked
                    //we will use checkboxes
                    CheckBox cb;
                    EditText etRemark;

                    ArrayList<SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC> availableAnswers = question.AvailableAnswers;

                    // The stored AnswerID is a comma-separated list, e.g. "4,9" checks the
                    // checkboxes whose template IDs are 4 and 9 and unchecks the rest.
                    ArrayList<String> previousAnswerIds = new ArrayList<>();

                    if (previousAnswer != null) {
                        if (!CommonFunctions.isNullOrEmpty(previousAnswer.AnswerID)) {
                            String[] answerids = previousAnswer.AnswerID.split(",");
                            Collections.addAll(previousAnswerIds, answerids);
                        }
                    }

                    for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC ans : availableAnswers) {
                        cb = getCheckBox(CommonFunctions.convertToString(ans.AnswerDescription), "");
                        setDynamicControlID(cb, question.QuestionID, ans.AnswerTemplateID, false, false, ans.ScoreValue);
                        lltContainer.addView(cb);
                        if (CommonFunctions.isTrue(ans.RequireRemarks)) {
                            etRemark = getEditTextViewForRemarks(false, true);
                            setDynamicControlID(etRemark, question.QuestionID, ans.AnswerTemplateID, false, true, 0);
                            lltContainer.addView(etRemark);

                            toggleAdditionalRemarkForCheckbox(question.QuestionID, ans.AnswerTemplateID, cb.isChecked());
                        }

                        cb.setOnClickListener(listenerCheckboxClicked);

                        if (previousAnswerIds.contains(CommonFunctions.convertToString(ans.AnswerTemplateID))) {
                            cb.setChecked(true);
                        } else {
                            cb.setChecked(false);
                        }
                    }
                } else if (CommonFunctions.ifStringsSame(_questionType, "DT")) {
                    final EditText edittextDate = getEditTextViewDate("", false, false);
                    setDynamicControlID(edittextDate, question.QuestionID, 0);
                    lltContainer.addView(edittextDate);
                    // Unlike the blank form, this calendar is created once per question, so a
                    // later click reopens the picker at the last picked date.
                    final Calendar[] calSelectedDynamicDate = {Calendar.getInstance()};

                    final SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC answer = previousAnswer;

                    edittextDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            DateTimePicker1DialogFragment.DateTimePicker1DialogListener listener = new DateTimePicker1DialogFragment.DateTimePicker1DialogListener() {
                                @Override
                                public void onDateTimePicker1SetAction(Calendar datetimeObject, String actionID) {
                                    if (actionID.equalsIgnoreCase(ACTION_DYNAMIC_ASSESSMENT_DATE)) {
                                        calSelectedDynamicDate[0] = datetimeObject;
                                        SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
                                        String formatted = format1.format(datetimeObject.getTime());

                                        edittextDate.setText(formatted);
                                        // The previous answer object is updated as the user picks,
                                        // so its AnswerDate matches the field.
                                        if (answer != null)
                                            answer.AnswerDate = edittextDate.getText().toString();
                                    }
                                }

                                @Override
                                public void onDateTimePicker1CancelAction(String actionID) {

                                }
                            };

                            DateTimePicker1DialogFragment dialog = DateTimePicker1DialogFragment.newDateTimePickerInstance(calSelectedDynamicDate[0], TAG, ACTION_DYNAMIC_ASSESSMENT_DATE, "DATE");
                            DateTimePicker1DialogFragment._listener = listener;
                            dialog.show(getActivity().getSupportFragmentManager(), ACTION_DYNAMIC_ASSESSMENT_DATE);
                        }
                    });
                    setEditTextDate(edittextDate, question.QuestionID, 0, calSelectedDynamicDate[0]);
                    if (previousAnswer != null && previousAnswer.AnswerDate != null) {
                        // An 11-character value is read as "dd MMM yyyy": two day digits, a space,
                        // a three-letter month, a space and four year digits make 2 + 1 + 3 + 1 +
                        // 4 = 11.
                        if (previousAnswer.AnswerDate.length() == 11) {
                            DateFormat originalFormat = new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH);
                            DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
                            Date date = null;
                            try {
                                date = originalFormat.parse(previousAnswer.AnswerDate);
                            } catch (Exception e) {
                                Log.d(TAG, e.getMessage(), e);
                            }
                            String formattedDate = targetFormat.format(date);
                            edittextDate.setText(formattedDate);
                        } else if (previousAnswer.AnswerDate.length() > 0) {
                            // Other text is first tried as day/month/year and kept only if
                            // formatting it back gives the same text; otherwise, or when parsing
                            // fails, as year-first hyphenated text does, it is converted by
                            // updatedDateFormat.
                            try {

                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
                                Date date = simpleDateFormat.parse(previousAnswer.AnswerDate);

                                if (previousAnswer.AnswerDate.equals(simpleDateFormat.format(date))) {
                                    edittextDate.setText(previousAnswer.AnswerDate);
                                } else {
                                    edittextDate.setText(updatedDateFormat(previousAnswer.AnswerDate));
                                }

                            } catch (Exception ex) {
                                edittextDate.setText(updatedDateFormat(previousAnswer.AnswerDate));
                                Log.d(TAG, ex.getMessage(), ex);
                            }

                        }
                    }
                    final ImageView imgClearDate = getImageView("CLR");
                    setDynamicControlID(imgClearDate, question.QuestionID, 0);
                    imgClearDate.getLayoutParams().height = 60;
                    imgClearDate.getLayoutParams().width = 60;
                    lltContainer.addView(imgClearDate);
                    final SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC answer1 = previousAnswer;
                    imgClearDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            edittextDate.setText("");
                            if (answer1 != null)
                                answer1.AnswerDate = "";
                        }
                    });
                } else if (CommonFunctions.ifStringsSame(_questionType, "TM")) {
                    EditText edittextDate = getEditTextViewDate("", false, false);

                    setDynamicControlID(edittextDate, question.QuestionID, 0);
                    lltContainer.addView(edittextDate);
                    final SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC answer = previousAnswer;
                    edittextDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {


                            final Calendar[] calendars = {Calendar.getInstance()};

                            DateTimePicker1DialogFragment.DateTimePicker1DialogListener listener = new DateTimePicker1DialogFragment.DateTimePicker1DialogListener() {
                                @Override
                                public void onDateTimePicker1SetAction(Calendar datetimeObject, String actionID) {
                                    if (actionID.equalsIgnoreCase(ACTION_DYNAMIC_ASSESSMENT_TIME)) {
                                        calendars[0] = datetimeObject;
                                        edittextDate.setTag(R.string.tag_time, datetimeObject);
                                        edittextDate.setText(CommonUtils.convertServertoClientTimeStr(datetimeObject));
                                        if (answer != null)
                                            answer.AnswerTime = edittextDate.getText().toString();
                                    }
                                }

                                @Override
                                public void onDateTimePicker1CancelAction(String actionID) {

                                }
                            };

                            DateTimePicker1DialogFragment dialog = DateTimePicker1DialogFragment.newTimePickerInstance(calendars[0], TAG, ACTION_DYNAMIC_ASSESSMENT_TIME, "TIME");
                            DateTimePicker1DialogFragment._listener = listener;
                            dialog.show(getActivity().getSupportFragmentManager(), ACTION_DYNAMIC_ASSESSMENT_TIME);
                        }
                    });
                    ImageView imgClearTime = getImageView("CLR");
                    setDynamicControlID(imgClearTime, question.QuestionID, 0);
                    imgClearTime.getLayoutParams().height = 60;
                    imgClearTime.getLayoutParams().width = 60;
                    lltContainer.addView(imgClearTime);
                    final SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC answer1 = previousAnswer;
                    imgClearTime.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            edittextDate.setText("");
                            if (answer1 != null)
                                answer1.AnswerTime = "";
                        }
                    });
                    // The stored 24-hour time is shown in 12-hour form, e.g. "14:05" appears as
                    // "02:05 PM", which is the form convert24Hours expects on save.
                    if (previousAnswer != null && !CommonFunctions.isNullOrEmptyOrWhiteSpace(previousAnswer.AnswerTime))
                        edittextDate.setText(convert12Hours(previousAnswer.AnswerTime));
                } else if (CommonFunctions.ifStringsSame(_questionType, "IMG")) {
                    final ImageView img = getImageView(_questionType);
                    setDynamicControlID(img, question.QuestionID, 0);
                    // A stored image is shown through the encrypted image loader, and its stored
                    // URL and path go into the same tags a new pick would fill, so saving without
                    // changes sends them back.
                    if (editData != null) {
                        if (previousAnswer != null) {
                            _encLoadHelper.displayImage(previousAnswer.ImagePathUrl, img, true);

                            img.setTag(R.string.tag_data, previousAnswer.ImagePathUrl);
                            img.setTag(R.string.tag_filepath, previousAnswer.ImagePath);
                        }
                    }
                    img.getLayoutParams().height = 200;
                    img.getLayoutParams().width = 200;
                    lltContainer.addView(img);
                    int index = uploadFileMaps.size();
                    uploadFileMaps.put(index, img);
                    // The plain tag holds the uploadFileMaps key; the question and answer IDs are
                    // kept in separate keyed tags, so the two do not collide.
                    img.setTag(index);
                    img.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            currentLayoutPosition = (Integer) view.getTag();
                            handleFileSelect();
                        }
                    });

                    ImageView imgClearPic = getImageView("CLR");
                    setDynamicControlID(imgClearPic, question.QuestionID, 0);
                    imgClearPic.getLayoutParams().height = 60;
                    imgClearPic.getLayoutParams().width = 60;
                    lltContainer.addView(imgClearPic);

                    imgClearPic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            img.setTag(R.string.tag_data, "");
                            img.setTag(R.string.tag_filepath, "");
                            img.setImageDrawable(getResources().getDrawable(R.drawable.ic_endorse));
                        }
                    });

                }

                //addtionalRemark
                addEmptySpace();
                if (CommonFunctions.isTrue(question.RequireRemarks)) {
                    EditText etRemark = getEditTextViewForRemarks(true, false);
                    setDynamicControlID(etRemark, question.QuestionID, 0, true, false, 0);
                    lltContainer.addView(etRemark);

                    if (previousAnswer != null) {
                        etRemark.setText(previousAnswer.QuestionRemarks);
                    }
                }
            }

        }
    }

    /**
     * Linear search for the first previous answer with the given question ID; returns null when
     * none matches.
     */
    SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC getAnswer(ArrayList<SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC> previousAnswerList, int questionid) {

        for (SDMStaffDynamicForm.StaffDynamicFormPreviousAnswerDC a : previousAnswerList) {
            if (questionid == a.QuestionID)
                return a;
        }

        return null;
    }

    @Override
    public void onDateTimePicker1SetAction(Calendar datetimeObject, String actionID) {

            // A new assessment date also recalculates the next review date from the selected
            // review type.
            if (actionID.equalsIgnoreCase(ACTION_ASSESSMENT_DATETIME)) {
                calSelectedAssessmentDate = datetimeObject;
                edtAssessmentDateTime.setText(CommonUtils.getFormattedDate(datetimeObject, CommonFunctions.getUserDateTimeFormat()));
                handleNextReviewTypeChanged();
            } else if (actionID.equalsIgnoreCase(ACTION_NEXT_REVIEW_DATETIME)) {
                // A manual next review pick overrides the calculated date and is shown with date
                // and time, unlike the date-only calculated value.
                calSelectedNextReviewDate = datetimeObject;
                edtNextReviewDate.setText(CommonUtils.getFormattedDate(datetimeObject, CommonFunctions.getUserDateTimeFormat()));
            }


    }

    @Override
    public void onDateTimePicker1CancelAction(String actionID) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, int requestCode, MobiException ex) {

    }

    @Override
    public void onJSONParse(int requestCode, Response responseData) {

    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus responseStatus, String resultValue, int requestCode) {

        if (!isAdded()) {
            return;
        }
        //hide this regardless
        hideProgressIndicator();

        if (resultValue == null) return;
        if (responseStatus == null) return;
        // Unsuccessful responses are dropped without a message.
        if (!responseStatus.isSuccess()) {
            return;
        }

        if (requestCode == 621) {
            Gson gson = new Gson();
            SDMStaffDynamicForm.SDMStaffDynamicFormGet.ParserGetTemplate result = gson.fromJson(resultValue, SDMStaffDynamicForm.SDMStaffDynamicFormGet.ParserGetTemplate.class);
            if (result != null && result.Result != null) {
                dynamicFormDC = result.Result;
                // A server draft is copied into editData, which is created here for a new entry,
                // marked "S" and then bound with bindEditData like any record being edited.
                if (dynamicFormDC.DraftList != null && dynamicFormDC.DraftList.size() > 0) {
                    SDMStaffDynamicForm.StaffDynamicFormHistoryDC historydc = dynamicFormDC.DraftList.get(0);
                    if (editData == null)
                        editData = new SDMStaffDynamicForm.SDMStaffDynamicFormSave(getActivity());
                    editData.ActiveStatus = "S";
                    editData.AssessmentDate = historydc.AssessmentDate;
                    // convertDouble turns an unparsable score into 0.
                    editData.TotalScore = convertDouble(historydc.TotalScore);
                    editData.DocEntryId = historydc.DocEntryID;
                    editData.PreviousAnswerList = historydc.PreviousAnswerList;
                    editData.dynamicFormName = _currentForm.MenuName;
                    editData.NextReviewBy = historydc.NextReviewBy;
                    editData.NextReviewDate = historydc.NextReviewDate;
                    editData.UpdatedBy = historydc.UpdatedBy;
                    editData.RecordID = historydc.RecordID;
                    editData.AssessmentDoneFor = historydc.AssessmentDoneFor;
                    editData.PatientReferenceNo = historydc.EmploymentID;
                    editData.ReviewPeriod = historydc.ReviewPeriod;
                }

                if (editData != null)
                    bindEditData();
                else
                    bindData();

            }
        } else if (requestCode == 197) {
            // The stored draft preference is emptied for every successful save response, before
            // its result value is checked.
            SharedPreferenceUtils.addToPreference(DRAFT_DATA, "");   // to clear Draft
            Gson gson = new Gson();
            ResponseModel.SaveRecordReturnsLong result = gson.fromJson(resultValue, ResponseModel.SaveRecordReturnsLong.class);
            // A positive Result is the saved record ID; for a draft it is kept in
            // editData.RecordID so the next draft save of this record sends the same ID.
            if (result != null && result.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");

                if ("S".equalsIgnoreCase(saveStatus)) {  //update record id for Draft status
                    StaffFormsFragment staffFormsFragment = getStaffFormsFragment();
                    staffFormsFragment.showAfterSaveDraftView();
                    if (editData != null)
                        editData.RecordID = (int) result.Result;

                } else if ("Y".equalsIgnoreCase(saveStatus)) {
                    StaffFormsFragment staffFormsFragment = getStaffFormsFragment();
                    staffFormsFragment.showAfterSaveView();
                }

                hideProgressIndicator(); //hide load indicator
                isRebindRequired = false;

                // The form is left by a back press 300 milliseconds after the success message is
                // shown.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getActivity().onBackPressed(); //then open last page.
                    }
                }, 300);
            }
        } else if (requestCode == 619) {
            Gson gson = new Gson();
            GetStaffListResponse response = gson.fromJson(resultValue, GetStaffListResponse.class);
            if (response != null) {
                if (response.getResult() != null && response.getResult().size() > 0) {
                    // Staff entries are appended to the existing list and the spinner is rebuilt
                    // from the whole list.
                    getStaffLists.addAll(response.getResult());
                    bindStaff();
                }
            }
        }
    }

    /**
     * Returns the first StaffFormsFragment among the fragments of this fragment's manager, or null
     * when there is no manager or no such fragment.
     */
    StaffFormsFragment getStaffFormsFragment() {
        if (getFragmentManager() != null) {
            List<Fragment> fragments = getFragmentManager().getFragments();

            for (Fragment fragment : fragments) {
                if (fragment instanceof StaffFormsFragment) {
                    StaffFormsFragment frag = (StaffFormsFragment) fragment;
                    return frag;
                }
            }
        }

        return null;
    }

    double convertDouble(String data) {
        // Null or unparsable text yields 0 instead of an exception.
        double value = 0;
        try {
            value = Double.valueOf(data);
        } catch (Exception ex) {
        }

        return value;
    }

    /**
     * Takes the trailing digits of the Uri as a media store image ID and queries the image
     * collection for its file path. Returns an empty string when the Uri does not end in digits or
     * no row matches.
     */
    public static String getRealPathFromDocumentUri(Context context, Uri uri) {
        String filePath = "";

        Pattern p = Pattern.compile("(\\d+)$");
        Matcher m = p.matcher(uri.toString());
        if (!m.find()) {
            Log.e(TAG, "ID for requested image not found: " + uri.toString());
            return filePath;
        }
        String imgId = m.group();

        String[] column = {MediaStore.Images.Media.DATA};
        String sel = MediaStore.Images.Media._ID + "=?";

        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{imgId}, null);

        // The column index is read before moving to the first row; with no rows the path stays
        // empty.
        int columnIndex = cursor.getColumnIndex(column[0]);

        if (cursor.moveToFirst()) {
            filePath = cursor.getString(columnIndex);
        }
        cursor.close();

        return filePath;
    }

    /**
     * Rewrites year-month-day text, as stored answers may hold it, into day/month/year text for
     * display.
     */
    public String updatedDateFormat(String date) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        try {
            date1 = originalFormat.parse(date);
        } catch (ParseException e) {
            Log.d(TAG,e.getMessage(),e);
        }
        String formattedDate = targetFormat.format(date1);
        return formattedDate;
    }

    /**
     * Converts 24-hour "HH:mm" text into 12-hour "hh:mm a" text, e.g. "09:30" gives "09:30 AM".
     */
    public String convert12Hours(String date) {
        DateFormat ouptutFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        DateFormat inputFormat = new SimpleDateFormat("HH:mm");
        Date date1 = null;
        try {
            date1 = inputFormat.parse(date);
        } catch (ParseException e) {
            Log.d(TAG,e.getMessage(),e);
        }
        String formattedDate = ouptutFormat.format(date1);
        return formattedDate;
    }

    /**
     * Converts 12-hour text into 24-hour "HH:mm" for saving, e.g. "12:30 AM" gives "00:30".
     */
    public String convert24Hours(String date) {
        DateFormat outputFormat = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        DateFormat inputFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        Date date1 = null;
        try {
            date1 = inputFormat.parse(date);
        } catch (ParseException e) {
            Log.d(TAG,e.getMessage(),e);
        }
        // Text already in "HH:mm", as a picked time is shown, is kept as it is.
        if (date1 == null) return date;
        String formattedDate = outputFormat.format(date1);
        return formattedDate;
    }

    /**
     * The selection comes from bindStaff, which matches editData.PatientReferenceNo against each
     * staff EmploymentID.
     */
    void selectStaff(String emp_name) {
        bindStaff();
    }

    /**
     * Makes sure the adapter exists, asks for the user list if it is missing, and then selects the
     * first user whose "UserName" entry equals the given name. A list that is still loading makes
     * this call return without selecting.
     */
    void selectNextReviewBy(String userName) {
        if (spinnerAdapter == null)
            bindNextReviewBy();
        if (userList == null)
            loadUser(true);
        if (userList == null) return;
        if (spinnerAdapter == null) return;
        try {
            for (int i = 0; i < userList.size(); i++) {
                if (CommonFunctions.ifStringsSame(userList.get(i).getMapUser().get("UserName"), userName)) {
                    // The user index doubles as the spinner index, which relies on the adapter
                    // listing the users in userList order.
                    spinNextReviewBy.selectByIndex(i);
                    spinnerAdapter.notifyDataSetChanged();
                    break;
                }
            }
        } catch (Exception ex) {
            Log.d(TAG, ex.getMessage(), ex);
        }
    }

    //endregion

    //region SELECT SINGLE RADIO OPTION
    View.OnClickListener listenerSingleSelectRadioOptionClicked = new View.OnClickListener() {
        // Reads the question and answer IDs of the clicked radio button, finds its group and
        // updates that question's answer remark fields for the new choice.
        @Override
        public void onClick(View view) {
            int questionID = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_questionid));
            int answerID = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_answerid));

            RadioGroup parent = findRadioGroup(questionID);
            toggleAdditionalRemarkForRadioOptions(parent, questionID, answerID);
        }
    };
    //endregion

    //region CHECKBOX CLICK LISTENERS
    View.OnClickListener listenerCheckboxClicked = new View.OnClickListener() {
        // Updates the clicked checkbox's remark field from its new checked state; views other than
        // checkboxes are ignored.
        @Override
        public void onClick(View view) {
            if (!(view instanceof CheckBox)) return;

            CheckBox cb = (CheckBox) view;
            int questionID = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_questionid));
            int answerID = CommonFunctions.getIntValue(view.getTag(R.string.viewtag_dynamiccontrol_answerid));

            toggleAdditionalRemarkForCheckbox(questionID, answerID, cb.isChecked());
        }
    };
    //endregion

    //region IMPLEMENTATIONS

    boolean isValidData() {

        // Once the user has declined a next review, validation always passes.
        if (!isNextRviewRequired) {
            return true;
        }

        boolean isValid = true;
        // A next review is complete only when it has both a date and an activated next-review-by
        // spinner.
        if (TextUtils.isEmpty(edtNextReviewDate.getText()) || !spinNextReviewBy.isActivated) {
            isValid = false;
        }

        if (!isValid) {

            // The negative button declines the next review: if only one of its two parts is filled
            // the user is told to fill the other, otherwise saveData runs again and now passes
            // validation. The positive button moves focus to the next review section so the user
            // can complete it.
            new AlertDialog.Builder(getContext()).setMessage("Do you want to add Next Review ?")
                    .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            isNextRviewRequired = false;
                            if (spinNextReviewBy.isActivated && TextUtils.isEmpty(edtNextReviewDate.getText())) {//Next Review Date is Empty
                                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Next Review Date", TAG, "OK");
                            } else if (!spinNextReviewBy.isActivated && !TextUtils.isEmpty(edtNextReviewDate.getText())) {// Next Review By is Empty
                                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "Please select Next Review By", TAG, "OK");
                            } else {
                                saveData(isDraft);
                            }
                        }
                    }).setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                    if (NextReviewLayout != null)
                        NextReviewLayout.requestFocus();
                }
            }).show();

        }
        // The result is returned before the user answers the dialog; the dialog's buttons continue
        // the save on their own.
        return isValid;
    }

    /**
     * Collects every question's answer from the generated views and sends the record. The checks
     * run in order: save permission, attached fragment, saving allowed, template present, next
     * review validation; then the progress indicator is shown and answers are collected.
     */
    public void saveData(boolean isDraft) {

        this.isDraft = isDraft;
        if (!CommonFunctions.isTrue(_currentForm.IsAddable)) {
            CommonUIFunctions.showAlertSavePermissionDenied(getContext());
            return;
        }
        if (!isAdded())
            return;
        if (!canSave) return;

        if (dynamicFormDC == null) return;
        if (dynamicFormDC.TemplateList == null) return;

        // When validation fails, a missing user list is requested again so the next-review-by
        // spinner can be filled.
        if (!isValidData()) {
            if (userList == null || userList.size() == 0) {
                loadUser(true);
            }
            return;
        }

        showProgressIndicator();


        // One entry is added per question, whether answered or not, with empty fields when nothing
        // was chosen.
        ArrayList<SDMDynamicForm.DataContractDynamicFormQuestionsAndAnswerSaveData> allAnswers = new ArrayList<>();

        for (SDMStaffDynamicForm.StaffDynamicFormTemplateDC template : dynamicFormDC.TemplateList) {

            ArrayList<SDMStaffDynamicForm.StaffDynamicFormQuestionDC> questions = template.DynamicFormQuestions;


            if (questions == null) continue;
            if (questions.size() == 0) continue;

            for (SDMStaffDynamicForm.StaffDynamicFormQuestionDC question : questions) {
                SDMDynamicForm.DataContractDynamicFormQuestionsAndAnswerSaveData questionAnswer = new SDMDynamicForm.DataContractDynamicFormQuestionsAndAnswerSaveData();

                String _questionType = CommonFunctions.convertToString(question.QuestionType);
                int questionID = question.QuestionID;
                boolean requiredRemark = CommonFunctions.isTrue(question.RequireRemarks);

                questionAnswer.QuestionID = questionID; //main key
                View dynamicAnswerControl;
                if (CommonFunctions.ifStringsSame(_questionType, "UI") || CommonFunctions.ifStringsSame(_questionType, "IA")) {
                    //answer is text box
                    dynamicAnswerControl = findDynamicControl(lltContainer, question.QuestionID, 0);
                    if (dynamicAnswerControl != null && (dynamicAnswerControl instanceof EditText)) {
                        questionAnswer.UserInputAnswer = CommonFunctions.getEditTextValue((EditText) dynamicAnswerControl);
                    }
                } else if (CommonFunctions.ifStringsSame(_questionType, "SD")) {
                    //answer comes from available answer value
                    dynamicAnswerControl = findDynamicControl(lltContainer, question.QuestionID, 0);
                    if (dynamicAnswerControl != null && (dynamicAnswerControl instanceof CSpinner)) {
                        CSpinner spinner = (CSpinner) dynamicAnswerControl;
                        SpinnerTextValueData valueData = SpinnerTextValueData.getSelectedItem(spinner);
                        if (valueData != null) {
                            questionAnswer.AnswerId = valueData.value;
                            if (valueData.dicAdditionalData != null && valueData.dicAdditionalData.containsKey("SCORE")) {
                                questionAnswer.Score = CommonFunctions.getFloatValue(valueData.dicAdditionalData.get("SCORE"));
                            }
                        }
                    }

                } else if (CommonFunctions.ifStringsSame(_questionType, "YN")) {
                    //answer yes / no
                    //here we will add a radio group
                    dynamicAnswerControl = findDynamicControl(lltContainer, question.QuestionID, 0);
                    if (dynamicAnswerControl != null && (dynamicAnswerControl instanceof RadioGroup)) {
                        RadioGroup rg = (RadioGroup) dynamicAnswerControl;
                        RadioButton rbYes, rbNo;

                        // Yes and No are looked up inside the group by answer IDs 1 and 2; neither
                        // checked leaves AnswerYesOrNo unset.
                        View dynamicAnswerControlYes = findDynamicControl(rg, question.QuestionID, 1);
                        View dynamicAnswerControlNo = findDynamicControl(rg, question.QuestionID, 2);
                        if (dynamicAnswerControlYes != null && (dynamicAnswerControlYes instanceof RadioButton)
                                && dynamicAnswerControlNo != null && (dynamicAnswerControlNo instanceof RadioButton)) {
                            rbYes = (RadioButton) dynamicAnswerControlYes;
                            rbNo = (RadioButton) dynamicAnswerControlNo;
                            if (rbYes.isChecked()) {
                                questionAnswer.AnswerYesOrNo = "Y";
                            } else if (rbNo.isChecked()) {
                                questionAnswer.AnswerYesOrNo = "N";
                            }
                        }
                    }
                } else if (CommonFunctions.ifStringsSame(_questionType, "SE")) {
                    //answer are list of single options which can be either checked or unchecked
                    //we will use radiogroup with radio buitton
                    dynamicAnswerControl = findDynamicControl(lltContainer, question.QuestionID, 0);
                    if (dynamicAnswerControl != null && (dynamicAnswerControl instanceof RadioGroup)) {
                        RadioGroup rg = (RadioGroup) dynamicAnswerControl;
                        ArrayList<SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC> availableAnswers = question.AvailableAnswers;

                        for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC answer : availableAnswers) {
                            // Only the checked option sets AnswerId, Score and, when it has one,
                            // its remark; the loop stops early only after a remark is read.
                            dynamicAnswerControl = findDynamicControl(rg, question.QuestionID, answer.AnswerTemplateID);
                            if (dynamicAnswerControl != null && (dynamicAnswerControl instanceof RadioButton)) {
                                RadioButton rbAns = (RadioButton) dynamicAnswerControl;
                                if (rbAns.isChecked()) {
                                    questionAnswer.AnswerId = CommonFunctions.convertToString(answer.AnswerTemplateID);
                                    questionAnswer.Score = getScoreValue(rbAns);

                                    //find the remark
                                    dynamicAnswerControl = findDynamicControl(rg, question.QuestionID, answer.AnswerTemplateID, false, true);
                                    if (dynamicAnswerControl != null && (dynamicAnswerControl instanceof EditText)) {
                                        questionAnswer.AnswerRemarks = CommonFunctions.getEditTextValue((EditText) dynamicAnswerControl);
                                        break;
                                    }
                                }
                            }
                        }

                    }
                } else if (CommonFunctions.ifStringsSame(_questionType, "MU")) {
                    //answer are list of single options which can be either checked or unchecked
                    //we will use checkboxes
                    ArrayList<SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC> availableAnswers = question.AvailableAnswers;

                    View remarkView;
                    // For each checkbox, answerChecked gets the checked template IDs with commas,
                    // e.g. "4,9," trimmed to "4,9"; remarkChecked gets one entry per checkbox, the
                    // remark or a space for checked ones and a space for unchecked ones, each
                    // followed by remarkSplitKey.
                    StringBuilder answerChecked = new StringBuilder();
                    StringBuilder remarkChecked = new StringBuilder();
                    String remark;
                    float _score = 0;
                    for (SDMStaffDynamicForm.StaffDynamicFormAvailableAnswerDC answer : availableAnswers) {
                        dynamicAnswerControl = findDynamicControl(lltContainer, question.QuestionID, answer.AnswerTemplateID);
                        if (dynamicAnswerControl != null && (dynamicAnswerControl instanceof CheckBox)) {
                            CheckBox cbAns = (CheckBox) dynamicAnswerControl;
                            if (cbAns.isChecked()) {
                                answerChecked.append(CommonFunctions.convertToString(answer.AnswerTemplateID) + ",");

                                //try find the remark
                                remarkView = findDynamicControl(lltContainer, question.QuestionID, answer.AnswerTemplateID, false, true);
                                remark = " ";
                                if (remarkView != null && (remarkView instanceof EditText)) {
                                    remark = CommonFunctions.getEditTextValue((EditText) remarkView);
                                }
                                remarkChecked.append(remark + remarkSplitKey);

                                // The question's score is the sum of the checked checkboxes'
                                // scores, e.g. 2 and 3 give 5.
                                _score += getScoreValue(cbAns);

                            } else {
                                remarkChecked.append(" " + remarkSplitKey);
                            }
                        }
                    }
                    String strAnswer = CommonFunctions.trimEnd(answerChecked.toString(), ",");
                    String strRemarks;
                    strRemarks = CommonFunctions.trimEnd(remarkChecked.toString(), ",");
                    questionAnswer.AnswerId = strAnswer;
                    questionAnswer.AnswerRemarks = strRemarks;
                    questionAnswer.Score = _score;
                } else if (CommonFunctions.ifStringsSame(_questionType, "DT")) {
                    dynamicAnswerControl = findDynamicControl(lltContainer, question.QuestionID, 0);
                    if (dynamicAnswerControl != null && (dynamicAnswerControl instanceof EditText)) {

                        EditText editTextDate = (EditText) dynamicAnswerControl;
                        String date = editTextDate.getText().toString();
                        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(date)) {
                            //calculate the date value in the correct format
                            questionAnswer.AnswerDate = updatedDateFormat2(date);

                        }
                    }
                } else if (CommonFunctions.ifStringsSame(_questionType, "TM")) {

                    dynamicAnswerControl = findDynamicControl(lltContainer, question.QuestionID, 0);
                    if (dynamicAnswerControl != null && (dynamicAnswerControl instanceof EditText)) {
                        EditText editTextTime = (EditText) dynamicAnswerControl;
                        String time = editTextTime.getText().toString();
                        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(time)) {
                            // Text in the 12-hour shape is sent as 24-hour text; other text is
                            // sent as it is.
                            questionAnswer.AnswerTime = convert24Hours(time);
                        }
                    }
                } else if (CommonFunctions.ifStringsSame(_questionType, "IMG")) {
                    dynamicAnswerControl = findDynamicControl(lltContainer, question.QuestionID, 0);

                    if (dynamicAnswerControl != null && (dynamicAnswerControl instanceof ImageView)) {
                        ImageView ivImage = (ImageView) dynamicAnswerControl;
                        // tag_data is null only for an image that was never picked, loaded or
                        // cleared; a cleared image sends empty strings.
                        if (ivImage.getTag(R.string.tag_data) != null) {
                            questionAnswer.ImagePathUrl = (String) ivImage.getTag(R.string.tag_data);
                            questionAnswer.ImagePath = (String) ivImage.getTag(R.string.tag_filepath);
                        }
                    }
                }

                if (requiredRemark) {
                    // The question-level remark is found by its question-remark flag, so it is not
                    // confused with the main control at answer ID 0.
                    dynamicAnswerControl = findDynamicControl(lltContainer, question.QuestionID, 0, true, false);
                    if (dynamicAnswerControl != null && (dynamicAnswerControl instanceof EditText)) {
                        questionAnswer.QuestionRemarks = CommonFunctions.getEditTextValue((EditText) dynamicAnswerControl);
                    }
                }


                allAnswers.add(questionAnswer);
            }
        }

        // Nothing is sent when no template has any questions.
        if (allAnswers.size() == 0) {
            hideProgressIndicator(); //hide load indicator
            return;
        }

        // The total is the sum of all answer scores when the form asks for score calculation, and
        // 0 otherwise.
        float totalscore = getTotalScore(allAnswers);

        // The document entry ID comes from the first history entry with a non-zero one; an edited
        // record's own non-zero ID replaces it below.
        int docentryid = getDocEntryIDForDynamicForm();

        Gson gson = new Gson();
        String str = gson.toJson(allAnswers);


        SDMStaffDynamicForm.SDMStaffDynamicFormSave saveData = new SDMStaffDynamicForm.SDMStaffDynamicFormSave(getActivity());
        saveData.AssessmentDate = CommonUtils.converClienttoServer(calSelectedAssessmentDate);
        saveData.DynamicFormID = _currentForm.FormID;
        saveData.TotalScore = totalscore;
        saveData.DocEntryId = docentryid;
        saveData.AnswerDetailList = str;
        saveData.dynamicFormName = _currentForm.MenuName;
        if (editData != null)  //EDIT Mode
        {
            // Editing a draft (ActiveStatus other than "Y") keeps its RecordID so the draft is
            // updated; editing a final record sends 0.
            if (editData.ActiveStatus != null && (!editData.ActiveStatus.equalsIgnoreCase("Y"))) {  //DRAFT
                saveData.RecordID = editData.RecordID;
            } else {
                saveData.RecordID = 0;
            }
            if (editData.DocEntryId > 0) {       //SAVE DocEntryId
                saveData.DocEntryId = editData.DocEntryId;
            }
        }
        // saveStatus is set here and read when the save response arrives. A final save always
        // sends RecordID 0, even when a draft's ID was copied just above.
        if (isDraft) {
            saveData.ActiveStatus = saveStatus = "S";
        } else {
            saveData.RecordID = 0;
            saveData.ActiveStatus = saveStatus = "Y";
        }
        // The assessed person is checked after the progress indicator is shown, so each failure
        // hides it before returning. With no staff/others choice at all, neither field is sent.
        if (CommonUtils.isStringSame(selectedAssessmentDoneFor, OTHERS)) {
            saveData.AssessmentDoneFor = OTHERS;
            if (!Strings.isEmptyOrWhitespace(et_others.getText().toString())) {
                saveData.PatientReferenceNo = et_others.getText().toString();
            } else {
                hideProgressIndicator(); //hide load indicator
                Toast.makeText(getContext(), "Please fill Others Details", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (CommonUtils.isStringSame(selectedAssessmentDoneFor, STAFF)) {
            saveData.AssessmentDoneFor = STAFF;
            if (!Strings.isEmptyOrWhitespace(selectedStaffEmployemntID)) {
                saveData.PatientReferenceNo = selectedStaffEmployemntID;
            } else {
                hideProgressIndicator(); //hide load indicator
                Toast.makeText(getContext(), "Please Select Staff", Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // Both next review fields are set first and then blanked when the user declined a next
        // review; ReviewPeriod is sent either way.
        saveData.NextReviewDate = CommonUtils.converClienttoServer(calSelectedNextReviewDate);
        saveData.NextReviewBy = SpinnerTextValueData.getSelectedCode(spinNextReviewBy);
        saveData.ReviewPeriod = ReviewPeriod;
        if (!isNextRviewRequired) {
            saveData.NextReviewBy = "";
            saveData.NextReviewDate = "";
        }
        // The reply comes back through onJSONResponse under request code 197.
        JSONWebService.doSaveStaffDynamicFormRecord(197, this, saveData);
    }


    /**
     * Finds a main answer control, i.e. one with both remark flags false.
     */
    private View findDynamicControl(ViewGroup viewgroup, int questionID, int answerID) {
        return findDynamicControl(viewgroup, questionID, answerID, false, false);
    }

    /**
     * Returns the first direct child whose question ID, answer ID and two remark flags all match,
     * the flags being compared as "Y" or "N". For example, the question-level remark of question 8
     * is found with IDs 8 and 0 and flags "Y" and "N".
     */
    private View findDynamicControl(ViewGroup viewgroup, int questionID, int answerID, boolean isAdditionalForQuestion, boolean isAdditionalForAnswer) {
        if (viewgroup == null) return null;

        String multicheckqidRemark = "N";
        if (isAdditionalForQuestion) multicheckqidRemark = "Y";

        String multicheckaidRemark = "N";
        if (isAdditionalForAnswer) multicheckaidRemark = "Y";

        View childview;

        int qid, aid;
        String isAdditionalRemarkForQuestion;
        String isAdditionalRemarkForAnswer;

        // only direct children of the given group are checked
        for (int i = 0; i < viewgroup.getChildCount(); i++) {
            childview = viewgroup.getChildAt(i);

            qid = CommonFunctions.getIntValue(childview.getTag(R.string.viewtag_dynamiccontrol_questionid));
            aid = CommonFunctions.getIntValue(childview.getTag(R.string.viewtag_dynamiccontrol_answerid));
            isAdditionalRemarkForQuestion = CommonFunctions.convertToString(childview.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforquestion));
            isAdditionalRemarkForAnswer = CommonFunctions.convertToString(childview.getTag(R.string.viewtag_dynamiccontrol_isadditionalremarkforanswer));

            if ((questionID == qid) && (answerID == aid) && CommonFunctions.ifStringsSame(multicheckqidRemark, isAdditionalRemarkForQuestion) && CommonFunctions.ifStringsSame(multicheckaidRemark, isAdditionalRemarkForAnswer))
                return childview;
        }

        return null;
    }

    /**
     * Adds up the Score of every collected answer, e.g. answers scoring 2, 0 and 3.5 give 5.5;
     * returns 0 when the form does not ask for score calculation or the list is null.
     */
    private float getTotalScore(ArrayList<SDMDynamicForm.DataContractDynamicFormQuestionsAndAnswerSaveData> allAnswers) {
        final boolean isCalcScore = CommonFunctions.isTrue(_currentForm.RequireScoreCalculation);

        if (!isCalcScore) return 0;

        if (allAnswers == null) return 0;

        float totalScore = 0;

        for (SDMDynamicForm.DataContractDynamicFormQuestionsAndAnswerSaveData data : allAnswers) {
            totalScore += data.Score;
        }

        return totalScore;
    }

    /**
     * Returns the first non-zero DocEntryID in the history list, or 0 when there is no template,
     * no history or none is set.
     */
    private int getDocEntryIDForDynamicForm() {
        if (dynamicFormDC == null) return 0;
        if (dynamicFormDC.HistoryList != null) {
            for (SDMStaffDynamicForm.StaffDynamicFormHistoryDC d : dynamicFormDC.HistoryList) {
                if (d.DocEntryID == 0) continue;

                return d.DocEntryID;
            }
        }

        return 0;
    }

    /**
     * Reads the score tag of a radio button or checkbox and converts it to a float.
     */
    private float getScoreValue(View viewObj) {
        if (viewObj == null) return 0;
        Object tag = viewObj.getTag(R.string.viewtag_dynamiccontrol_answerscore);
        return CommonFunctions.getFloatValue(tag);
    }

    /**
     * Parses day/month/year text and writes it in year-month-day order; the reverse of
     * updatedDateFormat despite the variable names.
     */
    public String updatedDateFormat2(String date) {
        DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
        DateFormat targetFormat = new SimpleDateFormat("dd/MM/yyyy");
        Date date1 = null;
        try {
            date1 = targetFormat.parse(date);
        } catch (ParseException e) {
            Log.d(TAG,e.getMessage(),e);
        }
        String formattedDate = originalFormat.format(date1);
        return formattedDate;
    }

    /**
     * Saves the current answers as a draft; the draft flag also passes through to the dialog path
     * in isValidData.
     */
    public void handleSaveDraft() {
        saveData(true);
    }

    /**
     * Reloads the template only for a new entry; in edit mode the refresh does nothing.
     */
    public void refreshMenuClicked() {
        if (editData == null)
            loadData(true);
    }
    //endregion
}
