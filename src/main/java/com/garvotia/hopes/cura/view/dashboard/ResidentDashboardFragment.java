/*
 * Shows one resident's general dashboard: important status tiles, addressing and food preferences,
 * food and drink framework ratings, to-do counts, recent assessments and latest readings. onCreate
 * reads the resident from the fragment arguments and issues the dashboard request with request
 * code 52. onResponse passes the returned SOAP object to ParserGetDashBoardRecord and caches it.
 * onParse stores the parsed header DTO in myPatientDashBoardHeaderDTO, and displayData binds every
 * section from it and saves the task counts to shared preferences. Taps on tiles, links and list
 * rows check resident menu permissions through PermissionHelper, then hand navigation to the host
 * activity through onMenuSelected or OnDashboardSelectedListener.
 */
package com.garvotia.hopes.cura.view.dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.cura.hopes.db.entity.MasterLookup;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.ResidentDashboardActivity;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.RequestDashBoard;
import com.garvotia.hopes.cura.model.request.SDMDashboard;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetDashBoardListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadDynamicFormBuilder;
import com.garvotia.hopes.cura.parser.ParserGetDashBoardRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder.DynamicFormBuilderActivity;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceException;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Implements WebServiceInterface so that the dashboard request started in callGetResidentDashBoard
 * reports back through onResponse, onParse and onError further down. All screen state lives in the
 * view fields and in myPatientDashBoardHeaderDTO, which every binder and click handler reads.
 */
public final class ResidentDashboardFragment extends MobiFragment implements WebServiceInterface {

    /**
     * Bundle key under which newInstance stores the menu action string; onCreate reads it back
     * with the same key into addDashBoardMenu.
     */
    private static String INTENTEXTRA_ADDTODASHBOARD = "INTENTEXTRA_ADDTODASHBOARD";
    /**
     * Shared preference keys that displayData writes the latest to-do counts under, as strings;
     * for example an overdue count of 3 is stored as "3" under RESIDENT_TODOLIST_OVERDUE_COUNT.
     */
    public final static String RESIDENT_TODOLIST_OVERDUE_COUNT = "RESIDENT_TODOLIST_OVERDUE_COUNT";
    public final static String RESIDENT_TODOLIST_HIGH_COUNT = "RESIDENT_TODOLIST_HIGH_COUNT";
    public final static String RESIDENT_TODOLIST_MEDIUM_COUNT = "RESIDENT_TODOLIST_MEDIUM_COUNT";
    public final static String RESIDENT_TODOLIST_LOW_COUNT = "RESIDENT_TODOLIST_LOW_COUNT";

    //region Instance Variables - Variables

    public static String TAG = "DashboardResidentFragment";

    /**
     * Resident whose dashboard is shown. It is restored from the "THE_RESIDENT" argument in
     * onCreate and passed to the web request, every navigation call, the timeline dialog and the
     * permission message.
     */
    PatientProfile theResident;
    /**
     * Assigned at the end of onCreateView, after all listeners have been wired.
     */
    View thisFragmentView;
    ProgressDialog progressDialog;
    ProgressBar progressBar;

    LinearLayout todoListContent;
    TextView timeline;
    LinearLayout llDashBoard5;
    LinearLayout llDashBoard6 = null;
    /**
     * Menu action read from the arguments in onCreate; it is an empty string when the fragment
     * comes from the one-argument newInstance.
     */
    String addDashBoardMenu = null;

    /**
     * Addressing and food preference labels filled by bindAddressPreference and
     * bindFoodPreference. lblDiet, lblLikes, lblDislikes and drugfoodallergy_label also act as
     * click targets for listenerSectionImportant.
     */
    TextView lblDiet, lblLikes, lblDislikes, drugfoodallergy_label, lblResidentPreference, lblOtherAddressedAs, lblPreferredAddressedAs, lblNotAddressedAs;

    ListView lvRecentAssessments;
    ListView lvLatestAssessmentReadings;


    /**
     * Value labels and their tappable containers for the important tiles. listenerSectionImportant
     * tells the containers apart by reference, so the fields must hold the exact views inflated in
     * onCreateView.
     */
    TextView lblDNARStatus, lblMedication, lblDoctorNotes, lblWoundPainCount;

    ViewGroup lltDNARStatus, lltMedicationCount, lltDoctorNotesCount, lltWoundCount;
    ViewGroup existanceofdols_container, existanceofpowerofattorney_container;
    TextView lblDOLSExistance, lblPowerOfAttorneyExistance, lblConsentSetting;

    /**
     * Text links that open the assessment summary, the care plan summary and the special notes
     * dialog.
     */
    TextView linkAssessmentsSummary, linkCarePlansSummary, linkSpecialNotes;

    TextView txtTasks;
    LinearLayout taskLayout;
    /**
     * Labels for the overdue count and the high, medium and low priority task counts, filled in
     * displayData.
     */
    TextView txtTaskOverdue, txtHighPriority, txtMediumPriority, txtLowPriority;

    TextView txtOverdueNotification;

    /**
     * Consistency and framework labels, plus the two views whose background colour
     * bindFrameWorkInfo sets from the framework lookup's colour code.
     */
    TextView foodConsistency, foodFrameWork, drinkConsistency, drinkFrameWork, foodColor,
            drinkColor;

    /**
     * Starts as an empty DTO, so click handlers that run before the first response have an object
     * to read. onParse replaces it with the parsed DTO, which may be null, and that is why every
     * reader checks for null.
     */
    PatientDashBoardHeaderDTO myPatientDashBoardHeaderDTO = new PatientDashBoardHeaderDTO();
    ArrayList<PatientTaskDTO> arlPatientTask = new ArrayList<>();
    ArrayList<PatientVitalSignDTO> arlPatientVitalSign = new ArrayList<>();



    //endregion

    //region Static Functions - newInstance

    public static ResidentDashboardFragment newInstance(PatientProfile theResident) {
        // Delegates with an empty menu action, so addDashBoardMenu becomes "" rather than null for
        // this entry point.
        return newInstance(theResident, "");
    }

    /**
     * Puts the resident (as a Serializable) and the menu action into the fragment arguments rather
     * than fields, so the framework can hand them back if it recreates the fragment.
     */
    public static ResidentDashboardFragment newInstance(PatientProfile theResident, String menuAction) {
        ResidentDashboardFragment myFragment = new ResidentDashboardFragment();

        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString(INTENTEXTRA_ADDTODASHBOARD, menuAction);

        myFragment.setArguments(args);

        return myFragment;
    }

    //endregion


    ArrayList<Task> listDashBoard;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects arguments built by newInstance; a fragment created without them gets null from
        // getArguments() and throws here.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        addDashBoardMenu = getArguments().getString(INTENTEXTRA_ADDTODASHBOARD);
        // The request starts here, before onCreateView has inflated any views. Its results are
        // applied only later, in onParse, which is what fills the view fields. The app-wide online
        // flag decides whether this first load asks to view online data.
        callGetResidentDashBoard(NetworkHelper.HasAppInOnlineMode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        View rootView = inflater.inflate(R.layout.fragment_dashborad_resident_v2, container, false);

        progressBar = (ProgressBar) rootView.findViewById(R.id.loadingProgressBar);
        taskLayout = (LinearLayout) rootView.findViewById(R.id.taskLayout);
        todoListContent = (LinearLayout) rootView.findViewById(R.id.todoListContent);
        timeline = (TextView) rootView.findViewById(R.id.timeline);
        llDashBoard5 = (LinearLayout) rootView.findViewById(R.id.llDashBoard5);
        llDashBoard6 = (LinearLayout) rootView.findViewById(R.id.llDashBoard6);

        lblDiet = (TextView) rootView.findViewById(R.id.lblDiet);
        lblLikes = (TextView) rootView.findViewById(R.id.lblLikes);
        lblDislikes = (TextView) rootView.findViewById(R.id.lblDislikes);
        drugfoodallergy_label = (TextView) rootView.findViewById(R.id.drugfoodallergy_label);

        lblResidentPreference = (TextView) rootView.findViewById(R.id.lblResidentPreference);
        lblOtherAddressedAs = (TextView) rootView.findViewById(R.id.lblOtherAddressedAs);
        lblPreferredAddressedAs = (TextView) rootView.findViewById(R.id.lblPreferredAddressedAs);
        lblNotAddressedAs = (TextView) rootView.findViewById(R.id.lblNotAddressedAs);



        // In the UK country mode, the three addressing titles switch to the UK-specific strings;
        // other countries keep the layout's default titles.
        if (MobiApplication.isCountryUK()) {

            TextView titlePreferredFormAddress = rootView.findViewById(R.id.titlePreferredFormAddress);
            TextView titleOtherAddress = rootView.findViewById(R.id.titleOtherAddress);
            TextView titleDoNotAddress = rootView.findViewById(R.id.titleDoNotAddress);

            titlePreferredFormAddress.setText(R.string.label_preferedformofaddress_uk);
            titleOtherAddress.setText(R.string.label_otherformofaddress_uk);
            titleDoNotAddress.setText(R.string.label_donotaddressas_uk);
        }

        lvRecentAssessments = (ListView) rootView.findViewById(R.id.lvRecentAssessments);
        lvLatestAssessmentReadings = (ListView) rootView.findViewById(R.id.lvLatestAssessmentReadings);

        lblDNARStatus = (TextView) rootView.findViewById(R.id.lblDNARStatus);
        lblMedication = (TextView) rootView.findViewById(R.id.lblMedication);
        lblDoctorNotes = (TextView) rootView.findViewById(R.id.lblDoctorNotes);
        lblWoundPainCount = (TextView) rootView.findViewById(R.id.lblWoundPainCount);
        lltDNARStatus = (ViewGroup) rootView.findViewById(R.id.lltDNARStatus);
        lltMedicationCount = (ViewGroup) rootView.findViewById(R.id.lltMedicationCount);
        lltDoctorNotesCount = (ViewGroup) rootView.findViewById(R.id.lltDoctorNotesCount);
        lltWoundCount = (ViewGroup) rootView.findViewById(R.id.lltWoundCount);
        existanceofdols_container = rootView.findViewById(R.id.existanceofdols_container);
        existanceofpowerofattorney_container = rootView.findViewById(R.id.existanceofpowerofattorney_container);

        lblDOLSExistance = (TextView) rootView.findViewById(R.id.lblDOLSExistance);
        lblPowerOfAttorneyExistance = (TextView) rootView.findViewById(R.id.lblPowerOfAttorneyExistance);
        lblConsentSetting = (TextView) rootView.findViewById(R.id.lblConsentSetting);

        linkAssessmentsSummary = (TextView) rootView.findViewById(R.id.linkAssessmentsSummary);
        linkCarePlansSummary = (TextView) rootView.findViewById(R.id.linkCarePlansSummary);
        linkSpecialNotes = (TextView) rootView.findViewById(R.id.linkSpecialNotes);

        txtTasks = (TextView) rootView.findViewById(R.id.txtTasks);
        // Tapping the tasks header explains the scope of the counts: the overdue count covers all
        // time, while the priority counts cover today only.
        txtTasks.setOnClickListener(v -> {
            CommonUIFunctions.showAlertDialog(requireContext(), "Please Note",
                    "Overdue counts are displaying total counts. \nHigh, Medium, Low are displaying for today total counts only. \nPlease see more at To Do List Screen"
            );
        });
        // Routes through handleSectionSelected, which checks TABL_R_TODOLIST before notifying the
        // host activity.
        todoListContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSectionSelected("To Do List");
            }
        });

        txtTaskOverdue = (TextView) rootView.findViewById(R.id.txtTaskOverDue);
        txtHighPriority = (TextView) rootView.findViewById(R.id.txtHighPriority);
        txtMediumPriority = (TextView) rootView.findViewById(R.id.txtMediumPriority);
        txtLowPriority = (TextView) rootView.findViewById(R.id.txtLowPriority);

        txtOverdueNotification = (TextView) rootView.findViewById(R.id.txtOverdueNotification);
        foodConsistency = rootView.findViewById(R.id.foodConsistency);
        foodFrameWork = rootView.findViewById(R.id.foodFrameWork);
        drinkConsistency = rootView.findViewById(R.id.drinkConsistency);
        drinkFrameWork = rootView.findViewById(R.id.drinkFrameWork);
        foodColor = rootView.findViewById(R.id.foodColor);
        drinkColor = rootView.findViewById(R.id.drinkColor);

        TextView dolsLabel = rootView.findViewById(R.id.dolsLabel);
        // The DoLS title goes through ResourceStringHelper instead of being set straight from the
        // resource string.
        dolsLabel.setText(ResourceStringHelper.getDOLSLabelUpdatedString(getString(R.string.header_dolsexistence)));

        //region Navigation

        linkAssessmentsSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSectionSelected("Summary of Assessments");
            }
        });

        linkCarePlansSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSectionSelected("Summary of Care Plans");
            }
        });

        linkSpecialNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts from an empty list and switches to the DTO's SpecialNotes when a DTO
                // exists. The dialog therefore always receives whatever list the current DTO
                // holds.
                ArrayList notes = new ArrayList<>();
                if (myPatientDashBoardHeaderDTO != null)
                    notes = myPatientDashBoardHeaderDTO.SpecialNotes;
                ResidentSpecialNotesDialog.getInstance(notes)
                        .show(getFragmentManager(), ResidentSpecialNotesDialog.TAG);
            }
        });

        timeline.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The timeline dialog is shown on the child fragment manager, while the
                        // special notes dialog uses getFragmentManager().
                        TimeLineDialogV2.getInstance(theResident)
                                .show(getChildFragmentManager(), TimeLineDialogV2.Companion.getTAG());
                    }
                });

        rootView.findViewById(R.id.showDashboard2).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the personalised dashboard activity for the same resident.
                        // Animation is suppressed twice: by FLAG_ACTIVITY_NO_ANIMATION on the
                        // intent and by overridePendingTransition(0, 0) on the current activity.
                        startActivity(ResidentDashboardActivity.getInstance(getActivity(),
                                theResident, true).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                        getActivity().overridePendingTransition(0, 0);
                    }
                }
        );

        Switch showPersonalisedDashboard = (Switch) rootView.findViewById(R.id.showPersonalisedDashboard);
        showPersonalisedDashboard.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Acts only when the switch is turned on. It saves the choice per resident
                        // reference number and then opens the personalised dashboard; turning the
                        // switch off does nothing here.
                        if (isChecked) {
                            KtCommonUtils.saveDisplayPersonalisedDashboard(requireContext(), theResident.getPatientReferenceNo(), true);
                            startActivity(ResidentDashboardActivity.getInstance(getActivity(),
                                    theResident, true).addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION));
                            getActivity().overridePendingTransition(0, 0);
                        }
                    }
                }
        );

        // Shown on every view creation, including recreation after a configuration change.
        Toast.makeText(requireContext(), R.string.general_dashboard, Toast.LENGTH_SHORT).show();

        //endregion

        //region Initialize Values

        initScreen();

        //endregion

        //region Attach Events

        attachEvent();

        //endregion

        thisFragmentView = rootView;
        return rootView;
    }

    //region Public Functions

    public void refreshMenuClicked() {
        // A manual refresh always asks for online data, whatever the current network mode.
        callGetResidentDashBoard(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        // After the base class has handled the mode change, the dashboard reloads with
        // isViewOnline false. Any exception goes to ExceptionHelper instead of reaching the
        // caller.
        try {
            super.handleNetworkModeChanged();
            callGetResidentDashBoard(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Thin wrappers over the base class's progress indicator, used by the web request path.
     */
    void showProgress() {
        showProgressIndicator();
    }

    void hideProgress() {
        hideProgressIndicator();
    }

    //endregion

    //region Private Functions

    private void attachEvent() {
        //Important Tiles
        lltDNARStatus.setOnClickListener(listenerSectionImportant);
        // All important tiles and food preference labels share one listener that branches on view
        // identity. A view added here also needs its own branch in listenerSectionImportant, or
        // its clicks do nothing.
        lltDoctorNotesCount.setOnClickListener(listenerSectionImportant);
        lltMedicationCount.setOnClickListener(listenerSectionImportant);
        lltWoundCount.setOnClickListener(listenerSectionImportant);
        existanceofpowerofattorney_container.setOnClickListener(listenerSectionImportant);
        existanceofdols_container.setOnClickListener(listenerSectionImportant);

        //Food Preferences
        lblLikes.setOnClickListener(listenerSectionImportant);
        // The food and drink labels all lead to the same preferences branch of
        // listenerSectionImportant.
        lblDislikes.setOnClickListener(listenerSectionImportant);
        lblDiet.setOnClickListener(listenerSectionImportant);
        drugfoodallergy_label.setOnClickListener(listenerSectionImportant);
        foodConsistency.setOnClickListener(listenerSectionImportant);
        foodFrameWork.setOnClickListener(listenerSectionImportant);
        drinkConsistency.setOnClickListener(listenerSectionImportant);
        drinkFrameWork.setOnClickListener(listenerSectionImportant);

        // Row positions index AssessmentCounts, the same list bindRecentAssessment gave the
        // adapter.
        lvRecentAssessments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if (myPatientDashBoardHeaderDTO == null) {
                    return;
                }
                // Guards against a position past the end of the list, for example a tap on row 5
                // when the DTO has just been replaced by one with only 3 entries.
                if (myPatientDashBoardHeaderDTO.AssessmentCounts == null || myPatientDashBoardHeaderDTO.AssessmentCounts.size() <= position) {
                    return;
                }

                SDMDashboard.DashboardAssessmentCounts dashboardAssessmentCounts = myPatientDashBoardHeaderDTO.AssessmentCounts.get(position);

                if (dashboardAssessmentCounts == null) {
                    return;
                }

                // First tries the ModuleCode as a dynamic form builder menu code. The result is
                // whatever isFound held when the menu load call returned, and only a true result
                // skips the module code chain below.
                if (showDynamicFormBuilderScreen(dashboardAssessmentCounts.ModuleCode)
                ) {
                    return;
                }


                // Each branch compares this string against one module code, and most branches gate
                // on the permission with the same code. hasPermissionForAssessments already shows
                // the no-permission dialog when that check fails.
                String moduleCode = CommonFunctions.convertToString(dashboardAssessmentCounts.ModuleCode);

                if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_COMPLAINTSFEEDBACK")) {
                    if (hasPermissionForAssessments("TABL_R_COMPLAINTSFEEDBACK")) {
                        navigeToModule("Comment & Feedback");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_INCIDENTREPORT")) {
                    if (hasPermissionForAssessments("TABL_R_INCIDENTREPORT")) {
                        navigeToModule("Incident Report");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                    if (hasPermissionForAssessments("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                        navigeToModule("Forms", "MN_MUSTNUTRITIONAL", "");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_DOLSV2")) {
                    if (hasPermissionForAssessments("TABL_R_DOLSV2")) {
                        navigeToModule("DoLS Status");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_ASSESSMENTORALHEALTH")) {
                    if (hasPermissionForAssessments("TABL_R_ASSESSMENTORALHEALTH")) {
                        navigeToModule("Forms", "MN_ORALHEALTHASSESSMENT", "");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION")) {
                    if (hasPermissionForAssessments("TABL_R_ASSESSMENTOWNMEDICINEADMINISTRATION")) {
                        navigeToModule("Forms", "MN_SelfMedicineAdministration", "");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_ASSESSMENTSAFEGUARDING")) {
                    if (hasPermissionForAssessments("TABL_R_ASSESSMENTSAFEGUARDING")) {
                        navigeToModule("Forms", "MN_SAFEGUARDING", "");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_ASSESSMENTWATERLOWPRESSURERISK")) {
                    if (hasPermissionForAssessments("TABL_R_ASSESSMENTWATERLOWPRESSURERISK")) {
                        navigeToModule("Forms", "MN_WaterlowPressureRisk", "");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "R_MODULECODE_DYNAMICFORM"))     //Dynamic Assessment
                {
                    // Appending "" turns the menu code into a string; a null AssessmentMenuCode
                    // becomes the literal "null" through Java string concatenation.
                    navigeToModule("Forms", dashboardAssessmentCounts.AssessmentMenuCode + "", "");
                }
                //Dynamic Builder
                else if (CommonFunctions.ifStringsSame(moduleCode, "R_MODULECODE_DYNAMICFORM_BUILDER")) {
                    // The builder branch probes again with the AssessmentMenuCode and ignores the
                    // returned flag.
                    showDynamicFormBuilderScreen(dashboardAssessmentCounts.AssessmentMenuCode);
                } else if (CommonFunctions.ifStringsSame(moduleCode, "R_MODULECODE_DYNAMICCAREPLAN"))     //Dynamic CarePlan
                {
                    // For a dynamic care plan, the ModuleName is passed on as the form name and
                    // ends up in MobiFragmentActivity.EXTRA_ARGUMENT2.
                    String formName = CommonFunctions.convertToString(dashboardAssessmentCounts.ModuleName);
                    navigateToDynamicCarePlan(formName);
                } else if (CommonFunctions.ifStringsSame(moduleCode, "R_MODULECODE_GENERALCAREPLAN"))   //General CarePlan
                {
                    navigateToGeneralCarePlan();
                } else if (CommonFunctions.ifStringsSame(moduleCode, "R_MODULECODE_NIGHTCAREPLAN"))   //Night CarePlan
                {
                    navigateToNightCarePlan();
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_RESIDENTSDETAIL_PREFERENCES"))     //Resident Preferences
                {
                    navigateToResidentPreference();
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_MENTALCAPACITY")) {
                    if (hasPermissionForAssessments("TABL_R_MENTALCAPACITY")) {
                        navigeToModule("Mental Capacity Assessment Form 1");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_FLUIDBALANCE"))     //Fluid Balance
                {
                    if (hasPermissionForAssessments("TABL_R_FLUIDBALANCE")) {
                        navigeToModule("Fluid Balance");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_SALT_ASSESSMENT"))     //SALT Assessment
                {
                    if (hasPermissionForAssessments("TABL_R_SALT_ASSESSMENT")) {
                        navigeToModule("SALT Assessment");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_ASSESSMENTMANUALHANDLING")) {
                    if (hasPermissionForAssessments("TABL_R_ASSESSMENTMANUALHANDLING")) {
                        navigeToModule("Forms", "MN_MANUALHANDLING", "");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_ASSESSMENTBEHAVIORCHART")) {
                    if (hasPermissionForAssessments("TABL_R_ASSESSMENTBEHAVIORCHART")) {
                        navigeToModule("Forms", "MN_BEHAVIORCHART", "");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_DAILYLIFEACTIVITY")) {
                    if (hasPermissionForAssessments("TABL_R_DAILYLIFEACTIVITY")) {
                        navigeToModule("Daily Life Activity");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_BODYMAP_WOUNDDRESSING")
                        || CommonFunctions.ifStringsSame(moduleCode, "TABL_R_BODYMAP_COGNITIVELYINTACT")
                        || CommonFunctions.ifStringsSame(moduleCode, "TABL_R_BODYMAP_COGNITIVELYIMPAIRED")
                        || CommonFunctions.ifStringsSame(moduleCode, "TABL_R_BODYMAP_WOUNDMANAGEMENT")) {
                    // The four body map module codes share the single TABL_R_BODYMAP permission
                    // and the same "Wound / Pain" screen.
                    if (hasPermissionForAssessments("TABL_R_BODYMAP")) {
                        navigeToModule("Wound / Pain");
                    }
                } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_FOOD_CHART")) {
                    // Last branch: a module code that matches none of the branches leaves the tap
                    // with no effect.
                    navigeToModule("Food Chart");
                }
            }
        });

        // Rows here are routed by AssessmentIdentifier, not by module code, and positions index
        // AssessmentLatestReading.
        lvLatestAssessmentReadings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (myPatientDashBoardHeaderDTO == null) {
                    return;
                }
                if (myPatientDashBoardHeaderDTO.AssessmentLatestReading == null || myPatientDashBoardHeaderDTO.AssessmentLatestReading.size() <= position) {
                    return;
                }

                SDMDashboard.DashboardLatestAssessmentReading dashboardLatestAssessmentReading = myPatientDashBoardHeaderDTO.AssessmentLatestReading.get(position);

                if (dashboardLatestAssessmentReading == null) {
                    return;
                }

                // Same dynamic form builder probe as for recent assessments, but keyed on the
                // reading's AssessmentMenuCode.
                if (showDynamicFormBuilderScreen(dashboardLatestAssessmentReading.AssessmentMenuCode)
                ) {
                    return;
                }

                String assessment = CommonFunctions.convertToString(dashboardLatestAssessmentReading.AssessmentIdentifier);

                // Identifiers are grouped by target screen; an identifier that matches no case
                // does nothing.
                switch (assessment) {
                    case "VITAL.FINALNEWSSCORE":

                        if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                            navigeToModule("NEWS 2");
                        } else {
                            displayNotHavePermission();
                        }
                        break;

                    // These readings open Vital Signs+ only, and only under TABL_R_VITALSIGNSPLUS.
                    case "VITAL.BLOODSUGAR":
                    case "VITAL.DIASTOLICBP":
                    case "VITAL.BMISCORE":
                    case "VITAL.WEIGHT":
                    case "VITAL.URINEOUTPUT":
                        if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                            navigeToModule("Vital Signs+");
                        } else {
                            displayNotHavePermission();
                        }
                        break;

                    // These vitals prefer NEWS 2 and fall back to Vital Signs+. For example, a
                    // user who has only TABL_R_VITALSIGNSPLUS and taps heart rate lands on Vital
                    // Signs+.
                    case "VITAL.HEARTRATE":
                    case "VITAL.RESPIRATORY":
                    case "VITAL.TEMPERATURE":
                    case "VITAL.OXYGENSATURATION":
                    case "VITAL.SUPPLIMENTALOXYGEN":
                    case "VITAL.SYSTOLICBP":
                        if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                            navigeToModule("NEWS 2");
                        } else if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                            navigeToModule("Vital Signs+");
                        } else {
                            displayNotHavePermission();
                        }
                        break;

                    // MUST_SCORE has no body of its own and falls through to the two MUST cases
                    // below.
                    case "MUST_SCORE":

                    case "MUST.WEIGHT":
                    case "MUST.BMISCORE":

                        if (hasPermissionForAssessments("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                            navigeToModule("Forms", "MN_MUSTNUTRITIONAL", "");
                        } else {
                            displayNotHavePermission();
                        }
                        break;

                    case "LASTMEAL":

                        if (PermissionHelper.ResidentMenuCanView("TABL_R_MYDAIRY_MENU")) {
                            navigeToModule("Meals");
                        } else {
                            displayNotHavePermission();
                        }
                        break;

                    // Either the consumption permission or the summary permission is enough to
                    // open Medication.
                    case "LASTMEDICATION":
                        if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY")) {
                            navigeToModule("Medication");
                        } else {
                            displayNotHavePermission();
                        }
                        break;

                    // Dynamic forms open the generic Forms module with the reading's menu code as
                    // the first action.
                    case "DYNAMICASSESSMENTFORMS":
                        navigeToModule("Forms", dashboardLatestAssessmentReading.AssessmentMenuCode + "", "");
                        break;
                }
            }
        });
    }

    /**
     * Uses a one-element array because the anonymous callback cannot assign a captured local.
     * isFound is set to true inside onJSONResponse when a menu's MenuCode matches formName, and
     * the method returns whatever value the array holds when loadDynamicFormBuilderMenus returns.
     */
    private boolean showDynamicFormBuilderScreen(String formName) {
        final boolean[] isFound = new boolean[]{false};
        WSHLoadDynamicFormBuilder.getInstance().loadDynamicFormBuilderMenus(getContext(), new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus responseStatus, String response, int requestCode) {
                // Returns early if the fragment is no longer attached, since requireContext and
                // startActivity need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                hideProgressIndicator();
                if (responseStatus != null && responseStatus.isSuccess()) {
                    // Only the response for request code 615 is parsed for menus; a successful
                    // response under any other code only runs the license check below.
                    if (requestCode == 615) {

                        Gson gson = new Gson();

                        // Gson maps the raw JSON string onto ParserGetTemplate, whose Result field
                        // carries the list of dynamic form menus.
                        SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate parserData = gson.fromJson(response, SDMDynamicFormBuilder.SDMDynamicFormBuilderMenuGet.ParserGetTemplate.class);
                        if (parserData != null && parserData.Result != null) {
                            ArrayList<SDMDynamicFormBuilder.DataContractDynamicFormMenu> listMenus = parserData.Result;
                            if (listMenus != null) {

                                for (SDMDynamicFormBuilder.DataContractDynamicFormMenu data : listMenus) {
                                    // The first menu whose MenuCode equals formName wins; the
                                    // break stops the loop, so only one activity is started.
                                    if (CommonUtils.isStringSame(formName, data.MenuCode)) {
                                        isFound[0] = true;
                                        Intent intentDynamicFormBuilder = new Intent(getActivity(), DynamicFormBuilderActivity.class);
                                        intentDynamicFormBuilder.putExtra("THE_RESIDENT", theResident);

                                        // Copies each field of the matched menu into a new
                                        // DataContractDynamicFormMenu, which is passed as the
                                        // DYNAMIC_FORM_DATA extra next to the resident.
                                        SDMDynamicFormBuilder.DataContractDynamicFormMenu dataContractDynamicFormMenu = new SDMDynamicFormBuilder.DataContractDynamicFormMenu();
                                        dataContractDynamicFormMenu.FormCategory = data.FormCategory;
                                        dataContractDynamicFormMenu.ModuleID = data.ModuleID;
                                        dataContractDynamicFormMenu.MenuID = data.MenuID;
                                        dataContractDynamicFormMenu.FormID = data.FormID;
                                        dataContractDynamicFormMenu.MenuName = data.MenuName;
                                        dataContractDynamicFormMenu.MenuCode = data.MenuCode;
                                        dataContractDynamicFormMenu.IsViewable = data.IsViewable;
                                        dataContractDynamicFormMenu.IsAddable = data.IsAddable;
                                        dataContractDynamicFormMenu.IsEditable = data.IsEditable;
                                        dataContractDynamicFormMenu.IsRemovable = data.IsRemovable;
                                        dataContractDynamicFormMenu.MenuGroupCode = data.MenuGroupCode;
                                        dataContractDynamicFormMenu.RequireScoreCalculation = data.RequireScoreCalculation;
                                        dataContractDynamicFormMenu.TemplateStatusCode = data.TemplateStatusCode;
                                        dataContractDynamicFormMenu.ClientIsDynamicForm = data.ClientIsDynamicForm;
                                        dataContractDynamicFormMenu.ActiveStatus = data.ActiveStatus;
                                        dataContractDynamicFormMenu.isDynamicFormBuilderItem = data.isDynamicFormBuilderItem;

                                        intentDynamicFormBuilder.putExtra("DYNAMIC_FORM_DATA", dataContractDynamicFormMenu);

                                        startActivity(intentDynamicFormBuilder);
                                        break;
                                    }
                                }
                            }
                        } else {
                            hideProgressIndicator();
                        }
                    } else if (CommonUtils.isStringSame(WebServiceException.ERROR_CODE_FORM_BUILDER_LICENSE_NEED, responseStatus.Message)) {
                        KtCommonUtils.showInfoDialog(
                                requireContext(),
                                WebServiceException.ERROR_MESSAGE_FORM_BUILDER_LICENSE_NEED,
                                null
                        );
                    }
                } else {
                    hideProgressIndicator();
                }
            }

            @Override
            public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiException) {
                // On error, the license dialog appears only when the status message carries the
                // license error code. The progress indicator is hidden in every error case.
                if ((responseStatus != null)
                        && CommonUtils.isStringSame(WebServiceException.ERROR_CODE_FORM_BUILDER_LICENSE_NEED, responseStatus.Message)
                ) {
                    KtCommonUtils.showInfoDialog(
                            requireContext(),
                            WebServiceException.ERROR_MESSAGE_FORM_BUILDER_LICENSE_NEED,
                            null
                    );
                }
                hideProgressIndicator();
            }

            @Override
            public void onJSONParse(int requestCode, Response response) {

            }
        }, false, theResident);

        return isFound[0];
    }

    /**
     * Returns true when the user may view the given resident menu. Otherwise it shows the
     * no-permission dialog itself and returns false, so callers only need to branch on the result.
     */
    private boolean hasPermissionForAssessments(String permission) {
        boolean hasPermission = true;
        if (PermissionHelper.ResidentMenuCanView(permission)) {
            hasPermission = true;
        } else {
            hasPermission = false;
            displayNotHavePermission();
        }
        return hasPermission;
    }

    /**
     * Navigation happens only when the host is a MobiFragmentActivity; under any other host the
     * call quietly does nothing. Exceptions from onMenuSelected go to ExceptionHelper.
     */
    private void navigeToModule(String module) {
        try {
            if (getActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getActivity()).onMenuSelected(module, theResident);
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Passes two extra action strings to the host. For example, the MUST branch sends ("Forms",
     * "MN_MUSTNUTRITIONAL", "").
     */
    private void navigeToModule(String module, String action1, String action2) {
        try {
            if (getActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getActivity()).onMenuSelected(module, theResident, action1, action2);
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Writes the static EXTRA_ARGUMENT1 and EXTRA_ARGUMENT2 before calling navigeToModule, so
     * onMenuSelected runs while this call's values are set. Being static, the values stay in place
     * until the next write.
     */
    private void navigateToDynamicCarePlan(String formName) {
        try {
            String permission = "TABL_R_DYNAMICCAREPLAN";

            if (!PermissionHelper.ResidentMenuCanView(permission)) {
                String message = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
                return;
            }
            // "DCP" marks a dynamic care plan, with the form name in the second argument.
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP";
            MobiFragmentActivity.EXTRA_ARGUMENT2 = formName;
            navigeToModule("Care Plan");
        } catch (Exception ex) {
        }
    }

    /**
     * Sets "CP" and resets EXTRA_ARGUMENT2 to "", so a form name left by an earlier dynamic care
     * plan call does not carry over.
     */
    private void navigateToGeneralCarePlan() {
        try {
            String permission = "TABL_R_CAREPLAN";

            if (!PermissionHelper.ResidentMenuCanView(permission)) {
                String message = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
                return;
            }
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "CP";
            MobiFragmentActivity.EXTRA_ARGUMENT2 = "";
            navigeToModule("Care Plan");
        } catch (Exception ex) {
        }
    }

    /**
     * Same pattern as the general care plan, with "NCP" and an empty second argument.
     */
    private void navigateToNightCarePlan() {
        try {
            String permission = "TABL_R_NIGHTCAREPLAN";

            if (!PermissionHelper.ResidentMenuCanView(permission)) {
                String message = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
                return;
            }
            MobiFragmentActivity.EXTRA_ARGUMENT1 = "NCP";
            MobiFragmentActivity.EXTRA_ARGUMENT2 = "";
            navigeToModule("Care Plan");
        } catch (Exception ex) {
        }
    }

    /**
     * Opens the resident details screen on its "Preferences" section after checking
     * TABL_R_RESIDENTSDETAIL_PREFERENCES. Failures, including a detached activity, end in the
     * empty catch.
     */
    private void navigateToResidentPreference() {
        try {
            String permission = "TABL_R_RESIDENTSDETAIL_PREFERENCES";

            if (!PermissionHelper.ResidentMenuCanView(permission)) {
                String message = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
                return;
            }
            navigeToModule(MenuResidentActivity.RESIDENT_DETAILS, "Preferences", "");
        } catch (Exception ex) {
        }
    }

    /**
     * The message is formatted with the resident's name and shown through the activity's support
     * fragment manager. Any exception, such as one from a null activity after detach, is caught
     * and dropped, so no dialog appears.
     */
    private void displayNotHavePermission() {
        try {
            String message = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", message, "", "OK", false);
        } catch (Exception ex) {
        }
    }

    //endregion

    //region Initialize Function

    private void initScreen() {

    }

    //endregion

    //region Call Web Service Functions

    private void callGetResidentDashBoard(boolean isViewOnline) {
        // Shows the progress indicator first; onParse or onError hide it later. Request code 52
        // tags the call, and onResponse accepts only that same code.
        showProgress();
        WebService.doGetResidentDashBoard(52,
                this, new RequestDashBoard(getActivity(), theResident.getPatientReferenceNo()), isViewOnline);
    }

    //endregion

    //region Inner Class - Listener

    View.OnClickListener listenerSectionImportant = new View.OnClickListener() {
        // Matches the clicked view by reference against the fields set in onCreateView, checking
        // the permission each tile needs before navigating.
        @Override
        public void onClick(View v) {
            if (v == lltDNARStatus) {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")) {
                    // The DNAR tile opens Final Wishes on its DNACPR section.
                    navigeToModule("Final Wishes", "DNACPR", "");
                } else {
                    displayNotHavePermission();
                }
            } else if (v == existanceofpowerofattorney_container) {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")) {
                    // The power of attorney container opens the "Will" section of Final Wishes and
                    // is gated by the will permission.
                    navigeToModule("Final Wishes", "Will", "");
                } else {
                    displayNotHavePermission();
                }


            } else if (v == existanceofdols_container) {
                // The DoLS container opens the resident details "Lifestyle/History" section.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_LIFESTYLEHISTORY")) {
                    navigeToModule(MenuResidentActivity.RESIDENT_DETAILS, "Lifestyle/History", "");
                } else {
                    displayNotHavePermission();
                }


            } else if (v == lltDoctorNotesCount) {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_DOCTORNOTES")) {
                    navigeToModule("Doctors Notes");
                } else {
                    displayNotHavePermission();
                }
            } else if (v == lltMedicationCount) {
                // Same either-permission rule as the LASTMEDICATION reading.
                if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY")) {
                    navigeToModule("Medication");
                } else {
                    displayNotHavePermission();
                }
            } else if (v == lltWoundCount) {

                if (PermissionHelper.ResidentMenuCanView("TABL_R_BODYMAP")) {
                    navigeToModule("Wound / Pain");
                } else {
                    displayNotHavePermission();
                }
            } else if (v == lblLikes
                    || v == lblDislikes
                    || v == lblDiet
                    || v == drugfoodallergy_label
                    || v == foodConsistency
                    || v == foodFrameWork
                    || v == drinkConsistency
                    || v == drinkFrameWork) {

                if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
                    // Passes the permission code string itself as the module name, while
                    // navigateToResidentPreference uses RESIDENT_DETAILS with a "Preferences"
                    // action.
                    navigeToModule("TABL_R_RESIDENTSDETAIL_PREFERENCES");
                } else {
                    displayNotHavePermission();
                }

            }
        }
    };

    //endregion

    //region Display Data Functions

    private void handleSectionSelected(String selectedMode) {
        // Only four modes are gated, each by its own permission, with a toast on denial; any other
        // mode passes straight to the host.
        try {

            if (CommonFunctions.ifStringsSame(selectedMode, "NEWS")) {
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS")) {
                    Toast.makeText(getContext(), "You don't have permission to view", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (CommonFunctions.ifStringsSame(selectedMode, "To Do List")) {
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_TODOLIST")) {
                    Toast.makeText(getContext(), "You don't have permission to view", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (CommonFunctions.ifStringsSame(selectedMode, "Summary of Care Plans")) {
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_CAREPLANS")) {
                    Toast.makeText(getContext(), "You don't have permission to view", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (CommonFunctions.ifStringsSame(selectedMode, "Summary of Assessments")) {
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_ASSESSMENT_FORMS")) {
                    Toast.makeText(getContext(), "You don't have permission to view", Toast.LENGTH_SHORT).show();
                    return;
                }
            }

            // Casts the host to OnDashboardSelectedListener. A host that does not implement it
            // throws ClassCastException, which the empty catch drops, so nothing happens.
            OnDashboardSelectedListener listener = (OnDashboardSelectedListener) getActivity();
            if (listener != null) {
                listener.onDashboadSectionSelected(selectedMode, theResident);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Nulls from the DTO go through convertToString before reaching the labels.
     */
    private void bindFoodPreference() {
        try {
            if (myPatientDashBoardHeaderDTO == null)
                return;

            String foodLikes = CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.FoodLikes);
            String foodDislikes = CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.FoodDisLikes);
            String foodDiet = CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.FoodDiet);
            String drugfoodallergies = CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.DrugAndFoodAllergies);

            lblLikes.setText(foodLikes);
            lblDislikes.setText(foodDislikes);
            lblDiet.setText(foodDiet);
            drugfoodallergy_label.setText(drugfoodallergies);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * The three addressing fields arrive encrypted and are decrypted one at a time. If one decrypt
     * throws, the catch skips the labels after it; for example, a failure on the preferred form
     * leaves the other two labels with their previous text.
     */
    private void bindAddressPreference() {
        try {
            if (myPatientDashBoardHeaderDTO == null)
                return;

            CryptLib cryptLib = CryptHelper.getCryptLibObj();
            // The section title is resolved through ResourceStringHelper before the decrypted
            // values are set.
            String residentLabel = ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_residentspreferences);
            lblResidentPreference.setText(residentLabel);
            lblPreferredAddressedAs.setText(cryptLib.decrypt(myPatientDashBoardHeaderDTO.AddressingPreferedForm));
            lblOtherAddressedAs.setText(cryptLib.decrypt(myPatientDashBoardHeaderDTO.AddressingOtherForm));
            lblNotAddressedAs.setText(cryptLib.decrypt(myPatientDashBoardHeaderDTO.AddressingDontAddressAs));

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Fills the important tiles. The wound and pain label joins two counts with " + "; for
     * example, 2 wound dressings and 1 intact pain record show "2 + 1".
     */
    private void bindImportantItems() {
        try {
            if (myPatientDashBoardHeaderDTO == null)
                return;

            String strNotActivatedDNARStatus = getString(R.string.dnar_notactivated);
            String strActivatedDNARStatus = getString(R.string.dnar_activated);

            String dnarStatus = CommonFunctions.isTrue(myPatientDashBoardHeaderDTO.DNAREnabled) ? strActivatedDNARStatus : strNotActivatedDNARStatus;
            lblDNARStatus.setText(dnarStatus);
            lblMedication.setText(CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.MedicationCount));
            lblDoctorNotes.setText(CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.DoctorNotesCount));
            String strCount = CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.WoundDressingCount) + " + " + CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.CognitivelyIntactPainCount);
            lblWoundPainCount.setText(strCount);

            //Existance Of DOLS, Power Of Attorney, Consent Settings

            String strYes = getString(R.string.yes);
            String strNo = getString(R.string.no);
            String strConsentUpdated = getString(R.string.label_updated);
            String strConsentPending = getString(R.string.option_pending);

            // Each flag goes through CommonFunctions.isTrue. DoLS and power of attorney map to Yes
            // or No, and the consent flag maps to Updated or Pending.
            String existanceOfDOLS = CommonFunctions.isTrue(myPatientDashBoardHeaderDTO.ExistanceOfDOLs) ? strYes : strNo;
            String powerOfAttroney = CommonFunctions.isTrue(myPatientDashBoardHeaderDTO.PowerOfAttorneyDocumented) ? strYes : strNo;
            String consentUpdated = CommonFunctions.isTrue(myPatientDashBoardHeaderDTO.ConsentSettingsFlag) ? strConsentUpdated : strConsentPending;

            lblDOLSExistance.setText(existanceOfDOLS);
            lblPowerOfAttorneyExistance.setText(powerOfAttroney);
            lblConsentSetting.setText(consentUpdated);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * A new adapter is built from AssessmentCounts on each bind, so row positions line up with
     * list indexes, as the row click handler requires.
     */
    private void bindRecentAssessment() {
        try {
            if (!isAdded()) return;
            if (myPatientDashBoardHeaderDTO == null) return;

            if (myPatientDashBoardHeaderDTO.AssessmentCounts == null)
                return;

            DashboardRecentAssessmentAdapter adapter =
                new DashboardRecentAssessmentAdapter(
                    getActivity(),
                    myPatientDashBoardHeaderDTO.AssessmentCounts
                );

            lvRecentAssessments.setAdapter(adapter);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Same as bindRecentAssessment, except the adapter also receives the resident along with
     * AssessmentLatestReading.
     */
    private void bindLatestAssessmentReadings() {
        try {
            if (!isAdded()) return;
            if (myPatientDashBoardHeaderDTO == null) return;

            if (myPatientDashBoardHeaderDTO.AssessmentLatestReading == null)
                return;

            DashboardLatestAssessmentAdapter adapter =
                new DashboardLatestAssessmentAdapter(
                    getActivity(),
                    myPatientDashBoardHeaderDTO.AssessmentLatestReading,
                    theResident
                );

            lvLatestAssessmentReadings.setAdapter(adapter);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Has no try block of its own, so an exception here lands in displayData's catch.
     * Color.parseColor, for example, throws IllegalArgumentException on an unrecognised colour
     * string.
     */
    void bindFrameWorkInfo() {

        foodConsistency.setText(CommonUtils.convertString(myPatientDashBoardHeaderDTO.FoodConsistency));
        drinkConsistency.setText(CommonUtils.convertString(myPatientDashBoardHeaderDTO.DrinkConsistency));

        MasterLookupSQLiteHelper db = new MasterLookupSQLiteHelper(getActivity());
        // Only ids above zero are looked up; zero or negative leaves the framework label and
        // colour as they were.
        if (myPatientDashBoardHeaderDTO.FoodFrameworkId > 0) {
            MasterLookup selectedFood = db.getSelectedFoodFrameWork(myPatientDashBoardHeaderDTO.FoodFrameworkId);
            if (selectedFood != null) {
                // Label format is name, space, rating in brackets, then a trailing space; for
                // example, name "X" with rating 3 shows "X (3) ".
                String value = CommonUtils.convertString(selectedFood.getMasterLookupName()) +
                    " " + "(" + selectedFood.Rating + ") ";
                foodFrameWork.setText(value);
                foodColor.setBackgroundColor(Color.parseColor(selectedFood.ColorCode));
            }

        }
        if (myPatientDashBoardHeaderDTO.DrinkFrameworkId > 0) {
            MasterLookup selectedDrink = db.getSelectedDrinkFrameWork(myPatientDashBoardHeaderDTO.DrinkFrameworkId);
            if (selectedDrink != null) {

                String value = CommonUtils.convertString(selectedDrink.getMasterLookupName()) +
                    " " + "(" + selectedDrink.Rating + ") ";
                drinkFrameWork.setText(value);
                drinkColor.setBackgroundColor(Color.parseColor(selectedDrink.ColorCode));
            }
        }

    }

    /**
     * Binds each section from the current DTO, and only while the fragment is attached. The task
     * counts are shown and then saved to shared preferences.
     */
    private void displayData() {
        try {
            if (!isAdded()) return;
            if (myPatientDashBoardHeaderDTO == null) return;

            bindAddressPreference();
            bindFoodPreference();
            bindImportantItems();

            bindRecentAssessment();
            bindLatestAssessmentReadings();

            txtTaskOverdue.setText(CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.TaskOverDueCount));
            txtHighPriority.setText(CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.taskPriorityHighCount));
            txtMediumPriority.setText(CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.taskPriorityMediumCount));
            txtLowPriority.setText(CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.taskPriorityLowCount));

            // Because bindFrameWorkInfo throws into this method's catch, a failure there skips the
            // shared preference writes that follow.
            bindFrameWorkInfo();


            // Each count is stored with String.valueOf, so the saved values are the text form of
            // the DTO fields.
            SharedPreferenceUtils.addToPreference(RESIDENT_TODOLIST_OVERDUE_COUNT, String.valueOf(myPatientDashBoardHeaderDTO.TaskOverDueCount));
            SharedPreferenceUtils.addToPreference(RESIDENT_TODOLIST_HIGH_COUNT, String.valueOf(myPatientDashBoardHeaderDTO.taskPriorityHighCount));
            SharedPreferenceUtils.addToPreference(RESIDENT_TODOLIST_MEDIUM_COUNT, String.valueOf(myPatientDashBoardHeaderDTO.taskPriorityMediumCount));
            SharedPreferenceUtils.addToPreference(RESIDENT_TODOLIST_LOW_COUNT, String.valueOf(myPatientDashBoardHeaderDTO.taskPriorityLowCount));

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    //endregion

    //region Web Service Callback Functions

    @Override
    public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus responseStatus, SoapObject soapObject, SoapPrimitive soapPrimitive, String tag, int requestCode) {
        // Only the dashboard request code with a non-null status is handled. Any other case,
        // including a failed status, just hides the progress indicator, without an error message.
        if (requestCode == 52 && responseStatus != null ) {

            if (responseStatus.isSuccess()) {

                // The parser gets this fragment as its listener, and its result arrives in
                // onParse; the progress indicator stays visible until then.
                new ParserGetDashBoardRecord(soapObject, requestCode, this).execute();

                // The successful SOAP response is also cached for this resident through
                // WebServiceCacheSaveHelper.
                WebServiceCacheSaveHelper.save_SOAP(requestCode, responseStatus, tag, theResident, "", true);
            } else {
                hideProgress();
            }
        } else {
            hideProgress();
        }
    }

    @Override
    public void onParse(int requestCode, Response response) {
        // Returns before touching the progress indicator or views once the fragment is detached.
        if (!isAdded()) return;
        hideProgress();
        ResponseGetDashBoardListRecord responseGetDashBoard = (ResponseGetDashBoardListRecord) response;
        if (responseGetDashBoard != null) {
            // Replaces the DTO every time a response parses. If the response carries no header
            // DTO, displayData returns early and the screen keeps its previous values.
            myPatientDashBoardHeaderDTO = responseGetDashBoard.getMyPatientDashBoardHeaderDTO();
            displayData();
        }
    }

    @Override
    public void onError(int requestCode, MobiException exception) {
        // Ignored after detach; otherwise it hides the progress indicator and shows the web
        // service error through CommonUIFunctions.
        if (!isAdded()) return;

        hideProgress();
        CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), exception);
    }

    //endregion

    //region Inner Interface

    public interface OnDashboardSelectedListener {
        /**
         * Implemented by the host activity and called from handleSectionSelected with the mode
         * string, such as "To Do List", and the resident.
         */
        void onDashboadSectionSelected(String selectedMode, PatientProfile theResident);
    }

    //endregion
}
