/*
 * Binds a list of DataContractCarePlan records to rows that show assessment date, assessment
 * details, treatment plan, goals and evaluation. getCount, getItem and getView all index the list
 * passed to the constructor directly. Rows are recycled through a ViewHolder kept in the view tag,
 * so each bind only resets the five texts.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class CarePlanListAdapter extends BaseAdapter
{
	private ArrayList<SDMCarePlanContainer.DataContractCarePlan> arlItem;
	private	Context mContext;
	MobiFragment mFragment;

	/**
	 * The list must be non-null, because getCount calls size on it without a check.
	 */
	public CarePlanListAdapter(Context context, MobiFragment mobifragment, ArrayList<SDMCarePlanContainer.DataContractCarePlan> arl)
	{
		mContext = context;
		arlItem = arl;
	}

	@Override
	public Object getItem(int position) {
		return arlItem.get(position);
	}

	@Override
	public long getItemId(int position) {

		// Item ids are list positions, so an id changes when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		ViewHolder holder;
		// Inflates and caches lookups only for a new row, and a recycled row reuses its tagged
		// holder.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.item_list_care_plan,null);
			holder = new ViewHolder();
			holder.txtAssessmentDate=(TextView) convertView.findViewById(R.id.txtAssessmentDate);
			holder.txtAssessmentDetail=(TextView) convertView.findViewById(R.id.txtAssessmentDetail);
			holder.txtTreatmentPlan=(TextView) convertView.findViewById(R.id.txtTreatmentPlan);
			holder.txtGoals=(TextView) convertView.findViewById(R.id.txtGoals);
			holder.txtEvalution=(TextView) convertView.findViewById(R.id.txtEvalution);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SDMCarePlanContainer.DataContractCarePlan dataItem = arlItem.get(position);
		
		// Only the assessment date is converted, from the server's date-time string to a client
		// date string. The other fields are shown as received.
		holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(dataItem.AssessmentDate));
		holder.txtAssessmentDetail.setText(dataItem.AssessmentDetails);
		holder.txtTreatmentPlan.setText(dataItem.TreatmentPlan);
		holder.txtGoals.setText(dataItem.Goals);
		holder.txtEvalution.setText(dataItem.Evaluation);
		
		return convertView;
	}

	@Override
	public int getCount() {

		return arlItem.size();
	}

	public class ViewHolder
	{
		public TextView txtAssessmentDate, txtAssessmentDetail, txtTreatmentPlan, txtGoals, txtEvalution;
	}
}
