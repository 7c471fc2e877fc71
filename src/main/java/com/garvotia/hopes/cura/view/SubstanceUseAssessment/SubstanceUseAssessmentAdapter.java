/*
 * Turns assessment records into list rows showing the assessment date, risk level, next review
 * date, reviewer name and a Yes/No PCP flag. The reviewer name is looked up by user id in
 * userList. Rows are recycled through a ViewHolder kept in each view's tag. Both lists are kept as
 * the references passed in by the list fragment.
 */
package com.garvotia.hopes.cura.view.SubstanceUseAssessment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMSubstanceUseAssessment.DataContractAssessmentList;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class SubstanceUseAssessmentAdapter extends BaseAdapter{
    private LayoutInflater layoutInflater;
    ArrayList<DataContractAssessmentList> dataList;
    ArrayList<UserModel> userList;
    public SubstanceUseAssessmentAdapter(Context context, ArrayList<DataContractAssessmentList> dataList, ArrayList<UserModel> userList){
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
        this.userList = userList;
    }

    @Override
    public int getCount() {
        // A null data list counts as zero rows, so the list view stays empty instead of asking for
        // items.
        if(dataList==null) return 0;
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids change whenever the list order changes.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflation and findViewById only run for a new row view. A recycled view reuses the
        // holder from its tag, so each layout id is resolved once per row view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.layout_substance_use_list_item, parent, false);
            holder = new ViewHolder();

            holder.txtAssessmentDate = (TextView)convertView.findViewById(R.id.txtAssessmentDate) ;
            // The risk level text is written into the view whose id is txtToalScore.
            holder.txtLevelOfRisk = (TextView)convertView.findViewById(R.id.txtToalScore) ;
            holder.txtNextReviewDate = (TextView)convertView.findViewById(R.id.txtNextReviewDate) ;
            holder.txtNextReviewBy = (TextView)convertView.findViewById(R.id.txtNextReviewBy) ;
            holder.txtPCPUpdated = (TextView)convertView.findViewById(R.id.txtPCPUpdated) ;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        DataContractAssessmentList assessment = (DataContractAssessmentList)getItem(position);
        // Both dates come from the server format and are converted to client display strings
        // before being shown.
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(assessment.DateOfAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(assessment.NextReviewDate));
        holder.txtLevelOfRisk.setText(assessment.LevelOfRisk);
        holder.txtPCPUpdated.setText(getStatus(
                assessment.IsPcpPlan
        ));
        holder.txtNextReviewBy.setText(getUserName(assessment.NextReviewBy));

        return convertView;
    }

    /**
     * Only "Y", in any letter case, gives Yes. Null, empty or any other value gives No, because
     * equalsIgnoreCase is called on the literal and returns false for null.
     */
    String getStatus(String status){
        if("Y".equalsIgnoreCase(status)){
            return "Yes";
        }else{
            return "No";
        }

    }

    /**
     * Scans the users in order and returns on the first matching UserID. It prefers
     * UserDisplayName and falls back to Username when the display name is empty. An empty string
     * comes back when the list is null or empty, or when no id matches, for example id 9 against
     * users 5 and 7.
     */
    String getUserName(int UserId){
        if(userList!=null && userList.size()>0){
            for(UserModel model: userList){
                if(model.UserID ==  UserId){
                    return  (TextUtils.isEmpty(model.UserDisplayName)? model.Username: model.UserDisplayName );
                }
            }
        }
        return "";
    }

    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtLevelOfRisk;
        public TextView  txtNextReviewDate;
        public TextView   txtNextReviewBy;
        public TextView   txtPCPUpdated;

    }


}
