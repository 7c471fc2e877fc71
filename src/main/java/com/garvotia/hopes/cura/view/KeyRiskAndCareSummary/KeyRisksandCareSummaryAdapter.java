/*
 * Shows each key-risks and care-summary record as one list row with the assessment date, the
 * display name of whoever last updated it, and the update date. Each row keeps a ViewHolder in its
 * tag, so a recycled row skips the findViewById lookups.
 */
package com.garvotia.hopes.cura.view.KeyRiskAndCareSummary;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMKeyRiskandCareSummary;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class KeyRisksandCareSummaryAdapter extends BaseAdapter{

	/**
	 * Holds the three row TextViews so they are looked up once per inflated row and not on every
	 * bind.
	 */
	public class ViewHolder {
		TextView txtAssessmentDate;
		TextView txtUpdatedBy;
		TextView txtUpdatedDate;
	}
	/**
	 * Kept as the same list the caller passes in, so getCount, getItem and getView all read that
	 * list directly.
	 */
	ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> list;
	Context mContext;
	public KeyRisksandCareSummaryAdapter(Context mContext, ArrayList<SDMKeyRiskandCareSummary.DataContractKeyRisksList> list) {
		this.mContext = mContext;
		this.list = list;
		
	}
	@Override
	public int getCount() {
		return list.size() ;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the item ID, so an ID names a slot, not a record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			convertView = View.inflate(mContext, R.layout.key_risks_care_summary_listitem, null);

			holder = new ViewHolder();
			holder.txtAssessmentDate =  convertView.findViewById(R.id.txtDate);
			holder.txtUpdatedBy = convertView.findViewById(R.id.txtUpdatedBy);
			holder.txtUpdatedDate = convertView.findViewById(R.id.txtUpdatedDate);

			// Stores the holder on the new row so the else branch can get it back when this view
			// is recycled.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		SDMKeyRiskandCareSummary.DataContractKeyRisksList item = list.get(position);

		// DateOfAssessment is converted from the server's date-time format to a client date.
		// UpdatedDate below is shown exactly as received.
		String dateString = CommonUtils.convertServerDateTimeStringToClientDateString(item.DateOfAssessment);
		holder.txtAssessmentDate.setText(dateString);

		String updatedBy = DetailedAssessmentFragment.getUserDisplayName(item.UpdatedBy);
		holder.txtUpdatedBy.setText(updatedBy);

		holder.txtUpdatedDate.setText(item.UpdatedDate);
		return convertView;
	}

}
