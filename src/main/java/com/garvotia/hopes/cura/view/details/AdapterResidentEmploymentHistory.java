/*
 * Shows a resident's employment records as list rows. Each row's stored fields are decrypted and
 * written into a freshly inflated row layout. The constructor fetches the crypt helper once and
 * keeps the caller's list. getView then reads that list by position, so the list must hold at
 * least getCount entries while the view is bound.
 */
package com.garvotia.hopes.cura.view.details;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMResidentDetailsContainer.DataContractResidentEmploymentData;

import java.util.ArrayList;

public class AdapterResidentEmploymentHistory extends BaseAdapter {
Context mContext;
	private LayoutInflater inflater=null;
	/**
	 * The constructor replaces this empty list with the caller's own list reference. Later changes
	 * the caller makes to that list therefore show up in getCount and getView.
	 */
	private ArrayList<DataContractResidentEmploymentData> lstData = new ArrayList<DataContractResidentEmploymentData>();
	CryptLib _cryptLib;
	public AdapterResidentEmploymentHistory(Context context, ArrayList<DataContractResidentEmploymentData> lstData) {
		mContext  = context;
		// This may be null. In that case getView skips decryption and displays the field strings
		// exactly as stored.
		_cryptLib = CryptHelper.getCryptLibObj();
		this.lstData = lstData;
		inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}
	@Override
	public int getCount() {
		// A null list passed to the constructor would throw here on the first count request.
		return lstData.size();
	}
	@Override
	public Object getItem(int position) {
		// Returns the boxed position rather than the data record, so callers must index lstData
		// themselves.
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	public static class ViewHolder {
		/**
		 * Each getView call fills its own holder with the views of the row it binds.
		 */
		public TextView lblOccupation;
		public TextView lblCompanyName;
		public TextView lblLocation;
		public TextView lblFrom;
		public TextView lblTo;
		public TextView lblDuration;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView;
		// Builds a new row and holder for every position instead of recycling convertView.
		rowView = inflater.inflate(R.layout.list_item_resident_employmenthistory, parent, false);
		
		ViewHolder holder = new ViewHolder();
		holder.lblOccupation = (TextView) rowView.findViewById(R.id.lblOccupation);
		holder.lblCompanyName= (TextView) rowView.findViewById(R.id.lblCompanyName);
		holder.lblLocation = (TextView) rowView.findViewById(R.id.lblLocation);
		holder.lblFrom = (TextView) rowView.findViewById(R.id.lblFrom);
		holder.lblTo = (TextView) rowView.findViewById(R.id.lblTo);
		holder.lblDuration = (TextView) rowView.findViewById(R.id.lblDuration);
		
		DataContractResidentEmploymentData dataItem = lstData.get(position);
		
		String Occupation = CommonFunctions.convertToString(dataItem.Occupation);
		String CompanyName = CommonFunctions.convertToString(dataItem.CompanyName);
		String Location = CommonFunctions.convertToString(dataItem.Location);
		String FromMonth = CommonFunctions.convertToString(dataItem.FromMonth);
		// Year fields skip convertToString and go to decrypt and display as they are.
		String FromYear = dataItem.FromYear;
		String ToMonth = CommonFunctions.convertToString(dataItem.ToMonth);
		String ToYear = dataItem.ToYear;
		String Duration = CommonFunctions.convertToString(dataItem.Duration);
		
		if(_cryptLib != null)
		{
			Occupation		= _cryptLib.decrypt(Occupation);
			CompanyName		= _cryptLib.decrypt(CompanyName);
			Location		= _cryptLib.decrypt(Location);
			FromMonth		= _cryptLib.decrypt(FromMonth);
			FromYear		= _cryptLib.decrypt(FromYear);
			ToMonth			= _cryptLib.decrypt(ToMonth);
			ToYear			= _cryptLib.decrypt(ToYear);
			Duration		= _cryptLib.decrypt(Duration);
		}
		
		holder.lblOccupation.setText(Occupation);
		holder.lblCompanyName.setText(CompanyName);
		holder.lblLocation.setText(Location);
		// For example, a FromYear of "2010" and a FromMonth of "3" produce "Year : 2010 Month :
		// 3".
		holder.lblFrom.setText("Year : " + FromYear + " Month : " + FromMonth);
		holder.lblTo.setText("Year : " + ToYear + " Month : " + ToMonth);
		holder.lblDuration.setText(Duration);
		
		return rowView;
	}
}
