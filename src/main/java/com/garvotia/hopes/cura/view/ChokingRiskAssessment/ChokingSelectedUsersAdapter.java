/*
 * Backs a list of staff in which each row has a checkbox. Each row shows the staff member's name,
 * a placeholder picture and a checkbox reflecting the item's clientSelectedStatus. Ticking the box
 * writes the new state straight into that item. The adapter keeps the list reference it was given,
 * so the creator sees the same items, and the creator's own changes to them show after
 * notifyDataSetChanged.
 */
package com.garvotia.hopes.cura.view.ChokingRiskAssessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMChoking;

import java.util.ArrayList;

public class ChokingSelectedUsersAdapter extends BaseAdapter {
    /**
     * Shared with the caller. getCount and getItem read it directly, so it must not be null.
     */
    public ArrayList<SDMChoking.DataContractStaffList> staffLists;

    Context mContext;
    public ChokingSelectedUsersAdapter(Context context, ArrayList<SDMChoking.DataContractStaffList> staffLists){
        this.mContext=context;
        this.staffLists = staffLists;
    }
    @Override
    public int getCount() {
        return staffLists.size();
    }

    @Override
    public Object getItem(int position) {
        return staffLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call, so each checkbox and click listener is bound to
        // this position's item alone.
        View view = (View)View.inflate(mContext, R.layout.item_list_selectstaffs, null);
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.chkSelect = (CheckBox)view.findViewById(R.id.chkSelect);
        viewHolder.txtName = (TextView)view.findViewById(R.id.txtName);
        viewHolder.imgUser = (ImageView) view.findViewById(R.id.imgUser);
        viewHolder.rlImageContainer = (RelativeLayout) view.findViewById(R.id.rlImageContainer);

        view.setTag(viewHolder);
        // Every row gets the placeholder picture, and no staff image is loaded here.
        viewHolder.imgUser.setImageResource(R.drawable.imageplaceholderperson);

        final SDMChoking.DataContractStaffList data = staffLists.get(position);
        // The check state comes from the item each time the row is built, so rows match the data
        // after any redraw.
        if(data.clientSelectedStatus) {
            viewHolder.chkSelect.setChecked(true);
        }
        else {
            viewHolder.chkSelect.setChecked(false);
        }
        viewHolder.txtName.setText(data.ResourceName);

        viewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The box has already toggled when the click arrives, so isChecked gives the new
                // state to store in the item.
                boolean isClickStatus = viewHolder.chkSelect.isChecked();
                data.clientSelectedStatus = isClickStatus;
            }
        });

        return view;
    }

    public class ViewHolder {
        RelativeLayout rlImageContainer;
        CheckBox chkSelect;
        ImageView imgUser;
        TextView txtName;
    }

}
