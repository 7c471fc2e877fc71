/*
 * Builds a full-screen quick-access dialog for one resident. It shows a header with the resident's
 * name, an expandable list of groups (summary, quick links, then upcoming and pending task
 * groups), kin-mode open and exit buttons, and a DNACPR status line with an update button. The
 * resident travels serialized in the fragment arguments from newInstance, and onCreateDialog reads
 * it back, fills arrGroupData and hands that list to ResidentQuickAccessAdapter. Taps on links,
 * tasks and the DNACPR button are forwarded to the IResidentQuickAccessListener given at creation,
 * after which the dialog dismisses itself. Leaving kin mode first goes through a login dialog, and
 * its callback, matched by request code, performs the exit and broadcasts it inside the app's own
 * package.
 */
package com.garvotia.hopes.cura.view.home;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.KinModeHelper;
import com.garvotia.cura.common.LoginForUserIdenficationDialog;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SharedDataModal;
import com.garvotia.cura.hopes.data.FinalWishData;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.TaskBasicInfo;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.RequestSaveFinalWishRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseLoginUser;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.view.menu.MenuResidentListFragment;

import java.util.ArrayList;

/**
 * Receives link taps through the adapter interface and the login result that confirms leaving kin
 * mode.
 */
public class ResidentQuickAccessDialog extends DialogFragment implements ResidentQuickAccessAdapter.IResidentQuickAccessAdapter,
LoginForUserIdenficationDialog.LoginForUserIdentificationListener{
    public  static final String TAG = "ResidentQuickAccessDialog";

    /**
     * Task group names. Each is used as the group header and is also passed as relatedAction to
     * onResidentTaskClicked, so changing a value changes what the host receives.
     */
    public  static final String ACTION_MEDICATION_CONSUMPTION = "Medication Consumption";
    public  static final String ACTION_SHOWER = "Shower";
    public  static final String ACTION_BEDSORETURN = "Bedsore Turn";
    public  static final String ACTION_OTHERS = "Other To Do Tasks";
    /**
     * Group names for the summary group and the links group, which are always added ahead of any
     * task groups.
     */
    public  static final String ACTION_ResidentDetail = "Summary";
    public  static final String ACTION_Links = "Quick Links";
    /**
     * Request code given to the login dialog. onLoginForUserIdentificationAction exits kin mode
     * only when this same code comes back.
     */
    private static final int LOGINFOREXITKINMODE = 1;

    TextView lblHeader;
    ImageView close_image_view;
    AlertDialog mAlertDialog;
    ExpandableListView elvData;

    ResidentQuickAccessAdapter adapter;

    /**
     * Groups in display order. generateGroupData fills this list once before the adapter is
     * created, and the adapter is handed this same list.
     */
    ArrayList<SharedDataModal.ResidentQuickAccessData> arrGroupData = new ArrayList<>();

    /**
     * Read from the arguments in onCreateDialog. Null checks guard the header, the group building,
     * the DNACPR status text and the click handlers.
     */
    PatientProfile theResident;
    private static final String EXTRA_RESIDENTDATA = "ResidentData";
    /**
     * Assigned only by newInstance and not stored in the arguments bundle. The handlers check it
     * for null before forwarding.
     */
    IResidentQuickAccessListener listener;

    Button openinkinmode_button, exitkinmode_button;

    // DNACPR work
    SwitchCompat enableDNAR;
    Button updateDNAR;
    TextView txtDNARStatus;
    /**
     * The check-change listener sends an update only when this is set. Otherwise it calls bindDNAR
     * and returns without a request.
     */
    FinalWishData finalWishData;
    ProgressBar progress;

    /**
     * Stores the resident as a Serializable argument so onCreateDialog can read it back. The
     * listener is set directly on the new instance.
     */
    public static ResidentQuickAccessDialog newInstance(PatientProfile resident, IResidentQuickAccessListener eventListener) {
        ResidentQuickAccessDialog frag = new ResidentQuickAccessDialog();
        frag.listener  = eventListener;
        Bundle args = new Bundle();

        args.putSerializable(EXTRA_RESIDENTDATA, resident);
        frag.setArguments(args);
        return frag;
    }
    /**
     * Callbacks to the host: links with an action code and a sub-action code, task groups with
     * their pending and upcoming flags and a module code, and a request to open the DNACPR screen.
     */
    public interface IResidentQuickAccessListener{
        public void onResidentLinkClicked(PatientProfile resident, String actionCode, String subActionCode);
        void onResidentTaskClicked(PatientProfile resident, String relatedAction, boolean isPendingAction, boolean isUpcomingAction, String relatedModuleCode);
        void onShowDNARScreen(PatientProfile resident);
    }
    public interface IResidentTaskAlertListener{
        void onResidentTaskClicked(String relatedAction, boolean isPendingAction, boolean isUpcomingAction, String relatedModuleCode);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Assumes the fragment was built through newInstance. With no arguments, getArguments
        // returns null and this line throws.
        theResident = (PatientProfile)getArguments().getSerializable(EXTRA_RESIDENTDATA);
        // An empty fallback makes the header read "Quick Access Bar - " when no resident was
        // supplied.
        String strResidentName = "";
        if(theResident != null){
            strResidentName = CommonFunctions.convertToString(theResident.getPatientName());
        }
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View dialogView = inflater.inflate(R.layout.dialog_resident_quickinfo, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView).setCancelable(true);
        // Kept in a field so closeDialog can dismiss it from click handlers, popup callbacks and
        // the delayed runnable.
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(true);

        elvData = (ExpandableListView)dialogView.findViewById(R.id.expListView);
        close_image_view = (ImageView)dialogView.findViewById(R.id.close_image_view);
        lblHeader = (TextView)dialogView.findViewById(R.id.lblHeader);
        openinkinmode_button = (Button) dialogView.findViewById(R.id.openinkinmode_button);
        exitkinmode_button = (Button) dialogView.findViewById(R.id.exitkinmode_button);
        // DNACPR work
        enableDNAR = (SwitchCompat)dialogView.findViewById(R.id.enableDNAR);
        progress = (ProgressBar)dialogView.findViewById(R.id.progress);
        updateDNAR = (Button) dialogView.findViewById(R.id.updateDNAR);
        txtDNARStatus = (TextView)dialogView.findViewById(R.id.txtDNARStatus);

        // DNACPR work
        progress.setVisibility(View.GONE);


        lblHeader.setText("Quick Access Bar - " + strResidentName);

        // Must run before the adapter is built, because the adapter receives arrGroupData exactly
        // as it is filled here.
        generateGroupData();
        adapter = new ResidentQuickAccessAdapter(getActivity(), arrGroupData, this);
        elvData.setAdapter(adapter);
        // Child taps go to listenerSubMenu, which acts only on task groups.
        elvData.setOnChildClickListener(listenerSubMenu);

        // DNACPR work
        String strDNARStatus = "Not Activated";
        // The status reflects the DNAREnabled flag carried by the resident object at the moment
        // the dialog is built.
        if(theResident != null && CommonFunctions.isTrue(theResident.DNAREnabled))
            strDNARStatus = "Activated";
        txtDNARStatus.setText("DNACPR Status : " + strDNARStatus);

        // Key for the DNACPR menu permission. It sets the button's state here and is checked again
        // when the button is tapped.
        boolean canView = PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR");

        CommonUIFunctions.ToggleButtonEnableState(updateDNAR, canView, true);

        updateDNAR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On tap the permission is read again. When it is not granted, a denial alert is
                // shown and the host is not called.
                boolean canView = PermissionHelper.ResidentMenuCanView("TABL_R_FINALWISHES_DNAR");
                if(!canView){
                    CommonUIFunctions.showAlertViewPermissionDenied(getContext());
                }else {
                    if (listener != null){
                        listener.onShowDNARScreen(theResident);
                        // Dismissal waits 1500 ms after the host is asked to open the DNACPR
                        // screen. With no listener, nothing is called and the dialog stays open.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                closeDialog();
                            }
                        }, 1500);
                    }

                }
            }
        });

        // Chooses which kin-mode button is visible before the listeners are attached. exitKinMode
        // calls it again after the mode changes.
        toggleKinMode();

        attachListener();

        return mAlertDialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, once the dialog window exists, so the dialog fills the screen and
        // sits against the top edge.
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT );
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }

    private void attachListener(){
        close_image_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        openinkinmode_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The form-selection dialog is shown through the activity's fragment manager, and
                // then this dialog closes straight away.
                Dialog_KinModeFormSelection dlg = Dialog_KinModeFormSelection.newInstance(theResident);
                dlg.show(getActivity().getSupportFragmentManager(), Dialog_KinModeFormSelection.TAG);
                closeDialog();
            }
        });

        exitkinmode_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleExitKinModeClick();
            }
        });

        // DNACPR work
        bindDNAR();

    }
    // DNACPR work
    void bindDNAR(){

    }


    /**
     * Asks the current user to sign in again, with the stored username filled in. The actual exit
     * happens only in the login callback.
     */
    private void handleExitKinModeClick(){
        LoginForUserIdenficationDialog loginDialog =
                LoginForUserIdenficationDialog.newInstance(LOGINFOREXITKINMODE, CommonFunctions.convertToString(SharedPreferenceUtils.getLoggedInUsername(getActivity())), false );

        loginDialog.show(getActivity().getSupportFragmentManager(), LoginForUserIdenficationDialog.TAG);
        // Registered through a static field on the login dialog class, so this instance receives
        // the next login result. The request code then selects the action.
        LoginForUserIdenficationDialog.mListener = this;
    }

    /**
     * Order matters here. Kin mode is cleared first so toggleKinMode shows the open button. The
     * menu refresh and the broadcast need an attached activity and are skipped when detached. The
     * dialog closes in either case.
     */
    private void exitKinMode(){
        KinModeHelper.exitKinMode();
        toggleKinMode();
        if(isAdded()) {
            getActivity().invalidateOptionsMenu();

            // setPackage limits delivery of the ACTION_EXITKINMODE broadcast to receivers in this
            // app's package.
            Intent exitKinModeIntent = new Intent("ACTION_EXITKINMODE");
            exitKinModeIntent.setPackage(getContext().getPackageName());
            getActivity().sendBroadcast(exitKinModeIntent);
        }
        closeDialog();
    }

    /**
     * Hides both buttons, then shows exactly one: exit while the app is in kin mode, open
     * otherwise.
     */
    private void toggleKinMode(){
        exitkinmode_button.setVisibility(View.GONE);
        openinkinmode_button.setVisibility(View.GONE);

        if(KinModeHelper.isAppInKinMode()){
            exitkinmode_button.setVisibility(View.VISIBLE);
        }else {
            openinkinmode_button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The null check covers calls made before onCreateDialog has created the dialog.
     */
    private void closeDialog(){
        if(mAlertDialog != null){
            mAlertDialog.dismiss();
        }
    }

    /**
     * Returns true on every path, so the list treats each child tap as handled. Only task groups
     * forward anything; children of the summary and link groups are ignored here.
     */
    ExpandableListView.OnChildClickListener  listenerSubMenu = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            try {
                if(adapter == null) return true;
                SharedDataModal.ResidentQuickAccessData groupData = (SharedDataModal.ResidentQuickAccessData)adapter.getGroup(groupPosition);
                if(groupData == null) return true;

                if(groupData.menuType == SharedDataModal.ResidentQuickAccessType.QUICKACCESSDATATYPETASK){
                    if(listener != null && theResident != null) {
                        String strRelatedModuleCode = "";
                        // The module code comes from the tapped child. For example, tapping the
                        // second child of a pending Shower group gives childPosition 1 and that
                        // task's code. An index error or any other exception is passed to
                        // ExceptionHelper.
                        if (groupData.arrTaskInfo != null && groupData.arrTaskInfo.size() > 0) {
                            strRelatedModuleCode = groupData.arrTaskInfo.get(childPosition).RelatedModuleCode;
                        }
                        // The group name, for example "Shower", is passed as the related action,
                        // along with the group's pending and upcoming flags.
                        listener.onResidentTaskClicked(theResident, groupData.groupName, groupData.IsPendingGroup, groupData.IsUpcomingGroup, strRelatedModuleCode);
                    }
                }
            }catch (Exception ex){
                ExceptionHelper.HandleException(ex);
            }

            return true;
        }
    };


    /**
     * The call order fixes the display order: summary, links, then task groups. Because each
     * method adds its group as it finishes, an exception keeps the groups added so far.
     */
    void generateGroupData(){
        try {
            generateResidentBasicData();
            generateQuickLink();
            generateTaskData();
        }catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * The summary group carries the resident's reference number and ID as strings. With no
     * resident, its ResidentInfo keeps its default field values.
     */
    void generateResidentBasicData(){
        SharedDataModal.ResidentQuickAccessData residentDetail = new SharedDataModal.ResidentQuickAccessData();
        residentDetail.menuType = SharedDataModal.ResidentQuickAccessType.QUICKACCESSDATATYPERESIDENTDETAIL;
        residentDetail.groupName = ACTION_ResidentDetail;
        residentDetail.IsUpcomingGroup = false;
        residentDetail.IsPendingGroup = false;

        residentDetail.ResidentInfo = new SharedDataModal.ResidentQuickAccessResidentData();

        if(theResident != null){
            residentDetail.ResidentInfo.residentRefNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
            residentDetail.ResidentInfo.residentID = CommonFunctions.convertToString(theResident.getNricNumber());
        }

        arrGroupData.add(residentDetail);
    }

    /**
     * The links group is always added. When the menu helper returns null, arrLinkInfo stays an
     * empty list rather than null.
     */
    void generateQuickLink(){
        SharedDataModal.ResidentQuickAccessData quickLinks = new SharedDataModal.ResidentQuickAccessData();
        quickLinks.menuType = SharedDataModal.ResidentQuickAccessType.QUICKACCESSDATATYPELINK;
        quickLinks.groupName = ACTION_Links;
        quickLinks.IsUpcomingGroup = false;
        quickLinks.IsPendingGroup = false;

        quickLinks.arrLinkInfo = new ArrayList<SharedDataModal.ResidentQuickAccessResidentLink>();

        ArrayList<SharedDataModal.ResidentQuickAccessResidentLink> resuidentLinkList=  MenuResidentListFragment.getViewableResidentMenuList(false);

        if(resuidentLinkList != null){
            quickLinks.arrLinkInfo = resuidentLinkList;
        }

        arrGroupData.add(quickLinks);
    }

    /**
     * Sorts each task alert by module code and by timing, then adds one group per non-empty
     * bucket. For example, alerts [CONSUMPTION pending, SHOWER_PLAN upcoming, XYZ upcoming]
     * produce Shower (upcoming), Other To Do Tasks (upcoming), then Medication Consumption
     * (pending).
     */
    void generateTaskData(){
        try {
            ArrayList<TaskBasicInfo> upcomingMedicationTask = new ArrayList<>();
            ArrayList<TaskBasicInfo> upcomingBedsoreTask = new ArrayList<>();
            ArrayList<TaskBasicInfo> upcomingShowerTask = new ArrayList<>();
            ArrayList<TaskBasicInfo> upcomingOthersTask = new ArrayList<>();

            ArrayList<TaskBasicInfo> pendingMedicationTask = new ArrayList<>();
            ArrayList<TaskBasicInfo> pendingBedsoreTask = new ArrayList<>();
            ArrayList<TaskBasicInfo> pendingShowerTask = new ArrayList<>();
            ArrayList<TaskBasicInfo> pendingOthersTask = new ArrayList<>();

            if (theResident != null) {
                if (theResident.arrTaskAlert != null) {
                    for (TaskBasicInfo taskData : theResident.arrTaskAlert) {
                        // Matching ignores case. A task with a null RelatedModuleCode throws here,
                        // and the catch below then skips all task groups, because the groups are
                        // only added after the loop.
                        if (taskData.RelatedModuleCode.equalsIgnoreCase("CONSUMPTION")) {
                            // Upcoming is checked first, so a task flagged as both upcoming and
                            // pending lands only in the upcoming bucket. A task with neither flag
                            // is dropped.
                            if (taskData.IsUpcomingTask) {
                                upcomingMedicationTask.add(taskData);
                            } else if (taskData.IsPendingTask) {
                                pendingMedicationTask.add(taskData);
                            }
                        }else if (taskData.RelatedModuleCode.equalsIgnoreCase("SHOWER_PLAN")) {
                            if (taskData.IsUpcomingTask) {
                                upcomingShowerTask.add(taskData);
                            } else if (taskData.IsPendingTask) {
                                pendingShowerTask.add(taskData);
                            }
                        }else if (taskData.RelatedModuleCode.equalsIgnoreCase("BEDSORETURN")) {
                            if (taskData.IsUpcomingTask) {
                                upcomingBedsoreTask.add(taskData);
                            } else if (taskData.IsPendingTask) {
                                pendingBedsoreTask.add(taskData);
                            }
                        }else {
                            // Any other module code falls into the others bucket, so tasks in that
                            // group can carry different module codes.
                            if (taskData.IsUpcomingTask) {
                                upcomingOthersTask.add(taskData);
                            } else if (taskData.IsPendingTask) {
                                pendingOthersTask.add(taskData);
                            }
                        }

                    }

                    // All upcoming groups come before all pending groups, each in the order
                    // medication, shower, bedsore, others. That makes at most eight task groups.
                    if(upcomingMedicationTask.size() > 0) {
                        SharedDataModal.ResidentQuickAccessData toDoTasks = new SharedDataModal.ResidentQuickAccessData();
                        toDoTasks.menuType = SharedDataModal.ResidentQuickAccessType.QUICKACCESSDATATYPETASK;
                        toDoTasks.groupName = ACTION_MEDICATION_CONSUMPTION;
                        toDoTasks.IsUpcomingGroup = true;
                        toDoTasks.IsPendingGroup = false;
                        toDoTasks.arrTaskInfo = upcomingMedicationTask;
                        arrGroupData.add(toDoTasks);
                    }

                    if(upcomingShowerTask.size() > 0) {
                        SharedDataModal.ResidentQuickAccessData toDoTasks = new SharedDataModal.ResidentQuickAccessData();
                        toDoTasks.menuType = SharedDataModal.ResidentQuickAccessType.QUICKACCESSDATATYPETASK;
                        toDoTasks.groupName = ACTION_SHOWER;
                        toDoTasks.IsUpcomingGroup = true;
                        toDoTasks.IsPendingGroup = false;
                        toDoTasks.arrTaskInfo = upcomingShowerTask;
                        arrGroupData.add(toDoTasks);
                    }

                    if(upcomingBedsoreTask.size() > 0) {
                        SharedDataModal.ResidentQuickAccessData toDoTasks = new SharedDataModal.ResidentQuickAccessData();
                        toDoTasks.menuType = SharedDataModal.ResidentQuickAccessType.QUICKACCESSDATATYPETASK;
                        toDoTasks.groupName = ACTION_BEDSORETURN;
                        toDoTasks.IsUpcomingGroup = true;
                        toDoTasks.IsPendingGroup = false;
                        toDoTasks.arrTaskInfo = upcomingBedsoreTask;
                        arrGroupData.add(toDoTasks);
                    }

                    if(upcomingOthersTask.size() > 0) {
                        SharedDataModal.ResidentQuickAccessData toDoTasks = new SharedDataModal.ResidentQuickAccessData();
                        toDoTasks.menuType = SharedDataModal.ResidentQuickAccessType.QUICKACCESSDATATYPETASK;
                        toDoTasks.groupName = ACTION_OTHERS;
                        toDoTasks.IsUpcomingGroup = true;
                        toDoTasks.IsPendingGroup = false;
                        toDoTasks.arrTaskInfo = upcomingOthersTask;
                        arrGroupData.add(toDoTasks);
                    }

                    // Pending groups reuse the same names as the upcoming ones. Only the
                    // IsPendingGroup and IsUpcomingGroup flags passed to the host tell them apart.
                    if(pendingMedicationTask.size() > 0) {
                        SharedDataModal.ResidentQuickAccessData toDoTasks = new SharedDataModal.ResidentQuickAccessData();
                        toDoTasks.menuType = SharedDataModal.ResidentQuickAccessType.QUICKACCESSDATATYPETASK;
                        toDoTasks.groupName = ACTION_MEDICATION_CONSUMPTION;
                        toDoTasks.IsUpcomingGroup = false;
                        toDoTasks.IsPendingGroup = true;
                        toDoTasks.arrTaskInfo = pendingMedicationTask;
                        arrGroupData.add(toDoTasks);
                    }

                    if(pendingShowerTask.size() > 0) {
                        SharedDataModal.ResidentQuickAccessData toDoTasks = new SharedDataModal.ResidentQuickAccessData();
                        toDoTasks.menuType = SharedDataModal.ResidentQuickAccessType.QUICKACCESSDATATYPETASK;
                        toDoTasks.groupName = ACTION_SHOWER;
                        toDoTasks.IsUpcomingGroup = false;
                        toDoTasks.IsPendingGroup = true;
                        toDoTasks.arrTaskInfo = pendingShowerTask;
                        arrGroupData.add(toDoTasks);
                    }

                    if(pendingBedsoreTask.size() > 0) {
                        SharedDataModal.ResidentQuickAccessData toDoTasks = new SharedDataModal.ResidentQuickAccessData();
                        toDoTasks.menuType = SharedDataModal.ResidentQuickAccessType.QUICKACCESSDATATYPETASK;
                        toDoTasks.groupName = ACTION_BEDSORETURN;
                        toDoTasks.IsUpcomingGroup = false;
                        toDoTasks.IsPendingGroup = true;
                        toDoTasks.arrTaskInfo = pendingBedsoreTask;
                        arrGroupData.add(toDoTasks);
                    }

                    if(pendingOthersTask.size() > 0) {
                        SharedDataModal.ResidentQuickAccessData toDoTasks = new SharedDataModal.ResidentQuickAccessData();
                        toDoTasks.menuType = SharedDataModal.ResidentQuickAccessType.QUICKACCESSDATATYPETASK;
                        toDoTasks.groupName = ACTION_OTHERS;
                        toDoTasks.IsUpcomingGroup = false;
                        toDoTasks.IsPendingGroup = true;
                        toDoTasks.arrTaskInfo = pendingOthersTask;
                        arrGroupData.add(toDoTasks);
                    }
                }
            }

        }catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }

    /**
     * Does nothing without a listener and a resident. "Extras" opens a popup menu of sub-links.
     * Every other link is forwarded with its name and ID, and then the fragment is dismissed.
     */
    @Override
    public void onResidentLinkClicked(String linkName, String linkID, View view) {
        if(listener != null && theResident != null) {
            if (CommonFunctions.ifStringsSame(linkName, "Extras")) {
                // The popup anchors to the tapped view, or to the list when no view is given.
                View anchor = elvData;
                if (view != null) {
                    anchor = view;
                }
                PopupMenu menu = new PopupMenu(getActivity(), anchor);
                DataHelperExtrasMenu.generatePopupMenu(theResident, menu);

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {

                        String strSelectedLink = CommonFunctions.convertToString(item.getTitle());
                        // The chosen item's title is mapped back to a sub-menu code. A blank code
                        // leaves the dialog open. Otherwise the code is sent as both the action
                        // and the sub-action.
                        String subMenuCode = DataHelperExtrasMenu.getSubMenuLinkID(strSelectedLink);
                        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(subMenuCode)) {
                            listener.onResidentLinkClicked(theResident, subMenuCode, subMenuCode);
                            closeDialog();
                        }

                        return true;
                    }
                });
                menu.show();
            } else {

                listener.onResidentLinkClicked(theResident, linkName, linkID);
                // Dismisses through the DialogFragment, whereas closeDialog dismisses the
                // AlertDialog directly.
                dismiss();
            }
        }
    }

    @Override
    public void onLoginForUserIdentificationAction(int requestCode, String username, String password, ResponseLoginUser loginDetail){
        // A result that arrives after the fragment is detached is dropped, and kin mode stays on.
        if(!isAdded()) return;
        if(requestCode == LOGINFOREXITKINMODE) {
            exitKinMode();
        }
    }

    // DNACPR work - STARTS

    CompoundButton.OnCheckedChangeListener danrListener = new CompoundButton.OnCheckedChangeListener() {
        // Sends the switch's new state to the server on a background task and shows the progress
        // bar until a result is reported.
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if(finalWishData == null){
                bindDNAR();
                return;
            }
            progress.setVisibility(View.VISIBLE);

            new AsyncTask<Boolean, Boolean, Boolean>(){
                @Override
                protected Boolean doInBackground(Boolean... params) {
                    // Switching on sets Resuscitation_CanResuscitate to 1, and switching off sets
                    // it to 0. The field is updated before the request so finalWishData carries
                    // the new value.
                    boolean boolEnabled = params[0];
                    finalWishData.Resuscitation_CanResuscitate = (boolEnabled)?1: 0;
                    RequestSaveFinalWishRecord resuscitation = new RequestSaveFinalWishRecord(getContext(), theResident.getPatientReferenceNo(), SharedPreferenceUtils.getTokenId(getContext()));
                    // Request code 102 is matched again in onJSONResponse. A response carrying any
                    // other code reports nothing, and the progress bar stays visible.
                    JSONWebService.doUpdateFinalWishResuscitation(102, new JSONWebServiceInterface() {
                        @Override
                        public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
                            if (requestCode == 102) {
                                if (status != null && status.isSuccess()) {
                                    // Success needs a successful status and a parsed Result
                                    // greater than 0. For example, a Result of 0 shows the failure
                                    // toast.
                                    SaveRecordReturnsInt result = new Gson().fromJson(response, SaveRecordReturnsInt.class);
                                    Boolean isSuccess = (result.Result > 0)?true: false;

                                    onPostExecute(isSuccess);
                                } else {
                                    onPostExecute(false);
                                }
                            }
                        }

                        @Override
                        public void onJSONError(ResponseStatus err, int requestCode, MobiException ex) {
                            // Any service error is reported as a failure.
                            onPostExecute(false);
                        }

                        @Override
                        public void onJSONParse(int requestCode, Response response) {

                        }
                    }, resuscitation, finalWishData);

                    // A null return makes the task's own onPostExecute stop at its null check.
                    // Outcomes are reported through the explicit calls in the service callbacks
                    // instead.
                    return null;
                }

                @Override
                protected void onPostExecute(Boolean isSuccess) {
                    // Skips all UI updates when the fragment is not resumed or no outcome is
                    // given. In that case the progress bar keeps its current visibility.
                    if(!isResumed() || isSuccess == null){
                        return;
                    }
                    progress.setVisibility(View.GONE);
                    if(isSuccess){

                        Toast.makeText(getContext(), "DNACPR status updated", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getContext(), "DNACPR status update failed", Toast.LENGTH_SHORT).show();
                    }
                }
            }.execute(isChecked);

        }
    };
    // DNACPR work - ENDS
}
