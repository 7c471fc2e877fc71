/*
 * Adapter that shows one row per saved assessment record: the assessment date, next review date,
 * reviewer name, total score and score band. getView reuses recycled rows through a ViewHolder
 * stored as the view's tag. It derives the band from the same getScoreAnalysis call that the chart
 * dialog uses for its point labels, so a score gets the same band text in both places.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class WaterLowPressureRiskListAdapter
		extends BaseAdapter {
	private Context mContext;
	MobiFragment mFragment;
	public class ViewHolder {
		public TextView txtAssessmentDate;
		public TextView txtTotalScore,txtScoreAnalysis ;
		public TextView txtNextReviewDate,txtNextReviewBy;
	}

	private ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> arlItem;

	public WaterLowPressureRiskListAdapter(Context c,MobiFragment fragment, ArrayList<SDMAssessmentContainer.DataContractWaterLowPressure> arlItem) {
		super();
		mContext = c;
		this.arlItem = arlItem;
	}

	@Override
	public int getCount() {
		return arlItem.size();
	}

	@Override
	public Object getItem(int i) {
		return arlItem.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		ViewHolder viewHolder = null;
		// Only a newly inflated row looks up its child views; a recycled row already carries its
		// holder in the tag, which is read back below in both cases.
		if (view == null) {
			view = View.inflate(mContext, R.layout.item_list_assessment_waterlowpressure, null);
			viewHolder = new ViewHolder();

			viewHolder.txtAssessmentDate = (TextView)view.findViewById(R.id.txtAssessmentDate);
			viewHolder.txtNextReviewDate = (TextView)view.findViewById(R.id.txtNextReviewDate);
			viewHolder.txtNextReviewBy = (TextView)view.findViewById(R.id.txtNextReviewBy);
			viewHolder.txtTotalScore = (TextView)view.findViewById(R.id.txtTotalScore);
			viewHolder.txtScoreAnalysis = (TextView)view.findViewById(R.id.txtScoreAnalysis);
			view.setTag(viewHolder);
		}

		viewHolder = (ViewHolder) view.getTag();

		final SDMAssessmentContainer.DataContractWaterLowPressure item = arlItem.get(position);

		// Both dates are converted from the server date-time format to the client date string, and
		// the reviewer value is turned into a display name.
		viewHolder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.DateOfAssessment));
		viewHolder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.NextReviewDate));
		viewHolder.txtNextReviewBy.setText(DetailedAssessmentFragment.getUserDisplayName(item.NextReviewBy));

        // The score is converted to an int once and used both for the number shown and for the
        // band, so the two always match.
        int intTotalScore = CommonFunctions.getIntValue(item.TotalScore);
		String strScoreAnalysis = WaterLowPressureAssessmentEntryFragment.getScoreAnalysis(intTotalScore);
        viewHolder.txtTotalScore.setText(CommonFunctions.convertToString(intTotalScore));
		viewHolder.txtScoreAnalysis.setText(strScoreAnalysis);

		return view;
	}

}
