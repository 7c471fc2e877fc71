/*
 * Shows a resident's swallowing assessments as a date-sorted list and opens the entry screen for a
 * new or selected record, or a history dialog. onStart clears the list and calls loadData, which
 * asks WSHSwallowingAssessment for the records and passes this fragment as the callback together
 * with lastHistoryCount. A successful response with flag 253 arrives in onJSONResponse, which
 * stores the result, binds the list and caches the raw JSON. Choosing a history period in the
 * spinner replaces lastHistoryCount and reloads with isFromServer set to true. Tapping a row
 * copies that record's parts into static fields of SwallowingAssessmentEntryFragment before the
 * fragment is created and swapped in.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.ExceptionHelper;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.SortHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHSwallowingAssessment;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class SwallowingAssessmentListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static String TAG = "SwallowingAssessmentListFragment";

    /**
     * Read from the arguments in onCreate and passed to the web service request, the entry
     * fragments and the history dialog.
     */
    PatientProfile theResident;
    Button addButton, btnCancel, historyButton;
    ListView listview;

    /**
     * Holds the records from the last successful response; onStart sets it to null before each
     * load, so row taps do nothing until new data arrives.
     */
    public ArrayList<SDMSwallowingAssessment.DataContractAssessmentSwallowingDeatils> arrData;
    SwallowingAssessmentListAdapter adapter;
    /**
     * The whole parsed result. It stays null until the first successful load, and handleHistory
     * refuses to open the dialog until then.
     */
    public SDMSwallowingAssessment.SwallowingAssessmentGetDC data;
    /**
     * Number of history records requested. It starts at 10 and is replaced by the spinner through
     * refreshFragment(int).
     */
    int lastHistoryCount = 10;
    private DetailedAssessmentFragment callbackListener;
    /**
     * Stores the resident under the "THE_RESIDENT" key that onCreate reads, and returns a new
     * fragment rather than this one.
     */
    public SwallowingAssessmentListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);

        SwallowingAssessmentListFragment fragment = new SwallowingAssessmentListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Depends on arguments set the way newInstance sets them; without them getArguments()
        // returns null and this line throws.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public void onStart() {
        super.onStart();
        arrData = null;
        // Each start, including a return from the entry screen through the back stack, reloads
        // with isFromServer false, while refreshFragment passes true.
        loadData(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_swallaowing_assessment_list, container, false);

        addButton = (Button)view.findViewById(R.id.btnAdd);
        btnCancel = (Button)view.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finishActivity();

            }
        });
        historyButton = (Button)view.findViewById(R.id.btnHistory);

        listview = (ListView) view.findViewById(R.id.lvData);

        // Both calls rely on addButton and listview being assigned above, so they must stay after
        // the findViewById lookups.
        handlePermission();
        attachAssessmentSelectHandler();
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachAssessmentHandler();
            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleHistory();
            }
        });

        Spinner spinnerHistoryPeriod = (Spinner) view.findViewById(R.id.spnHistoryPeriod);
        // Show the parent's period selector and reset it to the first entry
        for(Fragment ff : getParentFragmentManager().getFragments()){
            if(ff instanceof DetailedAssessmentFragment){
                DetailedAssessmentFragment fragment = (DetailedAssessmentFragment) ff;
                if(fragment.period!=null) {
                    fragment.period.setVisibility(View.VISIBLE);
                    fragment.period.setSelection(0, false);
                }
                // Only the first DetailedAssessmentFragment found is adjusted.
                break;
            }
        }

        // CommonUtils.getLastHistoryCount maps the chosen position to a record count, and
        // refreshFragment(int) stores it and forces a server reload.
        spinnerHistoryPeriod.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                Calendar targetCalendar=Calendar.getInstance();
                Calendar calendar2 = Calendar.getInstance();

                refreshFragment(CommonUtils.getLastHistoryCount(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            // do nothing
            }
        });

        return view;
    }

    void handlePermission() {

        // The add button's enabled state follows the add permission for "TABL_R_SALT_ASSESSMENT";
        // attachAssessmentHandler checks the same key again on click.
        CommonUIFunctions.ToggleButtonEnableState(addButton, PermissionHelper.ResidentMenuCanAdd("TABL_R_SALT_ASSESSMENT"), true);
    }

    public void loadData(boolean isFromServer){
        // The indicator shown here is hidden in onJSONResponse or onJSONError once the request
        // ends.
        showProgressIndicator();
        // Passing this as the callback sends results to onJSONResponse and failures to
        // onJSONError.
        new WSHSwallowingAssessment().getInstance().loadGetSwallowingAssessment(getActivity(), this, isFromServer, theResident,lastHistoryCount );
    }

    void bindData() {
        // A null or empty list clears the adapter, so rows from an earlier load do not stay on
        // screen.
        if (arrData != null && arrData.size() > 0) {

            // sort by date
            Collections.sort(arrData, new SortHelper.SwallowingAssessmentDateValidation());

            adapter = new SwallowingAssessmentListAdapter(getActivity(), arrData);
            listview.setAdapter(adapter);
        } else {
            listview.setAdapter(null);
        }
    }


    public void attachAssessmentSelectHandler() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                SwallowingAssessmentEntryFragment fragment2 = null;
                // arrData is null between onStart and the next successful response, so a tap in
                // that window is ignored.
                if (arrData != null) {
                    // The selected record and its diagnosis, diet, medication and observation
                    // lists go into static fields before the entry fragment is built.
                    SwallowingAssessmentEntryFragment.assessmentSwallowingDeatils = (arrData.get(position));
                    SwallowingAssessmentEntryFragment.medicaldiagnosisDetails = (arrData.get(position).MedicalDiagnosisDetails);
                    SwallowingAssessmentEntryFragment.currentDietDetails = (arrData.get(position).CurrentDietDetails);
                    SwallowingAssessmentEntryFragment.medicationDetails = (arrData.get(position).MedicationDetails);
                    SwallowingAssessmentEntryFragment.ObservationDetails = (arrData.get(position).ObservationDetails);
                    SwallowingAssessmentEntryFragment.ObservationIDs = (arrData.get(position).ObservationIDs);
                    fragment2 = new SwallowingAssessmentEntryFragment();
                    // The second argument is false here and true for the add button.
                    fragment2 = fragment2.newInstance(theResident, false);

                    // Replacing content_frame and adding to the back stack lets Back return to
                    // this list, whose onStart then reloads the data.
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    ft.replace(R.id.content_frame, fragment2);
                    ft.addToBackStack(null);
                    ft.commit();
                }
            }
        });
    }


    public void attachAssessmentHandler() {
        SwallowingAssessmentEntryFragment fragment2 = null;
        // Permission is checked again at click time, and a denial shows an alert instead of
        // opening the entry screen.
        if (PermissionHelper.ResidentMenuCanAdd("TABL_R_SALT_ASSESSMENT")) {
            fragment2 = new SwallowingAssessmentEntryFragment();
            fragment2 = fragment2.newInstance(theResident, true);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment2);
            ft.addToBackStack(null);
            ft.commit();
        } else {
            CommonUIFunctions.showAlertAddPermissionDenied(getContext());
        }
    }

    public void handleHistory() {
        // data is null until the first successful load, so the user gets a message to try again
        // shortly.
        if (data == null) {
            AppUtils.showToastTransactionStatusMessage(MobiApplication.getAppContext(), getString(R.string.dataloadingtryaftersecond));
            return;
        }
        // The dialog receives the full result and the resident's name, and is shown on the
        // activity's fragment manager rather than this fragment's.
        SALTAssessmentHistoryDialog d = SALTAssessmentHistoryDialog.newInstance(data, theResident.getPatientName());
        d.show(getActivity().getSupportFragmentManager(), SALTAssessmentHistoryDialog.TAG);
    }



    @Override
    public void refreshFragment() {
        // Forces a fresh server load with the current lastHistoryCount.
        loadData(true);
    }

    @Override
    public void refreshFragment(int historyCount) {
        // The new count must be stored before reloading, because loadData reads lastHistoryCount.
        lastHistoryCount=historyCount;
        refreshFragment();
    }

    @Override
    protected void handleNetworkModeChanged() {
        // A change of network mode reloads with isFromServer false; any exception is passed to
        // ExceptionHelper so it does not reach the caller.
        try {
            super.handleNetworkModeChanged();
            loadData(false);
        }catch (Exception e) {
            ExceptionHelper.HandleException(e);
        }
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String strResponse, int flag) {
        // The response can arrive after the fragment has been detached, when touching views or
        // resources would fail, so it is dropped.
        if (!isAdded()) {
            return;
        } else {
            hideProgressIndicator();

            if (status != null) {
                if (status.isSuccess()) {
                    // 253: swallowing (SALT) assessment list request
                    if (flag == 253) {
                        Gson gson = new Gson();
                        // The whole response body is parsed into the template, whose Status and
                        // Result are checked below.
                        SDMSwallowingAssessment.SDMAssessmentSwallowingGet.ParserGetTemplate parserGetTemplate = gson.fromJson(strResponse, SDMSwallowingAssessment.SDMAssessmentSwallowingGet.ParserGetTemplate.class);

                        // Only a response with a result and a successful inner status replaces
                        // data and the list; any other keeps the list already shown.
                        if (strResponse != null && parserGetTemplate.Result != null) {
                            if (parserGetTemplate.Status.isSuccess()) {
                                data = parserGetTemplate.Result;
                                arrData = parserGetTemplate.Result.PatientSALTAssessmentDCList;
                                bindData();
                                // The raw response is cached only after it has parsed and bound
                                // successfully.
                                WebServiceCacheSaveHelper.save_JSON(status, strResponse, flag, theResident,"0",false);
                            }
                        }

                    }
                }
            }
        }
    }

    @Override
    public void onJSONParse(int flag, Response data) {

    }

    @Override
    public void onJSONError(ResponseStatus status, int flag, MobiException exp) {
        // On error only the progress indicator is hidden, and the previous list stays on screen.
        if (!isAdded()) {
            return;
        } else {
            hideProgressIndicator();
        }
    }


}
