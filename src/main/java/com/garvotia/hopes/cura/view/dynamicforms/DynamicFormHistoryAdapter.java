/*
 * Fills each row of an Android list with one dynamic form history entry, using the
 * item_list_dynamicformhistory layout. The constructor keeps the history list and the score
 * interpretation list, sorting the interpretation list with the DataHelperDynamicForm sorter.
 * getView reads the entry at the row's position and fills seven labels: serial number, assessment
 * date, total score, interpretation, updater, next reviewer and next review date. The
 * isRequireScoreCalculation flag decides whether an interpretation is derived from the score.
 */
package com.garvotia.hopes.cura.view.dynamicforms;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.cura.common.CryptLib;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDynamicForm;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

public class DynamicFormHistoryAdapter extends BaseAdapter {
	
	private ArrayList<SDMDynamicForm.DynamicFormHistoryDC> arrData;
	/**
	 * Sorted in place by the constructor, so the caller's list object is reordered too.
	 */
	private ArrayList<SDMDynamicForm.DynamicFormScoreInterPretation> ScoreInterpretationList;
	
	Context mContext;
	
	private LayoutInflater inflater = null;
	
	IDynamicFormHistoryAdapter _listener;
	
	/**
	 * When false, rows show the raw TotalScore and an empty interpretation.
	 */
	boolean isRequireScoreCalculation;
	
	/**
	 * Obtained once per adapter and reused in every getView call to decrypt UpdatedBy.
	 */
	CryptLib mCryptLib;
	
	public DynamicFormHistoryAdapter(Context context, ArrayList<SDMDynamicForm.DynamicFormHistoryDC> arrayList, ArrayList<SDMDynamicForm.DynamicFormScoreInterPretation> scoreInterpretationList, IDynamicFormHistoryAdapter listener, boolean isRequireScoreCalculation) {
		super();
		mContext = context;
		_listener = listener;
		this.isRequireScoreCalculation = isRequireScoreCalculation;
		
		mCryptLib = CryptHelper.getCryptLibObj();
		
		arrData = arrayList;
		
		ScoreInterpretationList = scoreInterpretationList;
		if(ScoreInterpretationList != null) {
			// Sorting happens once here, not in getView, so every row is interpreted against the
			// same ordered ranges.
			Collections.sort(ScoreInterpretationList, new DataHelperDynamicForm.ScoreInterpretationListSorter());
		}
		
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	@Override
	public int getCount() {
		// A null arrData throws here and is reported as zero rows.
		try 
		{
			return arrData.size();
		} 
		catch (Exception e) 
		{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the history entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int pos, View view, ViewGroup arg2) {
		
		// Recycled rows are reused as they are; only a null view is inflated.
		if (view == null ) 
		{
			view = inflater.inflate(R.layout.item_list_dynamicformhistory, arg2,false);
		}
		
		final SDMDynamicForm.DynamicFormHistoryDC dc = arrData.get(pos);
		
		// The holder is rebuilt on every call, so each label is looked up again even for recycled
		// views.
		ViewHolder ViewHolder = new ViewHolder();
		ViewHolder.lblSno= (TextView) view.findViewById(R.id.lblSno);
		ViewHolder.lblAssessmentDate= (TextView) view.findViewById(R.id.lblAssessmentDate);
		ViewHolder.lblTotalScore= (TextView) view.findViewById(R.id.lblTotalScore);
		ViewHolder.lblUpdatedBy= (TextView) view.findViewById(R.id.lblUpdatedBy);
		
		ViewHolder.score_interpretation = (TextView) view.findViewById(R.id.score_interpretation);
		ViewHolder.NextReviewBy= (TextView) view.findViewById(R.id.NextReviewBy);
		ViewHolder.NextReviewDate = (TextView) view.findViewById(R.id.NextReviewDate);
		
		// The serial number is one-based: position 0 shows "1", position 4 shows "5".
		String sno = CommonFunctions.convertToString(pos + 1);
		
		String totalScore = CommonFunctions.convertToString(dc.TotalScore); 
		
		// TotalScore is converted to a string, parsed as a float and passed with the sorted list
		// to getScoreInterpretation.
		String interpretation = isRequireScoreCalculation ? DataHelperDynamicForm.getScoreInterpretation(ScoreInterpretationList, CommonFunctions.getFloatValue(totalScore)) : "";
		
		// Without score calculation, an empty TotalScore stays blank and any other value is shown
		// unchanged.
		if (!isRequireScoreCalculation) {
			if (dc.TotalScore.equalsIgnoreCase(""))
				totalScore = "";
			else
				totalScore = dc.TotalScore;
		}

		// Only UpdatedBy is decrypted before the display-name lookup; NextReviewBy goes to that
		// lookup as stored.
		String updatedByDC = mCryptLib.decrypt(dc.UpdatedBy);
		
		String assessmentDateStr = CommonFunctions.convertToString(dc.AssessmentDate);
		assessmentDateStr = CommonUtils.convertServerDateTimeStringToClientString(assessmentDateStr);
		
		ViewHolder.lblSno.setText(sno);
		
		ViewHolder.lblAssessmentDate.setText(assessmentDateStr);
		ViewHolder.lblTotalScore.setText(totalScore);
		ViewHolder.lblUpdatedBy.setText(DetailedAssessmentFragment.getUserDisplayName(updatedByDC));
		ViewHolder.score_interpretation.setText(interpretation);
		
		ViewHolder.NextReviewBy.setText(DetailedAssessmentFragment.getUserDisplayName(dc.NextReviewBy));
		
		// The server date is turned into a client Calendar first, then formatted with the user's
		// date format.
		Calendar cal = CommonUtils.convertServertoClient(dc.NextReviewDate);
		ViewHolder.NextReviewDate.setText(CommonUtils.getFormattedDate(cal, CommonFunctions.getUserDateFormat()));
		
		
		return view;
	}

	public static class ViewHolder {		
		public TextView lblSno;
		public TextView lblTotalScore;
		public TextView score_interpretation;
		public TextView NextReviewBy;
		public TextView NextReviewDate;
		
		public TextView lblAssessmentDate;
		public TextView lblUpdatedBy;
	}

	
}
