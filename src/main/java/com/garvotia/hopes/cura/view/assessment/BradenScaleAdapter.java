/*
 * Supplies Braden scale assessment rows to a list view, each showing the assessment date, the
 * stored level of risk and the stored total score. getView reuses recycled rows through a
 * ViewHolder kept in the view's tag, just as the behaviour chart adapter does. calcTotalScore adds
 * the four item scores, and getView passes that sum to BradenScaleListFragment.getRiskType.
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
import com.garvotia.hopes.cura.model.request.SDMBradenScale;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class BradenScaleAdapter extends BaseAdapter 
{
		public Context mContext;
		ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrData;

		MobiFragment mobiFragment;
			
		public class ViewHolder {
			TextView txtAssessmentDate,txtLevelOfRisk, txtTotalScore;
		}

		public BradenScaleAdapter(Context mContext, MobiFragment mobiFragment, ArrayList<SDMBradenScale.DataContractAssessmentBradenScaleDetials> arrData) {
			this.mContext = mContext;
			this.arrData = arrData;
		}
																				
		@Override
		public int getCount() {
			return arrData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arrData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The row position doubles as the item id.
			return arg0;
		}

		@Override
		public View getView(int index, View view, ViewGroup arg2) {
			ViewHolder holder;
			// Inflates and looks up the views only for a new row; recycled rows reuse the holder
			// stored in their tag.
			if (view == null) {
				view = View.inflate(mContext, R.layout.item_list_assessment_bradenscale,
						null);
				
				holder = new ViewHolder();
				holder.txtAssessmentDate = (TextView) view
						.findViewById(R.id.txtAssessmentDate);			
				holder.txtLevelOfRisk = (TextView) view.findViewById(R.id.txtLevelOfRisk);
				holder.txtTotalScore = (TextView) view.findViewById(R.id.txtScore);

				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			
			SDMBradenScale.DataContractAssessmentBradenScaleDetials data = (SDMBradenScale.DataContractAssessmentBradenScaleDetials)arrData.get(index);
			
			holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.DateOfAssessment));
			// The computed sum goes to getRiskType, while the row text comes from the record's own
			// LevelOfRisk and TotalScore fields.
			BradenScaleListFragment.getRiskType(calcTotalScore(data));
			holder.txtLevelOfRisk.setText(data.LevelOfRisk);
			holder.txtTotalScore.setText(CommonFunctions.convertToString(data.TotalScore));
			return view;
		}

	/**
	 * Returns 0 for a null record, otherwise the sum of Score1 to Score4 after each is read
	 * through getIntValue; scores 3, 2, 4 and 1 give 10.
	 */
	private int calcTotalScore(SDMBradenScale.DataContractAssessmentBradenScaleDetials data)
	{
		if(data==null)
			return 0;

		return CommonFunctions.getIntValue(data.Score1) + CommonFunctions.getIntValue(data.Score2) + CommonFunctions.getIntValue(data.Score3) + CommonFunctions.getIntValue(data.Score4);
	}
}
