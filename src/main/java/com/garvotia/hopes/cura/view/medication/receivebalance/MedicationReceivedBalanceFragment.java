/*
 * Shows a resident's medication receive-balance entries and opens a history dialog for the tapped
 * entry. The resident travels in the argument bundle from newInstance to onCreate. Each onStart
 * asks WSHMedicationReceiveBalance for the entry list behind a progress indicator. onJSONResponse
 * then parses the reply with Gson, stores the result in list and binds a fresh EntryListAdapter.
 * The click listener reads from that same list, so row positions map directly to entries.
 */
package com.garvotia.hopes.cura.view.medication.receivebalance;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicationReceiveBalance;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedicationReceiveBalance;
import com.garvotia.hopes.cura.view.medication.receivebalance.dialog.EntryHistoryDialog;

import java.util.ArrayList;

public class MedicationReceivedBalanceFragment extends MobiFragment implements JSONWebServiceInterface {


    public static String TAG = MedicationReceivedBalanceFragment.class.getSimpleName();

    PatientProfile theResident;
    ArrayList<SDMMedicationReceiveBalance.DataList> list;

    ListView lvData;

    public static MedicationReceivedBalanceFragment newInstance(PatientProfile resident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", resident);
        MedicationReceivedBalanceFragment fragment = new MedicationReceivedBalanceFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the fragment to be built through newInstance, which is what puts the resident
        // under this key.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_receive_balance_entry_list, container, false);

        initView(view);

        handlePermission();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the screen requests the list again with refresh
        // set to true.
        loadData(true);
    }


    public void loadData(boolean refresh){
        showProgressIndicator();
        WSHMedicationReceiveBalance.getInstance().loadMedicationEntryList(getActivity(), this, refresh, theResident);
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        // A reply that arrives after the fragment is detached is dropped before it touches views
        // or getContext.
        if(!isAdded()) return;

        hideProgressIndicator();

        if( status!=null && status.isSuccess()){
            // 623: receive balance entry list request
            if(requestCode== 623){
                Gson gson = new Gson();
                SDMMedicationReceiveBalance.SDMReceiveBalanceEntryListGet.ParserGetTemplate receiveBalanceGetTemplate = gson.fromJson(response, SDMMedicationReceiveBalance.SDMReceiveBalanceEntryListGet.ParserGetTemplate.class);
                // When the inner status fails or Result is null, the previous list and adapter
                // stay in place.
                if(response!=null && receiveBalanceGetTemplate.Result!=null && receiveBalanceGetTemplate.Status.isSuccess()){
                    list = receiveBalanceGetTemplate.Result;
                    // list and the adapter are set in the same step, so onItemClick's
                    // list.get(position) indexes the same entries the rows show.
                    EntryListAdapter adapter = new EntryListAdapter(getContext(), list);
                    lvData.setAdapter(adapter);
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException mobiException) {
        if(!isAdded()) return;
        // An error only clears the progress indicator; the list keeps whatever was last loaded.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response result) {

    }

    void handlePermission(){

    }

    void initView(View view){


        lvData = (ListView) view.findViewById(R.id.lvData);
        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The resident and the tapped entry are handed to the dialog, which is shown as a
                // child fragment of this one.
                EntryHistoryDialog fragment = EntryHistoryDialog.newInstance(theResident, list.get(position));
                fragment.show(getChildFragmentManager());
            }
        });
    }

    public void refreshFragment(){
        showProgressIndicator();
        loadData(true);
    }
}
