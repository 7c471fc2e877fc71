/*
 * Binds general risk assessment forms to ListView rows, one row per form, recycling rows through a
 * ViewHolder kept as the row's tag. For each row, getView formats the assessment and review dates
 * through CommonUtils. It turns the reviewer and category IDs into names by scanning the user and
 * category lists given to the constructor, and turns the numeric rating into a level word.
 */
package com.garvotia.hopes.cura.view.assessment.children24hoursform;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2.RiskLevelDetail;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class Childer24hoursMonitoringFormListAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	public ArrayList<SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List;
	public ArrayList<RiskLevelDetail> RiskCategoryList;
	ArrayList<UserModel> userModelList;
	/**
	 * The three lists are kept as given. A null form list shows no rows, and a null user or
	 * category list makes the matching name lookups return empty strings.
	 */
	public Childer24hoursMonitoringFormListAdapter(Context ctx, ArrayList<SDMGeneralRiskAssessment2DCForm> DCFormList,  ArrayList<RiskLevelDetail> RiskCategoryList, ArrayList<UserModel> userModelList) {
		layoutInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.GeneralRiskAssessment2List = DCFormList;
		this.RiskCategoryList = RiskCategoryList;
		this.userModelList = userModelList;
	}
	
	@Override
	public int getCount() {
		// A null form list counts as empty, so the ListView shows no rows instead of failing.
		return (GeneralRiskAssessment2List == null ? 0 : GeneralRiskAssessment2List.size());
	}

	@Override
	public Object getItem(int position) {
		return GeneralRiskAssessment2List.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Views are looked up only when a row is first inflated. A recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.itemlist_general_risk_assessment_2_mainlist, parent, false);
			holder = new ViewHolder();
			holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
			holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
			holder.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);
			holder.txtRiskTitle = (TextView) convertView.findViewById(R.id.txtRiskTitle);
			holder.txtRiskCategory = (TextView) convertView.findViewById(R.id.txtRiskCategory);
			holder.txtRiskRating = (TextView) convertView.findViewById(R.id.txtRiskRating);
			holder.txtRiskScore = (TextView) convertView.findViewById(R.id.txtRiskScore);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		SDMGeneralRiskAssessment2DCForm act = (SDMGeneralRiskAssessment2DCForm) getItem(position);

		holder.txtAssessmentDate.setText(CommonUtils.convertServertoClientDateStr(act.DateOfAssessment));
		holder.txtNextReviewDate.setText(CommonUtils.convertServertoClientDateStr(act.NextReviewDate));
		holder.txtNextReviewBy.setText(getUserName(act.NextReviewBy));
		holder.txtRiskTitle.setText(act.RiskTitle);
		holder.txtRiskScore.setText(calculateRiskLevel(act.RiskRating));
		holder.txtRiskCategory.setText(getCategoryName(act.RiskCategoryID));
		holder.txtRiskRating.setText(String.valueOf(act.RiskRating));

		return convertView;
	}

	// Falls back to the login name when no display name is set
	public String  getUserName(int UserID){
		if(userModelList != null){
			for(UserModel user : userModelList){
				if(user.UserID == UserID){
					return user.UserDisplayName != null ? user.UserDisplayName : user.Username;
				}
			}
		}
		return "";
	}
	/**
	 * Returns the name of the first category whose ID matches, or an empty string when the list is
	 * null or nothing matches.
	 */
	public String  getCategoryName(int CategoryID){
		if(RiskCategoryList != null){
			for(RiskLevelDetail user : RiskCategoryList){
				if(user.RiskCategoryId == CategoryID){
					return user.RiskCategoryName;
				}
			}
		}
		return "";
	}
	/**
	 * Rating 2 gives Low, 5 gives Medium and 12 gives High. A value that falls in none of the
	 * three ranges, such as 0, gives an empty string.
	 */
	public String  calculateRiskLevel(int rating){
		if(1 <= rating && rating <=3){
			return "Low";
		}else if(4 <= rating && rating <=6){
			return "Medium";
		}else if(9 <= rating ){
			return "High";
		}else{
			return "";
		}
	}

	/**
	 * Holds the row's TextViews so that binding a recycled row skips the findViewById calls.
	 */
	private class ViewHolder {
		public TextView txtAssessmentDate, txtNextReviewDate, txtNextReviewBy, txtRiskTitle, txtRiskCategory,txtRiskRating, txtRiskScore;

	}

}
