/*
 * Renders score ranges as rows holding the range text, the level name and the possible
 * interventions. Inflated rows are reused through a ViewHolder stored in the view tag. The range
 * cell shows "From - To" when To converts to a non-empty string that differs from From, and
 * otherwise shows only From. For example, 0 and 3 give "0 - 3", while 4 and 4 give "4".
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment.DataContractSubstanceUseScoreRangeList;

import java.util.ArrayList;

public class SubstanceUseAssessmentRangeListAdapter extends BaseAdapter {

    public Context mContext;
    ArrayList<DataContractSubstanceUseScoreRangeList> rangeList;


    public SubstanceUseAssessmentRangeListAdapter(Context context, ArrayList<DataContractSubstanceUseScoreRangeList> rangeList){
        this.mContext = context;
        this.rangeList = rangeList;
    }

    public int getCount() {
        return rangeList.size();
    }

    public Object getItem(int position) {
        return rangeList.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The row is inflated without a parent, so the list view's default layout parameters
            // apply to it.
            view = View.inflate(mContext, R.layout.substance_use_range_listitem, null);
            ViewHolder holder = new ViewHolder();
            holder.txtRange = (TextView) view.findViewById(R.id.txtviewRange);
            holder.txtLevel = (TextView) view.findViewById(R.id.txtLevel);
            holder.txtInterpretation = (TextView) view.findViewById(R.id.txtInterpretation);

            view.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) view.getTag();
        DataContractSubstanceUseScoreRangeList scoreRangeList = rangeList.get(position);

        // The convertToString result decides whether To is present. An empty string means no upper
        // bound, and only From is shown.
        if (!"".equalsIgnoreCase(CommonFunctions.convertToString(rangeList.get(position).To))) {
            // When the bounds are equal they collapse to a single number instead of a "From - To"
            // pair.
            if (rangeList.get(position).From != rangeList.get(position).To
                    )
                holder.txtRange.setText(rangeList.get(position).From + " - " + rangeList.get(position).To);
            else
                holder.txtRange.setText(rangeList.get(position).From + "");
        } else {
            holder.txtRange.setText(rangeList.get(position).From + "");
        }

        holder.txtLevel.setText(scoreRangeList.LevelName);
        holder.txtInterpretation.setText(scoreRangeList.PossibleInterventions);
        return view;
    }

    public class ViewHolder {
        TextView txtRange;
        TextView txtLevel;
        TextView txtInterpretation;

    }



}
