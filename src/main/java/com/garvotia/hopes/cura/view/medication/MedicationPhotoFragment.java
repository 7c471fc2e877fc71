/*
 * Shows a patient's medication image history in a grid and lets the user open an upload dialog
 * from a button. newInstance stores the patient profile in the fragment arguments, and onCreate
 * reads it back. onCreateView then wires the grid and the upload button and calls loadData, which
 * sends request 558. The reply comes back through onJSONResponse, which passes the raw text to the
 * cache helper, parses it with Gson into HistoryList and binds a new adapter. onJSONError only
 * hides the progress indicator. When an upload reports success, onUploadSuccessful reloads the
 * history from online.
 */
package com.garvotia.hopes.cura.view.medication;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebService;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientMedicationsSummaryTab;
import com.garvotia.hopes.cura.model.json.request.RequestSavePatientMedicationsSummaryTab.GetImageHistory;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.view.medication.adapters.MedicationPhotoAdapter;
import com.garvotia.hopes.cura.view.medication.dialog.MedicationSummaryImageEntryDialog;

import java.util.ArrayList;

public class MedicationPhotoFragment extends MobiFragment implements JSONWebServiceInterface, MedicationSummaryImageEntryDialog.ImageEntryDialogListener {

    /**
     * Set only by a successful 558 reply whose body status succeeds; until then it is null, and
     * bindData hands it to the adapter as it stands.
     */
    public ArrayList<RequestSavePatientMedicationsSummaryTab.GetImageData> HistoryList;
    public static String TAG = "MedicationPhotoFragment";
    PatientProfile theResident;
    FloatingActionButton uploadLayout;
    RelativeLayout gridViewLayout;
    LinearLayout listViewLayout;
    MedicationPhotoAdapter adapter;
    GridView gridView;
    AlertDialog alertDialog;
    /**
     * The profile is stored as a Serializable argument under the key that onCreate reads back. A
     * fragment created without this method has no arguments, and onCreate would fail.
     */
    public static MedicationPhotoFragment newInstance(PatientProfile profile) {
        MedicationPhotoFragment frag = new MedicationPhotoFragment();
        Bundle args = new Bundle();
        args.putSerializable("pref_key_user_token", profile);
        frag.setArguments(args);
        return frag;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before onCreateView, because loadData and the upload dialog both read
        // theResident.
        theResident = (PatientProfile) getArguments().getSerializable("pref_key_user_token");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medication_photos, container, false);
        initView(view);
        // The app's online flag is passed to the web-service call; the refresh path always passes
        // true instead.
        loadData(NetworkHelper.HasAppInOnlineMode);
        return view;
    }

    void initView(View view){
        gridViewLayout = view.findViewById(R.id.gridViewLayout);
        listViewLayout = view.findViewById(R.id.listViewLayout);
        initGridViewLayout();
    }
    void initGridViewLayout(){
        gridView = gridViewLayout.findViewById(R.id.gridView);
        uploadLayout = gridViewLayout.findViewById(R.id.uploadLayout);
        uploadLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MedicationSummaryImageEntryDialog.getInstance(theResident).show(getFragmentManager(),MedicationSummaryImageEntryDialog.TAG);
            }
        });
    }



    public void loadData(boolean needLoadFromOnline) {
        showProgressIndicator();
        // The request is built from the activity and carries only the patient reference number set
        // below.
        RequestSavePatientMedicationsSummaryTab.GetImageHistory getData = new RequestSavePatientMedicationsSummaryTab.GetImageHistory(getActivity());
        getData.patientReferenceNo = CommonFunctions.convertToString(theResident.getPatientReferenceNo());
        // The reply arrives later through onJSONResponse, which recognises it by the request code
        // 558.
        JSONWebService.doGetMedicationImageHistory(558, this, getData, needLoadFromOnline);
    }
    void bindData() {
        // A new adapter is made on every bind, so a reload replaces the grid contents rather than
        // adding to them.
        adapter = new MedicationPhotoAdapter(getContext(),HistoryList,getFragmentManager());
        gridView.setAdapter(adapter);
    }
    void showEmptyData(){

    }
    public void refreshMenuClicked() {
        showProgressIndicator();
        loadData(true);
    }
    public void onJSONResponse(ResponseStatus status, String result, int REQUESTCODE_FOR_OTHER_REQUEST) {
        // Replies can arrive after the fragment has been detached; returning early keeps the code
        // from touching views or the context without a host.
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();

        if (status != null && status.isSuccess()) {
            if (REQUESTCODE_FOR_OTHER_REQUEST == 558) {
                // The raw reply goes to the cache helper together with this patient before it is
                // parsed.
                WebServiceCacheSaveHelper.save_JSON(status, result, REQUESTCODE_FOR_OTHER_REQUEST, theResident, "", false);
                Gson gson = new Gson();
                GetImageHistory.ParserGetTemplate parserHelperTemplate = gson.fromJson(result, GetImageHistory.ParserGetTemplate.class);
                // The transport status and the Status inside the parsed body must both report
                // success. A null Result leaves the grid as it was.
                if(result != null && parserHelperTemplate.Result != null && parserHelperTemplate.Status.isSuccess()) {
                    this.HistoryList = parserHelperTemplate.Result;
                    // Example: a Result with 3 items binds a grid of 3 images. An empty list goes
                    // to showEmptyData, whose body is empty, so the grid keeps its earlier
                    // contents.
                    if(parserHelperTemplate.Result != null && parserHelperTemplate.Result.size() > 0){
                        bindData();
                    } else {
                        this.hideProgressIndicator();
                        showEmptyData();
                    }
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int REQUESTCODE_FOR_OTHER_REQUEST, MobiException e) {
        // Every failed request only hides the indicator; nothing retries the call.
        this.hideProgressIndicator();
        showEmptyData();
    }

    @Override
    public void onJSONParse(int REQUESTCODE_FOR_OTHER_REQUEST, Response response) {

    }

    @Override
    public void onUploadSuccessful() {
        // Forces an online reload so that the newly uploaded image appears in the grid.
        this.refreshMenuClicked();
    }
}
