/*
 * Shows a grid of sessions above a date picker and a register-attendance button, and reports the
 * user's choices to the hosting activity. The constructor copies the given sessions and pads them
 * to at least six. onAttach binds the host as OnCRCSubMenuFragmentListener, and onCreateView wires
 * the three widgets to the listener fields. Picking a date enables the button only when the picked
 * day matches the date captured at creation. Tapping a filled session passes its grid position and
 * the selected date to the host.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.GridView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.MobiFragmentActivity;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;

public class CRCSubMenuFragment extends MobiFragment {
    public static final String TAG = CRCSubMenuFragment.class.getSimpleName();
    OnCRCSubMenuFragmentListener mListener;
    Button btnRegisterAttendance;
    GridView gvSessions;
    DatePicker dpDateChoooser;
    CRCSessionGridAdapter adapterSessions;
    ArrayList<KeyValueObject> listCRCSessions = new ArrayList<>();
    /**
     * Captured once when the fragment object is created, so the date check compares against this
     * value, not against the clock at the moment of selection.
     */
    Calendar calCurrentDate = Calendar.getInstance();
    /**
     * Created in onCreateView and then changed by the date listener; it holds the day used both
     * for the button state and for the session callback.
     */
    Calendar calSelectedDate;

    /**
     * Used by the system when it re-creates the fragment; the grid shows only blank entries.
     */
    public CRCSubMenuFragment() {
        this(new ArrayList<KeyValueObject>());
    }

    public CRCSubMenuFragment(ArrayList<KeyValueObject> listCRCSessions) {
        super();
        // Entries are copied into this fragment's own list, so the padding below does not add
        // blanks to the caller's list.
        for (KeyValueObject kv : listCRCSessions) {
            this.listCRCSessions.add(kv);
        }

        // Pad the grid with blank entries so at least 6 sessions are shown
        int numberOfSessions = this.listCRCSessions.size();
        // For example, 4 sessions give 6 - 4 = 2 blank entries and a grid of 6, while 8 sessions
        // add none.
        if (numberOfSessions < 6) {
            for (int iBlanks = 0; iBlanks < 6 - numberOfSessions; iBlanks++) {
                KeyValueObject blankEntry = new KeyValueObject();
                this.listCRCSessions.add(blankEntry);
            }
        }

    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the listener interface fails here at attach time with
            // a ClassCastException, rather than later on a click.
            mListener = (OnCRCSubMenuFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement mListListener");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_crc_sub_menu, container, false);

        gvSessions = rootView.findViewById(R.id.gvSessions);
        dpDateChoooser = rootView.findViewById(R.id.dpSessionDate);
        btnRegisterAttendance = rootView.findViewById(R.id.btnRegisterAttendance);

        // The adapter receives the padded list itself, so grid positions match indexes into
        // listCRCSessions.
        adapterSessions = new CRCSessionGridAdapter((MobiFragmentActivity) getActivity(), listCRCSessions);
        gvSessions.setAdapter(adapterSessions);

        calSelectedDate = Calendar.getInstance();

        btnRegisterAttendance.setOnClickListener(listenerRegisterAttendance);

        gvSessions.setOnItemClickListener(listenerSession);

        // The picker starts on today, and listenerDate runs only on later changes, so
        // enableActionRegisterAttendance is first called when the user changes the date.
        dpDateChoooser.init(calSelectedDate.get(Calendar.YEAR), calSelectedDate.get(Calendar.MONTH), calSelectedDate.get(Calendar.DAY_OF_MONTH), listenerDate);
        return rootView;
    }

    /**
     * Colour and enabled state are set together, so the button's look matches whether it can be
     * pressed.
     */
    private void enableActionRegisterAttendance(boolean isEnable) {
        if (isEnable) {
            btnRegisterAttendance.setBackgroundColor(getResources().getColor(R.color.hopes_blue));
        } else
            btnRegisterAttendance.setBackgroundColor(getResources().getColor(R.color.gray_cc));

        btnRegisterAttendance.setEnabled(isEnable);


    }

////========== Listener ===============================================================================================================

    DatePicker.OnDateChangedListener listenerDate = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            // Changing the shared calendar means the session click listener later formats this
            // same chosen day.
            calSelectedDate.set(year, monthOfYear, dayOfMonth);
            String selectedDateDisp = CommonUtils.getFormattedDate(calSelectedDate, 5);
            String currentDateDisp = CommonUtils.getFormattedDate(calCurrentDate, 5);

            // Attendance can only be registered for the current date
            enableActionRegisterAttendance(selectedDateDisp.equals(currentDateDisp));
        }
    };
    View.OnClickListener listenerRegisterAttendance = new View.OnClickListener()
    {
        @Override
        public void onClick(View v) {
            mListener.OnSessionRegisterAttendance();
        }
    };
    AdapterView.OnItemClickListener listenerSession = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            KeyValueObject kvSelected = listCRCSessions.get(position);
            // Entries with an empty key-value map are skipped and produce no callback.
            if (kvSelected.getMapKeyValue().size() != 0) {
                String selectedDateDisp = CommonUtils.getFormattedDate(calSelectedDate, 1);

                // The grid position is passed as the session number, together with the selected
                // date in formatting style 1 rather than the style used for the button check.
                mListener.OnSessionPatientList(position,selectedDateDisp);
            }
        }
    };
    /**
     * Implemented by the hosting activity; onAttach enforces this with its cast.
     */
    public interface OnCRCSubMenuFragmentListener {
        void OnSessionRegisterAttendance();
        void OnSessionPatientList(int session, String sessionDateDb);
    }
}
