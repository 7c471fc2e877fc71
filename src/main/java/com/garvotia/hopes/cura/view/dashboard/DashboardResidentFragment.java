/*
 * Loads one resident's dashboard from a web service and fills the screen with preferences, key
 * status items, task counts and two assessment lists. onCreate reads the resident from the
 * arguments and calls callGetResidentDashBoard, which shows progress and sends a request tagged
 * with caller ID 52. onResponse passes a successful reply to ParserGetDashBoardRecord and caches
 * it, and onParse stores the result in myPatientDashBoardHeaderDTO before displayData binds each
 * section. The binders and the tap handlers set up in attachEvent both read that field. Taps check
 * a PermissionHelper code, then open a module through the host activity or show a no-permission
 * message.
 */
package com.garvotia.hopes.cura.view.dashboard;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.Task;
import com.garvotia.hopes.cura.model.request.RequestDashBoard;
import com.garvotia.hopes.cura.model.request.SDMDashboard;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetDashBoardListRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetDashBoardRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.custom.VerticalScrollView;
import com.garvotia.hopes.cura.view.menu.DataHelperMenu;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public final class DashboardResidentFragment extends MobiFragment implements WebServiceInterface {
    public static String TAG = "DashboardResidentFragment";
    /**
     * Key under which newInstance stores the extra string in the arguments bundle; onCreate reads
     * it back with the same key, so both sides must keep using this constant.
     */
    private static String INTENTEXTRA_ADDTODASHBOARD = "INTENTEXTRA_ADDTODASHBOARD";
    ProgressDialog progressDialog;
    ProgressBar progressBar;
    View thisFragmentView;
    VerticalScrollView svContainer;
    LinearLayout llDashBoard5 = null;
    LinearLayout llDashBoard6 = null;
    /**
     * Resident whose dashboard is shown, taken from the arguments in onCreate. Its reference
     * number goes into the request and its name into the no-permission message, and it is passed
     * along with every navigation call, so it must be set before any of those run.
     */
    PatientProfile theResident;
    /**
     * Extra string from the arguments; it is the empty string when the one-argument newInstance
     * built the fragment.
     */
    String addDashBoardMenu = null;
    /**
     * Starts as an empty DTO, so taps made before the reply arrives see a non-null object. onParse
     * replaces it with whatever the parsed response holds, which may be null, so every reader
     * still checks for null first.
     */
    PatientDashBoardHeaderDTO myPatientDashBoardHeaderDTO = new PatientDashBoardHeaderDTO();
    ArrayList<PatientTaskDTO> arlPatientTask = new ArrayList<>();
    ArrayList<PatientVitalSignDTO> arlPatientVitalSign = new ArrayList<>();
    TextView lblDiet, lblLikes, lblDislikes, drugfoodallergy_label, lblDOLSExistance, lblPowerOfAttorneyExistance, lblConsentSetting;
    TextView lblResidentPreference, lblOtherAddressedAs, lblPreferredAddressedAs, lblNotAddressedAs, lblDNARStatus, lblMedication, lblDoctorNotes, lblWoundPainCount;
    ListView lvRecentAssessments;
    ListView lvLatestAssessmentReadings;
    ViewGroup lltDoctorNotesCount, lltMedicationCount, lltDNARStatus, lltWoundCount, existanceofdols_container, existanceofpowerofattorney_container;
    TextView txtTaskOverdue, txtHighPriority, txtMediumPriority, txtLowPriority;
    TextView linkAssessmentsSummary;
    TextView linkCarePlansSummary;
    TextView linkSpecialNotes;
    TextView timeline;
    TextView txtOverdueNotification;
    LinearLayout todoListContent;
    LinearLayout taskLayout;
    ArrayList<Task> listDashBoard;
    /**
     * Shared-preference keys under which displayData stores the four task counts from the latest
     * dashboard reply; each later reply overwrites them.
     */
    public static final String RESIDENT_TODOLIST_OVERDUE_COUNT = "RESIDENT_TODOLIST_OVERDUE_COUNT";
    public static final String RESIDENT_TODOLIST_HIGH_COUNT = "RESIDENT_TODOLIST_HIGH_COUNT";
    public static final String RESIDENT_TODOLIST_MEDIUM_COUNT = "RESIDENT_TODOLIST_MEDIUM_COUNT";
    public static final String RESIDENT_TODOLIST_LOW_COUNT = "RESIDENT_TODOLIST_LOW_COUNT";


    /**
     * Convenience factory that passes an empty extra string, so onCreate still finds a value under
     * the extra key on this path.
     */
    public static DashboardResidentFragment newInstance(PatientProfile theResident) {
        return newInstance(theResident, "");
    }

    /**
     * Puts the resident, as a Serializable, and the extra string into the arguments bundle rather
     * than into fields, because the framework keeps arguments when it recreates the fragment and
     * onCreate reads them from there. Creating the fragment without this method leaves
     * getArguments null, and onCreate then fails.
     */
    public static DashboardResidentFragment newInstance(PatientProfile theResident, String addDashBoardMenu) {
        DashboardResidentFragment fragment = new DashboardResidentFragment();
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        args.putString(INTENTEXTRA_ADDTODASHBOARD, addDashBoardMenu);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity must implement this for handleSectionSelected to forward the To Do List
     * and the two summary taps; if it does not, the cast there fails inside its try block and the
     * tap does nothing.
     */
    public interface OnDashboardSelectedListener {
        void onDashboadSectionSelected(String strSection, PatientProfile theResident);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments must hold a PatientProfile under "THE_RESIDENT"; a missing entry leaves
        // theResident null, and callGetResidentDashBoard then fails on getPatientReferenceNo.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        addDashBoardMenu = getArguments().getString(INTENTEXTRA_ADDTODASHBOARD);
        // The first load starts here, before the views exist, using the app-wide online-mode flag;
        // the results are bound later through onParse, which writes to views assigned in
        // onCreateView.
        callGetResidentDashBoard(NetworkHelper.HasAppInOnlineMode);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View parentScreenView = inflater.inflate(R.layout.fragment_dashborad_resident_v2, container, false);
        progressBar = parentScreenView.findViewById(R.id.loadingProgressBar);
        svContainer = parentScreenView.findViewById(R.id.svContainer);
        taskLayout = parentScreenView.findViewById(R.id.taskLayout);
        todoListContent = parentScreenView.findViewById(R.id.todoListContent);
        timeline = parentScreenView.findViewById(R.id.timeline);

        llDashBoard5 = parentScreenView.findViewById(R.id.llDashBoard5);
        llDashBoard6 = parentScreenView.findViewById(R.id.llDashBoard6);
        lblDiet = parentScreenView.findViewById(R.id.lblDiet);
        lblLikes = parentScreenView.findViewById(R.id.lblLikes);
        lblDislikes = parentScreenView.findViewById(R.id.lblDislikes);
        drugfoodallergy_label = parentScreenView.findViewById(R.id.drugfoodallergy_label);

        lblResidentPreference = parentScreenView.findViewById(R.id.lblResidentPreference);
        lblOtherAddressedAs = parentScreenView.findViewById(R.id.lblOtherAddressedAs);
        lblPreferredAddressedAs = parentScreenView.findViewById(R.id.lblPreferredAddressedAs);
        lblNotAddressedAs = parentScreenView.findViewById(R.id.lblNotAddressedAs);
        lvRecentAssessments = parentScreenView.findViewById(R.id.lvRecentAssessments);
        lvLatestAssessmentReadings = parentScreenView.findViewById(R.id.lvLatestAssessmentReadings);

        lblDNARStatus = parentScreenView.findViewById(R.id.lblDNARStatus);
        lblMedication = parentScreenView.findViewById(R.id.lblMedication);
        lblDoctorNotes = parentScreenView.findViewById(R.id.lblDoctorNotes);
        lblWoundPainCount = parentScreenView.findViewById(R.id.lblWoundPainCount);

        lltDNARStatus = parentScreenView.findViewById(R.id.lltDNARStatus);
        lltMedicationCount = parentScreenView.findViewById(R.id.lltMedicationCount);
        lltDoctorNotesCount = parentScreenView.findViewById(R.id.lltDoctorNotesCount);
        lltWoundCount = parentScreenView.findViewById(R.id.lltWoundCount);
        existanceofdols_container = parentScreenView.findViewById(R.id.existanceofdols_container);
        existanceofpowerofattorney_container = parentScreenView.findViewById(R.id.existanceofpowerofattorney_container);
        lblDOLSExistance = parentScreenView.findViewById(R.id.lblDOLSExistance);
        lblPowerOfAttorneyExistance = parentScreenView.findViewById(R.id.lblPowerOfAttorneyExistance);
        lblConsentSetting = parentScreenView.findViewById(R.id.lblConsentSetting);

        linkAssessmentsSummary = parentScreenView.findViewById(R.id.linkAssessmentsSummary);
        linkCarePlansSummary = parentScreenView.findViewById(R.id.linkCarePlansSummary);
        linkSpecialNotes = parentScreenView.findViewById(R.id.linkSpecialNotes);
        // The To Do List panel goes through handleSectionSelected, which checks TABL_R_TODOLIST
        // before handing the section name to the host.
        todoListContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSectionSelected("To Do List");
            }
        });
        txtTaskOverdue = parentScreenView.findViewById(R.id.txtTaskOverDue);
        txtHighPriority = parentScreenView.findViewById(R.id.txtHighPriority);
        txtMediumPriority = parentScreenView.findViewById(R.id.txtMediumPriority);
        txtLowPriority = parentScreenView.findViewById(R.id.txtLowPriority);
        txtOverdueNotification = parentScreenView.findViewById(R.id.txtOverdueNotification);

        linkAssessmentsSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSectionSelected("Assessment Form Summary");
            }
        });
        linkCarePlansSummary.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleSectionSelected("Summary of Care Plans");
            }
        });
        linkSpecialNotes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The empty list is the fallback only when the whole DTO is null; a non-null DTO
                // passes its SpecialNotes field as it is.
                ArrayList listSpecialNotes = new ArrayList<>();
                ResidentSpecialNotesDialog residentSpecialNotesDialog = ResidentSpecialNotesDialog.getInstance((myPatientDashBoardHeaderDTO != null) ? myPatientDashBoardHeaderDTO.SpecialNotes : listSpecialNotes);
                residentSpecialNotesDialog.show(getFragmentManager(), ResidentSpecialNotesDialog.TAG);
            }
        });


        timeline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timeline link opens only a coming-soon dialog and leads nowhere else.
                AppUtils.showCommingSoonDialog(getActivity().getSupportFragmentManager(),
                        "", getString(R.string.message_workingonfeature_upcomingversion), "Sorry, We are working on this module.", "OK");
            }
        });
        // Listeners are attached only after every findViewById above has run, because attachEvent
        // calls setOnClickListener on these fields and would throw on one that is still null.
        initScreen();
        attachEvent();
        thisFragmentView = parentScreenView;
        return parentScreenView;
    }

    /**
     * Unlike onCreate, a manual refresh passes true for the online-mode argument instead of the
     * global flag.
     */
    public void refreshMenuClicked() {
        callGetResidentDashBoard(true);
    }

    /**
     * When the network mode changes, the dashboard is requested again with false as the
     * online-mode argument; any exception, including one from the superclass, goes to
     * ExceptionHelper instead of ending the screen.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            callGetResidentDashBoard(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    void showProgress() {
        showProgressIndicator();
    }

    void hideProgress() {
        hideProgressIndicator();
    }

    /**
     * One listener serves all the tappable status rows and food labels. It picks the branch by
     * comparing the tapped view with the fields by identity, so it only works for the exact views
     * attachEvent registered. Each branch checks one permission code before navigating, except
     * medication, which accepts either of two. A view matching no branch is ignored.
     */
    View.OnClickListener listenerSectionImportant = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == lltDNARStatus) {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR")) {
                    // The three-argument form names a sub-section of the module, here DNAR/CPR
                    // inside Final Wishes, with an empty second extra.
                    navigeToModule("Final Wishes", "DNAR/CPR", "");
                } else {
                    displayNotHavePermission();
                }
            } else if (v == existanceofpowerofattorney_container) {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_WILL")) {
                    navigeToModule("Final Wishes", "Will", "");
                } else {
                    displayNotHavePermission();
                }
            } else if (v == existanceofdols_container) {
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
                if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY")) {
                    navigeToModule("Medication");
                } else {
                    displayNotHavePermission();
                }
            } else if (v == lltWoundCount) {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_BODYMAP")) {
                    navigeToModule("Wound Management");
                } else {
                    displayNotHavePermission();
                }
            } else if (v == lblLikes || v == lblDislikes || v == lblDiet || v == drugfoodallergy_label) {
                if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
                    // The permission code string itself is passed as the module name here.
                    navigeToModule("TABL_R_RESIDENTSDETAIL_PREFERENCES");
                } else {
                    displayNotHavePermission();
                }
            }
        }
    };

    /**
     * Must run after onCreateView has found the views. The two list listeners below map a tapped
     * row back to the DTO by its position.
     */
    private void attachEvent() {
        lltDNARStatus.setOnClickListener(listenerSectionImportant);
        lltDoctorNotesCount.setOnClickListener(listenerSectionImportant);
        lltMedicationCount.setOnClickListener(listenerSectionImportant);
        lltWoundCount.setOnClickListener(listenerSectionImportant);
        existanceofpowerofattorney_container.setOnClickListener(listenerSectionImportant);
        existanceofdols_container.setOnClickListener(listenerSectionImportant);

        lblLikes.setOnClickListener(listenerSectionImportant);
        lblDislikes.setOnClickListener(listenerSectionImportant);
        lblDiet.setOnClickListener(listenerSectionImportant);
        drugfoodallergy_label.setOnClickListener(listenerSectionImportant);
        lvRecentAssessments.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows come from AssessmentCounts through the adapter built in
                // bindRecentAssessment, so position indexes that same list. The size check covers
                // a tap on a row the current list no longer holds, for example position 4 when
                // only 3 entries remain after a refresh.
                if (myPatientDashBoardHeaderDTO == null)
                    return;
                if (myPatientDashBoardHeaderDTO.AssessmentCounts != null && myPatientDashBoardHeaderDTO.AssessmentCounts.size() > position) {
                    SDMDashboard.DashboardAssessmentCounts assessmentCount = myPatientDashBoardHeaderDTO.AssessmentCounts.get(position);
                    if (assessmentCount == null)
                        return;
                    // The module code picks the destination. Most branches check a permission code
                    // of the same name through hasPermissionForAssessments, which shows the
                    // no-permission dialog itself when it returns false.
                    String moduleCode = CommonFunctions.convertToString(assessmentCount.ModuleCode);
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
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "R_MODULECODE_DYNAMICFORM")) {
                        navigeToModule("Forms", "-", "");
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "R_MODULECODE_DYNAMICCAREPLAN")) {
                        String strCarePlan = CommonFunctions.convertToString(assessmentCount.ModuleName);
                        navigateToDynamicCarePlan(strCarePlan);
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "R_MODULECODE_GENERALCAREPLAN")) {
                        navigateToGeneralCarePlan();
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "R_MODULECODE_NIGHTCAREPLAN")) {
                        navigateToNightCarePlan();
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
                        navigateToResidentPreference();
                    }
                    else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_MENTALCAPACITY")) {
                        if (hasPermissionForAssessments("TABL_R_MENTALCAPACITY")) {
                            navigeToModule("Mental Capacity Assessment Form 1");
                        }
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_FLUIDBALANCE")) {
                        if (hasPermissionForAssessments("TABL_R_FLUIDBALANCE")) {
                            navigeToModule("Fluid Balance");
                        }
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_SALT_ASSESSMENT")) {
                        if (hasPermissionForAssessments("TABL_R_SALT_ASSESSMENT")) {
                            navigeToModule("SALT Assessment");
                        }
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_ASSESSMENTMANUALHANDLING")) {
                        if (hasPermissionForAssessments("TABL_R_ASSESSMENTMANUALHANDLING")) {
                            navigeToModule("Forms", "MN_MANUALHANDLING", "");
                        }
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_ASSESSMENTBEHAVIORCHART")) {
                        if (hasPermissionForAssessments("TABL_R_ASSESSMENTBEHAVIORCHART")) {
                            // The behaviour chart form code comes from the DataHelperMenu constant
                            // rather than a literal like the other form branches.
                            navigeToModule("Forms", DataHelperMenu.ResidentAssignedFormsCode.BEHAVIORCHART, "");
                        }
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_DAILYLIFEACTIVITY")) {
                        if (hasPermissionForAssessments("TABL_R_DAILYLIFEACTIVITY")) {
                            navigeToModule("Daily Life Activity");
                        }
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_BODYMAP_WOUNDDRESSING") ||
                            CommonFunctions.ifStringsSame(moduleCode, "TABL_R_BODYMAP_COGNITIVELYINTACT") ||
                            CommonFunctions.ifStringsSame(moduleCode, "TABL_R_BODYMAP_COGNITIVELYIMPAIRED") ||
                            CommonFunctions.ifStringsSame(moduleCode, "TABL_R_BODYMAP_WOUNDMANAGEMENT")) {
                        // All four body map codes share the TABL_R_BODYMAP permission and open the
                        // same Wound Management module.
                        if (hasPermissionForAssessments("TABL_R_BODYMAP")) {
                            navigeToModule("Wound Management");
                        }
                    } else if (CommonFunctions.ifStringsSame(moduleCode, "TABL_R_FOOD_CHART")) {
                        navigeToModule("Food Chart");
                    }
                }
            }
        });

        lvLatestAssessmentReadings.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same position-to-list rule as the other list, here against
                // AssessmentLatestReading, which bindLatestAssessmentReadings gave to this list's
                // adapter.
                if (myPatientDashBoardHeaderDTO == null)
                    return;
                if (myPatientDashBoardHeaderDTO.AssessmentLatestReading != null && myPatientDashBoardHeaderDTO.AssessmentLatestReading.size() > position) {
                    SDMDashboard.DashboardLatestAssessmentReading dashBoardLatestAssessmentReading = myPatientDashBoardHeaderDTO.AssessmentLatestReading.get(position);
                    if (dashBoardLatestAssessmentReading == null)
                        return;
                    // A String switch throws NullPointerException on null, so the identifier is
                    // switched on only after CommonFunctions.convertToString.
                    String assessmentIdentifier = CommonFunctions.convertToString(dashBoardLatestAssessmentReading.AssessmentIdentifier);
                    switch (assessmentIdentifier) {
                        case "MUST.BMISCORE":
                        case "MUST.WEIGHT":
                        case "MUST_SCORE":
                            if (hasPermissionForAssessments("TABL_R_ASSESSMENTOWNMUSTNUTRITIONAL")) {
                                navigeToModule("Forms", "MN_MUSTNUTRITIONAL", "");
                            } else {
                                displayNotHavePermission();
                            }
                            break;
                        case "VITAL.RESPIRATORY":
                        case "VITAL.SUPPLIMENTALOXYGEN":
                        case "VITAL.OXYGENSATURATION":
                        case "VITAL.TEMPERATURE":
                        case "VITAL.SYSTOLICBP":
                        case "VITAL.HEARTRATE":
                        case "VITAL.BLOODSUGAR":
                        case "VITAL.URINEOUTPUT":
                            // Vital-sign readings try three modules in a fixed order and open the
                            // first one the user may view: NEWS, then Vital Signs+, then NEWS 2. A
                            // user with only TABL_R_VITALSIGNSNEWS2 lands in NEWS 2; one with none
                            // of the three gets the dialog.
                            if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS")) {
                                navigeToModule("NEWS");
                            } else if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                                navigeToModule("Vital Signs+");
                            } else if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS2")) {
                                navigeToModule("NEWS 2");
                            } else {
                                displayNotHavePermission();
                            }
                            break;
                        case "VITAL.BMISCORE":
                            if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                                navigeToModule("Vital Signs+");
                            }
                            break;
                        case "VITAL.FINALNEWSSCORE":
                            if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS")) {
                                navigeToModule("NEWS");
                            } else {
                                displayNotHavePermission();
                            }
                            break;
                        case "VITAL.DIASTOLICBP":
                        case "VITAL.WEIGHT":
                            if (PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSPLUS")) {
                                navigeToModule("Vital Signs+");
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
                        case "LASTMEDICATION":
                            // Medication readings open Medication when either the consumption or
                            // the summary permission allows it, the same rule as the medication
                            // status row.
                            if (PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_CONSUMPTION") || PermissionHelper.ResidentMenuCanView("TABL_R_MEDICATION_SUMMARY")) {
                                navigeToModule("Medication");
                            } else {
                                displayNotHavePermission();
                            }
                            break;
                        case "DYNAMICASSESSMENTFORMS":
                            // Concatenation with an empty string turns the reading's menu code
                            // into text for the Forms module; a null code becomes the text "null".
                            navigeToModule("Forms", "" + dashBoardLatestAssessmentReading.AssessmentMenuCode, "");
                            break;
                        // Identifiers not listed above make the tap do nothing.
                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * Returns true when the code may be viewed; otherwise shows the no-permission dialog and
     * returns false, so callers only have to navigate on true.
     */
    private boolean hasPermissionForAssessments(String Code) {
        if (PermissionHelper.ResidentMenuCanView(Code)) {
            return true;
        } else {
            displayNotHavePermission();
        }
        return false;
    }

    /**
     * Navigation happens only when the host is a MobiFragmentActivity; a null activity after
     * detachment fails the instanceof test, so the call is skipped rather than throwing.
     */
    private void navigeToModule(String strModuleCode) {
        try {
            if (getActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getActivity()).onMenuSelected(strModuleCode, theResident);
            }

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Same as the one-argument form, but also forwards two extra strings that select a part of the
     * module.
     */
    private void navigeToModule(String strModuleCode, String EXTRA_ARGUMENT1, String EXTRA_ARGUMENT2) {
        try {
            if (getActivity() instanceof MobiFragmentActivity) {
                ((MobiFragmentActivity) getActivity()).onMenuSelected(strModuleCode, theResident, EXTRA_ARGUMENT1, EXTRA_ARGUMENT2);
            }
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Sets the static extras on MobiFragmentActivity before navigating, so they are in place when
     * onMenuSelected runs; being static, they keep these values until something reassigns them.
     * For a dynamic plan, EXTRA_ARGUMENT1 is "DCP" and EXTRA_ARGUMENT2 is the plan name from the
     * tapped row.
     */
    private void navigateToDynamicCarePlan(String assessmentName) {
        try {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_DYNAMICCAREPLAN")) {
                MobiFragmentActivity.EXTRA_ARGUMENT1 = "DCP";
                MobiFragmentActivity.EXTRA_ARGUMENT2 = assessmentName;
                navigeToModule("Care Plan");
            } else {
                String strNoPermissionMessage;
                strNoPermissionMessage = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strNoPermissionMessage, "", "OK", false);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same pattern as the dynamic care plan, with "CP" and an empty plan name, guarded by
     * TABL_R_CAREPLAN.
     */
    private void navigateToGeneralCarePlan() {
        try {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_CAREPLAN")) {
                MobiFragmentActivity.EXTRA_ARGUMENT1 = "CP";
                MobiFragmentActivity.EXTRA_ARGUMENT2 = "";
                navigeToModule("Care Plan");
            } else {
                String strNoPermissionMessage;
                strNoPermissionMessage = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strNoPermissionMessage, "", "OK", false);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Same pattern with "NCP" and an empty plan name, guarded by TABL_R_NIGHTCAREPLAN.
     */
    private void navigateToNightCarePlan() {
        try {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_NIGHTCAREPLAN")) {
                MobiFragmentActivity.EXTRA_ARGUMENT1 = "NCP";
                MobiFragmentActivity.EXTRA_ARGUMENT2 = "";
                navigeToModule("Care Plan");
            } else {
                String strNoPermissionMessage;
                strNoPermissionMessage = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strNoPermissionMessage, "", "OK", false);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Opens the Preferences part of resident details, checking the same permission code that the
     * recent-assessment row carries.
     */
    private void navigateToResidentPreference() {
        try {
            if (PermissionHelper.ResidentMenuCanView("TABL_R_RESIDENTSDETAIL_PREFERENCES")) {
                navigeToModule(MenuResidentActivity.RESIDENT_DETAILS, "Preferences", "");
            } else {
                String strNoPermissionMessage;
                strNoPermissionMessage = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
                AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strNoPermissionMessage, "", "OK", false);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Formats the shared no-permission message with the resident's name and shows it as an info
     * dialog with a single OK button.
     */
    private void displayNotHavePermission() {
        try {
            String strNoPermissionMessage;
            strNoPermissionMessage = getString(R.string.message_eitherdonthavepermissionorresidentdoeshaveformassignedwithoutformname, theResident.getPatientName());
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", strNoPermissionMessage, "", "OK", false);
        } catch (Exception ex) {

        }
    }

    /**
     * Caller ID 52 tags the request so onResponse can recognise the reply. The progress shown here
     * is hidden on a failed status in onResponse, or later in onParse or onError.
     */
    private void callGetResidentDashBoard(boolean HasAppInOnlineMode) {
        showProgress();
        WebService.doGetResidentDashBoard(52, this, new RequestDashBoard(getActivity(), theResident.getPatientReferenceNo()), HasAppInOnlineMode);

    }

    /**
     * Checks the permission that belongs to the section name and shows a toast when it is missing;
     * section names without a check here go straight to the host listener.
     */
    private void handleSectionSelected(String strSection) {
        try {
            // For NEWS, a missing TABL_R_VITALSIGNSNEWS stops the tap with a toast before the host
            // is called.
            if (CommonFunctions.ifStringsSame(strSection, "NEWS") && !PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS")) {
                Toast.makeText(getContext(), "You don't have permission to view", Toast.LENGTH_SHORT).show();
                return;
            } else if (CommonFunctions.ifStringsSame(strSection, "NEWS")) {
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_VITALSIGNSNEWS")) {
                    Toast.makeText(getContext(), "You don't have permission to view", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (CommonFunctions.ifStringsSame(strSection, "To Do List")) {
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_TODOLIST")) {
                    Toast.makeText(getContext(), "You don't have permission to view", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (CommonFunctions.ifStringsSame(strSection, "Summary of Care Plans")) {
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_CAREPLANS")) {
                    Toast.makeText(getContext(), "You don't have permission to view", Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (CommonFunctions.ifStringsSame(strSection, "Assessment Form Summary")) {
                if (!PermissionHelper.ResidentMenuCanView("TABL_R_SUMMARY_OF_ASSESSMENT_FORMS")) {
                    Toast.makeText(getContext(), "You don't have permission to view", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // getActivity is cast without an instanceof test; a host that does not implement the
            // interface throws ClassCastException, which this try block absorbs.
            OnDashboardSelectedListener listener = ((OnDashboardSelectedListener) getActivity());
            if (listener != null) {
                listener.onDashboadSectionSelected(strSection, theResident);
            }
        } catch (Exception ex) {
        }
    }

    private void bindFoodPreference() {
        try {
            if (myPatientDashBoardHeaderDTO == null) return;

            // Each value goes through convertToString before setText, so the labels always receive
            // strings from the DTO fields.
            String strLikes = CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.FoodLikes);
            String strDisLikes = CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.FoodDisLikes);
            String strDiet = CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.FoodDiet);
            String strAllergy = CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.DrugAndFoodAllergies);
            lblLikes.setText(strLikes);
            lblDislikes.setText(strDisLikes);
            lblDiet.setText(strDiet);
            drugfoodallergy_label.setText(strAllergy);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * The three address forms arrive encrypted and are decrypted with the shared CryptLib
     * instance. The calls run in the order preferred, other, not-addressed-as; if one decrypt
     * throws, the labels after it keep their old text and the exception goes to ExceptionHelper.
     */
    private void bindAddressPreference() {
        try {
            if (myPatientDashBoardHeaderDTO == null) return;

            CryptLib cryptLibObj = CryptHelper.getCryptLibObj();
            // The section heading text comes from ResourceStringHelper, which adjusts the resident
            // label string before it is shown.
            String strText = ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_residentspreferences);
            lblResidentPreference.setText(strText);

            lblPreferredAddressedAs.setText(cryptLibObj.decrypt(myPatientDashBoardHeaderDTO.AddressingPreferedForm));
            lblOtherAddressedAs.setText(cryptLibObj.decrypt(myPatientDashBoardHeaderDTO.AddressingOtherForm));
            lblNotAddressedAs.setText(cryptLibObj.decrypt(myPatientDashBoardHeaderDTO.AddressingDontAddressAs));

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    private void bindImportantItems() {
        try {
            if (myPatientDashBoardHeaderDTO == null) return;

            String strNotActivated = getString(R.string.dnar_notactivated);
            String strActivated = getString(R.string.dnar_activated);
            // DNAR shows the not-activated string unless the DNAREnabled flag is true.
            String strDNARStatus = strNotActivated;
            if (CommonFunctions.isTrue(myPatientDashBoardHeaderDTO.DNAREnabled))
                strDNARStatus = strActivated;
            lblDNARStatus.setText(strDNARStatus);
            lblMedication.setText(CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.MedicationCount));
            lblDoctorNotes.setText(CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.DoctorNotesCount));
            // The wound label joins two counts with a plus sign; for example, WoundDressingCount 3
            // and CognitivelyIntactPainCount 2 give "3 + 2".
            String strWoundPainText = CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.WoundDressingCount) + " + " + CommonFunctions.convertToString(myPatientDashBoardHeaderDTO.CognitivelyIntactPainCount);
            lblWoundPainCount.setText(strWoundPainText);
            String strNo = getString(R.string.no);
            String strPowerOfAttorneyNo = getString(R.string.no);
            String strPending = getString(R.string.option_pending);


            // DOLs and power of attorney default to the "no" string and switch to "yes" only on a
            // true flag; consent settings default to pending and switch to updated.
            String strDolsExists = strNo;
            if (CommonFunctions.isTrue(myPatientDashBoardHeaderDTO.ExistanceOfDOLs))
                strDolsExists = getString(R.string.yes);

            String strPowerOfAttorneyExists = strPowerOfAttorneyNo;
            if (CommonFunctions.isTrue(myPatientDashBoardHeaderDTO.PowerOfAttorneyDocumented))
                strPowerOfAttorneyExists = getString(R.string.yes);

            String strConsentSettings = strPending;
            if (CommonFunctions.isTrue(myPatientDashBoardHeaderDTO.ConsentSettingsFlag))
                strConsentSettings = getString(R.string.label_updated);

            lblDOLSExistance.setText(strDolsExists);
            lblPowerOfAttorneyExistance.setText(strPowerOfAttorneyExists);
            lblConsentSetting.setText(strConsentSettings);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    private void bindRecentAssessment() {
        try {
            // isAdded is checked because the adapter is built with getActivity, which is null once
            // the fragment is detached. A null AssessmentCounts leaves whatever adapter the list
            // already had.
            if (!isAdded())
                return;

            if (myPatientDashBoardHeaderDTO == null) return;
            if (myPatientDashBoardHeaderDTO.AssessmentCounts == null)
                return;

            DashboardRecentAssessmentAdapter objAdapter = new DashboardRecentAssessmentAdapter(getActivity(), myPatientDashBoardHeaderDTO.AssessmentCounts);
            lvRecentAssessments.setAdapter(objAdapter);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    private void bindLatestAssessmentReadings() {
        try {
            if (!isAdded())
                return;

            if (myPatientDashBoardHeaderDTO == null) return;
            if (myPatientDashBoardHeaderDTO.AssessmentLatestReading == null)
                return;

            // The readings adapter also receives the resident, unlike the recent-assessment
            // adapter.
            DashboardLatestAssessmentAdapter objAdapter = new DashboardLatestAssessmentAdapter(getActivity(), myPatientDashBoardHeaderDTO.AssessmentLatestReading, theResident);
            lvLatestAssessmentReadings.setAdapter(objAdapter);

        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Only caller ID 52 is handled. On success this method leaves the progress visible and hands
     * the reply to the parser, which receives this fragment as its callback; onParse and onError
     * hide it. A null or failed status, or any other caller ID, hides it here.
     */
    @Override
    public void onResponse(ResponseStatus responseStatus, SoapObject response, SoapPrimitive soapPrimitive, String postData, int callerID) {
        switch (callerID) {
            case 52:
                if (responseStatus != null) {
                    if (responseStatus.isSuccess()) {
                        ParserGetDashBoardRecord objParser = new ParserGetDashBoardRecord(response, callerID, this);
                        objParser.execute();
                        // Saves the raw reply with its post data and resident through
                        // WebServiceCacheSaveHelper, after the parser has been started.
                        WebServiceCacheSaveHelper.save_SOAP(callerID, responseStatus, postData, theResident, "", true);
                    } else {
                        hideProgress();
                    }
                } else {
                    hideProgress();
                }
                break;

            default:
                hideProgress();
                break;
        }
    }

    @Override
    public void onParse(int callerID, Response response) {
        // The reply can arrive after the fragment has left its activity; returning early avoids
        // touching views and resources without a host.
        if (!isAdded())
            return;

        hideProgress();
        // A null parsed response keeps the previous DTO and leaves the screen as it was.
        ResponseGetDashBoardListRecord ListResponse = (ResponseGetDashBoardListRecord) response;
        if (ListResponse != null) {
            myPatientDashBoardHeaderDTO = (ListResponse).getMyPatientDashBoardHeaderDTO();
            displayData();
        }
    }

    @Override
    public void onError(int callerID, MobiException mobiException) {
        // Same detachment guard as onParse, applied before the progress is hidden and the error is
        // shown.
        if (!isAdded())
            return;

        hideProgress();
        CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), mobiException);
    }

    /**
     * Binds the sections in a fixed order; each binder has its own try block, so a failure in one
     * does not stop the others. The task counts are then written to their labels and stored in
     * shared preferences under the public keys.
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

            // The counts are stored with String.valueOf, while the labels above use
            // convertToString.
            SharedPreferenceUtils.addToPreference(RESIDENT_TODOLIST_OVERDUE_COUNT, String.valueOf(myPatientDashBoardHeaderDTO.TaskOverDueCount));
            SharedPreferenceUtils.addToPreference(RESIDENT_TODOLIST_HIGH_COUNT, String.valueOf(myPatientDashBoardHeaderDTO.taskPriorityHighCount));
            SharedPreferenceUtils.addToPreference(RESIDENT_TODOLIST_MEDIUM_COUNT, String.valueOf(myPatientDashBoardHeaderDTO.taskPriorityMediumCount));
            SharedPreferenceUtils.addToPreference(RESIDENT_TODOLIST_LOW_COUNT, String.valueOf(myPatientDashBoardHeaderDTO.taskPriorityLowCount));
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    private void initScreen() {

    }


}
