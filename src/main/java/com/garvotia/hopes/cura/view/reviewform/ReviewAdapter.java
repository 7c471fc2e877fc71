/*
 * Binds review form history records to list rows, showing four server dates converted to the
 * client format, and looks up user names by ID. Rows are inflated once and then reused through a
 * ViewHolder kept in the view tag. The reason, counsellor and user lists are stored in public
 * fields when the adapter is built.
 */
package com.garvotia.hopes.cura.view.reviewform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMReviewForm;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ReviewAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	/**
	 * Backing rows for the list. When this is null, getCount treats the list as empty.
	 */
	public ArrayList<SDMReviewForm.ReviewFormHistoryList> ReviewFormHistoryList;

	public ArrayList<SDMReviewForm.ReviewReasonList> ReviewReasonList;

	public ArrayList<SDMReviewForm.CounsellorNameList> CounsellorNameList;

	public ArrayList<UserModel> userModelList;

	public ReviewAdapter(Context context, ArrayList<SDMReviewForm.ReviewFormHistoryList> data, ArrayList<SDMReviewForm.ReviewReasonList> reviewReasonList
	, ArrayList<SDMReviewForm.CounsellorNameList> counsellorNameList, ArrayList<UserModel> userlist) {
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ReviewFormHistoryList = data;
		ReviewReasonList = reviewReasonList;
		CounsellorNameList = counsellorNameList;
		userModelList = userlist;
	}

	@Override
	public int getCount() {
		if (ReviewFormHistoryList == null)
			return 0;

		return ReviewFormHistoryList.size();

	}

	@Override
	public Object getItem(int position) {
		// getView only calls this with positions below getCount, so a null list never reaches here
		// from binding.
		return ReviewFormHistoryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row IDs aren't used, and every row reports 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row inflates the layout and caches its four TextViews in the tag, while a recycled
		// row reuses them.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_item_reviewform,
					parent, false);
			holder = new ViewHolder();

			holder.AssessmentDate = (TextView) convertView
					.findViewById(R.id.AssessmentDate);
			holder.AdmissionDate = (TextView) convertView
					.findViewById(R.id.AdmissionDate);
			holder.TerminationDate = (TextView) convertView
					.findViewById(R.id.TerminationDate);
			holder.NextReviewDate = (TextView) convertView
					.findViewById(R.id.NextReviewDate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SDMReviewForm.ReviewFormHistoryList item = (SDMReviewForm.ReviewFormHistoryList) getItem(position);
		// All four dates are set on each bind, so a recycled row never keeps another record's
		// values.
		holder.AssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment));
		holder.AdmissionDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAdmission));
		holder.TerminationDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.TerminationDate));
		holder.NextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.NextReviewDate));
		return convertView;
	}


	/**
	 * Scans userModelList for the first user whose UserID matches. It returns that user's display
	 * name, or Username when the display name is null or empty. The result is an empty string when
	 * the list is null or empty or holds no match, so a user with an empty display name yields its
	 * Username.
	 */
	public String getNextReviewBy(int userID) {
		String value = "";
		if (userModelList != null && userModelList.size() > 0) {
			for (UserModel userModel : userModelList) {
				if (userID == userModel.UserID) {
					value = CommonFunctions.isNullOrEmpty(userModel.UserDisplayName) ? userModel.Username : userModel.UserDisplayName;
					break;
				}
			}

		}

		return value;
	}

	private class ViewHolder {
		public TextView AssessmentDate, AdmissionDate, TerminationDate, NextReviewDate;
	}
}
