/*
 * Binds General Risk Assessment 2 records to list rows, reusing row views through a ViewHolder
 * kept in each view's tag. Each row shows the converted dates, reviewer names looked up from the
 * user list, the category name looked up from the category list, the rating, a word for the risk
 * level, and an active or closed status. The lookup helpers return an empty string when their list
 * is null or has no match, so missing data shows as blank text rather than failing.
 */
package com.garvotia.hopes.cura.view.generalRiskAssessment2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.android.gms.common.util.Strings;
import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMGeneralRiskAssessment2;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class GeneralRiskAssessment2Adapter extends BaseAdapter {
    public ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List;
    public ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList;
    ArrayList<UserModel> userModelList;

    private LayoutInflater layoutInflater;
    public GeneralRiskAssessment2Adapter(Context context, ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List,
                               ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList, ArrayList<UserModel> userModelList) {
        layoutInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.GeneralRiskAssessment2List = GeneralRiskAssessment2List;
        this.RiskCategoryList = RiskCategoryList;
        this.userModelList = userModelList;
    }

    @Override
    public int getCount() {
        // A null record list counts as empty. getItem does not check for null, but the list view
        // only asks for positions below this count.
        if(GeneralRiskAssessment2List==null) return 0;
        return GeneralRiskAssessment2List.size();
    }

    @Override
    public Object getItem(int position) {
        return GeneralRiskAssessment2List.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports an ID of 0, so row IDs cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder=null;
        // Views are inflated and their children looked up only for new rows. Recycled rows reuse
        // the holder stored in their tag, so every field of the holder must be set again below for
        // each position.
        if(convertView ==null){
            holder=new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.itemlist_general_risk_assessment_2, parent, false);
            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);
            holder.txtRiskTitle = (TextView) convertView.findViewById(R.id.txtRiskTitle);
            holder.txtRiskCategory = (TextView) convertView.findViewById(R.id.riskCategory);
            holder.txtRiskRating = (TextView) convertView.findViewById(R.id.txtRiskRating);
            holder.txtRiskScore = (TextView) convertView.findViewById(R.id.txtRiskScore);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }


        SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm data = (SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm) getItem(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServertoClientDateStr(data.DateOfAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServertoClientDateStr(data.NextReviewDate));

        String nextReviewBy = "";
        // NextReviewByUserIDs is a comma-separated list of IDs. For "3, 7", each part is trimmed,
        // converted to an int and turned into a name. An ID with no matching user adds an empty
        // name.
        if(!Strings.isEmptyOrWhitespace(data.NextReviewByUserIDs)){
            String[] userIDs = data.NextReviewByUserIDs.split(",");
            for (String s : userIDs) {
                int userID = CommonUtils.convertInteger(s.trim());
                String userName = getUserName(userID);
                nextReviewBy = nextReviewBy + userName + " , ";
            }
        }

        holder.txtNextReviewBy.setText(nextReviewBy);
        holder.txtRiskTitle.setText(data.RiskTitle);
        holder.txtRiskCategory.setText(getCategoryName(data.RiskCategoryID));
        holder.txtRiskRating.setText(String.valueOf(data.RiskRating));
        // The same rating is shown twice: as a number, and as the level word from
        // calculateRiskLevel.
        holder.txtRiskScore.setText(calculateRiskLevel(data.RiskRating));
        // IsCaseClosed is read through CommonFunctions.isTrue. A true value shows "Closed", and
        // anything else shows "Active".
        holder.status.setText(CommonFunctions.isTrue(data.IsCaseClosed) ? "Closed" : "Active");

        return convertView;
    }

    public String getUserName(int userid){
        if(userModelList != null ){
            for (UserModel userModel : userModelList) {
                if (userModel.UserID == userid) {
                    // Prefers the display name and falls back to the login name when the display
                    // name is null. The first user with a matching ID wins.
                    String UserDisplayName = (userModel.UserDisplayName != null)? userModel.UserDisplayName : userModel.Username;
                    return UserDisplayName;
                }
            }
        }
        return "";
    }

    public String getCategoryName(int categoryID){
        if(RiskCategoryList != null ){
            for (SDMGeneralRiskAssessment2.RiskLevelDetail category : RiskCategoryList) {
                // Returns the name of the first category whose ID matches, and an empty string
                // otherwise.
                if (category.RiskCategoryId == categoryID) {
                    return category.RiskCategoryName;
                }
            }
        }
        return "";
    }

    /**
     * Rating ranges map to labels, for example 2 gives "Low", 5 gives "Medium" and 12 gives
     * "High". Any value outside the checked ranges leaves the empty string.
     */
    public String calculateRiskLevel(int RiskRating){
        String riskLevel = "";
        if (1 <= RiskRating && RiskRating <= 3) {
            riskLevel = "Low";
        } else if (4 <= RiskRating && RiskRating <= 6) {
            riskLevel = "Medium";
        } else if (9 <= RiskRating) {
            riskLevel = "High";
        }

        return riskLevel;
    }


    private class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtNextReviewDate;
        public TextView txtNextReviewBy;
        public TextView txtRiskTitle;
        public TextView txtRiskCategory;
        public TextView txtRiskRating;
        public TextView txtRiskScore;
        public TextView status;
    }


}
