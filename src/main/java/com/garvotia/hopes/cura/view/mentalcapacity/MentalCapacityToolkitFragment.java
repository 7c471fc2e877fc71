/*
 * Runs a resident's multi-section mental capacity assessment form, plus a DOLS section, loading a
 * template and any saved answers from a web service and sending edits back as JSON. onCreate
 * restores the resident and record id; onCreateView finds the views, resets the dates, opens the
 * Assessment section, wires listeners and starts the template and user-list loads. When a template
 * response arrives, data is stored and user roles are fetched, and then bindData builds one
 * adapter per question section and rebindLatestData copies the saved answers into them. Save and
 * preview both take a fresh snapshot from getUpdatedData: save serialises it with Gson and submits
 * it, and preview renders it as HTML. The header buttons switch which panel is visible, and Save
 * sends work to the DOLS path whenever that panel is showing.
 */
package com.garvotia.hopes.cura.view.mentalcapacity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.util.Strings;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ConfirmByUserDialog;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.MediaUtilFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.kotlin.KtAccountUtils;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.Dialog_HtmlPrint;
import com.garvotia.cura.common.view.FileUploader;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.apiServicesRetrofit.request.RequestSaveDOLSDetails;
import com.garvotia.hopes.cura.apiServicesRetrofit.respond.RespondGetRoleIDDetails;
import com.garvotia.hopes.cura.constant.Constants;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMentalCapacity;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.common.DateTimePicker1DialogFragment;
import com.garvotia.hopes.cura.view.dashboard.LinkOpener;
import com.garvotia.hopes.cura.view.dolsv2.DOLSFileHelper;
import com.garvotia.hopes.cura.view.incidentreport2.DownloadFileUtils;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Serves as its own callback target for four channels: JSON replies (onJSONResponse, onJSONError),
 * date picker results (onDateTimePicker1SetAction), SOAP user-list replies (onResponse, onParse)
 * and reviewer sign-in (ConfirmByUserDone). Request codes passed with each call decide which
 * branch handles the reply.
 */
public class MentalCapacityToolkitFragment extends MobiFragment implements JSONWebServiceInterface, DateTimePicker1DialogFragment.DateTimePicker1DialogListener, WebServiceInterface, ConfirmByUserDialog.ConfirmByUserListener {
    public static String TAG = "MentalCapacityToolkitFragment";
    public PatientProfile theResident;
    /**
     * Action tags sent with each date picker request, so that onDateTimePicker1SetAction can tell
     * which calendar and field to update when the picker returns.
     */
    private static final String ACTION_ASSESSMENT_DATE = "ACTION_ASSESSMENT_DATE";
    private static final String ACTION_DECISIONMAKER_DATE = "ACTION_DECISIONMAKER_DATE";
    private static final int ACTION_REVIEWER_LOGIN = 1;
    private static final String ACTION_REVIEW_REVIEW_DATE = "ACTION_REVIEW_REVIEW_DATE";
    /**
     * Each calendar is replaced, not mutated, when a picker or the reviewer sign-in supplies a new
     * value. getUpdatedData converts all three to server strings on every save and preview.
     */
    Calendar assessmentDateTimeCalendar = Calendar.getInstance();
    Calendar decisionMakerDateTimeCalendar = Calendar.getInstance();
    Calendar reviewDateTimeCalendar = Calendar.getInstance();


    /**
     * Caretaker choices handed to the assessment question adapter. loadData sets it to an empty
     * list, and it is replaced whenever a user-list reply with code 106 or 107 is parsed.
     */
    ArrayList<SpinnerTextValueImageData> caregiverTextValueList;

    ViewGroup assessmentquestion_section_viewgroup;
    ViewGroup resident_section_viewgroup;
    ViewGroup checklist_section_viewgroup;
    ViewGroup relevantparties_section_viewgroup;
    ViewGroup riskassessment_section_viewgroup;
    ViewGroup review_section_viewgroup;
    ViewGroup assessment_section_viewgroup;
    ViewGroup dolsViewGroup;


    Button headingDOLS;
    Button heading_AssessmentQuestion_button;
    Button heading_Resident_button;
    Button heading_ChecklistConsultation_button;
    Button heading_RelevantParties_button;
    Button heading_RiskAssessment_button;
    Button heading_Assessment_button;
    Button heading_Review_button;

    RadioButton nokconsulted_yes_radio_button;
    RadioButton nokconsulted_no_radio_button;

    EditText review_decisionmakername_edit_text;
    EditText review_reviewername_edit_text;
    EditText review_reviewerdate_edit_text;

    EditText assessmentdatetime_edit_text;
    EditText checklist_decisionconsultedupon_edit_text;
    EditText checklist_inrelationto_edit_text;
    EditText general_decisionmakername_edit_text;
    EditText general_whatdecision_edit_text;
    EditText riskassessment_additionalinfo_edit_text;
    EditText riskassessment_ifdecisionisodd_edit_text;

    ImageView differentoption_add_imageview;
    ImageView assessmentdatetime_image_view;
    ImageView personsbeingconsulted_imageview;

    ListView checklist_listview;
    ListView relevantparties_listview;
    ListView riskassessment_listview;
    ListView consulation_listview;
    ListView assessmentquestions_listview;
    ListView relevantparties_personsconsulted_listview;
    ListView riskassessment_optionsconsidered_listview;
    Button dolsFile;
    ImageView removeFile;
    TextView selectedFilename;

    /**
     * btnSubmitReview stays hidden in every path handlePermission takes. Save and Save draft are
     * shown only when the user has add permission.
     */
    Button btnSave, btnSavedraft, btnSubmitReview, btnPreview, btnBack, btnHistory;
    /**
     * Context id given to the reviewer sign-in dialog; ConfirmByUserDone checks it to know the
     * result belongs to the review section.
     */
    private final int CONFIRMBYUSERDIALOG_REVIEW = 1;
    ImageView review_reviewer_imageview;

    /**
     * Template from the load reply, holding the dynamic questions, saved headers, care plans,
     * decision options and allowed reviewers. It is null until the first 238 or 1104 response, so
     * readers either check it or run only after that reply.
     */
    private SDMMentalCapacity.MentalCapacityToolkitDC data;

    MentalCapacityAssessmentQuestionsAdapter questionAdapter_Assessment;
    MentalCapacitySimpleQuestionAdapter simpleQuestionAdapter_consulation, simpleQuestionAdapter_checklist, simpleQuestionAdapter_relevantParties, simpleQuestionAdapter_riskAssessment;
    MentalCapacityPersonConsultedAdapter personConsultedAdapter;
    MentalCapacityDifferentOptionsAdapter differentOptionsAdapter;
    EditText dolsComment;

    /**
     * Backing lists shared with the person-consulted and options adapters. The add handlers append
     * rows to them and then notify the adapter, so the adapter must hold this same list object.
     */
    private ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> differentOptionsList;
    private ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> relevantPartiesList;
    RadioGroup rdgAlertTo;
    RadioButton rdgUsers, rdgRoles;
    CheckBox chkDOLS;
    EditText edtRenew, authorisedBy;
    Button startDate, expiryDate, expiryTime;
    Spinner spinRoles, spinDOLS;
    TextView byUsers;
    /**
     * Defaults to false. The DOLS panel opens automatically from onCreateView only when this has
     * been set before the view is created.
     */
    boolean showDOLS;

    /**
     * Puts the resident and record id into the arguments bundle, so onCreate can read them again
     * after the system recreates the fragment.
     */
    public static MentalCapacityToolkitFragment newInstance(PatientProfile thePatient, String mcaId) {
        MentalCapacityToolkitFragment frag = new MentalCapacityToolkitFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", thePatient);
        args.putString("mcaId", mcaId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Record id sent with the detail load. "0" is only the field default; onCreate overwrites it
     * with the argument value.
     */
    String mcaId = "0";

    public MentalCapacityToolkitFragment() { }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be built through
        // newInstance.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        mcaId = getArguments().getString("mcaId");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_mentalcapacitytoolkit, container, false);


        heading_AssessmentQuestion_button = (Button) view.findViewById(R.id.heading_AssessmentQuestion_button);
        heading_Resident_button = (Button) view.findViewById(R.id.heading_Resident_button);
        heading_ChecklistConsultation_button = (Button) view.findViewById(R.id.heading_ChecklistConsultation_button);
        heading_RelevantParties_button = (Button) view.findViewById(R.id.heading_RelevantParties_button);
        heading_RiskAssessment_button = (Button) view.findViewById(R.id.heading_RiskAssessment_button);
        heading_Assessment_button = (Button) view.findViewById(R.id.heading_Assessment_button);
        heading_Review_button = (Button) view.findViewById(R.id.heading_Review_button);
        headingDOLS = (Button) view.findViewById(R.id.headingDOLS);

        assessmentquestion_section_viewgroup = (ViewGroup) view.findViewById(R.id.assessmentquestion_section_viewgroup);
        resident_section_viewgroup = (ViewGroup) view.findViewById(R.id.resident_section_viewgroup);
        checklist_section_viewgroup = (ViewGroup) view.findViewById(R.id.checklist_section_viewgroup);
        relevantparties_section_viewgroup = (ViewGroup) view.findViewById(R.id.relevantparties_section_viewgroup);
        riskassessment_section_viewgroup = (ViewGroup) view.findViewById(R.id.riskassessment_section_viewgroup);
        review_section_viewgroup = (ViewGroup) view.findViewById(R.id.review_section_viewgroup);
        assessment_section_viewgroup = (ViewGroup) view.findViewById(R.id.assessment_section_viewgroup);
        dolsViewGroup = (ViewGroup) view.findViewById(R.id.dolsViewGroup);

        btnHistory = (Button) view.findViewById(R.id.btnHistory);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnSubmitReview = (Button) view.findViewById(R.id.btnSubmitReview);

        personsbeingconsulted_imageview = (ImageView) view.findViewById(R.id.personsbeingconsulted_imageview);
        differentoption_add_imageview = (ImageView) view.findViewById(R.id.differentoption_add_imageview);
        consulation_listview = (ListView) view.findViewById(R.id.consulation_listview);
        checklist_listview = (ListView) view.findViewById(R.id.checklist_listview);
        relevantparties_listview = (ListView) view.findViewById(R.id.relevantparties_listview);
        riskassessment_listview = (ListView) view.findViewById(R.id.riskassessment_listview);
        assessmentquestions_listview = (ListView) view.findViewById(R.id.assessmentquestions_listview);
        relevantparties_personsconsulted_listview = (ListView) view.findViewById(R.id.relevantparties_personsconsulted_listview);
        riskassessment_optionsconsidered_listview = (ListView) view.findViewById(R.id.riskassessment_optionsconsidered_listview);

        review_decisionmakername_edit_text = (EditText) view.findViewById(R.id.review_decisionmakername_edit_text);
        review_reviewername_edit_text = (EditText) view.findViewById(R.id.review_reviewername_edit_text);
        review_reviewerdate_edit_text = (EditText) view.findViewById(R.id.review_reviewerdate_edit_text);
        review_reviewer_imageview = (ImageView) view.findViewById(R.id.review_reviewer_imageview);

        assessmentdatetime_edit_text = (EditText) view.findViewById(R.id.assessmentdatetime_edit_text);
        assessmentdatetime_image_view = (ImageView) view.findViewById(R.id.assessmentdatetime_image_view);
        btnPreview = (Button) view.findViewById(R.id.btnPreview);
        btnBack = (Button) view.findViewById(R.id.btnBack);
        btnSavedraft = (Button) view.findViewById(R.id.btnSavedraft);
        btnSave = (Button) view.findViewById(R.id.btnSave);

        checklist_decisionconsultedupon_edit_text = (EditText) view.findViewById(R.id.checklist_decisionconsultedupon_edit_text);
        checklist_inrelationto_edit_text = (EditText) view.findViewById(R.id.checklist_inrelationto_edit_text);
        general_decisionmakername_edit_text = (EditText) view.findViewById(R.id.general_decisionmakername_edit_text);
        general_whatdecision_edit_text = (EditText) view.findViewById(R.id.general_whatdecision_edit_text);

        nokconsulted_yes_radio_button = (RadioButton) view.findViewById(R.id.nokconsulted_yes_radio_button);
        nokconsulted_no_radio_button = (RadioButton) view.findViewById(R.id.nokconsulted_no_radio_button);
        riskassessment_additionalinfo_edit_text = (EditText) view.findViewById(R.id.riskassessment_additionalinfo_edit_text);

        riskassessment_ifdecisionisodd_edit_text = (EditText) view.findViewById(R.id.riskassessment_ifdecisionisodd_edit_text);
        byUsers = view.findViewById(R.id.byUsers);
        spinRoles = view.findViewById(R.id.spinRoles);
        spinDOLS = view.findViewById(R.id.spinDOLS);
        spinDecision = view.findViewById(R.id.spinDecision);
        startDate = view.findViewById(R.id.startDate);
        expiryDate = view.findViewById(R.id.expiryDate);

        rdgAlertTo = view.findViewById(R.id.rdgAlertTo);
        rdgUsers = view.findViewById(R.id.rdgUsers);
        rdgRoles = view.findViewById(R.id.rdgRoles);
        chkDOLS = view.findViewById(R.id.chkDOLS);
        edtRenew = view.findViewById(R.id.edtRenew);
        authorisedBy = view.findViewById(R.id.authorisedBy);
        dolsFile = view.findViewById(R.id.dolsFile);
        removeFile = view.findViewById(R.id.removeFile);
        selectedFilename = view.findViewById(R.id.selectedFilename);
        dolsComment = view.findViewById(R.id.dolsComment);
        carePlansList = view.findViewById(R.id.careplanList);
        selectedCarePlansContainer = view.findViewById(R.id.selectedCarePlansContainer);

        // Sets all three calendars to now and writes the assessment date into its field. This
        // happens before any saved header can replace those values in rebindLatestData.
        resetEntry();
        // Opens the Assessment section first; this also hides every other panel and applies the
        // permission rules.
        handleActiveLinkChange(heading_Assessment_button);
        attachListener();
        // handleActiveLinkChange also applies this permission check to Save and Save draft
        // whenever the section changes.
        handlePermission();
        // Starts the asynchronous template load. The result comes back through onJSONResponse,
        // where data is set and the form is bound.
        loadData(false);
        loadUserList();
        // data is normally still null at this point, so this call returns at once. The 1104 reply
        // handler calls bindDecision again after data has been loaded.
        bindDecision();
        if (showDOLS) {
            headingDOLS.callOnClick();
        }


        return view;
    }

    /**
     * Shows a multi-choice dialog over data.CarePlanList, with the plans saved in the first
     * header's comma-separated CarePlanIDs already checked. Example: saved "12, 7" with plans 7
     * and 9 checks plan 7 only, because each ID is trimmed before comparison and plan 9 matches
     * nothing. The pre-check loop already applies the saved selection through onCarePlansSelected,
     * so choosing Cancel leaves that selection in place.
     */
    private void showCarePlanDialog() {
        String[] careNames = new String[data.CarePlanList.size()];
        boolean[] checkedNames = new boolean[data.CarePlanList.size()];
        ArrayList<SDMMentalCapacity.CarePlanListDC> temp = new ArrayList<>();
        String savedCarePlanIDs = null;
        if (data.AssessmentHeaderList != null && data.AssessmentHeaderList.size() > 0) {
            // read once: onCarePlansSelected below overwrites the header's IDs
            savedCarePlanIDs = data.AssessmentHeaderList.get(0).CarePlanIDs;
        }
        // onCarePlansSelected runs once per plan, each time with the matches collected so far, so
        // the last pass leaves the full saved selection on screen.
        for (int i = 0; i < data.CarePlanList.size(); i++) {
            careNames[i] = data.CarePlanList.get(i).CarePlanName;
            if (data.AssessmentHeaderList != null && data.AssessmentHeaderList.size() > 0) {
                allSelectedCarePlanIDs = savedCarePlanIDs;
                if (savedCarePlanIDs != null && savedCarePlanIDs.length() > 0) {
                    String[] split = savedCarePlanIDs.split(",");
                    boolean selection = false;
                    for (String careID : split) {
                        if (careID.trim().equals(data.CarePlanList.get(i).CarePlanID)) {
                            selection = true;
                            temp.add(data.CarePlanList.get(i));
                            break;
                        }
                    }
                    checkedNames[i] = selection;
                }
                onCarePlansSelected(temp);
            }
        }


        // The checkbox callback adds or removes the same CarePlanList instance in temp. OK applies
        // temp; Cancel discards the ticks made in the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle("Select Care Plans")
                .setMultiChoiceItems(careNames, checkedNames, (dialog, which, isChecked) -> {
                    if (isChecked) {
                        temp.add(data.CarePlanList.get(which));
                    } else {
                        temp.remove(data.CarePlanList.get(which));
                    }
                })
                .setPositiveButton("OK", (dialog, which) -> {
                    onCarePlansSelected(temp);
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    /**
     * Rebuilds one clickable link per selected plan and a comma-joined ID string; plans 7 and 12
     * give "7,12". The string goes to allSelectedCarePlanIDs, which getUpdatedData sends, and back
     * into the first header, so reopening the dialog checks the same plans.
     */
    private void onCarePlansSelected(ArrayList<SDMMentalCapacity.CarePlanListDC> temp) {
        selectedCarePlansContainer.removeAllViews();
        StringBuilder sb = new StringBuilder();

        for (SDMMentalCapacity.CarePlanListDC carePlan : temp) {
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(carePlan.CarePlanID);
            TextView link = new TextView(getContext());
            link.setText(carePlan.CarePlanName);
            link.setTextSize(16);
            link.setPadding(8, 8, 8, 8);
            link.setTextColor(getResources().getColor(R.color.material_blue_color));
            link.setOnClickListener(v -> {

                // Integer.valueOf needs CarePlanID to be numeric text; anything else throws
                // NumberFormatException when the link is tapped.
                LinkOpener.openCarePlanJava(requireContext(), (MobiFragmentActivity) getActivity(), theResident, "", Integer.valueOf(carePlan.CarePlanID));
            });

            selectedCarePlansContainer.addView(link);
        }
        allSelectedCarePlanIDs = sb.toString();
        if (data.AssessmentHeaderList != null && data.AssessmentHeaderList.size() > 0) {
            data.AssessmentHeaderList.get(0).CarePlanIDs = allSelectedCarePlanIDs;
        }
    }

    /**
     * Restores the saved care plan links when the form loads, without opening the dialog. If there
     * is no saved header, the links and allSelectedCarePlanIDs stay as they were. If CarePlanList
     * is empty, onCarePlansSelected never runs.
     */
    private void bindCarePlans() {
        ArrayList<SDMMentalCapacity.CarePlanListDC> temp = new ArrayList<>();
        if (data.AssessmentHeaderList != null && data.AssessmentHeaderList.size() > 0) {
            String savedCarePlanIDs = data.AssessmentHeaderList.get(0).CarePlanIDs;
            allSelectedCarePlanIDs = savedCarePlanIDs;
            for (int i = 0; i < data.CarePlanList.size(); i++) {

                if (savedCarePlanIDs != null && savedCarePlanIDs.length() > 0) {
                    String[] split = savedCarePlanIDs.split(",");
                    for (String s : split) {
                        if (s.trim().equals(data.CarePlanList.get(i).CarePlanID)) {
                            temp.add(data.CarePlanList.get(i));
                            break;
                        }
                    }
                }
                onCarePlansSelected(temp);
            }
        }
    }

    private LinearLayout selectedCarePlansContainer;
    TextView carePlansList;
    /**
     * Comma-separated care plan IDs sent as CarePlanIDs on save. It stays empty until a saved
     * value or a dialog choice is bound.
     */
    String allSelectedCarePlanIDs = "";

    CSpinner spinDecision;
    /**
     * Set only by the decision spinner listener. While it is null, getUpdatedData leaves
     * MCADecision at the header object's default.
     */
    SDMMentalCapacity.MCADecisionListDC selectedDecision;
    AdapterView.OnItemSelectedListener listenerDecision = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (data.MCADecisionList == null) {
                return;
            }
            // Uses the spinner position as an index into MCADecisionList. This works because
            // bindDecision builds the spinner items in the same order as that list.
            selectedDecision = data.MCADecisionList.get(i);

        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Binds the care plan links and the decision spinner from data, and returns at once while data
     * is null. carePlansList opens the selection dialog.
     */
    private void bindDecision() {
        if (data == null) {
            return;
        }
        bindCarePlans();
        carePlansList.setOnClickListener(v -> {
            showCarePlanDialog();
        });
        ArrayList<SpinnerTextValueData> itemList = new ArrayList<>();
        for (SDMMentalCapacity.MCADecisionListDC item : data.MCADecisionList) {
            SpinnerTextValueData temp = new SpinnerTextValueData();
            temp.text = CommonFunctions.convertToString(item.Name);
            temp.value = CommonFunctions.convertToString(item.ItemID);
            itemList.add(temp);
        }
        SpinnerSimpleTextAdapter arrayAdapter = new SpinnerSimpleTextAdapter(getActivity(), itemList, true);
        spinDecision.setAdapter(arrayAdapter);
        spinDecision.setOnItemSelectedListener(listenerDecision);
        // Posted so the saved decision is selected after the adapter is attached. Below API level
        // N, where streams are unavailable, nothing is preselected. Example: header MCADecision 3
        // finds the option whose ItemID is "3" and selects its row.
        spinDecision.post(() -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (data.AssessmentHeaderList == null || data.AssessmentHeaderList.size() == 0) {
                    return;
                }
                List<SDMMentalCapacity.MCADecisionListDC> collect = data.MCADecisionList.stream().filter(dc -> dc.ItemID.equals(Integer.toString(data.AssessmentHeaderList.get(0).MCADecision))).collect(Collectors.toList());
                if (collect == null || collect.size() == 0)
                    return;
                for (int i = 0; i < itemList.size(); i++) {
                    if (itemList.get(i).value.equals(collect.get(0).ItemID)) {
                        spinDecision.setSelection(i);
                        break;
                    }
                }
            }
        });


    }

    /**
     * Forces a reload from the server instead of accepting a cached template.
     */
    void refreshMenuClicked() {
        loadData(true);
    }

    /**
     * Requests the branch user list, passing the resident reference when a resident is present.
     * Replies come back through onResponse and onParse as the user-list request codes.
     */
    private void loadUserList() {
        if (theResident != null) {
            WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), this, theResident.getPatientReferenceNo(), true);
        } else {
            WSHLoadBranchUsers.getInstance().loadAllUsersinBranch(getActivity(), this, true);
        }
    }

    /**
     * Connects every section header to one shared listener and wires the action buttons. It must
     * run after onCreateView has found all the views.
     */
    private void attachListener() {
        heading_AssessmentQuestion_button.setOnClickListener(headerClickListener);
        heading_Resident_button.setOnClickListener(headerClickListener);
        heading_ChecklistConsultation_button.setOnClickListener(headerClickListener);
        heading_RelevantParties_button.setOnClickListener(headerClickListener);
        heading_RiskAssessment_button.setOnClickListener(headerClickListener);
        heading_Assessment_button.setOnClickListener(headerClickListener);
        heading_Review_button.setOnClickListener(headerClickListener);
        headingDOLS.setOnClickListener(headerClickListener);

        personsbeingconsulted_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAddPersonConsulted();
            }
        });
        differentoption_add_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleAddDifferentOptionConsidered();
            }
        });
        assessmentdatetime_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.showDateTimePicker1Dialog(getActivity().getSupportFragmentManager(), TAG, ACTION_ASSESSMENT_DATE, getString(R.string.assessment_date), assessmentDateTimeCalendar);
            }
        });
        // Keeps the DOLS checkbox matched to the status spinner: position 1 checks it and any
        // other position clears it. saveDOLS reads the checkbox as ActiveStatus.
        spinDOLS.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == 1) {
                    chkDOLS.setChecked(true);
                } else {
                    chkDOLS.setChecked(false);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        review_reviewer_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // AllowedReviewers comes from the loaded template, so sign-in is impossible until
                // data arrives.
                if (data == null) {
                    return;
                }

                // Limits sign-in to the users in data.AllowedReviewers and asks for a signature.
                // The static mListener is pointed at this fragment, so ConfirmByUserDone receives
                // the result with context id CONFIRMBYUSERDIALOG_REVIEW.
                ConfirmByUserDialog.ReviewerRestriction rr = ConfirmByUserDialog.ReviewerRestriction.getInstance(true, CommonFunctions.convertToString(data.AllowedReviewers), getString(R.string.message_userdonthavepermissionforreviewcareplan));
                ConfirmByUserDialog.newInstance(CONFIRMBYUSERDIALOG_REVIEW,
                        getString(R.string.header_reviewedandendorsedby), rr, ConfirmByUserDialog.eConfirmByUserMethod.Sign).show(getFragmentManager(),
                        "CONFIRMBYUSERDIALOG");
                ConfirmByUserDialog.mListener = MentalCapacityToolkitFragment.this;
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The same button saves either the DOLS section or the assessment, depending on
                // which panel is visible at the moment of the tap.
                if (dolsViewGroup.getVisibility() == View.VISIBLE) {
                    saveDOLS(false);
                } else {
                    saveData(false);
                }
            }
        });

        btnSavedraft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dolsViewGroup.getVisibility() == View.VISIBLE) {
                    saveDOLS(true);
                } else {
                    saveData(true);
                }
            }
        });
        btnPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                previewData();
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyClicked();
            }
        });
        // Copies the decision text into the checklist's decision field on every change, replacing
        // anything typed there.
        general_whatdecision_edit_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                checklist_decisionconsultedupon_edit_text.setText(CommonFunctions.getEditTextValue(general_whatdecision_edit_text));
            }
        });
    }

    /**
     * Created lazily by getFileUploadUniqueID and shared by the save request and the review
     * signature upload. clearUploadReviewDocument blanks it after a successful save, so the next
     * save gets a new id.
     */
    private String mFileUploadUniqueID;

    public String mNewImagePath;

    /**
     * Uploads the reviewer's signature image only when the review was signed and a file path was
     * kept. It reuses the unique id that saveData sent and adds "_review" to form the file key. It
     * must run before clearUploadReviewDocument, which blanks both the path and the id.
     */
    private void checkAndUploadReviewDocument() {
        if (mReviewByUserMethod != ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
            return;
        }
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mReviewUserSignDocumentPath)) {
            return;
        }
        String tokenId = CommonFunctions.convertToString(SharedPreferenceUtils.getTokenId(getActivity()));
        new FileUploader().handleUpload(tokenId, getFileUploadUniqueID(), mReviewUserSignDocumentPath, getFileUploadUniqueID() + "_review", Constants.ServerFileCollectionRelatedModuleCode.MENTALCAPACITY_REVIEWDOCUMENT, "");
    }

    private void clearUploadReviewDocument() {
        mReviewByUserMethod = ConfirmByUserDialog.eConfirmByUserMethod.None;
        mReviewUserSignDocumentPath = "";
        mFileUploadUniqueID = "";
    }

    /**
     * Shows the progress indicator, which each reply and error handler hides again.
     * caregiverTextValueList is set to an empty list first, so bindData never passes null to the
     * assessment adapter.
     */
    private void loadData(boolean forceReload) {
        if (caregiverTextValueList == null) {
            caregiverTextValueList = new ArrayList<>();
        }
        showProgressIndicator();
        new WSHMentalCapacity().loadMentalCapacityToolKitDetail(getActivity(), this, forceReload, theResident, mcaId);
    }


    /**
     * A draft needs only a valid assessment date. A final save also needs a reviewer name, which
     * only the sign-in dialog fills, because rebindLatestData clears that field on every load.
     */
    private boolean validateData(boolean isDraft) {
        if (!CommonFunctions.isAssessmentDateValid(assessmentDateTimeCalendar)) {
            String msg = getString(R.string.validation_invalidassessmentdate);
            AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
            return false;
        }
        if (!isDraft) {
            if (CommonFunctions.isEditorNullOrEmpty(review_reviewername_edit_text)) {
                String msg = getString(R.string.validation_signinforreview);
                AppUtils.showToastTransactionValidationErrors(getActivity(), msg);
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a new header object from the form fields and adapters instead of editing data, so a
     * failed save leaves the loaded template unchanged. With isHistoryPrint true it also copies
     * the question text and leaves out unanswered items for the preview. Any exception is reported
     * and null is returned, and both callers then stop.
     */
    private SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC getUpdatedData(boolean isHistoryPrint) {
        try {
            CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
            SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC MentalCapacityToolkitAssessmentHeaderDC = new SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC();

            MentalCapacityToolkitAssessmentHeaderDC.SaveAssessmentDetailList = new ArrayList<>();
            MentalCapacityToolkitAssessmentHeaderDC.SaveConsulationDetailList = new ArrayList<>();
            MentalCapacityToolkitAssessmentHeaderDC.SaveChecklistForUnderTakenDetailList = new ArrayList<>();
            MentalCapacityToolkitAssessmentHeaderDC.SaveRelevantPartiesDetailList = new ArrayList<>();
            MentalCapacityToolkitAssessmentHeaderDC.SaveRiskAssessmentDetailList = new ArrayList<>();

            MentalCapacityToolkitAssessmentHeaderDC.RelevantPartiesConsultedList = new ArrayList<>();
            MentalCapacityToolkitAssessmentHeaderDC.RiskDifferentOptionsConsideredList = new ArrayList<>();
            // Zero for a new record. rebindLatestData sets it to the saved header's ID, so the
            // save updates that record.
            MentalCapacityToolkitAssessmentHeaderDC.MentalCapacityHeaderID = rebindedMentalCapacityHeaderID;
            String decisionMakerName = CommonFunctions.getEditTextValue(general_decisionmakername_edit_text);
            // Names are encrypted before sending. Blank names are sent as empty strings without
            // encryption, and the preview decrypts only non-blank values.
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(decisionMakerName)) {
                MentalCapacityToolkitAssessmentHeaderDC.Assessment_DecisionMakerAccessorName = cryptLibObj.encrypt(decisionMakerName);
            } else {
                MentalCapacityToolkitAssessmentHeaderDC.Assessment_DecisionMakerAccessorName = "";
            }
            MentalCapacityToolkitAssessmentHeaderDC.Assessment_WhatDecisionNeedstobeTaken = CommonFunctions.getEditTextValue(general_whatdecision_edit_text);

            String r1DecisionMakerName = CommonFunctions.getEditTextValue(review_decisionmakername_edit_text);
            String r2ReviewerName = CommonFunctions.getEditTextValue(review_reviewername_edit_text);
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(r1DecisionMakerName)) {
                MentalCapacityToolkitAssessmentHeaderDC.Review_DecisionMakerName = cryptLibObj.encrypt(r1DecisionMakerName);
            } else {
                MentalCapacityToolkitAssessmentHeaderDC.Review_DecisionMakerName = "";
            }
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(r2ReviewerName)) {
                MentalCapacityToolkitAssessmentHeaderDC.Review_ReviewerName = cryptLibObj.encrypt(r2ReviewerName);
            } else {
                MentalCapacityToolkitAssessmentHeaderDC.Review_ReviewerName = "";
            }
            // All three dates are always sent. An untouched date still holds the time from
            // resetEntry, from the loaded header, or from the last picker or sign-in.
            MentalCapacityToolkitAssessmentHeaderDC.Review_DecisionMakeDate = CommonUtils.converClienttoServer(decisionMakerDateTimeCalendar);
            MentalCapacityToolkitAssessmentHeaderDC.Review_ReviewDate = CommonUtils.converClienttoServer(reviewDateTimeCalendar);
            MentalCapacityToolkitAssessmentHeaderDC.Assessment_DateOfAssessment = CommonUtils.converClienttoServer(assessmentDateTimeCalendar);

            if (selectedDecision != null) {
                MentalCapacityToolkitAssessmentHeaderDC.MCADecision = Integer.parseInt(selectedDecision.ItemID);
            }
            MentalCapacityToolkitAssessmentHeaderDC.CarePlanIDs = allSelectedCarePlanIDs;
            // Any state other than Yes checked, including neither radio checked, is sent as "N".
            MentalCapacityToolkitAssessmentHeaderDC.NokConsultedFlag = nokconsulted_yes_radio_button.isChecked() ? "Y" : "N";
            MentalCapacityToolkitAssessmentHeaderDC.RiskAssessment_AdditionalInfo = CommonFunctions.getEditTextValue(riskassessment_additionalinfo_edit_text);
            MentalCapacityToolkitAssessmentHeaderDC.RiskAssessment_FinalDecisionReason = CommonFunctions.getEditTextValue(riskassessment_ifdecisionisodd_edit_text);
            MentalCapacityToolkitAssessmentHeaderDC.Checklist_DecisionConsultedUpon = CommonFunctions.getEditTextValue(checklist_decisionconsultedupon_edit_text);
            MentalCapacityToolkitAssessmentHeaderDC.Checklist_InRelationTo = CommonFunctions.getEditTextValue(checklist_inrelationto_edit_text);

            if (questionAdapter_Assessment != null) {
                List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> updatedDataSource = questionAdapter_Assessment.getUpdatedDataSource();

                if (updatedDataSource != null) {
                    for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC DC : updatedDataSource) {
                        // For preview only, skips hidden impairment sub-questions and any question
                        // with neither Yes nor No picked. A real save keeps them so that their
                        // detail records are still written.
                        if (isHistoryPrint) {
                            if ((CommonFunctions.ifStringsSame(DC.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTSUBQUESTION) && !DC.ClientVisibleStatus)
                                    || (!DC.ClientIsYesSelected && !DC.ClientIsNoSelected)) {
                                continue;
                            }
                        }
                        SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC item = new SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC();
                        item.QuestionID = DC.QuestionID;
                        item.DetailRecordID = DC.ClientDetailRecordID;
                        if (isHistoryPrint) {
                            item.ClientQuestionDescription = CommonFunctions.convertToString(DC.QuestionText);
                        }
                        item.IsYesSelected = CommonFunctions.getBooleanRepresentation(DC.ClientIsYesSelected);
                        item.IsNoSelected = CommonFunctions.getBooleanRepresentation(DC.ClientIsNoSelected);

                        // Evidence text is kept only for the answer that is picked, so evidence
                        // typed under the other choice is dropped.
                        if (DC.ClientIsYesSelected) {
                            item.EvidenceForYesAnswer = CommonFunctions.convertToString(DC.ClientEvidenceForYesAnswer);
                        } else {
                            item.EvidenceForYesAnswer = "";
                        }
                        if (DC.ClientIsNoSelected) {
                            item.EvidenceForNoAnswer = CommonFunctions.convertToString(DC.ClientEvidenceForNoAnswer);
                        } else {
                            item.EvidenceForNoAnswer = "";
                        }
                        // These two identifiers keep their Yes-evidence text whatever the
                        // selection, overriding the blanking just above.
                        if (CommonFunctions.ifStringsSame(DC.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_FLUCTUATINGCAPACITY)) {
                            item.EvidenceForYesAnswer = CommonFunctions.convertToString(DC.ClientEvidenceForYesAnswer);
                        }
                        if (CommonFunctions.ifStringsSame(DC.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_ASSESSMENTCOMPLETEDDETAIL)) {
                            item.EvidenceForYesAnswer = CommonFunctions.convertToString(DC.ClientEvidenceForYesAnswer);
                        }
                        // A hidden impairment sub-question is stored with both flags "N" and empty
                        // evidence, so answers left in it do not survive the save.
                        if (CommonFunctions.ifStringsSame(DC.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTSUBQUESTION)) {
                            if (!DC.ClientVisibleStatus) {
                                item.EvidenceForYesAnswer = "";
                                item.EvidenceForNoAnswer = "";
                                item.IsYesSelected = "N";
                                item.IsNoSelected = "N";
                            }
                        }
                        MentalCapacityToolkitAssessmentHeaderDC.SaveAssessmentDetailList.add(item);
                    }
                }
            }
            // Each simple-question section and the two free-entry lists are appended in place to
            // the empty lists created above.
            updateDetailAnswer(MentalCapacityToolkitAssessmentHeaderDC.SaveConsulationDetailList, simpleQuestionAdapter_consulation, isHistoryPrint);
            updateDetailAnswer(MentalCapacityToolkitAssessmentHeaderDC.SaveChecklistForUnderTakenDetailList, simpleQuestionAdapter_checklist, isHistoryPrint);
            updateDetailAnswer(MentalCapacityToolkitAssessmentHeaderDC.SaveRelevantPartiesDetailList, simpleQuestionAdapter_relevantParties, isHistoryPrint);
            updateDetailAnswer(MentalCapacityToolkitAssessmentHeaderDC.RelevantPartiesConsultedList, personConsultedAdapter);
            updateDetailAnswer(MentalCapacityToolkitAssessmentHeaderDC.SaveRiskAssessmentDetailList, simpleQuestionAdapter_riskAssessment, isHistoryPrint);
            updateDetailAnswer(MentalCapacityToolkitAssessmentHeaderDC.RiskDifferentOptionsConsideredList, differentOptionsAdapter);

            return MentalCapacityToolkitAssessmentHeaderDC;
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
            return null;
        }
    }

    /**
     * Returns the form title followed by a two-cell row showing the resident name and reference
     * number.
     */
    private String getPrintFormHeader(String header, String residentName, String referenceNo) {
        String html = "";
        html += "<div style='display: table-cell;width:55%'>Name: " + residentName + "</div>";
        html += "<div style='display: table-cell;width:45%'>Reference No: " + referenceNo + "</div>";
        html = "<h3>" + header + "</h3>" + "<div style='width:100%;display: table;'><div style='display: table-row;'>" + html + "</div></div>";
        return html;
    }

    private String getTextViewHTML(String text, boolean headingOrLabel) {
        String html = "";
        if (headingOrLabel) {
            html = "<h3 style='padding:0px;margin:0px;padding-left:1px;text-align:left'>" + text + "</h3>";
        } else {
            html = "<h4 style='padding:0px;margin:0px;padding-left:2px;text-align:left'>" + text + "</h4>";
        }
        return html;
    }

    /**
     * Returns an empty string for blank text, so empty labels add no tags to the preview.
     */
    private String getTextViewQuestionHTML(String text) {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(text)) {
            return "";
        }
        text = "<h5 style='padding:0px;margin:0px;padding-left:5px;display:inline'>" + text + "</h5>";
        return text;
    }

    /**
     * Indents an answer under its label; blank answers return an empty string and add nothing.
     */
    private String getTextViewAnswerHTML(String text) {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(text)) {
            return "";
        }
        text = "<div style='margin-left:15px'>" + text + "</div>";
        return text;
    }

    /**
     * Adds only the assessment fields that have values. The decision maker name is decrypted
     * because getUpdatedData encrypted it.
     */
    private String getPreviewHtmlContent_Assessment(SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Assessment_DateOfAssessment)) {
            sb.append(getTextViewQuestionHTML(getString(R.string.assessment_date)));
            sb.append(getTextViewAnswerHTML(CommonUtils.convertServerDateTimeStringToClientString(data.Assessment_DateOfAssessment)));
            sb.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());
        }
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Assessment_WhatDecisionNeedstobeTaken)) {
            sb.append(getTextViewQuestionHTML(getString(R.string.mentalcapacity_whatdecisionneedstobemade)));
            sb.append(getTextViewAnswerHTML(CommonFunctions.convertToString(data.Assessment_WhatDecisionNeedstobeTaken)));
            sb.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());
        }

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Assessment_DecisionMakerAccessorName)) {
            sb.append(getTextViewQuestionHTML(getString(R.string.mentalcapacity_general_nameofdecisionmaker)));
            sb.append(getTextViewAnswerHTML(cryptLibObj.decrypt(data.Assessment_DecisionMakerAccessorName)));
            sb.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());
        }
        return sb.toString();
    }

    /**
     * Shows the reviewer name and date when present. The closing line breaks are always added,
     * even when both are blank.
     */
    private String getPreviewHtmlContent_Review(SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Review_ReviewerName)) {
            sb.append(getTextViewQuestionHTML(getString(R.string.mentalcapacity_reviewer)));
            sb.append(getTextViewAnswerHTML(cryptLibObj.decrypt(data.Review_ReviewerName)));
        }
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Review_ReviewDate)) {
            sb.append(getTextViewAnswerHTML(CommonUtils.convertServerDateTimeStringToClientString(data.Review_ReviewDate)));
        }
        sb.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());
        return sb.toString();
    }

    /**
     * For each detail, writes the question label and then, in order, Yes and No lines, Yes
     * evidence, No evidence and any plain answer. Example: Yes selected with evidence "walks
     * alone" reads Yes, a line break, then "walks alone". A null list gives an empty string.
     */
    private String getPreviewHtmlContent(ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> dataList) {
        if (dataList == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC data : dataList) {
            String question = CommonFunctions.convertToString(data.ClientQuestionDescription);
            String answer = "";

            StringBuilder answerSB = new StringBuilder();
            if (CommonFunctions.isTrue(data.IsYesSelected)) {
                answerSB.append(getString(R.string.yes) + CommonUIFunctions.addLineBreakHTML());
            }
            if (CommonFunctions.isTrue(data.IsNoSelected)) {
                answerSB.append(getString(R.string.no) + CommonUIFunctions.addLineBreakHTML());
            }
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(data.EvidenceForYesAnswer)) {
                answerSB.append(data.EvidenceForYesAnswer);
            }
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(data.EvidenceForNoAnswer)) {
                answerSB.append(data.EvidenceForNoAnswer);
            }
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(data.Answer)) {
                answerSB.append(data.Answer);
            }
            answer = answerSB.toString();

            sb.append(getTextViewQuestionHTML(question));
            sb.append(getTextViewAnswerHTML(answer));
            sb.append(CommonUIFunctions.addLineBreakHTML() + CommonUIFunctions.addLineBreakHTML());
        }
        return sb.toString();
    }

    private String addHorizontalLineHTML() {
        return "<hr background-color: '#D1D1D1'/>";
    }

    /**
     * The history dialog is built from the loaded template, so it asks the user to wait while data
     * is null.
     */
    private void historyClicked() {
        if (data == null) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
            return;
        }
        DialogMentalCapacityHistory dialog = DialogMentalCapacityHistory.newInstance(data);
        dialog.show(getActivity().getSupportFragmentManager(), DialogMentalCapacityHistory.TAG);
    }

    /**
     * Renders a preview of unsaved edits from a getUpdatedData(true) snapshot, with sections in a
     * fixed order that follows the form. theResident must be non-null. The dialog title has the
     * current date-time appended in the user's format.
     */
    private void previewData() {
        SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC dataToBeSaved = getUpdatedData(true);

        if (dataToBeSaved == null) {
            return;
        }
        FragmentActivity context = getActivity();
        if (context == null) {
            return;
        }
        String title = CommonFunctions.convertToString("Mental Capacity Assessment Form 1");
        StringBuilder sb = new StringBuilder();
        sb.append(getPrintFormHeader(title, theResident.getPatientName(), theResident.getPatientReferenceNo()));

        sb.append(addHorizontalLineHTML());
        //Assessment
        sb.append(getTextViewHTML(CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_assessment)), true));
        sb.append(CommonUIFunctions.addLineBreakHTML());

        sb.append(getPreviewHtmlContent_Assessment(dataToBeSaved));

        //Assessment Question
        sb.append(getTextViewHTML(CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_assessmentquestion)), true));
        sb.append(CommonUIFunctions.addLineBreakHTML());
        sb.append(getPreviewHtmlContent(dataToBeSaved.SaveAssessmentDetailList));

        //Consultation
        sb.append(getTextViewHTML(CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_consultation)), true));
        sb.append(CommonUIFunctions.addLineBreakHTML());
        sb.append(getPreviewHtmlContent(dataToBeSaved.SaveConsulationDetailList));

        //Checklist For Consultation
        sb.append(getTextViewHTML(CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_checklistforconsultation)), true));
        sb.append(CommonUIFunctions.addLineBreakHTML());

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(dataToBeSaved.Checklist_DecisionConsultedUpon)) {
            sb.append(getTextViewQuestionHTML(getString(R.string.mentalcapacity_checklist_decisionbeingconsultedupon)));
            sb.append(getTextViewAnswerHTML(CommonFunctions.convertToString(dataToBeSaved.Checklist_DecisionConsultedUpon)));
            sb.append(CommonUIFunctions.addLineBreakHTML());
        }
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(dataToBeSaved.Checklist_InRelationTo)) {
            sb.append(getTextViewQuestionHTML(getString(R.string.mentalcapacity_checklist_inrelationto)));
            sb.append(getTextViewAnswerHTML(CommonFunctions.convertToString(dataToBeSaved.Checklist_InRelationTo)));
            sb.append(CommonUIFunctions.addLineBreakHTML());
        }
        sb.append(getPreviewHtmlContent(dataToBeSaved.SaveChecklistForUnderTakenDetailList));

        //Relevant Parties
        sb.append(getTextViewHTML(CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_relevantparties)), true));
        sb.append(CommonUIFunctions.addLineBreakHTML());
        // The consulted-persons block comes before the section's question answers.
        sb.append(DataHelperMentalCapacity.getPreviewHtmlContent_RelevantPartiesConsulted(context, dataToBeSaved.RelevantPartiesConsultedList));
        sb.append(getPreviewHtmlContent(dataToBeSaved.SaveRelevantPartiesDetailList));

        //Risk Assessment
        sb.append(getTextViewHTML(CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_riskassessment)), true));
        sb.append(CommonUIFunctions.addLineBreakHTML());
        sb.append(getPreviewHtmlContent(dataToBeSaved.SaveRiskAssessmentDetailList));

        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(dataToBeSaved.RiskAssessment_AdditionalInfo)) {
            sb.append(getTextViewQuestionHTML(getString(R.string.mentalcapacity_additionalinfo_considered)));
            sb.append(getTextViewAnswerHTML(CommonFunctions.convertToString(dataToBeSaved.RiskAssessment_AdditionalInfo)));
            sb.append(CommonUIFunctions.addLineBreakHTML());
        }
        sb.append(DataHelperMentalCapacity.getPreviewHtmlContent_RiskAssessmentOptionsConsidered(context, dataToBeSaved.RiskDifferentOptionsConsideredList));
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(dataToBeSaved.RiskAssessment_FinalDecisionReason)) {
            sb.append(getTextViewQuestionHTML(getString(R.string.mentalcapacity_ifdecisionisoddwithanyconsulted)));
            sb.append(getTextViewAnswerHTML(CommonFunctions.convertToString(dataToBeSaved.RiskAssessment_FinalDecisionReason)));
            sb.append(CommonUIFunctions.addLineBreakHTML());
        }
        sb.append(getTextViewQuestionHTML(getString(R.string.mentalcapacity_nokbeenconsulted)));
        // Shows the next-of-kin flag as a yes/no description, not the raw "Y"/"N".
        sb.append(getTextViewAnswerHTML(CommonFunctions.isTrue(dataToBeSaved.NokConsultedFlag) ? CommonFunctions.getBooleanDescription(true) : CommonFunctions.getBooleanDescription(false)));
        sb.append(CommonUIFunctions.addLineBreakHTML());

        //Review
        sb.append(getTextViewHTML(CommonFunctions.convertToString(getString(R.string.header_mentalcapacity_review)), true));
        sb.append(CommonUIFunctions.addLineBreakHTML());
        sb.append(getPreviewHtmlContent_Review(dataToBeSaved));

        String html = sb.toString();
        String title_client = title + "_" + CommonUtils.getFormattedDate(Calendar.getInstance(), CommonFunctions.getUserDateTimeFormat());
        Dialog_HtmlPrint.newInstance(html, title_client, true).show(getActivity().getSupportFragmentManager(), "Dialog_HtmlPrint");
    }

    /**
     * Runs in a fixed order: validate, take a snapshot, mark it as a draft or not, attach the
     * deleted rows, serialise, then submit with the buttons locked. A failed validation or a null
     * snapshot stops the save before anything is sent.
     */
    private void saveData(boolean isDraft) {
        if (!validateData(isDraft)) {
            return;
        }
        SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC data = getUpdatedData(false);

        if (data == null) {
            return;
        }
        data.IsDraft = CommonFunctions.getBooleanRepresentation(isDraft);

        // Rows the user removed are sent separately so the server can delete them. An adapter that
        // was never created contributes an empty list, not null.
        if (personConsultedAdapter != null) {
            data.DeletedRelevantPartiesConsultedList = personConsultedAdapter.getDeletedList();
        } else {
            data.DeletedRelevantPartiesConsultedList = new ArrayList<>();
        }
        if (differentOptionsAdapter != null) {
            data.DeletedRiskDifferentOptionsConsideredList = differentOptionsAdapter.getDeletedList();
        } else {
            data.DeletedRiskDifferentOptionsConsideredList = new ArrayList<>();
        }
        // The whole header is sent as one JSON string inside the request object, together with the
        // resident reference and the upload id.
        String json = new Gson().toJson(data);

        SDMMentalCapacity.SDMMentalCapacityToolKitSave obj = new SDMMentalCapacity.SDMMentalCapacityToolKitSave(getActivity());
        obj.patientReferenceNo = theResident.getPatientReferenceNo();
        obj.data = CommonFunctions.convertToString(json);
        obj.fileUploadUniqueID = getFileUploadUniqueID();
        showProgressIndicator();
        // Disabled to block a second submit. They are enabled again when a template response
        // (238 or 1104) is handled or when the save does not succeed.
        btnSave.setEnabled(false);
        btnSavedraft.setEnabled(false);
        // Request code 239 links the reply to the save branch in onJSONResponse and onJSONError.
        JSONWebService.doSaveMentalCapacityToolkit(239, this, obj);
    }


    /**
     * Creates the id on first use and returns the same value until clearUploadReviewDocument
     * blanks it.
     */
    private String getFileUploadUniqueID() {
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(mFileUploadUniqueID)) {
            mFileUploadUniqueID = CommonFunctions.getUniqueID();
        }
        return mFileUploadUniqueID;
    }


    /**
     * Every simple question becomes a detail record, answered or not. The existing detail ID lets
     * the server update rather than insert, and the question text is copied only for the preview.
     */
    private void updateDetailAnswer(ArrayList<SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC> saveDetailList, MentalCapacitySimpleQuestionAdapter adapter, boolean isHistoryPrint) {
        if (saveDetailList == null || adapter == null) {
            return;
        }
        //get latest data from the input boxes
        List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> updatedData = adapter.getUpdatedDataSource();
        //create detail records that need to be saved
        if (updatedData == null) {
            return;
        }
        for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC DC : updatedData) {
            SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC detailDC = new SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC();
            detailDC.DetailRecordID = DC.ClientDetailRecordID;
            detailDC.QuestionID = DC.QuestionID;
            if (isHistoryPrint) {
                detailDC.ClientQuestionDescription = CommonFunctions.convertToString(DC.QuestionText);
            }
            detailDC.Answer = DC.ClientAnswer;
            saveDetailList.add(detailDC);
        }
    }

    /**
     * Rows with a blank person name are skipped. Example: a row added with the plus icon and left
     * empty is not sent.
     */
    private void updateDetailAnswer(ArrayList<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> saveDetailList, MentalCapacityPersonConsultedAdapter adapter) {
        if (saveDetailList == null || adapter == null) {
            return;
        }
        //get latest data from the input boxes
        List<SDMMentalCapacity.MentalCapacityRelevantPartiesDC> updatedData = adapter.getUpdatedDataSource();
        //create detail records that need to be saved
        if (updatedData == null) {
            return;
        }
        for (SDMMentalCapacity.MentalCapacityRelevantPartiesDC DC : updatedData) {
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(DC.PersonName)) {
                continue;
            }
            SDMMentalCapacity.MentalCapacityRelevantPartiesDC detailDC = new SDMMentalCapacity.MentalCapacityRelevantPartiesDC();
            detailDC.RelevantPartyID = DC.RelevantPartyID;
            detailDC.PersonName = DC.PersonName;
            detailDC.ViewsDetail = DC.ViewsDetail;
            saveDetailList.add(detailDC);
        }
    }

    /**
     * A row is skipped only when all three texts are blank; a row with only a reason filled is
     * still sent.
     */
    private void updateDetailAnswer(ArrayList<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> saveDetailList, MentalCapacityDifferentOptionsAdapter adapter) {
        if (saveDetailList == null || adapter == null) {
            return;
        }
        //get latest data from the input boxes
        List<SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC> updatedData = adapter.getUpdatedDataSource();
        //create detail records that need to be saved
        if (updatedData == null) {
            return;
        }
        for (SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC DC : updatedData) {

            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(DC.DifferentOptionDetail) && CommonFunctions.isNullOrEmptyOrWhiteSpace(DC.BestInterestDetail) && CommonFunctions.isNullOrEmptyOrWhiteSpace(DC.ReasonDetail)) {
                continue;
            }
            SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC detailDC = new SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC();
            detailDC.RiskAssesmentDetailID = DC.RiskAssesmentDetailID;
            detailDC.DifferentOptionDetail = DC.DifferentOptionDetail;
            detailDC.BestInterestDetail = DC.BestInterestDetail;
            detailDC.ReasonDetail = DC.ReasonDetail;
            saveDetailList.add(detailDC);
        }
    }

    /**
     * Only the assessment date has a field written here. onDateTimePicker1SetAction stores the
     * decision maker date without writing any field.
     */
    private void resetEntry() {
        assessmentDateTimeCalendar = Calendar.getInstance();
        decisionMakerDateTimeCalendar = Calendar.getInstance();
        reviewDateTimeCalendar = Calendar.getInstance();

        onDateTimePicker1SetAction(assessmentDateTimeCalendar, ACTION_ASSESSMENT_DATE);
        onDateTimePicker1SetAction(decisionMakerDateTimeCalendar, ACTION_DECISIONMAKER_DATE);
    }

    /**
     * When the user list arrives after the template, this rebuilds the form so the assessment
     * adapter receives the new caretaker list. If the adapter does not exist yet, the later
     * bindData call picks up the list itself.
     */
    private void checkAndRebindAssessmentQuestionList() {
        if (questionAdapter_Assessment != null) {
            bindData();
        }
    }

    /**
     * Detaches all question lists, rebuilds one adapter per section from data.DynamicQuestions,
     * copies the saved answers in before attaching the adapters, and then wires the DOLS controls.
     * theResident and roleList must be non-null.
     */
    private void bindData() {
        // Adapters are detached first, so a missing template leaves empty lists rather than stale
        // questions.
        assessmentquestions_listview.setAdapter(null);
        consulation_listview.setAdapter(null);
        checklist_listview.setAdapter(null);
        relevantparties_listview.setAdapter(null);
        riskassessment_listview.setAdapter(null);

        if (data == null || data.DynamicQuestions == null) {
            return;
        }
        List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> assessmentQuestions = DataHelperMentalCapacity.getSectionQuestion(data.DynamicQuestions, DataHelperMentalCapacity.QUESTION_SECTIONCODE_ASSESSMENT);

        questionAdapter_Assessment = new MentalCapacityAssessmentQuestionsAdapter(getActivity(), assessmentQuestions, caregiverTextValueList);

        List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> consulationQuestions = DataHelperMentalCapacity.getSectionQuestion(data.DynamicQuestions, DataHelperMentalCapacity.QUESTION_SECTIONCODE_CONSULTATION);
        simpleQuestionAdapter_consulation = new MentalCapacitySimpleQuestionAdapter(getActivity(), consulationQuestions);

        List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> checklistQuestions = DataHelperMentalCapacity.getSectionQuestion(data.DynamicQuestions, DataHelperMentalCapacity.QUESTION_SECTIONCODE_CHECKLIST);
        simpleQuestionAdapter_checklist = new MentalCapacitySimpleQuestionAdapter(getActivity(), checklistQuestions);

        List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> relevantPartiesQuestions = DataHelperMentalCapacity.getSectionQuestion(data.DynamicQuestions, DataHelperMentalCapacity.QUESTION_SECTIONCODE_RELAVENTPARTIES);
        simpleQuestionAdapter_relevantParties = new MentalCapacitySimpleQuestionAdapter(getActivity(), relevantPartiesQuestions);

        List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> riskAssessmentQuestions = DataHelperMentalCapacity.getSectionQuestion(data.DynamicQuestions, DataHelperMentalCapacity.QUESTION_SECTIONCODE_RISKASSESMENT);
        simpleQuestionAdapter_riskAssessment = new MentalCapacitySimpleQuestionAdapter(getActivity(), riskAssessmentQuestions);

        // These create the adapters over the current lists. rebindLatestData may then replace both
        // adapters with new ones over the saved lists.
        bindPersonConsulted();
        bindDifferentOptionConsidered();
        // Defaults the checklist subject to the resident's name; rebindLatestData overwrites it
        // when a saved header exists.
        checklist_inrelationto_edit_text.setText(theResident.getPatientName());

        // Runs before setAdapter, so each list first draws with the saved answers already in its
        // question objects.
        rebindLatestData(assessmentQuestions, consulationQuestions, checklistQuestions, relevantPartiesQuestions, riskAssessmentQuestions);

        assessmentquestions_listview.setAdapter(questionAdapter_Assessment);
        consulation_listview.setAdapter(simpleQuestionAdapter_consulation);
        checklist_listview.setAdapter(simpleQuestionAdapter_checklist);
        relevantparties_listview.setAdapter(simpleQuestionAdapter_relevantParties);
        riskassessment_listview.setAdapter(simpleQuestionAdapter_riskAssessment);

        // Sizes these two lists to fit their item count.
        ListViewHelper.setListViewHeightBasedOnItems(riskassessment_listview);
        ListViewHelper.setListViewHeightBasedOnItems(relevantparties_listview);

        // The first pick stores the picker's calendar as endDateTime. Later picks copy only day,
        // month and year, keeping the time of day already held.
        expiryDate.setOnClickListener(view -> {
            CommonUtils.showDatePicker(this.requireContext(), expiryDate, (v) -> {
                Calendar tag = (Calendar) v.getTag(R.string.tag_calendar);

                if (this.endDateTime == null) {
                    this.endDateTime = tag;
                } else {
                    this.endDateTime.set(Calendar.DAY_OF_MONTH, tag.get(Calendar.DAY_OF_MONTH));
                    this.endDateTime.set(Calendar.MONTH, tag.get(Calendar.MONTH));
                    this.endDateTime.set(Calendar.YEAR, tag.get(Calendar.YEAR));
                }

            }, false);
        });

        // startDateTime starts at now, so the button shows today's date until a new one is picked,
        // and picks follow the same day-month-year copy rule.
        startDate.setText(CommonUtils.getFormattedDate(startDateTime, CommonFunctions.getUserDateFormat()));
        startDate.setOnClickListener(view -> {
            CommonUtils.showDatePicker(this.requireContext(), startDate, (v) -> {
                Calendar tag = (Calendar) v.getTag(R.string.tag_calendar);
                if (this.startDateTime == null) {
                    this.startDateTime = tag;
                } else {
                    this.startDateTime.set(Calendar.DAY_OF_MONTH, tag.get(Calendar.DAY_OF_MONTH));
                    this.startDateTime.set(Calendar.MONTH, tag.get(Calendar.MONTH));
                    this.startDateTime.set(Calendar.YEAR, tag.get(Calendar.YEAR));
                }

            }, false);
        });

        // Users mode shows the multi-select text and hides the role spinner; Roles mode does the
        // reverse.
        rdgAlertTo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == R.id.rdgUsers) {
                    byUsers.setVisibility(View.VISIBLE);
                    spinRoles.setVisibility(View.GONE);
                } else if (i == R.id.rdgRoles) {
                    byUsers.setVisibility(View.GONE);
                    spinRoles.setVisibility(View.VISIBLE);
                }
            }
        });
        // The chosen file is handled in onActivityResult under PHOTOEDITOR_SELECTFILE_INTENT.
        dolsFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DOLSFileHelper.selectFile(MentalCapacityToolkitFragment.this, PHOTOEDITOR_SELECTFILE_INTENT, "");

            }
        });


        removeFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // When users have loaded, the shared list is copied and the picker is rebuilt with nothing
        // preselected.
        MobiApplication.loadUsers(false, new MobiApplication.Callback() {
            @Override
            public void onLoadSuccess(ArrayList<UserModel> list) {
                userList = MobiApplication.userList;
                bindByUsers("");

            }


        });

        // Spinner rows follow roleList order, so the selected position indexes back into roleList
        // to get the role id stored in selectedRole.
        ArrayList<String> roles = new ArrayList<>();
        for (RespondGetRoleIDDetails.Role role : roleList) {
            roles.add(role.getRolename());
        }
        ArrayAdapter<String> roleAdapter = new ArrayAdapter<>(getContext(), R.layout.spinner_item_small, roles);
        roleAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinRoles.setAdapter(roleAdapter);
        spinRoles.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedRole = roleList.get(position).getRoleid();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Parallel arrays indexed like userList: numeric id, display name and checked state for the
     * Alerted-to dialog. The dialog writes checks straight into checkedNames.
     */
    String[] displayNames;
    int[] userIds;
    boolean[] checkedNames;

    int getDOLSPosition(String spinDOLS) {
        if (CommonUtils.isStringSame(spinDOLS, "Active"))
            return 1;
        else if (CommonUtils.isStringSame(spinDOLS, "Inative"))
            return 2;
        else if (CommonUtils.isStringSame(spinDOLS, "Pending"))
            return 0;
        else return 0;

    }

    ArrayList<User> userList;

    /**
     * Clears the current selection, rebuilds the arrays from userList and then checks the IDs in
     * the given comma string; "4,9" checks the users whose id is 4 or 9. Passing an empty string
     * leaves nothing checked and skips recomputing the summary.
     */
    void bindByUsers(String selectedUserIDS) {
        selectedNextReviewByUserIDs = "";
        selectedNextReviewByUserNames = "";

        userIds = new int[userList.size()];
        displayNames = new String[userList.size()];
        checkedNames = new boolean[userList.size()];

        for (int k = 0; k < userList.size(); k++) {
            String userId = (String) userList.get(k).getMapUser().get("UserID");
            String UserDisplayName = (String) userList.get(k).getMapUser().get("UserDisplayName");
            userIds[k] = CommonUtils.convertInteger(userId);
            displayNames[k] = "" + UserDisplayName;
            checkedNames[k] = false;
        }
        if (!Strings.isEmptyOrWhitespace(selectedUserIDS)) {

            try {
                String[] array = selectedUserIDS.split(",");
                for (int k = 0; k < userIds.length; k++) {
                    for (String string : array) {
                        if (CommonUtils.convertInteger(string) == userIds[k]) {
                            checkedNames[k] = true;
                        }
                    }
                }
                bindSelectedNextReviewUsers();
            } catch (Exception e) {
                Log.d(TAG, e.getMessage(), e);
            }
        }

        // Ticks change checkedNames at once. Only Select recomputes the ID and name strings, so
        // ticks made before Cancel are still shown the next time the dialog opens.
        byUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setMultiChoiceItems(displayNames, checkedNames, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int position, boolean isChecked) {
                        checkedNames[position] = isChecked;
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
                AlertDialog builder2 = builder.create();
                builder2.show();
            }
        });

    }

    int selectedRole = 0;
    /**
     * Comma-joined ids and names of the checked users; saveDOLS sends the ids when the Users
     * option is chosen.
     */
    String selectedNextReviewByUserIDs, selectedNextReviewByUserNames;

    /**
     * Joins the checked users and trims the final separator. Users 4 "X" and 9 "Y" give "4,9" and
     * "X, Y"; with none checked both strings become empty and the text falls back to "Select".
     */
    public void bindSelectedNextReviewUsers() {
        StringBuilder sbselectedNextReviewByUserIDs = new StringBuilder();
        StringBuilder sbselectedNextReviewByUserNames = new StringBuilder();

        for (int i = 0; i < checkedNames.length; i++) {
            if (checkedNames[i]) {
                sbselectedNextReviewByUserIDs.append(userIds[i]);
                sbselectedNextReviewByUserIDs.append(",");
                sbselectedNextReviewByUserNames.append(displayNames[i]);
                sbselectedNextReviewByUserNames.append(", ");
            }
        }
        if (sbselectedNextReviewByUserIDs.length() > 0) {
            this.selectedNextReviewByUserIDs = CommonUtils.removeLastString(sbselectedNextReviewByUserIDs.toString(), ",");
            this.selectedNextReviewByUserNames = CommonUtils.removeLastString(sbselectedNextReviewByUserNames.toString(), ", ");
        } else {
            this.selectedNextReviewByUserIDs = "";
            this.selectedNextReviewByUserNames = "";
        }

        displayNextReviewByNames();
    }

    /**
     * Writes the joined names into the Alerted-to text, or "Select" when no names are chosen.
     */
    public void displayNextReviewByNames() {

        try {
            if (Strings.isEmptyOrWhitespace(selectedNextReviewByUserNames)) {
                byUsers.setText("Select");
            } else {
                byUsers.setText(CommonUtils.removeLastString(this.selectedNextReviewByUserNames, ", "));
                byUsers.setText(CommonUtils.removeLastString(this.selectedNextReviewByUserNames, ","));
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage(), e);
        }

    }

    /**
     * Copies one saved header from AssessmentHeaderList into the fields and into the question
     * objects used by the adapters. The header id and reviewer fields are reset first, so a
     * template without a saved header leaves a new record. Because the reviewer fields are never
     * restored here, a final save always needs a fresh sign-in.
     */
    private void rebindLatestData(List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> assessmentQuestions, List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> consulationQuestions, List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> checklistQuestions, List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> relevantPartiesQuestions, List<SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC> riskAssessmentQuestions) {
        rebindedMentalCapacityHeaderID = 0;

        review_reviewername_edit_text.setText("");
        review_reviewerdate_edit_text.setText("");
        if (data == null || data.AssessmentHeaderList == null) {
            return;
        }

        SDMMentalCapacity.MentalCapacityToolkitAssessmentHeaderDC headerData = DataHelperMentalCapacity.getDataForRebind(data.AssessmentHeaderList);
        if (headerData == null) {
            return;
        }

        rebindedMentalCapacityHeaderID = headerData.MentalCapacityHeaderID;

        CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
        general_decisionmakername_edit_text.setText(cryptLibObj.decrypt(headerData.Assessment_DecisionMakerAccessorName));
        general_whatdecision_edit_text.setText(CommonFunctions.convertToString(headerData.Assessment_WhatDecisionNeedstobeTaken));
        // Replaces the calendar with the saved assessment time and writes it to the field,
        // overriding resetEntry's "now".
        assessmentDateTimeCalendar = CommonUtils.convertServerDateTimeStringToCalendar(headerData.Assessment_DateOfAssessment);
        onDateTimePicker1SetAction(assessmentDateTimeCalendar, ACTION_ASSESSMENT_DATE);


        if (assessmentQuestions != null) {
            for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC DC : assessmentQuestions) {
                SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC item = DataHelperMentalCapacity.getAnswerItem(headerData.AllDynamicQuestionAnswers, DC.QuestionID);
                if (item == null) {
                    continue;
                }
                // The detail ID is stored so a later save updates this answer rather than adding a
                // duplicate.
                DC.ClientDetailRecordID = item.MentalCapacityDetailID;
                DC.ClientAnswer = CommonFunctions.convertToString(item.Answer);
                DC.ClientEvidenceForYesAnswer = CommonFunctions.convertToString(item.EvidenceForYesAnswer);
                DC.ClientEvidenceForNoAnswer = CommonFunctions.convertToString(item.EvidenceForNoAnswer);

                // A saved answer accepted by isTrue sets Yes, one accepted by isFalse sets No, and
                // any other value leaves both flags as they were.
                if (CommonFunctions.isTrue(DC.ClientAnswer)) {
                    DC.ClientIsYesSelected = true;
                } else if (CommonFunctions.isFalse(DC.ClientAnswer)) {
                    DC.ClientIsNoSelected = true;
                }
            }
            // Tags each question with its identifier. This must run before the impairment lookup
            // below and before getUpdatedData compares identifiers.
            DataHelperMentalCapacity.assessmentQuestionsTagQuestionIdentification(assessmentQuestions);
            // The impairment question's Yes answer decides whether its sub-questions are visible;
            // if that question is absent, they are treated as No.
            boolean impairmentAnswer = false;
            for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC DC : assessmentQuestions) {
                if (CommonFunctions.ifStringsSame(DC.ClientQuestionIdentifer, DataHelperMentalCapacity.QUESTIONIDENTIFIER_ASSESSMENTQUESTION_IMPAIRMENTQUESTION)) {
                    impairmentAnswer = DC.ClientIsYesSelected;
                }
            }
            DataHelperMentalCapacity.toggleImpairmentSubQuestionVisibilityData(assessmentQuestions, impairmentAnswer);
        }

        if (consulationQuestions != null) {
            for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC DC : consulationQuestions) {
                SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC item = DataHelperMentalCapacity.getAnswerItem(headerData.AllDynamicQuestionAnswers, DC.QuestionID);
                if (item == null) {
                    continue;
                }
                DC.ClientDetailRecordID = item.MentalCapacityDetailID;

                DC.ClientAnswer = CommonFunctions.convertToString(item.Answer);
            }
        }

        checklist_inrelationto_edit_text.setText(CommonFunctions.convertToString(headerData.Checklist_InRelationTo));
        checklist_decisionconsultedupon_edit_text.setText(CommonFunctions.convertToString(headerData.Checklist_DecisionConsultedUpon));

        if (checklistQuestions != null) {
            for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC DC : checklistQuestions) {
                SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC item = DataHelperMentalCapacity.getAnswerItem(headerData.AllDynamicQuestionAnswers, DC.QuestionID);
                if (item == null) {
                    continue;
                }
                DC.ClientDetailRecordID = item.MentalCapacityDetailID;

                DC.ClientAnswer = CommonFunctions.convertToString(item.Answer);
            }
        }

        if (relevantPartiesQuestions != null) {
            for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC DC : relevantPartiesQuestions) {
                SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC item = DataHelperMentalCapacity.getAnswerItem(headerData.AllDynamicQuestionAnswers, DC.QuestionID);
                if (item == null) {
                    continue;
                }
                DC.ClientDetailRecordID = item.MentalCapacityDetailID;

                DC.ClientAnswer = CommonFunctions.convertToString(item.Answer);
            }
        }

        // The saved lists replace the adapters' backing lists, so new adapters are created over
        // them rather than just notified.
        if (headerData.RelevantPartiesConsultedList != null) {
            relevantPartiesList = headerData.RelevantPartiesConsultedList;
            rebindPersonConsulted();
        }

        riskassessment_additionalinfo_edit_text.setText(cryptLibObj.decrypt(headerData.RiskAssessment_AdditionalInfo));
        riskassessment_ifdecisionisodd_edit_text.setText(cryptLibObj.decrypt(headerData.RiskAssessment_FinalDecisionReason));
        if (CommonFunctions.isTrue(headerData.NokConsultedFlag)) {
            nokconsulted_yes_radio_button.setChecked(true);
        } else {
            nokconsulted_yes_radio_button.setChecked(false);
        }

        if (riskAssessmentQuestions != null) {
            for (SDMMentalCapacity.MentalCapacityToolkitDynamicQuestionDC DC : riskAssessmentQuestions) {
                SDMMentalCapacity.MentalCapacityToolkitAssessmentDetailDC item = DataHelperMentalCapacity.getAnswerItem(headerData.AllDynamicQuestionAnswers, DC.QuestionID);
                if (item == null) {
                    continue;
                }
                DC.ClientDetailRecordID = item.MentalCapacityDetailID;

                DC.ClientAnswer = CommonFunctions.convertToString(item.Answer);
            }
        }

        if (headerData.RiskDifferentOptionsConsideredList != null) {
            differentOptionsList = headerData.RiskDifferentOptionsConsideredList;
            rebindDifferentOptionConsidered();
        }


    }

    /**
     * Hides all three action buttons, then shows Save and Save draft only with add permission for
     * this resident menu. handleActiveLinkChange calls it on every section change, which brings
     * Save draft back after leaving the DOLS section.
     */
    void handlePermission() {
        btnSave.setVisibility(View.GONE);
        btnSubmitReview.setVisibility(View.GONE);
        btnSavedraft.setVisibility(View.GONE);
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_MENTALCAPACITY")) {
            btnSave.setVisibility(View.VISIBLE);
            btnSavedraft.setVisibility(View.VISIBLE);
        }
        btnSubmitReview.setVisibility(View.GONE);
    }

    /**
     * Appends a blank row in edit mode. Blank rows are dropped by updateDetailAnswer on save.
     */
    private void handleAddPersonConsulted() {
        if (relevantPartiesList == null) {
            relevantPartiesList = new ArrayList<>();
        }
        SDMMentalCapacity.MentalCapacityRelevantPartiesDC item = new SDMMentalCapacity.MentalCapacityRelevantPartiesDC();
        item.ClientIsEditMode = true;
        relevantPartiesList.add(item);
        bindPersonConsulted();
        ListViewHelper.setListViewHeightBasedOnItems(relevantparties_personsconsulted_listview);
    }

    /**
     * Creates the adapter once over relevantPartiesList. Later calls only notify it, which works
     * because the adapter holds that same list object.
     */
    private void bindPersonConsulted() {
        if (relevantPartiesList == null) {
            relevantPartiesList = new ArrayList<>();
        }
        if (personConsultedAdapter == null) {
            personConsultedAdapter = new MentalCapacityPersonConsultedAdapter(getActivity(), relevantPartiesList);
            relevantparties_personsconsulted_listview.setAdapter(personConsultedAdapter);
        } else {
            personConsultedAdapter.notifyDataSetChanged();
        }
    }

    private void handleAddDifferentOptionConsidered() {
        if (differentOptionsList == null) {
            differentOptionsList = new ArrayList<>();
        }
        SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC item = new SDMMentalCapacity.MentalCapacityDifferentOptionsConsideredDC();
        item.ClientIsEditMode = true;
        differentOptionsList.add(item);
        bindDifferentOptionConsidered();
        ListViewHelper.setListViewHeightBasedOnItems(riskassessment_optionsconsidered_listview);
    }

    private void bindDifferentOptionConsidered() {
        if (differentOptionsList == null) {
            differentOptionsList = new ArrayList<>();
        }
        if (differentOptionsAdapter == null) {
            differentOptionsAdapter = new MentalCapacityDifferentOptionsAdapter(getActivity(), differentOptionsList);
            riskassessment_optionsconsidered_listview.setAdapter(differentOptionsAdapter);
        } else {
            differentOptionsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Header ID of the loaded record, or 0 for a new one; getUpdatedData copies it into every
     * save.
     */
    int rebindedMentalCapacityHeaderID = 0;

    /**
     * A new adapter is needed because relevantPartiesList now refers to a different list than the
     * old adapter holds.
     */
    private void rebindPersonConsulted() {
        personConsultedAdapter = new MentalCapacityPersonConsultedAdapter(getActivity(), relevantPartiesList);
        relevantparties_personsconsulted_listview.setAdapter(personConsultedAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(relevantparties_personsconsulted_listview);
    }

    private void rebindDifferentOptionConsidered() {
        differentOptionsAdapter = new MentalCapacityDifferentOptionsAdapter(getActivity(), differentOptionsList);
        riskassessment_optionsconsidered_listview.setAdapter(differentOptionsAdapter);
        ListViewHelper.setListViewHeightBasedOnItems(riskassessment_optionsconsidered_listview);
    }

    private void clearActiveLink() {
        heading_AssessmentQuestion_button.setTextColor(Color.BLACK);
        heading_Resident_button.setTextColor(Color.BLACK);
        heading_ChecklistConsultation_button.setTextColor(Color.BLACK);
        heading_RelevantParties_button.setTextColor(Color.BLACK);
        heading_RiskAssessment_button.setTextColor(Color.BLACK);
        heading_Assessment_button.setTextColor(Color.BLACK);
        heading_Review_button.setTextColor(Color.BLACK);
        headingDOLS.setTextColor(Color.BLACK);
    }

    private void hideAllSectionPanels() {
        assessmentquestion_section_viewgroup.setVisibility(View.GONE);
        resident_section_viewgroup.setVisibility(View.GONE);
        checklist_section_viewgroup.setVisibility(View.GONE);
        relevantparties_section_viewgroup.setVisibility(View.GONE);
        riskassessment_section_viewgroup.setVisibility(View.GONE);
        assessment_section_viewgroup.setVisibility(View.GONE);
        review_section_viewgroup.setVisibility(View.GONE);
        dolsViewGroup.setVisibility(View.GONE);

    }

    private void showSectionPanels(ViewGroup viewGroup) {
        if (viewGroup == null) {
            return;
        }
        viewGroup.setVisibility(View.VISIBLE);
    }

    /**
     * One listener shared by every section header; only Button views reach handleActiveLinkChange.
     */
    private View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof Button) {
                Button button = (Button) view;
                handleActiveLinkChange(button);
            }
        }
    };

    /**
     * Resets all header colours, hides all panels and reapplies the permissions, then highlights
     * the tapped header and shows its panel. The DOLS panel also hides Save draft, because only
     * the assessment path uses drafts. A null button leaves every panel hidden.
     */
    void handleActiveLinkChange(Button button) {
        clearActiveLink();
        hideAllSectionPanels();
        handlePermission();

        if (button == null) {
            return;
        }
        button.setTextColor(Color.BLUE);
        if (button.getId() == heading_AssessmentQuestion_button.getId()) {
            showSectionPanels(assessmentquestion_section_viewgroup);
        } else if (button.getId() == heading_Resident_button.getId()) {
            showSectionPanels(resident_section_viewgroup);
        } else if (button.getId() == heading_ChecklistConsultation_button.getId()) {
            showSectionPanels(checklist_section_viewgroup);
        } else if (button.getId() == heading_RelevantParties_button.getId()) {
            showSectionPanels(relevantparties_section_viewgroup);
        } else if (button.getId() == heading_RiskAssessment_button.getId()) {
            showSectionPanels(riskassessment_section_viewgroup);
        } else if (button.getId() == heading_Assessment_button.getId()) {
            showSectionPanels(assessment_section_viewgroup);
        } else if (button.getId() == heading_Review_button.getId()) {
            showSectionPanels(review_section_viewgroup);
        } else if (button.getId() == headingDOLS.getId()) {
            showSectionPanels(dolsViewGroup);
            btnSavedraft.setVisibility(View.GONE);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonStr, int requestCode) {
        // Replies that arrive after the fragment has detached are ignored, so no view or context
        // is touched.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        // An invalid reply to the save request unlocks the buttons so the user can retry; invalid
        // load replies leave the form unbound.
        if (!WSHBase.isResponseValid(responseStatus, jsonStr)) {
            if (requestCode == 239) {
                btnSave.setEnabled(true);
                btnSavedraft.setEnabled(true);
            }
            return;
        }

        // Roles are fetched before bindData, because bindData fills the role spinner from
        // roleList.
        if (requestCode == 238) {
            SDMMentalCapacity.SDMMentalCapacityToolKitGet.ParserGetTemplate myResponse = new Gson().fromJson(jsonStr, SDMMentalCapacity.SDMMentalCapacityToolKitGet.ParserGetTemplate.class);
            btnSave.setEnabled(true);
            btnSavedraft.setEnabled(true);
            if (myResponse != null && myResponse.Result != null) {
                data = myResponse.Result;
                KtAccountUtils.getUserRoles(getContext(), new KtAccountUtils.CallBackUserRoles() {
                    @Override
                    public void onSuccess(ArrayList<RespondGetRoleIDDetails.Role> roles) {
                        roleList = roles;
                        bindData();
                    }
                });
            }
        } else if (requestCode == 1104) {
            // Same as the 238 branch, but bindDecision also runs once the roles arrive, binding
            // the care plans and decision spinner from the new data.
            SDMMentalCapacity.SDMMentalCapacityToolKitGet.ParserGetTemplate myResponse = new Gson().fromJson(jsonStr, SDMMentalCapacity.SDMMentalCapacityToolKitGet.ParserGetTemplate.class);
            btnSave.setEnabled(true);
            btnSavedraft.setEnabled(true);
            if (myResponse != null && myResponse.Result != null) {
                data = myResponse.Result;
                KtAccountUtils.getUserRoles(getContext(), new KtAccountUtils.CallBackUserRoles() {
                    @Override
                    public void onSuccess(ArrayList<RespondGetRoleIDDetails.Role> roles) {
                        roleList = roles;
                        bindData();
                        bindDecision();
                    }
                });
            }
        } else if (requestCode == 239) {
            // A positive Result means the record was saved. The form reloads, the signature is
            // uploaded and the upload state is cleared, and then the screen closes.
            Gson gson = new Gson();
            SaveRecordReturnsInt task = gson.fromJson(jsonStr, SaveRecordReturnsInt.class);
            if (task.Result > 0) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                loadData(true);
                // Must run before clearUploadReviewDocument, which blanks the signature path and
                // the upload id this call reads.
                checkAndUploadReviewDocument();
                clearUploadReviewDocument();

                // Closes the screen 300 ms later on the main thread, and only if the fragment
                // still has an activity.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() != null) getActivity().onBackPressed();
                    }
                }, 300);
            } else {
                btnSave.setEnabled(true);
                btnSavedraft.setEnabled(true);
            }
        }
    }

    @Override
    public void onJSONParse(int requestCode, com.garvotia.hopes.cura.model.response.Response response) {

    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException exception) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        // A failed save request unlocks both save buttons so the user can retry.
        if (requestCode == 239) {
            btnSave.setEnabled(true);
            btnSavedraft.setEnabled(true);
        }
    }

    /**
     * Updates the calendar that matches the action tag; tags are compared without regard to case.
     * The decision maker date updates only its calendar, because it has no field.
     */
    @Override
    public void onDateTimePicker1SetAction(Calendar dateTimeSet, String ActionTag) {
        if (ActionTag.equalsIgnoreCase(ACTION_ASSESSMENT_DATE)) {
            assessmentDateTimeCalendar = dateTimeSet;
            assessmentdatetime_edit_text.setText(CommonUtils.getFormattedDate(dateTimeSet, CommonFunctions.getUserDateTimeFormat()));
        } else if (ActionTag.equalsIgnoreCase(ACTION_DECISIONMAKER_DATE)) {
            decisionMakerDateTimeCalendar = dateTimeSet;
        } else if (ActionTag.equalsIgnoreCase(ACTION_REVIEW_REVIEW_DATE)) {
            reviewDateTimeCalendar = dateTimeSet;
            review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(dateTimeSet, CommonFunctions.getUserDateTimeFormat()));
        }
    }

    @Override
    public void onDateTimePicker1CancelAction(String ActionTag) {

    }

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus status, SoapObject response, SoapPrimitive rawResponse, String customTag, int requestCode) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        // Valid user-list replies are handed to ParserGetUserListRecord, which reports back to
        // onParse with the same request code.
        if (requestCode == 106) {
            if (status != null && response != null) {
                new ParserGetUserListRecord(response, requestCode, this).execute();
            }
        }

        if (requestCode == 107) {
            if (status != null && response != null) {
                new ParserGetUserListRecord(response, requestCode, this).execute();
            }
        }
    }

    @Override
    public void onParse(int requestCode, com.garvotia.hopes.cura.model.response.Response response) {
        if (!isAdded()) {
            return;
        }
        // Both user-list codes rebuild the caretaker choices and rebind the form if the assessment
        // adapter already exists.
        if (106 == requestCode) {
            if (response != null) {
                ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
                if (responseGetUserListRecord != null) {
                    caregiverTextValueList = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(responseGetUserListRecord.getListUsers());
                    checkAndRebindAssessmentQuestionList();
                }
            }
        }

        if (107 == requestCode) {
            if (response != null) {
                ResponseGetUserListRecord responseGetUserListRecord = (ResponseGetUserListRecord) response;
                if (responseGetUserListRecord != null) {
                    caregiverTextValueList = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(responseGetUserListRecord.getListUsers());
                    checkAndRebindAssessmentQuestionList();
                }
            }
        }
    }

    @Override
    public void onError(int requestCode, MobiException ex) {

    }

    /**
     * Null until a sign-in completes. checkAndUploadReviewDocument uploads only when it equals
     * Sign.
     */
    private ConfirmByUserDialog.eConfirmByUserMethod mReviewByUserMethod;

    private String mReviewUserSignDocumentPath = "";

    /**
     * Fills the reviewer name and sets the review date to now, then keeps the signature path only
     * when the image file exists. If the file is missing, the name and date stay filled but
     * nothing is uploaded after the save.
     */
    @Override
    public void ConfirmByUserDone(int contextId, ConfirmByUserDialog.eConfirmByUserMethod r2ConfirmByMethod, ResponseLoginUser userObject, String imageFilepath) {
        if (!isAdded()) {
            return;
        }
        if (contextId == CONFIRMBYUSERDIALOG_REVIEW) {
            mReviewUserSignDocumentPath = "";
            if (userObject != null) {
                review_reviewername_edit_text.setText(userObject.UserDisplayName);
                reviewDateTimeCalendar = Calendar.getInstance();
                review_reviewerdate_edit_text.setText(CommonUtils.getFormattedDate(reviewDateTimeCalendar, CommonFunctions.getUserDateTimeFormat()));
                mReviewByUserMethod = r2ConfirmByMethod;
                if (mReviewByUserMethod == ConfirmByUserDialog.eConfirmByUserMethod.Sign) {
                    File imageFile = new File(imageFilepath);
                    if (!imageFile.exists()) {
                        return;
                    }
                    mReviewUserSignDocumentPath = imageFilepath;
                }
            }
        }
    }


    /**
     * Replaced by the role callback before each bindData, which reads it to fill the role spinner.
     */
    ArrayList<RespondGetRoleIDDetails.Role> roleList = new ArrayList<>();
    private static final int PHOTOEDITOR_SELECTFILE_INTENT = 3;

    /**
     * Reads the whole picked file into memory and accepts it only under 10240000 bytes. It builds
     * a "FILE_<millis><extension>" name and keeps the Base64 text for the DOLS save. Example: a
     * path ending "report.pdf" gives extension ".pdf". If no path is found, the content resolver's
     * MIME type string is used to derive the extension instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == PHOTOEDITOR_SELECTFILE_INTENT) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getData() != null) {
                    Uri uri = data.getData();
                    try {
                        InputStream is = getContext().getContentResolver().openInputStream(uri);
                        byte[] bytes = MediaUtilFunctions.getBytes(is);
                        if (bytes.length < 10240000) { //10mb
                            String filePath = MediaUtilFunctions.getFilePathCompatibility(getActivity(), uri);
                            if (Strings.isEmptyOrWhitespace(filePath)) {
                                filePath = getContext().getContentResolver().getType(uri);
                            }
                            String extension = MediaUtilFunctions.getFilenameFromFilePath(filePath);
                            // Keeps the text after the last dot; with no dot, lastIndexOf returns
                            // -1 and the whole name is kept, and the next step prefixes a dot.
                            extension = extension.substring(extension.lastIndexOf('.') + 1);
                            if (!extension.startsWith(".")) {
                                extension = "." + extension;
                            }
                            fileName = "FILE_" + Calendar.getInstance().getTimeInMillis() + extension;


                            // Shows the generated name followed by the file size with its unit.
                            selectedFilename.setText(fileName + CommonFunctions.getFileSizeWithUnit(bytes.length));

                            // Tapping the name opens the picked file: with a document reader when
                            // one resolves, otherwise with a generic view intent.
                            selectedFilename.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    MediaUtilFunctions.getFilePathCompatibility(getContext(), uri);

                                    Intent docIntent = DownloadFileUtils.getDocumentReaderIntent(requireContext(), uri);
                                    if (docIntent != null) {
                                        // Use a Document Reader app if available
                                        if (docIntent.resolveActivity(requireContext().getPackageManager()) != null) {
                                            startActivity(docIntent);
                                        } else {
                                            Toast.makeText(requireContext(), "No suitable app found to view the file!", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Use ACTION_VIEW for other file types
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        intent.setData(uri);
                                        startActivity(intent);
                                    }
                                }
                            });


                            try {
                                // Base64.DEFAULT wraps the output with line breaks every 76
                                // characters.
                                encodedString = Base64.encodeToString(bytes, Base64.DEFAULT);
                            } catch (Exception e) {
                                Toast.makeText(getContext(), "Failed to select file. Please try again", Toast.LENGTH_SHORT).show();
                                Log.d(TAG, e.getMessage(), e);
                            }


                        } else {
                            Toast.makeText(getContext(), "Please select less than 10 MB file size.", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }

                }
            }
        }
    }

    /**
     * Set only by onActivityResult; isValidDOLS refuses to continue while fileName is blank.
     */
    String encodedString;
    String fileName;
    /**
     * startDateTime starts at now; endDateTime stays null until an expiry date is picked.
     */
    Calendar startDateTime = Calendar.getInstance(), endDateTime;

    /**
     * Works only while the DOLS panel is visible and the entries pass isValidDOLS.
     */
    void saveDOLS(boolean isDraft) {
        if (dolsViewGroup.getVisibility() == View.VISIBLE) {
            if (isValidDOLS()) {
                RequestSaveDOLSDetails mRequestSaveDOLSDetails = new RequestSaveDOLSDetails(this.requireContext(), this.theResident.getPatientReferenceNo());

                // Status comes from the spinner position: 1 is Active, 2 is Inactive and anything
                // else is Pending.
                if (this.spinDOLS.getSelectedItemPosition() == 1) {
                    mRequestSaveDOLSDetails.setStatus("Active");

                } else if (this.spinDOLS.getSelectedItemPosition() == 2) {
                    mRequestSaveDOLSDetails.setStatus("Inactive");
                } else {
                    mRequestSaveDOLSDetails.setStatus("Pending");
                }

                mRequestSaveDOLSDetails.setActiveStatus(this.chkDOLS.isChecked() ? "Y" : "N");
                mRequestSaveDOLSDetails.setAuthorisedBy(CommonUtils.convertString(this.authorisedBy.getText().toString()));
                mRequestSaveDOLSDetails.setStartDate(CommonUtils.converClienttoServer(startDateTime));
                mRequestSaveDOLSDetails.setExpiryDate(CommonUtils.converClienttoServer(endDateTime));
                // The renew text is run through convertInteger and turned back into text, so "14"
                // is sent as "14".
                mRequestSaveDOLSDetails.setRenewduration(CommonUtils.convertInteger(edtRenew.getText().toString()) + "");
                mRequestSaveDOLSDetails.setDolsReason(CommonUtils.convertString(dolsComment.getText().toString()));
                mRequestSaveDOLSDetails.setAlertedTo(rdgRoles.isChecked() ? "R" : "U");
                mRequestSaveDOLSDetails.setFilepath(CommonUtils.convertString(fileName));
                mRequestSaveDOLSDetails.setFileData(CommonUtils.convertString(encodedString));

                // With Roles chosen, the alerted-to value is the selected role id; otherwise it is
                // the comma-joined user ids.
                if (rdgRoles.isChecked()) {
                    mRequestSaveDOLSDetails.setAlertedToUsers(CommonUtils.convertString(selectedRole));
                } else {
                    mRequestSaveDOLSDetails.setAlertedToUsers(CommonUtils.convertString(selectedNextReviewByUserIDs));
                }

                showProgressIndicator();

            }

        }
    }

    /**
     * Checks in order and stops at the first failure, showing its message. The renew period must
     * be non-zero, a file must be chosen, and either a role id or at least one user must be set. A
     * role picked earlier keeps selectedRole non-zero even when Users is the chosen option.
     */
    boolean isValidDOLS() {
        if (CommonUtils.convertInteger(edtRenew.getText().toString()) == 0) {
            KtCommonUtils.showInfoDialog(this.requireContext(), "", "Please enter Alert to Review DOLS", null);
            return false;
        } else if (Strings.isEmptyOrWhitespace(fileName)) {
            KtCommonUtils.showInfoDialog(this.requireContext(), "", "Please select file", null);

            return false;
        } else if (selectedRole == 0 && Strings.isEmptyOrWhitespace(selectedNextReviewByUserIDs)) {
            KtCommonUtils.showInfoDialog(this.requireContext(), "", "Please select Alerted to", null);
            return false;
        }
        return true;
    }
}
