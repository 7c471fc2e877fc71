/*
 * Binds each assessment history entry to one row showing its date, three score totals, the derived
 * group, the care plan flag, the next reviewer and the next review date. The list passed to the
 * constructor is kept by reference, and each bind formats one entry's fields into the row's text
 * views. Each ViewHolder looks up its views once, so binding only sets their text.
 */
package com.garvotia.hopes.cura.view.IoRNTool;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMStaffingModel;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MainListRecyclerViewAdapter extends RecyclerView.Adapter<MainListRecyclerViewAdapter.ViewHolder> {

    /**
     * Stored by reference, so it must not be null and must not change without the adapter being
     * notified.
     */
    ArrayList<SDMStaffingModel.HistoryList> HistoryList;

    public MainListRecyclerViewAdapter(ArrayList<SDMStaffingModel.HistoryList> HistoryList) {
        this.HistoryList = HistoryList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_adl_score_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        final SDMStaffingModel.HistoryList item = HistoryList.get(position);
        // Assessment date is converted from server format into a client date and time, while the
        // review date below gets only a client date.
        holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(item.AssessmentDate));
        holder.totalADLScore.setText(CommonUtils.convertString(item.TotalADLScore));
        holder.totalContinenceScore.setText(CommonUtils.convertString(item.TotalContinenceScore));
        holder.totalMentalHealthScore.setText(CommonUtils.convertString(item.TotalMentalScore));
        // The group shown is derived by IoRNToolActivity from the total ADL score, the total
        // mental score and the algorithm score together.
        holder.iornGroup.setText(IoRNToolActivity.getAugmentedIORNGroup(item.TotalADLScore, item.TotalMentalScore, item.ScoreForAlgorithm));
        // Shows "Yes" only when CommonFunctions.isTrue accepts IsCarePlanUpdated; any other value
        // shows "No".
        holder.carePlanStatus.setText(CommonFunctions.isTrue(item.IsCarePlanUpdated) ? "Yes" : "No");
        // The reviewer value is turned into a display name by MobiApplication rather than shown
        // raw.
        holder.nextReviewBy.setText(MobiApplication.getUserDisplayName(item.NextReviewBy));
        holder.nextReviewDate.setText(CommonUtils.convertServertoClientDateStr(item.NextReviewDate));
    }


    @Override
    public int getItemCount() {
        return HistoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        /**
         * Field names do not all match the model: totalMentalHealthScore shows TotalMentalScore.
         */
        TextView date, totalADLScore, totalContinenceScore, totalMentalHealthScore, iornGroup, carePlanStatus, nextReviewBy, nextReviewDate;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            date = view.findViewById(R.id.date);
            totalADLScore = view.findViewById(R.id.totalADLScore);
            totalContinenceScore = view.findViewById(R.id.totalContinenceScore);
            totalMentalHealthScore = view.findViewById(R.id.totalMentalHealthScore);
            iornGroup = view.findViewById(R.id.iornGroup);
            carePlanStatus = view.findViewById(R.id.carePlanStatus);
            nextReviewBy = view.findViewById(R.id.nextReviewBy);
            nextReviewDate = view.findViewById(R.id.nextReviewDate);
        }
    }
}
