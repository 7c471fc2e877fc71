/*
 * Lists the sessions passed to the constructor and reports the chosen position to the host
 * activity, which must implement OnSessionsListSelectListener. onCreateView binds the adapter and
 * checks the first row. onActivityCreated wires item clicks and, when the list is not empty,
 * reports position 0 at once so that the host's selection matches the checked row.
 */
package com.garvotia.hopes.cura.view.dailyevent.crcattendance;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;

public class CRCSessionListFragment extends MobiFragment {
	public static final String TAG = "CRCSessionListFragment";
	OnSessionsListSelectListener mListener;
	ArrayList<KeyValueObject> listCRCSessions;
	ListView lvList;


	public interface OnSessionsListSelectListener {
		public void OnSessionsListItemSelected(int position);
	}

	/**
	 * With this constructor listCRCSessions stays null, so no adapter is bound and no initial
	 * selection is reported.
	 */
	public CRCSessionListFragment() {
	}

	public CRCSessionListFragment(ArrayList<KeyValueObject> listCRCSessions) {
		this.listCRCSessions = listCRCSessions;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// A failed cast is rethrown with the activity's name in the message, so a host that
			// does not implement the interface fails as soon as it attaches.
			mListener = (OnSessionsListSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement mListListener");
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_list, container, false);
		lvList = (ListView) v.findViewById(R.id.lvList);
		if (listCRCSessions != null) {
			lvList.setAdapter(new CRCSessionListAadapter(getActivity(), listCRCSessions));
			lvList.setItemChecked(0, true);
		}
		return v;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				mListener.OnSessionsListItemSelected(position);
			}

		});
		// The host receives position 0 before any tap. A null or empty list reports nothing, which
		// avoids passing a position that does not exist.
		if(listCRCSessions!=null && listCRCSessions.size()>0)
		{
			mListener.OnSessionsListItemSelected(0);
		}
	}

}
