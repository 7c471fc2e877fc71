/*
 * Shows members as checkbox rows labelled with PersonName and keeps each member's SelectedStatus
 * in step with its checkbox. The first time a member object is drawn, getView looks up its
 * PersonID through getSelectedItemByID and marks it selected on a match. The identity set
 * preselectedMembers makes this happen once per object, so a later untick survives scrolling and
 * redraws.
 */
package com.garvotia.hopes.cura.view.TransitionPlan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMTransitionPlan;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * Checkbox list of members. An item starts selected if its PersonID appears in IDs or its
 * SelectedStatus is already true.
 */
public class TransitionPlanFamilyListAdapter extends BaseAdapter {

    Context mContext;
    public ArrayList<SDMTransitionPlan.DataContractMembers> membersList;
    ArrayList<Integer> IDs;
    /**
     * Set backed by an IdentityHashMap, so two distinct member objects that compare equal are
     * still tracked separately.
     */
    private final Set<SDMTransitionPlan.DataContractMembers> preselectedMembers =
            Collections.newSetFromMap(new IdentityHashMap<SDMTransitionPlan.DataContractMembers, Boolean>());
    public class ViewHolder {
        CheckBox chkSelect;
        TextView txtName;
    }

    public TransitionPlanFamilyListAdapter(Context context, ArrayList<SDMTransitionPlan.DataContractMembers> list, ArrayList<Integer> array) {
        this.mContext = context;
        this.membersList = list;
        this.IDs = array;
    }

    @Override
    public int getCount() {
        return this.membersList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.membersList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View vi = convertView;
        final ViewHolder viewHolder;

        // A new row is inflated on every call, ignoring convertView, so each click listener is
        // bound only to this position's member.
        vi = View.inflate(mContext, R.layout.item_list_selected_tools, null);
        viewHolder = new ViewHolder();
        viewHolder.chkSelect = (CheckBox) vi.findViewById(R.id.chkSelect);
        viewHolder.txtName = (TextView) vi.findViewById(R.id.txtName);
        vi.setTag(viewHolder);

        final SDMTransitionPlan.DataContractMembers memberDetail = membersList.get(position);

        // add runs first and returns false for a member already seen, which skips the ID lookup.
        // Every drawn member is recorded, even one whose PersonID is not in IDs.
        if (preselectedMembers.add(memberDetail) && this.getSelectedItemByID(memberDetail.PersonID)!= null){
            memberDetail.SelectedStatus=true;
        }

        if (memberDetail.SelectedStatus) {
            viewHolder.chkSelect.setChecked(true);
        } else {
            viewHolder.chkSelect.setChecked(false);
        }
        viewHolder.txtName.setText(memberDetail.PersonName);

        // Copies the state after the toggle back into the member object bound to this row.
        viewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Boolean check = viewHolder.chkSelect.isChecked();
                memberDetail.SelectedStatus = check ;
            }
        });

        return vi;
    }

    /**
     * Returns membersList at the index where IDs first equals ID, or null when IDs is null or has
     * no match. Example: IDs [12, 40] with ID 40 yields membersList.get(1).
     */
    public SDMTransitionPlan.DataContractMembers getSelectedItemByID(int ID) {
        if (IDs == null) {
            return null;
        }
        for (int i=0; i<IDs.size(); i++){
            if (ID == IDs.get(i)) {
                return membersList.get(i);
            }
        }
        return null;
    }
}
