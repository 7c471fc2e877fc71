/*
 * Feeds an ExpandableListView with task alerts. Each TaskAlertGroupData in the constructor's list
 * becomes a header row, and each TaskBasicInfo in that group's arrTaskInfo becomes a child row.
 * Both row kinds reuse convertView and tint a lblColor strip: upcoming colour first, then the
 * overdue colour for pending items, otherwise transparent. Tapping a header's strip passes that
 * group's name, flags and module code to the IResidentTaskAlertListener.
 */
package com.garvotia.hopes.cura.view.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.TaskBasicInfo;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ResidentTaskAlertAdapter extends BaseExpandableListAdapter {
    /**
     * Used both to inflate rows and to look up the task colours.
     */
    private Context _context;
    /**
     * Read directly on every adapter call. Group i's children are arrData.get(i).arrTaskInfo.
     */
    private ArrayList<TaskAlertGroupData> arrData;
    /**
     * Receives taps on header colour strips, so it must be non-null by the time a header strip is
     * tapped.
     */
    private ResidentQuickAccessDialog.IResidentTaskAlertListener linkListener;

    public ResidentTaskAlertAdapter(Context context, ArrayList<TaskAlertGroupData> arrData, ResidentQuickAccessDialog.IResidentTaskAlertListener linkListener) {
        this._context = context;
        this.arrData = arrData;
        this.linkListener = linkListener;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        // Two-level lookup, group first and then child. A position outside either list throws
        // IndexOutOfBoundsException.
        return arrData.get(groupPosition).arrTaskInfo.get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // IDs are plain positions, which matches hasStableIds returning false.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View convertView,
                             ViewGroup parent) {

        final TaskBasicInfo currentTaskInfo = (TaskBasicInfo) getChild(groupPosition, childPosition);
        // Inflates only when there is no recycled row. A recycled row keeps its old values, so
        // every field below is rewritten on each bind.
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_residenttaskalert, null);
        }

        TextView txtName = (TextView) convertView.findViewById(R.id.txtName);
        TextView txtDate = (TextView) convertView.findViewById(R.id.txtDate);
        TextView lblColor = (TextView) convertView.findViewById(R.id.lblColor);

        txtName.setText(currentTaskInfo.TaskName);
        txtDate.setText(CommonUtils.convertServerDateTimeStringToClientString(currentTaskInfo.TaskDate));

        // Upcoming wins over pending, so a task with both flags gets upcomingTaskColor. A task
        // with neither gets a transparent strip, which also clears any tint left on a recycled
        // row.
        if(currentTaskInfo.IsUpcomingTask) {
            lblColor.setBackgroundColor(_context.getResources().getColor(R.color.upcomingTaskColor));
        } else if(currentTaskInfo.IsPendingTask){
            lblColor.setBackgroundColor(_context.getResources().getColor(R.color.overDueTaskColor));
        } else {
            lblColor.setBackgroundColor(Color.TRANSPARENT);
        }

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return arrData.get(groupPosition).arrTaskInfo.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return arrData.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return arrData.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {

        final TaskAlertGroupData currentGroup = arrData.get(groupPosition);

        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = infalInflater.inflate(R.layout.item_list_residentalert_exp_header, null);
        }

        CheckedTextView parentText = (CheckedTextView) convertView.findViewById(R.id.txtParent);
        TextView lblColor = (TextView) convertView.findViewById(R.id.lblColor);

        parentText.setText(currentGroup.groupName);
        if(currentGroup.IsUpcomingGroup) {
            lblColor.setBackgroundColor(_context.getResources().getColor(R.color.upcomingTaskColor));
        } else if(currentGroup.IsPendingGroup){
            lblColor.setBackgroundColor(_context.getResources().getColor(R.color.overDueTaskColor));
        } else {
            lblColor.setBackgroundColor(Color.TRANSPARENT);
        }

        // The position is stored on the strip and read back in onClick. The listener, replaced on
        // every bind, therefore looks up the group this row shows at tap time.
        lblColor.setTag(groupPosition);
        lblColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int  currentGroupPosition = (int)v.getTag();
                final TaskAlertGroupData currentGroup = arrData.get(currentGroupPosition);

                linkListener.onResidentTaskClicked(currentGroup.groupName, currentGroup.IsPendingGroup,
                        currentGroup.IsUpcomingGroup, currentGroup.RelatedModuleCode);
            }
        });

        parentText.setTypeface(null, Typeface.BOLD);
        parentText.setBackgroundColor(12);

        // Keeps the header's checked state in step with whether the group is expanded.
        parentText.setChecked(isExpanded);

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Allows child rows to be clicked.
        return true;
    }

}
