/*
 * Adapter for the list of daily-living assessments. Each row shows the assessment date and next
 * review date in client format, the total score, and the reviewer's name, which is resolved by id
 * from the user list given to the constructor. Rows are recycled: a ViewHolder stored as the
 * view's tag caches the four TextViews, and every call rewrites all of them for the current
 * position.
 */
package com.garvotia.hopes.cura.view.DailyLivingScale;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMDailyLivingScale;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class DailyLivingListAdapter extends BaseAdapter {

    ArrayList<SDMDailyLivingScale.DataContractAssessmentList> dataList;
    private LayoutInflater layoutInflater;
    ArrayList<UserModel> userList;

    public DailyLivingListAdapter(Context appContext, ArrayList<SDMDailyLivingScale.DataContractAssessmentList> datalist, ArrayList<UserModel> userlist) {
        layoutInflater = (LayoutInflater) appContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dataList = datalist;
        this.userList = userlist;

    }

    @Override
    public int getCount() {
        // A null list is treated as empty rather than throwing.
        if (dataList == null) return 0;
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so nothing may rely on item ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {

        ViewHolder holder;

        // findViewById runs only when a new row is inflated; recycled rows get their holder back
        // from the tag.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_daily_living_list_item, parent, false);

            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtToalScore = (TextView) convertView.findViewById(R.id.txtToalScore);
            holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // All four fields are set below on every call, so a recycled row never shows text left
        // over from its last position.
        SDMDailyLivingScale.DataContractAssessmentList assessmentRowData = (SDMDailyLivingScale.DataContractAssessmentList) getItem(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(assessmentRowData.DateOfAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(assessmentRowData.NextReviewDate));
        // String.valueOf is needed because setText(int) would treat the score as a string resource
        // id.
        holder.txtToalScore.setText(String.valueOf(assessmentRowData.TotalScore));
        holder.txtNextReviewBy.setText(getUserName(assessmentRowData.NextReviewBy));

        return convertView;
    }//getView


    /**
     * Only "Y", in any case, gives "Yes"; anything else, including null, gives "No", since
     * equalsIgnoreCase is called on the literal.
     */
    String getStatus(String status) {
        String result = "No";
        if ("Y".equalsIgnoreCase(status))
            result = "Yes";
        return result;
    }

    /**
     * Returns the first user whose UserID matches, preferring UserDisplayName and falling back to
     * Username when it is empty. An unknown id or an empty or null list gives "".
     */
    String getUserName(int userId) {
        if (userList != null && userList.size() > 0) {
            for (UserModel model : userList) {
                if (model.UserID == userId) {
                    String username = TextUtils.isEmpty(model.UserDisplayName) ? model.Username : model.UserDisplayName;
                    return username;
                }
            }
        }
        return "";
    }//getUserName


    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtToalScore;
        public TextView txtNextReviewDate;
        public TextView txtNextReviewBy;
    }
}
