/*
 * Feeds a ListView with one row for each assessment record in data. Each row shows the assessment
 * date, risk, background risk, action taken and action required. Rows are recycled through a
 * ViewHolder kept in the view's tag, so the findViewById lookups run only when a row is first
 * inflated. The list passed in is used as it is, and count and items are read straight from it.
 */
package com.garvotia.hopes.cura.view.GeneralRiskAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class GeneralRiskListAdapter extends BaseAdapter {
	
	public Context mContext;
	public ArrayList<SDMGeneralRiskAssessment.DataContractAssessmentList> data;

	public GeneralRiskListAdapter(Context con,
			ArrayList<SDMGeneralRiskAssessment.DataContractAssessmentList> data) {
		this.mContext = con;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position, not an id taken from the record.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no recycled row, so one is inflated and its holder is
		// built and stored as the tag. A recycled row already carries its holder.
		if (convertView == null) {
			convertView = View.inflate(mContext,
					R.layout.listitem_general_risk_assessment, null);
			holder = new ViewHolder();
			holder.txtAssessmentDate = (TextView) convertView
					.findViewById(R.id.txtDate);
			holder.txtRisk = (TextView) convertView.findViewById(R.id.txtRisk);
			holder.txtBackgroundRisk = (TextView) convertView.findViewById(R.id.txtbackgroundRisk);
			holder.txtActionTakentoDate = (TextView) convertView.findViewById(R.id.txtActionTaken);
			holder.txtReqAction = (TextView) convertView.findViewById(R.id.txtReqAction);
			
			convertView.setTag(holder);
		}
		// The holder is read back from the tag on both paths. For a newly inflated row, this is
		// the holder stored just above.
		holder = (ViewHolder) convertView.getTag();
		SDMGeneralRiskAssessment.DataContractAssessmentList item = data.get(position);
		
		// Only the date is converted, from the server date-time string to the client display
		// string. The other fields are shown unchanged.
		holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.DateOfAssessment));
		holder.txtRisk.setText(item.Risk);
		holder.txtBackgroundRisk.setText(item.BackGroundRisk);
		holder.txtActionTakentoDate.setText(item.ActionTaken);
		holder.txtReqAction.setText(item.ActionRequired);
		
		return convertView;

	}

	/**
	 * Caches the five TextViews of one row so rebinding a recycled row skips the view lookups.
	 */
	public class ViewHolder {
		TextView txtAssessmentDate;
		TextView txtRisk;
		TextView txtBackgroundRisk;
		TextView txtActionTakentoDate;
		TextView txtReqAction;
	}
}
