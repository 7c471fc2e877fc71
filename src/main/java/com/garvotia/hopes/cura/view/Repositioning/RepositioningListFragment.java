/*
 * Shows one resident's repositioning schedule and turns the user's row actions into save requests.
 * The resident arrives serialized in the arguments. onCreateView wires the buttons and starts a
 * load, and its JSON comes back through onJSONResponse, where service 387 fills listItems and
 * HistoryList and rebuilds the list adapter. Row buttons in the adapter call back into onDefer,
 * onDone, onCancel and onReAssign, and each of these opens a dialog after pointing that dialog's
 * static listener at this fragment. Dialog results either post a SaveRepostioning record or ask
 * for a refresh, and a successful save response for services 388 to 391 reloads the list from the
 * server.
 */
package com.garvotia.hopes.cura.view.Repositioning;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.RequestBedSoreTurning;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHRepositioning;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.bodymap.BedSoreTurningDialog;

import java.util.ArrayList;
import java.util.Calendar;

public class RepositioningListFragment  extends MobiFragment
        implements
            CSpinner.CSpinnerListener,
            JSONWebServiceInterface,
            RepositioningEntryDialog.RepositionListenerClass,
            RepostioningListAdapter.RepositionSectionListAdapterListener,
            RepositioningDeferedDialog.RepositionActionDeffredDialogListener,
            DialogRepostionReassign.IRepositionListNewAction,
            CancelRepositionDialog.RepositionEditViewDialogListener {
    /**
     * Action string handed to the deferred dialog in onDefer.
     */
    public static final String ACTION_REPOSITIONLIST_DEFFERD = "ACTION_REPOSITIONLIST_DEFFERD";
        /**
         * Resident whose schedules are listed. It is read back from the arguments in onCreate, and
         * its reference number goes into every load, save and dialog started here.
         */
        PatientProfile theResident;
        private static final String ARGUMENT_THERESIDENT = "THE_RESIDENT";
        public static final String TAG = "RepositioningListFragment";
        /**
         * Items from the last service 387 response that had a Result. Each such response replaces
         * them.
         */
        public ArrayList<RequestBedSoreTurning.DataContractRepositioningItems> listItems;
        ListView lvSchedules;
        Button btnAddSchedule;


        /**
         * Set to true by handlePermission when the add permission is granted. Nothing in this
         * class sets it back to false.
         */
        boolean CanAdd = false;
        /**
         * The resident is stored as a Serializable under ARGUMENT_THERESIDENT, so it can be read
         * again in onCreate when the fragment is recreated.
         */
        public static RepositioningListFragment newInstance(PatientProfile theResident) {
            // Args
            Bundle args = new Bundle();
            args.putSerializable(ARGUMENT_THERESIDENT, theResident);
            RepositioningListFragment fragment = new RepositioningListFragment();
            fragment.setArguments(args);
            return fragment;
        }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident  = (PatientProfile) getArguments()
                .getSerializable(ARGUMENT_THERESIDENT);
        // Dialogs restored after recreation call back through the static listeners, so they are
        // pointed at this instance again.
        if (savedInstanceState != null) {
            RepositioningDeferedDialog.mListener = this;
            RepositioningEntryDialog.mListener = this;
            CancelRepositionDialog.mListener = this;
            DialogRepostionReassign.listener = this;
        }
    }

    @Override
    public void onDestroy() {
        // Each static listener is cleared only while it still refers to this instance, so a
        // registration made by another instance of the fragment is left in place.
        if (RepositioningDeferedDialog.mListener == this) RepositioningDeferedDialog.mListener = null;
        if (RepositioningEntryDialog.mListener == this) RepositioningEntryDialog.mListener = null;
        if (CancelRepositionDialog.mListener == this) CancelRepositionDialog.mListener = null;
        if (DialogRepostionReassign.listener == this) DialogRepostionReassign.listener = null;
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_reposition, container, false);

        // The views must be found before attachListeners runs, because it sets listeners on both
        // fields.
        lvSchedules = (ListView) view.findViewById(R.id.lvSchedules);
        btnAddSchedule = (Button) view.findViewById(R.id.btnAddSchedule);
        attachListeners();
        handlePermission();
        // Every new view starts a fresh load, so the list is fetched again whenever the view is
        // recreated.
        this.loadData(true);


        view.findViewById(R.id.btnDailyReportHistory).setVisibility(View.VISIBLE);
        ((Button) view.findViewById(R.id.btnDailyReportHistory)).setText(ResourceStringHelper.getDailyReportLabelUpdatedString(getResources().getString(R.string.button_daily_reporty)));
        view.findViewById(R.id.btnDailyReportHistory).setOnClickListener(v -> {
            // Opens the daily report history for the bed sore turning table key and this
            // resident's reference number.
            KtCommonUtils.showDailyReportHistory(this.requireActivity(), getLayoutInflater(), "TABL_R_BEDSORETURNING", 0, theResident.getPatientReferenceNo());
        });


        return view;
    }
    void handlePermission() {
        // Uses the same table key as the daily report history button.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_BEDSORETURNING")) {
            CanAdd = true;
        }

    }

    @Override

    public void onCSpinnerActivated(CSpinner cSpinner) {

    }
    public void attachListeners() {
        btnAddSchedule.setOnClickListener(turningListener);
        lvSchedules.setOnItemClickListener(listitemListener);

    }

        void refreshFragment() {
            loadData(true);
        }
        /**
         * bFreshLoad is passed unchanged to WSHRepositioning, with this fragment as the callback.
         * The spinner dialog is created on the first call and reused afterwards. Both indicators
         * are hidden again in onJSONResponse or onJSONError.
         */
        public void loadData(boolean bFreshLoad) {
            showProgressIndicator();
            if(childProgressDialog==null)
                childProgressDialog =CommonUIFunctions.getSimpleSpinnerDialog(getActivity());
            childProgressDialog.show();
            WSHRepositioning.getInstance().loadRepositioningGetData(getActivity(),  this,   bFreshLoad, theResident);

        }

    /**
     * History rows from the same 387 response. The adapter copies this reference onto every item
     * it is given.
     */
    public ArrayList<RequestBedSoreTurning.DataContractRepositionHistory> HistoryList;
    public  void bindData(ArrayList<RequestBedSoreTurning.DataContractRepositioningItems> listReportItems)
        {

            // The adapter reads the fields listItems and HistoryList as onJSONResponse set them,
            // and it receives this fragment as its row listener.
            RepostioningListAdapter adapter = new RepostioningListAdapter(getActivity(), this,  listItems,HistoryList);

            lvSchedules.setAdapter(adapter);
        }
    /**
     * Created in loadData and shared by all loads; only the response callbacks dismiss it.
     */
    Dialog childProgressDialog;
    @Override
    public void onJSONError(ResponseStatus status, int nService, MobiException ex) {
        hideProgressIndicator();
        childProgressDialog.dismiss();
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String theResult, int nService) {
        // A response can arrive after the fragment has been detached. Returning here avoids
        // touching views, indicators or getActivity() in that state.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        childProgressDialog.dismiss();
        if (status != null) {
            if (status.isSuccess()) {
                // The load response is parsed into a template whose Result holds both the item
                // list and the history list.
                if (nService == 387) {


                    Gson gson = new Gson();
                    RequestBedSoreTurning.GetRepositioningList.ParserGetTemplate model = gson.fromJson(theResult, RequestBedSoreTurning.GetRepositioningList.ParserGetTemplate.class);

                    // When Result is null, nothing is bound or cached and the old rows stay on
                    // screen.
                    if (theResult != null && model.Result != null) {
                        listItems = model.Result.RepositioningList;
                        HistoryList = model.Result.HistoryList;
                        // An empty or null list removes the adapter, so stale rows do not remain.
                        // For example, if the previous load showed 3 rows and this one returns 0,
                        // the list becomes empty.
                        if(listItems != null && listItems.size() > 0){
                            bindData(listItems);
                        }else if (listItems == null || listItems.size() == 0){
                            lvSchedules.setAdapter(null);
                        }


                        // The raw JSON is cached only after a successful parse with a Result.
                        WebServiceCacheSaveHelper.save_JSON(status, theResult, nService, theResident, "0", false);
                        return;
                    }

                }
                else  if (nService == 388) {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong model = gson.fromJson(theResult, ResponseModel.SaveRecordReturnsLong.class);
                    if (model.Result>0 && model.Status!=null && model.Status.isSuccess()) {
                        AppUtils.showToastTransactionStatusMessage(this.getActivity(), "Saved Successfully.");
                        refreshFragment();
                    }
                }
                else  if (nService == 390) {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong model = gson.fromJson(theResult, ResponseModel.SaveRecordReturnsLong.class);
                    if (model.Result>0 && model.Status!=null && model.Status.isSuccess()) {
                        AppUtils.showToastTransactionStatusMessage(this.getActivity(), "Saved Successfully.");
                        refreshFragment();
                    }

                }
                else  if (nService == 389) {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong model = gson.fromJson(theResult, ResponseModel.SaveRecordReturnsLong.class);
                    if (model.Result>0 && model.Status!=null && model.Status.isSuccess()) {
                        AppUtils.showToastTransactionStatusMessage(this.getActivity(), "Saved Successfully.");
                        refreshFragment();
                    }

                }
                else  if (nService == 391) {
                    Gson gson = new Gson();
                    ResponseModel.SaveRecordReturnsLong model = gson.fromJson(theResult, ResponseModel.SaveRecordReturnsLong.class);
                    if (model.Result>0 && model.Status!=null && model.Status.isSuccess()) {
                        AppUtils.showToastTransactionStatusMessage(this.getActivity(), "Saved Successfully.");
                        refreshFragment();
                    }

                }
            }
        }
    }

    @Override
    public void onJSONParse(int nService, Response response) {

    }

        /**
         * Opens the add-turning dialog for the current resident.
         */
        View.OnClickListener turningListener = new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {

                if (theResident == null ) return;
                BedSoreTurningDialog prev = (BedSoreTurningDialog) getActivity().getSupportFragmentManager().findFragmentByTag("BedSoreTurningDialog");
                // A second tap while the dialog is showing does nothing, so only one copy is
                // opened.
                if (prev != null  && prev.isVisible() ) return;
                // TAG is passed so the dialog knows which screen opened it.
                BedSoreTurningDialog dlg = BedSoreTurningDialog.newInstance(TAG, theResident.getPatientReferenceNo());
                dlg.show(getActivity().getSupportFragmentManager(), "BedSoreTurningDialog");

            }

        };
        AdapterView.OnItemClickListener listitemListener = new AdapterView.OnItemClickListener()
        {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                RepositioningEntryDialog prev = (RepositioningEntryDialog) getActivity().getSupportFragmentManager().findFragmentByTag("BedSoreTurningDialog");
                if (prev != null  && prev.isVisible() ) return;
            }

        };

    @Override
    public void onRefreshList() {
            refreshFragment();
    }

    @Override
    public void onDefer(RequestBedSoreTurning.DataContractRepositioningItems item) {
        // The item travels with the dialog and comes back in onDeferedDialogOKAction together with
        // the entered minutes and message.
        RepositioningDeferedDialog _changeDueDate = RepositioningDeferedDialog.newInstance("","", ACTION_REPOSITIONLIST_DEFFERD,item, "OK");
        // The static listener is set before show, so the dialog's OK result reaches this instance.
        RepositioningDeferedDialog.mListener = this;
        _changeDueDate.show(getActivity().getSupportFragmentManager(), "RepositioningDeferedDialog");
    }
    @Override
    public void onPartial(RequestBedSoreTurning.DataContractRepositioningItems item) {

    }

    @Override
    public void onDone(RequestBedSoreTurning.DataContractRepositioningItems item) {
        // item.HistoryList is the list the adapter attached to every item, so the entry dialog
        // receives the full history from the last load.
        RepositioningEntryDialog dlg = RepositioningEntryDialog.newInstance(TAG, theResident.getPatientReferenceNo(), theResident,
                item.HistoryList, item.ToDoListID, item.TaskDetaildID, item.AssignedToIDs, item.WitnessSize, item.DueDate);

        RepositioningEntryDialog.mListener = this;
        dlg.show(getActivity().getSupportFragmentManager(), RepositioningEntryDialog.TAG);

    }

    @Override
    public void onCancel(RequestBedSoreTurning.DataContractRepositioningItems item) {



        CancelRepositionDialog.mListener = this;
        // Opens the cancel dialog with the cancel reason label as its title, the item, and Save
        // and Cancel button texts.
        CancelRepositionDialog dialog = CancelRepositionDialog.newInstance(getString(R.string.label_cancelReason), "", "", item, 0, "Save", "Cancel");
        dialog.show(getActivity().getSupportFragmentManager(), RepositioningListFragment.TAG);

    }


    @Override
    public void onReAssign(RequestBedSoreTurning.DataContractRepositioningItems listItems) {
        // The dialog gets the tapped item and the resident. Its listener is
        // handleRepositionListNewAction, which reloads the list.
        DialogRepostionReassign dailog = DialogRepostionReassign.newInstance( listItems,theResident);
        DialogRepostionReassign.listener = this;
        dailog.show(getActivity().getSupportFragmentManager(), "DialogToDoReassign");
    }

    @Override
    public void onShowMessage(String title, String theString) {

    }

    /**
     * Builds a save record from the tapped item's to-do list, task and assignee IDs, with the
     * entered text as Remarks. Every position and witness field is zero or empty. The record is
     * posted as service 388, and the response path refreshes the list when the save succeeds.
     */
    @Override
    public void onDoneInput(String input,RequestBedSoreTurning.DataContractRepositioningItems item) {
        showProgressIndicator();
        String strMessage = input;

        Calendar calNow = Calendar.getInstance();


        RequestBedSoreTurning.SaveRepostioning theInfo = new RequestBedSoreTurning.SaveRepostioning(getActivity());

        theInfo.PatientReferenceNo = theResident.getPatientReferenceNo();
        // The assessment time is the moment of submission, converted to the server's date format.
        theInfo.DateOfAssessment = CommonUtils.converClienttoServer(calNow);
        theInfo.CurrentPositionID = 0;
        theInfo.NextPositionID = 0;
        theInfo.Remarks = strMessage;
        theInfo.NoOfWitnesses = 0;
        theInfo.TodoListID = item.ToDoListID;
        theInfo.TaskDetailID = item.TaskDetaildID;
        theInfo.AssignedToIDs = item.AssignedToIDs;
        theInfo.CurrentPositionName = "";
        theInfo.NextPositionName = "";
        theInfo.Witness1FileName = "";
        theInfo.Witness1URLName = "";
        theInfo.Witness2FileName = "";
        theInfo.Witness2URLName = "";
        theInfo.Witness3FileName ="";
        theInfo.Witness3URLName ="";
        theInfo.WitnessName1 = "";
        theInfo.WitnessName2 = "";
        theInfo.WitnessName3 = "";
        // This status letter is the only difference from the deferred record apart from Remarks
        // and DeferredInMinutes.
        theInfo.Status = "N";
        theInfo.DeferredInMinutes = 0;
        theInfo.reAssignToStaffIDs = "";

        JSONWebService.doSaveRepositioning(388, this, theInfo);
    }

    /**
     * Builds the same kind of record as onDoneInput, but with status "R" and a deferral length. It
     * is posted under the same service number 388.
     */
    @Override
    public void onDeferedDialogOKAction(String theID, String strMessage, String strMinutes,RequestBedSoreTurning.DataContractRepositioningItems item) {
        showProgressIndicator();
        Calendar calNow = Calendar.getInstance();


        RequestBedSoreTurning.SaveRepostioning theInfo = new RequestBedSoreTurning.SaveRepostioning(getActivity());

        theInfo.PatientReferenceNo = theResident.getPatientReferenceNo();
        theInfo.DateOfAssessment = CommonUtils.converClienttoServer(calNow);
        theInfo.CurrentPositionID = 0;
        theInfo.NextPositionID = 0;
        theInfo.Remarks = strMessage;
        theInfo.NoOfWitnesses = 0;
        theInfo.TodoListID = item.ToDoListID;
        theInfo.TaskDetailID = item.TaskDetaildID;
        theInfo.AssignedToIDs = item.AssignedToIDs;
        theInfo.CurrentPositionName = "";
        theInfo.NextPositionName = "";
        theInfo.Witness1FileName = "";
        theInfo.Witness1URLName = "";
        theInfo.Witness2FileName = "";
        theInfo.Witness2URLName = "";
        theInfo.Witness3FileName ="";
        theInfo.Witness3URLName ="";
        theInfo.WitnessName1 = "";
        theInfo.WitnessName2 = "";
        theInfo.WitnessName3 = "";
        theInfo.Status = "R";
        // Integer.parseInt turns "30" into 30. For empty or non-numeric text it throws
        // NumberFormatException, which happens after the progress indicator is shown and before
        // any request is sent.
        theInfo.DeferredInMinutes = Integer.parseInt(strMinutes);
        theInfo.reAssignToStaffIDs = "";

        JSONWebService.doSaveRepositioning(388, this, theInfo);
    }

    @Override
    public void handleRepositionListNewAction() {
            refreshFragment();
    }
}
