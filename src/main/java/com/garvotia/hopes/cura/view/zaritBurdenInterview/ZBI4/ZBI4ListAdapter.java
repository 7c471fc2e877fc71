/*
 * Lists a resident's saved ZBI-4 assessments, one row per entry, showing the assessment date, next
 * review date, total score and reviewer name. Rows use the ZBI-12 item layout. A ViewHolder kept
 * in each row's tag lets recycled views skip repeated findViewById calls. Reviewer IDs are turned
 * into names by searching the user list passed to the constructor.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI4;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMZBI4;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ZBI4ListAdapter extends BaseAdapter {
    ArrayList<UserModel> userList=null;
    ArrayList<SDMZBI4.SDMZBI4Details> dataList=null;
    private LayoutInflater layoutInflater;

    public ZBI4ListAdapter(android.content.Context context, ArrayList<SDMZBI4.SDMZBI4Details> dataList,ArrayList<UserModel> userList)
    {
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList=dataList;
        this.userList=userList;
    }
    @Override
    public int getCount() {
        // A null data list is treated as empty, so the ListView shows no rows instead of failing.
        if (dataList ==null)
            return 0;
        return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // Called only for positions below getCount, which is 0 when dataList is null.
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ZBI4ListAdapter.ViewHolder holder = null;
        // A new row is inflated only when no recycled view is offered. Its holder is attached with
        // setTag, so later reuse reads the same TextViews back through getTag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_zbi_12_form, parent, false);

            holder = new ViewHolder();
            holder.txtAssessmentDate =(TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtToalScore =(TextView) convertView.findViewById(R.id.txtToalScore);
            holder.txtCarePlanStatus =(TextView) convertView.findViewById(R.id.txtCarePlanStatus);
            holder.txtNextReviewDate =(TextView) convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtNextReviewBy =(TextView) convertView.findViewById(R.id.txtNextReviewBy);


            convertView.setTag(holder);
        } else {
            holder = (ZBI4ListAdapter.ViewHolder) convertView.getTag();
        }

        SDMZBI4.SDMZBI4Details item =(SDMZBI4.SDMZBI4Details)getItem(position);
       // Dates are stored as server strings and converted for display on every bind.
       holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.NextReviewDate));
        // String.valueOf is needed because setText with an int would be read as a resource ID.
        holder.txtToalScore.setText(String.valueOf(item.TotalScore));
        holder.txtNextReviewBy.setText(getUserName(item.NextReviewBy));
        return convertView;
    }

    String getStatus(String status){
        if("Y".equalsIgnoreCase(status)){
            return "Yes";
        }
        return "No";
    }

    /**
     * Returns UserDisplayName, or Username when the display name is null or empty. An unknown ID
     * or an empty list gives an empty string, which leaves the reviewer cell blank.
     */
    String getUserName(int userId){
        if(userList != null && userList.size() > 0){
            for (UserModel item : userList) {
                if (item.UserID == userId){
                    return TextUtils.isEmpty(item.UserDisplayName) ? item.Username :item.UserDisplayName;
                }

            }
        }
        return "";
    }


    /**
     * Caches one row's TextViews so getView can fill a recycled row without looking them up again.
     */
    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtToalScore;
        public TextView txtCarePlanStatus;
        public TextView txtNextReviewDate;
        public TextView txtNextReviewBy;
    }
}
