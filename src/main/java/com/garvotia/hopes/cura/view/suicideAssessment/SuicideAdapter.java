/*
 * Lists suicide assessment forms, one row per form, showing dates, risk level, the next reviewer
 * and care plan status. Each form stores its reviewer as a user id, which getUserName resolves
 * against the user list given to the constructor. Rows are recycled through a ViewHolder kept in
 * the view's tag, so the five TextViews are looked up once per inflated row.
 */
package com.garvotia.hopes.cura.view.suicideAssessment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.common.UserModel;
import com.garvotia.hopes.cura.model.request.SDMSuicide;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class SuicideAdapter extends BaseAdapter {
    private android.view.LayoutInflater layoutInflater;

    private class ViewHolder {
        public TextView txtAssessmentDate, txtNextReviewDate, txtTotalScore, txtNextReviewBy,txtCarePlanStatus;
    }

    /**
     * May be null, in which case getCount reports zero rows.
     */
    public ArrayList<SDMSuicide.SuicideAssessmentForm> SuicideAssessmentForm;
    ArrayList<UserModel> userModelList;

    public SuicideAdapter(Context context, ArrayList<SDMSuicide.SuicideAssessmentForm> SuicideAssessmentForm, ArrayList<UserModel> userModelList) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.SuicideAssessmentForm = SuicideAssessmentForm;
        this.userModelList = userModelList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows instead of failing.
        return (SuicideAssessmentForm == null) ? 0 : SuicideAssessmentForm.size();
    }

    @Override
    public Object getItem(int position) {
        return (SDMSuicide.SuicideAssessmentForm) SuicideAssessmentForm.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false applies the row layout's parameters without
            // adding the row to the parent; the list view adds it itself.
            convertView = layoutInflater.inflate(R.layout.itemlist_suicide, parent, false);
            holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            holder.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);
            holder.txtTotalScore = (TextView) convertView.findViewById(R.id.txtTotalScore);
            holder.txtNextReviewBy = (TextView) convertView.findViewById(R.id.txtNextReviewBy);
            holder.txtCarePlanStatus = (TextView) convertView.findViewById(R.id.txtCarePlanStatus);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SDMSuicide.SuicideAssessmentForm suicideassessmentform = (SDMSuicide.SuicideAssessmentForm) getItem(position);


        // Both dates arrive as server date-time strings and are converted to the client format
        // before display.
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(suicideassessmentform.DateOfAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(suicideassessmentform.NextReviewDate));
        holder.txtTotalScore.setText(suicideassessmentform.RiskLevel);
        holder.txtNextReviewBy.setText(getUserName(suicideassessmentform.NextReviewBy));
        holder.txtCarePlanStatus.setText(suicideassessmentform.IsCarePlanUpdated);

        return convertView;
    }

    /**
     * Searches the list in order by UserID and stops at the first match. That user's Username is
     * returned unless it is null, in which case the display name is used. An empty string comes
     * back when the list is null or no user has the id. Example: with users [{UserID 7, Username
     * null, UserDisplayName "Ward Nurse"}], userId 7 gives "Ward Nurse" and userId 8 gives "".
     */
    public String getUserName(int userId) {
        String Username = "";
        if (userModelList != null) {
            for (UserModel userModel : userModelList) {
                if (userModel.UserID == userId) {
                    if (userModel.Username != null) {
                        Username = (userModel.Username);
                    } else {
                        Username = userModel.UserDisplayName;
                    }
                    break;
                }
            }
        }
        return Username;
    }
}
