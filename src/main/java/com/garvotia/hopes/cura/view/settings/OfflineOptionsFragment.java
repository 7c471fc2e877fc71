/*
 * Lets the user pick residents and menus to keep for offline use, then passes that choice to the
 * settings dialog for a bulk download. onStart fetches the resident list through WebService under
 * request id 9. onResponse parses and caches the reply, and onParse feeds the list into a
 * sortable, selectable grid. A two-branch menu tree shares the same screen area with the grid, and
 * the two headers swap which one shows. The download button saves the choices to shared
 * preferences, hands the selected patients to a SettingsDialogFragment, dismisses this dialog and
 * starts that fragment's bulk sync two seconds later.
 */
package com.garvotia.hopes.cura.view.settings;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.fragment.app.Fragment;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.treeview.holder.ProfileHolder;
import com.garvotia.cura.common.view.treeview.holder.SelectableHeaderHolder;
import com.garvotia.cura.common.view.treeview.holder.SelectableItemHolder;
import com.garvotia.cura.common.view.treeview.model.TreeNode;
import com.garvotia.cura.common.view.treeview.view.AndroidTreeView;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.response.ResponseStatus;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.view.MobiDialog;
import com.garvotia.hopes.cura.view.common.InfoDialogFragment;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.PatientsAdapter;
import com.garvotia.hopes.cura.view.home.ResidentQuickAccessDialog;
import com.garvotia.hopes.cura.view.menu.MenuCommonActionsListFragment;
import com.garvotia.hopes.cura.view.menu.MenuResidentActivity;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Acts as its own callback target for both the SOAP and JSON web service interfaces, the info
 * dialog and the resident quick-access dialog. Only the SOAP path (onResponse, onParse, onError)
 * does real work here. The JSON and quick-access callbacks are mostly empty or only return early.
 */
public class OfflineOptionsFragment extends MobiDialog implements InfoDialogFragment.InfoDialogListener, WebServiceInterface, JSONWebServiceInterface, ResidentQuickAccessDialog.IResidentQuickAccessListener {
    public static String TAG = "OfflineOptionsFragment";
    public GridView gvPatients;
    TextView txtResident, txt_selectResidents;
    RelativeLayout patientHeader;
    ImageView imgPatient;
    RelativeLayout menusHeader;
    ImageView imgMenu;
    AppCompatButton btnDownload;
    Spinner spinner;
    AppCompatCheckBox btnSelectAll;
    /**
     * Static, so the last download selection outlives this dialog instance. It is also copied into
     * the settings fragment's own field just before this dialog is dismissed.
     */
    public static ArrayList<PatientProfile> selectedPatientsForDownload;
    RelativeLayout container;

    private InitialSettingDialog initialSettingDialog;
    LoadResidentDetailFor loadResidentDetailForObj;
    PatientsAdapter adapterPatients;
    ArrayList<PatientProfile> listPatients;
    SimpleDateFormat df = new SimpleDateFormat("dd MMM yyyy");
    String action_menu;
    /**
     * Read by GetPatientStatusString each time the list is requested or cached. "ACT" and "PEN"
     * are the recognised values; anything else, including the default empty string, asks for
     * admitted residents.
     */
    public String ResidentListType = "";
    private AndroidTreeView tView;
    TreeNode leftMenu = null;
    TreeNode rightMenu = null;
    boolean isInCriticalStatus = false;

    /**
     * Static flag set to the fragment's resumed state each time the grid adapter is rebuilt in
     * loadPatientsInGrid.
     */
    public static boolean isRunnable;
    enum LoadResidentDetailFor {LoadResidentDetailForTask, LoadResidentDetailForDashboard}

    /**
     * Puts the initial list in the arguments Bundle as a Serializable so it is restored with the
     * fragment. Its elements must be serializable for the Bundle to be saved. The grid is not
     * built from this list; it is replaced once the web service reply is parsed.
     */
    public static OfflineOptionsFragment newInstance(ArrayList<PatientProfile> listPatients) {
        OfflineOptionsFragment fragment = new OfflineOptionsFragment();
        Bundle args = new Bundle();
        args.putSerializable("listPatients", listPatients);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The unchecked cast relies on newInstance being the only place that stores this key.
        // Without arguments the list stays null until onParse fills it.
        if (getArguments() != null) {
            listPatients   = (ArrayList<PatientProfile>) getArguments().getSerializable("listPatients");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offlineoptions_manual, container, false);

        gvPatients = (GridView) view.findViewById(R.id.gvPatients);
        txtResident = (TextView) view.findViewById(R.id.txtResident);
        txt_selectResidents = (TextView) view.findViewById(R.id.txt_selectResidents);
        patientHeader = (RelativeLayout) view.findViewById(R.id.patientHeader);
        imgPatient = (ImageView) view.findViewById(R.id.imgPatient);
        menusHeader = (RelativeLayout) view.findViewById(R.id.menusHeader);
        imgMenu = (ImageView) view.findViewById(R.id.imgMenu);
        this.container = (RelativeLayout) view.findViewById(R.id.container);

        btnDownload = (AppCompatButton) view.findViewById(R.id.btnDownload);
        this.spinner = (Spinner) view.findViewById(R.id.spinner);
        btnSelectAll = (AppCompatCheckBox) view.findViewById(R.id.btnSelectAll);

        // Both panes start hidden. The delayed header click below opens the grid, so the view
        // appears empty for about half a second.
        gvPatients.setVisibility(View.GONE);
        this.container.setVisibility(View.GONE);

        setLabels();

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter exists only after a successful fetch and parse, so this guard covers
                // two cases. The list has not loaded yet, or nothing is ticked. In both cases the
                // user gets a toast and nothing is saved.
                if (adapterPatients == null || adapterPatients.getSelectedPatientRefNos().size() <= 0) {
                    Toast.makeText(getContext(), "Please select resident", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (adapterPatients != null) {
                    // Spinner positions are zero-based and the stored duration starts at one. For
                    // example, position 2 is saved as 3.
                    SharedPreferenceUtils.setOfflineModeDownloadableDurationInMonth(spinner.getSelectedItemPosition() + 1);
                    // The saved values are the reference numbers the adapter reports for ticked
                    // residents, stored under the key "OfflineResidentRefNos".
                    SharedPreferenceUtils.addToPreferenceStringSet("OfflineResidentRefNos", adapterPatients.getSelectedPatientRefNos());
                    // Menu selections are stored as display labels, so renaming a tree label
                    // changes what is written here.
                    SharedPreferenceUtils.setSelectedLeftMenus("DownloadableLeftMenus", getSelectedLeftMenus());
                    SharedPreferenceUtils.setSelectedRightMenus("DownloadableRightMenus", getSelectedRightMenus());

                }
                // The static field is set even if no settings fragment is found below. In that
                // case the preferences are already saved but the dialog stays open.
                selectedPatientsForDownload = adapterPatients.getSelectedPatients();

                // Only the first SettingsDialogFragment in this fragment manager is used; the
                // break stops the loop after it.
                if (getFragmentManager().getFragments() != null) {
                    for (Fragment fragment : getFragmentManager().getFragments())
                        if (fragment instanceof SettingsDialogFragment) {
                            final SettingsDialogFragment sf = (SettingsDialogFragment) fragment;
                            sf.selectedPatientsForDownload = OfflineOptionsFragment.selectedPatientsForDownload;
                            sf.showDownloadProgress();

                            // The dialog is dismissed before the sync starts. The runnable
                            // captures sf rather than this fragment, so the sync still runs after
                            // this view is gone.
                            dismiss();

                            // The no-argument Handler binds to the looper of the thread running
                            // the click, the main thread. bulkSyncNow therefore runs on the UI
                            // thread 2000 ms after the progress display is shown.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    sf.bulkSyncNow();
                                }
                            }, 2000);

                            break;
                        }
                }
            }
        });

        // This header and the menus header toggle the same pair of views in opposite directions.
        // After any click the grid and the menu container always have opposite visibility.
        patientHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (gvPatients.getVisibility() == View.VISIBLE) {
                    gvPatients.setVisibility(View.GONE);
                    OfflineOptionsFragment.this.container.setVisibility(View.VISIBLE);
                } else {
                    gvPatients.setVisibility(View.VISIBLE);
                    OfflineOptionsFragment.this.container.setVisibility(View.GONE);
                }
            }
        });

        // Mirrors the patient header: if the menu tree is showing it switches to the grid,
        // otherwise to the tree.
        menusHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (OfflineOptionsFragment.this.container.getVisibility() == View.VISIBLE) {
                    gvPatients.setVisibility(View.VISIBLE);
                    OfflineOptionsFragment.this.container.setVisibility(View.GONE);
                } else {
                    gvPatients.setVisibility(View.GONE);
                    OfflineOptionsFragment.this.container.setVisibility(View.VISIBLE);
                }
            }
        });

        // One checkbox drives both the resident grid and the whole menu tree, so ticking it
        // selects every resident and every menu node at once.
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectAll(btnSelectAll.isChecked());
            }
        });

        // The listener toggles a resident's selection flag in place. The adapter reads that flag
        // when it reports selected reference numbers for download.
        gvPatients.setOnItemClickListener(listenerPatients);
        // Both panes are GONE at this point, so the simulated click takes the else branch. That
        // shows the grid and keeps the menu tree hidden.
        patientHeader.postDelayed(new Runnable() {
            @Override
            public void run() {
                patientHeader.callOnClick();
            }
        }, 500);

        // Must run after container is found, because the tree's view is added to it.
        initTreeView(savedInstanceState);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs each time the view is created, so the notice appears every time this dialog opens.
        KtCommonUtils.showMedicationNotAllowForOfflineSaving(requireContext());
    }

    /**
     * Walks two levels under the resident-menu branch. For each folder it collects the labels of
     * its ticked leaves and, if the folder itself is ticked, the folder's own text. For example,
     * ticking "Care Plan" and its "General Care Plans" leaf yields {"General Care Plans", "Care
     * Plan"}. The branch's root node is never added. The HashSet collapses repeated labels.
     */
    public Set<String> getSelectedLeftMenus() {
        Set<String> selectedLeftMenus = new HashSet<>();

        if (this.leftMenu != null) {
            for (TreeNode editObjValues : this.leftMenu.getChildren()) {
                if (editObjValues.getChildren() != null && editObjValues.getChildren().size() > 0) {
                    for (TreeNode editObjValues1 : editObjValues.getChildren()) {
                        if (editObjValues1.isSelected()) {
                            selectedLeftMenus.add(editObjValues1.getValue().toString());
                        }
                    }
                }
                // Leaves hold plain strings, while folders hold IconTreeItem values, so folder
                // text is read from the item rather than via toString.
                if (editObjValues.isSelected() && editObjValues.getValue() instanceof IconTreeItemHolder.IconTreeItem)
                    selectedLeftMenus.add(((IconTreeItemHolder.IconTreeItem) editObjValues.getValue()).text);
            }
        }

        return selectedLeftMenus;
    }

    /**
     * Same two-level walk as getSelectedLeftMenus, applied to the general-menu branch. The two
     * result sets are stored under separate preference keys, so a label found in both trees, such
     * as "Extras", is recorded once in each.
     */
    public Set<String> getSelectedRightMenus() {
        Set<String> selectedRightMenus = new HashSet<>();
        if (this.rightMenu != null) {
            for (TreeNode editObjValues : this.rightMenu.getChildren()) {
                if (editObjValues.getChildren() != null && editObjValues.getChildren().size() > 0) {
                    for (TreeNode editObjValues1 : editObjValues.getChildren()) {
                        if (editObjValues1.isSelected()) {
                            selectedRightMenus.add(editObjValues1.getValue().toString());
                        }
                    }
                }
                if (editObjValues.isSelected() && editObjValues.getValue() instanceof IconTreeItemHolder.IconTreeItem)
                    selectedRightMenus.add(((IconTreeItemHolder.IconTreeItem) editObjValues.getValue()).text);
            }
        }
        return selectedRightMenus;
    }

    /**
     * The two labels are routed through ResourceStringHelper so the resident wording follows
     * whatever the helper substitutes into these string resources.
     */
    public void setLabels() {
        txt_selectResidents.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.selectResidents));
        txtResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.residents));
        String strLeftMenus = ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.leftMenus);
    }

    /**
     * Both branches hang under an invisible root. Their node references are kept in fields because
     * the selection readers walk them later.
     */
    void initTreeView(Bundle savedInstanceState) {
        TreeNode root = TreeNode.root();
        leftMenu = generateLeftMenu();
        rightMenu = generateRightMenu();
        root.addChildren(leftMenu, rightMenu);

        tView = new AndroidTreeView(getActivity(), root);
        tView.setDefaultAnimation(true);
        // Selection mode is what makes isSelected meaningful on each node. The readers and
        // selectAll depend on it.
        tView.setSelectionModeEnabled(true);
        this.container.addView(tView.getView());

        // Restores expand and selection state from the string onSaveInstanceState stores under
        // "tState". A missing or empty value leaves the freshly built tree untouched.
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                tView.restoreState(state);
            }
        }
    }
    /**
     * Builds the resident-menu branch. The root uses a ProfileHolder, each folder uses a
     * SelectableHeaderHolder with an IconTreeItem value, and each leaf uses a SelectableItemHolder
     * with its label as the value. Those labels and folder texts are exactly what
     * getSelectedLeftMenus later saves.
     */
    public TreeNode generateLeftMenu() {
        TreeNode root = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_account_circle, "Left Menus (Resident's Menus)",false)).setViewHolder(new ProfileHolder(getActivity()));
        root.setSelectable(true);

        TreeNode carePlanFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_care_plan, "Care Plan",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        carePlanFolder.addChildren(
                new TreeNode("General Care Plans").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Night Care Plans").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode(MenuResidentActivity.DYNAMIC_CARE_PLAN).setViewHolder(new SelectableItemHolder(getActivity()))
        );

        TreeNode commentAndFeedbackFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_complaints, "Comment & Feedback",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode consumableIssuedFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_consumable_issued, "Consumables Issued",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode dashboardFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_dashboard, "Dashboard",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode dailyProgressFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_daily_report, MenuResidentActivity.FORMS_DAILY_PROGRESS_REPORT, true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode discussionFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_discussion, "Discussion",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode extrasFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_tab_extras, "Extras",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        extrasFolder.addChildren(
                new TreeNode("Laundry").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Personal Care Service").setViewHolder(new SelectableItemHolder(getActivity()))
        );

        TreeNode finalWishesFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_final_wishes, "Final Wishes",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        finalWishesFolder.addChildren(
                new TreeNode("Body Donation").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Funeral").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("After Funeral").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Will").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Special Request").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("DNACPR").setViewHolder(new SelectableItemHolder(getActivity()))
        );

        TreeNode formsFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_assessment, "Forms",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        formsFolder.addChildren(
                new TreeNode("Admission Assessment").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Detailed Assessment").setViewHolder(new SelectableItemHolder(getActivity()))
        );

        TreeNode healthAndSafetyFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_h_and_s, "Health & Safety",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        healthAndSafetyFolder.addChildren(
                new TreeNode("REGULATIONS & STANDARDS").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("SAFETY CHECK LIST").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("LOCATION").setViewHolder(new SelectableItemHolder(getActivity()))
        );

        TreeNode incidentReportFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_incidentreport, "Incident Report",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode medicationFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_medication, "Medication",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        medicationFolder.addChildren(
                new TreeNode("Administer").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Medication Summary").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Medication History").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Doctors Notes").setViewHolder(new SelectableItemHolder(getActivity()))
        );

        TreeNode eventFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_events, "Events",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode calenderFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_meal, "Calendar",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        calenderFolder.addChildren(
                new TreeNode("Meals").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Food Chart").setViewHolder(new SelectableItemHolder(getActivity()))

        );

        TreeNode showerFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_shower, "Shower",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode newsFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_vital_signs, "NEWS",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode progressFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_chart, "Progress Record",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode residentContactFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_resident_detail, "Client's Contact",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        residentContactFolder.addChildren(
                new TreeNode("Family").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Emergency").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Medical").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Others").setViewHolder(new SelectableItemHolder(getActivity()))

        );

        TreeNode residentFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.icon_resident_detail, "Client's Details",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        residentFolder.addChildren(
                new TreeNode("Biodata").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Preferences").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Lifestyle/History").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Photos").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Photo/Video Gallery").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Medical History").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Life Story").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode(MenuResidentActivity.RESIDENTDETAIL_DOCUMENTS).setViewHolder(new SelectableItemHolder(getActivity()))

        );

        TreeNode todoFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_to_do_list, "To Do List",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode vitalSignFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_vital_signs, "Vital Signs+",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode woundFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_body_map, "Wound / Pain",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        // Children are shown in the order they are added, so these calls set the on-screen order
        // of the folders.
        root.addChildren(carePlanFolder, commentAndFeedbackFolder, consumableIssuedFolder, dashboardFolder, dailyProgressFolder);
        root.addChildren(discussionFolder, extrasFolder, finalWishesFolder, formsFolder, healthAndSafetyFolder);
        root.addChildren(incidentReportFolder, medicationFolder, eventFolder, calenderFolder, showerFolder, newsFolder);
        root.addChildren(progressFolder, residentContactFolder, residentFolder, todoFolder, vitalSignFolder);
        root.addChildren(woundFolder);

        return root;

    }

    /**
     * Builds the general-menu branch with the same node layout as generateLeftMenu. Most folders
     * here have no leaves, so they contribute only their own text when ticked.
     */
    public TreeNode generateRightMenu() {
        TreeNode root = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.string.ic_apps, "Right Menus (General Menus)",false)).setViewHolder(new ProfileHolder(getActivity()));
        root.setSelectable(true);

        TreeNode birthdayFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_birthday, "Birthdays",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode commentAndFeedbackFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_complaints, "Comment & Feedback",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode consumableIssuedFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_consumable_issued, "Consumables Issued",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode dayCareFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_day_care, "Day Care / Rehab",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode doctorAppointmentFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_doctorappointment, "Doctor Appointment",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        doctorAppointmentFolder.addChildren(
                new TreeNode("Appointments").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Availability").setViewHolder(new SelectableItemHolder(getActivity()))
        );

        TreeNode discussionFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_discussion, "Discussion",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode eventFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_events, "Events",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode staffHandbook = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_employee_handbook, "Staff Handbook",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        staffHandbook.addChildren(
                new TreeNode("Staff Handbook Reader").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Staff Handbook Manager").setViewHolder(new SelectableItemHolder(getActivity()))
        );

        TreeNode extrasFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_tab_extras, "Extras",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));
        extrasFolder.addChildren(
                new TreeNode("My Dashboard").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Personal Care Service").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("Repair & Maintenance").setViewHolder(new SelectableItemHolder(getActivity())),
                //transport
                new TreeNode("Transport / Ambulance").setViewHolder(new SelectableItemHolder(getActivity())

        ));

        TreeNode handoverNoteFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_hand_over_notes, "Handover Note",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode healthAndSafetyFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_standard, "Health & Safety",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode howDoIFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_how_do_i, "How Do I",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode locationDieteryFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_location_dietary, "Location Dietary",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode incidentReportFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_incidentreport, "Incident Report",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode mealsFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_meal, "Meals",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode medicationRound = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_medication, "Medication Rounds",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode mytodoFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_to_do_list, "My To Do List",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode myRecidentFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_my_resident, MenuCommonActionsListFragment.RESIDENT_LIST,true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode myPendingRecidentFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.icon_mypendingresident, MenuCommonActionsListFragment.RESIDENT_LIST_PENDING,true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode showerFolder = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_shower, "Shower",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        TreeNode staffTraining = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_stafftraining, "Staff Training",true)).setViewHolder(new SelectableHeaderHolder(getActivity()));

        // As in the resident branch, the order of these calls is the display order.
        root.addChildren(birthdayFolder, commentAndFeedbackFolder, consumableIssuedFolder, dayCareFolder, doctorAppointmentFolder);
        root.addChildren(discussionFolder, eventFolder, staffHandbook, extrasFolder, handoverNoteFolder);
        root.addChildren(healthAndSafetyFolder, howDoIFolder, locationDieteryFolder, incidentReportFolder, mealsFolder, medicationRound);
        root.addChildren(mytodoFolder, myRecidentFolder, myPendingRecidentFolder, showerFolder, staffTraining);

        return root;

    }

    /**
     * Applies the checkbox state to both selection models; either may be null if the list has not
     * loaded or the tree was not built. Unchecking clears every resident and every menu node, not
     * just those selected through the checkbox.
     */
    void selectAll(boolean isAllSelected) {
        if (isAllSelected) {
            if (adapterPatients != null)
                adapterPatients.selectAll();
            if (tView != null)
                tView.selectAll(false);
        } else {
            if (adapterPatients != null)
                adapterPatients.unSelectAll();
            if (tView != null)
                tView.deselectAll();
        }

    }

    AdapterView.OnItemClickListener listenerPatients = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Guards against clicks arriving before the parsed list is in place or for a position
            // beyond it.
            if (listPatients == null || position >= listPatients.size())
                return;

            loadResidentDetailForObj = LoadResidentDetailFor.LoadResidentDetailForDashboard;
            PatientProfile patient = (PatientProfile) adapterPatients.getItem(position);
            if (patient == null)
                return;

            // Flips the flag on the shared PatientProfile object itself. notifyDataSetChanged then
            // redraws the grid so the tick state matches.
            patient.isSelected = !patient.isSelected;
            adapterPatients.notifyDataSetChanged();
        }
    };

    /**
     * Appends three fixed leaves named File1 to File3 to the given folder, each with a
     * SelectableItemHolder.
     */
    private void fillFolder(TreeNode folder) {
        folder.addChildren(
                new TreeNode("File1").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("File2").setViewHolder(new SelectableItemHolder(getActivity())),
                new TreeNode("File3").setViewHolder(new SelectableItemHolder(getActivity())));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the tree state under the key that initTreeView reads back when the view is
        // recreated.
        outState.putString("tState", tView.getSaveState());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Fetches the list each time the dialog starts, without the refresh flag that
        // refreshMenuClicked passes.
        callWebServices(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the initial settings dialog, if one is set, whenever this fragment stops.
        if (initialSettingDialog != null)
            initialSettingDialog.dismiss();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (initialSettingDialog != null)
            initialSettingDialog.dismiss();

        // Animations are paused here and restarted in onResume, so the grid does no animation work
        // while the dialog is not in the foreground.
        if (this.adapterPatients != null)
            this.adapterPatients.stopAnimations();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog window is stretched to full width and height and pinned to the top, centred
        // horizontally. This runs on every resume.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        if (this.adapterPatients != null)
            this.adapterPatients.resumeAnimations();
    }

    /**
     * Returns silently when the device is not activated; no progress is shown and the grid is
     * never filled. Otherwise it shows progress and sends the request under id 9, which onResponse
     * and onParse check to recognise the reply.
     */
    private void callWebServices(boolean isRefresh) {
        if (!DataHelperDeviceRegistration.isDeviceActivated()) {
            return;
        }

        String strPatientStatus = GetPatientStatusString();

        showProgress();

        RequestGetMyPatientRecord getMyPatientRecord = new RequestGetMyPatientRecord(getActivity());
        getMyPatientRecord.patientStatus = strPatientStatus;
        WebService.doGetMyPatientRecord(9, this, getMyPatientRecord, isRefresh);
    }

    /**
     * Maps ResidentListType to the status sent with the request and also passed to the cache save.
     * For example, "PEN" gives "PENDING", while "ACT", "" or any other value gives "ADMITTED". An
     * exception from the comparison gives an empty string.
     */
    private String GetPatientStatusString() {
        try {
            if (CommonFunctions.ifStringsSame(ResidentListType, "ACT")) {
                return "ADMITTED";
            } else if (CommonFunctions.ifStringsSame(ResidentListType, "PEN"))  {
                return "PENDING";
            } else {
                return "ADMITTED";
            }
        } catch (Exception ex) {
            return "";
        }
    }


    /**
     * The field is replaced even with null, which the item-click guard relies on. A null list
     * stops here; an empty list shows a "No records found." dialog and leaves the grid as it was.
     */
    void displayResidentRecord(ArrayList<PatientProfile> listPatients) {
        this.listPatients = listPatients;
        if (listPatients == null)
            return;

        if (listPatients.size() <= 0) {
            AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", "No records found.", "", "OK");
        } else {
            loadPatientsInGrid(listPatients);
        }
    }

    /**
     * Clears the image loader's memory and disk caches so resident photos are fetched again. Any
     * failure there is swallowed so the list still reloads, with the refresh flag set.
     */
    public void refreshMenuClicked() {
        try {
            ImageLoader imageLoader = ImageLoader.getInstance();
            imageLoader.clearMemoryCache();
            imageLoader.clearDiscCache();
        } catch (Exception e) {
        }
        callWebServices(true);
    }

    /**
     * Sorts the list in place, so the grid order and listPatients share one order. Item-click
     * positions index both consistently.
     */
    private void loadPatientsInGrid(ArrayList<PatientProfile> listPatients) {

        showProgress();

        if (listPatients != null)
            Collections.sort(listPatients, new SortHelper.ResidentListCompare_HA());

        // The adapter is built from the app's current activity when that is a
        // MobiFragmentActivity, and from the hosting activity otherwise. If neither qualifies, the
        // previous adapter is kept.
        if (MobiApplication.currentActivity != null && MobiApplication.currentActivity instanceof MobiFragmentActivity) {
            MobiFragmentActivity m = (MobiFragmentActivity) MobiApplication.currentActivity;
            adapterPatients = new PatientsAdapter(m, listPatients, true);
        } else if (getActivity() instanceof MobiFragmentActivity) {
            adapterPatients = new PatientsAdapter((MobiFragmentActivity) getActivity(), listPatients, true);
        }
        isRunnable = isResumed();
        // The progress shown at the start of this method is hidden once the adapter is attached
        // and notified.
        gvPatients.setAdapter(adapterPatients);
        adapterPatients.notifyDataSetChanged();

        hideProgress();
    }

    @Override
    public void onOKAction(String tag) {
    }


    @Override
    public void onResponse(ResponseStatus status, SoapObject result, SoapPrimitive root, String resultString, int apiResponseId) {
        // Callbacks can arrive after the dialog has been dismissed. Returning when not added
        // avoids touching a missing activity or views.
        if (!isAdded()) return;

        // Only replies to the id-9 request are handled; any other id is ignored.
        if (9 == apiResponseId) {
            if (status != null && result != null) {
                // Progress stays on while ParserGetPatientRecord runs; onParse or onError hides
                // it.
                showProgress();
                ParserGetPatientRecord parser = new ParserGetPatientRecord(result, apiResponseId, this, getActivity());
                parser.execute();
                // The raw reply string is cached along with the current status string, so a later
                // cached read can be matched to admitted or pending lists.
                WebServiceCacheSaveHelper.save_SOAP(apiResponseId, status, resultString, GetPatientStatusString(), true);
            }
            return;
        }
    }

    @Override
    public void onParse(int apiResponseId, Response response) {
        if (!isAdded()) return;

        // Progress is hidden for every parse result, including ids not handled below.
        hideProgress();
        // Both ids are treated as a patient-record reply, and the response is cast to
        // ResponseGetPatientRecord. A null response leaves the grid unchanged.
        if (9 == apiResponseId
                || 10 == apiResponseId) {
            if (response != null) {
                ArrayList<PatientProfile> listPatients = ((ResponseGetPatientRecord)response).getListPatients();
                displayResidentRecord(listPatients);
            }
        }
    }

    @Override
    public void onError(int apiResponseId, MobiException ex) {
        if (!isAdded()) return;

        // Errors only end the progress display; the grid keeps whatever it showed before and no
        // message is shown.
        hideProgress();
    }

    @Override
    public void onJSONResponse(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, String jsonString, int apiResponseId) {
        // JSON replies are not used by this dialog; the callbacks only return.
        if (!isAdded()) return;

    }

    @Override
    public void onJSONParse(int apiResponseId, Response response) {

    }

    @Override
    public void onJSONError(com.garvotia.hopes.cura.model.json.response.ResponseStatus status, int apiResponseId, MobiException ex) {
        if (!isAdded()) return;
    }

    @Override
    public void onResidentLinkClicked(PatientProfile profile, String formName, String menuName) {
        // A null profile is ignored. Otherwise the menu choice is forwarded to the hosting
        // activity, which must be a MobiFragmentActivity for the cast to succeed.
        if (profile == null) {
            return;
        }
        ((MobiFragmentActivity) getActivity()).onMenuSelected(menuName, profile);
    }

    @Override
    public void onShowDNARScreen(PatientProfile profile) {

    }

    @Override
    public void onResidentTaskClicked(PatientProfile profile, String title, boolean showTopNoticeText, boolean showButtonsBottom, String menuName) {
    }

    /**
     * A single download callback; this class declares it but does not implement it.
     */
    public interface IOfflineOptionsHandler {
        void onClickDownload();
    }
}
