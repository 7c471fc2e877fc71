/*
 * Shows a given list of resident appointment attendance records in a CustomListView and forwards
 * taps to the hosting activity. onAttach requires the activity to implement
 * OnAppointmentListSelectListener, and onCreateView binds the adapter. onActivityCreated then
 * routes item clicks to that listener with the tapped position.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;
import com.garvotia.hopes.cura.view.custom.CustomListView;

import java.util.ArrayList;

public class CRCAttendanceResidentAppointmentListFragment extends MobiFragment {
	OnAppointmentListSelectListener mListener;
	ArrayList<KeyValueObject> listCRCAttendance;
	CustomListView lvList;

	public static final String TAG = "CRCAttendanceResidentAppointmentListFragment";

	/**
	 * The position passed to this callback indexes the same list given to the constructor.
	 */
	public interface OnAppointmentListSelectListener {
		public void onAppointmentListItemSelected( int position);
	}

	public CRCAttendanceResidentAppointmentListFragment(ArrayList<KeyValueObject> listCRCAttendance) {

		this.listCRCAttendance=listCRCAttendance;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is rethrown with the activity's name in the message, so the mismatch
			// surfaces at attach time rather than on the first tap.
			mListener = (OnAppointmentListSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement mListListener");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list_inner, container, false);
		lvList = (CustomListView) v.findViewById(R.id.lvList);
		// With a null list no adapter is set and the list stays empty; the first row is marked
		// checked only when a list exists.
		if(listCRCAttendance!=null)
		{

			lvList.setAdapter(new CRCAttendanceResidentAppointmentListAdapter(getActivity(),listCRCAttendance));
			lvList.setItemChecked(0,true);
		}
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// lvList must already be assigned by onCreateView before this runs, since the click
		// listener is attached to it here.
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListener.onAppointmentListItemSelected(position);
			}

		});
	}
}
