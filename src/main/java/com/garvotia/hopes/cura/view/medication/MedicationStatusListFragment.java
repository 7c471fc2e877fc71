/*
 * Shows a list of medication status records through MedicationStatusListAdapter and reports row
 * taps by position to the host activity. The activity must implement the nested listener, which is
 * also told on every resume. The list is given in the constructor, and the adapter is set in
 * onCreateView, before onActivityCreated adds the click handler.
 */
package com.garvotia.hopes.cura.view.medication;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

public class MedicationStatusListFragment extends MobiFragment  {
	public static final String TAG = "MedicationStatusListFragment";

	ListView lvList;
	OnMedicationStatusListSelectListener mListener;
	ArrayList<KeyValueObject> listMedicationStatuses;
	
	public MedicationStatusListFragment() {
	}
	
	/**
	 * The list is kept only in a field, so a fragment that Android re-creates through the
	 * no-argument constructor gets no adapter and shows an empty list.
	 */
	public MedicationStatusListFragment(ArrayList<KeyValueObject> listMedicationStatusObjects) {
		listMedicationStatuses = listMedicationStatusObjects;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mListener.OnResumeMedicationStatusListFragment();
	}
	
	@Override
	public void onAttach(Activity theActivity) {
		super.onAttach(theActivity);
		try {
			// Fails with a ClassCastException naming the activity if it does not implement this
			// fragment's listener.
			mListener = (OnMedicationStatusListSelectListener) theActivity;
		} catch (ClassCastException e) {
			throw new ClassCastException(theActivity.toString()
					+ " must implement mListListener");
		}
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_inner, container, false);
		lvList = (ListView)view.findViewById(R.id.lvList);

        // A null list leaves the ListView without an adapter instead of handing
        // MedicationStatusListAdapter a list that its getCount would read.
        if (listMedicationStatuses != null) {
			Logger.showFilteredLog(TAG, "listMedicationStatuses Size ::" + listMedicationStatuses.size());
			final MedicationStatusListAdapter medicationStatusListAdapter = new MedicationStatusListAdapter(MedicationStatusListFragment.this.getActivity(), listMedicationStatuses);
			lvList.setAdapter(medicationStatusListAdapter);
        }

		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// lvList was assigned in onCreateView, which runs before this method.
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the position is passed, so the activity must index into its own copy of the
				// same list to find the record.
				mListener.OnMedicationStatusListItemSelected(position);
			}
		});
	}
	
	public interface OnMedicationStatusListSelectListener {
		public abstract void OnMedicationStatusListItemSelected(int position);
		public abstract void OnResumeMedicationStatusListFragment();
	}
	

}
