/*
 * Feeds a list of risk assessment records to a ListView, one row each, showing the assessment
 * date, the next review date and the name of the user due to do the next review. Names come from
 * the user list passed in alongside the records, matched on user ID by getUserName. Rows are
 * recycled through a ViewHolder kept in each view's tag.
 */
package com.garvotia.hopes.cura.view.RiskAssessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMRiskAssessment;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class RiskAssessmentListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	ArrayList<SDMRiskAssessment.DataContractRiskAssessment> dataList;
	ArrayList<UserModel> userModelList;

	public RiskAssessmentListAdapter(Context context,
									 ArrayList<SDMRiskAssessment.DataContractRiskAssessment> dataList,
									 ArrayList<UserModel> userModelList) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.dataList = dataList;
		this.userModelList = userModelList;

	}

	@Override
	public int getCount() {
		// A null list gives zero rows rather than an exception, so the adapter can be built before
		// data arrives.
		return (dataList == null) ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the ID, so IDs follow list order and not the record.
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		//Declare an View Holder.
		ViewHolder viewHolder;


		// Inflates and looks up the child views only for a fresh row; a recycled row reuses the
		// holder from its tag, so findViewById runs once per row view.
		if (v == null) {
			v = layoutInflater.inflate(R.layout.layout_risk_assessment_list_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.txtAssessmentDate = (TextView) v.findViewById(R.id.txtAssessmentDate);
			viewHolder.txtNextReviewDate = (TextView) v.findViewById(R.id.txtNextReviewDate);
			viewHolder.txtNextReviewBy = (TextView) v.findViewById(R.id.txtNextReviewBy);

			v.setTag(viewHolder);
		}
		else {
			viewHolder = (ViewHolder) v.getTag();
		}

		SDMRiskAssessment.DataContractRiskAssessment item = (SDMRiskAssessment.DataContractRiskAssessment) getItem(position);
		// Both dates arrive in server format and are reformatted for display by CommonUtils.
		viewHolder.txtAssessmentDate.setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment));
		viewHolder.txtNextReviewDate.setText(CommonUtils.convertServertoClientDateStr(item.NextReviewDate));
		String nextReviewName = getUserName(item.NextReviewBy);
		viewHolder.txtNextReviewBy.setText(nextReviewName);

		return v;
	}

	/**
	 * Linear search by ID that returns "" when the list is null or no user matches. On a match it
	 * prefers Username and uses UserDisplayName only when Username is null. For example, a user
	 * with ID 7, no Username and a display name "Ward Lead" yields "Ward Lead".
	 */
	public String getUserName(int userId) {
		String userName = "";
		if (userModelList != null) {
			for (UserModel model : userModelList) {
				if (model.UserID == userId) {
					userName = (model.Username != null) ? model.Username : model.UserDisplayName;
					break;
				}
			}
		}
		return userName;
	}

	// View Holder Custom Class
	private class ViewHolder {
		public TextView txtAssessmentDate;
		public TextView txtToalScore;
		public TextView txtNextReviewDate;
		public TextView txtNextReviewBy;
	}
}
