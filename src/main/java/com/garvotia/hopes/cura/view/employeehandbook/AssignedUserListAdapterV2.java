/*
 * Lists users by display name, each with a checkbox whose checked state comes from the user's
 * isSelected flag. Every checkbox click reports only its row position to the AdapterCallback
 * supplied by the hosting screen. The adapter keeps the caller's list reference, so the caller is
 * expected to change that list and refresh the view.
 */
package com.garvotia.hopes.cura.view.employeehandbook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMEmployeeHandbook;

import java.util.ArrayList;

public class AssignedUserListAdapterV2 extends BaseAdapter {

    AdapterCallback adapterCallback;
    public static String TAG = AssignedUserListAdapterV2.class.getSimpleName();
    public Context mContext;
    ArrayList<SDMEmployeeHandbook.DataUserList> userList;


    public AssignedUserListAdapterV2( Context context, ArrayList<SDMEmployeeHandbook.DataUserList>userList,AdapterCallback adapterCallback){

        mContext = context;
        this.adapterCallback = adapterCallback;
        // The list is stored, not copied; getCount and getView read it on every call.
        this.userList = userList;

    }
    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public Object getItem(int i) {
        return userList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // Each call inflates a fresh row and ignores the recycled view, so the holder is stored as
        // a tag but never read back.
        final ViewHolder holder = new ViewHolder();
        View row = View.inflate(mContext, R.layout.list_item_handbook_assigned_user_v2,null);
        holder.txtUserName=(TextView) row.findViewById(R.id.txtUserName);
        holder.checkBoxRead = (CheckBox)row.findViewById(R.id.checkboxReadAll);
        row.setTag(holder);
        final SDMEmployeeHandbook.DataUserList user = userList.get(i);
        holder.txtUserName.setText(user.DisplayName);
        // A click toggles the box on screen but does not change user.isSelected here; the next
        // getView shows the stored flag unless the callback updates it.
        holder.checkBoxRead.setChecked(user.isSelected);
        // Selection handling is left to the callback
        holder.checkBoxRead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The final row position i is captured for the callback, which looks the user up
                // itself.
                adapterCallback.onClick(i);
            }
        });
        return row;
    }

    public class ViewHolder {
        TextView txtUserName;

        CheckBox checkBoxRead;

    }
    /*
    * Callback implemented by the hosting screen
     */
    public interface AdapterCallback {
        void onClick(int position);
    }
}
