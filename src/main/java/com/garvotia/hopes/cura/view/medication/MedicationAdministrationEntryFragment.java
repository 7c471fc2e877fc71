/*
 * Runs one drug round from load to save. onCreateView starts three independent loads: medicines,
 * branch staff and witness rights. The medicines reply, in onJSONResponse, computes each dose's
 * due state, builds the round spinner and binds the expandable list. Ticked medicines pass the
 * consent and blister pack gates in offerSelectedMedications, and addToOfferedList turns them into
 * action rows held in offeredList. Save runs validateData and then either the witness step or
 * saveData. A successful reply sends the queued body maps, empties offeredList and reloads the
 * list. offeredList, mConsentData and the two static fields are the state shared across these
 * steps.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.HelperClassConvert;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextImageAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.SpinnerTextValueImageData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.hopes.db.MasterLookupSQLiteHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.common.User;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsByDayForTab;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineListResponseItem;
import com.garvotia.hopes.cura.model.request.SDMBodyMap;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetUserListRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHLoadBranchUsers;
import com.garvotia.hopes.cura.parser.ParserGetUserListRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.bodymap.WoundManagementBodyMapDialog;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

/**
 * The Administer tab of the resident medication screen. Staff confirm the resident's identity and
 * consent, pick the medicines offered in one drug round, record an action per medicine (taken,
 * partial, deferred, skipped, ...) and save them with SavePatientMedicationStatus. A refusal for the
 * whole round goes through Dialog_MedicationAdministration_ResidentNoWish instead. Medicines that
 * need a witness are saved only after MedicationAdministrationEntryHelper has checked the witness
 * login against PRNMedicineChangeRights.
 */
public class MedicationAdministrationEntryFragment extends MobiFragment implements JSONWebServiceInterface,
        IMedicationAdministrationListAdapter, iMedicationAdministrationEntryActionAdapter,
        IDialog_MedicationAdministrationConsent, IDialog_MedicationAdministration_SelectAllOption,
        Dialog_MedicationAdministration_ResidentNoWish.IDialog_MedicationAdministration_ResidentNoWish,
        Dialog_BlisterPackIdentification.Dialog_BlisterPackIdentificationListener {

    /**
     * Besides naming the fragment, this tag is passed to
     * Dialog_BlisterPackIdentification.newInstance when a blister pack has to be identified.
     */
    public static final String TAG = "MedicationAdministrationEntryFragment";

    /**
     * Body map saves queued by the wound dialogs opened from a medicine row (patches, creams,
     * injections). They are sent after the administration itself has been saved, then cleared.
     */
    public static ArrayList<SDMBodyMap.SDMBodyMapSave> bodyMapImagesRequestList = new ArrayList<>();

    /**
     * True while no medicine has been moved into the administration panel, so leaving the screen
     * loses no entry. Static because the host activity asks without holding the fragment.
     */
    private static boolean sMedicationsNeedToOffer = true;

    /**
     * Read without an instance. The value is whatever the last toggleAdministrationPanel call
     * left. onCreate resets it to true for each new fragment, but being static it outlives the
     * fragment that set it.
     */
    public static boolean isMedicationsNeedToOffer() {
        return sMedicationsNeedToOffer;
    }

    /**
     * These are the task codes handed to JSONWebService and matched again in onJSONResponse and
     * onJSONError, so they must stay distinct. REQUEST_SCAN_BATCHNO is instead an activity request
     * code, checked in onActivityResult.
     */
    private static final int REQUEST_GET_MEDICATIONS = 6;
    private static final int REQUEST_SAVE_MEDICATION_STATUS = 11;
    private static final int REQUEST_SAVE_BODYMAP = 313;
    private static final int REQUEST_ACCESS_RIGHTS = 344;
    private static final int REQUEST_SCAN_BATCHNO = 1401;

    /**
     * These are short aliases for the status codes stored in selectedActionCode. Every action
     * branch in toggleRowInputs, validateData, submitMedication and saveData compares against them
     * with ifStringsSame.
     */
    private static final String ACTION_TAKEN = DataHolderMedication.ADMINISTRATIONSTATUSCODE_TAKEN;
    private static final String ACTION_PARTIAL = DataHolderMedication.ADMINISTRATIONSTATUSCODE_PARTIAL;
    private static final String ACTION_DEFER = DataHolderMedication.ADMINISTRATIONSTATUSCODE_DEFER;
    private static final String ACTION_SKIP = DataHolderMedication.ADMINISTRATIONSTATUSCODE_SKIP;

    /**
     * The resident's reference number goes into every request this page sends, so onCreate must
     * read it from the arguments before onCreateView starts loading.
     */
    PatientProfile theResident;
    /**
     * This is a millisecond timestamp of the round chosen by the caller, compared as a string with
     * the spinner values. 0 means none was passed, and selectDefaultDrugRoundTime then picks a
     * round by tolerance.
     */
    long selectedDrugRoundTime;

    /**
     * Staff allowed to witness. Null until loaded; MedicationAdministrationEntryHelper asks for a
     * load while it is null.
     */
    public ArrayList<SDMMedicationContainer.DataContractAccessRightUser> PRNMedicineChangeRights;

    // Views
    CSpinner spinDrugRoundTime;
    ExpandableListView medication_expand_listview;
    CheckBox chkSelectAll;
    Button btnOffered, btnResidentNoWish, btnSelectAll, btnSave, btnCancel;
    TextView drugroundtimehint_label;
    /**
     * Holds one inflated row per offeredList entry, in the same order, so a child's index equals
     * its list position. MedicationActionChanged finds a row by that index.
     */
    ViewGroup container_medicationadminister;

    // Data
    ArrayList<ConsumptionMedicineItem> medicationList;
    /**
     * This adapter is rebuilt from scratch by every bindMedications call. It stays null until the
     * first medicines reply, which is why offerSelectedMedications returns early while it is null.
     */
    MedicationAdministrationListAdapter administrationListAdapter;
    /**
     * Holds the doses moved into the administration panel. An entry is identified by
     * PatientMedicationID plus PlannedDateTime, so the same dose is never added twice. Rows,
     * validation and saving all read this list, and a successful save empties it.
     */
    ArrayList<DataHolderMedication.MedicationAdministrationActionData> offeredList = new ArrayList<>();
    /**
     * Null until loadCaregivers has parsed the branch staff. Until then, rows are bound without a
     * return-to-whom adapter.
     */
    ArrayList<SpinnerTextValueImageData> mCaregiverTextValueList;
    /**
     * Entry 0 is the blank action added by initMasterData. An untouched action spinner therefore
     * maps to an empty code, which validateData rejects.
     */
    ArrayList<SpinnerTextValueData> mActionList;
    ArrayList<SpinnerTextValueData> mDeferBySpinnerTextValueList;
    ArrayList<SpinnerTextValueData> mReasonSpinnerTextValueList;
    /**
     * Null until the consent dialog reports. Once it is set, checkAndDisplayConsent does nothing,
     * so consent is asked once per fragment instance. A declined consent sends later offers to the
     * no-wish dialog.
     */
    Dialog_MedicationAdministrationConsent.MedicationConsentData mConsentData;
    /**
     * Selected medicines waiting for the blister pack identification before they are offered.
     */
    ArrayList<ConsumptionMedicineItem> pendingOfferList;
    /**
     * Index of the row waiting for a barcode result, or -1 when none is waiting. onActivityResult
     * takes it once, resets it and ignores positions outside offeredList.
     */
    int mScanBatchNoPosition = -1;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Built once per fragment with ic_medication as its drawable. bindOfferedRow uses it for every
     * row image it loads from a URL.
     */
    DisplayImageOptions options = AppUtils.getDisplayImageLoaderOptions(R.drawable.ic_medication);

    /**
     * drugRoundTime is a round's millisecond time, or 0 to let the page choose. It travels under
     * GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, the same key onCreate reads back.
     */
    public static MedicationAdministrationEntryFragment newInstance(PatientProfile theResident, long drugRoundTime) {
        MedicationAdministrationEntryFragment fragment = new MedicationAdministrationEntryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);
        bundle.putLong(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME, drugRoundTime);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Kept public and empty because the framework recreates fragments through this constructor.
     * All inputs come through the arguments set in newInstance.
     */
    public MedicationAdministrationEntryFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance. With a bare
        // constructor call, getArguments() returns null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        selectedDrugRoundTime = getArguments().getLong(GeneralMedicationActivity.KEY_SELECTEDDRUGTIME);
        // The static state is reset for each new fragment, so an offered flag or queued body maps
        // left by an earlier page do not carry over to this one.
        sMedicationsNeedToOffer = true;
        bodyMapImagesRequestList.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medication_administration_entry, container, false);

        spinDrugRoundTime = (CSpinner) view.findViewById(R.id.spinDrugRoundTime);
        medication_expand_listview = (ExpandableListView) view.findViewById(R.id.medication_expand_listview);
        chkSelectAll = (CheckBox) view.findViewById(R.id.chkSelectAll);
        btnOffered = (Button) view.findViewById(R.id.btnOffered);
        btnResidentNoWish = (Button) view.findViewById(R.id.btnResidentNoWish);
        btnSelectAll = (Button) view.findViewById(R.id.btnSelectAll);
        btnSave = (Button) view.findViewById(R.id.btnSave);
        btnCancel = (Button) view.findViewById(R.id.btnCancel);
        drugroundtimehint_label = (TextView) view.findViewById(R.id.drugroundtimehint_label);
        container_medicationadminister = (ViewGroup) view.findViewById(R.id.container_medicationadminister);

        // initMasterData must run before any row is bound, because bindOfferedRow reads
        // mActionList and the reason and defer lists. toggleAdministrationPanel then hides the
        // empty panel until something is offered.
        initMasterData();
        attachListener();
        setDrugRoundHint();
        toggleAdministrationPanel();

        // The three loads are independent, and each reply updates only its own state. If
        // caregivers arrive after rows exist, the rows are rebuilt, so the order of the replies
        // does not matter.
        loadMedications();
        loadCaregivers();
        loadAccessedUsers(true);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialogs report to static listeners, so they are pointed at this page again.
        Dialog_MedicationAdministrationConsent.listener = this;
        Dialog_MedicationAdministration_SelectAllOption.listener = this;
        Dialog_MedicationAdministration_ResidentNoWish.listener = this;
    }

    @Override
    public void onDestroy() {
        // Each static listener is cleared only if it still points here. A newer instance of this
        // page that already took a listener over in onResume keeps it.
        if (Dialog_MedicationAdministrationConsent.listener == this)
            Dialog_MedicationAdministrationConsent.listener = null;
        if (Dialog_MedicationAdministration_SelectAllOption.listener == this)
            Dialog_MedicationAdministration_SelectAllOption.listener = null;
        if (Dialog_MedicationAdministration_ResidentNoWish.listener == this)
            Dialog_MedicationAdministration_ResidentNoWish.listener = null;
        super.onDestroy();
    }

    /**
     * Builds the spinner sources from the local master lookup table. Actions come from
     * MedicineStatus behind a blank first entry, defer-by times from MD_DEFERBY_TIME and reasons
     * from MD_STATUS_REASON. The last two get their blank entry later, in withEmptyEntry.
     */
    private void initMasterData() {
        HelperClassConvert converter = new HelperClassConvert();
        MasterLookupSQLiteHelper lookUpHelper = new MasterLookupSQLiteHelper(getActivity());
        mActionList = new ArrayList<>();
        SpinnerTextValueData noAction = new SpinnerTextValueData();
        noAction.text = "";
        noAction.value = "";
        noAction.code = "";
        mActionList.add(noAction);
        mActionList.addAll(converter.getSpinnerTextValue(lookUpHelper.getMedicineMasterLookUp("MedicineStatus")));
        mDeferBySpinnerTextValueList = converter.getSpinnerTextValue(lookUpHelper.getMedicineMasterLookUp("MD_DEFERBY_TIME"));
        mReasonSpinnerTextValueList = converter.getSpinnerTextValue(lookUpHelper.getMedicineMasterLookUp("MD_STATUS_REASON"));
    }

    /**
     * Shows the tolerance, in minutes, that processMedicationListData and the round default rely
     * on. If formatting it fails, the label keeps its inflated text.
     */
    private void setDrugRoundHint() {
        try {
            drugroundtimehint_label.setText(getString(R.string.label_hintdrugroundtolerance, CommonFunctions.convertToString(Integer.valueOf(DataHolderMedication.getMedicationDrugRoundTolerance()))));
        } catch (Exception ignored) {
        }
    }

    private void attachListener() {
        chkSelectAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The list arrives asynchronously, so ticking the box before the first medicines
                // reply does nothing.
                if (medicationList == null)
                    return;
                // Checking selects the scheduled medicines now offered; unchecking clears all.
                for (ConsumptionMedicineItem item : medicationList) {
                    // When the box is ticked, medicines that are not due, and PRN ones, keep
                    // whatever tick they already had; only unticking touches every item.
                    if (!isChecked) {
                        item.ClientIsMedicationSelected = false;
                    } else if (item.ClientIsMedicineNowOffered && !CommonFunctions.isTrue(item.IsAsNeededMedication)) {
                        item.ClientIsMedicationSelected = true;
                    }
                }
                // The whole adapter is rebuilt so the rows show the new ticks. addToOfferedList
                // unticks this box, which also lands here and clears every tick when the box had
                // been ticked.
                bindMedications();
            }
        });
        // Offered moves ticked medicines into the panel. Save sends offeredList through
        // submitMedication, which validates and applies the witness rule. Cancel drops every
        // offered row without saving anything.
        btnOffered.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                offerSelectedMedications();
            }
        });
        btnResidentNoWish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResidentNoWishDialog();
            }
        });
        btnSelectAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectAllActionChooser();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitMedication(offeredList);
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clearOfferedMedications();
            }
        });
    }

    //region Load
    private void loadMedications() {
        if (!isAdded()) return;
        // The old adapter is dropped first, so a stale list cannot be ticked while the new one
        // loads. The reply comes back in onJSONResponse under REQUEST_GET_MEDICATIONS.
        medication_expand_listview.setAdapter((ExpandableListAdapter) null);
        showProgressIndicator();
        JSONWebService.doGetPatientMedicationsByDayForTab(REQUEST_GET_MEDICATIONS, this,
                new RequestGetPatientMedicationsByDayForTab(getActivity(), SharedPreferenceUtils.getTokenId(getActivity()), theResident.getPatientReferenceNo(), CommonUtils.getCurrentServer()), true);
    }

    /**
     * The reply arrives in onJSONResponse under code 344. canUseCache lets a stored reply be used.
     */
    void loadAccessedUsers(boolean canUseCache) {
        if (!isAdded()) return;
        showProgressIndicator();
        SDMMedicationContainer.MedicationSaveAccessRightsUsers modal = new SDMMedicationContainer.MedicationSaveAccessRightsUsers(getActivity());
        modal.residentRefNo = theResident.getPatientReferenceNo();
        JSONWebService.doGetMedicationSaveAccessRights(REQUEST_ACCESS_RIGHTS, this, modal, canUseCache);
    }

    /**
     * Staff of the branch fill the return-to-whom choices. A failed load leaves them empty.
     */
    private void loadCaregivers() {
        // Only task codes 106 and 107 are handled. The SOAP result is handed to
        // ParserGetUserListRecord together with this same listener, and the parsed list comes back
        // through onParse.
        WSHLoadBranchUsers.getInstance().loadAllUsersAccessinBranch(getActivity(), new WebServiceInterface() {
            @Override
            public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus webServiceResponseStatus, SoapObject result, SoapPrimitive resultString, String errorMessage, int taskCode) {
                if ((taskCode == 106 || taskCode == 107) && webServiceResponseStatus != null && result != null) {
                    new ParserGetUserListRecord(result, taskCode, this).execute();
                }
            }

            @Override
            public void onParse(int taskCode, Response parserResponse) {
                if ((taskCode == 106 || taskCode == 107) && parserResponse != null) {
                    ResponseGetUserListRecord userListRecord = (ResponseGetUserListRecord) parserResponse;
                    if (userListRecord.getListUsers() != null) {
                        // The user list is cloned before conversion, so the caregiver choices do
                        // not share the response's list object.
                        ArrayList<User> listUsers = (ArrayList<User>) userListRecord.getListUsers().clone();
                        mCaregiverTextValueList = CommonFunctions.getSpinnerTextValueImageDataListForCaretaker(listUsers);
                        // Rows already on screen were bound without return-to-whom choices, so
                        // they are rebuilt once staff are known. The isAdded check skips this if
                        // the reply arrives after the page has gone.
                        if (isAdded()) bindOfferedMedications();
                    }
                }
            }

            // A failure is swallowed. mCaregiverTextValueList stays null, and the return-to-whom
            // spinners and dialogs get no staff to choose from.
            @Override
            public void onError(int taskCode, MobiException mobiException) {
            }
        }, theResident.getPatientReferenceNo(), false);
    }

    /**
     * Passing false bypasses the stored access-rights reply, so a fresh witness list is fetched.
     * The caregiver list is not reloaded here.
     */
    void refreshMenuClicked() {
        loadMedications();
        loadAccessedUsers(false);
    }

    @Override
    protected void handleNetworkModeChanged() {
        // Reloads the medicines whenever the network mode changes. Any exception is handed to
        // ExceptionHelper instead of propagating to the caller.
        try {
            super.handleNetworkModeChanged();
            loadMedications();
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
    //endregion

    //region Medication list
    /**
     * Works out each medicine's round time from PlannedDateTime and marks those due now: PRN
     * always, scheduled ones still pending inside the drug round tolerance or already overdue.
     */
    private void processMedicationListData() {
        if (medicationList == null) return;
        long currentTimeInMilli = (new Date()).getTime();
        // Worked example: with a tolerance of 30, toleranceInMilli is 30 × 60 × 1000 = 1,800,000.
        // A pending dose planned 20 minutes from now is then due, but one 40 minutes ahead is not.
        long toleranceInMilli = DataHolderMedication.getMedicationDrugRoundTolerance() * 60 * 1000L;
        for (ConsumptionMedicineItem item : medicationList) {
            // Every tick is cleared on each pass, so a tick does not survive a reload.
            item.ClientIsMedicationSelected = false;
            // Items without a planned time are skipped. They get no round time and are never
            // marked due here; bindDrugRoundTimeMaster then leaves out any item whose time is
            // still 0.
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(item.PlannedDateTime)) continue;
            // If a planned time fails to parse, the exception is swallowed and that item is simply
            // not marked due.
            try {
                long plannedTimeMilli = CommonUtils.convertServerDateTimeStringToCalendar(item.PlannedDateTime).getTimeInMillis();
                item.ClientMedicationTimeInMilliSecond = plannedTimeMilli;
                if (CommonFunctions.isTrue(item.IsAsNeededMedication)) {
                    item.ClientIsMedicineNowOffered = true;
                } else if (item.ClientHasPendingAdministration() && Math.abs(plannedTimeMilli - currentTimeInMilli) <= toleranceInMilli) {
                    item.ClientIsMedicineNowOffered = true;
                } else if (item.ClientHasPendingAdministration() && plannedTimeMilli < currentTimeInMilli) {
                    item.ClientIsMedicineNowOffered = true;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Builds the round filter. "All" comes first, then one entry per distinct planned time of
     * scheduled medicines, sorted by SortHelper.MedicationDrugRoundTimeFilter. Each label uses the
     * app's time format, and each value is the millisecond time as a string.
     */
    private void bindDrugRoundTimeMaster() {
        spinDrugRoundTime.setAdapter(null);
        // The old listener is removed before the adapter is swapped, so the rebuild cannot fire a
        // stale listener.
        spinDrugRoundTime.setOnItemSelectedListener(null);
        ArrayList<SpinnerTextValueData> data = new ArrayList<SpinnerTextValueData>();
        ArrayList<Long> listCheckDuplicate = new ArrayList<Long>();
        ArrayList<DataHolderMedication.MedicationDrugRoundTimeFilter> listTimeFilter = new ArrayList<DataHolderMedication.MedicationDrugRoundTimeFilter>();
        data.add(new SpinnerTextValueData(getString(R.string.label_dropdownmenuall), "All"));

        if (medicationList != null) {
            for (ConsumptionMedicineItem item : medicationList) {
                if (item.ClientMedicationTimeInMilliSecond == 0) continue;
                if (CommonFunctions.isTrue(item.IsAsNeededMedication)) continue;
                // Duplicates are detected on the exact millisecond value. For example, three
                // medicines planned for the same minute share one entry, which takes the colour of
                // the first of them in list order.
                if (!listCheckDuplicate.contains(item.ClientMedicationTimeInMilliSecond)) {
                    listCheckDuplicate.add(item.ClientMedicationTimeInMilliSecond);
                    DataHolderMedication.MedicationDrugRoundTimeFilter timeFilter = new DataHolderMedication.MedicationDrugRoundTimeFilter();
                    timeFilter.MedicationDrugRoundTimeInMillSecond = item.ClientMedicationTimeInMilliSecond;
                    timeFilter.DrugRoundTimeHexColor = CommonFunctions.convertToString(item.DrugTimeColorHexValue);
                    listTimeFilter.add(timeFilter);
                }
            }
        }
        Collections.sort(listTimeFilter, new SortHelper.MedicationDrugRoundTimeFilter());
        String appFormat = CommonFunctions.getApplicationTimeFormat();
        for (DataHolderMedication.MedicationDrugRoundTimeFilter timeFilter : listTimeFilter) {
            SpinnerTextValueData textValue = new SpinnerTextValueData();
            textValue.text = CommonUtils.convertMilliToUserFormat(timeFilter.MedicationDrugRoundTimeInMillSecond, appFormat);
            textValue.value = CommonFunctions.convertToString(timeFilter.MedicationDrugRoundTimeInMillSecond);
            textValue.itemBackGroundColorInHex = CommonFunctions.convertToString(timeFilter.DrugRoundTimeHexColor);
            data.add(textValue);
        }
        spinDrugRoundTime.setAdapter(new SpinnerSimpleTextAdapter(getActivity(), data, true));
        // Any change of round, including the one made by selectDefaultDrugRoundTime, rebuilds the
        // medicine list for that round.
        spinDrugRoundTime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                bindMedications();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        selectDefaultDrugRoundTime(data);
    }

    /**
     * The round passed in wins; otherwise the first round within tolerance of now is chosen.
     */
    private void selectDefaultDrugRoundTime(ArrayList<SpinnerTextValueData> dataList) {
        try {
            // A round passed in always takes priority over the tolerance search, even when it is
            // not current.
            if (selectedDrugRoundTime != 0) {
                CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDrugRoundTime, CommonFunctions.convertToString(Long.valueOf(selectedDrugRoundTime)));
                return;
            }
            // Entries are tried in spinner order, so the earliest round that isWithInDrugRoundTime
            // accepts wins. If none does, the spinner stays on its first entry, "All". Any
            // exception is swallowed, with the same result.
            for (SpinnerTextValueData data : dataList) {
                long ilValue = CommonFunctions.getLongValue(data.value);
                if (DataHelperMedication.isWithInDrugRoundTime(ilValue)) {
                    CommonFunctions.selectSpinnerSimpleTextDefaultValue(spinDrugRoundTime, CommonFunctions.convertToString(Long.valueOf(ilValue)));
                    return;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebuilds the expandable list for the selected round, using "All" when nothing is selected.
     * The sort is done in place, so medicationList itself is reordered. Every group is expanded
     * after binding.
     */
    private void bindMedications() {
        medication_expand_listview.setAdapter((ExpandableListAdapter) null);
        if (medicationList == null) return;
        String roundTime = SpinnerTextValueData.getSelectedValue(spinDrugRoundTime);
        if (CommonFunctions.isNullOrEmptyOrWhiteSpace(roundTime)) roundTime = "All";
        Collections.sort(medicationList, new SortHelper.MedicationAdmListCompare());
        administrationListAdapter = new MedicationAdministrationListAdapter(getActivity(), this, medicationList, roundTime);
        medication_expand_listview.setAdapter(administrationListAdapter);
        for (int i = 0; i < administrationListAdapter.getGroupCount(); i++) {
            medication_expand_listview.expandGroup(i);
        }
    }

    private String getSelectedDrugRoundTimeValue() {
        return SpinnerTextValueData.getSelectedValue(spinDrugRoundTime);
    }
    //endregion

    //region Consent and offering
    /**
     * Asks for the resident's identity and consent once per visit of this page, before any
     * medicine is offered.
     */
    public void checkAndDisplayConsent() {
        // Nothing happens if a dialog with the consent tag is already showing, so repeated taps on
        // Offered open only one.
        if (!isAdded() || mConsentData != null) return;
        if (getActivity().getSupportFragmentManager().findFragmentByTag(Dialog_MedicationAdministrationConsent.TAG) != null) return;
        // The static listener is set before the dialog is shown, because the dialog reports
        // through it rather than through this instance.
        Dialog_MedicationAdministrationConsent.listener = this;
        Dialog_MedicationAdministrationConsent dialog = Dialog_MedicationAdministrationConsent.newInstance(theResident);
        dialog.show(getActivity().getSupportFragmentManager(), Dialog_MedicationAdministrationConsent.TAG);
    }

    @Override
    public void MedicationAdministrationObtainedConsent(Dialog_MedicationAdministrationConsent.MedicationConsentData consentData) {
        // A null result is stored as it is, which leaves consent unrecorded; the next offer asks
        // again.
        mConsentData = consentData;
        if (consentData != null && !consentData.isConsented()) {
            // The resident does not wish to take the round: record refusal or deferral instead.
            showResidentNoWishDialog();
        }
    }

    private void showResidentNoWishDialog() {
        if (!isAdded()) return;
        // Without recorded consent, a new record marked as not willing is passed in, so the dialog
        // opens as a refusal.
        Dialog_MedicationAdministrationConsent.MedicationConsentData consentData = mConsentData;
        if (consentData == null) {
            consentData = new Dialog_MedicationAdministrationConsent.MedicationConsentData();
            consentData.consent_residentWillingToTakeMedication_No = true;
        }
        long roundTime = CommonFunctions.getLongValue(getSelectedDrugRoundTimeValue());
        Dialog_MedicationAdministration_ResidentNoWish.listener = this;
        Dialog_MedicationAdministration_ResidentNoWish dialog = Dialog_MedicationAdministration_ResidentNoWish.newInstance(mCaregiverTextValueList, consentData, theResident, roundTime);
        dialog.show(getActivity().getSupportFragmentManager(), Dialog_MedicationAdministration_ResidentNoWish.TAG);
    }

    @Override
    public void MedicationResidentNoWishSubmit(ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationAdministrationDataList, Dialog_MedicationAdministrationConsent.MedicationConsentData consentData) {
        // The consent returned by the dialog replaces the page's consent, so later offers and
        // saves use it.
        mConsentData = consentData;
        if (medicationAdministrationDataList == null || medicationAdministrationDataList.size() == 0) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), "No scheduled medicine in the selected drug round");
            return;
        }
        // The dialog's list goes through the same validation and witness path as Save, but it is
        // not added to offeredList.
        submitMedication(medicationAdministrationDataList);
    }

    /**
     * Moves the ticked medicines into the administration panel. Consent is asked first; blister
     * pack medicines need the pack to be identified by scan.
     */
    private void offerSelectedMedications() {
        // Nothing can be offered until the first medicines reply has built the adapter.
        if (administrationListAdapter == null) return;
        ArrayList<ConsumptionMedicineItem> selectedItems = administrationListAdapter.getSelectedItems();
        if (selectedItems == null || selectedItems.size() == 0) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Please select the medicines offered");
            return;
        }
        // This tap only opens the consent dialog. The ticks stay in place, so the user taps
        // Offered again once consent is recorded.
        if (mConsentData == null) {
            checkAndDisplayConsent();
            return;
        }
        if (!mConsentData.isConsented()) {
            showResidentNoWishDialog();
            return;
        }
        // A single blister pack medicine is enough to put the whole selection behind the pack
        // identification.
        boolean hasBlisterPack = false;
        for (ConsumptionMedicineItem item : selectedItems) {
            if (CommonFunctions.isTrue(item.IsBlisterPackMedication)) hasBlisterPack = true;
        }
        if (hasBlisterPack) {
            // The selection is parked here until the dialog reports.
            // BlisterPackIdentificationSucess offers it, and BlisterPackIdentificationWrong
            // discards it.
            pendingOfferList = selectedItems;
            Dialog_BlisterPackIdentification dialog = Dialog_BlisterPackIdentification.newInstance(TAG, theResident.getNricNumber(), theResident.getPatientReferenceNo());
            dialog.show(getActivity().getSupportFragmentManager(), Dialog_BlisterPackIdentification.TAG);
            return;
        }
        addToOfferedList(selectedItems);
    }

    @Override
    public void BlisterPackIdentificationSucess() {
        if (pendingOfferList != null) {
            addToOfferedList(pendingOfferList);
        }
        pendingOfferList = null;
    }

    @Override
    public void BlisterPackIdentificationWrong() {
        // A wrong pack discards the whole pending selection. The list ticks are left as they were,
        // so the user can try again.
        pendingOfferList = null;
        AppUtils.showToastTransactionValidationErrors(getActivity(), "Blister pack does not belong to this resident");
    }

    /**
     * Converts the ticked medicines with getConvertedObject and appends only doses not yet
     * offered. For example, offering a medicine planned for 08:00 twice yields one row, while the
     * same medicine at 08:00 and at 14:00 yields two.
     */
    private void addToOfferedList(ArrayList<ConsumptionMedicineItem> selectedItems) {
        ArrayList<DataHolderMedication.MedicationAdministrationActionData> converted = DataHelperMedication.getConvertedObject(selectedItems);
        for (DataHolderMedication.MedicationAdministrationActionData data : converted) {
            boolean alreadyOffered = false;
            for (DataHolderMedication.MedicationAdministrationActionData offered : offeredList) {
                if (offered.getPatientMedicationID() == data.getPatientMedicationID()
                        && CommonFunctions.ifStringsSame(offered.PlannedDateTime, data.PlannedDateTime)) {
                    alreadyOffered = true;
                }
            }
            if (alreadyOffered) continue;
            // New entries start offered and with their action spinner active.
            data.Client_IsOffered = true;
            data.Client_DropDown_IsAction_Activated = true;
            offeredList.add(data);
        }
        // The ticks are cleared because the medicines now sit in the panel. The two binds redraw
        // both lists, and bindOfferedMedications ends in toggleAdministrationPanel, which updates
        // sMedicationsNeedToOffer.
        for (ConsumptionMedicineItem item : selectedItems) {
            item.ClientIsMedicationSelected = false;
        }
        chkSelectAll.setChecked(false);
        bindMedications();
        bindOfferedMedications();
    }

    /**
     * Body maps queued for the discarded rows are dropped as well, since the queue is only sent
     * after a successful save.
     */
    private void clearOfferedMedications() {
        offeredList.clear();
        bodyMapImagesRequestList.clear();
        bindOfferedMedications();
    }

    /**
     * Apart from the reset in onCreate, this is where sMedicationsNeedToOffer changes, so the
     * host's leave check follows the panel's visibility.
     */
    private void toggleAdministrationPanel() {
        boolean hasOffered = offeredList.size() > 0;
        sMedicationsNeedToOffer = !hasOffered;
        container_medicationadminister.setVisibility(hasOffered ? View.VISIBLE : View.GONE);
        btnSave.setVisibility(hasOffered ? View.VISIBLE : View.GONE);
        btnCancel.setVisibility(hasOffered ? View.VISIBLE : View.GONE);
        btnSelectAll.setVisibility(hasOffered ? View.VISIBLE : View.GONE);
    }
    //endregion

    //region Administration rows
    private void bindOfferedMedications() {
        if (container_medicationadminister == null) return;
        // Rows are rebuilt from scratch on every bind. Typed values survive only because the row
        // watchers have already copied them into the entries of offeredList.
        container_medicationadminister.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (int position = 0; position < offeredList.size(); position++) {
            View row = inflater.inflate(R.layout.item_medication_administration_entry, container_medicationadminister, false);
            bindOfferedRow(row, position);
            container_medicationadminister.addView(row);
        }
        toggleAdministrationPanel();
    }

    private void bindOfferedRow(final View row, final int position) {
        final DataHolderMedication.MedicationAdministrationActionData data = offeredList.get(position);
        // The row index is stored on the entry, and saveData sends it with each item.
        data.selectedListPosition = position;
        // While this flag is set, the action spinner's listener returns at once, so selections
        // made while filling the row do not count as user changes. It is lowered at the end of
        // this method.
        data.Client_DataBinding_InProgress = true;

        ((TextView) row.findViewById(R.id.medicationname_text_view)).setText(CommonFunctions.convertToString(data.getMedicineName()));
        ((TextView) row.findViewById(R.id.dosage_text_view)).setText(data.getDosageUOMDescription());
        ImageView imgMedicine = (ImageView) row.findViewById(R.id.medication_image_view);
        if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(data.getMedicationImage())) {
            imageLoader.displayImage(data.getMedicationImage(), imgMedicine, options);
        } else {
            imgMedicine.setImageResource(R.drawable.ic_medication);
        }
        row.findViewById(R.id.controldrugindicator_image_view).setVisibility(CommonFunctions.isTrue(data.IsControlledDrug) ? View.VISIBLE : View.GONE);

        // Action
        final CSpinner spinAction = (CSpinner) row.findViewById(R.id.spinAction);
        spinAction.isActivated = true;
        spinAction.setAdapter(new SpinnerSimpleTextAdapter(getActivity(), mActionList, true));
        // Selects the entry matching the row's current action code. Without a match, the spinner
        // stays on the blank first entry.
        selectByCode(spinAction, mActionList, data.selectedActionCode);
        spinAction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                // Selections replayed during binding are ignored, and so is picking the code
                // already held. Only a real change stores the code and calls
                // MedicationActionChanged to show or hide this row's inputs.
                if (data.Client_DataBinding_InProgress) return;
                String code = mActionList.get(i).code;
                if (CommonFunctions.ifStringsSame(code, data.selectedActionCode)) return;
                data.selectedActionCode = code;
                MedicationActionChanged(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Quantity taken
        EditText edtQuantity = (EditText) row.findViewById(R.id.edtQuantity);
        edtQuantity.setText(CommonFunctions.formatDouble(data.enteredTakenQuantity, 2));
        // The watcher is added after setText, so filling the field during binding does not write
        // back into the entry; the same order is used for the action-taken field.
        edtQuantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                data.enteredTakenQuantity = CommonFunctions.getFloatValue(s.toString());
            }
        });

        // Action taken
        EditText edtActionTaken = (EditText) row.findViewById(R.id.edtActionTaken);
        edtActionTaken.setText(CommonFunctions.convertToString(data.enteredActionTaken));
        edtActionTaken.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                data.enteredActionTaken = s.toString();
            }
        });

        // Reason
        final CSpinner spinReason = (CSpinner) row.findViewById(R.id.spinReason);
        // This is a copy with a blank first entry, so position 0 means no reason and the master
        // list itself is left unchanged. Unlike the action spinner, these listeners have no
        // binding guard and write back whatever entry is shown.
        final ArrayList<SpinnerTextValueData> reasonList = withEmptyEntry(mReasonSpinnerTextValueList);
        spinReason.isActivated = true;
        spinReason.setAdapter(new SpinnerSimpleTextAdapter(getActivity(), reasonList, true));
        selectByValue(spinReason, reasonList, CommonFunctions.convertToString(data.selectedReasonID));
        spinReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                data.selectedReasonID = CommonFunctions.getIntValue(reasonList.get(i).value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Defer by
        final CSpinner spinDeferBy = (CSpinner) row.findViewById(R.id.spinDeferBy);
        final ArrayList<SpinnerTextValueData> deferList = withEmptyEntry(mDeferBySpinnerTextValueList);
        spinDeferBy.isActivated = true;
        spinDeferBy.setAdapter(new SpinnerSimpleTextAdapter(getActivity(), deferList, true));
        selectByValue(spinDeferBy, deferList, CommonFunctions.convertToString(data.selectedDeferByMinutes));
        spinDeferBy.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                data.selectedDeferByMinutes = CommonFunctions.getIntValue(deferList.get(i).value);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Return to whom
        final CSpinner spinReturnToWhom = (CSpinner) row.findViewById(R.id.spinReturnToWhom);
        // Without loaded staff, this spinner is left with no adapter and no listener.
        // loadCaregivers rebuilds the rows once the staff list arrives.
        if (mCaregiverTextValueList != null) {
            spinReturnToWhom.isActivated = true;
            spinReturnToWhom.setAdapter(new SpinnerTextImageAdapter(getActivity(), mCaregiverTextValueList, true));
            // There is no break, so if several entries share the value the last one is selected.
            // With no match, the spinner stays on its first entry.
            for (int i = 0; i < mCaregiverTextValueList.size(); i++) {
                if (CommonFunctions.ifStringsSame(mCaregiverTextValueList.get(i).value, CommonFunctions.convertToString(data.selectedReturnToWhomID))) {
                    spinReturnToWhom.setSelection(i);
                }
            }
            spinReturnToWhom.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                    data.selectedReturnToWhomID = CommonFunctions.getIntValue(mCaregiverTextValueList.get(i).value);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }

        // Batch number
        final CSpinner spinBatchNo = (CSpinner) row.findViewById(R.id.spinBatchNo);
        // The batch list comes from the medicine's ConsumptionBatchNoMaster behind a blank entry.
        // An entry's value is the batch number and its code the received-stock ID; both are copied
        // on selection.
        final ArrayList<SpinnerTextValueData> batchList = withEmptyEntry(DataHelperMedication.getSpinnerSource(data.ConsumptionBatchNoMaster));
        spinBatchNo.isActivated = true;
        spinBatchNo.setAdapter(new SpinnerSimpleTextAdapter(getActivity(), batchList, true));
        selectByValue(spinBatchNo, batchList, CommonFunctions.convertToString(data.selectedBatchNo));
        spinBatchNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
                data.selectedBatchNo = batchList.get(i).value;
                data.selectedBatchNoMedicationReceivedID = CommonFunctions.getIntValue(batchList.get(i).code);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // A size above 1 means at least one real batch besides the blank. Otherwise the spinner
        // and scan button are hidden; validateData checks ConsumptionBatchNoMaster directly.
        boolean hasBatchNumbers = batchList.size() > 1;
        spinBatchNo.setVisibility(hasBatchNumbers ? View.VISIBLE : View.GONE);
        View btnScanBatchNo = row.findViewById(R.id.btnScanBatchNo);
        btnScanBatchNo.setVisibility(hasBatchNumbers ? View.VISIBLE : View.GONE);
        btnScanBatchNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedicationAdministrationScanForBatchNo(position);
            }
        });

        // Body map for patches, creams, ointments and injections
        View btnBodyMap = row.findViewById(R.id.btnBodyMap);
        btnBodyMap.setVisibility(isBodyMapMedication(data) ? View.VISIBLE : View.GONE);
        btnBodyMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBodyMap(data);
            }
        });

        // Visibility is set last, from the action already held in the entry, and only then is the
        // binding flag lowered.
        toggleRowInputs(row, data);
        data.Client_DataBinding_InProgress = false;
    }

    /**
     * Partial asks for reason, return-to-whom and action taken; Defer for defer-by, reason and
     * action taken; Skip for return-to-whom, reason and action taken. The quantity shows for Taken
     * and Partial.
     */
    private void toggleRowInputs(View row, DataHolderMedication.MedicationAdministrationActionData data) {
        String code = data.selectedActionCode;
        boolean isPartial = CommonFunctions.ifStringsSame(code, ACTION_PARTIAL);
        boolean isDefer = CommonFunctions.ifStringsSame(code, ACTION_DEFER);
        boolean isSkip = CommonFunctions.ifStringsSame(code, ACTION_SKIP);
        boolean isTaken = CommonFunctions.ifStringsSame(code, ACTION_TAKEN);

        // These flags mirror the visibility set below. An action code outside the four, or no code
        // at all, hides every extra input.
        data.Client_DropDown_IsReason_Activated = isPartial || isDefer || isSkip;
        data.Client_DropDown_IsReturnToWhom_Activated = isPartial || isSkip;
        data.Client_DropDown_IsDeferBy_Activated = isDefer;

        row.findViewById(R.id.reason_viewGroup).setVisibility(data.Client_DropDown_IsReason_Activated ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.returnToWhow_viewGroup).setVisibility(data.Client_DropDown_IsReturnToWhom_Activated ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.defer_viewGroup).setVisibility(data.Client_DropDown_IsDeferBy_Activated ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.edtActionTaken).setVisibility(isPartial || isDefer || isSkip ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.edtQuantity).setVisibility(isTaken || isPartial ? View.VISIBLE : View.GONE);
    }

    @Override
    public void MedicationActionChanged(int pos) {
        // The row is found by its child index, which matches offeredList order. Out-of-range
        // positions and a missing container are ignored.
        if (pos < 0 || pos >= offeredList.size() || container_medicationadminister == null) return;
        View row = container_medicationadminister.getChildAt(pos);
        if (row != null) {
            toggleRowInputs(row, offeredList.get(pos));
        }
    }

    @Override
    public void MedicationAdministrationScanForBatchNo(int pos) {
        // Uses the barcode scanner's public SCAN intent. The result arrives in onActivityResult
        // under REQUEST_SCAN_BATCHNO, with the scanned text in SCAN_RESULT.
        Intent scanIntent = new Intent("com.google.zxing.client.android.SCAN");
        PackageManager manager = getActivity().getPackageManager();
        // The check comes first because starting an intent that no app can handle throws.
        if (manager.queryIntentActivities(scanIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
            mScanBatchNoPosition = pos;
            startActivityForResult(scanIntent, REQUEST_SCAN_BATCHNO);
        } else {
            Toast.makeText(getContext(), "You don't have Barcode scanner", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled scans and other request codes return before mScanBatchNoPosition is reset.
        if (requestCode != REQUEST_SCAN_BATCHNO || resultCode != Activity.RESULT_OK || intent == null) return;
        int pos = mScanBatchNoPosition;
        mScanBatchNoPosition = -1;
        if (pos < 0 || pos >= offeredList.size()) return;
        String scanned = CommonFunctions.convertToString(intent.getStringExtra("SCAN_RESULT"));
        DataHolderMedication.MedicationAdministrationActionData data = offeredList.get(pos);
        if (data.ConsumptionBatchNoMaster != null) {
            for (SDMMedicationContainer.DataContractMedicationBatchNumberMaster batch : data.ConsumptionBatchNoMaster) {
                // A scanned code is accepted only if it equals a batch listed for this medicine.
                // For example, scanning a batch of another medicine shows the mismatch message and
                // keeps the earlier choice.
                if (CommonFunctions.ifStringsSame(batch.BatchNo, scanned)) {
                    data.selectedBatchNo = batch.BatchNo;
                    data.selectedBatchNoMedicationReceivedID = batch.PatientMedicationReceivedID;
                    // The rows are rebuilt so the batch spinner shows the scanned batch.
                    bindOfferedMedications();
                    return;
                }
            }
        }
        AppUtils.showToastTransactionValidationErrors(getActivity(), "Batch number " + scanned + " does not match this medicine");
    }

    /**
     * Compares the dosage type, case-insensitively, with the patch, injection, cream and ointment
     * names defined in MedicationDetailsFragment.
     */
    private boolean isBodyMapMedication(ConsumptionMedicineItem item) {
        String type = CommonFunctions.convertToString(item.getDosageTypeName());
        return type.equalsIgnoreCase(MedicationDetailsFragment.DosageType_Patches)
                || type.equalsIgnoreCase(MedicationDetailsFragment.DosageType_Injections)
                || type.equalsIgnoreCase(MedicationDetailsFragment.DosageType_Cream)
                || type.equalsIgnoreCase(MedicationDetailsFragment.DosageType_Ointment);
    }

    private void showBodyMap(DataHolderMedication.MedicationAdministrationActionData data) {
        WoundManagementBodyMapDialog dialog = WoundManagementBodyMapDialog.newInstance(theResident, false,
                data.getPatientMedicationID(), data.getMedicineName(), CommonFunctions.convertToString(data.DocumentDisplayName), CommonFunctions.convertToString(data.BodyMapHistoryImageURL));
        dialog.show(getActivity().getSupportFragmentManager(), WoundManagementBodyMapDialog.TAG);
    }

    /**
     * Returns a new list, so the shared master lists are never modified. A null source yields just
     * the blank entry.
     */
    private ArrayList<SpinnerTextValueData> withEmptyEntry(ArrayList<SpinnerTextValueData> source) {
        ArrayList<SpinnerTextValueData> list = new ArrayList<>();
        SpinnerTextValueData empty = new SpinnerTextValueData();
        empty.text = "";
        empty.value = "";
        empty.code = "";
        list.add(empty);
        if (source != null) list.addAll(source);
        return list;
    }

    /**
     * Selects the first entry whose code matches and stops; with no match, the spinner's selection
     * is left as it was.
     */
    private void selectByCode(CSpinner spinner, ArrayList<SpinnerTextValueData> list, String code) {
        for (int i = 0; i < list.size(); i++) {
            if (CommonFunctions.ifStringsSame(list.get(i).code, code)) {
                spinner.setSelection(i);
                return;
            }
        }
    }

    private void selectByValue(CSpinner spinner, ArrayList<SpinnerTextValueData> list, String value) {
        for (int i = 0; i < list.size(); i++) {
            if (CommonFunctions.ifStringsSame(list.get(i).value, value)) {
                spinner.setSelection(i);
                return;
            }
        }
    }
    //endregion

    //region Select all
    /**
     * Lets the user pick one action, then collects its extra inputs in the select-all dialog.
     */
    private void showSelectAllActionChooser() {
        // There is nothing to apply without offered rows. The blank action is left out, so every
        // choice in the list is a real action.
        if (offeredList.size() == 0 || mActionList == null) return;
        final ArrayList<SpinnerTextValueData> actions = new ArrayList<>();
        for (SpinnerTextValueData action : mActionList) {
            if (!CommonFunctions.isNullOrEmptyOrWhiteSpace(action.code)) actions.add(action);
        }
        String[] names = new String[actions.size()];
        for (int i = 0; i < actions.size(); i++) names[i] = CommonFunctions.convertToString(actions.get(i).text);

        new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.label_all))
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A new entry carries only the chosen action code. The select-all dialog
                        // adds that action's extra inputs before reporting back.
                        DataHolderMedication.MedicationAdministrationActionData actionData = new DataHolderMedication.MedicationAdministrationActionData();
                        actionData.selectedActionCode = actions.get(which).code;
                        Dialog_MedicationAdministration_SelectAllOption.listener = MedicationAdministrationEntryFragment.this;
                        Dialog_MedicationAdministration_SelectAllOption.newInstance(actionData, mCaregiverTextValueList)
                                .show(getActivity().getSupportFragmentManager(), Dialog_MedicationAdministration_SelectAllOption.TAG);
                    }
                })
                .show();
    }

    @Override
    public void medicationAdministrationSelectAllOption(DataHolderMedication.MedicationAdministrationActionData medicationAdministrationActionData) {
        // Overwrites the action, reason, defer-by, return-to-whom and action-taken text on every
        // offered row, while quantities and batch numbers are kept. The rows are then rebuilt so
        // the spinners show the new values.
        if (medicationAdministrationActionData == null) return;
        for (DataHolderMedication.MedicationAdministrationActionData data : offeredList) {
            data.selectedActionCode = medicationAdministrationActionData.selectedActionCode;
            data.selectedReasonID = medicationAdministrationActionData.selectedReasonID;
            data.selectedDeferByMinutes = medicationAdministrationActionData.selectedDeferByMinutes;
            data.selectedReturnToWhomID = medicationAdministrationActionData.selectedReturnToWhomID;
            data.enteredActionTaken = medicationAdministrationActionData.enteredActionTaken;
        }
        bindOfferedMedications();
    }
    //endregion

    //region Save
    /**
     * Every medicine needs an action; the inputs that action shows are required too. A listed
     * batch number is required for Taken and Partial. Only the first failure is shown.
     */
    private boolean validateData(ArrayList<DataHolderMedication.MedicationAdministrationActionData> list) {
        if (list == null || list.size() == 0) {
            AppUtils.showToastTransactionValidationErrors(getActivity(), "Please select the medicines offered");
            return false;
        }
        for (DataHolderMedication.MedicationAdministrationActionData data : list) {
            String name = CommonFunctions.convertToString(data.getMedicineName());
            if (CommonFunctions.isNullOrEmptyOrWhiteSpace(data.selectedActionCode)) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), "Please select the action for " + name);
                return false;
            }
            boolean isPartial = CommonFunctions.ifStringsSame(data.selectedActionCode, ACTION_PARTIAL);
            boolean isDefer = CommonFunctions.ifStringsSame(data.selectedActionCode, ACTION_DEFER);
            boolean isSkip = CommonFunctions.ifStringsSame(data.selectedActionCode, ACTION_SKIP);
            boolean isTaken = CommonFunctions.ifStringsSame(data.selectedActionCode, ACTION_TAKEN);
            // The checks run in the order return-to-whom, reason, defer-by, then batch. For
            // example, a Skip row with a reason but no return-to-whom fails at the first check,
            // and only that message is shown.
            if ((isPartial || isSkip) && data.selectedReturnToWhomID <= 0) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.medication_admin_validation_returntowhom, name));
                return false;
            }
            if ((isPartial || isDefer || isSkip) && data.selectedReasonID <= 0) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.medication_admin_validation_reason, name));
                return false;
            }
            if (isDefer && data.selectedDeferByMinutes <= 0) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), getString(R.string.medication_admin_validation_deferby, name));
                return false;
            }
            // A batch is required only when the medicine lists batches. With an empty or null
            // ConsumptionBatchNoMaster, a Taken row passes without one.
            if ((isTaken || isPartial) && data.ConsumptionBatchNoMaster != null && data.ConsumptionBatchNoMaster.size() > 0
                    && CommonFunctions.isNullOrEmptyOrWhiteSpace(data.selectedBatchNo)) {
                AppUtils.showToastTransactionValidationErrors(getActivity(), "Please select the batch number for " + name);
                return false;
            }
        }
        return true;
    }

    /**
     * Medicines flagged for witnessed consumption, and controlled drugs given, go through the
     * witness login first; everything else is saved straight away.
     */
    private void submitMedication(ArrayList<DataHolderMedication.MedicationAdministrationActionData> list) {
        if (!validateData(list)) return;
        // A single item that needs a witness sends the whole list through the witness step.
        boolean isWitnessRequired = false;
        for (DataHolderMedication.MedicationAdministrationActionData data : list) {
            boolean isGiven = CommonFunctions.ifStringsSame(data.selectedActionCode, ACTION_TAKEN)
                    || CommonFunctions.ifStringsSame(data.selectedActionCode, ACTION_PARTIAL);
            // A controlled drug needs a witness only when given, meaning Taken or Partial.
            // Skipping or deferring one needs none, unless RequireWitnessForConsumption is set.
            if (CommonFunctions.isTrue(data.RequireWitnessForConsumption) || (isGiven && CommonFunctions.isTrue(data.IsControlledDrug))) {
                isWitnessRequired = true;
            }
        }
        if (isWitnessRequired) {
            MedicationAdministrationEntryHelper.loadAuthorizationWitnessDialog(getActivity(), this, list);
        } else {
            // No witness is involved, so every item is sent with WitnessedBy set to 0.
            saveData(list, false, 0);
        }
    }

    /**
     * Sends the administration of the given medicines. witnessUserID is stored on every item when
     * isWitnessed is true.
     */
    public void saveData(ArrayList<DataHolderMedication.MedicationAdministrationActionData> medicationSubmitList, boolean isWitnessed, int witnessUserID) {
        if (!isAdded() || medicationSubmitList == null) return;

        // Consent is read from the page rather than from each item, so all items share one flag.
        // With no consent recorded, the flag is "N".
        boolean isConsented = mConsentData != null && mConsentData.isConsented();
        ArrayList<SDMMedicationContainer.SDMMedicationAdministrationItemSave> saveList = new ArrayList<>();
        for (DataHolderMedication.MedicationAdministrationActionData data : medicationSubmitList) {
            SDMMedicationContainer.SDMMedicationAdministrationItemSave item = new SDMMedicationContainer.SDMMedicationAdministrationItemSave();
            item.PatientMedicationID = data.getPatientMedicationID();
            item.ConsumptionRecordID = data.ConsumptionRecordID;
            item.DosageID = data.DosageID;
            item.PlannedDateTime = CommonFunctions.convertToString(data.PlannedDateTime);
            item.MedicationStatusCode = CommonFunctions.convertToString(data.selectedActionCode);
            item.MedicationStatusID = DataHelperMedication.getMedicationAdministrationID(data.selectedActionCode);
            item.ActionTaken = CommonFunctions.convertToString(data.enteredActionTaken);
            item.DosagePerTime = data.getDosageMedication();
            // A quantity is sent only for Taken and Partial. For example, a deferred row with 2
            // typed in still sends 0.
            item.TakenQuantity = CommonFunctions.ifStringsSame(data.selectedActionCode, ACTION_TAKEN) || CommonFunctions.ifStringsSame(data.selectedActionCode, ACTION_PARTIAL) ? data.enteredTakenQuantity : 0;
            item.ReturnQuantity = data.enteredReturnQuantity;
            item.ReasonID = data.selectedReasonID;
            item.Reason = CommonFunctions.convertToString(data.Reason);
            // An ID of 0 or less is sent as an empty string rather than "0".
            item.ReturnToWhomID = data.selectedReturnToWhomID > 0 ? CommonFunctions.convertToString(data.selectedReturnToWhomID) : "";
            item.DeferByMinutes = data.selectedDeferByMinutes;
            item.PatientMedicationReceivedID = data.selectedBatchNoMedicationReceivedID;
            item.WitnessedBy = isWitnessed ? witnessUserID : 0;
            item.ConsentFlag = isConsented ? "Y" : "N";
            item.IsControlledDrug = CommonFunctions.convertToString(data.IsControlledDrug);
            item.IsBlisterPackMedication = CommonFunctions.convertToString(data.IsBlisterPackMedication);
            item.IsFlushedWithWater = CommonFunctions.convertToString(data.IsFlushedWithWater);
            item.ApplicationMethodID = data.ApplicationMethodID;
            item.StartTime = CommonFunctions.convertToString(data.StartTime);
            item.EndTime = CommonFunctions.convertToString(data.EndTime);
            item.TimeRotated = CommonFunctions.convertToString(data.TimeRotated);
            item.RateOfFeed = data.RateOfHour;
            item.BloodTest = CommonFunctions.convertToString(data.BloodTest);
            item.BloodSugar = CommonFunctions.convertToString(data.BloodSugar);
            item.PulseRate = CommonFunctions.convertToString(data.PulseRate);
            item.SystolicBP = CommonFunctions.convertToString(data.SystolicBP);
            item.DiastolicBP = CommonFunctions.convertToString(data.DiastolicBP);
            item.LocationApplied = CommonFunctions.convertToString(data.LocationApplied);
            item.FileGUID = CommonFunctions.convertToString(data.FileGUID);
            item.Remarks = CommonFunctions.convertToString(data.Remarks);
            item.MedType = CommonFunctions.convertToString(data.MedType);
            item.NextReminderDateTime = CommonFunctions.convertToString(data.NextReminderDateTime);
            item.NextAdjustedDateTime = CommonFunctions.convertToString(data.NextAdjustedDateTime);
            item.selectedListPosition = data.selectedListPosition;
            // Evidence attached in the consent dialog is referenced on every item by its
            // UniqueIdentifier, but only when it holds data.
            if (mConsentData != null && mConsentData.evidenceAttachments != null && mConsentData.evidenceAttachments.HasAnyData) {
                item.evidenceFileNames = CommonFunctions.convertToString(mConsentData.evidenceAttachments.UniqueIdentifier);
            }
            saveList.add(item);
        }

        SDMMedicationContainer.SDMMedicationAdministrationSave request = new SDMMedicationContainer.SDMMedicationAdministrationSave(getActivity());
        request.patientReferenceNo = theResident.getPatientReferenceNo();
        // The administration time is the device's current time converted to the server format, not
        // the planned time of the dose.
        request.administeredDateTime = CommonUtils.converClienttoServer(Calendar.getInstance());
        request.endorsementDateTime = "";
        request.endorsementDisplayName = "";
        request.endorsementUserName = "";
        // The item list is sent as a JSON string inside the request.
        request.medicationList = new Gson().toJson(saveList);

        showProgressIndicator();
        JSONWebService.doSavePatientMedicationStatus(REQUEST_SAVE_MEDICATION_STATUS, this, request);
    }

    /**
     * Sends the body map saves queued while the medicines were administered, then empties the
     * queue.
     */
    private void saveQueuedBodyMaps() {
        // Each queued save goes out as its own request under REQUEST_SAVE_BODYMAP. onJSONResponse
        // has no branch for that code beyond hiding progress. The queue is cleared without waiting
        // for the replies.
        for (SDMBodyMap.SDMBodyMapSave bodyMapSave : bodyMapImagesRequestList) {
            JSONWebService.doSavePatientBodyMap1(REQUEST_SAVE_BODYMAP, this, bodyMapSave);
        }
        bodyMapImagesRequestList.clear();
    }

    /**
     * Confirmation shown by the host activity before leaving with unsaved entries.
     */
    public AlertDialog showDialogBox(DialogInterface.OnClickListener positiveListener) {
        // The dialog is returned without being shown, so the caller must call show() on it. "No"
        // only dismisses it.
        return new AlertDialog.Builder(getActivity())
                .setTitle(getString(R.string.app_name))
                .setMessage("The medicines offered have not been saved. Do you want to leave this screen?")
                .setPositiveButton("Yes", positiveListener)
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
    }
    //endregion

    //region Web service callbacks
    @Override
    public void onJSONResponse(ResponseStatus status, String response, int apiKey) {
        // Replies that arrive after the page has left its activity are dropped without changing
        // any state.
        if (!isAdded()) return;
        hideProgressIndicator();
        if (apiKey == REQUEST_GET_MEDICATIONS) {
            // A failed load keeps the previous medicationList, but loadMedications has already
            // cleared the adapter, so the list shows empty.
            if (status == null || !status.isSuccess()) return;
            ConsumptionMedicineListResponseItem objConsumption = new Gson().fromJson(response, ConsumptionMedicineListResponseItem.class);
            if (objConsumption == null) return;
            medicationList = objConsumption.getResult();
            // The order matters. processMedicationListData sets the round times that
            // bindDrugRoundTimeMaster groups by, and bindMedications then filters on the round
            // that spinner selected.
            processMedicationListData();
            bindDrugRoundTimeMaster();
            bindMedications();
            WebServiceCacheSaveHelper.save_JSON(status, response, apiKey, theResident, "", false);
        } else if (apiKey == REQUEST_ACCESS_RIGHTS) {
            SDMMedicationContainer.MedicationSaveAccessRightsUsers.ParserGetTemplate loadResults = new Gson().fromJson(response, SDMMedicationContainer.MedicationSaveAccessRightsUsers.ParserGetTemplate.class);
            // Success is judged from the parsed body's Status. A successful reply without a list
            // yields an empty list, which is not null, so the helper does not request another
            // load.
            if (response != null && loadResults != null && loadResults.Result != null && loadResults.Status != null && loadResults.Status.isSuccess()) {
                PRNMedicineChangeRights = loadResults.Result.PRNMedicineChangeRights;
                if (PRNMedicineChangeRights == null) {
                    PRNMedicineChangeRights = new ArrayList<>();
                }
                WebServiceCacheSaveHelper.save_JSON(status, response, apiKey, theResident, "0", false);
            }
        } else if (apiKey == REQUEST_SAVE_MEDICATION_STATUS) {
            if (status != null && status.isSuccess()) {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                // Sets MedicationActivity's static isMedicationSaved flag, which nothing in this
                // class clears.
                MedicationActivity.isMedicationSaved = true;
                // Body maps are sent only once the administration save has succeeded. The panel is
                // then emptied, which sets sMedicationsNeedToOffer back to true, and the list is
                // reloaded to show the saved statuses.
                saveQueuedBodyMaps();
                offeredList.clear();
                bindOfferedMedications();
                loadMedications();
            } else {
                // On failure offeredList is kept, so the same entries can be saved again.
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Save failed. Please try again.");
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int apiKey, MobiException ex) {
        if (!isAdded()) return;
        hideProgressIndicator();
        // Only a failed save is reported to the user; load errors just hide the progress
        // indicator.
        if (apiKey == REQUEST_SAVE_MEDICATION_STATUS) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), "Save failed. Please try again.");
        }
    }

    /**
     * All parsing is done with Gson in onJSONResponse, so this callback is left empty.
     */
    @Override
    public void onJSONParse(int apiKey, Response response) {
    }
    //endregion
}
