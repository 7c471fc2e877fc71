/*
 * Lists one resident's pre-admission assessments by date and opens them in
 * PreAdmissionAssessmentEntryFragment, either as a new entry or on a tapped row. loadData asks
 * WSHPreAdmissionForm for up to lastHistoryCount records. The reply comes back to onJSONResponse
 * under action 331, which stores the list in data, redraws the rows and caches the raw JSON. The
 * history-count spinner and the activity's refresh item both reload through refreshFragment. The
 * Add button's enabled state follows the add permission when the view is built, and the permission
 * is checked again on click.
 */
package com.garvotia.hopes.cura.view.PreAdmissionAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.cura.common.WebServiceCacheSaveHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMPreAdmissionAssessmentForm;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHPreAdmissionForm;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class PreAdmissionFormListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static String TAG = "PreAdmissionFormListFragment";

    PatientProfile theResident;
    ListView lvData;
    public ArrayList<SDMPreAdmissionAssessmentForm.DataContractAssessmentList> data;
    Button btnAdd, btnHistory;
    /**
     * Number of records to request; starts at 10 and is replaced by each spinner choice through
     * refreshFragment(int).
     */
    int lastHistoryCount = 10;

    /**
     * Called on a throwaway instance; it returns a separate fragment carrying the resident in its
     * arguments, which onCreate reads back.
     */
    public PreAdmissionFormListFragment newInstance(PatientProfile patientProfile) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", patientProfile);
        PreAdmissionFormListFragment fragment = new PreAdmissionFormListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public PreAdmissionFormListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View myView = inflater.inflate(R.layout.pre_admission_form_list_fragment, container, false);
        lvData = (ListView) myView.findViewById(R.id.lvData);
        btnAdd = (Button) myView.findViewById(R.id.btnAdd);
        btnHistory = (Button) myView.findViewById(R.id.btnHistory);
        btnAdd.setOnClickListener(listenerAdd);
        btnHistory.setOnClickListener(listenerHistory);
        lvData.setOnItemClickListener(listenerItemClicked);
        // Runs after the buttons are found, since it toggles btnAdd.
        handlePermission();
        Spinner spnHistoryCount = (Spinner) myView.findViewById(R.id.spnHistoryCount);
        spnHistoryCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                Calendar startDateTimeCalendar = Calendar.getInstance();
                Calendar endDateTimeCalendar = Calendar.getInstance();
                // CommonUtils.getLastHistoryCount maps the spinner position to a record count.
                // Android also reports the spinner's initial selection, so this call also performs
                // the first load of the list.
                int lastHistoryCount = CommonUtils.getLastHistoryCount(pos);
                refreshFragment(lastHistoryCount);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        return myView;
    }


    void loadData(boolean isSync) {
        showProgressIndicator();
        // isSync is passed straight to the helper; refreshFragment always passes true.
        WSHPreAdmissionForm.getInstance().loadPreAdmissionDetails(getActivity(), this, isSync, theResident, lastHistoryCount);
    }


    void handlePermission() {
        CommonUIFunctions.ToggleButtonEnableState(btnAdd, PermissionHelper.ResidentMenuCanAdd("TABL_R_PRE_ADMISSION_ASSESSMENT"), true);
    }

    AdapterView.OnItemClickListener listenerItemClicked = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            // The entry opens on the chosen assessment alone.
            PreAdmissionAssessmentEntryFragment entryItem = PreAdmissionAssessmentEntryFragment.newInstance(theResident, false, new ArrayList<>(data.subList(position, position + 1)));
            // Opened in edit mode with a one-element copy of the tapped row. For example, position
            // 2 gives only data[2], so the entry's get(0) is that assessment. Row order matches
            // data because bindData builds rows in the same order.
            AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, entryItem, true, PreAdmissionAssessmentEntryFragment.TAG);
        }
    };
    Button.OnClickListener listenerHistory = new Button.OnClickListener() {

        @Override
        public void onClick(View view) {

        }
    };
    Button.OnClickListener listenerAdd = new Button.OnClickListener() {

        @Override
        public void onClick(View view) {

            // The permission is checked again here, so even a button left enabled cannot add
            // without it.
            if (!PermissionHelper.ResidentMenuCanAdd("TABL_R_PRE_ADMISSION_ASSESSMENT")) {
                CommonUIFunctions.showAlertAddPermissionDenied(getContext());
                return;
            } else {
                // A new entry is given the whole loaded list, but in new-entry mode the form saves
                // its own date and does not read the list.
                PreAdmissionAssessmentEntryFragment entryItem = PreAdmissionAssessmentEntryFragment.newInstance(theResident, true, data);
                AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, entryItem, true, PreAdmissionAssessmentEntryFragment.TAG);
            }
        }
    };


    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int historyCount) {
        // Storing the count on the field lets later plain refreshes, such as the activity's
        // refresh item, reuse the last spinner choice.
        lastHistoryCount = historyCount;
        refreshFragment();
    }

    void bindData() {
        // One row per assessment, showing its date.
        ArrayList<String> rows = new ArrayList<>();
        for (SDMPreAdmissionAssessmentForm.DataContractAssessmentList item : data) {
            // Row i shows data[i], which onItemClick relies on to map a tapped position back to
            // its assessment.
            rows.add(CommonUtils.convertServertoClientDateTimeStr(item.DateOfAssessment));
        }
        lvData.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String jsonResponse, int parseAction) {
        if (!isAdded()) {
            return;
        }
        hideProgressIndicator();
        if (status != null && status.isSuccess()) {
            if (parseAction == 331) {
                SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet.ParserGetTemplate parsedResult = new Gson().fromJson(jsonResponse, SDMPreAdmissionAssessmentForm.SDMPreAdmissionAssessmentFormtGet.ParserGetTemplate.class);
                // The list is replaced only when the call's status and the parsed Status both
                // report success and Result is present; otherwise the previous rows stay.
                if (jsonResponse != null && parsedResult.Result != null && parsedResult.Status.isSuccess()) {
                    data = parsedResult.Result.AssessmentList;
                    bindData();
                    // The raw reply is cached by action and resident only after it has been bound.
                    WebServiceCacheSaveHelper.save_JSON(status, jsonResponse, parseAction, theResident, "0", false);
                }
            }
        }
    }

    @Override
    public void onJSONParse(int parseAction, Response result) {

    }

    @Override
    public void onJSONError(ResponseStatus errorStatus, int action, MobiException exception) {
        // A failed load only closes the progress indicator and keeps the old rows.
        hideProgressIndicator();
    }
}//end class
