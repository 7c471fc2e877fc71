/*
 * Lists the observations in arrData as checkbox rows with an editable remarks field, and writes
 * the user's ticks and text back into each item. On the first bind of each ObservationRecordID,
 * savedApplied records the id. Unless in new-entry mode, the item is then checked if the id is in
 * ObservationIDs, and its remarks come from ObservationsDeatils. Later binds of the same id skip
 * this step, so user changes are not overwritten. Every change to checkedStatus calls updateCount,
 * which recounts arrData into the static count.
 */
package com.garvotia.hopes.cura.view.SwallowingAssessment;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSwallowingAssessment;

import java.util.ArrayList;
import java.util.HashSet;

public class ObservationsSwallowingAdapter extends BaseAdapter {

	Context mContext;
	public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> arrData;
	/**
	 * When true, both lookup methods return null, so no saved state is applied.
	 */
	public boolean isNewEntry;
	public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> ObservationsDeatils;
	public ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> ObservationIDs;
	/**
	 * count is static, so every instance shares it. Each adapter recounts it from the checked
	 * items of its own arrData when created and whenever a check state changes.
	 */
	public static int count=0;
	/**
	 * Holds the ids whose saved selection has already been applied. Because add returns false on
	 * later binds, the saved state is not applied again.
	 */
	private final HashSet<Integer> savedApplied = new HashSet<>();


	public ObservationsSwallowingAdapter(Context moContext, boolean isNewEntry, ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> data,ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> observationsDeatils,ArrayList<SDMSwallowingAssessment.DataContractObservationsDetails> observationIDs)
	{
		this.mContext = moContext;
		this.arrData = data;
		this.isNewEntry = isNewEntry;
		this.ObservationIDs = observationIDs;
		this.ObservationsDeatils = observationsDeatils;
		updateCount();
	}

	/**
	 * Counts only this adapter's arrData. For example, three items with two checked set count to
	 * 2.
	 */
	private void updateCount() {
		count = 0;
		for (SDMSwallowingAssessment.DataContractObservationsDetails item : arrData) {
			if (item.checkedStatus) count++;
		}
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
			convertView =   View.inflate(mContext, R.layout.item_list_observations_swallowingassessment, null);
			holder = new ViewHolder();
			holder.chkBoxId = (CheckBox) convertView.findViewById(R.id.checkBoxId);
			holder.edtRemarks = (EditText) convertView.findViewById(R.id.editTextRemarks);
			convertView.setTag(holder);
		}
		else
		{
			holder =(ViewHolder) convertView.getTag();
		}
		// a recycled row still carries the watcher bound to its previous item
		if (holder.remarksWatcher != null) {
			holder.edtRemarks.removeTextChangedListener(holder.remarksWatcher);
		}
		// Cleared so that the setChecked calls below do not fire a listener bound to the previous
		// item.
		holder.chkBoxId.setOnCheckedChangeListener(null);
		final SDMSwallowingAssessment.DataContractObservationsDetails mydata = arrData.get(position);

		holder.chkBoxId.setText(mydata.Description);
		if(!savedApplied.add(mydata.ObservationRecordID)){
		}else
		{
			SDMSwallowingAssessment.DataContractObservationsDetails selectedItem = getSelectedItem(mydata.ObservationRecordID);

			if(selectedItem!=null){


				holder.chkBoxId.setChecked(true);
				mydata.checkedStatus = true;
				updateCount();



				SDMSwallowingAssessment.DataContractObservationsDetails deatail = getSelectedItemDetails(mydata.ObservationRecordID);

				if(deatail!=null)
				{
					mydata.HasRemarks = "Y";
					// The field first gets mydata's current remarks. The saved remarks copied on
					// the next line reach the field later in getView, when it is set from
					// ObservationRemarks again.
					holder.edtRemarks.setText(mydata.ObservationRemarks);

					mydata.ObservationRemarks = deatail.ObservationRemarks;

				}

			}
		}



		// Writes the new state into mydata and recounts. When the item has remarks, it also shows
		// the field and copies its current text into the item.
		holder.chkBoxId.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (holder.chkBoxId.isChecked()) {
					holder.chkBoxId.setChecked(true);
					mydata.checkedStatus = true;
					updateCount();

					if(mydata.HasRemarks.equals("Y")){
						holder.edtRemarks.setVisibility(View.VISIBLE);
						mydata.HasRemarks = "Y";
						mydata.ObservationRemarks = holder.edtRemarks.getText().toString();
					}

				}else
				{
					holder.chkBoxId.setChecked(false);
					mydata.checkedStatus = false;
					updateCount();

				}
			}
		});
		// HasRemarks must be non-null, since equals is called on it. Only "Y" makes the remarks
		// field visible here.
		if(mydata.HasRemarks.equals("Y")){

			holder.edtRemarks.setVisibility(View.VISIBLE);
			holder.edtRemarks.setText(mydata.ObservationRemarks);
			mydata.ObservationRemarks = holder.edtRemarks.getText().toString();
		}
		// Applied after the new listener is attached. If a recycled box's state differs, the
		// listener runs, stores the same value and recounts.
		holder.chkBoxId.setChecked(mydata.checkedStatus);

		// Copies every edit into this row's item. It is kept on the holder so that the next bind
		// of this view can remove it.
		holder.remarksWatcher = new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				mydata.ObservationRemarks = holder.edtRemarks.getText().toString();
			}
		};
		// The watcher is added before setText, so setting the text runs afterTextChanged, which
		// writes the same text back into ObservationRemarks.
		holder.edtRemarks.addTextChangedListener(holder.remarksWatcher);
		holder.edtRemarks.setText(mydata.ObservationRemarks);

		return convertView;
	}


	public class ViewHolder{
		CheckBox chkBoxId;
		EditText edtRemarks;
		TextWatcher remarksWatcher;
	}
	/**
	 * Searches ObservationIDs for the id and returns null in new-entry mode, when the list is
	 * null, or when nothing matches.
	 */
	public SDMSwallowingAssessment.DataContractObservationsDetails getSelectedItem(int id) {
		if(this.isNewEntry!=true  && this.ObservationIDs!=null){
			for(int i=0;i<ObservationIDs.size(); i++){
				SDMSwallowingAssessment.DataContractObservationsDetails dataItem = ObservationIDs.get(i);
				if(dataItem.ObservationRecordID==id){
					return dataItem;
				}
			}

		}
		return null;
	}


	/**
	 * Performs the same search over ObservationsDeatils, which supplies the saved remarks.
	 */
	public SDMSwallowingAssessment.DataContractObservationsDetails getSelectedItemDetails(int id) {
		if(this.isNewEntry!=true && this.ObservationsDeatils!=null){
			for(int i=0;i<ObservationsDeatils.size(); i++){
				SDMSwallowingAssessment.DataContractObservationsDetails dataItem = ObservationsDeatils.get(i);
				if(dataItem.ObservationRecordID==id){
					return dataItem;
				}
			}

		}
		return null;
	}



	/**
	 * Returns the shared static count: the checked items of the adapter that last recounted it,
	 * not a total over all adapters.
	 */
	public static int getRiskType(){
		return count;
	}

}
