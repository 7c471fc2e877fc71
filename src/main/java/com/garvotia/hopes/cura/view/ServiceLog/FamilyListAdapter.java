/*
 * Adapts a list of family members to checkbox rows labelled with PersonName, matching preselected
 * IDs against PersonID. A member whose PersonID is in IDs is ticked on its first draw. From then
 * on the row mirrors and updates the member's SelectedStatus, so the member list is where the
 * selection is kept. Dialog_Select_Family_Members builds this adapter and later returns the same
 * list.
 */
package com.garvotia.hopes.cura.view.ServiceLog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMServiceLog;

import java.util.ArrayList;
import java.util.HashSet;

public class FamilyListAdapter extends BaseAdapter {
    Context mContext;
    public ArrayList<SDMServiceLog.DataContractMembers> membersList;
    ArrayList<Integer> IDs;
    /**
     * PersonIDs whose preselection has been applied; as a HashSet, the add call in getView both
     * tests and records membership.
     */
    private final HashSet<Integer> appliedIDs = new HashSet<>();

    public FamilyListAdapter(Context pContext, ArrayList<SDMServiceLog.DataContractMembers> pList,ArrayList<Integer> pIds) {
        this.mContext = pContext;
        this.membersList = pList;
        this.IDs = pIds;
    }

    @Override
    public int getCount() {
        return this.membersList.size();
    }

    @Override
    public Object getItem(int position) {
        return this.membersList.get(position) ;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated fresh on every call and convertView is ignored, so the tag set below
        // is not read back.
        final View v = View.inflate(mContext, R.layout.item_list_selected_tools, null);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.chkSelect = (CheckBox)v.findViewById(R.id.chkSelect);
        viewHolder.txtName = (TextView)v.findViewById(R.id.txtName);

        v.setTag(viewHolder);

        final SDMServiceLog.DataContractMembers data = membersList.get(position);

        SDMServiceLog.DataContractMembers selectedData=   getSelectedItemByID(data.PersonID);

        // A match on PersonID only turns the flag on, and only the first time that member is drawn.
        // It never clears a flag that is already set.
        if(selectedData != null && appliedIDs.add(data.PersonID)){
            data.SelectedStatus = true;
        }

        if(data.SelectedStatus == true){
            viewHolder.chkSelect.setChecked(true);
        }else{
            viewHolder.chkSelect.setChecked(false);
        }

        viewHolder.txtName.setText(data.PersonName);

        // Runs after the toggle, so isChecked is the new state; saving it on the member lets a
        // later redraw and the dialog see it.
        viewHolder.chkSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean checkedStatus = viewHolder.chkSelect.isChecked();
                data.SelectedStatus=checkedStatus;
            }
        });


        return v;
    }

    public class ViewHolder {
        CheckBox chkSelect;
        TextView txtName;
    }
    /**
     * Looks for pID in IDs and returns the member at that same index in membersList, not the
     * member holding that PersonID; returns null when IDs is null or holds no match.
     */
    public SDMServiceLog.DataContractMembers getSelectedItemByID(int pID){
        if(IDs == null) return  null;
        for(int i =0 ; i<IDs.size();i++){
            if(pID == IDs.get(i) ){
                return membersList.get(i);
            }
        }
        return  null;
    }
}
