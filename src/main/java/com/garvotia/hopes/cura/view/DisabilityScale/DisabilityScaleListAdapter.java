/*
 * Binds a list of disability scale records to ListView rows, one row per entry, showing the
 * assessment date, a Yes/No care plan flag, the next review date and the updater's display name.
 * Each row is inflated once and then reused: a holder of the looked-up TextViews is stored as the
 * view's tag, so later calls skip findViewById. Item ids are just positions, so they shift
 * whenever the list changes.
 */
package com.garvotia.hopes.cura.view.DisabilityScale;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDisabilityScale;
import com.garvotia.hopes.cura.utils.CommonUtils;
import com.garvotia.hopes.cura.view.assessment.DetailedAssessmentFragment;

import java.util.ArrayList;

public class DisabilityScaleListAdapter extends BaseAdapter {

    public Context mContext;
    public ArrayList<SDMDisabilityScale.DataContractDisabilityScaleList> data;

    public DisabilityScaleListAdapter(Context mContext, ArrayList<SDMDisabilityScale.DataContractDisabilityScaleList> data) {
        this.mContext = mContext;
        this.data = data;
    }

    public class ViewHolder {
        TextView txtAssessmentDate, txtPCP, txtNextReviewDate, txtUpdatedBy;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled row already carries its holder in its tag, so inflation and view lookups
        // happen only for rows being created for the first time.
        if (view == null) {
            view = View.inflate(mContext, R.layout.disability_scale_list_item, null);
            final ViewHolder holder = new ViewHolder();
            holder.txtAssessmentDate = (TextView) view.findViewById(R.id.txtDate);
            holder.txtPCP = (TextView) view.findViewById(R.id.txtPCP);
            holder.txtNextReviewDate = (TextView) view.findViewById(R.id.txtNextReviewDate);
            holder.txtUpdatedBy = (TextView) view.findViewById(R.id.txtupdatedBy);
            view.setTag(holder);
        }
        final ViewHolder holder = (ViewHolder) view.getTag();
        final SDMDisabilityScale.DataContractDisabilityScaleList dc = data.get(position);

        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(dc.DateOfAssessment));
        // Only "Y", in either case, shows Yes; every other value shows No.
        if (dc.IsCarePlan.equalsIgnoreCase("Y"))
            holder.txtPCP.setText("Yes");
        else
            holder.txtPCP.setText("No");
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientDateString(dc.NextReviewDate));
        // The raw UpdatedBy value is not shown; it goes through the static
        // DetailedAssessmentFragment.getUserDisplayName to get a display name.
        holder.txtUpdatedBy.setText(DetailedAssessmentFragment.getUserDisplayName(dc.UpdatedBy));
        return view;
    }
}
