/*
 * Turns safeguarding history rows into list items showing the assessment date, the next review
 * date and two Yes/No flags. Each row view is inflated once and its TextViews are cached in a
 * ViewHolder stored as the view's tag, so recycled views skip the lookups.
 */
package com.garvotia.hopes.cura.view.assessment;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiFragment;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMAssessmentContainer;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class SafeGuardListAdapter extends BaseAdapter {
    MobiFragment mFragment;
    private Context mContext;
    private ArrayList<SDMAssessmentContainer.SafeGuardHistoryList> arlItem;


    /**
     * Keeps the caller's list by reference, so the count and the rows follow that same list
     * object.
     */
    public SafeGuardListAdapter(Context context, MobiFragment mobiFragment, ArrayList<SDMAssessmentContainer.SafeGuardHistoryList> items) {
        super();
        this.mContext = context;
        this.arlItem = items;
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
        // The position doubles as the row ID, which is the value the fragment's click handler
        // receives.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vw = null;
        // A null convertView means there is no recycled view to reuse; otherwise the holder stored
        // as its tag is read back.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_list_assessment_safeguard, null);
            vw = new ViewHolder();
            vw.txtAssessmentDate = (TextView) convertView.findViewById(R.id.txtAssessmentDate);
            vw.txtConcernedAboutMentalHealth = (TextView) convertView.findViewById(R.id.txtConcernedAboutMentalHealth);
            vw.txtResidentInvolved = (TextView) convertView.findViewById(R.id.txtResidentInvolved);
            vw.txtNextReviewDate = (TextView) convertView.findViewById(R.id.txtNextReviewDate);


            convertView.setTag(vw);
        } else {
            vw = (ViewHolder) convertView.getTag();
        }

        SDMAssessmentContainer.SafeGuardHistoryList item = arlItem.get(position);
        // Both dates arrive as server date-time strings and are shown in the client date format.
        vw.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.DateOfAssessment));
        vw.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(item.NextReviewDate));

        // Each flag goes through CommonFunctions.isTrue, and any value it does not accept shows as
        // No.
        if (CommonFunctions.isTrue(item.IsConcern)) {
            vw.txtConcernedAboutMentalHealth.setText("Yes");
        } else {
            vw.txtConcernedAboutMentalHealth.setText("No");
        }
        if (CommonFunctions.isTrue(item.HasInvolved)) {
            vw.txtResidentInvolved.setText("Yes");
        } else {
            vw.txtResidentInvolved.setText("No");
        }



        return convertView;
    }

    /**
     * Caches the four TextViews of one row view so getView can fill them without repeated lookups.
     */
    public class ViewHolder {
        public TextView txtAssessmentDate;
        public TextView txtConcernedAboutMentalHealth;
        public TextView txtResidentInvolved;
        public TextView txtNextReviewDate;
    }
}
