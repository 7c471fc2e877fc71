package com.garvotia.hopes.cura.view.supportplan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSupportPlan;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

/**
 * One row per support plan of the resident: its assessment date, next review date and who
 * reviews it next. Clicks are handled by the list fragment, which opens the plan by position.
 */
public class SupportPlanAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<SDMSupportPlan.SDMSupportPlanDetails> dataList;
	private Context context;

	public SupportPlanAdapter(Context context, ArrayList<SDMSupportPlan.SDMSupportPlanDetails> dataList) {
		super();
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = dataList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return (dataList == null) ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return dataList.get(position).SupportPlanID;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.itemlist_support_plan, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtDateOfAssessment = (TextView) convertView.findViewById(R.id.txtDateOfAssessment);
			viewHolder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
			viewHolder.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		SDMSupportPlan.SDMSupportPlanDetails item = dataList.get(position);
		viewHolder.txtDateOfAssessment.setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment));
		viewHolder.txtNextReviewDate.setText(CommonUtils.convertServertoClientDateStr(item.NextReviewDate));
		viewHolder.txtNextReviewBy.setText(CommonFunctions.convertToString(item.NextReviewBy));
		return convertView;
	}

	static class ViewHolder {
		TextView txtDateOfAssessment;
		TextView txtNextReviewDate;
		TextView txtNextReviewBy;
	}
}
