/*
 * Shows one checklist sub category as an expandable list with exactly one group. The header is
 * that sub category's topic and the children are the entries of its nested HealthSafetySubCategory
 * list. It is set up the same way as the checklist header adapter: an add permission chosen by
 * bIsResidentBasis and a fragment cast to the question listener, with both stored in fields
 * inherited from HealthCheckListBaseExpandableAdapter. Child rows come from the inherited
 * getChildView, fed by the entries getChild returns.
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

public class HeathSafetyCheckListQuestionAdapter extends HealthCheckListBaseExpandableAdapter {

    protected List<SDMHealthSafetyContainer.DataContractHealthSafetyChecklist> arlData;
    /**
     * The sub category being shown, stored by reference; all counts and texts here are read from
     * it.
     */
    private SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory data;

    public HeathSafetyCheckListQuestionAdapter(Context context, MobiFragment fragment, SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory data, boolean bIsResidentBasis) {
        this._context = context;

        this.data = data;
        this.bIsResidentBasis = bIsResidentBasis;


        // Same choice as in the header adapter: resident menu permission on resident-based
        // screens, general checklist permission otherwise, stored in bPermissionCanAdd.
        if(bIsResidentBasis){
            bPermissionCanAdd = PermissionHelper.ResidentMenuCanAdd("TABL_R_HEALTH&SAFETYCHECK");
        }
        else {
            bPermissionCanAdd = PermissionHelper.GeneralMenuCanAdd("TABL_G_HEALTH&SAFETYCHECKLIST");
        }

        // Construction fails with a ClassCastException naming the fragment when it does not
        // implement HealthSafetyCheckListQuestionListener.
        try {
            mListener = (HealthSafetyCheckListQuestionListener) fragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(fragment.toString()
                    + " must implement HealthSafetyCheckListQuestionListener");
        }
    }


    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // groupPosition is ignored because there is a single group; returns null when the nested
        // list is null.
        if (data.HealthSafetySubCategory != null) {
            SDMHealthSafetyContainer.DataContractHealthChecklistSubCategory dataList = data.HealthSafetySubCategory.get(childPosititon);
            return dataList;
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A null nested list means 0 children, so getChild is never asked for an entry in that
        // case.
        if (data.HealthSafetySubCategory != null) {
            return data.HealthSafetySubCategory.size();
        }
        return 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The header reads HealthSafetyRegulationSubCategoryTopic from the checklist sub category;
        // the position is ignored.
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
        // The only id ever returned is 0, since there is one group.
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

        // The checked state mirrors whether the single group is expanded.
        lblListHeader.setChecked(isExpanded);
        return convertView;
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
