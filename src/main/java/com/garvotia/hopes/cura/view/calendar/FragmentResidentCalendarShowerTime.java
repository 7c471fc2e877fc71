/*
 * Lists shower entries handed in by the caller and opens either an entry's detail screen or a
 * new-event screen. The list, date, tapped item and resident arrive only through constructors into
 * fields, not through an arguments bundle, so the no-argument constructor leaves an empty list and
 * no resident. Each action checks theResident and picks the resident-specific fragment when one is
 * set, otherwise the general one.
 */
package com.garvotia.hopes.cura.view.calendar;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.garvotia.cura.hopes.db.CuraUserSQLiteHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.PatientProfile;
import com.garvotia.hopes.cura.model.json.response.model.CalendarShower;
import com.garvotia.hopes.cura.utils.AppUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class FragmentResidentCalendarShowerTime extends MobiFragment {
    public static final String TAG = "FragmentCalendarShowerTime";
    PatientProfile theResident;
    Calendar selectedDateTime;
    CuraUserSQLiteHelper dbUser;

    /**
     * Starts as an empty list; the constructors replace it with the caller's list object itself,
     * which the adapter and the click handler both read.
     */
    ArrayList<CalendarShower> arlShower = new ArrayList<CalendarShower>();
    CalendarShower calendarItem;
    Button btnAdd;
    ListView lvShowerTime;

    public FragmentResidentCalendarShowerTime() {
    }

    /**
     * Without a resident, both the add button and item taps open the general screens that take no
     * resident.
     */
    public FragmentResidentCalendarShowerTime(Calendar caldate, CalendarShower event, ArrayList<CalendarShower> arl) {
        this.selectedDateTime = caldate;
        this.calendarItem = event;
        this.arlShower = arl;
    }

    public FragmentResidentCalendarShowerTime(Calendar caldate, PatientProfile residentDetail, CalendarShower event, ArrayList<CalendarShower> arl) {
        this.selectedDateTime = caldate;
        this.theResident = residentDetail;
        this.calendarItem = event;
        this.arlShower = arl;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_calendar_resident_shower_time, container, false);
        dbUser = new CuraUserSQLiteHelper(getActivity());
        lvShowerTime = (ListView) view.findViewById(R.id.lvShowerTime);
        btnAdd = (Button) view.findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (theResident != null) {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new ResidentCalendarEventFragment(theResident, selectedDateTime), true, "ResidentCalendarEventFragment");
                } else {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new CalendarEventFragment(selectedDateTime), true, "CalendarEventFragment");
                }
            }
        });
        lvShowerTime.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (theResident != null) {
                    // The tapped position indexes arlShower directly, which lines up because
                    // loadHistory builds the adapter on this same list.
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new ResidentCalendarShowerDetailFragment(theResident, selectedDateTime, arlShower.get(position) ), true, "ResidentCalendarEventFragment");
                } else {
                    AppUtils.addFragmentPanel(getActivity().getSupportFragmentManager(), R.id.content_frame, new ResidentCalendarShowerDetailFragment(selectedDateTime, arlShower.get(position)), true, "CalendarEventFragment");
                }
            }
        });
        loadHistory();
        return view;
    }
    /**
     * Runs on every view creation, giving the list a new adapter over arlShower.
     */
    private void loadHistory() {
        CalendarShowerListAdapter adapter = new CalendarShowerListAdapter(getActivity(), this, arlShower);
        lvShowerTime.setAdapter(adapter);
    }
}
