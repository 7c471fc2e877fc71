package com.garvotia.hopes.cura.view.todolist;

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
import com.garvotia.hopes.cura.model.common.Task;

import java.util.ArrayList;

public class ToDoListCaregiverListFragment extends MobiFragment {

	public static String TAG = ToDoListCaregiverListFragment.class
			.getSimpleName();

	private OnListSelectListener mListListener;
	private ListView lvList;

	private ArrayList<Task> listTask = new ArrayList<Task>();

	public ToDoListCaregiverListFragment() {
	}

	/**
	 * listTask is supplied only here and is otherwise empty. onCreateView and onActivityCreated call size() on it, so it must
	 * not be null.
	 */
	public ToDoListCaregiverListFragment(ArrayList<Task> listTask) {
		this.listTask = listTask;
	}

	// The container Activity must implement this interface so the frag can
	// deliver messages
	public interface OnListSelectListener {
		/** Called when a list item is selected */
		public void onListItemSelected(int position);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			mListListener = (OnListSelectListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement mListListener");
		}
	}

	LayoutInflater inflater;
	ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Kept so setDisabledOverlayView can inflate into the same parent later.
		this.inflater = inflater;
		this.container = container;

		View rootView = inflater.inflate(R.layout.fragment_list, container,
				false);

		lvList = (ListView) rootView.findViewById(R.id.lvList);
		lvList.setAdapter(new ToDoListCaregiverAdapter(getActivity(), listTask));

		// Row 0 is checked so the list agrees with the selection of item 0 in onActivityCreated.
		lvList.setItemChecked(0, true);

		Logger.showFilteredLog(TAG, "listTask::" + listTask.size());

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				mListListener.onListItemSelected(index);
			}
		});

		// For an empty list, nothing is selected and the detail pane is left as it is.
		if (listTask.size() > 0)
			mListListener.onListItemSelected(0);

	}

	View disableOverlayView;

	/**
	 * Assumes the parent holds only this fragment's view. The overlay is added at index 1 only
	 * when there is one child, and index 1 is removed on enable. Each call with a non-empty list
	 * reselects item 0.
	 */
	public void setDisabledOverlayView(boolean isDisable) {
		if (container != null) {

			if (isDisable == true) {
				Logger.showFilteredLog(TAG, "Add view called");
				if (container.getChildCount() == 1) {
					disableOverlayView = inflater.inflate(
							R.layout.overlay_pane, container, false);
					container.addView(disableOverlayView, 1);
				}
			} else {
				if (container.getChildCount() > 1)
					container.removeViewAt(1);
			}

			lvList.setEnabled(!isDisable);

			if (listTask != null && listTask.size() > 0) {
				mListListener.onListItemSelected(0);
				// The checked state follows the enabled state, so row 0 looks unselected while
				// disabled.
				lvList.setItemChecked(0, !isDisable);
			}
		}

	}
}
