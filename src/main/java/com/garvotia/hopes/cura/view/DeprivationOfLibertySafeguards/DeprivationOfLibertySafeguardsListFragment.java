/*
 * Shows a resident's list of liberty-safeguard assessments and reloads it from the server whenever
 * the history-count spinner changes. onCreate reads the resident from the arguments, and
 * onCreateView wires the list, the buttons and the spinner. A spinner selection goes through
 * refreshFragment(int), which stores lastHistoryCount and calls loadData. loadData asks
 * WSHDeprivationOfLibertySafeguards for the data, and the reply comes back asynchronously to
 * onJSONResponse or onJSONError. A successful reply is parsed with Gson into arrData, bound to the
 * ListView through DOLSListAdapter, and cached via WebServiceCacheSaveHelper.
 */
package com.garvotia.hopes.cura.view.DeprivationOfLibertySafeguards;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHDeprivationOfLibertySafeguards;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class DeprivationOfLibertySafeguardsListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    /**
     * Stores the resident in the arguments under "THE_RESIDENT", the key onCreate reads back, so
     * the fragment should be built through this method for that argument to exist.
     */
    public DeprivationOfLibertySafeguardsListFragment newInstance(PatientProfile theResident)
    {
        Bundle bundle = new Bundle();
        bundle.putSerializable("THE_RESIDENT", theResident);

        DeprivationOfLibertySafeguardsListFragment fragment = new DeprivationOfLibertySafeguardsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static String TAG = "DeprivationOfLibertySafeguardsListFragment";

    ListView lvData;
    Button btnAdd;
    Button btnHistory;
    /**
     * Holds the most recent list from the server and stays null until the first successful reply;
     * the item click handler indexes it by row position, which works because bindData builds the
     * adapter from this same list.
     */
    public ArrayList<SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList> arrData;
    PatientProfile theResident;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View vwResult = inflater.inflate(R.layout.layout_dols_list_fragment, container, false);
        lvData = (ListView) vwResult.findViewById(R.id.lvData);
        btnAdd = (Button) vwResult.findViewById(R.id.btnAdd);
        btnHistory = (Button) vwResult.findViewById(R.id.btnHistory);
        btnAdd.setOnClickListener(listenerAdd);
        lvData.setOnItemClickListener(listenerItemClicked);
        // INVISIBLE keeps the button's space in the layout but hides it, so listenerAdd is
        // attached yet cannot be tapped here.
        btnAdd.setVisibility(View.INVISIBLE);

        // Reloads the list with the history count picked in the spinner
        Spinner spinLastCount = (Spinner) vwResult.findViewById(R.id.spinLastCount);
        // Android normally reports the spinner's initial selection once the spinner is laid out,
        // so this listener usually also starts the first load.
        spinLastCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Calendar minDate = Calendar.getInstance();
                Calendar maxDate = Calendar.getInstance();
                // CommonUtils turns the spinner position into a count, and refreshFragment(int)
                // stores it before the reload.
                refreshFragment(CommonUtils.getLastHistoryCount(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
        return vwResult;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    View.OnClickListener listenerAdd = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the entry form for the same resident in content_frame under the form's own
            // TAG.
            DeprivationOfLibertySafeguardsFragment theFragment = DeprivationOfLibertySafeguardsFragment.newInstance(theResident);
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, theFragment, true, DeprivationOfLibertySafeguardsFragment.TAG);
        }
    };

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row position maps directly onto arrData, because the adapter was created from
            // that list.
            SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList selectedDal = arrData.get(position);
            editClicked(selectedDal);
        }
    };

    public void editClicked(SDMDeprivationOfLibertySafeguards.SDMDOLSAssessmentList theDal) {

        DeprivationOfLibertySafeguardsFragment theFragment = DeprivationOfLibertySafeguardsFragment.newInstance(theResident);
        AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, theFragment, true, DeprivationOfLibertySafeguardsFragment.TAG);
    }

    /**
     * Shows the progress indicator and starts the request using whatever lastHistoryCount
     * currently holds; the indicator is hidden again in onJSONResponse or onJSONError.
     */
    void loadData(boolean showloadingScreen) {
            showProgressIndicator();
            WSHDeprivationOfLibertySafeguards.getInstance().loadDeprivation(getActivity(), this, showloadingScreen, theResident, lastHistoryCount);
    }


    @Override
    public void refreshFragment() {
        showProgressIndicator();
        loadData(true);
    }
    /**
     * Defaults to 10 until a spinner selection replaces it through refreshFragment(int).
     */
    int lastHistoryCount = 10;
    @Override
    public void refreshFragment(int lastHistoryCount) {
        // Must be assigned before refreshFragment() runs, because loadData reads the field rather
        // than taking a parameter.
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    public void bindData() {
        // Returns while no reply has arrived yet; otherwise it builds a fresh adapter every time,
        // replacing whatever the list showed before.
        if (arrData == null)
            return;

        DOLSListAdapter adapter = new DOLSListAdapter(getActivity() , arrData);
        lvData.setAdapter(adapter);
    }

    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            // Reloads quietly by passing false for the loading screen; any exception goes to
            // ExceptionHelper instead of escaping the callback.
            loadData(false);
        } catch (Exception ex) {
            ExceptionHelper.HandleException(ex);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus theResponse, String JSONData, int JSON_FLAG) {
        // The reply can arrive after the fragment has been detached, and then the activity and
        // views used below are no longer usable.
        if(!isAdded()) return;
        hideProgressIndicator();

        if (theResponse != null && theResponse.isSuccess()) {
            // Only replies carrying this flag are handled; any other flag is ignored after the
            // progress indicator is hidden.
            if (JSON_FLAG == 318) {
                Gson gson = new Gson();
                SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet.ParserGetTemplate parser = gson.fromJson(JSONData, SDMDeprivationOfLibertySafeguards.SDMDeprivationOfLibertySafeguardsGet.ParserGetTemplate.class);
                // The list is replaced only when the outer response succeeds, the parsed Status
                // succeeds and Result is present; in every other case the previously shown list
                // stays.
                if (JSONData != null && parser.Result != null && parser.Status.isSuccess()) {
                    arrData = parser.Result.AssessmentList;
                    bindData();

                    // Caches the raw JSON for this resident under the same flag once the new list
                    // has been bound.
                    WebServiceCacheSaveHelper.save_JSON(theResponse, JSONData, JSON_FLAG, theResident, "0", false);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int requestcode, Response theResponse) {

    }

    @Override
    public void onJSONError(ResponseStatus theResponse, int JSON_FLAG, MobiException error) {
        // On error only the indicator is cleared, so the list keeps its last successful contents.
        hideProgressIndicator();
    }
}
