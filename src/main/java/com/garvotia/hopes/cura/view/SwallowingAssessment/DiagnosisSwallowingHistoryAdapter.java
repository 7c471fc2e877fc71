/*
 * Builds a read-only comparison row for each diagnosis in arrData, showing whether it appears in
 * each of two selection lists. getView resolves checkedStatus from selectedDiagnosisDetails and
 * checkedStatus2 from selectedDiagnosisDetails2 by DiagnosisID. It sets both checkboxes and their
 * Yes/No labels from those fields. The second column gets the comparevaluediffent color when the
 * two disagree and white otherwise. No listeners are attached, so tapping a box does not change
 * the item.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;

import java.util.ArrayList;

public class DiagnosisSwallowingHistoryAdapter extends BaseAdapter{

	Context mContext;

	public ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> arrData;
	public ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> selectedDiagnosisDetails;
	/**
	 * May be null. getView then hides the second column, and the lookup against it returns null.
	 */
	public ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> selectedDiagnosisDetails2;

	int compareValueDifferentColor;
	int colorWhite;



	public DiagnosisSwallowingHistoryAdapter(Context mContext, ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> data, ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> selectedDiagnosisDetails, ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> selectedDiagnosisDetails2)
	{
		this.mContext = mContext;
		this.arrData = data;
		this.selectedDiagnosisDetails = selectedDiagnosisDetails;
		this.selectedDiagnosisDetails2 = selectedDiagnosisDetails2;
		// Both colors are resolved once here and reused for every row.
		this.compareValueDifferentColor = mContext.getResources().getColor(R.color.comparevaluediffent);
		this.colorWhite = mContext.getResources().getColor(R.color.white);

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
			convertView =   View.inflate(mContext, R.layout.list_item_medicaldiagnosis_history, null);
			holder = new ViewHolder();
			holder.chkBoxId = (CheckBox) convertView.findViewById(R.id.chkId);
			holder.chkBoxId2= (CheckBox) convertView.findViewById(R.id.chkId2);
			holder.desc =(TextView) convertView.findViewById(R.id.txtdesc);
			holder.selected=(TextView) convertView.findViewById(R.id.selectedText);
			holder.selected2=(TextView) convertView.findViewById(R.id.selectedText2);
			holder.linearLayoutSelected = (LinearLayout) convertView.findViewById(R.id.selected2Layout);
			convertView.setTag(holder);
		}
		else
		{
			holder =(ViewHolder) convertView.getTag();
		}

		final SDMSwallowingAssessment.DataContractDiagnosisList myDataItem = arrData.get(position);


		// Resetting the box makes the isChecked test below false, so the lookup runs on every
		// bind, including recycled rows. checkedStatus is also reset before the lookup, so it
		// reflects the current list and not an earlier bind.
		holder.chkBoxId.setChecked(false);
		if(holder.chkBoxId.isChecked()){

		}else
		{
			SDMSwallowingAssessment.DataContractDiagnosisList selectedItem = getSelectedItem(myDataItem.DiagnosisID, selectedDiagnosisDetails);
			myDataItem.checkedStatus = false;
			if(selectedItem!=null){

				holder.chkBoxId.setChecked(true);

				myDataItem.checkedStatus = true;

				holder.selected.setText("Yes");

			}
		}

		// When the second list is null, its layout is hidden. The lookup below then returns null,
		// so checkedStatus2 stays false.
		if (selectedDiagnosisDetails2==null){holder.linearLayoutSelected.setVisibility(View.INVISIBLE);}

		holder.chkBoxId2.setChecked(false);
		if(holder.chkBoxId2.isChecked()){

		}else
		{
			SDMSwallowingAssessment.DataContractDiagnosisList selectedItem2 = getSelectedItem(myDataItem.DiagnosisID, selectedDiagnosisDetails2);
			myDataItem.checkedStatus2 = false;
			if(selectedItem2!=null){

				holder.chkBoxId2.setChecked(true);
				myDataItem.checkedStatus2 = true;

				holder.selected2.setText("Yes");

			}
		}

		holder.chkBoxId.setChecked(myDataItem.checkedStatus);
		holder.desc.setText(myDataItem.Description);

		// The label is rewritten from the final box state, replacing any "Yes" set during the
		// lookup, so a recycled row never keeps the previous item's text.
		if (holder.chkBoxId.isChecked()){
			holder.selected.setText("Yes");
		}
		else{
			holder.selected.setText("No");
		}
		holder.chkBoxId2.setChecked(myDataItem.checkedStatus2);

		if (holder.chkBoxId2.isChecked()){
			holder.selected2.setText("Yes");
		}
		else{
			holder.selected2.setText("No");
		}
		// Example: an item found in the first list but not the second gives true != false, so the
		// second column gets the difference color.
		if (holder.chkBoxId.isChecked() != holder.chkBoxId2.isChecked()){
			holder.linearLayoutSelected.setBackgroundColor(compareValueDifferentColor);}
		else{
			holder.linearLayoutSelected.setBackgroundColor(colorWhite);
		}

		return convertView;
	}
	public class ViewHolder{

		TextView desc,selected,selected2;
		CheckBox chkBoxId , chkBoxId2;
		LinearLayout linearLayoutSelected;
	}
	/**
	 * Returns the first entry whose DiagnosisID matches, or null if the list is null or has no
	 * match. It serves both lists.
	 */
	public SDMSwallowingAssessment.DataContractDiagnosisList getSelectedItem(int DiagnosisID, ArrayList<SDMSwallowingAssessment.DataContractDiagnosisList> dataContractDiagnosisLists) {
		if(dataContractDiagnosisLists!=null) {
			for(int i=0;i<dataContractDiagnosisLists.size(); i++){
				SDMSwallowingAssessment.DataContractDiagnosisList obj = dataContractDiagnosisLists.get(i);
				if(obj.DiagnosisID==DiagnosisID){
					return obj;
				}
			}

		}
		return null;
	}

}
