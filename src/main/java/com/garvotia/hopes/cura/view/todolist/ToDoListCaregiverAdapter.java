/*
 * List adapter that turns each Task's map into a row with its description and a completion mark.
 * Rows are recycled through a ViewHolder stored in the view tag.
 */
package com.garvotia.hopes.cura.view.todolist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.Task;

import java.util.ArrayList;
import java.util.HashMap;

public class ToDoListCaregiverAdapter extends BaseAdapter {

    /**
     * The list is held by reference, so the adapter reads the caller's list directly.
     */
    ArrayList<Task> listObjects;
    private Context mContext;

    public ToDoListCaregiverAdapter(Context c, ArrayList<Task> listTasks) {
        mContext = c;
        listObjects = listTasks;
    }

    public int getCount() {
        return listObjects.size();
    }

    public Object getItem(int position) {
        return listObjects.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when the list changes.
        return position;
    }

    // Builds or reuses the row view for the task at the given position
    public View getView(final int position, View convertView, ViewGroup parent) {

        final Task emp = listObjects.get(position);
        HashMap<String, String> task = emp.getMapTask();

        View row = convertView;
        // A newly inflated row gets a holder with its child views looked up once; a recycled row
        // reuses the holder from its tag.
        if (row == null) {
            row = View.inflate(mContext, R.layout.item_list_todo, null);
            ViewHolder holder = new ViewHolder();
            holder.txtPosted = (TextView) row.findViewById(R.id.txtPosted);
            holder.txtUpdated = (TextView) row.findViewById(R.id.txtUpdated);
            holder.txtNotes = (TextView) row.findViewById(R.id.txtNotes);
            holder.llMarkContainer = (LinearLayout) row.findViewById(R.id.llMarkContainer);
            holder.imgMark = (ImageView) row.findViewById(R.id.imgMark);
            row.setTag(holder);
        }

        ViewHolder holder = (ViewHolder) row.getTag();

        holder.txtNotes.setText(task.get("ToDoDescription"));
        holder.txtPosted.setVisibility(View.GONE);

        // A row whose status is null shows the layout's unmarked icon and no status text.
        if (task.get("Status") != null) {
            // A status equal to STATUS_PENDING ("New") shows the empty mark and "Not completed",
            // and any other non-null status shows the filled mark. Every branch sets both the icon
            // and the text, so a recycled row never keeps the previous task's mark.
            if (task.get("Status").equals(ToDoListCaregiverActivity.STATUS_PENDING)) {
                holder.imgMark.setImageResource(R.drawable.img_no_mark);
                holder.txtUpdated.setText("Not completed");


            } else {
                holder.imgMark.setImageResource(R.drawable.img_mark);
                holder.txtUpdated.setText("Marked by Example Corp");

            }
        } else {
            holder.imgMark.setImageResource(R.drawable.img_no_mark);
            holder.txtUpdated.setText("");
        }

        return row;
    }

    public class ViewHolder {
        public TextView txtPosted, txtUpdated, txtNotes;
        public LinearLayout llMarkContainer;
        public ImageView imgMark;
    }
}
