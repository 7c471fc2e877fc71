/*
 * Feeds a ListView with checklist rows, one per personal record detail in the given list. Each row
 * shows the activity description, the checklist ID as text, and a checkbox that is ticked when
 * CommonFunctions.isTrue reports IsDone as true. Row views are recycled through a ViewHolder kept
 * in the view's tag.
 */
package com.garvotia.hopes.cura.view.careplan;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMCarePlanContainer;

import java.util.ArrayList;

public class PersonalCareRecordCheckList extends BaseAdapter {

    MobiFragment mFragment;
    private Context mContext;
    private ArrayList<SDMCarePlanContainer.DataContractPersonalRecordDetail> arlItem;

    /**
     * Holds the caller's list by reference. It must not be null, because getCount calls size on
     * it.
     */
    public PersonalCareRecordCheckList(Context context, MobiFragment fragment, ArrayList<SDMCarePlanContainer.DataContractPersonalRecordDetail> items) {
        this.mContext = context;
        arlItem = items;
    }

    @Override
    public int getCount() {
        return arlItem.size();
    }

    @Override
    public Object getItem(int position) {
        return arlItem.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_carechecklist, null);
            holder = new ViewHolder();
            holder.txtCheckListName = (TextView) convertView.findViewById(R.id.txtCheckListName);
            holder.chkStatus = (CheckBox) convertView.findViewById(R.id.chkStatus);
            holder.hdCheckListID = (TextView) convertView.findViewById(R.id.hdCheckListID);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMCarePlanContainer.DataContractPersonalRecordDetail item = arlItem.get(position);

        holder.txtCheckListName.setText(CommonFunctions.convertToString(item.ActivityCheckListDescription));
        holder.hdCheckListID.setText(CommonFunctions.convertToString(item.ActivityCheckListID));
        // Both branches set the box explicitly, because a recycled row would otherwise keep the
        // tick of the item it showed before.
        if (CommonFunctions.isTrue(item.IsDone)) {
            holder.chkStatus.setChecked(true);
        } else {
            holder.chkStatus.setChecked(false);
        }

        // No listener is attached to chkStatus here, so ticking the box changes only the view, not
        // item.IsDone.
        return convertView;
    }

    public class ViewHolder {
        public TextView txtCheckListName;
        public TextView hdCheckListID;
        public CheckBox chkStatus;
    }
}
