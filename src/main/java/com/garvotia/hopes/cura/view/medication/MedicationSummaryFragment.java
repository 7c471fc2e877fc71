/*
 * Loads a patient's medication summary from the JSON web service, parses the reply, caches the raw
 * response, and lists the items with MedicationSummaryListAdapter. Data flows from loadSummary to
 * onJSONResponse, then through the parser to onJSONParse, which replaces the list. Each callback
 * first checks that the fragment is still attached. Row taps and photo clicks are passed to the
 * static IMedicationFragment listener.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.parser.ParserGetPatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.request.RequestGetPatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.response.ResponseGetPatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.json.response.model.ConsumptionMedicineItem;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.sharedpreference.SharedPreferenceUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MedicationSummaryFragment extends MobiFragment implements MedicationSummaryListAdapter.MedicationSummaryListAdapterListener , JSONWebServiceInterface {

    public static final String TAG = "MedicationSummaryFragment";

    PatientProfile theResident;
    ListView lvMedicationSummary;

    Button btnAllergy;
    MedicationSummaryListAdapter summaryAdapter;
    /**
     * Static, so one listener is shared by every instance; while it is null, row taps and image
     * clicks do nothing.
     */
    public static IMedicationFragment medicationFragmentListener = null;
    /**
     * Starts empty and is replaced only by a non-empty parsed result, so it is the same list the
     * adapter shows and click positions index it correctly.
     */
    ArrayList<ConsumptionMedicineItem> arlSummaryMedicine = new ArrayList<ConsumptionMedicineItem>();

    /**
     * Puts the profile in the arguments so that it survives re-creation; onCreate reads it back
     * under the same key.
     */
    public static MedicationSummaryFragment newInstance(PatientProfile theResident) {
        MedicationSummaryFragment curntFrag = new MedicationSummaryFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("pref_key_user_token", theResident);
        curntFrag.setArguments(bundle);
        return curntFrag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is set only by newInstance, so this fragment must be created through it.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medication_summary_list, container, false);
        lvMedicationSummary = (ListView) view.findViewById(R.id.lvMedication);

        lvMedicationSummary.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                if (medicationFragmentListener != null) {
                    if (arlSummaryMedicine != null) {
                        medicationFragmentListener.navigateToSummaryDetail(arlSummaryMedicine.get(position));
                    }
                }
            }
        });

        btnAllergy = (Button) view.findViewById(R.id.btnAllergies);
        btnAllergy.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // A request is sent every time the view is created, for example again after returning from
        // the back stack.
        loadSummary(false);

        return view;
    }

    /**
     * Returns without a request when the fragment is detached, since getActivity is needed for the
     * token and the request. The progress indicator shown here is hidden by the response, parse or
     * error callback.
     */
    private void loadSummary(boolean isForceRefresh) {
        if (!isAdded()) {
            return;
        }
        showProgressIndicator();
        String strTokenID = SharedPreferenceUtils.getTokenId(getActivity());
        RequestGetPatientMedicationsSummaryTab req = new RequestGetPatientMedicationsSummaryTab(getActivity(), strTokenID, theResident.getPatientReferenceNo(), CommonUtils.getCurrentServer());
        // 12 is the request id of the medication summary tab call
        JSONWebService.doGetPatientMedicationsSummaryTab(12, this, req, true);
    }

    /**
     * Package-private entry point for a refresh menu action, which reloads the summary.
     */
    void refreshMenuClicked() {
        loadSummary(true);
    }

    /**
     * Reloads after a network mode change; any exception from the base handling or the reload goes
     * to ExceptionHelper instead of propagating.
     */
    @Override
    protected void handleNetworkModeChanged() {
        try {
            super.handleNetworkModeChanged();
            loadSummary(false);
        } catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }


    /**
     * Called by the adapter when a row's photo is clicked, and forwarded only if the static
     * listener is set.
     */
    @Override
    public void onMedicationImageClick(ConsumptionMedicineItem item){
        if (null != medicationFragmentListener) {
            medicationFragmentListener.showImagePreview(item);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int Request_ID) {
        // Replies that arrive after the fragment is detached are dropped.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        if (status != null) {
            if (status.isSuccess()) {
                // Only the summary request id is handled, and only when the status is successful;
                // anything else hides the progress indicator and stops.
                if (Request_ID == 12) {
                    // The parser is given this fragment and reports back through onJSONParse; the
                    // raw response is cached for this resident alongside.
                    ParserGetPatientMedicationsSummaryTab obj = new ParserGetPatientMedicationsSummaryTab(response, Request_ID, status, this);
                    obj.execute();
                    WebServiceCacheSaveHelper.save_JSON(status, response, Request_ID, theResident,"",false);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int request, Response responseObj) {
        if (!isAdded()) {
            return;
        }
        // Hidden again here as well, since parsing completes after onJSONResponse has already run.
        hideProgressIndicator();

        if (responseObj != null) {
            if (request == 12) {
                ResponseGetPatientMedicationsSummaryTab result = (ResponseGetPatientMedicationsSummaryTab) responseObj;

                // A non-empty result replaces the list that the row click handler indexes into.
                ArrayList<ConsumptionMedicineItem> resultList = result.getItem().getResult();

                // A null or empty result leaves whatever list and adapter were shown before.
                if (resultList != null && resultList.size() > 0) {
                    arlSummaryMedicine = resultList;
                    // A new adapter is built for each non-empty result, with this fragment as its
                    // image-click listener.
                    summaryAdapter = new MedicationSummaryListAdapter(getActivity(), this, arlSummaryMedicine);
                    lvMedicationSummary.setAdapter(summaryAdapter);
                }
            }

        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int Request_ID, MobiException theError) {
        if (!isAdded()) {
            return;
        }
        // Errors only hide the progress indicator; the list keeps its previous contents and no
        // message is shown.
        hideProgressIndicator();

    }
}
