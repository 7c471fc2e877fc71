/*
 * Supplies behaviour chart entries to a list view, one row for each element of the list given to
 * the constructor. getView reuses recycled row views through a ViewHolder kept in the view's tag.
 * It fills six text fields from each entry and converts the assessment date from the server format
 * to a client date string. The adapter reads the caller's list directly, so its count and rows
 * follow that list's current contents.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBehaviorChart;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class BehaviourChartListAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<SDMBehaviorChart.DataContractBehaviorDetails> arrData;

	MobiFragment mobiFragment;

	public class ViewHolder {
		TextView txDateOrTime, txtAntecedent, txtBehavior, txtConsequences, txtIntervention, conclusion;
	}

	public BehaviourChartListAdapter(Context mContext,
			ArrayList<SDMBehaviorChart.DataContractBehaviorDetails> arrData) {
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
		// The row position doubles as the item id, because entries carry no id of their own here.
		return arg0;
	}

	@Override
	public View getView(int index, View view, ViewGroup arg2) {
		ViewHolder holder;
		CryptHelper.getCryptLibObj();
		// Inflates and looks up the views only for a new row; recycled rows reuse the holder
		// stored in their tag.
		if (view == null) {
            view = View.inflate(mContext, R.layout.item_list_behaviorchart, null);
			
			holder = new ViewHolder();
			holder.txDateOrTime = (TextView) view
					.findViewById(R.id.txtdateOrtime);
            holder.txtAntecedent = (TextView) view.findViewById(R.id.txtAntecedent);
            holder.txtBehavior = (TextView) view.findViewById(R.id.txtbehavior);
			holder.txtConsequences = (TextView) view
                    .findViewById(R.id.txtconsequences);
			holder.txtIntervention = (TextView) view
                    .findViewById(R.id.txtintervention);
			holder.conclusion = (TextView) view.findViewById(R.id.conclusion);

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		SDMBehaviorChart.DataContractBehaviorDetails data = (SDMBehaviorChart.DataContractBehaviorDetails)arrData.get(index);
		// The date is converted from server date-time text to client date text, while the other
		// text fields are set as stored.
		holder.txDateOrTime.setText(CommonUtils.convertServerDateTimeStringToClientDateString(data.DateOfAssessment));
		holder.txtAntecedent.setText(data.AntecedentEvent);
        holder.txtBehavior.setText(data.Behavior);
		holder.txtConsequences.setText(data.Consequences);
		holder.txtIntervention.setText(data.Intervention);
		// Conclusion goes through convertToString before display, unlike the fields above, which
		// are set directly.
		holder.conclusion.setText(CommonFunctions.convertToString(data.Conclusion));

		return view;
	}

}
