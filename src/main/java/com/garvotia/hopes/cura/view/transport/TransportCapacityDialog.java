/*
 * Shows a dialog with a date picker, a time picker and a list of vehicle capacities. The pickers
 * start at the Calendar given to the constructor, and every change writes into that same Calendar.
 * Each change then fetches the capacity list again through WebServiceAlternative and rebinds it
 * with a new adapter. The list is also filled once while the dialog is built, and the OK button
 * only dismisses the dialog.
 */
package com.garvotia.hopes.cura.view.transport;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import com.garvotia.cura.common.WebServiceAlternative;
import com.garvotia.hopes.cura.R;

import java.util.ArrayList;
import java.util.Calendar;

public class TransportCapacityDialog extends DialogFragment {
    public static final String TAG = TransportCapacityDialog.class.getSimpleName();

    String callerTag = "";

    ListView lvData;
    ArrayList<TransportCapacity> items;

    /**
     * Defaults to now; the two-argument constructor replaces it with the caller's own Calendar
     * object, which the picker listeners then change in place.
     */
    Calendar dateTime = Calendar.getInstance();

    /**
     * Android recreates fragments through this constructor, so a restored dialog starts with an
     * empty callerTag and the current time.
     */
    public TransportCapacityDialog() {
    }

    public TransportCapacityDialog(String callerFragmentTag, Calendar dateTime) {
        this.callerTag = callerFragmentTag;
        this.dateTime = dateTime;
    }

    @SuppressLint("NewApi")
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflating through a Holo Light themed context gives the custom view the same theme as
        // the builder's dialog.
        LayoutInflater i = (LayoutInflater) new ContextThemeWrapper(getActivity(),
                android.R.style.Theme_Holo_Light).getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View view = i.inflate(R.layout.dialog_transportcapacity, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("Inhouse Ambulance Capacity");
        builder.setView(view).setCancelable(true);
        final AlertDialog ad = builder.create();
        // The dialog can be cancelled both by back and by touching outside it.
        ad.setCanceledOnTouchOutside(true);


        DatePicker datePicker = (DatePicker) view.findViewById(R.id.dpDueDate);

        // Calendar months and DatePicker months are both zero-based, so MONTH passes through
        // unchanged; init also attaches listenerDate.
        datePicker.init(dateTime.get(Calendar.YEAR),
                dateTime.get(Calendar.MONTH),
                dateTime.get(Calendar.DAY_OF_MONTH), listenerDate);

        TimePicker timePicker1 = (TimePicker) view.findViewById(R.id.tpDueDate);
        timePicker1.setCurrentHour(dateTime.get(Calendar.HOUR_OF_DAY));
        timePicker1.setCurrentMinute(dateTime.get(Calendar.MINUTE));
        // The listener is attached after the hour and minute are set, so setting the starting time
        // does not trigger a fetch.
        timePicker1.setOnTimeChangedListener(listenerTime);

        // lvData must be assigned before the first fetch because refreshData sets its adapter.
        lvData = (ListView)view.findViewById(R.id.lvData);
        items = new ArrayList<TransportCapacity>();
        callWSTransportCapacityData();

        Button btnPositive = (Button) view.findViewById(R.id.btnPositive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ad.dismiss();
            }

        });

        return ad;
    }

    void refreshData() {
        // A new adapter is made on every refresh, so the list always shows whatever list items
        // currently refers to.
        TransportCapacityAdapter adapter = new TransportCapacityAdapter(getActivity(), items);
        lvData.setAdapter(adapter);

    }
    DatePicker.OnDateChangedListener listenerDate = new DatePicker.OnDateChangedListener() {
        @Override
        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
            // Writes the picked date into the shared Calendar, keeping its hour and minute, and
            // then reloads the list.
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            callWSTransportCapacityData();
        }
    };

    TimePicker.OnTimeChangedListener listenerTime  = new TimePicker.OnTimeChangedListener() {

        @Override
        public void onTimeChanged(TimePicker timePicker, int hour, int minute) {
            dateTime.set(Calendar.HOUR_OF_DAY, hour);
            dateTime.set(Calendar.MINUTE, minute);

            callWSTransportCapacityData();
        }
    };

    /**
     * Replaces items with the list returned by getLstTransportCapacity and rebinds it; this runs
     * at creation and after every picker change.
     */
    void callWSTransportCapacityData() {
        items = WebServiceAlternative.getLstTransportCapacity();
        refreshData();
    }

}
