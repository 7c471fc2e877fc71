/*
 * Lets a user pick a resident and a medication location type, lists that resident's medications
 * with per-batch book quantities in an expandable list, and saves stock-take counts as audit
 * review records. Creating the view requests the patient list over SOAP (request 9); the parsed
 * residents fill a spinner, and choosing one, resuming or becoming visible calls loadData, whose
 * JSON reply (request 226) stores MedicationList and sets up the location spinner. Picking a
 * location rebuilds the adapter from MedicationList. Continue sends one save per adapter entry,
 * and the save callbacks share pendingSaveCount, idList and lastAuditReviewStatus to decide
 * between a reload and the audit trail action dialog.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.primitives.Ints;
import com.google.gson.Gson;
import com.garvotia.cura.common.AuditReviewHistoryDialog;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DataHelperMasterLookup;
import com.garvotia.cura.common.Dialog_AuditReview;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.cura.common.view.DataHelperSelectMultipleOption;
import com.garvotia.cura.common.view.Dialog_SelectMultipleOptions;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.SaveRecordReturnsInt;
import com.garvotia.hopes.cura.model.request.RequestGetMyPatientRecord;
import com.garvotia.hopes.cura.model.request.SDMAuditReview;
import com.garvotia.hopes.cura.model.request.SDMMedicationContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.response.ResponseGetPatientRecord;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedication;
import com.garvotia.hopes.cura.parser.ParserGetPatientRecord;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.home.DataHelperDeviceRegistration;
import com.garvotia.hopes.cura.view.home.ResidentListAdapter;
import com.garvotia.hopes.cura.webservice.WebService;
import com.garvotia.hopes.cura.webservice.WebServiceInterface;

import java.util.ArrayList;
import java.util.Collections;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MedicationAuditReviewFragment extends MobiFragment implements JSONWebServiceInterface, WebServiceInterface,
        Dialog_SelectMultipleOptions.IDialog_SelectMultipleOptions, AuditReviewHistoryDialog.IAuditReviewHistoryDialog {
    public static String TAG = "MedicationAuditReviewFragment";
    ExpandableListView data_expand_listview;
    Button btnHistory;
    Switch switchDisplayBook;
    /**
     * Static, so it is shared by every instance; when it is null, the incident navigation
     * requested from the history dialog is skipped.
     */
    public static IMedicationFragment medicationFragmentListener;
    /**
     * Raw rows from request 226, where several rows can share a MedicationID (one per batch or
     * receipt); null until the first valid reply, and getBindableEntryList returns an empty list
     * while it is null.
     */
    private ArrayList<SDMMedicationContainer.DataContractMedicationForAuditReview> MedicationList;
    /**
     * Filled by SelectMultipleOptionsSelectedItems; getSelectableItems reads it to pre-tick
     * options.
     */
    private ArrayList<Integer> selectedMedicationIDList = new ArrayList<>();
    Button btnContinue;
    MedicationAuditReviewEntryListAdapter adapter;
    EditText remarks_edit_text;
    public PatientProfile clickedPatientProfile = null;
    /**
     * Running AND of book-equals-stock over the records built in continueClicked; read by the save
     * callbacks and passed to Dialog_AuditReview.
     */
    boolean lastAuditReviewStatus = false;
    boolean showAuditTrailAction = false;
    /**
     * Result ids from successful saves in a failing batch; replaced by a new list on every
     * Continue.
     */
    ArrayList<Integer> idList = new ArrayList<>();
    /**
     * Set to the number of entries before the saves start and lowered once per save reply, success
     * or error.
     */
    int pendingSaveCount;
    /**
     * Text of the chosen location spinner item; "All" turns filtering off, any other value is
     * compared case-insensitively with getLocationTypeName results.
     */
    String type;
    LinearLayout locationTypeLinearLayout;
    CSpinner locationTypeSpinner;
    CSpinner selectSpinner;
    /**
     * Items behind the location spinner; listenertype indexes this list by position, so it must be
     * the list handed to that spinner's adapter.
     */
    ArrayList<SpinnerTextValueData> spinValues;
    ArrayList<SpinnerTextValueData> locationSpinnerValues;
    ArrayList<SpinnerTextValueData> medicationLocation;
    public ArrayList<SpinnerTextValueData> selectResidentValues;
    public ArrayList<SpinnerTextValueData> patientsList;
    PatientProfile theResident;
    ResidentListAdapter patientSpinnerAdapter;
    TextView txtSelectResident;
	/**
	 * Residents from the last parsed patient reply; selectPatientListener indexes it by spinner
	 * position, which lines up because getPatients keeps the same order.
	 */
	ArrayList<PatientProfile> listPatients;
    
    /**
     * The resident goes into the arguments bundle under "pref_key_user_token", and onCreate reads
     * it back from there, so it is restored when Android recreates the fragment.
     */
    public static MedicationAuditReviewFragment newInstance(PatientProfile theResident) {
        MedicationAuditReviewFragment fragment = new MedicationAuditReviewFragment();
        Bundle b = new Bundle();
        b.putSerializable("pref_key_user_token", theResident);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up first because setLabels, the listeners and toggleActionButton all
        // touch them.
        View rootView = inflater.inflate(R.layout.medication_auditreviewfragment, container, false);
        data_expand_listview = (ExpandableListView) rootView.findViewById(R.id.data_expand_listview);
        btnHistory = (Button) rootView.findViewById(R.id.btn_displayhistory);
        btnContinue = (Button) rootView.findViewById(R.id.btnContinue);
        remarks_edit_text = (EditText) rootView.findViewById(R.id.remarks_edit_text);
        locationTypeSpinner = (CSpinner) rootView.findViewById(R.id.spinSelectLocation);
      selectSpinner = (CSpinner)rootView.findViewById(R.id.spinSelectResident);

        locationTypeLinearLayout = (LinearLayout) rootView.findViewById(R.id.selectLotionLinearLayout);
      txtSelectResident=(TextView)rootView.findViewById(R.id.txtSelectResident);
        switchDisplayBook = (Switch) rootView.findViewById(R.id.switch_book_qty);
        // Before any data arrives the adapter is null and only the switch state changes;
        // displayStockTakeEntry and listenertype read that state when they build the next adapter.
        // INVISIBLE keeps the column's space, unlike GONE.
        switchDisplayBook.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (adapter == null) return;
                if (b) {//checked
                    adapter.isShowBookQty = View.VISIBLE;
                    adapter.notifyDataSetChanged();
                } else {
                    adapter.isShowBookQty = View.INVISIBLE;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        setLabels();

      // Passing false lets WebService answer request 9 without forcing a call; the reply arrives
      // in onResponse.
      callWebServices(false);
      // The resident listener is attached here, while the spinner's adapter is only set later in
      // displayResidentRecord.
      selectSpinner.setOnItemSelectedListener(selectPatientListener);

        attachListener();
        toggleActionButton();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            loadData(false);
        }
    }
    public void setLabels(){
    	
    	// The label text comes through ResourceStringHelper rather than straight from the string
    	// resource.
    	txtSelectResident.setText(ResourceStringHelper.getResidentLabelUpdatedString(getActivity(), R.string.label_selectResident));
    }
    /**
     * Continue is shown only when the permission code allows adding; this runs again after each
     * displayStockTakeEntry so the button follows the current permission.
     */
    private void toggleActionButton() {
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_MEDICATIONAUDITTRIAL"))
            btnContinue.setVisibility(View.VISIBLE);
        else btnContinue.setVisibility(View.GONE);
    }

    private void attachListener() {
        btnHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayHistory();
            }
        });

        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueClicked();
            }
        });
    }

    private void displayHistory() {
        // The listener is a static field set after show, so history callbacks reach whichever
        // instance opened the dialog last.
        AuditReviewHistoryDialog auditReviewDialog = AuditReviewHistoryDialog.newInstance(theResident, "Medication");
        auditReviewDialog.show(getFragmentManager(), AuditReviewHistoryDialog.TAG);
        AuditReviewHistoryDialog.mListener = this;
    }

    /**
     * Builds one save per entry from the adapter's audit result and fires them one after another;
     * with no adapter or an empty result only a toast is shown and nothing is saved.
     */
    private void continueClicked() {
        ArrayList<DataHolderMedication.MedicationAuditReviewEntryDetail> listMedicationAuditReviewEntryDetail = this.adapter == null ? null : this.adapter.getAuditResult();
        if (listMedicationAuditReviewEntryDetail == null || listMedicationAuditReviewEntryDetail.size() == 0) {
            AppUtils.showToastTransactionStatusMessage(getActivity(), getString(R.string.message_selectsomemedicationforauditreview));
        } else {
            showProgressIndicator();
            // Index of the last entry; with 3 entries it is 2, so only the third save is flagged
            // as the last record.
            int TotalLength = listMedicationAuditReviewEntryDetail.size() - 1;
            boolean isLastRecord = false;
            showAuditTrailAction = false;
            idList = new ArrayList<Integer>();
            pendingSaveCount = listMedicationAuditReviewEntryDetail.size();
            // Becomes false once any record in the batch has a mismatch
            boolean auditReviewStatus = true;
            for (int i = 0; i < listMedicationAuditReviewEntryDetail.size(); i++) {
                // Each save carries a one-element list, serialized with Gson into
                // auditReviewDetail.
                ArrayList<SDMAuditReview.DataContractAuditDetail> theList = new ArrayList<SDMAuditReview.DataContractAuditDetail>();
                DataHolderMedication.MedicationAuditReviewEntryDetail medicationAuditReviewEntryDetail = listMedicationAuditReviewEntryDetail.get(i);

                SDMAuditReview.DataContractAuditDetail dataContract = new SDMAuditReview.DataContractAuditDetail();
                dataContract.BalanceQty = medicationAuditReviewEntryDetail.BookQty;
                dataContract.StockQty = medicationAuditReviewEntryDetail.StockTakeQty;
                dataContract.PatientMedicationID = medicationAuditReviewEntryDetail.MedicationID;
                dataContract.PatientMedicationReceivedID = medicationAuditReviewEntryDetail.MedicationReceivedID;
                dataContract.MedicationName = medicationAuditReviewEntryDetail.MedicationName;
                dataContract.BatchNo = medicationAuditReviewEntryDetail.BatchNo;
                theList.add(dataContract);


                // An entry passes only when its book and stock-take quantities are equal, for
                // example 4 and 4.
                boolean recordAuditReviewStatus = medicationAuditReviewEntryDetail.BookQty == medicationAuditReviewEntryDetail.StockTakeQty;
                if (!recordAuditReviewStatus) {
                    auditReviewStatus = false;
                }

                // Written on every pass, so after the loop it holds the AND of all entries: for
                // (10,10), (5,4), (3,3) it goes true, false, false.
                lastAuditReviewStatus = auditReviewStatus;
                Gson gson = new Gson();
                String auditDetailString = gson.toJson(theList);

                SDMAuditReview.AuditTrailReviewSave entity = new SDMAuditReview.AuditTrailReviewSave(getActivity());
                entity.patientReferenceNo = this.theResident.getPatientReferenceNo();
                entity.moduleCode = "Medication";
                // Each record carries its own status. For
                // example, entries with book/stock quantities (10,10), (5,4) and (3,3) are sent as
                // true, false, true.
                entity.auditReviewStatus = CommonFunctions.getBooleanRepresentation(recordAuditReviewStatus);
                entity.auditReviewDetail = auditDetailString;
                // Every record in the batch gets the same remarks text.
                entity.auditRemarks = CommonFunctions.getEditTextValue(remarks_edit_text);
                // Only the last record is flagged; its reply hides the progress indicator opened
                // above.
                if (TotalLength == i) {
                    isLastRecord = true;
                    showAuditTrailAction = true;
                } else {
                    isLastRecord = false;
                    showAuditTrailAction = false;
                }

                save(entity, isLastRecord);
            }

        }
    }

    void save(SDMAuditReview.AuditTrailReviewSave entity, final boolean isLastrecord) {
        // Request id 228 is checked again in the callback; the replies go to this anonymous
        // listener, not to the fragment's own onJSONResponse.
        JSONWebService.doSaveAuditTrailReview(228, new JSONWebServiceInterface() {
            @Override
            public void onJSONResponse(ResponseStatus responseStatus, String json, int requestId) {
                // Counted before the isAdded check, so the count stays right even when the
                // fragment is no longer attached.
                pendingSaveCount--;
                if (!isAdded()) return;

                // The indicator is hidden only by the last record's reply or by any error reply.
                if (isLastrecord) hideProgressIndicator();

                boolean status = WSHBase.isResponseValid(responseStatus, json);
                // An invalid reply adds no id, yet it has already lowered pendingSaveCount.
                if (!status) return;

                if (requestId == 228) {

                    Gson gson = new Gson();
                    SaveRecordReturnsInt entityResponse = gson.fromJson(json, SaveRecordReturnsInt.class);
                    // A positive Result is the saved record's id; each success shows its own
                    // toast, so a batch of three shows three.
                    if (entityResponse.Result > 0) {
                        AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                        // When every entry matched, the list is reloaded with forceCallWebservice
                        // true.
                        if (lastAuditReviewStatus) {
                            loadData(true);
                        } else {
                            // When the batch status is false, ids are collected across responses,
                            // and the popup opens once every save response has arrived, with
                            // every id gathered up to that point.
                            idList.add(entityResponse.Result);// Collect ids to show the audit trail action popup for all negative entries
                            // Only a successful reply that brings the count to zero opens the
                            // popup; with ids 41 and 42 collected and the third reply arriving
                            // last and successful, the dialog gets 41, 42 and the third id.
                            if (pendingSaveCount == 0)
                                showAuditTrailAction(Ints.toArray(idList));
                        }
                    }

                }
            }

            @Override
            public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException ex) {
                // Errors lower the count too, so the remaining replies can still reach zero.
                pendingSaveCount--;
                if (!isAdded()) return;
                hideProgressIndicator();
            }

            @Override
            public void onJSONParse(int requestId, Response response) {
            }
        }, entity, isLastrecord);
    }

    private void showAuditTrailAction(int... id) {
        // The dialog gets the batch status and every collected id for the "Medication" module.
        Dialog_AuditReview auditReviewDialog = Dialog_AuditReview.newInstance(theResident, "Medication", lastAuditReviewStatus, id);
        auditReviewDialog.show(getFragmentManager(), "Dialog_AuditReview");
    }

    private void displayStockTakeEntry() {
        if (!isAdded()) return;

        // Rebuilds the adapter from MedicationList filtered by type, keeping the switch's book
        // quantity setting.
        ArrayList<DataHolderMedication.MedicationAuditReviewEntryMaster> listMedicationAuditReviewEntryMaster = getBindableEntryList();
        int isShowBookQty = switchDisplayBook.isChecked() ? View.VISIBLE : View.INVISIBLE;
        adapter = new MedicationAuditReviewEntryListAdapter(getActivity(), listMedicationAuditReviewEntryMaster, isShowBookQty);
        data_expand_listview.setAdapter(adapter);
        toggleActionButton();
    }

    /**
     * Two passes: the first keeps one master per MedicationID whose location name matches type (or
     * any when type is "All"), taking name, image and location from the first such row; the second
     * fills each master's batch details and total book quantity.
     */
    private ArrayList<DataHolderMedication.MedicationAuditReviewEntryMaster> getBindableEntryList() {
        ArrayList<DataHolderMedication.MedicationAuditReviewEntryMaster> listMedicationAMasion = new ArrayList<>();
        // Before any medication data has loaded, an empty list is bound.
        if (MedicationList == null || selectedMedicationIDList == null) {
            listMedicationAMasion.clear();
            return listMedicationAMasion;
        }

        ArrayList<Integer> distictMedicationIDs = new ArrayList<>();
        for (SDMMedicationContainer.DataContractMedicationForAuditReview dataContractMedicationForAuditReview : MedicationList) {
            if (distictMedicationIDs.contains(dataContractMedicationForAuditReview.MedicationID) == false)
                distictMedicationIDs.add(dataContractMedicationForAuditReview.MedicationID);

            DataHolderMedication.MedicationAuditReviewEntryMaster medicationAMaster = new DataHolderMedication.MedicationAuditReviewEntryMaster();
            medicationAMaster.MedicationID = dataContractMedicationForAuditReview.MedicationID;
            medicationAMaster.MedicationName = dataContractMedicationForAuditReview.MedicationName;
            medicationAMaster.MedicationImageURL = dataContractMedicationForAuditReview.MedicationImageURL;
            medicationAMaster.IsControlledDrug = CommonFunctions.isTrue(dataContractMedicationForAuditReview.IsControlledDrug);
            medicationAMaster.UOMDescription = dataContractMedicationForAuditReview.getUOMDescription();
            medicationAMaster.DetailList = new ArrayList<>();
            // Location ids are turned into names so they can be compared with the spinner text
            // held in type.
            medicationAMaster.LocationType = getLocationTypeName(CommonFunctions.getIntValue(dataContractMedicationForAuditReview.LocationType));
            if (medicationAMaster.LocationType.equalsIgnoreCase(type) && isContain(listMedicationAMasion, medicationAMaster.MedicationID) == false) {
                listMedicationAMasion.add(medicationAMaster);
            }

            if (type.equalsIgnoreCase("All") && isContain(listMedicationAMasion, medicationAMaster.MedicationID) == false) {
                listMedicationAMasion.add(medicationAMaster);
            }

        }


        // The total is reset for each master and summed over every row of that medication, not
        // only rows of the chosen location type.
        float totalCount = 0;
        for (DataHolderMedication.MedicationAuditReviewEntryMaster medicationAuditReviewEntryMaster : listMedicationAMasion) {
            totalCount = 0;
            for (SDMMedicationContainer.DataContractMedicationForAuditReview d : MedicationList) {
                if (medicationAuditReviewEntryMaster.MedicationID != d.MedicationID) continue;
                DataHolderMedication.MedicationAuditReviewEntryDetail e = new DataHolderMedication.MedicationAuditReviewEntryDetail();
                e.BatchNo = d.BatchNo;
                e.MedicationReceivedID = d.MedicationReceivedID;
                // Rows (7, batch A, 5), (7, B, 3), (7, A, 2) give medication 7 a total of 10 but
                // only two details, A with 5 and B with 3, because a repeated batch number is
                // summed yet not added again.
                e.BookQty = d.BookQty;
                totalCount += d.BookQty;

                if (isContainDetailList(medicationAuditReviewEntryMaster.DetailList, e.BatchNo) == false) {
                    medicationAuditReviewEntryMaster.DetailList.add(e);
                }
            }
            medicationAuditReviewEntryMaster.BookQty = totalCount;
        }
        return listMedicationAMasion;
    }

    /**
     * Linear scan by MedicationID; getBindableEntryList calls it per row, so the work grows with
     * rows times masters.
     */
    boolean isContain(ArrayList<DataHolderMedication.MedicationAuditReviewEntryMaster> listMedicationAMasion, int MedicationID) {
        for (DataHolderMedication.MedicationAuditReviewEntryMaster medicationAuditReviewEntryMaster : listMedicationAMasion) {
            if (medicationAuditReviewEntryMaster.MedicationID == MedicationID)
                return true;
        }
        return false;
    }

    /**
     * Batch numbers are compared through CommonUtils.isStringSame.
     */
    boolean isContainDetailList(ArrayList<DataHolderMedication.MedicationAuditReviewEntryDetail> medicationAuditReviewEntryDetail, String BatchNo) {
        for (DataHolderMedication.MedicationAuditReviewEntryDetail dataContractMedicationForAuditReview : medicationAuditReviewEntryDetail) {
            if (CommonUtils.isStringSame(dataContractMedicationForAuditReview.BatchNo, BatchNo))
                return true;
        }
        return false;
    }

    /**
     * Builds one option per MedicationID labelled "name - location", ticked when the id is in
     * selectedMedicationIDList.
     */
    private ArrayList<DataHelperSelectMultipleOption.Option> getSelectableItems() {
        ArrayList<Integer> distictMedicationIDs = new ArrayList<>();
        ArrayList<DataHelperSelectMultipleOption.Option> listMultipleOption = new ArrayList<>();
        if (MedicationList == null) return listMultipleOption;

        // Sorts MedicationList in place, so later passes over it, including getBindableEntryList,
        // follow this order.
        Collections.sort(MedicationList, new SortHelper.MedicationListForAuditReview());
        for (SDMMedicationContainer.DataContractMedicationForAuditReview dataContractMedicationForAuditReview : MedicationList) {
            if (distictMedicationIDs.contains(dataContractMedicationForAuditReview.MedicationID))
                continue;
            distictMedicationIDs.add(dataContractMedicationForAuditReview.MedicationID);

            DataHelperSelectMultipleOption.Option option = new DataHelperSelectMultipleOption.Option();
            option.RecordID = dataContractMedicationForAuditReview.MedicationID;
            option.RecordName = dataContractMedicationForAuditReview.MedicationName;
            option.RecordName = option.RecordName + " - " + getLocationTypeName(CommonFunctions.getIntValue(dataContractMedicationForAuditReview.LocationType));
            if (selectedMedicationIDList.contains(dataContractMedicationForAuditReview.MedicationID))
                option.isSelected = true;
            else option.isSelected = false;
            listMultipleOption.add(option);
        }
        return listMultipleOption;
    }

    /**
     * Forces a web call instead of accepting a cached answer.
     */
    void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    private void loadData(boolean forceCallWebservice) {
        // The visibility check comes before isAdded, so hidden pages never show the progress
        // indicator.
        if (!getUserVisibleHint()) return;
        if (!isAdded()) return;

        showProgressIndicator();
        // The reply comes back to onJSONResponse as request 226 for the current theResident.
        WSHMedication.getInstance().loadMedicationsAuditReview(getActivity(), this, theResident, forceCallWebservice);
    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String json, int requestId) {
        if (!isAdded()) return;
        hideProgressIndicator();

        boolean status = WSHBase.isResponseValid(responseStatus, json);
        if (!status) return;

        // 226 is the medication list reply started by loadData.
        if (requestId == 226) {
            Gson gson = new Gson();
            SDMMedicationContainer.MedicationListForAuditReview.ParserGetTemplate entityResponse = gson.fromJson(json, SDMMedicationContainer.MedicationListForAuditReview.ParserGetTemplate.class);
            if (entityResponse != null && entityResponse.Result != null) {
                MedicationList = entityResponse.Result;
                // MedicationActivity.IsAuditReviewHistoryWasVisible is a static flag cleared when
                // the history dialog is dismissed; while set, a reload reopens the history dialog
                // instead of rebuilding the location spinner.
                if (getUserVisibleHint() && !MedicationActivity.IsAuditReviewHistoryWasVisible) {
                    showOnlyForMedicationAudit();
                } else if (MedicationActivity.IsAuditReviewHistoryWasVisible) {
                    displayHistory();
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestId, MobiException ex) {
        if (!isAdded()) return;
        hideProgressIndicator();
    }

    @Override
    public void SelectMultipleOptionsSelectedItems(int requestID, ArrayList<DataHelperSelectMultipleOption.Option> multipleOptions) {
        // The old selection is cleared first, so a null reply leaves nothing selected and skips
        // the rebuild.
        selectedMedicationIDList.clear();
        if (multipleOptions == null) return;

        for (DataHelperSelectMultipleOption.Option multipleOption : multipleOptions) {
            if (multipleOption.isSelected) {
                selectedMedicationIDList.add(multipleOption.RecordID);
            }
        }
        displayStockTakeEntry();
    }

    @Override
    public void AuditReviewHistoryDialog_NavigateToIncidentEntry(int AuditTrailID) {
        if (medicationFragmentListener == null) return;
        medicationFragmentListener.navigateToAuditIncidentReportEntry(AuditTrailID);
    }

    @Override
    public void AuditReviewHistoryDialog_Dismissed() {
        MedicationActivity.IsAuditReviewHistoryWasVisible = false;
    }

	/**
	 * Sets up the location spinner; the listener is attached after the adapter, and the
	 * getSelectableItems call sorts MedicationList before listenertype builds from it.
	 */
	public void showOnlyForMedicationAudit() {
		locationTypeLinearLayout.setVisibility(View.VISIBLE);
		spinValues = getSpinnerValues();
		SpinnerSimpleTextAdapter stAdapter = new SpinnerSimpleTextAdapter(getActivity(), spinValues, true);
		
		locationTypeSpinner.setAdapter(stAdapter);
		locationTypeSpinner.setOnItemSelectedListener(listenertype);
		getSelectableItems();
	}
	
	/**
	 * Adds "All" with value "-1" to the MEDLOCATIONTYPE lookup, then reorders the whole list with
	 * SortHelper.SimpleTextSortValueDescending; the spinner shows this order and listenertype
	 * reads positions from it.
	 */
	private ArrayList<SpinnerTextValueData> getSpinnerValues() {
		locationSpinnerValues = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData simpleSpinnerValue = new SpinnerTextValueData("All", "-1");
		locationSpinnerValues.add(simpleSpinnerValue);
		medicationLocation = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("MEDLOCATIONTYPE");
		locationSpinnerValues.addAll(medicationLocation);
		Collections.sort(locationSpinnerValues, new SortHelper.SimpleTextSortValueDescending());
		return locationSpinnerValues;
	}
	
	/**
	 * Rebuilds the unsorted lookup on every call and overwrites locationSpinnerValues and
	 * medicationLocation, leaving spinValues untouched; an id with no match returns "", so that
	 * row only appears under "All".
	 */
	public String getLocationTypeName(int LocationTypeID) {
		String LocationTypeName = "";
		locationSpinnerValues = new ArrayList<SpinnerTextValueData>();
		SpinnerTextValueData simpleSpinnerValue = new SpinnerTextValueData("All", "-1");
		locationSpinnerValues.add(simpleSpinnerValue);
		medicationLocation = DataHelperMasterLookup.getMasterLookupInSpinnerTextValue("MEDLOCATIONTYPE");
		locationSpinnerValues.addAll(medicationLocation);
		
		for (int i = 0; i < locationSpinnerValues.size(); i++) {
			// Lookup values are strings and are parsed with CommonFunctions.getIntValue before
			// comparing.
			if (LocationTypeID == CommonFunctions.getIntValue(locationSpinnerValues.get(i).value)) {
				LocationTypeName = locationSpinnerValues.get(i).text;
				break;
			}
		}
		return LocationTypeName;
	
	}
	
/**
 * Stores the chosen location text in type and binds a fresh adapter built from
 * getBindableEntryList.
 */
AdapterView.OnItemSelectedListener listenertype = new AdapterView.OnItemSelectedListener() {
	
	@Override
	public void onItemSelected(AdapterView<?> arg0, View view, int position, long id) {
		type = spinValues.get(position).text;
		ArrayList<DataHolderMedication.MedicationAuditReviewEntryMaster> listMedicationAuditReviewEntryMaster1 = getBindableEntryList();
		if (listMedicationAuditReviewEntryMaster1 == null) {
			return;
		} else {
			// The new adapter takes the switch's current state so the book column stays as the
			// user set it.
			int isShowBookQty = switchDisplayBook.isChecked() ? View.VISIBLE : View.INVISIBLE;
			adapter = new MedicationAuditReviewEntryListAdapter(getActivity(), listMedicationAuditReviewEntryMaster1, isShowBookQty);
			adapter.isShowBookQty = isShowBookQty;
			data_expand_listview.setAdapter(adapter);
		}
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	
	}
};
//Resident work start from here
	
	public String ResidentListType = "ACT";
	public String theResidentRefNo = "";

	/**
	 * Stops and hands over to handleDeviceNotActivated when the device is not activated; otherwise
	 * sends SOAP request 9 for patients with the current status.
	 */
	private void callWebServices(boolean forceCallWebService) {
		if (DataHelperDeviceRegistration.isDeviceActivated() == false) {
			handleDeviceNotActivated();
			return;
		}

		String strStatus = GetPatientStatusString();
		showProgressIndicator();
		RequestGetMyPatientRecord request = new RequestGetMyPatientRecord(getActivity());
		request.patientStatus = strStatus;
		WebService.doGetMyPatientRecord(9, this, request, forceCallWebService);
	}

	/**
	 * "ACT" gives "ADMITTED", "PEN" gives "PENDING", any other value keeps "ADMITTED", and an
	 * exception gives an empty string; the result is also passed to the SOAP cache save for
	 * request 9.
	 */
	private String GetPatientStatusString() {
		String strStatus = "ADMITTED";
		try {
			if (CommonFunctions.ifStringsSame(ResidentListType, "ACT")) {
				strStatus = "ADMITTED";
			} else if (CommonFunctions.ifStringsSame(ResidentListType, "PEN")) {
				strStatus = "PENDING";
			}
		} catch (Exception ex) {
			strStatus = "";
		}
		return strStatus;
	}

	/**
	 * Switches the resident to the chosen row and reloads its medications with a forced web call.
	 */
	AdapterView.OnItemSelectedListener selectPatientListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
			// Position indexes listPatients directly, which relies on the spinner being built from
			// that list in the same order.
			theResidentRefNo = listPatients.get(position).getPatientReferenceNo();
			theResident = listPatients.get(position);

			loadData(true);
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Uses name as text and reference number as value, keeping the input order.
	 */
	public ArrayList<SpinnerTextValueData> getPatients(ArrayList<PatientProfile> patientList) {
		patientsList = new ArrayList<SpinnerTextValueData>();
		for (int i = 0; i < patientList.size(); i++) {
			SpinnerTextValueData spinnerTextValueData = new SpinnerTextValueData();
			spinnerTextValueData.text = patientList.get(i).getPatientName();
			spinnerTextValueData.value = patientList.get(i).getPatientReferenceNo();
			patientsList.add(spinnerTextValueData);
		}
		return patientsList;
	}

	/**
	 * Stores the list even when it is null; a non-empty list feeds the resident spinner, an empty
	 * one shows "No records found."
	 */
	void displayResidentRecord(ArrayList<PatientProfile> listPatients) {
		this.listPatients = listPatients;
		if (listPatients == null) return;
		if (listPatients.size() > 0) {
			selectResidentValues = getPatients(listPatients);
			SpinnerSimpleTextAdapter stAdapter = new SpinnerSimpleTextAdapter(getActivity(), getPatients(listPatients), true);
			selectSpinner.setAdapter(stAdapter);
		} else {
			AppUtils.showInfoMessageDialog(getActivity()
					.getSupportFragmentManager(), "", "No records found.", "", "OK");
		}
		// Reached for empty and non-empty lists alike, so the resident list update flag is cleared
		// after every non-null reply.
		SharedPreferenceUtils.setIsNeedToUpdateResidentList(getActivity(), false);

	}

	/**
	 * Request 9 parses the patient list and caches the raw reply with the status string; request 4
	 * parses and caches it against clickedPatientProfile. Parsing finishes in onParse.
	 */
	@Override
	public void onResponse(com.garvotia.hopes.cura.model.response.ResponseStatus web_response_good, SoapObject response, SoapPrimitive responseText, String RawResponse, int requestId) {
		if (!isAdded()) return;

		if ((9 == requestId) && web_response_good != null && response != null) {
			// The indicator stays up while ParserGetPatientRecord runs and is hidden in onParse.
			showProgressIndicator();
			ParserGetPatientRecord getPatientRecord = new ParserGetPatientRecord(response, requestId, this, getActivity());
			getPatientRecord.execute();
			WebServiceCacheSaveHelper.save_SOAP(requestId, web_response_good, RawResponse, GetPatientStatusString(), true);
		} else if (requestId == 4 && web_response_good != null && response != null) {
			ParserGetPatientRecord getPatientRecord = new ParserGetPatientRecord(response, requestId, this, getActivity());
			getPatientRecord.execute();

			WebServiceCacheSaveHelper.save_SOAP(requestId, web_response_good, RawResponse, clickedPatientProfile, "", false);
		}
	}

	/**
	 * Requests 9 and 10 refresh the resident spinner; request 4 only replaces listPatients without
	 * rebuilding it.
	 */
	@Override
	public void onParse(int requestId, Response response) {
		if (!isAdded()) return;
		hideProgressIndicator();
		if (9 == requestId || 10 == requestId) {
			if (response != null)
				displayResidentRecord(((ResponseGetPatientRecord) response).getListPatients());

		} else if (requestId == 4) {
			if (response != null)
				listPatients = ((ResponseGetPatientRecord) response).getListPatients();
		}
	}

	@Override
	public void onError(int requestId, MobiException ex) {
		if (!isAdded()) return;
		hideProgressIndicator();
	}

	@Override
	public void onJSONParse(int requestId, Response response) {
	}
}
