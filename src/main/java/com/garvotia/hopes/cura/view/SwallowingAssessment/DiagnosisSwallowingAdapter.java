/*
 * Shows one checkbox row per diagnosis in arrData and keeps each item's checkedStatus in step with
 * what the user ticks. When not in new-entry mode, getView looks up each row's DiagnosisID in
 * selectedDiagnosisDetails and marks a matching item as checked, so earlier saved choices appear
 * ticked. Rows are reused through a ViewHolder kept as the view's tag.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;

import java.util.ArrayList;

public class DiagnosisSwallowingAdapter extends BaseAdapter {

	Context mContext;
	public boolean mIsNewEntryMode;
	public ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> arrData;
	public ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> selectedDiagnosisDetails;

	public DiagnosisSwallowingAdapter(Context mContext, boolean mIsNewEntryMode, ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> data, ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> selectedDiagnosisDetails) {
		this.mContext = mContext;
		this.mIsNewEntryMode = mIsNewEntryMode;
		this.arrData = data;
		this.selectedDiagnosisDetails = selectedDiagnosisDetails;
	}

	@Override
	public int getCount() {
		return arrData.size();
	}

	@Override
	public Object getItem(int position) {
		return arrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView ==null)
		{
			convertView =   View.inflate(mContext, R.layout.item_list_diagnosis_swallowing_assessment, null);
			holder = new ViewHolder();
			holder.chkBoxId = (CheckBox) convertView.findViewById(R.id.chkId);
			convertView.setTag(holder);
		}
		else
		{
			holder =(ViewHolder) convertView.getTag();
		}

		final SDMSwallowingAssessment.DataContractDiagnosisList myDataItem = arrData.get(position);


		// The listener is cleared before any setChecked call so that binding a recycled row does
		// not write into the item that the old listener captured.
		holder.chkBoxId.setOnCheckedChangeListener(null);
		// Only items whose checkedStatus is false are looked up, so an item found in the saved
		// list is set to checked on each bind where it is currently false.
		if(myDataItem.checkedStatus){

		}else
		{
			SDMSwallowingAssessment.DataContractDiagnosisList selectedItem = getSelectedItem(myDataItem.DiagnosisID);
			if(selectedItem!=null){

				holder.chkBoxId.setChecked(false);

				myDataItem.checkedStatus = true;
			}
		}

		holder.chkBoxId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				myDataItem.checkedStatus = isChecked;
			}
		});

		SDMSwallowingAssessment.DataContractDiagnosisList listItem = arrData.get(position);

		// The box's shown state comes from checkedStatus here, after the new listener is attached,
		// so any listener call writes back the same value.
		holder.chkBoxId.setChecked(myDataItem.checkedStatus);
		holder.chkBoxId.setText(listItem.Description);

		return convertView;
	}
	public class ViewHolder{

		CheckBox chkBoxId;
	}
	/**
	 * Linear search for the first entry with this DiagnosisID. It returns null in new-entry mode,
	 * when the selected list is null, or when nothing matches.
	 */
	public SDMSwallowingAssessment.DataContractDiagnosisList getSelectedItem(int DiagnosisID) {
		if(mIsNewEntryMode!=true && this.selectedDiagnosisDetails!=null) {
			for(int i=0;i<selectedDiagnosisDetails.size(); i++){
				SDMSwallowingAssessment.DataContractDiagnosisList obj = selectedDiagnosisDetails.get(i);
				if(obj.DiagnosisID==DiagnosisID){
					return obj;
				}
			}

		}
		return null;
	}

}
