/*
 * Shows the list of handover note headers passed to the constructor and reports each selection to
 * the hosting activity, which must implement OnNotesHeaderSelectListener. onCreateView inflates
 * the list and, when data exists, binds a MyHandOverHeaderListAdapter and checks row 0.
 * onActivityCreated then wires clicks and at once reports position 0, so the host can show the
 * first header without a tap. setDisabledOverlayView reuses the inflater and container saved in
 * onCreateView to add or remove an overlay and to enable or disable the list; before onCreateView,
 * or without a container, it does nothing.
 */
package com.garvotia.hopes.cura.view.handover;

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

import java.util.ArrayList;
import java.util.HashMap;

public class MyHandOverHeaderFragment extends MobiFragment {
	public static String TAG = "MyHandOverHeaderFragment";

	LayoutInflater inflater;
	ViewGroup container;
	ListView lvList;

	ArrayList<HashMap<String, Object>> listNotesHeader;
	OnNotesHeaderSelectListener mListener;
	View disableOverlayView;

	public interface OnNotesHeaderSelectListener {
		public void onNotesHeaderListItemSelected(int position);
	}

	public MyHandOverHeaderFragment() {
	}

	public MyHandOverHeaderFragment(
			ArrayList<HashMap<String, Object>> listNotesHeader) {
		this.listNotesHeader = listNotesHeader;
	}

	/**
	 * The cast fails fast with a ClassCastException when the host activity does not implement
	 * OnNotesHeaderSelectListener, because every selection goes through mListener.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		try {
			mListener = (OnNotesHeaderSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement mListListener");
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Both are kept so setDisabledOverlayView can later inflate the overlay into this same
		// parent.
		this.inflater = inflater;
		this.container = container;

		View root = inflater.inflate(R.layout.fragment_list, container, false);
		lvList = (ListView) root.findViewById(R.id.lvList);

		if (listNotesHeader != null) {
			MyHandOverHeaderListAdapter listAdapter = new MyHandOverHeaderListAdapter(
					getActivity(), listNotesHeader);
			lvList.setAdapter(listAdapter);
			// Row 0 is checked so that the list matches the position 0 that onActivityCreated
			// reports to the listener.
			lvList.setItemChecked(0, true);
		}

		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mListener.onNotesHeaderListItemSelected(position);
			}

		});
		// A null or empty list reports nothing.
		if (listNotesHeader != null && listNotesHeader.size() > 0)
			mListener.onNotesHeaderListItemSelected(0);

	}

	public void setDisabledOverlayView(boolean isDisabled) {

		if (container != null) {

			if (isDisabled) {
				Logger.showFilteredLog(TAG, "Add view called");
				// The overlay is added only while the container holds exactly one child, so
				// repeated disable calls never stack overlays; at index 1 it draws above the first
				// child.
				if (container.getChildCount() == 1) {
					disableOverlayView = inflater.inflate(
							(R.layout.overlay_pane), container, false);
					container.addView(disableOverlayView, 1);
				}
			} else if (container.getChildCount() > 1)
				container.removeViewAt(1);

			lvList.setEnabled(!isDisabled);

			// Only row 0's checked state changes here: enabling checks it again, whatever row was
			// clicked before, and disabling clears it.
			if (listNotesHeader != null && listNotesHeader.size() > 0)
				lvList.setItemChecked(0, !isDisabled);

		}
	}
}
