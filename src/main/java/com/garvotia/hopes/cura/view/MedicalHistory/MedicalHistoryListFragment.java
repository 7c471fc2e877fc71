/*
 * Fetches and lists one resident's medical history. A spinner choice maps to a record count, kept
 * in lastHistoryCount, and every refresh path ends in loadData, which shows progress and asks
 * WSHMedicalHistory to call back on this fragment. onJSONResponse accepts only a successful
 * request 317, parses the body with Gson into arrData and passes it to bindData, which shows
 * either the list or the empty message. The Add button appears only with add permission; it
 * reveals the hidden entry panel and loads the entry fragment into it.
 */
package com.garvotia.hopes.cura.view.MedicalHistory;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.Gson;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.request.SDMMedicalHistory;
import com.garvotia.hopes.cura.model.response.Response;
import com.garvotia.hopes.cura.model.webservicehelper.WSHMedicalHistory;
import com.garvotia.hopes.cura.utils.AppUtils;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * The Medical History tab of the resident details: lists the resident's medical history records
 * (request 317) for the history count picked in the spinner. Add opens MedicalHistoryEntryFragment
 * in the entry panel below the list.
 */
public class MedicalHistoryListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {

    public static String TAG = "MedicalHistoryListFragment";

    PatientProfile theResident;
    ListView lvData;
    TextView txtMessage;
    Button btnAdd;
    ArrayList<SDMMedicalHistory.DataContractMedicalHistory> arrData = new ArrayList<>();
    /**
     * Count sent with each request. It stays 10 until the spinner supplies a value through
     * refreshFragment(int).
     */
    int lastHistoryCount = 10;

    public static MedicalHistoryListFragment newInstance(PatientProfile theResident) {
        Bundle args = new Bundle();
        args.putSerializable("THE_RESIDENT", theResident);
        MedicalHistoryListFragment fragment = new MedicalHistoryListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_medical_history_list, container, false);
        lvData = (ListView) v.findViewById(R.id.lvData);
        txtMessage = (TextView) v.findViewById(R.id.txtMessage);
        btnAdd = (Button) v.findViewById(R.id.btnAdd);
        // The entry panel starts hidden and is revealed only by Add.
        v.findViewById(R.id.medicalEntryView).setVisibility(View.GONE);

        btnAdd.setVisibility(PermissionHelper.ResidentMenuCanAdd("TABL_R_RESIDENTDETAIL_MEDICAL_HISTORY") ? View.VISIBLE : View.GONE);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is looked up through getView at click time. If the fragment has no
                // view, the panel stays hidden but the entry fragment is still added.
                View entryView = getView() == null ? null : getView().findViewById(R.id.medicalEntryView);
                if (entryView != null) {
                    entryView.setVisibility(View.VISIBLE);
                }
                AppUtils.addFragmentPanel(getChildFragmentManager(), R.id.medicalEntryView,
                        MedicalHistoryEntryFragment.newInstance(theResident), false, MedicalHistoryEntryFragment.TAG);
            }
        });

        Spinner spinLastCount = (Spinner) v.findViewById(R.id.spinLastCount);
        // No load starts in onCreateView. Android reports the spinner's initial selection once the
        // spinner is laid out, and that callback makes the first request with the count for that
        // position.
        spinLastCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                refreshFragment(CommonUtils.getLastHistoryCount(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        return v;
    }

    void loadData(boolean ignoreSavedWebResponse) {
        showProgressIndicator();
        // ignoreSavedWebResponse is passed straight through, and every caller here passes true.
        new WSHMedicalHistory().loadMedicalHistoryGetData(getActivity(), this, ignoreSavedWebResponse, theResident, lastHistoryCount);
    }

    public void refreshMenuClicked() {
        loadData(true);
    }

    @Override
    public void refreshFragment() {
        loadData(true);
    }

    @Override
    public void refreshFragment(int lastHistoryCount) {
        // The count is stored first so that the reload below sends it.
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    void bindData() {
        // An empty result removes the adapter, which clears any earlier rows, and shows
        // txtMessage.
        if (arrData == null || arrData.size() == 0) {
            lvData.setAdapter(null);
            txtMessage.setVisibility(View.VISIBLE);
            return;
        }
        txtMessage.setVisibility(View.GONE);
        lvData.setAdapter(new MedicalHistoryAdapter(getActivity(), arrData));
    }

    @Override
    public void onJSONResponse(ResponseStatus status, String response, int requestCode) {
        // The callback can arrive after the fragment has left its activity; in that case no view
        // is touched.
        if (!isAdded()) return;
        // Progress is hidden before the filter, so the indicator clears even for failed or
        // unrelated responses.
        hideProgressIndicator();
        // On failure, another request code or a null body, the previous list stays as it was.
        if (requestCode != 317 || status == null || !status.isSuccess() || response == null) {
            return;
        }
        SDMMedicalHistory.SDMMedicalHistoryGet.ParserGetTemplate parser =
                new Gson().fromJson(response, SDMMedicalHistory.SDMMedicalHistoryGet.ParserGetTemplate.class);
        // A missing Result or MedicalHistory is treated as an empty list, so bindData shows the
        // message instead of failing.
        arrData = (parser == null || parser.Result == null || parser.Result.MedicalHistory == null)
                ? new ArrayList<SDMMedicalHistory.DataContractMedicalHistory>() : parser.Result.MedicalHistory;
        bindData();
    }

    @Override
    public void onJSONError(ResponseStatus status, int requestCode, MobiException exception) {
        if (!isAdded()) return;
        // An error only stops the progress indicator and leaves the current list in place.
        hideProgressIndicator();
    }

    @Override
    public void onJSONParse(int requestCode, Response result) {
    }

    static class MedicalHistoryAdapter extends BaseAdapter {
        private final ArrayList<SDMMedicalHistory.DataContractMedicalHistory> items;
        private final LayoutInflater inflater;

        MedicalHistoryAdapter(Context context, ArrayList<SDMMedicalHistory.DataContractMedicalHistory> items) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, not record ids, so they do not stay stable across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_medical_history, parent, false);
            }
            SDMMedicalHistory.DataContractMedicalHistory item = items.get(position);
            ((TextView) convertView.findViewById(R.id.txtProblem)).setText(CommonFunctions.convertToString(item.Problem));
            // A non-empty OtherCondition is shown in place of Condition; otherwise Condition is
            // shown.
            String condition = CommonFunctions.isNullOrEmpty(item.OtherCondition) ? item.Condition : item.OtherCondition;
            ((TextView) convertView.findViewById(R.id.txtCondition)).setText(CommonFunctions.convertToString(condition));
            ((TextView) convertView.findViewById(R.id.txtSeverity)).setText(CommonFunctions.convertToString(item.Severity));
            ((TextView) convertView.findViewById(R.id.txtStatus)).setText(CommonFunctions.convertToString(item.ProblemStatus));
            ((TextView) convertView.findViewById(R.id.txtDateFrom)).setText(formatDate(item.DateFrom));
            ((TextView) convertView.findViewById(R.id.txtDateTo)).setText(formatDate(item.DateTo));
            ((TextView) convertView.findViewById(R.id.txtNotes)).setText(CommonFunctions.convertToString(item.Notes));
            return convertView;
        }

        /**
         * A null or empty date shows as blank. Any other value is parsed from the server date-time
         * format and printed in the user's date format.
         */
        private static String formatDate(String serverDate) {
            if (CommonFunctions.isNullOrEmpty(serverDate)) {
                return "";
            }
            return CommonUtils.getFormattedDate(CommonUtils.convertServerDateTimeStringToCalendar(serverDate), CommonFunctions.getUserDateFormat());
        }
    }
}
