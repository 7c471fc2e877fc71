/*
 * Supplies a list view with personal belongings records from arrData, one row per record, with the
 * row's position as its id. getView inflates the row layout only when no recycled view is given
 * and keeps the four text views in a ViewHolder stored as the view's tag, so reused rows skip the
 * lookups. Each row shows the item name, additional information, extra value and the display name
 * of the user who last updated it.
 */
package com.garvotia.hopes.cura.view.PersonalBelongings;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMPersonalBelongings;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class PersonalBelongingsListAdapter extends BaseAdapter {
    public Context mContext;
    /**
     * Holds the caller's list by reference, so changes made to it elsewhere appear once the list
     * view redraws.
     */
    public ArrayList<SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData> arrData;

    public PersonalBelongingsListAdapter(Context mContext, ArrayList<SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData> arrData) {
        this.mContext = mContext;
        this.arrData = arrData;
    }

    @Override
    public int getCount() {
        return arrData.size();
    }

    @Override
    public Object getItem(int position) {
        return arrData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it changes whenever items are inserted or removed before this
        // one.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is built and its holder tagged only here; a recycled row reuses the holder
        // from its tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_personal_belongings_details, null);
            holder = new ViewHolder();

            holder.itemName = (TextView) convertView.findViewById(R.id.txtItemName);
            holder.addInfo = (TextView) convertView.findViewById(R.id.txtAddInfo);
            holder.lableValue = (TextView) convertView.findViewById(R.id.txtLabelValue);
            holder.txtUpdatedBy=(TextView)convertView.findViewById(R.id.txtUpdatedBy);


            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        //region bind data
        SDMPersonalBelongings.DataContractPersonalBelongingsHeaderData personalBelongingsData = arrData.get(position);
        holder.itemName.setText(personalBelongingsData.PersonalBelongingsItemName);
        holder.addInfo.setText(personalBelongingsData.PersonalBelongingsAddInfo);
        holder.lableValue.setText(personalBelongingsData.PersonalBelongingsExtraLabelValue);
        // The raw updated-by value is passed through getUserDisplayName before it is shown.
        holder.txtUpdatedBy.setText(DetailedAssessmentFragment.getUserDisplayName(personalBelongingsData.PersonalBelongingsUpdatedBy));

        //endregion
        return convertView;
    }

    public class ViewHolder {
        TextView itemName, addInfo, lableValue,txtUpdatedBy;
    }
}
