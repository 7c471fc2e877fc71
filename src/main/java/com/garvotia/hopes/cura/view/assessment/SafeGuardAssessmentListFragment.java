/*
 * Shows a resident's safeguarding assessment history as a list and lets the user open one entry.
 * loadData sends a request with code 131 to JSONWebService. The reply comes back through
 * onJSONResponse, which parses it with Gson and passes care plan routing details and a button
 * label to the enclosing DetailedAssessmentFragment. It then stores the rows in arrData and binds
 * them through SafeGuardListAdapter. Tapping a row hands that row's header ID to the callback
 * listener. onCreateView runs before onStart, so the list view and parent reference exist before
 * the first load is issued.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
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
import java.util.Calendar;
import java.util.List;

/**
 * Acts both as the callback for its own web service requests and as a refresh target, so the
 * parent can reload it with a new history count.
 */
public class SafeGuardAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static final String TAG = "SafeGuardAssessmentListFragment";
    private ListView lvData;
    private TextView txtResidentInvolved;
    /**
     * Holds the rows currently bound to the list. Each successful response replaces the whole
     * list, and the click handler indexes it by list position.
     */
    private ArrayList<SDMAssessmentContainer.SafeGuardHistoryList> arrData = new ArrayList<>();
    /**
     * Set in onCreateView by scanning the activity's fragments. It receives routing details on
     * each successful response and a reset in onDestroy.
     */
    DetailedAssessmentFragment theParentFragment;

    Calendar from = null;
    /**
     * Number of history rows requested. It is 10 until refreshFragment(int) replaces it, and the
     * new value applies to every later load.
     */
    int lastHistoryCount = 10;

    PatientProfile _theResident;

    /**
     * With this constructor _theResident stays null, so loadData returns before sending any
     * request.
     */
    public SafeGuardAssessmentListFragment() {
    }

    public SafeGuardAssessmentListFragment(PatientProfile theResident, DetailedAssessmentFragment callbackListener) {
        _theResident = theResident;
        _callbackListener = callbackListener;
    }

    private DetailedAssessmentFragment _callbackListener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.layout_list_assessment_safeguard, container, false);
        lvData = (ListView) view.findViewById(R.id.lvData);
        txtResidentInvolved = (TextView) view.findViewById(R.id.txtResidentInvolved);

        String residentInfoHeader = CommonFunctions.getResidentInvolvedSmallText(getActivity(), _theResident);
        txtResidentInvolved.setText(residentInfoHeader);

        // Takes the first DetailedAssessmentFragment in the activity's fragment manager; if there
        // is none, the field stays null.
        List<Fragment> arf = getActivity().getSupportFragmentManager().getFragments();
        for (Fragment f : arf) {
            if (f instanceof DetailedAssessmentFragment) {
                theParentFragment = (DetailedAssessmentFragment) f;
                break;
            }
        }

        attachAssessmentSelectHandler();

        // Searches the parent manager separately and shows that fragment's period control,
        // resetting it to its first entry without animation; a null period is skipped.
        List<Fragment> flist = getParentFragmentManager().getFragments();
        for (Fragment f : flist) {
            if (f instanceof DetailedAssessmentFragment) {
                if (((DetailedAssessmentFragment) f).period != null) {
                    ((DetailedAssessmentFragment) f).period.setVisibility(View.VISIBLE);
                    ((DetailedAssessmentFragment) f).period.setSelection(0, false);
                }
                break;
            }
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Android calls onStart before onResume, so a first show issues this uncached request and
        // then the cached one from onResume, both with code 131.
        loadData(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the routing details this fragment set on the parent, using empty strings and ID
        // 0.
        theParentFragment.setAssessmentCarePlanDetailsForRouting("", "", "", 0);
    }

    /**
     * Row position maps straight to arrData because the adapter is built from that same list; when
     * no adapter is set, there are no rows to click.
     */
    void attachAssessmentSelectHandler() {
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (_callbackListener != null) {
                    SDMAssessmentContainer.SafeGuardHistoryList itemSelected = arrData.get(position);
                    _callbackListener.handleFragmentDisplay(true, true, itemSelected.SafeGuardHeaderID);
                }
            }
        });
    }

    public void loadData(boolean fromCache) {
        // With no resident there is no request and no progress indicator.
        if (_theResident == null) return;
        showProgressIndicator();
        SDMAssessmentContainer.SDMAssessmnetSafeGuardGet theRequest = new SDMAssessmentContainer.SDMAssessmnetSafeGuardGet(getActivity());
        theRequest.residentRefNo = _theResident.getPatientReferenceNo();
        theRequest.safeGuardHeaderID = 0;
        theRequest.startDate ="";
        theRequest.endDate = "";
        theRequest.LastHistoryCount = lastHistoryCount;
        // Code 131 is the value onJSONResponse matches. Header ID 0, empty dates and
        // lastHistoryCount go out as the request's filters.
        JSONWebService.doGetAssessmentSafeGuard(131, this, theRequest, fromCache);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadData(true);
    }

    /**
     * Clears the adapter for a null list, an empty list, or a list whose first row has header ID
     * 0. For example, a single row with ID 0 shows nothing, while rows with IDs 5 and 7 get an
     * adapter.
     */
    private void binData() {
        if (arrData != null && arrData.size() > 0) {
            if (arrData.get(0).SafeGuardHeaderID == 0) {
                lvData.setAdapter(null);
            } else {
                SafeGuardListAdapter adapter = new SafeGuardListAdapter(getActivity(), this, arrData);
                lvData.setAdapter(adapter);
            }
        } else {
            lvData.setAdapter(null);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int requestCode) {
        if (!this.isAdded()) {
            return;// do nothing as fragment is not attached to any activity
        }
        // Hidden before the status check, so a failed response also stops the indicator.
        hideProgressIndicator();

        if ((status != null && status.isSuccess())) {
            switch (requestCode) {
                case 131:
                    Gson gson = new Gson();
                    SDMAssessmentContainer.SDMAssessmnetSafeGuardGet.ParserGetTemplate template = gson.fromJson(jsonResponse, SDMAssessmentContainer.SDMAssessmnetSafeGuardGet.ParserGetTemplate.class);
                    // Both the outer status and the status inside the parsed body must report
                    // success before anything is bound or cached.
                    if (template != null && template.Result != null) {
                        if (template.Status.isSuccess()) {

                            // set the care plan details for routing from assessment to care plan
                            Log.d("result", "history rows: " + (template.Result.SafeGuardHistoryList == null ? 0 : template.Result.SafeGuardHistoryList.size()));
                            // The same reply sets the parent's routing details and, through
                            // IsGeneralCarePlan, picks the care plan button label.
                            theParentFragment.setAssessmentCarePlanDetailsForRouting(template.Result.IsGeneralCarePlan, template.Result.MenuCode, template.Result.CarePlanName, template.Result.CarePlanID);
                            if (CommonFunctions.isTrue(template.Result.IsGeneralCarePlan)) {
                                theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_general_care_plan));
                            } else {
                                theParentFragment.btnCarePlan.setText(getContext().getResources().getString(R.string.button_assessment_care_plan));
                            }

                            // Replaces the list reference, so any click after this reads the new
                            // rows.
                            arrData = template.Result.SafeGuardHistoryList;
                            binData();
                            // Written to the cache only after a successful parse and bind.
                            WebServiceCacheSaveHelper.save_JSON(status, jsonResponse, requestCode, _theResident, "-1", false);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // An error only stops the progress indicator; the list keeps the rows it already showed.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response result) {

    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int dateRange) {
        // The argument becomes the history count for this and every later load; for example,
        // refreshFragment(20) sends LastHistoryCount 20 through the cached path.
        lastHistoryCount = dateRange;
        refreshFragment();
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // A network mode change forces an uncached load. Any exception from the base handler
            // or the load goes to ExceptionHelper.
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }
}
