/*
 * Binds a list of SDMDynamicFormBuilder.FormBuilderHistory records into rows of
 * fragment_dynamic_form_builder_list_item. Each row shows a 1-based number, the assessment date,
 * the score, care-plan status, reviewers and the next review date. A single
 * RequireScoreCalculation setting decides whether every row shows its TotalScore or "-".
 */
package com.garvotia.hopes.cura.view.incidentreport2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.cura.common.CommonFunctions;
import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>  {
    /**
     * Held by reference and must be non-null; getItemCount reads its size directly.
     */
    ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList;
    String RequireScoreCalculation;
    public RecyclerViewAdapter(String RequireScoreCalculation, ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList) {
        this.RequireScoreCalculation = RequireScoreCalculation;
        this.HistoryList = HistoryList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_dynamic_form_builder_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        SDMDynamicFormBuilder.FormBuilderHistory aFormBuilderHistory = HistoryList.get(position);
        // Rows are numbered from 1, so position 0 shows "1" and position 4 shows "5".
        holder.no.setText(CommonUtils.convertString(position + 1));
        holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(aFormBuilderHistory.AssessmentDate));
        // If RequireScoreCalculation is not true, every row shows "-" instead of its score.
        holder.totalScore.setText(CommonFunctions.isTrue(RequireScoreCalculation) ? CommonUtils.convertString(aFormBuilderHistory.TotalScore) : "-");
        holder.carePlanStatus.setText(CommonFunctions.isTrue(aFormBuilderHistory.HasCarePlan) ? "Yes" : "No");
        // Turns the stored reviewer user IDs into display names for the row.
        holder.nextReviewBy.setText(MobiApplication.getUserDisplayNames(aFormBuilderHistory.NextReviewByUserIDs));
        holder.nextReviewDate.setText(CommonUtils.convertServertoClientDateStr(aFormBuilderHistory.NextReviewDate));
    }

    @Override
    public int getItemCount() {
        return HistoryList.size();
    }

    /**
     * Looks up the six TextViews once per inflated row, so that onBindViewHolder only sets their
     * text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;

        TextView no;
        TextView date;
        TextView totalScore;
        TextView carePlanStatus;
        TextView nextReviewBy;
        TextView nextReviewDate;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            no = view.findViewById(R.id.no);
            date = view.findViewById(R.id.date);
            totalScore = view.findViewById(R.id.totalScore);
            carePlanStatus = view.findViewById(R.id.carePlanStatus);
            nextReviewBy = view.findViewById(R.id.nextReviewBy);
            nextReviewDate = view.findViewById(R.id.nextReviewDate);


        }
    }
}
