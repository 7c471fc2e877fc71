/*
 * Backs the return confirmation list with the fragment's ParserHelperGet items, one row per item,
 * and keeps each row's two checkboxes in step with that item's EnableState and ToDispose text
 * flags. getView inflates a row view or reuses one, fills its labels and sets both boxes from the
 * item. It then attaches listeners that write changes back into the same item. The constructor
 * keeps the caller's list itself, so the fragment reads the user's choices from these items
 * through the ListView.
 */
package com.garvotia.hopes.cura.view.medication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CommonUIFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.RequestMedicationReturnConfirm.ParserHelperGet;

import java.util.ArrayList;

public class MedicationReturnConfirmListAdapter extends BaseAdapter {

	 Context mContext;
	 /**
	  * Each getView call fills a new holder with that row's views.
	  */
	 public static class ViewHolder {
         public TextView lblMedication;
         public TextView lblLotNo;
         public TextView hdMedicationID;
         public TextView hdMedicationConsumptionID;
         public TextView lblDateTime;
         public TextView lblResident;
         public TextView lblPrescribedDosage;
         public CheckBox chkEnable;
         public CheckBox chkToDispose;
         public TextView lblReturned;
         public TextView lblReturnedBy;

	 }

	/**
	 * The constructor replaces this with the caller's list reference, so edits made here are seen
	 * by the fragment. A null list would make getCount throw.
	 */
	private ArrayList<ParserHelperGet> lstData = new ArrayList<>();  
	private LayoutInflater inflater = null;

	public MedicationReturnConfirmListAdapter(Context mContext, ArrayList<ParserHelperGet> data) {
		this.mContext = mContext;
		this.lstData = data; 
		// The inflater is taken from the context passed in.
		inflater = (LayoutInflater)mContext. getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	}

	@Override
	public int getCount() {
		return lstData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the ParserHelperGet item, which keeps the row's ticks.
		return lstData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever the list is reloaded or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused view keeps its old contents. Every field below is rewritten, so nothing from
		// the previous item remains.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_list_medication_returnconfirm, parent, false);
		}
		
		ViewHolder ViewHolder = new ViewHolder();
		ViewHolder.lblMedication = (TextView) convertView.findViewById(R.id.lblMedication);
		ViewHolder.lblLotNo = (TextView) convertView.findViewById(R.id.lblLotNo);
		// The hidden id views carry the row's ids.
		ViewHolder.hdMedicationID = (TextView) convertView.findViewById(R.id.hdMedicationID);
		ViewHolder.hdMedicationConsumptionID = (TextView) convertView.findViewById(R.id.hdMedicationConsumptionID);
		ViewHolder.lblDateTime = (TextView) convertView.findViewById(R.id.lblDateTime);
		ViewHolder.lblResident = (TextView) convertView.findViewById(R.id.lblResident);
		ViewHolder.lblPrescribedDosage = (TextView) convertView.findViewById(R.id.lblPrescribedDosage);
		ViewHolder.lblReturned = (TextView) convertView.findViewById(R.id.lblReturned);
		ViewHolder.lblReturnedBy = (TextView) convertView.findViewById(R.id.lblReturnedBy);
		ViewHolder.chkEnable = (CheckBox) convertView.findViewById(R.id.chkEnable);
		ViewHolder.chkToDispose = (CheckBox) convertView.findViewById(R.id.chkToDispose);
		
		
		final ParserHelperGet values = (ParserHelperGet) lstData.get(position);

		ViewHolder.lblMedication.setText(CommonFunctions.convertToString(values.MedicationName));
		ViewHolder.lblLotNo.setText(CommonFunctions.convertToString(values.MedicationLotNo));
		// Long.valueOf boxes the primitive id so it can be passed to convertToString.
		ViewHolder.hdMedicationID.setText(CommonFunctions.convertToString(Long.valueOf(values.MedicationID)));
		ViewHolder.lblDateTime.setText(CommonFunctions.convertToString(values.MedicationTime));
		ViewHolder.lblResident.setText(CommonFunctions.convertToString(values.MedicationForResident));
		ViewHolder.lblPrescribedDosage.setText(CommonFunctions.convertToString(values.MedicationPrescribedDosage));
		ViewHolder.lblReturned.setText(CommonFunctions.convertToString(values.ReturnedDetail));
		ViewHolder.lblReturnedBy.setText(CommonFunctions.convertToString(values.ReturnedByUserName));

		// A recycled row's listeners belong to its previous item, so they go before its boxes are
		// set.
		ViewHolder.chkEnable.setOnCheckedChangeListener(null);
		ViewHolder.chkToDispose.setOnCheckedChangeListener(null);
		CommonUIFunctions.setCheckBoxStatus(ViewHolder.chkEnable, values.EnableState);
		CommonUIFunctions.setCheckBoxStatus(ViewHolder.chkToDispose,values.ToDispose);
		// A row that is not enabled cannot be marked for disposal. Its dispose box is disabled and
		// unticked, and the item's ToDispose is forced to "N", so a bound item never keeps
		// disposal without enable.
		if(CommonFunctions.isTrue(values.EnableState)==true)
		{
			ViewHolder.chkToDispose.setEnabled(true);
			
		}
		else
		{
			ViewHolder.chkToDispose.setEnabled(false);
			// No listener is attached at this point, so this call does not write back; the next
			// line updates the item directly.
			ViewHolder.chkToDispose.setChecked(false);
			values.ToDispose = "N";
		}
		ViewHolder.hdMedicationConsumptionID.setText(CommonFunctions.convertToString(Long.valueOf(values.MedicationConsumptionID)));
		
		
		// A local copy is captured so the listener keeps this row's box.
		final CheckBox chkToDispose= ViewHolder.chkToDispose;
		// The listeners are attached after the initial state is set, so binding does not trigger
		// them. Each tick is kept in the row's item, so the row shows it again when it is bound
		// again and the screen saves it from there.
		ViewHolder.chkEnable.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The flag is written before the try, so the item changes even if updating the
				// other box throws.
				values.EnableState = isChecked ? "Y" : "N";
				try{
				if(isChecked==true)
				{
					chkToDispose.setEnabled(true); 
				}
				else{
					// Unticking disposal fires the listener attached below, which sets this item's
					// ToDispose to "N".
					chkToDispose.setChecked(false);
					chkToDispose.setEnabled(false); 
				}
				}
				catch(Exception ex){}
			}
		});
		chkToDispose.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Example: ticking the box on an enabled row stores "Y", which
				// getReturnDataForUpdate later sends as ToDisposeStatus "Y".
				values.ToDispose = isChecked ? "Y" : "N";
			}
		});
		return convertView;
	}

}
