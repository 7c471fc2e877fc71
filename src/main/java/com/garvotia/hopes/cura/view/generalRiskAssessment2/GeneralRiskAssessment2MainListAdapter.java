/*
 * Turns each risk assessment record into a list row showing dates, reviewers, title, category,
 * numeric rating, derived risk level and open or closed status. Reviewer user IDs are turned into
 * names through the user model list, and the category ID through the category list, by linear
 * search. The rating is mapped to a Low, Medium or High label. Rows are recycled through a view
 * holder kept in the row's tag.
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

public class GeneralRiskAssessment2MainListAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    public ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List;
    public ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList;
    ArrayList<UserModel> userModelList;

    public GeneralRiskAssessment2MainListAdapter(Context context, ArrayList<SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm> GeneralRiskAssessment2List,
                         ArrayList<SDMGeneralRiskAssessment2.RiskLevelDetail> RiskCategoryList, ArrayList<UserModel> userModelList) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.GeneralRiskAssessment2List = GeneralRiskAssessment2List;
        this.RiskCategoryList = RiskCategoryList;
        this.userModelList = userModelList;
    }

    @Override
    public int getCount() {
        // A null list shows as zero rows instead of failing.
        if (GeneralRiskAssessment2List == null) return 0;
        return GeneralRiskAssessment2List.size();
    }

    @Override
    public Object getItem(int position) {
        return GeneralRiskAssessment2List.get(position);
    }


    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // Views are looked up once per inflated row and then reused from the tag when the list
        // recycles the row.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.itemlist_general_risk_assessment_2_mainlist, parent, false);
            holder = new ViewHolder();

            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);
            holder.txtRiskTitle = (TextView) convertView.findViewById(R.id.txtRiskTitle);
            holder.txtRiskCategory = (TextView) convertView.findViewById(R.id.txtRiskCategory);
            holder.txtRiskRating = (TextView) convertView.findViewById(R.id.txtRiskRating);
            holder.txtRiskScore = (TextView) convertView.findViewById(R.id.txtRiskScore);
            holder.status = (TextView) convertView.findViewById(R.id.status);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm generalRiskAssessment2 = (SDMGeneralRiskAssessment2.SDMGeneralRiskAssessment2DCForm) getItem(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServertoClientDateStr(generalRiskAssessment2.DateOfAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServertoClientDateStr(generalRiskAssessment2.NextReviewDate));

        String allUserDisplayName = "" ;
        // NextReviewByUserIDs is a comma-separated ID string. Each ID is trimmed, turned into a
        // name, and followed by " , ". For example "4, 9" with users 4 = Ann and 9 = Bob gives
        // "Ann , Bob , ".
        if (Strings.isEmptyOrWhitespace(generalRiskAssessment2.NextReviewByUserIDs) == false) {
            String[] allUserIDStringArr = generalRiskAssessment2.NextReviewByUserIDs.split(",");

            for (String digit : allUserIDStringArr) {
                int userID = CommonUtils.convertInteger(digit.trim());
                // An ID with no matching user adds only the separator, since getUserName returns
                // an empty string for it.
                String usrErrand = getUserName(userID) + " , " ;
                allUserDisplayName += usrErrand;
            }
        }
        holder.txtNextReviewBy.setText( allUserDisplayName);

        holder.txtRiskTitle.setText(generalRiskAssessment2.RiskTitle);

        String Risklevel = calculateRiskLevel(generalRiskAssessment2.RiskRating);
        holder.txtRiskScore.setText(Risklevel);
        holder.txtRiskCategory.setText(getCategoryName(generalRiskAssessment2.RiskCategoryID));
        holder.txtRiskRating.setText(String.valueOf(generalRiskAssessment2.RiskRating));

        // The status text depends only on IsCaseClosed, as read by CommonFunctions.isTrue.
        holder.status.setText(CommonFunctions.isTrue(generalRiskAssessment2.IsCaseClosed) ? "Closed" : "Active");
        return convertView;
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

    /**
     * Returns the display name of the first user with this ID, or their username when the display
     * name is null. If the list is null or no user matches, it returns an empty string.
     */
    public String getUserName(int id) {
        String result = "";

        if(userModelList!= null) {
            for (UserModel user : userModelList) {
                if (user.UserID == id) {
                    result = (user.UserDisplayName != null) ? user.UserDisplayName : user.Username;
                    break;
                }
            }
        }

        return result;
    }

    /**
     * Returns the name of the first category with this ID, or an empty string when the list is
     * null or has no match.
     */
    public String getCategoryName(int id) {
        String name = "";

        if(RiskCategoryList!= null) {
            for (SDMGeneralRiskAssessment2.RiskLevelDetail category : RiskCategoryList) {
                if (category.RiskCategoryId == id) {
                    name = category.RiskCategoryName;
                    break;
                }
            }
        }

        return name;
    }

    /**
     * Maps a total rating to a label: 1 to 3 gives Low, 4 to 6 gives Medium, and 9 or more gives
     * High. Any other value, such as 0, yields an empty string. For example, a rating of 5 returns
     * "Medium".
     */
    public String calculateRiskLevel(int totalRiskRate) {

        String riskLime = "";

        if (1<=totalRiskRate && totalRiskRate<=3) {
            riskLime = "Low";
        }
        else if (4<=totalRiskRate && totalRiskRate<=6) {
            riskLime= "Medium";
        }
        else if (9<=totalRiskRate) {
            riskLime = "High";
        }

        return riskLime;
    }
}
