/*
 * Binds a list of form-builder assessment history records to rows of a RecyclerView. Each row
 * shows a 1-based row number, the assessment date, the total score, whether a care plan exists,
 * the next reviewers and the next review date. A score flag passed to the constructor decides for
 * all rows whether the real score or a dash is shown.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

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

public class SubListRecyclerViewAdapter extends RecyclerView.Adapter<SubListRecyclerViewAdapter.ViewHolder> {

	/**
	 * Flag string checked with CommonFunctions.isTrue on every bind; when it is not true, the
	 * score column shows "-" instead of the item's TotalScore.
	 */
	String RequireScoreCalculation = "";
    /**
     * The constructor keeps the caller's list reference, so the row count and contents follow that
     * list, and changes to it need a RecyclerView notify call before they show.
     */
    ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> HistoryList;

    public SubListRecyclerViewAdapter(String requireScoreCalculation, ArrayList<SDMDynamicFormBuilder.FormBuilderHistory> mHistoryList) {
        this.RequireScoreCalculation = requireScoreCalculation;
        this.HistoryList = mHistoryList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_dynamic_form_builder_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SDMDynamicFormBuilder.FormBuilderHistory historyItem = HistoryList.get(position);
        // Adds 1 to the adapter position so the first row shows 1, the second 2, and so on.
        holder.no.setText(CommonUtils.convertString(position + 1));
        holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(historyItem.AssessmentDate));
        holder.totalScore.setText(CommonFunctions.isTrue(RequireScoreCalculation) ? CommonUtils.convertString(historyItem.TotalScore) : "-");
        // The care-plan column shows only "Yes" or "No", chosen by CommonFunctions.isTrue on the
        // item's HasCarePlan value.
        holder.carePlanStatus.setText(CommonFunctions.isTrue(historyItem.HasCarePlan) ? "Yes" : "No");
        holder.nextReviewBy.setText(MobiApplication.getUserDisplayNames(historyItem.NextReviewByUserIDs));
        holder.nextReviewDate.setText(CommonUtils.convertServertoClientDateStr(historyItem.NextReviewDate));
    }

    @Override
    public int getItemCount() {
        return HistoryList.size();
    }


    /**
     * Looks up the six row TextViews once when the row is created, so each later bind only sets
     * their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;

        TextView no, date, totalScore, carePlanStatus, nextReviewBy, nextReviewDate;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            no = (TextView) view.findViewById(R.id.no);
            date = (TextView) view.findViewById(R.id.date);
            totalScore = (TextView) view.findViewById(R.id.totalScore);
            carePlanStatus = (TextView) view.findViewById(R.id.carePlanStatus);
            nextReviewBy = (TextView) view.findViewById(R.id.nextReviewBy);
            nextReviewDate = (TextView) view.findViewById(R.id.nextReviewDate);
        }
    }
}
