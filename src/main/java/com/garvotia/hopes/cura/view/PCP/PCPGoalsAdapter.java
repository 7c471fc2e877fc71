/*
 * Binds care-plan goals to single-line rows that show only each goal's name, reading from the list
 * passed to the constructor.
 */
package com.garvotia.hopes.cura.view.PCP;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CryptHelper;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPCPContainer;

import java.util.ArrayList;

public class PCPGoalsAdapter extends BaseAdapter {

    public Context mContext;


    /**
     * The caller's list is held by reference, so changes to it appear after notifyDataSetChanged.
     */
    public ArrayList<SDMPCPContainer.DataContractGoals> data;


    public PCPGoalsAdapter(Context context, ArrayList<SDMPCPContainer.DataContractGoals> list) {
        this.mContext = context;
        this.data = list;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the item ID.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CryptHelper.getCryptLibObj();

        // The row is inflated and its text view found only once; later binds reuse the holder kept
        // in the view's tag.
        if (convertView == null) {
            convertView = View.inflate(this.mContext, R.layout.layout_pcpgoal_item, null);
            ViewHolder holder = new ViewHolder();

            holder.txtGoalName = (TextView) convertView.findViewById(R.id.txtGoalName);


            convertView.setTag(holder);

        }
        ViewHolder holder = (ViewHolder) convertView
                .getTag();
        SDMPCPContainer.DataContractGoals dataItem = data.get(position);

        holder.txtGoalName.setText(dataItem.GoalName);

        return convertView;
    }

    public class ViewHolder {
        TextView txtGoalName;
    }

}
