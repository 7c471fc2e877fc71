/*
 * Builds a read-only comparison row for each observation, showing for two records whether it was
 * selected and what remarks went with it. getView resolves checkedStatus and ObservationRemarks
 * from ObservationIDs and ObservationsDeatils, and checkedStatus2 and ObservationRemarks2 from the
 * second pair of lists. It then sets both checkboxes, the Yes/No labels and the remarks text from
 * the item fields, tinting the second column when the two selections differ. The second column is
 * hidden when either second-record list is null. Nothing in this class changes count or riskType.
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

public class ObservationsSwallowingHistoryAdapter extends BaseAdapter {

	Context mContext;
	public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> arrData;
	public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> ObservationIDs;
	public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> ObservationsDeatils;
	public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> ObservationIDs2;
	public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> ObservationsDeatils2;
	public boolean isNewEntry;
	public static String riskType="";
	public static int count=0;
	int compareValueDifferentColor;
	int colorWhite;

	public ObservationsSwallowingHistoryAdapter(Context moContext, boolean isNewEntry, ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> data, ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> observationsDeatils,ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> observationIDs,ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> observationsDeatils2,ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> observationIDs2)
	{
		this.mContext = moContext;
		this.arrData = data;
		this.isNewEntry = isNewEntry;
		this.ObservationIDs = observationIDs;
		this.ObservationsDeatils = observationsDeatils;
		this.ObservationIDs2 = observationIDs2;
		this.ObservationsDeatils2 = observationsDeatils2;
		// Both colors are resolved once and reused for every row.
		compareValueDifferentColor = mContext.getResources().getColor(R.color.comparevaluediffent);
		colorWhite = mContext.getResources().getColor(R.color.white);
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
		// Because the row is built fresh, the isChecked tests below see the state the layout gives
		// a new box, not one left by an earlier item.
		ViewHolder holder = new ViewHolder();
		// every row is inflated fresh; recycled views are not reused
		convertView =   View.inflate(mContext, R.layout.list_item_observations_history, null);

		holder.chkBoxId = (CheckBox) convertView.findViewById(R.id.checkBoxId);
		holder.edtRemarks = (TextView) convertView.findViewById(R.id.TextRemarks);
		holder.desc = (TextView) convertView.findViewById(R.id.txtdesc);
		holder.txtSelected =(TextView) convertView.findViewById(R.id.selectedText);
		holder.remarks1 =(TextView) convertView.findViewById(R.id.TextRemarks1);

		holder.checkBoxId2 = (CheckBox) convertView.findViewById(R.id.chkId2);
		holder.txtSelected2=(TextView) convertView.findViewById(R.id.selectedText2);
		holder.remarks2 =(TextView) convertView.findViewById(R.id.TextRemarks2);
		holder.linearLayout2 = (LinearLayout) convertView.findViewById(R.id.selected2Layout);


		convertView.setTag(holder);
		final SDMSwallowingAssessment.DataContractObservationsDetails mydata = arrData.get(position);

		// checkedStatus is reset to false before the lookup, so on each bind it reflects
		// ObservationIDs alone.
		if(holder.chkBoxId.isChecked()){
		}else
		{
			SDMSwallowingAssessment.DataContractObservationsDetails selectedItem = getSelectedItem(mydata.ObservationRecordID, this.ObservationIDs);
			mydata.checkedStatus = false;

			if(selectedItem!=null){

				// The box is set from checkedStatus further down, so the value set here does not
				// decide what is shown.
				holder.chkBoxId.setChecked(false);

				mydata.checkedStatus = true;
				holder.txtSelected.setText("Yes");

				SDMSwallowingAssessment.DataContractObservationsDetails deatail = getSelectedItemDetails(mydata.ObservationRecordID, ObservationsDeatils);

				if(deatail!=null)
				{
					mydata.HasRemarks = "Y";
					// remarks1 is overwritten near the end from ObservationRemarks, so the saved
					// remarks copied on the next line are what the row finally shows.
					holder.remarks1.setText(mydata.ObservationRemarks);

					mydata.ObservationRemarks = deatail.ObservationRemarks;

				}
			}
		}


		// If either second-record list is null, the whole second column is hidden. Otherwise it is
		// made visible, which also matters for a view that was hidden before.
		if(ObservationIDs2 == null || ObservationsDeatils2 == null){
			holder.linearLayout2.setVisibility(View.INVISIBLE);
		}
		else{
			holder.linearLayout2.setVisibility(View.VISIBLE);
		}
		// When ObservationIDs2 is null, this block is skipped, so checkedStatus2 keeps whatever
		// value the item already held.
		if(this.ObservationIDs2 != null){
			if(holder.checkBoxId2.isChecked()){
			}else
			{
				SDMSwallowingAssessment.DataContractObservationsDetails selectedItem = getSelectedItem(mydata.ObservationRecordID, this.ObservationIDs2);
				mydata.checkedStatus2 = false;
				if(selectedItem!=null){

					holder.checkBoxId2.setChecked(false);

					mydata.checkedStatus2 = true;
					holder.txtSelected2.setText("Yes");

					SDMSwallowingAssessment.DataContractObservationsDetails deatail = getSelectedItemDetails(mydata.ObservationRecordID, ObservationsDeatils2);

					if(deatail!=null)
					{
						// Same flow as for the first record, but it fills HasRemarks2 and
						// ObservationRemarks2 from ObservationsDeatils2.
						mydata.HasRemarks2 = "Y";
						holder.remarks2.setText(mydata.ObservationRemarks2);

						mydata.ObservationRemarks2 = deatail.ObservationRemarks2;

					}
				}
			}
		}



		// HasRemarks must be non-null, since equals is called on it. "Y" shows the remarks view
		// and fills it.
		if(mydata.HasRemarks.equals("Y")){

			holder.edtRemarks.setVisibility(View.VISIBLE);
			holder.remarks1.setText(mydata.ObservationRemarks);
			holder.edtRemarks.setText(mydata.ObservationRemarks);
		}
		// The final display comes from the item fields, replacing the text set during the lookups.
		holder.chkBoxId.setChecked(mydata.checkedStatus);
		if (holder.chkBoxId.isChecked()){
			holder.txtSelected.setText("Yes");}
		else
		{
			holder.txtSelected.setText("No");
		}

		holder.checkBoxId2.setChecked(mydata.checkedStatus2);
		if (holder.checkBoxId2.isChecked()){
			holder.txtSelected2.setText("Yes");}
		else{
			holder.txtSelected2.setText("No");
		}
		// Compares the item fields rather than the boxes. For example, an observation selected in
		// the first record only gives true != false and gets the difference color.
		if(mydata.checkedStatus!=mydata.checkedStatus2){
			holder.linearLayout2.setBackgroundColor(compareValueDifferentColor);}
		else{holder.linearLayout2.setBackgroundColor(colorWhite);}

		holder.remarks1.setText(mydata.ObservationRemarks);
		holder.remarks2.setText(mydata.ObservationRemarks2);
		holder.desc.setText(mydata.Description);
		return convertView;
	}


	public class ViewHolder{
		CheckBox chkBoxId,checkBoxId2;
		TextView txtSelected,txtSelected2,remarks1,remarks2;
		TextView edtRemarks,desc;
		LinearLayout linearLayout2;
	}
	/**
	 * Returns the first entry with this ObservationRecordID, or null if the list is null or has no
	 * match. It serves both records.
	 */
	public SDMSwallowingAssessment.DataContractObservationsDetails getSelectedItem(int id , ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> observationIDList) {
			if (observationIDList != null) {
				for (int i = 0; i < observationIDList.size(); i++) {
					SDMSwallowingAssessment.DataContractObservationsDetails dataItem = observationIDList.get(i);
					if (dataItem.ObservationRecordID == id) {
						return dataItem;
					}
				}

			}
		return null;
	}


	/**
	 * Performs the same search over a details list and supplies the remarks for either record.
	 */
	public SDMSwallowingAssessment.DataContractObservationsDetails getSelectedItemDetails(int id, ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> observationsDeatilsList) {
		if(observationsDeatilsList!=null){
			for(int i=0;i<observationsDeatilsList.size(); i++){
				SDMSwallowingAssessment.DataContractObservationsDetails dataItem = observationsDeatilsList.get(i);
				if(dataItem.ObservationRecordID==id){
					return dataItem;
				}
			}

		}
		return null;
	}

	/**
	 * Returns the static count that all instances share, unchanged by this class.
	 */
	public static int getRiskTypre(){
		return count;
	}

}
