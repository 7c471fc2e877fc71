/*
 * Binds a list of categorized assessment summaries to RecyclerView rows, one row per
 * CategorizedData entry. Each row shows the assessment date, category, next-review users and date,
 * status, and how many history records the entry has. The adapter keeps the list reference it was
 * given, so callers who change that list must notify the adapter.
 */
package com.garvotia.hopes.cura.view.assessment.dynamicFormBuilder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderDraft;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.FormBuilderHistory;
import com.garvotia.hopes.cura.model.request.SDMDynamicFormBuilder.ScoreInterpretationList;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MainCategoryListRecyclerViewAdapter
        extends RecyclerView.Adapter<MainCategoryListRecyclerViewAdapter.ViewHolder> {


    /**
     * This is the same list object the caller passed in, not a copy, and getItemCount reads its
     * size directly, so it must not be null.
     */
    ArrayList<CategorizedData> CategorizedDataList;

    public MainCategoryListRecyclerViewAdapter(ArrayList<CategorizedData> CategorizedDataList) {
        this.CategorizedDataList = CategorizedDataList;

    }

    @Override
    public MainCategoryListRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.fragment_dynamic_form_builder_maing_category_list_item, viewGroup, false);
        return new MainCategoryListRecyclerViewAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MainCategoryListRecyclerViewAdapter.ViewHolder viewHolder, int i) {
        final CategorizedData categorizedData = CategorizedDataList.get(i);

        viewHolder.date.setText(CommonUtils.convertServertoClientDateTimeStr(categorizedData.AssessmentDate));
        viewHolder.formCategory.setText(CommonUtils.convertString(categorizedData.FormCategory));
        // The stored user IDs are turned into display names by MobiApplication; the raw ID string
        // is never shown.
        viewHolder.nextReviewBy.setText(MobiApplication.getUserDisplayNames(categorizedData.NextReviewByUserIDs));
        viewHolder.nextReviewDate.setText(CommonUtils.convertServertoClientDateStr(categorizedData.NextReviewDate));
        viewHolder.status.setText(CommonUtils.convertString(categorizedData.Status));
        // The count shows the number of history records, and falls back to 0 when the list is null
        // or empty, so no row is ever left with a blank count.
        if (categorizedData.HistoryList != null && categorizedData.HistoryList.size() > 0) {
            viewHolder.count.setText(CommonUtils.convertString(categorizedData.HistoryList.size()));
        } else {
            viewHolder.count.setText(CommonUtils.convertString(0));
        }
    }

    @Override
    public int getItemCount() {
        return CategorizedDataList.size();
    }

    /**
     * Looks up each row's text views once when the holder is created, so binding only sets text.
     * mView keeps the row's root view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        View mView;
        TextView date;
        TextView count;
        TextView formCategory;
        TextView nextReviewBy;
        TextView nextReviewDate;
        TextView status;

        public ViewHolder(View view) {
            super(view);
            this.mView = view;

            date = view.findViewById(R.id.date);
            formCategory = view.findViewById(R.id.formCategory);
            nextReviewBy = view.findViewById(R.id.nextReviewBy);
            nextReviewDate = view.findViewById(R.id.nextReviewDate);
            status = view.findViewById(R.id.status);
            count = view.findViewById(R.id.count);
        }
    }

    /**
     * Holds one summary row's data. DraftRecord and ScoreInterpretationList are carried with the
     * entry but aren't read by this adapter.
     */
    public static class CategorizedData {
        public String AssessmentDate;
        public String FormCategory;
        public String NextReviewByUserIDs;
        public String NextReviewDate;
        public String Status;
        public ArrayList<FormBuilderHistory> HistoryList;
        public FormBuilderDraft DraftRecord;
        public ArrayList<ScoreInterpretationList> ScoreInterpretationList;

        public CategorizedData() {
        }
    }
}
