/*
 * Turns seizure chart records into rows of five text fields, resolving the antecedent and type ids
 * into names through the two lookup lists passed in with the data. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag. Each lookup scans its list and falls back to an
 * empty string when nothing matches. All three lists are kept by reference, not copied.
 */
package com.garvotia.hopes.cura.view.seizurechart;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSeizureChart;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class SeizureChartDataAdapter extends BaseAdapter {
	private ArrayList<SDMSeizureChart.DataContractSeizureChart> dataList;
	private ArrayList<SDMSeizureChart.DataContractSeizureChartType> fitChartTypeList;
	private ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> antecedentBehaviourMoodList;
	private LayoutInflater layoutInflater;
	
	public SeizureChartDataAdapter(Context context, ArrayList<SDMSeizureChart.DataContractSeizureChart> list,
			ArrayList<SDMSeizureChart.DataContractSeizureChartType> chartTypeList, ArrayList<SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood> behaviourMoodList) {
		layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dataList = list;
		fitChartTypeList = chartTypeList;
		antecedentBehaviourMoodList = behaviourMoodList; 
	}

	@Override
	public int getCount() {
		// A null data list shows as empty. The lookup lists have no such check.
		if (dataList == null) return 0;
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return (SDMSeizureChart.DataContractSeizureChart) dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// A row is inflated only when none is recycled. The holder stored in the tag lets later
		// calls skip findViewById.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.itemlist_seizure_chart, parent, false);

			holder = new ViewHolder();
			holder.valueTextView1 = (TextView) convertView.findViewById(R.id.txt_datetime);
			holder.valueTextView2 = (TextView) convertView.findViewById(R.id.txt_antecedent);
			holder.valueTextView3 = (TextView) convertView.findViewById(R.id.txt_duration);
			holder.valueTextView4 = (TextView) convertView.findViewById(R.id.txt_description);
			holder.valueTextView5 = (TextView) convertView.findViewById(R.id.txt_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Reading through getItem keeps the row's data at the same index as getCount and the list.
		SDMSeizureChart.DataContractSeizureChart data = (SDMSeizureChart.DataContractSeizureChart) getItem(position);

		// The server date-time string is reformatted for display by CommonUtils.
		holder.valueTextView1.setText(CommonUtils.convertServerDateTimeStringToClientString(data.ReportDateTime));
		holder.valueTextView2.setText(getAntecedentName(data.AntecedentBehaviourMood));
		// Duration and Description are shown as stored, with no formatting.
		holder.valueTextView3.setText(data.Duration);
		holder.valueTextView4.setText(data.Description);
		holder.valueTextView5.setText(getTypeName(data.FitChartTypeID));

		return convertView;
	}
	
	public String getTypeName(String fitChartTypeId) {
		String typeName = "";
		// Compares String.valueOf(MasterLookupID) to the given id, ignoring case, and the first
		// match wins. For example, MasterLookupID 3 becomes "3" and matches "3". A null id matches
		// nothing and gives "". A null fitChartTypeList throws.
		for (SDMSeizureChart.DataContractSeizureChartType chartType : fitChartTypeList) {
			if (String.valueOf(chartType.MasterLookupID).equalsIgnoreCase(fitChartTypeId)) {
				typeName = chartType.MasterLookupName;
				break;
			}
		}

		return typeName;
	}
	
	public String getAntecedentName(String antecedent) {
		String antecedentName = "";
		// Same rule as getTypeName, applied to the antecedent list. An id missing from the list
		// gives an empty label, and a null list throws.
		for (SDMSeizureChart.DataContractSeizureChartAntecedentBehaviourMood behaviourMood : antecedentBehaviourMoodList) {
			if (String.valueOf(behaviourMood.MasterLookupID).equalsIgnoreCase(antecedent)) {
				antecedentName = behaviourMood.MasterLookupName;
				break;
			}
		}

		return antecedentName;
	}

	/**
	 * The five fields fill, in order, the date-time, antecedent, duration, description and type
	 * views.
	 */
	private class ViewHolder {
		public TextView valueTextView1;
		public TextView valueTextView2;
		public TextView valueTextView3;
		public TextView valueTextView4;
		public TextView valueTextView5;
	}
}
