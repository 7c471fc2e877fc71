/*
 * Feeds an Android ExpandableListView from a list of health and safety standard records. Each
 * record becomes a group whose header shows its category topic, and each entry of its
 * HealthSafetySubCategory list becomes a child row showing that entry's sub category topic.
 * getGroupView and getChildView fetch their data through getGroup and getChild. They inflate a
 * layout only when the list hands them no recycled row, then set the text. The constructor stores
 * the caller's list by reference, so group and child counts read whatever that list holds at the
 * time the view asks.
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
import java.util.List;

public class HealthRegulationExpandableListAdapter  extends BaseExpandableListAdapter{

    private Context _context;
    /**
     * Positions from the list view index straight into this list, so it must not shrink between a
     * count call and the view calls that follow it.
     */
    private List<SDMHealthSafetyContainer.DataContractHealthSafetyStandard> arlData; // header titles

    public HealthRegulationExpandableListAdapter(Context context, List<SDMHealthSafetyContainer.DataContractHealthSafetyStandard> listDataHeader) {
        this._context = context;
        this.arlData = listDataHeader;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        SDMHealthSafetyContainer.DataContractHealthSafetyStandard dataHeader = arlData.get(groupPosition);
        if (dataHeader.HealthSafetySubCategory != null) {
            SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory dataList = dataHeader.HealthSafetySubCategory.get(childPosititon);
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

        // The cast matches the element type of HealthSafetySubCategory, which getChild returns
        // unchanged.
        final SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory data = (SDMHealthSafetyContainer.DataContractHealthRegulationSubCategory) getChild(groupPosition, childPosition);

        // Inflating only when convertView is null lets the list reuse rows that scrolled out of
        // sight, so each reused row has its text overwritten below.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // No parent is passed to inflate, so the inflated row is not attached here; the list
            // view adds it itself.
            convertView = infalInflater.inflate(R.layout.item_list_health_regulation_exp_child, null);
        }

        TextView txtListChild = (TextView) convertView.findViewById(R.id.lblItem);

        txtListChild.setText(CommonFunctions.convertToString(data.HealthSafetyRegulationSubCategoryTopic));
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose HealthSafetySubCategory is null counts as 0 children, so it expands to
        // nothing instead of failing on size().
        if(arlData.get(groupPosition).HealthSafetySubCategory != null){
            return arlData.get(groupPosition).HealthSafetySubCategory.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the title string rather than the record, which is why getGroupView
        // casts the result back to String.
        String strTitle = CommonFunctions.convertToString(arlData.get(groupPosition).HealthSafetyRegulationCategoryTopic);
        return strTitle;
    }

    @Override
    public int getGroupCount() {
        return arlData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. With hasStableIds false, the list does not rely on an id
        // following the same record when the data changes.
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String headerTitle = (String) getGroup(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_health_regulation_exp_group, null);
        }

        CheckedTextView lblListHeader = (CheckedTextView) convertView.findViewById(R.id.txtParent);
        lblListHeader.setText(headerTitle);
        lblListHeader.setTypeface(null, Typeface.BOLD);
        lblListHeader.setBackgroundColor(12);

        // The header's checked state follows isExpanded, so an open group shows as checked and a
        // closed one as unchecked.
        lblListHeader.setChecked(isExpanded);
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
