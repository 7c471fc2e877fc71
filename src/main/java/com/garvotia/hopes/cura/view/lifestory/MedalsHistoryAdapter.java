/*
 * Adapts a list of medal detail records to a ListView, one row per record showing its description
 * in a TextView from itemlist_medals_history. getView inflates a row only when no recycled view is
 * offered and keeps the TextView in a ViewHolder tag, so recycled rows skip findViewById.
 */
package com.garvotia.hopes.cura.view.lifestory;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMLifeStory;

import java.util.ArrayList;

public class MedalsHistoryAdapter extends BaseAdapter {
    public ArrayList<SDMLifeStory.PatientMedalDetailsList> PatientMedalDetailsList;
    private LayoutInflater layoutInflater;

    /**
     * The list is kept by reference, so later changes to it show after notifyDataSetChanged; it
     * must be non-null because getCount calls size on it.
     */
    public MedalsHistoryAdapter(Context context, ArrayList<SDMLifeStory.PatientMedalDetailsList> lstData) {
        super();
        layoutInflater = (LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        PatientMedalDetailsList = lstData;


    }

    @Override
    public int getCount() {
        return PatientMedalDetailsList.size();
    }

    @Override
    public Object getItem(int position) {
        return PatientMedalDetailsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so row ids cannot tell items apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A ViewHolder keeps references to children views to avoid unnecessary calls
        ViewHolder holder; //to reference the child views for later actions

        // ROW INFLATION
        if (convertView == null) {
            // Inflate normal layout if recyclable view is null
            convertView = layoutInflater.inflate(R.layout.itemlist_medals_history, parent, false);

            // Get the interesting views
            holder = new ViewHolder();

            holder.txtDescription = (TextView) convertView.findViewById(R.id.txtDescription);

            convertView.setTag(holder);
        } else {
            // Recycled views were inflated and tagged in the branch above, so the tag holds their
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }

        // BIND DATA
        SDMLifeStory.PatientMedalDetailsList item = (SDMLifeStory.PatientMedalDetailsList) getItem(position);
        holder.txtDescription.setText(item.PatientMedalDetailDescription);
        return convertView;
    }

    private class ViewHolder {
        public TextView txtDescription;
    }
}
