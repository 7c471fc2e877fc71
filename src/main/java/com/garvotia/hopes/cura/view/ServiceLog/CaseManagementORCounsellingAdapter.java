/*
 * Binds case-management entries to checkbox rows, each showing the entry's Name. A list of
 * preselected IDs, given at construction, ticks matching rows the first time they are drawn. After
 * that, each row's tick is read from and written back to the entry's SelectedStatus field, so the
 * list itself carries the selection. The owning dialog later hands that same list to its callback.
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

public class CaseManagementORCounsellingAdapter extends BaseAdapter {
    Context mContext;
    public ArrayList<SDMServiceLog.DataContractCaseManagement> membersList;
    ArrayList<Integer> IDs;
    /**
     * Entry IDs whose preselection has already been applied, kept so that a row the user unticked
     * is not ticked again when the list redraws it.
     */
    ArrayList<Integer> appliedIDs = new ArrayList<Integer>();

    public CaseManagementORCounsellingAdapter(Context pContext, ArrayList<SDMServiceLog.DataContractCaseManagement> pList,ArrayList<Integer> pIds) {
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
        // A new row is inflated on every call and convertView is not reused, so the holder set as
        // tag below is never read back here.
        final View v = View.inflate(mContext, R.layout.item_list_selected_tools, null);

        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.chkSelect = (CheckBox)v.findViewById(R.id.chkSelect);
        viewHolder.txtName = (TextView)v.findViewById(R.id.txtName);

        v.setTag(viewHolder);

        final SDMServiceLog.DataContractCaseManagement data = membersList.get(position);

        SDMServiceLog.DataContractCaseManagement selectedData=   getSelectedItemByID(data.ID);

        // A match in IDs turns the flag on once per item. It never clears a flag that is already set.
        if(selectedData != null && !appliedIDs.contains(data.ID)){
            data.SelectedStatus = true;
            appliedIDs.add(data.ID);
        }

        if(data.SelectedStatus == true){
            viewHolder.chkSelect.setChecked(true);
        }else{
            viewHolder.chkSelect.setChecked(false);
        }

        viewHolder.txtName.setText(data.Name);

        // The click listener runs after the box toggles, so isChecked gives the new state, which
        // is stored on the entry for later redraws and for the dialog's callback.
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
     * Returns the entry at the same position in membersList as the matching value in IDs, or null
     * if IDs is null or has no match; getView only tests the result for null.
     */
    public SDMServiceLog.DataContractCaseManagement getSelectedItemByID(int pID){
        if(IDs == null) return  null;
        for(int i =0 ; i<IDs.size();i++){
            if(pID == IDs.get(i) ){
                return membersList.get(i);
            }
        }
        return  null;
    }
}
