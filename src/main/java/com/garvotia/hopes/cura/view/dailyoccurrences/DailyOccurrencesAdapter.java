/*
 * Binds a list of daily occurrence records to the rows of a list view, one record per row. Each
 * row shows two server date-times converted for display and four text fields copied as they are.
 * Row views are reused through a ViewHolder stored as the view's tag, so lookups by id happen only
 * when a row is first inflated.
 */
package com.garvotia.hopes.cura.view.dailyoccurrences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMDailyOccurrences;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class DailyOccurrencesAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    /**
     * Kept as the caller's list object, not a copy, so the adapter shows whatever that list holds
     * when the list view next draws.
     */
    ArrayList<SDMDailyOccurrences.DailyOccurrencesDetails> dataList;

    public DailyOccurrencesAdapter(Context context, ArrayList<SDMDailyOccurrences.DailyOccurrencesDetails> dataList) {
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list view shows no rows instead of failing.
        if (dataList == null)
            return 0;
        else
            return dataList.size();
    }

    @Override
    public Object getItem(int i) {
        // There is no null check here; the list view asks only for positions below getCount, which
        // is 0 for a null list.
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewgroup) {
        ViewHolder holder;
        // A null view means no recycled row is available, so a new row is inflated and its holder
        // attached; otherwise the holder saved at the earlier inflation is reused.
        if (view == null) {

            // Passing the parent with attachToRoot set to false gives the row layout params from
            // the parent without adding the row to it, which the list view does itself.
            view = layoutInflater.inflate(R.layout.itemlist_dailyoccurrences,
                    viewgroup, false);
            holder = new ViewHolder();
            holder.txtAssessmentDate = view.findViewById(R.id.txtAssessmentDate);
            holder.txtNextReviewDate = view.findViewById(R.id.txtNextReviewDate);
            holder.txtFamilyFriends = view.findViewById(R.id.txtFamilyFriends);
            holder.txtSpirutal = view.findViewById(R.id.txtSpirutal);
            holder.txtInterest = view.findViewById(R.id.txtInterest);
            holder.txtAdditional = view.findViewById(R.id.txtAdditional);

            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        SDMDailyOccurrences.DailyOccurrencesDetails dailyOccurrenceObject = (SDMDailyOccurrences.DailyOccurrencesDetails) getItem(position);

        // Only the two dates go through conversion; the other four fields are shown exactly as
        // stored.
        holder.txtAssessmentDate.setText(CommonUtils.convertServerDateTimeStringToClientString(dailyOccurrenceObject.DateAssessment));
        holder.txtNextReviewDate.setText(CommonUtils.convertServerDateTimeStringToClientString(dailyOccurrenceObject.NextReviewDate));
        holder.txtFamilyFriends.setText(dailyOccurrenceObject.FamilyFriend);
        holder.txtSpirutal.setText(dailyOccurrenceObject.SpirutualFullfillment);
        holder.txtInterest.setText(dailyOccurrenceObject.ActivitiesOfInterest);
        holder.txtAdditional.setText(dailyOccurrenceObject.AdditionInformation);

        return view;
    }

    /**
     * Caches the six text views of one row, so rebinding a recycled row needs no findViewById
     * calls.
     */
    private class ViewHolder {
        public TextView txtAssessmentDate, txtNextReviewDate, txtFamilyFriends, txtSpirutal,
                txtInterest, txtAdditional;
    }
}
