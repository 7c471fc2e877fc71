/*
 * Binds each attendance record, a key-value map per patient, to a list row showing name, NRIC,
 * appointment date and time, a present/absent switch, a note icon, a photo and vital-sign
 * shortcuts. The adapter keeps no state beyond the list and the listener, and it never changes a
 * record itself: taps on the switch, note icon or vital-sign areas go to OnAttendanceListListener
 * with either the row position or the patient reference number. A row therefore shows a new status
 * only once the owner supplies updated data and the list redraws.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.utils.imagedownloder.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class CRCAttendanceListAdapter extends BaseAdapter {

	private Context mContext;
    ArrayList<KeyValueObject> listObjects = null;
    OnAttendanceListListener mListener;
	
	/**
	 * The fragment is cast to the listener interface up front, so one that does not implement it
	 * fails here with a ClassCastException rather than on the first tap. list must be non-null,
	 * because getCount reads its size.
	 */
	public CRCAttendanceListAdapter(Context C, CRCAttandanceListFragment _listener, ArrayList<KeyValueObject> list) {
        try	{
            mListener = (OnAttendanceListListener) _listener;
		}
        catch (ClassCastException e) {
			throw new ClassCastException(_listener.toString() + " must implement menuSelectedListener");
		}
		mContext = C;
		listObjects = list;
	}

	public int getCount() {
		return listObjects.size();
	}

	public Object getItem(int i) {
		return listObjects.get(i);
	}

	/**
	 * Row id is simply the position.
	 */
	public long getItemId(int i) {
		return i;
	}
    
	public View getView(final int position, View convertView, ViewGroup parent) {
        // Every String cast below reads from this one map, keyed by the service's field names.
        final HashMap<String, String> theAttendance =  listObjects.get(position).getMapKeyValue();

        // A new row and holder are made on every call and convertView is not read, so the tag set
        // below is read straight back from the same view.
        View v = View.inflate(mContext, R.layout.item_list_attendance, null);
        final ViewHolder holder = new ViewHolder();

        holder.imgPhoto = (ImageView)v.findViewById(R.id.imgPhoto);
        holder.txtName = (TextView)v.findViewById(R.id.txtName);
        holder.txtNRIC = (TextView)v.findViewById(R.id.txtNRIC);
        holder.txtAppointmentDate = (TextView)v.findViewById(R.id.txtAppointmentDate);
        holder.txtStatus = (TextView)v.findViewById(R.id.txtStatus);
        holder.togglePresent = v.findViewById(R.id.toggle);
        holder.imgNote = (ImageView)v.findViewById(R.id.imgNote);

        holder.lastTemperatureLayout = v.findViewById(R.id.lastTemperatureLayout);
        holder.lastPulseRateLayout = v.findViewById(R.id.lastPulseRateLayout);
        holder.lastBloodSugarLayout = v.findViewById(R.id.lastBloodSugarLayout);
        holder.lastBloodPressureLayout = v.findViewById(R.id.lastBloodPressureLayout);
        holder.moreVitalSigns = v.findViewById(R.id.moreVitalSigns);
        v.setTag(holder);

        ViewHolder hold = (ViewHolder)v.getTag();

        hold.txtName.setText( (String)theAttendance.get("PatientName"));
        hold.txtNRIC.setText("NRIC : " + (String)theAttendance.get("NRICNumber"));
        hold.txtAppointmentDate.setText("Date Time : " + (String)theAttendance.get("AppointmentDate") + " " + (String)theAttendance.get("AttendanceInTime"));
        hold.txtStatus.setVisibility(View.INVISIBLE);

        hold.togglePresent.setTextOn("Present");
        hold.togglePresent.setTextOff("Absent");

        // AttendanceStatus must be present. P in any case checks the switch and shows the note
        // icon; any other value unchecks the switch and hides the icon while keeping its space.
        if (((String)theAttendance.get("AttendanceStatus")).equalsIgnoreCase("P")) {
            hold.togglePresent.setChecked(true);
            hold.togglePresent.setVisibility(View.VISIBLE);
            hold.imgNote.setVisibility(View.VISIBLE);
        } else {
            hold.togglePresent.setChecked(false);
            hold.togglePresent.setVisibility(View.VISIBLE);
            hold.imgNote.setVisibility(View.INVISIBLE);
        }

        hold.imgNote.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String note = (String)theAttendance.get("EarlyExitReason");
                // The note may be null when the record has no EarlyExitReason; it is passed on as
                // is.
                mListener.onAddAttendanceNote(position, note);
            }
        });

        hold.togglePresent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The new status comes from the stored record, not from the switch position: P
                // gives A, and anything else gives P. The record itself is not updated here.
                String newStatus = ((String)theAttendance.get("AttendanceStatus")).equalsIgnoreCase("P") ? "A" : "P";
                mListener.onAttandaceMarked(position, newStatus);
            }
        });
        String imgURL = (String)theAttendance.get("PatientPhoto");
        // The first and last characters of PatientPhoto are dropped before loading, so a value of
        // length n keeps characters 1 to n-2 and needs at least two characters. mContext must be
        // an Activity for the cast.
        new ImageLoader((Activity)(mContext)).displayImage(imgURL.substring(1, imgURL.length()-1), hold.imgPhoto , R.drawable.imageplaceholderperson);

        // Each vital-sign area and the more button send the patient reference number and the
        // tapped view to the listener.
        holder.lastTemperatureLayout.setOnClickListener(view -> {
            String referenceNumber = theAttendance.get("PatientReferenceNo");
            if (mListener != null) {
                mListener.onClickTemperature(referenceNumber, view);
            }
        });

        holder.lastPulseRateLayout.setOnClickListener(view -> {
            String referenceNumber = theAttendance.get("PatientReferenceNo");
            if (mListener != null) {
                mListener.onClickPulseRate(referenceNumber, view);
            }
        });

        holder.lastBloodSugarLayout.setOnClickListener(view -> {
            String referenceNumber = theAttendance.get("PatientReferenceNo");
            if (mListener != null) {
                mListener.onClickBloodSugar(referenceNumber, view);
            }
        });

        holder.lastBloodPressureLayout.setOnClickListener(view -> {
            String referenceNumber = theAttendance.get("PatientReferenceNo");
            if (mListener != null) {
                mListener.onClickBloodPressure(referenceNumber, view);
            }
        });

        holder.moreVitalSigns.setOnClickListener(view -> {
            String referenceNumber = theAttendance.get("PatientReferenceNo");
            if (mListener != null) {
                mListener.onClickMore(referenceNumber, view);
            }
        });

        return v;

	}


    // callbacks for actions on an attendance row
    public interface OnAttendanceListListener
    {
        void onAddAttendanceNote(int position, String note);
        /**
         * The second argument is the new status letter, A or P, as worked out in the switch click
         * handler.
         */
        void onAttandaceMarked(int position, String note);

        void onClickTemperature(String referenceNo, View view);
        void onClickPulseRate(String referenceNo, View view);
        void onClickBloodSugar(String referenceNo, View view);
        void onClickBloodPressure(String referenceNo, View view);

        void onClickMore(String referenceNo, View view);
    }

    /**
     * Holds the row's views; it is set as the row's tag in getView.
     */
    public class ViewHolder
    {
        public ImageView imgPhoto;
        public TextView txtName;
        public TextView txtNRIC;
        public TextView txtAppointmentDate;
        public TextView txtStatus;
        public Switch togglePresent;
        public ImageView imgNote;

        LinearLayout lastTemperatureLayout;
        LinearLayout lastPulseRateLayout;
        LinearLayout lastBloodSugarLayout;
        LinearLayout lastBloodPressureLayout;
        Button moreVitalSigns;
    }
}
