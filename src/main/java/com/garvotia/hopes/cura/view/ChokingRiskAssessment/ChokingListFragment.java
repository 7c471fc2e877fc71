/*
 * Builds a list screen for one resident. onCreate reads the resident from the fragment arguments.
 * onCreateView inflates the list layout, keeps the list view and the add and history buttons in
 * fields, and attaches a month filter to the spinner that works out a start time and an end time
 * for the chosen range. refreshFragment(int) stores a new history count in lastHistoryCount and
 * then runs the plain refreshFragment.
 */
package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.garvotia.cura.common.IGeneralInfaces;
import com.garvotia.hopes.cura.MobiException;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.json.webservice.JSONWebServiceInterface;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.ResponseStatus;
import com.garvotia.hopes.cura.model.response.Response;

import java.util.Calendar;

public class ChokingListFragment extends MobiFragment implements JSONWebServiceInterface, IGeneralInfaces.iRefreshFragment {
    public static String TAG = ChokingListFragment.class.getSimpleName();
    PatientProfile theResident;
    ListView lvData;
    Button btnAdd, btnHistory;
    /**
     * Number of history entries. It starts at 10 and is replaced each time refreshFragment(int) is
     * called.
     */
    int lastHistoryCount = 10;
    /**
     * Stores the resident under "THE_RESIDENT", the same key onCreate reads back, so a fragment
     * built here has the arguments onCreate needs.
     */
    public ChokingListFragment newInstance(PatientProfile resident){
        Bundle b= new Bundle();
        b.putSerializable("THE_RESIDENT", resident);
        ChokingListFragment fragment =  new ChokingListFragment();
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments returns null for a fragment whose arguments were never set, so this line
        // depends on the bundle that newInstance attaches.
        theResident = (PatientProfile) getArguments().getSerializable("THE_RESIDENT");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v= inflater.inflate(R.layout.choking_list_fragment, container, false);
        lvData = (ListView)v.findViewById(R.id.lvData);
        btnAdd = (Button)v.findViewById(R.id.btnAddNew);
        btnHistory = (Button)v.findViewById(R.id.btnHistory);
        Spinner cmbMonthFilter = (Spinner)v.findViewById(R.id.cmbMonthFilter);
        cmbMonthFilter.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Both calendars start at the current time. For positions 1 to 3, c2 moves one day
                // ahead, so the rest of today falls inside the range.
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                switch (position) {
                    // Position 0 leaves both calendars at the current time.
                    case 0:
                        break;
                    // Positions 1 to 3 move c1 back that many months, then to midnight on the
                    // first day of that month. For example, on day 20 of a month at 15:40,
                    // position 2 gives c1 as day 1 of the month two back at 00:00, with seconds
                    // and milliseconds unchanged, and c2 as day 21 at 15:40. Calendar.add carries
                    // across year ends, so going back one month from January lands in December of
                    // the year before.
                    case 1:
                        c1.add(Calendar.MONTH, -1);
                        c1.set(Calendar.DAY_OF_MONTH, 1);
                        c1.set(Calendar.HOUR_OF_DAY, 0);
                        c1.set(Calendar.MINUTE, 0);
                        c2.add(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case 2:
                        c1.add(Calendar.MONTH, -2);
                        c1.set(Calendar.DAY_OF_MONTH, 1);
                        c1.set(Calendar.HOUR_OF_DAY, 0);
                        c1.set(Calendar.MINUTE, 0);
                        c2.add(Calendar.DAY_OF_MONTH, 1);
                        break;
                    case 3:
                        c1.add(Calendar.MONTH, -3);
                        c1.set(Calendar.DAY_OF_MONTH, 1);
                        c1.set(Calendar.HOUR_OF_DAY, 0);
                        c1.set(Calendar.MINUTE, 0);
                        c2.add(Calendar.DAY_OF_MONTH, 1);
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        return v;
    }

    void loadData(boolean isSliding){


    }

    @Override
    public void onJSONResponse(ResponseStatus rs, String sPayload, int RequestCode) {

    }

    @Override
    public void onJSONParse(int RequestCode, Response responseList) {

    }

    @Override
    public void onJSONError(ResponseStatus errorResponse, int RequestCode, MobiException JsonException) {

    }

    @Override
    public void refreshFragment(int lastHistoryCount) {
        // The count is stored first so that the plain refresh sees the new value.
        this.lastHistoryCount = lastHistoryCount;
        refreshFragment();
    }

    @Override
    public void refreshFragment() {

    }
}
