/*
 * Builds the rows of a resident picker list, each with a checkbox, name, reference number,
 * critical-list background and photo. The constructor ticks residents whose reference number
 * appears in a comma-separated preselection string, then sorts the list once. After that, getView
 * reads the same profile objects in _arrData that the checkbox listeners write. The two getters
 * collect either every ticked resident or only those clicked while the list was shown, so they
 * reflect the user's choices only after the list has been used.
 */
package com.garvotia.cura.common.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.cura.common.NetworkHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class SelectResidentsAdapter extends BaseAdapter{

	boolean isDataBinding = false;

	private Context mContext;
	/**
	 * Held by reference, not copied: the constructor's sort reorders the caller's list, and clicks
	 * change flags on the caller's objects.
	 */
	public ArrayList<DataContractResidentProfile> _arrData;

	private String mPreSelectedIDs;
    private EncyrptedImageLoadHelper _encLoadHelper;
	MobiFragment mFragment;
    /**
     * When false, a preselected resident's checkbox is drawn disabled so it cannot be unticked;
     * unselected rows keep the layout's enabled state.
     */
    boolean isRemovable = true;
	
	
	public SelectResidentsAdapter(Context context, ArrayList<DataContractResidentProfile> arrData, String preSelectedIDs)
	{this.mContext = context;
	this._arrData = arrData;
	this.mPreSelectedIDs = preSelectedIDs;
	_encLoadHelper = new EncyrptedImageLoadHelper();
	
	processDataSource();
	}

	public SelectResidentsAdapter(Context context, ArrayList<DataContractResidentProfile> arrData, String preSelectedIDs, boolean varIsEditable)
	{this.mContext = context;
	this._arrData = arrData;
	this.mPreSelectedIDs = preSelectedIDs;
	_encLoadHelper = new EncyrptedImageLoadHelper();
    this.isRemovable = varIsEditable;
	processDataSource();
	}
	
	/**
	 * Both sides are wrapped in commas so IDs match only whole: a preselection of "12,34," is
	 * searched as ",12,34,", where resident 34 finds ",34," and resident 3 finds nothing. Each ID,
	 * the last one included, needs a trailing comma to match. Flags are only ever set true here,
	 * never cleared.
	 */
	void processDataSource()
	{
		DataContractResidentProfile data;
		String substringPreSelectedIDs = mPreSelectedIDs, substringID = "";

		for(Iterator<DataContractResidentProfile> iterator = _arrData.iterator(); iterator.hasNext(); )
		{data = iterator.next();
		substringID = "," + CommonFunctions.convertToString(data.ResidentReferenceNo) + ",";
		// One more comma is prepended on every pass, so leading commas pile up; a comma-wrapped ID
		// still lands only on the existing separators.
		substringPreSelectedIDs = "," + substringPreSelectedIDs;
		
		// Skips a resident whose reference converts to empty text, since ",," would otherwise
		// match any doubled comma in the string.
		if (!substringID.equalsIgnoreCase(",,"))
		{
			if ( substringPreSelectedIDs.contains(substringID))
			{
				data.clientSelectedStatus = true;
			}
		}
		}
		


		// Sorting after the flags are set lets the comparator see the preselection.
		Collections.sort(_arrData, new SelectResidentCustomComparator());
	}
	

	@Override
	public int getCount() {
		return _arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return _arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

       @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
       	isDataBinding = true;
       	
		// A new row is inflated on every call and convertView is ignored, so no checkbox or image
		// state carries over from another resident.
		convertView = View.inflate(mContext, R.layout.item_list_selectresidents, null);
		final ViewHolder viewHolder = new ViewHolder();
		viewHolder.chkSelect = (CheckBox)convertView.findViewById(R.id.chkSelect);
		viewHolder.txtName = ((TextView)convertView.findViewById(R.id.txtName));
		viewHolder.txtIDNumber = ((TextView)convertView.findViewById(R.id.txtIDNumber));
		viewHolder.imgUser = (ImageView)convertView.findViewById(R.id.imgUser);
		viewHolder.rlImageContainer = (RelativeLayout)convertView.findViewById(R.id.rlImageContainer);
		convertView.setTag(viewHolder);

		viewHolder.imgUser.setImageResource(R.drawable.imageplaceholderperson);
			
		final DataContractResidentProfile data = _arrData.get(position);

		// Only the selected branch sets enabled; each row is freshly inflated, so unselected rows
		// keep the layout default.
		if (data.clientSelectedStatus)
		{viewHolder.chkSelect.setChecked(true);
            viewHolder.chkSelect.setEnabled(isRemovable);

        }
		else
		{viewHolder.chkSelect.setChecked(false);
		}


		String residentName = CommonFunctions.convertToString(data.ResidentName);
		String residentIDNumber = CommonFunctions.convertToString(data.ResidentReferenceNo);

		viewHolder.txtName.setText(residentName);
		viewHolder.txtIDNumber.setText(residentIDNumber);
		if(CommonFunctions.isTrue(data.IsInCriticalList)){
            viewHolder.rlImageContainer.setBackgroundResource(R.color.maroon);
        }
        else {
            viewHolder.rlImageContainer.setBackgroundResource(R.color.white);
        }
		// When offline, the placeholder set above stays.
		if (NetworkHelper.HasAppInOnlineMode)
	        _encLoadHelper.displayImage(data.ResidentPhotoAccessURL, viewHolder.imgUser);
		

		// The click has already toggled the box, so isChecked is the new state. isNewSelection is
		// set on untick too, so it only records that the row was touched.
		viewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				
				boolean isChecked = viewHolder.chkSelect.isChecked();
				data.clientSelectedStatus = isChecked;
				data.isNewSelection = true;
			}
		});
		
		
	      isDataBinding = false;
		return convertView;
	}
	
	 public class ViewHolder {
		 CheckBox chkSelect;
		 TextView txtName;
	        TextView txtIDNumber;
	        ImageView imgUser;
			RelativeLayout rlImageContainer;
	    }
	 
	  

	/**
	 * Returns every ticked resident in sorted order, preselected ones included, or null when the
	 * list is null.
	 */
	public ArrayList<DataContractResidentProfile> getUpdatedDataSourceSelectedResidents()
	{
		if (_arrData == null)
			return null;
		
		ArrayList<DataContractResidentProfile> arrDataUpdated = new ArrayList<DataContractResidentProfile>();
		for(Iterator<DataContractResidentProfile> iterator = _arrData.iterator(); iterator.hasNext(); )
		{DataContractResidentProfile data = iterator.next();
		if (data.clientSelectedStatus)
			arrDataUpdated.add(data);
		}

		return arrDataUpdated;
	}
	

	
	
	/**
	 * Keeps residents that are ticked and were clicked at least once. An untouched preselected
	 * resident is left out, while one unticked and ticked again is included.
	 */
	public ArrayList<DataContractResidentProfile> getNewDataSourceSelectedResidents()
	{
		if (_arrData == null)
			return null;
		
		ArrayList<DataContractResidentProfile> arrDataUpdated = new ArrayList<DataContractResidentProfile>();
		for(Iterator<DataContractResidentProfile> iterator = _arrData.iterator(); iterator.hasNext(); )
		{DataContractResidentProfile data = iterator.next();
		if (data.clientSelectedStatus && data.isNewSelection)
			arrDataUpdated.add(data);
		}

		return arrDataUpdated;
	}

}
