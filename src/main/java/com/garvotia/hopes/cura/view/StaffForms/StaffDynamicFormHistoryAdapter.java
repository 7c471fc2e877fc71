/*
 * Supplies the rows of a list of past staff form entries, one row for each history item in the
 * list it is given. The constructor keeps the caller's lists and sorts the score interpretation
 * list when one is given. getView inflates one of two row layouts, chosen by the scoring flag, and
 * fills in the serial number, assessment date, total score, updater, interpretation text and next
 * review fields. When scoring is on, the row's total score is matched against the sorted
 * interpretation list to get the interpretation text.
 */
package com.garvotia.hopes.cura.view.StaffForms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMStaffDynamicForm;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.dynamicforms.IDynamicFormHistoryAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class StaffDynamicFormHistoryAdapter extends BaseAdapter {
	private ArrayList<SDMStaffDynamicForm.StaffDynamicFormHistoryDC> arrData;
	private ArrayList<SDMStaffDynamicForm.StaffDynamicFormScoreInterPretation> ScoreInterpretationList;
	Context mContext;
	private LayoutInflater inflater = null;
	CryptLib mCryptLib;

	IDynamicFormHistoryAdapter _listener;

	/**
	 * Set once at construction. It picks the row layout and decides whether interpretation text is
	 * computed, so every row built by this adapter uses the same layout.
	 */
	boolean isRequireScoreCalculation;
	public StaffDynamicFormHistoryAdapter(Context parent, ArrayList<SDMStaffDynamicForm.StaffDynamicFormHistoryDC> arr,ArrayList<SDMStaffDynamicForm.StaffDynamicFormScoreInterPretation> scoreInterpretationlist, IDynamicFormHistoryAdapter listener,boolean isRequireScoreCalculation) {
		mContext = parent;
		this._listener = listener;
		this.isRequireScoreCalculation=isRequireScoreCalculation;
        mCryptLib = CryptHelper.getCryptLibObj();
		this.arrData = arr;
		this.ScoreInterpretationList=scoreInterpretationlist;
		// A null interpretation list is left as is. Otherwise Collections.sort reorders the
		// caller's own list in place, because this field holds the same reference.
		if(this.ScoreInterpretationList!=null)
			Collections.sort(this.ScoreInterpretationList, new StaffDataHelperDynamicForm.ScoreInterpretationListSorter());
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		// A null data list makes size() throw. That exception is caught here and 0 is returned, so
		// the list shows no rows instead of failing.
		try {
			return arrData.size();
		} catch (Exception ex) {
			return 0;
		}
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public static class ViewHolder {
		public TextView lblSno;
		public TextView lblAssessmentDate;
		public TextView lblTotalScore;
		public TextView lblUpdatedBy;
		public TextView score_interpretation;
		public TextView NextReviewBy;
		public TextView NextReviewDate;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated only when none is offered for reuse. Because the flag never
		// changes, a reused row already has the matching layout.
		if (convertView == null){
			if(isRequireScoreCalculation)
				convertView = inflater.inflate(R.layout.item_list_staff_dynamicformhistory_score, parent, false);
			else
				convertView = inflater.inflate(R.layout.item_list_staff_dynamicformhistory, parent, false);
		}
		SDMStaffDynamicForm.StaffDynamicFormHistoryDC hmRes = arrData.get(position);
		ViewHolder ViewHolder = new ViewHolder();
		ViewHolder.lblSno = (TextView) convertView.findViewById(R.id.lblSno);
		ViewHolder.lblAssessmentDate = (TextView) convertView.findViewById(R.id.lblAssessmentDate);
		ViewHolder.lblTotalScore = (TextView) convertView.findViewById(R.id.lblTotalScore);
		ViewHolder.lblUpdatedBy = (TextView) convertView.findViewById(R.id.lblUpdatedBy);
		ViewHolder.score_interpretation = (TextView) convertView.findViewById(R.id.score_interpretation);
		ViewHolder.NextReviewBy = (TextView) convertView.findViewById(R.id.NextReviewBy);
		ViewHolder.NextReviewDate = (TextView) convertView.findViewById(R.id.NextReviewDate);
		// The serial number is one-based: position 0 shows "1", position 4 shows "5".
		String lblSno = CommonFunctions.convertToString(position + 1);
		String lblTotalScore = "",lblscoreinterpretation="";
		lblTotalScore=CommonFunctions.convertToString(hmRes.TotalScore);
		// With scoring on, the score string is parsed as a float and looked up in the sorted
		// interpretation list. With scoring off, the interpretation stays empty and a null or
		// empty TotalScore is shown as blank.
		if(isRequireScoreCalculation)
			lblscoreinterpretation=StaffDataHelperDynamicForm.getScoreInterpretation(ScoreInterpretationList,CommonFunctions.getFloatValue(lblTotalScore));
		else
			lblTotalScore=(hmRes.TotalScore==null||hmRes.TotalScore.equalsIgnoreCase(""))?"":hmRes.TotalScore;
		// UpdatedBy is passed through the shared crypt object before its display name is looked
		// up. NextReviewBy below is used without that step.
		String lblupdatedby = mCryptLib.decrypt(hmRes.UpdatedBy);
		String lblassessmentdate = CommonUtils.convertServerDateTimeStringToClientString(CommonFunctions.convertToString(hmRes.AssessmentDate));
		ViewHolder.lblSno.setText(lblSno);
		ViewHolder.lblAssessmentDate.setText(lblassessmentdate);
		ViewHolder.lblTotalScore.setText(lblTotalScore);
		ViewHolder.lblUpdatedBy.setText(MobiApplication.getUserDisplayName(lblupdatedby));
		ViewHolder.score_interpretation.setText(lblscoreinterpretation);
		ViewHolder.NextReviewBy.setText(MobiApplication.getUserDisplayName(hmRes.NextReviewBy));
		// The next review date is converted from server time to a Calendar, then formatted with
		// the user's date format. The assessment date above goes through a date-time string
		// conversion instead.
		Calendar cal=CommonUtils.convertServertoClient(hmRes.NextReviewDate);
		ViewHolder.NextReviewDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));

		return convertView;
	}


}
