/*
 * Fills a list with one row per SDMZBI12Details record. getView inflates itemlist_zbi_12_form only
 * when no recycled view is offered, and caches its five TextViews in a ViewHolder stored as the
 * view's tag. Each row shows the assessment and next review dates, converted through CommonUtils,
 * plus the total score, a "Yes"/"No" care plan flag and the reviewer's name. The name is found by
 * scanning the user list passed to the constructor. Both lists are kept by reference, so later
 * changes to them show up on the next redraw.
 */
package com.garvotia.hopes.cura.view.zaritBurdenInterview.ZBI12;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMZBI12;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ZBI12Adapter extends BaseAdapter {

    private LayoutInflater layoutInflater;

    /**
     * A null list counts as empty in getCount.
     */
    ArrayList<SDMZBI12.SDMZBI12Details> dataList;
    ArrayList<UserModel> userList;


    public ZBI12Adapter(Context context, ArrayList<SDMZBI12.SDMZBI12Details> data, ArrayList<UserModel> users) {
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = data;
        // May be null or empty, in which case getUserName returns "" for every row.
        userList = users;
    }

    @Override
    public int getCount() {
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup arg2) {
        ViewHolder holder = null;

        // Rows are recycled: findViewById runs only when a view is first inflated, and a reused
        // view brings its holder in the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_zbi_12_form, arg2, false);
            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtToalScore = (TextView) convertView.findViewById(R.id.txtToalScore);
            holder.txtCarePlanStatus = (TextView) convertView.findViewById(R.id.txtCarePlanStatus);
            holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);

            convertView.setTag(holder);
        } else {
            // view already defined, retrieve view holder
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten for each position, so a recycled row keeps nothing from the
        // item it showed before.
        SDMZBI12.SDMZBI12Details item = (SDMZBI12.SDMZBI12Details) getItem(position);
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.DateOfAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(item.NextReviewDate));
        holder.txtToalScore.setText(String.valueOf(item.TotalScore));
        holder.txtCarePlanStatus.setText(getStatus(item.IsCarePlan));
        holder.txtNextReviewBy.setText(getUserName(item.NextReviewBy));

        return convertView;
    }

    /**
     * The comparison ignores case, so "Y" and "y" give "Yes". Null, "N" and any other value give
     * "No".
     */
    String getStatus(String status) {
        if ("Y".equalsIgnoreCase(status)) {
            return "Yes";
        }
        return "No";
    }

    /**
     * A linear scan where the first matching UserID wins. Example: for a user with UserID 7, an
     * empty UserDisplayName and Username "nurse1", id 7 gives "nurse1", while an id with no match
     * gives "".
     */
    String getUserName(int userId) {
        String userName = "";
        if (userList != null && userList.size() > 0) {
            for (UserModel user : userList) {
                if (user.UserID == userId) {
                    userName = (TextUtils.isEmpty(user.UserDisplayName)) ? user.Username : user.UserDisplayName;
                    break;
                }
            }
        }
        return userName;
    }

    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtCarePlanStatus;
        public TextView txtToalScore;
        public TextView txtNextReviewDate;
        public TextView txtNextReviewBy;
    }
}
