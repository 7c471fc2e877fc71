/*
 * Turns the dressing-chart records into list rows, one row per record with date, diagnosis,
 * location count, updater and update date. Rows are reused through a ViewHolder held in the view's
 * tag, so findViewById runs only when a row is first inflated. A null data list shows as an empty
 * list. getUserName looks up a display name in the user list passed in, falling back to the user
 * name.
 */
package com.garvotia.hopes.cura.view.dressingchart;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMWoundManagement;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ListAdapter extends BaseAdapter {
    private LayoutInflater layoutInflater;
    public ArrayList<SDMWoundManagement.DataContractDressingChart> dataList;
    Context context;

    ArrayList<UserModel> userModels;
    public ListAdapter(Context context, ArrayList<SDMWoundManagement.DataContractDressingChart> dataList, ArrayList<UserModel> userModels) {
        // The inflater is taken from the context once and reused for every new row.
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList =  dataList;
        this.context = context;
        this.userModels = userModels;
    }
    @Override
    public int getCount() {
        // A null list counts as empty, so getView and getItem are never asked for a row.
        if(dataList == null) return 0;
        return dataList.size();
    }
    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }
    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null) {
            // Only a fresh row is inflated and has its child views looked up; the holder is then
            // stored in the tag for later reuse.
            convertView = layoutInflater.inflate(R.layout.itemlist_dressingchart, parent, false);
            holder = new ViewHolder();

            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.diagnosis = (TextView) convertView.findViewById(R.id.diagnosis);
            holder.locationCount = (TextView) convertView.findViewById(R.id.locatioCount);
            holder.updatedBy = (TextView) convertView.findViewById(R.id.updatedBy);
            holder.updatedDate = (TextView) convertView.findViewById(R.id.updatedDate);

            convertView.setTag(holder);
        }
        else {
            // A recycled row still shows the previous record's text; every field is overwritten
            // below, so nothing stale stays on screen.
            holder = (ViewHolder)convertView.getTag();
        }

        SDMWoundManagement.DataContractDressingChart item = (SDMWoundManagement.DataContractDressingChart) getItem(position);

        // Both dates go through the same server-to-client conversion, so the row shows them in the
        // client's format.
        holder.date.setText(CommonUtils.convertServerDateTimeStringToClientString(item.AssessmentDate));
        holder.diagnosis.setText(item.Diagnosis);
        // LocationCount is an int, so it is converted to text before being set.
        holder.locationCount.setText(Integer.toString(item.LocationCount));
        holder.updatedBy.setText(item.UpdatedBy);
        holder.updatedDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.UpdatedDate));

        return convertView;
    }




    private class ViewHolder {
        public TextView date;
        public TextView diagnosis;
        public TextView locationCount;
        public TextView updatedBy;
        public TextView updatedDate;
    }

    /**
     * Returns an empty string when no user matches or the list is empty. When more than one user
     * has the same id, the last match wins, because the loop does not stop at the first. An empty
     * display name falls back to Username.
     */
    public String getUserName(int userId)
    {
        String name="";
        if(userModels!=null && userModels.size()>0) {
            for (UserModel userModel : userModels) {
                if (userModel.UserID == userId) {
                    name = (TextUtils.isEmpty(userModel.UserDisplayName))?userModel.Username:userModel.UserDisplayName;
                }
            }
        }
        return name;
    }
}
