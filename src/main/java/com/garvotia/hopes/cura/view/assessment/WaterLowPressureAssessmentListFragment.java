/*
 * Lists a resident's WaterLowPressure assessment records, lets the user open one, and can chart
 * their total scores. loadData sends a request with code 130 to JSONWebService. onJSONResponse
 * parses the reply with Gson and passes care plan routing details and a button label to the
 * enclosing DetailedAssessmentFragment. It then sorts the records, stores them in arrData and the
 * static listData, and binds them through WaterLowPressureRiskListAdapter. A row click hands its
 * RecordID to the callback listener, and showGraph builds a line chart dialog from arrData.
 * onCreateView must run first, since it sets up the list view, the parent reference and the daily
 * report history button.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.ResourceStringHelper;
import com.garvotia.cura.common.SortHelperKotlin;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.cura.common.kotlin.KtCommonUtils;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Serves as the callback for its own web service requests and as a refresh target driven by the
 * parent's history count.
 */
public class WaterLowPressureAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = "WaterLowPressureAssessmentListFragment";
    private ListView lvData;
    DetailedAssessmentFragment theParentFragment;

    /**
     * Number of history rows requested; it is 10 until refreshFragment(int) changes it.
     */
    int lastHistoryCount = 10;
    /**
     * Static, so every instance shares it, and it still holds the last parsed records after this
     * fragment is gone. It is set to the same list object as arrData.
     */
    public static ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> listData;

    PatientProfile _theResident;
    private DetailedAssessmentFragment _callbackListener;

    /**
     * With this constructor _theResident stays null, so loadData sends nothing.
     */
    public WaterLowPressureAssessmentListFragment() {
    }

    public WaterLowPressureAssessmentListFragment(PatientProfile theResident, DetailedAssessmentFragment callbackListener) {
        _theResident = theResident;
        _callbackListener = callbackListener;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_list_assessment_waterlowpressure, container, false);
        // Takes the first DetailedAssessmentFragment in the activity's manager. It is used for
        // routing details, the care plan button and the reset in onDestroy.
        List<Fragment> arf = getActivity().getSupportFragmentManager().getFragments();
        for (Fragment f : arf) {
            if (f instanceof DetailedAssessmentFragment) {
                theParentFragment = (DetailedAssessmentFragment) f;
                break;
            }
        }

        lvData = (ListView) view.findViewById(R.id.lvData);
        attachAssessmentSelectHandler();

        // Shows the parent fragment's period control and resets it to the first entry, and hides
        // its save-as-new button; each step is skipped when that view is null.
        List<Fragment> flist = getParentFragmentManager().getFragments();
        for (Fragment f : flist) {
            if (f instanceof DetailedAssessmentFragment) {
                if (((DetailedAssessmentFragment) f).period != null) {
                    ((DetailedAssessmentFragment) f).period.setVisibility(View.VISIBLE);
                    ((DetailedAssessmentFragment) f).period.setSelection(0, false);
                }
                if (((DetailedAssessmentFragment) f).btnSaveAsNew != null)
                    ((DetailedAssessmentFragment) f).btnSaveAsNew.setVisibility(View.GONE);
                break;
            }
        }

        // Makes the history button visible and labels it through ResourceStringHelper. A click
        // opens the daily report history for this table key and the resident's reference number,
        // which is read at click time.
        view.findViewById(R.id.btnDailyReportHistory).setVisibility(View.VISIBLE);
        ((Button)view.findViewById(R.id.btnDailyReportHistory)).setText(ResourceStringHelper.getDailyReportLabelUpdatedString(getResources().getString(R.string.button_daily_reporty)));
        view.findViewById(R.id.btnDailyReportHistory).setOnClickListener(view1 -> KtCommonUtils.showDailyReportHistory(requireActivity(), getLayoutInflater(), "TABL_R_ASSESSMENTWATERLOWPRESSURERISK", 0, _theResident.getPatientReferenceNo()));

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first load uses the cached path, as refreshFragment does; only a network mode change
        // fetches uncached.
        loadData(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the routing details on the parent with empty strings and ID 0.
        theParentFragment.setAssessmentCarePlanDetailsForRouting("", "", "", 0);
    }

    /**
     * Position indexes arrData, the same sorted list given to the adapter, so the clicked row and
     * its RecordID match.
     */
    void attachAssessmentSelectHandler() {
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (_callbackListener != null) {
                    SDMAssessmentContainer.DataContractWaterLowPressure itemSelected = arrData.get(position);
                    _callbackListener.handleFragmentDisplay(true, true, itemSelected.RecordID);
                }
            }
        });
    }

    /**
     * Null until the first successful response; showGraph relies on that to tell "still loading"
     * apart from "no data".
     */
    private ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> arrData;

    public void loadData(boolean fromCache) {
        if (_theResident == null) return;
        showProgressIndicator();
        SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet theRequest = new SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet(getActivity());
        theRequest.residentRefNo = _theResident.getPatientReferenceNo();
        theRequest.recordID = -1;
        theRequest.LastHistoryCount = lastHistoryCount;

        // Code 130 is the value onJSONResponse matches. Record ID -1 and lastHistoryCount go out
        // as the request's filters.
        JSONWebService.doGetAssessmentWaterLowPressureSafe(130, this, theRequest, fromCache);
    }


    public void showGraph() {
        // Null means no response has arrived yet, so the user gets a try-again toast instead of a
        // chart.
        if (arrData == null) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));

        } else {
            List<Integer> score = new ArrayList<>();
            for (int i = 0; i < arrData.size(); i++) {
                score.add(arrData.get(i).TotalScore);
            }
            // Collections.max throws on an empty list, so a response with no records shows an info
            // dialog instead.
            if (score.size() > 0) {
                // The dialog receives the records and their highest TotalScore; for example,
                // scores 12, 18 and 9 pass 18.
                int maxscore = Collections.max(score);
                Log.d("value", "" + maxscore);
                WaterLowPressureLineChartDialog.newInstance(arrData, maxscore).show(getActivity().getSupportFragmentManager(), WaterLowPressureLineChartDialog.TAG);
            } else {
                KtCommonUtils.showInfoDialog(requireContext(), "Empty data", null);
            }
        }
    }

    private void binData() {
        // A null or empty list clears the adapter so no stale rows remain.
        if (arrData != null && arrData.size() > 0) {
            WaterLowPressureRiskListAdapter adapter = new WaterLowPressureRiskListAdapter(getActivity(), this, arrData);
            lvData.setAdapter(adapter);
        } else {
            lvData.setAdapter(null);
        }
    }


    @Override
    public void onJSONParse(int requestCode, Response result) {

    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int requestCode) {
        if (!this.isAdded()) {
            return;// do nothing as fragment is not attached to any activity
        }
        // Hidden before the status check, so failures also stop the indicator.
        hideProgressIndicator();

        if ((status != null) && (status.isSuccess())) {
            switch (requestCode) {
                case 130:
                    Gson gson = new Gson();
                    SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet.ParserGetTemplate template = gson.fromJson(jsonResponse, SDMAssessmentContainer.SDMAssessmnetWaterLowPressureGet.ParserGetTemplate.class);
                    if (template != null && template.Result != null) {
                        // Both the outer status and the parsed status must succeed before any
                        // field, view or cache changes.
                        if (template.Status.isSuccess()) {
                            // set the care plan details for routing from assessment to care plan
                            theParentFragment.setAssessmentCarePlanDetailsForRouting(template.Result.IsGeneralCarePlan, template.Result.MenuCode, template.Result.CarePlanName, template.Result.CarePlanID);
                            // The reply's IsGeneralCarePlan flag picks which care plan label the
                            // parent's button shows.
                            if (CommonFunctions.isTrue(template.Result.IsGeneralCarePlan)) {
                                theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_general_care_plan));
                            } else {
                                theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_assessment_care_plan));
                            }

                            // Both fields receive the same list object, so the two sorts act on
                            // one list and both fields see the WaterLowListSort order.
                            arrData = template.Result.WaterLowPressure;
                            listData = template.Result.WaterLowPressure;
                            Collections.sort(arrData, new SortHelperKotlin.WaterLowListSort());
                            Collections.sort(listData, new SortHelperKotlin.WaterLowListSort());
                            binData();
                            // Written to the cache only after a successful parse, sort and bind.
                            WebServiceCacheSaveHelper.save_JSON(status, jsonResponse, requestCode, _theResident, "-1", false);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // An error only stops the indicator; arrData and the list keep their previous contents.
        hideProgressIndicator();
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int dateRange) {
        // For example, refreshFragment(20) sets the count to 20 and reloads through the cached
        // path.
        lastHistoryCount = dateRange;
        refreshFragment();
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // A network mode change forces an uncached load. Exceptions from the base handler or
            // the load go to ExceptionHelper.
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

}
