/*
 * Builds the rows of a staff picker list, each with a checkbox and name, reusing recycled rows
 * through a ViewHolder tag. The constructor ticks staff whose StaffID appears in a comma-separated
 * preselection string, copies StaffName into the name field used for sorting and display, and
 * sorts the list once. getView reads the same staff objects in _arrData that the checkbox
 * listeners write. getUpdatedDataSourceSelectedResidents collects the ticked ones.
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
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.cura.common.EncyrptedImageLoadHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMStaff.DataContractStaffDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class SelectStaffsAdapter extends BaseAdapter{

	boolean isDataBinding = false;

	private Context mContext;
	public ArrayList<DataContractStaffDetail> _arrData;

	private String mPreSelectedIDs;
    private EncyrptedImageLoadHelper _encLoadHelper;
    CryptLib _cryptLib;
	MobiFragment mFragment;
	/**
	 * When false, preselected staff show a disabled checkbox so they cannot be unticked.
	 */
	boolean isRemovable = true;


	public SelectStaffsAdapter(Context context, ArrayList<DataContractStaffDetail> arrData, String preSelectedIDs){
		this.mContext = context;
		this._arrData = arrData;
		this.mPreSelectedIDs = preSelectedIDs;
		this._cryptLib = CryptHelper.getCryptLibObj();
		_encLoadHelper = new EncyrptedImageLoadHelper();

		processDataSource();
	}
	public SelectStaffsAdapter(Context context, ArrayList<DataContractStaffDetail> arrData, String preSelectedIDs, boolean varIsEditable){
		this.mContext = context;
		this._arrData = arrData;
		this.mPreSelectedIDs = preSelectedIDs;
		this._cryptLib = CryptHelper.getCryptLibObj();
		_encLoadHelper = new EncyrptedImageLoadHelper();
		this.isRemovable = varIsEditable;
	processDataSource();
	}
	
	/**
	 * Each StaffID is wrapped as ",id," and searched for in the preselection with a leading comma
	 * added. For example, "5,17," becomes ",5,17,", which matches 17 but not 1 or 7; every ID
	 * needs a trailing comma. Flags are only set true here.
	 */
	void processDataSource()
		{DataContractStaffDetail data;
		String substringPreSelectedIDs = mPreSelectedIDs, substringID = "";

		for(Iterator<DataContractStaffDetail> iterator = _arrData.iterator(); iterator.hasNext(); )
		{data = iterator.next();
		substringID = "," + CommonFunctions.convertToString(data.StaffID) + ",";
		substringPreSelectedIDs = "," + mPreSelectedIDs;
		if ( substringPreSelectedIDs.contains(substringID))
		{
			data.clientSelectedStatus = true;
		}
		// Must happen before the sort: SelectStaffCustomComparator orders first by the selection
		// flag (SortHelper's order reversed), then by this field case-insensitively, putting null
		// names first.
		data.clientDecryptedStaffName = data.StaffName;
		}


		Collections.sort(_arrData, new SelectStaffCustomComparator());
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
       	
		ViewHolder viewHolder = null;
		// A fresh layout stores its holder as the tag and a recycled one hands it back, so every
		// bind must reset both the checked and the enabled state.
		if (convertView == null) {

			convertView = View.inflate(mContext, R.layout.item_list_selectstaffs, null);
			viewHolder = new ViewHolder();
			viewHolder.chkSelect = (CheckBox)convertView.findViewById(R.id.chkSelect);
			viewHolder.txtName = ((TextView)convertView.findViewById(R.id.txtName));
			viewHolder.imgUser = (ImageView)convertView.findViewById(R.id.imgUser);
			viewHolder.rlImageContainer = (RelativeLayout)convertView.findViewById(R.id.rlImageContainer);
			convertView.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Reset on every bind; this adapter never loads a photo over it.
		viewHolder.imgUser.setImageResource(R.drawable.imageplaceholderperson);
			
		final DataContractStaffDetail data = _arrData.get(position);

		if (data.clientSelectedStatus)
		{viewHolder.chkSelect.setChecked(true);
		viewHolder.chkSelect.setEnabled(isRemovable);
		}
		else
		{viewHolder.chkSelect.setChecked(false);
		// a recycled row may still carry a disabled checkbox
		viewHolder.chkSelect.setEnabled(true);
		}

		String staffName = CommonFunctions.convertToString(data.clientDecryptedStaffName);

		viewHolder.txtName.setText(staffName);

		// The anonymous listener needs an effectively final reference. Setting a new listener on
		// each bind points a recycled checkbox at the current staff member.
		final ViewHolder finalViewHolder = viewHolder;
		viewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				
				// isChecked is already the toggled state; isNewSelection marks the row as touched
				// whether it was ticked or unticked.
				boolean isChecked = finalViewHolder.chkSelect.isChecked();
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
	        ImageView imgUser;
			RelativeLayout rlImageContainer;
	    }
	 
	  

	/**
	 * Returns every ticked staff member in sorted order, untouched preselected ones included, or
	 * null when the list is null.
	 */
	public ArrayList<DataContractStaffDetail> getUpdatedDataSourceSelectedResidents()
	{
		if (_arrData == null)
			return null;
		
		ArrayList<DataContractStaffDetail> arrDataUpdated = new ArrayList<DataContractStaffDetail>();
		for(Iterator<DataContractStaffDetail> iterator = _arrData.iterator(); iterator.hasNext(); )
		{DataContractStaffDetail data = iterator.next();
		if (data.clientSelectedStatus)
			arrDataUpdated.add(data);
		}

		return arrDataUpdated;
	}




}
