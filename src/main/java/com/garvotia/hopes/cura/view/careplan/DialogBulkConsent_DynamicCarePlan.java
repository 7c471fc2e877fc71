/*
 * Shows a full-screen, two-step dialog that lets staff pick the care plans still waiting for
 * consent and record one consent for all of them. Step 1 lists open care plans with pending
 * consent items, built from the plan data passed in the arguments. Step 2 shows the consent inputs
 * that CarePlanConsentController places in lltConsentContainer. Saving turns the chosen plans into
 * JSON, has the controller wrap it in a save request and sends it as request 249. A positive
 * result starts the resident document upload (request 242) and broadcasts a form refresh. Per-plan
 * history dialogs report back through the listener callbacks, which keep the selection flags in
 * step and move to neighbouring plans in list order.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctionValidations;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ListViewHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ResponseModel;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHBase;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.MobiDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DialogBulkConsent_DynamicCarePlan extends MobiDialog implements CarePlanListForConsentAdapter.CarePlanListForConsentAdapterListener, DataHelperCarePlan.CarePlanBulkConsentFlagChangeListener, JSONWebServiceInterface
{
    /**
     * Also passed to the controller as its caller tag.
     */
    public static final String TAG = "DialogBulkConsent_DynamicCarePlan";
    private static final String EXTRA_DATA = "EXTRA_DATA";
    /**
     * Read from the arguments in onCreate; supplies the name in the info message and is handed to
     * the controller.
     */
    PatientProfile theResident;
    private SDMCarePlanContainer.DataContractDynamicCarePlan mCarePlanData;
    /**
     * Holds the document name from the last save request, so the later upload reuses it; stays
     * empty until a save is sent.
     */
    private String toSaveDocumentName = "";

    ListView careplans_listview;
    ViewGroup lltConsentContainer;
    ImageView previous_image_view, next_image_view, consentinfo_image_view, ivClose;
    Button save_button;
    /**
     * Built only when plan data exists; isValid and the upload step return early while it is null.
     */
    CarePlanConsentController mConsentController;
    ViewGroup consent_container, careplan_list_container;
    CheckBox chkSelectAll;

    /**
     * Kept so that closeDialog can dismiss the dialog from the listeners and the response
     * callbacks.
     */
    AlertDialog theDialog;
    CarePlanListForConsentAdapter mConsentAdapter;

    /**
     * Rows shown in step 1. The adapter, select-all, validation, submit and navigation all share
     * it, and next/previous follow its order, which is the order of CarePlanList after filtering.
     */
    ArrayList<DataHelperCarePlan.CarePlanListForConsent> carePlanforConsentList = new ArrayList<DataHelperCarePlan.CarePlanListForConsent>();

    /**
     * Stores both objects as Serializable fragment arguments so that onCreate can read them back
     * under the same keys when the fragment is recreated.
     */
    public static DialogBulkConsent_DynamicCarePlan newInstance(SDMCarePlanContainer.DataContractDynamicCarePlan carePlanData, PatientProfile theResident)
    {
        Bundle args = new Bundle();

        args.putSerializable(EXTRA_DATA, carePlanData);
        args.putSerializable("THE_RESIDENT", theResident);

        DialogBulkConsent_DynamicCarePlan dialogSDMFormHistory = new DialogBulkConsent_DynamicCarePlan();
        dialogSDMFormHistory.setArguments(args);

        return dialogSDMFormHistory;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mCarePlanData = (SDMCarePlanContainer.DataContractDynamicCarePlan) getArguments().getSerializable(EXTRA_DATA);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public void onResume()
    {
        // Set up the window layout
        super.onResume();
        // Runs in onResume because the dialog window exists by then; it stretches to full screen
        // and is pinned to the top centre.
        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        getDialog().getWindow().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // The controller owns the consent input views, so activity results go to it; they are
        // dropped when no controller was built.
        if (mConsentController != null)
            mConsentController.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the AlertDialog builder supplies the container through
        // setView.
        View theView = inflater.inflate(R.layout.bulkconsent_dynamicare_dialog, null);

        careplans_listview = (ListView) theView.findViewById(R.id.careplans_listview);

        lltConsentContainer = (ViewGroup) theView.findViewById(R.id.lltConsentContainer);

        previous_image_view = (ImageView) theView.findViewById(R.id.previous_image_view);
        next_image_view = (ImageView) theView.findViewById(R.id.next_image_view);
        save_button = (Button) theView.findViewById(R.id.save_button);
        consent_container = (ViewGroup) theView.findViewById(R.id.consent_container);
        careplan_list_container = (ViewGroup) theView.findViewById(R.id.careplan_list_container);
        chkSelectAll = (CheckBox) theView.findViewById(R.id.chkSelectAll);
        consentinfo_image_view = (ImageView) theView.findViewById(R.id.consentinfo_image_view);
        ivClose = (ImageView) theView.findViewById(R.id.ivClose);

        // The controller fills lltConsentContainer with inputs driven by CarePlanConsentMaster;
        // without plan data step 2 stays empty and saving is blocked.
        if (mCarePlanData != null)
            mConsentController = new CarePlanConsentController(getActivity(), lltConsentContainer, theResident, getActivity().getSupportFragmentManager(), this, TAG, mCarePlanData.CarePlanConsentMaster);

        // The list is bound before the dialog is created, so step 1 has its rows when first shown.
        bindCarePlanList();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setView(theView);

        theDialog = builder.create();
        attachListener();
        // The dialog opens on the plan list with the previous arrow disabled.
        toggleStep(CarePlanConsentController.eConsentSteps.Step1);
        return theDialog;
    }

    private void attachListener()
    {
        previous_image_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleStep(CarePlanConsentController.eConsentSteps.Step1);
            }
        });

        // The arrows only switch the visible step; nothing is checked until save.
        next_image_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                toggleStep(CarePlanConsentController.eConsentSteps.Step2);
            }
        });

        ivClose.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                closeDialog();
            }
        });

        save_button.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                submitClicked();
            }
        });

        chkSelectAll.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                handleSelectAllOption();
            }
        });

        consentinfo_image_view.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Without plan data the info icon does nothing.
                if (mCarePlanData != null)
                {
                    String infomessage = DataHelperCarePlan.getConsentMasterInfoMessage(mCarePlanData.CarePlanConsentMaster, theResident.getPatientName());
                    AppUtils.showInfoMessageDialog(getActivity().getSupportFragmentManager(), "", infomessage, "", "OK", false);
                }
            }
        });
    }

    /**
     * Copies the checkbox state into every row and redraws. The checkbox itself is not updated
     * when single rows change later, so it can disagree with the rows.
     */
    private void handleSelectAllOption()
    {
        if (mConsentAdapter == null || carePlanforConsentList == null)
            return;
        for (DataHelperCarePlan.CarePlanListForConsent record : carePlanforConsentList)
            record.IsSelected = chkSelectAll.isChecked();

        mConsentAdapter.notifyDataSetChanged();

    }

    /**
     * Returns false without a message when there is no controller; otherwise at least one row must
     * be selected.
     */
    private boolean isValid()
    {
        if (mConsentController == null)
            return false;

        boolean hasSelection = false;
        // Each flag overwrites hasSelection and the loop stops at the first true, so the result is
        // whether any row is selected. For example, flags false, true, false stop at the second
        // row with true. An empty list leaves false and shows the message.
        for (DataHelperCarePlan.CarePlanListForConsent consent : carePlanforConsentList)
        {
            hasSelection = consent.IsSelected;
            if (hasSelection)
                break;
        }

        if (!hasSelection)
        {
            String strMsg = CommonFunctionValidations.getSelectRequestMessage(getActivity(), R.string.text_careplan);
            AppUtils.showToastTransactionValidationErrors(getActivity(), strMsg);
            return false;
        }

        return true;
    }

    private void submitClicked()
    {
        if (!isValid())
            return;

        Gson jsonParser = new Gson();

        List<SDMCarePlanContainer.DataContractDynamicCarePlanForConsent> consentList = new ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanForConsent>();

        // Only selected rows are sent, each carrying the assessment ID of its plan's last record
        // as CarePlanMasterID.
        for (DataHelperCarePlan.CarePlanListForConsent consent : carePlanforConsentList)
        {
            if (consent.IsSelected)
            {
                SDMCarePlanContainer.DataContractDynamicCarePlanForConsent _forConsent = new SDMCarePlanContainer.DataContractDynamicCarePlanForConsent();
                _forConsent.CarePlanID = consent.CarePlanID;
                _forConsent.CarePlanName = consent.CarePlanName;

                SDMCarePlanContainer.DataContractDynamicCarePlanHistory carePlanHist = DataHelperCarePlan.getLastAssessmentRecordOfCarePlan(consent.CarePlanID, mCarePlanData.CarePlanList);
                // A selected plan with no assessment record is skipped without notice, so the JSON
                // can hold fewer entries than were ticked.
                if (carePlanHist == null)
                    continue;

                _forConsent.CarePlanMasterID = carePlanHist.AssessmentID;
                consentList.add(_forConsent);
            }

        }

        // The JSON array string is embedded in the controller's request rather than sent as
        // separate objects.
        String jsonData = jsonParser.toJson(consentList);

        SDMCarePlanContainer.SDMDynamicCareSaveBulkConsent recordData = mConsentController.getSaveConsentRequest(jsonData);

        // A null request from the controller stops the save before anything is sent.
        if (recordData == null)
            return;

        toSaveDocumentName = recordData.patientAttachedDocumentName;

        // Request code 249 selects the save branch in onJSONResponse.
        JSONWebService.doSaveDynamicCarePlanBulkConsentRecord(249, this, recordData);

    }

    /**
     * Runs only after a successful save. With no document request the dialog closes at once;
     * otherwise it closes when the reply to request 242 arrives.
     */
    private void handleUploadResidentConsentDocument()
    {
        if (mConsentController == null)
            return;

        SDMCarePlanContainer.SDMCarePlanDocumentSave documentData = mConsentController.getUploadResidentConsentDocumentRequest();

        if (documentData == null)
        {
            closeDialog();
            return;
        }
        documentData.documentSaveName = toSaveDocumentName;

        JSONWebService.doSaveDynamicCarePlanDocument(242, this, documentData);

    }

    /**
     * Clears the list first, so binding again never duplicates rows. Plans are skipped when the
     * case is closed, when they have no history, or when no history entry is pending consent.
     */
    private void bindCarePlanList()
    {
        carePlanforConsentList.clear();
        if (mCarePlanData != null)
        {
            for (SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlanHeader : mCarePlanData.CarePlanList)
            {
                if (CommonFunctions.isTrue(carePlanHeader.IsCaseClose))
                    continue;

                if (carePlanHeader.HistoryList == null || carePlanHeader.HistoryList.size() == 0)
                    continue;

                if (!DataHelperCarePlan.hasPendingItemForConsent(carePlanHeader.HistoryList))
                    continue;

                DataHelperCarePlan.CarePlanListForConsent consent = new DataHelperCarePlan.CarePlanListForConsent();
                consent.CarePlanID = carePlanHeader.CarePlanID;
                consent.CarePlanName = carePlanHeader.CarePlanName;

                // Both helpers sort the plan's own HistoryList in place, so afterwards that list
                // in the shared plan data is ordered by consent date, newest first.
                consent.LastDateOfAssessment = getLastDateOfAssessment(carePlanHeader.HistoryList);
                consent.LastDateOfConsent = getLastDateOfConsent(carePlanHeader.HistoryList);

                carePlanforConsentList.add(consent);
            }
        }

        mConsentAdapter = new CarePlanListForConsentAdapter(getActivity(), carePlanforConsentList, this);
        careplans_listview.setAdapter(mConsentAdapter);
        // Sizes the ListView to the combined height of its rows.
        ListViewHelper.setListViewHeightBasedOnItems(careplans_listview);

    }

    /**
     * Sorts the history newest assessment first and formats the top entry's CarePlanDate. With an
     * older and a newer entry, the newer one's date is returned. An empty or null list gives an
     * empty string.
     */
    private String getLastDateOfAssessment(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> historyList)
    {
        if (historyList == null || historyList.size() == 0)
            return "";

        Collections.sort(historyList, new SortHelper.DynamicCarePlanCompareByAssessmentDateDesc());

        return CommonUtils.convertServerDateTimeStringToClientString(historyList.get(0).CarePlanDate);
    }

    /**
     * Same approach as the assessment date, but ordered by ConsentDate and returning that field.
     */
    private String getLastDateOfConsent(ArrayList<SDMCarePlanContainer.DataContractDynamicCarePlanHistory> historyList)
    {
        if (historyList == null || historyList.size() == 0)
            return "";

        Collections.sort(historyList, new SortHelper.DynamicCarePlanCompareByConsentDateDesc());

        return CommonUtils.convertServerDateTimeStringToClientString(historyList.get(0).ConsentDate);
    }


    /**
     * Hides both containers, then shows only the requested one and disables the arrow that points
     * back to it. Any other step value leaves both containers hidden.
     */
    private void toggleStep(CarePlanConsentController.eConsentSteps step)
    {
        consent_container.setVisibility(View.GONE);
        careplan_list_container.setVisibility(View.GONE);

        if (step == CarePlanConsentController.eConsentSteps.Step1)
        {
            careplan_list_container.setVisibility(View.VISIBLE);
            CommonUIFunctions.disableView(previous_image_view);
            CommonUIFunctions.enableView(next_image_view);
        }
        else if (step == CarePlanConsentController.eConsentSteps.Step2)
        {
            consent_container.setVisibility(View.VISIBLE);
            CommonUIFunctions.disableView(next_image_view);
            CommonUIFunctions.enableView(previous_image_view);
        }
    }

    private void closeDialog()
    {
        if (theDialog != null)
            theDialog.dismiss();
    }

    /**
     * Works out HasNext and HasPrevious from the plan's position in the consent list. With three
     * rows, index 0 gives next true and previous false, and index 2 gives next false and previous
     * true. An ID not in the list leaves both at their defaults.
     */
    @Override
    public void consentShowHistoryClicked(int carePlanID, boolean isSelected)
    {
        if (mCarePlanData == null)
            return;

        DataHelperCarePlan.CarePlanListForConsentNavigator navigationRecord = new DataHelperCarePlan.CarePlanListForConsentNavigator();

        SDMCarePlanContainer.DataContractDynamicCarePlanHeader carePlan = DataHelperCarePlan.getDynamicCarePlanByCarePlanID(mCarePlanData.CarePlanList, carePlanID);

        for (int index = 0; index < carePlanforConsentList.size(); index++)
        {
            if (carePlanforConsentList.get(index).CarePlanID == carePlanID)
            {
                if (index < (carePlanforConsentList.size() - 1))
                    navigationRecord.HasNext = true;
                else
                    navigationRecord.HasNext = false;

                if (index == 0)
                    navigationRecord.HasPrevious = false;
                else
                    navigationRecord.HasPrevious = true;
            }
        }

        navigationRecord.IsSelected = isSelected;

        // The history dialog opens only when the plan is found and consent master data exists.
        if (carePlan != null)
        {
            if (mCarePlanData != null && mCarePlanData.CarePlanConsentMaster != null)
            {
                DialogDynamicCarePlanHistory.newInstance(carePlan, mCarePlanData.CarePlanConsentMaster.CarePlanConsentAuthorityList, true, navigationRecord, mCarePlanData.CarePlanConsentMaster.ConsentOptionFlag, mCarePlanData.CarePlanConsentMaster.NextReviewEffectiveDate).show(getActivity().getSupportFragmentManager(), "DialogDynamicCarePlanHistory");
                // The static field is how the history dialog reaches this instance for selection
                // changes and next/previous moves.
                DialogDynamicCarePlanHistory.slistenerBulkConsent = this;
            }
        }
    }

    /**
     * Sets the flag on the matching row and redraws; the select-all checkbox is left unchanged.
     */
    @Override
    public void bulkConsentStatatusChanged(int carePlanID, boolean isSelected)
    {
        for (DataHelperCarePlan.CarePlanListForConsent record : carePlanforConsentList)
        {
            if (record.CarePlanID == carePlanID)
            {
                record.IsSelected = isSelected;

                if (mConsentAdapter != null)
                    mConsentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Finds the row after the given plan and reopens history for it with that row's flag. With IDs
     * 10, 20, 30, passing 20 opens 30, and passing 30 does nothing.
     */
    @Override
    public void bulkConsentMoveNextHistory(int carePlanID)
    {
        int nextCarePlanID = 0;
        boolean nextIsSelected = false;
        for (int index = 0; index < carePlanforConsentList.size(); index++)
        {
            if (carePlanforConsentList.get(index).CarePlanID == carePlanID)
                if ((index + 1) < carePlanforConsentList.size())
                {
                    nextCarePlanID = carePlanforConsentList.get(index + 1).CarePlanID;
                    nextIsSelected = carePlanforConsentList.get(index + 1).IsSelected;
                }
        }

        // Zero serves as the not-found marker, covering both the last row and an unknown ID.
        if (nextCarePlanID == 0)
            return;

        consentShowHistoryClicked(nextCarePlanID, nextIsSelected);
    }

    /**
     * Mirrors the next move: with IDs 10, 20, 30, passing 20 opens 10, and passing 10 does
     * nothing.
     */
    @Override
    public void bulkConsentMovePreviousHistory(int carePlanID)
    {
        int nextCarePlanID = 0;
        boolean nextIsSelected = false;
        for (int index = 0; index < carePlanforConsentList.size(); index++)
        {
            if (carePlanforConsentList.get(index).CarePlanID == carePlanID)
                if (index > 0)
                {
                    nextCarePlanID = carePlanforConsentList.get(index - 1).CarePlanID;
                    nextIsSelected = carePlanforConsentList.get(index - 1).IsSelected;
                }
        }

        if (nextCarePlanID == 0)
            return;

        consentShowHistoryClicked(nextCarePlanID, nextIsSelected);
    }

    /**
     * Left empty; all replies are handled in onJSONResponse.
     */
    @Override
    public void onJSONParse(int requestCode, Response response)
    {

    }

    @Override
    public void onJSONResponse(ResponseStatus responseStatus, String responseString, int requestCode)
    {
        // Replies that arrive after the fragment is detached are ignored, because getActivity
        // would no longer give a context.
        if (!isAdded())
            return;

        hideProgress();

        // An invalid reply only hides the progress indicator, and the dialog stays open.
        if (!WSHBase.isResponseValid(responseStatus, responseString))
            return;

        Gson jsonParser = new Gson();
        if (requestCode == 249)
        {
            ResponseModel.SaveRecordReturnsLong longRes = jsonParser.fromJson(responseString, ResponseModel.SaveRecordReturnsLong.class);

            // Only a Result above zero counts as saved; any other value shows nothing and leaves
            // the dialog open.
            if (longRes != null && longRes.Result > 0)
            {
                AppUtils.showToastTransactionStatusMessage(getActivity(), "Saved Successfully.");
                handleUploadResidentConsentDocument();

                // The refresh broadcast is limited to this app's package by setPackage.
                Intent refreshRequest = new Intent("ACTION_FORMREFRESHREQUEST");
                refreshRequest.setPackage(getContext().getPackageName());
                getActivity().sendBroadcast(refreshRequest);
            }
        }

        else if (requestCode == 242)
        {
            // After the upload reply the temporary album folder is emptied, then the dialog
            // closes.
            AppUtils.clearTempAlbumDirContents(AppUtils.getTempAlbumDir());
            closeDialog();
        }

    }

    /**
     * Errors only hide the progress indicator, so the dialog stays open and save can be pressed
     * again.
     */
    @Override
    public void onJSONError(ResponseStatus responseStatus, int requestCode, MobiException mobiException)
    {
        if (!isAdded())
            return;

        hideProgress();
    }
}
