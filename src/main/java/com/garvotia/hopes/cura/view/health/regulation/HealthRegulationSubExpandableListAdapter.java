/*
 * Shows one regulation sub category as an expandable list with exactly one group. The header is
 * that sub category's own topic, and its children are the entries of its nested
 * HealthSafetySubCategory list, each shown by its topic. Because the record type nests inside
 * itself, passing in any child record shows the next level down. Like the top-level adapter, it
 * fills the views through getGroup and getChild and inflates layouts only when no recycled row is
 * supplied.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;

import java.util.ArrayList;

public class HealthRegulationSubExpandableListAdapter extends BaseExpandableListAdapter {

    private Context _context;
    /**
     * The record being shown, stored by reference; counts and texts are read from it at each call.
     */
    private SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory data;

    public HealthRegulationSubExpandableListAdapter(Context context, SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory data) {
        this._context = context;
        this.data = data;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // groupPosition is ignored because only one group exists; childPosititon indexes the
        // nested list directly.
        if (data.HealthSafetySubCategory != null) {
            SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory dataList = data.HealthSafetySubCategory.get(childPosititon);
            return dataList;
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        // This local shadows the data field and holds the child entry, not the sub category the
        // adapter was built with.
        final SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory data = (SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory) getChild(groupPosition, childPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_health_regulation_exp_child, null);
        }

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblItem);

        // getChild returns null when the nested list is null, and this check turns that case into
        // blank text rather than a dereference.
        txtListChild.setText(data != null?CommonFunctions.convertToString(data.HealthSafetyRegulationSubCategoryTopic):"");
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null nested list means 0 children, so the single group expands to nothing.
        if(data.HealthSafetySubCategory != null){
            return data.HealthSafetySubCategory.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        // The position is unused; with one group, the header is the topic of the stored record.
        String strTitle = CommonFunctions.convertToString(data.HealthSafetyRegulationSubCategoryTopic);
        return strTitle;
    }

    // The sub category itself is the only group
    @Override
    public int getGroupCount() {
        return 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // With one group, the only id ever returned is 0.
        return groupPosition;
    }

    @Override
    public View getGroupView(int i, boolean b, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(i);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_health_regulation_exp_group, null);
        }

        CheckedTextView lblListHeader = (CheckedTextView) convertView.findViewById(R.id.txtParent);
        lblListHeader.setText(headerTitle);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setBackgroundColor(12);

        // b carries the group's expanded state, so the header's checked state follows whether it
        // is open.
        lblListHeader.setChecked(b);
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
