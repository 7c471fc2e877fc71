/*
 * Lays out a grid as one RecyclerView item per entry in horizonalColumns, each item being a
 * vertical ScrollView that stacks text cells. A column's cells come from the map entry whose key
 * equals the column's columnId, and blank cells are appended until the column has at least
 * totalRows cells. The static verticalScrollPosition is applied to every bound column. Each
 * column's own scroll changes are reported through ParallelVerticalScroll with the column's
 * 1-based position.
 */
package com.garvotia.hopes.cura.view.FluidBalance;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garvotia.hopes.cura.R;
import com.garvotia.hopes.cura.model.request.SDMBowelMovementChart;
import com.garvotia.hopes.cura.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

public class BowelChartRecyclerAdapter extends RecyclerView.Adapter<BowelChartRecyclerAdapter.ViewHolder> {
    final public static String TAG = "BowelChartRecyclerAdapter";
    public static final int ROW_POSITION = 0;
    String BowelLegendsListstr;
    /**
     * Keyed by column id; each list entry becomes one filled cell, in list order.
     */
    TreeMap<String, ArrayList<SDMBowelMovementChart.BowelMovementChartList>> map;
    public static final String STATUS_YES = "Y";
    Calendar from;
    Calendar to;
    /**
     * Sets the item count and column order; each column's columnId is the lookup key into map.
     */
    ArrayList<DialogBowelMovementChart.HorizonalColumn> horizonalColumns;
    /**
     * Minimum cell count per column; a column with more entries than this keeps all of them.
     */
    int totalRows;
    ParallelVerticalScroll parallelVerticalScroll;

    public BowelChartRecyclerAdapter(String BowelLegendsListstr, TreeMap<String, ArrayList<SDMBowelMovementChart.BowelMovementChartList>> map, Calendar from, Calendar to,
                                     ArrayList<DialogBowelMovementChart.HorizonalColumn> horizonalColumns, int totalRows, ParallelVerticalScroll parallelVerticalScroll) {
        this.BowelLegendsListstr = BowelLegendsListstr;
        this.map = map;
        this.from = from;
        this.to = to;
        this.horizonalColumns = horizonalColumns;
        this.totalRows = totalRows;
        this.parallelVerticalScroll = parallelVerticalScroll;
    }

    @Override
    public BowelChartRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.bowel_movement_chart_item, parent, false);
        return new BowelChartRecyclerAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int pos) {
        ArrayList<BCSubHorizontalRecyclerAdapter.ViewHolderData> vhList = new ArrayList<>();
        String colId = horizonalColumns.get(pos).columnId;
        if (map.containsKey(colId)) {
            ArrayList<SDMBowelMovementChart.BowelMovementChartList> list = map.get(colId);
            for (SDMBowelMovementChart.BowelMovementChartList bowelList : list) {
                BCSubHorizontalRecyclerAdapter.ViewHolderData data = new BCSubHorizontalRecyclerAdapter.ViewHolderData();
                // Cell text is three lines: Bristol type, the server date string parsed to a
                // Calendar and reformatted by converClienttoServerTime, then the remarks.
                data.name = new StringBuffer()
                        .append(CommonUtils.convertString(bowelList.BristolType))
                        .append("\n")
                        .append(CommonUtils.converClienttoServerTime(CommonUtils.convertServerDateTimeStringToCalendar(bowelList.sBowelDate))).append("\n")
                        .append(CommonUtils.convertString(bowelList.Remarks))
                        .toString();
                data.dataAvailable = true;
                vhList.add(data);
            }

            // With totalRows 5 and 3 entries, 2 blank cells are added; with 7 entries the result
            // is -2, so nothing is added and the column shows 7 cells.
            int remainingDataRows = totalRows - vhList.size();
            if (remainingDataRows>0){
                generateEmptyRowData(remainingDataRows, vhList);
            }
        } else {
            generateEmptyRowData(totalRows, vhList);
        }
        // Restores the shared static offset so a newly bound or recycled column lines up with the
        // other columns.
        holder.verticalScrollLayout.scrollTo(0, verticalScrollPosition);
        // The tag holds the 1-based position and is reread inside the listener, so a recycled
        // holder reports the column it currently shows.
        holder.verticalScrollLayout.setTag(pos + 1);
        // Holders are reused, so cells from the previous binding must be cleared before new ones
        // are added.
        holder.verticalLayout.removeAllViews();
        for (BCSubHorizontalRecyclerAdapter.ViewHolderData viewHolderData : vhList) {
            // Inflating with a null parent means the layout params of the cell layout's root are
            // not applied.
            View vhView = LayoutInflater.from(holder.verticalLayout.getContext()).inflate(R.layout.bowel_movement_chart_cell_item, null);
            TextView textView = vhView.findViewById(R.id.textView);
            textView.setText(CommonUtils.convertString(viewHolderData.name));
            holder.verticalLayout.addView(vhView);
        }
        // View.setOnScrollChangeListener exists only from API 23, so on older devices column
        // scrolls are not reported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            holder.verticalScrollLayout.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    if (parallelVerticalScroll != null) {
                        parallelVerticalScroll.onScroll((Integer) holder.verticalScrollLayout.getTag(), scrollY, scrollX);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return horizonalColumns.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout verticalLayout;
        ScrollView verticalScrollLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            verticalLayout = itemView.findViewById(R.id.verticalLayout);
            verticalScrollLayout = itemView.findViewById(R.id.verticalScrollLayout);
        }
    }

    void generateEmptyRowData(int remainingDataRows, ArrayList<BCSubHorizontalRecyclerAdapter.ViewHolderData> vhList) {
        for (int i = 0; i < remainingDataRows; i++) {
            BCSubHorizontalRecyclerAdapter.ViewHolderData data = new BCSubHorizontalRecyclerAdapter.ViewHolderData();
            // Four lines containing only spaces, so an empty cell takes vertical space while
            // showing nothing.
            data.name = " " + "\n" + " " + "\n" + " " + "\n" + " ";
            data.dataAvailable = false;
            vhList.add(data);
        }
    }

    /**
     * Static, so every adapter instance reads the same value at bind time; it is not assigned in
     * this class.
     */
    public static int verticalScrollPosition = 0;


    void bindParallelVerticalScroll(RecyclerView recyclerView) {
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
    }

    /**
     * vertical scroll listener interface
     */
    public interface ParallelVerticalScroll {
        /**
         * rowPosition receives the 1-based tag set during binding.
         */
        void onScroll(int rowPosition, int scrollY, int scrollX);
    }
}
