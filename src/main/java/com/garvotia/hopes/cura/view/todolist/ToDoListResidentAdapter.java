/*
 * Binds a list of Task objects to item_list_todo rows, reading AssignedBy, TaskName, TaskStatus
 * and AssignedTo from each task's string map. It uses the view-holder pattern: the first inflation
 * stores child views in the row tag, and recycled rows take them back out instead of calling
 * findViewById again. getItemId returns the position, so ids follow list order rather than task
 * identity.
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

public class ToDoListResidentAdapter extends BaseAdapter  {

	private Context mContext;
	ArrayList<Task> listObjects;

	public ToDoListResidentAdapter(Context c, ArrayList<Task> listObjects) {
		mContext = c;
		this.listObjects = listObjects;
	}

    public int getCount() {
        return listObjects.size();
    }

    public Object getItem(int position) {      
        return listObjects.get(position);
    }

    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)  
    {
    	ViewHolder holder = null;
    	
    	// Every task map must hold TaskStatus, because the status check below calls equals on it.
    	HashMap<String,String> map = listObjects.get(position).getMapTask();
    	
        if (convertView == null) 
        {
        	convertView = View.inflate(mContext, R.layout.item_list_todo, null);
        	holder = new ViewHolder();

        	holder.txtPosted = convertView.findViewById(R.id.txtPosted);
        	holder.txtUpdated = convertView.findViewById(R.id.txtUpdated);
        	holder.txtNotes = convertView.findViewById(R.id.txtNotes);
        	holder.llMarkContainer = convertView.findViewById(R.id.llMarkContainer);
        	holder.imgMark = convertView.findViewById(R.id.imgMark);
        	
        	convertView.setTag(holder);
        } 
        else 
        	holder = (ViewHolder)convertView.getTag();
        
        holder.txtPosted.setText(map.get("AssignedBy"));
        holder.txtNotes.setText(map.get("TaskName"));

        // "Pending" shows the empty mark and "Not completed". Any other status shows the filled
        // mark and "Marked by " plus AssignedTo, so AssignedTo "X" gives "Marked by X". Both
        // branches set the image and the text, so a recycled row never keeps the previous row's
        // state.
        if(map.get("TaskStatus").equals(ToDoListResidentActivity.STATUS_PENDING))
        {
        	holder.imgMark.setImageResource(R.drawable.img_no_mark);
        	holder.txtUpdated.setText("Not completed");
        }
        else
        {
        	holder.imgMark.setImageResource(R.drawable.img_mark);
        	holder.txtUpdated.setText("Marked by " + map.get("AssignedTo"));
        }

        return convertView;
    }

    public class ViewHolder {
    	
    	public TextView txtPosted;
    	public TextView txtUpdated;
    	public TextView txtNotes;
    	public LinearLayout llMarkContainer;
    	public ImageView imgMark;
    }

}
