/*
 * Shows one progress report's date/time, author and notes, all read from a string map keyed
 * "ProgressReportDateTime", "UpdatedBy" and "ProgressNotes". The map comes from the KeyValueObject
 * given to the constructor or, when Android recreates the fragment through the no-argument
 * constructor, from the map stored in the saved-state bundle. onCreateView binds the text views
 * first, then onActivityCreated picks the map source and fills them. The host activity must
 * implement OnProgressReportDetailsListener and is told each time the fragment resumes.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.HashMap;

public class ProgressReportDetailsFragment extends MobiFragment {

	public static final String TAG = "ProgressReportDetailsFragment";
	
	/**
	 * Assigned in onAttach and called from onResume, so a host that does not implement the
	 * interface fails at attach time instead.
	 */
	OnProgressReportDetailsListener mListener;
	
	TextView txtDateTime;
	TextView txtPostedBy;
	TextView txtNote;
	/**
	 * Set only by the one-argument constructor, so it is null after a system recreation and
	 * mapRestored is used instead.
	 */
	KeyValueObject objReport;
	HashMap<String, String> mapRestored;
	
	private static final String KEY_MAP_KEY_VALUE = "mapKeyValue";
	
	public ProgressReportDetailsFragment()
	{
	}
	
	public ProgressReportDetailsFragment(KeyValueObject objReport)
	{
		this.objReport=objReport;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Falls back to the restored map so the data survives more than one recreation in a row,
		// not just the first.
		HashMap<String, String> map = objReport!=null ? objReport.getMapKeyValue() : mapRestored;
		if(map!=null)
			outState.putSerializable(KEY_MAP_KEY_VALUE, map);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
    	try {
    		mListener = (OnProgressReportDetailsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement mListListener");
        }
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_progress_report_details, container,false);		
		txtDateTime=(TextView)view.findViewById(R.id.txtDateTime);
		txtPostedBy=(TextView)view.findViewById(R.id.txtPostedBy);
		txtNote=(TextView)view.findViewById(R.id.txtNotes);
		return view;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		mListener.OnResumeProgressReportDetailsFragment();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The bundle is read only when no report object was passed in; a passed object always
		// wins.
		if(objReport==null && savedInstanceState!=null)
			mapRestored=(HashMap<String, String>)savedInstanceState.getSerializable(KEY_MAP_KEY_VALUE);
		if(objReport!=null)
			upadteDetails(objReport);
		else
			showDetails(mapRestored);
	}
	
	/**
	 * Public so a caller can redraw with another report; the views must already be bound by
	 * onCreateView and the object must not be null.
	 */
	public void upadteDetails(KeyValueObject object)
	{
		showDetails(object.getMapKeyValue());
	}
	
	private void showDetails(HashMap<String, String> mapKeyValue)
	{
		// A null map leaves the text views with their layout defaults.
		if(mapKeyValue!=null)
		{
			txtDateTime.setText("Date / Time : " + mapKeyValue.get("ProgressReportDateTime"));
			txtPostedBy.setText("Updated By : " + mapKeyValue.get("UpdatedBy"));
			txtNote.setText(mapKeyValue.get("ProgressNotes"));
		}
	}
	
	public interface OnProgressReportDetailsListener
	{
		public void OnResumeProgressReportDetailsFragment();
	}

}
