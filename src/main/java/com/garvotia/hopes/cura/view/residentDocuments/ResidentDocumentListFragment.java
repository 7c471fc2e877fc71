/*
 * Shows a resident's documents in a list that a care-plan spinner can filter, and opens an upload
 * sub-fragment over the list. onStart calls loadData, which asks WSHResidentDocuments to fetch the
 * data with this fragment as the callback. For request code 530, onJSONResponse stores both lists,
 * rebuilds the spinner, sorts the documents with DateCompare and binds a ResidentDocumentAdapter.
 * The spinner listener later rebuilds the adapter from the stored lists, so those fields are state
 * shared by the response handler and the filter. The carePlanID argument either preselects a
 * spinner entry or, when showCarePlanList is false, opens the upload fragment a single time.
 */
package com.garvotia.hopes.cura.view.residentDocuments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.DocumentDownloadAndViewActivity;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SpinnerSimpleTextAdapter;
import com.garvotia.cura.common.SpinnerTextValueData;
import com.garvotia.cura.common.view.CSpinner;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMResidentDocuments;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHResidentDocuments;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ResidentDocumentListFragment extends MobiFragment implements
        CSpinner.CSpinnerListener,JSONWebServiceInterface,View.OnClickListener  {
    public static String TAG = "ResidentDocumentListFragment";

    PatientProfile theResident;
    int carePlanID;
    /**
     * Unfiltered documents from the last successful response. Filtering builds new lists from this
     * one, so it always keeps every document, and it is never null after a successful response.
     */
    public ArrayList<SDMResidentDocuments.ResidentDocumentList> ResidentDocumentList;
    /**
     * Care plans from the last response, shared with the adapter and the upload fragment. Spinner
     * positions are this list's indexes plus one, because "All" takes position 0.
     */
    public ArrayList<SDMResidentDocuments.AssessmentCarePlanList> AssessmentCarePlanList;

    ListView lvData;
    Button btnAdd, btnCancel;
    CSpinner spinCategory;
    FrameLayout sub_fragment_frame_layout;
    /**
     * Chooses how carePlanID is used: true preselects that plan in the spinner, false opens the
     * upload fragment for it.
     */
    boolean showCarePlanList = false;

    /**
     * The bundle keys must match the ones onCreate reads. A fragment built with the empty
     * constructor and no arguments would fail in onCreate.
     */
    public static ResidentDocumentListFragment newInstance(PatientProfile pp, int carePlanID, boolean showCarePlanList) {
        Bundle arguments = new Bundle();
        arguments.putSerializable("THE_RESIDENT", pp);
        arguments.putInt("EXTRA_ARGUMENT1", carePlanID);
        arguments.putBoolean("EXTRA_ARGUMENT2", showCarePlanList);
        ResidentDocumentListFragment fragment = new ResidentDocumentListFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    public ResidentDocumentListFragment() {    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
        carePlanID = getArguments().getInt("EXTRA_ARGUMENT1");
        showCarePlanList = getArguments().getBoolean("EXTRA_ARGUMENT2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_resident_document_list, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloads on every start, so returning from another screen shows fresh data.
        loadData(true);
    }

    /**
     * Active is passed through to the helper, and every caller shown passes true. The result comes
     * back in onJSONResponse or onJSONError, and both hide the progress indicator.
     */
    public void loadData(boolean Active) {
        showProgressIndicator();
        new WSHResidentDocuments().loadResidentDocumentGetData(getActivity(), this, Active, theResident);
    }

    void initView(View rootView) {
        lvData = (ListView) rootView.findViewById(R.id.lvData);
        btnAdd = (Button) rootView.findViewById(R.id.btnAdd);
        btnCancel = (Button) rootView.findViewById(R.id.btnCancel);
        spinCategory = (CSpinner) rootView.findViewById(R.id.spinCategory);
        sub_fragment_frame_layout= (FrameLayout) rootView.findViewById(R.id.sub_fragment_frame_layout);

        lvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long id) {
            }
        });

        btnAdd.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        //---check for permissions---
        if(PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENTDETAIL_DOCUMENTS")){
            btnAdd.setVisibility(View.VISIBLE);
        }else {
            btnAdd.setVisibility(View.GONE);
        }
    }

    /**
     * Reloads from the server. hideEntryFragment calls it so the list reflects anything just
     * uploaded.
     */
    public void refreshFragment() {
        showProgressIndicator();
        loadData(true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnAdd:
                showEntryFragment();
                break;

            case R.id.btnCancel:
                // Cancel leaves through the activity's normal back handling.
                getActivity().onBackPressed();
                break;
        }
    }

    /**
     * Shows the frame, then adds the upload fragment into it with a back-stack entry, so a back
     * press removes it. It receives whatever care-plan list the last response stored.
     */
    public void showEntryFragment() {
        sub_fragment_frame_layout.setVisibility(View.VISIBLE);
        ResidentDocumentFileUploadFragment newFragment = new ResidentDocumentFileUploadFragment();
        newFragment = ResidentDocumentFileUploadFragment.newInstance(theResident,AssessmentCarePlanList, carePlanID);
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.sub_fragment_frame_layout, newFragment, ResidentDocumentFileUploadFragment.TAG);
        fragmentTransaction.addToBackStack(ResidentDocumentFileUploadFragment.TAG);
        fragmentTransaction.commit();
    }

    /**
     * Only hides the frame and reloads; it does not remove the upload fragment itself.
     */
    public void hideEntryFragment() {
        sub_fragment_frame_layout.setVisibility(View.GONE);
        refreshFragment();
    }

    /**
     * True while the upload sub-fragment's frame is visible, which tells the caller that a back
     * press belongs to that sub-fragment.
     */
    public boolean isBackable(){
        if(sub_fragment_frame_layout.getVisibility() == View.VISIBLE){
            return true;
        }else{
            return false;
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonString, int requestCode) {
        // A response can arrive after the fragment is detached, and touching views or getContext
        // then would fail.
        if (!isAdded()) { return; }
        hideProgressIndicator();


        if(status != null && status.isSuccess()) {

            // Only request code 530 is handled; any other code is ignored.
            if(requestCode == 530) {
                SDMResidentDocuments.SDMResidentDocumentsGet.ParserGetTemplate presponse = new Gson().fromJson(jsonString, SDMResidentDocuments.SDMResidentDocumentsGet.ParserGetTemplate.class);
                if (jsonString != null && presponse.Result != null && presponse.Status.isSuccess()) {
                    ResidentDocumentList = presponse.Result.ResidentDocumentList;
                    AssessmentCarePlanList = presponse.Result.AssessmentCarePlanList;
                    // Null lists become empty ones, so the spinner, sorting and loops below need
                    // no null checks.
                    if (ResidentDocumentList == null) {
                        ResidentDocumentList = new ArrayList<>();
                    }
                    if (AssessmentCarePlanList == null) {
                        AssessmentCarePlanList = new ArrayList<>();
                    }
                    bindSpinner();

                    // The stored list is sorted once here, so the initial binding and the "All"
                    // filter share the same order.
                    Collections.sort(ResidentDocumentList, new DateCompare());

                    // An empty list clears the adapter, so no rows are shown.
                    if (ResidentDocumentList != null && ResidentDocumentList.size() > 0) {
                        ResidentDocumentAdapter ra = new ResidentDocumentAdapter(getContext(), ResidentDocumentList, AssessmentCarePlanList, callBack);
                        lvData.setAdapter(ra);
                    } else {
                        lvData.setAdapter(null);
                    }

                    // Finds the plan whose ID equals carePlanID and selects its index plus one,
                    // skipping "All". For example, a plan at index 2 selects position 3. The
                    // selection then runs the spinner listener, which filters the list. If no plan
                    // matches, the selection is left unchanged.
                    if(showCarePlanList){
                        for(SDMResidentDocuments.AssessmentCarePlanList carepaln: AssessmentCarePlanList){
                            if(carepaln.AssessmentCarePlanID == carePlanID){
                                int i = AssessmentCarePlanList.indexOf(carepaln);
                                spinCategory.setSelection(i + 1);
                                break;
                            }
                        }
                    }else{
                        // A positive carePlanID opens the upload fragment. Resetting it to 0 stops
                        // later reloads, such as the one from hideEntryFragment, from opening it
                        // again.
                        if(carePlanID > 0){
                            showEntryFragment();
                            carePlanID = 0;
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException ex) {
        // On error only the indicator is hidden, and the list keeps its previous content.
        if (!isAdded()) { return; }
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response response) {

    }

    @Override
    public void onCSpinnerActivated(CSpinner spinner) {

    }

    /**
     * Builds the spinner entries: "All" with value -1, then one entry per care plan whose value
     * and code are that plan's ID. For plans A (ID 7) and B (ID 9), the positions are 0 All(-1), 1
     * A(7), 2 B(9).
     */
    void bindSpinner() {
        if (AssessmentCarePlanList != null) {
            ArrayList<SpinnerTextValueData> dataList = new ArrayList<SpinnerTextValueData>();

            SpinnerTextValueData textValueData = new SpinnerTextValueData();
            textValueData.text = "All";
            textValueData.value = "-1";
            textValueData.code = "-1";
            dataList.add(textValueData);

            for (SDMResidentDocuments.AssessmentCarePlanList carePlan: AssessmentCarePlanList) {
                SpinnerTextValueData textValueData1 = new SpinnerTextValueData();
                textValueData1.text = CommonFunctions.convertToString(carePlan.AssessmentCarePlanName);
                textValueData1.value = CommonFunctions.convertToString(carePlan.AssessmentCarePlanID);
                textValueData1.code = CommonFunctions.convertToString(carePlan.AssessmentCarePlanID);
                dataList.add(textValueData1);
            }
            // Set before the adapter is built, because the adapter is given this flag.
            spinCategory.isActivated = true;
            spinCategory.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long id) {


                    SpinnerTextValueData data = SpinnerTextValueData.getSelectedItem(spinCategory);
                    // The selected entry's value is parsed as an int, and -1 means no filter.
                    int selectedcarePlanID = Integer.valueOf(data.value);

                    // "All" re-sorts and shows the full stored list.
                    if (selectedcarePlanID == -1) {
                        Collections.sort(ResidentDocumentList, new DateCompare());
                        ResidentDocumentAdapter ra = new ResidentDocumentAdapter(getContext(), ResidentDocumentList, AssessmentCarePlanList, callBack);
                        lvData.setAdapter(ra);
                    }else {

                        // Collects into a new list only the documents whose care-plan ID matches,
                        // leaving the stored list intact. Choosing B (ID 9) keeps only documents
                        // with AssessmentCarePlanID 9.
                        ArrayList<SDMResidentDocuments.ResidentDocumentList> residentDocList = new ArrayList<>();
                        for (SDMResidentDocuments.ResidentDocumentList doc : ResidentDocumentList) {
                            if (doc.AssessmentCarePlanID == selectedcarePlanID) {
                                residentDocList.add(doc);
                            }
                        }

                        Collections.sort(residentDocList, new DateCompare());
                        ResidentDocumentAdapter ra = new ResidentDocumentAdapter(getContext(), residentDocList, AssessmentCarePlanList, callBack);
                        lvData.setAdapter(ra);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
            SpinnerSimpleTextAdapter sta = new SpinnerSimpleTextAdapter(getActivity(),  dataList, spinCategory.isActivated);
            spinCategory.setAdapter(sta);
            // Selects "All" only when at least one care plan exists.
            if(AssessmentCarePlanList.size() > 0){
                spinCategory.setSelection(0);
            }
        }
    }

    private static final int REQUEST_CODE_WRITE_FILE = 1;
    /**
     * The adapter calls onDownload for a row. It opens DocumentDownloadAndViewActivity with the
     * file URL, the display name and the encrypted flag set to true.
     */
    ResidentDocumentAdapter.ICallBack callBack = new ResidentDocumentAdapter.ICallBack() {
        @Override
        public void onDownload(String filename, String fileurl) {
            Intent downloadFile = new Intent(getContext(), DocumentDownloadAndViewActivity.class);
            downloadFile.putExtra("DOWNLOADFILEURL", fileurl);
            downloadFile.putExtra("DOCUMENTISENCRYPTED", true);
            downloadFile.putExtra("DOCUMENTDISPLAYFILENAME", filename);
            startActivity(downloadFile);
        }
    };

    /**
     * Orders documents by their UpdatedDate strings, not by parsed dates. It is static, holds no
     * fragment state, and is used for both the full and the filtered lists.
     */
    public static class DateCompare implements Comparator<SDMResidentDocuments.ResidentDocumentList> {


        @Override
        public int compare(SDMResidentDocuments.ResidentDocumentList o1, SDMResidentDocuments.ResidentDocumentList o2) {
            try {
                // Putting o2 before o1 reverses the natural order, so a larger date string comes
                // first. Entries with no UpdatedDate are placed after all dated ones.
                if (o1.UpdatedDate == null || o2.UpdatedDate == null) {
                    if (o1.UpdatedDate == null) {
                        return o2.UpdatedDate == null ? 0 : 1;
                    }
                    return -1;
                }
                // Lowercasing both strings makes letter case irrelevant to the comparison.
                return o2.UpdatedDate.toLowerCase().compareTo(o1.UpdatedDate.toLowerCase());
            }catch(Exception ex){
                // Any exception while comparing treats the pair as equal.
                return 0;
            }
        }
    }
}
