/*
 * Shows completed tasks in a plain list, one row per entry of the given list and in that list's
 * order. getView inflates a row only once, caches its text views in a ViewHolder stored as the
 * view's tag, and on each call fills them from the task at that position. The adapter reads the
 * caller's list directly rather than a copy.
 */
package com.garvotia.hopes.cura.view.forms.progressreport;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCompletedToDoList;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class CompletedToDoListAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<SDMCompletedToDoList.DataContractCompletedTasks> list;
    public LayoutInflater inflater;

    public CompletedToDoListAdapter(Context con,ArrayList<SDMCompletedToDoList.DataContractCompletedTasks> list) {
        this.mContext=con;
        this.list=list;
    }

    @Override
    public int getCount() {

        return list.size();
    }

    @Override
    public Object getItem(int position) {

        return list.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // Only a new row pays for inflation and findViewById; a recycled row reuses the holder
        // kept in its tag.
        if (convertView == null) {

            convertView = View.inflate(mContext, R.layout.listitem_completedtodo_list, null);

            viewHolder = new ViewHolder();

            viewHolder.remarks = (TextView) convertView.findViewById(R.id.textviewRemarks);
            viewHolder.taskName = (TextView) convertView.findViewById(R.id.textviewTaskName);
            viewHolder.taskDetail = (TextView) convertView.findViewById(R.id.textviewTaskDetail);
            viewHolder.assignedBy = (TextView) convertView.findViewById(R.id.textviewAssignedBy);
            viewHolder.completedBy = (TextView) convertView.findViewById(R.id.textviewAssignedTo);

            viewHolder.dueDate = (TextView) convertView.findViewById(R.id.textviewDueDate);

            convertView.setTag(viewHolder);


          }else {
              viewHolder = (ViewHolder)convertView.getTag();
        }

        SDMCompletedToDoList.DataContractCompletedTasks mCompleted = list.get(position);

        viewHolder.remarks.setText(mCompleted.Comments);
        viewHolder.taskName.setText(mCompleted.TaskName);
        viewHolder.taskDetail.setText(mCompleted.TaskDetail);
        viewHolder.assignedBy.setText(mCompleted.AssignedBy);
        viewHolder.completedBy.setText(mCompleted.CompletedBy);
        // The due-date view shows the task's update time, converted from the server's date-time
        // string into the client's format.
        viewHolder.dueDate.setText(CommonUtils.convertServerDateTimeStringToClientString(mCompleted.UpdatedDateTime));

        return convertView;
    }

    /**
     * Holds the six text views of one row so each is looked up only once per inflated row.
     */
    public class ViewHolder{

        TextView remarks;
        TextView assignedBy;
        TextView completedBy;
        TextView taskName;
        TextView taskDetail;
        TextView dueDate;
    }
}
