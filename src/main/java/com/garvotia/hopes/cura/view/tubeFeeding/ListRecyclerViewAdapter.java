/*
 * Shows a resident's tube-feeding history as a scrolling list, one row per entry of History.
 * onCreateViewHolder inflates a row, and ViewHolder caches its eight text fields. onBindViewHolder
 * then fills those fields from the entry at the given position, formatting dates and values
 * through CommonUtils. The feed column shows a name rather than an ID, which getFeedString finds
 * by looking the entry's FeedsID up in FeedOptions.
 */
package com.garvotia.hopes.cura.view.tubeFeeding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.MobiApplication;
import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMTubeFeeding;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;

public class ListRecyclerViewAdapter extends RecyclerView.Adapter<ListRecyclerViewAdapter.ViewHolder> {

    public ArrayList<SDMTubeFeeding.Options> FeedOptions;
    public ArrayList<SDMTubeFeeding.Options> AspirationOptions;
    public ArrayList<SDMTubeFeeding.HistoryList> History;

    /**
     * Null option lists are replaced with empty ones so getFeedString can loop without a null
     * check. Non-null lists and History are stored as passed, not copied, so changes made by the
     * caller show up here.
     */
    public ListRecyclerViewAdapter(ArrayList<SDMTubeFeeding.Options> FeedOptions, ArrayList<SDMTubeFeeding.Options> AspirationOptions, ArrayList<SDMTubeFeeding.HistoryList> History){
        this.FeedOptions = FeedOptions == null ? new ArrayList<SDMTubeFeeding.Options>() : FeedOptions;
        this.AspirationOptions = AspirationOptions == null ? new ArrayList<SDMTubeFeeding.Options>() : AspirationOptions;
        this.History = History;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Passing parent gives the row its layout parameters, while false leaves attaching it to
        // the RecyclerView itself.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_tube_feeding_list_item, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        SDMTubeFeeding.HistoryList history = History.get(position);
        holder.date.setText(CommonUtils.convertServertoClientDateTimeStr(history.DateOfAssessment));
        holder.feeds.setText(CommonUtils.convertString(getFeedString(history.FeedsID)));
        holder.feedingAmount.setText(CommonUtils.convertString(history.FeedingAmountInML));
        holder.water.setText(CommonUtils.convertString(history.WaterInML));
        holder.total.setText(CommonUtils.convertString(history.TotalAmountInML));
        holder.remarks.setText(CommonUtils.convertString(history.Remarks));
        // UpdatedBy is turned into a display name through the application before it is shown.
        holder.updatedBy.setText(MobiApplication.getUserDisplayName(history.UpdatedBy));
        holder.updatedDate.setText(CommonUtils.convertServertoClientDateStr(history.UpdatedDate));
    }

    @Override
    public int getItemCount() {
        return History.size();
    }


    /**
     * Looks up each row's views once when the row is created, so rebinding a recycled row needs no
     * view lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View mView;

        TextView date, feeds, feedingAmount, water, total, remarks, updatedBy, updatedDate;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            date = itemView.findViewById(R.id.date);
            feeds = itemView.findViewById(R.id.feeds);
            feedingAmount = itemView.findViewById(R.id.feedingAmount);
            water = itemView.findViewById(R.id.water);
            total = itemView.findViewById(R.id.total);
            remarks = itemView.findViewById(R.id.remarks);
            updatedBy = itemView.findViewById(R.id.updatedBy);
            updatedDate = itemView.findViewById(R.id.updatedDate);
        }
    }

    /**
     * Returns the Name of the first option in list order whose ItemID equals value. With no match
     * or an empty list it returns an empty string; for example, FeedsID 5 with options of IDs 1
     * and 2 gives "".
     */
    public String getFeedString(int value){
        for(SDMTubeFeeding.Options options : FeedOptions){
            if(options.ItemID == value)
                return options.Name;
        }
        return "";
    }
}
