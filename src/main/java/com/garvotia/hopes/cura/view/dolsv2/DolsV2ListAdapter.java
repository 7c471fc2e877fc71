/*
 * Adapts a list of DOLS records to list rows, one per record, showing start date, status, expiry
 * date, reason and the authoriser. Rows are recycled through a ViewHolder kept in each view's tag,
 * so findViewById runs only when a row is first inflated. getUserName resolves a user ID against
 * the separately supplied user list.
 */
package com.garvotia.hopes.cura.view.dolsv2;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMMentalCapacity;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class DolsV2ListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    Context context;
    /**
     * This list is read only by getUserName.
     */
    ArrayList<UserModel> _UserModelList;

    /**
     * The list is public, so callers may replace or change it; as with any BaseAdapter, rows
     * update only after notifyDataSetChanged.
     */
    public ArrayList<SDMMentalCapacity.DOLS> dataList;

    private class ViewHolder {
        public TextView startDate, dolsStatus, expiryDate, dolsReason, alertToUser;

    }

    public DolsV2ListAdapter(Context c, ArrayList<SDMMentalCapacity.DOLS> dataList, ArrayList<UserModel> userModels) {
        layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.context = c;
        this._UserModelList = userModels;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are never asked for a position in
        // it.
        if (dataList == null)
            return 0;
        else
            return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A row is inflated only when there is no recycled view to reuse; the holder is stored in
        // the tag so later reuse skips the view lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_dolsvtwolist, parent, false);
            holder = new ViewHolder();
            holder.startDate = (TextView) convertView.findViewById(R.id.lblStartDate);
            holder.dolsStatus = (TextView) convertView.findViewById(R.id.dolsStatus);
            holder.expiryDate = (TextView) convertView.findViewById(R.id.expiryDate);
            holder.dolsReason = (TextView) convertView.findViewById(R.id.dolsReason);
            holder.alertToUser = (TextView) convertView.findViewById(R.id.alertToUser);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMMentalCapacity.DOLS record = (SDMMentalCapacity.DOLS) getItem(position);
        // Both dates are converted from the server's string format to the client display format by
        // CommonUtils.
        holder.startDate.setText(CommonUtils.convertServertoClientDateStr(record.StartDate));
        holder.dolsStatus.setText(record.DOLSStatus);
        holder.expiryDate.setText(CommonUtils.convertServertoClientDateStr(record.EndDate));
        holder.dolsReason.setText(record.Reason);
        // The view with id alertToUser shows the record's AuthorisedBy value.
        holder.alertToUser.setText(record.AuthorisedBy);

        return convertView;
    }

    /**
     * Scans the whole list, and a later match overwrites an earlier one, so with duplicate IDs the
     * last user wins. The display name is preferred, with Username as the fallback; for example, a
     * user with an empty display name and username "staff1" gives "staff1". It returns "" for a
     * null or empty list or when no ID matches.
     */
    public String getUserName(int _UserID) {
        String UserName = "";
        if (_UserModelList == null || _UserModelList.size() == 0)
            return UserName;
        else
            for (UserModel user : _UserModelList) {
                if (user.UserID == _UserID) {
                    if (TextUtils.isEmpty(user.UserDisplayName)) {
                        UserName = user.Username;
                    } else {
                        UserName = user.UserDisplayName;
                    }
                }
            }
        return UserName;
    }
}
