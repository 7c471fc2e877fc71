/*
 * Shows one resident's oral health assessment history as a list inside the
 * DetailedAssessmentFragment screen. onStart calls loadData, which asks JSONWebService for the
 * records under job ID 129. onJSONResponse parses the reply with Gson, stores the rows in arrData
 * and the static listData, and binds them through OralHealthListAdapter. It also passes care plan
 * routing details and a care plan button label to the parent fragment, then caches the raw
 * response. Tapping a row hands that record's master ID to the callback listener so the parent can
 * switch to detail mode, and refreshFragment reloads with forceReload set.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements JSONWebServiceInterface to receive web service results, and iRefreshFragment so the
 * owning screen can ask for a reload or a different history length.
 */
public class OralAssessmentListFragment extends MobiFragment  implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = OralAssessmentListFragment.class.getSimpleName();

    private ListView lvData;

    DetailedAssessmentFragment theParentFragment;

    /**
     * Rows currently bound to the list. The same list object is given to the adapter, so a list
     * position indexes it directly in the click handler.
     */
    private ArrayList<SDMAssessmentContainer.DataContractOralAssessment> arrData; // all row data
    /**
     * Static, so it is shared by every instance. After each successful load it refers to the same
     * list as arrData.
     */
    public static ArrayList<SDMAssessmentContainer.DataContractOralAssessment> listData; // all row data



    /**
     * Set only by the two-argument constructor. With the no-argument constructor it stays null, so
     * row taps are ignored.
     */
    private DetailedAssessmentFragment _callbackListener;

    public OralAssessmentListFragment()
    {
    }

    /**
     *
     * @param callbackListener - this is needed to tell parent screen (the DetailedAssessmentFragment) which one is selected from the list (this is needed for navigation to Detail mode fragment)
     * @param residentItem
     */
    public OralAssessmentListFragment(PatientProfile residentItem, DetailedAssessmentFragment callbackListener)
    {
        _theResident = residentItem;
        this._callbackListener = callbackListener;

    }

    /**
     * Number of past records requested in loadData. It defaults to 10 and is replaced by
     * refreshFragment(int).
     */
    int lastHistoryCount=10;

    /**
     * Also null when the no-argument constructor is used, which makes loadData return without
     * sending a request.
     */
    PatientProfile _theResident;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_assessment_oral, container, false);

        lvData = view.findViewById(R.id.lvData);
        // get related fragment (parent fragment in the screen)
        List<Fragment> arrFragment = getActivity().getSupportFragmentManager().getFragments();
        // The first DetailedAssessmentFragment in the activity's fragment manager becomes
        // theParentFragment. onJSONResponse and onDestroy use it later.
        for(Fragment itemFragment: arrFragment ){
            if(itemFragment instanceof DetailedAssessmentFragment ){
                theParentFragment = (DetailedAssessmentFragment) itemFragment;
                break;
            } // if: find
        } // for: find
        attachAssessmentSelectHandler();

        // Must run after lvData is looked up, because it may hide the list.
        handlePermission();
// set period
        List<Fragment> fragmentList = getParentFragmentManager().getFragments();
        // Searches the parent fragment manager for the owning screen. It shows its period selector
        // and sets it to the first entry without animation.
        for (Fragment item : fragmentList) {
            if ((item instanceof DetailedAssessmentFragment)) {
                DetailedAssessmentFragment parentFrag = ((DetailedAssessmentFragment) item);
                if (parentFrag.period != null) {
                    parentFrag.period.setVisibility(View.VISIBLE);
                    parentFrag.period.setSelection(0, false);
                }
                break;

            }
        }

        View btnDailyReportHistory =  view.findViewById(R.id.btnDailyReportHistory);
        btnDailyReportHistory.setVisibility(View.VISIBLE);
        ((Button) view.findViewById(R.id.btnDailyReportHistory)) .setText(ResourceStringHelper.getDailyReportLabelUpdatedString(getResources().getString(R.string.button_daily_reporty)));

        // Opens the daily report history for this resident under the oral health menu code,
        // passing 0 as the third argument.
        view.findViewById(R.id.btnDailyReportHistory).setOnClickListener(v -> {
            KtCommonUtils.showDailyReportHistory(requireActivity(), getLayoutInflater(), "TABL_R_ASSESSMENTORALHEALTH", 0, _theResident.getPatientReferenceNo());
        });
        showButtons();
        return view;
    }

    /**
     * Prepares the parent's buttons for list mode. Add is shown only when the menu code grants add
     * permission, while Save, Save Draft, Save As New and Clear are hidden.
     */
    void showButtons() {
        if (getParentFragmentManager() != null) {
            List<Fragment> fragmentList = getParentFragmentManager().getFragments();
            for(Fragment item : fragmentList){
                if ((item instanceof DetailedAssessmentFragment)) {
                    DetailedAssessmentFragment parentFrag = ((DetailedAssessmentFragment) item);
                    if (parentFrag.btnAdd != null) {
                        if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_ASSESSMENTORALHEALTH")) {
                            parentFrag.btnAdd.setVisibility(View.GONE);
                        } else {
                            parentFrag.btnAdd.setVisibility(View.VISIBLE);
                        }

                    }
                    if (parentFrag.btnSave != null) {
                        parentFrag.btnSave.setVisibility(View.GONE);
                    }

                    if (parentFrag.btnSave != null) {
                        parentFrag.btnSave.setVisibility(View.GONE);
                    }
                    if (parentFrag.btnSaveDraft != null) {
                        parentFrag.btnSaveDraft.setVisibility(View.GONE);
                    }
                    if (parentFrag.btnSaveAsNew != null) {
                        parentFrag.btnSaveAsNew.setVisibility(View.GONE);
                    }
                    if (parentFrag.btnClear != null) {
                        parentFrag.btnClear.setVisibility(View.GONE);
                    }
                    break;

                }
            }
        }

    }

    void handlePermission()
    {
        // Without view permission the list is hidden and a message is shown. onStart still calls
        // loadData.
        if (!PermissionHelper.ResidentMenuCanView("TABL_R_ASSESSMENTORALHEALTH")) {
            lvData.setVisibility(View.GONE);
            PermissionHelper.displayNotHaveViewPermission("TABL_R_ASSESSMENTORALHEALTH");
        }


    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs every time the fragment starts, so returning to this screen repeats the request
        // without forceReload.
        loadData(false);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the parent's routing details to empty strings and 0, so the care plan from this
        // list is not kept after the fragment is destroyed.
        theParentFragment.setAssessmentCarePlanDetailsForRouting("", "", "", 0);
    }

    void attachAssessmentSelectHandler()
    {
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                if ( _callbackListener != null){
                    // The position maps straight into arrData because the adapter was built from
                    // that same list.
                    SDMAssessmentContainer.DataContractOralAssessment itemSelected = arrData.get(position);
                    _callbackListener.handleFragmentDisplay(true, true, itemSelected.OralHealthAssessmentMasterID);
                } // if: callback listener

            }
        });

    }

    public void loadData(boolean forceReload)
    {
        // With no resident, nothing is requested and no progress indicator is shown.
        if (_theResident == null) return;

        showProgressIndicator();
        SDMAssessmentContainer.SDMAssessmnetOralHealthGet container = new SDMAssessmentContainer.SDMAssessmnetOralHealthGet(getActivity());
        container.residentRefNo = _theResident.getPatientReferenceNo();
        // Master ID 0 and empty dates are fixed here. Only the resident reference and the history
        // count change between calls.
        container.OralHealthMasterID = 0;
        container.startDate = "";
        container.endDate = "";
        container.LastHistoryCount = lastHistoryCount;
        // 129 is the job ID that onJSONResponse matches in its switch.
        JSONWebService.doGetAssessmentOralHealth(129, this, container, forceReload);


    }



    private void binData() {
        // A null or empty result removes the adapter, so rows from an earlier load do not stay on
        // screen.
        if (arrData != null && arrData.size() > 0) {
            OralHealthListAdapter mHealthListAdapter = new OralHealthListAdapter(getActivity(), this, arrData);
            lvData.setAdapter(mHealthListAdapter);
        } else {
            lvData.setAdapter(null);
        }
    }


    @Override
    public void onJSONResponse(ResponseStatus status, String strResponse, int loadJobID) {
        if (!isAdded()) { return;
        } // ignore responses that arrive after the fragment was detached

        // The progress indicator is hidden for every response that arrives while attached,
        // including failed ones.
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            switch (loadJobID) {

                case 129:
                    Gson myGSon = new Gson();

                    SDMAssessmentContainer.SDMAssessmnetOralHealthGet.ParserGetTemplate response = myGSon.fromJson(strResponse, SDMAssessmentContainer.SDMAssessmnetOralHealthGet.ParserGetTemplate.class);

                    // Both the outer status and the parsed response's own Status must be
                    // successes. Otherwise the list keeps its previous rows and nothing is cached.
                    if (response != null && response.Result != null && response.Status.isSuccess()) {
                        theParentFragment.setAssessmentCarePlanDetailsForRouting(response.Result.IsGeneralCarePlan,
                                response.Result.MenuCode,
                                response.Result.CarePlanName,
                                response.Result.CarePlanID);

                        // The label depends on IsGeneralCarePlan: true gives the general care plan
                        // text, and anything else gives the assessment care plan text.
                        if (CommonFunctions.isTrue(response.Result.IsGeneralCarePlan)) {
                            theParentFragment.btnCarePlan.setText(getContext().getResources()
                                    .getString(R.string.button_general_care_plan));
                        } else {
                            theParentFragment.btnCarePlan.setText(getContext().getResources()
                                    .getString(R.string.button_assessment_care_plan));
                        }

                        // Both fields point at the same list object, which the adapter also reads.
                        arrData = response.Result.OralHeathAssessmentMaster;
                        listData = response.Result.OralHeathAssessmentMaster;
                        binData();

                        // The response is cached only after a successful parse and bind.
                        WebServiceCacheSaveHelper.save_JSON(status, strResponse, loadJobID, _theResident, "0", false);
                    }
                    break;

            } // switch:
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int loadJobID, MobiException exception) {
        // Errors only hide the progress indicator and leave the current list as it is.
        hideProgressIndicator();

    }

    @Override
    public void onJSONParse(int loadJobID, Response parsedObject) {

    }

    @Override
    public void refreshFragment()
    {
        loadData(true);
    }

    @Override
    public void refreshFragment(int lastHistoryCount)
    {
        // The count is stored before reloading so the new request uses it. For example,
        // refreshFragment(20) asks for the last 20 records with forceReload set.
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();

            // Reloads when the network mode changes. Any exception is passed to ExceptionHelper
            // instead of propagating.
            loadData(false);


        } catch (Exception ex){
            ExceptionHelper.HandleException(ex);
        }
    }

}
