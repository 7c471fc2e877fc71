/*
 * Drives an expandable list of health and safety checklists. Each checklist record is a group
 * headed by its category topic, and the entries in its HealthSafetySubCategory list are the
 * children. _context, bIsResidentBasis, bPermissionCanAdd and mListener are not declared here and
 * come from HealthCheckListBaseExpandableAdapter. getChildView is also not defined here, so child
 * rows are built by the inherited implementation from the objects getChild returns. The
 * constructor chooses which add permission to check from bIsResidentBasis and requires the
 * fragment to act as the question listener.
 */
package com.garvotia.hopes.cura.view.health.regulation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.cura.common.PermissionHelper;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMHealthSafetyContainer;

import java.util.ArrayList;
import java.util.List;

public class HeathSafetyCheckListHeaderAdapter extends HealthCheckListBaseExpandableAdapter {

    /**
     * Stored by reference; group and child counts are read from it on every call.
     */
    private List<SDMHealthSafetyContainer.DataContractHealthSafetyChecklist> arlData; // header titles

    public HeathSafetyCheckListHeaderAdapter(Context context, MobiFragment fragment, List<SDMHealthSafetyContainer.DataContractHealthSafetyChecklist> listDataHeader, boolean bIsResidentBasis) {
        this._context = context;
        this.arlData = listDataHeader;
        this.bIsResidentBasis = bIsResidentBasis;

        // Resident-based screens check the resident menu add permission and the others check the
        // general checklist menu. The result is kept in the inherited bPermissionCanAdd for the
        // rest of the adapter's life.
        if(bIsResidentBasis){
            bPermissionCanAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_HEALTH&SAFETYCHECK");
        }
        else {
            bPermissionCanAdd = PermissionHelper.GeneralMenuCanAdd("TABL_G_HEALTH&SAFETYCHECKLIST");
        }

        // A fragment that does not implement HealthSafetyCheckListQuestionListener makes
        // construction fail with a ClassCastException whose message names that fragment.
        try {
            mListener = (HealthSafetyCheckListQuestionListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement HealthSafetyCheckListQuestionListener");
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Returns null when the checklist has no sub category list; getChildrenCount gives 0 then,
        // so the view asks for no child.
        SDMHealthSafetyContainer.DataContractHealthSafetyChecklist dataHeader = arlData.get(groupPosition);
        if (dataHeader.HealthSafetySubCategory != null) {
            SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataList = dataHeader.HealthSafetySubCategory.get(childPosititon);
            return dataList;
        }
        return null;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null sub category list counts as 0 children, so that checklist expands to nothing.
        if(arlData.get(groupPosition).HealthSafetySubCategory != null){
            return arlData.get(groupPosition).HealthSafetySubCategory.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The group object is the title string, which getGroupView casts back to String.
        String strTitle = CommonFunctions.convertToString(arlData.get(groupPosition).HealthSafetyRegulationCategoryTopic);
        return strTitle;
    }

    @Override
    public int getGroupCount() {
        return arlData.size();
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

        // The checked state follows isExpanded, so the header marks whether its group is open.
        lblListHeader.setChecked(isExpanded);
        return convertView;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Plain positions serve as ids, matching hasStableIds returning false.
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        return true;
    }
}
