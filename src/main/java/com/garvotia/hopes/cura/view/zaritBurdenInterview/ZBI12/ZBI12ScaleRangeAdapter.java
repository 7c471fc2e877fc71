/*
 * Builds the list rows of ZBI-12 score ranges that ZBI12ScoreRangeDialog shows, each row holding
 * the range as text and its level name.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMZBI12;

import java.util.ArrayList;

public class ZBI12ScaleRangeAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Held by reference; getCount calls size() on it directly, so it must not be null.
     */
    ArrayList<SDMZBI12.DataContractZBIScoreRangeList> rangeList;

    public ZBI12ScaleRangeAdapter(Context ctx, ArrayList<SDMZBI12.DataContractZBIScoreRangeList> rangeList) {
        this.mContext = ctx;
        this.rangeList = rangeList;
    }


    @Override
    public int getCount() {
        return rangeList.size();
    }

    @Override
    public Object getItem(int position) {
        return rangeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable ids, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when no recycled view is given; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.disability_level_dialog_itemlist, null);
            holder = new ViewHolder();
            holder.txtRange = (TextView) convertView.findViewById(R.id.txtviewRange);
            holder.txtLevel = (TextView) convertView.findViewById(R.id.txtLevel);
            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMZBI12.DataContractZBIScoreRangeList record = rangeList.get(position);

        // When To converts to an empty string, only From is shown. Otherwise From 0 and To 10 give
        // "0 - 10", and From 17 with To 17 gives just "17".
        if (!"".equalsIgnoreCase(CommonFunctions.convertToString(rangeList.get(position).To))) {
            if (rangeList.get(position).From != rangeList.get(position).To)
                holder.txtRange.setText(rangeList.get(position).From + " - " + rangeList.get(position).To);
            else
                holder.txtRange.setText("" + rangeList.get(position).From);
        } else {
            holder.txtRange.setText("" + rangeList.get(position).From);

        }
        holder.txtLevel.setText(record.LevelName);


        return convertView;
    }

    /**
     * Caches the two text views so recycled rows skip findViewById.
     */
    public class ViewHolder {
        TextView txtRange;
        TextView txtLevel;
    }

}
