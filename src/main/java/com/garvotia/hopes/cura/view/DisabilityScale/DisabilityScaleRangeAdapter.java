/*
 * Fills the rows of the score range dialog, one per score band, each showing the band's level name
 * and its range text. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;

import java.util.ArrayList;

public class DisabilityScaleRangeAdapter extends BaseAdapter {

    public Context mContext;
    ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> rangeList;

    public DisabilityScaleRangeAdapter( Context theContext,ArrayList<SDMDisabilityScale.DataContractDisabilityScoreRangeList> rangeList) {
        super();
        this.mContext = theContext;
        this.rangeList = rangeList;
    }

    public class ViewHolder {
        TextView txtLevel, txtRange;
    }

    @Override
    public int getCount() {
        // rangeList must be non-null; an empty list simply shows no rows.
        return rangeList.size();
    }

    @Override
    public Object getItem(int position) {
        return rangeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {


        if (view == null) {
            view = android.view.View.inflate(mContext, R.layout.disability_level_dialog_itemlist, null);

            final ViewHolder holder = new ViewHolder();
            holder.txtRange = (TextView)view.findViewById(R.id.txtviewRange);
            holder.txtLevel = (TextView) view.findViewById(R.id.txtLevel);
            view.setTag(holder);
        }

        final ViewHolder holder = (ViewHolder) view.getTag();

        final SDMDisabilityScale.DataContractDisabilityScoreRangeList dc = rangeList.get(position);

        // If RangeTo converts to an empty string through CommonFunctions.convertToString, the band
        // is treated as having no upper bound and only RangeFrom is shown.
        if(!"".equalsIgnoreCase(CommonFunctions.convertToString(rangeList.get(position).RangeTo))) {
            // Bounds of 5 and 9 show "5 - 9", while equal bounds of 10 and 10 show just "10".
            if(rangeList.get(position).RangeFrom != rangeList.get(position).RangeTo) {
                holder.txtRange.setText(rangeList.get(position).RangeFrom + " - " + rangeList.get(position).RangeTo);
            }else{
                holder.txtRange.setText(""+rangeList.get(position).RangeFrom);
            }
        }else{
            holder.txtRange.setText(""+rangeList.get(position).RangeFrom);
        }

        holder.txtLevel.setText(dc.LevelName);

        return view;
    }
}
