/*
 * RecyclerView adapter that shows resident-of-the-day history entries, one row per HistoryList
 * element. onCreateViewHolder inflates the row layout, and the ViewHolder looks up its four text
 * views once. onBindViewHolder fills them from the item at that position, converting server date
 * strings for display and mapping NextReviewBy to a user display name. The list passed in is
 * stored as given, so the row count follows that list.
 */
package com.garvotia.hopes.cura.view.residentOfTheDay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMResidentOfTheDay;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class MainListRecyclerViewAdapter extends RecyclerView.Adapter<MainListRecyclerViewAdapter.ViewHolder> {

    ArrayList<SDMResidentOfTheDay.HistoryList> HistoryList;

    public MainListRecyclerViewAdapter(ArrayList<SDMResidentOfTheDay.HistoryList> items) {
        HistoryList = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_resident_of_the_day_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        SDMResidentOfTheDay.HistoryList item = HistoryList.get(position);
        // Both date fields go through the same server-to-client conversion, so they display in the
        // same format.
        holder.date.setText(CommonUtils.convertServertoClientDateStr(item.DateOfAssessment));
        holder.status.setText(item.getStatusString());
        holder.nextReviewBy.setText(MobiApplication.getUserDisplayName(item.NextReviewBy));
        holder.nextReviewDate.setText(CommonUtils.convertServertoClientDateStr(item.NextReviewDate));
    }

    @Override
    public int getItemCount() {
        // The constructor's list must not be null, because its size is read here.
        return HistoryList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;
        TextView date,status, nextReviewBy, nextReviewDate;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            date = (TextView) view.findViewById(R.id.date);
            status = (TextView) view.findViewById(R.id.status);
            nextReviewBy = (TextView) view.findViewById(R.id.nextReviewBy);
            nextReviewDate = (TextView) view.findViewById(R.id.nextReviewDate);
        }

    }
}
