/*
 * Turns a list of key/value records into rows of vital-sign readings for an Android list. Each
 * record's map supplies strings under fixed keys such as "Temperature" and "BP". getView inflates
 * a row or reuses one, keeps its eight TextViews in a ViewHolder, and fills each with the trimmed
 * value, or with the localized not-available text when the value is missing or blank.
 */
package com.garvotia.hopes.cura.view.forms.vitalsigns;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.logger.Logger;
import com.garvotia.hopes.cura.model.common.KeyValueObject;

import java.util.ArrayList;
import java.util.HashMap;

public class VitalSignsAdapter extends BaseAdapter
{

	private Context mContext;
	/**
	 * Kept by reference from the constructor. getCount, getItem and getView all read it directly,
	 * so it must be non-null and its indices must match list positions.
	 */
	ArrayList<KeyValueObject> listVitalSigns;

	public VitalSignsAdapter(Context context, ArrayList<KeyValueObject> listVitalSigns)
	{
		mContext = context;
		this.listVitalSigns = listVitalSigns;
	}

	@Override
	public int getCount()
	{
		return listVitalSigns.size();
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public Object getItem(int position)
	{
		return  listVitalSigns.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		ViewHolder holder = null;

		HashMap<String,String> mapKeyValue = listVitalSigns.get(position).getMapKeyValue();
		Logger.showFilteredLog("VitalSignsFragment", "getView called");

		// Only a new row is inflated and searched with findViewById. A recycled row gets its
		// holder back from the tag set below, so scrolling does not repeat the lookups.
		if (convertView == null)
		{
			// inflate the layout
			vi = View.inflate(mContext, R.layout.item_list_vital_signs, null);
			holder = new ViewHolder();
			holder.txtDateTime = (TextView) vi.findViewById(R.id.txtDateTime);
			holder.txtTemprature = (TextView) vi.findViewById(R.id.txtTemprature);
			holder.txtPulse = (TextView) vi.findViewById(R.id.txtPulse);
			holder.txtRespiratory = (TextView) vi.findViewById(R.id.txtRespiratory);
			holder.txtSPO2 = (TextView) vi.findViewById(R.id.txtSPO2);
			holder.txtBP = (TextView) vi.findViewById(R.id.txtBP);
			holder.txtBloodSugar = (TextView) vi.findViewById(R.id.txtBloodSugar);
			holder.txtWeight = (TextView) vi.findViewById(R.id.txtWeight);

			// The else branch reads this tag back. Without it, a recycled row would give a null
			// holder.
			vi.setTag(holder);
		} else
		{
			holder = (ViewHolder) vi.getTag();
		}

		// When the map is null no text is set, so a recycled row keeps whatever it showed last.
		if (mapKeyValue != null)
		{
			String na = mContext.getString(R.string.not_available);
			String sRecordDate = mapKeyValue.get("RecordDate");
			String sRecordTime= mapKeyValue.get("RecordTime");
			String sTemperature= mapKeyValue.get("Temperature");
			String sPulse= mapKeyValue.get("Pulse");
			String sRespiratory= mapKeyValue.get("Respiratory");
			String sSPO2= mapKeyValue.get("SPO2");
			String sBP= mapKeyValue.get("BP");
			String sBloodSugar= mapKeyValue.get("BloodSugar");
			String sWeight = mapKeyValue.get("Weight");

			// Only the date is trimmed and checked for blank. The time is appended as it is, and a
			// null time becomes the not-available text, so a date with no time reads as the date,
			// a space, then that text.
			if (( sRecordDate != null) && ( ! "".equalsIgnoreCase(sRecordDate.trim())) )
			{
				holder.txtDateTime.setText(sRecordDate.trim() + " "+(sRecordTime != null ? sRecordTime : na));
			} else {
				holder.txtDateTime.setText(na);
			}

			// Each remaining reading follows one rule: null or whitespace-only shows the
			// not-available text, otherwise the trimmed value shows, e.g. " 72 " appears as "72".
			if (( sTemperature != null) && ( ! "".equalsIgnoreCase(sTemperature.trim())) )
			{
				holder.txtTemprature.setText(sTemperature.trim());
			} else {
				holder.txtTemprature.setText(na);
			}

			if (( sPulse != null) && ( ! "".equals(sPulse.trim())) )
			{
				holder.txtPulse.setText(sPulse.trim());
			} else {
				holder.txtPulse.setText(na);
			}
			if (( sRespiratory != null) && ( ! "".equals(sRespiratory.trim())) )
			{
				holder.txtRespiratory.setText(sRespiratory.trim());
			} else {
				holder.txtRespiratory.setText(na);
			}
			if (( sSPO2 != null) && ( ! "".equals(sSPO2.trim())) )
			{
				holder.txtSPO2.setText(sSPO2.trim());
			} else {
				holder.txtSPO2.setText(na);
			}
			if (( sBP != null) && ( ! "".equals(sBP.trim())) )
			{
				holder.txtBP.setText(sBP.trim());
			} else {
				holder.txtBP.setText(na);
			}
			if (( sBloodSugar != null) && ( ! "".equals(sBloodSugar.trim())) )
			{
				holder.txtBloodSugar.setText(sBloodSugar.trim());
			} else {
				holder.txtBloodSugar.setText(na);
			}
			if (( sWeight != null) && ( ! "".equals(sWeight.trim())) )
			{
				holder.txtWeight.setText(sWeight.trim());
			} else {
				holder.txtWeight.setText(na);
			}
		}

		return vi;
	}

	/**
	 * Holds the eight row views found once at inflation and is stored as the row's tag.
	 */
	public class ViewHolder
	{
		public TextView txtDateTime;
		public TextView txtTemprature;
		public TextView txtPulse;
		public TextView txtRespiratory;
		public TextView txtSPO2;
		public TextView txtBP;
		public TextView txtBloodSugar;
		public TextView txtWeight;
	}
}
