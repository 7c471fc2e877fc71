/*
 * Builds a two-level side menu of general actions from per-feature view permissions and reports
 * the picked entry's label to the host activity. When the view is created, the main list is built
 * from the permission list held in MobiApplication if one is loaded; otherwise a permission
 * request is sent (request code 23) and onJSONResponse stores the result and builds the list.
 * Tapping Medication Rounds, Doctor Appointment or Extras fills and shows a second list of
 * permitted sub-entries, while any other main entry hides that list and is forwarded through the
 * listener captured in onAttach. Two broadcast receivers, paired across onStart/onStop and
 * onResume/onPause, refresh the resident-list labels and redraw the main list. getRightMenuName
 * maps a permission code to the top-level label that covers it.
 */
package com.garvotia.hopes.cura.view.menu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.json.request.RequestGetTabletUserPermission;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPermission;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Implements JSONWebServiceInterface because callTabletPermissionWebService passes this fragment
 * as the callback target, so the permission response comes back through onJSONResponse,
 * onJSONParse or onJSONError below.
 */
public class MenuCommonActionsListFragment extends MobiFragment implements JSONWebServiceInterface {

    /**
     * Second-level list: made visible by loadSubMenus when a group entry is tapped, and set to
     * GONE again when a direct main entry is chosen.
     */
    ListView lvListSub;
    /**
     * Top-level list; its adapter is replaced, not updated, each time bindGeneralMenuList runs.
     */
    ListView lvListMain;

    LinearLayout llDrawerFullPanel;

    /**
     * Contract the host activity must implement, enforced by the cast in onAttach;
     * onMenuActionSelected receives the label string of the chosen entry exactly as it appears in
     * the list.
     */
    public interface OnMenuCommonActiontSelectedListener {
        public void onMenuActionSelected(String Message);
        public void onMenuResumed();
    }
    /**
     * Assigned in onAttach and used only by selectMenu, so every forwarded click goes to the
     * attached activity.
     */
    OnMenuCommonActiontSelectedListener mMenuSelectedListener;

    /**
     * Listens for ACTION_CLIENTCONFIGRESIDENTLABELCHANGED only between onResume and onPause, so
     * label changes made while the fragment is paused are picked up only if the view is rebuilt.
     */
    MyReceiverResidentLabelConfig receiverResidentLabelConfig  = new MyReceiverResidentLabelConfig();
    public class MyReceiverResidentLabelConfig extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Labels are recomputed before rebuilding so the new list carries the updated resident
            // wording; the null check skips the rebuild while the list has never been bound, for
            // example while the permission request is still outstanding.
            setLabels();
            if (menuMainListAdapter != null) bindGeneralMenuList();
        }
    }

    /**
     * Template handed to ResourceStringHelper.getResidentLabelUpdatedString in setLabels; these
     * fields are static and mutable, so the resolved labels are shared by every instance and by
     * the static getRightMenuName.
     */
    public static String RESIDENT_LIST_PLACEHOLDERTEXT = "My {RESIDENTPLACEHOLDER} List";
    /**
     * Holds the resolved label written by setLabels; it is both a main menu entry and the value
     * getRightMenuName returns for TABL_G_MYRESIDENTLIST, so both read whatever setLabels last
     * stored.
     */
    public static String RESIDENT_LIST = "";

    public static String RESIDENT_LIST_PENDING_PLACEHOLDERTEXT = "My {RESIDENTPLACEHOLDER} List (Pending)";
    /**
     * Resolved pending-list label, written by setLabels alongside RESIDENT_LIST and shown only
     * when TABL_G_MYRESIDENTLIST_PENDING is viewable.
     */
    public static String RESIDENT_LIST_PENDING = "";

    List<String> subMenuList;
    /**
     * Parallel to menuList: createMenuGroupList adds one icon and one style for each label, so
     * index i in all three lists describes the same row handed to MenuMainListAdapter.
     */
    List<Integer> menuIconArray;
    List<Integer> menuColorArray;

    /**
     * Display labels in the order createMenuGroupList adds them; labels also act as identifiers,
     * since listenerMainMenu compares them with the constants and forwards them unchanged.
     */
    ArrayList<String> menuList;
    Map<String, List<String>> menuCollection;
    ExpandableListAdapter expListAdapter;

    public static final String TAG = "MenuCommonActionsListFragment";

    /**
     * Top-level labels double as the strings sent to onMenuActionSelected and compared in
     * listenerMainMenu, so changing a value changes what the host activity receives.
     */
    public static final String STAFF_TRAINING = "Staff Training";
        public static final String STAFF_TRAININGTRAINING = "Training";
        public static final String STAFF_TRAININGORIENTATION = "Orientation";
        public static final String STAFF_TRAININGINDUCTION = "Induction";

    public static final String EMPLOYEE_HANDBOOK = "Staff Handbook";
        public static final String EMPLOYEE_HANDBOOK_MANAGER = "Staff Handbook Manager";
        public static final String EMPLOYEE_HANDBOOK_READER = "Staff Handbook Reader";

    public static final String H_AND_S_REGULATION_STANDARD = "Health & Safety";

    public static final String GROOMING_SERVICE = "Personal Care Service";
    public static final String REPAIR_MAINTENANCE = "Repair & Maintenance";
    public static final String TRANSPORT_AMBULANCE = "Transport / Ambulance";
    public static final String SUPPORT_PLAN = "Health Care Support Plan";

    /**
     * Parent of the five medication sub-entries that listenerMainMenu builds on click, each gated
     * by its own permission code.
     */
    public static final String MEDICATION = "Medication Rounds";
        public static final String MEDICATION_SUB_MEDICATIONCONSUMPTION = "Administer";
        public static final String MEDICATION_SUB_MEDICATIONRETURN = "Return Confirmation";
        public static final String MEDICATION_SUB_MEDICATIONDISPOSAL = "Disposal";
        public static final String MEDICATION_SUB_MEDICATIONAUDIT = "Medication Audit";
        public static final String BUMBAG_SIGNING_IN_OUT = "BumBag Signing In/Out";

    /**
     * Parent of the appointment and availability sub-entries built on click.
     */
    public static final String DOCTORAPPOINTMENTMENU = "Doctor Appointment";
        public static final String DOCTORAPPOINTMENT_SUB_APPOINTMENT = "Appointments";
        public static final String DOCTORAPPOINTMENT_SUB_AVAILABILITY = "Availability";

    public static final String COMPLAINTSANDFEEDBACK = "Comment & Feedback";
    public static final String EXTRAS = "Extras";

    public static final String DISCUSSION = "Discussion";
    public static final String HAND_OVER_NOTE = "Handover Note";
    public static final String INCIDENTREPORT = "Incident Report";
    public static final String INCIDENTREPORT_2 = "Incident Report 2";
    public static final String HOMEACTIVITY = "HOMEACTIVITY";


    public static final String HOW_DO_I = "How Do I";
    public static final String MY_TO_DO_LIST = "My To Do List";
    public static final String CONSUMABLES_ISSUED = "Consumables Issued";

    public static final String ALERTS = "Alerts";

    public static final String CALENDAR = "Calendar";
        public static final String CALENDAR_SHOWER = "Shower";
        public static final String CALENDAR_MENU = "Meals";
        public static final String CALENDAR_BIRTHDAY = "Birthdays";
        public static final String CALENDAR_EVENTS = "Events";

    public static final String FLUID_ROUNDS = "Fluid Rounds";
    public static final String MEALS_ROUNDS = "Meal Rounds";
    public static final String OBSERVATION_ROUNDS = "Observation Rounds";
    public static final String LOCATION_DIETARY_SUMMARY = "Location Dietary";
    public static final String NIGHT_CHECK_ROUNDS = "Night Check Rounds";

    public static final String CRC_ATTENDANCE = "Day Care / Rehab";
    public static final String STAFF_FORMS = "Staff Forms";
    public static final String MY_DASHBOARD = "My Dashboard";
    public static final String MY_DETAILS = "My Details";
    public static final String MY_OWN_NOTES = "My Own Notes";
    public static final String MY_CONTACT_LIST = "My Contact List";
    public static final String MY_UPCOMING_TRAINING_PLAN = "Upcoming Training Plan";
    public static final String MY_COMPLETED_TRAINING = "My Training";

    public static final String MN_DAILYFLUIDBALANCECHART = "MN_DAILYFLUIDBALANCECHART";
    public static final String MN_HOWDOI = "MN_HOWDOI";
    public static final String MN_LOCATIONDIETARYSUMMARY = "MN_LOCATIONDIETARYSUMMARY";
    public static final String MN_TASKMANAGEMENT = "MN_TASKMANAGEMENT";
    public static final String MN_ww = "MN_ww";
    /**
     * These two values equal the module-code literals that onJSONResponse matches to pick the
     * general and resident permission lists.
     */
    public static final String MO_TAB_GENMENU = "MO_TAB_GENMENU";
    public static final String MO_TAB_RESMENU = "MO_TAB_RESMENU";

    /**
     * Feature codes passed as-is to PermissionHelper.GeneralMenuCanView and used as case labels in
     * getRightMenuName, so each value must stay exactly as written, including the '&' characters.
     */
    public static final String TABL_G_ALERTS = "TABL_G_ALERTS";
    public static final String TABL_G_BUMBAG = "TABL_G_BUMBAG";
    public static final String TABL_G_CALENDAR_BIRTHDAY = "TABL_G_CALENDAR_BIRTHDAY";
    public static final String TABL_G_CALENDAR_EVENTS = "TABL_G_CALENDAR_EVENTS";
    public static final String TABL_G_CALENDAR_MENU = "TABL_G_CALENDAR_MENU";
    public static final String TABL_G_CALENDAR_SHOWER = "TABL_G_CALENDAR_SHOWER";
    public static final String TABL_G_COMPLAINTSFEEDBACK = "TABL_G_COMPLAINTSFEEDBACK";
    public static final String TABL_G_CONSUMABLESISSUED = "TABL_G_CONSUMABLESISSUED";
    public static final String TABL_G_DASHBOARD_MYCONTACT = "TABL_G_DASHBOARD_MYCONTACT";
    public static final String TABL_G_DASHBOARD_MYDETAIL = "TABL_G_DASHBOARD_MYDETAIL";
    public static final String TABL_G_DASHBOARD_MYOWNNOTES = "TABL_G_DASHBOARD_MYOWNNOTES";
    public static final String TABL_G_DASHBOARD_MYTRAININGPLAN = "TABL_G_DASHBOARD_MYTRAININGPLAN";
    public static final String TABL_G_DAYCAREHAB = "TABL_G_DAYCAREHAB";
    public static final String TABL_G_DISCUSSION = "TABL_G_DISCUSSION";
    public static final String TABL_G_DOCTORAPPOINTMENT = "TABL_G_DOCTORAPPOINTMENT";
    public static final String TABL_G_DOCTORAVAILABILITY = "TABL_G_DOCTORAVAILABILITY";
    public static final String TABL_G_EMPLOYEEHANDBOOK = "TABL_G_EMPLOYEEHANDBOOK";
    public static final String TABL_G_FLUID_ROUNDS = "TABL_G_FLUID_ROUNDS";
    public static final String TABL_G_GROOMINGSERVICE = "TABL_G_GROOMINGSERVICE";
    public static final String TABL_G_GROOMINGSUMMARY = "TABL_G_GROOMINGSUMMARY";
    public static final String TABL_G_HANDOVERNOTES = "TABL_G_HANDOVERNOTES";
    public static final String TABL_G_HEALTH_SAFETYCHECKLIST = "TABL_G_HEALTH&SAFETYCHECKLIST";
    public static final String TABL_G_HOWDOI = "TABL_G_HOWDOI";
    public static final String TABL_G_H_SLOCATION = "TABL_G_H&SLOCATION";
    public static final String TABL_G_H_SREGULATIONS_STANDARD = "TABL_G_H&SREGULATIONS&STANDARD";
    public static final String TABL_G_INCIDENTREPORT = "TABL_G_INCIDENTREPORT";
    public static final String TABL_G_INCIDENTREPORT_2 = "TABL_G_INCIDENTREPORT_2";
    public static final String TABL_G_LOCATIONDIETARY = "TABL_G_LOCATIONDIETARYSUMMARY";
    public static final String TABL_G_MEALS_ROUNDS = "TABL_G_MEALS_ROUNDS";
    public static final String TABL_G_MEDICATION = "TABL_G_MEDICATION";
    public static final String TABL_G_MEDICATIONCONSUMPTION = "TABL_G_MEDICATIONCONSUMPTION";
    public static final String TABL_G_MEDICATIONDISPOSAL = "TABL_G_MEDICATIONDISPOSAL";
    public static final String TABL_G_MEDICATIONRETURNCONFIRMATION = "TABL_G_MEDICATIONRETURNCONFIRMATION";
    public static final String TABL_G_MEDICATION_AUDITREVIEW = "TABL_G_MEDICATION_AUDITREVIEW";
    public static final String TABL_G_MYRESIDENTLIST = "TABL_G_MYRESIDENTLIST";
    public static final String TABL_G_MYRESIDENTLIST_PENDING = "TABL_G_MYRESIDENTLIST_PENDING";
    public static final String TABL_G_MYTODOLIST = "TABL_G_MYTODOLIST";
    public static final String TABL_G_NIGHT_CHECK_ROUNDS = "TABL_G_NIGHT_CHECK_ROUNDS";
    public static final String TABL_G_OBSERVATION_ROUNDS = "TABL_G_OBSERVATION_ROUNDS";
    public static final String TABL_G_REPAIR_MAINTENANCE = "TABL_G_REPAIR&MAINTENANCE";
    public static final String TABL_G_STAFFTRAINING_INDUCTION = "TABL_G_STAFFTRAINING_INDUCTION";
    public static final String TABL_G_STAFFTRAINING_ORIENTATION = "TABL_G_STAFFTRAINING_ORIENTATION";
    public static final String TABL_G_STAFFTRAINING_TRAINING = "TABL_G_STAFFTRAINING_TRAINING";
    public static final String TABL_G_STAFF_FORMS = "TABL_G_STAFF_FORMS";
    public static final String TABL_G_STAFF_HANDBOOK_READER = "TABL_G_STAFF_HANDBOOK_READER";
    public static final String TABL_G_TRANSPORT_AMBULANCE = "TABL_G_TRANSPORT&AMBULANCE";

    /**
     * Registered in onStart and unregistered in onStop; it only redraws the main list and never
     * rebuilds it.
     */
    BroadcastReceiver unReadCountUpdater = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Calling equalsIgnoreCase on the literal means a null action simply fails the test
            // instead of throwing.
            if(intent != null && "ACTION_UPDATE_HANDBOOK_COUNT".equalsIgnoreCase(intent.getAction())){
                updateHandBookCount();
            }
        }
    };




    /**
     * Marks the tapped sub-entry as checked so the choice stays highlighted, then forwards its
     * label the same way a direct main entry is forwarded.
     */
    AdapterView.OnItemClickListener listenerSubMenu = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            lvListSub.setItemChecked(position, true);
            // Items are the label strings passed to loadSubMenus, so the cast matches what
            // MenuSubListAdapter was given.
            String selectedMenuItem = (String) menuSubListAdapter.getItem(position);
            selectMenu(selectedMenuItem);
        }
    };

  /**
   * Group entries open a filtered sub-list without notifying the host; every other entry is
   * highlighted and forwarded at once.
   */
  AdapterView.OnItemClickListener listenerMainMenu = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            String selectedMenuItem = (String) menuMainListAdapter.getItem(position);
            if (selectedMenuItem.equals(MEDICATION)) {
              // Sub-entries are added in a fixed order, each only if its own code is viewable;
              // e.g. with only TABL_G_MEDICATIONDISPOSAL and TABL_G_BUMBAG viewable the sub-list
              // shows Disposal then BumBag Signing In/Out.
              ArrayList<String> subMenuList = new ArrayList<>();
                if (com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONCONSUMPTION))
                    subMenuList.add(MEDICATION_SUB_MEDICATIONCONSUMPTION);
                if (PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONRETURNCONFIRMATION))
                    subMenuList.add(MEDICATION_SUB_MEDICATIONRETURN);
                if (PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONDISPOSAL))
                    subMenuList.add(MEDICATION_SUB_MEDICATIONDISPOSAL);
                if (PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATION_AUDITREVIEW))
                    subMenuList.add(MEDICATION_SUB_MEDICATIONAUDIT);
                if (PermissionHelper.GeneralMenuCanView(TABL_G_BUMBAG))
                    subMenuList.add(BUMBAG_SIGNING_IN_OUT);
                // The group row is not marked checked and the listener is not called here; the
                // actual choice is made in the sub-list.
                loadSubMenus(subMenuList);
            } else if(selectedMenuItem.equals(DOCTORAPPOINTMENTMENU)){
                ArrayList<String> subMenuList = new ArrayList<>();
                if (PermissionHelper.GeneralMenuCanView(TABL_G_DOCTORAPPOINTMENT))
                    subMenuList.add(DOCTORAPPOINTMENT_SUB_APPOINTMENT);
                if (PermissionHelper.GeneralMenuCanView(TABL_G_DOCTORAVAILABILITY))
                    subMenuList.add(DOCTORAPPOINTMENT_SUB_AVAILABILITY);
                loadSubMenus(subMenuList);
            }
            else if (selectedMenuItem.equals(EXTRAS)) {
                ArrayList<String> subMenuList = new ArrayList<>();
                // One My Dashboard entry stands for four codes and appears when any one of them is
                // viewable.
                if (PermissionHelper.GeneralMenuCanView(TABL_G_DASHBOARD_MYCONTACT)
                        || PermissionHelper.GeneralMenuCanView(TABL_G_DASHBOARD_MYDETAIL)
                        || PermissionHelper.GeneralMenuCanView(TABL_G_DASHBOARD_MYOWNNOTES)
                        || PermissionHelper.GeneralMenuCanView(TABL_G_DASHBOARD_MYTRAININGPLAN)) {
                    subMenuList.add(MY_DASHBOARD);
                }
                
                // Personal Care Service likewise covers both the service and summary codes.
                if (PermissionHelper.GeneralMenuCanView(TABL_G_GROOMINGSERVICE)
                        || PermissionHelper.GeneralMenuCanView(TABL_G_GROOMINGSUMMARY)) {
                    subMenuList.add(GROOMING_SERVICE);
                }
                
                if(PermissionHelper.GeneralMenuCanView(TABL_G_REPAIR_MAINTENANCE)){
                    subMenuList.add(REPAIR_MAINTENANCE);
                }
                if(PermissionHelper.GeneralMenuCanView(TABL_G_TRANSPORT_AMBULANCE)){
                    subMenuList.add(TRANSPORT_AMBULANCE);
                }

                // If none of the four checks pass the list is empty, and loadSubMenus still makes
                // the sub-list visible with no rows.
                loadSubMenus(subMenuList);
            }  else {
                // Any sub-list left open by an earlier group tap is hidden before the label is
                // forwarded, so only one level shows a choice.
                lvListMain.setItemChecked(position, true);
                lvListSub.setVisibility(View.GONE);
                selectMenu(selectedMenuItem);
            }
        }
    };

    /**
     * menuMainListAdapter stays null until the first bindGeneralMenuList, which the label receiver
     * and updateHandBookCount check; menuSubListAdapter is replaced on every loadSubMenus.
     */
    MenuMainListAdapter menuMainListAdapter;
    MenuSubListAdapter menuSubListAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Failing here, at attach time, surfaces a host that lacks the interface before any
            // click could reach selectMenu.
            mMenuSelectedListener = (OnMenuCommonActiontSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement menuSelectedListener");
        }
    }

    @Override
    public void onStart() {
    	super.onStart();
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps from reaching this receiver; it
        // is unregistered in onStop.
        ContextCompat.registerReceiver(requireContext(), unReadCountUpdater, new IntentFilter("ACTION_UPDATE_HANDBOOK_COUNT"), ContextCompat.RECEIVER_NOT_EXPORTED);
    
    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_menu_right_drawer_list, container, false);

        // Runs before the list is built so the two resident entries carry resolved labels rather
        // than stale ones.
        setLabels();

        lvListMain = (ListView) v.findViewById(R.id.lvListMain);
        lvListSub  = (ListView) v.findViewById(R.id.lvListSub);


        llDrawerFullPanel =(LinearLayout) v.findViewById(R.id.llDrawerFullPanel);
        llDrawerFullPanel.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        LinearLayout llProfileInfo = (LinearLayout) v.findViewById(R.id.llProfileInfo);
        // The drawer layout's profile block is hidden; this fragment uses only the two lists.
        llProfileInfo.setVisibility(View.GONE);


        // Permissions already loaded, for example by an earlier instance, are reused; when the
        // list is null or empty a request is sent and the main list stays empty until
        // onJSONResponse binds it.
        if(MobiApplication.arrPermissionGeneralMenu != null && MobiApplication.arrPermissionGeneralMenu.size() !=0) {
            bindGeneralMenuList();
        }else{
            callTabletPermissionWebService();
        }

        return v;
    }

    @Override
    public void onStop() {
    	super.onStop();
        // Pairs with the registration in onStart.
        getActivity().unregisterReceiver(unReadCountUpdater);
    }

    @Override
    public void onResume() {
        // Pairs with the unregistration in onPause, so the label receiver is active only while the
        // fragment is resumed.
        ContextCompat.registerReceiver(requireContext(), receiverResidentLabelConfig, new IntentFilter("ACTION_CLIENTCONFIGRESIDENTLABELCHANGED"), ContextCompat.RECEIVER_NOT_EXPORTED);
       
        super.onResume();
        // Redraws the main rows on every resume, so whatever the adapter computes per row is
        // refreshed after returning from another screen.
        updateHandBookCount();
    }


    @Override
    public void onPause() {
        // Unregistering pairs with onResume; any exception thrown inside this block is caught and
        // dropped.
        try {
            getActivity().unregisterReceiver(receiverResidentLabelConfig);
            super.onPause();

        }catch(Exception e){

        }
    }

    /**
     * Fills both resident labels from their templates; called from onCreateView and from the
     * label-change receiver.
     */
    void setLabels()
    {
        RESIDENT_LIST = com.garvotia.cura.common.ResourceStringHelper.getResidentLabelUpdatedString(RESIDENT_LIST_PLACEHOLDERTEXT);
        RESIDENT_LIST_PENDING = com.garvotia.cura.common.ResourceStringHelper.getResidentLabelUpdatedString(RESIDENT_LIST_PENDING_PLACEHOLDERTEXT);
    }


    private void callTabletPermissionWebService() {
        // Request code 23 must match the case handled in onJSONResponse, or the response is
        // ignored.
        int requestCode = 23;
        // The stored session token is sent with the request; the reply arrives through this
        // fragment's callbacks.
        String token = SharedPreferenceUtils.getTokenId(getActivity());
        JSONWebService.doGetTabletUserPermission(requestCode, this, new RequestGetTabletUserPermission(getActivity(), token));
    }

    /**
     * Rebuilds the label, icon and style lists, swaps in a new adapter and reattaches the click
     * listener; called on view creation, after a successful permission response and on a label
     * broadcast.
     */
    void bindGeneralMenuList()
    {
        // createMenuGroupList replaces the lists only when general permissions are loaded;
        // otherwise the previous lists are left in place.
        createMenuGroupList();
        menuMainListAdapter = new MenuMainListAdapter(getActivity(), menuList, menuIconArray, menuColorArray);
        lvListMain.setAdapter(menuMainListAdapter);

        lvListMain.setOnItemClickListener(listenerMainMenu);
    }


    /**
     * Entries appear in the order of the checks below, and each check adds a label, icon and style
     * together to keep the three lists aligned.
     */
    private void createMenuGroupList(){
        // When the user accesses residents by location, most entries are hidden; only Discussion,
        // Handover Note, How Do I, the two resident lists, Observation Rounds, Staff Handbook,
        // Staff Training and Staff Forms ignore this flag.
        boolean accessResidentByLocation = SharedPreferenceUtils.getUserDetails(getContext()).isAccessResidentByLocation();

        if(MobiApplication.arrPermissionGeneralMenu != null && MobiApplication.arrPermissionGeneralMenu.size() > 0) {
            menuList = new ArrayList<String>();
            menuIconArray = new ArrayList<>();
            menuColorArray = new ArrayList<>();

            // E.g. if only TABL_G_ALERTS and TABL_G_DISCUSSION pass, the lists become [Alerts,
            // Discussion], two icons and two styles, and the adapter shows two rows.
            if (com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_ALERTS) && !accessResidentByLocation) {
                menuList.add(ALERTS);
                menuIconArray.add(R.drawable.ic_action_alert);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (PermissionHelper.GeneralMenuCanView(TABL_G_CALENDAR_BIRTHDAY) && !accessResidentByLocation) {
                menuList.add(CALENDAR_BIRTHDAY);
                menuIconArray.add(R.drawable.ic_action_birthday);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (PermissionHelper.GeneralMenuCanView(TABL_G_COMPLAINTSFEEDBACK) && !accessResidentByLocation) {
                menuList.add(COMPLAINTSANDFEEDBACK);
                menuIconArray.add(R.drawable.ic_action_complaints);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (PermissionHelper.GeneralMenuCanView(TABL_G_CONSUMABLESISSUED) && !accessResidentByLocation) {
                menuList.add(CONSUMABLES_ISSUED);
                menuIconArray.add(R.drawable.ic_action_consumable_issued);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (PermissionHelper.GeneralMenuCanView(TABL_G_DAYCAREHAB) && !accessResidentByLocation) {
                menuList.add(CRC_ATTENDANCE);
                menuIconArray.add(R.drawable.ic_action_day_care);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (PermissionHelper.GeneralMenuCanView(TABL_G_DISCUSSION)) {
                menuList.add(DISCUSSION);
                menuIconArray.add(R.drawable.ic_action_discussion);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (PermissionHelper.GeneralMenuCanView(TABL_G_CALENDAR_EVENTS) && !accessResidentByLocation) {
                menuList.add(CALENDAR_EVENTS);
                menuIconArray.add(R.drawable.ic_action_events);
                menuColorArray.add(R.style.text_action_menu);
            }

            // Fluid Rounds is also hidden in kin mode, like Meal Rounds and Night Check Rounds
            // further down.
            if(PermissionHelper.GeneralMenuCanView(TABL_G_FLUID_ROUNDS) && !accessResidentByLocation && !KinModeHelper.isAppInKinMode()) {
                menuList.add(FLUID_ROUNDS);
                menuIconArray.add(R.drawable.ic_tab_fluid_intake);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (PermissionHelper.GeneralMenuCanView(TABL_G_HANDOVERNOTES)) {
                menuList.add(HAND_OVER_NOTE);
                menuIconArray.add(R.drawable.ic_action_hand_over_notes);
                menuColorArray.add(R.style.text_action_menu);
            }

            // One Health & Safety entry covers three codes; the location flag is tested inside, so
            // it hides the entry even when a code is viewable.
            if (com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_H_SREGULATIONS_STANDARD) || com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_H_SLOCATION)
                    || PermissionHelper.GeneralMenuCanView(TABL_G_HEALTH_SAFETYCHECKLIST)) {
                if (!accessResidentByLocation) {
                    menuList.add(H_AND_S_REGULATION_STANDARD);
                    menuIconArray.add(R.drawable.ic_action_standard);
                    menuColorArray.add(R.style.text_action_menu);
                }
            }

            if (PermissionHelper.GeneralMenuCanView(TABL_G_HOWDOI)) {
                menuList.add(HOW_DO_I);
                menuIconArray.add(R.drawable.ic_action_how_do_i);
                menuColorArray.add(R.style.text_action_menu);
            }

            // Either incident code yields a single entry, always labelled with INCIDENTREPORT.
            if ((com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_INCIDENTREPORT) || com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_INCIDENTREPORT_2)) && !accessResidentByLocation) {
                menuList.add(INCIDENTREPORT);
                menuIconArray.add(R.drawable.ic_action_incidentreport);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (PermissionHelper.GeneralMenuCanView(TABL_G_LOCATIONDIETARY) && !accessResidentByLocation) {
                menuList.add(LOCATION_DIETARY_SUMMARY);
                menuIconArray.add(R.drawable.ic_location_dietary);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_CALENDAR_MENU) && !accessResidentByLocation) {
                menuList.add(CALENDAR_MENU);
                menuIconArray.add(R.drawable.ic_action_meal);
                menuColorArray.add(R.style.text_action_menu);
            }

            if(com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_MEALS_ROUNDS) && !accessResidentByLocation && !KinModeHelper.isAppInKinMode()) {
                menuList.add(MEALS_ROUNDS);
                menuIconArray.add(R.drawable.ic_action_meal);
                menuColorArray.add(R.style.text_action_menu);
            }

            // One Medication Rounds entry stands for all five codes, so it appears if any of them
            // is viewable. The sub-list built on click checks the same five codes.
            if ((com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONCONSUMPTION)
                    || com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONRETURNCONFIRMATION)
                    || com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATIONDISPOSAL)
                    || com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_MEDICATION_AUDITREVIEW)
                    || com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_BUMBAG)) && !accessResidentByLocation) {
                menuList.add(MEDICATION);
                menuIconArray.add(R.drawable.ic_action_medication);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_MYTODOLIST) && !accessResidentByLocation) {
                menuList.add(MY_TO_DO_LIST);
                menuIconArray.add(R.drawable.ic_action_to_do_list);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_MYRESIDENTLIST)) {
                // The label is whatever setLabels last resolved, so the row text follows the
                // resident wording.
                menuList.add(RESIDENT_LIST);
                menuIconArray.add(R.drawable.ic_action_my_resident);

                menuColorArray.add(R.style.text_action_menu);
            }

            if (com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_MYRESIDENTLIST_PENDING)) {
                menuList.add(RESIDENT_LIST_PENDING);
                menuIconArray.add(R.drawable.icon_mypendingresident);
                menuColorArray.add(R.style.text_action_menu);
            }

            if(com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_NIGHT_CHECK_ROUNDS) && !accessResidentByLocation && !KinModeHelper.isAppInKinMode()) {
                menuList.add(NIGHT_CHECK_ROUNDS);
                menuIconArray.add(R.drawable.ic_action_daily_report);
                menuColorArray.add(R.style.text_action_menu);
            }
            
            if(com.garvotia.cura.common.PermissionHelper.GeneralMenuCanView(TABL_G_OBSERVATION_ROUNDS)) {
                menuList.add(OBSERVATION_ROUNDS);
                menuIconArray.add(R.drawable.observation_rounds);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (PermissionHelper.GeneralMenuCanView(TABL_G_CALENDAR_SHOWER) && !accessResidentByLocation) {
                menuList.add(CALENDAR_SHOWER);
                menuIconArray.add(R.drawable.ic_action_shower);
                menuColorArray.add(R.style.text_action_menu);
            }

            // Either handbook code shows the single Staff Handbook entry.
            if (PermissionHelper.GeneralMenuCanView(TABL_G_EMPLOYEEHANDBOOK) || PermissionHelper.GeneralMenuCanView(TABL_G_STAFF_HANDBOOK_READER)) {
                menuList.add(EMPLOYEE_HANDBOOK);
                menuIconArray.add(R.drawable.ic_action_employee_handbook);
                menuColorArray.add(R.style.text_action_menu);
            }

            // Any one of the three training codes shows the single Staff Training entry.
            if (PermissionHelper.GeneralMenuCanView(TABL_G_STAFFTRAINING_TRAINING) || PermissionHelper.GeneralMenuCanView(TABL_G_STAFFTRAINING_INDUCTION)  || PermissionHelper.GeneralMenuCanView(TABL_G_STAFFTRAINING_ORIENTATION)) {
                menuList.add(STAFF_TRAINING);
                menuIconArray.add(R.drawable.ic_action_stafftraining);
                menuColorArray.add(R.style.text_action_menu);
            }

            if (PermissionHelper.GeneralMenuCanView(TABL_G_STAFF_FORMS)) {
                menuList.add(STAFF_FORMS);
                menuIconArray.add(R.drawable.staff_form_v1);
                menuColorArray.add(R.style.text_action_menu);
            }
        }

    }

    /**
     * Each call creates a new adapter, so the rows from a previous group tap are discarded before
     * the new list is shown.
     */
    private void loadSubMenus(ArrayList<String> subMenuList){
        menuSubListAdapter = new MenuSubListAdapter(getActivity(), subMenuList);
        lvListSub.setAdapter(menuSubListAdapter);

        lvListSub.setOnItemClickListener(listenerSubMenu);
        lvListSub.setVisibility(View.VISIBLE);
    }


    /**
     * Every forwarded choice, from either list, goes through this single call to the host
     * activity.
     */
    private void selectMenu(String selectedMenuItem)
    {
        mMenuSelectedListener.onMenuActionSelected(selectedMenuItem);
    }


   @Override
    public void onJSONResponse(ResponseStatus responseStatus, String jsonData, int requestCode) {

       // Callbacks that arrive after the fragment is removed are ignored, since the list views and
       // activity would no longer be usable.
       if (!isAdded()) return;
        switch (requestCode)
        {
            case 23:
                {
                    MobiApplication.arrPermissionResidentMenu = null; // Initializing this variable to null, so that it can be assigned new permissions.
                    if (responseStatus != null && responseStatus.isSuccess()) {
                        if (jsonData != null) {
                            Gson gson = new Gson();
                            // Each module in the result is matched by code; if a code appears more
                            // than once, the later module's feature list overwrites the earlier
                            // one.
                            SDMPermission.ParserGetTemplate permissionTemplate = gson.fromJson(jsonData, SDMPermission.ParserGetTemplate.class);
                            if(permissionTemplate != null && permissionTemplate.Result != null){
                                for(SDMPermission.DataModelPermissionModule mp : permissionTemplate.Result){
                                    if(CommonFunctions.ifStringsSame(mp.moduleCode, "MO_TAB_GENMENU")){
                                        MobiApplication.arrPermissionGeneralMenu = mp.lstFeaturePermissionDC;
                                    }
                                    else if(CommonFunctions.ifStringsSame(mp.moduleCode, "MO_TAB_RESMENU")){
                                        MobiApplication.arrPermissionResidentMenu = mp.lstFeaturePermissionDC;
                                    }
                                }
                            }
                            // Called after both permission arrays are assigned and before the list
                            // is rebuilt from them.
                            MobiApplication.initDynamicRolePermissionNames();



                            // If no general-menu module was found, arrPermissionGeneralMenu keeps
                            // its old value and createMenuGroupList leaves the lists as they were.
                            bindGeneralMenuList();
                                // The raw response is saved through WebServiceCacheSaveHelper only
                                // after a successful parse and bind.
                                WebServiceCacheSaveHelper.save_JSON(responseStatus, jsonData, requestCode, "", true);

                        }
                    }
                    // On a failed status or null data nothing is bound, yet the resident
                    // permissions have already been reset to null above.
                    break;
                }
        }
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {
        // The raw JSON is handled in onJSONResponse, so nothing is done with the parsed form here.
        if (!isAdded()) return;
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiEx) {
        if (!isAdded()) return;
        // An error message is shown only when an exception is supplied; the main list stays
        // unbound either way.
        if (mobiEx != null) {
            CommonUIFunctions.displayWebServiceErrorMessage(getActivity(), mobiEx);
        }
    }

    /**
     * Redraws the main rows without rebuilding the lists, skipped when nothing has been bound yet
     * or the fragment is detached.
     */
    private void updateHandBookCount(){
        if(menuMainListAdapter != null && !this.isDetached()){
            menuMainListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps a permission code to the top-level label that covers it, e.g. TABL_G_MEDICATIONDISPOSAL
     * gives "Medication Rounds" and "MN_HANDBOOKREADER" gives "Staff Handbook"; a code with no
     * case returns the empty string.
     */
    public static String getRightMenuName(String permissionName){
        String menuName = "";
        // A switch on a String throws NullPointerException when permissionName is null.
        switch(permissionName){
            case TABL_G_MYTODOLIST:
            case MN_TASKMANAGEMENT:
                menuName = MY_TO_DO_LIST;
                break;
            case TABL_G_H_SLOCATION:
            case TABL_G_H_SREGULATIONS_STANDARD:
            case TABL_G_HEALTH_SAFETYCHECKLIST:
                menuName = H_AND_S_REGULATION_STANDARD;
                break;
            case TABL_G_STAFF_HANDBOOK_READER:
            case TABL_G_EMPLOYEEHANDBOOK:
            case "MN_HANDBOOKMANAGER":
            case "MN_HANDBOOKREADER":
                menuName = EMPLOYEE_HANDBOOK;
                break;

            // The MN_TRAININGENTRY literal maps to Staff Training together with the three training
            // codes.
            case TABL_G_STAFFTRAINING_INDUCTION:
            case "MN_TRAININGENTRY":
            case TABL_G_STAFFTRAINING_ORIENTATION:
            case TABL_G_STAFFTRAINING_TRAINING:
                menuName = STAFF_TRAINING;
                break;
            case TABL_G_REPAIR_MAINTENANCE:
                menuName = REPAIR_MAINTENANCE;
                break;
            case TABL_G_TRANSPORT_AMBULANCE:
                menuName = TRANSPORT_AMBULANCE;
                break;
            case TABL_G_GROOMINGSUMMARY:
            case TABL_G_GROOMINGSERVICE:
                menuName = GROOMING_SERVICE;
                break;
            case TABL_G_LOCATIONDIETARY:
            case MN_LOCATIONDIETARYSUMMARY:
                menuName = LOCATION_DIETARY_SUMMARY;
                break;
            case TABL_G_STAFF_FORMS:
            case MN_ww:
                menuName = STAFF_FORMS;
                break;
            case TABL_G_DAYCAREHAB:
                menuName = CRC_ATTENDANCE;
                break;
            case TABL_G_DASHBOARD_MYOWNNOTES:
                menuName = MY_OWN_NOTES;
                break;
            case TABL_G_DASHBOARD_MYTRAININGPLAN:
                menuName= MY_COMPLETED_TRAINING;
                break;
            case TABL_G_MEALS_ROUNDS:
                menuName = MEALS_ROUNDS;
                break;
            case TABL_G_NIGHT_CHECK_ROUNDS:
                menuName = NIGHT_CHECK_ROUNDS;
                break;
            // Both doctor codes resolve to the group label, not to a sub-entry label.
            case TABL_G_DOCTORAPPOINTMENT:
            case TABL_G_DOCTORAVAILABILITY:
                menuName = DOCTORAPPOINTMENTMENU;
                break;
            case TABL_G_INCIDENTREPORT:
                menuName = INCIDENTREPORT;
                break;
            case TABL_G_DISCUSSION:
                menuName = DISCUSSION;
                break;
            // The four medication codes listed here resolve to the group label, the same entry
            // createMenuGroupList shows for them.
            case TABL_G_MEDICATIONCONSUMPTION:
            case TABL_G_MEDICATIONRETURNCONFIRMATION:
            case TABL_G_MEDICATIONDISPOSAL:
            case TABL_G_MEDICATION_AUDITREVIEW:
                menuName = MEDICATION;
                break;
            case TABL_G_HOWDOI:
            case MN_HOWDOI:
                menuName = HOW_DO_I;
                break;
            case TABL_G_HANDOVERNOTES:
                menuName = HAND_OVER_NOTE;
                break;

            case TABL_G_FLUID_ROUNDS:
                menuName = FLUID_ROUNDS;
                break;
            case TABL_G_OBSERVATION_ROUNDS:
                menuName = OBSERVATION_ROUNDS;
                break;
            case TABL_G_ALERTS:
                menuName = ALERTS;
                break;
            case TABL_G_MYRESIDENTLIST:
                // RESIDENT_LIST is read at call time, so the result is whatever setLabels last
                // stored.
                menuName = RESIDENT_LIST;
                break;
            case TABL_G_COMPLAINTSFEEDBACK:
                menuName = COMPLAINTSANDFEEDBACK;
                break;
            case TABL_G_CALENDAR_SHOWER:
                menuName = CALENDAR_SHOWER;
                break;
            case TABL_G_CALENDAR_MENU:
                menuName = CALENDAR_MENU;
                break;
            case TABL_G_CALENDAR_BIRTHDAY:
                menuName = CALENDAR_BIRTHDAY;
                break;
            case TABL_G_CONSUMABLESISSUED:
                menuName = CONSUMABLES_ISSUED;
                break;
            case TABL_G_CALENDAR_EVENTS:
                menuName = CALENDAR_EVENTS;
                break;
        }
        return menuName;
    }
}
